-- card: columns that the code reads and writes
CREATE TABLE card (
    recnum serial primary key,
    cadistrict text,
    casidno text
);

-- transcpt: columns that the code reads and writes
CREATE TABLE transcpt (
    recnum serial,
    trsidno text
);

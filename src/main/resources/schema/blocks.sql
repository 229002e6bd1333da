-- blocks: columns that the code reads and writes
CREATE TABLE blocks (
    recnum serial PRIMARY KEY,
    bldistrict text,
    blschool text,
    blyear text,
    blno integer,
    blroom text
);

-- lists: columns that the code reads and writes
CREATE TABLE lists (
    recnum serial PRIMARY KEY,
    lsdistrict text,
    lsname text,
    lsrectype text,
    lsschool text
);

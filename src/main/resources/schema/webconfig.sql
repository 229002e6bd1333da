-- webconfig: columns that the code reads and writes
CREATE TABLE webconfig (
    recnum serial,
    wcoption text,
    wcenable text,
    wcdistrict text
);

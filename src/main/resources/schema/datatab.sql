-- datatab: columns that the code reads and writes
CREATE TABLE datatab (
    recnum serial PRIMARY KEY,
    element text,
    manualcode text,
    desc1 text,
    desc2 text
);

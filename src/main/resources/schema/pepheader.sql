-- pepheader: columns that the code reads and writes
CREATE TABLE pepheader (
    recnum serial PRIMARY KEY,
    schoolyr text,
    sponsor text,
    salestax text,
    admin text,
    instruct text,
    support text
);

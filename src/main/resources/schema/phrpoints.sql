-- phrpoints: columns that the code reads and writes
CREATE TABLE phrpoints (
    recnum serial PRIMARY KEY,
    phryear text,
    phrdistrict text,
    phrschool text,
    phrhighgpa numeric,
    phrlowgpa numeric,
    phrpoints integer,
    phrcreatewho text,
    phrcreateip text,
    phrcreatedate timestamp,
    phrchangewho text,
    phrchangeip text,
    phrchangedate timestamp
);

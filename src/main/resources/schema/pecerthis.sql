-- pecerthis: columns that the code reads and writes
CREATE TABLE pecerthis (
    recnum serial PRIMARY KEY,
    ref integer,
    certtype text,
    certno text,
    certsuffix text,
    certexcept text,
    certarea text,
    issuedate date,
    validfrom date,
    validdate date,
    validlife text,
    chstaffno text
);

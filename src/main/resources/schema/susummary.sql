-- susummary: columns that the code reads and writes
CREATE TABLE susummary (
    sudistrict text,
    suschool text,
    suparameter text,
    suvalue text
);

-- empabsreason: columns that the code reads and writes
CREATE TABLE empabsreason (
    recnum serial PRIMARY KEY,
    ardistrict text,
    arcode text,
    ardescription text,
    arcreatedate text,
    arcreatewho text,
    archangedate text,
    archangewho text
);

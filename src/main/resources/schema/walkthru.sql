-- walkthru: columns that the code reads and writes
CREATE TABLE walkthru (
    recnum serial PRIMARY KEY,
    wtuuid text,
    wtdistrict varchar(6),
    wtorder numeric,
    wtlabel text,
    wtcomment text,
    wttype text,
    wtparentuuid text,
    wtformuuid text,
    wtcreatewho text,
    wtcreatedate timestamp,
    wtcreateip text,
    wtchangewho text,
    wtchangedate timestamp,
    wtchangeip text
);

-- letters: columns that the code reads and writes
CREATE TABLE letters (
    recnum serial,
    ledistrict text,
    leschool text,
    lename text,
    ledescr text,
    lecat text,
    le700only boolean
);

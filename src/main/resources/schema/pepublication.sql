-- pepublication: columns that the code reads and writes
CREATE TABLE pepublication (
    recnum serial PRIMARY KEY,
    ref integer,
    rid integer,
    pubtype text,
    pubdesc text,
    pbstaffno text
);

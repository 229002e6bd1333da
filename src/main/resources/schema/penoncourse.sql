-- penoncourse: columns that the code reads and writes
CREATE TABLE penoncourse (
    recnum serial PRIMARY KEY,
    ref integer,
    rid integer,
    qlevel text,
    contacthr numeric,
    partrole text,
    grade numeric,
    credit numeric,
    credittype text,
    format text,
    involvement integer,
    intensity numeric,
    frequency numeric,
    duration numeric,
    location text,
    ncstaffno text,
    changets timestamp,
    changewho text
);

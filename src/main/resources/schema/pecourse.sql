-- pecourse: columns that the code reads and writes
CREATE TABLE pecourse (
    recnum serial PRIMARY KEY,
    ref integer,
    rid integer,
    qlevel text,
    title text,
    hour numeric,
    grade numeric,
    credit numeric,
    credittype text,
    description text,
    medium text,
    sessiontype text,
    begindate date,
    enddate date,
    codesystem text,
    code text,
    involvement integer,
    csstaffno text,
    changets timestamp,
    changewho text
);

-- pepubservice: columns that the code reads and writes
CREATE TABLE pepubservice (
    recnum serial PRIMARY KEY,
    ref integer,
    rid integer,
    instname text,
    office text,
    paryr text,
    startdate date,
    enddate date,
    honor text,
    psstaffno text
);

-- pegrievance: columns that the code reads and writes
CREATE TABLE pegrievance (
    recnum serial PRIMARY KEY,
    ref integer,
    rid integer,
    description text,
    grievancedate date,
    action text,
    resolutiondate date,
    outcome text,
    grstaffno text
);

-- permissions: columns that the code reads and writes
CREATE TABLE permissions (
    recnum serial PRIMARY KEY,
    psdistrict text,
    psschool text,
    psyear text,
    pssidno text,
    pstype text,
    psname text,
    psvalue boolean,
    pscomment text,
    pspermuuid text,
    psuuid text,
    pscreatedate date,
    pscreatewho text,
    pschangedate date,
    pschangewho text
);

-- pebeneficiary: columns that the code reads and writes
CREATE TABLE pebeneficiary (
    recnum serial PRIMARY KEY,
    ref integer,
    rid integer,
    name text,
    relation text,
    addr text,
    comstatus text,
    comnotype text,
    comno text,
    emailtype text,
    email text,
    bfstaffno text
);

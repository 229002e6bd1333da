-- gradescale: columns that the code reads and writes
CREATE TABLE gradescale (
    recnum serial PRIMARY KEY,
    gsdistrict text,
    gsgradescaletype text,
    gstitle text,
    gsgradesymbol text,
    gshighalpha text,
    gslowalpha text,
    gshighnumeric numeric,
    gslownumeric numeric,
    gsqualitypoint numeric,
    gscountry text,
    gsstate text,
    gsuuid text,
    gscreatewho text,
    gscreateip text,
    gscreatedate date,
    gschangewho text,
    gschangeip text,
    gschangedate date,
    gsignore boolean
);

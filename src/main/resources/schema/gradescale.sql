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
    gsqualitypoint numeric
);

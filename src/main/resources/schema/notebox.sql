-- notebox: columns that the code reads and writes
CREATE TABLE notebox (
    recnum serial PRIMARY KEY,
    nbrefuuid uuid,
    nbdistrict varchar(6),
    nbschool varchar(6),
    nbyear varchar(4),
    nbsidno varchar(9),
    nbcansturead boolean,
    nbstureaddate timestamp,
    nbmreaddate timestamp,
    nbfreaddate timestamp,
    nbgreaddate timestamp,
    nbcreatedate timestamp,
    nbcreateip text,
    nbcreatewho text,
    nbchangedate timestamp,
    nbchangeip text,
    nbchangwho text
);

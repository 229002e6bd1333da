-- gradescaletype: columns that the code reads and writes
CREATE TABLE gradescaletype (
    recnum serial,
    gttitle text,
    gtuuid text,
    gtsemfinal boolean,
    gtcountry text,
    gtstate text,
    gtdistrict text,
    gtactive boolean,
    gtaveragetype text,
    gtincludeingpa boolean,
    gtnogrades boolean,
    gtposttype text,
    gtcreatewho text,
    gtcreateip text,
    gtcreatedate date,
    gtchangewho text,
    gtchangeip text,
    gtchangedate date
);

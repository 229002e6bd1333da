-- processresults: columns that the code reads and writes
CREATE TABLE processresults (
    recnum serial primary key,
    prkey text,
    prprogram text,
    prtype text,
    prmessage text,
    prlname text,
    prfname text,
    prmidname text,
    prsuffix text,
    prsidno text,
    prstateid text,
    prdata text,
    prmatch text,
    prcreatewho text,
    prcreatedate text
);

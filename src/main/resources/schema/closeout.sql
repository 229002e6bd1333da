-- closeout: columns that the code reads and writes
CREATE TABLE closeout (
    recnum serial PRIMARY KEY,
    ctdistrict varchar(10),
    ctschool varchar(10),
    ctfiscal date,
    ctmonth varchar(4),
    ctactiondate date,
    ctlastdate date,
    ctusername varchar(40),
    ctinitial varchar(10)
);

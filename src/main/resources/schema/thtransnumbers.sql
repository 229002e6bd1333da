-- thtransnumbers: columns that the code reads and writes
CREATE TABLE thtransnumbers (
    recnum serial primary key,
    tncountry text,
    tnstate text,
    tndistrict text,
    tnsidno text,
    tntype text,
    tnlevel text,
    tnset integer,
    tntranscript integer,
    tncertificate integer,
    tncreatewho text,
    tncreatedate timestamp,
    tncreateip text,
    tnchangewho text,
    tnchangedate timestamp,
    tnchangeip text
);

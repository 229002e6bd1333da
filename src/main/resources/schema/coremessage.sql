-- coremessage: columns that the code reads and writes
CREATE TABLE coremessage (
    recnum serial PRIMARY KEY,
    cmdistrict varchar(6),
    cmschool varchar(6),
    cmarena varchar(2),
    cmcode varchar(3),
    cmdescription text,
    cmmessage text,
    cmvoiceid text,
    cmusername text
);

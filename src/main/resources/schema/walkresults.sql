-- walkresults: columns that the code reads and writes
CREATE TABLE walkresults (
    recnum serial PRIMARY KEY,
    wruuid text,
    wrdistrict varchar(6),
    wrschool varchar(6),
    wryear varchar(4),
    wrsection text,
    wrrating text,
    wrcomment text,
    wrattrib text,
    wrevalid text,
    wrstaffid text,
    wrcontentuuid text,
    wrpublish boolean,
    wrpubdate timestamp,
    wrvieweddate timestamp,
    wrcreatewho text,
    wrcreateip text,
    wrcreatedate timestamp,
    wrchangewho text,
    wrchangeip text,
    wrchangedate timestamp
);

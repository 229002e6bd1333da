-- docarchive: columns that the code reads and writes
CREATE TABLE docArchive (recnum serial,dacountry varchar(2),dastate varchar(2),dadistrict varchar(6),datitle varchar(64),dauuid uuid,daparentuuid uuid,damenu varchar(64),daorder int,daisibc boolean,dacreatewho text,dacreateip text,dacreatedate timestamp,dachangewho text,dachangeip text,dachangedate timestamp);

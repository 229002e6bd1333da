-- jdrivefs: columns that the code reads and writes
CREATE TABLE jdrivefs (recnum serial,fsowner text,fsownerid varchar(9),fsisdir boolean,fstitle varchar(64),fsuuid uuid,fsparentuuid uuid,fsdescription varchar(128),fscreatewho text,fscreateip text,fscreatedate timestamp,fschangewho text,fschangeip text,fschangedate timestamp, fsdistrict varchar(6),fscountry varchar(2),fsstate varchar(2));

-- message: columns that the code reads and writes
CREATE TABLE message (
    recnum serial PRIMARY KEY,
    mmuuid text,
    mmtype integer,
    mmdistrict varchar(6),
    mmschool varchar(6),
    mmtitle text,
    mmdescription text,
    mmarena varchar(2),
    mmcreatewho text,
    mmcreateip text,
    mmcreatedatetime timestamp,
    mmchangewho text,
    mmchangeip text,
    mmchangedatetime timestamp
);

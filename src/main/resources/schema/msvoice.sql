-- msvoice: columns that the code reads and writes
CREATE TABLE msvoice (
    recnum serial PRIMARY KEY,
    mvdistrict varchar(6),
    mvschool varchar(6),
    mvyear varchar(4),
    mvtitle text,
    mvdescription text,
    mvmessage text,
    mvuuid uuid,
    mvorder integer,
    mvcreatedate timestamp,
    mvcreatewho text,
    mvcreateip text
);

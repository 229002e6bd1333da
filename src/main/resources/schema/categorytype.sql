-- categorytype: columns that the code reads and writes
CREATE TABLE categorytype (
    recnum serial PRIMARY KEY,
    ctcountry text,
    ctstate text,
    ctdistrict text,
    ctgrouptitle text,
    ctuuid text,
    cteditpoint boolean,
    cteditcolor boolean,
    ctactive boolean,
    ctcreatewho text,
    ctcreateip text,
    ctcreatedate timestamp,
    ctchangewho text,
    ctchangeip text,
    ctchangedate timestamp
);

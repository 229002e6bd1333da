-- eocscales: columns that the code reads and writes
CREATE TABLE eocscales (
    recnum serial PRIMARY KEY,
    eodistrict char(6),
    eoschool char(6),
    eoyear char(4),
    eolow int2,
    eohigh int2,
    eopercent int2,
    eograde character(1),
    eocorcode character(12) NOT NULL,
    eocourse text,
    eocreatewho text,
    eocreateip text,
    eocreatedate timestamp,
    eochangewho text,
    eochangeip text,
    eochangedate timestamp,
    eotesttype varchar(32),
    eoalternate boolean
);

-- pclog: columns that the code reads and writes
CREATE TABLE pclog (
    recnum serial primary key,
    pcdistrict text,
    pcschool text,
    pcsidno text,
    pccontbyname text,
    pccontbyid text,
    pcconttype text,
    pccontrel text,
    pccontdesc text,
    pccontdate date,
    pcconttime time,
    pccreatewho text,
    pccreateversion text,
    pccreateip text,
    pccreatedate timestamp,
    pcchangewho text,
    pcchangeversion text,
    pcchangeip text,
    pcchangedate timestamp
);

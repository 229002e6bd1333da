-- medschedule: columns that the code reads and writes
CREATE TABLE medschedule (
    recnum serial primary key,
    mschangedate date,
    mschangewho text,
    mscreatedate date,
    mscreatewho text,
    msdistrict text,
    msdosage text,
    msdosageqty text,
    msdosagetype text,
    msenddate date,
    mssidno text,
    msstartdate date,
    mstime text,
    msuuid text
);

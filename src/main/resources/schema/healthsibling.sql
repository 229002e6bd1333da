-- healthsibling: columns that the code reads and writes
CREATE TABLE healthsibling (
    recnum serial primary key,
    hesibfname text,
    hesiblname text,
    hesibname text,
    hesibchangedate date,
    hesibchangewho text,
    hesibchangeip text,
    hesibcreatedate date,
    hesibcreatewho text,
    hesibcreateip text,
    hesibdistrict text,
    hesibgrade text,
    hesibmidname text,
    hesibschool text,
    hesibscreendate date,
    hesibsidno text,
    hesibssn text,
    hesibsuffix text,
    hesibyear text
);

-- codetrans: columns that the code reads and writes
CREATE TABLE codetrans (
    recnum serial primary key,
    ctcountry char(2),
    ctstate char(2),
    ctdistrict char(6),
    ctschool char(6),
    cttype char(50),
    ctcode char(12),
    ctaltdescription text,
    ctdisplay boolean,
    ctalttooltip text,
    ctcreatewho text,
    ctcreatedate date,
    ctcreateip text,
    ctchangewho text,
    ctchangedate date,
    ctchangeip text
);

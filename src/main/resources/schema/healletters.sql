-- healletters: columns that the code reads and writes
CREATE TABLE healletters (
    recnum serial primary key,
    heyear text,
    hedistrict text,
    heschool text,
    hesidno text,
    helettertype text,
    hedate date,
    hedateprinted date,
    hewhoprinted text,
    helname text,
    hefname text,
    hemidname text,
    hescreendate date,
    headdressuuid text
);

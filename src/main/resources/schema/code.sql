-- code: columns that the code reads and writes
CREATE TABLE code (
    recnum serial primary key,
    cdcountry char(2),
    cdstate char(2),
    cdtype char(50),
    cdcode char(12),
    cddescription text,
    cdtranscode char(12),
    cdprograms text,
    cdtooltip text,
    cdcreatewho text,
    cdcreatedate date,
    cdcreateip text,
    cdchangewho text,
    cdchangedate date,
    cdchangeip text
);

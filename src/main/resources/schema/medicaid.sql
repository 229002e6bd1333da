-- medicaid: columns that the code reads and writes
CREATE TABLE medicaid (
    recnum serial primary key,
    mcchangedate date,
    mcchangewho text,
    mcchangeip text,
    mccreatedate date,
    mccreatewho text,
    mccreateip text,
    mcdistrict text,
    mcfname text,
    mcgrade text,
    mclname text,
    mcmidname text,
    mcschool text,
    mcscreendate date,
    mcsidno text,
    mcssn text,
    mcsuffix text,
    mcyear text
);

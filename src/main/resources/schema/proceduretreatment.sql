-- proceduretreatment: columns that the code reads and writes
CREATE TABLE proceduretreatment (
    recnum serial primary key,
    ptchangedate date,
    ptsidno text,
    ptstartdate date,
    ptchangewho text,
    ptchangeip text,
    ptcreatedate date,
    ptcreatewho text,
    ptcreateip text,
    ptdistrict text,
    ptfname text,
    ptgrade text,
    ptlname text,
    ptmidname text,
    ptschool text,
    ptscreendate date,
    ptssn text,
    ptsuffix text,
    ptyear text
);

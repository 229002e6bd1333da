-- medicaidservice: columns that the code reads and writes
CREATE TABLE medicaidservice (
    recnum serial primary key,
    mcservchangedate date,
    mcservchangewho text,
    mcservchangeip text,
    mcservcreatedate date,
    mcservcreatewho text,
    mcservcreateip text,
    mcservdistrict text,
    mcservfname text,
    mcservgrade text,
    mcservlname text,
    mcservmidname text,
    mcservschool text,
    mcservscreendate date,
    mcservsidno text,
    mcservssn text,
    mcservsuffix text,
    mcservyear text,
    mcservbillno text,
    mcservsent text
);

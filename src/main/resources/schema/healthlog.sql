-- healthlog: columns that the code reads and writes
CREATE TABLE healthlog (
    recnum serial primary key,
    helogchangedate date,
    helogchangeip text,
    helogchangewho text,
    helogcreatedate date,
    helogcreateip text,
    helogcreatewho text,
    helogdate date,
    helogdistrict text,
    helogfname text,
    heloggrade text,
    heloglname text,
    helogmidname text,
    helogschool text,
    helogsidno text,
    helogssn text,
    helogsuffix text,
    helogtext text,
    heloguser text,
    helogyear text,
    helogscreendate date
);

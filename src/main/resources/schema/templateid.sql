-- templateid: columns that the code reads and writes
CREATE TABLE templateid (
    recnum serial,
    tmiyear text,
    tmidistrict text,
    tmischool text,
    tminame text,
    tmiid integer,
    tmidesc text,
    tmicreatewho text,
    tmicreatedate date,
    tmicreateip text,
    tmichangewho text,
    tmichangedate date,
    tmichangeip text
);

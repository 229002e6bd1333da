-- stulog: columns that the code reads and writes
CREATE TABLE stulog (
    recnum serial primary key,
    slyear text,
    sldistrict text,
    slschool text,
    slsidno text,
    sllname text,
    slfname text,
    slmidname text,
    slsuffix text,
    sldate timestamp,
    sltext text,
    sluser text,
    slchangedate timestamp,
    slchangeuser text
);

-- longtask: columns that the code reads and writes
CREATE TABLE longtask (
    recnum serial,
    ltuuid text,
    ltkey text,
    ltcountry text,
    ltstate text,
    ltdistrict text,
    ltschool text,
    ltyear text,
    ltsubmittime timestamp,
    ltstarttime timestamp,
    ltendtime timestamp,
    ltstatus text,
    ltcount integer,
    lttotal integer,
    ltfilename text,
    ltprogram integer,
    ltprogname text,
    ltcreatewho text,
    ltuserid text,
    ltcreatedate timestamp,
    ltparam text
);

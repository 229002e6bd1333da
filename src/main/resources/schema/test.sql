-- test: columns that the code reads and writes
CREATE TABLE test (
    recnum serial,
    tssidno text,
    tsssn text,
    tstesttype text,
    tstestmonth text,
    tstestyear text,
    tsgeemla text,
    tselascalescore integer,
    tsgeema text,
    tsmathscalescore integer
);

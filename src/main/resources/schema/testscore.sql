-- testscore: columns that the code reads and writes
CREATE TABLE testscore (
    recnum serial PRIMARY KEY,
    tscountry text,
    tsstate text,
    tsdistrict text,
    tssidno text,
    tstypeuuid text,
    tsdefinitionuuid text,
    tscourse text,
    tstestdate date,
    tsvalue text,
    tsuuid text,
    tssection text,
    tscreatewho text,
    tscreateip text,
    tscreatedate timestamp,
    tschangewho text,
    tschangeip text,
    tschangedate timestamp
);

-- testtype: columns that the code reads and writes
CREATE TABLE testtype (
    recnum serial PRIMARY KEY,
    ttuuid text,
    ttcountry text,
    ttstate text,
    ttdistrict text,
    ttlabel text,
    ttversion text,
    ttdescription text,
    tttesttype text,
    ttdisplayspc boolean,
    ttdisplaysta boolean,
    ttlsql text,
    ttcreatewho text,
    ttcreateip text,
    ttcreatedate timestamp,
    ttchangewho text,
    ttchangeip text,
    ttchangedate timestamp
);

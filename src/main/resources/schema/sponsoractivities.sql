-- sponsoractivities: columns that the code reads and writes
CREATE TABLE sponsoractivities (
    recnum serial PRIMARY KEY,
    sauuid uuid,
    sacountry text,
    sastate text,
    sadistrict text,
    saschool text,
    sayear text,
    satype text,
    sacode text,
    sagrade text,
    sastaffid text,
    sastaffname text,
    satitle text,
    sadescr text,
    saperms text,
    sacreatewho text,
    sacreateip text,
    sacreatedatetime timestamp,
    sachangewho text,
    sachangeip text,
    sachangedatetime timestamp
);

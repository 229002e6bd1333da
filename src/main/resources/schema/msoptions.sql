-- msoptions: columns that the code reads and writes
CREATE TABLE msoptions (
    recnum serial PRIMARY KEY,
    opdistrict varchar(6),
    opschool varchar(6),
    opgroup text,
    opusername text,
    oppass text,
    opmodtype text,
    opmfstart text,
    opmfstop text,
    opsatstart text,
    opsatstop text,
    opsunstart text,
    opsunstop text
);

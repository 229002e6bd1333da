-- addressalias: columns that the code reads and writes
CREATE TABLE addressalias (
    recnum serial,
    aadistrict text,
    aastreet text,
    aacity text,
    aastate text,
    aazip text,
    aanewstreet text,
    aanewcity text,
    aanewstate text,
    aanewzip text
);

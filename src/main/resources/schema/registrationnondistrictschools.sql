-- registrationnondistrictschools: columns that the code reads and writes
CREATE TABLE registrationnondistrictschools (
    recnum serial PRIMARY KEY,
    rnnondistrictschool text,
    rntype text,
    rnage text,
    rndistrict text,
    rnuuid text
);

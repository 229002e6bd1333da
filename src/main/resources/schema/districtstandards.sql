-- districtstandards: columns that the code reads and writes
CREATE TABLE districtstandards (
    recnum serial PRIMARY KEY,
    dscountry text,
    dsstate text,
    dsdistrict text,
    dsdotnot text,
    dsaddtext text
);

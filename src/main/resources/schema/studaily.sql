-- studaily: columns that the code reads and writes
CREATE TABLE studaily (
    recnum serial PRIMARY KEY,
    sddistrict text,
    sdschool text,
    sdsidno text,
    sdstateid text,
    sdlname text,
    sdfname text,
    sdmname text,
    sdssn text,
    sddob text,
    sdspeced text,
    sdcredate text
);

-- stulogin: columns that the code reads and writes
CREATE TABLE stulogin (
    recnum serial,
    sldistrict text,
    slschool text,
    slsidno text,
    slusername text,
    slpassword text,
    slinactive boolean
);

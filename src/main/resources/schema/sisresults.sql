-- sisresults: columns that the code reads and writes
CREATE TABLE sisresults (
    recnum serial primary key,
    srlongtaskid text,
    srlevel integer,
    srschool text,
    srsidno text,
    srname text
);

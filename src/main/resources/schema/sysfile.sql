-- sysfile: columns that the code reads and writes
CREATE TABLE sysfile (
    recnum serial primary key,
    syyear text,
    sydistrict text,
    sydistrictname text,
    syschool text,
    systate text,
    sybanner text,
    syaddress1 text,
    sycity text,
    syzip text,
    syzip4 text
);

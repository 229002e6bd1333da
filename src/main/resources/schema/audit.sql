-- audit: columns that the code reads and writes
CREATE TABLE audit (
    recnum serial,
    audate timestamp,
    audistrict text,
    auschool text,
    aulogin text,
    auprog_cat text,
    auprog_name text,
    auprog_perm text,
    auhost_name text,
    auhost_ip text,
    aumessage text,
    aujavaversion text,
    aujpamsversion text
);

-- stugpa: columns that the code reads and writes
CREATE TABLE stugpa (
    recnum serial PRIMARY KEY,
    gpdistrict text,
    gpgpaadjalpcd real,
    gpgpaadjnumcd real,
    gpgpaalpcd real,
    gpgpanumcd real,
    gpgrade text,
    gpschool text,
    gpsidno text,
    gpyear text
);

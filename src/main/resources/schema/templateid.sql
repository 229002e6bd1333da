-- templateid: columns that the code reads and writes
CREATE TABLE templateid (
    recnum serial,
    tmiyear text,
    tmidistrict text,
    tmischool text,
    tminame text,
    tmiid text,
    tmidesc text
);

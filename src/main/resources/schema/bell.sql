-- bell: columns that the code reads and writes
CREATE TABLE bell (
    recnum serial,
    bedistrict text,
    beschool text,
    beyear text,
    bebellname text
);

-- attendancezone: columns that the code reads and writes
CREATE TABLE attendancezone (
    recnum serial,
    azdistrict text,
    azschool text,
    azyear text,
    azgrade text,
    azname text,
    azzone polygon,
    azlatlon text,
    azcolor text
);

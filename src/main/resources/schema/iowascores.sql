-- iowascores: columns that the code reads and writes
CREATE TABLE iowascores (
    recnum serial,
    isdistrict text,
    isadminyear text
);

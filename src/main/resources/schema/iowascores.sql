-- iowascores: columns that the code reads and writes
CREATE TABLE iowascores (
    recnum serial,
    isdistrict text,
    isadminyear text,
    isschool text,
    isssn text,
    isreadscalescore integer,
    islangscalescore integer,
    ismathscalescore integer,
    iscompositescalescore integer
);

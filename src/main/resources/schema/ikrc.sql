-- ikrc: columns that the code reads and writes
CREATE TABLE ikrc (
    recnum serial PRIMARY KEY,
    ikdistrict text,
    ikschool text,
    ikyear text,
    iksidno text,
    ikgrade text,
    iklname text,
    ikfname text,
    iksubject text,
    ikcourse text,
    ikgroup text,
    ikchar0 text,
    ikchar1 text,
    ikchar2 text,
    ikgp text,
    ikmark text,
    ikcomment text
);

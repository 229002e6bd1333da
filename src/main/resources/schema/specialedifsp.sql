-- specialedifsp: columns that the code reads and writes
CREATE TABLE specialedifsp (
    recnum serial primary key,
    sesidno text,
    selname text,
    sefname text,
    semidname text,
    sesuffix text,
    sedatecreated text,
    sedateofchange text,
    seuserlogin text,
    sestateidnum text,
    sfstateuid text,
    seifspsrvcode text,
    seifspprovssn text,
    seifspstartdate date,
    seifsptermdate date,
    seifspactdate date,
    seifspfamsrvcode text,
    seifspprovcode text,
    seifsptypecode text,
    sfdistrict text
);

-- attendancerollcall: columns that the code reads and writes
CREATE TABLE attendancerollcall (
    recnum serial PRIMARY KEY,
    atrcschool text,
    atrcdistrict text,
    atrcyear text,
    atrcrecdate date,
    atrcrectime text,
    atrcstaffname text,
    atrcstaffid text,
    atrccoursename text,
    atrcclsprd text,
    atrcgrpd text,
    atrcroom text,
    atrclunchhandcount text,
    atrcactiveclasscount text,
    atrcteachermemo text
);

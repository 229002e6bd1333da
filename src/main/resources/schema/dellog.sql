-- dellog: columns that the code reads and writes
CREATE TABLE dellog (
    recnum serial,
    dedistrict text,
    deschool text,
    desidno text,
    detable text,
    deuser text,
    detimestamp timestamp,
    dereason text,
    dedata text,
    derecnum integer
);

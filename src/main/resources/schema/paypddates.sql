-- paypddates: columns that the code reads and writes
CREATE TABLE paypddates (
    recnum serial PRIMARY KEY,
    ppdistrict text,
    ppperiod integer,
    ppfromdate date,
    pptodate date,
    ppclosedate date
);

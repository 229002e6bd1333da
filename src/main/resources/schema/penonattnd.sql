-- penonattnd: columns that the code reads and writes
CREATE TABLE penonattnd (
    recnum serial PRIMARY KEY,
    refemp integer,
    schoolyr text,
    begindate date,
    event text,
    enddate date,
    daycount numeric,
    maxleave numeric,
    leaveaccrued numeric,
    balance numeric,
    leavepay text,
    substatus text,
    nastaffno text
);

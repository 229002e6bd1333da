-- anscontrol: columns that the code reads and writes
CREATE TABLE anscontrol (
    recnum serial PRIMARY KEY,
    district text,
    progid integer,
    objfunc text,
    emailto text,
    emailexclude text,
    staffgroups text,
    instructionalday boolean,
    dayofweek text,
    dayofmonth text,
    timeofday text,
    specificdate text,
    isenabled boolean,
    manualemail text,
    consolidate700 boolean,
    month text,
    schoolstorun text,
    showremotesiteerrors boolean,
    progoption text,
    sendtoieptea boolean
);

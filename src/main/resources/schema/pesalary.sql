-- pesalary: columns that the code reads and writes
CREATE TABLE pesalary (
    recnum serial PRIMARY KEY,
    ref integer,
    rid integer,
    paygrade text,
    paystep text,
    payrange text,
    basesalary text,
    earningrate text,
    measurementunit text,
    othercomptype text,
    suppaytype text,
    overtimesalary text,
    overtimeid text,
    compdescription text,
    compeligibility text,
    compamount text,
    sastaffno text
);

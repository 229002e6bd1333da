-- pebenefitcont: columns that the code reads and writes
CREATE TABLE pebenefitcont (
    recnum serial PRIMARY KEY,
    ref integer,
    rid integer,
    instname text,
    addr text,
    comstatus text,
    comnotype text,
    comno text,
    email text,
    contributortype text,
    contributiontype text,
    amount text,
    payment text
);

-- registrationrelationship: columns that the code reads and writes
CREATE TABLE registrationrelationship (
    recnum serial PRIMARY KEY,
    rlstudentuuid uuid,
    rlguardianuuid uuid,
    rlprimary boolean,
    rldistrict text,
    rlemergency boolean,
    rlrelationship text,
    rlresideswith boolean
);

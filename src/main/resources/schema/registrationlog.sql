-- registrationlog: columns that the code reads and writes
CREATE TABLE registrationlog (recnum serial PRIMARY KEY, rldistrict text, rluuid uuid, rlstudentuuid uuid, rluser text, rltext text, rldate timestamp, rlyear text);

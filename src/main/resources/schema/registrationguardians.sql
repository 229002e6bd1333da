-- registrationguardians: columns that the code reads and writes
CREATE TABLE registrationguardians (
    recnum serial PRIMARY KEY,
    rgguardianuuid uuid,
    rglname text,
    rgfname text,
    rguseruuid text,
    rgemail text
);

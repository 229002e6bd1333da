-- coursestate: columns that the code reads and writes
CREATE TABLE coursestate (
    recnum serial PRIMARY KEY,
    coacadarea text,
    cocat text,
    cochar0 text,
    cochar1 text,
    cocode text,
    cocorlocal text,
    cocorstate text,
    cocvrcourse text,
    coexponlycredit boolean,
    cofivepoint boolean,
    colongname text,
    comaxcredit real,
    copart text,
    coreqcert text,
    coschool text,
    cotype text
);

-- feeledger: columns that the code reads and writes
CREATE TABLE feeledger (
    recnum serial PRIMARY KEY,
    district text,
    sidno text,
    feeid uuid,
    feename text,
    date date,
    debit money,
    credit money,
    paytype text,
    comments text,
    createwho text,
    createdate timestamp,
    createip text,
    changewho text,
    changedate timestamp,
    changeip text
);

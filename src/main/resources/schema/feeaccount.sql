-- feeaccount: columns that the code reads and writes
CREATE TABLE feeaccount (
    recnum serial PRIMARY KEY,
    district text,
    school text,
    sidno text,
    feeid uuid,
    feename text,
    ardate date,
    payplan text,
    closedate date,
    duedate date,
    comments text,
    createwho text,
    createdate timestamp,
    createip text,
    changewho text,
    changedate timestamp,
    changeip text
);

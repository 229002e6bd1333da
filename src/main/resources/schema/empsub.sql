-- empsub: columns that the code reads and writes
CREATE TABLE empsub (
    recnum serial PRIMARY KEY,
    esdistct text,
    esschool text,
    esstaffid text,
    eslname text,
    esfname text,
    esmidname text,
    eschar8 text,
    esempcode text
);

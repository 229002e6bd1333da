-- datatab_test: columns that the code reads and writes
CREATE TABLE datatab_test (
    recnum serial PRIMARY KEY,
    element text,
    tablename text,
    siftable text,
    sifelement text,
    sifpamsgroup text,
    sifparentgroup text,
    sifprimarykey text,
    attributeflag text
);

-- documents: columns that the code reads and writes
CREATE TABLE documents (
    recnum serial PRIMARY KEY,
    dodoc text,
    dotext text
);

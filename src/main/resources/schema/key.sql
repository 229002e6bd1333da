-- key: columns that the code reads and writes
CREATE TABLE key (
    type text,
    key text
);

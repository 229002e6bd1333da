-- webparent: columns that the code reads and writes
CREATE TABLE webparent (
    recnum serial PRIMARY KEY,
    wbrelationship text,
    wbssn text
);

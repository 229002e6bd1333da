-- ccmanual: columns that the code reads and writes
CREATE TABLE ccmanual (
    recnum serial PRIMARY KEY,
    ccarea text,
    ccname text,
    ccfile text,
    ccgle text,
    ccgledesc text,
    ccgrade text,
    ccpubyear integer,
    ccstrandids text,
    ccunit text,
    ccunitdesc text,
    ccactivity text,
    ccactivitydesc text
);

-- scanning: columns that the code reads and writes
CREATE TABLE scanning (
    recnum serial PRIMARY KEY,
    scschool text,
    scdistrict text,
    scsidno text,
    sclname text,
    scfname text,
    scsuffix text,
    sclocation text,
    sccreatewho text,
    sccreatedate timestamp,
    sctype text
);

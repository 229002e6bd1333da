-- permission_control: columns that the code reads and writes
CREATE TABLE permission_control (
    recnum serial PRIMARY KEY,
    pmdistrict text,
    pmtype text,
    pmname text,
    pmtext text,
    pmtooltip text,
    pmpublish boolean,
    pminactive boolean DEFAULT false,
    permuuid text
);

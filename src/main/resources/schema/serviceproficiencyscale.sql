-- serviceproficiencyscale: columns that the code reads and writes
CREATE TABLE serviceproficiencyscale (
    recnum serial primary key,
    spdistrict text,
    spservice text,
    spscale text
);

-- pbsadjustment: columns that the code reads and writes
CREATE TABLE pbsadjustment (
    recnum serial primary key,
    padistrict text,
    paschool text,
    padescription text,
    papoints text,
    pacreatewho text,
    pacreatedate timestamp,
    pacreateip text
);

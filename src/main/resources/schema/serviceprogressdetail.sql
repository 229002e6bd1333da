-- serviceprogressdetail: columns that the code reads and writes
CREATE TABLE serviceprogressdetail (
    recnum serial primary key,
    spdistrict text,
    spservice text,
    spcategory text,
    spdetail text
);

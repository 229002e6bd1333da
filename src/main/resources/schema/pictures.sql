-- pictures: columns that the code reads and writes
CREATE TABLE pictures (
    recnum serial primary key,
    pidistrict text,
    pisidno text,
    piuuid text,
    pifile bytea,
    picreatewho text,
    picreatedate date,
    pichangewho text,
    pichangedate date
);

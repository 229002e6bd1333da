-- stucontactperms: columns that the code reads and writes
CREATE TABLE stucontactperms (
    recnum serial primary key,
    cpdistrict text,
    cpsidno text,
    cpcontactpersion text,
    cpcontacttype text,
    cpmessagetype text,
    cpvalue boolean,
    cpchangedate date,
    cpchangewho text
);

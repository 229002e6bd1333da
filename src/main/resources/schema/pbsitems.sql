-- pbsitems: columns that the code reads and writes
CREATE TABLE pbsitems (
    recnum serial primary key,
    pidistrict text,
    pischool text,
    pidescription text,
    pipoints text,
    picreatewho text,
    picreatedate timestamp,
    picreateip text,
    pichangewho text,
    pichangedate timestamp,
    pichangeip text
);

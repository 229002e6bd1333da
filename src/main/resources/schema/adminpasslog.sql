-- adminpasslog: columns that the code reads and writes
CREATE TABLE adminpasslog (
    recnum serial,
    alcountry text,
    alstate text,
    aldistrict text,
    aluser text,
    allogtime timestamp,
    allog text,
    alcreatewho text,
    alcreatedate date,
    alcreateip text
);

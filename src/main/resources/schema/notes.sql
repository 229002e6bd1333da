-- notes: columns that the code reads and writes
CREATE TABLE notes (
    recnum serial PRIMARY KEY,
    nouuid uuid,
    notitle text,
    nobody text,
    noispublic boolean,
    nodistrict varchar(6),
    noschool varchar(6),
    noyear varchar(4),
    notype text,
    noteacherid text,
    nosection text,
    noassign text,
    nocreatedate timestamp,
    nocreateip text,
    nocreatewho text,
    nochangedate timestamp,
    nochangeip text,
    nochangewho text
);

-- notification: columns that the code reads and writes
CREATE TABLE notification (
    recnum serial,
    nocountry text,
    nostate text,
    nodistrict text,
    noschool text,
    notitle text,
    nomessage text,
    noenddate date,
    nocreatedatetime timestamp,
    nonotificationid integer,
    nocreateuser text
);

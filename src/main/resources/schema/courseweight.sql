-- courseweight: columns that the code reads and writes
CREATE TABLE courseweight (
    recnum serial,
    cwtitle text,
    cwuuid text,
    cwcountry text,
    cwstate text,
    cwdistrict text,
    cwactive boolean
);

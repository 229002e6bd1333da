-- messagedetail: columns that the code reads and writes
CREATE TABLE messagedetail (
    recnum serial PRIMARY KEY,
    mduuid uuid,
    mdmessuuid uuid,
    mdtype integer,
    mddistrict varchar(6),
    mdschool varchar(6),
    mdtitle text,
    mdtext text,
    mdvoiceid text,
    mdvoiceuuid uuid,
    mdattachuuids text,
    mdlang text,
    mdshowreplyaddress boolean,
    mdsendtostudent boolean,
    mdsendtoparent boolean,
    mdsendtoallparents boolean,
    mdcreatewho text,
    mdcreateip text,
    mdcreatedatetime timestamp
);

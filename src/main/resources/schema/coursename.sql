-- coursename: columns that the code reads and writes
CREATE TABLE coursename (
    recnum serial,
    cnrefid text,
    cncountry text,
    cnstate text,
    cndistrict text,
    cnschool text,
    cnlang text,
    cnname text,
    cndescription text
);

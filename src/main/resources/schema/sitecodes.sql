-- sitecodes: columns that the code reads and writes
CREATE TABLE sitecodes (
    recnum serial PRIMARY KEY,
    district text,
    school text,
    districtname text,
    schoolname text,
    parishname text,
    siteparishcode text,
    address text,
    city text,
    zip text,
    phone text,
    primaryemail text,
    actsite text,
    routingcode text,
    gradeconfig text
);

-- registrationstudents: columns that the code reads and writes
CREATE TABLE registrationstudents (
    recnum serial PRIMARY KEY,
    rsstudentuuid uuid,
    rsyear text,
    rssource text,
    rssidno text,
    rslname text,
    rsfname text,
    rsgrade text,
    rsbirthdate date,
    rsrequestschool text,
    rssignature text,
    rsaddress911uuid text
);

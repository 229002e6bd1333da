-- medicaideligibility: columns that the code reads and writes
CREATE TABLE medicaideligibility (
    recnum serial PRIMARY KEY,
    medistrict text,
    meschool text,
    meyear text,
    mesidno text,
    medicaidnumber text,
    medhhyear text,
    medhhmonth text
);

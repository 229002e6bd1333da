-- lessonresource: columns that the code reads and writes
CREATE TABLE lessonresource (
    recnum serial PRIMARY KEY,
    lrdistrict text,
    lryear text,
    lrschool text,
    lrstaffid text,
    lrorder integer,
    lrcolname text,
    lrdesc text
);

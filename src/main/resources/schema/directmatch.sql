-- directmatch: columns that the code reads and writes
CREATE TABLE directmatch (recnum serial primary key, dmstaffid text, dmfileuuid text, dmstateid text, dmmatch text, dmstart timestamp);

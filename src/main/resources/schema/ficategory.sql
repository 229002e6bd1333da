-- ficategory: columns that the code reads and writes
CREATE TABLE ficategory (
    recnum serial PRIMARY KEY,
    fidistrict varchar(10),
    fischool varchar(10),
    ficatname varchar(100),
    ficatcode varchar(20),
    ficatuuid varchar(40),
    ficreatewho varchar(40),
    ficreateip varchar(40),
    ficreatedate timestamp,
    fichangewho varchar(40),
    fichangeip varchar(40),
    fichangedate timestamp
);

-- registrationnutritionstudents: columns that the code reads and writes
CREATE TABLE registrationnutritionstudents (recnum serial PRIMARY KEY, rnuseruuid text, rnlname text, rnfname text, rnmidname text, rnsuffix text, rnbirthdate date, rnfoster boolean, rnhomeless boolean, rnmigrant boolean);

-- registrationnutrition: columns that the code reads and writes
CREATE TABLE registrationnutrition (recnum serial PRIMARY KEY, rnuseruuid text, rnparticipate boolean, rncasenum text, rnlast4ssn text, rnnossn text, rnconfirminitial text, rnconfirmdate timestamp);

-- registrationrejection: columns that the code reads and writes
CREATE TABLE registrationrejection (recnum serial PRIMARY KEY, rrcountry text, rrstate text, rryear text, rrdistrict text, rrschool text, rrstudentuuid uuid, rrsidno text, rrrejectreason text, rrrejectby text, rrrejectip text, rrrejectdate timestamp);

-- registrationarchive: columns that the code reads and writes
CREATE TABLE registrationarchive (recnum serial,racountry varchar(2),rastate varchar(2),radistrict varchar(6),ratitle varchar(256),rafileuuid uuid,raitemuuid uuid,raappuuid uuid,racreatewho text,racreateip text,racreatedate timestamp,rachangewho text,rachangeip text,rachangedate timestamp);

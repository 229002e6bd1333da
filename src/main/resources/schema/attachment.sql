-- attachment: columns that the code reads and writes
CREATE TABLE attachment (recnum serial,accountry varchar(2),acstate varchar(2),acdistrict varchar(6),actable varchar(64),acjdriveuuid uuid,acpublic boolean,acattachuuid uuid,accreatewho text,accreatedate timestamp,accreateip text);

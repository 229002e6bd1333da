-- jdrive: columns that the code reads and writes
CREATE TABLE jdrive (recnum serial, jduuid uuid not null unique, jddata bytea not null, jdmd5hash text not null unique, jdfilename text not null, jdmimetype text, jdcreatedate timestamp not null, jdcreatewho text not null, jdcreateip text not null);

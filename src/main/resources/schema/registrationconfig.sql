-- registrationconfig: columns that the code reads and writes
CREATE TABLE registrationconfig (recnum serial, rccountry varchar(2), rcstate varchar(2), rcdistrict varchar(6), rcarea text, rcscreenname text, rcdocumenttype text, rcdocumenttitle text, rcnondistrictasofdate date, rclabelname text, rcuuid uuid, rcdescription text, rcdisable boolean, rcturnonoff boolean, rcemailonoff boolean, rcemailstuinfo boolean,
    rclanguagecode text,
    rcdisablespc boolean,
    rccustomerrequired boolean,
    rcedgearrequired boolean,
    rcdocumentcatuuid text,
    rctooltip text,
    rccreatewho text,
    rccreateversion text,
    rccreatedate timestamp,
    rccreateip text,
    rcchangewho text,
    rcchangeversion text,
    rcchangedate timestamp,
    rcchangeip text
);

-- servicelog: columns that the code reads and writes
CREATE TABLE servicelog (
    recnum serial primary key,
    sldistrict text,
    slschool text,
    slsidno text,
    slservice text,
    slprovider text,
    slservicesupervisorid text,
    slservestartdate timestamp,
    slserveenddate timestamp,
    sldxcode text,
    slcptcode text,
    slservicetype text,
    slsettingtype text,
    sllocation text,
    slrecorduuid uuid default gen_random_uuid(),
    slmakeupuuid uuid,
    slcreatewho text,
    slcreatedatetime timestamp,
    slchangewho text,
    slchangedatetime timestamp,
    slnote text
);

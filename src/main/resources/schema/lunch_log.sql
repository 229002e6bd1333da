-- lunch_log: as lunchTrackerLogic.checkTable creates it
CREATE TABLE lunch_log (
    recnum serial NOT NULL,
    ludistrict char(6),
    luschool char(6),
    luyear char(4),
    lusidno char(9),
    lufname char(25),
    lulname char(25),
    lumidname char(25),
    lutype char(3),
    lulunch char(3),
    lurecdate timestamp,
    luline text,
    lumeal char(3),
    lumilk boolean,
    lustumeal boolean,
    luadultmeal boolean,
    luaddons text,
    lucreatewho text,
    lucreatedate timestamp,
    luchangewho text,
    luchangedate timestamp
);

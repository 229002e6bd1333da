-- lunch_addon: as lunchTrackerLogic.checkTable creates it
CREATE TABLE lunch_addon (
    recnum serial NOT NULL,
    lacode integer,
    ladesc text,
    lacreatewho text,
    lacreatedate timestamp,
    lachangewho text,
    lachangedate timestamp
);

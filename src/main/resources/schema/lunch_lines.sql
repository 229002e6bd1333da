-- lunch_lines: as lunchTrackerLogic.checkTable creates it
CREATE TABLE lunch_lines (
    recnum serial NOT NULL,
    liline text,
    lidesc text,
    licreatewho text,
    licreatedate date,
    lichangewho text,
    lichangedate date
);

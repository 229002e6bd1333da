-- autolog: the auto scheduler's history, as scAutoSchedLogic.createLogTable creates it
CREATE TABLE autolog (
    district char(6),
    school char(6),
    year char(4),
    username char(30),
    thedate timestamp,
    action char(90)
);

-- scabschedule: columns that the code reads and writes
CREATE TABLE scabschedule (
    recnum serial PRIMARY KEY,
    scabyear char(4),
    scabdistrict char(6),
    scabschool char(9),
    scabtitle char(25),
    scabmon bool default true,
    scabtue bool default true,
    scabwed bool default true,
    scabthu bool default true,
    scabfri bool default true,
    scabsat bool default false,
    scabsun bool default false
);

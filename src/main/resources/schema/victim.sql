-- victim: columns that the code reads and writes
CREATE TABLE victim (
    recnum serial PRIMARY KEY,
    vidistrict text,
    viyear text,
    vischool text,
    visidno text,
    vilname text,
    vifname text,
    vieventid text,
    vitype text,
    viinjury text,
    vimedtreatment boolean,
    vicounseling boolean,
    viothersupport boolean,
    viparent_contact_date date
);

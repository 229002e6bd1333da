-- weboptions: columns that the code reads and writes
CREATE TABLE weboptions (
    recnum serial,
    wodistrict text,
    woschool text,
    wologin text,
    woapplication text,
    woparameter text,
    wovalue text,
    wolocked boolean
);

-- corestandards: columns that the code reads and writes
CREATE TABLE corestandards (
    recnum serial PRIMARY KEY,
    cscountry text,
    csstate text,
    csdotnot text,
    csguid text,
    cscontent text,
    csabdomain text,
    csdomain text,
    csabcluster text,
    cscluster text,
    csgrade text,
    csstandard text,
    csrevision text,
    csdescription text,
    csaddtext text
);

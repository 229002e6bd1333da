-- specialedtransmit: columns that the code reads and writes
CREATE TABLE specialedtransmit (
    recnum serial primary key,
    sifmsgid text,
    sifdate date,
    siftime text,
    sifsrcid text,
    siforigsrcid text,
    siforigmsgid text,
    sifstatus text,
    sifcat text,
    sifcode text,
    sifdesc text,
    blockid text,
    blockoccurnum text,
    errormsg text,
    ssn text,
    selname text,
    sefname text,
    semidname text,
    seresponsedate date
);

-- spedxmllog: columns that the code reads and writes
CREATE TABLE spedxmllog (
    recnum serial primary key,
    xluser text,
    xlsidno text,
    xlxmlid text,
    xlxmlsent text,
    xldatetime text,
    xltype text,
    xldistrict text,
    xlresult text
);

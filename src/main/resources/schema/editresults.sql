-- editresults: columns that the code reads and writes
CREATE TABLE editresults (
    recnum serial PRIMARY KEY,
    erdistrict text,
    erschool text,
    eryear text,
    ersidno text,
    erstname text,
    ergrade text,
    erage text,
    erdipoints text,
    eratpoints text,
    ergpa text,
    erstpoints text,
    erstatspoints text,
    errundate date,
    erenrcount text,
    erschcount text,
    ergr8count text,
    ergr9count text,
    ergr10count text,
    ergr11count text,
    ergr12count text
);

-- specialedaccommodations: columns that the code reads and writes
CREATE TABLE specialedaccommodations (
    recnum serial primary key,
    sadistrict text,
    sasidno text,
    sacategory text,
    saaccommodation text,
    satesting boolean,
    saclassroom boolean
);

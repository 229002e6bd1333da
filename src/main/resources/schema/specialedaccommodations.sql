-- specialedaccommodations: columns that the code reads and writes
CREATE TABLE specialedaccommodations (
    recnum serial primary key,
    sadistrict text,
    sasidno text,
    sacategory text,
    saaccommodation text,
    satesting boolean,
    saclassroom boolean,
    salname text,
    safname text,
    samidname text,
    sasuffix text,
    sassn text,
    sapapergrade38mathela boolean,
    sapapergrade38social boolean,
    sapapergrade38science boolean,
    sapapergrade312laa1 boolean,
    sapapergrade912laa2 boolean,
    saonlinegrade38mathela boolean,
    saonlinegrade38social boolean,
    saonlinegrade912eoc boolean
);

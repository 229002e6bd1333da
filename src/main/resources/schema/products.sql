-- products: columns that the code reads and writes
CREATE TABLE products (
    recnum serial PRIMARY KEY,
    prdistrict text,
    prname text,
    prstatus text,
    prproductid integer,
    prdescription text,
    prdatefrom date,
    prdateto date
);

-- question: columns that the code reads and writes
CREATE TABLE question (
    recnum serial,
    qudistrict text,
    quschool text,
    qustaffid text,
    quip text,
    qucode text,
    quanswer text,
    qucomments text,
    qucreatewho text,
    qucreatedate timestamp
);

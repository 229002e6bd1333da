-- assign_type: columns that the code reads and writes
CREATE TABLE assign_type (
    recnum serial PRIMARY KEY,
    district text,
    school text,
    year text,
    teacher_id text,
    teacher_name text,
    name text,
    grade_type text,
    max_default text,
    weight_default text,
    column_color text,
    camaxbonus text,
    ctuuid text,
    cauuid text,
    createdatetime timestamp,
    createby text,
    createip text,
    changedatetime timestamp,
    changeby text,
    changeip text
);

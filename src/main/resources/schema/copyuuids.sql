-- copyuuids: columns that the code reads and writes
CREATE TABLE copyuuids (
    copyolduuid text,
    copytouuid text
);

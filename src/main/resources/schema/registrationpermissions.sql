-- registrationpermissions: columns that the code reads and writes
CREATE TABLE registrationpermissions (recnum serial PRIMARY KEY, rgstudentuuid uuid, rgpermuuid text, rgvalue boolean);

-- registrationnutritionhousehold: columns that the code reads and writes
CREATE TABLE registrationnutritionhousehold (recnum serial PRIMARY KEY, rhuseruuid text, rhname text, rhearnings text, rhfrequency text, rhassistance text, rhassistancefrequency text, rhother text, rhotherfrequency text);

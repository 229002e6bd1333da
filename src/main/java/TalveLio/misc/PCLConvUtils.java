package TalveLio.misc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**Some Utility methods for converting databases
 * This class contains many time-saving methods to quickly 
 * allow a programmer to convert legacy database structures
 * into the new PAMS structure.<br>
 * For a Java program to run this class, it:
 *  - Must have a connection (con) set
 *  - Set the table name
 *  - Use the setLine(String) to set the new lines
 *  - Use the getData(int) to get the data from the line
 *  - And use this class's internal insert and value logic
 *      - Add any value to a field using the addStr method
 */

public class PCLConvUtils
{
    //internal use
    String line = "";
    /**
     * end and pos form the read cursor for getData(int). end moves before the slice is taken and
     * pos after it, so a normal read advances both by the same width. setLine and reset set both
     * back to 0.
     */
    int end = 0; int pos = 0;
    /**
     * insert and values grow separately. Each added field appends "name," to insert and "value,"
     * to values, and getInsertSql cuts the last comma off each. insert only gets its table and
     * opening parenthesis from setTable, so setTable must run before the first field is added.
     */
    String insert = "INSERT INTO "; String values = ") VALUES (";
        String ending = ")";
    String table = ""; //not SQL Injection safe
    
    //name data
    String
            lname = "",
            fname = "",
            midname = "",
            suffix = "";
    
    //phone numbers
    String
            area = "",
            number = "",
            ext = "",
            fullnumber = "";
    
    boolean showData = false;
    public boolean debug = false;
    
    //SQL connections
    PCLDataLink dlink = null;
    
    //Prepared Statement Data
    private PreparedStatement ps=null;
    private Vector psFields=null;

    Connection con = null;

    //backup path and files
    int bunumber = 0;
    
    /**Set the line for processing
     * @param line The line to process
     */
    public void setLine(String line)
    {
        // A new line starts reading at column 0.
        this.line = line;
        this.pos = 0;
        this.end = 0;
    }
    
    /**Get the last line
     * @return lastLine
     */
    public String getLine() { return this.line; }
    
    /**Show the data in the console
     * <br>This method shows or hides the data in the console that is
     * being processed
     * 
     * @param showData Whether the data should be shown
     */
    public void setShowData(boolean showData)
    {
        this.showData = showData;
    }
    
    /**Reset the internal insert query
     * This method resets the internal position and insert and value SQL 
     * used to generate a new line</br> After this method is called a new SQL 
     * query can be generated using the addStr methods to add to 
     * this query. To get this query the user should call the method 
     * getInsertSql.
     */
    public void reset()
    {
        // Unlike resetInsertSQL, this also rewinds the fixed-width cursor.
        this.end = 0;
        this.pos = 0;
        setTable(this.table);
        this.values = ") VALUES (";
    }
    
    /**Reset the INSERT/VALUES Section of the SQL Query
     * This method resets the insert and value SQL used to generate a new line</br> 
     * After this method is called a new SQL query can be generated using the 
     * addStr methods to add to this query. To get this 
     * query the user should call the method getInsertSql.
     */
    public void resetInsertSQL()
    {
        setTable(this.table);
        this.values = ") VALUES (";
    }

    /**Set the current position of the line data
     * This method sets the current position of the line being processed for
     * the reading of the fixed width table data.
     * @param pos The position to start the next read from
     */
    public void setPos(int pos)
    {
        this.pos = pos;
    }

    /**Set the current end of the line data
     * This method sets the current end position of the line being processed
     * for the reading of the fixed width table data.
     * @param end The end position to start the next read to
     */
    public void setEnd(int end)
    {
        this.end = end;
    }

    /**Set the backup number
     * This method sets the current backup numbers. This is to be used with
     * the backup number for a specific table. The backup number is not 
     * auto-incremented.
     * @param bunumber The backup number to set
     */
    public void setBUNumber(int bunumber)
    {
        // The number goes into the backup file name as is, so reusing a number names the same
        // file.
        this.bunumber = bunumber;
    }

    /**Backup data with a year
     * Backup files are saved with the following format
     *    database.table.backupX.year.out
     * 
     * @param db The database name to backup
     * @param table The table to backup
     * @param path the path to save the backup file
     * @param year the year of the backup file
     */
    public void backup(String db, String table, String path, String year)
    {
        String where = "";

        try
        {
            System.out.print("Generating "+table+" backup #"+bunumber+"...");
            // Adds the separator before the file name. With path "/bk", db "sis", table "stu",
            // backup number 2 and year "0809", the dump is written to
            // /bk/sis.stu.backup2.0809.out.
            if(!path.endsWith("/")) path += "/";
            String cmd = "pg_dump "+db+"  --column-inserts -a -U postgres -h dbhost.example -v "+
                "-f "+path+db+"."+table+".backup"+bunumber+"."+year+".out -t "+table;
            // Runtime.exec(String) splits the command on whitespace, so db, table and path must
            // not contain spaces.
            Process proc = Runtime.getRuntime().exec(cmd);
            int wait = proc.waitFor();
            // A non-zero exit only prints a message. The method returns normally either way and
            // still prints done.
            if(wait != 0) //zero is okay
            {
                System.out.println("Error backing up student data!");
            }
            System.out.println("done");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**Backup the table by name without a year
     * Backup files are saved with the following format
     *    database.table.backupX.out
     * The backup files are created using 'pg_dump'.
     * 
     * @param db database that has the table to be backed up
     * @param table table to be backed up
     * @param path the path where the backup file should be put
     */
    public void backup(String db, String table, String path)
    {
        String where = "";

        try
        {
            System.out.print("Generating "+table+" backup #"+bunumber+"...");
            if(!path.endsWith("/")) path += "/";
            // Same as the version with a year, but the file name has no year part, e.g.
            // /bk/sis.stu.backup2.out.
            String cmd = "pg_dump "+db+"  --column-inserts -a -U postgres -h dbhost.example -v "+
                "-f "+path+db+"."+table+".backup"+bunumber+".out -t "+table;

            Process proc = Runtime.getRuntime().exec(cmd);
            int wait = proc.waitFor();
            if(wait != 0) //zero is okay
            {
                    System.out.println("Error backing up student data!");
            }
            System.out.println("done");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**Process a phone number
     * @param phone The phone number to process
     */
    public void processPhone(String phone)
    {
        //clear numbers
        area = ""; number = ""; fullnumber = ""; ext = "";
        
        //replace any de-limiters
        phone = phone.replace('.', ' ');
        // Dots, parentheses and dashes become spaces, and then all spaces are removed, so "(555)
        // 123-4567" becomes "5551234567". phone must not be null.
        phone = phone.replace('(', ' ');
        phone = phone.replace(')', ' ');
        phone = phone.replace('-', ' ');
        phone = phone.replaceAll(" ","");

        //look for an ext
        int extpos = phone.indexOf("EXT");
        // Only the upper-case marker EXT is recognized. Everything after it, to the end of the
        // string, becomes the extension.
        if (extpos >= 0)
        {
            ext = phone.substring(extpos + 3, phone.length());
        }

        // Only the extension at the end is cut off, so its digits stay in the main number. With no
        // extension, ext is empty and phone is unchanged.
        phone = phone.substring(0, phone.length() - ext.length());    //get rid of the ext
        phone = phone.replaceAll("EXT", "");     //get rid of EXT
        // Exactly 7 digits is a local number without area code. Exactly 10 digits splits as 3 + 7,
        // e.g. "5551234567" gives area "555" and number "1234567". Any other length goes into
        // fullnumber only, leaving area and number empty.
        if (phone.length() == 7)
        {
            area = "";
            number = phone;
        }
        else if (phone.length() == 10)
        {
            area = phone.substring(0, 3);
            number = phone.substring(3, phone.length());
        }
        else
        {
            fullnumber = phone;
        }
    }

    /**get the area code
     * @return area The area code from the process method
     */
    public String getProcessArea() { return area.trim(); }

    /**get the phone number
     * @return number The phone number
     */
    public String getProcessNumber() { return number.trim();}

    /**get the extension
     * @return ext The extention from the process method
     */
    public String getProcessExt() { return ext.trim();}
    
    /**get the full number
     * @return the full phone number
     */    
    public String getProcessFullNumber() { return fullnumber;}

    /**Split a full name into first, middle, last name and suffix
     * A name in the format "lname, fname" is turned around first.
     * @param fullname The full name to process
     */
    public void processName(String fullname)
    {
        //clear
        lname = ""; fname = ""; suffix = ""; midname = "";
        // null is treated as an empty name, which leaves all four parts empty.
        fullname = fullname != null ? fullname.trim() : "";

        // Suffixes written after a comma are joined to the name first, so the comma test below
        // does not take them for a "last, first" separator. The ", II" rule already turns ", III"
        // into " III", so the later rules find nothing to change and the result is the same.
        if(fullname.contains(", JR"))    fullname = fullname.replaceAll(", JR"," JR");
        if(fullname.contains(", SR"))    fullname = fullname.replaceAll(", SR"," SR");
        if(fullname.contains(", II"))    fullname = fullname.replaceAll(", II"," II");
        if(fullname.contains(", III"))    fullname = fullname.replaceAll(", III"," III");
        if(fullname.contains(", IV"))    fullname = fullname.replaceAll(", IV"," IV");
        if(fullname.contains(", V"))    fullname = fullname.replaceAll(", V"," V");
        if(fullname.contains(", VI"))   fullname = fullname.replaceAll(", VI"," VI");

        // A name starting with LIVES WITH is dropped entirely and yields four empty parts.
        if(fullname.startsWith("LIVES WITH"))
            fullname = "";

        //okay general crap here
        fullname = fullname.replace('.',' ');
        fullname = fullname.replaceAll("- STEPMOTHER","");
        fullname = fullname.replace("(DECEASED)","");
        fullname = fullname.replace("(FOSTERPARENT)","");
        fullname = fullname.replace("( SOCIAL WORKER)","");
        fullname = fullname.replaceAll("&","");
        fullname = fullname.replaceAll("  "," ");

        // A comma means "last, first". The helper swaps the halves and calls back into this
        // method. Each pass removes one comma, so the recursion ends.
        if(fullname.indexOf(",") >= 0)
        {
            processName(fullname, true);
        }
        else
        {
            PCLPamsTokenizer pt = new PCLPamsTokenizer(fullname," ");
            // These are separate if statements, not else-if. Each test reads countTokens again
            // after the nextToken calls of an earlier branch.
            if(pt.countTokens() == 1)
            {
                fname = pt.nextToken();
                lname = pt.nextToken(); //this will not error
            }

            if(pt.countTokens() == 2)
            {
                fname = pt.nextToken();
                midname = pt.nextToken();
                lname = pt.nextToken(); //this will not error

                //check to see if it really is a middle name
                if(lname.equals("SR") || lname.equals("JR") ||
                        lname.equals("II") || lname.equals("III") ||
                        lname.equals("IV") || lname.equals("V") ||
                        lname.equals("VI") || lname.equals("VII") ||
                        lname.equals("VIII") )
                {
                    // A generational suffix in the last-name slot moves to suffix, and the middle
                    // token becomes the last name.
                    suffix = lname;
                    lname = midname;
                    midname = "";
                }
            }

            if(pt.countTokens() == 3)   //fname, middle, lname and maybe suffix
            {
                fname = pt.nextToken();
                midname = pt.nextToken();
                lname = pt.nextToken(); //to error
                suffix = pt.nextToken();

                //check to see if it really is a suffix name
                if(lname.equals("SR") || lname.equals("JR") ||
                        lname.equals("II") || lname.equals("III") ||
                        lname.equals("IV") || lname.equals("V") ||
                        lname.equals("VI") || lname.equals("VII") ||
                        lname.equals("VIII") )
                {
                    // When the third token is a known suffix, it swaps with the fourth, so the
                    // fourth token becomes the last name.
                    String hold = lname;
                    lname = suffix;
                    suffix = hold;
                }
            }

            // A fourth token that is not a known suffix replaces the last name, and the third
            // token read is dropped.
            if(!suffix.equals("") && !suffix.equals("SR") && !suffix.equals("JR") &&
                !suffix.equals("II") && !suffix.equals("III") && !suffix.equals("IV") &&
                !suffix.equals("V") && !suffix.equals("VI") && !suffix.equals("VII") &&
                !suffix.equals("VIII") )
            {
                if(debug)
                {
                    System.out.println("Bad suffix");
                    System.out.println("lname = "+lname);
                    System.out.println("fname = "+fname);
                    System.out.println("midname = "+midname);
                    System.out.println("suffix = "+suffix);
                }                
                //maybe it's not a suffix, but really one last name
                lname = suffix; suffix = "";                    
            }

        }
        
    }

    /**
     * Splits at the first comma only and rebuilds "first last". The blank after the comma is
     * trimmed on re-entry, so "SMITH, JOHN" becomes "JOHN SMITH". fullname must contain a comma,
     * or substring throws.
     */
    private void processName(String fullname, boolean backwards)
    {
        int commaindex = fullname.indexOf(",");
        String lname = fullname.substring(0,commaindex);
        String fname = fullname.substring(commaindex+1,fullname.length());
        
        fullname = fname + " " + lname;
        processName(fullname);
    }
    
    /**get the last name
     * @return lname The last name after
     *              being processed
     */
    public String getProcessLname() { return lname; }

    /**get the first name
     * @return fname The first name after
     *              being processed
     */
    public String getProcessFname() { return fname; }

    /**get the suffix
     * @return suffix The suffix after
     *              being processed
     */
    public String getProcessSuffix() { return suffix; }

    /**get the middle name
     * @return midname The middle name after
     *              being processed
     */
    public String getProcessMidname() { return midname; }

    /*
     * Fixed Table Methods
     */

    /**Gets the data from the string
     * This method gets the data from the string using fixed position width
     * tables. The method also cleans any apostrophes from the data.
     *
     * @param length The length of the data to return
     * @return the string of data from the line of length long
     */
    public String getData(int length)
    {
        String data = "";

        try
        {
        // If the slice throws because the line is shorter than end, the exception is swallowed and
        // an empty string is returned. end has moved by length but pos has not, so later reads on
        // the same line start at the old pos and run to the new end.
        end += length;

        // Example: with the line "ABC  DEF", getData(5) returns "ABC" and leaves pos and end at 5;
        // a following getData(3) returns "DEF".
        data = line.substring(pos, end);
        // Cleaning happens after slicing, so field widths always count the raw characters of the
        // line, including apostrophes and commas.
        data = data.replaceAll("'", "`");
        data = data.replaceAll(",", "");  //get rid of any comma
        pos += length;

        // Printed before upper-casing and trimming, so the console shows the raw field.
        if(showData) System.out.print(data + ":");

        data = data.toUpperCase();
            data = data.trim();
        }
        catch(Exception e)
        {
        }

        return data;
    }

    /**Gets the data from the string
     * This method gets the data from the string using fixed position width
     * tables. The method also cleans any apostrophes from the data.
     *
     * @param length The length of the data to return
     * @param trim Whether to trim the data or not
     * @return the string of data from the line of length long
     */
    public String getData(int length, boolean trim)
    {
        String data = "";

        try
        {
        end += length;

        data = line.substring(pos, end);
        data = data.replaceAll("'", "`");
        data = data.replaceAll(",", "");  //get rid of any comma

        pos += length;

        if(showData) System.out.print(data + ":");

        data = data.toUpperCase();
        if(trim) data = data.trim();
        }
        catch(Exception e)
        {
        }

        return data;
    }
    
    /** Cleans data and preps it SQL
     * @param data The data to clean
     * @return a clean SQL query element
     */
    public String prepSql(String data)
    {
        if(data == null) { data = ""; }
        data = data.trim();
        // Blank or null input becomes the unquoted word null, so the result can be placed into SQL
        // as is. Anything else is quoted: O'NEIL becomes 'O''NEIL'.
        if(data.equals("")) data = "null";
        else data = quoteLiteral(data);
        return data;
    }

    /**Quotes a value as an SQL string literal
     * @param data The value to quote
     * @return The value in single quotes with embedded quotes doubled
     */
    private String quoteLiteral(String data)
    {
        return "'" + data.replace("'", "''") + "'";
    }

    /**Get data using xml-like elements
     * This method finds an xml-like element and parses it (gets rid of
     * the ; character and quotes "..." before returning the data
     *
     * @param element The element to look for
     * @return The data within the quotes
     */
    public String getData(String element)
    {
        String data = "";

        //find the normal data elements
        int length = element.length();
        // The test looks for element anywhere in the line, not for element=. The value is taken
        // from the first occurrence of element=.
        if(this.line.indexOf(element)>=0)
        {
            // Expects element="value" in the line. pos ends on the '=', pos + 1 is the opening
            // quote and pos + 2 the first character of the value. With the line name="BOB;" and
            // element name, the result is "BOB". These locals shadow the cursor fields, so the
            // fixed-width read position is untouched.
            int pos = this.line.indexOf(element+"=");
            pos=pos+length;

            int end = line.indexOf("\"",pos+2);

            data = line.substring(pos+2,end);
            data = data.replaceAll(";","");
        }
        return data;
    }

    /**Sets the table name
     * This method sets the new table for us when we create an insert statement
     * @param table The name of the table (not SQL injection safe)
     */
    public void setTable(String table)
    {
        this.table = table;
        // Rebuilding insert drops every field added so far. values is not touched here, which is
        // why reset and resetInsertSQL clear it as well.
        insert = "INSERT INTO " + table + " (";
    }
        
    /**Trims the data to the field length
     * This method trims the data to the length in question.
     * 
     * @param data The data to trim
     * @param length The length to trim the data to
     * @return The data trimmed.
     */
    public String trimData(String data, int length)
    {
        if(data == null) { data = ""; }
        data = data.trim();
        // Whitespace is trimmed before cutting, so only the kept text counts: ("  ABCDEF ", 3)
        // gives "ABC". A negative length throws.
        if(data.length() > length) data = data.substring(0,length);
        return data;
    }
    
    /**Clean and fix the data using moderate corrections
     * @param data The data to clean
     * @return clean A clean string safe for SQL injection
     */
    public String fixData(String data)
    {
        if(data == null) { data = ""; }
        data = data.replaceAll("'","`");
        data = data.replace('\\',' ');
        data = data.replaceAll("\"","");
        data = data.trim();
            data = data.toUpperCase();

        if(debug) System.out.print(data + "|");
        return data;
    }

    /**Clean and fix the data using moderate corrections
     * @param data The data to clean
     * @return clean A clean string safe for SQL injection
     */
    public String scrub(String data)
    {
        String clean = "";
        if(data == null) { data = ""; }

        data = data.replace('\\',' ');
        data = data.trim();            
        data = data.replaceAll("\"","");
        data = data.replace("|","");
        data = data.replaceAll("'","`");
        
        data = StringUtil.scrub(data); //we need to first get rid of just the null characters

        data = data.trim();
        //check if it's the word null and parse it out
        if(data.equals("NULL")) data = "";
        data = data.toUpperCase();

        //this next operation will parse out any conversion character such as \\0 = null
        String newdata = "";
        char[] chars = data.toCharArray();
        for(int index=0;index<chars.length;index++)
        {
            int value = (int)chars[index];
            // Only line feed (10) and printable ASCII 32 to 126 are kept. Tabs, carriage returns,
            // other control characters and every non-ASCII character, such as accented letters,
            // are dropped without replacement.
            if(value == 10) //new line characters
            {
                newdata += chars[index];
            }
            else if((value<32) || (value>126))
            {
                //do nothing
                int output = 0;
            }
            else
            {
                newdata += chars[index];
            }
        }

        clean = newdata;
        return clean;
    }

    /**Clean and fix the data using serious corrections (NO DATA!)<br>
     * This method cleans data in the event that integers, dates, and similar
     * data types are in a string data type in the source DB. This method
     * will parse out any non-readable characters in the file.
     *
     * @param data The data to clean
     * @return clean The upper case data without non-readable characters
     */
    public String cleanData(String data)
    {
        //clean should never be null because method will return an empty string
        String clean = "";
        if(data == null) { data = ""; }

        data = data.toUpperCase();

        //this next operation will parse out any conversion character such as \\0 = null
        String newdata = "";
        char[] chars = data.toCharArray();
        for(int index=0;index<chars.length;index++)
        {
            int value = (int)chars[index];
            // Same filter as scrub, but without trimming or the NULL check, and the input is
            // upper-cased first.
            if(value == 10) //new line characters
            {
                newdata += chars[index];
            }
            else if((value<32) || (value>126))
            {
                //do nothing
                int output = 0;
            }
            else
            {
                newdata += chars[index];
            }
        }

        clean = newdata;
        return clean;
    }

    /*
     * Insert Query String Functions
     */

    /** Adds any string to the insert statement
     * This method adds the string to the insert statement by adding
     * the element to the string and the data contained therein to
     * the values string
     * @param data The data string
     * @param element The element name
     */
    public void addStr(String data, String element)
    {
        if(data == null) { data = ""; }
        // The text NULL in any letter case is treated as empty and so becomes SQL null, except for
        // the stfname column.
        if(data.toUpperCase().equals("NULL")) data = "";
        addStr(data, element, false);
    }

    /**Adds any boolean value to the insert or update statement
     * @param data The data string
     * @param element The element name
     */
    public void addStr(boolean data, String element)
    {
        // The flag is stored as the quoted text 'true' or 'false'.
        String flag = Boolean.toString(data);
        addStr(flag, element, false);
    }

    /** Adds any string to the insert statement
     * This method adds the string to the insert statement by adding
     * the element to the string and the data contained therein to
     * the values string
     * @param data The data string
     * @param element The element name
     * @param nozeros Don't add the element if the value is zeros...instead
     *                  add an empty string. This should only be used for
     *                  char and textual fields.
     */
    public void addStr(String data, String element, boolean nozeros)
    {
        if(data == null) { data = ""; }
        if(nozeros)
        {
            // Strings made only of zeros, such as "0000", are treated as empty and so end up as
            // SQL null below.
            if(checkFor0s(data)) data = "";
        }
        insert += element + ",";
        if(data != null)
        {
            data = data.trim();
            data = quoteLiteral(data);
        }

        // The value is already quoted here, so an empty input shows up as the two-character
        // literal ''. It is then written as the bare word null so the column gets SQL NULL; only
        // the stfname column keeps the empty string. Example: setTable("stu"), addStr("BOB","fn"),
        // addStr("","ln") gives INSERT INTO stu (fn,ln) VALUES ('BOB',null).
        if(!element.equals("stfname"))
            if(data.equals("''")) data = null;    //be careful!!! this is CRITICAL
        values += data + ",";
    }

    /** Adds any string to the insert statement
     * This method adds the string to the insert statement by adding
     * the element to the string and the data contained therein to
     * the values string
     * @param data The data string
     * @param element The element name
     * @param length The size of the data field to put this in
     */
    public void addStr(String data, String element, int length)
    {
        if(data == null) { data = ""; }
        // The cut happens before trimming, so leading blanks count toward length: ("  AB", 3)
        // keeps "  A" and stores 'A'.
        if(data.length() > length)
        {
            if(debug) System.out.println("Data: "+data+" too long for field: "+element+"...trimming.");
            data = data.substring(0,length);
        }
        insert += element + ",";
        if(data != null)
        {
            data = data.trim();
            data = quoteLiteral(data);
        }

        if(!element.equals("stfname"))
            if(data.equals("''")) data = null;    //be careful!!! this is CRITICAL
        values += data + ",";
    }

    /**Sets the Prepared Statement Query (does the insert field)
     * @param fields A vector of the fields to fill in the query for
     */
    public void setPSQuery(Vector fields)
    {
        try
        {
            // Field order fixes parameter numbers: the field at index i is bound to placeholder i
            // + 1. The fields are appended to whatever insert and values already hold, so setTable
            // or resetInsertSQL should run first. On failure only a message is printed and ps
            // keeps its previous value.
            this.psFields = fields;
            if(this.psFields == null)
                this.psFields = new Vector();
            for(int i=0; i<this.psFields.size(); i++)
            {
                this.insert += this.psFields.get(i).toString()+",";
                this.values += "?,";
            }
            // Prepared on the raw connection, so setConnection must have run first.
            this.ps = getConnection().prepareStatement(this.getInsertSql());
        }
        catch(Exception e)
        {
            System.err.println("PCLConvUtils - setPSQuery: "+e.toString());
        }
    }

    /**Sets the parameter on the Prepared Statement for this SQL call
     * @param value The value of the field to add to the query
     * @param field The field to insert into in the query
     * @param maxlength The maximim length of the field to use
     */
    public void setParamPS(String value, String field, int maxlength)
    {
        try
        {
            if((value != null) && (value.length() > maxlength))
            {
                // A maxlength of 0 or less means no limit.
                if(maxlength > 0)   //make sure it's not the default
                    value = value.substring(0, maxlength);
            }
            this.setParamPS(value, field);
        }
        catch(Exception e)
        {
            System.err.println("VistaAtndConv - setParamPS1: "+e.toString());
        }

    }

    /**Sets the parameter on the Prepared Statement for this SQL call
     * @param data The value of the field to add to the query
     * @param field The field to insert into in the query
     */
    public void setParamPS(Object data, String field)
    {
        try
        {
            // If recnum is in the field list, its placeholder is left unbound by this method.
            if(!field.equals("recnum")) //recnum is never set here
            {
                // indexOf gives -1 for an unknown field, so an index of 0 marks it missing; JDBC
                // parameters start at 1.
                int index = this.psFields.indexOf(field) + 1;
                if(index >= 1)
                {
                    if(data instanceof String)
                    {
                        // An empty string is stored as SQL NULL.
                        if((data != null) && (data.toString().isEmpty()))
                            data = null;
                        this.ps.setString(index, (data == null)?null:(String)data);
                    }
                    else if(data instanceof java.sql.Timestamp)
                    {
                        // Timestamp is tested before java.util.Date because it is a subclass of
                        // it; reversing the order would cut timestamps to a date.
                        this.ps.setTimestamp(index, (data == null)?null:
                                (java.sql.Timestamp)data);
                    }
                    else if(data instanceof java.util.Date)
                    {
                        // Any other java.util.Date is cut to its date part when bound as
                        // java.sql.Date.
                        java.sql.Date date = new java.sql.Date(((java.util.Date)data).getTime());
                        this.ps.setDate(index, date);
                    }
                    else if(data instanceof java.sql.Date)
                    {
                        this.ps.setDate(index, (data == null)?null:
                                (java.sql.Date)data);
                    }
                    else if(data instanceof java.lang.Boolean)
                    {
                        this.ps.setBoolean(index, (data == null)?null:
                            (java.lang.Boolean)data);
                    }
                    else if(data instanceof java.lang.Integer)
                    {
                        // An Integer of 0 is stored as SQL NULL, not as 0.
                        if((data != null) && ((Integer)data == 0))
                            this.ps.setNull(index, java.sql.Types.INTEGER);
                        else
                            this.ps.setInt(index, (data == null)?
                                null: (java.lang.Integer)data);
                    }
                    else if(data instanceof java.lang.Double)
                    {
                        this.ps.setDouble(index, (data == null)?
                            null: (java.lang.Double)data);
                    }
                    else if(data == null)
                    {
                        // null never matches instanceof, so only null reaches this branch. A value
                        // of any other type, such as Long, leaves its parameter unset.
                        this.ps.setObject(index, null);
                    }
                }
                else
                    System.err.println("PCLConvUtils - setParamPS: Could not find insert field '"+field+"'");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.err.println("PCLConvUtils - setParamPS2: "+e.toString());
        }
    }

    public PreparedStatement getPS()
    {
        return this.ps;
    }

    /**Get the insert sql statement
     * @return The built insert sql statement
     */
    public String getInsertSql()
    {
        // Drops the trailing comma from each part. Expects at least one field since setTable; with
        // none, the opening parenthesis is cut instead.
        String insertP = insert.substring(0, insert.length()-1);
        String valuesP = values.substring(0, values.length()-1);
        String insertSql = insertP + valuesP + ")";
        return insertSql;
    }

    /**Reformat a date string to MM/dd/yyyy
     * @param date The date to reformat
     * @param format The format the date is given in
     * @return The date as MM/dd/yyyy, or an empty string if it could not be parsed
     */
    public String formatDate(String date, String format)
    {
        String newDate = "";
        Date tempDate = new Date();
        // A bad format pattern throws here, outside the try. Parse failures inside the try return
        // an empty string. SimpleDateFormat parses leniently by default, so out-of-range parts
        // roll over. Example: ("20080701", "yyyyMMdd") gives "07/01/2008".
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        SimpleDateFormat newdf = new SimpleDateFormat("MM/dd/yyyy");
        try
        {
            tempDate = sdf.parse(date);
            newDate = newdf.format(tempDate);
        }
        catch(Exception e)
        {
            System.out.println("          PCLConvUtils - Error while parsing ("+date+"): "+e.toString());
        }
        return newDate;
    }

    /**Checks to see if the string is a zeroed string
     * @param data The data to check for zeros
     * @return true if data is zeros
     */
    private boolean checkFor0s(String data)
    {
        String testData = "";
        // Builds a string of zeros as long as data and compares them: "000" gives true, "0 0"
        // false, and an empty string true.
        for(int i=0;i<data.length();i++)
            testData = "0"+testData;
        if(testData.equals(data)) return true;
        return false;
    }

    /**Sets the internal DB connection to be used for this class */
    public void setConnection(String ip, String dbname)
    {
        try
        {
            Class.forName("org.postgresql.Driver");
            // ip goes where the host goes in the URL, so a port can be given as host:port. If
            // connecting fails, the error is only printed and con and dlink keep their previous
            // values.
            String url = "jdbc:postgresql://"+ip+"/"+dbname;
        
            this.con = DriverManager.getConnection(url, System.getProperty("talvelio.db.user", "postgres"), System.getProperty("talvelio.db.password", "DB_PASSWORD_PLACEHOLDER"));        
            this.dlink = new PCLDataLink(this.con);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
    }

    /**Sets the internal DB connection to be used for this class */
    public void setConnection(Connection con)
    {
        try
        {
            this.con = con;
            // The data link reads driver and server versions when it is created, so it needs a
            // live connection.
            this.dlink = new PCLDataLink(this.con);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**Fixe a string to be correct to use in UPDATE and DELETE statements
     * @param data The data to correct
     * @param length The max length the data cannot exceed
     * @return A fixed string
     */
    public String fixSaveStr(String data, int length)
    {
        if(data == null) { return "null";  }
        data = data.trim();
        // Null or blank input becomes the unquoted word null. Quoting comes after the cut, so
        // doubled quotes do not count toward length: ("O'NEIL", 3) gives 'O''N'.
        if(data.equals("")) return "null";
        if(data.length() > length)
        {
            data = data.substring(0,length);
        }
        data = quoteLiteral(data);
        return data;
    }

    /**Clear the table
     * Performs a truncate table table
     */
    public void truncate()
    {
        try
        {
            // Uses the table from setTable, and needs dlink, which only setConnection creates.
            this.dlink.execute("truncate "+this.table);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**Get the dlink
     * Gets the PCLDataLink that is set up and used by the method in the
     * PCLConvUtils and actual program using the PCLConvUtils
     * @return The PCLDataLink used
     */
    public PCLDataLink getDlink()
    {
        return this.dlink;
    }

    /**Get the current connection
     * Gets the Connection used by the PCLConvUtils method
     * @return The curret Connection
     */
    public Connection getConnection()
    {
        return this.con;
    }

    /**Set whether to debug messages to the console
     * @param debug Whether to sent debug messages
     */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public boolean getDebug()
    {
        return this.debug;
    }

    /**
     * This method calculates the School Year from a date
     * <br>
     *  School year (PAMS school year) is calculated beginning July 1st
     *  School year 0809 began on 07/01/08 and ends on 06/30/09
     * </br>
     * @param date The original date in a YYYYMMDD format
     * @return The calculated PAMs school year
     */
    public String calcYear(String date)
    {
        // Dashes are removed first, so both YYYYMMDD and YYYY-MM-DD are accepted. Input shorter
        // than 8 characters after that, or a non-digit year or month, throws.
        String year = "9999";
        date = date.replaceAll("-","");

        String testYear = date.substring(0,4);
        String testMon = date.substring(4,6);
        String testDay = date.substring(6,8);
        int tmon = Integer.parseInt(testMon);
        int tyear = Integer.parseInt(testYear);

        // From July on, the school year is this year's two digits followed by next year's.
        // 20080915 gives "0809", and 19991201 gives "9900" because 100 is cut to "00".
        if(tmon >= 7)
        {
            String styear = testYear.substring(2,4);
            int yearadd = Integer.parseInt(styear);
            yearadd++;
            String edyear = Integer.toString(yearadd);
            if(yearadd >= 100) edyear = edyear.substring(1,3);
            // Pads a one-digit year, e.g. 08 + 1 = 9 becomes "09".
            if(edyear.length() < 2) edyear = "0" + edyear;
            year = styear + edyear;
        }
        else if(tmon < 7)
        {
            // Before July, the school year is last year's two digits followed by this year's.
            // 20090315 gives "0809", and 20000301 gives "9900" because -1 wraps to 99.
            String styear = testYear.substring(2,4);
            int yearadd = Integer.parseInt(styear);
            yearadd--;
            String edyear = Integer.toString(yearadd);
            if(yearadd < 0)
            {
                yearadd = 100 + yearadd;
                edyear = Integer.toString(yearadd);
            }
            while(edyear.length() < 2) edyear = "0" + edyear;

            year = edyear + styear;
        }
        return year;
    }

    /**
     * This method calculates the School Year from a date
     * <br>
     *  School year calculation starting July 1st
     *  School year 0809 began on 07/01/08 and ends on 06/30/09
     * </br>
     * @param testdate The original java.util.Date format date
     * @return The calculated PAMs school year
     */
    public String calcYear(Date testdate)
    {
        // Formatting uses the default time zone, so the calendar day of testdate is taken in that
        // zone.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");

        String date = sdf.format(testdate);
        String year = calcYear(date);

        return year;
    }

}

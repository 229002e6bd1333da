/*
 * Keeps a sitecodes database table in line with a comma-separated site list in commtxt/site.txt.
 * On construction it compares the first line of txt/grSchSiteEditor.txt with the current byte
 * length of site.txt, and it reloads the list only when the two differ. The reload reads the file
 * line by line and turns each line into fourteen values, one of them a space-separated grade
 * configuration. It inserts a row for any school not yet in the table and sets the routing code
 * where the stored one is missing. All queries run on the connection behind the Statement given to
 * the constructor, and errors are printed rather than thrown.
 */
package TalveLio.sis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All work starts in the constructor and no other method is public, so a caller only creates an
 * instance to trigger the check and any reload.
 */
public class sitecodes
{
    /**
     * Supplies the connection, result-set type and concurrency used by every query; it must belong
     * to an open connection before construction.
     */
    private Statement stmt    = null;
    /**
     * Shared line buffer, recreated before each read pass and reset after each line, so each loop
     * test measures a single line.
     */
    private StringBuffer captureFile;
   
    /**
     * Runs the version check and any reload synchronously, so the constructor returns only after
     * the table work is done.
     */
    public sitecodes(Statement statement)
    {
        this.stmt = statement;
        chk_fileVersion();
    }
    
    /**
     * Compares the values as strings: the stored text against the decimal byte count. For example,
     * a 48213-byte site.txt yields "48213", and a reload happens unless the stored first line,
     * trimmed, is exactly that.
     */
    private void chk_fileVersion()
    {
        String oldVersion = "", newVersion = "";
        try
        {
            captureFile = new StringBuffer();
            // A missing version file leaves oldVersion empty, so any existing site.txt then
            // differs from it and triggers a reload.
            File defaultFile = new File("txt/grSchSiteEditor.txt");
            if(defaultFile.exists())
            {
                FileReader fileReader = new FileReader(defaultFile);
                BufferedReader reader = new BufferedReader(fileReader);   
                // For an empty file readLine returns null, and StringBuffer appends that as the
                // four letters "null", hence the check below.
                captureFile.append(reader.readLine());
                oldVersion =  String.valueOf(captureFile).trim();
                if(oldVersion.equals("null")) oldVersion = "";
                fileReader.close();
                reader.close();
            }
                
            //determine size of new file
            File newFile = new File("commtxt/site.txt");
            // A missing site.txt leaves newVersion empty; if the stored version is also empty or
            // missing, the two match and no reload happens.
            if(newFile.exists())
            {
                newVersion = String.valueOf(newFile.length()).trim();
                if(newVersion.equals("null")) newVersion = "";
            }
        }
        catch(FileNotFoundException fnfe)
        {
            System.err.println(fnfe);
        }
        catch(IOException ex)
        {
            System.err.println(ex);
        }
        System.out.println("old file "+oldVersion);
        System.out.println("new file "+newVersion);
        // Read failures above are only printed, so whatever values were reached still go into this
        // comparison.
        if(!newVersion.equals(oldVersion)) update_sitecodes();
    }

    /**
     * Makes two passes over site.txt: the first counts the lines the second will process, and the
     * second parses and writes them. Each pass stops at the first line of ten characters or fewer,
     * so a blank or short line ends reading even if more lines follow.
     */
    private void update_sitecodes()
    {
        int totalcount = 0;
        try
        {
            captureFile = new StringBuffer();
            File defaultFile = new File("commtxt/site.txt");
            if(defaultFile.exists())
            {
                FileReader fileReader = new FileReader(defaultFile);
                BufferedReader reader = new BufferedReader(fileReader);
                // End of file also ends the loop, because a null line appends "null", which is
                // only four characters.
                while (captureFile.append(reader.readLine()).length() > 10)
                {
                    totalcount++;
                    captureFile = new StringBuffer();
                }		
                fileReader.close();
                reader.close();
            }
        }
        catch(FileNotFoundException fnfe)
        {
            System.err.println(fnfe);
        }
        catch(IOException ex)
        {
            System.err.println(ex);
        }


        int counter = 0;
        try
        {
            int lineNumber = 0;
            captureFile = new StringBuffer();
            File defaultFile = new File("commtxt/site.txt");
            if(defaultFile.exists())
            {
                FileReader fileReader = new FileReader(defaultFile);
                BufferedReader reader = new BufferedReader(fileReader);
                // Same stopping rule as the counting pass: a line of 10 characters or fewer, or
                // the end of file, ends processing.
                while (captureFile.append(reader.readLine()).length() > 10)
                {
                    lineNumber++;
                    Vector tokenV = new Vector();
                    // StringTokenizer returns no token for an empty field between two commas, so
                    // later values move one position left; a comma inside a value also splits it.
                    StringTokenizer tokenizer = new StringTokenizer(captureFile.toString(),",");
                    while(tokenizer.hasMoreTokens())
                    {
                        String tokenValue = String.valueOf(tokenizer.nextToken()).trim();
                        if(tokenValue.equals("null")) tokenValue = "";
                        tokenV.addElement(tokenValue);
                    }
                    // Pads to 29 entries so the fixed index reads below never go out of range; a
                    // line with only the 13 site fields gets 16 empty grade flags.
                    if(tokenV.size() < 29)
                    {
                        for(int i = tokenV.size();i<29;i++) tokenV.addElement("");
                    }
                    // Fields 0 to 12 hold the site columns in the order they are later inserted;
                    // each is trimmed, and a literal "null" becomes empty.
                    String parishCode = String.valueOf(tokenV.elementAt(0)).trim();
                    if(parishCode.equals("null")) parishCode = "";

                    String parishName = String.valueOf(tokenV.elementAt(1)).trim();
                    if(parishName.equals("null")) parishName = "";

                    String district = String.valueOf(tokenV.elementAt(2)).trim();
                    if(district.equals("null")) district = "";

                    String districtName = String.valueOf(tokenV.elementAt(3)).trim();
                    if(districtName.equals("null")) districtName = "";

                    String school = String.valueOf(tokenV.elementAt(4)).trim();
                    if(school.equals("null")) school = "";

                    String schoolName = String.valueOf(tokenV.elementAt(5)).trim();
                    if(schoolName.equals("null")) schoolName = "";

                    String address = String.valueOf(tokenV.elementAt(6)).trim();
                    if(address.equals("null")) address = "";

                    String city = String.valueOf(tokenV.elementAt(7)).trim();
                    if(city.equals("null")) city = "";

                    String zip = String.valueOf(tokenV.elementAt(8)).trim();
                    if(zip.equals("null")) zip = "";

                    String phone = String.valueOf(tokenV.elementAt(9)).trim();
                    if(phone.equals("null")) phone = "";

                    String email = String.valueOf(tokenV.elementAt(10)).trim();
                    if(email.equals("null")) email = "";

                    String act = String.valueOf(tokenV.elementAt(11)).trim();
                    if(act.equals("null")) act = "";

                    String route = String.valueOf(tokenV.elementAt(12)).trim();
                    if(route.equals("null")) route = "";

                    // Fields 13 to 28 are grade flags. A value of exactly "1" becomes that
                    // column's code, any other non-empty value is kept as written, and an empty
                    // one leaves that grade out.
                    String grade = "";
                    String grade1 = String.valueOf(tokenV.elementAt(13)).trim();
                    if(grade1.equals("null")) grade1 = "";
                    if(grade1.equals("1")) grade1 = "01";
                    
                    String grade2 = String.valueOf(tokenV.elementAt(14)).trim();
                    if(grade2.equals("null")) grade2 = "";
                    if(grade2.equals("1")) grade2 = "02";
                    
                    String grade3 = String.valueOf(tokenV.elementAt(15)).trim();
                    if(grade3.equals("null")) grade3 = "";
                    if(grade3.equals("1")) grade3 = "03";
                   
                    String grade4 = String.valueOf(tokenV.elementAt(16)).trim();
                    if(grade4.equals("null")) grade4 = "";
                    if(grade4.equals("1")) grade4 = "04";
                   
                    String grade5 = String.valueOf(tokenV.elementAt(17)).trim();
                    if(grade5.equals("null")) grade5 = "";
                    if(grade5.equals("1")) grade5 = "05";
                  
                    String grade6 = String.valueOf(tokenV.elementAt(18)).trim();
                    if(grade6.equals("null")) grade6 = "";
                    if(grade6.equals("1")) grade6 = "06";
                   
                    String grade7 = String.valueOf(tokenV.elementAt(19)).trim();
                    if(grade7.equals("null")) grade7 = "";
                    if(grade7.equals("1")) grade7 = "07";
                   
                    String grade8 = String.valueOf(tokenV.elementAt(20)).trim();
                    if(grade8.equals("null")) grade8 = "";
                    if(grade8.equals("1")) grade8 = "08";
                    
                    String grade9 = String.valueOf(tokenV.elementAt(21)).trim();
                    if(grade9.equals("null")) grade9 = "";
                    if(grade9.equals("1")) grade9 = "09";
                   
                    
                    String grade10 = String.valueOf(tokenV.elementAt(22)).trim();
                    if(grade10.equals("null")) grade10 = "";
                    if(grade10.equals("1")) grade10 = "10";
                   
                    
                    String grade11 = String.valueOf(tokenV.elementAt(23)).trim();
                    if(grade11.equals("null")) grade11 = "";
                    if(grade11.equals("1")) grade11 = "11";
                    
                    
                    String grade12 = String.valueOf(tokenV.elementAt(24)).trim();
                    if(grade12.equals("null")) grade12 = "";
                    if(grade12.equals("1")) grade12 = "12";
                   
                    // The last four flag columns map to 15, 20, 24 and 25 instead of continuing
                    // the sequence with 13 and 14.
                    String grade13 = String.valueOf(tokenV.elementAt(25)).trim();
                    if(grade13.equals("null")) grade13 = "";
                    if(grade13.equals("1")) grade13 = "15";
                    
                    String grade14 = String.valueOf(tokenV.elementAt(26)).trim();
                    if(grade14.equals("null")) grade14 = "";
                    if(grade14.equals("1")) grade14 = "20";
                   
                    
                    String grade15 = String.valueOf(tokenV.elementAt(27)).trim();
                    if(grade15.equals("null")) grade15 = "";
                    if(grade15.equals("1")) grade15 = "24";
                    
                    
                    String grade16 = String.valueOf(tokenV.elementAt(28)).trim();
                    if(grade16.equals("null")) grade16 = "";
                    if(grade16.equals("1")) grade16 = "25";
                   
                    
                    
                    // Joins non-empty codes with single spaces. For example, "1" in fields 13, 14
                    // and 25 gives "01 02 15". If field 13 is empty and fields 14 and 15 are "1",
                    // the result starts with a space: " 02 03".
                    if(!grade1.equals(""))grade = grade+grade1;

                    if(!grade2.equals(""))grade = grade+" "+grade2;

                    if(!grade3.equals(""))grade = grade+" "+grade3;

                    if(!grade4.equals(""))grade = grade+" "+grade4;

                    if(!grade5.equals(""))grade = grade+" "+grade5;
                    
                    if(!grade6.equals(""))grade = grade+" "+grade6;
                    
                    if(!grade7.equals(""))grade = grade+" "+grade7;
                    
                    if(!grade8.equals(""))grade = grade+" "+grade8;
                   
                    
                    if(!grade9.equals(""))grade = grade+" "+grade9;
                   
                    
                    if(!grade10.equals(""))grade = grade+" "+grade10;
                    
                    
                    if(!grade11.equals(""))grade = grade+" "+grade11;
                    
                    
                    if(!grade12.equals(""))grade = grade+" "+grade12;
                   
                    
                    if(!grade13.equals(""))grade = grade+" "+grade13;
                    
                    
                    if(!grade14.equals(""))grade = grade+" "+grade14;
                    
                    
                    if(!grade15.equals(""))grade = grade+" "+grade15;
                    
                    
                    if(!grade16.equals(""))grade = grade+" "+grade16;
                    
                    
                    // A school already in the table is never inserted again or overwritten from
                    // the file; only its routing code can change below.
                    if(!chck_sitecode(school))
                    {
                        Vector newRow = new Vector();
                        newRow.addElement(parishCode);
                        newRow.addElement(parishName);
                        newRow.addElement(district);
                        newRow.addElement(districtName);
                        newRow.addElement(school);
                        newRow.addElement(schoolName);
                        newRow.addElement(address);
                        newRow.addElement(city);
                        newRow.addElement(zip);
                        newRow.addElement(phone);
                        newRow.addElement(email);
                        newRow.addElement(act);
                        newRow.addElement(route);
                        newRow.addElement(grade);
                        insert_from_file(newRow);
                        counter++;
                    }
                    // Runs after the insert, so a newly inserted row, whose routing code is a
                    // non-null string, normally passes this check and is not updated.
                    if(!chck_routingcode(school))
                    {
                        Vector newRow = new Vector();
                        newRow.addElement(parishCode);
                        newRow.addElement(parishName);
                        newRow.addElement(district);
                        newRow.addElement(districtName);
                        newRow.addElement(school);
                        newRow.addElement(schoolName);
                        newRow.addElement(address);
                        newRow.addElement(city);
                        newRow.addElement(zip);
                        newRow.addElement(phone);
                        newRow.addElement(email);
                        newRow.addElement(act);
                        newRow.addElement(route);
                        newRow.addElement(grade);
                        update_from_file(newRow);
                    }
                    // Reset so the next readLine result is measured alone by the loop test.
                    captureFile = new StringBuffer();
                }
                fileReader.close();
                reader.close();
            }
        }
        catch(FileNotFoundException fnfe)
        {
            // An I/O error ends the pass; rows already inserted or updated stay in the table.
            System.err.println(fnfe);
        }
        catch(IOException ex)
        {
            System.err.println(ex);
        }
    }

    /**
     * Returns true only when a row with this school value exists; a database error is printed and
     * reported as absent, which leads the caller to attempt an insert.
     */
    private boolean chck_sitecode(String siteID)
    {
        boolean isPresent = false;
        String sql = "select school from sitecodes where school = ?";
        sql = sql +" limit 1";
        try
        {
            // Uses the Statement's result-set type and concurrency because first() below needs a
            // result set whose cursor can be positioned.
            PreparedStatement ps = stmt.getConnection().prepareStatement(sql, stmt.getResultSetType(), stmt.getResultSetConcurrency());
            ps.setString(1, siteID);
            ResultSet rs = ps.executeQuery();
            if(rs.first()) isPresent = true;
            rs.close();
            ps.close();
        }
        catch(SQLException sqle)
        {
            System.out.println("error at chk_sitecode "+sqle);
            isPresent = false;
        }
        return isPresent;
    }

    /**
     * Expects at least 14 elements in the order built by update_sitecodes, bound one-to-one to the
     * listed columns, so route lands in routingcode and grade in gradeconfig.
     */
    private void insert_from_file(Vector v)
    {
        String insert = "insert into sitecodes(siteparishcode,parishname,district,";
        insert = insert+"districtname,school,schoolname,address,city,zip,phone,primaryemail,";
        insert = insert+"actsite,routingcode,gradeconfig)";
        insert = insert+" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try
        {
            PreparedStatement ps = stmt.getConnection().prepareStatement(insert);
            // JDBC placeholders are numbered from 1, hence i+1; String.valueOf turns each element
            // into text.
            for(int i = 0; i < 14; i++) ps.setString(i+1, String.valueOf(v.elementAt(i)));
            ps.execute();
            ps.close();
        }
        catch(SQLException sqle)
        {
            // A failed insert is printed and the caller goes on with the same line's routing check
            // and then the next line.
            System.out.println("error at insert_from_file "+sqle);
        }
    }

    /**
     * Returns true only when at least one row exists for the school and none of its routing codes
     * is SQL NULL; no rows, any NULL or a database error all give false.
     */
    private boolean chck_routingcode(String siteID)
    {
        String sql = "select routingcode from sitecodes where school = ?";
        boolean hasRoute = false;
        
        // Try-with-resources closes the statement on every exit, including the early return, and
        // closing a statement also closes its open result set.
        try ( PreparedStatement ps = stmt.getConnection().prepareStatement( sql, stmt.getResultSetType(), stmt.getResultSetConcurrency() ) )
        {	
            ps.setString( 1, siteID );
            ResultSet rs = ps.executeQuery();
            if ( rs.first() )
            {
                // first() only tests whether there are rows; moving the cursor back lets the loop
                // visit the first row as well.
                rs.beforeFirst();
                while ( rs.next() )
                {
                    // String.valueOf turns a NULL column into the text "null", which the test
                    // below detects; a stored text value of "null" is treated the same way.
                    String route = String.valueOf( rs.getString( "routingcode" ) ).trim();
                    if ( route.equals( "null" ) ) 
                    {
                        return false;
                    }
                    else
                    {
                        hasRoute = true;
                    }
                }
            }
            
            return hasRoute;
        }
        catch( SQLException sqle )
        {
            System.out.println( "error at pams.grades.grSchSiteEditor.chck_routingcode" );
            sqle.printStackTrace();
            return hasRoute;
        }
    }
    /**
     * Sets routingcode from element 12 on every row whose school equals element 4, leaving the
     * other columns as they are.
     */
    private void update_from_file(Vector v)
    {
        String update = "update sitecodes set routingcode = ?";
        update = update +" where school = ?";
        try
        {
            PreparedStatement ps = stmt.getConnection().prepareStatement(update);
            // An empty route from the file is stored as an empty string, after which
            // chck_routingcode reports the school as routed.
            ps.setString(1, v.elementAt(12).toString());
            ps.setString(2, v.elementAt(4).toString());
            ps.execute();
            ps.close();
        }
        catch(SQLException sqle)
        {
            // A failed update is printed with its stack trace, and processing continues with the
            // next line.
            System.out.println("error at pams.stumaster.stumaster.update_from_file");
            sqle.printStackTrace();
        }
    }
}

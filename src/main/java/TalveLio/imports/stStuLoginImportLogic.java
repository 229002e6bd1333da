/*
 * Imports student logins from a CSV file into the stulogin table, one row per line, keyed by
 * district and a padded student number. Each line with at least three fields has its password
 * passed through seEncodeUtil.transString, then a lookup decides between updating the existing
 * login and inserting a new one. The two-argument constructor runs the import at once on a
 * caller-supplied PCLDataLink. The no-argument constructor, used by main, opens its own JDBC
 * connection, runs the import with a fixed file and district, then closes it.
 */
package TalveLio.imports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.security.seEncodeUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;

public class stStuLoginImportLogic
{
    /**
     * Opened and closed only by the no-argument path; the other constructor leaves it null and
     * works only through the caller's link.
     */
    private Connection con=null;
    private PCLDataLink _DLINK=null;
    private String DB="ebr";
    private String IP="dbhost.example";
    public stStuLoginImportLogic(HashMap param,PCLDataLink dlink)
    {
        this._DLINK=dlink;
     init(param);
    }


    /**
     * The connection must be opened before init because init queries through _DLINK, and
     * closeConnection runs once init returns, whether or not the import failed.
     */
    public stStuLoginImportLogic() //constructor
    {
    this.getConnection();
		HashMap param = new HashMap();
	param.put("filename","/docs/incoming/ebr/StudentLogins.csv");
	param.put("district","017");
	init(param);
	this.closeConnection();
    } //constructor


    private void init(HashMap param)
    {
        try
        {
        String filename="";
        String district="";
        String fileLine="";

            // A missing key yields null rather than "", so the equals checks below throw and the
            // outer catch ends the import with a stack trace; an empty value only prints a
            // message, after which FileReader fails.
            try { filename=(String)param.get("filename");} catch (Exception e) {;}
            try { district=(String)param.get("district");} catch (Exception e) {;}

            if (filename.equals(""))
                System.out.println("No File provided");

            if (district.equals(""))
                System.out.println("No District provided");

            FileReader fr=new FileReader(filename);
            BufferedReader br=new BufferedReader(fr);

            while ((fileLine=br.readLine())!=null)
            {
                if (fileLine.trim().equals(""))
                    continue;
                // Limit -1 keeps trailing empty fields, so "1234,jdoe," gives three fields with an
                // empty password instead of two fields and a skipped line.
                String[] stz=fileLine.split(",",-1);
                if (stz.length<3)
                    continue;

                String sidno=StringUtil.lPad(stz[0],7,'0');
                String user=stz[1];
                String pass=stz[2];
                // The value stored is the transString result, never the raw CSV field.
                String passEncode=seEncodeUtil.transString(_DLINK, pass, seEncodeUtil.ENCODE);

                String existSQL="select * from stulogin where sldistrict='"+sqlEscape(district)+"' and slsidno='"+sqlEscape(sidno)+"'";
                ResultSet eRS=_DLINK.executeQuery(existSQL);

                // Any row for this district and student number leads to the update branch; the
                // update touches only rows with slinactive false, so if every match is inactive
                // nothing changes and no insert is made.
                if (eRS.first())
                {
                String updateSQL="update stulogin set slusername='"+sqlEscape(user)+"',slpassword='"+sqlEscape(passEncode)+"' where sldistrict='"+sqlEscape(district)+"' and slsidno='"+sqlEscape(sidno)+"' and slinactive=false";
                _DLINK.execute(updateSQL);
                }
                else
                {
                // New rows always start active.
                String insertSQL = "insert into stulogin (sldistrict,slusername,slpassword,slsidno,slinactive) values ('"+
                                    sqlEscape(district)+"',"+
                                    "'"+sqlEscape(user)+"',"+
                                    "'"+sqlEscape(passEncode)+"',"+
                                    "'"+sqlEscape(sidno)+"',"+
                                    "false"+
                                    ")";
                _DLINK.execute(insertSQL);
                }

            } //end while...

        } //end try..
        catch (Exception e) { e.printStackTrace(); }
    } //end init...

    // doubles single quotes so values can sit inside SQL string literals
    private static String sqlEscape(String value)
    {
        // Null passes through unchanged; otherwise "O'Neil" becomes "O''Neil".
        if (value==null)
            return null;
        return value.replace("'","''");
    }

    private void getConnection()
    {
        try
        {
        Class.forName("org.postgresql.Driver");
        // The talvelio.db.url, talvelio.db.user and talvelio.db.password system properties
        // override the built-in defaults.
        String url = System.getProperty("talvelio.db.url", "jdbc:postgresql://"+IP+"/"+DB);
        
		this.con=DriverManager.getConnection(url,System.getProperty("talvelio.db.user", "postgres"),System.getProperty("talvelio.db.password", "DB_PASSWORD"));
        _DLINK=new PCLDataLink(con);
        }
        catch (Exception e) {e.printStackTrace();}

    } //end getConnection...

    private void closeConnection()
    {
		try 
		{
		// _DLINK is dropped first; if the connection never opened, the close call throws and the
		// exception is ignored.
		_DLINK=null;
		this.con.close();
		}
		catch (Exception e) {;}
    } //end closeConnection...

    public static void main (String[] args)
    {
    	new stStuLoginImportLogic();
    }

}

/*
 * Represents one row of the health log table, whose columns carry the "helog" prefix. The loading
 * constructor reads a row by recnum through the superclass, names it after its user column and
 * fills a blank change date with a placeholder. UpdateHealthLog and Save hand the work to the
 * superclass with the prefix. The two GetAllHealthLogsForAStudent overloads, one taking raw sidno
 * and district strings and one taking a student, run the same query, newest helogdate first, and
 * load each recnum through the loading constructor.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class heHealthLog extends heDatabaseTable 
    {

    private static          final String    Version         = "10.10.2013";
    private static          final String    ClassName        = "heHealthLog";
    /**
     * Put in front of column names, giving helogsidno, helogdistrict, helogdate, helogchangedate
     * and heloguser.
     */
    private static          final String    tablePrefix     = "helog";
    private static          final String    tableName       = "healthlog";
    /**
     * Put in by the loading constructor when the change date comes back empty.
     */
    private static          final String    nonsenseDate    = "1900-01-01";

    public  heHealthLog()
        {
            // empty constructor, used by Copy()

        } // public  heHealthLog()

    /**
     * Builds an empty, unsaved log entry and passes the prefix to the superclass, which the
     * loading constructor does not do.
     */
    public heHealthLog(Connection con, secAdd sa) 
        {
            super(con, tableName, sa, tablePrefix);
            set("recnum", "0");
        } // public heHealthLog(Connection con, secAdd sa)

        
    public  heHealthLog(
                        Connection con, 
                        int recordNumber, 
                        secAdd singondata
                    ) 
        {
            // Loads the row whose recnum equals recordNumber.
            super(con, recordNumber, tableName, singondata);
            // For example, a user value of "abc" and a recnum of 12 give a UniqueName of "abc |
            // 12".
            Name = get(tablePrefix + "user");
            UniqueName = Name + " | " + get("recnum");
            // Unlike heHealth, this constructor takes no OLDVALUES snapshot and does not default
            // check fields; only the change date is filled. It relies on get returning a non-null
            // string.
            String suspectDate = get(tablePrefix + "changedate");
		if(suspectDate.equals(""))
		{
			set(tablePrefix + "changedate", nonsenseDate);
		} // if(suspectDate.equals(""))
        }	// heHealthLog()

    public  void  UpdateHealthLog( 
                                        HashMap         hm, 
                                        heStudent       student, 
                                        secAdd          sa 
                                    )
        {
            // Passes this instance and the "helog" prefix so the superclass can copy the values in
            // hm and the student onto this entry's columns.
            UpdateInstance( sa, student, hm, this, tablePrefix );
        } //public void UpdateHealthLog(HashMap hm, heStudent student, secAdd sa)


    public boolean Save() 
        {
            // Returns whatever the superclass Save reports for the "helog"-prefixed columns.
            return super.Save(tablePrefix);
        } // public boolean Save()


    @Override
    public heHealthLog Copy()
        {
            heHealthLog	newPlan		= new heHealthLog( );
            Exception	e		= new Exception("not yet implemented");
            try 
                {
                    throw e;
                } // try
            catch(Exception e1) 
                    {
                        miscLogFile.logStackTrace(
                                                    mySecAdd.getUserName(),
                                                    ClassName + Version + "Copy", 
                                                    e.getMessage(), 
                                                    e.getStackTrace()
                                                 );
                   } // catch(Exception e1)
            return newPlan;
        } // public heHealthLog Copy() 

    /**
     * Takes sidno and district as plain strings, for callers that have no student object. The
     * result is empty when no row matches or the query fails.
     */
    public static Vector   GetAllHealthLogsForAStudent(
                                                          Connection    con, 
                                                          String        SidNo,
                                                          String        district, 
                                                          secAdd        sa
                                                      )
        {
            Vector        allScreenings       = new Vector();
            PCLDataLink      dlink               = new PCLDataLink(con);
            ResultSet        rs;

            // Newest entries come first by helogdate.
            String selectData =
                                    "select recnum from "     + tableName +
				    " where " + tablePrefix + "sidno = ? AND " +
				    tablePrefix + "district = ? " +
				    "order by " + tablePrefix + "date DESC "
                                ;
            try 
                {
                    PreparedStatement ps = con.prepareStatement( selectData );
                    // The inner try/finally closes the statement even when loading a row throws.
                    // By JDBC rules, closing a statement also closes its ResultSet.
                    try
                        {
                    ps.setString( 1, SidNo );
                    ps.setString( 2, district );
                    rs = ps.executeQuery();
                    while(rs.next()) 
                        {
                            // Each recnum costs one more read through the loading constructor.
                            heHealthLog vi = new heHealthLog(con, rs.getInt("recnum"), sa);
                            allScreenings.add(vi);
                        } // while(rs.next())
                        } // try
                    finally
                        {
                            ps.close();
                        } // finally
                } // try
            catch(Exception e) 
                    {
                        // Both overloads log under the same label, so the log entry does not show
                        // which overload failed. The entries loaded before the failure are still
                        // returned.
                        miscLogFile.logStackTrace(
                                                    sa.getUserName(),
                                                    ClassName + Version + "GetAllScreeningsForAStudent", 
                                                    e.getMessage(), 
                                                    e.getStackTrace()
                                                 );
                   } // catch(Exception e)
            return allScreenings;	
        } // public static Vector  GetAllHealthLogsForAStudent(Connection con, String SidNo, String district, secAdd sa )

    /**
     * Same query as the string overload, with sidno and district read from the student's stsidno
     * and stdistrict fields.
     */
    public static Vector   GetAllHealthLogsForAStudent(
                                                          Connection    con, 
                                                          heStudent     student,
                                                          secAdd        sa
                                                      )
        {
            Vector        allScreenings       = new Vector();
            PCLDataLink      dlink               = new PCLDataLink(con);
            ResultSet        rs;

            String selectData =
				    "select recnum from "     + tableName +
				    " where " + tablePrefix + "sidno = ? AND " +
				    tablePrefix + "district = ? " +
				    "order by " + tablePrefix + "date DESC "
                                ;
            try 
                {
                    PreparedStatement ps = con.prepareStatement( selectData );
                    try
                        {
                    // String.valueOf turns a null student field into the text "null", so a missing
                    // value matches no rows instead of throwing.
                    ps.setString( 1, String.valueOf( student.get("stsidno") ) );
                    ps.setString( 2, String.valueOf( student.get("stdistrict") ) );
                    rs = ps.executeQuery();
                    while(rs.next()) 
                        {
                            heHealthLog hl = new heHealthLog(con, rs.getInt("recnum"), sa);
                            allScreenings.add(hl);
                        } // while(rs.next())
                        } // try
                    finally
                        {
                            ps.close();
                        } // finally
                } // try
            catch(Exception e) 
                    {
                        miscLogFile.logStackTrace(
                                                    sa.getUserName(),
                                                    ClassName + Version + "GetAllScreeningsForAStudent", 
                                                    e.getMessage(), 
                                                    e.getStackTrace()
                                                 );
                   } // catch(Exception e)
            return allScreenings;	
        } // public static Vector  GetAllHealthLogsForAStudent(Connection con, heStudent student, secAdd sa )

    } // public class heHealthLog extends heDatabaseTable

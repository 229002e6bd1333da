/*
 * Loads, edits and saves rows of the healthsibling table through the shared heDatabaseTable base,
 * using the "hesib" column prefix. A new record starts with recnum "0". Loading by record number
 * fills Name and UniqueName and patches an empty change date. The static lookups find a student's
 * rows by sidno and district and build each one through that loading constructor. Updates and
 * saves are handed to base methods along with the prefix.
 */
package TalveLio.health;

import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class heSibling extends heDatabaseTable
{
private static final String Version = "10.10.2013";
private static final String ClassName = "heSibling";
private static final String tablePrefix = "hesib";
private static final String tableName = "healthsibling";

private static final String nonsenseDate = "1900-01-01";


/**
 * Builds a bare instance with no connection or record; Copy returns one of these.
 */
public heSibling()
{

}
public heSibling(Connection con, secAdd sa)
 {
 super(con, tableName, sa, tablePrefix);
 set("recnum", "0");  
 }

public heSibling(Connection con, int recordNumber, secAdd sa)
 {
 super(con, recordNumber, tableName, sa);
 
 // UniqueName pairs the name with the record number, so a name X and recnum 42 give "X | 42" and
 // siblings sharing a name still differ.
 Name=get("hesibname");
 UniqueName=Name+" | "+get("recnum");
 
 //check change date for any silly values.
 String suspectDate = get(tablePrefix + "changedate");
 // An empty change date is replaced with the fixed nonsenseDate placeholder, so the field always
 // holds a value after loading.
 if (suspectDate.equals(""))
     set(tablePrefix + "changedate", nonsenseDate);
 } 


public void UpdateSibling(HashMap hm, heStudent student, secAdd sa)
{
// Hands the submitted form map and the owning student to the base UpdateInstance, together with
// this record and the hesib prefix.
UpdateInstance(sa, student, hm, this, tablePrefix);  
  
}
 
public boolean Save()
{
 boolean success = false;
 // Delegates to the base save with the table prefix and returns its result unchanged.
 success = super.Save(tablePrefix);
 return success;
}
 


 /**
  * C O P Y
  * 
  * needs to have an actual functioning copy.
  * 
  * Not implemented: logs a "not yet implemented" exception
  * and returns an empty instance.
  * 
  */

@Override
public heSibling Copy()
{
  heSibling newPlan = new heSibling();
  // The exception is thrown and caught at once only to obtain a stack trace for the log entry
  // tagged with class name, version and "Copy".
  Exception e = new Exception("not yet implemented");
  try {throw e;}
  catch (Exception e2)  
  {
   miscLogFile.logStackTrace(mySecAdd.getUserName(), ClassName+Version+"Copy", e.getMessage(), e.getStackTrace());
  }
  return newPlan;
}

/**
 * @param con
 * @param SidNo
 * @param district
 * @param sa
 * @return Vector
 * <p>This routine returns all siblings for a given sid and district</p>
 */
@SuppressWarnings("unchecked")
public static Vector GetAllSiblingsForAStudent(Connection con, String SidNo, String district, secAdd sa)
{
// The result is an empty Vector, never null, when nothing matches or the query fails; rows loaded
// before an error stay in it.
Vector allScreenings = new Vector();
// This query has no ORDER BY, so rows arrive in whatever order the database returns them; the
// heStudent overload sorts by name.
String selectData = "select recnum from " + tableName + " " 
	+ "where " + tablePrefix + "sidno = ? AND "
	+ tablePrefix + "district = ?  ";
	try
	    {
     PreparedStatement ps = con.prepareStatement(selectData);
     try
           {
            ps.setString(1, SidNo);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
                  {
                   // Each matching recnum is turned into a full heSibling through the
                   // record-number constructor.
                   heSibling vi = new heSibling(con, rs.getInt("recnum"), sa);
                   allScreenings.add(vi);
                  }
            rs.close();
           }
     finally
           {
            // The finally block closes the statement even when reading rows throws.
            ps.close();
           }
	    }
  catch (Exception e)  
     {
       // Failures are logged under the user's name rather than passed to the caller.
       miscLogFile.logStackTrace(sa.getUserName(), ClassName+Version+"GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
     }      
return allScreenings;
}




@SuppressWarnings("unchecked")
public static Vector GetAllSiblingsForAStudent(Connection con, heStudent student, secAdd sa)
{
 Vector allScreenings = new Vector();
 // Same lookup as the other overload, but sidno and district come from the student's stsidno and
 // stdistrict, and rows are ordered by hesiblname, then hesibfname.
 String selectData = "select recnum from " + tableName + " " 
	+ "where " + tablePrefix + "sidno = ? AND "
	+ tablePrefix + "district = ? order by hesiblname, hesibfname ";

 try
	 {
	  PreparedStatement ps = con.prepareStatement(selectData);
	  try
	        {
	         ps.setString(1, student.get("stsidno"));
	         ps.setString(2, student.get("stdistrict"));
	         ResultSet rs = ps.executeQuery();
	         while (rs.next())
	               {
	                heSibling co = new heSibling(con, rs.getInt("recnum"), sa);
	                allScreenings.add(co);
	               }
	         rs.close();
	        }
	  finally
	        {
	         ps.close();
	        }
	 }
 catch (Exception e)  
		 {
		  miscLogFile.logStackTrace(sa.getUserName(),ClassName+Version+"GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
		 }      
 return allScreenings;
}
}

/*
 * Loads, updates and lists a student's weight screening rows on top of heDatabaseTable, whose
 * columns carry the "we" prefix. The record-number constructor loads a row and builds its display
 * names. UpdateWeight works out the age at screening before passing the form values to
 * UpdateInstance. Both static lookups select recnum values newest first and build one heWeight per
 * row. The overload that takes a student also fills in a blank age from the two dates.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

// ----------------------------------------------------------------------------
// Weight screening record
public class heWeight extends heDatabaseTable
{
    // -----------------------------------------------------------------
    private static final String Version = "10.10.2013";
    private static final String ClassName = "heWeight";
    private static final String tablePrefix = "we";
    private static final String tableName = "weight";
    private static final String nonsenseDate = "1900-01-01";
    // -----------------------------------------------------------------
    public heWeight()           { super(); }
    // -----------------------------------------------------------------
    public heWeight(Connection con, secAdd sa)    { super(con, tableName, sa, tablePrefix); set("recnum", "0"); }
    
    // -----------------------------------------------------------------
    public heWeight(Connection con, int recordNumber, secAdd sa)
    {
        super(con, recordNumber, tableName, sa);
        
        // set display name
        Name = get(tablePrefix+"screendate");
        UniqueName = Name +" | "+get("recnum");
        // A blank change date is replaced with nonsenseDate on the loaded object.
        String suspectDate = get("wechangedate");
        if (suspectDate.equals(""))
        	set("wechangedate", nonsenseDate);
        
    }

    // -----------------------------------------------------------------
    public void UpdateWeight(HashMap hm, heStudent student, secAdd sa)
    {
    	
    	//determine age of student when weight was taken
		try{
            Date studentBirthDate = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(student.get("stbirthdate"));
            Date dateOfScreening  = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(this.get("wescreendate"));

            // Equal dates take the else branch, so a screening on the birth date gets a blank age.
            if(studentBirthDate.before(dateOfScreening))	// only calculate age if birthdate is before screendate
            {
            	// Years are counted as 365 days, so leap days push the result up near a birthday:
            	// birth 2000-01-10 to screening 2010-01-08 is 3651 days, 3651/365 truncates to 10,
            	// though the calendar age is 9.
            	final long msYear = 365L*24*60*60*1000;
                final long msDiff = dateOfScreening.getTime()-studentBirthDate.getTime();
                int age = (int)(msDiff / msYear);
                this.set("weage", ""+age);
            }
            else
            {
            	//set age to blank because date is invalid,this will set up the system to recalculate
            	this.set("weage", "");
            }
		}catch(Exception e)
		{	// date issue, just make value blank so we don't break page
        	// if this isn't blank, then it needs to be updated.
			this.set("weage", "");
		}

        // do the real work
        UpdateInstance(sa, student, hm, this, tablePrefix);
    }
    
    // -----------------------------------------------------------------
    public boolean Save()
    {
    	return super.Save(tablePrefix);
    }
    
    // -----------------------------------------------------------------
	@Override
	public heWeight Copy() 
	{	
		//not implemented; logs and returns an empty record
		heWeight newPlan = new heWeight();
		Exception e = new Exception("not yet implemented");
		try {
			throw e;
		} catch (Exception e1) {
		    miscLogFile.logStackTrace(mySecAdd.getUserName(), ClassName+Version+"Copy", e.getMessage(), e.getStackTrace());
			return newPlan;
		}
	}// END copy	
    
	// -----------------------------------------------------------------
	// will return a vector
	public static Vector GetAllScreeningsForAStudent(java.sql.Connection con, String SidNo, String district, secAdd sa)
	{
		Vector allScreenings = new Vector();
		// Only recnum is read here, and each row is then loaded through the record-number
		// constructor, so there is one more query per screening.
		String selectData = "select recnum from "+tableName+" where "+tablePrefix+"sidno = ? AND "+tablePrefix+"district = ? order by "+tablePrefix+"screendate DESC ";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(selectData);
			ps.setString(1, SidNo);
			ps.setString(2, district);
			rs = ps.executeQuery();
			while (rs.next()) 
			{
				heWeight vi = new heWeight(con, rs.getInt("recnum"), sa);
				allScreenings.add(vi);
			}
		} catch (Exception e) {
		    // On failure the error is logged and the rows gathered so far are returned, so an
		    // error looks the same as a partial or empty result.
		    miscLogFile.logStackTrace(sa.getUserName(), ClassName+Version+"GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
		} finally {
			// The result set is closed before the statement, each in its own guard so one failing
			// close does not skip the other, and the connection is left open for the caller.
			try { if (rs != null) rs.close(); } catch (Exception e) {}
			try { if (ps != null) ps.close(); } catch (Exception e) {}
		}
		return allScreenings;
	}

	// -----------------------------------------------------------------
	// will return a vector
	public static Vector GetAllScreeningsForAStudent(java.sql.Connection con, heStudent student, secAdd sa)
	{
		Vector allScreenings = new Vector();
		String selectData = "select recnum from "+tableName+" where "+tablePrefix+"sidno = ? AND "+tablePrefix+"district = ? order by "+tablePrefix+"screendate DESC ";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(selectData);
			ps.setString(1, student.get("stsidno"));
			ps.setString(2, student.get("stdistrict"));
			rs = ps.executeQuery();
			while (rs.next()) 
			{
				heWeight vi = new heWeight(con, rs.getInt("recnum"), sa);
				String weage = vi.get("weage");
				// Only a blank age is recomputed, and the value is set on the loaded object only;
				// this method does not save it.
				if (null == weage || weage.equals("") )
				{
					String studentbirthdate = student.get("stbirthdate");
					String dateofscreening = vi.get("wescreendate");
					try{
						// The year and month offsets assume the yyyy-MM-dd layout, and the day is
						// whatever follows the last dash.
						String  	birthyr = studentbirthdate.substring(0, 4),
								  	birthmo = studentbirthdate.substring(5, 7),
								  	birthda = studentbirthdate.substring(studentbirthdate.lastIndexOf("-")+1),
								  	screnyr = dateofscreening.substring(0, 4),
								  	screnmo = dateofscreening.substring(5, 7),
								  	screnda = dateofscreening.substring(dateofscreening.lastIndexOf("-")+1);

						int byr = Integer.parseInt(birthyr); 
						int syr = Integer.parseInt(screnyr); 
						int bmo = Integer.parseInt(birthmo); 
						int smo = Integer.parseInt(screnmo); 
						int bda = Integer.parseInt(birthda); 
						int sda = Integer.parseInt(screnda); 

						// The age starts one below the year difference and goes up once the
						// birthday has passed: birth 2000-05-20 gives 9 on 2010-05-19 and 10 on
						// 2010-05-20.
						int age = syr - byr -1;								
						if(smo > bmo) age++;
						else if ((smo == bmo) && (sda >= bda)) age++;

						// A negative age goes to the same catch as a parse or substring error.
						if(age < 0)
							throw(new Exception("incorrect age"));

						vi.set("weage", ""+age);									
					}catch(Exception e){
						// Any failure in the calculation stores -10 instead of leaving the age
						// blank.
						vi.set("weage", "-10");	//age is incorrect
					}
				}

				allScreenings.add(vi);
			}
		} catch (Exception e) {
		    miscLogFile.logStackTrace(sa.getUserName(), ClassName+Version+"GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
		} finally {
			try { if (rs != null) rs.close(); } catch (Exception e) {}
			try { if (ps != null) ps.close(); } catch (Exception e) {}
		}
		return allScreenings;
	}

    // -----------------------------------------------------------------

 }  //END HEWEIGHT CLASS

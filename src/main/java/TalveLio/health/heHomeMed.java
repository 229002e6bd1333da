/*
 * Wraps one row of the hehomemed table (a student's home medication) on top of heDatabaseTable,
 * whose column names all start with "hm". The loading constructor reads a record by recnum and
 * then normalises it: a blank change date gets a fixed placeholder, and each weekday flag stored
 * as "t" becomes a boolean. Save fills blank dose fields before passing the prefix to the
 * superclass save. The static finders select recnums for a student's sidno and district and load
 * each one through that constructor. Copy only logs and returns an empty record.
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

public class heHomeMed extends heDatabaseTable {

	private static final String Version = "10.10.2013";
	private static final String ClassName = "heHomeMed";
	/**
	 * The prefix is used to build column names such as hmsidno and hmdistrict in the finder
	 * queries, and it is passed to UpdateInstance and Save.
	 */
	private static final String tablePrefix = "hm";
	private static final String tableName = "hehomemed";
	/**
	 * Stored in hmchangedate when the loaded value is blank, so later code never sees an empty
	 * change date.
	 */
	private static final String nonsenseDate = "1900-01-01";

	/**
	 * Leaves the record unbound to any connection or table; Copy returns an object built this way.
	 */
	public heHomeMed() { super(); }


	public heHomeMed(java.sql.Connection con, secAdd sa) {
		// A recnum of "0" marks a record that has not yet been stored, as heIHP.Copy also relies
		// on.
		super(con, tableName, sa, tablePrefix);
		set("recnum","0"); // Assure default assignment
	}

	public heHomeMed(java.sql.Connection con, int recordNumber, secAdd sa) {
		super(con, recordNumber, tableName, sa);
		// UniqueName pairs the medication with its recnum, for example "Aspirin | 12", so two
		// records for the same drug stay distinct.
		Name = get("hmmedication");
		UniqueName = Name + " | " + get("recnum");

		String suspectDate = get("hmchangedate");
		if (suspectDate.equals("")) {
			set("hmchangedate", nonsenseDate);
		} 
		
		//---- transform the booleans from squirky db tf to true false
		if (get("hmmonday").equals("t")) { 
			set("hmmonday", true);			
		} else {
			set("hmmonday", false);
		}

		// As with Monday, only the exact string "t" becomes true; "", "true", "T" or any other
		// value becomes false.
		if (get("hmtuesday").equals("t")) { 
			set("hmtuesday", true);			
		} else {
			set("hmtuesday", false);
		}

		if (get("hmwednesday").equals("t")) { 
			set("hmwednesday", true);			
		} else {
			set("hmwednesday", false);
		}

		if (get("hmthursday").equals("t")) { 
			set("hmthursday", true);			
		} else {
			set("hmthursday", false);
		}

		if (get("hmfriday").equals("t")) { 
			set("hmfriday", true);			
		} else {
			set("hmfriday", false);
		}

		if (get("hmsaturday").equals("t")) { 
			set("hmsaturday", true);			
		} else {
			set("hmsaturday", false);
		}

		if (get("hmsunday").equals("t")) { 
			set("hmsunday", true);			
		} else {
			set("hmsunday", false);
		}
		
	}
	
	//---- updates this record from the given field map
	//---- for the student in question
	public void UpdateHomeMed(HashMap hm, heStudent student, secAdd sa) {
		// Passes this record and the table prefix to the inherited UpdateInstance, which applies
		// the field map for the given student.
		UpdateInstance(sa, student, hm, this, tablePrefix);
	}

	/**
	 * Blank or whitespace-only hmmedadminister and hmdosage are replaced with "0.0" before saving,
	 * so those columns are never stored empty.
	 */
	public boolean Save() {
		if (get("hmmedadminister").toString().trim().equals(""))
			set("hmmedadminister", "0.0");
		if (get("hmdosage").toString().trim().equals(""))
			set("hmdosage", "0.0");
		return super.Save(tablePrefix);
	}

	@Override
	public heHomeMed Copy() {
		heHomeMed newPlan = new heHomeMed();

		// copying is not implemented; an empty record is returned and the attempt is logged
		Exception e = new Exception("not yet implemented");
		try {
			// The throw only produces a stack trace to log; the caller always gets a record from
			// the no-argument constructor, with no fields copied.
			if (true) throw e;
		} catch (Exception miscException) {
			miscLogFile.logStackTrace(mySecAdd.getUserName(), ClassName + Version + "Copy", e.getMessage(), e.getStackTrace());
		}
		return newPlan;
	}
	
	/**
	 * Returns records in whatever order the database yields; the heStudent overload orders them
	 * newest hmbegindate first.
	 */
	public static Vector GetAllHomeMedicationsForAStudent(Connection con, String SidNo, String district, secAdd sa)
	{
		Vector allScreenings = new Vector();
		String selectData = "select recnum from " + tableName + " where " + tablePrefix + "sidno = ? AND " + tablePrefix + "district = ?  ";
		try {
			PreparedStatement ps = con.prepareStatement(selectData);
			ps.setString(1, SidNo);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				heHomeMed vi = new heHomeMed(con, rs.getInt("recnum"), sa);
				allScreenings.add(vi);
			}
			ps.close();
		} catch (Exception e ) {
			// On failure the vector holds only the records loaded before the error; the log entry
			// carries the method label "GetAllScreeningsForAStudent".
			miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());	
		}
		return allScreenings;
	}

	
	public static Vector GetAllHomeMedicationsForAStudent(Connection con, heStudent student, secAdd sa)
	{
		Vector allScreenings = new Vector();
		// The sidno and district come from the student's stsidno and stdistrict fields.
		String selectData = "select recnum from " + tableName + " where " + tablePrefix + "sidno = ? AND " + tablePrefix + "district = ? order by hmbegindate DESC ";
		try {
			PreparedStatement ps = con.prepareStatement(selectData);
			ps.setString(1, student.get("stsidno"));
			ps.setString(2, student.get("stdistrict"));
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				heHomeMed hm = new heHomeMed(con, rs.getInt("recnum"), sa);		
				allScreenings.add(hm);
			}
			ps.close();
		} catch (Exception e ) {
			miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());	
		}
		return allScreenings;
	}

	
}

/*
 * Maps rows of the prescriptionlog table, whose columns carry the "pl" prefix, to objects that can
 * be built blank, loaded by record number, or found in bulk. Save fills a blank create date,
 * change date and dosage before passing the prefix to the superclass save. Three finders select
 * only recnum values, by student or by prescription, and then load each row through the
 * record-number constructor, so n matching rows cost n+1 queries.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

public class hePrescriptionLog extends heDatabaseTable {
	
	private static final String Version = "10.10.2013";
	private static final String ClassName = "hePrescriptionLog";
	private static final String tablePrefix = "pl";
	private static final String tableName = "prescriptionlog";
	private static final String nonsenseDate = "1900-01-01";

	
	public hePrescriptionLog ()
	{
		super ();
	}
	
		
	/**
	 * Builds a log entry with no database row yet; its recnum is set to "0" after the superclass
	 * constructor has run.
	 */
	public hePrescriptionLog (Connection con, secAdd sa)
	{
		super (con, tableName, sa, tablePrefix);
		set ("recnum", "0");
	}
	
	
	/*
	 * Instantiate an object from an existing prescription log row.
	 */
	public hePrescriptionLog(Connection con, int recordNumber, secAdd sa) {
		super (con, recordNumber, tableName, sa);
		
		// The log entry is named by the prescription id it belongs to, and UniqueName adds its own
		// recnum, e.g. id P and recnum 7 give "P | 7", so entries for one prescription stay
		// distinct.
		this.Name = this.get ("plprescriptionid");
		this.UniqueName = this.Name + " | " + this.get ("recnum");
		
		// An empty change date on a loaded row is replaced by nonsenseDate in memory only; the
		// stored row is unchanged until Save.
		String suspectDate = get("plchangedate");
		if (suspectDate.equals("")) {
			set("plchangedate", nonsenseDate);
		}
		
	}
	
	
	/*
	 * Saves the current instance of prescription log.
	 * Fills a blank create or change date with the current date and a blank dosage with 0.0.
	 * Returns true if saved successfully.
	 */
	public boolean Save ()
	{
		
		// Trimmed blanks count as empty, so a change date of spaces is also replaced with the
		// current time.
		if (get("plcreatedate").toString().trim().equals("")){
			Date myDate = new Date();
			set("plcreatedate", myDate.toString());

		}
		if (get("plchangedate").toString().trim().equals("")) {
			Date myDate = new Date();
			set("plchangedate", myDate.toString());
		}
		
		// Dosage is the only numeric field given a "0.0" default here.
		if (get("pldosage").toString().trim().equals("")) {
			set("pldosage", "0.0");
		}
		
		return super.Save (tablePrefix);
	}

	
	@Override
	public hePrescriptionLog Copy ()
	{
		hePrescriptionLog newPlan = new hePrescriptionLog ();
		
		Exception e = new Exception ("not yet implemented");	
		try { 
			throw e;
		} catch (Exception e2) {
			miscLogFile.logStackTrace (mySecAdd.getUserName (), ClassName + Version + "Copy", e.getMessage (), e.getStackTrace ());
			return newPlan;
		}
	}
	/**
	 * Logs for one student, matched on its stsidno and stdistrict, ordered by pladministered
	 * ascending. An empty Vector means no rows; on a query error the error is logged and the
	 * entries built so far are returned.
	 */
	public static Vector GetAllPrescriptionLogsForAStudent(Connection con, heStudent student, secAdd sa) {
		Vector allScreenings = new Vector();
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs;
		String selectData = "select recnum from " + tableName + " where " + tablePrefix + "sidno = ? AND " + tablePrefix + "district = ? order by " + tablePrefix +
				"administered ";
			
		try {
			 PreparedStatement ps = con.prepareStatement(selectData);
			 ps.setObject(1, student.get("stsidno"), Types.OTHER);
			 ps.setObject(2, student.get("stdistrict"), Types.OTHER);
			 rs = ps.executeQuery();
			 while(rs.next()) {
				 
				 hePrescriptionLog co = new hePrescriptionLog(con, rs.getInt("recnum"), sa);
				 allScreenings.add(co);
			 }
		 } catch (Exception e) {
			 miscLogFile.logStackTrace (sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent",
					 e.getMessage(), e.getStackTrace());
		 }
		
		return allScreenings;
	}
	/**
	 * Links log rows to a prescription by comparing plprescriptionid with the prescription's
	 * prprescriptionid, limited to the same district, in pladministered order.
	 */
	public static Vector GetAllPrescriptionLogsForAPrescription(Connection con, hePrescription Rx, secAdd sa) {
		Vector allScreenings = new Vector();
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs;
		String selectData = "select recnum from " + tableName + " where " + tablePrefix + "prescriptionid = ? AND " + tablePrefix + "district = ? order by " + tablePrefix +
				"administered ";
			
		try {
			 PreparedStatement ps = con.prepareStatement(selectData);
			 ps.setObject(1, Rx.get("prprescriptionid"), Types.OTHER);
			 ps.setObject(2, Rx.get("prdistrict"), Types.OTHER);
			 rs = ps.executeQuery();
			 while(rs.next()) {
				 
				 hePrescriptionLog pl = new hePrescriptionLog(con, rs.getInt("recnum"), sa);
				 allScreenings.add(pl);
			 }
		 } catch (Exception e) {
			 miscLogFile.logStackTrace (sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent",
					 e.getMessage(), e.getStackTrace());
		 }
		
		return allScreenings;
	}

	/**
	 * Same lookup as the student overload, but taking raw sidno and district strings and asking
	 * for no order.
	 */
	public static Vector GetAllPrescriptionLogsForAStudent(Connection con, String SidNo, String district, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector allScreenings = new Vector();
		ResultSet rs;
		String selectData = "select recnum from " + tableName + " where " + tablePrefix + "sidno = ? AND " + tablePrefix + "district = ?  ";
			
		try {
			 PreparedStatement ps = con.prepareStatement(selectData);
			 ps.setObject(1, SidNo, Types.OTHER);
			 ps.setObject(2, district, Types.OTHER);
			 rs = ps.executeQuery();
			 while(rs.next()) {
				 
				 hePrescriptionLog vi = new hePrescriptionLog(con, rs.getInt("recnum"), sa);
				 allScreenings.add(vi);
			 }
		 } catch (Exception e) {
			 miscLogFile.logStackTrace (sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent",
					 e.getMessage(), e.getStackTrace());
		 }
		
		return allScreenings;
	}

}

/*
 * Maps rows of the prescription table, whose columns carry the "pr" prefix, to objects that can be
 * built blank, loaded by record number, or found in bulk for one student. Save fills blank dates
 * and numeric fields before passing the prefix to the superclass save. The two finders first
 * select only recnum values and then build each object through the record-number constructor, so a
 * student with n prescriptions costs n+1 queries.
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

public class hePrescription extends heDatabaseTable {
	
	private static final String Version = "10.10.2013";
	private static final String ClassName = "hePrescription";
	private static final String tablePrefix = "pr";
	private static final String tableName = "prescription";
	private static final String nonsenseDate = "1900-01-01";

	
	public hePrescription ()
	{
		super ();
	}
	
		
	/**
	 * Builds a prescription with no database row yet; its recnum is set to "0" after the
	 * superclass constructor has run.
	 */
	public hePrescription (Connection con, secAdd sa)
	{
		super (con, tableName, sa, tablePrefix);
		set ("recnum", "0");
	}
	
	
	/*
	 * Instantiate an object from an existing prescription row.
	 */
	public hePrescription(Connection con, int recordNumber, secAdd sa) {
		super (con, recordNumber, tableName, sa);
		
		// UniqueName joins the name and the record number, so a name X with recnum 42 gives "X |
		// 42" and two prescriptions with the same name stay distinct.
		this.Name = this.get ("prname");
		this.UniqueName = this.Name + " | " + this.get ("recnum");
		
		// A loaded row with an empty change date gets nonsenseDate in memory only, so later
		// readers of prchangedate never see an empty string.
		String suspectDate = get("prchangedate");
		if (suspectDate.equals("")) {
			set("prchangedate", nonsenseDate);
		}
		
	}
	
	
	/*
	 * Saves the current instance of prescription.
	 * Fills a blank create or change date with the current date and blank numeric fields with 0.0.
	 * Returns true if saved successfully.
	 */
	public boolean Save ()
	{
		
		// Each check trims first, so a value of only spaces counts as blank; all defaults are set
		// before the values reach super.Save.
		if (get("prcreatedate").toString().trim().equals("")){
			Date myDate = new Date();
			set("prcreatedate", myDate.toString());

		}
		if (get("prchangedate").toString().trim().equals("")) {
			Date myDate = new Date();
			set("prchangedate", myDate.toString());
		}
		if (get("prfrequency").toString().trim().equals("")) {
			set("prfrequency", "0.0");
		}
		
		if (get("prdosage").toString().trim().equals("")) {
			set("prdosage", "0.0");
		}
		
		if (get("prqtyreceived").toString().trim().equals("")) {
			set("prqtyreceived", "0.0");
		}
		return super.Save (tablePrefix);
	}

	
	@Override
	public hePrescription Copy ()
	{
		hePrescription newPlan = new hePrescription ();
		
		Exception e = new Exception ("not yet implemented");	
		try { 
			throw e;
		} catch (Exception e2) {
			miscLogFile.logStackTrace (mySecAdd.getUserName (), ClassName + Version + "Copy", e.getMessage (), e.getStackTrace ());
			return newPlan;
		}
	}

	/**
	 * Returns an empty Vector when nothing matches; if a query fails the error is logged and the
	 * objects built up to that point are returned. No order is requested.
	 */
	public static Vector GetAllPrescriptionsForAStudent(Connection con, String SidNo, String district, secAdd sa) {
		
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
				 
				 hePrescription vi = new hePrescription(con, rs.getInt("recnum"), sa);
				 allScreenings.add(vi);
			 }
		 } catch (Exception e) {
			 miscLogFile.logStackTrace (sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent",
					 e.getMessage(), e.getStackTrace());
		 }
		
		return allScreenings;
	}
	public static Vector GetAllPrescriptionsForAStudent(Connection con, heStudent student, secAdd sa, Boolean includeInactive) {
		Vector allScreenings = new Vector();
		PCLDataLink dlink = new PCLDataLink(con);
		ResultSet rs;
		String selectData = "select recnum from " + tableName + " WHERE " + tablePrefix + "sidno = ?" +
				" AND " + tablePrefix + "district = ? " + 
				"order by " + tablePrefix + "receiveddate DESC ";
		// The clause "WHERE prsidno = ?" becomes "WHERE prstatus = 'Active' AND prsidno = ?"; the
		// status test is a literal, so the two placeholders keep positions 1 and 2.
		if (!includeInactive) {
			selectData = selectData.replace("WHERE ", "WHERE " + tablePrefix + "status = 'Active' AND ");
		}
		
		try {
			// A scroll-insensitive cursor is needed because first() and beforeFirst() move
			// backwards to test for a row and then rewind.
			PreparedStatement ps = con.prepareStatement(selectData, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The student is matched on its stsidno and stdistrict values, and rows come newest
			// receiveddate first.
			ps.setObject(1, student.get("stsidno"), Types.OTHER);
			ps.setObject(2, student.get("stdistrict"), Types.OTHER);
			rs = ps.executeQuery();
			if (rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					hePrescription rx = new hePrescription(con, rs.getInt("recnum"), sa);
					allScreenings.addElement(rx);
				}
			}
		 } catch (Exception e) {
			 miscLogFile.logStackTrace (sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent",
					 e.getMessage(), e.getStackTrace());
		 }
		return allScreenings;
	}

}

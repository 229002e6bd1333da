/*
 * Wraps rows of the medicaid table, whose columns carry the mc prefix, on top of heDatabaseTable.
 * One constructor starts a new record with recnum 0. The other loads an existing record by recnum
 * and derives its display names. The static GetAllClaimsForAStudent methods find a student's
 * recnums and load each one through that loading constructor, so a list of n claims builds n
 * record objects.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Record of the medicaid table.
 */
public class heMedicaid extends heDatabaseTable {
	
	private static final String Version = "10.10.2013";
	private static final String ClassName = "heMedicaid";
	private static final String tablePrefix = "mc";
	private static final String tableName = "medicaid";
	private static final String nonsenseDate = "1900-01-01";
	
	
	
	public heMedicaid(){	
	}
	
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * A recnum of 0 marks a record not yet in the table.
	 */
	public heMedicaid(Connection con, secAdd sa) {
		super (con, tableName, sa, tablePrefix);
		set ("recnum", "0");
	}
	
	
	/**
	 * 
	 * When selecting a previous instance of this record type, set the 
	 * uniqueName to the sidno and record number.
	 * 
	 * @param con
	 * @param recordNumber
	 * @param sa
	 */
	public heMedicaid(Connection con, int recordNumber, secAdd sa) {
		
		// UniqueName joins sidno and recnum, e.g. "12345 | 17", so records for the same student
		// stay distinct.
		super (con, recordNumber, tableName, sa);
		
		Name = get(tablePrefix + "sidno");
		UniqueName = Name + " | " + get ("recnum");
		String suspectDate = get(tablePrefix + "changedate");
		// A blank change date is replaced with nonsenseDate so later code always sees a value.
		if (suspectDate.equals(""))
			set (tablePrefix + "changedate", nonsenseDate);
	} 
	
	/**
	 * Hands the field map, student and this record to the shared UpdateInstance using the mc
	 * prefix.
	 */
	public void UpdateDental (HashMap hm, heStudent student, secAdd sa) {
		UpdateInstance (sa, student, hm, this, tablePrefix);
	}

	
	public boolean Save () {
		return super.Save(tablePrefix);
	}
	
	
	@Override
	public heMedicaid Copy () {
		
		heMedicaid newPlan = new heMedicaid();
		
		Exception e = new Exception ("not yet implemented");
		
		try {
			throw e;
		} catch (Exception e1) {
			miscLogFile.logStackTrace(this.mySecAdd.getUserName(), ClassName + Version + "Copy", e.getMessage(), e.getStackTrace());
		}
		
		return newPlan;
	}
	
	/**
	 * 
	 * Used to get all claims for one student 
	 *      
	 * @param con
	 * @param SidNo
	 * @param district
	 * @param sa
	 */
	public static Vector GetAllClaimsForAStudent(Connection con, String SidNo, String district, secAdd sa) {
		
		// Orders by mcscreendate, newest first. On a query error the error is logged and the
		// claims loaded so far are returned.
		PCLDataLink dlink = new PCLDataLink(con);
		Vector allScreenings = new Vector();
		String selectData = "select recnum from " + tableName + 
							" where " + tablePrefix +
							"sidno = '" + escapeSql(SidNo) + 
							"' AND " + tablePrefix + 
							"district = '" + escapeSql(district) + 
							"' order by " + tablePrefix + "screendate DESC ";
		try {
	        ResultSet rs = dlink.executeQuery(selectData, false);
	        while(rs.next()) {
			    heMedicaid vi = new heMedicaid (con, rs.getInt("recnum"), sa);
				allScreenings.add (vi);
			}
	    } catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
	    }
	    
	    return allScreenings;		
	}

	/**
	 * 
	 * Used to get all claims for one student 
	 *      
	 * @param con
	 * @param student
	 * @param sa
	 */
	public static Vector GetAllClaimsForAStudent(Connection con, heStudent student, secAdd sa) {
			
		Vector allScreenings = new Vector();
		PCLDataLink dlink = new PCLDataLink(con);
		// Takes sidno and district from the student's stsidno and stdistrict and orders by
		// mcsavedate, newest first. Unlike the other overload, it does not use the screen date.
		String selectData = "select recnum from " + tableName + " where " 
							+ tablePrefix + "sidno = '" 
							+ escapeSql(student.get("stsidno")) + "' AND " + 
							tablePrefix + "district = '" 
							+ escapeSql(student.get("stdistrict")) + 
							"' order by " + tablePrefix + "savedate DESC ";
		try {
	        ResultSet rs = dlink.executeQuery(selectData, false);
	        while(rs.next()) {
    		    heMedicaid co = new heMedicaid (con, rs.getInt("recnum"), sa);
	    		allScreenings.add (co);
			}
	    } catch (Exception e) {
		    miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
	    }
	    
	    return allScreenings;
	}	
		
	
	

}

/*
 * Lists and updates students' transportation codes in stu0001. getData is the only entry point,
 * and its "mode" parameter chooses the path. GET goes to getList, which builds a filtered query
 * from the HashMap and returns one row per student, with recnum last. UPDATE goes to updateList,
 * which takes such rows back as "updatedata" and writes each row's code to the record it names.
 * updateList finds its columns by the header names that getList sets, so the two must agree on
 * "recnum" and "sttransportcode".
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stTransportationLoaderLogic {
	/**
	 * Any mode other than GET or UPDATE returns an empty PamsData with no header. This includes a
	 * missing mode, because the exception is caught and mode stays empty.
	 */
	public static PamsData getData(Connection con,  HashMap param, secAdd sa){
		PamsData pd = new PamsData();
//		*param: mode = GET: get the list
//		*param: mode = UPDATE: update the list by getting updatedata from the HashMap
		
		String mode = "";
		try {
			mode = param.get("mode").toString();
		} catch (Exception e) {e.printStackTrace();}
		
		if (mode.equals("GET"))
			pd = getList(con, param, sa);
		else if (mode.equals("UPDATE"))
			pd = updateList(con, param, sa);
		
		return pd;
	}
	/**
	 * Every parameter is optional. Each read has its own try, so a missing or mistyped value falls
	 * back to a default: the year and district from sa, no list filter, today's date, filtered
	 * mode, and All for sped and assignment.
	 */
	private static PamsData getList(Connection con,  HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String _All = "All";
//		_EMPTY is impartant because these variables are used inside "IN (....)" clauses
		//and when empty will cause errors if replaced with a true empty string
		String _EMPTY = "''"; 
		String year  = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String transList = _EMPTY;
		
		String showsped = _All;
		String showassign = _All;
		
//		use showall to get out of filtered mode
		boolean showall = false;
		Date asofDate = null;
		isSped is = null;
		try {
			year = param.get("year").toString();
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		} catch (Exception e) {
			schoolList = _EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		try {
			transList = StringUtil.formatCSV((String)param.get("transcode"));
		} catch (Exception e) {
			transList = _EMPTY;
		}
		
		try {
			// A value that is present but not a Date throws ClassCastException and also falls back
			// to today, so asofDate is never left null.
			asofDate = param.get("asofdate") != null ? (Date) param.get("asofdate") : new Date();
		} catch (Exception e) {
			asofDate = new Date();
		}
		
		try {
			showall = ((Boolean)param.get("showall")).booleanValue();
		} catch (Exception e) {
			showall = false;
		}
		
		try {
			showsped = param.get("sped").toString();
		} catch (Exception e) {
			showsped = _All;
		}
		
		try {
			showassign = param.get("assign").toString();
		} catch (Exception e) {
			showassign = _All;
		}
		
		//header has rec num to allow updating.
		Vector headerV = new Vector(1,1);
		// The order of these names must match the order in which each row's values are added
		// below.
		headerV.addElement("stschool");
		headerV.addElement("name");
		headerV.addElement("stsidno");
		headerV.addElement("stgrade");
		headerV.addElement("stethnic");
		headerV.addElement("sthomeroom");
		headerV.addElement("sttransportcode");
		headerV.addElement("recnum");
		pd.set_HEADER(headerV);
			
			String sql = "SELECT stschool, " +
							"btrim(coalesce(stlname,'')||' '||coalesce(stfname,'')||' '||coalesce(stmidname,'')) as name, " +
							"stsidno, " + 
							"stgrade, " +
							"stethnic, " +
							"sthomeroom, " +
							"sttransportcode, " +
							"recnum " +
						"FROM stu0001 " +
						"WHERE styear = ? " + 
						"AND stdistrict = ? ";
			
			// Each list is pasted into an IN clause, and the clause is added only when the list
			// differs from the _EMPTY sentinel. Only year and district are bound as parameters.
			if(!schoolList.equals(_EMPTY)){
				sql += "AND stschool IN (" + schoolList + ") ";
			}
			if(!gradeList.equals(_EMPTY)){
				sql += "AND stgrade IN (" + gradeList + ") ";
			}
			if(!transList.equals(_EMPTY)){
				sql += "AND sttransportcode IN (" + transList + ") ";
			}
			
			// Keeps students whose entry date is on or before the as-of date and whose leave date
			// is on or after it; a null on either side counts as open. showall skips this filter.
			if(asofDate != null && !showall){
				sql += " AND (stedate IS NULL OR stedate <= " + "'" + sdf.format(asofDate) + "'::date) " +
					"AND (stldate IS NULL OR stldate >= " + "'" + sdf.format(asofDate) + "'::date) ";
			}
			
			// Any value other than "Assigned" or "Unassigned" adds no bus filter.
			if(showassign.equals("Assigned")){
				sql += "AND ((stmorningbus IS NOT NULL AND btrim(stmorningbus) !='') OR (steveningbus IS NOT NULL AND btrim(steveningbus) !='')) ";
			}else if(showassign.equals("Unassigned")){
				sql += "AND (stmorningbus IS NULL OR btrim(stmorningbus) ='') and (steveningbus IS NULL OR btrim(steveningbus) ='') ";
			}
			
			sql += "ORDER BY stlname ,stfname, stmidname";

			// The sped checker is built only when a sped filter is asked for, so with All it stays
			// null and is never called.
			if(!showsped.equals(_All)){
				is = new isSped(asofDate, con);
			}
			
			ResultSet rs = null; 
			PreparedStatement ps = null;
			try {
				// The scroll-insensitive type is needed because first() and beforeFirst() move the
				// cursor back. An empty result leaves pd with only its header.
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, year);
				ps.setString(2, district);
				rs = ps.executeQuery();
				if(rs != null){
					if(rs.first()){
						rs.beforeFirst();
						while(rs.next()){
							Vector data = new Vector();
							
							String school = "";
							String name = "";
							String sidno = "";
							String grade = "";
							String ethnic = "";
							String homeroom = "";
							String trasportcode = "";
							String recnum = "";
							
							boolean use = true;

							sidno = StringUtil.scrub(rs.getString("stsidno"));

							// wasSpedStudent gets the date as MM/dd/yyyy, while the SQL uses
							// yyyy-MM-dd. Any sped value other than the two handled here drops
							// nobody.
							if(showsped.equals("Sped Only") ){
								//Filter out non sped
								if(!is.wasSpedStudent(sidno, sdf2.format(asofDate))){
									use = false;
								}
							}else if(showsped.equals("Non Sped")){
								//Filter out sped
								if(is.wasSpedStudent(sidno, sdf2.format(asofDate))){
									use = false;
								}
							}
							
							if(use){
								school = StringUtil.scrub(rs.getString("stschool"));
								name = StringUtil.scrub(rs.getString("name"));
								grade = StringUtil.scrub(rs.getString("stgrade"));
								ethnic = StringUtil.scrub(rs.getString("stethnic"));
								homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
								trasportcode = StringUtil.scrub(rs.getString("sttransportcode"));
								recnum = StringUtil.scrub(rs.getString("recnum"));
								
								
								data.addElement(school);
								data.addElement(name);
								data.addElement(sidno);
								data.addElement(grade);
								data.addElement(ethnic);
								data.addElement(homeroom);
								data.addElement(trasportcode);
								data.addElement(recnum);
								
								pd.addRow(data);
							}
						}
					}
				}
				
			} catch (Exception e) {
				// Errors are logged and the rows gathered so far are still returned.
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in resultset ", e.getStackTrace());
			} finally {
				if(ps != null){
					try {
						ps.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		return pd;
	}
	
	/**
	 * Always returns null. Each row becomes one UPDATE keyed by recnum.
	 */
	private static PamsData updateList(Connection con,  HashMap param, secAdd sa){
		PamsData updateRows = null;
		String recnum = "";
		String sttransportcode = "";
		
		PCLDataLink dlink = new PCLDataLink(con);

		try {
			updateRows = (PamsData)param.get("updatedata");
		} catch (Exception e) {
			System.out.println("<ERROR> Could not get the data to udpate:" + e.getMessage());
			e.printStackTrace();
		}
		
		try {
			updateRows.beforeFirst();
			while(updateRows.next()){
				// If a column is missing from the header, the previous row's value (or the initial
				// empty string) is reused.
				int recnumIndx = updateRows.get_HEADER().indexOf("recnum");
				int transIndx = updateRows.get_HEADER().indexOf("sttransportcode");
				
				if(recnumIndx >= 0){
					recnum = StringUtil.scrub((String)updateRows.getRow().get(recnumIndx));
				}
				if(transIndx >= 0){
					sttransportcode = StringUtil.scrub((String)updateRows.getRow().get(transIndx));
				}
				
				// recnum must parse as a long after trim, so " 42" becomes 42. A blank or
				// non-numeric value throws, and the outer catch ends the loop, leaving later rows
				// unchanged after earlier ones were already written.
				String sql = "UPDATE stu0001 SET sttransportcode = " +  StringUtil.prepSql(sttransportcode) + " " + 
							 "WHERE recnum = " + Long.parseLong(recnum.trim());
				
				dlink.executeUpdate(sql, true);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
		}
		
		return null;
	}
	
	private static String getTitle(){
		return " <stTransportationLoaderLogic> ";
	}
}

/*
 * Gathers a student's discipline history for one school year and district. get_school_startend
 * finds the school's calendar span, falling back to school 700. get_disc_data uses that span to
 * select discipline rows, and get_jasper_data trims those rows to the columns named by
 * get_jasper_headers. get_header_columns labels the full rows, while get_school_name and
 * get_phone_info fetch the school's name and the student's contact details. Every query runs
 * through query on the data link built in the constructor, so that link must exist before any
 * other method is called.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 *  This class handles the disciplines history detail logic.
 *
 */
public class diDisciplineDetailLogic {
	/**
	 * Set once in the constructor and used by each query; it stays null if building the link
	 * failed.
	 */
	private PCLDataLink dlink;
	
	/**
	 * Constructor
	 * 
	 * @param con			Connection. 
	 */
	public diDisciplineDetailLogic(Connection con) {
		try {
			this.dlink = new PCLDataLink(con);
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the values in order to placeholders 1, 2, 3 and so on as Types.OTHER, letting the
	 * database convert types; the scroll-insensitive result lets callers test first() and then
	 * rewind.
	 */
	private ResultSet query(String sql, Object... values) throws SQLException {
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i], Types.OTHER);
		}
		return ps.executeQuery();
	}

	/**
	 * Returns the span as "MM/dd/yyyy - MM/dd/yyyy", built from the calendar row of type 10, or an
	 * empty string if none is found.
	 */
	public String get_school_startend(String year, String district, String school) {
		String datespan="";
		String sql = "select to_char(clstart,'MM/dd/yyyy') as clstart, to_char(clend,'MM/dd/yyyy') as clend "
				  + "from calendar where clyear = ?" + " and cldistrict = ?" + " and clschool = ? " 
				  + "and cltype ='10'";
		try {
			ResultSet rs = query(sql, year, district, school);
			if(rs.first()) {
				// String.valueOf turns a SQL null into the text "null", which is then reset to
				// empty; a missing start leaves the span empty even when an end exists.
				String start=String.valueOf(rs.getString("clstart")).trim();
				if (start.equals("null")) start="";
				String end=String.valueOf(rs.getString("clend")).trim();
				if (end.equals("null")) end="";
				if (!start.equals("")) {
					datespan=start + " - " + end;
				}
			}
		}
		catch(SQLException sqle) {
			sqle.printStackTrace();
		}
		//get 700 school  
		if (datespan.equals("")) {
			// Runs only when the school has no span of its own, retrying with school 700 for the
			// same year and district; if that also finds nothing, the empty string is returned.
			sql = "select to_char(clstart,'MM/dd/yyyy') as clstart, to_char(clend,'MM/dd/yyyy') as clend "
					  + "from calendar where clyear = ?" + " and cldistrict = ?" + " and clschool ='700' " 
					  + "and cltype ='10'";
			try {
				ResultSet rs = query(sql, year, district);
				if(rs.first()) {
					String start=String.valueOf(rs.getString("clstart")).trim();
					if (start.equals("null")) start="";
					String end=String.valueOf(rs.getString("clend")).trim();
					if (end.equals("null")) end="";
					if (!start.equals("")) {
						datespan=start + " - " + end;
					}
				}
			}
			catch(SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		return datespan;
	}	
	
	/**
	 * The twelve labels follow the column order of each row built by get_disc_data, with RECNUM
	 * last.
	 */
	public Vector get_header_columns() {
		Vector headersV = new Vector();
		headersV.addElement("REF DATE");
		headersV.addElement("REF #");
		headersV.addElement("SCH");
		headersV.addElement("LOC");
		headersV.addElement("CD");
		headersV.addElement("REF REASON");
		headersV.addElement("ACTION DT");
		headersV.addElement("ACT CD");
		headersV.addElement("ACTION TAKEN");
		headersV.addElement("CONFERENCE");
		headersV.addElement("POINTS");
		headersV.addElement("RECNUM");
		return headersV;
	}
	
	public Vector get_disc_data(String year, String district, String school, String sidno) {
		Vector discV = new Vector();
		String dates=get_school_startend(year, district, school);
		String dateFrom="";
		String dateTo="";
		// Two 10-character dates joined by " - " put the start at index 0 to 9 and the end from
		// index 13; with no span, both bounds stay empty strings and are still bound to the query.
		if (dates.length()>0) {
			dateFrom=dates.substring(0, 10);
			dateTo=dates.substring(13, dates.length());
		}
		// DISTINCT ON keeps one row per date, reference number and student, and its keys lead the
		// ORDER BY as PostgreSQL requires; rows come newest first, and which of several matching
		// rows survives is not fixed by this ordering.
		String sql = "select distinct on (dirdate, direfno, disidno) "
				  + "dirdate,direfno, dischool, disidno,dilocate,diicode1,diicdesc1,diact1date,"
				  + "diadact1, diaddesc1,diconfdate,dipoints,recnum "
				  + "from discipline where didistrict = ?" + " and dischool = ?"
				  + " and disidno = ?"
				  + " and (dirdate >= ?" + " and dirdate <= ?)"
				  + " order by dirdate desc,direfno,disidno";
		try {
			ResultSet rs = query(sql, district, school, sidno, dateFrom, dateTo);
			// first() only tests whether any row exists; beforeFirst() rewinds so the loop also
			// reads the first row.
			if(rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					// Each column gets the same null-to-empty conversion, so every row holds
					// twelve non-null strings in header order.
					String dirdate=String.valueOf(rs.getString("dirdate")).trim();
					if (dirdate.equals("null")) dirdate="";
					String refno=String.valueOf(rs.getString("direfno")).trim();
					if (refno.equals("null")) refno="";
					String sch=String.valueOf(rs.getString("dischool")).trim();
					if (sch.equals("null")) sch="";
					String iloc=String.valueOf(rs.getString("dilocate")).trim();
					if (iloc.equals("null")) iloc="";
					String icode=String.valueOf(rs.getString("diicode1")).trim();
					if (icode.equals("null")) icode="";
					String idesc=String.valueOf(rs.getString("diicdesc1")).trim();
					if (idesc.equals("null")) idesc="";
					String actdate=String.valueOf(rs.getString("diact1date")).trim();
					if (actdate.equals("null")) actdate="";
					String actcode=String.valueOf(rs.getString("diadact1")).trim();
					if (actcode.equals("null")) actcode="";
					String actdesc=String.valueOf(rs.getString("diaddesc1")).trim();
					if (actdesc.equals("null")) actdesc="";
					String confdate=String.valueOf(rs.getString("diconfdate")).trim();
					if (confdate.equals("null")) confdate="";
					String points=String.valueOf(rs.getString("dipoints")).trim();
					if (points.equals("null")) points="";			
					String recnum=String.valueOf(rs.getString("recnum")).trim();
					if (recnum.equals("null")) recnum="";
					Vector row=new Vector();
					row.addElement(dirdate);
					row.addElement(refno);
					row.addElement(sch);
					row.addElement(iloc);
					row.addElement(icode);
					row.addElement(idesc);
					row.addElement(actdate);
					row.addElement(actcode);
					row.addElement(actdesc);
					row.addElement(confdate);
					row.addElement(points);				
					row.addElement(recnum);
					discV.addElement(row);
				}
			}
		}
		catch(SQLException sqle) {
			sqle.printStackTrace();
		}
		return discV;
	}	
	
	/**
	 * The eleven keys match get_jasper_data's output order; the RECNUM column has no entry here.
	 */
	public Vector get_jasper_headers() {
		Vector jasperHeader = new Vector();
		jasperHeader.add("refDate");
		jasperHeader.add("no");
		jasperHeader.add("sch");
		jasperHeader.add("location");
		jasperHeader.add("referral");
		jasperHeader.add("reason");
		jasperHeader.add("actDate");
		jasperHeader.add("code");
		jasperHeader.add("actReason");
		jasperHeader.add("conference");
		jasperHeader.add("points");
		return jasperHeader;
	}
	
	/**
	 * Expects rows shaped like those from get_disc_data and copies their first eleven values as
	 * strings, dropping recnum at index 11; a shorter row makes elementAt throw.
	 */
	public Vector get_jasper_data(Vector discV) {
		Vector jasperData = new Vector();
		for (int i=0; i<discV.size();i++) {
			Vector row = (Vector) discV.get(i);
			String refdate=row.elementAt(0).toString();
			String no=row.elementAt(1).toString();
			String sch=row.elementAt(2).toString();
			String location=row.elementAt(3).toString();
			String referral=row.elementAt(4).toString();
			String reason=row.elementAt(5).toString();
			String actdate=row.elementAt(6).toString();
			String code=row.elementAt(7).toString();
			String actreason=row.elementAt(8).toString();
			String conference=row.elementAt(9).toString();
			String points=row.elementAt(10).toString();			
			Vector returnrow = new Vector();
			returnrow.addElement(refdate);
			returnrow.addElement(no);
			returnrow.addElement(sch);
			returnrow.addElement(location);
			returnrow.addElement(referral);
			returnrow.addElement(reason);
			returnrow.addElement(actdate);
			returnrow.addElement(code);
			returnrow.addElement(actreason);
			returnrow.addElement(conference);
			returnrow.addElement(points);
			jasperData.addElement(returnrow);			
		}
		return jasperData;
	}
	
	/**
	 * Falls back to the school code when no sponsor row matches or its name is null or blank.
	 */
	public String get_school_name(String year, String district, String school) {
		String name=school;
		String sql = "select spname from sponsor where spyear = ?" + " and spdistrict = ?" 
				+ " and spschool = ?" ;		
		try {
			ResultSet rs = query(sql, year, district, school);
			if(rs.first()) {
				String sch=String.valueOf(rs.getString("spname")).trim();
				if (sch.equals("null")) sch="";
				if (!sch.equals("")) {
					name=sch;
				}
			}
		}
		catch(SQLException sqle) {
			sqle.printStackTrace();
		}
		return name;	
	}
	
	/**
	 * Returns ten strings, none of them null; phone slots join two columns each, while email slots
	 * take a single column.
	 */
	public String[] get_phone_info(String year, String district, String school, String sidno) { 
		   String[] phoneNum = new String[10];
		   String tFatherph ="",tFatherph1="",  tMotherph="", tMotherph1="", tGuardianph="", tGuardianph1="",  tFatherWorkph="", tFatherWorkph1="",  tMotherWorkph="",
				  tMotherWorkph1="",  tGuardianWorkph1="", tGuardianWorkph="",  tPhone="",  tPhone1="", 
				  tFatherEmail="", tMotherEmail="", tGuardianEmail="";
		   phoneNum[0] ="";  				// Student Phone
		   phoneNum[1] ="";  				// Father Home Phone 
		   phoneNum[2] ="";  				// Father Work Phone
		   phoneNum[3] ="";					// Mother Home Phone
		   phoneNum[4] ="";                 // Mother Work Phone
		   phoneNum[5] = "";				// Guardian Home Phone
		   phoneNum[6] = "";				// Guardian Work Phone
		   
		   phoneNum[7] = "";				// Father Email
		   phoneNum[8] = "";				// Mother Email
		   phoneNum[9] = "";				// Guardian Email
		   
		   // When the student has several rows for the year, district and school, only the one
		   // with the latest stldate is read.
		   String sql = "select "
				  +"stdistrict, "
				  +"stschool, "
				  +"stfhomeph, "
				  +"stfhomeph1, "
				  +"stmhomeph, "
				  +"stmhomeph1, "
				  +"stghomeph, "
				  +"stghomeph1,  "
				  +"stfworkph, "
				  +"stfworkph1, "
				  +"stmworkph, "
				  +"stmworkph1, "
				  +"stgworkph, "
				  +"stgworkph1, "
				  +"sthphone, "
				  +"sthphone1,   "
				  +"stfemail, " 
				  +"stmemail, "
				  +"stgemail"				 
				  +" from stu0001 where stsidno = ? and styear = ? and stdistrict = ?" +" and stschool = ?" + " order by stldate DESC limit 1";  
		   try {		    
			    ResultSet rs = query(sql, sidno, year, district, school);
				if(rs.first()) {					
					if (rs.getString("stfhomeph") == null) tFatherph = ""; else tFatherph = rs.getString("stfhomeph");
					if (rs.getString("stfhomeph1") == null) tFatherph1 = ""; else tFatherph1 = rs.getString("stfhomeph1");
					if (rs.getString("stmhomeph") == null) tMotherph = ""; else tMotherph = rs.getString("stmhomeph");
					if (rs.getString("stmhomeph1") == null) tMotherph1 = ""; else tMotherph1 = rs.getString("stmhomeph1");
					if (rs.getString("stghomeph") == null) tGuardianph = ""; else tGuardianph = rs.getString("stghomeph");
					if (rs.getString("stghomeph1") == null) tGuardianph1 = ""; else tGuardianph1 = rs.getString("stghomeph1");
					if (rs.getString("stfworkph") == null) tFatherWorkph = ""; else tFatherWorkph = rs.getString("stfworkph");
					if (rs.getString("stfworkph1") == null) tFatherWorkph1 = ""; else tFatherWorkph1 = rs.getString("stfworkph1");
					if (rs.getString("stmworkph") == null) tMotherWorkph = ""; else tMotherWorkph = rs.getString("stmworkph");
					if (rs.getString("stmworkph1") == null) tMotherWorkph1 = ""; else tMotherWorkph1 = rs.getString("stmworkph1");
					if (rs.getString("stgworkph") == null) tGuardianWorkph = ""; else tGuardianWorkph = rs.getString("stgworkph");
					if (rs.getString("stgworkph1") == null) tGuardianWorkph1 = ""; else tGuardianWorkph1 = rs.getString("stgworkph1");
					if (rs.getString("sthphone") == null) tPhone = ""; else tPhone = rs.getString("sthphone");
					if (rs.getString("sthphone1") == null) tPhone1 = ""; else tPhone1 = rs.getString("sthphone1");
					if (rs.getString("stfemail") == null) tFatherEmail = ""; else tFatherEmail = rs.getString("stfemail");
					if (rs.getString("stmemail") == null) tMotherEmail = ""; else tMotherEmail = rs.getString("stmemail");
					if (rs.getString("stgemail") == null) tGuardianEmail = ""; else tGuardianEmail = rs.getString("stgemail");
				}			   	
				
			   // Each phone combines its two parts, so "555" and "0100" make "5550100"; if no row
			   // matched, every slot is built from empty strings, and on any exception before this
			   // point all slots stay empty.
			   phoneNum[0] = tPhone + tPhone1;
				phoneNum[1] = tFatherph + tFatherph1;				
				phoneNum[2] = tFatherWorkph + tFatherWorkph1;		
				phoneNum[3] = tMotherph + tMotherph1;				
				phoneNum[4] = tMotherWorkph + tMotherWorkph1;						
				
				phoneNum[5] = tGuardianph + tGuardianph1;
				phoneNum[6] = tGuardianWorkph + tGuardianWorkph1;
				
				phoneNum[7] = tFatherEmail;
				phoneNum[8] = tMotherEmail;
				phoneNum[9] = tGuardianEmail;
				
		   } catch (Exception sqle) {
				sqle.printStackTrace();
			}
		   return phoneNum;
	   }
	
}

/*
 * Lists students enrolled in chosen sections, paired with the class they hold in the same period
 * of their alternate schedule. getList reads the filters, joins stu0001 and schedprd for students
 * active on the as-of date, then runs one altschedprd lookup per student and period. hasRow and
 * closeQuery manage each lookup's statement, and query binds the positional string parameters.
 * Students with no alternate class in that period are left out of the result.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scAlternateOfAlternateLogic {
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
        Vector headerV = new Vector(1, 1);
        headerV.addElement("stlname");
        headerV.addElement("stfname");
        headerV.addElement("stmidname");
        headerV.addElement("stsuffix");
        headerV.addElement("sctea");
        headerV.addElement("scclsprd");
        headerV.addElement("sccor");
        headerV.addElement("scclsrm");
        headerV.addElement("alttea");
        headerV.addElement("altclsprd");
        headerV.addElement("altcor");
        headerV.addElement("altroom");
        pd.set_HEADER(headerV);
        PCLDataLink dlink = new PCLDataLink(con);
		// Schools and sections are formatted as comma lists and placed directly into the in-lists
		// of the SQL below.
		String schools = StringUtil.formatCSV((String) param.get("schools"), false);
		String year = StringUtil.scrub((String) param.get("year"));
		String district = StringUtil.scrub((String) param.get("district"));
		String semes = StringUtil.scrub((String) param.get("semester"));
		String sections = StringUtil.formatCSV(StringUtil.scrub((String) param.get("sections")));
		// The raw list is kept so each section code can be compared with the alternate section.
		String processSections = StringUtil.scrub((String) param.get("sections"));
		// Unboxing throws if "alternateOnly" is absent, and this happens outside the try, so the
		// caller sees the exception.
		boolean alternateOnly = (Boolean)param.get("alternateOnly");
		Date asOfDate = (Date)param.get("asofdate");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The date is compared as yyyy-MM-dd text: a student counts when the entry date is null or
		// on or before it, and the leave date is null or after it.
		String asOfDateS = sdf.format(asOfDate);
		
		try {			
			String sql = "select distinct stlname,stfname,stmidname," +
				"stsuffix,stsidno,scsidno,sctea,scclsprd,sccor,scclsrm," +
				"scsec,scschool " +
				" from stu0001, schedprd " +
				"where scsec in ("+sections+") " +
				"and scschool in ("+schools+") " +
				"and scgrdprd = ? " +
				"and scyear = ? " +
				"and scdistrict = ? " +
				"and styear = ? " +
				"and stdistrict = ? " +
				"and stschool=scschool " +
				"and stsidno = scsidno " +
				"and (stedate is null or stedate <= '"+asOfDateS+"') " +
				"and (stldate is null or stldate > '"+asOfDateS+"') ";
			
		
			// Binding order follows the markers: semester, year and district for schedprd, then
			// year and district again for stu0001.
			ResultSet rs = query(con, sql, semes, year, district, year, district);
			while(rs.next()){
				String stlname = StringUtil.scrub(rs.getString("stlname"));
				String stfname = StringUtil.scrub(rs.getString("stfname"));
				String stmidname = StringUtil.scrub(rs.getString("stmidname"));
				String stsuffix = StringUtil.scrub(rs.getString("stsuffix"));
				String tea = StringUtil.scrub(rs.getString("sctea"));
				String period = StringUtil.scrub(rs.getString("scclsprd"));
				String course = StringUtil.scrub(rs.getString("sccor"));
				String room = StringUtil.scrub(rs.getString("scclsrm"));
				String sidno = StringUtil.scrub(rs.getString("scsidno"));
				String section = StringUtil.scrub(rs.getString("scsec"));
				String stuschool = StringUtil.scrub(rs.getString("scschool"));
				
				//get alternate schedule for that kid...
				String altSql = "select sctea, scclsprd, sccor, scsec, scclsrm from altschedprd where scyear = ? "+
						"and scdistrict = ? and scschool = ? "+
						"and scgrdprd = ? and scsidno = ? and scclsprd = ? ";
				// The alternate must match school, semester, student and period, so only a class
				// in the student's current period is found.
				ResultSet altRs = query(con, altSql, year, district, stuschool, semes, sidno, period);
				
				//there is an altschedule
				if(hasRow(altRs)){
					String alttea = StringUtil.scrub(altRs.getString("sctea"));
					String altcourse = StringUtil.scrub(altRs.getString("sccor"));
					String altroom = StringUtil.scrub(altRs.getString("scclsrm"));
					String altperiod = StringUtil.scrub(altRs.getString("scclsprd"));
					String altsection = StringUtil.scrub(altRs.getString("scsec"));
					// Values are copied out first because the result set cannot be read once
					// closed.
					closeQuery(altRs);
					
					Vector rowV = new Vector(1, 1);

					// The split is on bare commas and the comparison is exact, so "12, 13" yields
					// " 13", which does not equal "13".
					String[] sectionA = processSections.split(",");
					for(int a = 0; a < sectionA.length; a++){//for everysection that needs analyzed...
						//if the alternate is teaching the same section/class as any teacher that has it in their class
						//then set the alternate to Not Available
						if(altsection.equals(sectionA[a])){
							alttea = "Not Available";
							altcourse = "";
						}
					}
					
					//based on the option selected in the form only add rows when this condition is true
					if(alternateOnly && !alttea.equals("Not Available")){
						continue; //skip and dont add.
					}
					
					//add to the vector data
					rowV.addElement(stlname);
					rowV.addElement(stfname);
					rowV.addElement(stmidname);
					rowV.addElement(stsuffix);
					rowV.addElement(tea);
					rowV.addElement(period);
					rowV.addElement(course);
					rowV.addElement(room);
					rowV.addElement(alttea);
					rowV.addElement(altperiod);
					rowV.addElement(altcourse);
					rowV.addElement(altroom);
					
					//add row to pd
					pd.addRow(rowV);				
				}	
			}
			pd.sortData(8);
			pd.sortData(7);
			
		} catch (Exception e) {
			// Any failure returns the rows collected so far.
			e.printStackTrace();
		}	
		return pd;
	}//end getList

	/**
	 * Values bind by position, so their count and order must match the ? markers.
	 */
	private static ResultSet query(Connection con, String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		return ps.executeQuery();
	}

	/**
	 * On true the statement stays open for the caller to read and close; on false it is closed
	 * here.
	 */
	private static boolean hasRow(ResultSet rs) throws SQLException {
		if (rs.first()) {
			return true;
		}
		closeQuery(rs);
		return false;
	}

	private static void closeQuery(ResultSet rs) throws SQLException {
		// The statement is fetched before closing, since a closed result set throws on further
		// calls.
		Statement st = rs.getStatement();
		rs.close();
		if (st != null) {
			st.close();
		}
	}
}

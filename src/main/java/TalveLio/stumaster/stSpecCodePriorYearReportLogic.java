/*
 * Lists student records from year codes before the requested one, filtered by district, school and
 * grade, with each row tagged with its SPEC codes. Rows come sorted by year descending. Because of
 * that, a new SchoolCalendar and isInCodeStore are built only when the year changes, and each
 * lookup covers that year's calendar start and end dates. When a SPEC list is given, students
 * without a matching code are dropped, and the SQL and any errors are logged under the caller's
 * user name.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stSpecCodePriorYearReportLogic {
	private static String _EMPTY = "''";
	
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		isInCodeStore inSpec = null;
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat ("MM/dd/yyyy");

		String year = StringUtil.scrub((String) param.get("year"));
		String dist = StringUtil.scrub((String) param.get("district"));
		String district = StringUtil.formatCSV(StringUtil.scrub((String) param.get("district")));
		String schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
		String gradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grades")));
		String specList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("spec")));

		String sidnoList = "";
		
		String sql = "SELECT ";
		sql += "recnum, styear, stschool, stdistrict, stgrade, stsidno, stlname, stfname, stmidname, stsuffix, ";
		sql += "stedate, stldate, stlcode, stecode";
		sql += " FROM stu0001 ";
		sql += "WHERE ";
		// Year codes compare as strings; at or below "7070" the filter also takes codes above
		// "7070", so "0405" keeps both "0304" and "9899".
		if(year.compareTo("7070") <= 0) {
			sql += "(styear < '"+year+"' or styear > '7070') ";
		} else {
			sql += "styear < '"+year+"' ";
		}
		if (!district.equals(_EMPTY)) {
			sql += "AND stdistrict IN ("+ district +") ";
		}
		if (!schoolList.equals(_EMPTY)) {
			sql += "AND stschool IN ("+ schoolList +") ";
		}
		if (!gradeList.equals(_EMPTY)) {
			sql += "AND stgrade IN ("+ gradeList +") ";
		}
		sql += "ORDER BY styear desc, stdistrict, stschool, stlname, stfname, stsidno";

		String schoolSite = StringUtil.scrub((String) param.get("school"));
		SchoolCalendar SchoolCal = null;
		// Seeded with the requested year, which no returned row can equal, so the first row always
		// builds inSpec before it is read.
		String prevyear = year;
		
		
		try {
			ResultSet rs = null;
			try { 
				miscLogFile.log(sa.getUserName(), "stSpecCodePriorYearReportLogic", "<getList()>"+sql);
         	
				rs = dlink.executeQuery(sql, false);
				
				// An empty result returns a PamsData with no header; otherwise the cursor is
				// rewound after checking for the last row.
				if(rs.last()){
					Vector headerV = new Vector(1,1);
	
					for(int colIndex=1; colIndex<=rs.getMetaData().getColumnCount(); colIndex++) {
                                                String col = rs.getMetaData().getColumnName(colIndex);
                                                col = (col == null)? "" : col.trim();
                                                headerV.addElement(col);
					}
					// Matches the single code value appended to each row at the end of the loop.
					headerV.addElement("speccodes");
					pd.set_HEADER(headerV);
	
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					
					boolean use = true;
					while (rs.next()) {
						
						String styear = StringUtil.scrub(rs.getString("styear"));

						if(!prevyear.equals(styear)) {
							prevyear = styear;
							// The same multi-school rule as the current-year list: a comma in the
							// raw school value selects the "700" calendar.
							if(schoolSite.contains(",")) { 
								SchoolCal = new SchoolCalendar(dlink.getConnection(), dist, "700", styear); 
							} else { 
								SchoolCal = new SchoolCalendar(dlink.getConnection(), dist, schoolSite, styear);
							}
							
							// Unlike the current-year list, the span here is the calendar's own
							// start and end dates, with no July–June window.
							Date StartDate = SchoolCal.getSchoolStartDate();
							Date EndDate = SchoolCal.getSchoolEndDate();
				
							if (!specList.equals(_EMPTY)) {
								inSpec = new isInCodeStore(StartDate, EndDate, con, dist, "SPEC", specList);
							} else {
								inSpec = new isInCodeStore(StartDate, EndDate, con, dist, "SPEC", "");
							}
						}
						
						use = true;
						String sidno =  StringUtil.scrub(rs.getString("stsidno"));

						String tSpec = "";
						// With a SPEC list, rows without a matching code are skipped; without one,
						// all rows are kept with their codes.
						if (!specList.equals(_EMPTY)) {
							if (!inSpec.isInCodeStore(sidno)) {
								use = false;
							} else {
								tSpec = inSpec.getCodes(sidno);
							}
						} else {
							tSpec = inSpec.getCodes(sidno);
						}

											
						if (use) {
							Vector v = new Vector();
							// Values are copied by column position, with nulls turned into "" and
							// trimmed, so row order matches the header built above.
							for (int i = 0; i< numCol; i ++) {
								String st = rs.getString(i+1);
								st = (st == null)? "" : st.trim();
								v.add(st);
							}
							v.addElement(tSpec);

							pd.addRow(v);
						}
					}
				}
			}catch (Exception e) {
				miscLogFile.log(sa.getUserName(), "stSpecCodePriorYearReportLogic", "<getList()> Error: "+e.getMessage()+"  "+e.getCause());
                e.printStackTrace();
				}
				rs.close();
			}
			catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	
}

/*
 * Lists the students of a year, district and school list as of a given date, with their daycare
 * code, a daycare description and a special-education flag. getList builds the query from optional
 * gender, ethnicity and grade lists. For each row it asks isSped whether the student was in
 * special education on the as-of date, then applies the show filter. A manReader turns the daycare
 * code into its description, and a sped column of Y or N is appended to the header and to every
 * row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stDaycareListLogic {


	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		Date asofDate = null;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		// ====BEGIN PAMS PARAMETERS
		String _EMPTY = "''";
		isSped is = null;
		PCLDataLink dlink = new PCLDataLink(con);

		// get year
		String year = null;
		try {
			// Quotes are doubled because year and district are spliced straight into the SQL; a
			// missing value falls back to sa.
			year = param.get("year").toString().replace("'", "''");
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		// get district
		String district = null;
		try {
			district = param.get("district").toString().replace("'", "''");
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		// get school
		String schoolList = "";
		try {
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			schoolList = "";
		}
		// gender
		String genderList;
		try {
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} catch (Exception e) {
			genderList = _EMPTY;
		}
		// ethnicity
		String raceList;
		try {
			raceList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception e) {
			raceList = _EMPTY;
		}
		// grades
		String gradeList;
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		// show sped/nonsped
		String show;
		try {
			// show is null when absent, and then every student is kept because neither filter name
			// matches.
			show = (String) param.get("show");
		} catch (Exception e) {
			show = _EMPTY;
		}
		//as of date
		try {
			asofDate = (Date)param.get("asofdate");
		} catch(Exception e) {
			asofDate = new Date();
		}
		// asofDate is never null from here on, so the enrollment clause below is always added and
		// isSped always receives a date.
		if (asofDate == null) {
			asofDate = new Date();
		}
		
		// ------------End Parameters-------------------------------

		String sql = "select btrim(stlname) as lname,"
				+ "btrim(stfname) as fname, stsidno as sidno,"
				+ "stschool as site,"
				+ "stgrade as grade,"
				+ "stgender as gender, stethnic as ethnic, stlunch as lunch, stdaycarecode as dc_code, btrim(stdaycarename) as dc_name,"
				+ "stedate as edate," + "stldate as ldate,"
				+ "btrim(sthomeroom) as teacher,"
				+ "btrim(stzip911) as zip"
				+ " from stu0001" + " where styear='" + year + "'"
				+ " and stdistrict ='" + district + "'" + " and stschool in ("
				+ schoolList + ")";
		if (!genderList.equals(_EMPTY)) {
			sql += " and stgender in (" + genderList + ") ";
		}
		// A race list that starts with '' also matches students whose stethnic is null; the grade
		// list below follows the same rule for stgrade.
		if (!raceList.equals("''") && raceList.startsWith("''")) {
			sql += " and (stethnic in (" + raceList + ")  or stethnic is null) ";
		} else if (!raceList.equals("''")){
			sql += " and stethnic in (" + raceList + ") ";
		}
		
		if (!gradeList.equals("''") && gradeList.startsWith("''")) {
			sql += " and (stgrade in (" + gradeList + ")  or stgrade is null) ";
		} else if(!gradeList.equals("''")){
			sql += " and stgrade in (" + gradeList + ") ";
		}
		
		if (asofDate != null) {
			// Enrolled on the as-of date means entry on or before it and leave on or after it,
			// both inclusive.
			sql+= " and ((stedate is null or stedate <= '" + sdf.format(asofDate) + "'::date) and (stldate is null or stldate >='" +sdf.format(asofDate)+"'::date))";
		}
			
		sql +=" order by stschool,stgrade,stlname,stfname";
		
		is = new isSped(asofDate, con);
		manReader man = new manReader(sa, dlink);
							
		try {
			ResultSet rs = null;
			try {
				rs = dlink.executeQuery(sql, false);
				if (rs.last()) {
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = (col == null) ? "" : col.trim();
						headerV.add(col);
					}
					headerV.add("sped");
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					boolean kidSped = false;
					while (rs.next()) {
						// Sped Only keeps only students flagged by isSped, Non Sped keeps only the
						// others, and any other show value keeps everyone.
						use = true;
						//check to see if student is in sped
						kidSped = is.wasSpedStudent(rs.getString("sidno"), sdf2.format(asofDate));
						// use based on whether sped or non selection is checked
						if ("Sped Only".equals(show)) {
							if (!kidSped) {
								use = false;
							}
						} else if ("Non Sped".equals(show) && kidSped) {
							use = false;
						}

						if (use) {
							Vector v = new Vector();
							for (int i = 0; i < numCol; i++) {
								String st = rs.getString(i + 1);
								st = (st == null) ? "" : st.trim();
								// get the code description for daycare code
								if (rs.getMetaData().getColumnName(i+1).equals("dc_name")) {
									// Because i is zero-based, getString(i) reads the column
									// before dc_name, which is dc_code. The dc_name cell is
									// therefore replaced by the manReader description of the
									// daycare code, not by the stored name.
									String temp = rs.getString(i) ==null?"":rs.getString(i).trim();
									String desc = man.getDescription("daycare", temp);
									v.add(desc);
								} else {
									v.add(st);
								}
							}
							// Added after the column loop so each row lines up with the header,
							// where sped was appended last.
							v.add(kidSped?"Y":"N");
							pd.addRow(v);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception from the query or from close ends in the empty outer catch, so pd is
			// returned as far as it was filled.
			rs.close();
		} catch (Exception e) {
		}
		return pd;
	}

}

/*
 * Builds a student roster for courses that match a course filter and returns it as up to three
 * tables packed inside one PamsData. getList reads its filters from the param map, falling back to
 * the secAdd year and district. It then runs one SQL join of student, schedule and sponsor rows.
 * For each result row it fills a table keyed by local id, a parallel table keyed by state id and,
 * for grades 00 to 03, a DIBELS Next table. BuildCourseList separately returns value/descr pairs
 * of courses and grades from either the resource table or the schedules. convertEthnic, getLunch
 * and removeTabs turn raw column values into the display text written into each row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stOregonExportLogic {

    public stOregonExportLogic() {
    }

    /**
     * The returned PamsData has header names "Dibels", "Dibels Alt Id" and, when showSasidBool is
     * set, "Dibels Next". Its rows are the matching tables, in the same order. If the query fails,
     * the error is printed and the tables come back with their headers and only the rows read
     * before the failure.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PamsData pdAlt = new PamsData();
	 	PamsData pdNext = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        // A filter that equals this two-quote string, either because it was never set or because
        // formatting it threw, is treated as absent and adds no IN clause.
        String _EMPTY = "''";

        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String grades = _EMPTY;
        String Courses = _EMPTY;
        java.util.Date asOf = new java.util.Date();
        isInCodeStore inLunch = null;
        isSped is = null;
		boolean usesidnoBool = true;
		boolean usestateidBool = false;
		boolean showSasidBool = true;

        // A missing key makes toString throw on null, so year and district fall back to the values
        // held by sa.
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
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }
        try {
            grades = StringUtil.formatCSV((String) param.get("grade"));
        } catch (Exception e) {
            grades = _EMPTY;
        }
        // asOf stays at the current time unless the map holds a value. It sets the withdrawal
        // cutoff in the SQL, the lunch-code lookup date and the special-education check date.
        try {
            if (param.get("asOf") != null) {
                asOf = (java.util.Date) param.get("asOf");
            }
        } catch (Exception e) {
            asOf = null;
        }
        // Courses are scrubbed, then formatted with the false flag. When no course list is given,
        // the query does not drop the course filter; it switches to the prefix match built below.
        try {
            Courses = StringUtil.formatCSV(StringUtil.scrub((String) param.get("courses")), false);
        } catch (Exception e) {
            Courses = _EMPTY;
        }

        // When a key is missing, the defaults stand: the first table uses sidno, the alternate
        // table uses the "00"-prefixed sidno instead of ststateid, and the DIBELS Next table is
        // built. Note that the state-id key is "useStateid", not "usestateidBool".
        try {
			usesidnoBool = Boolean.parseBoolean(param.get("usesidnoBool").toString());
		} catch (Exception e) {
			// use sid no as default
		}
         
        try {
			usestateidBool = Boolean.parseBoolean(param.get("useStateid").toString());
		} catch (Exception e) {
			// keep default
		}
         
        try {
			showSasidBool = Boolean.parseBoolean(param.get("showSasidBool").toString());
		} catch (Exception e) {
			// keep default
		}
         
        // Keeps students with no leave date or one after asOf, written as yyyy-MM-dd. DISTINCT
        // runs over the selected columns, which include sctea but not sccor. So one student in
        // several matching periods with the same teacher yields one row, while two different
        // teachers yield two rows.
        String sql = "SELECT DISTINCT ststateid, sctea, stethnic, stgender, stbirthdate, stschool, sthomeroom,"
                + "stgrade, stlname, stfname, stmidname, stsidno, spname FROM stu0001, schedprd, sponsor "
                + "WHERE spschool = stschool AND stdistrict = ? AND styear = ? "
                + "AND ( stldate IS NULL OR stldate > '" + sdf.format(asOf) + "') ";
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }
        if (!grades.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + grades + ") ";
        }


        sql += "AND scyear = styear AND spyear = styear AND scdistrict = stdistrict AND spdistrict = stdistrict AND "
                + "scsidno = stsidno AND stschool = scschool AND stschool = spschool ";
        // With no course list, course codes must start with ENG, Eng, READ, Read, KIND, Kind, LANG
        // or Lang. For example, "Reading2" matches 'Read%'.
        if (Courses.equals(_EMPTY)) {
            sql += "AND ( (sccor LIKE 'ENG%' OR sccor LIKE 'Eng%' OR sccor LIKE 'READ%' OR sccor LIKE 'Read%' OR sccor "
                    + "LIKE 'KIND%' OR sccor LIKE 'Kind%' OR sccor LIKE 'LANG%' OR sccor LIKE 'Lang%')) ";
        } else {
            sql += "AND sccor IN (" + Courses + ") ";
        }
        sql += "ORDER BY stschool, stgrade, stlname, stfname";
        // Built once for the whole run with asOf and the district, then queried per student by
        // sidno.
        inLunch = new isInCodeStore(asOf, con, district, "LUNCH", "");
        ResultSet rs = null;
        // Column order here must match the order values are added to each row below: 14 columns,
        // ending with except, add and accom, which are always written as "", "" and "No".
        Vector headerV = new Vector();
        headerV.add("last");
        headerV.add("first");
        headerV.add("sid");
        headerV.add("school");
        headerV.add("grade");
        headerV.add("course");
        headerV.add("dob");
        headerV.add("eth");
        headerV.add("gen");
        headerV.add("lunch");
        headerV.add("issped");
        headerV.add("except");
        headerV.add("add");
        headerV.add("accom");
        pd.set_HEADER(headerV);

        // Same columns as headerV except the third is labelled sasid, which receives the stateid
        // value.
        Vector headerVAlt = new Vector();
        headerVAlt.add("last");
        headerVAlt.add("first");
        headerVAlt.add("sasid");
        headerVAlt.add("school");
        headerVAlt.add("grade");
        headerVAlt.add("course");
        headerVAlt.add("dob");
        headerVAlt.add("eth");
        headerVAlt.add("gen");
        headerVAlt.add("lunch");
        headerVAlt.add("issped");
        headerVAlt.add("except");
        headerVAlt.add("add");
        headerVAlt.add("accom");
        pdAlt.set_HEADER(headerVAlt);
		
		// Create Dibels Next List
		Vector headerVNext = new Vector();
        headerVNext.add("school");
        headerVNext.add("grade");
        headerVNext.add("sid");
        headerVNext.add("assess");
        headerVNext.add("score");
        headerVNext.add("achieve");
        pdNext.set_HEADER(headerVNext);
		 
		
		
        is = new isSped(asOf, con);
        try {
            // The district and year placeholders are bound in that order, matching their order in
            // the WHERE clause.
            PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            ps.setString(2, year);
            rs = ps.executeQuery();
            // The scrollable result lets first() test whether any row exists. beforeFirst() then
            // rewinds so the while loop still processes the first row.
            if (rs.first()) {
                rs.beforeFirst();

                while (rs.next()) {
                    String lname = StringUtil.scrub(rs.getString("stlname"));
                    String fname = StringUtil.scrub(rs.getString("stfname"));
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    String stateid = StringUtil.scrub(rs.getString("ststateid"));
					
					// Keeps the real ststateid even when stateid is replaced below, so the DIBELS
					// Next table always carries the database value.
					String dnstateid = StringUtil.scrub(rs.getString("ststateid"));
					 
					// For example, sidno 12345 becomes stateid "0012345".
					if(!usestateidBool) {
						// use fake stateid
						stateid = "00" + sidno; 
					}
                    
					 
					String bd = StringUtil.scrub(rs.getString("stbirthdate"));
                    // The school column shows the sponsor name, spname, not the stschool code.
                    String schoolS = StringUtil.scrub(rs.getString("spname"));
                    if (schoolS != null) {
                        schoolS = schoolS.trim();
                    }
                    String grade = StringUtil.scrub(rs.getString("stgrade"));
                    String course = StringUtil.scrub(rs.getString("sctea"));
                    new manReader();
                    String ethnic = convertEthnic(StringUtil.scrub(rs.getString("stethnic")));
                    String gender = StringUtil.scrub(rs.getString("stgender"));
                    // Looks up the student's lunch code as of asOf and reduces it to one of two
                    // labels.
                    String lunch = getLunch(inLunch.getCode(sidno));
                    String isSped1;
                    // The special-education check takes asOf as MM/dd/yyyy, whereas the SQL cutoff
                    // uses yyyy-MM-dd.
                    if (is.wasSpedStudent(StringUtil.scrub(rs.getString("stsidno")), sdf2.format(asOf))) {
                        isSped1 = "Eligible for special education";
                    } else {
                        isSped1 = "Not eligible for special education";
                    }
					
					// The first table's id is sidno unless usesidnoBool is false. In that case it
					// takes stateid, which is itself "00" plus sidno when useStateid is false.
					String oidS = sidno;
					if(!usesidnoBool) {
						oidS = stateid;
					}
					
                    Vector row = new Vector();

                    row.add(removeTabs(lname));
                    row.add(removeTabs(fname));
					row.add(removeTabs(oidS));
                    row.add(removeTabs(schoolS));
                    row.add(removeTabs(grade));
                    row.add(removeTabs(course));
                    row.add(removeTabs(bd));
                    row.add(removeTabs(ethnic));
                    // Any gender other than M or m after trimming, including blank, is written as
                    // Female.
                    row.add(removeTabs(gender.trim().equalsIgnoreCase("M") ? "Male" : "Female"));
                    row.add(removeTabs(lunch));
                    row.add(removeTabs(isSped1));
                    row.add("");
                    row.add("");
                    row.add("No");

                    // The clone goes into the table. The fresh vector built next holds the same
                    // values except for the third column, which is stateid instead of oidS.
                    pd.addRow((Vector) row.clone());
                    row = null;
                    row = new Vector();

                    row.add(removeTabs(lname));
                    row.add(removeTabs(fname));
                    row.add(removeTabs(stateid));
                    row.add(removeTabs(schoolS));
                    row.add(removeTabs(grade));
                    row.add(removeTabs(course));
                    row.add(removeTabs(bd));
                    row.add(removeTabs(ethnic));
                    row.add(removeTabs(gender.trim().equalsIgnoreCase("M") ? "Male" : "Female"));
                    row.add(removeTabs(lunch));
                    row.add(removeTabs(isSped1));
                    row.add("");
                    row.add("");
                    row.add("No");

                    pdAlt.addRow((Vector) row.clone());					
					
					// Only exact two-character grades "00" through "03" qualify. A grade stored as
					// "1" would not add a row.
					if (showSasidBool) {
                        if (grade.equals("00") || grade.equals("01") || grade.equals("02") || grade.equals("03")) {
                            row = new Vector();
                            row.add(removeTabs(schoolS));
                            row.add(removeTabs(grade));
                            row.add(removeTabs(dnstateid));
                            row.add(removeTabs("DIBELS Next"));
                            row.add("");
                            row.add("");
                            pdNext.addRow((Vector) row.clone());
                        }
                    }
					
                    row = null;
                    

                }
            }
        } catch (Exception e) {
            System.out.println("Error processing query: " + e);
            e.printStackTrace();
        }

        // Header names and sub-tables are added in the same order, so header position i names the
        // table at row i. Both depend on showSasidBool together.
        PamsData returnPd = new PamsData();
        Vector returnHeaderV = new Vector();
        returnHeaderV.add("Dibels");
        returnHeaderV.add("Dibels Alt Id");
		if (showSasidBool) {
			returnHeaderV.add("Dibels Next");
		}
        returnPd.set_HEADER(returnHeaderV);
        returnPd.get_ROWS().addElement(pd);
        returnPd.get_ROWS().addElement(pdAlt);
		if (showSasidBool) {
			returnPd.get_ROWS().addElement(pdNext);
		}
		

        return returnPd;
    }

    /**
     * Returns rows of course code (value) and grade (descr). When the query finds anything, a
     * blank pair leads the list. If the query finds nothing or fails, the list has a header and no
     * rows.
     */
    public static PamsData BuildCourseList(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData list = new PamsData();
        Vector header = new Vector();
        header.addElement("value");
        header.addElement("descr");
        list.set_HEADER(header);
        Vector data = new Vector();
        try {
            String _EMPTY = "''";


            String year = "";
            String district = "";
            String schoolList = _EMPTY;
            String grades = _EMPTY;
           	// Only the exact value "schedules" switches the source to schedprd; any other or
           	// missing value uses the resource table.
           	String originS = "resource";
			
			
			
			 
			try {
				originS = StringUtil.scrub(param.get("courseorigin").toString());
			} catch (Exception e) {
				originS = "resource";
			}
			 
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
                schoolList = StringUtil.formatCSV((String) param.get("school"));
            } catch (Exception e) {
                schoolList = _EMPTY;
            }
            try {
                grades = StringUtil.formatCSV((String) param.get("grade"));
            } catch (Exception e) {
                grades = _EMPTY;
            }



            // Unlike getList, the placeholders here are year first, then district. Both query
            // variants keep that order, so the bindings below fit either one.
            String query = "SELECT DISTINCT recourse, regrade FROM resource WHERE resource.reyear = ? "
                    + "AND redistrict = ? ";
            if (!schoolList.equals(_EMPTY)) {
                query += "AND reschool IN (" + schoolList + ") ";
            }
			query += "ORDER BY recourse";
			
			if (originS.equals("schedules")) {
				query = "SELECT DISTINCT sccor, scgrade FROM schedprd WHERE scyear = ? "
                    + "AND scdistrict = ? ";
				
				if (!schoolList.equals(_EMPTY)) {
					query += "AND scschool IN (" + schoolList + ") ";
				}
				
				query += "ORDER BY sccor";
				
			}
			
			PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();
            if (rs.first()) {
                rs.beforeFirst();

                Vector row = new Vector();
                row.addElement("");
                row.addElement("");
                data.addElement((Vector) row.clone());

				// The column names follow whichever query ran, so the loop reads both variants the
				// same way.
				String courseelemS = "recourse";
				String coursegdelemS = "regrade";
				if (originS.equals("schedules")) {
					courseelemS = "sccor";
					coursegdelemS = "scgrade";
				}
			
                while (rs.next()) {
                    String course = StringUtil.scrub(rs.getString(courseelemS));
                    // Blank course codes are skipped. DISTINCT runs over course and grade, so one
                    // course can appear once per grade.
                    if (course.equals("")) {
                        continue;
                    }
                    row = new Vector();
                    row.addElement(course);
                    row.addElement(StringUtil.scrub(rs.getString(coursegdelemS)));
                    data.addElement((Vector) row.clone());
                }

            }
        } catch (Exception e) {
            System.out.println("stOregonExportLogic::Error in BuildCourseList(): " + e);
            e.printStackTrace();
        }
        list.set_ROWS(data);
        return list;
    }

    /**
     * Parses the trimmed code as an integer and uses it as an index into the labels. For example,
     * "2" gives "Hispanic/Latino". A null, blank or non-numeric code leaves i at 0 and gives the
     * first label. An out-of-range code such as "7" or "-1" is returned unchanged.
     */
    public static String convertEthnic(String code) {
        int i = 0;
        try {
            if (code != null && code.trim().length() > 0) {
                i = Integer.parseInt(code.trim());
            }
        } catch (Exception e) {
            System.out.println("Error in convertEthnic(): " + e);
            e.printStackTrace();
        }
        String[] ETHNIC_CODES = {"White, not Hispanic/Latino",
            "Black/African-American, not Hispanic/Latino", "Hispanic/Latino",
            "Asian", "American Indian", "Native Hawaiian/Pacific Islander"};
        if (i < 0 || i >= ETHNIC_CODES.length) {
            return code;
        }
        return ETHNIC_CODES[i];
    }

    /**
     * Only the codes LU1 and LU2 give the eligible label; null or any other code gives "Not
     * Eligible".
     */
    private static String getLunch(String s) throws SQLException {
        if (s != null && (s.equals("LU1") || s.equals("LU2"))) {
            return "Eligible for Free/Reduced Lunch";
        } else {
            return "Not Eligible";
        }
    }

    /**
     * Removes every tab and trims both ends. A null input makes replaceAll throw; the exception is
     * printed and null is returned.
     */
    private static String removeTabs(String invalueS) {
        String retvalueS = invalueS;
        try {
            retvalueS = retvalueS.replaceAll("\t", "");
            retvalueS = retvalueS.replaceAll("/\t/", "");
            retvalueS = retvalueS.trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retvalueS;
    }
}

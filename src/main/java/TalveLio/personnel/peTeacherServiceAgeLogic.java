/*
 * Builds a staff report table for one district, optionally narrowed by school year, school site
 * and object/function codes. The table covers demographics, experience, service length, age and
 * certification. The public entry method hands off to buildTableData when the request asks for a
 * table load. That method runs one main personnel query, then for each person runs two prepared
 * lookups: one counts distinct school years and one reads certification. Each row's cells are
 * appended in the same order as the header list, so the header builder and the row loop must
 * change together.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class peTeacherServiceAgeLogic {

    /**
     * Returns an empty PamsData unless params contains the LoadTable key; no other request kinds
     * are handled here.
     */
    public static PamsData peTeacherServiceAgeLogic(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();

        if (params.containsKey("LoadTable")) {
            result = buildTableData(con, params, sa);
        }

        return result;
    }
    
    /**
     * Always returns true, so all three queries are written to the log on every load.
     */
    private static boolean GetDebug()
    {
        return true;
    }

    /**
     * Reads every filter up front, logs and carries on past bad input, and always returns a
     * PamsData with the header set, even if every query fails.
     */
    private static PamsData buildTableData(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        Vector header = BuildHeaders();
        Vector data = new Vector();

        PCLDataLink dlink = new PCLDataLink(con);

        String year = "";
        String district = "";
        String school = "";
        String ObjectRange = "";
        String FunctionRange = "";

        // A missing key makes toString throw on null; the error is logged, any filters not yet
        // read stay empty strings, and the query below still runs with them.
        try {
            year = StringUtil.scrub(params.get("Year").toString());
            district = StringUtil.scrub(params.get("District").toString());
            school = StringUtil.scrub(params.get("School").toString());
			ObjectRange = StringUtil.formatCSV(StringUtil.scrub(params.get("Object").toString()));
			FunctionRange = StringUtil.formatCSV(StringUtil.scrub(params.get("Function").toString()));
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "peTeacherServiceAgeLogic", "Error getting setup data from parameter hashmap.");
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherServiceAgeLogic", e.getMessage(), e.getStackTrace());
        }

        try {

        	String query = BuildMainQuery(year, district, school, ObjectRange, FunctionRange);
        	
			if (GetDebug())
			{
				miscLogFile.log(sa.getUserName(), "peTeacherServiceAgeLogic", "Main Query: " + query);
			}

            ResultSet rs = dlink.executeQuery(query, true);

            // first() tests for at least one row and beforeFirst() rewinds, so the while loop
            // below begins on the first record instead of skipping it.
            if (rs.first()) {
                rs.beforeFirst();
                String CertQuery = BuildCertificationQuery(district);
                String ExperienceQuery = BuildNumYearsExperienceQuery();

				if (GetDebug())
				{
	                miscLogFile.log(sa.getUserName(), "peTeacherServiceAgeLogic", "Certification Query: " + CertQuery);
	                miscLogFile.log(sa.getUserName(), "peTeacherServiceAgeLogic", "Experience Query: " + ExperienceQuery);
				}

                // Both statements are prepared once and reused for every staff row, with
                // parameters cleared and rebound on each pass.
                PreparedStatement CertStmt = dlink.prepareStatement(CertQuery);
                PreparedStatement ExpStmt = dlink.prepareStatement(ExperienceQuery);

                while (rs.next()) {

                    Vector row = new Vector();
                    // StaffNo keys the certification lookup while RecNum keys the experience
                    // lookup; the two ids come from different columns of the same record.
                    String StaffNo = StringUtil.scrub(rs.getString("pesid"));
                    String RecNum = StringUtil.scrub(rs.getString("recnum"));
                    row.addElement(StringUtil.scrub(rs.getString("pedistrict")));
                    row.addElement(StringUtil.scrub(rs.getString("pelastname")));
                    row.addElement(StringUtil.scrub(rs.getString("pefirstname")));
                    row.addElement(StringUtil.scrub(rs.getString("pemiddlename")));
                    row.addElement(StringUtil.scrub(rs.getString("pesex")));
                    row.addElement(StringUtil.scrub(rs.getString("peethnicity")));


                    try {
                        ExpStmt.clearParameters();
                    } catch (Exception ce) {
                    }

                    // The lookup returns one row per distinct school year, so the row number of
                    // the last row is the count of years; for example, records for three school
                    // years give 3, and no records leave the cell blank.
                    try {
                        //get the highest Years Experience
                        ExpStmt.setString(1, RecNum);
                        ResultSet ExpSet = ExpStmt.executeQuery();
                        if (ExpSet.last()) {
                            row.addElement(ExpSet.getRow());
                        } else {
                            row.addElement("");
                        }
                    } catch (Exception ex) {
                        miscLogFile.log(sa.getUserName(), "peTeacherServiceAgeLogic", "Error trying to get the highest years experience for the staff member: " + StaffNo);
                        miscLogFile.logStackTrace(sa.getUserName(), "peTeacherServiceAgeLogic", ex.getMessage(), ex.getStackTrace());
                        row.addElement("");
                    }




                    // Service years run from hire to leave date when both exist, otherwise from
                    // the hire date through the one-argument PCLAgeCalc; a result of 0 is shown as
                    // blank rather than 0.
                    Date HireDate = rs.getDate("pehiredate");
                    Date LeaveDate = rs.getDate("peleavedate");
                    if (HireDate != null && LeaveDate != null) {
                        PCLAgeCalc ageCalc = new PCLAgeCalc(HireDate, LeaveDate);
                        int YearsHired = ageCalc.getAge();
                        if (YearsHired == 0) {
                            row.addElement("");
                        } else {
                            row.addElement(YearsHired);
                        }
                    } else if (HireDate != null && LeaveDate == null) {
                        PCLAgeCalc ageCalc = new PCLAgeCalc(HireDate);
                        int YearsHired = ageCalc.getAge();
                        if (YearsHired == 0) {
                            row.addElement("");
                        } else {
                            row.addElement(YearsHired);
                        }
                    } else {
                        row.addElement("");
                    }
                    
                    // The birth date is added as text, then read again as a Date to fill the age
                    // column.
                    row.addElement(StringUtil.scrub(rs.getString("pebirthdate")));
                                        
					Date bdate = rs.getDate("pebirthdate");
					if (bdate != null) 
					{
						PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
						row.addElement(ageCalc.getAge());
					} 
					else 
					{
					row.addElement("");
					}
                                        

                    try {
                        CertStmt.clearParameters();
                    } catch (Exception ce) {
                    }

                    // Only the first matching certification row is used; when none is found or the
                    // lookup fails, three blanks keep the row at the header's thirteen columns.
                    try {
                        //look up the certification details by the staff member's pesid
                        CertStmt.setString(1, StaffNo);
                        ResultSet CertSet = CertStmt.executeQuery();
                        if (CertSet.first()) {
                            row.addElement(StringUtil.scrub(CertSet.getString("pecertarea")));
                            row.addElement(StringUtil.scrub(CertSet.getString("pecertno")));
                            row.addElement(StringUtil.scrub(CertSet.getString("pecertsuffix")));
                        } else {
                            row.addElement("");
                            row.addElement("");
                            row.addElement("");
                        }
                    } catch (Exception ex) {
                        miscLogFile.log(sa.getUserName(), "peTeacherServiceAgeLogic", "Error trying to get the certification for the staff member: " + StaffNo);
                        miscLogFile.logStackTrace(sa.getUserName(), "peTeacherServiceAgeLogic", ex.getMessage(), ex.getStackTrace());
                        row.addElement("");
                        row.addElement("");
                        row.addElement("");

                    }
                    data.addElement(row.clone());
                }

            }
            else {
                // With no matching staff, one row of blanks sized to the header is returned, so
                // the table still has a row.
                Vector row = new Vector();
                for (int i = 0; i < header.size(); i++) {
                    row.addElement("");
                }
                data.addElement(row);
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherServiceAgeLogic", e.getMessage(), e.getStackTrace());
        }
        // The header and any rows gathered before an error are returned together, so a failure
        // mid-loop yields a partial table rather than none.
        result.set_HEADER(header);
        result.set_ROWS(data);
        return result;
    }

    private static String BuildMainQuery(String year, String district, String school, String obj, String func) 
    {
		// The district filter is always applied; year and school narrow the result through a
		// subquery on pesitpos, where "ALL" means no filter on that field.
		String query = "Select recnum, pedistrict, pesid, pessn, pelastname, pefirstname, pemiddlename, peethnicity, pesex, pebirthdate, pehiredate, peleavedate from personalinfo where";

		query = query + " pedistrict = '" + district + "'";
		
		String ObjFuncSection = BuildObjFuncSection(obj, func);

		if (year.equals("ALL") == false)
		{
			if (school.equals("ALL") == false)
			{
				// The site code is the district and school joined, e.g. district "01" and school
				// "005" give site "01005".
				query = query + " and recnum in (select distinct ref from pesitpos where schoolyr = '" + year + "' and site = '" + district + school + "'" + ObjFuncSection + ")";
			}
			else
			{
				query = query + " and recnum in (select distinct ref from pesitpos where schoolyr = '" + year + "'" + ObjFuncSection + ")";
			}
		}	
		else
		{
			// When year and school are both "ALL", no subquery is added, so the object and
			// function filters are dropped as well.
			if (school.equals("ALL") == false)
			{
				query = query + " and recnum in (select distinct ref from pesitpos where site = '" + district + school + "'" + ObjFuncSection + ")";
			}
		}
		query = query + " order by pelastname, pefirstname, pemiddlename";
		return query;
    }
    
    private static String BuildObjFuncSection(String obj, String func)
    {
		// A value equal to two single quotes adds no clause; any other value is inserted into the
		// IN list unchanged, so it must already be a quoted, comma-separated list, e.g.
		// "'100','200'" gives " and obj in ('100','200')".
		String Empty = "''";
		String ObjFuncSection = "";
		
		if (obj.equals(Empty) == false)
		{
			ObjFuncSection = ObjFuncSection + " and obj in (" + obj + ")";
		}
		
		if (func.equals(Empty) == false)
		{
			ObjFuncSection = ObjFuncSection + " and func in (" + func + ")";
		}
		
		return ObjFuncSection;
    }

    private static String BuildNumYearsExperienceQuery() 
    {
        // Returns one row per distinct school year for the person's recnum; the caller uses only
        // the row count, not the years themselves.
        String query = "SELECT distinct schoolyr from pestaff where personalrec = ? order by schoolyr desc";
        return query;
    }

    private static String BuildCertificationQuery(String district) 
    {
        // pesid is bound per staff member while the district is written into the text, so the
        // statement is fixed to one district for the whole load.
        String query = "SELECT recnum,pessn,pecerttype,pecertno,pecertsuffix,pecertexcept,pecertarea,pecertissue,pecertvalid,pecertfrom  from personalinfo where pesid =? and pedistrict = '" + district + "'";
        return query;
    }

    /**
     * Column names in the order the row loop fills cells; ExpYears, YearsEmployed and age are
     * computed rather than read from personalinfo.
     */
    private static Vector BuildHeaders() {
        Vector head = new Vector();

        head.addElement("pedistrict");
        head.addElement("pelastname");
        head.addElement("pefirstname");
        head.addElement("pemiddlename");
        head.addElement("pesex");
        head.addElement("peethnicity");
        head.addElement("ExpYears");
        head.addElement("YearsEmployed");
		head.addElement("pebirthdate");
        head.addElement("age");
        head.addElement("pecertarea");
        head.addElement("pecertno");
        head.addElement("pecertsuffix");
        
        return head;
    }

}

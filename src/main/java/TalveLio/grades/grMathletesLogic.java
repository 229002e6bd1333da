/*
 * Builds a student grade report in which each row pairs a student's mark from one grading term
 * with their mark from another term. Both marks must come from courses that share a state course
 * code and belong to the selected course group. getData hands its parameter map to getPD. getPD
 * turns the parameters into optional filters and maps each term name to record codes. It builds
 * one parameterized query, with bind values gathered in placeholder order. It can then drop
 * special-education or 504 students, and it fills a PamsData with the rows that remain.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class grMathletesLogic {
    
    /**
     * Returns the PamsData that getPD builds from the same connection, parameters and security
     * object.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		pd = getPD(con, param, sa);
		
		return pd;
    }
    
    /**
     * Reads its parameters, then builds and runs the query and copies each kept row into pd. Any
     * exception is logged and stops the work. pd is still returned, with its header and whatever
     * rows were added before the failure.
     */
    private static PamsData getPD(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Created only when the matching check option was supplied
        isSped sped = null;
        is504 my504 = null;

        // The header goes in before anything can fail, so the empty-result branch can size its
        // blank row from getHeaderCount.
        pd.set_HEADER(getHeaderVector());
    	
        //Definie Security Add object
		if (sa == null) {
		    // A default security object supplies the fallback year and district, and the user name
		    // used when logging errors.
		    sa = new secAdd();
		}
		
		// A missing year or district falls back to the security object's value; both are trimmed
		// and scrubbed.
		String year =  formatData(param.get("year"), sa.getCurrentYear());
		String district =  formatData(param.get("district"), sa.getDistrict());
		//Use grade data to determine whether this instance of the report should use grades from math/english classes
		String group = formatData(param.get("group"), "3");
		
		// Each flag starts true. It is cleared when its parameter is missing, because toString on
		// null throws and the catch runs, or when formatCSV returns just two quotes. checkSped and
		// check504 are cleared only when missing, so any value keeps them on.
		Boolean school = true, grade = true, gender = true, ethnic = true, asOfDate = true, checkSped = true, check504 = true;
		String schoolList = "", gradeList = "", genderList = "", ethnicList = "", asOfDateS = "", checkSpedS = "", check504S = "", orderList = "";
                Date asofdate = new Date();
		try {
		    schoolList = StringUtil.formatCSV(param.get("school").toString());
		    if (schoolList.equals("''")) {
			school = false;
		    }
		} catch (Exception e) {
		    school = false;
		}
		try {
		    gradeList = StringUtil.formatCSV(param.get("grade").toString());
		    if (gradeList.equals("''")) {
			grade = false;
		    }
		} catch (Exception e) {
		    grade = false;
		}
		try {
		    genderList = StringUtil.formatCSV(param.get("gender").toString());
		    if (genderList.equals("''")) {
			gender = false;
		    }
		} catch (Exception e) {
		    gender = false;
		}
		try {
		    ethnicList = StringUtil.formatCSV(param.get("ethnic").toString());
		    if (ethnicList.equals("''")) {
			ethnic = false;
		    }
		} catch (Exception e) {
		    ethnic = false;
		}
		try {
		    checkSpedS = StringUtil.scrub(param.get("checkSped").toString());
		} catch (Exception e) {
		    checkSped = false;
		}
        try {
            check504S = StringUtil.scrub(param.get("check504").toString());
        } catch (Exception e) {
            check504 = false;
        }
		try {
		    // A missing order leaves an empty string, which falls through to the default
		    // school-then-name ordering.
		    orderList = StringUtil.scrub(param.get("order").toString());
		    
		} catch (Exception e) {
		    orderList = "";
		}
		try {
		    // A missing date casts to null, and a non-Date value throws ClassCastException. Either
		    // way the catch clears asOfDate, and asOfDateS stays empty.
		    asofdate = (Date) param.get("asofdate");
		    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		    asOfDateS = sdf.format(asofdate);
		} catch (Exception e) {
		    asOfDate = false;
		}
		
        // Maps term A's name to a record type (P for grading periods, E for semester exams, S for
        // semesters) and a period number. For example, "3rd Nine Weeks" gives P and 4. "3rd
        // Semester" and "4th Semester" reuse periods 1 and 2 and add a grgpny code of 3 or 4. Any
        // unmatched name keeps P and 1.
        String termA = formatData(param.get("termA"), "1st Six Weeks");
        String rectypeA = "P";
        String recperiodA = "1";
        String recgpnyA = "";
        if (termA.equals("2nd Six Weeks") ||
            termA.equals("2nd Nine Weeks") ||
            termA.equals("2nd 4x4 P2 Term") ||
            termA.equals("2nd 4.5 P2 Term")) {
            rectypeA = "P";
            recperiodA = "2";
        } else if (termA.equals("3rd Six Weeks") ||
               	   termA.equals("3rd 4x4 P3 Term") ||
                   termA.equals("3rd 4.5 P3 Term")) {
            rectypeA = "P";
            recperiodA = "3";
        } else if (termA.equals("4th Six Weeks") ||
                   termA.equals("3rd Nine Weeks") ||
                   termA.equals("4th 4x4 P4 Term") ||
                   termA.equals("4th 4.5 P4 Term")) {
            rectypeA = "P";
            recperiodA = "4";
        } else if (termA.equals("5th Six Weeks") ||
                   termA.equals("4th Nine Weeks") ||
                   termA.equals("5th 4.5 P5 Term")) {
            rectypeA = "P";
            recperiodA = "5";
        } else if (termA.equals("6th Six Weeks") ||
                   termA.equals("6th 4.5 P6 Term")) {
            rectypeA = "P";
            recperiodA = "6";
        } else if (termA.equals("7th 4.5 P7 Term")) {
            rectypeA = "P";
            recperiodA = "7";
        } else if (termA.equals("8th 4.5 P8 Term")) {
            rectypeA = "P";
            recperiodA = "8";
        } else if (termA.equals("1st Sem Exam")) {
            rectypeA = "E";
            recperiodA = "1";
        }  else if (termA.equals("2nd Sem Exam")) {
            rectypeA = "E";
            recperiodA = "2";
        }  else if (termA.equals("3rd Sem Exam")) {
            rectypeA = "E";
            recperiodA = "3";
        }  else if (termA.equals("4th Sem Exam")) {
            rectypeA = "E";
            recperiodA = "4";
        }  else if (termA.equals("1st Semester")) {
            rectypeA = "S";
            recperiodA = "1";
        }  else if (termA.equals("2nd Semester")) {
            rectypeA = "S";
            recperiodA = "2";
        }  else if (termA.equals("3rd Semester")) {
            rectypeA = "S";
            recperiodA = "1";
            recgpnyA = "3";
        }  else if (termA.equals("4th Semester")) {
            rectypeA = "S";
            recperiodA = "2";
            recgpnyA = "4";
        }
        // Uses the same mapping for term B. Here the default name and the fallback for unmatched
        // text both give P and 2.
        String termB = formatData(param.get("termB"), "2nd Six Weeks");
        String rectypeB = "P";
        String recperiodB = "2";
        String recgpnyB = "";
        if (termB.equals("2nd Six Weeks") ||
            termB.equals("2nd Nine Weeks") ||
            termB.equals("2nd 4x4 P2 Term") ||
            termB.equals("2nd 4.5 P2 Term")) {
            rectypeB = "P";
            recperiodB = "2";
        } else if (termB.equals("3rd Six Weeks") ||
               	   termB.equals("3rd 4x4 P3 Term") ||
                   termB.equals("3rd 4.5 P3 Term")) {
            rectypeB = "P";
            recperiodB = "3";
        } else if (termB.equals("4th Six Weeks") ||
                   termB.equals("3rd Nine Weeks") ||
                   termB.equals("4th 4x4 P4 Term") ||
                   termB.equals("4th 4.5 P4 Term")) {
            rectypeB = "P";
            recperiodB = "4";
        } else if (termB.equals("5th Six Weeks") ||
                   termB.equals("4th Nine Weeks") ||
                   termB.equals("5th 4.5 P5 Term")) {
            rectypeB = "P";
            recperiodB = "5";
        } else if (termB.equals("6th Six Weeks") ||
                   termB.equals("6th 4.5 P6 Term")) {
            rectypeB = "P";
            recperiodB = "6";
        } else if (termB.equals("7th 4.5 P7 Term")) {
            rectypeB = "P";
            recperiodB = "7";
        } else if (termB.equals("8th 4.5 P8 Term")) {
            rectypeB = "P";
            recperiodB = "8";
        } else if (termB.equals("1st Sem Exam")) {
            rectypeB = "E";
            recperiodB = "1";
        }  else if (termB.equals("2nd Sem Exam")) {
            rectypeB = "E";
            recperiodB = "2";
        }  else if (termB.equals("3rd Sem Exam")) {
            rectypeB = "E";
            recperiodB = "3";
        }  else if (termB.equals("4th Sem Exam")) {
            rectypeB = "E";
            recperiodB = "4";
        }  else if (termB.equals("1st Semester")) {
            rectypeB = "S";
            recperiodB = "1";
        }  else if (termB.equals("2nd Semester")) {
            rectypeB = "S";
            recperiodB = "2";
        }  else if (termB.equals("3rd Semester")) {
            rectypeB = "S";
            recperiodB = "1";
            recgpnyB = "3";
        }  else if (termB.equals("4th Semester")) {
            rectypeB = "S";
            recperiodB = "2";
            recgpnyB = "4";
        }
		
        try {
            // Bind values must be added in the same order as their placeholders: district, year,
            // then the school, grade, gender and ethnic IN lists, then the group twice. Each
            // clause is appended in that same order, so index p+1 stays aligned.
            Vector sqlParams = new Vector();
            // Joins the student twice to grades, once per term (g1 for term A, g2 for term B), and
            // each grade row to its own course row.
            String sql = "select distinct btrim(stschool) as school, COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, btrim(stsidno) as sidno, btrim(stgrade) as grade, " +
                 "btrim(g1.grcorlocal) as course_a, btrim(g2.grcorlocal) as course_b, btrim(c1.cocorcode) as statecode, btrim(g1.grteacher) as teacher_a, btrim(g2.grteacher) as teacher_b, btrim(sthomeroom) as homeroom, btrim(g1.grmark) as grterm_a, " +
                 "btrim(g2.grmark) as grterm_b " +
                 "from stu0001, grades g1, grades g2, courses c1, courses c2 " +
                 "where stdistrict = ? " +
                 "and g1.grdistrict = stdistrict and g2.grdistrict = stdistrict " +
                 "and styear = ? and g1.grschyear = styear and g2.grschyear = styear ";
            sqlParams.addElement(district);
            sqlParams.addElement(year);
              		 
            // A filter applies only when its flag is still on and its list is non-empty.
            if (school && !schoolList.equals("")) {
                sql += inClause("stschool", schoolList, sqlParams);
            }
            
            if (grade && !gradeList.equals("")) {
                sql += inClause("stgrade", gradeList, sqlParams);
            }
            
            if (gender && !genderList.equals("")) {
                sql += inClause("stgender", genderList, sqlParams);
            }
            
            if (ethnic && !ethnicList.equals("")) {
                sql += inClause("stethnic", ethnicList, sqlParams);
            }
            
            if (asOfDate && !asOfDateS.equals("")) {
              // The date goes in as an MM/dd/yyyy literal. A student matches when they entered on
              // or before it and left on or after it; a null date counts as open.
              sql += "and (stedate <= '" + asOfDateS + "' or stedate is null) " +
                     "and (stldate >= '" + asOfDateS + "' or stldate is null) ";
            }

            // The record type and period literals take only the fixed values set in the term
            // mapping above.
            sql += "and g1.grsidno = stsidno and g2.grsidno = stsidno and g1.grrectype = '" + rectypeA + "' and g2.grrectype = '" + rectypeB + "' and g1.grrecperiod = '" + recperiodA + "' and g2.grrecperiod = '" + recperiodB + "' ";
            // Only "3rd Semester" and "4th Semester" set grgpny, so other terms add no grgpny
            // filter.
            if (!recgpnyA.isEmpty()) {
                sql += "and g1.grgpny = '" + recgpnyA + "' ";
            }
            if (!recgpnyB.isEmpty()) {
                sql += "and g2.grgpny = '" + recgpnyB + "' ";
            }
            // Both courses must share a state code and be in the group. "~" is a PostgreSQL regex
            // match, so the first branch keeps rows where both uppercased marks contain an A.
            // Otherwise term A's mark must sort after term B's as text. For example, A "C" and B
            // "B" is kept because "C" > "B".
            sql += "and g1.grcorlocal = c1.cocorlocal and c1.cogroup = ? and g2.grcorlocal = c2.cocorlocal and c2.cogroup = ? " +
                 "and c1.cocorcode = c2.cocorcode and ((UPPER(g1.grmark) ~ 'A' and UPPER(g2.grmark) ~ 'A') OR (UPPER(g1.grmark) > UPPER(g2.grmark))) ";
            sqlParams.addElement(group);
            sqlParams.addElement(group);

            // Matching ignores case. The sort keys are the select-list aliases, and any other
            // value sorts by school and name.
            if (orderList.equalsIgnoreCase("ALPHA ORDER")) {
                sql += "order by school, name";
            } else if (orderList.equalsIgnoreCase("GRADE ORDER")) {
                sql += "order by school, grade, name";
            } else if (orderList.equalsIgnoreCase("HOMEROOM ORDER")) {
                sql += "order by school, homeroom, name";
            } else {
                sql += "order by school, name";
            }
            // Prints the full SQL text to standard output on every run.
            System.out.println(sql);
            pstmt = dlink.prepareStatement(sql, false);
            // JDBC parameters are 1-based, so vector element p goes to placeholder p+1, and every
            // value is bound as a string.
            for (int p = 0; p < sqlParams.size(); p++) {
                pstmt.setString(p + 1, (String) sqlParams.elementAt(p));
            }
            rs = pstmt.executeQuery();

            // The sped helper is built once, before the loop, for the as-of date, or for today
            // when no date was given. That ensures sped is non-null whenever checkSped is true.
            if (checkSped) {
              Date spedDate = new Date();
              if (!asOfDateS.equals("")) {
                  SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                  spedDate = dateFormat.parse(asOfDateS);
              }
              sped = new isSped(spedDate, district, dlink.getConnection());
            }
            if (check504) {
                Date s504Date = new Date();
                if (!asOfDateS.equals("")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    s504Date = dateFormat.parse(asOfDateS);
                }
                my504 = new is504(s504Date, dlink.getConnection(), district);
            }
            // rs.last() returns false only for an empty result. beforeFirst() then rewinds so the
            // loop's first next() lands on row one. Both calls need a result set that can scroll.
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    // "exclude" skips students who match the check and "only" skips those who
                    // don't, with the same rule for 504. Any other value keeps everyone. The
                    // single & evaluates the lookup even when the string test fails.
                    if (checkSped &&
                        (checkSpedS.equals("exclude") & sped.isSpedStudent(rs.getString("sidno")) ||
                        checkSpedS.equals("only") & !sped.isSpedStudent(rs.getString("sidno"))) ||
                        (check504 &&
                        (check504S.equals("exclude") & my504.is504(rs.getString("sidno")) ||
                        check504S.equals("only") & !my504.is504(rs.getString("sidno"))))) {
                        continue;
                    }
                    // Values are added in the same order as the header columns.
                    Vector rowV = new Vector();
                    rowV.addElement(StringUtil.scrub(rs.getString("school")));
                    rowV.addElement(StringUtil.scrub(rs.getString("name")));
                    rowV.addElement(StringUtil.scrub(rs.getString("sidno")));
                    rowV.addElement(StringUtil.scrub(rs.getString("grade")));
                    rowV.addElement(StringUtil.scrub(rs.getString("course_a")));
                    rowV.addElement(StringUtil.scrub(rs.getString("course_b")));
                    rowV.addElement(StringUtil.scrub(rs.getString("statecode")));
                    rowV.addElement(StringUtil.scrub(rs.getString("teacher_a")));
                    rowV.addElement(StringUtil.scrub(rs.getString("teacher_b")));
                    rowV.addElement(StringUtil.scrub(rs.getString("homeroom")));
                    rowV.addElement(StringUtil.scrub(rs.getString("grterm_a")));
                    rowV.addElement(StringUtil.scrub(rs.getString("grterm_b")));
                    pd.addRow(rowV);
                }
            } else { //no records available
                // A query with no matching rows yields one row of empty strings, one per header
                // column. If rows exist but all are filtered out, pd gets no data rows.
                int colCount = pd.getHeaderCount();
                Vector rowV = new Vector();
                for (int i=0; i<colCount; i++) {
                    rowV.addElement("");
                }
                pd.addRow(rowV);
            }
        } catch (SQLException e) {
            // Failures are logged under the user's name and the report name, and are not rethrown.
            miscLogFile.logStackTrace(sa.getUserName(), "grMathletesLogic", e.getMessage(), e.getStackTrace());
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grMathletesLogic", ex.getMessage(), ex.getStackTrace());
        } finally {
            // The result set is closed before its statement, and errors while closing are ignored.
            try { if (rs != null) rs.close(); } catch (SQLException e) { }
            try { if (pstmt != null) pstmt.close(); } catch (SQLException e) { }
        }
        
        return pd;
    }
    
    /**
     * Returns twelve column names, in the order getPD adds row values, in a new vector on each
     * call.
     */
    public static Vector getHeaderVector() {
    	return new Vector(Arrays.asList(new String[]{"stschool", "stname", "stsidno", "stgrade", "course_a","course_b", "cocorcode", "teacher_a", "teacher_b", "homeroom", "grterm_a", "grterm_b"} ));
    }
    
    /**
     * Collects the text between each pair of single quotes and ignores commas and spaces outside
     * them, adding each value to sqlParams. Inside a value, two quotes in a row become one quote.
     * For example, "'9','10'" binds "9" and "10" and returns "and stgrade in (?, ?) ". A value
     * whose closing quote is missing is dropped.
     */
    private static String inClause(String column, String csv, Vector sqlParams) {
        Vector values = new Vector();
        StringBuilder cur = null;
        for (int i = 0; i < csv.length(); i++) {
            char c = csv.charAt(i);
            if (cur == null) {
                if (c == '\'') {
                    cur = new StringBuilder();
                }
            } else if (c == '\'') {
                if (i + 1 < csv.length() && csv.charAt(i + 1) == '\'') {
                    cur.append(c);
                    i++;
                } else {
                    values.addElement(cur.toString());
                    cur = null;
                }
            } else {
                cur.append(c);
            }
        }
        // With no values found, one empty string is bound so that "in (?)" is still valid SQL.
        if (values.isEmpty()) {
            values.addElement("");
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
            sqlParams.addElement(values.elementAt(i));
        }
        return "and " + column + " in (" + marks + ") ";
    }
    
    /**
     * Uses the object's trimmed text, otherwise the fallback's trimmed text, otherwise "", and
     * passes the result through StringUtil.scrub.
     */
    private static String formatData(Object object, Object sub) {
        String value = (object != null) ? object.toString().trim()
                                        : ((sub != null) ? sub.toString().trim() : "");
        return StringUtil.scrub(value);
    }

}

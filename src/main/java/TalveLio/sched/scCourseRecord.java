/*
 * Looks up one course row in the COURSES table by local course name, district, school and grade,
 * and holds its columns as a mutable bean with getters and setters. The parameterized constructors
 * open a PCLDataLink over the given JDBC connection, then fill the fields through getCourse, init,
 * or both. Both run a chain of queries that loosen the match on school, district, grade and
 * obsolete status, and copy the first matching row through the trimming setters. Lookup problems
 * are collected as text in an error vector that getErrorMessage drains. When a PamsData copy is
 * wanted, the matched rows are also kept in coRecsPD.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class scCourseRecord {

    private final boolean DEBUG = false;
    /**
     * Created by each parameterized constructor and re-created by init; getCourse and init prepare
     * every query through it.
     */
    private PCLDataLink dLink;
    /**
     * Holds "title: message" strings added by setErrorMessage. hasError tests it and
     * getErrorMessage empties it.
     */
    private Vector errors;
    private int recnum;
    private int cogdfrom;
    private String cocorlocal = "";
    private String cocorlocalnum = "";
    private String cocorstate = "";
    /**
     * "NC" survives only while setCredit is never called. A lookup that finds no row sets "0", and
     * setCredit maps null to "0".
     */
    private String cocredit = "NC";
    private String cocomm = "";
    private String costd = "";
    private String cogroup = "";
    private String cocorcode = "";
    /**
     * isHalfCredit reads this. The value "2" forces a false result there, so an instance that
     * never loads a row is not treated as half credit.
     */
    private String cosemesters = "2";
    private String coperiods = "";
    private int coprereq1;
    private int coprereq2;
    private String coschool = "";
    private String codistrict = "";
    private String covocational = "";
    private String coobjfunct = "";
	private String copdf = "";
	private String statecategory="";
	private String statedescription="";
	private String copart="";
	private String cogradetype="";
	private String cocourseweight="";
	private String cotype="";
	private Date copdfdate;
    private String coyear;
    private String colvl;
    private String cocolumn;
    private int coscannum;
    private int coprereq3;
    private int coprereq4;
	private String codualcr;
	private String couseingpa;
    private String covoed;
	private String cocategory;
    private String cosent;
    private Date cosentdate;
    private String cochar0;
    private String cochar1;
    private String cochar2;
    private String cochar3;
    private String cochar4;
    private String cochar5;
    private String cochar6;
    private String cochar7;
    private String cochar8;
    private String cochar9;
    private float cofloat0;
    private float cofloat1;
    private float cofloat2;
    private float cofloat3;
    private float cofloat4;
    private float cofloat5;
    private float cofloat6;
    private float cofloat7;
    private float cofloat8;
    private float cofloat9;
    /**
     * isEOC reports true only when this is above zero.
     */
    private float cofinalweight = 0;
    private String colongname = "";
    private String couuid = "";
	/**
	 * Stays null unless getCourse finds a row or init runs with createPD true.
	 */
	private PamsData coRecsPD = null;

    /**
     * The grade text is trimmed and parsed before the lookup; a null grade throws from trim,
     * because only NumberFormatException is caught. For grade "x" the parse fails, an error is
     * recorded and grd stays -1. init then searches for cogdfrom = -1, normally finds nothing, and
     * records a second "not found" error with grade -1.
     */
    public scCourseRecord(Connection conn, String district, String school,
            String grade, String course) {
        errors = new Vector<Object>();
        int grd = -1;
        try {
            grd = Integer.parseInt(grade.trim());
        } catch (NumberFormatException nfe) {
            setErrorMessage("TalveLio.sched.Course()", nfe.getMessage()
                    + "\nGrade Level '" + grade + "' is not valid.");
            nfe.printStackTrace();
        }
        init(conn, district, school, grd, course, false);
    }

    /**
     * Goes straight to init's query chain without createPD, so getCourse's ordered, obsolete-aware
     * lookup is skipped.
     */
    public scCourseRecord(Connection conn, String district, String school,
            int grade, String course) {
		errors = new Vector<Object>();
		init(conn, district, school, grade, course, false);
	}

	/**
	 * Tries getCourse first for non-obsolete rows, then for rows marked obsolete. Only if both
	 * find nothing does it fall back to init's wider chain, with createPD passed through. init
	 * creates its own PCLDataLink, replacing the one made here.
	 */
	public scCourseRecord(Connection conn, String district, String school, int grade, String course, boolean createPD) {
		errors = new Vector<Object>();
		dLink = new PCLDataLink(conn);
		if(!getCourse(course, district, school, grade, false)) {
			if(!getCourse(course, district, school, grade, true)) {
				init(conn, district, school, grade, course, createPD);
			}
		}
	}

	public scCourseRecord() {
	}

	/**
	 * Each query runs only when the previous one returned no row; the first row of the last result
	 * fills the fields. A grade of 9 or more matches any cogdfrom above 8, and a lower grade needs
	 * an exact cogdfrom. Grade 8 also retries against rows above 8. For grade 8 the order is:
	 * exact grade with the given school, then above 8 with that school. Next come exact grade and
	 * above 8 again, this time with school '700' or blank in place of the given school. Last, with
	 * createPD only, come queries that ignore district and school.
	 */
	private void init(Connection conn, String district, String school, int grade, String course, boolean createPD) {
		dLink = new PCLDataLink(conn);
		String sqlStr = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			sqlStr = "SELECT * FROM COURSES WHERE cocorlocal = ? AND cogdfrom > 8 and (codistrict = ? or codistrict is null or codistrict='') and (coschool = ? or coschool is null or coschool='') ";
			pstmt = dLink.prepareStatement(sqlStr, false);
			pstmt.setString(1, course);
			pstmt.setString(2, district);
			pstmt.setString(3, school);
			// The statement first prepared for grades above 8 is closed and replaced here, so a
			// grade below 9 binds four parameters instead of three.
			if (grade < 9) {
				sqlStr = "SELECT * FROM COURSES WHERE cocorlocal = ? AND cogdfrom = ? and (codistrict = ? or codistrict is null or codistrict='') and (coschool = ? or coschool is null or coschool='') ";
				pstmt.close();
				pstmt = dLink.prepareStatement(sqlStr, false);
				pstmt.setString(1, course);
				pstmt.setInt(2, grade);
				pstmt.setString(3, district);
				pstmt.setString(4, school);
			}
			rs = pstmt.executeQuery();
			// first() both tests for a row and moves to it, which needs a scrollable result set.
			// Each retry closes the old result set and statement before preparing the next one.
			if (!rs.first() && grade == 8) {
				rs.close();
				pstmt.close();
				sqlStr = "SELECT * FROM COURSES WHERE cocorlocal = ? AND cogdfrom > 8 and (codistrict = ? or codistrict is null or codistrict='') and (coschool = ? or coschool is null or coschool='') ";
				pstmt = dLink.prepareStatement(sqlStr, false);
				pstmt.setString(1, course);
				pstmt.setString(2, district);
				pstmt.setString(3, school);
				rs = pstmt.executeQuery();
			}
			// This tier stops matching on the requested school and accepts school '700' or a blank
			// or null school. The district rule is the same as before.
			if (!rs.first()) {
				String compareS = "> 8 ";
				if (grade < 9) {
					compareS = "= ? ";
				}
				// compareS decides whether a third parameter exists: "= ? " binds the grade at
				// index 3, while "> 8 " leaves only two parameters.
				sqlStr = "SELECT * FROM COURSES WHERE cocorlocal = ? and (codistrict = ? OR codistrict is null OR codistrict = '') and (coschool = '700' OR coschool = '' OR coschool is null) and cogdfrom "
						+ compareS;
				rs.close();
				pstmt.close();
				pstmt = dLink.prepareStatement(sqlStr, false);
				pstmt.setString(1, course);
				pstmt.setString(2, district);
				if (grade < 9) {
					pstmt.setInt(3, grade);
				}
				rs = pstmt.executeQuery();
				if (!rs.first() && grade == 8) {
					sqlStr = "SELECT * FROM COURSES WHERE cocorlocal = ? AND cogdfrom > 8 AND (codistrict = ? OR codistrict is null OR codistrict = '') and (coschool = '700' OR coschool = '' OR coschool is null)";
					rs.close();
					pstmt.close();
					pstmt = dLink.prepareStatement(sqlStr, false);
					pstmt.setString(1, course);
					pstmt.setString(2, district);
					rs = pstmt.executeQuery();
				}
			}
			// These createPD queries bind only the course name, so neither district nor school nor
			// the requested grade is used. They accept cogdfrom 9 to 12 or 40, or 8 to 12 when
			// cocomm contains F or P.
			if (!rs.first() && createPD) {
				// prefer courses not marked obsolete
				sqlStr = "SELECT * FROM COURSES WHERE cocorlocal = ? and (cocomm not like ('%O%') or cocomm is null) and (((cogdfrom > 8 and cogdfrom < 13) or cogdfrom = 40) or (cogdfrom > 7 and cogdfrom < 13 and (cocomm like '%F%' or cocomm like '%P%')))";
				rs.close();
				pstmt.close();
				pstmt = dLink.prepareStatement(sqlStr, false);
				pstmt.setString(1, course);
				rs = pstmt.executeQuery();
				if (!rs.first()) {
					// fall back to any matching course
					sqlStr = "SELECT * FROM COURSES WHERE cocorlocal = ? and (((cogdfrom > 8 and cogdfrom < 13) or cogdfrom = 40) or (cogdfrom > 7 and cogdfrom < 13 and (cocomm like '%F%' or cocomm like '%P%')))";
					rs.close();
					pstmt.close();
					pstmt = dLink.prepareStatement(sqlStr, false);
					pstmt.setString(1, course);
					rs = pstmt.executeQuery();
				}
			}

			// courseRecordsPD leaves the cursor after the last row, which is why the next step
			// calls first() again rather than reading the current row.
			if (createPD) {
				courseRecordsPD(dLink, rs);
			}

			// Only the first row is copied into the fields, even when the query matched several.
			if (rs.first()) {
				setRecnum(rs.getInt("recnum"));
				setGrade(rs.getInt("cogdfrom"));
				setLocalName(rs.getString("cocorlocal"));
				setLocalNumber(rs.getString("cocorlocalnum"));
				setStateName(rs.getString("cocorstate"));
				setCredit(rs.getString("cocredit"));
				setComments(rs.getString("cocomm"));
				setCopart(rs.getString("copart"));
				setStandard(rs.getString("costd"));
				setGroup(rs.getString("cogroup"));
				setCourseCode(rs.getString("cocorcode"));
				setSemesters(rs.getString("cosemesters"));
				setPeriods(rs.getString("coperiods"));
				setPriority(rs.getInt("coprereq1"));
				setSequence(rs.getInt("coprereq2"));
				setSchool(rs.getString("coschool"));
				setDistrict(rs.getString("codistrict"));
				setVocational(rs.getString("covocational"));
				setObjectFunction(rs.getString("coobjfunct"));
				setCurriculumFile(rs.getString("copdf"));
				setCurriculumDate(rs.getDate("copdfdate"));
				setFinalWeight(rs.getFloat("cofinalweight"));
				setGradeType(rs.getString("cogradetype"));
				setCourseWeight(rs.getString("cocourseweight"));
				setLongnameUUID(rs.getString("couuid"));
				setType(rs.getString("cotype"));
			}
			else {
				// No row matched, so the fields come from the arguments, with credit "0", two
				// semesters and weight 0. recnum keeps its previous value, which is 0 on a new
				// instance.
				setGrade(grade);
				setLocalName(course);
				setCredit("0");
				setSemesters("2");
				setFinalWeight(0);
				setSchool(school);
				setDistrict(district);
				setErrorMessage("TalveLio.sched.Course.init()", course
						+ " for grade '" + grade + "' was not found in courses table.");
			}
		} catch (SQLException sqle) {
			// A failure partway leaves whatever fields were set before it. The message goes to the
			// error vector as well as the console.
			setErrorMessage("TalveLio.sched.Course.init()", sqle.getMessage());
			sqle.printStackTrace();
		}
		finally {
			// Close failures are ignored so that they cannot hide the lookup result or an earlier
			// error.
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException ignored) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (SQLException ignored) {
				}
			}
		}
	}

	/**
	 * Runs one query and returns whether a row was found, filling the fields from the lowest-grade
	 * match because of the order by cogdfrom. Grade 8 matches cogdfrom 8 or above, higher grades
	 * match 9 or above, and lower grades need an exact match. For example, grade 10 with rows at 9
	 * and 11 loads the row at 9. The grade is concatenated into the SQL as an int, and the other
	 * three values are bound parameters.
	 */
	private boolean getCourse(String corlocal, String district, String school, int grade, boolean obsolete) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		boolean isFound = false;
		String sql = "";
		// Null arguments become empty strings so the setString calls and the school comparisons
		// below never see null.
		corlocal = corlocal == null ? "" : corlocal.trim();
		district = district == null ? "" : district.trim();
		school = school == null ? "" : school.trim();

		sql = "select * from courses where cocorlocal = ? "
			+ "and (codistrict = ? or codistrict is null or codistrict='') ";
		if (grade == 8) {
			sql += " and cogdfrom >= " + grade + " ";
		} else if( grade > 8 ){
			sql += " and cogdfrom >= 9 ";
		} else {
			sql += " and cogdfrom = " + grade + " ";
		}

		// Only school "700" also accepts a blank or null coschool. Any other value, including "",
		// needs an exact match on coschool.
		if(school.equals("700")) {
			sql += " and (coschool = ? or coschool is null or coschool ='' ) ";
		}
		else {
			sql += " and coschool = ?";
		}
		// The obsolete flag picks either rows whose cocomm contains O or rows without it. This
		// lets the constructor try current courses before obsolete ones.
		if (obsolete) {
			sql += " and cocomm like '%O%' ";
		} else {
			sql += " and (cocomm !~ '%O%' or cocomm is null or cocomm ='') ";
		}

		if (!obsolete) {
			sql += " and (cocomm not like '%O%' or cocomm is null) ";
		}


		sql += "order by cogdfrom";

		try {
			pstmt = dLink.prepareStatement(sql, false);
			pstmt.setString(1, corlocal);
			pstmt.setString(2, district);
			pstmt.setString(3, school);
			rs = pstmt.executeQuery();
			if (rs.first()) {
				// coRecsPD receives every matched row. first() is called again so the fields are
				// read from the first row, whatever cursor position the conversion left.
				coRecsPD = miscRS2PD.miscRS2PD(rs);
				isFound = true;
				rs.first();
				setRecnum(rs.getInt("recnum"));
				setGrade(rs.getInt("cogdfrom"));
				setLocalName(rs.getString("cocorlocal"));
				setLocalNumber(rs.getString("cocorlocalnum"));
				setStateName(rs.getString("cocorstate"));
				setCredit(rs.getString("cocredit"));
				setComments(rs.getString("cocomm"));
				setCopart(rs.getString("copart"));
				setStandard(rs.getString("costd"));
				setGroup(rs.getString("cogroup"));
				setCourseCode(rs.getString("cocorcode"));
				setSemesters(rs.getString("cosemesters"));
				setPeriods(rs.getString("coperiods"));
				setPriority(rs.getInt("coprereq1"));
				setSequence(rs.getInt("coprereq2"));
				setSchool(rs.getString("coschool"));
				setDistrict(rs.getString("codistrict"));
				setVocational(rs.getString("covocational"));
				setObjectFunction(rs.getString("coobjfunct"));
				setCurriculumFile(rs.getString("copdf"));
				setCurriculumDate(rs.getDate("copdfdate"));
				setFinalWeight(rs.getFloat("cofinalweight"));
				setGradeType(rs.getString("cogradetype"));
				setCourseWeight(rs.getString("cocourseweight"));
				setLongnameUUID(rs.getString("couuid"));
				setType(rs.getString("cotype"));
			} else {
				// try default school
				if(!school.equals("700") && !school.equals("")) {
					// The recursive call passes school "700", so it cannot recurse again. A blank
					// school gets no retry.
					isFound = getCourse(corlocal, district, "700", grade, obsolete);
				}
			}
		} catch (Exception e) {
			// Failures here are printed but not added to the error vector. isFound keeps whatever
			// value it had when the failure happened.
			e.printStackTrace();
		}
		corlocal = null;
		district = null;
		school = null;
		sql = null;
		// The catch-all also absorbs the NullPointerException raised when the statement was never
		// prepared or executed.
		try {
			rs.close();
			rs = null;
		} catch(Exception e) {}
		try {
			pstmt.close();
			pstmt = null;
		} catch(Exception e) {}
		return isFound;
	}
    
	public void setRecnum(int value) {
        recnum = value;
    }
    
	public void setGrade(int value) {
        cogdfrom = value;
    }
    
	/**
	 * This setter and its counterparts trim the value and map null to "". setCredit maps null to
	 * "0" and setSemesters maps null to "2".
	 */
	public void setLocalName(String value) {
        cocorlocal = value != null ? value.trim() : "";
    }
    
	public void setLocalNumber(String value) {
        cocorlocalnum = value != null ? value.trim() : "";
    }
    
	public void setStateName(String value) {
        cocorstate = value != null ? value.trim() : "";
    }
    
	public void setCredit(String value) {
        cocredit = value != null ? value.trim() : "0";
    }
    
	public void setComments(String value) {
        cocomm = value != null ? value.trim() : "";
    }
    
	public void setStandard(String value) {
        costd = value != null ? value.trim() : "";
    }
    
	public void setGroup(String value) {
        cogroup = value != null ? value.trim() : "";
    }
    
	public void setCourseCode(String value) {
        cocorcode = value != null ? value.trim() : "";
    }
    
	public void setSemesters(String value) {
        cosemesters = value != null ? value.trim() : "2";
    }
    
	public void setPeriods(String value) {
        coperiods = value != null ? value.trim() : "";
    }
    
	public void setPriority(int value) {
        coprereq1 = value;
    }
    
	public void setSequence(int value) {
        coprereq2 = value;
    }
    
	public void setSchool(String value) {
        coschool = value != null ? value.trim() : "";
    }
    
	public void setDistrict(String value) {
        codistrict = value != null ? value.trim() : "";
    }

    public void setVocational(String value) {
        covocational = value != null ? value.trim() : "";
    }
    
	public void setObjectFunction(String value) {
        coobjfunct = value != null ? value.trim() : "";
    }
    
	public void setCurriculumFile(String value) {
		copdf = value != null ? value.trim() : "";
	}

	public void setCurriculumDate(Date value) {
		copdfdate = value;
	}

	/**
	 * The lookups never fill this field or statedescription; only this setter does, and the value
	 * is stored as given.
	 */
	public void setStatecategory(String statecategory) {
		this.statecategory = statecategory;
	}

	public void setStatedescription(String statedescription) {
		this.statedescription = statedescription;
	}

	public void setFinalWeight(float value) {
		cofinalweight = value;
	}

	public void setGradeType(String value) {
		cogradetype = value != null ? value.trim() : "";
	}

	public void setType(String value) {
		cotype = value != null ? value.trim() : "";
	}

	public void setCourseWeight(String value) {
		cocourseweight = value != null ? value.trim() : "";
	}


	public void setLongnameUUID(String value) {
		couuid = value != null ? value.trim() : "";
	}

	/**
	 * The lookups load couuid but not colongname, so the long name stays "" until this setter is
	 * called.
	 */
	public void setLongname(String value) {
		colongname = value != null ? value.trim() : "";
	}

	public String getLongname() {
		return colongname;
	}

	public float getFinalWeight() {
		return cofinalweight;
	}

	//getters
    
	public int getRecnum() {
        return recnum;
    }
    
	public int getGrade() {
        return cogdfrom;
    }
    
	public String getLocalName() {
        return cocorlocal;
    }
    
	public String getLocalNumber() {
        return cocorlocalnum;
    }
    
	public String getStateName() {
        return cocorstate;
    }
    
	public String getCredit() {
        return cocredit;
    }
    
	public String getComments() {
        return cocomm;
    }
    
	public String getStandard() {
        return costd;
    }
    
	public String getGroup() {
        return cogroup;
    }
    
	public String getCourseCode() {
        return cocorcode;
    }
    
	public String getSemesters() {
        return cosemesters;
    }
    
	public String getPeriods() {
        return coperiods;
    }
    
	public int getPriority() {
        return coprereq1;
    }
    
	public int getSequence() {
        return coprereq2;
    }
    
	public String getSchool() {
        return coschool;
    }
    
	public String getDistrict() {
        return codistrict;
    }
    
	public String getVocational() {
        return covocational;
    }
    
	public String getObjectFunction() {
        return coobjfunct;
    }
    
	public String getCurriculumFile() {
		return copdf;
	}

	public String getStatecategory() {
		return statecategory;
	}

	public String getStatedescription() {
		return statedescription;
	}

	public Date getCurriculumDate() {
		return copdfdate;
	}

	public String getCocategory() {
		return cocategory;
	}

    public void setCocategory(String cocategory) {
		this.cocategory = cocategory;
	}

	/**
	 * The lookups never fill the cochar fields, cofloat fields, coyear, colvl, cocolumn,
	 * coscannum, coprereq3, coprereq4 or the other co fields paired with plain accessors below.
	 * They hold only what these setters store.
	 */
	public String getCochar0() {
		return cochar0;
	}

	public void setCochar0(String cochar0) {
		this.cochar0 = cochar0;
	}

	public String getCochar1() {
		return cochar1;
	}

	public void setCochar1(String cochar1) {
		this.cochar1 = cochar1;
	}

	public String getCochar2() {
		return cochar2;
	}

	public void setCochar2(String cochar2) {
		this.cochar2 = cochar2;
	}

	public String getCochar3() {
		return cochar3;
	}

	public void setCochar3(String cochar3) {
		this.cochar3 = cochar3;
	}

	public String getCochar4() {
		return cochar4;
	}

	public void setCochar4(String cochar4) {
		this.cochar4 = cochar4;
	}

	public String getCochar5() {
		return cochar5;
	}

	public void setCochar5(String cochar5) {
		this.cochar5 = cochar5;
	}

	public String getCochar6() {
		return cochar6;
	}

	public void setCochar6(String cochar6) {
		this.cochar6 = cochar6;
	}

	public String getCochar7() {
		return cochar7;
	}

	public void setCochar7(String cochar7) {
		this.cochar7 = cochar7;
	}

	public String getCochar8() {
		return cochar8;
	}

	public void setCochar8(String cochar8) {
		this.cochar8 = cochar8;
	}

	public String getCochar9() {
		return cochar9;
	}

	public void setCochar9(String cochar9) {
		this.cochar9 = cochar9;
	}

	public String getCocolumn() {
		return cocolumn;
	}

	public void setCocolumn(String cocolumn) {
		this.cocolumn = cocolumn;
	}

	public String getCocomm() {
		return cocomm;
	}

	/**
	 * Unlike setComments, this stores the value untrimmed and may store null. The is... checks
	 * call indexOf or contains on cocomm, so they need a non-null value here.
	 */
	public void setCocomm(String cocomm) {
		this.cocomm = cocomm;
	}

	public String getCocorcode() {
		return cocorcode;
	}

	public void setCocorcode(String cocorcode) {
		this.cocorcode = cocorcode;
	}

	/**
	 * Reads the same field as getLocalName. Its setter, unlike setLocalName, skips the trimming
	 * and null handling.
	 */
	public String getCocorlocal() {
		return cocorlocal;
	}

	public void setCocorlocal(String cocorlocal) {
		this.cocorlocal = cocorlocal;
	}

	public String getCocorlocalnum() {
		return cocorlocalnum;
	}

	public void setCocorlocalnum(String cocorlocalnum) {
		this.cocorlocalnum = cocorlocalnum;
	}

	public String getCocorstate() {
		return cocorstate;
	}

	public void setCocorstate(String cocorstate) {
		this.cocorstate = cocorstate;
	}

	public String getCocredit() {
		return cocredit;
	}

	public void setCocredit(String cocredit) {
		this.cocredit = cocredit;
	}

	public String getCodistrict() {
		return codistrict;
	}

	public void setCodistrict(String codistrict) {
		this.codistrict = codistrict;
	}

	public String getCodualcr() {
		return codualcr;
	}

	public void setCodualcr(String codualcr) {
		this.codualcr = codualcr;
	}

	public float getCofloat0() {
		return cofloat0;
	}

	public void setCofloat0(float cofloat0) {
		this.cofloat0 = cofloat0;
	}

	public float getCofloat1() {
		return cofloat1;
	}

	public void setCofloat1(float cofloat1) {
		this.cofloat1 = cofloat1;
	}

	public float getCofloat2() {
		return cofloat2;
	}

	public void setCofloat2(float cofloat2) {
		this.cofloat2 = cofloat2;
	}

	public float getCofloat3() {
		return cofloat3;
	}

	public void setCofloat3(float cofloat3) {
		this.cofloat3 = cofloat3;
	}

	public float getCofloat4() {
		return cofloat4;
	}

	public void setCofloat4(float cofloat4) {
		this.cofloat4 = cofloat4;
	}

	public float getCofloat5() {
		return cofloat5;
	}

	public void setCofloat5(float cofloat5) {
		this.cofloat5 = cofloat5;
	}

	public float getCofloat6() {
		return cofloat6;
	}

	public void setCofloat6(float cofloat6) {
		this.cofloat6 = cofloat6;
	}

	public float getCofloat7() {
		return cofloat7;
	}

	public void setCofloat7(float cofloat7) {
		this.cofloat7 = cofloat7;
	}

	public float getCofloat8() {
		return cofloat8;
	}

	public void setCofloat8(float cofloat8) {
		this.cofloat8 = cofloat8;
	}

	public float getCofloat9() {
		return cofloat9;
	}

	public void setCofloat9(float cofloat9) {
		this.cofloat9 = cofloat9;
	}

	public int getCogdfrom() {
		return cogdfrom;
	}

	public void setCogdfrom(int cogdfrom) {
		this.cogdfrom = cogdfrom;
	}

	public String getCogroup() {
		return cogroup;
	}

	public void setCogroup(String cogroup) {
		this.cogroup = cogroup;
	}

	public String getColvl() {
		return colvl;
	}

	public void setColvl(String colvl) {
		this.colvl = colvl;
	}

	public String getCoobjfunct() {
		return coobjfunct;
	}

	public void setCoobjfunct(String coobjfunct) {
		this.coobjfunct = coobjfunct;
	}

	public String getCopdf() {
		return copdf;
	}

	public void setCopdf(String copdf) {
		this.copdf = copdf;
	}

	public Date getCopdfdate() {
		return copdfdate;
	}

	public void setCopdfdate(Date copdfdate) {
		this.copdfdate = copdfdate;
	}

	public String getCoperiods() {
		return coperiods;
	}

	public void setCoperiods(String coperiods) {
		this.coperiods = coperiods;
	}

	public int getCoprereq1() {
		return coprereq1;
	}

	public void setCoprereq1(int coprereq1) {
		this.coprereq1 = coprereq1;
	}

	public int getCoprereq2() {
		return coprereq2;
	}

	public void setCoprereq2(int coprereq2) {
		this.coprereq2 = coprereq2;
	}

	public int getCoprereq3() {
		return coprereq3;
	}

	public void setCoprereq3(int coprereq3) {
		this.coprereq3 = coprereq3;
	}

	public int getCoprereq4() {
		return coprereq4;
	}

	public void setCoprereq4(int coprereq4) {
		this.coprereq4 = coprereq4;
	}

	public int getCoscannum() {
		return coscannum;
	}

	public void setCoscannum(int coscannum) {
		this.coscannum = coscannum;
	}

	public String getCoschool() {
		return coschool;
	}

	public void setCoschool(String coschool) {
		this.coschool = coschool;
	}

	public String getCosemesters() {
		return cosemesters;
	}

	public void setCosemesters(String cosemesters) {
		this.cosemesters = cosemesters;
	}

	public String getCosent() {
		return cosent;
	}

	public void setCosent(String cosent) {
		this.cosent = cosent;
	}

	public Date getCosentdate() {
		return cosentdate;
	}

	public void setCosentdate(Date cosentdate) {
		this.cosentdate = cosentdate;
	}

	public String getCostd() {
		return costd;
	}

	public void setCostd(String costd) {
		this.costd = costd;
	}

	public String getCouseingpa() {
		return couseingpa;
	}

	public void setCouseingpa(String couseingpa) {
		this.couseingpa = couseingpa;
	}

	public String getCovocational() {
		return covocational;
	}

	public void setCovocational(String covocational) {
		this.covocational = covocational;
	}

	public String getCovoed() {
		return covoed;
	}

	public void setCovoed(String covoed) {
		this.covoed = covoed;
	}

	public String getCoyear() {
		return coyear;
	}

	public void setCoyear(String coyear) {
		this.coyear = coyear;
	}

	public String getCopart() {
		return copart;
	}
	public String getGradeType() {
		return cogradetype;
	}

	public String getType() {
		return cotype;
	}

	public String getCourseWeight() {
		return cocourseweight;
	}
	public String getLongnameUUID() {
		return couuid;
	}

	/**
	 * Applies the same null-to-empty and trim rule as the other named setters.
	 */
	public void setCopart(String incopart) {
		if(incopart == null) {
			incopart = "";
		}
		incopart = incopart.trim();
		copart = incopart;
	}

	/**
	 * Searches the comment string for any of the letters H, C or V. For example, "HV" returns true
	 * at the first check and "4" returns false.
	 */
	public boolean isHonorCourse() {
		if (cocomm.indexOf("H") > -1)
			return true;

		if (cocomm.indexOf("C") > -1)
			return true;

		if (cocomm.indexOf("V") > -1)
			return true;

		return false;
	}

	/**
	 * V also makes isHonorCourse true, so a course with V in its comments counts as both.
	 */
	public boolean isAPCourse() {
		if (cocomm.indexOf("V") > -1)
			return true;

		if (cocomm.indexOf("4") > -1)
			return true;

		return false;
	}

	/**
	 * Depends only on the weight loaded from cofinalweight; a missing row leaves it at 0, which
	 * gives false.
	 */
	public boolean isEOC() {
		return getFinalWeight() > 0;
	}

	public boolean isCumulativeAllYearCourse() {
		return cocomm.indexOf("8") > -1;
	}

	/**
	 * The later checks override the credit test. A parsed credit of 0.5 or less gives true,
	 * semesters "1" then forces true, semesters "2" forces false, and a Z in the comments forces
	 * false last. For example, credit "0.5" with semesters "2" gives false, and credit "NC" with
	 * semesters "1" gives true. With neither semesters value and an unparsable credit the result
	 * stays false.
	 */
	public boolean isHalfCredit() {
		boolean isValid = false;
		try {
			float credit = Float.parseFloat(cocredit);
			isValid = (credit <= .5);
		} catch (NumberFormatException nfe) {
		}
		if (cosemesters.equals("1")) {
			isValid = true;
		}
		if (cosemesters.equals("2")) {
			isValid = false;
		}

		if (cocomm.indexOf("Z") > -1) {
			isValid = false;
		}
		return isValid;
	}

	public boolean isObsolete() {
		// Uses the same letter test as getCourse's obsolete filter, which looks for O in cocomm.
		if (getComments().contains("O")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSpecialEd() {
		if (getComments().contains("1")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isEnriched() {
		if (getComments().contains("7")) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Throws if errors was never created, as with the no-argument constructor.
     */
    private void setErrorMessage(String title, String message) {
        errors.addElement(title + ": " + message);
    }
    
    public boolean hasError() {
        return !errors.isEmpty();
    }
    
    /**
     * Joins each queued message with a newline and then clears the queue, so a second call returns
     * "" unless new errors were added in between.
     */
    public String getErrorMessage() {
        StringBuffer msg = new StringBuffer();
        for (int i = 0; i < errors.size(); i++) {
            msg.append(errors.elementAt(i).toString() + "\n");
        }
        errors.clear();
        return msg.toString();
    }

	/**
	 * last() is used only to check that at least one row exists. The header then comes from the
	 * result set's column names, and beforeFirst restarts the scan so next() copies every row as
	 * trimmed strings, with null stored as "". An empty result leaves coRecsPD as a new PamsData
	 * with no header or rows. Errors are only printed, and the cursor ends past the last row.
	 */
	public void courseRecordsPD(PCLDataLink dlink, ResultSet rs) {
		coRecsPD = new PamsData();

		try {
			if (rs.last()) {
				Vector headerV = new Vector(1, 1);
				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					col = (col == null ? "" : col.trim());
					headerV.addElement(col);
				}
				coRecsPD.set_HEADER(headerV);
				rs.beforeFirst();

				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						String st = rs.getString(i + 1);
						st = (st == null ? "" : st.trim());
						v.add(st);
					}
					coRecsPD.addRow(v);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the instance's stored PamsData, or null when no table was built.
	 */
	public PamsData getCoRecsPD() {
		return coRecsPD;
	}
}

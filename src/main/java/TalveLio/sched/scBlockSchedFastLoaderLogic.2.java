package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scBlockSchedFastLoaderLogic
{
    /**
     * Missing keys among headersV, activeOnlyB, years, district, school, asofdate, sidno and
     * studentgradelist throw a NullPointerException before any query runs. Errors after that point
     * are only printed, and the rows read so far are still returned.
     */
    public PamsData readStudentRecordsPD(HashMap param, PCLDataLink dlink) throws Exception {
		// Read the stu0001 file for students of the given year, district, school and grades
		// Returns the students in alpha order
		// When an as-of date is given, only students active on that date are included
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV = (Vector)param.get("headersV");
		boolean activeonlyB = Boolean.parseBoolean(param.get("activeOnlyB").toString());
		String yearS = StringUtil.scrub(param.get("years").toString());
		String districtS = StringUtil.scrub(param.get("district").toString());
		String schoolS = StringUtil.scrub(param.get("school").toString());
		String asofdateS = StringUtil.scrub(param.get("asofdate").toString());
		String stusidnoS = StringUtil.scrub(param.get("sidno").toString());
		String studentGradeListS = StringUtil.scrub(param.get("studentgradelist").toString()); // could be a single value or a csv
		String country = "";
		if (param.containsKey("country")) {
			country = StringUtil.scrub((String)param.get("country"));
		}
		String userlang ="";
		if (param.containsKey("userlang")) {
			userlang = StringUtil.scrub((String)param.get("userlang"));
		}
		HashMap gradeMap = new HashMap();
		if (param.containsKey("gradehash")) {
			gradeMap = (HashMap)param.get("gradehash");
		}
		// Special education status is always checked against today's date, even when asofdate is
		// given.
		Date asOfDate = new Date();	// Today
		isSped isSped1 = new isSped(asOfDate, dlink.getConnection());
		java.sql.Date asofdateSQD = null;
		// An asofdate that fails to parse is printed and leaves asofdateSQD null, so no active
		// filter is applied.
		if (!asofdateS.equals("")) {
			try {
				asofdateSQD = StringUtil.parseSqlDate(asofdateS, "MM/dd/yyyy");
			}
			catch (Exception pdate) { pdate.printStackTrace(); }
		}

		// prepare the grade list for the in clause
		Vector gradeListV = new Vector(1,1);
		try {
			if (!studentGradeListS.equals("")) {
				// backticks stand for quotes
				gradeListV = parseGradeList(studentGradeListS);
			}
		}
		catch (Exception e) { e.printStackTrace(); }

		// The placeholders must be bound in the order they are added here: year, district, school,
		// each grade, sidno, then the as-of date twice.
		String selectS = "select distinct stlname,stfname,stmidname,stsidno,stgrade, " +
						 "stfloat8,sthomeroom,stdistrict,stschool,stgender, " +
						 "recnum, staliastitle, staliasfname, staliaslname, " +
						 "staliasmidname, staliassuffix, stcounselor, stadvisor " +
						 "from stu0001 where styear=? and stdistrict=? and stschool=? " +
						 "and (stgrade is not null and stgrade <> '') ";
		// Add one placeholder per grade so every grade is bound as a value. With three grades the
		// clause is "stgrade in (?,?,?)".
		if (gradeListV.size() > 0) {
			StringBuilder inSB = new StringBuilder();
			for (int g = 0; g < gradeListV.size(); g++) {
				inSB.append(g == 0 ? "?" : ",?");
			}
			selectS = selectS + "and (stgrade in (" + inSB.toString() + ")) ";
		}
		if (!stusidnoS.equals("")) {
			selectS = selectS + "and stsidno=? ";
		}

		// default is to NOT filter for active at
		boolean useactiveBool = false;
		if (asofdateSQD != null) {
			// A student counts as active when entered on or before the date and not yet left.
			// Someone whose leave date equals the as-of date is excluded.
			selectS = selectS + " and (stedate is null or stedate <= ?) ";
			selectS = selectS + " and (stldate is null or stldate > ?) ";
			useactiveBool = true;
		}
		selectS = selectS + "order by stlname,stfname,stmidname";

		PreparedStatement stuPS = null;
		boolean errshownBool = false;
		try {
			stuPS = dlink.prepareStatement(selectS,false);
			stuPS.setString(1,yearS);
			stuPS.setString(2,districtS);
			stuPS.setString(3,schoolS);
			// Indexes 1 to 3 hold year, district and school. The optional values follow from 4 on,
			// so this order must match how selectS was built.
			int ndxI = 4;
			for (int g = 0; g < gradeListV.size(); g++) {
				stuPS.setString(ndxI,(String)gradeListV.elementAt(g));
				ndxI++;
			}
			if (!stusidnoS.equals("")) {
				stuPS.setString(ndxI,stusidnoS);
				ndxI++;
			}
			if (asofdateSQD != null) {
				stuPS.setDate(ndxI,asofdateSQD);
				ndxI++;
				stuPS.setDate(ndxI,asofdateSQD);
				ndxI++;
			}
			ResultSet stuRS = stuPS.executeQuery();
			String lnameS = "";
			String fnameS = "";
			String mnameS = "";
			String gdS = "";
			String blknoS = "";
			String hroomS = "";
			String sidnoS = "";
			String distS = "";
			String schS = "";
			String genderS = "";
			String recnumS = "";
			String counselorS = "";
			String advisorS = "";
			String staliaslname="";
			String staliasfname="";
			String staliasmidname="";
			String staliassuffix="";
			String staliastitle="";
			// The result set is positioned with first() and then walked with do/while. An empty
			// result adds no rows.
			if (stuRS != null && stuRS.first()) {
				do {
					lnameS = StringUtil.scrub(stuRS.getString("stlname"));
					fnameS = StringUtil.scrub(stuRS.getString("stfname"));
					mnameS = StringUtil.scrub(stuRS.getString("stmidname"));
					gdS = StringUtil.scrub(stuRS.getString("stgrade"));
					blknoS = "";
					hroomS = StringUtil.scrub(stuRS.getString("sthomeroom"));
					sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
					distS = StringUtil.scrub(stuRS.getString("stdistrict"));
					schS = StringUtil.scrub(stuRS.getString("stschool"));
					genderS = StringUtil.scrub(stuRS.getString("stgender"));
					recnumS = StringUtil.scrub(stuRS.getString("recnum"));
					counselorS = StringUtil.scrub(stuRS.getString("stcounselor"));
					advisorS = StringUtil.scrub(stuRS.getString("stadvisor"));
					staliaslname = StringUtil.scrub(stuRS.getString("staliaslname"));
					staliasfname = StringUtil.scrub(stuRS.getString("staliasfname"));
					staliasmidname = StringUtil.scrub(stuRS.getString("staliasmidname"));
					staliassuffix = StringUtil.scrub(stuRS.getString("staliassuffix"));
					staliastitle = StringUtil.scrub(stuRS.getString("staliastitle"));

					// For TH, a grade is replaced only when gradeMap holds a non-blank value for
					// it. Otherwise the grade read from the row is kept.
					if (country.equalsIgnoreCase("TH")) {
						// use the mapped grade when the grade hash has one
						if (!StringUtil.scrub((String)gradeMap.get(gdS)).equals("")) {
							gdS = StringUtil.scrub((String)gradeMap.get(gdS));
						}

						// move the leading last name to the end of the homeroom, counselor and advisor names
						String hmlnameS = "";
						String restofnameS = "";
						int spacelocI = 0; // String.indexOf position
						try {
							// homeroom: move the last name behind the rest
							if (StringUtil.scrub(hroomS).length() > 0) {
								// The text before the first space is moved to the end, so "Smith
								// Jane" becomes "Jane Smith". With no space, indexOf returns -1
								// and substring throws. The catch then leaves the name as read.
								spacelocI = hroomS.indexOf(" ",0);
								hmlnameS = StringUtil.scrub(hroomS.substring(0,spacelocI));
								restofnameS = StringUtil.scrub(hroomS.substring(spacelocI+1,(hroomS.length())));
								hroomS = StringUtil.scrub(restofnameS+" "+hmlnameS);
							}
						}
						catch (Exception e4) { e4.printStackTrace(); }

						try {
							// counselor: move the last name behind the rest
							if (StringUtil.scrub(counselorS).length() > 0) {
								spacelocI = counselorS.indexOf(" ",0);
								hmlnameS = "";
								restofnameS = "";
								hmlnameS = StringUtil.scrub(counselorS.substring(0,spacelocI));
								restofnameS = StringUtil.scrub(counselorS.substring(spacelocI+1,(counselorS.length())));
								counselorS = StringUtil.scrub(restofnameS+" "+hmlnameS);
							}
						}
						catch (Exception e4) { e4.printStackTrace(); }

						try {
							// advisor: move the last name behind the rest
							if (StringUtil.scrub(advisorS).length() > 0) {
								spacelocI = advisorS.indexOf(" ",0);
								hmlnameS = "";
								restofnameS = "";
								hmlnameS = StringUtil.scrub(advisorS.substring(0,spacelocI));
								restofnameS = StringUtil.scrub(advisorS.substring(spacelocI+1,(advisorS.length())));
								advisorS = StringUtil.scrub(restofnameS+" "+hmlnameS);
							}
						}
						catch (Exception e4) { e4.printStackTrace(); }
					}

					String spedS = "";	// "S" marks a special education student
					// If the special education check throws, the student keeps an empty flag and
					// the row is still added.
					try {
						if (isSped1 != null) {
							if (isSped1.isSpedStudent(sidnoS)) {
								spedS = "S";
							}
							else { spedS = ""; }
						}
					}
					catch (Exception e) { e.printStackTrace(); }

					// extract block from stfloat - number after decimal point
					double flt8 = stuRS.getDouble("stfloat8");
					// The block is the text after the decimal point of stfloat8, so 12.3 gives "3"
					// and 12.15 gives "15".
					blknoS = String.valueOf(flt8);
					int decposI = blknoS.indexOf(".",0);
					if (decposI > -1) {
						try {
							blknoS = blknoS.substring((decposI+1),blknoS.length());
						}
						catch (Exception e) { e.printStackTrace(); }
						blknoS = blknoS.trim();
					}
					if (!blknoS.equals("")) {
						// blank out block numbers below 1
						try {
							// 12.0 gives "0", which is blanked here. Text that does not parse as
							// an int is kept unchanged.
							if (Integer.parseInt(blknoS) < 1) {
								blknoS = "";
							}
						}
						catch (Exception e1) {}
					}

					// logic for country English/Thai common
					String stunameS = "";
					// Thai country or user language shows "first mid last". The alias set,
					// including suffix, is used only when both alias first and last names are
					// non-blank. Other users see "last, first mid", as in "Smith, John A".
					if (country.equalsIgnoreCase("TH") || userlang.equalsIgnoreCase("TH")) {
						if (!StringUtil.scrub(staliasfname).equals("") && !StringUtil.scrub(staliaslname).equals("")) {
							stunameS = StringUtil.scrub(staliasfname);
							stunameS = StringUtil.scrub(stunameS + " " + StringUtil.scrub(staliasmidname));
							stunameS = StringUtil.scrub(stunameS + " " + StringUtil.scrub(staliaslname));
							stunameS = StringUtil.scrub(stunameS + " " + StringUtil.scrub(staliassuffix));
						}
						else {
							// original name
							stunameS = StringUtil.scrub(fnameS);
							if (!mnameS.equals("")) {
								stunameS = stunameS + " " + StringUtil.scrub(mnameS);
							}
							if (!lnameS.equals("")) {
								stunameS = stunameS + " " + StringUtil.scrub(lnameS);
							}
						}
					}
					else {
						stunameS = lnameS;
						if (!fnameS.equals("")) {
							stunameS = stunameS + ", " + fnameS;
						}
						if (!mnameS.equals("")) {
							stunameS = stunameS + " " + mnameS;
						}
					}
					stunameS = stunameS.trim();	// trim it
					// Columns are positional and must stay in step with the headersV the caller
					// passes in. The order is name, grade, block, homeroom, sidno, gender,
					// district, school, sped flag, counselor, advisor, recnum.
					Vector colsV = new Vector(1,1);
					colsV.addElement(stunameS);
					colsV.addElement(gdS);
					colsV.addElement(blknoS);
					colsV.addElement(hroomS);
					colsV.addElement(sidnoS);
					colsV.addElement(genderS);
					colsV.addElement(distS);
					colsV.addElement(schS);
					colsV.addElement(spedS);
					colsV.addElement(counselorS);
					colsV.addElement(advisorS);
					colsV.addElement(recnumS);
					dataV.addElement((Vector)colsV.clone());
					colsV = null;
				} while (stuRS.next());
			}
			isSped1 = null;
			stuPS = null;
			stuRS = null;
		}
		catch (Exception readstus) { readstus.printStackTrace(); }
		// The caller's header vector is returned as a clone, so changes to the result do not touch
		// it.
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

	/**
	 * Backticks become single quotes before splitting, so "'09',`10`, 11" gives 09, 10 and 11.
	 * Blank items are skipped. A quoted empty item '' passes the quote check first and is kept as
	 * an empty grade.
	 */
	private static Vector parseGradeList(String listS) {
		// split a csv of grades, optionally quoted with ' or `, into single values
		Vector gradesV = new Vector(1,1);
		String[] partsA = listS.replace('`', '\'').split(",");
		for (int i = 0; i < partsA.length; i++) {
			String gS = partsA[i].trim();
			// The length check stops a lone quote from being stripped to nothing.
			if (gS.length() >= 2 && gS.startsWith("'") && gS.endsWith("'")) {
				gS = gS.substring(1, gS.length() - 1);
			}
			else if (gS.equals("")) {
				continue;
			}
			gradesV.addElement(gS);
		}
		return gradesV;
	}

	/**
	 * Each row is an element/tipdesc pair in the order the student select table lists them.
	 */
	public PamsData getStuSelectTableTipsPD(PCLDataLink dlink) throws Exception {
		// Return the element and tip text for the student select table tips
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Vector tV = new Vector(1,1);
			tV.addElement("name");
			tV.addElement("Student name");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("gd");
			tV.addElement("Student's grade level");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("blk");
			tV.addElement("Student's assigned block number");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("homeroom");
			tV.addElement("Student's assigned homeroom teacher name");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("sidno");
			tV.addElement("Student's JPams identification number");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("g");
			tV.addElement("Student's gender");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("dist");
			tV.addElement("Student's district");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("sch");
			tV.addElement("Student's school");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("recnum");
			tV.addElement("Student's internal record number");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("counselor");
			tV.addElement("Student's assigned counselor's name");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("advisor");
			tV.addElement("Student's assigned advisor's name");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch(Exception storetip) {
			storetip.printStackTrace();
		}
		return new PamsData(headV,rowsV);
	}

	public PamsData getBlockFastLoaderCapGridTipsPD() throws Exception {
		// Return the element and tip text for the capability grid tips
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Vector tV = new Vector(1,1);
			tV.addElement("stuname");
			tV.addElement("Student's name");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("sidno");
			tV.addElement("Student's sidno");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("grade");
			tV.addElement("Student's grade level");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("teacher");
			tV.addElement("Student's homeroom teacher");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("cap");
			tV.addElement("Student's GPA");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("eth");
			tV.addElement("Student's ethnicity");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("gen");
			tV.addElement("Student's gender code");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch(Exception storetip) {
			storetip.printStackTrace();
		}
		return new PamsData(headV,rowsV);
	}

	public PamsData getCapabilityTableTipsPD() throws Exception {
		// Return the element and tip text for the capability table tips
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Vector tV = new Vector(1,1);
			tV.addElement("ethgen");
			tV.addElement("Ethnic and gender value");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("a");
			tV.addElement("Students with an 'A' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("b");
			tV.addElement("Students with a 'B' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("c");
			tV.addElement("Students with a 'C' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("d");
			tV.addElement("Students with a 'D' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("f");
			tV.addElement("Students with a non-grades or 'F' gpa");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("tot");
			tV.addElement("Total count for this row");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch(Exception storetip) {
			storetip.printStackTrace();
		}
		return new PamsData(headV,rowsV);
	}

	public PamsData getIowaScoreTableTipsPD() throws Exception {
		// Return the element and tip text for the score range table tips
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Vector tV = new Vector(1,1);
			tV.addElement("range");
			tV.addElement("Score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("af");
			tV.addElement("Asian female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("am");
			tV.addElement("Asian male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("bf");
			tV.addElement("Black female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("bm");
			tV.addElement("Black male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("hf");
			tV.addElement("Hispanic female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("hm");
			tV.addElement("Hispanic male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("nf");
			tV.addElement("Native American female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("nm");
			tV.addElement("Native American male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("pf");
			tV.addElement("Pacific/Hawaiian female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("pm");
			tV.addElement("Pacific/Hawaiian male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("wf");
			tV.addElement("White female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("wm");
			tV.addElement("White male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("of");
			tV.addElement("Other female students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("om");
			tV.addElement("Other male students for this score range");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1,1);
			tV.addElement("tot");
			tV.addElement("Total count for this row");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch(Exception storetip) {
			storetip.printStackTrace();
		}
		return new PamsData(headV,rowsV);
	}


}

package TalveLio.sched;
import TalveLio.locale.Passport;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class reMastEditorLogic {

	public scCourseRecord getCourseInfo(String myresocrsS, String myresogdS, String inschS, boolean resetCrsRecBool, scCourseRecord currentCourse, boolean includeObsoleteBool, String schoolDistrictS, PCLDataLink dlink, boolean includeLongnameBool, String languagecodeS) {

		scCourseRecord srec = null;
		try {
			// Passes an empty country and prints any exception instead of throwing, so callers
			// must handle a null record.
			srec = getCourseInfo(myresocrsS, myresogdS, inschS, resetCrsRecBool, currentCourse, includeObsoleteBool, schoolDistrictS, dlink, includeLongnameBool, languagecodeS, "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return srec;

	}

	/**
	 * Returns currentCourse unchanged when it already describes the requested course, otherwise
	 * reads the course by name and grade. Null inputs are treated as empty strings.
	 */
	public scCourseRecord getCourseInfo(String myresocrsS, String myresogdS, String inschS, boolean resetCrsRecBool,
			scCourseRecord currentCourse, boolean includeObsoleteBool, String schoolDistrictS, PCLDataLink dlink, boolean includeLongnameBool, String languagecodeS, String countryS) throws Exception {

	
		myresocrsS = (myresocrsS == null ? "" : myresocrsS.trim());
		myresogdS = (myresogdS == null ? "" : myresogdS.trim());
		inschS = (inschS == null ? "" : inschS.trim());
		countryS = (countryS == null ? "" : countryS.trim());
		if (currentCourse != null) {
			// may be null
			int resogdI = -2;
			int crsgdI = currentCourse.getGrade();
			try {
				// An empty grade is not parsed and a non-numeric one fails parsing; both leave
				// resogdI at -2.
				if (!myresogdS.equals("")) {
					resogdI = Integer.parseInt(myresogdS);
				}

			} catch (Exception getrgd) {
				getrgd.printStackTrace();
			}

			// highest grade below high school for the country's grading system (default 8)
			int gd8valI = 8;
			// Any failure here leaves gd8valI at 8 and the exception is only printed. That covers
			// no rows from either query, a missing key, or a non-numeric mapped value.
			try {
				scSchedMaintUtility sutil = new scSchedMaintUtility();
				HashMap cgdsHM = new HashMap();
				
				PamsData mapPD = sutil.mapSponsorGradeLevels(countryS);
				cgdsHM = (HashMap) ((HashMap) mapPD.get_ROWS().elementAt(0));

				mapPD = null;
				if (cgdsHM.containsKey(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0)
						.toString().trim())) {
					gd8valI = Integer.parseInt((String) cgdsHM
							.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString()
									.trim()));
					
					// For "US" the mapped value is lowered by one. For example, a mapped "9" gives
					// gd8valI 8, while any other country keeps 9.
					if (countryS.equals("US")) {
						gd8valI = gd8valI - 1;
					}
				}
				sutil = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A match returns the caller's record with no database read. School "700" on either
			// side matches any school. If the requested grade was empty or not a number, resogdI
			// stays -2, so it only matches a course graded -2, since -2 is not above the default
			// gd8valI of 8.
			if ((inschS.equals("700") || (currentCourse.getSchool()).equals("700")
					|| (currentCourse.getSchool()).equals(inschS)) && currentCourse.getLocalName().equals(myresocrsS)
					&& (crsgdI == resogdI || (resogdI > gd8valI && crsgdI > gd8valI))) {
				// same course.... skip db call and return old info...
				// grades above gd8valI count as the same grade
				return currentCourse;
			}
		}
		// parseInt throws NumberFormatException for an empty or non-numeric grade, so a blank
		// grade never reaches the lookup; the ten-argument overload turns that into a null return.
		return getCourseRecordByNameGd(includeObsoleteBool, myresocrsS, Integer.parseInt(myresogdS), schoolDistrictS,
				inschS, dlink, includeLongnameBool, languagecodeS, countryS);
	}

	
	/**
	 * Builds an element-to-tip table from createTipsVectorPD. Each row reads a fixed cell index,
	 * and the row order does not follow index order (period reads 10, tgroup reads 42). If a
	 * getCell call throws, the rows added before it are kept and the table comes back partial.
	 */
	public PamsData getTableTipsPD(PCLDataLink dlink) throws Exception {
		// make the headers
		Vector headV = new Vector(1, 1);
		Vector rowsV = new Vector(1, 1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		
		try {
			PamsData tipsPD = createTipsVectorPD(dlink);
			Vector tV = new Vector(1, 1);
			tV.addElement("staffname");
			tV.addElement(tipsPD.getCell(0, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("iddel");
			tV.addElement(tipsPD.getCell(1, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("period");
			tV.addElement(tipsPD.getCell(10, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("coursename");
			tV.addElement(tipsPD.getCell(2, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("tgroup");
			tV.addElement(tipsPD.getCell(42, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("comments");
			tV.addElement(tipsPD.getCell(3, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("section");
			tV.addElement(tipsPD.getCell(14, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("load1");
			tV.addElement(tipsPD.getCell(17, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("load2");
			tV.addElement(tipsPD.getCell(18, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("load3");
			tV.addElement(tipsPD.getCell(19, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("load4");
			tV.addElement(tipsPD.getCell(20, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("stcd");
			tV.addElement(tipsPD.getCell(4, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("honor");
			tV.addElement(tipsPD.getCell(43, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("credit");
			tV.addElement(tipsPD.getCell(5, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("sem1");
			tV.addElement(tipsPD.getCell(6, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("sem2");
			tV.addElement(tipsPD.getCell(7, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("sem3");
			tV.addElement(tipsPD.getCell(8, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("sem4");
			tV.addElement(tipsPD.getCell(9, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("room");
			tV.addElement(tipsPD.getCell(11, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("numpds");
			tV.addElement(tipsPD.getCell(12, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("grade");
			tV.addElement(tipsPD.getCell(13, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("distlearn");
			tV.addElement(tipsPD.getCell(15, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("maxload");
			tV.addElement(tipsPD.getCell(16, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("locks");
			tV.addElement(tipsPD.getCell(21, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("doweek");
			tV.addElement(tipsPD.getCell(22, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("lun");
			tV.addElement(tipsPD.getCell(23, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("school");
			tV.addElement(tipsPD.getCell(24, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("district");
			tV.addElement(tipsPD.getCell(25, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("rschool");
			tV.addElement(tipsPD.getCell(26, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("rdistrict");
			tV.addElement(tipsPD.getCell(27, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("remotemax");
			tV.addElement(tipsPD.getCell(28, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("isremote");
			tV.addElement(tipsPD.getCell(29, 0));// tipdesc
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("recno");
			tV.addElement(tipsPD.getCell(30, 0));// recno
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("objf");
			tV.addElement(tipsPD.getCell(31, 0));// objective function
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("seplace");
			tV.addElement(tipsPD.getCell(32, 0));// seplace
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("twelvehr");
			tV.addElement(tipsPD.getCell(33, 0));// 12hr time
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("teamname");
			tV.addElement(tipsPD.getCell(34, 0));// teamname
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("dowtitle");
			tV.addElement(tipsPD.getCell(35, 0));// dowtitle
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("chrs");
			tV.addElement(tipsPD.getCell(36, 0));// chrs
			rowsV.addElement((Vector) tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("psecsite");
			tV.addElement(tipsPD.getCell(37, 0));// psecsite
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("addStaff");
			tV.addElement(tipsPD.getCell(38, 0));// addStaff
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("catrequired");
			tV.addElement(tipsPD.getCell(39, 0));// catRequired
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("diffpoints");
			tV.addElement(tipsPD.getCell(40, 0));// diffPoints
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("gradetype");
			tV.addElement(tipsPD.getCell(41, 0));// gradeType
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("reportsect");
			tV.addElement(tipsPD.getCell(44, 0));// reportSect
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("weight");
			tV.addElement(tipsPD.getCell(45, 0));// weight
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("weightid");
			tV.addElement(tipsPD.getCell(46, 0));// weightid
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("gradeuuid");
			tV.addElement(tipsPD.getCell(47, 0));// gradeuuid
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("longname");
			tV.addElement(tipsPD.getCell(48, 0));// longname
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("longnameuuid");
			tV.addElement(tipsPD.getCell(49, 0));// longnameuuid
			rowsV.addElement((Vector) tV.clone());
	

			tipsPD=null;
			tV=null;
		} catch (Exception storetip) {
			storetip.printStackTrace();
		}

		PamsData pamsData = new PamsData(headV, rowsV);
		return pamsData;
	}

	
	/**
	 * Row keys are the course column names and the descriptions come from Passport string keys. An
	 * exception keeps the rows added so far.
	 */
	public PamsData getMSchedCoursesTableTipsPD() throws Exception {

		// make the headers
		Vector headV = new Vector(1, 1);
		Vector rowsV = new Vector(1, 1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Passport passport = new Passport();

			Vector tV = new Vector(1, 1);
			tV.addElement("crscourse");
			tV.addElement(passport.getString("scCorCatalog_table_tip_localcoursename"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("crsgrade");
			tV.addElement(passport.getString("scCorCatalog_table_tip_grade"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("semester");
			tV.addElement(passport.getString("scCorCatalog_table_tip_sem"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("numperiods");
			tV.addElement(passport.getString("scCorCatalog_table_tip_pds"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("crsschool");
			tV.addElement(passport.getString("scCorCatalog_table_tip_school"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("honor");
			tV.addElement(passport.getString("scCorCatalog_table_tip_honor"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("standard");
			tV.addElement(passport.getString("scCorCatalog_table_tip_std"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("crscredit");
			tV.addElement(passport.getString("scCorCatalog_table_tip_credit"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("objectfunction");
			tV.addElement(passport.getString("scCorCatalog_table_tip_objfunct"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("statecode");
			tV.addElement(passport.getString("scCorCatalog_table_tip_stcd"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("statecourse");
			tV.addElement(passport.getString("scCorCatalog_table_tip_stname"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("locnum");
			tV.addElement(passport.getString("scCorCatalog_table_tip_localnum"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("pty");
			tV.addElement(passport.getString("scCorCatalog_table_tip_req1"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("seq");
			tV.addElement(passport.getString("scCorCatalog_table_tip_seq"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("voced");
			tV.addElement(passport.getString("scCorCatalog_table_tip_voc"));
			rowsV.addElement((Vector) tV.clone());
			tV = new Vector(1, 1);
			tV.addElement("tgroup");
			tV.addElement(passport.getString("scCorCatalog_table_tip_grp"));
			rowsV.addElement((Vector) tV.clone());
			
			// These two descriptions are literal text rather than Passport keys.
			tV = new Vector(1, 1);
			tV.addElement("longname");
			tV.addElement("Course long name");
			rowsV.addElement((Vector) tV.clone());
			
			tV = new Vector(1, 1);
			tV.addElement("longnameuuid");
			tV.addElement("Course long name uuid");
			rowsV.addElement((Vector) tV.clone());

			tV = null;
			passport = null;
		} catch (Exception storetip) {
			storetip.printStackTrace();
		}
		PamsData pamsData = new PamsData(headV, rowsV);
		return pamsData;
	}

	/**
	 * Returns a PamsData whose rows hold at most one HashMap of day-of-week fields for one
	 * section.
	 */
	public PamsData readMschedDOWforSection(String yearS, String usedbasenameS, String dowsectionS, String schoolS, String districtS, boolean webSortingBool, PCLDataLink dlink) throws Exception {

		
		PamsData msPD = new PamsData();
		Vector headV = new Vector(1, 1);
		Vector rowsV = new Vector(1, 1);


		try {

			usedbasenameS = StringUtil.scrub(usedbasenameS);
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			dowsectionS = StringUtil.scrub(dowsectionS);
			schoolS = StringUtil.scrub(schoolS);

			try {
				if (!schoolS.equals("")) {
					// turn backticks back into apostrophes
					schoolS = schoolS.replaceAll("`", "'");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Missing year, database name or section returns a table with an empty header as well
			// as empty rows, unlike every other path.
			if (yearS.equals("") || usedbasenameS.equals("") || dowsectionS.equals("")) {
				return new PamsData(new Vector(1, 1), new Vector(1, 1));
			}

			// resoelementsS (each field needs to be processed differently, hence the comma demarkation)
			String resoelementsS =
"resection,redowtitle,case when remon is null or remon<>'Y' then '' else 'Y' end as remon,remonstarthour,remonstartmin,remonendhour,remonendmin,redowmonstartdate,redowmonenddate"+
",case when retue is null or retue<>'Y' then '' else 'Y' end as retue,retuestarthour,retuestartmin,retuesendhour,retuesendmin,redowtuestartdate,redowtueenddate"+
",case when rewed is null or rewed<>'Y' then '' else 'Y' end as rewed,rewedstarthour,rewedstartmin,rewedendhour,rewedendmin,redowwedstartdate,redowwedenddate"+
",case when rethu is null or rethu<>'Y' then '' else 'Y' end as rethu,rethustarthour,rethustartmin,rethuendhour,rethuendmin,redowthustartdate,redowthuenddate"+
",case when refri is null or refri<>'Y' then '' else 'Y' end as refri,refristarthour,refristartmin,refriendhour,refriendmin,redowfristartdate,redowfrienddate"+
",case when resat is null or resat<>'Y' then '' else 'Y' end as resat,resatstarthour,resatstartmin,resatendhour,resatendmin,redowsatstartdate,redowsatenddate";
			// These names must match the column aliases in resoelementsS, because each is read
			// with getString by name. A name the result set lacks makes getString throw, and the
			// outer catch then returns the headers with no row.
			String baseelemS = "resection,redowtitle,remon,remonstarthour,remonstartmin,remonendhour,remonendmin,redowmonstartdate,redowmonenddate,retue,retuestarthour,retuestartmin,retuesendhour,retuesendmin,redowtuestartdate,redowtueenddate,rewed,rewedstarthour,rewedstartmin,rewedendhour,rewedendmin,redowwedstartdate,redowwedenddate,rethu,rethustarthour,rethustartmin,rethuendhour,rethuendmin,redowthustartdate,redowthuenddate,refri,refristarthour,refristartmin,refriendhour,refriendmin,redowfristartdate,redowfrienddate,resat,resatstarthour,resatstartmin,resatendhour,resatendmin,redowsatstartdate,redowsatenddate";

			try {
				// Headers are the raw trimmed select items, so the day-flag headers hold the whole
				// "case ... as remon" text, while the row map below uses the plain names from
				// baseelemS. Splitting on commas means no select item may contain a comma. Each
				// case expression turns a day flag into 'Y' or '', so null or any other value
				// reads as ''.
				StringTokenizer etok = new StringTokenizer(resoelementsS, ",");
				while (etok.hasMoreTokens()) {// etok

					String value = etok.nextToken().toString();
					value = value.trim();
					headV.addElement(value);
				}// etok
				
				etok = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			ResultSet rRS = null;
			String errorS = "";
			try {
				HashMap extrasHM = new HashMap();
				extrasHM.put("obsOnlyB", false);
				// If this read fails, rRS stays null and the result has headers but no rows.
				PamsData readPD = rereadResourceRecords(false, usedbasenameS, schoolS, true, yearS, districtS, "-1",
						"999", "01", "99", true, resoelementsS, webSortingBool, dlink,
						dowsectionS, extrasHM);
				rRS = (ResultSet) readPD.get_ROWS().elementAt(0);
				errorS = (String) readPD.get_ROWS().elementAt(1);
				errorS = (errorS == null ? "" : errorS.trim());
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			

			// we got something
			if (rRS != null && rRS.first()) {
				// Only the first result row is used, so rows hold at most one map, and resection
				// is left out of it.
				HashMap thm = null;
				thm = new HashMap();
				StringTokenizer etok = new StringTokenizer(baseelemS, ",");
				while (etok.hasMoreTokens()) {// etok

					String elemnameS = StringUtil.scrub(etok.nextToken().toString());
					if (elemnameS.equals("resection")) {
						continue;
					}

					String valueS = StringUtil.scrub(rRS.getString(elemnameS));
					// The twelve start and end date columns go through formatDateValue; every
					// other value is kept as scrubbed text.
					if(elemnameS.equals("redowmonstartdate") || elemnameS.equals("redowmonenddate") || 
							elemnameS.equals("redowtuestartdate") || elemnameS.equals("redowtueenddate") ||
							elemnameS.equals("redowwedstartdate") || elemnameS.equals("redowwedenddate") ||
							elemnameS.equals("redowthustartdate") || elemnameS.equals("redowthuenddate") ||
							elemnameS.equals("redowfristartdate") || elemnameS.equals("redowfrienddate") ||
							elemnameS.equals("redowsatstartdate") || elemnameS.equals("redowsatenddate")) {
						valueS = formatDateValue(valueS);
					}
					thm.put(elemnameS, valueS);

				}// etok
				etok = null;

				rowsV.add((HashMap) thm.clone());
				thm = null;
			}
			rRS = null;// prompt GC
			if (rowsV == null) {
				rowsV = new Vector(1, 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Header and rows are copied into msPD even after a failure, so callers always get a
			// non-null result.
			msPD.set_HEADER((Vector) headV.clone());
			msPD.set_ROWS((Vector) rowsV.clone());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msPD;
	}
	
	// converts yyyy-MM-dd to MM/dd/yyyy; empty string when missing or unparsable
	public static String formatDateValue ( String Date1 ) {
		new Date();
        String temp = "";
        // The parse is lenient and need not consume the whole string. For example, "2024-03-05
        // 08:00:00" gives "03/05/2024", and "2024-13-01" rolls over to "01/01/2025".
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2  = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate = "";
        
        Date newdate = null;
        
		try {
			// The literal text "null" counts as missing, like null or "".
			if (Date1 != null && !Date1.equals("") && !Date1.equals("null")) {
				newdate = sdf.parse(Date1);    
	            formattedDate = sdf2.format(newdate);  	
			}			
		} catch (Exception ex) {
			   ex.printStackTrace(); 
		}

        return formattedDate;
	}
}

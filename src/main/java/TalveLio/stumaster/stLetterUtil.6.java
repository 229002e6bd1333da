package TalveLio.stumaster;
import TalveLio.grades.grCurrentGradesLogic;
import TalveLio.grades.grGpaUtility;
import TalveLio.grades.grJasperReportCard;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Static helpers that fill letter tag values into the shared param map, mostly per record number
 * taken from the "recnums" entry.
 */
public class stLetterUtil {

	// used to get date string in MM/dd/yyyy format
	@SuppressWarnings("unused")
	private static String formatDateStr(final String dateStr) {
		// Expects at least 10 characters laid out as yyyy-MM-dd, for example "2020-01-31" becomes
		// "01/31/2020"; shorter input throws StringIndexOutOfBoundsException.
		String year = dateStr.substring(0, 4);
		String month = dateStr.substring(5, 7);
		String day = dateStr.substring(8, 10);
		String newdate = month + "/" + day + "/" + year;
		return newdate;
	}
	private static void setTagValues(PCLDataLink dlink, HashMap param, String sql, secAdd sa) {
		// set tag values from sql statement
		setTagValues(dlink, param, sql, sa, "");
	}

	// get values for site information tags
	private static void setSiteData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			String stRecnums = vectorToCSV((Vector<String>)param.get("recnums"), sa);
			String tagData = "";
			if(usedTags.contains("{$DTNAME$}")) {
				tagData += ",(spname) as DTNAME";
			}
			if(usedTags.contains("{$DTNUM$}")) {
				tagData += ",(spdistrict) as DTNUM";
			}
			if(usedTags.contains("{$DTPHONE$}")) {
				tagData += ",(coalesce(spphone1,'')||coalesce(spphone2,'')) as DTPHONE";
			}
			// The mailing address is used whenever any mailing field is non-blank, otherwise the
			// physical one; every address tag applies the same test so lines are never mixed
			// between the two.
			String mcase = "case when ((coalesce(btrim(spmaddress1),'')||coalesce(btrim(spmaddress2),'')||coalesce(btrim(spmcity),'')||coalesce(btrim(spstate),'')||coalesce(btrim(spmzip),'')) != '')";
			if(usedTags.contains("{$DT1ADDRESS$}")) {
				tagData += ",(" + mcase + " then spmaddress1 else sppaddress1 end) as DT1ADDRESS";
			}
			if(usedTags.contains("{$DT2ADDRESS$}")) {
				tagData += ",(" + mcase + " then spmaddress2 else sppaddress2 end) as DT2ADDRESS";
			}
			if(usedTags.contains("{$DTCITY$}")) {
				tagData += ",(" + mcase + " then spmcity else sppcity end) as DTCITY";
			}
			if(usedTags.contains("{$DTZIP$}")) {
				tagData += ",(" + mcase + " then spmzip else sppzip end) as DTZIP";
			}
			if(usedTags.contains("{$DTCITYLINE$}")) {
				tagData += ",(" + mcase + " then ((coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,''))) " +
				           "else ((coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,''))) end) as DTCITYLINE"; 
			}
			if(usedTags.contains("{$DTSTATE$}")) {
				tagData += ",(spstate) as DTSTATE";
			}

			// The query runs only when at least one site tag appears in a letter.
			if(!tagData.isEmpty()) {
				String sql = "Select distinct (stu0001.recnum) as strecnum, stdistrict" + tagData;
				sql += " from stu0001, sponsor where stu0001.recnum in (" + stRecnums + ") "  + 
				       "and spschool = '700' and stdistrict = spdistrict and styear = spyear"; 

				// get values and set them on param
				setTagValues(dlink, param, sql, sa);
				sql = null;
			}

			// null objects
			stRecnums = null;
			dlink = null;
			mcase = null;
			tagData = null;
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
	}
	
	// get values for site information tags
	private static HashMap getDTSiteData(Connection con, HashMap param, secAdd sa) {
		// Unlike setSiteData, the returned map is keyed by tag only, not per record; it stays
		// empty when nothing matches or the query fails.
		HashMap recnumHM = new HashMap();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			String district = "";
			String year = "";			
			if(param.containsKey("district")) {
				district = StringUtil.scrub((String)param.get("district"));
			}
			if(param.containsKey("year")) {
				year = StringUtil.scrub((String)param.get("year"));
			}
			String tagData = "";
			// DISTINCT ON plus "limit 1" returns at most one row, so the loop below runs once or
			// not at all; the order by must start with spdistrict for DISTINCT ON.
			String sql = "SELECT DISTINCT ON (spdistrict)  ";
		
			sql += "(spname) as DTNAME"; 
			sql += ",(spdistrict) as DTNUM"; 
			sql += ",(coalesce(spphone1,'')||coalesce(spphone2,'')) as DTPHONE"; 
			
			String mcase = "case when ((coalesce(btrim(spmaddress1),'')||coalesce(btrim(spmaddress2),'')||coalesce(btrim(spmcity),'')||coalesce(btrim(spstate),'')||coalesce(btrim(spmzip),'')) != '')";
				
			sql += ",(" + mcase + " then spmaddress1 else sppaddress1 end) as DT1ADDRESS";				
				
			sql += ",(" + mcase + " then spmaddress2 else sppaddress2 end) as DT2ADDRESS";
			
			sql += ",(" + mcase + " then spmcity else sppcity end) as DTCITY";
				
			sql += ",(" + mcase + " then spmzip else sppzip end) as DTZIP";
				
			sql += ",(" + mcase + " then ((coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,''))) " +
					"else ((coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,''))) end) as DTCITYLINE";
			
			sql += ",(spstate) as DTSTATE";
			sql += " from sponsor where spschool = '700' ";
			// quotes are doubled so the values stay inside the SQL literals
			if(!district.equals(""))
			{
				sql += " and spdistrict = '" + district.replace("'", "''") + "' ";
			}
			if(!year.equals(""))
			{
				sql += " and spyear = '" + year.replace("'", "''") + "' ";
			}
			// With no year given, spyear desc picks the latest year for the first matching
			// district.
			sql += "order by spdistrict, spyear desc limit 1";

			// A logging failure is swallowed so the query still runs.
			try {
				miscLogFile.log(sa.getUserName(), getTitle(), "getDTSiteData query: " + sql);
			} catch (Exception e) {
				System.out.println("user not found in stLetterUtil.getDTSiteData");
			}
			
			ResultSet rs = dlink.executeQuery(sql);
			rs.beforeFirst();
			while(rs.next())
			{
				String DTNAME = StringUtil.scrub(rs.getString("DTNAME"));
				recnumHM.put("{$DTNAME$}", DTNAME);
				String DTNUM = StringUtil.scrub(rs.getString("DTNUM"));
				recnumHM.put("{$DTNUM$}", DTNUM);
				String DTPHONE = StringUtil.scrub(rs.getString("DTPHONE"));
				DTPHONE = StringUtil.formatPhone(DTPHONE, sa);
				recnumHM.put("{$DTPHONE$}", DTPHONE);
				String DT1ADDRESS = StringUtil.scrub(rs.getString("DT1ADDRESS"));
				recnumHM.put("{$DT1ADDRESS$}", DT1ADDRESS);
				String DT2ADDRESS = StringUtil.scrub(rs.getString("DT2ADDRESS"));
				recnumHM.put("{$DT2ADDRESS$}", DT2ADDRESS);
				String DTCITY = StringUtil.scrub(rs.getString("DTCITY"));
				recnumHM.put("{$DTCITY$}", DTCITY);
				String DTZIP = StringUtil.scrub(rs.getString("DTZIP"));
				recnumHM.put("{$DTZIP$}", DTZIP);
				String DTSTATE = StringUtil.scrub(rs.getString("DTSTATE"));
				recnumHM.put("{$DTSTATE$}", DTSTATE);
				String DTCITYLINE = StringUtil.scrub(rs.getString("DTCITYLINE"));
				recnumHM.put("{$DTCITYLINE$}", DTCITYLINE);				
			}
			// null objects
			sql = null;
			dlink = null;
			mcase = null;
			tagData = null;
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return(recnumHM);
	}

	// get values for grade tables and GPA
	private static void setGradeData(Connection con, HashMap param, Vector usedTags, secAdd sa) throws Exception {
		try {
			boolean showCurGrades = (Boolean)getParamValue(param, "showCurGrades", false);
			// showCurGrades alone only enters the loop; grades are fetched per record only when
			// the tag is used, so jrc stays null and CURGRADEMAP is not stored.
			if(showCurGrades || usedTags.contains("{$CURGRADES$}")) {
				PCLDataLink dlink = new PCLDataLink(con);
				Vector stRecnums = (Vector)param.get("recnums");
				LinkedHashMap recordsHM = (LinkedHashMap)param.get("recordsHM");
				grCurrentGradesLogic cgLogic = new grCurrentGradesLogic();
				grJasperReportCard jrc = null;
				// One gradeHM is reused for every student: each call overwrites its keys and gets
				// a fresh data vector, and the previous jrc is passed back in.
				HashMap gradeHM = new HashMap();
				gradeHM.put("SHOW_PAGE_HEADER", "true");
				for(int r = 0; r < stRecnums.size(); r++) {
					String recnum = StringUtil.scrub(stRecnums.get(r).toString());
					HashMap recnumHM = (HashMap)param.get(recnum);

					// check if used in letters
					String district = (String)recnumHM.get("district");
					district = district == null ? "" : district;
					String school = (String)recnumHM.get("school");
					school = school == null ? "" : school;
					boolean useCurGrades = false;
					// check if cur grades is used in one of the letters
					if(usedTags.contains("{$CURGRADES$}")) {
						PamsData lettersPD = (PamsData)recordsHM.get(recnum);
						for(int row = 0; row < lettersPD.getRowCount(); row++) {
							String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
							// The key is district, school and letter name joined with no
							// separator; a missing entry makes leUsedTags null, and the exception
							// ends processing of the remaining records.
							Vector leUsedTags = (Vector)param.get(district+school+letter+"usedtags");
							if(leUsedTags.contains("{$CURGRADES$}")) {
								useCurGrades = true;
								break;
							}
						}
					}
					if(useCurGrades) {
						Vector data = new Vector();
						gradeHM.put("dataVector", data);
						gradeHM.put("year", recnumHM.get("year"));
						gradeHM.put("district", district);
						gradeHM.put("school", recnumHM.get("school"));
						gradeHM.put("sidno", recnumHM.get("sidno"));
						// getGradesForStudent() performs the query and adds the data
						jrc = cgLogic.getGradesForStudent(dlink, jrc, gradeHM, sa);
						// set data to param
						setTagValue(param, recnum, new PamsData(jrc.getHeaderVector(), data), "CURGRADETABLE", sa);
					}

					// null objects
					recnum = null;
					district = null;
					school = null;
				}
				// CURGRADEMAP is stored only if at least one student was processed, with the
				// parameters of the last jrc.
				if(jrc != null) {
					// store the gradeHM
					gradeHM.putAll(jrc.getParameters());
					param.put("CURGRADEMAP", gradeHM);
				}
				// null objects
				stRecnums = null;
				gradeHM = null;
				cgLogic = null;
				jrc = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		try {
			// check for GPA
			if(usedTags.contains("{$GPA$}")) {
				grGpaUtility gpaUtil = new grGpaUtility();
				PCLDataLink dlink = new PCLDataLink(con);
				Vector stRecnums = (Vector)param.get("recnums");
				LinkedHashMap recordsHM = (LinkedHashMap)param.get("recordsHM");
				for(int r = 0; r < stRecnums.size(); r++) {
					String recnum = StringUtil.scrub(stRecnums.get(r).toString());
					HashMap recnumHM = (HashMap)param.get(recnum);
					
					// check if used in letters
					String district = (String)recnumHM.get("district");
					district = district == null ? "" : district;
					String school = (String)recnumHM.get("school");
					school = school == null ? "" : school;
					boolean useGPA = false;
					// check if GPA is used in one of the letters
					if(usedTags.contains("{$GPA$}")) {
						PamsData lettersPD = (PamsData)recordsHM.get(recnum);
						for(int row = 0; row < lettersPD.getRowCount(); row++) {
							String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
							Vector leUsedTags = (Vector)param.get(district+school+letter+"usedtags");
							if(leUsedTags.contains("{$GPA$}")) {
								useGPA = true;
								break;
							}
						}
					}
					if(useGPA) {
						String studentGPA = "N/A";
						try {
							// set student info
							gpaUtil.setStudent(dlink, district, (String)recnumHM.get("school"), (String)recnumHM.get("year"), 
							                                        (String)recnumHM.get("sidno"), (String)param.get("asOfDate"));
						} catch(Throwable t) {
							t.printStackTrace();
							miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", t.getStackTrace());
							// The cause is stored on param before rethrowing so the caller can
							// read it.
							param.put("stuInfoError", t.getCause());
							throw new Exception("setGradeData() Exception", t.getCause());
						}
						// A zero GPA and any failure to compute it both give "N/A".
						try {
							studentGPA = gpaUtil.getMarkingPeriodGpa();
							if(studentGPA.equals("0.000")) {
								studentGPA = "N/A";
							}
						} catch(Exception e) { }
						// set GPA to current record map
						recnumHM.put("{$GPA$}", studentGPA);
						// store record map back on param
						param.put("recnum", recnumHM);
					}
					
					// null objects
					recnum = null;
					district = null;
					school = null;
				}
			}
		} catch(Throwable t) {
			t.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", t.getStackTrace());
			throw new Exception("setGradeData() Exception", t.getCause());
		}
	}

	// get values for tags that do not need a query
	private static void setOtherData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
		try {
			// use simple date format to get current date
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			// The date is taken once so every record in the run gets the same day.
			String curDate = sdf.format(new Date());
			// don't need a query for CURDATE so just use the date generated
			Vector recnums = (Vector)param.get("recnums");
			for(int r = 0; r < recnums.size(); r++) {
				// Entries in "recnums" must be Strings here; the grade code uses toString()
				// instead.
				String recnum = StringUtil.scrub((String)recnums.get(r));
				// set current date 
				if(usedTags.contains("{$CURDATE$}")) {
					setTagValue(param, recnum, curDate, "{$CURDATE$}", sa);
				}

			}

			// null objects
			sdf = null;
			curDate = null;
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
	}

	// get values for the previous instructional day tag
	private static void setPrevDate(Connection con, HashMap param, Vector usedTags, secAdd sa) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String prevDate = "";
			Vector recnums = (Vector)param.get("recnums");
			for(int r = 0; r < recnums.size(); r++) {
				String recnum = StringUtil.scrub((String)recnums.get(r));
				// recnumP tells getPrevInstrDay which record's school, year and district to use;
				// it is left on param after the loop.
				param.put("recnumP", recnum);
				// This calendar lookup runs for every record even when PREVDATE is not used.
				prevDate = getPrevInstrDay(con, param, sa);

				// set previous instructional date
				if(usedTags.contains("{$PREVDATE$}")) {
					setTagValue(param, recnum, prevDate, "{$PREVDATE$}", sa);
				}

			}

			// null objects
			sdf = null;
			prevDate = null;
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
	}
	
	/**
	 * getPreviousInstructionDay
	 * @param con
	 * @param param  If recnumP in param, recnumP's school, year, and district are used.  If not, school, year, and district in param are used.
	 * @param sa	
	 * @return
	 */
	private static String getPrevInstrDay(Connection con, HashMap param, secAdd sa) {
	    PamsData pd = new PamsData();
	    Vector versions = new Vector();
	   	String range = "";
	    String district = "";
	    String year = "";
	    String school = "";
	    String recnum = "";
	    HashMap recnumHM = new HashMap();
	    
	    if(param.containsKey("recnumP")) {
	    	recnum = StringUtil.scrub((String)param.get("recnumP"));
	    	recnumHM = (HashMap)param.get(recnum);
	    	if(recnumHM.containsKey("year"))  year = StringUtil.scrub((String)recnumHM.get("year"));
	    	if(recnumHM.containsKey("district")) district = StringUtil.scrub((String)recnumHM.get("district"));
	    	if(recnumHM.containsKey("school")) school = StringUtil.scrub((String)recnumHM.get("school"));
	    }
	    else {
		    if(param.containsKey("year"))  year = StringUtil.scrub((String)param.get("year"));
		    if(param.containsKey("district")) district = StringUtil.scrub((String)param.get("district"));
		    if(param.containsKey("school")) school = StringUtil.scrub((String)param.get("school"));
	    }
	    
	    // Blank values fall back to the user's own school, district and current year.
	    if(school.equals("")) school = sa.getSchool();
	    if(district.equals("")) district = sa.getDistrict();
	    if(year.equals("")) year = sa.getCurrentYear();

		boolean isInstrDay = false;
		
		SchoolCalendar sc;
		
		sc = new SchoolCalendar(con, district, school, year);
	
		java.sql.Date schoolstartdate = new java.sql.Date(sc.getSchoolStartDate().getTime());		
		java.sql.Date testDate = new java.sql.Date(new java.util.Date().getTime());
	    SimpleDateFormat calsdf = new SimpleDateFormat("MM/dd/yyyy");
	    
		try {
			GregorianCalendar gcTest = new GregorianCalendar();
			gcTest.setTime(testDate);
			// The search starts from yesterday, so today is never returned.
			gcTest.add(GregorianCalendar.DAY_OF_YEAR, -1);
			testDate.setTime(gcTest.getTimeInMillis());
	
			//compare today against school start date
			while(testDate.compareTo(schoolstartdate) >= 0){
	  			isInstrDay = false;
	  			
				try{
 					Integer instrType = sc.getInstructionalDay(calsdf.format(testDate));
					// Only type 0 counts as an instructional day.
					isInstrDay = (instrType.intValue() == 0);
					if(isInstrDay)
					{
						return calsdf.format(testDate.getTime());
					}
				}
				catch (Exception e)	{
   					e.printStackTrace();
				}
				
				gcTest.setTime(testDate);
				gcTest.add(GregorianCalendar.DATE, -1);
				testDate.setTime(gcTest.getTimeInMillis());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Reached when no instructional day was found: the result is the day before the school
		// start date, or yesterday if yesterday is already before it.
		return calsdf.format(testDate.getTime());
	}
	
	/**
	 * Copies columns from each record's letter rows into tags named lename plus column name, for
	 * example letter "A" and column "x" give tag "Ax".
	 */
	private static void setPassedData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
		try {
			// check if there is a need for passed data
			if(param.containsKey("hasPassedData")) {
				Vector recnums = (Vector)param.get("recnums");
				LinkedHashMap recordsHM = (LinkedHashMap)param.get("recordsHM");
				for(int rec = 0; rec < recnums.size(); rec++) {
					String recnum = StringUtil.scrub((String)recnums.get(rec));
					// get PamsData for record
					PamsData pd = (PamsData)recordsHM.get(recnum);
					// store to record
					int colCount = pd.getHeaderCount();
					// loop through all rows
					// add lename to all tags in order to check if the tag is used 
					for(int row = 0; row < pd.getRowCount(); row++) {
						// get lename
						String lename = pd.getCell(pd.get_HEADER().indexOf("lename"), row);
						// loop through all columns
						for(int c = 0; c < colCount; c++) {
							// get tag name
							String curTag = lename + pd.getColumnName(c);
							// check if tag exists
							if(usedTags.contains(curTag) && !curTag.equals(lename+"lename")) {
								// The lename column itself is never set as a tag; the cell object
								// is stored as is.
								setTagValue(param, recnum, pd.getCellObject(c, row), curTag, sa);
							}
							curTag = null;
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
	}
}

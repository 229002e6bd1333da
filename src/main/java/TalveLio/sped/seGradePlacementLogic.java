/*
 * Builds a report comparing each special-education student's recorded grade with the grade in that
 * year's student file. buildData only checks for a "buildList" key and hands off to
 * buildTableData. buildTableData reads the filter parameters and selects specialed records still
 * open on the as-of date for one district. For each record it looks up the latest stu0001 row,
 * applies the school, grade, ethnicity, gender, service and grade-difference filters, and adds a
 * seven-column row. Query failures are logged, and whatever rows were added before the failure are
 * returned.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seGradePlacementLogic {
	
	/**
	 * Only the presence of "buildList" matters, not its value; without it the caller gets a
	 * PamsData with no header or rows set.
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		if (param.containsKey("buildList"))
			result = buildTableData(dlink,param,sa);
		
		return result;
	}
	
	private static boolean getDebug() {
		return false;
	}
	
	/**
	 * The header order here must match the order of the rowV.addElement calls below, because rows
	 * are positional vectors.
	 */
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		Vector header = new Vector();
		header.addElement("studentName");
		header.addElement("ststateid");
		header.addElement("sesidno");
		header.addElement("school");
		header.addElement("stbdate");
		header.addElement("spedgrade");
		header.addElement("stugrade");
		
		result.set_HEADER(header);
		result.set_ROWS(new Vector());

		// The two-character string of two single quotes acts as the "no filter" marker; the grade,
		// race and gender checks compare each list against it with equals.
		String _EMPTY = "''";
		
		/*
		 * get parameters 
		 * */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date asOfDateD = null;
		String exceptionCodes =  _EMPTY;
		String servProviders =  _EMPTY;
		String year;
		// The fallback to the session's current year applies only when the cast or scrub throws.
		try {
			year = StringUtil.scrub((String)param.get("year"));
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		String district;
		try {
			district = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		Vector schV = new Vector();
		try {
			String schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
			String testList = StringUtil.scrub((String)param.get("school"));
			// A "700" anywhere in the formatted list turns off school filtering: testList is
			// cleared so schV stays empty. This is a substring test, so a code such as "1700" has
			// the same effect.
			if (schoolList.contains("700")) {
				schoolList = _EMPTY;
				testList = "";
			}
			
			// In practice this runs whenever testList is non-empty; for example "101,102" fills
			// schV with "101" and "102".
			if ((testList.contains(","))||(!testList.equals(""))) {
				String[] test = testList.split(",");
				for (int i=0;i<test.length;i++) {
					schV.addElement(StringUtil.scrub(test[i]));
				}
			}
		} catch (Exception e) {
			String schoolList = _EMPTY;
		}
		try {
			asOfDateD = (Date)param.get("asofDate");
		} catch (Exception e) {
			asOfDateD = new Date();
		}
		
		// A missing asofDate yields null, not an exception, so this line is what falls back to
		// today. The yyyy-MM-dd text is what the query is bound with.
		if (asOfDateD == null) asOfDateD = new Date();
		String asOfDateS = sdf.format(asOfDateD);
		
		String genderList;
		try {
			genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender")));
		} catch (Exception e) {
			genderList =  _EMPTY;
		}
		String raceList;
		try {
			raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic")));
		} catch (Exception e) {
			raceList = _EMPTY;
		}
		String gradeList;
		try {
			gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades")));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		
		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
		
		boolean ShowDiffOnly = seMiscUtil.getBooleanParameter("ShowDiffOnly", param);
		boolean OnlyShowStuWithActiveServ = seMiscUtil.getBooleanParameter("OnlyShowStuWithActiveServ", param);
		boolean excludeStuWOStuMaster = seMiscUtil.getBooleanParameter("excludeStuWOStuMaster", param);
		boolean excludeStuWithServPlan = seMiscUtil.getBooleanParameter("excludeStuWithServPlan", param);
		boolean CanSeeSASID = false;

		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		// Only a scrubbed value starting with lowercase "t", such as "true", enables the state ID;
		// "True" leaves it hidden.
		if (testCanSeeSASID.startsWith("t")) CanSeeSASID = true;
		
		try {
			// Keeps CURRENT records whose program exit and jurisdiction end dates are empty or on
			// or after the as-of date. It drops extended prime exception codes starting with 24 or
			// 99, and the ordering sorts the report by last and then first name.
			String query = "SELECT selname, sefname, semidname, sesuffix, securgrade, sesidno, "+
					"seservstartdate, seservtermdate, "+
					"sesupservstartdate1, sesupservtermdate1, sesupservstartdate2, sesupservtermdate2, "+
					"sesupservstartdate3, sesupservtermdate3, sesupservstartdate4, sesupservtermdate4, "+
					"sesupservstartdate5, sesupservtermdate5, sesupservstartdate6, sesupservtermdate6 "+
					"FROM specialed WHERE (seprogexitdate is null OR seprogexitdate >= ?) "+
					"AND (sejurisenddate is null OR sejurisenddate >= ?) AND sedistrict = ? "+
					"AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '24%') "+
					"AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '99%') "+
					"AND sedatabase = 'CURRENT' ORDER BY selname, sefname";
			
			// A scrollable result set is required for the first() and beforeFirst() calls below.
			PreparedStatement ps = dlink.getConnection().prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, asOfDateS);
			ps.setString(2, asOfDateS);
			ps.setString(3, district);
			ResultSet rs = ps.executeQuery();
		
			// first() tests whether any row exists, and beforeFirst() rewinds so that the loop's
			// next() starts on the first row.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String name = (StringUtil.scrub(rs.getString("selname"))+", "+
							StringUtil.scrub(rs.getString("sefname")) +" "+ 
							StringUtil.scrub(rs.getString("semidname")));
					String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
					String spgradeS = StringUtil.scrub(rs.getString("securgrade"));
					
					// Only when OnlyShowStuWithActiveServ is set is a student dropped, and only if
					// neither the primary service window nor any of the six supplemental windows
					// is current on the as-of date.
					boolean outOfRange = false;
					if (OnlyShowStuWithActiveServ) {
						if ((seMiscUtil.isCurrentSped(rs.getDate("seservstartdate"),rs.getDate("seservtermdate"),asOfDateD)) || 
								(seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate1"),rs.getDate("sesupservtermdate1"),asOfDateD)) ||
								(seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate2"),rs.getDate("sesupservtermdate2"),asOfDateD)) ||
								(seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate3"),rs.getDate("sesupservtermdate3"),asOfDateD)) ||
								(seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate4"),rs.getDate("sesupservtermdate4"),asOfDateD)) ||
								(seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate5"),rs.getDate("sesupservtermdate5"),asOfDateD)) ||
								(seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate6"),rs.getDate("sesupservtermdate6"),asOfDateD))) {
							outOfRange = false;
						} else {
							outOfRange = true;
						}
					}
					
					if (!outOfRange) {
						String schoolS = "";
						String stuGrade = "";
						String bdateS = "";
						String privateS = "";
						String stuGender = "";
						String stuEthnic = "";
						String raceVal = "";
						String sasid = "";
						try {
							// Rows are ordered by stldate and last() takes the final one, so the
							// latest enrollment row supplies school, grade and demographics. With
							// no row, every field stays an empty string.
							String schQuery = "SELECT distinct stschool, stgrade, stbirthdate, stldate, stethnic, stgender, ststateid FROM stu0001 where stsidno = ? "+
									"AND styear = ? and stdistrict = ? ORDER BY stldate";
							PreparedStatement schPs = dlink.getConnection().prepareStatement(schQuery,
									ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							schPs.setString(1, sidnoS);
							schPs.setString(2, year);
							schPs.setString(3, district);
							ResultSet schRs = schPs.executeQuery();
							if (schRs.last()) {						
								schoolS = StringUtil.scrub(schRs.getString("stschool"));
								privateS = StringUtil.scrub(schRs.getString("stschool"));
								bdateS = StringUtil.scrub(schRs.getString("stbirthdate"));
								stuGrade = StringUtil.scrub(schRs.getString("stgrade"));
								stuEthnic = StringUtil.scrub(schRs.getString("stethnic"));
								stuGender = StringUtil.scrub(schRs.getString("stgender"));
								sasid = StringUtil.scrub(schRs.getString("ststateid"));
							}
							schRs.close();
							schPs.close();
						} catch (Exception se) {
							// A lookup failure is only printed, so the student goes on with empty
							// fields and is handled like one missing from the student file.
							se.printStackTrace();
						}
						// An empty school means no stu0001 data was found. Otherwise, when a
						// school list was given, the student's school must exactly equal one of
						// its entries.
						if (schoolS.length()>0) {
							//check if the school is in the list
							if (schV.size() >= 1) {
								//check if the school is included in the list
								boolean foundSchB = false;

								for (int i=0;i<schV.size();i++) {
									if (StringUtil.scrub(schV.get(i).toString()).equals(schoolS)) {
										foundSchB = true;
									}
								}
								if (!foundSchB) continue;
							}
						} else {
							//if the user wants to exclude students who werent in the student file then skip writing those data into the vector
							if (excludeStuWOStuMaster) continue;
						}
						
						// A student is skipped if the grade, race or gender filter is set and the
						// student's value is not contained in that CSV text. Because this is a
						// substring test, an empty stuGrade always passes, since contains("") is
						// true.
						if (!(!gradeList.equals(_EMPTY)&&(!gradeList.contains(stuGrade))||
						(!raceList.equals(_EMPTY)&&(!raceList.contains(stuEthnic)))||
						(!genderList.equals(_EMPTY)&&(!genderList.contains(stuGender))))) {

						//with the grade level parameter, if it is not one of the grades listed, skip writing this record to the vector
						//with the race parameter, if it is not in the race list skip writing this record to the vector
						//with the gender parameter, if it is not in the gender list skip writing this record to the vector
						String tempGradeS = "";
						tempGradeS = spgradeS;
						
						// The specialed grade is normalized before comparison: 25 becomes "00",
						// and 15 and 20 become "-1". The row still reports the raw spgradeS.
						if (tempGradeS.equals("25")) {
							tempGradeS = "00";
						}
						
						if (tempGradeS.equals("15")) {
							tempGradeS = "-1";
						}
						
						if (tempGradeS.equals("20")) {
							tempGradeS = "-1";
						}

						// Blanking here keeps the column present but empty for users not allowed
						// to see the state ID.
						if (!CanSeeSASID) {
							sasid = "";
						}
						
						// With ShowDiffOnly, matching grades are dropped; for example, securgrade
						// "25" against stgrade "00" compares equal after normalization, so no row
						// is added.
						if (!ShowDiffOnly || (ShowDiffOnly&&!tempGradeS.equals(stuGrade))) {
							// When excludeStuWithServPlan is set, only school codes shorter than
							// four characters are kept, so "101" is reported and "1234" is not.
							if (!excludeStuWithServPlan) {
								//if excludeStuWithServPlan is false then write all records to the vector
								Vector rowV = new Vector();
								rowV.addElement(name);
								rowV.addElement(sasid);
								rowV.addElement(sidnoS);
								rowV.addElement(schoolS);
								rowV.addElement(bdateS);
								rowV.addElement(spgradeS);
								rowV.addElement(stuGrade);
		
								result.get_ROWS().addElement(rowV);
							} else {
								//if excludeStuWithServPlan = true then only write records whose school code is shorter than 4 characters
								if (excludeStuWithServPlan) {
									if (privateS.length()<4) {
										Vector rowV = new Vector();
										rowV.addElement(name);
										rowV.addElement(sasid);
										rowV.addElement(sidnoS);
										rowV.addElement(schoolS);
										rowV.addElement(bdateS);
										rowV.addElement(spgradeS);
										rowV.addElement(stuGrade);
		
										result.get_ROWS().addElement(rowV);
									}
								}
							}
						}
					  }
					}
				} //END WHILE
			}
			// These closes are reached only when no exception is thrown.
			rs.close();
			ps.close();
		} catch (Exception e) {
			// The log entry carries the user name and a class/method label. result keeps any rows
			// added before the failure, so a partial table can be returned.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".buildTableData(): ", e.getMessage(), e.getStackTrace());
		}

		return result;
	}

	/**
	 * Fixed label used to prefix log messages.
	 */
	private static String get_Class() {
		return "seGradePlacementLogic";
	}
	private static void idc() {
	}
	
}

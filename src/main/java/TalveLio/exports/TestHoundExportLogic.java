/*
 * Builds three comma-separated export files (students, schedules and teachers) for one district
 * and the current year, driven by per-district settings in the weboptions table. makeCalls routes
 * the "methodCall" parameter to startCron, which reads the year, state code and options, then runs
 * the student, schedule and teacher builders in that order through one shared parameter map. The
 * student pass returns a map from local student number to exported student ID, and the schedule
 * pass filters on it, so the student file must be built first. Each step catches and prints its
 * own exceptions, so one failing file does not stop the others.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields; every method works only from its arguments and the database reached through the
 * PCLDataLink, so nothing carries over between runs.
 */
public class TestHoundExportLogic {

	/**
	 * Wraps the connection in a PCLDataLink and routes on the scrubbed "methodCall" value. Only
	 * "startCron" does any work; any other value returns an empty PamsData. Exceptions are printed
	 * and, when sa is non-null, logged under the user name, but never rethrown despite the throws
	 * clause.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd sa) throws Exception {
		PamsData pd = new PamsData();

		try {
			PCLDataLink dlink = new PCLDataLink(con);

			System.out.println("INSIDE OF TestHoundExportLogic - version:  " + getVersion());

			String methodCallS = "";

			// A missing key leaves methodCallS as an empty string, which matches no branch.
			if (param.containsKey("methodCall")) {
				methodCallS = StringUtil.scrub((String) param.get("methodCall"));
			}

			if (methodCallS.equals("startCron")) {
				pd = startCron(param, dlink, sa);
			}

		} catch (Exception e) {

			e.printStackTrace();

			if (sa != null) {
				miscLogFile.logStackTrace(sa.getUserName(), "TestHoundExportLogic.startCron",
						e.getMessage() + "  Problem making the logic method call", e.getStackTrace());
			}
		}

		return pd;

	}

	/**
	 * Writes the three files as a side effect and always returns an empty PamsData, so the caller
	 * cannot tell from the result whether any file was written. It returns early, writing nothing,
	 * when the district has no options or no exportlocation option.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA) {
		PamsData testhoundPD = new PamsData();

		try {
			String caddodistS = "009";

			String districtS = StringUtil.scrub((String) inHM.get("district"));

			// If the year lookup throws, yearS stays empty and every query below compares its year
			// column with an empty string.
			String yearS = "";

			// get the current year
			try {
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = StringUtil.scrub(gy.getDate());
				gy = null;
			} catch (Exception e) {
				e.printStackTrace();

				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(), "TestHoundExportLogic.startCron",
							e.getMessage() + "  Problem getting the year", e.getStackTrace());
				}
			}

			System.out.println("TESTHOUND:  processing year:  (" + yearS + ") and district:  (" + districtS + ")");

			// Default kept only if getStateCode throws; getStateCode falls back to the same
			// literal on its own failures.
			String statecodeS = "LA";

			try {
				statecodeS = getStateCode(dlink, yearS, districtS);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String schoollistS = "";
			String stugradesS = "";
			String exportlocationS = "";


			// NOW, we get the web options from the db (if any)
			HashMap optsHM = getWebOptionValues(districtS, dlink, SA);

			// An empty map covers both a district with no option rows and a failed lookup, because
			// getWebOptionValues returns an empty map on error.
			if (optsHM != null && !optsHM.isEmpty()) {
				// first, a second check for the export location
				// if there is no export location, return w/empty pd
				if (optsHM.containsKey("exportlocation")) {
					exportlocationS = StringUtil.scrub((String) optsHM.get("exportlocation"));
				}

				if (exportlocationS.equals("")) {
					return testhoundPD;
				}


				// get our student grades
				if (optsHM.containsKey("stugrades")) {
					// The trimmed and formatCSV-formatted value is later placed as is inside an
					// SQL "in (...)" clause by the builders, so it must already be a valid value
					// list.
					stugradesS = (String) optsHM.get("stugrades");
					stugradesS = stugradesS == null ? "" : stugradesS.trim();

					if (!stugradesS.equals("")) {
						stugradesS = StringUtil.formatCSV(stugradesS, false);
					}
				}


				// we now get our schools (or all schools if non-existent)
				if (optsHM.containsKey("schools")) {
					schoollistS = (String) optsHM.get("schools");
					schoollistS = schoollistS == null ? "" : schoollistS.trim();

					if (!schoollistS.equals("")) {
						schoollistS = StringUtil.formatCSV(schoollistS,false);
					}
				}
			} else {
				return testhoundPD;
			}


			// One map carries settings to all three builders. exportfilename is overwritten before
			// each call, and stustateidsHM is added only after the student pass, so the order of
			// these puts and calls matters.
			HashMap bHM = new HashMap();
			bHM.put("year", yearS);
			bHM.put("district", districtS);
			bHM.put("schoollist", schoollistS);
			bHM.put("stugrades", stugradesS);
			bHM.put("exportlocation",exportlocationS);


			// build the first file - students
			bHM.put("exportfilename","V_TH_Students_" + statecodeS + "_" + districtS + ".csv");
			HashMap stustateidsHM = buildStudentFile(bHM, dlink, SA);


			// build the second file - schedules
			bHM.put("exportfilename","V_TH_Schedules_" + statecodeS + "_" + districtS + ".csv");
			bHM.put("stustateidsHM",stustateidsHM);
			buildSchedulesFile(bHM, dlink, SA);


			// build the third file - teachers
			bHM.put("exportfilename","V_TH_Teachers_" + statecodeS + "_" + districtS + ".csv");
			buildTeachersFile(bHM, dlink, SA);
		}
		catch(Exception e) {
			e.printStackTrace();

			if(SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(),"TestHoundExportLogic.startCron",e.getMessage() + "  Problem executing the cron",e.getStackTrace());
			}
		}

		return testhoundPD;
	}

	/**
	 * Queries enrolled students for the year and district, keeps one row per exported ID, flags
	 * 504, special-ed and LEP status, and writes the students CSV. It returns a map from local
	 * student number (stsidno) to exported ID (state ID, or the local number when the state ID is
	 * blank). buildSchedulesFile uses that map to filter and relabel schedule rows, so students
	 * lost here are also missing from the schedule file.
	 */
	private HashMap buildStudentFile(HashMap paramsHM, PCLDataLink dlink, secAdd SA) {
		HashMap stustateidsHM = new HashMap();

		// These defaults stand only if reading the map throws before the assignments below, and
		// then no rows have been gathered, so exportData writes nothing.
		String exportlocationS = "tmp";
		String exportfilenameS = "Students.csv";

		Vector dataV = new Vector(1,1);
		Vector headV = new Vector(1,1);

		// Header order must match the order in which rowV is filled below, because exportData
		// writes both by position.
		headV.addElement("DistrictID");
		headV.addElement("CampusID");
		headV.addElement("StudentID");
		headV.addElement("FirstName");
		headV.addElement("MiddleName");
		headV.addElement("LastName");
		headV.addElement("Gender");
		headV.addElement("Grade");
		headV.addElement("504");
		headV.addElement("Special Ed.");
		headV.addElement("LEP");


		try {
			String yearS = StringUtil.scrub((String) paramsHM.get("year"));
			String districtS = StringUtil.scrub((String) paramsHM.get("district"));
			String schoollistS = StringUtil.scrub((String) paramsHM.get("schoollist"));
			String stugradesS = (String) paramsHM.get("stugrades");
			stugradesS = stugradesS == null ? "" : stugradesS.trim();
			exportlocationS = StringUtil.scrub((String) paramsHM.get("exportlocation"));
			exportfilenameS = StringUtil.scrub((String) paramsHM.get("exportfilename"));

			// escape quotes for use inside sql literals
			String sqlyearS = yearS.replace("'", "''");
			String sqldistrictS = districtS.replace("'", "''");

			// Joins each student to its school's type '10' calendar row for the year so clstart is
			// available for the enrollment-date test. Grades are limited to values whose
			// to_number(stgrade,'00') lies from 0 through 12.
			String selS = "select distinct stschool,ststateid,stsidno,stlname,stfname,stmidname,stgrade,stgender,stedate,stldate,stenglishprof " +
					"from stu0001 join calendar on clyear='" + sqlyearS + "' and cldistrict='" + sqldistrictS + "'  " +
					"and clschool=stschool and cltype = '10' " +
					"where " +
					"styear='" + sqlyearS + "' and stdistrict='" + sqldistrictS + "' " +
					"and (to_number(stgrade,'00')>-1 and to_number(stgrade,'00')<13)";

			if (!schoollistS.equals("")) {
				selS += "and stschool in (" + schoollistS + ") ";
			}

			if (!stugradesS.equals("")) {
				selS += "and stgrade in (" + stugradesS + ") ";
			}

			// NOTE:  We only want to get enrolled students in this file
			selS += " and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>=(case when current_date<clstart then clstart else current_date end)) order by stedate desc, stldate desc";

			ResultSet stuRS = dlink.executeQuery(selS);

			if (stuRS != null) {
				// beforeFirst throws on a forward-only JDBC result set, so this relies on
				// executeQuery returning a scrollable one.
				stuRS.beforeFirst();


				is504 is504Check = null;
				isSped isSpedCheck = null;
				studentRecord sturec = null;

				// create a 'is504' from our students - will be querying against one student at a time
				try {
					// Both checkers are built once and queried per student. If construction fails
					// the reference stays null, and every student gets "N" for that flag.
					is504Check = new is504(new Date(),dlink.getConnection(),districtS);
				}
				catch(Exception e) {
					e.printStackTrace();
				}

				// create a 'isSpedCheck' from our students - will be querying against one student at a time
				try {
					isSpedCheck = new isSped(new Date(),dlink.getConnection());
				}
				catch(Exception e) {
					e.printStackTrace();
				}


				Vector usedV = new Vector(1,1);

				// Computed once because the district cell is the same on every row: scrubbed,
				// commas replaced, cut to 3 characters.
				String outdistrictS = removeInvalid(districtS,3);

				while (stuRS.next()) {
					// The state ID is cut to 10 characters and replaced by the local number when
					// blank; for example, a blank ststateid with stsidno 12345 exports StudentID
					// 12345.
					String stuidS = removeInvalid(stuRS.getString("ststateid"),10);
					String sidnoS = removeInvalid(stuRS.getString("stsidno"),10);

					if (stuidS.equals("")) {
						stuidS = sidnoS;
					}

					// if we've already used this stateid, we don't want to use again
					if (usedV.contains(stuidS)) {
						continue;
					}
					else {
						usedV.addElement(stuidS);
					}

					String is504S = "N";
					String isspedS = "N";
					String lepS = "N";
					String schoolS = removeInvalid(stuRS.getString("stschool"),3);

					String fnameS = removeInvalid(stuRS.getString("stfname"),50);
					String lnameS = removeInvalid(stuRS.getString("stlname"),50);
					String midnameS = removeInvalid(stuRS.getString("stmidname"),50);
					// A length of 0 means no truncation; commas are still replaced.
					String gradeS = removeInvalid(stuRS.getString("stgrade"),0);
					String genderS = removeInvalid(stuRS.getString("stgender"),1);


					// is this student a 504?
					try {
						// The 504 and special-ed checks take the local student number, not the
						// exported ID.
						if (is504Check != null && is504Check.is504(sidnoS)) {
							is504S = "Y";
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}


					// is this student a sped student?
					try {
						if (isSpedCheck != null && isSpedCheck.isSpedStudent(sidnoS)) {
							isspedS = "Y";
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}


					// is this student a LEP student?
					sturec = null;
					try {
						// A throwaway studentRecord exists only to apply its isLEP rule to the
						// stenglishprof column of this row.
						sturec = new studentRecord();

						if (sturec != null) {
							sturec.setStenglishprof(stuRS.getString("stenglishprof"));

							if (sturec.isLEP()) {
								lepS = "Y";
							}
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					sturec = null;


					// make sure our gender is M or F
					try {
						// Upper-casing turns "m" into "M"; anything other than M or F, including
						// blank, exports as an empty cell.
						genderS = genderS.toUpperCase();

						if (!(genderS.equals("M") || genderS.equals("F"))) {
							genderS = "";
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}


					// make our students vector
					Vector rowV = new Vector(1,1);
					rowV.addElement(outdistrictS);
					rowV.addElement(schoolS);
					rowV.addElement(stuidS);
					rowV.addElement(fnameS);
					rowV.addElement(midnameS);
					rowV.addElement(lnameS);
					rowV.addElement(genderS);
					rowV.addElement(gradeS);
					rowV.addElement(is504S);
					rowV.addElement(isspedS);
					rowV.addElement(lepS);

					dataV.add((Vector) rowV.clone());
					rowV = null;


					// put our students in the hashmap - for our schedule output
					stustateidsHM.put(sidnoS,stuidS);
				}

				sturec = null;
				usedV = null;
				isSpedCheck = null;
				is504Check = null;
			}


			try {
				if (stuRS != null) {
					stuRS.close();
					stuRS = null;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}


		try {
			// always tries to export - nothing is written when there is no data
			exportData(dataV,exportfilenameS,headV,exportlocationS);

		}
		catch(Exception e) {
			e.printStackTrace();
		}


		// return the sidno to state id map for the schedules file
		return stustateidsHM;
	}


	/**
	 * Writes one row per distinct schedule line for the year and district that has both a
	 * non-blank section and a non-blank course. Rows are restricted to students in the map from
	 * buildStudentFile and relabeled with their exported IDs. A blank course code is filled from
	 * getCourses.
	 */
	private void buildSchedulesFile(HashMap paramsHM, PCLDataLink dlink, secAdd SA) {
		String exportlocationS = "tmp";
		String exportfilenameS = "Schedules.csv";

		Vector dataV = new Vector(1,1);
		Vector headV = new Vector(1,1);

		headV.addElement("DistrictID");
		headV.addElement("CampusID");
		headV.addElement("StudentID");
		headV.addElement("Code");
		headV.addElement("LocalName");
		headV.addElement("Period");
		headV.addElement("Room");


		try {
			// startCron always supplies this map. Without it, the first containsKey call below
			// throws, and the outer catch leaves no rows to export.
			HashMap stustateidsHM = (HashMap) paramsHM.get("stustateidsHM");

			String yearS = StringUtil.scrub((String) paramsHM.get("year"));
			String districtS = StringUtil.scrub((String) paramsHM.get("district"));
			String schoollistS = StringUtil.scrub((String) paramsHM.get("schoollist"));
			exportlocationS = StringUtil.scrub((String) paramsHM.get("exportlocation"));
			exportfilenameS = StringUtil.scrub((String) paramsHM.get("exportfilename"));


			// escape quotes for use inside sql literals
			String selS = "SELECT DISTINCT scsidno,sccorcode, scschool, sccor, scclsprd,scclsrm " +
					"FROM schedprd " +
					"WHERE scyear='" + yearS.replace("'", "''") + "' and scdistrict='" + districtS.replace("'", "''") + "' ";

			// if we have a school list, use it
			if (!schoollistS.equals("")) {
				selS += "and scschool in (" + schoollistS + ") ";
			}

			selS += "and (scsec IS NOT NULL and scsec <> '') and (sccor IS NOT NULL and sccor <> '') ";

			ResultSet schedRS = dlink.executeQuery(selS);

			if (schedRS != null) {
				schedRS.beforeFirst();

				// get our courses hashmap
				HashMap coursesHM = getCourses(dlink,districtS);


				// go through and add our schedules
				String outdistrictS = removeInvalid(districtS,3);

				while (schedRS.next()) {
					String sidnoS = removeInvalid(schedRS.getString("scsidno"),0);

					// only add if we actually have data for this student
					if (!stustateidsHM.containsKey(sidnoS)) {
						continue;
					}

					String stateidS = removeInvalid((String) stustateidsHM.get(sidnoS),10);
					String schoolS = removeInvalid(schedRS.getString("scschool"),3);
					String statecodeS = removeInvalid(schedRS.getString("sccorcode"),10);
					String courseS = removeInvalid(schedRS.getString("sccor"),50);
					String classpdS = removeInvalid(schedRS.getString("scclsprd"),25);
					String roomS = removeInvalid(schedRS.getString("scclsrm"),25);


					// if we didn't have a course code, then use the coureshm to create it
					if (statecodeS.equals("")) {
						try {
							// try to match  course name and school
							if (coursesHM.containsKey(courseS + " " + schoolS)) {
								statecodeS = StringUtil.scrub((String) coursesHM.get(courseS + " " + schoolS));
							}

							// if no match, try to match with district ('700') school
							else if (coursesHM.containsKey(courseS + " 700")) {
								statecodeS = StringUtil.scrub((String) coursesHM.get(courseS + " 700"));
							}
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}


					// make our schedule vector
					Vector rowV = new Vector(1,1);
					rowV.addElement(outdistrictS);
					rowV.addElement(schoolS);
					rowV.addElement(stateidS);
					rowV.addElement(statecodeS);
					rowV.addElement(courseS);
					rowV.addElement(classpdS);
					rowV.addElement(roomS);

					dataV.add((Vector) rowV.clone());
					rowV = null;
				}
			}


			try {
				if (schedRS != null) {
					schedRS.close();
					schedRS = null;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}


		try {
			// always tries to export - nothing is written when there is no data
			exportData(dataV,exportfilenameS,headV,exportlocationS);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


	// create a hashmap of course state codes
	private HashMap getCourses(PCLDataLink dlink, String districtS) {
		// Keys are the local course name, a space, and the school number left-padded with zeros to
		// three digits, so course ENG1 at school 5 gives "ENG1 005". A blank school gives "ENG1 "
		// with a trailing space. Values are cocorcode, and when a key repeats the last row read
		// wins.
		HashMap cHM = new HashMap();

		try {
			districtS = StringUtil.scrub(districtS);

			// all courses for the district (or without a district) whose cocomm has no 'O'
			String selS = "SELECT DISTINCT cocorlocal, cocorcode, coschool " +
							"FROM courses " +
							"WHERE (codistrict = ? OR codistrict IS NULL OR codistrict='') AND (cocomm IS NULL OR cocomm NOT LIKE '%O%')";

			PreparedStatement cPS = dlink.prepareStatement(selS, true);

			// The district is bound as a statement parameter rather than pasted into the SQL text.
			cPS.setString(1,districtS);

			ResultSet cRS = cPS.executeQuery();

			if (cRS != null) {
				cRS.beforeFirst();

				while (cRS.next()) {
					String cnameS = StringUtil.scrub(cRS.getString("cocorlocal"));
					String schS = StringUtil.scrub(cRS.getString("coschool"));
					String stcodeS = StringUtil.scrub(cRS.getString("cocorcode"));

					// Only non-blank schools are padded, so district-wide rows keep an empty
					// school part in their key.
					if (!schS.equals("")) {
						while(schS.length()<3) {
							schS = "0" + schS;
						}
					}

					cHM.put(cnameS + " " + schS,stcodeS);
				}
			}


			try {
				cRS.close();
				cRS = null;
			}
			catch(Exception e) {
				e.printStackTrace();
			}

			try {
				cPS.close();
				cPS = null;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return cHM;
	}


	/**
	 * Writes one row per distinct school and staff number in resource for the year and district,
	 * leaving out rows whose reteacher begins with "STAFF". Name and email come from personalinfo,
	 * and the left outer join keeps staff who have no personalinfo row.
	 */
	private void buildTeachersFile(HashMap paramsHM, PCLDataLink dlink, secAdd SA) {
		String exportlocationS = "tmp";
		String exportfilenameS = "Teachers.csv";

		Vector dataV = new Vector(1,1);
		Vector headV = new Vector(1,1);

		headV.addElement("DistrictID");
		headV.addElement("CampusID");
		headV.addElement("TeacherID");
		headV.addElement("FirstName");
		headV.addElement("MiddleName");
		headV.addElement("LastName");
		headV.addElement("Email");


		try {
			String yearS = StringUtil.scrub((String) paramsHM.get("year"));
			String districtS = StringUtil.scrub((String) paramsHM.get("district"));
			String schoollistS = StringUtil.scrub((String) paramsHM.get("schoollist"));
			exportlocationS = StringUtil.scrub((String) paramsHM.get("exportlocation"));
			exportfilenameS = StringUtil.scrub((String) paramsHM.get("exportfilename"));

			// escape quotes for use inside sql literals
			String sqlyearS = yearS.replace("'", "''");
			String sqldistrictS = districtS.replace("'", "''");

			// get all of the teachers
			String selS = "SELECT DISTINCT reschool,restaffnum,pefirstname,pemiddlename,pelastname, " + 
					"case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) " + 
					"when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) " +
					"when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) end as peemail " +
					"FROM resource left outer join personalinfo on (pedistrict='" + sqldistrictS + "' and pesid=restaffnum) " +
					"WHERE reyear='" + sqlyearS + "' and redistrict='" + sqldistrictS + "' " +
					"and reteacher not like 'STAFF%' ";

			// if we have a school list, use it
			if (!schoollistS.equals("")) {
				selS += "and reschool in (" + schoollistS + ") ";
			}

			ResultSet teaRS = dlink.executeQuery(selS);

			if (teaRS != null) {
				teaRS.beforeFirst();


				// go through all of our teacher records
				String outdistrictS = removeInvalid(districtS,3);

				while(teaRS.next()) {
					// create our teacher vector
					Vector rowV = new Vector(1,1);
					rowV.addElement(outdistrictS);
					rowV.addElement(removeInvalid(teaRS.getString("reschool"),3));
					rowV.addElement(removeInvalid(teaRS.getString("restaffnum"),20));
					rowV.addElement(removeInvalid(teaRS.getString("pefirstname"),25));
					rowV.addElement(removeInvalid(teaRS.getString("pemiddlename"),25));
					rowV.addElement(removeInvalid(teaRS.getString("pelastname"),25));
					rowV.addElement(removeInvalid(teaRS.getString("peemail"),50));

					dataV.add((Vector) rowV.clone());
					rowV = null;
				}

			}

			try {
				if (teaRS != null) {
					teaRS.close();
					teaRS = null;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}


		try {
			// always tries to export - nothing is written when there is no data
			exportData(dataV,exportfilenameS,headV,exportlocationS);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Reads every woparameter and wovalue pair for application 'testhound' and the given district
	 * into a map keyed by the scrubbed parameter name; when a parameter repeats, the last row read
	 * wins. Errors are logged under the startCron label and the method returns whatever was
	 * collected, possibly an empty map.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA) {
		HashMap iHM = new HashMap();

		try {
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='testhound' and wodistrict=?";

			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1,indistS);

			ResultSet sRS = sPS.executeQuery();

			if (sRS != null) {
				sRS.beforeFirst();

				while (sRS.next()) {
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();

			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(), "TestHoundExportLogic.startCron", e.getMessage() + "  Problem getting the weboptions ", e.getStackTrace());
			}
		}

		return iHM;
	}

	/**
	 * Scrubs the value and replaces commas with spaces, so exportData can join cells with commas
	 * without quoting. The value is then cut to maxlenI characters when maxlenI is positive. For
	 * example, "Smith, Jr." with a limit of 5 becomes "Smith  Jr." and then "Smith"; a limit of 0
	 * or less keeps the full length.
	 */
	private String removeInvalid(String invalueS, int maxlenI) {
		String newvalS = invalueS;

		// replace any commas in our text with spaces - we are exporting to .csv so commas would be bad
		try {
			newvalS = StringUtil.scrub(newvalS);

			newvalS = newvalS.replaceAll(",", " ");
		}
		catch(Exception e) {
			e.printStackTrace();
		}


		// if we've got a max length and our text is longer than it, cut it
		try {
			if (maxlenI>0 && newvalS.length()>maxlenI) {
				newvalS = newvalS.substring(0,maxlenI);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return newvalS;
	}


	/**
	 * Writes the header line, then each non-empty row, joined with commas and without quoting, to
	 * the export path plus file name, overwriting any existing file. Nothing happens when the data
	 * is null or empty, so a run with no rows leaves any earlier file of that name in place.
	 * Errors are printed, not thrown, despite the throws clause.
	 */
	private void exportData(Vector edataV, String infilenameS, Vector headersV, String exportpathS) throws Exception {
		try {
			if (edataV == null) {
				edataV = new Vector(1, 1);
			}

			if (edataV.size() > 0) {

				// A blank path falls back to the absolute "/tmp/" folder.
				if(exportpathS.equals("")) {
					exportpathS = "/tmp/";

					System.out.println("TESTHOUND   HAD TO EXPORT A FILE TO THE 'tmp' FOLDER BECAUSE NOT EXPORT PATH WAS FOUND");
				}

				String fileName = exportpathS;
				// The separator is added only when missing, so "/data/out" and "/data/out/" both
				// give "/data/out/" plus the file name.
				if (!fileName.endsWith("/")) {
					fileName += "/";
				}
				fileName += infilenameS;

				// Constructing the FileWriter already creates or truncates the file, so
				// createNewFile usually finds it present and returns false; the isFile test below
				// is the check that matters.
				FileWriter myFile = new FileWriter(fileName);

				File outPut = new File(fileName);
				outPut.createNewFile();

				if (!outPut.isFile()) {
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE TESTHOUND DATA, UNABLE TO CREATE OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + fileName);
					System.out.println("**************************************************");

					return;
				}

				int hI = 0;
				String valS = "";
				PrintWriter pw = null;

				// trying to create new print writer
				// if we cannot create one, print an error to the console and return
				try {
					pw = new PrintWriter(myFile);
				} catch (Exception printWREx) {
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE TESTHOUND  DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + fileName);
					System.out.println("**************************************************");

					return;
				}

				// write our headers
				for (; hI < headersV.size(); hI++) {
					valS = headersV.elementAt(hI).toString();

					if (hI > 0) {
						pw.print(",");
					}

					pw.print(valS);
				}

				pw.println();
				valS = null;


				// write our data
				for (int eI = 0; eI < edataV.size(); eI++) {
					// Null rows are treated as empty and skipped, so they produce no blank line.
					Vector tV = (Vector) edataV.elementAt(eI);

					if (tV == null) {
						tV = new Vector(1, 1);
					}

					if (tV.size() > 0) {
						for (int tI = 0; tI < tV.size(); tI++) {
							valS = tV.elementAt(tI).toString();

							if (tI > 0) {
								pw.print(",");
							}

							pw.print(valS);
						}

						pw.println();
						valS = null;
					}

				}


				// flush and close out 'pw' print writer
				try {
					// Closing the PrintWriter also closes the FileWriter beneath it, so the later
					// myFile.close has nothing left to release.
					pw.flush();

					pw.close();
					pw = null;
				} catch (Exception closeoldpw) {
					System.out.println("TESTHOUND ::: in method 'exportData()', exception closeoldpw is:  " + closeoldpw.toString());
					closeoldpw.printStackTrace();
				}

				try {
					myFile.close();
					myFile = null;
				} catch (Exception closeoldmyFile) {
					closeoldmyFile.printStackTrace();

					System.out.println("TESTHOUND ::: in method 'exportData()', exception closeoldmyFile is:  " + closeoldmyFile.toString());
				}


				outPut = null;

				System.out.println("***********************************************************");
				System.out.println("SUCCESSFULY CREATED TESTHOUND :::  OUTPUT FILE WITH FOLLOWING NAME:");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("***********************************************************");

				fileName = null;

			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return;
	}



	/**
	 * Reads spstate from the sponsor row for the year, the district and school '700' whose spstate
	 * is non-blank, using the first row if there are several. It falls back to "LA" when there is
	 * no row, the query fails, or the scrubbed value is empty. The result is upper-cased, so "la"
	 * becomes "LA".
	 */
	public String getStateCode(PCLDataLink dlink, String yearS, String districtS) {
		String statecodeS = "LA";

		try {
			// sponsor year, district and not null '700' school statecode
			// (quotes escaped for use inside sql literals)
			String selS = "select spstate from sponsor where spyear='" + yearS.replace("'", "''") + "' " +
					"and spdistrict='" + districtS.replace("'", "''") + "' and spschool='700' and (spstate is not null and trim(spstate)<>'')";


			ResultSet stRS = dlink.executeQuery(selS);

			// first() returns false on an empty result, which leaves the default in place.
			if (stRS != null && stRS.first()) {
				statecodeS = StringUtil.scrub(stRS.getString("spstate"));
			}

			try {
				if (stRS != null) {
					stRS.close();
					stRS = null;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		try {
			if (statecodeS.equals("")) {
				statecodeS = "LA";
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		try {
			statecodeS = statecodeS.toUpperCase();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return statecodeS;
	}


	/**
	 * Printed by makeCalls on every call, so console logs show which build ran the export.
	 */
	public String getVersion() {
		return "09.21.16.1 QRT";
	}
}

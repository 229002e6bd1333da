package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Helpers that return results as PamsData built from a header vector and a data vector. Most
 * methods catch and print their own exceptions instead of throwing them.
 */
public class reMastEditorLogic {

	/**
	 * Maps each two-character grade key, "-1" through "12", to a schedule type code. The swgrades
	 * lists on type-03 SWITCHES records are used first. Otherwise each grade is looked up by its
	 * swgpgdfrom/swgpgdthru range.
	 */
	public HashMap createSchedTypes(String district, String school, String year, PCLDataLink dlink) throws Exception {

		HashMap stypesHM = new HashMap();
		String dm = "9";
		String sql = "";
		try {
			for (int t = -1; t < 13; t++) {
				String gdS = String.valueOf(t);
				// Only one-character values are padded, so -1 stays "-1" and 5 becomes "05". As
				// strings, "-1" sorts before "00" and "12" after "09". The TreeMap in
				// getScheduleTypesForSchool relies on this order.
				if (gdS.length() < 2) { gdS = "0" + gdS; }
				stypesHM.put(gdS, dm);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		boolean usedswgradesB = false;
		//use swgrades if it is what is being used
		try {
			String sqlS = "";

			sqlS = "select distinct swgpschedtype, swgrades  FROM SWITCHES WHERE swyear=" + "'" + escapeQuotes(year) + "'" + " and swdistrict = " + "'" + escapeQuotes(district) + "' " +
			"and swschool=" + "'" + escapeQuotes(school) + "'" + " and swrectype=" + "'03'";

			//swgpschedtype is the schedule type from SWITCHES
			ResultSet swRS = dlink.executeQuery(sqlS);
			if (swRS != null) {
				// beforeFirst, like last() below, needs a scrollable result set. If it throws, the
				// exception is caught below and the per-grade range lookup runs instead.
				swRS.beforeFirst();
				HashMap tmpstypesHM = new HashMap();

				//build a hashmap of all the grades by grade level from SWITCHES
				while (swRS.next()) {
					String swgpschedtypeS = StringUtil.scrub(swRS.getString("swgpschedtype"));
					String swgradesS = StringUtil.scrub(swRS.getString("swgrades"));

					if (!swgradesS.equals("")) {
						usedswgradesB = true;
						String[] allgradesS = swgradesS.split(",");
						for (int g = 0; g < allgradesS.length; g++) {
							String gdS = StringUtil.scrub(String.valueOf(allgradesS[g]));
							// Padded like the default keys. A grade listed by two rows takes the
							// type of the row read last.
							if (gdS.length() < 2) { gdS = "0" + gdS; }
							tmpstypesHM.put(gdS, swgpschedtypeS);
						}
					}
				}
				if (!tmpstypesHM.isEmpty()) {
					stypesHM = tmpstypesHM;
				}
			}
			sqlS = null;
			try {
				if (swRS != null) { swRS.close(); swRS = null; }
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Once any row has a non-empty swgrades, the range lookup is skipped. If those lists
			// yield no grades (e.g. ","), the "9" defaults are returned.
			if (usedswgradesB) {
				return stypesHM;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		HashMap tmpstypesHM = new HashMap();
		//get all possible grade levels.
		for (int gd = -1; gd < 13; gd++) {
			sql = "SELECT swgpschedtype FROM SWITCHES WHERE swyear='" + escapeQuotes(year) +
			"' and swdistrict = '" + escapeQuotes(district) + "' " +
			"and swschool='" + escapeQuotes(school) + "' " +
			"and to_number(swgpgdfrom,'000') <='" + gd + "' " +
			"and to_number(swgpgdthru,'000') >='" + gd + "'" + " and swrectype='03' order by recnum";

			try {
				String schedType = "";

				ResultSet rs = null;
				rs = dlink.executeQuery(sql, false);
				if (rs != null) {
					// Rows are ordered by recnum, so the highest recnum decides this grade's type.
					// No row, a null result set or a NullPointerException gives "6".
					if (rs.last()) {
						try {
							schedType = StringUtil.scrub(rs.getString("swgpschedtype"));
						}
						catch (NullPointerException e) { schedType = "6"; }
					}
					else {
						schedType = "6";
					}
				}
				else {
					schedType = "6";
				}
				String swgradesS = String.valueOf(gd);
				if (swgradesS.length() < 2) { swgradesS = "0" + swgradesS; }
				tmpstypesHM.put(swgradesS, schedType);

				try { rs.close(); }
				catch (Exception e) {}
				rs = null;
				schedType = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A grade is missing here only if its lookup threw. So the "9" defaults survive only when
		// every lookup failed.
		if (!tmpstypesHM.isEmpty()) {
			stypesHM = tmpstypesHM;
		}
		tmpstypesHM = null;
		return stypesHM;
	}

	//double single quotes so a value stays inside its SQL string literal.
	private static String escapeQuotes(String value) {
		// For example it's becomes it''s. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}




	//get sorted list of schedule numbers and grades
	public PamsData getScheduleTypesForSchool(String schoolDistrictS, String schoolNumberS, String schoolYearS, PCLDataLink dlink) throws Exception {

		// Builds one row per schedule type, [type, first grade, last grade], walking grades in
		// sorted key order. Example: {"-1":"6","00":"6","01":"6","02":"3"} gives ["6","-1","01"]
		// and ["3","02",""]. The third element stays "" for a type used by a single grade. A type
		// that recurs after a gap gets a range spanning the gap.
		Vector stypesV = new Vector(1,1);

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("type");
		try {
			HashMap typesHM = createSchedTypes(schoolDistrictS, schoolNumberS, schoolYearS, dlink);
			if (typesHM == null) { typesHM = new HashMap(); }
			//map containing all the grades in order by grade.
			if (!typesHM.isEmpty()) {
				Map sortedMap = new TreeMap(typesHM);

				Iterator tIT = sortedMap.keySet().iterator();
				while (tIT.hasNext()) {
					String tgradeS = StringUtil.scrub(tIT.next().toString());
					String schedtypeS = StringUtil.scrub((String) sortedMap.get(tgradeS));
					if (!tgradeS.equals("") && !schedtypeS.equals("")) {
						if (stypesV.size() < 1) {
							//create a vector of the grade levelsfollow by the schedule types for those grade levels.
							Vector colsV = new Vector(1,1);
							colsV.addElement(schedtypeS);
							colsV.addElement(tgradeS);
							colsV.addElement("");
							stypesV.addElement(colsV);
							colsV = null;
						}
						else {
							boolean typefoundBool = false;
							for (int rI = 0; rI < stypesV.size(); rI++) {
								Vector cV = (Vector) stypesV.elementAt(rI);
								String mstypeS = StringUtil.scrub(cV.elementAt(0).toString());
								if (mstypeS.equals(schedtypeS)) {
									typefoundBool = true;
									// Each later grade of the type overwrites the range end. After
									// the loop it holds the highest grade key with that type.
									cV.setElementAt(tgradeS,2);
									stypesV.setElementAt(cV, rI);
								}
								cV = null;
							}
							if (!typefoundBool) {
								Vector colsV = new Vector(1,1);
								colsV.addElement(schedtypeS);
								colsV.addElement(tgradeS);
								colsV.addElement("");
								stypesV.addElement(colsV);
								colsV = null;
							}
						}
					}
				}
			}
		}
		catch (Exception getschtype) {
			getschtype.printStackTrace();
		}
		if (stypesV == null) { stypesV = new Vector(1,1); }
		// The returned data holds a single element: the vector of type rows.
		dataV.add((Vector) stypesV.clone());
		stypesV = null;
		if (dataV == null) { dataV = new Vector(1,1); }
		return new PamsData(headV,dataV);
	}

	//get message from logic class to put in dialog warning.
	public PamsData testForHQ(Connection myconn, String tstatecodeS, String tstaffnumS, String tdistS, String usecentralOfficeS, secAdd SA) throws Exception {

		// Returns one "message" column. It is "" when no warning is needed, or an HTML warning
		// joined with <br> when getMessageForHQ returns at least two elements. The check runs only
		// when both state code and staff number are non-blank after trimming.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		try {
			dataV.addElement("");
			headV.addElement("message");

			if (usecentralOfficeS == null) { usecentralOfficeS = ""; }
			usecentralOfficeS = usecentralOfficeS.trim();

			if (tstatecodeS == null) { tstatecodeS = ""; }
			tstatecodeS = tstatecodeS.trim();

			if (tstaffnumS == null) { tstaffnumS = ""; }
			tstaffnumS = tstaffnumS.trim();

			if (tdistS == null) { tdistS = ""; }
			tdistS = tdistS.trim();



			if (!tstatecodeS.equals("") && !tstaffnumS.equals("")) {

				HashMap courseHQFlagsHMP = getCourseHQhmp();

				//[0] emphqS, [1] neededmsgS
				Vector neededV = getMessageForHQ(tstatecodeS, tstaffnumS, courseHQFlagsHMP, tdistS, usecentralOfficeS, myconn);

				if (neededV == null) { neededV = new Vector(1,1); }
				if (neededV.size() > 1) {
					String emphqS = neededV.elementAt(0).toString();
					String neededmsgS = neededV.elementAt(1).toString();

					if (emphqS == null) { emphqS = ""; }
					emphqS = emphqS.trim();

					if (neededmsgS == null) { neededmsgS = ""; }
					neededmsgS = neededmsgS.trim();

					String warningS = "WARNING:<br><br>" + "This employee is NOT highly qualified for state code " + tstatecodeS + "." +
					"<br><br>" + "This employee is qualified for the following:<br><br>" + emphqS +"<br><br>This state code requires the teacher to be qualified for:<br><br>" + neededmsgS;

					dataV = new Vector(1,1);
					dataV.add(warningS);
				}
				neededV = null;
				courseHQFlagsHMP = null;
			}
		}
		catch (Exception thq) {
			thq.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.testForHQ", thq.getMessage() + "  Problem testing for hq.", thq.getStackTrace()); }
		}

		return new PamsData(headV,dataV);
	}

	/**
	 * Maps each HQ flag (row element 0, trimmed) to its String[] value (element 1). A failure
	 * part-way keeps the rows already added, and the map returned is never null.
	 */
	private HashMap getCourseHQhmp() {
		HashMap tcourseHQFlagsHMP = new HashMap();
		try {
			PamsData tpd = getCourseHQhmpPD();

			Vector tV = new Vector(1,1);
			if (tpd != null) { tV = tpd.get_ROWS(); }
			tpd = null;

			for (int hI = 0; hI < tV.size(); hI++) {
				Vector hV = (Vector) tV.elementAt(hI);
				String hqflagS = hV.elementAt(0).toString();
				if (hqflagS == null) { hqflagS = ""; }
				hqflagS = hqflagS.trim();

				String[] hqvalS = (String[]) (String[]) hV.elementAt(1);
				tcourseHQFlagsHMP.put(hqflagS, hqvalS);
			}
		}
		catch (Exception getcrshm) {
			getcrshm.printStackTrace();
		}
		if (tcourseHQFlagsHMP == null) {
			tcourseHQFlagsHMP = new HashMap();
		}
		return tcourseHQFlagsHMP;
	}


	//update the school schedules (only update the schedprd table records).
	public PamsData updateSchedprdRecords(HashMap updateHM, PCLDataLink dlink, secAdd SA) throws Exception {
		// Each value iterated from updateHM is read as a HashMap describing one section update.
		// The base schedprd update runs for every entry. The remote-site update follows only when
		// both isRemoteSectBool and updateRemoteSchoolsBool are true. Returns haserr/errmsg, which
		// is ["false",""] on success.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		try {

			boolean use18nBool = false;
			try {
				if (updateHM.containsKey("use18nBool")) {
					use18nBool = ((Boolean) updateHM.get("use18nBool")).booleanValue();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			headV.addElement("haserr");
			headV.addElement("errmsg");

			Set updateKeysSet = updateHM.keySet();
			Iterator updateIT = updateKeysSet.iterator();

			while (updateIT.hasNext()) {
				String updatenumS = StringUtil.scrub(updateIT.next().toString());

				HashMap updateInfoHM = (HashMap) updateHM.get(updatenumS);
				String setelementsS = (String) updateInfoHM.get("setitems");
				String yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				String districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				String schoolS = StringUtil.scrub((String) updateInfoHM.get("school"));
				String oldteaS = StringUtil.scrub((String) updateInfoHM.get("oldtea"));
				String oldidS = StringUtil.scrub((String) updateInfoHM.get("oldid"));
				String sectionS = StringUtil.scrub((String) updateInfoHM.get("section"));
				String changetypeS = StringUtil.scrub((String) updateInfoHM.get("changetype"));
				String roomS = "";
				// parseBoolean gives false for null or for anything but "true" in any letter case.
				boolean updateAllTeasBool = Boolean.parseBoolean((String) updateInfoHM.get("updateallteas"));
				boolean isRemoteSectBool = false;
				boolean updateRemoteSectionsBool = false;
				try {
					if (updateInfoHM.containsKey("isRemoteSectBool")) {
						// toString lets the flag arrive as either a Boolean or a String.
						isRemoteSectBool = Boolean.parseBoolean(updateInfoHM.get("isRemoteSectBool").toString()); 
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (updateInfoHM.containsKey("updateRemoteSchoolsBool")) {
						updateRemoteSectionsBool = Boolean.parseBoolean(updateInfoHM.get("updateRemoteSchoolsBool").toString());
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				if (setelementsS == null) { setelementsS = ""; }
				setelementsS = setelementsS.trim();

				//get the room number if it exists.
				try {
					if (updateInfoHM.containsKey("room")) {
						roomS = StringUtil.scrub((String) updateInfoHM.get("room"));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				//update teacher base
				updateSchedprdOnStaffSection(yearS, districtS, schoolS, oldteaS, oldidS, sectionS, updateAllTeasBool, setelementsS, dlink, true);

				//repeat for remote api
				//if it is a remote section and it is specified to update to remote sites
				try {
					if (isRemoteSectBool && updateRemoteSectionsBool) {
						HashMap oHM = new HashMap();
						oHM.put("usedbase", "resource");
						oHM.put("year", yearS);
						oHM.put("isremote", true);
						oHM.put("updateRemoteSites", true);
						oHM.put("changetype", changetypeS);
						oHM.put("school", schoolS);
						oHM.put("district", districtS);
						oHM.put("section", sectionS);
						oHM.put("teaname", "");
						oHM.put("teaid", "");
						oHM.put("coursename", "");
						oHM.put("coursegrade", "");

						oHM.put("logname", (String) updateInfoHM.get("logname"));
						oHM.put("logip", (String) updateInfoHM.get("logip"));
						oHM.put("room", roomS);

						oHM.put("objfunction", "");

						oHM.put("newremotevalS", StringUtil.scrub((String) updateInfoHM.get("newremotevalS")));

						//from getRemoteSiteElements
						oHM.put("remoteOthValsV", (Vector) getRemoteSiteElements().clone());

						oHM.put("version", StringUtil.scrub((String) updateInfoHM.get("version")));
						oHM.put("field","reperiod");

						//flag which base you are updating
						oHM.put("updateSchedprdBool", true);
						oHM.put("updateBlocksBool", false);
						oHM.put("updateResourceBool", false);

						oHM.put("use18nBool", use18nBool);

						// A remote failure returns at once. Entries handled earlier stay updated
						// and the rest are skipped, and HashMap iteration order decides which
						// entries those are.
						PamsData uPD = updateRemoteSiteSections(oHM, dlink, SA);
						try {
							String successS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
							String errorS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
							// Counts as a failure only when success is "false" and the message is
							// non-empty. An unreadable result is logged and the loop continues.
							if (successS.equals("false") && !errorS.equals("")) {
								dataV = new Vector(1,1);
								dataV.addElement("true");
								dataV.addElement(errorS);
								return new PamsData( (Vector)headV.clone(), (Vector)dataV.clone());
							}
						}
						catch (Exception e) {
							e.printStackTrace();
							if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateResourceElementValueSetList", e.getMessage() + "  Problem getting error from the update.", e.getStackTrace()); }
						}
						uPD = null;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					dataV = new Vector(1,1);
					dataV.addElement("true");
					dataV.addElement("Problem updating the student schedules.  " + e.toString() );
					return new PamsData( (Vector)headV.clone(), (Vector)dataV.clone());
				}
			}
			dataV = new Vector(1,1);
			dataV.addElement("false");
			dataV.addElement("");
		}
		catch (Exception upsched) {
			upsched.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateSchedprdRecords", upsched.getMessage() + "  Problem updating the schedules.", upsched.getStackTrace()); }

			dataV = new Vector(1,1);
			dataV.addElement("true");
			dataV.addElement("e000791  " + upsched.toString());
		}
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}



	//update list of assignment types
	public PamsData updateAssignmentsPD(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		// Runs updateAssignType for every entry, even after one reports an error, and returns rows
		// [haserr, error]. An exception outside the per-entry result read sets "true" and an
		// e000793 message over any earlier result.
		PamsData rPD = new PamsData();

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		String haserrS = "false";
		String errorS = "";

		try {
			headV.addElement("success");
			dataV.addElement("true");

			//loop through each records.
			Set updateKeysSet = param.keySet();
			Iterator updateIT = updateKeysSet.iterator();

			while (updateIT.hasNext()) {
				String updatenumS = updateIT.next().toString();
				if (updatenumS == null) { updatenumS = ""; }
				updatenumS = updatenumS.trim();

				HashMap updateInfoHM = (HashMap) param.get(updatenumS);

				String newnameS = StringUtil.scrub((String) updateInfoHM.get("newname"));
				String newidS = StringUtil.scrub((String) updateInfoHM.get("newid"));
				String yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				String districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				String schnumS = StringUtil.scrub((String) updateInfoHM.get("school"));

				String oldidS = StringUtil.scrub((String) updateInfoHM.get("oldid"));
				String sectionS = StringUtil.scrub((String) updateInfoHM.get("section"));

				PamsData uPD = updateAssignType(newidS, yearS, districtS, schnumS, oldidS, sectionS, dlink, SA,newnameS);
				try {
					if (uPD != null) {
						String rhaserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
						String rerrorS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
						//keep the first error reported
						if (haserrS.equals("false") && errorS.equals("")) {
							haserrS = rhaserrS;
							errorS = rerrorS;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				uPD = null;
				updateInfoHM = null;
			}
			updateIT = null;
			updateKeysSet = null;

		}
		catch (Exception upa) {
			upa.printStackTrace();
			haserrS = "true";
			errorS = "e000793 " + upa.toString();

			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateAssignmentsPD", upa.getMessage() + "  Problem updating the assignments.", upa.getStackTrace()); }
		}

		try {
			Vector rowsV = new Vector(1,1);
			rowsV.addElement(haserrS);
			rowsV.addElement(errorS);

			rPD.set_ROWS((Vector)rowsV.clone());
			rowsV = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return rPD;
	}


	//Reads blocks records and returns them.
	public PamsData readBlocksBySection(HashMap blocksHM, PCLDataLink dlink, secAdd SA) throws Exception {

		// Gathers the sections of all entries into one IN list. Year, district and school each
		// come from the first entry where that field is non-blank. Returns [block numbers, haserr,
		// errmsg], matching the three header names.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector alldataV = new Vector(1,1);

		String haserrS = "false";
		String errmsgS = "";

		try {
			headV.addElement("blocknumbers");
			headV.addElement("haserr");
			headV.addElement("errmsg");

			//build string to seach in WHERE in by section.
			Set updateKeysSet = blocksHM.keySet();
			Iterator updateIT = updateKeysSet.iterator();

			String sectioninlistS = "";
			String yearS = "";
			String districtS = "";
			String schnumS = "";
			while (updateIT.hasNext()) {
				String updatenumS = StringUtil.scrub(updateIT.next().toString());
				HashMap updateInfoHM = (HashMap) blocksHM.get(updatenumS);
				String sectionS = StringUtil.scrub((String) updateInfoHM.get("section"));

				if (yearS.equals("")) { yearS = StringUtil.scrub((String) updateInfoHM.get("year")); }
				if (districtS.equals("")) { districtS = StringUtil.scrub((String) updateInfoHM.get("district")); }
				if (schnumS.equals("")) { schnumS = StringUtil.scrub((String) updateInfoHM.get("school")); }

				if (!sectionS.equals("")) {
					if (!sectioninlistS.equals("")) {
						// Example: sections A and B'1 give 'A','B''1'.
						sectioninlistS += ",'" + escapeQuotes(sectionS) + "'";
					}
					else {
						sectioninlistS += "'" + escapeQuotes(sectionS) + "'";
					}
				}
				updateInfoHM = null;
			}
			updateIT = null;
			updateKeysSet = null;

			PamsData bPD = getBlocksBySection(sectioninlistS, districtS, schnumS, dlink, yearS, false);
			ResultSet bRS = null;
			try { bRS = (ResultSet) bPD.get_ROWS().elementAt(0); }
			catch (Exception e) { e.printStackTrace(); }

			try {
				haserrS = StringUtil.scrub((String) bPD.get_ROWS().elementAt(1));
				errmsgS = StringUtil.scrub((String) bPD.get_ROWS().elementAt(2));
				bPD = null;

				// On a reported error the block list is returned empty.
				if (haserrS.equals("true") && !errmsgS.equals("")) {
					try {
						alldataV.addElement(dataV);
						alldataV.addElement(haserrS);
						alldataV.addElement(errmsgS);
					}
					catch (Exception e) { e.printStackTrace(); }
					return new PamsData((Vector)headV.clone(),(Vector)alldataV.clone());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			bPD = null;

			if (bRS != null) {
				// first() needs a scrollable result set. Block numbers keep result-set order, and
				// repeats are dropped.
				if (bRS.first()) {
					do {
						String blocknoS = StringUtil.scrub(bRS.getString("blno"));
						if (!blocknoS.equals("") && !dataV.contains(blocknoS)) {
							dataV.addElement(blocknoS);
						}
					}while (bRS.next());
				}
			}

			bRS = null;
			if (dataV == null) { dataV = new Vector(1,1); }
		}
		catch (Exception e) {
			e.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.readBlocksBySection", e.getMessage() + "  Problem reading the blocks by section.", e.getStackTrace()); }

			haserrS = "true";
			errmsgS = "Problem reading the blocks by section.  " + e.toString() ;
		}

		//add the error vector.
		try {
			alldataV.addElement(dataV);
			alldataV.addElement(haserrS);
			alldataV.addElement(errmsgS);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return new PamsData((Vector)headV.clone(),(Vector)alldataV.clone());
	}




}

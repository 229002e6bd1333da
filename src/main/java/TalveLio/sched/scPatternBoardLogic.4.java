package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scPatternBoardLogic
{
	/**
	 * @param HashMap inHM
	 * @param dlink PCLDataLink
	 * <ul>
	 * <li>
	 * <i>year</i>
	 * </li>
	 * <li>
	 * <i>district</i>
	 * </li>
	 * <li>
	 * <i>school</i>
	 * </li>
	 * <li>
	 * <i>numperiods</i>
	 * </li>
	 * <li>
	 * <i>limitMSchedbyStugrade</i>
	 * </li>
	 * <li>
	 * <i>numsemesters</i>
	 * </li>
	 * <li>
	 * <i>fromgrade</i>
	 * </li>
	 * <li>
	 * <i>tograde</i>
	 * </li>
	 * <li>
	 * <i>cat</i><br>
	 * optional
	 * </li>
	 * <li>
	 * <i>prog</i><br>
	 * optional
	 * </li>
	 * <li>
	 * <i>country</i>
	 * </li>
	 * <li>
	 * <i>state</i>
	 * </li>
	 * <li>
	 * <i>languagecode</i>
	 * </li>
	 * <li>
	 * <i>showLongnameBool</i>
	 * </li>
	 * <li>
	 * <i>limitMSchedbyTeam</i>
	 * </li>
	 * <li>
	 * <i>readmsched</i><br>
	 * optional, default to false, if true, read Master Schedule into memory
	 * </li>
   * </ul>
	 * @exception Exception
	 * @return PamsData<br>
	 * <ul>
	 * <li>
	 * <i>mschedNONremoteRecords</i><br>
	 * a hashmap of section and master schedule records
	 * </li>
	 * <li>
	 * <i>mschedRemoteRecords</i><br>
	 * a hashmap of section and master schedule records held at another district or school
	 * </li>
	 * <li>
	 * <i>mschedBySemCpCourseNONRemoteHM</i><br>
	 * a hashmap of a vector of masterSchedRecords objects, master schedule records by semester/period/course
	 * (string key = S#PERIODCOURSE)
	 * </li>
	 * <li>
	 * <i>masterSchedulePD</i><br>
	 * the master schedule read when <i>readmsched</i> is true
	 * </li>
	 * <li>
	 * <i>errormsg</i><br>
	 * returns a blank if all goes okay.
	 * </li>
	 * </ul>
	 */
	public PamsData getMasterSchedule(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		// Every return fills the rows in this same header order: three maps, the master schedule,
		// then the error text.
		PamsData getmsPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
    headV.addElement("mschedNONremoteRecords");
    headV.addElement("mschedRemoteRecords");
    headV.addElement("mschedBySemCpCourseNONRemoteHM");
    headV.addElement("masterSchedulePD");
    headV.addElement("errormsg");
		getmsPD.set_HEADER((Vector)headV.clone());
		headV = null;
		String errorS = "";
		HashMap mschedNONRHM = new HashMap();
		HashMap mschedROnlyHM = new HashMap();
		HashMap mschedBySemCpCourseNONRemoteHM = new HashMap();
		PamsData masterSchedulePD = new PamsData();

		try
		{
			String schoollistS = "";
			String yearS = "";
			String districtS = "";
			String stugdS = "";
			String numperiodsS = "8";
			String numsemesterS = "4";
			String fromgdS = "-1";
			String togdS = "12";
			String catS = "";
			String progS = "";
			String userSchS = "";

			boolean limitMSByStuGdBool = false;
			boolean limitMSByTeamBool = false;
			boolean readmschedBool = false;


			if (inHM.containsKey("year")){yearS = (String)inHM.get("year");}
			yearS = StringUtil.scrub(yearS);

			if (inHM.containsKey("district")){districtS = (String)inHM.get("district");}
			districtS = StringUtil.scrub(districtS);

			if (inHM.containsKey("school")){schoollistS = (String)inHM.get("school");}

			if (inHM.containsKey("stugd")){stugdS = (String)inHM.get("stugd");}
			stugdS = StringUtil.scrub(stugdS);

			if (inHM.containsKey("numperiods")){numperiodsS = (String)inHM.get("numperiods");}

			// A missing or blank period or semester count falls back to 8 periods and 4 semesters.
			numperiodsS = StringUtil.scrub(numperiodsS);

			//in case
			if (numperiodsS.equals("")){numperiodsS = "8";}

			if (inHM.containsKey("numsemesters")){numsemesterS = (String)inHM.get("numsemesters");}

			numsemesterS = StringUtil.scrub(numsemesterS);

			//in case
			if (numsemesterS.equals("")){numsemesterS = "4";}

			schoollistS = StringUtil.formatCSV(schoollistS);

      try
			{
				// Only a Boolean object is accepted here. Any other type throws, is caught, and
				// leaves the flag false.
				if (inHM.containsKey("limitMSchedbyStugrade")){limitMSByStuGdBool = (Boolean)inHM.get("limitMSchedbyStugrade");}
			}
			catch (Exception getlim)
			{
				getlim.printStackTrace();
			}

			try
			{
				// Unlike the student grade flag, this goes through toString, so the string "true"
				// is also accepted.
				if (inHM.containsKey("limitMSchedbyTeam")){limitMSByTeamBool = Boolean.valueOf(inHM.get("limitMSchedbyTeam").toString());}
			}
			catch (Exception getlim)
			{
				getlim.printStackTrace();
			}

			if (inHM.containsKey("fromgrade")){fromgdS = (String)inHM.get("fromgrade");}
			fromgdS = StringUtil.scrub(fromgdS);

			if (inHM.containsKey("tograde")){togdS = (String)inHM.get("tograde");}
			togdS = StringUtil.scrub(togdS);

			if (inHM.containsKey("cat")){catS = (String)inHM.get("cat");}
			catS = StringUtil.scrub(catS);

			if (inHM.containsKey("prog")){progS = (String)inHM.get("prog");}
			progS = StringUtil.scrub(progS);

			try
			{
				// Must be a Boolean object, as above. Otherwise the master schedule is not read.
				if (inHM.containsKey("readmsched")){readmschedBool = (Boolean)inHM.get("readmsched");}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			reMastEditorLogic rlogic = new reMastEditorLogic();

			String countryS = "";
			String stateS = "";
			String langcodeS = "";
			boolean showLongnameBool = false;
			try
			{
				if (inHM.containsKey("country")){countryS = StringUtil.scrub((String)inHM.get("country"));}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if (inHM.containsKey("state")){stateS = StringUtil.scrub((String)inHM.get("state"));}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if (inHM.containsKey("languagecode")){langcodeS = StringUtil.scrub((String)inHM.get("languagecode"));}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if (inHM.containsKey("showLongnameBool")){showLongnameBool = ((Boolean)inHM.get("showLongnameBool")).booleanValue();}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (readmschedBool)
			{

				try
				{
					//sponsor grade list, only when limited by student grade
					String gdlistS = "";
					try
					{
						if (limitMSByStuGdBool)
						{
							String gschS = schoollistS;
							try
							{
								// Quotes are removed so the sponsor grade lookup receives bare
								// school numbers.
								gschS = gschS.replaceAll("`","");
								gschS = gschS.replaceAll("'","");
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							scPCLGetSponsorGrades gg = new scPCLGetSponsorGrades(dlink);
							Vector gdsV = gg.getsponsorgrades(yearS,districtS,gschS);
							gg = null;
							for (int g = 0; g < gdsV.size(); g++)
							{
								// Builds a quoted list such as ",'09','10'". The leading comma is
								// removed below, giving "'09','10'". No sponsor grades leave it
								// empty.
								gdlistS += (",'"+StringUtil.scrub(gdsV.elementAt(g).toString())+"'");
							}
							gdsV = null;
							if (gdlistS.startsWith(",")) {gdlistS = gdlistS.substring(1);}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					HashMap extrasHM = new HashMap();
					extrasHM.put("gradelist",gdlistS);
					HashMap hmap = new HashMap();
					hmap.put("inclobs","false");
					hmap.put("usedbasename","resource");
					hmap.put("schoolnumber",schoollistS);
					hmap.put("defsortorder","true");
					hmap.put("schoolyear",yearS);
					hmap.put("schooldistrict",districtS);

					hmap.put("fromgrade",fromgdS);
					hmap.put("tograde",togdS);

					// Periods 01 through 99 cover every two-digit period.
					hmap.put("frompd","01");
					hmap.put("topd","99");
					hmap.put("inccoursequery","true");
					hmap.put("websorting","true");
					hmap.put("cat",catS);
					hmap.put("prog",progS);
					hmap.put("calledFromPBoard","");
					// Only the presence of force700Bool is passed on. Its value is replaced by an
					// empty string.
					if (inHM.containsKey("force700Bool"))
					{
						hmap.put("force700Bool","");
					}
					hmap.put("country",countryS);
					hmap.put("state",stateS);
					hmap.put("showLongnameBool",showLongnameBool);
					hmap.put("incllongname",showLongnameBool);
					hmap.put("languagecode",langcodeS);
					hmap.put("activateI18n",true);

					hmap.put("extrasHM",extrasHM);

	  			PamsData readPD = rlogic.readMasterScheduleRecordsPD(hmap,dlink);

	  			try
	  			{
						// Element 0 is the master schedule and element 1 the error text. On an
						// error the method returns at once with all three maps empty.
						masterSchedulePD = (PamsData)readPD.get_ROWS().elementAt(0);
						errorS = (String)readPD.get_ROWS().elementAt(1);
						errorS = (errorS == null ? "" : errorS.trim());
						if (!errorS.equals(""))
						{
								dataV.addElement(mschedNONRHM);
								dataV.addElement(mschedROnlyHM);
								dataV.addElement(mschedBySemCpCourseNONRemoteHM);
								dataV.addElement(masterSchedulePD);
								dataV.addElement(errorS);
								getmsPD.set_ROWS((Vector)dataV.clone());
								dataV = null;
								return getmsPD;
						}
	  			}
	  			catch (Exception e)
	  			{
	  				e.printStackTrace();
	  			}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			ResultSet rRS = null;

			// The column list must cover every column that loadSingleMSchedRecord reads, or each
			// getString/getInt on the missing column throws.
			PamsData readPD = rlogic.rereadResourceRecords(false,"resource",
			schoollistS,true,yearS,
			districtS,"","","","",
			false,
			" redistrict,reschool,resection,reteacher,reteam,reperiod,regp1,regp2,regp3,regp4,remax,recourse,regrade,reroom,revocdistrict,revocschool,resemester,resemester2,resemester3,resemester4,relocks,restaffnum,renumperiods,reisremote,reremotemax,redowtitle,refee ",
			false,dlink,"",inHM,true);
			String readerrS = "";
			try
			{
				// Element 0 is the result set and element 1 the error text. If this cast fails,
				// rRS stays null and the method returns empty maps with no error.
				rRS = (ResultSet)readPD.get_ROWS().elementAt(0);
				readerrS = (String)readPD.get_ROWS().elementAt(1);
				readerrS = (readerrS == null ? "" : readerrS.trim());
				if (!readerrS.equals(""))
				{
						dataV.addElement(mschedNONRHM);
						dataV.addElement(mschedROnlyHM);
						dataV.addElement(mschedBySemCpCourseNONRemoteHM);
						dataV.addElement(masterSchedulePD);
						dataV.addElement(readerrS);
						getmsPD.set_ROWS((Vector)dataV.clone());
						dataV = null;
						return getmsPD;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (rRS != null)
			{
				// beforeFirst needs a scrollable result set.
				rRS.beforeFirst();
				com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec = null;
				HashMap courseInfoHM = getCoursesForStcdCred(dlink,schoollistS,districtS);

				String mschedgdS = "";
				String acpS = "";
				String asem1S = "";
				String asem2S = "";
				String asem3S = "";
				String asem4S = "";
				String distS = "";
				String schS = "";
				String rdistS = "";
				String rschS = "";
				String sectionS = "";

				// The defaults hold when the country lookup fails. With a true low grade of 9,
				// lowhsgradeI becomes 8 everywhere except TH, where both stay 9.
				int lowhsgradeI = 8;
				int truelowhsgradeI = 9;
				try
				{
					scSchedMaintUtility sutil = new scSchedMaintUtility();
					HashMap cgdsHM = null;
					cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);

					String lowgradeS = "";
					// The country's high school low grade names an entry in the sponsor grade map,
					// whose first element is the numeric grade.
					lowgradeS = (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
					sutil = null;
					cgdsHM = null;
					if (!lowgradeS.equals(""))
					{
						truelowhsgradeI = Integer.parseInt(lowgradeS);
						lowhsgradeI = truelowhsgradeI;
						//exception, Thailand
						if (!countryS.equals("TH")) { lowhsgradeI --; }
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				String cnameS = "";
				Vector sectsV = null;
				while (rRS.next())
				{
					msrec = loadSingleMSchedRecord(rRS,dlink, false, courseInfoHM,countryS);
					distS = StringUtil.scrub(msrec.getDistrict());
					schS = StringUtil.scrub(msrec.getSchool());
					rdistS = StringUtil.scrub(msrec.getVocDistrict());
					rschS = StringUtil.scrub(msrec.getVocSchool());
					sectionS = StringUtil.scrub(msrec.getSection());
					// An empty remote district or school means the section is held where it is
					// listed.
					if (rdistS.equals("")) {rdistS = distS;}
					if (rschS.equals("")) {rschS = schS;}

					mschedgdS = StringUtil.scrub(msrec.getGrade());
					acpS = StringUtil.scrub(msrec.getPeriod());
					asem1S = StringUtil.scrub(msrec.getSemester());
					asem2S = StringUtil.scrub(msrec.getSemester2());
					asem3S = StringUtil.scrub(msrec.getSemester3());
					asem4S = StringUtil.scrub(msrec.getSemester4());

					if (!acpS.equals(""))
					{
						// The period is padded to two digits, so "3" becomes "03" and the semester
						// keys stay aligned. Values of two or more digits are left as they are.
						if (acpS.length() < 2) {acpS = "0"+acpS;}
					}

					// There is no continue here, so a section held elsewhere is also added to the
					// maps below unless the grade filter skips it.
					if (!rdistS.equals(distS) || !rschS.equals(schS))
					{
						//section held at another district or school
						mschedROnlyHM.put(sectionS,msrec);
					}
					// Grade filter with the defaults (true low 9, low 8): a student in grade 7
					// keeps only grade 7 sections, grade 8 keeps grade 8 and up, and grade 10
					// keeps grade 9 and up. An empty or non-numeric grade on either side keeps the
					// section.
					if (limitMSByStuGdBool)
					{
						if (!stugdS.equals("") && !mschedgdS.equals(""))
						{
							try
							{
								if (Integer.parseInt(stugdS) < lowhsgradeI)
								{
									if (Integer.parseInt(stugdS) != Integer.parseInt(mschedgdS))
									{
										continue;
									}
								}
								else
								{
									if (Integer.parseInt(stugdS) == lowhsgradeI)
									{
										if (Integer.parseInt(mschedgdS) < lowhsgradeI)
										{
											continue;
										}
									}
									else
									{
										//higher grades skip courses below the true high school grade
										if (Integer.parseInt(stugdS) > lowhsgradeI)
										{
											if (Integer.parseInt(mschedgdS) < truelowhsgradeI)
											{
												continue;
											}
										}
									}
								}
							}
							catch (Exception lgd)
							{
								lgd.printStackTrace();
							}
						}
					}
							// This map is keyed by section only, so a later record with the same
							// section replaces the earlier one.
							mschedNONRHM.put(sectionS,msrec);

							try
							{
								//key = S#PERIODCOURSE
								cnameS = msrec.getCourse();
								if (cnameS == null) {cnameS = "";}
								cnameS = cnameS.trim();

								// Each semester flagged "Y" adds the record under semester digit +
								// period + course, e.g. "1"+"03"+"ALG1" gives "103ALG1". A record
								// that runs in several semesters appears in several vectors.
								sectsV = new Vector(1,1);
								if (asem1S.equals("Y"))
								{
									if (mschedBySemCpCourseNONRemoteHM.containsKey("1"+acpS+cnameS))
									{
										sectsV = (Vector)mschedBySemCpCourseNONRemoteHM.get("1"+acpS+cnameS);
									}
									sectsV.addElement(msrec);
									mschedBySemCpCourseNONRemoteHM.put("1"+acpS+cnameS,(Vector)sectsV.clone());
								}
								sectsV = new Vector(1,1);
								if (asem2S.equals("Y"))
								{
									if (mschedBySemCpCourseNONRemoteHM.containsKey("2"+acpS+cnameS))
									{
										sectsV = (Vector)mschedBySemCpCourseNONRemoteHM.get("2"+acpS+cnameS);
									}
									sectsV.addElement(msrec);
									mschedBySemCpCourseNONRemoteHM.put("2"+acpS+cnameS,(Vector)sectsV.clone());
								}
								sectsV = new Vector(1,1);
								if (asem3S.equals("Y"))
								{
									if (mschedBySemCpCourseNONRemoteHM.containsKey("3"+acpS+cnameS))
									{
										sectsV = (Vector)mschedBySemCpCourseNONRemoteHM.get("3"+acpS+cnameS);
									}
									sectsV.addElement(msrec);
									mschedBySemCpCourseNONRemoteHM.put("3"+acpS+cnameS,(Vector)sectsV.clone());
								}
								sectsV = new Vector(1,1);
								if (asem4S.equals("Y"))
								{
									if (mschedBySemCpCourseNONRemoteHM.containsKey("4"+acpS+cnameS))
									{
										sectsV = (Vector)mschedBySemCpCourseNONRemoteHM.get("4"+acpS+cnameS);
									}
									sectsV.addElement(msrec);
									mschedBySemCpCourseNONRemoteHM.put("4"+acpS+cnameS,(Vector)sectsV.clone());
								}
								sectsV = null;
							}
							catch (Exception gnrem)
							{
								gnrem.printStackTrace();
							}
				}
				sectsV = null;
				msrec = null;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failure anywhere above still returns whatever the maps hold so far, with this text
			// as the error.
			errorS = "e000788 "+e.toString();
		}

		try
		{
			dataV.addElement(mschedNONRHM);
			dataV.addElement(mschedROnlyHM);
			dataV.addElement(mschedBySemCpCourseNONRemoteHM);
			dataV.addElement(masterSchedulePD);
			dataV.addElement(errorS);
			getmsPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return getmsPD;
	}


	/**
	 * returns a hashmap of, key district||school||grade||course, value scCourseRecord, of courses for given district from within the school.
	 * @param dlink PCLDataLink
	 * @param String schoollistS
	 * @param String districtS
	 * @return HashMap
	 */
	private HashMap getCoursesForStcdCred(PCLDataLink dlink,String schoollistS,String districtS) throws Exception
	{
		// Any failure is only printed, and the map built so far is returned.
		HashMap crsHM = new HashMap();
		try
		{
			// Quotes are stripped and one placeholder is made per school. An empty list still
			// yields one placeholder, bound to an empty string.
			String[] schoolsA = schoollistS.replaceAll("`","").replaceAll("'","").split(",");
			StringBuilder schoolParamsSB = new StringBuilder();
			for (int s = 0; s < schoolsA.length; s++)
			{
				if (s > 0) {schoolParamsSB.append(",");}
				schoolParamsSB.append("?");
			}

			// This also matches courses with no district, school 700 and blank schools, and
			// excludes courses whose cocomm contains O.
			String selS = "select distinct coschool,cocorlocal,cogdfrom,cocorcode,cocredit,couuid from courses where "+
			"(codistrict=? or codistrict is null or codistrict='') and (coschool in ("+schoolParamsSB.toString()+") or coschool = '700' or "+
			"coschool is null or coschool='') "+
			" and (cocomm not like '%O%' or cocomm is null) ";

			PreparedStatement cPS = dlink.prepareStatement(selS,false);
			// Parameter 1 is the district. The schools follow from parameter 2.
			cPS.setString(1,districtS);
			for (int s = 0; s < schoolsA.length; s++)
			{
				cPS.setString(s+2,schoolsA[s].trim());
			}
			ResultSet cRS = cPS.executeQuery();

			String schS = "";
			String cnameS = "";
			String gdS = "";
			String stcdS = "";
			String credS = "";
			String courseuuidS = "";

			if (cRS != null)
			{
				cRS.beforeFirst();
				scCourseRecord crec = null;
				while (cRS.next())
				{
					schS = StringUtil.scrub(cRS.getString("coschool"));
					cnameS = StringUtil.scrub(cRS.getString("cocorlocal"));
					gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
					stcdS = StringUtil.scrub(cRS.getString("cocorcode"));
					credS = StringUtil.scrub(cRS.getString("cocredit"));
					courseuuidS = StringUtil.scrub(cRS.getString("couuid"));

					if (!gdS.equals(""))
					{
						// Grades are padded to two digits to match the keys built in
						// loadSingleMSchedRecord.
						if (gdS.length() < 2) {gdS = "0"+gdS;}
					}
					crec = new scCourseRecord();
					crec.setCocorcode(stcdS);
					crec.setCocredit(credS);
					crec.setLongnameUUID(courseuuidS);
					// The key uses the district passed in, not codistrict, so district-less
					// courses are keyed like district ones. Any later row with the same key
					// replaces the earlier one.
					crsHM.put(districtS+schS+gdS+cnameS,crec);
				}
			}
		}
		catch (Exception gchm)
		{
			gchm.printStackTrace();
		}
		return crsHM;
	}

	/**
	 * loads a single scMastSchedRecord from the result set, adding the state code,
	 * credit and long name UUID of its course from the given course map
	 * @param rs ResultSet
	 * @param pcl PCLDataLink
	 * @param includeObsoleteBool
	 * @param incourseInfoHM course map from getCoursesForStcdCred
	 * @param countryS
	 */
	public com.belbetec.PamsDataTypes.Types.scMastSchedRecord loadSingleMSchedRecord(ResultSet rs,PCLDataLink pcl,boolean includeObsoleteBool, HashMap incourseInfoHM,String countryS)
	throws Exception
	{
		reMastEditorLogic rmel = new reMastEditorLogic(pcl);
		com.belbetec.PamsDataTypes.Types.scMastSchedRecord temp = new com.belbetec.PamsDataTypes.Types.scMastSchedRecord();
		// A null result set returns an empty record.
		if (rs != null)
		{
			temp.setDistrict(rs.getString("redistrict"));
			temp.setSchool(rs.getString("reschool"));
			temp.setSection(rs.getString("resection"));
			temp.setTeacher(rs.getString("reteacher"));
			temp.setTeam(rs.getString("reteam"));
			temp.setPeriod(rs.getString("reperiod"));

			temp.setGp1(rs.getInt("regp1"));
			temp.setGp2(rs.getInt("regp2"));
			temp.setGp3(rs.getInt("regp3"));
			temp.setGp4(rs.getInt("regp4"));

			temp.setMax(rs.getInt("remax"));
			temp.setCourse(rs.getString("recourse"));

			temp.setGrade(rs.getString("regrade"));
			temp.setRoom(rs.getString("reroom"));

			temp.setVocDistrict(rs.getString("revocdistrict"));
			temp.setVocSchool(rs.getString("revocschool"));

			temp.setSemester(rs.getString("resemester"));
			temp.setSemester2(rs.getString("resemester2"));
			temp.setSemester3(rs.getString("resemester3"));
			temp.setSemester4(rs.getString("resemester4"));

			temp.setLocks(rs.getString("relocks"));
			temp.setStaffnum(rs.getString("restaffnum"));
			temp.setNumperiods(rs.getString("renumperiods"));

			temp.setIsRemote(rs.getString("reisremote"));
			temp.setRemotemax(rs.getInt("reremotemax"));

			temp.setDowtitle(rs.getString("redowtitle"));

			try
			{
				scCourseRecord currentCourse = null;
				String tdistS = StringUtil.scrub(temp.getDistrict());
				String tschS = StringUtil.scrub(temp.getSchool());
				String tgdS = StringUtil.scrub(temp.getGrade());
				String tcnameS = StringUtil.scrub(temp.getCourse());
				if (!tgdS.equals(""))
				{
					if (tgdS.length() < 2) {tgdS = "0"+tgdS;}
				}
				//key, tdistS+tschS+tgdS+tcnameS
				if (incourseInfoHM.containsKey(tdistS+tschS+tgdS+tcnameS))
				{
					currentCourse = (scCourseRecord)incourseInfoHM.get(tdistS+tschS+tgdS+tcnameS);
				}
				else
				{
					//another mapping option is to check for a 700 course
					if (incourseInfoHM.containsKey(tdistS+"700"+tgdS+tcnameS))
					{
						currentCourse = (scCourseRecord)incourseInfoHM.get(tdistS+"700"+tgdS+tcnameS);
					}
				}
				// Fallback: look for the course under other high school grades of the same school,
				// then under school 700.
				if (currentCourse == null)
				{
					int lowhsgradeI = 8;
					int truelowhsgradeI = 9;
					int highhsgradeI = 12;
					scSchedMaintUtility sutil = new scSchedMaintUtility();

					try
					{
						HashMap cgdsHM = null;
						cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);

						String lowgradeS = "";
						lowgradeS = (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
						cgdsHM = null;
						if (!lowgradeS.equals(""))
						{
							truelowhsgradeI = Integer.parseInt(lowgradeS);
							lowhsgradeI = truelowhsgradeI;

							//exception, Thailand
							if (!countryS.equals("TH")) { lowhsgradeI --; }
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					try
					{
						// Falls back to grade 12 when the country's high grade cannot be read.
						highhsgradeI = Integer.parseInt(sutil.getCountryHShighgrade(countryS).get_ROWS().elementAt(0).toString().trim());
					}
					catch (Exception e)
					{
						e.printStackTrace();
						highhsgradeI = 12;
					}
					sutil = null;
					//high school grades may map to the course at any high school grade
					if (Integer.parseInt(tgdS) > lowhsgradeI)
					{
						// Scans from the true low high school grade through the high grade
						// inclusive.
						for (int g = truelowhsgradeI; g <= highhsgradeI; g++)
						{
							if (incourseInfoHM.containsKey(tdistS+tschS+String.valueOf(g)+tcnameS))
							{
								currentCourse = (scCourseRecord)incourseInfoHM.get(tdistS+tschS+String.valueOf(g)+tcnameS);
								break;
							}
						}
					}
					//to consider 700 mappings for advanced courses...
					if (currentCourse == null)
					{
						// The 700 scan stops one grade before the high grade.
						for (int g = truelowhsgradeI; g < highhsgradeI; g++)
						{
							if (incourseInfoHM.containsKey(tdistS+"700"+String.valueOf(g)+tcnameS))
							{
								currentCourse = (scCourseRecord)incourseInfoHM.get(tdistS+"700"+String.valueOf(g)+tcnameS);
								break;
							}
						}
					}
				}

				if (currentCourse != null)
				{
					try
					{
						// Each field is copied separately. A failure blanks only the state code or
						// credit.
						temp.setStateCode(currentCourse.getCourseCode());
					}
					catch (Exception setstcode)
					{
						temp.setStateCode("");
					}
					try
					{
						temp.setCredit(currentCourse.getCredit());
					}
					catch (Exception setcredit)
					{
						temp.setCredit("");
					}

					try
					{
						temp.setLongnameUUID(currentCourse.getLongnameUUID());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				currentCourse = null;
			}
			catch (Exception getcrs)
			{
				getcrs.printStackTrace();
			}
		}
		return temp;
	}
}

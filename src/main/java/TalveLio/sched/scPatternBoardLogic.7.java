package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scPatternBoardLogic
{
	private boolean hasMasterScheduleMatch(String incorS, int inpdI, int ingpI, int numSemestersI, String insectnumS, boolean limitMSchedByGrdBool, PCLDataLink dlink, String year, String district, String school, String stugdS, HashMap mschedHM, boolean limitByTeamBool, String teamnameS) {
		try {
			//invalid input arguments?
				if (incorS == null) { incorS = ""; }
				incorS = incorS.trim();
				if (incorS.equals("")) { return false; }

				if (inpdI < 1) { return false; }
				if (ingpI < 1) { return false; }
				if (numSemestersI < 1) { return false; }
				if (insectnumS == null) { insectnumS = ""; }
				insectnumS = insectnumS.trim();
			//local variables
				String inpdS = "";
			//master schedule available in local array map?
				if (mschedHM != null) {
					if (mschedHM.size() > 0) {
						//a section number was given - look it up directly
							if (!insectnumS.equals("")) {
								if (mschedHM.containsKey(insectnumS)) { return true; } else { return false; }
							}
							else {
								try {
									inpdS = String.valueOf(inpdI);
								}
								catch (Exception gpd) { gpd.printStackTrace(); }
								if (inpdS == null) { inpdS = ""; }
								inpdS = inpdS.trim();
								if (!inpdS.equals("")) {
									// Pads single-digit periods so 3 becomes "03", the same form
									// the master-schedule periods are padded to below before
									// comparing.
									if (inpdS.length() < 2) { inpdS = "0" + inpdS; }
								}
								
								com.belbetec.PamsDataTypes.Types.scMastSchedRecord tmsched = null;
								String pdS = "";
								String msectS = "";
								String instuTeamS = "";
								boolean pdMatchBool = false;
								String courseS = "";
								
								for (Iterator mIT = mschedHM.keySet().iterator(); mIT.hasNext();) {
									msectS = mIT.next().toString();
									if (msectS == null) { msectS = ""; }
									msectS = msectS.trim();
									tmsched = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)mschedHM.get(msectS);
									pdS = tmsched.getPeriod();
									courseS = tmsched.getCourse();
									if (pdS == null) { pdS = ""; }
									pdS = pdS.trim();
									if (courseS == null) { courseS = ""; }
									courseS = courseS.trim();
								//match course #?
									if (courseS.equals(incorS)) {
									//course ok - move ahead to check pds and grade periods
									if (!pdS.equals("")) {
										if (pdS.length() < 2) { pdS = "0" + pdS; }
									}
									if (pdS.equals(inpdS)) {
											pdMatchBool = true;
									}
									else {
										//pds did not match - ignore record
											pdMatchBool = false;
									}
									if (pdMatchBool) {
										try {
											// A record with a blank team passes for any team.
											// Otherwise it must equal teamnameS exactly, or the
											// continue skips it.
											if (limitByTeamBool) {
												instuTeamS = tmsched.getTeam();
												if (instuTeamS == null) { instuTeamS = ""; }
												instuTeamS = instuTeamS.trim();
												if (!instuTeamS.equals("")) {
													if (!instuTeamS.equals(teamnameS)) { continue; }
												}
											}
										}
										catch (Exception tteam) { tteam.printStackTrace(); }
									//match on pd made - check grade periods
										//semesters in course/mastersched list?
											String s1S = tmsched.getSemester();
											String s2S = tmsched.getSemester2();
											String s3S = tmsched.getSemester3();
											String s4S = tmsched.getSemester4();
									
											if (s1S == null) { s1S = ""; }
											s1S = s1S.trim();	
											if (s2S == null) { s2S = ""; }
											s2S = s2S.trim();
											if (s3S == null) { s3S = ""; }
											s3S = s3S.trim();
											if (s4S == null) { s4S = ""; }
											s4S = s4S.trim();
									
											//determine if overall match with regards to required slots or spaces
													switch (numSemestersI) {
														case 1:
															if (ingpI == 1) {
																if (s1S.equals("Y") && (!s2S.equals("Y")) && (!s3S.equals("Y")) && (!s4S.equals("Y"))) { return true; } else { continue; }
															}
															else
															if (ingpI == 2) {
																if (s2S.equals("Y") && (!s1S.equals("Y")) && (!s3S.equals("Y")) && (!s4S.equals("Y"))) { return true; } else { continue; }
															}
															else
															if (ingpI == 3) {
																if (s3S.equals("Y") && (!s1S.equals("Y")) && (!s2S.equals("Y")) && (!s4S.equals("Y"))) { return true; } else { continue; }
															}
															else
															if (ingpI == 4) {
																if (s4S.equals("Y") && (!s1S.equals("Y")) && (!s2S.equals("Y")) && (!s3S.equals("Y"))) { return true; } else { continue; }
															}
														break;
														case 2:
															if ((ingpI == 1) || (ingpI == 2)) {
																if (s1S.equals("Y") && s2S.equals("Y") && (!s3S.equals("Y")) && (!s4S.equals("Y"))) { return true; } else { continue; }
															}
															else
															if ((ingpI == 3) || (ingpI == 4)) {
																if (s3S.equals("Y") && s4S.equals("Y") && (!s1S.equals("Y")) && (!s2S.equals("Y"))) { return true; } else { continue; }
															}
														break;
														case 3:
															return false;
														case 4:
															if (s1S.equals("Y") && s2S.equals("Y") && s3S.equals("Y") && s4S.equals("Y")) { return true; } else { continue; }
														default:
															return false;
													}
										 }//end if pds match
										 //match not found - continue
									 	}
									 }
							}
					}
				}	
			//exhausted search - no match found
			return false;
		}
		catch (Exception e) { e.printStackTrace(); }
		return false;
	}
	public int getMaxRecnum(PCLDataLink dlink, String district, String school, String year, String sidno) {
		int recnum = -1;
		try {
			String sql = "select max(recnum) from schedprd where scdistrict=? and scschool=? and scyear=? and scsidno=?";
			PreparedStatement maxRecnumSchedPS = dlink.prepareStatement(sql,false);
			maxRecnumSchedPS.setString(1,district);
			maxRecnumSchedPS.setString(2,school);
			maxRecnumSchedPS.setString(3,year);
			maxRecnumSchedPS.setString(4,sidno);
			// MAX over no matching rows is SQL NULL, which getInt reads as 0; -1 is returned only
			// when the query throws.
			ResultSet rs = maxRecnumSchedPS.executeQuery();
			rs.first();
			recnum = rs.getInt(1);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return recnum;
	}

	//scheduleRecord3 overload with no specific section, country "US" and no manual schedule value
	public String scheduleRecord3(int gp, int pd, String cor, String stuteamS, String stugradeS, PCLDataLink dlink, String year, String district, String school, 
		String sidno, secAdd secadd, String lname, String fname, String midname, String lognameS, Date DATE2, boolean limitMSchedByGrdBool, 
		HashMap mschedRemoteHM, HashMap mschedHM, boolean limitByTeamBool, String teamnameS, boolean isafterfirstdayBool, String courseuuidS, String delreasonS, 
		secAdd SA) {				
		// Passes a null section so any section may be chosen, with country "US" and a manual
		// schedule value of 0.
		return scheduleRecord3(gp, pd, cor, null, stuteamS, stugradeS, dlink, year, district, school, sidno, 
			secadd, lname, fname, midname, lognameS, DATE2, limitMSchedByGrdBool, mschedRemoteHM, mschedHM, limitByTeamBool, teamnameS, 
			isafterfirstdayBool, courseuuidS,"US",0.0f,delreasonS,SA);
	}	
	//determines if a course(by course number) will fit in a students schedule given their requested gradeperiod and inserts it
	public String scheduleRecord3(int gp, int pd, String cor, String specificSection, String stuteamS, String stugradeS, PCLDataLink dlink, String year, String district, String school, String sidno, 
		secAdd secadd, String lname, String fname, String midname, String lognameS, Date DATE2, boolean limitMSchedByGrdBool, HashMap mschedRemoteHM, HashMap mschedHM, 
		boolean limitByTeamBool, String teamnameS, boolean isafterfirstdayBool, String courseuuidS, String countryS, float manschedFlt, String delreasonS, secAdd SA) 
	{				
			String serrorS = "";
		
			try {
				//validate
					countryS = StringUtil.scrub(countryS);
				//showCourseFullError
					getshowCourseFullErrorBool();
				//sectionVector array elements order:
					//section:gradeperiod:classperiod:teacher:room:regsem1:regsem2:regsem3:regsem4:recnum
					//0=section
					//1=gradeperiod
					//2=classperiod
					//3=teacher
					//4=room
					//5=regsem1
					//6=regsem2
					//7=regsem3
					//8=regsem4
					//9=recnum
						com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec = null;
					//returns PamsData holding the section vector, an error string and a message
						PamsData sectPD = getSectionInfo(cor, gp, pd, specificSection, stugradeS, year, district, school, dlink, limitMSchedByGrdBool, limitByTeamBool, teamnameS, countryS);
						Vector v = new Vector(1,1);
						String errorS = "";
						String messageS = "";
						
						try {
							v = (Vector)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("sectionVector"));
						}
						catch (Exception e) { e.printStackTrace(); }
						try {
							errorS = (String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("error"));
						}
						catch (Exception e) { e.printStackTrace(); }
						try {
							messageS = (String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("message"));
						}
						catch (Exception e) { e.printStackTrace(); }
					
						if ((v != null) && (v.size() != 0)) {
					//sort by tightest SV match
						v = sortVector(v, 4+gp, true);
					
							String[] secRec = (String[])v.elementAt(0);
							String section = StringUtil.scrub(secRec[10]);
							
							//check if student already has course on schedule
								Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
								
							int gpOld = 0;
							//get appropriate section info:
							v = getSectionInfo(cor, section, district, school, year, dlink, limitByTeamBool, teamnameS);
								
								String sLoad = "";
								String[] rec = {"","","","","","","","","","","","","","",""};
								for (int i=0; i < v.size(); i++) {
									rec = (String[])v.elementAt(i);
									// If no returned section matches, rec keeps the last element
									// read, or the blank template when the vector is empty.
									if (rec[10].equals(section)) {
										break;
									}
								}
								String tea = rec[3];
								String room = rec[4];
								String staffnum = rec[11];	
								String gd = rec[12];
		
								//set dow to all:
									String dow = "MTWRF";
								
								try {	
									serrorS = testShowTeamWarning(section, stuteamS, year, district, school, dlink);
								}
								catch (Exception testteam) { testteam.printStackTrace(); }
								
								//get alternate scheduling code if any
									String alternatecodeS = "";
									try {
										// Takes the first non-blank alternate code (column 6,
										// scchar5) from the student's existing records of this
										// course.
										for (int s = 0; s < schedRecs.size(); s++) {
											alternatecodeS = ((String[])schedRecs.elementAt(s))[6];
											if (!alternatecodeS.equals("")) { break; }
										}
									}
									catch (Exception e) { e.printStackTrace(); }
									
								// Insert failures are only printed; the returned text is the team
								// warning computed above.
								try {
									insertCourse(cor, section, tea, room, gp+"", pd+"", dow, staffnum, "R", gd, schedRecs, year, district, school, dlink, secadd, lname, fname, 
									midname, sidno, lognameS, DATE2, mschedRemoteHM, mschedHM, isafterfirstdayBool, courseuuidS, countryS, alternatecodeS, manschedFlt, delreasonS, SA);
								}
								catch (Exception ierr) { ierr.printStackTrace(); }
								return serrorS;
						}
						else
						if (messageS.contains("allSectionsRemote")) { return "m001784"; } else { return "m000649"; }
					}
					catch (Exception e) { 
						e.printStackTrace(); 
						serrorS = "e001081 ERROR:  " + e.toString();
					}
				return serrorS;
	}
	//retrieves the non-remote sections of a course offered in the requested grade period and class period
	public PamsData getSectionInfo(String sccor, int gp, int pd, String specificSection, String stugradeS,
                             String year, String district, String school, PCLDataLink dlink, boolean limitMSchedByGrdBool, 
                             boolean limitByTeamBool, String teamnameS, String countryS)
	{

		Vector temp = new Vector();
		PamsData sectionPD = new PamsData();
		String errorS = "";
		String messageS = "";
		
				//create blank pamsdata
				try
				{
					// Header names and row values are parallel by position; callers look values up
					// by header index, so both vectors must keep the same order.
					java.util.Vector headV = new java.util.Vector(1,1);
						headV.addElement("sectionVector");
						headV.addElement("error");
						headV.addElement("message");
					sectionPD.set_HEADER((java.util.Vector)headV.clone());
					headV = null;
				}
				catch (Exception e) { e.printStackTrace(); }
				//create var vector
				try
				{
					// Rows are filled in before the search so an early failure still returns an
					// empty section vector and blank strings.
					java.util.Vector dataV = new java.util.Vector(1,1);
						dataV.addElement(new java.util.Vector(1,1));	
						dataV.addElement("");
						dataV.addElement("");
					sectionPD.set_ROWS((java.util.Vector)dataV.clone());
					dataV = null;
				}
				catch (Exception e) { e.printStackTrace(); }
		
					if (teamnameS == null) { teamnameS = ""; }
					teamnameS = teamnameS.trim();

			// -22 marks a student grade that is blank or unparsable; with it the grade filter
			// below is skipped.
			int stugdI = -22;
			try
			{
				String mstugdS = stugradeS;
				if (mstugdS == null)
				{
					mstugdS = "";
				}
				mstugdS = mstugdS.trim();
				if (!mstugdS.equals(""))
				{
					stugdI = Integer.parseInt(mstugdS);
				}
			}
			catch (Exception e) {e.printStackTrace();}
		
			//get all available sections
				scSchedprdRecordUtility reqSchedUtil = new scSchedprdRecordUtility();
				Vector allSections = reqSchedUtil.getAllSectionsNONRemote(district,school,year,sccor,dlink,limitByTeamBool);
					int size = allSections.size(); 
						// An empty non-remote list is what scheduleRecord3 reads as
						// "allSectionsRemote" to choose its returned message code.
						if (size == 0)
						{
							messageS = "allSectionsRemote";
						}
						else
						{
							messageS = "nonRemoteSectionsFound";
						}
			// Defaults used when the country lookup fails. For the US defaults (8 and 9), a
			// grade-7 student sees only grade-7 sections, a grade-8 student sees sections graded 8
			// or higher, and a grade-10 student sees sections graded 9 or higher. A section with a
			// blank grade always passes.
			int lowhsgradeI = 8;
			int truelowhsgradeI = 9;
			try
			{
				countryS = StringUtil.scrub(countryS);
				if (countryS.equals("")) { countryS = "US"; }
			}
			catch (Exception e) { e.printStackTrace(); }
			//unpack the country's lowest high school grade
				try
				{
					scSchedMaintUtility smutil = new scSchedMaintUtility();
					HashMap cgdsHM = (HashMap)smutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
						String lowgradeS = (String)(((Vector)cgdsHM.get((smutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim()))).elementAt(0));
							smutil = null;
							cgdsHM = null;
						if (!lowgradeS.equals(""))
						{	
							truelowhsgradeI = Integer.parseInt(lowgradeS);
							lowhsgradeI = truelowhsgradeI;
							//US corrections - not needed for TH
							if (!countryS.equals("TH"))
							{
								lowhsgradeI = lowhsgradeI - 1;
							}
						}
				}
				catch (Exception e) { e.printStackTrace(); }
			
			for (int i = 0; i < size; i++) {
				
				String sPd = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(2));
				String tea = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(11));
				String rm = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(12));
				String resec1 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(3));
				String resec2 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(4));
				String resec3 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(5));
				String resec4 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(6));
				String sec = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(1));
				
				// A null specificSection accepts every section; otherwise only the section with
				// that exact number is kept.
				if ((specificSection == null)||(specificSection.equals(sec))) {
					
					String regp1 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(7));
					String regp2 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(8));
					String regp3 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(9));
					String regp4 = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(10));
					String recnum = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(13));
					String staffnum = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(15));
					String grade = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(16));
					String teamS = castToStringAndTrim(((Vector)allSections.elementAt(i)).elementAt(17));	
				
					//is team code present? check if it is valid for user 
							boolean teamOK;
							if (
								(!limitByTeamBool)||
								(teamS.equals(""))||
								(teamS.equals(teamnameS))
								)
							{
							   teamOK = true;	 	
							}
							else 
							{
								teamOK = false;
							}		
						if (teamOK)
					{
						//validate grade
							boolean gdokBool = true;
							if 
							(
								(limitMSchedByGrdBool)&&
								(stugdI != -22)
							)
							{
						
							//get section grade value
									int resogdI = -22;
									try
									{
										if (grade == null) { grade = ""; }
										grade = grade.trim();
										if (!grade.equals("")) { resogdI = Integer.parseInt(grade); }
										if (resogdI != -22)
										{
											if (stugdI < lowhsgradeI)
											{
												//return exact match only
												if (resogdI != stugdI)
												{
													gdokBool = false;
												}
											}
											else
											if (stugdI == lowhsgradeI)
											{
												//return dash grades only
												if (resogdI < lowhsgradeI)
												{
													gdokBool = false;
												}	
											}
											else
											//student normal hs senior
											{
												//do not return dash grades
												if (resogdI < truelowhsgradeI)
												{
													gdokBool = false;
												}
											}
										}
									}
									catch (Exception e) { e.printStackTrace(); }
							}
										
					
							if (gdokBool)
							{	
								
								String scclsprd = "";
								scclsprd =  String.valueOf(pd);
								if (scclsprd == null) { scclsprd = ""; }
									scclsprd = scclsprd.trim();
								if (!scclsprd.equals(""))
								{
									if 	(scclsprd.length() < 2) { scclsprd = "0" + scclsprd; }
								}						
								// Same layout as the sectionVector comment in scheduleRecord3; the
								// section is stored at both 0 and 10, and 11..13 add staff number,
								// grade and team.
								String[] rec = new String[14];
													rec[0] = sec;
													rec[1] = gp+"";
													rec[2] = scclsprd;
													rec[3] = tea;
													rec[4] = rm;
													rec[5] = regp1;
													rec[6] = regp2;
													rec[7] = regp3;
													rec[8] = regp4;
													rec[9] = recnum;
													rec[10] = sec;
													rec[11] = staffnum;
													rec[12] = grade;
													rec[13] = teamS;
													
								// Periods are compared as integers here, so a blank or non-numeric
								// section period throws out of this method. A gp outside 1..4 adds
								// nothing.
								if ((Integer.parseInt(sPd) == pd))
								{
									switch (gp) {
										case 1: if (resec1.equalsIgnoreCase("Y")){
													temp.addElement(rec);
	
												}//end if case 1
										break;
										case 2: if (resec2.equalsIgnoreCase("Y")){
													temp.addElement(rec);
												}//end if case 2
										break;
										case 3: if (resec3.equalsIgnoreCase("Y")){
													temp.addElement(rec);
												}//end if case 3
										break;
										case 4: if (resec4.equalsIgnoreCase("Y")){
													temp.addElement(rec);
												}//end if case 4	
									}//end switch gradeperiod
								}//end if classPeriod is requested classPeriod
							}
						}
				}				
			}
			try {
				java.util.Vector dataV = new java.util.Vector(1,1);
					dataV.addElement((java.util.Vector)temp.clone());	
					dataV.addElement(errorS);
					dataV.addElement(messageS);
				sectionPD.set_ROWS((java.util.Vector)dataV.clone());
				dataV = null;
			}
			catch (Exception e) { e.printStackTrace(); }
		
	return sectionPD;
	}//end getSectionInfo method
    
    /**
     * Selection sort of String[] rows on the integer in column col, lowToHigh picking the smallest
     * first. It empties the vector passed in, because each chosen row is removed from it, so
     * callers must use the returned vector. A non-numeric cell counts as 0. For example, column
     * values "3","1","2" come back ordered 1,2,3.
     */
    public static Vector sortVector(Vector v, int col, boolean lowToHigh) {
			int size = v.size();
			// Sentinel start values that any real count beats; they are reset before every pass.
			int most = (lowToHigh ? 99999 : -1);
			int mostIndex = 0;
			int value = 0;
			Vector temp = new Vector();
			while (size != 0) {
				size = v.size();
				try {
					//scan until elementAt runs past the end of the vector
					for (int i=0; true;i++) {
						String[] rec = (String[])v.elementAt(i);
						try {
							value = Integer.parseInt(rec[col]);
						}
						catch (Exception pval) { pval.printStackTrace(); value = 0; }
						if (lowToHigh) {
							if (value < most) {
								most = value;
								mostIndex = i;
							}
						} else
						if (value > most) {
							most = value;
							mostIndex = i;
						}
					}
				}
				catch (ArrayIndexOutOfBoundsException e) {
					temp.addElement(v.elementAt(mostIndex));
					v.remove(mostIndex);
				}
				size = v.size();
				most = (lowToHigh ? 99999 : -1);
				mostIndex = 0;
				value = 0;
				if (size == 0) { return temp; }
			}
			return temp;
		}
	public Vector studentHasCourse(String sccor, Vector recnums_, String year, String district, String school, String sidno, PCLDataLink dlink) {
			Vector temp = new Vector();
			try {
				String sql = "select recnum, scclsprd, scgrdprd, scsec from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=?";
				PreparedStatement existsPS = dlink.prepareStatement(sql,false);
				existsPS.setString(1,year);
				existsPS.setString(2,district);
				existsPS.setString(3,school);
				existsPS.setString(4,sidno);
				existsPS.setString(5,sccor);
				ResultSet rs = existsPS.executeQuery();
				if (rs != null) {
					rs.beforeFirst();
					while (rs.next()) {
						String recnum = rs.getString("recnum");
						String sec = rs.getString("scsec");
						String gp = rs.getString("scgrdprd");
						String pd = rs.getString("scclsprd");
						recnum = recnum == null ? "" : recnum.trim();
						gp = gp == null ? "" : gp.trim();
						pd = pd == null ? "" : pd.trim();
						sec = sec == null ? "" : sec.trim();
						// Rows whose recnum is in recnums_ are left out; recnums_ must be
						// non-null, since only SQLException is caught.
						if (!recnums_.contains(recnum)) {
							temp.addElement(new String[] {recnum, gp, pd, sec});
						}
					}
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return temp;
		}

		public Vector studentHasCourse(String sccor, String recnum_, PCLDataLink dlink, String year, String district, String school, String sidno) {
			Vector temp = new Vector();
			try {
				recnum_ = StringUtil.scrub(recnum_);
				String sql = "select recnum,scclsprd,scgrdprd,scsec,sctea,scclsrm,scchar5 from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=? ";
				// Parameter 6 is bound only when this clause is appended; the two checks must stay
				// in step. A non-blank recnum_ must be numeric, or parseInt throws.
				if (!recnum_.equals("")) {
					sql += "and recnum <> ? ";
				}
				PreparedStatement existsPS = dlink.prepareStatement(sql,false);
				existsPS.setString(1,year);
				existsPS.setString(2,district);
				existsPS.setString(3,school);
				existsPS.setString(4,sidno);
				existsPS.setString(5,sccor);
				if (!recnum_.equals("")) {
					existsPS.setInt(6,Integer.parseInt(recnum_));
				}
				ResultSet rs = existsPS.executeQuery();
				rs.beforeFirst();
				while (rs.next()) {
					String recnum = StringUtil.scrub(rs.getString("recnum"));
					String sec = StringUtil.scrub(rs.getString("scsec"));
					String gp = StringUtil.scrub(rs.getString("scgrdprd"));
					String pd = StringUtil.scrub(rs.getString("scclsprd"));
					String tea = StringUtil.scrub(rs.getString("sctea"));
					String room = StringUtil.scrub(rs.getString("scclsrm"));
					String alternatecodeS = StringUtil.scrub(rs.getString("scchar5"));
					// Index 6 holds scchar5, which scheduleRecord3 reads as the alternate
					// scheduling code.
					temp.addElement(new String[] {recnum, gp, pd, sec, tea, room, alternatecodeS});
				}
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return temp;
		}


}

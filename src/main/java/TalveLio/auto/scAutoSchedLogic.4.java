package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scheduling logic. writeSchedule writes the schedule for one student: it
 * gathers the request data, then stores each request into the scheduling
 * tables and records the unscheduled information.
 */
public class scAutoSchedLogic
{

	/**
	 * Writes one student's schedule requests to the scheduling tables, then records the
	 * unscheduled summary. The returned rows end up holding a single Boolean that is true if at
	 * least one request record was updated or inserted. A missing required key or a bad value in
	 * inHM is caught by the outer handler, so nothing is written and false is returned.
	 */
	private PamsData writeSchedule( HashMap inHM
			, PCLDataLink dlink
			, secAdd SA
			, scCreateAutoSchedDBase sb
	)
	throws Exception
	{
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("recordWrittenBool");
		rPD.set_ROWS((Vector)headV.clone());
		headV = null;
		boolean recordWrittenBool = false;
		try
		{
			String countryS = "";
			try
			{
				if(inHM.containsKey("country")==true)
				{countryS = StringUtil.scrub((String)inHM.get("country"));}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			PamsData overloadsPD = (PamsData)inHM.get("overloadsPD");
			studentRecord stu = (studentRecord)inHM.get("studentRecord");
			Schedule sched = (Schedule)inHM.get("sched");
			// These flags are read with toString(), so each key must be present. The key names
			// must match exactly, including "reschedHandSchedulBool" and "schedByTeamBool".
			boolean reschedHandSchedBool =
				Boolean.parseBoolean(inHM.get("reschedHandSchedulBool").toString());
			boolean pDebug = Boolean.parseBoolean(inHM.get("pDebug").toString());
			boolean lockSchedBool = Boolean.parseBoolean(inHM.get("schedByTeamBool").toString());
			boolean allowTeacherReqBool =
				Boolean.parseBoolean(inHM.get("allowTeacherReqBool").toString());
			boolean allowOverLoadsBool =
				Boolean.parseBoolean(inHM.get("allowOverLoadsBool").toString());
			boolean allowOverForLocksOrSeq_ =
				Boolean.parseBoolean(inHM.get("allowOverForLocksOrSeq_").toString());
			Courses courses_ = (Courses)inHM.get("courses");
			String yearS = StringUtil.scrub((String)inHM.get("year"));
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String schoolS = StringUtil.scrub((String)inHM.get("school"));
			String sidnoS = StringUtil.scrub((String)inHM.get("sidnoS"));
			String lognameS = StringUtil.scrub((String)inHM.get("logname"));
			String statsinfoS = StringUtil.scrub((String)inHM.get("statsinfoS"));
			String whoranS = StringUtil.scrub((String)inHM.get("whoranS"));
			String whenranS = StringUtil.scrub((String)inHM.get("whenranS"));
			String originS = StringUtil.scrub((String)inHM.get("origin"));
			Date startdateD = null;
			try
			{
				if(inHM.containsKey("schedstartdate")==true)
				{startdateD = (Date)inHM.get("schedstartdate");}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			Hashtable codeHash = (Hashtable)inHM.get("codeHash");
			PreparedStatement getStateCodeElemPS = (PreparedStatement)inHM.get("getStateCodeElemPS");
			PreparedStatement getStateCodeHSPS = (PreparedStatement)inHM.get("getStateCodeHSPS");
			int masterIndex = Integer.parseInt(inHM.get("masterIndex").toString());
			int numSems_ = Integer.parseInt(inHM.get("numSems_").toString());
			AbandonList abandonList_ = (AbandonList)inHM.get("abandonList");
			MasterSchedule masterSchedules = (MasterSchedule)inHM.get("masterSchedules");
			Switches switches_ = (Switches)inHM.get("switches_");

			int size = sched.requestSize();
			// Every update and insert goes to this database name through upHM and insHM.
			String dbasetouseS = "schedprdauto";
			HashMap upHM = new HashMap();
			upHM.put("gd", sched.getGrade());
			upHM.put("lognameS", lognameS);
			upHM.put("dbasetouseS", dbasetouseS);
			upHM.put("statsinfoS", statsinfoS);
			upHM.put("curryrgpaS", sched.getSchedGPA());
			upHM.put("prevyrgpaS", sched.getSchedLastYearGPA());

			upHM.put("mostabanreasS", abandonList_.mostCommonReason);
			upHM.put("mostabanS", abandonList_.mostAbandoned);

			upHM.put("getStateCodeElemPS", getStateCodeElemPS);
			upHM.put("getStateCodeHSPS", getStateCodeHSPS);
			upHM.put("codeHash", codeHash);

			upHM.put("ttlabanconflictsI", abandonList_.uniqueCount_);
			upHM.put("ttlsstusnoschedI", abandonList_.countWithOutSched);
			upHM.put("ttlstusschedI", abandonList_.countWithSched);
			upHM.put("ttlrequnotschedI", abandonList_.ttlReqNotScheduled);

			upHM.put("whoranS", whoranS);
			upHM.put("whenranS", whenranS);
			upHM.put("schedstartdate", startdateD);
			upHM.put("country", countryS);
			//Build the insert map once, outside the request loop
			HashMap insHM = new HashMap();
			insHM.put("sched", sched);
			insHM.put("studentRecord", stu);
			insHM.put("lognameS", lognameS);
			insHM.put("dbasetouseS", dbasetouseS);
			insHM.put("statsinfoS", statsinfoS);
			insHM.put("curryrgpaS", sched.getSchedGPA());
			insHM.put("prevyrgpaS", sched.getSchedLastYearGPA());

			insHM.put("mostabanreasS", abandonList_.mostCommonReason);
			insHM.put("mostabanS", abandonList_.mostAbandoned);

			insHM.put("getStateCodeElemPS", getStateCodeElemPS);
			insHM.put("getStateCodeHSPS", getStateCodeHSPS);
			insHM.put("codeHash", codeHash);

			insHM.put("ttlabanconflictsI", abandonList_.uniqueCount_);
			insHM.put("ttlsstusnoschedI", abandonList_.countWithOutSched);
			insHM.put("ttlstusschedI", abandonList_.countWithSched);
			insHM.put("ttlrequnotschedI", abandonList_.ttlReqNotScheduled);

			insHM.put("pDEBUG", pDebug);
			insHM.put("whoranS", whoranS);
			insHM.put("whenranS", whenranS);
			insHM.put("origin", originS);

			insHM.put("schedstartdate", startdateD);
			insHM.put("country", countryS);

			//Sections that are overloaded, keyed by section
			HashMap ovloadsHM = new HashMap();
			try
			{
				if(overloadsPD!=null)
				{
					Vector oV = overloadsPD.get_ROWS();
					if(oV==null){oV = new Vector(1,1);}
					if(oV.size()>0)
					{
						for(int o=0; o<oV.size(); o++)
						{
							Vector rowV = (Vector)oV.elementAt(o);
							if(rowV==null){rowV = new Vector(1,1);}
							if(rowV.size()>0)
							{
								// Element 2 of each overload row is taken as the section. A row
								// that is too short throws, and the catch below ends the scan, so
								// only the rows before it stay in the map.
								String sectS = StringUtil.scrub((rowV.elementAt(2)).toString());
								if(!sectS.equals("")){ovloadsHM.put(sectS,(Vector)rowV.clone());}
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Each request has its own try, so one failing request does not stop the rest. upHM
			// and insHM are reused across requests: every per-request key is reset near the top of
			// the loop, and the branches below change only recnum and grdprd.
			for(int i=0; i<size; i++)
			{//loop through each request
				try
				{
					Schedule.SchedprdRecord rec = sched.getRequest(i);
					String sectionS = StringUtil.scrub(rec.getSection());
					upHM.put("sec",sectionS);
					upHM.put("grdprd",StringUtil.scrub(rec.getGrdprd()));
					upHM.put("clsprd",StringUtil.scrub(rec.getClsprd()));
					upHM.put("tea",StringUtil.scrub(rec.getTeacher()));
					upHM.put("room",StringUtil.scrub(rec.getClsrm()));
					upHM.put("staffnum",StringUtil.scrub(rec.getStaffnum()));
					upHM.put("cor",StringUtil.scrub(rec.getCourse()));

					String abandonreasS = "";
					try
					{
						abandonreasS = StringUtil.scrub(rec.getAbandonReason());

						//Append the generated alternate's parent course so it stays
						//with the request's abandon reason
						if(!abandonreasS.equals("")){
							String genaltcourseS = StringUtil.scrub(rec.getGenAltParentCourse());
							if(!genaltcourseS.equals("")){
								// The suffix is added only when there is an abandon reason.
								// abanreaS below is read again without it, and is used only for
								// the emptiness tests.
								abandonreasS += "^GALT_COURSE"+genaltcourseS;
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					upHM.put("abandonS", abandonreasS);
					upHM.put("firstholeS",StringUtil.scrub(rec.getFirstHole()));
					upHM.put("stugradeS",StringUtil.scrub(rec.get_stuGrade()));
					upHM.put("stuteamS",StringUtil.scrub(rec.getTeam()));
					upHM.put("recnum",rec.getRecnum());
					insHM.put("grdprd",StringUtil.scrub(rec.getGrdprd()));
					insHM.put("cor", StringUtil.scrub(rec.getCourse()));
					insHM.put("abandonS", abandonreasS);
					insHM.put("firstholeS",StringUtil.scrub(rec.getFirstHole()));
					String courseuuidS = "";
					try
					{
						courseuuidS = StringUtil.scrub(rec.getlongnameUUID());
						//fall back to the course record's uuid when the request has no section
						if(courseuuidS.equals("") && StringUtil.scrub(rec.getSection()).equals("")){
							courseuuidS = StringUtil.scrub(rec.getCourseRecord().getCouuid());
						}
					}
					catch(Exception e)
					{
						String cnameS = "";
						try
						{
							cnameS = StringUtil.scrub(rec.getCourse());
						}
						catch(Exception ee)
						{
							ee.printStackTrace();
						}
						System.out.println("Error getting course uuid for course ("+cnameS+"):  "+e.toString());
					}
					upHM.put("couuid", courseuuidS);
					insHM.put("couuid", courseuuidS);
					boolean overloadedBool = false;
					try
					{
						if(ovloadsHM.containsKey(sectionS)==true){overloadedBool=true;}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					upHM.put("overloadedBool",overloadedBool);
					insHM.put("overloadedBool",overloadedBool);

					try{upHM.put("whochange",whoranS); insHM.put("whochange",whoranS);}
					catch(Exception e){e.printStackTrace();}
					//keep the existing timechange value rather than reset it to the current time
					try{upHM.put("timechange",StringUtil.scrub(rec.getTimechange())); insHM.put("timechange",StringUtil.scrub(rec.getTimechange()));}
					catch(Exception e){e.printStackTrace();}

					// Starts at "0" so that a failing getter treats the request as having no grade
					// period.
					String recgrdprdS = "0";
					String recclsprdS = "";
					String abanreaS = "";
					String firstholeS = "";
					try{recgrdprdS =
							StringUtil.scrub(rec.getGrdprd());}
					catch(Exception e){e.printStackTrace();}
					try{recclsprdS =
							StringUtil.scrub(rec.getClsprd());}
					catch(Exception e){e.printStackTrace();}
					try{abanreaS =
							StringUtil.scrub(rec.getAbandonReason());}
					catch(Exception e){e.printStackTrace();}
					try{firstholeS =
							StringUtil.scrub(rec.getFirstHole());}
					catch(Exception e){e.printStackTrace();}
					// When rescheduling is off, immutable requests keep their placement. They get
					// a write only when there is abandon or first-hole information to record.
					if(!reschedHandSchedBool && !rec.get_mutable())
					{//Hand scheduled or locked request that is not being rescheduled;
						//only its abandon reason and first hole info need updating
						if((abanreaS!=null && !abanreaS.equals(""))
							|| (firstholeS != null && !firstholeS.equals("")))
						{
							updateSchedRecInDB(upHM, dlink, SA);
							recordWrittenBool = true;
						}
					}
					else
					{
						// A blank or "0" grade period means the request was not placed.
						if((!recgrdprdS.equals("") && !recgrdprdS.equalsIgnoreCase("0")))
						{ //if there is a grade period to update
							if(!recclsprdS.equalsIgnoreCase("0") && recclsprdS.length()!=0)
							{ //if there is a class period to update
								//a course may already have several records, one per grade period
								int[] recnums = getRecnumsForCourse(
									StringUtil.scrub(rec.getSidno())
									,StringUtil.scrub(rec.getSchool())
									,StringUtil.scrub(rec.getCourse())
									,dlink, yearS, districtS, pDebug, dbasetouseS,
									whoranS, whenranS, sb, originS);
								// A null result is treated as no existing records, which leads to
								// the insert-only branches.
								if(recnums==null){recnums = new int[0];}
								int len = recnums.length;
								int grade = parseInt(stu.getStgrade());
								Courses.crsRecord crsRec = rec.getCourseRecord();
								int cosem = 1;
								if(crsRec != null)
								{
									String semS = crsRec.getCosemesters();
									semS = StringUtil.scrub(semS);
									// A blank semester count becomes 0 here, and is forced to 1
									// further down.
									if(semS.equals("")){semS = "0";}
									cosem = parseInt(semS);
								}
								else
								{
									//lookup course
									HashMap cHM = new HashMap();
									cHM.put("secAdd", SA);
									cHM.put("cogdfrom", grade);
									cHM.put("cocorlocal", StringUtil.scrub(rec.getCourse()));
									crsRec = courses_.getCourse(cHM, StringUtil.scrub(rec.getSchool()));
									try
									{
										if(crsRec!=null){
											String semS = crsRec.getCosemesters();
											semS = StringUtil.scrub(semS);
											if(semS.equals("")){semS = "0";}
											cosem = parseInt(semS);
										}
										else
										{
											if(pDebug){System.out.println(
												StringUtil.scrub(rec.getCourse())
												+" not found in Course Catalog.");
											}
										}
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								
								int half = 0;
								try
								{
									half =
										parseInt(StringUtil.scrub(rec.getHalfyear()));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								if(half!=0)
								{
									//half year courses span half the semesters
									cosem = (cosem>1 ? cosem/2 : 1);
								}
								// A catalog count of 0, or a course not found in the catalog, is
								// written as a one-semester course.
								if(cosem==0){cosem=1;}
								
								// Records are assigned grade periods 1 to 4 in array order,
								// whatever grade period the request carries.
								if(len==4 && cosem==4){
									try{
										upHM.put("recnum", recnums[0]);
										upHM.put("grdprd", "1");
										updateSchedRecInDB(upHM, dlink, SA);
										upHM.put("recnum", recnums[1]);
										upHM.put("grdprd", "2");
										updateSchedRecInDB(upHM, dlink, SA);
										upHM.put("recnum", recnums[2]);
										upHM.put("grdprd", "3");
										updateSchedRecInDB(upHM, dlink, SA);
										upHM.put("recnum", recnums[3]);
										upHM.put("grdprd", "4");
										updateSchedRecInDB(upHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==2 && cosem==2){
									try{
										int iGp = parseInt(recgrdprdS);
										if(iGp != 0){
											//update the existing record for this grade period
											upHM.put("recnum", recnums[0]);
											upHM.put("grdprd", ""+iGp);
											updateSchedRecInDB(upHM, dlink, SA);
											//the second record gets the next semester
											upHM.put("recnum", recnums[1]);
											// The second record takes the following period. For
											// example, grade period 1 gives 1 and 2, and grade
											// period 3 gives 3 and 4.
											upHM.put("grdprd", ""+(iGp+1));
											updateSchedRecInDB(upHM, dlink, SA);
											recordWrittenBool = true;
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==1 && cosem==2){
									try{
										//update the existing semester and insert the other
										//semester the section is offered in
										int iGp = parseInt(recgrdprdS);
										if(iGp != 0){
											upHM.put("recnum", recnums[0]);
											upHM.put("grdprd", ""+iGp);
											updateSchedRecInDB(upHM, dlink, SA);
											MasterSchedule.mschedRecord myMast =
												masterSchedules.getSections(
													StringUtil.scrub(rec.getSection()),
													StringUtil.scrub(rec.getCourse())
												);
											Vector offering = new Vector();
											if(myMast.getSemester().equals("Y")){offering.add("1");}
											if(myMast.getSemester2().equals("Y")){offering.add("2");}
											if(myMast.getSemester3().equals("Y")){offering.add("3");}
											if(myMast.getSemester4().equals("Y")){offering.add("4");}
											// This removes the String equal to the request's grade
											// period. If no other semester is flagged, get(0)
											// throws. The catch then skips the insert, but the
											// update above has already been written.
											offering.remove(recgrdprdS);
											String leftOver = (String)offering.get(0);
											insHM.put("grdprd", leftOver);
											insertIntoSchedprd(insHM, dlink, SA);
											recordWrittenBool = true;
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==1 && cosem==1){//one record, one semester course
									try{
										upHM.put("recnum", recnums[0]);
										upHM.put("grdprd", recgrdprdS);
										updateSchedRecInDB(upHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==1 && cosem==4){
									try{
										upHM.put("recnum", recnums[0]);
										// The single existing record is always written as grade
										// period 1, and periods 2 to 4 are then inserted.
										upHM.put("grdprd", "1");
										updateSchedRecInDB(upHM, dlink, SA);
										
										//insert the remaining periods
										insHM.put("grdprd", "2");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "3");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "4");
										insertIntoSchedprd(insHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==0 && cosem==1){//nothing saved yet for a one semester course
									try{
										insHM.put("grdprd", recgrdprdS);
										insertIntoSchedprd(insHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==0 && cosem==2){//nothing saved so insert both
									try{
										int iGp = parseInt(recgrdprdS);
										if(iGp != 0){
											insHM.put("grdprd", ""+iGp);
											insertIntoSchedprd(insHM, dlink, SA);
											//the second one gets the next semester
											insHM.put("grdprd", ""+(iGp+1));
											insertIntoSchedprd(insHM, dlink, SA);
											recordWrittenBool = true;
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len==0 && cosem==4){
									try{
										//nothing saved so insert all four periods
										insHM.put("grdprd", "1");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "2");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "3");
										insertIntoSchedprd(insHM, dlink, SA);
										insHM.put("grdprd", "4");
										insertIntoSchedprd(insHM, dlink, SA);
										recordWrittenBool = true;
									}catch(Exception e){
										e.printStackTrace();
									}
								} else if(len<cosem){
									//update the periods already represented in recnums,
									//insert the rest
									for(int k=1; k<=len; k++){
										try{
											String gp = ""+k;
											upHM.put("recnum", recnums[(k-1)]);
											upHM.put("grdprd", gp);
											updateSchedRecInDB(upHM, dlink, SA);
											recordWrittenBool = true;
										}catch(Exception e){
											e.printStackTrace();
										}
									}
									for(int k=(len+1); k<=cosem; k++){
										try{
											insHM.put("grdprd", ""+k);
											insertIntoSchedprd(insHM, dlink, SA);
											recordWrittenBool = true;
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}
							}
							else if((abanreaS!=null && !abanreaS.equals(""))
								|| (firstholeS != null && !firstholeS.equals("")))
							{
								//no class period, but update with abandon info
								updateSchedRecInDB(upHM, dlink, SA);
								recordWrittenBool = true;
							}
						}
						else if((abanreaS!=null && !abanreaS.equals(""))
							|| (firstholeS != null && !firstholeS.equals("")))
						{//request has not been scheduled but has abandon reason
							//and/or first hole info to update
							updateSchedRecInDB(upHM, dlink, SA);
							recordWrittenBool = true;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			upHM = null;

			String stugradeS = StringUtil.scrub(sched.getStuRecord().getStgrade());
			String stuteamS = StringUtil.scrub(sched.getStuRecord().getStteam());
			// A one-character grade is zero-padded, for example "9" becomes "09". An empty grade
			// stays empty.
			if(!stugradeS.equals("") && stugradeS.length()<2){
				stugradeS = "0"+stugradeS;
			}
			HashMap upunsHM = new HashMap();
			upunsHM.put("year", yearS);
			upunsHM.put("district", districtS);
			upunsHM.put("school", schoolS);

			upunsHM.put("sidno", sidnoS);
			upunsHM.put("whoranS", whoranS);
			upunsHM.put("whenranS", whenranS);
			upunsHM.put("stugradeS", stugradeS);
			upunsHM.put("stuteamS", stuteamS);

			upunsHM.put("curryrgpaS", sched.getSchedGPA());
			upunsHM.put("prevyrgpaS", sched.getSchedLastYearGPA());

			upunsHM.put("ttlabanconflictsI", abandonList_.uniqueCount_);
			upunsHM.put("ttlsstusnoschedI", abandonList_.countWithOutSched);
			upunsHM.put("ttlstusschedI", abandonList_.countWithSched);
			upunsHM.put("ttlrequnotschedI", abandonList_.ttlReqNotScheduled);
			upunsHM.put("mostabanreasS", abandonList_.mostCommonReason);
			upunsHM.put("mostabanS", abandonList_.mostAbandoned);

			// This runs once per student after the request loop, whether or not any request record
			// was written.
			updateUnscheduledWithInfo(upunsHM, dlink, SA, pDebug, sb, originS);
		}
		catch(Exception e)
		{
			// Whatever recordWrittenBool held when the failure happened is still returned below.
			e.printStackTrace();
			if(SA!=null)
			{miscLogFile.logStackTrace(SA.getUserName(),
				"scAutoSchedLogic.writeSchedule",
				e.toString()+".  Problem writing the schedules to the temporary scheduling "
				+"system",
				e.getStackTrace()
			);}
		}
		try
		{
			dataV.addElement(recordWrittenBool);
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(SA!=null)
			{miscLogFile.logStackTrace(SA.getUserName(),
				"scAutoSchedLogic.writeSchedule",
				e.toString()+".  Problem storing the results of writing the schedules.",
				e.getStackTrace()
			);}
		}
		return rPD;
	}

}

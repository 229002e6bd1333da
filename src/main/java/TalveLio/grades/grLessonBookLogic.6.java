package TalveLio.grades;

import TalveLio.jdrive.attachLogic;
import TalveLio.misc.CheckInstrDayPD;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Lesson book save and duplicate logic. It works on assignmentRecord values passed in through a
 * parameter map and returns results as PamsData rows.
 */
public class grLessonBookLogic {
	static SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
	
	static String retmsg = "";
	static gradeScaleUtility scaleUtil = null;
	
	/**
	 * Saves a lesson or assignment from the lesson book. With lessonPerDayB set, one record is
	 * written per day from assigned to taught-to. Missing string parameters fall back to blank.
	 * Any exception in the main body is printed, and the result holds whatever rows were added
	 * before it.
	 */
	public static PamsData saveEdit(Connection con, HashMap param, secAdd sa)
	{
		PamsData returnPD = new PamsData();
		String district="";
		try{
			district = (String)param.get("district");
		}catch(Exception e){
			district="";
		}
		String school="";
		try{
			school = (String)param.get("school");
		}catch(Exception e){
			school = "";
		}
		String year="";
		try{
			year = (String)param.get("year");
		}catch(Exception e){
			year = "";
		}
		String staffID = "";
		try{
			staffID = (String)param.get("staffID");
		}catch(Exception e){
			staffID = "";
		}
		// A missing or non-Boolean value counts as false.
		Boolean lessonsPerDay = false;
		try{
			lessonsPerDay = (Boolean)param.get("lessonPerDayB");
			if (lessonsPerDay == null)
				lessonsPerDay = false;
		}catch(Exception e){
			lessonsPerDay = false;
		}
		Boolean shareattachmentsB = false;
		try{
			shareattachmentsB = (Boolean)param.get("shareattachmentsB");
			if (shareattachmentsB == null)
				shareattachmentsB = false;
		}catch(Exception e){
			shareattachmentsB = false;
		}
		Boolean UseCustomScales = false;
		try{
			UseCustomScales=(Boolean)param.get("UseCustomScales");
		}catch(Exception e){
		
		}
		if(UseCustomScales==null){
			UseCustomScales=false;
		}
		
		try{
			Vector returnAssignments = new Vector();
			assignmentRecord assRec = (assignmentRecord) param.get("assignmentRecord");
			GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null);
			String Osection = StringUtil.scrub(assRec.getSection());
			// An assignment with no section of its own uses getLP_othersec as the section for the
			// lookup, the lock check and the save.
			if (Osection.equals(""))
				Osection = assRec.getLP_othersec();        	
			try{
				assRec.setIslesson(assRec.getDisplay().equals("Y"));
			}catch(Exception e){}
			// For a non-lesson, (LB) is switched to (AB) and (LBS) to (ABS). Other program values
			// are left as they are.
			if (assRec.isIslesson() == false){
				//not a lesson but the type is lesson, so change it
				String program = formatData(param.get("program"), "(WP)");
				if(program.equals("(LB)")){
					param.put("program", "(AB)");
				}else if(program.equals("(LBS)")){
					param.put("program", "(ABS)");
				}
			}
			//publish the assignment's attachments according to the share flag
			HashMap attparam = new HashMap();
			attparam.put("attachuuid", assRec.getAssignuuid());
			attparam.put("mode", "load");
			PamsData attachpd = null;
			// Attachments are loaded only when the record has a non-blank assignuuid.
			if(!StringUtil.scrub(assRec.getAssignuuid()).equals("")){
				attachpd = attachLogic.getData(con, attparam, sa);
			}
			// last() is true only when at least one attachment row exists. The publish call uses
			// the jduuid from the first row and the share flag.
			if(attachpd!=null && attachpd.last()){
				attachpd.first();
				attparam.put("mode", "publish");
				attparam.put("publish", shareattachmentsB);
				String jduuid = StringUtil.scrub((String)attachpd.getObject("jduuid"));
				attparam.put("jduuid", jduuid);
				attachpd = attachLogic.getData(con, attparam, sa);
			}
			// The publish result is not used after this point.
			attachpd = null;
			gradeManager.setSection(Osection);
			// Stored in the class-level field so it can be returned in the last rows of the
			// result.
			scaleUtil = gradeManager.getGradeScaleUtility();
			try{
				scaleUtil.setUseCustomScales(UseCustomScales);
			}catch(Exception e){
				e.printStackTrace();
			}
			param.put("section", Osection);
			String MP;
			// This local yyyy-MM-dd format shadows the class field. Every date string parsed or
			// written below uses this pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date aDate;
			try{
				aDate = sdf.parse(assRec.getDate_taught_to());
			}catch(Exception e) {
				try{
					aDate = sdf.parse(assRec.getDate_assigned());
				}catch(Exception e2){
					aDate = new Date();
				}
			}
			if(aDate==null) aDate = new Date();
			param.put("aDate", aDate);

			MP = gradeManager.getMarkingPeriodByDate(aDate);
			assRec.setMarking_period(MP);
			// The marking period comes from taught-to, then assigned, then today. It must be set
			// before the lock check, and a locked period returns before any record is written.
			PamsData locked = checkMPLock(con,param,sa);
			param.put("term", assRec.getMarking_period());
			if(locked != null){
				return locked;
			}
			try{
				String gradetype = "";

				String sql="select grade_type from assign where section=? and marking_period = ? and district = ? and school = ? and year = ? ";
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, Osection);
				ps.setString(2, assRec.getMarking_period());
				ps.setString(3, district);
				ps.setString(4, school);
				ps.setString(5, year);
				ResultSet rs = ps.executeQuery();
				// Only the first matching row's grade type is copied onto the record. If the query
				// fails, the error is logged and the save goes on without it.
				if(rs.first()){
					gradetype = rs.getString("grade_type");
					assRec.setGrade_type(gradetype);
				}	
			}catch(Exception e){
				miscLogFile.log(sa.getUserName(),"<LessonBook>","Error: saveEdit() - Problem getting the grade type for existing lesson:" + e.getMessage() + " " + e.getCause());
				miscLogFile.logStackTrace(sa.getUserName(),"<trLessonBook>","Error: saveEdit() - Problem getting the grade type for existing lesson:",e.getStackTrace());
			}

			grAssignmentManager gam = new grAssignmentManager();
			String mode = "";
			String recnum = "";
			String print = "";
			HashMap sectionSave = new HashMap();
			boolean getAllAssignments = false;
			try{
				getAllAssignments = (Boolean) param.get("getAllAssignments");
			}catch(Exception e){}		        
			try{
				print = (String)param.get("print");
			}catch(Exception e){}   		
			try{
				mode = (String)param.get("mode");
			}catch(Exception e){}
			try{
				sectionSave = (HashMap)param.get("sectionSave");
			}catch(Exception e){
			}

			// A print value of "save" inserts. Mode "multiUpdate" updates one record per section
			// in sectionSave. Anything else updates the single record.
			if(print.equals("save")){
				String copyLesson0 = checkName(con,param,sa,assRec.getName(),Osection);
				assRec.setName(copyLesson0);

				if(lessonsPerDay){
					HashMap dtparam = new HashMap();
					dtparam.put("year", year);
					dtparam.put("dist", district);
					dtparam.put("school", school);
					dtparam.put("isAssign", true);
					PamsData tmpPD = null;		

					Date begin = sdf.parse(assRec.getDate_assigned());
					Calendar beginCal = Calendar.getInstance();
					beginCal.setTime(begin);

					Date end = sdf.parse(assRec.getDate_taught_to());
					Calendar endCal = Calendar.getInstance();
					endCal.setTime(end);

					long daysBetween = 0;
					// Counts whole days from assigned to taught-to. Assigned on day D and taught
					// to D+2 gives 2, so the loop below makes 3 passes. An end date on or before
					// the start gives 0, so there is exactly one pass, for the start date.
					while (beginCal.before(endCal)) {
						beginCal.add(Calendar.DAY_OF_MONTH, 1);
						daysBetween++;
			        }

					// Reset to the start date, because the counting loop above moved it to the end
					// date.
					beginCal = Calendar.getInstance();
					beginCal.setTime(begin);
					for(int i=0; i < (daysBetween+1); i++){
						assRec.setDate_assigned( sdf.format(beginCal.getTime()));
						assRec.setDate_taught_to( sdf.format(beginCal.getTime()));
						assRec.setDate_due( sdf.format(beginCal.getTime()));
						param.put("assignmentRecord",assRec);

						dtparam.put("assigned", sdf.parse(assRec.getDate_assigned()));
						dtparam.put("taughtTo", sdf.parse(assRec.getDate_taught_to()));
						dtparam.put("testDate", sdf.parse(assRec.getDate_assigned()));
						tmpPD = CheckInstrDayPD.checkInstrDay(con,dtparam,sa);
						// Inserts only when the first element of row 0 is true. An empty row skips
						// the day without inserting.
						Vector dates = tmpPD.getRow(0);
						if(dates.size() > 0){
							boolean isInstrDay = (Boolean)dates.elementAt(0);
							if (isInstrDay)
								grAssignmentManager.insertAssignment(con, param, sa);
						}

						//add a number if there are more than 1 assignment per day
						beginCal.add(Calendar.DAY_OF_MONTH, 1);//increment the day
						String startName = assRec.getName();//get the name
						// Builds the next day's name from the number after the last hyphen.
						// "Lesson" becomes "Lesson - 1", and "Lesson - 1" becomes "Lesson - 2".
						// "Pre-test" has a non-numeric tail, so it becomes "Pre-test - 1".
						int dash = startName.indexOf("-");//find the last dash that denotes the number portion of the name
						int lastDash = -1;
						int num = 0;
						while (dash != -1) {
							lastDash = dash;
							dash = startName.indexOf("-", dash + 1);
						}

						String startName2 = "";
						if (lastDash == -1)//the hyphen is not present
							num = 0;
						else				//set the num portion of the name
							startName2 = startName.substring(lastDash + 1).trim();
						try {
			        		num = Integer.parseInt(startName2);
			        		num = num + 1;
			        		assRec.setName(startName.substring(0,lastDash) + "- " + num);
						} catch (Exception e) {
							assRec.setName(startName + " - 1");
						}
					}
				}
				else{
					param.put("assignmentRecord",assRec);
				gam.insertAssignment(con, param, sa);
			}
			}else if(mode.equals("multiUpdate")){
				Iterator it = sectionSave.keySet().iterator();
				while(it.hasNext())
				{
					String section = (String)it.next();
					// Each value is a Vector laid out as [start, end, recnum, due]. A blank due
					// falls back to start.
					Vector currVec = (Vector)sectionSave.get(section);
					String recnumT = (String)currVec.elementAt(2);
					String start = (String)currVec.elementAt(0);
					String end = (String)currVec.elementAt(1);
					String due = (String)currVec.elementAt(3);
					if(due.equals(""))
						due = start;

					assRec.setSection(section);
					assRec.setRecnum(recnumT);
					assRec.setDate_assigned(start);
					assRec.setDate_taught_to(end);
					assRec.setDate_due(due);

					//handle an insert and save if lessonPerDay is selected
					if(lessonsPerDay){
						HashMap dtparam = new HashMap();
						dtparam.put("year", year);
						dtparam.put("dist", district);
						dtparam.put("school", school);
						dtparam.put("isAssign", true);
						PamsData tmpPD = null;		

						String saverecnum = assRec.getRecnum();
						String savedateassigned = assRec.getDate_assigned();

						Date begin = sdf.parse(assRec.getDate_assigned());
						Calendar beginCal = Calendar.getInstance();
						beginCal.setTime(begin);

						Date endD = sdf.parse(assRec.getDate_taught_to());
						Calendar endCal = Calendar.getInstance();
						endCal.setTime(endD);

						long daysBetween = 0;
						while (beginCal.before(endCal)) {
							beginCal.add(Calendar.DAY_OF_MONTH, 1);
							daysBetween++;
				        }
						beginCal = Calendar.getInstance();
						beginCal.setTime(begin);
						for(int i=0; i < (daysBetween+1); i++){
							assRec.setDate_assigned( sdf.format(beginCal.getTime()));
							assRec.setDate_taught_to( sdf.format(beginCal.getTime()));
							assRec.setDate_due( sdf.format(beginCal.getTime()));

							// The day matching the original assigned date updates the existing
							// record under its saved recnum. Every other day is inserted as a new
							// record with a blank recnum and a name passed through checkName.
							if(!savedateassigned.equals(assRec.getDate_assigned())){
								String copyLesson0 = checkName(con,param,sa,assRec.getName(),Osection);
								assRec.setName(copyLesson0);
								assRec.setRecnum("");
								param.put("assignmentRecord",assRec);

								dtparam.put("assigned", sdf.parse(assRec.getDate_assigned()));
								dtparam.put("taughtTo", sdf.parse(assRec.getDate_taught_to()));
								dtparam.put("testDate", sdf.parse(assRec.getDate_assigned()));
								tmpPD = CheckInstrDayPD.checkInstrDay(con,dtparam,sa);
								Vector dates = tmpPD.getRow(0);
								if(dates.size() > 0){
									boolean isInstrDay = (Boolean)dates.elementAt(0);
									if (isInstrDay)
										grAssignmentManager.insertAssignment(con, param, sa);
								}
							}else{
								assRec.setRecnum(saverecnum);
								returnAssignments.add(assRec);
								param.put("assignmentRecord",assRec);
								grAssignmentManager.updateAssignment(con, param, sa);		 
							}

							//add a number if there are more than 1 assignment per day
							beginCal.add(Calendar.DAY_OF_MONTH, 1);//increment the day
							String startName = assRec.getName();//get the name
							int dash = startName.indexOf("-");//find the last dash that denotes the number portion of the name
							int lastDash = -1;
							int num = 0;
							while (dash != -1) {
								lastDash = dash;
								dash = startName.indexOf("-", dash + 1);
							}

							String startName2 = "";
							if (lastDash == -1)//the hyphen is not present
								num = 0;
							else				//set the num portion of the name
								startName2 = startName.substring(lastDash + 1).trim();
							try {
				        		num = Integer.parseInt(startName2);
				        		num = num + 1;
				        		assRec.setName(startName.substring(0,lastDash) + "- " + num);
							} catch (Exception e) {
								assRec.setName(startName + " - 1");
							}					
						}
					}else{
						returnAssignments.add(assRec);
					grAssignmentManager.updateAssignment(con, param, sa);		 
				}
				}
			}else{

				//handle an insert and save if lessonPerDay is selected
				if(lessonsPerDay){
					HashMap dtparam = new HashMap();
					dtparam.put("year", year);
					dtparam.put("dist", district);
					dtparam.put("school", school);
					dtparam.put("isAssign", true);
					PamsData tmpPD = null;		

					String saverecnum = assRec.getRecnum();
					String savedateassigned = assRec.getDate_assigned();

					Date begin = sdf.parse(assRec.getDate_assigned());
					Calendar beginCal = Calendar.getInstance();
					beginCal.setTime(begin);

					Date endD = sdf.parse(assRec.getDate_taught_to());
					Calendar endCal = Calendar.getInstance();
					endCal.setTime(endD);

					long daysBetween = 0;
					while (beginCal.before(endCal)) {
						beginCal.add(Calendar.DAY_OF_MONTH, 1);
						daysBetween++;
			        }
					beginCal = Calendar.getInstance();
					beginCal.setTime(begin);
					for(int i=0; i < (daysBetween+1); i++){
						assRec.setDate_assigned( sdf.format(beginCal.getTime()));
						assRec.setDate_taught_to( sdf.format(beginCal.getTime()));
						assRec.setDate_due( sdf.format(beginCal.getTime()));

						// Same rule as the multi-section branch: the original day updates, later
						// days insert.
						if(!savedateassigned.equals(assRec.getDate_assigned())){
							String copyLesson0 = checkName(con,param,sa,assRec.getName(),Osection);
							assRec.setName(copyLesson0);
							assRec.setRecnum("");
							param.put("assignmentRecord",assRec);

							dtparam.put("assigned", sdf.parse(assRec.getDate_assigned()));
							dtparam.put("taughtTo", sdf.parse(assRec.getDate_taught_to()));
							dtparam.put("testDate", sdf.parse(assRec.getDate_assigned()));
							tmpPD = CheckInstrDayPD.checkInstrDay(con,dtparam,sa);
							Vector dates = tmpPD.getRow(0);
							if(dates.size() > 0){
								boolean isInstrDay = (Boolean)dates.elementAt(0);
								if (isInstrDay)
									gam.insertAssignment(con, param, sa);
							}
						}else{
							assRec.setRecnum(saverecnum);
							param.put("assignmentRecord",assRec);
							gam.updateAssignment(con, param, sa); 
						}

						//add a number if there are more than 1 assignment per day
						beginCal.add(Calendar.DAY_OF_MONTH, 1);//increment the day
						String startName = assRec.getName();//get the name
						int dash = startName.indexOf("-");//find the last dash that denotes the number portion of the name
						int lastDash = -1;
						int num = 0;
						while (dash != -1) {
							lastDash = dash;
							dash = startName.indexOf("-", dash + 1);
						}

						String startName2 = "";
						if (lastDash == -1)//the hyphen is not present
							num = 0;
						else				//set the num portion of the name
							startName2 = startName.substring(lastDash + 1).trim();
						try {
			        		num = Integer.parseInt(startName2);
			        		num = num + 1;
			        		assRec.setName(startName.substring(0,lastDash) + "- " + num);
						} catch (Exception e) {
							assRec.setName(startName + " - 1");
						}					
					}
				}else{
					gam.updateAssignment(con, param, sa); 
				}
			} 
			try{
				// Runs after every save path. A failure is only printed and does not stop building
				// the result.
				setIsLesson(con,param,sa);
			}catch(Exception e){e.printStackTrace();}
			try{
				PCLDataLink dLink = new PCLDataLink(con);
				// Looks the record up by section, name and marking period, and takes the first
				// match as recnum. The name used is whatever the record holds after the loops
				// above.
				String sql = "select recnum from assign where section=? and name = ? and marking_period = ?";
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, assRec.getSection());
				ps.setString(2, assRec.getName());
				ps.setString(3, assRec.getMarking_period());
				ResultSet rs = ps.executeQuery();
				if(rs.first()){
					recnum = rs.getString("recnum");
				}
				// Row order is what callers read: recnum, updated records, assignment events,
				// school info, school events, school list, employees, message, scale utility,
				// section post types. Adding or reordering rows shifts every later index.
				Vector tempVec = new Vector();
				tempVec.addElement(recnum);
				returnPD.addRow(tempVec);
				returnPD.addRow(returnAssignments);
				Vector assignEvents = new Vector();
				assignEvents.add(getAssignEvents(con,district,year,school,staffID,sa));
				returnPD.addRow(assignEvents);
				SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
				Vector schoolInfo = new Vector();
				schoolInfo.add(getSchoolInfo(con,district,year,school,sc));
				returnPD.addRow(schoolInfo);
				PamsData schoolR = getSchoolEvents(con,param,sc);
				schoolR.first();
				Vector schoolE = new Vector();
				schoolE.add((PamsData)schoolR.getObject("school"));
				returnPD.addRow(schoolE);
				schoolE = new Vector();
				schoolE.add((PamsData)schoolR.getObject("school-list"));
				returnPD.addRow(schoolE);

				Vector teacherL = new Vector();
				teacherL.add(getEmployees(dLink, sa, year, district, school));
				returnPD.addRow(teacherL);

				Vector retmsgV = new Vector();
				retmsgV.add(retmsg);
				returnPD.addRow(retmsgV);

				Vector data = new Vector();
				data.addElement(scaleUtil);
				returnPD.addRow(data);

	        	// A missing or wrongly typed assignevents value leaves an empty PamsData, so the
	        	// map below stays empty.
	        	PamsData PDassignEvents = new PamsData();		//get the Pams data object that contains the assignment records for this section
	        	try{
	        		PDassignEvents = (PamsData)param.get("assignevents");
	        	}catch(Exception e){PDassignEvents = new PamsData();}
	        	HashMap sectionPostType = new HashMap();
	        	try{
	        		PDassignEvents.beforeFirst();
	        		boolean use = false;
					while(PDassignEvents.next())
					{
						assignmentRecord assignRec = (assignmentRecord) PDassignEvents.getObject("assign_rec");
						String AEsection = assignRec.getSection();
						String AEmarkingPeriod = assignRec.getMarking_period();
						String AEposttype = assignRec.getGrade_type();
						// Keyed as section-period, so section S and period P give "S-P". A later
						// record for the same pair overwrites an earlier one.
						sectionPostType.put(AEsection+"-"+AEmarkingPeriod,AEposttype);
					}
	        	}catch(Exception e){
	        		miscLogFile.log(sa.getUserName(),"<grLessonBookLogic>","saveEdit - Error getting assignment record: " + e.getMessage());
	        	}

	        	Vector sectionData = new Vector();
	       		sectionData.addElement(sectionPostType);
	       		returnPD.addRow(sectionData);				

			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(),"<grLessonBookLogic>","Error: saveEdit()",e.getStackTrace());}
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnPD;
	}
	/**
	 * Duplicates the record in param through grAssignmentManager and returns its message.
	 */
	public static PamsData duplicateAssignment(Connection con, HashMap param, secAdd sa)
	{
		grAssignmentManager gam = new grAssignmentManager();
		assignmentRecord assRec = (assignmentRecord)param.get("assignmentRecord");
		boolean locked;
		try{
			// Only the exact text "locked" counts as locked. A missing value is treated as
			// unlocked.
			locked = param.get("originalIsLocked").toString().equals("locked");
		}catch(Exception e ){
			locked = false;
		}
		// Marks the duplicate as coming from the lessonbook for the manager call.
		param.put("lbdupcheck", "lessonbook");		//flag the duplicate as coming from the lessonbook
		// The last argument is the inverse of the original's lock state.
		String message = gam.duplicateAssignment(con, param, sa, !locked);
		Vector returnVec = new Vector();
		PamsData returnPD = new PamsData();
		// The caller gets the manager's message as the single value in row 0.
		returnVec.add(message);
		try{
			returnPD.addRow(returnVec);
		}catch(Exception e){}
		return returnPD;
	}
}

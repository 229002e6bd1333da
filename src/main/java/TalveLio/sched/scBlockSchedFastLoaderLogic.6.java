package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Schedules a set of students into every section of one block, using the master schedule for the
 * school, year and district.
 */
public class scBlockSchedFastLoaderLogic {
	/**
	 * Needs "permissions" equal to "RW" and a year, district, school, block number and block grade
	 * in inHM. The result rows are the scheduled student ids, the block sections missing from the
	 * master schedule, a message code and the permission value. Every early exit returns two empty
	 * vectors plus a message code in that shape.
	 */
	public PamsData scheduleStusToBlock(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception {

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		Vector secterrsV = new Vector(1,1); // sections of the block not found in the master schedule
		Vector stusScheduledV = new Vector(1,1);

		String country = "";
		if (inHM.containsKey("country")) {
			country = StringUtil.scrub((String)inHM.get("country"));
		}

		String permS = "NA";
		if (inHM.containsKey("permissions")) {
			permS = StringUtil.scrub(((Object)inHM.get("permissions")).toString());	
		}
		// An absent permission stays "NA" and is refused here, before any input is read or any
		// database access.
		if (!permS.equals("RW")) {
			headV.addElement("");
			headV.addElement("");
			headV.addElement("permerr");
			headV.addElement("newperm");
			dataV.addElement(new Vector(1,1));
			dataV.addElement(new Vector(1,1));
			dataV.addElement("m001517");
			dataV.addElement(permS);
			return new PamsData(headV,dataV);
		}

		headV.addElement("stusscheduled");
		headV.addElement("sectionnumbererrors");
		headV.addElement("errmsg");

		HashMap stuinfoHM = new HashMap();
		if (inHM.containsKey("stuInfoHM")) {
			stuinfoHM = (HashMap)inHM.get("stuInfoHM");
		}
		if (stuinfoHM == null) {
			stuinfoHM = new HashMap();
		}

		boolean setAsManSchedBool = false;
		if (inHM.containsKey("setAsManSchedBool")) {
			setAsManSchedBool = Boolean.parseBoolean(StringUtil.scrub((((Object)inHM.get("setAsManSchedBool")).toString())));
		}

		String syearS = "";
		String sdistS = "";
		String sschS = "";
		String sblknoS = "";
		String sgdS = "";
		String shteaS = "";
		String shteaidS = "";
		String lognameS = "";
		String startdateS = "";
		String sblkcounsS = "";
		String sblkadvisorS = "";
		String schedactionS = "";

		try {

			if (inHM.containsKey("action")) {
				schedactionS = StringUtil.scrub(((Object)inHM.get("action")).toString());
			}
			if (inHM.containsKey("year")) {
				syearS = StringUtil.scrub((((Object)inHM.get("year")).toString()));
			}
			if (inHM.containsKey("district")) {
				sdistS = StringUtil.scrub((((Object)inHM.get("district")).toString()));
			}
			if (inHM.containsKey("school")) {
				sschS = StringUtil.scrub((((Object)inHM.get("school")).toString()));
			}
			if (sschS.equals("") || sdistS.equals("") || syearS.equals("")) {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001527");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);
			}
			if (inHM.containsKey("logname")) {
				lognameS = StringUtil.scrub((((Object)inHM.get("logname")).toString()));
			}

			if (inHM.containsKey("blno")) {
				sblknoS = StringUtil.scrub((((Object)inHM.get("blno")).toString()));
			}

			if (inHM.containsKey("blgrade")) {
				sgdS = StringUtil.scrub((((Object)inHM.get("blgrade")).toString()));
			}

			if (inHM.containsKey("hroomtea")) {
				shteaS = StringUtil.scrub((((Object)inHM.get("hroomtea")).toString()));
			}

			if (inHM.containsKey("hroomteaid")) {
				shteaidS = StringUtil.scrub((((Object)inHM.get("hroomteaid")).toString()));
			}

			if (inHM.containsKey("blkcounselor")) {
				sblkcounsS = StringUtil.scrub((((Object)inHM.get("blkcounselor")).toString()));
			}

			if (inHM.containsKey("blkadvisor")) {
				sblkadvisorS = StringUtil.scrub((((Object)inHM.get("blkadvisor")).toString()));
			}

			if (inHM.containsKey("schedstartdate")) {
				startdateS = StringUtil.scrub((((Object)inHM.get("schedstartdate")).toString()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		scSchedprdRecordUtility srecUtil = new scSchedprdRecordUtility();
		scSchedMaintUtility sutil = new scSchedMaintUtility();

		HashMap dHM =  new HashMap();
		dHM.put("year",syearS);
		dHM.put("district",sdistS);
		dHM.put("school",sschS);
		PamsData dayPD = sutil.isAfterFirstSchoolDay(dHM,dlink);
		// Stays true when the lookup returns no rows; only a first row other than "true" makes it
		// false.
		boolean isafterfirstdayBool = true;
		Vector afsV = dayPD.get_ROWS();
		dayPD = null;
		if (afsV == null) afsV = new Vector(1,1);
		if (afsV.size() > 0) {
			String isafterS = ((Object)afsV.elementAt(0)).toString();
			afsV = null;
			if (isafterS == null) isafterS = "";
			isafterS = isafterS.trim();
			if (!isafterS.equals("true")) {
				isafterfirstdayBool = false;
			}
		}		


		try {

			// the block number is put into SQL text below, so only plain digits are accepted
			if (sblknoS.equals("") || sblknoS.equals("0") || !sblknoS.matches("\\d+")) {

				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001528");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);

			}
			if (sgdS == null) sgdS = "";
			sgdS = sgdS.trim();
			if (sgdS.equals("")) {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001529");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);				
			}
			if (shteaS == null) shteaS = "";
			shteaS = shteaS.trim();
			if (shteaidS == null) shteaidS = "";
			shteaidS = shteaidS.trim();
			if (sdistS == null) sdistS = "";
			sdistS = sdistS.trim();
			if (sdistS.equals("")) {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001530");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);				
			}

			if (sschS == null) sschS = "";
			sschS = sschS.trim();
			if (sschS.equals("")) {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001531");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);				
			}

			// The master schedule rows are read with first() before the loop, so the result set
			// must be scrollable; no rows ends the run with an error.
			ResultSet resoRS = getresorecs(dlink,syearS,sdistS,sschS);
			if (resoRS != null && resoRS.first()) {}
			else {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001518" + syearS + "m001519" + sdistS + "m001520" + sschS + "m001521");
				dataV.addElement(permS);
				return new PamsData(headV,dataV);
			}

			HashMap resoHM = new HashMap();

			try {

				scMastSchedUtility smutil = new scMastSchedUtility();
				scMastSchedUtility scu = new scMastSchedUtility();
				// do/while because first() already sits on row one. Rows with a blank section are
				// skipped, and a later row with the same section replaces an earlier one.
				do {
					String tsectionS = StringUtil.scrub(resoRS.getString("resection"));
					if (!tsectionS.equals("")) {
						try {
							HashMap oHM = new HashMap();
							oHM.put("resultSet", resoRS);
							oHM.put("coursesHM", null);							
							PamsData tPD = scu.loadSingleRecord(dlink,oHM);
							oHM = null;
							resoHM.put(tsectionS,(scMastSchedRecord)tPD.get_ROWS().elementAt(0));
							tPD = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} while (resoRS.next());
				scu = null;
				smutil = null;
			} catch (Exception bmap) {
				bmap.printStackTrace();
			}

			ResultSet blkdetRS = null;
			PreparedStatement blkdetPS = null;

			try {

				String blkdetqS = "select * from blocks where blyear=? and bldistrict=? and blschool=? "
						+ " and blno=" + sblknoS;

				blkdetPS = dlink.prepareStatement(blkdetqS,false);

				blkdetPS.setString(1, syearS);
				blkdetPS.setString(2, sdistS);
				blkdetPS.setString(3, sschS);

				blkdetRS = blkdetPS.executeQuery();

			} catch (Exception getblkdet) {
				getblkdet.printStackTrace();
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001532" + getblkdet.toString());
				dataV.addElement(permS);
				return new PamsData(headV,dataV);	
			}

			try {
				// A block number with no rows in blocks is reported as an error rather than
				// scheduling nobody.
				if (blkdetRS != null && blkdetRS.first()) {}	
				else {
					dataV = new Vector(1,1);
					dataV.addElement(new Vector(1,1));
					dataV.addElement(new Vector(1,1));
					dataV.addElement("m001533" + sblknoS + "m001534");
					dataV.addElement(permS);
					return new PamsData(headV,dataV);	
				}
			} catch (Exception checkblkdet) {
				checkblkdet.printStackTrace();
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001535" + checkblkdet.toString());
				dataV.addElement(permS);
				return new PamsData(headV,dataV);	
			}


			String blksectlistS = buildBlockSectList(blkdetRS);
			if (!blksectlistS.equals("")) {
				// Backticks from the section list become single quotes. A list with no quotes at
				// all is passed through formatCSV instead.
				blksectlistS = blksectlistS.replaceAll("`", "'");
				if (!blksectlistS.contains("'")) {
					blksectlistS = StringUtil.formatCSV(blksectlistS, false);
				}
			}

			miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());

			ResultSet coursesRS = null;
			try {
				scCourseUtility rcu = new scCourseUtility();
				// A failure here leaves coursesRS null, and getstdstatecodes then gets null for
				// every section.
				coursesRS = rcu.getCoursesWithGdRange(sdistS,sschS,-2,999,true,dlink,"cogdfrom,cocorlocal,cocomm,cocorcode,costd,codistrict","");	
			} catch (Exception rcourse) {
				rcourse.printStackTrace();
			}


			// we have it all, start scheduling students

			String lastsidnoS = "";
			// HashMap order is unspecified, so students are not scheduled in any fixed order.
			Iterator stuIT = stuinfoHM.keySet().iterator();
			while (stuIT.hasNext()) {

				String csidnoS = StringUtil.scrub(stuIT.next().toString());
				// Each entry must hold at least six elements; a missing entry becomes an empty
				// vector, and elementAt(2) then throws to the outer catch, which ends the whole
				// run.
				Vector stuInfoV = (Vector)stuinfoHM.get(csidnoS);
				if (stuInfoV == null) stuInfoV = new Vector(1,1);
				String cgenderS = StringUtil.scrub(stuInfoV.elementAt(2).toString());
				String lnameS = StringUtil.scrub(stuInfoV.elementAt(3).toString());
				String fnameS = StringUtil.scrub(stuInfoV.elementAt(4).toString());
				String midnameS = StringUtil.scrub(stuInfoV.elementAt(5).toString());

				if (!csidnoS.equals("")) {

					HashMap rHM = new HashMap();
					rHM.put("resoHM",resoHM);
					rHM.put("year",syearS);
					rHM.put("district",sdistS);
					rHM.put("school",sschS);
					rHM.put("sidno",csidnoS);
					rHM.put("logname",lognameS);
					rHM.put("section","");
					rHM.put("isafterfirstdayBool",isafterfirstdayBool);
					rHM.put("startdate","");
					rHM.put("reschedAction", schedactionS);
					rHM.put("blockno",sblknoS);
					rHM.put("blocksectlist",blksectlistS);

					// Runs for every student before any of the block's sections are inserted for
					// that student.
					resetStudentBlockSchedule(rHM,dlink,SA);
					String resogdS = "";
					String redowS = "";
					String resoidS = "";
					String resocourseS = "";
					String blksectS = "";
					String blkcpS = "";
					String blkroomS = "";
					String blkcorS = "";
					String blkteaS = "";
					String blkgpS = "";

					try {

						// The block rows are rewound for each student, so every student walks
						// every block row.
						if (blkdetRS != null && blkdetRS.first()) {

							do {

								blksectS = StringUtil.scrub(blkdetRS.getString("blresec"));

								if (!blksectS.equals("")) {

									blkcpS = StringUtil.scrub(blkdetRS.getString("blcorpd"));
									blkroomS = StringUtil.scrub(blkdetRS.getString("blroom"));
									blkcorS = StringUtil.scrub(blkdetRS.getString("blcor"));
									blkteaS = StringUtil.scrub(blkdetRS.getString("bltea"));
									blkgpS = StringUtil.scrub(blkdetRS.getString("blcorgp"));
									// Cleared per block row so a section missing from the master
									// schedule never inherits the previous row's grade, teacher or
									// course.
									resogdS = "";
									redowS = "";
									resoidS = "";
									resocourseS = "";

									boolean msrecfoundB = false;
									scMastSchedRecord mrec = null;

									try {
										// Sections are reported as missing only when resoHM holds
										// at least one entry.
										if (resoHM != null && resoHM.size() > 0) {
											try {
												if (resoHM.containsKey(blksectS)) {
													msrecfoundB =  true;
													mrec = (scMastSchedRecord)resoHM.get(blksectS);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (msrecfoundB && mrec != null) {

												try {
													resogdS = StringUtil.scrub(mrec.getGrade());
													resoidS = StringUtil.scrub(mrec.getStaffnum());
													resocourseS = StringUtil.scrub(mrec.getCourse());
													String mS = StringUtil.scrub(mrec.getMonday());
													String tS = StringUtil.scrub(mrec.getTuesday());
													String wS = StringUtil.scrub(mrec.getWensday());
													String thS = StringUtil.scrub(mrec.getThursday());
													String fS = StringUtil.scrub(mrec.getFriday());
													String sS = StringUtil.scrub(mrec.getSaturday());
													// Day letters in week order, with R for Thursday and
													// S for Saturday; Monday, Wednesday and Friday set
													// to Y give "MWF".
													if (mS.equals("Y")) redowS = "M";
													if (tS.equals("Y")) redowS += "T";
													if (wS.equals("Y")) redowS += "W";
													if (thS.equals("Y")) redowS += "R";
													if (fS.equals("Y")) redowS += "F";
													if (sS.equals("Y")) redowS += "S";

												} catch (Exception greso) {
													greso.printStackTrace();
												}

												mrec = null;

											} else {
												// the section did not load from the master schedule

												try {
													// Each student revisits the same sections, so a
													// section is listed only once.
													if (!secterrsV.contains(blksectS)) secterrsV.addElement(blksectS);
												} catch (Exception inssecerr) {
													inssecerr.printStackTrace();
												}
											}
										} 
									} catch (Exception checkreso) {
										checkreso.printStackTrace();
										resogdS = "";
									}

									// A section whose master record has a blank grade is never
									// scheduled.
									if (!resogdS.equals("")) {


										String stcodeS = "";
										String ststdS = "";

										Vector crsV = getstdstatecodes(resocourseS,resogdS,sdistS,coursesRS);
										if (crsV != null && crsV.size() > 0) {
											try {
												stcodeS = StringUtil.scrub(crsV.elementAt(0).toString());
												ststdS = StringUtil.scrub(crsV.elementAt(1).toString());
											} catch (Exception e) {
												e.printStackTrace();
											}
										} 

										crsV = null;

										// check to see if student should be in course		
										boolean oktoschedBool = true;
										// A course standard of M or F, in either case, limits the
										// course to students whose gender code matches; any other
										// value lets everyone in.
										if (ststdS.toUpperCase().equals("M") || ststdS.toUpperCase().equals("F")) {
											if (!cgenderS.toUpperCase().equals(ststdS.toUpperCase())) oktoschedBool = false;
										}


										if (oktoschedBool) {						

											PreparedStatement inschedPS = null;
											try {

												boolean inschedBool = false;

												try {
													// A failed check is printed and treated as not
													// already scheduled.
													inschedBool = srecUtil.checkexisting(false,"","",
													"",true,true,false,
													dlink,syearS,sdistS,
													sschS,csidnoS,blkcorS,resogdS,false);								
												} catch (Exception checkexist1) {
													checkexist1.printStackTrace();
												}
												
												HashMap iHM = new HashMap();
												iHM.put("inschedBool", inschedBool);
												iHM.put("setAsManSchedBool",setAsManSchedBool);
												iHM.put("sblknoS", sblknoS);
												iHM.put("blkgpS", blkgpS);
												iHM.put("blkcpS", blkcpS);
												iHM.put("blkroomS", blkroomS);
												iHM.put("blksectS", blksectS);
												iHM.put("blkcorS", blkcorS);
												iHM.put("blkteaS", blkteaS);
												iHM.put("resogdS", resogdS);
												iHM.put("redowS", redowS);
												iHM.put("syearS", syearS);
												iHM.put("sschS", sschS);
												iHM.put("sdistS", sdistS);
												iHM.put("csidnoS", csidnoS);
												iHM.put("lnameS", lnameS);
												iHM.put("fnameS", fnameS);
												iHM.put("midnameS", midnameS);
												iHM.put("resoidS", resoidS);
												iHM.put("stcodeS", stcodeS);
												iHM.put("logname", lognameS);
												iHM.put("startdate",startdateS);
												insertScheduleRecord(dlink,iHM);

												// The student record is updated once per student, on
												// the first section inserted for that student, not
												// once per section.
												if (!csidnoS.equals(lastsidnoS)) {

													if (!stusScheduledV.contains(csidnoS)) stusScheduledV.addElement(csidnoS);

													lastsidnoS = csidnoS;

													// put block # in stfloat8, set homeroom teacher, counselor and advisor
													try {



														// stfloat8 gets 14 followed by the block number as
														// its fraction, so block 27 gives 14.27.
														String insschedS = "update stu0001 set stfloat8 = 14." + sblknoS
																+ ", sthomeroom = ?, "
																+ "sthomeroomsid=? ";

														// Counselor and advisor are set only when given.
														// Their placeholders shift the later indexes: with
														// both, year is parameter 5 and sidno 8; with
														// neither, year is 3 and sidno 6.
														if (!sblkcounsS.equals("")) insschedS += ", stcounselor=? ";
														if (!sblkadvisorS.equals("")) insschedS += ", stadvisor=? ";

														// Students with a leave date today or earlier are
														// left unchanged.
														insschedS += "where styear = ? and stdistrict = ? and stschool = ? "
																+ "and stsidno = ? and (stldate is null or stldate > current_date) ";


														shteaS = mutil.trimData(shteaS, 25);
														shteaidS = mutil.trimData(shteaidS, 9);


														inschedPS = dlink.prepareStatement(insschedS,false);
														inschedPS.setString(1, shteaS);
														inschedPS.setString(2, shteaidS);
														int ndxI = 3;
														if (!sblkcounsS.equals("")) {
															inschedPS.setString(ndxI, sblkcounsS);
															ndxI++;
														}
														if (!sblkadvisorS.equals("")) {
															inschedPS.setString(ndxI, sblkadvisorS);
															ndxI++;
														}
														inschedPS.setString(ndxI, syearS);
														ndxI++;
														inschedPS.setString(ndxI, sdistS);
														ndxI++;
														inschedPS.setString(ndxI, sschS);
														ndxI++;
														inschedPS.setString(ndxI, csidnoS);
														ndxI++;
														inschedPS.executeUpdate();

													} catch (Exception e) {
														e.printStackTrace();
													}

												}


												// Section counts are raised by 1 only when both the
												// section and its course group are non-blank.
												if (!blksectS.equals("") && !blkgpS.equals("")) {

													// update section counts
													String remoteschS = sschS;
													String remotedistS = sdistS;
													int recnumI = -1;
													try {
														
														// With no master record, the count update uses the
														// local school and district and record number -1.
														if (resoHM != null && resoHM.size() > 0 && resoHM.containsKey(blksectS)) {
															scMastSchedRecord tmrec = (scMastSchedRecord)resoHM.get(blksectS);
															remoteschS = StringUtil.scrub(tmrec.getVocSchool());
															remotedistS = StringUtil.scrub(tmrec.getVocDistrict());
															recnumI = tmrec.getRecnum();
															tmrec = null;
														}
														
													} catch (Exception getrem) {
														getrem.printStackTrace();
													}												
													
													try {														
														PamsData uPD = updateresocnts(blksectS,blkgpS,1,sdistS,sschS,remoteschS,remotedistS,syearS,dlink,sutil,recnumI);														

														try {
															if (uPD != null && uPD.getRowCount() > 0) {
																// The first row holds "true" when the update failed
																// and the second holds the message. The message
																// replaces dataV, but scheduling continues.
																String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
																String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
																uPD = null;
																if (haserrS.equals("true") && !errmsgS.equals("")) {
																	dataV = new Vector(1,1);
																	dataV.addElement(new Vector(1,1));
																	dataV.addElement(new Vector(1,1));
																	dataV.addElement(errmsgS);
																	dataV.addElement(permS);
																}
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
														uPD = null;

													} catch (Exception upcnt) {
														upcnt.printStackTrace();
													}										
												}

											} catch (Exception e) {
												e.printStackTrace();
												try {
													dataV = new Vector(1,1);
													dataV.addElement(new Vector(1,1));
													dataV.addElement(new Vector(1,1));
													dataV.addElement("m001536" + e.toString());
													dataV.addElement(permS);
													return new PamsData(headV,dataV);
												} catch (Exception e2) {
													e2.printStackTrace();
												}
											}
										} // end if ok to sched (ie, gender code ok)
									} // end if reso of block was found in master schedule
								} // if sectionno on block record defined
							} while (blkdetRS.next());
						} // if we can find the block records
					} catch (Exception e) {
						e.printStackTrace();
						try {
							dataV = new Vector(1,1);
							dataV.addElement(new Vector(1,1));
							dataV.addElement(new Vector(1,1));
							dataV.addElement("m001537" + e.toString());
							dataV.addElement(permS);
							return new PamsData(headV,dataV);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				} // if student id not blank


				// Set even when the id is blank or nothing was inserted, so the once-per-student
				// update above compares against the last student looked at.
				lastsidnoS = csidnoS;

			} // loop thru student ids

			resoRS = null;
			stuinfoHM = null;
			srecUtil = null;
			sutil = null;
			dayPD = null;
			afsV = null;
			blkdetRS = null;
			blkdetPS = null;
			stuIT = null;
			mutil = null;


		} catch (Exception e) {
			e.printStackTrace();
			try {
				dataV = new Vector(1,1);
				dataV.addElement(new Vector(1,1));
				dataV.addElement(new Vector(1,1));
				dataV.addElement("m001538" + e.toString());
				dataV.addElement(permS);
				return new PamsData(headV,dataV);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// Copies are returned, so the result does not share the working vectors.
		dataV.addElement((Vector)stusScheduledV.clone());		
		dataV.addElement((Vector)secterrsV.clone());
		dataV.addElement(""); // errmsg
		dataV.addElement(permS); // newperm

		return new PamsData(headV,dataV);

	}


}

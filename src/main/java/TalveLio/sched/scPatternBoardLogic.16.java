package TalveLio.sched;

import TalveLio.auto.scAutoSchedLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Pattern board entry points. auto_ always returns four rows in header order: error, newperm,
 * unscheduledRecords, prefetchData. Every exit path must keep that count and order.
 */
public class scPatternBoardLogic {

	//schedule (auto schedule)
	public PamsData auto_(HashMap hm,PCLDataLink dlink, secAdd secadd) {

            PamsData retPD = new PamsData();
            PamsData screenDataPD = new PamsData();
            Vector headV = new Vector(1,1);
            Vector dataV = new Vector(1,1);

            {//one time headers
				// The row vectors built below are read by position against these headers. Change
				// both together.
				headV.addElement("error");
				headV.addElement("newperm");
				headV.addElement("unscheduledRecords");
				headV.addElement("prefetchData");
				retPD.set_HEADER((Vector)headV.clone());
			}

            boolean readForPBoard = false;
            HashMap pHM = new HashMap();

			// Falls back to US if the scrub throws.
			String countryS = "US";
			{
				try{
					countryS = StringUtil.scrub((String)hm.get("country"));
				}catch (Exception e){countryS = "US";}
			}

			{//for board load
				// pHM feeds getStuSchedForScreen. A missing Boolean here throws on unboxing and
				// skips every later entry of this block; the catch only logs.
				try{
					pHM.put("headers", (Vector)hm.get("headers") );
					pHM.put("year", (String)hm.get("year") );
					pHM.put("district", (String)hm.get("district") );
					pHM.put("school", (String)hm.get("school") );
					pHM.put("sidno", (String)hm.get("sidno") );
					pHM.put("stugrade", (String)hm.get("stugd") );
					pHM.put("numperiods", (String)hm.get("numperiods") );
					pHM.put("numsemesters", (String)hm.get("numsemesters") );
					pHM.put("limitMSchedbyStugrade", ((Boolean)hm.get("limitMSchedbyStugrade") ).booleanValue() );
					pHM.put("coursesHM", (HashMap)hm.get("coursesHM") );
					pHM.put("mschedHM", (HashMap)hm.get("mschedHM") );
					pHM.put("mschedBySemCpCourseNONRemoteHM", (HashMap)hm.get("mschedBySemCpCourseNONRemoteHM") );
					pHM.put("colorCellsBool", ((Boolean)hm.get("colorCellsBool")).booleanValue() );
					pHM.put("level1value", (Float)hm.get("level1value"));
					pHM.put("level2value", (Float)hm.get("level2value"));
					pHM.put("level3value", (Float)hm.get("level3value"));
					pHM.put("readmsched",true);

					// Kept in its own try so a missing showLongnameBool does not stop the required
					// entries above from being stored.
					try{
						pHM.put("country", countryS );
						pHM.put("state", (String)hm.get("state") );
						pHM.put("languagecode", (String)hm.get("languagecode") );
						pHM.put("showLongnameBool", ((Boolean)hm.get("showLongnameBool")).booleanValue());
					}catch (Exception e){}

					try{
						pHM.put("asofdateS", StringUtil.scrub((String)hm.get("asofdateS")));
						pHM.put("activeonlyBool", ((Boolean)hm.get("activeonlyBool")).booleanValue());
					}catch (Exception e){}
				}catch (Exception cmap){cmap.printStackTrace();}
			}

			try{
				if (hm.containsKey("readForPBoard")){
					// This expects a String; only "true", in any case, gives true. A Boolean value
					// throws ClassCastException, which is caught and leaves the flag false.
					readForPBoard = Boolean.valueOf((String)hm.get("readForPBoard")).booleanValue();
				}
			}catch (Exception gbp){gbp.printStackTrace();}


            String errorS = "";
            try{

                String permS = "NA";
                if (hm.containsKey("permissions")){
                    permS = (String)hm.get("permissions");
                }
                permS = StringUtil.scrub(permS);
                // Only an exact RW passes. A missing key gives NA, which is returned in the
                // newperm slot.
                if (!permS.equals("RW")){
                    //they do not have write permission
					dataV.addElement("e001031");
					dataV.addElement(permS);
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                    retPD.set_ROWS((Vector)dataV.clone() );
                    return retPD;
                }
                boolean resched = false;
                if (hm.containsKey("reschedBool")){
                    // Same String-only parsing as readForPBoard. This one sits inside the outer
                    // try, so a non-String value ends the run with e000994.
                    resched = Boolean.valueOf((String)hm.get("reschedBool")).booleanValue();
                }

                boolean doTeamSched = false;
                if (hm.containsKey("doTeamSched")){
                    doTeamSched = Boolean.valueOf((String)hm.get("doTeamSched")).booleanValue();
                }

                boolean debugBool = false;
                if (hm.containsKey("debug")){
                    // toString lets debug arrive as either a String or a Boolean.
                    debugBool = Boolean.valueOf(hm.get("debug").toString()).booleanValue();
                }

                HashMap coursesHM = (HashMap)hm.get("coursesHM");
                if (coursesHM == null){coursesHM = new HashMap();}

                String runversionS = StringUtil.scrub((String)hm.get("autoVersionToRun"));
                String yearS = StringUtil.scrub((String)hm.get("year"));
                String districtS = StringUtil.scrub((String)hm.get("district"));
                String schoolS = StringUtil.scrub((String)hm.get("school"));
                String sidnoS = StringUtil.scrub((String)hm.get("sidno"));
                String stugdS = StringUtil.scrub((String)hm.get("stugd"));

                String lnameS = StringUtil.scrub((String)hm.get("lname"));
                String fnameS = StringUtil.scrub((String)hm.get("fname"));
                String mnameS = StringUtil.scrub((String)hm.get("mname"));
                String stuteamS = StringUtil.scrub((String)hm.get("stuteam"));
                StringUtil.scrub((String)hm.get("gender"));
                String lognameS = StringUtil.scrub((String)hm.get("logname"));

                String numsemestersS = StringUtil.scrub((String)hm.get("numsemesters"));
                String numberPeriods = StringUtil.scrub((String)hm.get("numperiods"));

                // Starts as -1. Each unschedule call returns the next value in element 0, and it
                // is passed into the following call.
                String markedForDeletion = "-1";

                Date startdateD = null;
                {
					try{
						if (hm.containsKey("schedstartdate")){
							startdateD = (Date)hm.get("schedstartdate");
						}
					}catch (Exception e){e.printStackTrace();}
                }

                Vector coursesV = (Vector)hm.get("coursesV");
                if (coursesV == null){coursesV = new Vector(1,1);}

                //bail out right now
                if (coursesV.size() < 1){
					dataV.addElement("e001095");
					dataV.addElement("");
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                    retPD.set_ROWS((Vector)dataV.clone() );
                    return retPD;
                }

                int numperiodsI = 0;
                try{
                    // A missing or non-numeric period count leaves 0 and ends with e001096.
                    numperiodsI = Integer.parseInt(numberPeriods);
                }catch (Exception cpd){cpd.printStackTrace();}
                if (numperiodsI < 1){

                    //end with an error
					dataV.addElement("e001096");
					dataV.addElement("");
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
					dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                    retPD.set_ROWS((Vector)dataV.clone() );
                    return retPD;
                }

                // Any value other than NEW or OLD skips both branches. It reaches the final block
                // with an empty error and nothing is scheduled.
                if (runversionS.equals("NEW")){
                    try{
                        scAutoSchedLogic slogic = new scAutoSchedLogic();
                        // These puts change the caller's map. debug is replaced by a Boolean and
                        // country by the scrubbed value.
                        hm.put("callProgram", "autoSched");
                        hm.put("debug", debugBool );
                        hm.put("schedstartdate",startdateD);
                        hm.put("usingi18nBool",true);
                        hm.put("country",countryS);
                        PamsData schedPD = slogic.makeCalls(hm, dlink.getConnection(), secadd);

                        String whoranS = "";
                        String whenranS = "";

                        try{

                            // A null or empty scheduler result ends with e001099. The board is
                            // still refreshed when requested, so the screen shows the current
                            // schedule.
                            if ( (schedPD == null) || (schedPD.getRowCount() <= 0) ){
                                //end with an error
                                try{
									dataV.addElement("e001099");
									dataV.addElement("");
									dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );

									if (readForPBoard){
										screenDataPD = getStuSchedForScreen(pHM, dlink);
										dataV.addElement(screenDataPD);
									}else{
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									}   
								}catch (Exception e){e.printStackTrace();}
                                slogic = null;
								retPD.set_ROWS((Vector)dataV.clone() );
								return retPD;
                            }

                            // Row layout of the makeCalls result: 0 error text, 1 permission
                            // error, 2 permission value, 3 stats page, 6 schedule reset error, 9
                            // who/when vector.
                            String terrorS = (String)schedPD.get_ROWS().elementAt(0);
                            String permerrorS = (String)schedPD.get_ROWS().elementAt(1);    //new permissions check
                            if (permerrorS == null){permerrorS = "";}
                            permerrorS = permerrorS.trim();

                            String schedresetErrS = (String)schedPD.get_ROWS().elementAt(6);


                            {//permission check
                                try{
                                    // The permission failure is recognised by either the message
                                    // prefix or the error code.
                                    if (permerrorS.startsWith("You do not have permission") || permerrorS.startsWith("e001031")){
										String permissionS = StringUtil.scrub((String)schedPD.get_ROWS().elementAt(2));
										dataV.addElement("e001031");
										dataV.addElement(permissionS);
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                        slogic = null;
										retPD.set_ROWS((Vector)dataV.clone() );
										return retPD;
                                    }
                                }catch (Exception e){e.printStackTrace();}
                            }

                            {//schedule reset
								try{
                                    // A null reset error here throws, is caught, and lets the run
                                    // continue as if there were no reset error.
                                    if (! schedresetErrS.equals("")){
                                        //end with an error
										dataV.addElement(schedresetErrS);
										dataV.addElement("");
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
										if (readForPBoard){
											screenDataPD = getStuSchedForScreen(pHM, dlink);
											dataV.addElement(screenDataPD);
										}else{
											dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
										}
                                        slogic = null;
										retPD.set_ROWS((Vector)dataV.clone() );
										return retPD;
									}
								}catch (Exception e){e.printStackTrace();}
                            }


                            {//who ran the schedule and when

                                try{
                                    // Both who and when are needed. A one-element vector throws on
                                    // elementAt(1), which is caught and leaves whenranS empty, so
                                    // the error path below is taken.
                                    Vector whowhenV = (Vector)schedPD.get_ROWS().elementAt(9);
                                    if (whowhenV == null){whowhenV = new Vector(1,1);}
                                    if (whowhenV.size() > 0){
                                        whoranS = StringUtil.scrub(whowhenV.elementAt(0).toString());
                                        whenranS = StringUtil.scrub(whowhenV.elementAt(1).toString());
                                    }
                                }catch (Exception e){e.printStackTrace();}
                            }

                            // Without who/when there is no run to commit. The scheduler's own
                            // error text is reported if there is one; otherwise e001097 is used.
                            if (whoranS.equals("") || whenranS.equals("")){
                                //end with an error
                                String tmperrorS = terrorS;
                                if (tmperrorS == null){tmperrorS = "";}
                                tmperrorS = tmperrorS.trim();
                                if ( ! tmperrorS.equals("") ){
									dataV.addElement(tmperrorS);
									dataV.addElement("");
									dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									if (readForPBoard){
										screenDataPD = getStuSchedForScreen(pHM, dlink);
										dataV.addElement(screenDataPD);
									}else{
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									}
                                    slogic = null;
									retPD.set_ROWS((Vector)dataV.clone() );
									return retPD;
                                }

                                //end with an error
                                try{
									dataV.addElement("e001097");
									dataV.addElement("");
									dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									if (readForPBoard){
										screenDataPD = getStuSchedForScreen(pHM, dlink);
										dataV.addElement(screenDataPD);
									}else{
										dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
									}
								}catch (Exception e){e.printStackTrace();}
                                slogic = null;
								retPD.set_ROWS((Vector)dataV.clone() );
								return retPD;
                            }

                            {//commit data

                                try{

                                    PamsData statspageResultsPD = (PamsData)schedPD.get_ROWS().elementAt(3);
                                    if (statspageResultsPD == null){statspageResultsPD = new PamsData();}

                                    // The second makeCalls commits the run named by whoran and
                                    // whenran. Permissions can be fixed to RW because the caller's
                                    // permission was checked before any work.
                                    HashMap sHM = new HashMap();
                                    sHM.put("callProgram", "commitSchedules");
                                    sHM.put("origin","pboard");
                                    sHM.put("cat", getCat());
                                    sHM.put("prog", getProg());
                                    sHM.put("year", yearS);
                                    sHM.put("district",districtS);
                                    sHM.put("school", schoolS);
                                    sHM.put("logname", lognameS);
                                    sHM.put("logmessage", "Auto schedules committed to database.");
                                    sHM.put("whoran", whoranS);
                                    sHM.put("whenran", whenranS);
                                    sHM.put("debugBool",debugBool);
                                    sHM.put("initCountsBool",true);
                                    sHM.put("commitRunDebugBool",debugBool);
                                    sHM.put("gradelist", stugdS);
                                    sHM.put("permissions","RW");
                                    sHM.put("schedstartdate",startdateD);

                                    PamsData result = slogic.makeCalls(sHM, dlink.getConnection(), secadd);

                                    try{
                                        {//permission check
                                            try{
                                                permerrorS = (String)result.get_ROWS().elementAt(1);
                                                if (permerrorS == null){permerrorS = "";}
                                                permerrorS = permerrorS.trim();

                                                if (permerrorS.startsWith("You do not have permission") || permerrorS.startsWith("e001031") ){
                                                    String permissionS = (String)result.get_ROWS().elementAt(2);
													dataV.addElement("e001031");
													dataV.addElement(permissionS);
													dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
													dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                                    slogic = null;
													retPD.set_ROWS((Vector)dataV.clone() );
													return retPD;
                                                }
                                            }catch (Exception e){e.printStackTrace();}
                                        }
                                    

                                        // The commit succeeded only when row 0 of its result is
                                        // empty after scrubbing.
                                        errorS = StringUtil.scrub((String)result.get_ROWS().elementAt(0));
                                        if (! errorS.equals("")){
                                            //end with an error
                                            dataV.addElement(errorS);
                                            dataV.addElement("");
                                            dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                            if (readForPBoard){
                                                screenDataPD = getStuSchedForScreen(pHM, dlink);
                                                dataV.addElement(screenDataPD);
                                            }else{
                                                dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                            }
                                            slogic = null;
                                            retPD.set_ROWS((Vector)dataV.clone() );
                                            return retPD;
                                        }

                                        try{
                                            dataV.addElement("");   //error
                                            dataV.addElement("");   //newperm
                                            dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );  //unscheduled records

                                            if (readForPBoard){
                                                screenDataPD = getStuSchedForScreen(pHM, dlink);
                                                dataV.addElement(screenDataPD);
                                                // Clearing the flag stops the final block from
                                                // fetching the board a second time. That block then
                                                // reuses this screenDataPD because it has rows.
                                                readForPBoard = false;
                                            }else{
                                                dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );  //prefetch data
                                            }

                                            // There is no return here. Control falls through to
                                            // the final block, which rebuilds dataV with an empty
                                            // error, so these rows are replaced.
                                            retPD.set_ROWS((Vector)dataV.clone() );

                                        }catch (Exception e){e.printStackTrace();}
                                    }catch (Exception e){e.printStackTrace();}
                                }catch (Exception e){
                                    //end with an error
                                    e.printStackTrace();
                                    try{
                                        // The exception text is appended so the caller can see
                                        // what failed during commit.
                                        dataV.addElement("e001098 ERROR:  " + e.toString() );
                                        dataV.addElement("");
                                        dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                        if (readForPBoard){
                                            screenDataPD = getStuSchedForScreen(pHM, dlink);
                                            dataV.addElement(screenDataPD);
                                        }else{
                                            dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
                                        }
                                    }catch (Exception e2){e2.printStackTrace();}
                                    slogic = null;
									retPD.set_ROWS((Vector)dataV.clone() );
									return retPD;
                                }
                            }

                        }catch (Exception e){e.printStackTrace();}

                        slogic = null;

                    }catch (Exception rnew){rnew.printStackTrace();}

                }else if (runversionS.equals("OLD")){

                    try{

                        ResultSet origRS = getstuscheds(yearS, districtS, schoolS, sidnoS, dlink);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						sdf.setTimeZone(TimeZone.getDefault());
						// The same instant is passed to every unschedule call in this run.
						java.util.Date DATE2 = new java.util.Date();

						//unschedule them first
						try{

							for (int c = 0; c < coursesV.size(); c++){
								String cnameS = coursesV.elementAt(c).toString();
								if (cnameS == null){cnameS = "";}
								cnameS = cnameS.trim();

								// first() is called once per course, so the result set must be
								// scrollable. Every course rescans all of the student's schedule
								// rows.
								if (  (!cnameS.equals("")) && (origRS != null) && (origRS.first()) ){
									do{
										String scnameS = origRS.getString("sccor");
										if (scnameS == null){scnameS = "";}
										scnameS = scnameS.trim();

										if (scnameS.equals(cnameS)){
											String semS = origRS.getString("scgrdprd");
											if (semS == null){semS = "";}
											semS = semS.trim();
											// Rows with an empty scgrdprd are left scheduled. A
											// value that does not parse as an int throws at the
											// unschedule call and aborts the whole loop.
											if (!semS.equals("")){

												// The record is built only to decide whether the
												// existing row is manual (cell value M) or scheduled
												// (S). It is dropped right after.
												scSchedRecord srec = new scSchedRecord();
												String stypeS = origRS.getString("scschtype");
												if (stypeS == null){stypeS = "";}
												stypeS = stypeS.trim();

												// If the column cannot be read, 0 is used so the
												// manual check can still run.
												float flt6 = 0.0F;
												try{
													flt6 = origRS.getFloat("scfloat6");
												}catch (Exception gf6){gf6.printStackTrace();}

												srec.setSchtype(stypeS);
												srec.setFloat6(flt6);

												String cellvalS = "S";
												if (srec.isManual()){
													cellvalS = "M";
												}
												srec = null;


												String courseuuidS = "";

												Vector uV = unschedule(false, resched, markedForDeletion, cnameS, cellvalS, -1, numperiodsI, yearS, districtS, schoolS,
																		dlink, coursesHM, stugdS, sidnoS, secadd, lognameS, DATE2, numsemestersS, Integer.parseInt(semS),
																		(HashMap)hm.get("mschedHM"),(HashMap)hm.get("mschedRemoteHM"), courseuuidS,
                                                                        countryS, "Pattern board - auto scheduling", secadd);
												if (uV == null){uV = new Vector(1,1);}

												try{
													markedForDeletion = (String)uV.elementAt(0);
													if (markedForDeletion == null){markedForDeletion = "";}
													markedForDeletion = markedForDeletion.trim();
												}catch (Exception gmarkdel){gmarkdel.printStackTrace();}
											}
										}
									}while (origRS.next());
								}
							}

						}catch (Exception usched){
							usched.printStackTrace();
							// Returns at once. Rows unscheduled before the failure stay
							// unscheduled, and the auto scheduler is not called.
							dataV.addElement(usched.toString() + "...Problem unscheduling the " + "courses.");
							dataV.addElement("");
							dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
							if (readForPBoard){
								screenDataPD = getStuSchedForScreen(pHM, dlink);
								dataV.addElement(screenDataPD);
							}else{
								dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );
							}
							retPD.set_ROWS((Vector)dataV.clone() );
							return retPD;
						}

						//call AutoSched
                        try{

                            // The wrapper expects every input as a String, so the booleans are
                            // converted with String.valueOf.
                            scStandAloneSchedulerWrapper autoW = new scStandAloneSchedulerWrapper();
                            HashMap iHM = new HashMap();
                            iHM.put("year", yearS);
                            iHM.put("district", districtS);
                            iHM.put("school", schoolS);
                            iHM.put("grade",stugdS);
                            iHM.put("sidno",sidnoS);
                            iHM.put("fname", fnameS);
                            iHM.put("lname", lnameS);
                            iHM.put("midname", mnameS);
							iHM.put("numsemesters",numsemestersS);
							iHM.put("numperiods",numberPeriods);
							iHM.put("autoCode","19");
							iHM.put("reschedBool", String.valueOf(resched));
                            iHM.put("stuteam",stuteamS);
                            iHM.put("doTeamSched",String.valueOf(doTeamSched) );

                            try{

								PamsData asPD = autoW.autoSchedule(dlink.getConnection(), iHM, secadd);

								try{
									// Only row 0 of the result is examined. Non-empty text becomes
									// the error the final block reports.
									if ( (asPD != null) && (asPD.getRowCount() > 0) ){
										String errmsgS = asPD.get_ROWS().elementAt(0).toString();
										if (errmsgS == null){errmsgS = "";}
										errmsgS = errmsgS.trim();
										if (! errmsgS.equals("")){
											errorS = errmsgS;
										}
									}
								}catch (Exception gresults){gresults.printStackTrace();}

						   }catch (Exception e){
                                e.printStackTrace();
                                // e001100, e001101 and e001102 tell apart a failed autoSchedule
                                // call, a failure building its inputs, and a failure reading the
                                // student's schedules.
                                errorS = "e001100 ERROR: " + e.toString();
                            }
						}catch (Exception e){
							e.printStackTrace();
                            errorS = "e001101 ERROR:  " + e.toString();
						}

                        //clean up
						origRS = null;
                    }catch (Exception e){
                        e.printStackTrace();
                        errorS = "e001102 ERROR:  " + e.toString();
                    }
                }

            }catch (Exception asched){
                asched.printStackTrace();
                errorS = "e000994 ERROR:  " + asched.toString();
            }

            try{

				// Every path that does not return early ends here: NEW success, the whole OLD
				// path, an unrecognised autoVersionToRun, and a caught outer exception. dataV is
				// rebuilt from scratch, so anything added earlier is dropped.
				dataV = new Vector(1,1);
				dataV.addElement(errorS);
				dataV.addElement("");
                dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );	//unscheduled records

                if (readForPBoard){
                    try{
						pHM.put("readmsched", true);
                        screenDataPD = getStuSchedForScreen(pHM, dlink);
                    }catch (Exception gfd){gfd.printStackTrace();}
                    // A failed fetch still leaves a PamsData in the prefetch slot, never null.
                    if (screenDataPD == null){screenDataPD = new PamsData();}
                    dataV.addElement(screenDataPD);
                }else{
					// This only applies after the NEW success path cleared readForPBoard and kept
					// the screen data it had already fetched.
					if ( (screenDataPD != null) && (screenDataPD.getRowCount() >= 1) ){
						dataV.addElement(screenDataPD);
					}else{
						dataV.addElement( new PamsData(  new Vector(1,1), new Vector(1,1) ) );	//prefetch data
					}
                }

                retPD.set_ROWS((Vector)dataV.clone() );
            }catch (Exception e){e.printStackTrace();}
            return retPD;
	}

}

package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scTemplateSchedLogic
{

	/**
	 * Applies a schedule template to every student in "stuinfoHM", then returns a four-row result
	 * in header order: error text, permission, student data and template data. Each student goes
	 * through three steps: save the template id on the student record, delete old template
	 * requests, then create the missing requests. The first error that any step returns stops all
	 * remaining students.
	 */
	public static PamsData scheduleTheStudents(HashMap inHM, PCLDataLink dlink, secAdd SA)
		throws Exception
	{
		PamsData retPD = new PamsData();
		PamsData stuPD = new PamsData();
		PamsData templatePD = new PamsData();

		String errorS = "";
		String permS = "";

		//set return header
		Vector hV = new Vector(1,1);
		hV.addElement("error");
		hV.addElement("permission");
		hV.addElement("stuPD");
		hV.addElement("templatePD");
		retPD.set_HEADER((Vector)hV.clone());
		hV = null;

		boolean debugBool = false;

		String returnTypeS = "studemo";
		try
		{
			if (inHM.containsKey("permissions"))
			{permS = StringUtil.scrub((String)inHM.get("permissions"));}
			// Only a scrubbed value of exactly "RW" goes on. A missing "permissions" key leaves
			// permS blank, so the request is refused.
			if (!permS.equals("RW"))
			{
				Vector errV = new Vector(1,1);
				errV.addElement("m001911");//no RW permission
				errV.addElement(permS);
				// On refusal, the student and template data rows are empty, unfilled objects.
				errV.addElement(stuPD);
				errV.addElement(templatePD);
				try
				{
					retPD.set_ROWS((Vector)errV.clone());
					errV = null;
					return retPD;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					errV = null;
					return retPD;
				}
			}//end if not RW

			try
			{
				if (inHM.containsKey("debugBool"))
				{debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}

			try
			{
				if (inHM.containsKey("stuReturnType"))
				{returnTypeS = StringUtil.scrub((String)inHM.get("stuReturnType"));}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}

			try
			{
				if (inHM.containsKey("templateinfoHM"))
				{
					///////////////////////////////////////////
					//process template information
					///////////////////////////////////////////
					//delRequestsWhenIdCleared - default false.  If true, delete any student load requests if template id is blank
					boolean delRequestsWhenIdClearedBool = false;
					try
					{
						// If the key is absent, toString() throws on null, so the flag stays
						// false.
						delRequestsWhenIdClearedBool = Boolean.parseBoolean(inHM.get("delRequestsWhenIdCleared").toString());
					}
					catch(Exception e57)
					{
						e57.printStackTrace();
					}

					String templateidS = StringUtil.scrub((String)inHM.get("schedtemplateid"));
					HashMap allrecsinfoHM = (HashMap)inHM.get("templateinfoHM");
					if (allrecsinfoHM == null)
					{allrecsinfoHM = new HashMap();}
					if (allrecsinfoHM.size() > 0)
					{
						scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();

						///////////////////////////////////////
						//get student list
						///////////////////////////////////////
						if (inHM.containsKey("stuinfoHM"))
						{
							HashMap stuinfoHM = (HashMap)inHM.get("stuinfoHM");
							if (stuinfoHM == null)
							{stuinfoHM = new HashMap();}
							if (stuinfoHM.size() > 0)
							{
								boolean stopProcB = false;
								Iterator sIT = stuinfoHM.keySet().iterator();
								while (sIT.hasNext())
								{
									String sidnoS = StringUtil.scrub(sIT.next().toString());
									Vector sV = (Vector)stuinfoHM.get(sidnoS);
									if (sV == null)
									{sV = new Vector(1,1);}
									if (sV.size() > 0)
									{
										// Each student vector must hold at least nine non-null
										// elements. Fewer, or a null among them, throws to the
										// outer catch below the student loop, and that skips every
										// remaining student, not just this one.
										String sdistS = StringUtil.scrub(sV.elementAt(0).toString());
										String sschS = StringUtil.scrub(sV.elementAt(1).toString());
										String syearS = StringUtil.scrub(sV.elementAt(2).toString());
										String srecnumS = StringUtil.scrub(sV.elementAt(3).toString());
										String sgradeS = StringUtil.scrub(sV.elementAt(4).toString());
										StringUtil.scrub(sV.elementAt(5).toString());
										String stulnameS = StringUtil.scrub(sV.elementAt(6).toString());
										String stufnameS = StringUtil.scrub(sV.elementAt(7).toString());
										String stumnameS = StringUtil.scrub(sV.elementAt(8).toString());

										// A blank record number skips this student completely: no
										// id is saved, nothing is deleted and nothing is created.
										if (!srecnumS.equals(""))
										{
											//try to set student record template id
											try
											{
												PamsData upPD = updateStuTempId(dlink, srecnumS, templateidS, SA);
												if (upPD != null)
												{
													// The first row element holds the error text; it is
													// blank on success.
													String uerrorS = StringUtil.scrub(upPD.get_ROWS().elementAt(0).toString());
													if (!uerrorS.equals(""))
													{
														errorS = uerrorS;
														stopProcB = true;
														// This break leaves the student loop, not only this
														// try.
														break;
													}
												}
												upPD = null;
											}
											catch(Exception e5)
											{
												e5.printStackTrace();
												miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
												miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e5.getMessage(), e5.getStackTrace());
											}

											if (!stopProcB)
											{
												//delete old template requests, unless the template id is cleared and the delete option is off
												if (
														(!templateidS.equals("")) || (templateidS.equals("") && delRequestsWhenIdClearedBool)
												)
												{
													try
													{
														HashMap delHM = new HashMap();
														delHM.put("permissions", permS);
														delHM.put("debugBool", debugBool);
														delHM.put("year", syearS);
														delHM.put("district", sdistS);
														delHM.put("school", sschS);
														delHM.put("sidno", sidnoS);
														delHM.put("tempid", templateidS);

														PamsData remPD = removeOldTemplateRequests(delHM, dlink, SA);
														if (remPD != null)
														{
															String uerrorS = StringUtil.scrub(remPD.get_ROWS().elementAt(0).toString());
															if (!uerrorS.equals(""))
															{
																errorS = uerrorS;
																if (uerrorS.contains("permission"))
																{permS = StringUtil.scrub(remPD.get_ROWS().elementAt(1).toString());}
																stopProcB = true;
																// This also leaves the student loop, so later
																// students keep their old requests and template ids.
																break;
															}
														}
														remPD = null;
													}
													catch(Exception e8)
													{
														e8.printStackTrace();
													}
												}//end if remove old scheduled templates

												//process template records
												Iterator aIT = allrecsinfoHM.keySet().iterator();
												while (aIT.hasNext())
												{
													try
													{
														String keyS = StringUtil.scrub(aIT.next().toString());
														HashMap templateHM = (HashMap)allrecsinfoHM.get(keyS);
														String tempdistS = StringUtil.scrub((String)templateHM.get("tempdist"));
														String tempschS = StringUtil.scrub((String)templateHM.get("tempsch"));
														String tempcnameS = StringUtil.scrub((String)templateHM.get("coursename"));
														String tempcgdS = StringUtil.scrub((String)templateHM.get("coursegd"));
														String tempyrtakenS = StringUtil.scrub((String)templateHM.get("yrtaken"));

														// determine statecode to use for searching existing requests
														String cocorcodeS = "";
														// A statecode is looked up only when the template
														// id, course name and course grade are all present;
														// otherwise it is passed on blank.
														if (!templateidS.equals("") && !tempcnameS.equals("") && !tempcgdS.equals(""))
														{
															scCourseRecord crec = new scCourseRecord(dlink.getConnection(), tempdistS, tempschS, tempcgdS, tempcnameS);
															if (crec != null)
															{cocorcodeS = StringUtil.scrub(crec.getCocorcode());}
															crec = null;
														}

														//get grade for year taken
														String useryearS = StringUtil.scrub((String)inHM.get("year"));
														// Any yrtaken other than "2", "3" or "4", including
														// blank or "1", maps to grade "09".
														String schedgradeS = "09";
														if (tempyrtakenS.equals("2"))
														{schedgradeS = "10";}
														else if (tempyrtakenS.equals("3"))
														{schedgradeS = "11";}
														else if (tempyrtakenS.equals("4"))
														{schedgradeS = "12";}

														//*************************************************************//
														//filter out students based on student grade vs. schedule grade
														//*************************************************************//
														try
														{
															String updateyearS = "";
															if (!templateidS.equals(""))
															{
																//check is larger grade but less than 12th - only add requests for later years
																if (sgradeS.length() < 2)
																{sgradeS = "0" + sgradeS;}
																// A matching grade schedules into the student's own
																// year. A lower schedule grade, or a student at
																// grade 12 or above, leaves updateyearS blank, so no
																// request is made.
																if (sgradeS.equals(schedgradeS))
																{updateyearS = syearS;}
																else if (Integer.parseInt(sgradeS) < 12)
																{
																	try
																	{
																		if (Integer.parseInt(schedgradeS) > Integer.parseInt(sgradeS))
																		{
																			int yrdiffI = Integer.parseInt(schedgradeS) - Integer.parseInt(sgradeS);
																			// Each grade step adds 101, so both two-digit halves
																			// of the year value advance together. For example,
																			// grade 09 to schedule grade 11 is a gap of 2, which
																			// adds 202 and turns 1516 into 1718.
																			yrdiffI = (100 * yrdiffI) + yrdiffI;
																			updateyearS = StringUtil.scrub(String.valueOf(Integer.parseInt(syearS) + yrdiffI));
																		}
																	}
																	catch(Exception e6)
																	{
																		e6.printStackTrace();
																		miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
																		miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e6.getMessage(), e6.getStackTrace());
																	}
																}
															}
															else
															{updateyearS = useryearS;}

															if (!updateyearS.equals(""))
															{
																HashMap upHM = new HashMap();
																upHM.put("permissions", permS);
																upHM.put("year", updateyearS);
																upHM.put("district", sdistS);
																upHM.put("school", sschS);
																upHM.put("tempid", templateidS);
																upHM.put("sidno", sidnoS);
																upHM.put("stulname", stulnameS);
																upHM.put("stufname", stufnameS);
																upHM.put("stumname", stumnameS);
																upHM.put("statecode", cocorcodeS);
																upHM.put("templateHM", templateHM);
																upHM.put("debugBool", debugBool);
																try
																{
																	// parseInt throws on a blank or non-numeric year;
																	// the catch below then skips this record.
																	if (Integer.parseInt(updateyearS) >= Integer.parseInt(syearS))
																	{
																		PamsData updatePD = new PamsData();
																		if (!templateidS.equals(""))
																		{
																			//test if record already exists
																			try
																			{
																				// Creates requests only when none exists yet for
																				// this year, student, course name and course grade,
																				// so rerunning a template adds no duplicates.
																				if (!sutil.checkexisting(false, "", "", "", false, false, false, dlink, updateyearS, sdistS, sschS, sidnoS, tempcnameS, tempcgdS, false))
																				{
																					updatePD = createUnscheduledRequests(upHM, dlink, SA, sutil);
																				}
																			}
																			catch(Exception e7)
																			{
																				e7.printStackTrace();
																				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents() while testing an existing record");
																				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e7.getMessage(), e7.getStackTrace());
																			}
																		}
																		try
																		{
																			if (updatePD != null && updatePD.getRowCount() > 0)
																			{
																				Vector iV = (Vector)updatePD.get_ROWS();
																				String uperrS = StringUtil.scrub(iV.elementAt(0).toString());
																				if (!uperrS.equals(""))
																				{
																					errorS = uperrS;
																					if (uperrS.contains("permission"))
																					{permS = StringUtil.scrub(iV.elementAt(1).toString());}
																					iV = null;
																					stopProcB = true;
																					// Leaves the template loop; stopProcB then ends the
																					// student loop as well.
																					break;
																				}
																				iV = null;
																			}
																		}
																		catch(Exception eu)
																		{
																			eu.printStackTrace();
																		}
																		updatePD = null;
																	}//end if updateyearS >= student year
																}
																catch(Exception e4)
																{
																	e4.printStackTrace();
																	miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
																	miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e4.getMessage(), e4.getStackTrace());
																}
																upHM = null;
															}//end if updateyearS not blank
														}
														catch(Exception e3)
														{
															e3.printStackTrace();
															miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
															miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e3.getMessage(), e3.getStackTrace());
														}
														if (stopProcB)
														{break;}
													}
													catch(Exception e2)
													{
														e2.printStackTrace();
														e2.printStackTrace();
														miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
														miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e2.getMessage(), e2.getStackTrace());
													}
												}//end while process template records
												aIT = null;
											}//end if not stopProcB
										}//end if student record number not blank
									}//end if student vector size > 0
									sV = null;
									if (stopProcB)
									{break;}
								}//end while process indexed student record(s)
								sIT = null;
							}//end if stuinfoHM size > 0 - process students
							stuinfoHM = null;
						}//end if process students array
						sutil = null;
					}//end if allrecsinfoHM size > 0
					allrecsinfoHM = null;
				}//end if process template information
			}
			catch(Exception e11)
			{
				e11.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e11.getMessage(), e11.getStackTrace());
			}

			//set return stuPD
			if (returnTypeS.equals("studemo"))
			{
				//return student demographic information
				try
				{
					//set return demographic data object
					PamsData infoPD = getLoaderStuTemplateData(inHM, dlink, SA);

					// The rows are read in the same order as this method's own header. An error
					// here replaces any scheduling error already set.
					String ierrorS = StringUtil.scrub(infoPD.get_ROWS().elementAt(0).toString());
					String ipermS = StringUtil.scrub(infoPD.get_ROWS().elementAt(1).toString());
					stuPD = (PamsData)infoPD.get_ROWS().elementAt(2);
					templatePD = (PamsData)infoPD.get_ROWS().elementAt(3);

					if (!ierrorS.equals(""))
					{
						errorS = ierrorS;
						if (ierrorS.contains("permission"))
						{permS = ipermS;}
					}
				}
				catch(Exception e01)
				{
					e01.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents() while getting student demographics.");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e01.getMessage(), e01.getStackTrace());
				}
			}
			else if (returnTypeS.equals("stusched"))
			{
				//get student return pams data
				try
				{
					HashMap tHashMap = new HashMap();
					tHashMap.put("readRequestsForLoader", "");
					tHashMap.put("years", (String)inHM.get("years"));
					tHashMap.put("district", (String)inHM.get("district"));
					tHashMap.put("school", (String)inHM.get("school"));
					tHashMap.put("sidno", (String)inHM.get("sidno"));
					tHashMap.put("coursegradelist", (String)inHM.get("coursegradelist"));
					tHashMap.put("coursegdfrom", (String)inHM.get("coursegdfrom"));
					tHashMap.put("coursegdto", (String)inHM.get("coursegdto"));
					tHashMap.put("courseelementlist", (String)inHM.get("courseelementlist"));
					tHashMap.put("courseorderby", (String)inHM.get("courseorderby"));
					tHashMap.put("activecoursesBool", (String)inHM.get("activecoursesBool"));
					tHashMap.put("courseHashMap", (HashMap)inHM.get("courseHashMap"));
					// Unboxing throws if "unschedreqOnly" is missing, which leaves stuPD empty.
					// "activeonlyBool" and "asofdateS" are optional instead, because each has its
					// own try.
					tHashMap.put("unschedreqOnly", (boolean)(inHM.get("unschedreqOnly")));
					tHashMap.put("headers", (Vector)inHM.get("headers"));
					try
					{
						tHashMap.put("activeonlyBool", (boolean)(inHM.get("activeonlyBool")));
					}
					catch(Exception e){}
					try
					{
						tHashMap.put("asofdateS", StringUtil.scrub((String)inHM.get("asofdateS")));
					}
					catch(Exception e){}

					scCourseRequestLogic cr = new scCourseRequestLogic();
					stuPD = cr.getRequestsForGrid(tHashMap, dlink);
					cr = null;
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents() while getting student schedules.");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e1.getMessage(), e1.getStackTrace());
				}
			}
		}
		catch(Exception e0)
		{
			e0.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e0.getMessage(), e0.getStackTrace());
		}

		// The row order must match the header set at the top.
		try
		{
			Vector rV = new Vector(1,1);
			rV.addElement(errorS);
			rV.addElement(permS);
			rV.addElement(stuPD);
			rV.addElement(templatePD);
			retPD.set_ROWS((Vector)rV.clone());
			rV = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		//return error, permission, student data and template data
		return retPD;
	}

	/**
	 * Stores tempidS in stu0001.sttemplate for the record recnumS, or SQL NULL when tempidS is
	 * blank. Non-numeric input, or a failed update, comes back as error text in the single row
	 * rather than as an exception. The row is blank on success.
	 */
	public static PamsData updateStuTempId(PCLDataLink dlink, String recnumS, String tempidS, secAdd SA)
	{
		PamsData upPD = new PamsData();
		String errorS = "";

		//set return header
		Vector hV = new Vector(1,1);
		hV.addElement("error");
		upPD.set_HEADER((Vector)hV.clone());
		hV = null;

		try
		{
			recnumS = StringUtil.scrub(recnumS);
			tempidS = StringUtil.scrub(tempidS);

			String upS = "update stu0001 set sttemplate=? where recnum=?";
			PreparedStatement uPS = dlink.prepareStatement(upS, true);
			if (!tempidS.equals(""))
			{uPS.setInt(1, Integer.parseInt(tempidS));}
			else
			{uPS.setNull(1, java.sql.Types.NULL);}
			uPS.setInt(2, Integer.parseInt(recnumS));

			uPS.executeUpdate();
			try
			{
				uPS.close();
				uPS = null;
			}
			catch(Exception e1){e1.printStackTrace();}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			errorS = e.getMessage() + " ::: " + "ERROR saving a template id for student record number:  " + recnumS;
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateStuTempId().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		try
		{
			Vector uV = new Vector(1,1);
			uV.addElement(errorS);
			upPD.set_ROWS((Vector)uV.clone());
			uV = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateStuTempId() while setting the return pams data object");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		return upPD;
	}

}

package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class reMastEditorLogic {

  public PamsData countStusForSectionSem(HashMap inHM, PCLDataLink indlink) throws Exception {
		int sem1cntI = 0, sem2cntI = 0, sem3cntI = 0, sem4cntI = 0;
		ResultSet mschedchkRS = null;
		PreparedStatement sPS = null;
		boolean activeOnlyBool = false;
		boolean autoSchedBool = false;
		boolean initializingBool = false;
		String activeDateS = "";
		String yearS = "", districtS = "", resoSchoolS = "";
		String secS = "";
		String teacherS = "";
		String classperiodS = "";
		PCLDataLink dlink = indlink;
		
		try {
			if (inHM.containsKey("activeOnlyBool")) {
				activeOnlyBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("activeOnlyBool").toString()));
			}
		
			if (inHM.containsKey("autoSchedBool")) {
				autoSchedBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("autoSchedBool").toString()));
			}		
			
			if (inHM.containsKey("initializingBool")) {
				initializingBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("initializingBool").toString()));
			}		
			
			if (inHM.containsKey("activeDate")) {
				activeDateS = StringUtil.scrub((String) inHM.get("activeDate"));
			}
			
			if (activeDateS.equals("") && activeOnlyBool) {
				
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					activeDateS=sdf.format(new Date());
					activeDateS = StringUtil.scrub(activeDateS);
					sdf = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			if (inHM.containsKey("year")) {
				yearS = StringUtil.scrub((String) inHM.get("year"));
			}
			
			if (inHM.containsKey("district")) {
				districtS = StringUtil.scrub((String) inHM.get("district"));
			}
			
			if (inHM.containsKey("resoSchool")) {
				resoSchoolS = (String) inHM.get("resoSchool");
			}
			
			if (inHM.containsKey("section")) {
				secS = StringUtil.scrub((String) inHM.get("section"));								
			}
			
			if (inHM.containsKey("teacher")) {
				teacherS = StringUtil.scrub((String)inHM.get("teacher"));
			}
			
			if (inHM.containsKey("classperiod")) {
				classperiodS = StringUtil.scrub((String) inHM.get("classperiod"));
			}

			//If user selects more than one school, quote each item
			//and put a comma in between
			try {
				//first make sure resoSchool is not null
				resoSchoolS = resoSchoolS == null ? "" : resoSchoolS.trim();
				
				//if the special nothing char by itself, set as blank
				if (resoSchoolS.equals("''") || resoSchoolS.equals("``")) {
					resoSchoolS = "";
				}
				
				//only reformat if not blank and doesn't contain a single quote
				if (!resoSchoolS.equals("") && (!resoSchoolS.contains("'"))) {
					resoSchoolS = StringUtil.formatCSV(resoSchoolS, false);
				} else if (!resoSchoolS.equals("")) {
					//already quoted list, requote each item
					resoSchoolS = quoteList(resoSchoolS);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}//End if for joining the resoschool list
																		
			scCreateAutoSchedDBase sb = null;
			String originS = "";
			String whoranS = "";
			String timeranS = "";
			if (autoSchedBool && initializingBool) {
				
				try {
					sb = new scCreateAutoSchedDBase();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {					
					if (inHM.containsKey("autoschedOrigin")) {
						originS = StringUtil.scrub((String) inHM.get("autoschedOrigin"));			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (inHM.containsKey("whoran")) {
						whoranS = (String) inHM.get("whoran");
						whoranS = whoranS == null ? "" : whoranS.trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (inHM.containsKey("timeran")) {
						timeranS = (String) inHM.get("timeran");
						timeranS = timeranS == null ? "" : timeranS.trim();
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}
								
			}//End if autosched and initialization
			
			//double any single quotes in values placed inside string literals
			yearS = escapeQuotes(yearS);
			districtS = escapeQuotes(districtS);
			secS = escapeQuotes(secS);
			teacherS = escapeQuotes(teacherS);
			classperiodS = escapeQuotes(classperiodS);
			whoranS = escapeQuotes(whoranS);
			timeranS = escapeQuotes(timeranS);
			activeDateS = escapeQuotes(activeDateS);
						
			String sectQueryS = "select count(distinct scsidno) as mreccnt,scgrdprd from schedprd, stu0001 where "
							  + "scyear = '" + yearS + "' and scdistrict = '" + districtS + "' ";
			
			if (!resoSchoolS.equals("")) {
				sectQueryS += "and scschool in (" + resoSchoolS + ") ";
			}	
			
			if (!secS.equals("")) {
				sectQueryS += "and scsec = '" + secS + "' ";
			}
			
			if (!teacherS.equals("")) {
				sectQueryS += "and sctea = '" + teacherS + "' ";
			}
			
			if (!classperiodS.equals("")) {
				sectQueryS += "and scclsprd = '" + classperiodS + "' ";
			}				
			
			sectQueryS += "and styear = scyear and stdistrict = scdistrict "
							  +"and stschool = scschool and scsidno = stsidno ";
			
			if (autoSchedBool && initializingBool) {
					sectQueryS += "and scsidno not in (SELECT distinct scsidno from schedprdauto where "
									+"scyear='"+yearS+"' and scdistrict='"+districtS+"' "										
								 	+"and scschool in ("+resoSchoolS+") and scwhoran='"+whoranS+"' "
								 	+"and sctimeran='"+timeranS+"' "
								 	+"and schedprdauto.scsidno=schedprd.scsidno "
								 	+"and (scsec is null or scsec = '') "
								 	+"and schedprdauto.sccor=schedprd.sccor "
									+sb.addOriginFilter(originS)+") ";
	
			}			
			
			
			if (activeOnlyBool && !activeDateS.equals("")) {
				
				sectQueryS += " AND (stedate is null or stedate <= to_date('"+activeDateS+"','MM/DD/YYYY')) "
							 +" AND (stldate is null or stldate > to_date('"+activeDateS+"','MM/DD/YYYY')) "
							 +" and (schedprd.scchangestartdate is null or schedprd.scchangestartdate <= to_date('"+activeDateS+"','MM/DD/YYYY')) ";
							 				

				sectQueryS += " group by scgrdprd ";
				
				//since they are doing active date, go ahead and add in scheduled changes here
				sectQueryS += " UNION ALL "
							+" select count(scsidno) as mreccnt,scgrdprd from "
							+" schedulechange, stu0001 where "							
							+" scyear = '" + yearS + "' and scdistrict = '" + districtS + "' ";
				
				if (!resoSchoolS.equals("")) {
					sectQueryS += "and scschool in (" + resoSchoolS + ") ";
				}	
				
				if (!secS.equals("")) {
					sectQueryS += "and scsec = '" + secS + "' ";
				}		
				
				if (!teacherS.equals("")) {
					sectQueryS += "and sctea = '" + teacherS + "' ";
				}
				
				if (!classperiodS.equals("")) {
					sectQueryS += "and scclsprd = '" + classperiodS + "' ";
				}								
				
				sectQueryS += " and styear = scyear and stdistrict = scdistrict "
							  +" and stschool = scschool and scsidno = stsidno "
							  +" AND (stedate is null or stedate <= to_date('"+activeDateS+"','MM/DD/YYYY')) "
							  +" AND (stldate is null or stldate > to_date('"+activeDateS+"','MM/DD/YYYY')) ";
				
			    sectQueryS += " and ((schedulechange.scchangestartdate is null "
			    			 +"or schedulechange.scchangestartdate <= to_date('"+activeDateS+"','MM/DD/YYYY')) "
			    			 +" and schedulechange.scchangedropdate > to_date('"+activeDateS+"','MM/DD/YYYY')) "
			    			 +" and scsidno not in (select distinct scsidno from schedprd "
			    			 +" where scyear='"+yearS+"' and scdistrict='"+districtS+"' ";
				
			    sectQueryS += " and schedulechange.scschool = schedprd.scschool ";
				
				if (!secS.equals("")) {
					sectQueryS += "and scsec = '" + secS + "' ";
				}		
				
				if (!teacherS.equals("")) {
					sectQueryS += "and sctea = '" + teacherS + "' ";
				}
				
				if (!classperiodS.equals("")) {
					sectQueryS += "and scclsprd = '" + classperiodS + "' ";
				}				
			    
			    //need to filter out when the students dropped into these sections
			    //during scheduled changes
			    sectQueryS += " AND (scchangestartdate is null or scchangestartdate<=to_date('"+activeDateS+"','MM/DD/YYYY'))) ";
				
			    sectQueryS += " group by scgrdprd ";
				
			} else {
			
				sectQueryS += " group by scgrdprd";
			
			}//End else if active date needs to be added to schedule query										 			

			//execute the query and get the resultset back
			mschedchkRS = dlink.executeQuery(sectQueryS, false);
			
		} catch (Exception getcurcnt) {
			getcurcnt.printStackTrace();
		}
		
		String mscntS = "";
		String semeS = "";

		try {						

			//add record count in
			if (mschedchkRS != null) {
				
				mschedchkRS.beforeFirst();
				
				while (mschedchkRS.next()) {
					
						mscntS = StringUtil.scrub(mschedchkRS.getString("mreccnt"));
						semeS = StringUtil.scrub(mschedchkRS.getString("scgrdprd"));
						if (mscntS.equals("")) {mscntS = "0";}
						if (semeS.equals("")) {semeS = "0";}
						
						int semI = 0;
						try {
							semI = Integer.parseInt(semeS);
						} catch (Exception parsgp) { semI = 0; }
						
						int stuloadI = 0;
						try {
							stuloadI = Integer.parseInt(mscntS);
						} catch (Exception parsgp) { semI = 0; }
						
						if (semI > 0) {
							switch (semI) {
								case 1:
									sem1cntI += stuloadI;
									break;
								case 2:
									sem2cntI += stuloadI;
									break;
								case 3:
									sem3cntI += stuloadI;
									break;
								case 4:
									sem4cntI += stuloadI;
									break;									
							}//End switch to determine semester
						}//End if semester is positive
					
				}//End while going through record count records
								
				
			}//End if results were found					
			
		} catch (Exception readmreccnt) {
			readmreccnt.printStackTrace();
		}
		

		//close the DB objects to avoid leaving a open cursor
		sPS = null;
		try { mschedchkRS.close(); mschedchkRS = null; } catch (Exception e) { ; }

		
		//never return negative counts
		if (sem1cntI < 0) { sem1cntI = 0; }
		if (sem2cntI < 0) { sem2cntI = 0; }
		if (sem3cntI < 0) { sem3cntI = 0; }
		if (sem4cntI < 0) { sem4cntI = 0; }		
		
		
		//create headings vector
		Vector headV = new Vector(1, 1);
		headV.addElement("count");
		
		//add data to rows
		Vector rowsV = new Vector(1, 1);
		rowsV.addElement(sem1cntI);
		rowsV.addElement(sem2cntI);
		rowsV.addElement(sem3cntI);
		rowsV.addElement(sem4cntI);
		
		return new PamsData((Vector) headV.clone(), (Vector) rowsV.clone());
		
		
	}//End method countStusForSectionSem
  
  
  @SuppressWarnings("unchecked")
  public PamsData getResoInfoForYearSection(String yearS,
		  									String resoelementsS, 
		  									String orderbyS, 
		  									String usedbasenameS, 
		  									boolean webSortingBool,
		  									PCLDataLink dlink,
		  									String districtS, 
		  									String sectionS) throws Exception {  	
  	
	  	return getResoInfoForYearSection(yearS, 
										resoelementsS, 
										orderbyS, 
										usedbasenameS, 
										webSortingBool, 
										dlink, 
										districtS, 
										sectionS,
										new HashMap());
  	
  }
  
  @SuppressWarnings("unchecked")
public PamsData getResoInfoForYearSection(String yearS,
		  									String resoelementsS, 
		  									String orderbyS, 
		  									String usedbasenameS, 
		  									boolean webSortingBool,
		  									PCLDataLink dlink,
		  									String districtS, 
		  									String sectionS,
		  									HashMap extrasHM) throws Exception {
	  
	  Vector headV = new Vector(1, 1);
	  Vector rowsV = new Vector(1, 1);
	  
	  try {
		  
	 	  yearS = yearS == null ? "" : yearS.trim();
		  orderbyS = orderbyS == null ? "" : orderbyS.trim();
		  resoelementsS = resoelementsS == null ? "" : resoelementsS.trim();
		  usedbasenameS = usedbasenameS == null ? "" : usedbasenameS.trim();
		  
		  if (yearS.equals("") || resoelementsS.equals("") || usedbasenameS.equals("")) {
			  return new PamsData(headV, new Vector(1, 1));
		  }
	  
		  //get selected schools
		  String schoolS = "";
		  try {
			  if (extrasHM.containsKey("school")) {
				  
				  schoolS = StringUtil.scrub((String) extrasHM.get("school"));
				  
				  //turn backticks into single quotes
				  schoolS = schoolS.replaceAll("`", "'");
				  
				  //only run the join if the list is not already quoted
				  if (!schoolS.contains("'")) {
					  if (!schoolS.equals("")) {
						  schoolS = StringUtil.formatCSV(schoolS);
					  }
				  }
			  }
		  } catch (Exception e) { e.printStackTrace(); }
  
		  //get grade list
		  String coursegradelistS = "";
		  try {
			  if (extrasHM.containsKey("gradelist")) {
				  
				  coursegradelistS = StringUtil.scrub((String) extrasHM.get("gradelist"));
				  
				  //turn backticks into single quotes
				  coursegradelistS = coursegradelistS.replaceAll("`", "'");
				  
				  //only run the join if the list is not already quoted
				  if (!coursegradelistS.contains("'")) {
					  if (!coursegradelistS.equals("")) {
						  coursegradelistS = StringUtil.formatCSV(coursegradelistS);
					  }
				  }
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  //get teacher name for user search
		  String teachernameS = "";
		  try {
			  if (extrasHM.containsKey("teachername")) {
				  teachernameS = StringUtil.scrub((String) extrasHM.get("teachername"));
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  //get class period for user search
		  String classperiodS = "";
		  try {
			  if (extrasHM.containsKey("classperiod")) {
				  classperiodS = StringUtil.scrub((String) extrasHM.get("classperiod"));
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  //get checkbox for testremotesects
		  boolean testremotesectsBool = false;
		  try {
			  if (extrasHM.containsKey("testremotesects")) {
				  testremotesectsBool = Boolean.parseBoolean(extrasHM.get("testremotesects").toString());
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  String elementsS = "";
		  try {
			  
			  StringTokenizer etok = new StringTokenizer(resoelementsS, ",");
			  while (etok.hasMoreTokens()) {
				  
				  String value = etok.nextToken().toString();
				  if(!value.equals("")) {
					  if (elementsS.equals("")) {
							elementsS = value;
						} else {
							elementsS += "," + value;
						}
					  
					  headV.addElement(value);
				  }
				  
			  }//End while looping through elements in
		  } catch (Exception parseelem) { parseelem.printStackTrace(); }		  
		  
		  if (elementsS.equals("")) {
			  return new PamsData(headV, new Vector(1, 1));
		  }//End of they don't have any elements in return the empty vectors.

		  
		  //get group for user search
		  String transgroupS = "";
		  try {
			  if (extrasHM.containsKey("group")) {
				  transgroupS = StringUtil.scrub((String) extrasHM.get("group"));
				  
				  //arrange while ignoring quotes in it
				  if (!transgroupS.equals("")) {
					  
					  //turn backticks into single quotes
					  transgroupS = transgroupS.replaceAll("`", "'");
					  
					  if (!transgroupS.contains("'")) {
						  transgroupS = StringUtil.formatCSV(transgroupS);
					  }
				  }
			  }
		  } catch (Exception e) { e.printStackTrace(); }
		  
		  ResultSet rRS = null;
		  String errorS = "";
		  try {
				
			  HashMap readHM = new HashMap();
			  readHM.put("teachername", teachernameS);
			  readHM.put("classperiod", classperiodS);
			  readHM.put("gradelist", coursegradelistS);
			  readHM.put("testremotesects", testremotesectsBool);
			  readHM.put("obsOnlyB", false);
			  readHM.put("group", transgroupS);
			  
			  //try to get distict
			  try {
				 if (extrasHM.containsKey("getdistict")) { readHM.put("getdistict", extrasHM.get("getdistict")); }
			  } catch (Exception e) { e.printStackTrace(); }
			  
			  //limits 1 flag
			  try {
				 if (extrasHM.containsKey("limits1bool")) { readHM.put("limits1bool", String.valueOf(((Boolean) extrasHM.get("limits1bool")).booleanValue())); }
			  } catch (Exception e) { ; }

			  //limits 2 flag
			  try {
				 if (extrasHM.containsKey("limits2bool")) { readHM.put("limits2bool", String.valueOf(((Boolean) extrasHM.get("limits2bool")).booleanValue())); }
			  } catch (Exception e) { ; }

			  //limits 3 flag
			  try {
				 if (extrasHM.containsKey("limits3bool")) { readHM.put("limits3bool", String.valueOf(((Boolean) extrasHM.get("limits3bool")).booleanValue())); }
			  } catch (Exception e) { ; }

			  //limits 4 flag
			  try {
				 if (extrasHM.containsKey("limits4bool")) { readHM.put("limits4bool", String.valueOf(((Boolean) extrasHM.get("limits4bool")).booleanValue())); }
			  } catch (Exception e) { ; }

			  
			  PamsData readPD = rereadResourceRecords(false, 
				  							usedbasenameS, 
				  							schoolS, 
				  							true, 
				  							yearS, 
				  							districtS, 
				  							"-1", 
				  							"999", 
				  							"01", 
				  							"99", 
				  							true, 
				  							elementsS, 
				  							webSortingBool, 
				  							dlink, 
				  							sectionS, 
				  							readHM);
			  
			  rRS = (ResultSet) readPD.get_ROWS().elementAt(0);
			  errorS = (String) readPD.get_ROWS().elementAt(1);
			  errorS = errorS == null ? "" : errorS.trim();

		  } catch (Exception e) { e.printStackTrace(); }	
		  
		  if (rRS != null) {
	
			  //get to top and process to end
			  rRS.beforeFirst();
			  
			  while (rRS.next()) {
				
				  Vector tV = new Vector(1,1);
				  
				  StringTokenizer etok = new StringTokenizer(resoelementsS, ",");
				  while (etok.hasMoreTokens()) {
					  
					  String elemS = etok.nextToken().toString();
					  
					  elemS = elemS == null ? "" : elemS.trim();
					  
					  if (!elemS.equals("")) {
						  
						  String elemvalS = rRS.getString(elemS);
						  elemvalS = elemvalS == null ? "" : elemvalS.trim();						  
						  tV.addElement(elemvalS);
						  
					  }//End if element not blank	
					  
				  }//End while collection values from reso recordset
				  
				  rowsV.add((Vector) tV.clone());
				  
				  tV = null;
				  
			  }//End while loop
			  
		  }//End if rRS != null
		  
		  //close resultset
		  if (rRS != null) { try { rRS.close(); rRS = null; } catch (Exception e) { e.printStackTrace(); } }		  	
			
		  //if rows is null, change it to empty vector
		  if (rowsV == null) { rowsV = new Vector(1, 1); }

		  
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  

	  return new PamsData(headV, rowsV);

		
  }//End of getResoInfoForYearSection
  
  
  
  public PamsData insertMultipleResourceRecords(HashMap insertHM, PCLDataLink dlink, secAdd SA) throws Exception {
	  
	  Vector headV = new Vector(1, 1);
	  Vector dataV = new Vector(1, 1);
	  
	  try {
		  
		  //check permissions
		  String permS = "NA";
		  
		  if (insertHM.containsKey("permissions")) {
			  permS = insertHM.get("permissions").toString();
		  }
		  
		  permS = StringUtil.scrub(permS);
		  
		  //if don't have permission, tell 'um
		  if (!permS.equals("RW")) {
			  
			  headV.addElement("permerr");
			  
			  Vector tV = new Vector(1, 1);
			  tV.addElement("You do not have permission to insert new records.");
			  tV.addElement(permS);
			  
			  dataV.addElement((Vector) tV.clone());
			  
			  tV = null;
			  
			  return new PamsData(headV, dataV);
			  
		  }//End if permissions is not RW
		  
		  int numrecstocreateI = Integer.parseInt(String.valueOf(insertHM.get("numrecstocreate")));
		  
		  String pdS = insertHM.get("pd").toString();				  
		  if (pdS == null) { pdS = ""; }
		  pdS = pdS.trim();
		  
		  try {		
				  
			  if (insertHM.containsKey("dowHM")) {
				  
				  HashMap dowHM = (HashMap) insertHM.get("dowHM");
				  
				  if (dowHM != null) {
					  
					  //monday
					  String[] NewMon = buildDOWStrArray((Vector) dowHM.get("mon"));			
					  
					  //tuesday
					  String[] NewTue = buildDOWStrArray((Vector) dowHM.get("tue"));
		
					  //wednesday
					  String[] NewWed = buildDOWStrArray((Vector) dowHM.get("wed"));
		
					  //thursday
					  String[] NewThu = buildDOWStrArray((Vector) dowHM.get("thu"));
		
					  //Friday
					  String[] NewFri = buildDOWStrArray((Vector) dowHM.get("fri"));
		
					  //Saturday
					  String[] NewSat = buildDOWStrArray((Vector) dowHM.get("sat"));
					  
					  //put back day arrays into hm
					  insertHM.put("NewMon", NewMon);
					  insertHM.put("NewTue", NewTue);
					  insertHM.put("NewWed", NewWed);
					  insertHM.put("NewThu", NewThu);
					  insertHM.put("NewFri", NewFri);
					  insertHM.put("NewSat", NewSat);
					  
				  }//End if not null
						
				  
			  }//End if they sent a dowHM
		
		  } catch (Exception e) { e.printStackTrace(); }		  
		  
		  if (!pdS.equals("")) {
			  
			  //loop based on the num recs to create - stop once pd reaches 100
			  for (int nI = 0;nI < numrecstocreateI; nI++) {
				  
				  if (Integer.parseInt(insertHM.get("pd").toString().trim()) >= 100) {
					  break;
				  }//End if pd is at or over 100
					  
				  PamsData insPD = insertResourceRecord(insertHM, dlink, SA);
				  
				  if (insPD != null) {
					  
					  try {
						  
						  Vector insokV = new Vector(1, 1);
						  if (insPD != null) { insokV = insPD.get_ROWS(); }
						  if (insokV == null) { insokV = new Vector(1, 1); }
						  
						  String section = "";
						  
						  //check for error
						  if (insokV.size() > 0) {
							  
							  try {

								  Vector tV = (Vector) insokV.elementAt(0);
								  
								  String insokS = StringUtil.scrub(tV.elementAt(0).toString());
								  section = StringUtil.scrub(tV.elementAt(2).toString());
								  
								  if (!insokS.equals("true")) {
									  
									  //stop process unless the error is an
									  //invalid class period
									  
									  String errorS = tV.elementAt(1).toString();	
									  if (errorS == null) { errorS = ""; }
									  errorS = errorS.trim();
											
									  if (!errorS.startsWith("INVALID CLASS PERIOD:  ")) {
										  return insPD;
									  }
									  
									  
								  }//End if inserted not ok
								  
								  tV = null;
								  
							  } catch (Exception getinsok) { getinsok.printStackTrace(); }
							  
						  }//End if they sent an insertstatus
						  
						  insokV = null;
						
						  
					  } catch (Exception showerr) { showerr.printStackTrace(); }					  
					  
				  }//End if insPD not null					  
				  
				  
				  //remove the section number before the next insert
				  if (insertHM.containsKey("sectionnumberinsert")) {
					  insertHM.remove("sectionnumberinsert");
				  }//End if sectionnumber insert if found

				  //increase pd for the next insert
				  insertHM.put("pd", String.valueOf(Integer.parseInt(insertHM.get("pd").toString()) + 1));
					  
			  }//End for loop too cycle thru inserts
				  
		  }//End if pd not blank	
		  
		  
	  } catch (Exception e) {
		  
		  e.printStackTrace();
		  
		  headV.addElement("inserr");
		  
		  Vector tV = new Vector(1, 1);
		  tV.addElement("false");
		  tV.addElement("Problem found while inserting the master schedule records.  " + e.toString());
		  tV.addElement("");
		  
		  dataV.addElement((Vector) tV.clone());
			
		  tV = null;		  
		  
	  }
	  
	  
	  return new PamsData(headV, dataV);
	  
  }//End of insertMultipleResourceRecords
  
  
  @SuppressWarnings("unchecked")
private String[] buildDOWStrArray(Vector indowsV) {

	  String[] dowS = {"", "", "", "", "", ""};
	  
	  try {
	  
		  if (indowsV != null && (!indowsV.isEmpty()) && indowsV.size() > 5) {
			  
			  for (int d = 0;d < 6; d++) {
				  if (indowsV.elementAt(d) != null) { dowS[d] = indowsV.elementAt(d).toString(); }
			  }//End loop to populate days
			  
			  
		  }//End if not null and has 6 days
	  
	  } catch (Exception e) { e.printStackTrace(); }
	  
	  return dowS;
	  
  }//End buildDOWStrArray
  
  
  public PamsData insertResourceRecord(HashMap insertHM, PCLDataLink dlink) throws Exception {
	  
	  return insertResourceRecord(insertHM, dlink, null);
	  
  }//End of insertResourceRecord
  
  
  private String escapeQuotes(String valueS) {
	  return valueS == null ? "" : valueS.replace("'", "''");
  }//End escapeQuotes
  
  
  private String quoteList(String listS) {
	  StringBuilder buf = new StringBuilder();
	  StringTokenizer tok = new StringTokenizer(listS, ",");
	  while (tok.hasMoreTokens()) {
		  String itemS = tok.nextToken().trim();
		  if (itemS.length() >= 2 && itemS.startsWith("'") && itemS.endsWith("'")) {
			  itemS = itemS.substring(1, itemS.length() - 1);
		  }
		  if (buf.length() > 0) { buf.append(","); }
		  buf.append("'").append(itemS.replace("'", "''")).append("'");
	  }
	  return buf.toString();
  }//End quoteList


}//End of reMastEditorLogic

package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.templateidRecord;
import com.belbetec.PamsDataTypes.Types.templateschedRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Copies a template id record and its template schedule rows to a new year, district, school and
 * name, and returns an error code and the caller's permission.
 */
public class scTemplateSchedLogic {
/* ---- begin scTemplateSchedLogicDoc ---
 * The copyTemplateSchedule method copies a template ID and its template
 * schedule.  A request is sent to generate a unique ID and the new
 * template ID and schedule are inserted into the database.
 * PARAMETERS:
 * inHM     - hashmap of input values
 * dlink    - db connection
 * SA       - secAdd object
 * RETURNS:
 * pamsdata - object with error and permission
 * ---- end scTemplateSchedLogicDoc ---- */

	public static PamsData copyTemplateSchedule(HashMap inHM, PCLDataLink dlink,
	 secAdd SA) {

		PamsData rPD = new PamsData();
		String errorS = "";
		String permS = "";
		boolean debugBool = false;

		try {
			//hard define the header information
			Vector hV = new Vector(1,1);
			hV.addElement("error");
			hV.addElement("permission");
			// The header names the two columns that every return from this method fills: error and
			// permission.
			rPD.set_HEADER((Vector)hV.clone());
			hV = null;
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}

		try {

			//get the read/write permissions
			if ( inHM.containsKey("permissions") ) {
				permS = StringUtil.scrub((String)inHM.get("permissions"));
			}

			// A missing "permissions" key leaves permS empty, so anything other than exactly "RW"
			// gets m001911 and no database work.
			if ( !permS.equals("RW") ) {
				Vector rV = new Vector(1,1);
				rV.addElement("m001911");
				rV.addElement(permS);
				try {
					rPD.set_ROWS((Vector)rV.clone());
					rV = null;
					// Returns straight after the refusal row is set. The return after the catch
					// covers a failure while setting it.
					return(rPD);
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
					miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
				}
				rV = null;
				return(rPD);
			}

			try {
				if ( inHM.containsKey("debugBool") ) {
					// parseBoolean gives true only for "true" in any case, so every other value
					// keeps debugging off.
					debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}

			if ( debugBool ) {
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","IN template logic-->copyTemplateSchedule...'permS' is:  (" + permS + ")");
			}

			//create some default values
			ResultSet idRS = null;
			ResultSet sRS = null;
			// Default number of prerequisite and corequisite course slots per schedule row. It is
			// kept when maxOtherCoursesI is absent or not an integer.
			int numcoursesI = 3;
			
			try {
				if ( inHM.containsKey("maxOtherCoursesI") ) {
					numcoursesI = Integer.parseInt(inHM.get("maxOtherCoursesI").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}

			//get the template ID record information
			truncval(StringUtil.scrub((String)inHM.get("year")), 4);
			String templateidS = StringUtil.scrub((String)inHM.get("templateid"));
			String districtS = truncval(StringUtil.scrub((String)inHM.get("district")), 6);
			String schoolS = truncval(StringUtil.scrub((String)inHM.get("school")), 9);
			truncval(StringUtil.scrub((String)inHM.get("templatename")), 128);
			truncval(StringUtil.scrub((String)inHM.get("templatedesc")), 128);
			String lognameS = truncval(StringUtil.scrub((String)inHM.get("logname")), 25);
			String newtyearS = truncval(StringUtil.scrub((String)inHM.get("newyear")), 4);
			String newtdistrictS = truncval(StringUtil.scrub((String)inHM.get("newdistrict")), 6);
			String newtschoolS = truncval(StringUtil.scrub((String)inHM.get("newschool")), 9);
			String newtnameS = truncval(StringUtil.scrub((String)inHM.get("newname")), 128);
			String newtdescS = truncval(StringUtil.scrub((String)inHM.get("newdesc")), 128);
			
			///check to see if there is an existing template record with the same i.d.
			try {
				// The duplicate test is built from the new year, district, school, name and
				// description, so that a copy cannot land on an existing template.
				templateidRecord tempRec = new templateidRecord();
				tempRec.setTmiyear(newtyearS);
				tempRec.setTmidistrict(newtdistrictS);
				tempRec.setTmischool(newtschoolS);
				tempRec.setTminame(newtnameS);
				tempRec.setTmidesc(newtdescS);

				HashMap eHM = new HashMap();
				eHM.put("templaterecord",tempRec);
				PamsData exPD = testForExistingIdRecord(eHM,dlink,SA);
				tempRec = null;
				Vector iV = exPD.get_ROWS();
				String rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
				// The test's rows hold an error string at index 0 and a boolean as text at index
				// 1.
				boolean existsB = (boolean)Boolean.parseBoolean(iV.elementAt(1).toString());
				eHM = null;
				iV = null;
				exPD = null;
				// An error and a duplicate can both be reported. For example, both together give
				// "e002488<br><br>" + error + "<br><br>e002489".
				if ( (existsB) || (!rerrorS.equals("")) ) {
					Vector rV = new Vector(1,1);
					String msgS = "";
					if ( !rerrorS.equals("") ) {
						msgS = "e002488<br><br>" + rerrorS;
					}
					if ( existsB ) {
						if ( !msgS.equals("") ) {
							msgS += "<br><br>";
						}
						msgS += "e002489";
					}
					rV.addElement(msgS);
					rV.addElement(permS);
					try {
						rPD.set_ROWS((Vector)rV.clone());
						rV = null;
						return(rPD);
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
					rV = null;
					return(rPD);
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}

			String logipS = "";
			try {
				// If the address lookup fails, the created-by IP columns receive an empty string.
				logipS = getUserIP(15,SA);
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}

			PreparedStatement dPS;
			PreparedStatement sPS;

			//perform logic
			if ( !templateidS.equals("") ) {
				int tempidI = Integer.parseInt(templateidS);
				if ( tempidI > 0 ) {
					//generate the next id -- check table templateid field tmiid
					PamsData gPD = generateNextUniqueId(dlink,SA,"tmiid","templateid",newtdistrictS,newtschoolS);
					int nextidI = 0;
					String gerrorS = "";
					try {
						gerrorS = StringUtil.scrub(gPD.get_ROWS().elementAt(0).toString());
						nextidI = Integer.parseInt(StringUtil.scrub(gPD.get_ROWS().elementAt(1).toString()));
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
					gPD = null;
					// Both the source record and its schedule rows are read with the old district,
					// school and id. The new values are used only when writing.
					if ( (nextidI >= 1) && (gerrorS.equals("")) ) {
						//get the template record from DB
						String selS = "select * from templateid where tmidistrict=? and tmischool=? and tmiid=?";
						dPS = dlink.prepareStatement(selS);
						dPS.setString(1,districtS);
						dPS.setString(2,schoolS);
						dPS.setInt(3,tempidI);

						if ( debugBool ) {
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","IN template logic-->copyTemplateSchedule...templateid selection query is:  " + dPS.toString());
						}

						idRS = dPS.executeQuery();

						//get the template sched records from DB
						selS = "select * from templatesched where tmsdistrict=? and tmsschool=? and tmsid=?";
						sPS = dlink.prepareStatement(selS);
						sPS.setString(1,districtS);
						sPS.setString(2,schoolS);
						sPS.setInt(3,tempidI);

						if ( debugBool ) {
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","IN template logic-->copyTemplateSchedule...templatesched selection query is:  " + sPS.toString());
						}

						sRS = sPS.executeQuery();

						if ( idRS != null ) {
							try {
								//get field names
								idRS.first();
								int numFieldsI = idRS.getMetaData().getColumnCount();
								 //build the query
								String wholeQueryS = "", insertS = "insert into templateid (", restS = "";
								// valV and typeV grow together, one pair per '?' in restS and in
								// column order. Columns written as literals (tmiid, current_date,
								// null) add no pair, so the two lists stay shorter than the column
								// list.
								Vector valV = new Vector(1,1);
								Vector typeV = new Vector(1,1);
								int nextFieldI = 1;
								for ( nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++ ) {
									// recnum is left out of both the column list and the values,
									// so the database fills it for the new row.
									if ( !idRS.getMetaData().getColumnName(nextFieldI).equals("recnum") ) {
										if ( nextFieldI < numFieldsI ) {
											insertS += idRS.getMetaData().getColumnName(nextFieldI) + ",";
										} else {
											insertS += idRS.getMetaData().getColumnName(nextFieldI);
										}
									}
								}
								insertS += ") values (";

								if ( nextidI > 0 ) {
									for ( int nextFldI = 1; nextFldI <= numFieldsI; nextFldI++ ) {
										if ( !idRS.getMetaData().getColumnName(nextFldI).equals("recnum") ) {
											if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmiyear") ) {
												valV.addElement(newtyearS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmidistrict") ) {
												valV.addElement(newtdistrictS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmischool") ) {
												valV.addElement(newtschoolS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmiid") ) {
												if ( nextFldI < numFieldsI ) {
													restS += nextidI + ",";
												} else {
													restS += nextidI + ")";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmicreatewho") ) {
												valV.addElement(lognameS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmicreatedate") ) {
												if ( nextFldI < numFieldsI ) {
													restS += "current_date,";
												} else {
													restS += "current_date)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmicreateip") ) {
												valV.addElement(logipS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tminame") ) {
												valV.addElement(newtnameS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmidesc") ) {
												valV.addElement(newtdescS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( (idRS.getMetaData().getColumnName(nextFldI).equals("tmichangewho")) ||
											 (idRS.getMetaData().getColumnName(nextFldI).equals("tmichangedate")) ||
											 (idRS.getMetaData().getColumnName(nextFldI).equals("tmichangeip")) ) {
												if ( nextFldI < numFieldsI ) {
													restS += "null,";
												} else {
													restS += "null)";
												}
											} else {
												// Any column not named above is copied from the
												// source row with its own SQL type.
												valV.addElement(idRS.getObject(nextFldI));
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											}
										}
									}

									//create the final query
									wholeQueryS = insertS + restS;

									//try creating the template id record
									try {
										PreparedStatement iPS = dlink.prepareStatement(wholeQueryS);
										setInsertValues(iPS,valV,typeV);
										iPS.executeUpdate();
										iPS.close();
									} catch (Exception e) {
										e.printStackTrace();
										// A failed template id insert records e002491 with the
										// driver's message.
										errorS = "e002491  " + e.getMessage();
										miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
										miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								errorS = "e002492  " + e.getMessage();
								miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
								miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
							}
						}
						// The schedule rows are copied only when the template id insert above left
						// errorS empty.
						if ( (errorS.equals("")) && (nextidI > 0) ) {
							if ( sRS != null ) {
								try {
									//get field names
									sRS.beforeFirst();
									int numFieldsI = sRS.getMetaData().getColumnCount();
									int colTypeI = 0;
									 //build the query
									String wholeQueryS = "", insertS = "insert into templatesched (";
									int nextFieldI = 1;
									for ( nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++ ) {
										if ( !sRS.getMetaData().getColumnName(nextFieldI).equals("recnum") ) {
											if ( nextFieldI < numFieldsI ) {
												insertS += sRS.getMetaData().getColumnName(nextFieldI) + ",";
											} else {
												insertS += sRS.getMetaData().getColumnName(nextFieldI);
											}
										}
									}
									insertS += ") values (";

									
									while ( sRS.next() ) {
										HashMap tHM = new HashMap();
										templateschedRecord tschedRec = new templateschedRecord();
										HashMap bHM = new HashMap();
										
										//get nd create the default information for hsmap
										bHM.put("district",newtdistrictS);
										bHM.put("school",newtschoolS);
										bHM.put("name",newtnameS);
										bHM.put("id",nextidI);
										bHM.put("mcourse",sRS.getString("tmscourse"));
										bHM.put("mcoursegd",sRS.getInt("tmsgrade"));
										bHM.put("mcourseid",sRS.getInt("tmscourseid"));
										bHM.put("yeartaken",sRS.getInt("tmsyeartaken"));
										
										//pre & co -- course grade level and course i.d.
										String rstypeS = "";
										for ( int l = 0; l < 2; l++ ) {
											rstypeS = "pre";
											if ( l == 1 ) {
												rstypeS = "co";
											}
											for ( int a = 1; a <= numcoursesI; a++ ) {
												// Column names are built from numcoursesI. With 3
												// they are tmsprecrsname1..3, tmsprecrsgd1..3,
												// tmsprecrsid1..3 and the matching tmsco... columns.
												// A count above the table's columns makes these
												// reads throw.
												bHM.put(rstypeS + "coursename" + String.valueOf(a),sRS.getString("tms" + rstypeS + "crsname" + String.valueOf(a)));
												bHM.put(rstypeS + "coursegd" + String.valueOf(a),sRS.getInt("tms" + rstypeS + "crsgd" + String.valueOf(a)));
												bHM.put(rstypeS + "courseid" + String.valueOf(a),sRS.getInt("tms" + rstypeS + "crsid" + String.valueOf(a)));
											}
										}										
										
										//build the record
										tschedRec = buildSchedRec(bHM);
										tHM.put("templateschedRecord",tschedRec);
										tHM.put("maxOtherCoursesI",numcoursesI);
										
										//check to see if there is already a record with the same info.
										PamsData exPD = testForExistingSchedRecord(tHM,dlink,SA);
										tschedRec = null;
										Vector iV = exPD.get_ROWS();
										String rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
										boolean existsB = (boolean)Boolean.parseBoolean(iV.elementAt(1).toString());
										tHM = null;
										iV = null;
										exPD = null;
										if ( !rerrorS.equals("") ) {
											Vector rV = new Vector(1,1);
											rV.addElement("e002493<br><br>" + rerrorS);
											rV.addElement(permS);
											try {
												rPD.set_ROWS((Vector)rV.clone());
												rV = null;
												return(rPD);
											} catch (Exception e) {
												e.printStackTrace();
												miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
												miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
											}
											rV = null;
											return(rPD);
										}
										if ( !existsB ) {
											//if there is not already a record with similar info, then go ahead and add this
											//in... there's no need to add the same info. more than once
											wholeQueryS = "";
											String restS = "";
											Vector valV = new Vector(1,1);
											Vector typeV = new Vector(1,1);
										
											//create the next id, a new tmsrecid
											int nextsidI = 0;
											// Every inserted schedule row gets its own tmsrecid,
											// generated within the new district and school. A
											// failure stops the loop with the generator's error,
											// or with e002494 when no usable id came back.
											gPD = generateNextUniqueId(dlink,SA,"tmsrecid","templatesched",newtdistrictS,newtschoolS);
											gerrorS = "";
											try {
												gerrorS = StringUtil.scrub(gPD.get_ROWS().elementAt(0).toString());
												nextsidI = Integer.parseInt(StringUtil.scrub(gPD.get_ROWS().elementAt(1).toString()));
											} catch (Exception e) {
												e.printStackTrace();
												miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
												miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
											}
											gPD = null;
											if ( (nextsidI < 1) || (!gerrorS.equals("")) ) {
												if ( !gerrorS.equals("") ) {
													errorS = gerrorS;
												} else {
													errorS = "e002494";
												}
												break;
											}
											
											
											for ( int nextFldI = 1; nextFldI <= numFieldsI; nextFldI++ ) {
												if ( !sRS.getMetaData().getColumnName(nextFldI).equals("recnum") ) {
													if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsdistrict") ) {
														valV.addElement(newtdistrictS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsschool") ) {
														valV.addElement(newtschoolS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsname") ) {
														valV.addElement(newtnameS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsid") ) {
														// tmsid takes the new template id, which ties each
														// copied row to the template record just inserted.
														if ( nextFldI < numFieldsI ) {
															restS += nextidI + ",";
														} else {
															restS += nextidI + ")";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsrecid") ) {
														if ( nextFldI < numFieldsI ) {
															restS += nextsidI + ",";
														} else {
															restS += nextsidI + ")";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmscreatewho") ) {
														valV.addElement(lognameS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmscreatedate") ) {
														if ( nextFldI < numFieldsI ) {
															restS += "current_date,";
														} else {
															restS += "current_date)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmscreateip") ) {
														valV.addElement(logipS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( (sRS.getMetaData().getColumnName(nextFldI).equals("tmschangewho")) ||
													 (sRS.getMetaData().getColumnName(nextFldI).equals("tmschangedate")) ||
													 (sRS.getMetaData().getColumnName(nextFldI).equals("tmschangeip")) ) {
														if ( nextFldI < numFieldsI ) {
															restS += "null,";
														} else {
															restS += "null)";
														}
													} else {
														colTypeI = sRS.getMetaData().getColumnType(nextFldI);
														valV.addElement(sRS.getObject(nextFldI));
														typeV.addElement(colTypeI);
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													}
												}
											}

											//create the final query
											wholeQueryS = insertS + restS;

											//try creating the records
											try {
												PreparedStatement iPS = dlink.prepareStatement(wholeQueryS);
												setInsertValues(iPS,valV,typeV);
												iPS.executeUpdate();
												iPS.close();
											} catch (Exception e) {
												e.printStackTrace();
												errorS = "e002491  " + e.getMessage();
												miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
												miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
												// Rows after the first failed insert are not
												// attempted.
												break;
											}
										}//end if records CANNOT be duplicated
									}//end while there are schedule records
								} catch (Exception e) {
									e.printStackTrace();
									miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
									miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
								}//end try
							}
							errorS = "m001938";
						}

						// Each close has its own try, so a failure in one still lets the remaining
						// statements and result sets be closed.
						try {
							sPS.close();
							sPS = null;
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}

						try {
							dPS.close();
							dPS = null;
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}

						try {
							idRS.close();
							idRS = null;
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}

						try {
							sRS.close();
							sRS = null;
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}
					} else {
						// Without a usable new id, the generator's error is reported, or e002490
						// when it gave none.
						if ( !gerrorS.equals("") ) {
							errorS = gerrorS;
						} else {
							errorS = "e002490";
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure in the copy, including a non-numeric templateid, is reported as
			// e002495 with the exception message.
			errorS = "e002495  " + e.getMessage();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}

		// The result always has one row of [error, permission]. An empty error with "RW" means
		// nothing was refused.
		try {
			//send proper information
			Vector rV = new Vector(1,1);
			rV.addElement(errorS);
			rV.addElement(permS);
			rPD.set_ROWS((Vector)rV.clone());
			rV = null;
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}
		return(rPD);
	}

	/**
	 * Binds the i-th value to the (i+1)-th '?' with the JDBC type stored beside it. valV and typeV
	 * must be the same length and in placeholder order, and every typeV entry must be an Integer,
	 * as getColumnType gives.
	 */
	private static void setInsertValues(PreparedStatement ps, Vector valV, Vector typeV) throws SQLException {
		for ( int i = 0; i < valV.size(); i++ ) {
			ps.setObject(i + 1, valV.elementAt(i), ((Integer)typeV.elementAt(i)).intValue());
		}
	}

}

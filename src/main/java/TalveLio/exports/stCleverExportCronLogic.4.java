package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class stCleverExportCronLogic {
	
	private PamsData exportSectionsInfo(
			String inoutfileS, 
			String yearS,
			String distS,
			String schlistS, 
			PCLDataLink dlink, 
			Vector sectRptinfoV, 
			String pathS, 
			boolean useAltidB, 
			HashMap missIdsHMap,
			boolean requireAltidB, 
			HashMap employeeNamesHM,
			Vector missSectsV,
			String classnameappendS,
			String objectcodesS,
			boolean addschtoteaidsBool,
			String excludetgroupS,
			String excludecoursesS,
			HashMap remapschHM,
			HashMap schoolgradesHM,
			boolean expteacrsnamecpsectionnumBool,
			boolean exportHomeroomBool,
			String skipSchoolsS,
			boolean appendYrtoSectionsB) 
	{
		PamsData exPD = new PamsData();
		String lafourcedistS = getDistNum("lafourche");
		HashMap missidsHM = missIdsHMap;
		try {
			if (missidsHM == null) missidsHM = new HashMap();
			if (missSectsV == null) missSectsV = new Vector(1,1);
			
			Vector sectsV = new Vector(1,1); // blank array to load sections 
			if (inoutfileS == null) inoutfileS = "";
			inoutfileS = inoutfileS.trim();
			getDistNum("lafourche");
			
			// ----------------------------------------------------------------------
			// ------- organize STD Courses subject code for use in mapping/ sorting...
			HashMap grpsHM = new HashMap(); // HM to hold std subject codes:  keys: school+course+grade;  values: vector of courses.cogroup,courses.cocorcode
			try {
				String gS = "SELECT DISTINCT cocorlocal, cogdfrom, cogroup, cocorcode, coschool " +
						"FROM courses " +
						"WHERE (cocomm is null OR cocomm not like '%O%') and (codistrict='" + distS.replace("'", "''") + "' or codistrict is null or codistrict='') ";
				if (!excludecoursesS.equals("")) gS +=  "and cocorlocal not in (" + excludecoursesS + ") ";
				if (!excludetgroupS.equals("")) gS += "and (cogroup not in (" + excludetgroupS + "))";
				ResultSet cRS = dlink.executeQuery(gS);
				if (cRS != null) {
					cRS.beforeFirst();
					while (cRS.next()) {
						String coschoolS = StringUtil.scrub(cRS.getString("coschool"));
						String crsS = StringUtil.scrub(cRS.getString("cocorlocal"));
						String gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
						String grpS = StringUtil.scrub(cRS.getString("cogroup"));
						String stcodeS = StringUtil.scrub(cRS.getString("cocorcode"));
						if (!gdS.equals("")) {
							if (gdS.length() < 2) gdS = "0" + gdS;
							Vector infoV = new Vector(1,1);
							infoV.addElement(grpS);
							infoV.addElement(stcodeS);
							grpsHM.put(coschoolS + crsS + gdS,(Vector)infoV.clone());
							infoV = null;
						} // end if gdS is not blank
					} // end while more courses
				}
				try {
					cRS.close();
					cRS = null;
				}catch (Exception e) {
					e.printStackTrace();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}				
			
			HashMap convGrpHM = new HashMap();
			convGrpHM.put("1","English/language arts");
			convGrpHM.put("2","Technology and engineering");
			convGrpHM.put("3","Math");
			convGrpHM.put("4","Social studies");
			convGrpHM.put("5","Science");
			convGrpHM.put("6","PE and health");
			convGrpHM.put("7","Language");
			convGrpHM.put("8","Other");
			convGrpHM.put("9","Other");
			
			
			String centuryyrS = ""; // for appending cc to section ids in sections export...
			try {
				centuryyrS = "20"+yearS.substring(0,2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			HashMap semDatesTypeHM = new HashMap();
			scGetSemDatesSchedTypeByGd dates = new scGetSemDatesSchedTypeByGd();
			try {				
				PamsData datesPD = dates.getSemesterDatesAndTypeHM(yearS, distS, dlink,null,false);
				if (datesPD != null) {
					semDatesTypeHM = (HashMap)datesPD.get_ROWS().elementAt(0);
					if (semDatesTypeHM == null) semDatesTypeHM = new HashMap();
				}
				datesPD = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {				
				String idelemS = "restaffnum";
				String altelemS = "pesid";
				String idelem2S = "pepayrollid";
				if (useAltidB) idelemS = "pealtid";
				String selS = "SELECT distinct reschool, resection, restaffnum, recourse, regrade, reperiod, " +
						"resemester, resemester2, resemester3, resemester4, reteacher ";
				if (useAltidB) selS += "," + idelemS + "," + idelem2S +  "," + altelemS + " "; 
				selS += "FROM resource ";
				if (useAltidB) selS += ", personalinfo ";
				if (!objectcodesS.equals("")) {
					if (!useAltidB) selS += ", personalinfo "; // needed to join to pesitpos with obj codes...
					selS += ", pesitpos "; // for retrieving employee obj codes...	
				}
				// join courses table if excluding any tgroups...
				if (!excludetgroupS.equals("")) selS += ", courses ";
				
				selS += " WHERE reyear = ? AND redistrict = ? AND reschool = ? " +
						"AND (resection IS NOT NULL AND resection <> '') and (regp1+regp2+regp3+regp4>0) and (revocdistrict=redistrict and revocschool=reschool) ";
				if (useAltidB) {
					selS += " AND pedistrict = redistrict AND pesid = restaffnum ";
				}
				
				if (!objectcodesS.equals("")) {
					if (!useAltidB) selS += " AND pedistrict = redistrict AND pesid = restaffnum ";
					selS += "and ref=personalinfo.recnum and obj in (" + objectcodesS + ") ";
				}
				
				
				// if excluding any course(s)...
				if (!excludecoursesS.equals("")) selS += "and recourse not in (" + excludecoursesS + ") ";
				
				// limit by grades on a per school basis...
				try {
					if (!schoolgradesHM.isEmpty()) {
						Iterator sIT = schoolgradesHM.keySet().iterator();
						int scntI = 0;
						String connectorS = " and case when ";
						while (sIT.hasNext()) {
							String schnumS = sIT.next().toString().trim();
							if (!schnumS.equals("")) {
								Vector gdsV = (Vector)schoolgradesHM.get(schnumS);
								String expgdsS = "";
								for (int g=0;g<gdsV.size();g++) {
									if (!expgdsS.equals("")) expgdsS += ",";
									expgdsS += gdsV.elementAt(g).toString().trim();
								}
								if (!expgdsS.equals("")) {
									scntI++;
									expgdsS = StringUtil.formatCSV(expgdsS);
									if (scntI > 1) connectorS = " when ";
									selS += "  " + connectorS + " reschool='" + schnumS.replace("'", "''") + "' then regrade in (" + expgdsS + ") ";
								}
							}
						}
						if (scntI > 0) selS += " end ";
						connectorS = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (!excludetgroupS.equals("")) {
					selS += "and ((codistrict=redistrict or codistrict is null or codistrict='') and " +
							"(coschool=reschool or coschool='700' or coschool is null or coschool='') " +
							"and (cocomm is null or cocomm not like '%O%') " +
							"and (btrim(cocorlocal)||cogdfrom = btrim(recourse)||to_number(regrade,'00')) " +
							"and (cogroup not in (" + excludetgroupS + "))) ";
				}
				
				selS += "ORDER BY reteacher";
				PreparedStatement sPS = dlink.prepareStatement(selS);
				PCLPamsTokenizer stok = new PCLPamsTokenizer(schlistS,",");
				ResultSet rs = null;
				Vector usedV = new Vector(1,1);
				while (stok.hasMoreTokens()) {
					String schS = stok.nextToken();
					schS = schS.replaceAll("'","");
					if (!schS.equals("") && schS.length() < 3) {
						while (schS.length() < 3){
							schS = "0" + schS;
						}
					}
					
					if (skipSchoolsS.contains("'" + schS + "'")) continue;
					
					sPS.setString(1, yearS);
					sPS.setString(2, distS);
					sPS.setString(3, schS);
					System.out.println("CLEVER EXPORT==>QUERY TO GET SECTION INFO...schS:  (" + schS + ") IS:  " + sPS.toString());
					rs = sPS.executeQuery();
					if (rs != null) {
						rs.beforeFirst();
						while (rs.next()) {
							String sectnumS = StringUtil.scrub(rs.getString("resection"));							
							if (usedV.contains(schS + "^" + sectnumS)) continue;
							usedV.addElement(schS + "^" + sectnumS);
							
							if (requireAltidB) {
							// track missing alt staffids (if required option is checked)
							try {
								if (!missidsHM.isEmpty()) {
									String staffnumS = StringUtil.scrub(rs.getString("restaffnum"));
									if (missidsHM.containsKey(staffnumS)) {
										if (!missSectsV.contains(schS + sectnumS)) missSectsV.addElement(schS + sectnumS);
										continue;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (missSectsV.contains(schS + sectnumS)) continue;
							} catch (Exception e) {
								e.printStackTrace();
							}
							}
							
							
							String cnameS = StringUtil.scrub(rs.getString("recourse"));
							String gdS = StringUtil.scrub(rs.getString("regrade"));
																					
							if (!gdS.equals("")) {
								if (gdS.length() < 2) gdS = "0" + gdS;
							}
							
							Vector infoV = new Vector(1,1);
							if (grpsHM.containsKey(schS + cnameS + gdS)) infoV = (Vector)grpsHM.get(schS + cnameS + gdS);
							else if (grpsHM.containsKey("700" + cnameS + gdS)) infoV = (Vector)grpsHM.get("700" + cnameS + gdS);
							
							
							
							
							boolean idBreakB = false;
							Vector colsV = new Vector(1,1);
							String termsS = "";
							String outschS = remapschool(remapschHM,schS);
							String outsectionS = sectnumS;
							try {
								if (appendYrtoSectionsB) {
									outsectionS = outsectionS + "-" + centuryyrS;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							for (int nI=0;nI<sectRptinfoV.size();nI++){
								Vector rptV = (Vector)sectRptinfoV.elementAt(nI);
								String hS = rptV.elementAt(0).toString();
								if (hS == null) hS = "";
								hS = hS.trim();
								rptV = null;
								if (hS.equals("School_id")){
									colsV.addElement(outschS);
								}else if (hS.equals("Section_id")){
									if (distS.equals(lafourcedistS))
										colsV.addElement(yearS + schS + sectnumS);
									else
										colsV.addElement(schS + outsectionS);
								
								} else if (hS.equals("Teacher_id")){
									String tidS = "";
									
									try {tidS = StringUtil.scrub(rs.getString(idelemS));
									
										if (tidS.equals("")){												
											// blank idelem string...
											if (useAltidB){
												tidS = StringUtil.scrub(rs.getString(idelem2S)); // get payrollid								
												if (tidS.equals("")) {
													if (requireAltidB) {
														// track missing alt staffids (if required option is checked)
														try {
															String empnameS = "";
															String snumS = StringUtil.scrub(rs.getString("restaffnum"));
															if (!snumS.equals("")) {
																if (employeeNamesHM.containsKey(snumS)) empnameS = (String)employeeNamesHM.get(snumS);
	
																missidsHM.put(snumS,empnameS);
																if (!missSectsV.contains(schS + sectnumS)) missSectsV.addElement(schS + sectnumS);	
															}
														} catch (Exception e) {
															e.printStackTrace();
														}	
														
														idBreakB = true;
														break;
														
													} else {
														// get sisid
														tidS = StringUtil.scrub(rs.getString(altelemS));
													}																																	
												}								
											}										
										}
									} catch (Exception e){
										e.printStackTrace();
									}
									
									if (!addschtoteaidsBool){
										colsV.addElement(tidS);
									} else {
										colsV.addElement(outschS + tidS);
									}																	
								}
								else if (hS.equals("Name")){
									if (!distS.equals("393")){
										if (classnameappendS.equals("")){ 
											colsV.addElement(StringUtil.scrub(rs.getString("recourse")) + " - Period " + StringUtil.scrub(rs.getString("reperiod")));
										} else if (classnameappendS.equals("sectionnumber")){
											colsV.addElement(StringUtil.scrub(rs.getString("recourse")) + " " + sectnumS);
										} else {
											colsV.addElement(StringUtil.scrub(rs.getString("recourse")) + " - Period " + StringUtil.scrub(rs.getString("reperiod")));
										}	
									}	
									else colsV.addElement("");
									
								} else if (hS.equals("Grade")){
									colsV.addElement(convertGrade(StringUtil.scrub(rs.getString("regrade"))));
									
									
								} else if (hS.equals("Course_name")){
									String outcoursenameS = "";
									try {
										outcoursenameS = StringUtil.scrub(rs.getString("recourse"));
									}catch (Exception e){
										e.printStackTrace();
									}
									
									if (expteacrsnamecpsectionnumBool){
										outcoursenameS = StringUtil.scrub(rs.getString("reteacher")) + " " + outcoursenameS + StringUtil.scrub(rs.getString("reperiod")) + sectnumS;
									}
									
									colsV.addElement(outcoursenameS);																											
								}
								else if (hS.equals("Course_number")){
									
									String stcourseidS = "";
									try {
										if (infoV != null && infoV.size() > 1) stcourseidS = StringUtil.scrub(infoV.elementAt(1).toString());
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									colsV.addElement(stcourseidS);
									
								}
								else if (hS.equals("Period")){
									colsV.addElement(StringUtil.scrub(rs.getString("reperiod")));
								}
								// subject mapping (homeroom, Jefferson or std subject group)...
								else if (hS.equals("Subject")){ 
									String subjS = "";
									String coursenameS = StringUtil.scrub(rs.getString("recourse"));
									if (exportHomeroomBool && coursenameS.contains("HOMEROOM"))	subjS = "homeroom";							
									else if (distS.equals(getDistNum("jefferson"))){		
										try {											
											subjS = "Other";
											String grpS = "";
											try {
												if (infoV != null && infoV.size() > 1) grpS = StringUtil.scrub(infoV.elementAt(0).toString());
											} catch (Exception e) {
												e.printStackTrace();
											}								
											// call method to translate Jefferson subject, pass in course name and group
											subjS = getJeffersonSubject(coursenameS,grpS);									
										}catch (Exception e) {
											e.printStackTrace();
										}	
									}	
									else {										
										
										try {
											
											if (infoV != null && infoV.size() > 1) {
												String grpS = StringUtil.scrub(infoV.elementAt(0).toString());
												if (convGrpHM.containsKey(grpS)) subjS = (String)convGrpHM.get(grpS).toString();											
											}	
										} catch (Exception e) {
											e.printStackTrace();
										}	
									}	
									colsV.addElement(subjS);
									
								}
								// get term info...
								else if (hS.equals("Term_name")){	
									termsS = "";
									try {
										String s1S = StringUtil.scrub(rs.getString("resemester"));
										String s2S = StringUtil.scrub(rs.getString("resemester2"));
										String s3S = StringUtil.scrub(rs.getString("resemester3"));
										String s4S = StringUtil.scrub(rs.getString("resemester4"));
										
										if (s1S.equals("Y")) termsS = "S1";
										if (s2S.equals("Y")) {
											if (!termsS.equals("")) termsS += ",";
											termsS += "S2";
										}
										if (s3S.equals("Y")) {
											if (!termsS.equals("")) termsS += ",";
											termsS += "S3";
										}
										if (s4S.equals("Y")) {
											if (!termsS.equals("")) termsS += ",";
											termsS += "S4";
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									colsV.addElement(termsS);
									
								} else if (hS.equals("Term_start")){
									String tdateS = "";
									try {
										//terms, dateType, checking date table, schoolS, gdS, handle to sem derivation obj, yearS
										tdateS = getTermDate(termsS, "start", semDatesTypeHM, schS, StringUtil.scrub(rs.getString("regrade")), dates, yearS, dlink, distS);										
									} catch (Exception e) {
										e.printStackTrace();
									}
									colsV.addElement(tdateS);
									
								} else if (hS.equals("Term_end")){
									String tdateS = "";
									try {
										tdateS = getTermDate(termsS, "end", semDatesTypeHM, schS, StringUtil.scrub(rs.getString("regrade")), dates, yearS, dlink, distS);
									} catch (Exception e) {
										e.printStackTrace();
									}
									colsV.addElement(tdateS);
								}
							}// end for which iterates on record info
							infoV = null;
							if (!idBreakB) {
								sectsV.addElement((Vector)colsV.clone());
								colsV = null;
							}
							
						}// end while more sect results

					}// end if sect query not null
					
					
				}// end for each school...
				usedV = null;
				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					sPS.close();
					sPS = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (sectsV == null || sectsV.size() < 1) {
					Vector colsV = new Vector(1,1);
					for (int nI=0;nI<sectRptinfoV.size();nI++){									
						colsV.addElement("");							
					}
					sectsV.addElement(colsV);
					colsV = null;
				}
				
				try {
					exportVector(inoutfileS, sectsV, sectRptinfoV, pathS);
				}catch (Exception disptblerr){
					System.out.println("in method 'exportSectionsInfo', exception 'disptblerr' is:  " + disptblerr.toString());
					disptblerr.printStackTrace();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		dates = null;
				
		} catch (Exception e) {
			System.out.println("in method 'exportSectionsInfo', exception 'e' is:  " + e.toString());
			e.printStackTrace();
		}
		
		
		try {
			Vector rowV = new Vector(1,1);
			rowV.addElement(missidsHM);
			rowV.addElement(missSectsV);
			exPD.addRow((Vector)rowV.clone());	
			rowV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exPD;
	}
}

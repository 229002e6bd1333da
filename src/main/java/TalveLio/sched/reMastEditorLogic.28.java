package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class reMastEditorLogic {

	/**
	 * A caller without RW permission gets a "permerr" grid whose one row holds null, a message and
	 * the permission value. Any later failure returns the empty PamsData made here.
	 */
	private PamsData getRemoteSiteSectionGridDataPD(HashMap inHMap, PCLDataLink dlink) throws Exception {
	  PamsData pd = new PamsData(new Vector(1,1), new Vector(1,1));
	  String permS = "NA";
	  if (inHMap.containsKey("permissions")) {
		  permS = (inHMap.get("permissions")).toString();
	  }
	  permS = StringUtil.scrub(permS);
	  if (!permS.equals("RW")) {
	  	Vector headV = new Vector(1,1);
	  	Vector dataV = new Vector(1,1);
	  	headV.addElement("permerr");
		Vector tV = new Vector(1,1);
		tV.addElement(null);
		tV.addElement("You do not have permission to remotely schedule.");
		tV.addElement(permS);			
	  	dataV.addElement((Vector)tV.clone());
	  	tV = null;
	  	return new PamsData(headV,dataV);		
	  }
	  try {
		  boolean useallgroupsBool = true;
		  try {
			  if (inHMap.containsKey("useallgroupsBool")) {
				  useallgroupsBool = Boolean.parseBoolean(inHMap.get("useallgroupsBool").toString());
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  String schoolDistrictS = "";
		  try {
			  if (inHMap.containsKey("district")) {
				  schoolDistrictS = (String)inHMap.get("district");
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }	  
		  HashMap allresoDistHM = new HashMap();
		  try {
			  if (inHMap.containsKey("allresoDistHM")) {
				  allresoDistHM = (HashMap)inHMap.get("allresoDistHM");
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  if (allresoDistHM == null) {
			  allresoDistHM = new HashMap();
		  }

		  Vector groupsV = new Vector(1,1);
		  Vector tblHeadersV = new Vector(1,1);
		  Vector seldistschsV = new Vector(1,1);
		  if (inHMap.containsKey("tableHeadersV")) {
			  tblHeadersV = (Vector)inHMap.get("tableHeadersV");
		  }
		  if (tblHeadersV == null) {
			  tblHeadersV = new Vector(1,1);
		  }
		  if (inHMap.containsKey("selectedDistSchV")) {
			  seldistschsV = (Vector)inHMap.get("selectedDistSchV");
		  }
		  if (seldistschsV == null) {
			  seldistschsV = new Vector(1,1);
		  }
		  if (inHMap.containsKey("selectedTGroups")) {
			  groupsV = (Vector)inHMap.get("selectedTGroups");
		  }
		  if (groupsV == null) {
			  groupsV = new Vector(1,1);
		  }
		  // If no teacher groups were selected, all groups 1 through 9 are used, as strings.
		  if (groupsV.size()<1) {
			  for(int gI=1;gI<10;gI++) {  //default to teacher groups 1 through 9
				  groupsV.addElement(String.valueOf(gI));
			  }
		  }

		  HashMap hm = new HashMap();
		  hm.put("headersVector",tblHeadersV);
		  hm.put("seldistschVector",seldistschsV);
		  hm.put("groupsVector",groupsV);
		  hm.put("remotesectsHashMap",allresoDistHM);
		  hm.put("district",schoolDistrictS);
		  try {
			  // useallgroups is passed as the string "true" or "false", not as a Boolean.
			  hm.put("useallgroups",String.valueOf(useallgroupsBool));
		  } catch (Exception e) {
			  e.printStackTrace();
			  hm.put("useallgroups","true");
		  }

		  reRemoteSiteSelectionsLogic remlogic = new reRemoteSiteSelectionsLogic();
		  pd = remlogic.buildSectionSelectInfoPD(hm, dlink);
		  remlogic = null;
	  } catch (Exception reftbl) {
		  reftbl.printStackTrace();
	  }
	  return pd;
  }
	
	public String getMastSchedProgramCategory() {	
		return "Schedule";
	}
	
	public String getMastSchedProgramName() {	
	return "Master Schedule Editor";
	}
	
	public PamsData startInitCounts(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("errmsg");
		headV.addElement("newperm");
		headV.addElement("duperrmsg");
		headV.addElement("realignerrmsg");
		headV.addElement("dupsectsV");
		rPD.set_HEADER((Vector)headV.clone());
		String errorMsgS = "";
		String dupErrMsgS = "";
		String realignErrMsgS = "";
		Vector dupsectsV = new Vector(1,1);
		try {
			String permS = "NA";
			if (inHM.containsKey("permissions")) {
				permS = (inHM.get("permissions")).toString();
			}
			permS = StringUtil.scrub(permS);
			// The row order must match the five headers above: error code, the rejected
			// permission, two empty messages and an empty duplicate list.
			if (!permS.equals("RW")) { //don't have credentials
				dataV.addElement("e001343");
				dataV.addElement(permS);
				dataV.addElement("");
				dataV.addElement("");
				dataV.addElement(new Vector(1,1));
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			boolean use18nBool = false;
			try { 
				if (inHM.containsKey("use18nBool")) {
					// A value that is not a Boolean throws ClassCastException here and leaves
					// use18nBool false.
					use18nBool = (Boolean)inHM.get("use18nBool");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}	
			Date asofdateD = (Date)inHM.get("asofdateD");
			String yearS = StringUtil.scrub((inHM.get("year").toString()));
			String districtS = StringUtil.scrub((inHM.get("district").toString()));
			String schoolListS = (inHM.get("schoolList")).toString();
			String dbaseS = StringUtil.scrub((inHM.get("database").toString()));
			String asofdateS = "";
			boolean reAlignBool = false; //realign to resource section data
			if (inHM.containsKey("reAlignBool")) {
				reAlignBool = Boolean.parseBoolean((inHM.get("reAlignBool")).toString());
			}
			try {
				schoolListS = (schoolListS == null ? "" : schoolListS.trim());	
				if (!schoolListS.equals("")){	 
					// Treat a pair of empty quotes or backticks as no school filter. An unquoted
					// list is run through formatCSV, and an already quoted list is used as is.
					if (schoolListS.equals("''") || schoolListS.equals("``")) {
						schoolListS = "";
					}
					if (!schoolListS.contains("'")) {
						schoolListS = StringUtil.formatCSV(schoolListS,false);  //Format schoolListS
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}				
			if (asofdateD!=null) {
				try {
					// The date is sent as activeDate in MM/dd/yyyy form. A missing or
					// unformattable date sends "".
					java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
					asofdateS = sdf.format(asofdateD);
					if (asofdateS==null) {
						asofdateS = "";
					}	
					asofdateS = asofdateS.trim();
					sdf = null;
				} catch (Exception gdate) {
					gdate.printStackTrace();
					asofdateS = "";
				}
			}
			if (reAlignBool) {				
				try {
					PamsData dPD = testForDuplicateSectionNumbers(inHM,dlink);
					if (dPD!=null) {
						dupErrMsgS = StringUtil.scrub(dPD.get_ROWS().elementAt(0).toString());
						dupsectsV = (Vector)((Vector)dPD.get_ROWS().elementAt(1));
						if (dupsectsV == null) {
							dupsectsV = new Vector(1,1);
						}
						try {
							String upschlistS = "";
							PCLPamsTokenizer stok = new PCLPamsTokenizer(schoolListS, ",");
							while (stok.hasMoreTokens()){
								String tschS = stok.nextToken();
								tschS = (tschS==null?"":tschS.trim());
								tschS = StringUtil.scrub(tschS.replaceAll("'", ""));
								if (!tschS.equals("")) {
									// Only schools with no duplicate section numbers are
									// realigned. The token has its single quotes removed so it can
									// match the bare reschool values in dupsectsV.
									if (!dupsectsV.contains(tschS)) {
										if (!upschlistS.equals("")) {
											upschlistS += ",";
										}
										upschlistS += tschS;
									}
								}
							}
							if (!upschlistS.equals("")) {
								boolean upAltSchedBool = false;
								try {
									if (inHM.containsKey("upAltSchedBool")) {
										upAltSchedBool = Boolean.parseBoolean((inHM.get("upAltSchedBool")).toString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// rHM is the caller's own map, not a copy, so the narrowed
								// schoolList and the Boolean upAltSchedBool stay in inHM after
								// this call. The per-school loop below still uses the local
								// schoolListS.
								HashMap rHM = inHM;
								rHM.put("schoolList", upschlistS);
								rHM.put("upAltSchedBool", upAltSchedBool);
								dPD = rescheduleStusToSections(rHM,dlink);
								rHM = null;
								realignErrMsgS = StringUtil.scrub(dPD.get_ROWS().elementAt(0).toString());								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						dupErrMsgS = "e001345";
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			HashMap initHM = new HashMap();
			initHM.put("year", yearS);
			initHM.put("district", districtS);
			initHM.put("resourceDatabase", dbaseS);
			initHM.put("section", "");
			initHM.put("activeDate", asofdateS);
			initHM.put("initAllSchoolsBool", false);
			initHM.put("activeOnlyBool", true);
			initHM.put("testRemoteBool", true);
			StringTokenizer stok = new StringTokenizer(schoolListS,",");
			while (stok.hasMoreTokens()){
				String cSchS = stok.nextToken();
				cSchS = (cSchS==null?"":cSchS.trim());
				cSchS = (cSchS==null?"":cSchS.trim());
				// initHM is shared by all schools, and only "school" changes between calls.
				initHM.put("school", cSchS);
				initHM.put("use18nBool", use18nBool);
				PamsData iPD = initializeCounts(initHM,dlink);
				try {
					if (iPD!=null) {
						if (iPD.getRowCount()>0) {
							String haserrS = StringUtil.scrub(iPD.get_ROWS().elementAt(0).toString());
							String errmsgS = StringUtil.scrub(iPD.get_ROWS().elementAt(1).toString());
							if (haserrS.equals("true")) {
								if (!errmsgS.equals("")) {
									// Only the last non-empty school error is kept, because
									// earlier ones are overwritten.
									errorMsgS = errmsgS;
								}
							}
						}		
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				iPD = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		headV = null;
		try {
			// The values are in header order: errmsg, newperm (always ""), duperrmsg,
			// realignerrmsg and dupsectsV.
			Vector rV = new Vector(1,1);
					rV.addElement(errorMsgS);
					rV.addElement("");
					rV.addElement(dupErrMsgS);
					rV.addElement(realignErrMsgS);
					rV.addElement(dupsectsV);
			rPD.set_ROWS((Vector)rV.clone());
			rV = null;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rPD;
	}
	
	/**
	 * Finds the schools in the school list that have duplicate section numbers.
	 */
	public PamsData testForDuplicateSectionNumbers(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData rPD = new PamsData();
		String testErrS = "";
		Vector dupsectsV = new Vector(1,1);
		try {
			Vector headV = new Vector(1,1);
			headV.addElement("testErrS");
			headV.addElement("dupsectsV");
			rPD.set_HEADER((Vector)headV.clone());
			headV = null;
			String yearS = StringUtil.scrub((inHM.get("year").toString()));
			String districtS = StringUtil.scrub((inHM.get("district").toString()));
			String schoolListS = (inHM.get("schoolList")).toString();
			try {
				schoolListS = (schoolListS == null ? "" : schoolListS.trim());	
				if (!schoolListS.equals("")){	 
					if (schoolListS.equals("''") || schoolListS.equals("``")) {
						schoolListS = "";
					}
					if (!schoolListS.contains("'")) {
						schoolListS = StringUtil.formatCSV(schoolListS,false);  //Format schoolListS
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}		
			Vector schoolsV = splitSchoolList(schoolListS);
			String dupStmtS = "select distinct reschool from resource where reyear=? and redistrict=? ";
			if (!schoolListS.equals("")) {
				// Schools are bound from parameter 3 on, after year and district. For example,
				// three schools give "in (?,?,?)" bound at 3, 4 and 5.
				dupStmtS += "and reschool in ("+inPlaceholders(schoolsV.size())+") ";
			}
			// A school is listed once, no matter how many section numbers repeat within it.
			dupStmtS += "group by reschool,resection having count(1)>1 order by reschool";
			PreparedStatement tPS = null;
			ResultSet tmpResoRS = null;
			try {
				tPS = dlink.prepareStatement(dupStmtS, false);
				tPS.setString(1, yearS);
				tPS.setString(2, districtS);
				for (int sI=0; sI<schoolsV.size(); sI++) {
					tPS.setString(3+sI, schoolsV.elementAt(sI).toString());
				}
				tmpResoRS = tPS.executeQuery();
				String dcntS="", schS="";
				if(tmpResoRS!=null) { 
					// Moving the cursor with beforeFirst requires a result set that can scroll.
					tmpResoRS.beforeFirst(); //place cursor before first record
					// Get all the records in the result set.
					while(tmpResoRS.next()) { // Move from one record to the next.
						dupsectsV.addElement(StringUtil.scrub(tmpResoRS.getString("reschool")));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();		
				// Query failures go back as "e001344 " plus the exception text, and any schools
				// already read stay in the list.
				testErrS = "e001344 "+e.toString();
			}
			try{tmpResoRS.close();tmpResoRS=null;} catch (Exception e) {}
			try{tPS.close(); tPS=null;} catch (Exception e) {}
			try{tmpResoRS.close();tmpResoRS=null;} catch (Exception e) {}		
		} catch(Exception e) {
			e.printStackTrace();	
			testErrS = "e001344 "+e.toString();
		}
		try {
			Vector dataV = new Vector(1,1);
			// The single row follows the header order: error text, then a copy of the schools with
			// duplicate sections.
			dataV.addElement(testErrS);
			dataV.addElement((Vector)dupsectsV.clone());
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return rPD;
	}
	
	/**
	 * Updates the student schedules (schedprd, and altschedprd when requested)
	 * from the resource section data.
	 */
	public PamsData rescheduleStusToSections(HashMap inHM, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String errorS = "";
		headV.addElement("error");
		headV.addElement("newperm");
		if (inHM.containsKey("permissions")) {
			String permS = (inHM.get("permissions")).toString();
			permS = StringUtil.scrub(permS);
	      // Here the check only runs when a permissions key is present. With no key the update
	      // goes ahead, while the other entry points treat a missing key as "NA" and reject the
	      // call.
	      if (!permS.equals("RW")) { //don't have credentials
		    dataV.addElement("e000601");
		    dataV.addElement(permS);
		    return new PamsData(headV,dataV);
	      }
		}
		try {	
			Vector skipSchoolV = (Vector)inHM.get("skipSchoolsV");
			if (skipSchoolV == null) {
				skipSchoolV = new Vector(1,1);
			}
			String CurrentYear = StringUtil.scrub(inHM.get("year").toString());
			String CurrentDistrict = StringUtil.scrub(inHM.get("district").toString());
			String schoolListS = (inHM.get("schoolList")).toString();
			try {
				schoolListS = (schoolListS == null ? "" : schoolListS.trim());	
				if (!schoolListS.equals("")){	 
					if (schoolListS.equals("''") || schoolListS.equals("``")) {
						schoolListS = "";
					}		
					if (!schoolListS.contains("'")) {
						schoolListS = StringUtil.formatCSV(schoolListS,false);  //Format schoolListS
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}		
			boolean upAltSchedBool = false;
			try {
				if (inHM.containsKey("upAltSchedBool")) {
					upAltSchedBool = Boolean.parseBoolean(StringUtil.scrub((inHM.get("upAltSchedBool")).toString()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Vector schoolsV = splitSchoolList(schoolListS);
			String dbaseS = "schedprd";
			int cntI = 1;
			if (upAltSchedBool) {
			    cntI = 2;
			}
			// Pass 0 updates schedprd, and pass 1 (only when upAltSchedBool) updates altschedprd
			// with the same statements.
			for (int uI=0; uI<cntI; uI++) {
				if (uI == 1) {
				    dbaseS = "altschedprd";
				}
				try {					
				    String upS = "update "+dbaseS+" as s set scclsprd = r.reperiod, "+
					"sctea = r.reteacher, sccor=r.recourse, scclsrm=r.reroom, "+
					"scgrade=r.regrade, scstaffnum=r.restaffnum,sccomments=r.recomments, "+
					"scdow=case when r.remon='Y' then 'M' else '' end || "+
					"case when r.retue='Y' then 'T' else '' end || case when r.rewed='Y' then 'W' else '' end "+
					"|| case when r.rethu='Y' then 'R' else '' end || case when r.refri='Y' then 'F' else '' end "+
					"|| case when r.resat='Y' then 'S' else '' end "+
					"from "+dbaseS+" AS y cross join resource AS r "+ 
					"where y.scyear=? and y.scdistrict=? and y.scschool=s.scschool and y.scsec=s.scsec and "+
					"r.reyear=y.scyear and r.redistrict=y.scdistrict and r.reschool=y.scschool and r.resection=y.scsec "+
					"and s.scyear=? and s.scdistrict=? ";
				    if (!schoolListS.equals("")) {
				    	// Placeholders 1 to 4 are year/district for y and then s, so the schools
				    	// start at 5.
				    	upS += "and s.scschool in ("+inPlaceholders(schoolsV.size())+");";
				    }
				    PreparedStatement uPS = dlink.prepareStatement(upS,true);
				    uPS.setString(1, CurrentYear);
				    uPS.setString(2, CurrentDistrict);
				    uPS.setString(3, CurrentYear);
				    uPS.setString(4, CurrentDistrict);
				    for (int sI=0; sI<schoolsV.size(); sI++) {
				    	uPS.setString(5+sI, schoolsV.elementAt(sI).toString());
				    }
				    uPS.executeUpdate();
				}catch (Exception e) {
					e.printStackTrace();
					errorS = "Problem updating the student schedules.  Please verify the database '"+dbaseS+"' exists on the server.";
				}
				try {
					String upS = "update "+dbaseS+" as s set sccorcode=c.cocorcode from "+dbaseS+" as y "+
					"CROSS JOIN courses as c, resource as r "+
					"where y.scyear=? and y.scdistrict=? and y.scschool=s.scschool and y.scsec=s.scsec and "+
					"r.reyear=? and r.redistrict=? and r.reschool=s.scschool and r.resection=s.scsec "+
					"and c.couuid=r.recourseuuid "+
					"and s.scyear=? and s.scdistrict=? ";
					if (!schoolListS.equals("")) {
				    	// This statement binds year/district three times (y, r, s), so the schools
				    	// start at 7.
				    	upS += "and s.scschool in ("+inPlaceholders(schoolsV.size())+");";
				    }
					PreparedStatement uPS = dlink.prepareStatement(upS,true);
					uPS.setString(1, CurrentYear);
					uPS.setString(2, CurrentDistrict);
					uPS.setString(3, CurrentYear);
					uPS.setString(4, CurrentDistrict);
					uPS.setString(5, CurrentYear);
					uPS.setString(6, CurrentDistrict);
					for (int sI=0; sI<schoolsV.size(); sI++) {
						uPS.setString(7+sI, schoolsV.elementAt(sI).toString());
					}
					uPS.executeUpdate();
				}catch (Exception e) {
					e.printStackTrace();
					errorS = "Problem updating the student schedules.  Please verify the database '"+dbaseS+"' exists on the server.";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorS = "Problem updating the student schedules";
		}
		try {
			// The row is the error text followed by an empty newperm value.
			dataV.addElement(errorS);
			dataV.addElement("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}	
	
	/**
	 * Quotes and backticks are stripped, so for example "'01','02'" gives 01 and 02 for binding.
	 * An empty or null list gives an empty Vector.
	 */
	private static Vector splitSchoolList(String schoolListS) {
		Vector schV = new Vector(1,1);
		StringTokenizer stok = new StringTokenizer(schoolListS == null ? "" : schoolListS, ",");
		while (stok.hasMoreTokens()) {
			String tS = stok.nextToken().replaceAll("'", "").replaceAll("`", "").trim();
			schV.addElement(tS);
		}
		return schV;
	}

	/**
	 * This returns one "?" per value. For example, 3 gives "?,?,?" and 0 gives "", which is why
	 * callers add the in-clause only for a non-empty list.
	 */
	private static String inPlaceholders(int countI) {
		StringBuilder sb = new StringBuilder();
		for (int pI=0; pI<countI; pI++) {
			sb.append(pI == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * This expands a range into zero-padded values, so "3" and "7" become 03,04,05,06,07 before
	 * formatCSV. A single value is passed to formatCSV unpadded.
	 */
	public static String formatForList(String fromvalS, String tovalS)    {
	  String listS = "";
      try {        
          if (!fromvalS.equals("")) { //load list
              fromvalS = fromvalS.replaceAll("`","");
			  fromvalS = fromvalS.replaceAll("'","");
			  if ((!tovalS.equals(""))) { //load multiple grades
	              // A non-numeric or null bound throws and is caught below, so the result is "".
	              int fgdI = Integer.parseInt(fromvalS);
	              int tgdI = Integer.parseInt(tovalS);
	              if (fgdI > tgdI) { //switch order if entered backwards
	                  int tmpgdI = fgdI;
	                  fgdI = tgdI;
	                  tgdI = tmpgdI;
	              }
	              for (int gI=fgdI; gI<=tgdI; gI++) {
	                  String gdS = String.valueOf(gI);
			          gdS = gdS.trim();
			          // Only one-digit values are padded, so 10 stays "10".
			          if (gdS.length()<2){
				         gdS = "0"+gdS;
				      }
	                  if (!listS.equals("")) {
		                  listS += ",";
	                  }
	                  listS += gdS;
                    } //end for gI
                    listS = StringUtil.formatCSV(listS);
                } else { //only entered one number in from field
                    listS = StringUtil.formatCSV(fromvalS);
                }
           } // end if load list
      }  //end try
      catch (Exception blist) {
          blist.printStackTrace();
      }
	  return  listS;
	}	
}

package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.templateschedRecord;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scTemplateSchedLogic  {

	// can be used to insert new data to the templateSched table in the db.
	public static PamsData insertNewDetailRecord (PCLDataLink dlink, HashMap inHM, secAdd SA, boolean debugBool) throws Exception {
		// Returns a PamsData whose rows hold one error string, which is empty on success. Rows
		// inserted before an error stay in the table.
		PamsData rPD = new PamsData();
		String errorS="";
		try {
			HashMap alldetailrecsHM = new HashMap();
			// The top-level caller passes "alldetailrecsHM". The recursive prerequisite call
			// passes "detailRecHM". If both are present, "alldetailrecsHM" is used.
			if (inHM.containsKey("alldetailrecsHM")) {
				alldetailrecsHM = (HashMap)inHM.get("alldetailrecsHM");
			} else if (inHM.containsKey("detailRecHM")) {
				alldetailrecsHM = (HashMap)inHM.get("detailRecHM");
			}
			// Defaults to 3 slots. An unparsable maxOtherCoursesI is logged and the default is
			// kept.
			int numcoursesI = 3;
			try {
				if (inHM.containsKey("maxOtherCoursesI")) {
					numcoursesI = Integer.parseInt(inHM.get("maxOtherCoursesI").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}
			boolean savePrereqsBool = false;
			try {
				if (inHM.containsKey("savePrereqsBool")) {
					savePrereqsBool = Boolean.parseBoolean(inHM.get("savePrereqsBool").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}
			Iterator hIT = alldetailrecsHM.keySet().iterator();
			while (hIT.hasNext()) {
				String keyS = hIT.next().toString();
				HashMap detailRecHM = (HashMap)alldetailrecsHM.get(keyS);
				// These lengths cap each value before the duplicate check and the insert: district
				// 6, school 9, template name 128, course names 16.
				String tempdist = truncval(StringUtil.scrub((String)detailRecHM.get("tempdist")),6);
				String tempsch = truncval(StringUtil.scrub((String)detailRecHM.get("tempsch")),9);
				String tempname = truncval(StringUtil.scrub((String)detailRecHM.get("tempname")),128);
				String tempid = StringUtil.scrub((String)detailRecHM.get("tempid"));
				String recid = StringUtil.scrub((String)detailRecHM.get("recid"));
				String coursename = truncval(StringUtil.scrub((String)detailRecHM.get("coursename")),16);
				String coursegd = StringUtil.scrub((String)detailRecHM.get("coursegd"));
				String courseid = StringUtil.scrub((String)detailRecHM.get("courseid"));
				String yrtaken = StringUtil.scrub((String)detailRecHM.get("yrtaken"));
				String preqcname1 = truncval(StringUtil.scrub((String)detailRecHM.get("preqcname1")),16);
				String preqcgd1 = StringUtil.scrub((String)detailRecHM.get("preqcgd1"));
				String preqcid1 = StringUtil.scrub((String)detailRecHM.get("preqcid1"));
				String preqcname2 = truncval(StringUtil.scrub((String)detailRecHM.get("preqcname2")),16);
				String preqcgd2 = StringUtil.scrub((String)detailRecHM.get("preqcgd2"));
				String preqcid2 = StringUtil.scrub((String)detailRecHM.get("preqcid2"));
				String preqcname3 = truncval(StringUtil.scrub((String)detailRecHM.get("preqcname3")),16);
				String preqcgd3 = StringUtil.scrub((String)detailRecHM.get("preqcgd3"));
				String preqcid3 = StringUtil.scrub((String)detailRecHM.get("preqcid3"));
				String coreqcname1 = truncval(StringUtil.scrub((String)detailRecHM.get("coreqcname1")),16);
				String coreqcgd1 = StringUtil.scrub((String)detailRecHM.get("coreqcgd1"));
				String coreqcid1 = StringUtil.scrub((String)detailRecHM.get("coreqcid1"));
				String coreqcname2 = truncval(StringUtil.scrub((String)detailRecHM.get("coreqcname2")),16);
				String coreqcgd2 = StringUtil.scrub((String)detailRecHM.get("coreqcgd2"));
				String coreqcid2 = StringUtil.scrub((String)detailRecHM.get("coreqcid2"));
				String coreqcname3 = truncval(StringUtil.scrub((String)detailRecHM.get("coreqcname3")),16);
				String coreqcgd3 = StringUtil.scrub((String)detailRecHM.get("coreqcgd3"));
				String coreqcid3 = StringUtil.scrub((String)detailRecHM.get("coreqcid3"));
				String lognameS = truncval(StringUtil.scrub((String)detailRecHM.get("username")),25);
				String logipS = getUserIP(15,SA);
				// A row without its own template name or id falls back to the template-level
				// values in inHM.
				if (tempname.equals("")) {
					try {
						tempname = truncval(StringUtil.scrub((String)inHM.get("templatename")),128);
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
				}
				if (tempid.equals("")) {
					try {
						tempid = StringUtil.scrub((String)inHM.get("templateid"));
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
				}
				HashMap tHM = new HashMap();
				templateschedRecord tschedRec = new templateschedRecord();
				HashMap bHM = new HashMap();
				bHM.put("district", tempdist);
				bHM.put("school",tempsch);
				bHM.put("name",tempname);
				bHM.put("id",tempid);
				bHM.put("mcourse",coursename);
				bHM.put("mcoursegd",coursegd);
				bHM.put("mcourseid",courseid);
				bHM.put("yeartaken",yrtaken);
				bHM.put("precoursename1",preqcname1);
				bHM.put("precoursegd1",preqcgd1);
				bHM.put("precourseid1",preqcid1);
				bHM.put("precoursename2",preqcname2);
				bHM.put("precoursegd2",preqcgd2);
				bHM.put("precourseid2",preqcid2);
				bHM.put("precoursename3",preqcname3);
				bHM.put("precoursegd3",preqcgd3);
				bHM.put("precourseid3",preqcid3);
				bHM.put("cocoursename1",coreqcname1);
				bHM.put("cocoursegd1",coreqcgd1);
				bHM.put("cocourseid1",coreqcid1);
				bHM.put("cocoursename2",coreqcname2);
				bHM.put("cocoursegd2",coreqcgd2);
				bHM.put("cocourseid2",coreqcid2);
				bHM.put("cocoursename3",coreqcname3);
				bHM.put("cocoursegd3",coreqcgd3);
				bHM.put("cocourseid3",coreqcid3);
				tschedRec = buildSchedRec(bHM);
				tHM.put("templateschedRecord",tschedRec);
				tHM.put("maxOtherCoursesI",numcoursesI);
				// Row 0 of the result is an error string and row 1 is the "exists" flag. A row
				// already in the table is skipped silently.
				PamsData exPD = testForExistingSchedRecord(tHM,dlink,SA);
				tschedRec = null;
				Vector iV = exPD.get_ROWS();
				String rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
				boolean existsB = Boolean.parseBoolean(iV.elementAt(1).toString());
				tHM=null;
				iV = null;
				exPD=null;
				// An error from the existence check returns at once, so the remaining rows and the
				// prerequisite pass are not run.
				if (!rerrorS.equals("")) {
					Vector eV = new Vector(1,1);
					eV.addElement(rerrorS);
					rPD.set_ROWS((Vector)eV.clone());
					eV = null;
					return rPD;
				}
				if (existsB) {
					continue;
				}
				// The literal "null" passes through sqlNumber unquoted, so an empty numeric field
				// is stored as SQL NULL.
				if (tempid.equals("")) {
					tempid="null";
				}
				if (coursegd.equals("")) {
					coursegd="null";
				}
				if (preqcgd1.equals("")) {
					preqcgd1="null";
				}
				if (preqcgd2.equals("")) {
					preqcgd2="null";
				}
				if (preqcgd3.equals("")) {
					preqcgd3="null";
				}
				if (coreqcgd1.equals("")) {
					coreqcgd1="null";
				}
				if (coreqcgd2.equals("")) {
					coreqcgd2="null";
				}
				if (coreqcgd3.equals("")) {
					coreqcgd3="null";
				}
				if (courseid.equals("")) {
					courseid="null";
				}
				if (preqcid1.equals("")) {
					preqcid1="null";
				}
				if (preqcid2.equals("")) {
					preqcid2="null";
				}
				if (preqcid3.equals("")) {
					preqcid3="null";
				}
				if (coreqcid1.equals("")) {
					coreqcid1="null";
				}
				if (coreqcid2.equals("")) {
					coreqcid2="null";
				}
				if (coreqcid3.equals("")) {
					coreqcid3="null";
				}
				// generate rec id
				if (recid.equals("")) {
					try {
						// A new record id is drawn per district and school. An id of 0 with no
						// error string counts as a failure.
						PamsData gPD = generateNextUniqueId(dlink,SA,"tmsrecid","templatesched",tempdist,tempsch);
						String gerrorS = "";
						int newrecidI = 0;
						try {
							gerrorS = StringUtil.scrub(gPD.get_ROWS().elementAt(0).toString());
							newrecidI = Integer.parseInt(StringUtil.scrub(gPD.get_ROWS().elementAt(1).toString()));
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}
						gPD = null;
						if ((newrecidI!=0)&&(gerrorS.equals(""))) {
							recid = String.valueOf(newrecidI);
						} else if (!gerrorS.equals("")) {
							// errorS is never cleared in the loop, so once it is set no later row
							// in this call is inserted. It is also what the caller receives.
							errorS = gerrorS;
						} else {
							errorS="m001922";
						}
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
				}
				// An empty year taken is stored as year 1.
				if (yrtaken.equals("")) {
					yrtaken = "1";
				}
				if (errorS.equals("")) {
					try {
						String insS = "insert into templatesched"+
						" (tmsdistrict,tmsschool,tmsname,tmsid,tmsrecid,tmscourse,tmsgrade,tmscourseid,tmsyeartaken,"+
						"tmsprecrsname1,tmsprecrsgd1,tmsprecrsid1,tmsprecrsname2,tmsprecrsgd2,tmsprecrsid2,tmsprecrsname3,tmsprecrsgd3,tmsprecrsid3,"+
						"tmscocrsname1,tmscocrsgd1,tmscocrsid1,tmscocrsname2,tmscocrsgd2,tmscocrsid2,tmscocrsname3,tmscocrsgd3,tmscocrsid3,"+
						"tmscreatewho,tmscreatedate,tmscreateip) "+
						" values "+
						" ( "+
						"'"+sqlText(tempdist)+"'," +
						"'"+sqlText(tempsch)+"'," +
						"'"+sqlText(tempname)+"'," +
						""+sqlNumber(tempid)+"," +
						""+sqlNumber(recid)+"," +
						"'"+sqlText(coursename)+"'," +
						""+sqlNumber(coursegd)+"," +
						""+sqlNumber(courseid)+", " +
						""+sqlNumber(yrtaken)+"," +
						"'"+sqlText(preqcname1)+"',"+sqlNumber(preqcgd1)+","+sqlNumber(preqcid1)+"," +
						"'"+sqlText(preqcname2)+"',"+sqlNumber(preqcgd2)+","+sqlNumber(preqcid2)+"," +
						"'"+sqlText(preqcname3)+"',"+sqlNumber(preqcgd3)+","+sqlNumber(preqcid3)+"," +
						"'"+sqlText(coreqcname1)+"',"+sqlNumber(coreqcgd1)+","+sqlNumber(coreqcid1)+"," +
						"'"+sqlText(coreqcname2)+"',"+sqlNumber(coreqcgd2)+","+sqlNumber(coreqcid2)+"," +
						"'"+sqlText(coreqcname3)+"',"+sqlNumber(coreqcgd3)+","+sqlNumber(coreqcid3)+"," +
						"'"+sqlText(lognameS)+"',current_date,'"+sqlText(logipS)+"' " +
						")";
						if (debugBool) {
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","in 'insertNewDetailRecord' insert statement is:  "+insS);
						}
						// A failed insert, including a NumberFormatException from sqlNumber, is
						// only printed. It does not set errorS.
						dlink.executeUpdate(insS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// insert the prereq's as new rows if the boolean is true
			try {
				// This runs only after every main row has been handled. Each prerequisite becomes
				// its own template row through a recursive call.
				if (savePrereqsBool) {
					hIT = alldetailrecsHM.keySet().iterator();
					while (hIT.hasNext()) {
						String keyS = hIT.next().toString();
						HashMap detailRecHM = (HashMap)alldetailrecsHM.get(keyS);
						String tempname = truncval(StringUtil.scrub((String)detailRecHM.get("tempname")),128);
						String tempid = StringUtil.scrub((String)detailRecHM.get("tempid"));
						if ((tempid==null)||(tempid.equals(""))) {
							try {
								tempid = StringUtil.scrub((String)inHM.get("templateid"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The main insert always reads exactly three prerequisite slots. This loop
						// reads numcoursesI slots, so a higher count also picks up slots 4 and
						// above here.
						for (int p=1; p<=numcoursesI; p++) {
							// A prerequisite needs both a name and a grade. A name alone is not
							// copied.
							if ((!StringUtil.scrub((String)detailRecHM.get("preqcname"+String.valueOf(p))).equals(""))&&
								(!StringUtil.scrub((String)detailRecHM.get("preqcgd"+String.valueOf(p))).equals(""))) {
								try {
									HashMap nHM = new HashMap();
									int yrtakenI = 0;
									try {
										// The prerequisite is placed one year before the course.
										// For example, year 3 gives year 2. Year 1, an empty
										// value, or an unparsable value gives 0 or less and is
										// raised to 1 below.
										yrtakenI = Integer.parseInt(StringUtil.scrub((String)detailRecHM.get("yrtaken"))) - 1;
									} catch (Exception e) {
										e.printStackTrace();
										miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
										miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
									}
									if (yrtakenI<1) {
										yrtakenI=1;
									}
									HashMap dHM = new HashMap();
									dHM.put("tempdist",(String)detailRecHM.get("tempdist"));
									dHM.put("tempsch",(String)detailRecHM.get("tempsch"));
									dHM.put("tempname",tempname);
									dHM.put("templatename",tempname);
									dHM.put("tempid",tempid);
									dHM.put("templateid",tempid);
									dHM.put("recid","");
									dHM.put("coursename",StringUtil.scrub((String)detailRecHM.get("preqcname"+String.valueOf(p))));
									dHM.put("coursegd",StringUtil.scrub((String)detailRecHM.get("preqcgd"+String.valueOf(p))));
									dHM.put("courseid",StringUtil.scrub((String)detailRecHM.get("preqcid"+String.valueOf(p))));
									dHM.put("yrtaken",String.valueOf(yrtakenI));
									try {
										// The new row carries no prerequisites or corequisites of
										// its own.
										for (int l = 0; l<2; l++) {
											String elemS = "preqc";
											if (l==1) {
												elemS = "coreqc";
											}
											for (int d = 1; d<=numcoursesI; d++) {
												dHM.put(elemS+"name"+String.valueOf(d),"");
												dHM.put(elemS+"gd"+String.valueOf(d),"");
												dHM.put(elemS+"id"+String.valueOf(d),"");
											}
										}
									} catch (Exception e) {
										miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
										miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
									}
									dHM.put("username",StringUtil.scrub((String)detailRecHM.get("username")));
									// The nested call reads maxOtherCoursesI from nHM, not from
									// this row map, so it uses its default of 3.
									dHM.put("maxOtherCoursesI",numcoursesI);
									// False stops the recursion after one level, so a
									// prerequisite's own prerequisites are not added.
									nHM.put("savePrereqsBool",false);
									HashMap detrecsHM = new HashMap();
									detrecsHM.put("0",dHM);
									nHM.put("detailRecHM",detrecsHM);
									// The nested result is ignored. Its duplicate check keeps a
									// prerequisite shared by several courses from being inserted
									// twice.
									insertNewDetailRecord(dlink,nHM,SA,debugBool);
								} catch (Exception e) {
									e.printStackTrace();
									miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
									miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any unexpected failure is reported as this code followed by the exception message.
			errorS = "e000666 "+e.getMessage();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}
		try {
			Vector eV = new Vector(1,1);
			eV.addElement(errorS);
			rPD.set_ROWS((Vector)eV.clone());
			eV = null;
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}
		return rPD;
	}

	/**
	 * Doubles single quotes so the value stays inside its quoted SQL literal. For example, O'Neil
	 * becomes O''Neil. null becomes an empty string.
	 */
	private static String sqlText(String valueS) {
		return (valueS == null) ? "" : valueS.replace("'", "''");
	}

	/**
	 * Accepts only the literal "null" or an optional minus sign, digits, and an optional decimal
	 * part. For example, "12" and "-3.5" pass, while "1e3", "12a" and null throw.
	 */
	private static String sqlNumber(String valueS) {
		if ((valueS != null) && (valueS.equals("null") || valueS.matches("-?\\d+(\\.\\d+)?"))) {
			return valueS;
		}
		throw new NumberFormatException("For input string: \"" + valueS + "\"");
	}

}

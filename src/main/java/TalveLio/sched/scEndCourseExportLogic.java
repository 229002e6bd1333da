package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

// Dispatches export requests by name and builds the district export records for end-of-course data.
public class scEndCourseExportLogic {
	
	
	/**
	 * Dispatches on the trimmed "makeCall" value. A missing key or an unrecognised name returns an
	 * empty PamsData.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd secadd) throws Exception {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		if (param.containsKey("makeCall")) {
			String callS = (param.get("makeCall").toString());
			callS = (callS == null)? "": callS.trim();
			
			if (callS.equals("buildDistrictFile")) {
				pd = createDistrictPD(param,dlink,secadd);
			} else if (callS.equals("exportDistrictFile")) {
				pd = exportDistrictFile(param,dlink);				
			} else if (callS.equals("getCoursesHashMap")) {
				pd = getCoursesHMap(param,dlink,secadd);
			} else if (callS.equals("getStateCodeFromCourseHMap")) {
				pd = getStateCodeFromHashMap(param,dlink,secadd);			
			} else if (callS.equals("getStuInfoHashMap")) {
				pd = getStuInfoHashMap(param,dlink,secadd);			
			} else if (callS.equals("getTeacherNamesHM")) {
				pd = getTeacherNamesHM(param,dlink);			
			} else if (callS.equals("buildSchoolList")) {
				pd = createSchList(param);
			} else if (callS.equals("createGradeList")) {
				pd = createGradeList(param);
			} else if (callS.equals("create_Ltable_vector")) {
				pd = create_Ltable_vector(param,dlink,secadd);
			} else if (callS.equals("exportFiles")) {
				pd = exportData(param, secadd, new PCLDataLink(con));
			}
		}
    
		dlink = null;
		
		return pd;
	}
	
	
	//
	// Main Routine to build the PD for the District file
	//
	private PamsData createDistrictPD(HashMap inHM, PCLDataLink dlink, secAdd sa) throws Exception {
		PCLPamsTokenizer stok;
		// This flag is never set true here, so the isSped, 504 and code-store lookups are always
		// attempted. A failure in any of them is only logged and leaves that module null.
		boolean fastRunBool = false;  // variable to fast run the code
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    PamsData districtPD = new PamsData(new Vector(1,1),new Vector(1,1));
    headV.addElement("errormsg");
    headV.addElement("permission");
    headV.addElement("districtPD");
    
    String permS = "NA";

    try {
    	if (inHM.containsKey("permissions")) {
    		permS = (String)inHM.get("permissions");
    	}
    	permS = StringUtil.scrub(permS);
    	// Only "RW" may build records. The first header column is renamed to "permerror" so
    	// callers can tell a permission refusal from a build error in the same three-column
    	// result.
    	if (!permS.equals("RW")) {
    		Vector errV = new Vector(1,1);
    		headV.setElementAt("permerror", 0);
    		errV.addElement("You do not have permission to create the export records.");
    		errV.addElement(permS);
        errV.addElement(districtPD);
    		return new PamsData(headV,errV);
    	}

      String Year = (String)inHM.get("Year");
      String District = (String)inHM.get("District");
      String schoolListS = (String)inHM.get("schoolList");
      String AsOfDate = (String)inHM.get("AsOfDate");
      // These two flags are unboxed without a containsKey check, so callers must always supply
      // them. A missing key throws inside the outer try and produces the "ERROR building the
      // records" result.
      boolean tsdlformatBool = ((Boolean)inHM.get("tsdlformatBool")).booleanValue();
      boolean useSisschBool = ((Boolean)inHM.get("useSisschBool")).booleanValue();
      boolean wholestunameB = false;
      boolean hasPacificMetricAgreeBool = false;
      				try {
								if (inHM.containsKey("hasPacificMetricAgreeBool")) {
									hasPacificMetricAgreeBool = ((Boolean)inHM.get("hasPacificMetricAgreeBool")).booleanValue();
								}										
							} catch (Exception e) {
								e.printStackTrace();
							}
      		try {
							if (inHM.containsKey("wholestunameB")) {
	      		wholestunameB = ((Boolean)inHM.get("wholestunameB")).booleanValue();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
     		Vector selcoursesV = (Vector)inHM.get("selcourses");

     		// With no selcourses entry, an empty course list is handed to getSections.
     		if (selcoursesV == null) {
     			selcoursesV = new Vector(1,1);
     		}

      HashMap weboptsHM = getWebOptionValues(District, dlink, sa);

    	boolean exportAll7As700Bool = false;
      if (weboptsHM.containsKey("convert700")) {
				String conv700S = StringUtil.scrub((String)weboptsHM.get("convert700"));
				if (conv700S.equals("true")) {
					exportAll7As700Bool = true;
				}
			}


			HashMap except = buildPriExcep();
      Date newdate = null;

      try {
      		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// If AsOfDate is missing or malformed, parsing fails, newdate stays null and
					// the build continues, handing the null date to every lookup module below.
					newdate = sdf.parse(AsOfDate);
					sdf = null;
      } catch (Exception e) {
				e.printStackTrace();
      }

      isSped myJsped = null;
      if (!fastRunBool) {	
	      try {				
					String cschoolListS = StringUtil.formatCSV(schoolListS);
					// An empty school list is passed to isSped as "" rather than as the formatCSV
					// result. The school loop below then adds no rows.
					if (schoolListS.equals("")) {
						cschoolListS = "";
					}
					myJsped = new isSped(newdate, dlink.getConnection(), Year, cschoolListS, "", false);
	      } catch (Exception ef) {
					ef.printStackTrace();
					if (sa != null) {
						miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ", (ef.getMessage() + "  Problem creating the isSped module "), ef.getStackTrace());
					}
	      }
      }


      is504 isStu504 = null;

      if (!fastRunBool) {		
	      try {				
					isStu504 = new is504(newdate, dlink.getConnection(), District);
	      } catch (Exception e) {
					e.printStackTrace();
					if (sa != null) {
						miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ", (e.getMessage() + "  Problem creating the 504 module "), e.getStackTrace());
					}
	      }
      }


      isInCodeStore migranthomelessPG = null;
      isInCodeStore careerPG = null;
      isInCodeStore inLunch = null;

      if(!fastRunBool) {
	      try {				
					migranthomelessPG = new isInCodeStore(newdate, dlink.getConnection(), District, "PROGRAMS", "'21','48','49','50','51','52'");
	      } catch (Exception e) {
					e.printStackTrace();
					if (sa != null) {
						miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ", (e.getMessage() + "  Problem creating the migrant module "), e.getStackTrace());
					}					
	      }

		   	try {
					careerPG = new isInCodeStore(newdate, dlink.getConnection(), District, "SPEC", "'OM1'");
	      } catch (Exception e) {
					e.printStackTrace();
	      }

	      try {
					inLunch = new isInCodeStore(newdate, dlink.getConnection(), District, "LUNCH", "");
	      } catch (Exception e) {
					e.printStackTrace();
					if (sa != null) {
						miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ", (e.getMessage() + "  Problem creating the inLunch module "), e.getStackTrace());
					}
	      }
      }


      Vector disthV = new Vector(1,1);

      // The TSD format adds three leading columns, and below it uses no delimiter and a
      // 2-character birthday instead of 10.
      if (tsdlformatBool) {
    		disthV.addElement("sysind");
    		disthV.addElement("district"); // 3
    		disthV.addElement("rectype"); // 3
      }

      disthV.addElement("site"); // 6
      disthV.addElement("pefirstname"); // 30
      disthV.addElement("pemiddlename"); // 1
      disthV.addElement("pelastname"); // 30
      disthV.addElement("pegensuffix"); // 5
      disthV.addElement("coursecode"); // 6
      disthV.addElement("period"); // 2
      disthV.addElement("section"); // 20
      disthV.addElement("classtype"); // 1
      disthV.addElement("stfname");
      disthV.addElement("fnfiller"); // 30
      disthV.addElement("stmidname"); // 1
      disthV.addElement("stlname");
      disthV.addElement("lnfiller"); // 32
      disthV.addElement("stsuffix"); // 5
      disthV.addElement("ststateid");
      disthV.addElement("stidfiller"); // 1
      if (tsdlformatBool) {
    		disthV.addElement("stbirthday"); // 2
      } else {
    		disthV.addElement("stbirthday"); // 10
      }
  		disthV.addElement("stbdatefiller");
      disthV.addElement("stgender"); // 1
      disthV.addElement("stgrade"); // 2
      disthV.addElement("stedclassification"); // 2
  		disthV.addElement("stlep"); // 2
      disthV.addElement("stlunch");
      disthV.addElement("stmigrant");
      disthV.addElement("st504");
      disthV.addElement("stprimaryexcep");
      disthV.addElement("hispanic"); // 1
      disthV.addElement("indian"); // 1
      disthV.addElement("asian"); // 1
      disthV.addElement("black"); // 1
      disthV.addElement("pacific"); // 1
      disthV.addElement("white"); // 1
      disthV.addElement("homeless");
      disthV.addElement("careerdiploma");
  		disthV.addElement("pessn");
  		disthV.addElement("start");
  		disthV.addElement("end");

      // The header is stored as a copy before disthV is released.
      districtPD.set_HEADER((Vector)disthV.clone());
      disthV = null;

      String semlistS = "";
      try {
	      	// An unreadable semesters value is logged and leaves semlistS empty.
	      	if (inHM.containsKey("semesters")) {
				semlistS = StringUtil.scrub((String)inHM.get("semesters"));
	      	}
      } catch (Exception e) {
				e.printStackTrace();
      }


      stok = new PCLPamsTokenizer(schoolListS, ",");
      
      int fnamelenI = 1;
      int lnamelenI = 3;
      int fnameNoPacMetriclenI = 30;
      int lnameNoPacMetriclenI = 30;
   
      String delimiterS = ",";
			if (tsdlformatBool) {
    		delimiterS = "";
      }

			int bdaylenI = 10;
			if (tsdlformatBool) {
				bdaylenI = 2;
			}

      while (stok.hasMoreTokens()) {
				String curSchool = StringUtil.scrub(stok.nextToken());
	    	PamsData sections = getSections(dlink, Year, District, curSchool, tsdlformatBool, selcoursesV);

	    	try {
	    		if (sections.getRowCount() > 0) {
	    			sections.beforeFirst();
	    			PamsData mySection = null;
	    			while (sections.next()) {
							mySection = getSpecificSection( dlink, Year, District, curSchool, sections, myJsped,
																						  		isStu504, except, useSisschBool,
                                              migranthomelessPG,
                                              careerPG,
                                              tsdlformatBool, inLunch,
																	  		  			exportAll7As700Bool, semlistS,
                                              true, sa, false);
							// Sections whose detail query returns no rows are skipped.
							if (mySection.first()) {
			      		mySection.beforeFirst();
			      		while (mySection.next()) {
									// Values must be added in exactly the order of the disthV
									// header built above, including the three TSD columns and the
									// filler columns. Adding, removing or moving one shifts every
									// later column.
									Vector tmpV = new Vector(1,1);
									if (tsdlformatBool) {
										tmpV.addElement("TSD");
			    					tmpV.addElement(truncappendVal(District, 3, false));
										tmpV.addElement("010");
					      	}

	    		      	String bdate = StringUtil.scrub(mySection.getString("stbirthday"));
	    		      	if (bdate.length() > 1) {
	    		      		// Keeps only the third and fourth characters for the short birthday
	    		      		// field; for example "01022005" becomes "02". Any value of length 2 or
	    		      		// more reaches this substring.
	    		      		bdate = bdate.substring(2, 4);
	    		      	}
			    	    tmpV.addElement(truncappendVal(mySection.getString("site"), 6, true));
			    	    tmpV.addElement(truncappendVal(mySection.getString("pefirstname"), 30, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("pemiddlename"), 1, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("pelastname"), 30, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("pegensuffix"), 5, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("coursecode"), 6, true));
			    	    tmpV.addElement(truncappendVal(mySection.getString("period"), 2, true));
			    	    tmpV.addElement(truncappendVal(mySection.getString("section"), 20, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("classtype"), 1, true));

                // Student names default to widths 1 and 3. When hasPacificMetricAgreeBool is set,
                // both widths become 30; the whole-name option below bypasses truncation entirely.
                int ofnamelenI = fnamelenI;
                int olnamelenI = lnamelenI;
                try {
	                if (hasPacificMetricAgreeBool) {
		                ofnamelenI = fnameNoPacMetriclenI;
		                olnamelenI = lnameNoPacMetriclenI;
	                }
                } catch (Exception e) {
	                e.printStackTrace();
                }

			    	    if (!wholestunameB) {
				    	    tmpV.addElement(truncappendVal(mySection.getString("stfname"), ofnamelenI, false));
			    	    } else {
				    	    tmpV.addElement(StringUtil.scrub(mySection.getString("stfname")));
			    	    }
			    	    // This 30-space value fills fnfiller; the 32-space one below fills
			    	    // lnfiller and the 1-space one fills stidfiller.
			    	    tmpV.addElement(truncappendVal("", 30, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("stmidname"), 1, false));
			    	    if (!wholestunameB) {
				    	    tmpV.addElement(truncappendVal(mySection.getString("stlname"), olnamelenI, false));
			    	    } else {
				    	    tmpV.addElement(StringUtil.scrub(mySection.getString("stlname")));
			    	    }
			    	    tmpV.addElement(truncappendVal("", 32, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("stsuffix"), 5, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("ststateid"), 10, false));
			    	    tmpV.addElement(truncappendVal("", 1, false));

			      		if (tsdlformatBool) {
				    	    tmpV.addElement(truncappendVal(bdate, bdaylenI, false));
			      		} else {
                	String formbdateS = "";
				      		try {
							  		formbdateS = StringUtil.scrub(mySection.getString("stbirthday"));
							  		if (!formbdateS.equals("") && formbdateS.length() == 8) {
							  			// Only an exact 8-character value is slashed, for example
							  			// "01022005" becomes "01/02/2005". Any other length passes
							  			// through unchanged and is then cut or padded to bdaylenI.
							  			formbdateS = formbdateS.substring(0, 2) + "/" + formbdateS.substring(2, 4) + "/" + formbdateS.substring(4);
						  			}
				      		} catch (Exception e) {
				      			e.printStackTrace();
				      		}

				    	    tmpV.addElement(truncappendVal(formbdateS, bdaylenI, false));
							}

	    		      // This 4-space value fills the stbdatefiller header column.
	    		      tmpV.addElement(truncappendVal("", 4, false));
							tmpV.addElement(truncappendVal(mySection.getString("stgender"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("stgrade"), 2, true));
					    tmpV.addElement(truncappendVal(mySection.getString("stedclassification"), 2, true));
	    		    tmpV.addElement(truncappendVal(mySection.getString("stlep"), 2, true));
		    	    tmpV.addElement(truncappendVal(mySection.getString("stlunch"), 2, true));
		    	    tmpV.addElement(truncappendVal(mySection.getString("stmigrant"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("st504"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("stprimaryexcep"), 2, true));
		    	    tmpV.addElement(truncappendVal(mySection.getString("hispanic"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("indian"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("asian"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("black"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("pacific"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("white"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("homeless"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("careerdiploma"), 1, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("pessn"), 9, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("start"), 8, false));
		    	    tmpV.addElement(truncappendVal(mySection.getString("end"), 8, false));

			      		// A copy is stored, so each row holds its own Vector.
			      		districtPD.addRow((Vector)tmpV.clone());
		    	    	}
						  	}
		    			mySection = null;
	    	    	}
					}
	      } catch (Exception e) {
					if (sa != null) {
						miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ", (e.getMessage() + "  Problem creating the district record data "), e.getStackTrace());
					}

					sections = null;
					stok = null;

	      	e.printStackTrace();
	    		Vector errV = new Vector(1,1);
		      errV.addElement("ERROR building the records: " + e.getMessage());
		      errV.addElement(permS);
          districtPD = new PamsData(new Vector(),new Vector());
          errV.addElement(districtPD);
		    	return new PamsData((Vector)headV.clone(),(Vector)errV.clone());
	      }

	      sections = null;
      } // end while
    } catch (Exception e) {
			if (sa != null) {
				miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ", (e.getMessage() + "  Problem building the district record data "), e.getStackTrace());
			}

			e.printStackTrace();
			Vector errV = new Vector(1,1);
			errV.addElement("ERROR building the records: " + e.getMessage());
			errV.addElement(permS);
      errV.addElement(districtPD);
    	return new PamsData((Vector)headV.clone(),(Vector)errV.clone());
    }

  	try {
			stok = null;
			dataV.addElement("");
			dataV.addElement(permS);
			dataV.addElement(districtPD);
		} catch (Exception e) {
      e.printStackTrace();
  		if (sa != null) {
  			miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ", (e.getMessage() + "  Problem storing the district record data "), e.getStackTrace());
  		}
    }

		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	

}

/*
 * Builds end-of-course export data for one district from the master schedule, course, staff and
 * student tables reached through PCLDataLink, and reshapes it into PamsData tables, local CSV
 * files or files in the jdrive folder store. makeCalls is the single entry point: it picks a
 * routine by the request's "makeCall" name, and most routines return a PamsData whose header names
 * the values of one row. Per-student helper readers (isSped, is504 and isInCodeStore for lunch,
 * programs and spec codes) are built once per run and passed down, so each student is looked up
 * without new queries. The usual flow is create_Ltable_vector to gather sections and students,
 * then exportDistrictFile or exportData to write them. createDistrictPD follows a parallel path
 * through getSections and getSpecificSection that ends in fixed-width records.
 */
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
import TalveLio.misc.PCLAsciiCharacterTest;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import TalveLio.sis.siSwitches;
import TalveLio.misc.manReader;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import TalveLio.jdrive.jdriveLogic;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

// Dispatches export requests by name and builds the district export records for end-of-course data.
public class scEndCourseExportLogic {
	
	
	/**
	 * Picks the routine by the trimmed "makeCall" value and returns its PamsData. When the key is
	 * absent or the name is not one of those below, the empty PamsData made on the next line is
	 * returned. Every routine gets the PCLDataLink built over con, except "exportFiles", which is
	 * handed a second link over the same connection. Exceptions thrown by the chosen routine
	 * propagate to the caller, because makeCalls itself catches nothing.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd secadd) throws Exception {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		if (param.containsKey("makeCall")) {
			String callS = (param.get("makeCall").toString());
			callS = (callS == null)? "": callS.trim();
			
			// Names are compared exactly after trimming, so case and spelling must match the
			// literals. For example, " buildDistrictFile " reaches createDistrictPD, while
			// "BuildDistrictFile" matches no branch and returns an empty result.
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
		// The result is one row under the header errormsg, permission, districtPD. On success it
		// holds an empty message, the permission string and the table of export rows. On failure
		// it holds an error text, the permission and either an empty table or the table built so
		// far. When permission is refused, the first header name is replaced with "permerror" so
		// callers can tell that case from a build error.
		PCLPamsTokenizer stok;
		// With fastRunBool false, the sped, 504 and code-store readers below are built. Setting it
		// true skips all of them, and every student then gets the defaults getSpecificSection uses
		// for a null reader, such as "N" for 504 and "00" for lunch.
		boolean fastRunBool = false;  // variable to fast run the code
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    PamsData districtPD = new PamsData(new Vector(1,1),new Vector(1,1));
    headV.addElement("errormsg");
    headV.addElement("permission");
    headV.addElement("districtPD");
    
    // Only "RW" passes the check below. A missing "permissions" key leaves "NA", which is refused
    // like any read-only value.
    String permS = "NA";

    try {
    	if (inHM.containsKey("permissions")) {
    		permS = (String)inHM.get("permissions");
    	}
    	permS = StringUtil.scrub(permS);
    	if (!permS.equals("RW")) {
    		Vector errV = new Vector(1,1);
    		headV.setElementAt("permerror", 0);
    		errV.addElement("You do not have permission to create the export records.");
    		errV.addElement(permS);
        errV.addElement(districtPD);
    		return new PamsData(headV,errV);
    	}

      // The two Boolean casts that follow require both flags to be present as Boolean objects. A
      // missing key or a String value throws, and the outer catch turns that into the error row,
      // so no partial table is returned for that case.
      String Year = (String)inHM.get("Year");
      String District = (String)inHM.get("District");
      String schoolListS = (String)inHM.get("schoolList");
      String AsOfDate = (String)inHM.get("AsOfDate");
      boolean tsdlformatBool = ((Boolean)inHM.get("tsdlformatBool")).booleanValue();
      boolean useSisschBool = ((Boolean)inHM.get("useSisschBool")).booleanValue();
      boolean wholestunameB = false;
      boolean hasPacificMetricAgreeBool = false;
      				// The agreement flag and wholestunameB are optional. A missing key keeps
      				// false, and a value of the wrong type is printed and also keeps false, so
      				// these two never stop the build.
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
     		// selcoursesV holds strings of course name plus two-digit grade, the same form
     		// getSections builds and tests, such as "ALG109". An empty vector means no course
     		// filter, and a missing one is replaced by an empty vector.
     		Vector selcoursesV = (Vector)inHM.get("selcourses");

     		if (selcoursesV == null) {
     			selcoursesV = new Vector(1,1);
     		}

      // Web options are read for this district from the weboptions table. Only "convert700" is
      // used here: the exact text "true" turns on exportAll7As700Bool, which makes
      // getSpecificSection report any student school starting with 7 as site 700.
      HashMap weboptsHM = getWebOptionValues(District, dlink, sa);

    	boolean exportAll7As700Bool = false;
      if (weboptsHM.containsKey("convert700")) {
				String conv700S = StringUtil.scrub((String)weboptsHM.get("convert700"));
				if (conv700S.equals("true")) {
					exportAll7As700Bool = true;
				}
			}


			// The exception mapping is loaded once and passed to every getSpecificSection call, so
			// the mapping file is not reread for each section.
			HashMap except = buildPriExcep();
      Date newdate = null;

      // An as-of date that does not parse as yyyy-MM-dd leaves newdate null. The helper readers
      // below are then built with a null date instead of the run being stopped here.
      try {
      		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					newdate = sdf.parse(AsOfDate);
					sdf = null;
      } catch (Exception e) {
				e.printStackTrace();
      }

      isSped myJsped = null;
      if (!fastRunBool) {	
	      try {				
					// The sped reader takes the school list in the quoted CSV form produced by
					// formatCSV. An empty list is passed as an empty string rather than formatted.
					// A failure only logs and leaves myJsped null, so exceptionality columns come
					// out blank.
					String cschoolListS = StringUtil.formatCSV(schoolListS);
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


      // Each reader is built inside its own try, so one failing reader only leaves that reader
      // null. getSpecificSection then writes its default for that column, for example "N" for 504,
      // instead of failing the row.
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
					// The PROGRAMS reader is limited to the listed codes. getSpecificSection later
					// splits each student's codes into the migrant code and the homeless codes, so
					// one reader serves both columns.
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


      // disthV is the column layout of districtPD. It must stay in the same order as the values
      // added to tmpV in the row loop below, because rows are stored by position. The trailing
      // numbers are the widths applied in that loop.
      Vector disthV = new Vector(1,1);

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
      // Both branches add the same column name. Only the width applied later differs: 2 in TSD
      // format and 10 otherwise (see bdaylenI).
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

      // A clone keeps districtPD's header separate from the local vector that is released on the
      // next line.
      districtPD.set_HEADER((Vector)disthV.clone());
      disthV = null;

      // The semester list is handed unchanged to getSpecificSection, which normalizes it into a
      // quoted list for the scgrdprd filter. A blank list means every grading period.
      String semlistS = "";
      try {
	      	if (inHM.containsKey("semesters")) {
				semlistS = StringUtil.scrub((String)inHM.get("semesters"));
	      	}
      } catch (Exception e) {
				e.printStackTrace();
      }


      // The school list is walked one comma-separated token at a time. Each school's sections are
      // fetched and expanded into student rows before the next school starts, so rows come grouped
      // by school in list order.
      stok = new PCLPamsTokenizer(schoolListS, ",");
      
      // Student first and last names are cut to 1 and 3 characters unless the agreement flag is
      // set, in which case 30 and 30 are used. wholestunameB bypasses the cut entirely and writes
      // the whole scrubbed name.
      int fnamelenI = 1;
      int lnamelenI = 3;
      int fnameNoPacMetriclenI = 30;
      int lnameNoPacMetriclenI = 30;
   
      String delimiterS = ",";
			if (tsdlformatBool) {
    		delimiterS = "";
      }

			// The birth date width is 10 for the slashed MM/DD/YYYY form and 2 for the TSD form,
			// which keeps only two digits.
			int bdaylenI = 10;
			if (tsdlformatBool) {
				bdaylenI = 2;
			}

      while (stok.hasMoreTokens()) {
				String curSchool = StringUtil.scrub(stok.nextToken());
	    	// getSections returns one row per teacher section at this school that has a usable
	    	// state course code. A school with no such section adds nothing and the loop moves on.
	    	PamsData sections = getSections(dlink, Year, District, curSchool, tsdlformatBool, selcoursesV);

	    	try {
	    		if (sections.getRowCount() > 0) {
	    			sections.beforeFirst();
	    			PamsData mySection = null;
	    			while (sections.next()) {
							// Called with formatbdateBool true and exportssnzeroBool false, so the
							// birth date comes back as digits only (MMDDYYYY) and the student
							// identifier is the state id rather than the SSN.
							mySection = getSpecificSection( dlink, Year, District, curSchool, sections, myJsped,
																						  		isStu504, except, useSisschBool,
                                              migranthomelessPG,
                                              careerPG,
                                              tsdlformatBool, inLunch,
																	  		  			exportAll7As700Bool, semlistS,
                                              true, sa, false);
							if (mySection.first()) {
			      		mySection.beforeFirst();
			      		while (mySection.next()) {
									Vector tmpV = new Vector(1,1);
									// TSD records begin with the fixed system indicator, the
									// district cut or padded to three characters, and a fixed
									// record type. These match the three extra header columns
									// added when tsdlformatBool is set.
									if (tsdlformatBool) {
										tmpV.addElement("TSD");
			    					tmpV.addElement(truncappendVal(District, 3, false));
										tmpV.addElement("010");
					      	}

	    		      	// With formatbdateBool true the birth date is eight digits, MMDDYYYY, so
	    		      	// characters 2 and 3 are the two day digits kept for the TSD layout. For
	    		      	// example, MMDDYYYY gives DD.
	    		      	String bdate = StringUtil.scrub(mySection.getString("stbirthday"));
	    		      	if (bdate.length() > 1) {
	    		      		bdate = bdate.substring(2, 4);
	    		      	}
			    	    // Every value goes through truncappendVal so each column has a fixed
			    	    // width. Numeric columns (true) are left-padded with zeros and text
			    	    // columns right-padded with spaces. For example, a period of "3" becomes
			    	    // "03", and a site of "036012" stays as it is.
			    	    tmpV.addElement(truncappendVal(mySection.getString("site"), 6, true));
			    	    tmpV.addElement(truncappendVal(mySection.getString("pefirstname"), 30, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("pemiddlename"), 1, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("pelastname"), 30, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("pegensuffix"), 5, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("coursecode"), 6, true));
			    	    tmpV.addElement(truncappendVal(mySection.getString("period"), 2, true));
			    	    tmpV.addElement(truncappendVal(mySection.getString("section"), 20, false));
			    	    tmpV.addElement(truncappendVal(mySection.getString("classtype"), 1, true));

                // The name widths are chosen per row from the lengths set above the loop. The try
                // block only guards the flag test.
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

			    	    // With wholestunameB the scrubbed names are added at full length and
			    	    // unpadded, so these two columns lose their fixed width.
			    	    if (!wholestunameB) {
				    	    tmpV.addElement(truncappendVal(mySection.getString("stfname"), ofnamelenI, false));
			    	    } else {
				    	    tmpV.addElement(StringUtil.scrub(mySection.getString("stfname")));
			    	    }
			    	    // Blank fillers keep the reserved widths of the layout: 30 after the first
			    	    // name, 32 after the last name, 1 after the state id and 4 after the birth
			    	    // date.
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
                	// Outside TSD format the eight-digit birth date is put back into MM/DD/YYYY
                	// form. A value of any other length is kept as it came and then cut or padded
                	// to 10.
                	String formbdateS = "";
				      		try {
							  		formbdateS = StringUtil.scrub(mySection.getString("stbirthday"));
							  		if (!formbdateS.equals("") && formbdateS.length() == 8) {
							  			formbdateS = formbdateS.substring(0, 2) + "/" + formbdateS.substring(2, 4) + "/" + formbdateS.substring(4);
						  			}
				      		} catch (Exception e) {
				      			e.printStackTrace();
				      		}

				    	    tmpV.addElement(truncappendVal(formbdateS, bdaylenI, false));
							}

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

			      		// A clone is stored so the row stays intact after tmpV goes out of scope.
			      		// Each student of each section adds exactly one row.
			      		districtPD.addRow((Vector)tmpV.clone());
		    	    	}
						  	}
		    			mySection = null;
	    	    	}
					}
	      } catch (Exception e) {
					// A failure while expanding one school ends the whole run. The partial table
					// is replaced with an empty one and the error row is returned, so callers
					// never receive rows for only some of the schools.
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
			// Catches failures outside the per-school loop, such as a missing required flag. It
			// returns the table built so far together with the error message.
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

  	// The success row holds an empty message, the permission and the full table.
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
	


 //------------------------------------------------------------------
  private PamsData exportDistrictFile(HashMap inHM, PCLDataLink dlink) throws Exception {
    // Writes the rows produced by create_Ltable_vector's district upload (its expPD) as
    // comma-separated lines, one per student of each teacher section, and returns one row under
    // "error" that holds an empty text on success. Each input row holds a map whose "teaHM" entry
    // carries the teacher vector under "teacherData" and whose "stuHM" entry carries the student
    // vectors under "studentData". The positions read below must match the order in which
    // create_Ltable_vector adds them.
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    headV.addElement("error");
    int numelemI = 32;int teassncolI = 32;
    String errorS = "";
    try{
      // An absent or empty export table returns a message instead of creating a file, so no empty
      // file is left behind.
      PamsData expPD = (PamsData) inHM.get("exportPD");
      if(expPD == null){expPD = new PamsData();}
      if(expPD.getRowCount() < 1){
        dataV.addElement("No records were found to export");
        return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
      }
      Vector teasV = expPD.get_ROWS();expPD = null;
      if(teasV == null){teasV = new Vector(1,1);}
      if(teasV.size() < 1){
        dataV.addElement("No teacher records were found to export");
        return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
      }
      
      //  Get the fields
      String destinationFile = inHM.get("exportFile").toString();
      // Name defaults: a blank name becomes "EOC_FILE.csv", and "report" becomes "report.csv".
      // mainFileNameS is the name without ".csv" and is used to name the overflow files.
      if(destinationFile == null){destinationFile = "";}
      destinationFile = destinationFile.trim();
      if(destinationFile.equals("")){destinationFile = "EOC_FILE";}
      if(!destinationFile.endsWith(".csv")){destinationFile = destinationFile + ".csv";}
      String mainFileNameS = "";
      try{mainFileNameS = destinationFile.substring(0,(destinationFile.length() - 4));}catch(Exception gfname){gfname.printStackTrace();}
      // The path is relative to the working directory unless exportFile holds an absolute path.
      // FileWriter overwrites any existing file of that name.
      FileWriter defaultFile = new FileWriter(destinationFile);
      PrintWriter pw = new PrintWriter(defaultFile);
      String yearS = inHM.get("year").toString();
      String districtS = inHM.get("district").toString();
      yearS = StringUtil.scrub(yearS);districtS = StringUtil.scrub(districtS);
      // The TSD flag arrives here as a String, unlike in createDistrictPD, and is parsed with
      // Boolean.parseBoolean. Only the text "true", in any case, turns it on.
      boolean tsdlFormatBool = false;try{if(inHM.containsKey("tsdlFormatBool")){tsdlFormatBool = Boolean.parseBoolean((String)inHM.get("tsdlFormatBool"));}}catch(Exception e){e.printStackTrace();}
      
      StringBuffer exportBuffer = new StringBuffer();
      
      //  Manage if the number of rows is greater than a certain limit - create more than 1 file
      int maxrowI = 737000;int rowcntrI = 0;int filecntrI = 1;
      // The school list is normalized for getTeaSSN. A bare "''" means no list, and an unquoted
      // list goes through formatCSV. splitListValues later unwraps the quotes into separate
      // statement parameters.
      String schoolListS = "";
      if(inHM.containsKey("schoolList")){schoolListS = (String)inHM.get("schoolList");}
      if(schoolListS.equals("''")){schoolListS = "";}
      if(!schoolListS.equals("") && !schoolListS.contains("'")){schoolListS = StringUtil.formatCSV(schoolListS,false);}
      // Teacher SSNs are looked up once for the whole run and keyed by three-digit school plus
      // section, so each teacher row only needs a map lookup.
      HashMap tssnHM = getTeaSSN(yearS,districtS,schoolListS,dlink);
      for(int t = 0;t < teasV.size();t++){
        Vector rowV = (Vector) teasV.elementAt(t);
        HashMap rowHM = (HashMap) rowV.elementAt(0);
        HashMap teaHM = (HashMap) rowHM.get("teaHM");
        HashMap stuHM = (HashMap) rowHM.get("stuHM");
        // teacherData positions: 0 school, 1-4 first, middle and last name and suffix, 5 state
        // course code, 6 local course, 7 period, 8 section, 9 and 10 start and end dates.
        Vector tV = (Vector) teaHM.get("teacherData");
        Vector stusV = (Vector) stuHM.get("studentData");
        
        //  Columns - teacher
        String sch = tV.elementAt(0).toString();String first = tV.elementAt(1).toString();String mid = tV.elementAt(2).toString();String last = tV.elementAt(3).toString();String suffix = tV.elementAt(4).toString();String crscodeS = tV.elementAt(5).toString();
        // classtypeS is fixed at "0" for every line. teassnS stays blank when no SSN is found for
        // the section.
        String courseS = tV.elementAt(6).toString();String pd = tV.elementAt(7).toString();String section = tV.elementAt(8).toString();String classtypeS = "0";String teassnS = "";
        String classStartdateS = tV.elementAt(9).toString();String classEnddateS = tV.elementAt(10).toString();
        tV = null;
        
        // The key uses the school as stored in the teacher vector. create_Ltable_vector pads that
        // school to three digits, which matches the form getTeaSSN builds.
        if(tssnHM.containsKey((sch + section))){teassnS = (String) tssnHM.get((sch + section));}
        
        //  Scrub whitespace
        sch = StringUtil.scrub(sch);crscodeS = StringUtil.scrub(crscodeS);courseS = StringUtil.scrub(courseS);first = StringUtil.scrub(first);mid = StringUtil.scrub(mid);last = StringUtil.scrub(last);
        suffix = StringUtil.scrub(suffix);pd = StringUtil.scrub(pd);section = StringUtil.scrub(section);classStartdateS = StringUtil.scrub(classStartdateS);classEnddateS = StringUtil.scrub(classEnddateS);
        // Dashes are removed so yyyy-MM-dd dates become eight digits (yyyyMMdd) before being cut
        // or padded to 8.
        try{if(!classStartdateS.equals("")){classStartdateS = classStartdateS.replaceAll("-","");}}catch(Exception e){e.printStackTrace();}
        try{if(!classEnddateS.equals("")){classEnddateS = classEnddateS.replaceAll("-","");}}catch(Exception e){e.printStackTrace();}
        
        //  Format the teacher info
        section = truncappendVal(section,20,false);first = truncappendVal(first,30,false);mid = truncappendVal(mid,1,false);last = truncappendVal(last,30,false);suffix = truncappendVal(suffix,5,false);
        crscodeS = truncappendVal(crscodeS,6,true);
        // Periods are clamped to 1..9 and zero-padded: "0" becomes "01", "12" becomes "09", and
        // "3" becomes "03". A non-numeric period is printed and kept before the two-character cut.
        // An empty period stays empty and becomes two spaces through truncappendVal.
        if(!(pd.equals(""))){
          try{if(Integer.parseInt(pd) < 1){pd = "01";}else if(Integer.parseInt(pd) > 9){pd = "09";}}catch(Exception e){e.printStackTrace();}
          if(pd.length() < 2){pd = ("0" + pd);}
        }
        pd = truncappendVal(pd,2,true);
        teassnS = truncappendVal(teassnS,9,false);
        classStartdateS = truncappendVal(classStartdateS,8,false);
        classEnddateS = truncappendVal(classEnddateS,8,false);
        
        //  Write one line per student of this teacher's class
        boolean foundstuBool = false;
        // A null or empty student vector is skipped, so a teacher whose students list is empty
        // writes no line. An error on one student is printed and that student alone is skipped.
        for(int s = 0;s < stusV.size();s++){
          try{
            Vector sV = (Vector) stusV.elementAt(s);
            if(sV == null){sV = new Vector(1,1);}
            if(sV.size() > 0){
              // Student positions: 0 school, 1 section, 2-5 names, 6 identifier, 7 birth date, 8
              // gender, 9 grade, 10 classification, 11 LEP, 12 lunch, 13 migrant, 14 504, 15
              // primary exceptionality, 16 ethnic code, 17 local id, 18 homeless, 19 diploma
              // track, 20 school of origin.
              String sschS = sV.elementAt(0).toString();String ssectionS = sV.elementAt(1).toString();String origschS = sV.elementAt(20).toString();String ssidnoS = sV.elementAt(17).toString();
              sschS = StringUtil.scrub(sschS);ssectionS = StringUtil.scrub(ssectionS);origschS = StringUtil.scrub(origschS);ssidnoS = StringUtil.scrub(ssidnoS);
              
              
              String sfnameS = sV.elementAt(2).toString();String smidnameS = sV.elementAt(3).toString();String slnameS = sV.elementAt(4).toString();String ssuffixS = sV.elementAt(5).toString();String sssnS = sV.elementAt(6).toString();
              String sdobS = sV.elementAt(7).toString();String sgenderS = sV.elementAt(8).toString();String sgradeS = sV.elementAt(9).toString();String educlassS = sV.elementAt(10).toString();String lepS = sV.elementAt(11).toString();
              String lunchS = sV.elementAt(12).toString();String migrantS = sV.elementAt(13).toString();String sect504S = sV.elementAt(14).toString();String primexceptS = sV.elementAt(15).toString();
              String sethniccodeS = sV.elementAt(16).toString();String homelessS = sV.elementAt(18).toString();String diplomaTrackS = sV.elementAt(19).toString();
              
              sfnameS = StringUtil.scrub(sfnameS);smidnameS = StringUtil.scrub(smidnameS);slnameS = StringUtil.scrub(slnameS);ssuffixS = StringUtil.scrub(ssuffixS);sssnS = StringUtil.scrub(sssnS);
              sdobS = StringUtil.scrub(sdobS);sgenderS = StringUtil.scrub(sgenderS);sgradeS = StringUtil.scrub(sgradeS);educlassS = StringUtil.scrub(educlassS);
              lepS = StringUtil.scrub(lepS);lunchS = StringUtil.scrub(lunchS);migrantS = StringUtil.scrub(migrantS);sect504S = StringUtil.scrub(sect504S);primexceptS = StringUtil.scrub(primexceptS);
              sethniccodeS = StringUtil.scrub(sethniccodeS);homelessS = StringUtil.scrub(homelessS);diplomaTrackS = StringUtil.scrub(diplomaTrackS);
              
              sfnameS = truncappendVal(sfnameS,30,false);smidnameS = truncappendVal(smidnameS,1,false);slnameS = truncappendVal(slnameS,30,false);ssuffixS = truncappendVal(ssuffixS,5,false);
              sssnS = truncappendVal(sssnS,9,false);sgenderS = truncappendVal(sgenderS,1,false);sgradeS = truncappendVal(sgradeS,2,true);educlassS = truncappendVal(educlassS,2,true);
              lepS = truncappendVal(lepS,2,true);lunchS = truncappendVal(lunchS,2,true);migrantS = truncappendVal(migrantS,1,false);sect504S = truncappendVal(sect504S,1,false);primexceptS = truncappendVal(primexceptS,2,true);
              
              // The single ethnic code sets exactly one of the six flags. A code outside 0-5, or a
              // blank, leaves all six at "N".
              String hispanicS = "N";String amerindianS = "N";String asianS = "N";String blackS = "N";String hawaiianS = "N";String whiteS = "N";
              try{
                if(sethniccodeS.equals("0")){whiteS = "Y";}
                else if(sethniccodeS.equals("1")){blackS = "Y";}
                else if(sethniccodeS.equals("2")){hispanicS = "Y";}
                else if(sethniccodeS.equals("3")){asianS = "Y";}
                else if(sethniccodeS.equals("4")){amerindianS = "Y";}
                else if(sethniccodeS.equals("5")){hawaiianS = "Y";}
              }catch(Exception getrace){getrace.printStackTrace();}
              hispanicS = truncappendVal(hispanicS,1,false);homelessS = truncappendVal(homelessS,1,false);diplomaTrackS = truncappendVal(diplomaTrackS,1,false);
              
              sschS = truncappendVal(sschS,6,false);
              // The student's school, not the teacher's, is the site of the line, cut or padded to
              // six characters. A new buffer is started for every line with the teacher columns
              // already followed by commas, and the student values are appended directly after
              // them.
              foundstuBool = true;
              //  Append the teacher information
              exportBuffer = appendTeacherToBuffer(sschS,first,mid,last,suffix,crscodeS,pd,section,classtypeS,districtS,tsdlFormatBool);
              //  student Values
              exportBuffer.append(sfnameS);exportBuffer.append(",");exportBuffer.append(smidnameS);exportBuffer.append(",");exportBuffer.append(slnameS);exportBuffer.append(",");
              exportBuffer.append(ssuffixS);exportBuffer.append(",");exportBuffer.append(sssnS);exportBuffer.append(",");exportBuffer.append(sdobS);exportBuffer.append(",");
              exportBuffer.append(sgenderS);exportBuffer.append(",");exportBuffer.append(sgradeS);exportBuffer.append(",");exportBuffer.append(educlassS);exportBuffer.append(",");
              exportBuffer.append(lepS);exportBuffer.append(",");exportBuffer.append(lunchS);exportBuffer.append(",");exportBuffer.append(migrantS);exportBuffer.append(",");
              exportBuffer.append(sect504S);exportBuffer.append(",");exportBuffer.append(primexceptS);exportBuffer.append(",");
              exportBuffer.append(hispanicS);exportBuffer.append(",");exportBuffer.append(amerindianS);exportBuffer.append(",");exportBuffer.append(asianS);exportBuffer.append(",");
              exportBuffer.append(blackS);exportBuffer.append(",");exportBuffer.append(hawaiianS);exportBuffer.append(",");exportBuffer.append(whiteS);exportBuffer.append(",");
              exportBuffer.append(homelessS);exportBuffer.append(",");exportBuffer.append(diplomaTrackS);exportBuffer.append(",");
              exportBuffer.append(teassnS);exportBuffer.append(",");
              exportBuffer.append(classStartdateS);exportBuffer.append(",");exportBuffer.append(classEnddateS);
              
              // Once more than maxrowI lines are in the current file, that file is closed and
              // writing continues in mainFileName_1.csv, then _2, and so on. The check runs before
              // each write, so the line that crosses the limit goes into the new file.
              if(rowcntrI > maxrowI){
                try{
                  PamsData cPD = closeFileCreateNew(pw,mainFileNameS,filecntrI,defaultFile);Vector nV = new Vector(1,1);if(cPD != null){nV = cPD.get_ROWS();}cPD = null;
                  if(nV == null){nV = new Vector(1,1);}if(nV.size() > 0){pw = (PrintWriter) nV.elementAt(0);defaultFile = (FileWriter) nV.elementAt(1);}
                  nV = null;filecntrI++;rowcntrI = 0;
                }catch(Exception gfile){gfile.printStackTrace();}
              }
              // println writes the buffer's text followed by the platform line separator.
              pw.println(exportBuffer);rowcntrI++;
              exportBuffer = null;
            }
            sV = null;
          }catch(Exception pstu){pstu.printStackTrace();}
        }
        rowV = null;rowHM = null;teaHM = null;stuHM = null;tV = null;stusV = null;
      }
      tssnHM = null;
      teasV = null;
      exportBuffer = null;
      // Closing the PrintWriter flushes and closes its FileWriter as well. The explicit close of
      // the FileWriter afterwards adds nothing on success.
      try{
        pw.flush();
        pw.close();
        defaultFile.close();
        pw = null;
        defaultFile = null;
      }catch(Exception cfile){cfile.printStackTrace();}
    }catch(Exception expdist){
      // Any failure in setup or outside the per-student catches ends the export and reports its
      // text. A file opened before the failure is left in place with whatever was written.
      expdist.printStackTrace();
      errorS = "Problem exporting the information...  ERROR:  " + expdist.toString();
    }
    
    dataV.addElement(errorS);
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  }

  //  ----------------------------------------------------------------------------------------
  private PamsData closeFileCreateNew(PrintWriter currentPW,String inmainFileNameS,int nfilecntrI,FileWriter olddefaultFile) throws Exception {
    // Closes the current writer and file, then opens "<name>_<n>.csv". The result is one row
    // holding the new PrintWriter and FileWriter. If opening fails, both entries are null and are
    // handed back as they are.
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    PrintWriter newPW = null;FileWriter newdefaultFile = null;
    try{
      try{
        currentPW.flush();currentPW.close();olddefaultFile.close();
      }catch(Exception cold){cold.printStackTrace();}
      if(inmainFileNameS == null){inmainFileNameS = "";}
      inmainFileNameS = inmainFileNameS.trim();
      newdefaultFile = new FileWriter((inmainFileNameS + "_" + String.valueOf(nfilecntrI) + ".csv"));
      newPW = new PrintWriter(newdefaultFile);
    }catch(Exception cfile){cfile.printStackTrace();}
    headV.addElement("newPW");headV.addElement("newFW");dataV.addElement(newPW);dataV.addElement(newdefaultFile);
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  }

  //  ----------------------------------------------------------------------------------------
  private StringBuffer appendTeacherToBuffer(String sch,String first,String mid,String last,String suffix,String crscodeS,String pd,String section,String classtypeS,String districtS,boolean tsdlFormatBool) throws Exception {
    // Builds the leading teacher columns of one line, each followed by a comma. A district or
    // school shorter than three characters is left-padded with zeros. In TSD format the line
    // starts with the TSD prefix and the site is district plus school, cut or padded to six
    // digits. Otherwise the two are simply joined. For example, district "36" and school "12" give
    // "036012".
    StringBuffer retBuffer = new StringBuffer();
    try{
      if(!districtS.equals("")){while(districtS.length() < 3){districtS = ("0" + districtS);}}
      if(!sch.equals("")){while(sch.length() < 3){sch = ("0" + sch);}}
      districtS = truncappendVal(districtS,3,false);if(tsdlFormatBool){sch = truncappendVal(districtS + sch,6,true);}else{sch = (districtS + sch);}
      
      if(tsdlFormatBool){
        retBuffer.append("TSD");retBuffer.append(",");
        retBuffer.append(districtS);retBuffer.append(",");
        retBuffer.append("010");retBuffer.append(",");
      }
      retBuffer.append(sch);retBuffer.append(",");
      retBuffer.append(first);retBuffer.append(",");
      retBuffer.append(mid);retBuffer.append(",");
      retBuffer.append(last);retBuffer.append(",");
      retBuffer.append(suffix);retBuffer.append(",");
      retBuffer.append(crscodeS);retBuffer.append(",");
      retBuffer.append(pd);retBuffer.append(",");
      retBuffer.append(section);retBuffer.append(",");
      retBuffer.append(classtypeS);retBuffer.append(",");
    }catch(Exception appt){
      appt.printStackTrace();
    }
    return retBuffer;
  }

  //  ----------------------------------------------------------------------
  private String removeNumbers(String invalS){
    // Returns the string without the characters testForNumValue accepts. Null or empty input comes
    // back unchanged. For example, "Ann2" gives "Ann".
    String newvalS = invalS;
    try{
      if(invalS != null && invalS.length() > 0){
        newvalS = "";
        PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
        for(int c = 0;c < invalS.length();c++){
          char nchar = invalS.charAt(c);
          if(!(testForNumValue(nchar,atest))){newvalS = (newvalS + String.valueOf(nchar));}
        }
        atest = null;
      }
    }catch(Exception e){e.printStackTrace();}
    return newvalS;
  }

  //  ------------------------------------------------------------------------------
  private String removeInvalidChars(String invalS,String replaceCharS){
    // Replaces commas, apostrophes, backticks, double quotes and backslashes with replaceCharS,
    // and a null replacement counts as empty. Removing commas keeps a value from splitting a
    // column in the comma-joined output. For example, "O'Neil,Jr" with " " gives "O Neil Jr".
    try{
      if(replaceCharS == null){replaceCharS = "";}
      if(invalS != null && invalS.length() > 0){
        invalS = invalS.replaceAll(",",replaceCharS);
        invalS = invalS.replaceAll("'",replaceCharS);
        invalS = invalS.replaceAll("`",replaceCharS);
        invalS = invalS.replaceAll("\"",replaceCharS);
        invalS = invalS.replace("\\",replaceCharS);
      }
    }catch(Exception e){e.printStackTrace();}
    return invalS;
  }

  //-------------------------------------------------------------------
  private PamsData getCoursesHMap(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception {
    // Delegates to scCourseRequestLogic with fixed options: every school, grades -1 to 99, active
    // courses only, and the school included in the key. Callers take row 0 of the result as the
    // course map that getStateCodeFromHashMap searches. A failure is printed and the empty
    // PamsData is returned.
    PamsData cPD = new PamsData();
    try{
      scCourseRequestLogic slogic = new scCourseRequestLogic();
      // inHM must hold "district". Without it toString throws, and the catch returns the empty
      // result.
      String distS = inHM.get("district").toString();if(distS == null){distS = "";}distS = distS.trim();
      HashMap cHM = new HashMap();
      cHM.put("getCoursesHashMap","");cHM.put("includeSchoolInKey","true");cHM.put("district",distS);cHM.put("school","ALL");cHM.put("coursegdfrom","-1");cHM.put("coursegdto","99");
      cHM.put("courseelementlist", " cocorlocal,cogdfrom,cocorcode,coschool ");cHM.put("courseorderby","");cHM.put("activecoursesBool","true");
      cPD = slogic.makeCalls(cHM,dlink.getConnection(),SA);
      cHM = null;slogic = null;
    }catch(Exception gchm){gchm.printStackTrace();}
    return cPD;
  }

    /**
     * Finds the state code for one course at one school and grade, and returns it as the single
     * value of column "stcode", blank when nothing matches. The course map can be passed in as
     * "coursesHM" so that a loop over many sections loads it only once. When the map is missing or
     * empty, it is loaded here through getCoursesHMap.
     */
    private PamsData getStateCodeFromHashMap(HashMap inHM, PCLDataLink dlink, secAdd SA) {
        String districtS = "";
        HashMap coursesHM = new HashMap();
        try {
            if (inHM.containsKey("coursesHM")) {
                coursesHM = (HashMap) inHM.get("coursesHM");
                if (coursesHM == null) {
                    coursesHM = new HashMap();
                }
            }
            // The district is needed only when the map has to be loaded here.
            districtS = inHM.get("district").toString();
            if (coursesHM.isEmpty()) {
                HashMap cHM = new HashMap();
                cHM.put("makeCall", "getCoursesHashMap");
                cHM.put("district", districtS);
                PamsData ePD = this.getCoursesHMap(cHM, dlink, SA);
                cHM = null;
                coursesHM = new HashMap();
                Vector tV = new Vector(1, 1);
                if (ePD != null) {
                    tV = ePD.get_ROWS();
                }
                ePD = null;
                if (tV == null) {
                    tV = new Vector(1, 1);
                }
                if (tV.size() > 0) {
                    coursesHM = (HashMap) tV.elementAt(0);
                }
                tV = null;
            }
        } catch (Exception gchm) {
            gchm.printStackTrace();
        }
        if (coursesHM == null) {
            coursesHM = new HashMap();
        }
        districtS = null;
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("stcode");
        String stcodeS = "";
        try {
            // "coursename", "coursegd" and "school" are required. A missing one throws, and the
            // returned code stays blank.
            String coursenameS = StringUtil.scrub(inHM.get("coursename").toString());
            String cgdS = StringUtil.scrub(inHM.get("coursegd").toString());
            String cschoolS = StringUtil.scrub(inHM.get("school").toString());
            // first look in the hashmap
            if (!cgdS.equals("") && cgdS.length() < 2) {
                // One-digit grades are zero-padded so the keys line up; "9" becomes "09".
                cgdS = "0" + cgdS;
            }
            // Search order: the exact key school+course+grade; then, for grades above 8, the same
            // school under grades 09 to 12 in turn; then the same two steps under school "700",
            // unless the school already is 700. For example, school "012", course "ALG1", grade
            // "10" tries 012ALG110, then 012ALG109 through 012ALG112, then 700ALG110 and 700's
            // grades 09 to 12.
            boolean foundBool = false;
            Vector cV = new Vector(1, 1);
            if (coursesHM.containsKey(cschoolS + coursenameS + cgdS)) {
                try {
                    foundBool = true;
                    cV = (Vector) coursesHM.get(cschoolS + coursenameS + cgdS);
                } catch (Exception gn700) {
                    gn700.printStackTrace();
                }
            }
            // if grade > 8, try grades 09 through 12 for the coursename
            try {
                // A blank or non-numeric grade makes parseInt throw. The catch skips the
                // high-school search, and the exact 700 key is still tried.
                if (!foundBool && Integer.parseInt(cgdS) > 8) {
                    for (int g = 9; g < 13; g++) {
                        String mgdS = String.valueOf(g);
                        if (mgdS.length() < 2) {
                            mgdS = "0" + mgdS;
                        }
                        if (coursesHM.containsKey(cschoolS + coursenameS + mgdS)) {
                            foundBool = true;
                            cV = (Vector) coursesHM.get(cschoolS + coursenameS + mgdS);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // if not already found look in 700
            if (!foundBool && !cschoolS.equals("700")) {
                try {
                    if (coursesHM.containsKey("700" + coursenameS + cgdS)) {
                        foundBool = true;
                        cV = (Vector) coursesHM.get("700" + coursenameS + cgdS);
                    }
                } catch (Exception g700) {
                    g700.printStackTrace();
                }
                // again on 700 for grades 09 through 12
                try {
                    if (!foundBool && Integer.parseInt(cgdS) > 8) {
                        for (int g = 9; g < 13; g++) {
                            String mgdS = String.valueOf(g);
                            if (mgdS.length() < 2) {
                                mgdS = "0" + mgdS;
                            }
                            if (coursesHM.containsKey("700" + coursenameS + mgdS)) {
                                foundBool = true;
                                cV = (Vector) coursesHM.get("700" + coursenameS + mgdS);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (foundBool) {
                try {
                    if (cV == null) {
                        cV = new Vector(1, 1);
                    }
                    // The state code is the first element of the stored vector. An empty vector
                    // leaves the code blank.
                    if (!cV.isEmpty()) {
                        stcodeS = cV.elementAt(0).toString();
                        if (stcodeS == null) {
                            stcodeS = "";
                        }
                        stcodeS = stcodeS.trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cV = null;
        } catch (Exception gcd) {
            gcd.printStackTrace();
        }
        coursesHM = null;
        dataV.addElement(stcodeS);
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    /**
     * Queries the students scheduled in a district who have not left by the as-of date, optionally
     * narrowed by schools, grading periods and sections. It returns two rows under "data" and
     * "sectionsHM": every student vector, and a one-element row holding a map from section to the
     * student vectors in that section. Each vector holds local id, names, suffix, state id, birth
     * date, gender, grade, spec code, ethnic code, English proficiency, lunch codes, SIS school,
     * enrolled school and course, plus entry and leave dates when addDatesBool is set.
     */
    private PamsData getStuInfoHashMap(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        boolean fastrunBool = false;
        PamsData rPD = new PamsData();
        HashMap sectionsHM = new HashMap();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("data");
        headV.addElement("sectionsHM");
        rPD.set_HEADER((Vector) headV.clone());
        headV = null;
        // grading periods to filter the sections on
        String semlistS = "";
        // The grading-period list comes as "semlist". An unquoted list is turned into quoted CSV,
        // which splitListValues unwraps again further down.
        try {
            if (inHM.containsKey("semlist")) {
                semlistS = (String) inHM.get("semlist");
                semlistS = StringUtil.scrub(semlistS);
                if (!semlistS.equals("") && !semlistS.contains("'")) {
                    semlistS = StringUtil.formatCSV(semlistS, false);
                }
            }
        } catch (Exception gseml) {
            gseml.printStackTrace();
        }
        // Readers passed in by the caller are reused so that they are not rebuilt for every
        // section. Any reader not supplied, or not of the expected type, is built below once the
        // query has returned rows.
        isInCodeStore inLunch = null;
        isInCodeStore inSpec = null;
        try {
            inLunch = (isInCodeStore) inHM.get("inLunch");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            inSpec = (isInCodeStore) inHM.get("isSped");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String Year = StringUtil.scrub(inHM.get("year").toString());
            String District = StringUtil.scrub(inHM.get("district").toString());
            String fromschS = StringUtil.scrub(inHM.get("fromschool").toString());
            String toschS = StringUtil.scrub(inHM.get("toschool").toString());
            String AsOfDate = StringUtil.scrub(inHM.get("asofdate").toString());
            // Backticks are stripped from the section list before it is formatted as CSV.
            String sectionlistS = StringUtil.scrub(inHM.get("section").toString());
            try {
                if (!sectionlistS.equals("")) {
                    sectionlistS = sectionlistS.replace("`", "");
                    sectionlistS = StringUtil.formatCSV(sectionlistS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // useSISSchoolBool accepts any value whose text is "true" in any case, so both a
            // Boolean and a String work.
            boolean useSISSchoolBool = false;
            if (inHM.containsKey("useSISSchoolBool")) {
                try {
                    useSISSchoolBool = Boolean.valueOf(inHM.get("useSISSchoolBool").toString());
                } catch (Exception gsisopt) {
                    gsisopt.printStackTrace();
                }
            }
            String inschlistS = "";
            try {
                if (inHM.containsKey("schoolList")) {
                    inschlistS = (String) inHM.get("schoolList");
                }
            } catch (Exception glist) {
                glist.printStackTrace();
            }
            // Without a school list, one is built from the fromschool-toschool range by
            // createSchList. An explicit "''" means all schools, and an unquoted list goes through
            // formatCSV.
            if (inschlistS.isEmpty()) {
                try {
                    HashMap lHM = new HashMap();
                    lHM.put("fromschool", fromschS);
                    lHM.put("toschool", toschS);
                    PamsData listPD = this.createSchList(lHM);
                    lHM = null;
                    if (listPD != null && listPD.getRowCount() > 0) {
                        Vector lV = listPD.getRow(0);
                        if (lV == null) {
                            lV = new Vector(1, 1);
                        }
                        if (!lV.isEmpty()) {
                            inschlistS = lV.elementAt(0).toString();
                            if (inschlistS == null) {
                                inschlistS = "";
                            }
                            inschlistS = inschlistS.trim();
                        }
                        lV = null;
                    }
                    listPD = null;
                } catch (Exception glist) {
                    glist.printStackTrace();
                }
            } else {
                if (inschlistS.equals("''")) {
                    inschlistS = "";
                }
                if (!inschlistS.equals("")) {
                    inschlistS = inschlistS.replaceAll("`", "");
                    if (!inschlistS.contains("'")) {
                        inschlistS = StringUtil.formatCSV(inschlistS, false);
                    }
                }
            }
            // add the startdate/enddate?
            boolean addDatesBool = false;
            if (inHM.containsKey("addDatesBool")) {
                try {
                    addDatesBool = Boolean.valueOf(inHM.get("addDatesBool").toString());
                } catch (Exception gsisopt) {
                    gsisopt.printStackTrace();
                }
            }
            // The three lists are split into single values so each becomes its own statement
            // parameter. An empty list adds no filter at all.
            Vector schValsV = this.splitListValues(inschlistS);
            Vector semValsV = this.splitListValues(semlistS);
            Vector secValsV = this.splitListValues(sectionlistS);
            // select distinct over student and schedule columns, so a student appears once for
            // each distinct section and course.
            String sql = "select distinct ststateid,stschool,stsisschool,stsidno,stfname,stmidname,stlname,stsuffix,stssn,stbirthdate,stgender,stgrade,stethnic,stenglishprof,  scsec,sccor ";
            if (addDatesBool) {
                sql += ",stedate, stldate ";
            }
            sql += " from stu0001,schedprd where  styear=? and stdistrict=? ";
            if (!schValsV.isEmpty()) {
                sql += "and stschool in (" + this.buildPlaceholders(schValsV.size()) + ") ";
            }
            sql += " and scyear=styear and scdistrict=stdistrict and scschool=stschool and scsidno=stsidno ";
            if (!semValsV.isEmpty()) {
                sql += "and scgrdprd in (" + this.buildPlaceholders(semValsV.size()) + ") ";
            }
            if (!secValsV.isEmpty()) {
                sql += "and scsec in (" + this.buildPlaceholders(secValsV.size()) + ") ";
            }
            // Students whose leave date is null or later than the as-of date are kept. The as-of
            // date is bound as a yyyy-MM-dd string.
            sql += " and (stldate is null or stldate > to_date(?,'yyyy-MM-dd')) ";
            if (!inschlistS.equals("") && inschlistS.contains(",")) {
                sql += " order by stschool";
            }
            // execute the query
            PreparedStatement stuPS = dlink.prepareStatement(sql);
            // Parameters must be bound in the order the markers were added: year, district,
            // schools, grading periods, sections, and then the as-of date.
            int pIdx = 1;
            stuPS.setString(pIdx++, Year);
            stuPS.setString(pIdx++, District);
            for (int i = 0; i < schValsV.size(); i++) {
                stuPS.setString(pIdx++, (String) schValsV.elementAt(i));
            }
            for (int i = 0; i < semValsV.size(); i++) {
                stuPS.setString(pIdx++, (String) semValsV.elementAt(i));
            }
            for (int i = 0; i < secValsV.size(); i++) {
                stuPS.setString(pIdx++, (String) secValsV.elementAt(i));
            }
            stuPS.setString(pIdx++, AsOfDate);
            ResultSet stuRS = stuPS.executeQuery();
            // first() tests for any row, and beforeFirst then rewinds, so the link's statements
            // must give result sets that can move backward.
            if (stuRS != null && stuRS.first()) {
                // build the isInCodeStore
                Date asofdateD = null;
                try {
                    // buildDate accepts yyyy-MM-dd or MM/dd/yyyy. A failed parse leaves null, and
                    // the readers are built with that null date.
                    asofdateD = this.buildDate(AsOfDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!fastrunBool && inLunch == null) {
                        inLunch = new isInCodeStore(asofdateD, dlink.getConnection(), District, "LUNCH", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!fastrunBool && inSpec == null) {
                        inSpec = new isInCodeStore(asofdateD, dlink.getConnection(), District, "SPEC", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stuRS.beforeFirst();
                try {
                    while (stuRS.next()) {
                        String schS = StringUtil.scrub(stuRS.getString("stschool"));
                        String sisschS = StringUtil.scrub(stuRS.getString("stsisschool"));
                        String sectS = StringUtil.scrub(stuRS.getString("scsec"));
                        String coursenameS = StringUtil.scrub(stuRS.getString("sccor"));
                        String origschS = "";
                        origschS = schS;
                        // With the SIS-school option on, a blank SIS school is replaced by the
                        // enrolled school. With the option off, the SIS school is stored as read
                        // and may be blank.
                        if (useSISSchoolBool && sisschS.equals("")) {
                            sisschS = schS;
                        }
                        Vector sinfoV = new Vector(1, 1);
                        String sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
                        sinfoV.addElement(sidnoS);
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stfname")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stmidname")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stlname")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stsuffix")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("ststateid")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stbirthdate")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stgender")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stgrade")));
                        // If getCode throws, nothing is added here, and every later position in
                        // this vector shifts down by one.
                        try {
                            if (inSpec != null) {
                                sinfoV.addElement(inSpec.getCode(sidnoS));
                            } else {
                                sinfoV.addElement("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stethnic")));
                        sinfoV.addElement(StringUtil.scrub(stuRS.getString("stenglishprof")));
                        try {
                            if (inLunch != null) {
                                sinfoV.addElement(StringUtil.scrub(inLunch.getCodes(sidnoS)));
                            } else {
                                sinfoV.addElement("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sinfoV.addElement(sisschS);
                        sinfoV.addElement(origschS);
                        sinfoV.addElement(coursenameS);
                        if (addDatesBool) {
                            try {
                                sinfoV.addElement(StringUtil.scrub(stuRS.getString("stedate")));
                                sinfoV.addElement(StringUtil.scrub(stuRS.getString("stldate")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // One clone goes to the flat list and another to the section's list, so
                        // the two structures never share a vector.
                        dataV.addElement((Vector) sinfoV.clone());
                        Vector sturowsV = new Vector(1, 1);
                        try {
                            // Rows are grouped by section name alone, so equal section names from
                            // different schools in one query share a single list.
                            if (sectionsHM.containsKey(sectS)) {
                                sturowsV = (Vector) sectionsHM.get(sectS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sturowsV.addElement((Vector) sinfoV.clone());
                        sectionsHM.put(sectS, (Vector) sturowsV.clone());
                        sturowsV = null;
                        sinfoV = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                stuRS.close();
                stuRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stuPS.close();
                stuPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ginfo) {
            ginfo.printStackTrace();
        }
        // Both rows are added even after a failure, so callers can always take the second row for
        // "sectionsHM".
        try {
            rPD.addRow((Vector) dataV.clone());
            Vector sectionsV = new Vector(1, 1);
            sectionsV.addElement(sectionsHM);
            rPD.addRow((Vector) sectionsV.clone());
            sectionsV = null;
            dataV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rPD;
    }

    /**
     * Reads every personalinfo name for one district into a map and returns it as the single value
     * of column "teaHMap". get_teacher_name later looks names up by district plus staff id. A
     * failed query still returns the map, possibly empty.
     */
    public PamsData getTeacherNamesHM(HashMap inHM, PCLDataLink dlink) throws Exception {
        // Map is keyed on district + pesid
        // value is String[] first,middle,last,suffix
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        HashMap tHM = new HashMap();
        try {
            String districtS = StringUtil.scrub(inHM.get("district").toString());
            String sql = "select distinct pefirstname,pemiddlename,pelastname,pegensuffix,pesid from personalinfo where pedistrict=? ";
            PreparedStatement tPS = dlink.prepareStatement(sql);
            tPS.setString(1, districtS);
            ResultSet pinfoRS = tPS.executeQuery();
            if (pinfoRS != null) {
                pinfoRS.beforeFirst();
                while (pinfoRS.next()) {
                    String idS = StringUtil.scrub(pinfoRS.getString("pesid"));
                    // Digits are dropped first, and then commas, quotes, backticks and backslashes
                    // become spaces. The suffix loses those characters without a space in their
                    // place. For example, a last name of "Smith2,Jr" gives "Smith Jr".
                    String first = this.removeInvalidChars(this.removeNumbers(StringUtil.scrub(pinfoRS.getString("pefirstname"))), " ");
                    String middle = this.removeInvalidChars(this.removeNumbers(StringUtil.scrub(pinfoRS.getString("pemiddlename"))), " ");
                    String last = this.removeInvalidChars(this.removeNumbers(StringUtil.scrub(pinfoRS.getString("pelastname"))), " ");
                    String suffix = this.removeInvalidChars(StringUtil.scrub(pinfoRS.getString("pegensuffix")), "");
                    String[] name = {first, middle, last, suffix};
                    // A staff id that appears on several rows keeps the name from the last row
                    // read.
                    tHM.put(districtS + idS, name);
                    name = null;
                }
            }
            try {
                pinfoRS.close();
                pinfoRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tPS.close();
                tPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
        headV.addElement("teaHMap");
        dataV.addElement(tHM);
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

	// Splits a comma separated list into its values; items wrapped in single
	// quotes are unwrapped
	private Vector splitListValues(String listS) {
		// A null or blank list gives an empty vector, which callers treat as "no filter".
		Vector valsV = new Vector(1, 1);
		if (listS == null || listS.trim().equals("")) {
			return valsV;
		}
		// Splitting happens at every comma, even inside quotes. For example, "'001', '002',,"
		// gives 001 and 002, and "'O''Neil'" gives O'Neil, because a doubled quote inside a quoted
		// item is undone.
		String[] partsA = listS.split(",");
		for (int i = 0; i < partsA.length; i++) {
			String v = partsA[i].trim();
			if (v.equals("")) {
				continue;
			}
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			valsV.addElement(v);
		}
		return valsV;
	}

    /**
     * Returns count markers joined by commas: 3 gives "?,?,?" and 0 gives an empty string. Callers
     * pass a list that is not empty, or add one blank value first.
     */
    private String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Turns a fromschool-toschool pair into a comma list of three-digit school numbers and returns
     * it as the single value of row 0. Ends given in either order are swapped, so from "3" to "1"
     * gives 001,002,003 before formatCSV. With only one end given, that value is used alone; with
     * neither, the list is empty. A non-numeric end throws and leaves the list empty.
     */
    private PamsData createSchList(HashMap inHM) {
        PamsData sPD = new PamsData();
        String schlistS = "";
        try {
            String fschS = "";
            String tschS = "";
            if (inHM.containsKey("fromschool")) {
                fschS = (String) inHM.get("fromschool");
            }
            fschS = StringUtil.scrub(fschS);
            if (inHM.containsKey("toschool")) {
                tschS = (String) inHM.get("toschool");
            }
            tschS = StringUtil.scrub(tschS);
            if (!fschS.equals("") && !tschS.equals("")) {
                if (Integer.parseInt(fschS) > Integer.parseInt(tschS)) {
                    String tempschS = fschS;
                    fschS = tschS;
                    tschS = tempschS;
                }
                for (int s = Integer.parseInt(fschS); s <= Integer.parseInt(tschS); s++) {
                    String nschS = String.valueOf(s);
                    if (nschS.length() < 3) {
                        while (nschS.length() < 3) {
                            nschS = "0" + nschS;
                        }
                    }
                    if (!schlistS.equals("")) {
                        schlistS += "," + nschS;
                    } else {
                        schlistS = nschS;
                    }
                }
            }
            // no range built: fall back to whichever school value was given
            if (schlistS.equals("")) {
                schlistS = fschS;
                if (schlistS == null) {
                    schlistS = "";
                }
                schlistS = schlistS.trim();
                if (schlistS.equals("")) {
                    schlistS = tschS;
                    if (schlistS == null) {
                        schlistS = "";
                    }
                    schlistS = schlistS.trim();
                }
            }
            // An unquoted list goes through formatCSV. A list that already contains a quote is
            // left as given.
            if (!schlistS.equals("") && !schlistS.contains("'")) {
                schlistS = StringUtil.formatCSV(schlistS, false);
            }
        } catch (Exception fschs) {
            fschs.printStackTrace();
        }
        try {
            Vector slistV = new Vector(1, 1);
            slistV.addElement(schlistS);
            sPD.addRow((Vector) slistV.clone());
            slistV = null;
        } catch (Exception alist) {
            alist.printStackTrace();
        }
        return sPD;
    }

	/**
	 * Builds two grade lists from fromgrade and tograde. The student list covers the range, and
	 * the course list also gets 09-12 whenever either end is 9 or higher. For example, 7 to 10
	 * gives 07,08,09,10 for students and 07,08,09,10,11,12 for courses. Rows 0 and 1 hold them
	 * under "stugdlist" and "coursegdlist".
	 */
	private PamsData createGradeList(HashMap inHM) {
		PamsData sPD = new PamsData();
		Vector headV = new Vector(1, 1);
		headV.addElement("stugdlist");
		headV.addElement("coursegdlist");

		try {
			sPD.set_HEADER((Vector) headV.clone());
		} catch (Exception e) {
			e.printStackTrace();
		}
		headV = null;

		String gdlistS = "";
		String crsgdlistS = "";
		try {
			String fgdS = "";
			String tgdS = "";

			if (inHM.containsKey("fromgrade")) {
				fgdS = (String) inHM.get("fromgrade");
			}
			fgdS = StringUtil.scrub(fgdS);

			if (inHM.containsKey("tograde")) {
				tgdS = (String) inHM.get("tograde");
			}
			tgdS = StringUtil.scrub(tgdS);

			if (!fgdS.equals("") && !tgdS.equals("")) {
				String ngdS;
				if (Integer.parseInt(fgdS) > Integer.parseInt(tgdS)) {
					String tempgdS = fgdS;
					fgdS = tgdS;
					tgdS = tempgdS;
				}

				for (int s = Integer.parseInt(fgdS); s <= Integer
						.parseInt(tgdS); s++) {
					ngdS = String.valueOf(s);
					if (ngdS.length() < 2) {
						ngdS = "0" + ngdS;
					}

					if (!gdlistS.equals("")) {
						gdlistS = gdlistS + "," + ngdS;
					} else {
						gdlistS = ngdS;
					}

					if (!crsgdlistS.equals("")) {
						crsgdlistS = crsgdlistS + "," + ngdS;
					} else {
						crsgdlistS = ngdS;
					}
				}

				crsgdlistS = addHSCourses(crsgdlistS, fgdS, tgdS);
			}

			// With only one end given, that grade alone forms the student list, and the course
			// list is copied from it.
			if (gdlistS.equals("")) {
				gdlistS = fgdS;
				if (gdlistS == null) {
					gdlistS = "";
				}
				gdlistS = gdlistS.trim();

				if (gdlistS.equals("")) {
					gdlistS = tgdS;
					if (gdlistS == null) {
						gdlistS = "";
					}
					gdlistS = gdlistS.trim();
				}
			}
			if (!gdlistS.equals("")) {
				if (!gdlistS.contains("'")) {
					gdlistS = StringUtil.formatCSV(gdlistS, false);
				}
			}

			if (crsgdlistS.equals("")) {
				crsgdlistS = gdlistS;
			}
			if (crsgdlistS == null) {
				crsgdlistS = "";
			}
			crsgdlistS = crsgdlistS.trim();

			if (crsgdlistS.equals("")) {
				crsgdlistS = fgdS;
				if (crsgdlistS == null) {
					crsgdlistS = "";
				}
				crsgdlistS = crsgdlistS.trim();

				if (crsgdlistS.equals("")) {
					crsgdlistS = tgdS;
					if (crsgdlistS == null) {
						crsgdlistS = "";
					}
					crsgdlistS = crsgdlistS.trim();
				}

				if (!crsgdlistS.equals("")) {
					crsgdlistS = addHSCourses(crsgdlistS, fgdS, tgdS);
				}
			}
			if (!crsgdlistS.equals("")) {
				if (!crsgdlistS.contains("'")) {
					crsgdlistS = StringUtil.formatCSV(crsgdlistS, false);
				}
			}

		} catch (Exception fschs) {
			fschs.printStackTrace();
		}

		try {
			Vector slistV = new Vector(1, 1);
			slistV.addElement(gdlistS);
			sPD.addRow((Vector) slistV.clone());
			slistV = null;

			slistV = new Vector(1, 1);
			slistV.addElement(crsgdlistS);
			sPD.addRow((Vector) slistV.clone());
			slistV = null;
		} catch (Exception alist) {
			alist.printStackTrace();
		}

		return sPD;
	}

	/**
	 * Returns an open ResultSet of course rows (local name, grade, school, final weight), filtered
	 * by district, schools, course groups and grades given as comma lists. It returns null if
	 * building or running the query fails. Courses whose cocomm contains an O are left out.
	 */
	public ResultSet getCourseRS(HashMap inHM, PCLDataLink dlink) {
		ResultSet rRS = null;

		try {
			String schoolDistrictS = "";
			String schoolListS = "";
			String gradeListS = "";

			if (inHM.containsKey("district")) {
				schoolDistrictS = (String) inHM.get("district");
			}
			Vector districtV = splitListValues(schoolDistrictS);

			if (inHM.containsKey("gdlist")) {
				gradeListS = (String) inHM.get("gdlist");
			}
			if (gradeListS == null) {
				gradeListS = "";
			}
			gradeListS = gradeListS.trim();
			Vector gradeV = splitListValues(gradeListS);

			if (inHM.containsKey("schoolList")) {
				schoolListS = (String) inHM.get("schoolList");
			}
			if (schoolListS == null) {
				schoolListS = "";
			}
			schoolListS = schoolListS.trim();
			Vector schoolV = splitListValues(schoolListS);
			Vector groupsV = new Vector(1, 1);
			if (inHM.containsKey("groupsVector")) {
				groupsV = (Vector) inHM.get("groupsVector");
			}
			String grplistS = "";
			Vector grpValsV = new Vector(1, 1);
			if (!groupsV.isEmpty()) {
				for (int g = 0; g < groupsV.size(); g++) {
					String grpS = groupsV.elementAt(g).toString();

					if (grpS == null) {
						grpS = "";
					}
					grpS = grpS.trim();
					if (!grpS.equals("")) {
						if (!grplistS.equals("")) {
							grplistS = grplistS + "," + grpS;
						} else {
							grplistS = grpS;
						}
					}
				}

				if (!grplistS.equals("")) {
					grpValsV = splitListValues(grplistS);
				}
			}
			groupsV = null;
			Vector paramsV = new Vector(1, 1);
			
			// Optional filter: only courses with a final weight
			boolean finwgtBool = false;
			
			if (inHM.containsKey("finwgtBool")) {
				try {
					finwgtBool = Boolean.parseBoolean(inHM.get("finwgtBool").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Courses with no district always pass. With a school list, school 700 and blank
			// schools also pass, so shared courses are included for every listed school.
			String selS = "select distinct cocorlocal,cogdfrom,coschool,cofinalweight from courses where (cocomm not like '%O%' or cocomm is null or cocomm = '') and (codistrict is null or codistrict='' or codistrict in ("
					+ listPlaceholders(districtV.size()) + ")) ";
			// paramsV collects values in the same order the markers are appended (district,
			// schools, groups, grades), and they are bound in that order below.
			paramsV.addAll(districtV);
			if (!schoolListS.equals("")) {
				selS = selS + "and (coschool in (" + listPlaceholders(schoolV.size())
						+ ") or coschool='700' or coschool is null or "
						+ "coschool='') ";
				paramsV.addAll(schoolV);
			}
			if (!grplistS.equals("")) {
				selS = selS + " and cogroup in (" + listPlaceholders(grpValsV.size()) + ") ";
				paramsV.addAll(grpValsV);
			}
			if (!gradeListS.equals("")) {
				selS = selS + " and cogdfrom in (" + listPlaceholders(gradeV.size()) + ") ";
				paramsV.addAll(gradeV);
			}
			// With finwgtBool set, only courses with a positive final weight are kept.
			if (finwgtBool) {
				selS += " and (cofinalweight is not null and cofinalweight>0) ";
			}
			selS += "order by cocorlocal,cogdfrom,coschool";

			PreparedStatement genPS = dlink.prepareStatement(selS, false);
			for (int p = 0; p < paramsV.size(); p++) {
				genPS.setString(p + 1, (String) paramsV.elementAt(p));
			}
			rRS = genPS.executeQuery();
		} catch (Exception readcourseserr) {
			readcourseserr.printStackTrace();
		}

		return rRS;
	}

	// Builds a comma separated list of statement parameter markers
	private String listPlaceholders(int countI) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < countI; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	// Adds high school grades 09-12 to the list when either end of the range is grade 9 or above
	private String addHSCourses(String incrsgdlistS, String fgdS, String tgdS)
			throws Exception {
		String crsgdlistS = incrsgdlistS;

		try {
			if (Integer.parseInt(fgdS) >= 9 || Integer.parseInt(tgdS) >= 9) {
				for (int g = 9; g < 13; g++) {
					String gdS = String.valueOf(g);
					if (gdS.length() < 2) {
						gdS = "0" + gdS;
					}

					// The test is a substring check on the whole list, so a grade already present
					// is not added a second time. For example, "07,08,09" gains 10, 11 and 12. A
					// non-numeric end makes parseInt throw, and the list comes back unchanged.
					if (!crsgdlistS.contains(gdS)) {
						if (!crsgdlistS.equals("")) {
							crsgdlistS = crsgdlistS + "," + gdS;
						} else {
							crsgdlistS = gdS;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crsgdlistS;
	}

	// Truncates or pads the value to a fixed width: text is padded with trailing
	// spaces, numbers with leading zeros (leading spaces when empty)
	public String truncappendVal(String invalS, int lenI, boolean isnumericBool) {
		// Examples: ("5",2,true) gives "05"; ("",2,true) gives two spaces; ("AB",4,false) gives
		// "AB  "; ("ABCDEFG",6,true) gives "ABCDEF", because cutting ignores the numeric flag. A
		// null input throws inside the try and is returned as null.
		String rvalS = invalS;
		try {
			if (rvalS.length() > lenI) {
				rvalS = rvalS.substring(0, lenI);
			} else if (rvalS.length() < lenI) {
				if (!isnumericBool) {
					while (rvalS.length() < lenI) {
						rvalS += " ";
					}
				} else {
					if (!rvalS.equals("")) {
						while (rvalS.length() < lenI) {
							rvalS = "0" + rvalS;
						}
					} else {
						while (rvalS.length() < lenI) {
							rvalS = " " + rvalS;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rvalS;
	}

	/**
	 * Maps each resource section of the year and district to the SSN of its staff member. The key
	 * is the school, left-padded to three digits, plus the section, so school "12" and section
	 * "A1" give "012A1". The left outer join keeps sections that have no matching staff row.
	 */
	private HashMap getTeaSSN(String yearS, String districtS,
			String schoolListS, PCLDataLink dlink) {
		HashMap tHM = new HashMap();

		try {
			String selS = "select distinct reschool,resection,pessn from "
					+ "resource as R left outer join personalinfo AS P on "
					+ "(R.restaffnum=P.pesid and R.redistrict=P.pedistrict) where "
					+ "R.reyear=? and R.redistrict=? ";
			Vector schoolV = splitListValues(schoolListS);
			if (!schoolListS.equals("")) {
				selS = selS + "and R.reschool in (" + listPlaceholders(schoolV.size()) + ") ";
			}
			PreparedStatement sPS = dlink.prepareStatement(selS, true);
			// Year and district take markers 1 and 2, so school values start at marker 3.
			sPS.setString(1, yearS);
			sPS.setString(2, districtS);
			if (!schoolListS.equals("")) {
				for (int p = 0; p < schoolV.size(); p++) {
					sPS.setString(p + 3, (String) schoolV.elementAt(p));
				}
			}
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null) {
				sRS.beforeFirst();
				while (sRS.next()) {
					String schS = StringUtil.scrub(sRS.getString("reschool"));
					String sectS = StringUtil.scrub(sRS.getString("resection"));
					String ssnS = StringUtil.scrub(sRS.getString("pessn"));
					if (!schS.equals("")) {
						while (schS.length() < 3) {
							schS = "0" + schS;
						}
					}
					// A school and section listed more than once keep the last SSN read.
					tHM.put(schS + sectS, ssnS);
				}
			}

			sRS.close();
			sRS = null;
			sPS.close();
			sPS = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tHM;
	}

	/**
	 * Returns the district's semester date map built by scGetSemDatesSchedTypeByGd, taken from row
	 * 0 of its result. A failure returns an empty map. getSemDates reads this map per school and
	 * grade.
	 */
	public HashMap getSemDatesHM(PCLDataLink dlink, String yearS,
			String districtS) {
		HashMap semDatesTypeHM = new HashMap();

		try {
			try {
				scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();
				PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS,
						districtS, dlink, new HashMap(), false);
				if (semPD != null) {
					semDatesTypeHM = (HashMap) semPD.get_ROWS().elementAt(0);
				}
				semPD = null;
				dsched = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return semDatesTypeHM;
	}

	// Finds the earliest start date and latest end date across the selected weekdays
	public PamsData getResourceRecStartEndDate(ResultSet rs) throws Exception {
		// Reads the current row of a resource result set, so rs must already be on a row that
		// includes the weekday flags and date columns. The Monday dates seed the range when Monday
		// is selected. Each later selected weekday replaces the start if it is earlier and the end
		// if it is later, through getEarlyLaterDate. The result is one row of start and end
		// strings in their stored yyyy-MM-dd form, blank when no selected day has a date.
		PamsData rPD = new PamsData();
		String sdateS = "";
		String edateS = "";

		try {
			Vector hV = new Vector(1, 1);
			hV.addElement("startdate");
			hV.addElement("enddate");
			rPD.set_HEADER((Vector) hV.clone());
			hV = null;

			if (rs != null) {
				String monsdateS = StringUtil.scrub(rs
						.getString("redowmonstartdate"));
				String monedateS = StringUtil.scrub(rs
						.getString("redowmonenddate"));
				String tuesdateS = StringUtil.scrub(rs
						.getString("redowtuestartdate"));
				String tueedateS = StringUtil.scrub(rs
						.getString("redowtueenddate"));
				String wedsdateS = StringUtil.scrub(rs
						.getString("redowwedstartdate"));
				String wededateS = StringUtil.scrub(rs
						.getString("redowwedenddate"));
				String thusdateS = StringUtil.scrub(rs
						.getString("redowthustartdate"));
				String thuedateS = StringUtil.scrub(rs
						.getString("redowthuenddate"));
				String frisdateS = StringUtil.scrub(rs
						.getString("redowfristartdate"));
				String friedateS = StringUtil.scrub(rs
						.getString("redowfrienddate"));
				String satsdateS = StringUtil.scrub(rs
						.getString("redowsatstartdate"));
				String satedateS = StringUtil.scrub(rs
						.getString("redowsatenddate"));
				String monselS = StringUtil.scrub(rs.getString("remon"));
				String tueselS = StringUtil.scrub(rs.getString("retue"));
				String wedselS = StringUtil.scrub(rs.getString("rewed"));
				String thuselS = StringUtil.scrub(rs.getString("rethu"));
				String friselS = StringUtil.scrub(rs.getString("refri"));
				String satselS = StringUtil.scrub(rs.getString("resat"));

				Date sdateD = null;
				Date edateD = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				// Monday's dates are parsed directly. When Monday is not selected, sdateD stays
				// null, and the first later selected day supplies the start through
				// getEarlyLaterDate's null branch.
				if (monselS.equalsIgnoreCase("Y") && !monsdateS.equals("")) {
					sdateD = sdf.parse(monsdateS);
					if (sdateD != null) {
						sdateS = monsdateS;
					}
				}
				// Each returned row holds the chosen Date at position 0 and its string at position
				// 1. The string replaces the current one only when a date was chosen and is not
				// blank.
				PamsData ePD = new PamsData();
				if (tueselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, tuesdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
				if (wedselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, wedsdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
				if (thuselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, thusdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				if (friselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, frisdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				if (satselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, satsdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				// The end date repeats the same pass with testEarlyBool false, so the latest end
				// among the selected days wins.
				if (monselS.equalsIgnoreCase("Y") && !monedateS.equals("")) {
					edateD = sdf.parse(monedateS);
					if (edateD != null) {
						edateS = monedateS;
					}
				}

				if (tueselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, tueedateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
				if (wedselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, wededateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
				if (thuselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, thuedateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				if (friselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, friedateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				if (satselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, satedateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Vector dV = new Vector(1, 1);
			dV.addElement(sdateS);
			dV.addElement(edateS);

			rPD.addRow((Vector) dV.clone());
			dV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rPD;
	}

	private PamsData getEarlyLaterDate(Date sdateD,String indayS,String inendstartdateS,
			boolean testEarlyBool){//true if testing early, previous is false
		// Compares one weekday's date string with the current best date and returns a row of the
		// winning Date and its string. An empty day string, or one that fails to parse, returns
		// the inputs unchanged. A null current date is replaced by the parsed day. Ties keep the
		// current date, because before and after are strict comparisons.
		PamsData rPD=new PamsData();
		Date rdateD=sdateD;
		String retDateS=inendstartdateS;
		try {
			Vector hV=new Vector(1,1);
			hV.addElement("startUtilDate");
			hV.addElement("returnDateStr");
			rPD.set_HEADER((Vector)hV.clone());
			hV=null;
			if (!indayS.equals("")){
				//set return date
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Date cdateD=sdf.parse(indayS);
				if (rdateD!=null){
					if (cdateD!=null){
						if (testEarlyBool){//test for before
							if (cdateD.before(rdateD)){
								rdateD=cdateD;
								if (rdateD!=null){
									retDateS=indayS;
								}
							}
						} else {//test for later
							if (cdateD.after(rdateD)){
								rdateD=cdateD;
								if (rdateD!=null){
									retDateS=indayS;
								}
							}
						}
					}
				} else {//reset the working date to another value
					rdateD=cdateD;
					if (rdateD!=null){
						retDateS=indayS;
					}
				}
				cdateD=null;
				sdf=null;
			}//valid indate check
		} catch (Exception e){e.printStackTrace();}
		try {
			Vector dV=new Vector(1,1);
			dV.addElement(rdateD);
			dV.addElement(retDateS);
			rPD.addRow((Vector)dV.clone());
			dV=null;
		} catch (Exception e){e.printStackTrace();}
		return rPD;
	}

	public PamsData getSemDates(HashMap semDatesTypeHM,String Year,String school,
			String grade, scGetSemDatesSchedTypeByGd semDates){
		// Returns the eight semester boundaries of one school and grade, from and thru for terms 1
		// to 4. They form one flat vector set directly as ROWS, so callers read positions 0 to 7
		// from get_ROWS. An empty map returns eight blanks. A null helper is replaced with a new
		// instance.
		PamsData rPD=new PamsData();
		String sem1FdateS="",sem1TdateS="",sem2FdateS="",sem2TdateS="",sem3FdateS="",sem3TdateS="",
		sem4FdateS="",sem4TdateS="";
		
		try {
			Vector hV=new Vector(1,1);
			hV.addElement("semeDates");
			rPD.set_HEADER((Vector)hV.clone());
			hV=null;
			if (semDates==null){
				semDates=new scGetSemDatesSchedTypeByGd();
			}
			if (semDates!=null && !semDatesTypeHM.isEmpty()){
				sem1FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F1",Year,school, grade);
				sem1TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T1",Year,school, grade);
				sem2FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F2",Year,school, grade);
				sem2TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T2",Year,school, grade);
				sem3FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F3",Year,school, grade);
				sem3TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T3",Year,school, grade);
				sem4FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F4",Year,school, grade);
				sem4TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T4",Year,school, grade);
				
				//grade 8 falls back to the grade 09 dates when none are set
				try {
					// For grade 8, each missing date is taken from grade 09's date at the same
					// school. The grade is parsed, so "08" qualifies too. A non-numeric grade
					// throws and keeps the dates already found.
					if (sem1FdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem1FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F1",Year,school, "09");
					}
					if (sem1TdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem1TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T1",Year,school, "09");
					}
					
					if (sem2FdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem2FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F2",Year,school, "09");
					}
					if (sem2TdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem2TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T2",Year,school, "09");
					}
					
					if (sem3FdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem3FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F3",Year,school, "09");
					}
					if (sem3TdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem3TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T3",Year,school, "09");
					}
					
					if (sem4FdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem4FdateS=semDates.getSemHMapDate(semDatesTypeHM,"F4",Year,school, "09");
					}
					if (sem4TdateS.equals("") && (!grade.equals("")) && (Integer.parseInt(grade)==8)){
						sem4TdateS=semDates.getSemHMapDate(semDatesTypeHM,"T4",Year,school, "09");
					}
				} catch (Exception e){e.printStackTrace();}
				
			}
		} catch (Exception e){e.printStackTrace();}
		try {
			Vector rV=new Vector(1,1);
			rV.addElement(sem1FdateS);
			rV.addElement(sem1TdateS);
			rV.addElement(sem2FdateS);
			rV.addElement(sem2TdateS);
			rV.addElement(sem3FdateS);
			rV.addElement(sem3TdateS);
			rV.addElement(sem4FdateS);
			rV.addElement(sem4TdateS);
			rPD.set_ROWS((Vector)rV.clone());
			rV=null;
		} catch (Exception e){e.printStackTrace();}
		return rPD;
	}

	/**
	 * Same as the six-argument form with an empty course filter, so every course passes.
	 */
	public PamsData getSections(PCLDataLink dlink, String year,
			String district, String school,boolean tsdlformatBool){
		return getSections(dlink, year,
			 district, school,tsdlformatBool,new Vector(1,1));
	}

	/**
	 * Returns one row per teacher section at one school: teacher name and SSN, section, period,
	 * state course code, class type "0", start and end dates as YYYYMMDD, local course and
	 * two-digit grade. Sections without a usable state code are left out. The values of each row
	 * are added in the same order as the header columns built below.
	 */
	public PamsData getSections(PCLDataLink dlink, String year,
			String district, String school,boolean tsdlformatBool,Vector selcoursesV) {
		PamsData pd = new PamsData();
		Vector header = new Vector();
		header.add("redistrict");
		header.add("reschool");
		header.add("pelastname");
		header.add("pefirstname");
		header.add("pemiddlename");
		header.add("pegensuffix");
		header.add("pessn");
		header.add("resection");
		header.add("reperiod");
		
		header.add("coursecode");
		header.add("coursetype");
		header.add("start");
		header.add("end");
		
		header.add("coursename");
		header.add("coursegrade");
		
		pd.set_HEADER(header);
		// get all matchusing state codes
		HashMap stcodeHM = new HashMap();
		try {
			// The state-code map is keyed by school plus local course plus two-digit grade.
			// Courses with no grade are skipped, and with a course filter only course-plus-grade
			// names in the filter are kept.
			String selS = "select distinct " +
			"cogdfrom,cocorlocal,cocorcode,coschool " +
			" from courses where  (codistrict=?"
					+ "   or codistrict is null or codistrict='') "
					+ "and (cocomm is null or cocomm not like '%O%') "
					+ "and (cocorlocal is not null and trim(cocorlocal)<>'')" +
							" ";
			PreparedStatement cPS = dlink.prepareStatement(selS);
			cPS.setString(1, district);
			ResultSet cRS = cPS.executeQuery();
			if (cRS != null) {
				cRS.beforeFirst();
				while (cRS.next()) {
					String gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
					if (gdS.equals("")) {
						continue;//no grade then just move along
					}
					String cnameS = StringUtil.scrub(cRS
							.getString("cocorlocal"));
					if (!gdS.equals("") && gdS.length() < 2) {
						gdS = "0" + gdS;
					}
					//lets check and see if we are limiting courses and if so is this one of them?
					try {
						if (!selcoursesV.isEmpty() && !selcoursesV.contains(cnameS+gdS)){
							continue;
						}
					} catch (Exception e){e.printStackTrace();}
					String schS = StringUtil.scrub(cRS
							.getString("coschool"));
					String stcodeS = StringUtil.scrub(cRS
							.getString("cocorcode"));
					stcodeHM.put(schS + cnameS + gdS, stcodeS);

				}
			}
			try { if (cRS != null) cRS.close(); } catch (Exception ce) { ce.printStackTrace(); }
			try { cPS.close(); } catch (Exception ce) { ce.printStackTrace(); }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only sections with a period from 1 to 19 and a positive sum of the four regp columns are
		// read. Rows come ordered by teacher name.
		String sql = "select distinct redistrict,reschool,pelastname,pefirstname," +
				"pemiddlename,pegensuffix,pessn,resection,reperiod ,resemester," +
				"resemester2,resemester3,resemester4,regrade,recourse " +
				" from resource,personalinfo where reyear=? and " +
				"redistrict=? and reschool=? " +
				"and (to_number(reperiod,'00')>0 and to_number(reperiod,'00')<20) " +
				"and (regp1+regp2+regp3+regp4>0) " +
				"and restaffnum=pesid and pedistrict=redistrict " +
				"order by redistrict,reschool,pelastname,pefirstname";
		
		try {
			PreparedStatement rPS = dlink.prepareStatement(sql);
			rPS.setString(1, year);
			rPS.setString(2, district);
			rPS.setString(3, school);

			ResultSet rs = rPS.executeQuery();
			HashMap courseHM = new HashMap();
			HashMap switchHM = new HashMap();

			if (rs.first()) {
				rs.beforeFirst();
				Vector rowV = new Vector(1, 1);
				while (rs.next()) {
					//piece together the data
					//see if we need to skip it
					String course = StringUtil.scrub(rs.getString("recourse"));
					// getInt returns 0 for a null grade, which then becomes "00".
					int grade = rs.getInt("regrade");
					String rgdS = String.valueOf(grade);
					if (!rgdS.equals("") && rgdS.length() < 2) {
						rgdS = "0" + rgdS;
					}
					//lets check and see if we are limiting courses and if so is this one of them?
					try {
						if (!selcoursesV.isEmpty() && !selcoursesV.contains(course+rgdS)){
							continue;
						}
					} catch (Exception e){e.printStackTrace();}
					
					 rowV = new Vector();
					
					String myDistrict = StringUtil.scrub(rs
							.getString("redistrict"));
					
					String mySchool = StringUtil.scrub(rs
							.getString("reschool"));
					rowV.add(myDistrict);
					rowV.add(mySchool);
					rowV.add(StringUtil.scrub(rs.getString("pelastname")));
					rowV.add(StringUtil.scrub(rs.getString("pefirstname")));
					rowV.add(StringUtil.scrub(rs.getString("pemiddlename")));
					rowV.add(StringUtil.scrub(rs.getString("pegensuffix")));
					rowV.add(StringUtil.scrub(rs.getString("pessn")));
					
					String section = StringUtil.scrub(rs
							.getString("resection"));
					rowV.add(section);
					rowV.add(StringUtil.scrub(rs
							.getString("reperiod")));
					
					//now get the stcode if available
					String stcodeS="";
					try {
	            		// The state code comes from the section's own school first, then from
	            		// school 700. An empty code or the value 999999 drops the section.
	            		if (stcodeHM.containsKey(mySchool+course+rgdS)){
	            			stcodeS=(String)stcodeHM.get(mySchool+course+rgdS);
	            		} else if (stcodeHM.containsKey("700"+course+rgdS)){
	            			stcodeS=(String)stcodeHM.get("700"+course+rgdS);
	            		}
	            	} catch (Exception e){e.printStackTrace();}
	            	if (!stcodeS.equals("")
	            			&& !stcodeS.equals("999999")) {
	            		rowV.add(stcodeS);//state
	            	} else {
	            		//no valid state
	            		continue;
	            	}
	            	
	            	// The class type column is always "0".
	            	rowV.add("0");
	            	
					String sem1 = StringUtil.scrub(rs
							.getString("resemester")).equals("Y") ? "Y"
							: "N";
					String sem2 = StringUtil.scrub(rs.getString(
							"resemester2")).equals("Y") ? "Y" : "N";
					String sem3 = StringUtil.scrub(rs.getString(
							"resemester3")).equals("Y") ? "Y" : "N";
					String sem4 = StringUtil.scrub(rs.getString(
							"resemester4")).equals("Y") ? "Y" : "N";
					
					siSwitches mySwitch=null;
	            	
					// One siSwitches per district, school and grade is built from the connection
					// and reused for later sections with the same key.
					String sKey=district+school+grade;
					if (switchHM.containsKey(sKey)){
						mySwitch=(siSwitches)switchHM.get(sKey);
					} else {
						mySwitch=new siSwitches(dlink.getConnection(),district,school,year,grade+"");
						switchHM.put(sKey,mySwitch);
					}
					String schedtype=mySwitch.getScheduleType();
					String s1sdateS="";
					String s1edateS="";
					String s2sdateS="";
					String s2edateS="";
					String s3sdateS="";
					String s3edateS="";
					String s4sdateS="";
					String s4edateS="";
					String sdateS="";
					String edateS="";
					// Term boundaries depend on the schedule type. Type "6" spans marking periods
					// 0-2 and 3-5. Types "8" and "9" use 0-1 and 2-3. Type "4" gives each term one
					// marking period. Other types use 0-1 and 2-3. For terms 3 and 4, type "8"
					// uses periods 4-5 and 6-7, and every other type uses period 2 for term 3 and
					// period 3 for term 4.
					s1sdateS=mySwitch.getMPFromDate(0);
					s1edateS=schedtype.equals("6") ? 
							mySwitch.getMPThruDate(2) : 
								(schedtype.equals("8") || schedtype.equals("9") ? 
									mySwitch.getMPThruDate(1):(schedtype.equals("4")? 
											mySwitch.getMPThruDate(0) : mySwitch.getMPThruDate(1)));
					
					s2sdateS=schedtype.equals("6") ? 
							mySwitch.getMPFromDate(3) : (schedtype.equals("8") || schedtype.equals("9") ? 
									mySwitch.getMPFromDate(2):(schedtype.equals("4")? 
											mySwitch.getMPFromDate(1) : mySwitch.getMPFromDate(2)));
					s2edateS=schedtype.equals("6") ? 
							mySwitch.getMPThruDate(5) : (schedtype.equals("8") || schedtype.equals("9") ? 
								mySwitch.getMPThruDate(3) : (schedtype.equals("4")? 
											mySwitch.getMPThruDate(1) : mySwitch.getMPThruDate(3)));
					s3sdateS=schedtype.equals("4") ? 
								mySwitch.getMPFromDate(2) : (schedtype.equals("8") ? 
										mySwitch.getMPFromDate(4): mySwitch.getMPFromDate(2));
					s3edateS=schedtype.equals("4") ? 
									mySwitch.getMPThruDate(2): (schedtype.equals("8") ? 
											mySwitch.getMPThruDate(5) : mySwitch.getMPThruDate(2));
					
					s4sdateS=schedtype.equals("4") ? 
							mySwitch.getMPFromDate(3) : (schedtype.equals("8") ? 
									mySwitch.getMPFromDate(6): mySwitch.getMPFromDate(3));
					s4edateS=schedtype.equals("4") ? 
											mySwitch.getMPThruDate(3): (schedtype.equals("8") ? 
													mySwitch.getMPThruDate(7) : mySwitch.getMPThruDate(3));
					
					// The start is the first selected term's start, and the end is the last
					// selected term's end. For example, terms 2 and 3 selected give term 2's start
					// and term 3's end. With no term selected, both stay blank.
					try {
						if (sem1.equals("Y")){
							sdateS=s1sdateS;
						} else if (sem2.equals("Y")){
							sdateS=s2sdateS;
						} else if (sem3.equals("Y")){
							sdateS=s3sdateS;
						} else if (sem4.equals("Y")){
							sdateS=s4sdateS;
						}
						if (sem4.equals("Y")){
							edateS=s4edateS;
						} else if (sem3.equals("Y")){
							edateS=s3edateS;
						} else if (sem2.equals("Y")){
							edateS=s2edateS;
						} else if (sem1.equals("Y")){
							edateS=s1edateS;
						}
					} catch (Exception e){e.printStackTrace();}
					// convertDate expects ten-character MM?DD?YYYY text and returns YYYYMMDD. Any
					// other form becomes blank.
					rowV.add(convertDate(sdateS));
					rowV.add(convertDate(edateS));
					
					rowV.add(course);
					String gdS=String.valueOf(grade);
					if (!gdS.equals("") && gdS.length() < 2) {
						gdS = "0" + gdS;
					}
					rowV.add(gdS);
					pd.addRow((Vector) rowV.clone());
					
					rowV = null;
				}
			}//we have records
			courseHM = null;
			switchHM = null;
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
			try {
				rPS.close();
				rPS = null;
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

    /**
     * Lists the students of one teacher section (the current row of section, from getSections) who
     * have no leave date, and returns one row per student with the 34 export columns named below.
     * Readers that are null give default values for their columns instead of stopping. Rows are
     * ordered by student name. A failure on one student drops only that student's row.
     */
    public PamsData getSpecificSection(PCLDataLink dlink,String year, String district, String school,
                                PamsData section, isSped mySped, is504 my504, HashMap except, boolean useSisSchool,
                                isInCodeStore migranthomelessPG, isInCodeStore careerPG,
                                boolean tsdlformatBool, isInCodeStore inLunch, boolean exportAll7As700Bool,
                                String semlistS, boolean formatbdateBool, secAdd sa, boolean exportssnzeroBool){
        //  export all 7s as 700
        PamsData pd = new PamsData();
        Vector header = new Vector();
        header.add("site");
        header.add("pefirstname");
        header.add("pemiddlename");
        header.add("pelastname");
        header.add("pegensuffix");
        header.add("coursecode");
        header.add("period");
        header.add("section");
        header.add("classtype");
        header.add("stfname");
        header.add("stmidname");
        header.add("stlname");
        header.add("stsuffix");
        header.add("ststateid");
        header.add("stbirthday");
        header.add("stgender");
        header.add("stgrade");
        header.add("stedclassification");
        header.add("stlep");
        header.add("stlunch");
        header.add("stmigrant");
        header.add("st504");
        header.add("stprimaryexcep");
        header.add("hispanic");
        header.add("indian");
        header.add("asian");
        header.add("black");
        header.add("pacific");
        header.add("white");
        header.add("homeless");
        header.add("careerdiploma");
        header.add("pessn");
        header.add("start");
        header.add("end");
        pd.set_HEADER(header);
        try{


            // The grading-period list may arrive with a leading comma or backticks. quoteList then
            // strips one quote from each end of every item and quotes it again, so items that are
            // already quoted are not quoted twice.
            try{
                if(!semlistS.equals("")){
                    semlistS = StringUtil.scrub(semlistS);
                    if(semlistS.startsWith(",") && semlistS.length()>1){
                        semlistS = semlistS.substring(1);
                    }
                    semlistS =  semlistS.replaceAll("`","'");
                    if(!semlistS.contains("'")){
                        semlistS =  StringUtil.formatCSV(semlistS);
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

            // Values are placed into the SQL text with each apostrophe doubled, so a value such as
            // O'Neil cannot end the quoted literal early.
            String sql = "select distinct stlname, stfname,stmidname,stsuffix,ststateid,stssn,";
            sql+="to_char(stbirthdate,'MM/DD/YYYY') as stbirthdate,";
            sql+=" stgender as stgender,stgrade as stgrade,stethnic,stsethnic,stschool,stsisschool ,stlunch,stsidno,stenglishprof,stschool,stdistrict ";
            sql+=" from stu0001,schedprd ";
            sql+=" where scyear='"+String.valueOf(year).replace("'","''")+"'";
            sql+=" and styear=scyear ";
            sql+=" and scschool ='"+String.valueOf(school).replace("'","''") +"'";
            sql+=" and stsidno = scsidno and stdistrict=scdistrict ";
            // Only students with no leave date are kept. getStuInfoHashMap instead compares the
            // leave date with the as-of date.
            sql+=" and stldate is null and scsec='"+String.valueOf(section.getString("resection")).replace("'","''")+"'";
            sql+=" and scdistrict='"+String.valueOf(district).replace("'","''")+"' ";
            sql+=" and stschool=scschool ";
            if(!semlistS.equals(""))
                sql+="and scgrdprd in ("+quoteList(semlistS)+") ";
            sql+=" order by stlname,stfname";
            ResultSet rs = dlink.executeQuery(sql);
            if(rs.first()){
                rs.beforeFirst();
                // The program codes taken as migrant and as homeless from the PROGRAMS reader.
                String[] migrantcdsS = "21".split(",");
                String[] homelesscdsS = "48,49,50,51,52".split(",");
                while(rs.next()){
                    try{
                        Vector rowV = new Vector();
                        // Site defaults to the section's district plus school. With
                        // exportAll7As700Bool it becomes the student's district plus "700" when
                        // the student's school (or SIS school, with useSisSchool) starts with 7,
                        // and plus that school otherwise. For example, district "036" and school
                        // "712" give "036700". With only useSisSchool, a non-blank SIS school
                        // replaces the school when both districts match.
                        String site = fixQuotes(StringUtil.scrub(section.getString("redistrict")) + StringUtil.scrub(section.getString("reschool")));
                        if(exportAll7As700Bool){
                            String stuschoolS = StringUtil.scrub(rs.getString("stschool"));
                            String stdistrict  = fixQuotes(StringUtil.scrub(rs.getString("stdistrict")));
                            if(useSisSchool){
                                String sisSchool = fixQuotes(StringUtil.scrub(rs.getString("stsisschool")));
                                if(!sisSchool.equals("")){
                                    stuschoolS = sisSchool;
                                }
                            }
                            site = stdistrict;
                            if(stuschoolS.startsWith("7")){
                                site+="700";
                            }
                            else{
                                site+=stuschoolS;
                            }

                        }
                        else if(useSisSchool){
                            String sisSchool = fixQuotes(StringUtil.scrub(rs.getString("stsisschool")));
                            String redistrict = fixQuotes(StringUtil.scrub(section.getString("redistrict")));
                            String stdistrict  = fixQuotes(StringUtil.scrub(rs.getString("stdistrict")));
                            if(!sisSchool.equals("") && redistrict.equals(stdistrict)){
                                site = stdistrict + sisSchool;
                            }

                        }
                        rowV.add(site);

                        String pfnameS="";
                        String pmnameS="";
                        String plnameS="";
                        String psuffixS="";
                        try{
                            // Teacher names go through fixNames, and the middle name is first cut
                            // to one character.
                            pfnameS= fixNames(StringUtil.scrub(section.getString("pefirstname")),"first");
                            pmnameS=fixNames(convertMiddle(StringUtil.scrub(section.getString("pemiddlename"))),"mid");
                            plnameS=fixNames(StringUtil.scrub(section.getString("pelastname")),"last");
                            psuffixS=fixNames(StringUtil.scrub(section.getString("pegensuffix")),"suffix");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        rowV.add(pfnameS);
                        rowV.add(pmnameS);
                        rowV.add(plnameS);
                        rowV.add(psuffixS);


                        // Course code, period and class type keep only digits.
                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("coursecode")))));
                        String periodS="";
                        try{
                            periodS = StringUtil.scrub(section.getString("reperiod"));
                            if(!periodS.equals("")){
                                // A period outside 1 to 19 skips the row, and because the period
                                // belongs to the section, every student of it is skipped. A blank
                                // period becomes "01", and "5" becomes "05".
                                if(Integer.parseInt(periodS)>19 || Integer.parseInt(periodS)<1){
                                    // periods outside 1..19 are not exported
                                    continue;
                                }
                                if(periodS.length()<2){
                                    periodS="0"+periodS;
                                }
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        if(periodS.equals(""))
                            periodS="01";

                        rowV.add(numbersOnly(fixQuotes(periodS)));

                        rowV.add(validClassCode(fixQuotes(StringUtil.scrub(section.getString("resection")))));
                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("coursetype")))));
                        pfnameS="";
                        pmnameS="";
                        plnameS="";
                        psuffixS="";
                        try{
                            pfnameS= fixNames(StringUtil.scrub(rs.getString("stfname")),"first");
                            pmnameS= fixNames(convertMiddle(StringUtil.scrub(rs.getString("stmidname"))),"mid");
                            plnameS=fixNames(StringUtil.scrub(rs.getString("stlname")),"last");
                            psuffixS=fixNames(StringUtil.scrub(rs.getString("stsuffix")),"suffix");
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        rowV.add(pfnameS);
                        rowV.add(pmnameS);
                        rowV.add(plnameS);
                        rowV.add(psuffixS);

                        // With exportssnzeroBool, the identifier is the student's SSN followed by
                        // a 0 instead of the state id. Both forms are reduced to digits.
                        if(!exportssnzeroBool){
                            rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(rs.getString("ststateid")))));
                        }
                        else{
                            rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(rs.getString("stssn"))+"0")));
                        }

                        String bdateS="";
                        try{
                            // The query formats the birth date as MM/DD/YYYY. TSD format drops the
                            // slashes, and formatbdateBool keeps digits only, which gives
                            // MMDDYYYY.
                            bdateS = StringUtil.scrub(rs.getString("stbirthdate"));
                            if(tsdlformatBool && !bdateS.equals("")){
                                bdateS = bdateS.replaceAll("/","");
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        if(formatbdateBool){
                            rowV.add(numbersOnly(fixQuotes(bdateS)));
                        }
                        else{
                            rowV.add(fixQuotes(bdateS));
                        }

                        String genderS="";
                        try{
                            genderS=fixQuotes(StringUtil.scrub(rs.getString("stgender")));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // Any gender other than F, including a blank, is exported as M.
                        genderS = genderS.toUpperCase();
                        if(!genderS.equals("F")){
                            genderS="M";
                        }
                        rowV.add(genderS);

                        String outgradeS = StringUtil.scrub(rs.getString("stgrade"));
                        try{
                            if(!outgradeS.equals("")){
                                // Grade -1 is written as 24 and grade 0 as 25. Other grades pass
                                // unchanged and unpadded.
                                if(Integer.parseInt(outgradeS)==-1){
                                    outgradeS = "24";
                                }
                                else if(Integer.parseInt(outgradeS)==0){
                                    outgradeS = "25";
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        rowV.add(fixQuotes(outgradeS));


                        // A null reader or a failing 504 lookup gives "N".
                        String is504S = "N";
                        try{
                            if(my504!=null){
                                is504S = StringUtil.scrub(my504.is504(StringUtil.scrub(rs.getString("stsidno"))) ? "Y" : "N");
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        is504S = is504S.toUpperCase();
                        if(!is504S.equals("Y")) {
                            is504S= "N";
                        }

                        String primexceptS="";
                        try{
                            if(mySped != null){
                                primexceptS = chk_prim_excep(StringUtil.scrub(rs.getString("stsidno")), except, mySped);
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        // Classification: a primary exceptionality of 27, 32, 33 or 34 gives 02,
                        // any other code gives 01, and no code gives 00. A student classified 01
                        // is always reported with 504 as "N".
                        String educclassS="";
                        try{
                            if(primexceptS.equals("27") || primexceptS.equals("32") || primexceptS.equals("33")
                                    || primexceptS.equals("34") ){
                                educclassS="02";
                            }
                            else if(!primexceptS.equals("")){
                                educclassS="01";
                            }
                            else{
                                educclassS="00";
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                        if(educclassS.equals("")){
                            educclassS="00";
                        }

                        if(educclassS.equals("01")){
                            is504S="N";
                        }
                        rowV.add(numbersOnly(fixQuotes(educclassS)));
               //edclassification
                        String lep="";
                        // English proficiency is 02 only when it is stored exactly as "02".
                        // Everything else, including a failure, becomes 01.
                        try{
                            lep = StringUtil.scrub(rs.getString("stenglishprof"));
                            if(!lep.equals("02")){
                                lep = "01";
                            }
                        }
                        catch(Exception e){
                            lep= "01";
                        }
                        if(lep.equals("")){
                            lep="01";
                        }
                        rowV.add(numbersOnly(fixQuotes(lep)));

                        // Lunch code LU1 becomes 01 and LU2 becomes 02. Anything else, or a
                        // missing reader, gives 00.
                        try{
                            if(inLunch!=null){
                                String convlunchS = (fixQuotes(convertLunch(inLunch.getCode(StringUtil.scrub(rs.getString("stsidno"))))));
                                if(convlunchS.equals("")){
                                    convlunchS="00";
                                }
                                rowV.add(numbersOnly(convlunchS));
                            }
                            else{
                                rowV.add("00");
                            }
                        }
                        catch(Exception e){
                            rowV.add("00");
                        }
                       //lunch

                        try{
                            // The migrant flag is Y only when one of the student's comma-separated
                            // program codes equals the migrant code. A student absent from the
                            // reader, or any failure, gives N.
                            if(migranthomelessPG!=null && migranthomelessPG.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
                                String codesS = migranthomelessPG.getCodes(StringUtil.scrub(rs.getString("stsidno")));
                                String[] codes = codesS.split(",");
                                boolean ismigrantB=false;
                                for(int h=0;h<codes.length;h++){
                                    String codeS = codes[h].trim();
                                    codeS = codeS==null?"":codeS.trim();
                                    if(!codeS.equals("")){
                                        for(int m=0;m<migrantcdsS.length;m++){
                                            if(migrantcdsS[m].trim().equals(codeS)){
                                                ismigrantB=true;
                                                break;
                                            }

                                        }
                                    }
                                }
                                if(ismigrantB){
                                    rowV.add("Y");
                                }
                                else{
                                    rowV.add("N");
                                }
                            }
                            else{
                                rowV.add("N");
                            }
                        }
                        catch(Exception e){
                            rowV.add("N");
                        }


                        //migrant
                        rowV.add(fixQuotes(is504S));
                        //504
                        rowV.add(numbersOnly(fixQuotes(primexceptS)));
                        //primary exception
                        // one flag per character for the six race columns
                        String race=translateRace(StringUtil.scrub(rs.getString("stethnic")),StringUtil.scrub(rs.getString("stsethnic")));
                        // The six characters come in the order hispanic, native, asian, black,
                        // hawaiian, white, matching the order of the header columns.
                        rowV.add(fixQuotes(race.substring(0,1)));
                        rowV.add(fixQuotes(race.substring(1,2)));
                        rowV.add(fixQuotes(race.substring(2,3)));
                        rowV.add(fixQuotes(race.substring(3,4)));
                        rowV.add(fixQuotes(race.substring(4,5)));
                        rowV.add(fixQuotes(race.substring(5,6)));
                        // Homeless uses the same reader and the same split as migrant, matching
                        // any one of the homeless codes.
                        try{
                            if(migranthomelessPG!=null && migranthomelessPG.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
                                String codesS = migranthomelessPG.getCodes(StringUtil.scrub(rs.getString("stsidno")));
                                String[] codes = codesS.split(",");
                                boolean ishomelessB=false;
                                for(int h=0;h<codes.length;h++){
                                    String codeS = codes[h].trim();
                                    codeS = codeS==null?"":codeS.trim();
                                    if(!codeS.equals("")){
                                        for(int m=0;m<homelesscdsS.length;m++){
                                            if(homelesscdsS[m].trim().equals(codeS)){
                                                ishomelessB=true;
                                                break;
                                            }

                                        }
                                    }
                                }
                                if(ishomelessB){
                                    rowV.add("Y");
                                }
                                else{
                                    rowV.add("N");
                                }
                            }
                            else{
                                rowV.add("N");
                            }
                        }
                        catch(Exception e){
                            rowV.add("N");
                        }
                        try{
                            // The career diploma flag is Y for any student present in the OM1 spec
                            // reader.
                            if(careerPG!=null && careerPG.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))){
                                rowV.add("Y");
                            }
                            else{
                                rowV.add("N");
                            }
                        }
                        catch(Exception e){
                            rowV.add("N");
                        }
                        // The last three columns come from the section row: the teacher SSN and
                        // the section dates, digits only.
                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("pessn")))));
                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("start")))));
                        rowV.add(numbersOnly(fixQuotes(StringUtil.scrub(section.getString("end")))));
                        pd.addRow((Vector) rowV.clone());
                        rowV = null;
                    }
                    catch(Exception e){
                        // A failure on one student drops only that row, and the loop continues
                        // with the next student.
                        e.printStackTrace();
                    }
                }
            }
            try{rs.close();rs=null;}catch(Exception e){}
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Example: "1, '2'" gives "'1','2'". A quote inside an item is doubled after the outer quotes
     * are stripped.
     */
    private String quoteList(String listS){
        StringBuilder sb = new StringBuilder();
        for(String itemS : listS.split(",")){
            itemS = itemS.trim();
            if(itemS.startsWith("'")){
                itemS = itemS.substring(1);
            }
            if(itemS.endsWith("'")){
                itemS = itemS.substring(0, itemS.length()-1);
            }
            if(sb.length()>0){
                sb.append(",");
            }
            sb.append("'").append(itemS.replace("'","''")).append("'");
        }
        return sb.toString();
    }

    /**
     * Maps a lunch code to two digits: LU1 to 01, LU2 to 02, anything else to 00. A null code
     * throws inside the try and also gives 00.
     */
    private String convertLunch(String lunch){

        String temp="00";
        try{
            if(lunch.equals("LU1")){
                temp="01";
            }
            else if(lunch.equals("LU2")){
                temp="02";
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return temp;
    }

    public String fixNames(String stringValS, String nametypeS){
        String newValS = stringValS;
        try{
            newValS = newValS==null?"":newValS.trim();
            if(!newValS.equals("")){
                newValS= newValS.replaceAll(",","");
                //drop digits
                try{
                    String newnameS="";
                    PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                    for(int c=0;c<newValS.length();c++){
                        char nchar = newValS.charAt(c);
                        if(!testForNumValue(nchar,atest)){
                            newnameS+=String.valueOf(nchar);
                        }
                    }
                    newValS=newnameS;
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                newValS = fixQuotes(newValS);
                if(nametypeS.equals("mid")){
                    try{
                        String newnameS="";
                        PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                        for(int c=0;c<newValS.length();c++){
                            char nchar = newValS.charAt(c);
                            if(testForLetterValue(nchar,atest)){
                                newnameS+=String.valueOf(nchar);
                            }
                        }
                        newValS=newnameS;
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    if(newValS.contains(".")){
                        while(newValS.contains(".")){
                            int pdlocI=newValS.indexOf(".");
                            String p1S = newValS.substring(0,pdlocI);
                            String p2S="";
                            try{
                                p2S= newValS.substring(pdlocI+1);
                            }
                            catch(Exception e){}
                            newValS=p1S+p2S;
                        }
                    }
                }
                if(nametypeS.equals("suffix")){
                    if(!newValS.toUpperCase().equals("JR")
                            && !newValS.toUpperCase().equals("SR")
                            && !newValS.toUpperCase().equals("I")
                            && !newValS.toUpperCase().equals("II")
                            && !newValS.toUpperCase().equals("III")
                            && !newValS.toUpperCase().equals("IV")
                            && !newValS.toUpperCase().equals("V")
                            && !newValS.toUpperCase().equals("VI")
                            && !newValS.toUpperCase().equals("VII")
                            && !newValS.toUpperCase().equals("VIII")
                            && !newValS.toUpperCase().equals("IX")
                            ){
                        newValS="";
                    }

                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return newValS;
    }

    /**
     * Keeps only the characters testForNumLettersValue accepts, after removing commas and quotes.
     * Null becomes blank.
     */
    public String validClassCode(String stringValS){
        String newValS = stringValS;
        try{
            newValS = newValS==null?"":newValS.trim();
            if(!newValS.equals("")){
                newValS= newValS.replaceAll(",","");
                newValS= newValS.replaceAll("`","");
                newValS= newValS.replaceAll("'","");
                newValS= newValS.replaceAll("\"","");
                //keep only letters and digits
                try{
                    String newcodeS="";
                    PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                    for(int c=0;c<newValS.length();c++){
                        char nchar = newValS.charAt(c);
                        if(testForNumLettersValue(nchar,atest)){
                            newcodeS+=String.valueOf(nchar);
                        }
                    }
                    newValS=newcodeS;
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return newValS;
    }

    /**
     * Used for every numeric export column. Null becomes blank, and an empty value is returned as
     * it is.
     */
    private String numbersOnly(String stringValS){
        String newValS = stringValS;
        try{
            newValS = newValS==null?"":newValS.trim();
            if(!newValS.equals("")){
                //keep only digits
                try{
                    String newnumS="";
                    PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
                    for(int c=0;c<newValS.length();c++){
                        char nchar = newValS.charAt(c);
                        if(testForNumValue(nchar,atest)){
                            newnumS+=String.valueOf(nchar);
                        }
                    }
                    newValS=newnumS;
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return newValS;
    }

    /**
     * The flags passed to testForAsciiValue select the character class. A null tester or an
     * exception gives false. For removeNumbers and fixNames a false result keeps the character,
     * while numbersOnly drops it.
     */
    private boolean testForNumValue(Character inchar,PCLAsciiCharacterTest atest){
        try{
            if(atest!=null && atest.testForAsciiValue(inchar,false,true,false)){
                return true;
            }
        }
        catch(Exception fixstr){
            fixstr.printStackTrace();
            System.out.println("exception fixstr is:  "+fixstr.toString());
        }
        return false;
    }

    private boolean testForLetterValue(Character inchar,PCLAsciiCharacterTest atest){
        try{
            if(atest!=null && atest.testForAsciiValue(inchar,false,false,true)){
                return true;
            }
        }
        catch(Exception fixstr){
            fixstr.printStackTrace();
            System.out.println("exception fixstr is:  "+fixstr.toString());
        }
        return false;
    }

    private boolean testForNumLettersValue(Character inchar,PCLAsciiCharacterTest atest){
        try{
            if(atest!=null && atest.testForAsciiValue(inchar,false,true,true)){
                return true;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Trims the value, turns null into blank, and turns every backtick into an apostrophe.
     */
    public String fixQuotes(String stringValS){
        String newValS = stringValS;
        try{
            newValS = newValS==null?"":newValS.trim();
            if(!newValS.equals("")){
                newValS= newValS.replaceAll("`","'");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return  newValS;
    }

    /**
     * Keeps only the first character of a middle name. An empty value stays empty.
     */
    private String convertMiddle(String middle){
        String temp = middle;
        try{
            if(temp.length()>1){
                temp = temp.substring(0,1);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Rearranges ten characters "MM/DD/YYYY" into "YYYYMMDD". Any other length, or null, returns
     * blank.
     */
    private String convertDate(String myDate){
        String aDate="";
        try{
            if(myDate.length()==10){
                String year = myDate.substring(6);
                String month = myDate.substring(0,2);
                String day = myDate.substring(3,5);
                aDate = year+month+day;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return aDate;
    }

    /**
     * Returns the student's primary exceptionality from the sped reader, at most two characters.
     * It is blank for a student who is not sped, for a null reader, for a "null" code and for any
     * failure.
     */
    public String chk_prim_excep(String sidno,HashMap chkexceptHM,isSped myJsped){
      String          primary        = "";
      String	         scrubA         = "";

      try {

         //already have the primaryspedcode don't loop here
         if(myJsped != null && myJsped.isSpedStudent(sidno)){

           scrubA = StringUtil.scrub(String.valueOf(myJsped.getSpedStudentExcept(sidno)));

	           if(!scrubA.equals("null")) primary = scrubA;

         }//end if

         if(primary.length()>2){primary = primary.substring(0,2);}

         primary = StringUtil.scrub(primary);

         if(primary.length()>2) primary = primary.substring(0,2);
      }
      catch(Exception e) { primary = ""; e.printStackTrace(); }

      return primary;

    }

//end chk_prim_excep


    private String translateRace(String primary, String secondary){
       // Builds six Y/N flags, in the order hispanic, native, asian, black, hawaiian, white, from
       // the primary digit and from each digit of the secondary string. For example, primary "0"
       // and secondary "13" give "NNYYNY". A non-numeric primary is ignored, but any non-digit in
       // the secondary string gives "NNNNNN".
       String total = "NNNNNN";
       try {

           String _white    = "N";
           String _black    = "N";
           String _hispanic = "N";
           String _asian    = "N";
           String _native   = "N";
           String _hawaiian = "N";

           try {

                switch (Integer.parseInt(primary)) {
                       // 0 = WHITE 1 = BLACK
                  case 0:
                      _white = "Y"; break;
                  case 1:
                      _black = "Y"; break;
                      // 2 = HISPANIC
                  case 2:
                      _hispanic = "Y"; break;
                      // 3 = ASIAN
                  case 3:
                      _asian = "Y"; break;
                      // 4 = NATIVEAMERICAN
                  case 4:
                      _native = "Y"; break;
                      // 5 = HAWAIIAN
                  case 5:
                      _hawaiian = "Y"; break;
           default:
              break;
                }//end switch
           }//end try
           catch(Exception e){ e.printStackTrace();}
          for(int cc = 0; cc < secondary.length();cc++){
            switch (Integer.parseInt(secondary.substring(cc,cc+1))) {
                       // 0 = WHITE 1 = BLACK
                case 0:
                      _white = "Y"; break;
                case 1:
                      _black = "Y"; break;
                case 2:
                      _hispanic = "Y"; break;
                case 3:
                      _asian = "Y"; break;
                case 4:
                      _native = "Y"; break;
                case 5:
                      _hawaiian = "Y"; break;
            default:
                      break;
           }//end switch


          }//end outer for

           total  = _hispanic+_native+_asian+_black+_hawaiian+_white;

      }catch(Exception e){e.printStackTrace();}

      return total;
    }

      /**
       * Parses an as-of date in yyyy-MM-dd or MM/dd/yyyy form. A hyphen after position 2 selects
       * yyyy-MM-dd; otherwise slashes become hyphens and MM-dd-yyyy is used. Unparseable or blank
       * input returns null.
       */
      private Date buildDate(String asofdateS){
    //build the date
      Date newdate = null;
      try {
         SimpleDateFormat sdf = null;
         asofdateS = (asofdateS == null ? "" : asofdateS.trim());
         if(asofdateS.indexOf("-",0) > 2){ sdf = new SimpleDateFormat ("yyyy-MM-dd"); }
         else { asofdateS = asofdateS.replaceAll("/","-"); sdf = new SimpleDateFormat ("MM-dd-yyyy");}
         newdate = sdf.parse(asofdateS);
         sdf = null;
     } catch(Exception e) { e.printStackTrace(); }
       return newdate;
    }

//end buildDate

  public String getEducClass(String inprimexceptS,String inIs504S) {
     // Returns 02 for codes 27, 32, 33 and 34, and 01 for any other code when the student is not
     // 504. It returns 00 when there is no code, and blank for a coded 504 student; callers turn
     // that blank into "0".
     String reteducclassS = "";
     try {
         if (inprimexceptS.equals("27") || inprimexceptS.equals("32") ||
             inprimexceptS.equals("33") || inprimexceptS.equals("34")) {
           reteducclassS = "02";
         }
         else if (!inprimexceptS.equals("") && inIs504S.equals("N")) {
           reteducclassS = "01";
         }
         else if (inprimexceptS.equals("")) {
           reteducclassS = "00";
         }
     } catch(Exception e) { reteducclassS = ""; e.printStackTrace(); }
       return reteducclassS;

  }

   /**
    * Loads the "eocexceptmappings" table through manReader. A failure returns an empty map, and
    * convertPrimExceptionality then falls back to its fixed rules.
    */
   public HashMap buildPriExcep(){
      HashMap exceptHM = new HashMap();

      try {
          manReader mr = new manReader();

         exceptHM = mr.getHashMap("eocexceptmappings");

         mr = null;
      }catch(Exception getexcepts){getexcepts.printStackTrace(); }

       return exceptHM;
    }

    private HashMap getWebOptionValues(String indistS,PCLDataLink dlink,secAdd SA) {
      // Reads the parameter/value pairs stored for this district under the scEndCourseExport
      // application. A repeated parameter keeps the last value read. A failure returns the pairs
      // read so far.
      HashMap iHM = new HashMap();
      try {

          PreparedStatement sPS        = null;
          ResultSet         sRS        = null;
          String            selS       = "select distinct woparameter,wovalue from weboptions where woapplication='scEndCourseExport' and wodistrict=?";
          String            woparamS   = "";
          String            wovalueS   = "";

          sPS = dlink.prepareStatement(selS,false);
          sPS.setString(1,indistS);sRS = sPS.executeQuery();

          if(sRS != null) {

              sRS.beforeFirst();
              while(sRS.next()) {
                  woparamS   = sRS.getString("woparameter");
                  wovalueS   = sRS.getString("wovalue");

                  woparamS   = StringUtil.scrub(woparamS);
                  wovalueS   = StringUtil.scrub(wovalueS);

                  iHM.put(woparamS,wovalueS);
              }//end while

          } //(sRS)

      } catch(Exception e) { e.printStackTrace();  if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"onCourseExportLogic ", e.getMessage()+"  Problem getting the weboptions ",e.getStackTrace());   }
           return iHM;
    }

//end getWebOptionValues


   public String convertPrimExceptionality(String inprimexccodeS, HashMap chkexceptHM){
     // Maps a primary exceptionality code. A code found in the mapping takes its mapped value, and
     // a blank mapped value becomes 17. Otherwise 21 becomes 15; 22, 24, 15, 10 and 09 become 17;
     // 28 to 31 become 14; 27 and 32 to 34 stay as they are; anything else becomes 17. A blank
     // code is returned blank.
     String primexccodeS = inprimexccodeS;
     try {
         if (!primexccodeS.equals("")) {
           // look up the corresponding exceptionality code in the hashmap, defaulting to 17
           if (chkexceptHM.containsKey(primexccodeS)) {
             primexccodeS = StringUtil.scrub( (String) chkexceptHM.get(primexccodeS));
             if(primexccodeS.equals("")) primexccodeS = "17";
           }
           else if (primexccodeS.equals("21"))
             {primexccodeS = "15";} else if (
                 primexccodeS.equals("22") || primexccodeS.equals("24") ||
                 primexccodeS.equals("15") || primexccodeS.equals("10") ||
                 primexccodeS.equals("09")) {
             primexccodeS = "17";
           }
           else if (primexccodeS.equals("28") || primexccodeS.equals("29") ||
                    primexccodeS.equals("30") || primexccodeS.equals("31")) {
             primexccodeS = "14";

           }
           else if (primexccodeS.equals("27") || primexccodeS.equals("32") ||
                    primexccodeS.equals("33") || primexccodeS.equals("34")) {
             // these codes are kept as they are
           }
           else { primexccodeS = "17"; }
         }
     } catch(Exception e) { e.printStackTrace(); }
       return primexccodeS;
   }

//end convertPrimExceptionality

   public String getCurrDateTimeStamp() throws Exception {
      // Formats the current time with the pattern applied below and returns it trimmed.
      java.text.SimpleDateFormat dateform     = new java.text.SimpleDateFormat();
      GregorianCalendar          realDate     = new GregorianCalendar();
      String                     currdtS      = "";

      dateform.applyPattern("yyyy-MM-dd hhhh:mm:ss");
      currdtS = dateform.format(realDate.getTime());
      if(currdtS == null) currdtS = "";
      currdtS = currdtS.trim();
      realDate = null;dateform = null;
      return currdtS;
    }

//end getCurrDateTimeStamp


private String convert_groups(Vector groupV)
  {
      // Builds a cogroup filter from the first character of each group, so ["ABC","D"] gives " and
      // cogroup in ('A', 'D') ". An empty vector gives blank, and an empty group string throws and
      // also gives blank.
      String groups = ""; String value = "";

      try {

          if(!groupV.isEmpty())
          {
             for(int i=0;i<groupV.size()-1;i++)
             {
                groups += "'" + groupV.elementAt(i).toString().substring(0,1) + "', ";
             }

             groups += "'" + groupV.elementAt(groupV.size()-1).toString().substring(0,1) + "'";

             value = " and cogroup in (" + groups + ") ";
          }

      } catch (Exception e) { e.printStackTrace(); }

      return value;
  }

      /**
       * Maps course name plus a space plus the three-digit school to the state code, for the
       * district's courses and courses with no district. For example, course "ALG1" at school "12"
       * gives the key "ALG1 012".
       */
      private HashMap getCourses(PCLDataLink dlink, String districtS) {
        HashMap cHM = new HashMap();
        try {
            PreparedStatement cPS = null;
            ResultSet         cRS = null;
            String            selS = "SELECT DISTINCT cocorlocal, cocorcode, coschool FROM courses WHERE (codistrict = ? OR codistrict IS NULL OR codistrict='') AND (cocomm IS NULL OR cocomm NOT LIKE '%O%')";
            String            cnameS = "";
            String            stcodeS = "";
            String            schS = "";

            districtS = StringUtil.scrub(districtS);
            cPS = dlink.prepareStatement(selS, true);
            cPS.setString(1, districtS);
            cRS = cPS.executeQuery();
            if (cRS != null) {
                cRS.beforeFirst();
                while (cRS.next()) {
                    cnameS = StringUtil.scrub(cRS.getString("cocorlocal"));
                    schS = StringUtil.scrub(cRS.getString("coschool"));
                    stcodeS = StringUtil.scrub(cRS.getString("cocorcode"));
                    if (!schS.equals("")) {
                        while (schS.length() < 3) {
                            schS = "0" + schS;
                        }
                    }
                    cHM.put(cnameS + " " + schS, stcodeS);
                }
            }
            try {
                cRS.close();
                cRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cPS.close();
                cPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cHM;
    }

    /**
     * Returns first, middle, last and suffix for a staff id from the names map. For an unknown id
     * whose teacher text starts with "STAFF", that text goes in the first-name slot; otherwise all
     * four parts are blank. The array returned from the map is the stored one, not a copy.
     */
    private String[] get_teacher_name(String staffnum, String teanameS, HashMap teanamesHM, String District) {
        String[] name = {"", "", "", ""};
        try {
            if (teanamesHM.containsKey(District + staffnum)) {
                name = (String[]) teanamesHM.get(District + staffnum);
            } else if (teanameS.startsWith("STAFF")) {
                name[0] = teanameS;
            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
        return name;
    }

    /**
     * Parses yyyy-MM-dd by position into a calendar, with the month shifted to zero-based. A
     * shorter or non-numeric string gives null.
     */
    private GregorianCalendar buildGCalDate(String indateS) {
        GregorianCalendar rGC = null;
        try {
            rGC = new GregorianCalendar(Integer.parseInt(indateS.trim().substring(0, 4)), Integer.parseInt(indateS.trim().substring(5, 7)) - 1, Integer.parseInt(indateS.trim().substring(8)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rGC;
    }

    private String getLunch(String sidno, isInCodeStore inLunch, String District, Date asofdateD) {
        // Maps lunch codes by substring: LU1 to 1, LU2 to 2, and LU3 or LU4 to 0. A code
        // containing none of these is returned as read. A blank, a null reader or a failure gives
        // 0.
        String lunchS = "0";
        try {
            if (inLunch != null) {
                lunchS = StringUtil.scrub(inLunch.getCode(sidno));
                if (lunchS.contains("LU1"))
                    lunchS = "1";
                else if (lunchS.contains("LU2"))
                    lunchS = "2";
                else if (lunchS.contains("LU3"))
                    lunchS = "0";
                else if (lunchS.contains("LU4"))
                    lunchS = "0";
            }
        } catch (Exception e) {
            lunchS = "0"; e.printStackTrace();
        }
        if (lunchS.equals(""))
            lunchS = "0";
        return lunchS;
    }

    private String get504(String sidno, is504 isStu504) {
        // Returns Y only when the reader reports the student as 504. A null reader or a failure
        // gives N.
        String is504S = "N";
        try {
            if (isStu504 != null) {
                if (isStu504.is504(sidno))
                    is504S = "Y";
            }
        } catch (Exception e) {
            is504S = "N";
            e.printStackTrace();
        }
        if (!is504S.equals("Y"))
            is504S = "N";
        return is504S;
    }

    private String getHomeless(String sidno, isInCodeStore migranthomelessPG) {
        // A null reader or any failure gives N. Codes are read without first checking that the
        // student is in the reader.
        String homelessS = "N";
        try {
            if (migranthomelessPG != null) {
                String codesS = migranthomelessPG.getCodes(sidno);
                String[] codes = codesS.split(",");
                String codeS = "";
                boolean ismigrantB = false;
                String[] migrantcdsS;

                for (int h = 0; h < codes.length; h++) {
                    codeS = codes[h].trim();
                    codeS = (codeS == null ? "" : codeS.trim());
                    if (!codeS.equals("")) {
                        // Only the codes "48" to "52" in the comma-separated list set the flag.
                        // Blanks around each code are ignored.
                        migrantcdsS = "48,49,50,51,52".split(",");
                        for (int m = 0; m < migrantcdsS.length; m++) {
                            if (migrantcdsS[m].trim().equals(codeS)) {
                                ismigrantB = true;
                                break;
                            }
                        }
                    }
                }
                if (ismigrantB)
                    homelessS = "Y";
            }
        } catch (Exception e) {
            homelessS = "N";
        }
        if (!homelessS.equals("Y"))
            homelessS = "N";
        return homelessS;
    }

    private String getCareer(String sidno, isInCodeStore careerPG) {
        // Returns Y when the student is present in the career reader. A null reader or a failure
        // gives N.
        String careerPathS = "N";
        try {
            if (careerPG != null && careerPG.isInCodeStore(sidno)) careerPathS = "Y";
            else careerPathS = "N";
        } catch (Exception e) {
            careerPathS = "N";
            e.printStackTrace();
        }
        if (!careerPathS.equals("Y"))
            careerPathS = "N";
        return careerPathS;
    }

    private String getMigrant(String sidno, isInCodeStore migranthomelessPG) {
        String migrantS = "N";
        try {
            try {
                if (migranthomelessPG != null) {
                    // Students absent from the store are "N" without reading their codes.
                    // Otherwise only the code "21" sets the flag.
                    if (migranthomelessPG.isInCodeStore(sidno)) {
                        String[] migrantcdsS = "21".split(",");
                        String codesS = migranthomelessPG.getCodes(sidno);
                        String[] codes = codesS.split(",");
                        String codeS = "";
                        boolean ismigrantB = false;
                        for (int h = 0; h < codes.length; h++) {
                            codeS = codes[h].trim();
                            codeS = (codeS == null ? "" : codeS.trim());
                            if (!codeS.equals("")) {
                                for (int m = 0; m < migrantcdsS.length; m++) {
                                    if (migrantcdsS[m].trim().equals(codeS)) {
                                        ismigrantB = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (ismigrantB)
                            migrantS = "Y";
                        else migrantS = "N";
                    }
                    else migrantS = "N";
                }
                else migrantS = "N";
            } catch (Exception e) {
                migrantS = "N";
            }
        } catch (Exception e) {
            migrantS = "N";
            e.printStackTrace();
        }
        if (!migrantS.equals("Y"))
            migrantS = "N";
        return migrantS;
    }

    /*
    ** Builds the teacher section rows (or, for a district upload, the export records) for the listed schools
    **   from the master schedule, together with the students of each school's sections.
    */
    private PamsData create_Ltable_vector(HashMap inHM,PCLDataLink dlink,secAdd sa) {
        // With fastrunBool false, every helper reader below is built once for the whole run.
        boolean fastrunBool = false;

        // returnPD gets one flat row under seven names: the error message; an empty
        // permission-error slot on normal paths; the permission; districtPD; expPD, which holds
        // the district upload rows; teasectionsPD, which holds the section rows; and
        // studetBySchoolHM, which maps each school to its student tables.
        PamsData returnPD = new PamsData();

        String errorS = "";
        
        String permS = "NA";

        PamsData districtPD = new PamsData();
        
        PamsData expPD = new PamsData();

        PamsData teasectionsPD = new PamsData();

        HashMap studetBySchoolHM = new HashMap();

        try {
            // The section table's column names come from the caller as "teasectheadersV". Rows
            // added below must match them: school, four name parts, four term flags, state code,
            // course, period, section, start date and end date.
            teasectionsPD.set_HEADER( (java.util.Vector)inHM.get("teasectheadersV"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        HashMap tnamesHM = null;
        Vector selcoursesV = null;
        try {
            Vector headV = new Vector(1,1);
            headV.addElement("errormsg");
            headV.addElement("permissionerror");
            headV.addElement("newperm");
            headV.addElement("districtPD");
            headV.addElement("expPD");
            headV.addElement("teasectionsPD");
            headV.addElement("studetBySchoolHM");           
            returnPD.set_HEADER((java.util.Vector)headV.clone());
            headV = null;

            headV = new Vector(1,1);
            headV.addElement("expHM");
            expPD.set_HEADER((java.util.Vector)headV.clone());
            headV = null;            


            if(inHM.containsKey("permissions"))
                permS = (String)inHM.get("permissions");
            permS = StringUtil.scrub( permS);
            // Only "RW" passes. The refusal row puts "permerror" in the message column and the
            // reason in the next column.
            if(!permS.equals("RW")) {
                Vector errV = new Vector(1,1);
                errV.addElement("permerror");
                errV.addElement("You do not have permission to create the export records.");
                errV.addElement(permS);
                errV.addElement(districtPD);
                errV.addElement(expPD);
                errV.addElement(teasectionsPD);
                errV.addElement(studetBySchoolHM);
                returnPD.set_ROWS((java.util.Vector)errV.clone());
                return returnPD;
            }


            
            
            // All four Boolean flags are required. A missing one throws, and the outer catch
            // returns the exception text along with whatever was built so far.
            String Year = (String)inHM.get("Year");
            String District = (String)inHM.get("District");
            String schoolListS = (String)inHM.get("schoolList");
            String AsOfDate = (String)inHM.get("AsOfDate");
            boolean tsdlformatBool = (Boolean)inHM.get("tsdlformatBool");
            boolean useSisschBool = (Boolean)inHM.get("useSisschBool");
            boolean wholestunameB = (Boolean)inHM.get("wholestunameB");
            boolean distUploadBool = (Boolean)inHM.get("distUploadBool");
            
            String semlistS = "";
            try {
                if(inHM.containsKey("semesters"))
                    semlistS = StringUtil.scrub( (String)inHM.get("semesters"));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        
            // Get the courses data
            HashMap coursesHM = new HashMap();
                // The course map is loaded once and passed to every getStateCodeFromHashMap call
                // below, which avoids a course query for each section.
                try {
                    HashMap cHM = new HashMap();
                    cHM.put("makeCall","getCoursesHashMap");
                    cHM.put("district",District);
                    PamsData ePD = getCoursesHMap(cHM,dlink,sa);
                    cHM = null;
                    coursesHM = new HashMap();
                    Vector tV = new Vector(1,1);
                    if(ePD != null)
                        tV = ePD.get_ROWS();
                    ePD = null;
                    if(tV == null)
                        tV = new Vector(1,1);
                    if(tV.size() > 0) {
                        coursesHM = (HashMap)tV.elementAt(0);
                    }
                    tV = null;
                    if(coursesHM == null)
                        coursesHM = new HashMap();
                }
                catch(Exception gchm) {
                    gchm.printStackTrace();
                }
        

            // Get Teachernames
            HashMap tHM = new HashMap();
            tHM.put("makeCall","getTeacherNamesHM");
            tHM.put("district",District);
            tHM.put("asofdate",AsOfDate);

            // Teacher names for the whole district are loaded once. get_teacher_name later reads
            // this map for each section.
            PamsData namesPD = null;
            tnamesHM = new HashMap();
            try {
                namesPD = getTeacherNamesHM(tHM,dlink);
                tHM = null;
                Vector tV = new Vector(1,1);
                if(namesPD != null)
                    tV = namesPD.get_ROWS();
                if(tV == null)
                    tV = new Vector(1,1);
                if(tV.size() > 0) {
                    tnamesHM = (HashMap)tV.elementAt(0);
                }
                if(tnamesHM == null)
                    tnamesHM = new HashMap();
                tV = null;
                namesPD = null;
            }
            catch(Exception gnames) {
                gnames.printStackTrace();
            }
            tHM = null;
            namesPD = null;

            // Get the Cogroups list
            Vector groupV = new Vector(1,1);
            if(inHM.containsKey("groupsVector"))
                groupV = (Vector)inHM.get("groupsVector");

            // The groups are joined into one list here and split back into separate parameters
            // further down.
            String grplistS = "";
            if(!groupV.isEmpty()) {
                for(int g=0;g<groupV.size();g++) {
                    String grpS = StringUtil.scrub( groupV.elementAt(g).toString());
                    if(!grpS.equals("")) {
                        if(!grplistS.equals(""))
                            grplistS+="," + grpS;
                        else
                            grplistS = grpS;
                    }
                }
            }
            
            selcoursesV = (java.util.Vector)inHM.get("selcourses");
            if(selcoursesV==null)
                selcoursesV = new Vector(1,1);

            // Get any grade level code list
            String crsgradeListS = "";
                // Empty quoted entries ('') are removed from the grade list, so "'',07,08" becomes
                // "07,08".
                try {
                    if(inHM.containsKey("gdlist"))
                        crsgradeListS = StringUtil.scrub( (String)inHM.get("gdlist"));
                    if(!crsgradeListS.equals("")) {
                        crsgradeListS = crsgradeListS.replaceAll("'',","");
                        crsgradeListS = crsgradeListS.replaceAll(",''","");
                    }
                }
                catch(Exception e) {
                    crsgradeListS = "";
                }

            // The day-of-week start and end columns and the weekday flags are selected so
            // getResourceRecStartEndDate can read them from the current row.
            String sql = "select distinct reschool,reteacher,resemester,resemester2,resemester3,resemester4," +
                    "recourse,resection,reperiod,restaffnum,regrade,redowmonstartdate,redowtuestartdate,redowwedstartdate," +
                    "redowthustartdate,redowfristartdate,redowsatstartdate,redowmonenddate,redowtueenddate,redowwedenddate," +
                    "redowthuenddate,redowfrienddate,redowsatenddate,remon,retue,rewed,rethu,refri,resat ";
            if (!grplistS.equals(""))
                sql += ",cogroup ";
            sql += " from resource ";
            if (!grplistS.equals(""))
                sql += ",courses ";

            // Year, district and school are bound as statement parameters
            sql += "where reyear =? and redistrict =? " +
                    "and reschool=? ";
            
            // sqlParamsV holds the grade values and then the group values. They are bound after
            // markers 1 to 3 (year, district, school), so the order of the two blocks below must
            // match the binding loop.
            Vector sqlParamsV = new Vector(1,1);
            if(!crsgradeListS.equals("")) {
                Vector gradeValuesV = splitListValues(crsgradeListS);
                // An empty split still gets one blank value, so the IN list is never empty.
                if(gradeValuesV.isEmpty())
                    gradeValuesV.addElement("");
                sql += " and to_number(regrade,'00') in (" + buildPlaceholders(gradeValuesV.size()) + ") ";
                sqlParamsV.addAll(gradeValuesV);
            }

            if (!grplistS.isEmpty()) {
                Vector groupValuesV = splitListValues(grplistS);
                if(groupValuesV.isEmpty())
                    groupValuesV.addElement("");
                // Joining courses by local name can add a row for each matching course group.
                sql += " and recourse = cocorlocal ";
                sql += "and cogroup in (" + buildPlaceholders(groupValuesV.size()) + ") ";
                sqlParamsV.addAll(groupValuesV);
            }
            groupV = null;

            try {
                String rsemS = "";

                // The semester filter keeps sections flagged for any selected term, tested by
                // whether the list text contains the digits 1 to 4. For example, "'1','3'" adds
                // resemester='Y' OR resemester3='Y'.
                if(semlistS.contains("1"))
                    rsemS = " resemester='Y' ";
                                    
                if(semlistS.contains("2")) {
                    if(!rsemS.equals(""))
                        rsemS+= " OR ";
                    rsemS += " resemester2='Y' ";
                }


                if(semlistS.contains("3")) {
                    if(!rsemS.equals(""))
                        rsemS+= " OR ";
                    rsemS += " resemester3='Y' ";
                }

                if(semlistS.contains("4")) {
                    if(!rsemS.equals(""))
                        rsemS+= " OR ";
                    rsemS += " resemester4='Y' ";
                }

                if(!rsemS.equals(""))
                    sql += "and (" + rsemS + ") ";
            }
            catch(Exception clist) {
                clist.printStackTrace();
            }
            
            sql += " order by reschool,recourse,reteacher";

            try {
                // First, get all the district wide semester start and end dates
                HashMap semDatesTypeHM = new HashMap();
                // Semester dates for the whole district are loaded once and read per school and
                // grade through getSemDates.
                try {
                    semDatesTypeHM = getSemDatesHM(dlink, Year, District);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (semDatesTypeHM == null)
                    semDatesTypeHM = new HashMap();
                scGetSemDatesSchedTypeByGd semDates = new scGetSemDatesSchedTypeByGd();

                // dateErrB and staffIderrB collect problems across all sections and become one
                // message after the loop. They never stop the run.
                boolean dateErrB = false;
                boolean staffIderrB = false;

                PCLPamsTokenizer stok = new PCLPamsTokenizer(schoolListS, ",");
                
                // Without an as-of date, the readers use the current date.
                Date asofdateD = new Date();                
                if(!AsOfDate.equals(""))   {
                    try {
                        java.text.SimpleDateFormat dateFormat = 
                          new java.text.SimpleDateFormat("yyyy-MM-dd"); 
                        asofdateD    = dateFormat.parse(AsOfDate);                         
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                //Get is sped module ready.
                isSped myJsped = null;
                if(!fastrunBool) {
                    try {
                        // A quoted school list is passed as given, and an unquoted one goes
                        // through formatCSV.
                        String cschoolListS = schoolListS;
                        if(!cschoolListS.contains("'"))
                            cschoolListS = StringUtil.formatCSV(schoolListS);
                        myJsped = new isSped(asofdateD,dlink.getConnection(),Year, cschoolListS, "", false);
                    }
                    catch (Exception ef) {
                        ef.printStackTrace();
                        if(sa!=null)
                            TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ",ef.getMessage() + "  Problem creating the isSped module ", ef.getStackTrace());
                    }
                }

                //Get is Lunch module ready.
                TalveLio.misc.isInCodeStore inLunch = null;
                if(!fastrunBool) {
                    try {
                        inLunch = new TalveLio.misc.isInCodeStore(asofdateD,dlink.getConnection(), District, "LUNCH", "");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                //Get is 504 module ready.
                TalveLio.misc.is504 isStu504 = null;
                if(!fastrunBool) {
                    try {
                        isStu504 = new TalveLio.misc.is504(asofdateD,dlink.getConnection(), District);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        if(sa!=null)
                            TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ",e.getMessage() + "  Problem creating the 504 module ", e.getStackTrace());
                    }
                }

                // Get list of students in the migrant and homeless program codes.
                TalveLio.misc.isInCodeStore migranthomelessPG = null;
                if(!fastrunBool) {
                    try {
                        migranthomelessPG = new TalveLio.misc.isInCodeStore(asofdateD,dlink.getConnection(), District, "PROGRAMS", "'21','48','49','50','51','52'");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        if(sa!=null)
                            TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ",e.getMessage() + "  Problem creating the migrant module ", e.getStackTrace());
                    }
                }
                
                
                // Get list of students in the career path spec code ('OM1')
                TalveLio.misc.isInCodeStore careerPG = null;
                if(!fastrunBool) {
                    try {
                        careerPG = new TalveLio.misc.isInCodeStore(asofdateD,dlink.getConnection(), District, "SPEC", "'OM1'");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                ResultSet rs = null;
                PreparedStatement rPS = null;

                HashMap exceptHM = buildPriExcep();

                // For a district upload, expPD is rebuilt with a "teasV" header and gets one row
                // for each section that has students.
                if(distUploadBool) {
                    try {
                        expPD = new PamsData();
                        Vector expheadV = new Vector(1,1);
                        expheadV.addElement("teasV");
                        expPD.set_HEADER((java.util.Vector)expheadV.clone());
                        expheadV = null;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                
                new Vector(1,1);
                // schooldetailHM maps each school to a map keyed by its section names, whose
                // values are empty vectors. It is used after the loop to fetch students school by
                // school.
                HashMap schooldetailHM = new HashMap();
                while(stok.hasMoreTokens()) {
                    String school = stok.nextToken();
                    
                    // Each token is padded to three digits, so "7" becomes "007". Blank tokens and
                    // "null" are skipped.
                    if(!school.equals("null") && !school.equals("")) {
                        // Make sure the school is at least 3 character long
                        while(school.length()<3) {
                            school="0" + school;
                        }
                        // The previous school's statement and result set are closed before the
                        // next statement is prepared.
                        try{if(rs!=null) {rs.close();rs=null;}} catch(Exception e) {e.printStackTrace(); }
                        try{if(rPS!=null) {rPS.close();rPS=null;}} catch(Exception e) {e.printStackTrace(); }
                        rPS = dlink.prepareStatement(sql,true);
                        rPS.setString(1,Year);
                        rPS.setString(2,District);
                        rPS.setString(3,school);
                        for(int p=0;p<sqlParamsV.size();p++)
                            rPS.setString(4+p,(String)sqlParamsV.elementAt(p));
                        rs = rPS.executeQuery();
                        if(rs != null && rs.first() ) {
                            rs.beforeFirst();
                            while(rs.next()) {
                                String grade = StringUtil.scrub( rs.getString("regrade"));
                                if(!grade.equals("")&&grade.length()<2)
                                    grade = "0" + grade;
                                // Check selected courses
                                String course = StringUtil.scrub( rs.getString("recourse"));
                                try {
                                    // With a course filter, a course passes when it is listed with
                                    // its grade or, above grade 8, under any of grades 09 to 12.
                                    // For example, course ALG1 in grade 11 passes if "ALG109" is
                                    // selected. A non-numeric grade fails the filter.
                                    if(!selcoursesV.isEmpty() &&
                                            !selcoursesV.contains(course + grade)) {
                                        
                                        boolean foundBool = false;
                                        // Above grade 8, accept the course when it is selected under any grade 9 to 12
                                        try {
                                            if(Integer.parseInt(grade)>8) {
                                                for(int g=9;g<13;g++) {
                                                    String mgdS = String.valueOf(g);
                                                    if(mgdS.length()<2)
                                                        mgdS = "0"+mgdS;
                                                    if(selcoursesV.contains(course + mgdS)) {
                                                        foundBool = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        if(!foundBool)
                                            continue;
                                    }
                                }
                                catch(Exception tcrs) {
                                    tcrs.printStackTrace();
                                }

                                String teacher = StringUtil.scrub( rs.getString("reteacher"));
                                String sem1 = StringUtil.scrub( rs.getString("resemester"));
                                // A blank term flag counts as "N".
                                if(sem1.equals(""))
                                    sem1="N";
                                String sem2 = StringUtil.scrub( rs.getString("resemester2"));
                                if(sem2.equals(""))
                                    sem2="N";
                                String sem3 = StringUtil.scrub( rs.getString("resemester3"));
                                if(sem3.equals(""))
                                    sem3="N";
                                String sem4 = StringUtil.scrub( rs.getString("resemester4"));
                                if(sem4.equals(""))
                                    sem4="N";

                                String section = StringUtil.scrub( rs.getString("resection"));
                                String period = StringUtil.scrub( rs.getString("reperiod"));
                                String staffnum = StringUtil.scrub( rs.getString("restaffnum"));
                                // Quotes, commas and backslashes are removed from the section
                                // before it is used as a key and a parameter.
                                section = removeInvalidChars(section,"");

                                String stcodeS = "";
                                try {
                                    HashMap cHM = new HashMap();
                                    cHM.put("coursesHM",coursesHM);
                                    cHM.put("district",District);
                                    cHM.put("coursename",course);
                                    cHM.put("coursegd",grade);
                                    cHM.put("school",school);
                                    // The state code may come back blank, and the section is still
                                    // listed.
                                    PamsData sPD = getStateCodeFromHashMap(cHM,dlink,sa);
                                    cHM = null;
                                    stcodeS = StringUtil.scrub( sPD.get_ROWS().elementAt(0).toString());
                                    sPD = null;
                                }
                                catch(Exception gcd) {
                                    gcd.printStackTrace();
                                }

                                String[] teachername = get_teacher_name(staffnum, teacher, tnamesHM, District);

                                String sdateS = "";
                                String edateS = "";
                                try {
                                    // The meeting-day dates come from the current result row and
                                    // give the section's own range, which is later narrowed to the
                                    // selected terms.
                                    PamsData datesPD = getResourceRecStartEndDate(rs);
                                    
                                    if(datesPD!=null) {
                                        Vector dV = datesPD.get_ROWS();
                                        if(dV==null)
                                            dV = new Vector(1,1);
                                        if(dV.size()>0) {
                                            sdateS = StringUtil.scrub( ((Vector)dV.elementAt(0)).elementAt(0).toString());
                                            edateS = StringUtil.scrub( ((Vector)dV.elementAt(0)).elementAt(1).toString());
                                        }
                                        dV = null;
                                    }
                                    datesPD=null;
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Get semester start and end dates.
                                PamsData datesPD = getSemDates(semDatesTypeHM,Year,school,grade,semDates);
                                if(datesPD==null)
                                    datesPD=new PamsData();
                                // These receive the term dates for this school and grade. Grade 8
                                // uses grade 09's dates where its own are missing.
                                String s1sdateS = "";
                                String s1edateS = "";
                                String s2sdateS = "";
                                String s2edateS = "";
                                String s3sdateS = "";
                                String s3edateS = "";
                                String s4sdateS = "";
                                String s4edateS = "";
                            try {
                                if(datesPD.getRowCount()>0) {
                                    Vector dV = datesPD.get_ROWS();
                                    if(dV==null)
                                        dV = new Vector(1,1);
                                    if(dV.size()>0) {
                                        s1sdateS = StringUtil.scrub( dV.elementAt(0).toString());
                                        s1edateS = StringUtil.scrub( dV.elementAt(1).toString());
                                        s2sdateS = StringUtil.scrub( dV.elementAt(2).toString());
                                        s2edateS = StringUtil.scrub( dV.elementAt(3).toString());
                                        s3sdateS = StringUtil.scrub( dV.elementAt(4).toString());
                                        s3edateS = StringUtil.scrub( dV.elementAt(5).toString());
                                        s4sdateS = StringUtil.scrub( dV.elementAt(6).toString());
                                        s4edateS = StringUtil.scrub( dV.elementAt(7).toString());
                                    }
                                    dV = null;
                                }
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                            datesPD=null;

                            boolean datesTestedB = false;
                            // With both meeting-day dates found and exactly one term selected, a
                            // section meeting in several terms is narrowed to that term. A start
                            // before the term start moves up, an end after the term end moves
                            // back, and a start after the term end or an end before the term start
                            // is reset to that boundary. For example, with terms 1 and 2 flagged
                            // and only 2 selected, a range over both terms gives term 2's start
                            // and end.
                            if(!sdateS.equals("") && !edateS.equals("")) {

                                try {
                                    // When only one semester is selected, keep the section dates
                                    // inside that semester's start and end dates.
                                    GregorianCalendar sdateGC = buildGCalDate(sdateS);
                                    GregorianCalendar edateGC = buildGCalDate(edateS);
                                            
                                    // The condition needs the section to be flagged for the
                                    // selected term and for at least one other. A section in only
                                    // that term keeps its dates here and is checked by the general
                                    // clamp below.
                                    if(semlistS.contains("1") && !semlistS.contains("2") && !semlistS.contains("3") && !semlistS.contains("4")
                                        && sem1.equals("Y") && (sem2.equals("Y") || sem3.equals("Y") || sem4.equals("Y"))) {

                                        GregorianCalendar semSdateGC = buildGCalDate(s1sdateS);
                                        GregorianCalendar semEdateGC = buildGCalDate(s1edateS);

                                        try {
                                            if(sdateGC.before(semSdateGC))
                                                sdateS = s1sdateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if(edateGC.after(semEdateGC))
                                                edateS = s1edateS;
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                        try {
                                            sdateGC = buildGCalDate(sdateS);
                                            if(sdateGC.after(semEdateGC))
                                                sdateS = s1sdateS;
                                            edateGC = buildGCalDate(edateS);
                                            if(edateGC.before(semSdateGC))
                                                edateS = s1edateS;
                                            datesTestedB = true;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        semSdateGC = null;                                                                                                                        
                                        semEdateGC = null;                                                                                                                        
                                    }
                                    
                                    if(semlistS.contains("2") && !semlistS.contains("1") && !semlistS.contains("3") && !semlistS.contains("4")
                                        && sem2.equals("Y") && (sem1.equals("Y") || sem3.equals("Y") || sem4.equals("Y"))) {

                                        GregorianCalendar semSdateGC = buildGCalDate(s2sdateS);
                                        GregorianCalendar semEdateGC = buildGCalDate(s2edateS);
                                        
                                        try {
                                            if(sdateGC.before(semSdateGC))
                                                sdateS = s2sdateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if(edateGC.after(semEdateGC))
                                                edateS = s2edateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            sdateGC = buildGCalDate(sdateS);
                                            if(sdateGC.after(semEdateGC))
                                                sdateS = s2sdateS;
                                            edateGC = buildGCalDate(edateS);
                                            if(edateGC.before(semSdateGC))
                                                edateS = s2edateS;
                                            datesTestedB = true;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        semSdateGC = null;                                                                                                                        
                                        semEdateGC = null;     
                                    }
                                    
                                    if(semlistS.contains("3") && !semlistS.contains("1") && !semlistS.contains("2") && !semlistS.contains("4")
                                        && sem3.equals("Y") && (sem1.equals("Y") || sem2.equals("Y") || sem4.equals("Y"))) {

                                        GregorianCalendar semSdateGC = buildGCalDate(s3sdateS);
                                        GregorianCalendar semEdateGC = buildGCalDate(s3edateS);                                                                                                                       
                                        
                                        try {
                                            if(sdateGC.before(semSdateGC))
                                                sdateS = s3sdateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    
                                        try {
                                            if(edateGC.after(semEdateGC))
                                                edateS = s3edateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            sdateGC = buildGCalDate(sdateS);
                                            if(sdateGC.after(semEdateGC))
                                                sdateS = s3sdateS;
                                            edateGC = buildGCalDate(edateS);
                                            if(edateGC.before(semSdateGC))
                                                edateS = s3edateS;
                                            datesTestedB = true;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        semSdateGC = null;                                                                                                                        
                                        semEdateGC = null;                                                                                                                        
                                    }
                                    
                                    if(semlistS.contains("4") && !semlistS.contains("1") && !semlistS.contains("2") && !semlistS.contains("3")
                                        && sem4.equals("Y") && (sem1.equals("Y") || sem2.equals("Y") || sem3.equals("Y"))) {

                                        GregorianCalendar semSdateGC = buildGCalDate(s4sdateS);
                                        GregorianCalendar semEdateGC = buildGCalDate(s4edateS);                                                                                                                       
                                        
                                        try {
                                            if(sdateGC.before(semSdateGC))
                                                sdateS = s4sdateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    
                                        try {
                                            if(edateGC.after(semEdateGC))
                                                edateS = s4edateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            sdateGC = buildGCalDate(sdateS);
                                            if(sdateGC.after(semEdateGC))
                                                sdateS = s4sdateS;
                                            edateGC = buildGCalDate(edateS);
                                            if(edateGC.before(semSdateGC))
                                                edateS = s4edateS;
                                            datesTestedB = true;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        semSdateGC = null;                                                                                                                        
                                        semEdateGC = null;                                                                                                                        
                                    }        
                                    sdateGC = null;
                                    edateGC = null;
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                // Without meeting-day dates, start and end come from the selected
                                // terms the section is flagged for: the first such term's start
                                // and the last such term's end.
                                try {
                                    if(sem1.equals("Y") && semlistS.contains("1"))
                                        sdateS = s1sdateS;
                                    else if (sem2.equals("Y") && semlistS.contains("2"))
                                        sdateS = s2sdateS;
                                    else if (sem3.equals("Y") && semlistS.contains("3"))
                                        sdateS = s3sdateS;
                                    else if (sem4.equals("Y") && semlistS.contains("4"))
                                        sdateS = s4sdateS;

                                    if(sem4.equals("Y") && semlistS.contains("4"))
                                        edateS = s4edateS;
                                    else if (sem3.equals("Y") && semlistS.contains("3"))
                                        edateS = s3edateS;
                                    else if (sem2.equals("Y") && semlistS.contains("2"))
                                        edateS = s2edateS;
                                    else if (sem1.equals("Y") && semlistS.contains("1"))
                                        edateS = s1edateS;
                                    datesTestedB = true;
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A section still missing either date sets dateErrB. Ranges not yet
                            // checked are clamped to the span from the earliest selected term's
                            // start to the latest selected term's end.
                            if(!sdateS.equals("") && !edateS.equals("")) {
                            if(!datesTestedB) {
                                try {
                                    // Keep the section dates inside the range of the selected semesters.
                                    GregorianCalendar sdateGC = buildGCalDate(sdateS);
                                    GregorianCalendar edateGC = buildGCalDate(edateS);
                                            
                                    String begindateS = "";
                                    String enddateS = "";

                                    if(semlistS.contains("1"))
                                        begindateS = s1sdateS;
                                    if(begindateS.equals("") && semlistS.contains("2"))
                                        begindateS = s2sdateS;
                                    if(begindateS.equals("") && semlistS.contains("3"))
                                        begindateS = s3sdateS;
                                    if(begindateS.equals("") && semlistS.contains("4"))
                                        begindateS = s4sdateS;
                                    
                                    if(semlistS.contains("4"))
                                        enddateS = s4edateS;
                                    if(enddateS.equals("") && semlistS.contains("3"))
                                        enddateS = s3edateS;        
                                    if(enddateS.equals("") && semlistS.contains("2"))
                                        enddateS = s2edateS;        
                                    if(enddateS.equals("") && semlistS.contains("1"))
                                        enddateS = s1edateS;

                                    GregorianCalendar semsdateGC = buildGCalDate(begindateS);
                                    GregorianCalendar semedateGC = buildGCalDate(enddateS);

                                    if(sdateGC.before(semsdateGC))
                                        sdateS = begindateS;

                                    if(edateGC.after(semedateGC))
                                        edateS = enddateS;
                                    
                                    semsdateGC = null;                                                                                                                        
                                    semedateGC = null;                                                                                                                        
                                    sdateGC = null;
                                    edateGC = null;                                                                                                                        
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                                }
                            }
                            else {
                                dateErrB = true;
                            }

                            // A teacher whose four name parts are all blank sets staffIderrB.
                            try {
                                String tresultS = StringUtil.scrub( teachername[0]) + StringUtil.scrub( 
                                        teachername[1]) + StringUtil.scrub( teachername[2]) + StringUtil.scrub( teachername[3]);
                                if(tresultS.equals(""))
                                    staffIderrB = true;
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            // District upload: students of this school and section are fetched.
                            // The first one triggers the teacher vector stored under "teaHM" and
                            // "teacherData", in the order exportDistrictFile reads it.
                            if(distUploadBool) {
                                Vector sinfoV = new Vector(1,1);
                                try {
                                    HashMap siHM = new HashMap();
                                    siHM.put("year",Year);
                                    siHM.put("district",District);
                                    siHM.put("fromschool","");
                                    siHM.put("toschool","");
                                    siHM.put("asofdate",AsOfDate);
                                    siHM.put("stufromgd","");
                                    siHM.put("stutogd","");
                                    siHM.put("semlist",semlistS);
                                    siHM.put("useSISSchoolBool",String.valueOf(useSisschBool));
                                    siHM.put("schoolList",school);
                                    siHM.put("addDatesBool","true");
                                    siHM.put("section",section);
                                    siHM.put("inLunch",inLunch);
                                    siHM.put("isSped",myJsped);
                                    siHM.put("fastrunBool",fastrunBool);
                                    PamsData ePD = getStuInfoHashMap(siHM,dlink,sa);
                                    siHM = null;
                                    if(ePD!=null)
                                        sinfoV = ePD.get_ROWS();
                                    ePD = null;
                                }
                                catch(Exception gstus) {
                                    gstus.printStackTrace();
                                }
                                if(sinfoV==null)
                                    sinfoV = new Vector(1,1);

                                HashMap expHM = new HashMap();
                                HashMap stuHM = new HashMap();

                                for(int s=0;s<sinfoV.size();s++) {
                                    if(s==0) {
                                        try {
                                            Vector expV = new Vector(1,1);
                                            expV.addElement(school);
                                            expV.addElement(teachername[0]);
                                            expV.addElement(teachername[1]);
                                            expV.addElement(teachername[2]);
                                            expV.addElement(teachername[3]);
                                            expV.addElement(stcodeS);
                                            expV.addElement(course);
                                            expV.addElement(period);
                                            expV.addElement(section);
                                            expV.addElement(sdateS);
                                            expV.addElement(edateS);
                                            HashMap teaHM = new HashMap();
                                            teaHM.put("teacherData",(Vector)expV.clone());
                                            expHM.put("teaHM",teaHM);
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    try {
                                        // Positions read here: 0 local id, 1-4 names, 5
                                        // identifier, 6 birth date, 7 gender, 8 grade.
                                        String sidno = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(0).toString());
                                        String fname = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(1).toString());
                                        String midname = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(2).toString());
                                        String lname = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(3).toString());
                                        String suffix = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(4).toString());
                                        String ssn = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(5).toString());
                                        String bdate = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(6).toString());
                                        String gender = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(7).toString());
                                        String stugdS = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(8).toString());

                                        // The middle name is cut to one character. A ten-character
                                        // yyyy-MM-dd birth date becomes MM/dd/yyyy. A one-digit
                                        // grade gets a leading zero.
                                        midname = midname.length()>1 ? midname.substring(0, 1) : midname;

                                        if(bdate.length()==10)
                                            bdate = bdate.substring(5,7) + "/" + bdate.substring(8, 10) + "/" + bdate.substring(0,4);
                                        if(stugdS.length()<2)
                                            stugdS = "0"+stugdS;

                                        String ethnic = ((Vector)sinfoV.elementAt(s)).elementAt(19).toString();
                                        if(ethnic==null)
                                            ethnic = "";
                                        ethnic = ethnic.trim();

                                        fname = removeNumbers(fname);
                                        midname = removeNumbers(midname);
                                        lname = removeNumbers(lname);

                                        // remove any invalid characters
                                        fname = removeInvalidChars(fname," ");
                                        midname = removeInvalidChars(midname," ");
                                        lname = removeInvalidChars(lname," ");
                                        suffix = removeInvalidChars(suffix," ");

                                        // LEP is 1 unless the stored value contains 2 or 3, either
                                        // of which gives 2. For example, "03" gives 2 and "01"
                                        // gives 1.
                                        String lep = "1";
                                        String value = ((Vector)sinfoV.elementAt(s)).elementAt(11).toString();
                                        if(value==null)
                                            value = "";
                                        value = value.trim();
                                        if(value.indexOf("1")>-1)
                                            lep = "1";
                                        if(value.indexOf("2")>-1)
                                            lep = "2";
                                        if(value.indexOf("3")>-1)
                                            lep = "2";

                                        // Get Free Lunch status.
                                        String lunchS = "0";
                                        try {
                                            lunchS = getLunch(sidno,inLunch,District, asofdateD);
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        String is504S = "N";
                                        try {
                                            is504S = get504(sidno, isStu504);
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        String homelessS = "N";
                                        try {
                                            homelessS = getHomeless(sidno,migranthomelessPG);
                                        }
                                        catch(Exception e) {
                                            homelessS = "N";
                                        }
                                        if(!homelessS.equals("Y"))
                                            homelessS = "N";

                                        String careerPathS = "N";
                                        try {
                                            careerPathS = getCareer(sidno, careerPG);
                                        }
                                        catch(Exception e) {
                                            careerPathS = "N";
                                        }

                                        String migrantS = "N";
                                        try {
                                            migrantS = getMigrant(sidno,migranthomelessPG);
                                        }
                                        catch(Exception e) {
                                            migrantS = "N";
                                        }
                                        if(!migrantS.equals("Y"))
                                            migrantS = "N";

                                        String sisschoolS = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(13).toString());
                                        // With the SIS school option on, a non-blank SIS school
                                        // replaces the school in this student's record only.
                                        String agencyS = school;
                                        if(useSisschBool && !sisschoolS.equals(""))
                                            agencyS = sisschoolS;

                                        String origschS = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(14).toString());


                                        String stusdateS = "";
                                        String stuedateS = "";
                                        try {
                                            if(((Vector)sinfoV.elementAt(s)).size()>15) {
                                                stusdateS = ((Vector)sinfoV.elementAt(s)).elementAt(15).toString();
                                                stuedateS = ((Vector)sinfoV.elementAt(s)).elementAt(16).toString();
                                            }
                                        }
                                        catch(Exception e) {

                                        }

                                        Vector rowinfoV = (Vector)expHM.get(school+section);
                                        Vector expV = new Vector(1,1);

                                        String primexceptS = "";
                                        try {
                                            primexceptS = chk_prim_excep(sidno, exceptHM,myJsped);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        String pexceptionS = primexceptS;
                                        try {
                                            if(!tsdlformatBool) {
                                                pexceptionS = convertPrimExceptionality(primexceptS, exceptHM);
                                                if(primexceptS.equals("33") || primexceptS.equals("34"))
                                                    pexceptionS = "02";
                                            }
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // getEducClass returns blank for a coded 504 student, and
                                        // outside TSD format that blank becomes "0".
                                        String educclassS = getEducClass(primexceptS,is504S);
                                        if(!tsdlformatBool && (educclassS.equals("") || educclassS.equals("0"))) {
                                            if(educclassS.equals(""))
                                                educclassS="0";
                                            pexceptionS = "";
                                        }

                                        // This vector's order must match exportDistrictFile's
                                        // reads: 0 agency, 1 section, 2-5 names, 6 SSN, 7 birth
                                        // date, 8 gender, 9 grade, 10 classification, 11 LEP, 12
                                        // lunch, 13 migrant, 14 504, 15 primary exceptionality, 16
                                        // ethnic, 17 local id, 18 homeless, 19 career path, 20
                                        // school of origin, 21-22 dates.
                                        expV.addElement(agencyS);
                                        expV.addElement(section);
                                        expV.addElement(fname);
                                        expV.addElement(midname);
                                        expV.addElement(lname);
                                        expV.addElement(suffix);
                                        expV.addElement(ssn);
                                        expV.addElement(bdate);
                                        expV.addElement(gender);
                                        expV.addElement(stugdS);
                                        expV.addElement(educclassS);
                                        expV.addElement(lep);
                                        expV.addElement(lunchS);
                                        expV.addElement(migrantS);
                                        expV.addElement(is504S);
                                        expV.addElement(primexceptS);
                                        expV.addElement(ethnic);
                                        expV.addElement(sidno);
                                        expV.addElement(homelessS);
                                        expV.addElement(careerPathS);
                                        expV.addElement(origschS);
                                        expV.addElement(stusdateS);
                                        expV.addElement(stuedateS);

                                        Vector eV = new Vector(1,1);
                                        if(stuHM.containsKey("studentData")) {
                                            eV = (Vector)stuHM.get("studentData");
                                            if(eV==null)
                                                eV = new Vector(1,1);
                                        }
                                        // Students accumulate in stuHM's "studentData" list, which
                                        // is put back as a clone after each addition.
                                        eV.addElement((Vector)expV.clone());
                                        expV = null;
                                        stuHM.put("studentData", (Vector)eV.clone());
                                        eV = null;
                                        expHM.put("stuHM",stuHM);


                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A section with no students adds no upload row.
                                if(sinfoV.size()>0) {
                                    Vector irowV = new Vector(1,1);
                                    irowV.addElement(expHM);
                                    expPD.addRow((java.util.Vector)irowV.clone());
                                    irowV = null;
                                }
                                sinfoV = null;
                                expHM = null;
                                stuHM = null;
                            }
                            else {
                                // Without district upload, one section row is added to
                                // teasectionsPD, and the section is remembered under its school
                                // for the per-school student pass.
                                Vector row = new Vector(1,1);
                                row.addElement(school);
                                row.addElement(teachername[0]);
                                row.addElement(teachername[1]);
                                row.addElement(teachername[2]);
                                row.addElement(teachername[3]);
                                row.addElement(sem1);
                                row.addElement(sem2);
                                row.addElement(sem3);
                                row.addElement(sem4);
                                row.addElement(stcodeS);
                                row.addElement(course);
                                row.addElement(period);
                                row.addElement(section);
                                row.addElement(sdateS);
                                row.addElement(edateS);
                                teasectionsPD.addRow((java.util.Vector)row.clone());
                                row = null;

                                HashMap sectsHM = new HashMap();
                                try {
                                    if(schooldetailHM.containsKey(school))
                                        sectsHM = (HashMap)schooldetailHM.get(school);
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                                sectsHM.put(section,new Vector(1,1));
                                schooldetailHM.put(school,sectsHM);
                            }

                        }
                    }
                    try{if(rs!=null) {rs.close();rs=null;}} catch(Exception e) {}
                    try{if(rPS!=null) {rPS.close();rPS=null;}} catch(Exception e) {e.printStackTrace();}

                }
                }
                stok = null;
                try{if(rPS!=null) {rPS.close();rPS=null;}} catch(Exception e) {e.printStackTrace();}
                try{if(rs!=null) {rs.close();rs=null;}} catch(Exception e) {}

                // Now move through and make a schoolsectionsPD for each school
                try {
                    // For each school, the remembered sections are joined into one list.
                    // getSchedulesForSectionsForSchool then returns a map from section to student
                    // rows, which is stored as the single row of that school's table in
                    // studetBySchoolHM.
                    if(!schooldetailHM.isEmpty()) {
                        Iterator schdetIT = schooldetailHM.keySet().iterator();
                        while(schdetIT.hasNext()) {
                            String schnumS = StringUtil.scrub( schdetIT.next().toString());

                            // move through the sections to make the section list to pass in
                            String sectionlistS = "";
                            PamsData schoolsectionsPD = new PamsData();
                            Vector schheadV = new Vector(1,1);
                            schheadV.addElement("schoolsectionsV");
                            schoolsectionsPD.set_HEADER((java.util.Vector)schheadV.clone());
                            schheadV = null;

                            if(!schnumS.equals("")) {
                                HashMap sectsHM = (HashMap)schooldetailHM.get(schnumS);
                                Iterator sectsIT = sectsHM.keySet().iterator();
                                while(sectsIT.hasNext()) {
                                    String sectS = StringUtil.scrub( sectsIT.next().toString());
                                    if(!sectS.equals("")) {
                                        if(!sectionlistS.equals(""))
                                            sectionlistS+=",";
                                        sectionlistS+=sectS;
                                    }
                                }

                                if(!sectionlistS.equals("")) {
                                    
                                    try {
                                        HashMap rtHM = new HashMap();
                                        rtHM.put("inLunch", inLunch);
                                        rtHM.put("myJsped", myJsped);
                                        rtHM.put("isStu504", isStu504);
                                        rtHM.put("migranthomelessPG", migranthomelessPG);
                                        rtHM.put("careerPG", careerPG);
                                        rtHM.put("Year", Year);
                                        rtHM.put("District", District);
                                        rtHM.put("School", schnumS);
                                        rtHM.put("AsOfDate", AsOfDate);
                                        rtHM.put("sectionlist", sectionlistS);
                                        rtHM.put("tsdlformatBool", tsdlformatBool);
                                        rtHM.put("useSisschBool", useSisschBool);
                                        rtHM.put("wholestunameB", wholestunameB);
                                        rtHM.put("semesters", semlistS);
                                        rtHM.put("fastrunBool",fastrunBool);
                                        
                                        try {
                                            PamsData tblPD = getSchedulesForSectionsForSchool(rtHM,dlink,sa);
                                            // The map is found by the position of the "schsectsHM"
                                            // header in the returned table.
                                            Vector secthmrowV = (Vector)tblPD.get_ROWS().elementAt(tblPD.get_HEADER().indexOf("schsectsHM"));
                                            schoolsectionsPD.addRow((java.util.Vector)secthmrowV.clone());
                                            secthmrowV = null;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            studetBySchoolHM.put(schnumS,schoolsectionsPD);
                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                semDates = null;
                semDatesTypeHM = null;

                // Both problems can be reported together, joined by a space.
                if(dateErrB || staffIderrB) {
                    String msgS = "";
                    if(dateErrB) {
                        msgS = "Unable to determine the start and/or end dates for at least one semester.  Please be sure all of your grade levels at your school are setup on the 'grading periods' tab in the sponsor site editor program.  You should have a start and end date for every section listed in the teacher schedule grid on the left side of the screen.  You should also verify any sections in the grid with no date has the correct semesters selected in the master schedule editor. ";
                    }
                    if(staffIderrB) {
                        if(!msgS.equals(""))
                            msgS+=" ";
                        msgS+="A teacher name is empty.  Please verify that the sections with no teacher name has a matching staffid in the Human resources system ";
                    }

                    if(!msgS.equals(""))
                        errorS = msgS;
                }


            }
            catch (Exception e) {
                System.out.println("error at pams.sched.scEndCourseExport.create_Ltable_vector()");
                e.printStackTrace();
            }

        }
        catch (Exception e) {
            // An exception outside the inner block returns its text as the message, together with
            // the tables built so far.
            e.printStackTrace();
            Vector returnV = new Vector(1,1);
            returnV.addElement(e.toString());
            returnV.addElement("");
            returnV.addElement(permS);
            returnV.addElement(districtPD);
            returnV.addElement(expPD);
            returnV.addElement(teasectionsPD);
            returnV.addElement(studetBySchoolHM);
            returnPD.set_ROWS((java.util.Vector)returnV.clone());
            returnV = null;
            return returnPD;
        }

        // Normal return: the collected message (blank when there were no problems), an empty
        // permission-error slot, the permission and the four tables.
        try {
            selcoursesV = null;
            tnamesHM = null;
            Vector returnV = new Vector(1,1);
            returnV.addElement(errorS);
            returnV.addElement("");
            returnV.addElement(permS);
            returnV.addElement(districtPD);
            returnV.addElement(expPD);
            returnV.addElement(teasectionsPD);
            returnV.addElement(studetBySchoolHM);
            returnPD.set_ROWS((java.util.Vector)returnV.clone());
            returnV = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return returnPD;
    }

	// Builds the section-by-section schedule table for a school, collecting each student's
	// demographic, program and exceptionality fields.
	private PamsData getSchedulesForSectionsForSchool(HashMap inHM, PCLDataLink dlink, secAdd sa){
		boolean fastrunBool = false;
		// Returns one row under "schsectsHM" holding a map from section to student rows for one
		// school. The readers and options come in inHM from create_Ltable_vector, so they are not
		// rebuilt for each school.
		PamsData tblPD = new PamsData();
		HashMap schsectsHM = new HashMap();
		Vector tblV = new Vector(1,1);	// build header
		tblV.addElement("schsectsHM");
		tblPD.set_HEADER((Vector) tblV.clone());
		tblV = null;
		try{
			// get incoming parameters
			isInCodeStore inLunch = (isInCodeStore) inHM.get("inLunch");
			is504 isStu504 = (is504) inHM.get("isStu504");
			isInCodeStore migranthomelessPG = (isInCodeStore) inHM.get("migranthomelessPG");
			isInCodeStore careerPG = (isInCodeStore) inHM.get("careerPG");
			isSped myJsped = (isSped) inHM.get("myJsped");
    	String Year	= StringUtil.scrub((String) inHM.get("Year"));
    	String District = StringUtil.scrub((String) inHM.get("District"));
    	String school	= StringUtil.scrub((String) inHM.get("School"));
    	String AsOfDate	= StringUtil.scrub((String) inHM.get("AsOfDate"));
    	String sectionListS = StringUtil.scrub((String) inHM.get("sectionlist"));
    	Date asofdateD = null;
    	try{
    		asofdateD = buildDate(AsOfDate);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	try{
    		if (!sectionListS.equals("")){
    			sectionListS = sectionListS.replaceAll("`", "");
    			if (!sectionListS.contains("'")){	// skip input that is already formatted as quoted CSV
    				sectionListS = StringUtil.formatCSV(sectionListS,false);
    			}
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	// Both flags must be Boolean objects. A missing one throws, and the outer catch returns
    	// the empty map.
    	boolean tsdlformatBool = ((Boolean) inHM.get("tsdlformatBool")).booleanValue();
    	boolean useSisschBool = ((Boolean) inHM.get("useSisschBool")).booleanValue();
    	boolean wholestunameB = false;
    	try{
    		if (inHM.containsKey("wholestunameB")){
    			wholestunameB = ((Boolean) inHM.get("wholestunameB")).booleanValue();
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	String semlistS = "";
    	try{
    		if (inHM.containsKey("semesters")){
    			semlistS = StringUtil.scrub((String) inHM.get("semesters"));
    		}
      }
      catch(Exception e){
      	e.printStackTrace();
      }
      // The exception mapping is loaded here again for each school.
      HashMap exceptHM = new HashMap();
      try{
        manReader mr = new manReader();
        exceptHM = mr.getHashMap("eocexceptmappings");
        mr = null;
      }
      catch(Exception e){
        e.printStackTrace();
      }
			try{
				HashMap sectionsHM = new HashMap();
				try{
					HashMap siHM = new HashMap();	// use the student info hashmap to get student details
					siHM.put("year",Year);
					siHM.put("district",District);
					siHM.put("fromschool","");
					siHM.put("toschool","");
					siHM.put("asofdate",AsOfDate);
					siHM.put("stufromgd","");
					siHM.put("stutogd","");
					siHM.put("semlist",semlistS);
					siHM.put("useSISSchoolBool",useSisschBool);
					siHM.put("schoolList",school);
					siHM.put("addDatesBool","true");	// get the student schedule start and end dates
					siHM.put("section",sectionListS);
					siHM.put("inLunch",inLunch);
					siHM.put("isSped",myJsped);
					siHM.put("fastrunBool",fastrunBool);
					// One query fetches the students of every listed section. The second row of
					// its result holds them grouped by section.
					PamsData ePD = getStuInfoHashMap(siHM,dlink,sa);
					siHM = null;
					if (ePD != null){
						Vector sectinfoV = (Vector) ePD.get_ROWS().elementAt(ePD.get_HEADER().indexOf("sectionsHM"));
		  			sectionsHM = (HashMap) sectinfoV.elementAt(0);
		  			sectinfoV = null;
		  		}
		  		ePD = null;
				}
				catch(Exception gstus){
					gstus.printStackTrace();
				}
				Iterator sectIT = sectionsHM.keySet().iterator();
				while (sectIT.hasNext()){	// section loop
					String section = StringUtil.scrub(sectIT.next().toString());
					Vector myRightTableVector = new Vector(1,1);
					Vector sturowsV = (Vector) sectionsHM.get(section);
					// Student positions used: 0 id, 1-4 names, 5 state id, 6 birth date, 7 gender,
					// 8 grade, 10 ethnic, 11 English proficiency, 13 SIS school, 14 enrolled
					// school, 15 course, 16-17 dates.
					for (int s=0; s < sturowsV.size(); s++){	// student loop
						try{
							Vector sinfoV = (Vector) sturowsV.elementAt(s);
							String sidno = StringUtil.scrub(sinfoV.elementAt(0).toString());
							String fname = StringUtil.scrub(sinfoV.elementAt(1).toString());
		  						String midname = StringUtil.scrub(sinfoV.elementAt(2).toString());
		  						String lname = StringUtil.scrub(sinfoV.elementAt(3).toString());
		  						String suffix = StringUtil.scrub(sinfoV.elementAt(4).toString());
		  						String ssn = StringUtil.scrub(sinfoV.elementAt(5).toString());
		  						String bdate = StringUtil.scrub(sinfoV.elementAt(6).toString());
		  						String gender = StringUtil.scrub(sinfoV.elementAt(7).toString());
		  						String grade = StringUtil.scrub(sinfoV.elementAt(8).toString());
		  						String ethnic = StringUtil.scrub(sinfoV.elementAt(10).toString());
		  						String englishprof = StringUtil.scrub(sinfoV.elementAt(11).toString());
		  						String schedcourse = StringUtil.scrub(sinfoV.elementAt(15).toString());
							
							// format the variables
		  						midname = (midname.length() > 1)?midname.substring(0,1):midname;
		  						// A yyyy-MM-dd birth date becomes MM/dd/yyyy, and other forms pass
		  						// unchanged.
		  						bdate = (bdate.length() == 10)?(bdate = bdate.substring(5,7) + "/" + bdate.substring(8,10) + "/" + bdate.substring(0,4)):bdate;   // change from yyyy-mm-dd to mm/dd/yyyy format
		  						grade = (grade.length() < 2)?(grade = "0" + grade):grade;

		  						fname = removeNumbers(fname);
		  						midname = removeNumbers(midname);
		  						lname = removeNumbers(lname);
		  						fname = removeInvalidChars(fname," ");
		  						midname = removeInvalidChars(midname," ");
		  						lname = removeInvalidChars(lname," ");
		  						suffix = removeInvalidChars(suffix," ");
		  						
		  						// LEP is 1 by default, and a value containing 2 or 3 gives 2.
		  						String lep = "1";   // english proficiency level
		  						if (englishprof.indexOf("1") > -1){
		  							lep = "1";
		  						}
		  						if (englishprof.indexOf("2") > -1){
		  							lep = "2";
		  						}
		  						if (englishprof.indexOf("3") > -1){
		  							lep = "2";
		  						}
		  						String lunchS = "0";	// FRPL
		  						try{
		  							lunchS = getLunch(sidno,inLunch,District,asofdateD);
		  						}
		  						catch(Exception e){
		  							e.printStackTrace();
		  						}
		  						String is504S = "N";	// section 504 status
		  						try{
		  							is504S = get504(sidno,isStu504);
		  						}
		  						catch(Exception srec){
		  							srec.printStackTrace();
		  						}
		  						String homelessS = "N";
		  						try{
		  							homelessS = getHomeless(sidno,migranthomelessPG);
		  						}
		  						catch(Exception e){
		  							homelessS = "N";
		  						}
		  						String careerPathS = "N";
		  						try{
		  							careerPathS = getCareer(sidno,careerPG);
		  						}
		  						catch(Exception e){
		  							careerPathS = "N";
		  						}
		  						String migrantS = "N";
		  						try{
		  							migrantS = getMigrant(sidno,migranthomelessPG);
		  						}
		  						catch(Exception e){
		  							migrantS = "N";
		  						}
		  						if (!migrantS.equals("Y")){
		  							migrantS = "N";
		  						}
		  						// anything other than "Y" is reported as "N".
		  						
									// use the student's SIS school when requested and present.
			  					String sisschoolS = StringUtil.scrub(sinfoV.elementAt(13).toString());
			  					String agencyS = school;
			  					if ((useSisschBool) && (!sisschoolS.equals(""))){
			  						// The SIS school applies to this student's row only.
			  						agencyS = sisschoolS;
			  					}
			  					String origschS = StringUtil.scrub(sinfoV.elementAt(14).toString());
			  					
			  					// student section enroll start and end dates
			  					String sdateS = "";
			  					String edateS = "";
			  					try{
			  						// Dates are present only when addDatesBool was set, which this
			  						// method always does.
			  						if (sinfoV.size()>16){
			  							sdateS = StringUtil.scrub(sinfoV.elementAt(16).toString());
			  							edateS = StringUtil.scrub(sinfoV.elementAt(17).toString());
			  						}
			  					}
			  					catch(Exception e){
			  						
			  					}
			  					
			  					// get the primary exceptionality code; outside the TSDL format it is converted.
			  					String primexceptS = "";
			  					try{
			  						primexceptS = chk_prim_excep(sidno,exceptHM,myJsped);	// pass in the exceptHM for valid EPEN's
			  					}
			  					catch(Exception e){
			  						e.printStackTrace();
			  					}
			  					String pexceptionS = primexceptS;
			  					try{
			  						if (!tsdlformatBool){	// convert the primary exceptionality code
			  							pexceptionS = convertPrimExceptionality(primexceptS,exceptHM);
			  							// codes 33 and 34 are reported as 02
			  							if ((primexceptS.equals("33")) || (primexceptS.equals("34"))){
			  								pexceptionS = "02";
			  							}
			  						}
			  					}
			  					catch(Exception e){
			  						e.printStackTrace();
			  					}
			  					String educclassS = getEducClass(primexceptS,is504S);
			  					if (!tsdlformatBool){	// outside the TSDL format, clear the primary exceptionality when the educational placement is blank or 0, otherwise, leave it in.
			  						if ((educclassS.equals("")) || (educclassS.equals("0"))){
			  							if (educclassS.equals("")){
			  								educclassS = "0";
			  							}
			  							pexceptionS = "";
			  						}
			  					}
			  					Vector row = new Vector(1,1);
		  						row.addElement(agencyS);	// agency
		  						row.addElement(schedcourse);	// schedcourse
		  						row.addElement(section);	// class#
					  			row.addElement(fname);
			  						row.addElement(midname);
			  						row.addElement(lname);
		  						row.addElement(suffix);
		  						row.addElement(sidno);
		  						row.addElement(ssn);
		  						row.addElement(bdate);
		  						row.addElement(gender);
		  						row.addElement(grade);
		  						row.addElement(educclassS);	// classification
		  						row.addElement(lep);	// LEP #
		  						row.addElement(ethnic);	// race/ethnicity
		  						row.addElement(lunchS);	// economic disadvantaged FRPL
		  						row.addElement(migrantS);	// MIGRANT Y/N
		  						row.addElement(is504S);	// SECTION 504
		  						row.addElement(pexceptionS);	// primary disability
		  						row.addElement(homelessS);	// HOMELESS
		  						row.addElement(careerPathS);	// CAREERPATH
		  						row.addElement(origschS);  // school of origin
		  						row.addElement(sdateS);  // enroll section start date
		  						row.addElement(edateS);  // enroll section end date
		  						myRightTableVector.addElement((Vector) row.clone());
		  						row = null;
		  						sinfoV = null;
		  					}
		  					catch(Exception e){
									e.printStackTrace();		
								}
								
		  					
						}	// end student loop
						// Each section's rows are stored as a clone, so later sections do not
						// share the list.
						schsectsHM.put(section,(Vector) myRightTableVector.clone());
					} // end section loop
					sectIT = null;
			}
			catch(Exception sqle){
  			System.out.println("error at pams.sched.scEndCourseExport.create_Rtable_vector()");
  			sqle.printStackTrace();
  		}
		exceptHM = null;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			Vector secthmrowV = new Vector(1,1);
			secthmrowV.addElement(schsectsHM);
			tblPD.addRow((Vector) secthmrowV.clone());
			secthmrowV = null;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return tblPD;
	}

   private PamsData exportData( HashMap params, secAdd SA, PCLDataLink dlink )
      throws Exception
   {
      // Writes export rows into jdrive as CSV files and returns one flat row: error text,
      // permission-error flag, success flag, permission, number of files, output folder and file
      // prefix. District exports put all rows into one file for the district. School exports make
      // one teacher file and one student file for each school, teacher, course and section.
      PamsData printPD = new PamsData();
      String permS = "NA";
      String exporterrorS = "";
      int numfilescreatedI = 0;
      String outfolderS = "";
      String filenamepreS = "EOC";
      try
      {
         // The record type defaults to "district". Only "school" selects the two-pass teacher and
         // student export.
         String recordtypeS = scEndCourseExportLogic.getDistricttype();
         try
         {
            if( params.containsKey( "recordexporttype" ) )
               recordtypeS = StringUtil.scrub((String)params.get( "recordexporttype" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }

         printPD.get_HEADER().addElement( "errormsg" );
         printPD.get_HEADER().addElement( "permerror" );
         printPD.get_HEADER().addElement( "successflag" );
         printPD.get_HEADER().addElement("permission");
         printPD.get_HEADER().addElement("numberfiles");
         printPD.get_HEADER().addElement("outfoldername");
         printPD.get_HEADER().addElement("filenamepre");

         try
         {
            if( params.containsKey( "permissions" ) )
            permS =  StringUtil.scrub((String) params.get( "permissions" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
         permS = StringUtil.scrub(permS);
         // Both RO and RW may export. Anything else returns with permerror "true" and success
         // "false".
         if( !permS.equals( "RO" ) && !permS.equals( "RW" ))
         {
            printPD.get_ROWS().addElement( "" );
            printPD.get_ROWS().addElement( "true" );
            printPD.get_ROWS().addElement( "false" );
            printPD.get_ROWS().addElement( permS );
            printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
            printPD.get_ROWS().addElement(outfolderS);
            printPD.get_ROWS().addElement(filenamepreS);
            return printPD;
         }

         String fileExportDescS = "EOCDistrictExportFile";
         boolean fromWebBool = true;
         String districtS = StringUtil.scrub((String)params.get( "district" ));

         String countryS = "US";
         try
         {
            if( params.containsKey( "country" ) )
               countryS =  StringUtil.scrub((String) params.get( "country" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
         String stateS = "LA";
         try
         {
            if( params.containsKey( "state" ) )
               stateS =   StringUtil.scrub((String) params.get( "state" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }

         // Without a login, "exportcron" is the user name written to the log.
         String usernameS = "exportcron";
         try
         {
            if( params.containsKey( "login" ) )
               usernameS =   StringUtil.scrub((String) params.get( "login" ));
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
         Vector edataV = (Vector)params.get( "edataV" );
         Vector distheadersV = new Vector( 1, 1 );
         Vector teaheadersV = new Vector( 1, 1 );
         Vector reportstuheadersV = new Vector( 1, 1 );
         Vector stuedataV = new Vector( 1, 1 );
         if( edataV == null )
            edataV = new Vector( 1, 1 );
         int pricexceplocI = -1;
         Vector rowV;
         Vector tV;
         Vector districtfieldsV = new Vector( 1, 1 );
         Vector teafieldsV = new Vector( 1, 1 );
         Vector stufieldsV = new Vector( 1, 1 );
         try
         {
            // School exports read teacher headers and rows plus separate student headers and rows.
            // pricexceplocI is the position just after "primexcep" (14), where the race flags are
            // inserted.
            if( recordtypeS.equals( scEndCourseExportLogic.getSchooltype() ))
            {
               teaheadersV = (Vector)params.get( "headers" );
               reportstuheadersV = (Vector)params.get( "stuheaders" );
               stuedataV = (Vector)params.get( "stuedataV" );
               if( teaheadersV == null )
                  teaheadersV = new Vector( 1, 1 );
               if( reportstuheadersV == null )
                  reportstuheadersV = new Vector( 1, 1 );
               if( stuedataV == null )
                  stuedataV = new Vector( 1, 1 );

               teafieldsV = getTeaFieldsToExport();
               stufieldsV = getStuFieldsToExport();
               pricexceplocI = stufieldsV.indexOf( "primexcep" )+1;
            }
            else
            {
               distheadersV = (Vector)params.get( "headers" );
               districtfieldsV = getDistFieldsToExport();
            }
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
         String exportFileNameS = "";
         String errorMessageS = "";
         boolean fatalErrbool = false;
         String fullPathS = "";
         LinkedHashMap distHM = new LinkedHashMap();
         // Pass 0 handles the teacher or district rows from edataV. For school exports, pass 1
         // handles the student rows, so teacher names are already known when students are grouped.
         int numloopsI = 1;
         if( recordtypeS.equals( scEndCourseExportLogic.getSchooltype() ))
         {
            numloopsI = 2;
            fileExportDescS = "EOCSchoolTeacherExportFile";
         }
         Vector procV = (Vector)edataV.clone();
         String loopdescS = "teacher";
         HashMap teanamesHM = new HashMap();
         for (int n=0;n<numloopsI;n++)
         {
            distHM = new LinkedHashMap();
            if( n == 1 )
            {
               procV = (Vector)stuedataV.clone();
               loopdescS = "students";
               fileExportDescS = "EOCSchoolStudentExportFile";
            }
            // Rows are taken from the front of a working copy until it is empty. The caller's
            // vectors are cloned, so they are not emptied.
            while( procV.size() > 0 && !fatalErrbool )
            {
               rowV = new Vector( 1, 1 );
               tV = new Vector( 1, 1 );
               StringBuffer lineOut = new StringBuffer();
               try
               {
                  boolean emptyBool = true;
                  lineOut = new StringBuffer();
                  boolean conditionmetBool = true;
                  try
                  {
                     while( conditionmetBool && procV.size() > 0 && !fatalErrbool )
                     {
                        emptyBool = true;
                        try
                        {
                           tV = (Vector) procV.elementAt(0);
                           try
                           {
                              if( procV.size() > 0 )
                                 procV.removeElementAt(0);
                           }
                           catch( Exception e )
                           {
                              fatalErrbool = true;
                              e.printStackTrace();
                              break;
                           }
                        }
                        catch( Exception e )
                        {
                           fatalErrbool = true;
                           e.printStackTrace();
                           miscLogFile.logStackTrace(usernameS, "scEndCourseExportLogic.exportVector", e.getMessage() + "  Problem getting the vector from the data passed in", e.getStackTrace());
                        }
                        try
                        {
                           Vector existrowsV = new Vector( 1, 1 );
                           if( recordtypeS.equals( scEndCourseExportLogic.getDistricttype() ))
                           {
                              Vector distrowV = new Vector( 1, 1 );
                              try
                              {
                                 for( int t=0;t<districtfieldsV.size();t++ )
                                 {
                                    // Each export field is located by name in the headers, so
                                    // input columns may come in any order. A missing name makes
                                    // indexOf return -1 and stops filling that row.
                                    distrowV.addElement(tV.elementAt( distheadersV.indexOf( districtfieldsV.elementAt( t ).toString()) ));
                                 }
                              }
                              catch( Exception e )
                              {
                                 e.printStackTrace();
                              }
                              if( distHM.containsKey( districtS ) )
                                 existrowsV = (Vector) distHM.get( districtS );
                              existrowsV.add( (Vector) distrowV.clone());
                              distrowV = null;
                              distHM.put( districtS, (Vector) existrowsV.clone() );
                              existrowsV = null;
                           }
                           else if( recordtypeS.equals( scEndCourseExportLogic.getSchooltype() ))
                           {
                              if( loopdescS.equals( "teacher" ))
                              {
                                 try
                                 {
                                    String schoolS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("site")).toString());
                                    String sectionS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("section")).toString());

                                    String tlnameS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("pelastname")).toString());
                                    String tfnameS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("pefirstname")).toString());
                                    String tmidnameS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("pemiddlename")).toString());
                                    String tsuffixS = StringUtil.scrub(tV.elementAt(teaheadersV.indexOf("pegensuffix")).toString());
                                    // The teacher label is "last suffix first middle", skipping
                                    // blank parts. It is keyed by school^section so students can
                                    // find their section's teacher.
                                    String teaS = tlnameS;
                                    if( !tsuffixS.equals( "" ) )
                                       teaS += " " + tsuffixS;
                                    if( !tfnameS.equals( "" ) )
                                       teaS += " " + tfnameS;
                                    if( !tmidnameS.equals( "" ) )
                                       teaS += " " + tmidnameS;
                                    // Remembered so student rows can be grouped by their section's teacher
                                    teanamesHM.put( schoolS + "^" + sectionS, teaS );
                                    Vector tearowV = new Vector( 1, 1 );
                                    try
                                    {
                                       for( int t=0;t<teafieldsV.size();t++ )
                                       {
                                          tearowV.addElement( tV.elementAt( teaheadersV.indexOf( teafieldsV.elementAt( t ).toString() ) ) );
                                       }
                                       // A fixed "0" column ends every teacher row.
                                       tearowV.addElement( "0" );
                                    }
                                    catch( Exception e )
                                    {
                                       e.printStackTrace();
                                    }
                                    if( distHM.containsKey( districtS ) )
                                       existrowsV = (Vector)distHM.get( districtS );
                                    existrowsV.add( (Vector)tearowV.clone() );
                                    tearowV = null;
                                    distHM.put( districtS, (Vector)existrowsV.clone() );
                                    existrowsV = null;
                                 }
                                 catch (Exception e) {
                                    e.printStackTrace();
                                 }
                              }
                              else
                              {
                                 Vector sturowV = new Vector( 1, 1 );
                                 try
                                 {
                                    for( int t=0;t<stufieldsV.size();t++ )
                                    {
                                       sturowV.addElement(tV.elementAt( reportstuheadersV.indexOf( stufieldsV.elementAt( t ).toString()) ));
                                    }
                                 }
                                 catch( Exception e )
                                 {
                                    e.printStackTrace();
                                 }
                                 try
                                 {
                                    String hispanicS = "N";
                                    String amerindianS = "N";
                                    String asianS="N";
                                    String blackS="N";
                                    String hawaiianS="N";
                                    String whiteS="N";
                                    // One ethnic code sets one flag. The six flags are inserted in
                                    // the order hispanic, native, asian, black, hawaiian, white.
                                    String raceS = StringUtil.scrub(tV.elementAt(reportstuheadersV.indexOf("ethnic")).toString());
                                    if( raceS.equals( "0" ))
                                       whiteS = "Y";
                                    else if( raceS.equals( "1" ))
                                       blackS = "Y";
                                    else if( raceS.equals( "2" ))
                                       hispanicS = "Y";
                                    else if( raceS.equals( "3" ))
                                       asianS = "Y";
                                    else if( raceS.equals( "4" ))
                                       amerindianS = "Y";
                                    else if( raceS.equals( "5" ))
                                       hawaiianS = "Y";

                                    // The race flags go right after the primary exceptionality column
                                    int insndxI = pricexceplocI;
                                    sturowV.insertElementAt( hispanicS, insndxI++ );
                                    sturowV.insertElementAt( amerindianS, insndxI++ );
                                    sturowV.insertElementAt( asianS, insndxI++ );
                                    sturowV.insertElementAt( blackS, insndxI++ );
                                    sturowV.insertElementAt( hawaiianS, insndxI++ );
                                    sturowV.insertElementAt( whiteS, insndxI++ );
                                 }
                                 catch( Exception e )
                                 {
                                    e.printStackTrace();
                                 }
                                 try
                                 {
                                    String schoolS = StringUtil.scrub(tV.elementAt(reportstuheadersV.indexOf("school")).toString());
                                    String sectionS = StringUtil.scrub(tV.elementAt(reportstuheadersV.indexOf("section")).toString());
                                    // Students whose school and section have no teacher row are
                                    // dropped. The rest are grouped under
                                    // "_school_teacher_course_section", with one file per key.
                                    if( teanamesHM.containsKey( schoolS + "^" + sectionS ) )
                                    {
                                       String teaS = StringUtil.scrub((String)teanamesHM.get( schoolS + "^" + sectionS ));
                                       String coursenameS = StringUtil.scrub(tV.elementAt(reportstuheadersV.indexOf("course")).toString());
                                       if( distHM.containsKey( "_" + schoolS + "_" + teaS + "_" + coursenameS + "_" + sectionS ) )
                                          existrowsV = (Vector)distHM.get( "_" + schoolS + "_" + teaS + "_" + coursenameS + "_" + sectionS );
                                       existrowsV.add( (Vector)sturowV.clone() );
                                       sturowV = null;
                                       distHM.put( "_" + schoolS + "_" + teaS + "_" + coursenameS + "_" + sectionS, (Vector)existrowsV.clone() );
                                       existrowsV = null;
                                    }
                                 }
                                 catch( Exception e )
                                 {
                                    e.printStackTrace();
                                 }
                              }
                           }
                        }
                        catch( Exception e )
                        {
                           e.printStackTrace();
                        }
                        rowV = null;
                        tV = null;
                     }
                  }
                  catch( Exception e )
                  {
                     fatalErrbool = true;
                     e.printStackTrace();
                     exporterrorS = "e001041"+e.toString();
                  }
               }
               catch( Exception e )
               {
                  e.printStackTrace();
                  exporterrorS = "e001041"+e.toString();
               }
               tV = null;
            }
            // fromWebBool is always true, so every pass writes its files.
            if( fromWebBool )
            {
               numfilescreatedI = 0;
               String subfoldernameS = "";
               HashMap parameters = new HashMap();
               try
               {
                  HashMap param = new HashMap();
                  param.put( "username", SA.getUserName() );
                  param.put( "userid", SA.getStaffID() );
                  param.put( "uname", SA.getUserName() );
                  param.put( "uid", SA.getStaffID() );
                  param.put( "country", countryS );
                  param.put( "state", stateS );
                  param.put( "district", districtS );
                  param.put( "recordtype", recordtypeS );
                  param.put( "looptype", loopdescS );

                  LinkedHashMap typeHM = distHM;
                  Iterator typeIT = typeHM.keySet().iterator();
                  while( typeIT.hasNext())
                  {
                     String keyS = StringUtil.scrub(typeIT.next().toString());
                     Vector rowsV = (Vector)typeHM.get( keyS );
                     // Set up the file locations ONLY if in here, meaning had records to write
                     if( subfoldernameS.isEmpty() )
                     {
                        try
                        {
                           // setExportParameters runs once per pass. It leaves the new subfolder's
                           // uuid under "dir" in parameters, so every file of the pass lands in
                           // that subfolder.
                           parameters = setExportParameters( dlink, param, SA );
                           subfoldernameS = StringUtil.scrub((String)parameters.get("subfolderName"));
                        }
                        catch( Exception e )
                        {
                           e.printStackTrace();
                        }
                     }
                     // File names are EOC_<district>.csv, EOC_Teachers_<district>.csv, or
                     // EOC_<key>.csv for each student group.
                     if( recordtypeS.equals( scEndCourseExportLogic.getDistricttype() ))
                        exportFileNameS = filenamepreS + "_" + districtS + ".csv";
                     else if( recordtypeS.equals( scEndCourseExportLogic.getSchooltype() ))
                     {
                        if( loopdescS.equals("teacher") )
                           exportFileNameS = filenamepreS + "_" + "Teachers" + "_" + districtS + ".csv";
                        else
                           exportFileNameS = filenamepreS + "_" + keyS + ".csv";
                     }
                     // fullPathS is blank, so the stored title is the file name alone.
                     PamsData exportfPD = exportFile( dlink.getConnection(), fileExportDescS, rowsV, exportFileNameS, fullPathS, parameters, SA, errorMessageS);
                     Boolean exportbool = true;
                     try
                     {
                        exportbool = Boolean.valueOf(exportfPD.get_ROWS().elementAt(0).toString());
                     }
                     catch( Exception e )
                     {
                        e.printStackTrace();
                     }
                     try
                     {
                        errorMessageS = StringUtil.scrub(exportfPD.get_ROWS().elementAt(0).toString());
                     }
                     catch( Exception e )
                     {
                        e.printStackTrace();
                     }
                     if( exportbool && !errorMessageS.equals( "" ))
                     {
                        numfilescreatedI = typeHM.size();
                     }
                  }
               }
               catch( Exception e )
               {
                  e.printStackTrace();
                  exporterrorS = "e001041"+e.toString();
               }
            }
            procV = null;
         }
      }
      catch( Exception e )
      {
         e.printStackTrace();
         exporterrorS = "e001041"+e.toString();
      }
      try
      {
         // Any recorded error returns success "false" together with the file count reached so far.
         if( !exporterrorS.equals( "" ))
         {
            printPD.get_ROWS().addElement( exporterrorS );
            printPD.get_ROWS().addElement( "false" );
            printPD.get_ROWS().addElement( "false" );
            printPD.get_ROWS().addElement( permS );
            printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
            printPD.get_ROWS().addElement(outfolderS);
            printPD.get_ROWS().addElement(filenamepreS);
            return printPD;
         }
      }
      catch( Exception e )
      {
         e.printStackTrace();
      }
      // The success row has a blank message, permerror "false" and success "true".
      try
      {
         printPD.get_ROWS().addElement( "" );
         printPD.get_ROWS().addElement( "false" );
         printPD.get_ROWS().addElement( "true" );
         printPD.get_ROWS().addElement( permS );
         printPD.get_ROWS().addElement(String.valueOf(numfilescreatedI));
         printPD.get_ROWS().addElement(outfolderS);
         printPD.get_ROWS().addElement(filenamepreS);
         return printPD;
      }
      catch( Exception e )
      {
         e.printStackTrace();
      }
      return printPD;
   }

   private Vector getDistFieldsToExport()
   {
      // Column order of the district file. Each name must match a header passed in "headers".
      Vector expV = new Vector( 1, 1 );

      expV.addElement( "site" );
      expV.addElement( "pefirstname" );
      expV.addElement( "pemiddlename" );
      expV.addElement( "pelastname" );
      expV.addElement( "pegensuffix" );
      expV.addElement( "coursecode" );
      expV.addElement( "period" );
      expV.addElement( "section" );
      expV.addElement( "classtype" );

      expV.addElement( "stfname" );
      expV.addElement( "stmidname" );
      expV.addElement( "stlname" );
      expV.addElement( "stsuffix" );

      expV.addElement( "ststateid" );
      expV.addElement( "stbirthday" );
      expV.addElement( "stgender" );
      expV.addElement( "stgrade" );
      expV.addElement( "stedclassification" );
      expV.addElement( "stlep" );
      expV.addElement( "stlunch" );
      expV.addElement( "stmigrant" );
      expV.addElement( "st504" );
      expV.addElement( "stprimaryexcep" );
      expV.addElement( "hispanic" );
      expV.addElement( "indian" );
      expV.addElement( "asian" );
      expV.addElement( "black" );
      expV.addElement( "pacific" );
      expV.addElement( "white" );
      expV.addElement( "homeless" );
      expV.addElement( "careerdiploma" );

      return expV;
   }

   private Vector getTeaFieldsToExport()
   {
      // Teacher file columns. exportData adds a "0" column after them.
      Vector expV = new Vector( 1, 1 );

      expV.addElement( "pefirstname" );
      expV.addElement( "pemiddlename" );
      expV.addElement( "pelastname" );
      expV.addElement( "pegensuffix" );
      expV.addElement( "coursecode" );
      expV.addElement( "period" );
      expV.addElement( "section" );

      return expV;
   }

   private Vector getStuFieldsToExport()
   {
      // Student file columns. exportData inserts six race flags after "primexcep", so these 16
      // names become 22 columns.
      Vector expV = new Vector( 1, 1 );

      expV.addElement( "stufname" );
      expV.addElement( "stumidname" );
      expV.addElement( "stulname" );
      expV.addElement( "stusuffix" );
      expV.addElement( "stateid" );
      expV.addElement( "studob" );
      expV.addElement( "gender" );
      expV.addElement( "stugrd" );
      expV.addElement( "educclass" );
      expV.addElement( "lep" );
      expV.addElement( "lunch" );
      expV.addElement( "stumigrant" );
      expV.addElement( "stu504" );
      expV.addElement( "primexcep" );

      expV.addElement( "homeless" );
      expV.addElement( "cdiptrack" );

      return expV;
   }

    private static HashMap setExportParameters(PCLDataLink dlink, HashMap exportHM, secAdd sadd) {
    // Finds or creates the jdrive folders Home, EOC and a time-stamped subfolder, leaving the
    // chosen folder's uuid under "dir" and the subfolder name under "subfolderName". localHM is
    // exportHM itself, so the caller's map is changed and later carries "dir" into exportFile.
    HashMap localHM = exportHM;

    String subfolderNameS = "";
    try {
        /*
            Look for the Home folder on the top level.
            If the export folder does not exist, create one.
            If the subfolder does not exist, create one.
        */

        localHM.put("mode", "loaddir");
        // The "loaddir" call lists the folders visible to the user in sadd.
        PamsData dirpd = jdriveLogic.getData(dlink.getConnection(), localHM, sadd);

        //set the home folder to "" so everything will be added at the top level
        localHM.put("dir", "");

        boolean foundHome = false;
        String homeUUID;
        try {
            //Get the uuid for the Home folder
            if (dirpd.first()) {
                homeUUID = searchHome(dirpd);
                if (!homeUUID.equals("")) {
                    localHM.put("dir", homeUUID);
                    foundHome = true;
                }
            }
            // If Home is not found, the listing is retried with a blank staff id, and the original
            // id is restored afterward.
            if (!foundHome) {
                String modeSaveS = sadd.getStaffID();
                sadd.setStaffID("");
                dirpd = jdriveLogic.getData(dlink.getConnection(), localHM, sadd);

                homeUUID = searchHome(dirpd);
                if (!homeUUID.equals("")) {
                    localHM.put("dir", homeUUID);
                }
                sadd.setStaffID(modeSaveS);
            }
        } catch (Exception ex) {
            Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        //**********************************************************
        //Get the uuid for the Export folder
        String diruuid;
        boolean hasExportDir = false;
        try {
            // The EOC folder is searched in the last listing. When it is found, the cursor is
            // moved to the end before breaking out.
            dirpd.beforeFirst();
            while (dirpd.next()) {
                String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                if (dirtitle.equals(getProgExportName())) {
                    hasExportDir = true;
                    diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                    localHM.put("dir", diruuid);
                    dirpd.last();
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        //Add the Export folder if it does not exist:
        if (!hasExportDir) {
            // The listing returned by the adddir call is searched for the new folder to get its
            // uuid.
            localHM.put("desc", getProgExportName());
            localHM.put("title", getProgExportName());
            localHM.put("mode", "adddir");
            dirpd = jdriveLogic.getData(dlink.getConnection(), localHM, sadd);
            try {
                dirpd.beforeFirst();
                while (dirpd.next()) {
                    String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                    if (dirtitle.equals(getProgExportName())) {
                        hasExportDir = true;
                        diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                        localHM.put("dir", diruuid);
                        dirpd.last();
                        break;
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        //**********************************************************
        
        if (hasExportDir) {
            boolean hasSubExportDir = false;
            String filedescriptorS = "District";
            try {
                if (exportHM.containsKey("recordtype")) {
                    String recordtypeS = StringUtil.scrub((String) exportHM.get("recordtype"));
                    if (recordtypeS.equals(getSchooltype())) {
                        String typedescS = StringUtil.scrub((String) exportHM.get("looptype"));
                        if (typedescS.equals("teacher")) {
                            filedescriptorS = "Teachers";
                        } else {
                            filedescriptorS = "Students";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The subfolder name is EOC_<District|Teachers|Students>_<yyyy-MM-dd HH:mm:ss>, so
            // every run in a different second gets its own folder.
            subfolderNameS = getProgExportName() + "_" + filedescriptorS + "_" + getCurrDateTime();
            try {
                dirpd.beforeFirst();
                while (dirpd.next()) {
                    String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                    if (dirtitle.equals(subfolderNameS)) {
                        hasSubExportDir = true;
                        diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                        localHM.put("dir", diruuid);
                        dirpd.last();
                        break;
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

            //Add the subfolder if it does not exist:
            if (!hasSubExportDir) {
                localHM.put("desc", subfolderNameS);
                localHM.put("title", subfolderNameS);
                localHM.put("mode", "adddir");
                dirpd = jdriveLogic.getData(dlink.getConnection(), localHM, sadd);
                try {
                    dirpd.beforeFirst();
                    while (dirpd.next()) {
                        String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                        if (dirtitle.equals(subfolderNameS)) {
                            hasSubExportDir = true;
                            diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                            localHM.put("dir", diruuid);
                            dirpd.last();
                            break;
                        }
                    }
                } catch (Exception ex) {
                    Logger.getLogger(scEndCourseExportLogic.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // When the subfolder can be neither found nor made, "dir" stays on the EOC folder and
            // the problem is only printed to the console.
            if (!hasSubExportDir) {
                System.out.println("UNABLE to create the subfolder:  " + subfolderNameS);
            }
        } //end of hasExportDir
    } catch (Exception e) {
        e.printStackTrace();
    }
    try {
        localHM.put("subfolderName", subfolderNameS);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localHM;
}

/**
 * These record-type strings are compared with the request's "recordexporttype".
 */
private static String getSchooltype() {
    return "school";
}

private static String getDistricttype() {
    return "district";
}

private static String searchHome(PamsData pd) {
    // Returns the uuid of the first folder titled Home, or blank if there is none.
    String uuid = "", dirtitle;
    try {
        pd.beforeFirst();
        while (pd.next()) {
            dirtitle = StringUtil.scrub(pd.getString("fstitle"));
            if (dirtitle.equals("Home")) {
                uuid = StringUtil.scrub(pd.getString("fsuuid"));
                break;
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return uuid;
}

private static PamsData exportFile(Connection con, String fileExportDescS, Vector indataV, String exportFileNameS,
        String fullPathS, HashMap param, secAdd sadd, String inerrorMessage) {
    // Joins each row's trimmed values with commas into lines and stores the text through
    // AddToJDrive. It returns a row of a success Boolean and the accumulated message. A missing
    // file name or an empty row list returns success true with a note added to the message. Empty
    // rows produce no line.
    PamsData exportPD = new PamsData();
    Boolean exportokBool = true;
    String errorMessage = inerrorMessage;
    try {
        miscLogFile.log("", "scEndCourseExportLogic", "<exportFile> vars:  fileExportDescS:" + fileExportDescS + "  exportFileNameS:" + exportFileNameS + "  fullPathS:" + fullPathS);
        try {
            //make sure the file name is not null
            fileExportDescS = (fileExportDescS == null) ? "" : fileExportDescS.trim();
            exportFileNameS = (exportFileNameS == null) ? "" : exportFileNameS.trim();
            if (fileExportDescS.equals("")) {
                fileExportDescS = "UNKNOWN";
            }

            if (exportFileNameS.equals("")) {
                errorMessage = errorMessage + "<br>No file name was found to export file:  " + fileExportDescS;
                miscLogFile.log("", "scEndCourseExportLogic", "<exportFile> No file name was found to export file:  " + fileExportDescS);
                exportPD.get_ROWS().addElement(exportokBool);
                exportPD.get_ROWS().addElement(errorMessage);
                return exportPD;
            }

            if (indataV == null || indataV.size() < 1) {
                errorMessage = errorMessage + "<br>No information was found to export file:  " + fileExportDescS;
                miscLogFile.log("", "scEndCourseExportLogic", "<exportFilec> No information was found to export file:  " + fileExportDescS);
                exportPD.get_ROWS().addElement(exportokBool);
                exportPD.get_ROWS().addElement(errorMessage);
                return exportPD;
            }
            // fullPathS is put in front of the name to form the stored title.
            String outpathS = fullPathS + exportFileNameS;

            miscLogFile.log("", "scEndCourseExportLogic", "<exportFile>");
            miscLogFile.log("", "scEndCourseExportLogic", "<exportFile> EXPORTING FILE:  " + outpathS);
            
            StringBuilder fileOut = new StringBuilder();
            String outfileS = "";
            
            //put into a csv file
            for (int vI = 0; vI < indataV.size(); vI++) {
                Vector rowV = (Vector) indataV.elementAt(vI);
                if (rowV == null) {
                    rowV = new Vector(1, 1);
                }
                for (int r = 0; r < rowV.size(); r++) {
                    // outfileS is reset after each line, so the comma test separates values within
                    // one line only.
                    if (!outfileS.equals("")) {
                        outfileS += ",";
                    }
                    try {
                        Object robject = rowV.elementAt(r);
                        outfileS += robject.toString().trim();
                    } catch (Exception e) {
                        outfileS += "";
                        e.printStackTrace();
                    }
                }
                if (!outfileS.equals("")) {
                    outfileS += "\n";
                    fileOut.append(outfileS);
                    outfileS = "";
                }
            }
            // push the string out
            outfileS = fileOut.toString();
            
            /* **********************************************************
             Put into JDrive
            ********************************************************** */
            PamsData addPD = AddToJDrive(con,outfileS,param,fileExportDescS,outpathS,sadd, errorMessage);
            exportokBool = Boolean.valueOf(addPD.get_ROWS().elementAt(0).toString().trim());
            errorMessage = addPD.get_ROWS().elementAt(1).toString().trim();
            /****************************************************
             * The textfile has now been completed *
             ****************************************************/
            if (exportokBool == null) exportokBool = false;
            if (!exportokBool) {
                exportPD.get_ROWS().addElement(exportokBool);
                exportPD.get_ROWS().addElement(errorMessage);
                return exportPD;
            }
        } catch (Exception exportfile) {
            exportokBool = false;
            errorMessage = errorMessage + "<br>Problem exporting the file:  " + fileExportDescS + "  " + exportFileNameS + "<br>ERROR:<br>" + exportfile.getMessage() + "  " + exportfile.getCause();
            exportfile.printStackTrace();
            miscLogFile.log("", "scEndCourseExportLogic", "<exportFile> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + exportfile.getMessage() + "  " + exportfile.getCause());
            exportPD.get_ROWS().addElement(exportokBool);
            exportPD.get_ROWS().addElement(errorMessage);
            return exportPD;
        }
    } catch (Exception e) {
        e.printStackTrace();
    }

    try {
        exportPD.get_ROWS().addElement(exportokBool);
        exportPD.get_ROWS().addElement(errorMessage);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return exportPD;
}

private static PamsData AddToJDrive(Connection con, String outfile, HashMap param, String fileExportDescS, String outpathS, secAdd sadd, String inerrormessage) {
    // Stores the text as a jdrive file by setting mode "addfile", desc, title and the data bytes
    // in param. The map passed in keeps these entries afterward. The result is one row of a
    // success Boolean and the message.
    PamsData addPD = new PamsData();
    boolean exportokBool = true;
    String errorMessage = inerrormessage;
    try {
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            UUID.randomUUID();
            param.put("mode", "addfile");
            StringUtil.scrub((String) param.get("district"));
            param.put("desc", fileExportDescS);
            param.put("title", outpathS);
            // getBytes() with no argument encodes with the platform's default charset.
            byte data[] = outfile.getBytes();
            param.put("data", data);
            jdriveLogic.getData(dlink.getConnection(), param, sadd);
            exportokBool = true;

        } catch (Exception e) {
            exportokBool = false;
            errorMessage = errorMessage + "<br>Problem exporting the file:  " + fileExportDescS + "  " + outpathS + "<br>ERROR:<br>" + e.getMessage() + "  " + e.getCause();
            miscLogFile.log("", "scEndCourseExportLogic", "<AddToJDrive> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + e.getMessage() + "  " + e.getCause());
            e.printStackTrace();
        }
    } catch (Exception e1) {
        exportokBool = false;
        errorMessage = errorMessage + "<br>Problem exporting the file:  " + fileExportDescS + "  " + outpathS + "<br>ERROR:<br>" + e1.getMessage() + "  " + e1.getCause();
        miscLogFile.log("", "scEndCourseExportLogic", "<AddToJDrive> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + e1.toString());
        e1.printStackTrace();
    }
    try {
        addPD.get_ROWS().add(Boolean.valueOf(exportokBool));
        addPD.get_ROWS().add(errorMessage);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return addPD;
}

private static String getProgExportName() {
    return "EOC";
}

private static String getCurrDateTime() {
    // Builds "yyyy-MM-dd HH:mm:ss" from two formatters and cuts the result to 19 characters, the
    // length of that form.
    String rdatetimeS = "";
    try {
        SimpleDateFormat dateform = new SimpleDateFormat();
        String timeformat = " HH:mm:ss ";

        GregorianCalendar realDate = new GregorianCalendar();
        dateform.applyPattern(timeformat);
        String outtimeS = StringUtil.scrub(dateform.format(realDate.getTime()));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String outdateS = StringUtil.scrub(dateFormat.format(date));

        rdatetimeS = outdateS + " " + outtimeS;
        if(rdatetimeS.length()>19) rdatetimeS = rdatetimeS.substring(0,19);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return rdatetimeS;
}

public String getVersion() {
    return "06.08.16.1 MLM";
}
}

package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.personnel.peCertHistoryUtility;
import TalveLio.sped.isSped;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class stOptionsReportLogic { 
   public PamsData getOptionalCodesInformation() throws Exception {
		HashMap retHM = new HashMap();
		manReader mr = new manReader();

		 Vector tmpV =  mr.getVector("sped1");
	     if (tmpV == null) {
            tmpV  = new Vector(1,1);
         }
	     for (int tI = 0; tI < tmpV.size(); tI++) {
		   String valueS = (tmpV.elementAt(tI)).toString();
		   if (valueS == null) {
             valueS = "";
           }
		   valueS = valueS.trim();
		   // Only entries starting with OL and holding a space count. The text before the first
		   // space is the code and the rest is its description. A repeated code keeps the last
		   // description.
		   if (!valueS.equals("") && valueS.startsWith("OL") && valueS.indexOf(" ",0) > -1) {

			  String optcodeS = valueS.substring(0,valueS.indexOf(" ",0));
			  String descS = valueS.substring(valueS.indexOf(" ",0));
			  optcodeS = optcodeS.trim();
			  descS = descS.trim();
			  if (!optcodeS.equals("")) {
				 retHM.put(optcodeS,descS);
			  }
		   }
        }
	    tmpV = null;

        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("optdata");
        // The result has one header, optdata, and a single row holding the whole code map.
        dataV.addElement(retHM);
		 return new PamsData(headV,dataV);
   }
   public ResultSet getOptionalStudents(HashMap params,PCLDataLink dlink) throws Exception {
   		    System.out.println("*** version:  " +  getVersion());
	Vector dataV = new Vector(1,1);
	String optionlistS = buildOptionCodesList();

	// Every key read here except asofdate must be present in params, because toString on the null
	// returned for a missing key throws.
	String yearS = (params.get("year")).toString();
	String districtS = (params.get("district")).toString();
	String schoollistS = (params.get("schoollist")).toString();
	String orderbyS = (params.get("orderby")).toString();
	String elementsS = (params.get("stuelements")).toString();
	String optionalOnlyS = (params.get("optionalstusonly")).toString();
	String asofdateS = "";
	if (params.containsKey("asofdate")) {
	   asofdateS = (params.get("asofdate")).toString();
	}
	if (asofdateS == null) {
	   asofdateS = "";
	}
	asofdateS = asofdateS.trim();
	boolean includeOptStusBool = true;
	if (optionalOnlyS == null) {
	   optionalOnlyS = "";
	}
	optionalOnlyS = optionalOnlyS.trim();
	// Only the exact text "true" limits the query to students with an option code.
	if (!optionalOnlyS.equals("true")) {
	   includeOptStusBool = false;
	}
	if (yearS == null) {
	   yearS = "";
	}
	yearS = yearS.trim();
	if (districtS == null) {
	   districtS = "";
	}
	districtS = districtS.trim();
	if (schoollistS == null) {
	   schoollistS = "";
	}
	schoollistS = schoollistS.trim();
	if (orderbyS == null) {
	   orderbyS = "";
	}
	orderbyS = orderbyS.trim();
	if (elementsS == null) {
	   elementsS = "";
	}
	elementsS = elementsS.trim();
	if (elementsS.equals("")) {
	   elementsS = "*";
	}
	// The element and order-by strings are pasted into the SQL, so they are accepted only as plain
	// column lists. An empty element list means every column.
	if (!isColumnList(elementsS,false)) {
	   throw new IllegalArgumentException("invalid student elements: " + elementsS);
	}
	if (!orderbyS.equals("") && !isColumnList(orderbyS,true)) {
	   throw new IllegalArgumentException("invalid order by: " + orderbyS);
	}
	Vector schoolsV = new Vector(1,1);
	if (!schoollistS.equals("")) {
	   StringTokenizer schtok = new StringTokenizer(schoollistS,",");
	   while (schtok.hasMoreTokens()) {
	      String schS = schtok.nextToken().trim();
	      // Surrounding single quotes are dropped, so "'101', '102'" and "101,102" both bind 101
	      // and 102.
	      if (schS.length() >= 2 && schS.startsWith("'") && schS.endsWith("'")) {
	         schS = schS.substring(1,schS.length() - 1).trim();
	      }
	      if (!schS.equals("")) {
	         schoolsV.addElement(schS);
	      }
	   }
	}

    String selS = "select "  + elementsS + " from stu0001 where (styear=? ";
	if (!districtS.equals("")) {
	   selS = selS + " and stdistrict=? ";
	}
	if (!schoolsV.isEmpty()) {
	   StringBuilder markersSB = new StringBuilder();
	   for (int sI = 0; sI < schoolsV.size(); sI++) {
	      if (sI > 0) {
	         markersSB.append(",");
	      }
	      markersSB.append("?");
	   }
	   selS = selS + " and stschool in (" + markersSB.toString() + ") ";
	}
	if (!asofdateS.equals("")) {
	   // Keeps students entered on or before the as-of date whose leave date, if any, is after the
	   // clstart of the school's matching calendar row.
	   selS = selS + " and (stedate is null or stedate <= to_date(?,'MM/dd/yyyy')) " +
         "AND (stldate is null or stldate > (select clstart from calendar where " +
		 "clyear=styear and cldistrict=stdistrict and clschool=stschool " +
		 "and cltype = '10' limit 1)) ";
	}
	if (includeOptStusBool) {
       // Both branches close the parenthesis opened after "where", so any new condition has to be
       // appended before this point. The option code list is spliced into the text rather than
       // bound, and is repeated for each of stspec0 through stspec9.
       selS = selS + " and ((stspec0 in(" + optionlistS + "))" +
                " or  (stspec1 in(" + optionlistS + "))" +
                " or  (stspec2 in(" + optionlistS + "))" +
                " or  (stspec3 in(" + optionlistS + "))" +
                " or  (stspec4 in(" + optionlistS + "))" +
                " or  (stspec5 in(" + optionlistS + "))" +
                " or  (stspec6 in(" + optionlistS + "))" +
                " or  (stspec7 in(" + optionlistS + "))" +
                " or  (stspec8 in(" + optionlistS + "))" +
                " or  (stspec9 in(" + optionlistS + ")))) ";
	} else {
	   selS = selS + " ) ";
	}
	if (!orderbyS.equals("")) {
	    selS = selS + " order by " + orderbyS;
    }
	PreparedStatement sPS = dlink.prepareStatement(selS,true);
	int ndxI = 1;
	// Placeholders are bound in the same order their clauses are appended above: year, then
	// district when given, then one per school, then the as-of date. Adding or reordering a clause
	// means moving its bind to the matching place.
	sPS.setString(ndxI,yearS);
	ndxI = 2;
	if (!districtS.equals("")) {
	  sPS.setString(ndxI,districtS);
	  ndxI++;
	}
	for (int sI = 0; sI < schoolsV.size(); sI++) {
	  sPS.setString(ndxI,schoolsV.elementAt(sI).toString());
	  ndxI++;
	}
	if (!asofdateS.equals("")) {
	  sPS.setString(ndxI,asofdateS);
	  ndxI++;
	}
    System.out.println("*** QUERY TO READ OPTION STUDENTS:  " + sPS.toString());
    return sPS.executeQuery();
   }
   /**
    * Accepts comma-separated names made of letters, digits, underscore and dot. With
    * allowDirection a name may be followed by asc or desc; without it the whole list may instead
    * be just "*". Empty parts fail, including one left by a trailing comma, since split with -1
    * keeps them. Example: "stlast desc, stfirst" passes as an order by but fails as an element
    * list.
    */
   private static boolean isColumnList(String listS, boolean allowDirection) {
	   if (!allowDirection && listS.equals("*")) {
		  return true;
	   }
	   String[] partsA = listS.split(",",-1);
	   for (int pI = 0; pI < partsA.length; pI++) {
		  String[] wordsA = partsA[pI].trim().split("\\s+");
		  if (!wordsA[0].matches("[A-Za-z0-9_.]+")) {
			 return false;
		  }
		  if (wordsA.length > 2 || (wordsA.length == 2 && !(allowDirection
				&& (wordsA[1].equalsIgnoreCase("asc") || wordsA[1].equalsIgnoreCase("desc"))))) {
			 return false;
		  }
	   }
	   return true;
   }
   public String getDefaultIowaYear(String asofdateS,String schoolYearS) throws Exception {
	   String iowayearS = "";
	   String monthS = asofdateS.substring(0,2);
	   monthS = monthS.trim();
	   int monthI = Integer.parseInt(monthS);
	   // August through December take the first two digits of the school year code, other months
	   // the rest. Example: school year "2324" with "09/15/..." gives "2023"; with "03/01/..." it
	   // gives "2024".
	   if (monthI >= 8 && monthI <= 12) {
		  iowayearS = "20" + schoolYearS.substring(0,2);
	   } else {
		  iowayearS = "20" + schoolYearS.substring(2);
	   }
	   return iowayearS;
	  }
   public PamsData buildIowaYearsForSelection(String mydateS) throws Exception {
       Vector headV = new Vector(1,1);
       Vector dataV = new Vector(1,1);
       headV.addElement("years");
       int startyrI = 2000;
       dataV.addElement("2000");
       if (mydateS == null) {
          mydateS = "";
       }
       mydateS = mydateS.trim();
       String myrS = "";
       try {
          // Only a 10-character MM/dd/yyyy date yields a year, taken from position 6. Otherwise
          // today's date in the default time zone is used.
          if (mydateS.length() == 10) {
             myrS = mydateS.substring(6,mydateS.length());
          }
       } catch (Exception getcuryrerr) {
          System.out.println("exception getcuryrerr is:  " + getcuryrerr);
       }
       if (myrS == null) {
          myrS = "";
       }
       myrS = myrS.trim();
       if (myrS.equals("")) {
          Calendar cal = Calendar.getInstance(TimeZone.getDefault());
          SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
          sdf.setTimeZone(TimeZone.getDefault());
          mydateS = sdf.format(cal.getTime());
          mydateS = mydateS.trim();
          if (mydateS.length() == 10) {
             myrS = mydateS.substring(6,mydateS.length());
          }
       }
       if (!myrS.equals("")) {
          int endyrI = Integer.parseInt(myrS);
          int nxtyrI = startyrI;
          if (!myrS.equals("")) {
              // The counter is raised before each add and tested after, so the list runs from 2000
              // through one past the end year. Example: end year 2003 gives 2000, 2001, 2002,
              // 2003, 2004.
              do {
                  nxtyrI++;
                  String vS = "";
                  vS = vS + nxtyrI;
                 dataV.addElement(vS);
             } while (nxtyrI <= endyrI);
          }
       }
       return new PamsData(headV,dataV);
   }
   public ResultSet getIowaStudents(HashMap params,PCLDataLink dlink) throws Exception {
	String yearS = (params.get("adminyear")).toString();
	String districtS = (params.get("district")).toString();
	String schoollistS = (params.get("schoollist")).toString();
	if (yearS == null) {
	   yearS = "";
	}
	yearS = yearS.trim();
	if (districtS == null) {
	   districtS = "";
	}
	districtS = districtS.trim();
	if (schoollistS == null) {
	   schoollistS = "";
	}
	schoollistS = schoollistS.trim();
	String selS = "select isadminyear,isdistrict,isschool,isssn,isreadscalescore,islangscalescore,ismathscalescore,iscompositescalescore from iowascores where (isadminyear=? or isadminyear=?) and (iscompositescalescore is not null and iscompositescalescore > 0) ";
	if (!districtS.equals("")) {
	   selS = selS + "and isdistrict=? ";
	}
	// scores from the administration year and the one before it
	String prevyearS = "";
	try {
	   if (!yearS.equals("")) {
	      // A non-numeric or empty year leaves the previous year empty, and that empty string is
	      // still bound as the second year.
	      int pyrI = Integer.parseInt(yearS) - 1;
	      prevyearS = String.valueOf(pyrI);
	   }
	} catch (Exception getpyr) {
	   getpyr.printStackTrace();
	}
	prevyearS = prevyearS.trim();
	PreparedStatement sPS = dlink.prepareStatement(selS,true);
	// Both year markers are always bound; the district goes to position 3 only when its clause was
	// added.
	sPS.setString(1,yearS);
	sPS.setString(2,prevyearS);
	if (!districtS.equals("")) {
	  sPS.setString(3,districtS);
	}
    return sPS.executeQuery();
   }

   public HashMap buildSchoolsInfo(HashMap params,PCLDataLink dlink, ResultSet oRS, ResultSet iowaRS,ResultSet testscoresRS) throws Exception {
	  if (params == null || params.size() < 1) {
		 return new HashMap();
	  }
	  // Once params is not empty, all of these keys must be present, since each value is converted
	  // with toString.
	  String yearS = (params.get("year")).toString();
	  String districtS = (params.get("district")).toString();
	  String asofdateS = (params.get("asofdate")).toString();
	  String schlistS = (params.get("schoollist")).toString();
	  String baseiowayrS = (params.get("adminyear")).toString();
	  String nooptstusS = (params.get("showstusnooptstus")).toString();
	  String logschoolS = (params.get("logschool")).toString();
	  ResultSet stusRS = oRS;
	  PamsData pinfoPD = getPersonalinfoRecords(districtS,dlink);
      PamsData pesitposPD = getActiveContractRecords(districtS,asofdateS,dlink);
	  if (stusRS != null) {
         // An empty result returns an empty map, so in that case requested schools get no
         // title-only entry either.
         if (stusRS.first()) {
		 // build list of students for which to get prior years average grades
		  String sidnolistS = "";
		  do {
             String msidnoS = stusRS.getString("stsidno");
			 if (msidnoS == null) {
			   msidnoS = "";
		     }
			 msidnoS = msidnoS.trim();
			 // Builds a quoted, comma-separated id list for the prior-year average lookup,
			 // skipping ids already in the list.
			 if (!msidnoS.equals("") && !sidnolistS.contains(msidnoS)) {
				if (!sidnolistS.equals("")) {
				   sidnolistS = sidnolistS + ",'" + msidnoS + "'";
				} else {
				   sidnolistS = "'" + msidnoS + "'";
				}
			 } // end if we have a valued sidno
		  } while(stusRS.next());
		  // Rewind after collecting ids. The build loop below starts from the current row and
		  // advances with next(), so the cursor must be back on the first row.
		  stusRS.first();
          PamsData avgPD = null;
          PamsData avginfoPD = null;
          PamsData avgallrecsPD = null;
          try {
             avginfoPD = getOptionStuPriorYearsForAvgGd(yearS,sidnolistS,dlink,asofdateS);
          } catch (Exception getoptavg) {
             getoptavg.printStackTrace();
          }
		  // stick PamsData record in avgPD
		  try {
		     // Row 0 holds the per-student averages and row 1 all records. If the lookup fails,
		     // both stay null and the report is still built.
		     Vector pV = avginfoPD.get_ROWS();
			 avgPD = (PamsData)pV.elementAt(0);
             avgallrecsPD = (PamsData)pV.elementAt(1);
		  } catch (Exception getavgpd) {
			 getavgpd.printStackTrace();
		  }
          avginfoPD = null;
		  boolean showSchWithNoOptStusBool = false;
		  if (nooptstusS == null) {
			 nooptstusS = "";
		  }
		  nooptstusS = nooptstusS.trim();
		  if (nooptstusS.equals("true")) {
			 showSchWithNoOptStusBool = true;
		  }
		  if (schlistS == null) {
			 schlistS = "";
		  }
		  schlistS = schlistS.trim();
		  if (yearS == null) {
			 yearS = "";
		  }
		  yearS = yearS.trim();
		  if (districtS == null) {
			 districtS = "";
		  }
		  districtS = districtS.trim();
		  if (asofdateS == null) {
			 asofdateS = "";
		  }
		  asofdateS = asofdateS.trim();
		  if (baseiowayrS == null) {
			 baseiowayrS = "";
		  }
		  baseiowayrS = baseiowayrS.trim();
		  if (logschoolS == null) {
			 logschoolS = "";
		  }
		  logschoolS = logschoolS.trim();

		  Vector procschoolsV = new Vector(1,1);
		  try {
             if (!schlistS.equals("")) {
				StringTokenizer stok = new StringTokenizer(schlistS,",");
                 do {
					String schnumS = stok.nextToken();
					if (schnumS == null) {
					   schnumS = "";
                                        }
                    schnumS = schnumS.trim();
                    if (!schnumS.equals("")) {
                       procschoolsV.addElement(schnumS);
                    }
                  } while (stok.hasMoreTokens());
             }
		  } catch (Exception storeschs) {
			storeschs.printStackTrace();
		  }
		  if (procschoolsV == null) {
			 procschoolsV = new Vector(1,1);
                  }
          HashMap retHM = new HashMap();
		  HashMap vocationalResultSetsHM = new HashMap();
		  String prevyearS = getPrevYear(yearS);
		  if (prevyearS == null) {
			 prevyearS = "";
		  }
		  prevyearS = prevyearS.trim();

		  HashMap datesHM = getSchoolStartEndDatesForDistrict(yearS,districtS,dlink.getConnection());
		  Vector schoolswithdataV = new Vector(1,1);
				stStudentRecord sr = null;
                // school 700 also accumulates every record into the ALL school
                int numitI = 2;
                if (!logschoolS.equals("700")) {
                    numitI = 1;
                }
                peCertHistoryUtility cutil = new peCertHistoryUtility(dlink.getConnection());
                ResultSet hisRS = cutil.readCerthistoryRecords("ref, certno, validfrom,validdate as validto","","");
                Date asofdateD = new Date();
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                // The as-of date must be MM/dd/yyyy; a parse failure aborts the whole build.
                asofdateD = df.parse(asofdateS);
                df = null;
                isSped isSpecEd = new isSped(asofdateD,dlink.getConnection());
		  do {
				sr = new stStudentRecord(stusRS);
				String schS = "";
				String optschS = "";
				if (sr.getSchool() != null) {
				   schS = sr.getSchool();
				}
				if (schS == null) {
				   schS = "";
				}
				schS = schS.trim();
                optschS = schS;

                if (!schoolswithdataV.contains(schS)) {
                                schoolswithdataV.addElement(schS);
				}
				// A school key is stored only after its first listed student, and with two passes
				// that same iteration also creates ALL. So the ALL maps read on the second pass
				// here already exist.
				if (retHM.containsKey(schS)) {
                                 // handle the ALL school and regular schools identically: the current option
                                 // record is added to the regular school and, on the second pass, to ALL.
					for(int cI = 0; cI < numitI; cI++) {
						if (cI > 0) {
							schS = "ALL";
						} else {
							// The school list is kept with its quotes, so it must name schools as
							// quoted values to match here. A student from an unlisted school
							// breaks out before the ALL pass, so it is counted in no school and
							// not in ALL.
							if(!procschoolsV.contains("'" + schS + "'")) {
								break;
                                                        }
						}
						HashMap infoHM = (HashMap)retHM.get(schS);
						HashMap levHM = (HashMap)infoHM.get("levelspage");
						HashMap enrollHM = (HashMap)infoHM.get("enrollpage");
						HashMap acadHM = (HashMap)infoHM.get("acadlevelspage");
						HashMap stuPopHM = (HashMap)infoHM.get("populationpage");
						levHM = incrementStuGradeLevel(levHM,sr,asofdateS,dlink.getConnection(),avgallrecsPD,prevyearS);
						infoHM.put("levelspage",levHM);
						enrollHM.put("schprocessing", schS);
						enrollHM.put("vocrshm", vocationalResultSetsHM);
						enrollHM.put("year",yearS);
						enrollHM = addEnrollmentTotals(enrollHM, sr, asofdateS,yearS, iowaRS, baseiowayrS,pinfoPD,pesitposPD,datesHM,hisRS,dlink,testscoresRS,isSpecEd);
				 						infoHM.put("enrollpage",enrollHM);
						// The vocational records map is taken from the first enrollment or
						// academic result that supplies one, then shared by every later student
						// and school.
						if (vocationalResultSetsHM.isEmpty()) {
										   vocationalResultSetsHM = (HashMap)enrollHM.get("vocationalrecsresultset");
						}
				 
						HashMap mparamsHM = new HashMap();
						mparamsHM.put("acadhm",acadHM);
						mparamsHM.put("dateshm",datesHM);
						mparamsHM.put("vocrshm",vocationalResultSetsHM);
						mparamsHM.put("srrecord",sr);
						mparamsHM.put("asofdate",asofdateS);
						mparamsHM.put("year",yearS);
						mparamsHM.put("district",districtS);
						mparamsHM.put("prevyear",prevyearS);
						mparamsHM.put("schprocessing",schS);
						mparamsHM.put("averagegradespd",avgPD);
								 
						acadHM = addAcademicInformation(mparamsHM,dlink,testscoresRS,isSpecEd);
						   // replace processed hashmap
						infoHM.put("acadlevelspage",acadHM);
								  // try to get vocationalrecsresultset again just in case it wasn't available earlier
								if (vocationalResultSetsHM.isEmpty()) {
                        	        vocationalResultSetsHM = (HashMap)acadHM.get("vocationalrecsresultset");
								}
                                stuPopHM = addstuPopulationInformation(stuPopHM,sr,asofdateS,yearS,districtS,datesHM,schS,isSpecEd);
						infoHM.put("populationpage",stuPopHM);
						retHM.put(schS,infoHM);
					 } // end for loop over school and ALL
				} else {
				    for(int cI = 0; cI < numitI; cI++) {
                                            HashMap infoHM = new HashMap();
                                            HashMap levHM = new HashMap();
                                            HashMap enrollHM = new HashMap();
						HashMap acadHM = new HashMap();
						HashMap stuPopHM = new HashMap();

						if (cI > 0) {
							schS = "ALL";
							if (retHM.containsKey(schS)) {
								infoHM = (HashMap)retHM.get(schS);
								levHM = (HashMap)infoHM.get("levelspage");
								enrollHM = (HashMap)infoHM.get("enrollpage");
								acadHM = (HashMap)infoHM.get("acadlevelspage");
								stuPopHM = (HashMap)infoHM.get("populationpage");
							}
							
						} else {
							if(!procschoolsV.contains("'" + schS + "'")) {
								break;
                                                                }
                                                }
						HashMap tHM = new HashMap();
						tHM.put("year",yearS);
						tHM.put("district",districtS);
						tHM.put("school",schS);
						tHM.put("orderby","");
						tHM.put("activedate",asofdateS);
						infoHM.put("titlepage",getSchoolInfoTitlePage(tHM,dlink.getConnection()));
						   levHM = incrementStuGradeLevel(levHM,sr,asofdateS,dlink.getConnection(),avgallrecsPD,prevyearS);
						infoHM.put("levelspage",levHM);
						enrollHM.put("schprocessing", schS);
						enrollHM.put("vocrshm", vocationalResultSetsHM);
						enrollHM.put("year",yearS);
						enrollHM = addEnrollmentTotals(enrollHM, sr, asofdateS,yearS, iowaRS, baseiowayrS,pinfoPD,pesitposPD,datesHM,hisRS,dlink,testscoresRS,isSpecEd);
						infoHM.put("enrollpage",enrollHM);
						// Non-scheduled personnel is added only when a school first appears. On
						// the ALL pass optschS still holds the student's own school, so ALL gains
						// each school's personnel once.
						enrollHM = getOptionsPersonnelNonScheduled(enrollHM,pinfoPD,pesitposPD, dlink,yearS,districtS,optschS, schS);
						infoHM.put("enrollpage",enrollHM);
						if (vocationalResultSetsHM.isEmpty()) {
							   vocationalResultSetsHM = (HashMap)enrollHM.get("vocationalrecsresultset");
						}

                                                HashMap mparamsHM = new HashMap();
                                                mparamsHM.put("acadhm",acadHM);
                                                mparamsHM.put("dateshm",datesHM);
                                                mparamsHM.put("vocrshm",vocationalResultSetsHM);
                                                mparamsHM.put("srrecord",sr);
                                                mparamsHM.put("asofdate",asofdateS);
                                                mparamsHM.put("year",yearS);
                                                mparamsHM.put("district",districtS);
                                                mparamsHM.put("prevyear",prevyearS);
                                                mparamsHM.put("schprocessing",schS);
                                                mparamsHM.put("averagegradespd",avgPD);
						
						acadHM = addAcademicInformation(mparamsHM,dlink,testscoresRS,isSpecEd);
						acadHM.put("averagegradespd",avgPD);
						infoHM.put("acadlevelspage",acadHM);
                                           if (vocationalResultSetsHM.isEmpty()) {
                                                  vocationalResultSetsHM = (HashMap)acadHM.get("vocationalrecsresultset");
						}
                                           stuPopHM = addstuPopulationInformation(stuPopHM,sr,asofdateS,yearS,districtS,datesHM,schS,isSpecEd);
						infoHM.put("populationpage",stuPopHM);
                                                infoHM = setPageType(infoHM,"");

				            retHM.put(schS,infoHM);
						} // end for loop over school and ALL
				} // end if hashmap already contains a school hashmap
				} while(stusRS.next());
				// handle any schools for which no option students were sent but the school was requested
				if (procschoolsV.size() > 0) {
					for (int pI = 0; pI < procschoolsV.size();pI++) {
						String schnumS = procschoolsV.elementAt(pI).toString();
						if (schnumS == null) {
						   schnumS = "";
						}
						schnumS = schnumS.trim();
						schnumS = schnumS.replaceAll("'","");
						// Quotes are removed so requested schools compare with the unquoted school
						// numbers recorded per student. Such schools get only a title page, and
						// only when showstusnooptstus is "true".
						if (!schoolswithdataV.contains(schnumS)  && showSchWithNoOptStusBool) {
							HashMap infoHM = new HashMap();
							HashMap tHM = new HashMap();
							tHM.put("year",yearS);
							tHM.put("district",districtS);
							tHM.put("school",schnumS);
							tHM.put("orderby","");
							tHM.put("activedate",asofdateS);
							infoHM.put("titlepage",getSchoolInfoTitlePage(tHM,dlink.getConnection()));
							retHM.put(schnumS,infoHM);
                                                        } // end if school was requested but had no option records
                                                }
                                        } // end if we had some requested schools
		  // after all generated
		  retHM.put("pinfopd",pinfoPD);
		  retHM.put("pesitpospd",pesitposPD);
                  retHM.put("avgallrecsPD",avgallrecsPD);

		  if (retHM == null) {
			 retHM = new HashMap();
		  }
		  return retHM;
	     } else {
		    return new HashMap();
	     }
	  }
	  return new HashMap();
   }
}

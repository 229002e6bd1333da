/*
 * Builds an options-program report for a district. Students whose stspec codes match the option
 * codes in the "sped1" list are walked once to fill, for each school, maps of bucket counts for
 * the levels, enrollment, academic and population pages, plus a title page. buildSchoolsInfo
 * drives that pass and calls the per-student add and increment methods, and the get*Data methods
 * read the same page keys back as flat display rows. Saved results go through
 * stOptionsDatabaseUtility, and loaded records are rebuilt into the same map shape. Shared result
 * sets are rescanned from first() on every call, so they must be scrollable.
 */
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
import java.sql.Connection;
import java.util.Collections;
import java.util.Comparator;
import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.peContractRecord;
import com.belbetec.PamsDataTypes.Types.personnelinfoRecord;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.miscReadSponsorRecord;
import TalveLio.sched.scSchedprdRecordUtility;
import java.util.Iterator;
import TalveLio.misc.StringUtil;
import TalveLio.sponsor.SponsorUtil;
import com.belbetec.PamsDataTypes.Types.SponsorRecord;
import com.belbetec.PamsDataTypes.Types.optionsRecord;
import java.util.Set;

public class stOptionsReportLogic { 
   /**
    * Reads the "sped1" list through manReader and keeps each line that starts with "OL" and
    * contains a space. The text before the first space becomes the key and the trimmed rest
    * becomes its description, so "OL1 First year" maps OL1 to "First year". The map is returned as
    * the single data row under the header "optdata". A missing list gives an empty map, and a
    * later line with the same code replaces the earlier description.
    */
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
		   // A line without a space is dropped, so a bare "OL1" never becomes a code.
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
        dataV.addElement(retHM);
		 return new PamsData(headV,dataV);
   }
   /**
    * Builds and runs the student query for the report. The element and order-by lists are spliced
    * into the SQL text, so both are checked by isColumnList first. Year, district, each school and
    * the as-of date are bound as parameters, in the order their clauses are appended. The option
    * codes from buildOptionCodesList are inlined as quoted literals rather than bound.
    */
   public ResultSet getOptionalStudents(HashMap params,PCLDataLink dlink) throws Exception {
   		    System.out.println("*** version:  " +  getVersion());
	Vector dataV = new Vector(1,1);
	String optionlistS = buildOptionCodesList();

	// Each of these keys must be present in params, because toString fails on a missing key before
	// the blank handling below can apply.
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
	// Only the exact text "true" limits the query to option students. Any other value, blank
	// included, returns every student of the year, district and schools.
	boolean includeOptStusBool = true;
	if (optionalOnlyS == null) {
	   optionalOnlyS = "";
	}
	optionalOnlyS = optionalOnlyS.trim();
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
	// A blank element list selects every column.
	if (elementsS.equals("")) {
	   elementsS = "*";
	}
	// Both lists become part of the SQL text, so the call is rejected unless every entry is a
	// plain column name.
	if (!isColumnList(elementsS,false)) {
	   throw new IllegalArgumentException("invalid student elements: " + elementsS);
	}
	if (!orderbyS.equals("") && !isColumnList(orderbyS,true)) {
	   throw new IllegalArgumentException("invalid order by: " + orderbyS);
	}
	Vector schoolsV = new Vector(1,1);
	// School tokens may arrive quoted, as in "'093','094'". Quotes around a token are stripped and
	// blank tokens dropped, so each school can be bound as its own parameter.
	if (!schoollistS.equals("")) {
	   StringTokenizer schtok = new StringTokenizer(schoollistS,",");
	   while (schtok.hasMoreTokens()) {
	      String schS = schtok.nextToken().trim();
	      if (schS.length() >= 2 && schS.startsWith("'") && schS.endsWith("'")) {
	         schS = schS.substring(1,schS.length() - 1).trim();
	      }
	      if (!schS.equals("")) {
	         schoolsV.addElement(schS);
	      }
	   }
	}

    // The where group opened here with "(styear=?" is closed either by the option-code clause or
    // by the lone ")" in the else branch below.
    String selS = "select "  + elementsS + " from stu0001 where (styear=? ";
	if (!districtS.equals("")) {
	   selS = selS + " and stdistrict=? ";
	}
	// One placeholder per school, so three schools give "stschool in (?,?,?)".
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
	// With an as-of date, a student must have entered on or before that date. The student must
	// also have no leave date or have left after clstart of the type '10' calendar row for the
	// student's own year, district and school.
	if (!asofdateS.equals("")) {
	   selS = selS + " and (stedate is null or stedate <= to_date(?,'MM/dd/yyyy')) " +
         "AND (stldate is null or stldate > (select clstart from calendar where " +
		 "clyear=styear and cldistrict=stdistrict and clschool=stschool " +
		 "and cltype = '10' limit 1)) ";
	}
	// The same inlined code list is tested against each of the ten stspec fields, and a match in
	// any one keeps the row. The last two parentheses close both the OR group and the "(styear=?"
	// group.
	if (includeOptStusBool) {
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
	// The order-by text has already passed isColumnList, so an entry such as "stschool, stlname
	// desc" is appended exactly as written.
	if (!orderbyS.equals("")) {
	    selS = selS + " order by " + orderbyS;
    }
	// Parameters are bound in the order the clauses were added: year at 1, then district if given,
	// then each school, then the as-of date. Reordering the clauses above requires the same change
	// here.
	PreparedStatement sPS = dlink.prepareStatement(selS,true);
	int ndxI = 1;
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
    * Checks that listS is a comma list of bare column names, each made only of letters, digits,
    * underscores and dots. With allowDirection, a name may be followed by ASC or DESC in any case.
    * "*" passes only for element lists. An empty entry fails, so "stlname,,stfname" or a trailing
    * comma returns false, and "stlname desc" passes only as an order-by.
    */
   private static boolean isColumnList(String listS, boolean allowDirection) {
	   if (!allowDirection && listS.equals("*")) {
		  return true;
	   }
	   // The -1 limit keeps trailing empty entries, so they are rejected instead of being silently
	   // dropped by split.
	   String[] partsA = listS.split(",",-1);
	   for (int pI = 0; pI < partsA.length; pI++) {
		  // Each entry is trimmed before splitting on whitespace, because a leading space would
		  // otherwise make the first word empty and fail the name pattern.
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
   /**
    * Picks the four-digit test year from the month of an MM/dd/yyyy as-of date and a four-digit
    * school year. Months 8 to 12 use the first two digits and other months the last two, each
    * prefixed with "20". For school year "2324", "09/15/2023" gives "2023" and "03/01/2024" gives
    * "2024". A non-numeric month throws NumberFormatException to the caller.
    */
   public String getDefaultIowaYear(String asofdateS,String schoolYearS) throws Exception {
	   String iowayearS = "";
	   String monthS = asofdateS.substring(0,2);
	   monthS = monthS.trim();
	   int monthI = Integer.parseInt(monthS);
	   if (monthI >= 8 && monthI <= 12) {
		  iowayearS = "20" + schoolYearS.substring(0,2);
	   } else {
		  iowayearS = "20" + schoolYearS.substring(2);
	   }
	   return iowayearS;
	  }
   /**
    * Lists selectable years starting at "2000". The list ends by the year of mydateS (MM/dd/yyyy)
    * or, when that is blank or not ten characters long, by the current year in the default time
    * zone. Because the loop increments before it tests, the list runs one year past the end year:
    * "03/01/2003" produces 2000 through 2004.
    */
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
          // Only a full ten-character date is used, and its last four characters are taken as the
          // year.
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
   /**
    * Reads iowascores rows with a positive composite score for the administration year and the
    * year before it, optionally limited to one district. iowaScoreImproved later compares those
    * two years for each student by SSN.
    */
   public ResultSet getIowaStudents(HashMap params,PCLDataLink dlink) throws Exception {
	// adminyear is a four-digit year such as "2015", so the query also matches "2014". If it
	// cannot be parsed, the second parameter stays blank and matches no ordinary year.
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
	      int pyrI = Integer.parseInt(yearS) - 1;
	      prevyearS = String.valueOf(pyrI);
	   }
	} catch (Exception getpyr) {
	   getpyr.printStackTrace();
	}
	prevyearS = prevyearS.trim();
	PreparedStatement sPS = dlink.prepareStatement(selS,true);
	// Positions 1 and 2 are always bound, and position 3 only when a district was given, matching
	// the clause appended above.
	sPS.setString(1,yearS);
	sPS.setString(2,prevyearS);
	if (!districtS.equals("")) {
	  sPS.setString(3,districtS);
	}
    return sPS.executeQuery();
   }

   /**
    * Runs the count pass over the option students in oRS and returns a map keyed by school number.
    * Each value holds the titlepage, levelspage, enrollpage, acadlevelspage and populationpage
    * maps. When the logged-in school is "700", every student is also counted into an "ALL" entry.
    * The map also carries "pinfopd", "pesitpospd" and "avgallrecsPD" for the roster methods, so
    * callers that iterate schools must skip those keys. Empty params or an empty result set give
    * an empty map.
    */
   public HashMap buildSchoolsInfo(HashMap params,PCLDataLink dlink, ResultSet oRS, ResultSet iowaRS,ResultSet testscoresRS) throws Exception {
	  if (params == null || params.size() < 1) {
		 return new HashMap();
	  }
	  // Every key read here must be present, because a missing key fails in toString before the
	  // blank handling further down.
	  String yearS = (params.get("year")).toString();
	  String districtS = (params.get("district")).toString();
	  String asofdateS = (params.get("asofdate")).toString();
	  String schlistS = (params.get("schoollist")).toString();
	  String baseiowayrS = (params.get("adminyear")).toString();
	  String nooptstusS = (params.get("showstusnooptstus")).toString();
	  String logschoolS = (params.get("logschool")).toString();
	  ResultSet stusRS = oRS;
	  // Personnel records and active contracts for the district are loaded once and reused for
	  // every student and school in the pass.
	  PamsData pinfoPD = getPersonalinfoRecords(districtS,dlink);
      PamsData pesitposPD = getActiveContractRecords(districtS,asofdateS,dlink);
	  if (stusRS != null) {
         if (stusRS.first()) {
		 // build list of students for which to get prior years average grades
		  String sidnolistS = "";
		  // The first pass collects the distinct student ids as a quoted list, such as
		  // "'0123','0456'", for the prior-years query. An id already found in the list text is
		  // not added again.
		  do {
             String msidnoS = stusRS.getString("stsidno");
			 if (msidnoS == null) {
			   msidnoS = "";
		     }
			 msidnoS = msidnoS.trim();
			 if (!msidnoS.equals("") && !sidnolistS.contains(msidnoS)) {
				if (!sidnolistS.equals("")) {
				   sidnolistS = sidnolistS + ",'" + msidnoS + "'";
				} else {
				   sidnolistS = "'" + msidnoS + "'";
				}
			 } // end if we have a valued sidno
		  } while(stusRS.next());
		  // Rewinds the cursor so the main loop below starts again at the first student.
		  stusRS.first();
          PamsData avgPD = null;
          PamsData avginfoPD = null;
          PamsData avgallrecsPD = null;
          try {
             // If this call fails, avginfoPD stays null. The next block then throws, the catch
             // logs it, and both prior-year tables stay null, which the later helpers treat as no
             // prior records.
             avginfoPD = getOptionStuPriorYearsForAvgGd(yearS,sidnolistS,dlink,asofdateS);
          } catch (Exception getoptavg) {
             getoptavg.printStackTrace();
          }
		  // stick PamsData record in avgPD
		  try {
		     // Row 0 holds, for each student, the last record read with its grade lowered by one.
		     // Row 1 holds every prior option record of those students.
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
		  // Only the exact text "true" adds title-only entries for requested schools that had no
		  // option students.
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

		  // procschoolsV keeps each requested school token exactly as sent, quotes included,
		  // because the loop below looks schools up as "'" + school + "'". The request list must
		  // therefore quote each number, as in "'093','094'".
		  Vector procschoolsV = new Vector(1,1);
		  try {
             if (!schlistS.equals("")) {
				StringTokenizer stok = new StringTokenizer(schlistS,",");
                 // This do-while calls nextToken before hasMoreTokens, so a list made only of
                 // commas throws NoSuchElementException. The catch logs it and the request list
                 // stays empty.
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
		  // The previous school year in the same four-digit form, so "1516" gives "1415". It
		  // selects the prior-year rows used for the grade-level breakdown.
		  String prevyearS = getPrevYear(yearS);
		  if (prevyearS == null) {
			 prevyearS = "";
		  }
		  prevyearS = prevyearS.trim();

		  // Maps each school number to its [start, end] dates. The certification checks use the
		  // start date as the lower bound for valid-from dates.
		  HashMap datesHM = getSchoolStartEndDatesForDistrict(yearS,districtS,dlink.getConnection());
		  Vector schoolswithdataV = new Vector(1,1);
				stStudentRecord sr = null;
                // school 700 also accumulates every record into the ALL school
                int numitI = 2;
                if (!logschoolS.equals("700")) {
                    numitI = 1;
                }
                peCertHistoryUtility cutil = new peCertHistoryUtility(dlink.getConnection());
                // Every certification history row is read once, with validdate aliased to validto.
                // hasActiveCertRecord and getCertHistDatesNum rescan this result set for each
                // teacher.
                ResultSet hisRS = cutil.readCerthistoryRecords("ref, certno, validfrom,validdate as validto","","");
                Date asofdateD = new Date();
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                // asofdate must be MM/dd/yyyy here. A blank value or any other format throws
                // ParseException and ends the whole build.
                asofdateD = df.parse(asofdateS);
                df = null;
                // One isSped helper serves the whole run and is fixed at the as-of date.
                isSped isSpecEd = new isSped(asofdateD,dlink.getConnection());
		  do {
				// Wraps the current row of stusRS. The cursor moves only at the loop's while test.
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
                // optschS keeps the student's own school. schS is overwritten with "ALL" on the
                // second pass, but the sponsor and contract lookups still need the real school.
                optschS = schS;

                // Records every school seen, requested or not, for the no-data check after the
                // loop.
                if (!schoolswithdataV.contains(schS)) {
                                schoolswithdataV.addElement(schS);
				}
				// For a school that already has an entry, only its page maps are updated. The else
				// branch creates the entry, its title page and its non-scheduled personnel counts
				// the first time a school, or ALL, is seen.
				if (retHM.containsKey(schS)) {
                                 // handle the ALL school and regular schools identically: the current option
                                 // record is added to the regular school and, on the second pass, to ALL.
					for(int cI = 0; cI < numitI; cI++) {
						if (cI > 0) {
							schS = "ALL";
						} else {
							// A school missing from the quoted request list is skipped together
							// with its ALL pass, so students of unrequested schools never reach
							// ALL either.
							if(!procschoolsV.contains("'" + schS + "'")) {
								break;
                                                        }
						}
						// On the ALL pass this entry exists, because ALL was created in the same
						// pass that first created the student's school.
						HashMap infoHM = (HashMap)retHM.get(schS);
						HashMap levHM = (HashMap)infoHM.get("levelspage");
						HashMap enrollHM = (HashMap)infoHM.get("enrollpage");
						HashMap acadHM = (HashMap)infoHM.get("acadlevelspage");
						HashMap stuPopHM = (HashMap)infoHM.get("populationpage");
						// The page helpers return clones or updated maps, so each result is stored
						// back into infoHM.
						levHM = incrementStuGradeLevel(levHM,sr,asofdateS,dlink.getConnection(),avgallrecsPD,prevyearS);
						infoHM.put("levelspage",levHM);
						// addEnrollmentTotals reads "schprocessing", "vocrshm" and "year" from the
						// map it receives, so all three are set before the call.
						enrollHM.put("schprocessing", schS);
						enrollHM.put("vocrshm", vocationalResultSetsHM);
						enrollHM.put("year",yearS);
						enrollHM = addEnrollmentTotals(enrollHM, sr, asofdateS,yearS, iowaRS, baseiowayrS,pinfoPD,pesitposPD,datesHM,hisRS,dlink,testscoresRS,isSpecEd);
				 						infoHM.put("enrollpage",enrollHM);
						// vocationalResultSetsHM is the same map object stored under "vocrshm",
						// and addEnrollmentTotals caches the vocational result set in it. After
						// the first student the map is no longer empty, and every later call
						// reuses that one result set.
						if (vocationalResultSetsHM.isEmpty()) {
										   vocationalResultSetsHM = (HashMap)enrollHM.get("vocationalrecsresultset");
						}
				 
						// addAcademicInformation takes its inputs through this map, so the key
						// names must match the ones it reads.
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
                                // The population page counts a student once per school key, using
                                // a counted-ids list kept inside the page map.
                                stuPopHM = addstuPopulationInformation(stuPopHM,sr,asofdateS,yearS,districtS,datesHM,schS,isSpecEd);
						infoHM.put("populationpage",stuPopHM);
						retHM.put(schS,infoHM);
					 } // end for loop over school and ALL
				} else {
				    for(int cI = 0; cI < numitI; cI++) {
                                            // New empty maps are made for a school seen for the
                                            // first time. On the ALL pass, the existing ALL maps
                                            // are loaded in their place when present, so totals
                                            // keep accumulating.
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
						// Title data comes from the sponsor record of the school. For ALL, the
						// sponsor row of school 700 is used.
						HashMap tHM = new HashMap();
						tHM.put("year",yearS);
						tHM.put("district",districtS);
						tHM.put("school",schS);
						tHM.put("orderby","");
						tHM.put("activedate",asofdateS);
						infoHM.put("titlepage",getSchoolInfoTitlePage(tHM,dlink.getConnection()));
						   // The level page counts the student under a key built from the
						   // previous-year grade group, ethnic code, gender and age group.
						   levHM = incrementStuGradeLevel(levHM,sr,asofdateS,dlink.getConnection(),avgallrecsPD,prevyearS);
						infoHM.put("levelspage",levHM);
						enrollHM.put("schprocessing", schS);
						enrollHM.put("vocrshm", vocationalResultSetsHM);
						enrollHM.put("year",yearS);
						enrollHM = addEnrollmentTotals(enrollHM, sr, asofdateS,yearS, iowaRS, baseiowayrS,pinfoPD,pesitposPD,datesHM,hisRS,dlink,testscoresRS,isSpecEd);
						infoHM.put("enrollpage",enrollHM);
						// Personnel who are not tied to student schedules are counted only here,
						// when an entry is created. The sponsor and contract lookups use the
						// student's own school.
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
						// averagegradespd is also kept on the academic page in this branch.
						acadHM.put("averagegradespd",avgPD);
						infoHM.put("acadlevelspage",acadHM);
                                           if (vocationalResultSetsHM.isEmpty()) {
                                                  vocationalResultSetsHM = (HashMap)acadHM.get("vocationalrecsresultset");
						}
                                           stuPopHM = addstuPopulationInformation(stuPopHM,sr,asofdateS,yearS,districtS,datesHM,schS,isSpecEd);
						infoHM.put("populationpage",stuPopHM);
                                                // A blank page type marks the entry as generated
                                                // rather than loaded, so getTitleData adds no "
                                                // [LOADED]" tag.
                                                infoHM = setPageType(infoHM,"");

				            retHM.put(schS,infoHM);
						} // end for loop over school and ALL
				} // end if hashmap already contains a school hashmap
				} while(stusRS.next());
				// handle any schools for which no option students were sent but the school was requested
				if (procschoolsV.size() > 0) {
					// Adds a title-only entry for each requested school that had no option
					// students, but only when showstusnooptstus is "true". Quotes are stripped so
					// the number matches the entries in schoolswithdataV.
					for (int pI = 0; pI < procschoolsV.size();pI++) {
						String schnumS = procschoolsV.elementAt(pI).toString();
						if (schnumS == null) {
						   schnumS = "";
						}
						schnumS = schnumS.trim();
						schnumS = schnumS.replaceAll("'","");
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

  /**
   * Adds one to a level-page bucket for an active student who has a birth date, gender and grade;
   * any other student leaves the map unchanged. The key is prevgrade(2) + ethnic(1) + gender(1) +
   * age(2). A student whose previous-year group is "09", with ethnic "1", gender "F" and age 15,
   * adds to "091F16". getLevelData decodes the same layout.
   */
  public HashMap incrementStuGradeLevel(HashMap levHM, stStudentRecord sr, String asofdateS, Connection conn, PamsData avgallrecsPD, String prevyearS) throws Exception {

    // The clone is shallow, so an existing bucket object is shared with levHM, and incrementing it
    // changes the caller's bucket as well.
    HashMap retHM = (HashMap)levHM.clone();
    String birthdateS = "";
    String ethnicS = "";
    String genderS = "";
    String gradeS = "";
    String edateS = "";
    String ldateS = "";

    // get needed stuff from student record
    if (sr.getBirthdate() != null) {
      birthdateS = sr.getBirthdate();
    }
    if (sr.getEthnic() != null) {
      ethnicS = sr.getEthnic();
    }
    if (sr.getGender() != null) {
      genderS = sr.getGender();
    }
    if (sr.getGrade() != null) {
      gradeS = sr.getGrade();
    }
    if (sr.getEntryDate() != null) {
      edateS = sr.getEntryDate();
    }
    if (sr.getLeaveDate() != null) {
      ldateS = sr.getLeaveDate();
    }


    if (gradeS == null) { gradeS = ""; }
    gradeS = gradeS.trim();
    if (birthdateS == null) { birthdateS = ""; }
    birthdateS = birthdateS.trim();
    if (genderS == null) { genderS = ""; }
    genderS = genderS.trim();
    if (edateS == null) { edateS = ""; }
    edateS = edateS.trim();
    if (ldateS == null) { ldateS = ""; }
    ldateS = ldateS.trim();
    String sidnoS = sr.getSidno();
    if (sidnoS == null) {
      sidnoS = "";
    }
    sidnoS = sidnoS.trim();


    // check dates vs as of date vs student active dates
    boolean isactiveBool = true;
    try {
      // If the dates cannot be parsed the student counts as active, so bad dates never drop a
      // student from the counts.
      isactiveBool = isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy");
    } catch (Exception testactive) {
      testactive.printStackTrace();
      isactiveBool = true;
    }
    // Students missing a birth date, gender or grade, or not active on the as-of date, add nothing
    // to the level page.
    if (!birthdateS.equals("") && !genderS.equals("") && !gradeS.equals("") && isactiveBool) {

      // ok good to go

      // make sure grade is at least 2 digits long
      if (!gradeS.equals("")) {
        if (gradeS.length() < 2) {
          gradeS = "0" + gradeS;
        }
      }
      // get previous year's grade level
      String prevyrGdS = "";
      try {

        // Returns "08" or "09" whenever a grade can be worked out from prior records or from the
        // current grade.
        prevyrGdS = getPreviousYearGradeLevelFromPD(sidnoS,prevyearS,avgallrecsPD,asofdateS,gradeS);  // get from PamsData

        if (prevyrGdS == null) {
          prevyrGdS = "";
        }
        prevyrGdS = prevyrGdS.trim();
      } catch (Exception getgdlastyr) {
        getgdlastyr.printStackTrace();
      }

      


      if (ethnicS == null) {
        ethnicS = "";
      }
      ethnicS = ethnicS.trim();
      if (ethnicS.equals("")) {
        // A blank ethnic code becomes "x", which getLevelData places in its catch-all row.
        ethnicS = "x";
      }

      // get age info
      stBDateListLogic bdlogic = new stBDateListLogic(conn);                  
      String obdateS = birthdateS;
      try {
        // getAge is given the birth date with its slashes turned into dashes.
        obdateS = obdateS.replace("/","-");
      } catch (Exception convbdate) {
        convbdate.printStackTrace();
      }
      String ageS = bdlogic.getAge(obdateS);
      
      bdlogic = null;

      if (ageS == null) {
        ageS = "";
      }
      ageS = ageS.trim();
      if (!ageS.equals("")) {
        // Ages are clamped to the four report columns: under 16 counts as "16", 17 and 18 stay as
        // they are, and anything above 18 becomes "19". A non-numeric age throws out of this
        // method.
        int ageI = Integer.parseInt(ageS);
        if (ageI < 16) {
          ageS = "16";
          ageI = 16;
        }
        if (!ageS.equals("")) {
          if (ageS.length() < 2) {
            ageS = "0" + ageS;
          }
        }
        if (ageI > 18) {
          ageS = "19";
        }
        // With previous-year group "08", ethnic "x", gender "M" and age 19, the key is "08xM19".
        retHM = createIncrementBuckets(retHM, prevyrGdS + ethnicS + genderS + ageS, 1);
      }
    if (retHM == null) {
      retHM = new HashMap();
    }

    }

    return retHM;

  }

  // get previous grade level for optional grade level breakdown
  String getPreviousYearGradeLevelFromPD(String sidnoS, String prevyearS, PamsData avgallrecsPD, String asofdateS, String gradeS) {


    // Works out a two-way grade group, "08" or "09", from the student's previous-year rows in
    // avgallrecsPD. Those rows hold the year in cell 0, the id in 3, the grade in 4, and the entry
    // and leave dates in 15 and 16. A previous-year row active on the as-of date is preferred.
    // Otherwise the row with the latest leave date is used, and with no row at all the current
    // grade decides.
    String prevgdS = "";
    Vector prevyrRecsV = new Vector(1,1);
    try {
      if (avgallrecsPD != null) {
        // avgallrecsPD holds every prior option record of all the students, one row per record, so
        // each student costs a full scan.
        for (int aI = 0; aI < avgallrecsPD.getRowCount(); aI++) {
          String asidnoS = avgallrecsPD.getCell(3,aI);
          if (asidnoS == null) {
            asidnoS = "";
          }
          asidnoS = asidnoS.trim();
          if (asidnoS.equals(sidnoS)) {
            // found student get pyear
            String tyearS = avgallrecsPD.getCell(0,aI);
            if (tyearS == null) {
              tyearS = "";
            }
            tyearS = tyearS.trim();
            if (tyearS.equals(prevyearS)) {
              // get add to prevyearvect
              prevyrRecsV.addElement(avgallrecsPD.getRow(aI));
              // is student in school on asofdateS ?
              // field 15 = entrydate (like 2012-08-13)
              // field 16 = leaveddate (likes 00-00-00)
              String edateS = avgallrecsPD.getCell(15,aI);
              String ldateS = avgallrecsPD.getCell(16,aI);
              // The as-of date is MM/dd/yyyy but the stored student dates are yyyy-MM-dd. Any
              // format code other than "mdy", such as "ydm" here, selects the dashed form in
              // isStuActive.
              if (isStuActive(asofdateS,edateS,ldateS, "mdy","ydm")) {
                // grab gradelevel
                prevgdS = avgallrecsPD.getCell(4,aI);
                if (prevgdS == null) {
                  prevgdS = "";
                }
                prevgdS = prevgdS.trim();
                break;
              } // else keep looking
            }
          }
        }
      }
    } catch (Exception prevgd) {
      prevgd.printStackTrace();
    }
    
    if (prevgdS.equals("")) {
      // no active record found, take the grade from the collected previous year records
      if (prevyrRecsV.size() > 0) {
        if (prevyrRecsV.size() > 1) {
          // sort vector based on leave date (field 16)
          // if duplicate can't be resolved with leave date then this fails
          try {
            // Leave dates are compared as text, which orders yyyy-MM-dd values by date, and a
            // blank leave date sorts first. After sorting, the last element has the latest leave
            // date.
            Collections.sort(prevyrRecsV, new Comparator() {
              public int compare (Object o1, Object o2) {
                Vector v1 = (Vector)o1;
                Vector v2 = (Vector)o2;
                String val1S = v1.elementAt(16).toString();
                String val2S = v2.elementAt(16).toString();
                if (val1S == null) { val1S = ""; }
                val1S = val1S.trim();
                if (val2S == null) { val2S = ""; }
                val2S = val2S.trim();
                return val1S.compareTo(val2S);
              }
            });
            // get most recent entry
            Vector rV = (Vector)prevyrRecsV.elementAt(prevyrRecsV.size() - 1);
            prevgdS = rV.elementAt(4).toString();
            if (prevgdS == null) {
              prevgdS = "";
            }
            prevgdS = prevgdS.trim();
            rV = null;
          } catch (Exception sortv) {
            sortv.printStackTrace();
          }
        } else {
          // A single previous-year row is used as it is.
          prevgdS = ((Vector)prevyrRecsV.elementAt(0)).elementAt(4).toString();
          if (prevgdS == null) {
            prevgdS = "";
          }
          prevgdS = prevgdS.trim();
        }
      }
      
      if (prevgdS.equals("")) {
        try {
          // With no previous-year grade at all, a current grade of 9 or lower is grouped as "08"
          // and anything higher as "09". A current grade of "10" therefore gives "09".
          if (Integer.parseInt(gradeS) <= 9) {
            prevgdS = "08";
          } else {
            prevgdS = "09";
          }
        } catch (Exception defgd) {
          defgd.printStackTrace();
        }        
      } else {
        try {
          // A recorded grade is collapsed into the two groups the report has columns for, so "07"
          // becomes "08" and "11" becomes "09".
          if (Integer.parseInt(prevgdS) <= 8) {
            prevgdS = "08";
          } else {
            prevgdS = "09";
          }
        } catch (Exception vpyrgd) {
          vpyrgd.printStackTrace();
        }        
      }
      
      
    } else {
      try {
        if (Integer.parseInt(prevgdS) <= 8) {
          prevgdS = "08";
        } else {
          prevgdS = "09";
        }
      } catch (Exception vpyrgd) {
        vpyrgd.printStackTrace();
      }        
    }
    
    return prevgdS;
    
  }

  /**
   * Returns whether a student with these entry and leave dates is enrolled on the as-of date:
   * entered on or before it, and either no leave date or leaving after it. Format "mdy" means
   * MM/dd/yyyy and any other value yyyy-MM-dd. A blank as-of date, or blank entry and leave dates,
   * count as active. As-of 09/01/2015 with entry 08/15/2015 and leave 09/01/2015 gives false,
   * because the leave day itself is not after the as-of date.
   */
  public boolean isStuActive(String asofdateS, String edateS, String ldateS, String asofformatS, String studatesformatS) throws Exception {
        
    boolean activeBool = false;
    if (asofdateS == null) {
      asofdateS = "";
    }
    asofdateS = asofdateS.trim();
    if (edateS == null) {
      edateS = "";
    }
    edateS = edateS.trim();
    if (ldateS == null) {
      ldateS = "";
    }
    ldateS = ldateS.trim();
    if ((edateS.equals("") && ldateS.equals("")) || asofdateS.equals("")) {
      return true;
    }
    
    SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat mmddyy = new SimpleDateFormat("MM/dd/yyyy");
    Date entryDate = null;
    Date leaveDate = null;
    Date asOfDate = null;
    // get as of date
    try {
      if (asofformatS.equals("mdy")) {
        // An unparsable as-of date leaves asOfDate null. When a student date is set, the
        // comparisons below then throw, and the callers in this class catch that and count the
        // student as active.
        asOfDate = mmddyy.parse(asofdateS);
      } else {
        asOfDate = yymmdd.parse(asofdateS);
      }
      
    } catch (Exception parseasdate) {
      parseasdate.printStackTrace();
    }
    // parse dates
    try {
      // An unparsable entry or leave date is treated as missing, which widens the active window on
      // that side.
      if (!edateS.equals("")) {
        if (studatesformatS.equals("mdy")) {
          entryDate = mmddyy.parse(edateS);
        } else {
          entryDate = yymmdd.parse(edateS);
        }
      } else {
        entryDate = null;
      }
    } catch (Exception parseedate) {
      parseedate.printStackTrace();
      entryDate = null;
    }
    try {
      if (!ldateS.equals("")) {
        if (studatesformatS.equals("mdy")) {
          leaveDate = mmddyy.parse(ldateS);
        } else {
          leaveDate = yymmdd.parse(ldateS);
        }
      } else {
        leaveDate = null;
      }
    } catch (Exception parseldate) {
      parseldate.printStackTrace();
      leaveDate = null;
    }
    // see if stu is active
    if (entryDate == null || (entryDate.before(asOfDate) || entryDate.equals(asOfDate))) {
      if (leaveDate == null || leaveDate.after(asOfDate)) {
        activeBool = true;
      }
    }
    return activeBool;
  }

  /* This is called per-student, per-school, to add up enrollment totals. */
  /* It then tests the stuents data to determine if eac fact applies to   */
  /* this student.  If so, it later adds that fact to a running total,    */
  /* one for each of the OCAS options personnel reporting factors.        */
  public HashMap addEnrollmentTotals(HashMap enrHM, stStudentRecord sr, String asofdateS, String currschyrS, ResultSet iowaRS, String baseiowayrS, PamsData pinfoPD, PamsData pesitposPD, HashMap datesHM, ResultSet hisRS, PCLDataLink dlink, ResultSet testscoresRS, isSped isSpecEd) throws Exception {

    /* test input */
    if (baseiowayrS == null) baseiowayrS = "";
    baseiowayrS = baseiowayrS.trim();

    /* enrHM is cloned locally and a local reference retHM is set up.  We'll work */
    /* with the retHM and return it, but while it's working, it's the local clone */
    /* being worked.                                                              */
    HashMap retHM = (HashMap) enrHM.clone();

    /* Get cached result sets of Vocational and Skill demographic records. */
    HashMap vocationalResultSetsHM = (HashMap) retHM.get("vocrshm");

    /* These need to be passed in while testing the student. */
    String schprocessingS = (String) retHM.get("schprocessing");
    // enrHM was cloned shallowly, so "vocrshm" and the processed-personnel maps inside it are the
    // caller's own objects, and changes to them carry over to later students. The caller must set
    // "vocrshm", "schprocessing" and "year" beforehand, or this method throws.
    String yearS = (String) retHM.get("year");

    /* Go through the cleanup parade. */
    schprocessingS = schprocessingS.trim();
    yearS = yearS.trim();

    /* Student fields, defaulted to empty. */
    String birthdateS = "";
    String ethnicS = "";
    String genderS = "";
    String gradeS = "";
    String edateS = "";
    String ldateS = "";
    String stlcodeS = "";
    String districtS = "";
    String schoolS = "";
    String ssnS = "";
    String sidnoS = "";

    /* Set them. */
    if (sr.getBirthdate() != null) birthdateS = sr.getBirthdate();
    if (sr.getEthnic() != null) ethnicS = sr.getEthnic();
    if (sr.getGender() != null) genderS = sr.getGender();
    if (sr.getGrade() != null) gradeS = sr.getGrade();
    if (sr.getEntryDate() != null) edateS = sr.getEntryDate();
    if (sr.getLeaveDate() != null) ldateS = sr.getLeaveDate();
    if (sr.getLeaveCode() != null) stlcodeS = sr.getLeaveCode();
    if (sr.getDistrict() != null) districtS = sr.getDistrict();
    if (sr.getSchool() != null) schoolS = sr.getSchool();
    if (sr.getSSAN() != null) ssnS = sr.getSSAN();
    if (sr.getSidno() != null) sidnoS = sr.getSidno();

    /* Test nulls. */
    if (districtS == null) districtS = "";
    districtS = districtS.trim();
    if (schoolS == null) schoolS = "";
    schoolS = schoolS.trim();
    if (ssnS == null) ssnS = "";
    ssnS = ssnS.trim();
    if (sidnoS == null) sidnoS = "";
    sidnoS = sidnoS.trim();
    if (gradeS == null) gradeS = "";
    gradeS = gradeS.trim();
    if (birthdateS == null) birthdateS = "";
    birthdateS = birthdateS.trim();
    if (genderS == null) genderS = "";
    genderS = genderS.trim();
    if (edateS == null) edateS = "";
    edateS = edateS.trim();
    if (ldateS == null) ldateS = "";
    ldateS = ldateS.trim();
    if (stlcodeS == null) stlcodeS = "";
    stlcodeS = stlcodeS.trim();
    if (currschyrS == null) currschyrS = "";
    currschyrS = currschyrS.trim();

    /* Get Vocational Records, reading them only once and caching them. */
    ResultSet vocRS = null;
    // The first call of the pass reads the vocational rows for the year and district and stores
    // them in the shared map under "vocationalread". It also places that map on this page as
    // "vocationalrecsresultset", where buildSchoolsInfo picks it up.
    if (!vocationalResultSetsHM.containsKey("vocationalread")) {
        vocRS = this.getVocationalResultSet(yearS, districtS, dlink);
        vocationalResultSetsHM.put("vocationalread", vocRS);
        retHM.put("vocationalrecsresultset", vocationalResultSetsHM);
    }
    else vocRS = (ResultSet) vocationalResultSetsHM.get("vocationalread");

    /* Determine if Active */
    boolean isactiveBool = true;
    try {
       isactiveBool = isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy");
    } catch (Exception testactive) {
         testactive.printStackTrace();
         isactiveBool = true;
    }



    /* Add up enrollment.  First the number of students now enrolled. */
    if (isactiveBool) {
       // Active students count toward stusenroll, stusreqgcacskill741 and stuswkplaceready
       // together.
       retHM = createIncrementBuckets(retHM, "stusenroll", 1);
       retHM = createIncrementBuckets(retHM, "stusreqgcacskill741", 1);
       retHM = createIncrementBuckets(retHM, "stuswkplaceready", 1);
    }
    else {
       // Inactive students count as dropped, and also under stusexitedgedonly when their leave
       // code is "80".
       retHM = createIncrementBuckets(retHM, "stusdropped", 1);
       if (stlcodeS.equals("80")) retHM = createIncrementBuckets(retHM, "stusexitedgedonly", 1);
    }


    /* Add up other columns */

    /* Check Waiting List to determine if on it */
    boolean isonWaitingListBool = false;
    if (isonWaitingListBool) retHM = createIncrementBuckets(retHM, "stuswaitinglist", 1);

    /* Check Sped Table */
    if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, schoolS, districtS, gradeS, yearS, asofdateS) &&
        !isSpecEd.isGiftedTalented(sidnoS) ) retHM = createIncrementBuckets(retHM, "stusspecialpopulation", 1);



    /* Check Tabe Scores */
    if (improvedTabeScore(testscoresRS, schoolS, sidnoS) ) retHM = createIncrementBuckets(retHM, "stusimprovedtabescore", 1);

    /* Check Iowa Scores */
    if (!baseiowayrS.equals("")) {
       // The score comparison runs only when a base administration year was chosen, and a failure
       // is logged without stopping the totals.
       try {
          if (iowaScoreImproved(schoolS, baseiowayrS, ssnS, iowaRS)) retHM = createIncrementBuckets(retHM, "stusimprovediowascore", 1);
       } catch (Exception testimp) {
            testimp.printStackTrace();
       }
    }

    /* Took GED Test. */
    if (tookGedTest(testscoresRS, schoolS, sidnoS)) retHM = createIncrementBuckets(retHM, "stustookged", 1);

    /* JAG club membership */
    if ((sr.getClub0() != null && sr.getClub0().equals("JAG")) ||
         (sr.getClub1() != null && sr.getClub1().equals("JAG")) ||
         (sr.getClub2() != null && sr.getClub2().equals("JAG")) ||
         (sr.getClub3() != null && sr.getClub3().equals("JAG")) ||
         (sr.getClub4() != null && sr.getClub4().equals("JAG")) ||
         (sr.getClub5() != null && sr.getClub5().equals("JAG")) ||
         (sr.getClub6() != null && sr.getClub6().equals("JAG")) ||
         (sr.getClub7() != null && sr.getClub7().equals("JAG")) ||
         (sr.getClub8() != null && sr.getClub8().equals("JAG")) ||
         (sr.getClub9() != null && sr.getClub9().equals("JAG")) ) retHM = createIncrementBuckets(retHM, "stusjagcert", 1);


    /* Took Work Keys Test */
    boolean takworkkeyBool = false;
    if (takworkkeyBool) retHM = createIncrementBuckets(retHM, "stustakewkkey", 1);

    /* Earned Skill IBC */
    if (stuHasEarnedSkillIBC(vocationalResultSetsHM, sidnoS)) retHM = createIncrementBuckets(retHM ,"stusearnedskillibc", 1);


    /* Active students: instruction, training and counseling counts. */
    if (isactiveBool) {
       boolean paidacainstruBool = false;
       if (paidacainstruBool) retHM = createIncrementBuckets(retHM, "stuspaidacainstru", 1);

       boolean unpaidacainstruBool = false;
       if (unpaidacainstruBool) retHM = createIncrementBuckets(retHM, "stusunpaidacainstru", 1);

       boolean paidskilltrainBool = false;
       if (paidskilltrainBool) retHM = createIncrementBuckets(retHM, "stuspaidskilltrain", 1);

       boolean unpaidskilltrainBool = false;
       if (unpaidskilltrainBool) retHM = createIncrementBuckets(retHM, "stusunpaidskilltrain", 1);

       boolean paidcounselBool = false;
       if (paidcounselBool) retHM = createIncrementBuckets(retHM, "stuspaidcounsel", 1);

       boolean unpaidcounselBool = false;
       if (unpaidcounselBool) retHM = createIncrementBuckets(retHM, "stusunpaidcounsel", 1);

       boolean paidwkkeyBool = false;
       if (paidwkkeyBool) retHM = createIncrementBuckets(retHM, "stuspaidwkkey", 1);

       boolean unpaidwkkeyBool = false;
       if (unpaidwkkeyBool) retHM = createIncrementBuckets(retHM, "stusunpaidwkkey", 1);
    }
     else {
          /* If the student left for passage of the GED or Work Keys, count that also. */
          if (stlcodeS.equals("81") || stlcodeS.equals("82")) {

              // Only inactive students reach these tests, since the codes are leave codes. Codes
              // 81 and 82 both count under stuspassedged, and 83 under stusearnedwkkey.
              retHM = createIncrementBuckets(retHM, "stuspassedged", 1);
          }
          else if (stlcodeS.equals("83")) retHM = createIncrementBuckets(retHM, "stusearnedwkkey", 1);
          else if (stlcodeS.equals("84")) {
               boolean earnedskillapibcBool = false;
               if (earnedskillapibcBool) retHM = createIncrementBuckets(retHM, "stusearnedskillapibc", 1);

               boolean earnedskilldeacBool = false;
               if (earnedskilldeacBool) retHM = createIncrementBuckets(retHM, "stusearnedskilldeacbc", 1);

               boolean earnedskilll1Bool = false;
               if (earnedskilll1Bool) retHM = createIncrementBuckets(retHM, "stusearnedskilll1", 1);

               boolean earnedskilll2Bool = false;
               if (earnedskilll2Bool) retHM = createIncrementBuckets(retHM, "stusearnedskilll2", 1);
          }
    }

    /* Cert teachers, non-cert teachers, admins, counselors, other personnel already counted. */
    HashMap certteasHM = new HashMap();
    // These maps persist on the enrollment page between students, so a person already counted for
    // this page is not counted again.
    if (retHM.containsKey("certteasprocessed")) certteasHM = (HashMap) retHM.get("certteasprocessed");
    else retHM.put("certteasprocessed", certteasHM);

    HashMap noncertteasHM = new HashMap();
    if (retHM.containsKey("noncertteasprocessed")) noncertteasHM = (HashMap) retHM.get("noncertteasprocessed");
    else retHM.put("noncertteasprocessed", noncertteasHM);


    HashMap adminHM = new HashMap();
    if (retHM.containsKey("adminprocessed")) adminHM = (HashMap) retHM.get("adminprocessed");
    else retHM.put("adminprocessed", adminHM);

    HashMap counselHM = new HashMap();
    if (retHM.containsKey("counselprocessed")) counselHM = (HashMap) retHM.get("counselprocessed");
    else retHM.put("counselprocessed", counselHM);

    HashMap otherpersHM = new HashMap();
    if (retHM.containsKey("otherpersprocessed")) otherpersHM = (HashMap) retHM.get("otherpersprocessed");
    else retHM.put("otherpersprocessed", otherpersHM);


    /* Get schedule ids of the class room teachers for this student this year. */
    Vector stuschedidsV = buildStuSchedsTeaIdVector(currschyrS, districtS, schoolS, sidnoS, dlink.getConnection());
    // Holds the distinct staff numbers from this student's schedules in the current year and
    // school. An empty vector makes getNumOptionsPersonnel return no rows, and the earlier counts
    // are then kept.
    if (stuschedidsV == null) stuschedidsV = new Vector(1, 1);

    try {
      /* Increment teachers counts.  Get HashMaps to test for which records of this type have  */
      /* already been counted so none are duplicated.  That include the HashMap passed in that */
      /* is queried for info and the empids of the persions currently being counted as well.   */
      int certteacntI = certteasHM.size();
      // On the ALL page the teacher maps span every school and are keyed by staff id alone, so a
      // teacher seen at two schools is counted once there.
      int noncertteacntI = noncertteasHM.size();

      // Row layout read from the returned PamsData: row 0 holds the certified teacher count, row 1
      // the non-certified count, and rows 5 and 6 the updated processed maps. A row that is
      // missing or fails to parse keeps the size or the map already held.
      PamsData certPD = getNumOptionsPersonnel(currschyrS, districtS, schoolS, certteasHM, noncertteasHM, adminHM, counselHM, otherpersHM, stuschedidsV, pinfoPD, pesitposPD, asofdateS, datesHM, hisRS);
      if (certPD != null) {
           try {
                certteacntI = Integer.parseInt( certPD.get_ROWS().elementAt(0).toString() );
           } catch (Exception e) { }
           try {
                noncertteacntI = Integer.parseInt( certPD.get_ROWS().elementAt(1).toString() );
           } catch (Exception e) { }
           try {
                certteasHM = (HashMap) certPD.get_ROWS().elementAt(5);
           } catch (Exception e) { }
           try {
                noncertteasHM = (HashMap) certPD.get_ROWS().elementAt(6);
           } catch (Exception e) { }
      }

      // Counts are set, not added, because the processed maps already hold every teacher seen so
      // far on this page; their sizes are the running totals.
      retHM = setBucketValue(retHM, "optcertteas", certteacntI);
      retHM = setBucketValue(retHM, "optnoncertteas", noncertteacntI);
      retHM.put("certteasprocessed", certteasHM);
      retHM.put("noncertteasprocessed", noncertteasHM);
      retHM.put("adminprocessed", adminHM);
      retHM.put("counselprocessed", counselHM);
      retHM.put("otherpersprocessed", otherpersHM);

    } catch (Exception inccertteas) {
         inccertteas.printStackTrace();
    }



    /* Get Scores from Tabe ResultSet. */
    String readS = "0";
    String mathS = "0";
    String langS = "0";
    int readI = 0;
    int mathI = 0;
    int langI = 0;
    int overallttlI = 0;
    try {
         // Only the last score row returned for this student at this school is used. A blank or
         // non-numeric score counts as 0.
         PamsData iPD = getTabeScores(testscoresRS, schoolS, sidnoS);
         if (iPD != null) {
              Vector scoresV = iPD.get_ROWS();
              if (scoresV == null) scoresV = new Vector(1,1);
              int ssizeI = scoresV.size();

              if (ssizeI > 0) {
                 Vector tmpV = (Vector) scoresV.elementAt( ssizeI - 1 );  // 0 based, use only the most recent test
                 readS = tmpV.elementAt(0).toString();
                 mathS = tmpV.elementAt(1).toString();
                 langS = tmpV.elementAt(2).toString();

                 if (readS == null) readS = "";
                 readS = readS.trim();
                 if (mathS == null) mathS = "";
                 mathS = mathS.trim();
                 if (langS == null) langS = "";
                 langS = langS.trim();

                 if (readS.equals("")) readS = "0";
                 if (mathS.equals("")) mathS = "0";
                 if (langS.equals("")) langS = "0";

                 try {
                      readI = Integer.parseInt(readS);
                 } catch (Exception e) { }
                 try {
                      mathI = Integer.parseInt(mathS);
                 } catch (Exception e) { }
                 try {
                      langI = Integer.parseInt(langS);
                 } catch (Exception e) { }

                 // Read 240 and math 230 give an overall total of 470. The third score from
                 // getTabeScores is always "0".
                 overallttlI = readI + mathI + langI;
              }

         }
    } catch (Exception getiscores) {
         getiscores.printStackTrace();
    }

    /* Increment Overall */
    retHM = createIncrementBuckets(retHM, "ttloverall", overallttlI);
    // These buckets accumulate score sums across students, not head counts.
    retHM = createIncrementBuckets(retHM, "ttlread", readI);
    retHM = createIncrementBuckets(retHM, "ttlmath", mathI);
    retHM = createIncrementBuckets(retHM, "ttllang", langI);


    /* Make sure this is not and won't be null. */
    if (retHM == null) retHM = new HashMap();

    return retHM;
  }

  /* Counts options admins (111 contracts) and counselors (113 contracts) of a sponsor school */
  /* running program 45, from the personnel info and contract records.                        */
  public HashMap getOptionsPersonnelNonScheduled(HashMap enrHM, PamsData pinfoPD, PamsData pesitposPD, PCLDataLink dlink, String yearS, String districtS, String optschS, String schS) {

     // The clone is shallow, so the adminprocessed and counselprocessed maps stay shared with
     // enrHM and keep the people already counted.
     HashMap retHM = (HashMap) enrHM.clone();

     try {
         int admincntI = 0;
         int counselcntI = 0;

         // For ALL, the counts start from the stored buckets so each school's additions
         // accumulate. For a regular school they start at zero, since this method runs only when
         // the school's entry is first created.
         if (schS.equals("ALL")) {
            try {
              if (retHM.containsKey("optadmins")) {
                 PamsBucket pbuck = (PamsBucket) retHM.get("optadmins");
                 admincntI = pbuck.getCount("optadmins");
                 pbuck = null;

              }
            } catch (Exception getbuck) {
                 getbuck.printStackTrace();
            }

            try {
              if (retHM.containsKey("optcounselors")) {
                 PamsBucket pbuck = (PamsBucket) retHM.get("optcounselors");
                 counselcntI = pbuck.getCount("optcounselors");
                 pbuck = null;

              }
            } catch (Exception getbuck) {
                 getbuck.printStackTrace();
            }
         }

         HashMap adminHM = new HashMap();
         if (retHM.containsKey("adminprocessed")) adminHM = (HashMap) retHM.get("adminprocessed");
         else retHM.put("adminprocessed", adminHM);
         HashMap counselHM = new HashMap();
         if (retHM.containsKey("counselprocessed")) counselHM = (HashMap) retHM.get("counselprocessed");
         else retHM.put("counselprocessed", counselHM);

         // The sponsor row of the student's own school decides whether non-scheduled personnel are
         // counted at all. That happens only when its spprograms text contains "45".
         String selS = "select spprograms from sponsor where spyear=? and spdistrict=? and spschool=?";
         PreparedStatement gPS = dlink.prepareStatement(selS, false);
         gPS.setString(1,yearS);
         gPS.setString(2,districtS);
         gPS.setString(3,optschS);
         ResultSet gRS = gPS.executeQuery();
         if (gRS != null) {
             if (gRS.first()) {
                 String programsS = gRS.getString("spprograms");
                 if (programsS == null) programsS = "";
                 programsS = programsS.trim();
                 if (!programsS.equals("")) {
                     if (programsS.contains("45") && pinfoPD != null && pesitposPD != null) {
                         // check for possible non-scheduled personnel
                         if (pinfoPD.getRowCount() > 0 && pesitposPD.getRowCount() > 0) {
                              Vector pinfoV = pinfoPD.get_ROWS();
                              if (pinfoV == null) pinfoV = new Vector(1, 1);
                              // For each personnel record with a record number, collects the
                              // distinct object codes of every contract whose site equals the
                              // district followed by the student's school. District "001" and
                              // school "093" give site "001093".
                              for (int pI = 0; pI < pinfoV.size(); pI++) {
                                   personnelinfoRecord pinfo = (personnelinfoRecord) pinfoV.elementAt(pI);
                                   String recnumS = String.valueOf(pinfo.getRecnum());
                                   String empidS = pinfo.getPesid();
                                   if (recnumS == null) recnumS = "";
                                   recnumS = recnumS.trim();

                                   if (!recnumS.equals("")) {
                                       if (empidS == null) empidS = "";
                                       empidS = empidS.trim();

                                       // we have a recnum and empid
                                       // check pesitpos for a contract that links to this recnum for this district and school
                                       Vector pcontV = pesitposPD.get_ROWS();
                                       if (pcontV == null) pcontV = new Vector(1, 1);
                                       peContractRecord pcont = new peContractRecord();

                                       Vector contracttypesV = new Vector(1, 1);
                                       boolean contFoundBool = false;
                                       int cI = 0;
                                       for (cI = 0; cI < pcontV.size(); cI++) {
                                            pcont = (peContractRecord) pcontV.elementAt(cI);
                                            // Contract refs and personnel record numbers are ints
                                            // on the beans and are compared as text.
                                            String refS = String.valueOf(pcont.getRef());
                                            if (refS == null) refS = "";
                                            refS = refS.trim();

                                            if (refS.equals(recnumS)) {
                                               // contract is a reference to this empid.  Is it for district and school?
                                               String siteS = pcont.getSite();
                                               if (siteS == null) siteS = "";
                                               siteS = siteS.trim();
                                               // A contract for the same person at another site is
                                               // ignored here.
                                               if (siteS.equals(districtS+optschS)) {
                                                   contFoundBool = true; // the person has at least one contract at this site
                                                   String objS = pcont.getObj();
                                                   if (objS == null) objS = "";
                                                   objS = objS.trim();
                                                   if (!contracttypesV.contains(objS)) contracttypesV.addElement(objS);
                                               }
                                            }
                                       }

                                       pcont = null;

                                       if (contFoundBool) {
                                          // a 113 contract counts as counselor, a 111 contract as admin
                                          if (contracttypesV.contains("113")) {
                                              // test if pinfoRecord has been previously added to counselHM
                                              if (!counselHM.containsKey(empidS + "*" + optschS)) {
                                                  // The key empid*school makes a person count once per
                                                  // school within this page's map. On the ALL page the
                                                  // same person at two schools counts twice, once
                                                  // under each key.
                                                  counselHM.put(empidS + "*" + optschS, optschS);
                                                  counselcntI++;
                                              }
                                              else System.out.println("found existing 113 empidS: " + empidS + " for school:  " + optschS);
                                          }
                                          if (contracttypesV.contains("111")) {
                                              // test if pinfoRecord has been previously added to adminHM
                                              if (!adminHM.containsKey(empidS + "*" + optschS)) {
                                                  adminHM.put(empidS + "*" + optschS, optschS);
                                                  admincntI++;
                                              }
                                              else System.out.println("found existing 111 empidS: " + empidS + " for school:  " + optschS);
                                          }
                                       }
                                   } // no recnum, invalid personnel info record!



                              } // end pinfoPD row scanner
                              pinfoV = null;
                         }
                     }
                 }

             }
         }


         retHM.put("adminprocessed", adminHM);
         retHM.put("counselprocessed", counselHM);
         // The counts are set rather than incremented, since for ALL they already started from the
         // stored totals.
         retHM = setBucketValue(retHM, "optadmins", admincntI);
         retHM = setBucketValue(retHM, "optcounselors", counselcntI);



     } catch (Exception getoptnon) {
          getoptnon.printStackTrace();
     }

     if (retHM == null) retHM = new HashMap();
     return retHM;

   }

  /* Test ResultSet iterator of scoresRS for GED test of this student. */
  public boolean tookGedTest(ResultSet scoresRS, String schoolS, String sidnoS) throws Exception {
    // Scans scoresRS from the first row and returns true at the first row whose student id matches
    // and whose test name equals "GED" in any case. Rows are matched on student id alone, and the
    // cursor is left wherever the scan stopped.
    boolean tookgedBool = false;
    if (scoresRS != null) {
        if (scoresRS.first()) {
            Vector scoresV = new Vector(1,1);
            do {
                String tsidnoS = scoresRS.getString("tssidno");
                if (tsidnoS == null) tsidnoS = "";
                tsidnoS = tsidnoS.trim();

                if (tsidnoS.equals(sidnoS)) {
                    String testtypeS = scoresRS.getString("tstestname");
                    if (testtypeS == null) testtypeS = "";
                    testtypeS = testtypeS.trim();
                    if (testtypeS.equalsIgnoreCase("GED")) {
                        tookgedBool = true;
                        break;
                    }
                }



            } while (scoresRS.next());
        }
    }

    return tookgedBool;
  }

  ////////////////////////////////////////////////
  //RETURNS A TRUE BOOLEAN IF A STUDENT IMPROVED
  //ON HIS LAST TABE SCORE OVER THE ONE BEFORE IT.
  ////////////////////////////////////////////////
	/*
	 sV:  holds one vector per TABE record of the student
		tmpV:  a vector of 2 items, score1 and score2....inside the sV vector
    */
  public boolean improvedTabeScore(ResultSet scoresRS, String schoolS, String sidnoS) throws Exception {
    boolean impBool = false;
    // Collects every TABE row of the student, matched on student id alone, as (tsscore1, tsscore2)
    // pairs in result-set order, then compares the sums of the last two. Pairs (200, 210) followed
    // by (215, 200) give 415 > 410, so the result is true. Fewer than two TABE rows give false,
    // and a null score reads as 0 through getDouble.
    if ((scoresRS != null) && (scoresRS.first())) {
       Vector sV = new Vector(1,1);
       do {
         String tsidnoS = scoresRS.getString("tssidno");
         if (tsidnoS == null) {tsidnoS = "";}
         tsidnoS = tsidnoS.trim();
         if (tsidnoS.equals(sidnoS)) {
           String testtypeS = scoresRS.getString("tstestname");
           if (testtypeS == null) {testtypeS = "";}
           testtypeS = testtypeS.trim();
           if (testtypeS.equalsIgnoreCase("TABE")) {
             double score1Dbl = scoresRS.getDouble("tsscore1");
             double score2Dbl = scoresRS.getDouble("tsscore2");
             Vector tmpV = new Vector(1,1);
             tmpV.addElement(score1Dbl);
             tmpV.addElement(score2Dbl);
             sV.addElement((Vector)tmpV.clone());
             tmpV = null;
           }
         }
       } while (scoresRS.next());
       //we now have vectors in sV for each TABE score the stu has
       if (sV.size() > 1) {  //make sure we have at least 2 scores to compare or else, no repeat of the TABE and does not qualify as an improved score
         // Index size-2 is the earlier of the two rows and size-1 the later one, in the order
         // readTestScores sorts them.
         Vector tV = (Vector)sV.elementAt(sV.size()-2);
         Vector t2V = (Vector)sV.elementAt(sV.size()-1);
         double score11Dbl = Double.parseDouble(String.valueOf(tV.elementAt(0)));
         double score12Dbl = Double.parseDouble(String.valueOf(tV.elementAt(1)));
         double score21Dbl = Double.parseDouble(String.valueOf(t2V.elementAt(0)));
         double score22Dbl = Double.parseDouble(String.valueOf(t2V.elementAt(1)));
         if ((score21Dbl + score22Dbl) > (score11Dbl + score12Dbl)) {
           impBool = true;
         }
       }
     }
    return impBool;
}

	/*
	 Adds one student's academic counts (enrolled students, grades completed before entry,
	 GED taken / passed, certificate class enrollment, dual enrollment) to the academic hash map.

	 paramsHM data:
	   acadhm, dateshm, vocrshm, averagegradespd, srrecord, asofdate, year, district, prevyear,
	   schprocessing (the school the counts are kept for)
	 */
  public HashMap addAcademicInformation(HashMap paramsHM, PCLDataLink dlink, ResultSet testscoresRS, isSped isSpecEd) throws Exception {
    // All inputs arrive in paramsHM under the keys listed above. acadhm, vocrshm and srrecord must
    // be present, or the clone and lookups below fail.
    HashMap acadHM = (HashMap) paramsHM.get("acadhm");
    HashMap datesHM = (HashMap) paramsHM.get("dateshm");
    this.getOptionsHashMap();
    HashMap vocationalResultSetsHM = (HashMap) paramsHM.get("vocrshm");
    PamsData avgPD = (PamsData) paramsHM.get("averagegradespd");
    stStudentRecord sr = (stStudentRecord) paramsHM.get("srrecord");
    String asofdateS = (String) paramsHM.get("asofdate");
    String yearS = (String) paramsHM.get("year");
    String districtS = (String) paramsHM.get("district");
    String prevyearS = (String) paramsHM.get("prevyear");
	String schprocessingS= (String)  paramsHM.get("schprocessing");


    // The clone is shallow, so the tracking vectors and buckets inside it stay shared with the
    // caller's map.
    HashMap retHM = (HashMap) acadHM.clone();
    HashMap indCertClassHM = new HashMap();
    // indcertclasshashmap maps each school key to the ids already tested for certificate classes
    // there, so a student with several records at one school is tested once per school entry.
    if (retHM.containsKey("indcertclasshashmap")) {
      indCertClassHM = (HashMap) retHM.get("indcertclasshashmap");
    }
    Vector indCertClassV = new Vector(1, 1);
    if (indCertClassHM.containsKey(schprocessingS)) {
      indCertClassV = (Vector) indCertClassHM.get(schprocessingS);
    }
    if (indCertClassV == null) {
      indCertClassV = new Vector(1, 1);
    }

    // avgSidnosVector holds the student id plus the record's school, so the grade-before-entry
    // average counts a student once for each school they were enrolled at.
    Vector avgSidnosV = new Vector(1, 1);
    if (retHM.containsKey("avgSidnosVector")) {
      avgSidnosV = (Vector) retHM.get("avgSidnosVector");
    }
    if (avgSidnosV == null) {
      avgSidnosV = new Vector(1, 1);
    }
    try {
      String sidnoS = "";
      if (sr.getSidno() != null) {
        sidnoS = sr.getSidno();
      }
      if (sidnoS == null) {
        sidnoS = "";
      }
      sidnoS = sidnoS.trim();
      // A record without a student id adds nothing to the academic page.
      if (sidnoS.equals("")) {
        return retHM;
      }

      String sturecschS = "";
      if (sr.getSchool() != null) {
        sturecschS = sr.getSchool();
      }
      if (sturecschS == null) {
        sturecschS = "";
      }
      sturecschS = sturecschS.trim();
      String ethS = "";
      if (sr.getEthnic() != null) {
        ethS = sr.getEthnic();
      }
      if (ethS == null) {
        ethS = "";
      }
      ethS = ethS.trim();

      String edateS = "";
      if (sr.getEntryDate() != null) {
        edateS = sr.getEntryDate();
      }
      String ldateS = "";
      if (sr.getLeaveDate() != null) {
        ldateS = sr.getLeaveDate();
      }
      if (edateS == null) {
        edateS = "";
      }
      edateS = edateS.trim();
      if (ldateS == null) {
        ldateS = "";
      }
      ldateS = ldateS.trim();
      boolean isactiveBool = true;
      try {
        isactiveBool = isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy");
      }
      catch (Exception testactive) {
        testactive.printStackTrace();
        isactiveBool = true;
      }
      // Special education here means a sped student who is not gifted and talented. regspecedS
      // picks the reged or speced half of the certificate keys.
      boolean regEdBool = true;
      if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, sturecschS, districtS, sr.getGrade(), yearS, asofdateS) && !isSpecEd.isGiftedTalented(sidnoS)) {
        regEdBool = false;
      }

      String regspecedS = "reged"; //or speced if a special ed student
      if (!regEdBool) {
        regspecedS = "speced";
      }

        // acadttlstus lists the active students already counted. A student inactive on the as-of
        // date is not added and can still be counted by a later active record.
        Vector totalStusSidnosV = new Vector(1, 1);
        if (retHM.containsKey("acadttlstus")) {//becomes a unique students vector
          totalStusSidnosV = (Vector) retHM.get("acadttlstus");
        }
        if (totalStusSidnosV == null) {
          totalStusSidnosV = new Vector(1, 1);
        }
        if (!totalStusSidnosV.contains(sidnoS)) {
          retHM.put("acadttlstus", totalStusSidnosV);
          if (isactiveBool) {
            totalStusSidnosV.addElement(sidnoS);
            String ttlkeyS = "acadttlother";
            // Ethnic code "0" goes to the white key and "1" to the black key, following the key
            // names. Every other code, blank included, goes to other.
            if (ethS.equals("0")) {
              ttlkeyS = "acadttlwhite";
            }
            else if (ethS.equals("1")) {
              ttlkeyS = "acadttlblack";
            }
            PamsBucket tpbuck = new PamsBucket();
            if (retHM.containsKey(ttlkeyS)) {
              tpbuck = (PamsBucket) retHM.get(ttlkeyS);
              tpbuck.add(ttlkeyS);
              retHM.put(ttlkeyS, tpbuck);
            }
            else {
              retHM = createIncrementBuckets(retHM, ttlkeyS, 1);
            }
            tpbuck = null;
              //count of all active enrolled students
              tpbuck = new PamsBucket();
              if (retHM.containsKey("acadttlenroll")) {
                tpbuck = (PamsBucket) retHM.get("acadttlenroll");
                tpbuck.add("acadttlenroll");
                retHM.put("acadttlenroll", tpbuck);
              }
              else {
                retHM = createIncrementBuckets(retHM, "acadttlenroll", 1);
              }
              tpbuck = null;
          }
        }

			  ResultSet vocRS = null;
			  // Reuses the cached vocational result set or creates it, as addEnrollmentTotals
			  // does, so whichever of the two runs first reads it.
			  if (!vocationalResultSetsHM.containsKey("vocationalread")) {
				vocRS = getVocationalResultSet(yearS, districtS, dlink);
				vocationalResultSetsHM.put("vocationalread", vocRS);
				retHM.put("vocationalrecsresultset", vocationalResultSetsHM);
			 }
			 else {
					 vocRS = (ResultSet) vocationalResultSetsHM.get("vocationalread");
			 }

        // gdI starts at -2 as a not-found marker. callgetGdBeforeOptEntryPD reports -2 as valid
        // when the student has no grade at all, so any value below -1 is rejected afterwards.
        int gdI = (-2);
        boolean gdvalidBool = false;
        if (!avgSidnosV.contains(sidnoS + sturecschS)) {
          avgSidnosV.addElement(sidnoS + sturecschS);
          // The grade before option entry is the prior-years grade from avgPD, or the current
          // grade minus one when the student has no prior record. A current grade of "10" gives 9.
          PamsData prevPD = callgetGdBeforeOptEntryPD(avgPD, sidnoS, sr);
          if (prevPD != null) {
            try {
              gdI = Integer.parseInt(prevPD.get_ROWS().elementAt(0).toString());
              gdvalidBool = Boolean.parseBoolean(prevPD.get_ROWS().elementAt(1).toString());
            }catch (Exception getgdinfo) {getgdinfo.printStackTrace();}
          }
          if (gdI < (-1)) {gdvalidBool= false;}
        }
        else {
          System.out.println("*** FOUND A DUPLICATE FOR SKIPPING");
        }
        if (gdvalidBool) {

          String bkeyS = "avggdcompletedother";
          if (ethS.equals("0")) {
            bkeyS = "avggdcompletedwhite";
          }
          else if (ethS.equals("1")) {
            bkeyS = "avggdcompletedblack";
          }
          PamsBucket pbuck = new PamsBucket();
          if (retHM.containsKey(bkeyS)) {
            pbuck = (PamsBucket) retHM.get(bkeyS);
            // The bucket sums grades and bkeyS + "stucnt" counts students, so
            // computeAcadPageAvgGdCount can divide them. Grades 8 and 10 sum to 18 over 2
            // students, an average of 9.
            pbuck.setCount(bkeyS, pbuck.getCount(bkeyS) + gdI);
            retHM.put(bkeyS, pbuck);
            retHM.put(bkeyS + "stucnt", (Integer.parseInt(String.valueOf(retHM.get(bkeyS + "stucnt"))) + 1));
            if (schprocessingS.equals("093") && bkeyS.equals("avggdcompletedblack")) {
              System.out.println("*** FOUND ETHNIC 1 FOR AVG: schprocessingS:  " + schprocessingS + ", (sidnoS):  " + sidnoS + " ==>  gdI:  " + gdI + ", stucnt @:  " + retHM.get(bkeyS + "stucnt").toString() + ", gd increment @:  " + pbuck.getCount(bkeyS));
            }
          }
          else {
            retHM = createIncrementBuckets(retHM, bkeyS, gdI);
            retHM.put(bkeyS + "stucnt", 1);
            if (schprocessingS.equals("093") && bkeyS.equals("avggdcompletedblack")) {
              System.out.println("*** 1) FOUND ETHNIC 1 FOR AVG: schprocessingS:  " + schprocessingS + ", (sidnoS):  " + sidnoS + " ==>  gdI:  " + gdI + ", starting stucnt at 1");
            }
          }
          pbuck = null;
        }

        // A GED test counts whether or not the student is active.
        if (tookGedTest(testscoresRS, sturecschS, sidnoS)) {
          String keyS = "acadgedtakenother";
          if (ethS.equals("0")) {
            keyS = "acadgedtakenwhite";
          }
          else if (ethS.equals("1")) {
            keyS = "acadgedtakenblack";
          }
          retHM = createIncrementBuckets(retHM, keyS, 1);
        }

        if (isactiveBool) {
          boolean industryCertClassEnrolled = false;
          boolean dualEnrolledBool = false;
          boolean locdesWorkCertClassEnvironmentBool = false;
          boolean locdesWorkComplAreaCertClassEnrollBool = false;
          // The certificate-class flags are read only the first time this student is seen for this
          // school key. Later records leave all four flags false and add nothing.
          if (!indCertClassV.contains(sidnoS)) {   //PERFORMED ONLY ONCE, DO NOT INCREMENT FOR MULTIPLE SCHOOL RECORDS
            // The flags come back in the order comparea, industry, workcert, dual, and are read by
            // position 0 to 3.
            PamsData skillPD = this.getSkillClassEnrollmentByCertType(vocationalResultSetsHM, sidnoS);
            if (skillPD != null) {
              try {
                locdesWorkComplAreaCertClassEnrollBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(0).toString());
                industryCertClassEnrolled = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(1).toString());
                locdesWorkCertClassEnvironmentBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(2).toString());
                dualEnrolledBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(3).toString());
              }catch (Exception e) {}

            }
          }
          indCertClassV.addElement(sidnoS);
          if (industryCertClassEnrolled) {
		    PamsBucket pbuck = new PamsBucket();
            String bkeyS = "acadindbased"+regspecedS+"other";
            if (ethS.equals("0")) {
              bkeyS = "acadindbased"+regspecedS+"white";
            }
            else if (ethS.equals("1")) {
              bkeyS = "acadindbased"+regspecedS+"black";
            }
            if (retHM.containsKey(bkeyS)) {
              pbuck = (PamsBucket) retHM.get(bkeyS);
              pbuck.add(bkeyS);
              retHM.put(bkeyS, pbuck);
            }
            else {
              retHM = createIncrementBuckets(retHM, bkeyS, 1);
            }
            pbuck = null;
          }
          if (locdesWorkCertClassEnvironmentBool) {
		    PamsBucket pbuck = new PamsBucket();
            String bkeyS = "acadlocwkbased"+regspecedS+"other";
            if (ethS.equals("0")) {
              bkeyS = "acadlocwkbased"+regspecedS+"white";
            }
            else if (ethS.equals("1")) {
              bkeyS = "acadlocwkbased"+regspecedS+"black";
            }
            if (retHM.containsKey(bkeyS)) {
              pbuck = (PamsBucket) retHM.get(bkeyS);
              pbuck.add(bkeyS);
              retHM.put(bkeyS, pbuck);
            }
            else {
              retHM = createIncrementBuckets(retHM, bkeyS, 1);
            }
            pbuck = null;
          }
          if (locdesWorkComplAreaCertClassEnrollBool) {
		    PamsBucket pbuck = new PamsBucket();
            String bkeyS = "acadloccomparea"+regspecedS+"other";
            if (ethS.equals("0")) {
              bkeyS = "acadloccomparea"+regspecedS+"white";
            }
            else if (ethS.equals("1")) {
              bkeyS = "acadloccomparea"+regspecedS+"black";
            }
            if (retHM.containsKey(bkeyS)) {
              pbuck = (PamsBucket) retHM.get(bkeyS);
              pbuck.add(bkeyS);
              retHM.put(bkeyS, pbuck);
            }
            else {
              retHM = createIncrementBuckets(retHM, bkeyS, 1);
            }
            pbuck = null;
          }
          // Dual-enrollment keys put the ethnic group before reged or speced, as in
          // "dualenrollwhitereged", unlike the other certificate keys.
          if (dualEnrolledBool) {
            String bkeyS = "dualenrollother";
            if (ethS.equals("0")) {
              bkeyS = "dualenrollwhite";
            }
            else if (ethS.equals("1")) {
              bkeyS = "dualenrollblack";
            }
            PamsBucket pbuck = new PamsBucket();
            if (retHM.containsKey(bkeyS+regspecedS)) {
				pbuck = (PamsBucket)retHM.get(bkeyS+regspecedS);
				pbuck.add(bkeyS+regspecedS);
				retHM.put(bkeyS+regspecedS, pbuck);
            }
			else {
				retHM = createIncrementBuckets(retHM, bkeyS+regspecedS, 1);
			}
            pbuck = null;
          }
        }
      else if (sr.getLeaveCode() != null) {
        // Inactive students with leave code 81 or 82 count as GED passed, and those with 83 as a
        // completed industry certificate.
        if (sr.getLeaveCode().equals("81") || sr.getLeaveCode().equals("82"))  {
          String keyS = "acadgedpassedother";
          if (ethS.equals("0")) {
            keyS = "acadgedpassedwhite";
          }
          else if (ethS.equals("1")) {
            keyS = "acadgedpassedblack";
          }
          retHM = createIncrementBuckets(retHM, keyS, 1);
        }
        else if (sr.getLeaveCode().equals("83")) {
          String keyS = "acadcompindcertother";
          if (ethS.equals("0")) {
            keyS = "acadcompindcertwhite";
          }
          else if (ethS.equals("1")) {
            keyS = "acadcompindcertblack";
          }
          retHM = createIncrementBuckets(retHM, keyS, 1);
        }
      }
    }
    catch (Exception compavg) {
      compavg.printStackTrace();
    }
    // A clone of this school's ids is written back after the try, so the list survives an
    // exception part way through.
    indCertClassHM.put(schprocessingS, (Vector) indCertClassV.clone());
    retHM.put("indcertclasshashmap", indCertClassHM);
    retHM.put("avgSidnosVector", avgSidnosV);
    if (retHM == null) {
      retHM = new HashMap();
    }
    return retHM;
  }

	/*
	* Counts each active student once per school by decision type (IEP team or student/parent)
	* and by level.
	*/  
	public HashMap addstuPopulationInformation(HashMap stuPopHM, stStudentRecord sr, String asofdateS, String yearS, String districtS, HashMap datesHM, String schprocessingS, isSped isSpecEd) throws Exception {
		// Works on stuPopHM itself rather than a clone, so the caller's map changes even before
		// the return.
		HashMap retHM = stuPopHM;
		this.getOptionsHashMap();

		String sidnoS = "";
		if (sr.getSidno() != null) {sidnoS= sr.getSidno();}
		if (sidnoS==null) {sidnoS="";}
		sidnoS= sidnoS.trim();
		if (sidnoS.equals("")) {return retHM;}

		Vector levelsCntStuSidnosV = new Vector(1, 1);
		// The counted-ids list is stored under "levelsstusidnos" plus the school key, so a student
		// counts once per school entry.
		if (retHM.containsKey("levelsstusidnos"+schprocessingS)) {levelsCntStuSidnosV = (Vector) retHM.get("levelsstusidnos"+schprocessingS);}
		if (levelsCntStuSidnosV==null) {levelsCntStuSidnosV= new Vector(1, 1);}
		if (!levelsCntStuSidnosV.contains(sidnoS)) {
			String edateS = "";
			if (sr.getEntryDate() != null) {edateS = sr.getEntryDate();}
			String ldateS = "";
			if (sr.getLeaveDate() != null) {ldateS = sr.getLeaveDate();}
			if (edateS == null) {edateS = "";}
			edateS = edateS.trim();
			if (ldateS == null) {ldateS = "";}
			ldateS = ldateS.trim();

			boolean isactiveBool = true;
			try {isactiveBool = isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy");}
			catch (Exception testactive) {
				testactive.printStackTrace();
				isactiveBool = true;
			}

			if (isactiveBool) {
				levelsCntStuSidnosV.addElement(sidnoS);
				retHM.put("levelsstusidnos"+schprocessingS, (Vector)levelsCntStuSidnosV.clone());

				String decisionkeyS = "stupardecision";
				// Special education students who are not gifted and talented count under
				// iepteamdecision, and all others under stupardecision.
				if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, sr.getSchool(), districtS, sr.getGrade(), yearS,asofdateS) && !isSpecEd.isGiftedTalented(sidnoS)) {
					decisionkeyS = "iepteamdecision";
				}
				if (!decisionkeyS.equals("")) {
					if (retHM.containsKey(decisionkeyS)) {
						PamsBucket tpbuck = new PamsBucket();
						tpbuck = (PamsBucket)retHM.get(decisionkeyS);
						tpbuck.add(decisionkeyS);
						retHM.put(decisionkeyS, tpbuck);
						tpbuck = null;
					}
					else {
						retHM = this.createIncrementBuckets(retHM, decisionkeyS, 1);
					}
				}

				// The level key is "lvl1" to "lvl6" for option codes OL1 to OL6. Any other option
				// code is used as its own key, and a student with no option code gives "", which
				// is not counted.
				String lvlkeyS = getlevelKey(sr);
				if (!lvlkeyS.equals("")) {
					PamsBucket tpbuck = new PamsBucket();
					if (retHM.containsKey(lvlkeyS)) {
						tpbuck = (PamsBucket)retHM.get(lvlkeyS);
						tpbuck.add(lvlkeyS);
						retHM.put(lvlkeyS, tpbuck);
					}
					else {
						retHM = this.createIncrementBuckets(retHM, lvlkeyS, 1);
					}
					tpbuck = null;
				}
			}
		}

		if (retHM == null) {retHM = new HashMap();}
		return retHM;
	}

    /**
    
    @param hisRS  ResultSet  This ResultSet needs to contain a row for each certification history record of ALL teachers (and other employees)
                             referenced by the passed in personnel information maintenance records. Needs to contain at least
                             the following fields: ref, certno and validfrom for each record.

    */
    public  PamsData getNumOptionsPersonnel(String yearS,String districtS,String schoolS,HashMap certteasHM,HashMap noncertteasHM,HashMap adminHM,HashMap counselHM,HashMap otherpersHM,
     Vector stuschedidsV,PamsData pinfoPD,PamsData pesitposPD,String asofdateS, HashMap datesHM,ResultSet hisRS) {
   
    	//loop through each teacher id in stuschedidsV (each teacher id from each student schedule of the school)
    	 Vector headV=new Vector(1,1);Vector dataV=new Vector(1,1);headV.addElement("certidcount");headV.addElement("noncertidcount");headV.addElement("admincount");headV.addElement("counselcount");
         // Returns ten data rows in header order: the sizes of the certified, non-certified,
         // admin, counselor and other maps as text, then the five maps themselves. Only teacher
         // ids from the schedules are classified here, and the admin, counselor and other maps
         // pass through unchanged. With no schedule ids the data vector is empty.
         headV.addElement("otherperscount");headV.addElement("certidvector");headV.addElement("noncertidvector");headV.addElement("adminvector");headV.addElement("counselorvector");headV.addElement("otherpersvector");
     
         if (stuschedidsV==null) {stuschedidsV = new Vector(1,1);}
         if (certteasHM==null) {certteasHM = new HashMap();}
         if (noncertteasHM==null) {noncertteasHM = new HashMap();}
         
         if (stuschedidsV.size()>0) {
         int numcertteasI=0,numnoncertteasI=0,numadminI=0,numcounselI=0,numothI=0;
         for (int sI=0;sI<stuschedidsV.size();sI++) {
        	 
    	 // An id already in either teacher map was classified for an earlier student and is
    	 // skipped by the test below.
    	 String teaidS=stuschedidsV.elementAt(sI).toString();
    	 if (teaidS==null) {teaidS="";} teaidS=teaidS.trim();
    	 
    	 //do we already know if this teacher is certified or not, if yes, skip this id
    	 if (certteasHM.containsKey(teaidS)==false && noncertteasHM.containsKey(teaidS)==false) {
    		 
    	 //is this employee a teacher?		 
    	 String emptypeS="";
    	 // getEmpType treats an id it cannot match as a teacher, so unknown staff numbers still go
    	 // through the certification test.
    	 try {emptypeS=getEmpType(pinfoPD,pesitposPD,teaidS);} catch (Exception gettype) {gettype.printStackTrace();}
    	 
    	 if (emptypeS==null) {emptypeS="";} emptypeS=emptypeS.trim();
    	 
    	 
    	 if (emptypeS.equals("teacher")) {
    		 boolean teaIsCertBool=false; try {teaIsCertBool=isTeaCertified(pinfoPD,teaidS,asofdateS,yearS,districtS,schoolS,datesHM,hisRS);} catch (Exception getcert) {getcert.printStackTrace();} 
    	 
    		 if (teaIsCertBool==true) {
    			 //teacher is certified, add id to certteas map if it is not already there, increment count by 1
    			 if (certteasHM.containsKey(teaidS)==false) {numcertteasI++;certteasHM.put(teaidS,schoolS);}
    	     } else {
    	     //teacher is not certified, add id to noncertteas map and increment count by 1
    			 numnoncertteasI++;noncertteasHM.put(teaidS,schoolS);
    	     }//end of isTeaCertified
    	 }// end of emptype=teacher
    	 
    	 }//end of we don't know if this teacher is cert or noncert yet
         }//loop thru each teacher id which appears in a student schedule
         
         //set string versions of certteas, non-certteas, admins, counselors, others counts
         // set actual maps of certteas, non-certteas, admins, counselors, others
         
         dataV.addElement(String.valueOf(certteasHM.size()));dataV.addElement(String.valueOf(noncertteasHM.size()));dataV.addElement(String.valueOf(adminHM.size()));dataV.addElement(String.valueOf(counselHM.size()));
         // The counts are the map sizes, so they include teachers classified for earlier students
         // on the same page.
         dataV.addElement(String.valueOf(otherpersHM.size()));dataV.addElement(certteasHM);dataV.addElement(noncertteasHM);dataV.addElement(adminHM);dataV.addElement(counselHM);dataV.addElement(otherpersHM);
        
         }//end of stuschedidsV contains at least one teacher id
         
         if (dataV==null) {dataV = new Vector(1,1);}
         return new PamsData(headV,dataV);
    }

    /**
     * Decides whether the personnel record with this staff id holds a certificate valid at the
     * as-of date. The record needs a certificate number and a record number, and
     * hasActiveCertRecord must find a matching history row whose valid-from lies between the
     * school's start date and the as-of date. A blank as-of date means today, and an id not in
     * pinfoPD is not certified.
     */
    public  boolean isTeaCertified(PamsData pinfoPD,String teaidS,String asofdateS, String yearS,String districtS,String schoolS,HashMap datesHM, ResultSet hisRS) throws Exception {
    	boolean iscertBool=false;
    	
    	if (asofdateS==null) {asofdateS="";} asofdateS=asofdateS.trim();
    	//if no as-of-date passed in, use today's date as the as-of-date
    	if (asofdateS.equals("")) {try {Calendar cal=Calendar.getInstance(TimeZone.getDefault());SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");sdf.setTimeZone(TimeZone.getDefault());asofdateS=sdf.format(cal.getTime());} catch (Exception e) {}
    	if (asofdateS==null) {asofdateS="";} asofdateS=asofdateS.trim();
    	}
    	
    	String sdateS="";
	// The school start date is the first element of the school's entry in datesHM, in yyyy-MM-dd
	// form. Without that entry, sDate stays null.
	if (datesHM.containsKey(schoolS)==true) {
	  //get the school start date
	  try
	  {
		  Vector datesV=(Vector)datesHM.get(schoolS);
		  if (datesV==null) {datesV=new Vector(1,1);}
		  if (datesV.size()>0) {sdateS=datesV.elementAt(0).toString();}
		  datesV=null;
		  
		  
	  } catch (Exception getsdates) {getsdates.printStackTrace();}//end of try-catch block to get s-dates

	}//school has start/end dates
	
	sdateS=sdateS.trim();
	
	SimpleDateFormat mmddyy=new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat yymmdd=new SimpleDateFormat("yyyy-MM-dd");
    Date sDate=null;
    Date asOfDate=null;
    	
	// An unparsable as-of date leaves asOfDate null, and hasActiveCertRecord then accepts no row.
	try {if (asofdateS.equals("")==false) {asOfDate=mmddyy.parse(asofdateS);} }
	catch (Exception parseadate) {parseadate.printStackTrace();asOfDate=null;}
	try {if (sdateS.equals("")==false) {sDate=yymmdd.parse(sdateS);} } 
	catch (Exception parseedate) {parseedate.printStackTrace();sDate=null;}
	
	
	
	personnelinfoRecord pinfo = new personnelinfoRecord();
	if (pinfoPD!=null) {
	Vector pinfoV=pinfoPD.get_ROWS();if (pinfoV==null) {pinfoV = new Vector(1,1);}
	for (int pI=0;pI<pinfoV.size();pI++) {
	pinfo = (personnelinfoRecord)pinfoV.elementAt(pI);
	String idS=pinfo.getPesid();
	if (idS==null) {idS="";} idS=idS.trim();
	
	// Only the first personnel record with this id is examined; the break below ends the scan
	// either way.
	if (idS.equals(teaidS)) {
	String pcertnoS="";try {pcertnoS=pinfo.getPecertno();} catch (Exception getcert) {getcert.printStackTrace();}	
	if (pcertnoS==null) {pcertnoS="";} pcertnoS=pcertnoS.trim();
	
	//personnel maintenance cert no is empty, you cannot be certified
	if (pcertnoS.equals("")==false) {
	String recnumS=String.valueOf(pinfo.getRecnum()); 
	if (recnumS==null) {recnumS="";} recnumS=recnumS.trim();
	
	if (recnumS.equals("")==false) {

	try {
               //cert no is non empty, try to find a certification history record which matches this cert no
	iscertBool=hasActiveCertRecord(recnumS,asOfDate,sDate,hisRS,pcertnoS);
	
	
	} catch (Exception testcrec) {testcrec.printStackTrace();}
	}//recid is nonempty
	}//cert no is nonempty
	
	//teacher records found in personnel maintenance, don't need to continue looping through personnel info prt records
	break;
	}//personnel maintenance id and stusched vector id match
	}//loop thru pinfo records, looking for staffnum/sesid match
	
    }//end of personnel info prt exists
    
	
    
    return iscertBool;
    	
	    	
}

//end ofisTeaCertified method    
    
    
    
    
 public HashMap getSchoolStartEndDatesForDistrict(String yearS,String districtS,Connection conn) throws Exception {	
 //get the start and end date for each school in the district 	
 HashMap retHM =new HashMap();
 // Turns the calendar type 10 dates into a map from school number to a [start, end] vector of text
 // dates. Calendar keys are year + district + school, so the school is whatever follows the year
 // and district lengths. Year "1516" and district "001" turn key "1516001093" into school "093".
 if (yearS==null) {yearS="";}yearS=yearS.trim();
 if (districtS==null) {districtS="";}districtS=districtS.trim();
 
 try {
     PCLCalendarType10Record c10=new PCLCalendarType10Record(conn);
	 HashMap sdatesHM=c10.getCalendarDates(yearS,districtS,"");
     if (sdatesHM!=null && sdatesHM.size()>0) {
     Iterator optIT=sdatesHM.keySet().iterator();
     while (optIT.hasNext()) {
     // the key is year+district+school, first entry of the value is the start date, second is the end date
     String yrdistschS=optIT.next().toString();	if (yrdistschS==null) {yrdistschS="";}yrdistschS=yrdistschS.trim();
     String cschS = "";try {cschS=yrdistschS.substring(yearS.length()+districtS.length());} catch (Exception getsch) {getsch.printStackTrace();}
     cschS=cschS.trim();
     
     Vector datesV=(Vector)sdatesHM.get(yrdistschS);
     if (datesV==null) {datesV=new Vector(1,1);}
     // An entry holding only a start date throws at elementAt(1). The catch then ends the whole
     // scan and returns the schools gathered so far.
     if (datesV.size()>0) {
     String sdateS=datesV.elementAt(0).toString();
     if (sdateS==null) {sdateS="";}sdateS=sdateS.trim();
     String edateS=datesV.elementAt(1).toString();
     if (edateS==null) {edateS="";}edateS=edateS.trim();
             
           
     Vector tV=new Vector(1,1);
     tV.addElement(sdateS);  
     tV.addElement(edateS);
     // A clone is stored, so every school gets its own vector.
     retHM.put(cschS,(Vector)tV.clone());
     tV=null;
       
     }//end of datesV is nonempty
     
     }//end of looping through each school in the district
   
 }//end of calendar dates found for the district

 } catch (Exception getsdates) {getsdates.printStackTrace();}//end of try-catch block to get s-dates

return retHM;
 }

//end of method


public  boolean hasActiveCertRecord(String recnumS,Date asOfDate,Date schStartDate,ResultSet hisRS,String pcertnoS) throws Exception {
// Scans every history row from the first. Returns true at the first row whose ref equals the
// record number and whose certno equals the personnel certificate number, provided its valid-from
// is missing or lies on or after the school start and on or before the as-of date. A null as-of
// date never matches. With start 08/10/2015 and as-of 10/01/2015, valid-from 09/01/2015 matches
// and 07/01/2015 does not.
boolean iscertBool=false;	
//personnel maintenance cert no is non-empty

 if (hisRS!=null && hisRS.first()) {
 
 do {
 String refS=hisRS.getString("ref");	if (refS==null) {refS="";}refS=refS.trim();
 if (refS.equals(recnumS)) {
  String certnoS=hisRS.getString("certno"); if (certnoS==null) {certnoS="";} certnoS=certnoS.trim();
  if (certnoS.equals("")==false) {
  if (certnoS.equals(pcertnoS)) {
  Date fromDate=hisRS.getDate("validfrom");
  
  //stop at the first record whose valid-from date is missing or lies between the school start date and the as-of date
  if (asOfDate!=null) {
	
	// A missing valid-from passes with no date check, because && binds tighter than ||, which
	// leaves the null test as its own alternative.
	if (fromDate==null || (fromDate.equals(schStartDate) || fromDate.after(schStartDate)) && (fromDate.before(asOfDate)||fromDate.equals(asOfDate))) {
	 
	  iscertBool=true; break;
  }
  }//valid from is on or after the school start date and on or before the as-of date
  
  
  
  }//certhistory cert no matches the personnel cert no
  }//certhistory cert no is non empty
  }//certhistory ref matches the personnel record number
  } while (hisRS.next());
  
 
   
}//end of certhistory rs exits and contains at least one record


return iscertBool;
}

/**
 * Classifies a staff id by the contract object codes of its first matching personnel record. 112
 * gives teacher, then 113 counselor, then 111 admin, and anything else other, so someone with both
 * 112 and 111 contracts is a teacher. An id with no personnel record, or a record with no
 * contracts, is returned as "teacher".
 */
public String getEmpType(PamsData pinfoPD,PamsData pesitposPD, String teaidS) throws Exception{
String emptypeS="";
	     if (pinfoPD!=null) {
         Vector pinfoV=pinfoPD.get_ROWS();
         if (pinfoV==null) {pinfoV = new Vector(1,1);}
         
         		personnelinfoRecord pinfo = new personnelinfoRecord();
         
         			for (int pI=0;pI<pinfoV.size();pI++) {
                     pinfo = (personnelinfoRecord)pinfoV.elementAt(pI);
                     String idS=pinfo.getPesid();if (idS==null) {idS="";} idS=idS.trim();
                     //personnel info id is the same as student schedule teacher id
                   
                      if (idS.equals(teaidS)) {
                      // The personnel record number is what contract refs point to.
                      String refnumS=String.valueOf(pinfo.getRecnum());if (refnumS==null) {refnumS="";} refnumS=refnumS.trim();
                     
                      
                    //look for the employment type that matches the incoming teacher map id
                   if (pesitposPD!=null) {
                   Vector pcontV = pesitposPD.get_ROWS();
                     if (pcontV==null) {pcontV = new Vector(1,1);}
                   
                     peContractRecord pcont=new peContractRecord();
                     
                     Vector contracttypesV=new Vector(1,1);
                   //loop through personnel contract data, collecting the contract objects of this employee
                      boolean contFoundBool=false;
                      for (int cI=0;cI<pcontV.size();cI++) {
                      pcont=(peContractRecord)pcontV.elementAt(cI);
                      
                      String refS=String.valueOf(pcont.getRef()); if (refS==null) {refS="";} refS=refS.trim();
                      // Contracts are matched on record number only, with no site check, so
                      // contracts at every site of the district count.
                      if (refS.equals(refnumS)) {
                    	 contFoundBool=true;
                    	 String objS=pcont.getObj();if (objS==null) {objS="";}objS=objS.trim();
                      if (contracttypesV.contains(objS)==false) {contracttypesV.addElement(objS);}
                       }//ids match
                      } //continue to loop thru contract records looking for this employee's record number
                      
                    pcont=null;
                    
                      //found this employee's contract types
                      if (contFoundBool==true) {
                      //112=teacher,113=counselor,111=adminst,anything else=other pers
                      
                      if (contracttypesV.contains("112")) {
                            // The if/else chain sets the priority order when a person holds
                            // several contract types.
                            emptypeS="teacher";
                      } else if (contracttypesV.contains("113")) {
                         emptypeS="counselor";
                      } else if (contracttypesV.contains("111")) {
                    	 emptypeS="admin";
                      } else{
                    	 emptypeS="other";
                      }
                      }//cont found for the teacher id
                      
                   }//contract data is present
                   
                   // Stops at the first personnel record with this id, whether or not any
                   // contracts were found.
                   break;
                   
                     }//personnel maintenance id and stusched vector id match
                    }//loop thru pinfo records, looking for staffnum/sesid match
                 
	     }//end of personnel info prt exists



if (emptypeS.equals("")) {
//did not find, could not figure out employment type, assume teacher
emptypeS="teacher";
}
if (emptypeS==null) {emptypeS="";}
emptypeS=emptypeS.trim();
 
            
return emptypeS;
}

/**
 * Reads the student's schedule rows for one year, district and school through
 * scSchedprdRecordUtility and returns the distinct non-blank scstaffnum values in the order first
 * seen. The list parameters are passed quoted, as "'1516'". Any failure is logged and returns the
 * ids gathered so far.
 */
public Vector buildStuSchedsTeaIdVector(String currschyrS,String districtS,String schoolS,String sidnoS,Connection conn) throws Exception{
	Vector returnV= new Vector(1,1);ResultSet stuschedRS=null;
	
	
	try {	
	
     if (sidnoS.equals("0579228") || sidnoS.equals("0672805") ||sidnoS.equals("0569704")) {
     	System.out.println("stopping");
     	}

			
     HashMap shm=new HashMap();
     shm.put("elements","scstaffnum");
     shm.put("dbase","schedprd");
     shm.put("yearlist","'" + currschyrS + "'");
     shm.put("districtlist","'" + districtS + "'");
     shm.put("schoollist","'" + schoolS + "'");
     shm.put("semesterlist","");
     shm.put("classperiodlist","");
     shm.put("coursenamelist","");
     shm.put("gradelist","");
     shm.put("sectionlist","");
     shm.put("sidnolist","'" + sidnoS + "'");
     shm.put("orderby","");
     shm.put("showquery","false");
     shm.put("pulldistinct","true");// distinct
     
     scSchedprdRecordUtility sru=new scSchedprdRecordUtility();
     // The pulldistinct setting asks the utility for distinct rows, and duplicates are still
     // screened by contains below.
     stuschedRS=sru.readStudentSchedules(shm,conn);
    
        if (stuschedRS!=null && stuschedRS.first()) {
            //collect the distinct teacher ids in the student schedules
        
                 do {
                	 
                 //get the teacher id of this schedule row
                 String idS= stuschedRS.getString("scstaffnum");if (idS==null) {idS="";}idS=idS.trim();
                 if (idS.equals("")==false) {
                 if (returnV.contains(idS)==false) {returnV.addElement(idS);}
                 }
                 
                 } while (stuschedRS.next());
           
                 
        }
	
	} catch (Exception getstusched) {getstusched.printStackTrace();}
	if (returnV==null) {returnV=new Vector(1,1);}
	return returnV;
	
}

//end of method


public PamsData getTabeScores(ResultSet scoresRS,String schoolS,String sidnoS) throws Exception{
// Returns one data row for each test_scores row of this student at this school. Each row is
// [tsscore1, tsscore2, "0"], with blank scores turned into "0". addEnrollmentTotals uses only the
// last row.
Vector headV = new Vector(1,1);
Vector dataV = new Vector(1,1);
headV.addElement("tabescores");

// get sch, sid, test name, then read1, math2, lang3
    if (scoresRS!=null && scoresRS.first()) {

        do {
        String ssidnoS=scoresRS.getString("tssidno");if (ssidnoS==null) {ssidnoS="";}ssidnoS=ssidnoS.trim();
        // Rows are matched on both student id and school.
        if (ssidnoS.equals(sidnoS)) {
        		  
        String sschoolS=scoresRS.getString("tsschool");if (sschoolS==null) {sschoolS="";}sschoolS=sschoolS.trim();
        if (sschoolS.equals(schoolS) ) {

        				 String scoretypeS=scoresRS.getString("tstestname");if (scoretypeS==null) {scoretypeS="";}scoretypeS=scoretypeS.trim();
                         String sreadS=scoresRS.getString("tsscore1");
                         String smathS=scoresRS.getString("tsscore2");
                         String slangS="";
                         
                         if (sreadS==null) {sreadS="";}sreadS=sreadS.trim();if (sreadS.equals("")) {sreadS="0";}
                         if (smathS==null) {smathS="";}smathS=smathS.trim();if (smathS.equals("")) {smathS="0";}
                         if (slangS==null) {slangS="";}slangS=slangS.trim();if (slangS.equals("")) {slangS="0";}
                        
                         Vector tV =new Vector(1,1);
                         tV.addElement(sreadS);  
                         tV.addElement(smathS);
                         tV.addElement(slangS);
                         dataV.addElement((Vector)tV.clone());
                         tV=null;
                         }
        }

        } while (scoresRS.next());

    }

return new PamsData(headV,dataV);
}

//end of method





public HashMap createIncrementBuckets(HashMap inHM,String keyS,int bucketAmtI) throws Exception {
 // Adds bucketAmtI to the bucket under keyS, creating the bucket with that amount when the key is
 // absent. The map is changed in place and also returned. Each bucket keeps its count under a
 // title equal to the key, so adding 3 and then 2 to "stusenroll" leaves getCount("stusenroll") at
 // 5.
 HashMap retHM= inHM;
 // CREATE_INCREMENT BUCKETS
						if (retHM.containsKey(keyS)==false) {
						PamsBucket pbuck=new PamsBucket();
						
                        pbuck.addTitle(keyS,bucketAmtI);
                        
                        retHM.put(keyS, pbuck);
                        
                        }else{
                        PamsBucket pbuck=(PamsBucket)retHM.get(keyS);
                        
                        int cntI=pbuck.getCount(keyS);
                        cntI+=bucketAmtI;
                        pbuck.addTitle(keyS,cntI);
                        
                        retHM.put(keyS, pbuck);
                                   
                        }
                    
 return retHM;
}

/**
 * Builds the eleven-field title row from the sponsor record: name, two address lines, city, state,
 * zip, zip+4, principal, contact and two phone parts. All fields stay blank when the record cannot
 * be read. The data vector is flat, one element per field, not a vector of rows, and getTitleData
 * reads it by position.
 */
public PamsData getSchoolInfoTitlePage(HashMap params,Connection conn) throws Exception{
String yearS=params.get("year").toString();
String districtS=params.get("district").toString();
String schoolnumS=params.get("school").toString();
String orderbyS=params.get("orderby").toString();
params.get("activedate").toString();

if (yearS==null) {yearS="";}yearS=yearS.trim();
if (districtS==null) {districtS="";}districtS=districtS.trim();
if (schoolnumS==null) {schoolnumS="";}schoolnumS=schoolnumS.trim();
if (orderbyS==null) {orderbyS="";}orderbyS=orderbyS.trim();



Vector headV=new Vector(1,1);
Vector dataV=new Vector(1,1);
headV.addElement("schname");
headV.addElement("schaddr1");
headV.addElement("schaddr2");
headV.addElement("schcity");
headV.addElement("schstate");
headV.addElement("schzip");
headV.addElement("schzip4");
headV.addElement("schprincname");
headV.addElement("schcontactname");
headV.addElement("schcontactphoneareacode");
headV.addElement("schcontactphonelocalnum");

dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");
dataV.addElement("");

miscReadSponsorRecord sponsrec = new miscReadSponsorRecord();
//read school information maintenance data


	try {
	    
		ResultSet sRS=null;

				//for all schools read the sponsor record of school 700
				String readschS=schoolnumS;if (schoolnumS.equals("ALL")) {readschS="700";}
					try {	
   			    // Only these sponsor columns are requested, and each one is read back by name
   			    // below.
   			    sRS = sponsrec.fetchSponsorRecord(yearS, districtS, readschS, conn," spname,sppaddress1,sppaddress2,sppcity,sppzip,sppzip4,spprinclname,spprincfname,spstate,spphone1,spphone2 ","");
                                           
					      	
					} catch (Exception getschi) {getschi.printStackTrace();}

			if (sRS!=null && sRS.first()) {

			// The blank defaults are replaced only when a sponsor row exists.
			dataV=new Vector(1,1);

                             String snameS = sRS.getString("spname");
                             String addr1S = sRS.getString("sppaddress1");
                             String addr2S = sRS.getString("sppaddress2");
                             String cityS = sRS.getString("sppcity");
                             String stateS = sRS.getString("spstate");
                             String zipS = sRS.getString("sppzip");
                             String zip4S = sRS.getString("sppzip4");
                             String princlnameS = sRS.getString("spprinclname");
                             String princfnameS = sRS.getString("spprincfname");
                             String phone1S = sRS.getString("spphone1");
                             String phone2S = sRS.getString("spphone2");
                             String contactpersonS="";

			     if (snameS==null){snameS="";}snameS=snameS.trim();
                             if (addr1S==null){addr1S="";}addr1S=addr1S.trim();
                             if (addr2S==null){addr2S="";}addr2S=addr2S.trim();
                             if (cityS==null){cityS="";}cityS=cityS.trim();
                             if (stateS==null){stateS="";}stateS=stateS.trim();
                             if (zipS==null){zipS="";}zipS=zipS.trim();
                             if (zip4S==null){zip4S="";}zip4S=zip4S.trim();
                             if (princlnameS==null){princlnameS="";}princlnameS=princlnameS.trim();
                             if (princfnameS==null){princfnameS="";}princfnameS=princfnameS.trim();
                             if (phone1S==null){phone1S="";}phone1S=phone1S.trim();
                             if (phone2S==null){phone2S="";}phone2S=phone2S.trim();
                             // A seven-digit local number without a dash gains one after its third
                             // digit, so "1234567" becomes "123-4567".
                             if (phone2S.equals("")==false && phone2S.length()==7) {
                                 if (phone2S.contains("-")==false) {
                                     phone2S=phone2S.substring(0,3) + "-" + phone2S.substring(3);
                                 }
                             }
                             if (contactpersonS==null){contactpersonS="";}contactpersonS=contactpersonS.trim();

			    

                             // The principal name is the last name followed by the first name.
                             String princnameS=princlnameS ;
                             if (princfnameS.equals("")==false) {princnameS+=(" " + princfnameS);}
                             
                             // For ALL, the name gets " - (ALL SCHOOLS)" appended and the
                             // principal is blanked. The contact name is always blank.
                             if (schoolnumS.equals("ALL")) {snameS = snameS + " - (ALL SCHOOLS)"; princnameS = "";}

                            dataV.addElement(snameS); 
                            dataV.addElement(addr1S);
 			    dataV.addElement(addr2S);
                            dataV.addElement(cityS); 
                            dataV.addElement(stateS);

                            
                            dataV.addElement(zipS); 
                            dataV.addElement(zip4S);

                            dataV.addElement(princnameS); 
                            dataV.addElement(contactpersonS);
                            dataV.addElement(phone1S); 
                            dataV.addElement(phone2S);

			
			}

			sRS=null;
			
		
		} catch (Exception getdates) {getdates.printStackTrace();}


return new PamsData(headV,dataV);
}

    /**
     * Finds the student's row, by SSN, for the base administration year, then rescans from the
     * first row for the same SSN in the previous year. Returns true when the base composite score
     * is higher. Base 2015 at 210 against 200 in 2014 gives true, and with no 2014 row the result
     * is false. Blank scores count as 0, and the method returns as soon as the base-year row has
     * been handled.
     */
    public boolean iowaScoreImproved(String schoolS, String baseiowayrS, String stussnS, ResultSet iowaRS) throws Exception
    {
        boolean improvedBool = false;

        if (iowaRS != null && iowaRS.first()) {
            String prevyrS = "";
            try {
                prevyrS = String.valueOf(Integer.parseInt(baseiowayrS) - 1);
            } catch (Exception getprevyr) {
                getprevyr.printStackTrace();
            }
            prevyrS = prevyrS.trim();

            do {
                String ssnS = iowaRS.getString("isssn");
                if (ssnS == null) {
                    ssnS = "";
                }
                ssnS = ssnS.trim();

                if (ssnS.equals(stussnS)) {
                    String schnumS = iowaRS.getString("isschool");
                    if (schnumS == null) {
                        schnumS = "";
                    }
                    schnumS = schnumS.trim();
                    String adyearS = iowaRS.getString("isadminyear");
                    if (adyearS == null) {
                        adyearS = "";
                    }
                    adyearS = adyearS.trim();
                    // Only the base-year row starts the comparison; rows of other years for the
                    // student are passed over.
                    if (adyearS.equals(baseiowayrS)) {
                        String compscoreS = iowaRS.getString("iscompositescalescore");
                        if (compscoreS == null) {
                            compscoreS = "";
                        }
                        compscoreS = compscoreS.trim();
                        if (compscoreS.equals("")) {
                            compscoreS = "0";
                        }

                        /* now walk the records again to see if there is a previous year record */
                        iowaRS.first();
                        // This rescan moves the shared cursor away from the outer scan, which is
                        // why both exits below return instead of resuming the outer loop.
                        do {
                            String pssnS = iowaRS.getString("isssn");
                            if (pssnS == null) {
                                pssnS = "";
                            }
                            pssnS = pssnS.trim();

                            if (pssnS.equals(stussnS)) {
                                String padyearS = iowaRS.getString("isadminyear");
                                if (padyearS == null) {
                                    padyearS = "";
                                }
                                padyearS = padyearS.trim();
                                if (padyearS.equals(prevyrS)) {
                                    String pcompscoreS = iowaRS.getString("iscompositescalescore");
                                    if (pcompscoreS == null) {
                                        pcompscoreS = "";
                                    }
                                    pcompscoreS = pcompscoreS.trim();
                                    if (pcompscoreS.equals("")) {
                                        pcompscoreS = "0";
                                    }

                                    int cscoreI = Integer.parseInt(compscoreS);
                                    int pcscoreI = Integer.parseInt(pcompscoreS);

                                    if (cscoreI > pcscoreI) {
                                        improvedBool = true;
                                    }
                                    return improvedBool;
                                }
                            }
                        } while (iowaRS.next());
                        return improvedBool;

                    }
                }
            } while (iowaRS.next());

        }

        return improvedBool;
    }

    /**
     * Loads every personalinfo row of the district into personnelinfoRecord beans holding the
     * record number, staff id, leave date and names. The beans are the data rows of the returned
     * PamsData, and every school of a build shares them.
     */
    public PamsData getPersonalinfoRecords(String districtS, PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector

        headV.addElement("pinforecord");

        if (districtS == null) {
            districtS = "";
        }
        districtS = districtS.trim();

        String selS = "select recnum,pesid,peleavedate,pecertno,pelastname,pefirstname from personalinfo where pedistrict=?";
        PreparedStatement pPS = dlink.prepareStatement(selS, true);
        pPS.setString(1, districtS);

        ResultSet pRS = pPS.executeQuery();
        if (pRS != null && pRS.first()) {
            StringUtil su = new StringUtil();
            personnelinfoRecord pinfo = new personnelinfoRecord();
            do {
                String recnumS = pRS.getString("recnum");
                String idS = pRS.getString("pesid");
                String certnoS = pRS.getString("pecertno");
                String lnameS = pRS.getString("pelastname");
                String fnameS = pRS.getString("pefirstname");
                java.util.Date ldateDate = pRS.getDate("peleavedate");

                recnumS = StringUtil.scrub(recnumS);
                if (recnumS.equals("")) {
                    recnumS = "0";
                }
                idS = StringUtil.scrub(idS);
                certnoS = StringUtil.scrub(certnoS);
                lnameS = StringUtil.scrub(lnameS);
                fnameS = StringUtil.scrub(fnameS);

                /* build the bean */
                pinfo = new personnelinfoRecord();
                // A blank record number is stored as 0. A non-numeric one throws
                // NumberFormatException and ends the load.
                pinfo.setRecnum(Integer.parseInt(recnumS));
                pinfo.setPesid(idS);
                pinfo.setPeleavedate(ldateDate);
                pinfo.setPelastname(lnameS);
                pinfo.setPefirstname(fnameS);
                dataV.addElement(pinfo);
            } while (pRS.next());
        }

        pPS = null;
        pRS = null;

        if (dataV == null) {
            dataV = new Vector(1, 1);
        }

        PamsData testData = new PamsData(headV, dataV);
        return testData;
    }

    /**
     * Loads pesitpos contracts whose site begins with the district and whose end date is blank or
     * no more than 30 days before the as-of date. With as-of 06/15, a contract ending 05/20 is
     * kept because 05/20 plus 30 days is 06/19, while one ending 05/10 is not. The rows come
     * ordered by ref, site and begin date as peContractRecord beans, and a blank ref becomes 0.
     */
    public PamsData getActiveContractRecords(String districtS, String asofdateS, PCLDataLink dlink) throws Exception {
        Vector headV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector

        headV.addElement("pcontractrecord");

        if (districtS == null) {
            districtS = "";
        }
        districtS = districtS.trim();
        if (asofdateS == null) {
            asofdateS = "";
        }
        asofdateS = asofdateS.trim();

        // The query compares the first three characters of site with the district code.
        String selS = "select ref,site,obj,schoolyr,func from pesitpos where substr(site,1,3)=? and (enddate is null or enddate + 30 >= to_date(?,'MM/dd/yyyy')) order by ref,site,begindate";
        PreparedStatement pPS = dlink.prepareStatement(selS, true);
        pPS.setString(1, districtS);
        pPS.setString(2, asofdateS);

        ResultSet pRS = pPS.executeQuery();
        if (pRS != null && pRS.first()) {
            StringUtil su = new StringUtil();
            peContractRecord pcontract = new peContractRecord();
            do {
                String refS = pRS.getString("ref");
                String siteS = pRS.getString("site");
                String objcodeS = pRS.getString("obj");
                String yrS = pRS.getString("schoolyr");
                String functS = pRS.getString("func");

                refS = StringUtil.scrub(refS);
                if (refS.equals("")) {
                    refS = "0";
                }
                siteS = StringUtil.scrub(siteS);
                objcodeS = StringUtil.scrub(objcodeS);
                yrS = StringUtil.scrub(yrS);
                functS = StringUtil.scrub(functS);

                /* build the bean */
                pcontract = new peContractRecord();
                pcontract.setRef(Integer.parseInt(refS));
                pcontract.setSite(siteS);
                pcontract.setObj(objcodeS);
                pcontract.setSchoolyr(yrS);
                pcontract.setFunc(functS);
                dataV.addElement(pcontract);
            } while (pRS.next());
        }

        pPS = null;
        pRS = null;

        if (dataV == null) {
            dataV = new Vector(1, 1);
        }

        PamsData testData = new PamsData(headV, dataV);
        return testData;
    }

    /**
     * Subtracts one from each two-digit half of a four-character school year and pads each half
     * back to two digits. "1516" gives "1415" and "0910" gives "0809". Blank input, any other
     * length, or non-digits give "".
     */
    public String getPrevYear(String yearS) {
        String prevyearS = "";
        try {
            if (yearS == null) {
                yearS = "";
            }
            yearS = yearS.trim();
            if (yearS.equals("")) {
                return "";
            }

            if (yearS.length() == 4) {
                String fpS = yearS.substring(0, 2);
                String spS = yearS.substring(2);
                fpS = fpS.trim();
                spS = spS.trim();

                int fpI = Integer.parseInt(fpS);
                int spI = Integer.parseInt(spS);
                fpI = fpI - 1;
                spI = spI - 1;

                fpS = String.valueOf(fpI);
                spS = String.valueOf(spI);
                if (fpS.length() < 2) {
                    fpS = "0" + fpS;
                }
                if (spS.length() < 2) {
                    spS = "0" + spS;
                }
                prevyearS = fpS + spS;
            }
        } catch (Exception compprevyr) {
            compprevyr.printStackTrace();
        }
        if (prevyearS == null) {
            prevyearS = "";
        }
        prevyearS = prevyearS.trim();
        return prevyearS;
    }

    /**
     * Returns the trimmed sponsor name for the school and year, or "" when the record has none.
     */
    public String getSponsorSchoolName(String schoolYearS, String schoolDistrictS, String schnumS, Connection conn) {
        String dnameS = "";
        SponsorUtil su = new SponsorUtil();
        SponsorRecord sponsrec = new SponsorRecord();
        sponsrec = su.getAllSponsorData(conn, schoolDistrictS, schnumS, schoolYearS);
        dnameS = sponsrec.getSpname();
        su = null;
        sponsrec = null;
        if (dnameS == null) {
            dnameS = "";
        }
        dnameS = dnameS.trim();
        return dnameS;
    }

    /**
     * The nine column names of the title print row. getTitleData fills its data row in this same
     * order.
     */
    public PamsData getTitlePrintHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("titleheads");

        retV.addElement("schoolnumber");
        retV.addElement("schoolname");
        retV.addElement("addr1");
        retV.addElement("addr2");
        retV.addElement("citystatezip");
        retV.addElement("principal");
        retV.addElement("contactperson");
        retV.addElement("contactphone");
        retV.addElement("reportdate");

        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

    /**
     * Ninety-six level column names in four blocks of 24: grade 8 female, grade 8 male, grade 9
     * female, grade 9 male. Each block has six groups of four age columns (16, 17, 18, over 18),
     * and getLevelData computes its indexes into exactly this order.
     */
    public PamsData getLevelHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("levelheads");

        retV.addElement("lvl8Fa16ai");
        retV.addElement("lvl8Fa17ai");
        retV.addElement("lvl8Fa18ai");
        retV.addElement("lvl8Fa18plusai");
        retV.addElement("lvl8Fa16as");
        retV.addElement("lvl8Fa17as");
        retV.addElement("lvl8Fa18as");
        retV.addElement("lvl8Fa18plusas");
        retV.addElement("lvl8Fa16bl");
        retV.addElement("lvl8Fa17bl");
        retV.addElement("lvl8Fa18bl");
        retV.addElement("lvl8Fa18plusbl");
        retV.addElement("lvl8Fa16hi");
        retV.addElement("lvl8Fa17hi");
        retV.addElement("lvl8Fa18hi");
        retV.addElement("lvl8Fa18plushi");
        retV.addElement("lvl8Fa16ot");
        retV.addElement("lvl8Fa17ot");
        retV.addElement("lvl8Fa18ot");
        retV.addElement("lvl8Fa18plusot");
        retV.addElement("lvl8Fa16wh");
        retV.addElement("lvl8Fa17wh");
        retV.addElement("lvl8Fa18wh");
        retV.addElement("lvl8Fa18pluswh");
        retV.addElement("lvl8Ma16ai");
        retV.addElement("lvl8Ma17ai");
        retV.addElement("lvl8Ma18ai");
        retV.addElement("lvl8Ma18plusai");
        retV.addElement("lvl8Ma16as");
        retV.addElement("lvl8Ma17as");
        retV.addElement("lvl8Ma18as");
        retV.addElement("lvl8Ma18plusas");
        retV.addElement("lvl8Ma16bl");
        retV.addElement("lvl8Ma17bl");
        retV.addElement("lvl8Ma18bl");
        retV.addElement("lvl8Ma18plusbl");
        retV.addElement("lvl8Ma16hi");
        retV.addElement("lvl8Ma17hi");
        retV.addElement("lvl8Ma18hi");
        retV.addElement("lvl8Ma18plushi");
        retV.addElement("lvl8Ma16ot");
        retV.addElement("lvl8Ma17ot");
        retV.addElement("lvl8Ma18ot");
        retV.addElement("lvl8Ma18plusot");
        retV.addElement("lvl8Ma16wh");
        retV.addElement("lvl8Ma17wh");
        retV.addElement("lvl8Ma18wh");
        retV.addElement("lvl8Ma18pluswh");
        retV.addElement("lvl9Fa16ai");
        retV.addElement("lvl9Fa17ai");
        retV.addElement("lvl9Fa18ai");
        retV.addElement("lvl9Fa18plusai");
        retV.addElement("lvl9Fa16as");
        retV.addElement("lvl9Fa17as");
        retV.addElement("lvl9Fa18as");
        retV.addElement("lvl9Fa18plusas");
        retV.addElement("lvl9Fa16bl");
        retV.addElement("lvl9Fa17bl");
        retV.addElement("lvl9Fa18bl");
        retV.addElement("lvl9Fa18plusbl");
        retV.addElement("lvl9Fa16hi");
        retV.addElement("lvl9Fa17hi");
        retV.addElement("lvl9Fa18hi");
        retV.addElement("lvl9Fa18plushi");
        retV.addElement("lvl9Fa16ot");
        retV.addElement("lvl9Fa17ot");
        retV.addElement("lvl9Fa18ot");
        retV.addElement("lvl9Fa18plusot");
        retV.addElement("lvl9Fa16wh");
        retV.addElement("lvl9Fa17wh");
        retV.addElement("lvl9Fa18wh");
        retV.addElement("lvl9Fa18pluswh");
        retV.addElement("lvl9Ma16ai");
        retV.addElement("lvl9Ma17ai");
        retV.addElement("lvl9Ma18ai");
        retV.addElement("lvl9Ma18plusai");
        retV.addElement("lvl9Ma16as");
        retV.addElement("lvl9Ma17as");
        retV.addElement("lvl9Ma18as");
        retV.addElement("lvl9Ma18plusas");
        retV.addElement("lvl9Ma16bl");
        retV.addElement("lvl9Ma17bl");
        retV.addElement("lvl9Ma18bl");
        retV.addElement("lvl9Ma18plusbl");
        retV.addElement("lvl9Ma16hi");
        retV.addElement("lvl9Ma17hi");
        retV.addElement("lvl9Ma18hi");
        retV.addElement("lvl9Ma18plushi");
        retV.addElement("lvl9Ma16ot");
        retV.addElement("lvl9Ma17ot");
        retV.addElement("lvl9Ma18ot");
        retV.addElement("lvl9Ma18plusot");
        retV.addElement("lvl9Ma16wh");
        retV.addElement("lvl9Ma17wh");
        retV.addElement("lvl9Ma18wh");
        retV.addElement("lvl9Ma18pluswh");

        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

    /**
     * Thirty-six column names for the program enrollment page, one for each enrollment bucket.
     */
    public PamsData getProgEnrollHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("progheads");

        retV.addElement("stusenrolled");
        retV.addElement("droppedoptions");
        retV.addElement("gedonlyexit");
        retV.addElement("waitinglist");
        retV.addElement("specialpop");
        retV.addElement("tabescore");
        retV.addElement("tookgedtest");
        retV.addElement("jagcertificate");
        retV.addElement("earnwkreadycert");
        retV.addElement("iowascore");
        retV.addElement("gedpassed");
        retV.addElement("stustakingwkkeys");
        retV.addElement("ibc");
        retV.addElement("deac");
        retV.addElement("l2");
        retV.addElement("apibc");
        retV.addElement("l1");
        retV.addElement("paidacadinstr");
        retV.addElement("paidskillstrain");
        retV.addElement("paidcounseling");
        retV.addElement("paidwkkeys");
        retV.addElement("uppaidacadinstr");
        retV.addElement("unpaidskillstrain");
        retV.addElement("unpaidcounseling");
        retV.addElement("unpaidwkkeys");
        retV.addElement("req741gcacskills");
        retV.addElement("wkplaceread");
        retV.addElement("certteachers");
        retV.addElement("administrators");
        retV.addElement("othpersonnel");
        retV.addElement("noncertteachers");
        retV.addElement("counselors");
        retV.addElement("programttloverall");
        retV.addElement("programttlreading");
        retV.addElement("programttlmath");
        retV.addElement("programttllang");

        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

    /**
     * Fifty-two academic column names: three average-grade columns followed by the counted
     * columns.
     */
    public PamsData getAcademicLevelHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("acadheads");

        retV.addElement("avggdcompletedwhite");
        retV.addElement("avggdcompletedblack");
        retV.addElement("avggdcompletedother");
        retV.addElement("numassess1to4white");
        retV.addElement("numassess1to4black");
        retV.addElement("numassess1to4other");
        retV.addElement("numassess5to8white");
        retV.addElement("numassess5to8black");
        retV.addElement("numassess5to8other");
        retV.addElement("numassess9to12white");
        retV.addElement("numassess9to12black");
        retV.addElement("numassess9to12other");
        retV.addElement("regedindustrywhite");
        retV.addElement("regedindustryblack");
        retV.addElement("regedindustryother");
        retV.addElement("specedindustrywhite");
        retV.addElement("specedindustryblack");
        retV.addElement("specedindustryother");
        retV.addElement("regeddualenrollwhite");
        retV.addElement("regeddualenrollblack");
        retV.addElement("regeddualenrollother");
        retV.addElement("speceddualenrollwhite");
        retV.addElement("speceddualenrollblack");
        retV.addElement("speceddualenrollother");
        retV.addElement("regedlocdeswkbasedwhite");
        retV.addElement("regedlocdeswkbasedblack");
        retV.addElement("regedlocdeswkbasedother");
        retV.addElement("specedlocdeswkbasedwhite");
        retV.addElement("specedlocdeswkbasedblack");
        retV.addElement("specedlocdeswkbasedother");
        retV.addElement("regedlocdescompareawhite");
        retV.addElement("regedlocdescompareablack");
        retV.addElement("regedlocdescompareaother");
        retV.addElement("specedlocdescompareawhite");
        retV.addElement("specedlocdescompareablack");
        retV.addElement("specedlocdescompareaother");
        retV.addElement("ttlacadwhite");
        retV.addElement("ttlacadblack");
        retV.addElement("ttlacadother");
        retV.addElement("ttlacadenroll");
        retV.addElement("gedtakenwhite");
        retV.addElement("gedtakenblack");
        retV.addElement("gedtakenother");
        retV.addElement("gedpassedwhite");
        retV.addElement("gedpassedblack");
        retV.addElement("gedpassedother");
        retV.addElement("complindbasedcertwhite");
        retV.addElement("complindbasedcertblack");
        retV.addElement("complindbasedcertother");
        retV.addElement("specificprogibcwhite");
        retV.addElement("specificprogibcblack");
        retV.addElement("specificprogibcother");

        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

    /**
     * Sixteen population columns: the two decision counts, six level counts and eight checkbox
     * values, in the order getPopulationData emits them.
     */
    public PamsData getPopulationHeaders() throws Exception {
        Vector headsV = new Vector(1, 1);  	// pass prototype name
        Vector dataV = new Vector(1, 1);   	// data vector
        Vector retV = new Vector(1, 1);

        headsV.addElement("popheads");

        retV.addElement("stuparentdescision");
        retV.addElement("iepteamdescision");
        retV.addElement("levelyr1");
        retV.addElement("levelyr2");
        retV.addElement("levelyr3");
        retV.addElement("levelyr4");
        retV.addElement("levelyr5");
        retV.addElement("levelyr6");
        retV.addElement("chosenskill");
        retV.addElement("stuparcapacity");
        retV.addElement("stuparmeetsmin");
        retV.addElement("deemedapp");
        retV.addElement("meets741");
        retV.addElement("availskill");
        retV.addElement("iepcapacity");
        retV.addElement("iepmeetsmin");

        dataV.addElement((Vector) retV.clone());
        retV = null;

        PamsData testData = new PamsData(headsV, dataV);
        return testData;
    }

  /**
   * Formats one school's title page as a nine-element print row: school number, name, two address
   * lines, "city, ST zip-zip4", principal, contact, phone and the as-of date. Area code "123" and
   * local number "1234567" print as "(123) 123-4567". A school loaded from a saved record gets "
   * [LOADED]" after its name.
   */
  public PamsData getTitleData(HashMap optioninfoHM,String schS,Vector headersV,String asofdateS)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("titledata");
    try
    {
      // A school missing from optioninfoHM makes the lookups throw. The catch leaves retV empty,
      // and a row of blanks, one per header, is returned.
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        PamsData tPD = (PamsData) schinfoHM.get("titlepage");
        if (tPD != null)
        {
          // The title PamsData holds its eleven fields as one flat vector, so each field is read
          // by position.
          Vector schV = tPD.get_ROWS();
          if(schV==null){schV = new Vector(1,1);}
          if (schV.size()>0)
          {
            String schnameS = schV.elementAt(0).toString();
            String addr1S = schV.elementAt(1).toString();
            String addr2S = schV.elementAt(2).toString();
            String cityS = schV.elementAt(3).toString();
            String stateS = schV.elementAt(4).toString();
            String zipS = schV.elementAt(5).toString();
            String zip4S = schV.elementAt(6).toString();
            String principalnameS = schV.elementAt(7).toString();
            String contnameS = schV.elementAt(8).toString();
            String contphone1S = schV.elementAt(9).toString();
            String contphone2S = schV.elementAt(10).toString();
            if(principalnameS==null){principalnameS = "";}
            principalnameS = principalnameS.trim();
            if(contphone1S==null){contphone1S = "";}
            contphone1S = contphone1S.trim();
            if(contphone2S==null){contphone2S = "";}
            contphone2S = contphone2S.trim();
            // The first phone part is wrapped in parentheses only when it is present.
            if(!contphone1S.equals("")){contphone1S = "(" + contphone1S + ")";}
            if((!contphone2S.contains("-"))&&(contphone2S.length()==7))
            {
              try
              {
                contphone2S = contphone2S.substring(0,3) + "-" + contphone2S.substring(3);//insert hyphen into phone number
              }catch(Exception parsep2){parsep2.printStackTrace();}
            }
            String zipcodeS = zipS;
            // zip+4 is appended only when present, so "12345" and "6789" give "12345-6789".
            if(!zip4S.equals(""))
            {
              zipcodeS = zipcodeS + "-" + zip4S;
            }
            // Only the value "Loaded", set by addToSchoolHashMapFromOptionRecord, marks the name.
            String pageoriginationS = getPageType(schinfoHM);
            if(pageoriginationS==null){pageoriginationS = "";}
            if(!pageoriginationS.equals("")){schnameS = schnameS + " [LOADED]";}
            retV.addElement(schS);
            retV.addElement(schnameS);
            retV.addElement(addr1S);
            retV.addElement(addr2S);
            retV.addElement(cityS + ", " + stateS + " " + zipcodeS);
            retV.addElement(principalnameS);
            retV.addElement(contnameS);
            retV.addElement(contphone1S + " " + contphone2S);
            retV.addElement(asofdateS);
          }
        }
      }catch(Exception poptitle){poptitle.printStackTrace();}
    }catch(Exception getdata){getdata.printStackTrace();}

    if(retV==null){retV = new Vector(1,1);}
    if(retV.size()<1)
    {
      retV = new Vector(1,1);
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks because never filled
    }
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }

  /**
   * Turns the level-page buckets into a 96-element row laid out as in getLevelHeaders, blank where
   * there is no count or the count is 0. Each key, such as "091F16", is split into grade, ethnic
   * code, gender and age. The count is placed at block start + age column + 4 × ethnic row.
   */
  public PamsData getLevelData(HashMap optioninfoHM,String schS,Vector headersV)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("leveldata");
    // The row is pre-filled with blanks so setElementAt can place a count at any index.
    for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks
    int numrowsI = 6;//each gender&grade combination has this many rows
    try
    {
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        if (schinfoHM.containsKey("levelspage"))
        {
          HashMap levHM = (HashMap) schinfoHM.get("levelspage");
          if(levHM==null){levHM = new HashMap();}
          if(!levHM.isEmpty())
          {
            PamsBucket pbuck = new PamsBucket();
            Iterator levIT = levHM.keySet().iterator();
            // levHM is non-empty here, so calling next before hasNext is safe.
            do
            {
              String gdethgenageS = levIT.next().toString();
              if(gdethgenageS==null){gdethgenageS = "";}
              gdethgenageS = gdethgenageS.trim();
              // A key shorter than five characters makes substring throw here, outside the inner
              // try, and that ends the loop for the remaining keys.
              String gradeS = gdethgenageS.substring(0,2);
              String ethnicS = gdethgenageS.substring(2,3);
              String genderS = gdethgenageS.substring(3,4);
              String ageS = gdethgenageS.substring(4);

              if(ethnicS==null){ethnicS = "";}
              ethnicS = ethnicS.trim();
              if(genderS==null){genderS = "";}
              genderS = genderS.trim();
              if(gradeS==null){gradeS = "";}
              gradeS = gradeS.trim();
              if(ageS==null){ageS = "";}
              ageS = ageS.trim();


              pbuck = (PamsBucket) levHM.get(gdethgenageS);
              try
              {
                int cntI = pbuck.getCount(gdethgenageS);
                //figure position in rows/columns;
                //need to know if age is 17, 18, or >18
                //need to know ethnicity code
                int ageI = Integer.parseInt(ageS);
                int gradeI = Integer.parseInt(gradeS);
                int startposI = 0;//normalized start position based on gender code and grade for next distence calculation
                int colskipI = 0;
                // Blocks are 24 columns wide (numrowsI 6 times colskipI). Female grade 8 starts at
                // 0, male grade 8 at 24, female grade 9 at 48, and male grades other than 8 at 72.
                // Female grades other than 9 also start at 0.
                if(genderS.equals("F"))
                {
                  if(gradeI==9){colskipI = 8;}
                }
                else//males
                {
                  if(gradeI==8){colskipI = 4;}
                  else{colskipI = 12;}
                }
                //figure start position based on gender and grade
                startposI = numrowsI * colskipI;//start of row combination based on gender and grade

                //figure the column within the 4 in each ethnic set based on Age
                int increcolI = 0;
                // Age column: 16 and younger is column 0, 17 is 1, 18 is 2, and over 18 is 3.
                if(ageI==17){increcolI = 1;}//one column over
                else if(ageI==18){increcolI = 2;}//two columns over
                else if(ageI>18){increcolI = 3;}//three columns over

                //figure row offset for the correct row set based on Ethnicity code
                int increrowI = -1;
                // Ethnic row within a block: "4" is row 0, "3" row 1, "1" row 2, "2" row 3, "0"
                // row 5, and anything else, "x" included, row 4. Key "091F16" lands at 48 + 0 + 2
                // × 4 = 56, the "lvl9Fa16bl" column.
                if(ethnicS.equals("0")){increrowI = 5;}
                else if(ethnicS.equals("1")){increrowI = 2;}
                else if(ethnicS.equals("2")){increrowI = 3;}
                else if(ethnicS.equals("3")){increrowI = 1;}
                else if(ethnicS.equals("4")){increrowI = 0;}
                else{increrowI = 4;}
                if(increrowI>-1)
                {
                  String cntS = String.valueOf(cntI);
                  if(cntS==null){cntS = "";}
                  cntS = cntS.trim();
                  // A zero count is shown as a blank cell.
                  if(cntS.equals("0")){cntS = "";}
                  retV.setElementAt(cntS,(startposI + increcolI + (increrowI*4)));
                }
              }catch(Exception showcnt){showcnt.printStackTrace();}

            }while(levIT.hasNext());
          }
        }
      }catch(Exception poptitle){poptitle.printStackTrace();}
    }catch(Exception getprintdata){getprintdata.printStackTrace();}

    //now fill data
    if(retV==null){retV = new Vector(1,1);}
    if(retV.size()<1)
    {
      retV = new Vector(1,1);
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks because never filled
    }
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }

  /**
   * Emits the enrollment buckets in getProgEnrollBucketIds order, blank for missing or zero
   * counts. Without an enrollment page, the row is all blanks, one per header.
   */
  public PamsData getProgEnrollData(HashMap optioninfoHM,String schS,Vector headersV)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("leveldata");
    try
    {
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        if (schinfoHM.containsKey("enrollpage"))
        {
          HashMap progenrollHM = (HashMap) schinfoHM.get("enrollpage");
          if(progenrollHM==null){progenrollHM = new HashMap();}
          if(!progenrollHM.isEmpty())
          {
            PamsData readdbasePD = getRequiredInputValueNames();
            Vector readdbaseV = new Vector(1,1);
            if(readdbasePD!=null){readdbaseV = readdbasePD.get_ROWS();}
            if(readdbaseV==null){readdbaseV = new Vector(1, 1);}
            Vector bucketidsV = getProgEnrollBucketIds();
            if(bucketidsV==null){bucketidsV = new Vector(1, 1);}
            String fieldnameS = "";
            for(int hI=0;hI<bucketidsV.size();hI++)
            {
              fieldnameS = bucketidsV.elementAt(hI).toString();
              if(fieldnameS==null){fieldnameS = "";}
              fieldnameS = fieldnameS.trim();

              // Each value is the bucket count as text.
              retV.addElement(getCntFromBucket(progenrollHM,fieldnameS,true));
            }
          }
        }
      }catch(Exception etitle){etitle.printStackTrace();}
    }catch(Exception getdata){getdata.printStackTrace();}
    if(retV==null){retV = new Vector(1,1);}
    if(retV.size()<1)
    {
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks
    }
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }

  /**
   * Enrollment bucket keys in the order used to fill the data row. updateHashMapsFromPages reads
   * the page controls in this order by index, so inserting a key shifts every later value.
   */
  public Vector getProgEnrollBucketIds()throws Exception
  {
    Vector retV = new Vector(1, 1);
    retV.addElement("stusenroll");
    retV.addElement("stusdropped");
    retV.addElement("stusexitedgedonly");
    retV.addElement("stuswaitinglist");
    retV.addElement("stusspecialpopulation");

    retV.addElement("stusimprovedtabescore");
    retV.addElement("stustookged");
    retV.addElement("stusjagcert");
    retV.addElement("stusearnedwkkey");
    retV.addElement("stusimprovediowascore");
    retV.addElement("stuspassedged");
    retV.addElement("stustakewkkey");
    retV.addElement("stusearnedskillibc");
    retV.addElement("stusearnedskillapibc");
    retV.addElement("stusearnedskilldeacbc");
    retV.addElement("stusearnedskilll1");
    retV.addElement("stusearnedskilll2");

    retV.addElement("stuspaidacainstru");
    retV.addElement("stuspaidskilltrain");
    retV.addElement("stuspaidcounsel");
    retV.addElement("stuspaidwkkey");
    retV.addElement("stusunpaidacainstru");
    retV.addElement("stusunpaidskilltrain");
    retV.addElement("stusunpaidcounsel");
    retV.addElement("stusunpaidwkkey");

    retV.addElement("stusreqgcacskill741");

    retV.addElement("stuswkplaceready");
    retV.addElement("optcertteas");
    retV.addElement("optadmins");
    retV.addElement("optotherpersonnel");
    retV.addElement("optnoncertteas");
    retV.addElement("optcounselors");
    retV.addElement("ttloverall");
    retV.addElement("ttlread");
    retV.addElement("ttlmath");
    retV.addElement("ttllang");


    return retV;
  }

  /**
   * Emits three average grades computed from each grade sum and its student count, then the
   * remaining academic buckets, blank for missing or zero.
   */
  public PamsData getProgAcademicLevelData(HashMap optioninfoHM,String schS,Vector headersV)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("acaddata");
    try
    {
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        if (schinfoHM.containsKey("acadlevelspage"))
        {
          HashMap acadHM = (HashMap) schinfoHM.get("acadlevelspage");
          if(acadHM==null){acadHM = new HashMap();}
          if(!acadHM.isEmpty())
          {
            String fieldnameS = "";
            try
            {
              retV.addElement(computeAcadPageAvgGdCount(acadHM,"avggdcompletedwhitestucnt","avggdcompletedwhite"));
              retV.addElement(computeAcadPageAvgGdCount(acadHM,"avggdcompletedblackstucnt","avggdcompletedblack"));
              retV.addElement(computeAcadPageAvgGdCount(acadHM,"avggdcompletedotherstucnt","avggdcompletedother"));
            }catch(Exception addavgcnts){addavgcnts.printStackTrace();}

            Vector bucketidsV = getAcademicBucketIds();
            if(bucketidsV==null){bucketidsV = new Vector(1, 1);}
            // Starts at index 3 because the three average-grade keys were already emitted above as
            // averages rather than raw sums.
            for(int hI=3;hI<bucketidsV.size();hI++)
            {
              fieldnameS = bucketidsV.elementAt(hI).toString();
              if(fieldnameS==null){fieldnameS = "";}
              fieldnameS = fieldnameS.trim();

              retV.addElement(getCntFromBucket(acadHM,fieldnameS,true));
            }
          }
        }
      }catch(Exception etitle){etitle.printStackTrace();}
    }catch(Exception getdata){getdata.printStackTrace();}
    if(retV==null){retV = new Vector(1,1);}
    if(retV.size()<1)
    {
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks
    }
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }

  /**
   * Returns a whole-number average: the grade sum divided by the student count, so 17 over 2 gives
   * "8". Without a count key, the bucket value is returned as it is. That is the case for pages
   * loaded from a saved record or updated from screen pages, where the bucket already holds the
   * average. A missing bucket or a zero count gives "".
   */
  public String computeAcadPageAvgGdCount(HashMap acadHM,String stucountKeyS,String avggdKeyS)throws Exception
  {
    String avgS = "";
    try
    {
      if(acadHM.containsKey(stucountKeyS))
      {
        avgS = String.valueOf(Integer.parseInt(getCntFromBucket(acadHM,avggdKeyS,false)) / Integer.parseInt(acadHM.get(stucountKeyS).toString()));
      }
      else
      {
        avgS = String.valueOf(Integer.parseInt(getCntFromBucket(acadHM,avggdKeyS,false)));
      }
      avgS = avgS.trim();
    }catch(Exception compavg){compavg.printStackTrace();}
    if(avgS==null){avgS = "";}
    avgS = avgS.trim();
    return avgS;
  }

  /**
   * Academic bucket keys in display and page-control order. The first three are the average-grade
   * sums.
   */
  public Vector getAcademicBucketIds()throws Exception
  {
     Vector retV = new Vector(1, 1);
     retV.addElement("avggdcompletedwhite");
     retV.addElement("avggdcompletedblack");
     retV.addElement("avggdcompletedother");
     retV.addElement("acadnumass1to4white");
     retV.addElement("acadnumass1to4black");
     retV.addElement("acadnumass1to4other");
     retV.addElement("acadnumass5to8white");
     retV.addElement("acadnumass5to8black");
     retV.addElement("acadnumass5to8other");
     retV.addElement("acadnumass9to12white");
     retV.addElement("acadnumass9to12black");
     retV.addElement("acadnumass9to12other");

     retV.addElement("acadindbasedregedwhite");
     retV.addElement("acadindbasedregedblack");
     retV.addElement("acadindbasedregedother");
     retV.addElement("acadindbasedspecedwhite");
     retV.addElement("acadindbasedspecedblack");
     retV.addElement("acadindbasedspecedother");

     retV.addElement("dualenrollwhitereged");
     retV.addElement("dualenrollblackreged");
     retV.addElement("dualenrollotherreged");
     retV.addElement("dualenrollwhitespeced");
     retV.addElement("dualenrollblackspeced");
     retV.addElement("dualenrollotherspeced");

     retV.addElement("acadlocwkbasedregedwhite");
     retV.addElement("acadlocwkbasedregedblack");
     retV.addElement("acadlocwkbasedregedother");
     retV.addElement("acadlocwkbasedspecedwhite");
     retV.addElement("acadlocwkbasedspecedblack");
     retV.addElement("acadlocwkbasedspecedother");

     retV.addElement("acadloccomparearegedwhite");
     retV.addElement("acadloccomparearegedblack");
     retV.addElement("acadloccomparearegedother");
     retV.addElement("acadloccompareaspecedwhite");
     retV.addElement("acadloccompareaspecedblack");
     retV.addElement("acadloccompareaspecedother");

     retV.addElement("acadttlwhite");
     retV.addElement("acadttlblack");
     retV.addElement("acadttlother");
     retV.addElement("acadttlenroll");

     retV.addElement("acadgedtakenwhite");
     retV.addElement("acadgedtakenblack");
     retV.addElement("acadgedtakenother");
     retV.addElement("acadgedpassedwhite");
     retV.addElement("acadgedpassedblack");
     retV.addElement("acadgedpassedother");

     retV.addElement("acadcompindcertwhite");
     retV.addElement("acadcompindcertblack");
     retV.addElement("acadcompindcertother");
     retV.addElement("acadprogibcwhite");
     retV.addElement("acadprogibcblack");
     retV.addElement("acadprogibcother");

     return retV;
  }

  /**
   * Emits the decision and level counts, blank for zero, followed by the eight checkbox strings.
   * The checkbox values come from checkboxInfoHM, not from the population page.
   */
  public PamsData getPopulationData(HashMap optioninfoHM,String schS,Vector headersV,HashMap checkboxInfoHM)throws Exception
  {
    Vector headsV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    Vector retV = new Vector(1, 1);
    headsV.addElement("populdationdata");
    try
    {
      HashMap schinfoHM = (HashMap) optioninfoHM.get(schS);
      try
      {
        if (schinfoHM.containsKey("populationpage"))
        {
          HashMap populationHM = (HashMap) schinfoHM.get("populationpage");
          if(populationHM==null){populationHM = new HashMap();}
          if(!populationHM.isEmpty())
          {
            String chosenS = (String)checkboxInfoHM.get("chosenskill");
            String stuparcapS = (String)checkboxInfoHM.get("stuparcapacity");
            String stuparmeetsS = (String)checkboxInfoHM.get("stuparmeetsmin");
            String stupardeemedS = (String)checkboxInfoHM.get("stupardeemed");
            String meets741S = (String)checkboxInfoHM.get("meets741");
            String availskillsS = (String)checkboxInfoHM.get("availskill");
            String iepcapS = (String)checkboxInfoHM.get("iepcapacity");
            String iepmeetsS = (String)checkboxInfoHM.get("iepmeetsmin");

            if(chosenS==null){chosenS = "";}
            chosenS = chosenS.trim();
            if(stuparcapS==null){stuparcapS = "";}
            stuparcapS = stuparcapS.trim();
            if(stuparmeetsS==null){stuparmeetsS = "";}
            stuparmeetsS = stuparmeetsS.trim();
            if(stupardeemedS==null){stupardeemedS = "";}
            stupardeemedS = stupardeemedS.trim();
            if(meets741S==null){meets741S = "";}
            meets741S = meets741S.trim();
            if(availskillsS==null){availskillsS = "";}
            availskillsS = availskillsS.trim();
            if(iepcapS==null){iepcapS = "";}
            iepcapS = iepcapS.trim();
            if(iepmeetsS==null){iepmeetsS = "";}
            iepmeetsS = iepmeetsS.trim();

            retV.addElement(getCntFromBucket(populationHM,"stupardecision",true));
            retV.addElement(getCntFromBucket(populationHM,"iepteamdecision",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl1",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl2",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl3",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl4",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl5",true));
            retV.addElement(getCntFromBucket(populationHM,"lvl6",true));

            retV.addElement(chosenS);
            retV.addElement(stuparcapS);
            retV.addElement(stuparmeetsS);
            retV.addElement(stupardeemedS);
            retV.addElement(meets741S);
            retV.addElement(availskillsS);
            retV.addElement(iepcapS);
            retV.addElement(iepmeetsS);
          }
        }
      }catch(Exception etitle){etitle.printStackTrace();}
    }catch(Exception getdata){getdata.printStackTrace();}
    if(retV==null){retV = new Vector(1,1);}
    if(retV.size()<1)
    {
      for(int hI=0;hI<headersV.size();hI++){retV.addElement("");}//fill with blanks
    }
    dataV.addElement((Vector)retV.clone());
    retV = null;
    return new PamsData(headsV,dataV);
  }

  /**
   * Flattens a vector of vectors into one data vector of strings, keeping their order. Each
   * element's toString is used, so a null element throws.
   */
  public PamsData combineVectors(Vector combineV)throws Exception
  {
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    headV.addElement("element");
    if(combineV==null){combineV = new Vector(1,1);}
    for(int vI=0;vI<combineV.size();vI++)
    {
      Vector hV = (Vector)combineV.elementAt(vI);
      for(int hI=0;hI<hV.size();hI++){dataV.addElement(hV.elementAt(hI).toString());}
    }
    if(dataV==null){dataV = new Vector(1,1);}
    return new PamsData(headV,dataV);
  }

  /**
   * Reads the count of the bucket under keyS as text. A missing key gives "". With clearzeroBool,
   * a count of 0 also gives "", so empty cells print blank.
   */
  public String getCntFromBucket(HashMap pHM,String keyS,boolean clearzeroBool)throws Exception
  {
    String bcntS = "";
    try
    {
      if(pHM.containsKey(keyS))
      {
        try{bcntS = String.valueOf(((PamsBucket)pHM.get(keyS)).getCount(keyS));}
        catch(Exception getint){}
        if(bcntS==null){bcntS = "";}
        bcntS = bcntS.trim();
        if(clearzeroBool)
        {
          if(bcntS.equals("0")){bcntS = "";}//clear 0
        }
      }
    }catch(Exception getcnt){getcnt.printStackTrace();}
    return bcntS;
  }

	/**
	*@return PamsData containing Vector names of required input values to run the routine and Vector containing types of the required values. 
	*/
	public PamsData getRequiredInputValueNames() throws Exception
	{
		// Returns a PamsData with no headers and no rows.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		return new PamsData(headV,dataV);
	}

	/**
	*@param saveHM HashMap containing the information to be saved
	*@return PamsData containing Vector names of output elements and Vector containing information to be returned
	*/
	public PamsData saveOptionRecord(HashMap saveHM,PCLDataLink pclink) throws Exception
	{
		// Saves one options record per school in the "saveschool" list through
		// stOptionsDatabaseUtility.saveNewRecord. "schoolnumbersaving" is set before each call,
		// and "TOT" is mapped to "ALL". Returns [true, ""] once every school is saved. It returns
		// [false, message] when saveHM is empty or an exception occurs. As soon as one save
		// reports false, that result is returned, and the schools saved before it stay saved.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("saveinfo");
		
		boolean saveokBool = false;
		String errmsgS = "";
		
		if(saveHM == null) {saveHM = new HashMap();}
		if(saveHM.size() < 1)
		{
			dataV.addElement(false);
			dataV.addElement("No school found to save");	//this will trigger an error on the corresponding client
			return new PamsData(headV,dataV);
		}
		
		// A missing saveschool makes the tokenizer throw, and the catch reports it as a failed
		// save.
		String saveschlistS = (String)saveHM.get("saveschool");		//extract the school list, e.g., 0101,0202,TOT
		try
		{
			StringTokenizer stok = new StringTokenizer(saveschlistS,",");
			if(stok.countTokens() < 1)
			{
				
			}
			else
			{
				do
				{
					String schnumS = stok.nextElement().toString();
					if(schnumS == null) {schnumS = "";}
					schnumS = schnumS.trim();
					if(schnumS.equals("")) {}
					else
					{
						if(schnumS.equals("TOT")) {schnumS = "ALL";}		//change the ttl to the ALL the database recognizes
						
						saveHM.put("schoolnumbersaving",schnumS);
						stOptionsDatabaseUtility sutil = new stOptionsDatabaseUtility();	//this class contains database utility functions
						PamsData savePD = sutil.saveNewRecord(saveHM,pclink);		//save the information using the HashMap
						
						
						//check the return values for woist case of a problem, avoid throwing an exception
						try
						{
							if(savePD != null)
							{
								Vector tV = savePD.get_ROWS();
								if(tV == null) {tV = new Vector(1,1);}
								// Only a result with at least two rows and a false first row stops
								// the loop.
								if(tV.size() > 1)
								{
									boolean savekBOOL = Boolean.parseBoolean(tV.elementAt(0).toString());
									if(savekBOOL) {}
									else
									{
										return savePD;
									}
								}
							}
							
						}
						catch(Exception saveerr) {saveerr.printStackTrace();System.out.println("Problem occurred while attempting to test fora valid save");}
						
						sutil = null;
						
					}
				} while(stok.hasMoreTokens());
			}
			
			saveokBool = true;
			errmsgS = "";
			
		} catch(Exception saverec) {saverec.printStackTrace();saveokBool = false;errmsgS=saverec.toString();}
		
		dataV.addElement(saveokBool);
		dataV.addElement(errmsgS);
		
		
		return new PamsData(headV,dataV);
	}

	/**
	*@param saveHM HashMap containing the information to be saved
	*@return PamsData containing Vector names of output elements and Vector containing information to be returned
	*/
	public PamsData updateOptionRecord(HashMap saveHM,PCLDataLink pclink) throws Exception
	{
		// Updates the saved record whose recnum equals "updaterecnum", using the screen values in
		// "pagesinfovector" after the change date, login name, address and program are appended.
		// Returns the utility's update result. It returns [false, message] when saveHM is empty,
		// the page vector is empty, the school is blank or an exception occurs.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("updateinfo");
		
		boolean saveokBool = false;
		String errmsgS = "";
		
		if(saveHM == null) {saveHM = new HashMap();}
		if(saveHM.size() < 1)
		{
			dataV.addElement(false);
			dataV.addElement("No school found in memory to udpate");	//this will trigger an error on the corresponding client
			return new PamsData(headV,dataV);
		}
		
		
		try
		{
			//get the things we need for the database update statement
			String yearS = (String)saveHM.get("year");		
			String districtS = (String)saveHM.get("district");		
			String schnumS = (String)saveHM.get("saveschool");
			String lognameS = (String)saveHM.get("logname");
			String logipS = (String)saveHM.get("logip");
			String createdbyprogS = (String)saveHM.get("createbyprogram");
			String updaterecnumS = (String)saveHM.get("updaterecnum");	//record number of the record we are updating
			
			if(schnumS == null) {schnumS = "";}
			schnumS = schnumS.trim();
			if(schnumS.equals("")) {}
			else
			{
				Vector loadedDataV = (Vector)saveHM.get("pagesinfovector");	//this is the vector containing page info
			
				if(loadedDataV == null) {loadedDataV = new Vector(1,1);}
				if(loadedDataV.size() < 1)
				{
					dataV.addElement(false);
					dataV.addElement("Problem generating the information for the update");	//this will trigger an error on the corresponding client
					return new PamsData(headV,dataV);								//here in the return
				}
				
				if(schnumS.equals("TOT")) {schnumS = "ALL";}		//change the ttl to the ALL the database recognizes
				saveHM.put("schoolnumbersaving",schnumS);
				
				//add the change information into the vector before generating the setvalues string
				loadedDataV = appendChangeInfoToChangeData(loadedDataV,lognameS,logipS,createdbyprogS);
				
				//now create the string of information to setthe values
				String setvaluesS = generateSetValuesForUpdate(loadedDataV);
				
				//now create the filter for the update
				StringUtil strutil = new StringUtil();
				// The record number is scrubbed and then quoted into the filter text.
				String filterS = " recnum='"+(updaterecnumS == null ? updaterecnumS : strutil.scrub(updaterecnumS))+"' ";
				
				saveHM.put("setvalues",setvaluesS);
				saveHM.put("updatefilter",filterS);
				
				stOptionsDatabaseUtility sutil = new stOptionsDatabaseUtility();	//this class contains database utility functions
				PamsData savePD = sutil.updateRecord(saveHM,pclink);
				sutil = null;
				return savePD;
			}
			
			saveokBool = false;
			errmsgS = "Unable to find the school number for updating";
			
		} catch(Exception saverec) {saverec.printStackTrace();saveokBool = false;errmsgS=saverec.toString();}
		
		dataV.addElement(saveokBool);
		dataV.addElement(errmsgS);
		
		
		return new PamsData(headV,dataV);
	}

	/**
	*@param loadedDataV Vector of values obtained for update
	*@param lognameS lognameS value
	*@param logipS ip value
	*@param createdbyprogS created by program
	*@return Vector of information updated with update information also included
	*/
	public Vector appendChangeInfoToChangeData(Vector loadedDataV,String lognameS,String logipS,String createdbyprogS) throws Exception
	{
		// Returns a copy of the page values with four [value, type] pairs appended: today's
		// MM/dd/yyyy date typed "date", then the login name, address and program typed "string".
		// generateSetValuesForUpdate pairs them by position with the update columns that follow
		// the page values, so this order must match the column list.
		Vector retV = (Vector)loadedDataV.clone();
		if(retV == null) {retV = new Vector(1,1);}
		
		//get the current date in mm/dd/yyyy format
		String currdateS = "";	
		try
		{
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");		//formatted in database friendly way
			sdf.setTimeZone(TimeZone.getDefault());
			currdateS = sdf.format(cal.getTime());
		}
		catch(Exception e) {}
		
		if(currdateS == null) {currdateS = "";}
		currdateS = currdateS.trim();
		
		Vector tmpV = new Vector(1,1);		//last change date
		tmpV.addElement(currdateS);
		tmpV.addElement("date");
		retV.addElement((Vector)tmpV.clone());
		tmpV = null;
		
		tmpV = new Vector(1,1);		//lastchangelogname
		tmpV.addElement(lognameS);
		tmpV.addElement("string");
		retV.addElement((Vector)tmpV.clone());
		tmpV = null;
		
		tmpV = new Vector(1,1);		//lastchangeip
		tmpV.addElement(logipS);
		tmpV.addElement("string");
		retV.addElement((Vector)tmpV.clone());
		tmpV = null;
		
		tmpV = new Vector(1,1);		//lastchangecreatedbyprog
		tmpV.addElement(createdbyprogS);
		tmpV.addElement("string");
		retV.addElement((Vector)tmpV.clone());
		tmpV = null;
		
		if(retV == null) {retV = new Vector(1,1);}
		
		return retV;
	}

	/**
	*@param loadedDataV Vectir of information in the update
	*@return String of set values information to use in update statement maintenance layer
	*/
	public String generateSetValuesForUpdate(Vector loadedDataV) throws Exception
	{
		// Builds comma-joined "col=value" pairs from the maintenance update column list, skipping
		// its first three columns. The fourth column pairs with loadedDataV element 0, the fifth
		// with element 1, and so on. With columns a,b,c,d,e and data [["12","int"],["","date"]],
		// the result is "d=12,e=null".
		if(loadedDataV == null) {loadedDataV = new Vector(1,1);}
		if(loadedDataV.size() < 1) {return "";}
		
		StringUtil strutil = new StringUtil();
		
		
		//get the columns, the first 3 columns are skipped as they are not updated
		stOptionsDatabaseUtility sutil = new stOptionsDatabaseUtility();
		String upelementsS = sutil.getCommaSepDBaseElementsForMaintenance("update");
		upelementsS = upelementsS.trim();
		StringTokenizer stok = new StringTokenizer(upelementsS,",");
		int tokI = 0;
		
		String setS = "";		//to return the set value string
		 
		while(stok.hasMoreTokens())
		{
			String elementnameS = stok.nextToken();
			++tokI;
			if(tokI > 3)	//use the token count to match the number of elements in the vector
			{
				elementnameS = elementnameS.trim();
				//at this point we have a column name so get the corresponding value and type from data
				Vector tV = (Vector)loadedDataV.elementAt(tokI-4);
				if(tV == null) {tV = new Vector(1,1);}
				
				// An element that is not a two-item [value, type] pair is skipped, and its column
				// is left out of the set list.
				if(tV.size() != 2) {}
				else
				{
					String valueS = tV.elementAt(0).toString();
					String typeS = tV.elementAt(1).toString();
					
					if(valueS == null) {valueS = "";}
					valueS = valueS.trim();
					
					if(typeS == null) {typeS = "";}
					typeS = typeS.trim();
					
					valueS = strutil.scrub(valueS);
					
					String insvalueS = "'" + valueS + "'";
					if(typeS.equals("int")) 
					{
						if(valueS.equals("")) {insvalueS = "null";}
						else
						{
							// "int" gives a bare number or null, "date" a quoted value or null,
							// "boolean" true only for a value starting with "t", and any other
							// type a quoted value. A non-numeric int value throws
							// NumberFormatException, which ends the update.
							insvalueS = String.valueOf(Long.parseLong(valueS));
						}
					}
					else if(typeS.equals("date")) 
					{
						if(valueS.equals("")) {insvalueS = "null";}
						else
						{
							insvalueS = "'" + valueS + "'";
						}
					}					
					else if(typeS.equals("boolean")) 
					{
						insvalueS = "true";
						if(!valueS.startsWith("t")) {insvalueS = "false";}
					}					
					
					
					if(!setS.equals("")) {setS += ","+elementnameS+"="+insvalueS;}
					else
					{
						setS = elementnameS+"="+insvalueS;
					}					
				}								
			}
			
		}
		
		return setS;
	}

	/**
	*This will place the pages info Vector into the corresponding HashMap buckets and then store each bucket into a higher level Hash Map
	*@param optioninfoHM HashMap that is used to store all the different school system option information
	*@param pageinfoV Vector of information that is taken from the screen pages data
	*@param pagecontrolsSizeHM HashMap of the size of the different pages' vectors
	*@return optioninfoHM updated HashMap with the information being set
	*/
	public HashMap updateHashMapsFromPages(HashMap optioninfoHM,Vector pageinfoV,HashMap pagecontrolsSizeHM,String schnumS) throws Exception
	{
		// pageinfoV is read by position. The title controls come first, then one value per
		// enrollment bucket id, one per academic bucket id, and finally the population values in
		// the order set below. Each element is a vector whose first item is the value, and schnumS
		// must already have an entry in optioninfoHM.
		HashMap retHM = optioninfoHM;
		if(pageinfoV == null) {pageinfoV = new Vector(1,1);}
		if(pageinfoV.size() < 1) {return retHM;}
		
		//get all the buckets
		HashMap infoHM = (HashMap)retHM.get(schnumS);
		HashMap enrollHM = (HashMap)infoHM.get("enrollpage");
		HashMap acadHM = (HashMap)infoHM.get("acadlevelspage");
		HashMap stuPopHM = (HashMap)infoHM.get("populationpage");
	
		//title page vector we have to access the PamsData element and then store values back in there
		int numtitlecontrolsI = Integer.parseInt(pagecontrolsSizeHM.get("titlepage").toString());
		int numenrollcontrolsI = Integer.parseInt(pagecontrolsSizeHM.get("enrollpage").toString());
		int numacadcontrolsI = Integer.parseInt(pagecontrolsSizeHM.get("acadpage").toString());
		int numpopcontrolsI = Integer.parseInt(pagecontrolsSizeHM.get("populationpage").toString());
		
		int startndxI = 0;										//update a position in each position so we know what index to pull from
		
		//now go through and store the values from the title page into the remaining data vector in the PamsData element
		PamsData tPD = (PamsData)infoHM.get("titlepage");
		if(tPD != null)
		{
			try		//wrap in its own try block so others can still be started if there is a problem storing the title info
			{
				Vector titleV = tPD.get_ROWS();
				
				for(int pI=startndxI;pI<numtitlecontrolsI;pI++)
				{
					Vector tV = (Vector)pageinfoV.elementAt(pI);
					String valueS = tV.elementAt(0).toString();			//should only have one part for the title page
					if(valueS == null) {valueS = "";}
					valueS = valueS.trim();
					
					// Each title field is overwritten at the index it was read from, so the page's
					// title controls must follow the eleven-field title order. If this fails,
					// startndxI jumps to the end of the title controls.
					titleV.setElementAt(valueS,pI);		//store it
					
					startndxI = pI+1;
				}
				tPD.set_ROWS((Vector)titleV.clone());
				infoHM.put("titlepage",tPD);
			}
			catch(Exception storetitle){storetitle.printStackTrace();startndxI=numtitlecontrolsI;}
		}
		
		
		//make a series of calls to set each bucket size
		try
		{
			Vector bucketidsV = getProgEnrollBucketIds();
			if(bucketidsV == null) {bucketidsV = new Vector(1,1);}
			
			// Thirty-six calls, one per enrollment bucket id in order, each advancing startndxI
			// after its read.
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(0).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(1).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(2).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(3).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(4).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(5).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(6).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(7).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(8).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(9).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(10).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(11).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(12).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(13).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(14).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(15).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(16).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(17).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(18).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(19).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(20).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(21).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(22).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(23).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(24).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(25).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(26).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(27).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(28).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(29).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(30).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(31).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(32).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(33).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(34).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			enrollHM = setBucketValue(enrollHM,bucketidsV.elementAt(35).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			
			infoHM.put("enrollpage",enrollHM);		//set the program enrollment info in hashmap
			
		}
		catch(Exception storeprog) {storeprog.printStackTrace();}
		
		//make a series of calls to set each bucket size
		try
		{
			Vector bucketidsV = getAcademicBucketIds();
			if(bucketidsV == null) {bucketidsV = new Vector(1,1);}
		
			for(int sI=0;sI<bucketidsV.size();++sI)
			{
				// Fifty-two academic values follow, including the three average-grade fields.
				acadHM = setBucketValue(acadHM,bucketidsV.elementAt(sI).toString(),getIntValueFromPageInfo(pageinfoV,startndxI++));
			}
			
			// With the student counts removed, computeAcadPageAvgGdCount shows the entered average
			// grade as it is instead of dividing it.
			acadHM.remove("avggdcompletedwhitestucnt");		//remove these to hide from app
			acadHM.remove("avggdcompletedblackstucnt");		//remove these to hide from app
			acadHM.remove("avggdcompletedotherstucnt");		//remove these to hide from app
			
			infoHM.put("acadlevelspage",acadHM);		//set the academic levels info in hashmap
			
		}
		catch(Exception storeacad) {storeacad.printStackTrace();}
		
		//population page info
		try
		{
			// Population values arrive as the two decision counts, the eight checkbox strings,
			// then levels 1 to 6, which differs from the display order of getPopulationData.
			stuPopHM = setBucketValue(stuPopHM,"stupardecision",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"iepteamdecision",getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			stuPopHM.put("chosenskill",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("stuparcapacity",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("stuparmeetsmin",getStringValueFromPageInfo(pageinfoV,startndxI++));
			
			stuPopHM.put("stupardeemed",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("meets741",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("availskill",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("iepcapacity",getStringValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM.put("iepmeetsmin",getStringValueFromPageInfo(pageinfoV,startndxI++));
			
			stuPopHM = setBucketValue(stuPopHM,"lvl1",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"lvl2",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"lvl3",getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			stuPopHM = setBucketValue(stuPopHM,"lvl4",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"lvl5",getIntValueFromPageInfo(pageinfoV,startndxI++));
			stuPopHM = setBucketValue(stuPopHM,"lvl6",getIntValueFromPageInfo(pageinfoV,startndxI++));
			
			infoHM.put("populationpage",stuPopHM);		//set the population info in hashmap
		}
		catch(Exception storeacad) {storeacad.printStackTrace();}		
		
		try
		{
			retHM.put(schnumS,infoHM);
		}catch(Exception uphmap) {uphmap.printStackTrace();}
				
		return retHM;
	}

	/**
	*@param inretHM HashMap to store the bucket in
	*@param keyS String of bucket id
	*@param buckamtI int of amount in the bucket
	*@return HashMap including the new bucket set
	*/
	public HashMap setBucketValue(HashMap inretHM,String keyS,int buckamtI) throws Exception
	{
		// Replaces the bucket under keyS with a new one holding exactly buckamtI, discarding any
		// earlier count. The map is changed in place and returned.
		HashMap retHM = inretHM;
		
		PamsBucket pbuck = new PamsBucket();
		pbuck.setCount(keyS,buckamtI);
		retHM.put(keyS,pbuck);
		pbuck = null;
		
		return retHM;
	}

	/**
	 * Reads the first item of page element ndxI as an int. Blank gives 0, and a missing element or
	 * a non-number is logged and gives 0.
	 */
	int getIntValueFromPageInfo(Vector pageinfoV,int ndxI)
	{
		int retI = 0;
		try
		{
			String valS = ((Vector)pageinfoV.elementAt(ndxI)).elementAt(0).toString();
			if(valS == null) {valS = "";}
			valS = valS.trim();
			if(valS.equals("")) {valS = "0";}
			
			retI = Integer.parseInt(valS);
		}catch(Exception getint) {getint.printStackTrace();}
		
		return retI;
	}

	/**
	 * Reads the first item of page element ndxI as trimmed text, or "" when it cannot be read.
	 */
	String getStringValueFromPageInfo(Vector pageinfoV,int ndxI)
	{
		String retS = "";
		try
		{
			retS = ((Vector)pageinfoV.elementAt(ndxI)).elementAt(0).toString();
			if(retS == null) {retS = "";}
			retS = retS.trim();
			
		}catch(Exception getint) {getint.printStackTrace();}
		
		return retS;
	}

	/**
	*@param optioninfoHM HashMap to hold the loaded information
	*@param yearS String containing the year to filter on
	*@param districtS String containing the distric to filter on
	*@param loadschnumS String containing the school to filter on
	*@param lognameS String containing the logname information for the query (security index check)
	*@param  dlink PCLDataLink to the database
	*@return HashMap containing updated information
	*/
	public HashMap loadOptionRecordToOptionHashMap(HashMap optioninfoHM,String yearS,String districtS,String loadschnumS,String lognameS,PCLDataLink dlink) throws Exception
	{
		// Reads the saved options record for one school with all columns. Any current entry for
		// that school is removed and rebuilt through addToSchoolHashMapFromOptionRecord. A failure
		// is logged and the map is returned as it stands.
		HashMap retHM = optioninfoHM;
		
		try
		{
			if(yearS == null) {yearS = "";}
			yearS = yearS.trim();
		
			if(districtS == null) {districtS = "";}
			districtS = districtS.trim();
		
			if(loadschnumS == null) {loadschnumS = "";}
			loadschnumS = loadschnumS.trim();
		
			if(lognameS == null) {lognameS = "";}
			lognameS = lognameS.trim();
		
		
			//now load the info from the database
			optionsRecord orec = buildOptionalRecordForASchool(yearS,districtS,loadschnumS,lognameS,"*","",dlink);
		
		
			if(retHM.containsKey(loadschnumS)) {retHM.remove(loadschnumS);}		//clear the old copy, if not previously uploaded, no harm
			retHM = addToSchoolHashMapFromOptionRecord(retHM,orec,loadschnumS);
		
		}catch(Exception loadopt) {loadopt.printStackTrace();}
		
		return retHM;
	}

    /**Add a hash map to an existing school hashmap using a options record
     *
     * @param inHM HashMap with Balance Sheet Options Data<br>
     * @param orec optionsRecord
     * @param loadschnumS School number
     * @return HashMap with Balance Sheet Options Data
     */
    public HashMap addToSchoolHashMapFromOptionRecord(HashMap inHM,optionsRecord orec,String loadschnumS) throws Exception {
        // Builds the five page entries from the record, each in its own try, so one bad section
        // leaves an empty map, or a null title, without losing the others. The entry is tagged
        // "Loaded" so getTitleData marks it.
        HashMap retHM=inHM;
        HashMap levHM=new HashMap();
        HashMap enrollHM=new HashMap();
        HashMap acadHM=new HashMap();
        HashMap stuPopHM=new HashMap();
        PamsData titlePD=null;

        try {
            titlePD=createTitleHMapFromOptRecord(orec);
        }
        catch (Exception ctitle) {
            ctitle.printStackTrace();
        }

        try {
            levHM=createLevelHMapFromOptRecord(orec);
        }
        catch (Exception clvl) {
            clvl.printStackTrace();
        }

        try {
            enrollHM=createEnrollHMapFromOptRecord(orec);
        }
        catch (Exception cenroll) {
            cenroll.printStackTrace();
        }

        try {
            acadHM=createAcadHMapFromOptRecord(orec);
        }
        catch (Exception cacad) {
            cacad.printStackTrace();
        }

        try {
            stuPopHM=createStuPopHMapFromOptRecord(orec);
        }
        catch (Exception cpop) {
            cpop.printStackTrace();
        }

        //add data to school hash map
        HashMap schinfoHM=new HashMap();
        schinfoHM.put("titlepage",titlePD);
        schinfoHM.put("levelspage",levHM);
        schinfoHM.put("enrollpage",enrollHM);
        schinfoHM.put("acadlevelspage",acadHM);
        schinfoHM.put("populationpage",stuPopHM);
        schinfoHM=setPageType(schinfoHM,"Loaded");
        retHM.put(loadschnumS,schinfoHM);

        return retHM;
    }

    /**Build a optionsRecord for a school
     *
     * @param yearS Balance Sheet Year
     * @param districtS School district number
     * @param schoolS School number
     * @param lognameS Login name
     * @param elementsS Element string
     * @param orderbyS Order By String
     * @param dlink DataBase Link
     * @throws java.sql.SQLException
     * @return optionsRecord
     */    
    public optionsRecord buildOptionalRecordForASchool(String yearS,String districtS,String schoolS,String lognameS,String elementsS,String orderbyS,PCLDataLink dlink) throws Exception {
        // Reads the first matching row of the options table into a one-row PamsData. Its headers
        // are the result column names and its values are trimmed text, blank for null.
        // stOptionsDatabaseUtility.setPamsData turns that into the returned record, and with no
        // row the PamsData is empty.
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        //read the option database
        stOptionsDatabaseUtility sutil=new stOptionsDatabaseUtility();
        ResultSet bRS=sutil.readOptionDatabase(elementsS,yearS,districtS,lognameS,schoolS,orderbyS,dlink);
        if (bRS != null) {
            boolean isMoreB=bRS.first();
            if (isMoreB == true) {
                Vector tV=new Vector(1,1);
                // JDBC column indexes start at 1, so the loop runs through getColumnCount
                // inclusive.
                for (int dI=1; dI<=bRS.getMetaData().getColumnCount(); dI++) {
                    String elementnameS=bRS.getMetaData().getColumnName(dI);

                    //make sure data is kosher
                    if (elementnameS == null) {
                        elementnameS="";
                    }
                    elementnameS=elementnameS.trim();

                    //add element name to the header
                    headV.addElement(elementnameS);

                    //get value
                    String valS=bRS.getString(elementnameS);
                    if (valS == null) {
                        valS="";
                    }
                    valS=valS.trim();

                    //add to vector
                    tV.addElement(valS);
                }

                //add row to vector
                dataV.addElement((Vector)tV.clone());
                tV=null;
            }
        }

        //return
        return sutil.setPamsData(new PamsData(headV,dataV),dlink);
    }

    /**Get Optional Element Values for every school record.
     *
     * @param yearS Balance Sheet Year
     * @param districtS School district number
     * @param lognameS Login name
     * @param elementsS Element string
     * @param orderbyS Order By String
     * @param dlink DataBase Link
     * @param inheadersV Vector with element names
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     * @return Pams Data with Element Values
     */
    public PamsData getOptionalSchoolRecordForLoading(String yearS,String districtS,String lognameS,String elementsS,String orderbyS,Vector inheadersV,PCLDataLink dlink) throws Exception {
        // Returns one row per options record of the district. Each row starts with Boolean false,
        // followed by the requested elements in the order of elementsS. The headers are a copy of
        // inheadersV, so they must follow that row layout.
        Vector headV=(Vector)inheadersV.clone();
        Vector dataV=new Vector(1,1);

        //read the option database
        stOptionsDatabaseUtility sutil=new stOptionsDatabaseUtility();
        ResultSet sRS=sutil.readOptionDatabase(elementsS,yearS,districtS,lognameS,"",orderbyS,dlink);
        if (sRS !=null) {
            boolean isMoreb=sRS.first();
            while (isMoreb==true)  {
                Vector tV=new Vector(1,1);
                // The leading false is the first cell of every row, ahead of the element values.
                tV.addElement(new Boolean(false));

                //requested elements
                StringTokenizer etok=new StringTokenizer(elementsS,",");
                while (etok.hasMoreTokens()) {
                    String elementnameS=etok.nextToken();
                    //make sure data is kosher
                    if (elementnameS == null) {
                        elementnameS="";
                    }
                    elementnameS=elementnameS.trim();
                    String valS=sRS.getString(elementnameS);

                    if (valS == null) {
                        valS="";
                    }
                    valS=valS.trim();

                    //add to vector
                    tV.addElement(valS);
                }

                //add row to vector
                dataV.addElement((Vector)tV.clone());
                tV=null;
                isMoreb=sRS.next();
            }
        }
        sRS=null;
        if (dataV == null) {
            dataV=new Vector(1,1);
        }
        return new PamsData(headV,dataV);
    }

    /**Create a Title HashMap with a Options Record
     *
     * @param orec optionsRecord
     * @return A PamsData record with the School Title Pages data
     */    
    public PamsData createTitleHMapFromOptRecord(optionsRecord orec) throws Exception {
        // Copies the eleven title fields of the record into one flat data vector, in the same
        // order getSchoolInfoTitlePage uses.
        HashMap reportTitle=new HashMap();
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);

        headV.addElement("schname");
        headV.addElement("schaddr1");
        headV.addElement("schaddr2");
        headV.addElement("schcity");
        headV.addElement("schstate");
        headV.addElement("schzip");
        headV.addElement("schzip4");
        headV.addElement("schprincname");
        headV.addElement("schcontactname");
        headV.addElement("schcontactphoneareacode");
        headV.addElement("schcontactphonelocalnum");

        dataV.addElement(orec.getOpschname());
        dataV.addElement(orec.getOpaddr1());
        dataV.addElement(orec.getOpaddr2());
        dataV.addElement(orec.getOpcity());
        dataV.addElement(orec.getOpstate());
        dataV.addElement(orec.getOpzip());
        dataV.addElement(orec.getOpzip4());
        dataV.addElement(orec.getOpprincipalname());
        dataV.addElement(orec.getOpcontactperson());
        dataV.addElement(orec.getOpphone1());
        dataV.addElement(orec.getOpphone2());

        return new PamsData(headV,dataV);
    }

    /**Create a HashMap with Student Level Data
     *
     * @param orec optionsRecord
     * @return A HashMap with Student Level Data
     */    
    public HashMap createLevelHMapFromOptRecord(optionsRecord orec) throws Exception {
        // Converts each level column named by getLevelDataElementNames into a level-page key and
        // adds its amount. "oplvl9female118p" splits into grade digit 9, gender female, ethnic
        // digit 1 and age 18p. The ethnic digit is remapped by mapEthnicToRowInLevelTable and 18p
        // becomes 19, giving key "093F19".
        HashMap retHM=new HashMap();
        PamsBucket pLb=new PamsBucket();

        String keyS="";

        //names of the level elements to pull out of the option record
        stOptionsDatabaseUtility sutil=new stOptionsDatabaseUtility();
        String elemnamesS=sutil.getLevelDataElementNames();
        StringTokenizer stok=new StringTokenizer(elemnamesS,",");
        String elemnameS="";

        //vars for key
        String gradeS="";
        String ethnicS="";
        String genderS="";
        String ageS="";

        while (stok.hasMoreTokens()) {
            elemnameS=stok.nextToken();

            //get amount from big school rec
            int amountI=0;

            // The four if/else-if chains are independent, but each name matches at most one
            // branch, so amountI holds that column's value or 0.
            if (elemnameS.equals("oplvl8female016")==true) {
                amountI=orec.getOplvl8female016();
            }
            else if (elemnameS.equals("oplvl8female017")==true) {
                amountI=orec.getOplvl8female017();
            }
            else if (elemnameS.equals("oplvl8female018")==true) {
                amountI=orec.getOplvl8female018();
            }
            else if (elemnameS.equals("oplvl8female018p")==true) {
                amountI=orec.getOplvl8female018p();
            }
            else if (elemnameS.equals("oplvl8female116")==true) {
                amountI=orec.getOplvl8female116();
            }
            else if (elemnameS.equals("oplvl8female117")==true) {
                amountI=orec.getOplvl8female117();
            }
            else if (elemnameS.equals("oplvl8female118")==true) {
                amountI=orec.getOplvl8female118();
            }
            else if (elemnameS.equals("oplvl8female118p")==true) {
                amountI=orec.getOplvl8female118p();
            }
            else if (elemnameS.equals("oplvl8female216")==true) {
                amountI=orec.getOplvl8female216();
            }
            else if (elemnameS.equals("oplvl8female217")==true) {
                amountI=orec.getOplvl8female217();
            }
            else if (elemnameS.equals("oplvl8female218")==true) {
                amountI=orec.getOplvl8female218();
            }
            else if (elemnameS.equals("oplvl8female218p")==true) {
                amountI=orec.getOplvl8female218p();
            }
            else if (elemnameS.equals("oplvl8female316")==true) {
                amountI=orec.getOplvl8female316();
            }
            else if (elemnameS.equals("oplvl8female317")==true) {
                amountI=orec.getOplvl8female317();
            }
            else if (elemnameS.equals("oplvl8female318")==true) {
                amountI=orec.getOplvl8female318();
            }
            else if (elemnameS.equals("oplvl8female318p")==true) {
                amountI=orec.getOplvl8female318p();
            }
            else if (elemnameS.equals("oplvl8female416")==true) {
                amountI=orec.getOplvl8female416();
            }
            else if (elemnameS.equals("oplvl8female417")==true) {
                amountI=orec.getOplvl8female417();
            }
            else if (elemnameS.equals("oplvl8female418")==true) {
                amountI=orec.getOplvl8female418();
            }
            else if (elemnameS.equals("oplvl8female418p")==true) {
                amountI=orec.getOplvl8female418p();
            }
            else if (elemnameS.equals("oplvl8female516")==true) {
                amountI=orec.getOplvl8female516();
            }
            else if (elemnameS.equals("oplvl8female517")==true) {
                amountI=orec.getOplvl8female517();
            }
            else if (elemnameS.equals("oplvl8female518")==true) {
                amountI=orec.getOplvl8female518();
            }
            else if (elemnameS.equals("oplvl8female518p")==true) {
                amountI=orec.getOplvl8female518p();
            }

            if (elemnameS.equals("oplvl8male016")==true) {
                amountI=orec.getOplvl8male016();
            }
            else if (elemnameS.equals("oplvl8male017")==true) {
                amountI=orec.getOplvl8male017();
            }
            else if (elemnameS.equals("oplvl8male018")==true) {
                amountI=orec.getOplvl8male018();
            }
            else if (elemnameS.equals("oplvl8male018p")==true) {
                amountI=orec.getOplvl8male018p();
            }
            else if (elemnameS.equals("oplvl8male116")==true) {
                amountI=orec.getOplvl8male116();
            }
            else if (elemnameS.equals("oplvl8male117")==true) {
                amountI=orec.getOplvl8male117();
            }
            else if (elemnameS.equals("oplvl8male118")==true) {
                amountI=orec.getOplvl8male118();
            }
            else if (elemnameS.equals("oplvl8male118p")==true) {
                amountI=orec.getOplvl8male118p();
            }
            else if (elemnameS.equals("oplvl8male216")==true) {
                amountI=orec.getOplvl8male216();
            }
            else if (elemnameS.equals("oplvl8male217")==true) {
                amountI=orec.getOplvl8male217();
            }
            else if (elemnameS.equals("oplvl8male218")==true) {
                amountI=orec.getOplvl8male218();
            }
            else if (elemnameS.equals("oplvl8male218p")==true) {
                amountI=orec.getOplvl8male218p();
            }
            else if (elemnameS.equals("oplvl8male316")==true) {
                amountI=orec.getOplvl8male316();
            }
            else if (elemnameS.equals("oplvl8male317")==true) {
                amountI=orec.getOplvl8male317();
            }
            else if (elemnameS.equals("oplvl8male318")==true) {
                amountI=orec.getOplvl8male318();
            }
            else if (elemnameS.equals("oplvl8male318p")==true) {
                amountI=orec.getOplvl8male318p();
            }
            else if (elemnameS.equals("oplvl8male416")==true) {
                amountI=orec.getOplvl8male416();
            }
            else if (elemnameS.equals("oplvl8male417")==true) {
                amountI=orec.getOplvl8male417();
            }
            else if (elemnameS.equals("oplvl8male418")==true) {
                amountI=orec.getOplvl8male418();
            }
            else if (elemnameS.equals("oplvl8male418p")==true) {
                amountI=orec.getOplvl8male418p();
            }
            else if (elemnameS.equals("oplvl8male516")==true) {
                amountI=orec.getOplvl8male516();
            }
            else if (elemnameS.equals("oplvl8male517")==true) {
                amountI=orec.getOplvl8male517();
            }
            else if (elemnameS.equals("oplvl8male518")==true) {
                amountI=orec.getOplvl8male518();
            }
            else if (elemnameS.equals("oplvl8male518p")==true) {
                amountI=orec.getOplvl8male518p();
            }

            if (elemnameS.equals("oplvl9female016")==true) {
                amountI=orec.getOplvl9female016();
            }
            else if (elemnameS.equals("oplvl9female017")==true) {
                amountI=orec.getOplvl9female017();
            }
            else if (elemnameS.equals("oplvl9female018")==true) {
                amountI=orec.getOplvl9female018();
            }
            else if (elemnameS.equals("oplvl9female018p")==true) {
                amountI=orec.getOplvl9female018p();
            }
            else if (elemnameS.equals("oplvl9female116")==true) {
                amountI=orec.getOplvl9female116();
            }
            else if (elemnameS.equals("oplvl9female117")==true) {
                amountI=orec.getOplvl9female117();
            }
            else if (elemnameS.equals("oplvl9female118")==true) {
                amountI=orec.getOplvl9female118();
            }
            else if (elemnameS.equals("oplvl9female118p")==true) {
                amountI=orec.getOplvl9female118p();
            }
            else if (elemnameS.equals("oplvl9female216")==true) {
                amountI=orec.getOplvl9female216();
            }
            else if (elemnameS.equals("oplvl9female217")==true) {
                amountI=orec.getOplvl9female217();
            }
            else if (elemnameS.equals("oplvl9female218")==true) {
                amountI=orec.getOplvl9female218();
            }
            else if (elemnameS.equals("oplvl9female218p")==true) {
                amountI=orec.getOplvl9female218p();
            }
            else if (elemnameS.equals("oplvl9female316")==true) {
                amountI=orec.getOplvl9female316();
            }
            else if (elemnameS.equals("oplvl9female317")==true) {
                amountI=orec.getOplvl9female317();
            }
            else if (elemnameS.equals("oplvl9female318")==true) {
                amountI=orec.getOplvl9female318();
            }
            else if (elemnameS.equals("oplvl9female318p")==true) {
                amountI=orec.getOplvl9female318p();
            }
            else if (elemnameS.equals("oplvl9female416")==true) {
                amountI=orec.getOplvl9female416();
            }
            else if (elemnameS.equals("oplvl9female417")==true) {
                amountI=orec.getOplvl9female417();
            }
            else if (elemnameS.equals("oplvl9female418")==true) {
                amountI=orec.getOplvl9female418();
            }
            else if (elemnameS.equals("oplvl9female418p")==true) {
                amountI=orec.getOplvl9female418p();
            }
            else if (elemnameS.equals("oplvl9female516")==true) {
                amountI=orec.getOplvl9female516();
            }
            else if (elemnameS.equals("oplvl9female517")==true) {
                amountI=orec.getOplvl9female517();
            }
            else if (elemnameS.equals("oplvl9female518")==true) {
                amountI=orec.getOplvl9female518();
            }
            else if (elemnameS.equals("oplvl9female518p")==true) {
                amountI=orec.getOplvl9female518p();
            }

            if (elemnameS.equals("oplvl9male016")==true) {
                amountI=orec.getOplvl9male016();
            }
            else if (elemnameS.equals("oplvl9male017")==true) {
                amountI=orec.getOplvl9male017();
            }
            else if (elemnameS.equals("oplvl9male018")==true) {
                amountI=orec.getOplvl9male018();
            }
            else if (elemnameS.equals("oplvl9male018p")==true) {
                amountI=orec.getOplvl9male018p();
            }
            else if (elemnameS.equals("oplvl9male116")==true) {
                amountI=orec.getOplvl9male116();
            }
            else if (elemnameS.equals("oplvl9male117")==true) {
                amountI=orec.getOplvl9male117();
            }
            else if (elemnameS.equals("oplvl9male118")==true) {
                amountI=orec.getOplvl9male118();
            }
            else if (elemnameS.equals("oplvl9male118p")==true) {
                amountI=orec.getOplvl9male118p();
            }
            else if (elemnameS.equals("oplvl9male216")==true) {
                amountI=orec.getOplvl9male216();
            }
            else if (elemnameS.equals("oplvl9male217")==true) {
                amountI=orec.getOplvl9male217();
            }
            else if (elemnameS.equals("oplvl9male218")==true) {
                amountI=orec.getOplvl9male218();
            }
            else if (elemnameS.equals("oplvl9male218p")==true) {
                amountI=orec.getOplvl9male218p();
            }
            else if (elemnameS.equals("oplvl9male316")==true) {
                amountI=orec.getOplvl9male316();
            }
            else if (elemnameS.equals("oplvl9male317")==true) {
                amountI=orec.getOplvl9male317();
            }
            else if (elemnameS.equals("oplvl9male318")==true) {
                amountI=orec.getOplvl9male318();
            }
            else if (elemnameS.equals("oplvl9male318p")==true) {
                amountI=orec.getOplvl9male318p();
            }
            else if (elemnameS.equals("oplvl9male416")==true) {
                amountI=orec.getOplvl9male416();
            }
            else if (elemnameS.equals("oplvl9male417")==true) {
                amountI=orec.getOplvl9male417();
            }
            else if (elemnameS.equals("oplvl9male418")==true) {
                amountI=orec.getOplvl9male418();
            }
            else if (elemnameS.equals("oplvl9male418p")==true) {
                amountI=orec.getOplvl9male418p();
            }
            else if (elemnameS.equals("oplvl9male516")==true) {
                amountI=orec.getOplvl9male516();
            }
            else if (elemnameS.equals("oplvl9male517")==true) {
                amountI=orec.getOplvl9male517();
            }
            else if (elemnameS.equals("oplvl9male518")==true) {
                amountI=orec.getOplvl9male518();
            }
            else if (elemnameS.equals("oplvl9male518p")==true) {
                amountI=orec.getOplvl9male518p();
            }

            //get parts needed for multikey
            //GET GRADE
            gradeS=elemnameS.substring(5,6);
            // The grade is the single character after "oplvl", so "8" becomes "08".
            if (gradeS.equals("")==false) {
                gradeS="0"+gradeS;
            }

            //GET SEX
            genderS="MALE";
            if (elemnameS.indexOf("female")>-1) {
                genderS="female";
            }
            //GET ETHNIC
            int ixI=5+genderS.length()+1;
            // The ethnic digit follows the gender word: index 12 after "female", and index 10
            // after "male", since genderS "MALE" has the same four letters.
            ethnicS=elemnameS.substring(ixI,ixI+1);

            //map ethnic code to ethnic code needed for key
            ethnicS=mapEthnicToRowInLevelTable(ethnicS);
            ethnicS=ethnicS.trim();

            //GET AGE
            ixI=5+genderS.length()+2;
            // The age is the rest of the name after the ethnic digit: "16", "17", "18" or "18p".
            ageS=elemnameS.substring(ixI);
            if (ageS.equals("18p")) {
                // "18p" is stored as age 19, the same value incrementStuGradeLevel uses for the
                // over-18 column.
                ageS="19";
            }
            if (ageS.equals("")==false) {
                if (ageS.length()<2) {
                    ageS="0"+ageS;
                }
            }

            // The key carries a one-letter gender, as the student-built keys do.
            if (genderS.equals("MALE")) {
                genderS="M";
            }
            else {
                genderS="F";
            }

            //add multikey and amount to record
            retHM=createIncrementBuckets(retHM,gradeS+ethnicS+genderS+ageS,amountI);
        }

        return retHM;
    }

    /**Map Ethnic Code to Ethnic Code needed for table definition
     *
     * @param ethnicS Current Ethnic String
     * @return Ethnic String needed for table definition
     */
    public String mapEthnicToRowInLevelTable(String ethnicS) throws Exception {
        //MAP ETHNIC CODES
        if (ethnicS.equals("0")) {
            // The remap means getLevelData later places record digit n in ethnic row n for every
            // digit 0 to 5. For example, 2 becomes "1", which is row 2, and 4 becomes "x", which
            // is row 4.
            ethnicS="4";
        }
        else if (ethnicS.equals("1")) {
            ethnicS="3";
        }
        else if (ethnicS.equals("2")) {
            ethnicS="1";
        }
        else if (ethnicS.equals("3")) {
            ethnicS="2";
        }
        else if (ethnicS.equals("5")) {
            ethnicS="0";
        }
        else if (ethnicS.equals("4")) {
            ethnicS="x";
        }
        else {
            // Any other code maps to the empty string, so a key built from it has no ethnic
            // character.
            ethnicS="";
        }

        return ethnicS;
    }

    /**Create a HashMap with Enrollment Data
     *
     * @param orec optionsRecord
     * @return A HashMap with Enrollment Data
     */    
    public HashMap createEnrollHMapFromOptRecord(optionsRecord orec) throws Exception {
        // Fills every enrollment bucket, including the personnel counts and score totals, directly
        // from the saved record's columns, under the keys listed in getProgEnrollBucketIds.
        HashMap retHM=new HashMap();

        //student enrollment
        retHM=createIncrementBuckets(retHM,"stusenroll",orec.getOpstuenroll());

        //dropped students
        retHM=createIncrementBuckets(retHM,"stusdropped",orec.getOpstudropped());

        //exited Ged only
        retHM=createIncrementBuckets(retHM,"stusexitedgedonly",orec.getOpexitedgedonly());

        //students on waiting list
        retHM=createIncrementBuckets(retHM,"stuswaitinglist",orec.getOpwaiting());

        //students enrolled in special population
        retHM=createIncrementBuckets(retHM,"stusspecialpopulation",orec.getOpspecialpop());

        //student improved tabe score
        retHM=createIncrementBuckets(retHM,"stusimprovedtabescore",orec.getOpimprovetabe());

        //students improved  iowa score
        retHM=createIncrementBuckets(retHM,"stusimprovediowascore",orec.getOpimprovediowascore());

        //students took ged
        retHM=createIncrementBuckets(retHM,"stustookged",orec.getOptookged());

        //students passed ged
        retHM=createIncrementBuckets(retHM,"stuspassedged",orec.getOppassedged());

        //students with jag certification
        retHM=createIncrementBuckets(retHM,"stusjagcert",orec.getOpjagcert());

        //students taking work keys test
        retHM=createIncrementBuckets(retHM,"stustakewkkey",orec.getOptakingwkkey());

        //students earning work ready certificates
        retHM=createIncrementBuckets(retHM,"stusearnedwkkey",orec.getOpearnwkreadycert());

        //students earning skill ibc cert
        retHM=createIncrementBuckets(retHM,"stusearnedskillibc",orec.getOpearnedskillibc());

        //students earning skill apibc cert
        retHM=createIncrementBuckets(retHM,"stusearnedskillapibc",orec.getOpearnedskillapibc());

        //students earning skill deac cert
        retHM=createIncrementBuckets(retHM,"stusearnedskilldeacbc",orec.getOpearnedskilldeac());

        //students earning skill Level 1 cert
        retHM=createIncrementBuckets(retHM,"stusearnedskilll1",orec.getOpearnedskilll1());

        //students earning skill Level 2 cert
        retHM=createIncrementBuckets(retHM,"stusearnedskilll2",orec.getOpearnedskilll2());

        //ACAD INSTRUCTOR PAID
        retHM=createIncrementBuckets(retHM,"stuspaidacainstru",orec.getOppaidacadinstru());

        //ACAD INSTRUCTOR UNPAID
        retHM=createIncrementBuckets(retHM,"stusunpaidacainstru",orec.getOpunpaidacadinstru());

        //SKILL TRAINER PAID
        retHM=createIncrementBuckets(retHM,"stuspaidskilltrain",orec.getOppaidskilltrain());

        //SKILL TRAINER UNPAID
        retHM=createIncrementBuckets(retHM,"stusunpaidskilltrain",orec.getOpunpaidskilltrain());

        //COUNSELOR PAID
        retHM=createIncrementBuckets(retHM,"stuspaidcounsel",orec.getOppaidcounsel());

        //COUNSELOR UNPAID
        retHM=createIncrementBuckets(retHM,"stusunpaidcounsel",orec.getOpunpaidcounsel());

        //WORKKEY PAID
        retHM=createIncrementBuckets(retHM,"stuspaidwkkey",orec.getOppaidwkkey());

        //WORKKEY UNPAID
        retHM=createIncrementBuckets(retHM,"stusunpaidwkkey",orec.getOpunpaidwkkey());

        //students with required gcac skills (741)
        retHM=createIncrementBuckets(retHM,"stusreqgcacskill741",orec.getOp741reqgcacskills());

        //students workplace ready
        retHM=createIncrementBuckets(retHM,"stuswkplaceready",orec.getOpwkplaceready());

        //Certified teachers
        retHM=createIncrementBuckets(retHM,"optcertteas",orec.getOpcertteachers());

        //Non Certified teachers
        retHM=createIncrementBuckets(retHM,"optnoncertteas",orec.getOpnoncertteachers());

        //Administrators
        retHM=createIncrementBuckets(retHM,"optadmins",orec.getOpadmin());

        //counselors
        retHM=createIncrementBuckets(retHM,"optcounselors",orec.getOpcounselors());

        //other personnel
        retHM=createIncrementBuckets(retHM,"optotherpersonnel",orec.getOpotherpersonnel());

        //total overall
        retHM=createIncrementBuckets(retHM,"ttloverall",orec.getOptotaloverall());

        //total reading
        retHM=createIncrementBuckets(retHM,"ttlread",orec.getOptotalreading());

        //total math
        retHM=createIncrementBuckets(retHM,"ttlmath",orec.getOptotalmath());

        //total language
        retHM=createIncrementBuckets(retHM,"ttllang",orec.getOptotallang());

        return retHM;
    }

	/**
	 * From the passed in optionsRecord object, create the Academic HashMap, based on student <br>
	 * counts for every Academic variable.
	 * @param orec optionsRecord
	 * @return HashMap containing values of the "Academic" sections of the Options reports.
	 * @throws Exception
	 */
	public HashMap createAcadHMapFromOptRecord(optionsRecord orec) throws Exception {
		// Fills the 52 academic buckets from the record. No student-count keys are added, so the
		// three average-grade buckets are shown as stored.
		HashMap retHM = new HashMap();
		
		retHM = createIncrementBuckets(retHM, "avggdcompletedwhite", orec.getOpavggdcomplwhite());
		retHM = createIncrementBuckets(retHM, "avggdcompletedblack", orec.getOpavggdcomplblack());
		retHM = createIncrementBuckets(retHM, "avggdcompletedother", orec.getOpavggdcomplother());
		retHM = createIncrementBuckets(retHM, "acadnumass1to4white", orec.getOpgd14white());
		retHM = createIncrementBuckets(retHM, "acadnumass1to4black", orec.getOpgd14black());
		retHM = createIncrementBuckets(retHM, "acadnumass1to4other", orec.getOpgd14other());
		retHM = createIncrementBuckets(retHM, "acadnumass5to8white", orec.getOpgd58white());
		retHM = createIncrementBuckets(retHM, "acadnumass5to8black", orec.getOpgd58black());
		retHM = createIncrementBuckets(retHM, "acadnumass5to8other", orec.getOpgd58other());
		retHM = createIncrementBuckets(retHM, "acadnumass9to12white", orec.getOpgd912white());
		retHM = createIncrementBuckets(retHM, "acadnumass9to12black", orec.getOpgd912black());
		retHM = createIncrementBuckets(retHM, "acadnumass9to12other", orec.getOpgd912other());
		retHM = createIncrementBuckets(retHM, "acadindbasedregedwhite", orec.getOpindbasedcertregedwhite());
		retHM = createIncrementBuckets(retHM, "acadindbasedregedblack", orec.getOpindbasedcertregedblack());
		retHM = createIncrementBuckets(retHM, "acadindbasedregedother", orec.getOpindbasedcertregedother());
		retHM = createIncrementBuckets(retHM, "acadindbasedspecedwhite", orec.getOpindbasedcertspecedwhite());
		retHM = createIncrementBuckets(retHM, "acadindbasedspecedblack", orec.getOpindbasedcertspecedblack());
		retHM = createIncrementBuckets(retHM, "acadindbasedspecedother", orec.getOpindbasedcertspecedother());
		retHM = createIncrementBuckets(retHM, "dualenrollwhitereged", orec.getOpdualenrollregedwhite());
		retHM = createIncrementBuckets(retHM, "dualenrollblackreged", orec.getOpdualenrollregedblack());
		retHM = createIncrementBuckets(retHM, "dualenrollotherreged", orec.getOpdualenrollregedother());
		retHM = createIncrementBuckets(retHM, "dualenrollwhitespeced", orec.getOpdualenrollspecedwhite());
		retHM = createIncrementBuckets(retHM, "dualenrollblackspeced", orec.getOpdualenrollspecedblack());
		retHM = createIncrementBuckets(retHM, "dualenrollotherspeced", orec.getOpdualenrollspecedother());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedregedwhite", orec.getOpwkbasedlearnregedwhite());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedregedblack", orec.getOpwkbasedlearnregedblack());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedregedother", orec.getOpwkbasedlearnregedother());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedspecedwhite", orec.getOpwkbasedlearnspecedwhite());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedspecedblack", orec.getOpwkbasedlearnspecedblack());
		retHM = createIncrementBuckets(retHM, "acadlocwkbasedspecedother", orec.getOpwkbasedlearnspecedother());
		retHM = createIncrementBuckets(retHM, "acadloccomparearegedwhite", orec.getOpcomplareaofcertregedwhite());
		retHM = createIncrementBuckets(retHM, "acadloccomparearegedblack", orec.getOpcomplareaofcertregedblack());
		retHM = createIncrementBuckets(retHM, "acadloccomparearegedother", orec.getOpcomplareaofcertregedother());
		retHM = createIncrementBuckets(retHM, "acadloccompareaspecedwhite", orec.getOpcomplareaofcertspecedwhite());
		retHM = createIncrementBuckets(retHM, "acadloccompareaspecedblack", orec.getOpcomplareaofcertspecedblack());
		retHM = createIncrementBuckets(retHM, "acadloccompareaspecedother", orec.getOpcomplareaofcertspecedother());
		retHM = createIncrementBuckets(retHM, "acadttlwhite", orec.getOpacadtotalwhite());
		retHM = createIncrementBuckets(retHM, "acadttlblack", orec.getOpacadtotalblack());
		retHM = createIncrementBuckets(retHM, "acadttlother", orec.getOpacadtotalother());
		retHM = createIncrementBuckets(retHM, "acadttlenroll", orec.getOpacadtotalenroll());
		retHM = createIncrementBuckets(retHM, "acadgedtakenwhite", orec.getOpgedtakenwhite());
		retHM = createIncrementBuckets(retHM, "acadgedtakenblack", orec.getOpgedtakenblack());
		retHM = createIncrementBuckets(retHM, "acadgedtakenother", orec.getOpgedtakenother());
		retHM = createIncrementBuckets(retHM, "acadgedpassedwhite", orec.getOpgedpassedwhite());
		retHM = createIncrementBuckets(retHM, "acadgedpassedblack", orec.getOpgedpassedblack());
		retHM = createIncrementBuckets(retHM, "acadgedpassedother", orec.getOpgedpassedother());
		retHM = createIncrementBuckets(retHM, "acadcompindcertwhite", orec.getOpcomplibcwhite());
		retHM = createIncrementBuckets(retHM, "acadcompindcertblack", orec.getOpcomplibcblack());
		retHM = createIncrementBuckets(retHM, "acadcompindcertother", orec.getOpcomplibcother());
		retHM = createIncrementBuckets(retHM, "acadprogibcwhite", orec.getOpspecprogressibcwhite());
		retHM = createIncrementBuckets(retHM, "acadprogibcblack", orec.getOpspecprogressibcblack());
		retHM = createIncrementBuckets(retHM, "acadprogibcother", orec.getOpspecprogressibcother());
		
		return retHM;
	}

//e method
	
	/**
	 * From the passed in optionsRecord object, create the Student Population HashMap, based on student <br>
	 * counts for every Student Population variable.
	 * @param orec optionsRecord
	 * @return HashMap containing values of the "Student Population" sections of the Options reports.
	 * @throws Exception
	 */
	public HashMap createStuPopHMapFromOptRecord(optionsRecord orec) throws Exception {
		// Fills the decision and level counts as buckets.
		HashMap retHM = new HashMap();
		
		retHM = createIncrementBuckets(retHM, "stupardecision", orec.getOpstuparentdesc());
		retHM = createIncrementBuckets(retHM, "iepteamdecision", orec.getOpiepteamdesc());
		// The checkbox values are stored as the strings "true" or "false", not as buckets.
		retHM.put("chosenskill", String.valueOf(orec.isOpstuparchosenskill()));
		retHM.put("stuparcapacity", String.valueOf(orec.isOpstuparcapwkindep()));
		retHM.put("stuparmeetsmin", String.valueOf(orec.isOpstuparmeetsminibc()));
		retHM.put("stupardeemed", String.valueOf(orec.isOpstupardeemedappr()));
		retHM.put("meets741", String.valueOf(orec.isOpstuparmeets741crit()));
		retHM.put("availskill", String.valueOf(orec.isOpiepteamavailskill()));
		retHM.put("iepcapacity", String.valueOf(orec.isOpiepteamcapwkindep()));
		retHM.put("iepmeetsmin", String.valueOf(orec.isOpiepteammeetsminibc()));
		retHM = createIncrementBuckets(retHM, "lvl1", orec.getOpoptlvl1yr());
		retHM = createIncrementBuckets(retHM, "lvl2", orec.getOpoptlvl2yr());
		retHM = createIncrementBuckets(retHM, "lvl3", orec.getOpoptlvl3yr());
		retHM = createIncrementBuckets(retHM, "lvl4", orec.getOpoptlvl4yr());
		retHM = createIncrementBuckets(retHM, "lvl5", orec.getOpoptlvl5yr());
		retHM = createIncrementBuckets(retHM, "lvl6", orec.getOpoptlvl6yr());
		
		return retHM;
	}

//e method
	
	public String getPageType(HashMap schinfoHM) throws Exception {
		// Returns "Loaded" only when the entry was marked that way by setPageType. Any other or
		// missing value gives "".
		String pageoriginationS = "";
		if (schinfoHM.containsKey("pageorigination")) {
			pageoriginationS = (String) schinfoHM.get("pageorigination");
		}
		if (pageoriginationS == null) {pageoriginationS = "";}
		pageoriginationS = pageoriginationS.trim();
		if (!pageoriginationS.equals("Loaded")) {
			pageoriginationS = "";
		}
		return pageoriginationS;
	}

//e method
	
	public HashMap setPageType(HashMap inschinfoHM, String typeS) throws Exception {
		// Stores the trimmed type under "pageorigination" in the given map, which is changed in
		// place.
		HashMap retHM = inschinfoHM;
		if (typeS == null) {typeS = "";}
		typeS = typeS.trim();
		retHM.put("pageorigination", typeS);
		return retHM;
	}

//e method
	
	public ResultSet readTestScores(HashMap setupHM, PCLDataLink dlink) throws Exception {
		// Reads test_scores rows with record type '1', filtered by year, district and school list
		// when given. The rows are ordered by year, district, school, student, test name and date,
		// and improvedTabeScore relies on that order to find the latest rows. Parameters are bound
		// in the same order their filters were appended.
		String yearS = setupHM.get("year").toString();
		String districtS = setupHM.get("district").toString();
		String schlistS = setupHM.get("schoollist").toString();
		
		if (yearS == null) {yearS = "";}
		yearS = yearS.trim();
		if (districtS == null) {districtS = "";}
		districtS = districtS.trim();
		if (schlistS == null) {schlistS = "";}
		schlistS = schlistS.trim();
		
		String selS = "select tsschool,tssidno,tstestname,tstestdate,tsscore1,tsscore2 from test_scores where tsrectype='1' ";
		
		if (!yearS.equals("")) {
			selS += "and tsyear=? ";
		}
		if (!districtS.equals("")) {
			selS += "and tsdistrict=? ";
		}
		// School list text such as "'093','094'" is split by parseValueList into one bound value
		// per school.
		Vector schoolsV = parseValueList(schlistS);
		if (!schlistS.equals("")) {
			selS += "and tsschool in ("+placeholders(schoolsV.size())+") ";
		}
		selS += "order by tsyear,tsdistrict,tsschool,tssidno,tstestname,tstestdate,tsscore1,tsscore2";
		
		PreparedStatement tPS = dlink.prepareStatement(selS, false);
		int ndxI = 1;
		if (!yearS.equals("")) {
			tPS.setString(ndxI, yearS);
			ndxI++;
		}
		if (!districtS.equals("")) {
			tPS.setString(ndxI, districtS);
			ndxI++;
		}
		if (!schlistS.equals("")) {
			for (int sI=0; sI<schoolsV.size(); sI++) {
				tPS.setString(ndxI, (String) schoolsV.elementAt(sI));
				ndxI++;
			}
		}
		return tPS.executeQuery();
	}

//e method
	
	public ResultSet getVocationalResultSet(String yearS, String districtS, PCLDataLink dlink) throws Exception {
		// Reads distinct vocational rows holding the student id, four certificate types and the
		// IBC field, filtered by year and district when given. The first filter opens the where
		// clause and the second joins it with "and". The caller caches this result set and rescans
		// it for each student.
		String sqlS = "select distinct vosidno,vocerttype1,vocerttype2,vocerttype3,vocerttype4, voibc from vocational ";
		if (!yearS.equals("")) {
			sqlS += "where voyear=? ";
		}
		if (!districtS.equals("")) {
			if (sqlS.indexOf("where",0) > -1) {
				sqlS += "and vodistrict=? ";
			} else {
				sqlS += "where vodistrict=? ";
			}
		}
		PreparedStatement vPS = dlink.prepareStatement(sqlS, false);
		int ndxI = 1;
		if (!yearS.equals("")) {
			vPS.setString(ndxI, yearS);
			ndxI++;
		}
		if (!districtS.equals("")) {
			vPS.setString(ndxI, districtS);
			ndxI++;
		}
		return vPS.executeQuery();
	}

//e method
	
	/**
	 * Gets the "stu0001" records up to the given year for the listed students, <br>
	 * limited to records that carry one of the option codes in any stspec field.
	 * @param yearS
	 * @param sidnolistS
	 * @param dlink
	 * @param asofdateS
	 * @return A PamsData object, with two headers, and two PamsData objects of row data. <br>
	 * The first holds, for each student, the last record read, with the grade lowered by one; <br>
	 * the second holds every record read. Both use the columns <br>
	 * styear,stdistrict,stschool,stsidno,stgrade,stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,stspec8,stspec9,stedate,stldate
	 * @throws Exception
	 */
	public PamsData getOptionStuPriorYearsForAvgGd(String yearS, String sidnolistS, PCLDataLink dlink, String asofdateS) throws Exception {
		// The per-student and all-records tables use the same seventeen columns, and h2V is a
		// separate copy of the header vector.
		Vector headV = new Vector(1,1);
		Vector h1V = new Vector(1,1);
		Vector h2V = new Vector(1,1);
		Vector data1V = new Vector(1,1);
		Vector data2V = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("avgPDVector");
		headV.addElement("levelPDVector");
		h1V.addElement("styear");
		h1V.addElement("stdistrict");
		h1V.addElement("stschool");
		h1V.addElement("stsidno");
		h1V.addElement("stgrade");
		h1V.addElement("stspec0");
		h1V.addElement("stspec1");
		h1V.addElement("stspec2");
		h1V.addElement("stspec3");
		h1V.addElement("stspec4");
		h1V.addElement("stspec5");
		h1V.addElement("stspec6");
		h1V.addElement("stspec7");
		h1V.addElement("stspec8");
		h1V.addElement("stspec9");
		h1V.addElement("stedate");
		h1V.addElement("stldate");

		for (int hI=0; hI<h1V.size(); hI++) {
			h2V.addElement(String.valueOf(h1V.elementAt(hI)));
		}

		// Option codes are bound rather than inlined: one placeholder per code, with the same list
		// repeated for each of the ten stspec fields.
		Vector optcodesV = getOptionCodes();
		String optionlistS = placeholders(optcodesV.size());
		Vector sidnosV = parseValueList(sidnolistS);
		
		String sqlS = "select styear,stdistrict,stschool,stsidno,stgrade,stspec0,stspec1,stspec2,stspec3,stspec4,stspec5,stspec6,stspec7,stspec8,stspec9,stedate,stldate from stu0001 ";
		sqlS += "where styear <= ? ";
		sqlS += "and stsidno in ("+placeholders(sidnosV.size())+") ";
		sqlS += "AND ((stspec0 in("+optionlistS+")) ";
    sqlS += "or (stspec1 in("+optionlistS+")) ";
    sqlS += "or (stspec2 in("+optionlistS+")) ";
    sqlS += "or (stspec3 in("+optionlistS+")) ";
    sqlS += "or (stspec4 in("+optionlistS+")) ";
    sqlS += "or (stspec5 in("+optionlistS+")) ";
    sqlS += "or (stspec6 in("+optionlistS+")) ";
    sqlS += "or (stspec7 in("+optionlistS+")) ";
    sqlS += "or (stspec8 in("+optionlistS+")) ";
    sqlS += "or (stspec9 in("+optionlistS+"))) ";
		// Sorting by student and then by grade descending puts each student's lowest-grade record
		// last, and the look-ahead below picks that record.
		sqlS += "order by stsidno, stgrade desc";
		
		PreparedStatement oPS = dlink.prepareStatement(sqlS, false);
		
		// Binding follows the SQL text: the year at 1, then each student id, then the code list
		// ten times. With 2 students and 6 codes, positions 2 and 3 hold the ids and 4 through 63
		// the codes.
		oPS.setString(1, yearS);
		int pI = 2;
		for (int sI=0; sI<sidnosV.size(); sI++) {
			oPS.setString(pI, (String) sidnosV.elementAt(sI));
			pI++;
		}
		for (int fI=0; fI<10; fI++) {
			for (int cI=0; cI<optcodesV.size(); cI++) {
				oPS.setString(pI, (String) optcodesV.elementAt(cI));
				pI++;
			}
		}
		
		System.out.println();
		System.out.println("*** in stOptionsReportLogic.getOptionStuPriorYearsForAvgGd, query to get previous year records is:  "+oPS.toString());
		
		ResultSet sRS = oPS.executeQuery();
		
		if ((sRS != null) && (sRS.first())) {
			do {
				String syearS = sRS.getString("styear");
				String sdistS = sRS.getString("stdistrict");
				String sschoolS = sRS.getString("stschool");
				String ssidnoS = sRS.getString("stsidno");
				String sgdS = sRS.getString("stgrade");
				String sspec0S = sRS.getString("stspec0");
				String sspec1S = sRS.getString("stspec1");
				String sspec2S = sRS.getString("stspec2");
				String sspec3S = sRS.getString("stspec3");
				String sspec4S = sRS.getString("stspec4");
				String sspec5S = sRS.getString("stspec5");
				String sspec6S = sRS.getString("stspec6");
				String sspec7S = sRS.getString("stspec7");
				String sspec8S = sRS.getString("stspec8");
				String sspec9S = sRS.getString("stspec9");
				String sedateS = sRS.getString("stedate");
				String sldateS = sRS.getString("stldate");
				
				if (syearS == null) {syearS = "";}
				syearS = syearS.trim();
				if (sdistS == null) {sdistS = "";}
				sdistS = sdistS.trim();
				if (sschoolS == null) {sschoolS = "";}
				sschoolS = sschoolS.trim();
				if (ssidnoS == null) {ssidnoS = "";}
				ssidnoS = ssidnoS.trim();
				if (sgdS == null) {sgdS = "";}
				sgdS = sgdS.trim();
				if (sspec0S == null) {sspec0S = "";}
				sspec0S = sspec0S.trim();
				if (sspec1S == null) {sspec1S = "";}
				sspec1S = sspec1S.trim();
				if (sspec2S == null) {sspec2S = "";}
				sspec2S = sspec2S.trim();
				if (sspec3S == null) {sspec3S = "";}
				sspec3S = sspec3S.trim();
				if (sspec4S == null) {sspec4S = "";}
				sspec4S = sspec4S.trim();
				if (sspec5S == null) {sspec5S = "";}
				sspec5S = sspec5S.trim();
				if (sspec6S == null) {sspec6S = "";}
				sspec6S = sspec6S.trim();
				if (sspec7S == null) {sspec7S = "";}
				sspec7S = sspec7S.trim();
				if (sspec8S == null) {sspec8S = "";}
				sspec8S = sspec8S.trim();
				if (sspec9S == null) {sspec9S = "";}
				sspec9S = sspec9S.trim();
				if (sedateS == null) {sedateS = "";}
				sedateS = sedateS.trim();
				if (sldateS == null) {sldateS = "";}
				sldateS = sldateS.trim();
				
				Vector tV = new Vector(1,1);
				tV.addElement(syearS);
				tV.addElement(sdistS);
				tV.addElement(sschoolS);
				tV.addElement(ssidnoS);
				tV.addElement(sgdS);
				tV.addElement(sspec0S);
				tV.addElement(sspec1S);
				tV.addElement(sspec2S);
				tV.addElement(sspec3S);
				tV.addElement(sspec4S);
				tV.addElement(sspec5S);
				tV.addElement(sspec6S);
				tV.addElement(sspec7S);
				tV.addElement(sspec8S);
				tV.addElement(sspec9S);
				tV.addElement(sedateS);
				tV.addElement(sldateS);
				// Every record goes into the all-records table, which
				// getPreviousYearGradeLevelFromPD searches by year and id.
				data2V.addElement((Vector) tV.clone());
				tV = null;
				
				// peek at the next row to see whether this is the student's last record
				boolean addStuBool = false;
				// The record is the student's last when it is the final row or the next row has
				// another id. After peeking, the cursor is moved back so the loop's next() lands
				// on the peeked row.
				try {
					if (!sRS.isLast()) {
						sRS.next();
						String testsidnoS = sRS.getString("stsidno");
						
						if (testsidnoS == null) {testsidnoS = "";}
						testsidnoS = testsidnoS.trim();
						if (!testsidnoS.equals(ssidnoS)) {
							addStuBool = true;
						}
						
						try {
							if (!sRS.isFirst()) {
								sRS.previous();
							}
						} catch (Exception goprev) {
							goprev.printStackTrace();
						}
					} else {
						addStuBool = true;
					}
				} catch (Exception testnewsidno) {
					testnewsidno.printStackTrace();
					// If the look-ahead fails, the record is treated as the student's last.
					addStuBool = true;
				}				
				
				if (addStuBool) {
					try {
						// The grade kept for averages is one below this last record's grade,
						// padded to two digits, so "10" becomes "09".
						sgdS = String.valueOf(Integer.parseInt(sgdS)-1);
						if (sgdS.length() < 2) {
							sgdS = "0"+sgdS;
						}
					} catch (Exception decregd) {
						decregd.printStackTrace();
					}
					
					if (sgdS == null) {sgdS = "";}
					sgdS = sgdS.trim();
					
					tV = new Vector(1,1);
					tV.addElement(syearS);
					tV.addElement(sdistS);
					tV.addElement(sschoolS);
					tV.addElement(ssidnoS);
					tV.addElement(sgdS);
					tV.addElement(sspec0S);
					tV.addElement(sspec1S);
					tV.addElement(sspec2S);
					tV.addElement(sspec3S);
					tV.addElement(sspec4S);
					tV.addElement(sspec5S);
					tV.addElement(sspec6S);
					tV.addElement(sspec7S);
					tV.addElement(sspec8S);
					tV.addElement(sspec9S);
					tV.addElement(sedateS);
					tV.addElement(sldateS);
					data1V.addElement((Vector) tV.clone());
					tV = null;
				}
			} while (sRS.next());
		}//e if
		// Row 0 is the per-student table and row 1 the all-records table, and buildSchoolsInfo
		// reads them by these positions.
		dataV.addElement(new PamsData(h1V, data1V));
		dataV.addElement(new PamsData(h2V, data2V));
		return new PamsData(headV, dataV);
	}

//e method - getOptionStuPriorYearsForAvgGd
	
	/**
	 * Gets the Options hash from the first row of the optional codes information.
	 * @return A HashMap whose keys are the option codes, or null when it cannot be read.
	 * @throws Exception
	 */
	public HashMap getOptionsHashMap() throws Exception {		
		// Rebuilds the map from the "sped1" list on every call, so a caller inside a loop rereads
		// the list each time.
		PamsData oPD = null;
		try {
			oPD = getOptionalCodesInformation();
		} catch (Exception getocodes) {
			getocodes.printStackTrace();
		}
		HashMap optHM = null;
		if (oPD != null) {
			try {
				optHM = (HashMap) oPD.get_ROWS().elementAt(0);
			} catch (Exception getohm) {
				getohm.printStackTrace();
			}
		}
		
		return optHM;
	}

//e method
	
	/**
	 * 
	 * @return String (comma seperated list of options codes)
	 * @throws Exception
	 */
	public String buildOptionCodesList() throws Exception {
		// Joins the option codes as quoted literals, such as "'OL1','OL2'", for inlining into
		// getOptionalStudents' SQL, in HashMap iteration order. If the codes cannot be read the
		// failure is logged and "" is returned.
		String optionlistS = "";
		
		try {
			HashMap optHM = getOptionsHashMap();
		  	
	    	Set optKS = optHM.keySet();
	    	Iterator optIT = optKS.iterator();
	    	
	    	while (optIT.hasNext()) {
	    		String optcodeS = optIT.next().toString();
	    		if (optcodeS == null) {optcodeS = "";}
	    		optcodeS = optcodeS.trim();
	    		
	    		if (!optcodeS.equals("")) {
	    			if (!optionlistS.equals("")) {
	    				optionlistS += ",\'"+optcodeS+"\'";
	    			} else {
	    				optionlistS = "\'"+optcodeS+"\'";
	    			}
	    		}
	    	}
		} catch (Exception getstuerr) {
			getstuerr.printStackTrace();
		}	    	
		
		return optionlistS;
	}

//e method
	
	private Vector getOptionCodes() {
		// The same codes as a vector, used to bind one placeholder per code. If the codes cannot
		// be read the vector is empty.
		Vector codeV = new Vector(1,1);
		try {
			HashMap optHM = getOptionsHashMap();
			Iterator optIT = optHM.keySet().iterator();
			while (optIT.hasNext()) {
				String optcodeS = optIT.next().toString();
				if (optcodeS == null) {optcodeS = "";}
				optcodeS = optcodeS.trim();
				if (!optcodeS.equals("")) {
					codeV.addElement(optcodeS);
				}
			}
		} catch (Exception getcodeerr) {
			getcodeerr.printStackTrace();
		}
		return codeV;
	}

//e method
	
	private Vector parseValueList(String listS) {
		// Splits a comma list into values. Quoted values, in single or double quotes, keep inner
		// commas and turn a doubled quote into one; unquoted values are trimmed. "'093', '094'"
		// gives 093 and 094, and "'A''B',095" gives A'B and 095. Null input gives an empty vector.
		Vector valV = new Vector(1,1);
		if (listS == null) {return valV;}
		int lenI = listS.length();
		int posI = 0;
		while (posI < lenI) {
			char c = listS.charAt(posI);
			if (Character.isWhitespace(c) || c == ',') {
				posI++;
			} else if (c == '\'' || c == '"') {
				StringBuffer valSB = new StringBuffer();
				posI++;
				while (posI < lenI) {
					char d = listS.charAt(posI);
					if (d == c) {
						if (posI+1 < lenI && listS.charAt(posI+1) == c) {
							valSB.append(c);
							posI += 2;
							continue;
						}
						posI++;
						break;
					}
					valSB.append(d);
					posI++;
				}
				valV.addElement(valSB.toString());
				// Anything after a closing quote, up to the next comma, is skipped.
				while (posI < lenI && listS.charAt(posI) != ',') {posI++;}
			} else {
				int endI = listS.indexOf(',', posI);
				if (endI < 0) {endI = lenI;}
				valV.addElement(listS.substring(posI, endI).trim());
				posI = endI;
			}
		}
		return valV;
	}

//e method
	
	private String placeholders(int countI) {
		// Returns countI question marks joined by commas: "?,?,?" for 3 and "" for 0.
		StringBuffer phSB = new StringBuffer();
		for (int i=0; i<countI; i++) {
			if (i > 0) {phSB.append(",");}
			phSB.append("?");
		}
		return phSB.toString();
	}

	/**
	 * Builds the optional student roster for the report display, filtering students
	 * by the options in the parameter map.
	 */
	public PamsData getOptionalStudentRosterForDisplay(HashMap paramsHM, Connection conn, ResultSet stusRS, ResultSet iowaRS, ResultSet testscoresRS) throws Exception {
		// Returns one row per student who passes every enabled filter, with the columns added at
		// the end of the loop. Every flag is read from paramsHM through toString, so every key
		// must be present even when its filter is off.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		Vector headersV = (Vector) paramsHM.get("headersv");
		Vector tmpV = new Vector(1,1);
		// The headers are the caller's headersv entries trimmed, and the filler row has one blank
		// per header.
		for (int hI = 0; hI < headersV.size(); hI++) {
			headV.addElement(headersV.elementAt(hI).toString().trim());
			tmpV.addElement("");
		}
		// add a filler element for another line of data...
		dataV.addElement((Vector) tmpV.clone());
		tmpV = null;

		HashMap vocationalResultSetsHM = (HashMap) paramsHM.get("vocationalresultsethm");

		String yearS = paramsHM.get("year").toString();
		String districtS = paramsHM.get("district").toString();
		String asofdateS = paramsHM.get("asofdate").toString();
		String defIowaYearS = paramsHM.get("adminyear").toString();
		String currschnumS = paramsHM.get("school").toString();
		String genderS = paramsHM.get("gender").toString();

		if (yearS == null) { yearS = ""; } yearS = yearS.trim();
		if (districtS == null) { districtS = ""; } districtS = districtS.trim();
		if (asofdateS == null) { asofdateS = ""; } asofdateS = asofdateS.trim();
		if (defIowaYearS == null) { defIowaYearS = ""; } defIowaYearS = defIowaYearS.trim();
		if (currschnumS == null) { currschnumS = ""; } currschnumS = currschnumS.trim();
		if (genderS == null) { genderS = ""; } genderS = genderS.trim();

		Date asofdateD = new Date();
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			// The as-of date must be MM/dd/yyyy; anything else throws before any row is built.
			asofdateD = df.parse(asofdateS);
			df = null;

		isSped isSpecEd = new isSped(asofdateD, conn);

		// grade, age and ethnicity must be numeric even when their filters are off.
		int gradeI = Integer.parseInt(paramsHM.get("grade").toString());
		int ageI = Integer.parseInt(paramsHM.get("age").toString());
		int ethI = Integer.parseInt(paramsHM.get("ethnicity").toString());

		boolean activeOnlyBool = Boolean.parseBoolean(paramsHM.get("activeonly").toString());
		boolean inactiveOnlyBool = Boolean.parseBoolean(paramsHM.get("inactiveonly").toString());
		boolean filterAgeBool = Boolean.parseBoolean(paramsHM.get("filterage").toString());
		boolean filterEthBool = Boolean.parseBoolean(paramsHM.get("filterethnic").toString());
		boolean filterSpedOnlyBool = Boolean.parseBoolean(paramsHM.get("filterspedonly").toString());
		boolean gedExitOnlyBool = Boolean.parseBoolean(paramsHM.get("gedexitonly").toString());
		boolean filterGradeBool = Boolean.parseBoolean(paramsHM.get("filtergrade").toString());
		boolean filterGenderBool = Boolean.parseBoolean(paramsHM.get("filtergender").toString());
		boolean improvedTabeOnlyBool = Boolean.parseBoolean(paramsHM.get("improvetabeonly").toString());
		boolean tookGedTestBool = Boolean.parseBoolean(paramsHM.get("tookgedtest").toString());
		boolean jagcertificateBool = Boolean.parseBoolean(paramsHM.get("jagcertificate").toString());
		boolean earnedWkReadyCertBool = Boolean.parseBoolean(paramsHM.get("earnedwkreadycert").toString());
		boolean iowascoreimpBool = Boolean.parseBoolean(paramsHM.get("impiowascore").toString());
		boolean passGedtestBool = Boolean.parseBoolean(paramsHM.get("passgedtest").toString());
		boolean earnedskillIBCBool = Boolean.parseBoolean(paramsHM.get("earnedskillsibc").toString());
		boolean avggdcompletedwhiteBool = Boolean.parseBoolean(paramsHM.get("avggdcompletedwhite").toString());
		boolean avggdcompletedblackBool = Boolean.parseBoolean(paramsHM.get("avggdcompletedblack").toString());
		boolean avggdcompletedotherBool = Boolean.parseBoolean(paramsHM.get("avggdcompletedother").toString());
		boolean testindcertclassenrollBool = Boolean.parseBoolean(paramsHM.get("testindcertclassenroll").toString());
		boolean testdualenrollBool = Boolean.parseBoolean(paramsHM.get("testindcertdualenroll").toString());
		boolean testlocdeswkcertenvBool = Boolean.parseBoolean(paramsHM.get("testindcertwkenv").toString());
		boolean testlocdeswkcomplareaBool = Boolean.parseBoolean(paramsHM.get("testindcertwkcomplarea").toString());
		boolean testskillregedBool = Boolean.parseBoolean(paramsHM.get("testskillreged").toString());
		boolean testskillwhiteBool = Boolean.parseBoolean(paramsHM.get("testskillwhite").toString());
		boolean testskillblackBool = Boolean.parseBoolean(paramsHM.get("testskillblack").toString());
		boolean totalwhiteBool = Boolean.parseBoolean(paramsHM.get("totalwhite").toString());
		boolean totalblackBool = Boolean.parseBoolean(paramsHM.get("totalblack").toString());
		boolean totalotherBool = Boolean.parseBoolean(paramsHM.get("totalother").toString());
		boolean stusExitedByDiplomaCertTypeBool = Boolean.parseBoolean(paramsHM.get("stuexitbydiplcerttype").toString());

			boolean testforGedTakenBool = Boolean.parseBoolean(paramsHM.get("testforgedtaken").toString());
			boolean testforGedPassedBool = Boolean.parseBoolean(paramsHM.get("testforgedpassed").toString());
			boolean testforComplIndBasedCertBool = Boolean.parseBoolean(paramsHM.get("testforcomplindbasedcert").toString());
			Boolean.parseBoolean(paramsHM.get("testforspecifprogibc").toString());
			boolean testexitedwhiteBool = Boolean.parseBoolean(paramsHM.get("testexitedwhite").toString());
			boolean testexitedblackBool = Boolean.parseBoolean(paramsHM.get("testexitedblack").toString());
		boolean studentPopulationBool = Boolean.parseBoolean(paramsHM.get("studentpopulation").toString());

			boolean stupardesc = Boolean.parseBoolean(paramsHM.get("studentpardesc").toString());
			boolean iepteamdesc = Boolean.parseBoolean(paramsHM.get("iepteamdesc").toString());
			boolean lvl1year = Boolean.parseBoolean(paramsHM.get("lvl1year").toString());
			boolean lvl2year = Boolean.parseBoolean(paramsHM.get("lvl2year").toString());
			boolean lvl3year = Boolean.parseBoolean(paramsHM.get("lvl3year").toString());
			boolean lvl4year = Boolean.parseBoolean(paramsHM.get("lvl4year").toString());
			boolean lvl5year = Boolean.parseBoolean(paramsHM.get("lvl5year").toString());
			boolean lvl6year = Boolean.parseBoolean(paramsHM.get("lvl6year").toString());

		// processingLevelPage switches the grade filter from the current grade to the
		// previous-year grade group, matching how the level page counts students.
		boolean processingLevelPageBool = Boolean.parseBoolean(paramsHM.get("processingLevelPage").toString());

		PamsData avgallrecsPD = (PamsData) paramsHM.get("avgallrecsPD");
		if (avgallrecsPD == null) {
			avgallrecsPD = new PamsData(new Vector(1,1), new Vector(1,1));
		}

		if ((stusRS != null) && (stusRS.first())) {
			// Replaces the blank filler row, so the filler is returned only when stusRS is empty.
			dataV = new Vector(1,1);

			stBDateListLogic bdlogic = new stBDateListLogic(conn);

			String prevyearS = getPrevYear(yearS);
			if (prevyearS == null) { prevyearS = ""; } prevyearS = prevyearS.trim();

		do {
			stStudentRecord sr = new stStudentRecord(stusRS);

				String schS = sr.getSchool();
				if (schS == null) { schS = ""; } schS = schS.trim();
				// only show check the current sch num iff it's not ALL...
					if ((currschnumS.equals("ALL")) || (schS.equals(currschnumS))) {
						// look to see if active iff the test is true
						String sidnoS = "";
						String lnameS = "";
						String fnameS = "";
						String edateS = "";
						String ldateS = "";
						String lcodeS = "";
						String gradeS = "";
						String ethnicS = "";
						String stugenderS = "";

						String spec0S = "";
						String spec1S = "";
						String spec2S = "";
						String spec3S = "";
						String spec4S = "";
						String spec5S = "";
						String spec6S = "";
						String spec7S = "";
						String spec8S = "";
						String spec9S = "";

						String ssnS = "";

						if (sr.getSidno() != null) { sidnoS = sr.getSidno(); }
						if (sr.getLastName() != null) { lnameS = sr.getLastName(); }
						if (sr.getFirstName() != null) { fnameS = sr.getFirstName(); }
						if (sr.getEntryDate() != null) { edateS = sr.getEntryDate(); }
						if (sr.getLeaveDate() != null) { ldateS = sr.getLeaveDate(); }
						if (sr.getLeaveCode() != null) { lcodeS = sr.getLeaveCode(); }
						if (sr.getGrade() != null) { gradeS = sr.getGrade(); }
						if (sr.getEthnic() != null) { ethnicS = sr.getEthnic(); }
						if (sr.getGender() != null) { stugenderS = sr.getGender(); }

						if (sr.getSpec0() != null) { spec0S = sr.getSpec0(); }
						if (sr.getSpec1() != null) { spec1S = sr.getSpec1(); }
						if (sr.getSpec2() != null) { spec2S = sr.getSpec2(); }
						if (sr.getSpec3() != null) { spec3S = sr.getSpec3(); }
						if (sr.getSpec4() != null) { spec4S = sr.getSpec4(); }
						if (sr.getSpec5() != null) { spec5S = sr.getSpec5(); }
						if (sr.getSpec6() != null) { spec6S = sr.getSpec6(); }
						if (sr.getSpec7() != null) { spec7S = sr.getSpec7(); }
						if (sr.getSpec8() != null) { spec8S = sr.getSpec8(); }
						if (sr.getSpec9() != null) { spec9S = sr.getSpec9(); }

						if (sr.getSSAN() != null) { ssnS = sr.getSSAN(); }

						if (ssnS == null) { ssnS = ""; } ssnS = ssnS.trim();
						if (stugenderS == null) { stugenderS = ""; } stugenderS = stugenderS.trim();

						try {
							// The filters run in sequence and each can only narrow the result;
							// none sets addStuBool back to true.
							boolean addStuBool = true;

							// check for active and inactive here...
							if (activeOnlyBool) {
								try {
									// activeonly takes precedence over inactiveonly. A date parse
									// failure leaves the student in.
									if (!isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy")) {
										addStuBool = false;
									}
								} catch (Exception testactive) {
									testactive.printStackTrace();
								}
							}
							// not active only...
							else {
								try {
									if (inactiveOnlyBool) {
										if (isStuActive(asofdateS, edateS, ldateS, "mdy", "mdy")) {
											addStuBool = false;
										}
									}
								} catch (Exception testactive) {
									testactive.printStackTrace();
								}
							}

							// filter gender
							if (addStuBool && filterGenderBool) {
								// A student with no gender on record fails the gender filter.
								if (!stugenderS.equals("")) {
									if (!stugenderS.equals(genderS)) {
										addStuBool = false;
									}
								}
								else {
									addStuBool = false;
								}
							}

							if (addStuBool && filterGradeBool) {
								if (!gradeS.equals("")) {
									try {
										if (!processingLevelPageBool) {
											// check on the calc grade level
											if (gradeI != Integer.parseInt(gradeS)) {
												addStuBool = false;
											}
										}
										else {
											// check on the grade level from the previous selected year
											String prevyrgdS = "";
											try {
												String prevyrGdS = "";
												try {
													// The level page groups students by previous-year
													// grade, "08" or "09", so gradeI is compared with
													// that group. A non-numeric result is logged and the
													// student is kept.
													prevyrGdS = getPreviousYearGradeLevelFromPD(sidnoS, prevyearS, avgallrecsPD, asofdateS, gradeS);
													if (prevyrGdS == null) { prevyrGdS = ""; } prevyrGdS = prevyrGdS.trim();
														if (gradeI != Integer.parseInt(prevyrGdS)) {
															addStuBool = false;
														}
												} catch (Exception getgdlastyr) { getgdlastyr.printStackTrace(); }
											} catch (Exception prevgd) { prevgd.printStackTrace(); }
										}
									} catch (Exception convgd) { convgd.printStackTrace(); }
								}
								else {
									addStuBool = false;
								}
							}

							String stuageS = "";

							if (addStuBool) {
							// get the birth date from the student record iff set.
								try {
									String birthdateS = "";
									if (sr.getBirthdate() != null) { birthdateS = sr.getBirthdate(); }
									if (birthdateS == null) { birthdateS = ""; } birthdateS = birthdateS.trim();
									if (!birthdateS.equals("")) {
										// assume date sep is "/"
										String obdateS = birthdateS;
										try {
											obdateS = obdateS.replace("/", "-");
										} catch (Exception convbdate) { convbdate.printStackTrace(); }
										// bdlogic is cleared after each use and recreated here for
										// the next student.
										if (bdlogic == null) { bdlogic = new stBDateListLogic(conn); }
										stuageS = bdlogic.getAge(obdateS);
										bdlogic = null;
										if (stuageS == null) { stuageS = ""; } stuageS = stuageS.trim();
									}

									if (filterAgeBool) {
										// With the age filter on, a missing birth date or age
										// excludes the student.
										if (!birthdateS.equals("")) {
											if (!stuageS.equals("")) {
												int stuageI = Integer.parseInt(stuageS);
												// 16 = 16 and under
												// 17 =  17
												// 18 = 18
												// 19 = 19 and up...
												if ((ageI == 16) && (stuageI > 16)) { addStuBool = false; }
												else if ((ageI == 17) && (stuageI != 17)) { addStuBool = false; }
												else if ((ageI == 18) && (stuageI != 18)) { addStuBool = false; }
												else if ((ageI == 19) && (stuageI < 19)) { addStuBool = false; }
											} else { addStuBool = false; }
										} else { addStuBool = false; }
									}
								} catch (Exception compage) { compage.printStackTrace(); }
							}

							// A blank ethnic code skips this test, so such a student passes it. A
							// non-numeric code throws, and the outer catch drops the student.
							if (addStuBool && filterEthBool && !ethnicS.equals("")) {
								// check the ethnicity...
								// get the ethnic
								int stuethI = Integer.parseInt(ethnicS);
								// 0 to 4 match their own code, 5 = codes 5 and up
								if ((ethI == 0) && (!ethnicS.equals("0"))) { addStuBool = false; }
								else if ((ethI == 1) && (!ethnicS.equals("1"))) { addStuBool = false; }
								else if ((ethI == 2) && (!ethnicS.equals("2"))) { addStuBool = false; }
								else if ((ethI == 3) && (!ethnicS.equals("3"))) { addStuBool = false; }
								else if ((ethI == 4) && (!ethnicS.equals("4"))) { addStuBool = false; }
								else if ((ethI == 5) && (stuethI < 5)) { addStuBool = false; }
							}

							String isspedS = "";
							// isspedS is worked out for every student because it is also an output
							// column, not only a filter.
							if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, schS, districtS, gradeS, yearS, asofdateS)) {
								// check for gifted and talented...
								if (!isSpecEd.isGiftedTalented(sidnoS)) {
									isspedS = "Y";
								}
							}

							if (addStuBool && filterSpedOnlyBool) {
								if (!isspedS.equals("Y")) { addStuBool = false; }
							}

							if (addStuBool && gedExitOnlyBool) {
								// 80 is ged leave code...
								if (!lcodeS.equals("80")) { addStuBool = false; }
							}

							if (addStuBool && earnedWkReadyCertBool) {
								// 83 is wkreadyCertEarned leave code...
								if (!lcodeS.equals("83")) { addStuBool = false; }
							}


							// The test-score filters rescan the shared testscoresRS from its first
							// row.
							if (addStuBool && improvedTabeOnlyBool) {
								if (!improvedTabeScore(testscoresRS, schS, sidnoS)) { addStuBool = false; }
							}

							if (addStuBool && tookGedTestBool) {
								if (!tookGedTest(testscoresRS, schS, sidnoS)) { addStuBool = false; }
							}

							if (addStuBool && jagcertificateBool) {
								// must be in at least one of the club 0-9 slots in order to bring the student in...
								if ((!"JAG".equals(sr.getClub0())) &&
										 (!"JAG".equals(sr.getClub1())) &&
										 (!"JAG".equals(sr.getClub2())) &&
										 (!"JAG".equals(sr.getClub3())) &&
										 (!"JAG".equals(sr.getClub4())) &&
										 (!"JAG".equals(sr.getClub5())) &&
										 (!"JAG".equals(sr.getClub6())) &&
										 (!"JAG".equals(sr.getClub7())) &&
										 (!"JAG".equals(sr.getClub8())) &&
										 (!"JAG".equals(sr.getClub9())))
								{
									addStuBool = false;
								}
							}

							if (addStuBool && iowascoreimpBool) {
								// Without a base year, the Iowa filter is skipped rather than
								// failing the student.
								if (!defIowaYearS.equals("")) {
									try {
										if (!iowaScoreImproved(schS, defIowaYearS, ssnS, iowaRS)) {
											addStuBool = false;
										}
									} catch (Exception testimp) { testimp.printStackTrace(); }
								}
							}

							if (addStuBool && passGedtestBool) {
								if ((!lcodeS.equals("81")) && (!lcodeS.equals("82"))) { addStuBool = false; }
							}

							if (addStuBool && earnedskillIBCBool) {
								if (!stuHasEarnedSkillIBC(vocationalResultSetsHM, sidnoS)) { addStuBool = false; }
							}

							if (addStuBool && avggdcompletedwhiteBool) {
								if (!ethnicS.equals("0")) { addStuBool = false; }
							}

							if (addStuBool && avggdcompletedblackBool) {
								if (!ethnicS.equals("1")) { addStuBool = false; }
							}

							if (addStuBool && avggdcompletedotherBool) {
								if ((ethnicS.equals("0")) || (ethnicS.equals("1"))) { addStuBool = false; }
							}

							// If passed...replace the grade with the one from before the option entry
							if (addStuBool && ((avggdcompletedwhiteBool) || (avggdcompletedblackBool) || (avggdcompletedotherBool))) {
								// The reported grade becomes the grade before option entry, as
								// used for the average-grade columns: the prior-years grade, or
								// the current grade minus one.
								PamsData avgPD = null;
								if (paramsHM.containsKey("averagegradespd")) {
									avgPD = (PamsData) paramsHM.get("averagegradespd");
								}

								if (avgPD != null) {
									PamsData prevPD = callgetGdBeforeOptEntryPD(avgPD, sidnoS, sr);
									if (prevPD != null) {
										// set the grade to the one returned, as two digits.
										try {
											gradeS = String.valueOf(Integer.parseInt(prevPD.get_ROWS().elementAt(0).toString()));
											gradeS = gradeS.trim();
											if (gradeS.length() < 2) { gradeS = "0" + gradeS; }
										} catch (Exception resetgd) { resetgd.printStackTrace(); }
									}
									prevPD = null;
								}
							}

							if (addStuBool
								&& ((testindcertclassenrollBool)
									|| (testdualenrollBool)
									|| (testlocdeswkcertenvBool)
									|| (testlocdeswkcomplareaBool)
								))
							{
								boolean industryCertClassEnrolled = false;
								boolean dualEnrolledBool = false;
								boolean locdesWorkCertClassEnvironmentBool = false;
								boolean locdesWorkComplAreaCertClassEnrollBool = false;

								PamsData skillPD = getSkillClassEnrollmentByCertType(vocationalResultSetsHM, sidnoS);
								if (skillPD != null) {
									try {
										// 0
										locdesWorkComplAreaCertClassEnrollBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(0).toString());
										// 1
										industryCertClassEnrolled = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(1).toString());
										// 2
										locdesWorkCertClassEnvironmentBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(2).toString());
										// 3
										dualEnrolledBool = Boolean.parseBoolean(skillPD.get_ROWS().elementAt(3).toString());
									} catch (Exception e) { }
								}

								// Only one certificate type is tested, chosen in this order:
								// completion area, industry, work certificate, dual.
								if (testlocdeswkcomplareaBool) {
									if (!locdesWorkComplAreaCertClassEnrollBool) {
										addStuBool = false;
									}
								}
								else if (testindcertclassenrollBool) {
									if (!industryCertClassEnrolled) {
										addStuBool = false;
									}
								}
								else if (testlocdeswkcertenvBool) {
									if (!locdesWorkCertClassEnvironmentBool) {
										addStuBool = false;
									}
								}
								else if (testdualenrollBool) {
									if (!dualEnrolledBool) {
										addStuBool = false;
									}
								}

								// found match on cert type...check the others.
								if (addStuBool) {
									// regular education students
									if (testskillregedBool) {
										if (isspedS.equals("Y")) {
											addStuBool = false;
										}
									}
									// special education students
									else {
										if (!isspedS.equals("Y")) {
											addStuBool = false;
										}
									}

									if (addStuBool) {
										// Ethnic group: the white flag requires "0", otherwise the
										// black flag requires "1", otherwise both codes are
										// excluded, leaving other.
										if (testskillwhiteBool) {
											if (!ethnicS.equals("0")) { addStuBool = false; }
										}
										else if (testskillblackBool) {
											if (!ethnicS.equals("1")) { addStuBool = false; }
										}
										else if ((ethnicS.equals("0")) || (ethnicS.equals("1"))) { addStuBool = false; }
									}
								}
							} // end if skillenrollment type

							if (addStuBool && totalwhiteBool) {
								if (!ethnicS.equals("0")) { addStuBool = false; }
							}

							if (addStuBool && totalblackBool) {
								if (!ethnicS.equals("1")) { addStuBool = false; }
							}

							if (addStuBool && totalotherBool) {
								if ((ethnicS.equals("0")) || (ethnicS.equals("1"))) { addStuBool = false; }
							}

							if (addStuBool && stusExitedByDiplomaCertTypeBool) {
								// test for taking ged, passing ged, complIndBased Cert...
								if (testforGedTakenBool) {
									// Only one exit test is applied, in this order: GED taken, GED
									// passed (leave code 81 or 82), completed industry certificate
									// (83).
									if (!tookGedTest(testscoresRS, schS, sidnoS)) { addStuBool = false; }
								} else if (testforGedPassedBool) {
									if ((!sr.getLeaveCode().equals("81")) &&
										(!sr.getLeaveCode().equals("82")))
									{
										addStuBool = false;
									}
								} else if (testforComplIndBasedCertBool) {
									if (!sr.getLeaveCode().equals("83")) { addStuBool = false; }
								}

								if (addStuBool) {
									if (testexitedwhiteBool) {
										if (!ethnicS.equals("0")) { addStuBool = false; }
									}
									else if (testexitedblackBool) {
										if (!ethnicS.equals("1")) { addStuBool = false; }
									}
									else if ((ethnicS.equals("0")) || (ethnicS.equals("1"))) { addStuBool = false; }
								}
							}

							if (addStuBool && studentPopulationBool) {
								// StuPar;IEPTeamDesc;LevelyrNExt

								if (stupardesc) {
									// drops Special Education students who are not Gift&Talent students
									if (isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, schS, districtS, gradeS, yearS, asofdateS)) {
										// check for gifted and talented...
										if (!isSpecEd.isGiftedTalented(sidnoS)) {
											addStuBool = false;
										}
									}
								}
								else if (iepteamdesc) {
									// IEP-team data provided for Special Education students only,
									// EXCLUDING Gift&Talent students
									if (!isSpecEd.wasSpedStudent(sidnoS, edateS, ldateS, schS, districtS, gradeS, yearS, asofdateS)) {
										addStuBool = false;
									}
									else {
										// check for gifted and talented...
										if (isSpecEd.isGiftedTalented(sidnoS)) {
											addStuBool = false;
										}
									}
								}
								else
								{
									// match on the student's level key
									String lvlkeyS = getlevelKey(sr);
									if (lvlkeyS == null) { lvlkeyS = ""; } lvlkeyS = lvlkeyS.trim();

									// The level flags are tested in pairs, 1-2, 3-4 and 5-6.
									// Within a pair only the first set flag is checked, and set
									// flags from different pairs must all match.
									if ((lvl1year) && (!lvlkeyS.equals("lvl1"))) {
										addStuBool = false;
									}
									else if ((lvl2year) && (!lvlkeyS.equals("lvl2"))) {
										addStuBool = false;
									}

									if ((lvl3year) && (!lvlkeyS.equals("lvl3"))) {
										addStuBool = false;
									}
									else if ((lvl4year) && (!lvlkeyS.equals("lvl4"))) {
										addStuBool = false;
									}

									if ((lvl5year) && (!lvlkeyS.equals("lvl5"))) {
										addStuBool = false;
									}
									else if ((lvl6year) && (!lvlkeyS.equals("lvl6"))) {
										addStuBool = false;
									}
								}
							}

							// Row layout: year, district, school, id, last and first name, entry
							// and leave dates, leave code, grade, ethnic, gender, the ten stspec
							// codes, the sped flag and age.
							if (addStuBool) {
								tmpV = new Vector(1,1);

								tmpV.addElement(yearS);
								tmpV.addElement(districtS);
								tmpV.addElement(schS);
								tmpV.addElement(sidnoS);
								tmpV.addElement(lnameS);
								tmpV.addElement(fnameS);
								tmpV.addElement(edateS);
								tmpV.addElement(ldateS);
								tmpV.addElement(lcodeS);
								tmpV.addElement(gradeS);
								tmpV.addElement(ethnicS);
								tmpV.addElement(stugenderS);
								tmpV.addElement(spec0S);
								tmpV.addElement(spec1S);
								tmpV.addElement(spec2S);
								tmpV.addElement(spec3S);
								tmpV.addElement(spec4S);
								tmpV.addElement(spec5S);
								tmpV.addElement(spec6S);
								tmpV.addElement(spec7S);
								tmpV.addElement(spec8S);
								tmpV.addElement(spec9S);
								tmpV.addElement(isspedS);
								tmpV.addElement(stuageS);

								dataV.addElement((Vector) tmpV.clone());
								tmpV = null;
							}
						} catch (Exception addstu) { addstu.printStackTrace(); }
					} // end if all sch's or just the one...
			} while (stusRS.next()); // end of for each stu in stusRS...
		} // end if stumstr
		return (new PamsData(headV,dataV));
	}

	public PamsData getOptionalRosterForPersonnelDisplay(HashMap paramsHM, Connection conn) throws Exception
	{
		// Lists the staff counted for one personnel column from the processed maps built during
		// the count pass, re-checking each person's type and, for teachers, certification. The
		// first true flag, in the order certified, admin, other, non-certified, counselor, picks
		// the map.
		PCLDataLink dlink = new PCLDataLink(conn);
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector headersV = (Vector)paramsHM.get("headersv");
	PamsData pinfoPD = (PamsData)paramsHM.get("pinfopd");
	PamsData pesitposPD = (PamsData)paramsHM.get("pesitpospd");
	peCertHistoryUtility cutil = new peCertHistoryUtility(conn);

	Vector tmpV = new Vector(1,1);
	for (int hI=0;hI<headersV.size();hI++)
	{
		headV.addElement(headersV.elementAt(hI).toString().trim());
		tmpV.addElement("");
	}
	// The blank filler row is kept only when the chosen map is empty.
	dataV.addElement((Vector)tmpV.clone());
	tmpV = null;

	String yearS = paramsHM.get("year").toString();
	String districtS = paramsHM.get("district").toString();
	String asofdateS = paramsHM.get("asofdate").toString();
	String currschnumS = paramsHM.get("school").toString();
	if (yearS == null) yearS = "";
	yearS = yearS.trim();
	if (districtS == null) districtS = "";
	districtS = districtS.trim();
	if (asofdateS == null) asofdateS = "";
	asofdateS = asofdateS.trim();
	if (currschnumS == null) currschnumS = "";
	currschnumS = currschnumS.trim();

	HashMap datesHM = getSchoolStartEndDatesForDistrict(yearS,districtS,conn);

	boolean certifiedteasBool = Boolean.parseBoolean(paramsHM.get("testcertteas").toString());
	boolean administratorsBool = Boolean.parseBoolean(paramsHM.get("testadminpers").toString());
	boolean otherpersonnelBool = Boolean.parseBoolean(paramsHM.get("testotherpers").toString());
	boolean noncertifiedteasBool = Boolean.parseBoolean(paramsHM.get("testnoncertteas").toString());
	boolean counselorsBool = Boolean.parseBoolean(paramsHM.get("testcounselors").toString());

	HashMap certteasHM = (HashMap)paramsHM.get("certteasprocessed");
	HashMap noncertteasHM = (HashMap)paramsHM.get("noncertteasprocessed");
	HashMap adminHM = (HashMap)paramsHM.get("adminprocessed");
	HashMap counselHM = (HashMap)paramsHM.get("counselprocessed");
	HashMap otherpersHM = (HashMap)paramsHM.get("otherpersprocessed");
	if (certteasHM == null) certteasHM = new HashMap();
	if (noncertteasHM == null) noncertteasHM = new HashMap();
	if (adminHM == null) adminHM = new HashMap();
	if (counselHM == null) counselHM = new HashMap();
	if (otherpersHM == null) otherpersHM = new HashMap();

	HashMap procHM = new HashMap();

	if (certifiedteasBool) procHM = (HashMap)certteasHM.clone();
	else if (administratorsBool) procHM = (HashMap)adminHM.clone();
	else if (otherpersonnelBool) procHM = (HashMap)otherpersHM.clone();
	else if (noncertifiedteasBool) procHM = (HashMap)noncertteasHM.clone();
	else if (counselorsBool) procHM = (HashMap)counselHM.clone();

	ResultSet hisRS = null;
	if ((certifiedteasBool) || (noncertifiedteasBool))
	{
		try
		{
			// History rows are read only when teacher certification must be re-tested.
			hisRS = cutil.readCerthistoryRecords("ref, certno, validfrom,validdate as validto","","");
		}
		catch(Exception getcert)
		{
			getcert.printStackTrace();
		}
	}
	if ((procHM != null) && (procHM.size() > 0))
	{
			Iterator pIT = procHM.keySet().iterator();

				dataV = new Vector(1,1);
				while (pIT.hasNext())
				{
					String teaidS = pIT.next().toString();
					if (teaidS == null) teaidS = "";
					teaidS = teaidS.trim();
					if (!teaidS.equals(""))
					{
						String schoolS = (String)procHM.get(teaidS);
						if (schoolS == null) schoolS = "";
						schoolS = schoolS.trim();
						if ((administratorsBool) || (counselorsBool)) {
							try {
								// Admin and counselor keys are "empid*school", so the part before
								// "*" is the staff id.
								teaidS = teaidS.substring(0,teaidS.indexOf("*"));
							} catch (Exception stripid) {
								stripid.printStackTrace();
							}
						}
						try
						{
							boolean addTeaBool = true;
							String emptypeS = "";

							// Admins and counselors are taken as such from their maps. Everyone
							// else is reclassified by contract codes, so an unknown id comes back
							// as a teacher.
							if (!administratorsBool && !counselorsBool) 
							try {
								emptypeS = getEmpType(pinfoPD,pesitposPD,teaidS);
							} catch (Exception gettype) {
								gettype.printStackTrace();
							}
							else if (administratorsBool) emptypeS = "admin";
							else emptypeS = "counselor";

							if (emptypeS == null) emptypeS = "";
							emptypeS = emptypeS.trim();

							if ((certifiedteasBool) || (noncertifiedteasBool))
							{
								if (emptypeS.equals("teacher"))
								{
									boolean teaIsCertBool = false;
									try
									{
										teaIsCertBool = this.isTeaCertified(pinfoPD,teaidS, asofdateS,yearS,districtS,schoolS,datesHM,hisRS);
									}
									catch(Exception getcert)
									{
										getcert.printStackTrace();
									}
									// The certified column lists only teachers who pass
									// isTeaCertified, and the non-certified column only those who
									// fail it.
									if (certifiedteasBool)
									{
										if (!(teaIsCertBool)) addTeaBool = false;
									}
									else
									{
										if (teaIsCertBool) addTeaBool = false;
									}
								}
								else addTeaBool = false;
							}
							else
							{
								if (administratorsBool)
								{
									if (!(emptypeS.equals("admin"))) addTeaBool = false;
								}
								else if (otherpersonnelBool)
								{
									// Other personnel excludes anyone classified as teacher, admin
									// or counselor.
									if ((emptypeS.equals("teacher")) || (emptypeS.equals("admin")) || (emptypeS.equals("counselor"))) addTeaBool = false;
								}
								else if (counselorsBool)
								{
									if (!(emptypeS.equals("counselor"))) addTeaBool = false;
								}
							}
							if (addTeaBool)
							{
								// Produces one row per person: school, id, names, leave date, and
								// the certificate number with its dates.
								PamsData tPD = getEmpInformation(pinfoPD, pesitposPD, teaidS, hisRS, asofdateS,datesHM,schoolS,emptypeS,dlink, yearS,districtS);
								if (tPD != null)
								{
									tmpV = tPD.get_ROWS();
									if (tmpV == null) tmpV = new Vector(1,1);
									if (tmpV.size() > 0)
									{
										dataV.addElement((Vector)tmpV.clone());
										tmpV = null;
									}
								}
							}
						}
						catch(Exception addstu)
						{
							addstu.printStackTrace();
						}
					}
				}
	}

	return (new PamsData(headV,dataV));
	}

	/**
	 * Looks only at the first vocational row for the student. Returns true when its voibc field
	 * has any content other than commas. A student with no row, or no cached result set, gives
	 * false.
	 */
	public boolean stuHasEarnedSkillIBC(HashMap vocationalResultSetsHM,String sidnoS)
	throws Exception
	{
		boolean hasibcskillBool = false;
		ResultSet vocRS = null;
		if (vocationalResultSetsHM.containsKey("vocationalread")) vocRS = (ResultSet)vocationalResultSetsHM.get("vocationalread");
		if ((vocRS != null) && (vocRS.first()))
		{
			do
			{
				String vsidnoS = vocRS.getString("vosidno");
				if (vsidnoS == null) vsidnoS = "";
				vsidnoS = vsidnoS.trim();
				if (vsidnoS.equals(sidnoS))
				{
					String ibcS = vocRS.getString("voibc");
					if (ibcS == null) ibcS = "";
					ibcS = ibcS.trim();

					StringTokenizer stok = new StringTokenizer(ibcS,",");
					// countTokens counts the pieces between commas, so "," alone gives 0 and
					// false.
					if (stok.countTokens() > 0) hasibcskillBool = true;
					break;
				}
			}
			while(vocRS.next());
		}
		return hasibcskillBool;
	}

	/**
	 * From the student's first vocational row, sets a flag when any of the four certificate types
	 * is "01" (comparea), "02" (industry), "03" (workcert) or "05" (dual). The four flags are
	 * returned as data rows in that order, and callers read them by position 0 to 3.
	 */
	public PamsData getSkillClassEnrollmentByCertType(HashMap vocationalResultSetsHM,String sidnoS)
	throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("comparea");//bool
		headV.addElement("industry");//bool
		headV.addElement("workcert");//bool
		headV.addElement("dual");//bool

		boolean locdesWorkComplAreaCertClassEnrollBool = false;
		boolean industryCertClassEnrolled = false;
		boolean locdesWorkCertClassEnvironmentBool = false;
		boolean dualEnrolledBool = false;

		ResultSet vocRS = null;
		if (vocationalResultSetsHM.containsKey("vocationalread")) vocRS = (ResultSet)vocationalResultSetsHM.get("vocationalread");

		if ((vocRS != null) && (vocRS.first()))
		{
			do
			{
				String vsidnoS = vocRS.getString("vosidno");
				if (vsidnoS == null) vsidnoS = "";
				vsidnoS = vsidnoS.trim();
				if (vsidnoS.equals(sidnoS))
				{
					String type1S = vocRS.getString("vocerttype1");
					String type2S = vocRS.getString("vocerttype2");
					String type3S = vocRS.getString("vocerttype3");
					String type4S = vocRS.getString("vocerttype4");
					if (type1S == null) type1S = "";
					type1S = type1S.trim();
					if (type2S == null) type2S = "";
					type2S = type2S.trim();
					if (type3S == null) type3S = "";
					type3S = type3S.trim();
					if (type4S == null) type4S = "";
					type4S = type4S.trim();

					if ((type1S.equals("01")) || (type2S.equals("01")) || (type3S.equals("01")) || (type4S.equals("01"))) 
						locdesWorkComplAreaCertClassEnrollBool = true;

					if ((type1S.equals("02")) || (type2S.equals("02")) || (type3S.equals("02")) || (type4S.equals("02"))) 
						industryCertClassEnrolled = true;

					if ((type1S.equals("03")) || (type2S.equals("03")) || (type3S.equals("03")) || (type4S.equals("03"))) 
						locdesWorkCertClassEnvironmentBool = true;

					if ((type1S.equals("05")) || (type2S.equals("05")) || (type3S.equals("05")) || (type4S.equals("05")))
					{
						dualEnrolledBool = true;
					}
					break;
				}
			}
			while(vocRS.next());
		}

		dataV.addElement(locdesWorkComplAreaCertClassEnrollBool);
		dataV.addElement(industryCertClassEnrolled);
		dataV.addElement(locdesWorkCertClassEnvironmentBool);
		dataV.addElement(dualEnrolledBool);
		return (new PamsData(headV,dataV));
	}

	public String getGdBeforeOptEntry(PamsData avgPD,String sidnoS) throws Exception
	{
		// Returns the grade cell of the first avgPD row for the student, which
		// getOptionStuPriorYearsForAvgGd has already lowered by one, or "" when the student has no
		// row.
		String avggdS = "";
		if (avgPD != null)
		{
			for (int aI=0;aI<avgPD.getRowCount();aI++)
			{
				String asidnoS = avgPD.getCell(3,aI);
				if (asidnoS == null) asidnoS = "";
				asidnoS = asidnoS.trim();
				if (asidnoS.equals(sidnoS))
				{
					avggdS = avgPD.getCell(4,aI);
					if (avggdS == null) avggdS = "";
					avggdS = avggdS.trim();
					break;
				}
			}
		}
		return avggdS;
	}

	public PamsData callgetGdBeforeOptEntryPD(PamsData avgPD,String sidnoS,stStudentRecord sr)
	throws Exception
	{
		// Returns [grade as Integer, valid flag]. A prior-years grade is parsed as it is; without
		// one, the current grade minus one is used, so "10" gives 9. A non-numeric grade is
		// invalid. A blank current grade gives -2 marked valid, which callers reject by refusing
		// values below -1.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("gradeint");//int
		headV.addElement("validgradebool");//bool

		String prevgdS = "";
		try
		{
			prevgdS = getGdBeforeOptEntry(avgPD,sidnoS);
		}
		catch(Exception getprevgd)
		{
			getprevgd.printStackTrace();
		}
		if (prevgdS == null) prevgdS = "";
		prevgdS = prevgdS.trim();
		int gdI = -2;
		boolean gdvalidBool = false;
		if (!prevgdS.equals(""))
		{
			try
			{
				gdI = Integer.parseInt(prevgdS);
				gdvalidBool = true;
			}
			catch(Exception getgd)
			{
				gdvalidBool = false;
			}
		}
		else
		{
			try
			{
				String sgdS = "";
				if (sr.getGrade() != null) sgdS = sr.getGrade();
				if (sgdS == null) sgdS = "";
				sgdS = sgdS.trim();
				if (!sgdS.equals("")) gdI = (Integer.parseInt(sgdS))-1;
				gdvalidBool = true;
			}
			catch(Exception decgd)
			{
				gdvalidBool = false;
			}
		}
		dataV.addElement(gdI);
		dataV.addElement(gdvalidBool);
		return (new PamsData(headV,dataV));
	}

	public String getlevelKey(stStudentRecord sr)
	throws Exception
	{
		// Returns the first stspec code, checking fields 0 to 9 in order, that is an option code.
		// OL1 to OL6 are renamed "lvl1" to "lvl6", other option codes are returned unchanged, and
		// no match gives "".
		String levelS = "";
			String spec0S = sr.getSpec0();
			String spec1S = sr.getSpec1();
			String spec2S = sr.getSpec2();
			String spec3S = sr.getSpec3();
			String spec4S = sr.getSpec4();
			String spec5S = sr.getSpec5();
			String spec6S = sr.getSpec6();
			String spec7S = sr.getSpec7();
			String spec8S = sr.getSpec8();
			String spec9S = sr.getSpec9();
			if (spec0S == null) spec0S = "";
			spec0S = spec0S.trim();
			if (spec1S == null) spec1S = "";
			spec1S = spec1S.trim();
			if (spec2S == null) spec2S = "";
			spec2S = spec2S.trim();
			if (spec3S == null) spec3S = "";
			spec3S = spec3S.trim();
			if (spec4S == null) spec4S = "";
			spec4S = spec4S.trim();
			if (spec5S == null) spec5S = "";
			spec5S = spec5S.trim();
			if (spec6S == null) spec6S = "";
			spec6S = spec6S.trim();
			if (spec7S == null) spec7S = "";
			spec7S = spec7S.trim();
			if (spec8S == null) spec8S = "";
			spec8S = spec8S.trim();
			if (spec9S == null) spec9S = "";
			spec9S = spec9S.trim();

			HashMap optHM = getOptionsHashMap();

			// Because the fields are checked in order, a student with codes in stspec2 and stspec5
			// gets the stspec2 code.
			if (optHM.containsKey(spec0S)) levelS = spec0S;
			else if (optHM.containsKey(spec1S)) levelS = spec1S;
			else if (optHM.containsKey(spec2S)) levelS = spec2S;
			else if (optHM.containsKey(spec3S)) levelS = spec3S;
			else if (optHM.containsKey(spec4S)) levelS = spec4S;
			else if (optHM.containsKey(spec5S)) levelS = spec5S;
			else if (optHM.containsKey(spec6S)) levelS = spec6S;
			else if (optHM.containsKey(spec7S)) levelS = spec7S;
			else if (optHM.containsKey(spec8S)) levelS = spec8S;
			else if (optHM.containsKey(spec9S)) levelS = spec9S;

			if (levelS.equals("OL1")) levelS = "lvl1";
			else if (levelS.equals("OL2")) levelS = "lvl2";
			else if (levelS.equals("OL3")) levelS = "lvl3";
			else if (levelS.equals("OL4")) levelS = "lvl4";
			else if (levelS.equals("OL5")) levelS = "lvl5";
			else if (levelS.equals("OL6")) levelS = "lvl6";
		return levelS;
	}

    public PamsData getEmpInformation(PamsData pinfoPD, PamsData pesitposPD, String teaidS, ResultSet hisRS, String asofdateS, HashMap datesHM, String schoolS, String emptypeS, PCLDataLink dlink, String yearS, String districtS) throws Exception
    {
        // Builds one eight-field row for a staff id: school, id, last and first name, leave date
        // as MM/dd/yyyy, and the certificate number with its valid-from and valid-to dates. The
        // certificate data comes from the first history row getCertHistDatesNum accepts. Without a
        // personnel record, the name is taken from the resource table instead and the certificate
        // fields stay blank.
        if (emptypeS==null) { emptypeS = ""; }
        emptypeS = emptypeS.trim();
        if (asofdateS==null) { asofdateS = ""; }
        asofdateS = asofdateS.trim();
        if (asofdateS.equals("")==true)
        {
            try
            {
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                sdf.setTimeZone(TimeZone.getDefault());
                asofdateS = sdf.format(cal.getTime());
            }
            catch (Exception e) {}
            if (asofdateS==null) { asofdateS = ""; }
            asofdateS = asofdateS.trim();
        }
        String sdateS = "";
        if (datesHM.containsKey(schoolS)==true)
        {
            try
            {
                Vector datesV = (Vector) datesHM.get(schoolS);
                if (datesV==null) { datesV = new Vector(1,1); }
                if (datesV.size()>0) { sdateS = datesV.elementAt(0).toString(); }
                datesV = null;
            }
            catch (Exception getsdates) { getsdates.printStackTrace(); }
        }
        sdateS = sdateS.trim();
        SimpleDateFormat mmddyy = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
        Date sDate = null;
        Date asOfDate = null;
        try { if (asofdateS.equals("")==false) { asOfDate = mmddyy.parse(asofdateS); } }
        catch (Exception parseadate) { parseadate.printStackTrace(); asOfDate = null; }
        try { if (sdateS.equals("")==false) { sDate = yymmdd.parse(sdateS); } }
        catch (Exception parseedate) { parseedate.printStackTrace(); sDate = null; }
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("school");
        headV.addElement("teaid");
        headV.addElement("lname");
        headV.addElement("fname");
        headV.addElement("ldate");
        headV.addElement("certno");
        headV.addElement("certfromdate");
        headV.addElement("certtodate");
        String contractyrS = "";
        String siteS = "";
        String lnameS = "";
        String fnameS = "";
        String objS = "";
        String functS = "";
        String leavedateS = "";
        String certnoS = "";
        String certfdateS = "";
        String certtdateS = "";
        if (pinfoPD!=null)
        {
            Vector pinfoV = pinfoPD.get_ROWS();
            if (pinfoV==null) { pinfoV = new Vector(1,1); }
            personnelinfoRecord pinfo = new personnelinfoRecord();
            for (int pI=0; pI<pinfoV.size(); pI++)
            {
                pinfo = (personnelinfoRecord) pinfoV.elementAt(pI);
                String idS = pinfo.getPesid();
                if (idS==null) { idS = ""; }
                idS = idS.trim();
                // Only the first personnel record with this id is reported.
                if (idS.equals(teaidS)==true)
                {
                    lnameS = pinfo.getPelastname();
                    fnameS = pinfo.getPefirstname();
                    String recnumS = String.valueOf(pinfo.getRecnum());
                    if (lnameS==null) { lnameS = ""; }
                    lnameS = lnameS.trim();
                    if (fnameS==null) { fnameS = ""; }
                    fnameS = fnameS.trim();
                    if (recnumS==null) { recnumS = ""; }
                    recnumS = recnumS.trim();
                    SimpleDateFormat dateform = new SimpleDateFormat();
                    dateform.applyPattern("MM/dd/yyyy");
                    leavedateS = "";
                    certfdateS = "";
                    certtdateS = "";
                    certnoS = "";
                    // A null leave date makes format throw, which leaves the field blank.
                    try { leavedateS = dateform.format(pinfo.getPeleavedate()); }
                    catch (Exception e) {}
                    String pcertnoS = "";
                    try { pcertnoS = pinfo.getPecertno(); } catch (Exception getcert) { getcert.printStackTrace(); }
                    if (pcertnoS==null) { pcertnoS = ""; }
                    pcertnoS = pcertnoS.trim();
                    if (pcertnoS.equals("")==false)
                    {
                        Vector cdatesV = getCertHistDatesNum(hisRS, recnumS, asOfDate, sDate, pcertnoS);
                        if (cdatesV==null) { cdatesV = new Vector(1,1); }
                        // Certificate data is used only when a history row was accepted, and an
                        // accepted row always supplies the from date, the to date and the number.
                        if (cdatesV.size()>1)
                        {
                            try { certfdateS = formatDateForOutput(cdatesV.elementAt(0).toString()); } catch (Exception e) {}
                            try { certtdateS = formatDateForOutput(cdatesV.elementAt(1).toString()); } catch (Exception e) {}
                            try { certnoS = cdatesV.elementAt(2).toString(); } catch (Exception getcertno) { getcertno.printStackTrace(); }
                        }
                    }
                    if (leavedateS==null) { leavedateS = ""; }
                    leavedateS = leavedateS.trim();
                    if (certfdateS==null) { certfdateS = ""; }
                    certfdateS = certfdateS.trim();
                    if (certtdateS==null) { certtdateS = ""; }
                    certtdateS = certtdateS.trim();
                    dataV.addElement(schoolS); // school
                    dataV.addElement(teaidS); //teaid
                    dataV.addElement(lnameS); // lname
                    dataV.addElement(fnameS); // fname
                    dataV.addElement(leavedateS); // leavedate
                    dataV.addElement(certnoS);
                    dataV.addElement(certfdateS); // certificate from date
                    dataV.addElement(certtdateS); // certificate to date
                    break;
                }
            }
            pinfo = null;
        }
        if (dataV.size()<1)
        {
            // The name is looked up in the resource table only when no personnel record supplied a
            // last name.
            if (lnameS.equals("")==true) // name was not found in PERSONNELINFO -- get it from RESOURCE table
            {
                try
                {
                    // Reads the teacher name of a resource row for this staff number in the year
                    // and district. "LAST FIRST MIDDLE" is split on spaces into last name LAST and
                    // first name FIRST, and a single word is taken as the last name.
                    String selS = "select distinct reteacher from resource where reyear=? and redistrict=? and restaffnum=? limit 1";
                    PreparedStatement tPS = dlink.prepareStatement(selS,true);
                    tPS.setString(1,yearS);
                    tPS.setString(2,districtS);
                    tPS.setString(3,teaidS);
                    ResultSet tRS = tPS.executeQuery();
                    if ((tRS!=null)&& (tRS.first()==true))
                    {
                        lnameS = "";
                        fnameS = "";
                        String tnameS = tRS.getString("reteacher");
                        if (tnameS==null) { tnameS = ""; }
                        tnameS = tnameS.trim();
                        if (tnameS.equals("")==false)
                        {
                            if (tnameS.indexOf(" ",0)>-1)
                            {
                                lnameS = tnameS.substring(0,tnameS.indexOf(" ",0));
                                tnameS = tnameS.substring(tnameS.indexOf(" ",0)+1);
                                tnameS = tnameS.trim();
                                if (tnameS.indexOf(" ",0)>-1)
                                {
                                    fnameS = tnameS.substring(0,tnameS.indexOf(" ",0));
                                }
                                else { fnameS = tnameS; }
                            }
                            else { lnameS = tnameS; }
                        }
                    }
                    tRS = null;
                    tPS = null;
                }
                catch (Exception gettname) { gettname.printStackTrace(); }
            }
            dataV = new Vector(1,1);
            dataV.addElement(schoolS); // school
            dataV.addElement(teaidS); //teaid
            dataV.addElement(lnameS); // lname
            dataV.addElement(fnameS); // fname
            dataV.addElement(leavedateS); // leavedate
            dataV.addElement(certnoS);
            dataV.addElement(certfdateS); // certificate from date
            dataV.addElement(certtdateS); // certificate to date
        }
        return new PamsData(headV,dataV);
    }

    public Vector getCertHistDatesNum(ResultSet hisRS, String recnumS, Date asOfDate, Date schStartDate, String pcertnoS) throws Exception
    {
        // Applies the same acceptance test as hasActiveCertRecord, but returns [validfrom,
        // validto, certno] from the first accepted history row, or an empty vector when no row is
        // accepted.
        Vector retV = new Vector(1,1);
        if ((hisRS!=null)&&(hisRS.first()==true))
        {
            do
            {
                String refS = hisRS.getString("ref");
                if (refS==null) { refS = ""; }
                refS = refS.trim();
                if (refS.equals(recnumS)==true)
                {
                    String certnoS = hisRS.getString("certno");
                    if (certnoS==null) { certnoS = ""; }
                    certnoS = certnoS.trim();
                    if ((certnoS.equals("")==false)&&(certnoS.equals(pcertnoS)==true))
                    {
                        // getDate returns a java.sql.Date, whose text form is yyyy-MM-dd, the form
                        // formatDateForOutput expects.
                        Date fromDate = hisRS.getDate("validfrom");
                        if (asOfDate!=null)
                        {
                            if ((fromDate==null)||((fromDate.equals(schStartDate)==true)||(fromDate.after(schStartDate)==true))&&((fromDate.before(asOfDate)==true)||(fromDate.equals(asOfDate)==true)))
                            {
                                Date toDate = hisRS.getDate("validto");
                                retV.addElement(fromDate);
                                retV.addElement(toDate);
                                retV.addElement(certnoS);
                                break;
                            }
                        }
                    }
                }
            }
            while (hisRS.next()==true);
        }
        return retV;
    }

    String formatDateForOutput(String dateInS)
    {
        // Rewrites a ten-character dashed date as MM/dd/yyyy, so "2012-08-13" becomes
        // "08/13/2012". Anything else, including a blank or null input, gives "".
        String returnDateS = "";
        if (dateInS==null) { dateInS = ""; }
        dateInS = dateInS.trim();
        if ((dateInS.equals("")==false)&&(dateInS.length()==10)&&(dateInS.contains("-")==true))
        {
            try
            {
                String yrS = dateInS.substring(0,4);
                String monthS = dateInS.substring(5,7);
                String dayS = dateInS.substring(8);
                returnDateS = monthS+"/"+dayS+"/"+yrS;
            }
            catch (Exception e) { System.out.println("unable to format the date for output..." + e); }
            return returnDateS;
        }
        return "";
    }

    /**
     * The label getOptionalStudents prints before building its query.
     */
    public String getVersion() { return "v02.01.11.1 MLM"; }
}

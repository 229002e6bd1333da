package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Private lookups used to build the district export. Each method catches its own exceptions, logs
 * them when a security agent is present, and returns whatever it collected, so a failed query
 * yields an empty or partial result rather than an exception.
 */
public class stDataWiseExportLogic {

    /**
     * This method looks up the students listed in the most recent edit results run
     * for a district.
     *
     * This can be used for at-risk indicator, etc.
     *
     * @param districtS The district for which you want the data.
     * @param dlink the data link manager object
     * @param SA the security agent object
     * @return is a Vector of distinct student id's found in the latest edit results run
     */
    private Vector getAtRiskStudents(String districtS, PCLDataLink dlink, secAdd SA) {
      // Returned as is when the query fails, so callers get an empty vector rather than null.
      Vector rV = new Vector(1, 1);
      try {

        districtS = StringUtil.scrub(districtS);

        String selS = "";
        // this gets the students from the district's most recent edit results run
        selS = "select distinct ersidno from editresults where erdistrict=? and errundate = "
                + "(select errundate from editresults where erdistrict=? order by errundate desc limit 1)";

        PreparedStatement ePS = dlink.prepareStatement(selS, false);
        ePS.setString(1, districtS);
        ePS.setString(2, districtS);
        ResultSet eRS = ePS.executeQuery();
        if (eRS != null) {
          eRS.beforeFirst();
          while (eRS.next()) {
            String sidnoS = eRS.getString("ersidno");
            sidnoS = StringUtil.scrub(sidnoS);
            // Empty ids are dropped, and the contains check keeps the vector free of repeats
            // whatever the query returned.
            if (!sidnoS.equals("") && !rV.contains(sidnoS)) {
              rV.addElement(sidnoS);
            }
          }
        }

        // Close failures are ignored because the vector is already complete at this point.
        try {
          ePS.close();
          ePS = null;
          eRS.close();
          eRS = null;
        } catch (Exception e) {
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getAtRiskStudents", e.getMessage() + "  Problem getting the at risk student information ", e.getStackTrace());
        }
      }
      return rV;

    } // end of method

    /**
     * Splits a comma separated list into its values, removing surrounding single quotes.
     */
    private Vector splitSqlList(String listS) {
      Vector rV = new Vector(1, 1);
      // A null or blank list gives an empty vector, so the callers bind nothing.
      if (listS == null || listS.trim().equals("")) {
        return rV;
      }
      // The -1 limit keeps trailing empty entries. "a,," gives "a", "", "", and each of them is
      // still bound as a value.
      String[] partsA = listS.split(",", -1);
      for (int i = 0; i < partsA.length; i++) {
        String valS = partsA[i].trim();
        // Quotes are stripped only when both ends have one. "'05'" becomes "05", "''" becomes "",
        // and a lone "'" is kept as is.
        if (valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'")) {
          valS = valS.substring(1, valS.length() - 1);
        }
        rV.addElement(valS);
      }
      return rV;
    }

    /**
     * Builds a list of statement parameter markers.
     */
    private String sqlPlaceholders(int countI) {
      // The count must equal the number of values later passed to bindSqlList. 3 gives "?,?,?" and
      // 0 gives "".
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < countI; i++) {
        if (i > 0) {
          sb.append(",");
        }
        sb.append("?");
      }
      return sb.toString();
    }

    /**
     * Binds the values starting at the given parameter index and returns the next index.
     */
    private int bindSqlList(PreparedStatement ps, int startI, Vector valuesV) throws SQLException {
      // Binding starts at startI and the next free index is returned. Start 3 with two values
      // binds 3 and 4 and returns 5, so callers must bind lists in the same order their markers
      // were appended.
      int idxI = startI;
      for (int i = 0; i < valuesV.size(); i++) {
        ps.setString(idxI++, valuesV.elementAt(i).toString());
      }
      return idxI;
    }

    
    
    /**
     * This method is used to get the Migrant (program 21) and Indian Ed (program 53)
     * information for each student.
     * Header "migrantHM": HashMap, keys -- sch+sid  data -- Vector of program begin date, end date
     * Header "indianEdV": Vector of sch+sid
     *
     * @param yearS year
     * @param districtS district to be used
     * @param dlink the data link manager object
     * @param SA the security agent object
     * @return PamsData object
     */
    private PamsData getMigrantAndIndiaEdInfo(String yearS, String districtS, PCLDataLink dlink, secAdd SA) {
      PamsData rPD = new PamsData();
      Vector headV = new Vector( 1,1 );
      Vector dataV = new Vector( 1,1 );
      Vector indianEdV = new Vector(1, 1);

      headV.addElement("migrantHM");
      headV.addElement("indianEdV");
      HashMap migrantHM = new HashMap();

      try {

        yearS = StringUtil.scrub(yearS);
        districtS = StringUtil.scrub(districtS);

        // This does a lookup for the program columns that hold code 21 or 53
        // Put the date values in a vector and store that in the HashMap
        String programsS = "";
        String begdatesS = "";
        String enddatesS = "";
        // There are 14 program slots, 0 through 13. The select list built here and the where
        // clause below must cover the same slots, because the row loop reads each slot back by
        // column name.
        for (int d = 0; d < 14; d++) {

          if( !begdatesS.equals( "" )) begdatesS += ",";
          begdatesS += "prprogrambegdate" + String.valueOf(d);
          if( !enddatesS.equals( "" )) enddatesS += ",";
          enddatesS += "prprogramenddate" + String.valueOf(d);
          if( !programsS.equals( "" )) programsS += ",";
          programsS += "prprograms" + String.valueOf(d);
        }

        String sqlS = "select prschool,prsidno," + begdatesS + "," + enddatesS + "," + programsS + " from programs where "
                     + "pryear=? and prdistrict=? ";
                  // The program codes are literals in the text. Only year (1) and district (2) are
                  // bound.
                  sqlS += " and (prprograms0  in ('21','53')";
                  sqlS += " or   prprograms1  in ('21','53')";
                  sqlS += " or   prprograms2  in ('21','53')";
                  sqlS += " or   prprograms3  in ('21','53')";
                  sqlS += " or   prprograms4  in ('21','53')";
                  sqlS += " or   prprograms5  in ('21','53')";
                  sqlS += " or   prprograms6  in ('21','53')";
                  sqlS += " or   prprograms7  in ('21','53')";
                  sqlS += " or   prprograms8  in ('21','53')";
                  sqlS += " or   prprograms9  in ('21','53')";
                  sqlS += " or   prprograms10 in ('21','53')";
                  sqlS += " or   prprograms11 in ('21','53')";
                  sqlS += " or   prprograms12 in ('21','53')";
                  sqlS += " or   prprograms13 in ('21','53'))";

        try {
          PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
          mPS.setString(1, yearS);
          mPS.setString(2, districtS);
          ResultSet rs = mPS.executeQuery();
          if (rs != null) {
            rs.beforeFirst();
            while (rs.next()) {
              String schS = rs.getString("prschool");
              String sidnoS = rs.getString("prsidno");
              schS = StringUtil.scrub(schS);
              if (!schS.equals("")) {
                // pad the school to 3 digits
                if (schS.length() < 3) {
                  while (schS.length() < 3) {
                    schS = "0" + schS;
                  }
                }
                sidnoS = StringUtil.scrub(sidnoS);
                if (!sidnoS.equals("")) {
                  String prsdateS = "";
                  String predateS = "";
                  boolean migrantfoundBool = false;
                  boolean indianEdFoundBool = false;
                  // loop through the possible program column entries
                  for (int m = 0; m < 14; m++) {
                    String telemS = rs.getString("prprograms" + String.valueOf(m));
                    telemS = StringUtil.scrub(telemS);
                    // Code 21 stores that slot's begin and end dates. A later 21 slot, or a later
                    // row with the same school and sid, replaces the earlier dates.
                    if (telemS.equals("21")) {
                      try {
                        prsdateS = rs.getString("prprogrambegdate" + String.valueOf(m));
                        predateS = rs.getString("prprogramenddate" + String.valueOf(m));
                        prsdateS = StringUtil.scrub(prsdateS);
                        predateS = StringUtil.scrub(predateS);
                        Vector dV = new Vector(1, 1);
                        dV.addElement(prsdateS);
                        dV.addElement(predateS);
                        migrantHM.put(schS + sidnoS, dV.clone());
                        dV = null;
                        migrantfoundBool = true;

                        // The slot scan stops early only once both codes have been seen for this
                        // row.
                        if( indianEdFoundBool ) break;
                      }
                      catch (Exception e) {
                        e.printStackTrace();
                        if (SA != null) {
                          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", e.getMessage() + "  Problem getting the program dates information ", e.getStackTrace());
                        }
                      }
                    }
                    
                    else if (telemS.equals("53")) {
                      try {
                        // The contains check keeps each school+sid in the Indian Ed list only once
                        // across all rows.
                        if( !indianEdV.contains( schS + sidnoS )) {
                          indianEdV.addElement( schS + sidnoS );
                        }
                        indianEdFoundBool = true;
                        if (migrantfoundBool) break;
                      }
                      catch (Exception e) {
                        e.printStackTrace();
                        if (SA != null) {
                          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", e.getMessage() + "  Problem getting the indian ed information from the vector ", e.getStackTrace());
                        }
                      }
                    }
                  } // end of for
                }
              }
            } // end of while
          }
          try {
            mPS.close();
            mPS = null;
            rs.close();
            rs = null;
          } catch (Exception e) {
          }
        } // end of try
        catch (Exception e) {
          e.printStackTrace();
          System.out.println("in class 'miscGetStuMigrantStatus', exception 'getmigratory' is:  " + e.toString());
          if (SA != null) {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", e.getMessage() + "  Problem getting the student 'program' information ", e.getStackTrace());
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", e.getMessage() + "  Problem processing the student 'program' information ", e.getStackTrace());
        }
      }

      // The result is built even when the query failed. Rows hold two objects, not table rows:
      // index 0 is migrantHM and index 1 is indianEdV, matching the header order.
      try {
        rPD.set_HEADER( ( Vector )headV.clone() );
        dataV.addElement( ( HashMap )migrantHM );
        dataV.addElement( ( Vector )indianEdV.clone() );
        rPD.set_ROWS( ( Vector ) dataV.clone() );
        dataV = null;
      }
      catch( Exception f ) {
        f.printStackTrace();
        if( SA != null )
            miscLogFile.logStackTrace( SA.getUserName(),"stDataWiseExportLogic class stStudentRecordExt.getMigrantAndIndiaEdInfo", f.getMessage() + "  Problem storing the student 'program' information ", f.getStackTrace() );
      }

      return rPD;
    }
    
    
    /**
     * This method returns Human Resource record sids and names
     * Keys are Lastname, Firstname (cut to 25 characters), Data is pesid
     * @param districtS is district for which you want
     * @param dlink the data link manager object
     * @param SA the security agent object
     * @return HashMap of records
     */
    private HashMap getHRRecords(String districtS, PCLDataLink dlink, secAdd SA) {
      HashMap rHM = new HashMap();
      try {
        String selS = "select distinct pelastname,pefirstname,pesid from personalinfo where pedistrict=?";

        PreparedStatement pPS = dlink.prepareStatement(selS, false);
        // The district is bound without scrubbing here.
        pPS.setString(1, districtS);
        ResultSet pRS = pPS.executeQuery();

      if (pRS != null) {
        pRS.beforeFirst();
        while (pRS.next()) {
          String lnameS = pRS.getString("pelastname");
          String fnameS = pRS.getString("pefirstname");
          String idS = pRS.getString("pesid");

          lnameS = StringUtil.scrub(lnameS);
          fnameS = StringUtil.scrub(fnameS);
          idS = StringUtil.scrub(idS);

          // Rows with an empty id are skipped. With an empty first name the key is just the last
          // name.
          if (!idS.equals("")) {
            String keyS = lnameS;
            if (!fnameS.equals("")) {
              keyS += ", " + fnameS;
            }
            // Keys are cut to 25 characters, e.g. "Smith, John". Names that match after the cut,
            // or repeat, keep the id of the last row read.
            if (keyS.length() > 25) {
              keyS = keyS.substring(0, 25);
            }
            rHM.put(keyS, idS);
          }
        }
      }
          try {
            pPS.close();
            pPS = null;
            pRS.close();
            pRS = null;
          } catch (Exception e) {
          }
      }
      catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getHRRecords", e.getMessage() + "  Problem getting the Human Resource information ", e.getStackTrace());
        }
      }

      if (rHM == null) {
        rHM = new HashMap();
      }
      return rHM;
    }
    
    
    /**
     * This method performs a lookup of some of the student
     * history information:
     *   1. student enrollment entry dates in schools and district
     *   2. students years in school
     *   3. students years in district
     *   4. students active schools and sids for that year, grade, etc.
     *
     * These are stored in HashMaps
     *   key=sid, data=Vector of year, school, entry date
     *   key=sid, data=HashMap of school to years in school
     *   key=sid, data=years in district
     *   key=school, data=Vector of active sids
     *
     * @param districtS The district for which you want the data.
     * @param yearS The selected year.
     * @param dlink the data link manager object
     * @param SA the security agent object
     * @param procEDatesBool boolean to process student entry dates
     * @param procYrsInSchBool boolean to process years in school
     * @param procYrsInDistBool boolean to process years in district
     * @param inedatesHM previous allocated HashMap to store student entry dates
     * @param inyrsinschHM previous allocated HashMap to store years in school
     * @param inyrsindistHM previous allocated HashMap to store years in district
     * @param procSchoolForYearS the school whose students are counted for years in school
     * @param getActiveSchoolsBool boolean to process the active schools and sids
     * @param inActiveSchsSidsHM previous allocated HashMap to store active schools and sids
     * @param gradelevelsS is the list of grades to process
     * @param procschoolsS is the list of schools to process
     * @return PamsData object to be used
     */
    private PamsData getStudentDistHistoryDates(String districtS, String yearS, PCLDataLink dlink, secAdd SA,
            boolean procEDatesBool, boolean procYrsInSchBool, boolean procYrsInDistBool,
            HashMap inedatesHM, HashMap inyrsinschHM, HashMap inyrsindistHM, String procSchoolForYearS,
            boolean getActiveSchoolsBool, HashMap inActiveSchsSidsHM, String gradelevelsS, String procschoolsS) {

      PamsData rPD = new PamsData();
      Vector headV = new Vector(1, 1);
      Vector dataV = new Vector(1, 1);

      headV.addElement("stuDistEntryDateHM");
      headV.addElement("yearsInSchoolHM");
      headV.addElement("yearsInDistrictHM");
      headV.addElement("activeSchsSidsHM");

      // The header order must match the order of the maps added to the rows at the end of the
      // method.
      rPD.set_HEADER((Vector)headV.clone());

      // The caller's maps are used directly, not copied. They are filled in place and also
      // returned, so each one must be non-null when its flag is set.
      HashMap edatesHM = inedatesHM;
      HashMap yrsinschHM = inyrsinschHM;
      HashMap yrsindistHM = inyrsindistHM;
      HashMap activeSchsSidsHM = inActiveSchsSidsHM;

      try {

        // get list of years that we will try to process
        Vector procyearsV = buildYearsToProc("0910",yearS,SA);
        // A null year list is treated as empty. Every year filter below is then left out, except
        // the one in the years-in-district subquery.
        if( procyearsV == null ) procyearsV = new Vector( 1,1 );

        // Years are joined with commas and blanks are skipped. The joined string is then split
        // again so each year can be bound as its own parameter.
        String yearlistS = "";
        try {
          for (int p = 0; p < procyearsV.size(); p++) {
            String yrS = procyearsV.elementAt(p).toString();
            if (yrS == null) {
              yrS = "";
            }
            yrS = yrS.trim();
            if (!yrS.equals("")) {
              if (!yearlistS.equals("")) {
                yearlistS += ",";
              }
              yearlistS += yrS;
            }
          } // end of for
        } catch (Exception e) {
          e.printStackTrace();
          if (SA != null) {
            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem building the 'year' list ", e.getStackTrace());
          }
        }

        Vector yearsV = splitSqlList(yearlistS);

        districtS = StringUtil.scrub(districtS);
        yearS = StringUtil.scrub(yearS);

        Vector schoolsV = splitSqlList(procschoolsS);
        Vector gradesV = splitSqlList(gradelevelsS);

        String selS = "";
        PreparedStatement sPS = null;
        ResultSet sRS = null;

        if (getActiveSchoolsBool) {
          // first get the active schools for the evaluation year
          selS = "select distinct stschool,stsidno,stedate,stldate from stu0001 where styear=? and stdistrict=? ";

          // allow the caller to limit the grade levels to process AND THE SCHOOL
          if (!procschoolsS.equals("")) {
            selS += " and stschool in (" + sqlPlaceholders(schoolsV.size()) + ") ";
          }
          if (!gradelevelsS.equals("")) {
            selS += " and stgrade in (" + sqlPlaceholders(gradesV.size()) + ") ";
          }
          // Sorting by sid and then by newest entry date puts each student's most recent
          // enrollment first. The lastsidnoS check relies on rows for one sid being adjacent.
          selS += "order by stsidno,stedate desc,stldate desc";

          sPS = dlink.prepareStatement(selS, false);
          // Parameters go year, district, schools, grades, in the same order the markers were
          // appended above.
          sPS.setString(1, yearS);
          sPS.setString(2, districtS);
          int paramI = 3;
          if (!procschoolsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, schoolsV);
          }
          if (!gradelevelsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, gradesV);
          }
          sRS = sPS.executeQuery();

          if (sRS != null) {
            sRS.beforeFirst();
            String lastsidnoS = "";
            while (sRS.next()) {
              // Unlike the other sections, school keys in this map are not zero padded.
              String schS = sRS.getString("stschool");
              String sidnoS = sRS.getString("stsidno");
              schS = StringUtil.scrub(schS);
              sidnoS = StringUtil.scrub(sidnoS);
              // the sid should only appear once, since the most recent entry date appears first
              if (!sidnoS.equals(lastsidnoS)) {
                Vector activeSchSidnosV = new Vector(1, 1);
                if (activeSchsSidsHM.containsKey(schS)) {
                  activeSchSidnosV = (Vector) activeSchsSidsHM.get(schS);
                }
                if (!activeSchSidnosV.contains(sidnoS)) {
                  activeSchSidnosV.addElement(sidnoS);
                  // A copy of the sid list is stored each time a sid is added.
                  activeSchsSidsHM.put(schS, (Vector)activeSchSidnosV.clone() );
                }
                activeSchSidnosV = null;
              }
              lastsidnoS = sidnoS;
            } // end of while
            lastsidnoS = null;
          }
          try {
            sPS.close();
            sPS = null;
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            sRS.close();
            sRS = null;
          } catch (Exception e) {
            e.printStackTrace();
          }
        } // end of if


        // second get the entry dates for all years processed
        if( procEDatesBool ) {
          // When the entry date is null, the calendar start date with cltype '10' for that year,
          // district and school is used instead, under the same column name.
          selS = "select distinct styear,stschool,case when stedate is null then (select clstart from calendar where clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' limit 1) else stedate end as stedate,stsidno from stu0001 where stdistrict=? ";

          // The year filter is added only when the year list is non-empty. The binding below
          // checks the same condition so the parameter indexes stay aligned.
          if( !yearlistS.equals( "" ) ) selS += "and styear in (" + sqlPlaceholders(yearsV.size()) + ") ";
          // allow the caller to limit the grade levels to process AND THE SCHOOL
          if (!procschoolsS.equals("")) {
            selS += " and stschool in (" + sqlPlaceholders(schoolsV.size()) + ") ";
          }

          if (!gradelevelsS.equals("")) {
            selS += " and stgrade in (" + sqlPlaceholders(gradesV.size()) + ") ";
          }
          selS += "order by stsidno,stedate,styear";

          sPS = dlink.prepareStatement(selS, false);
          sPS.setString(1, districtS);
          int paramI = 2;
          if( !yearlistS.equals( "" ) ) paramI = bindSqlList(sPS, paramI, yearsV);
          if (!procschoolsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, schoolsV);
          }
          if (!gradelevelsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, gradesV);
          }
          sRS = sPS.executeQuery();

            if (sRS != null) {
              sRS.beforeFirst();
              while (sRS.next()) {
                String yrS = sRS.getString("styear");
                String schS = sRS.getString("stschool");
                String edateS = sRS.getString("stedate");
                String sidnoS = sRS.getString("stsidno");
                yrS = StringUtil.scrub(yrS);
                schS = StringUtil.scrub(schS);
                if (!schS.equals("")) {
                  while (schS.length() < 3) {
                    schS = "0" + schS;
                  }
                }
                edateS = StringUtil.scrub(edateS);
                sidnoS = StringUtil.scrub(sidnoS);
                // rows are ordered by entry date, so only the earliest entry per student is kept
                if (!edatesHM.containsKey(sidnoS)) {
                  Vector iV = new Vector(1, 1);
                  iV.addElement(yrS);
                  iV.addElement(schS);
                  iV.addElement(edateS);
                  edatesHM.put(sidnoS, iV.clone());
                  iV = null;
                }
              } // end of while
            }

            try {
              selS = null;
              sPS.close();
              sPS = null;
              sRS.close();
              sRS = null;
            }
            catch (Exception e) {
              e.printStackTrace();
            }
        }

        //****************** now the students years in the school for the selected school and year
        if( procYrsInSchBool ) {
          // count(1) counts rows per school and sid, not distinct years. A student with rows for
          // three years at school 005 ends up as {"005" -> 3}.
          selS = "select count(1) as cnt,stschool,stsidno from stu0001 where stdistrict=? ";
          if( !yearlistS.equals( "" ) ) selS += "and styear in (" + sqlPlaceholders(yearsV.size()) + ") ";

          // allow the caller to limit the grade levels to process AND THE SCHOOL
          if (!procschoolsS.equals("")) {
            selS += " and stschool in (" + sqlPlaceholders(schoolsV.size()) + ") ";
          }

          if (!gradelevelsS.equals("")) {
            selS += " and stgrade in (" + sqlPlaceholders(gradesV.size()) + ") ";
          }

          // get students existing in the selected school for the year processing
          selS += " and stsidno in (select distinct stsidno from stu0001 where stdistrict=? and stschool=? ";
          if( !yearlistS.equals( "" ) ) selS += "and styear in (" + sqlPlaceholders(yearsV.size()) + ") ";
          selS += ") ";

          selS += " group by stschool,stsidno order by stsidno,stschool ";

          sPS = dlink.prepareStatement(selS, false);
          int paramI = 1;
          sPS.setString(paramI++, districtS);
          if( !yearlistS.equals( "" ) ) paramI = bindSqlList(sPS, paramI, yearsV);
          if (!procschoolsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, schoolsV);
          }
          if (!gradelevelsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, gradesV);
          }
          // The subquery's district, school and years are bound after the outer filters, matching
          // the order of the text.
          sPS.setString(paramI++, districtS);
          sPS.setString(paramI++, procSchoolForYearS);
          if( !yearlistS.equals( "" ) ) paramI = bindSqlList(sPS, paramI, yearsV);

          sRS = sPS.executeQuery();
          if (sRS != null) {
            sRS.beforeFirst();
            while (sRS.next()) {
              String sidnoS = sRS.getString("stsidno");
              String schS = sRS.getString("stschool");
              String cntS = sRS.getString("cnt");
              sidnoS = StringUtil.scrub(sidnoS);
              schS = StringUtil.scrub(schS);
              cntS = StringUtil.scrub(cntS);
              if (!schS.equals("")) {
                while (schS.length() < 3) {
                  schS = "0" + schS;
                }
              }

              try {
                HashMap tyrsschHM = new HashMap();
                if (yrsinschHM.containsKey(sidnoS)) {
                  tyrsschHM = (HashMap) yrsinschHM.get(sidnoS);
                }
                int cntI = 0;
                try {
                  // A count that cannot be parsed is stored as 0.
                  cntI = Integer.parseInt(cntS);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // The student's existing school map is updated in place, so a repeated school
                // replaces the earlier count.
                tyrsschHM.put(schS, cntI);
                yrsinschHM.put(sidnoS, tyrsschHM);
                tyrsschHM = null;
              }
              catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                  miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem storing information for the years in the schools", e.getStackTrace());
                }
              }
            }
          }
          try {
            selS = null;
            sPS.close();
            sPS = null;
            sRS.close();
            sRS = null;
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }


        //****************** now the students years in the district for the selected school and year
        if( procYrsInDistBool ) {
          // This counts distinct years per student within the district and year list, e.g. rows in
          // 0910 and 1011 give 2.
          selS = "select count(distinct styear) as cnt,stsidno from stu0001 where stdistrict=? ";
          if( !yearlistS.equals( "" ) ) selS += "and styear in (" + sqlPlaceholders(yearsV.size()) + ") ";

          // get students existing in this district for the year processing
          selS += "and stsidno in (select distinct stsidno from stu0001 where styear in (" + sqlPlaceholders(yearsV.size()) + ") ";
          // allow the caller to limit the grade levels to process AND THE SCHOOL
          if (!procschoolsS.equals("")) {
            selS += " and stschool in (" + sqlPlaceholders(schoolsV.size()) + ") ";
          }
          if (!gradelevelsS.equals("")) {
            selS += " and stgrade in (" + sqlPlaceholders(gradesV.size()) + ") ";
          }
          selS += ") ";
          
          selS += "group by stsidno order by stsidno";
          sPS = dlink.prepareStatement(selS, false);
          sPS.setString(1, districtS);
          int paramI = 2;
          // Binding order is district, the outer years when present, the subquery years, then
          // schools and grades.
          if( !yearlistS.equals( "" ) ) paramI = bindSqlList(sPS, paramI, yearsV);
          paramI = bindSqlList(sPS, paramI, yearsV);
          if (!procschoolsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, schoolsV);
          }
          if (!gradelevelsS.equals("")) {
            paramI = bindSqlList(sPS, paramI, gradesV);
          }

          sRS = sPS.executeQuery();
          if (sRS != null) {
            sRS.beforeFirst();
            while (sRS.next()) {
              try {
                String sidnoS = sRS.getString("stsidno");
                String cntS = sRS.getString("cnt");
                sidnoS = StringUtil.scrub(sidnoS);
                cntS = StringUtil.scrub(cntS);
                int cntI = 0;
                try {
                  cntI = Integer.parseInt(cntS);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                yrsindistHM.put(sidnoS, cntI);
              }
              catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                  miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem storing information for the years in the district", e.getStackTrace());
                }
              }
            }
          }
          try {
            selS = null;
            sPS.close();
            sPS = null;
            sRS.close();
            sRS = null;
          }
          catch (Exception e) {
            e.printStackTrace();
          }

        }

        procyearsV = null;
      } // end of try
      catch (Exception e) {
          e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem storing information for the history dates", e.getStackTrace());
        }
      }
      
      // The rows are built even after a failure above, so callers receive the maps with whatever
      // was filled before the error.
      try {
        Vector iV = new Vector(1, 1);
        iV.addElement(edatesHM);
        iV.addElement(yrsinschHM);
        iV.addElement(yrsindistHM);
        iV.addElement(activeSchsSidsHM);
        rPD.set_ROWS((Vector)iV.clone());
        iV = null;
      } catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic class stStudentRecordExt.getStudentDistHistoryDates", e.getMessage() + "  Problem storing information pams data object returned", e.getStackTrace());
        }
      }
      
      return rPD;
    }
}

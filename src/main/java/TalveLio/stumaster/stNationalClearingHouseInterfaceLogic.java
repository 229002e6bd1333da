/*
 * Produces an export table of students for one district and year, optionally limited to schools
 * and grades, with one row per student followed by a total row. A single joined query supplies
 * student, sponsor, graduation-calendar and ECD data, plus a count of qualifying transcript rows.
 * Each student is then enriched by per-student lookups: SPEC code-store checks for the FERPA and
 * diploma fields, isSped for disability, a transcript query for dual enrollment, and a test-score
 * query for ACT, LEAP and EOC results. getHeaders fixes the column names in build order, and
 * getTitle prefixes logged errors.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stNationalClearingHouseInterfaceLogic {
  /**
   * Generate a Pams Data object based on the user selections
   * 
   * @param con
   *            - the database connection
   * @param param
   *            - a hash map of user selection parameters
   * @param sa
   *            - the session user
   * @return - a pams data object containing the sutdent records from the query
   */
  
  
  public static PamsData getData(Connection con, HashMap param, secAdd sa) {
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    String _EMPTY = "''";
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date date = new Date();
    String stdate = dateFormat.format(date);
    Date AsOfDate = null;
    //gets the current current year
    Calendar now = Calendar.getInstance();
    // Defaults the test-score year to the current calendar year; it is replaced below whenever the
    // run year has four characters.
    int yearS = now.get(Calendar.YEAR);
    String yearInString = String.valueOf(yearS);

    
    // Formatting today's date and parsing it back drops the time of day, so AsOfDate is today at
    // midnight; if parsing failed it would stay null.
    try {
      AsOfDate = dateFormat.parse(stdate);
    } catch (Exception e) {
    }

    // year to run
    String year = "";
    try {
      // A missing key makes get return null and toString throw, so the session's current year is
      // used; district follows the same pattern.
      year = param.get("year").toString();
    } catch (Exception e1) {
      year = sa.getCurrentYear();
    }
    // Test dates are matched on the calendar year in which the report's school year ends:
    // year 2526 takes the scores dated 2026.
    if (year.length() == 4) {
      yearInString = "20" + year.substring(2);
    }

    // District to run
    String district = "";
    try {
      district = param.get("district").toString();
    } catch (Exception e1) {
      district = sa.getDistrict();
    }

    // School to run
    String schoolList;
    try {
      // A missing or unformattable list falls back to the two-quote sentinel, which leaves the
      // school or grade filter out of the query.
      schoolList = StringUtil.formatCSV((String) param.get("school"));
    } catch (Exception e) {
      schoolList = _EMPTY;
    }

    // Grades to run
    String gradeList;
    try {
      gradeList = StringUtil.formatCSV((String) param.get("grades"));
    } catch (Exception e) {
      gradeList = _EMPTY;
    }

    // language arts check
    boolean ela = false;
    try {
      // A missing or non-Boolean value throws on the cast or unboxing and leaves ela false.
      ela = ((Boolean) param.get("ela")).booleanValue();
    } catch (Exception e) {
      ela = false;
    }

    // Both values are quoted, comma-separated code lists handed to isInCodeStore as the SPEC codes
    // to look for.
    String specCode = "'CON'"; // used to fill the FERPA field
    String diplomaType = "'CCA','COD'"; //used to check the deploma type
    isInCodeStore inSpec = null;
    // For each student, the correlated subquery counts transcript rows of type S with trcomm1 3 in
    // the same district, read back as the sem column. The inner join to calendar type 10 supplies
    // clgraduation and drops students whose school has no such row. The codestore join returns
    // cscode only when the student has an ECD entry for the year.
    String sql = "select distinct stssn, stfname,stmidname,stlname,stsuffix,stbirthdate,stsidno,"
        + "stenglishprof,stgender,stsethnic,stethnic,spschool, spname, clgraduation, "
        + " (select COUNT(trrectype) as sem from transcpt where stsidno = trsidno and trdistrict = stdistrict "
        + "and trrectype = 'S' and trcomm1 = '3' group by trsidno), " +
            "cscode "
        + " from stu0001 "
        + "left outer join sponsor on (spschool = stschool and stdistrict = spdistrict and styear = spyear) "
        + " join calendar on (clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10') "
        + "left outer join transcpt on (trdistrict = stdistrict and trsidno = stsidno and trschyear = styear ) "
        + " left outer join codestore on (cssidno = stsidno and csyear = styear and cscode = 'ECD') "
        + " where stdistrict = ? and styear = ? ";
    // The school filter is skipped for both an empty string and the sentinel.
    if (!schoolList.equals("") && !schoolList.equals(_EMPTY)) {
      sql += " and stschool in (" + schoolList + ") ";
    }

    if (!gradeList.equals(_EMPTY)) {
      sql += "AND stgrade IN (" + gradeList + ") ";
    }

    ResultSet rs = null;

    System.out.println("\nSQL Statement : " + sql + ";");
    try {
      // Parameters are bound district first, then year, matching the placeholder order in the
      // where clause.
      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, district);
      ps.setString(2, year);
      rs = ps.executeQuery();
      // The sped lookup is built once per run for AsOfDate and queried per student.
      isSped CheckSped = new isSped(AsOfDate, con);

      // set the headers
      pd.set_HEADER(getHeaders());

      if (rs != null) {
        String SQL;
        ResultSet rs2;
        // Holds the student ids already handled; only the first result row for an id is used, and
        // later rows the joins produce for the same student are skipped.
        Vector usedV = new Vector(1, 1);
        boolean use = true;
        rs.beforeFirst();
        
        // Counts only the rows actually added, which feeds the total row.
        int rowCount = 0;

        // while a record exists
        while (rs.next()) {
          String ssn = "";
          String school = "";
          String schoolname = "";
          String sidno = "";
          String fname = "";
          String lname = "";
          String mname = "";
          String stsuffix = "";
          String section = "";
          String sccorcode = "";
          String stgraduationdate = "";
          String dob = "";
          String ethnic = "";
          String stsethnic = "";
          String gender = "";
          String zip = "";
          String state = "";
          String grade = "";
          String disabled = "";
          String lep = "";
          String ECD = "";

          sidno = StringUtil.scrub(rs.getString("stsidno"));
          // Rows without a student id are skipped entirely; they are neither counted nor recorded
          // as used.
          if (sidno.equals("")) {
            continue;
          }
          // only want to use each student once.
          if (usedV.contains(sidno)) {
            use = false;
          } else {
            usedV.addElement(sidno);
            use = true;
          }
          if (use) { 
            
            String FERPA = "";
            String DeplomaType = "";
            // The guard skips the lookup only if specCode were the sentinel. FERPA is Y when the
            // student holds a listed SPEC code as of AsOfDate, otherwise N.
            if (!specCode.equals(_EMPTY)) {
              try {
                inSpec = new isInCodeStore(AsOfDate, dlink.getConnection(), district, "SPEC", specCode, sidno);
              } catch (Exception e) {
              }
              if (!inSpec.isInCodeStore(sidno)) {
                FERPA = "N";
              } else {
                FERPA = "Y";
              }
              } //end FERPA
              
              // Same pattern: holding any code in the diploma list gives Regular Diploma, and
              // everything else gives Other.
              if (!diplomaType.equals(_EMPTY)) {
                try {
                  inSpec = new isInCodeStore(AsOfDate, dlink.getConnection(), district, "SPEC", diplomaType, sidno);
                } catch (Exception e) {
                }
                if (!inSpec.isInCodeStore(sidno)) {
                  DeplomaType = "Other";
                } else {
                  DeplomaType = "Regular Diploma";
                }
              } //end deploma type
            
            school = StringUtil.scrub(rs.getString("spschool"));
            schoolname = StringUtil.scrub(rs.getString("spname"));
            ssn = StringUtil.scrub(rs.getString("stssn")); 
            fname = StringUtil.scrub(rs.getString("stfname"));
            mname = StringUtil.scrub(rs.getString("stmidname"));
            lname = StringUtil.scrub(rs.getString("stlname"));
            stsuffix = StringUtil.scrub(rs.getString("stsuffix"));
            dob = StringUtil.scrub(rs.getString("stbirthdate"));
            gender = StringUtil.scrub(rs.getString("stgender"));
            ethnic = StringUtil.scrub(rs.getString("stethnic"));
            stsethnic = StringUtil.scrub(rs.getString("stsethnic"));
            lep = StringUtil.scrub(rs.getString("stenglishprof"));
            ECD = StringUtil.scrub(rs.getString("cscode"));
            stgraduationdate = StringUtil.scrub(rs.getString("clgraduation"));

            // Only the first character of ethnic is used, and any secondary ethnicity overrides it
            // to MU. Digits 0 to 5 map to the two-letter codes, so ethnic 12 with no secondary
            // value gives BL; other values and blanks give an empty cell.
            if (!ethnic.equals("")) {
              if (ethnic.length() > 1) {
                ethnic = ethnic.substring(0, 1);
              }
              if (!stsethnic.equals("")) {
                ethnic = "MU";
              } else if (ethnic.equals("0")) {
                ethnic = "WH";
              } else if (ethnic.equals("1")) {
                ethnic = "BL";
              } else if (ethnic.equals("2")) {
                ethnic = "HI";
              } else if (ethnic.equals("3")) {
                ethnic = "AS";
              } else if (ethnic.equals("4")) {
                ethnic = "AM";
              } else if (ethnic.equals("5")) {
                ethnic = "PI";
              } else {
                ethnic = "";
              }
            } else {
              ethnic = "";
            }
            // LEP is Y only when stenglishprof is exactly 02.
            if (lep.equals("02")) {
              lep = "Y";
            } else {
              lep = "N";
            }
            
            // cscode is filled only when the left join found an ECD entry, so its presence alone
            // gives Y.
            if (ECD.equals("ECD")) {
              ECD = "Y";
            } else {
              ECD = "N";
            }

            if (CheckSped.isActiveDisabled(sidno)) {
              disabled = "Y";
            } else {
              disabled = "N";
            }

            // dual enrollment check
            String dual = "";
            PreparedStatement ps2 = null;
            // Any transcript row for the student in the run year whose trcomm contains D marks
            // dual enrollment. The loop keeps only the last trcomm read, and all that matters is
            // whether it is empty.
            SQL = "select trsidno as ID, trcomm, trrectype from transcpt where trcomm like '%D%' and "
                + "trsidno = ? and trschyear = ? order by trsidno";
            try {

              rs2 = null;
              ps2 = con.prepareStatement(SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
              ps2.setString(1, sidno);
              ps2.setString(2, year);
              rs2 = ps2.executeQuery();
              if (rs2 != null) {
                rs2.beforeFirst();

                while (rs2.next()) {

                  dual = StringUtil.scrub(rs2.getString("trcomm"));

                }
              }
            } catch (Exception e) {
            } finally {
              // Each student opens a new statement here, so it is closed whether or not the query
              // succeeded; close errors are ignored.
              try {
                if (ps2 != null) {
                  ps2.close();
                }
              } catch (Exception e2) {
              }
            }
            if (!dual.equals("")) {
              dual = "Y";
            } else {
              dual = "N";
            }
           
            
            //For eocalg, eoceng, leapeng, leapmath, ACT
            String eocalg = ""; 
            String eoceng = "";
            String leapeng = "";
            String leapmath = "";
            String ACT = "";
            
            // Scores come from district 900 or the run district and are restricted to the LEAP,
            // EOC and ACT test types. ACT rows pass whatever their value, while LEAP and EOC rows
            // must carry one of the listed labels. The test date is cast to text and matched on
            // its leading year, so yearInString 2026 matches any date beginning 2026.
            String query = "select tsvalue,tttesttype,tscourse from testtype, testscore, testdefinition where tssidno = ?"
                          + " and " + "tscountry = 'US' and tscountry = ttcountry and tscountry = tdcountry and tscountry = tdcountry and tsstate = 'LA'" 
                          + " and tsstate = ttstate and tsstate = tdstate and ttstate = tdstate "
                          + " and ttuuid = tstypeuuid and ttuuid = tdtypeuuid and tstypeuuid = tdtypeuuid and  tduuid=tsdefinitionuuid "
                          + " and tsdistrict in ('900',?) and tddistrict in ('900',?) and ttdistrict in ('900',?)"
                          + " and (tttesttype = 'US-LA-ACT'  or tsvalue IN ('Unsatisfactory','Approaching Basic','Basic','Mastery','Advanced','Retest','Initial','Incomplete',"
                          + "'Exempt','EXCELLENT','GOOD','FAIR','NEEDS IMPROVEMENT','PENDING','ALTERNATE','GROWTH','EXEMPT'))"
                          + " and tttesttype IN ('US-LA-LEAP','US-LA-EOC','US-LA-ACT')"
                          + " and tscourse is not null AND tstestdate::text like '"
                          + yearInString
                          + "%'";
            PreparedStatement ps3 = null;
            try {
              ResultSet rs3 = null;
              ps3 = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
              // Placeholders are the student id, then the same run district for the score,
              // definition and type tables.
              ps3.setString(1, sidno);
              ps3.setString(2, district);
              ps3.setString(3, district);
              ps3.setString(4, district);
              rs3 = ps3.executeQuery();
              if (rs3 != null) {
                rs3.beforeFirst();
                while (rs3.next()) {
                  String tsvalue = StringUtil.scrub(rs3.getString("tsvalue"));
                  //convert tsvalue to numeric code
                  if (tsvalue.equals("Unsatisfactory") || tsvalue.equals("Retest") 
                      || tsvalue.equals("Initial") || tsvalue.equals("Incomplete") 
                      || tsvalue.equals("NEEDS IMPROVEMENT") || tsvalue.equals("PENDING")
                      || tsvalue.equals("Approaching Basic")) {
                    tsvalue = "1";
                  } else if (tsvalue.equals("Basic") || tsvalue.equals("Exempt") 
                      || tsvalue.equals("FAIR") || tsvalue.equals("GOOD") 
                      || tsvalue.equals("GROWTH") || tsvalue.equals("EXEMPT") 
                      || tsvalue.equals("ALTERNATE"))  {
                    tsvalue = "2";
                  } else if (tsvalue.equals("Mastery") || tsvalue.equals("Advanced") || tsvalue.equals("EXCELLENT")) {
                    tsvalue = "3";
                  }
                  
                  String tscourse = StringUtil.scrub(rs3.getString("tscourse"));
                  String tttesttype = StringUtil.scrub(rs3.getString("tttesttype"));

                  // The course prefix, upper or lower case, chooses the column, and EOC algebra
                  // and geometry both land in eocalg. When several rows match one column, the last
                  // row read wins.
                  if (tttesttype.equals("US-LA-EOC")) {
                    if (tscourse.startsWith("ENG") || tscourse.startsWith("eng")) {
                      eoceng = tsvalue;
                    }
                    if (tscourse.startsWith("ALG") || tscourse.startsWith("alg") ||  tscourse.startsWith("geo") || tscourse.startsWith("GEO")) {
                      eocalg = tsvalue;
                    }
                  }
                  
                  
                  if (tttesttype.equals("US-LA-LEAP")) {
                    if (tscourse.startsWith("ENG") || tscourse.startsWith("eng")) {
                      leapeng=tsvalue;
                    }
                    if (tscourse.startsWith("MAT") || tscourse.startsWith("mat")) {
                      leapmath=tsvalue;
                    }
                  }
                  
                  // ACT takes the value of any ACT row, whatever its course.
                  if (tttesttype.equals("US-LA-ACT")) {
                      ACT = tsvalue;
                    }
                  }
                }
            } catch(Exception e) {
            
          } finally {
              try {
                if (ps3 != null) {
                  ps3.close();
                }
              } catch (Exception e2) {
              }
          }
            // sem is the subquery count from the main row: the number of type S transcript rows
            // with trcomm1 3.
            String MathCount = StringUtil.scrub(rs.getString("sem"));
            
            // Student Record
            if (!school.equals("")) {
              Vector data = new Vector(1, 1); 
              // Values follow the getHeaders order. Last and first name repeat in the parent-name
              // columns; leapmath and leapeng fill math and ela; eocalg and eoceng fill hmath and
              // hela; disabled fills 504. Each row ends with the fixed ED and an empty total cell.
              data.addElement("PD3");
              data.addElement(ssn);
              data.addElement(fname);
              data.addElement(mname);
              data.addElement(lname);
              data.addElement(stsuffix);
              data.addElement(lname); //parents' name
              data.addElement(fname); //parents first name
              data.addElement(dob);
              data.addElement(sidno);
              data.addElement(DeplomaType);
              data.addElement(stgraduationdate);
              data.addElement(FERPA);
              data.addElement(schoolname);
              data.addElement(ACT); //actScore
              data.addElement(gender);
              data.addElement(ethnic);
              data.addElement(ECD);
              data.addElement(leapmath);
              data.addElement(leapeng);
              data.addElement(eocalg);
              data.addElement(eoceng);
              data.addElement(lep);
              data.addElement(MathCount);
              data.addElement(dual);
              data.addElement(disabled);
              data.addElement(school);
              data.addElement("ED");
              data.addElement("");             
              pd.addRow(data);
              rowCount++;

            }

          }
          
        }
        
           
      
        // create the last row
        Vector data = new Vector(1, 1);
        // The summary row puts TOTAL and the count in the second and third columns and repeats the
        // count at the 29th position, under the total header. For example, 12 written students
        // give 12 in both places.
        data.addElement(" ");
        data.addElement("TOTAL: ");
        String temp = String.valueOf(rowCount);
        data.addElement(temp);
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(temp);
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");
        data.addElement(" ");

        // add the last row to the pams data object.
        pd.addRow(data);
        
      }
    } catch (Exception e) {
      // Any failure in the main query or the row loop ends processing. The stack trace is logged
      // under getTitle's prefix, and the rows added so far are returned without the total row.
      miscLogFile.logStackTrace("", getTitle(), "Error in ResultSet",
          e.getStackTrace());
    }

    return pd;
  }

  /**
   * create the headers for the vector data object
   * 
   * @return - a vector of header names
   */
  private static Vector getHeaders() {
    // Returns the 29 column names in the order each student row appends its values, so adding or
    // moving a value needs the same change here.
    Vector headers = new Vector(1, 1);
    headers.add("PD3");
    headers.add("ssn");
    headers.add("fname");
    headers.add("mname");
    headers.add("lname");
    headers.add("suffix");
    headers.add("plname");
    headers.add("pfname");
    headers.add("dob");
    headers.add("studentid");
    headers.add("diplomatype");
    headers.add("graduationdate");
    headers.add("ferpa");
    headers.add("schoolname");
    headers.add("actscore");
    headers.add("gender");
    headers.add("ethnic");
    headers.add("ecodis");
    headers.add("math");
    headers.add("ela");
    headers.add("hmath");
    headers.add("hela");
    headers.add("LEP");
    headers.add("semcompleted");
    headers.add("dualenroll");
    headers.add("504");
    headers.add("school");
    headers.add("ED");
    headers.add("total");

    return headers;
  }

  /**
   * get the title for the error message
   * 
   * @return - the title for the error message
   */
  private static String getTitle() {
    // Prefix that identifies this export in the error log.
    String temp = "<NationalClearingHouseInterface> ";
    return temp;
  }
}

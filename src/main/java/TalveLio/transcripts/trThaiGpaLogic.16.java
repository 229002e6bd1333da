package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class trThaiGpaLogic {
   public boolean keepProcessing = true;

   // Variables
   private boolean calcSingle = false;
   private String year = "";
   private String district = "";
   private String schoolNumber = "";
   private String schoolList = ""; // comma separated list of schools
   private String gradeList = "";
   
   private String stuSidno = "";
   private String lname ;
   private String fname ;
   private String sidno ;
   String hometea;
   int grade ;
   
   protected boolean doOneStudent = false;
   boolean loadGradesOverride = false;
   private String asOfDate = ""; // if present, only students who left after this date are included
   private boolean useCurrentGrades = false; // also load current grade records
   
   private HashMap courseRecordsMap;
      
      
   private void processTranscripts(secAdd sa, PCLDataLink dlink) {
      checkTableStructure( dlink, sa);
      
      // Single-student mode skips the grade filter and the leave-date filter.
      doOneStudent = calcSingle;
      if (calcSingle) {
          sidno = stuSidno;
      } 
      
      
      // Every "?" appended below must add its value to params in the same order, because values
      // are bound by position: district, year, grades, sidno, asOfDate, then schools.
      Vector params = new Vector();
      String qry = "SELECT DISTINCT stsidno, stlname, stfname, stmidname, stgrade, stschool, sthomeroom from stu0001 "
            + "where stdistrict = ? " + "and styear = ? ";
      params.add(district);
      params.add(year);
      
      if (!doOneStudent && !gradeList.equals("")) {
            qry += " and stgrade in (" + listPlaceholders(gradeList, params, true) + ") ";
        }
      
      
      if (doOneStudent) {
         qry += " and stsidno= ? ";
         params.add(sidno);
      }
      
      if (!doOneStudent) {
         if (asOfDate.equals("")) {
            qry += " and (stldate > (SELECT CURRENT_DATE) or stldate is null)";
         } else {
            qry += " and (stldate > CAST(? AS DATE) or stldate is null)";
            params.add(asOfDate);
         }
      }
      qry += "and stschool  in (" + listPlaceholders(schoolList, params, false) + ") order by stschool, stgrade, stlname, stfname";
       if (debug()) {
           miscLogFile.log(sa.getUserName(), _Class(), "processTranscripts: " + qry);
       }
       ResultSet stu0001RS;
       PreparedStatement gpaInfo;
       try {
            // Reset so an earlier failure does not stop this run.
            keepProcessing = true;
            gpaInfo = dlink.prepareStatement(qry, false);
            for (int p = 0; p < params.size(); p++) {
               gpaInfo.setObject(p + 1, params.get(p));
            }
            stu0001RS = gpaInfo.executeQuery();
            if (!stu0001RS.first()) {
               setErrorMessage("No Students Found","Make sure selection options are correct.");
            } else {
               // Confirms the cursor can move, then rewinds so the loop below starts at the first
               // row.
               if (stu0001RS.last()) {
                  stu0001RS.beforeFirst();
                  courseRecordsMap = new HashMap();                  
                  while (stu0001RS.next()) {
                     // keepProcessing can be cleared mid-run to stop after the current student.
                     if (!keepProcessing) {
                        stu0001RS.last();  // move to the last record and stop processing
                        return;
                     } else {
                        // Get the current school number, name etc
                        schoolNumber = (stu0001RS.getString("stschool") != null) ? stu0001RS.getString("stschool").trim() : "700";
                        setCourseArray( sa,dlink );
                        sidno = stu0001RS.getString("stsidno");
                        lname = stu0001RS.getString("stlname");
                        fname = stu0001RS.getString("stfname");
                        grade = stu0001RS.getInt("stgrade");
                        hometea = stu0001RS.getString("sthomeroom");
                        if(hometea != null) hometea= hometea.trim();
                        // get the assessment percent
                        setAssessmentPercent( sa, dlink );
                        loadTranscriptRecords(sa,dlink);
                        if (useCurrentGrades || loadGradesOverride) {
                           loadGradeRecords(sa,dlink);
                        }
                        matchRecords(sa,dlink);
                        calcThaiGPAX (sa,dlink,0);
                        
                        
                     }
                  }
               }
            }
         } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(),
            		                          e.getMessage(),
            		                          e.getStackTrace());
           setErrorMessage("SQL Exception","processTranscripts() encountered an exception<br>" + e.getMessage());
            // Marks the run as stopped so callers checking keepProcessing end early.
            keepProcessing = false;
         }
   }
   
   
   private void checkTableStructure(PCLDataLink dlink, secAdd sa) {
      String createSQL = "CREATE TABLE thaigpax ( recnum SERIAL PRIMARY KEY, "
            + "thcountry varchar(2) NOT NULL, thstate varchar(2) NOT NULL, "
            + "thdistrict varchar(6) NOT NULL, thgpatype varchar(2), thsidno char(9), "
            + "thfname char(25), thlname char(25), "
            + "thcredit1 float, thcredit2 float, thcredit3 float, thcredit4 float, "
            + "thcredit5 float, thcredit6 float, thcredit7 float, thcredit8 float, "
            + "thcreditsum float, thgrade1 float, thgrade2 float, thgrade3 float, "
            + "thgrade4 float, thgrade5 float, thgrade6 float, thgrade7 float, thgrade8 float, "
            + "thgpax1 float, thgpax2 float, thgpax3 float, thgpax4 float, "
            + "thgpax5 float, thgpax6 float, thgpax7 float, thgpax8 float, thgpaxsum float, "
            + "thgpaxpercent float, thonetpercent float, thonet float, thpercentgpax float, thgpaxfinal float, "   
            + "thcreatewho text, thcreateip text, thcreatedate date, "
            + "thchangewho text, thchangeip text, thchangedate date"
            + ")";
      try {
         String testSQL = "select recnum from thaigpax";
         ResultSet testRs = dlink.executeQuery(testSQL, false);
         testRs.close();
      } catch (Exception e) {
         // The table is created only when the failure message names thaigpax; any other failure is
         // ignored.
         if (e.getMessage().indexOf("thaigpax") >= 0) {
            try {
               if (debug()) {
                  miscLogFile.log(sa.getUserName(), _Class(), "creating table = " + createSQL);
               }
               dlink.execute(createSQL,false);
               dlink.execute("alter table thaigpax owner to belbetec");
            } catch (Exception sqle) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(),
                		                          sqle.getMessage(),
                		                          sqle.getStackTrace());
            }
         }
      }
   }
     
     
   /**
    * Emits one "?" per comma-separated item and appends each value to params, e.g. "'09', 10" with
    * numeric gives "?, ?" and adds 9 and 10. An empty list still yields one "?" bound to "".
    */
   private String listPlaceholders(String list, Vector params, boolean numeric) {
      StringBuilder sb = new StringBuilder();
      String[] items = list.split(",");
      for (int i = 0; i < items.length; i++) {
         String item = items[i].trim();
         // Strips one pair of surrounding single quotes; a lone "'" is kept as is.
         if (item.length() > 1 && item.startsWith("'") && item.endsWith("'")) {
            item = item.substring(1, item.length() - 1);
         }
         if (sb.length() > 0) {
            sb.append(", ");
         }
         sb.append("?");
         Object value = item;
         // Items that are not valid integers fall back to the trimmed string, so a numeric list
         // can bind mixed types.
         if (numeric) {
            try {
               value = Integer.valueOf(item);
            } catch (NumberFormatException nfe) {
               value = item;
            }
         }
         params.add(value);
      }
      return sb.toString();
   }
     
   /**
    * Returns rows grouped by the group type in element 1, in ascending order 0 to 9, keeping the
    * input order within each group. An empty group type counts as 0.
    */
   private Vector orderRows(Vector rowRecs) {
      // collect the rows grouped by group type, in ascending group type order
      int numGroupTypes = 9; // highest group type
      Vector orderedRecs = new Vector();
      for (int i = 0; i < numGroupTypes + 1; i++) {
         for (int j = 0; j < rowRecs.size(); j++) {
            String groupType = ((Object[]) rowRecs.get(j))[1].toString();
            if (groupType.equals("")) {
               groupType = "0";
            }
            // Rows whose group type is outside 0 to 9 are dropped, and a non-numeric group type
            // throws NumberFormatException.
            if (Integer.parseInt(groupType) == i) {
               orderedRecs.add(rowRecs.elementAt(j));
            }
         }
      }
      return orderedRecs;
   }   
}

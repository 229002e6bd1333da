/*
 * Builds medication administration log reports from the prescriptionlog and stu0001 tables, and
 * deletes single log entries. The public entry method reads the permission and action keys in the
 * request map and hands off to the full report, the single-student report, the delete routine or a
 * permission-denied table. Both report builders follow the same path. They run one joined query
 * and collect the script uuids it returns. They look up prescription details, status descriptions
 * and staff names through the helper builders, and emit rows whose value order must match the
 * column list from BuildHeader. Each method builds its own PCLDataLink and caches, so no state is
 * shared between calls, and most failures are logged and turned into empty or partial tables
 * rather than thrown.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods with no fields. The report builders depend on the scrollable-ResultSet
 * calls first, beforeFirst and last, because each query result is walked more than once.
 */
public class heAdminLogReportLogic {

    /**
     * Picks one action per call and returns its PamsData. The order of the tests matters: a
     * read-only caller asking to delete is refused before the Lan check. Any request carrying Lan
     * is then dispatched without looking at the permission. Otherwise only RW or RO callers are
     * dispatched. When no action key matches in a dispatching branch, the untouched empty PamsData
     * is returned. Example: permissions "RO" with Lan and BuildTableData goes to the Lan branch
     * and builds the report, while "RO" with DeleteFromLog always gets the Security table.
     */
    public static PamsData heAdminLogReportLogic(Connection con, HashMap params, secAdd sa)
    {
        PamsData result = new PamsData();
        Vector head = new Vector();
        Vector row = new Vector();
        String message = "";
        // The default "NA" is neither RW nor RO, so a request with no permissions key and no Lan
        // key ends in the failure branch.
        String perm = "NA";
        if (params.containsKey("permissions"))perm = StringUtil.scrub(params.get("permissions").toString());
        // This test comes before the Lan branch, so a read-only caller cannot reach
        // DeleteLogRecord through Lan either.
        if (perm.equals("RO") && params.containsKey("DeleteFromLog"))
        {
          result = Security(perm,params);
        }
        else if(params.containsKey("Lan")) 
        {
            // Within a branch, BuildTableData takes precedence over DeleteFromLog, which takes
            // precedence over BuildStuData, when several keys are present.
            if (params.containsKey("BuildTableData"))
            {
              result = BuildTableData(con,params,sa);  
            }
            else if (params.containsKey("DeleteFromLog"))
            {
              result = DeleteLogRecord(con,params,sa);  
            }
            else if (params.containsKey("BuildStuData"))
            {
              result = BuildStuData(con,params,sa);  
            }
        }
        else if (perm.equals("RW") || perm.equals("RO"))
        {
           // Reached only for RW or RO callers, and RO plus DeleteFromLog never gets here because
           // of the first test. So a delete from this branch always comes from an RW caller.
           if (params.containsKey("BuildTableData"))
            {
              result = BuildTableData(con,params,sa);  
            }
            else if (params.containsKey("DeleteFromLog"))
            {
              result = DeleteLogRecord(con,params,sa);  
            }
            else if (params.containsKey("BuildStuData"))
            {
              result = BuildStuData(con,params,sa);  
            }
            
        }
        else
        {
          // The scrubbed permission value is appended to the code, so an absent permission
          // produces "e002525NA".
          message = "e002525"+perm;
          head.addElement("result");
          head.addElement("message");
          Vector data = new Vector();
          row = new Vector();
          row.addElement("failed");
          row.addElement(message);
          // The failure table always has exactly one row with two cells, "failed" and the message,
          // under the headers result and message.
          data.addElement((Vector)row.clone());
          result.set_HEADER(head);
          result.set_ROWS(data);
        }

        return result;
    }
    
        
    /**
     * Builds the refusal table returned to read-only callers who ask to delete. The shape depends
     * on the caller. A Lan caller gets a single PermDenied column, and any other caller gets the
     * 15-column non-web report header with one all-empty row carrying the message code.
     */
    private static PamsData Security(String perm, HashMap params)
    {

        PamsData table = new PamsData();
        Vector head = new Vector();
        Vector data = new Vector();
        Vector row = new Vector();

        // Lan callers get a one-cell table: header PermDenied, value "m001979".
        if (params.containsKey("Lan"))
        {
          head.addElement("PermDenied");
          row.addElement("m001979");
        }
        else
        {
          // Reusing the report header lets a non-Lan caller render the refusal in the same grid as
          // the report. It is always the non-web layout, even if WebPams was sent.
          head = BuildHeader(false);
          for (int i=0;i<head.size();i++)row.addElement("");
          // Removing index 1 and then inserting at index 1 keeps the row at 15 cells. The code
          // lands in position 1, which is the stschool column.
          row.remove(1);
          row.add(1,"m001979");
        }
          data.addElement(row);

        table.set_HEADER(head);
        table.set_ROWS(data);

        return table;
    }    

    /**
     * Builds the full log report for a district, year, optional school and inclusive date range.
     * It runs in two passes over one result set. The first pass collects the distinct script uuids
     * so that prescription details can be fetched in one query. The second pass builds one row per
     * log entry. Prescription data, staff names and schedule records are cached in maps per call,
     * so repeated uuids, logins or student/script pairs cause only one lookup each. Processing
     * errors are logged and the table keeps whatever rows were built before the error.
     */
    private static PamsData BuildTableData(Connection con, HashMap params, secAdd sa)
    {
      PamsData table = new PamsData();
      boolean isWebPams = false;
      // The mere presence of WebPams selects the 34-column layout and turns on school names,
      // record types and the optional sort. Without it, the 15-column layout is used.
      if(params.containsKey("WebPams")) isWebPams=true;
      Vector head = BuildHeader(isWebPams);
      Vector data = new Vector();
      Vector row = new Vector();

      PCLDataLink dlink = new PCLDataLink(con);
      boolean Debug = false;
      String Empty = "\'\'";
      final String EMPTY_STRING = "";
      if(params.containsKey("Debug"))Debug=true;
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
      SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
      int TimePlace = 0;
      int TeacherPlace = 7;
      String year = "";
      String Year = "";
      String district = "";
      String school = "";
      String StartDate = "";
      String EndDate = "";
      String currentDate = "";
      Date TestDate1 = null;
      Date TestDate2 = null;
      boolean printBreakAdministeredBy = false;

      // The dates are parsed only to check them. If StartDate fails to parse, the catch runs and
      // EndDate and the print flag are never read, so they stay at their defaults while the query
      // is still built and run.
      try{
        year = StringUtil.scrub(params.get("year").toString());
        Year = StringUtil.scrub(params.get("year").toString());
        district = StringUtil.scrub(params.get("district").toString());
        school = StringUtil.scrub(params.get("school").toString());
        StartDate = StringUtil.scrub(params.get("StartDate").toString());
        TestDate1 = sdf.parse(StartDate);
        EndDate = StringUtil.scrub(params.get("EndDate").toString());
        TestDate2 = sdf.parse(EndDate);
        if(params.containsKey("PrintBreakAdministeredBy")) printBreakAdministeredBy=true;
      }
      catch(Exception e)
      {
        miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic", "Error loading setup parameters.");
        miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
      }

      String sch = "";
      // Any school value other than "700" adds a filter for that one school. The value "700"
      // leaves the filter out, so every school in the district is included.
      if(!school.equals("700")) sch = " and stschool = '"+school+"' ";
      // Both table prefixes are needed because stu0001 and prescriptionlog each have a recnum
      // column. They are aliased to strecnum and plrecnum for the row builder.
      String query = "Select stlname, stfname, stmidname, stsidno, stschool, stgrade, stethnic, stgender, sthomeroom, stu0001.recnum as strecnum, plscriptuuid, ";
      query += "pladministerid, pladministeredby, plprescriptionid, plnote, pltype, plstatus, pldosage, pladministered, pladministeredtime, plscheduledtime, plscheduledtimecode, prescriptionlog.recnum as plrecnum "; 
      query += "from stu0001, prescriptionlog where ";
      // The district is tested on both tables and the student id is joined below, so a log row
      // only matches a student of the same district and year.
      query += "styear = \'"+year+"\' and stdistrict = \'"+district+"\' and pldistrict = stdistrict "+sch;
      // A student with a null stldate is always kept. Otherwise stldate must fall within StartDate
      // to EndDate, inclusive at both ends.
      query += "AND (stldate is null or stldate >=\'"+StartDate.trim()+"\') AND (stldate is null or stldate <=\'"+EndDate.trim()+"\') ";
      query += "and stsidno = plsidno and pldistrict = \'"+district+"\' ";
      // Both bounds are inclusive and the raw request strings are handed to the database for the
      // comparison, so the date format must be one the database accepts for pladministered.
      query += "AND (pladministered <= \'"+EndDate+"\' AND pladministered >= \'"+StartDate+"\') ";
      // The database ordering is the final row order unless the web sort below is applied.
      query += "ORDER BY pladministered, pladministeredtime, stlname, stfname";

      try 
      {
        miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","query: "+query);
        // The full query text is written to the log before it runs, which lets a failing report be
        // reproduced.
        ResultSet rs = dlink.executeQuery(query);
        // first() returning false means no rows. The table then goes back with only its header,
        // and the lookups and caches below are never built.
        if(rs.first()) 
        {
          // Rewinds so that the uuid pass sees the first row too.
          rs.beforeFirst();
          StringBuilder uuidList = new StringBuilder();
          uuidList.append("");
          // Used as a set, so each uuid enters the list only once even when it appears in many log
          // rows.
          HashMap tempMap = new HashMap();          
          while(rs.next())
          {
              
              String tempUuid = StringUtil.scrub(rs.getString("plscriptuuid"));
              if (!tempUuid.equals("")&&!tempMap.containsKey(tempUuid))
              {
              // While the builder holds fewer than 4 characters, the uuid is appended bare;
              // afterwards each uuid gets a leading comma. Example: "abcd" then "efgh" gives
              // "abcd,efgh".
              if (uuidList.toString().length()<4) uuidList.append(tempUuid);
              else uuidList.append(",").append(tempUuid);
              tempMap.put(tempUuid,"");
              }
          }
          // Uses the dlink overload, so the map is keyed by script uuid followed by student id.
          // Each value is a HashMap of prescription fields, which may include "Sched".
          HashMap PrNameMap = BuildPrescriptionNameMap(dlink,district,uuidList.toString(),sa);
          HashMap ScriptScheduleMap = new HashMap();
          HashMap schoolMap = new HashMap();
          HashMap AdminCodeMap = new HashMap();
          HashMap EOYCodeMap = new HashMap();
          // School names and the two code maps are only loaded for the web layout. In the other
          // layout they stay empty, so SchoolName and RecordType stay empty.
          if (isWebPams)
          {
           schoolMap =  buildSchNameMap(dlink,year,district,sa);
           AdminCodeMap = buildCodeMap("MedAdministerActions",sa);
           EOYCodeMap = buildCodeMap("MedEOYActions",sa);
           
          }
          // Moves to the last row to read the row count, then rewinds so the main loop starts
          // again at the first row.
          rs.last();
          int nor = rs.getRow();
          rs.beforeFirst();
          // Maps a login to its resolved staff name, so FindStaffName queries at most once per
          // distinct login within one report.
          HashMap NurseNames = new HashMap();
          // Maps each status code to its description, drawn from the three medication action
          // manuals or from the built-in fallback lists.
          HashMap StatusMap = BuildStatusMap(sa);
          HashMap TotalReceivedMap = new HashMap();
          String sidno = "";
          // Second pass: each log row becomes exactly one output row, in query order.
          while(rs.next()) 
          { 
            String last1 = StringUtil.scrub(rs.getString("stlname"));
            String first = StringUtil.scrub(rs.getString("stfname"));
            String middle = StringUtil.scrub(rs.getString("stmidname"));
            String stschool = StringUtil.scrub(rs.getString("stschool"));
            sidno  = StringUtil.scrub(rs.getString("stsidno"));
            String grade = StringUtil.scrub(rs.getString("stgrade"));
            String ethnic = StringUtil.scrub(rs.getString("stethnic"));
            String gender = StringUtil.scrub(rs.getString("stgender"));
            String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
            String SchoolName = EMPTY_STRING;
            // A school code that has no name in the school setup leaves SchoolName empty, not
            // missing.
            if (isWebPams&&schoolMap.containsKey(stschool)) SchoolName = StringUtil.scrub((String)schoolMap.get(stschool));
            String prscriptuuid = StringUtil.scrub(rs.getString("plscriptuuid"));
            String prescriptionLogID = StringUtil.scrub(rs.getString("plprescriptionid"));
            String comments = StringUtil.scrub(rs.getString("plnote"));
            String prdxcode = EMPTY_STRING;
            String prescriptionName = EMPTY_STRING;
            String prdosage = EMPTY_STRING;
            String prdosageqty = EMPTY_STRING;
            String prdosagetype = EMPTY_STRING;
            String prroute = EMPTY_STRING;
            String prdrugtype = EMPTY_STRING;
            String prfrequency = EMPTY_STRING;
            String prbegindate = EMPTY_STRING;
            String prexpirationdate = EMPTY_STRING;
            String prrecnum = EMPTY_STRING;
            String RecordType = EMPTY_STRING;
            String quantity = StringUtil.scrub(rs.getString("pldosage"));
            Date AdminDate = rs.getDate("pladministered");
            String dateAdministered = StringUtil.scrub(rs.getString("pladministered"));
            String timeAdministered = StringUtil.scrub(rs.getString("pladministeredtime"));
            String SchedTime = StringUtil.scrub(rs.getString("plscheduledtime"));
            String SchedTimeCode = StringUtil.scrub(rs.getString("plscheduledtimecode"));
            // A log prescription id of "999999" is handled without a prescription lookup. The note
            // text becomes the prescription name and the record type is fixed to "OTC", while the
            // dosage and frequency fields stay empty.
            if (prescriptionLogID.equals("999999"))
            {
              prescriptionName = StringUtil.scrub(rs.getString("plnote"));
              RecordType = "OTC";
            }
            else
            {
              // The key must be built exactly as BuildPrescriptionNameMap builds it: uuid then
              // student id, with no separator. Example: uuid "U1" and student "123" give "U1123".
              String Key = prscriptuuid+sidno;
              if(PrNameMap.containsKey(Key))
              {
                HashMap PrescriptionDataMap = (HashMap)PrNameMap.get(Key);
                prescriptionName = StringUtil.scrub((String)PrescriptionDataMap.get("prname"));
                prdosage = StringUtil.scrub((String)PrescriptionDataMap.get("prdosage"));
                prdosageqty = StringUtil.scrub((String)PrescriptionDataMap.get("prdosageqty"));
                prdosagetype = StringUtil.scrub((String)PrescriptionDataMap.get("prdosagetype"));
                prroute = StringUtil.scrub((String)PrescriptionDataMap.get("prroute"));
                prdrugtype = StringUtil.scrub((String)PrescriptionDataMap.get("prdrugtype"));
                prdxcode = StringUtil.scrub((String)PrescriptionDataMap.get("prdxcode"));
                prrecnum = StringUtil.scrub((String)PrescriptionDataMap.get("prrecnum"));
                prfrequency = StringUtil.scrub((String)PrescriptionDataMap.get("prfrequency"));
                // Frequency rules, applied in order. If the prescription is scheduled and the log
                // row has no scheduled time code, the schedule decides between "SCHED" and "PRN".
                // Otherwise a time code containing "PRN" gives "PRN", and a stored frequency of
                // "0" gives "PRN". Any other value is shown as stored.
                if (PrescriptionDataMap.containsKey("Sched")&&SchedTimeCode.equals(EMPTY_STRING))
                {
                    prfrequency = "SCHED";
                    boolean isPRN = false;
                    // Schedule records are cached per uuid and student key, so LoadScheduleRecords
                    // runs once per pair even when that pair has many log rows.
                    if (ScriptScheduleMap.containsKey(Key))
                    {
                        PamsData ScheduleRecords = (PamsData)ScriptScheduleMap.get(Key);
                        // The cached PamsData cursor is reused on every call. This works because
                        // isScheduledPRNAdministration rewinds it with beforeFirst before
                        // scanning.
                        isPRN = isScheduledPRNAdministration(AdminDate,timeAdministered,SchedTime,ScheduleRecords,sa);
                    }
                    else
                    {
                        // The final false argument is passed through as shown. The returned
                        // records are cached only after the check, so the first row of a pair pays
                        // for the load.
                        PamsData ScheduleRecords = heMedicationSystemLogic.LoadScheduleRecords(dlink,district,sidno,prscriptuuid,false,sa);
                        isPRN = isScheduledPRNAdministration(AdminDate,timeAdministered,SchedTime,ScheduleRecords,sa);
                        ScriptScheduleMap.put(Key,ScheduleRecords);
                    }
                    if (isPRN) prfrequency = "PRN";
                }
                else if (!SchedTimeCode.equals(EMPTY_STRING)&&SchedTimeCode.contains("PRN"))  prfrequency = "PRN";
                else if (prfrequency.equals("0")) prfrequency = "PRN";
                prbegindate = StringUtil.scrub((String)PrescriptionDataMap.get("prbegindate"));
                prexpirationdate = StringUtil.scrub((String)PrescriptionDataMap.get("prexpirationdate"));
              }
              else
              {
                // When no prescription matches the key, this placeholder is the name, and every
                // other prescription column in the row stays empty.
                prescriptionName = "Unable to find the prescription name.";
              }
            }

            String staffLogin = StringUtil.scrub(rs.getString("pladministeredby"));
            // The literal text "null" is treated like an empty login, so the row's administered-by
            // cell shows "Override".
            if (staffLogin.equals("null"))staffLogin = "";
            String ScheduleType = StringUtil.scrub(rs.getString("pltype"));
            String TestStatus = StringUtil.scrub(rs.getString("plstatus"));
            // The status code must be a key of StatusMap. A missing code makes get return null,
            // and toString then throws. The outer catch ends the loop, keeping only the rows
            // already added.
            String plStatus = StringUtil.scrub(StatusMap.get(TestStatus).toString());
            String strecnum = StringUtil.scrub(rs.getString("strecnum"));
            String plrecnum = StringUtil.scrub(rs.getString("plrecnum"));
            // The record type is only worked out for the web layout. A row already marked "OTC"
            // keeps that value. Otherwise a code in MedAdministerActions gives "Admin", a code
            // only in MedEOYActions gives "EOY", and any other code leaves it empty.
            if (isWebPams)
            {
                if (RecordType.equals(EMPTY_STRING))
                {
                    if (AdminCodeMap.containsKey(TestStatus)) RecordType = "Admin";
                    else if (EOYCodeMap.containsKey(TestStatus))  RecordType = "EOY";
                    
                }
            }
            String name = last1+", "+first;
            String teacher = EMPTY_STRING;
            // A non-empty login is resolved through the cache and then through FindStaffName. An
            // empty login shows "Override". A login FindStaffName cannot resolve is cached as an
            // empty name.
            if (!staffLogin.equals(EMPTY_STRING))
            {
                if (NurseNames.containsKey(staffLogin)) teacher = StringUtil.scrub(NurseNames.get(staffLogin).toString());
                else
                {
                    teacher = FindStaffName(dlink,staffLogin,district,sa);
                    NurseNames.put(staffLogin,teacher);
                }
            }
            else teacher = "Override";
            row = new Vector();
            // The values must follow the non-web BuildHeader order position for position: 15
            // values, with empty cells at index 0 (delete) and index 11 (edit).
            if (!isWebPams)
            {
                row.addElement("");
                row.addElement(stschool);
                row.addElement(sidno);
                row.addElement(name);
                row.addElement(prescriptionName);
                row.addElement(dateAdministered);
                row.addElement(timeAdministered);
                row.addElement(teacher);
                row.addElement(plStatus);
                row.addElement(quantity);
                row.addElement(comments);
                row.addElement("");
                row.addElement(prscriptuuid);
                row.addElement(prescriptionLogID);
                row.addElement(plrecnum);
            }
            else 
            {
                // Follows the 34-column web header. Index 11, qtyonhand, is left empty in this
                // report because on-hand quantity is only computed in BuildStuData. Indexes 0 and
                // 13 are the empty delete and edit cells.
                row.addElement("");
                row.addElement(stschool);
                row.addElement(sidno);
                row.addElement(name);
                row.addElement(prescriptionName);
                row.addElement(dateAdministered);
                row.addElement(timeAdministered);
                row.addElement(teacher);
                row.addElement(plStatus);
                row.addElement(TestStatus);
                row.addElement(quantity);
                row.addElement("");
                row.addElement(comments);
                row.addElement("");
                row.addElement(prdosage);
                row.addElement(prdosageqty);
                row.addElement(prdosagetype);
                row.addElement(prroute);
                row.addElement(prdrugtype);
                row.addElement(prdxcode);
                row.addElement(prfrequency);
                row.addElement(grade);
                row.addElement(ethnic);
                row.addElement(gender);
                row.addElement(homeroom);
                row.addElement(prbegindate);
                row.addElement(prexpirationdate);
                row.addElement(SchoolName);
                row.addElement(prscriptuuid);                
                row.addElement(prescriptionLogID);
                row.addElement(RecordType);
                row.addElement(strecnum);
                row.addElement(prrecnum);
                row.addElement(plrecnum);

            }
            data.addElement(row);
          }//end while 

        }
        else miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","No data from the query.");  
      }
      catch (Exception e) 
      {
        miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Error processing data.");
        miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
      }
      // The header is set even when the query failed or returned nothing, so callers always
      // receive the column layout.
      table.set_HEADER(head);
      table.set_ROWS(data);
      try
      {  

        // The extra sort runs only when both WebPams and PrintBreakAdministeredBy were sent. If
        // the print flag was never read because of a date parse failure, no sort happens.
        if (isWebPams&&printBreakAdministeredBy)
        {    
              // Called with 3, 6, 5 and 7, in that order. In the web header these positions hold
              // studentName, pladministeredtime, pladministered and pladministeredby, so the staff
              // column is sorted last.
              table.sortData(3);
              table.sortData(6);
              table.sortData(5);
              table.sortData(7);
        }
      }          
      catch (Exception e) 
      {
            miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Error sorting the data.");
            miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
      }  
      return table;
    }

    /**
     * Builds the log for one student, chosen by stu0001 recnum, within the date range. It differs
     * from BuildTableData in four ways. There is no stldate filter. The delete, edit and prdxcode
     * columns are dropped. The non-web layout takes names from BuildPrescriptionNameMap2. Every
     * row gets a quantity on hand computed from received and administered totals as of that row's
     * date and time.
     */
    private static PamsData BuildStuData(Connection con, HashMap params, secAdd sa)
    {
        PamsData result = new PamsData();
        boolean isWebPams = false;
        if(params.containsKey("WebPams")) isWebPams=true;
        // Removing three names leaves 31 web columns or 13 non-web columns. prdxcode exists only
        // in the web header, so its removal changes nothing in the non-web layout. The row
        // builders below must match these reduced counts.
        Vector head = BuildHeader(isWebPams);
        head.removeElement("delete");
        head.removeElement("edit");
        head.removeElement("prdxcode");
        result.set_HEADER(head);
        Vector data = new Vector();
        Vector row = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        boolean Debug = false;
        String Empty = "\'\'";
        final String EMPTY_STRING = "";
        if(params.containsKey("Debug"))Debug=true;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        int TimePlace = 0;
        int TeacherPlace = 7;
        String year = "";
        String district = "";
        String school = "";
        String StartDateS = "";
        String EndDateS = "";
        String currentDate = "";
        Date startDateD = null;
        Date endDateD = null;
        String chosenStu = "";
        boolean printBreakAdministeredBy = false;

        // These values are cast straight to String, so a non-String value throws
        // ClassCastException. The catch then leaves later fields, including chosenStu, at their
        // defaults.
        try{
          year = StringUtil.scrub((String)params.get("year"));
          district = StringUtil.scrub((String)params.get("district"));
          school = StringUtil.scrub((String)params.get("school"));
          StartDateS = StringUtil.scrub((String)params.get("StartDate"));
          startDateD = sdf.parse(StartDateS);
          EndDateS = StringUtil.scrub((String)params.get("EndDate"));
          endDateD = sdf.parse(EndDateS);
          chosenStu = StringUtil.scrub((String)params.get("chosenStu"));
          if(params.containsKey("PrintBreakAdministeredBy")) printBreakAdministeredBy=true;
        }
        catch(Exception e)
        {
          miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic", "Error loading setup parameters.");
          miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
        }

        String sch = "";
        // The same "700" rule as the full report: "700" means no school filter, and any other
        // value restricts the query to that school.
        if(!school.equals("700")) sch = " and stschool = '"+school+"' "; 
        String query = "Select stlname, stfname, stmidname, stsidno, stschool, stgrade, stethnic, stgender, sthomeroom, stu0001.recnum as strecnum,plscriptuuid,";        
        query += " pladministerid, pladministeredby, plprescriptionid, plnote, pltype, plstatus, pldosage, pladministered, pladministeredtime, plscheduledtime, prescriptionlog.recnum as plrecnum";        
        query += " from stu0001, prescriptionlog where";
        query += " styear = \'"+year+"\' and stdistrict = \'"+district+"\' and pldistrict = stdistrict "+sch;
        // chosenStu is compared with the stu0001 recnum, not the student id, so the caller must
        // send the record number.
        query += " and stu0001.recnum = \'"+chosenStu+"\' ";
        query += " and stsidno = plsidno and pldistrict = \'"+district+"\' ";

        // An inclusive date range on the raw request strings, as in the full report.
        query += "AND (pladministered <= \'"+EndDateS+"\' AND pladministered >= \'"+StartDateS+"\') ";
        query += "ORDER BY pladministered, pladministeredtime, stlname, stfname";

        try 
        {
          miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","query: "+query);
          ResultSet rs = dlink.executeQuery(query);
          // With no rows, only the header set earlier is returned, and no rows are attached until
          // set_ROWS below.
          if(rs.first()) 
          {
            rs.beforeFirst();
            HashMap PrNameMap = new HashMap();
            HashMap TotalReceivedMap = new HashMap();
            // In the web layout the first pass does two jobs. It prefetches the received quantity
            // for each uuid and date pair, and it gathers the distinct uuid list for the
            // prescription lookup.
            if (isWebPams) 
            {
                StringBuilder uuidList = new StringBuilder();
                uuidList.append("");

                HashMap tempMap = new HashMap(); 
                while(rs.next())
                {               
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    String tempUuid = StringUtil.scrub(rs.getString("plscriptuuid"));
                    String dateAdministered = StringUtil.scrub(rs.getString("pladministered"));
                    // The key is the uuid, an underscore and the administered date string. Two log
                    // rows for the same script on the same day share one received-quantity lookup.
                    String testKey = tempUuid+"_"+dateAdministered;
                    if (!TotalReceivedMap.containsKey(testKey))
                    {                
                        // The double is autoboxed into the map. It is unboxed again when the
                        // on-hand quantity is computed below.
                        double qtyReceived = heMedicationSystemLogic.getQtyReceivedByDate(dlink,sa,district,sidno,tempUuid,dateAdministered);                
                        TotalReceivedMap.put(testKey,qtyReceived);                
                    }
                    // The same list-building rule as the full report: the first uuid goes in bare,
                    // later ones get a leading comma, and duplicates are skipped through tempMap.
                    if (!tempUuid.equals(EMPTY_STRING)&&!tempMap.containsKey(tempUuid))
                    {
                        if (uuidList.toString().length()<4) uuidList.append(tempUuid);
                        else uuidList.append(",").append(tempUuid);
                        tempMap.put(tempUuid,"");
                    }
                }
                 // Keyed by uuid plus student id, with a HashMap of prescription fields as each
                 // value.
                 PrNameMap = BuildPrescriptionNameMap(dlink,district,uuidList.toString(),sa);
            }
            else 
            {
              // The non-web layout needs only names. This map is keyed by prescription id, student
              // id, district and school, with the plain name string as each value.
              PrNameMap = BuildPrescriptionNameMap2(con,params,sa);

            }
            HashMap schoolMap = new HashMap();
            if (isWebPams)
            {                              
             // School names only feed the web rows; the non-web layout leaves this map empty.
             schoolMap =  buildSchNameMap(dlink,year,district,sa);             
            }

            rs.last();
            int nor = rs.getRow();
            rs.beforeFirst();
            HashMap NurseNames = new HashMap();
            HashMap StatusMap = BuildStatusMap(sa);
            
            while(rs.next()) 
            { 
              String last1 = StringUtil.scrub(rs.getString("stlname"));
              String first = StringUtil.scrub(rs.getString("stfname"));
              String middle = StringUtil.scrub(rs.getString("stmidname"));
              String stschool = StringUtil.scrub(rs.getString("stschool"));
              String sidno  = StringUtil.scrub(rs.getString("stsidno"));
              String grade = StringUtil.scrub(rs.getString("stgrade"));
              String ethnic = StringUtil.scrub(rs.getString("stethnic"));
              String gender = StringUtil.scrub(rs.getString("stgender"));
              String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
              String SchoolName = EMPTY_STRING;
              if (isWebPams&&schoolMap.containsKey(stschool)) SchoolName = StringUtil.scrub((String)schoolMap.get(stschool));
              String prscriptuuid = StringUtil.scrub(rs.getString("plscriptuuid"));
              String prescriptionLogID = StringUtil.scrub(rs.getString("plprescriptionid"));
              String comments = StringUtil.scrub(rs.getString("plnote"));
              String prescriptionName;
              String prdosage = "";
              String prdosageqty = "";
              String prdosagetype = "";
              String prroute = "";
              String prdrugtype = "";
              String prfrequency = "";
              String prrecnum = "";
              String prbegindate = "";
              String prexpirationdate = "";
              // Rows with id "999999" take their name from the note. Unlike the full report, no
              // record type is set for them.
              if(prescriptionLogID.equals("999999"))
              {
                prescriptionName = StringUtil.scrub(rs.getString("plnote"));
              }
              else if(!isWebPams)
              {
                // Must match the key built in BuildPrescriptionNameMap2 from the same request
                // values. Example: id "P7", student "123", district "D1" and school "S2" give
                // "P7123D1S2".
                String Key = prescriptionLogID+sidno+district+school;
                if(PrNameMap.containsKey(Key))
                { 
                  prescriptionName = StringUtil.scrub((String)PrNameMap.get(Key));
                }
                else
                {
                  prescriptionName = "Unable to find the prescription name.";
                }
              }
              else
              {
                // The web lookup uses the same uuid plus student key as the full report, and each
                // value is a field map.
                String Key = prscriptuuid+sidno;
                if(PrNameMap.containsKey(Key))
                {
                  HashMap PrescriptionDataMap = (HashMap)PrNameMap.get(Key);
                  prescriptionName = StringUtil.scrub((String)PrescriptionDataMap.get("prname"));
                  prdosage =  StringUtil.scrub((String)PrescriptionDataMap.get("prdosage"));
                  prdosageqty = StringUtil.scrub((String)PrescriptionDataMap.get("prdosageqty"));
                  prdosagetype = StringUtil.scrub((String)PrescriptionDataMap.get("prdosagetype"));
                  prroute = StringUtil.scrub((String)PrescriptionDataMap.get("prroute"));
                  prdrugtype = StringUtil.scrub((String)PrescriptionDataMap.get("prdrugtype"));
                  prfrequency = StringUtil.scrub((String)PrescriptionDataMap.get("prfrequency"));
                    // Unlike the full report, no schedule check is made here. Any scheduled
                    // prescription shows "SCHED", a stored "0" shows "PRN", and anything else is
                    // shown as stored.
                    if(PrescriptionDataMap.containsKey("Sched")) prfrequency = "SCHED";
                    else if(prfrequency.equals("0")) prfrequency = "PRN"; 
                  prrecnum = StringUtil.scrub((String)PrescriptionDataMap.get("prrecnum"));
                  prbegindate = StringUtil.scrub((String)PrescriptionDataMap.get("prbegindate"));                
                  prexpirationdate = StringUtil.scrub((String)PrescriptionDataMap.get("prexpirationdate"));
                }
                else
                {
                  prescriptionName = "Unable to find the prescription name.";
                }
              }
              String quantity = StringUtil.scrub(rs.getString("pldosage"));
              // The on-hand quantity is computed for every row in both layouts, but only the web
              // row includes it.
              double CurrentQtyOnHand = 0;
              String qtyonhand = "";
              String dateAdministered = StringUtil.scrub(rs.getString("pladministered"));
              String timeAdministered = StringUtil.scrub(rs.getString("pladministeredtime"));
              String testKey = prscriptuuid+"_"+dateAdministered;
              // The map holds Double values. The cast unboxes the one stored by the web prefetch
              // or by the branch below.
              if (TotalReceivedMap.containsKey(testKey)) CurrentQtyOnHand = (double)TotalReceivedMap.get(testKey);
              else
              {
                    // In the non-web layout there is no prefetch pass, so the received quantity is
                    // loaded here on the first row of each uuid and date pair and cached.
                    CurrentQtyOnHand = heMedicationSystemLogic.getQtyReceivedByDate(dlink,sa,district,sidno,prscriptuuid,dateAdministered); 
                    TotalReceivedMap.put(testKey,CurrentQtyOnHand);
              }          
                // The administered quantity is taken as of this row's date and time, so each row
                // shows the balance at that moment rather than the end-of-range balance.
                double CurrentUsedQty = heMedicationSystemLogic.getQtyAdministeredAsOfDateTime(dlink,sa,district,sidno,prscriptuuid,dateAdministered,timeAdministered); 
                // Received minus administered, converted with String.valueOf(double). Example: 30
                // received and 4 administered gives "26.0".
                qtyonhand = String.valueOf(CurrentQtyOnHand - CurrentUsedQty);

              String staffLogin = StringUtil.scrub(rs.getString("pladministeredby"));
              String ScheduleType = StringUtil.scrub(rs.getString("pltype"));
              String TestStatus = StringUtil.scrub(rs.getString("plstatus"));
              String plStatus = StringUtil.scrub(StatusMap.get(TestStatus).toString());
              String strecnum = StringUtil.scrub(rs.getString("strecnum"));
              String plrecnum = StringUtil.scrub(rs.getString("plrecnum"));
              String name = last1+", "+first;
              String teacher = "";
              // Same resolution as the full report: cache first, then FindStaffName. An empty
              // login shows "Override".
              if (!staffLogin.equals(EMPTY_STRING))
              {
                if (NurseNames.containsKey(staffLogin)) teacher = StringUtil.scrub(NurseNames.get(staffLogin).toString());
                else
                {
                   teacher = FindStaffName(dlink,staffLogin,district,sa);
                   NurseNames.put(staffLogin,teacher);
                }
              }
              else teacher = "Override";
              row = new Vector();              
              // The non-web row has 13 values in the reduced header order, with no delete or edit
              // cells.
              if (!isWebPams)
              {
                row.addElement(stschool);
                row.addElement(sidno);
                row.addElement(name);
                row.addElement(prescriptionName);
                row.addElement(dateAdministered);
                row.addElement(timeAdministered);
                row.addElement(teacher);
                row.addElement(plStatus);
                row.addElement(quantity);
                row.addElement(comments);
                row.addElement(prscriptuuid);
                row.addElement(prescriptionLogID);
                row.addElement(plrecnum);
              }
              else 
              {
                // The web row has 31 values matching the reduced web header, with qtyonhand at
                // index 10.
                row.addElement(stschool);
                row.addElement(sidno);
                row.addElement(name);
                row.addElement(prescriptionName);
                row.addElement(dateAdministered);
                row.addElement(timeAdministered);
                row.addElement(teacher);
                row.addElement(plStatus);
                row.addElement(TestStatus);
                row.addElement(quantity);
                row.addElement(qtyonhand);
                row.addElement(comments);
                row.addElement(prdosage);
                row.addElement(prdosageqty);
                row.addElement(prdosagetype);
                row.addElement(prroute);
                row.addElement(prdrugtype);
                row.addElement(prfrequency);
                row.addElement(grade);
                row.addElement(ethnic);
                row.addElement(gender);
                row.addElement(homeroom);
                row.addElement(prbegindate);
                row.addElement(prexpirationdate);
                row.addElement(SchoolName);
                row.addElement(prscriptuuid);                     
                row.addElement(prescriptionLogID);  
                // The RecordType column is always empty in this report.
                row.addElement(EMPTY_STRING);
                row.addElement(strecnum);
                row.addElement(prrecnum);
                row.addElement(plrecnum);
              }
              data.addElement(row);
            }//end while 

          }
          else miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","No data from the query.");  
        }
        catch (Exception e) 
        {
          miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Error processing data.");
          miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
        }

        // Rows are attached even when an error cut the loop short, so the caller gets a partial
        // log rather than nothing.
        result.set_ROWS(data);   

        return result;
    }
  
  /**
   * Maps each administration status code to its description. It merges three medication manuals in
   * order (administer, OTC, EOY), so a code present in more than one keeps the last description
   * read. If any step throws, the built-in code lists are written over whatever was already
   * loaded, and the map is still returned. Both report builders call this once per report.
   */
  public static HashMap BuildStatusMap(secAdd sa)
  {
          HashMap statusMap = new HashMap();
          try
          {
              // The manual reader is built from the caller's secAdd, so the descriptions come from
              // that caller's setup.
              manReader mr = new manReader(sa);
              PamsData adminActions = mr.getPamsData("MedAdministerActions");
              if (adminActions.first())
              {
                  adminActions.beforeFirst();
                  while (adminActions.next())
                  {
                      // Each manual row contributes value as the key and descr as the description.
                      String value = StringUtil.scrub(adminActions.getString("value"));
                      String descr = StringUtil.scrub(adminActions.getString("descr"));
                      statusMap.put(value,descr);
                  }
              }
              // Read after the administer actions, so an OTC entry replaces an administer entry
              // with the same value.
              PamsData adminOTCActions = mr.getPamsData("MedOTCActions");
              if (adminOTCActions.first())
              {
                  adminOTCActions.beforeFirst();
                  while (adminOTCActions.next())
                  {
                      String value = StringUtil.scrub(adminOTCActions.getString("value"));
                      String descr = StringUtil.scrub(adminOTCActions.getString("descr"));
                      statusMap.put(value,descr);
                  }
              }
              // Read last, so its descriptions win for any value shared with the two earlier
              // manuals.
              PamsData adminEOYActions = mr.getPamsData("MedEOYActions");
              if (adminEOYActions.first())
              {
                  adminEOYActions.beforeFirst();
                  while (adminEOYActions.next())
                  {
                      String value = StringUtil.scrub(adminEOYActions.getString("value"));
                      String descr = StringUtil.scrub(adminEOYActions.getString("descr"));
                      statusMap.put(value,descr);
                  }
              }
          }
          catch (Exception e)
          {
            String displayCodes = "H = Holiday, A = Absent, N = None Avail, DC = Discontinued, R = Refused, M = Missed Dose, S = Self Admin "
                  +"G = Guardian, D = Early Dismissal, F = Field Trip, W = Dose Withheld, P = Parent Teacher Conference "
                  +"PU = EOY Pickup, DI = EOY Dispose, PP = Parent Pickup, SD = Staff Dispose, X = Weekend";

            // STATUS and STATUS_CODES are parallel arrays of 18 entries each, and index i of one
            // pairs with index i of the other. Example: index 4 maps "DC" to "Discontinued".
            String[] STATUS = {"Administered","Holiday","Absent","None Available","Discontinued","Refused","Missed Dose",
                                  "Self Administration","Guardian","Early Dismissal","Field Trip","Dose Withheld",
                                  "Parent Teacher Conference", "Undo Last Administered", "Logged out by Nurse", "Parent Pickup", 
                                    "Staff Dispose", "Count Adjustment"};
            String[] STATUS_CODES = {"0","H","A","N","DC","R","M","S","G","D","F","W","P","U","LO", "PP", "SD", "CA"};
            String[] PDSTATUS = {"EOY Pickup","EOY Disposal", "Medication Pickup"};
            String[] PDSTATUS_CODES = {"PU","DI", "MP"};
            // Loops over the code array's length, so the two arrays must keep the same size or an
            // index error follows.
            for (int i=0;i<STATUS_CODES.length;i++)
            {
                  String key = StringUtil.scrub(STATUS_CODES[i]);
                  String value = StringUtil.scrub(STATUS[i]);
                  statusMap.put(key,value);
            }
            // The three pickup and disposal codes are added after the main list, with the same
            // parallel-array rule.
            for (int i=0;i<PDSTATUS_CODES.length;i++)
            {
                  String key = StringUtil.scrub(PDSTATUS_CODES[i]);
                  String value = StringUtil.scrub(PDSTATUS[i]);
                  statusMap.put(key,value);
            }
            // The stack trace is printed here instead of going to miscLogFile like the other
            // handlers in this class.
            e.printStackTrace();
          } 
          return statusMap;
  
  }
  
  /**
   * Returns a code-to-description map for one named manual through SetupValue.getManuals. Rows
   * with an empty Code are skipped. If the call fails, the error is logged and the map comes back
   * empty or partial. BuildTableData only tests its keys to assign Admin or EOY.
   */
  private static HashMap buildCodeMap(String manualEntry,secAdd sa)
  {
      HashMap codeMap = new HashMap();
      HashMap param = new HashMap();
      Vector indexes = new Vector();
      // getManuals takes a vector of manual names under the key "indexes". Only one name is placed
      // in it here.
      indexes.addElement(manualEntry);
      param.put("indexes",indexes);
      try
      {
            PamsData pd = SetupValue.getManuals(param,sa);
            if (pd.first())
            {
                pd.beforeFirst();
                while (pd.next())
                {
                    String test = StringUtil.scrub(pd.getString("Code"));
                    // The last row wins when a code repeats, because put replaces the earlier
                    // description.
                    if (!test.equals("")) codeMap.put(test,StringUtil.scrub(pd.getString("Description")));
                }
            }
      }
      catch(Exception e)
      {
            miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic.buildCodeMap()","Error processing data.");
            miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic.buildCodeMap()",e.getMessage(),e.getStackTrace());
      }
      return codeMap;
  }
  
  /**
   * Returns school code to school name for the year and district. It reads the schools and name
   * columns and skips rows whose name is empty. On failure it logs and returns what was gathered,
   * so unmatched schools simply show no name.
   */
  private static HashMap buildSchNameMap(PCLDataLink dlink,String year, String district,secAdd sa)
  {
      HashMap schMap = new HashMap();
      try
      {
            PamsData pd = SetupValue.getSchools(dlink,sa,year,district);
            if (pd.first())
            {
                pd.beforeFirst();
                while (pd.next())
                {
                    String test = StringUtil.scrub(pd.getString("name"));
                    // Keyed by the schools column, which the report builders compare with the
                    // student's stschool value.
                    if (!test.equals("")) schMap.put(StringUtil.scrub(pd.getString("schools")),test);
                }
            }
      }
      catch(Exception e)
      {
            miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic.buildSchNameMap()","Error processing data.");
            miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic.buildSchNameMap()",e.getMessage(),e.getStackTrace());
      }
      return schMap;
      
  }

  /**
   * Builds a prescription lookup from request parameters. It covers students of the year, district
   * and optional school active in the date range, with prescriptions beginning in that year's
   * medication period. Keys are prescription id, student id, district and school joined without
   * separators, and the first row for a key wins. The value is the plain name in the non-web
   * layout or a field map in the web layout. This overload never sets "Sched" or prdxcode.
   */
  public static HashMap BuildPrescriptionNameMap(Connection con,HashMap params,secAdd sa)
  {
    HashMap PrNameMap = new HashMap();
    PCLDataLink dlink = new PCLDataLink(con);
    boolean Debug = false;
    String Empty = "\'\'";
    final String EMPTY_STRING = "";
    if(params.containsKey("Debug"))Debug=true;
    boolean isWebPams = false;
    if(params.containsKey("WebPams")) isWebPams=true;
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
    int TimePlace = 0;
    int TeacherPlace = 7;
    String year = "";
    String Year = "";
    String district = "";
    String school = "";
    String StartDate = "";
    String EndDate = "";
    String currentDate = "";
    Date TestDate1 = null;
    Date TestDate2 = null;

    // A parse failure in either date ends the block. Values read before it are kept, and later
    // ones stay empty.
    try{
      year = StringUtil.scrub(params.get("year").toString());
      Year = StringUtil.scrub(params.get("year").toString());
      district = StringUtil.scrub(params.get("district").toString());
      school = StringUtil.scrub(params.get("school").toString());
      StartDate = StringUtil.scrub(params.get("StartDate").toString());
      TestDate1 = sdf.parse(StartDate);
      EndDate = StringUtil.scrub(params.get("EndDate").toString());
      TestDate2 = sdf.parse(EndDate);
    }
    catch(Exception e)
    {
      miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic", "Error loading setup parameters for the BuildPrescriptionNameMap().");
      miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
    }
    // Element 0 is the start and element 1 the end of the medication year derived from the request
    // year. prbegindate must fall between them inclusively.
    Vector temp = heMedicationSystemLogic.BuildYearStartEndDates(Year);
    String MedStartDate = StringUtil.scrub((String)temp.elementAt(0));
    String MedEndDate = StringUtil.scrub((String)temp.elementAt(1));
    String sch = EMPTY_STRING;
    // The same "700" rule as the report builders: "700" means no school filter.
    if(!school.equals("700")) sch = " and stschool = '"+school+"' "; 
    // distinct removes only rows identical in every selected column. Several rows can still share
    // a key, and the first one returned is the one kept.
    String query = "Select distinct prname, prprescriptionid, prdosage, prdosageqty, prdosagetype, prroute, prdrugtype, prfrequency, prbegindate, prexpirationdate, prescription.recnum as prrecnum, stsidno";        
    query += " from stu0001, prescription where";
    query += " styear = \'"+year+"\' and stdistrict = \'"+district+"\' and prdistrict = stdistrict "+sch;
    query += " AND (stldate is null or stldate >=\'"+StartDate.trim()+"\') AND (stldate is null or stldate <=\'"+EndDate.trim()+"\')";
    query += " and stsidno = prsidno";
    query += " AND (prbegindate >= \'"+MedStartDate+"\' AND prbegindate <= \'"+MedEndDate+"\')";

    try 
    {
      miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Name query: "+query);
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first()) 
      {
        rs.beforeFirst();
        while(rs.next()) 
        { 
          String sidno = StringUtil.scrub(rs.getString("stsidno"));
          String prescriptionID = StringUtil.scrub(rs.getString("prprescriptionid"));
          String prescriptionName = StringUtil.scrub(rs.getString("prname"));
          // District and school come from the request, not the row, so all keys in one map share
          // that suffix. Callers must build their keys with the same request values.
          String Key = prescriptionID+sidno+district+school;
          // The value type depends on the layout: a String here, and a HashMap in the web branch.
          // Callers must cast to the matching type.
          if(!isWebPams)
          {
            if(!PrNameMap.containsKey(Key)) 
            {
              PrNameMap.put(Key,prescriptionName);
            }
          }
          else
          {
            if(!PrNameMap.containsKey(Key)) 
            {
              HashMap data = new HashMap();
              data.put("prname",prescriptionName);
              data.put("prdosage",StringUtil.scrub(rs.getString("prdosage")));
              data.put("prdosageqty",StringUtil.scrub(rs.getString("prdosageqty")));
              data.put("prdosagetype",StringUtil.scrub(rs.getString("prdosagetype")));
              data.put("prroute",StringUtil.scrub(rs.getString("prroute")));
              data.put("prdrugtype",StringUtil.scrub(rs.getString("prdrugtype")));
              data.put("prfrequency",StringUtil.scrub(rs.getString("prfrequency")));
              data.put("prbegindate",StringUtil.scrub(rs.getString("prbegindate")));
              data.put("prexpirationdate",StringUtil.scrub(rs.getString("prexpirationdate")));
              data.put("prrecnum",StringUtil.scrub(rs.getString("prrecnum")));
              PrNameMap.put(Key,data);
            }
          }
        }//end while 
      }
      else miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","No results from the BuildPrescriptionNameMap() result set.");  
    }
    catch (Exception e) 
    {
      miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Error processing data in BuildPrescriptionNameMap().");
      miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
    }
    return PrNameMap;
  
  }

  /**
   * Builds the prescription lookup used by the web reports, keyed by script uuid then student id.
   * Each value is a map of prescription fields plus "Sched" when the prescription is scheduled. It
   * is limited to the given comma-separated uuids unless the formatted list equals the value held
   * in Empty, in which case every prescription in the district is read. The first row for a key is
   * kept.
   */
  public static HashMap BuildPrescriptionNameMap(PCLDataLink dlink,String District,String ScripUUIDList,secAdd sa)
  {
    HashMap PrNameMap = new HashMap();
    String Empty = "\'\'";
    final String EMPTY_STRING = "";
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
    int TimePlace = 0;
    int TeacherPlace = 7;
    // formatCSV reformats the comma-separated uuid list for use inside the IN clause.
    String testValue = StringUtil.formatCSV(ScripUUIDList);
    String includeUUID = EMPTY_STRING;
    // Only when the formatted list differs from the two-single-quote string in Empty is the uuid
    // filter added.
    if (!testValue.equals(Empty))includeUUID = " and prscriptuuid in ("+testValue+")";
    // Unlike the parameter-based overload, this query reads prescription alone, with no student or
    // year join. Any year's prescription for a listed uuid can match.
    String query = "Select distinct prsidno, prname, prprescriptionid, prscriptuuid, prscheduled, prdosage, prdosageqty, prdosagetype, prroute, prdrugtype, prfrequency, prbegindate, prexpirationdate, prdxcode, recnum ";        
    query += "from prescription where prdistrict = \'"+District+"\'"+includeUUID;
    try 
    {
      miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Name query: "+query);
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first()) 
      {
        rs.beforeFirst();
        while(rs.next()) 
        { 
          String sidno = StringUtil.scrub(rs.getString("prsidno"));
          String prescriptionID = StringUtil.scrub(rs.getString("prprescriptionid"));
          String prescriptionName = StringUtil.scrub(rs.getString("prname"));
          String scriptUUID = StringUtil.scrub(rs.getString("prscriptuuid"));         
          // Uuid then student id with no separator, which is the form BuildTableData and
          // BuildStuData rebuild from each log row.
          String Key = scriptUUID+sidno;
          // A key already present keeps its first row. Later duplicates, even with different
          // dosage values, are ignored.
          if(!PrNameMap.containsKey(Key)) 
          {
              HashMap data = new HashMap();
              data.put("prname",prescriptionName);
              data.put("prdosage",StringUtil.scrub(rs.getString("prdosage")));
              data.put("prdosageqty",StringUtil.scrub(rs.getString("prdosageqty")));
              data.put("prdosagetype",StringUtil.scrub(rs.getString("prdosagetype")));
              data.put("prroute",StringUtil.scrub(rs.getString("prroute")));
              data.put("prdrugtype",StringUtil.scrub(rs.getString("prdrugtype")));
              data.put("prfrequency",StringUtil.scrub(rs.getString("prfrequency")));
              data.put("prbegindate",StringUtil.scrub(rs.getString("prbegindate")));
              data.put("prexpirationdate",StringUtil.scrub(rs.getString("prexpirationdate")));
              data.put("prdxcode",StringUtil.scrub(rs.getString("prdxcode")));
              data.put("prrecnum",StringUtil.scrub(rs.getString("recnum")));
              String tempSched = StringUtil.scrub(rs.getString("prscheduled"));
              // Any prscheduled text starting with lowercase "t" marks the prescription as
              // scheduled. That key is what the report builders test before applying the schedule
              // rules.
              if (tempSched.startsWith("t")) data.put("Sched","Scheduled");
              PrNameMap.put(Key,data);
          }
        }//end while 
      }
      else miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","No results from the BuildPrescriptionNameMap() result set.");  
    }
    catch (Exception e) 
    {
      miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Error processing data in BuildPrescriptionNameMap().");
      miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
    }
    return PrNameMap;
  
  }


    /**
     * Single-student version of the parameter-based lookup, used by the non-web BuildStuData. It
     * has the same key form and value types, but it filters on stu0001 recnum instead of the
     * student leave-date range. Only StartDate is parsed; EndDate is never read.
     */
    public static HashMap BuildPrescriptionNameMap2(Connection con,HashMap params,secAdd sa)
  {
    HashMap PrNameMap = new HashMap();
    PCLDataLink dlink = new PCLDataLink(con);
    boolean Debug = false;
    String Empty = "\'\'";
    final String EMPTY_STRING = "";
    if(params.containsKey("Debug"))Debug=true;
    boolean isWebPams = false;
    if(params.containsKey("WebPams")) isWebPams=true;
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
    int TimePlace = 0;
    int TeacherPlace = 7;
    String year = "";
    String Year = "";
    String district = "";
    String school = "";
    String StartDate = "";
    String EndDate = "";
    String currentDate = "";
    Date TestDate1 = null;
    Date TestDate2 = null;
    String chosenStu = "";
    // A failure on any step, including a missing or unparsable StartDate, leaves chosenStu empty.
    // The query then matches no student.
    try{
      year = StringUtil.scrub(params.get("year").toString());
      Year = StringUtil.scrub(params.get("year").toString());
      district = StringUtil.scrub(params.get("district").toString());
      school = StringUtil.scrub(params.get("school").toString());
      StartDate = StringUtil.scrub(params.get("StartDate").toString());
      TestDate1 = sdf.parse(StartDate);
      chosenStu = StringUtil.scrub(params.get("chosenStu").toString());
    }
    catch(Exception e)
    {
      miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic", "Error loading setup parameters for the BuildPrescriptionNameMap().");
      miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
    }
    // Prescriptions are limited to those beginning within the medication year built from the
    // request year, as in the other parameter-based overload.
    Vector temp = heMedicationSystemLogic.BuildYearStartEndDates(Year);
    String MedStartDate = StringUtil.scrub((String)temp.elementAt(0));
    String MedEndDate = StringUtil.scrub((String)temp.elementAt(1));
    String sch = EMPTY_STRING;
    if(!school.equals("700")) sch = " and stschool = '"+school+"' "; 
    String query = "Select distinct prname, prprescriptionid, prdosage, prdosageqty, prdosagetype, prroute, prdrugtype, prfrequency, prbegindate, prexpirationdate, prescription.recnum as prrecnum, stsidno";        
    query += " from stu0001, prescription where";
    query += " styear = \'"+year+"\' and stdistrict = \'"+district+"\' and prdistrict = stdistrict "+sch;
    // Must be the same recnum value sent to BuildStuData, or the names will not match that
    // student's log rows.
    query += " and stu0001.recnum = \'"+chosenStu+"\' ";
    query += " and stsidno = prsidno";
    query += " AND (prbegindate >= \'"+MedStartDate+"\' AND prbegindate <= \'"+MedEndDate+"\')";

    try 
    {
      miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Name query: "+query);
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first()) 
      {
        rs.beforeFirst();
        while(rs.next()) 
        { 
          String sidno = StringUtil.scrub(rs.getString("stsidno"));
          String prescriptionID = StringUtil.scrub(rs.getString("prprescriptionid"));
          String prescriptionName = StringUtil.scrub(rs.getString("prname"));
          // The same four-part key as BuildPrescriptionNameMap, so BuildStuData can look up either
          // map with one key rule.
          String Key = prescriptionID+sidno+district+school;
          if(!isWebPams)
          {
            if(!PrNameMap.containsKey(Key)) 
            {
              PrNameMap.put(Key,prescriptionName);
            }
          }
          else
          {
            if(!PrNameMap.containsKey(Key)) 
            {
              HashMap data = new HashMap();
              data.put("prname",prescriptionName);
              data.put("prdosage",StringUtil.scrub(rs.getString("prdosage")));
              data.put("prdosageqty",StringUtil.scrub(rs.getString("prdosageqty")));
              data.put("prdosagetype",StringUtil.scrub(rs.getString("prdosagetype")));
              data.put("prroute",StringUtil.scrub(rs.getString("prroute")));
              data.put("prdrugtype",StringUtil.scrub(rs.getString("prdrugtype")));
              data.put("prfrequency",StringUtil.scrub(rs.getString("prfrequency")));
              data.put("prbegindate",StringUtil.scrub(rs.getString("prbegindate")));
              data.put("prexpirationdate",StringUtil.scrub(rs.getString("prexpirationdate")));
              data.put("prrecnum",StringUtil.scrub(rs.getString("prrecnum")));
              PrNameMap.put(Key,data);
            }
          }
        }//end while 
      }
      else miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","No results from the BuildPrescriptionNameMap() result set.");  
    }
    catch (Exception e) 
    {
      miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Error processing data in BuildPrescriptionNameMap().");
      miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
    }
    return PrNameMap;
  
  }

    /**
     * Decides whether a dose given under a scheduled prescription fell outside every scheduled
     * slot. It scans the schedule entries, skipping PRN times. For each entry whose start and end
     * dates cover AdminDate, it asks CheckAdminTime whether the time fits. The result is false as
     * soon as one slot fits. An empty schedule, no covering entry or any exception all give true,
     * so the report shows the dose as "PRN".
     */
    private static boolean isScheduledPRNAdministration(Date AdminDate,String AdminTime, String SchedTime,PamsData ScheduleRecords,secAdd sa)
    {
        boolean isPRN = false;
        boolean isAScheduledTime = false;
        try
        {
            miscLogFile.log(sa.getUserName(), "heAdminLogReportLogic.isScheduledPRNAdministration()","Checking Scheduled Prescription Admin on "+AdminDate+ " with AdminTime: "+AdminTime+" and SchedTime: "+SchedTime );
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            // With no schedule entries the loop never runs and the method returns true.
            if(ScheduleRecords.first()) 
            {
              // The records may be the cached object from BuildTableData, so the cursor is rewound
              // before every scan.
              ScheduleRecords.beforeFirst();
              while(ScheduleRecords.next())
              { 
                  String testTime = StringUtil.scrub(ScheduleRecords.getString("mstime"));
                  // Entries whose time mentions PRN are not slots, so they can never make an
                  // administration count as scheduled.
                  if (testTime.equals("PRN")||testTime.contains("PRN")) continue;
                  // An empty scheduled time is replaced by the actual administration time. The
                  // change is local to this call and persists for the remaining entries.
                  if (SchedTime.equals("")) SchedTime = AdminTime;
                  java.util.Date StartDate = (java.util.Date)ScheduleRecords.getObject("msstartdate");
                  java.util.Date EndDate = (java.util.Date)ScheduleRecords.getObject("msenddate");
                  // Both bounds are inclusive and compared as full Date values. Example: an entry
                  // ending on the administration date still covers it. A value that is not a Date
                  // throws in the cast above and sends the method to the catch, which yields PRN.
                  if ( (StartDate.equals(AdminDate)||StartDate.before(AdminDate)) &&(EndDate.equals(AdminDate)||EndDate.after(AdminDate)) )
                  {
                      String AdminDateS = sdf.format(AdminDate);
                      // The date is passed as MM/dd/yyyy text together with the slot time and the
                      // scheduled time. Only a true answer counts as a scheduled dose.
                      isAScheduledTime =  heDailyMarReportLogic.CheckAdminTime(sa,AdminDateS,testTime,SchedTime);
                      if (isAScheduledTime)
                      {
                        isAScheduledTime = true;                    
                        // Jumping to the last row makes the next call to next() return false,
                        // which ends the scan at the first matching slot.
                        ScheduleRecords.last();
                        miscLogFile.log(sa.getUserName(), "heAdminLogReportLogic.isScheduledPRNAdministration()","Not a Scheduled PRN Administration.");
                      }
                  }
              }
            }
        }
        catch( Exception e )
        {
             miscLogFile.log(sa.getUserName(), "heAdminLogReportLogic.isScheduledPRNAdministration()","Error processing data in isScheduledPRNAdministration().");
             miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic.isScheduledPRNAdministration()",e.getMessage(), e.getStackTrace());
        }
        // Anything short of a confirmed match, including an error part-way through, is treated as
        // a PRN administration.
        if (!isAScheduledTime)
        {
            miscLogFile.log(sa.getUserName(), "heAdminLogReportLogic.isScheduledPRNAdministration()","Found a Scheduled PRN Administration.");
            isPRN = true;  
        }  
        return isPRN;
    }
    
    
  
  /**
   * Turns a login into a display name for the district. It finds the login's staff id in
   * adminpass, matching the login without regard to case. It then reads the person's first and
   * last names, giving "last, first". If no person record exists, or no adminpass row has an id,
   * it falls back to the adtea column. An empty id, an empty lookup or any error returns an empty
   * string; none of them throws.
   */
  public static String FindStaffName(PCLDataLink dlink,String login,String district,secAdd sa)
  {
    String Name = "";
    try 
    {
      String query = "";
      // Upper-casing the login matches the upper(aduser) comparison, so logins in any letter case
      // resolve to the same row.
      String UpperLogin = login.toUpperCase();
      // Only rows with a non-empty, non-null adid match. A login whose rows all lack an id goes to
      // the adtea fallback further down.
      query += "select distinct aduser, adid from adminpass where upper(aduser) = \'"+UpperLogin+"\' and (adid != '' and adid is not null) and addistrict = \'"+district+"\'";
      try
      {
        ResultSet rs = dlink.executeQuery(query);
        // Only the first returned row is used, even if the login has several distinct ids in the
        // district.
        if(rs.first())
        {
          String staffid = StringUtil.scrub(rs.getString("adid"));
          if(!staffid.equals(""))
          {
              // Looks up the person by the staff id within the same district.
              query = "select pefirstname, pelastname, pemiddlename, pegensuffix from personalinfo where pesid = \'"+staffid+"\' and pedistrict = \'"+district+"\'";
              ResultSet rs2 = dlink.executeQuery(query);
              if(rs2.first()) 
              {
                String first = StringUtil.scrub(rs2.getString("pefirstname"));
                String last = StringUtil.scrub(rs2.getString("pelastname"));
                // Example: a last name X and a first name Y give "X, Y". The middle name and
                // suffix are read by the query but not included.
                Name = last + ", " +first;
              }
              else
              {
                // Fallback when the staff id has no person record: the adtea text stored on the
                // login is used as the name.
                query = "select adtea from adminpass where upper(aduser) = \'"+UpperLogin+"\' and (adtea != '' and adtea is not null) and addistrict = \'"+district+"\'";
                ResultSet rs3 = dlink.executeQuery(query);
                if(rs3.first())
                {
                  Name = StringUtil.scrub(rs3.getString("adtea"));
                }
                else
                {
                    miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic.FindStaffName()", "Couldn't find the name in the security record.");
                }
              }
        
          }
          else
          {
                miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic.FindStaffName()", " the id is empty");
          }
        }
        else
        {
            miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic.FindStaffName()", " No results for the id query.");
            // The same adtea fallback for logins with no usable id row. A login absent from
            // adminpass altogether returns an empty name.
            query = "select adtea from adminpass where upper(aduser) = \'"+UpperLogin+"\' and (adtea != '' and adtea is not null) and addistrict = \'"+district+"\'";
            ResultSet rs3 = dlink.executeQuery(query);
            if(rs3.first())
            {
              Name = StringUtil.scrub(rs3.getString("adtea"));
            }
            else
            {
                miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic.FindStaffName()", " No results for the name query.");

            }        
        }
      }
      catch (Exception e) 
      {
        miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Error getting the staff name from the login id.");
        miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
      }
    }
    catch (Exception e) 
    {
      miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic","Error getting the staff name from the login id.");
      miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
    }
    // An empty result is cached by the report builders as the name for this login, so the lookup
    // is not repeated.
    return Name;
  
  }

    /**
     * Returns the column names for a report in row order. Both report builders rely on these
     * positions, and BuildStuData removes delete, edit and prdxcode by name. Any column added,
     * moved or removed here must be mirrored in every matching row-building block, or the values
     * shift under the wrong headers.
     */
    private static Vector BuildHeader(boolean isWebPams)
    {
        Vector head = new Vector();
        if (!isWebPams)
        {
            // Non-web layout of 15 columns. Index 0 is the empty delete cell, index 11 the empty
            // edit cell, and index 14 holds the log recnum.
            head.addElement("delete");
            head.addElement("stschool");
            head.addElement("stsidno");   
            head.addElement("name");
            head.addElement("prname");
            head.addElement("pladministered");
            head.addElement("pladministeredtime");
            head.addElement("pladministeredby");
            head.addElement("plstatus");
            head.addElement("pldosage");
            head.addElement("plnote");
            head.addElement("edit");           
            head.addElement("prscriptuuid");
            head.addElement("plprescriptionid");
            head.addElement("recnum");
        }
        else
        {
            // Web layout of 34 columns. Indexes 3, 5, 6 and 7 are used by the optional sort in
            // BuildTableData, and qtyonhand sits at index 11.
            head.addElement("delete");
            head.addElement("stschool");
            head.addElement("stsidno");
            head.addElement("studentName");
            head.addElement("prname");
            head.addElement("pladministered");
            head.addElement("pladministeredtime");
            head.addElement("pladministeredby");
            head.addElement("plstatus");
            head.addElement("plstatusCode");
            head.addElement("pldosage");
            head.addElement("qtyonhand");
            head.addElement("plnote");
            head.addElement("edit");
            head.addElement("prdosage");
            head.addElement("prdosageqty");
            head.addElement("prdosagetype");
            head.addElement("prroute");
            head.addElement("prdrugtype");
            head.addElement("prdxcode");
            head.addElement("prfrequency");
            head.addElement("stgrade");
            head.addElement("stethnic");
            head.addElement("stgender");
            head.addElement("sthomeroom");
            head.addElement("prbegindate");
            head.addElement("prexpirationdate");
            head.addElement("schoolName");
            head.addElement("prscriptuuid");
            head.addElement("prprescriptionid");
            head.addElement("RecordType");
            head.addElement("strecnum");
            head.addElement("prrecnum");
            head.addElement("plrecnum");
        }
        return head;
    }
    
    /**
     * Deletes one prescriptionlog row by recnum and returns a one-column result table. If the
     * district uses the 24-hour delete audit, the row's create date must pass that rule; a failure
     * returns the refusal code at once. A notification email is also sent before the delete. If
     * the log row is not found, nothing happens and the table has no rows. Success is a single
     * empty cell, and any exception becomes one row with the error code and exception text.
     */
    private static PamsData DeleteLogRecord(Connection con, HashMap params, secAdd sa)
    {
        PamsData result = new PamsData();
        Vector head = new Vector();
        Vector row = new Vector();
        String message = "";
        Vector data = new Vector();
        // The single result column is set before anything can fail, so every return path carries
        // the same header.
        head.addElement("result");
        result.set_HEADER(head);
        PCLDataLink dlink = new PCLDataLink(con);
        boolean Debug = false;
        String Empty = "\'\'";
        final String EMPTY_STRING = "";
        if(params.containsKey("Debug"))Debug=true;
        String recnum = "";
        String Year = "";
        String District = "";
        String Sidno = "";
        String scriptUID = "";

        // These are cast straight to String, so a non-String value throws and the remaining fields
        // stay empty. An empty recnum then matches no log row.
        try 
        {
            scriptUID = StringUtil.scrub((String)params.get("CurrentScriptUUID")); 
            recnum = StringUtil.scrub((String)params.get("recnum"));
            District = StringUtil.scrub((String)params.get("District"));
            Sidno = StringUtil.scrub((String)params.get("Sidno"));          
        }
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic", "Error loading log delete parameters.");
            miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
        }
        boolean canEdit = true;
        boolean sendEmail = false;
        try
        {
           // The creator and create date are read first because the 24-hour rule and the
           // notification both depend on this row existing.
           String sql = "select plcreatewho, plcreatedate from prescriptionlog where recnum = \'"+recnum+"\'";
           ResultSet rs = dlink.executeQuery(sql);
           // No matching row skips both the rule check and the delete, so an unknown recnum
           // returns a result with no rows.
           if (rs.first())
           {
               String createdBy = StringUtil.scrub(rs.getString("plcreatewho"));
               String createDate = StringUtil.scrub(rs.getString("plcreatedate"));
                // Without the audit setting, canEdit stays true and sendEmail stays false, so the
                // row is deleted with no time check and no email.
                if (webHealthSystemLogic.use24HourDeleteAudit(dlink,District,sa))
                {
                    sendEmail = true;
                    // A missing create date refuses the delete under the audit rule. Otherwise
                    // canDeleteUsing24HrRule decides for the "Medication" category.
                    if (!createDate.equals("")) canEdit = webHealthSystemLogic.canDeleteUsing24HrRule(dlink,District,"Medication",createDate,sa);
                    else canEdit = false;
                    // A refusal returns early through addRow, skipping set_ROWS below, so the
                    // result holds only the "w000273" row.
                    if (!canEdit)
                    {
                        row = new Vector();
                        message = "w000273";
                        row.addElement(message);
                        result.addRow(row);
                        // Returning here means no email is sent and no delete is run.
                        return result;
                    }
                }
                if (canEdit)
                {    
                    // The notification is gathered and sent before the delete, while the log row
                    // still exists. If sending throws, the catch runs and the row is not deleted.
                    if (sendEmail)
                    {
                        heEmailHealth SendEmail = new heEmailHealth();
                        HashMap dataMap = heMedicationSystemLogic.gatherPrescriptionDataForDeleteNotification(dlink, "Admin", District, Sidno, scriptUID, recnum, sa);
                        // Request parameters are copied over the gathered data, so a request key
                        // with the same name replaces the gathered value. recnum and emailtype are
                        // set last, so they override both.
                        dataMap.putAll(params);
                        dataMap.put("recnum", recnum);
                        dataMap.put("emailtype","MedicationAdmin");
                        SendEmail.processEmail(con, dataMap, sa);
                    } 
                    // A successful run always deletes at most the one row with this recnum.
                    String query = "delete from prescriptionlog where recnum = \'"+recnum+"\'";
                    dlink.executeUpdate(query);
                    // Success is signalled by one row holding an empty string.
                    row = new Vector();
                    row.addElement("");
                    data.addElement(row);
                }
           }
        }
        catch(Exception e)
        {
          // The error row is the code "e002526" followed by the exception's localized message. For
          // example, a message "M" gives "e002526M".
          row = new Vector();
          message = "e002526"+e.getLocalizedMessage();
          row.addElement(message);
          data.addElement(row);
          miscLogFile.log(sa.getUserName(),"heAdminLogReportLogic", "Error deleting record from the prescription log.");
          miscLogFile.logStackTrace(sa.getUserName(), "heAdminLogReportLogic", e.getMessage(),e.getStackTrace());
        }
        // Sets the rows gathered on the success or error paths. The early refusal return never
        // reaches this line.
        result.set_ROWS(data);

        return result;
    }
  
    /**
     * Returns false in every case.
     */
    private static boolean getDebug()
    {
        return false;
    }
}

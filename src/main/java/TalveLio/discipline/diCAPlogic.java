/*
 * Builds discipline suspension reports from the student (stu0001) and discipline tables. Output is
 * a per-school table of ISS and OSS counts, days, averages, percentages and enrollments, plus a
 * matching per-school table of incident-code counts, student lists behind clicked cells, calendar
 * start and end dates, and a code legend. diCAPSlogic picks one of these by which key params
 * holds. The summary path runs MainStmt once and classifies each record with CheckType into
 * per-school PamsBucket counters. It then reuses, per school, the two prepared statements from
 * EnrollmentStmt through TotalEnrollmentPopulation, which rebinds parameter 1 to the school. SQL
 * values pass through bindValue and bindList into a Vector in the order the text is appended, and
 * bindAll applies them, so query pieces must be appended in the order their placeholders appear.
 */
package TalveLio.discipline;

import TalveLio.misc.CaddoSchTranslate;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Every member is static and the class declares no field, so calls share no state through the
 * class; each entry point builds its own PCLDataLink, prepared statements and isSped checkers from
 * the params map it is given.
 */
public class diCAPlogic {

    /**
     * Dispatches on the keys present in params. The options are:
     * CountTable (buildTableData)
     *  - builds the ISS / OSS suspension table and the incident count table for each school, with a "Total" row added at the end.
     * mode (createCellClickSet)
     *  - builds the student list table for a clicked cell, including the column headings.
     * modeEnroll (createCellClickEnrollSet)
     *  - builds the enrollment student list table for a clicked enrollment cell, including the column headings.
     * modeTotalEnroll (createCellClickTotalEnrollSet)
     *  - builds the enrollment student list table for a clicked enrollment cell in the Total row.
     * GetStartEnd (GrabStartEndDates)
     *  - pulls the start and end dates from the school calendar.
     * ManualHeaders
     *  - returns the incident codes with their descriptions.
     * Legend (buildIncidentLegend)
     *  - builds the incident code legend.
     *
     * @param con - database connection.
     * @param params - HashMap which contains all the setup options for use by the method option.
     * @param add - secAdd bean, this is used to gather the user information from.
     * @return PamsData - the data built by the selected option.
     */

    public static PamsData diCAPSlogic(Connection con, HashMap params, secAdd add) {
      PamsData result = new PamsData();
      // debug only reaches GrabStartEndDates, where it turns on that method's log lines; the other
      // branches ignore it.
      boolean debug = false;

      if (params.containsKey("Debug"))
        debug = true;

      // Keys are tested in this order and the first one present wins, so a map holding both
      // CountTable and mode builds the summary tables and the cell-click keys are ignored.
      if (params.containsKey("CountTable")) {
        result = buildTableData(con, params, add);
      } else if (params.containsKey("mode")) {
        miscLogFile.log(add.getUserName(),"diCAPLogic"," cell click mode");
        result = createCellClickSet(con,params,add);
      } else if (params.containsKey("modeEnroll")) {
        miscLogFile.log(add.getUserName(),"diCAPLogic"," cell click modeEnroll");
        result = createCellClickEnrollSet(con,params,add);
      } else if (params.containsKey("modeTotalEnroll")) {
        miscLogFile.log(add.getUserName(),"diCAPLogic","Total row cell click modeEnroll");
        result = createCellClickTotalEnrollSet(con,params,add);
      } else if (params.containsKey("GetStartEnd")) {
        result = GrabStartEndDates(con,params,debug,add);
      }  else if(params.containsKey("ManualHeaders")){
          // ManualHeaders yields rows of [code, description] pairs read from the incident_code
          // manual, under the headers value and descrip.
          Vector head = new Vector(); head.addElement("value"); head.addElement("descrip");
          Vector data = new Vector();

          data = CreateDataHeaders(data, "incident_code", true, add);
          result.set_HEADER(head); result.set_ROWS(data);
      }  else if(params.containsKey("Legend")){
          result = buildIncidentLegend(add);
      }

      // With none of the keys present the caller gets the empty PamsData created at the top.
      return result;
    }

    /**
     * Builds the summary result: a PamsData whose header is Suspension Data and Incident Count and
     * whose two rows are nested PamsData tables. The first is the suspension table with
     * MakeHeaders columns; the second is the incident table with schnum, schname and one column
     * per incident code. Rows follow the comma-separated School parameter in order, then a Total
     * row. Needs Year, District, School, Start, End and remote in params. When the discipline
     * query finds no records, enrollments still come from MakeEmptyTableData with blank discipline
     * cells.
     */
    private static PamsData buildTableData(Connection con,HashMap params,secAdd add) {
        boolean Debug = true; boolean DebugISSCount = false;
        boolean DebugAltSch = true;
        Vector ICode = new Vector(); Vector IHead = new Vector();

        IHead.addElement("schnum"); IHead.addElement("schname");
        // ICode gets only the code token of each incident_code manual line; IHead gets schnum and
        // schname followed by the same codes, so position a in ICode lines up with column a+2 of
        // the incident table.
        ICode = CreateDataHeaders(ICode, "incident_code", false, add);
        IHead=CreateDataHeaders(IHead,"incident_code",false,add);

        // MM/dd/yyyy is the date text handed to isSped.wasSpedStudent, matching what
        // createCellClickSet passes for the same test.
        SimpleDateFormat asOfFormat = new SimpleDateFormat("MM/dd/yyyy");

        PamsData result = new PamsData(); Vector head = new Vector();
        head = MakeHeaders();
        Vector Data = new Vector(); Vector DataI=new Vector(); Vector row = new Vector();
        HashMap bucketMap = new HashMap(); Vector SchoolMap = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        String Year = ""; String Dist = ""; String SchoolS = "";
        Date Start = new Date(); Date End = new Date(); String SchType = "";

        String _Year="Year"; String _School="School"; String _ISS = "ISS"; String _OSS = "OSS";
        boolean remote=false; Date Oct1Date=new Date();

        //get data from hash params
        try {
          // The assignments below run in order inside one try. A missing or mistyped key, for
          // example remote absent, whose null cannot unbox to boolean, throws at its line and gets
          // logged. That variable and every later one then keep their defaults: empty strings, the
          // current time for dates, remote false.
          Year = StringUtil.scrub(params.get(_Year).toString());
          Dist = StringUtil.scrub(params.get("District").toString());
          SchoolS = StringUtil.scrub(params.get(_School).toString());
          Start = (Date)params.get("Start"); End = (Date)params.get("End");
          // getOct1Date gives null when Year cannot form a date, and that null is then what the
          // Oct 1 isSped checker is built with.
          Oct1Date=getOct1Date(con, params, add);
          remote = (Boolean)params.get("remote");
        } catch (Exception e) { miscLogFile.log(add.getUserName(),"diCAPLogic","Error getting setup data from parameter hashmap."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace()); }

        Vector CompleteSchoolList = new Vector();
        try{
        // School arrives as comma text; entries that scrub to empty are dropped, so '101,,102'
        // yields the two schools 101 and 102. This list, not the order of discipline records,
        // fixes the row order of both tables.
        String[] StringList = SchoolS.split(",");

        for(int i = 0; i < StringList.length; i++){
            String temp = StringUtil.scrub(StringList[i]);
            if(!temp.equals(""))
              CompleteSchoolList.addElement(temp);
        }
        } catch(Exception e){
            miscLogFile.log(add.getUserName(),"diCAPLogic","Error building the CompleteSchoolList Vector."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        }

        //isSped object:
        isSped CheckSped = new isSped(Start,End,con);
        // CheckSped above answers for the Start to End window and serves incident records and
        // period enrollment; CheckOctSped is built for the Oct 1 date and serves only the Oct 1
        // enrollment counts.
        isSped CheckOctSped = new isSped(Oct1Date,con);

        //school names:
        HashMap Map = new HashMap(); Map.put("SchoolData","SchoolData");
        // These entries only feed the CaddoSchTranslate call for district 009. In both branches
        // Map is then replaced by GetSchoolName's result, which maps each school code to its name
        // and adds marker keys code+'A' or code+'N'.
        Map.put(_Year,Year); Map.put("District",Dist); CaddoSchTranslate CaddoTranslate = null; PamsData CaddoSch = null;
        if (Dist.equals("009")) {
          CaddoTranslate = new CaddoSchTranslate(dlink.getConnection(),Map); CaddoSch = CaddoTranslate.GetSchoolData();
          Map = new HashMap(); Map = GetSchoolName(dlink,params,add);
        } else {
          Map = new HashMap(); Map = GetSchoolName(dlink,params,add);
        }
        // 'Total' maps to 'Total Counts' so the Total row, looked up like any school, gets that
        // label in the schname column.
        Map.put("Total","Total Counts");
        PreparedStatement AltEnrollP = null;
        miscLogFile.log(add.getUserName(),"diCAPLogic","\n building alternative site enrollment query");
        // AltEnrollP counts enrollment over the Start to End window and OctEnrollP counts it on
        // Oct 1. Both are prepared once here and re-executed per school by
        // TotalEnrollmentPopulation, which sets parameter 1. That only lines up when params has no
        // SelectedSchool, because only then does EnrollmentStmt make 'stschool = ?' the first
        // placeholder.
        AltEnrollP = EnrollmentStmt(dlink,params,true,false,add);
        miscLogFile.log(add.getUserName(),"diCAPLogic","\n Oct 1st enrollment query");
        PreparedStatement OctEnrollP = null; OctEnrollP = EnrollmentStmt(dlink,params,true,true,add);
        //begin real pull from the database
        ResultSet rs = null;
        try{
            // A null statement from a failed prepare makes executeQuery throw here, which the
            // catch at the end of this try logs; the result then carries its header but no nested
            // tables.
            PreparedStatement PrStmt = MainStmt(dlink,params,add);
            rs = PrStmt.executeQuery();

            // first() followed by beforeFirst() needs a scrollable result set. The empty case
            // still builds rows, so the report lists every requested school with its enrollments.
            if(!rs.first()){
                miscLogFile.log(add.getUserName(),"diCAPLogic","Result set is empty!!!");
                    Vector temp2 = MakeEmptyTableData(con,CaddoSch,Map,params,add);
                    Data = (Vector)temp2.elementAt(0); DataI = (Vector)temp2.elementAt(1);
            } else {
                rs.beforeFirst();

                String sidno,day,incident1,SisAct,AdAct1,AdAct2,AdAct3,AdAct4,busref,type,schoolD;
                int days; boolean Sped = false; String onDate,leaveDate,returnDate;
                //sidno hashmaps
                HashMap IssMap = new HashMap(); HashMap OssMap = new HashMap();
                // IssMap, OssMap and SpedOssMap remember sidno+school keys already counted, so the
                // num1more counters count students rather than records. bucketMap and
                // IncidentCodeM hold one PamsBucket per school. Tbucket and TIbucket collect the
                // same figures for the Total row.
                HashMap SpedOssMap = new HashMap();
                HashMap IncidentCodeM = new HashMap(); PamsBucket Tbucket = new PamsBucket();
                PamsBucket TIbucket = new PamsBucket();

                //loop through the result set.
                while(rs.next()){
                    Sped = false; //reset
                    String school = StringUtil.scrub(rs.getString("stschool"));
                    schoolD = StringUtil.scrub(rs.getString("dischool"));
                    sidno = StringUtil.scrub(rs.getString("stsidno"));
                    // A blank didays counts as 0 days; a non-numeric value makes Integer.parseInt
                    // throw, which leaves the loop through the outer catch and drops both tables
                    // from the result.
                    day = StringUtil.scrub(rs.getString("didays")); if(day.equals("")) day = "0";
                    days = Integer.parseInt(day);
                    incident1 = StringUtil.scrub(rs.getString("diicode1"));
                    SisAct = StringUtil.scrub(rs.getString("disisaction"));
                    AdAct1 = StringUtil.scrub(rs.getString("diadact1"));
                    AdAct2 = StringUtil.scrub(rs.getString("diadact2"));
                    AdAct3 = StringUtil.scrub(rs.getString("diadact3"));
                    AdAct4 = StringUtil.scrub(rs.getString("diadact4"));
                    busref = StringUtil.scrub(rs.getString("dibus"));

                    // type is 'ISS', 'OSS' or empty; an empty type adds nothing to the suspension
                    // counters below, but the record's incident code is still counted.
                    type = CheckType(SisAct,AdAct1,AdAct2,AdAct3,AdAct4,busref);

                    Date dirdate=rs.getDate("dirdate");
                    onDate=""; leaveDate=""; returnDate="";

                    if(dirdate!=null)
                    onDate = asOfFormat.format(dirdate);

                    if (type.equals(_ISS)) {
                        if(rs.getDate("difromdate")!=null)
                        leaveDate=asOfFormat.format(rs.getDate("difromdate"));

                        if(rs.getDate("ditodate")!=null)
                        returnDate=asOfFormat.format(rs.getDate("ditodate"));
                    } else if (type.equals(_OSS)) {
                        if(rs.getDate("diofromdate")!=null)
                        leaveDate=asOfFormat.format(rs.getDate("diofromdate"));

                        if(rs.getDate("diotodate")!=null)
                        returnDate=asOfFormat.format(rs.getDate("diotodate"));
                    }

                    // Sped status is tested on the suspension start date (difromdate for ISS,
                    // diofromdate for OSS). It falls back to dirdate when that date is missing or
                    // the type is empty. A student counts as Sped only when wasSpedStudent holds
                    // for that date and isGiftedTalented does not.
                    String spedTestingDate=leaveDate;
                    if(spedTestingDate.equals("")) spedTestingDate=onDate;
                    //check sped student check
                    if(CheckSped.wasSpedStudent(sidno,spedTestingDate)&&!CheckSped.isGiftedTalented(sidno))
                        Sped = true;

                    PamsBucket bucket = new PamsBucket(); PamsBucket Incidentbucket = new PamsBucket();

                    // In remote mode the record moves to its discipline school when that equals
                    // the School parameter exactly; because School is the whole comma text, this
                    // can only match when a single school was requested.
                    if(remote && SchoolS.equals(schoolD)) school=schoolD;

                    // Buckets are fetched from and written back to the per-school maps on each
                    // pass, so counts accumulate across all records of a school.
                    if(bucketMap.containsKey(school)) bucket = (PamsBucket)bucketMap.get(school);
                    else bucket = new PamsBucket();

                    if(IncidentCodeM.containsKey(school)) Incidentbucket = (PamsBucket)IncidentCodeM.get(school);
                    else Incidentbucket = new PamsBucket();

                    //determine the action
                    if(type.contains(_ISS)||type.equals(_ISS)){ //ISS
                        // The first ISS record of a student at a school adds to num1moreISS; every
                        // ISS record adds its days to totalISS and one to ISSincident. For
                        // example, two ISS records of 3 and 2 days for one student give
                        // num1moreISS one addition, totalISS 5 and ISSincident two additions.
                        // Tbucket gets the same updates keyed per school, so a student at two
                        // schools counts once at each school and twice in the total.
                        if(!IssMap.containsKey(sidno+school)){
                            bucket.add("num1moreISS"); Tbucket.add("num1moreISS");
                            IssMap.put(sidno+school,days);
                        }
                        int count = days + bucket.getCount("totalISS");
                        bucket.setCount("totalISS",count); count = days + Tbucket.getCount("totalISS");
                        Tbucket.setCount("totalISS",count); Tbucket.add("ISSincident");
                        bucket.add("ISSincident");
                    } else if(type.contains(_OSS)||type.equals(_OSS)){//OSS
                        // OSS follows the same rules with num1moreOSS, totalOSS and OSSincident.
                        // SpedOssMap separately makes a Sped student add to numSPEDstu1moreOSS
                        // once per school, even when their first OSS record was not tested as
                        // Sped.
                        if(!OssMap.containsKey(sidno+school)) {
                            bucket.add("num1moreOSS");Tbucket.add("num1moreOSS");
                            OssMap.put(sidno+school,days); //add student
                        }
                        int count = days + bucket.getCount("totalOSS");
                        bucket.setCount("totalOSS",count);
                        bucket.add("OSSincident");
                        count = days + Tbucket.getCount("totalOSS");
                        Tbucket.setCount("totalOSS",count); Tbucket.add("OSSincident");
                        if(Sped && !SpedOssMap.containsKey(sidno+school)) {
                            bucket.add("numSPEDstu1moreOSS"); Tbucket.add("numSPEDstu1moreOSS");
                            SpedOssMap.put(sidno+school,days);
                        }
                    }

                    // Incident counts are keyed by the diicode1 text itself and are kept for every
                    // record the query returns, whatever CheckType decided; blank codes are
                    // skipped.
                    if(!incident1.equals("")){ //count the incidents
                        Incidentbucket.add(incident1);
                        TIbucket.add(incident1);
                    }

                    // SchoolMap records schools in first-seen order, but rows are produced from
                    // CompleteSchoolList. A school with records that is absent from the School
                    // parameter therefore gets no row of its own, though its figures still reach
                    // the Total.
                    if(bucketMap.containsKey(school)){
                        bucketMap.remove(school);
                        bucketMap.put(school,bucket);
                    } else {
                        bucketMap.put(school,bucket);
                        SchoolMap.addElement(school);
                    }
                    if(IncidentCodeM.containsKey(school)){
                        IncidentCodeM.remove(school);
                        IncidentCodeM.put(school,Incidentbucket);
                    } else {
                        IncidentCodeM.put(school,Incidentbucket);
                    }
                } //going to build the last row now because we should have all the data in the pams buckets
                // The Total entries are added only after every record is read. 'Total' is appended
                // last to CompleteSchoolList so its row is built after all school rows have added
                // into the running enrollment totals it reports.
                IncidentCodeM.put("Total",TIbucket);
                bucketMap.put("Total",Tbucket); SchoolMap.addElement("Total");
                CompleteSchoolList.addElement("Total");
                // Running sums of each school's four enrollment figures; the Total row reads these
                // instead of running the enrollment queries.
                int TotalE = 0; int TotalSpedE = 0;
                int TotalOct1E = 0; int TotalOct1SpedE = 0;
                miscLogFile.log(add.getUserName(),"diCAPLogic","Main processing loop is done.  Now processing the enrollments and the calculated values.");
                /*** this section grabs the calculated data as well as cross referencing **/
                PamsBucket RunBucket = new PamsBucket();
                miscLogFile.log(add.getUserName(),"diCAPLogic","school map: " + CompleteSchoolList);
                // Each pass emits one suspension row and one incident row for the same school,
                // keeping the two tables aligned row for row.
                for(int i = 0; i < CompleteSchoolList.size(); i++) { //loop the school map
                    int schoolIdx=i; String school = StringUtil.scrub(CompleteSchoolList.elementAt(schoolIdx).toString());
                    String schName="";
                    // A school marked code+'A' by GetSchoolName is an alternative site; every
                    // other code, including unknown schools and Total, is treated as 'N'.
                    // GetSchoolName can mark a school both ways, and testing 'A' first lets it
                    // win.
                    if(Map.containsKey(school+"A"))
                      SchType="A";
                    else if(Map.containsKey(school+"N"))
                      SchType="N";
                    else
                      SchType="N";

                    // The name comes from Map when the code is known; otherwise the code itself is
                    // shown.
                    if(Dist.equals("009")) {
                      if(Map.containsKey(school)){
                        schName=StringUtil.scrub(Map.get(school).toString());
                      } else {
                        schName=school;
                      }
                    } else {
                      if(Map.containsKey(school)){
                          schName=StringUtil.scrub(Map.get(school).toString());
                      } else{
                          schName=school;
                      }
                    }

                    // A requested school with no discipline records gets an empty bucket, so its
                    // discipline columns come out blank after fixZeros.
                    if(bucketMap.containsKey(school)) { RunBucket = (PamsBucket)bucketMap.get(school);
                    } else { RunBucket = new PamsBucket(); }
                    row = new Vector();  //reset the vector used to store the row

                    // The Total row leaves the school number cell blank.
                    if(school.equals("Total"))  row.addElement("");
                    else row.addElement(school);
                    row.addElement(schName);

                    Vector temp = new Vector(); Vector temp2 = new Vector(); int totalE = 0; int totalSpedE = 0;
                    int Oct1E = 0; int Oct1SpedE = 0;
                    boolean isAlternativeSch=false;
                    if(school.equals("Total")){
                      totalE = TotalE; totalSpedE=TotalSpedE;
                      Oct1E=TotalOct1E; Oct1SpedE=TotalOct1SpedE;
                    } else {
                      if(SchType.equals("A")) {
                          isAlternativeSch=true;
                          // TotalEnrollmentPopulation returns [total, sped] as strings. total
                          // counts rows with a sidno. sped counts those for which
                          // wasEverSpedStudent holds on the Start to End checker and
                          // isGiftedTalented does not.
                          temp = TotalEnrollmentPopulation(AltEnrollP,CheckSped,school,false,add);
                      } else {
                          temp = TotalEnrollmentPopulation(AltEnrollP,CheckSped,school,false,add);
                      }


                      totalE = Integer.parseInt(StringUtil.scrub(temp.elementAt(0).toString()));
                      totalSpedE = Integer.parseInt(StringUtil.scrub(temp.elementAt(1).toString()));


                      // The Oct 1 count passes Oct1=true, so its sped figure uses isActiveDisabled
                      // on the Oct 1 checker.
                      temp2 = TotalEnrollmentPopulation(OctEnrollP,CheckOctSped,school,true,add);

                      Oct1E=Integer.parseInt(StringUtil.scrub(temp2.elementAt(0).toString()));
                      Oct1SpedE=Integer.parseInt(StringUtil.scrub(temp2.elementAt(1).toString()));
                    }

                    if(DebugAltSch && isAlternativeSch) miscLogFile.log(add.getUserName(),"diCAPLogic",school+" is an alternative site school");

                    // Cells are appended in the exact order of MakeHeaders; fixZeros turns '0' and
                    // '0.0' into blank cells.
                    row.addElement(fixZeros(Oct1E+"")); row.addElement(fixZeros(totalE+""));
                    // Mobility rate compares period enrollment with Oct 1 enrollment: Oct1E 200
                    // and totalE 230 give (230 - 200) / 200 * 100 = 15.0. It is 0 when either
                    // count is below 1 and negative when enrollment fell.
                    row.addElement(fixZeros(CalcMobilityRate(Oct1E,totalE,false,add)+""));
                    //finish building the rows
                    int numStuISS = RunBucket.getCount("num1moreISS");
                    row.addElement(fixZeros(numStuISS+""));
                    // Percentages use period enrollment as the base for alternative sites and Oct
                    // 1 enrollment otherwise; for example 30 students with ISS against an Oct 1
                    // enrollment of 400 give 7.5.
                    if(isAlternativeSch)
                      row.addElement(fixZeros(CalcPercentB(totalE,numStuISS,Debug,add)+""));
                    else
                      row.addElement(fixZeros(CalcPercentB(Oct1E,numStuISS,Debug,add)+""));
                    int totalISSdays = RunBucket.getCount("totalISS");
                    row.addElement(fixZeros(totalISSdays+""));
                    int totalIssincident=RunBucket.getCount("ISSincident");
                    if(DebugISSCount) miscLogFile.log(add.getUserName(),"diCAPLogic","  ISS incident count for sch: "+school+" with iss incident count: "+totalIssincident);
                    // Average ISS days per ISS record: 25 days over 10 records gives 2.5, and no
                    // records gives 0, shown blank.
                    row.addElement(fixZeros(CalcAverageB(totalISSdays,totalIssincident,Debug,add)+""));
                    int numStuOSS = RunBucket.getCount("num1moreOSS");
                    row.addElement(fixZeros(numStuOSS+""));
                    if(isAlternativeSch)
                      row.addElement(fixZeros(CalcPercentB(totalE,numStuOSS,Debug,add)+""));
                    else
                      row.addElement(fixZeros(CalcPercentB(Oct1E,numStuOSS,Debug,add)+""));
                    int totalOSS = RunBucket.getCount("totalOSS");
                    row.addElement(fixZeros(totalOSS+""));
                    int totalOSSincident=RunBucket.getCount("OSSincident");
                    // Only OSS has a record-count column; the ISS record count feeds the ISS
                    // average but is not shown itself.
                    row.addElement(fixZeros(totalOSSincident+""));
                    row.addElement(fixZeros(CalcAverageB(totalOSS,totalOSSincident,Debug,add)+""));
                    row.addElement(fixZeros(Oct1SpedE+"")); row.addElement(fixZeros(totalSpedE+""));
                    // Sped share of enrollment. For alternative sites it is sped over total
                    // enrollment for the period; otherwise it is Oct 1 sped over Oct 1 enrollment,
                    // so 48 of 400 gives 12.0.
                    if(isAlternativeSch)
                      row.addElement(fixZeros(CalcPercentB(totalE,totalSpedE,Debug,add)+""));
                    else
                      row.addElement(fixZeros(CalcPercentB(Oct1E,Oct1SpedE,Debug,add)+""));
                    int numSpedStuOSS = RunBucket.getCount("numSPEDstu1moreOSS");
                    row.addElement(fixZeros(numSpedStuOSS+""));
                    // Share of sped students with an OSS, against the sped enrollment of the same
                    // base: 6 of 48 gives 12.5.
                    if(isAlternativeSch)
                      row.addElement(fixZeros(CalcPercentB(totalSpedE,numSpedStuOSS,Debug,add)+""));
                    else
                      row.addElement(fixZeros(CalcPercentB(Oct1SpedE,numSpedStuOSS,Debug,add)+""));

                    Data.addElement(row);

                    // Totals grow after the row is emitted; the Total row also adds itself, which
                    // changes nothing shown because it is the last pass.
                    TotalE+=totalE;
                    TotalSpedE+=totalSpedE;
                    TotalOct1E+=Oct1E;
                    TotalOct1SpedE+=Oct1SpedE;

                    //build the data for the incident count
                    row = new Vector();

                    // bucketMap and IncidentCodeM always receive the same keys, so testing one map
                    // and reading the other finds the school's incident bucket.
                    if(bucketMap.containsKey(school))
                      RunBucket = (PamsBucket)IncidentCodeM.get(school);
                    else
                      RunBucket = new PamsBucket();

                    if(school.equals("Total"))  row.addElement("");
                    else row.addElement(school);
                    row.addElement(schName);

                    // One cell per incident code in ICode order, matching the IHead columns.
                    for(int a=0; a < ICode.size();a++) {
                      row.addElement(fixZeros(RunBucket.getCount(StringUtil.scrub(ICode.elementAt(a).toString()))+""));
                    }

                    DataI.addElement(row);
                }//end of loop through the school map
            } //end of else for the result set check

            //wrap up everything for output.
            PamsData TData = new PamsData(); TData.set_HEADER(head);
            // An empty table gets one blank row as wide as its header, so each nested table
            // reaches the output with at least one row.
            if(Data.isEmpty()) { Vector tempV = new Vector();
              for(int b = 0; b < head.size(); b++){
                tempV.addElement("");
              }
              Data.addElement(tempV);
            }
            TData.set_ROWS(Data); //put the data in the pams data structure
            //add data to results
            result.get_ROWS().addElement(TData);
            //now adding incident codes
            PamsData IData = new PamsData(); IData.set_HEADER(IHead);
            if(DataI.isEmpty()) { Vector tempV = new Vector();
              for(int b = 0; b < IHead.size(); b++){
                tempV.addElement("");
              }
              DataI.addElement(tempV);
            }
            IData.set_ROWS(DataI);
            result.get_ROWS().addElement(IData);
      } catch(Exception e){
          miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
      }
      // The outer header names the nested tables in the order they were added; it is set even when
      // the try above failed and no tables were added.
      Vector Header = new Vector(); Header.addElement("Suspension Data"); Header.addElement("Incident Count");
      result.set_HEADER(Header);

      return result;
    }

    /***End of higher level methods ***/
    /**
     * This private method simply build a vector of headers to use on the data table
     *
     * @return a vector with all the headers
     */
    private static Vector MakeHeaders(){
        // These keys give the order in which buildTableData and MakeEmptyTableData append cells,
        // 19 in all; adding or moving a column means changing all three places together.
        Vector head = new Vector(); head.addElement("schnum"); head.addElement("schname");
        head.addElement("Oct1enroll"); head.addElement("enroll"); head.addElement("mobilerate");
        head.addElement("num1moreISS"); head.addElement("perstuISS"); head.addElement("totalISS");
        head.addElement("averageISSdays"); head.addElement("num1moreOSS"); head.addElement("perstuOSS");
        head.addElement("totalOSS"); head.addElement("OSSincident"); head.addElement("averageOSSdays");
        head.addElement("Oct1SPEDenroll"); head.addElement("SPEDenroll"); head.addElement("perSPEDenroll");
        head.addElement("numSPEDstu1moreOSS"); head.addElement("perSPED1moreOSS");

        return head;
    }

    /**
     * Fallback for a period with no discipline records. It returns a two-element Vector: the
     * suspension rows, then the incident rows, for the schools in the School parameter plus Total.
     * Only the four enrollment columns are filled and every discipline cell is blank. It rebuilds
     * its own enrollment statements and isSped checkers from params.
     */
    private static Vector MakeEmptyTableData(Connection con,PamsData CaddoSch,HashMap Map,HashMap params,secAdd add){
        Vector dataSet = new Vector(); Vector data = new Vector(); Vector Idata = new Vector();
        Vector ICode = new Vector();

        ICode = CreateDataHeaders(ICode, "incident_code", false, add);

        Vector schoolList = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        String _School="School";

        // A missing key here throws before the loop, so both returned Vectors stay empty and
        // buildTableData falls back to its blank-row guard.
        try { String Dist = StringUtil.scrub(params.get("District").toString()); String SchoolS = StringUtil.scrub(params.get(_School).toString());
            Date Oct1Date = new Date(); Date Start = (Date)params.get("Start"); Date End = (Date)params.get("End");
            Oct1Date=getOct1Date(con, params, add);
            isSped CheckSped = new isSped(Start,End,con); isSped CheckOctSped = new isSped(Oct1Date,con);
            int TotalE = 0; int TotalSpedE = 0; int TotalOct1E = 0; int TotalOct1SpedE = 0;
            //school map
            miscLogFile.log(add.getUserName(),"diCAPLogic"," school: " + SchoolS);
            // Splits SchoolS at commas: for '101,102,103' the loop takes '101' and '102' at each
            // comma and, when no comma follows, the remainder '103'. A value without a comma is
            // used whole.
            if(SchoolS.contains(",")){
              boolean done = false; int stop = 0; int start = 0;
              while(!done){
                  String temp = "";
                  stop = SchoolS.indexOf(",",start);
                  temp = StringUtil.scrub(SchoolS.substring(start,stop));
                  schoolList.addElement(temp);
                  start = stop+1; if(SchoolS.indexOf(",", stop+1) <= 1) { done=true;
                  temp = StringUtil.scrub(SchoolS.substring(start,SchoolS.length()));
                  schoolList.addElement(temp); }
              }
            } else {
                schoolList.addElement(SchoolS);
            }
            // 'Total' goes last so its row reads the sums of all school rows before it.
            schoolList.addElement("Total"); miscLogFile.log(add.getUserName(),"diCAPLogic","SchoolS: " + schoolList);

            //data from enrollment statement
            PreparedStatement AltEnrollP = null; miscLogFile.log(add.getUserName(),"diCAPLogic","\n building alternative site enrollment query"); AltEnrollP = EnrollmentStmt(dlink,params,true,false,add);

            PreparedStatement OctEnrollP = null; miscLogFile.log(add.getUserName(),"diCAPLogic","\n Oct 1st enrollment query"); OctEnrollP = EnrollmentStmt(dlink,params,true,true,add);

            //build total row data with calculations
            Vector row = new Vector(); Vector irow = new Vector();
            for(int i=0; i < schoolList.size(); i++){
                row = new Vector(); irow = new Vector();

                String school = StringUtil.scrub(schoolList.elementAt(i).toString());
                String SchType=""; String schName="";

                // SchType comes from GetSchoolName's marker keys the same way as in
                // buildTableData, with 'A' tested first.
                if(Map.containsKey(school+"A")) {
                    SchType="A";
                    miscLogFile.log(add.getUserName(),"diCAPLogic",school+" is an alternative site school");
                } else if(Map.containsKey(school+"N"))
                  SchType="N";
                else
                  SchType="N";

                if(Dist.equals("009")){
                  if(Map.containsKey(school))
                      schName=StringUtil.scrub(Map.get(school).toString());
                  else
                      schName=school;
                } else {
                  if(Map.containsKey(school))
                      schName=StringUtil.scrub(Map.get(school).toString());
                  else
                      schName=school;
                }
                // Row layout follows MakeHeaders: number (blank for Total) and name first.
                if(school.equals("Total")) row.addElement("");
                else row.addElement(school); row.addElement(schName);

                Vector temp = new Vector(); Vector temp2 = new Vector(); int totalE = 0; int totalSpedE = 0;
                int Oct1E = 0; int Oct1SpedE = 0;

                // The Total row reads the sums gathered from earlier rows instead of querying.
                if(school.equals("Total")){
                  totalE = TotalE; totalSpedE=TotalSpedE;
                  Oct1E=TotalOct1E; Oct1SpedE=TotalOct1SpedE;
                } else {
                if(SchType.equals("A")) {
                    miscLogFile.log(add.getUserName(),"diCAPLogic",school + " running: " + AltEnrollP.toString());
                    temp = TotalEnrollmentPopulation(AltEnrollP,CheckSped,school,false,add);
                } else {
                    temp = TotalEnrollmentPopulation(AltEnrollP,CheckSped,school,false,add);
                }

                totalE = Integer.parseInt(StringUtil.scrub(temp.elementAt(0).toString()));
                totalSpedE = Integer.parseInt(StringUtil.scrub(temp.elementAt(1).toString()));

                temp2 = TotalEnrollmentPopulation(OctEnrollP,CheckOctSped,school,true,add);

                Oct1E=Integer.parseInt(StringUtil.scrub(temp2.elementAt(0).toString()));
                Oct1SpedE=Integer.parseInt(StringUtil.scrub(temp2.elementAt(1).toString()));
                }

                row.addElement(fixZeros(Oct1E+"")); row.addElement(fixZeros(totalE+""));
                //finish building the rows
                row.addElement("");row.addElement("");row.addElement("");row.addElement("");row.addElement("");
                row.addElement("");row.addElement("");row.addElement("");row.addElement("");row.addElement("");
                row.addElement(fixZeros(Oct1SpedE+"")); row.addElement(fixZeros(totalSpedE+""));
                row.addElement("");row.addElement("");row.addElement("");
                if(totalE>=0) data.addElement(row);
                TotalE+=totalE; TotalSpedE+=totalSpedE; TotalOct1E+=Oct1E; TotalOct1SpedE+=Oct1SpedE;

                if(school.equals("Total")) irow.addElement("");
                else irow.addElement(school);
                irow.addElement(schName);

                for(int a=0; a < ICode.size();a++) {
                  irow.addElement("");
                }

                if(totalE>=0) Idata.addElement(irow);
            }
        } catch (Exception e) { miscLogFile.log(add.getUserName(),"diCAPLogic","schoolList: " + schoolList); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace()); }

        // Element 0 is the suspension rows and element 1 the incident rows, the order in which
        // buildTableData reads them.
        dataSet.addElement((Vector)data.clone());
        dataSet.addElement((Vector)Idata.clone());

        return dataSet;
    }

    /**
     * Builds the discipline record query shared by buildTableData and createCellClickSet: students
     * joined to their discipline records by sidno for one year and district. The query is limited
     * by school (or by remote-section scheduling), the incident date window, optional grade,
     * ethnic, gender and incident-code lists, and the suspension action codes. List and key values
     * go through bindValue and bindList; Start and End are inlined as yyyy-MM-dd literals. Returns
     * null if preparing or binding throws.
     */
    private static PreparedStatement MainStmt(PCLDataLink dlink,HashMap params,secAdd add){
        PreparedStatement PrStmt = null; String query = "";
        // A formatCSV result equal to this text is treated as an empty list, and that filter is
        // left out of the query.
        String _EMPTY="''";
        SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");

        //SETUP PARAMETERS
        String year = ""; String district = ""; String schoolList = ""; String SchoolS = "";
        Date Start = new Date(); Date End = new Date(); String gradeList = "";
        String ethnicList = ""; String genderList = ""; String dateFROM = ""; String dateTO = "";
        String SelectedType = ""; String SelectedCode = ""; String TabTitle = "";
        String _700="700"; String _Year="Year"; String _School="School"; String _SelectedCode = "SelectedCode";
        String _SelectedSchool = "SelectedSchool";
        //parameters
        boolean maleFlag = false; boolean femaleFlag = false;
        boolean Incident=false; boolean remote=false;
        String schoolRaw = ""; String gradeRaw = ""; String ethnicRaw = ""; String genderRaw = ""; Vector binds = new Vector();

        //get the data out of params
        try {
          year = StringUtil.scrub(params.get(_Year).toString()); district = StringUtil.scrub(params.get("District").toString());
          // With SelectedSchool present, SchoolS takes the clicked school while schoolRaw and
          // schoolList still come from School. The school filters below therefore use the full
          // School list, and createCellClickSet narrows to the clicked school in Java.
          if(params.containsKey(_SelectedSchool)) {
              SchoolS = StringUtil.scrub(params.get(_SelectedSchool).toString());
              schoolRaw = StringUtil.scrub(params.get(_School).toString());
              schoolList = StringUtil.formatCSV(schoolRaw);
          } else { SchoolS = StringUtil.scrub(params.get(_School).toString());
              schoolRaw = StringUtil.scrub(params.get(_School).toString());
              schoolList = StringUtil.formatCSV(schoolRaw); }

          if(params.containsKey(_SelectedCode))
              SelectedCode=StringUtil.scrub(params.get(_SelectedCode).toString());

          // A TabTitle containing 'Incident' adds a diicode1 = SelectedCode filter further down.
          if(params.containsKey("TabTitle")) {
              TabTitle = StringUtil.scrub(params.get("TabTitle").toString());
              if(TabTitle.contains("Incident"))
                  Incident=true;
          }

        gradeRaw = StringUtil.scrub(params.get("Grade").toString());
        gradeList = StringUtil.formatCSV(gradeRaw);
        ethnicRaw = StringUtil.scrub(params.get("Ethnic").toString());
        ethnicList = StringUtil.formatCSV(ethnicRaw);
        genderRaw = (String)params.get("Gender");
        genderList = StringUtil.formatCSV(genderRaw);
        
        // Start and End must be Dates; they are formatted here for the date-window literals.
        Start = (Date)params.get("Start"); End = (Date)params.get("End");
        dateFROM = dataBaseDate.format(Start); dateTO = dataBaseDate.format(End);
        remote = (Boolean)params.get("remote");
        } catch(Exception e){
            miscLogFile.log(add.getUserName(),"diCAPLogic","Error getting setup data from perameter hashmap for cell click table."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        }

        // Selected columns are read by name in buildTableData and createCellClickSet, so renaming
        // one here means renaming it there too.
        query = "";
        query += "SELECT DISTINCT (discipline.recnum), stu0001.recnum as strecnum, stlname, stfname, stmidname, stsidno, stdistrict, stschool, styear, dischool, digrade, stgrade, stethnic, " +
        		"stgender, direfno, didays, disisincident, diicode1, disisaction, diofromdate," +
        		"diotodate, difromdate, ditodate, diadact1, diadact2, diadact3, diadact4, disisaction, dirdate, dibus " +
        		"FROM stu0001, discipline WHERE disidno = stsidno " +
        		"AND styear = " + bindValue(year,binds) + " " +
                "AND didistrict = " + bindValue(district,binds) + " AND stdistrict = didistrict " +
        		"AND diisimport IS NOT TRUE ";

        // Remote mode keeps students scheduled this year into sections marked reisremote. With a
        // school list, those sections must belong to the listed schools. Unless the list is the
        // empty marker or '700', students whose own stschool is in the list are dropped, leaving
        // students of other schools who take the listed schools' remote sections.
        if(remote){
            if(SelectedType.equals("")){
                query += "AND ((";
                // The parentheses must balance across pieces: the 'AND ((' opened above is closed
                // by ')))' plus the final ')' below, or by '))))' when no school exclusion
                // follows.
                if(schoolList.equals(_EMPTY))
                    query+=" (styear = "+ bindValue(year,binds) +" AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
                            "schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = "+ bindValue(year,binds) +" " +
                            "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict " +
                            "AND stschool = scschool AND scschool = reschool AND revocschool = reschool " +
                            "AND stsidno = scsidno AND resection = scsec AND resection IN (SELECT DISTINCT resection " +
                            "FROM resource WHERE reyear = "+ bindValue(year,binds) +" AND reisremote = true) ";

                else
                    query+=" (styear = "+ bindValue(year,binds) +" AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
                            "schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = "+ bindValue(year,binds) +" " +
                    		"AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict="+bindValue(district,binds)+" " +
                    		"AND stschool = scschool AND scschool = reschool AND revocdistrict = "+bindValue(district,binds)+" " +
                    		"AND revocschool IN ("+ bindList(schoolRaw,binds) +") AND resection = scsec AND stsidno = scsidno " +
                    		"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = "+bindValue(year,binds)+" " +
            		        "AND redistrict = "+bindValue(district,binds)+" and reschool IN ("+ bindList(schoolRaw,binds) +") " +
                    		"AND reisremote = true) ";
                
                
                if(!schoolList.equals(_EMPTY) && !schoolList.equals(_700))
                    query += "))) AND stschool NOT IN (" + bindList(schoolRaw,binds) + ")) ";
                else
                    query += ")))) ";
            } else {
                query += "AND ((";
                if(schoolList.equals(_EMPTY))
                    query+=" (styear = "+ bindValue(year,binds) +" AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
                            "schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = "+ bindValue(year,binds) +" " +
                            "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict " +
                            "AND stschool = scschool AND scschool = reschool AND revocschool = reschool " +
                            "AND stsidno = scsidno AND resection = scsec AND resection IN (SELECT DISTINCT resection " +
                            "FROM resource WHERE reyear = "+ bindValue(year,binds) +" AND reisremote = true) ";
                else
                    query+=" (styear = "+ bindValue(year,binds) +" AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
                            "schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = "+ bindValue(year,binds) +" " +
                    		"AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict="+bindValue(district,binds)+" " +
                    		"AND stschool = scschool AND scschool = reschool AND revocdistrict = "+bindValue(district,binds)+" " +
                    		"AND revocschool IN ("+ bindList(SchoolS,binds) +") AND resection = scsec AND stsidno = scsidno " +
                    		"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = "+bindValue(year,binds)+" " +
            		        "AND redistrict = "+bindValue(district,binds)+" and reschool IN ("+ bindList(SchoolS,binds) +") " +
                    		"AND reisremote = true) ";
                
                if(!schoolList.equals(_EMPTY) && !schoolList.equals(_700))
                    query += "))) AND stschool IN (" + bindList(schoolRaw,binds) + ")) ";
            }
        } else {
            // Without remote mode the student's school must be in the list and equal to the
            // discipline record's school; an empty or '700' list drops the school filter entirely.
            if(!schoolList.equals(_EMPTY) && !schoolList.equals(_700))
                query += "AND stschool IN (" + bindList(schoolRaw,binds) + ") AND dischool = stschool ";
        }

        // A record qualifies when dirdate is strictly after Start and on or before End, and the
        // student was enrolled that day: entered on or before it and left after it, with nulls
        // allowed. A record dated on Start itself is left out.
        query += "AND dirdate > '"+dateFROM+"' AND dirdate <= '"+dateTO+"' " +
                 "AND (stldate > dirdate OR stldate is null) AND (stedate <= dirdate OR stedate is null) ";

        // Each optional list filter is added only when its formatCSV form is not the empty marker,
        // and its items are bound from the raw comma text.
        if(!gradeList.equals(_EMPTY))
            query += "AND stgrade in (" + bindList(gradeRaw,binds) + ") ";

        if(!ethnicList.equals(_EMPTY))
            query += "AND stethnic in (" + bindList(ethnicRaw,binds) + ") " ;

        if(!genderList.equals(_EMPTY))
          query += "AND stgender IN (" + bindList(genderRaw,binds) + ") ";
        
        // Incident is set only from TabTitle, so this code filter applies to incident-tab
        // drill-downs.
        if(Incident)
            query += "AND diicode1 = "+bindValue(SelectedCode,binds)+" ";

        // These disjuncts cover the action-code combinations CheckType tests, but a record can
        // pass here and still get an empty type there. For example, dibus 'Y' with only diadact1
        // '11' passes, and such a record adds to the incident counts only.
        query += "AND ((disisaction = '4' OR diadact1 = '10' OR diadact2 = '10' OR diadact3 = '10' OR diadact4 = '10') ";
        query += "OR (dibus = 'Y' AND (disisaction = '2' OR diadact1 = '08' OR diadact2 = '08' OR diadact3 = '08' OR diadact4 = '08')) ";
        query += "OR (dibus = 'Y' AND (disisaction = '4' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09')) ";
        query += "OR (dibus = 'Y' AND (disisaction = '6' OR diadact1 = '10' OR diadact2 = '10' OR diadact3 = '10' OR diadact4 = '10')) ";
        query += "OR (disisaction = '2' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09') ";
        query += "OR (disisaction = '6' OR diadact1 = '11' OR diadact2 = '11' OR diadact3 = '11' OR diadact4 = '11')) ";
        // Ordering by school and then name gives createCellClickSet its list order; buildTableData
        // does not depend on it.
        query +=  "ORDER BY stschool, stlname, stfname";

        miscLogFile.log(add.getUserName(),"diCAPLogic","Query: " + query);
        
        try{
            // Every '?' in this query came from bindValue, so binding starts at parameter 1.
            PrStmt = dlink.prepareStatement(query,false);
            bindAll(PrStmt, binds, 1);
        } catch(Exception e){
            miscLogFile.log(add.getUserName(),"diCAPLogic","Error building the main prepared statement."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        }
        
        return PrStmt;
    }

    /**
     * Builds the student enrollment query, one row per distinct last name, first name and sidno.
     * PostgreSQL DISTINCT ON with the ORDER BY below keeps the row whose stschool sorts highest.
     * Oct1 true tests enrollment on Oct 1 of the report year; otherwise useAlternative true tests
     * overlap with Start to End and false tests enrollment at End. Without SelectedSchool the
     * query starts with an unbound 'stschool = ?' that callers fill per school; with it, the
     * school filter is bound here.
     */
    private static PreparedStatement EnrollmentStmt(PCLDataLink dlink,HashMap params,boolean useAlternative,boolean Oct1,secAdd add){
        String query=""; PreparedStatement PrStmt = null; SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd"); String EMPTY = "''";

        //SETUP PARAMETERS
        String year = ""; String octYear=""; String district = ""; String schoolList = ""; String SchoolS = ""; Date Start = new Date(); Date End = new Date();
        String gradeList = ""; String ethnicList = ""; String genderList = ""; String dateFROM = ""; String dateTO = "";
        String _Year="Year"; String _District="District"; String _School="School"; String _SelectedSchool="SelectedSchool";
        //parameters
        boolean maleFlag = false; boolean femaleFlag = false; boolean remote=false;
        String schoolRaw = ""; String gradeRaw = ""; String ethnicRaw = ""; String genderRaw = ""; Vector binds = new Vector();

        //get the data out of params
        try {
          // octYear is the same Year text; only its first two characters are used, for the Oct 1
          // date.
          year = StringUtil.scrub(params.get(_Year).toString()); octYear = StringUtil.scrub(params.get(_Year).toString());
          district = StringUtil.scrub(params.get(_District).toString());
          remote = (Boolean)params.get("remote");

          // schoolRaw takes SelectedSchool when present, so outside remote mode the query covers
          // only the clicked school.
          if(params.containsKey(_SelectedSchool)){
              SchoolS = StringUtil.scrub(params.get(_SelectedSchool).toString());
              schoolRaw = StringUtil.scrub(params.get(_SelectedSchool).toString());
              schoolList = StringUtil.formatCSV(schoolRaw);
          } else { SchoolS = StringUtil.scrub(params.get(_School).toString());
              schoolRaw = StringUtil.scrub(params.get(_School).toString());
              schoolList = StringUtil.formatCSV(schoolRaw); }

          // In remote mode with SelectedSchool, schoolRaw goes back to the full School list for
          // the remote-section subquery, while SchoolS keeps the clicked school for the stschool
          // filter.
          if(remote)
              if(params.containsKey(_SelectedSchool)) { SchoolS = StringUtil.scrub(params.get(_SelectedSchool).toString());
                  schoolRaw = StringUtil.scrub(params.get(_School).toString()); schoolList = StringUtil.formatCSV(schoolRaw); }

          gradeRaw = StringUtil.scrub(params.get("Grade").toString());
          gradeList = StringUtil.formatCSV(gradeRaw);
          ethnicRaw = StringUtil.scrub(params.get("Ethnic").toString());
          ethnicList = StringUtil.formatCSV(ethnicRaw);
          genderRaw = (String)params.get("Gender");
          genderList = StringUtil.formatCSV(genderRaw);
          
          Start = (Date)params.get("Start");
          End = (Date)params.get("End");
          dateFROM = dataBaseDate.format(Start);
          dateTO = dataBaseDate.format(End);
        } catch (Exception e) { miscLogFile.log(add.getUserName(),"diCAPLogic","Error getting setup data from parameter hashmap."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace()); }

        // The conditional 'stschool = ?' is the first placeholder and is not recorded in binds,
        // which is why bindAll starts at 2 in that case.
        query += "SELECT DISTINCT ON (stlname, stfname, stsidno) stu0001.recnum as strecnum, stlname, stfname, stsidno, stschool, " +
        		 "stmidname, stgrade, stethnic, stgender, styear, stdistrict "+
                 "FROM stu0001 WHERE " + (params.containsKey(_SelectedSchool) ? "" : "stschool = ? AND ") +
                 "styear = " + bindValue(year,binds) + " "+
                 "AND stdistrict = " + bindValue(district,binds) + " ";

        // Remote mode keeps students scheduled this year into reisremote sections of the listed
        // schools; the bindValue(district) inside IN (...) makes a one-value list.
        if(remote) {
            query+= "AND (( styear = "+bindValue(year,binds)+" AND stsidno IN "+
            "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
            "WHERE styear = scyear AND scyear=reyear AND reyear = "+ bindValue(year,binds) +" " +
            "AND stdistrict = scdistrict AND scdistrict = redistrict " +
            "AND (redistrict IN ("+ bindValue(district,binds) +")) AND stschool = scschool " +
            "AND scschool = reschool AND (revocdistrict IN ("+ bindValue(district,binds) +")) " +
            "AND (revocschool IN ("+ bindList(schoolRaw,binds) +")) AND resection = scsec " +
            "AND stsidno = scsidno AND resection IN " +
            "(select distinct resection FROM resource WHERE reyear = "+ bindValue(year,binds) +" " +
            "AND (redistrict IN ("+ bindValue(district,binds) +")) AND (reschool IN (" + bindList(schoolRaw,binds) + ")) " +
            "AND reisremote = true) ))) ";

            if(params.containsKey(_SelectedSchool))
                query+="AND stschool = "+bindValue(SchoolS,binds)+" ";

        } else {
            if(params.containsKey(_SelectedSchool))
                query+="AND stschool in ("+bindList(schoolRaw,binds)+") ";
        }

        if(!gradeList.equals(EMPTY))
            query += "AND stgrade in (" + bindList(gradeRaw,binds) + ") ";

        if(!ethnicList.equals(EMPTY))
            query += "AND stethnic in (" + bindList(ethnicRaw,binds) + ") " ;

        if(!genderList.equals(EMPTY))
            query += "AND stgender IN (" + bindList(genderRaw,binds) + ") " ;

        // The Oct 1 date is '20' plus the first two characters of Year, then '-10-01'.
        // java.sql.Date.valueOf checks that form. A Year shorter than two characters makes
        // substring throw, and this part is outside the try, so the exception leaves the method.
        if(Oct1){
            String end=octYear.substring(0,2); String tempOct1=java.sql.Date.valueOf("20"+end+"-10-01").toString();

            // Enrolled on Oct 1 means entered on or before it and not left before it, with nulls
            // allowed.
            query+="AND (stedate <= '"+tempOct1+"' or stedate is null) AND (stldate >= '"+tempOct1+"' or stldate is null) ";
            // The age bounds keep students aged 0 to 99 on the test date; a missing birthdate is
            // replaced by the day 365 days before the current date.
            query+="AND age('"+tempOct1+"',case when stbirthdate is null then (current_date - 365) else stbirthdate end) >= '0 years' ";
            query+="AND age('"+tempOct1+"',case when stbirthdate is null then (current_date - 365) else stbirthdate end) <= '99 years' ";
        } else {
            // useAlternative counts anyone enrolled at some point in the window (entered by End,
            // not left before Start); otherwise only students entered by End and still enrolled
            // after it are counted.
            if(useAlternative) {
                query+="AND (stedate <= '"+dateTO+"' or stedate is null) AND (stldate >= '"+dateFROM+"' or stldate is null) ";
            } else {
                query += "AND ((stldate > '"+dateTO+"' or stldate is null) AND (stedate <= '"+dateTO+"' or stedate is null)) ";
            }

            query+="AND age('"+dateTO+"',case when stbirthdate is null then (current_date - 365) else stbirthdate end) >= '0 years' ";
                query+="AND age('"+dateTO+"',case when stbirthdate is null then (current_date - 365) else stbirthdate end) <= '99 years' ";
        }
        
        if(!params.containsKey(_SelectedSchool))
            query+= "order by stlname, stfname, stsidno, stschool DESC";
        else
            query+= "order by stlname, stfname, stsidno, stschool DESC";

        miscLogFile.log(add.getUserName(),"diCAPLogic","population query: " + query);

        try{
            PrStmt = dlink.prepareStatement(query,false);
            // Binding starts at 2 when the leading 'stschool = ?' is present, leaving parameter 1
            // for the caller.
            bindAll(PrStmt, binds, params.containsKey(_SelectedSchool) ? 1 : 2);
        } catch(Exception e){
            miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        }

        return PrStmt;
    }

    /**
     * Runs an EnrollmentStmt statement for one school and returns [total, sped] as strings. total
     * counts rows with a non-empty sidno; sped uses isActiveDisabled when Oct1 is true, and
     * wasEverSpedStudent without isGiftedTalented otherwise. Parameter 1 must be the 'stschool =
     * ?' placeholder, so the statement has to be built without SelectedSchool. On an SQL error the
     * counts reached so far are returned.
     */
    private static Vector TotalEnrollmentPopulation(PreparedStatement PrStmt,isSped CheckSped,String school,boolean Oct1,secAdd add){

        Vector pop = new Vector();
        int totalP = 0; int spedP = 0;

        try {
            // Rebinding parameter 1 leaves the other bound values in place, so one statement
            // serves every school.
            PrStmt.setString(1,school);
            ResultSet rs = PrStmt.executeQuery();

            if(!rs.first()){
            } else {
                rs.beforeFirst();
                String sidno="";

                while(rs.next()){
                    sidno = StringUtil.scrub(rs.getString("stsidno"));
                    if(!sidno.equals("")) { totalP++;
                      if(Oct1){
                        if(CheckSped.isActiveDisabled(sidno))
                            spedP++;
                      } else {
                        if(CheckSped.wasEverSpedStudent(sidno)&&!CheckSped.isGiftedTalented(sidno))
                            spedP++;
                      } }
                }
            }
        } catch (Exception e) { miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace()); }

        pop.addElement(totalP+""); pop.addElement(spedP+"");

        return pop;
    }

    /**
     * Classifies a discipline record as 'ISS', 'OSS' or '' from its disisaction code, its four
     * additional action codes and its dibus flag. Codes are compared as exact strings, and within
     * each block the first matching test wins: with dibus blank, disisaction '2' and diadact1
     * '10', the result is 'ISS'. A dibus value other than '', 'N' or 'Y' always yields ''.
     */
    public static String CheckType(String sis, String adact1, String adact2, String adact3, String adact4, String bus){
        String type = ""; String _ISS = "ISS"; String _OSS = "OSS";
        // Without a bus flag, action '4' or additional action '10' gives ISS, '2' or '09' gives
        // OSS, and '6' or '11' gives ISS.
        if(bus.equals("")||bus.equals("N")){
            if(sis.equals("4")||adact1.equals("10")||adact2.equals("10")||adact3.equals("10")||adact4.equals("10"))
                type =_ISS;
            else if(sis.equals("2")||adact1.equals("09")||adact2.equals("09")||adact3.equals("09")||adact4.equals("09"))
                type = _OSS;
            else if(sis.equals("6")||adact1.equals("11")||adact2.equals("11")||adact3.equals("11")||adact4.equals("11"))
                type =_ISS;
        }

        // With dibus 'Y' the codes shift: action '2' or '08' gives OSS, '4' or '09' gives ISS, and
        // '6' or '10' gives ISS, so '09' means OSS without the bus flag and ISS with it.
        if(bus.equals("Y")){
            if(sis.equals("2")||adact1.equals("08")||adact2.equals("08")||adact3.equals("08")||adact4.equals("08"))
                type = _OSS;
            else if(sis.equals("4")||adact1.equals("09")||adact2.equals("09")||adact3.equals("09")||adact4.equals("09"))
                type =_ISS;
            else if(sis.equals("6")||adact1.equals("10")||adact2.equals("10")||adact3.equals("10")||adact4.equals("10"))
                type =_ISS;
        }

        return type;
    }

    /**
     * Returns one row [Start, End] as Date objects. A blank or "&nbsp;" District falls back to the
     * user's district. A school list, or no School, uses school 700, and 700 is retried when
     * building the calendar throws. If the getters throw, both dates stay at the current time.
     */
    public static PamsData GrabStartEndDates(Connection con,HashMap params,boolean debug,secAdd add){
        PamsData result = new PamsData();
        SchoolCalendar SchoolCal = null; String School = ""; String _Year="Year"; String _District="District"; String _School="School";
        String _700="700"; Date Start = new Date(); Date End = new Date(); Vector head = new Vector(); Vector data = new Vector();
        Vector row = new Vector(); String dist = null;
        try{
          // A District that is missing or not a String lands in the catch, which falls back to the
          // user's district as well.
          dist = StringUtil.scrub((String)params.get("District"));
          if(dist.equals("") || dist.equals("&nbsp;"))
            dist = add.getDistrict();
        } catch(Exception e){
          dist = add.getDistrict();
        }
        if(params.containsKey(_School)){
            String temp = StringUtil.scrub(params.get(_School).toString());
            if(temp.contains(",")){
                if(debug) miscLogFile.log(add.getUserName(),"diCAPLogic","School in params HashMap contains a list.  Using school 700."); School = _700;
            } else { if(debug) miscLogFile.log(add.getUserName(),"diCAPLogic","Using "+temp+"."); School = temp; }
        } else {
            if(debug) miscLogFile.log(add.getUserName(),"diCAPLogic","No School in the params HashMap.  Using school 700."); School = _700;
        }

        // When the second calendar attempt in the catch also throws, it is outside any try, so the
        // exception leaves this method.
        try{
            SchoolCal = new SchoolCalendar(con,dist,School,StringUtil.scrub(params.get(_Year).toString()));
        } catch(Exception e){
            miscLogFile.log(add.getUserName(),"diCAPLogic","School "+School+" doesn't have a school calendar.  Program will be using district calendar."); SchoolCal = new SchoolCalendar(con,dist,_700,StringUtil.scrub(params.get(_Year).toString()));
        }

        try {
            Start = SchoolCal.getSchoolStartDate();
            End = SchoolCal.getSchoolEndDate();
        } catch(Exception e){
            miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        }

        head.addElement("Start"); head.addElement("End");
        // The row carries Date objects, not formatted text.
        row.addElement(Start); row.addElement(End);
        data.addElement(row);

        result.set_HEADER(head); result.set_ROWS(data);

        return result;
    }

    /**
     * Returns Oct 1 of the report year as a Date: '20' plus the first two characters of Year, then
     * '-10-01', parsed as yyyy-MM-dd. The catch logs and repeats the same steps, and returns null
     * if they fail again, for example when Year has fewer than two characters.
     */
    public static Date getOct1Date(Connection con, HashMap params, secAdd add){
      Date Oct1Date=new Date(); String _Year="Year";
      SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");
      String tempOct1; String octYear, end;

      try{
        octYear = StringUtil.scrub(params.get(_Year).toString()); end=octYear.substring(0,2); tempOct1="20"+end+"-10-01";
        Oct1Date=dataBaseDate.parse(tempOct1);
      } catch(Exception e){
        try{
        miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        octYear = StringUtil.scrub(params.get(_Year).toString()); end=octYear.substring(0,2); tempOct1="20"+end+"-10-01";
        Oct1Date=dataBaseDate.parse(tempOct1);
        } catch (Exception f){
            miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",f.getMessage(),f.getStackTrace()); return null;
        }
      }
      return Oct1Date;
    }
    /***         Calculations for the numbers pulled from the resultset after the main processing is done           ***/
    public static float CalcMobilityRate(int Oct1, int totalE, boolean debug, secAdd add) {
      float rate=0;
      if(Oct1>=1 && totalE >= 1){
          try {
            String tempF=Oct1+".0"; float Oct1F = Float.parseFloat(tempF);
            tempF=totalE+".0"; float totalEF = Float.parseFloat(tempF);
                rate = (totalEF-Oct1F)/Oct1F*100;
                if(debug) miscLogFile.log(add.getUserName(),"diCAPLogic","found the rate: "+rate);
                String temp = ""; temp = rate+"";

                // The index of '.' plus 2 keeps the point and one digit; text without a point gets
                // '.0' appended before parsing.
                int stop=0; stop=temp.indexOf("."); String subTemp="";
                if(stop > 0) { stop=stop+2; subTemp=temp.substring(0,stop);
                } else
                subTemp=temp+".0";
                rate = Float.parseFloat(subTemp);
          } catch(Exception e){
              miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
              if(debug) rate=0; else rate=(float)0.0;
          }
      }

      return rate;
    }

    /**
     * Percent of count in population as a double, cut to one decimal the same way: 2 of 3 gives
     * 66.666..., returned as 66.6. A population of 0 returns 0.0, and debug does not change the
     * value.
     */
    public static double CalcPercentA(int population, int count, boolean debug, secAdd add) {
      double percent=0.0;
      if(population==0)
        return percent; //no percent to calculate if population isn't there
      try{
          double Per=0.0; double countd = (double)count; double popd = (double)population;
          Per = countd/popd; Per=Per*100;

          String temp = ""; temp = Per+"";

          int stop=0; stop=temp.indexOf("."); String subTemp="";
          if(stop > 0) {
              stop=stop+2; subTemp=temp.substring(0,stop);
          } else
              subTemp=temp+".0";

          percent=Double.parseDouble(subTemp);

      } catch(Exception e){
          miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
              if(debug) percent=0.0; else percent=0.00;
      }

      return percent;
    }

    /**
     * Average of total over count as a double, cut to one decimal: 7 over 2 gives 3.5 and 10 over
     * 3 gives 3.3. A count of 0 returns 0.0.
     */
    public static double CalcAverageA(int total, int count, boolean debug, secAdd add) {
      double average=0.0;
      if(count==0)
        return average; //no average to calculate if count isn't there
      try{
          double Aver=0.0; double countd = (double)count; double totald = (double)total;
          Aver = totald/countd;

          String temp = ""; temp = Aver+"";

          int stop=0; stop=temp.indexOf("."); String subTemp="";
          if(stop > 0) {
              stop=stop+2; subTemp=temp.substring(0,stop);
          } else
              subTemp=temp+".0";

          average=Double.parseDouble(subTemp);

      } catch(Exception e){
          miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
              if(debug) average=0.0; else average=0.00;
      }

      return average;
    }

    /**
     * Float form of CalcPercentA used by the summary table. The ratio is computed in double, cut
     * to one decimal as text, then parsed as a float, so 1 of 8 gives 12.5.
     */
    public static float CalcPercentB(int population, int count, boolean debug, secAdd add) {
      float percent=0;
      if(population==0)
        return percent; //no percent to calculate if population isn't there
      try{
          double Per=0.0; double countd = (double)count; double popd = (double)population;
          Per = countd/popd; Per=Per*100;

          String temp = ""; temp = Per+"";

          int stop=0; stop=temp.indexOf("."); String subTemp="";
          if(stop > 0) {
              stop=stop+2; subTemp=temp.substring(0,stop);
          } else
              subTemp=temp+".0";

          percent=Float.parseFloat(subTemp);

      } catch(Exception e){
          miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
              if(debug) percent=0; else percent=(float)0.0;
      }

      return percent;
    }

    /**
     * Float form of CalcAverageA used for the average-days columns: 25 days over 10 records gives
     * 2.5.
     */
    public static float CalcAverageB(int total, int count, boolean debug, secAdd add) {
      float average=0;
      if(count==0)
        return average; //no average to calculate if count isn't there
      try{
          double Aver=0.0; double countd = (double)count; double totald = (double)total;
          Aver = totald/countd;

          String temp = ""; temp = Aver+"";

          int stop=0; stop=temp.indexOf("."); String subTemp="";
          if(stop > 0) {
              stop=stop+2; subTemp=temp.substring(0,stop);
          } else
              subTemp=temp+".0";

          average=Float.parseFloat(subTemp);

      } catch(Exception e){
          miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
              if(debug) average=0; else average=(float)0.0;
      }

      return average;
    }

    /**
     * Same computation as CalcPercentA but returns the cut text itself, '0.0' when population is
     * 0; 1 of 3 gives '33.3'.
     */
    public static String CalcPercentC(int population, int count, boolean debug, secAdd add) {
      String percent="0.0";
      if(population==0)
        return percent; //no percent to calculate if population isn't there
      try{
          double Per=0.0; double countd = (double)count; double popd = (double)population;
          Per = countd/popd; Per=Per*100;

          String temp = ""; temp = Per+"";

          int stop=0; stop=temp.indexOf("."); String subTemp="";
          if(stop > 0) {
              stop=stop+2; subTemp=temp.substring(0,stop);
          } else
              subTemp=temp+".0";

          percent=subTemp;

      } catch(Exception e){
          miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
              if(debug) percent="0"; else percent="0.0";
      }

      return percent;
    }

    /**
     * Text form of CalcAverageA: 5 over 2 gives '2.5', and a count of 0 gives '0.0'.
     */
    public static String CalcAverageC(int total, int count, boolean debug, secAdd add) {
      String average="0.0";
      if(count==0)
        return average; //no average to calculate if count isn't there
      try{
          double Aver=0.0; double countd = (double)count; double totald = (double)total;
          Aver = totald/countd;

          String temp = ""; temp = Aver+"";

          int stop=0; stop=temp.indexOf("."); String subTemp="";
          if(stop > 0) {
              stop=stop+2; subTemp=temp.substring(0,stop);
          } else
              subTemp=temp+".0";

          average=subTemp;

      } catch(Exception e){
          miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
              if(debug) average="0"; else average="0.0";
      }

      return average;
    }

    /**
     * Blanks zero cells so empty figures show as empty rather than 0; only the exact texts '0' and
     * '0.0' are blanked, so '0.5' stays.
     */
    private static String fixZeros(String data) {
        if(data.equals("0") || data.equals("0.0"))
          data="";
        return data;
    }

    /**
     * Records value as the next bind parameter and returns its placeholder. Java evaluates string
     * concatenation left to right, so placeholders and binds entries stay in the same order as
     * long as the SQL text is built front to back.
     */
    private static String bindValue(String value, Vector binds) {
        binds.addElement(value);
        return "?";
    }

    /**
     * Turns comma text into a placeholder list for IN (...), skipping items that scrub to empty:
     * '101, ,102' gives '?,?' with binds 101 and 102. With nothing left, one empty value is bound
     * so the SQL stays 'IN (?)'.
     */
    private static String bindList(String csv, Vector binds) {
        String marks = "";
        if(csv != null) {
            String[] items = csv.split(",");
            for(int i = 0; i < items.length; i++) {
                String item = StringUtil.scrub(items[i]);
                if(item.equals("")) continue;
                if(!marks.equals("")) marks += ",";
                marks += bindValue(item, binds);
            }
        }
        if(marks.equals("")) marks = bindValue("", binds);
        return marks;
    }

    /**
     * Applies binds with setString in order, from parameter index first upward.
     */
    private static void bindAll(PreparedStatement PrStmt, Vector binds, int first) throws SQLException {
        for(int i = 0; i < binds.size(); i++)
            PrStmt.setString(first + i, binds.elementAt(i).toString());
    }

    /***              cell click                 ***/
    private static HashMap GetSchoolName(PCLDataLink dlink,HashMap params,secAdd add){
        // Reads the sponsor rows of the year and district into one map: school code to school
        // name, plus empty-valued marker keys code+'A' and code+'N'. spprograms is read as
        // two-character codes; '03' adds the A marker and '01' the N marker, and a school can get
        // both. When neither appears, spfacilitytype containing '03' gives A and anything else
        // gives N. An exception, such as from an odd-length or over-40-character spprograms, stops
        // the loop, leaving only the schools read so far.
        boolean debug = false; String _Year="Year"; HashMap Map = new HashMap();

        String year = StringUtil.scrub(params.get(_Year).toString()); String dist = StringUtil.scrub(params.get("District").toString());

        String query = "Select spschool,spname,spfacilitytype,spprograms from sponsor where spyear = ? and spdistrict = ?";
        if(debug) miscLogFile.log(add.getUserName(),"diCAPLogic","School Name Query: "+query);
        try {
            PreparedStatement PrStmt = dlink.prepareStatement(query,false);
            PrStmt.setString(1,year); PrStmt.setString(2,dist);
            ResultSet rs = PrStmt.executeQuery(); rs.beforeFirst();

            while(rs.next()){
                String name = ""; String school = ""; String flag = ""; String programs="";
                String[] program = new String[40];

                name = StringUtil.scrub(rs.getString("spname")); school = StringUtil.scrub(rs.getString("spschool"));
                Map.put(school,name);

                flag = StringUtil.scrub(rs.getString("spfacilitytype")); programs = StringUtil.scrub(rs.getString("spprograms"));
                // Codes land at even indexes, so '0103' puts '01' at index 0 and '03' at index 2;
                // the 40-slot array holds at most 20 codes.
                for(int a=0; a < programs.length(); a+=2){
                    program[a]=programs.substring(a,a+2);
                }

                for(int a=0; a < 40; a++){
                    if(program[a] != null && program[a].equals("03")){
                        Map.put(school+"A",""); //put the alternative site flag
                        if(debug) { miscLogFile.log(add.getUserName(),"diCAPLogic","  School: "+school+" is an alternative site because of the 03 code in the spprograms field."); miscLogFile.log(add.getUserName(),"diCAPLogic","  School: "+school+" spprograms field: " + programs); }
                    }
                    if(program[a] != null && program[a].equals("01")){
                        Map.put(school+"N","");
                    }
                }

                //no flag from the programs, fall back to the facility type
                if(!Map.containsKey(school+"N")&&!Map.containsKey(school+"A"))
                    if(flag.contains("03")){
                        Map.put(school+"A",""); //put the alternative site flag
                        if(debug) { miscLogFile.log(add.getUserName(),"diCAPLogic","  School: "+school+" is an alternative site because of the 03 code in the spfacilitytype field."); miscLogFile.log(add.getUserName(),"diCAPLogic","  School: "+school+" spfacilitytype field: " + flag); }
                    } else {
                        Map.put(school+"N","");
                    }
            }
        }catch(Exception e){
            miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        }

        return Map;
    }

    /**
     * Builds the student list behind a clicked summary or incident cell for SelectedSchool.
     * SelectedName chooses ISS or OSS records and, when it mentions SPED or Sped, only Sped
     * students. Incident mode lists each record with its dates and reasons; the other mode lists
     * each student once with summed days. Rows come from MainStmt over the whole School list and
     * are filtered to the clicked school here, and a totals row closes the list.
     */
    private static PamsData createCellClickSet(Connection con,HashMap params,secAdd add) {
      PamsData tableData = new PamsData(); boolean Debug = false; boolean DebugNumSpedStuOSSInc = false;
      boolean remote=false; String _SelectedSchool="SelectedSchool";

      Vector head = new Vector(); Vector Data = new Vector(); Vector row = new Vector();
      SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat asOfFormat = new SimpleDateFormat("MM/dd/yyyy");
      //EXCEPTION AND REASON WILL REQUIRE SOME MANUAL ENTRY
      Vector Ehead = new Vector(); Ehead.addElement("code"); Ehead.addElement("descrip");
      // Three code tables of [code, descrip] rows are loaded up front so FindDescription can label
      // incident codes, disisincident codes and sped exceptions.
      PamsData Incid = new PamsData(); Vector ICode = new Vector();
      ICode = CreateDataHeaders(ICode, "incident_code", true, add);
      Incid.set_HEADER(Ehead); Incid.set_ROWS(ICode);
      PamsData SIncid = new PamsData(); Vector SICode = new Vector();
      SICode = CreateDataHeaders(SICode, "sis_incident", true, add);
      SIncid.set_HEADER(Ehead); SIncid.set_ROWS(SICode);

      PamsData Except = new PamsData(); Vector Edata = new Vector();
      Edata = CreateDataHeaders(Edata, "exception", true, add);
      Except.set_HEADER(Ehead); Except.set_ROWS(Edata);

      PCLDataLink dlink = new PCLDataLink(con);
      String SchoolS = "";
      Date Start = new Date(); Date End = new Date(); String SelectedCode=""; String SelectedName=""; String TabTitle="";
      String _ISS = "ISS"; String _OSS = "OSS";
      boolean Incident = false; boolean IncidentOnly=false;

      // A missing key stops the reads at its line; a missing SelectedSchool leaves SchoolS blank,
      // which turns off the school filter in the loop.
      try{
          SchoolS = StringUtil.scrub(params.get(_SelectedSchool).toString());
          SelectedCode=StringUtil.scrub(params.get("SelectedCode").toString());
          SelectedName=StringUtil.scrub(params.get("SelectedName").toString());
          TabTitle=StringUtil.scrub(params.get("TabTitle").toString());
          Start = (Date)params.get("Start"); End = (Date)params.get("End");
          remote = (Boolean)params.get("remote");
      } catch(Exception e){
          miscLogFile.log(add.getUserName(),"diCAPLogic","Error getting setup data from perameter hashmap for cell click table."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
      }

        isSped CheckSped = new isSped(Start,End,con);
      //begin the real code for this option
      ResultSet rs = null;
        try{
            PreparedStatement PrStmt = MainStmt(dlink,params,add);
          rs = PrStmt.executeQuery(); int total = 0;

            if(!rs.first()){
                miscLogFile.log(add.getUserName(),"diCAPLogic","    Result set for cell click table is empty!!!");
            } else {
                rs.beforeFirst();

                String school,sidno,day,SisAct,AdAct1,AdAct2,AdAct3,AdAct4,busref,type;
                int days; String last,first,mid,name,gender,grade,ethnic,strecnum,stdistrict,styear;
                // ISS wins when SelectedName mentions both ISS and OSS; with neither, only the
                // incident-tab mode adds rows, because every other branch needs ISS or OSS.
                boolean ISS = false; boolean OSS = false; boolean Sped = false; boolean ChSped = false;
                //determine what dataset we're to populate
                if(SelectedName.contains(_ISS))
                    ISS=true;
                else if(SelectedName.contains(_OSS))
                    OSS=true;

                if(SelectedName.contains("SPED")||SelectedName.contains("Sped"))
                    ChSped=true;

                // Incident mode is picked from the cell's name or the tab title; it changes the
                // row layout and the header built at the end.
                if(SelectedName.contains("Incident")||SelectedName.contains("Total")||TabTitle.contains("Incident")||SelectedName.contains("# of SPED")||SelectedName.contains("# of Sped")) {
                    Incident=true;
                }

                // On the incident tab, every record whose diicode1 equals SelectedCode is listed,
                // whatever its type.
                if(TabTitle.contains("Incident")) {
                  Incident=true; IncidentOnly=true;
                }

                String sisreason,reason,except,exception,sisdescrip,descrip;
                String onDate,leaveDate,returnDate,checkSpedOnDate, checkSpedLeaveDate, checkSpedReturnDate,spedTestingDate;

                Vector StuDataM = new Vector(); HashMap StuM = new HashMap(); PamsBucket bucket = new PamsBucket();

                while(rs.next()){
                    school = ""; String enrSchool="";
                    // In remote mode a record belongs to its discipline school and the student's
                    // enrolled school is shown separately; otherwise both come from stschool.
                    if(remote){ school = StringUtil.scrub(rs.getString("dischool")); enrSchool = StringUtil.scrub(rs.getString("stschool")); }
                    else school = StringUtil.scrub(rs.getString("stschool"));

                    // MainStmt returned records for every listed school, so rows for other schools
                    // are skipped here.
                    if(!school.equals(SchoolS) && !SchoolS.equals("")) continue;

                    Sped = false; //reset the sped flag
                    //reset the date variables
                    onDate = ""; leaveDate = ""; returnDate = "";sisreason="";reason="";except="";exception="";
                    String schoolD = StringUtil.scrub(rs.getString("dischool"));
                    sidno = StringUtil.scrub(rs.getString("stsidno"));
                    day = StringUtil.scrub(rs.getString("didays"));
                    first = StringUtil.scrub(rs.getString("stfname")); last = StringUtil.scrub(rs.getString("stlname"));
                    mid = StringUtil.scrub(rs.getString("stmidname")); gender = StringUtil.scrub(rs.getString("stgender"));
                    grade = StringUtil.scrub(rs.getString("stgrade")); ethnic = StringUtil.scrub(rs.getString("stethnic"));
                    styear = StringUtil.scrub(rs.getString("styear")); stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
                    strecnum = StringUtil.scrub(rs.getString("strecnum"));

                    // Names display as 'Last, First Mid'.
                    name = last+", "+first+" "+mid;

                    if(day.equals("")) day = "0"; days = Integer.parseInt(day);
                    SisAct = StringUtil.scrub(rs.getString("disisaction"));
                    AdAct1 = StringUtil.scrub(rs.getString("diadact1")); AdAct2 = StringUtil.scrub(rs.getString("diadact2"));
                    AdAct3 = StringUtil.scrub(rs.getString("diadact3")); AdAct4 = StringUtil.scrub(rs.getString("diadact4"));
                    busref = StringUtil.scrub(rs.getString("dibus"));

                    Date dirdate=rs.getDate("dirdate");
                    type = CheckType(SisAct,AdAct1,AdAct2,AdAct3,AdAct4,busref);
                    // Two date forms are kept: yyyy-MM-dd for the displayed cells and MM/dd/yyyy
                    // for the isSped test.
                    checkSpedOnDate=""; checkSpedLeaveDate=""; checkSpedReturnDate="";

                    if(dirdate!=null) {
                        onDate = dataBaseDate.format(dirdate);
                        checkSpedOnDate=asOfFormat.format(dirdate);
                    }

                    if (type.equals(_ISS)) {
                        if(rs.getDate("difromdate")!=null) {
                            leaveDate= dataBaseDate.format(rs.getDate("difromdate"));
                            checkSpedLeaveDate=asOfFormat.format(rs.getDate("difromdate"));
                        }

                        if(rs.getDate("ditodate")!=null) {
                            returnDate= dataBaseDate.format(rs.getDate("ditodate"));
                            checkSpedReturnDate=asOfFormat.format(rs.getDate("ditodate"));
                        }
                    } else if (type.equals(_OSS)) {
                        if(rs.getDate("diofromdate")!=null) {
                            leaveDate= dataBaseDate.format(rs.getDate("diofromdate"));
                            checkSpedLeaveDate=asOfFormat.format(rs.getDate("diofromdate"));
                        }

                        if(rs.getDate("diotodate")!=null) {
                            returnDate= dataBaseDate.format(rs.getDate("diotodate"));
                            checkSpedReturnDate=asOfFormat.format(rs.getDate("diotodate"));
                        }
                    }

                    sisreason = StringUtil.scrub(rs.getString("disisincident")); reason = StringUtil.scrub(rs.getString("diicode1"));
                    //add data to row vector
                    row = new Vector();
                    // Cells 0 to 10 follow the header: dischool, name, enrolled school (stschool
                    // in both modes), sidno, ethnic, grade, gender, sped exception, styear,
                    // stdistrict, strecnum.
                    row.addElement(schoolD); row.addElement(name);
                    if(!remote) row.addElement(school); else row.addElement(enrSchool);
                    row.addElement(sidno); row.addElement(ethnic); row.addElement(grade); row.addElement(gender);

                    // As in buildTableData, sped status is tested on the suspension start date,
                    // falling back to dirdate.
                    spedTestingDate=checkSpedLeaveDate;
                    if(spedTestingDate.equals("")) spedTestingDate=checkSpedOnDate;

                    if(CheckSped.wasSpedStudent(sidno,spedTestingDate)&&!CheckSped.isGiftedTalented(sidno)) Sped = true;

                    // The exception cell holds the described exception code for Sped students,
                    // 'Interim' when isSped returns no code, and blank for others.
                    if(Sped) {
                        except = CheckSped.getSpedStudentExcept(sidno); exception = FindDescription(ReturnCode(except),Except,add);
                        if(except.equals("")) exception="Interim";
                        row.addElement(exception);
                    } else  { row.addElement(exception); }

                    row.addElement(styear); row.addElement(stdistrict); row.addElement(strecnum);

                    // Non-incident mode keeps the first row seen for each sidno+school and sums
                    // days for that key in bucket. For example, OSS records of 3 and 2 days for
                    // one student yield one row that is later given 5. total sums days over every
                    // record that passes the filters.
                    if(!Incident) {
                      if(ISS && type.equals(_ISS)) {
                          if(ChSped) {
                              if(Sped) {
                                  total+=days;
                                  if(!StuM.containsKey(sidno+school)) {
                                      StuDataM.addElement(row); StuM.put(sidno+school,name);
                                  }

                                  int count=days+bucket.getCount(sidno+school);

                                  bucket.setCount(sidno+school,count);
                              }
                          } else {
                              total+=days;
                              if(!StuM.containsKey(sidno+school)) {
                                 StuDataM.addElement(row); StuM.put(sidno+school,name);
                              }

                              int count=days+bucket.getCount(sidno+school);

                              bucket.setCount(sidno+school,count);

                          }

                      } else if(OSS && type.equals(_OSS)) {
                          if(ChSped) {
                              if(Sped) {
                                  total+=days;
                                  if(!StuM.containsKey(sidno+school)) {
                                      StuDataM.addElement(row); StuM.put(sidno+school,name);
                                  }

                                  int count=days+bucket.getCount(sidno+school);

                                  bucket.setCount(sidno+school,count);
                              }
                          } else {
                              total+=days;
                              if(!StuM.containsKey(sidno+school)) {
                                 StuDataM.addElement(row); StuM.put(sidno+school,name);
                              }

                              int count=days+bucket.getCount(sidno+school);

                              bucket.setCount(sidno+school,count);
                          }
                      }
                    } else {
                      // Incident mode adds eight cells: dirdate, the disisincident code, that code
                      // with its description, the diicode1 code, that code with its description,
                      // leave date, days and return date. Every qualifying record becomes its own
                      // row.
                      row.addElement(onDate);
                      row.addElement(sisreason);
                              sisdescrip=FindDescription(sisreason,SIncid,add); row.addElement(sisreason+"-"+sisdescrip);
                      row.addElement(reason);
                              descrip=FindDescription(reason,Incid,add); row.addElement(reason+"-"+descrip);
                      row.addElement(leaveDate); row.addElement(days+"");
                      row.addElement(returnDate);


                              if(IncidentOnly) {
                                if(SelectedCode.equals(reason)) {
                                  total+=days; StuDataM.addElement(row);
                                }
                              } else {
                      if(ISS && type.equals(_ISS)) {
                          if(ChSped) {
                              if(Sped) {
                                  total+=days;
                                  StuDataM.addElement(row);
                              }
                          } else {
                              total+=days;
                              StuDataM.addElement(row);
                          }

                      } else if(OSS && type.equals(_OSS)) {
                          if(ChSped) {
                              if(Sped) {
                                  total+=days;
                                  StuDataM.addElement(row);
                                  if(DebugNumSpedStuOSSInc) {
                                    if(Debug) miscLogFile.log(add.getUserName(),"diCAPLogic"," check on sped sidno: "+sidno+" at sch: "+school);
                                  if(!StuM.containsKey(sidno+school))
                                    StuM.put(sidno+school,sidno); else
                                      if(Debug) miscLogFile.log(add.getUserName(),"diCAPLogic"," found sped sidno: "+sidno+" at sch: "+school);
                                  }
                              }
                          } else {
                              total+=days;
                              StuDataM.addElement(row);
                          }
                      }
                              } //if not just an incident table
                    } //end of else for incident
                }//end of the main result set loop

                // Days are appended last, read from bucket under the same sidno+school key used
                // when the row was kept.
                if(!Incident) {
                int i=0; String stu,sch;
                  for(i=0; i < StuDataM.size() ; i++) {
                    row = new Vector(); stu=""; sch="";
                    row = (Vector)StuDataM.elementAt(i);
                    // Index 2 is the school column and index 3 the sidno. In remote mode the
                    // bucket key uses the discipline school at index 0 instead of index 2.
                    sch = StringUtil.scrub(row.elementAt(remote ? 0 : 2).toString()); stu = StringUtil.scrub(row.elementAt(3).toString());
                    days = bucket.getCount(stu+sch);
                    row.addElement(days+"");
                    Data.addElement(row);
                  }
                  miscLogFile.log(add.getUserName(),"diCAPLogic"," Data size: "+Data.size());

                  // The closing row has 12 cells so the total days fall under the days column; the
                  // student count is the number of rows before it.
                  row = new Vector(); row.addElement(SchoolS);
                  row.addElement("Total # of Students: " + Data.size());
                  row.addElement("");row.addElement("");row.addElement("");row.addElement("");
                  row.addElement("");row.addElement("");row.addElement("");row.addElement("");
                  row.addElement("");row.addElement(total+"");
                  Data.addElement(row);
                }  else {
                  if(DebugNumSpedStuOSSInc) miscLogFile.log(add.getUserName(),"diCAPLogic"," StuM size: "+StuM.size());

                  int i=0;
                  for(i=0; i < StuDataM.size() ; i++) {
                    row = new Vector();
                    row = (Vector)StuDataM.elementAt(i);
                    Data.addElement(row);
                  }
                  // The incident closing row has 19 cells, placing total days under the days
                  // column, the eighteenth.
                  row = new Vector(); row.addElement(SchoolS);
                  row.addElement("Total Days"); row.addElement("");row.addElement("");row.addElement("");
                  row.addElement("");row.addElement("");row.addElement("");
                  row.addElement("");row.addElement("");row.addElement("");
                  row.addElement("");row.addElement("");row.addElement("");
                  row.addElement("");row.addElement("");row.addElement("");
                  row.addElement(total+""); row.addElement("");
                  Data.addElement(row);
                }

            } //else for result set first
        } catch(Exception e){
            miscLogFile.log(add.getUserName(),"diCAPLogic","Error trying to populate cell click table."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        }

        // The header is built after the data so it matches the mode chosen in the loop: 12 columns
        // normally, 19 in Incident mode.
        head.addElement("dischool"); head.addElement("name"); head.addElement("stschool"); head.addElement("stsidno");
        head.addElement("ethnic"); head.addElement("grade"); head.addElement("gender"); head.addElement("spedexcept");
        head.addElement("styear"); head.addElement("stdistrict"); head.addElement("strecnum");
        if(Incident) { head.addElement("dirdate"); head.addElement("sisreason"); head.addElement("sisdescription");
            head.addElement("reason"); head.addElement("description"); head.addElement("difromdate"); head.addElement("days");
            head.addElement("ditodate"); } else { head.addElement("days"); }
        tableData.set_HEADER(head); tableData.set_ROWS(Data);

        return tableData;
    }

    /**
     * Lists the students behind an enrollment cell of the summary table for SelectedSchool.
     * Oct1Count chooses Oct 1 enrollment with isActiveDisabled as the sped test; otherwise it uses
     * period enrollment with wasEverSpedStudent and not isGiftedTalented. A SelectedCode
     * mentioning SPED or Sped lists only sped students; otherwise every student is listed, with
     * the exception column filled for sped ones. Because params holds SelectedSchool,
     * EnrollmentStmt binds the school itself and the statement runs as built.
     */
    private static PamsData createCellClickEnrollSet(Connection con,HashMap params,secAdd add) {
        PamsData tableData = new PamsData(); boolean Debug = false;
        PCLDataLink dlink = new PCLDataLink(con); String _SelectedSchool = "SelectedSchool";

        PamsData Except = new PamsData(); Vector Edata = new Vector();
        Edata = CreateDataHeaders(Edata, "exception", true, add);
        Vector Ehead = new Vector(); Ehead.addElement("code"); Ehead.addElement("descrip");
        Except.set_HEADER(Ehead); Except.set_ROWS(Edata);

        //school names:
        HashMap Map = new HashMap(); Map=GetSchoolName(dlink,params,add);
        String SchType="";

      Date Start = new Date(); Date End = new Date(); Date Oct1Date=new Date();
      String school = ""; String SelectedCode = "";
      boolean ChkSped = false; boolean Oct1 = false;

      //get data from hash params
        try {
            if(params.containsKey("Oct1Count")) Oct1 = true;
            school = StringUtil.scrub(params.get(_SelectedSchool).toString()); Start = (Date)params.get("Start");
            End = (Date)params.get("End");SelectedCode=StringUtil.scrub(params.get("SelectedCode").toString());
            Oct1Date=getOct1Date(con, params, add);
        } catch (Exception e) { miscLogFile.log(add.getUserName(),"diCAPLogic","Error trying to retrieve the parameter data for an Enrollment cell click."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace()); }

        // Marker keys from GetSchoolName set SchType the same way as in buildTableData, with 'A'
        // tested first.
        if(Map.containsKey(school+"A")) {
            SchType="A";
            miscLogFile.log(add.getUserName(),"diCAPLogic",school+" is an alternative site school");
        } else if(Map.containsKey(school+"N"))
          SchType="N";
        else
          SchType="N";

        PreparedStatement EnrollP = null; isSped CheckSped=null;

        // The statement's date and the checker's date are chosen together, so the sped test
        // applies to the same population that is counted.
        if(Oct1){
            EnrollP = EnrollmentStmt(dlink,params,true,true,add);
            CheckSped = new isSped(Oct1Date,con);
        }
        else {
          if(SchType.equals("A")) {
              EnrollP = EnrollmentStmt(dlink,params,true,false,add);
          } else {
              EnrollP = EnrollmentStmt(dlink,params,true,false,add);
          }

          CheckSped = new isSped(Start,End,con);
        }

        if(SelectedCode.contains("SPED")||SelectedCode.contains("Sped"))
            ChkSped=true;

        // Ten columns; every row kept below carries exactly ten cells.
        Vector head = new Vector(); Vector row = new Vector(); Vector data = new Vector();
        head.addElement("stschool");head.addElement("name");head.addElement("stsidno");head.addElement("ethnic");
        head.addElement("grade");head.addElement("gender");head.addElement("spedexcept");
        head.addElement("styear"); head.addElement("stdistrict"); head.addElement("strecnum");
        String sidno,gender,grade,ethnic,first,last,mid,name;
        String except,exception,styear,stdistrict,strecnum;

        try{
          ResultSet rs = EnrollP.executeQuery();
          if(!rs.first()){
          } else {
            rs.beforeFirst();

            while(rs.next()){

                name = ""; sidno = StringUtil.scrub(rs.getString("stsidno")); first = StringUtil.scrub(rs.getString("stfname"));
                last = StringUtil.scrub(rs.getString("stlname")); mid = StringUtil.scrub(rs.getString("stmidname"));
                gender = StringUtil.scrub(rs.getString("stgender")); grade = StringUtil.scrub(rs.getString("stgrade"));
                ethnic = StringUtil.scrub(rs.getString("stethnic")); name = last+", "+first+" "+mid;
                school = StringUtil.scrub(rs.getString("stschool")); except = ""; exception = "";
                styear = StringUtil.scrub(rs.getString("styear")); stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
                strecnum = StringUtil.scrub(rs.getString("strecnum"));
                //build row
                row.addElement(school); row.addElement(name);
                // The row is filled before the sped test and kept only when added to data; rows
                // dropped by the filter, or with a blank sidno, are discarded when row is replaced
                // at the end of the pass.
                row.addElement(sidno); row.addElement(ethnic); row.addElement(grade); row.addElement(gender);

                if(!sidno.equals("")){
                    if(Oct1){
                        if(ChkSped) {
                            if(CheckSped.isActiveDisabled(sidno)) {
                                except = CheckSped.getSpedStudentExcept(sidno); exception = FindDescription(ReturnCode(except),Except,add);
                                if(except.equals("")) exception = "Interim"; row.addElement(exception);
                                row.addElement(styear);
                                row.addElement(stdistrict);
                                row.addElement(strecnum);
                                data.addElement(row);
                            }
                        }
                        else {
                            if(CheckSped.isActiveDisabled(sidno)) {
                                except = CheckSped.getSpedStudentExcept(sidno); exception = FindDescription(ReturnCode(except),Except,add);
                                if(except.equals("")) exception = "Interim";
                            }
                            row.addElement(exception);
                            row.addElement(styear);
                            row.addElement(stdistrict);
                            row.addElement(strecnum);
                            data.addElement(row);
                        }
                    } else {
                        if(ChkSped){
                            if(CheckSped.wasEverSpedStudent(sidno)&&!CheckSped.isGiftedTalented(sidno)) {
                                except = CheckSped.getSpedStudentExcept(sidno); exception = FindDescription(ReturnCode(except),Except,add);
                                if(except.equals("")) exception = "Interim"; row.addElement(exception);
                                row.addElement(styear);
                                row.addElement(stdistrict);
                                row.addElement(strecnum);
                                data.addElement(row);
                            }
                        }
                        else {
                            if(CheckSped.wasEverSpedStudent(sidno)&&!CheckSped.isGiftedTalented(sidno)) {
                                except = CheckSped.getSpedStudentExcept(sidno); exception = FindDescription(ReturnCode(except),Except,add);
                                if(except.equals("")) exception = "Interim";
                            } row.addElement(exception);
                            row.addElement(styear);
                            row.addElement(stdistrict);
                            row.addElement(strecnum);
                            data.addElement(row);
                        }
                    }
                }
                // A fresh Vector on each pass keeps rows already in data from being changed by the
                // next student.
                row = new Vector();
            }
            // The count row is added only when the query returned rows, and its count excludes
            // itself.
            row.addElement("");
            if(ChkSped)
                row.addElement("Total SPED Enrollment: " + data.size());
            else
                row.addElement("Total Enrollment: " + data.size());

            row.addElement("");row.addElement("");row.addElement("");row.addElement("");
            row.addElement("");row.addElement("");row.addElement("");row.addElement("");
            data.addElement(row);
          }
        } catch(Exception e){
            miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        }
        //wrap up everything for output.
        tableData.set_HEADER(head); tableData.set_ROWS(data);

      return tableData;
    }

    /**
     * Lists enrollment for the Total row by running the enrollment statement once for each school
     * in the SelectedSchool comma list, gathering every row into one table with a count row. It
     * removes SelectedSchool from params, which changes the caller's map, so that EnrollmentStmt
     * emits the leading 'stschool = ?' placeholder rebound here per school. A student appears once
     * for each school whose query returns them.
     */
    private static PamsData createCellClickTotalEnrollSet(Connection con,HashMap params,secAdd add) {
        PamsData tableData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con); String _SelectedSchool = "SelectedSchool";

        PamsData Except = new PamsData(); Vector Edata = new Vector();
        Edata = CreateDataHeaders(Edata, "exception", true, add);
        Vector Ehead = new Vector(); Ehead.addElement("code"); Ehead.addElement("descrip");
        Except.set_HEADER(Ehead); Except.set_ROWS(Edata);

      Date Start = new Date(); Date End = new Date(); Date Oct1Date=new Date();
      String school = ""; String SelectedCode = "";
      boolean ChkSped = false; boolean Oct1 = false;

      //get data from hash params
        try {
            if(params.containsKey("Oct1Count")) Oct1 = true;
            school = StringUtil.scrub(params.get(_SelectedSchool).toString()); Start = (Date)params.get("Start");
            End = (Date)params.get("End");SelectedCode=StringUtil.scrub(params.get("SelectedCode").toString());
            Oct1Date=getOct1Date(con, params, add);
            params.remove(_SelectedSchool);
        } catch (Exception e) { miscLogFile.log(add.getUserName(),"diCAPLogic","Error trying to retrieve the parameter data for an Enrollment cell click."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace()); }


        // school still holds the raw SelectedSchool text, split on commas into the schools to
        // visit.
        Vector schoolV = buildSchoolList(school); miscLogFile.log(add.getUserName(),"diCAPLogic","SchoolV: "+schoolV);
        // Repeats the removal for the case where the try threw before reaching it; EnrollmentStmt
        // below needs the key gone.
        params.remove(_SelectedSchool);
        PreparedStatement EnrollP = null; isSped CheckSped=null;

        if(Oct1){
            EnrollP = EnrollmentStmt(dlink,params,true,true,add);
            CheckSped = new isSped(Oct1Date,con);
        }
        else {
          EnrollP = EnrollmentStmt(dlink,params,true,false,add);
          CheckSped = new isSped(Start,End,con);
        }

        if(SelectedCode.contains("SPED")||SelectedCode.contains("Sped"))
            ChkSped=true;

        Vector head = new Vector(); Vector row = new Vector(); Vector data = new Vector();
        head.addElement("stschool");head.addElement("name");head.addElement("stsidno");head.addElement("ethnic");
        head.addElement("grade");head.addElement("gender");head.addElement("spedexcept");
        head.addElement("styear"); head.addElement("stdistrict"); head.addElement("strecnum");
        String sidno,gender,grade,ethnic,first,last,mid,name;
        String except,exception,styear,stdistrict,strecnum;

        try{
          for(int i=0; i < schoolV.size(); i++){
            String Tsch = StringUtil.scrub(schoolV.elementAt(i).toString());
            // Parameter 1 is the school placeholder; the other binds stay set between executions.
            EnrollP.setString(1,Tsch);
            ResultSet rs = EnrollP.executeQuery();
          if(!rs.first()){
          } else {
            rs.beforeFirst();

            while(rs.next()){

                name = ""; sidno = StringUtil.scrub(rs.getString("stsidno")); first = StringUtil.scrub(rs.getString("stfname"));
                last = StringUtil.scrub(rs.getString("stlname")); mid = StringUtil.scrub(rs.getString("stmidname"));
                gender = StringUtil.scrub(rs.getString("stgender")); grade = StringUtil.scrub(rs.getString("stgrade"));
                ethnic = StringUtil.scrub(rs.getString("stethnic")); name = last+", "+first+" "+mid;
                school = StringUtil.scrub(rs.getString("stschool")); except = ""; exception = "";
                styear = StringUtil.scrub(rs.getString("styear")); stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
                strecnum = StringUtil.scrub(rs.getString("strecnum"));
                //build row
                row.addElement(school); row.addElement(name);
                row.addElement(sidno); row.addElement(ethnic);
                row.addElement(grade); row.addElement(gender);
                if(!sidno.equals("")){
                    if(Oct1){
                        if(ChkSped) {
                            if(CheckSped.isActiveDisabled(sidno)) {
                                except = CheckSped.getSpedStudentExcept(sidno); exception = FindDescription(ReturnCode(except),Except,add);
                                if(except.equals("")) exception = "Interim"; row.addElement(exception);
                                row.addElement(styear);
                                row.addElement(stdistrict);
                                row.addElement(strecnum);
                                data.addElement(row);
                            }
                        }
                        else {
                            if(CheckSped.isActiveDisabled(sidno)) {
                                except = CheckSped.getSpedStudentExcept(sidno); exception = FindDescription(ReturnCode(except),Except,add);
                                if(except.equals("")) exception = "Interim";
                            }
                            row.addElement(exception);
                            row.addElement(styear);
                            row.addElement(stdistrict);
                            row.addElement(strecnum);
                            data.addElement(row);
                        }
                    } else {
                        if(ChkSped){
                            if(CheckSped.wasEverSpedStudent(sidno)&&!CheckSped.isGiftedTalented(sidno)) {
                                except = CheckSped.getSpedStudentExcept(sidno); exception = FindDescription(ReturnCode(except),Except,add);
                                if(except.equals("")) exception = "Interim";
                                row.addElement(exception);
                                row.addElement(styear);
                                row.addElement(stdistrict);
                                row.addElement(strecnum);
                                data.addElement(row);
                            }
                        }
                        else {
                            if(CheckSped.wasEverSpedStudent(sidno)&&!CheckSped.isGiftedTalented(sidno)) {
                                except = CheckSped.getSpedStudentExcept(sidno); exception = FindDescription(ReturnCode(except),Except,add);
                                if(except.equals("")) exception = "Interim";
                            } row.addElement(exception);
                            row.addElement(styear);
                            row.addElement(stdistrict);
                            row.addElement(strecnum);
                            data.addElement(row);
                        }
                    }
                }

                row = new Vector();
            }
          }
          }
            // Unlike createCellClickEnrollSet, the count row is added even when no school returned
            // rows.
            row.addElement("");
            if(ChkSped)
                row.addElement("Total SPED Enrollment: " + data.size());
            else
                row.addElement("Total Enrollment: " + data.size());

            row.addElement("");row.addElement("");row.addElement("");row.addElement("");
            row.addElement("");row.addElement("");row.addElement("");row.addElement("");
            data.addElement(row);

        } catch(Exception e){
            miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
        }
        //wrap up everything for output.
        tableData.set_HEADER(head); tableData.set_ROWS(data);

      return tableData;
    }

    /******************* private methods for the other methods *******************/
    private static String FindDescription(String Code, PamsData ManEntry, secAdd add) {
        // Looks up Code in a [code, descrip] table. It returns the description of the first
        // matching row, or the code itself when no row matches or the lookup throws. An empty code
        // or an empty table gives an empty string. For example, a code 'X1' absent from the table
        // comes back as 'X1'.
        String descrip="";
        if(!Code.equals("")){
            try {
                if(ManEntry.first()){
                    ManEntry.beforeFirst();

                    while(ManEntry.next()){
                        String Tcode = StringUtil.scrub(ManEntry.getString("code"));
                        if(Tcode.equals(Code)) {
                            descrip = StringUtil.scrub(ManEntry.getString("descrip"));
                            // Moving to the last row makes the next call to next() end the loop.
                            ManEntry.last();
                        }
                    }

                    // Only reached for a non-empty table, so an unmatched code falls back to
                    // itself.
                    if(descrip.equals("")) descrip = Code;
                }
            } catch (Exception e){
                miscLogFile.log(add.getUserName(),"diCAPLogic"," Couldn't find the manual entry description for code: "+Code);
                miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
                descrip = Code;
            }
        }
        return StringUtil.scrub(descrip);
    }

    /**
     * Reduces an exception text to the code used for lookup: every ';' is removed and anything
     * from the first '(' on is cut, so 'AB(text);' becomes 'AB'. Empty input returns empty.
     */
    private static String ReturnCode(String Code) {
      String temp="";
      Code = StringUtil.scrub(Code);

      if(!Code.equals("")){
        if(Code.contains(";"))
          Code = Code.replaceAll(";","");

        if(Code.contains("(")){
          int stop = Code.indexOf("(");
          temp = Code.substring(0,stop);
        } else {
          temp = Code;
        }
      }
      temp = StringUtil.scrub(temp); //extra caution

      return temp;
    }

    /**
     * Reads the lines of manual ManH with manReader and appends them to head, which is also
     * returned; names containing 'except' are read from the /text/spedManual.txt resource. Each
     * non-blank line is split at its first space into code and description. descrip false appends
     * the codes alone; true appends [code, description] Vectors, so a line 'A1 Fighting' gives
     * 'A1' or ['A1', 'Fighting'].
     */
    private static Vector CreateDataHeaders(Vector head, String ManH,boolean descrip, secAdd add) {
      manReader mr = new manReader();
      Vector temp = new Vector();
      if(ManH.contains("except")){
          ResourceManager rm = new ResourceManager();
          InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
          temp = mr.getVector(ManH,infile);
      }
      else
          temp = mr.getVector(ManH);
      if(!descrip)
          for(int x = 0; x < temp.size(); x++){
            String value = temp.elementAt(x).toString().trim();
            if(!value.equals("")){
            // A line without a space makes substring throw; in this branch nothing catches it, so
            // it leaves the method.
            String partA = value.substring(0, value.indexOf(" ")).trim();
              head.addElement(partA);
            }
          }
      else {
            // In this branch a failing line is logged and stops the loop, leaving the rows read
            // before it.
            try {
                Vector row = new Vector();
                for(int x = 0; x < temp.size(); x++){
                row = new Vector(); String value = temp.elementAt(x).toString().trim();
                    if(!value.equals("")){
                    String partA = value.substring(0, value.indexOf(" ")).trim(); String partB = value.substring(value.indexOf(" ")+1).trim();
                  row.addElement(partA); row.addElement(partB);
                  head.addElement(row);
                }
              } //for loop to create values and descriptions
            } catch(Exception e){
                miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
            }
      }

      return head;
    }

    /**
     * Builds a two-column legend: a title row 'State Incident Codes', the sis_incident rows, three
     * blank spacer rows, a title row 'Incident Codes' and the incident_code rows. The header comes
     * from the sis_incident table, and each set is skipped with a log line when it has no rows.
     */
    public static PamsData buildIncidentLegend(secAdd add) {
      PamsData tableData = new PamsData(); manReader ReadData = new manReader();

      PamsData disability = ReadData.getPamsData("sis_incident");
      PamsData accommodation = ReadData.getPamsData("incident_code");

      tableData.set_HEADER(disability.get_HEADER());
      Vector data = new Vector();

      try{
          if(disability.first()){
              // The do-while starts on the row first() moved to, so the first row is included.
              Vector tV = new Vector(); tV.addElement(""); tV.addElement("State Incident Codes"); data.addElement(tV);
              do {
                  data.addElement(disability.getRow());
              } while(disability.next());
          }else{
              miscLogFile.log(add.getUserName(),"diCAPLogic"," no first element in State Incident Codes data");
          }
      }catch(Exception e){
          miscLogFile.log(add.getUserName(),"diCAPLogic"," Error trying to add the State Incident Codes to the legend print."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
      }

      try{
          if(accommodation.first()){
              // The same tV Vector is added three times, so the three spacer rows are one object.
              Vector tV = new Vector(); tV.addElement(""); tV.addElement("");
              data.addElement(tV); data.addElement(tV); data.addElement(tV);

              tV = new Vector(); tV.addElement(""); tV.addElement("Incident Codes"); data.addElement(tV);
              do {
                  data.addElement(accommodation.getRow());
              } while(accommodation.next());
          } else {
              miscLogFile.log(add.getUserName(),"diCAPLogic"," no first element in Incident Codes data");
          }
      } catch(Exception e) {
          miscLogFile.log(add.getUserName(),"diCAPLogic"," Error trying to add the Incident Codes to the legend print."); miscLogFile.logStackTrace(add.getUserName(),"diCAPLogic",e.getMessage(),e.getStackTrace());
      }

      tableData.set_ROWS(data);

      return tableData;
    }

    /**
     * Splits comma text into scrubbed school codes. For '101,102,103' it takes '101' and '102' at
     * each comma, then takes the rest and exits. Text without a comma is returned as a single
     * entry.
     */
    private static Vector buildSchoolList(String list) {
        Vector SchoolV = new Vector();

        int start = 0; int stop=0;

        if(list.contains(",")){
            while(stop < list.length()){
                stop = list.indexOf(",",start);

                if(stop > 0){
                    SchoolV.addElement(StringUtil.scrub(list.substring(start,stop)));
                } else {
                    // No further comma: the rest of the text is taken and stop is pushed past the
                    // length so the loop ends after this entry.
                    stop = list.length();

                    SchoolV.addElement(StringUtil.scrub(list.substring(start,stop))); stop+=10;
                }

                // The next segment starts just after the comma that ended this one.
                start = (stop + 1);
            }
        } else
            SchoolV.addElement(StringUtil.scrub(list));

        return SchoolV;
    }
}

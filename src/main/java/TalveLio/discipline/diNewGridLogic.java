/*
 * Builds the discipline code summary grids for seven tabs, the student lists behind a clicked grid
 * cell, and the code header lists for every tab. The public entry point picks one of these three
 * paths from which key params holds. Each tab title is paired by position with a manual-entry key,
 * and GetOrderMap turns a title into the discipline code columns and the one tab flag that the
 * query builders and counters share. For counts, createResultSet builds and runs a filtered query
 * per tab and hands the rows to createTable (four code columns, P and A rows per school) or
 * createSISTable (one column). For a cell click, createCellClickSet builds a narrower query and
 * createCellClickTable turns it into one row per student or per incident. CountType switches all
 * counting between one hit per discipline record (Incident) and one hit per student per code per
 * school.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Capable of returning the headers for all the tables,
 * running the summary report grid data, and running the data for the
 * cell click event.
 *
 */
public class diNewGridLogic
{

  /**
   * Dispatches on the keys in params: CountTable wins over mode, which wins over ManualHeaders,
   * and with none of them an empty PamsData is returned. The head and ManH lists are parallel, so
   * index i of one names the tab whose codes come from index i of the other; runData and
   * CreateTableHeaders both rely on that pairing. The isSped helper is built once with today's
   * date and passed down for the sped filters.
   */
  public static PamsData diNewGridLogic( Connection con, HashMap params, secAdd add)
  {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    Date asofDate = new Date();
    isSped CheckSped = new isSped(asofDate, con);

    // Each title must be one GetOrderMap recognises, because that is how a tab finds its code
    // columns and its flag.
    Vector head = new Vector();
    head.addElement("Admin Action Codes Totals");
    head.addElement("Referral Incident Codes Totals");
    head.addElement("SIS Incident Codes Totals");
    head.addElement("Teacher Action Codes Totals");
    head.addElement("Bus Driver Action Codes Totals");
    head.addElement("Bus Driver Incident Codes Totals");
    head.addElement("Bus Admin Action Codes Totals");

    // Same order as the titles above; for example, index 6 pairs "Bus Admin Action Codes Totals"
    // with "bus_driver_actions", which is also the manual entry GetOrderMap gives that title.
    Vector ManH = new Vector();
    ManH.addElement("admin_actions");
    ManH.addElement("incident_code");
    ManH.addElement("sis_incident");
    ManH.addElement("teacher_actions");
    ManH.addElement("bus_admin_actions");
    ManH.addElement("bus_incident_code");
    ManH.addElement("bus_driver_actions");

    HashMap tableMap = new HashMap();




    if(params.containsKey("CountTable")) // running count data table
    {
      // runData already sets this same header of seven titles; setting it again here changes
      // nothing.
      result = runData(dlink, params, head, ManH, CheckSped, add);
      result.set_HEADER(head);
    }
    else
      if(params.containsKey("mode"))  // running data for cell click event
    {
      result = createCellClickSet(dlink, params, CheckSped, add);
    }
    else
      if(params.containsKey("ManualHeaders")) // getting headers for all the tabs
    {
      result = CreateTableHeaders(head, ManH, add);
    }


    return result;
  }


  /* used to call CreateResultsSet to get the data ran, then returns the
  * data as a PamsData object set up to be iterated through by the tabs
  */
  private static PamsData runData(PCLDataLink dlink, HashMap params,
                                  Vector head, Vector Manuals, isSped CheckSped, secAdd sa)
  {
    // Each tab is run in turn and its whole table is added as one row, so the result holds seven
    // nested PamsData tables in title order, which the tabs read by position.
    PamsData result = new PamsData();
    int size = head.size();
    String Title = "";
    String manEntry = "";
    for(int i =0; i< size; i++)
    {
      Title = head.elementAt(i).toString().trim();
      manEntry = Manuals.elementAt(i).toString().trim();
      // Logs each title with its manual key, so a mismatch in the pairing shows up in the user
      // log.
      miscLogFile.log(sa.getUserName(),"diNewGridLogic", Title + "   " + manEntry);
      result.get_ROWS().addElement(createResultSet(dlink,
          params, CheckSped, Title, manEntry, sa));
    }

    result.set_HEADER(head);
    return result;
  }


  /* createResultSet is the method that actually runs the query and creates
   * the result set used in getting the data and populating the tabs.
   */
  private static PamsData createResultSet(PCLDataLink dlink,
                                          HashMap params, isSped CheckSped,
                                          String head, String ManEntry, secAdd sa)
  {
    // Runs the count query for one tab: filters come from params, the code columns and tab flag
    // from GetOrderMap, and the rows go to createTable or createSISTable. Every params key read
    // below must be present, since a missing one makes toString throw, and nothing in this method
    // catches that outside the query block.
    ResultSet rs = null;
    Connection con = dlink.getConnection();
    Date asofDate = new Date();

// decalre variables needed to run query
    String EMPTY = "''";
    String school = StringUtil.formatCSV((String) params.get(
        "SchoolRange"));
    String district = params.get("CurDistrict").toString().trim();
    String grade = StringUtil.formatCSV((String) params.get(
        "GradeRange"));
    String year = params.get("CurYear").toString().trim();
    String ethnic = StringUtil.formatCSV((String) params.get(
        "EthnicRange"));
    String gender = params.get("Gender").toString().trim();
    String CountType = params.get("CountType").toString().trim();
    String dateFROM = params.get("startDate").toString().trim();
    String dateTO = params.get("endDate").toString().trim();
    String SpedType = params.get("spedRGI").toString().trim();

    int k = 0;

    boolean maleFlag = false;
    boolean femaleFlag = false;
    boolean incFlag = false;
    boolean inFlag = false;
    boolean sisFlag = false;
    boolean teaFlag = false;
    boolean actFlag = false;
    boolean bactFlag = false;
    boolean bincFlag = false;
    boolean bsisFlag = false;
    // GetOrderMap always marks exactly one flag as "true", so the chain below sets exactly one
    // local tab flag.
    HashMap OrderCMap = GetOrderMap(head);
    String orderC = OrderCMap.get("orderC").toString().trim();
    String orderC2 = OrderCMap.get("orderC2").toString().trim();
    String orderC3 = OrderCMap.get("orderC3").toString().trim();
    String orderC4 = OrderCMap.get("orderC4").toString().trim();

    if(OrderCMap.get("actFlag").toString().trim().equals("true"))
    {actFlag = true;}
    else if(OrderCMap.get("inFlag").toString().trim().equals("true"))
    {inFlag = true;}
    else if(OrderCMap.get("sisFlag").toString().trim().equals("true"))
    {sisFlag = true;}
    else if(OrderCMap.get("teaFlag").toString().trim().equals("true"))
    {teaFlag = true;}
    else if(OrderCMap.get("bincFlag").toString().trim().equals("true"))
    {bincFlag = true;}
    else if(OrderCMap.get("bactFlag").toString().trim().equals("true"))
    {bactFlag = true;}
    else if(OrderCMap.get("bsisFlag").toString().trim().equals("true"))
    {bsisFlag = true;}
    else{
        miscLogFile.log(sa.getUserName(),"diNewGridLogic",
             "ERROR: Unable to identify the proper table to populate!!!");
    }

    // Incident counting tallies every matching discipline record; any other CountType counts each
    // student once per code per school, which the table builders enforce with their dedup maps.
    if (CountType.equals("Incident"))
    {
      incFlag = true;
    }
    else
    {
      incFlag = false;
    }
    // Any gender value other than MALE or FEMALE adds no gender filter.
    if (gender.equals("MALE"))
    {
      maleFlag = true;
    }
    else if (gender.equals("FEMALE"))
    {
      femaleFlag = true;
    }

    // k == 1 selects the single column SIS table, k == 2 the four column tables
    if (!actFlag && !inFlag && !teaFlag  && !bactFlag && ! bincFlag && !bsisFlag)
    {
      k = 1;
    }
    else
    {
      k = 2;
    }

// buiding query to run
    String query = "";
    // Both branches select the same columns; DISTINCT applies to the whole selected row, and
    // including discipline.recnum keeps rows from different discipline records apart.
    if (incFlag)
    {
      query = "SELECT DISTINCT(discipline.recnum)," + orderC +
          ", stschool, stlname, stfname";
    }
    else
    {
      query =
          "SELECT DISTINCT(discipline.recnum), " + orderC +
          ", stschool, stlname, stfname";
    }

    // The other three code columns are selected only for four-column tabs; the SIS tab has blank
    // names for them, which would leave bare commas in the select list.
    if (k == 2)
    {
      query = query +
          ", " + orderC2 + ", " + orderC3 + ", " + orderC4 +
          " ";
    }
    // Placeholders appear in the order year, district, start date, end date; range lists are
    // spliced in as text, so these stay the only four bound values, and the setString indexes
    // below must follow this order.
    query =
          query + ", disidno, stdistrict FROM discipline, stu0001 WHERE " +
            "didistrict = stdistrict AND dischool = stschool AND " +
            "disidno = stsidno AND styear = ? " +
            "AND didistrict = ? ";



    if (!school.equals(EMPTY))
    {
      // A school list that contains the substring 700 anywhere, such as '700' or '1700', drops the
      // school filter entirely, so every school in the district is counted.
      if (! school.contains("700"))
      {
        query = query +
            "AND dischool in (" +
          school + ") ";
      }
    }


    // The incident date must fall in the requested range and inside the student's enrolment row:
    // stedate on or before it and stldate on or after it, with a null on either side treated as
    // open.
    query = query + "AND dirdate >= ? AND dirdate <= ? " +
         "AND (stldate >= dirdate OR stldate IS NULL) " +
         "AND (stedate <= dirdate OR stedate IS NULL) ";

    if (!grade.equals(EMPTY))
    {
      query = query + "AND stgrade IN (" +
          grade + ") ";
    }

    if(!ethnic.equals(EMPTY))
    {
      query = query +
          "AND stethnic IN (" + ethnic + ") ";
    }

    if (maleFlag)
    {
      query = query + "AND stgender = 'M' ";
    }
    else if (femaleFlag)
    {
      query = query + "AND stgender = 'F' ";
    }

    // The SIS, referral incident, admin action and teacher action tabs exclude bus records, while
    // the three bus tabs keep only dibus = 'Y'; this is the only thing that separates tabs sharing
    // the same code columns.
    if (!actFlag && !inFlag && !sisFlag && !teaFlag)
    {
      query = query + "AND dibus = 'Y' ";
    }
    else{
        query = query + "AND (dibus IS NULL OR dibus <> 'Y') ";
    }

    // The SIS tab has one code column and blank names for the rest, so it gets a single-column
    // test; a four-column tab keeps a record when any of its code columns is filled.
    if (sisFlag)
    {
      query = query + "AND " + orderC + " IS NOT NULL AND "+ orderC + " != '' ";
    }
    else
    {
      query = query + "AND (("  + orderC + " IS NOT NULL AND " + orderC + " != '') ";
      query = query + "OR (" + orderC2 + " IS NOT NULL AND " + orderC2 + " != '') ";
      query = query + "OR (" + orderC3 + " IS NOT NULL AND " + orderC3 + " != '') ";
      query = query + "OR (" + orderC4 + " IS NOT NULL AND " + orderC4 + " != '')) ";
    }

    //remove imported discipline records
    query = query + "AND diisimport IS NOT TRUE ";
	
    // Rows must arrive grouped by school, because the table builders reset their per-student dedup
    // map on the first row of each school; sorting on stschool first keeps each school's rows
    // together. Incident mode sorts the first code before the student id, student mode the id
    // first and then every code column.
    if (!incFlag)
    {
      if(!sisFlag)
      {
        query = query + "ORDER BY stschool, stlname, stfname, disidno, "  +
          orderC + ", " + orderC2 + ", " + orderC3 + ", " + orderC4+ " ";
      }else{
        query = query + "ORDER BY stschool, stlname, stfname, disidno, " + orderC + " ";
      }

    }
    else
    {
      query = query + "ORDER BY stschool, stlname, stfname, " + orderC + ", disidno ";
    }
    // For a sped filter a fresh isSped is built here with this method's own as-of date, replacing
    // the one passed in.
    if(!SpedType.equals("All"))
    {
      CheckSped = new isSped(asofDate, con);
    }

    // The full SQL text goes to the user log before it runs, with the bound values shown as
    // question marks.
    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "<myTableSQL> " + query);
    try
    {

     // Each tab gets its own statement and result set. On failure the error is logged and rs stays
     // null; the table builder's first() call then throws inside its own try, and an empty table
     // comes back.
     PreparedStatement PrStmt = dlink.
          prepareStatement(query, false);
      PrStmt.setString(1, year);
      PrStmt.setString(2, district);
      PrStmt.setString(3, dateFROM);
      PrStmt.setString(4, dateTO);
      rs = PrStmt.executeQuery();
      // This only logs; the cursor move does not lose a row, because the table builders call
      // first() again before reading.
      if( ! rs.first())
      {
        miscLogFile.log(sa.getUserName(),"diNewGridLogic", "Result set is empty!!!");
      }

    }
    catch(Exception sQ)
    {
      miscLogFile.logStackTrace(sa.getUserName(),"diNewGridLogic",sQ.getMessage(), sQ.getStackTrace());
    }


    PamsData TabTable = new PamsData();
    // k is 2 for every tab except SIS.
    if( k == 2)
    {
      TabTable = createTable
          (dlink, params, OrderCMap, CheckSped, head, ManEntry, rs, sa);
    }
    else
    {
      TabTable = createSISTable
          (dlink, params, OrderCMap, CheckSped, head, ManEntry, rs, sa);
    }

    return TabTable;
  }

  /* takes the given tab the result set and gathers the counts per
   * school for the given result set values
   */

  private static PamsData createTable(PCLDataLink dlink, HashMap params,
                                      HashMap OrderCMap, isSped CheckSped,
                      String head, String ManEntry, ResultSet stusRS, secAdd sa)
  {
    // Tallies one four-column tab into a P row and an A row per school plus district totals. P
    // counts only the first code column of each record, while A counts every distinct code among
    // its four columns. Counts are added to buckets by code, with a "Total" key alongside, and are
    // read back with getCount for each header column when the rows are built.
    PamsData table = new PamsData();

    // Keys are "P" and "A" for the district totals and "P"+site and "A"+site per school; for
    // school 001 that gives "P001" and "A001".
    HashMap bucketMap = new HashMap();
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");


    // Holds the per-school keys in first-seen order, P before A, which becomes the output row
    // order.
    Vector SchoolMap = new Vector();

    // In student mode, holds the sidno+"P-T-"+code and sidno+"A-"+code keys already counted for
    // the current school; incident mode never consults it, because incFlag short-circuits each
    // test.
    HashMap FoundStu = new HashMap();
    PamsBucket bucket = null;
    PamsBucket bucket1 = null;

    PamsBucket SBucketP = null;
    PamsBucket SBucketA = null;
    PamsBucket TBucketP = null;
    PamsBucket TBucketA = null;


    boolean debug = false;
    boolean testOut = false;
    boolean incFlag = false;
    boolean inFlag = false;
    boolean sisFlag = false;
    boolean teaFlag = false;
    boolean actFlag = false;
    boolean bactFlag = false;
    boolean bincFlag = false;
    boolean bsisFlag = false;

    String testSch = "007";
    String testCode = "06";
    if (OrderCMap.get("actFlag").toString().trim().equals("true"))
    {
      actFlag = true;
      debug = false;
      testOut = false;
    }
    else if (OrderCMap.get("inFlag").toString().trim().equals("true"))
    {
      inFlag = true;
      debug = false;
      testOut = false;
    }
    else if (OrderCMap.get("sisFlag").toString().trim().equals("true"))
    {
      sisFlag = true;
      debug = false;
      testOut = false;
    }
    else if (OrderCMap.get("teaFlag").toString().trim().equals("true"))
    {
      teaFlag = true;
      debug = false;
      testOut = false;
    }
    else if (OrderCMap.get("bincFlag").toString().trim().equals("true"))
    {
      bincFlag = true;
      debug = false;
      testOut = false;
    }
    else if (OrderCMap.get("bactFlag").toString().trim().equals("true"))
    {
      bactFlag = true;
      debug = false;
      testOut = false;
    }
    else if (OrderCMap.get("bsisFlag").toString().trim().equals("true"))
    {
      bsisFlag = true;
      debug = false;
      testOut = false;
    }
    else
    {
      miscLogFile.log(sa.getUserName(),"diNewGridLogic",
          "ERROR: Unable to identify the proper table to populate!!!");
      debug = false;
    }
    String orderC = OrderCMap.get("orderC").toString().trim();
    String orderC2 = OrderCMap.get("orderC2").toString().trim();
    String orderC3 = OrderCMap.get("orderC3").toString().trim();
    String orderC4 = OrderCMap.get("orderC4").toString().trim();

    manReader mr = new manReader();
    Vector temp = mr.getVector(ManEntry);
    int len = temp.size();
    int i = 0;
    String[] fArray = new String[len];
    for(i=0; i< fArray.length; i++)
    {
      fArray[i] = "F";
    }

   String prevSidno = "";
   String prevSite = "";
   String prevSIS = "";
   String sidno = "";
   String sis = "";
   String sis2 = "";
   String sis3 = "";
   String sis4 = "";
   String first = "";
   String last ="";
   String site = "";
   Date asofDate = new Date();
   // The sped filter below checks the student against today's date formatted as MM/dd/yyyy.
   String SpedType = params.get("spedRGI").toString().trim();
   String CountType = params.get("CountType").toString().trim();
   if (CountType.equals("Incident"))
     {
       incFlag = true;
     }
    else
    {
        incFlag = false;
    }

    try
    {
      // With no rows, the table is returned with neither header nor rows set.
      if(stusRS.first())
      {
        boolean addStu = true;
        boolean insertFlag = false;
        // The district-wide P and A buckets exist before the first row, so the totals rows can
        // always be read even when every record is skipped.
        bucket1 = new PamsBucket();
        bucketMap.put("P",bucket1);
        bucket1 = new PamsBucket();
        bucketMap.put("A",bucket1);
          do
          {
            addStu = true;
            site = StringUtil.scrub(stusRS.getString("stschool"));
            // Both keys for a school are created together, so this is true only on the first row
            // of each school; that is also where the previous school's dedup keys are dropped in
            // student mode.
            if(!bucketMap.containsKey("A" + site)|| !bucketMap.containsKey("P"+site))
            {

              if(incFlag)
              {

              }
              else
              {
                FoundStu.clear();
                FoundStu = new HashMap();
              }


              // Each school gets its own pair of buckets, so codes are tallied per school as well
              // as into the district pair.
              PamsBucket bucket1T = new PamsBucket();
              bucketMap.put("P" + site,bucket1T);

              PamsBucket bucket2T = new PamsBucket();
              bucketMap.put("A" + site,bucket2T);

              SchoolMap.addElement("P" + site);
              SchoolMap.addElement("A" + site);
            }




            // The student id drives both the sped check and the dedup keys.
            sidno = StringUtil.scrub(stusRS.getString("disidno"));
            // A record is skipped under Sped Only when the student was not sped as of today, and
            // under Non Sped when the student was; any other spedRGI value keeps every record.
            if(SpedType.equals("Sped Only"))
            {
              if(!CheckSped.wasSpedStudent(sidno, sdf.format(asofDate)))
              {
                addStu = false;
              }
            }
            if(SpedType.equals("Non Sped"))
            {
              if(CheckSped.wasSpedStudent(sidno, sdf.format(asofDate)))
              {
                addStu = false;
              }
            }

            // Codes are cut to their first two characters before counting, so "05A" and "05B" both
            // count under "05".
            sis = "";
            if(!orderC.equals(""))
            {
              sis = StringUtil.scrub(stusRS.getString(orderC));
              sis = (sis.length() > 2) ? sis.substring(0,2) : sis;
            }

            prevSidno = sidno;
            prevSIS = sis;


            if(addStu)
            {


              sis2 = "";
              sis3 = "";
              sis4 ="";
              if(!orderC2.equals(""))
              {
                sis2 = StringUtil.scrub(stusRS.getString(orderC2));
                sis2 = (sis2.length() > 2) ? sis2.substring(0,2) : sis2;
              }
              if(!orderC3.equals(""))
              {
                sis3 = StringUtil.scrub(stusRS.getString(orderC3));
                sis3 = (sis3.length() > 2) ? sis3.substring(0,2) : sis3;
              }
              if(!orderC4.equals(""))
              {
                sis4 = StringUtil.scrub(stusRS.getString(orderC4));
                sis4 = (sis4.length() > 2) ? sis4.substring(0,2) : sis4;
              }
              // Names are read only for the diagnostic log lines below.
              first = StringUtil.scrub(stusRS.getString("stfname"));
              last = StringUtil.scrub(stusRS.getString("stlname"));

              insertFlag = false;
              // A blank first code adds nothing to P or A for that column, though the other
              // columns of the record can still count toward A.
              if(!sis.equals(""))
              {
                if (debug)
                {
                  if(!FoundStu.containsKey(sidno + "P-T-" + sis))
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "  not Found : " + sidno + "P-T-" + sis);
                  }
                  else
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "  Found : " + sidno + "P-T-" + sis);
                  }
                }

                // In student mode the key sidno+"P-T-"+code stops later records for the same
                // student and code at this school from counting again. For example, student 123
                // with two records at school 001 whose first code is "05" adds 2 to P001 under
                // "05" in Incident mode but only 1 otherwise.
                if(incFlag || ((!incFlag) && (!FoundStu.containsKey(sidno + "P-T-" + sis))))
                {
                  SBucketP = (PamsBucket) bucketMap.get("P" + site);
                  SBucketP.add(sis);
                  SBucketP.add("Total");
                  TBucketP = (PamsBucket)bucketMap.get("P");
                  TBucketP.add(sis);
                  TBucketP.add("Total");
                  FoundStu.put(sidno + "P-T-" + sis, sidno + "P-T-" + sis);

                }
                // The first code also counts toward A, under a separate key so the P and A dedups
                // never block each other.
                if(incFlag || ((!incFlag) && (!FoundStu.containsKey(sidno + "A-" + sis))))
                {
                  SBucketA = (PamsBucket) bucketMap.get("A" + site);
                  SBucketA.add(sis);
                  SBucketA.add("Total");
                  TBucketA = (PamsBucket)bucketMap.get("A");
                  TBucketA.add(sis);
                  TBucketA.add("Total");
                  FoundStu.put(sidno + "A-" + sis , sidno + "A-" + sis);
                  if(testOut && sis.equals(testCode) && site.equals(testSch))
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic",
                      "A - add " + last + ", "+ first +
                          ": " + sidno + ":: 1:" + sis + " 2:" + sis2 +
                          " 3:" + sis3 + " 4:" + sis4);
                  }

                }

              }

              insertFlag = false;
              // A later column is skipped when it repeats an earlier code of the same record, so
              // one record never counts a code twice in A; columns "05","05","07","" add "05" and
              // "07" once each.
              if(!sis2.equals("") && !sis2.equals(sis))
              {
                if(debug)
                {
                  if(!FoundStu.containsKey(sidno + "A-" + sis2))
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "2 not Found : " + sidno + "A-" + sis2);
                  }
                  else
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "2 Found : " + sidno + "A-" + sis2);
                  }

                }
                if(incFlag || (!incFlag && !FoundStu.containsKey(sidno + "A-" + sis2)))
                {
                  SBucketA = (PamsBucket) bucketMap.get("A" + site);
                  SBucketA.add(sis2);
                  SBucketA.add("Total");
                  TBucketA = (PamsBucket)bucketMap.get("A");
                  TBucketA.add(sis2);
                  FoundStu.put(sidno + "A-" + sis2, sidno + "A-" + sis2);
                  if(testOut && sis2.equals(testCode) && site.equals(testSch))
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic",
                      "A - add " + last + ", "+ first +
                          ": " + sidno + ":: 1:" + sis + " 2:" + sis2 +
                          " 3:" + sis3 + " 4:" + sis4);
                  }
                  insertFlag = true;

                }
                // The district A Total rises here only when this column was counted, so it tracks
                // every A code hit at every school.
                if(incFlag || (!incFlag && insertFlag))
                {
                  TBucketA = (PamsBucket)bucketMap.get("A");
                  TBucketA.add("Total");
                }
              }
              insertFlag = false;
              // Same rule as the second column, checked against both earlier codes of the record.
              if(!sis3.equals("") && !sis3.equals(sis) && !sis3.equals(sis2))
              {

                if(debug)
                {
                  if(!FoundStu.containsKey(sidno + "A-" + sis3))
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "3 not Found : " + sidno + "A-" + sis3);
                  }
                  else
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "3 Found : " + sidno + "A-" + sis3);
                  }
                }
                if(incFlag || (!incFlag && !FoundStu.containsKey(sidno + "A-" + sis3)))
                {
                  SBucketA = (PamsBucket) bucketMap.get("A" + site);
                  SBucketA.add(sis3);
                  SBucketA.add("Total");
                  TBucketA = (PamsBucket)bucketMap.get("A");
                  TBucketA.add(sis3);
                  FoundStu.put(sidno + "A-" + sis3, sidno + "A-" + sis3);
                  if(testOut && sis3.equals(testCode) && site.equals(testSch))
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic",
                      "A - add " + last + ", "+ first +
                          ": " + sidno + ":: 1:" + sis + " 2:" + sis2 +
                          " 3:" + sis3 + " 4:" + sis4);
                  }
                  insertFlag = true;

                }
                if(incFlag || (!incFlag && insertFlag))
                {
                  TBucketA = (PamsBucket)bucketMap.get("A");
                  TBucketA.add("Total");
                }
              }
              insertFlag = false;
              // Same rule again, checked against all three earlier codes.
              if(!sis4.equals("") && !sis4.equals(sis) && !sis4.equals(sis2) && !sis4.equals(sis3))
              {
                if(debug)
                {
                  if(!FoundStu.containsKey(sidno + "A-" + sis4))
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "4 not Found : " + sidno + "A-" + sis4);
                  }
                  else
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "4 Found : " + sidno + "A-" + sis4);
                  }
                }
                if(incFlag || (!incFlag && !FoundStu.containsKey(sidno + "A-" + sis4)))
                {
                  SBucketA = (PamsBucket) bucketMap.get("A" + site);
                  SBucketA.add(sis4);
                  SBucketA.add("Total");
                  TBucketA = (PamsBucket)bucketMap.get("A");
                  TBucketA.add(sis4);
                  FoundStu.put(sidno + "A-" + sis4, sidno + "A-" + sis4);
                  if(testOut && sis4.equals(testCode) && site.equals(testSch))
                  {
                    miscLogFile.log(sa.getUserName(),"diNewGridLogic",
                      "A - add " + last + ", "+ first +
                          ": " + sidno + ":: 1:" + sis + " 2:" + sis2 +
                          " 3:" + sis3 + " 4:" + sis4);
                  }
                  insertFlag = true;

                }
                if(incFlag || (!incFlag && insertFlag))
                {
                  TBucketA = (PamsBucket)bucketMap.get("A");
                  TBucketA.add("Total");
                }
              }
              insertFlag = false;

            }
            else
            {
              miscLogFile.log(sa.getUserName(),"diNewGridLogic", "Don't add student.");
              insertFlag = false;
            }
          } while(stusRS.next());

        // The first three header names label the district, row type and school columns; count
        // columns start at index 3, come from the manual entry, and end with Total.
        Vector headers = new Vector();
        headers.addElement("stdistrict");
        headers.addElement("T");
        headers.addElement("stschool");
        headers = CreateDataHeaders(headers, ManEntry);
        miscLogFile.log(sa.getUserName(),"diNewGridLogic", " manual entry: " + ManEntry);
        miscLogFile.log(sa.getUserName(),"diNewGridLogic", "headers for table: " + headers);

        Vector row = new Vector();
        Vector data = new Vector();
        //Loop through all the Buckets and put the values in the table

        try
        {
          int x = 0;
          int y = 0;


          for(x = 0; x < SchoolMap.size(); x ++)
          {
            // The district buckets are written separately after the school rows, so bare P and A
            // keys are left out of this loop.
            if(!SchoolMap.elementAt(x).toString().equals("A") && !SchoolMap.elementAt(x).toString().equals("P"))
            {
              bucket = (PamsBucket)bucketMap.get(SchoolMap.elementAt(x).toString().trim());
              row.addElement(params.get("CurDistrict").toString().trim());
              String key = SchoolMap.elementAt(x).toString().trim();
              // The row type is the first character of the key, P or A, and the rest is the school
              // number, followed by its name looked up in the sponsor table with one query per
              // row.
              row.addElement(key.substring(0,1));
              row.addElement(key.substring(1).trim() + " " +
                  GetSchoolName(dlink, params,
                                            key.substring(1).trim(),
                                            params.get("CurDistrict").toString().trim()));
              // Each header code is looked up in the bucket and a zero count is shown as an empty
              // cell; codes found in the data but absent from the manual entry get no column and
              // so are not shown, though they still add to Total.
              for(y = 3; y < headers.size(); y++)
              {
                if(bucket.getCount(headers.elementAt(y).toString().trim()) != 0)
                {
                  row.addElement(bucket.getCount(headers.elementAt(y).toString().trim()));
                }
                else
                {
                  row.addElement("");
                }
              }
              data.addElement(row);
              row = new Vector();
            }
          }
          // Two empty spacer rows separate the school rows from the district totals.
          row = new Vector();
          row.addElement("");
          row.addElement("");
          row.addElement("");
          for(y = 3; y < headers.size(); y++)
          {
            row.addElement("");
          }
          data.addElement(row);
          row = new Vector();
          row.addElement("");
          row.addElement("");
          row.addElement("");
          for(y = 3; y < headers.size(); y++)
          {
            row.addElement("");
          }
          data.addElement(row);

          // District totals follow, P then A, labelled ALL SCHOOLS.
          row = new Vector();
          PamsBucket bucketP = (PamsBucket)bucketMap.get("P");
          row.addElement(params.get("CurDistrict").toString().trim());
          row.addElement("P");
          row.addElement("ALL SCHOOLS");
          for(y = 3; y < headers.size(); y++)
          {
            if(bucketP.getCount(headers.elementAt(y).toString().trim()) != 0)
            {
              row.addElement(bucketP.getCount(headers.elementAt(y).toString().trim()));
            }
            else
            {
              row.addElement("");
            }
          }
          data.addElement(row);

          row = new Vector();
          PamsBucket bucketA = (PamsBucket)bucketMap.get("A");
          row.addElement(params.get("CurDistrict").toString().trim());
          row.addElement("A");
          row.addElement("ALL SCHOOLS");
          for(y = 3; y < headers.size(); y++)
          {
            if(bucketA.getCount(headers.elementAt(y).toString().trim()) != 0)
            {
              row.addElement(bucketA.getCount(headers.elementAt(y).toString().trim()));
            }
            else
            {
              row.addElement("");
            }
          }
          data.addElement(row);
        }
        catch(Exception e)
        {
         // A failure while building rows is logged, and the header plus whatever rows were built
         // are still returned below.
         miscLogFile.logStackTrace(sa.getUserName(),"diNewGridLogic",e.getMessage(), e.getStackTrace());
        }

         table.set_HEADER(headers);
         table.set_ROWS(data);
      }

    }
    catch(Exception sQ)
    {
        // Errors while reading the result set, or a null result set, end here and leave the table
        // with nothing set.
        miscLogFile.log(sa.getUserName(),"diNewGridLogic", "Error: Attempting to count data for tab " +  head);
      miscLogFile.logStackTrace(sa.getUserName(),"diNewGridLogic",sQ.getMessage(), sQ.getStackTrace());
    }

    return table;

  }

  private static PamsData createSISTable(PCLDataLink dlink, HashMap params,
                                      HashMap OrderCMap, isSped CheckSped,
                      String head, String ManEntry, ResultSet stusRS, secAdd sa)
  {
    // Tallies the single-column SIS tab into one row per school plus an ALL SCHOOLS row; buckets
    // are keyed by the bare school number, and a "Total" bucket holds the district counts.
    PamsData tableData = new PamsData();
    PamsData table = new PamsData();

    HashMap bucketMap = new HashMap();

    Vector SchoolMap = new Vector();

    HashMap FoundStu = new HashMap();
    PamsBucket bucket = null;
    PamsBucket bucket1 = null;

    PamsBucket SBucketA = null;
    PamsBucket TBucket = null;


    boolean debug = false;
    boolean incFlag = false;
    boolean spedFlag = false;
    boolean nonFlag = false;
    boolean spedF = false;
    boolean dontADD = false;


    String orderC = OrderCMap.get("orderC").toString().trim();
    String orderC2 = OrderCMap.get("orderC2").toString().trim();
    String orderC3 = OrderCMap.get("orderC3").toString().trim();
    String orderC4 = OrderCMap.get("orderC4").toString().trim();

    String SpedType = params.get("spedRGI").toString().trim();
    String CountType = params.get("CountType").toString().trim();
    // Unlike createTable, the sped test below calls isSpedStudent with only the student id, no
    // as-of date.
    if (SpedType.equals("Sped Only"))
      {
        spedFlag = true;
      }
    else if(SpedType.equals("Non Sped"))
      {
        nonFlag = true;
      }

    if (CountType.equals("Incident"))
    {
      incFlag = true;
    }
    else
    {
      incFlag = false;
    }
    try
    {
      int x = 0;
      int y = 0;
      int TOTALS = 0;
      int TOTALSX = 0;
      if(stusRS.first())
      {
        String sidno = "";
        String sis = "";
        String site = "";
        bucket1 = new PamsBucket();
        bucketMap.put("Total",bucket1);
        do
        {
          spedF = false;
          dontADD = false;
          site = StringUtil.scrub(stusRS.getString("stschool"));
          // Same first-row-of-a-school test as in createTable, which resets the student dedup map
          // in student mode.
          if(!bucketMap.containsKey(site))
          {
            if(incFlag)
              {

              }
              else
              {
                FoundStu.clear();
                FoundStu = new HashMap();
              }

            PamsBucket bucket1T = new PamsBucket();
            bucketMap.put(site,bucket1T);
            SchoolMap.addElement(site);
          }
          sidno = StringUtil.scrub(stusRS.getString("disidno"));
          // The sped lookup runs only when a sped filter is chosen; with All, spedF and dontADD
          // both stay false.
          if((spedFlag || nonFlag) && CheckSped.isSpedStudent(sidno))
          {
            spedF = true;
          }
          if(nonFlag)
          {
            if(spedF)
            {
              dontADD = true;
            }
            else
            {
              dontADD = false;
            }
          }
          else
          {
            if(spedFlag)
            {
              if(!spedF)
              {
                dontADD = true;
              }
              else
              {
                dontADD = false;
              }
            }
          }
          // A null code becomes empty and the code is cut to two characters, as on the four-column
          // tabs.
          sis = stusRS.getString(orderC);
          sis = (sis != null) ? sis.trim() : "";
          sis = (sis.length() > 2) ? sis.substring(0,2) : sis;
          if(!dontADD)
          {
            if(!sis.equals(""))
              {
                if (debug)
                  {

                    if(!FoundStu.containsKey(sidno + "-" + sis))
                      {
                        miscLogFile.log(sa.getUserName(),"diNewGridLogic", "  not Found : " + sidno + "-" + sis);
                      }
                    else
                      {
                        miscLogFile.log(sa.getUserName(),"diNewGridLogic", "  Found : " + sidno + "-" + sis);
                      }
                  }

                // In student mode the key sidno+"-"+code lets a student count once per code per
                // school; each hit also adds to the school's Total and to the district bucket.
                if(incFlag || (!incFlag && !FoundStu.containsKey(sidno + "-" + sis)))
                  {
                    SBucketA = (PamsBucket) bucketMap.get(site);
                    SBucketA.add(sis);
                    SBucketA.add("Total");
                    TBucket = (PamsBucket)bucketMap.get("Total");
                    TBucket.add(sis);
                    TBucket.add("Total");
                    FoundStu.put(sidno + "-" + sis, sidno + "-" + sis);
                  }

              }
          }
          else
          {
            miscLogFile.log(sa.getUserName(),"diNewGridLogic", "Don't add student.");
          }
        } while(stusRS.next());

        // Only district and school precede the codes here, so count columns start at index 2.
        Vector headers = new Vector();
        headers.addElement("stdistrict");
        headers.addElement("stschool");
        headers = CreateDataHeaders(headers, ManEntry);
        miscLogFile.log(sa.getUserName(),"diNewGridLogic", " manual entry: " + ManEntry);
        miscLogFile.log(sa.getUserName(),"diNewGridLogic", "headers for table: " + headers);

        Vector row = new Vector();
        Vector data = new Vector();
        //Loop through all the Buckets and put the values in the table
        miscLogFile.log(sa.getUserName(),"diNewGridLogic", "school map for sis table: " + SchoolMap.toString());
        try
        {
          for(x = 0; x < SchoolMap.size(); x ++)
          {
            // Each school key was stored in SchoolMap when its bucket was created, so this lookup
            // always finds one.
            bucket = (PamsBucket)bucketMap.get(SchoolMap.elementAt(x).toString().trim());

            row.addElement(params.get("CurDistrict").toString().trim());
            String key = SchoolMap.elementAt(x).toString().trim();
            row.addElement(key.trim() + " " +
                GetSchoolName(dlink, params,
                                          key.trim(),
                                          params.get("CurDistrict").toString().trim()));
            for(y = 2; y < headers.size(); y++)
            {
              if(bucket.getCount(headers.elementAt(y).toString().trim()) != 0)
              {
                row.addElement(bucket.getCount(headers.elementAt(y).toString().trim()));
              }
              else
              {
                row.addElement("");

              }
            }
            data.addElement(row);
            row = new Vector();
          }

          // One empty spacer row, then the district row.
          row = new Vector();
          row.addElement("");
          row.addElement("");
          for(y = 2; y < headers.size(); y++)
          {
            row.addElement("");
          }
          data.addElement(row);
          row = new Vector();
          PamsBucket bucketP = (PamsBucket)bucketMap.get("Total");
          row.addElement(params.get("CurDistrict").toString().trim());
          row.addElement("ALL SCHOOLS");
          for(y = 2; y < headers.size(); y++)
          {
            if(bucketP.getCount(headers.elementAt(y).toString().trim()) != 0)
            {
              row.addElement(bucketP.getCount(headers.elementAt(y).toString().trim()));
            }
            else
            {
              row.addElement("");
            }
          }
          data.addElement(row);

        }
        catch(Exception e)
        {
          // Errors here print to standard error rather than the user log; the rows built so far
          // are still returned.
          e.printStackTrace();
        }

        table.set_HEADER(headers);
        table.set_ROWS(data);
      }

    }
    catch(Exception ex)
    {
      // A null result set or read error prints its trace and returns the empty table.
      ex.printStackTrace();
    }

    return table;
  }
  /* method to run the query to get the selected cell clicks data table
   * values. pulls the parameters file passed in from the screen and
   * builds the query to run then calls the method createCellClickTable()
   * to actually create the data table.
   */
  private static PamsData createCellClickSet(PCLDataLink dlink, HashMap params,
                                             isSped CheckSped, secAdd sa)
  {
    // Builds and runs the student-list query behind one grid cell. TabTitle picks the columns and
    // tab flag, TRow is compared with P and A, the row types of the count grid, SelectedCode is
    // the clicked code or "Total", and SelectedSchool narrows the list to the clicked school.
    PamsData tableData = new PamsData();

    ResultSet rs = null;
    Connection con = dlink.getConnection();
    Date asofDate = new Date();
    String TCol = "";
    String TabTitle = "";
    String SelectedCode = "";
    String SelectedSchool = "";

    String EMPTY = "''";
    String school = StringUtil.formatCSV((String) params.get(
           "SchoolRange"));
    String district = params.get("CurDistrict").toString().trim();
    String grade = StringUtil.formatCSV((String) params.get(
           "GradeRange"));
    String year = params.get("CurYear").toString().trim();
    String ethnic = StringUtil.formatCSV((String) params.get(
           "EthnicRange"));
    String gender = params.get("Gender").toString().trim();
    String CountType = params.get("CountType").toString().trim();
    String dateFROM = params.get("startDate").toString().trim();
    String dateTO = params.get("endDate").toString().trim();
    String showSped = params.get("spedRGI").toString().trim();
    TabTitle = params.get("TabTitle").toString().trim();
    TCol = params.get("TRow").toString().trim();
    SelectedCode = params.get("SelectedCode").toString().trim();
    SelectedSchool = StringUtil.formatCSV((String) params.get(
        "SelectedSchool"));

    boolean maleFlag = false;
    boolean femaleFlag = false;
    boolean incFlag = false;
    boolean inFlag = false;
    boolean sisFlag = false;
    boolean teaFlag = false;
    boolean actFlag = false;
    boolean bactFlag = false;
    boolean bincFlag = false;
    boolean bsisFlag = false;

    HashMap OrderCMap = GetOrderMap(TabTitle);
    String orderC = OrderCMap.get("orderC").toString().trim();
    String orderC2 = OrderCMap.get("orderC2").toString().trim();
    String orderC3 = OrderCMap.get("orderC3").toString().trim();
    String orderC4 = OrderCMap.get("orderC4").toString().trim();

    if(OrderCMap.get("actFlag").toString().trim().equals("true"))
    {actFlag = true;}
    else if(OrderCMap.get("inFlag").toString().trim().equals("true"))
    {inFlag = true;}
    else if(OrderCMap.get("sisFlag").toString().trim().equals("true"))
    {sisFlag = true;}
    else if(OrderCMap.get("teaFlag").toString().trim().equals("true"))
    {teaFlag = true;}
    else if(OrderCMap.get("bincFlag").toString().trim().equals("true"))
    {bincFlag = true;}
    else if(OrderCMap.get("bactFlag").toString().trim().equals("true"))
    {bactFlag = true;}
    else if(OrderCMap.get("bsisFlag").toString().trim().equals("true"))
    {bsisFlag = true;}
    else{
        miscLogFile.log(sa.getUserName(),"diNewGridLogic",
             "ERROR: Unable to identify the proper table to populate!!!");
    }

    if (CountType.equals("Incident")) {
      incFlag = true;
    }
    else {
      incFlag = false;
    }
    if (gender.equals("MALE")) {
      maleFlag = true;
    }
    else if (gender.equals("FEMALE")) {
      femaleFlag = true;
    }

    //Get the selected row chosen to build the sql query
    boolean TFlag = false;
    // An empty TRow leaves TFlag false, which sends the code filter below down the first-column
    // path.
    if (TCol.equals("")) {
      TFlag = false;
    }
    else {
      TFlag = true;
    }
    String query = "";
    // Selects every code column and the student fields that createCellClickTable reads by name;
    // placeholders one to four are year, district and the date range, and any code placeholders
    // come after them.
    query =
        "SELECT DISTINCT(discipline.recnum), stu0001.recnum AS strecnum, stlname, stfname, stmidname, stsidno, stschool, stdistrict, styear, " +
      "stgrade, stethnic, stgender, direfno, " +
      " diicode1, diicode2, diicode3, diicode4, stdistrict, diadact1, diadact2, diadact3, diadact4, disisaction, dirdate, "+
      "ditacode1, ditacode2, ditacode3, ditacode4, disisincident " +
      "FROM stu0001, discipline WHERE disidno = stsidno AND dischool = stschool " +
      "AND styear = ? " +
      "AND didistrict = ? AND dirdate >= ? " +
        "AND dirdate <= ? ";
    int codeBinds = 0;

    // A selected school replaces the school range; unlike the count query there is no 700 check
    // here.
    if (!SelectedSchool.equals(EMPTY)) {
      query = query + "AND dischool IN (" +
          SelectedSchool + ") ";
    }
    else if (!school.equals(EMPTY)) {
      query = query + "AND dischool IN (" +
          school + ") ";
    }
    query = query + "AND (stldate >= dirdate OR stldate IS NULL) " +
        "AND (stedate <= dirdate OR stedate IS NULL) ";

    if (!grade.equals(EMPTY)) {
      query = query + "AND stgrade IN (" +
          grade + ") ";
    }

    if (!ethnic.equals(EMPTY)) {
      query = query +
          "AND stethnic IN (" +
          ethnic + ") ";
    }

    if (maleFlag) {
      query = query + "AND stgender = 'M' ";
    }
    else if (femaleFlag) {
      query = query + "AND stgender = 'F' ";
    }

    // Same bus split as the count query, so the list draws from the same records as the clicked
    // tab.
    if (!actFlag && !inFlag && !sisFlag && !teaFlag)
    {
      query = query + "AND dibus = 'Y' ";
    }
    else{
        query = query + "AND (dibus IS NULL OR dibus <> 'Y') ";
    }

    // a code in a non-P row matches any of the code columns, otherwise only the first one
    if ((TFlag && !TCol.equals("P")) || SelectedCode.equals("Total"))
    {
        // Tracing the cases: an A row with code 05 gets four LIKE tests and codeBinds 4; an A row
        // with Total gets no LIKE; a P or empty row with 05 gets one LIKE on the first column and
        // codeBinds 1; a P or empty row with Total gets no LIKE and the first-column test below.
        if(TFlag && !SelectedCode.equals("Total"))
        {
          query = query + "AND (" + orderC + " LIKE ? OR " +
            orderC2 + " LIKE ? " +
            "OR " + orderC3 + " LIKE ? " +
            "OR " + orderC4 + " LIKE ?) ";
          // codeBinds tells the binding loop how many extra placeholders this text added.
          codeBinds = 4;
        }
    }
    else
    {
      query = query + "AND " + orderC + " LIKE ? ";
      codeBinds = 1;
    }
    //in the else use orderC is not null or blank
    if ((TFlag && !TCol.equals("P")) || !SelectedCode.equals("Total"))
    {
        if(TFlag && SelectedCode.equals("Total"))
        {
          // Only an A row with Total reaches this any-column test; a clicked code needs none,
          // because its LIKE already requires a filled column.
          query = query + "AND ((" + orderC + " IS NOT NULL AND " +
            orderC + " != '') " +
            "OR (" + orderC2 + " IS NOT " +
            "NULL AND " + orderC2 + " != '') OR " +
            "(" + orderC3 + " IS NOT NULL AND " +
            orderC3 + " != '') OR " +
            "(" + orderC4 + " IS NOT NULL AND " +
            orderC4 +
            " != ''))";
        }
    }
    else
    {
      // A P or empty row with Total counted only the first column, so only records with that
      // column filled are listed.
      query = query + "AND " + orderC + " IS NOT NULL AND "+ orderC + " != '' ";
    }

    if (!actFlag && !inFlag && !sisFlag && !teaFlag)
    {
      query = query + "AND dibus = 'Y' ";
    }
    else{
        query = query + "AND (dibus IS NULL OR dibus <> 'Y') ";
    }

    //remove imported discipline records
    query = query + "AND diisimport IS NOT TRUE ";
    // Sorted by school and student name for display; the row builder's dedup keys include the
    // site, so they do not depend on this order.
    query = query + "ORDER BY stschool, stlname, stfname, stmidname, direfno";

    // As in the count query, a sped filter builds a fresh isSped with this method's as-of date.
    if (!showSped.equals("All")) {
      CheckSped = new isSped(asofDate, con);
    }

    miscLogFile.log(sa.getUserName(),"diNewGridLogic", "<StudentListSQL> " + query);
    try {
      PreparedStatement PrStmt = dlink.
          prepareStatement(query, false);
      PrStmt.setString(1, year);
      PrStmt.setString(2, district);
      PrStmt.setString(3, dateFROM);
      PrStmt.setString(4, dateTO);
      // Each code placeholder gets the clicked code with a trailing %, a prefix match that lines
      // up with the two-character truncation in the counts: "05" matches a stored "05A".
      for (int c = 0; c < codeBinds; c++) {
        PrStmt.setString(5 + c, SelectedCode + "%");
      }
      rs = PrStmt.executeQuery();
      if (!rs.first()) {
        miscLogFile.log(sa.getUserName(),"diNewGridLogic", "Result set is empty!!!");
      }
      // The table is built inside the try, so a query failure is logged and the empty PamsData
      // created above is returned.
      tableData = createCellClickTable(params, CheckSped, rs, sa);
    }
    catch (Exception sQ) {
      miscLogFile.logStackTrace(sa.getUserName(),"diNewGridLogic", sQ.getMessage(),
                               sQ.getStackTrace());
    }

    return tableData;
  }

  /* based off the given result set from the grid cell click
   * event gathers the values from the result set and puts
   * them on the page.
   */
  private static PamsData createCellClickTable(HashMap params, isSped CheckSped,
                                               ResultSet stusRS, secAdd sa)
  {
    // Turns the cell-click rows into display rows whose layout must match CreateCellClickHeaders:
    // fourteen columns in Incident mode, ten otherwise. FoundStu is never cleared here, and its
    // keys combine student id, site and code, so in student mode a student appears once per code
    // per school across the whole list.
    PamsData tableData = new PamsData();
    HashMap FoundStu = new HashMap();
    boolean debug = false;
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    Date asofDate = new Date();
//    populate the TableColumn field with the count you are running the students for
    String TCol = "";
    String TabTitle = "";
    String SelectedCode = "";
    TabTitle = params.get("TabTitle").toString().trim();
    TCol = params.get("TRow").toString().trim();
    SelectedCode = params.get("SelectedCode").toString().trim();
    String CountType = params.get("CountType").toString().trim();
    String SpedType = params.get("spedRGI").toString().trim();
    boolean incFlag = false;
    boolean inFlag = false;
    boolean sisFlag = false;
    boolean teaFlag = false;
    boolean actFlag = false;
    boolean bactFlag = false;
    boolean bincFlag = false;
    boolean bsisFlag = false;
    boolean TFlag = false;
     if (TCol.equals(""))
    {
      TFlag = false;
    }
    else
    {
      TFlag = true;
    }
    HashMap OrderCMap = GetOrderMap(TabTitle);
    String orderC = OrderCMap.get("orderC").toString().trim();
    String orderC2 = OrderCMap.get("orderC2").toString().trim();
    String orderC3 = OrderCMap.get("orderC3").toString().trim();
    String orderC4 = OrderCMap.get("orderC4").toString().trim();
    // orderV lists only the non-blank code column names, so the SIS tab yields one entry and the
    // other tabs four.
    Vector orderV = new Vector();
    if(!(orderC == null || orderC.equals("")))
    {orderV.add(orderC);}
    if(!(orderC2 == null || orderC2.equals("")))
    {orderV.add(orderC2);}
    if(!(orderC3 == null || orderC3.equals("")))
    {orderV.add(orderC3);}
    if(!(orderC4 == null || orderC4.equals("")))
    {orderV.add(orderC4);}


    if(OrderCMap.get("actFlag").toString().trim().equals("true"))
    {actFlag = true;}
    else if(OrderCMap.get("inFlag").toString().trim().equals("true"))
    {inFlag = true;}
    else if(OrderCMap.get("sisFlag").toString().trim().equals("true"))
    {sisFlag = true;}
    else if(OrderCMap.get("teaFlag").toString().trim().equals("true"))
    {teaFlag = true;}
    else if(OrderCMap.get("bincFlag").toString().trim().equals("true"))
    {bincFlag = true;}
    else if(OrderCMap.get("bactFlag").toString().trim().equals("true"))
    {bactFlag = true;}
    else if(OrderCMap.get("bsisFlag").toString().trim().equals("true"))
    {bsisFlag = true;}
    else{
        miscLogFile.log(sa.getUserName(),"diNewGridLogic",
             "ERROR: Unable to identify the proper table to populate!!!");
    }


    if (CountType.equals("Incident"))
    {
      incFlag = true;
    }
    else
    {
      incFlag = false;
    }

    // The header depends only on CountType, not on the clicked tab or row.
    Vector header = CreateCellClickHeaders(incFlag);
    Vector data = new Vector();

    try
    {
    if(stusRS.first())
    {
      boolean addStu = true;
      String sidno = "";
        String fname = "";
        String lname = "";
        String midname = "";
        String ethnic = "";
        String grade = "";
        String gender = "";
      String sis = "";
      String sis2 = "";
      String sis3 = "";
      String sis4 = "";
      String site = "";
      String icode = "";
      String act = "";
      String rdate = "";
      String refno = "";
      Vector row = new Vector();

      String prevSidno = "";
      String prevSite = "";


      int totalI = 0;
      do
      {
        addStu = true;
        site = StringUtil.scrub(stusRS.getString("stschool"));
        sidno = StringUtil.scrub(stusRS.getString("stsidno"));
        // Year, district and the student row's record number close every row, in the order the
        // header expects.
        String styear = StringUtil.scrub(stusRS.getString("styear"));
        String stdistrict = StringUtil.scrub(stusRS.getString("stdistrict"));
        String strecnum = StringUtil.scrub(stusRS.getString("strecnum"));

        // Same sped rule as createTable, checked against today's date.
        if(SpedType.equals("Sped Only"))
          {
            if(!CheckSped.wasSpedStudent(sidno, sdf.format(asofDate)))
              {
                addStu = false;
              }
          }
        if(SpedType.equals("Non Sped"))
          {
            if(CheckSped.wasSpedStudent(sidno, sdf.format(asofDate)))
              {
                addStu = false;
              }
          }
        if(addStu)
        {
          fname = stusRS.getString("stfname");
          // A null or empty value becomes an empty string before trimming; the same pattern is
          // used for each field below.
          fname = !(fname != null && !fname.equals("")) ? "" : fname;
          fname = fname.trim();
          lname = stusRS.getString("stlname");
          lname = !(lname != null && !lname.equals("")) ? "" : lname;
          lname = lname.trim();
          midname = stusRS.getString("stmidname");
          midname = !(midname != null && !midname.equals("")) ? "" : midname;
          midname = midname.trim();
          // A middle name longer than one character becomes its initial plus a period, so "Ann"
          // becomes "A."; a single letter is kept with no period.
          if (midname.length() > 1)
            midname = midname.substring(0, 1) + ".";

          ethnic = stusRS.getString("stethnic");
          ethnic = !(ethnic != null && !ethnic.equals("")) ? "" : ethnic;
          ethnic = ethnic.trim();
          grade = stusRS.getString("stgrade");
          grade = !(grade != null && !grade.equals("")) ? "" : grade;
          grade = grade.trim();
          gender = stusRS.getString("stgender");
          gender = !(gender != null && !gender.equals("")) ? "" : gender;
          gender = gender.trim();
          refno = stusRS.getString("direfno");
          refno = !(refno != null && !refno.equals("")) ? "" : refno;
          refno = refno.trim();
          // Incident rows always show diicode1, diadact1 and disisaction, whichever tab was
          // clicked.
          icode = stusRS.getString("diicode1");
          icode = !(icode != null && !icode.equals("")) ? "" : icode;
          icode = icode.trim();
          act = stusRS.getString("diadact1");
          act = !(act != null && !act.equals("")) ? "" : act;
          act = act.trim();
          sis = stusRS.getString("disisaction");
          sis = !(sis != null && !sis.equals("")) ? "" : sis;
          sis = sis.trim();
          String sis1 = "";
          sis2 = "";
          sis3 = "";
          sis4 = "";
          // sis1 to sis4 are the tab's own code columns, cut to two characters as in the counts,
          // and they are read only in student mode.
          if(!orderC.equals(""))
          {
            sis1 = StringUtil.scrub(stusRS.getString(orderC));
            sis1 = (sis1.length() > 2) ? sis1.substring(0,2) : sis1;
          }

          if(!orderC2.equals(""))
          {
            sis2 = StringUtil.scrub(stusRS.getString(orderC2));
            sis2 = (sis2.length() > 2) ? sis2.substring(0,2) : sis2;
          }
          if(!orderC3.equals(""))
          {
            sis3 = StringUtil.scrub(stusRS.getString(orderC3));
            sis3 = (sis3.length() > 2) ? sis3.substring(0,2) : sis3;
          }
          if(!orderC4.equals(""))
          {
            sis4 = StringUtil.scrub(stusRS.getString(orderC4));
            sis4 = (sis4.length() > 2) ? sis4.substring(0,2) : sis4;
          }

          rdate = stusRS.getString("dirdate");
          rdate = !(rdate != null && !rdate.equals("")) ? "" : rdate;
          rdate = rdate.trim();
          boolean use = true;

          if(incFlag)
          {
            // For an A row's Total, one row is emitted per non-blank code column whose raw value
            // does not repeat an earlier column, so codes "05","05","07" give two rows for one
            // record; any other click gives one row per record.
            if(TCol.equals("A") && SelectedCode.equals("Total"))
            {
              for(int i = 0; i < orderV.size(); i++)
              {
                if(!(stusRS.getString((String) orderV.elementAt(i)) == null || stusRS.getString((String) orderV.elementAt(i)).trim().equals("")))
                {
                  use = true;
                  // The comparison uses the raw column text, not the two-character form, and a
                  // null earlier column never equals a filled one.
                  for(int j = i - 1; j > -1; j--)
                  {
                    if(stusRS.getString((String) orderV.elementAt(i)).equals(stusRS.getString((String) orderV.elementAt(j))))
                    {
                      use = false;
                    }
                  }
                  if(use)
                  {

                    row = new Vector();
                    row.addElement(site);
                    row.addElement(lname + " " + fname + " " + midname);
                    row.addElement(sidno);
                    row.addElement(ethnic);
                    row.addElement(grade);
                    row.addElement(gender);
                    row.addElement(refno);
                    row.addElement(icode);
                    row.addElement(act);
                    row.addElement(sis);
                    row.addElement(rdate);
                    row.addElement(styear);
                    row.addElement(stdistrict);
                    row.addElement(strecnum);
                    data.addElement(row);
                    totalI++;
                  }
                }
              }
            }
            else
              {

                row = new Vector();
                row.addElement(site);
                row.addElement(lname + " " + fname + " " + midname);
                row.addElement(sidno);
                row.addElement(ethnic);
                row.addElement(grade);
                row.addElement(gender);
                row.addElement(refno);
                row.addElement(icode);
                row.addElement(act);
                row.addElement(sis);
                row.addElement(rdate);
                row.addElement(styear);
                row.addElement(stdistrict);
                row.addElement(strecnum);
                data.addElement(row);
                totalI++;

              }

          }

          else if(!incFlag)
          {
            // Student mode, A row: the six student fields are built once, and each matching code
            // is appended with the three trailing fields, added as a copy, then removed again.
            if(TCol.equals("A"))
            {
              row = new Vector();
              row.addElement(site);
              row.addElement(lname + " " + fname + " " + midname);
              row.addElement(sidno);
              row.addElement(ethnic);
              row.addElement(grade);
              row.addElement(gender);
              if(SelectedCode.equals("Total"))
              {
                // For Total, every distinct non-blank code of the record is listed once per
                // student, site and code.
                if(!sis1.equals("") && !FoundStu.containsKey(sidno + "-" + site +sis1))
                {
                  row.addElement(sis1);
                  row.addElement(styear);
                  row.addElement(stdistrict);
                  row.addElement(strecnum);
                  data.addElement(row.clone());
                  // Removing from index 9 down to 6 takes off the four appended fields without
                  // shifting the indexes still to be removed, leaving the six student fields for
                  // the next code.
                  row.remove(9);
                  row.remove(8);
                  row.remove(7);
                  row.remove(6);
                  FoundStu.put(sidno + "-" + site + sis1, sidno + "-" + site + sis1);

                }
                if(!sis2.equals("") && !sis2.equals(sis1) && !FoundStu.containsKey(sidno + "-" + site +sis2))
                {
                  row.addElement(sis2);
                  row.addElement(styear);
                  row.addElement(stdistrict);
                  row.addElement(strecnum);
                  data.addElement(row.clone());
                  row.remove(9);
                  row.remove(8);
                  row.remove(7);
                  row.remove(6);
                  FoundStu.put(sidno + "-" + site + sis2, sidno + "-" + site + sis2);

                }
                if(!sis3.equals("") && !sis3.equals(sis1) && !sis3.equals(sis2)&& !FoundStu.containsKey(sidno + "-" + site +sis3))
                {
                  row.addElement(sis3);
                  row.addElement(styear);
                  row.addElement(stdistrict);
                  row.addElement(strecnum);
                  data.addElement(row.clone());
                  row.remove(9);
                  row.remove(8);
                  row.remove(7);
                  row.remove(6);
                  FoundStu.put(sidno + "-" + site + sis3, sidno + "-" + site + sis3);
                }
                if(!sis4.equals("") && !sis4.equals(sis1) && !sis4.equals(sis2)&& !sis4.equals(sis3)&& !FoundStu.containsKey(sidno + "-" + site +sis4))
                {
                  row.addElement(sis4);
                  row.addElement(styear);
                  row.addElement(stdistrict);
                  row.addElement(strecnum);
                  data.addElement(row.clone());
                  row.remove(9);
                  row.remove(8);
                  row.remove(7);
                  row.remove(6);
                  FoundStu.put(sidno + "-" + site + sis4, sidno + "-" + site + sis4);
                }
              }
              else
              {
                // A specific code must equal the clicked code exactly after truncation; the SQL
                // LIKE only prefilters to records where some column starts with it.
                if(!sis1.equals("") && sis1.equals(SelectedCode) && !FoundStu.containsKey(sidno + "-" + site +sis1))
                {
                  row.addElement(sis1);
                  row.addElement(styear);
                  row.addElement(stdistrict);
                  row.addElement(strecnum);
                  data.addElement(row.clone());
                  row.remove(9);
                  row.remove(8);
                  row.remove(7);
                  row.remove(6);
                  FoundStu.put(sidno + "-" + site + sis1, sidno + "-" + site + sis1);
                }
                if(!sis2.equals("") && !sis2.equals(sis1) && sis2.equals(SelectedCode) && !FoundStu.containsKey(sidno + "-" + site +sis2))
                {
                  row.addElement(sis2);
                  row.addElement(styear);
                  row.addElement(stdistrict);
                  row.addElement(strecnum);
                  data.addElement(row.clone());
                  row.remove(9);
                  row.remove(8);
                  row.remove(7);
                  row.remove(6);
                  FoundStu.put(sidno + "-" + site + sis2, sidno + "-" + site + sis2);
                }
                if(!(sis3.equals("")) && !sis3.equals(sis1) && !sis3.equals(sis2) && sis3.equals(SelectedCode) && !FoundStu.containsKey(sidno + "-" + site +sis3))
                {
                  row.addElement(sis3);
                  row.addElement(styear);
                  row.addElement(stdistrict);
                  row.addElement(strecnum);
                  data.addElement(row.clone());
                  row.remove(9);
                  row.remove(8);
                  row.remove(7);
                  row.remove(6);
                  FoundStu.put(sidno + "-" + site + sis3, sidno + "-" + site + sis3);
                }
                if(!sis4.equals("") && !sis4.equals(sis1) && !sis4.equals(sis2)&& !sis4.equals(sis3)&& sis4.equals(SelectedCode) && !FoundStu.containsKey(sidno + "-" + site +sis4))
                {
                  row.addElement(sis4);
                  row.addElement(styear);
                  row.addElement(stdistrict);
                  row.addElement(strecnum);
                  data.addElement(row.clone());
                  row.remove(9);
                  row.remove(8);
                  row.remove(7);
                  row.remove(6);
                  FoundStu.put(sidno + "-" + site + sis4, sidno + "-" + site + sis4);
                }
              }
            }
            else{
              // P or empty row: one line per student, site and first-column code, matching the
              // first-column count behind that cell.
              if(!FoundStu.containsKey(sidno + "-" + site +sis1))
              {
                row = new Vector();
                row.addElement(site);
                row.addElement(lname + " " + fname + " " + midname);
                row.addElement(sidno);
                row.addElement(ethnic);
                row.addElement(grade);
                row.addElement(gender);
                row.addElement(sis1);
                row.addElement(styear);
                row.addElement(stdistrict);
                row.addElement(strecnum);
                data.addElement(row);
                totalI++;
                FoundStu.put(sidno + "-" + site + sis1, sidno + "-" + site + sis1);
                prevSite = site;
              }
            }

            prevSidno = sidno;
          }

        }
        else
        {
          miscLogFile.log(sa.getUserName(),"diNewGridLogic", "Don't add student.");
        }
      }while(stusRS.next());

    }
    }
    catch(Exception sQL)
      {
        // An error partway through keeps the rows already built; the header and those rows are
        // still returned.
        miscLogFile.logStackTrace(sa.getUserName(),"diNewGridLogic",sQL.getMessage(), sQL.getStackTrace());
      }

    tableData.set_HEADER(header);
    tableData.set_ROWS(data);
    return tableData;
  }

  /* creates the table headers for the grid cell click data table
   * two headers are returned depending if the count is based off
   * of actions and incidents or only incidents and SIS actions.
   * 1 - Incidents Incidents/actions - Number of incidents based
   * on incidents and/or actions.
   * 0 - incidents/actions number of incidents based on only
   * incidents and sis
   */
  private static Vector CreateCellClickHeaders(boolean Incident)
  {
  // The order here fixes the column positions the row builder fills: six student columns, then
  // either five incident columns or one code column, then year, district and record number.
  Vector head = new Vector();
  head.addElement("stschool");
  head.addElement("name");
  head.addElement("stsidno");
  head.addElement("ethnic");
  head.addElement("grade");
  head.addElement("gender");
  if(Incident)
  {
    head.addElement("ref");
    head.addElement("inc");
    head.addElement("act");
    head.addElement("sis");
    head.addElement("rdate");
  }
  else
  {
    head.addElement("code");
  }
  head.addElement("styear");
  head.addElement("stdistrict");
  head.addElement("strecnum");


    return head;
  }
  /* based off the manual entry values and the vector of current
   * headers for data counting adds the new headers to the data counting
   * headers. Manual entry values denote the column headers for the count
   * tables
   */
  private static Vector CreateDataHeaders(Vector head, String ManH)
  {
    // For each non-blank manual entry, appends the text before its first space as a count column,
    // then a final Total; "05 Detention" becomes "05". Each non-blank entry needs a space, because
    // indexOf gives -1 otherwise and substring throws. The names must equal the two-character
    // codes used as bucket keys for counts to appear.
    String value = "";
    String partA = "";
    manReader mr = new manReader();
    Vector temp = mr.getVector(ManH);


    int x = 0;

    for ( x = 0; x < temp.size(); x++)
    {
        value = temp.elementAt(x).toString().trim();
        if(!(value == (""))&& !value.equals(""))
        {
          partA= value.substring(0, value.indexOf(" ")).trim();
        head.addElement(partA);
        }
    }
    head.addElement("Total");

    return head;
  }

  /* createTableHeaders sears throught the manual entry tables and returns
   * the columns headers for the count tables.
   */
  private static PamsData CreateTableHeaders(Vector head, Vector ManH, secAdd sa)
  {
    // Builds the header lists for all tabs at once: the outer header is the seven titles, and each
    // outer row is a nested table with columns name and tool, one row per manual entry split at
    // its first space into code and description, ending with a Total row. An exception stops the
    // loop, so the tabs done so far are returned and later tabs are absent.
    PamsData HeadData = new PamsData();
    HeadData.set_HEADER(head);
    try{
      String value = "";
      String partA = "";
      String partB = "";
      manReader mr = new manReader();
      Vector temp;

      Vector temphead = new Vector();
      temphead.addElement("name");
      temphead.addElement("tool");
      Vector row;
      Vector data;
      PamsData TData;
      int size  = ManH.size();
      for(int i =0; i< size; i++)
      {
        // Entries come from the manual key at the same index as the title logged below.
        temp = mr.getVector(ManH.elementAt(i).toString().trim());

        TData = new PamsData();
        data = new Vector();
        for(int x = 0; x < temp.size(); x++)
        {
          value = temp.elementAt(x).toString().trim();
          if(!(value == (""))&& !value.equals(""))
          {
            partA= value.substring(0, value.indexOf(" ")).trim();
            partB= value.substring(value.indexOf(" ") + 1).trim();
            row = new Vector();
            row.addElement(partA);
            row.addElement(partB);
            data.addElement(row);
          }
        }
        // The Total row matches the Total count column that CreateDataHeaders appends last.
        Vector newRow  = new Vector();
        newRow.add("Total");
        newRow.add("Total");
        data.addElement(newRow);
        miscLogFile.log(sa.getUserName(),"diNewGridLogic", " Headers for: " + head.elementAt(i).toString().trim() + " : " + data);
        TData.set_HEADER(temphead);
        TData.set_ROWS(data);
        HeadData.get_ROWS().addElement(TData);
      }
    }
    catch(Exception e)
    {
      miscLogFile.log(sa.getUserName(),"diNewGridLogic",
          "Error in: CreateTableHeaders(): Trying to read in manual codes and turn them into headers for the tables.");
      miscLogFile.logStackTrace(sa.getUserName(),"diNewGridLogic",e.getMessage(), e.getStackTrace());
    }
    return HeadData;
  }

  /* Looks up a school fields according to the school number and district
   * returns the name of that school field
   */
  private static String GetSchoolName(PCLDataLink dlink, HashMap params, String School, String district)
  {
    // Returns the trimmed spname of the first sponsor row for the year, district and school, or an
    // empty string when none is found or the query fails.
    String name = "";

    String year = params.get("CurYear").toString().trim();
    String query = "SELECT spschool, spname FROM sponsor WHERE spyear = ? " +
              "AND spdistrict = ? AND spschool = ?";
      PreparedStatement PrStmt = null;
      ResultSet rs = null;
      try{
          PrStmt = dlink.
                      prepareStatement(query, false);
          PrStmt.setString(1, year);
          PrStmt.setString(2, district);
          PrStmt.setString(3, School);
          rs = PrStmt.executeQuery();
           if(rs.first())
           {
            name = rs.getString("spname");
            name = (name == null) ? "" : name;
            name = name.trim();
          }
      }
      catch(Exception sQ)
      {
        sQ.printStackTrace();
      }
      finally
      {
        // The result set and statement are always closed, and errors while closing are ignored.
        try { if (rs != null) rs.close(); } catch (Exception e) {}
        try { if (PrStmt != null) PrStmt.close(); } catch (Exception e) {}
      }

    return name;
  }

  /* returns a hashMap with all the values needed to determine which query
   * to run, what boolean values to set, what access values to use.
   * The boolean values denote what count table is being run.
   */
  private static HashMap GetOrderMap(String Title)
  {
    // Maps a tab title to its code columns, manual-entry key and tab flag. Flags are stored as the
    // strings "true" or "false", which callers compare with equals, and exactly one is "true". The
    // referral and bus driver incident tabs share the diicode columns, and the admin and bus
    // driver action tabs share diadact.
    HashMap OrderCMap = new HashMap();
    String orderC = "";
    String orderC2 = "";
    String orderC3 = "";
    String orderC4 = "";
    String ManualEntry = "";
    boolean inFlag = false;
    boolean sisFlag = false;
    boolean teaFlag = false;
    boolean actFlag = false;
    boolean bactFlag = false;
    boolean bincFlag = false;
    boolean bsisFlag = false;
    if(Title.equals("Admin Action Codes Totals"))
    {
        actFlag = true;
        ManualEntry = "admin_actions";
        orderC = "diadact1";
        orderC2= "diadact2";
        orderC3= "diadact3";
        orderC4= "diadact4";
    }
      else if(Title.equals("Referral Incident Codes Totals"))
      {
        inFlag  = true;
        ManualEntry = "incident_code";
        orderC = "diicode1";
        orderC2= "diicode2";
        orderC3= "diicode3";
        orderC4= "diicode4";
      }
        else if(Title.equals("SIS Incident Codes Totals"))
        {
          sisFlag = true;
          ManualEntry = "sis_incident";
          orderC = "disisincident";
          // Blank names tell the query and row builders that this tab has only one code column.
          orderC2= "";
          orderC3= "";
          orderC4= "";
        }
          else if(Title.equals("Teacher Action Codes Totals"))
          {
            teaFlag = true;
            ManualEntry = "teacher_actions";
            orderC = "ditacode1";
            orderC2= "ditacode2";
            orderC3= "ditacode3";
            orderC4= "ditacode4";
          }
            else if(Title.equals("Bus Driver Incident Codes Totals"))
            {
              bincFlag = true;
              ManualEntry = "bus_incident_code";
              orderC = "diicode1";
              orderC2= "diicode2";
              orderC3= "diicode3";
              orderC4= "diicode4";
              }
              else if (Title.equals("Bus Driver Action Codes Totals"))
              {
                  bactFlag = true;
                  ManualEntry = "bus_admin_actions";
                  orderC= "diadact1";
                  orderC2= "diadact2";
                  orderC3= "diadact3";
                  orderC4= "diadact4";
              }
              else
              {
                  // Any title not matched above, including "Bus Admin Action Codes Totals", lands
                  // here and reads the ditacode columns like the teacher tab.
                  bsisFlag = true;
                  ManualEntry = "bus_driver_actions";
                  orderC = "ditacode1";
                  orderC2 = "ditacode2";
                  orderC3 = "ditacode3";
                  orderC4 = "ditacode4";
              }
    OrderCMap.put("orderC", orderC);
    OrderCMap.put("orderC2", orderC2);
    OrderCMap.put("orderC3", orderC3);
    OrderCMap.put("orderC4", orderC4);
    OrderCMap.put("ManEntry", ManualEntry);
      if(actFlag)
      {
        OrderCMap.put("actFlag", "true");
      }else{
      OrderCMap.put("actFlag", "false");}

      if(inFlag)
      {
        OrderCMap.put("inFlag", "true");
      }else{
      OrderCMap.put("inFlag", "false");
      }

      if(sisFlag)
      {
        OrderCMap.put("sisFlag", "true");
      }else{
      OrderCMap.put("sisFlag", "false");
      }
      if(teaFlag){
        OrderCMap.put("teaFlag", "true");
      }else{
      OrderCMap.put("teaFlag", "false");
      }
      if(bincFlag)
      {
        OrderCMap.put("bincFlag", "true");
      }else{
      OrderCMap.put("bincFlag", "false");
      }
      if(bactFlag)
      {
        OrderCMap.put("bactFlag", "true");
      }else{
      OrderCMap.put("bactFlag", "false");
      }
      if(bsisFlag)
      {
        OrderCMap.put("bsisFlag", "true");
      }else{
      OrderCMap.put("bsisFlag", "false");
      }


    return OrderCMap;
  }
}

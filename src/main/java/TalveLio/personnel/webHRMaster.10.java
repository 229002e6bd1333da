package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster {

  /**
   * Returns a table whose first column is the benefit compensation description list and whose
   * columns A to H each hold one benefit record. Requires "EmploymentKey" in params; if it is
   * missing or anything else fails, the error and SQL are logged and the record comes back with
   * header and rows never set.
   */
  public static PamsData getBenefitCompensationListInfo(Connection Con,HashMap params, secAdd sa)
  { PamsData record = new PamsData();
    Vector description = new Vector();
    description = MakeDescriptionColumn(description,"BenefitCompensation");

    Vector head = new Vector();
    head.addElement("Description"); head.addElement("columnA"); head.addElement("columnB");
    head.addElement("columnC"); head.addElement("columnD"); head.addElement("columnE");
    head.addElement("columnF"); head.addElement("columnG"); head.addElement("columnH");

    Vector row = new Vector();    Vector column = new Vector();
    Vector data = new Vector();   ResultSet rs = null;  String sql = "";
    try
    { //connection to retrieve list of benefit information
      sql ="select * from pebenefitcomp where ref = ? order by rid";
      int j = 0;
      rs = queryByKey(Con, sql, params.get("EmploymentKey").toString().trim());
      // first() only tells an empty result apart; beforeFirst() rewinds so the while loop still
      // reads the first record.
      if (rs.first())
      { rs.beforeFirst();
        while (rs.next())
        {  column = new Vector();
           column.addElement(getStaticValueString(rs,"fringetype"));
           column.addElement(getStaticValueString(rs,"eligibilitystatus"));
           column.addElement(getStaticValueString(rs,"ineligreason"));
           column.addElement(getStaticValueString(rs,"coveragedes"));
           column.addElement(getStaticValueString(rs,"coveragetype"));
           column.addElement(getStaticValueString(rs,"coverageid"));
           column.addElement(getStaticValueString(rs,"coverageamount"));
           column.addElement(getStaticValueString(rs,"specicalterms"));
           column.addElement(getStaticValueString(rs,"begindate"));
           column.addElement(getStaticValueString(rs,"enddate"));
           column.addElement(getStaticValueString(rs,"vestingptg"));
           column.addElement(getStaticValueString(rs,"antdate"));
           column.addElement(getStaticValueString(rs,"actdate"));
           column.addElement(getStaticValueString(rs,"instname"));
           column.addElement(getStaticValueString(rs,"addr"));
           column.addElement(getStaticValueString(rs,"comstatus"));
           column.addElement(getStaticValueString(rs,"comnotype"));
           column.addElement(getStaticValueString(rs,"comno"));
           column.addElement(getStaticValueString(rs,"email"));
           data.add(column);
           j++;
         }
       // Pads with blank columns until there are eight, one per columnA to columnH, so the eight
       // remove(0) calls below always find a column. With three records, five blank columns are
       // added; with eight or more, none are added and records after the eighth are dropped when
       // data is replaced.
       for (int i = j;i<head.size()-1;i++)
       {  column = new Vector();
          for (int c = 0;c < description.size();c++)
          {  column.addElement("");  }
          data.add(column);
       }
       Vector columnA = (Vector)data.remove(0);  Vector columnB = (Vector)data.remove(0);
       Vector columnC = (Vector)data.remove(0);  Vector columnD = (Vector)data.remove(0);
       Vector columnE = (Vector)data.remove(0);  Vector columnF = (Vector)data.remove(0);
       Vector columnG = (Vector)data.remove(0);  Vector columnH = (Vector)data.remove(0);

       data = new Vector();
       // Transposes: each output row takes the next description entry and the next value from
       // every column, so records read across and fields read down.
       for (int a = 0;a<j;a++)
       {  for (int b = 0;b<description.size();b++)
          {  row = new Vector();
             row.addElement(description.elementAt(b).toString().trim());
             row.addElement(columnA.remove(0).toString().trim());
             row.addElement(columnB.remove(0).toString().trim());
             row.addElement(columnC.remove(0).toString().trim());
             row.addElement(columnD.remove(0).toString().trim());
             row.addElement(columnE.remove(0).toString().trim());
             row.addElement(columnF.remove(0).toString().trim());
             row.addElement(columnG.remove(0).toString().trim());
             row.addElement(columnH.remove(0).toString().trim());
             data.addElement(row);
          }
       }
      }
      else//if there are no benefit compensations set the description column with empty columns
      {  for (int a = 0;a<description.size();a++)
         {  row = new Vector();
            row.addElement(description.elementAt(a).toString().trim());
            row.addElement("");    row.addElement("");    row.addElement("");
            row.addElement("");    row.addElement("");    row.addElement("");
            row.addElement("");    row.addElement("");
            data.addElement(row);
         }
      }
      record.set_HEADER(head);   record.set_ROWS(data);
      rs.close();
    }
    catch (Exception ex)
    {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving benefit compensation in getBenefitCompensationListInfo(), SQL Query: "+sql);
       miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
    }
    return record;
  }

  /**
   * Same layout as getBenefitCompensationListInfo, with four record columns, A to D, each record
   * taking ten fields.
   */
  public static PamsData getBenefitContributorContributionListInfo(Connection Con,HashMap params, secAdd sa)
  { PamsData record = new PamsData();
    Vector description = new Vector();
    description = MakeDescriptionColumn(description,"BenefitContributorContribution");

    Vector head = new Vector();
    head.addElement("Description"); head.addElement("columnA"); head.addElement("columnB");
    head.addElement("columnC"); head.addElement("columnD");

    Vector row = new Vector();    Vector column = new Vector();
    Vector data = new Vector();   ResultSet rs = null;  String sql = "";
    try
    { //connection to retrieve list of benefit contributor information
      sql ="select * from pebenefitcont where ref = ? order by rid";
      int j = 0;
      rs = queryByKey(Con, sql, params.get("EmploymentKey").toString().trim());
      if (rs.first())
      { rs.beforeFirst();
        while (rs.next())
        {  column = new Vector();
           column.addElement(getStaticValueString(rs,"instname"));
           column.addElement(getStaticValueString(rs,"addr"));
           column.addElement(getStaticValueString(rs,"comstatus"));
           column.addElement(getStaticValueString(rs,"comnotype"));
           column.addElement(getStaticValueString(rs,"comno"));
           column.addElement(getStaticValueString(rs,"email"));
           column.addElement(getStaticValueString(rs,"contributortype"));
           column.addElement(getStaticValueString(rs,"contributiontype"));
           column.addElement(getStaticValueString(rs,"amount"));
           column.addElement(getStaticValueString(rs,"payment"));
           data.add(column);
           j++;
         }
       // Pads to four columns, the header less its Description entry, so columnA to columnD always
       // exist. Records after the fourth are dropped.
       for (int i = j;i<head.size()-1;i++)
       {  column = new Vector();
          for (int c = 0;c < description.size();c++)
          {  column.addElement("");  }
          data.add(column);
       }
       Vector columnA = (Vector)data.remove(0);  Vector columnB = (Vector)data.remove(0);
       Vector columnC = (Vector)data.remove(0);  Vector columnD = (Vector)data.remove(0);

       data = new Vector();
       for (int a = 0;a<j;a++)
       {  for (int b = 0;b<description.size();b++)
          {  row = new Vector();
             row.addElement(description.elementAt(b).toString().trim());
             row.addElement(columnA.remove(0).toString().trim());
             row.addElement(columnB.remove(0).toString().trim());
             row.addElement(columnC.remove(0).toString().trim());
             row.addElement(columnD.remove(0).toString().trim());
             data.addElement(row);
          }
       }

      }
      else//if there are no contributor contributions set the description column with empty columns
      {  for (int a = 0;a<description.size();a++)
         {  row = new Vector();
            row.addElement(description.elementAt(a).toString().trim());
            row.addElement("");    row.addElement("");    row.addElement("");
            row.addElement("");
            data.addElement(row);
         }
      }
      record.set_HEADER(head);   record.set_ROWS(data);
      rs.close();
    }
    catch (Exception ex)
    {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving salary compensation in getBenefitContributorContributionListInfo(), SQL Query: "+sql);
       miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
    }
    return record;
  }

  /**
   * Same layout as getBenefitCompensationListInfo, with four record columns, A to D, each
   * beneficiary taking eight fields.
   */
  public static PamsData getBeneficiaryListInfo(Connection Con,HashMap params, secAdd sa)
  { PamsData record = new PamsData();
    Vector description = new Vector();
    description = MakeDescriptionColumn(description,"Beneficiary"); //read Beneficiary Description in to a vector

    Vector head = new Vector();
    head.addElement("Description"); head.addElement("columnA"); head.addElement("columnB");
    head.addElement("columnC"); head.addElement("columnD");

    Vector row = new Vector();    Vector column = new Vector();
    Vector data = new Vector();   ResultSet rs = null;  String sql = "";
    try
    { //connection to retrieve list of beneficiary information
      sql ="select * from pebeneficiary where ref = ? order by rid";
      int j = 0;
      rs = queryByKey(Con, sql, params.get("EmploymentKey").toString().trim());
      if (rs.first())
      { rs.beforeFirst();
        while (rs.next())
        {  column = new Vector();
           column.addElement(getStaticValueString(rs,"name"));
           column.addElement(getStaticValueString(rs,"relation"));
           column.addElement(getStaticValueString(rs,"addr"));
           column.addElement(getStaticValueString(rs,"comstatus"));
           column.addElement(getStaticValueString(rs,"comnotype"));
           column.addElement(getStaticValueString(rs,"comno"));
           column.addElement(getStaticValueString(rs,"emailtype"));
           column.addElement(getStaticValueString(rs,"email"));
           data.add(column);
           j++;
         }
       // Pads to four columns so columnA to columnD always exist. Beneficiaries after the fourth
       // are dropped.
       for (int i = j;i<head.size()-1;i++)
       {  column = new Vector();
          for (int c = 0;c < description.size();c++)
          {  column.addElement("");  }
          data.add(column);
       }
       Vector columnA = (Vector)data.remove(0);  Vector columnB = (Vector)data.remove(0);
       Vector columnC = (Vector)data.remove(0);  Vector columnD = (Vector)data.remove(0);

       data = new Vector();
       for (int a = 0;a<j;a++)
       {  for (int b = 0;b<description.size();b++)
          {  row = new Vector();
             row.addElement(description.elementAt(b).toString().trim());
             row.addElement(columnA.remove(0).toString().trim());
             row.addElement(columnB.remove(0).toString().trim());
             row.addElement(columnC.remove(0).toString().trim());
             row.addElement(columnD.remove(0).toString().trim());
             data.addElement(row);
          }
       }

      }
      else//if there are no beneficiaries set the description column with empty columns
      {  for (int a = 0;a<description.size();a++)
         {  row = new Vector();
            row.addElement(description.elementAt(a).toString().trim());
            row.addElement("");    row.addElement("");    row.addElement("");
            row.addElement("");
            data.addElement(row);
         }
      }
      record.set_HEADER(head);   record.set_ROWS(data);
      rs.close();
    }
    catch (Exception ex)
    {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving beneficiary in getBeneficiaryListInfo(), SQL Query: "+sql);
       miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
    }
    return record;
  }

  /**
   * Lists the condition-of-employment records for "EmploymentKey", one row per record, in
   * descending rid order after the blank first row. On error the record comes back with header and
   * rows never set.
   */
  public static PamsData getConditionofEmploymentListInfo(Connection Con,HashMap params, secAdd sa)
  { PamsData record = new PamsData();      Vector description = new Vector();
    description = MakeDescriptionColumn(description,"BenefitCompensation");
    String fieldS[] = {"contractterm","begindate","enddate","senioritydate","tenuredate","servicedaysperyear","emptime",
                       "fte","fulltimestatus","servicehrsperday","servicedaysperweek","servicehrsperweek","schedtimedaily",
                       "scheddaysweekly","schedmonthannually","labourcoverage","substatus","unionmember","rid","ref"};

    Vector head = new Vector();
    head.addElement("deleteAction");                  head.addElement("contractterm");
    head.addElement("begindate");                     head.addElement("enddate");
    head.addElement("senioritydate");                 head.addElement("tenuredate");
    head.addElement("servicedaysperyear");            head.addElement("emptime");
    head.addElement("fte");                           head.addElement("fulltimestatus");
    head.addElement("servicehrsperday");              head.addElement("servicedaysperweek");
    head.addElement("servicehrsperweek");             head.addElement("schedtimedaily");
    head.addElement("scheddaysweekly");               head.addElement("schedmonthannually");
    head.addElement("positionTitle");                 head.addElement("labourcoverage");
    head.addElement("substatus");                     head.addElement("vehicleDriver");
    head.addElement("unionmember");                   head.addElement("saveAction");
    head.addElement("rid");                           head.addElement("recnum");

    Vector row = new Vector();        Vector column = new Vector();
    Vector data = new Vector();       ResultSet rs = null;  String sql = "";
    try
    { //connection to retrieve list of condition of employment information
      sql ="select * from peempcondition where ref = ? order by rid desc";
      int j = 0;
      rs = queryByKey(Con, sql, params.get("EmploymentKey").toString().trim());
      if (rs.first())
      { rs.beforeFirst();
        // A row of blanks, one per header entry, always comes first, even when records exist.
        // Record rows therefore start at index 1, and an empty result still returns exactly this
        // one row.
        row = new Vector();     for (int a = 0;a<head.size();a++){ row.addElement(""); }  data.addElement(row);
        while (rs.next())
        {  String temp = "";
           row = new Vector();
           // Values are added in exactly the order of head. The two blanks fill the deleteAction
           // and saveAction slots, so a change to either list must be made in both.
           row.addElement("");                              row.addElement(getStaticValueString(rs,"contractterm"));
           row.addElement(formatDateValue(getStaticValueString(rs,"begindate")));
           row.addElement(formatDateValue(getStaticValueString(rs,"enddate")));
           row.addElement(formatDateValue(getStaticValueString(rs,"senioritydate")));
           row.addElement(formatDateValue(getStaticValueString(rs,"tenuredate")));
           // Empty numeric fields show as zero; servicedaysperweek alone uses "0.0" rather than
           // "0.00".
           temp = getStaticValueString(rs,"servicedaysperyear");
           if (temp.equals(""))                                 {  row.addElement("0.00");}
           else                                                 {  row.addElement(temp);   }
           row.addElement(getStaticValueString(rs,"emptime"));
           temp = getStaticValueString(rs,"fte");
           if (temp.equals(""))                                 {  row.addElement("0.00"); }
           else                                                 {  row.addElement(temp);   }
           row.addElement(getStaticValueString(rs,"fulltimestatus"));
           temp = getStaticValueString(rs,"servicehrsperday");
           if (temp.equals(""))                                 {  row.addElement("0.00"); }
           else                                                 {  row.addElement(temp);   }
           temp = getStaticValueString(rs,"servicedaysperweek");
           if (temp.equals(""))                                 {  row.addElement("0.0"); }
           else                                                 {  row.addElement(temp);   }
           temp = getStaticValueString(rs,"servicehrsperweek");
           if (temp.equals(""))                                 {  row.addElement("0.00"); }
           else                                                 {  row.addElement(temp);   }
           row.addElement(getStaticValueString(rs,"schedtimedaily"));
           row.addElement(getStaticValueString(rs,"scheddaysweekly"));
           row.addElement(getStaticValueString(rs,"schedmonthannually"));
           // Position title and driving data are each built by joining three numbered columns, not
           // read from one field.
           row.addElement(getPositionTitle(rs,sa));
           row.addElement(getStaticValueString(rs,"labourcoverage"));
           row.addElement(getStaticValueString(rs,"substatus"));
           row.addElement(getDrivingData(rs));
           row.addElement(getStaticValueString(rs,"unionmember"));
           row.addElement("");                              row.addElement(getStaticValueString(rs,"rid"));
           row.addElement(getStaticValueString(rs,"recnum"));
           data.add(row);
           j++;
         }
      }
      else
      { row = new Vector();     for (int a = 0;a<head.size();a++){ row.addElement(""); }  data.addElement(row); }
      record.set_HEADER(head);   record.set_ROWS(data);
      rs.close();
    }
    catch (Exception ex)
    {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving condition of employment in getConditionofEmploymentListInfo(), SQL Query: "+sql);
       miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
    }
    return record;
  }
  private static ResultSet queryByKey(Connection Con, String sql, String key) throws SQLException
  { PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    ps.setString(1, key);
    return ps.executeQuery();
  }
  /**
   * Joins postitle1 to postitle3, upper-cased, with ", ", skipping empty ones. For example
   * "clerk", "", "typist" gives "CLERK, TYPIST"; if postitle1 is empty, the first non-empty title
   * starts the list. On an error the titles joined so far are returned, and every result is
   * logged.
   */
  private static String getPositionTitle(ResultSet rs, secAdd sa)
  { String title = "";
    try
    { for (int i = 1; i<4; i++)
      { if (title.equals(""))
        {  title = getStaticValueString(rs,"postitle"+i).toUpperCase();  }
        else if (!(getStaticValueString(rs,"postitle"+i).equals("")))
        {  title += ", "+getStaticValueString(rs,"postitle"+i).toUpperCase();   }
      }
    }
    catch (Exception ex) {  miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving the Position Title in getPositionTitle(ResultSet)!");
                            miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace()); }
    miscLogFile.log(sa.getUserName(),"webHRMaster"," position title: "+title);
    return title;
  }
  /**
   * Returns one row of the nine position fields of the condition record whose recnum is
   * "EmpConRec", in head order; only the first match is read. With no match the row holds nine
   * blanks. On any error, including a missing "EmpConRec", the header is still set but no row is
   * added.
   */
  public static PamsData getPositionTitleInfo(Connection Con, HashMap params, secAdd sa)
  { PamsData record = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector data = new Vector();
    Vector head = new Vector();      head.addElement("postitle1");         head.addElement("posclassno1");
    head.addElement("uniqueposno1"); head.addElement("postitle2");         head.addElement("posclassno2");
    head.addElement("uniqueposno2"); head.addElement("postitle3");         head.addElement("posclassno3");
    head.addElement("uniqueposno3");
    String EmpConRec = "";
try
  { EmpConRec = params.get("EmpConRec").toString();
    Vector row = new Vector();
    String  query;	
		query = "select postitle1, posclassno1, uniqueposno1, postitle2, posclassno2, uniqueposno2, postitle3, posclassno3, uniqueposno3 from peempcondition where recnum = ?";
    ResultSet rs = queryByKey(Con, query, EmpConRec);	
    if (rs.first())
    {  row.addElement(getStaticValueString(rs,"postitle1"));   row.addElement(getStaticValueString(rs,"posclassno1"));
       row.addElement(getStaticValueString(rs,"uniqueposno1"));row.addElement(getStaticValueString(rs,"postitle2"));
       row.addElement(getStaticValueString(rs,"posclassno2"));
       row.addElement(getStaticValueString(rs,"uniqueposno2"));row.addElement(getStaticValueString(rs,"postitle3"));
       row.addElement(getStaticValueString(rs,"posclassno3"));
       row.addElement(getStaticValueString(rs,"uniqueposno3"));
    }
    else { for (int i = 0;i<9;i++) { row.addElement(""); }}
    data.addElement(row);
  }
catch (Exception e) {  miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());  }
    record.set_HEADER(head);          record.set_ROWS(data);
    return record;
  }

  /**
   * Joins driverlicense1 to driverlicense3 the same way as getPositionTitle, without upper-casing.
   * There is no catch here, so any exception reaches the caller's handler.
   */
  private static String getDrivingData(ResultSet rs)
  { String licenseCode = "";
    for (int i = 1; i<4; i++)
    { if (licenseCode.equals(""))                                        { licenseCode = getStaticValueString(rs,"driverlicense"+i);                 }
      else if (!(getStaticValueString(rs,"driverlicense"+i).equals(""))) { licenseCode = licenseCode+", "+getStaticValueString(rs,"driverlicense"+i); }
    }
    return licenseCode;
  }
  /**
   * Returns one row of licences, vehicle use and expiry dates for the condition record whose
   * recnum is "EmpConRec". The eight values follow head order, not the SELECT order. On error the
   * header is set and no row is added.
   */
  public static PamsData getDrivingInfo(Connection Con, HashMap params, secAdd sa)
  { PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector data = new Vector();
    Vector head = new Vector();      head.addElement("driverlicense1");         head.addElement("driverlicense2");
    head.addElement("driverlicense3");
    head.addElement("useoforgvehicle"); head.addElement("useofownvehicle");
    head.addElement("expiredate1"); head.addElement("expiredate2");   head.addElement("expiredate3");
    String EmpConRec = "";
try
  { EmpConRec = params.get("EmpConRec").toString();
    Vector row = new Vector();
    String query = "select driverlicense1, expiredate1, driverlicense2, expiredate2,  driverlicense3, expiredate3, ";
			query += "useoforgvehicle, useofownvehicle from peempcondition where recnum = ?";
    ResultSet rs = queryByKey(Con, query, EmpConRec);
    if (rs.first())
    {  row.addElement(getStaticValueString(rs,"driverlicense1"));   row.addElement(getStaticValueString(rs,"driverlicense2"));
       row.addElement(getStaticValueString(rs,"driverlicense3"));
       row.addElement(getStaticValueString(rs,"useoforgvehicle"));
       row.addElement(getStaticValueString(rs,"useofownvehicle"));
       row.addElement(getStaticDate(rs,"expiredate1"));       row.addElement(getStaticDate(rs,"expiredate2"));
       row.addElement(getStaticDate(rs,"expiredate3"));
    }
    else
    { for (int i = 0;i<8;i++)
      { if    (i<6) { row.addElement(""); }
        else        { row.addElement(null); }
      }
    }
    data.addElement(row);
  }
catch (Exception e) {  miscLogFile.logStackTrace (sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());  }
    result.set_HEADER(head);          result.set_ROWS(data);
    return result;
  }
}

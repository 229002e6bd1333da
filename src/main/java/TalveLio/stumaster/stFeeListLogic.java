/*
 * Builds a fee-balance report of students, one row per student who still owes money. getList turns
 * optional request parameters into a SQL query over stu0001, which has 20 numbered fee slots per
 * student, and hands it to getStuPD. getStuPD runs the query and lays each row out as student,
 * address and phone columns. These are followed by one balance column per fee code from the "fees"
 * list, optional comment columns, a Total and recnum. createDataHeaders returns that same fee code
 * list as value/description rows, with comment rows labelled the way getStuPD labels its comment
 * columns.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * All methods are static and keep no state between calls; each call builds its own PamsData.
 */
public class stFeeListLogic
{
  /**
   * Doubles each single quote so a value placed inside a SQL string literal keeps its quotes
   * balanced, e.g. O'Neil becomes O''Neil; null is passed through as null.
   */
  private static String escapeQuotes(String s)
  {
    return s == null ? null : s.replace("'", "''");
  }
  
  /**
   * Every parameter is optional: a missing key or a value of the wrong type throws inside its own
   * try and falls back to a default, so one bad parameter never stops the report.
   */
  public static PamsData getList(Connection con, HashMap param, secAdd sa)
  {
    boolean useNewAddress = false;
    try 
    {
      // The same flag is passed to getStuPD so that the header and row layout there match the
      // address columns selected here.
      useNewAddress = ((Boolean)param.get("useNewAddress")).booleanValue();
    }
    catch (Exception e) 
    {
      useNewAddress = false;
    }
    boolean comment = false;
    if (param.containsKey("comment")) 
    {
      try 
      {
        comment = ((Boolean)param.get("comment")).booleanValue();
      }
      catch (Exception e) {}
    }
    PamsData pd = new PamsData();
    PCLDataLink Fdlink = new PCLDataLink(con);
    
    int NumberOfFees = 20;
    
    // The two-quote literal marks "no list given"; filters whose list still equals it are left out
    // of the query.
    String _EMPTY = "''";
    
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    String year = "";
    String district = "";
    // Unlike gender, ethnic and grade, the school list always goes into an IN clause, even when it
    // still holds the sentinel.
    String schoolList = _EMPTY;
    String gradeList = _EMPTY;
    String genderList = _EMPTY;
    String ethnicList = _EMPTY;
    String feeList = _EMPTY;
    String order = _EMPTY;
    Date asofDate = null;
    boolean activeOnly = true;
    boolean showAdd = false;
    try
    {
      year = param.get("year").toString();
    }
    catch (Exception e)
    {
      // Year and district fall back to the caller's current year and district when absent.
      year = sa.getCurrentYear();
    }
    try
    {
      district = param.get("district").toString();
    }
    catch (Exception e)
    {
      district = sa.getDistrict();
    }
    try
    {
      schoolList = StringUtil.formatCSV(escapeQuotes((String)param.get("school")));
    }
    catch (Exception e)
    {
      schoolList = _EMPTY;
    }
    try
    {
      // A missing asofdate and a value that is not a Date both fall back to the current moment.
      asofDate = (Date)param.get("asofdate");
      if (asofDate == null) {
        asofDate = new Date();
      }
    }
    catch (Exception e)
    {
      asofDate = new Date();
    }
    try
    {
      gradeList = StringUtil.formatCSV(escapeQuotes((String)param.get("grades")));
    }
    catch (Exception e)
    {
      gradeList = _EMPTY;
    }
    try
    {
      genderList = StringUtil.formatCSV(escapeQuotes((String)param.get("gender")));
    }
    catch (Exception e)
    {
      genderList = _EMPTY;
    }
    try
    {
      ethnicList = StringUtil.formatCSV(escapeQuotes((String)param.get("ethnic")));
    }
    catch (Exception e)
    {
      ethnicList = _EMPTY;
    }
    try
    {
      feeList = StringUtil.formatCSV(escapeQuotes((String)param.get("fees")));
    }
    catch (Exception e)
    {
      feeList = _EMPTY;
    }
    try
    {
      // order is never put into the SQL; it is only compared with two fixed labels below, so it is
      // not escaped.
      order = (String)param.get("order");
      if (order == null) {
        order = _EMPTY;
      }
    }
    catch (Exception e)
    {
      order = _EMPTY;
    }
    try
    {
      activeOnly = ((Boolean)param.get("activeonly")).booleanValue();
    }
    catch (Exception e)
    {
      activeOnly = true;
    }
    try
    {
      showAdd = ((Boolean)param.get("showadd")).booleanValue();
    }
    catch (Exception e)
    {
      showAdd = false;
    }
    String feeQuery = "";
    // Builds the select fragment for slots 0 to 19, five columns each, e.g. i=0 gives "stfee0,
    // stfeeamount0, stfeecomment0, stfeetotalpayment0, stfeeclosedate0,"; the trailing comma is
    // consumed by recnum in the select list.
    for (int i = 0; i < NumberOfFees; i++) {
      feeQuery = feeQuery + "stfee" + i + 
        ", stfeeamount" + i + 
        ", stfeecomment" + i + 
        ", stfeetotalpayment" + i + 
        ", stfeeclosedate" + i + 
        ",";
    }
    // name joins last, first and middle name with single spaces, turning nulls into empty strings,
    // and BTRIM drops spaces left at the ends by missing parts.
    String sql = "SELECT stschool, BTRIM(COALESCE(stlname,'')||' '||COALESCE(stfname,'')||' '||COALESCE(stmidname,'')) AS name, stsidno, sthomeroom, ";
    if (useNewAddress) {
      sql = sql + "staddressaduuid, ";
    } else {
      sql = sql + "staddress1, staddress2, stcity, ststate, stzip, ";
    }
    // When sthphone is empty, the phone is the first three and next four characters of sthphone1
    // joined by a dash (5551234 gives 555-1234); otherwise sthphone and a dash come first, e.g.
    // 402-555-1234.
    sql = 
      sql + 
      "CASE WHEN (sthphone IS NULL OR sthphone ='') THEN substring(sthphone1 FROM 1 FOR 3) || '-' || substring(sthphone1 FROM 4 FOR 4) ELSE sthphone ||'-'||substring(sthphone1 FROM 1 FOR 3) || '-' || substring(sthphone1 FROM 4 FOR 4) END AS stphone, stgrade, " + 
      feeQuery + 
      " recnum FROM stu0001 WHERE styear = '" + String.valueOf(year).replace("'", "''") + "' " + 
      "AND stschool IN (" + schoolList + ") " + 
      "AND stdistrict = '" + String.valueOf(district).replace("'", "''") + "' ";
    if (!genderList.equals(_EMPTY)) {
      sql = sql + "AND stgender IN (" + genderList + ") ";
    }
    if (!ethnicList.equals(_EMPTY)) {
      sql = sql + "AND stethnic IN (" + ethnicList + ") ";
    }
    if (!gradeList.equals(_EMPTY)) {
      sql = sql + "AND stgrade IN (" + gradeList + ") ";
    }
    if (activeOnly) {
      // A student is active when entered on or before the as-of date and not left before it; null
      // entry or leave dates count as open.
      sql = sql + "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) " + 
        "AND (stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "') ";
    }
    if (!feeList.equals(_EMPTY))
    {
      // match the requested fees in any of the fee slots; the trailing "OR " is cut off afterwards
      sql = sql + " AND( ";
      for (int i = 0; i < 20; i++) {
        sql = sql + "stfee" + i + " IN (" + feeList + ") OR ";
      }
      sql = sql.substring(0, sql.length() - 3);
      sql = sql + ")";
    }
    // Any other label, the sentinel included, sorts by last name, suffix, first name, id and
    // grade.
    if (order.equals("Grade Order")) {
      sql = sql + "ORDER BY stgrade, stlname, stfname, stmidname";
    } else if (order.equals("Homeroom Order")) {
      sql = sql + "ORDER BY sthomeroom, stlname, stfname, stmidname";
    } else {
      sql = sql + "ORDER BY stlname,stsuffix,stfname,stsidno,stgrade";
    }
    // feeList is passed on so that getStuPD can ignore a matching student's slots that hold other
    // fees.
    pd = getStuPD(Fdlink, sql, feeList, comment, showAdd, useNewAddress, sa);
    
    return pd;
  }
  
  /**
   * Runs the query and turns each result row into a report row whose columns line up with the
   * header built first. Fee columns hold the open balance per fee code, and the Total sums them.
   * Rows with a total of zero or less are dropped.
   */
  public static PamsData getStuPD(PCLDataLink dlink, String sql, String feeList, boolean comment, boolean showAdd, boolean useNewAddress, secAdd sa)
  {
    PamsData pd = new PamsData();
    DecimalFormat currency = new DecimalFormat("###0.00");
    int NumberOfFees = 20;
    try
    {
      ResultSet rs = null;
      try
      {
        miscLogFile.log("", "stFeelListLogic", sql);
        try
        {
          // If the query throws, rs stays null and rs.last() throws; the outer catch prints it and
          // an empty PamsData is returned. An empty result makes rs.last() false, which also
          // leaves pd with no header and no rows.
          rs = dlink.executeQuery(sql, false);
        }
        catch (Exception e)
        {
          System.out.println("Error in running query for getPamsData");
        }
        if (rs.last())
        {
          // Header entries must be added in the same order as the values each row adds below,
          // because the totals loop matches them by index.
          Vector headerV = new Vector(1, 1);
          headerV.addElement("sch");
          headerV.addElement("name");
          headerV.addElement("stsidno");
          headerV.addElement("stgrade");
          headerV.addElement("sthomeroom");
          if (useNewAddress)
          {
            Vector maddressV = getAddressData.getMailAddressVector();
            for (int am = 0; am < maddressV.size(); am++) {
              headerV.addElement(maddressV.elementAt(am));
            }
          }
          else
          {
            headerV.add("staddress1");
            headerV.add("staddress2");
            headerV.add("stcity");
            headerV.add("ststate");
            headerV.add("stzip");
          }
          headerV.add("stphone");
          manReader mr = new manReader(dlink);
          // Each non-blank "fees" entry is a code, a space, then a description, and the code
          // becomes a fee column. An entry without a space makes substring throw before the header
          // is set.
          Vector temp = mr.getVector("fees");
          for (int i = 0; i < temp.size(); i++)
          {
            String value = temp.elementAt(i).toString().trim();
            if (!value.equals(""))
            {
              String partA = value.substring(0, value.indexOf(" ")).trim();
              headerV.addElement(partA);
              if (comment) {
                headerV.addElement(partA + " Comment");
              }
            }
          }
          // The totals loop relies on Total sitting at size-2 and recnum at size-1.
          headerV.addElement("Total");
          headerV.addElement("recnum");
          
          pd.set_HEADER(headerV);
          // rs.last() left the cursor on the final row, so it must be rewound before iterating.
          rs.beforeFirst();
          while (rs.next())
          {
            Vector data = new Vector();
            String[] fees = new String[NumberOfFees];
            String[] amounts = new String[NumberOfFees];
            String[] totalpayments = new String[NumberOfFees];
            String[] closedates = new String[NumberOfFees];
            String[] comments = new String[NumberOfFees];
            String sch = StringUtil.scrub(rs.getString("stschool"));
            String name = StringUtil.scrub(rs.getString("name"));
            String sidno = StringUtil.scrub(rs.getString("stsidno"));
            String grade = StringUtil.scrub(rs.getString("stgrade"));
            String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
            String recnum = StringUtil.scrub(rs.getString("recnum"));
            String address1 = "";
            String address2 = "";
            String city = "";
            String state = "";
            String zip = "";
            if (!useNewAddress)
            {
              address1 = StringUtil.scrub(rs.getString("staddress1"));
              address2 = StringUtil.scrub(rs.getString("staddress2"));
              city = StringUtil.scrub(rs.getString("stcity"));
              state = StringUtil.scrub(rs.getString("ststate"));
              zip = StringUtil.scrub(rs.getString("stzip"));
            }
            String phn = StringUtil.scrub(rs.getString("stphone"));
            boolean use = true;
            // With no fee filter, every slot is used and every row counts as matched. With a
            // filter, a slot is used only if its code appears quoted in feeList, e.g. ACT in
            // 'ACT','BUS'.
            boolean matched = feeList.equals("''");
            for (int i = 0; i < NumberOfFees; i++)
            {
              String f = String.valueOf(i);
              String feeTest = StringUtil.scrub(rs.getString("stfee" + f));
              String feeAmount = StringUtil.scrub(rs.getString("stfeeamount" + f));
              String feeComment = StringUtil.scrub(rs.getString("stfeecomment" + f));
              String feeTotalPayment = StringUtil.scrub(rs.getString("stfeetotalpayment" + f));
              String feeCloseDate = StringUtil.scrub(rs.getString("stfeeclosedate" + f));
              // use is recomputed for each slot, so skipped slots leave null array entries. A null
              // never equals a header, which keeps the close-date and amount checks below from
              // reaching them.
              if (!feeList.equals("''")) {
                if (feeList.indexOf("'" + feeTest + "'") >= 0) {
                  use = true;
                } else {
                  use = false;
                }
              }
              if (use)
              {
                matched = true;
                fees[i] = feeTest;
                amounts[i] = feeAmount;
                totalpayments[i] = feeTotalPayment;
                closedates[i] = feeCloseDate;
                comments[i] = feeComment;
                if ((fees[i] == null) || (fees[i].equals("null"))) {
                  fees[i] = "";
                }
                if ((amounts[i] == null) || (amounts[i].equals("null")))
                {
                  amounts[i] = "";
                }
                if ((totalpayments[i] == null) || (totalpayments[i].equals("null"))) {
                  totalpayments[i] = "";
                }
                if ((closedates[i] == null) || (closedates[i].equals(
                  "null"))) {
                  closedates[i] = "";
                }
              }
            }
            // A student with no slot holding a requested fee is skipped.
            if (!matched) {
              continue;
            }
            // With inline addresses, the fee columns start at index 11: five fixed columns, five
            // address columns and the phone.
            int colStart = 11;
            data.addElement(sch);
            data.addElement(name);
            data.addElement(sidno);
            data.addElement(grade);
            data.addElement(homeroom);
            if (useNewAddress)
            {
              Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);
              for (int ia = 0; ia < mailDataV.size(); ia++) {
                data.addElement(mailDataV.elementAt(ia));
              }
              // fee columns follow the five fixed columns, the address columns and the phone
              colStart = 6 + mailDataV.size();
            }
            else
            {
              data.addElement(address1);
              data.addElement(address2);
              data.addElement(city);
              data.addElement(state);
              data.addElement(zip);
            }
            data.addElement(phn);
            
            double Total = 0.0D;
            String total = "";
            String commentstr = "";
            // Walks every column from the first fee column through Total, skipping recnum, and
            // emits one value per column so the row stays aligned with the header.
            for (int col = colStart; col < headerV.size() - 1; col++) {
              double subTotal = 0.0D;
              for (int i = 0; i < NumberOfFees; i++) {
                // A slot counts toward a column when its code equals the header, it has no close
                // date and it has an amount; the Total column is excluded so its own subTotal
                // stays zero.
                if ((headerV.elementAt(col).toString().equals(fees[i])) && (col != headerV.size() - 2) && 
                  (closedates[i].equals("")) && (!amounts[i].equals("")))
                {
                  if (!totalpayments[i].equals(""))
                  {
                    // Counts the open balance, e.g. amount 25.00 less payment 10.00 gives 15.00. A
                    // second open ACT slot of 5 with no payment brings the ACT column to 20.00.
                    subTotal += Double.parseDouble(amounts[i]) - Double.parseDouble(totalpayments[i]);
                  }
                  else
                  {
                    subTotal += Double.parseDouble(amounts[i]);
                  }
                  if (!comments[i].equals("")) {
                    // Comments from the counted slots collect until the next comment column.
                    commentstr = commentstr + comments[i] + ", ";
                  }
                }
              }
              Total += subTotal;
              if (col == headerV.size() - 2)
              {
                // A zero total is shown blank. ###0.00 always gives two decimals and no grouping,
                // e.g. 1234.5 becomes 1234.50.
                total = Total == 0.0D ? "" : String.valueOf(currency.format(Total));
                data.addElement(total);
              }
              else
              {
                String header = headerV.elementAt(col).toString();
                // Any header containing "Comment" emits the comments gathered since the previous
                // comment column, minus the trailing ", ", then clears them. Without comment
                // columns the text still builds up but is never emitted.
                if (header.contains("Comment"))
                {
                  if (commentstr.length() > 2) {
                    commentstr = commentstr.substring(0, commentstr.length() - 2);
                  }
                  data.addElement(commentstr);
                  commentstr = ""; continue;
                }
                data.addElement(subTotal == 0.0D ? "" : String.valueOf(currency.format(subTotal)));
              }
            }
            // Only students who owe a positive total are kept; recnum is appended last to fill the
            // final header column.
            if (Total > 0.0D)
            {
              data.addElement(recnum);
              pd.addRow(data);
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return pd;
  }
  
  /**
   * Lists each fee code and its description from the "fees" list as rows, adding a comment row
   * after each one when comments are on. Errors are logged, and whatever rows were built are still
   * returned.
   */
  public static PamsData createDataHeaders(Connection con, HashMap param, secAdd sa)
  {
    PamsData result = new PamsData();
    Vector head = new Vector();
    head.addElement("value");
    head.addElement("descrip");
    // comment defaults to true here, so comment rows are produced even without a "comment" key.
    // The header gains its third column only when the key holds a Boolean, whatever its value.
    boolean comment = true;
    if (param.containsKey("comment")) {
      try
      {
        comment = ((Boolean)param.get("comment")).booleanValue();
        head.addElement("comment");
      }
      catch (Exception e) {}
    }
    Vector data = new Vector();
    try
    {
      HashMap Fixer = new HashMap();
      manReader mr = new manReader();
      Vector temp = mr.getVector("fees");
      
      Vector row = new Vector();
      for (int x = 0; x < temp.size(); x++)
      {
        row = new Vector();
        String value = temp.elementAt(x).toString().trim();
        if (!value.equals(""))
        {
          String partA = value.substring(0, value.indexOf(" ")).trim();
          String partB = value.substring(value.indexOf(" ") + 1).trim();
          // A duplicate code is only printed; its row is still added.
          if (Fixer.containsKey(partA)) {
            System.out.println("Duplicate headers: " + partA + "  " + partB);
          }
          Fixer.put(partA, "");
          row.addElement(partA);
          row.addElement(partB);
          data.addElement(row);
          if (comment)
          {
            Vector commentV = new Vector(1, 1);
            // This uses the same "CODE Comment" label that getStuPD puts in its header.
            commentV.addElement(partA + " Comment");
            commentV.addElement(partB + " Comments");
            data.addElement(commentV);
          }
        }
      }
    }
    catch (Exception e)
    {
      // The failure is logged under the caller's user name, and the header and any rows built so
      // far are still returned.
      miscLogFile.logStackTrace(sa.getUserName(), "stFeesListLogic.DataHeaders", e.getMessage(), e.getStackTrace());
    }
    result.set_HEADER(head);
    result.set_ROWS(data);
    return result;
  }
}

package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static builders of display strings and PamsData tables for an employee's HR record. Failures are
 * logged under the user name from sa, and whatever was collected so far is returned rather than
 * thrown.
 */
public class webHRMaster
{

  /* ************** EMPLOYEE OBJECT DATA SECTION ************** */
  public static Vector getPRAXISList(ResultSet rs,secAdd sa)
  {
    Vector data = new Vector();
    Vector row = new Vector();


    try {
      // Always builds five rows, one per suffix 1..5 (pepraxdate1, pepraxcode1, ...), each holding
      // date, code, name, score and pass. It reads the row rs currently points at. If a read
      // fails, the rows built so far are returned.
      for (int i=1;i<6;i++)
      {
        row = new Vector(1,1);
        row.addElement(formatDateValue(getStaticValueString(rs,"pepraxdate"+i)));
        row.addElement(getStaticValueString(rs,"pepraxcode"+i));
        row.addElement(getStaticValueString(rs,"pepraxname"+i));
        row.addElement(getStaticValueString(rs,"pepraxscore"+i));
        row.addElement(getStaticValueString(rs,"pepraxpass"+i));
        data.addElement(row);
      }
    }
    catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," error trying to populate the PRAXIS list object for the employee record");
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
    }
    return data;
  }

  /**
   * Sums the credit column over every row of tableName whose ref equals recordNumber, skipping
   * blank credits. A null or blank recordNumber skips the query and yields "0.0". On a query
   * error, the partial sum reached so far is still formatted and returned.
   */
  public static String calculateCredits(String tableName,String recordNumber, Connection Con, secAdd sa)
  {
    // A null recordNumber is treated like a blank one.
    recordNumber = (recordNumber==null?"":recordNumber.trim());
    String sql = "";
    float creditSum = 0;

    if (recordNumber.equals("")==false)
    {
    ResultSet rs = null;

    // the record number is bound as a statement parameter
    sql = "select credit from "+tableName+" where ref = ?";
    PreparedStatement ps = null;
      try {
        // The scroll-insensitive type is what allows the beforeFirst call below.
        ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, recordNumber);
        rs=ps.executeQuery();
        rs.beforeFirst();
        while (rs.next())
        {
          if (getStaticValueString(rs,"credit").equals("")==false)
          creditSum+= getStaticValueFloat(rs,"credit").floatValue();
        }
        rs.close();
      } catch (Exception ex) {
        miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while summing '"+tableName+"' credits in calculateCredits(), SQL Query: "+sql);
        miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      } finally {
        if (ps != null)
        {
          try { ps.close(); } catch (Exception ignore) { }
        }
      }
    }
    // The format uses the default locale with one to two fraction digits. For example, 10 gives
    // "10.0", 2 + 1.25 gives "3.25", and 1234.5 gives "1,234.5" where the locale groups with
    // commas.
    NumberFormat floatFormat = NumberFormat.getInstance();
    floatFormat.setMinimumFractionDigits(1);
    floatFormat.setMaximumFractionDigits(2);

  return floatFormat.format(creditSum);
  }

  /**
   * Joins instid1..instid5 of the first peeducation row for this ref and rid, separated by ", ".
   */
  public static String getInstitutionID(int desiredRec, int Rid , Connection Con, secAdd sa)
  {
    String s = "";
    String line="";
    String sql = "select instid1, instid2, instid3, instid4, instid5 from peeducation where ref = '"+desiredRec+"' and rid = '"+Rid+"'";
     ResultSet rs = null;


      try {
        PCLDataLink mydlink3 = new PCLDataLink(Con);
        rs = mydlink3.executeQuery(sql,true);
        // The result of first() is not checked. With no matching row, the getString below throws,
        // the error is logged and "" is returned.
        rs.first();
        for (int i=1; i<6; i++)
        {
          line = rs.getString("instid"+i);
          // Only SQL NULL is skipped, so a non-null empty value still adds a separator: "A", "",
          // "B" gives "A, , B".
          if (line!=null)
          {
            if (s.equals(""))
            s+=getStaticValueString(rs,"instid"+i);
            else
            s+=", "+getStaticValueString(rs,"instid"+i);
          }
        }
        rs.close();        
      }
      catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occured while retrieving Institution ID in getInstitutionID(int, int), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }

    return s;
  }

  public static String getInstitutionContact(int desiredRec, int Rid, Connection Con, secAdd sa)
  {

    ResultSet rs = null;
    String sql = "select ";
    String s="";
    Vector fieldV = new Vector(1,1);
    // contact number columns no1..no3 of the peeducation table
    int j;
    // fieldV drives both the select list and the read loop below, so a column added here is both
    // queried and read.
    for (int i=0;i<3;i++)
    {
      j=i+1;
      fieldV.addElement("no"+j);
    }
    // Prepare the SQL statement to be sent to the database
    sql += fieldV.get(0).toString();
    for (int i=1;i<fieldV.size();i++)
    {
      sql+=", "+fieldV.get(i).toString();
    }
    sql+=" from peeducation where ref = '"+desiredRec+"' and rid = '"+Rid+"'";
    try {
      PCLDataLink mydlink4 = new PCLDataLink(Con);
      rs = mydlink4.executeQuery(sql,true);
      // With no matching row, s stays "". Blank contact numbers are skipped, so no empty
      // separators appear.
      if (rs.first())
      {
        for (int i=0;i<fieldV.size();i++)
        {
          if (getStaticValueString(rs,fieldV.get(i).toString()).equals("")==false)
          {
            if (s.equals("")==false)
            s+=", "+getStaticValueString(rs,fieldV.get(i).toString());
            else
            s+=getStaticValueString(rs,fieldV.get(i).toString());
          }
        }
      }
      rs.close();
    } catch (Exception ex) {
    miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Institution Contact Data in getInstitutionContact(), SQL Query: "+sql);
    miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }
    return s;
  }

  public static String getProgramParticipation(int desiredRec, int eduRid, Connection Con, secAdd sa)
  {
    ResultSet rs = null;
    String s="";
    String sql = "select progparticipation from peeducation where ref = '"+desiredRec+"' and rid = '"+eduRid+"'";
      try {
        PCLDataLink mydlink5 = new PCLDataLink(Con);
        rs = mydlink5.executeQuery(sql,true);
        // Only the first matching row is read; with no row, the method returns "".
        if (rs.first()) s = getStaticValueString(rs,"progparticipation");
        rs.close();
      } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster","An error occurred while retrieving participation status in getProgramParticipation(), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      }
    return s;
  }

  public static String getProgramCompensation(int desiredRec, int eduRid, Connection Con, secAdd sa)
  {
    ResultSet rs = null;
    String s="";
    String sql = "select progcompensation from peeducation where ref = '"+desiredRec+"' and rid = '"+eduRid+"'";
      try {
        PCLDataLink mydlink6 = new PCLDataLink(Con);
        rs = mydlink6.executeQuery(sql,true);
        if (rs.first()) s = getStaticValueString(rs,"progcompensation");
        rs.close();
      } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving program compensation in getProgramCompensation(), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }
    return s;
  }

  public static PamsData getQualificationList(Connection Con,HashMap params,secAdd sa)
  {
     // This order fixes columns 1..27 of every data row. It must match the headerV entries that
     // follow deleteAction, and the +7 below holds only while the leading blank and the six
     // trailing cells stay as they are.
     String[] fieldS = {"credtype","nonedutype","nonteachingtype","teachingtype","teachingbasis","authfunc","authinstruction","autharea","feeamount","feestatus","feedate","progsponsor","creddesc","reqmetdate","issdate","expdate","initissreq","mentor","renewreq","unitreq","unitattempt","unitearned","advisor","renewdate","backgroundtype","backgrounddesc","backgrounddate"};
     Vector rowV = null;Vector dataV = new Vector();
     Vector headerV = new Vector();
     headerV.add("deleteAction");//0
     headerV.add("credtype");
     headerV.add("nonedutype");
     headerV.add("nonteachingtype");
     headerV.add("teachingtype");
     headerV.add("teachingbasis");
     headerV.add("authfunc");
     headerV.add("authinstruction");
     headerV.add("autharea");
     headerV.add("feeamount");
     headerV.add("feestatus");
     headerV.add("feedate");
     headerV.add("progsponsor");
     headerV.add("creddesc");
     headerV.add("reqmetdate");
     headerV.add("issdate");
     headerV.add("expdate");
     headerV.add("initissreq");
     headerV.add("mentor");
     headerV.add("renewreq");
     headerV.add("unitreq");
     headerV.add("unitattempt");
     headerV.add("unitearned");
     headerV.add("advisor");
     headerV.add("renewdate");
     headerV.add("backgroundtype");
     headerV.add("backgrounddesc");
     headerV.add("backgrounddate");
     headerV.add("assessmentinformation");


     headerV.add("idsystem");
     headerV.add("institutialinformation");
     headerV.add("saveAction");
     headerV.add("rid");
     headerV.add("key");
     String query = "";
     try
     {
       query = "select * from pecredential where ref = '"+Integer.parseInt(params.get("desiredRec").toString())+"' order by rid desc";
       PCLDataLink dlink = new PCLDataLink(Con);
       ResultSet rs =  dlink.executeQuery(query,true);
       rs.beforeFirst();
       int MaxRid2 =0;
       rowV = new Vector(1,1);
       // Index 0 holds a blank template row of fieldS.length + 7 = 27 + 7 = 34 cells, one per
       // header entry, placed ahead of the data rows. If the parseInt or the query above fails,
       // this row is never added and the table has no rows at all.
       for (int i=0;i<fieldS.length +7;i++)
       {
         rowV.addElement("");
       }
       dataV.addElement(rowV);
       while(rs.next())
       {
         MaxRid2+=1;
         rowV=new Vector(1,1);
         rowV.addElement("");
         for (int i=0; i< fieldS.length;i++)
         {
           // Only the six date columns go through formatDateValue. Every other branch adds the raw
           // value, exactly as the final else does.
           if(fieldS[i].equals("credtype"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("teachingtype"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("teachingbasis"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("autharea"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("progsponsor"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("initissreq"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("renewreq"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("backgroundtype"))
                 rowV.addElement(getStaticValueString(rs,fieldS[i]));
           else if(fieldS[i].equals("feedate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("reqmetdate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("issdate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("expdate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("renewdate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else if(fieldS[i].equals("backgrounddate"))
                 rowV.addElement(formatDateValue(getStaticValueString(rs,fieldS[i])));
           else
             rowV.addElement(getStaticValueString(rs,fieldS[i]));
         }
         // These four blanks fill assessmentinformation, idsystem, institutialinformation and
         // saveAction. rid and recnum follow, and recnum lands under the "key" header.
         rowV.addElement("");
         rowV.addElement("");
         rowV.addElement("");
         rowV.addElement("");
         rowV.addElement(getStaticValueString(rs,"rid"));
         rowV.addElement(getStaticValueString(rs,"recnum"));
         dataV.addElement(rowV);
       }
       rs.close();
     }
     catch (Exception ex) {
       miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while populating Credentials in PopulateCredData(), query: "+query);
       miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
     }
     PamsData list=new PamsData();
     list.set_HEADER(headerV);
     list.set_ROWS(dataV);
     return list;
  }

  public static PamsData getOtherQualification(Connection Con, int desiredRec,HashMap params,secAdd sa)
  {
    Vector data = new Vector();
    Vector headerV = new Vector();
    headerV.add("otherqualification");
    Vector row = new Vector();
    // The pequalification row is chosen by the desiredRec entry in params, while getPubType and
    // getPubServiceNames below use the int argument.
    String query = "select * from pequalification where ref = '"+Integer.parseInt(params.get("desiredRec").toString())+"'";
    ResultSet rs;
    try
    {
      PCLDataLink dlink = new PCLDataLink(Con);
      rs=dlink.executeQuery(query,true);
      // Only the first matching row is used, and no row leaves data empty. The cells are, in
      // order: total years, interests, publication types, public service names, intern start
      // dates, travel locations and memberships.
      if (rs.first())
      {
        // A non-blank totalyr becomes, for example, "Total Years: 5"; a blank one keeps the cell
        // as "".
        if (getStaticValueString(rs,"totalyr").trim().equals("")==false)
        row.addElement("Total Years: "+getStaticValueString(rs,"totalyr").trim());
        else row.addElement("");
        row.addElement(getStaticValueString(rs,"interests").trim());
        row.addElement(getPubType(Con,desiredRec,sa));
        row.addElement(getPubServiceNames(Con,desiredRec,sa));
        row.addElement(getInternYr(rs));
        row.addElement(getTravelLocation(rs));
        row.addElement(getMemberName(rs,sa));
        data.addElement(row);
      }
    }
    catch (Exception sQLException)
    {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," error in getOtherQualification(): " +query);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",sQLException.getMessage(),sQLException.getStackTrace());
    }
    PamsData list=new PamsData();
    list.set_HEADER(headerV);
    list.set_ROWS(data);
    return list;
  }

  public static String getPubType(Connection Con, int desiredRec, secAdd sa)
  {
    ResultSet rs = null;
    String sql = "select pubtype from pepublication where ref = '"+desiredRec+"'";
    String val = "";
      try {
        PCLDataLink mydlink7 = new PCLDataLink(Con);
        rs = mydlink7.executeQuery(sql,true);
        rs.beforeFirst();
        while (rs.next())
        {
          // Unlike getPubServiceNames, this does not skip blank pubtype values, so an empty one
          // still adds ", ".
          if(val.equals(""))
            val += getStaticValueString(rs,"pubtype");
          else
            val += ", "+getStaticValueString(rs,"pubtype");
        }
        rs.close();
      } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Publication Type in getPubType(), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      }
    return val;
  }

  public static String getPubServiceNames(Connection Con, int desiredRec, secAdd sa)
  {
    ResultSet rs = null;
    String sql = "select instname from pepubservice where ref = '"+desiredRec+"'";
    String val = "";
      try {
        PCLDataLink mydlink8 = new PCLDataLink(Con);
        rs = mydlink8.executeQuery(sql,true);
        rs.beforeFirst();
        while (rs.next())
        {
          // Blank institution names are skipped so that no empty entries are joined.
          if (getStaticValueString(rs,"instname").equals("")==false)
          {
            if (val.equals(""))
              val += getStaticValueString(rs,"instname");
            else
              val += ", "+getStaticValueString(rs,"instname");
          }
        }
        rs.close();
      } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Public Service Data in getPubServiceNames(), SQL Query: "+sql);
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      }
    return val;
  }

  public static String getInternYr(ResultSet rs)
  {
    String val="";
    // Joins the non-blank internstartdate1..4 of the row rs currently points at, separated by ",
    // ".
    for (int i =0 ; i<4;i++)
    {
      if (getStaticValueString(rs,"internstartdate"+(i+1)).equals("")==false)
      {
        if (val.equals(""))
          val+=getStaticValueString(rs,"internstartdate"+(i+1));
        else
          val+=", "+getStaticValueString(rs,"internstartdate"+(i+1));
       }
    }
    return val;
  }


  public static String getTravelLocation(ResultSet rs)
  {
    String val = "";
    // Joins the non-blank travellocation1..5 of the current row, separated by ", ".
    for (int i=0;i<5;i++)
    {
      if (getStaticValueString(rs,"travellocation"+(i+1)).equals("")==false)
      {
        if (val.equals(""))
          val += getStaticValueString(rs,"travellocation"+(i+1));
        else
          val += ", "+getStaticValueString(rs,"travellocation"+(i+1));
      }
    }
    return val;
  }


  public static String getMemberName(ResultSet rs, secAdd sa)
  {
    String val = "";
      try {
        // Joins the non-blank membershipinst1..4 of the current row, separated by ", ".
        for (int i=0; i<4; i++)
        {
          if (getStaticValueString(rs,"membershipinst"+(i+1)).equals("")==false)
          {
            if (val.equals(""))
              val+=getStaticValueString(rs,"membershipinst"+(i+1));
            else
              val+=", "+getStaticValueString(rs,"membershipinst"+(i+1));
          }
        }
        } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Membership Institution Name, in getMemberName() in webHRMaster!");
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }
    return val;
  }

  public static PamsData getEmploymentList(Connection Con, HashMap params, secAdd sa)
  {
    Vector  data            = new Vector();
    Vector headerV = new Vector();
     headerV.add("deleteAction");
     headerV.add("inst");
     headerV.add("businesstype");
     headerV.add("startdate");
     headerV.add("enddate");
     headerV.add("teachassignmentlevel");
     headerV.add("empnature");
     headerV.add("empstatus");
     headerV.add("empcondition");
     headerV.add("separation");
     headerV.add("communicationno");
     headerV.add("supervisormentor");
     headerV.add("entryinfo");
     headerV.add("salarycompensation");
     headerV.add("benefitcompensation");
     headerV.add("benefitcontributions");
     headerV.add("beneficiary");
     headerV.add("payrollinfo");
     headerV.add("taxwithholdinginfo");
     headerV.add("attendancestatus");
     headerV.add("grievances");
     headerV.add("saveAction");
     headerV.add("rid");
     headerV.add("recnum");

     // This parse runs outside the try block, so a missing or non-numeric refnum throws to the
     // caller instead of being logged.
     int             j               = Integer.parseInt(params.get("refnum").toString().trim());
    Vector          rowV            = null;
    String query = "";

    try
    {
      // Rows follow the template row, with the latest start date first.
      query = "select * from peemp where ref = "+Integer.parseInt(params.get("desiredRec").toString())+" order by startdate desc";
      PCLDataLink dlink = new PCLDataLink(Con);
      ResultSet rs=dlink.executeQuery(query, true);
      rs.beforeFirst();
      rowV = new Vector(1,1);
      // This blank template row has 24 cells, matching the 24 header entries, and always sits at
      // index 0.
      for (int i=0;i<24;i++)
      { rowV.addElement("");}
      data.addElement(rowV);
      while(rs.next())
      {
        rowV = new Vector(1,1);
        rowV.addElement("");
            rowV.addElement(getStaticValueString(rs,"inst"));
            rowV.addElement(getStaticValueString(rs,"businesstype"));
            rowV.addElement(formatDateValue(getStaticValueString(rs,"startdate")));
            rowV.addElement(formatDateValue(getStaticValueString(rs,"enddate")));
            rowV.addElement(getAssignmentAndGradeLevels(rs,sa));
            rowV.addElement(getStaticValueString(rs,"empnature"));
            rowV.addElement(getStaticValueString(rs,"empstatus"));
            // From here on, cells match headers by position only. getContractTerms fills
            // empcondition, getBackgroundCheckTypes fills entryinfo, getBaseSalary fills
            // salarycompensation, getGrossIncome fills payrollinfo and getTaxFormType fills
            // taxwithholdinginfo. Each of these helpers is keyed by this row's recnum.
            rowV.addElement(getContractTerms(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getStaticValueString(rs,"separation"));
            rowV.addElement(getStaticValueString(rs,"communicationno"));
            rowV.addElement(getSupervisorAndMentor(rs, sa));
            rowV.addElement(getBackgroundCheckTypes(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getBaseSalary(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getBenefitComp(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getBenefitCont(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getBeneficiary(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getGrossIncome(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getTaxFormType(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(getAttendance(getStaticValueString(rs,"recnum"),Con,sa));
            rowV.addElement(formatDateValue(getGrievanceDate(getStaticValueString(rs,"recnum"),Con,sa)));
            rowV.addElement("");
            rowV.addElement(getStaticValueString(rs,"rid"));
            rowV.addElement(getStaticValueString(rs,"recnum"));
            data.addElement(rowV);
            }
      }
      catch (Exception ex)
      {
          miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while building Employment Data Vector in getEmploymentList().");
          miscLogFile.log(sa.getUserName(),"webHRMaster","Query: "+query);
          miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
      }
    PamsData list=new PamsData();
    list.set_HEADER(headerV);
    list.set_ROWS(data);
      return list;
  }

  public static String getAssignmentAndGradeLevels(ResultSet RS, secAdd sa)
  {
    String temp = "";
      try {
      for (int i=1;i<4;i++)
      {
        // A pair is included when either part is non-blank, and the missing part stays empty. For
        // example, ("Math","7") and ("","8") give "(Math, 7), (, 8)".
        if ((getStaticValueString(RS,"assignment"+i).equals("")==false) || (getStaticValueString(RS,"gradelevel"+i).equals("")==false))
        {
          if (temp.equals(""))
            temp = "("+getStaticValueString(RS,"assignment"+i)+", "+getStaticValueString(RS,"gradelevel"+i)+")";
          else
          {
            temp += ", ("+getStaticValueString(RS,"assignment"+i)+", "+getStaticValueString(RS,"gradelevel"+i)+")";
          }
        }
      }
      }
      catch (Exception ex) {
      miscLogFile.log(sa.getUserName(),"webHRMaster"," An error occurred while retrieving Assignemt and Grade Levels in getAssignmentAndGradelLevels()");
      miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",ex.getMessage(),ex.getStackTrace());
    }
    return temp;
  }

}

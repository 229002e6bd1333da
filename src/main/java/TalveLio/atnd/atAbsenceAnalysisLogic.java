/*
 * Builds an attendance absence analysis and a matching per-student attendance history feed.
 * getCount runs one query for students with attendance records in a date range and a second
 * per-student pass through AttendanceByDay to total their absences. Each student's total is
 * tallied into a per-school PamsBucket, and the student is listed when the total hits one of six
 * exact thresholds, or reaches a single minimum in "gt" mode. stuPrint can flag whether a named
 * letter was already logged for the student. The student detail table rides in the last cell of
 * the totals row. getJasperHeaders names the columns that getJasperData fills, in the same order,
 * one row per attendance detail line of each checked student.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Every method is static and works only on the connection and parameter map passed in, so no state
 * carries over between calls.
 */
public class atAbsenceAnalysisLogic
{
  
///For Atendance Absence Analysis Table///////////////////////////////////////////////
  
public static PamsData getCount(Connection con , HashMap param , secAdd sa )
{ 
  // AttendanceByDay and stuPrint reach the database through this wrapper, while the main student
  // query uses con directly. When getPermissions yields "NA" the method returns null instead of an
  // empty report.
  PCLDataLink dlink = new PCLDataLink( con );

  //Check for permission
  if( getPermissions( param , sa ).equals( "NA" ) )
    return null;
  
  // pd gets one row per school plus a closing totals row. retPD wraps pd as its only row. infoPD
  // collects one row per listed student and is stored in the totals row's "pd" cell.
  PamsData pd = new PamsData();
  PamsData retPD = new PamsData();
  PamsData infoPD = new PamsData();  //add to store sub information
  // Each optional IN filter below is appended only when formatCSV's result differs from this
  // quoted literal.
  String _EMPTY = "''";
  java.util.Vector uTabs = new java.util.Vector();
  SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
  // Built only after the first pass over the result set, because it needs the full comma-separated
  // sidno list.
  isInCodeStore inPrograms = null;
	
  try
  {
    // The header set from this vector is later replaced by the single "Main" header before the
    // method returns.
    uTabs =      (java.util.Vector)param.get("tabs");
    String year  = param.get("year").toString();
    String district = param.get("district").toString();
    String schoolList =   StringUtil.formatCSV((String)param.get("school"));
    String gradeList  = StringUtil.formatCSV((String)param.get("grade"));
    String ethnicList = StringUtil.formatCSV((String)param.get("ethnicity"));
    String gendList         = StringUtil.formatCSV((String)param.get("gender"));
    String skipCd     = StringUtil.formatCSV((String)param.get("skipCodes"));
		
    // Threshold texts for the six bands. They are parsed into ints further down, and any text that
    // does not parse leaves that band at -1, so it can never match a count of zero or more.
    String abs1       = StringUtil.scrub((String)param.get("abs1"));
    String abs2       = StringUtil.scrub((String)param.get("abs2"));
    String abs3       = StringUtil.scrub((String)param.get("abs3"));
    String abs4       = StringUtil.scrub((String)param.get("abs4"));
    String abs5       = StringUtil.scrub((String)param.get("abs5"));
    String abs6       = StringUtil.scrub((String)param.get("abs6"));
		
    // Letter names matched against lllettername in stuPrint. letterT goes with the single "gt"
    // band, letter1 to letter6 with the exact bands.
    String letter1    = StringUtil.scrub((String)param.get("letter1"));	
    String letter2    = StringUtil.scrub((String)param.get("letter2"));	
    String letter3    = StringUtil.scrub((String)param.get("letter3"));	
    String letter4    = StringUtil.scrub((String)param.get("letter4"));	
    String letter5    = StringUtil.scrub((String)param.get("letter5"));	
    String letter6    = StringUtil.scrub((String)param.get("letter6"));	
    String letterT    = StringUtil.scrub((String)param.get("letterT"));
    
    // Used only in "gt" mode. An empty value leaves greaterCount at 0, so every student passes the
    // minimum.
    String greaterThan   = StringUtil.scrub((String)param.get("greaterThan"));
    java.util.Date startD = (java.util.Date)param.get("startD");  
    java.util.Date endD = (java.util.Date)param.get("endD");  
    // These casts unbox directly, so a missing key throws; the outer catch then logs it and the
    // method returns retPD holding an empty pd.
    boolean activeOnly = (Boolean)param.get("activeOnly");
    boolean selectFilter = (Boolean)param.get("selectFilter");
    boolean skipLeaveCds = (Boolean)param.get("skipLeave");
    boolean prevprint = false;
    int greaterCount=0;
    
    if(selectFilter)
    {
      // A non-numeric minimum throws NumberFormatException here, which also ends in the outer
      // catch and an empty report.
      if(!greaterThan.equals( "" ) )
        greaterCount = Integer.parseInt(greaterThan);
    }  
    // prevprints is optional; a missing or non-Boolean value falls back to false, which turns off
    // the letter-log lookups.
    try{
    prevprint = (Boolean)param.get("prevprints");
    }catch(Exception e){prevprint = false;}
    
    // The raw skip list is split and trimmed for AttendanceByDay, while the formatted skipCd is
    // the form spliced into SQL. For example, "P, D" becomes the elements "P" and "D".
    String[] skipCdS = ((String)param.get("skipCodes")).split(",");
    Vector skipCdV = new Vector();

    for(int code=0;code<skipCdS.length;code++)
    {
      skipCdV.add(skipCdS[code].trim());
    }
    // Maps school number to school name for the schName column. A school absent from this map gets
    // a null name cell.
    HashMap schNames = atExcessAbsLogic.getSchoolNames( dlink , year , district , schoolList , sa );
    
    //do program list
    manReader mr = new manReader();
    // Each stu_programs entry starts with its program code followed by a space. For example, "GT
    // Gifted" and "ESL English" produce "GT, ESL" before formatting.
    Vector progV = mr.getVector("stu_programs");
    
    //program codes are the first word of each entry
    String progList = "";
    int countP = progV.size();
    // Stops one short of the end so the last code can be added without a trailing separator. An
    // entry with no space makes indexOf return -1 and substring throw.
    for(int i=0;i<(countP-1);i++)
    {
      String temp = progV.elementAt(i).toString().substring(0,progV.elementAt(i).toString().indexOf(" "));
      progList += temp + ", ";
    }
    try
    {      
      // The last entry is handled in its own try, and formatCSV runs only when it succeeds. With
      // no entries at all, elementAt(-1) throws here and progList stays empty.
      String temp = progV.elementAt(countP-1).toString().substring(0, progV.elementAt(countP-1).toString().indexOf(" "));
      progList += temp;
      progList = StringUtil.formatCSV(progList);
    }catch(Exception e){}
    retPD.set_HEADER( uTabs );
    
    int abs1I = -1;
    int abs2I = -1;
    int abs3I = -1;
    int abs4I = -1;
    int abs5I = -1;
    int abs6I = -1;
    
    // A blank or non-numeric threshold is swallowed here, leaving the -1 default.
    try{abs1I = Integer.parseInt(abs1);}catch(Exception e){}
    try{abs2I = Integer.parseInt(abs2);}catch(Exception e){}
    try{abs3I = Integer.parseInt(abs3);}catch(Exception e){}
    try{abs4I = Integer.parseInt(abs4);}catch(Exception e){}
    try{abs5I = Integer.parseInt(abs5);}catch(Exception e){}
    try{abs6I = Integer.parseInt(abs6);}catch(Exception e){}

    // DISTINCT on the student record number collapses the join to one row per student, however
    // many attendance rows match. Only district and year are bound as parameters; every later
    // clause is appended as literal text, so appending clauses never shifts the two bindings. When
    // sthphone is blank, the phone is sthphone1 split 3+4, e.g. "5551234" gives "555-1234";
    // otherwise sthphone is prefixed with a hyphen.
    String sql =
      "SELECT DISTINCT (stu0001.recnum) AS strecnum, styear, stdistrict, stschool," + "stfname, stmidname, stlname, stsuffix, stsidno, stgrade, " + "stbirthdate, sthomeroom, stedate, stecode, stfemail, stmemail, stgemail, " + "CASE WHEN (sthphone IS NULL OR sthphone ='') " + "THEN substring(sthphone1 FROM 1 FOR 3) ||'-'|| substring(sthphone1 FROM 4 FOR 4) " + "ELSE sthphone ||'-'|| substring (sthphone1 FROM 1 FOR 3) " + "||'-'|| substring(sthphone1 FROM 4 FOR 4) " + "END AS stphone " + "FROM attendance, stu0001 " + "WHERE stu0001.stdistrict = ? " + "AND stu0001.stdistrict = atdistrict " + "AND stu0001.styear = ? " + "AND stu0001.stsidno = attendance.atsidno ";

    if ( !schoolList.equals( _EMPTY ))
      sql += "AND stu0001.stschool IN (" + schoolList + ") ";

    if ( !gradeList.equals( _EMPTY ))
      sql += "AND stu0001.stgrade IN (" + gradeList + ") ";

    if ( !ethnicList.equals( _EMPTY ))
      sql += "AND stu0001.stethnic IN (" + ethnicList + ") ";

    if ( !gendList.equals( _EMPTY ))
      sql += "AND stu0001.stgender IN (" + gendList + ") ";
    
    // Keeps students whose leave date falls on or after the end date, or who have no leave code.
    if ( skipLeaveCds )
    {
      sql += "AND (stu0001.stldate >= '" + endD + "' OR stu0001.stlcode IS NULL) "; 
    }
    
    // Attendance rows whose atcoe is in the skip list do not qualify a student for the result set.
    if ( !skipCd.equals( _EMPTY ))
      sql += "AND atcoe NOT IN (" + skipCd + ") ";
    
    // Both branches limit attendance records to startD through endD inclusive; activeOnly also
    // requires the student to be enrolled by endD and not to leave before it.
    if ( activeOnly )
      sql += "AND (stu0001.stldate IS NULL OR stu0001.stldate > '" + endD + "') " + "AND (stu0001.stedate <= '" + endD + "' OR stu0001.stedate IS NULL) " + "AND attendance.atrecdate >= '" + startD + "' " + "AND attendance.atrecdate <= '" + endD + "' ";
    else 
      sql += "AND attendance.atrecdate >= '" + startD + "' " + "AND attendance.atrecdate <= '" + endD + "' ";

    // This ordering sets the order of rows in infoPD. The per-school rows are ordered separately
    // by the TreeMap key.
    sql += "ORDER BY stu0001.stschool, stlname, stfname, stmidname";

    ResultSet rs = null;
    
    try
    {
      // A scrollable result set is required because the rows are read twice, with beforeFirst
      // rewinding between the sidno pass and the main pass.
      PreparedStatement ps = con.prepareStatement( sql , ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_READ_ONLY );
      ps.setString( 1 , district );
      ps.setString( 2 , year );
      rs = ps.executeQuery();
      
      // This column order must match the order of the v.add calls below: 15 fixed values, then
      // type and flag, then recnum, year and district.
      Vector infoHeadV = new Vector();  //add vector for sub info
      infoHeadV.add("name");
      infoHeadV.add("sidno");
      infoHeadV.add("grade");
      infoHeadV.add("homeroom");
      infoHeadV.add("edate");
      infoHeadV.add("ecode");
      infoHeadV.add("email");
      infoHeadV.add("phone");
      infoHeadV.add("sped");
      infoHeadV.add("is504");
      infoHeadV.add("programs");
      infoHeadV.add("site");
      infoHeadV.add("bdate");
      infoHeadV.add("age");
      infoHeadV.add("count");
      infoHeadV.add("type");
      infoHeadV.add( "flag" );
      infoHeadV.add( "recnum");
      infoHeadV.add( "year");
      infoHeadV.add( "district");
      infoPD.set_HEADER(infoHeadV);
      
      // In "gt" mode a single gt column replaces the six band columns. The last column, pd, is
      // null on school rows and holds infoPD on the totals row.
      Vector headerV = new Vector();
      headerV.add("schNum");
      headerV.add("schName");
      if(!selectFilter)
      {
        headerV.add( "abs1" );
        headerV.add( "abs2" );
        headerV.add( "abs3" );
        headerV.add( "abs4" );
        headerV.add( "abs5" );
        headerV.add( "abs6" );
      }
      else
      {
      headerV.add("gt");
      }
      headerV.add( "Total" );
      headerV.add("pd");
      pd.set_HEADER( headerV );
      
      //Get data and add to data structures
      TreeMap bucketMap = new TreeMap();
      int count;
      
      //is sped and 504 section
      isSped isSped = new isSped( endD , con );
      is504 is504   = new is504( endD , con , district );
      
      // First pass: gathers every sidno so that program codes can be loaded in one isInCodeStore
      // call. For example, students 123 and 456 give "123,456".
      rs.beforeFirst();
      //build comma separated list of sidno's
      String sidnos="";
      
      while( rs.next() )
      {
        String sidno = StringUtil.scrub( rs.getString( "stsidno" ) );
        sidnos += sidno + ",";
      }
      
      // Strips the trailing comma. An empty result set leaves sidnos empty.
      if(sidnos.length()>0)
        sidnos = sidnos.substring( 0 , sidnos.length() - 1 );
        
      
      inPrograms = new isInCodeStore( endD , con , district , "PROGRAMS" , progList , sidnos );
      
      rs.beforeFirst();
      while( rs.next() )
      {
    	// checkRS turns null or missing columns into "" so the string building below never sees
    	// null.
    	String styear = checkRS(rs,"styear");
      	String stdistrict = checkRS(rs,"stdistrict");
        String school = checkRS(rs,"stschool");
        String sidno = checkRS(rs,"stsidno");
        String grade = checkRS(rs,"stgrade");
        String edate = checkRS(rs,"stedate");
        String ecode = checkRS(rs,"stecode");
        
        String fname = checkRS(rs,"stfname");
        String midName = checkRS(rs,"stmidname");
        String lname = checkRS(rs,"stlname");
        // Produces "Last, First Middle"; when there is no middle name the value ends with a space.
        String name = lname + ", " + fname + " " + midName;
        String BirthDateS = checkRS(rs,"stbirthdate");
        String Age = "";
        String phone = StringUtil.scrub(rs.getString( "stphone" ));
        
        // Age is computed as of the end date. An unparseable birth date leaves Age blank and
        // prints the stack trace.
        if(!BirthDateS.equals("")){
          java.util.Date BDate = new java.util.Date();
          try
          {
          BDate = sdf.parse(BirthDateS);
          PCLAgeCalc AgeCalcObj = new PCLAgeCalc(BDate,endD);
          Age = AgeCalcObj.getAge()+"";
          }catch(Exception e){e.printStackTrace();}
        }
        
        String femail = checkRS(rs,"stfemail");
        String memail = checkRS(rs,"stmemail");
        String gemail = checkRS(rs,"stgemail");
        // Uses the first non-empty of the three email columns, in the order femail, memail,
        // gemail.
        String stemail = "";
        if(!femail.equals(""))
          stemail = femail;
        else if(!memail.equals(""))
          stemail = memail;
        else if(!gemail.equals(""))
          stemail = gemail;
        
        String hmrm = checkRS(rs,"sthomeroom");
        String recnum = StringUtil.scrub( rs.getString( "strecnum" ) );
        // Dates are reformatted to yyyy-MM-dd for AttendanceByDay.
        String startS = sdf.format(startD);
        String endS = sdf.format(endD);
        
        
        // An empty skipCodes splits into one empty string, and a Vector holding only that prints
        // as "[]"; it is swapped for "*". After the swap the vector prints "[*]", so this runs at
        // most once.
        if(skipCdV.toString().equals("[]"))
        {
          skipCdV.remove(0);
          skipCdV.add("*");
        }
          
        //program membership is checked but does not filter the list
        if( !progList.equals( _EMPTY ) && !inPrograms.isInCodeStore(sidno) )
        {
        }

        // Program codes shown in the programs column; any lookup failure leaves the cell blank.
        String progs = "";
        try{
        progs = inPrograms.getCodes(sidno);
        }catch(Exception e){progs = "";}
        
        // Each school's bucket is created the first time one of its students is seen.
        if(!bucketMap.containsKey(school)){
          PamsBucket bigBucket = new PamsBucket();
          bucketMap.put(school,bigBucket);
        }
        PamsBucket schoolBucket = (PamsBucket)bucketMap.get(school);
        
        // Summary elements 2 and 3 are the full-day and half-day absence counts; getJasperData
        // reads the same positions as sumF and sumH.
        AttendanceByDay abd = new AttendanceByDay( dlink.getConnection() , district, school, year, sidno, startS, endS, skipCdV, true );
        Vector summary = abd.getSummaryDataRows();
         
        int fullD = 0;
        int halfD = 0;
        
        
        fullD = Integer.parseInt((String)summary.elementAt(2));
        halfD = Integer.parseInt((String)summary.elementAt(3));
        
        // Integer division drops an odd half day. With 4 full days and 3 half days, count is
        // 4+1=5, while displayCount below is 5.5. Bands and the minimum compare the truncated
        // count.
        count = fullD + halfD/2;
        
        double displayFullD = Double.parseDouble((String)summary.elementAt(2));
        double displayHalfD = Double.parseDouble((String)summary.elementAt(3));
        
        double displayCount = displayFullD + displayHalfD/2;
        
        // In band mode greaterCount is 0, so every student reaches the band checks.
        if(count >= greaterCount)
        {
        
        // The first 15 cells follow the infoPD header order from name through count.
        Vector v = new Vector();
        v.add(name);
        v.add(sidno);
        v.add(grade);
        v.add(hmrm);
        v.add(edate);
        v.add(ecode);
        v.add(stemail);
        v.add(phone);
        v.add(isSped.isSpedStudent(sidno)?"Yes":"");
        v.add(is504.is504(sidno)?"Yes":"");
        v.add(progs);
        v.add(school);
        v.add(BirthDateS);
        v.add(Age);
        v.add(displayCount);
  
        if(!selectFilter)
        {
          // A band matches only on exact equality with the truncated count, and each band is
          // checked on its own. A match bumps both the band and the school total, then appends the
          // band name as the type.
          if ( count == abs1I )
          {
            schoolBucket.add( "abs1" );
            schoolBucket.add( "total" );
            v.add("abs1");
            // The flag is "Y" when stuPrint finds this band's letter already logged for the
            // student, and blank when nothing is logged or the lookup is off.
            if(prevprint)
            {
              boolean flag = stuPrint(dlink, year, district,schoolList, letter1, sidno);
              if(flag)
                v.addElement("Y");
              else
                v.addElement("");
            }
            else
              v.addElement("");
          }
          if ( count == abs2I )
          {
            schoolBucket.add( "abs2" );
            schoolBucket.add( "total" );
            v.add("abs2");
            if(prevprint)
            {
              boolean flag = stuPrint(dlink, year, district,schoolList, letter2, sidno);
              if(flag)
                v.addElement("Y");
              else
                v.addElement("");
            }
            else
              v.addElement("");
          }
          if ( count == abs3I )
          {
            schoolBucket.add( "abs3" );
            schoolBucket.add( "total" );
            v.add("abs3");
            if(prevprint)
            {
              boolean flag = stuPrint(dlink, year, district,schoolList, letter3, sidno);
              if(flag)
                v.addElement("Y");
              else
                v.addElement("");
            }
            else
              v.addElement("");
          }
          if ( count == abs4I )
          {
            schoolBucket.add( "abs4" );
            schoolBucket.add( "total" );
            v.add("abs4");
            if(prevprint)
            {
              boolean flag = stuPrint(dlink, year, district,schoolList, letter4, sidno);
              if(flag)
                v.addElement("Y");
              else
                v.addElement("");
            }
            else
              v.addElement("");
          }
          if ( count == abs5I )
          {
            schoolBucket.add( "abs5" );
            schoolBucket.add( "total" );
            v.add("abs5");
            if(prevprint)
            {
              boolean flag = stuPrint(dlink, year, district,schoolList, letter5, sidno);
              if(flag)
                v.addElement("Y");
              else
                v.addElement("");
            }
            else
              v.addElement("");
          }
          if ( count == abs6I )
          {
            schoolBucket.add( "abs6" );
            schoolBucket.add( "total" );
            v.add("abs6");
            if(prevprint)
            {
              boolean flag = stuPrint(dlink, year, district,schoolList, letter6, sidno);
              if(flag)
                v.addElement("Y");
              else
                v.addElement("");
            }
            else
              v.addElement("");
          }
          int small = abs1I;
          if(small >= abs2I)
            small = abs2I;
          if(small >= abs3I)
            small = abs3I;
          if(small >= abs4I)
            small = abs4I;
          if(small >= abs5I)
            small = abs5I;
          if(small >= abs6I)
            small = abs6I;
        }
        else //gt>
        {
          // A student at or above the minimum is counted under gt and the school total.
          if(count >= greaterCount){
          schoolBucket.add("gt");
          schoolBucket.add( "total" );
          v.add("gt");
            if(prevprint)
            {
            boolean flag = stuPrint(dlink, year, district,schoolList, letterT, sidno);
              if(flag)
                v.addElement("Y");
              else
                v.addElement("");
            }
            else
              v.addElement("");
          }
        }
        
          //only students that matched a count carry a type and flag
          if( v.size() > 15 )
          {
          // v holds 15 cells until a band or gt match appends type and flag. So only matched
          // students reach infoPD, with recnum, year and district completing the row.
          v.add( recnum);
          v.add( styear);
          v.add( stdistrict);
          infoPD.addRow( v );
          }
        }
      }
      
      //create a master totals bucket for the entire table and not per tab
      PamsBucket totalRowBucket = new PamsBucket();
      // School rows are built in sorted school order after every student has been tallied.
      Iterator bucketIterator = bucketMap.keySet().iterator();
      while ( bucketIterator.hasNext() )
      {
        String school = bucketIterator.next().toString();
        PamsBucket totalBucket = (PamsBucket)bucketMap.get( school );
        
        Vector data = new Vector();
        data.add( school );
        data.add( (String)schNames.get(school) );
        if(!selectFilter)
        {
          // getCount(int) renders zero as blank, so a school with no students in a band shows an
          // empty cell.
          data.add( getCount( totalBucket.getCount( "abs1" ) ) );	  
          data.add( getCount( totalBucket.getCount( "abs2" ) ) );
          data.add( getCount( totalBucket.getCount( "abs3" ) ) );
          data.add( getCount( totalBucket.getCount( "abs4" ) ) );
          data.add( getCount( totalBucket.getCount( "abs5" ) ) );
          data.add( getCount( totalBucket.getCount( "abs6" ) ) );
          
        } else {
          data.add( getCount( totalBucket.getCount( "gt" ) ) );
        }
        data.add( getCount( totalBucket.getCount( "total" ) ) );
        // A null fills the pd column on school rows.
        data.add(null);
        pd.addRow( data );
        
        if(!selectFilter)
        {
          // Each school's counts are added into the grand totals as the school rows are emitted.
          totalRowBucket.setCount( "abs1" , totalRowBucket.getCount( "abs1" ) + totalBucket.getCount( "abs1" ) );
          totalRowBucket.setCount( "abs2" , totalRowBucket.getCount( "abs2" ) + totalBucket.getCount( "abs2" ) );
          totalRowBucket.setCount( "abs3" , totalRowBucket.getCount( "abs3" ) + totalBucket.getCount( "abs3" ) );
          totalRowBucket.setCount( "abs4" , totalRowBucket.getCount( "abs4" ) + totalBucket.getCount( "abs4" ) );
          totalRowBucket.setCount( "abs5" , totalRowBucket.getCount( "abs5" ) + totalBucket.getCount( "abs5" ) );
          totalRowBucket.setCount( "abs6" , totalRowBucket.getCount( "abs6" ) + totalBucket.getCount( "abs6" ) );
        } else  {
          totalRowBucket.setCount( "gt" , totalRowBucket.getCount( "gt" ) + totalBucket.getCount( "gt" ) );
        }
        totalRowBucket.setCount( "total" , totalRowBucket.getCount( "total" ) + totalBucket.getCount( "total" ) );
      }
        
      //add the totals row to the data
      Vector data = new Vector();
      // The totals row has a blank school number and "TOTAL:" in the name column, and carries
      // infoPD in its last cell. Consumers must read it there to get the student list.
      data.add( "" );
      data.add( "TOTAL:" );
      
      if(!selectFilter)
      {
        data.add( getCount( totalRowBucket.getCount( "abs1" ) ) );      
        data.add( getCount( totalRowBucket.getCount( "abs2" ) ) );
        data.add( getCount( totalRowBucket.getCount( "abs3" ) ) );
        data.add( getCount( totalRowBucket.getCount( "abs4" ) ) );
        data.add( getCount( totalRowBucket.getCount( "abs5" ) ) );
        data.add( getCount( totalRowBucket.getCount( "abs6" ) ) );
        
      } else {
        data.add( getCount( totalRowBucket.getCount( "gt" ) ) );
      }
      data.add( getCount( totalRowBucket.getCount( "total" ) ) );
      data.add( infoPD );
      miscLogFile.log("", getTitle(), "total = " + data.toString() );
      pd.addRow( data );
    }
    catch ( Exception e )
    {
      // Failures after the query started land here. pd keeps any rows already added, and the
      // totals row may be missing.
      miscLogFile.logStackTrace("", getTitle() , "Error in ResultSet", e.getStackTrace() );
    }
  }    
  catch ( Exception e )
  {
    miscLogFile.logStackTrace("", getTitle() , "Error in getCount", e.getStackTrace() );
  }
  
  //add data
  Vector header = new Vector();
  // The outer result always has the single header "Main" and one row, pd, even after an error.
  header.add("Main");
  retPD.set_HEADER(header);
  retPD.get_ROWS().add(pd);
    
  SimpleDateFormat sdfTime  = new SimpleDateFormat( "HH:mm:ss" );
  miscLogFile.log("" , getTitle() , "Returning data at " + sdfTime.format( new java.util.Date() ) );
  
  return retPD;
}
  
/* These two methods get the data for the report */
  public static Vector getJasperHeaders(HashMap param , secAdd sa )
  {
    // These 33 names must match, one for one, the order in which getJasperData fills each row: 21
    // detail fields, then 12 summary fields.
    Vector headers = new Vector();
    try
    {
      
      //headers for student DETAIL data (from detailDataRows)
      headers.addElement( "detDate" );
      headers.addElement( "detOtim" );
      headers.addElement( "detOcod" );
      headers.addElement( "detOreason" );
      headers.addElement( "detItim" );
      headers.addElement( "detIcod" );
      headers.addElement( "detIreason" );
      headers.addElement( "detDrcd" );
      headers.addElement( "detPstd" );
      headers.addElement( "detDrreason" );
      headers.addElement( "detF" );
      headers.addElement( "detH" );
      headers.addElement( "detO" );
      headers.addElement( "detU" );
      headers.addElement( "detS" );
      headers.addElement( "detE" );
      headers.addElement( "detNd" );
      headers.addElement( "detOp" );
      headers.addElement( "detDays" );
      headers.addElement( "detSchl" ); 
      headers.addElement( "detDist" );
      
      //headers for student COUNT data (from summaryDataRows)
      headers.addElement( "sumName" );
      headers.addElement( "sumHmrm" );
      headers.addElement( "sumF" );
      headers.addElement( "sumH" );
      headers.addElement( "sumO" );
      headers.addElement( "sumU" );
      headers.addElement( "sumS" );
      headers.addElement( "sumE" );
      headers.addElement( "sumNd" );
      headers.addElement( "sumOp" );

      headers.addElement("sumSidno");
      headers.addElement("sumGrade");
    }
    catch( Exception e ) 
    {
      miscLogFile.logStackTrace( sa.getUserName() , getTitle() , "getJasperHeaders" , e.getStackTrace() );
      e.printStackTrace();
    }
    return headers;
  }
  
    
  public static Vector getJasperData( Connection con , HashMap param , secAdd sa )
	{
    // The returned vector holds one row per attendance detail line of each checked student. Any
    // missing parameter key throws here and leaves data empty.
    Vector data = new Vector();
    String button = "printStuHistory";
    PCLDataLink dlink = new PCLDataLink( con );
    
    try
    {    
      String district =         param.get( "district").toString();
      String school   =         param.get( "school").toString();
      String year  =            param.get( "year" ).toString();
      String dateFrom =         param.get( "dateFrom").toString();
      String dateTo =           param.get( "dateTo").toString();
      Vector skipCds =          (Vector)param.get( "skipCds" );
      PamsData sidnoPD =        (PamsData)param.get( "sidnoPD" );
      String option =           param.get( "option").toString();
      String baseURL =          param.get( "baseURL").toString();
      boolean showDate =        (Boolean)param.get( "showDate" );
      boolean useNewAddress =   false;
      try
      {
        useNewAddress = (Boolean)param.get( "useNewAddress" );
      }
      catch ( Exception e )
      {
        useNewAddress = false;
      }
      
      Vector dSponsorV =        getDistrictSponsor( dlink , year , district , sa );
      
      //do summary report for each checked student
      for( int r = 0; r < sidnoPD.getRowCount(); r++ )
      {
        try
        {
          try
          {
            // Column 0 holds the checkbox Boolean, and unchecked rows are skipped. A null or
            // non-Boolean cell throws, is ignored, and lets that row through.
            if ( !( (Boolean)sidnoPD.getCellObject( 0 , r ) ).booleanValue() )
              continue;
          }
          catch ( Exception e )
          {
            e.getMessage();
          }
          
          // The sidno column is located by its header name, not a fixed index.
          String sidno = sidnoPD.getCell( sidnoPD.get_HEADER().indexOf( "sidno" ) , r );
      
          
          
          //instantiate forms with required values
          AttendanceByDay abd = new AttendanceByDay( dlink.getConnection() , district, school, year, sidno,
                                                     dateFrom, dateTo, skipCds, true );
    
          //get detail data rows
          Vector detVec = abd.getDetailDataRows();
          
          //get summary data rows     
          Vector sumVec = abd.getSummaryDataRows();
            
          //make "unexcused" suffix to total full day absences if it is flagged true in the unexcused check 
          String fullDays = String.valueOf( Integer.parseInt( sumVec.get( 2 ).toString() ) + Integer.parseInt( sumVec.get( 3 ).toString() ) / 2 );
          // The suffix is added only when the skip list contains all of P, D, E, N and S. For
          // example, 4 full days and 3 half days give "5 unexcused".
          fullDays = ( checkUnexcused( skipCds ) ? fullDays + " unexcused" : fullDays );
          
          // The summary values repeat on every detail row of the student. A student with no detail
          // rows adds nothing.
          for ( int i = 0 ; i < detVec.size(); i++ )
          {
            Vector detRow = (Vector)detVec.get( i );
                        
            //start presetting all values, also scrubbing values
            String detDate = StringUtil.scrub( detRow.get( 0 ).toString() );
            String detOtim = StringUtil.scrub( detRow.get( 1 ).toString() );
            String detOcod = StringUtil.scrub( detRow.get( 2 ).toString() );
            // Detail indices are not sequential: the three reasons sit at 16 to 18, and days,
            // school and district at 20 to 22.
            String detOreason = StringUtil.scrub( detRow.get( 16 ).toString() );
            String detItim = StringUtil.scrub( detRow.get( 3 ).toString() );
            String detIcod = StringUtil.scrub( detRow.get( 4 ).toString() );
            String detIreason = StringUtil.scrub( detRow.get( 17 ).toString() );
            String detDrcd = StringUtil.scrub( detRow.get( 5 ).toString() );
            String detPstd = StringUtil.scrub( detRow.get( 6 ).toString() );
            String detDrreason = StringUtil.scrub( detRow.get( 18 ).toString() );
            String detF = StringUtil.scrub( detRow.get( 7 ).toString() );
            String detH = StringUtil.scrub( detRow.get( 8 ).toString() );
            String detO = StringUtil.scrub( detRow.get( 9 ).toString() );
            String detU = StringUtil.scrub( detRow.get( 10 ).toString() );
            String detS = StringUtil.scrub( detRow.get( 11 ).toString() );
            String detE = StringUtil.scrub( detRow.get( 12 ).toString() );
            String detNd = StringUtil.scrub( detRow.get( 13 ).toString() );
            String detOp = StringUtil.scrub( detRow.get( 14 ).toString() );
            String detDays = StringUtil.scrub( detRow.get( 20 ).toString() );
            String detSchl = StringUtil.scrub( detRow.get( 21 ).toString() );
            String detDist = StringUtil.scrub( detRow.get( 22 ).toString() );
            String sumName = StringUtil.scrub( sumVec.get( 0 ).toString() );
            String sumHmrm = StringUtil.scrub( sumVec.get( 1 ).toString() );
            String sumF = StringUtil.scrub( sumVec.get( 2 ).toString() );
            String sumH = StringUtil.scrub( sumVec.get( 3 ).toString() );
            String sumO = StringUtil.scrub( sumVec.get( 4 ).toString() );
            String sumU = StringUtil.scrub( sumVec.get( 5 ).toString() );
            String sumS = StringUtil.scrub( sumVec.get( 6 ).toString() );
            String sumE = StringUtil.scrub( sumVec.get( 7 ).toString() );
            String sumNd = StringUtil.scrub( sumVec.get( 8 ).toString() );
            String sumOp = StringUtil.scrub( sumVec.get( 9 ).toString() );  
            
            String sumSidno=StringUtil.scrub(sumVec.get(10).toString());
            String sumGrade=StringUtil.scrub(sumVec.get(11).toString());
                       
            //order of template items
            Vector row = new Vector(); 
            row.addElement( detDate );  //0
            row.addElement( detOtim );  //1
            row.addElement( detOcod );  //2
            row.addElement( detOreason );  //3
            row.addElement( detItim );  //4
            row.addElement( detIcod );  //5
            row.addElement( detIreason ); //6
            row.addElement( detDrcd );  //7
            row.addElement( detPstd );  //8 
            row.addElement( detDrreason ); //9
            row.addElement( detF );  //10
            row.addElement( detH );  //11
            row.addElement( detO );  //12
            row.addElement( detU );  //13
            row.addElement( detS );  //14
            row.addElement( detE );  //15 
            row.addElement( detNd );  //16
            row.addElement( detOp );  //17
            row.addElement( detDays );  //18
            row.addElement( detSchl );  //19
            row.addElement( detDist );  //20
            row.addElement( sumName );  //21
            row.addElement( sumHmrm );  //22
            row.addElement( sumF );  //23
            row.addElement( sumH );  //24
            row.addElement( sumO );  //25
            row.addElement( sumU );  //26
            row.addElement( sumS );  //27
            row.addElement( sumE );  //28
            row.addElement( sumNd );  //29
            row.addElement( sumOp );  //30
            row.addElement(sumSidno); //31
            row.addElement(sumGrade); //32
            
            data.addElement( row );
          }
          
        }
        catch ( Exception e )
        {
          // A failure for one student is logged, and the loop moves on to the next.
          miscLogFile.logStackTrace( sa.getUserName() , getTitle() , "Error setting vector" , e.getStackTrace() );
          e.printStackTrace();
        }
      }
      
      if ( data == null )
        miscLogFile.log( sa.getUserName() , getTitle() , "Data size: null" );
      else
        miscLogFile.log( sa.getUserName() , getTitle() , "Data size: " + data.size() );

    }
    catch ( Exception e )
    {
      miscLogFile.logStackTrace( sa.getUserName() , getTitle() , "getJasperData: " , e.getStackTrace() );
    }
    return data;
	}
  
  /**
   * Matching is by exact, case-sensitive string equality; all five codes must be present.
   */
  private static boolean checkUnexcused( Vector skipCds )
  {   
    if ( skipCds.contains( "P" ) && 
         skipCds.contains( "D" ) &&
         skipCds.contains( "E" ) &&
         skipCds.contains( "N" ) &&
         skipCds.contains( "S" ))
      return true;
    else
      return false;
  }
  
  /**
   * Returns county, sponsor name, a multi-line address and phone block, and a spelled-out state,
   * in that order. It returns an empty vector when no sponsor row matches or the query fails.
   */
  private static Vector getDistrictSponsor( PCLDataLink dlink , String year , String district , secAdd sa )
  {
    Vector dSponsorV = new Vector();
    
    String sql = "SELECT DISTINCT spcounty, spname, spphone1, spphone2, " + "sppaddress1, sppaddress2, spmaddress1, spmaddress2, sppcity, " + "spstate, sppzip, sppzip4 " + "FROM sponsor " + "WHERE spdistrict = ? " + "AND spschool = '700' " + "AND spyear = ? " + "LIMIT 1";
    
    
    
    try
    {
      PreparedStatement ps = dlink.getConnection().prepareStatement( sql , ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_READ_ONLY );
      ps.setString( 1 , district );
      ps.setString( 2 , year );
      ResultSet rs = ps.executeQuery();
      
      if ( rs.first() )
      {
        //build address
        String spAddress1 = StringUtil.scrub( rs.getString( "sppaddress1" ) );
        String spAddress2 = StringUtil.scrub( rs.getString( "sppaddress2" ) );
        String spmAddress1 = StringUtil.scrub( rs.getString( "spmaddress1" ) );
        String spmAddress2 = StringUtil.scrub( rs.getString( "spmaddress2" ) );
        
        String spCity = StringUtil.scrub( rs.getString( "sppcity" ) );
        String spState = StringUtil.scrub( rs.getString( "spstate" ) );
        String spZip = StringUtil.scrub( rs.getString( "sppzip" ) );
        String spZip4 = StringUtil.scrub( rs.getString( "sppzip4" ) );
        String tmpAdd = spAddress1 + spAddress2 + spCity + spState + spZip + spZip4;
        
        // The street line appears only if some part of the physical address is present.
        String address = ( !tmpAdd.equals( "" ) ? spAddress1 + " " + spAddress2 : "" );
        // The mailing address is left out when it is identical to the physical one.
        String mAddress = ( spAddress1.equals( spmAddress1 ) && spAddress2.equals( spmAddress2 ) ? "" : spmAddress1 + " " + spmAddress2 );
        
        // City, state and zip appear only when all three are present, with zip4 appended after a
        // hyphen. For example, "Springfield", "LA", "70801", "1234" gives "Springfield, LA
        // 70801-1234".
        String cityStZip = ( ( !spCity.equals( "" ) && !spState.equals( "" ) && !spZip.equals( "" ) ? spCity + ", " + spState + " " + spZip : "" ) );
        cityStZip += ( ( !spZip4.equals( "" ) && !cityStZip.equals( "" ) ? "-" + spZip4 : "" ) );
        
        String phone = StringUtil.scrub( rs.getString( "spphone1" ) ) + StringUtil.scrub( rs.getString( "spphone2" ) );
        
        //get state for later
        String stState = StringUtil.scrub( rs.getString( "spstate" ) );
        
        String info = StringUtil.scrub( address );  
        info += ( !StringUtil.scrub( mAddress ).equals( "" ) ? "\n" + mAddress : mAddress );
        // Once the block is empty, the city line and phone are skipped too, so a sponsor without
        // any address yields an empty info string.
        info += ( !info.equals( "" ) ? "\n" + cityStZip : "" );
        info += ( !info.equals( "" ) ? "\n" + com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone( phone ) : "" );
        
        dSponsorV.addElement( StringUtil.scrub( rs.getString( "spcounty" ) ) );
        dSponsorV.addElement( StringUtil.scrub( rs.getString( "spname" ) ) );
        dSponsorV.addElement( info );
        // A state ending in "LA" or exactly "MS" gets a spelled-out name; any other value becomes
        // blank.
        dSponsorV.addElement( stState.endsWith( "LA" ) ? "LOUISIANA" : ( stState.equals( "MS" ) ? "MISSISSPPI" : "" ) );
      }
    }
    catch ( Exception e )
    {
      miscLogFile.logStackTrace( sa.getUserName() , "atExcessAbsLogic" , "" , e.getStackTrace() );
      e.printStackTrace();
    }
    return dSponsorV;
  }

  
  /**
   * Zero is rendered as an empty cell rather than "0".
   */
  private static String getCount( int count ){
    return( count == 0 ? "" : count + "" );
  }
	
	/**
	 * Returns true when letterlog holds the named letter for this student in the given year. The
	 * student must either be at one of the listed schools in the district, or have no leave date
	 * and be scheduled into a remote section taught at those schools. sch is the formatted CSV and
	 * is spliced into three places.
	 */
	private static Boolean stuPrint(PCLDataLink dlink, String year, String district, 
      String sch, String lname, String sidno)
  {
    boolean value = false;
    
    String lsql = "SELECT DISTINCT llsidno FROM letterlog, stu0001 " + "WHERE styear = ? "  + 
        "AND (stdistrict = ? AND stschool IN (" + sch + ") " +
        "OR (stldate IS NULL AND styear = ? AND stsidno IN " +
        "(SELECT DISTINCT scsidno FROM schedprd, resource " +
        "WHERE scyear = reyear AND reyear = ? " + 
        "AND scdistrict = redistrict " + 
        "AND redistrict = ? " + 
        "AND scschool = reschool " + 
        "AND revocdistrict = ? " + 
        "AND revocschool IN (" + sch + ") " +
        "AND resection = scsec AND resection IN " + 
        "(SELECT DISTINCT resection FROM resource WHERE reyear = ? " + 
        "AND redistrict = ? " + 
        "AND reschool IN (" + sch + ") " +
        "AND reisremote = true))) ) " +
        "AND lllettername = ? " +
        "AND stsidno = ? " + 
        "AND stdistrict = lldistrict " +
        "AND stschool = llschool " +
        "AND styear = llyear " +
        "AND stsidno = llsidno "; 
    ResultSet lrs = null;
    PreparedStatement lps = null;
    // The ten placeholders are bound in textual order; an SQLException yields false. The statement
    // and result set are closed either way.
    try
    {
      lps = dlink.getConnection().prepareStatement( lsql , ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_READ_ONLY );
      lps.setString( 1 , year );
      lps.setString( 2 , district );
      lps.setString( 3 , year );
      lps.setString( 4 , year );
      lps.setString( 5 , district );
      lps.setString( 6 , district );
      lps.setString( 7 , year );
      lps.setString( 8 , district );
      lps.setString( 9 , lname );
      lps.setString( 10 , sidno );
      lrs = lps.executeQuery();
      
      if( lrs.first() )
      {
        value = true;
      }
    }
    catch(SQLException sqle)
    {		  
      value = false;	
    }
    finally
    {
      try
      {
        if( lrs != null )
          lrs.close();
        if( lps != null )
          lps.close();
      }
      catch(SQLException sqle){}
    }
    
    return value;
  }

	
	/**
	 * A null column makes trim throw, which is caught, so null, a literal "null" or a missing
	 * column all become "".
	 */
	private static String checkRS(ResultSet rs, String data){
    String temp = "";
    
    try {
      temp = rs.getString(data).trim();
      if(temp == null || temp.equals("null")){
        temp = "";
      }
    }
    catch (Exception ex) {
      temp = "";
    }
    return temp;
  }	
	
	/**
	 * A missing or blank permissions value becomes "NA", which makes getCount return null. A
	 * non-String value throws on the cast, is logged, and also leaves "NA".
	 */
	private static String getPermissions( HashMap param , secAdd sa )
  {
    String perms = "NA";
    try
    {
      perms = StringUtil.scrub((String)param.get( "permissions" ));
      perms = ( perms.equals( "" ) ? "NA" : perms );
    }
    catch ( Exception e )
    {
      miscLogFile.logStackTrace( sa.getUserName() , "stLetterProcess" , "" , e.getStackTrace() );
    }
    return perms;
  }
	
	/**
	 * Used as the source tag in every log entry written from this class.
	 */
	public static String getTitle() { return " <atAbsenceAnalysisLogic> "; }

}

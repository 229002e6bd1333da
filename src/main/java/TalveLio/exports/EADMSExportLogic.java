/*
 * Builds two EADMS export tables as PamsData grids from SQL run through the inherited getData
 * helper: a staff user list and a student course-enrollment list. getUser fills teaemailHM with
 * each exported staff member's name and email keyed by staff id. getEnrollment later reads that
 * map, so teacher names and emails appear in enrollment rows only if getUser ran first on the same
 * instance. Each public export method catches its own errors, prints the stack trace and returns
 * whatever rows were added before the failure. School codes are left-padded with zeros to three
 * digits in both tables.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class holds the primary logic used to get the
 * EADMS Exports.
 * 
 */
public class EADMSExportLogic extends ExportSystem
{
  /**
   * Connection source used for every getData call and for the special-education and lunch lookups
   * built in getEnrollment.
   */
  private PCLDataLink _dlink;
  private String _APPNAME = "eadmsexport";
  /**
   * getUser turns the first two characters into a four-digit year by prefixing "20", so a value
   * starting "17" matches schoolyr '2017'; getEnrollment compares scyear with the whole string.
   */
  private String _year = "";
  /**
   * _district is spliced directly into the SQL text, and its length sets how many leading
   * characters of site are matched and stripped; _school is only passed on to getParameters.
   */
  private String _district = "", _school = "";
  /**
   * Staff id to a Vector of last name, first name and email, filled by getUser and read by
   * getEnrollment; it lives as long as the instance, and a repeated id overwrites the earlier
   * entry.
   */
  private HashMap teaemailHM = new HashMap();

  /**
   * Leaves _dlink null and the year and district empty.
   */
  public EADMSExportLogic()
  {
  }


  public EADMSExportLogic(PCLDataLink dlink,String schyear,String district)
  {
    System.out.println("EADMSExportLogic vers:  09.29.17.1 ");
    _dlink = dlink;
    _year = schyear;
    _district = district;
  }


  /**
   * Returns seven columns per staff row that passes the district filter, and also records each
   * exported row's name and email in teaemailHM as a side effect.
   */
  public PamsData getUser()
  {
    System.out.println("Getting EADMS User Data...");
    PamsData pd = new PamsData();
    try
    {
      pd.get_HEADER().addElement("LastName");
      pd.get_HEADER().addElement("FirstName");
      pd.get_HEADER().addElement("Email & Username");
      pd.get_HEADER().addElement("AccessLevel");
      pd.get_HEADER().addElement("SchoolCode");
      pd.get_HEADER().addElement("TeacherID/StaffID");
      pd.get_HEADER().addElement("SSO UserName");
      // Maps adminpass adid to adprofile for getAccessLevel; if this query fails the map stays
      // empty and every user is exported as Teacher.
      HashMap profHM = new HashMap();
      
      try
      {
        PamsData pdsql = getData(_APPNAME,"select distinct adid, adprofile from adminpass",_dlink);
        if (pdsql.getRowCount() > 0)
        {
          pdsql.beforeFirst();
          while (pdsql.next())
          {
            String idS = StringUtil.scrub((String)pdsql.getObject("adid"));
            String profileS = StringUtil.scrub((String)pdsql.getObject("adprofile"));
            profHM.put(idS,profileS);
          }
        }
      }
      catch (Exception e) { e.printStackTrace(); }
      
      // The email is the first of the three slots whose type is '02' and is non-empty, else null;
      // sch drops the district prefix from site, so district "055" and site "055012" give "012".
      // The leave-date test sits in the join condition, and DISTINCT spans func and obj, so a
      // person with two positions yields two rows.
      String sql = "SELECT DISTINCT pesid,pelastname,pefirstname, "
        + "case "
        + "when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then btrim(peemail1) "
        + "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then btrim(peemail2) "  
        + "when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  then btrim(peemail3) "
        + "end as peemail,"

        + "substring(site,length('" + _district + "')+1) as sch, pesitpos.func, pesitpos.obj "
        + "FROM personalinfo "
        + "join pesitpos on (ref=personalinfo.recnum and schoolyr='20" + _year.substring(0,2) + "' "
          + "and substr(site,1," + _district.length() + ")='" + _district + "') "
        + " and peleavedate is null "
        + "order by pesid";
      PamsData pdsql = getData(_APPNAME,sql,_dlink);
      if (pdsql.getRowCount() > 0)
      {
        pdsql.beforeFirst();
        while (pdsql.next())
        {
          String idS = StringUtil.scrub((String)pdsql.getObject("pesid"));
          String lnameS = StringUtil.scrub((String)pdsql.getObject("pelastname"));
          String fnameS = StringUtil.scrub((String)pdsql.getObject("pefirstname"));
          String emailS = StringUtil.scrub((String)pdsql.getObject("peemail"));
          String schoolS = StringUtil.scrub((String)pdsql.getObject("sch"));
          String obj = StringUtil.scrub((String)pdsql.getObject("obj"));
          String funct = StringUtil.scrub((String)pdsql.getObject("func"));
          String accesslevelS = getAccessLevel(idS,profHM);
          
          // Only district "055" applies the position filter; for example obj "112" with func
          // "1340" is kept, while obj "111" with func "1105" is skipped.
          if (_district.equals("055"))
          {
            try
            {
              // only staff with an allowed object/function combination are exported
              if (!(obj.equals("111") || obj.equals("112") || obj.equals("113")) ||
                ((obj.equals("111") && (!(funct.equals("2410") || funct.equals("2420")))) ||
                (obj.equals("112") && (!(funct.equals("1105") || funct.equals("1110") || funct.equals("1130") || funct.equals("1211")
                	|| funct.equals("1212") || funct.equals("1214") || funct.equals("1216") || funct.equals("1220")
                	|| funct.equals("1340") || funct.equals("1360") || funct.equals("1370") || funct.equals("1390")
                	|| funct.equals("1410") || funct.equals("1480") || funct.equals("1490") || funct.equals("1510")
                	|| funct.equals("1520") || funct.equals("1530") || funct.equals("2252")))) ||
                (obj.equals("113") && (!(funct.equals("2220"))))))
              {
                // Skipping here also keeps the person out of teaemailHM, so their enrollment rows
                // keep the schedule's teacher name and an empty email.
                continue;
              }
            }
            catch (Exception e) { e.printStackTrace(); }
          }           
          // Pads "12" to "012"; an empty code stays empty because the loop is guarded, and codes
          // of three or more characters are untouched.
          try
          {
            if (!schoolS.equals(""))
              while (schoolS.length() < 3)
                schoolS = "0" + schoolS;
          }
          catch (Exception e) { e.printStackTrace(); }
          
          Vector rowV = new Vector(1,1);
          rowV.addElement(lnameS);
          rowV.addElement(fnameS);
          rowV.addElement(emailS);
          rowV.addElement(accesslevelS);
          rowV.addElement(schoolS);
          rowV.addElement(idS);
          // The SSO column is always written empty.
          rowV.addElement(""); // SSO
          pd.addRow((Vector)rowV.clone());
          rowV = null;
          
          Vector teainfoV = new Vector(1,1);
          teainfoV.addElement(lnameS);
          teainfoV.addElement(fnameS);
          teainfoV.addElement(emailS);
          // A later query row for the same staff id replaces this entry.
          teaemailHM.put(idS,(Vector)teainfoV.clone());
          teainfoV = null;
        }
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    return pd;
  }


  /**
   * Maps profile AD to Admin, AP or PR to Site and CO to District; an id missing from the map, or
   * any other profile, keeps the default Teacher.
   */
  private String getAccessLevel(String idS,HashMap profHM)
  {
    String accesslvlS = "Teacher";
    try
    {
      if (profHM.containsKey(idS))
      {
        String adprofileS = (String)profHM.get(idS);
        if (adprofileS.equals("AD"))
          accesslvlS = "Admin";
        else 
        if (adprofileS.equals("AP") || adprofileS.equals("PR"))
          accesslvlS = "Site";
        else 
        if (adprofileS.equals("CO"))
          accesslvlS = "District";
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    return accesslvlS;
  }
  
  /**
   * Returns 21 columns, one row per non-empty scheduled section of each student without a leave
   * date, enriched with teacher email, department, disability and lunch flags.
   */
  public PamsData getEnrollment(HashMap exportParameters)
  {
    System.out.println("Getting EADMS Enrollment Data...");
    PamsData pd = new PamsData();
    try
    {
      pd.get_HEADER().addElement("StudentID");
      pd.get_HEADER().addElement("SSID");
      pd.get_HEADER().addElement("LN");
      pd.get_HEADER().addElement("FN");
      pd.get_HEADER().addElement("MN");
      pd.get_HEADER().addElement("DOB");
      pd.get_HEADER().addElement("Gender");
      pd.get_HEADER().addElement("Grade");
      
      pd.get_HEADER().addElement("SchoolCode");
      pd.get_HEADER().addElement("Period");
      pd.get_HEADER().addElement("CourseID");
      pd.get_HEADER().addElement("Course");
      pd.get_HEADER().addElement("Dept");
      pd.get_HEADER().addElement("Teacher Name");
      pd.get_HEADER().addElement("TeacherID#");      
      pd.get_HEADER().addElement("TeacherEmail");      
      pd.get_HEADER().addElement("Ethnicity");
      pd.get_HEADER().addElement("HomeLang");
      pd.get_HEADER().addElement("USAenrollDate");
      pd.get_HEADER().addElement("SWD");
      pd.get_HEADER().addElement("SED");
      
      HashMap activecrsHM = new HashMap();
      HashMap inactivecrsHM = new HashMap();
      
      // The comma option applies only when the map's value is exactly the string "true".
      String addcommateanameS = "false";
      try
      {
        if (exportParameters.containsKey("commainteaname"))
          addcommateanameS = (String)exportParameters.get("commainteaname");
      }
      catch (Exception e) { e.printStackTrace(); }
      
      try
      {
        // Builds course-catalog maps keyed school^grade^course with the group code as value; the
        // grade is padded to two digits ("9" becomes "09"), and courses whose cocomm contains "O"
        // go to the inactive map, with duplicate keys overwritten.
        PamsData pdsql = getData(_APPNAME,"select distinct coschool,cogdfrom,cocorlocal,cogroup,cocomm"
        	+ " from courses where codistrict='" + _district + "'",_dlink);
        if (pdsql.getRowCount() > 0)
        {
          pdsql.beforeFirst();
          while (pdsql.next())
          {
            String schS = StringUtil.scrub((String)pdsql.getObject("coschool"));
            String gdS = StringUtil.scrub((String)pdsql.getObject("cogdfrom"));
            String courseS = StringUtil.scrub((String)pdsql.getObject("cocorlocal"));
            String tgroupS = StringUtil.scrub((String)pdsql.getObject("cogroup"));
            String honorS = StringUtil.scrub((String)pdsql.getObject("cocomm"));
            
            if (gdS.length() < 2)
              gdS = "0" + gdS;
            
            try
            {
              if (!schS.equals(""))
                while (schS.length() < 3)
                  schS = "0" + schS;
            }
            catch (Exception e) { e.printStackTrace(); }
            
            if (!honorS.contains("O"))
              activecrsHM.put(schS + "^" + gdS + "^" + courseS,tgroupS);
            else
              inactivecrsHM.put(schS + "^" + gdS + "^" + courseS,tgroupS);
          }
        }
      }
      catch (Exception e) { e.printStackTrace(); }

      System.out.println("EADMS:  activecrsHM SIZE:  (" + activecrsHM.size() + ")");
      System.out.println("EADMS:  inactivecrsHM SIZE:  (" + inactivecrsHM.size() + ")");
      
      // Both dates are formatted as MM/DD/YYYY with zero-padded month and day, so March 7, 2005
      // becomes "03/07/2005"; rows are ordered by student and then class period.
      String sql = "SELECT DISTINCT stsidno,ststateid,stlname,stfname,stmidname,stgender,stgrade,stschool,"
        + "scclsprd,scsec,sccor,scgrade,sctea,scstaffnum,stethnic,sthomelangcode, " 
        + "(case when date_part('month',stbirthdate) < 10 then '0' else '' end || date_part('month',stbirthdate))  || '/' || " 
        	+ " (case when date_part('day',stbirthdate) < 10 then '0' else '' end ||  date_part('day',stbirthdate)) || '/' || date_part('year',stbirthdate) as stbirthdate, " 
        + "(case when date_part('month',stusentrydate) < 10 then '0' else '' end || date_part('month',stusentrydate))  || '/' || " 
        	+ " (case when date_part('day',stusentrydate) < 10 then '0' else '' end ||  date_part('day',stusentrydate)) || '/' || date_part('year',stusentrydate) as stusentrydate " 
        + "from schedprd join stu0001 on (styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno and stldate is null)"
        + " where scyear='" + _year + "' and scdistrict='" + _district + "'" + " and (scsec is not null and scsec<>'') "
          + "order by stsidno,scclsprd";
      PamsData pdsql = getData(_APPNAME,sql,_dlink);
      if (pdsql.getRowCount() > 0)
      {
        pdsql.beforeFirst();
        HashMap tgrpsHM = getTransGroups();
        isSped jsped = null;
        isInCodeStore inLunch = null;
        
        try
        {
          // Both lookups use today's date; if either constructor fails it stays null and the SWD
          // or SED columns stay empty for every row.
          jsped = new isSped(new java.util.Date(),_dlink.getConnection());
        }
        catch (Exception e) { e.printStackTrace(); }
        try
        {
          inLunch = new isInCodeStore(new java.util.Date(),_dlink.getConnection(),_district,"LUNCH","");
        }        
        catch (Exception e) { e.printStackTrace(); }
        while (pdsql.next())
        {          
          String sidnoS = StringUtil.scrub((String)pdsql.getObject("stsidno"));
          String stateidS = StringUtil.scrub((String)pdsql.getObject("ststateid"));
          String lnameS = StringUtil.scrub((String)pdsql.getObject("stlname"));
          String fnameS = StringUtil.scrub((String)pdsql.getObject("stfname"));
          String mnameS = StringUtil.scrub((String)pdsql.getObject("stmidname"));
          String bdateS = StringUtil.scrub((String)pdsql.getObject("stbirthdate"));
          String usentrydateS = StringUtil.scrub((String)pdsql.getObject("stusentrydate"));
          String genderS = StringUtil.scrub((String)pdsql.getObject("stgender"));
          String gradeS = StringUtil.scrub((String)pdsql.getObject("stgrade"));
          String schoolS = StringUtil.scrub((String)pdsql.getObject("stschool"));
          String classperiodS = StringUtil.scrub((String)pdsql.getObject("scclsprd"));
          String sectionS = StringUtil.scrub((String)pdsql.getObject("scsec"));
          String coursenameS = StringUtil.scrub((String)pdsql.getObject("sccor"));
          String coursegdS = StringUtil.scrub((String)pdsql.getObject("scgrade"));
          String teacherS = StringUtil.scrub((String)pdsql.getObject("sctea"));
          String teaidS = StringUtil.scrub((String)pdsql.getObject("scstaffnum"));
          String ethnicityS = StringUtil.scrub((String)pdsql.getObject("stethnic"));
          String homelangcodeS = StringUtil.scrub((String)pdsql.getObject("sthomelangcode"));
          String teaemailS = "";
          String tgroupS = "";
          String swdS = "";
          String sedS = "";
          
          try
          {
            // When getUser loaded this staff id, the schedule's teacher name is replaced by "Last,
            // First", for example "Smith" and "Ann" give "Smith, Ann", and the stored email is
            // used.
            if (teaemailHM.containsKey(teaidS))
            {
              Vector tinfoV = (Vector)teaemailHM.get(teaidS);
              String tlnameS = tinfoV.elementAt(0).toString();
              String tfnameS = tinfoV.elementAt(1).toString();
              teaemailS = tinfoV.elementAt(2).toString();
              teacherS = tlnameS;
              if (!tfnameS.equals(""))
              {
                if (!teacherS.equals(""))
                  teacherS += ", ";
                teacherS += tfnameS;
              }  
            }
          }
          catch (Exception e) { e.printStackTrace(); }          
          try
          {
            if (!schoolS.equals(""))
              while (schoolS.length() < 3)
                schoolS = "0" + schoolS;
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            // Keeps only the middle initial.
            if (!mnameS.equals(""))
              mnameS = mnameS.substring(0,1).trim();
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            // Removes leading zeros, so "09" becomes "9"; a non-numeric grade such as "K" throws,
            // is caught, and is kept unchanged.
            if (!gradeS.equals(""))
              gradeS = String.valueOf(Integer.parseInt(gradeS));
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            // Same normalization for the period: "03" becomes "3", and non-numeric values pass
            // through unchanged.
            if (!classperiodS.equals(""))
              classperiodS = String.valueOf(Integer.parseInt(classperiodS));
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            // Looks up the department group in this order: active course at the student's school,
            // active at school "700", inactive at the student's school, inactive at "700"; the key
            // uses the schedule's scgrade as read.
            if (activecrsHM.containsKey(schoolS + "^" + coursegdS + "^" + coursenameS))
              tgroupS = (String)activecrsHM.get(schoolS + "^" + coursegdS + "^" + coursenameS);
            else 
            if (activecrsHM.containsKey("700^" + coursegdS + "^" + coursenameS))
              tgroupS = (String)activecrsHM.get("700^" + coursegdS + "^" + coursenameS);
            else 
            if (inactivecrsHM.containsKey(schoolS + "^" + coursegdS + "^" + coursenameS))
              tgroupS = (String)inactivecrsHM.get(schoolS + "^" + coursegdS + "^" + coursenameS);
            else 
            if (inactivecrsHM.containsKey("700^" + coursegdS + "^" + coursenameS))
              tgroupS = (String)inactivecrsHM.get("700^" + coursegdS + "^" + coursenameS);
            
            // Translates a group code such as "3" into "Math"; codes not in the table are exported
            // as the raw code.
            if (!tgroupS.equals("") && tgrpsHM.containsKey(tgroupS))
              tgroupS = (String)tgrpsHM.get(tgroupS);            
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            // SWD is "1" only for a special-education student whose exception code is non-empty.
            if (jsped != null && jsped.isSpedStudent(sidnoS))
            {
              String exceptS = jsped.getSpedStudentExcept(sidnoS);
              if (!exceptS.equals(""))
                swdS = "1";
            }
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            String lunchS = "";
            
            try
            {
              if (inLunch != null)
                lunchS = inLunch.getCode(sidnoS);
            }
            catch (Exception e) { e.printStackTrace(); }
            
            String lunchstatusS = "N";
            // LU1 counts as Free and LU2 as Red, and either sets SED to "1"; any other code, or a
            // failed lookup, leaves SED empty.
            if (lunchS.equals("LU1"))
              lunchstatusS = "Free";
            else 
            if (lunchS.equals("LU2"))
              lunchstatusS = "Red";
            if (!lunchstatusS.equals("N"))
              sedS = "1";
          }
          catch (Exception e) { e.printStackTrace(); }
          
          try
          {
            // Inserts a comma after the first word, so "Ann Smith" becomes "Ann, Smith"; names
            // rebuilt from teaemailHM already contain a comma and are left alone.
            if (addcommateanameS.equals("true") && (!teacherS.contains(",") && teacherS.contains(" ")))
              teacherS = teacherS.substring(0,teacherS.indexOf(" ",0)) + "," + teacherS.substring(teacherS.indexOf(" ",0));
          }
          catch (Exception e) { e.printStackTrace(); }
          
          Vector rowV = new Vector(1,1);
          rowV.addElement(sidnoS);
          rowV.addElement(stateidS);
          rowV.addElement(lnameS);
          rowV.addElement(fnameS);
          rowV.addElement(mnameS);
          rowV.addElement(bdateS);
          rowV.addElement(genderS);
          rowV.addElement(gradeS);
          rowV.addElement(schoolS);
          rowV.addElement(classperiodS);
          // The CourseID column joins the padded school code and section, for example "012" and
          // "4" give "0124".
          rowV.addElement(schoolS + sectionS);
          rowV.addElement(coursenameS);
          rowV.addElement(tgroupS);
          rowV.addElement(teacherS);
          rowV.addElement(teaidS);
          rowV.addElement(teaemailS);          
          rowV.addElement(ethnicityS);
          rowV.addElement(homelangcodeS);
          rowV.addElement(usentrydateS);
          rowV.addElement(swdS);
          rowV.addElement(sedS);
          pd.addRow((Vector)rowV.clone());
          rowV = null;
        }
        
        jsped = null;
        inLunch = null;
      }
      
      activecrsHM = null;
      inactivecrsHM = null;
      pdsql = null;
    }
    catch (Exception e) { e.printStackTrace(); }
    return pd;
  }

	
	/**
	 * Returns "" for null, otherwise the trimmed value keeping only characters that
	 * testForAsciiValue accepts with these flags, plus '.' and '@'; if the test throws, the
	 * trimmed value is returned unfiltered.
	 */
	private String validateData(String stringValS)
	{
		String newValS = stringValS;
    try
    {
      newValS = ((newValS == null) ? "" : newValS.trim());

  		if (!newValS.equals(""))
  		{
        try
        {
          boolean allownumsBool = true;
          String newnameS = "";
          PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
          for (int c = 0; c < newValS.length(); c++)
          {
            char nchar = newValS.charAt(c);
            if (atest.testForAsciiValue(nchar,false,allownumsBool,true) || 
                nchar == '.' || nchar == '@')
              newnameS += String.valueOf(nchar);
          }
          atest = null;
          newValS = newnameS;
        }
        catch (Exception e) { e.printStackTrace(); }
  		}
		}
    catch (Exception e) { e.printStackTrace(); }
		return newValS;
	}


  /**
   * Returns HashMap of EADMS export configuration data.
   * 
   * @return HashMap
   */
  public HashMap getExportParameters()
  {
    // Delegates to the inherited getParameters, using this export's application name, the district
    // and the school, which the constructors leave empty.
    HashMap hm = getParameters(_APPNAME,_dlink,_district,_school);
    return hm;
  }

  
  /**
   * Builds a new map on each call from group codes "1" to "9" to department names, used to fill
   * the Dept column.
   */
  private HashMap getTransGroups()
  {
    HashMap tgrpsHM = new HashMap();
    try
    {
      tgrpsHM.put("1","English");
      tgrpsHM.put("2","Computer Education");
      tgrpsHM.put("3","Math");
      tgrpsHM.put("4","Social Studies");
      tgrpsHM.put("5","Science");
      tgrpsHM.put("6","Health & PE");
      tgrpsHM.put("7","Foreign Languages");
      tgrpsHM.put("8","Vocation Ed Electives");
      tgrpsHM.put("9","Regular Ed Electives");
    }
    catch (Exception e) { e.printStackTrace(); }
    return tgrpsHM;
  }


}

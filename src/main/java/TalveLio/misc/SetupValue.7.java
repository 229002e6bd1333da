package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class SetupValue
{

  static public com.belbetec.PamsDataTypes.Types.PamsData getTeachers(PCLDataLink dlink, HashMap param, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
    secAdd mySA = sa;
    
    String year = "";
    String district = "";
    String school = "''";
    String grades = "''";
    String groups = "''";
    String country = "US";
    String userLang = "en";
    boolean addRecnum = false;
    boolean addBlankRow = false;
    boolean useAddRecnum = true;
    
    try {year = sqlText(StringUtil.scrub((String) param.get("year")));} catch (Exception e){}
    try {district = sqlText(StringUtil.scrub((String) param.get("district")));} catch (Exception e){}
    try {school = StringUtil.formatCSV(sqlText(StringUtil.scrub((String) param.get("school"))));} catch (Exception e){}
    try {grades = StringUtil.formatCSV(sqlText((String) param.get("grades")));} catch (Exception e){}
    try {groups = StringUtil.formatCSV(sqlText((String) param.get("groups")));} catch (Exception e){}
    try {addRecnum = param.containsKey("addRecnum");} catch (Exception e){}
    try {addBlankRow = (Boolean) param.get("addBlankRow");} catch (Exception e){}
    try {useAddRecnum = (Boolean) param.get("useAddRecnum");} catch (Exception e){}    
    try {country = StringUtil.scrub((String) param.get("country"));} catch (Exception e){}
    try {userLang = StringUtil.scrub((String) param.get("userlang"));} catch (Exception e){}
    
    if (!useAddRecnum)
      addRecnum = false;

    // create header vector
    Vector headerV = new Vector();
    headerV.add("Staff Id");
    headerV.add("Name");
    if (addRecnum) headerV.add("Record");
    pd.set_HEADER(headerV);
    
    // Do the query
    String query = "SELECT DISTINCT on (btrim(reteacher), btrim(restaffnum)) btrim(restaffnum) as restaffnum, btrim(reteacher) as reteacher ";
          if (addRecnum) 
          query += ",recnum ";
          query += "FROM resource";
          if (!groups.equals("''"))
            query += ", courses";
          query += " WHERE reyear = '" + year + "' ";
        if (mySA.getDistrict().equals("900"))
          query += "AND reschool in (" + school + ") AND redistrict = '" + district + "' ";
        else
        if (mySA.getSchool().equals("700"))
          query += "AND reschool in (" + school + ") AND redistrict = '" + mySA.getDistrict() + "' ";
        else
        if (!school.equals("") && !school.equals("''"))
          query += "AND reschool in (" + school + ") AND redistrict = '" + mySA.getDistrict() + "' ";
        else
          query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
        if (!grades.equals("''"))
          query += "AND regrade in (" + grades +") ";
        query += "and (reteacher is not null and reteacher !='') ";
        if (!groups.equals("''"))
          query += "and codistrict = redistrict and (coschool = reschool or coschool = '700') and cocorlocal = recourse and cogdfrom = to_number(regrade,'99') and recourseuuid = couuid and cogroup in (" + groups + ") ";
        query += "ORDER BY reteacher, restaffnum";
    try
    {
      ResultSet rs = dlink.executeQuery(query, false);

      if (rs.last())
      {
        int c, size = rs.getMetaData().getColumnCount();
        if (addBlankRow)
        {
          Vector v = new Vector();
          for (c = 0; c < size; c++) v.add("");
          pd.addRow(v);
        }
        rs.beforeFirst();
        while (rs.next())
        {
          Vector v = new Vector();
          if(country.equalsIgnoreCase("TH"))    // Thai names are looked up from personalinfo
          {
            String teachSid = StringUtil.scrub(rs.getString("restaffnum"));
            String hmrmName = "";
            
            if(!teachSid.equals(""))
            {
              String pLName;
              String pFName;
              String aLName;
              String aFName;
              
              String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = '" + sqlText(teachSid) + "' " +
                               "AND pedistrict = '" + district + "'";
              ResultSet thaiRS = null;
              
              try
              {
                thaiRS = dlink.executeQuery(thaiSql);
                if(thaiRS.first())
                {
                  
                  pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
                  pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
                  aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
                  aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));
                  
                  if(userLang.equalsIgnoreCase("TH"))
                  {
                    if(!aLName.equals("") && !aFName.equals(""))
                    {
                      hmrmName = aFName + " " + aLName;
                    }
                    else
                    {
                      hmrmName = pFName + " " + pLName;
                    }
                  }
                  else // language is not Thai
                    hmrmName = pFName + " " + pLName;
                }
              }
              catch(Exception thaiE)
              {
                miscLogFile.logStackTrace("", "SetupValue.getHomeroomTeachers", "Error in thaiRS ", thaiE.getStackTrace());
              }
            }
            v.add(teachSid);
            v.add(hmrmName);
          }
          else  // Country is not Thailand
          {
            for (c = 0; c < size; c++) v.add(rs.getString(c + 1));
          }

          pd.addRow(v);
        }
      }
    } 
    catch (Exception e) 
    {
      System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
      e.printStackTrace(); 
    }

    pd.sortData(1);
    return(pd);
  }

  
  public static com.belbetec.PamsDataTypes.Types.PamsData getTeachersSections(
    PCLDataLink dlink, 
    secAdd sa,
    HashMap param
  )
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
    secAdd mySA = sa;
    Vector headerV = null;
    
    String year = "";
    String district = "";
    String school = "";
    String grades = "";
    String teacherId = "";
    boolean includeBlank = false;
    
    headerV = new Vector();
    headerV.add("Section");
    headerV.add("Name");
    headerV.add("Subject");
    headerV.add("Grade");
    headerV.add("DistLearn");
    year = (String)param.get("year");
    district = (String)param.get("district");
    school = (String)param.get("school");
    grades = (String)param.get("grade");
    teacherId = (String)param.get("teacherid");
    
    try
    { includeBlank = (Boolean)param.get("includeBlank"); } catch(Exception e){}
    
    pd.set_HEADER(headerV);
    if(includeBlank)
    {
      int col = pd.getHeaderCount();
      Vector rowV = new Vector();
      for(int a = 0; a < col; a++)
      { rowV.addElement(""); }
      try
      { pd.addRow(rowV); } catch(Exception e){}
    }
    String query = "SELECT DISTINCT BTRIM(resection) AS resection, BTRIM(reteacher) AS reteacher, "+
                                                   "BTRIM(reperiod) AS reperiod, BTRIM(recourse) AS recourse, regrade, redistlearn FROM resource " +
          "WHERE reyear = '" + sqlText(year) + "' ";
    if(mySA.getDistrict().equals("900"))
    { query += "AND reschool IN (" + StringUtil.formatCSV(sqlText(school)) + ") AND redistrict = '" + sqlText(district) + "' "; }
    else if(!mySA.getSchool().equals("700") && StringUtil.scrub(mySA.getSites()).isEmpty())
    { query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' "; }
    else // restrict by the requested school list
    { query += "AND reschool IN (" + StringUtil.formatCSV(sqlText(school)) + ") AND redistrict = '" + mySA.getDistrict() + "' "; }
    if(!grades.isEmpty())
    { query += "AND regrade IN (" + StringUtil.formatCSV(sqlText(grades)) + ") "; }
    if(!teacherId.isEmpty())
    { query += "AND restaffnum IN (" + StringUtil.formatCSV(sqlText(teacherId)) + ") "; }
    
    query += "AND COALESCE(reteacher, '') <> '' " +
             "AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) ORDER BY reteacher, reperiod, recourse";
    
    try
    {
      ResultSet rs = dlink.executeQuery(query, false);
      if(rs.last())
      {
        rs.beforeFirst();
        while(rs.next())
        {
          Vector v = new Vector();
          v.add(rs.getString("resection"));
          v.add(rs.getString("reteacher"));
          v.add(rs.getString("reperiod") + " " + rs.getString("recourse"));
          v.add(rs.getString("regrade"));
          v.add(rs.getString("redistlearn"));
          pd.addRow(v);
        }
      }
    }
    catch(Exception e)
    { 
      System.out.println("Error SetupValue.getTeachersSections: "+e.getMessage());
      e.printStackTrace(); 
    }
    return (pd);
  }
  
  /**
   * Get teacher sections
   * 
   * Retrieve section ID, name, subject, grade and distance learning flag, given the specified
   * year, district, school(s), teacher ID, and grade(s)
   * 
   * @param dlink
   * @param sa
   * @param year
   * @param dist
   * @param sch comma-separated list of the school(s)
   * @param tid comma-separated list of teacher IDs
   * @param grd comma-separated list of the grade(s)
   * @return the sections, without a blank row
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getTeachersSections(
    PCLDataLink dlink, 
    secAdd sa, 
    String year, 
    String dist,
    String sch,
    String tid,
    String grd
  )
  {
    HashMap gradesMap = new HashMap();
    gradesMap.put("year", year);
    gradesMap.put("district", dist);
    gradesMap.put("school", sch);
    gradesMap.put("teacherid", tid);
    gradesMap.put("grade", grd);
    gradesMap.put("includeBlank", false);
    com.belbetec.PamsDataTypes.Types.PamsData pd = getTeachersSections(dlink, sa, gradesMap);
    return pd;
  }
  
  public static com.belbetec.PamsDataTypes.Types.PamsData getTeachersSections(    
    PCLDataLink dlink, 
    secAdd sa, 
    String year, 
    String district, 
    String school, 
    String teacherId, 
    String grades, 
    String getallteachers
  )
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
    secAdd mySA = sa;
    Vector headerV = new Vector();
    headerV.add("Section");
    headerV.add("Name");
    headerV.add("Subject");
    Boolean getAllTeachers = StringUtil.scrub(getallteachers).equals("true") || StringUtil.scrub(getallteachers).equals("t") || StringUtil.scrub(getallteachers).equals("yes") ? true : false;
    pd.set_HEADER(headerV);
    String query = "SELECT DISTINCT btrim(resection) as resection, btrim(reteacher) as reteacher, " 
                 + "btrim(reperiod) as reperiod, btrim(recourse) as recourse FROM resource " 
                 + "WHERE reyear = '" + sqlText(year) + "' ";
    // Determine where clause for school/district
    if (mySA.getDistrict().equals("900"))
      query += "AND reschool in (" + StringUtil.formatCSV(sqlText(school)) + ") AND redistrict = '" + sqlText(district) + "' ";
    else if (!mySA.getSchool().equals("700") && StringUtil.scrub(mySA.getSites()).isEmpty())
      query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
    else
      query += "AND reschool in (" + StringUtil.formatCSV(sqlText(school)) + ") AND redistrict = '" + mySA.getDistrict() + "' ";
    // Determine grade
    if (!grades.isEmpty())
      query += "AND regrade in (" + StringUtil.formatCSV(sqlText(grades)) + ") ";
    // Unless all teachers are requested, restrict to the given teachers and to
    // sections that have a teacher and enrollment.
    if(!getAllTeachers)
    {
        if (!teacherId.isEmpty())
            query += "AND restaffnum in (" + StringUtil.formatCSV(sqlText(teacherId)) + ") ";
    query += "and (reteacher is not null and reteacher !='') AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) ";
    }
    query += " ORDER BY reteacher, reperiod, recourse";
    try
    {
        ResultSet rs = dlink.executeQuery(query, false);
        if (rs.last())
        {
            rs.beforeFirst();
            while (rs.next())
            {
                Vector v = new Vector();
                v.add(rs.getString("resection"));
                v.add(rs.getString("reteacher"));
                v.add(rs.getString("reperiod") + " " + rs.getString("recourse"));
                pd.addRow(v);
            }
        }
    }
    catch (Exception e)
    {
        System.out.println("Error SetupValue.getTeachersSections: " + e.getMessage());
        e.printStackTrace();
    }
    return pd;
  }

  private static String sqlText(String s)
  {
    return s == null ? null : s.replace("'", "''");
  }
}

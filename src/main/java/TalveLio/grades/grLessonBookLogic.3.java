package TalveLio.grades;

import TalveLio.misc.CheckInstrDayPD;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class grLessonBookLogic {
  static SimpleDateFormat sdf = new SimpleDateFormat ("EEE, dd MMM yyyy");
  static SimpleDateFormat sdf3 = new SimpleDateFormat ("yyyy-MM-dd");
  static SimpleDateFormat sdf4 = new SimpleDateFormat ("M/dd/yy");
  static String retmsg = "";
  
  
  private static PamsData getAssignEvents(Connection con, String district, String year, String school, 
      String staffNum, secAdd sa) {
    PamsData pd = new PamsData();
    Vector headerV = getEventHeader();
    headerV.add("assign_rec");
    //flags telling whether there is an attachment and whether it is shared
    headerV.add("hasattachment");
    headerV.add("shareattachment");
    headerV.add("sharedteachernames");
    
    pd.set_HEADER(headerV);
    
    String sites = sa.getSchool();
    if (!StringUtil.scrub(sa.getSites()).equals("")) {
      sites += "," + sa.getSites();
    }
    String sitesList = StringUtil.formatCSV(sites);
    
    PCLDataLink dlink = new PCLDataLink (con);
    
    try {
      String sql = "select assign.*, " +
           "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach,  " +
           "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared, " +
           " assign.recnum as record,reperiod,recourse, " +
           "CASE WHEN (sharedid IS NOT NULL AND sharedid != '') THEN " +
             "COALESCE(pelastname,'') || ' ' || COALESCE(pefirstname,'') || ' ' || COALESCE(pemiddlename,'') " +
           "ELSE " +
             "sharedby " +
           "END AS shareby " +
         "from resource, " +
           "assign LEFT OUTER JOIN PERSONALINFO ON (PEDISTRICT = DISTRICT AND PESID = SHAREDID) " +
         "where year=? " +
         "and school=? " +
         "and district=? and restaffnum = ? and resection=section " +
         "and reyear=year and redistrict=district ";
              
      if ((!sitesList.equals("''"))&&(!sitesList.equals(""))&&!StringUtil.scrub(sites).equals("")) {
        sql += "and (reschool=school or reschool in (" + sitesList + "))";
      }
      else {
        sql += "and (reschool=school)";
      }          
      
      sql += " UNION ";
      
      //assignments of sections this staff member was given through lp_staffid, minus those already selected above
      sql += "select assign.*,  " + 
          "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach,  "+
          "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared, "+
          " assign.recnum as record,reperiod,recourse, " +
          "CASE WHEN (sharedid IS NOT NULL AND sharedid != '') THEN " +
            "COALESCE(pelastname,'') || ' ' || COALESCE(pefirstname,'') || ' ' || COALESCE(pemiddlename,'') " +
          "ELSE " +
            "sharedby " +
          "END AS shareby " +
        "from resource, " +
          "assign LEFT OUTER JOIN PERSONALINFO ON (PEDISTRICT = DISTRICT AND PESID = SHAREDID) " +
        "where year=? and district=? and lp_staffid = ? and resection = lp_othersec " +
        "and reyear=year and redistrict=district ";
      if ((!sitesList.equals("''"))&&(!sitesList.equals(""))&&!StringUtil.scrub(sites).equals("")) {
        sql += "and (reschool=school or reschool in (" + sitesList + "))";
      }
      else {
        sql += "and (reschool=school)";
      }
      
      sql += " AND (assign.recnum not in (";
            
      sql += "select assign.recnum as record from resource, " +
        "assign LEFT OUTER JOIN PERSONALINFO ON (PEDISTRICT = DISTRICT AND PESID = SHAREDID) " +
        "where year=? and school=? " +
        "and district=? and restaffnum = ? and resection=section " +
        "and reyear=year and redistrict=district ";
      if ((!sitesList.equals("''"))&&(!sitesList.equals(""))&&!StringUtil.scrub(sites).equals("")) {
        sql += "and (reschool=school or reschool in (" + sitesList + "))";
      }
      else {
        sql += "and (reschool=school)";
      }
      sql += ")) ";
      
      sql += "order by reperiod,recourse,date_due desc";
      
      PamsData bellPD = getBell(con, year, district, school);
      SchoolCalendar sc = new SchoolCalendar(con, district, school, year);

      miscLogFile.log(sa.getUserName(),"grLessonBookLogic",sql);
      
      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, year);
      ps.setString(2, school);
      ps.setString(3, district);
      ps.setString(4, staffNum);
      ps.setString(5, year);
      ps.setString(6, district);
      ps.setString(7, staffNum);
      ps.setString(8, year);
      ps.setString(9, school);
      ps.setString(10, district);
      ps.setString(11, staffNum);
      ResultSet rs = ps.executeQuery();
      
      if (rs.first()) {
        rs.beforeFirst();	        
        while(rs.next()){
          //get class name, course, period, assignment
          
          String numattach = StringUtil.scrub(rs.getString("numattach"));
          String numshared = StringUtil.scrub(rs.getString("numshared"));
          
          String name = StringUtil.scrub(rs.getString("name"));
          String course = StringUtil.scrub(rs.getString("recourse"));	// this is actually "class name" could be ENG 101-1
          String section = StringUtil.scrub(rs.getString("section"));
          if (section.equals("")) {
            section = StringUtil.scrub(rs.getString("lp_othersec"));
          }
          
          Date createD = new Date(rs.getDate("date_assigned").getTime());
          Date taught = null;
          
          try
          {
            taught = new Date(rs.getDate("date_taught_to").getTime());            
          }
          catch(Exception ed)
          {
            taught = createD;
          }
          
          Integer period = Integer.parseInt(rs.getString("reperiod"));          
          String periodS = StringUtil.scrub(rs.getString("reperiod"));
          
          String starttime = getCourseStartTime(bellPD, sc, period, taught);
          String endtime = getCourseEndTime(bellPD, sc, period, taught);
          
          assignmentRecord assign = buildAssignRec(rs);
          
          String sharedteachernames = "";
          if (assign != null && assign.isShared()) {
            String sharedwithIDs = StringUtil.scrub(assign.getSharedWith());
            if (!sharedwithIDs.equals("")) {
              String query = "SELECT DISTINCT on (btrim(reteacher), btrim(restaffnum)) btrim(restaffnum) as restaffnum, btrim(reteacher) as reteacher ";
              query += "FROM resource WHERE reyear = ? ";
              if ((!sitesList.equals("''"))&&(!sitesList.equals(""))&&!StringUtil.scrub(sites).equals("")) {
                query += "and (reschool=? or reschool in (" + sitesList + "))";
              }
              else {
                query += "AND (reschool=?) ";
              }
              query += "AND redistrict = ? ";
              query += " AND restaffnum in (" + StringUtil.formatCSV(sharedwithIDs) + ") ";
              query += "and (reteacher is not null and reteacher !='') ORDER BY reteacher, restaffnum";
              
              try {
                PreparedStatement ps1 = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps1.setString(1, year);
                ps1.setString(2, school);
                ps1.setString(3, district);
                ResultSet rs1 = ps1.executeQuery();
                if (rs1.last()) {
                  String country = "US";
                  String userLang = "en";
                  if (sa.getCountry().equalsIgnoreCase("TH")) {
                    country = "TH";
                    userLang = "th";
                  }
                  rs1.getMetaData().getColumnCount();
                  rs1.beforeFirst();
                  while (rs1.next()) {
                    if (country.equalsIgnoreCase("TH")) {
                      //Thai users get the teacher's name from personalinfo, preferring the alias name
                      String teachSid = StringUtil.scrub(rs1.getString("restaffnum"));
                      String hmrmName = "";
                      if (!teachSid.equals("")) {
                        String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = ? " +
                            "AND pedistrict = ?";
                        ResultSet thaiRS = null;
                        try {
                          PreparedStatement thaiPS = con.prepareStatement(thaiSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                          thaiPS.setString(1, teachSid);
                          thaiPS.setString(2, district);
                          thaiRS = thaiPS.executeQuery();
                          if (thaiRS.first()) {
                            String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
                            String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
                            String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
                            String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));
                            if (userLang.equalsIgnoreCase("TH")) {
                              if (!aLName.equals("") && !aFName.equals("")) {
                                hmrmName = aFName + " " + aLName;
                              }
                              else {
                                hmrmName = pFName + " " + pLName;
                              }
                            }
                            else {
                              hmrmName = pFName + " " + pLName;
                            }
                          }
                        }
                        catch (Exception e) {
                          miscLogFile.logStackTrace(sa.getUserName(), "getAssignEvents.getTeacherNames:", "Error in thaiRS ", e.getStackTrace());
                        }
                      }
                      if (sharedteachernames.equals("")) {
                        sharedteachernames = hmrmName;
                      }
                      else {
                        sharedteachernames += ", " + hmrmName;
                      }
                    }
                    else {
                      String reteacher = StringUtil.scrub(rs1.getString("reteacher"));
                      if (sharedteachernames.equals("")) {
                        sharedteachernames = reteacher;
                      }
                      else {
                        sharedteachernames += ", " + reteacher;
                      }
                    }
                  }
                }
              }
              catch (Exception e) {
                System.out.println("Error getAssignEvents.getTeacherNames: " + e.getMessage());
                e.printStackTrace();
              }
            }
          }
          
          String hasattachment = "N";
          String shareattchS = "F";
          if (!numattach.equals("0")) {
            hasattachment = "Y";
            if (!numshared.equals("0")) {
              shareattchS = "T";
            }
            else {
              shareattchS = "F";
            }
          }
          
          if (assign != null) {
            if (assign.isIslesson()) {
              handleMultiDayLesson(con, rs, pd, assign, starttime, endtime, sa, hasattachment, shareattchS, sharedteachernames);
            }
            else {
              Vector eventV = new Vector();
              eventV.add(name);
              eventV.add(course);
              eventV.add(sdf.format(taught));
              eventV.add(starttime);
              eventV.add(sdf.format(taught));
              eventV.add(endtime);
              eventV.add("assign");
              eventV.add(sdf3.format(taught));
              eventV.add(section);
              eventV.add(periodS);
              eventV.add(assign);
              eventV.add(hasattachment);
              eventV.add(shareattchS);
              eventV.add(sharedteachernames);
              pd.addRow(eventV);
            }
          }
        }
      }
      
      rs.close();
      rs = null;
      dlink = null;
      
    }
    catch (Exception e) {
      retmsg += "m000479 " + e.getMessage();
      e.printStackTrace();
    }
    
    return pd;
  }
  

  public static assignmentRecord getAssignRec(ResultSet rs) {
    return buildAssignRec(rs);
  }
  
  
  private static assignmentRecord buildAssignRec(ResultSet rs) {
    assignmentRecord assign = new assignmentRecord();
    
    try{
      String name = StringUtil.scrub(rs.getString("name"));
  
      
      Date due = null;
      Date createD = null;
      Date taughtto = null;
      
      try{
        due = new Date(rs.getDate("date_due").getTime());
      }catch(Exception e){}
      
      try{
        createD = new Date(rs.getDate("date_assigned").getTime());
      }catch(Exception e){}
      
      try{
        taughtto = new Date(rs.getDate("date_taught_to").getTime());
      }catch(Exception e){}
      
      try{
        if(due != null && createD != null && taughtto != null){
          if(due.compareTo(createD) < 0)
            due = taughtto;
        }
      }catch(Exception et){
        try{
          due = createD;
        }catch(Exception e){      }
      }
      
      assign.setName(name);
      
      try{
        assign.setDate_due(sdf3.format(due));
      }catch(Exception et){
        assign.setDate_due("");
      }
      
      try{
        assign.setDate_assigned(sdf3.format(rs.getDate("date_assigned")));
      }catch(Exception et){
        assign.setDate_assigned("");
      }
      
      try{
        assign.setDate_taught_to(sdf3.format(rs.getDate("date_taught_to")));
      }catch(Exception et){
        try{
          assign.setDate_taught_to(sdf3.format(rs.getDate("date_assigned")));
        }catch(Exception eg){
          assign.setDate_taught_to("");
        }
      }
      
      assign.setYear(StringUtil.scrub(rs.getString("year")));
      assign.setHomework(StringUtil.scrub(rs.getString("homework")));
      assign.setObjective(StringUtil.scrub(rs.getString("objective")));
      assign.setSection(StringUtil.scrub(rs.getString("section")));
      
      assign.setRecnum(StringUtil.scrub(rs.getString("record")));
      assign.setIslesson(rs.getBoolean("islesson"));
      assign.setMax_value(StringUtil.scrub(rs.getString("max_value")));
      assign.setBonus_value(StringUtil.scrub(rs.getString("bonus_value")));
      assign.setLp_description(StringUtil.scrub(rs.getString("lp_description")));
      assign.setDistrict(StringUtil.scrub(rs.getString("district")));
      assign.setSchool(StringUtil.scrub(rs.getString("school")));
      assign.setChar0(StringUtil.scrub(rs.getString("char0")));
      assign.setAssign_type_name(StringUtil.scrub(rs.getString("assign_type_name")));
      assign.setGrade_type(StringUtil.scrub(rs.getString("grade_type")));
      assign.setDescription(StringUtil.scrub(rs.getString("description")));
      assign.setWeight_value(StringUtil.scrub(rs.getString("weight_value")));
      
      assign.setLocked(StringUtil.scrub(rs.getString("locked")));
      assign.setMarking_period(StringUtil.scrub(rs.getString("marking_period")));
      assign.setCunit(StringUtil.scrub(rs.getString("cunit")));
      assign.setCtopics(StringUtil.scrub(rs.getString("ctopics")));
      assign.setCgles(StringUtil.scrub(rs.getString("cgles")));
      assign.setCtest(StringUtil.scrub(rs.getString("ctest")));
      assign.setInstructional(StringUtil.scrub(rs.getString("instructional")));
      assign.setEvaluation(StringUtil.scrub(rs.getString("evaluation")));
      assign.setIm_other(StringUtil.scrub(rs.getString("im_other")));
      assign.setEa_other(StringUtil.scrub(rs.getString("ea_other")));
      
      assign.setDisplay(StringUtil.scrub(rs.getString("display")));
      assign.setModifications(StringUtil.scrub(rs.getString("modifications")));
      assign.setCreatedby(StringUtil.scrub(rs.getString("createdby")));
      assign.setChangedby(StringUtil.scrub(rs.getString("changedby")));
      assign.setVersion(StringUtil.scrub(rs.getString("version")));
      assign.setChangeversion(StringUtil.scrub(rs.getString("changeversion")));
      
      assign.setCreatedate(sdf3.format(rs.getDate("createdate")));
      assign.setChangedate(sdf3.format(rs.getDate("changedate")));
      
      assign.setSignoffcomment(StringUtil.scrub(rs.getString("signoffcomment")));
      assign.setSignoffwho(StringUtil.scrub(rs.getString("signoffwho")));
      assign.setStandards(StringUtil.scrub(rs.getString("standards")));
      assign.setLP_colname(StringUtil.scrub(rs.getString("lp_colname")));
      assign.setLP_staffid(StringUtil.scrub(rs.getString("lp_staffid")));
      assign.setLP_othersec(StringUtil.scrub(rs.getString("lp_othersec")));
      assign.setOrder_index(StringUtil.scrub(rs.getString("order_index")));
      assign.setSignoffstatus(StringUtil.scrub(rs.getString("signoffstatus")));
      assign.setSignofftimestamp(StringUtil.scrub(rs.getString("signofftimestamp")));
      
      assign.setShared(rs.getBoolean("shared"));
      assign.setSharedby(StringUtil.scrub(rs.getString("shareby")));
      assign.setSharedid(StringUtil.scrub(rs.getString("sharedid")));
      assign.setShareddate(StringUtil.scrub(rs.getString("shareddate")));
      assign.setSharedWith(StringUtil.scrub(rs.getString("sharedwith")));
      assign.setAssignuuid(StringUtil.scrub(rs.getString("assignuuid")));
      assign.setCategoryuuid(StringUtil.scrub(rs.getString("categoryuuid")));
    }
    catch (Exception e) {
      e.printStackTrace();
      assign = null;
    }
    return assign;
  }

  
  private static void handleMultiDayLesson(Connection con, ResultSet rs, PamsData pd, assignmentRecord assign, 
       String starttime, String endtime, secAdd sa, String hasattachment, 
       String shareattchS, String sharedteachernames) {
    try {
      String name = StringUtil.scrub(rs.getString("name"));
      String course = StringUtil.scrub(rs.getString("recourse"));
      String section = StringUtil.scrub(rs.getString("section"));
      String period = StringUtil.scrub(rs.getString("reperiod"));
      
      Date createD = null;
      try{
        createD = new Date(rs.getDate("date_assigned").getTime());
      }catch(Exception e){}
      
      Date taught = null;
      try{
        taught = new Date(rs.getDate("date_taught_to").getTime());
      }catch(Exception ed){
        taught = createD;
      }
      if (taught == null) {
        taught = createD;
      }
      
      GregorianCalendar gcStart = new GregorianCalendar();
      gcStart.setTime(createD);
      GregorianCalendar gcEnd = new GregorianCalendar();
      gcEnd.setTime(taught);
      
      String startD = sdf4.format(createD);
      String endD = sdf4.format(taught);
      String startDateS = "";
      
      HashMap dtparam = new HashMap();
      dtparam.put("year", assign.getYear());
      dtparam.put("dist", assign.getDistrict());
      dtparam.put("school", assign.getSchool());
      dtparam.put("isAssign", true);
      
      PamsData tmpPD = null;
      dtparam.put("assigned", gcStart.getTime());
      dtparam.put("taughtTo", gcEnd.getTime());
      dtparam.put("testDate", gcStart.getTime());
      dtparam.put("range", "multi");
      
      startDateS = sdf.format(gcStart.getTime());
      
      if (startD.equals(endD)) {
        //single day lesson: one event if that day is an instructional day
        dtparam.put("range", "multi");
        tmpPD = CheckInstrDayPD.checkInstrDay(con, dtparam, sa);
        if (tmpPD != null) {
          try{
            Vector dates = tmpPD.getRow(0);
            if (dates.size() > 0) {
              boolean isInstrDay = (Boolean) dates.elementAt(0);
              if (isInstrDay) {
                startDateS = sdf.format(taught);
                Vector eventV = new Vector();
                eventV.add(name);
                eventV.add(course);
                eventV.add(startDateS);
                eventV.add(starttime);
                eventV.add(startDateS);
                eventV.add(endtime);
                eventV.add("assign");
                eventV.add(startDateS);
                eventV.add(section);
                eventV.add(period);
                eventV.add(assign);
                eventV.add(hasattachment);
                eventV.add(shareattchS);
                eventV.add(sharedteachernames);
                pd.addRow(eventV);
              }
            }
          }catch(Exception e){}
          tmpPD = null;
        }
      }
      else {
        //multi day lesson: one event per instructional day, starting with the assigned date
        dtparam.put("range", "multi");
        tmpPD = CheckInstrDayPD.checkInstrDay(con, dtparam, sa);
        if (tmpPD != null) {
          try{
            Vector dates = tmpPD.getRow(0);
            if (dates.size() > 3) {
              for (int i = 3; i < dates.size(); i++) {
                boolean isInstrDay = (Boolean) dates.elementAt(i);
                if (isInstrDay) {
                  Vector eventV = new Vector();
                  eventV.add(name);
                  eventV.add(course);
                  eventV.add(startDateS);
                  eventV.add(starttime);
                  eventV.add(startDateS);
                  eventV.add(endtime);
                  eventV.add("assign");
                  eventV.add(startDateS);
                  eventV.add(section);
                  eventV.add(period);
                  eventV.add(assign);
                  eventV.add(hasattachment);
                  eventV.add(shareattchS);
                  eventV.add(sharedteachernames);
                  pd.addRow(eventV);
                }
                gcStart.add(GregorianCalendar.DATE, 1);
                startDateS = sdf.format(gcStart.getTime());
              }
            }
          }catch(Exception e){}
          tmpPD = null;
        }
      }
      
      gcStart = null;
      gcEnd = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  
  private static PamsData getBell(PCLDataLink dlink, String year, String district, String school) {
    PamsData pd = new PamsData();
    try{
      String sql = "select * from bell where  beyear='" + year + "'";			
      sql += " and bedistrict='" + district + "' and beschool='" + school + "'";
      sql += " order by bedatefrom desc,bedatethru";

      ResultSet rs = dlink.executeQuery(sql);   
      
      if (rs.first()){ 
        rs.beforeFirst();
        pd =  miscRS2PD.miscRS2PD(rs);
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return pd;
  }
  
  
  private static PamsData getBell(Connection con, String year, String district, String school) {
    PamsData pd = new PamsData();
    try{
      String sql = "select * from bell where  beyear=?";
      sql += " and bedistrict=? and beschool=?";
      sql += " order by bedatefrom desc,bedatethru";

      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, year);
      ps.setString(2, district);
      ps.setString(3, school);
      ResultSet rs = ps.executeQuery();
      
      if (rs.first()){ 
        rs.beforeFirst();
        pd =  miscRS2PD.miscRS2PD(rs);
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return pd;
  }
  

}

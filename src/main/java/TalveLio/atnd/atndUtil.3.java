package TalveLio.atnd;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atndUtil {

    private static String getRemoteQuery(HashMap param, boolean hasAtnd, secAdd sa){
        String year = "";
        String district = "";
        String school = "";
        String asofDate = "";
        String cp = "";
        String gp = "";
        String id = "";
        try{
            year = StringUtil.scrub((String) param.get("year"));
        }catch(Exception e){}

        try{
            district = StringUtil.scrub((String) param.get("district"));
        }catch(Exception e){}

        try{
            school = StringUtil.scrub((String) param.get("school"));
        }catch(Exception e){}
        
        try {
            asofDate = StringUtil.scrub((String) param.get("inactiveDate"));
        } catch (Exception e) {}

        String activeOnly = " AND ((" +
                "stedate <= '" + asofDate + "' OR stedate IS NULL) " +
                    "AND (stldate IS NULL OR stldate > '" + asofDate + "' " +
                        "OR stu0001.stlcode IS NULL OR stu0001.stlcode = '')) ";

        String query = "";
        if (school.equals("700")){
            query += " stdistrict = '" + district +"' ";
             if (!hasAtnd) { // checks to see if date parameter should look for students that don't have an attendance record
                query += "AND stsidno NOT IN (SELECT DISTINCT atsidno FROM attendance " +
                "WHERE atdistrict = stdistrict AND atsidno = stsidno AND atrecdate = '" + asofDate + "') ";
            } else {
                query += "AND attendance.recnum IN " +
                     "(SELECT MAX(recnum) FROM attendance " +
                     "WHERE atrecdate = '"+ asofDate + "' AND atdistrict = stdistrict " +
                     "AND atsidno = stsidno LIMIT 1) ";
            }
        }else{
            query += " ((stu0001.stdistrict = '" + district + "' " +
                    "AND stu0001.stschool = '" + school + "' "+
                    "AND stu0001.styear = '" + year + "' ";

            if (!hasAtnd) { // checks to see if date parameter should look for students that don't have an attendance record
                query += "AND stsidno NOT IN (SELECT DISTINCT atsidno FROM attendance " +
                "WHERE atdistrict = '"+ district +"' AND atrecdate = '" + asofDate + "')" ;
            } else {
                query += "AND attendance.recnum IN " +
                     "(SELECT MAX(recnum) FROM attendance " +
                     "WHERE atrecdate = '"+ asofDate + "' AND atdistrict = '" + district + "' " +
                     " AND atsidno = stsidno LIMIT 1) ";
            }

            query += activeOnly +
                        ") OR (styear = '" + year + "' " +
                        "AND stsidno IN " +
                        "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
                        "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
                        "AND stdistrict = scdistrict AND scdistrict = redistrict " +
                        "AND redistrict='" + district + "' " +
                        "AND stschool = scschool AND scschool = reschool " +
                        "AND revocdistrict = '" + district + "' AND revocschool = '" + school + "' "+
                        "AND resection = scsec " +
                        "AND stsidno = scsidno AND resection IN "+
                            "(SELECT DISTINCT resection FROM resource " +
                            "WHERE reyear = '" + year + "' AND redistrict= '" + district + "' " +
                            "AND reschool = '" + school + "' " +
                            "AND reisremote = true) ";

            if (!hasAtnd) { // checks to see if date parameter should look for students that don't have an attendance record
                query += "AND stsidno NOT IN " +
                         "(SELECT DISTINCT atsidno FROM attendance " +
                         "WHERE atdistrict = stdistrict AND (atschool = stschool OR atschool = '" + school + "') " +
                         "AND atsidno = stsidno AND atrecdate = '"+ asofDate + "') " ;
            }

            query += activeOnly + ")";

            if (hasAtnd) {
                query += "AND attendance.recnum IN " +
                         "(SELECT max(recnum) FROM attendance " +
                         "WHERE atrecdate = '" + asofDate + "' AND atdistrict = stdistrict " +
                         "AND (atschool = stschool OR atschool = '" + school + "') " +
                         "AND atsidno = stsidno LIMIT 1)";
            }

            query += activeOnly + ")) ";
        }

        return query;
    }
    
    public static PamsData getAtndRecordsForStudent(Connection con, HashMap parameters, secAdd sa){
        String year = "";
        String district = "";
        String schoolStartDate = "";
        String schoolEndDate = "";
        atndRecord ar = null;
        SchoolCalendar sc = null;
        ResultSet rs = null;
        PamsData atndRecords = null;
        PCLDataLink dlink = new PCLDataLink(con);

        try{
            year = StringUtil.scrub((String)parameters.get("year"));
            ar = (atndRecord) parameters.get("studentAtndRecord");
            district = StringUtil.scrub(ar.getAtdistrict());
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
        }

        try{
            sc = new SchoolCalendar(con, district, ar.getAtschool(), year);
            // gets the first and last day of the school year
            schoolStartDate = sc.getSchoolStartDate("yyyy-MM-dd");
            schoolEndDate = sc.getSchoolEndDate("yyyy-MM-dd");
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
        }

        String query = "SELECT DISTINCT ON (atrecdate, attendance.recnum) " +
                       "attendance.recnum, atrecdate, atsidno, atcohr, atcomin, atcocd, " +
                       "atcoe, atcoreason, atcihr, atcimin, atcicd," +
                       "atcie, atcireason, atschool, atdistrict, atsent, atsentdate, " +
                       "atchar0, atchar1, atchar2, atchar3, atchar4, atchar5, atchar6, atchar7, atchar8, atchar9, " +
                       "atfloat0, atfloat1, atfloat2, atfloat3, atfloat4, atfloat5, atfloat6, atfloat7, atfloat8, atfloat9, " +
                       "atdrexcd, atdrexcuse, atdrposted, atdrexreason, atlname, atfname, atmidname, atsuffix, atrexcd, " +
                       "atchangedate, atcreatedate, atwho, atchangetime, atcreatetime, atchangewho, " +
                       "atchangeversion, atversion, athealth, atsevere, atsection, atcoursename, atcoursecode " +
                       "FROM stu0001, attendance " +
                       "WHERE stu0001.styear = '" + StringUtil.scrub(year) + "' " +
                       "AND stdistrict = '" + district + "' " +
                       "AND stdistrict = atdistrict " +
                       "AND (stu0001.stldate > '" + StringUtil.scrub(schoolStartDate) + "' " +
                        "OR stu0001.stldate IS NULL) " +
                       "AND atsidno = '" + StringUtil.scrub(ar.getAtsidno()) + "' " +
                       "AND atsidno = stu0001.stsidno " +
                       "AND atrecdate >= '" + StringUtil.scrub(schoolStartDate) + "' " +
                       "AND atrecdate <= '" + StringUtil.scrub(schoolEndDate) + "' " +
                       "ORDER BY atrecdate DESC";

        try{

            rs = dlink.executeQuery(query, true);

            if (rs != null && rs.first()){

                Vector data = new Vector();
                Vector headers = new Vector();

                headers.add("atndRecord");
                atndRecord stuAtndRecord = null;
                
                do {

                    Vector rowV = new Vector();
                    stuAtndRecord = ar.cleanRecord();
                    stuAtndRecord = loadAtndData(stuAtndRecord, rs, sa);
                    rowV.add(stuAtndRecord);
                    data.add(rowV);
                }while (rs.next());
                atndRecords = new PamsData(headers, data);
                atndRecords.beforeFirst();
            }

        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  ex.getStackTrace());
        }

        return atndRecords;
    }

    public static PamsData getAltSiteAndHomeboundStudents(Connection con, HashMap parameters, secAdd sa){

        String inactiveDate = (String) parameters.get("inactiveDate");
        String year = (String) parameters.get("year");

        // students placed at an alternate site through a discipline action
         String altQuery = "SELECT DISTINCT disidno " +
                        "FROM discipline " +
                        "WHERE discipline.disidno = stu0001.stsidno " +
                        "AND (( disisaction IN ('4', '5', '6', '7') " +
                            "AND disisaction IS NOT NULL " +
                            "AND diexphdate <= '" + StringUtil.scrub(inactiveDate) + "' " +
                            "AND diexprdate > '" + StringUtil.scrub(inactiveDate) + "' ) " +
                                "OR (((difromdate IS NOT NULL "+
                                    "AND difromdate <= '" + StringUtil.scrub(inactiveDate) + "' " +
                                    "AND ditodate > '" + StringUtil.scrub(inactiveDate) + "') " +
                                        "OR (diofromdate IS NOT NULL "+
                                        "AND diofromdate <= '" + StringUtil.scrub(inactiveDate) + "' " +
                                        "AND diotodate > '" + StringUtil.scrub(inactiveDate) + "')) " +
                                "AND (diadact1 = '11' OR diadact2 = '11' " +
                                    "OR diadact3 = '11' OR diadact4 = '11') )) " +
                            "AND didistrict = stdistrict ";

        // students in program '17' (homebound) in any of the 14 program slots
        String buildQuery = "";
        for (int i = 0; i < 14; i++) {
            buildQuery += "(prprograms" + i + " = '17' AND (prprogrambegdate" + i + " <= '" + StringUtil.scrub(inactiveDate) +
                            "' OR prprogrambegdate" + i + " IS NULL) " +
                          "AND (prprogramenddate" + i + " >= '" + StringUtil.scrub(inactiveDate) +
                          "' OR prprogramenddate" + i + " IS NULL)) OR ";
        }

        // get rid of the trailing "OR " so query would work
        buildQuery = buildQuery.substring(0, buildQuery.lastIndexOf("OR "));

        String hbQuery = "SELECT DISTINCT prsidno " +
                        "FROM programs " +
                        "WHERE pryear ='" + StringUtil.scrub(year) + "' " +
                        "AND programs.prsidno = stu0001.stsidno " +
                        "AND prdistrict = stdistrict AND (" + buildQuery + ") ";

        
        PamsData alt_homebound = null;

        if (parameters.containsKey("getAtndRecordsBySchool")) {

            alt_homebound = getAtndRecordsBySchool(con, parameters, altQuery, hbQuery, sa);

        } else if (parameters.containsKey("getAtndRecordsByHomeroom")) {

            alt_homebound = getAtndRecordsByHomeroom(con, parameters, altQuery, hbQuery, sa);

        } else if (parameters.containsKey("getAtndRecordsByCourse")) {

            alt_homebound = getAtndRecordsByCourse(con, parameters, altQuery, hbQuery, sa);

        }

        return alt_homebound;
    }

    public static PamsData getAtndHeaderInfo(Connection con, HashMap parameters, secAdd sa){
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String district = StringUtil.scrub(parameters.get("dist").toString());
        String schoolList = StringUtil.scrub(parameters.get("school").toString());

        String sql = "SELECT spname FROM sponsor WHERE spschool = '" + schoolList + "' " +
                    "AND spdistrict = '" + district + "' LIMIT 1";
        String sql2 = "SELECT spname FROM sponsor WHERE spschool = '" + "700" + "' " +
                    "AND spdistrict = '" + district + "' LIMIT 1";
        Vector row = new Vector();

        try{
            ResultSet rs = null;
            rs = dlink.executeQuery(sql, false);

            if (rs.first()){
                String temp1 = rs.getString(1);

                row.add(temp1);
                pd.addRow(row);
            }

            ResultSet rs2 = null;
            rs2 = dlink.executeQuery(sql2, false);

            if (rs2.first()){
                String temp2 = rs2.getString(1);

                row.add(temp2);
                pd.addRow(row);
            }

        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
        }

        return pd;        
    }

    public static PamsData getTardyHistory(Connection con, HashMap parameters, secAdd sa){
        PamsData tardyPD = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        String year = StringUtil.scrub((String) parameters.get("year"));
        String district = StringUtil.scrub( (String) parameters.get("dist"));
        String sidno = StringUtil.scrub( (String) parameters.get("sidno"));
        Date inactive = (Date) parameters.get("inactive");
        String asofDate = getQueryStartDate(inactive, sa);        

        String tardyQuery =
                "SELECT atrecdate, atcocd, atcohr, atcomin, atcoe, atcoreason,atschool " +
                "FROM attendance, stu0001 " +
                "WHERE stdistrict = '" + district + "' " +
                "AND atdistrict = '" + district + "' " +
                "AND styear = '" + year + "' " +
                "AND (stldate > '" + inactive + "' OR stldate IS NULL) " +
                "AND stsidno = '" + sidno + "' " +
                "AND stsidno = atsidno " +
                "AND (stedate <= '" + inactive + "' OR stedate IS NULL) " +
                "AND atrecdate >= '" + asofDate + "' " +
                "AND atrecdate <= '" + sdf1.format(new Date()) + "' " +
                "AND to_number(atcocd,'00') = '14' " +
                "ORDER BY atrecdate, atcohr, atcomin ASC";

        try{
            ResultSet rs = null;
            rs = dlink.executeQuery(tardyQuery, false);

            if (rs.last()){
                Vector headers = new Vector();
                headers.add("DATE");
                headers.add("TIME");
                headers.add("CD");
                headers.add("EX");
                headers.add("REASON");
                headers.add("SCH");
                tardyPD.set_HEADER(headers);
                rs.beforeFirst();

                while (rs.next()){ //  atrecdate, atcocd, atcohr, atcomin, atcoe, atcoreason,atschool
                    Vector row = new Vector();

                    String date = checkRS(rs, "atrecdate", sa);
                    String hour = checkRS(rs, "atcohr", sa);
                    String min = checkRS(rs, "atcomin", sa);
                    String time = ((hour.length() >= 2 && min.length() >= 2) ? hour + ":" + min : "");
                    String cd = checkRS(rs, "atcocd", sa);
                    String ex = checkRS(rs, "atcoe", sa);
                    String reason = checkRS(rs, "atcoreason", sa);
                    String sch = checkRS(rs, "atschool", sa);                    

                    row.add(date);
                    row.add(time);
                    row.add(cd);
                    row.add(ex);
                    row.add(reason);
                    row.add(sch);

                    tardyPD.addRow(row);
                }
            }
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  ex.getStackTrace());
        }

        return tardyPD;
    }

    public static PamsData getLateHistory(Connection con, HashMap parameters, secAdd sa){
        PamsData latePD = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        String year = StringUtil.scrub((String) parameters.get("year"));
        String district = StringUtil.scrub((String) parameters.get("district"));
        String sidno = StringUtil.scrub((String) parameters.get("sidno"));
        Date inactive = (Date) parameters.get("inactive");

        String asofDate = getQueryStartDate(inactive, sa);

        String lateQuery = "SELECT atrecdate, atcicd, atcihr, atcimin, atcie, atcireason,atschool " +
                           "FROM attendance, stu0001 " +
                           "WHERE stdistrict = '" + district + "' " +
                           "AND atdistrict = '" + district + "' " +
                           "AND styear = '" + year + "' " +
                           "AND (stldate > '" + inactive + "' OR stldate is null) " +
                           "AND stsidno = '" + sidno + "' " +
                           "AND stsidno = atsidno " +
                           "AND (stedate <= '" + inactive + "' OR stedate is null) " +
                           "AND atrecdate >= '" + asofDate + "' " +
                           "AND atrecdate <= '" + sdf1.format(new Date()) + "' " +
                           "AND to_number(atcicd,'00') = '19' " +
                           "ORDER BY atrecdate, atcihr, atcimin ASC";

        try{
            ResultSet rs = null;
            rs = dlink.executeQuery(lateQuery, false);
            if (rs.last()){
                Vector headers = new Vector();
                headers.add("DATE");
                headers.add("TIME");
                headers.add("CD");
                headers.add("EX");
                headers.add("REASON");
                headers.add("SCH");
                latePD.set_HEADER(headers);
                rs.beforeFirst();

                while (rs.next()){
                    Vector row = new Vector();

                    String date = checkRS(rs, "atrecdate", sa);
                    String hour = checkRS(rs, "atcihr", sa);
                    String min = checkRS(rs, "atcimin", sa);
                    String time = ((hour.length() >= 2 && min.length() >= 2) ? hour + ":" + min : "");
                    String cd = checkRS(rs, "atcicd", sa);
                    String ex = checkRS(rs, "atcie", sa);
                    String reason = checkRS(rs, "atcireason", sa);
                    String sch = checkRS(rs, "atschool", sa);
                    
                    row.add(date);
                    row.add(time);
                    row.add(cd);
                    row.add(ex);
                    row.add(reason);
                    row.add(sch);
                    latePD.addRow(row);
                }
            }
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  ex.getStackTrace());
        }

        return latePD;
    }

    public static String getQueryStartDate(Date inactive, secAdd sa){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String asofDate = "";
        try{           
            Calendar cal = Calendar.getInstance();
            cal.setTime(inactive);                                    // set the cal object to the given date
              if((cal.get(Calendar.MONTH) + 1) < 7) {                 // cal.get(Calendar.Month) counts Jan. = 0 , Dec. = 11
                cal.add(Calendar.YEAR, -1);                           // if the month is before July then subtract 1 year
              }
              sdf.applyPattern("yyyy");
              asofDate = sdf.format(cal.getTime()) + "-07-01";        // always July 1 of the school year
        } catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return asofDate;
    }

    public static boolean hasRollCallRecord(Connection con, HashMap param, secAdd sa){
        boolean hasRecord = false;
        PCLDataLink dlink = new PCLDataLink(con);
        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String)param.get("district"));
        String school = StringUtil.scrub((String)param.get("school"));
        String teacher = StringUtil.scrub((String)param.get("teacher"));
        String teacherid = StringUtil.scrub((String)param.get("teacherid"));
        String inactiveDate = StringUtil.scrub((String)param.get("inactiveDate"));
        String clsprd = StringUtil.scrub((String)param.get("cp"));
        String grdprd = StringUtil.scrub((String)param.get("gp"));
        boolean isHM = param.containsKey("isHM");

        String sql = "SELECT COUNT(1) " +
                "FROM attendancerollcall " +
                "WHERE atrcyear = '" + year + "' " +
                "AND atrcdistrict = '" + district + "' " +
                "AND atrcschool = '" + school + "' " +
                "AND atrcrecdate = '" + inactiveDate + "' " +
                "AND (atrcstaffname = '" + teacher + "' " +
                "OR atrcstaffid = '" + teacherid + "') ";

        if (!grdprd.isEmpty()){ // narrow the filter by grading period, then by class period
            sql += "AND atrcgrpd = '" + grdprd + "' ";
        }

        if (isHM){
            sql += "AND upper(atrccoursename) = 'HOME ROOM' ";
        }else if (!clsprd.isEmpty()){
            sql += "AND atrcclsprd = '" + clsprd + "' ";
        }

        try{
            ResultSet rs = null;
            rs = dlink.executeQuery(sql, false);

            if (rs.first()){
                rs.beforeFirst();
                while (rs.next()){
                    String recCount = checkRS(rs, "count", sa);
                    try{
                        int count = Integer.parseInt(recCount);
                        if (count > 0){
                            hasRecord = true;
                        }
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
                    }
                }
            }

        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  e.getStackTrace());
        }
        return hasRecord;
    }

    public static void loadAtndRecordsForStudent(Connection con, atndRecord stuAtndRecord, String sidno, String date, secAdd sa){
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);

        String query =
                "SELECT recnum, atrecdate, atsidno, atcohr, atcomin, atcocd, " +
                "atcoe, atcoreason, atcihr, atcimin, atcicd, " +
                "atcie, atcireason, atschool, atdistrict, atsent, atsentdate, " +
                "atchar0, atchar1, atchar2, atchar3, atchar4, atchar5, atchar6, atchar7, atchar8, atchar9, " +
                "atfloat0, atfloat1, atfloat2, atfloat3, atfloat4, atfloat5, atfloat6, atfloat7, atfloat8, atfloat9, " +
                "atdrexcd, atdrexcuse, atdrposted, atdrexreason, atlname, atfname, atmidname, atsuffix, atrexcd, " +
                "atchangedate, atcreatedate, atwho, atchangetime, atcreatetime, atchangewho, " +
                "atchangeversion, atversion, athealth, atsevere, atsection, atcoursename, atcoursecode " +
                "FROM attendance " +
                "WHERE atdistrict = '" + StringUtil.scrub(stuAtndRecord.getAtdistrict()) + "' " +
                "AND atrecdate = '" + StringUtil.scrub(date) + "' " +
                "AND atsidno = '" + StringUtil.scrub(sidno) + "' " +
                "ORDER BY atcohr,atcomin,atcihr,atcimin";

        try{

            rs = dlink.executeQuery(query, true);

            if (rs != null && rs.first()){

                do {
                    loadAtndData(stuAtndRecord, rs, sa);
                } while (rs.next());
            } else {
                stuAtndRecord.clearAtndData();
            }
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "",  ex.getStackTrace());
        }
    }

}

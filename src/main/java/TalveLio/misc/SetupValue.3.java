package TalveLio.misc;
import TalveLio.grades.grMarkingPeriod;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class SetupValue {

    /**
     * Doubles single quotes so the value can sit inside a quoted SQL literal.
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * Fetch a list of courses based upon 
     * the MP in which they are taught.
     * @param dlink
     * @param sa
     * @param param
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getCourseList(PCLDataLink dlink, secAdd sa, HashMap param) {
        /**
         * year 
         * district 
         * school
         * inactive - use this to determine the marking period in which we are gathering the data
         */
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        String school = StringUtil.scrub((String) param.get("school"));
        Date inactive = (Date) param.get("inactive");
        String staffID="";
        int yearInt = -1;
        int monthInt = -1;
        int dayInt = -1;
        String country = "US";
        String userlang = "en";
        country = StringUtil.scrub((String) param.get("country"));
        userlang = StringUtil.scrub((String) param.get("userlang"));

        boolean enforceSchoolSelection = false;
        try {
            if (param.containsKey("hm")) {
                HashMap hm = (HashMap)param.get("hm");
                if (hm.containsKey("enforceSchoolSelection")) {
                    try {
                        enforceSchoolSelection = (Boolean)hm.get("enforceSchoolSelection");                        
                    } catch (Exception e) { enforceSchoolSelection = false; }                                                    
                }
            }
        } catch (Exception e) { enforceSchoolSelection = false; }
        if (param.containsKey("EnforceSchoolSelection")) {
            try {
                enforceSchoolSelection = (Boolean)param.get("EnforceSchoolSelection");                        
            } catch (Exception e) { enforceSchoolSelection = false; }                                                    
        }
        
        String date = sdf.format(inactive);
        boolean nonTESec = false;
        try {
            String yearS = date.substring(6);
            yearInt = Integer.parseInt(yearS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String monthS = date.substring(0, 2);
            monthInt = Integer.parseInt(monthS) - 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String dayS = date.substring(3, 5);
            dayInt = Integer.parseInt(dayS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        try {
            staffID = StringUtil.scrub(param.get("staffID").toString());
        } catch (Exception e) {
            
        }        
        try {
           nonTESec = (Boolean)param.get("nonTESec");
        } catch (Exception e) {
            nonTESec = false;
        }
        
        GregorianCalendar cal = new GregorianCalendar(yearInt, monthInt, dayInt);
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("teacher");
        headerV.add("course");
        headerV.add("gp");
        headerV.add("cp");
        headerV.add("room");
        headerV.add("section");
        headerV.add("staffid");        
        pd.set_HEADER(headerV);
        String query = "SELECT reteacher,restaffnum, " +
                "resemester, resemester2, resemester3, resemester4, reperiod, recourse, restaffnum, reroom, resection, regrade " +
                "FROM resource WHERE resource.reyear = '" + year + "' ";
        if (enforceSchoolSelection) {
            if (!school.equals("")) {
            query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
            }
            if (mySA.getDistrict().equals("900"))
                query += "AND redistrict = '" + district + "' ";
            else
                query += "AND redistrict = '" + mySA.getDistrict() + "' ";
        } else {
            if (mySA.getDistrict().equals("900")) {

                if (!school.equals("")) {
                    query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
                }
                query += "AND redistrict = '" + district + "' ";
            } else if (mySA.getSchool().equals("700")) {

                if (!school.equals("")) {
                    query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
                }
                query += "AND redistrict = '" + mySA.getDistrict() + "' ";
            } else {
                query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        // Teachers (or callers asking for non-teacher security) only see their own courses
        if (mySA.getUserProfile().equalsIgnoreCase("TE")) {
            if (!staffID.equals("")) {
                query += "AND restaffnum = '" + staffID + "' ";
            } else if (!(mySA.getStaffID()==null || mySA.getStaffID().equals(""))) {
                query += "AND restaffnum = '" + mySA.getStaffID() + "' ";
            } else {
                query += "AND reteacher = '" + mySA.getUserName() + "' ";
            }
        } else {
            if (nonTESec) {
                if (!staffID.equals("")) {
                    query += "AND restaffnum = '" + staffID + "' ";
                } else if (!(mySA.getStaffID()==null || mySA.getStaffID().equals(""))) {
                    query += "AND restaffnum = '" + mySA.getStaffID() + "' ";
                } else {
                    query += "AND reteacher = '" + mySA.getUserName() + "' ";
                }
            }
        }
        query += "ORDER BY reteacher, reperiod";

        try {
            grMarkingPeriod mp = new grMarkingPeriod(dlink.getConnection(), year, district, (!school.equals("") && school.length() <= 4) ? school : "700");
            ResultSet rs = dlink.executeQuery(query, false);
            String resource = "";
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String resemester = "";
                    String semester = "";
                    String grade = rs.getString("regrade");
                    String hmrmName = StringUtil.scrub(rs.getString("reteacher"));
                    String teachSid = StringUtil.scrub(rs.getString("restaffnum"));
                    if (country.equalsIgnoreCase("TH")) {
                        if (teachSid.equals("454001")) {
                            System.out.println("HERE>>");
                        }
                        String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = '" + teachSid + "' " +
                            "AND pedistrict = '" + district + "'";
                        ResultSet thaiRS = null;
                        try {
                            thaiRS = dlink.executeQuery(thaiSql);
                            if (thaiRS.first()) {
                                String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
                                String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
                                String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
                                String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));
                                if (userlang.equalsIgnoreCase("TH")) {
                                    if (aLName.equals("") || aFName.equals("")) {
                                        hmrmName = pFName + " " + pLName;
                                    } else {
                                        hmrmName = aFName + " " + aLName;
                                    }
                                } else {
                                    hmrmName = pFName + " " + pLName;
                                }
                            }
                        } catch (Exception e) {
                            miscLogFile.logStackTrace("", "<setupValue.getCourseList()>", "Error in thaiRS ", e.getStackTrace());
                        }
                    }
                    try {
                        int grdInt = Integer.parseInt(grade);
                        if (grdInt <= 12) {
                            semester = String.valueOf(mp.getSemester(cal, grade));
                        } else {
                            semester = "1";
                        }
                        resource = (semester.equals("1")) ? "resemester" : "resemester" + semester;
                        resemester = rs.getString(resource);
                        resemester = StringUtil.scrub(resemester);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resemester.equals("Y") || resemester.equals("y")) {
                        v = new Vector();
                        v.add(hmrmName);
                        v.add(rs.getString("recourse"));
                        v.add(semester);
                        v.add(rs.getString("reperiod"));
                        v.add(rs.getString("reroom"));
                        v.add(rs.getString("resection"));
                        v.add(teachSid);

                        pd.addRow(v);
                    }
                }
                pd.sortData(0);
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getCourseList: " + e.getMessage());
            e.printStackTrace();
        }

        return pd;

    }

    /**
     * Fetch a list of courses, optionally limited to 
     * a comma separated list of teacher names.
     * @param dlink
     * @param sa
     * @param param
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getCourseList2(PCLDataLink dlink, secAdd sa, HashMap param) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        String school = StringUtil.scrub((String) param.get("school"));
        String staffList = "";
        secAdd mySA = sa;        
        try {
            String staffName = param.get("staffName").toString();
            if (staffName.contains(",")) {
                StringTokenizer st = new StringTokenizer(staffName, ",");
                while (st.hasMoreTokens()) {
                    staffList += "'" + quoteLiteral(st.nextToken()) + "',";                    
                }
                staffList = staffList.substring(0, staffList.length()-1);
            } else {
                staffList = "'" + quoteLiteral(staffName) + "'"; 
            }
        } catch (Exception e) {
            
        }
                
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("teacher");
        headerV.add("course");        
        headerV.add("section");        
        pd.set_HEADER(headerV);
        String query = "SELECT reteacher,restaffnum, " +
                "resemester, resemester2, resemester3, resemester4, reperiod, recourse, restaffnum, reroom, resection, regrade " +
                "FROM resource WHERE resource.reyear = '" + year + "' ";
               
            if (mySA.getDistrict().equals("900")) {
                if (!school.equals("")) {
                    query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
                }
                query += "AND redistrict = '" + district + "' ";
            } else if (mySA.getSchool().equals("700")) {
                if (!school.equals("")) {
                    query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
                }
                query += "AND redistrict = '" + mySA.getDistrict() + "' ";
            } else {
                query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
        }
        if (!staffList.equals("''") && !staffList.equals("")) {
            query += "AND reteacher IN (" + staffList + ") ";
        }
        query += "ORDER BY reteacher, reperiod";
        
        miscLogFile.log(sa.getUserName(), "SetupValue.getCourseList2", "query:" + query);

        try {
            
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                v = new Vector();
                v.add("");
                v.add("");
                v.add("");                
                pd.addRow(v);                
                rs.beforeFirst();
                while (rs.next()) {
                   v = new Vector();
                   v.add(rs.getString("reteacher"));
                   v.add(rs.getString("recourse"));
                   v.add(rs.getString("resection")); 
                   pd.addRow(v);
                }                
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getCourseList: " + e.getMessage());
            e.printStackTrace();
        }

        return pd;

    }
    
    /**
     * Returns homeroom teachers from any given level
     * @param dlink
     * @param sa
     * @param param
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getHomeroomTeachers(PCLDataLink dlink, secAdd sa, HashMap param) {
        String year = "";
        String district = "";
        String school = "";
        String staffID = "";
        String staffName = "";
        String country= "US";
        String userLang = "en";
        boolean addBlankRow = false;
        
        try {
            year = StringUtil.scrub((String)param.get("year"));            
        } catch (Exception e) {        
        }       
        try {
            district = StringUtil.scrub((String)param.get("district"));
        } catch (Exception e) {
        }
        try {
            school = StringUtil.scrub((String)param.get("school"));
        } catch (Exception e) {
        }
        try {
           staffID = StringUtil.scrub((String)param.get("staffID"));
        } catch (Exception e) {
            
        }
        
        try{
            staffName = param.get("staffName").toString().trim();
        } catch (Exception e) { }
        
        // Add a blank row if requested
        try {
            addBlankRow = (Boolean)param.get("addBlankRow");
        } catch (Exception e) {
            
        }
        
        try {
            country = StringUtil.scrub((String)param.get("country"));
        } catch (Exception e) {            
        }
        try {
            userLang = StringUtil.scrub((String)param.get("userlang"));
        } catch (Exception e) {           
        }

        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("Homeroom Teachers");
        headerV.add("Homeroom ID");
        pd.set_HEADER(headerV);
        String query = "SELECT DISTINCT btrim(sthomeroom) as sthomeroom, sthomeroomsid FROM stu0001 WHERE stu0001.styear = '" + year + "' ";
        if (mySA.getDistrict().equals("900")) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            } else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        } else {
            if (mySA.getSchool().equals("700")) {
                if (school.equals("700")) {
                    query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                } else {
                    query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                }
            } else {
                query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        if (!staffID.equals("")) {
            query += "and stu0001.sthomeroomsid = '" + staffID + "' ";
        }
        if (!staffName.equals("")) {
            query += "and stu0001.sthomeroom = '" + quoteLiteral(staffName) + "' ";
        }
        query += "and stu0001.stldate is null and (sthomeroom is not null and sthomeroom !='') ORDER BY sthomeroom";


        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                Vector blankV = new Vector();
                blankV.add("");
                blankV.add("");
                pd.addRow(blankV);
                
                while (rs.next()) {
                    v = new Vector();
                    String hmrmName = StringUtil.scrub(rs.getString("sthomeroom"));
                    String teachSid = StringUtil.scrub(rs.getString("sthomeroomsid"));
                    if (country.equalsIgnoreCase("TH")) {
                        if (!teachSid.equals("")) {
                            String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = '" + teachSid + "' " +
                                "AND pedistrict = '" + district + "'";
                    
                            ResultSet thaiRS = null;
                            try {
                                thaiRS = dlink.executeQuery(thaiSql);
                                if (thaiRS.first()) {
                                    String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
                                    String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
                                    String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
                                    String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));

                                    if (userLang.equalsIgnoreCase("TH")) {
                                        if (aLName.equals("") || aFName.equals("")) {
                                            hmrmName = pFName + " " + pLName;
                                        } else {
                                            hmrmName = aFName + " " + aLName;
                                        }
                                    } else {
                                        hmrmName = pFName + " " + pLName;
                                    }
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace("", "SetupValue.getHomeroomTeachers", "Error in thaiRS ", e.getStackTrace());
                            }
                        }
                        v.add(teachSid);
                        v.add(hmrmName);
                    } else {
                        v.add(hmrmName);
                        v.add(teachSid);
                    }
                    pd.addRow(v);
                }
                pd.sortData(0);
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getHomeroomTeachers: " + e.getMessage());
            e.printStackTrace();
        }
        if (addBlankRow) {
            try {
                pd.addRow(new Vector(Arrays.asList("","")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pd;
    }
    
    /**
     * Returns homeroom teachers from any given level
     * @param dlink
     * @param sa
     * @param year
     * @param district
     * @param school
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getHomeroomTeachers(PCLDataLink dlink, secAdd sa, String year, String district, String school) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("Homeroom Teachers");
        pd.set_HEADER(headerV);
        String query = "SELECT DISTINCT btrim(sthomeroom) as sthomeroom FROM stu0001 WHERE stu0001.styear = '" + year + "' ";
        if (mySA.getDistrict().equals("900")) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            } else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        } else {
            if (mySA.getSchool().equals("700")) {
                if (school.equals("700")) {
                    query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                } else {
                    query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                }
            } else {
                query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        query += "and stu0001.stldate is null and (sthomeroom is not null and sthomeroom !='') ORDER BY sthomeroom";


        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    v = new Vector();
                    v.add(rs.getString("sthomeroom"));
                    v.add("");
                    pd.addRow(v);
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getHomeroomTeachers: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns homeroom teachers, led by a blank row for no selection
     * 
     * @param dlink
     * @param sa
     * @param inHM
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getHomeroomTeachersWithNoSel(PCLDataLink dlink, secAdd sa, HashMap inHM) {
        String year = "";
        String district = "";
        String school = "";
        if (inHM.containsKey("year")) {
            year = inHM.get("year").toString();
        }
        year = StringUtil.scrub(year);
        if (inHM.containsKey("district")) {
            district = inHM.get("district").toString();
        }
        district = StringUtil.scrub(district);
        if (inHM.containsKey("school")) {
            school = inHM.get("school").toString();
        }
        school = StringUtil.scrub(school);
       
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("Homeroom Teachers");
        pd.set_HEADER(headerV);
        String query = "SELECT DISTINCT btrim(sthomeroom) as sthomeroom, sthomeroomsid FROM stu0001 WHERE stu0001.styear = '" + year + "' ";
        if (mySA.getDistrict().equals("900")) {                
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            } else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") "
                        + "AND stu0001.stdistrict = '" + district + "' ";
            }
        } else {
            
            if((mySA.getSchool().equals("700")) || !(StringUtil.scrub(mySA.getSites()).isEmpty())){                    
                if (school.equals("700")) {
                    query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                } else {
                    query += "AND stschool in (" + StringUtil.formatCSV(school) + ") "
                            + "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                }
            } else {
                query += "AND stschool = '" + mySA.getSchool() + "' "
                        + "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        query += "and stu0001.stldate is null and (sthomeroom is not null and sthomeroom !='') ORDER BY sthomeroom";

        // Add a blank row for no staff selection
        try {
            Vector v2 = new Vector() ;
            v2.add("");
            v2.add("");
            pd.addRow((Vector)v2.clone());
            v2 = null;
        } catch (Exception addempty) {
            addempty.printStackTrace();
        }

        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    v = new Vector();
                    v.add(rs.getString("sthomeroom"));
                    v.add(rs.getString("sthomeroomsid"));

                    pd.addRow((Vector)v.clone());
                    v = null;
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getHomeroomTeachersWithNoSel: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;

    }
}

/*
 * Builds the data for a report of students who appear in a district's edit results on its latest
 * run date at or before a chosen date but not on the run date just before it. It also supplies
 * lookup lists of districts, schools and years from the sponsor table, plus the table headers.
 * create_results_data drives the report: get_prior_rundates picks the two run dates,
 * get_students_for_last_rundate loads rows for the newer one, and omit_students_for_prior_rundate
 * keeps only rows whose SIDNO is absent on the older one. Every query goes through the single
 * PCLDataLink built from the constructor's connection. SQL errors are printed and the method
 * returns whatever it had collected.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * <b>Description:</b>	logic for new student report for district and non district
 * user<br>
 */

public class reDewsNewStudentListLogic {

    /**
     * Wraps the connection given to the constructor; every query in this class is issued through
     * it.
     */
    private PCLDataLink dlink = null;

    //Constructor
    public reDewsNewStudentListLogic(Connection con){
        dlink = new PCLDataLink(con);
    }

    //get list of districts
    public Vector get_districts() {
        Vector districtV = new Vector();
        String sql = "SELECT DISTINCT spdistrict FROM sponsor ORDER BY spdistrict";

        try {

            ResultSet rs = dlink.executeQuery(sql,false);
            // first() tests for a non-empty result, and beforeFirst() then rewinds so that the
            // while loop also reads the first row.
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    // String.valueOf turns a null column into the text "null", which the next line
                    // maps to empty, so blank districts never enter the sorted, distinct list.
                    String dist = String.valueOf(rs.getString("spdistrict")).trim(); //distid
                    if(dist.equals("null")) dist="";
                    if(!dist.equals(""))
                        districtV.addElement(dist);
                }
            }
        }catch(SQLException sqle) {
            // On a SQL error the caller gets the districts gathered so far, possibly none.
            sqle.printStackTrace();
        }

        return districtV;
    }

    //get list of schools for security district
    public Vector get_schools(String year, String securityDistrict, String securitySchool) {
        Vector schoolV = new Vector();
        // A null, empty or "700" school means the user may see every school, so the list starts
        // with "ALL" followed by each school of the district for the year.
        if (securitySchool == null || securitySchool.equals("") || securitySchool.equals("700")){
            //add All for security schoolid ie all schools or null
            schoolV.addElement("ALL");

            String sql = "SELECT DISTINCT spschool, spname FROM sponsor where spdistrict = ? and spschool is not null";
            //webpams year
            sql = sql+ " and spyear = ?"+" ORDER BY spschool ";
            //web pams, all option
            boolean allDistricts = securityDistrict.equals("900");
            // District "900" drops the district filter, so schools of every district for the year
            // are listed.
            if(allDistricts){
                sql = "SELECT DISTINCT spschool, spname FROM sponsor where spschool is not null";
                sql = sql + " and spyear = ?"+" ORDER BY spschool ";
            }

            try{

                PreparedStatement ps = dlink.prepareStatement(sql,false);
                // idx follows the placeholder positions: with a district filter the district is
                // bound at 1 and the year at 2; for "900" the year is bound at 1.
                int idx = 1;
                if(!allDistricts)
                    ps.setString(idx++,securityDistrict);
                ps.setString(idx,year);
                ResultSet results = ps.executeQuery();
                while(results.next()) {
                    String school = String.valueOf(results.getString("spschool")).trim();//schoolid
                    if (!school.equals("null"))
                    {
                        // Each entry is the trimmed id, a space and the untrimmed name, e.g. id
                        // "012" and name "EAST" give "012 EAST".
                        school = school +" "+ String.valueOf(results.getString("spname"));
                        schoolV.addElement(school);
                    }
                }
                results.close();
            }catch(SQLException sqle){
                sqle.printStackTrace();
            }

        } else {
            //add security school back onto list
            String sql = "select distinct spschool,spname from sponsor where spdistrict = ? and spschool = ?";
            sql = sql + " and spyear = ?";
            sql = sql+ " ORDER BY spschool ";
            //special order for web pams
            boolean allDistricts = securityDistrict.equals("900");
            if(allDistricts){
                sql = "select distinct spschool,spname from sponsor where spschool = ?";
                sql = sql + " and spyear = ?";
                sql = sql+ " ORDER BY spschool ";
            }

            try{

                PreparedStatement ps = dlink.prepareStatement(sql,false);
                int idx = 1;
                if(!allDistricts)
                    ps.setString(idx++,securityDistrict);
                // Placeholders here are district (skipped for "900"), then school, then year, in
                // that order.
                ps.setString(idx++,securitySchool);
                ps.setString(idx,year);
                ResultSet rs = ps.executeQuery();
                // Only the first matching row is used, and the entry is built from the passed
                // school id rather than the column; with no match the list stays empty.
                if(rs.first()) {
                    String school = String.valueOf(rs.getString("spname")).trim();
                    school = securitySchool+" "+school;
                    schoolV.addElement(school);
                }
                rs.close();

            }catch(SQLException sqle){
                System.out.println("sql = "+sql);
                sqle.printStackTrace();
                System.out.println("error at init_school "+sqle);
            }
        }

        return schoolV;
    }

    //get list of years
    public Vector get_years() {
        Vector years = new Vector();

        // The first three characters of spyear are read as a number, and values above 50 have 100
        // subtracted, so a leading 99 becomes -1 while 05 stays 5, and the descending order puts
        // 05 ahead of 99.
        String sql = "select distinct case when to_number(substr(btrim(spyear),1,3),'99') >50";
        sql = sql + " then to_number(substr(btrim(spyear),1,3),'99')-100 else to_number";
        sql = sql + "(substr(btrim(spyear),1,3),'99') end as value, spyear from sponsor";
        sql = sql + " order by value desc";

        try{

            ResultSet rs = dlink.executeQuery(sql,false);
            while(rs.next()){
                // Years are returned as the raw trimmed spyear text; the computed value only
                // drives the ordering.
                String value = String.valueOf(rs.getString("spyear")).trim();
                if(!value.equals("null"))
                    years.addElement(value);
            }
            rs.close();

        }catch(SQLException sqle){
            sqle.printStackTrace();
        }

        return years;
    }

    //students on the latest run date who were not on the run date before it
    public Vector create_results_data(String district, String school, String rundate, boolean multi, HashMap param){
        // rundates[0] is the newest run date on or before rundate and rundates[1] the one before
        // it; either is "" when fewer dates exist.
        String rundates[] = get_prior_rundates(district, rundate);
        System.out.println("rundates: "+rundates[0] +" <> "+rundates[1]);
        Vector studentV = get_students_for_last_rundate(district,school,rundates[0],multi,param);
        // Rows from the newer date are checked against the older date, and only those not found
        // there are returned.
        Vector tableData = omit_students_for_prior_rundate(district,studentV,rundates[1]);

        return tableData;
    }

    //get the two most recent run dates on or before the target date
    public String[] get_prior_rundates(String district, String targetDate){
        // Both slots start as "", so callers always receive a two-element array even when no run
        // date qualifies.
        String dates[] = {"",""};
        String sql = "select distinct errundate from editresults where erdistrict = ? ";
        sql = sql + "and (errundate is not null and errundate <= ?)";
        // Descending order with limit 2 returns at most the newest qualifying date followed by the
        // previous one.
        sql = sql + " order by errundate desc limit 2";

        try{

            PreparedStatement ps = dlink.prepareStatement(sql,false);
            ps.setString(1,district);
            ps.setString(2,targetDate);
            ResultSet rs = ps.executeQuery();
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    String rundate = String.valueOf(rs.getString("errundate")).trim();
                    if(rundate.equals("null")) rundate="";
                    if(!rundate.equals(""))
                        dates[rs.getRow()-1]=rundate;
                }
            }
        }catch(SQLException sqle){
            sqle.printStackTrace();
        }

        return dates;
    }

    //get students with grade, id, stats points
    private Vector get_students_for_last_rundate(String district,String school,String rundate, boolean multi, HashMap param){
        Vector studentV = new Vector();
        boolean webpams = false;

        Vector params = new Vector();
        String sql = "select erstname,ersidno,ergrade,erage,erdipoints,eratpoints,ergpa, erstatspoints,erschool from editresults";
        sql = sql + " where erdistrict = ?";
        params.addElement(district);
        // "ALL" omits the school filter, so every school in the district is included.
        if(!school.equals("ALL")) {
            sql = sql + " and erschool = ?";
            params.addElement(school);
        }
        // params holds the values in placeholder order: district, the optional school, then run
        // date.
        sql = sql +" and errundate = ?"+" order by erstname";
        params.addElement(rundate);

        // In multi mode school is a comma list; e.g. "'01','02'" yields the values 01 and 02 and
        // the in-list "?,?", and this query replaces the single-school one.
        if (multi){
            Vector schools = split_school_list(school);
            StringBuffer inList = new StringBuffer();
            for(int i=0;i<schools.size();i++){
                if(i>0) inList.append(",");
                inList.append("?");
            }

            params = new Vector();
            sql = "select erstname,ersidno,ergrade,erage,erdipoints,eratpoints,ergpa, erstatspoints,erschool from editresults";
            sql = sql + " where erdistrict = ?";
            params.addElement(district);
            sql = sql + " and erschool in ("+inList.toString()+") ";
            params.addAll(schools);
            sql = sql +" and errundate = ?"+" order by erstname";
            params.addElement(rundate);

            // When a param map is given, the query also left-joins stu0001 on the map's "year" and
            // the student id. The year is bound first because its placeholder sits in the join
            // clause, and webpams marks rows to carry two extra columns.
            if(param != null) {
                String year = (String) param.get("year");
                params = new Vector();
                sql = "select erstname,ersidno,ergrade,erage,erdipoints,eratpoints,ergpa, erstatspoints,erschool,stu0001.recnum, stu0001.styear from editresults left outer join stu0001 on (styear = ? and ersidno=stsidno) where";
                params.addElement(year);
                sql = sql + " erdistrict = ?";
                params.addElement(district);
                sql = sql + " and erschool in ("+inList.toString()+") ";
                params.addAll(schools);
                sql = sql +" and errundate = ?"+" order by erstname";
                params.addElement(rundate);
                webpams = true;
            }
        }

        try{
            System.out.println(sql);
            PreparedStatement ps = dlink.prepareStatement(sql,false);
            // Every value is bound as a string, in the order it was added to params.
            for(int i=0;i<params.size();i++)
                ps.setString(i+1,(String)params.elementAt(i));
            ResultSet rs = ps.executeQuery();
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    String recnum = "";
                    String year = "";

                    // Each column gets the same treatment: String.valueOf plus trim, with "null"
                    // replaced by "" so that rows never hold null.
                    String name = String.valueOf(rs.getString("erstname")).trim();//student name
                    if(name.equals("null")) name="";
                    String sidno = String.valueOf(rs.getString("ersidno")).trim();//sid number
                    if(sidno.equals("null")) sidno="";
                    String grade = String.valueOf(rs.getString("ergrade")).trim();//student grade
                    if(grade.equals("null")) grade="";
                    String age = String.valueOf(rs.getString("erage")).trim();//student age
                    if(age.equals("null")) age="";
                    String dipoints = String.valueOf(rs.getString("erdipoints")).trim();
                    if(dipoints.equals("null")) dipoints="";
                    String atpoints = String.valueOf(rs.getString("eratpoints")).trim();
                    if(atpoints.equals("null")) atpoints="";
                    String gpa = String.valueOf(rs.getString("ergpa")).trim(); //student gpa
                    if(gpa.equals("null")) gpa="";
                    String statpoints = String.valueOf(rs.getString("erstatspoints")).trim();
                    if(statpoints.equals("null")) statpoints="";
                    String stuschool = String.valueOf(rs.getString("erschool")).trim();
                    if(stuschool.equals("null")) stuschool="";

                    // Without the join, the recnum and styear columns are absent and getString
                    // throws, so both stay "" and the exception is ignored.
                    try {
                        recnum = StringUtil.scrub(rs.getString("recnum"));
                        year = StringUtil.scrub(rs.getString("styear"));
                    } catch(Exception e) {} //not using all table fields

                    Vector row = new Vector();
                    row.addElement(name);//0
                    row.addElement(sidno);//1
                    row.addElement(grade);//2
                    row.addElement(age);//3
                    row.addElement(dipoints);//4
                    row.addElement(atpoints);//5
                    row.addElement(gpa);//6
                    row.addElement(statpoints);//7
                    // Column 8 is the district argument, not a database value.
                    row.addElement(district);//8
                    row.addElement(stuschool);//9

                    // Joined rows have 12 columns, matching the 12 labels of
                    // create_headers(boolean); other rows have 10.
                    if(webpams) {
                        //if webpams add recnum, year to record 10, 11
                        row.addElement(recnum);
                        row.addElement(year);
                    }

                    studentV.addElement(row);
                }
            }
        }catch(SQLException sqle){
            sqle.printStackTrace();
        }

        return studentV;
    }

    //split a comma separated school list, dropping surrounding quotes
    private Vector split_school_list(String schoolList){
        Vector schools = new Vector();
        // For example " '01' , 02" splits into "01" and "02"; quotes are stripped only when a part
        // both starts and ends with one.
        String[] parts = schoolList.split(",");
        for(int i=0;i<parts.length;i++){
            String s = parts[i].trim();
            if(s.length()>=2 && s.startsWith("'") && s.endsWith("'"))
                s = s.substring(1,s.length()-1);
            // Empty parts are kept as "" and still get their own placeholder.
            schools.addElement(s);
        }
        return schools;
    }

    //omit students from prior rundate
    private Vector omit_students_for_prior_rundate(String district,Vector stuV,String rundate){
        Vector studentV = new Vector();

        String sql = "select erstname from editresults where erdistrict = ? and ersidno = ? and errundate = ?";
        try{
            // One prepared statement serves every row: district and prior date are bound once, and
            // only the SIDNO at position 2 changes per student.
            PreparedStatement dewsPS = dlink.prepareStatement(sql,false);
            dewsPS.setString(1,district);
            dewsPS.setString(3,rundate);
            for(int i=0;i<stuV.size();i++){
                Vector row = (Vector)stuV.get(i);
                // Column 1 of each row is the SIDNO from the newer run.
                dewsPS.setString(2,row.elementAt(1).toString());
                ResultSet rs = dewsPS.executeQuery();
                // A student with no row on the prior date counts as new and is kept, in the same
                // name order as the input.
                if(!rs.first())
                    //add to vector
                    studentV.addElement(row);
            }
        }catch(SQLException sqle){
            // On a SQL error the students kept so far are returned.
            sqle.printStackTrace();
        }

        return studentV;
    }

    //create headers for table
    public Vector create_headers(boolean webpams){
        //------Declare/Instantiate headers------//
        Vector myHeaders = new Vector();
        // These labels follow row columns 0 to 9, and the last two label the recnum and year
        // columns that joined rows carry.
        myHeaders.addElement("STUDENT NAME");
        myHeaders.addElement("SIDNO");
        myHeaders.addElement("GD");
        myHeaders.addElement("AGE");
        myHeaders.addElement("DISC");
        myHeaders.addElement("ATND");
        myHeaders.addElement("GPA");
        myHeaders.addElement("STATS");
        myHeaders.addElement("DIST");
        myHeaders.addElement("SCH");
        myHeaders.addElement("strecnum");
        myHeaders.addElement("year");
        return myHeaders;
    }

    //create headers for table
    public Vector create_headers(){
        //------Declare/Instantiate headers------//
        Vector myHeaders = new Vector();
        // Ten labels, one for each column of a row built without the stu0001 join.
        myHeaders.addElement("STUDENT NAME");
        myHeaders.addElement("SIDNO");
        myHeaders.addElement("GD");
        myHeaders.addElement("AGE");
        myHeaders.addElement("DISC");
        myHeaders.addElement("ATND");
        myHeaders.addElement("GPA");
        myHeaders.addElement("STATS");
        myHeaders.addElement("DIST");
        myHeaders.addElement("SCH");
        return myHeaders;
    }
}

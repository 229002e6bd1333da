/*
 * Builds a table of students whose grade records carry any of the selected marks ('#', '*', '@')
 * and returns it as a PamsData with a fixed header row. getList reads the filter parameters,
 * falling back to defaults, and queries the matching student and course rows. It can drop students
 * by special-education or 504 status, then loads a district switch and a per-school schedule-type
 * lookup. create_table_vector takes the four index-aligned vectors, re-reads each student's grade
 * records for that course and places totals and marks into period, exam, semester and final
 * columns. getScheduleType picks the column slots and get_gpa fills the GPA cell.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class sbNonAcFailureLogic {

    /**
     * Each parameter read sits in its own try so that a missing key or a value of the wrong type
     * falls back to a default instead of aborting the report. The result carries 49 headers and
     * one row per student and course pair that still has grade records.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {


        
        PamsData pd = new PamsData();
        
        String year = "";
        String district = "";        
        String school = "";
        String grade = "";
        String[] schoolA = new String[0];
        String[] gradeA = new String[0];
        // Sentinel meaning "no grade filter"; the checks at 105 and 154 both compare against it,
        // so the grade IN clause and its bound values are always added or skipped together.
        String m_EMPTY = "''";
        String sped = "";
        String five = "";
        Boolean att = false;
        Boolean dist = false;
        Boolean exam = false;
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        Date asOfDate = new java.util.Date();
        
        try{
           // A missing key makes param.get return null, so toString throws and the catch uses the
           // current year from sa; district follows the same pattern.
           year = param.get("year").toString();
        }catch(Exception e){
           year = sa.getCurrentYear();
        }
        
        try{
           district = param.get("district").toString();
        }catch(Exception e){
           district = sa.getDistrict();
        }
        try{
           // Spaces are removed and split uses limit -1, so trailing empty entries are kept; for
           // example "001, 002" gives ["001","002"] and "?,?". The placeholder count must equal
           // schoolA.length because the loops at 153 and 266 bind one value per element. With no
           // school parameter, school stays "" and schoolA stays empty.
           schoolA = ((String)param.get("school")).replaceAll(" ", "").split(",", -1);
           school = String.join(",", java.util.Collections.nCopies(schoolA.length, "?"));
        }catch(Exception e){
           school = "";
        }
        try{
           gradeA = ((String)param.get("grades")).replaceAll(" ", "").split(",", -1);
           // An empty grades string splits into a single empty element and is treated as no grade
           // filter; "09,10" becomes "?,?".
           grade = gradeA.length == 1 && gradeA[0].equals("") ? m_EMPTY : String.join(",", java.util.Collections.nCopies(gradeA.length, "?"));
        }catch(Exception e){
           grade = m_EMPTY;
        }
        try{
           // The values checked later are "ALL", "Sped Only" and "Non Sped". Any other value,
           // including "", applies no special-education condition but still builds the isSped
           // helper at 136.
           sped = param.get("sped") != null ? (String)param.get("sped") : "";
        }catch(Exception e){
           sped = "";
        }
        try{
           five = param.get("five") != null ? (String)param.get("five") : "";
        }catch(Exception e){
           five = "";
        }
        try{
           // Boolean.TRUE.equals is false for null and for non-Boolean values such as the string
           // "true", so only a real Boolean true turns on a mark filter.
           att = Boolean.TRUE.equals(param.get("attvio"));
        }catch(Exception e){
           att = false;
        }
        try{
           dist = Boolean.TRUE.equals(param.get("distvio"));
        }catch(Exception e){
           dist = false;
        }
        try{
           exam = Boolean.TRUE.equals(param.get("examvio"));
        }catch(Exception e){
           exam = false;
        }
        try{
           // The value must be a java.util.Date; anything else throws ClassCastException and the
           // catch uses the current date. This date sets the leave-date cutoff and the date for
           // the special-education and 504 lookups.
           asOfDate = param.get("asof") != null ? (Date)param.get("asof") : new Date();
        }catch(Exception e){
           asOfDate = new Date();
        }
        
        // distinct applies to all selected columns, so the same student and course can come back
        // more than once when the period or other columns differ.
        String sql = "select distinct stsidno, grcorlocal, stlname, stfname, stschool, sthomeroom, stgrade,"+
                     " grperiod,stdistrict,stschool,stsidno,stu0001.recnum from stu0001, grades where stsidno = grsidno"; 
        sql += " and styear = grschyear and styear = ? and stdistrict = ?";
        sql += " and stschool in ("+school+") ";
        if(!grade.equals(m_EMPTY)){ sql += " and stgrade in ("+grade+") "; }
        // Keeps students who have not left, or who left on or after the as-of date; the date is
        // bound to the last placeholder.
        sql += " and (stldate is null or stldate >= ?)";
        // The seven branches cover every non-empty combination of the three flags and OR together
        // the matching mark characters: distvio '#', attvio '*', examvio '@'. For example, dist
        // and exam alone give '#' or '@'. When all three flags are false, no mark condition is
        // added and every grade row that passes the other filters is returned.
        if(dist && att && exam){
            sql += " and (grmark like '%#%' or grmark like '%*%' or grmark like '%@%')"; 
        }
        if(dist && att && !exam){
            sql += " and (grmark like '%#%' or grmark like '%*%')"; 
        }
        if(dist && !att && exam){
            sql += " and (grmark like '%#%' or grmark like '%@%')"; 
        }
        if(!dist && att && exam){
            sql += " and (grmark like '%*%' or grmark like '%@%')"; 
        }
        if(dist && !att && !exam){
            sql += " and grmark like '%#%'"; 
        }
        if(!dist && att && !exam){
            sql += " and grmark like '%*%'"; 
        }
        if(!dist && !att && exam){
            sql += " and grmark like '%@%'"; 
        }

        // The four vectors are filled in this order and create_table_vector walks them by index,
        // so this ordering becomes the row order of the table.
        sql += " order by stschool, stgrade, stlname, stfname, grperiod";

        ResultSet rs = null;

        isSped is = null;
        is504 i5 = null;
        // Each helper is built only when its filter could exclude someone; is504 also needs the
        // district.
        if(!sped.equals("ALL")){
          is = new isSped(asOfDate,con);
        }

        if(!five.equals("ALL")){
          i5 = new is504(asOfDate,con,district);
        }

        Vector studentV = new Vector();
        Vector courseV = new Vector();
        Vector homeroomV = new Vector();
        Vector gradeV = new Vector();
        Vector recnumV = new Vector();
        try {
            PreparedStatement listStmt = dlink.prepareStatement(sql, false);
            listStmt.setString(1, year);
            listStmt.setString(2, district);
            // Binding order follows the SQL text: year, district, each school, each grade when
            // filtered, then the leave date. With two schools and three grades, the schools take
            // 3–4, the grades 5–7 and the date 8.
            int n = 3;
            for (String s : schoolA) listStmt.setString(n++, s);
            if(!grade.equals(m_EMPTY)){ for (String g : gradeA) listStmt.setString(n++, g); }
            listStmt.setString(n, sdf.format(asOfDate));
            rs = listStmt.executeQuery();
            // first() tests for at least one row and beforeFirst() rewinds, so the while loop
            // still sees that first row.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {

                    // The special-education and 504 tests combine as AND: a row is kept only if it
                    // passes both. The special-education check passes the as-of date as
                    // MM/dd/yyyy.
                    boolean use = true;
                    if(sped.equals("ALL") && five.equals("ALL")){
                      use = true;
                    }else{
                      if(sped.equals("Sped Only")){
                        if(!is.wasSpedStudent(rs.getString("stsidno"),sdf2.format(asOfDate))){
                          use = false;
                        }
                      }else{
                        if(sped.equals("Non Sped")){
                          if(is.wasSpedStudent(rs.getString("stsidno"),sdf2.format(asOfDate))){
                            use = false;
                          }
                        }
                      }
                      if(five.equals("504 Only")){
                        if(!i5.is504(rs.getString("stsidno"))){
                          use = false;
                        }
                      }else{
                        if(five.equals("Non 504")){
                          if(i5 != null && i5.is504(rs.getString("stsidno"))){
                            use = false;
                          }
                        }
                      }
                    }  //else

                    if(use){

                    // String.valueOf turns a null column into the text "null", which is then
                    // mapped to "". Each kept row adds exactly one entry to each of the four
                    // vectors, so index i refers to the same row in all of them.
                    String sidno = String.valueOf(rs.getString("stsidno")).trim();
                    if(sidno.equals("null"))
                        sidno = "";
                    String course = String.valueOf(rs.getString("grcorlocal")).trim();
                    if(course.equals("null"))
                        course = "";
                    String homeroom = String.valueOf(rs.getString("sthomeroom")).trim();
                    if(homeroom.equals("null"))
                        homeroom = "";
                    String recnum = String.valueOf(rs.getString("recnum")).trim();
                    if(recnum.equals("null"))
                        recnum = "";

                    studentV.addElement(sidno);
                    courseV.addElement(course);
                    homeroomV.addElement(homeroom);
                    recnumV.addElement(recnum);
                    }//end if(use)
                }//end while
            }//end if
        } catch (SQLException sqle) {
            System.out.println("Error at create_student_vector "+sqle);
        }//end try

        // Stays false unless the weboptions value, after scrub, is "t" or "true"; a missing row or
        // a query exception also leaves it false.
        boolean newgradelevel = false;

        // read the district's new grade level switch
        String gsSql = "select wovalue from weboptions where wodistrict = ? and wologin = 'System' and woparameter = 'synewgradelevel'";
        ResultSet rsGradeSW = null;

        try {
           PreparedStatement gsStmt = dlink.prepareStatement(gsSql, false);
           gsStmt.setString(1, district);
           rsGradeSW = gsStmt.executeQuery();
           if(rsGradeSW.first()) {
              String newSW= rsGradeSW.getString("wovalue");
              newgradelevel = ((com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("t")) || (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("true")))? new Boolean(true) : new Boolean(false);
           }
        } catch (Exception e) {
              e.printStackTrace();
        }
        
        // determine what schedule type is used in each grade level
        // -2 marks an entry that matches no school or grade
        HashMap schedTypeS = null;
        // Two lookup forms exist. The map form keys on school plus grade text and is used when the
        // switch is on. The array form holds rows of school, first grade, last grade and schedule
        // type. The 6x4 default array is kept if the query finds no rows or the switch is on.
        if(newgradelevel){
            schedTypeS = new HashMap();
        }
        int[][]schedType =null;
        schedType = new int [6][4];
        for (int a=0; a < schedType.length; a++)
        {
             schedType[a][0] = -2;
             schedType[a][1] = -2;
             schedType[a][2] = -2;
             schedType[a][3] = -2;
        }
        PreparedStatement pstmt = null;
        // find out the grade level spreads based on schedule types per school selected
        try {

            // Reuses the school placeholders built at 60, so the binding order is district, then
            // each school, then year.
            pstmt = dlink.prepareStatement(
                "SELECT swschool, swgpgdfrom, swgpgdthru, swgpschedtype, swgrades " +
                "FROM " +
                "SWITCHES " +
                "WHERE " +
                "swdistrict = ? " +
                "AND " +
                "swschool in (" + school + ") " +
                "AND " +
                "swyear = ? " +
                "AND " +
                "swrectype = '03'", false);
            pstmt.setString(1, district);
            int n = 2;
            for (String s : schoolA) pstmt.setString(n++, s);
            pstmt.setString(n, year);
            rs = pstmt.executeQuery();
            int x = 0;
            int rowcount = 0;
            // rs.last() and getRow() count the rows so the array can be sized exactly, and
            // beforeFirst() rewinds for the loop. With no rows the default table is kept.
            if (rs.last()) {
                rowcount = rs.getRow();
                if(!newgradelevel){
                    schedType = new int[rowcount][4];
                    for (int a=0; a < schedType.length; a++)
                    {
                         schedType[a][0] = -2;
                         schedType[a][1] = -2;
                         schedType[a][2] = -2;
                         schedType[a][3] = -2;
                    }                    
                }
                String swschool = "";
                String swschedtype = "";
                rs.beforeFirst();
                while (rs.next()) {
                    // grades are listed comma separated instead of as a range,
                    // still mapped to a school AND a grade
                    if(newgradelevel){
                       swschool = StringUtil.scrub(rs.getString("swschool"));
                       // Keys join the school code and grade text; for example school "010" with
                       // grades "09,10" and type "4" stores "01009" and "01010", each mapped to
                       // "4". A later row with the same key overwrites the earlier value, and
                       // empty entries between commas are skipped.
                       String[] gr = StringUtil.scrub(rs.getString("swgrades")).split(",");
                       swschedtype = StringUtil.scrub(rs.getString("swgpschedtype"));
                       for(int a=0;a<gr.length;a++){
                            if(!gr[a].equals("") && !gr[a].isEmpty() && gr[a].length() > 0){
                                schedTypeS.put(""+swschool+gr[a],swschedtype);
                            }
                       }                       
                    }else{
                        // getInt parses the codes as numbers, so leading zeros drop out; the
                        // lookup at 497 also uses getInt values from grades, which keeps the
                        // comparison consistent.
                        schedType[x][0] = rs.getInt("swschool");
                        schedType[x][1] = rs.getInt("swgpgdfrom");
                        schedType[x][2] = rs.getInt("swgpgdthru");
                        schedType[x][3] = rs.getInt("swgpschedtype");
                    }
                    x++;
                }//end while(rs)
            }//end if(rs)
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
        }//end try
        catch (SQLException e) {
            e.printStackTrace();
        }//end catch

        // The header positions must match the rowV indices set in create_table_vector. The last
        // four names match the four values appended to each row at 588–591.
        Vector headers = new Vector();
        headers.addElement("sch");
        headers.addElement("gd");
        headers.addElement("class");
        headers.addElement("name");
        headers.addElement("home");
        headers.addElement("course");
        headers.addElement("sect");
        headers.addElement("teach");
        headers.addElement("p1n");
        headers.addElement("p1a");
        headers.addElement("p2n");
        headers.addElement("p2a");
        headers.addElement("p3n");
        headers.addElement("p3a");
        headers.addElement("p4n");
        headers.addElement("p4a");
        headers.addElement("p5n");
        headers.addElement("p5a");
        headers.addElement("p6n");
        headers.addElement("p6a");
        headers.addElement("p7n");
        headers.addElement("p7a");
        headers.addElement("p8n");
        headers.addElement("p8a");
        headers.addElement("e1n");
        headers.addElement("e1a");
        headers.addElement("e2n");
        headers.addElement("e2a");
        headers.addElement("e3n");
        headers.addElement("e3a");
        headers.addElement("e4n");
        headers.addElement("e4a");
        headers.addElement("s1n");
        headers.addElement("s1a");
        headers.addElement("s2n");
        headers.addElement("s2a");
        headers.addElement("s3n");
        headers.addElement("s3a");
        headers.addElement("s4n");
        headers.addElement("s4a");
        headers.addElement("f1n");
        headers.addElement("f1a");
        headers.addElement("f2n");
        headers.addElement("f2a");
        headers.addElement("gpa");
   
        headers.addElement("stdistrict"); //45
        headers.addElement("year"); //46
        headers.addElement("sidno"); //47
        headers.addElement("recnum"); //48
        
        pd.set_HEADER(headers);
        // schedTypeS is null when newgradelevel is false; create_table_vector uses the map
        // overload only when the flag is true, so the null map is never read.
        pd.set_ROWS(create_table_vector(recnumV, studentV, courseV, homeroomV, year, district, dlink, schedType,schedTypeS,newgradelevel));
        return pd;
    }


    /**
     * For each index, every grade record of that student and course is read into one row that
     * starts with 45 blank cells. Cells 0–7 and 44 are rewritten by each record, so the last
     * record's values remain, while the grade-slot cells keep whichever record matched them. A
     * pair with no grade records adds no row, so the result can be shorter than the input vectors.
     */
    public static Vector create_table_vector(Vector recnumV, Vector studentV, Vector courseV, Vector homeroomV, String year, String district, PCLDataLink dlink, int[][] schedType,HashMap schedTypeS,boolean newgradelevel) {
        Vector completeTableV = new Vector();
        String sidno="";
        String course="";
        String homeroom="";
        String recnum="";
        for (int i = 0; i < studentV.size(); i++) {
            Vector rowV = new Vector();  //collects row of information
            //prefill vector
            //should be in the same place as the headers
            rowV.addElement(" "); //0  sch
            rowV.addElement(" "); //1  gd
            rowV.addElement(" "); //2  class
            rowV.addElement(" "); //3  name
            rowV.addElement(" "); //4  home
            rowV.addElement(" "); //5  course
            rowV.addElement(" "); //6  sect
            rowV.addElement(" "); //7  teach
            rowV.addElement(" "); //8  p1n
            rowV.addElement(" "); //9  p1a
            rowV.addElement(" "); //10  p2n
            rowV.addElement(" "); //11  p2a
            rowV.addElement(" "); //12  p3n
            rowV.addElement(" "); //13  p3a
            rowV.addElement(" "); //14  p4n
            rowV.addElement(" "); //15  p4a
            rowV.addElement(" "); //16  p5n
            rowV.addElement(" "); //17  p5a
            rowV.addElement(" "); //18  p6n
            rowV.addElement(" "); //19  p6a
            rowV.addElement(" "); //20  p7n
            rowV.addElement(" "); //21  p7a
            rowV.addElement(" "); //22  p8n
            rowV.addElement(" "); //23  p8a
            rowV.addElement(" "); //24  e1n
            rowV.addElement(" "); //25  e1a
            rowV.addElement(" "); //26  e2n
            rowV.addElement(" "); //27  e2a
            rowV.addElement(" "); //28  e3n
            rowV.addElement(" "); //29  e3a
            rowV.addElement(" "); //30  e4n
            rowV.addElement(" "); //31  e4a
            rowV.addElement(" "); //32  s1n
            rowV.addElement(" "); //33  s1a
            rowV.addElement(" "); //34  s2n
            rowV.addElement(" "); //35  s2a
            rowV.addElement(" "); //36  s3n
            rowV.addElement(" "); //37  s3a
            rowV.addElement(" "); //38  s4n
            rowV.addElement(" "); //39  s4a
            rowV.addElement(" "); //40  f1n
            rowV.addElement(" "); //41  f1a
            rowV.addElement(" "); //42  f2n
            rowV.addElement(" "); //43  f2a
            rowV.addElement(" "); //44  gpa

            sidno = String.valueOf(studentV.elementAt(i)).trim();
            course = String.valueOf(courseV.elementAt(i)).trim();
            homeroom = String.valueOf(homeroomV.elementAt(i)).trim();
            recnum = String.valueOf(recnumV.elementAt(i)).trim();

            //get item info
            String sql = "select grschool, grgrade, grfname, grmidname, grlname, grsidno,";
            sql = sql + " grsection,section_id,grteacher,";
            sql = sql + " grcorlocal, grrectype, grrecperiod, grtotgp, grmark, grgpny, grperiod from grades";
            sql = sql + " where grschyear = ? and grdistrict = ?";            
            sql = sql + " and grsidno = ? and grcorlocal = ?";
            ResultSet rs = null;
            PreparedStatement gradeStmt = null;
        try {
            gradeStmt = dlink.prepareStatement(sql, false);
            gradeStmt.setString(1, year);
            gradeStmt.setString(2, district);
            gradeStmt.setString(3, sidno);
            gradeStmt.setString(4, course);
            rs = gradeStmt.executeQuery();
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                        String school = String.valueOf(rs.getString("grschool")).trim();
                        if(school.equals("null"))school = " ";
                        int schoolInt = rs.getInt("grschool");
                        String grade = String.valueOf(rs.getString("grgrade")).trim();
                        if(grade.equals("null"))grade = " ";
                        // Non-numeric grades such as "K" become 0, so in the array lookup they
                        // only match ranges that include 0.
                        int gradeInt = grade.matches("\\d+") ? rs.getInt("grgrade") : 0;
                        String fname = String.valueOf(rs.getString("grfname")).trim();
                        if(fname.equals("null"))fname = "";
                        String midname = String.valueOf(rs.getString("grmidname"));
                        if(midname.equals("null"))midname = " ";
                        String lname = String.valueOf(rs.getString("grlname")).trim();
                        if(lname.equals("null"))lname = " ";
                        String rectype = String.valueOf(rs.getString("grrectype")).trim();
                        if(rectype.equals("null"))rectype = "";
                        String recperiod = String.valueOf(rs.getString("grrecperiod")).trim();
                        if(recperiod.equals("null"))recperiod = "";
                        String recgpny = rs.getString("grgpny") != null ? rs.getString("grgpny").trim() : "";
                        String totgp = String.valueOf(rs.getString("grtotgp")).trim();
                        if(totgp.equals("null"))totgp = "";
                        String mark = String.valueOf(rs.getString("grmark")).trim();
                        if(mark.equals("null"))mark = "";
                        String period = String.valueOf(rs.getString("grperiod")).trim();
                        if(period.equals("null"))period = "";
                        String section = String.valueOf(rs.getString("grsection")).trim();
                        if(section.equals("null"))section = "";
                        String teacher = String.valueOf(rs.getString("grteacher")).trim();
                        if(teacher.equals("null"))teacher = "";
                        
                        rowV.setElementAt(school,0);
                        rowV.setElementAt(grade,1);
                        rowV.setElementAt(period,2);
                        rowV.setElementAt(lname+", "+fname,3);
                        rowV.setElementAt(homeroom,4);
                        rowV.setElementAt(course,5);                        
                        rowV.setElementAt(section,6);
                        rowV.setElementAt(teacher,7);
                        //Put GPA in column 44
                        rowV.setElementAt(get_gpa(school, grade,sidno,dlink,year,district),44);  
                        
                        // Joins the record type, record period and gpny value; for example "P",
                        // "4", "4" gives "P44".
                        String testRecord = rectype+recperiod+recgpny;
                        int schedTypeInt = 0;
                        // Both lookups return 6 when no school and grade entry matches.
                        if(newgradelevel){
                          schedTypeInt = getScheduleType(schedTypeS,grade,school);
                        }else{
                            schedTypeInt = getScheduleType(schedType,gradeInt,schoolInt);                            
                        }
                        
                        // P1 through P8 normally go to the pair at 8+2*(n-1), holding total then
                        // mark. Under schedule type 9, P44 and P55 shift one pair left; P55 then
                        // lands in 14/15 (p4) instead of 16/17.
                        if(rectype.equals("P")){
                            if(testRecord.equals("P11")){
                                rowV.setElementAt(totgp,8);
                                rowV.setElementAt(mark,9);
                            }
                            if(testRecord.equals("P22")){
                                rowV.setElementAt(totgp,10);
                                rowV.setElementAt(mark,11);
                            }
                            if(testRecord.equals("P33")){
                                rowV.setElementAt(totgp,12);
                                rowV.setElementAt(mark,13);
                            }
                            if(testRecord.equals("P44")){
                                if(schedTypeInt ==9){
                                    rowV.setElementAt(totgp,12);
                                    rowV.setElementAt(mark,13);                                    
                                }else{
                                    rowV.setElementAt(totgp,14);
                                    rowV.setElementAt(mark,15);
                                }
                            }
                            if(testRecord.equals("P55")){
                                if(schedTypeInt ==9){
                                    rowV.setElementAt(totgp,14);
                                    rowV.setElementAt(mark,15);                                    
                                }else{
                                    rowV.setElementAt(totgp,16);
                                    rowV.setElementAt(mark,17);
                                }
                            }
                            if(testRecord.equals("P66")){
                                rowV.setElementAt(totgp,18);
                                rowV.setElementAt(mark,19);
                            }
                            if(testRecord.equals("P77")){
                                rowV.setElementAt(totgp,20);
                                rowV.setElementAt(mark,21);
                            }
                            if(testRecord.equals("P88")){
                                rowV.setElementAt(totgp,22);
                                rowV.setElementAt(mark,23);
                            }                            
                        }
                        // E11 or E13 fill e1, and E22 or E26 fill e2; E33 and E44 map directly to
                        // e3 and e4.
                        if(rectype.equals("E")){
                            if(testRecord.equals("E11") || testRecord.equals("E13")){
                                rowV.setElementAt(totgp,24);
                                rowV.setElementAt(mark,25);
                            }
                            if(testRecord.equals("E22") || testRecord.equals("E26")){
                                rowV.setElementAt(totgp,26);
                                rowV.setElementAt(mark,27);
                            }
                            if(testRecord.equals("E33")){
                                rowV.setElementAt(totgp,28);
                                rowV.setElementAt(mark,29);
                            }
                            if(testRecord.equals("E44")){
                                rowV.setElementAt(totgp,30);
                                rowV.setElementAt(mark,31);
                            }                            
                        }
                        if(rectype.equals("S")){
                            // The & and | here operate on booleans, so the results match && and ||
                            // but every operand is evaluated. Under type 4 or 8, S13 goes to s3
                            // (36/37) and S24 to s4 (38/39); otherwise S13 goes to s1 and S24
                            // writes nothing. The typed S13 test has to come before the plain S13
                            // test, or that case would never be reached.
                            if(testRecord.equals("S13") & (schedTypeInt  == 4 | schedTypeInt ==8)){
                                rowV.setElementAt(totgp,36);
                                rowV.setElementAt(mark,37);
                            }else if(testRecord.equals("S11") || testRecord.equals("S13")){
                                rowV.setElementAt(totgp,32);
                                rowV.setElementAt(mark,33);
                            }else if(testRecord.equals("S22") || testRecord.equals("S26")){
                                rowV.setElementAt(totgp,34);
                                rowV.setElementAt(mark,35);
                            }else if(testRecord.equals("S24") & (schedTypeInt  == 4 | schedTypeInt ==8)){
                                rowV.setElementAt(totgp,38);
                                rowV.setElementAt(mark,39);
                            }
                        }
                        if(rectype.equals("F")){
                            // & binds tighter than ||, so this reads as (F13 with type 4 or 8) or
                            // F14, which goes to f2 (42/43). The remaining F13 cases, plus F11,
                            // F12 and F16, go to f1.
                            if((testRecord.equals("F13") & (schedTypeInt  == 4 | schedTypeInt ==8) || testRecord.equals("F14"))){
                                rowV.setElementAt(totgp,42);
                                rowV.setElementAt(mark,43);
                            }else if(testRecord.equals("F13") || testRecord.equals("F11") || testRecord.equals("F12") || testRecord.equals("F16")){
                                rowV.setElementAt(totgp,40);
                                rowV.setElementAt(mark,41);                                
                            }
                        }                                                                                                                       
                }//end while(rs.next)
                
                // These four cells are appended after the 45 prefilled cells, at positions 45–48
                // to match the headers.
                rowV.add(district);                                    
                rowV.add(year);
                rowV.add(sidno);
                rowV.add(recnum);
                //add this row of information to the complete table
                completeTableV.addElement(rowV);

            } else {
                // With no grade records the row is dropped; the finally block below closes the
                // result set and statement in every case.
                rs.close();
            }
        } catch (SQLException sqle) {
                System.out.println("error at create_table_vector "+sqle);
        } finally {
            try {
                if (rs != null) rs.close();
                if (gradeStmt != null) gradeStmt.close();
            } catch (SQLException e) {
                System.out.println("error at create_table_vector "+e);
            }
        }//end try/catch

    }//end for
    return completeTableV;
    }

    /**
     * Returns the schedule type of the first row whose school equals the given school and whose
     * grade falls in the inclusive range, or 6 if none does. For example, row [10, 9, 12, 4] with
     * school 10 and grade 11 returns 4.
     */
    private static int getScheduleType(int[][] schedType, int grade, int school){
        int value = 6;
        for(int a=0;a<schedType.length;a++){
            if((school == schedType[a][0]) & (grade>=schedType[a][1]) & (grade<=schedType[a][2])){
                value = schedType[a][3];
                break;
            }
        } 
        return value;                          
    }

    /**
     * Looks up the school plus grade key, for example "010" and "09" give "01009". A missing or
     * blank value keeps 6. A non-numeric value makes Integer.parseInt throw NumberFormatException,
     * and nothing in this class catches it.
     */
    private static int getScheduleType(HashMap schedType, String grade, String school){
        int value = 6;
        if(schedType.containsKey(""+school+grade) && !StringUtil.scrub((String)schedType.get(""+school+grade)).equals("")){        
           value = Integer.parseInt((String)schedType.get(""+school+grade));
        }
        return value;                          
    }
    
    /**
     * Uses the '04' switch row whose grade range covers the grade to choose one of four stugpa
     * columns, then reads that column for the student. No switch row, or a null type, defaults to
     * "AB". Returns the GPA as text with three decimals.
     */
    public static String get_gpa(String school, String grade, String sidno, PCLDataLink dlink,String year,String district) {
        DecimalFormat dFormat = new DecimalFormat("0.0000");
        String sql = "";
        String gpaType = "";
        String stugpaGpa = "";
        String value = "";
         
        sql = "select swrcgpatype from switches where swyear = ?";  
        sql += " and swdistrict = ? and swschool = ?";  
        // to_number with format '00' compares the stored grade codes numerically against the bound
        // grade.
        sql += " and to_number(swrcgdfrom,'00') <= ? and to_number(swrcgdthru,'00')"; 
        sql += " >= ? and swrectype ='04'";  
        
        try {
            PreparedStatement typeStmt = dlink.prepareStatement(sql,false);
            typeStmt.setString(1, year);
            typeStmt.setString(2, district);
            typeStmt.setString(3, school);
            typeStmt.setString(4, grade);
            typeStmt.setString(5, grade);
            ResultSet rs = typeStmt.executeQuery();
            if (rs.first()) {
                gpaType = String.valueOf(rs.getString("swrcgpatype")).trim();
                if(gpaType.equals("null")) gpaType = "AB";
            } else {
                  gpaType = "AB";
            }
            rs.close();
            typeStmt.close();
        } catch (SQLException sqle) {
            System.out.println("Error at get_gpa "+sqle );
        }  
        
        if(gpaType.equals("AB")) stugpaGpa = "gpgpaalpcd";
        if(gpaType.equals("NB")) stugpaGpa = "gpgpanumcd";
        if(gpaType.equals("AL")) stugpaGpa = "gpgpaadjalpcd";
        if(gpaType.equals("NL")) stugpaGpa = "gpgpaadjnumcd";  
        
        sql = "select "+stugpaGpa+" from stugpa where gpyear = ?"; 
        sql += " and gpdistrict = ? and gpschool = ?";  
        sql += " and to_number(gpgrade,'00') = ? and gpsidno = ?";                 
        
        try {
            PreparedStatement gpaStmt = dlink.prepareStatement(sql,false);
            gpaStmt.setString(1, year);
            gpaStmt.setString(2, district);
            gpaStmt.setString(3, school);
            gpaStmt.setString(4, grade);
            gpaStmt.setString(5, sidno);
            ResultSet rs = gpaStmt.executeQuery();
            // Both a missing stugpa row and a null column value give "0".
            if (rs.first()) {
                value = String.valueOf(rs.getString(1)).trim();
                if(value.equals("null")) value = "0";
            } else {
                  value = "0";
            }
            rs.close();
            gpaStmt.close();
        } catch (SQLException sqle) {
            System.out.println("error at get_gpa "+sqle );
        }
        // A value that does not parse as a float becomes 0, so the method always returns formatted
        // digits.
        String gpaString = (value != null) ? value.trim() : "0";
        float gpa ;
        try{
            gpa = Float.parseFloat(gpaString);
        } catch(NumberFormatException nfe){
            gpa = 0;
            gpaString = "0";
        }

        // round before cutting down to three decimals
        gpa += .0005F;
        gpaString = dFormat.format(gpa);
        // Keeps the decimal point plus three digits.
        if(gpaString.length()>(gpaString.indexOf(".")+4)){
            gpaString =gpaString.substring(0,(gpaString.indexOf(".")+4));
        }
        value = gpaString;
        return value;
    }
}

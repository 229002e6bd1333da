/*
 * Produces lesson-book sign-off reports and records sign-off decisions for assign rows joined to
 * resource rows. getData routes each request by the keys present in param: a per-teacher count of
 * lessons by sign-off status for one Sunday-to-Saturday week, a detail listing of the lessons
 * behind one summary cell, or an update of comments and accept/reject status. Both reports run the
 * same two-branch UNION: one branch matches on resection and restaffnum, the other on lp_othersec
 * and lp_staffid. Results go back as PamsData whose header vector names each column in row order.
 * All methods are static and keep no state between calls.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SecAddLib;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscNumUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every entry point takes an open Connection owned by the caller, and nothing here closes it.
 */
public class grLessonBookStatusLogic {

    private static long DAYINMILLS = 86400000;
    
        public String getVersion() {
                return "04.08.16";
        }

        /**
         * Key presence alone picks the route, and buildCellClickData is checked before update. A
         * map holding both keys therefore builds detail data and saves nothing, and any other map
         * gets the weekly summary.
         */
        public static PamsData getData(Connection con, HashMap param, secAdd sa) {
                if (param.containsKey("buildCellClickData"))
                        return buildDetailData(con, param, sa);
                else if (param.containsKey("update"))
                        return saveComment(con, param, sa);
                else
                        return getLGData(con, param, sa);
        }
        
        /**
         * Builds one summary row per teacher, staff number and school, counting the week's lessons
         * by sign-off status and by whether a sign-off comment exists, then adds a totals row. The
         * first query lists the teachers in scope and seeds a zeroed counter map for each. The
         * second query lists the lessons and bumps those counters, and the counters are then
         * sorted and flattened into rows. An exception after the lesson query starts leaves
         * teacherSIPD without header or rows.
         */
        private static PamsData getLGData(Connection con, HashMap param, secAdd sa) {
                String district = "", school = "", year="";
                String statusSI ="";
                String totalLabel = "Total";
                PamsData teacherSIPD = new PamsData(); 
                // A missing key makes HashMap.get return null without throwing, so district and
                // year can end up null; the catch fallbacks only apply when the value has another
                // type.
                try {district = (String)param.get("district");} catch (Exception e) {district="";}
                try {school = StringUtil.formatCSV((String)param.get("school"));} catch (Exception e) {school="";}
                try {year = (String)param.get("year");} catch (Exception e) {year="";}
                
                Date firstDay;
                Date lastDay;

                // firstDay is moved back to the Sunday of the week containing the from date, with
                // its time of day kept.
                try { firstDay = (Date)param.get("from"); } catch (Exception e) {firstDay = new Date();}
                firstDay = getFirstDay(firstDay);
                
                try { Date tDate = (Date)param.get("to"); } catch (Exception e) {lastDay = new Date();}
                // lastDay is computed from firstDay, so the window is always that Sunday through
                // the following Saturday; a Wednesday from gives the Sunday three days earlier and
                // the Saturday three days later.
                lastDay = getLastDay(firstDay);
                
                // The Total entry supplies the name text of the closing totals row; a missing
                // entry yields null here rather than the default.
                try { totalLabel = (String)param.get("Total"); } catch (Exception e) {totalLabel="Total";}
                
                PCLDataLink dlink = new PCLDataLink(con);
               
                Vector sqlAllParams = new Vector();
                // Teacher query: each distinct teacher name, school and staff number with
                // resources in the district and year, optionally limited to the selected schools.
                // District and year are bound in the order their placeholders appear.
                String sqlAll ="SELECT distinct reteacher, reschool, restaffnum from resource where redistrict = ? ";
                sqlAllParams.add(district);
                sqlAll+=" and reyear=? ";
                sqlAllParams.add(year);
                // school holds the text from formatCSV, and both an empty string and a bare pair
                // of quotes mean no school filter.
                if (!school.equals("") && !school.equals("''")) {
                        sqlAll+="and reschool in ("+school+")  ";
                }
                sqlAll+="order by reteacher, reschool, restaffnum";
                ResultSet rs = null;
                ResultSet rsAll = null;
                PamsData PD = new PamsData();
                PamsData PDAll = new PamsData();
                String staffnums = "";
                String sql = "";
                Vector sqlParams = new Vector();
                // distinctTea holds two kinds of entry per teacher row: "staff+school" maps to the
                // teacher name, and "name#staff+school" maps to that teacher's counter HashMap.
                // For Teacher A, staff 123 and school 045 that gives "123+045" mapped to "Teacher
                // A" and "Teacher A#123+045" mapped to the counters.
                HashMap distinctTea = new HashMap();
                
                try {
                        miscLogFile.log(sa.getUserName(), "grLessonBookStatusLogic", "getLGData sqlAll:" + sqlAll);
                        rsAll = executeScrollableQuery(con, sqlAll, sqlAllParams);
                        // last() returns false for an empty result, which skips seeding entirely.
                        // The scrollable result set from executeScrollableQuery is what lets
                        // beforeFirst rewind for the loop.
                        if(rsAll.last()) {
                            Vector headerV = new Vector(1,1);
                            for (int a=1;a<=rsAll.getMetaData().getColumnCount();a++){
                                String col = rsAll.getMetaData().getColumnName(a);
                                col = col == null ? "":col.trim();
                                headerV.addElement(col);
                            }
                            PDAll.set_HEADER(headerV);
                            rsAll.beforeFirst();
                            
                            int numCol = rsAll.getMetaData().getColumnCount();
                            while (rsAll.next()) {
                                Vector v = new Vector();
                                for (int i=0;i<numCol;i++){
                                        String st = rsAll.getString(i+1);
                                        st = st==null?"":st.trim();
                                        v.add(st);
                                }
                                // Every counter starts as an Integer zero, so the unboxing casts
                                // in the tally and flatten steps find a value for each seeded
                                // teacher.
                                HashMap signoff = new HashMap();
                                signoff.put("accepted", 0);signoff.put("rejected", 0);
                                signoff.put("submitted",0);signoff.put("unsubmitted",0);
                                signoff.put("nocomment",0);signoff.put("comment",0);
                                signoff.put("total",0);
                        
                                // Each staff number is appended with a trailing comma, repeated
                                // once per school when a teacher has several.
                                staffnums+= ((String)v.elementAt(2)).trim()+",";
                                
                                // Row positions follow the select list: 0 reteacher, 1 reschool, 2
                                // restaffnum. Later rows that produce the same key overwrite
                                // earlier entries.
                                distinctTea.put(((String)v.elementAt(2)).trim()+"+"+((String)v.elementAt(1)).trim(),((String)v.elementAt(0)).trim());
                                distinctTea.put(((String)v.elementAt(0)).trim()+"#"+((String)v.elementAt(2)).trim()+"+"+((String)v.elementAt(1)).trim(),signoff);
                            }
                          }
                        } catch (Exception e) {
                        // A seeding failure is logged and the method carries on with whatever
                        // staff numbers were collected before it.
                        miscLogFile.log(sa.getUserName(), "grLessonBookStatusLogic", "Problem putting data into distinctTea");
                        e.printStackTrace();  
                        miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookStatusLogic", "", e.getStackTrace());
                }

                 // The lesson query is built only when at least one staff number was found;
                 // otherwise sql stays empty.
                 if (!staffnums.equals("")) {
                         // Cutting at the last comma turns "123,456," into "123,456" before scrub
                         // and formatCSV prepare it for the IN lists.
                         staffnums = StringUtil.scrub(staffnums.substring(0, staffnums.lastIndexOf(",")));
                         staffnums = StringUtil.formatCSV(staffnums);
                         // First branch: lessons whose assign section matches the resource section
                         // and whose lp_staffid is null or blank, credited to restaffnum under the
                         // alias staffid. Both branches select the same columns in the same order
                         // so the UNION lines up, with name last.
                         sql ="select signoffstatus, resource.*, signofftimestamp, signoffcomment, restaffnum as staffid, name  from resource, assign where year=? ";
                         sqlParams.add(year);
                         if (!school.equals("") && !school.equals("''")) {
                                 sql+="and school in ("+school+") ";
                         }
                         // Parameters are added in placeholder order: year and district for this
                         // branch, then year and district for the second, four in all.
                         sqlParams.add(district);
                         // A lesson falls in the week when it was assigned inside the window, when
                         // its taught-to date lands inside it, or when its span covers the whole
                         // window. Only rows with islesson true or display 'Y' qualify.
                         sql+="and district=? " +
                                 " and ((date_assigned>='"+firstDay+"' and date_assigned<='"+lastDay+"') or "+
                                 "(date_taught_to >='"+firstDay+"' and date_taught_to <= '"+lastDay+"') or "+
                                 "(date_assigned <= '"+firstDay+"' and date_taught_to >= '"+lastDay+"')) "+
                                 "AND (islesson is true or display = 'Y') "+
                                 " and resection=section and (lp_staffid is null or btrim(lp_staffid) = '') "+
                                 "and reyear=year and redistrict=district and reschool=school and restaffnum in ("+staffnums+")";
                         sql += " UNION ";
                         // Second branch: credits a lesson to lp_staffid when that number is in
                         // the teacher list and lp_othersec equals the resource section. The
                         // branches are exclusive on lp_staffid, which is blank in the first and
                         // listed in the second.
                         sql +="select signoffstatus, resource.*, signofftimestamp, signoffcomment, lp_staffid as staffid, name  from resource, assign where year=? ";
                         sqlParams.add(year);
                         if (!school.equals("") && !school.equals("''")) {
                                 sql+="and school in ("+school+") ";
                         }
                         sqlParams.add(district);
                         sql+="and district=? " +
                                 " and ((date_assigned>='"+firstDay+"' and date_assigned<='"+lastDay+"') or "+
                                 "(date_taught_to >='"+firstDay+"' and date_taught_to <= '"+lastDay+"') or "+
                                 "(date_assigned <= '"+firstDay+"' and date_taught_to >= '"+lastDay+"')) "+
                                 "AND (islesson is true or display = 'Y') "+
                                 "and lp_othersec = resection "+
                                 "and reyear=year and redistrict=district and reschool=school "+
                                 "and assign.lp_staffid in ("+staffnums+") ";
                         // Row order does not affect the counts, which are kept per teacher key
                         // rather than per position.
                         sql+="order by signoffstatus, staffid, name";
                 }

                try {
                        miscLogFile.log(sa.getUserName(), "grLessonBookStatusLogic", "getLGData sql:" + sql);
                        // Scrollable again, so last() can test for rows and beforeFirst() can
                        // rewind.
                        rs = executeScrollableQuery(con, sql, sqlParams);
                        if(rs.last()) {
                                Vector headerV = new Vector(1,1);
                                for (int a=1;a<=rs.getMetaData().getColumnCount();a++){
                                        String col = rs.getMetaData().getColumnName(a);
                                        // The name column is left out of the header so it stays
                                        // aligned with the row vectors built below.
                                        if(!col.equals("name") ){
                                                col = col == null ? "":col.trim();
                                                headerV.addElement(col);
                                        }
                                }
                                PD.set_HEADER(headerV);
                                rs.beforeFirst();
                                // numCol stops one short of the column count, dropping the
                                // trailing name column. In v that puts signofftimestamp at
                                // numCol-3, signoffcomment at numCol-2 and staffid at numCol-1;
                                // with 155 columns, numCol is 154 and staffid sits at index 153.
                                int numCol = rs.getMetaData().getColumnCount() - 1 ;
                                while (rs.next()) {
                                        Vector v = new Vector();
                                        for (int i=0;i<numCol;i++){
                                                String col = rs.getMetaData().getColumnName(i+1);
                                                if(!col.equals("name")) {
                                                        String st = rs.getString(i+1);
                                                        st = st==null?"":st.trim();
                                                        v.add(st);
                                                }
                                        }
                                PD.addRow(v);

                                String teacherName="";
                                HashMap lessons = null;
                
                                // Up to three keys are tried to find the counter map. When index
                                // 149 holds a non-blank value, staffid plus index 49 gives the
                                // teacher name and then the counter key; otherwise a key is built
                                // directly from indexes 8, 18 and 49. Failing both, the staffid
                                // route is tried once more, and a row matching no seeded teacher
                                // is skipped uncounted.
                                if(!StringUtil.scrub(((String)v.elementAt(149)).trim()).equals(""))  {
                                        teacherName = (String)distinctTea.get(((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim()); // staffid
                                        lessons = (HashMap)distinctTea.get(teacherName+"#"+((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim()); 
                                }
                                if (null==lessons) {
                                        lessons = (HashMap)distinctTea.get(((String)v.elementAt(8)).trim()+"#"+((String)v.elementAt(18)).trim()+"+"+((String)v.elementAt(49)).trim());
                                }
                                if (null==lessons) {
                                        teacherName = (String)distinctTea.get(((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim()); // staffid
                                        lessons = (HashMap)distinctTea.get(teacherName+"#"+((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim()); 
                                }            
                                if (null==lessons) continue;
                
                                int acceptedCnt=0;
                                int rejectedCnt=0; 
                                int submittedCnt=0;
                                int unsubmittedCnt=0;
                                int nocommentCnt=0;
                                int commentCnt=0; 
                                int totalCnt=0;
                
                                // A missing entry unboxes null and throws, and the empty catch
                                // leaves that count at zero.
                                try {acceptedCnt = (Integer)lessons.get("accepted"); }catch (Exception e) {} 
                                try {rejectedCnt = (Integer)lessons.get("rejected"); }catch (Exception e) {}
                                try {submittedCnt =(Integer)lessons.get("submitted"); }catch (Exception e) {}
                                try {unsubmittedCnt = (Integer)lessons.get("unsubmitted");}catch (Exception e) {}
                                try {nocommentCnt = (Integer)lessons.get("nocomment");}catch (Exception e) {}
                                try {commentCnt =(Integer)lessons.get("comment");}catch (Exception e) {}
                                try {totalCnt =(Integer)lessons.get("total");}catch (Exception e) {}
                
                                // The comment comes from signoffcomment; blank after scrub and
                                // trim counts as no comment.
                                String comment = StringUtil.scrub((String)v.elementAt(numCol-2)).trim();
                                // Codes map as 0 submitted, 1 unsubmitted, 2 rejected and 3
                                // accepted, the same labels buildDetailData shows. A value outside
                                // 0 to 3 adds to no status count and not to total, yet still
                                // counts toward comment or nocomment. A non-numeric value throws
                                // and ends the report in the outer catch.
                                int recordStatus = Integer.parseInt((((String)v.elementAt(0)).trim()));
                
                                if (recordStatus == 0) {
                                        submittedCnt++;
                                        totalCnt++;
                                } else if (recordStatus == 1){
                                        unsubmittedCnt++;
                                        totalCnt++;
                                } else if (recordStatus == 2){
                                        rejectedCnt++;
                                        totalCnt++;
                                } else if (recordStatus == 3){
                                        acceptedCnt++;
                                        totalCnt++;
                                }

                                        if (comment.equals("")){
                                                nocommentCnt++;
                                        } else {
                                                commentCnt++;
                                        }
                                        // The counts are written back into the same HashMap object
                                        // held in distinctTea. The puts that follow store that
                                        // same object under the key chosen for this row.
                                        lessons.put("accepted", acceptedCnt);
                                        lessons.put("rejected", rejectedCnt);
                                        lessons.put("submitted", submittedCnt);
                                        lessons.put("unsubmitted", unsubmittedCnt);
                                        lessons.put("nocomment", nocommentCnt);
                                        lessons.put("comment", commentCnt);
                                        lessons.put("total", totalCnt);
                                
                                        if(!StringUtil.scrub(((String)v.elementAt(149)).trim()).equals("")){
                                                distinctTea.put(teacherName+"#"+((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim(),lessons);
                                        } else {
                                                distinctTea.put(((String)v.elementAt(8)).trim()+"#"+((String)v.elementAt(18)).trim()+"+"+((String)v.elementAt(49)).trim(),lessons);
                                        }
                                
                                        try {
                                                // When index 18 equals staffid, the key is rebuilt
                                                // from indexes 8, 18 and 49; otherwise it is built
                                                // from the looked-up teacher name, staffid and index
                                                // 49.
                                                if (null!=lessons && (((String)v.elementAt(18)).trim().equals((String)v.elementAt(numCol-1)))) {
                                                        distinctTea.put(((String)v.elementAt(8)).trim()+"#"+((String)v.elementAt(18)).trim()+"+"+((String)v.elementAt(49)).trim(),lessons);
                                                } else {
                                                        distinctTea.put(teacherName+"#"+((String)v.elementAt(numCol-1)).trim()+"+"+((String)v.elementAt(49)).trim(), lessons);
                                                }
                                        } catch (Exception en) {
                                                miscLogFile.log(sa.getUserName(), "grLessonBookStatusLogic", "getLGData - Problem putting data into distinctTea - 2");
                                                en.printStackTrace();    
                                                miscLogFile.logStackTrace(sa.getUserName(), "<grLessonBookStatusLogic>", "Error: getLGData()", en.getStackTrace());
                            
                                        }
                                }
                        }   
                int totacceptedCnt=0;
                int totrejectedCnt=0;
                int totsubmittedCnt=0;
                int totunsubmittedCnt=0;
                int totnocommentCnt=0;
                int totcommentCnt=0;
                int tottotalCnt=0;
                // TreeMap sorts keys as Strings, so counter rows come out ordered by teacher name,
                // then staff number, then school. The "staff+school" entries are walked too, but
                // they fail in the key split or the HashMap cast, and the empty catch drops them.
                TreeMap orderTeaData = new TreeMap();

                orderTeaData.putAll(distinctTea);

                Iterator teaIt = orderTeaData.keySet().iterator();
                Vector Four = new Vector();
                while (teaIt.hasNext()) {
                    try {
                        Vector currentVec = new Vector();
                        String key = teaIt.next().toString();
                        // "Teacher A#123+045" splits at the first '#' and first '+' into name
                        // Teacher A, staff 123 and school 045.
                        String staffID = key.substring(key.indexOf("#")+1, key.indexOf("+"));
                        String teaName = key.substring(0, key.indexOf("#"));
                        String sch = key.substring(key.indexOf("+")+1);
                        String statusText = "";
                        String intStatus = "-1";

                        // currentVec only aliases Four, so every row lands in that one vector.
                        currentVec = Four;

                        HashMap lessons=(HashMap)orderTeaData.get(key);

                        int acceptedCnt = (Integer)lessons.get("accepted");
                        int rejectedCnt = (Integer)lessons.get("rejected");
                        int submittedCnt =(Integer)lessons.get("submitted");
                        int unsubmittedCnt = (Integer)lessons.get("unsubmitted");
                        int nocommentCnt = (Integer)lessons.get("nocomment");
                        int commentCnt =(Integer)lessons.get("comment");
                        int totalCnt =(Integer)lessons.get("total");
                        // The running totals collect each teacher's counts for the closing row.
                        totacceptedCnt += acceptedCnt;
                        totrejectedCnt += rejectedCnt;
                        totsubmittedCnt += submittedCnt;
                        totunsubmittedCnt += unsubmittedCnt;
                        totnocommentCnt += nocommentCnt;
                        totcommentCnt += commentCnt;
                        tottotalCnt +=  totalCnt;
                                       
                        addToRow(currentVec,staffID,teaName,sch,acceptedCnt,rejectedCnt,submittedCnt,unsubmittedCnt, nocommentCnt, commentCnt, totalCnt);
                    } catch (Exception e) {
                    }            
                }
                // The totals row has a blank staff number and school and totalLabel as the name.
                // It is appended last, even when no teacher rows were produced.
                addToRow(Four," ", totalLabel, " ", totacceptedCnt, totrejectedCnt,totsubmittedCnt,totunsubmittedCnt,totnocommentCnt,totcommentCnt,tottotalCnt);

                // Add Data
                teacherSIPD.get_ROWS().addAll(Four);
                //Set the header for the new Data (PamsData)
                Vector header = new Vector();
                header.add("restaffid");
                header.add("reteacher");
                header.add("school");
                header.add("total");
                header.add("unsubmitted");
                header.add("submitted");
                header.add("accepted");
                header.add("rejected");
                header.add("comment");
                header.add("nocomment");

                teacherSIPD.set_HEADER(header);
        } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "<grLessonBookStatusLogic>", "Error: getLGData()", e.getStackTrace());
        }
        
    // The rows are also printed to standard output on every call.
    System.out.println(" Data: " + teacherSIPD.get_ROWS().toString());
    return teacherSIPD;
        }
        
        /**
         * Moves back to the Sunday starting the week of day, using Calendar numbering where Sunday
         * is 1 and Saturday is 7. Subtracting the day number lands on the previous Saturday, and
         * adding one gives Sunday: Thursday is 5, so minus 5 then plus 1 moves back four days.
         * Time of day is kept, and the calendar uses the default time zone.
         */
        private static Date getFirstDay(Date day){
    Date temp = new Date();
        java.sql.Date testDate = new java.sql.Date(day.getTime());
    GregorianCalendar gcTest= new GregorianCalendar();
        gcTest.setTime(testDate);
        int dayOfWeek = gcTest.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek > 0 ){
            gcTest.add(Calendar.DATE, (dayOfWeek*-1));
        }
        gcTest.add(Calendar.DATE, 1);
        temp.setTime(gcTest.getTimeInMillis());
        return temp;
    }

    /**
     * Moves forward to the Saturday of day's week by adding 7 minus the day number: Sunday (1)
     * gains six days and Saturday (7) stays put. Given the Sunday from getFirstDay, it returns the
     * following Saturday at the same time of day.
     */
    private static Date getLastDay(Date day){
        Date temp = new Date();
        java.sql.Date testDate = new java.sql.Date(day.getTime());
        GregorianCalendar gcTest= new GregorianCalendar();
        gcTest.setTime(testDate);
        int dayOfWeek = gcTest.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek > 0 ){
                gcTest.add(Calendar.DATE, (7-dayOfWeek));
        }
        temp.setTime(gcTest.getTimeInMillis());
        return temp;
    }
            
    /**
     * Appends one summary row to tRow with the counts in getLGData's header order. The int counts
     * from callers are boxed into these Integer parameters.
     */
    public static void addToRow (Vector tRow, String staffID, String teaName, String school, Integer acceptedCnt, Integer rejectedCnt,
                                    Integer submittedCnt, Integer unsubmittedCnt, Integer nocommentCnt, Integer commentCnt, Integer totalCnt) {
                                                                                                
           Vector row = new Vector();
                
       row.add(staffID);               
       row.add(teaName);
       row.add(school);
       row.add(totalCnt);
       row.add(unsubmittedCnt);
       row.add(submittedCnt);
       row.add(acceptedCnt);
       row.add(rejectedCnt);
       row.add(commentCnt);
       row.add(nocommentCnt);
       
       tRow.add(row);             
    }
    
        /**
         * Lists the lessons behind one summary cell for the same week window, optionally narrowed
         * to one staff member, one status or comment state from selectedcell, and one school set.
         * Each result becomes a 42-column row whose order must match header. Dates are written as
         * MM/dd/yyyy and the sign-off time as MM/dd/yyyy hh:mm, and the grade type is replaced by
         * its posting type from validateGradeType. Errors in the query stage print a stack trace
         * and return the rows built so far.
         */
        private static PamsData buildDetailData(Connection con, HashMap param, secAdd sa) {
                SimpleDateFormat defaultDate = new SimpleDateFormat("MMM dd");
                SimpleDateFormat shortDate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat unsubdate = new SimpleDateFormat("M/dd/yy");

                Vector header = new Vector();
        header.addElement("reteacher");
        header.addElement("restaffid");
        header.addElement("section");
        header.addElement("lessonname");
        header.addElement("fromdate");
        header.addElement("thrudate");
        header.addElement("createdate");
        header.addElement("submitdate");
        header.addElement("status");
        header.addElement("signofftime");
        header.addElement("comment");
        header.addElement("shared");
        header.addElement("sharedby");
        header.addElement("att");
        header.addElement("recnum");
        header.addElement("datedue");
        header.addElement("assigntypename");
        header.addElement("gradetype");
        header.addElement("gles");
        header.addElement("standards");
        header.addElement("maxvalue");
        header.addElement("bonusvalue");
        header.addElement("weightvalue");
        header.addElement("description");
        header.addElement("objective");
        header.addElement("lpdescription");
        header.addElement("modifications");
        header.addElement("homework");
        header.addElement("instructional");
        header.addElement("imother");
        header.addElement("evaluation");
        header.addElement("eaother");
        header.addElement("assignuuid");
        header.addElement("shareddate");
        header.addElement("sharedid");
        header.addElement("year");
        header.addElement("school");
        header.addElement("district");
        header.addElement("schoolname");
        header.addElement("course");
        header.addElement("period");
        header.addElement("signoffwho");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");    
        PamsData   pd = new PamsData();
        
        try {
            pd.set_HEADER(header);
            
            PCLDataLink dlink = new PCLDataLink(con);

            String selectedCell = "";
            Date date = new Date();
            String year;
            // year and district fall back to the session when reading throws, and a missing key
            // does throw here because toString is called on null.
            try { year = param.get("year").toString(); } catch (Exception e) {year=sa.getCurrentYear();}

            String district;
            try { district = param.get("district").toString(); } catch (Exception e) {district=sa.getDistrict();}

            String school;
            try { school = StringUtil.formatCSV((String)param.get("school")); } catch (Exception e) {school="";} 
            String selectedschool = "";
            // When present, selectedschool replaces school in the lesson query's filter; school
            // alone still limits the teacher lookup.
            try { selectedschool = StringUtil.formatCSV((String)param.get("selectedschool"));} catch (Exception e) { selectedschool = "";}
            String staffID;
            try { staffID = (String)param.get("staffID");} catch (Exception e) { staffID = "";}
            
            try { selectedCell = (String)param.get("selectedcell");} catch (Exception e) {selectedCell="";}
            
            Date firstDay;
            Date lastDay;
            try { firstDay = (Date)param.get("from"); } catch (Exception e) {firstDay = new Date();}
            firstDay = getFirstDay(firstDay);
            
            try { Date tDate = (Date)param.get("to"); } catch (Exception e) {lastDay = new Date();}
            lastDay = getLastDay(firstDay);
            
            GradeManager gradeManager =null;
            
            String teacher = "";
            String teacherid = "";
            
            // Looks up the display name and staff number for staffID. When several rows match, the
            // last one read wins, and any failure leaves both blank.
            Vector teaParams = new Vector();
            String sqltea ="SELECT distinct reteacher, reschool, restaffnum from resource where redistrict = ? ";
            teaParams.add(district);
            sqltea+=" and reyear=? ";
            teaParams.add(year);
            if (!school.equals("") && !school.equals("''")) {
                sqltea+="and  reschool in ("+school+") ";
            }
            sqltea+="and restaffnum = ? "+"order by reteacher, reschool, restaffnum";
            teaParams.add(staffID);

            miscLogFile.log("", "grLessonBookStatusLogic", "buildDetailData sqltea:" + sqltea);
                        
            try {   ResultSet rst = executeScrollableQuery(con, sqltea, teaParams);
                    // first() guards against an empty result, and beforeFirst rewinds so the loop
                    // begins on the first row.
                    if (rst.first()) {
                        rst.beforeFirst();
                        while (rst.next()) {
                            teacher =  StringUtil.scrub(rst.getString("reteacher"));
                            teacherid = StringUtil.scrub(rst.getString("restaffnum"));
                        }
                    }
                } catch (Exception e){}
            try {
                String sql = "";
                Vector sqlParams = new Vector();
                // numattach counts the attachment rows whose acattachuuid equals the lesson's
                // assignuuid, using a correlated subquery per row.
                sql = "select assign.*, reteacher, restaffnum, reperiod, recourse ," +
                        "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach " +
                        "from assign,resource where year=? ";
                sqlParams.add(year);
                // selectedschool takes precedence over school; with neither set, the query spans
                // every school in the district.
                if (!selectedschool.equals("") && !selectedschool.equals("''")) {
                    sql+="and school in ("+selectedschool+") ";
                } else if (!school.equals("") && !school.equals("''")) {
                    sql+="and school in ("+school+") ";
                }
                sql+="and district=? ";
                sqlParams.add(district);
                
                sql+= " AND (islesson is true or display = 'Y')  and ((date_assigned>='"+firstDay+"' and date_assigned<='"+lastDay+"') or "+
                        "(date_taught_to>='"+firstDay+"' and  date_taught_to<='"+lastDay+"') or "+
                        " (date_assigned <= '"+firstDay+"' and date_taught_to >= '"+lastDay+"') ) ";
                // An empty staffID drops the staff filter, and each row then supplies its own
                // teacher name and staff number further down.
                if (!staffID.equals("")) {
                        sql+=" and restaffnum=? ";
                        sqlParams.add(staffID);
                }
                
                // selectedcell names the summary column that was clicked and maps to the same
                // status codes the summary counts; any other value adds no status or comment
                // filter.
                if (selectedCell.equals("Unsubmitted")) {
                        sql+=" and signoffstatus='1' ";
                } else if (selectedCell.equals("Submitted")) {
                        sql+=" and signoffstatus='0' ";
                } else if (selectedCell.equals("Accepted")) {
                        sql+=" and signoffstatus='3' ";
                } else if (selectedCell.equals("Rejected")) {
                        sql+=" and signoffstatus='2' ";
                } else if (selectedCell.equals("Has Comment")) {
                        sql+=" and (signoffcomment is not null and btrim(signoffcomment) != '')";
                } else if (selectedCell.equals("No Comment")) {
                        sql+=" and (signoffcomment is null or btrim(signoffcomment) = '')";
                } 
                // The first branch links lessons to resources through section, while the second
                // uses lp_othersec and reports lp_staffid as restaffnum. Both branches therefore
                // return the same column list for the UNION.
                sql+=" and section=resection and reyear=year and redistrict=district and reschool=school ";
                
                sql+=" UNION ";
                sql +="select assign.*, reteacher, lp_staffid as restaffnum, reperiod, recourse ," +
                "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach " +
                "from assign,resource where year=? ";
                // Placeholders run year, district and optional staff for each branch in turn, so
                // sqlParams ends with four or six Strings in that order.
                sqlParams.add(year);
                if (!selectedschool.equals("") && !selectedschool.equals("''")) {
                        sql+="and school in ("+selectedschool+") ";
                } else if (!school.equals("") && !school.equals("''")) {
                        sql+="and school in ("+school+") ";
                }
                sql+="and district=? ";
                sqlParams.add(district);

                sql+= " AND (islesson is true or display = 'Y')  and ((date_assigned>='"+firstDay+"' and date_assigned<='"+lastDay+"') or "+               
                       " (date_taught_to>='"+firstDay+"' and  date_taught_to<='"+lastDay+"') or "+ 
                       " (date_assigned <= '"+firstDay+"' and date_taught_to >= '"+lastDay+"') ) ";
                if (!staffID.equals("")) {
                        sql+=" and assign.lp_staffid = ? ";
                        sqlParams.add(staffID);
                }
                sql+="and lp_othersec = resection ";
                
                if (selectedCell.equals("Unsubmitted")) {
                        sql+=" and signoffstatus='1' ";
                } else if (selectedCell.equals("Submitted")) {
                        sql+=" and signoffstatus='0' ";
                } else if (selectedCell.equals("Accepted")) {
                        sql+=" and signoffstatus='3' ";
                } else if (selectedCell.equals("Rejected")) {
                        sql+=" and signoffstatus='2' ";
                } else if (selectedCell.equals("Has Comment")) {
                        sql+=" and (signoffcomment is not null and btrim(signoffcomment) != '')";
                } else if (selectedCell.equals("No Comment")) {
                        sql+=" and (signoffcomment is null or btrim(signoffcomment) = '')";
                }
  
                sql+="and reyear=year and redistrict=district and reschool=school ";
                
                // Sorting by school first lets the school-name cache below make one lookup for
                // each run of same-school rows.
                sql+="order by school,reperiod,recourse,date_due desc";
                
                SimpleDateFormat dateform = new SimpleDateFormat();
                String dateformat = "MM/dd/yyyy hh:mm";
                
                miscLogFile.log("", "grLessonBookStatusLogic", "buildDetailData sql:" + sql);
                
                ResultSet rs = executeScrollableQuery(con, sql, sqlParams);
                
                // first() returns false for no rows, leaving pd with its header only.
                if (rs.first()) {
                    rs.beforeFirst();
                    String prevschool = "";
                    String prevschoolname = "";
                    // prevschool and prevschoolname hold the last school code looked up and its
                    // name.
                    String schoolname = "";

                    while (rs.next()) {
                        String recnum = StringUtil.scrub(rs.getString("recnum"));
                        String name = StringUtil.scrub(rs.getString("name"));
                        String section = StringUtil.scrub(rs.getString("section"));
       
                        String currGradeType = StringUtil.scrub(rs.getString("grade_type"));//currently selected grade type
                        String posttype ="";

                        //gradeManager is defined at method level, not in the loop
                        String grschool = StringUtil.scrub(rs.getString("school"));
                        // A new GradeManager is built for every row from that row's school and
                        // section, so the grade scale utility passed on matches the lesson's
                        // section.
                        gradeManager = new GradeManager(con,district,grschool,year,null,null,null);
                        gradeManager.setSection(section);
                        gradeScaleUtility scaleUtil = gradeManager.getGradeScaleUtility();                        

                        // posttype fills the gradetype column in place of the raw grade_type.
                        posttype = validateGradeType(currGradeType, param,sa,scaleUtil);//get the Posting Type
                        
                        // date_assigned, date_taught_to, createdate and date_due are read without
                        // a null check, whereas changedate and signofftimestamp may be null and
                        // then give an empty string.
                        Date createD = new Date((rs.getDate("date_assigned")).getTime());
                        Date taught = new Date (rs.getDate("date_taught_to").getTime());
                        String comment = StringUtil.scrub(rs.getString("signoffcomment"));
                        date = rs.getTimestamp("signofftimestamp");
                        Date createdate = new Date((rs.getDate("createdate")).getTime());
                        Date submitdate = rs.getDate("changedate") == null ? null : new Date((rs.getDate("changedate")).getTime());
                        // hh is the 12-hour clock, and the pattern carries no AM/PM marker.
                        dateform.applyPattern(dateformat);
                        String signofftime = date == null ? "" : dateform.format(date);     
                        Date datedue = new Date((rs.getDate("date_due")).getTime());
                        String assigntypename = StringUtil.scrub(rs.getString("assign_type_name"));
                        String gles = StringUtil.scrub(rs.getString("cgles"));
                        String standards = StringUtil.scrub(rs.getString("standards"));
                        String maxvalue = StringUtil.scrub(rs.getString("max_value"));
                        String bonusvalue = StringUtil.scrub(rs.getString("bonus_value"));
                        String weightvalue = StringUtil.scrub(rs.getString("weight_value"));
                        String description = StringUtil.scrub(rs.getString("description"));
                        String objective = StringUtil.scrub(rs.getString("objective"));
                        String lpdescription = StringUtil.scrub(rs.getString("lp_description"));
                        String modifications = StringUtil.scrub(rs.getString("modifications"));
                        String homework = StringUtil.scrub(rs.getString("homework"));
                        String instrucional = StringUtil.scrub(rs.getString("instructional"));
                        String imother = StringUtil.scrub(rs.getString("im_other"));
                        String evaluation = StringUtil.scrub(rs.getString("evaluation"));
                        String eaother = StringUtil.scrub(rs.getString("ea_other"));
                        String signoffstatus = StringUtil.scrub(rs.getString("signoffstatus"));
                        String signoffwho = StringUtil.scrub(rs.getString("signoffwho"));
                        String status = "";
                        
                        // Any code other than 0 to 3 leaves status blank.
                        if (signoffstatus.equals("1")) {
                                status = "Unsubmitted";
                        } else if(signoffstatus.equals("0")) {
                                status = "Submitted";
                        } else if(signoffstatus.equals("3")) {
                                status = "Accepted";
                        } else if(signoffstatus.equals("2")) {
                                status = "Rejected";
                        } 
                        
                        // With a staff filter, the name and number from the lookup above stay
                        // fixed for every row; without one, they come from each row.
                        if (staffID.equals("")) {
                                teacher = StringUtil.scrub(rs.getString("reteacher"));
                                teacherid = StringUtil.scrub(rs.getString("restaffnum")); 
                        }
                        
                        // JDBC getBoolean returns false for SQL NULL, so a null shared flag shows
                        // as N.
                        String shared = rs.getBoolean("shared") ? "Y" : "N";
                        String sharedby = StringUtil.scrub(rs.getString("sharedby"));
                        String shareddate = StringUtil.scrub(rs.getString("shareddate"));
                        String sharedid = StringUtil.scrub(rs.getString("sharedid"));
                        String assignuuid = StringUtil.scrub(rs.getString("assignuuid"));
                        
                        String assignschool = StringUtil.scrub(rs.getString("school"));
                        String assignyear = StringUtil.scrub(rs.getString("year"));
                        String assigndistrict = StringUtil.scrub(rs.getString("district"));   
                        String course = StringUtil.scrub(rs.getString("recourse"));
                        String period = StringUtil.scrub(rs.getString("reperiod"));
                    
                        // Rows for schools 045, 045 and 046 trigger two getSchoolName queries, not
                        // three.
                        if (prevschool.equals(assignschool)) {
                            schoolname = prevschoolname;
                        } else {
                            schoolname =  StringUtil.scrub(getSchoolName(dlink, assignyear, assigndistrict, assignschool));
                        }
                                
                        String numattach = StringUtil.scrub(rs.getString("numattach"));
                        
                        if (!prevschool.equals(assignschool)) {
                            prevschool = assignschool;
                            prevschoolname = schoolname;
                        }
                        
                        // The order must match header exactly; numattach fills att and posttype
                        // fills gradetype.
                        Vector detailV =  new Vector();
                        
                        detailV.add(teacher);
                        detailV.add(teacherid);
                        detailV.add(section);
                        detailV.add(name);
                        detailV.add(sdf.format(createD));
                        detailV.add(sdf.format(taught));
                        detailV.add(sdf.format(createdate));
                        detailV.add(submitdate == null ? "" : sdf.format(submitdate));
                        detailV.add(status);
                        detailV.add(signofftime);
                        detailV.add(comment);
                        detailV.add(shared);
                        detailV.add(sharedby);
                        detailV.add(numattach);
                        detailV.add(recnum);
                        detailV.add(sdf.format(datedue));
                        detailV.add(assigntypename);
                        detailV.add(posttype);
                        detailV.add(gles);
                        detailV.add(standards);
                        detailV.add(maxvalue);
                        detailV.add(bonusvalue);
                        detailV.add(weightvalue);
                        detailV.add(description);
                        detailV.add(objective);
                        detailV.add(lpdescription);
                        detailV.add(modifications);
                        detailV.add(homework);
                        detailV.add(instrucional);
                        detailV.add(imother);
                        detailV.add(evaluation);
                        detailV.add(eaother);
                        detailV.add(assignuuid);
                        detailV.add(shareddate);
                        detailV.add(sharedid);
                        detailV.add(assignyear);
                        detailV.add(assignschool);
                        detailV.add(assigndistrict);
                        detailV.add(schoolname);
                        detailV.add(course);
                        detailV.add(period);
                        detailV.add(signoffwho);
                        pd.addRow(detailV);
                     
                    }
                }
                rs.close();
                rs = null;
                dlink = null;
            } catch (Exception e) {
                e.printStackTrace();                
            }
            
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "grLessonBookStatusLogic.buildDetailData()", "Error trying to build the data for the main table.");
            miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookStatusLogic.buildDetailData()", e.getMessage(), e.getStackTrace());
        }
        
        return pd;        
    }
    
    /**
     * Returns the first sponsor name for the year, district and school. It returns an empty string
     * when no row exists or when the query fails, and a failure is logged.
     */
    private static String getSchoolName(PCLDataLink dlink, String year, String district, String school) {
        String  name = "";
        
        try {
            String sql = "SELECT spname FROM sponsor WHERE spyear = ? "+
                         "AND spdistrict = ? AND spschool = ? "+
                         "ORDER BY spyear LIMIT 1";
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, school);
            
            
            ResultSet rs = pstmt.executeQuery();
            
            if (rs.next()) {
                name = StringUtil.scrub(rs.getString("spname"));
            }                                    
        } catch(Exception e) {
            miscLogFile.logStackTrace("", "grLessonBookStatusLogic", "getSchoolName()", e.getStackTrace());
        }
        return name;
    }
    
    
    /**
     * Binds every parameter with setString at positions 1 upward in Vector order, so each Vector
     * must hold only Strings listed in placeholder order. The result set is scroll-insensitive and
     * read-only so callers can use last, first and beforeFirst.
     */
    private static ResultSet executeScrollableQuery(Connection con, String sql, Vector params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.size(); i++) {
            ps.setString(i + 1, (String) params.elementAt(i));
        }
        return ps.executeQuery();
    }
    
    /**
     * Turns a lesson's grade_type into the posting type shown in the detail list. Without custom
     * scales, "D" and an empty value give an empty string, and any other value passes through.
     * With custom scales and a utility, an unknown scale falls back to the default grade type, and
     * a Numerical Grade scale is swapped for the UUID of its upper-cased name; the result is the
     * scale type of that value. An exception is logged and returns whatever grPostType held.
     */
    private static String validateGradeType(String currGradeType,HashMap param, secAdd sa, gradeScaleUtility scaleUtil) {
        
        Boolean UseCustomScales = false;

        try {
            // A missing or null useCustomScales flag means false, and a non-Boolean value throws
            // on the cast and also gives false.
            UseCustomScales = (Boolean)param.get("useCustomScales");
            if (UseCustomScales == null){UseCustomScales=false;}
        } catch (Exception e) {UseCustomScales=false;}
        
        currGradeType = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(currGradeType);
        String grPostType = "";
        String year;
        try { year = param.get("year").toString(); } catch (Exception e) {year=sa.getCurrentYear();}

        String district;
        try { district = param.get("district").toString(); } catch (Exception e) {district=sa.getDistrict();}
        
        try{
            // In the custom-scale case this first result is recomputed below whenever scaleUtil is
            // present.
            if(!currGradeType.isEmpty()){
                if(!UseCustomScales){
                    if (currGradeType.equals("D")){
                        grPostType = "";
                    } else{
                        grPostType = currGradeType;
                    }
                }
                else{
                    grPostType = scaleUtil.getScaleType(currGradeType);
                }                           

             }
            if (UseCustomScales){
                if(scaleUtil!=null){
                    String temp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(scaleUtil.getScaleType(currGradeType));
                    
                    
                    if(temp.equals("")){ //no scale type exists for this scale UUID, use defaultScaleUUID
                        currGradeType = scaleUtil.getDefaultGradeType();
                        // The default type is compared against the scrubbed "Numerical Grade" in
                        // both its given and upper case before conversion to a scale UUID.
                        if(currGradeType.equals(com.belbetec.PamsDataTypes.Util.StringUtil.scrub("Numerical Grade")) || currGradeType.equals(com.belbetec.PamsDataTypes.Util.StringUtil.scrub("Numerical Grade").toUpperCase())){
                            currGradeType = scaleUtil.getScaleUUID(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(currGradeType).toUpperCase());
                        }
                    }else if (temp.equals(com.belbetec.PamsDataTypes.Util.StringUtil.scrub("Numerical Grade")) || temp.equals(com.belbetec.PamsDataTypes.Util.StringUtil.scrub("Numerical Grade").toUpperCase())){
                        currGradeType = scaleUtil.getScaleUUID(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(temp).toUpperCase());
                    }
                    grPostType = scaleUtil.getScaleType(currGradeType);
                }
                else{
                     // With no utility supplied, a fresh gradeScaleUtility is set to custom scales
                     // and asked for the type directly.
                     scaleUtil = new gradeScaleUtility();
                     scaleUtil.setUseCustomScales(UseCustomScales);
                     grPostType = scaleUtil.getScaleType(currGradeType);
                }
            }                        
        } catch (Exception ex) {

            miscLogFile.log(sa.getUserName(),"grLessonBookStatusLogic.validateGradeType()","Error trying to get the grade post type. " + ex.getMessage() + "  " + ex.getCause());
            miscLogFile.logStackTrace(sa.getUserName(),"grLessonBookStatusLogic.validateGradeType()", ex.getMessage(), ex.getStackTrace());
        }
        return grPostType;
    }
    
    /**
     * Applies a sign-off action to the assign rows listed in recnum, after a permission check and
     * a locked-term check. It returns a one-row PamsData holding locked when the marking period
     * for the from date is locked, and notauthorized when the permission is not RW. Otherwise it
     * returns an empty PamsData, even when the update loop fails. The lock check runs first, so it
     * answers callers without permission too.
     */
    public static PamsData saveComment(Connection con, HashMap param, secAdd sa) {   
            PCLDataLink dlink = new PCLDataLink(con);
            
            try {param.remove("dlink");} catch (Exception e) {}
             SecAddLib sal = new SecAddLib(sa);
             // The check result is read as two rows: the first row's value is the base permission
             // string, and the second row's value is a HashMap of named actions.
             PamsData perm = sal.check(con,(String)param.get("cat"),"Lesson Book");
             String Permit = "";
             if(perm!=null){
                try{
                perm.first();
                Permit = perm.getString("value");
                perm.next();
                HashMap actions = (HashMap)perm.getObject("value");
                String LBAdminAction = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)actions.get("Lesson Book.Lesson Book Admin"));
                // A blank Lesson Book Admin action grants RW to the AD, PR, AP, S0, S1, S2, S4 and
                // S8 profiles. An explicit action then sets RW for Full or Sign Off Only and RO
                // for Read Only, and any other action keeps the base permission. Exceptions while
                // reading are logged and leave Permit as it stood.
                if(LBAdminAction.equals("")&&(sa.getUserProfile().equals("AD")||sa.getUserProfile().equals("PR") || sa.getUserProfile().equals("AP") || sa.getUserProfile().equals("S0") || sa.getUserProfile().equals("S1") || sa.getUserProfile().equals("S2") || sa.getUserProfile().equals("S4") || sa.getUserProfile().equals("S8"))){
                        Permit = "RW";
                }
                if(LBAdminAction.equals("Full")){//Get the action allowed
                        Permit = "RW";
                }
                if(LBAdminAction.equals("Sign Off Only")){
                        Permit = "RW";
                }
                if(LBAdminAction.equals("Read Only")){
                        Permit = "RO";
                }
                } catch (Exception ex){
                Logger.getLogger(grLessonBookStatusLogic.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                // No permission data at all gives NA, which fails the RW test below.
                Permit = "NA";
            }
            
            String user = StringUtil.scrub(sa.getUserName());
            // A session user named Override always gets RW, whatever the checks above decided.
            if("Override".equals(user)){
                Permit="RW";
            }
            String year;
            try { year = param.get("year").toString(); } catch (Exception e) {year=sa.getCurrentYear();}
            String district;
            try { district = param.get("district").toString(); } catch (Exception e) {district=sa.getDistrict();}
            String school;
            try { school = StringUtil.scrub((String)param.get("school")); } catch (Exception e) {school="";}
            
            Date aDate;
            // A missing from value means today, and a non-Date value also falls back to today. The
            // chosen date is written back into the caller's map as aDate.
            try { aDate = (Date) param.get("from"); } catch (Exception e) {aDate = new Date();}
  
            if(aDate==null)aDate=new Date();
            param.put("aDate",aDate);
            //check if terms are locked or not
            GradeManager gradeManager = new GradeManager(con,district,school,year,null,null,null);
            // The marking period containing aDate decides the lock, and getLockedTerms is called
            // before isTermLocked.
            String MP = gradeManager.getMarkingPeriodByDate(aDate);                            
            gradeManager.getLockedTerms();  
              if(gradeManager.isTermLocked(MP)){
                  Vector mpVec = new Vector();
                  mpVec.add("locked");
                  PamsData termLockedpd = new PamsData();
                  try{
                      termLockedpd.addRow(mpVec);
                  }catch(Exception e){}
                  return termLockedpd;
              }
                                  
            PreparedStatement pstmt = null;
            HashMap commentlist = null;
            String recnum = "";
            String status = "";
            String comment = "";
            
            // recnum is a comma-separated list of assign record numbers, and comment maps each
            // record number, as text, to its comment.
            try { commentlist = (HashMap)param.get("comment");} catch (Exception e) { commentlist = new HashMap();}
            try { recnum = param.get("recnum").toString();} catch (Exception e) {recnum = "";}
            String[] recnumlist = null;
            // With a blank recnum, recnumlist stays null, the loop below throws and is caught,
            // nothing is updated, and an empty PamsData comes back.
            if(!StringUtil.scrub(recnum).equals("") && !recnum.isEmpty()){
                recnumlist=StringUtil.scrub(recnum).split(",");
            }
            
            try { status = StringUtil.scrub((String)param.get("status"));} catch (Exception e) { status = "";}
            // signoffwho is stored as the program tag followed by the user name; with no program
            // given, user1 gives "(WP)user1".
            String program =formatData(param.get("program"),"(WP)");
            status = StringUtil.scrub(status);
            if(Permit.equals("RW")){
            try{

                // An exception on one record stops the loop, and the records before it have
                // already been executed.
                for(int a=0; a<recnumlist.length;a++) {

                    comment = StringUtil.scrub((String)commentlist.get(recnumlist[a]));
                    // An empty or add status rewrites only the comment, the changed-by user and
                    // date, and signoffwho; status and sign-off time stay as they were.
                    if (status.equals("") || status.equals("add")) {
                    pstmt = dlink.prepareStatement("Update assign set signoffcomment = ?, changedby = ?, changedate = (SELECT CURRENT_TIMESTAMP), signoffwho = ? where recnum = ?",false);
                    pstmt.setString(1, comment);
                    pstmt.setString(2, sa.getUserName());
                    pstmt.setString(3, program+sa.getUserName());
                    pstmt.setInt(4, miscNumUtils.parseInt(recnumlist[a]));
                    miscLogFile.log(sa.getUserName(), "grLessonBookStatusLogic", "saveComment pstmt:" + pstmt.toString());
                    pstmt.executeUpdate();                               
                    } if (status.equals("accept") || status.equals("reject")) {
                    pstmt =  dlink.prepareStatement("Update assign set signoffstatus = ?, signoffcomment = ?, changedby = ?, changedate = (SELECT CURRENT_TIMESTAMP), signofftimestamp = (SELECT CURRENT_TIMESTAMP), signoffwho = ? where recnum = ?",false);
                            if (status.equals("accept")) {
                            pstmt.setInt(1, 3);
                            } if (status.equals("reject")) {
                            pstmt.setInt(1,2);
                            }
                    pstmt.setString(2, comment);
                    pstmt.setString(3, sa.getUserName());
                    pstmt.setString(4, program+sa.getUserName());
                    pstmt.setInt(5, miscNumUtils.parseInt(recnumlist[a]));                            
                    miscLogFile.log(sa.getUserName(), "grLessonBookStatusLogic", "saveComment pstmt:" + pstmt.toString());                    
                    pstmt.executeUpdate();
                    }
                }
            } catch (Exception e) {e.printStackTrace();}      
            } else{
                  // Uses the same one-row reply shape as the locked case, with notauthorized as
                  // the marker.
                  Vector mpVec = new Vector();
                  mpVec.add("notauthorized");
                  PamsData termLockedpd = new PamsData();
                  try{
                      termLockedpd.addRow(mpVec);
                  }catch(Exception e){}
                  return termLockedpd;
            }
            return new PamsData();
    }    
    
    /**
     * Returns the scrubbed text of object, or of sub when object is null; saveComment uses it to
     * default program to "(WP)".
     */
    private static String formatData(Object object,Object sub){
                String value = "";
                if (object!=null){
                       value =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(object+"");
                }else{
                       value =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(sub+"");
               }
                return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value);
   }
}

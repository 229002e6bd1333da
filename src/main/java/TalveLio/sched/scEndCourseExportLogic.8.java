package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scEndCourseExportLogic {

    /*
    ** Builds the teacher section rows (or, for a district upload, the export records) for the listed schools
    **   from the master schedule, together with the students of each school's sections.
    */
    private PamsData create_Ltable_vector(HashMap inHM,PCLDataLink dlink,secAdd sa) {
        // fastrunBool stays false in this method, so every "!fastrunBool" block runs and all
        // lookup modules are built.
        boolean fastrunBool = false;

        PamsData returnPD = new PamsData();

        String errorS = "";
        
        String permS = "NA";

        PamsData districtPD = new PamsData();
        
        PamsData expPD = new PamsData();

        PamsData teasectionsPD = new PamsData();

        HashMap studetBySchoolHM = new HashMap();

        try {
            teasectionsPD.set_HEADER( (java.util.Vector)inHM.get("teasectheadersV"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        HashMap tnamesHM = null;
        Vector selcoursesV = null;
        try {
            Vector headV = new Vector(1,1);
            headV.addElement("errormsg");
            headV.addElement("permissionerror");
            headV.addElement("newperm");
            headV.addElement("districtPD");
            headV.addElement("expPD");
            headV.addElement("teasectionsPD");
            headV.addElement("studetBySchoolHM");           
            returnPD.set_HEADER((java.util.Vector)headV.clone());
            headV = null;

            headV = new Vector(1,1);
            headV.addElement("expHM");
            expPD.set_HEADER((java.util.Vector)headV.clone());
            headV = null;            


            if(inHM.containsKey("permissions"))
                permS = (String)inHM.get("permissions");
            permS = StringUtil.scrub( permS);
            // Only "RW" may build the export. A missing "permissions" entry stays "NA" and is
            // refused.
            if(!permS.equals("RW")) {
                // The refusal row puts "permerror" in the error slot and the message in the
                // permission slot, followed by the value that was received.
                Vector errV = new Vector(1,1);
                errV.addElement("permerror");
                errV.addElement("You do not have permission to create the export records.");
                errV.addElement(permS);
                errV.addElement(districtPD);
                errV.addElement(expPD);
                errV.addElement(teasectionsPD);
                errV.addElement(studetBySchoolHM);
                return new PamsData(headV,errV);
            }


            
            
            String Year = (String)inHM.get("Year");
            String District = (String)inHM.get("District");
            String schoolListS = (String)inHM.get("schoolList");
            String AsOfDate = (String)inHM.get("AsOfDate");
            // These four flags are unboxed from Boolean, so each key must be present. A missing
            // key throws, and the outer catch then returns the exception text as the error
            // message.
            boolean tsdlformatBool = (Boolean)inHM.get("tsdlformatBool");
            boolean useSisschBool = (Boolean)inHM.get("useSisschBool");
            boolean wholestunameB = (Boolean)inHM.get("wholestunameB");
            boolean distUploadBool = (Boolean)inHM.get("distUploadBool");
            
            String semlistS = "";
            try {
                if(inHM.containsKey("semesters"))
                    semlistS = StringUtil.scrub( (String)inHM.get("semesters"));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        
            // Get the courses data
            HashMap coursesHM = new HashMap();
                // The courses map is the first row of the returned data. Any failure or empty
                // result leaves an empty map, and the state code lookups below then come back
                // blank.
                try {
                    HashMap cHM = new HashMap();
                    cHM.put("makeCall","getCoursesHashMap");
                    cHM.put("district",District);
                    PamsData ePD = getCoursesHMap(cHM,dlink,sa);
                    cHM = null;
                    coursesHM = new HashMap();
                    Vector tV = new Vector(1,1);
                    if(ePD != null)
                        tV = ePD.get_ROWS();
                    ePD = null;
                    if(tV == null)
                        tV = new Vector(1,1);
                    if(tV.size() > 0) {
                        coursesHM = (HashMap)tV.elementAt(0);
                    }
                    tV = null;
                    if(coursesHM == null)
                        coursesHM = new HashMap();
                }
                catch(Exception gchm) {
                    gchm.printStackTrace();
                }
        

            // Get Teachernames
            HashMap tHM = new HashMap();
            tHM.put("makeCall","getTeacherNamesHM");
            tHM.put("district",District);
            tHM.put("asofdate",AsOfDate);

            PamsData namesPD = null;
            tnamesHM = new HashMap();
            try {
                // The teacher names map comes from the first returned row. On failure it stays
                // empty, and the teacher names come back blank.
                namesPD = getTeacherNamesHM(tHM,dlink);
                tHM = null;
                Vector tV = new Vector(1,1);
                if(namesPD != null)
                    tV = namesPD.get_ROWS();
                if(tV == null)
                    tV = new Vector(1,1);
                if(tV.size() > 0) {
                    tnamesHM = (HashMap)tV.elementAt(0);
                }
                if(tnamesHM == null)
                    tnamesHM = new HashMap();
                tV = null;
                namesPD = null;
            }
            catch(Exception gnames) {
                gnames.printStackTrace();
            }
            tHM = null;
            namesPD = null;

            // Get the Cogroups list
            Vector groupV = new Vector(1,1);
            if(inHM.containsKey("groupsVector"))
                groupV = (Vector)inHM.get("groupsVector");

            String grplistS = "";
            // Non-blank group entries are joined with commas. For example, "A", "" and "B" give
            // "A,B".
            if(!groupV.isEmpty()) {
                for(int g=0;g<groupV.size();g++) {
                    String grpS = StringUtil.scrub( groupV.elementAt(g).toString());
                    if(!grpS.equals("")) {
                        if(!grplistS.equals(""))
                            grplistS+="," + grpS;
                        else
                            grplistS = grpS;
                    }
                }
            }
            
            selcoursesV = (java.util.Vector)inHM.get("selcourses");
            if(selcoursesV==null)
                selcoursesV = new Vector(1,1);

            // Get any grade level code list
            String crsgradeListS = "";
                try {
                    if(inHM.containsKey("gdlist"))
                        crsgradeListS = StringUtil.scrub( (String)inHM.get("gdlist"));
                    if(!crsgradeListS.equals("")) {
                        // Empty quoted entries are removed from the grade list. For example,
                        // "'','09'" becomes "'09'".
                        crsgradeListS = crsgradeListS.replaceAll("'',","");
                        crsgradeListS = crsgradeListS.replaceAll(",''","");
                    }
                }
                catch(Exception e) {
                    crsgradeListS = "";
                }

            String sql = "select distinct reschool,reteacher,resemester,resemester2,resemester3,resemester4," +
                    "recourse,resection,reperiod,restaffnum,regrade,redowmonstartdate,redowtuestartdate,redowwedstartdate," +
                    "redowthustartdate,redowfristartdate,redowsatstartdate,redowmonenddate,redowtueenddate,redowwedenddate," +
                    "redowthuenddate,redowfrienddate,redowsatenddate,remon,retue,rewed,rethu,refri,resat ";
            // The cogroup column and the courses table are only added when a group list exists.
            // The join on cocorlocal is added together with the group filter below.
            if (!grplistS.equals(""))
                sql += ",cogroup ";
            sql += " from resource ";
            if (!grplistS.equals(""))
                sql += ",courses ";

            // Year, district and school are bound as statement parameters
            sql += "where reyear =? and redistrict =? " +
                    "and reschool=? ";
            
            // Only the grade and group values are collected here. Year, district and school are
            // bound separately for each school inside the loop.
            Vector sqlParamsV = new Vector(1,1);
            if(!crsgradeListS.equals("")) {
                // An empty "in ()" list is not valid SQL, so one blank value is added to keep a
                // single placeholder. That blank value then matches no real grade.
                Vector gradeValuesV = splitListValues(crsgradeListS);
                if(gradeValuesV.isEmpty())
                    gradeValuesV.addElement("");
                // The grade column is compared through to_number, so "9" and "09" in the resource
                // table both match a listed value of 09.
                sql += " and to_number(regrade,'00') in (" + buildPlaceholders(gradeValuesV.size()) + ") ";
                sqlParamsV.addAll(gradeValuesV);
            }

            if (!grplistS.isEmpty()) {
                Vector groupValuesV = splitListValues(grplistS);
                // As with the grades, a blank value keeps at least one placeholder in the "in
                // (...)" list.
                if(groupValuesV.isEmpty())
                    groupValuesV.addElement("");
                sql += " and recourse = cocorlocal ";
                sql += "and cogroup in (" + buildPlaceholders(groupValuesV.size()) + ") ";
                sqlParamsV.addAll(groupValuesV);
            }
            groupV = null;

            try {
                String rsemS = "";

                // A semester is picked when its digit appears anywhere in the list. For example,
                // "1,3" adds "resemester='Y' OR resemester3='Y'". If no digit from 1 to 4 appears,
                // no semester filter is added at all.
                if(semlistS.contains("1"))
                    rsemS = " resemester='Y' ";
                                    
                if(semlistS.contains("2")) {
                    if(!rsemS.equals(""))
                        rsemS+= " OR ";
                    rsemS += " resemester2='Y' ";
                }


                if(semlistS.contains("3")) {
                    if(!rsemS.equals(""))
                        rsemS+= " OR ";
                    rsemS += " resemester3='Y' ";
                }

                if(semlistS.contains("4")) {
                    if(!rsemS.equals(""))
                        rsemS+= " OR ";
                    rsemS += " resemester4='Y' ";
                }

                if(!rsemS.equals(""))
                    sql += "and (" + rsemS + ") ";
            }
            catch(Exception clist) {
                clist.printStackTrace();
            }
            
            sql += " order by reschool,recourse,reteacher";

            try {
                // First, get all the district wide semester start and end dates
                HashMap semDatesTypeHM = new HashMap();
                try {
                    semDatesTypeHM = getSemDatesHM(dlink, Year, District);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (semDatesTypeHM == null)
                    semDatesTypeHM = new HashMap();
                scGetSemDatesSchedTypeByGd semDates = new scGetSemDatesSchedTypeByGd();

                boolean dateErrB = false;
                boolean staffIderrB = false;

                PCLPamsTokenizer stok = new PCLPamsTokenizer(schoolListS, ",");
                
                // The as-of date defaults to now when AsOfDate is blank or does not parse as
                // yyyy-MM-dd.
                Date asofdateD = new Date();                
                // A null AsOfDate throws here. The inner catch then ends the build, and the result
                // is returned with no sections.
                if(!AsOfDate.equals(""))   {
                    try {
                        java.text.SimpleDateFormat dateFormat = 
                          new java.text.SimpleDateFormat("yyyy-MM-dd"); 
                        asofdateD    = dateFormat.parse(AsOfDate);                         
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                //Get is sped module ready.
                isSped myJsped = null;
                if(!fastrunBool) {
                    try {
                        String cschoolListS = schoolListS;
                        // Only a list with no quote is passed through StringUtil.formatCSV. A list
                        // that already holds a quote is passed to isSped as it is.
                        if(!cschoolListS.contains("'"))
                            cschoolListS = StringUtil.formatCSV(schoolListS);
                        // A failure here leaves myJsped null, and the later steps that use it
                        // carry on with that null.
                        myJsped = new isSped(asofdateD,dlink.getConnection(),Year, cschoolListS, "", false);
                    }
                    catch (Exception ef) {
                        ef.printStackTrace();
                        if(sa!=null)
                            TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ",ef.getMessage() + "  Problem creating the isSped module ", ef.getStackTrace());
                    }
                }

                //Get is Lunch module ready.
                TalveLio.misc.isInCodeStore inLunch = null;
                if(!fastrunBool) {
                    try {
                        inLunch = new TalveLio.misc.isInCodeStore(asofdateD,dlink.getConnection(), District, "LUNCH", "");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                //Get is 504 module ready.
                TalveLio.misc.is504 isStu504 = null;
                if(!fastrunBool) {
                    try {
                        isStu504 = new TalveLio.misc.is504(asofdateD,dlink.getConnection(), District);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        if(sa!=null)
                            TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ",e.getMessage() + "  Problem creating the 504 module ", e.getStackTrace());
                    }
                }

                // Get list of students in the migrant and homeless program codes.
                TalveLio.misc.isInCodeStore migranthomelessPG = null;
                if(!fastrunBool) {
                    try {
                        migranthomelessPG = new TalveLio.misc.isInCodeStore(asofdateD,dlink.getConnection(), District, "PROGRAMS", "'21','48','49','50','51','52'");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        if(sa!=null)
                            TalveLio.misc.miscLogFile.logStackTrace(sa.getUserName(), "scEndCourseExportLogic ",e.getMessage() + "  Problem creating the migrant module ", e.getStackTrace());
                    }
                }
                
                
                // Get list of students in the career path spec code ('OM1')
                TalveLio.misc.isInCodeStore careerPG = null;
                if(!fastrunBool) {
                    try {
                        careerPG = new TalveLio.misc.isInCodeStore(asofdateD,dlink.getConnection(), District, "SPEC", "'OM1'");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                ResultSet rs = null;
                PreparedStatement rPS = null;

                // This one map serves both the primary exceptionality check and its conversion for
                // each student.
                HashMap exceptHM = buildPriExcep();

                // For a district upload, expPD is rebuilt with the single header "teasV" in place
                // of "expHM".
                if(distUploadBool) {
                    try {
                        expPD = new PamsData();
                        Vector expheadV = new Vector(1,1);
                        expheadV.addElement("teasV");
                        expPD.set_HEADER((java.util.Vector)expheadV.clone());
                        expheadV = null;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                
                new Vector(1,1);
                HashMap schooldetailHM = new HashMap();
                while(stok.hasMoreTokens()) {
                    String school = stok.nextToken();
                    
                    if(!school.equals("null") && !school.equals("")) {
                        // Make sure the school is at least 3 character long
                        while(school.length()<3) {
                            school="0" + school;
                        }
                        // The previous school's result set and statement are closed before the
                        // next school's query is prepared.
                        try{if(rs!=null) {rs.close();rs=null;}} catch(Exception e) {e.printStackTrace(); }
                        try{if(rPS!=null) {rPS.close();rPS=null;}} catch(Exception e) {e.printStackTrace(); }
                        rPS = dlink.prepareStatement(sql,true);
                        rPS.setString(1,Year);
                        rPS.setString(2,District);
                        rPS.setString(3,school);
                        // Parameters 1 to 3 are always year, district and school, and the grade
                        // values then the group values follow from index 4. The order in
                        // sqlParamsV must match the order in which the "in (...)" lists were added
                        // to the SQL above.
                        for(int p=0;p<sqlParamsV.size();p++)
                            rPS.setString(4+p,(String)sqlParamsV.elementAt(p));
                        rs = rPS.executeQuery();
                        // first() checks that the result holds at least one row. beforeFirst()
                        // then rewinds so that the loop below also reads that first row. Both
                        // calls need a scrollable result set.
                        if(rs != null && rs.first() ) {
                            rs.beforeFirst();
                            while(rs.next()) {
                                String grade = StringUtil.scrub( rs.getString("regrade"));
                                // The grade is padded to two characters ("9" becomes "09") so it
                                // lines up with the selected course keys and the semester date
                                // lookup.
                                if(!grade.equals("")&&grade.length()<2)
                                    grade = "0" + grade;
                                // Check selected courses
                                String course = StringUtil.scrub( rs.getString("recourse"));
                                try {
                                    // When no courses are selected, every course passes. Otherwise
                                    // the key is course plus the two-digit grade, so course X in
                                    // grade 9 is looked up as "X09".
                                    if(!selcoursesV.isEmpty() &&
                                            !selcoursesV.contains(course + grade)) {
                                        
                                        boolean foundBool = false;
                                        // Above grade 8, accept the course when it is selected under any grade 9 to 12
                                        try {
                                            // A grade that is not a number throws here, so the row
                                            // is skipped whenever a course filter is set and the
                                            // exact key is missing.
                                            if(Integer.parseInt(grade)>8) {
                                                // Above grade 8, a course selected under any of 09,
                                                // 10, 11 or 12 is accepted. For example, "X11" also
                                                // lets through "X09" rows.
                                                for(int g=9;g<13;g++) {
                                                    String mgdS = String.valueOf(g);
                                                    if(mgdS.length()<2)
                                                        mgdS = "0"+mgdS;
                                                    if(selcoursesV.contains(course + mgdS)) {
                                                        foundBool = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        // This continue moves on to the next result row, so a
                                        // section that is not selected adds no output row and no
                                        // export record.
                                        if(!foundBool)
                                            continue;
                                    }
                                }
                                catch(Exception tcrs) {
                                    tcrs.printStackTrace();
                                }

                                String teacher = StringUtil.scrub( rs.getString("reteacher"));
                                String sem1 = StringUtil.scrub( rs.getString("resemester"));
                                // A blank semester flag counts as "N", so the later equals("Y")
                                // tests are never made against an empty value.
                                if(sem1.equals(""))
                                    sem1="N";
                                String sem2 = StringUtil.scrub( rs.getString("resemester2"));
                                if(sem2.equals(""))
                                    sem2="N";
                                String sem3 = StringUtil.scrub( rs.getString("resemester3"));
                                if(sem3.equals(""))
                                    sem3="N";
                                String sem4 = StringUtil.scrub( rs.getString("resemester4"));
                                if(sem4.equals(""))
                                    sem4="N";

                                String section = StringUtil.scrub( rs.getString("resection"));
                                String period = StringUtil.scrub( rs.getString("reperiod"));
                                String staffnum = StringUtil.scrub( rs.getString("restaffnum"));
                                section = removeInvalidChars(section,"");

                                String stcodeS = "";
                                try {
                                    HashMap cHM = new HashMap();
                                    cHM.put("coursesHM",coursesHM);
                                    cHM.put("district",District);
                                    cHM.put("coursename",course);
                                    cHM.put("coursegd",grade);
                                    cHM.put("school",school);
                                    PamsData sPD = getStateCodeFromHashMap(cHM,dlink,sa);
                                    cHM = null;
                                    // If the state code lookup fails or returns no row, the course
                                    // is written with a blank state code.
                                    stcodeS = StringUtil.scrub( sPD.get_ROWS().elementAt(0).toString());
                                    sPD = null;
                                }
                                catch(Exception gcd) {
                                    gcd.printStackTrace();
                                }

                                // The teacher name comes back as four parts. When all four are
                                // blank, the staff id message is added to the returned error.
                                String[] teachername = get_teacher_name(staffnum, teacher, tnamesHM, District);

                                String sdateS = "";
                                String edateS = "";
                                try {
                                    // These dates come from the resource row that the cursor
                                    // currently points at, so this call must stay inside the
                                    // rs.next() loop.
                                    PamsData datesPD = getResourceRecStartEndDate(rs);
                                    
                                    if(datesPD!=null) {
                                        Vector dV = datesPD.get_ROWS();
                                        if(dV==null)
                                            dV = new Vector(1,1);
                                        if(dV.size()>0) {
                                            // Here each row is a vector of its own. Element 0 is
                                            // the start date and element 1 is the end date of the
                                            // section.
                                            sdateS = StringUtil.scrub( ((Vector)dV.elementAt(0)).elementAt(0).toString());
                                            edateS = StringUtil.scrub( ((Vector)dV.elementAt(0)).elementAt(1).toString());
                                        }
                                        dV = null;
                                    }
                                    datesPD=null;
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Get semester start and end dates.
                                PamsData datesPD = getSemDates(semDatesTypeHM,Year,school,grade,semDates);
                                if(datesPD==null)
                                    datesPD=new PamsData();
                                String s1sdateS = "";
                                String s1edateS = "";
                                String s2sdateS = "";
                                String s2edateS = "";
                                String s3sdateS = "";
                                String s3edateS = "";
                                String s4sdateS = "";
                                String s4edateS = "";
                            try {
                                if(datesPD.getRowCount()>0) {
                                    // For semester dates the rows vector itself holds eight
                                    // values: start then end for semesters 1, 2, 3 and 4, at
                                    // indexes 0 to 7.
                                    Vector dV = datesPD.get_ROWS();
                                    if(dV==null)
                                        dV = new Vector(1,1);
                                    if(dV.size()>0) {
                                        s1sdateS = StringUtil.scrub( dV.elementAt(0).toString());
                                        s1edateS = StringUtil.scrub( dV.elementAt(1).toString());
                                        s2sdateS = StringUtil.scrub( dV.elementAt(2).toString());
                                        s2edateS = StringUtil.scrub( dV.elementAt(3).toString());
                                        s3sdateS = StringUtil.scrub( dV.elementAt(4).toString());
                                        s3edateS = StringUtil.scrub( dV.elementAt(5).toString());
                                        s4sdateS = StringUtil.scrub( dV.elementAt(6).toString());
                                        s4edateS = StringUtil.scrub( dV.elementAt(7).toString());
                                    }
                                    dV = null;
                                }
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                            datesPD=null;

                            boolean datesTestedB = false;
                            if(!sdateS.equals("") && !edateS.equals("")) {

                                try {
                                    // When only one semester is selected, keep the section dates
                                    // inside that semester's start and end dates.
                                    GregorianCalendar sdateGC = buildGCalDate(sdateS);
                                    GregorianCalendar edateGC = buildGCalDate(edateS);
                                            
                                    // When exactly one semester is requested and the section also
                                    // runs in another semester, the section dates are pulled
                                    // inside the requested semester. Otherwise the output would
                                    // show the whole multi-semester span.
                                    if(semlistS.contains("1") && !semlistS.contains("2") && !semlistS.contains("3") && !semlistS.contains("4")
                                        && sem1.equals("Y") && (sem2.equals("Y") || sem3.equals("Y") || sem4.equals("Y"))) {

                                        GregorianCalendar semSdateGC = buildGCalDate(s1sdateS);
                                        GregorianCalendar semEdateGC = buildGCalDate(s1edateS);

                                        try {
                                            if(sdateGC.before(semSdateGC))
                                                sdateS = s1sdateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if(edateGC.after(semEdateGC))
                                                edateS = s1edateS;
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                        // The calendars are rebuilt from the possibly replaced
                                        // strings. A start that still falls after the semester
                                        // end, or an end before the semester start, is reset to
                                        // the semester's own date.
                                        try {
                                            sdateGC = buildGCalDate(sdateS);
                                            if(sdateGC.after(semEdateGC))
                                                sdateS = s1sdateS;
                                            edateGC = buildGCalDate(edateS);
                                            if(edateGC.before(semSdateGC))
                                                edateS = s1edateS;
                                            // Only a completed single-semester clamp marks the
                                            // dates as tested. An exception here leaves
                                            // datesTestedB false, so the general clamp further
                                            // down still runs.
                                            datesTestedB = true;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        semSdateGC = null;                                                                                                                        
                                        semEdateGC = null;                                                                                                                        
                                    }
                                    
                                    if(semlistS.contains("2") && !semlistS.contains("1") && !semlistS.contains("3") && !semlistS.contains("4")
                                        && sem2.equals("Y") && (sem1.equals("Y") || sem3.equals("Y") || sem4.equals("Y"))) {

                                        GregorianCalendar semSdateGC = buildGCalDate(s2sdateS);
                                        GregorianCalendar semEdateGC = buildGCalDate(s2edateS);
                                        
                                        try {
                                            if(sdateGC.before(semSdateGC))
                                                sdateS = s2sdateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if(edateGC.after(semEdateGC))
                                                edateS = s2edateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            sdateGC = buildGCalDate(sdateS);
                                            if(sdateGC.after(semEdateGC))
                                                sdateS = s2sdateS;
                                            edateGC = buildGCalDate(edateS);
                                            if(edateGC.before(semSdateGC))
                                                edateS = s2edateS;
                                            datesTestedB = true;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        semSdateGC = null;                                                                                                                        
                                        semEdateGC = null;     
                                    }
                                    
                                    if(semlistS.contains("3") && !semlistS.contains("1") && !semlistS.contains("2") && !semlistS.contains("4")
                                        && sem3.equals("Y") && (sem1.equals("Y") || sem2.equals("Y") || sem4.equals("Y"))) {

                                        GregorianCalendar semSdateGC = buildGCalDate(s3sdateS);
                                        GregorianCalendar semEdateGC = buildGCalDate(s3edateS);                                                                                                                       
                                        
                                        try {
                                            if(sdateGC.before(semSdateGC))
                                                sdateS = s3sdateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    
                                        try {
                                            if(edateGC.after(semEdateGC))
                                                edateS = s3edateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            sdateGC = buildGCalDate(sdateS);
                                            if(sdateGC.after(semEdateGC))
                                                sdateS = s3sdateS;
                                            edateGC = buildGCalDate(edateS);
                                            if(edateGC.before(semSdateGC))
                                                edateS = s3edateS;
                                            datesTestedB = true;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        semSdateGC = null;                                                                                                                        
                                        semEdateGC = null;                                                                                                                        
                                    }
                                    
                                    if(semlistS.contains("4") && !semlistS.contains("1") && !semlistS.contains("2") && !semlistS.contains("3")
                                        && sem4.equals("Y") && (sem1.equals("Y") || sem2.equals("Y") || sem3.equals("Y"))) {

                                        GregorianCalendar semSdateGC = buildGCalDate(s4sdateS);
                                        GregorianCalendar semEdateGC = buildGCalDate(s4edateS);                                                                                                                       
                                        
                                        try {
                                            if(sdateGC.before(semSdateGC))
                                                sdateS = s4sdateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    
                                        try {
                                            if(edateGC.after(semEdateGC))
                                                edateS = s4edateS;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            sdateGC = buildGCalDate(sdateS);
                                            if(sdateGC.after(semEdateGC))
                                                sdateS = s4sdateS;
                                            edateGC = buildGCalDate(edateS);
                                            if(edateGC.before(semSdateGC))
                                                edateS = s4edateS;
                                            datesTestedB = true;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        semSdateGC = null;                                                                                                                        
                                        semEdateGC = null;                                                                                                                        
                                    }        
                                    sdateGC = null;
                                    edateGC = null;
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                // Without dates on the resource row, the start comes from the
                                // earliest requested semester the section meets, and the end from
                                // the latest one. For example, a section in semesters 1 and 2 with
                                // "1,2" requested gets the semester 1 start and the semester 2
                                // end.
                                try {
                                    if(sem1.equals("Y") && semlistS.contains("1"))
                                        sdateS = s1sdateS;
                                    else if (sem2.equals("Y") && semlistS.contains("2"))
                                        sdateS = s2sdateS;
                                    else if (sem3.equals("Y") && semlistS.contains("3"))
                                        sdateS = s3sdateS;
                                    else if (sem4.equals("Y") && semlistS.contains("4"))
                                        sdateS = s4sdateS;

                                    if(sem4.equals("Y") && semlistS.contains("4"))
                                        edateS = s4edateS;
                                    else if (sem3.equals("Y") && semlistS.contains("3"))
                                        edateS = s3edateS;
                                    else if (sem2.equals("Y") && semlistS.contains("2"))
                                        edateS = s2edateS;
                                    else if (sem1.equals("Y") && semlistS.contains("1"))
                                        edateS = s1edateS;
                                    datesTestedB = true;
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Blank section dates after all of the steps above raise the date
                            // error message that is returned to the caller. The row itself is
                            // still written, with blank dates.
                            if(!sdateS.equals("") && !edateS.equals("")) {
                            if(!datesTestedB) {
                                try {
                                    // Keep the section dates inside the range of the selected semesters.
                                    GregorianCalendar sdateGC = buildGCalDate(sdateS);
                                    GregorianCalendar edateGC = buildGCalDate(edateS);
                                            
                                    String begindateS = "";
                                    String enddateS = "";

                                    // The clamp range runs from the start of the lowest requested
                                    // semester to the end of the highest one. A requested semester
                                    // with a blank date falls through to the next requested
                                    // semester.
                                    if(semlistS.contains("1"))
                                        begindateS = s1sdateS;
                                    if(begindateS.equals("") && semlistS.contains("2"))
                                        begindateS = s2sdateS;
                                    if(begindateS.equals("") && semlistS.contains("3"))
                                        begindateS = s3sdateS;
                                    if(begindateS.equals("") && semlistS.contains("4"))
                                        begindateS = s4sdateS;
                                    
                                    if(semlistS.contains("4"))
                                        enddateS = s4edateS;
                                    if(enddateS.equals("") && semlistS.contains("3"))
                                        enddateS = s3edateS;        
                                    if(enddateS.equals("") && semlistS.contains("2"))
                                        enddateS = s2edateS;        
                                    if(enddateS.equals("") && semlistS.contains("1"))
                                        enddateS = s1edateS;

                                    GregorianCalendar semsdateGC = buildGCalDate(begindateS);
                                    GregorianCalendar semedateGC = buildGCalDate(enddateS);

                                    // Dates are only narrowed here, never widened. A section that
                                    // lies wholly inside the range keeps its own dates.
                                    if(sdateGC.before(semsdateGC))
                                        sdateS = begindateS;

                                    if(edateGC.after(semedateGC))
                                        edateS = enddateS;
                                    
                                    semsdateGC = null;                                                                                                                        
                                    semedateGC = null;                                                                                                                        
                                    sdateGC = null;
                                    edateGC = null;                                                                                                                        
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                                }
                            }
                            else {
                                dateErrB = true;
                            }

                            try {
                                String tresultS = StringUtil.scrub( teachername[0]) + StringUtil.scrub( 
                                        teachername[1]) + StringUtil.scrub( teachername[2]) + StringUtil.scrub( teachername[3]);
                                if(tresultS.equals(""))
                                    staffIderrB = true;
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(distUploadBool) {
                                Vector sinfoV = new Vector(1,1);
                                try {
                                    HashMap siHM = new HashMap();
                                    siHM.put("year",Year);
                                    siHM.put("district",District);
                                    siHM.put("fromschool","");
                                    siHM.put("toschool","");
                                    siHM.put("asofdate",AsOfDate);
                                    siHM.put("stufromgd","");
                                    siHM.put("stutogd","");
                                    siHM.put("semlist",semlistS);
                                    siHM.put("useSISSchoolBool",String.valueOf(useSisschBool));
                                    siHM.put("schoolList",school);
                                    siHM.put("addDatesBool","true");
                                    siHM.put("section",section);
                                    siHM.put("inLunch",inLunch);
                                    siHM.put("isSped",myJsped);
                                    siHM.put("fastrunBool",fastrunBool);
                                    PamsData ePD = getStuInfoHashMap(siHM,dlink,sa);
                                    siHM = null;
                                    if(ePD!=null)
                                        sinfoV = ePD.get_ROWS();
                                    ePD = null;
                                }
                                catch(Exception gstus) {
                                    gstus.printStackTrace();
                                }
                                if(sinfoV==null)
                                    sinfoV = new Vector(1,1);

                                HashMap expHM = new HashMap();
                                HashMap stuHM = new HashMap();

                                for(int s=0;s<sinfoV.size();s++) {
                                    // The teacher record is written only on the first student, so
                                    // a section with no students produces no export record (see
                                    // also the sinfoV.size() test below).
                                    if(s==0) {
                                        try {
                                            Vector expV = new Vector(1,1);
                                            expV.addElement(school);
                                            expV.addElement(teachername[0]);
                                            expV.addElement(teachername[1]);
                                            expV.addElement(teachername[2]);
                                            expV.addElement(teachername[3]);
                                            expV.addElement(stcodeS);
                                            expV.addElement(course);
                                            expV.addElement(period);
                                            expV.addElement(section);
                                            expV.addElement(sdateS);
                                            expV.addElement(edateS);
                                            HashMap teaHM = new HashMap();
                                            teaHM.put("teacherData",(Vector)expV.clone());
                                            expHM.put("teaHM",teaHM);
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    try {
                                        String sidno = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(0).toString());
                                        String fname = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(1).toString());
                                        String midname = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(2).toString());
                                        String lname = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(3).toString());
                                        String suffix = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(4).toString());
                                        String ssn = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(5).toString());
                                        String bdate = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(6).toString());
                                        String gender = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(7).toString());
                                        String stugdS = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(8).toString());

                                        // Only the first character of the middle name is kept.
                                        midname = midname.length()>1 ? midname.substring(0, 1) : midname;

                                        // A 10-character birth date in yyyy-mm-dd form is
                                        // rewritten as mm/dd/yyyy. Any other length passes through
                                        // unchanged.
                                        if(bdate.length()==10)
                                            bdate = bdate.substring(5,7) + "/" + bdate.substring(8, 10) + "/" + bdate.substring(0,4);
                                        if(stugdS.length()<2)
                                            stugdS = "0"+stugdS;

                                        // In the student info row, indexes 0 to 8 hold id, names,
                                        // suffix, SSN, birth date, gender and grade. Index 11 is
                                        // the LEP value, 13 the SIS school, 14 the original
                                        // school, 15 and 16 the optional dates, and 19 the ethnic
                                        // value.
                                        String ethnic = ((Vector)sinfoV.elementAt(s)).elementAt(19).toString();
                                        if(ethnic==null)
                                            ethnic = "";
                                        ethnic = ethnic.trim();

                                        fname = removeNumbers(fname);
                                        midname = removeNumbers(midname);
                                        lname = removeNumbers(lname);

                                        // remove any invalid characters
                                        fname = removeInvalidChars(fname," ");
                                        midname = removeInvalidChars(midname," ");
                                        lname = removeInvalidChars(lname," ");
                                        suffix = removeInvalidChars(suffix," ");

                                        String lep = "1";
                                        // LEP starts as "1". A "2" or a "3" anywhere in the value
                                        // gives "2", and the later tests win, so "13" gives "2".
                                        String value = ((Vector)sinfoV.elementAt(s)).elementAt(11).toString();
                                        if(value==null)
                                            value = "";
                                        value = value.trim();
                                        if(value.indexOf("1")>-1)
                                            lep = "1";
                                        if(value.indexOf("2")>-1)
                                            lep = "2";
                                        if(value.indexOf("3")>-1)
                                            lep = "2";

                                        // Get Free Lunch status.
                                        String lunchS = "0";
                                        try {
                                            lunchS = getLunch(sidno,inLunch,District, asofdateD);
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        String is504S = "N";
                                        try {
                                            is504S = get504(sidno, isStu504);
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        String homelessS = "N";
                                        try {
                                            // Homeless and migrant status are both read from the
                                            // same code store, which was built from the program
                                            // code list above.
                                            homelessS = getHomeless(sidno,migranthomelessPG);
                                        }
                                        catch(Exception e) {
                                            homelessS = "N";
                                        }
                                        // Any answer other than "Y", including a failed lookup, is
                                        // written as "N".
                                        if(!homelessS.equals("Y"))
                                            homelessS = "N";

                                        String careerPathS = "N";
                                        try {
                                            careerPathS = getCareer(sidno, careerPG);
                                        }
                                        catch(Exception e) {
                                            careerPathS = "N";
                                        }

                                        String migrantS = "N";
                                        try {
                                            migrantS = getMigrant(sidno,migranthomelessPG);
                                        }
                                        catch(Exception e) {
                                            migrantS = "N";
                                        }
                                        if(!migrantS.equals("Y"))
                                            migrantS = "N";

                                        String sisschoolS = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(13).toString());
                                        // With the SIS school option on, a non-blank SIS school
                                        // replaces the school in the record that is written.
                                        if(useSisschBool && !sisschoolS.equals(""))
                                            school = sisschoolS;

                                        String origschS = StringUtil.scrub( ((Vector)sinfoV.elementAt(s)).elementAt(14).toString());


                                        String stusdateS = "";
                                        String stuedateS = "";
                                        try {
                                            // Student dates are read only when the row has more
                                            // than 15 values. Otherwise both stay blank.
                                            if(((Vector)sinfoV.elementAt(s)).size()>15) {
                                                stusdateS = ((Vector)sinfoV.elementAt(s)).elementAt(15).toString();
                                                stuedateS = ((Vector)sinfoV.elementAt(s)).elementAt(16).toString();
                                            }
                                        }
                                        catch(Exception e) {

                                        }

                                        Vector rowinfoV = (Vector)expHM.get(school+section);
                                        Vector expV = new Vector(1,1);

                                        String primexceptS = "";
                                        try {
                                            primexceptS = chk_prim_excep(sidno, exceptHM,myJsped);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        String pexceptionS = primexceptS;
                                        try {
                                            if(!tsdlformatBool) {
                                                pexceptionS = convertPrimExceptionality(primexceptS, exceptHM);
                                                if(primexceptS.equals("33") || primexceptS.equals("34"))
                                                    pexceptionS = "02";
                                            }
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The education class is derived from the raw primary
                                        // exceptionality code and the 504 flag. This happens
                                        // before any format conversion.
                                        String educclassS = getEducClass(primexceptS,is504S);
                                        // Outside the tsdl format, a blank education class is
                                        // written as "0".
                                        if(!tsdlformatBool && (educclassS.equals("") || educclassS.equals("0"))) {
                                            if(educclassS.equals(""))
                                                educclassS="0";
                                            pexceptionS = "";
                                        }

                                        // The student record is positional, 23 values in this
                                        // order. Readers of "studentData" depend on this order, so
                                        // new values belong at the end.
                                        expV.addElement(school);
                                        expV.addElement(section);
                                        expV.addElement(fname);
                                        expV.addElement(midname);
                                        expV.addElement(lname);
                                        expV.addElement(suffix);
                                        expV.addElement(ssn);
                                        expV.addElement(bdate);
                                        expV.addElement(gender);
                                        expV.addElement(stugdS);
                                        expV.addElement(educclassS);
                                        expV.addElement(lep);
                                        expV.addElement(lunchS);
                                        expV.addElement(migrantS);
                                        expV.addElement(is504S);
                                        expV.addElement(primexceptS);
                                        expV.addElement(ethnic);
                                        expV.addElement(sidno);
                                        expV.addElement(homelessS);
                                        expV.addElement(careerPathS);
                                        expV.addElement(origschS);
                                        expV.addElement(stusdateS);
                                        expV.addElement(stuedateS);

                                        Vector eV = new Vector(1,1);
                                        // The student list grows in stuHM. A fresh copy is stored
                                        // back after every student, so expHM always holds the full
                                        // list collected so far.
                                        if(stuHM.containsKey("studentData")) {
                                            eV = (Vector)stuHM.get("studentData");
                                            if(eV==null)
                                                eV = new Vector(1,1);
                                        }
                                        eV.addElement((Vector)expV.clone());
                                        expV = null;
                                        stuHM.put("studentData", (Vector)eV.clone());
                                        eV = null;
                                        expHM.put("stuHM",stuHM);


                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Each section row with at least one student adds one export row.
                                // That row holds an expHM with a "teaHM" entry and a "stuHM"
                                // entry.
                                if(sinfoV.size()>0) {
                                    Vector irowV = new Vector(1,1);
                                    irowV.addElement(expHM);
                                    expPD.addRow((java.util.Vector)irowV.clone());
                                    irowV = null;
                                }
                                sinfoV = null;
                                expHM = null;
                                stuHM = null;
                            }
                            else {
                                // Without a district upload, each section adds one 15-value row to
                                // teasectionsPD. Its header comes from the caller's
                                // "teasectheadersV".
                                Vector row = new Vector(1,1);
                                row.addElement(school);
                                row.addElement(teachername[0]);
                                row.addElement(teachername[1]);
                                row.addElement(teachername[2]);
                                row.addElement(teachername[3]);
                                row.addElement(sem1);
                                row.addElement(sem2);
                                row.addElement(sem3);
                                row.addElement(sem4);
                                row.addElement(stcodeS);
                                row.addElement(course);
                                row.addElement(period);
                                row.addElement(section);
                                row.addElement(sdateS);
                                row.addElement(edateS);
                                teasectionsPD.addRow((java.util.Vector)row.clone());
                                row = null;

                                HashMap sectsHM = new HashMap();
                                try {
                                    if(schooldetailHM.containsKey(school))
                                        sectsHM = (HashMap)schooldetailHM.get(school);
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                                // Only the keys matter here: each school collects its distinct
                                // sections, and a repeated section collapses into one entry.
                                sectsHM.put(section,new Vector(1,1));
                                schooldetailHM.put(school,sectsHM);
                            }

                        }
                    }
                    // These closes run for every school, even when its query returned no rows.
                    try{if(rs!=null) {rs.close();rs=null;}} catch(Exception e) {}
                    try{if(rPS!=null) {rPS.close();rPS=null;}} catch(Exception e) {e.printStackTrace();}

                }
                }
                stok = null;
                // These repeat the per-school closes in case the loop ended with a statement still
                // open.
                try{if(rPS!=null) {rPS.close();rPS=null;}} catch(Exception e) {e.printStackTrace();}
                try{if(rs!=null) {rs.close();rs=null;}} catch(Exception e) {}

                // Now move through and make a schoolsectionsPD for each school
                try {
                    // Every school that had section rows gets an entry in studetBySchoolHM. If the
                    // schedule fetch fails, that entry still has its header but no rows.
                    if(!schooldetailHM.isEmpty()) {
                        Iterator schdetIT = schooldetailHM.keySet().iterator();
                        while(schdetIT.hasNext()) {
                            String schnumS = StringUtil.scrub( schdetIT.next().toString());

                            // move through the sections to make the section list to pass in
                            String sectionlistS = "";
                            PamsData schoolsectionsPD = new PamsData();
                            Vector schheadV = new Vector(1,1);
                            schheadV.addElement("schoolsectionsV");
                            schoolsectionsPD.set_HEADER((java.util.Vector)schheadV.clone());
                            schheadV = null;

                            if(!schnumS.equals("")) {
                                HashMap sectsHM = (HashMap)schooldetailHM.get(schnumS);
                                // HashMap order is not fixed, so the order of the sections in the
                                // comma list is arbitrary.
                                Iterator sectsIT = sectsHM.keySet().iterator();
                                while(sectsIT.hasNext()) {
                                    String sectS = StringUtil.scrub( sectsIT.next().toString());
                                    if(!sectS.equals("")) {
                                        if(!sectionlistS.equals(""))
                                            sectionlistS+=",";
                                        sectionlistS+=sectS;
                                    }
                                }

                                if(!sectionlistS.equals("")) {
                                    
                                    try {
                                        HashMap rtHM = new HashMap();
                                        // The lookup modules built once above are passed along so
                                        // the per-school schedule fetch can reuse them.
                                        rtHM.put("inLunch", inLunch);
                                        rtHM.put("myJsped", myJsped);
                                        rtHM.put("isStu504", isStu504);
                                        rtHM.put("migranthomelessPG", migranthomelessPG);
                                        rtHM.put("careerPG", careerPG);
                                        rtHM.put("Year", Year);
                                        rtHM.put("District", District);
                                        rtHM.put("School", schnumS);
                                        rtHM.put("AsOfDate", AsOfDate);
                                        rtHM.put("sectionlist", sectionlistS);
                                        rtHM.put("tsdlformatBool", tsdlformatBool);
                                        rtHM.put("useSisschBool", useSisschBool);
                                        rtHM.put("wholestunameB", wholestunameB);
                                        rtHM.put("semesters", semlistS);
                                        rtHM.put("fastrunBool",fastrunBool);
                                        
                                        try {
                                            PamsData tblPD = getSchedulesForSectionsForSchool(rtHM,dlink,sa);
                                            // The result is read as one flat row indexed by header
                                            // position. If "schsectsHM" is missing, indexOf gives
                                            // -1 and the elementAt throws; the catch then leaves
                                            // this school without rows.
                                            Vector secthmrowV = (Vector)tblPD.get_ROWS().elementAt(tblPD.get_HEADER().indexOf("schsectsHM"));
                                            schoolsectionsPD.addRow((java.util.Vector)secthmrowV.clone());
                                            secthmrowV = null;
                                        }
                                        catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            studetBySchoolHM.put(schnumS,schoolsectionsPD);
                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                semDates = null;
                semDatesTypeHM = null;

                // When both problems occur, the two messages are joined with a space into a single
                // error text.
                if(dateErrB || staffIderrB) {
                    String msgS = "";
                    if(dateErrB) {
                        msgS = "Unable to determine the start and/or end dates for at least one semester.  Please be sure all of your grade levels at your school are setup on the 'grading periods' tab in the sponsor site editor program.  You should have a start and end date for every section listed in the teacher schedule grid on the left side of the screen.  You should also verify any sections in the grid with no date has the correct semesters selected in the master schedule editor. ";
                    }
                    if(staffIderrB) {
                        if(!msgS.equals(""))
                            msgS+=" ";
                        msgS+="A teacher name is empty.  Please verify that the sections with no teacher name has a matching staffid in the Human resources system ";
                    }

                    if(!msgS.equals(""))
                        errorS = msgS;
                }


            }
            catch (Exception e) {
                // Failures after the permission check and input reading land here. The normal
                // result is still returned, with whatever was collected before the failure.
                System.out.println("error at pams.sched.scEndCourseExport.create_Ltable_vector()");
                e.printStackTrace();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            Vector returnV = new Vector(1,1);
            returnV.addElement(e.toString());
            returnV.addElement("");
            returnV.addElement(permS);
            returnV.addElement(districtPD);
            returnV.addElement(expPD);
            returnV.addElement(teasectionsPD);
            returnV.addElement(studetBySchoolHM);
            returnPD.set_ROWS((java.util.Vector)returnV.clone());
            returnV = null;
            return returnPD;
        }

        try {
            selcoursesV = null;
            tnamesHM = null;
            // The values follow the header order set at the start: error message, permission error
            // (always blank here), permission, district data, export data, teacher sections and
            // students by school.
            Vector returnV = new Vector(1,1);
            returnV.addElement(errorS);
            returnV.addElement("");
            returnV.addElement(permS);
            returnV.addElement(districtPD);
            returnV.addElement(expPD);
            returnV.addElement(teasectionsPD);
            returnV.addElement(studetBySchoolHM);
            returnPD.set_ROWS((java.util.Vector)returnV.clone());
            returnV = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return returnPD;
    }

    /**
     * Splits a comma list, trims each part, strips one pair of surrounding single quotes and drops
     * empty parts. For example, "'09', '10',''" gives 09 and 10.
     */
    private static Vector splitListValues(String listS) {
        Vector valuesV = new Vector(1,1);
        String[] partsA = listS.split(",");
        for(int i=0;i<partsA.length;i++) {
            String partS = partsA[i].trim();
            if(partS.length()>=2 && partS.startsWith("'") && partS.endsWith("'"))
                partS = partS.substring(1, partS.length()-1).trim();
            if(!partS.equals(""))
                valuesV.addElement(partS);
        }
        return valuesV;
    }

    /**
     * Builds "?,?,?" for a count of 3. A count of 0 gives an empty string, which is why the
     * callers never pass an empty list.
     */
    private static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<count;i++) {
            if(i>0)
                sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

}

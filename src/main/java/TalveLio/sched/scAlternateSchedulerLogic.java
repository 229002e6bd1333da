/*
 * Builds an alternate student schedule from the master schedule (resource rows) and answers the
 * two list queries used to set it up. process picks one of three paths from the "mode" entry of
 * the parameter map: a list of resource sections with loads and course group, a list of students,
 * or a run that fills altschedprd. The run walks each chosen semester and class period. For each
 * slot it reads students' schedprd rows and loads the selected sections with their current loads.
 * It then inserts one altschedprd row per student into the least-loaded section held by another
 * teacher. Each query opens its own statement on the caller's connection, and nothing is kept
 * between calls.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds no fields, so every call works only from its arguments and the database. Each path wraps
 * the caller's connection in a new PCLDataLink, and nothing here commits or closes that
 * connection.
 */
public class scAlternateSchedulerLogic {

    /**
     * Always false, so every debug print of SQL text and scheduled rows below is skipped. Each of
     * those prints is guarded by this one call, so returning true turns all of them on together.
     */
    private boolean getDebug()
    {
       return(false);
    }

    /**
     * Dispatches on "mode": "teaList", "stuList" or "schedStudent". A null mode throws
     * NullPointerException from equals, so the key must be present. An unknown mode returns the
     * empty PamsData made here. The three tests are separate ifs, but the strings differ, so at
     * most one runs. "schedStudent" always returns an empty grid; its real result is the rows
     * written to altschedprd.
     */
    public PamsData process(Connection con, HashMap param, secAdd sa)
    {
        PamsData returnPD = new PamsData();
        String mode = (String)param.get("mode");
       
        if (mode.equals("teaList"))
        {
            returnPD = getTeaList(con, param, sa);
        }
        if (mode.equals("stuList"))
        {
            returnPD = getStuList(con, param, sa);
        }
        if (mode.equals("schedStudent"))
        {
            returnPD = scheduleStudent(con, param, sa);
        }
        
        return(returnPD);
    }
    
     /**
      * Lists resource rows for the year, district and schools that have a section, course, grade
      * and a positive remax, optionally limited by period and semester. Each row becomes 17
      * positional columns, starting with an accept flag of true. The columns also carry the course
      * group from getGroup and the four regp load values. Rows come back sorted by teacher, then
      * period.
      */
     private PamsData getTeaList(Connection con, HashMap param, secAdd sa)
     {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData teaPD = new PamsData();
        
        // Each semester value is later stripped of single quotes and trimmed on its own. So the
        // filter below works whether or not the values come back from formatCSV in quotes.
        String semesterS = StringUtil.formatCSV((String)param.get("semes"));
        boolean overload = false;
        boolean nonremoteonlyB = true;
        // A missing entry casts to null, and unboxing null into the boolean throws
        // NullPointerException, which is caught and printed. An absent "overload" therefore stays
        // false and an absent "nonremote" stays true, the defaults set above.
        try
        {
            overload = (Boolean)param.get("overload") ;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            nonremoteonlyB = (Boolean)param.get("nonremote") ;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // year and district are bound as statement parameters. schools and periods are placed
        // straight into the SQL text inside "in (...)", so they must already be a list the
        // database accepts there.
        String year = (String)param.get("year");
        String district = (String)param.get("district");
        String schools = StringUtil.formatCSV((String)param.get("schools"));
        String periods = StringUtil.formatCSV((String)param.get("periods"));
        
        try
        {
        
            String myresoS;
            // The query text is built in pieces: the fixed filters first, then the optional
            // remote, period and semester filters, and the order by last. Only the two
            // placeholders in this first piece are ever bound.
            myresoS = "select recnum,resection,reteacher,recourse,resemester,"+
                      "resemester2,resemester3,resemester4,"+
                      "reperiod,regrade,reroom,remon,retue,rewed,rethu,refri,resat,restaffnum, renumperiods,"+
                      "regp1,regp2,regp3,regp4,remax from resource where "+
                      "reyear=? and redistrict=? "+
                      "and reschool in ("+schools+") "+
                      "and (resection is not null and resection<>'') "+
                      "and remax>0 ";

            // With nonremote on (the default), only rows whose revocdistrict and revocschool equal
            // their own redistrict and reschool are kept. Turning it off also returns rows where
            // either of those differs.
            if (nonremoteonlyB)
            {
                myresoS += " and (revocdistrict=redistrict and revocschool=reschool) ";
            }
            myresoS +=    " and recourse is not null and recourse<>''"+
                          " ";
            myresoS +=    " and regrade is not null and regrade<>'' ";
            // Both "''" and "" count as no selection. An empty period list therefore returns rows
            // from every period, not none.
            if (!periods.equals("''") && !periods.equals(""))
            {
                myresoS += " and reperiod in ("+periods+")";
            }
            String loadorderS = "";
           
            // Builds one OR group from the semester values, each testing for 'Y'. "1" tests
            // resemester, and "2" to "4" test resemester2 to resemester4. For example "'1','3'"
            // gives "and (resemester = 'Y' or resemester3='Y' ) ". Any other value is ignored. If
            // no value is valid, the group becomes "(1=0 )", so the query returns no rows instead
            // of failing on an empty "and ()".
            if (!semesterS.equals("''") && !semesterS.equals(""))
            {
                String readsemeS = "";
                String[] semestersA = semesterS.split(",");
                if(semestersA.length >0)
                {
                    readsemeS = "and (";
                    boolean hasSemesB = false;
                    for (int semIdx = 0; semIdx < semestersA.length; semIdx++)
                    {
                        String preS = "";
                        if (hasSemesB)
                        {
                            preS = " or ";
                        }

                        String semes = semestersA[semIdx];
                        semes = semes.replaceAll("'", "").trim();
                        if (semes.equals("2") || semes.equals("3") || semes.equals("4"))
                        {
                            readsemeS += preS+"resemester"+semes+"='Y' ";
                            hasSemesB = true;
                        }
                        else if (semes.equals("1"))
                        {
                            readsemeS += preS+"resemester = 'Y' ";
                            hasSemesB = true;
                        }
                    }
                    if (!hasSemesB)
                    {
                        readsemeS += "1=0 ";
                    }
                    readsemeS += ") ";
                    myresoS += readsemeS;
                }
            }
            // loadorderS is never filled in this method, so rows always sort by teacher and then
            // period.
            myresoS += " order by "+loadorderS+"reteacher,reperiod";
            
            
            // Only year and district are placeholders here; every other filter is literal SQL, so
            // no more parameters need binding in any branch.
            PreparedStatement teaPS = dlink.prepareStatement(myresoS, false);
            teaPS.setString(1, year);
            teaPS.setString(2, district);
            ResultSet rs = teaPS.executeQuery();
        
            while (rs.next()) {
                
                    // recnum is read first and goes in the last column, where it identifies the
                    // resource row each list line came from.
                    String recnum = StringUtil.scrub(rs.getString("recnum"));
                    String course = StringUtil.scrub(rs.getString("recourse"));
                    String grade = StringUtil.scrub(rs.getString("regrade"));
                    
                    Vector rowV = new Vector(1, 1);
                    
                    String semes1 = StringUtil.scrub(rs.getString("resemester"));
                    String semes2 = StringUtil.scrub(rs.getString("resemester2"));
                    String semes3 = StringUtil.scrub(rs.getString("resemester3"));
                    String semes4 = StringUtil.scrub(rs.getString("resemester4"));
                    // Only a stored "N" is blanked; any other flag, such as "Y", is passed through
                    // unchanged to the s1 to s4 columns.
                    if (semes1.equals("N")) {semes1 = "";}
                    if (semes2.equals("N")) {semes2 = "";} 
                    if (semes3.equals("N")) {semes3 = "";} 
                    if (semes4.equals("N")) {semes4 = "";}
                    
                    
                    // Values are added in exactly the order of headerV below, because PamsData
                    // rows are positional. Adding, removing or moving a value here without the
                    // matching header shifts every later column.
                    rowV.addElement(true);
                    rowV.addElement(StringUtil.scrub(rs.getString("resection")));
                    rowV.addElement(StringUtil.scrub(rs.getString("reteacher")));
                    rowV.addElement(StringUtil.scrub(rs.getString("recourse")));
                    rowV.addElement(StringUtil.scrub(rs.getString("regrade")));
                    rowV.addElement(StringUtil.scrub(rs.getString("reperiod")));
                    
                    rowV.addElement(semes1);
                    rowV.addElement(semes2);
                    rowV.addElement(semes3);
                    rowV.addElement(semes4);
                    
                    // Runs one courses query per resource row, so a long resource list costs that
                    // many extra round trips. The group is "" when no course matches.
                    rowV.addElement(getGroup(dlink, schools, district, course, grade));
                    rowV.addElement(StringUtil.scrub(rs.getString("remax")));
                    rowV.addElement(StringUtil.scrub(rs.getString("regp1")));
                    rowV.addElement(StringUtil.scrub(rs.getString("regp2")));
                    rowV.addElement(StringUtil.scrub(rs.getString("regp3")));
                    rowV.addElement(StringUtil.scrub(rs.getString("regp4")));
                    rowV.addElement(recnum);
                    teaPD.addRow(rowV);
               }
            
        
        }
        catch (Exception e)
        {
            // On any failure the rows already added are kept and the header is still set. The
            // caller then receives a partial list instead of an error.
            e.printStackTrace();
        }
        // Header names for the 17 columns. "c1" to "c4" label the regp1 to regp4 values, and
        // "recnum" is last.
        Vector headerV = new Vector(1,1);
        headerV.addElement("accept");
        headerV.addElement("section");
        headerV.addElement("teacher");
        headerV.addElement("course");
        headerV.addElement("grade");
        headerV.addElement("period");
        
        headerV.addElement("s1");
        headerV.addElement("s2");
        headerV.addElement("s3");
        headerV.addElement("s4");
        
        headerV.addElement("group");
        headerV.addElement("max");
        headerV.addElement("c1");
        headerV.addElement("c2");
        headerV.addElement("c3");
        headerV.addElement("c4"); 
        headerV.addElement("recnum"); 
        
        teaPD.set_HEADER(headerV);
        return(teaPD); 
     }
     
     
    /**
     * Returns the trimmed cogroup of the first courses row that matches the course code and
     * starting grade. The row must also have the given district or no district, and one of the
     * schools or school '700'. Rows whose cocomm contains "O" are skipped. It returns "" when
     * nothing matches or the grade is 22. It also returns "" when the grade is not an integer,
     * since parseInt then throws into the catch.
     */
    private String getGroup(PCLDataLink dlink, String schoolNumberS, String schoolDistrictS, String courseS, String gdS)
    {
        String grpS = "";
        try
        {
            String crsS;
            crsS = "select cogroup from courses where cocorlocal=? and cogdfrom=? " +
                            "and (cocomm not like '%O%' or cocomm is null) " +
                            "and (codistrict is null or codistrict = '' or codistrict=?) "+
                            "and (coschool in ("+schoolNumberS+") or coschool='700') ";  
            // The -22 start value is always replaced by parseInt on the next line, or the method
            // leaves through the catch, so it never reaches the comparison.
            int gdI = -22;
            gdI = Integer.parseInt(gdS);

            if (gdI != 22)
            {
                PreparedStatement cPS = dlink.prepareStatement(crsS, false);
                cPS.setString(1, courseS);
                cPS.setInt(2, gdI);
                cPS.setString(3, schoolDistrictS);
                ResultSet cRS = cPS.executeQuery();
                cPS = null;
                // first() needs a scrollable result set, so this relies on the statement from
                // prepareStatement giving one. Only the first matching row is used, even when
                // several courses rows match.
                if ((cRS != null) && cRS.first())
                {
                    grpS = cRS.getString("cogroup");
                    if (grpS == null) {grpS = "";}
                    grpS = grpS.trim();
                }
                // The statement is closed through the result set because cPS was cleared above;
                // closing it also closes cRS.
                if (cRS != null) {cRS.getStatement().close();}
            }
        }
        catch (Exception readgrperr)
        {
            readgrperr.printStackTrace();
            System.out.println("in 'createmschedcritVector', exception readgrperr is: "+readgrperr.toString());
        }
        return(grpS);
    }
        
     /**
      * Lists students from stu0001 for a year, district and set of schools, sorted by last, first
      * and middle name. The list can be limited to chosen grades and to students active on a given
      * date. Each row has nine columns in the order given by getStuHeaders.
      */
     private PamsData getStuList(Connection con, HashMap param, secAdd sa)
     {

        PCLDataLink dlink = new PCLDataLink(con);
        PamsData stuPD = new PamsData();
        String year = StringUtil.scrub((String)param.get("year"));
        String district = StringUtil.scrub((String)param.get("district"));
        String schools = StringUtil.formatCSV(StringUtil.scrub((String)param.get("schools")));
        String grades = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades")));
        

        // activeOnly defaults to true: a missing entry unboxes null and throws, and the catch puts
        // true back.
        boolean activeOnly = true;
        try
        {
            activeOnly = (Boolean)param.get("activeOnly");
        }
        catch (Exception e)
        {
            activeOnly = true;
        }
        Date asOfDate = new Date();
        
        // A value that is not a Date throws ClassCastException, which is swallowed and leaves the
        // current time. A missing entry gives null, which the next check also turns into the
        // current time.
        try
        {
            asOfDate = (Date)param.get("asOfDate");
        }
        catch (Exception e)
        {
        }
        if (asOfDate == null) {asOfDate = new Date();}
        
        
        String selectS = "select stlname,stfname,stmidname,stsuffix,stsidno,stgrade,sthomeroom,stgender,stschool from "+
                         "stu0001 where styear=? "+
                         " and stdistrict=? and stschool in ("+schools+") ";
        // An empty grade list adds no grade filter, so every grade in the chosen schools is
        // returned.
        if (!grades.equals("''") && !grades.equals(""))
        {
            selectS += " and stgrade in ("+grades+")";
        }
        
        boolean useactiveBool = false;
        
        // Active means entered on or before the date and not yet left on it. With a date D, a
        // student whose stedate is D is included, while one whose stldate is D is excluded. The
        // date is formatted as yyyy-MM-dd and written into the SQL as a quoted literal, not bound.
        if (activeOnly)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String testDate = sdf.format(asOfDate);
            selectS += " and (stedate is null or stedate <= '"+testDate+"') "+
                       " and (stldate is null or stldate > '"+testDate+"')";
                       useactiveBool = true;
        }
        selectS += "order by stlname,stfname,stmidname";
        try
        {
            
            
            // Only year and district are placeholders in every branch; schools, grades and the
            // date are literal text.
            PreparedStatement stuPS = dlink.prepareStatement(selectS, false);
            stuPS.setString(1, year);
            stuPS.setString(2, district);
            ResultSet stuRs = stuPS.executeQuery();
            while (stuRs.next()) 
            {
                
                Vector rowV = new Vector();
                String lname = StringUtil.scrub(stuRs.getString("stlname"));
                String fname = StringUtil.scrub(stuRs.getString("stfname"));
                String midname = StringUtil.scrub(stuRs.getString("stmidname"));
                String suffix = StringUtil.scrub(stuRs.getString("stsuffix"));
                String sidno = StringUtil.scrub(stuRs.getString("stsidno"));
                String grade = StringUtil.scrub(stuRs.getString("stgrade"));
                String gender = StringUtil.scrub(stuRs.getString("stgender"));
                String homeroom = StringUtil.scrub(stuRs.getString("sthomeroom"));
                String school = StringUtil.scrub(stuRs.getString("stschool"));
                                  
                // suffix goes second, right after last name, to match getStuHeaders. Reordering
                // either list without the other misnames every later column.
                rowV.addElement(lname);
                rowV.addElement(suffix);
                rowV.addElement(fname);
                rowV.addElement(midname);
                rowV.addElement(school);
                rowV.addElement(sidno);
                rowV.addElement(grade);
                rowV.addElement(gender);
                rowV.addElement(homeroom);
                stuPD.addRow(rowV);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    
        Vector headerV = getStuHeaders();
        stuPD.set_HEADER(headerV);
        return(stuPD);
     }
     
     /**
      * Column names for getStuList rows, in the same order the row values are added there.
      */
     private Vector getStuHeaders()
     {
        Vector headerV = new Vector(1,1);
        headerV.addElement("lname");
        headerV.addElement("suffix");
        headerV.addElement("fname");
        headerV.addElement("midname");
        headerV.addElement("school");
        headerV.addElement("sidno");
        headerV.addElement("grade");
        headerV.addElement("gender");
        headerV.addElement("homeroom");
        return(headerV);
     }
     
     /**
      * Runs the scheduling pass for its effect on altschedprd and always returns an empty
      * PamsData. Failures inside the pass are only printed, so the caller gets the same result
      * whether rows were written or not.
      */
     private PamsData scheduleStudent(Connection con, HashMap param, secAdd sa)
     {
        PamsData schedPD = new PamsData();
        schedulestus(con, param, sa);
        return(schedPD);
     }
     
    /**
     * Fills altschedprd for the selected students. It first removes old rows: all rows for the
     * schools, or only the selected students' rows when "replace" is true. Then, for each chosen
     * semester 1 to 4 and each class period, it reads schedprd rows, builds a load list of the
     * selected sections, and gives each student a section whose teacher differs from the schedprd
     * teacher. A section spanning several periods carries the student into the later periods and
     * blocks them.
     */
    private void schedulestus(Connection con, HashMap param, secAdd sa)
    {
        // The logged-in user name from sa is written to scuserchange on every inserted row.
        String lognameS = sa.getUserName();
        Date todayDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String ctodayS = sdf.format(todayDate);
    
        // mutil is used only to cut values with trimData before each insert. dl runs every query
        // of the run on the caller's connection.
        miscJPAMSUtils mutil = new miscJPAMSUtils(con);
        PCLDataLink dl = new PCLDataLink(con);
        
        
        String year = StringUtil.scrub((String)param.get("year"));
        String district = StringUtil.scrub((String)param.get("district"));
        String schools = StringUtil.formatCSV(StringUtil.scrub((String)param.get("schools")));
        String grades = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades")));
        String semes = StringUtil.scrub((String)param.get("semes"));
        String periods = StringUtil.scrub((String)param.get("periods"));
        // students maps a sidno to comma-joined text, split below as selected, last, first,
        // middle, suffix and school. Only sidnos present as keys are scheduled. sectionsel
        // supplies the allowed section keys, and exceptsel maps a section to "true" when it is
        // locked. Both are read outside the main try, so a missing map throws NullPointerException
        // out of this method before anything is deleted.
        HashMap stuSelMap = (HashMap)param.get("students");
        HashMap sectionsMap = (HashMap)param.get("sectionsel");
        HashMap exceptMap = (HashMap)param.get("exceptsel");
        Iterator sectionsI = sectionsMap.keySet().iterator();
        
        String section;        
        
        String sections = "";
        String lockSections = "";
        // Joins the section keys with commas, then drops the trailing comma before formatting. For
        // example, keys A and B give "A,B," and then "A,B". An empty map leaves an empty string.
        while (sectionsI.hasNext())
        {
            section = (String)sectionsI.next();
            sections += section+",";
        }
        Iterator exceptI = exceptMap.keySet().iterator();
        while (exceptI.hasNext())
        {
            section = (String)exceptI.next();
            String lock = StringUtil.scrub((String)exceptMap.get(section));
            // Only an exceptsel value of exactly "true" locks a section. schedprd rows in locked
            // sections are then left out of every slot's read, so no alternate row is built from
            // them.
            if (lock.equals("true"))
            {
                lockSections += section+",";
            }
        }
        if (sections.length() > 0) {sections = sections.substring(0, sections.length()-1); }
        sections = StringUtil.formatCSV(sections);
        if (lockSections.length() > 0) {lockSections = lockSections.substring(0, lockSections.length()-1); }
        lockSections = StringUtil.formatCSV(lockSections);
        
        // replace, overload and honormultipd each default to false when missing or not a Boolean.
        // The failed unboxing or cast is caught and ignored.
        boolean replace= false;
        try
        {
            replace= (Boolean)param.get("replace");
        }
        catch (Exception e)
        {
        }
        boolean overload = false;
        
        try
        {
            overload = (Boolean)param.get("overload");
        }
        catch (Exception e)
        {
        }
        
        boolean honmultipdB = false;
        try
        {
            honmultipdB = (Boolean)param.get("honormultipd");
        }
        catch (Exception e)
        {
        }
        
        int numschedsCreatedI = 0;

        boolean showedFinBool = false;
        // Everything from here is in one try, so an unexpected exception in the semester or period
        // loops ends the whole run after printing. No rollback is issued by this method.
        try
        {
            Vector<String> secterrsV = new Vector<String>(1,1);
            Vector<String> deletedSidnosV = new Vector<String>(1,1);
            Vector duplicatedSectionsV = new Vector(1,1);

            String delschedS;
            PreparedStatement schedPS;
            // Without replace, the whole alternate schedule for the year, district and schools is
            // deleted, and the run rebuilds it. With replace, only the selected students' rows are
            // deleted. Other students' alternate rows then stay and still count toward section
            // loads through getAltScheduleCounts.
            if (!replace)
            {
                delschedS = "delete from altschedprd where scyear=? and scdistrict=? and scschool in ("+schools+") ";
                schedPS = dl.prepareStatement(delschedS, false);
                schedPS.setString(1, year);
                schedPS.setString(2, district);
                if (getDebug()) {System.out.println("query to clear an existing ALTERNATE schedule is:  "+schedPS.toString());}
                schedPS.executeUpdate();
                try{schedPS.close();schedPS = null;}catch(Exception e){}
                delschedS = null;
            }
            else
            {
                try
                {
                    // Builds one placeholder per non-empty sidno; for example, three students give
                    // "?,?,?", bound as parameters 3, 4 and 5 after year and district. When no
                    // sidno is left, nothing is deleted.
                    String sidnolistS = "";
                    Vector<String> sidnoValsV = new Vector<String>(1,1);
                    Iterator sIT = stuSelMap.keySet().iterator();
                    while(sIT.hasNext())
                    {
                        String tsidS = StringUtil.scrub(sIT.next().toString());
                        if (!tsidS.equals(""))
                        {
                            if (!sidnolistS.equals("")){sidnolistS+=",";}
                            sidnolistS += "?";
                            sidnoValsV.addElement(tsidS);
                        }
                    }
                    if (!sidnolistS.equals(""))
                    {
                        delschedS = "delete from altschedprd where scyear=? and scdistrict=? and scschool in ("+schools+") "+
                                    "and scsidno in ("+sidnolistS+")";
                        schedPS = dl.prepareStatement(delschedS, false);
                        schedPS.setString(1, year);
                        schedPS.setString(2, district);
                        for (int sidI = 0; sidI < sidnoValsV.size(); sidI++)
                        {
                            schedPS.setString(3 + sidI, sidnoValsV.elementAt(sidI));
                        }
                        if (getDebug()) {System.out.println("2 query to clear an existing ALTERNATE schedule is:  "+schedPS.toString());}
                        schedPS.executeUpdate();
                        try{schedPS.close();schedPS = null;}catch(Exception e){}
                        delschedS = null;
                    }
                }
                catch (Exception e)
                {
                    // A failed delete in replace mode is printed, and scheduling still goes on.
                    e.printStackTrace();
                }
            }
            
            // The course list is read once and kept open for the whole run. getcourseinfo rescans
            // it from its first row for every insert to find the cocorcode.
            ResultSet coursesRS = getcourses(dl, district, schools);
            String sidnoS = "";
            String stucrrteaS = "";
            String stusectS = "";
            String lnameS = "";
            String fnameS = "";
            String mnameS = "";
            String suffixS = "";
            String schoolS = "";
            String selectedS = "";

            ResultSet schedRS = null;

            // pdsblocksHM is the current student's map from semester text to a Vector of blocked
            // period numbers. stupdsblocksHM keeps one such map per sidno across all semesters and
            // periods. That is how a multi-period section chosen in one period blocks the same
            // student's later periods.
            HashMap pdsblocksHM = new HashMap();
            HashMap stupdsblocksHM = new HashMap();

            // Runs semesters 1 to 4 in order. A semester is used when its digit appears anywhere
            // in the "semes" text; for example, "1,3" runs semesters 1 and 3. An exception in this
            // test ends the whole run through the return in the catch.
            for (int semI = 1; semI < 5; semI++) //BREAK ON SEMESTERS
            {
                pdsblocksHM = new HashMap();
                
                try
                {
                    if (!(
                        (semI == 1 && semes.contains("1")) ||
                        (semI == 2 && semes.contains("2")) ||
                        (semI == 3 && semes.contains("3")) ||
                        (semI == 4 && semes.contains("4"))
                        ))
                    {
                        continue;
                    }
                }
                catch (Exception testschedsem)
                {
                    testschedsem.printStackTrace();
                    System.out.println("in method 'schedulestus', exception 'testschedsem' is:  "+testschedsem.toString());
                    return;
                }


                // semS is the semester as text. It is used for the master-schedule filter, as the
                // load index into resocountsV entries, as the key of blocked-period maps, and as
                // the inserted scgrdprd.
                String semS = "";
                semS += semI;

                int maxcpI = 0;

                // Periods come from the raw "periods" text split on commas, and an entry that is
                // not an integer is skipped. periodS keeps the entry's own text, and that text is
                // what carried entries compare against and what is inserted. So "3" and "03" are
                // different values to those comparisons.
                String[] periodsA = periods.split(",");

                for (int cpI = 0;cpI < periodsA.length ;cpI++) //BREAK ON CLASS PERIODS
                {

                    pdsblocksHM = new HashMap();
                    
                    int periodi = 0;
                    try
                    {
                        periodi = Integer.parseInt(periodsA[cpI]);
                    }
                    catch (Exception e)
                    {
                        continue;
                    }
                    String periodS = periodsA[cpI];

                    schedRS = null;
                    // Reads the schedprd rows for this semester and period, leaving out locked
                    // sections, sorted by sidno and then teacher. A null result means the read
                    // failed.
                    schedRS = readStuSchedules(dl, semI, periodi, year, district, schools, lockSections);
                    String lastsidnoS = "";

                    // hasrecsBool is false when the read failed or found no rows. The slot is
                    // still worked when an entry carried from a multi-period section matches it.
                    boolean hasrecsBool = true;
                    try
                    {
                        if (schedRS == null || !schedRS.first())
                        {
                            hasrecsBool = false;
                        }
                    }
                    catch (Exception test4recs)
                    {
                        test4recs.printStackTrace();
                        System.out.println("in method 'schedulestus', exception 'test4recs' is:  "+test4recs.toString());
                    }


                    boolean newfoundcpBool = false;
                    try
                    {
                        // duplicatedSectionsV holds one entry per later period a multi-period
                        // section covers: [semester, period, sidno, section, teacher, last, first,
                        // middle]. The first entry matching this semester and period text loads
                        // its student. When there are no schedprd rows, that entry is removed now,
                        // because the loop below handles the student directly.
                        if (duplicatedSectionsV != null && duplicatedSectionsV.size() > 0)
                        {
                            for (int dcntI = 0;dcntI < duplicatedSectionsV.size() ;dcntI++)
                            {
                                Vector dcolsV = (Vector)duplicatedSectionsV.elementAt(dcntI);
                                if (dcolsV != null && dcolsV.size() > 0)
                                {
                                    String tsemS = StringUtil.scrub(dcolsV.elementAt(0).toString());
                                    String tcpS = StringUtil.scrub(dcolsV.elementAt(1).toString());
                                    if (tsemS.equals(semS) && tcpS.equals(periodS))
                                    {
                                        newfoundcpBool = true;
                                        sidnoS = StringUtil.scrub(dcolsV.elementAt(2).toString());
                                        stusectS = StringUtil.scrub(dcolsV.elementAt(3).toString());
                                        stucrrteaS = StringUtil.scrub(dcolsV.elementAt(4).toString());
                                        if (!hasrecsBool)
                                        {
                                            duplicatedSectionsV.removeElementAt(dcntI);
                                        }
                                        if (sidnoS==null) {sidnoS="";}
                                        sidnoS = sidnoS.trim();
                                        // When the sidno is in the students map, the name, suffix
                                        // and school come from the map, replacing the names stored
                                        // in the carried entry.
                                        String pullData = (String)stuSelMap.get(sidnoS);
                                        if (pullData!=null)
                                        {
                                            String[] data = pullData.split(",");
                                            selectedS = data[0];
                                            lnameS =  StringUtil.scrub(data[1]);
                                            fnameS =  StringUtil.scrub(data[2]);
                                            mnameS =  StringUtil.scrub(data[3]);
                                            suffixS =  StringUtil.scrub(data[4]);
                                            schoolS =  StringUtil.scrub(data[5]);
                                        }
                                        
                                    }
                                }
                                dcolsV = null;
                                if (newfoundcpBool)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception testdupcps1)
                    {
                        testdupcps1.printStackTrace();
                        System.out.println("in method 'schedulestus', exception 'testdupcps1' is:  "+testdupcps1.toString());
                    }




                    // The slot is worked when schedprd rows exist or a carried entry matched.
                    // Otherwise only the result set is closed below.
                    if ((schedRS != null && schedRS.first()) || newfoundcpBool)
                    {
                        // altcntsHM maps each section to the number of distinct students already
                        // in altschedprd, per semester, for this period. These counts are added to
                        // the master loads, so rows kept by replace mode still take up room.
                        HashMap altcntsHM = getAltScheduleCounts(dl, year, district, schools, periodi);
                        HashMap mschedByRecnoHM = new HashMap();
                        HashMap mschedBySectionHM = new HashMap();
                        // Loads only the selected sections that are offered in this period and
                        // semester, ordered by their load for this semester. Index 0 maps recnum
                        // to the master record, and index 1 maps section to renumperiods.
                        Vector hmV = getMasterSchedule(dl, year, district, schools, periodi, "", semS, true, true, overload, sections);
                        mschedByRecnoHM = (HashMap)hmV.elementAt(0);
                        mschedBySectionHM = (HashMap)hmV.elementAt(1);
                        hmV = null;
                        if (mschedByRecnoHM == null) {mschedByRecnoHM = new HashMap();}
                        if (mschedBySectionHM == null) {mschedBySectionHM = new HashMap();}

                        // An empty master schedule for the slot goes to the else branch, which
                        // drops the carried entries for this slot.
                        if (mschedByRecnoHM != null && !mschedByRecnoHM.isEmpty())
                        {
                            Vector resocountsV = new Vector(1,1);
                            HashMap multpdsectsHM = new HashMap();

                            // Builds resocountsV with one entry per master record: [teacher, load
                            // s1, load s2, load s3, load s4, recnum, section, max, numperiods,
                            // maxedOut]. The loads sit at indexes 1 to 4, so the semester number
                            // indexes them directly. Entries follow HashMap key order, not the
                            // load order of the master query.
                            Iterator mschedIT = mschedByRecnoHM.keySet().iterator();
                            while (mschedIT.hasNext())
                            {
                                String keyS = StringUtil.scrub(mschedIT.next().toString());

                                com.belbetec.PamsDataTypes.Types.scMastSchedRecord msRec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)mschedByRecnoHM.get(keyS);
                                String crecS = StringUtil.scrub(String.valueOf(msRec.getRecnum()));
                                String cteaS = StringUtil.scrub((msRec.getTeacher()));
                                String csectS = StringUtil.scrub((msRec.getSection()));
                                String ccnt1S = StringUtil.scrub(String.valueOf(msRec.getGp1()));
                                String ccnt2S = StringUtil.scrub(String.valueOf(msRec.getGp2()));
                                String ccnt3S = StringUtil.scrub(String.valueOf(msRec.getGp3()));
                                String ccnt4S = StringUtil.scrub(String.valueOf(msRec.getGp4()));
                                String cmaxS = StringUtil.scrub(String.valueOf(msRec.getMax()));
                                String cnumpdsS = StringUtil.scrub(msRec.getNumperiods());

                                String s1cntS = "0";
                                String s2cntS = "0";
                                String s3cntS = "0";
                                String s4cntS = "0";

                                try
                                {
                                    // Sections with no alternate rows keep all four counts at "0".
                                    if (altcntsHM.containsKey(csectS))
                                    {
                                        Vector tV = (Vector)altcntsHM.get(csectS);
                                        s1cntS = StringUtil.scrub(tV.elementAt(0).toString());
                                        s2cntS = StringUtil.scrub(tV.elementAt(1).toString());
                                        s3cntS = StringUtil.scrub(tV.elementAt(2).toString());
                                        s4cntS = StringUtil.scrub(tV.elementAt(3).toString());
                                        tV = null;
                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }


                                if (s1cntS.equals(""))
                                {
                                    s1cntS = "0";
                                }
                                if (s2cntS.equals(""))
                                {
                                    s2cntS = "0";
                                }
                                if (s3cntS.equals(""))
                                {
                                    s3cntS = "0";
                                }
                                if (s4cntS.equals(""))
                                {
                                    s4cntS = "0";
                                }
                                // maxedOut compares only the current semester. For example,
                                // semester 1 with gp1 20, 5 alternate students and max 25 gives 25
                                // >= 25. The section is then full and is skipped during selection
                                // unless overload is on.
                                boolean maxedOutB = false;
                                try
                                {
                                    switch (semI)
                                    {
                                        case 1: {
                                                maxedOutB = (((msRec.getGp1()+Integer.parseInt(s1cntS)) >= msRec.getMax()));
                                                break;
                                            }
                                        case 2: {
                                                maxedOutB = (((msRec.getGp2()+Integer.parseInt(s2cntS)) >= msRec.getMax()));
                                                break;
                                            }
                                        case 3: {
                                                maxedOutB = (((msRec.getGp3()+Integer.parseInt(s3cntS)) >= msRec.getMax()));
                                                break;
                                            }
                                        case 4: {
                                                maxedOutB = (((msRec.getGp4()+Integer.parseInt(s4cntS)) >= msRec.getMax()));
                                                break;
                                            }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }


                                // Each stored load becomes master load plus alternate count. If
                                // one parse fails, that load and the ones after it keep their
                                // master-only values.
                                try
                                {
                                    ccnt1S = String.valueOf(Integer.parseInt(ccnt1S) + Integer.parseInt(s1cntS));
                                    ccnt2S = String.valueOf(Integer.parseInt(ccnt2S) + Integer.parseInt(s2cntS));
                                    ccnt3S = String.valueOf(Integer.parseInt(ccnt3S) + Integer.parseInt(s3cntS));
                                    ccnt4S = String.valueOf(Integer.parseInt(ccnt4S) + Integer.parseInt(s4cntS));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                try
                                {
                                    // A negative sum is raised to 0, so load comparisons and the
                                    // zero-load shortcut never see a negative number.
                                    if (Integer.parseInt(ccnt1S) < 0) {ccnt1S = "0";}
                                    if (Integer.parseInt(ccnt2S) < 0) {ccnt2S = "0";}
                                    if (Integer.parseInt(ccnt3S) < 0) {ccnt3S = "0";}
                                    if (Integer.parseInt(ccnt4S) < 0) {ccnt4S = "0";}
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }


                                try
                                {
                                    // multpdsectsHM records sections spanning more than one
                                    // period, and only when honormultipd is on. It later decides
                                    // which periods to block once such a section is chosen.
                                    if (honmultipdB && !cnumpdsS.equals("") && Integer.parseInt(cnumpdsS) > 1)
                                    {
                                        multpdsectsHM.put(csectS, cnumpdsS);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                Vector tV = new Vector(1,1);//tea
                                tV.addElement(cteaS);
                                tV.addElement(ccnt1S);//1
                                tV.addElement(ccnt2S);//2
                                tV.addElement(ccnt3S);//3
                                tV.addElement(ccnt4S);//4
                                tV.addElement(crecS);//5
                                tV.addElement(csectS);//6
                                tV.addElement(cmaxS);//7
                                tV.addElement(cnumpdsS);//8
                                tV.addElement(maxedOutB);//9

                                resocountsV.addElement((Vector)tV.clone());
                                tV = null;


                            }
                            mschedIT = null;

                            String tccpS = periodS;
                            if (tccpS.length() < 4)
                            {
                                while (tccpS.length() < 4)
                                {
                                    tccpS+=" ";
                                }
                            }


                            // When schedprd rows exist, the student fields are cleared so the loop
                            // fills them from the rows. When there are none, the values from the
                            // matched carried entry are kept for the first pass.
                            if (hasrecsBool)
                            {
                                sidnoS = "";
                                stucrrteaS = "";
                                stusectS = "";
                                lnameS = "";
                                fnameS = "";
                                mnameS = "";
                                schoolS = "";
                            }


                            // Each pass handles one student slot: a schedprd row, or a carried
                            // entry once the rows run out. foundcpBool marks a pass driven by a
                            // carried entry. hasSectsForCperiodBool turns false when no section is
                            // left, which ends the loop for this period.
                            boolean moreForThisPeriodBool = false;
                            boolean foundcpBool = false;
                            boolean hasSectsForCperiodBool = true;

                            do
                            {
                                if (!foundcpBool)
                                {
                                    // Reads the student, current teacher and current section from
                                    // the schedprd row under the cursor. The names and school come
                                    // from the students map; when the sidno is not in it, they
                                    // keep their previous values.
                                    if (hasrecsBool)
                                    {
                                        sidnoS = StringUtil.scrub(schedRS.getString("scsidno"));
                                        String pullData = (String)stuSelMap.get(sidnoS);
                                        if (pullData!=null)
                                        {
                                            String[] data = pullData.split(",");
                                            selectedS = data[0];
                                            lnameS =  data[1];
                                            fnameS =  data[2];
                                            mnameS =  data[3];
                                            suffixS =  data[4];
                                            schoolS =  data[5];
                                        }
                                        stucrrteaS = StringUtil.scrub(schedRS.getString("sctea"));
                                        stusectS = StringUtil.scrub(schedRS.getString("scsec"));
                                    }
                                }


                                // This is always true while schedprd rows exist. With none, it
                                // lets a carried entry through but skips a pass that repeats the
                                // previous sidno.
                                if (!sidnoS.equals(lastsidnoS) || foundcpBool || hasrecsBool)
                                {

                                // Students not in the selection map are passed over, though their
                                // schedprd rows still advance the cursor.
                                if (stuSelMap.containsKey(sidnoS))
                                {
                                    // Only schedprd rows, never carried entries, create new
                                    // carried entries, so a multi-period section is spread once,
                                    // from its starting period.
                                    if (!foundcpBool && hasrecsBool)
                                    {
                                        //----------------------------------------------------------------------------------------
                                        //begin checking for multiple periods

                                        String numpdsS = "1";

                                        //get number periods for this section

                                        try
                                        {
                                            // renumperiods is known only for sections in this
                                            // slot's selected master schedule. Any other current
                                            // section gets a span of 1.
                                            if (mschedBySectionHM.containsKey(stusectS))
                                            {
                                                numpdsS = StringUtil.scrub((String)mschedBySectionHM.get(stusectS));
                                            }
                                        }
                                        catch (Exception getsectpds)
                                        {
                                            getsectpds.printStackTrace();
                                            System.out.println("in method 'schedulestus' of scAlternateStuScheduler.java, exception getsectpds is:  "+getsectpds.toString());
                                            System.out.println("was trying to read in the number of class periods 'renumperiods' from the resource database");
                                        }
                                        if (numpdsS == null)
                                        {
                                            numpdsS = "1";
                                        }
                                        numpdsS = numpdsS.trim();
                                        // A null, blank or "0" span becomes 1. atoi turns any
                                        // non-numeric value into 0, which the check below also
                                        // raises to 1.
                                        if (numpdsS.equals("") || numpdsS.equals("0")) {numpdsS = "1";}
                                        int numpdsI = 1;
                                        try
                                        {
                                            numpdsI = atoi(numpdsS);
                                        }
                                        catch (Exception convertpd)
                                        {
                                            convertpd.printStackTrace();
                                            System.out.println("in method 'schedulestus' of scAlternateStuScheduler.java, exception convertpd is:  "+convertpd.toString());
                                            System.out.println("was trying to convert number of periods found in the resource dbase");
                                        }
                                        //------------------------------------------------------------------------------------------
                                        if (numpdsI < 1) {numpdsI = 1;}

                                        //at this point, numpdsI contains the number of entries for this tests section
                                        if (numpdsI > 1)
                                        {
                                            // Adds a carried entry for each later period the
                                            // section covers. For example, period 3 with a span of
                                            // 3 adds entries for "04" and "05". Period numbers
                                            // below 10 get a leading zero.
                                            for (int tcpI = Integer.parseInt(periodS)+1;tcpI < Integer.parseInt(periodS)+numpdsI;tcpI++)
                                            {

                                                Vector dcolsV = new Vector(1,1);
                                                String ecpS = StringUtil.scrub(String.valueOf(tcpI).toString());
                                                if (!ecpS.equals(""))
                                                {
                                                    if (ecpS.length() < 2)
                                                    {
                                                        ecpS = "0"+ecpS;
                                                    }
                                                    dcolsV.addElement(semS);
                                                    dcolsV.addElement(ecpS);
                                                    dcolsV.addElement(sidnoS);
                                                    dcolsV.addElement(stusectS);
                                                    dcolsV.addElement(stucrrteaS);
                                                    dcolsV.addElement(lnameS);
                                                    dcolsV.addElement(fnameS);
                                                    dcolsV.addElement(mnameS);
                                                    duplicatedSectionsV.addElement(dcolsV);
                                                }
                                                dcolsV = null;
                                            }
                                        }
                                    }


                                    try
                                    {
                                        String resogdS = "";
                                        String redowS = "";
                                        String resoidS = "";
                                        String resocourseS = "";
                                        String reroomS = "";
                                        String resectionS = "";
                                        String reteaS = "";
                                        String resorecnumS = "";

                                        try
                                        {
                                            boolean teaFoundBool = false;

                                            // Picks the target section. A candidate must have a
                                            // teacher other than the student's current teacher. It
                                            // must not be full unless overload is on, and must
                                            // span one period unless honormultipd is on. A
                                            // candidate with a load of 0 for this semester is
                                            // taken at once. Otherwise its load is compared with
                                            // the entries after it, wrapping to the start, to find
                                            // a lower one.
                                            if (resocountsV != null && resocountsV.size() >= 1)
                                            {
                                                try
                                                {
                                                    for (int vI = 0;vI < resocountsV.size() ;vI++)
                                                    {
                                                        Vector tV = (Vector)resocountsV.elementAt(vI);
                                                        String crecS = StringUtil.scrub(tV.elementAt(5).toString());
                                                        String cteaS = StringUtil.scrub(tV.elementAt(0).toString());
                                                        String csectS = StringUtil.scrub(tV.elementAt(6).toString());
                                                        // The entry index equals the semester number, so
                                                        // semester 2 reads load s2.
                                                        String ccntS = StringUtil.scrub(tV.elementAt(Integer.parseInt(semS)).toString());
                                                        String cnumperiodsS = StringUtil.scrub(tV.elementAt(8).toString());
                                                        if (cnumperiodsS.equals("") || cnumperiodsS.equals("0"))
                                                        {
                                                            cnumperiodsS = "1";
                                                        }
                                                        if (ccntS.equals("")) {ccntS = "0";}
                                                        try
                                                        {
                                                            if (!overload && Boolean.valueOf(StringUtil.scrub(tV.elementAt(9).toString())))
                                                            {
                                                                continue;
                                                            }
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                        }
                                                        try
                                                        {
                                                            if (!honmultipdB && Integer.parseInt(cnumperiodsS) > 1)
                                                            {
                                                                continue;
                                                            }
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                        }
                                                        
                                                        // Entries with a blank teacher, or with the
                                                        // student's schedprd teacher, are never chosen.
                                                        // resorecnumS is set to the candidate first, and the
                                                        // load comparison may replace it.
                                                        if (!cteaS.equals("") && !cteaS.equals(stucrrteaS))
                                                        {
                                                            resorecnumS = crecS;
                                                            if (!ccntS.equals("0"))
                                                            {
                                                                    //----------------------------------------------------------------
                                                                    //must check two successive entries to make sure they are not the same value
                                                                    boolean foundrecBool = false;
                                                                    // startI is the entry after the candidate, wrapping
                                                                    // to 0 at the end. If that wraps back to the
                                                                    // candidate itself, the list has one entry and the
                                                                    // candidate is taken.
                                                                    int startI = vI+1;
                                                                    if (startI >= resocountsV.size())
                                                                    {
                                                                        startI = 0;
                                                                    }
                                                                    if (startI == vI)
                                                                    {
                                                                        //this is the only entry, take it
                                                                        break;
                                                                    }
                                                                    String crec2S = "";
                                                                    String ctea2S = "";
                                                                    String csect2S = "";
                                                                    String ccnt2S = "";
                                                                    // Walks forward comparing loads of entries with
                                                                    // another teacher, with the student's teacher X.
                                                                    // With loads A 5, B 3, C 7 and candidate A, B is
                                                                    // lower, so B is chosen. With A 4, B 4, C 2, B ties
                                                                    // and becomes the candidate at 4; then C is lower,
                                                                    // so C is chosen.
                                                                    for (int v2I = startI;v2I < resocountsV.size();v2I++)
                                                                    {
                                                                        try
                                                                        {
                                                                            if (v2I == vI)
                                                                            {
                                                                                //already checked this entry, take it
                                                                                foundrecBool = true;
                                                                                break;
                                                                            }
                                                                            else
                                                                            {
                                                                                Vector t2V = (Vector)resocountsV.elementAt(v2I);
                                                                                if (t2V != null && t2V.size() > 0)
                                                                                {
                                                                                    ctea2S = StringUtil.scrub(t2V.elementAt(0).toString());
                                                                                    if (!ctea2S.equals("") && !ctea2S.equals(stucrrteaS))
                                                                                    {
                                                                                        crec2S = StringUtil.scrub(t2V.elementAt(5).toString());
                                                                                        csect2S = StringUtil.scrub(t2V.elementAt(6).toString());
                                                                                        ccnt2S = StringUtil.scrub(t2V.elementAt(Integer.parseInt(semS)).toString());
                                                                                        if (ccnt2S.equals("")) {ccnt2S = "0";}
                                                                                            // Loads compare as integers. A non-numeric load
                                                                                            // throws, and the catch lets the walk go on to the
                                                                                            // next index.
                                                                                            int currcntI = Integer.parseInt(ccntS);
                                                                                            int nextcntI = Integer.parseInt(ccnt2S);
                                                                                            if (currcntI < nextcntI)
                                                                                            {
                                                                                                //curr is lower than successive
                                                                                                foundrecBool = true;
                                                                                                break;
                                                                                            }
                                                                                            else if (nextcntI < currcntI)
                                                                                            {
                                                                                                resorecnumS = crec2S; //successive is lower than curr
                                                                                                foundrecBool = true;
                                                                                                break;
                                                                                            }
                                                                                            else
                                                                                            {
                                                                                                //both equal, check against the next one
                                                                                                resorecnumS = crec2S;
                                                                                                ccntS = ccnt2S;
                                                                                            }
                                                                                    }

                                                                                }

                                                                                // At the last index, the assignment sets v2I to -1,
                                                                                // so the loop's increment restarts the walk at 0
                                                                                // when the candidate is not the first entry. When
                                                                                // the candidate is index 0, the walk ends and keeps
                                                                                // the current choice. At any other index the walk
                                                                                // simply moves on.
                                                                                if (v2I+1 != resocountsV.size() || (v2I = -1)+1 < vI)
                                                                                {
                                                                                    continue; //still one more to check or have wrapped around to loop up to currentI
                                                                                }
                                                                                else
                                                                                {
                                                                                    foundrecBool = true; // no more entries left to check and have wrapped around to this one
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }
                                                                        catch (Exception e)
                                                                        {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                    // If the walk ended without a choice, the next entry
                                                                    // in the outer loop becomes the candidate.
                                                                    if (foundrecBool)
                                                                    {
                                                                        break;
                                                                    }
                                                                    //nothing chosen, try the next entry
                                                                    continue;
                                                            }
                                                            // A candidate whose load is 0 is taken without
                                                            // comparison, since no entry can be lower.
                                                            break;
                                                        }
                                                    }
                                                    int resoRecsParsedI = 0;
                                                    // The chosen recnum is looked up again in the master
                                                    // map to read the section's details. teaFoundBool is
                                                    // set only when it is found there.
                                                    if (resorecnumS != null && !resorecnumS.equals(""))
                                                    {

                                                        try
                                                        {
                                                            if (mschedByRecnoHM.containsKey(resorecnumS))
                                                            {
                                                                com.belbetec.PamsDataTypes.Types.scMastSchedRecord msRec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)mschedByRecnoHM.get(resorecnumS);

                                                                reteaS = StringUtil.scrub(msRec.getTeacher());
                                                                resogdS = StringUtil.scrub(msRec.getGrade());
                                                                resoidS = StringUtil.scrub(msRec.getStaffnum());
                                                                resocourseS = StringUtil.scrub(msRec.getCourse());
                                                                resectionS = StringUtil.scrub(msRec.getSection());
                                                                reroomS = StringUtil.scrub(msRec.getRoom());

                                                                String mS = StringUtil.scrub(msRec.getMonday());
                                                                String tS = StringUtil.scrub(msRec.getTuesday());
                                                                String wS = StringUtil.scrub(msRec.getWensday());
                                                                String thS = StringUtil.scrub(msRec.getThursday());
                                                                String fS = StringUtil.scrub(msRec.getFriday());
                                                                String sS = StringUtil.scrub(msRec.getSaturday());
                                                                msRec = null;

                                                                // Builds the day string from the Y flags in week
                                                                // order. For example, Monday, Wednesday and Friday
                                                                // give "MWF", and a section with no Y days gives "".
                                                                if (mS.equals("Y")) {redowS = "M";}
                                                                if (tS.equals("Y")) {redowS += "T";}
                                                                if (wS.equals("Y")) {redowS += "W";}
                                                                if (thS.equals("Y")) {redowS += "R";}
                                                                if (fS.equals("Y")) {redowS += "F";}
                                                                if (sS.equals("Y")) {redowS += "S";}
                                                                teaFoundBool = true;
                                                            }
                                                        }
                                                        catch (Exception checkreso)
                                                        {
                                                            checkreso.printStackTrace();
                                                            System.out.println("exception checkreso is:  "+checkreso.toString());
                                                            resogdS = "";
                                                        }
                                                    }
                                                }
                                                catch (Exception findresorecerr)
                                                {
                                                    findresorecerr.printStackTrace();
                                                    System.out.println("in scAlternateStuScheduler.java, exception 'findresorecerr' is:  "+findresorecerr.toString());
                                                }

                                            }
                                            else
                                            {
                                                // An empty load list means every section for this
                                                // slot is full or filtered out. The flag set here
                                                // stops the loop for this period after this pass,
                                                // and no insert is tried.
                                                hasSectsForCperiodBool = false;
                                                String msgS = "NO MASTER SCHEDULE RECORD FOUND TO SCHEDULE FOR\nSEMESTER "+semS+" AND CLASS PERIOD "+periodS+".\n\n";
                                                msgS += "ALL SECTIONS FOR THIS SEMESTER AND CLASS PERIOD\n";
                                                msgS += "ARE FULL BASED ON THE MAX AND LOAD COUNTS IN THE\n";
                                                msgS += "MASTER SCHEDULE, AND STUDENTS SCHEDULED IN THIS\n";
                                                msgS += "PROGRAM.\n\n";
                                                msgS += "THE REST OF THE STUDENTS NOT YET SCHEDULED CAN NOT\n";
                                                msgS += "BE SCHEDULED TO THE ALTERNATE SCHEDULING SYSTEM FOR\n";
                                                msgS += "THIS SEMESTER AND CLASS PERIOD.\n\n";
                                                msgS += "IF YOU DID NOT SELECT TO OVERLOAD TEACHERS ON THE\n";
                                                msgS += "SETUP SCREEN, YOU MAY NEED TO SELECT THE OVERLOAD\n";
                                                msgS += "OPTION TO SCHEDULE ALL STUDENTS, AND RUN THIS\n";
                                                msgS += "PROGRAM AGAIN.\n\n";
                                                msgS += "THIS PROGRAM WILL CONTINUE TO THE NEXT CLASS PERIOD\n";
                                                msgS += "OR SEMESTER IF ANY ARE LEFT TO SCHEDULE.\n";
                                            }

                                            //populate hash map for this student's section periods if nec.

                                            pdsblocksHM = new HashMap();

                                            try
                                            {
                                                if (honmultipdB && stupdsblocksHM.containsKey(sidnoS))
                                                {
                                                    pdsblocksHM = (HashMap)stupdsblocksHM.get(sidnoS);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                            if (teaFoundBool)
                                            {
                                                try
                                                {
                                                    //populate hashmap with perios blocked
                                                    if (honmultipdB && multpdsectsHM.containsKey(resectionS))
                                                    {
                                                        int numpdsI = Integer.parseInt((String)multpdsectsHM.get(resectionS));
                                                        for (int blkI = Integer.parseInt(periodS)+1;blkI < Integer.parseInt(periodS)+numpdsI;blkI++)
                                                        {
                                                            Vector pdsblockedV = new Vector(1,1);
                                                            if (pdsblocksHM.containsKey(semS))
                                                            {
                                                                pdsblockedV = (Vector)pdsblocksHM.get(semS);
                                                            }
                                                            // Vector.contains uses Integer equality, so each
                                                            // blocked period is listed once even when several
                                                            // sections block it.
                                                            if (!pdsblockedV.contains(blkI))
                                                            {
                                                                pdsblockedV.addElement(blkI);
                                                            }
                                                            pdsblocksHM.put(semS, (Vector)pdsblockedV.clone());
                                                            pdsblockedV=null;
                                                        }
                                                        stupdsblocksHM.put(sidnoS, pdsblocksHM);
                                                    }
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }

                                                boolean pdblockedB = false;
                                                try
                                                {
                                                    // The current period is blocked when an earlier
                                                    // multi-period section of this student already
                                                    // covers it. In that case no row is inserted for the
                                                    // student here.
                                                    if (honmultipdB && pdsblocksHM.containsKey(semS))
                                                    {
                                                        Vector pdsblockedV = (Vector)pdsblocksHM.get(semS);
                                                        if (pdsblockedV.contains(Integer.parseInt(periodS)))
                                                        {
                                                            pdblockedB = true;
                                                        }
                                                        pdsblockedV=null;
                                                    }
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }



                                                if (!pdblockedB)
                                                {
                                                    // Looks up the cocorcode for the chosen course and
                                                    // grade in the shared course list; the result is ""
                                                    // when none is found.
                                                    String stcodeS = getcourseinfo(resocourseS, resogdS, district, coursesRS);
                                                    if (stcodeS == null){stcodeS="";}
                                                    stcodeS = stcodeS.trim();


                                                    PreparedStatement inschedPS = null;
                                                    try
                                                    {
                                                        String insschedS = "insert into altschedprd (scgrdprd,scclsprd,scclsrm,scsec,sccor,sctea, "+
                                                                            "scgrade,scdow, scyear,scschool,scdistrict,scsidno,sclname,scfsname,"+
                                                                            "scmidname,scstaffnum,sccorcode,scuserchange,scchangestartdate) ";
                                                        // Eighteen values are bound, and scchangestartdate
                                                        // takes the database's current_date instead of a
                                                        // bound value.
                                                        insschedS += "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,current_date)";

                                                        //check/truncate fields here
                                                        semS = mutil.trimData(semS, 2);
                                                        periodS = mutil.trimData(periodS, 2);
                                                        reroomS = mutil.trimData(reroomS, 6);
                                                        resectionS = mutil.trimData(resectionS, 12);
                                                        resocourseS = mutil.trimData(resocourseS, 16);
                                                        reteaS = mutil.trimData(reteaS, 25);
                                                        resogdS = mutil.trimData(resogdS, 2);
                                                        redowS = mutil.trimData(redowS, 7);
                                                        year = mutil.trimData(year, 4);
                                                        schoolS = mutil.trimData(schoolS, 9);
                                                        district = mutil.trimData(district, 6);
                                                        sidnoS = mutil.trimData(sidnoS, 9);
                                                        lnameS = mutil.trimData(lnameS, 25);
                                                        fnameS = mutil.trimData(fnameS, 25);
                                                        mnameS = mutil.trimData(mnameS, 25);
                                                        resoidS = mutil.trimData(resoidS, 9);
                                                        stcodeS = mutil.trimData(stcodeS, 12);


                                                        inschedPS = dl.prepareStatement(insschedS, false);
                                                        inschedPS.setString(1, semS);
                                                        inschedPS.setString(2, periodS);
                                                        inschedPS.setString(3, reroomS);
                                                        inschedPS.setString(4, resectionS);
                                                        inschedPS.setString(5, resocourseS);
                                                        inschedPS.setString(6, reteaS);
                                                        inschedPS.setString(7, resogdS);
                                                        inschedPS.setString(8, redowS);
                                                        inschedPS.setString(9, year);
                                                        inschedPS.setString(10, schoolS);
                                                        inschedPS.setString(11, district);
                                                        inschedPS.setString(12, sidnoS);
                                                        inschedPS.setString(13, lnameS);
                                                        inschedPS.setString(14, fnameS);
                                                        inschedPS.setString(15, mnameS);
                                                        inschedPS.setString(16, resoidS);
                                                        inschedPS.setString(17, stcodeS);
                                                        inschedPS.setString(18, lognameS);

                                                        if (getDebug())
                                                        {
                                                            System.out.println("query to insert new sched record for student is:  "+inschedPS.toString());
                                                        }
                                                        inschedPS.executeUpdate();
                                                        //END OF INSERT SCHEDULE RECORDS....
                                                        if (getDebug()) {System.out.println("ALT SCHEDULED:  TEA > "+reteaS+" SEM > "+semS+"  CP > "+periodS+"  TO:  "+lnameS+", "+fnameS+" "+mnameS+" ("+sidnoS+")");}
                                                        numschedsCreatedI++;
                                                        //*******************************************************************************************
                                                        //before jumping off to the next record
                                                        //first, update the count of students that are loaded into this section/semester

                                                        try
                                                        {
                                                            // Raises the chosen section's load for this semester
                                                            // by one, so the next student sees the new load.
                                                            // When the list empties, the next student hits the
                                                            // no-section case and the period ends.
                                                            for (int rI = 0;rI < resocountsV.size() ;rI++)
                                                            {
                                                                Vector tV = (Vector)resocountsV.elementAt(rI);
                                                                String tecnumS = StringUtil.scrub(tV.elementAt(5).toString());
                                                                if (tecnumS.equals(resorecnumS))
                                                                {
                                                                    String mcntS = StringUtil.scrub(tV.elementAt(Integer.parseInt(semS)).toString());
                                                                    if (mcntS.equals("")) {mcntS = "0";}
                                                                    int mcntI = Integer.parseInt(mcntS);
                                                                    mcntI = mcntI + 1;
                                                                    // tV is the same Vector held in resocountsV, so
                                                                    // setElementAt already changes the list entry in
                                                                    // place.
                                                                    tV.setElementAt(String.valueOf(mcntI), Integer.parseInt(semS));
                                                                    resocountsV.setElementAt(tV, rI);
                                                                    if (!overload)
                                                                    {
                                                                        try
                                                                        {
                                                                            String tmaxS = StringUtil.scrub(tV.elementAt(7).toString());
                                                                            if (tmaxS.equals("")) {tmaxS = "0";}
                                                                            int tmaxI = Integer.parseInt(tmaxS);
                                                                            if (mcntI >= tmaxI)
                                                                            {
                                                                                // Without overload, the section is dropped once its
                                                                                // load reaches max: max 25 with load 24 becomes 25
                                                                                // and is removed. The loop breaks right after, so
                                                                                // the removal does not disturb the index walk.
                                                                                resocountsV.removeElementAt(rI);
                                                                            }
                                                                        }
                                                                        catch (Exception removmax)
                                                                        {
                                                                            removmax.printStackTrace();
                                                                        }
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        catch (Exception upldcnt)
                                                        {
                                                            upldcnt.printStackTrace();
                                                            System.out.println("in scAlternateStuScheduler.java, method schedulestus, exception 'upldcnt' is:  "+upldcnt.toString());
                                                        }
                                                        //END OF update the count of students that are loaded into this section / semester
                                                        //*******************************************************************************************
                                                    }
                                                    catch (Exception insnewrec)
                                                    {
                                                        // A failed insert skips the load update, so a
                                                        // section's count grows only for rows that were
                                                        // written.
                                                        insnewrec.printStackTrace();
                                                        System.out.println("exception insnewrec is:  "+insnewrec.toString());
                                                    }
                                                    finally
                                                    {
                                                        try{if (inschedPS != null) {inschedPS.close();}}catch(Exception closeerr){}
                                                    }

                                                }
                                            }
                                            else if (hasSectsForCperiodBool)
                                            {
                                                // Reached when sections remain but none could be
                                                // chosen for this student, for example when every
                                                // remaining section belongs to the student's current
                                                // teacher. The student is only reported on the
                                                // console.
                                                System.out.println("");
                                                String msgS = "NO MASTER SCHEDULE RECORD FOUND TO SCHEDULE FOR:\n\n";
                                                    msgS += "SIDNO:  "+sidnoS+"\n";
                                                    msgS += "SECTION "+stusectS+"\n";
                                                    msgS += "TEACHER:  "+stucrrteaS+"\n";
                                                    msgS += "SEMESTER:  "+semS+"\n";
                                                    msgS += "CLASS PERIOD "+periodS+"\n";
                                                System.out.println(msgS);
                                            }
                                            pdsblocksHM = null;
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    catch (Exception insnewsched)
                                    {
                                        insnewsched.printStackTrace();
                                        System.out.println("exception inewsched is:  "+insnewsched.toString());
                                    }

                                }

                                }
                                // next() followed by previous() checks for another schedprd row
                                // without moving the cursor, since the loop condition makes the
                                // real move. When no row is left, the first carried entry for this
                                // slot is taken and the loop runs again for it.
                                if (hasSectsForCperiodBool)
                                {
                                    lastsidnoS = sidnoS;

                                    foundcpBool = false;

                                    if (schedRS != null && (schedRS.next()))
                                    {
                                        schedRS.previous();
                                    }
                                    else
                                    {
                                        try
                                        {
                                            if (duplicatedSectionsV != null && duplicatedSectionsV.size() > 0)
                                            {
                                                for (int dcntI = 0;dcntI < duplicatedSectionsV.size() ;dcntI++)
                                                {
                                                    Vector dcolsV = (Vector)duplicatedSectionsV.elementAt(dcntI);
                                                    if (dcolsV != null && dcolsV.size() > 0)
                                                    {
                                                        String tsemS = StringUtil.scrub(dcolsV.elementAt(0).toString());
                                                        String tcpS = StringUtil.scrub(dcolsV.elementAt(1).toString());
                                                        if (tsemS.equals(semS) && tcpS.equals(periodS))
                                                        {
                                                            // Each carried entry is removed as it is taken, so
                                                            // every one is handled at most once per run.
                                                            foundcpBool = true;
                                                            sidnoS = StringUtil.scrub(dcolsV.elementAt(2).toString());
                                                            stusectS = StringUtil.scrub(dcolsV.elementAt(3).toString());
                                                            stucrrteaS = StringUtil.scrub(dcolsV.elementAt(4).toString());
                                                            lnameS = StringUtil.scrub(dcolsV.elementAt(5).toString());
                                                            fnameS = StringUtil.scrub(dcolsV.elementAt(6).toString());
                                                            mnameS = StringUtil.scrub(dcolsV.elementAt(7).toString());

                                                            //removes duplicates for global list
                                                            duplicatedSectionsV.removeElementAt(dcntI);
                                                            String pullData = (String)stuSelMap.get(sidnoS);
                                                            if (pullData!=null)
                                                            {
                                                                String[] data = pullData.split(",");
                                                                selectedS = StringUtil.scrub(data[0]);
                                                                lnameS =  StringUtil.scrub(data[1]);
                                                                fnameS =  StringUtil.scrub(data[2]);
                                                                mnameS =  StringUtil.scrub(data[3]);
                                                                suffixS = StringUtil.scrub(data[4]);
                                                                schoolS =  StringUtil.scrub(data[5]);
                                                            }
                                                        }
                                                    }
                                                    dcolsV = null;
                                                    if (foundcpBool)
                                                    {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        catch (Exception testdupcps)
                                        {
                                            testdupcps.printStackTrace();
                                            System.out.println("in method 'schedulestus', exception 'testdupcps' is:  "+testdupcps.toString());
                                        }
                                    }

                                }
                                // A carried entry keeps the loop going after schedRS.next() has
                                // returned false. The loop ends when neither rows nor matching
                                // carried entries remain, or when no section is left.
                                moreForThisPeriodBool = foundcpBool;
                            }
                            while (((schedRS.next()) || moreForThisPeriodBool) && hasSectsForCperiodBool);

                            multpdsectsHM = null;
                            resocountsV = null;

                        }
                        else
                        {
                            //remove any entries from the duplicates vector that were possible and missed cause they don't exist...

                            try
                            {
                                // Removing an element shifts the rest left, so remI steps back to
                                // test the element that moved into its place.
                                for (int remI = 0;remI < duplicatedSectionsV.size() ;remI++)
                                {
                                    Vector dcolsV = (Vector)duplicatedSectionsV.elementAt(remI);
                                    if (dcolsV != null && dcolsV.size() > 0)
                                    {
                                        String tsemS = StringUtil.scrub(dcolsV.elementAt(0).toString());
                                        String tcpS = StringUtil.scrub(dcolsV.elementAt(1).toString());
                                        if (tsemS.equals(semS) && tcpS.equals(periodS))
                                        {
                                            duplicatedSectionsV.removeElementAt(remI);
                                            remI--;
                                        }
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                System.out.println("in method 'schedulestus', exception remmissdups is:  "+e.toString());
                            }


                        }
                        altcntsHM = null;
                        mschedByRecnoHM = null;
                        mschedBySectionHM = null;
                    }

                    try
                    {
                        // Closes this slot's schedprd rows. When the read returned null, the call
                        // throws and the catch only prints it.
                        schedRS.close();
                        schedRS = null;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                periodsA = null;
            }

                showedFinBool = true;

            try
            {
                // The course list is closed only after all semesters and periods, because
                // getcourseinfo scans it for every insert.
                coursesRS.close();
                coursesRS = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            secterrsV = null;
            deletedSidnosV = null;
            duplicatedSectionsV = null;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("in method 'schedulestus', exception schedstusall is:  "+e.toString());
        }
    }

    /**
     * Reads all courses for the district, or with no district, in the given schools or school
     * '700', leaving out rows whose cocomm contains "O". The rows are sorted by cocorlocal and
     * cogdfrom for the scan in getcourseinfo. Returns null on failure, which getcourseinfo treats
     * as no match.
     */
    private ResultSet getcourses(PCLDataLink dl, String indistS, String inschS)
    {
        ResultSet returnRS = null;

        try
        {
            try
            {
                String crsS;


                crsS = "select cocorlocal,cogdfrom,cocomm,cocorcode,codistrict, costd from courses "+
                       "where (codistrict=? or codistrict is null or codistrict = '')" +
                       " and (coschool in ("+inschS+") or coschool='700' ) "+
                       " " +
                       "and (cocomm not like '%O%' or cocomm is null or cocomm = '') "+
                       "order by cocorlocal, cogdfrom";

                PreparedStatement ps = dl.prepareStatement(crsS, false);
                ps.setString(1, indistS);

                if (getDebug()) {System.out.println("query to fetch course records is:  "+ps.toString());}
                
                returnRS = ps.executeQuery();
            }
            catch (Exception readcourses)
            {
                readcourses.printStackTrace();
                System.out.println("in method 'getcourses()', exception readcourses is:  "+readcourses.toString());
                returnRS = null;
            }

        }
        catch (Exception readcrsesall)
       {
            readcrsesall.printStackTrace();
            System.out.println("in method 'getcourses()', exception readcrsesall is:  "+readcrsesall.toString());
       }
       return(returnRS);
    }

    /**
     * Reads every schedprd column for one semester and class period in the given year, district
     * and schools, minus locked sections. Rows are sorted by sidno and teacher, so each student's
     * rows sit together. Returns null on failure, and a null result makes the caller skip the slot
     * unless a carried entry matches.
     */
    private ResultSet readStuSchedules(PCLDataLink dl, int semI, int cpI, String inyrS, String indistS, String inschnumS, String lockSections)
    {
        ResultSet sschedRS = null;
        
        try
        {
            String gpS = "";
            String cpS = "";

                // Both values are built from ints, so they are never null or empty, and the early
                // return below is never taken.
                gpS += semI;
            cpS += cpI;


            if (gpS == null) {gpS = "";}
            gpS = gpS.trim();
            if (cpS == null) {cpS = "";}
            cpS = cpS.trim();

            if (gpS.equals("") || cpS.equals(""))
            {
                return(null);
            }

            // The period is padded to two digits, the form bound against scclsprd: 3 becomes "03",
            // and 12 stays "12".
            if (cpS.length() < 2) {cpS = "0"+cpS;}
            String ssqlS = "select * from schedprd where " +
                            " scyear=? and scdistrict=? and scgrdprd=?" +
                            " and scschool in ("+inschnumS+") ";

            ssqlS += " and scclsprd=? ";

            // An empty lock list adds no filter. Otherwise the locked sections are placed as text
            // in a "not in" list.
            if (!lockSections.equals("''") && !lockSections.equals(""))
            {
                ssqlS += "and scsec not in ("+lockSections+") ";
            }
            ssqlS += "order by scsidno,sctea";

            PreparedStatement sschedPS = dl.prepareStatement(ssqlS, false);
            ssqlS = null; //no longer needed
            sschedPS.setString(1, inyrS);
            sschedPS.setString(2, indistS);
            sschedPS.setString(3, gpS);
            sschedPS.setString(4, cpS);

            if (getDebug())
                {
                    System.out.println("query to fetch schedprd records is:  "+sschedPS.toString());
                }
                sschedRS = sschedPS.executeQuery();
            
            
            
        }
        catch (Exception selsscheds)
        {
            selsscheds.printStackTrace();
            System.out.println("exception selsscheds is:  "+selsscheds.toString());
            System.out.println("was trying to read in the student schedule records for a class period and semester");
            try{sschedRS.close();sschedRS=null;}catch (Exception e){}
            return(null);
        }
        
        return(sschedRS);
    }

    /**
     * Reads resource rows for the year, district and schools, optionally limited to given
     * sections, one period and one semester flag. Each row becomes a master record keyed by
     * recnum, and a second map records section to renumperiods. Both maps are returned in a
     * two-element Vector. They are empty when the read fails, so callers can always read indexes 0
     * and 1.
     */
    private Vector getMasterSchedule(PCLDataLink dl, String inyrS, String indistS, String inschnumS, int cpI, String exclTGroupS, String semesterS, boolean limitByAltresoBool, boolean orderonloadBool, boolean overload, String sections)
    {
        ResultSet mschedRS;
        Vector hashmapsV = new Vector(1,1);

        HashMap mschedRecnoHM = new HashMap();
        HashMap mschedSectionHM = new HashMap();
        try
        {
            String cpS = "";

            // A period of 0 or less adds no period filter and also leaves the third parameter
            // unbound, so the placeholders and bindings stay in step.
            if (cpI > 0)
            {
                cpS +=  cpI;
                if (cpS == null) {cpS = "";}
                cpS = cpS.trim();
                if (cpS.length() < 2) {cpS = "0"+cpS;}
            }

            String readsemeS = "";

            // Chooses the semester flag column: "" means no semester filter, "1" uses resemester,
            // and for example "3" uses resemester3.
            readsemeS = "resemester";
            if (!semesterS.equals(""))
            {
                if (!semesterS.equals("1"))
                {
                    readsemeS += semesterS;
                }
            }
            else
            {
                readsemeS = "";
            }
            String myresoS;

            myresoS = "select * from resource where " +
                            "reyear=? and redistrict=? and reschool in ("+inschnumS+") " +
                            "and (resection is not null and resection<>'') " +
                        "and remax>0 ";
                            // With limitByAltresoBool on, the sections text goes into an "in"
                            // list, so only sections chosen in sectionsel are read.
                            if (limitByAltresoBool)
                    {
                                        myresoS += "and resection in ("+sections+") ";
                    }
                
                       
                    
            myresoS += "and recourse is not null and recourse<>''" +
                            " ";
                    
            myresoS += "and regrade is not null and regrade<>'' ";

            if (!cpS.equals(""))
            {
                myresoS += "and reperiod=? ";
            }
            if (!readsemeS.equals(""))
            {
                myresoS += "and "+readsemeS+"='Y' ";
            }
            String loadorderS = "";
            // With load ordering on, rows sort first by that semester's load column; for example,
            // semester 2 gives "order by regp2,reteacher,reperiod". Semester "1" sorts by regp1
            // even though its flag column is resemester.
            if (orderonloadBool && !readsemeS.equals(""))
            {
                loadorderS = " regp"+semesterS+",";
            }
            myresoS += " order by "+loadorderS+"reteacher,reperiod";

    
            myresoS = myresoS.trim();
            PreparedStatement mschedPS = dl.prepareStatement(myresoS, false);
            myresoS = null; //no longer needed
            
            mschedPS.setString(1, inyrS);
            mschedPS.setString(2, indistS);
            
            if (!cpS.equals(""))
            {
                mschedPS.setString(3, cpS);
            }
            if (getDebug())
            {
                    System.out.println("query to fetch resource records is:  "+mschedPS.toString());
            }
            
            mschedRS = mschedPS.executeQuery();
            if (mschedRS != null)
            {
                
                // beforeFirst rewinds the cursor, which again needs a scrollable result set.
                mschedRS.beforeFirst();
                scMastSchedUtility smutil = new scMastSchedUtility();
                while (mschedRS.next())
                {
                    try
                    {
                        String recnumS = StringUtil.scrub(mschedRS.getString("recnum"));
                        if (!recnumS.equals(""))
                        {
       
                            // loadSingleRecord receives the result set positioned on the current
                            // row. The first row of its result becomes the record stored under
                            // recnum. A row that fails is printed and skipped, so it is missing
                            // from both maps.
                            HashMap oHM = new HashMap();
                            oHM.put("resultSet", mschedRS);
                            oHM.put("coursesHM", null);

                            PamsData tPD = smutil.loadSingleRecord(dl, oHM);
                            mschedRecnoHM.put(recnumS, (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)tPD.get_ROWS().elementAt(0));
                            oHM = null;
                            tPD = null;

                            String sectionS = StringUtil.scrub(mschedRS.getString("resection"));
                            String numperiods = StringUtil.scrub(mschedRS.getString("renumperiods"));
                            // If two rows share a section, the later row's renumperiods wins.
                            mschedSectionHM.put(sectionS, numperiods);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                smutil = null;
            }
            try
            {
                mschedRS.close();
                mschedRS = null;
            }
            catch (Exception e)
            {
            }
            try
            {
                mschedPS.close();
                mschedPS = null;
            }
            catch (Exception e)
            {
            }
        }
        catch (Exception selmscheds)
        {
            selmscheds.printStackTrace();
            System.out.println("exception selmscheds is:  "+selmscheds.toString());
            System.out.println("was trying to read in the master schedule records for a class period and semester");
        }

        // The maps are added even when the read failed, so the Vector always has exactly two
        // elements.
        hashmapsV.addElement(mschedRecnoHM);
        hashmapsV.addElement(mschedSectionHM);

        return(hashmapsV);

    }
    
    /**
     * Returns the decimal value of s, or 0 when s is null, blank or not an integer. So "07" gives
     * 7 and "x" gives 0, and callers cannot tell a real 0 from a failed parse.
     */
    public static int atoi(String s) {
    try
    {
      Integer i = new Integer(s);
      return i.intValue();
    }
    catch (Exception e)
    {
     return 0;
    }
  }

    /**
     * Returns the trimmed cocorcode for a course and grade by scanning the shared course list from
     * its first row on every call. Example: course ENG at grade 7 with rows (ENG,6) and (ENG,7)
     * returns the code of (ENG,7). Returns "" for a blank course or grade, when no row matches, or
     * on error.
     */
    private String getcourseinfo(String myresocrsS, String myresogdS, String redistrictS, ResultSet coursesRS)
    {    

        if (myresocrsS == null) {myresocrsS = "";}
        myresocrsS = myresocrsS.trim();
        if (myresogdS == null) {myresogdS = "";}
        myresogdS = myresogdS.trim();
        if (redistrictS == null) {redistrictS= "";}
        redistrictS = redistrictS.trim();


        if (myresocrsS.equals("") || myresogdS.equals(""))
        {
            return("");
        }
        try
        {
            // atoi gives 0 for non-numeric grade text, so the -10 test fails only for a grade of
            // exactly "-10". Any other grade text goes on to the scan as 0.
            int convgdI = -10;
            convgdI = atoi(myresogdS);
            if (convgdI != -10)
            {

                if (coursesRS != null && coursesRS.first())
                {
                    boolean notfoundB = false;

                    do
                    {
                        int cgdI = -10;
                            // getInt returns 0 for a null cogdfrom, so such a row matches only
                            // grade 0.
                            cgdI = coursesRS.getInt("cogdfrom");
                        String ccrsnameS = coursesRS.getString("cocorlocal");
                        if (ccrsnameS == null){ccrsnameS="";}
                        ccrsnameS = ccrsnameS.trim();
                        String mycdS = coursesRS.getString("cocorcode");
                            if (mycdS == null){mycdS="";}
                            mycdS = mycdS.trim();
                        if (myresocrsS.equals(ccrsnameS))
                        {
                            // A row matches when the grade is under 9 and equals cogdfrom, or when
                            // cogdfrom is above 8. The second branch does not check the grade, so
                            // a course with only such rows returns their code even for a grade
                            // under 9.
                            if (convgdI < 9 && cgdI == convgdI)
                            {
                                return (mycdS);
                            }
                            else if (cgdI > 8)
                            {
                                return(mycdS);
                            }
                        }
                    }
                    while (coursesRS.next());

                }
                return("");
            }
            return("");
        }
        catch (Exception getstdstatecodeex)
        {
            getstdstatecodeex.printStackTrace();
            System.out.println("in method 'getcourseinfo', exception getstdstatecodeex is:  "+getstdstatecodeex.toString());
            return("");
        }
    }


     /**
      * Counts distinct students per section and semester already in altschedprd for one class
      * period. Returns a map from section to a Vector of four count strings, indexed by semester
      * minus 1. For example, rows (S1,1,12) and (S1,3,4) give S1 mapped to ["12","0","4","0"].
      * Sections with no rows are absent, and the caller treats them as 0.
      */
     private HashMap getAltScheduleCounts(PCLDataLink dl, String inyrS, String indistS, String inschnumS, int cpI)
     {
        HashMap altHM = new HashMap();

        try
        {

            // The period is padded to two digits, the same form readStuSchedules binds, so both
            // read the same scclsprd values.
            String cpS = String.valueOf(cpI);
            if (cpS.length() < 2)
            {
                cpS = "0"+cpS;
            }

            // count(distinct scsidno) counts each student once per section and semester, even when
            // the student has several rows there.
            String myaltS = "select scsec,scgrdprd,count(distinct scsidno) as cnt from altschedprd where " +
                            "scyear=? and scdistrict=? and scschool in ("+inschnumS+") " +
                            "and (scsec is not null and scsec<>'') " +
                            "and (scgrdprd is not null and scgrdprd<>'') " +
                            "and scclsprd=? group by scsec,scgrdprd";

            PreparedStatement altPS = dl.prepareStatement(myaltS, false);
            myaltS = null;
            
            altPS.setString(1, inyrS);
            altPS.setString(2, indistS);
            altPS.setString(3, cpS);

            if (getDebug())
            {
                    System.out.println("query to fetch existing alternate counts is:  "+altPS.toString());
            }
            ResultSet altRS = altPS.executeQuery();
            
            if (altRS != null)
            {
                altRS.beforeFirst();
                
                while (altRS.next())
                {
                    try
                    {
                        String stucntS = StringUtil.scrub(altRS.getString("cnt"));
                        if (stucntS.equals("")) {stucntS = "0";}

                        String sectS = StringUtil.scrub(altRS.getString("scsec"));
                        if (!sectS.equals(""))
                        {
                            String semS = StringUtil.scrub(altRS.getString("scgrdprd"));
                            Vector cntsV = new Vector(1,1);
                            // The Vector starts with four "0" strings, so semesters with no row
                            // still read as zero.
                            cntsV.setSize(4);
                            cntsV.setElementAt("0",0);
                            cntsV.setElementAt("0",1);
                            cntsV.setElementAt("0",2);
                            cntsV.setElementAt("0",3);
                            
                            if (altHM.containsKey(sectS))
                            {
                                cntsV = (Vector)altHM.get(sectS);
                            }
                            
                            // A scgrdprd that is not numeric, or not 1 to 4, throws here, and the
                            // catch skips that row.
                            cntsV.setElementAt(stucntS, Integer.parseInt(semS)-1);
                            altHM.put(sectS, (Vector)cntsV.clone());
                            cntsV = null;

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            try
            {
               altRS.close();
               altRS = null;
            }
            catch (Exception e)
            {
            }
            try
            {
                altPS.close();
                altPS = null;
            }
            catch (Exception e)
            {
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return(altHM);
    }
    
}

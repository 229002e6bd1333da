package TalveLio.misc;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class SetupValue {

    /**
     * Builds a grid of one teacher's sections, or of all sections, for a district, school and
     * year. The param flags add optional columns and change which rows are selected. The grid
     * always starts with a placeholder row. Query failures are logged rather than thrown, so a
     * partial grid can be returned.
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getTeachersSections(PCLDataLink dlink, HashMap param) {
        boolean loaded = false;
        boolean useLongName = false;
        boolean showcomments = false;
        boolean showTeam = false;
        boolean loadTeamId = false;
        String year = "";
        String district = "";
        String school = "";
        String teacherid = "";
        String userLang = "";
        boolean onestaffidallyears = false;
        boolean getallteachers = false;
		    boolean includeLR = false;
        Boolean useCustomScales = false;
		
		    // Each flag falls back to false when its key is missing (null unboxing throws) or
		    // holds a non-Boolean value.
		    try{
          loaded = (Boolean) param.get("isLoaded");
        } catch (Exception e){
            loaded = false;
        }

        try{
            useLongName = (Boolean) param.get("useLongName");
        } catch (Exception e){
            useLongName = false;
        }
        
        try{
            showcomments = (Boolean) param.get("showComment");
        } catch (Exception e){
            showcomments = false;
        }
        
        try{
            showTeam = (Boolean) param.get("showTeam");
        } catch (Exception e){
            showTeam = false;
        }
        
        try{
            loadTeamId = (Boolean) param.get("loadTeamId");
        } catch (Exception e){
            loadTeamId = false;
        }
        
        year = StringUtil.scrub((String) param.get("year"));
        district = StringUtil.scrub((String) param.get("district"));
        school = StringUtil.scrub((String) param.get("school"));
        teacherid = StringUtil.scrub((String) param.get("teacherid"));
        userLang = StringUtil.scrub((String) param.get("userLang"));
        // The language is used only for the COURSENAME join and defaults to "en".
        if(userLang.isEmpty()){
            userLang = "en";
        }

        
        try{
            onestaffidallyears = (Boolean) param.get("onestaffidallyears");
        } catch (Exception e){
            onestaffidallyears = false;
        }
        
        try{
            getallteachers = (Boolean) param.get("getallteachers");
        } catch (Exception e){
            getallteachers = false;
        }
        
        boolean checkmasterscheduleteacher = false;
        // Read only when the key is present.
        if(param.containsKey("checkallteachers")) {
            checkmasterscheduleteacher = (Boolean) param.get("checkallteachers");
        }
		
		try {
			includeLR = (Boolean)param.get("includeLR");
		} catch (Exception e) {
			includeLR = false;
		}
        
        try {
            useCustomScales = (Boolean)param.get("UseCustomScales");
        } catch(Exception e) {
            useCustomScales = false;
        }
        // Casting a null map value to Boolean does not throw, so a missing key reaches here as
        // null and must be turned into false before unboxing.
        if(useCustomScales == null) {
            useCustomScales = false;
        }
        // Grade-to-scale-name lookup, used only when a section and its course both lack a grade
        // type.
        HashMap swgrades = new HashMap();
        if(useCustomScales) {
            String chkQuery3 = "select swgsstandard,swgsalternate, swgrades from switches where swyear = ? and swdistrict = ? "
                    + "and swschool = ? and swrectype = '15' order by swrectype";
            // Errors in this lookup are only logged. The lookup may then be empty or partial, and
            // affected sections get no custom scale.
            miscLogFile.log("", "SetupValue", "getTeachersSections - switches query:"+chkQuery3);
            try {
                PreparedStatement pstmt3 = dlink.prepareStatement(chkQuery3, false);
                pstmt3.setString(1, year);
                pstmt3.setString(2, district);
                pstmt3.setString(3, school);
                ResultSet rs3 = pstmt3.executeQuery();
                // last() followed by beforeFirst() needs a scrollable result set. It only tests
                // for a non-empty result before the rows are walked.
                if(rs3.last()) {
                    rs3.beforeFirst();
                    while(rs3.next()) {
                        String swstandard = StringUtil.scrub(rs3.getString("swgsstandard"));
                        String swalternate = StringUtil.scrub(rs3.getString("swgsalternate"));
                        // Builds the grade-to-scale lookup. A non-empty standard scale wins over
                        // the alternate within a row, empty grade entries are skipped, and a later
                        // row overwrites an earlier one for the same grade. For example, standard
                        // "A" with swgrades "01,02,K" stores keys "01", "1", "02", "2" and "K",
                        // all mapped to "A".
                        String grades[] = StringUtil.scrub(rs3.getString("swgrades")).split(",");
                        for(int a = 0; a< grades.length; a++) {
                            if(!swstandard.isEmpty()) {
                                if(!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length()>0) {
                                    swgrades.put(grades[a], swstandard);
                                    // A leading zero is also stored without the zero, so a section
                                    // grade of either "05" or "5" finds the scale.
                                    if(grades[a].substring(0,1).equals("0")) {
                                        swgrades.put(grades[a].substring(1), swstandard);
                                    }
                                }
                            } else if(!swalternate.isEmpty()) {
                                if(!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length()>0) {
                                    swgrades.put(grades[a], swalternate);
                                    if(grades[a].substring(0,1).equals("0")) {
                                        swgrades.put(grades[a].substring(1), swalternate);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch(Exception e) {
                miscLogFile.log("", "SetupValue", "getTeachersSections - switches error:"+e.getMessage()+" "+e.getCause());
                e.printStackTrace();
            }
        }

        boolean showBothCourseNames;
        try {
            showBothCourseNames = (Boolean) param.get("showBothCourseNames");
        }
        catch (Exception e) {
            showBothCourseNames = false;
        }
		
        // This check has to run before the header is built, because switching to getallteachers
        // adds the staffid and staffname columns and changes which query is used. If the teacher
        // has no sections here, the result lists every teacher's sections instead. If the query
        // itself fails, the flag keeps its earlier value.
        if(checkmasterscheduleteacher && !getallteachers) {
            // Check if they exist on the master sheet
            String sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
            sql += " FROM RESOURCE, COURSES ";
            sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? ";
            sql += "AND RESTAFFNUM = ? ";
            // PostgreSQL requires the DISTINCT ON columns to lead the ORDER BY, which is why the
            // order starts with reperiod, recourse, resection. Courses match when the school is
            // the section's school or '700', and the grade is either equal or both values are 9 or
            // above.
            sql += "and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
            try{
                PreparedStatement pstmttest = dlink.prepareStatement(sql, false);
                pstmttest.setString(1, district);
                pstmttest.setString(2, school);
                pstmttest.setString(3, year);
                pstmttest.setString(4, teacherid);
                System.out.println("SetupValue.getTeachersSections(): " + pstmttest.toString());
                ResultSet rstest = pstmttest.executeQuery();
                if(!rstest.first()) {
                    getallteachers = true;
                }
            } catch (Exception e){
                System.out.println("Error SetupValue.getTeachersSections check for sections for the teacher: " + e.getMessage());
                e.printStackTrace();
            }
        }
        
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        
        //set up header
        Vector headerV = new Vector();
        headerV.add("PD");      //0
        headerV.add("Subject"); //1
        headerV.add("GD");      //2
        headerV.add("Section"); //3
        headerV.add("Terms");   //4
        
        if(showcomments){
            headerV.add("DOW");         //5
            headerV.add("Comment");     //6
        }
        
        headerV.add("Room");
        
        if(showcomments){
            headerV.add("DOWtip");      //8
        }
        
        if(showTeam){
            headerV.add("Team");
        }
        
        headerV.add("gradeType");
        
        if(getallteachers){
            headerV.add("staffid");
            headerV.add("staffname");
        }
        
        if(showBothCourseNames){
            headerV.add("longname");
            headerV.add("shortname");
        }
        
        if(onestaffidallyears){
            headerV.add("reyear");
            headerV.add("reschool");
        }
        
        if(loadTeamId){
            headerV.add("teamid");
            headerV.add("teamaccess");
        }
        
        pd.set_HEADER(headerV);
        
        // Row 0 is always the "SELECTION REQUIRED" placeholder, padded to the header width. Any
        // exception after this point is caught below, and the rows added so far are still
        // returned.
        try {
            Vector tmpv = new Vector();
            tmpv.add("");                   //0
            tmpv.add("SELECTION REQUIRED"); //1
            tmpv.add("");                   //2
            tmpv.add("");                   //3
            tmpv.add("");                   //4

            if(showcomments){
                tmpv.add("");               //5
                tmpv.add("");               //6
            }

            tmpv.add("");

            if(showcomments){
                tmpv.add("");               //8
            }

            if(showTeam){
                tmpv.add("");
            }

            tmpv.add("");

            if(getallteachers){
                tmpv.add("");
                tmpv.add("");
            }

            if(showBothCourseNames){
                tmpv.add("");
                tmpv.add("");
            }

            if(onestaffidallyears){
                tmpv.add("");
                tmpv.add("");
            }

            if(loadTeamId){
                tmpv.add("");
                tmpv.add("");
            }

            pd.addRow(tmpv);
            
            String sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
            // The long-name column and join are added only with useLongName, so the cnname column
            // exists in the result only in that case.
            if(useLongName){
                sql += ", cnname";
            }
            sql += " FROM RESOURCE, COURSES ";
            if(useLongName){
                sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
            }
            sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? ";
            sql += loadTeamId ? "AND (RESTAFFNUM = ? OR (RETEAMID1 = ? AND (RETEAMACCESS1 IS NULL OR RETEAMACCESS1 != 'NA')) OR (RETEAMID2 = ? AND (RETEAMACCESS2 IS NULL OR RETEAMACCESS2 != 'NA')) OR (RETEAMID3 = ? AND (RETEAMACCESS3 IS NULL OR RETEAMACCESS3 != 'NA')) OR (RETEAMID4 = ? AND (RETEAMACCESS4 IS NULL OR RETEAMACCESS4 != 'NA')) OR (RETEAMID5 = ? AND (RETEAMACCESS5 IS NULL OR RETEAMACCESS5 != 'NA'))) " : "AND RESTAFFNUM = ? ";
            sql += "and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
            
            // The query blocks are applied in sequence and each one replaces sql, so the last
            // matching flag decides the query. onestaffidallyears overrides getallteachers, which
            // overrides loaded, which overrides the base query. The binding code below has to
            // follow the same precedence.
            if(loaded) {
              sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
              if(useLongName){
                  sql += ", cnname";
              }
              sql += " FROM RESOURCE, COURSES ";
              if(useLongName){
                  sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
              }
              sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? ";
              sql += loadTeamId ? "AND (RESTAFFNUM = ? OR (RETEAMID1 = ? AND (RETEAMACCESS1 IS NULL OR RETEAMACCESS1 != 'NA')) OR (RETEAMID2 = ? AND (RETEAMACCESS2 IS NULL OR RETEAMACCESS2 != 'NA')) OR (RETEAMID3 = ? AND (RETEAMACCESS3 IS NULL OR RETEAMACCESS3 != 'NA')) OR (RETEAMID4 = ? AND (RETEAMACCESS4 IS NULL OR RETEAMACCESS4 != 'NA')) OR (RETEAMID5 = ? AND (RETEAMACCESS5 IS NULL OR RETEAMACCESS5 != 'NA'))) " : "AND RESTAFFNUM = ? ";
              // In loaded mode, sections are kept only if at least one REGP count is positive and
              // RELOCKDENY is not true.
              sql += "AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) AND (RELOCKDENY != true or RELOCKDENY is null) and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION"; 
            }
            
            if(getallteachers) {
                if(loaded) {
                    sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                    if(useLongName){
                        sql += ", cnname";
                    }
                    sql += " FROM RESOURCE, COURSES ";
                    if(useLongName) {
                        sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                    }
                    sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) AND (RELOCKDENY != true or RELOCKDENY is null) and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";                    
                } else {
                    sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                    if(useLongName){
                        sql += ", cnname";
                    }
                    sql += " FROM RESOURCE, COURSES ";
                    if(useLongName) {
                        sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                    }
                    sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? AND recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
                }
            }
            // onestaffidallyears drops the school condition, so sections from every school in the
            // district are returned. The reyear and reschool columns then tell them apart.
            if(onestaffidallyears) {
                if(getallteachers) {
                    if(loaded) {
                        sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                        if(useLongName){
                            sql += ", cnname";
                        }
                        sql += " FROM RESOURCE, COURSES ";
                        if(useLongName){
                            sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                        }
                        sql += "WHERE REDISTRICT = ? AND REYEAR = ? AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) AND (RELOCKDENY != true or RELOCKDENY is null) and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";                    
                    } else {
                        sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                        if(useLongName){
                            sql += ", cnname";
                        }
                        sql += " FROM RESOURCE, COURSES ";
                        if(useLongName){
                            sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                        }
                        sql += "WHERE REDISTRICT = ? AND REYEAR = ? AND recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
                    }
                } else {
                    sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                    if(useLongName){
                        sql += ", cnname";
                    }
                    sql += " FROM RESOURCE, COURSES ";
                    if(useLongName){
                        sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                    }
                    sql += "WHERE REDISTRICT = ? AND REYEAR = ? AND RESTAFFNUM = ? and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
                    if(loaded) {
                        sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                        if(useLongName){
                            sql += ", cnname";
                        }
                        sql += " FROM RESOURCE, COURSES ";
                        if(useLongName){
                            sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                        }
                        sql += "WHERE REDISTRICT = ? AND REYEAR = ? AND RESTAFFNUM = ? AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) AND (RELOCKDENY != true or RELOCKDENY is null) and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
                    }
                }
            }
			
            // Placeholders are bound in the order they appear in the SQL text. The COURSENAME
            // join's cnlang placeholder comes before the WHERE clause, so when useLongName is set
            // it takes index 1 and every later index shifts by p. For example, with useLongName
            // and a single school, district, school, year and teacherid go to indexes 2, 3, 4 and
            // 5.
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            int p = 0;
            if(useLongName) {
                pstmt.setString(1, userLang);
                p = 1;
            }
            // The single-school queries bind district, school and year, while the
            // onestaffidallyears queries bind only district and year.
            if(!onestaffidallyears) {
                pstmt.setString(p + 1, district);
                pstmt.setString(p + 2, school);
                pstmt.setString(p + 3, year);
                if(!getallteachers) {
                    pstmt.setString(p + 4, teacherid);
                }
                // These fill the five RETEAMIDn placeholders that follow RESTAFFNUM, all with the
                // same teacher id. The team clause is written only into the single-school,
                // per-teacher queries built above.
                if(loadTeamId){
                    pstmt.setString(p + 5, teacherid);
                    pstmt.setString(p + 6, teacherid);
                    pstmt.setString(p + 7, teacherid);
                    pstmt.setString(p + 8, teacherid);
                    pstmt.setString(p + 9, teacherid);
                }
            } else {
                pstmt.setString(p + 1, district);
                pstmt.setString(p + 2, year);
                if(!getallteachers) {
                    pstmt.setString(p + 3, teacherid);
                }
            }
            
            System.out.println("SetupValue.getTeachersSections(): " + pstmt.toString());
            ResultSet rs = pstmt.executeQuery();
            
            while(rs.next()){
                String terms = "";
                boolean S1 = false;
                boolean S2 = false;
                boolean S3 = false;
                boolean S4 = false;

                // Only an exact "Y" marks a term. For example, S1 and S3 set gives ":S1:S3".
                S1 = rs.getString("RESEMESTER") != null   ? rs.getString("RESEMESTER").equals("Y")    : false;
                S2 = rs.getString("RESEMESTER2") != null  ? rs.getString("RESEMESTER2").equals("Y")   : false;
                S3 = rs.getString("RESEMESTER3") != null  ? rs.getString("RESEMESTER3").equals("Y")   : false;
                S4 = rs.getString("RESEMESTER4") != null  ? rs.getString("RESEMESTER4").equals("Y")   : false;

                terms += S1 ? ":S1" : "";
                terms += S2 ? ":S2" : "";
                terms += S3 ? ":S3" : "";
                terms += S4 ? ":S4" : "";

                String dow = "";
                String dowtip = "<TABLE>";
                boolean mon = false;
                boolean tue = false;
                boolean wed = false;
                boolean thu = false;
                boolean fri = false;
                boolean sat = false;
                String shh = "";
                String smm = "";
                String ehh = "";
                String emm = "";
                String sdate = "";
                String edate = "";

                String separator = "&nbsp;-&nbsp;";

                // Day letters use R for Thursday and S for Saturday. For example, Monday,
                // Wednesday and Thursday give "MWR".
                mon = rs.getString("REMON") != null ? rs.getString("REMON").equals("Y") : false;
                tue = rs.getString("RETUE") != null ? rs.getString("RETUE").equals("Y") : false;
                wed = rs.getString("REWED") != null ? rs.getString("REWED").equals("Y") : false;
                thu = rs.getString("RETHU") != null ? rs.getString("RETHU").equals("Y") : false;
                fri = rs.getString("REFRI") != null ? rs.getString("REFRI").equals("Y") : false;
                sat = rs.getString("RESAT") != null ? rs.getString("RESAT").equals("Y") : false;

                if(mon){
                    dow += "M";
                    // Each day overwrites all four time parts. Missing values default to 08:00
                    // through 09:00, and a missing date shows the literal pattern text.
                    shh = rs.getString("REMONSTARTHOUR") != null ? StringUtil.lPad(rs.getString("REMONSTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("REMONSTARTMIN") != null ? StringUtil.lPad(rs.getString("REMONSTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("REMONENDHOUR") != null ? StringUtil.lPad(rs.getString("REMONENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("REMONENDMIN") != null ? StringUtil.lPad(rs.getString("REMONENDMIN"), 2, '0') : "00";
                    

                    sdate = rs.getString("REDOWMONSTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWMONSTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWMONENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWMONENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Monday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(tue){
                    dow += "T";
                    shh = rs.getString("RETUESTARTHOUR") != null ? StringUtil.lPad(rs.getString("RETUESTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("RETUESTARTMIN") != null ? StringUtil.lPad(rs.getString("RETUESTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("RETUESENDHOUR") != null ? StringUtil.lPad(rs.getString("RETUESENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("RETUESENDMIN") != null ? StringUtil.lPad(rs.getString("RETUESENDMIN"), 2, '0') : "00";

                    sdate = rs.getString("REDOWTUESTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWTUESTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWTUEENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWTUEENDDATE"), "MM/dd/yyyy")  : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Tuesday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(wed){
                    dow += "W";
                    shh = rs.getString("REWEDSTARTHOUR") != null ? StringUtil.lPad(rs.getString("REWEDSTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("REWEDSTARTMIN") != null ? StringUtil.lPad(rs.getString("REWEDSTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("REWEDENDHOUR") != null ? StringUtil.lPad(rs.getString("REWEDENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("REWEDENDMIN") != null ? StringUtil.lPad(rs.getString("REWEDENDMIN"), 2, '0') : "00"; 

                    sdate = rs.getString("REDOWWEDSTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWWEDSTARTDATE"), "MM/dd/yyyy")  : "MM/dd/yyyy";
                    edate = rs.getString("REDOWWEDENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWWEDENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Wednesday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(thu){
                    dow += "R";
                    shh = rs.getString("RETHUSTARTHOUR") != null ? StringUtil.lPad(rs.getString("RETHUSTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("RETHUSTARTMIN") != null ? StringUtil.lPad(rs.getString("RETHUSTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("RETHUENDHOUR") != null ? StringUtil.lPad(rs.getString("RETHUENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("RETHUENDMIN") != null ? StringUtil.lPad(rs.getString("RETHUENDMIN"), 2, '0') : "00"; 

                    sdate = rs.getString("REDOWTHUSTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWTHUSTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWTHUENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWTHUENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Thursday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(fri){
                    dow += "F";
                    shh = rs.getString("REFRISTARTHOUR") != null ? StringUtil.lPad(rs.getString("REFRISTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("REFRISTARTMIN") != null ? StringUtil.lPad(rs.getString("REFRISTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("REFRIENDHOUR") != null ? StringUtil.lPad(rs.getString("REFRIENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("REFRIENDMIN") != null ? StringUtil.lPad(rs.getString("REFRIENDMIN"), 2, '0') : "00"; 

                    sdate = rs.getString("REDOWFRISTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWFRISTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWFRIENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWFRIENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Friday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(sat){
                    dow += "S";
                    shh = rs.getString("RESATSTARTHOUR") != null ? StringUtil.lPad(rs.getString("RESATSTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("RESATSTARTMIN") != null ? StringUtil.lPad(rs.getString("RESATSTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("RESATENDHOUR") != null ? StringUtil.lPad(rs.getString("RESATENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("RESATENDMIN") != null ? StringUtil.lPad(rs.getString("RESATENDMIN"), 2, '0') : "00"; 

                    sdate = rs.getString("REDOWSATSTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWSATSTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWSATENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWSATENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Saturday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }

                dowtip += "</TABLE>";
                
                Vector v = new Vector();
                v.add(StringUtil.scrub(rs.getString("reperiod")));
                if(useLongName){
                    // A section with no COURSENAME row in the user's language gets null from the
                    // outer join and falls back to the course code.
                    String longname = StringUtil.scrub(rs.getString("cnname"));
                    if(longname.isEmpty()) {
                        longname = StringUtil.scrub(rs.getString("recourse"));
                    }
                    v.add(longname);
                } else{
                    v.add(StringUtil.scrub(rs.getString("recourse")));
                }
                
                v.add(StringUtil.scrub(rs.getString("regrade")));
                v.add(StringUtil.scrub(rs.getString("resection")));
                v.add(terms);
                
                if(showcomments){
                    v.add(dow);
                    v.add(StringUtil.scrub(rs.getString("recomments")));
                }
                
                v.add(StringUtil.scrub(rs.getString("reroom")));
                
                // With no meeting days the tooltip is blanked instead of showing an empty table.
                if(dow.isEmpty()){
                    dowtip ="";
                }
                
                if(showcomments){
                    v.add(dowtip);
                }
                
                if(showTeam){
                    v.add(StringUtil.scrub(rs.getString("reteam")));
                }
                
                //find grade type
                String reGradeType = StringUtil.scrub(rs.getString("regradetype"));
                String coGradeType = StringUtil.scrub(rs.getString("cogradetype"));
                
                // Grade type precedence: the section's own type, then the course's type, then the
                // custom scale for the section's grade. Otherwise the cell is empty. Every branch
                // adds exactly one column.
                if(!reGradeType.isEmpty())
                    v.add(reGradeType);
                else if(!coGradeType.isEmpty())
                    v.add(coGradeType);
                else if(useCustomScales) {
                    if((reGradeType.isEmpty() || reGradeType.equals("")) && (coGradeType.isEmpty() || coGradeType.equals(""))) {
                        // The raw grade is the lookup key, so both the "05" and "5" forms stored
                        // above can match.
                        String regrade = rs.getString("regrade");
                        String switchesScale = "";
                        try{
                            switchesScale = (String)swgrades.get(regrade);
                        }catch(Exception ew) {
                            switchesScale = "";
                        }
                        switchesScale = StringUtil.scrub(switchesScale);
                        if(!switchesScale.equals("")) {
                            v.add(switchesScale);
                        } else {
                            v.add("");
                        }
                    }
                }
                else
                    v.add(""); 
                
                if(getallteachers){
                    v.add(StringUtil.scrub(rs.getString("RESTAFFNUM")));
                    v.add(StringUtil.scrub(rs.getString("RETEACHER")));
                }
                
                if(showBothCourseNames){
                    // Without useLongName the long-name column is left blank rather than filled
                    // with the course code.
                    if(useLongName){
                        v.add(StringUtil.scrub(rs.getString("cnname")));
                        v.add(StringUtil.scrub(rs.getString("recourse")));
                    }
                    else{
                        v.add("");
                        v.add(StringUtil.scrub(rs.getString("recourse")));
                    }
                }
                
                if(onestaffidallyears){
                    v.add(StringUtil.scrub(rs.getString("reyear")));
                    v.add(StringUtil.scrub(rs.getString("RESCHOOL")));
                }
                
                if(loadTeamId){
                    String teamID = "";
                    String teamAccess = "";
                    
                    // The team columns come from the first of the five slots whose id equals the
                    // requesting teacher. They stay empty when the section matched only on
                    // RESTAFFNUM.
                    for(int ID = 1; ID < 6; ID++) {
                        String tmpID = StringUtil.scrub(rs.getString("reteamid"+ID));
                        String tmpAccess = StringUtil.scrub(rs.getString("reteamaccess"+ID));

                        if(tmpID.equals(teacherid)){
                            teamID = tmpID;
                            teamAccess = tmpAccess;
                            break;
                        }
                    }
                    
                    v.add(teamID);
                    v.add(teamAccess);
                }
                
                pd.addRow(v);
            }
            
			// Lesson resources are appended after the sections. lrorder goes in the PD column,
			// lrcolname fills both Subject and Section, and lrdesc fills the Comment column.
			if (includeLR) {
				String sqlLR = "";
				PreparedStatement pstmtLR;
					if (onestaffidallyears) {
						sqlLR = "select * from lessonresource where lrdistrict=? and lrstaffid=?";
						pstmtLR = dlink.prepareStatement(sqlLR, false);
						pstmtLR.setString(1, district);
						pstmtLR.setString(2, teacherid);
					} else {
						sqlLR = "select * from lessonresource where lryear=? and lrschool=? and lrdistrict=? and lrstaffid=?";
						pstmtLR = dlink.prepareStatement(sqlLR, false);
						pstmtLR.setString(1, year);
						pstmtLR.setString(2, school);
						pstmtLR.setString(3, district);
						pstmtLR.setString(4, teacherid);
					}
				ResultSet rs1 = pstmtLR.executeQuery();
				// Calling next() and then beforeFirst() tests for rows before looping, and it
				// needs a scrollable result set.
				if (rs1.next()) {
					rs1.beforeFirst();
					while (rs1.next()) {
						Vector rowV = new Vector();
						rowV.add(rs1.getString("lrorder"));
						rowV.add(rs1.getString("lrcolname"));
						rowV.add("");
						rowV.add(rs1.getString("lrcolname"));
						rowV.add("");
						if (showcomments) {
							rowV.add("");
							rowV.add(rs1.getString("lrdesc"));
						}
						rowV.add(""); //Room
						if (showcomments) {
							rowV.add(""); //DOWtip
						}
						if (showTeam) {
							rowV.add(""); //team
						}
						rowV.add(""); //grade type
						if (getallteachers) {
							rowV.add("");
							rowV.add("");
						}
						if (showBothCourseNames){
							rowV.add("");
							rowV.add("");
						}
						if (onestaffidallyears){
							rowV.add(StringUtil.scrub(rs1.getString("lryear")));
							rowV.add(StringUtil.scrub(rs1.getString("lrschool")));
						}
						
						pd.addRow(rowV);
					}
				}
			}
        }
        
        catch (Exception e){
            System.out.println("Error SetupValue.getTeachersSections: " + e.getMessage());
            e.printStackTrace();
        }
        
        return pd;
    }
    
}

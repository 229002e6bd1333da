/*
 * Builds the rows of a student accountability tracker report. The district, school year, school,
 * cohort, grade and as-of filters pick students, and optional pathway codes and career options can
 * narrow them further. For each student kept, the row holds the dual-enrollment course count, the
 * career option and pathway text, the initial and highest EOC scores per subject, PLAN and EXPLORE
 * composites, the best ACT sitting and the best WorkKeys sitting. getData is the entry point: it
 * runs one scrollable student query twice over (first to collect ids for the pathway code store,
 * then to build rows) and reuses one prepared test-score query per student. The helper methods
 * build SQL placeholders, split list parameters, read lookup maps, match course names and blank
 * out missing scores. Every row must carry its cells in exactly the order that getHeaders names
 * them.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class grStudentAccountabilitytrackerLogic
{
    private static boolean DEBUG = false;
    /**
     * This one value serves as the request key for the career-option filter, the alias of the
     * career-option subquery column read back from the student result set, and the header of that
     * output column, so renaming it changes all three at once.
     */
    public static String CAREEROPTIONS = "careerOptions";
	/**
	 * Compared case-insensitively with EOC Level values to mark a course exempt, and written as-is
	 * into both the initial and the highest cell of that subject.
	 */
	private static final String EXEMPT = "EXEMPT";
    /**
     * Runs the report for one request: filters come from param, state, country and user name come
     * from sa, and every query runs on conn, which this method does not close itself. Each kept
     * student adds one row of 35 cells. An exception inside the main try is printed and stops row
     * building, but the headers are still set and the PamsData is returned with the rows added up
     * to that point.
     */
    public static PamsData getData(Connection conn,HashMap param, secAdd sa)
    {
        // Data link to the database
        PCLDataLink dlink = new PCLDataLink(conn);
        PamsData pd = new PamsData();
        // Report filter parameters
        String year = "";
        String cohort = "";
        String district = "";
        String school = "";
        String grade = "";
        String curryear = "";
        String pathway = "";
        String careerOptions = "";
        // Stays null unless the student query returns at least one row, and it is only read inside
        // that branch.
        isInCodeStore inSpec = null;
        ArrayList<String> schoolList = new ArrayList<String>();
        ArrayList<String> gradeList = new ArrayList<String>();
        ArrayList<String> cohortList = new ArrayList<String>();
        Date asofdate;

        try
        {
            // A value that is not a Date makes the cast throw ClassCastException and falls back to
            // the current time. A missing key gives null, which the cast accepts, so in that case
            // asofdate is null rather than today.
            asofdate = (Date)param.get("asofdate");
        }
        catch (Exception e)
        {
            asofdate = new Date();
        }

        if (param.containsKey("year"))
        {
            // Year is bound into five placeholders below (transcript cutoff, career subquery and
            // student year), so an absent key binds an empty string to all of them.
            year = StringUtil.scrub((String)param.get("year"));
        }
        else
        {
            year = "";
        }
        if (param.containsKey("coyear"))
        {
            cohort = StringUtil.scrub((String)param.get("coyear"));
        }
        else
        {
            cohort = "";
        }
        if (param.containsKey("district"))
        {
            district = StringUtil.scrub((String)param.get("district"));
        }
        else
        {
            district = "";
        }
        if (param.containsKey("school"))
        {
            // school holds the formatCSV form, while schoolList holds the separate values that are
            // later bound one per placeholder in the student query.
            school = StringUtil.formatCSV((String)param.get("school"));
            schoolList = splitCSV((String)param.get("school"));
        }
        else
        {
            school = "";
        }
        if (param.containsKey("grade"))
        {
            // Grade is scrubbed before both formatting and splitting, so the list bound to the
            // query holds scrubbed values.
            grade = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade")));
            gradeList = splitCSV(StringUtil.scrub((String)param.get("grade")));
        }
        else
        {
            grade = "";
        }
        if (param.containsKey("curryear"))
        {
            curryear = StringUtil.formatCSV(StringUtil.scrub((String)param.get("curryear")));
        }
        else
        {
            curryear = "";
        }
        if (param.containsKey("pathway"))
        {
            pathway = StringUtil.formatCSV(StringUtil.scrub((String)param.get("pathway")));
            // With a pathway filter, 'TRA' is appended so that the code store built from it also
            // holds transition students; those students later get the T9 grade and have their TRA
            // code left out of the displayed pathway. The test skips both an empty value and the
            // quoted-empty form ''.
            if(!pathway.equals("") && !pathway.equals("''") && !pathway.contains("TRA"))
            	pathway += ", 'TRA'";
        }
        else
        {
            pathway = "";
        }
        // An empty careerOptions means no career filter, and the student loop decides on that with
        // isEmpty(). Because the value goes through formatCSV, the later match is a substring test
        // against the whole formatted string, not against separate items.
        if (param.containsKey(CAREEROPTIONS) && !((String)param.get(CAREEROPTIONS)).isEmpty())
        {
            careerOptions = StringUtil.formatCSV(StringUtil.scrub((String)param.get(CAREEROPTIONS)));
        }
        else
        {
            careerOptions = "";
        }
        // State and country are only used as bind values for the per-student test-score query.
        String state = StringUtil.scrub(sa.getState());
        String country = StringUtil.scrub(sa.getCountry());

        ResultSet rs = null;
        ResultSet rs2 = null;
        PreparedStatement studentStmt = null;
        PreparedStatement testStmt = null;
        String studentsql = "", sql = "", transsql = "", careersql = "";
        String cohortyears = "";
        String years = "";
        // prevsidno lives outside the student loop, so it compares each student with the one whose
        // scores were last loaded.
        String prevsidno = "";

        String name = "";
        String recnum = "";
        String stschool = "";
        String ststateid = "";
        String homeroom = "";
        String stsidno = "";
        String stgrade = "";
        String cohyear = "";
        String stupathway = "";
        String numdualenroll = "";
        String initial_eocALG1 = "";
        String initial_eocGEO = "";
        String initial_eocENG2 = "";
        String initial_eocENG3 = "";
        String initial_eocBIO = "";
        String initial_eocAMHIS = "";
        String higheocALG1 = "";
        String higheocGEO = "";
        String higheocENG2 = "";
        String higheocENG3 = "";
        String higheocBIO = "";
        String higheocAMHIS = "";
        String initial_level_eocALG1 = "";
        String initial_level_eocGEOM = "";
        String initial_level_eocENG2 = "";
        String initial_level_eocENG3 = "";
        String initial_level_eocBIOL = "";
        String initial_level_eocAMHI = "";
        String highest_level_eocALG1 = "";
        String highest_level_eocGEOM = "";
        String highest_level_eocENG2 = "";
        String highest_level_eocENG3 = "";
        String highest_level_eocBIOL = "";
        String highest_level_eocAMHI = "";
        String planscore = "";
        String explorescore = "";
        String acte = "";
        String actm ="";
        String actr = "";
        String acts = "";
        String actcomp = "";
        String RFIScore = "";
        String AMScore = "";
        String LIScore = "";
        String OverallLevel = "";

        String eoccourse="";
        String tstestdate = "";

        // Earliest test date seen so far for each EOC subject. Null means none yet, so the first
        // dated row for a subject always sets it.
        Date preveocALG1 = null;
        Date preveocGEO = null;
        Date preveocENG2 = null;
        Date preveocENG3 = null;
        Date preveocBIO = null;
        Date preveocAMHIS = null;

        int eocscore = 0;
        // -1 marks a subject with no Scale score yet. It survives into the output string as "-1
        // ..." and handleExamNotTaken turns such a cell into an empty string.
        int highest_score_eocALG1 = -1;
        int highest_score_eocGEO = -1;
        int highest_score_eocENG2 = -1;
        int highest_score_eocENG3 = -1;
        int highest_score_eocBIO = -1;
        int highest_score_eocAMHIS = -1;
        int initial_score_eocALG1 = -1;
        int initial_score_eocGEO = -1;
        int initial_score_eocENG2 = -1;
        int initial_score_eocENG3 = -1;
        int initial_score_eocBIO = -1;
        int initial_score_eocAMHIS = -1;

        // A new formatter on each call, so concurrent report runs do not share one
        // SimpleDateFormat; it parses tstestdate text of the form yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if ( !cohort.equals("") )
        {
            cohortyears = StringUtil.formatCSV(StringUtil.scrub(cohort));
            // The cohort list is split from the raw parameter and bound one value per placeholder,
            // like the school and grade lists.
            cohortList = splitCSV(cohort);
        }

        // Both lookups give an empty map if reading fails, so later gets return null: career
        // options then show with no description appended.
        HashMap gradcodes = getManualHM(dlink, sa, "sped1");
        HashMap careerCodes = getManualHM(dlink, sa, "career_option_codes");
        try
        {

            // Sets up transcript sql
            ArrayList<String> studentParams = new ArrayList<String>();
            // Counts distinct local course codes on the student's transcript up to and including
            // the report year, for grades 6 through 12, with both zero-padded and plain grade
            // spellings listed. The first two placeholders of the whole statement belong to this
            // subquery: district, then year.
            transsql = "(select count(distinct trcorlocal) FROM transcpt WHERE  trdistrict = ? and trdistrict = stdistrict and trschyear <= ? ";
            studentParams.add(district);
            studentParams.add(year);
            transsql += "and trgrade in ('6','7','8','9','06','07','08','09','10','11','12') ";
            // In this SQL, ~ is a regular-expression match. A course counts when either the
            // transcript line's own comment or the matching course catalog entry's comment matches
            // the pattern.
            transsql += "and trsidno = stsidno and trrectype in('S','F') and (trcomm ~ '(D|J|K)' or trcorlocal in (select distinct cocorlocal from courses where trcorlocal = cocorlocal and cocomm ~'(D|J|K)'))) as dualenrollcount ";

            careersql = "(select vocareeroption FROM vocational WHERE voyear = ? and voschool = stschool and vodistrict = stdistrict " +
                    "and vosidno = stsidno) as " + CAREEROPTIONS + " ";
            // This year fills the career subquery's placeholder. It must be added after the two
            // transcript values because the subqueries appear in that order in the select list,
            // ahead of the WHERE clause.
            studentParams.add(year);
            studentsql = "select recnum, stsidno, ststateid, stlname, stfname, stmidname,sthomeroom, stsuffix, stgrade, stcohortyear, stschool, " + transsql + " ";
            studentsql += ", " + careersql;
            studentsql += "from stu0001 ";
            studentsql += "where stdistrict = ? ";
            studentsql += "and styear = ? ";
            // District and year for the main WHERE clause come next, matching the order of the two
            // placeholders just added to studentsql.
            studentParams.add(district);
            studentParams.add(year);

            // Each IN list is added only when its list has values, because placeholders(0) would
            // produce an empty "in ()". Binding each value to its own placeholder keeps
            // studentParams in the same order as the question marks.
            if(!schoolList.isEmpty())
            {
                studentsql += "and stschool in (" + placeholders(schoolList.size()) + ") ";
                studentParams.addAll(schoolList);
            }
            if(!cohortList.isEmpty())
            {
                studentsql += "and stcohortyear in (" + placeholders(cohortList.size()) + ") ";
                studentParams.addAll(cohortList);
            }
            if(!gradeList.isEmpty())
            {
                studentsql += "and stgrade in (" + placeholders(gradeList.size()) + ") ";
                studentParams.addAll(gradeList);
            }


            SimpleDateFormat sqlDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            // A student counts as enrolled on the as-of date when the entry date is absent or on
            // or before it, and the leave date is absent or after it. For example, a student whose
            // leave date equals the as-of date is left out. This date is written into the SQL as
            // text, not bound.
            String dateString = sqlDateFormatter.format(asofdate);
            // Asof date
            studentsql += " and (stedate is null or stedate <= '" + dateString + "') " +
                    "and (stldate is null or stldate > '" + dateString + "') ";


            // Rows are grouped by school and then name, with stsidno last, so any repeated rows
            // for the same student id end up next to each other, which the prevsidno check below
            // relies on.
            studentsql += " order by stschool, stlname, stfname, stmidname, stsuffix, stsidno";

            miscLogFile.log(sa.getUserName(), _Class(), "studentsql = " + studentsql);
            // A scroll-insensitive result set is needed for last() and beforeFirst(), which let
            // the code test for any rows and then read the rows twice.
            studentStmt = conn.prepareStatement(studentsql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // JDBC parameters are 1-based, hence p + 1. The list order was built to match the
            // question marks from left to right.
            for (int p = 0; p < studentParams.size(); p++)
            {
                studentStmt.setString(p + 1, studentParams.get(p));
            }
            rs = studentStmt.executeQuery();

            String stupath = "";
            // get all of the students based on the param
            if ( rs.last() )
            {
                // rs.last() returning true means at least one student. beforeFirst rewinds so the
                // next() loop starts at the first row.
                rs.beforeFirst();
                // Get sidnos
                String specsids = "";
                String sidnoS = "";

                // The first pass only gathers ids into one comma-joined string such as
                // "1001,1002,1003", so the code store can load codes for all students in one go.
                while (rs.next())
                {
                    sidnoS = StringUtil.scrub(rs.getString("stsidno"));

                    if (specsids.equals(""))
                    {
                        specsids = StringUtil.scrub(sidnoS);
                    }
                    else
                    {
                        specsids = specsids + "," + StringUtil.scrub(sidnoS);
                    }
                }

                // Set up codestore based on specs
                if (!pathway.equals("") && !pathway.equals("''"))
                {
                    // The code store is built once for every collected id. With a pathway filter
                    // it holds the requested codes plus TRA; otherwise it holds the fixed list
                    // from getDiplomaCodes, which also contains TRA.
                    inSpec = new isInCodeStore(asofdate, conn, district, "SPEC", pathway, specsids, true);
                }
                else
                {
                    inSpec = new isInCodeStore(asofdate, conn, district, "SPEC", getDiplomaCodes(), specsids, true);
                }

                testStmt = null;
                // The second pass rewinds again and builds the rows.
                rs.beforeFirst();
                while (rs.next())
                {
                    String displayCareerOption = "";
                    String resultCareerOption = "";

                    try
                    {
                        // Any failure reading the career column leaves the option empty, which
                        // skips the student whenever a career filter is active.
                        resultCareerOption = StringUtil.scrub(rs.getString(CAREEROPTIONS));
                    } catch (Exception e){}

                    if(careerOptions.isEmpty())
                        displayCareerOption = resultCareerOption;
                    else
                    {
                        // An empty option is rejected first because every string contains the
                        // empty string, so it would otherwise match any filter. The contains test
                        // is a substring match on the formatted filter text.
                        if (resultCareerOption.equals("") || !careerOptions.contains(resultCareerOption))
                            continue;
                        else
                            displayCareerOption = resultCareerOption;
                    }

                    // When the career lookup has an entry for the option, its text is appended
                    // after a space; otherwise only the raw option code is shown.
                    if(careerCodes.get(displayCareerOption) != null)
                        displayCareerOption = displayCareerOption + " " + careerCodes.get(displayCareerOption);

                    // Normal data
                    name = StringUtil.scrub(rs.getString("stlname"));
                    // The name is built as "Last, First Middle Suffix". Each part is added only
                    // when it is non-empty after scrubbing, so a student with only a last name
                    // shows just that.
                    if ( !StringUtil.scrub(rs.getString("stfname")).equals("") )
                    {
                        name += ", " + StringUtil.scrub(rs.getString("stfname"));
                        name = StringUtil.scrub(name);
                    }

                    if ( !StringUtil.scrub(rs.getString("stmidname")).equals("") )
                    {
                        name += " " + StringUtil.scrub(rs.getString("stmidname"));
                        name = StringUtil.scrub(name);
                    }

                    if ( !StringUtil.scrub(rs.getString("stsuffix")).equals("") )
                    {
                        name += " " + StringUtil.scrub(rs.getString("stsuffix"));
                        name = StringUtil.scrub(name);
                    }

                    stschool = StringUtil.scrub(rs.getString("stschool"));
                    recnum = StringUtil.scrub(rs.getString("recnum"));
                    ststateid = StringUtil.scrub(rs.getString("ststateid"));
                    homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                    stsidno = StringUtil.scrub(rs.getString("stsidno"));
                    stgrade = StringUtil.scrub(rs.getString("stgrade"));
                    cohyear = StringUtil.scrub(rs.getString("stcohortyear"));
                    stupathway = "";
                    // dualenrollcount is the alias of the transcript subquery in the select list.
                    numdualenroll = StringUtil.scrub(rs.getString("dualenrollcount"));

                    // Every accumulator is declared outside the loop, so it must be reset here.
                    // Without this, a student with no rows for a subject would inherit the
                    // previous student's scores, levels and dates.
                    initial_eocALG1 = "";
                    initial_eocGEO = "";
                    initial_eocENG2 = "";
                    initial_eocENG3 = "";
                    initial_eocBIO = "";
                    initial_eocAMHIS = "";

                    higheocALG1 = "";
                    higheocGEO = "";
                    higheocENG2 = "";
                    higheocENG3 = "";
                    higheocBIO = "";
                    higheocAMHIS = "";

                    initial_level_eocALG1 = "";
                    initial_level_eocGEOM = "";
                    initial_level_eocENG2 = "";
                    initial_level_eocENG3 = "";
                    initial_level_eocBIOL = "";
                    initial_level_eocAMHI = "";

                    highest_level_eocALG1 = "";
                    highest_level_eocGEOM = "";
                    highest_level_eocENG2 = "";
                    highest_level_eocENG3 = "";
                    highest_level_eocBIOL = "";
                    highest_level_eocAMHI = "";


                    planscore = "";
                    explorescore = "";
                    tstestdate="";
                    acte = "";
                    actm = "";
                    actr = "";
                    acts = "";
                    actcomp = "";
                    RFIScore = "";
                    AMScore = "";
                    LIScore = "";
                    OverallLevel = "";
                    eoccourse = "";
                    preveocALG1 = null;
                    preveocGEO = null;
                    preveocENG2 = null;
                    preveocENG3 = null;
                    preveocBIO = null;
                    preveocAMHIS = null;

                    eocscore = 0;
                    highest_score_eocALG1 = -1;
                    highest_score_eocGEO = -1;
                    highest_score_eocENG2 = -1;
                    highest_score_eocENG3 = -1;
                    highest_score_eocBIO = -1;
                    highest_score_eocAMHIS = -1;
                    initial_score_eocALG1 = -1;
                    initial_score_eocGEO = -1;
                    initial_score_eocENG2 = -1;
                    initial_score_eocENG3 = -1;
                    initial_score_eocBIO = -1;
                    initial_score_eocAMHIS = -1;

                    // Grabs the students pathway
                    if(!pathway.equals("") && !pathway.equals("''") && !inSpec.isInCodeStore(stsidno))
                    {
                        // With a pathway filter, students holding none of the requested codes get
                        // no row at all. Without a filter, they are still listed, with an empty
                        // pathway.
                        continue;
                    }
                    if(!inSpec.isInCodeStore(stsidno))
                    {
                        stupath = "";
                    }
                    else
                        stupath = StringUtil.scrub(inSpec.getCodes(stsidno));

                    // Transition students in grade 9 or below are shown as T9
                    if(!stgrade.equals(""))
                    {
                        // Integer.parseInt needs a numeric grade. Anything else keeps its
                        // value.
                        try
                        {
                            int stgradeI = Integer.parseInt(stgrade);
                            // For example, a TRA student with grade "08" parses to 8 and shows as
                            // T9, while one with grade "10" keeps "10".
                            if(stupath.contains("TRA") && stgradeI <= 9)
                                stgrade = "T9";
                        }
                        catch (NumberFormatException nfe) {}
                    }

                    // Each non-empty code other than TRA is replaced by its text from the sped1
                    // lookup, and the texts are joined with <BR>. For example, codes "A,TRA,B"
                    // become the text for A, then <BR>, then the text for B.
                    String stupathS = "";
                    if (!stupath.equals("") )
                    {
                        String[] pathlist = stupath.split(",");

                        for (int pathIndex = 0; pathIndex < pathlist.length; pathIndex++)
                        {
                            if (!StringUtil.scrub(pathlist[pathIndex]).equals("") && !pathlist[pathIndex].equalsIgnoreCase("TRA"))
                            {
                                if(stupathS.equals(""))
                                {
                                    stupathS += gradcodes.get(pathlist[pathIndex]);
                                }
                                else
                                    stupathS += "<BR>"+gradcodes.get(pathlist[pathIndex]);
                            }
                        }
                    }

                    // These are the first 11 cells, in header order. The other 24 are added by
                    // whichever test-score branch runs below.
                    Vector rowV = new Vector();

                    rowV.add(stschool); //stschool
                    rowV.add(name); //name
                    rowV.add(recnum); //strecnum
                    rowV.add(ststateid); //ststateid
                    rowV.add(stsidno); //stsidno
                    rowV.add(stgrade); //stgrade
                    rowV.add(homeroom); //st homeroom
                    rowV.add(cohyear); //cohyear
                    rowV.add(stupathS); //pathway
                    rowV.add(numdualenroll); //numdualenroll
                    rowV.add(displayCareerOption);

                    // Load the test scores once per student
                    if ( !prevsidno.equalsIgnoreCase(stsidno) )
                    {
                        // The row itself is only added inside this block, so when the same stsidno
                        // appears again on the next row, no second row is produced for it.
                        sql = "select ttlabel, tssidno, tscourse, tssection, tstestdate, tsvalue, tdlabel ";
                        sql += "from testtype, testscore, testdefinition ";
                        sql += "where tscountry = ? and tscountry = ttcountry and tscountry = tdcountry and tscountry = tdcountry ";
                        sql += "and tsstate = ? and tsstate = ttstate and tsstate = tdstate and ttstate = tdstate ";
                        // Scores, types and definitions may belong either to district '900' or to
                        // the report district, which is why the district is bound three times.
                        sql += "and tsdistrict in ('900',?) and tddistrict in ('900',?) and ttdistrict in ('900',?) ";
                        sql += "and ttuuid = tstypeuuid and ttuuid = tdtypeuuid and tstypeuuid = tdtypeuuid and  tduuid=tsdefinitionuuid ";
                        sql += "and tdlabel in ('Scale','Level','Reading','English','Science','Math','Composite','RFI Score','AM Score','LI Score','Overall Level') ";
                        sql += "and ttlabel in ('ACT','ACT WORKKEYS','EOC','EXPLORE','PLAN') and tssidno = ? ";
                        // This ordering shapes every pick below. Within a test type, the newest
                        // dates come first. Within one date, course and section, rows are sorted
                        // by tdlabel, so a course's "Level" row arrives before its "Scale" row,
                        // and the level is already in eocLevelMap when the score is read.
                        sql += "order by ttlabel, tstestdate desc, tscourse, tssection, tdlabel";
                        prevsidno = stsidno;
                        miscLogFile.log(sa.getUserName(), _Class(), "TESTSCORE QRY: " + sql);
                        // The statement text is the same for every student, so it is prepared once
                        // and only its parameters are rebound. Re-executing it replaces the
                        // previous rs2.
                        if (testStmt == null)
                        {
                            testStmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        }
                        // The order of the six parameters is country, state, three copies of
                        // district, then the student id.
                        testStmt.setString(1, country);
                        testStmt.setString(2, state);
                        testStmt.setString(3, district);
                        testStmt.setString(4, district);
                        testStmt.setString(5, district);
                        testStmt.setString(6, stsidno);
                        rs2 = testStmt.executeQuery();
                        // A student with no matching score rows takes the else branch, which fills
                        // all 24 score cells with empty strings.
                        if( rs2.last() )
                        {
                            rs2.beforeFirst();
                            // loop through testscores in the database
                            HashMap workKeysMap = new HashMap();
                            String workKeysTestdate = "";

                            HashMap actScoreMap = new HashMap();
                            String actTestdate = "";

							HashMap eocLevelMap = new HashMap();
                            // Holds the course name of every EOC Level row whose value is EXEMPT.
                            // After the loop, those courses override the subject's cells.
                            ArrayList<String> exemptList = new ArrayList<String>();
                            while ( rs2.next() )
                            {
                                if ( StringUtil.scrub(rs2.getString("ttlabel")).equalsIgnoreCase("EOC") )
                                {
                                    if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Course") )
                                    {
                                        eoccourse = StringUtil.scrub(rs2.getString("tscourse"));
                                    }
									// Level rows only record data: the level goes under the key
									// "COURSE|date", and exempt courses are collected. The
									// continue keeps Level rows from moving the earliest dates or
									// from being matched as scores.
									if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Level") ) {
										eoccourse = StringUtil.scrub(rs2.getString("tscourse"));

                                        String tmptestdate = StringUtil.scrub(rs2.getString("tstestdate"));
                                        String eocLevel = StringUtil.scrub(rs2.getString("tsvalue"));
                                        eocLevelMap.put(eoccourse.toUpperCase() + "|" + tmptestdate, eocLevel);


                                        if(eocLevel.equalsIgnoreCase(EXEMPT)) {
                                            exemptList.add(eoccourse);
                                        }
										continue;
									} else if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale") )
                                    {
                                        eoccourse = StringUtil.scrub(rs2.getString("tscourse"));

                                        try
                                        {
                                            // A Scale value that is not numeric counts as 0 in the
                                            // highest-score comparison below.
                                            eocscore = Integer.parseInt(StringUtil.scrub(rs2.getString("tsvalue")));
                                        }
                                        catch (Exception eip)
                                        {
                                            eocscore = 0;
                                        }

                                    }
                                    // Going through java.sql.Date and GregorianCalendar keeps the
                                    // same millisecond value, so testdate equals the parsed date.
                                    // A tstestdate that does not parse as yyyy-MM-dd throws
                                    // ParseException, which the outer catch takes, ending the
                                    // student loop.
                                    tstestdate = StringUtil.scrub(rs2.getString("tstestdate"));
                                    java.util.Date testdate = new Date();
                                    java.util.Date tempD = sdf.parse(tstestdate);
                                    java.sql.Date temp = new java.sql.Date(tempD.getTime());

                                    GregorianCalendar gcTest = new GregorianCalendar();
                                    gcTest.setTime(temp);
                                    testdate.setTime(gcTest.getTimeInMillis());

                                    if (eoccourse.equalsIgnoreCase("GEOMETRY") || eoccourse.toUpperCase().contains("GEOMETRY"))
                                    {
                                        // Because rows arrive newest first, each older row
                                        // replaces the earliest date, and the value left at the
                                        // end comes from the earliest sitting. For example, 142 on
                                        // a newer date and then 150 on an older date leave an
                                        // initial score of 150. A row on the same date does not
                                        // replace it, since after() is strict.
                                        if(preveocGEO == null || preveocGEO.after(testdate))
                                        {
                                            preveocGEO = new Date(testdate.getTime());
                                            if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                            {
                                                initial_eocGEO = StringUtil.scrub(rs2.getString("tsvalue"));
                                                try{
                                                    initial_score_eocGEO = Integer.parseInt(initial_eocGEO);
                                                    // The level is looked up with the same "COURSE|date"
                                                    // key that the Level rows used, so it comes from the
                                                    // same sitting as the score.
                                                    initial_level_eocGEOM = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    // The exception is thrown before the level line
                                                    // runs, so an unparsable initial score gives 0 with
                                                    // no level text.
                                                    initial_score_eocGEO = 0;
                                                }
                                            }
                                        }
                                        if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                        {
                                            // higheocGEO is overwritten on every Scale row, but
                                            // only the value parsed here, when this row's score is
                                            // higher, becomes the highest score.
                                            higheocGEO = StringUtil.scrub(rs2.getString("tsvalue"));
                                            // The comparison is strict, so on a tie the newer
                                            // sitting, seen first, keeps its score and level.
                                            // Starting from -1, any first score of 0 or more wins.
                                            if(eocscore > highest_score_eocGEO)
                                            {
                                                try{
                                                    highest_score_eocGEO = Integer.parseInt(higheocGEO);
                                                    highest_level_eocGEOM = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    highest_score_eocGEO = 0;
                                                }
                                            }
                                        }

                                    }
                                    else if (eoccourse.equalsIgnoreCase("ALGEBRA I") || (eoccourse.toUpperCase().contains("ALGEBRA I") && !eoccourse.toUpperCase().contains("ALGEBRA II")))
                                    {
                                        if(preveocALG1 == null || preveocALG1.after(testdate))
                                        {
                                            preveocALG1 = new Date(testdate.getTime());
                                            if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                            {
                                                initial_eocALG1 = StringUtil.scrub(rs2.getString("tsvalue"));
                                                try{
                                                    initial_score_eocALG1 = Integer.parseInt(initial_eocALG1);
                                                    initial_level_eocALG1 = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    initial_score_eocALG1 = 0;
                                                }
                                            }
                                        }

                                        if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                        {
                                            higheocALG1 = StringUtil.scrub(rs2.getString("tsvalue"));
                                            if(eocscore > highest_score_eocALG1)
                                            {
                                                try{
                                                    highest_score_eocALG1 = Integer.parseInt(higheocALG1);
                                                    highest_level_eocALG1 = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    highest_score_eocALG1 = 0;
                                                }
                                            }
                                        }
                                    }
                                    else if (eoccourse.equalsIgnoreCase("ENGLISH II") || (eoccourse.toUpperCase().contains("ENGLISH II") && !eoccourse.toUpperCase().contains("ENGLISH III")))
                                    {
                                        // English II is tracked the same way. The match above
                                        // already excludes names containing ENGLISH III, so the
                                        // two subjects never share rows.
                                        if(preveocENG2 == null || preveocENG2.after(testdate))
                                        {
                                            preveocENG2 = new Date(testdate.getTime());
                                            if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                            {
                                                initial_eocENG2 = StringUtil.scrub(rs2.getString("tsvalue"));
                                                try{
                                                    initial_score_eocENG2 = Integer.parseInt(initial_eocENG2);
                                                    initial_level_eocENG2 = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    initial_score_eocENG2 = 0;
                                                }
                                            }
                                        }

                                        if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                        {
                                            higheocENG2 = StringUtil.scrub(rs2.getString("tsvalue"));
                                            if(eocscore > highest_score_eocENG2)
                                            {
                                                try{
                                                    highest_score_eocENG2 = Integer.parseInt(higheocENG2);
                                                    highest_level_eocENG2 = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    highest_score_eocENG2 = 0;
                                                }
                                            }
                                        }

                                    }
                                    else if (eoccourse.equalsIgnoreCase("ENGLISH III") || eoccourse.toUpperCase().contains("ENGLISH III"))
                                    {
                                        if(preveocENG3 == null || preveocENG3.after(testdate))
                                        {
                                            preveocENG3 = new Date(testdate.getTime());
                                            if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                            {
                                                initial_eocENG3 = StringUtil.scrub(rs2.getString("tsvalue"));
                                                try{
                                                    initial_score_eocENG3 = Integer.parseInt(initial_eocENG3);
                                                    initial_level_eocENG3 = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    initial_score_eocENG3 = 0;
                                                }
                                            }
                                        }

                                        if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                        {
                                            higheocENG3 = StringUtil.scrub(rs2.getString("tsvalue"));
                                            if(eocscore > highest_score_eocENG3)
                                            {
                                                try{
                                                    highest_score_eocENG3 = Integer.parseInt(higheocENG3);
                                                    highest_level_eocENG3 = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    highest_score_eocENG3 = 0;
                                                }
                                            }
                                        }

                                    }
                                    else if (eoccourse.equalsIgnoreCase("BIOLOGY") || eoccourse.toUpperCase().contains("BIOLOGY"))
                                    {
                                        // Biology keeps its own earliest date and scores under the
                                        // same rules.
                                        if(preveocBIO == null || preveocBIO.after(testdate))
                                        {
                                            preveocBIO = new Date(testdate.getTime());
                                            if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                            {
                                                initial_eocBIO = StringUtil.scrub(rs2.getString("tsvalue"));
                                                try{
                                                    initial_score_eocBIO = Integer.parseInt(initial_eocBIO);
                                                    initial_level_eocBIOL = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    initial_score_eocBIO = 0;
                                                }
                                            }
                                        }

                                        if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                        {
                                            higheocBIO = StringUtil.scrub(rs2.getString("tsvalue"));
                                            if(eocscore > highest_score_eocBIO)
                                            {
                                                try{
                                                    highest_score_eocBIO = Integer.parseInt(higheocBIO);
                                                    highest_level_eocBIOL = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    highest_score_eocBIO = 0;
                                                }
                                            }
                                        }

                                    }
                                    else if (eoccourse.contains("HISTORY") || eoccourse.toUpperCase().contains("HISTORY"))
                                    {
                                        // History is matched on any course name containing
                                        // HISTORY.
                                        if(preveocAMHIS == null || preveocAMHIS.after(testdate))
                                        {
                                            preveocAMHIS = new Date(testdate.getTime());
                                            if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                            {
                                                initial_eocAMHIS = StringUtil.scrub(rs2.getString("tsvalue"));
                                                try{
                                                    initial_score_eocAMHIS = Integer.parseInt(initial_eocAMHIS);
                                                    initial_level_eocAMHI = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    initial_score_eocAMHIS = 0;
                                                }
                                            }
                                        }

                                        if (StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Scale"))
                                        {
                                            higheocAMHIS = StringUtil.scrub(rs2.getString("tsvalue"));
                                            if(eocscore > highest_score_eocAMHIS)
                                            {
                                                try{
                                                    highest_score_eocAMHIS = Integer.parseInt(higheocAMHIS);
                                                    highest_level_eocAMHI = StringUtil.scrub((String) eocLevelMap.get(StringUtil.scrub(rs2.getString("tscourse")).toUpperCase() + "|" + StringUtil.scrub(rs2.getString("tstestdate"))));
                                                }
                                                catch (Exception eip)
                                                {
                                                    highest_score_eocAMHIS = 0;
                                                }
                                            }
                                        }

                                    }
                                }
                                else if ( StringUtil.scrub(rs2.getString("ttlabel")).equalsIgnoreCase("EXPLORE") )
                                {
                                    if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Composite") )
                                    {
                                        // Every EXPLORE Composite row overwrites this value, and
                                        // rows come newest first, so the score left is from the
                                        // earliest-dated sitting.
                                        explorescore = StringUtil.scrub(rs2.getString("tsvalue"));
                                    }
                                }
                                else if ( StringUtil.scrub(rs2.getString("ttlabel")).equalsIgnoreCase("PLAN") )
                                {
                                    if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Composite") )
                                    {
                                        // PLAN follows the same last-seen rule, so it also keeps
                                        // the earliest-dated composite.
                                        planscore = StringUtil.scrub(rs2.getString("tsvalue"));
                                    }
                                }
                                // Get the WorkKeys scores with the highest overall level
                                else if ( StringUtil.scrub(rs2.getString("ttlabel")).equalsIgnoreCase("ACT WORKKEYS") )
                                {
                                    // Every WorkKeys score is stored under its own date. Only the
                                    // date picked by Overall Level decides which three scores are
                                    // shown.
                                    String tmptestdate = StringUtil.scrub(rs2.getString("tstestdate"));

                                    if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("RFI Score") )
                                    {
                                        RFIScore = StringUtil.scrub(rs2.getString("tsvalue"));
                                        workKeysMap.put(tmptestdate+"|RFIScore",RFIScore);
                                    }
                                    else if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("LI Score") )
                                    {
                                        LIScore = StringUtil.scrub(rs2.getString("tsvalue"));
                                        workKeysMap.put(tmptestdate+"|LIScore",LIScore);
                                    }
                                    else if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("AM Score") )
                                    {
                                        AMScore = StringUtil.scrub(rs2.getString("tsvalue"));
                                        workKeysMap.put(tmptestdate+"|AMScore",AMScore);
                                    }
                                    else if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Overall Level") )
                                    {
                                        // Levels rank Platinum 4, Gold 3, Silver 2 and Bronze 1,
                                        // and any other text ranks 0. The same mapping is applied
                                        // to the level already chosen so that the two can be
                                        // compared.
                                        int levelTmp = 0;
                                        String tmpLevel = StringUtil.scrub(rs2.getString("tsvalue"));
                                        if(tmpLevel.equalsIgnoreCase("Platinum"))
                                            levelTmp = 4;
                                        else if(tmpLevel.equalsIgnoreCase("Gold"))
                                            levelTmp = 3;
                                        else if(tmpLevel.equalsIgnoreCase("Silver"))
                                            levelTmp = 2;
                                        else if(tmpLevel.equalsIgnoreCase("Bronze"))
                                            levelTmp = 1;

                                        int levelOverall = 0;
                                        if(OverallLevel.equalsIgnoreCase("Platinum"))
                                            levelOverall = 4;
                                        else if(OverallLevel.equalsIgnoreCase("Gold"))
                                            levelOverall = 3;
                                        else if(OverallLevel.equalsIgnoreCase("Silver"))
                                            levelOverall = 2;
                                        else if(OverallLevel.equalsIgnoreCase("Bronze"))
                                            levelOverall = 1;

                                        // The first Overall Level row is always taken; a later one
                                        // replaces it only with a strictly higher rank. For
                                        // example, Silver on a newer date and then Gold on an
                                        // older date select the older date. Equal ranks keep the
                                        // newer one.
                                        if(workKeysTestdate.isEmpty() || levelOverall < levelTmp)
                                        {
                                            OverallLevel = StringUtil.scrub(rs2.getString("tsvalue"));
                                            workKeysMap.put(tmptestdate+"|OverallLevel",OverallLevel);
                                            workKeysTestdate = tmptestdate;
                                        }
                                        else
                                        {
                                            workKeysMap.put(tmptestdate+"|OverallLevel",StringUtil.scrub(rs2.getString("tsvalue")));
                                        }
                                    }
                                }
                                // Get the ACT Score with the highest composite
                                else if ( StringUtil.scrub(rs2.getString("ttlabel")).equalsIgnoreCase("ACT") )
                                {
                                    // ACT subject scores are stored per date, and the sitting with
                                    // the best composite is chosen afterwards, so all five ACT
                                    // cells describe one sitting.
                                    String tmptestdate = StringUtil.scrub(rs2.getString("tstestdate"));
                                    if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Reading") )
                                    {
                                        actr = StringUtil.scrub(rs2.getString("tsvalue"));
                                        actScoreMap.put(tmptestdate+"|Reading",actr);
                                    }
                                    else if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("English") )
                                    {
                                        acte = StringUtil.scrub(rs2.getString("tsvalue"));
                                        actScoreMap.put(tmptestdate+"|English",acte);
                                    }
                                    else if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Science") )
                                    {
                                        acts = StringUtil.scrub(rs2.getString("tsvalue"));
                                        actScoreMap.put(tmptestdate+"|Science",acts);
                                    }
                                    else if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Math") )
                                    {
                                        actm = StringUtil.scrub(rs2.getString("tsvalue"));
                                        actScoreMap.put(tmptestdate+"|Math",actm);
                                    }
                                    else if ( StringUtil.scrub(rs2.getString("tdlabel")).equalsIgnoreCase("Composite") )
                                    {
                                        // actcomp starts empty, so the first numeric Composite is
                                        // always kept. Later ones replace it only when their value
                                        // is numerically greater. actTestdate then picks which
                                        // date's subject scores are shown.
                                        if(parseScore(actcomp) < parseScore(StringUtil.scrub(rs2.getString("tsvalue"))) )
                                        {
                                            actcomp = StringUtil.scrub(rs2.getString("tsvalue"));
                                            actScoreMap.put(tmptestdate+"|Composite",actcomp);
                                            actTestdate = tmptestdate;
                                        }
                                        else
                                        {
                                            // Composites that are not the best are still stored,
                                            // so every date has a complete map entry, but
                                            // actTestdate keeps pointing at the best one.
                                            actScoreMap.put(tmptestdate+"|Composite", StringUtil.scrub(rs2.getString("tsvalue")));
                                        }
                                    }
                                }
                            }

                            // Each cell is the score, a space, and the level. For example, 150
                            // with level text L gives "150 L", and an untaken subject gives "-1 "
                            // followed by an empty level.
                            String initialALG1 = initial_score_eocALG1 + " " + initial_level_eocALG1;
                            String initialGEO = initial_score_eocGEO + " " + initial_level_eocGEOM;
                            String initialENG2 = initial_score_eocENG2 + " " + initial_level_eocENG2;
                            String initialENG3 = initial_score_eocENG3 + " " + initial_level_eocENG3;
                            String initialBIO = initial_score_eocBIO + " " + initial_level_eocBIOL;
                            String initialAMHIS = initial_score_eocAMHIS + " " + initial_level_eocAMHI;
                            String highestALG1 = highest_score_eocALG1 + " " + highest_level_eocALG1;
                            String highestGEO = highest_score_eocGEO + " " + highest_level_eocGEOM;
                            String highestENG2 = highest_score_eocENG2 + " " + highest_level_eocENG2;
                            String highestENG3 = highest_score_eocENG3 + " " + highest_level_eocENG3;
                            String highestBIO = highest_score_eocBIO + " " + highest_level_eocBIOL;
                            String highestAMHIS = highest_score_eocAMHIS + " " + highest_level_eocAMHI;
							// Exemption overrides both the score and the level for that subject.
							// checkCourseType keeps ALGEBRA II from matching ALGEBRA I, and
							// ENGLISH III from matching ENGLISH II.
							for ( int i = 0; i < exemptList.size(); i++ ) {
								if ( checkCourseType(exemptList.get(i), "ALGEBRA I") ) {
									 initialALG1 = EXEMPT;
									highestALG1 = EXEMPT;
								} else if ( checkCourseType(exemptList.get(i), "GEOMETRY")  ) {
									initialGEO = EXEMPT;
									highestGEO = EXEMPT;
								} else if ( checkCourseType(exemptList.get(i), "ENGLISH II")  ) {
									initialENG2 = EXEMPT;
									highestENG2 = EXEMPT;
								} else if ( checkCourseType(exemptList.get(i), "ENGLISH III")  ) {
									initialENG3 = EXEMPT;
									highestENG3 = EXEMPT;
								} else if ( checkCourseType(exemptList.get(i), "BIOLOGY")  ) {
									initialBIO = EXEMPT;
									highestBIO = EXEMPT;
								} else if ( checkCourseType(exemptList.get(i), "HISTORY")  ) {
									initialAMHIS = EXEMPT;
									highestAMHIS = EXEMPT;
								}
							}
                            // Any cell still carrying the -1 marker becomes an empty string, while
                            // EXEMPT and real scores pass through unchanged.
                            initialALG1 = handleExamNotTaken(initialALG1);
                            initialGEO = handleExamNotTaken(initialGEO);
                            initialENG2 = handleExamNotTaken(initialENG2);
                            initialENG3 = handleExamNotTaken(initialENG3);
                            initialBIO = handleExamNotTaken(initialBIO);
                            initialAMHIS = handleExamNotTaken(initialAMHIS);

                            highestALG1 = handleExamNotTaken(highestALG1);
                            highestGEO = handleExamNotTaken(highestGEO);
                            highestENG2 = handleExamNotTaken(highestENG2);
                            highestENG3 = handleExamNotTaken(highestENG3);
                            highestBIO = handleExamNotTaken(highestBIO);
                            highestAMHIS = handleExamNotTaken(highestAMHIS);

                            rowV.add(initialALG1); //eocinitALGI
                            rowV.add(initialGEO);  //eocinitGEOM
                            rowV.add(initialENG2);  //eocinitENG2
                            rowV.add(initialENG3);  //eocinitENG3
                            rowV.add(initialBIO);  //eocinitBIOL
                            rowV.add(initialAMHIS);   //eocinitAMHI

                            rowV.add(highestALG1); //eohighalg1
                            rowV.add(highestGEO); //eochighgeom
                            rowV.add(highestENG2); //eochighENG2
                            rowV.add(highestENG3); //eochighENG3
                            rowV.add(highestBIO); //eochighBIOL
                            rowV.add(highestAMHIS); //eochiAMHI

                            rowV.add(planscore); //planscore
                            rowV.add(explorescore); //explorescore

                            // All five ACT cells are read with the chosen sitting's date, so
                            // subject scores from different dates are never mixed. A label missing
                            // from that sitting gives an empty cell.
                            rowV.add((actScoreMap.get(actTestdate+"|English") != null ? (String)actScoreMap.get(actTestdate+"|English") : "")); //acte
                            rowV.add((actScoreMap.get(actTestdate+"|Math") != null ? (String)actScoreMap.get(actTestdate+"|Math") : "")); //actm
                            rowV.add((actScoreMap.get(actTestdate+"|Reading") != null ? (String)actScoreMap.get(actTestdate+"|Reading") : "")); //actr
                            rowV.add((actScoreMap.get(actTestdate+"|Science") != null ? (String)actScoreMap.get(actTestdate+"|Science") : "")); //acts
                            rowV.add((actScoreMap.get(actTestdate+"|Composite") != null ? (String)actScoreMap.get(actTestdate+"|Composite") : "")); //actcomp

                            // The WorkKeys cells come from the sitting with the highest overall
                            // level, picked in the same way as the ACT sitting.
                            rowV.add((workKeysMap.get(workKeysTestdate+"|RFIScore") != null ?  (String)workKeysMap.get(workKeysTestdate+"|RFIScore") : "")); //workkeys rfi
                            rowV.add((workKeysMap.get(workKeysTestdate+"|LIScore") != null ?   (String)workKeysMap.get(workKeysTestdate+"|LIScore") : "")); //workkeys Locator
                            rowV.add((workKeysMap.get(workKeysTestdate+"|AMScore") != null ?   (String)workKeysMap.get(workKeysTestdate+"|AMScore") : "")); //workkeys applied math
                            rowV.add((workKeysMap.get(workKeysTestdate+"|OverallLevel") != null ? (String)workKeysMap.get(workKeysTestdate+"|OverallLevel") : "")); //workkeys overalllevel
                            // The clepeoc column is always written empty here.
                            rowV.add(""); //clepeoc
                            pd.addRow(rowV);
                        }
                        else
                        {
                            // These 24 empty cells keep the row the same length as the header.
                            rowV.add(""); //eocinitALGI
                            rowV.add("");  //eocinitGEOM
                            rowV.add("");  //eocinitENG2
                            rowV.add("");  //eocinitENG3
                            rowV.add("");  //eocinitBIOL
                            rowV.add("");   //eocinitAMHI

                            rowV.add(""); //eohighALGI
                            rowV.add(""); //eochighGEOM
                            rowV.add(""); //eochighENG2
                            rowV.add(""); //eochighENG3
                            rowV.add(""); //eochighBIOL
                            rowV.add(""); //eochiAMHI

                            rowV.add(""); //planscore
                            rowV.add(""); //explorescore

                            rowV.add(""); //acte
                            rowV.add(""); //actm
                            rowV.add(""); //actr
                            rowV.add(""); //acts
                            rowV.add(""); //actcomp

                            rowV.add(""); //workkeys RFI
                            rowV.add(""); //workkeys Locator
                            rowV.add(""); //workkeys applied math
                            rowV.add(""); //workkeys overalllevel
                            rowV.add(""); //clepeoc
                            pd.addRow(rowV);
                        }
                    }
                }
                // The statement is closed as soon as the loop finishes. The finally block closes
                // it again, and any exception there is swallowed.
                if (testStmt != null)
                {
                    testStmt.close();
                }
            }
        }
        catch (Exception e)
        {
            // Errors are only printed, so the caller still gets a PamsData with headers and
            // whatever rows were added before the failure.
            e.printStackTrace();
        }
        finally
        {
            // Each close has its own try, so a failure closing one statement does not stop the
            // other from being closed.
            try
            {
                if (testStmt != null)
                    testStmt.close();
            }
            catch (Exception e) {}
            try
            {
                if (studentStmt != null)
                    studentStmt.close();
            }
            catch (Exception e) {}
        }
        // Headers are set on every path, including when no student matched.
        pd.set_HEADER(getHeaders());
        return pd;
    }

    /**
     * Returns the 35 column names in the exact order getData adds cells to each row. Adding,
     * removing or moving a column here means changing both row builders in getData to match.
     */
    private static Vector getHeaders()
    {
    	Vector headerV = new Vector();

        headerV.add("stschool");
        headerV.add("name");
        headerV.add("strecnum");
        headerV.add("ststateid");
        headerV.add("stsidno");
        headerV.add("stgrade");
        headerV.add("homeroom");
        headerV.add("cohyear");
        headerV.add("pathway");
        headerV.add("numdualenroll");
        headerV.add(CAREEROPTIONS);

        // These six columns hold the initial EOC values, even though their names begin with
        // highinit.
        headerV.add("highiniteocALG1");
        headerV.add("highiniteocGEO");
        headerV.add("highiniteocENG2");
        headerV.add("highiniteocENG3");
        headerV.add("highiniteocBIO");
        headerV.add("highiniteocAMHIS");

        headerV.add("higheocALG1");
        headerV.add("higheocGEO");
        headerV.add("higheocENG2");
        headerV.add("higheocENG3");
        headerV.add("higheocBIO");
        headerV.add("higheocAMHIS");

        headerV.add("planscore");
        headerV.add("explorescore");

        headerV.add("acte");
        headerV.add("actm");
        headerV.add("actr");
        headerV.add("acts");
        headerV.add("actcomp");

        // The first three WorkKeys columns hold the RFI, LI and AM scores in that order, and
        // workkeycomp holds the overall level text.
        headerV.add("workkeyr");
        headerV.add("workkeyl");
        headerV.add("workkeyam");
        headerV.add("workkeycomp");
        headerV.add("clepeoc");

        return headerV;
    }

    /**
     * Reads one lookup map by index name through manReader. Any exception is printed and an empty
     * map is returned, so callers always get a map, never null from this method itself.
     */
    private static HashMap getManualHM( PCLDataLink dlink, secAdd sa, String indexS )
    {
        HashMap HM = new HashMap();
        try
        {
            manReader mr = new manReader( sa, dlink );

            HM = mr.getHashMap(indexS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return HM;
    }
    /**
     * Returns a fixed list of codes, each in single quotes and separated by commas.
     */
    private static String getGradCodes()
    {
        return "'61','62','70','71','72','80','81','82','83','84','85','22','27'";
    }
    /**
     * Returns the default SPEC code list used when no pathway filter is given. It ends with 'TRA',
     * so transition students are found by the code store even without a filter.
     */
    private static String getDiplomaCodes()
    {
        return "'OM1','OM3','COA','COB','COD','CO4','CTU','CT4','COJ','CJA','CCA', 'TRA'";
    }
    /**
     * Supplies the class name passed to miscLogFile.log as the source of each log line.
     */
    private static String _Class()
    {
        return "grStudentAccountabilitytrackerLogic";
    }

    /**
     * Splits a comma-separated value into a list. Each piece goes through StringUtil.scrub, and
     * pieces that come out empty are dropped. A null value gives an empty list, which leaves the
     * matching IN filter out of the query.
     */
    private static ArrayList<String> splitCSV(String value)
    {
        ArrayList<String> list = new ArrayList<String>();
        if (value == null)
            return list;
        for (String part : value.split(","))
        {
            String item = StringUtil.scrub(part);
            if (!item.equals(""))
                list.add(item);
        }
        return list;
    }

    /**
     * Builds a list of question marks joined by commas; for example, 3 gives "?,?,?" and 0 gives
     * an empty string. Its length must equal the number of values added to studentParams for the
     * same list.
     */
    private static String placeholders(int count)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
        {
            if (i > 0)
                sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Returns -1 for text that is not an integer, and also for null, since Integer.parseInt throws
     * NumberFormatException on null. This means an empty or non-numeric composite never beats a
     * numeric one.
     */
    private static int parseScore(String value)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

	private static boolean checkCourseType(String inputCourse, String referenceCourse) {
        Boolean endsWithI = false;
        if (inputCourse.toUpperCase().endsWith("I")) {
            endsWithI = true;
        }

        Boolean correctLevel = false;
        if (endsWithI) {
            correctLevel = (inputCourse.toUpperCase().lastIndexOf("I") == referenceCourse.toUpperCase().lastIndexOf("I"));
        } else {
            correctLevel = true;
        }

		return inputCourse.equalsIgnoreCase(referenceCourse) ||
            (inputCourse.toUpperCase().contains(referenceCourse) && correctLevel);
	}

    /**
     * Returns an empty string for any value that contains "-1", which is the marker getData leaves
     * in a cell with no score, and returns every other value unchanged.
     */
    private static String handleExamNotTaken(String inputCourse) {
        if (inputCourse.contains("-1")) {
            return "";
        } else {
            return inputCourse;
        }

    }

}

/*
 * Builds an excessive-absence report and the print data behind it, as static methods that share no
 * state. getCount selects students who have attendance records in a date range and applies the
 * caller's filters. It counts each student's absent days through AttendanceByDay as full days plus
 * half of the half days. It files each student into threshold buckets per school and returns a
 * per-school summary whose total row carries the student detail table. getJasperHeaders,
 * getJasperLocation, getJasperHM and getJasperData each branch on the same "button" value,
 * "printStuHistory" or "finsLetterButton". The rows that getJasperData builds must keep the column
 * order that getJasperHeaders lists for the same button.
 */
package TalveLio.atnd;

import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stMfpAuditLogic;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Purpose:Attendance, Excessive absence
 */
public class atExcessAbsLogic
{

    /**
     * Returns null in two cases: when the permission check fails, and when the student query finds
     * no rows. Otherwise it returns a PamsData whose header is "Main" and whose one row is the
     * summary table pd. Each school row of pd holds bucket counts as strings, and its last column
     * is null. The final TOTAL row holds the summed counts, and its last column holds infoPD, the
     * per-student detail table. Exceptions are printed and swallowed, so a failure part way
     * through still returns whatever summary rows were added before it.
     */
    public static PamsData getCount(Connection con, HashMap param, secAdd sa)
    {
        // "RW" skips the check entirely. Any other non-blank permission value also goes on,
        // because getPermissions returns "NA" only when the scrubbed value is blank. For example,
        // "R" proceeds, while a blank value makes the method return null.
        if (!StringUtil.scrub((String) param.get("permissions")).equals("RW")) {
            if (getPermissions(param, sa).equals("NA")) {
                return null;
            }
        }
        // retPD is the outer wrapper handed back to the caller. pd is the per-school summary
        // table, and it becomes retPD's single row at the end.
        PamsData retPD = new PamsData();
        PamsData pd = new PamsData();
        try {
            // These labels serve both as PamsBucket keys and as summary column names, so the add,
            // getCount and setCount calls below must use exactly the same strings. A "+" label
            // counts every student in a range that starts at that number, and an "=" label counts
            // only students whose count equals the number.
            String _10p = "10+";
            String _10e = "10=";
            String _13p = "13+";
            String _13e = "13=";
            String _15p = "15+";
            String _15e = "15=";
            String _20p = "20+";
            String _25p = "25+";
            String _30p = "30+";
            String _35p = "35+";
            String _40p = "40+";
            // Each filter list below that equals this value is treated as "no filter", and its SQL
            // condition is left out.
            String _EMPTY = "''";
            PamsData infoPD = new PamsData();
            // dlink wraps the caller's connection. It runs every query here and supplies the
            // connection that AttendanceByDay uses.
            PCLDataLink dlink = new PCLDataLink(con);
            // This ISO date format parses the stbirthdate text. It also formats startD and endD
            // into the strings that AttendanceByDay is given.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            //get param values
            Vector uTabs = (Vector) param.get("tabs");
            // year and district are required. A missing key makes toString throw, and the outer
            // catch then returns a result with an empty summary.
            String year = StringUtil.scrub(param.get("year").toString());
            String district = StringUtil.scrub(param.get("district").toString());
            // The lists are passed through formatCSV because they are pasted directly inside SQL
            // IN (...) clauses. The school list is also reused for the remote-section subqueries
            // and for stuPrint.
            String schoolList = TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
            String gradeList = TalveLio.misc.StringUtil.formatCSV((String) param.get("grade"));
            String gendList = TalveLio.misc.StringUtil.formatCSV((String) param.get("gender"));
            String ethnicList = TalveLio.misc.StringUtil.formatCSV((String) param.get("ethnicity"));
            // skipCd is the formatted list used in the SQL filter on atcoe. The same raw parameter
            // is split again below into skipCdV for AttendanceByDay.
            String skipCd = TalveLio.misc.StringUtil.formatCSV((String) param.get("skipCodes"));
            String teamList = TalveLio.misc.StringUtil.formatCSV((String) param.get("team"));
            // excProgs is searched for each program code a student has. A match drops the student
            // from every bucket and from the detail table.
            String excProgs = TalveLio.misc.StringUtil.formatCSV((String) param.get("excludeprograms"));
            //set param values
            String letter2equ = StringUtil.scrub((String) param.get("letter2equ"));
            // Each letterN value names the letter logged for one bucket. stuPrint matches it
            // against lllettername to decide whether that bucket's student gets the flag "Y".
            String letter3plus = StringUtil.scrub((String) param.get("letter3plus"));
            String letter3equ = StringUtil.scrub((String) param.get("letter3equ"));
            String letter5plus = StringUtil.scrub((String) param.get("letter5plus"));
            String letter5equ = StringUtil.scrub((String) param.get("letter5equ"));
            String letter8plus = StringUtil.scrub((String) param.get("letter8plus"));
            String letter8equ = StringUtil.scrub((String) param.get("letter8equ"));
            String letter10plus = StringUtil.scrub((String) param.get("letter10plus"));
            String letter10equ = StringUtil.scrub((String) param.get("letter10equ"));
            String letter13plus = StringUtil.scrub((String) param.get("letter13plus"));
            String letter13equ = StringUtil.scrub((String) param.get("letter13equ"));
            String letter15plus = StringUtil.scrub((String) param.get("letter15plus"));
            String letter15equ = StringUtil.scrub((String) param.get("letter15equ"));
            String letter20plus = StringUtil.scrub((String) param.get("letter20plus"));
            String letter25plus = StringUtil.scrub((String) param.get("letter25plus"));
            String letter30plus = StringUtil.scrub((String) param.get("letter30plus"));
            String letter35plus = StringUtil.scrub((String) param.get("letter35plus"));
            String letter40plus = StringUtil.scrub((String) param.get("letter40plus"));
            // These three booleans are optional. A missing key unboxes null and throws
            // NullPointerException, and a non-Boolean value throws ClassCastException. Either one
            // is caught, so the flag stays false.
            boolean prevprint = false;
            try {
                prevprint = (Boolean) param.get("prevprints");
            }
            catch (Exception ex) {
            }
            boolean remote = false;
            try
            {
                remote = (Boolean) param.get("remote");
            }
            catch (Exception ex)
            {
            }
            boolean useNewAddress = false;
            try
            {
                useNewAddress = (Boolean) param.get("useNewAddress");
            }
            catch (Exception ex)
            {
            }
            // The raw skipCodes text is split on commas and each piece is trimmed. If the text is
            // empty, split yields one empty string, and that case is handled later where skipCdV
            // is checked.
            int code;
            String[] skipCdS = ((String) param.get("skipCodes")).split(",");
            Vector skipCdV = new Vector();
            for (code = 0; code < skipCdS.length; code++)
            {
                skipCdV.add(skipCdS[code].trim());
            }
            // The map goes from school code to sponsor name. It fills the schName column of each
            // summary row, and a code missing from the map gives a null name.
            HashMap schNames = getSchoolNames(dlink, year, district, schoolList, sa);
            // Unlike the optional flags above, skipLeave, todayAbs, startD and endD are unboxed or
            // cast without a guard. If any of them is missing, the method falls through to the
            // outer catch.
            boolean skipLeaveCds = (Boolean) param.get("skipLeave");
            boolean todayAbsOnly = (Boolean) param.get("todayAbs");
            Date startD = (Date) param.get("startD");
            Date endD = (Date) param.get("endD");

            // The program code list is built from the "stu_programs" entries. It takes the text
            // before the first space of each entry, so an entry such as "ABC Something"
            // contributes "ABC". Every entry except the last gets a trailing ", ".
            manReader mr = new manReader();
            Vector progV = mr.getVector("stu_programs");
            String progList = "";
            int countP = progV.size();
            for (int i = 0; i < countP - 1; i++)
            {
                String temp = progV.elementAt(i).toString().substring(0, progV.elementAt(i).toString().indexOf(" "));
                progList = progList + temp + ", ";
            }
            // The last entry is appended without a separator, inside its own try. If the vector is
            // empty, elementAt(-1) throws, the exception is swallowed, and progList stays "" with
            // formatCSV never applied.
            try
            {
                String temp = progV.elementAt(countP - 1).toString().substring(0, progV.elementAt(countP - 1).toString().indexOf(" "));
                progList = progList + temp;
                progList = TalveLio.misc.StringUtil.formatCSV(progList);
            }
            catch (Exception ex)
            {
            }
            // The header set here is replaced by set_HEADER with "Main" once the summary is built.
            retPD.set_HEADER(uTabs);

            // The SELECT joins stu0001 with attendance, so a student with many attendance rows
            // would repeat. DISTINCT over the selected columns collapses those repeats to one row
            // per student master record.
            String sql = ""
                    + "SELECT DISTINCT "
                    + "(stu0001.recnum) AS strecnum, "
                    + "styear, "
                    + "stdistrict, "
                    + "stfname, "
                    + "stmidname, "
                    + "stlname, "
                    + "stsuffix, "
                    + "stsidno, "
                    + "stgrade, "
                    + "stbirthdate, "
                    + "sthomeroom, "
                    + "stedate, "
                    + "stecode, "
                    + "staddress1, "
                    + "staddress2, "
                    + "stcity, "
                    + "ststate, "
                    + "stzip, "
                    + "stzip4, "
                    + "sthphone, "
                    + "sthphone1, "
                    + "stmaddress1, "
                    + "stmaddress2, "
                    + "stmcity, "
                    + "stmstate, "
                    + "stmzip, "
                    + "stmzip4, "
                    + "stmfname, "
                    + "stmlname, "
                    + "stmmidname, "
                    + "stmsuffix, "
                    + "stmworkph, "
                    + "stmworkph1, "
                    + "stmworkphext, "
                    + "stmcellph, "
                    + "stmcellph1, "
                    + "stmbeeper, "
                    + "stmbeeper1, "
                    + "stfaddress1, "
                    + "stfaddress2, "
                    + "stfstate, "
                    + "stfcity, "
                    + "stfzip, "
                    + "stfzip4, "
                    + "stffname, "
                    + "stflname, "
                    + "stfmidname, "
                    + "stfsuffix, "
                    + "stfworkph, "
                    + "stfworkph1, "
                    + "stfworkphext, "
                    + "stfcellph, "
                    + "stfcellph1, "
                    + "stfbeeper, "
                    + "stfbeeper1, "
                    + "steaddress1, "
                    + "steaddress2, "
                    + "stecity, "
                    + "stestate, "
                    + "stezip, "
                    + "stezip4, "
                    + "stefname, "
                    + "stelname, "
                    + "stemidname, "
                    + "stesuffix, "
                    + "steworkph, "
                    + "steworkph1, "
                    + "steworkphext, "
                    + "stecellph, "
                    + "stecellph1, "
                    + "stebeeper, "
                    + "stebeeper1, "
                    + "stgaddress1, "
                    + "stgaddress2, "
                    + "stgcity, "
                    + "stgstate, "
                    + "stgzip, "
                    + "stgzip4, "
                    + "stgfname, "
                    + "stglname, "
                    + "stgmidname, "
                    + "stgsuffix, "
                    + "stgworkph, "
                    + "stgworkph1, "
                    + "stgworkphext, "
                    + "stgcellph, "
                    + "stgcellph1, "
                    + "stgbeeper, "
                    + "stgbeeper1, "
                    + "staddress1911, "
                    + "staddress2911, "
                    + "stcity911, "
                    + "ststate911, "
                    + "stzip911, "
                    + "stzip4911, "
                    + "stfemail, "
                    + "stmemail, "
                    + "stgemail, "
                    + "stdistrict, "
                    + "stschool, "
                    + "stold, "
                    + "stldate, "
                    + "stlcode, "
                    + "staddressuuid, "
                    + "staddressaduuid, "
                    + "stmaddressaduuid, "
                    + "stfaddressaduuid, "
                    + "steaddressaduuid, "
                    + "stgaddressaduuid, "
                    + "staddressad911uuid, "
                    + "stethnic, "
                    + "stgender ";

            // In remote mode, an extra column revocschool returns the requested school that owns a
            // remote section the student is scheduled into. The subquery only applies to students
            // enrolled outside the school list, and that column then replaces stschool as the
            // student's site.
            if (remote)
            {
                sql += ", (SELECT DISTINCT revocschool FROM schedprd, resource "
                        + "WHERE styear = scyear "
                        + "AND scyear = reyear "
                        + "AND reyear = '" + year + "' "
                        + "AND stdistrict = scdistrict "
                        + "AND scdistrict = redistrict "
                        + "AND redistrict = '" + district + "' "
                        + "AND stschool = scschool "
                        + "AND scschool = reschool "
                        + "AND revocdistrict = '" + district + "' "
                        + "AND revocschool IN (" + schoolList + ") "
                        + "AND resection = scsec "
                        + "AND stsidno = scsidno "
                        + "AND resection IN "
                        + "(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' "
                        + "AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") "
                        + "AND reisremote = true) "
                        + "AND stschool NOT IN (" + schoolList + ")) AS revocschool  ";
            }

            // The two tables are listed without JOIN syntax. The district and student ID equality
            // conditions added below are what pair each student with their attendance rows.
            sql += "FROM attendance, stu0001 "
                    + "WHERE stu0001.stdistrict = '" + district + "' ";

            // Remote mode keeps students who are scheduled into remote sections belonging to the
            // listed schools but are enrolled at other schools. Otherwise only students enrolled
            // at the listed schools are kept.
            if (remote)
            {
                sql += "AND ((styear = '" + year + "' "
                        + "AND stsidno IN "
                        + "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource "
                        + "WHERE styear = scyear "
                        + "AND scyear = reyear "
                        + "AND reyear = '" + year + "' "
                        + "AND stdistrict = scdistrict "
                        + "AND scdistrict = redistrict "
                        + "AND redistrict = '" + district + "' "
                        + "AND stschool = scschool "
                        + "AND scschool = reschool "
                        + "AND revocdistrict = '" + district + "' "
                        + "AND revocschool IN (" + schoolList + ") "
                        + "AND resection = scsec "
                        + "AND stsidno = scsidno "
                        + "AND resection IN "
                        + "(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' "
                        + "AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") "
                        + "AND reisremote = true))) ) "
                        + "AND stschool NOT IN (" + schoolList + ") ";

            }
            else
            {
                sql += "AND stu0001.stschool IN (" + schoolList + ") ";
            }
            // These conditions join attendance to the student on district and ID, and restrict
            // both to the requested year.
            sql += "AND stu0001.stdistrict = atdistrict "
                    + "AND stsidno = atsidno "
                    + "AND stu0001.styear = '" + year + "' ";
            // With skipLeave set, a student is kept if the leave date is on or after the end date
            // or if there is no leave code. Students who left before the period ended drop out.
            // endD is concatenated through its toString text.
            if (skipLeaveCds)
            {
                sql += "AND (stu0001.stldate >= '" + endD + "' OR stu0001.stlcode IS NULL) ";
            }
            sql += "AND stu0001.stsidno = attendance.atsidno ";
            // Grade, ethnicity, gender and team filters are added only when their list is not the
            // empty marker. Otherwise every value passes.
            if (!gradeList.equals(_EMPTY))
            {
                sql += "AND stu0001.stgrade IN (" + gradeList + ") ";
            }
            // A student must have entered by the end date, or have no entry date, and must have at
            // least one attendance record dated from startD through endD inclusive.
            sql += "AND (stu0001.stedate <= '" + endD + "' OR stu0001.stedate IS NULL) "
                    + "AND attendance.atrecdate >= '" + startD + "' AND " + "attendance.atrecdate <= '" + endD + "' ";
            if (!ethnicList.equals(_EMPTY))
            {
                sql += "AND stu0001.stethnic IN (" + ethnicList + ") ";
            }
            if (!gendList.equals(_EMPTY))
            {
                sql += "AND stu0001.stgender IN (" + gendList + ") ";
            }
            // Attendance rows whose atcoe is in the skip list are excluded. A student whose only
            // records in the range carry skipped codes therefore never appears.
            if (!skipCd.equals(_EMPTY))
            {
                sql += "AND atcoe NOT IN (" + skipCd + ") ";
            }
            if (!teamList.equals(_EMPTY))
            {
                sql += "AND stteam IN (" + teamList + ") ";
            }
            // The ordering fixes the order of rows in the detail table. The summary rows are
            // ordered separately, by the TreeMap's school keys.
            sql += "ORDER BY stu0001.stschool, stlname, stfname, stmidname";

            try
            {
                // The full SQL text is echoed to standard output on every run.
                System.out.println("<SQL atExcessAbsLogic> " + sql);
                // The result set is walked twice, first to collect IDs and then to build rows,
                // with beforeFirst between passes. It must support repositioning.
                ResultSet rs = dlink.executeQuery(sql, false);
                // get actual attendance
                Vector infoHeadV = new Vector();
                // Column order here must match the order of values added to v for each student.
                // The first 15 columns are student fields, then count, type and flag, then the
                // address columns and three hidden columns.
                infoHeadV.add("name");
                infoHeadV.add("sidno");
                infoHeadV.add("ethnic");
                infoHeadV.add("gender");
                infoHeadV.add("grade");
                infoHeadV.add("homeroom");
                infoHeadV.add("edate");
                infoHeadV.add("ecode");
                infoHeadV.add("email");
                infoHeadV.add("sped");
                infoHeadV.add("is504");
                infoHeadV.add("programs");
                infoHeadV.add("site");
                infoHeadV.add("bdate");
                infoHeadV.add("age");
                infoHeadV.add("count");
                infoHeadV.add("type");
                infoHeadV.add("flag");
                // With useNewAddress, the address columns come from
                // getAddressData.getMailAddressVector. They must line up with the values that
                // getAddressDataVector returns for each student below. Otherwise there are four
                // fixed columns.
                if (useNewAddress)
                {
                    Vector addressV = getAddressData.getMailAddressVector();
                    for (int a = 0; a < addressV.size(); a++)
                    {
                        infoHeadV.addElement(addressV.elementAt(a));
                    }
                }
                else
                {
                    infoHeadV.add("address");
                    infoHeadV.add("city");
                    infoHeadV.add("state");
                    infoHeadV.add("zip");
                }
                // These three trail the row as identifiers for the record and are not meant for
                // display.
                infoHeadV.add("recnum");        // don't display
                infoHeadV.add("year");          // don't display
                infoHeadV.add("district");      // don't display
                infoPD.set_HEADER(infoHeadV);

                // The summary table has two school columns, eighteen bucket columns, Total and pd,
                // 22 in all. Every school row and the total row below add exactly 22 values in
                // this order.
                Vector headerV = new Vector();
                headerV.add("schNum");
                headerV.add("schName");
                headerV.add("2=");
                headerV.add("3+");
                headerV.add("3=");
                headerV.add("5+");
                headerV.add("5=");
                headerV.add("8+");
                headerV.add("8=");
                headerV.add(_10p);
                headerV.add(_10e);
                headerV.add(_13p);
                headerV.add(_13e);
                headerV.add(_15p);
                headerV.add(_15e);
                headerV.add(_20p);
                headerV.add(_25p);
                headerV.add(_30p);
                headerV.add(_35p);
                headerV.add(_40p);
                headerV.add("Total");
                headerV.add("pd");
                pd.set_HEADER(headerV);

                // A TreeMap keyed by school code holds one PamsBucket per school. The summary rows
                // therefore come out in ascending string order of school code, whatever order the
                // students were read in.
                TreeMap bucketMap = new TreeMap();
                // Special-education and 504 status are both evaluated as of the report end date.
                isSped isSped = new isSped(endD, con);
                is504 is504 = new is504(endD, con, district);
                // The first pass only collects student IDs into a comma-joined list such as
                // "100,200,300", with no quotes, for the program lookup.
                rs.beforeFirst();
                String sidnos = "";
                while (rs.next())
                {
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    sidnos += sidno + ",";
                }
                // An empty list means the query matched nobody. The method then returns null, not
                // an empty report.
                if (sidnos.length() > 0)
                {
                    sidnos = sidnos.substring(0, sidnos.length() - 1);
                }
                else
                {
                    return null;
                }
                // Program membership is loaded once for all collected IDs, restricted to the
                // program code list. getCodes then reads each student's codes from it inside the
                // loop.
                isInCodeStore inPrograms = new isInCodeStore(endD, con, district, "PROGRAMS", progList, sidnos, true);
                // The second pass builds one detail row per student and adds that student to the
                // bucket of their site.
                rs.beforeFirst();
                while (rs.next())
                {
                    String styear = checkRS(rs, "styear");
                    String stdistrict = checkRS(rs, "stdistrict");
                    String school = checkRS(rs, "stschool");
                    // In remote mode the site is the remote-section school from the subquery. It
                    // is used both as the bucket key and as the "site" column.
                    if (remote)
                    {
                        school = checkRS(rs, "revocschool");
                    }
                    String sidno = checkRS(rs, "stsidno");
                    String ethnic = checkRS(rs, "stethnic");
                    String gender = checkRS(rs, "stgender");
                    String grade = checkRS(rs, "stgrade");
                    String edate = checkRS(rs, "stedate");
                    String ecode = checkRS(rs, "stecode");
                    String fname = checkRS(rs, "stfname");
                    String midName = checkRS(rs, "stmidname");
                    String lname = checkRS(rs, "stlname");
                    // The display name has the form "Last, First Middle". When the middle name is
                    // blank it keeps a trailing space.
                    String name = lname + ", " + fname + " " + midName;
                    String BirthDateS = checkRS(rs, "stbirthdate");
                    String Age = "";
                    // Age is computed as of the end date. A birthdate that fails to parse is
                    // printed, and the age cell is left blank.
                    if (!BirthDateS.equals(""))
                    {
                        try
                        {
                            Date BDate = sdf.parse(BirthDateS);        //converts the incoming data string into a Date warning exception thrown
                            PCLAgeCalc AgeCalcObj = new PCLAgeCalc(BDate, endD);    //age as of the end date
                            Age = AgeCalcObj.getAge() + "";
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    String address = StringUtil.scrub(rs.getString("staddress1"));
                    String address2 = StringUtil.scrub(rs.getString("staddress2"));

                    address = address + " " + address2;
                    String state = StringUtil.scrub(rs.getString("ststate"));
                    String city = StringUtil.scrub(rs.getString("stcity"));
                    String zip = StringUtil.scrub(rs.getString("stzip"));
                    String adduuid = StringUtil.scrub(rs.getString("staddressaduuid"));
                    String femail = checkRS(rs, "stfemail");
                    String memail = checkRS(rs, "stmemail");
                    String gemail = checkRS(rs, "stgemail");
                    // The email column takes the first non-empty value, checking stfemail, then
                    // stmemail, then stgemail.
                    String stemail = "";
                    if (!femail.equals(""))
                    {
                        stemail = femail;
                    }
                    else if (!memail.equals(""))
                    {
                        stemail = memail;
                    }
                    else if (!gemail.equals(""))
                    {
                        stemail = gemail;
                    }
                    String hmrm = checkRS(rs, "sthomeroom");
                    String recnum = StringUtil.scrub(rs.getString("strecnum"));
                    //getAttendance
                    String startS = sdf.format(startD);
                    // The same start and end strings are rebuilt for every student, because startD
                    // and endD do not change inside the loop.
                    String endS = sdf.format(endD);
                    // An empty skipCodes parameter splits to a single empty string, and the Vector
                    // then prints as "[]". That lone element is replaced with "*" before
                    // AttendanceByDay sees it. After the first student the vector prints "[*]", so
                    // this runs at most once.
                    if (skipCdV.toString().equals("[]"))
                    {
                        skipCdV.remove(0);
                        skipCdV.add("*");
                    }

                    if (progList.equals(_EMPTY) || inPrograms.isInCodeStore(sidno))
                    {

                    }
                    // A student is kept unless one of their program codes is found in the
                    // excluded-program text. With no exclusions, or when the student has no codes,
                    // the student is always kept.
                    boolean use = true;
                    String progs = "";
                    try
                    {
                        progs = inPrograms.getCodes(sidno);
                    }
                    catch (Exception ex)
                    {
                    }
                    // The student's codes arrive as one comma-separated string and are tokenized.
                    // The loop stops at the first excluded code.
                    if (!(excProgs.equals(_EMPTY)) && !progs.equals(""))
                    {
                        PCLPamsTokenizer pt = new PCLPamsTokenizer(progs, ",");
                        while (pt.hasMoreTokens())
                        {
                            String temp = pt.nextToken();
                            if (excProgs.contains(temp))
                            {
                                use = false;
                                break;
                            }

                        }
                    }

                    if (use)
                    {
                        // The vector values must follow infoHeadV: fifteen student fields here,
                        // then the display count, the bucket label, the flag, the address data and
                        // the hidden fields.
                        Vector v = new Vector(); //initialize vector
                        v.add(name);
                        v.add(sidno);
                        v.add(ethnic);
                        v.add(gender);
                        v.add(grade);
                        v.add(hmrm);
                        v.add(edate);
                        v.add(ecode);
                        v.add(stemail);
                        // Sped and 504 cells hold "Yes" or stay blank, never "No".
                        v.add((isSped.isSpedStudent(sidno) ? "Yes" : ""));
                        v.add((is504.is504(sidno) ? "Yes" : ""));
                        v.add(progs);
                        v.add(school);
                        v.add(BirthDateS);
                        v.add(Age);
                        PamsBucket schoolBucket = null;

                        // A school's bucket is created as soon as its first kept student is seen,
                        // before the count is known. A school whose students all count under 2
                        // still gets a summary row, with every cell blank.
                        if (!bucketMap.containsKey(school))
                        {
                            PamsBucket bigBucket = new PamsBucket();
                            bucketMap.put(school, bigBucket);
                        }
                        schoolBucket = (PamsBucket) bucketMap.get(school);
                        // AttendanceByDay is given this student's site as the school, the
                        // formatted date range and the skip codes. Its summary row supplies
                        // full-day and half-day totals at positions 2 and 3.
                        AttendanceByDay abd = new AttendanceByDay(dlink.getConnection(), district, school, year, sidno, startS, endS, skipCdV, true);
                        Vector summary = abd.getSummaryDataRows();
                        int fullD = Integer.parseInt((String) summary.elementAt(2));
                        int halfD = Integer.parseInt((String) summary.elementAt(3));
                        // The bucket count uses integer division, so half days round down in
                        // pairs. For example, 7 full days and 3 half days give 7 + 3/2 = 8, and
                        // the student lands in "8=".
                        int count = fullD + (halfD / 2);
                        // The displayed count keeps the fraction. The same 7 full and 3 half days
                        // show 8.5 in the count column while the student is bucketed as 8.
                        double displayFullD = Double.parseDouble((String) summary.elementAt(2));
                        double displayHalfD = Double.parseDouble((String) summary.elementAt(3));
                        double displayCount = displayFullD + (displayHalfD / 2.0D);
                        // With todayAbs set, the count is zeroed unless the first detail row is
                        // dated on the end date and has something in its column 7. Even then, a D,
                        // P or N in the two code columns or the drcd column zeroes the count. When
                        // there are no detail rows, the count is left as it was.
                        if (todayAbsOnly)
                        {
                            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                            // Only the first detail row is inspected. Its date is compared against
                            // endD in MM/dd/yyyy form, so the detail rows must carry dates in that
                            // format.
                            Vector rows = abd.getDetailDataRows();
                            if (rows.size() > 0)
                            {
                                Vector data = (Vector) rows.elementAt(0);
                                String date = data.elementAt(0).toString();
                                String cocd = data.elementAt(2).toString();
                                String cicd = data.elementAt(4).toString();
                                String drcd = data.elementAt(5).toString();
                                String fCol = data.elementAt(7).toString(); //k-5 column
                                String allCodes = cocd + cicd + drcd;
                                //check date first since some dates contain records
                                if (sdf1.format(endD).trim().equals(date.trim()) && !fCol.equals(""))
                                {
                                    // The check looks for the codes anywhere in the joined code
                                    // text, so any of the three columns holding D, P or N has the
                                    // same effect.
                                    if (allCodes.contains("D") || allCodes.contains("P") || allCodes.contains("N"))
                                    {
                                        count = 0;
                                    }
                                }
                                else
                                {
                                    // If the first detail row is not dated on the end date, the
                                    // student counts as no absence for this mode.
                                    count = 0;
                                }
                            }
                        }
                        // The count column holds the unrounded Double, while the buckets below use
                        // the integer count. Each count of 2 or more falls into exactly one range:
                        // 2, 3–4, 5–7, 8–9, 10–12, 13–14, 15–19, 20–24, 25–29, 30–34, 35–39 or 40
                        // and up. Each branch adds one bucket label and one flag to the row.
                        v.add(displayCount);
                        //populate buckets here so they row total info is displayed by school
                        if (count == 2)
                        {
                            // A count of exactly 2 has only the "2=" bucket and no "2+" column.
                            // With prevprint on, the flag is "Y" when the letter in letter2equ has
                            // already been logged for the student.
                            schoolBucket.add("2=");
                            v.add("2=");
                            // When prevprint is off, no letter lookup runs and the flag cell is
                            // left blank, so the row still gets its flag column.
                            if (prevprint)
                            {
                                boolean flag = stuPrint(dlink, year, district, schoolList, letter2equ, sidno);
                                if (flag)
                                {
                                    v.addElement("Y");
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.addElement("");
                            }
                        }
                        // The "3+" bucket takes counts 3 and 4, and "3=" additionally takes count
                        // 3. So a count of 3 raises both summary columns, while a 4 raises only
                        // "3+". The row label and letter follow the exact-or-plus choice: 3 uses
                        // letter3equ, and 4 uses letter3plus.
                        if (count >= 3 && count < 5)
                        {
                            schoolBucket.add("3+");
                            // The same exact-or-plus split repeats for the 5, 8, 10, 13 and 15
                            // ranges below. The "=" letter is checked only at the range's first
                            // value.
                            if (count == 3)
                            {
                                schoolBucket.add("3=");
                                v.add("3=");
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter3equ, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.add("3+");
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter3plus, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                        }
                        // Counts 5 to 7 go to "5+", and a count of exactly 5 also goes to "5=",
                        // which picks letter5equ instead of letter5plus for the flag lookup.
                        if (count >= 5 && count < 8)
                        {
                            schoolBucket.add("5+");
                            if (count == 5)
                            {
                                schoolBucket.add("5=");
                                v.add("5=");
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter5equ, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.add("5+");
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter5plus, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                        }
                        // Counts 8 and 9 go to "8+", and only 8 also goes to "8=". For example, a
                        // 9 shows "8+" and is checked against letter8plus.
                        if (count >= 8 && count < 10)
                        {
                            schoolBucket.add("8+");
                            if (count == 8)
                            {
                                schoolBucket.add("8=");
                                v.add("8=");
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter8equ, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.add("8+");
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter8plus, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                        }
                        // Counts 10 to 12 go to "10+", and only 10 also goes to "10=". The labels
                        // come from the shared constants so that they match the header and the
                        // totals.
                        if (count >= 10 && count < 13)
                        {
                            schoolBucket.add(_10p);
                            if (count == 10)
                            {
                                schoolBucket.add(_10e);
                                v.add(_10e);
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter10equ, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.add(_10p);
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter10plus, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                        }
                        // Counts 13 and 14 go to "13+", and only 13 also goes to "13=". The choice
                        // of letter follows the same rule as in the smaller ranges.
                        if (count >= 13 && count < 15)
                        {
                            schoolBucket.add(_13p);
                            if (count == 13)
                            {
                                schoolBucket.add(_13e);
                                v.add(_13e);
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter13equ, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.add(_13p);
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter13plus, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                        }
                        // Counts 15 to 19 go to "15+", and only 15 also goes to "15=". This is the
                        // last range that has an "=" column.
                        if (count >= 15 && count < 20)
                        {
                            schoolBucket.add(_15p);
                            if (count == 15)
                            {
                                schoolBucket.add(_15e);
                                v.add(_15e);
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter15equ, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.add(_15p);
                                if (prevprint)
                                {
                                    boolean flag = stuPrint(dlink, year, district, schoolList, letter15plus, sidno);
                                    if (flag)
                                    {
                                        v.addElement("Y");
                                    }
                                    else
                                    {
                                        v.addElement("");
                                    }
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                        }
                        // From 20 upward the ranges are five wide and have no exact-count bucket.
                        // For example, 22 goes only to "20+" and is flagged against letter20plus.
                        if (count >= 20 && count < 25)
                        {
                            schoolBucket.add(_20p);
                            v.add(_20p);
                            if (prevprint)
                            {
                                boolean flag = stuPrint(dlink, year, district, schoolList, letter20plus, sidno);
                                if (flag)
                                {
                                    v.addElement("Y");
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.addElement("");
                            }
                        }
                        // Counts 25 to 29 go to "25+", and the flag lookup uses letter25plus.
                        if (count >= 25 && count < 30)
                        {
                            schoolBucket.add(_25p);
                            v.add(_25p);
                            if (prevprint)
                            {
                                boolean flag = stuPrint(dlink, year, district, schoolList, letter25plus, sidno);
                                if (flag)
                                {
                                    v.addElement("Y");
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.addElement("");
                            }
                        }
                        // Counts 30 to 34 go to "30+", and the flag lookup uses letter30plus.
                        if (count >= 30 && count < 35)
                        {
                            schoolBucket.add(_30p);
                            v.add(_30p);
                            if (prevprint)
                            {
                                boolean flag = stuPrint(dlink, year, district, schoolList, letter30plus, sidno);
                                if (flag)
                                {
                                    v.addElement("Y");
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.addElement("");
                            }
                        }
                        // Counts 35 to 39 go to "35+", and the flag lookup uses letter35plus.
                        if (count >= 35 && count < 40)
                        {
                            schoolBucket.add(_35p);
                            v.add(_35p);
                            if (prevprint)
                            {
                                boolean flag = stuPrint(dlink, year, district, schoolList, letter35plus, sidno);
                                if (flag)
                                {
                                    v.addElement("Y");
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.addElement("");
                            }
                        }
                        // "40+" has no upper bound and takes every count of 40 or more.
                        if (count >= 40)
                        {
                            schoolBucket.add(_40p);
                            v.add(_40p);
                            if (prevprint)
                            {
                                boolean flag = stuPrint(dlink, year, district, schoolList, letter40plus, sidno);
                                if (flag)
                                {
                                    v.addElement("Y");
                                }
                                else
                                {
                                    v.addElement("");
                                }
                            }
                            else
                            {
                                v.addElement("");
                            }
                        }
                        // "total" is raised once per student counted at 2 or more. Because the "="
                        // buckets double-count, it does not equal the sum of the bucket columns.
                        if (count >= 2)
                        {
                            schoolBucket.add("total");
                        }
                        // After the fifteen student fields and the count, the row reaches 18
                        // entries only if a bucket label and flag were added, which means a count
                        // of 2 or more. For example, a student with count 1 stays at 16 entries
                        // and never reaches the detail table.
                        if (v.size() > 17)
                        {
                            if (useNewAddress)
                            {
                                // The new-address path looks up the student's staddressaduuid
                                // record. It adds however many values that lookup returns, which
                                // must match the header columns from getMailAddressVector.
                                Vector mailDataV = getAddressData.getAddressDataVector(dlink, adduuid, sa);
                                for (int ia = 0; ia < mailDataV.size(); ia++)
                                {
                                    v.add(mailDataV.elementAt(ia));
                                }
                            }
                            else
                            {
                                v.add(address);
                                v.add(city);
                                v.add(state);
                                v.add(zip);
                            }

                            //add fields not displayed in report
                            v.add(recnum);
                            // The hidden record number, year and district are added last, matching
                            // the three trailing header names.
                            v.add(styear);
                            v.add(stdistrict);
                            // Only students with a bucket land in infoPD. Rows keep the query's
                            // school-and-name order.
                            infoPD.addRow(v);
                        }
                    }
                }
                // totalRowBucket accumulates each label across schools while the school rows are
                // written. It gives the TOTAL row the sums of every per-school column.
                PamsBucket totalRowBucket = new PamsBucket();
                Iterator bucketIterator = bucketMap.keySet().iterator();
                while (bucketIterator.hasNext())
                {

                    // The school code is echoed to standard output for each summary row.
                    String school = bucketIterator.next().toString();
                    System.out.println("school = " + school);
                    PamsBucket totalBucket = (PamsBucket) bucketMap.get(school);
                    Vector data = new Vector();
                    data.add(school);
                    data.add((String) schNames.get(school));
                    // getCount turns a zero bucket into an empty string, so empty ranges show as
                    // blank cells rather than 0.
                    data.add(getCount(totalBucket.getCount("2=")));
                    data.add(getCount(totalBucket.getCount("3+")));
                    data.add(getCount(totalBucket.getCount("3=")));
                    data.add(getCount(totalBucket.getCount("5+")));
                    data.add(getCount(totalBucket.getCount("5=")));
                    data.add(getCount(totalBucket.getCount("8+")));
                    data.add(getCount(totalBucket.getCount("8=")));
                    data.add(getCount(totalBucket.getCount(_10p)));
                    data.add(getCount(totalBucket.getCount(_10e)));
                    data.add(getCount(totalBucket.getCount(_13p)));
                    data.add(getCount(totalBucket.getCount(_13e)));
                    data.add(getCount(totalBucket.getCount(_15p)));
                    data.add(getCount(totalBucket.getCount(_15e)));
                    data.add(getCount(totalBucket.getCount(_20p)));
                    data.add(getCount(totalBucket.getCount(_25p)));
                    data.add(getCount(totalBucket.getCount(_30p)));
                    data.add(getCount(totalBucket.getCount(_35p)));
                    data.add(getCount(totalBucket.getCount(_40p)));
                    data.add(getCount(totalBucket.getCount("total")));
                    // The pd column is null on school rows. Only the TOTAL row below carries the
                    // detail table there.
                    data.add(null);
                    pd.addRow(data);
                    // Each label's running sum is read back and written again, because the bucket
                    // exposes only getCount and setCount. For example, schools with 2 and 3 in
                    // "5+" leave 5 in the total.
                    totalRowBucket.setCount("2=", totalRowBucket.getCount("2=") + totalBucket.getCount("2="));
                    totalRowBucket.setCount("3+", totalRowBucket.getCount("3+") + totalBucket.getCount("3+"));
                    totalRowBucket.setCount("3=", totalRowBucket.getCount("3=") + totalBucket.getCount("3="));
                    totalRowBucket.setCount("5+", totalRowBucket.getCount("5+") + totalBucket.getCount("5+"));
                    totalRowBucket.setCount("5=", totalRowBucket.getCount("5=") + totalBucket.getCount("5="));
                    totalRowBucket.setCount("8+", totalRowBucket.getCount("8+") + totalBucket.getCount("8+"));
                    totalRowBucket.setCount("8=", totalRowBucket.getCount("8=") + totalBucket.getCount("8="));
                    totalRowBucket.setCount(_10p, totalRowBucket.getCount(_10p) + totalBucket.getCount(_10p));
                    totalRowBucket.setCount(_10e, totalRowBucket.getCount(_10e) + totalBucket.getCount(_10e));
                    totalRowBucket.setCount(_13p, totalRowBucket.getCount(_13p) + totalBucket.getCount(_13p));
                    totalRowBucket.setCount(_13e, totalRowBucket.getCount(_13e) + totalBucket.getCount(_13e));
                    totalRowBucket.setCount(_15p, totalRowBucket.getCount(_15p) + totalBucket.getCount(_15p));
                    totalRowBucket.setCount(_15e, totalRowBucket.getCount(_15e) + totalBucket.getCount(_15e));
                    totalRowBucket.setCount(_20p, totalRowBucket.getCount(_20p) + totalBucket.getCount(_20p));
                    totalRowBucket.setCount(_25p, totalRowBucket.getCount(_25p) + totalBucket.getCount(_25p));
                    totalRowBucket.setCount(_30p, totalRowBucket.getCount(_30p) + totalBucket.getCount(_30p));
                    totalRowBucket.setCount(_35p, totalRowBucket.getCount(_35p) + totalBucket.getCount(_35p));
                    totalRowBucket.setCount(_40p, totalRowBucket.getCount(_40p) + totalBucket.getCount(_40p));
                    totalRowBucket.setCount("total", totalRowBucket.getCount("total") + totalBucket.getCount("total"));
                }
                // The TOTAL row has a blank school number and the caption "TOTAL:" in the name
                // column, followed by the summed counts.
                Vector data = new Vector();
                data.add("");
                data.add("TOTAL:");
                data.add(getCount(totalRowBucket.getCount("2=")));
                data.add(getCount(totalRowBucket.getCount("3+")));
                data.add(getCount(totalRowBucket.getCount("3=")));
                data.add(getCount(totalRowBucket.getCount("5+")));
                data.add(getCount(totalRowBucket.getCount("5=")));
                data.add(getCount(totalRowBucket.getCount("8+")));
                data.add(getCount(totalRowBucket.getCount("8=")));
                data.add(getCount(totalRowBucket.getCount(_10p)));
                data.add(getCount(totalRowBucket.getCount(_10e)));
                data.add(getCount(totalRowBucket.getCount(_13p)));
                data.add(getCount(totalRowBucket.getCount(_13e)));
                data.add(getCount(totalRowBucket.getCount(_15p)));
                data.add(getCount(totalRowBucket.getCount(_15e)));
                data.add(getCount(totalRowBucket.getCount(_20p)));
                data.add(getCount(totalRowBucket.getCount(_25p)));
                data.add(getCount(totalRowBucket.getCount(_30p)));
                data.add(getCount(totalRowBucket.getCount(_35p)));
                data.add(getCount(totalRowBucket.getCount(_40p)));
                data.add(getCount(totalRowBucket.getCount("total")));
                // The whole per-student detail table is attached in the TOTAL row's last column. A
                // caller must read it from the final row of the summary.
                data.add(infoPD);
                System.out.println("total = " + data.toString());
                pd.addRow(data);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // This runs even after an exception, so retPD always ends with the header "Main" and pd as
        // its one row. The exceptions are an early null return for permissions or an empty query.
        Vector header = new Vector();
        header.add("Main");
        retPD.set_HEADER(header);
        retPD.get_ROWS().add(pd);
        // The return time is printed to standard output as hours, minutes and seconds.
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
        System.out.println("Returning data at " + sdfTime.format(new Date()));
        return retPD;
    }

    /**
     * Returns the report field names for the chosen button, in the exact order that getJasperData
     * fills each row. An unknown button gives an empty vector. A missing button throws inside the
     * try, is logged, and also gives an empty vector.
     */
    public static Vector getJasperHeaders(HashMap param, secAdd sa)
    {
        Vector headers = new Vector();
        try
        {
            String button = param.get("button").toString();
            if (button.equals("printStuHistory"))
            {
                //add detail headers first
                headers.addElement("detDate");      //0
                // The detail names take positions 0 through 20. The trailing comments give each
                // name's index within its group.
                headers.addElement("detOtim");      //1
                headers.addElement("detOcod");      //2
                headers.addElement("detOreason");   //3
                headers.addElement("detItim");      //4
                headers.addElement("detIcod");      //5
                headers.addElement("detIreason");   //6
                headers.addElement("detDrcd");      //7
                headers.addElement("detPstd");      //8
                headers.addElement("detDrreason");  //9
                headers.addElement("detF");         //10
                headers.addElement("detH");         //11
                headers.addElement("detO");         //12
                headers.addElement("detU");         //13
                headers.addElement("detS");         //14
                headers.addElement("detE");         //15
                headers.addElement("detNd");        //16
                headers.addElement("detOp");        //17
                headers.addElement("detDays");      //18
                headers.addElement("detSchl");      //19
                headers.addElement("detDist");      //20

                //add summary headers next
                headers.addElement("sumName");      //0
                // The summary comments restart at 0, but these names follow the 21 detail names,
                // so summary index n sits at overall position 21 + n, and 33 names in total.
                headers.addElement("sumHmrm");      //1
                headers.addElement("sumF");         //2
                headers.addElement("sumH");         //3
                headers.addElement("sumO");         //4
                headers.addElement("sumU");         //5
                headers.addElement("sumS");         //6
                headers.addElement("sumE");         //7
                headers.addElement("sumNd");        //8
                headers.addElement("sumOp");        //9
                headers.addElement("sumSidno");     //10
                headers.addElement("sumGrade");     //11
            }
            else if (button.equals("finsLetterButton"))
            {

                // The letter layout has 34 names. Several are filled with values the name does not
                // suggest: stdistrict gets the county description, ststate gets a spelled-out
                // state name, complaintType gets the option text, and locationP gets the picture
                // reference.
                headers.addElement("stdistrict");      //0
                headers.addElement("schoolBoard");      //1
                headers.addElement("schoolBoardAddress");      //2
                headers.addElement("ststate");   //3
                headers.addElement("staddress");   //4
                headers.addElement("stname");   //5
                headers.addElement("stsidno");  //6
                headers.addElement("stdob");      //7
                headers.addElement("stpob");         //8
                headers.addElement("strace");         //9
                headers.addElement("stage");         //10
                headers.addElement("stsex");         //11
                headers.addElement("articles");         //12
                headers.addElement("reasonForLetter");         //13
                headers.addElement("parent1Name");         //14
                headers.addElement("parent2Name");        //15
                headers.addElement("parent1Address");        //16
                headers.addElement("parent2Address");        //17
                headers.addElement("parent1Phone");        //18
                headers.addElement("parent2Phone");        //19
                headers.addElement("parent1WorkPhone");        //20
                headers.addElement("parent2WorkPhone");      //21
                headers.addElement("parent1CellPhone");      //22
                headers.addElement("parent2CellPhone");      //23
                headers.addElement("parent1Emp");      //24
                headers.addElement("parent2Emp");      //25
                headers.addElement("stCellPhone");              //26
                headers.addElement("stHomePhone");              //27
                headers.addElement("stschool");              //28
                headers.addElement("stgrade");              //29
                headers.addElement("complaintType");              //30
                headers.addElement("closingStatement");              //31
                headers.addElement("locationP");
                headers.addElement("showDate");
            }
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "atExcessAbsLogic", "getJasperHeaders", ex.getStackTrace());
            ex.printStackTrace();
        }
        return headers;
    }

    /**
     * Builds one row per selected student for the letter layout, or one row per attendance detail
     * day for the history layout, following the column order of getJasperHeaders. Failures for one
     * student are logged and skip only that student. A failure before the loop returns whatever
     * was gathered, usually an empty vector.
     */
    public static Vector getJasperData(Connection con, HashMap param, secAdd sa)
    {
        Vector data = new Vector();
        try
        {
            PCLDataLink dlink = new PCLDataLink(con);
            String district = StringUtil.scrub(param.get("district").toString());
            String school = StringUtil.scrub(param.get("school").toString());
            String year = StringUtil.scrub(param.get("year").toString());
            String dateFrom = param.get("dateFrom").toString();
            String dateTo = param.get("dateTo").toString();
            Vector skipCds = (Vector) param.get("skipCds");
            PamsData sidnoPD = (PamsData) param.get("sidnoPD");
            String button = param.get("button").toString();
            String option = param.get("option").toString();
            String pic = param.get("baseURL").toString();
            // showDate is unboxed without a guard. If it is missing, the outer catch is reached
            // before any row is built.
            boolean showDate = (Boolean) param.get("showDate");
            boolean useNewAddress = false;
            try
            {
                useNewAddress = (Boolean) param.get("useNewAddress");
            }
            catch (Exception ex)
            {
                useNewAddress = false;
            }
            // The sponsor details are fetched once and reused for every letter row. They are
            // expected as four values: county code, name, address block and state name.
            Vector sponsorV = getDistrictSponsor(dlink, year, district, sa);
            // Column 0 of sidnoPD holds the selection. A row whose value is false is skipped. If
            // the value cannot be read as a Boolean, the exception is swallowed and the row is
            // still processed.
            for (int r = 0; r < sidnoPD.getRowCount(); r++)
            {
                try
                {
                    try
                    {
                        if (!(Boolean) sidnoPD.getCellObject(0, r))
                        {
                            continue;
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.getMessage();
                    }
                    // The student ID is found by the position of the "sidno" column in sidnoPD's
                    // header, so that header must contain that exact name.
                    String sidno = sidnoPD.getCell(sidnoPD.get_HEADER().indexOf("sidno"), r);
                    //get detailed/summary info now and set header vectors
                    AttendanceByDay abd = new AttendanceByDay(dlink.getConnection(), district, school, year, sidno, dateFrom, dateTo, skipCds, true);
                    // Both report types share these AttendanceByDay results. The history layout
                    // uses both vectors, and the letter uses only the summary totals.
                    Vector detVec = abd.getDetailDataRows();
                    Vector sumVec = abd.getSummaryDataRows();
                    // Division binds tighter than addition here, so this is full days plus half of
                    // the half days, rounded down. For example, summary values 12 and 5 give "14".
                    String fullDays = String.valueOf(Integer.parseInt(sumVec.get(2).toString()) + Integer.parseInt(sumVec.get(3).toString()) / 2);
                    // When all five listed codes were skipped, the count is labeled as unexcused.
                    // For example, "14" becomes "14 unexcused", which then appears in the letter's
                    // reason text.
                    fullDays = (checkUnexcused(skipCds) ? fullDays + " unexcused" : fullDays);
                    if (button.equals("printStuHistory"))
                    {
                        // One report row is produced per attendance detail row, and the student's
                        // summary values are repeated on each. The detail source positions are not
                        // in output order: the reasons come from 16, 17 and 18, and the days,
                        // school and district from 20 to 22, while 15 and 19 are not read.
                        for (int i = 0; i < detVec.size(); i++)
                        {
                            Vector detRow = (Vector) detVec.get(i);
                            String detDate = StringUtil.scrub(detRow.get(0).toString());
                            String detOtim = StringUtil.scrub(detRow.get(1).toString());
                            String detOcod = StringUtil.scrub(detRow.get(2).toString());
                            String detOreason = StringUtil.scrub(detRow.get(16).toString());
                            String detItim = StringUtil.scrub(detRow.get(3).toString());
                            String detIcod = StringUtil.scrub(detRow.get(4).toString());
                            String detIreason = StringUtil.scrub(detRow.get(17).toString());
                            String detDrcd = StringUtil.scrub(detRow.get(5).toString());
                            String detPstd = StringUtil.scrub(detRow.get(6).toString());
                            String detDrreason = StringUtil.scrub(detRow.get(18).toString());
                            String detF = StringUtil.scrub(detRow.get(7).toString());
                            String detH = StringUtil.scrub(detRow.get(8).toString());
                            String detO = StringUtil.scrub(detRow.get(9).toString());
                            String detU = StringUtil.scrub(detRow.get(10).toString());
                            String detS = StringUtil.scrub(detRow.get(11).toString());
                            String detE = StringUtil.scrub(detRow.get(12).toString());
                            String detNd = StringUtil.scrub(detRow.get(13).toString());
                            String detOp = StringUtil.scrub(detRow.get(14).toString());
                            String detDays = StringUtil.scrub(detRow.get(20).toString());
                            String detSchl = StringUtil.scrub(detRow.get(21).toString());
                            String detDist = StringUtil.scrub(detRow.get(22).toString());

                            String sumName = StringUtil.scrub(sumVec.get(0).toString());
                            String sumHmrm = StringUtil.scrub(sumVec.get(1).toString());
                            String sumF = StringUtil.scrub(sumVec.get(2).toString());
                            String sumH = StringUtil.scrub(sumVec.get(3).toString());
                            String sumO = StringUtil.scrub(sumVec.get(4).toString());
                            String sumU = StringUtil.scrub(sumVec.get(5).toString());
                            String sumS = StringUtil.scrub(sumVec.get(6).toString());
                            String sumE = StringUtil.scrub(sumVec.get(7).toString());
                            String sumNd = StringUtil.scrub(sumVec.get(8).toString());
                            String sumOp = StringUtil.scrub(sumVec.get(9).toString());
                            String sumSidno = StringUtil.scrub(sumVec.get(10).toString());
                            String sumGrade = StringUtil.scrub(sumVec.get(11).toString());
                            Vector row = new Vector();
                            row.addElement(detDate);
                            row.addElement(detOtim);
                            row.addElement(detOcod);
                            row.addElement(detOreason);
                            row.addElement(detItim);
                            row.addElement(detIcod);
                            row.addElement(detIreason);
                            row.addElement(detDrcd);
                            row.addElement(detPstd);
                            row.addElement(detDrreason);
                            row.addElement(detF);
                            row.addElement(detH);
                            row.addElement(detO);
                            row.addElement(detU);
                            row.addElement(detS);
                            row.addElement(detE);
                            row.addElement(detNd);
                            row.addElement(detOp);
                            row.addElement(detDays);
                            row.addElement(detSchl);
                            row.addElement(detDist);

                            row.addElement(sumName);
                            row.addElement(sumHmrm);
                            row.addElement(sumF);
                            row.addElement(sumH);
                            row.addElement(sumO);
                            row.addElement(sumU);
                            row.addElement(sumS);
                            row.addElement(sumE);
                            row.addElement(sumNd);
                            row.addElement(sumOp);
                            row.addElement(sumSidno);
                            row.addElement(sumGrade);
                            data.addElement(row);
                        }
                    }
                    else if (button.equals("finsLetterButton"))
                    {
                        // The picture reference is replaced per student with the value from
                        // setPic. The baseURL parameter is read only to give pic a starting value.
                        pic = stMfpAuditLogic.setPic(sidno, district, year, false, con);
                        // If the student record comes back null, its first getter throws, and the
                        // per-student catch skips this letter.
                        studentRecord sr = getStudentRecord(dlink, year, district, school, sidno, sa);

                        String addressuuid = "";
                        String maddressuuid = "";
                        String faddressuuid = "";
                        String eaddressuuid = "";
                        String gaddressuuid = "";
                        String add911uuid = "";

                        Vector addDataV = new Vector();
                        Vector mDataV = new Vector();
                        Vector fDataV = new Vector();
                        Vector eDataV = new Vector();
                        Vector gMDataV = new Vector();
                        Vector a911V = new Vector();
                        // Each address identifier and its address vector is read in its own try,
                        // so one bad lookup leaves only that value empty. The formatted address
                        // lines below are built from the identifiers through getAddressFormat.
                        if (useNewAddress)
                        {
                            try
                            {
                                addressuuid = sr.getStaddressaduuid();
                            }
                            catch (Exception ex)
                            {
                                addressuuid = "";
                            }
                            try
                            {
                                maddressuuid = sr.getStmaddressaduuid();
                            }
                            catch (Exception ex)
                            {
                                maddressuuid = "";
                            }
                            try
                            {
                                faddressuuid = sr.getStfaddressaduuid();
                            }
                            catch (Exception ex)
                            {
                                faddressuuid = "";
                            }
                            try
                            {
                                eaddressuuid = sr.getSteaddressaduuid();
                            }
                            catch (Exception ex)
                            {
                                eaddressuuid = "";
                            }
                            try
                            {
                                gaddressuuid = sr.getStgaddressaduuid();
                            }
                            catch (Exception ex)
                            {
                                gaddressuuid = "";
                            }
                            try
                            {
                                add911uuid = sr.getStaddress911aduuid();
                            }
                            catch (Exception ex)
                            {
                                add911uuid = "";
                            }
                            try
                            {
                                addDataV = getAddressData.getAddressDataVector(dlink, addressuuid, sa);
                            }
                            catch (Exception ex)
                            {
                                addDataV = new Vector();
                            }
                            try
                            {
                                mDataV = getAddressData.getAddressDataVector(dlink, maddressuuid, sa);
                            }
                            catch (Exception ex)
                            {
                                mDataV = new Vector();
                            }
                            try
                            {
                                fDataV = getAddressData.getAddressDataVector(dlink, faddressuuid, sa);
                            }
                            catch (Exception ex)
                            {
                                fDataV = new Vector();
                            }
                            try
                            {
                                eDataV = getAddressData.getAddressDataVector(dlink, eaddressuuid, sa);
                            }
                            catch (Exception ex)
                            {
                                eDataV = new Vector();
                            }
                            try
                            {
                                gMDataV = getAddressData.getAddressDataVector(dlink, gaddressuuid, sa);
                            }
                            catch (Exception ex)
                            {
                                gMDataV = new Vector();
                            }
                            try
                            {
                                a911V = getAddressData.getAddressDataVector(dlink, add911uuid, sa);
                            }
                            catch (Exception ex)
                            {
                                a911V = new Vector();
                            }
                        }

                        // All contact fields start empty. Each phone assignment keeps a value
                        // already in its slot and formats a new one only when the slot is empty.
                        String parent1Name = "";
                        String parent2Name = "";
                        String parent1Add = "";
                        String parent2Add = "";
                        String parent1Phone = "";
                        String parent2Phone = "";
                        String stCellPhone = "";
                        String stHomePhone = "";
                        String parent1WorkPhone = "";
                        String parent2WorkPhone = "";
                        String parent1CellPhone = "";
                        String parent2CellPhone = "";
                        String parent1Emp = "";
                        String parent2Emp = "";

                        //student stuff
                        String cityStZip = sr.getStcity() + ", " + sr.getStstate() + " " + sr.getStzip();
                        // zip4 is added with a hyphen only when present. For example, city "Town",
                        // state "XX", zip "12345" and zip4 "6789" give "Town, XX 12345-6789".
                        cityStZip += (sr.getStzip4().equals("") ? "" : "-" + sr.getStzip4());
                        // Each phone is built by joining its two stored parts before formatting,
                        // and the student's own numbers are always filled here.
                        stCellPhone = (stCellPhone.equals("") ? StringUtil.formatPhone(sr.getStcellph() + sr.getStcellph1()) : stCellPhone);
                        stHomePhone = (stHomePhone.equals("") ? StringUtil.formatPhone(sr.getSthphone() + sr.getSthphone1()) : stHomePhone);
                        // The getMotherFullName contact, when present, always becomes parent 1.
                        // Nothing happens when the name is blank.
                        if (StringUtil.scrub(sr.getMotherFullName()).equals(""))
                        {

                        }
                        else
                        {
                            parent1WorkPhone = (parent1WorkPhone.equals("") ? StringUtil.formatPhone(sr.getStmworkph() + sr.getStmworkph1()) : parent1WorkPhone);
                            parent1CellPhone = (parent1CellPhone.equals("") ? StringUtil.formatPhone(sr.getStmcellph() + sr.getStmcellph1()) : parent1CellPhone);
                            parent1Name = sr.getMotherFullName();
                            if (useNewAddress)
                            {
                                parent1Add = getAddressData.getAddressFormat(sa, dlink, maddressuuid);
                            }
                            else
                            {
                                parent1Add = formatAddress(sr.getStmaddress1(), sr.getStmaddress2(), sr.getStmcity(), sr.getStmstate(), sr.getStmzip(), sr.getStmzip4(), false);
                            }
                            parent1Phone = (parent1Phone.equals("") ? StringUtil.formatPhone(sr.getStmhomeph() + sr.getStmhomeph1()) : parent1Phone);
                            parent1Emp = sr.getStmemp();
                        }
                        // The getFatherFullName contact takes parent 1 if it is still empty, and
                        // parent 2 otherwise.
                        if (StringUtil.scrub(sr.getFatherFullName()).equals(""))
                        {

                        }
                        else
                        {
                            if (parent1Name.equals(""))
                            {
                                parent1Name = sr.getFatherFullName();
                                if (useNewAddress)
                                {
                                    parent1Add = getAddressData.getAddressFormat(sa, dlink, faddressuuid);
                                }
                                else
                                {
                                    parent1Add = formatAddress(sr.getStfaddress1(), sr.getStfaddress2(), sr.getStfcity(), sr.getStfstate(), sr.getStfzip(), sr.getStfzip4(), false);
                                }
                                parent1Phone = (parent1Phone.equals("") ? StringUtil.formatPhone(sr.getStfhomeph() + sr.getStfhomeph1()) : parent1Phone);
                                parent1WorkPhone = (parent1WorkPhone.equals("") ? StringUtil.formatPhone(sr.getStfworkph() + sr.getStfworkph1()) : parent1WorkPhone);
                                parent1CellPhone = (parent1CellPhone.equals("") ? StringUtil.formatPhone(sr.getStfcellph() + sr.getStfcellph1()) : parent1CellPhone);
                                parent1Emp = sr.getStfemp();
                            }
                            else
                            {
                                parent2Name = sr.getFatherFullName();
                                if (useNewAddress)
                                {
                                    parent2Add = getAddressData.getAddressFormat(sa, dlink, faddressuuid);
                                }
                                else
                                {
                                    parent2Add = formatAddress(sr.getStfaddress1(), sr.getStfaddress2(), sr.getStfcity(), sr.getStfstate(), sr.getStfzip(), sr.getStfzip4(), false);
                                }
                                parent2Phone = (parent2Phone.equals("") ? StringUtil.formatPhone(sr.getStfhomeph() + sr.getStfhomeph1()) : parent2Phone);
                                parent2WorkPhone = (parent2WorkPhone.equals("") ? StringUtil.formatPhone(sr.getStfworkph() + sr.getStfworkph1()) : parent2WorkPhone);
                                parent2CellPhone = (parent2CellPhone.equals("") ? StringUtil.formatPhone(sr.getStfcellph() + sr.getStfcellph1()) : parent2CellPhone);
                                parent2Emp = sr.getStfemp();
                            }
                        }
                        // The getGuardianFullName contact follows the same rule. It fills parent 1
                        // only when neither earlier name was present, and otherwise writes the
                        // parent 2 slot.
                        if (StringUtil.scrub(sr.getGuardianFullName()).equals(""))
                        {

                        }
                        else
                        {
                            if (parent1Name.equals(""))
                            {
                                parent1Name = sr.getGuardianFullName();
                                if (useNewAddress)
                                {
                                    parent1Add = getAddressData.getAddressFormat(sa, dlink, gaddressuuid);
                                }
                                else
                                {
                                    parent1Add = formatAddress(sr.getStgaddress1(), sr.getStgaddress2(), sr.getStgcity(), sr.getStgstate(), sr.getStgzip(), sr.getStgzip4(), false);
                                }
                                parent1Phone = (parent1Phone.equals("") ? StringUtil.formatPhone(sr.getStghomeph() + sr.getStghomeph1()) : parent1Phone);
                                parent1WorkPhone = (parent1WorkPhone.equals("") ? StringUtil.formatPhone(sr.getStgworkph() + sr.getStgworkph1()) : parent1WorkPhone);
                                parent1CellPhone = (parent1CellPhone.equals("") ? StringUtil.formatPhone(sr.getStgcellph() + sr.getStgcellph1()) : parent1CellPhone);
                                parent1Emp = sr.getStgemp();
                            }
                            else
                            {
                                parent2Name = sr.getGuardianFullName();
                                if (useNewAddress)
                                {
                                    parent2Add = getAddressData.getAddressFormat(sa, dlink, gaddressuuid);
                                }
                                else
                                {
                                    parent2Add = formatAddress(sr.getStgaddress1(), sr.getStgaddress2(), sr.getStgcity(), sr.getStgstate(), sr.getStgzip(), sr.getStgzip4(), false);
                                }
                                parent2Phone = (parent2Phone.equals("") ? StringUtil.formatPhone(sr.getStghomeph() + sr.getStghomeph1()) : parent2Phone);
                                parent2WorkPhone = (parent2WorkPhone.equals("") ? StringUtil.formatPhone(sr.getStgworkph() + sr.getStgworkph1()) : parent2WorkPhone);
                                parent2CellPhone = (parent2CellPhone.equals("") ? StringUtil.formatPhone(sr.getStgcellph() + sr.getStgcellph1()) : parent2CellPhone);
                                parent2Emp = sr.getStgemp();
                            }
                        }
                        Vector row = new Vector();
                        try
                        {
                            // The county description is read from the "county_parish" list using
                            // the sponsor's county code, with its first three characters dropped.
                            // A missing sponsor or a lookup failure leaves this cell blank.
                            row.addElement(new manReader().getDescription("county_parish", sponsorV.get(0).toString()).substring(3));
                        }
                        catch (Exception e)
                        {
                            row.addElement("");
                        };
                        // These reads are unguarded. If the sponsor query found no row, sponsorV
                        // is empty, get(1) throws, and this student's letter is skipped by the
                        // per-student catch.
                        row.addElement(sponsorV.get(1).toString());
                        row.addElement(sponsorV.get(2).toString());
                        row.addElement(sponsorV.get(3).toString());

                        //student stuff
                        if (useNewAddress)
                        {
                            // With new addresses, the student's address comes formatted from its
                            // identifier. Otherwise it is two address lines on one line and the
                            // city, state and ZIP on the next.
                            String ad = getAddressData.getAddressFormat(sa, dlink, addressuuid);
                            row.addElement(ad);
                        }
                        else
                        {
                            row.addElement(sr.getStaddress1() + " " + sr.getStaddress2() + "\n" + cityStZip);
                        }
                        // The student cells follow the header order: name as "Last, First Middle",
                        // ID, birthdate, birth city, race, age, and gender.
                        row.addElement(sr.getStlname() + ", " + sr.getStfname() + " " + sr.getStmidname());
                        row.addElement(sr.getStsidno());
                        row.addElement(sr.getStbirthdate());
                        row.addElement(sr.getStbirthcity());
                        // The race text is looked up from the ethnic code for the report year.
                        row.addElement((new GetEthnic().get_race(sr.getStethnic(), year)));
                        row.addElement(String.valueOf(new PCLAgeCalc(sr.getStbirthdate()).getAge()));
                        row.addElement(sr.getStgender());
                        // The statutory text and the reason sentence fill the articles and
                        // reasonForLetter columns. The reason text depends on the option chosen
                        // and on the day count computed above.
                        row.addElement(getArticles());
                        row.addElement(getReasonForLetter(sr, fullDays, option));
                        row.addElement(parent1Name);
                        row.addElement(parent2Name);
                        // A formatted parent address of exactly ", " is treated as no address. Any
                        // other value has its line breaks turned into spaces so that it fits one
                        // field.
                        if (useNewAddress && !parent1Add.equals(""))
                        {
                            if (parent1Add.equals(", "))
                            {
                                parent1Add = "";
                            }
                            else
                            {
                                parent1Add = parent1Add.replaceAll("\n", " ");
                            }
                        }
                        row.addElement(parent1Add);

                        if (useNewAddress && !parent2Add.equals(""))
                        {
                            if (parent2Add.equals(", "))
                            {
                                parent2Add = "";
                            }
                            else
                            {
                                parent2Add = parent2Add.replaceAll("\n", " ");
                            }
                        }
                        row.addElement(parent2Add);
                        row.addElement(parent1Phone);
                        row.addElement(parent2Phone);
                        row.addElement(parent1WorkPhone);
                        row.addElement(parent2WorkPhone);
                        row.addElement(parent1CellPhone);
                        row.addElement(parent2CellPhone);

                        row.addElement(parent1Emp);
                        row.addElement(parent2Emp);
                        row.addElement(stCellPhone);
                        row.addElement(stHomePhone);
                        // Passing null for sa makes getSchoolName look the name up in the sponsor
                        // table rather than the setup list.
                        row.addElement(getSchoolName(dlink, null, year, district, sr.getStschool()));
                        row.addElement(sr.getStgrade());
                        // The option text fills complaintType. It is the same value that chose the
                        // reason sentence.
                        row.addElement(option);
                        row.addElement("     I, the below signed complaint, do by this act make allegations of facts that the above named child/children and family is a Family in Need of Services as set forth in the Louisiana Children's Code.");
                        // The picture reference and the showDate flag fill the last two columns,
                        // locationP and showDate, matching the end of the letter header list.
                        row.addElement(pic);
                        row.addElement(showDate);
                        data.add(row);
                    }
                }
                catch (Exception ex)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), "atExcessAbsLogic", "getJasperData", ex.getStackTrace());
                    ex.printStackTrace();
                }
            }
            if (data == null)
            {
                miscLogFile.log(sa.getUserName(), "atExcessAbsLogic", "Data size: " + "null");
            }
            else
            {
                // The number of rows produced is logged under the user's name.
                miscLogFile.log(sa.getUserName(), "atExcessAbsLogic", "Data size: " + data.size());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Reads one sponsor row for the district and year with spschool '700'. It returns four values:
     * county code, sponsor name, a multi-line address and phone block, and a spelled-out state. If
     * no row is found or the query fails, it returns an empty vector.
     */
    public static Vector getDistrictSponsor(PCLDataLink dlink, String year, String district, secAdd sa)
    {
        Vector dSponsorV = new Vector();
        String sql = "SELECT DISTINCT spcounty, spname, spphone1, spphone2, sppaddress1, sppaddress2, spmaddress1, spmaddress2, sppcity, spstate, sppzip, sppzip4 FROM sponsor "
                + "WHERE spdistrict = '" + district + "' "
                + "AND spschool = '700' "
                + "AND spyear = '" + year + "' LIMIT 1";
        try
        {
            ResultSet rs = dlink.executeQuery(sql, false);

            if (rs.first())
            {
                String spAddress1 = StringUtil.scrub(rs.getString("sppaddress1"));
                String spAddress2 = StringUtil.scrub(rs.getString("sppaddress2"));
                String spmAddress1 = StringUtil.scrub(rs.getString("spmaddress1"));
                String spmAddress2 = StringUtil.scrub(rs.getString("spmaddress2"));
                String spCity = StringUtil.scrub(rs.getString("sppcity"));
                String spState = StringUtil.scrub(rs.getString("spstate"));
                String spZip = StringUtil.scrub(rs.getString("sppzip"));
                String spZip4 = StringUtil.scrub(rs.getString("sppzip4"));
                // The physical address is used only if at least one of its parts is non-blank.
                // Otherwise the address line is empty.
                String tmpAdd = spAddress1 + spAddress2 + spCity + spState + spZip + spZip4;
                String address = (tmpAdd.equals("") ? "" : spAddress1 + " " + spAddress2);
                // The mailing address is shown only when it differs from the physical address.
                // Identical lines give an empty mailing value.
                String mAddress = (spAddress1.equals(spmAddress1) && spAddress2.equals(spmAddress2) ? "" : spmAddress1 + " " + spmAddress2);
                // City, state and ZIP appear only when all three are present, and zip4 is appended
                // only then. A missing state blanks the whole line.
                String cityStZip = (spCity.equals("") || spState.equals("") || spZip.equals("") ? "" : spCity + ", " + spState + " " + spZip);
                cityStZip += (spZip4.equals("") || cityStZip.equals("") ? "" : "-" + spZip4);
                String phone = StringUtil.scrub(rs.getString("spphone1")) + StringUtil.scrub(rs.getString("spphone2"));
                String stState = StringUtil.scrub(rs.getString("spstate"));
                String info = StringUtil.scrub(address);
                // Each later piece, the mailing lines, city line and phone, is added on its own
                // line. The city and phone lines are added only when the block is already
                // non-empty, so a sponsor with no address gets an empty block and no phone.
                info += (StringUtil.scrub(mAddress).equals("") ? mAddress : "\n" + mAddress);
                info += (info.equals("") ? "" : "\n" + cityStZip);
                info += (info.equals("") ? "" : "\n" + StringUtil.formatPhone(phone));
                dSponsorV.addElement(StringUtil.scrub(rs.getString("spcounty")));
                dSponsorV.addElement(StringUtil.scrub(rs.getString("spname")));
                dSponsorV.addElement(info);
                // A state code ending in "LA", or exactly "MS", is turned into an uppercase state
                // name. Any other code gives an empty string.
                dSponsorV.addElement(stState.endsWith("LA") ? "LOUISIANA" : (stState.equals("MS") ? "MISSISSPPI" : ""));
            }
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "atExcessAbsLogic", "", ex.getStackTrace());
            ex.printStackTrace();
        }
        return dSponsorV;
    }

    /**
     * Loads the student's most recent master record by entry date, limited to one row, and
     * converts it with studentUtility. Column names come from the result metadata, and null values
     * become trimmed empty strings. On an exception it logs and returns null.
     */
    public static studentRecord getStudentRecord(PCLDataLink dlink, String year, String district, String school, String sidno, secAdd sa)
    {
        studentRecord sr = null;
        try
        {
            String schoolList = TalveLio.misc.StringUtil.formatCSV(school);
            String sql = "SELECT * FROM stu0001 "
                    + "WHERE styear = '" + year + "' "
                    + "AND stdistrict = '" + district + "' "
                    + "AND stsidno = '" + sidno + "' ";
            // A school list containing "700" drops the school condition, so the student is found
            // in any school of the district.
            if (!(schoolList.contains("700")))
            {
                sql += "AND stschool IN (" + schoolList + ") ";
            }
            sql += "ORDER BY stedate DESC LIMIT 1";
            System.out.println("<STUMASTER FIND SQL = " + sql);
            ResultSet rs = dlink.executeQuery(sql, false);

            //populate the studentRecord
            rs.beforeFirst();
            // rs.last() is used only to test that a row exists before the header is built. With no
            // row, stuPD stays empty and is still handed to studentUtility.
            PamsData stuPD = new PamsData();
            if (rs.last())
            {
                Vector headerV = new Vector(1, 1);
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
                {
                    String col = rs.getMetaData().getColumnName(a);
                    col = (col == null) ? "" : col.trim();
                    headerV.addElement(col);
                }
                stuPD.set_HEADER(headerV);
                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next())
                {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++)
                    {
                        String st = rs.getString(i + 1);
                        st = (st == null) ? "" : st.trim();
                        v.add(st);
                    }
                    stuPD.addRow(v);
                }
            }
            studentUtility su = new studentUtility();
            su.setPamsData(stuPD);
            sr = su.getStudentRecord();
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "atExcessAbsLogic", "", ex.getStackTrace());
            ex.printStackTrace();
        }

        return sr;
    }

    /**
     * Maps each school code to its name from the setup school list, which is read through
     * SetupValue.getSchools. On failure it logs and returns whatever was mapped so far.
     */
    public static HashMap getSetupSchNames(PCLDataLink dlink, secAdd sa, String year, String district)
    {
        HashMap schoolHM = new HashMap();
        try
        {
            PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
            if (pd.beforeFirst())
            {
                while (pd.next())
                {
                    String school = pd.getString("schools");
                    String schName = pd.getString("name");
                    schoolHM.put(school, schName);
                }
            }
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "atExcessAbsLogic", "", ex.getStackTrace());
            ex.printStackTrace();
        }

        return schoolHM;
    }

    /**
     * With sa null the name comes from the sponsor table, and otherwise from the setup list. An
     * unknown school makes get return null, toString then throws, and the catch logs and returns
     * "".
     */
    public static String getSchoolName(PCLDataLink dlink, secAdd sa, String year, String district, String school)
    {
        String name = "";
        try
        {
            if (sa == null)
            {
                String schCSV = TalveLio.misc.StringUtil.formatCSV(school);
                name = getSchoolNames(dlink, year, district, schCSV, sa).get(school).toString();
            }
            else
            {
                name = getSetupSchNames(dlink, sa, year, district).get(school).toString();
            }
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa == null ? "" : sa.getUserName(), "atExcessAbsLogic", "", ex.getStackTrace());
            ex.printStackTrace();
        }

        return name;
    }

    /**
     * The schools argument must already be a formatted, quoted list, because it is pasted into an
     * IN clause. If a school appears with two names, the later row overwrites the earlier one in
     * the map.
     */
    public static HashMap getSchoolNames(PCLDataLink dlink, String year, String district, String schools, secAdd sa)
    {
        HashMap schoolHM = new HashMap();
        String sql = "SELECT DISTINCT spschool, spname FROM sponsor "
                + "WHERE spyear='" + year + "' "
                + "AND spdistrict = '" + district + "' "
                + "AND spschool IN (" + schools + ") ORDER BY spschool";
        try
        {
            ResultSet rs = dlink.executeQuery(sql, false);

            rs.beforeFirst();
            while (rs.next())
            {
                String school = checkRS(rs, "spschool");
                String schName = checkRS(rs, "spname");
                schoolHM.put(school, schName);
            }
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "atExcessAbsLogic", "", ex.getStackTrace());
            ex.printStackTrace();
        }

        return schoolHM;
    }

    /**
     * Returns the fixed statutory text placed in the letter's articles field, with embedded line
     * breaks and indentation.
     */
    public static String getArticles()
    {
        return "Art. 730 Grounds\n\r"
                + "     Allegations that a family is in need of services must assert one or more of the following grounds:\r\n"
                + "That a child is truant or has willfully and repeatedly violated lawful school rules.\r\n\n"
                + "Art. 743. Mandatory conference\n\r"
                + "     A.  Except in emergencies or where the court determines it to be inappropriate, the court, "
                + "its officer, or any person it designates shall convene a conference to be attended by the child, "
                + "his parents or other legal custodian, and representatives of any public institution or agency having "
                + "legal responsibility or discretionary ability to supply services to the family, which according to "
                + "the petition are needed.\n\n\r"
                + "     B.  This conference may be held at any time before or after a petition is filed but shall be held "
                + "before any appearance to answer is made. Added by Acts 1991, No. 235, 7, eff. July 1, 1992, "
                + "in parishes of Caddo, East Baton Rouge, Jefferson, and Orleans, and otherwise effective July 1, 1993.";
    }

    /**
     * Builds the letter's reason sentence for the two named options and returns "" for any other
     * option. The school year is taken from the first four characters of styear. For example,
     * "2324" prints as "2023-2024", and a shorter year throws and skips that student's letter.
     */
    private static String getReasonForLetter(studentRecord sr, String days, String option)
    {
        String reason = "";
        if (option.equals("Court Referral Letter"))
        {
            reason = getBoldStyle("WRITTEN BASIS FOR COMPLAINT") + " <U>" + sr.getStfname()
                    + " has been absent "
                    + "from school with " + days + " absences for school year "
                    + "20" + sr.getStyear().substring(0, 2) + "-20" + sr.getStyear().substring(2, 4)
                    + ". " + getBoldStyle("<i>Court Referral Requested</i>") + ".</U>";
        }
        else if (option.equals("Mandatory Conference Letter"))
        {
            reason = getBoldStyle("WRITTEN BASIS FOR COMPLAINT") + " <U>" + sr.getStfname()
                    + " has been absent "
                    + "from school with " + days + " absences for school year "
                    + "20" + sr.getStyear().substring(0, 2) + "-20" + sr.getStyear().substring(2, 4)
                    + ". " + getBoldStyle("<i>Mandatory Conference Requested</i>") + ".</U>";
        }
        return reason;
    }

    /**
     * True only when all five codes P, D, E, N and S are in the skip list. Any subset returns
     * false.
     */
    private static boolean checkUnexcused(Vector skipCds)
    {
        if (skipCds.contains("P") && skipCds.contains("D") && skipCds.contains("E")
                && skipCds.contains("N") && skipCds.contains("S"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Wraps text in a report styled-text element that turns on bold and sets Helvetica-Bold as the
     * PDF font.
     */
    public static String getBoldStyle(String text)
    {
        return "<style isBold=\"true\" pdfFontName=\"Helvetica-Bold\">" + text + "</style>";
    }

    /**
     * Builds the address only when at least one street line is present. For example, "1 Main St",
     * "Apt 2", "Town", "XX", "12345", "6789" with cityBreak false gives "1 Main St Apt 2 Town, XX
     * 12345-6789". With cityBreak true, the city line starts on a new line. Every argument is also
     * printed to standard output.
     */
    public static String formatAddress(String address1, String address2, String city, String state, String zip, String zip4, boolean cityBreak)
    {
        String address = "";
        System.out.println("address1 = " + address1 + " address2 = " + address2 + " city = " + city + " state = " + state + " zip = " + zip + " zip4 = " + zip4);
        if (!address1.equals("") || !address2.equals(""))
        {
            if (cityBreak)
            {
                address = address1 + " " + address2 + "\n";
                address += city + ", " + state + " " + zip;
            }
            else
            {
                address = address1 + " " + address2 + " " + city + ", " + state + " " + zip;
            }
        }
        if (!zip4.equals(""))
        {
            address += "-" + zip4;
        }
        return address;
    }

    public static HashMap getJasperHM(Connection con, HashMap param, secAdd sa)
    {
        try
        {
            System.out.println("IN the getJasperHM");
            String district = StringUtil.scrub(param.get("district").toString());
            String sch = TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(param.get("school").toString()));
            // The key for the name map is the formatted list with its quotes removed. For example,
            // a single school "101" becomes "'101'" in the query and "101" as the key. A key not
            // found in the map makes toString throw, and the exception is logged.
            String school = sch.replace("'", "");
            String year = StringUtil.scrub(param.get("year").toString());
            String button = param.get("button").toString();
            Vector skipCdV = (Vector) param.get("skipCds");
            // The skip list's text form loses its surrounding brackets. For example, [E, S]
            // becomes "E, S" in the setup caption.
            String skipCd = skipCdV.toString().substring(1, skipCdV.toString().length() - 1);

            // Only the history layout adds parameters. The same map is modified and returned, so
            // the caller's param gets schoolName, program, year and setup.
            if (button.equals("printStuHistory"))
            {
                HashMap nameHM = getSchoolNames(new PCLDataLink(con), year, district, sch, sa);
                param.put("schoolName", nameHM.get(school).toString());
                param.put("program", "AtDaGrid");
                param.put("year", year);
                param.put("setup", "Absence Codes Skipped in Summary Line: " + skipCd);
            }
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "atExcessAbsLogic", "", ex.getStackTrace());
            ex.printStackTrace();
        }
        return param;
    }

    /**
     * Returns the compiled report template path for the button, or "" for any other button.
     */
    public static String getJasperLocation(HashMap param, secAdd sa)
    {
        String location = "";
        try
        {
            String button = param.get("button").toString();
            if (button.equals("printStuHistory"))
            {
                location = "/jasper/atAtndByDayPrt1.jasper";
            }
            else if (button.equals("finsLetterButton"))
            {
                location = "/jasper/atFINS_Letter.jasper";
            }

        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "atExcessAbsLogic", "", ex.getStackTrace());
            ex.printStackTrace();
        }
        return location;
    }

    //auxillary methods
    private static String getCount(int count)
    {
        // Zero becomes an empty string so that empty buckets print as blank cells, and any other
        // count becomes its decimal text. For example, 3 becomes "3".
        return (count == 0) ? "" : count + "";
    }

    /**
     * Returns the scrubbed permissions value, or "NA" when it is blank. getCount refuses the
     * request only on "NA".
     */
    private static String getPermissions(HashMap param, secAdd sa)
    {
        String perms = "NA";
        try
        {
            perms = StringUtil.scrub((String) param.get("permissions"));
            perms = (perms.equals("") ? "NA" : perms);
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "", ex.getStackTrace());
        }

        return perms;
    }

    /**
     * Returns the trimmed column value, or "" when the column is missing or null, or holds the
     * text "null". A null value makes trim throw, and the catch turns that into "".
     */
    private static String checkRS(ResultSet rs, String data)
    {
        String temp = "";

        try
        {
            temp = rs.getString(data).trim();

            if (temp == null || temp.equals("null"))
            {
                temp = "";
            }
        }
        catch (Exception ex)
        {
            temp = "";
        }
        return temp;
    }

    /**
     * Returns true when letterlog already has an entry for this student, year and letter name. The
     * student must be tied to the listed schools of the district, or, when no leave date is set,
     * to remote sections owned by those schools. A SQLException yields false, and first()
     * returning true means at least one match was found.
     */
    private static Boolean stuPrint(PCLDataLink dlink, String year, String district, String sch, String lname, String sidno)
    {
        boolean value = false;
        String lsql = "SELECT DISTINCT llsidno FROM letterlog, stu0001 WHERE styear = '" + year + "' "
                + "AND (stdistrict = '" + district + "' AND stschool IN (" + sch + ") "
                + "OR (stldate IS NULL AND styear = '" + year + "' AND stsidno IN "
                + "(SELECT DISTINCT scsidno FROM schedprd, resource "
                + "WHERE scyear = reyear "
                + "AND reyear = '" + year + "' "
                + "AND scdistrict = redistrict "
                + "AND redistrict = '" + district + "' "
                + "AND scschool = reschool "
                + "AND revocdistrict = '" + district + "' "
                + "AND revocschool IN (" + sch + ") "
                + "AND resection = scsec "
                + "AND resection IN "
                + "(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' AND redistrict = '" + district + "' AND reschool IN (" + sch + ") AND reisremote = true))) ) "
                + "AND lllettername = '" + lname + "' AND stsidno = '" + sidno + "' "
                + "AND stdistrict = lldistrict AND stschool = llschool AND styear = llyear AND stsidno = llsidno ";
        ResultSet lrs = null;
        try
        {
            lrs = dlink.executeQuery(lsql);
            if (lrs.first())
            {
                value = true;
            }
        }
        catch (SQLException ex)
        {
            value = false;
        }
        return value;
    }

}

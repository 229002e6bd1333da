/*
 * Builds a transfer report of special-education students whose enrollment row has a leave date
 * inside a date window, and buildData does so only when buildList is present. By default the
 * window starts on the first school day from PCLseMisc and ends on the Saturday after the most
 * recent Monday, and either end can come from the request. One joined stu0001/specialed query
 * returns the candidate rows. Rows with an in-window leave date and one of nine leave codes get a
 * label, pass the old-school filter and are paired with the school findNewSchool returns, giving
 * seven values per row in header order.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seTransferReportLogic {

    /**
     * Returns a bare PamsData unless param contains buildList, in which case the built table
     * replaces it.
     */
    public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        // BUILD INFORMATION
        if (param.containsKey("buildList")) {
            result = buildTableData(dlink, param, sa);
        }

        return result;
    }

    private static boolean getDebug() {
        return false;
    }// end getDebug

    private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        // Each row appended later adds its seven values in this exact order.
        Vector header = new Vector();
        header.addElement("studentName");
        header.addElement("ststateid");
        header.addElement("sidno");
        header.addElement("oldSch");
        header.addElement("date");
        header.addElement("newSch");
        header.addElement("transferType");
        result.set_HEADER(header);

        final String _EMPTY = "''";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String gradeList = "";
        Date asOfDateD = null;
        String exceptionCodes = "";
        String placementCodes = "";
        String iepTeachers = _EMPTY;

        // GET SELECTION PARAMETERS

        // year
        String year;
        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        // district
        String district;
        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        // school       
        Vector schV = new Vector();
        // schV receives each scrubbed school code, or stays empty when the list contains '700'; an
        // empty schV accepts every old school.
        try {
            String schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
            String testList = StringUtil.scrub((String) param.get("school"));
            if (schoolList.contains("'700'")) {
                schoolList = _EMPTY;
                testList = "";
            }
            if (testList.contains(",") || !testList.equals("")) {
                String[] test = testList.split(",");
                for (int i = 0; i < test.length; i++) {
                    schV.addElement(StringUtil.scrub(test[i]));
                }
            }
        } catch (Exception e) {
            String schoolList = _EMPTY;
        }

        // as of date
        try {
            // A non-Date value falls back to today through the catch, and a missing one through
            // the null check; the formatted date is bound to both the exit and jurisdiction
            // comparisons.
            asOfDateD = (Date) param.get("asofDate");
        } catch (Exception e) {
            asOfDateD = new Date();
        }
        if (asOfDateD == null) {
            asOfDateD = new Date();
        }
        String asOfDateS = sdf.format(asOfDateD);

        PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
        boolean changeBeginDate = seMiscUtil.getBooleanParameter("changeBeginDate", param);
        boolean changeEndDate = seMiscUtil.getBooleanParameter("changeEndDate", param);

        GregorianCalendar stC = new GregorianCalendar();
        GregorianCalendar enC = new GregorianCalendar();

        // With changeBeginDate, a Date under startDate is used. A wrong type or a missing value
        // falls back to the first school day for the year and district.
        if (changeBeginDate) {
            Date firstDay = new Date();
            try {
                firstDay = (Date) param.get("startDate");
            } catch (Exception e) {
                firstDay = seMiscUtil.getFirstDayofSchool(dlink, year, district, sa);
            }
            if (firstDay == null) {
                firstDay = seMiscUtil.getFirstDayofSchool(dlink, year, district, sa);
            }
            stC.setTime(firstDay);
        } else {
            Date firstDay = seMiscUtil.getFirstDayofSchool(dlink, year, district, sa);
            stC.setTime(firstDay);
        }

        // With changeEndDate, endDate must be a Date: a wrong type throws ClassCastException and
        // null makes setTime throw. Either is caught, and the Saturday default is used instead.
        if (changeEndDate) {
            Date lastDay = new Date();
            try {
                lastDay = (Date) param.get("endDate");
                enC.setTime(lastDay);
            } catch (Exception e) {
                enC = getLastMonday();
                // Monday plus five days is Saturday; e.g. a run on Wednesday backs up two days to
                // Monday and ends the window that Saturday.
                enC.add(GregorianCalendar.DATE, 5);
            }
        } else {
            enC = getLastMonday();
            enC.add(GregorianCalendar.DATE, 5);
        }

        boolean CanSeeSASID = false;
        // Only values starting with lowercase t reveal the ststateid column.
        String testCanSeeSASID = StringUtil.scrub((String) (param.get("CanSeeSASID")));
        if (testCanSeeSASID.startsWith("t")) {
            CanSeeSASID = true;
        }

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            // Rebuilding each calendar from year, month and day drops the time of day, so the
            // bounds are midnight of the start and end dates.
            GregorianCalendar startCal = new GregorianCalendar(stC.get(GregorianCalendar.YEAR), stC.get(GregorianCalendar.MONTH), stC.get(GregorianCalendar.DATE));
            GregorianCalendar endCal = new GregorianCalendar(enC.get(GregorianCalendar.YEAR), enC.get(GregorianCalendar.MONTH), enC.get(GregorianCalendar.DATE));

            // get students with a leave date who were not exited before the as of date
            String optQuery = "AND (seextendedprimeexcept is null OR seextendedprimeexcept not like '24%') AND " + "(seextendedprimeexcept is null OR seextendedprimeexcept not like '99%') ";

            // Joins enrollment to special-education rows on student id and district, and keeps
            // only rows with a leave date for the requested year. Rows are ordered by leave code
            // and then name, and binding order is as-of date twice, year, then district.
            String query = "SELECT stlname, stfname, stmidname, stsuffix, stschool, seprimexceptcode, stlcode, stldate, stsidno, ststateid FROM stu0001, specialed WHERE stsidno = sesidno and (seprogexitdate is null OR seprogexitdate >= ?) " + "AND (sejurisenddate is null OR sejurisenddate >= ?) " + "AND stldate is not null AND styear = ? AND stdistrict = ? AND sedistrict = stdistrict " + optQuery + "AND sedatabase = 'CURRENT' ORDER BY stlcode, stlname, stfname";

            ps = dlink.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, asOfDateS);
            ps.setString(2, asOfDateS);
            ps.setString(3, year);
            ps.setString(4, district);
            rs = ps.executeQuery();

            // The scrollable cursor lets first() detect an empty result, and beforeFirst() rewinds
            // so the loop sees the first row.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    GregorianCalendar leaveC = new GregorianCalendar();
                    Date leaveD = rs.getDate("stldate");
                    leaveC.setTime(leaveD);
                    String transferS = "";

                    // Only leave dates strictly before the start or after the end are skipped, so
                    // a leave falling exactly on a bound is kept.
                    if (leaveC.before(startCal) || leaveC.after(endCal)) {
                    } else {
                        transferS = StringUtil.scrub(rs.getString("stlcode"));

                        // Only these nine leave codes produce rows, each with its label appended,
                        // e.g. L3 becomes "L3 - WITHIN STATE"; any other code adds nothing.
                        if (transferS.equals("L1") || transferS.equals("L2") || transferS.equals("L3") || transferS.equals("L4") || transferS.equals("63") || transferS.equals("64") || transferS.equals("65") || transferS.equals("66") || transferS.equals("74")) {

                            if (transferS.equals("L1")) {
                                transferS = transferS + " - AWAITING NOTIFICATION";
                            }
                            if (transferS.equals("L2")) {
                                transferS = transferS + " - WITHIN DISTRICT";
                            }
                            if (transferS.equals("L3")) {
                                transferS = transferS + " - WITHIN STATE";
                            }
                            if (transferS.equals("L4")) {
                                transferS = transferS + " - OUT OF STATE";
                            }
                            if (transferS.equals("63")) {
                                transferS = transferS + " - ADULT EDUCATION";
                            }
                            if (transferS.equals("64")) {
                                transferS = transferS + " - CORRECTIONAL INSTITUTE";
                            }
                            if (transferS.equals("65")) {
                                transferS = transferS + " - VOC/TECH INSTITUTE";
                            }
                            if (transferS.equals("66")) {
                                transferS = transferS + " - PAROCHIAL/PRIVATE SCHOOL";
                            }
                            if (transferS.equals("74")) {
                                transferS = transferS + " - STATE SCHOOL";
                            }

                            String nameS = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname")) + " " + StringUtil.scrub(rs.getString("stsuffix"));

                            String sidno = StringUtil.scrub(rs.getString("stsidno"));
                            String sasid = "";
                            if (CanSeeSASID) {
                                sasid = StringUtil.scrub(rs.getString("ststateid"));
                            }
                            String oldSchoolS = StringUtil.scrub(rs.getString("stschool"));
                            // school
                            if (oldSchoolS.length() > 0) {
                                if (schV.size() < 1) {
                                } else {
                                    boolean foundSchB = false;
                                    for (int i = 0; i < schV.size(); i++) {
                                        if (StringUtil.scrub(schV.get(i).toString()).equals(oldSchoolS)) {
                                            foundSchB = true;
                                        }
                                    }
                                    if (foundSchB == false) {
                                        continue;
                                    }
                                }
                            }
                            // The leave date is read as text, so it appears in the driver's string
                            // form rather than through sdf.
                            String dateS = StringUtil.scrub(rs.getString("stldate"));

                            // Runs one extra query per reported row.
                            String newSchoolS = StringUtil.scrub(findNewSchool(dlink, year, district, sidno, sa));

                            String tempNew = "";
                            String tempOld = "";

                            tempNew = newSchoolS;

                            tempOld = oldSchoolS;

                            Vector rowV = new Vector(1, 1);
                            rowV.addElement(nameS);
                            rowV.addElement(sasid);
                            rowV.addElement(sidno);
                            rowV.addElement(tempOld);
                            rowV.addElement(dateS);
                            rowV.addElement(tempNew);
                            rowV.addElement(transferS);
                            result.addRow(rowV);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and the rows built so far are returned, and the finally block
            // closes the result set and statement on every path.
            miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());
        } finally {
            try { if (rs != null) rs.close(); } catch (Exception e) {}
            try { if (ps != null) ps.close(); } catch (Exception e) {}
        }
        return result;
    }

    /**
     * Returns the school from the first matching row for the student with no leave date and stold
     * not 'Y' in the given year and district. An empty string is returned when no row matches or
     * the query fails, and the caller scrubs the result.
     */
    private static String findNewSchool(PCLDataLink dlink, String yearS, String districtS, String sidno, secAdd sa) {
        String schquery = "Select stschool from stu0001 WHERE stsidno = ? AND stldate is null AND stold != 'Y' and styear = ? and stdistrict = ?";
        String newSch = "";
        PreparedStatement ps2 = null;
        try {
            ps2 = dlink.getConnection().prepareStatement(schquery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps2.setString(1, sidno);
            ps2.setString(2, yearS);
            ps2.setString(3, districtS);
            ResultSet rs2 = ps2.executeQuery();

            if (rs2 != null) {
                if (rs2.next()) {
                    newSch = rs2.getString("stschool");
                    rs2.close();
                }
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".findNewSchool(): ", ex.getMessage(), ex.getStackTrace());
        } finally {
            try { if (ps2 != null) ps2.close(); } catch (Exception e) {}
        }

        return newSch;
    }

    /**
     * Steps back one day at a time from now until DAY_OF_WEEK is Monday, so a Monday returns today
     * and a Sunday backs up six days. The current time of day is kept, and buildTableData later
     * drops it.
     */
    private static GregorianCalendar getLastMonday() {
        GregorianCalendar today = new GregorianCalendar();
        int day = today.get(GregorianCalendar.DAY_OF_WEEK);  // number of day of the week, 1=Sunday, 2=Monday, ..., 7=Saturday
        while (day != 2) {                         // Monday
            today.add(GregorianCalendar.DATE, -1);   // back up one day
            day = today.get(GregorianCalendar.DAY_OF_WEEK);
        }
        return today;
    }

    /**
     * Used as the class name prefix in log entries.
     */
    private static String get_Class() {
        return ("seTransferReportLogic");
    }

    private static void idc() {
        return;
    }
}

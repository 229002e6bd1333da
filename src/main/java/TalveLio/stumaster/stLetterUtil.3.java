package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.atnd.atByPDLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class stLetterUtil {

    /**
     * Builds the attendance tag values for all records in the Vector recnums and stores them
     * in the param HashMap under each record's "recnum".
     *
     * @param con Connection
     * @param param HashMap
     * @param usedTags Vector
     * @param sa secAdd
     */
    @SuppressWarnings("unchecked")
    private static void setAtndData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
        try {
            // This link is used only by the period attendance calls.
            PCLDataLink dlink = new PCLDataLink(con);
            // The caller must supply "recnums", "recordsHM" keyed by recnum, and a HashMap for
            // each recnum holding year, district, school and sidno.
            Vector stRecnums = (Vector) param.get("recnums");
            LinkedHashMap recordsHM = (LinkedHashMap) param.get("recordsHM");
            Vector skipV = new Vector(Arrays.asList(new String[]{"P"}));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String fromDateS = "", toDateS = "";
            // A missing or non-Date fromDate leaves an empty string. Below, that selects the
            // constructor with null dates for both calls, and any toDate is then ignored.
            try {
                Date fromDate = (Date) param.get("fromDate");
                fromDateS = sdf.format(fromDate);
            } catch (Exception e) {
                fromDateS = "";
            }
            try {
                Date toDate = (Date) param.get("toDate");
                toDateS = sdf.format(toDate);
            } catch (Exception e) {
                toDateS = "";
            }
            boolean useSkipCodes = false;
            if (param.containsKey("useSkipCodes")) {
                useSkipCodes = (boolean) param.get("useSkipCodes");
            }
            // Skip lists are applied in order: skipCds, then skipCodes, then skipCodes2 (only when
            // useSkipCodes is true). The last one present replaces the earlier ones. An empty list
            // becomes the single entry "*", and the "P" default stays only when none of these keys
            // is given.
            if (param.containsKey("skipCds")) {    //codes to exclude from history detail and totals, P by default
                try {
                    skipV = (Vector) param.get("skipCds");
                    if (skipV.isEmpty()) {
                        skipV.add("*");
                    }
                } catch (Exception e) {
                }
            }
            if (param.containsKey("skipCodes")) { //comma delimited list check
                try {
                    String skipCodes = (String) param.get("skipCodes");
                    if (!skipCodes.trim().equals("")) {
                        String[] skipCA = skipCodes.split(",");
                        skipV = new Vector(Arrays.asList(skipCA));
                        if (skipV.isEmpty()) {
                            skipV.add("*");
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (useSkipCodes && param.containsKey("skipCodes2")) { //comma delimited list check
                try {
                    String skipCodes = (String) param.get("skipCodes2");
                    String[] skipCA = skipCodes.split(",");
                    skipV = new Vector(Arrays.asList(skipCA));
                    if (skipV.isEmpty()) {
                        skipV.add("*");
                    }
                } catch (Exception e) {
                }
            }
            boolean hasFullDayTag = usedTags.contains("{$#FULLDAYS$}");
            boolean hasUnFullDayTag = usedTags.contains("{$#UNEXFULLDAYS$}");
            boolean hasLateTag = usedTags.contains("{$#LATETOSCHOOL$}");
            boolean hasTardyTag = usedTags.contains("{$#TARDIES$}");
            boolean hasAtndSumTag = usedTags.contains("{$ATNDSUMMARY$}");
            boolean hasCode19Tag = usedTags.contains("{$CODE19$}");
            // These start true when either the param key or the combined tag list asks for them.
            // They are then narrowed per record below.
            boolean showSummary = param.containsKey("showAtSummary") || usedTags.contains("{$ATPRDSUMMARY$}");
            boolean showHistory = param.containsKey("showAtHistory") || usedTags.contains("{$ATNDDETAIL$}");
            boolean showDetPrdAtnd = param.containsKey("showDetPrdAtnd") || usedTags.contains("{$PRDATNDDETAIL$}");
            boolean showSumPrdAtnd = param.containsKey("showSumPrdAtnd") || usedTags.contains("{$PRDATNDSUMMARY$}");
            boolean hasPrevDateTag = usedTags.contains("{$PREVDATE$}");


            // The per-record loop runs only when at least one attendance tag or section is wanted.
            // {$PREVDATE$} alone does not start it.
            if (hasFullDayTag || hasUnFullDayTag
                    || hasLateTag
                    || hasTardyTag
                    || showSummary
                    || showHistory
                    || hasAtndSumTag
                    || hasCode19Tag
                    || showDetPrdAtnd
                    || showSumPrdAtnd
                    ) {

                //Hashmap for schools to reuse calendars
                HashMap schHM = new HashMap();
                //Loop to get data for each Student Record
                for (int r = 0; r < stRecnums.size(); r++) {
                    AttendanceByDay abd = null;
                    AttendanceByDay abd2 = null;
                    SchoolCalendar sc = null;
                    String recnum = StringUtil.scrub(stRecnums.get(r).toString());
                    HashMap recnumHM = (HashMap) param.get(recnum);
                    String year = StringUtil.scrub(recnumHM.get("year").toString());
                    String district = StringUtil.scrub(recnumHM.get("district").toString());
                    String school = StringUtil.scrub(recnumHM.get("school").toString());
                    String sidno = StringUtil.scrub(recnumHM.get("sidno").toString());

                    // This call takes no record-specific argument, so it repeats with the same
                    // inputs for each record.
                    if (hasPrevDateTag) {
                        setPrevDate(con, param, usedTags, sa);
                    }

                    //Need to check attendance tags used by letters associated with this record
                    if (!param.containsKey("showAtHistory")) {
                        showHistory = false;
                        PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                        for (int row = 0; row < lettersPD.getRowCount(); row++) {
                            String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
                            Vector leUsedTags = (Vector) param.get(district + school + letter + "usedtags");
                            if (leUsedTags.contains("{$ATNDDETAIL$}")) {
                                showHistory = true;
                                break;
                            }
                        }
                    }
                    //Need to check period attendance tags detail used by letters associated with this record
                    if (!param.containsKey("showDetPrdAtnd")) {
                        showDetPrdAtnd = false;

                        PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                        for (int row = 0; row < lettersPD.getRowCount(); row++) {
                            String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
                            Vector leUsedTags = (Vector) param.get(district + school + letter + "usedtags");
                            if (leUsedTags.contains("{$PRDATNDDETAIL$}")) {
                                showDetPrdAtnd = true;
                                break;
                            }
                        }
                    }

                    //Need to check period attendance tags summary used by letters associated with this record
                    if (!param.containsKey("showSumPrdAtnd")) {
                        showSumPrdAtnd = false;

                        PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                        for (int row = 0; row < lettersPD.getRowCount(); row++) {
                            String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
                            Vector leUsedTags = (Vector) param.get(district + school + letter + "usedtags");
                            if (leUsedTags.contains("{$PRDATNDSUMMARY$}")) {
                                showSumPrdAtnd = true;
                                break;
                            }
                        }
                    }

                    //Need to check attendance tags summary used by letters associated with this record
                    if (!param.containsKey("showAtSummary")) {
                        showSummary = false;
                        PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                        for (int row = 0; row < lettersPD.getRowCount(); row++) {
                            String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
                            Vector leUsedTags = (Vector) param.get(district + school + letter + "usedtags");
                            if (leUsedTags.contains("{$ATPRDSUMMARY$}")) {
                                showSummary = true;
                                break;
                            }
                        }
                    }

                    //Check if already have Calendar for this school else create and save it.
                    if (!schHM.containsKey(district + school)) {
                        sc = new SchoolCalendar(con, district, school, year);
                        schHM.put(district + school, sc);
                    } else {
                        sc = (SchoolCalendar) schHM.get(district + school);
                    }

                    if (fromDateS.equals("")) {
                        // The first history uses the caller's skip list and late counting. It
                        // feeds every tag and section below except the unexcused-day count.
                        abd = new AttendanceByDay(con, district, school, year, sidno, null, null, skipV, null, null, sc, hasLateTag, useSkipCodes);
                    } else {
                        abd = new AttendanceByDay(con, district, school, year, sidno, fromDateS, toDateS, skipV, null, null, sc, hasLateTag, useSkipCodes);
                    }
                    //now count only unexcused days by using skip code of U
                    String skCode = "U";
                    Vector unexcSkipV = new Vector();
                    unexcSkipV.add(skCode);
                    boolean useSkipCodes2 = true;
                    if (fromDateS.equals("")) {
                        // The second history is read only for {$#UNEXFULLDAYS$}. It always uses
                        // the single skip code U with skip codes on and late counting off,
                        // regardless of the caller's settings.
                        abd2 = new AttendanceByDay(con, district, school, year, sidno, null, null, unexcSkipV, null, null, sc, false, useSkipCodes2);
                    } else {
                        abd2 = new AttendanceByDay(con, district, school, year, sidno, fromDateS, toDateS, unexcSkipV, null, null, sc, false, useSkipCodes2);
                    }

                    //get Full Days
                    double fullDays = 0;
                    try {
                        // Summary values are read by fixed position: 2 full, 3 half, 4 other, 5 U,
                        // 6 S, 7 E, 8 ND, 9 OP. Only full and half days fall back to 0 when the
                        // value is missing or not numeric.
                        fullDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(2).toString()));
                    } catch (Exception e) {
                    }
                    //get Half Days
                    double halfDays = 0;
                    try {
                        halfDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(3).toString()));
                    } catch (Exception e) {
                    }
                    //get Other Days
                    int otherDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(4).toString()));
                    //get Unexcused Days
                    int uDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(5).toString()));
                    //get S Days
                    int sDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(6).toString()));
                    //get E Days
                    int eDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(7).toString()));
                    //get ND Days
                    int ndDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(8).toString()));
                    //get OP Days
                    int opDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(9).toString()));

                    //Check if they want Full Days
                    if (hasFullDayTag) {
                        setTagValue(param, recnum, "" + (fullDays + (halfDays / 2)), "{$#FULLDAYS$}", sa);
                    }//Check for Unexcused Days
                    if (hasUnFullDayTag) {
                        String unexcDays = "";
                        double unFullDaysInt = 0;
                        double unHalfDaysInt = 0;
                        // Column 10 of each detail row is "F" or "H". Any other value or a short
                        // row is ignored, so 2 F rows and 1 H row give "2.5".
                        Vector detVec = abd2.getDetailDataRows();
                        for (int i = 0; i < detVec.size(); i++) {
                            Vector row = (Vector) detVec.get(i);
                            try {
                                unexcDays = StringUtil.scrub((String) row.get(10));
                                if (unexcDays.equals("F")) {
                                    unFullDaysInt++;
                                } else if (unexcDays.equals("H")) {
                                    unHalfDaysInt++;
                                }
                            } catch (Exception e) {
                            }
                        }
                        setTagValue(param, recnum, "" + (unFullDaysInt + (unHalfDaysInt / 2)), "{$#UNEXFULLDAYS$}", sa);
                    }
                    //Check for Late to School
                    if (hasLateTag) {
                        setTagValue(param, recnum, "" + abd.getLateCount(), "{$#LATETOSCHOOL$}", sa);
                    }

                    //Check for Tardies
                    if (hasTardyTag) {
                        setTagValue(param, recnum, "" + abd.getTardyCount(), "{$#TARDIES$}", sa);
                    }

                    //Check for Attendance Summary
                    if (hasAtndSumTag) {
                        // Full and half days print as doubles and the rest as ints, as in "F: 3.0
                        // H: 1.0   O: 2   U: 0 ...".
                        String totalLine = "F: " + fullDays + "   H: " + halfDays + "   O: "
                                + otherDays + "   U: " + uDays + "   S: " + sDays + ""
                                + "   E: " + eDays + "   ND: " + ndDays + "   OP: " + opDays;
                        setTagValue(param, recnum, totalLine, "{$ATNDSUMMARY$}", sa);
                    }

                    //Attendance history with year and skip codes appended to each row
                    if (showHistory) {

                        PamsData tmpPD = abd.getJasperPD1(school);
                        Vector headers = tmpPD.get_HEADER();
                        // Two header columns are appended, and every row gets the same two values
                        // below, so row width stays equal to header width.
                        headers.addAll(new Vector(Arrays.asList(new String[]{"year", "skipCodes"})));
                        tmpPD.set_HEADER(headers);
                        // The Vector's text form "[P, U]" has its brackets stripped to give "P,
                        // U".
                        String skipCd = skipV.toString().substring(1, skipV.toString().length() - 1);
                        Vector addData = new Vector(Arrays.asList(new String[]{year, skipCd}));
                        for (int i = 0; i < tmpPD.getRowCount(); i++) {
                            tmpPD.getRow(i).addAll(addData);
                        }

                        setTagValue(param, recnum, tmpPD, "HISTORY", sa);
                    }

                    // A failure here is only printed, so the remaining tags for this record and
                    // later records are still built.
                    if (showSummary) {
                        try {
                            PamsData pdAtPD = (PamsData) param.get("prdAtndPD");
                            int c = pdAtPD.getColumnIndex("Summaries");
                            PamsData pdSum = (PamsData) pdAtPD.getObjectRow(c);
                            String skipCd = skipV.toString().substring(1, skipV.toString().length() - 1);
                            PamsData tempPD = atByPDLogic.getSummaryPrint(dlink, pdSum, recnum, skipCd, sa);
                            setTagValue(param, recnum, tempPD, "PRDSUMMARY", sa);
                        } catch (Exception e) {
                            System.out.println("Error>> " + e.getMessage());
                        }
                    }
                    if (showDetPrdAtnd) {
                        HashMap atByPDHM = new HashMap();
                        atByPDHM.put("strecnum", recnum);
                        atByPDHM.put("athistory", abd);
                        atByPDHM.put("skipCds", skipV);
                        atByPDHM.put("prdAtndHM", param.get("prdAtndHM"));
                        atByPDHM.put("prdAtndPD", param.get("prdAtndPD"));
                        atByPDHM.put("year", year);
                        atByPDHM.put("district", district);
                        atByPDHM.put("school", school);
                        // onlySchool is always true here, limiting period output to the record's
                        // own school.
                        atByPDHM.put("onlySchool", true);
                        PamsData tmpPD = atByPDLogic.getDetailPrint(dlink, atByPDHM, sa);

                        setTagValue(param, recnum, tmpPD, "PRDATNDDETAIL", sa);
                    }

                    if (showSumPrdAtnd) {
                        HashMap periodAttendanceSummaryHM = new HashMap();
                        periodAttendanceSummaryHM.put("strecnum", recnum);
                        periodAttendanceSummaryHM.put("athistory", abd);
                        periodAttendanceSummaryHM.put("skipCds", skipV);
                        periodAttendanceSummaryHM.put("prdAtndPD", param.get("prdAtndPD"));
                        periodAttendanceSummaryHM.put("year", year);
                        periodAttendanceSummaryHM.put("district", district);
                        periodAttendanceSummaryHM.put("school", school);
                        periodAttendanceSummaryHM.put("onlySchool", true);
                        PamsData tmpPD = atByPDLogic.getPeriodSummaryPrint(dlink, periodAttendanceSummaryHM, sa);

                        setTagValue(param, recnum, tmpPD, "PRDATNDSUMMARY", sa);
                    }

                    //Code 19 cases
                    if (hasCode19Tag) {
                        int codeCount = 0;
                        PamsData c19 = abd.getDetailPD();
                        int rowC = c19.getRowCount();
                        for (int i = 0; i < rowC; i++) {
                            Vector dataRow = c19.getRow(i);
                            String test = StringUtil.scrub((String) dataRow.elementAt(2));
                            String test2 = StringUtil.scrub((String) dataRow.elementAt(4));    //spec
                            String test3 = StringUtil.scrub((String) dataRow.elementAt(5));    //reason
                            if (!test3.equals("")) { //if reason then use it to determine if counts
                                if (test3.startsWith("19")) {
                                    codeCount++;
                                }
                            } else if (test3.equals("") && !test2.equals("")) {   //if no reason but has special then use it to determine if counts
                                if (test2.startsWith("19")) {
                                    codeCount++;
                                }
                            } else if (test3.equals("") && test2.equals("")) {
                                if (test.startsWith("19")) {
                                    codeCount++;
                                }
                            }
                        }
                        // The count is passed as an int, while the other single-value tags are
                        // passed as strings.
                        setTagValue(param, recnum, codeCount, "{$CODE19$}", sa);
                    }
                    abd = null;
                }
                schHM = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }
}

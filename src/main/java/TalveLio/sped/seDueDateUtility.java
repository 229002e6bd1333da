/*
 * Computes special education deadlines on a working-day calendar. loadCalendar fills a holiday set
 * and the school-year end from calendar rows. isWorkDay checks dates against that set and against
 * weekends, and workingDays, calcNumWorkDays and makeWorkDaysHash step day by day on top of it.
 * ReturnDates reads a parameter map, loads holidays when asked, derives each deadline and passes
 * each one to add, which places it in a weekly grid relative to the as-of date. Holidays
 * accumulate on the instance, so they must be loaded before any arithmetic that should skip them.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Special education due dates: working-day arithmetic (Monday to Friday, less the district's
 * school holidays, calendar types 20, 30 and 50, where a calendar is given) and the due date of
 * each action item of a student's special education record (ReturnDates).
 *
 * ReturnDates rows: start and due (yyyy/MM/dd; a due date before the as-of date carries " *"),
 * week (numWeeks characters from the Monday of the as-of week, "X" in the week the due date falls
 * in), seven ("X" when it falls after those weeks), action, and the record's report (rptDd),
 * notice (notD) and decision (decD) dates. Actions: ParNote (parent approval, 10 working days
 * after the request), IE Due (initial evaluation, 60 working days after the decision or parent
 * approval, plus extension days, or the end of the school year for extension reason 2), 1st IEP
 * (30 days after the initial evaluation report), 1st Srv (30 days after the IEP when no service
 * plan exists), Srv Due (a year after the service plan), IEP Due (a year after the IEP, less a
 * day, moved by iepShift days), RE Due (3 years after the last evaluation), RE Note (60 working
 * days before RE Due), NOCAT (exception 17: 60 working days before the 6th birthday), DD Note
 * (exception 7: 60 working days before the 9th birthday) and the teacher notes "RE Note - T" and
 * "DD Note - T" (10 working days before their notes). With readOpsB "true" only the actions whose
 * option key is in the parameters are returned.
 */
public class seDueDateUtility {

    /**
     * SimpleDateFormat keeps internal state, so one instance shouldn't be used from several
     * threads at once. The same pattern forms both the holiday keys and the output dates.
     */
    private final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd");
    /** Holiday dates (yyyy/MM/dd) skipped as working days. */
    private java.util.HashSet holidays = new java.util.HashSet();
    /**
     * Holds the latest end date among type 10 calendar rows. It stays null when no such row was
     * loaded, and the end-of-school extension then falls back to May 31.
     */
    private GregorianCalendar yearEnd = null;

    public seDueDateUtility() {
    }

    /** Uses the district's school holidays of the year (all schools' and district rows). */
    public seDueDateUtility(PCLDataLink dlink, String year, String district) {
        // Passing 700 as the school means only rows for 700, 999 or no school match, because the
        // query already accepts those.
        loadCalendar(dlink.getConnection(), year, district, "700");
    }

    private void loadCalendar(Connection con, String year, String district, String school) {
        try {
            String sql = "SELECT cltype, clstart, clend FROM calendar WHERE clyear = ? AND cldistrict = ? "
                    + "AND (clschool = ? OR clschool = '700' OR clschool = '999' OR clschool IS NULL) "
                    + "AND cltype IN ('10', '20', '30', '50')";
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, year);
            ps.setString(2, district);
            ps.setString(3, school);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Date start = rs.getDate("clstart");
                Date end = rs.getDate("clend");
                // Rows without a start date are skipped, and a missing end date makes the row a
                // single day.
                if (start == null) {
                    continue;
                }
                if (end == null) {
                    end = start;
                }
                // Type 10 rows mark the school year, not days off, so only their end date is kept,
                // with the latest one winning.
                if ("10".equals(StringUtil.scrub(rs.getString("cltype")))) {
                    GregorianCalendar e = cal(end);
                    if (yearEnd == null || e.after(yearEnd)) {
                        yearEnd = e;
                    }
                    continue;
                }
                GregorianCalendar d = cal(start);
                // Both ends are included, so a Monday-to-Wednesday row adds three dates. The set
                // ignores dates it already holds.
                while (!d.getTime().after(end)) {
                    holidays.add(yyyyMMdd.format(d.getTime()));
                    d.add(GregorianCalendar.DATE, 1);
                }
            }
            rs.close();
            ps.close();
        } catch (Exception e) {
            // A failure leaves in place whatever holidays and year end were read before it.
            e.printStackTrace();
        }
    }

    private boolean isWorkDay(GregorianCalendar c) {
        int dow = c.get(GregorianCalendar.DAY_OF_WEEK);
        return dow != GregorianCalendar.SATURDAY && dow != GregorianCalendar.SUNDAY
                && !holidays.contains(yyyyMMdd.format(c.getTime()));
    }

    private static GregorianCalendar cal(Date d) {
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(d);
        // Time of day is cleared so that comparisons and the yyyy/MM/dd keys work on whole days.
        c.set(GregorianCalendar.HOUR_OF_DAY, 0);
        c.set(GregorianCalendar.MINUTE, 0);
        c.set(GregorianCalendar.SECOND, 0);
        c.set(GregorianCalendar.MILLISECOND, 0);
        return c;
    }

    /** The date n working days after start (field: the calendar field stepped, GregorianCalendar.DATE). */
    public GregorianCalendar workingDays(int field, GregorianCalendar start, int n) {
        // Works on a clone, so the caller's calendar does not move, and start itself is never
        // counted. For any n other than zero the result is always a working day. With no holidays,
        // n = 1 from a Friday gives the Monday, and n = -1 from a Monday gives the Friday before.
        // n = 0 returns a copy of start.
        GregorianCalendar c = (GregorianCalendar) start.clone();
        int step = n < 0 ? -1 : 1;
        for (int i = 0; i < Math.abs(n); ) {
            c.add(field, step);
            if (isWorkDay(c)) {
                i++;
            }
        }
        return c;
    }

    /** The date n working days before start, skipping the school's holidays of the year. */
    public GregorianCalendar negWorkingDays(PCLDataLink dlink, String year, String district, String school,
            int field, GregorianCalendar start, int n) {
        // The calendar is read only while no holidays are held, so an instance that is already
        // filled keeps its earlier holidays.
        if (dlink != null && holidays.isEmpty()) {
            loadCalendar(dlink.getConnection(), year, district, school);
        }
        return workingDays(field, start, -n);
    }

    /** Working days from from to to (negative when to is before from). */
    public int calcNumWorkDays(PCLDataLink dlink, String year, String district, String school, int field,
            GregorianCalendar from, GregorianCalendar to) {
        if (dlink != null && holidays.isEmpty()) {
            loadCalendar(dlink.getConnection(), year, district, school);
        }
        GregorianCalendar c = cal(from.getTime());
        GregorianCalendar end = cal(to.getTime());
        int sign = end.before(c) ? -1 : 1;
        int count = 0;
        // Counts the working days after from, up to and including to. Friday to the next Monday
        // gives 1, the same day gives 0, and Monday back to the Friday before gives -1.
        while (!c.equals(end)) {
            c.add(field, sign);
            if (isWorkDay(c)) {
                count += sign;
            }
        }
        return count;
    }

    /** The Monday of the current week (today when today is a Monday). */
    public GregorianCalendar getLastMonday() {
        GregorianCalendar c = cal(new Date());
        // Steps back one day at a time. cal has already cleared the time, so the result is at
        // midnight.
        while (c.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.MONDAY) {
            c.add(GregorianCalendar.DATE, -1);
        }
        return c;
    }

    /**
     * For each of the days days from start: day of year -> the date that lies as many working days
     * before it as start60 lies before start (start60 moves one working day with each working day).
     */
    public HashMap makeWorkDaysHash(GregorianCalendar start, GregorianCalendar start60, int days) {
        HashMap map = new HashMap();
        GregorianCalendar d = cal(start.getTime());
        GregorianCalendar cut = cal(start60.getTime());
        // i runs up to days inclusive, giving days + 1 entries. Keys are day of year, so after a
        // full year a later date replaces an earlier entry.
        for (int i = 0; i <= days; i++) {
            map.put(Integer.valueOf(d.get(GregorianCalendar.DAY_OF_YEAR)), cut.clone());
            d.add(GregorianCalendar.DATE, 1);
            // cut moves only when the next date is a working day, which keeps the same working-day
            // gap between each date and its cutoff. Over a weekend the cutoff stays put.
            if (isWorkDay(d)) {
                cut = workingDays(GregorianCalendar.DATE, cut, 1);
            }
        }
        return map;
    }

    /** Late: done falls more than grace days after due. */
    public boolean checkTimeline(GregorianCalendar done, GregorianCalendar due, int grace) {
        // Grace is counted in calendar days, and late means strictly after the limit. With due on
        // a Monday and grace 2, Thursday is late but Wednesday is not.
        GregorianCalendar limit = cal(due.getTime());
        limit.add(GregorianCalendar.DATE, grace);
        return cal(done.getTime()).after(limit);
    }

    /** Late: the timeline began (start) before the cutoff that the hash holds for the day done. */
    public boolean checkTimeline(HashMap workDays, int dayOfYear, GregorianCalendar start, int grace) {
        GregorianCalendar cut = (GregorianCalendar) workDays.get(Integer.valueOf(dayOfYear));
        // When there is no cutoff for that day or no start date, the result is not late.
        if (cut == null || start == null) {
            return false;
        }
        GregorianCalendar limit = (GregorianCalendar) cut.clone();
        // Grace moves the cutoff earlier, so a start up to grace days before the cutoff still
        // passes.
        limit.add(GregorianCalendar.DATE, -grace);
        return cal(start.getTime()).before(limit);
    }

    public PamsData ReturnDates(Connection con, HashMap params) {
        PamsData result = new PamsData();
        Vector header = new Vector();
        // The column order must match the order in which add fills each row.
        String[] cols = {"start", "due", "week", "seven", "action", "rptDd", "notD", "decD"};
        for (String c : cols) {
            header.addElement(c);
        }
        result.set_HEADER(header);

        String district = str(params.get("schooldist"));
        String year = str(params.get("year"));
        String school = str(params.get("school"));
        // Holidays are read only when IncludeSchHolidays is true and a connection is given, and a
        // blank school reads as 700. Otherwise only weekends and any holidays already loaded are
        // skipped.
        if ("true".equals(str(params.get("IncludeSchHolidays"))) && con != null) {
            loadCalendar(con, year, district, school.equals("") ? "700" : school);
        }
        Date asOf = date(params.get("asofdateD"));
        GregorianCalendar asOfC = cal(asOf == null ? new Date() : asOf);
        int numWeeks = 6;
        try {
            // A missing or non-numeric numWeeks leaves the grid at 6 weeks.
            numWeeks = Integer.parseInt(str(params.get("numWeeks")));
        } catch (Exception e) {
            numWeeks = 6;
        }

        Date reqD = date(params.get("sereqpermiedate"));
        Date paD = date(params.get("serecreqpaservdate"));
        Date rptD = date(params.get("DateReporttoSupervisor"));
        Date lastE = date(params.get("LastE"));
        Date notD = date(params.get("DateNoticeSentforReeval"));
        Date decD = date(params.get("DecisionDateInitialEval"));
        Date servD = date(params.get("servPlanDate"));
        Date iepD = date(params.get("iepDate"));
        Date birthD = date(params.get("birthD"));
        // The birth date and EvalType each fall back to a second key when the first is missing or
        // blank.
        if (birthD == null) {
            birthD = date(params.get("secbdate"));
        }
        String evalType = str(params.get("EvalType"));
        if (evalType.equals("")) {
            evalType = str(params.get("seevaltypecode"));
        }
        // Semicolons are dropped and the first two characters are read as a number, so 17;05
        // becomes 1705 and then 17. Anything non-numeric gives 0, which produces no birthday
        // action.
        String prime = str(params.get("Prime")).replaceAll(";", "");
        int excp = 0;
        try {
            excp = Integer.parseInt(prime.length() > 2 ? prime.substring(0, 2) : prime);
        } catch (Exception e) {
            excp = 0;
        }

        int extenDays = 0;
        boolean endOfSchExt = false;
        String[] extKeys = {"extR", "extR2", "extR3", "extR4"};
        // Each nonzero extension code adds its days from seComplianceWorkRegLogic.calcExten, and
        // code 2 also asks for the end-of-school extension. Blank, 0 and non-numeric codes add
        // nothing.
        for (String k : extKeys) {
            String v = str(params.get(k));
            if (v.equals("2")) {
                endOfSchExt = true;
            }
            try {
                if (!v.equals("") && !v.equals("0")) {
                    extenDays += seComplianceWorkRegLogic.calcExten(Integer.parseInt(v));
                }
            } catch (NumberFormatException e) {
                // not an extension code
            }
        }

        // An evaluation counts as initial when the eval type is 1, or when neither a report date
        // nor a last evaluation is known.
        boolean initial = evalType.equals("1") || (rptD == null && lastE == null);
        GregorianCalendar due;

        // The parent approval reminder appears only while the request has no approval date.
        if (reqD != null && paD == null) {
            add(result, params, "ParNote", "ParNote", reqD, workingDays(GregorianCalendar.DATE, cal(reqD), 10), asOfC, numWeeks, rptD, notD, decD);
        }
        // The decision date starts the initial evaluation clock when present, and the parent
        // approval date otherwise.
        Date ieStart = decD != null ? decD : paD;
        if (initial && ieStart != null) {
            due = workingDays(GregorianCalendar.DATE, cal(ieStart), 60 + extenDays);
            if (endOfSchExt) {
                // Without a loaded year end, May 31 is used: of the start's own year when it
                // starts in May or earlier, and of the next year when it starts in June or later.
                // This end replaces the due date only when it is later.
                GregorianCalendar end = yearEnd != null ? yearEnd : new GregorianCalendar(cal(ieStart).get(GregorianCalendar.YEAR)
                        + (cal(ieStart).get(GregorianCalendar.MONTH) > GregorianCalendar.MAY ? 1 : 0), GregorianCalendar.MAY, 31);
                if (end.after(due)) {
                    due = end;
                }
            }
            add(result, params, "IE Due", "IE Due", ieStart, due, asOfC, numWeeks, rptD, notD, decD);
        }
        // The first IEP row appears only while there is no IEP dated on or after the report.
        if (initial && rptD != null && (iepD == null || iepD.before(rptD))) {
            due = cal(rptD);
            due.add(GregorianCalendar.DATE, 30);
            add(result, params, "1st IEP", "IEP Due", rptD, due, asOfC, numWeeks, rptD, notD, decD);
        }
        // 1st Srv, Srv Due, 1st IEP and IEP Due all share the IEP Due option key, so readOpsB
        // filtering keeps or drops them together.
        if (iepD != null && servD == null) {
            due = cal(iepD);
            due.add(GregorianCalendar.DATE, 30);
            add(result, params, "1st Srv", "IEP Due", iepD, due, asOfC, numWeeks, rptD, notD, decD);
        }
        if (servD != null) {
            due = cal(servD);
            due.add(GregorianCalendar.YEAR, 1);
            add(result, params, "Srv Due", "IEP Due", servD, due, asOfC, numWeeks, rptD, notD, decD);
        }
        if (iepD != null) {
            due = cal(iepD);
            due.add(GregorianCalendar.YEAR, 1);
            // A year less a day: an IEP dated the 10th falls due on the 9th of the same month a
            // year later.
            due.add(GregorianCalendar.DATE, -1);
            if (params.containsKey("IEP Shift")) {
                try {
                    due.add(GregorianCalendar.DATE, Integer.parseInt(str(params.get("iepShift"))));
                } catch (NumberFormatException e) {
                    // no shift
                }
            }
            add(result, params, "IEP Due", "IEP Due", iepD, due, asOfC, numWeeks, rptD, notD, decD);
        }
        // The report date, when known, counts as the last evaluation. Eval type 1 gets no
        // re-evaluation rows.
        Date last = rptD != null ? rptD : lastE;
        if (last != null && !evalType.equals("1")) {
            due = cal(last);
            due.add(GregorianCalendar.YEAR, 3);
            add(result, params, "RE Due", "RE Due", last, due, asOfC, numWeeks, rptD, notD, decD);
            // Note rows appear only while no notice was sent on or after the last evaluation. The
            // teacher note falls 10 working days before the parent note.
            if (notD == null || notD.before(last)) {
                GregorianCalendar note = workingDays(GregorianCalendar.DATE, due, -60);
                add(result, params, "RE Note", "RE Note", last, note, asOfC, numWeeks, rptD, notD, decD);
                add(result, params, "RE Note - T", "Note - T", last, workingDays(GregorianCalendar.DATE, note, -10), asOfC, numWeeks, rptD, notD, decD);
            }
        }
        if (birthD != null && (excp == 17 || excp == 7)) {
            due = cal(birthD);
            // The date reported is 60 working days before the 6th or 9th birthday.
            due.add(GregorianCalendar.YEAR, excp == 17 ? 6 : 9);
            GregorianCalendar note = workingDays(GregorianCalendar.DATE, due, -60);
            if (excp == 17) {
                add(result, params, "NOCAT", "NOCAT", birthD, note, asOfC, numWeeks, rptD, notD, decD);
            } else {
                add(result, params, "DD Note", "DD Due", birthD, note, asOfC, numWeeks, rptD, notD, decD);
                add(result, params, "DD Note - T", "Note - T", birthD, workingDays(GregorianCalendar.DATE, note, -10), asOfC, numWeeks, rptD, notD, decD);
            }
        }
        return result;
    }

    private void add(PamsData result, HashMap params, String action, String optionKey, Date start, GregorianCalendar due,
            GregorianCalendar asOf, int numWeeks, Date rptD, Date notD, Date decD) {
        if ("true".equals(str(params.get("readOpsB"))) && !params.containsKey(optionKey)) {
            return;
        }
        // Rewinds a copy of the as-of date to its Monday, so the grid starts with the week that
        // holds the as-of date.
        GregorianCalendar monday = (GregorianCalendar) asOf.clone();
        while (monday.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.MONDAY) {
            monday.add(GregorianCalendar.DATE, -1);
        }
        long days = (cal(due.getTime()).getTimeInMillis() - monday.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        // Whole days from that Monday, divided by 7, give the week index. A due date 10 days after
        // the Monday lands in week 1, so the X goes in the second position. A date before the
        // Monday gets -1 and no X.
        int week = days < 0 ? -1 : (int) (days / 7);
        StringBuilder weekMap = new StringBuilder();
        for (int i = 0; i < numWeeks; i++) {
            weekMap.append(i == week ? "X" : " ");
        }
        String dueS = yyyyMMdd.format(due.getTime());
        // Only a due date strictly before the as-of date gets the " *" mark; a due date on the
        // same day does not.
        if (cal(due.getTime()).before(asOf)) {
            dueS = dueS + " *";
        }
        Vector row = new Vector();
        row.addElement(start == null ? "" : yyyyMMdd.format(start));
        row.addElement(dueS);
        row.addElement(weekMap.toString());
        // A due date past the grid's last week is flagged in its own column.
        row.addElement(week >= numWeeks ? "X" : "");
        row.addElement(action);
        // The three record dates go into the row as Date objects or null, not as text.
        row.addElement(rptD);
        row.addElement(notD);
        row.addElement(decD);
        result.addRow(row);
    }

    private static String str(Object o) {
        return o == null ? "" : StringUtil.scrub(o.toString());
    }

    private static Date date(Object o) {
        // Only Date values are taken, java.sql.Date included. A date passed as text reads as
        // missing.
        return o instanceof Date ? (Date) o : null;
    }
}

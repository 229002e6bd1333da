/*
 * Wraps a row of the hearing table and, when loading an existing row, adds derived fields: a
 * combined suspected-condition string and readable text for each coded result. The text comes from
 * code lists that manReader returns for named code sets. BuildManualEntries must run after the
 * base constructor, since it needs mySecAdd and the table's data link, and before any Decode call.
 * MassAdd builds one multi-row INSERT from a list of records, taking its column list from a fresh
 * prototype. The static finders load each matching row through the loading constructor.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heHearing extends heDatabaseTable {

    private static final String Version = "11.16.2017";
    private static final String ClassName = "heHearing";

    protected static final String tablePrefix = "hr";
    protected static final String tableName = "hearing";

    private static final String nonsenseDate = "1900-01-01";

    /**
     * Code-set names passed to manReader; Decode reads each returned entry as a code, a space,
     * then its description.
     */
    protected final String HEALTHPASSFAIL = "healthpassfail";
    protected final String HEALTHYESNO = "healthyesno";
    protected final String HEARINGRESULTS = "hearingresults";
    protected final String ICDCODES = "medicaid_diagnosis_codes";
    protected final String UOCODES = "health_referral_codes";
    protected final String SUSPECTEDCODES = "health_suspected_condition_codes";
    protected final String VISIONHEARINGSTATUS = "visionhearingstatus";
    protected final String HEARINGTYPE = "hearingtype";

    /**
     * Lookup lists filled by BuildManualEntries; null until it runs.
     */
    private manReader mr = null;
    private Vector yn = null;
    private Vector pf = null;
    private Vector hr = null;
    private Vector ic = null;
    private Vector sc = null;
    private Vector uo = null;
    private Vector vhstatus = null;
    private Vector hearingType = null;

    public heHearing() {
    }

    /**
     * New row: lookups are loaded and recnum starts at 0; no derived fields are added on this
     * path.
     */
    public heHearing(Connection con, secAdd sa) {
        super(con, tableName, sa, tablePrefix);
        BuildManualEntries();
        set("recnum", "0");
    }

    public heHearing(Connection con, int recordNumber, secAdd sa) {
        super(con, recordNumber, tableName, sa);
        BuildManualEntries();
        Name = get("hrscreendate");
        // The record number is appended so screenings sharing a screen date get distinct names.
        UniqueName = Name + " | " + get("recnum");
        String suspectDate = get("hrchangedate");
        // A blank change date is replaced with the nonsenseDate constant.
        if (suspectDate.equals("")) {
            set("hrchangedate", nonsenseDate);
        }
        // The trailing space lets startsWith("Y ") match an hrsc of exactly Y. The text is then
        // padded and cut to seven characters, keeping "Y ", then five characters of hrsuspcond,
        // before care and reason are added. For example, hrsuspcond H12, hrsuspcondcare N and
        // hrrefreason R1 give "Y H12  N R1". Any other hrsc leaves hrsc plus a space.
        String hrsuspectedcondition = get("hrsc") + " ";
        if (hrsuspectedcondition.startsWith("Y ")) {
            hrsuspectedcondition = hrsuspectedcondition + get("hrsuspcond") + "      ";
            hrsuspectedcondition = hrsuspectedcondition.substring(0, 6 + 1);
            hrsuspectedcondition = hrsuspectedcondition + get("hrsuspcondcare") + " ";
            hrsuspectedcondition = hrsuspectedcondition + get("hrrefreason");
        }
        AddNewField("hrsuspectedcondition", hrsuspectedcondition);
        // Each derived field pairs a coded column with its list: yes/no here, hearing results for
        // the numbered right and left columns, pass/fail for impedance and the two ear totals,
        // status codes for the rest, and hearing type last.
        AddNewField("hrscdecoded", Decode("hrsc", yn));
        AddNewField("hrr1decoded", Decode("hrr1", hr));
        AddNewField("hrl1decoded", Decode("hrl1", hr));
        AddNewField("hrr2decoded", Decode("hrr2", hr));
        AddNewField("hrl2decoded", Decode("hrl2", hr));
        AddNewField("hrr3decoded", Decode("hrr3", hr));
        AddNewField("hrl3decoded", Decode("hrl3", hr));
        AddNewField("hrr4decoded", Decode("hrr4", hr));
        AddNewField("hrl4decoded", Decode("hrl4", hr));
        AddNewField("hrr6decoded", Decode("hrr6", hr));
        AddNewField("hrl6decoded", Decode("hrl6", hr));
        AddNewField("hrr8decoded", Decode("hrr8", hr));
        AddNewField("hrl8decoded", Decode("hrl8", hr));
        AddNewField("hrr500decoded", Decode("hrr500", hr));
        AddNewField("hrl500decoded", Decode("hrl500", hr));
        AddNewField("hrr250decoded", Decode("hrr250", hr));
        AddNewField("hrl250decoded", Decode("hrl250", hr));
        AddNewField("hrimpedrdecoded", Decode("hrimpedr", pf));
        AddNewField("hrimpedldecoded", Decode("hrimpedl", pf));
        AddNewField("hrrightdecoded", Decode("hrright", pf));
        AddNewField("hrleftdecoded", Decode("hrleft", pf));
        AddNewField("hrhearingstatusdecoded", Decode("hrhearingstatus", vhstatus));
        AddNewField("hrtymprdecoded", Decode("hrtympr", vhstatus));
        AddNewField("hrtympldecoded", Decode("hrtympl", vhstatus));
        AddNewField("hrotordecoded", Decode("hrotor", vhstatus));
        AddNewField("hrotoldecoded", Decode("hrotol", vhstatus));
        AddNewField("hracousticdecoded", Decode("hracoustic", vhstatus));
        AddNewField("hrhearingtypedecoded", Decode("hrhearingtype", hearingType));

    }

    /**
     * Every instance repeats these eight reads, including each row loaded by the finders.
     */
    private void BuildManualEntries() {
        mr = new manReader(mySecAdd, getTableDlink());
        yn = mr.getVector(HEALTHYESNO);
        pf = mr.getVector(HEALTHPASSFAIL);
        hr = mr.getVector(HEARINGRESULTS);
        ic = mr.getVector(ICDCODES);
        sc = mr.getVector(SUSPECTEDCODES);
        uo = mr.getVector(UOCODES);
        vhstatus = mr.getVector(VISIONHEARINGSTATUS);
        hearingType = mr.getVector(HEARINGTYPE);
    }

    public void UpdateHearing(HashMap hm, heStudent student, secAdd sa) {
        // Passes the form values in hm and the student to the base UpdateInstance with the hr
        // prefix.
        UpdateInstance(sa, student, hm, this, tablePrefix);
    }

    /* doubles single quotes so a value cannot break out of its SQL string literal */
    private static String escapeSql(Object value) {
        return value == null ? null : value.toString().replace("'", "''");
    }

    /**
     * Inserts all of newrecs with one statement and returns true only if it runs without
     * SQLException; other exceptions propagate to the caller.
     */
    public static boolean MassAdd(Connection con, secAdd sa, Vector newrecs) {
        // Built only for its Heading, which fixes the column list for every row.
        heHearing prototype = new heHearing(con, sa);

        String sqlInsert = " INSERT INTO " + tableName + " (hrcreatedate, hrcreatewho, hrchangedate, hrchangewho,  hrscreendate, ";
        String todaysDate = new Date().toGMTString();
        // toGMTString text with the GMT suffix cut off, written as both the create and change
        // date.
        todaysDate = todaysDate.substring(0, todaysDate.indexOf("GMT")).trim();

        for (int i = 0; i < prototype.Heading.size(); i++) {
            // Columns whose names contain any of these eight words are skipped. The create, change
            // and screen-date values come from the fixed list above. The values loop applies the
            // same words, so column and value counts match only while the two lists agree.
            if (!prototype.Heading.get(i).toString().contains("recnum")
                    && !prototype.Heading.get(i).toString().contains("create")
                    && !prototype.Heading.get(i).toString().contains("change")
                    && !prototype.Heading.get(i).toString().contains("sent")
                    && !prototype.Heading.get(i).toString().contains("transmit")
                    && !prototype.Heading.get(i).toString().contains("date")
                    && !prototype.Heading.get(i).toString().contains("claim")
                    && !prototype.Heading.get(i).toString().contains("old")) {
                sqlInsert = sqlInsert + prototype.Heading.get(i).toString() + ", ";
            }
        }
        // Drops the trailing comma and space and opens the VALUES section.
        sqlInsert = sqlInsert.substring(0, sqlInsert.lastIndexOf(", ")) + ") \n VALUES ";

        for (int row = 0; row < newrecs.size(); row++) {
            /* values*/
            sqlInsert = sqlInsert + "('" + todaysDate + "', '" + escapeSql(sa.getUserName()) + "', '" + todaysDate + "', '" + escapeSql(sa.getUserName()) + "', ";

            heHearing eachRec = (heHearing) newrecs.get(row);
            String fv = eachRec.get("hrscreendate");
            if (!fv.equals("")) {
                // Text from GMT onward is dropped, and the US zone abbreviations below are
                // deleted, leaving their surrounding spaces in place.
                if (fv.contains("GMT")) {
                    fv = fv.substring(0, fv.indexOf("GMT"));
                }
                if (fv.contains("CST")) {
                    fv = fv.replace("CST", "");
                }
                if (fv.contains("CDT")) {
                    fv = fv.replace("CDT", "");
                }
                if (fv.contains("EST")) {
                    fv = fv.replace("EST", "");
                }
                if (fv.contains("EDT")) {
                    fv = fv.replace("EDT", "");
                }
                if (fv.contains("MST")) {
                    fv = fv.replace("MST", "");
                }
                if (fv.contains("MDT")) {
                    fv = fv.replace("MDT", "");
                }
                if (fv.contains("PST")) {
                    fv = fv.replace("PST", "");
                }
                if (fv.contains("PDT")) {
                    fv = fv.replace("PDT", "");
                }
            }
            // The cleaned date is also written back onto the caller's record.
            eachRec.set("hrscreendate", fv);
            sqlInsert = sqlInsert + "'" + escapeSql(fv) + "', ";

            for (int column = 0; column < prototype.Heading.size(); column++) {
                String fieldName = prototype.Heading.get(column).toString();
                if (!fieldName.contains("recnum")
                        && !fieldName.contains("create")
                        && !fieldName.contains("change")
                        && !fieldName.contains("sent")
                        && !fieldName.contains("date")
                        && !fieldName.contains("claim")
                        && !fieldName.contains("old")
                        && !fieldName.contains("transmit")) {
                    sqlInsert = sqlInsert + "'" + escapeSql(eachRec.get(fieldName)) + "', ";
                }
            }
            // Swaps the last value's closing quote, comma and space for a closing parenthesis and
            // row separator.
            sqlInsert = sqlInsert.substring(0, sqlInsert.lastIndexOf("', ")) + "'), \n";
        }
        // Turns the final row separator into the terminator. At least one record is needed: with
        // none there is no "), " and substring receives -1, which throws.
        sqlInsert = sqlInsert.substring(0, sqlInsert.lastIndexOf("), ")) + "); ";

        PCLDataLink dlink = new PCLDataLink(con);
        try {
            // The whole statement is printed before it runs.
            System.out.println(sqlInsert);
            dlink.executeUpdate(sqlInsert);
            return true;
        } catch (SQLException e) {

        }
        // Reached only when executeUpdate throws SQLException.
        return false;
    }

    public boolean Save() {
        return super.Save(tablePrefix);
    }

    private String Decode(String fieldName, Vector table) {
        // A value with no matching code comes back scrubbed but otherwise unchanged, as does an
        // empty value.
        String value = StringUtil.scrub(get(fieldName));
        if (value.isEmpty()) {
            return value;
        }

        for (int i = 0; i < table.size(); i++) {
            String entry = table.get(i).toString();
            // The code is the text before the first space, compared case-insensitively: with entry
            // "P Pass", a value of p returns "Pass". Every entry needs a space, or substring gets
            // -1 and throws.
            String Code = StringUtil.scrub(entry.substring(0, entry.indexOf(" "))).toUpperCase();
            if (Code.equals(value.toUpperCase())) {
                value = entry.substring(entry.indexOf(" ")).trim();
                break;
            }
        }
        return value;
    }

    @Override
    public heHearing Copy() {
        heHearing newPlan = new heHearing();

        Exception e = new Exception("not yet implemented");
        try {
            throw e;
        } catch (Exception e1) {
            System.out.println(ClassName + Version + "Copy" + e1.getMessage() + e1.getStackTrace());
        }
        return newPlan;
    }

    public static Vector GetAllScreeningsForAStudent(Connection con, String SidNo, String district, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        /**
         * Get all of the records for this student.
         */
        Vector allScreenings = new Vector();
        // Newest screen date first; column names are built from tablePrefix. Errors are printed
        // and the screenings loaded so far are returned.
        String selectData = "select recnum from " + tableName + " "
                + "where " + tablePrefix + "sidno = '" + escapeSql(SidNo) + "' AND "
                + tablePrefix + "district = '" + escapeSql(district)
                + "' order by " + tablePrefix + "screendate DESC ";

        try {
            ResultSet rs = dlink.executeQuery(selectData, false);
            while (rs.next()) {
                heHearing hr = new heHearing(con, rs.getInt("recnum"), sa);
                allScreenings.add(hr);
            }
        } catch (Exception e) {
            System.out.println(ClassName + Version + "GetAllScreeningsForAStudent based on sidno and district" + e.getMessage() + e.getStackTrace());
        }
        return allScreenings;
    }

    public static Vector GetAllScreeningsForAStudent(Connection con, heStudent student, secAdd sa) {
        Vector allScreenings = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        // Same query, keyed from the student's stsidno and stdistrict fields.
        String selectData = "select recnum from " + tableName + " "
                + "where " + tablePrefix + "sidno = '" + escapeSql(student.get("stsidno")) + "' AND "
                + tablePrefix + "district = '" + escapeSql(student.get("stdistrict"))
                + "' order by " + tablePrefix + "screendate DESC ";
        try {
            ResultSet rs = dlink.executeQuery(selectData, false);
            while (rs.next()) {
                heHearing hr = new heHearing(con, rs.getInt("recnum"), sa);
                allScreenings.add(hr);
            }
        } catch (Exception e) {
            System.out.println(ClassName + Version + "GetAllScreeningsForAStudent based on heStudent" + e.getMessage() + e.getStackTrace());
        }
        return allScreenings;
    }
}

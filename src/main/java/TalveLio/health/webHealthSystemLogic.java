/*
 * Gathers a student's health data into nested PamsData tables for the health screens and print
 * packets. Both loaders build an heStudent from District, Year, School and Sidno plus a map of the
 * groups to load. They then wrap its results so that one cell can hold a whole table. copy
 * reshapes a table to chosen columns and rewrites date columns, and toPams turns a Vector of
 * records into a table. The remaining methods stand alone: they look up a manual code's
 * description, read the district's 24 hour delete option, and apply that rule to a creation date.
 */
package TalveLio.health;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.healthRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * The health system's shared logic: the student's whole health load, the IHP data, manual code
 * descriptions and the 24 hour delete rule, as the health reports and print packets call them.
 */
public class webHealthSystemLogic {

    /**
     * Class name written as the source of every log entry.
     */
    private static final String _CLASS = "webHealthSystemLogic";

    /**
     * Loads one row: the student (stuRec), the health record (heRec) and one PamsData per health
     * group. params: District, Year, School, Sidno (any case).
     */
    public static PamsData webHealthSystemLoad(Connection con, HashMap params, secAdd sa) {
        // The header is set before anything can fail, so the early return and the error path both
        // give all fifteen column names with no rows.
        PamsData result = new PamsData();
        Vector header = new Vector();
        String[] names = {"stuRec", "heRec", "IHPHistory", "EmergencyPlans", "Consult", "Vision", "Hearing",
            "Immunization", "Scoliosis", "Weight", "Dental", "Prescription", "HomeMedication", "Sibling", "HealthLog"};
        for (String n : names) {
            header.addElement(n);
        }
        result.set_HEADER(header);
        try {
            String district = param(params, "District");
            String year = param(params, "Year");
            String school = param(params, "School");
            String sidno = param(params, "Sidno");
            // Each group name maps to itself, and the map is handed to heStudent; LoadIHPData
            // passes only the two IHP groups.
            HashMap tables = new HashMap();
            String[] groups = {"health", "healthform", "healthplan", "emergency", "vision", "hearing", "immunizations",
                "weight", "scoliosis", "dental", "consultation", "healthlog", "sibling", "homemed", "prescription"};
            for (String g : groups) {
                tables.put(g, g);
            }
            heStudent stu = new heStudent(con, district, year, school, sidno, tables, sa);
            // A student with no field values yields the header-only table.
            if (stu.FieldValues == null || stu.FieldValues.isEmpty()) {
                return result;
            }
            Vector row = new Vector();
            row.addElement(new studentRecord(stu.FieldValues, stu.FieldNames));
            healthRecord heRec = new healthRecord();
            // Only the first health row becomes heRec; with no rows the empty healthRecord is
            // kept.
            if (stu.HealthPams.first()) {
                heRec = new healthRecord(stu.HealthPams.getRow(), stu.HealthPams.get_HEADER());
            }
            row.addElement(heRec);
            // The plan cell gets hpstartdate and hpenddate rewritten from yyyy-MM-dd to
            // MM/dd/yyyy, whereas LoadIHPData leaves them as stored.
            row.addElement(ihpRow(stu.HealthFormsPams, copy(stu.HealthPlansPams, null, "hpstartdate", "hpenddate")));
            PamsData emergency = new PamsData();
            Vector emHead = new Vector();
            emHead.addElement("PlanData");
            emergency.set_HEADER(emHead);
            Vector emRow = new Vector();
            // Emergency plans come as a Vector of records, so toPams builds a table first, and
            // that table is then wrapped in a one-column PlanData table.
            emRow.addElement(copy(toPams(stu.EmergencyPlans), null, "emeffdate", "emexpiredate"));
            emergency.addRow(emRow);
            row.addElement(emergency);
            row.addElement(stu.ConsultationsPams);
            row.addElement(stu.VisionScreeningsPams);
            row.addElement(stu.HearingScreeningsPams);
            row.addElement(stu.ImmunizationsPams);
            row.addElement(stu.ScoliosisScreeningsPams);
            row.addElement(stu.WeightScreeningsPams);
            row.addElement(stu.DentalScreeningsPams);
            // Prescriptions keep only these six columns in this order, and no date is converted
            // because no date names are passed.
            row.addElement(copy(stu.PrescriptionsPams, new String[] {"prname", "prdrname", "prdateprescribed", "prexpirationdate", "prdispenseqty", "prspecialinstructions"}));
            row.addElement(stu.HomeMedsPams);
            row.addElement(stu.SiblingsPams);
            row.addElement(stu.HealthLogsPams);
            result.addRow(row);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), _CLASS, " Error at webHealthSystemLoad(): " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
        }
        return result;
    }

    /** One row: coverform (the student's healthform rows) and plan (the healthplan rows). */
    public static PamsData LoadIHPData(Connection con, HashMap params, secAdd sa) {
        HashMap tables = new HashMap();
        tables.put("healthform", "healthform");
        tables.put("healthplan", "healthplan");
        heStudent stu = new heStudent(con, param(params, "District"), param(params, "Year"), param(params, "School"),
                param(params, "Sidno"), tables, sa);
        return ihpRow(stu.HealthFormsPams, stu.HealthPlansPams);
    }

    /**
     * Builds the one-row coverform/plan table used by both loaders, each cell holding a whole
     * PamsData.
     */
    private static PamsData ihpRow(PamsData forms, PamsData plans) {
        PamsData ihp = new PamsData();
        Vector head = new Vector();
        head.addElement("coverform");
        head.addElement("plan");
        ihp.set_HEADER(head);
        Vector row = new Vector();
        row.addElement(forms);
        row.addElement(plans);
        ihp.addRow(row);
        return ihp;
    }

    /**
     * A copy of pd with the columns cols (all when null) and the date columns as the client shows
     * them (MM/dd/yyyy), as the print packet reads the plans' dates and the medication table's columns.
     */
    private static PamsData copy(PamsData pd, String[] cols, String... dates) {
        // Every name in cols must be a column of pd, because each value is fetched by looking that
        // name up in pd's header.
        Vector head = cols == null ? pd.get_HEADER() : new Vector(java.util.Arrays.asList(cols));
        PamsData out = new PamsData();
        out.set_HEADER(head);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd"), mdy = new SimpleDateFormat("MM/dd/yyyy");
        for (Object r : pd.get_ROWS()) {
            Vector row = new Vector();
            for (Object c : head) {
                Object v = ((Vector) r).get(pd.get_HEADER().indexOf(c));
                try {
                    // A date column whose value does not parse as yyyy-MM-dd, such as null or an
                    // already converted value, stays as it was because the exception is swallowed.
                    v = java.util.Arrays.asList(dates).contains(c) ? mdy.format(iso.parse((String) v)) : v;
                } catch (Exception e) {
                }
                row.addElement(v);
            }
            out.addRow(row);
        }
        return out;
    }

    /**
     * The header comes from the first record only, and later records' values sit under it by
     * position; with no records the table gets an empty row list and no header.
     */
    private static PamsData toPams(Vector records) {
        PamsData pd = new PamsData();
        Vector rows = new Vector();
        for (int i = 0; i < records.size(); i++) {
            heDatabaseTable t = (heDatabaseTable) records.get(i);
            if (i == 0) {
                pd.set_HEADER(t.FieldNames);
            }
            rows.addElement(t.FieldValues);
        }
        pd.set_ROWS(rows);
        return pd;
    }

    private static String param(HashMap params, String key) {
        // The exact key wins, then its lower-case form, so "District" and "district" both work; a
        // missing key gives "".
        Object v = params.containsKey(key) ? params.get(key) : params.get(key.toLowerCase());
        return StringUtil.scrub(v == null ? "" : v.toString());
    }

    /** "code description" for a code of a manual entry, "" when the code is empty or not found. */
    public static String GrabManualDescriptionValue(secAdd sa, String manEntry, String Code) {
        // An empty or null code returns before the manual is read.
        if (Code == null || Code.equals("")) {
            return "";
        }
        try {
            PamsData pd = new manReader(sa).getPamsData(manEntry);
            // first() only tests for any row; beforeFirst rewinds so the loop visits every row,
            // matching column 0 (trimmed) against the code and returning column 1 as the
            // description.
            if (pd.first()) {
                pd.beforeFirst();
                while (pd.next()) {
                    if (Code.equals(pd.getString(0).trim())) {
                        return Code + " " + pd.getString(1).trim();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and falls through to "".
            miscLogFile.log(sa.getUserName(), _CLASS + ".GrabManualDescriptionValue()", "Error trying to find the description for the code: " + Code);
        }
        return "";
    }

    /** The district's System option Use24HourDeleteAudit (true turns the rule on). */
    public static boolean use24HourDeleteAudit(PCLDataLink dlink, String District, secAdd sa) {
        // Boolean.valueOf gives true only for "true" in any case; any other text, or null, gives
        // false.
        return Boolean.valueOf(new PCLCheckParam(dlink).checkParam(District, "heHealthSystem", "Use24HourDeleteAudit"));
    }

    /** A record of the given type may be deleted or edited within 24 hours of its creation. */
    public static boolean canDeleteUsing24HrRule(PCLDataLink dlink, String District, String type, String createDate, secAdd sa) {
        // Patterns are tried in this order and the first that parses decides, so a value with a
        // time is read with its time before the date-only patterns are tried.
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"};
        for (String f : formats) {
            try {
                Date created = new SimpleDateFormat(f).parse(createDate);
                // Qualifies while under 86,400,000 ms have passed since creation: a record made 23
                // hours ago gives true, one made 25 hours ago gives false.
                return new Date().getTime() - created.getTime() < 24L * 60 * 60 * 1000;
            } catch (Exception e) {
                // try the next format
            }
        }
        // Reached only when every pattern throws, including for null, and the answer is then
        // false.
        miscLogFile.log(sa.getUserName(), _CLASS, type + " create date not readable: " + createDate);
        return false;
    }
}

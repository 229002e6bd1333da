/*
 * Wraps one row of the scoliosis table, whose columns carry the "sl" prefix, as an heDatabaseTable
 * record. Every constructor except the no-argument one loads two code tables through manReader.
 * The record-number constructor uses those tables to append decoded copies of slpass and slrf as
 * the extra fields slpassdecoded and slrfdecoded. The static GetAllScreeningsForAStudent methods
 * select the recnum values for one student and district, newest screening date first, and load
 * each record with the record-number constructor.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class heScoliosis extends heDatabaseTable {
    private static final String Version   = "11.16.2017";
    private static final String ClassName = "heScoliosis";

    private static final String tablePrefix = "sl";
    /**
     * Passed to the superclass constructors; the static queries below name the scoliosis table
     * directly.
     */
    private static final String tableName   = "scoliosis";

    private static final String nonsenseDate = "1900-01-01";

    /**
     * Keys given to mr.getVector: the table under this key decodes slpass and the table under
     * HEALTHYESNO decodes slrf.
     */
    protected final String HEALTHPASSFAIL = "scoliosispassfail";
    protected final String HEALTHYESNO    = "healthyesno";

    /**
     * These are filled only by buildManualEntries, so they stay null on an instance made with the
     * no-argument constructor.
     */
    private manReader mr    = null;
    private Vector    yn    = null;
    private Vector    pf   = null;

    public heScoliosis() {
        super();
    }

    /**
     * This will set the new record up w/ available defaults
     * (empty strings in this case)
     */
    public heScoliosis(Connection con, secAdd sa) {
        super(con, tableName, sa, tablePrefix);

        // Loads the code tables for a new record too, although only the record-number constructor
        // decodes with them.
        buildManualEntries();

        set("recnum", "0");  // so we know this is new
    }

    /**
     * Build an instance of a health screening object from record number
     *
     * This is constructed when the front end is calling to bring a
     * known record to the screen for updates.
     *
     * @param con,
     * @param recordNumber,
     */
    public heScoliosis(Connection con, int recordNumber, secAdd sa) {
        super(con, recordNumber, tableName, sa);

        // Must run before the Decode calls below, which iterate over yn and pf.
        buildManualEntries();

        Name = get("slscreendate");
        UniqueName = Name + " | " + get("recnum");

        // Only an exact empty string is replaced by the placeholder date.
        String suspectDate = get("slchangedate");
        if (suspectDate.equals("")) {
            set("slchangedate", nonsenseDate);
        }

        // add decoded descriptions for the coded fields
        AddNewField("slpassdecoded", Decode("slpass", pf));
        // The decoded fields are appended after the stored columns. A blank code gives a blank
        // description, and a code with no matching entry is kept as is.
        AddNewField("slrfdecoded", Decode("slrf", yn));

    }

    private void buildManualEntries() {
        // getTableDlink comes from the superclass, so this runs only after the super call in each
        // constructor.
        mr = new manReader(mySecAdd, getTableDlink());

        yn = mr.getVector(HEALTHYESNO);
        pf = mr.getVector(HEALTHPASSFAIL);
    }

    /**
     * Save updates to the instance vars to the table.
     *
     * @param hm,
     * @param student,
     * @param sa,
     */
    public void UpdateScoliosis(HashMap hm, heStudent student, secAdd sa) {

        // applies the values in hm to this record, tied to the given student
        UpdateInstance(sa, student, hm, this, tablePrefix);
    }

    /**
     * Looks the field's value up in a code table ("CODE description"
     * entries) and returns the matching description.
     *
     * @param fieldName
     * @param table
     * @return the description, or the raw value if none matched
     */
    private String Decode(String fieldName, Vector table) {
        String value = StringUtil.scrub(get(fieldName));

        // Early return if the field value is blank
        if (value.isEmpty()) {
            return value;
        }

        for (int i = 0; i < table.size(); i++) {
            String entry = table.get(i).toString();
            // This is an exact match: the scrubbed, upper-cased code must equal the upper-cased
            // value. For example, value "y" with entry "Y Yes" gives "Yes", while entry "YES Yes"
            // does not match "y".
            String Code  = StringUtil.scrub(entry.substring(0, entry.indexOf(" "))).toUpperCase();

            if (Code.equals(value.toUpperCase())) {
                value = entry.substring(entry.indexOf(" ")).trim();
                break;
            }
        }

        return value;
    }

    /**
     * Standard Save() for any object.
     * @return whether the save succeeded
     */
    public boolean Save() {
        // Delegates to the superclass Save with the sl prefix and returns its result.
        return super.Save(tablePrefix);
    }

    /**
     * Makes a copy of the existing object (not implemented yet; logs and
     * returns an empty instance).
     *
     * @return an empty instance
     */
    @Override
    public heScoliosis Copy() {
        heScoliosis newPlan = new heScoliosis();

        Exception e = new Exception("not yet implemented");

        try {
            throw e;
        } catch (Exception e1) {
            miscLogFile.logStackTrace(mySecAdd.getUserName(), ClassName + Version + "Copy", e.getMessage(), e.getStackTrace());
        }
        return newPlan;
    }

    /**
     * This method should return a Vector of health records
     *
     * @param con
     * @param SidNo
     * @return the records found
     */
    public static Vector GetAllScreeningsForAStudent(Connection con, String SidNo, String district, secAdd sa) {

        PCLDataLink dlink = new PCLDataLink(con);
        Vector      allScreenings   = new Vector();
        String      selectData = "select recnum from scoliosis "
                                 + "where slsidno = ? "
                                 + "AND " + tablePrefix + "district = ? "
                                 + "order by " + tablePrefix + "screendate DESC ";

        // try-with-resources closes the statement whether the loop ends normally or fails; after a
        // logged failure, the records already built are still returned.
        try (PreparedStatement ps = con.prepareStatement(selectData)) {
            ps.setString(1, SidNo);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();

            // Each recnum is reloaded by the record-number constructor, which also reads both code
            // tables again, so every matching row costs several more queries.
            while (rs.next()) {

                // create a temporary object from the query results
                heScoliosis vi = new heScoliosis(con, rs.getInt("recnum"), sa);

                allScreenings.add(vi);
            }
        } catch (Exception e) {

            miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
        }
        return allScreenings;
    }

    /**
     * This method should return a Vector of health records
     *
     * @param con
     * @param student
     * @return the records found
     */
    public static Vector GetAllScreeningsForAStudent(Connection con, heStudent student, secAdd sa) {
        Vector        allScreenings = new Vector();
        PCLDataLink dlink           = new PCLDataLink(con);
        // Same selection and order as the overload above, built from the student's stsidno and
        // stdistrict values.
        String        selectData    = "select recnum from scoliosis "
                                      + "where slsidno = '" + student.get("stsidno") + "' "
                                      + "AND " + tablePrefix + "district = '" + student.get("stdistrict") + "' "
                                      + "order by " + tablePrefix + "screendate DESC ";

        try {
            ResultSet rs = dlink.executeQuery(selectData, false);

            while (rs.next()) {
                heScoliosis co = new heScoliosis(con, rs.getInt("recnum"), sa);

                allScreenings.add(co);
            }
        } catch (Exception e) {
            // A failure is logged and the records collected up to that point are returned.
            miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
        }

        return allScreenings;
    }
}

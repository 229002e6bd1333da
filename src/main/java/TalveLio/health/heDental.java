/*
 * Loads, decodes and saves rows of the dental screening table on top of heDatabaseTable, where
 * column names are the "de" prefix plus a field name. The constructor for an existing row loads
 * it, fetches the yes/no, pass/fail and treatment choice lists through manReader, and adds decoded
 * text fields for the coded answers. The static lookups return every screening for a student as
 * fully loaded instances, newest screening date first.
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

public class heDental extends heDatabaseTable {
    private static final String Version = "11.16.2017 ";
    private static final String ClassName = "heDental";
    private static final String tablePrefix = "de";
    private static final String tableName = "dental";
    private static final String nonsenseDate = "1900-01-01";
    protected final String HEALTHPASSFAIL = "healthpassfail";
    protected final String HEALTHYESNO = "healthyesno";
    protected final String DENTALTREATMENT = "dentaltreatment";
    
    /**
     * The manual choice lists hold entries whose string form is a code, a space, then the
     * description, which is how Decode parses them.
     */
    private manReader mr = null;
    private Vector yn = null;       // Yes/No manual choices
    private Vector pf = null;       // Pass/Fail manual choices
    private Vector dt = null;       // Dental Treatment manual choices

    //~--- constructors -------------------------------------------------------

    /**
     *  empty constructor
     */
    public heDental() {}
    //Constructor for a new screening
    public heDental(Connection con, secAdd sa) {
        super(con, tableName, sa, tablePrefix);
        // The lists are built after super so that manReader can use the inherited security object
        // and table data link.
        buildManualEntries();
        set("recnum", "0");
    }
    //Constructor for an existing screening
    public heDental(Connection con, int recordNumber, secAdd sa) {
        super(con, recordNumber, tableName, sa);
         // The choice lists must be loaded before the Decode calls below, which read yn and dt.
         buildManualEntries();
        Name = get("descreendate");
        
        // Adding the record number keeps two screenings on the same date distinct, e.g. a
        // screening date followed by " | 42".
        UniqueName = Name + " | " + get("recnum");
        
        // Clean up any reported suspect dates
        String suspectDate = get(tablePrefix + "changedate");
        // An empty change date is replaced by the nonsenseDate placeholder, so the field is never
        // empty after loading.
        if (suspectDate.equals("")) {
            set(tablePrefix + "changedate", nonsenseDate);
        }
        
        // Each decoded field holds the description for the stored code, or the raw value when no
        // entry matches.
        AddNewField("deuntreatedcavdecoded", Decode("deuntreatedcav", yn));
        AddNewField("decariesdecoded", Decode("decaries", yn));
        AddNewField("desealantsdecoded", Decode("desealants", yn));
        AddNewField("detreatmentneededdecoded", Decode("detreatmentneeded", dt));
        AddNewField("derfdecoded", Decode("derf", yn));
    }
    private void buildManualEntries() {
        mr = new manReader(mySecAdd, getTableDlink());
           yn = mr.getVector(HEALTHYESNO);
           pf = mr.getVector(HEALTHPASSFAIL);
           dt = mr.getVector(DENTALTREATMENT);
    }

    public void UpdateDental(HashMap hm, heStudent student, secAdd sa) {
        UpdateInstance(sa, student, hm, this, tablePrefix);

        return;
    }

    public boolean Save() // Generates a SQL update statement and executes it using a heDatabaseTable method
    {
        return super.Save(tablePrefix);
    }

    /**
     * Not yet implemented: logs that and returns an empty instance.
     *
     * @return
     */
    @Override
    public heDental Copy() {
        heDental newPlan = new heDental();
        Exception e = new Exception("not yet implemented");
        try {
            throw e;
        } catch (Exception e1) {
            miscLogFile.logStackTrace(mySecAdd.getUserName(), ClassName + Version + "Copy", e.getMessage(), e.getStackTrace());
        }
        return newPlan;
    }

    //static methods
    public static Vector GetAllScreeningsForAStudent(Connection con, String SidNo, String district, secAdd sa) {

        PCLDataLink dlink = new PCLDataLink(con);
        Vector allScreenings = new Vector();

        // The student ID and district are bound as parameters. Each returned recnum is reloaded as
        // a full heDental, so every row costs another record load plus the three manual list
        // reads. Errors are logged, and the screenings gathered so far are returned.
        String selectData = "select recnum from " + tableName + " where "
                + tablePrefix + "sidno = ? AND "
                + tablePrefix + "district = ? "
                + "order by " + tablePrefix + "screendate DESC ";

        try {
            PreparedStatement ps = con.prepareStatement(selectData);
            ps.setString(1, SidNo);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {

                heDental vi = new heDental(con, rs.getInt("recnum"), sa);
                allScreenings.add(vi);

            }
            ps.close();
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
        }
        return allScreenings;
    }

    public static Vector GetAllScreeningsForAStudent(Connection con, heStudent student, secAdd sa) {
        Vector allScreenings = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        String selectData = "select recnum from " + tableName + " where "
                + tablePrefix + "sidno = ? AND "
                + tablePrefix + "district = ? "
                + "order by " + tablePrefix + "screendate DESC ";
        try {
            PreparedStatement ps = con.prepareStatement(selectData);
            // Same query as the other overload, with the ID and district taken from the student's
            // stsidno and stdistrict fields.
            ps.setString(1, student.get("stsidno"));
            ps.setString(2, student.get("stdistrict"));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                heDental de = new heDental(con, rs.getInt("recnum"), sa);
                allScreenings.add(de);
            }
            ps.close();
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
        }
        return allScreenings;
    }

    //helper methods
    private String Decode(String fieldName, Vector table) {
    // Compares the field value to each entry's code without regard to case and returns the text
    // after the first space. For example, stored "y" with entry "Y Yes" gives "Yes". An empty
    // value returns at once, and a value with no match comes back scrubbed but otherwise
    // unchanged.
    String value = StringUtil.scrub(get(fieldName));
    if (value.isEmpty()) return value;
    for(int i=0; i<table.size(); i++) {
        String entry = table.get(i).toString();
        // The code is everything before the first space, so every entry needs one.
        String Code = StringUtil.scrub(entry.substring(0, entry.indexOf(" "))).toUpperCase();
        if (Code.equals(value.toUpperCase())){
            value = entry.substring(entry.indexOf(" ")).trim();
            break;
        } //End if
    } //End for
    return value;
}//End Decode
}

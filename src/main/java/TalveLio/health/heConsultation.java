/*
 * Models one consultation record stored in the consultation table, whose columns carry the "co"
 * prefix, and loads a student's consultations newest first. A record is built in one of three
 * ways: empty with recnum "0", by record number, or from a row already fetched. Both loaded forms
 * set Name and UniqueName and fill an empty changedate with a placeholder date. Save tidies the
 * two time fields before handing off to the base class.
 */
package TalveLio.health;

import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Vector;

public class heConsultation extends heDatabaseTable {

    private static final String Version = "9.16.2013";
    private static final String ClassName = "heConsultation";
    /**
     * Prepended to column names, so "screendate" becomes "coscreendate" and "district" becomes
     * "codistrict".
     */
    private static final String tablePrefix = "co";
    private static final String tableName = "consultation";
    private static final String nonsenseDate = "1900-01-01";
    protected final String ICDCODES = "medicaid_diagnosis_codes";

    public heConsultation() {
    }

    public heConsultation(Connection con, secAdd sa) {
        super(con, tableName, sa, tablePrefix);
        set("recnum", "0");
    }

    public heConsultation(Connection con, int recordNumber, secAdd sa) {
        super(con, recordNumber, tableName, sa);
        // Name is the screen date, and UniqueName adds the record number, e.g. "<screendate> |
        // 42", which tells apart two consultations on the same day.
        Name = get(tablePrefix + "screendate");
        UniqueName = Name + " | " + get("recnum");
        String suspectDate = get(tablePrefix + "changedate");
        // A blank change date is replaced with the placeholder, so later code reads a date string
        // rather than "".
        if (suspectDate.equals("")) {
            set(tablePrefix + "changedate", nonsenseDate);
        }
    }

    public heConsultation(Connection con, PamsData record, Vector dataTypes, Vector columnSizes, secAdd sa) {
        super(con, record, tableName, sa);
        // The column types and sizes come from the caller's metadata pass and are shared by every
        // record built from the same query.
        this.dataTypes = dataTypes;
        this.columnSizes = columnSizes;
        Name = get(tablePrefix + "screendate");
        UniqueName = Name + " | " + get("recnum");
        String suspectDate = get(tablePrefix + "changedate");
        if (suspectDate.equals("")) {
            set(tablePrefix + "changedate", nonsenseDate);
        }
    }

    @Override
    protected void AddNewField(String fieldName, String fieldValue) {
        // Names and values go into two parallel vectors, so both must be appended together to keep
        // index i of each pointing to the same field.
        FieldNames.addElement(fieldName);
        FieldValues.addElement(fieldValue);
    }

    public void UpdateConsultation(HashMap hm, heStudent student, secAdd sa) {
        UpdateInstance(sa, student, hm, this, tablePrefix);
    }

    public boolean Save() {
        // scrub normalises the stored time before its length is checked and it is written back
        // trimmed.
        String coTimeS = StringUtil.scrub(get("cotime")); //normalize (trim the string)
        if (coTimeS.trim().length() < 5) {
            coTimeS += ("     ");
        }
        set("cotime", coTimeS.trim());
        String coTimeoutS = StringUtil.scrub(get("cotimeout")); //normalize (trim the string)
        coTimeoutS += ("     ");
        set("cotimeout", coTimeoutS.trim());
        // The prefix is passed so the base class can map the fields onto the co-prefixed columns.
        return super.Save(tablePrefix);
    }

    @Override
    public heConsultation Copy() {
        heConsultation newPlan = new heConsultation();
        Exception e = new Exception("not yet implemented");
        try {
            throw e;
        } catch (Exception e1) {
            miscLogFile.logStackTrace(mySecAdd.getUserName(), ClassName + Version + "Copy", e.getMessage(), e.getStackTrace());
        }
        return newPlan;
    }

    public static java.util.Vector GetAllScreeningsForAStudent(Connection con, String SidNo, String district, secAdd sa) {
        Vector allScreenings = new Vector();
        // Only record numbers are fetched here, and each row then costs a further load through the
        // record-number constructor.
        String selectData = "select recnum from consultation where cosidno = ? AND " + tablePrefix + "district = ? order by " + tablePrefix + "screendate DESC, " + tablePrefix + "time DESC ";
        try (PreparedStatement ps = con.prepareStatement(selectData)) {
            ps.setString(1, SidNo);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Failures are logged, not thrown, so the caller may get a partial or empty
                // vector.
                heConsultation vi = new heConsultation(con, rs.getInt("recnum"), sa);
                allScreenings.add(vi);
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
        }
        return allScreenings;
    }

    public static java.util.Vector GetAllScreeningsForAStudent(Connection con, heStudent student, secAdd sa) {
        Vector allScreenings = new Vector();
        String selectData = "select * from consultation where cosidno = ? AND " + tablePrefix + "district = ? order by " + tablePrefix + "screendate DESC, " + tablePrefix + "time DESC ";
        // scrollable, since the result is walked twice
        try (PreparedStatement ps = con.prepareStatement(selectData, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            ps.setString(1, student.get("stsidno"));
            ps.setString(2, student.get("stdistrict"));
            ResultSet rs = ps.executeQuery();
            PamsData tableData = new PamsData();
            Vector tableHeaders = new Vector();
            Vector dataTypes = new Vector();
            Vector columnSizes = new Vector();
            // first() is false on an empty result, so no headers or rows are built and an empty
            // vector is returned.
            if (rs.first()) {
                rs.first();
                // Column names, types and sizes are read once from the metadata and reused for
                // every row.
                ResultSetMetaData colMetaData = rs.getMetaData();
                int numberOfColumns = colMetaData.getColumnCount();
                for (int i = 1; i <= numberOfColumns; i++) {
                    tableHeaders.addElement(StringUtil.scrub(colMetaData.getColumnName(i)));
                    dataTypes.addElement(colMetaData.getColumnTypeName(i));
                    columnSizes.addElement(colMetaData.getColumnDisplaySize(i));
                }
                tableData.set_HEADER(tableHeaders);
                // Rewinds to before the first row so the loop below also reads the row that
                // first() just visited.
                rs.beforeFirst();
                while (rs.next()) {
                    Vector row = new Vector();
                    for (int i = 0; i < numberOfColumns; i++) {
                        String header = StringUtil.scrub((String) tableHeaders.get(i));
                        // Values are read by column name in header order, so each row vector lines
                        // up with the header vector.
                        row.addElement(rs.getString(header));
                    }
                    tableData.addRow(row);
                }
            }
            if (tableData.first()) {
                tableData.beforeFirst();
                while (tableData.next()) {
                    PamsData recData = new PamsData();
                    // Each consultation gets its own one-row PamsData with the shared header, so
                    // the data constructor sees a single record.
                    recData.set_HEADER(tableData.get_HEADER());
                    recData.addRow(tableData.getRow());
                    heConsultation co = new heConsultation(con, recData, dataTypes, columnSizes, sa);
                    allScreenings.add(co);
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllScreeningsForAStudent", e.getMessage(), e.getStackTrace());
        }
        return allScreenings;
    }

    private String Decode(String fieldName, Vector table) {
        // Returns an empty value unchanged; otherwise it scans "code description" entries and
        // keeps the value if none match.
        String value = StringUtil.scrub(get(fieldName));

        if (value.isEmpty()) {
            return value;
        }
        for (int i = 0; i < table.size(); i++) {
            String entry = table.get(i).toString();
            // Matching is case-insensitive containment on the text before the first space, e.g.
            // value "a1" matches entry "A12 Some text" and yields "Some text"; the first match
            // wins.
            if (entry.substring(0, entry.indexOf(" ")).toUpperCase().contains(value.toUpperCase())) {
                value = entry.substring(entry.indexOf(" ")).trim();
                break;
            }
        }
        return value;
    }
}

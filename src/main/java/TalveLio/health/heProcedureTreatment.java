/*
 * Wraps one row of the ProcedureTreatment table as an heDatabaseTable record whose columns carry
 * the "pt" prefix. A record is built empty, loaded by record number, or filled from a one-row
 * PamsData. Both loading constructors set Name to the start date and UniqueName to that date
 * joined with recnum, and they replace a blank change date with a fixed placeholder date. The two
 * static GetAllProcedureTreatmentForAStudent methods return a Vector of records for one student
 * and district, newest start date first. One loads each record by recnum with its own query, while
 * the other reads every column in one query and builds each record from a one-row PamsData.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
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

public class heProcedureTreatment extends heDatabaseTable {
    private static final String Version   = "11.22.2017";
    private static final String ClassName = "heProcedureTreatment";

    /**
     * Prepended to column names such as district, startdate and enddate in the queries below, and
     * passed to the superclass, UpdateInstance and Save.
     */
    private static final String tablePrefix = "pt";
    private static final String tableName   = "ProcedureTreatment";

    /**
     * Substituted for an empty ptchangedate by both loading constructors, so that field is never
     * an empty string after loading.
     */
    private static final String nonsenseDate = "1900-01-01";

    public heProcedureTreatment() {
        super();
    }

    /**
     * This will set the new record up w/ available defaults
     * (empty strings in this case)
     */
    public heProcedureTreatment(Connection con, secAdd sa) {
        // Uses the superclass constructor that takes the prefix; the two loading constructors pass
        // only the table name.
        super(con, tableName, sa, tablePrefix);

        set("recnum", "0");  // so we know this is new
    }

    /**
     * Build an instance of a procedure treatment object from record number
     *
     * This is constructed when the front end is calling to bring a
     * known record to the screen for updates.
     *
     * @param con,
     * @param recordNumber,
     */
    public heProcedureTreatment(Connection con, int recordNumber, secAdd sa) {
        // The superclass loads the row for recordNumber; the lines below only read and patch its
        // fields.
        super(con, recordNumber, tableName, sa);

        Name = get("ptstartdate");
        // With start date D and recnum 57, UniqueName is "D | 57"; the recnum keeps two records
        // with the same start date apart.
        UniqueName = Name + " | " + get("recnum");

        String suspectDate = get("ptchangedate");
        // Only an exact empty string is replaced, so a value of spaces is kept; equals is called
        // on the value get returns, so that value must not be null here.
        if (suspectDate.equals("")) {
            set("ptchangedate", nonsenseDate);
        }

    }

    /**
     * Build an instance of a procedure treatment object from PamsData
     *
     * This is constructed when the front end is calling to bring a
     * list of records to the screen for updates.  PamsData is the
     * container type holding the single record's header and row.
     *
     * @param con,
     * @param record,
     */
    public heProcedureTreatment(Connection con, PamsData record, Vector dataTypes, Vector columnSizes, secAdd sa) {
        // Fields come from the single row in record, so no second query is run for this record.
        super(con, record, tableName, sa);

        // The caller's vectors are assigned by reference, so every record built in one
        // GetAllProcedureTreatmentForAStudent call shares the same type and size vectors.
        this.dataTypes = dataTypes;
        this.columnSizes = columnSizes;

        Name = get("ptstartdate");
        UniqueName = Name + " | " + get("recnum");

        String suspectDate = get("ptchangedate");
        // Same blank change-date patch as the record-number constructor.
        if (suspectDate.equals("")) {
            set("ptchangedate", nonsenseDate);
        }
    }

    @Override
    protected void AddNewField(String fieldName, String fieldValue) {
        // Appends to the two parallel vectors, keeping their indexes aligned; nothing checks for
        // an existing name, so calling it twice with the same name adds a second entry.
        FieldNames.addElement(fieldName);
        FieldValues.addElement(fieldValue);
    }

    /**
     * Save updates to the instance vars to the table.
     *
     * @param hm,
     * @param student,
     * @param sa,
     */
    public void UpdateProcedureTreatment(HashMap hm, heStudent student, secAdd sa) {

        // applies the values in hm to this record, tied to the given student
        UpdateInstance(sa, student, hm, this, tablePrefix);
    }

    /**
     * Standard Save() for any object.
     * @return whether the save succeeded
     */
    public boolean Save() {
        // Delegates to the superclass Save with the pt prefix and returns its result unchanged.
        return super.Save(tablePrefix);
    }

    /**
     * Makes a copy of the existing object (not implemented yet; logs and
     * returns an empty instance).
     *
     * @return an empty instance
     */
    @Override
    public heProcedureTreatment Copy() {
        heProcedureTreatment newPlan = new heProcedureTreatment();

        Exception e = new Exception("not yet implemented");

        try {
            throw e;
        } catch (Exception e1) {
            miscLogFile.logStackTrace(mySecAdd.getUserName(), ClassName + Version + "Copy", e.getMessage(), e.getStackTrace());
        }
        return newPlan;
    }

    /**
     * This method should return a Vector of procedure treatment records
     *
     * @param con
     * @param SidNo
     * @return the records found
     */
    public static Vector GetAllProcedureTreatmentForAStudent(Connection con, String SidNo, String district, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        Vector allScreenings   = new Vector();

        // The placeholders bind SidNo and district. Only recnum is selected, because each matching
        // row is loaded again in full by the record-number constructor.
        String selectData = "select recnum from ProcedureTreatment "
                + "where ptsidno = ? "
                + "AND " + tablePrefix + "district = ? "
                + "order by " + tablePrefix + "startdate DESC, " + tablePrefix + "enddate DESC ";

        try {
            PreparedStatement ps = con.prepareStatement(selectData);
            ps.setString(1, SidNo);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();

            // Each row runs another query inside the constructor, so N matching records cost N+1
            // queries.
            while (rs.next()) {
                // create a temporary object from the query results
                heProcedureTreatment vi = new heProcedureTreatment(con, rs.getInt("recnum"), sa);

                allScreenings.add(vi);
            }
        } catch (Exception e) {

            // A failure while querying or building is logged with the user name and ends the loop;
            // the records added before it are still returned, so the Vector may be partial.
            miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllProcedureTreatmentForAStudent", e.getMessage(), e.getStackTrace());
        }

        return allScreenings;
    }

    /**
     * This method should return a Vector of procedure treatment records
     *
     * @param con
     * @param student
     * @return the records found
     */
    public static Vector GetAllProcedureTreatmentForAStudent(Connection con, heStudent student, secAdd sa) {
        Vector allScreenings = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);

        // Selects every column so each record can be built from its own row with no further query;
        // ties on start date are ordered by end date, newest first.
        String selectData = "select * from ProcedureTreatment "
                            + "where ptsidno = '" + student.get("stsidno") + "' "
                            + "AND " + tablePrefix + "district = '" + student.get("stdistrict") + "' "
                            + "order by " + tablePrefix + "startdate DESC, " + tablePrefix + "enddate DESC ";

        try {

            ResultSet rs = dlink.executeQuery(selectData, false);
            PamsData tableData = new PamsData();
            Vector tableHeaders = new Vector();
            Vector dataTypes = new Vector();
            Vector columnSizes = new Vector();

            // build the PamsData from the column meta data and the rows

            if (rs.first()) {
                // The if test already moved to the first row, so metadata is read only when rows
                // exist; an empty result leaves tableData with no header and no rows.
                rs.first();

                ResultSetMetaData colMetaData = rs.getMetaData();
                int numberOfColumns = colMetaData.getColumnCount();

                // JDBC columns are numbered from 1, so entry i-1 of each of the three parallel
                // vectors describes column i.
                for (int i = 1; i <= numberOfColumns; i++) {
                    tableHeaders.addElement(StringUtil.scrub(colMetaData.getColumnName(i)));
                    dataTypes.addElement(colMetaData.getColumnTypeName(i));
                    columnSizes.addElement(colMetaData.getColumnDisplaySize(i));
                }

                tableData.set_HEADER(tableHeaders);
                // Rewinds so the loop below starts at the first row, which the first() calls had
                // already moved onto.
                rs.beforeFirst();

                while (rs.next()) {
                    Vector row = new Vector();

                    // Uses a 0-based index into tableHeaders and reads each value by its scrubbed
                    // column name, so every row's values follow header order.
                    for (int i = 0; i < numberOfColumns; i++) {
                        String header = StringUtil.scrub((String) tableHeaders.get(i));
                        row.addElement(rs.getString(header));
                    }

                    tableData.addRow(row);
                }
            }

            // first() serves as an emptiness test; beforeFirst then rewinds so next() visits every
            // row, including the first.
            if (tableData.first()) {
                tableData.beforeFirst();

                while (tableData.next()) {
                    // Each record gets its own PamsData that holds the shared header and only its
                    // own row, which is the single-record shape the PamsData constructor reads.
                    PamsData recData = new PamsData();
                    recData.set_HEADER(tableData.get_HEADER());
                    recData.addRow(tableData.getRow());

                    heProcedureTreatment co = new heProcedureTreatment(con, recData, dataTypes, columnSizes, sa);

                    allScreenings.add(co);
                }
            }
        } catch (Exception e) {
            // As in the other overload, the failure is logged and the records built so far are
            // returned.
            miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllProcedureTreatmentForAStudent", e.getMessage(), e.getStackTrace());
        }

        return allScreenings;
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
        // Each table entry is split at its first space: the part before it is the code and the
        // rest, trimmed, is the description. A blank value is returned at once without scanning
        // the table.
        String value = StringUtil.scrub(get(fieldName));

        // Early return if the field value is blank
        if (value.isEmpty()) {
            return value;
        }

        for (int i = 0; i < table.size(); i++) {
            String entry = table.get(i).toString();

            // The match is a case-insensitive substring test on the code part. For example, value
            // "p" and entry "PF Pass or fail" match because "PF" contains "P", giving "Pass or
            // fail". The first matching entry wins, and if nothing matches the scrubbed value is
            // returned.
            if (entry.substring(0, entry.indexOf(" ")).toUpperCase().contains(value.toUpperCase())) {
                value = entry.substring(entry.indexOf(" ")).trim();
                break;
            }
        }

        return value;
    }
}

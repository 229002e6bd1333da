/*
 * Wraps rows of the emergency plan table and keeps a display name in step with edits through an
 * overridden set. The name is built from the plan type, effective date, expiration date and record
 * number. Instances come from the constructors, from Copy, which clones a plan under record number
 * "0", and from static queries. Those queries return either all of a student's plans or only the
 * highest-recnum plan of each type. Save writes through heDatabaseTable with the "em" prefix,
 * optionally after copying student data into the row.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

public class heEmergencyPlan extends heDatabaseTable {

    private static final String _VERSION = "10.10.2013";
    private static final String _CLASS = "heEmergencyPlan";
    private static final String tablePrefix = "em";
    private static final String tableName = "emergency";
    private static final String nonsenseDate = "1900-01-01";
    private static final String startDate = "emeffdate";
    private static final String endDate = "emexpiredate";
    /**
     * Names the field whose value becomes Name.
     */
    private String baseName = "emtype";

    //~--- constructors -------------------------------------------------------

    /**
     * Creates instance of heEmergencyPlan
     */
    public heEmergencyPlan() {
    }
    //Constructor for a new emergency plan record

    public heEmergencyPlan(Connection con, secAdd sa) {
        super(con, tableName, sa);
        set("recnum", "0");
        // set("recnum") above already goes through the overridden set and rebuilds both names;
        // these lines set them again from the current fields.
        Name = get(baseName);
        AssemblePlanName();
    }
    //Constructor for an existing emergency plan record

    public heEmergencyPlan(Connection con, int recordNumber, secAdd sa) {
        super(con, recordNumber, tableName, sa);
        AssemblePlanName();
        // Clean up any reported suspect dates
        String suspectDate = get(tablePrefix + "changedate");
        // An empty change date is replaced by the nonsenseDate placeholder, so the field is never
        // empty after loading.
        if (suspectDate.equals("")) {
            set(tablePrefix + "changedate", nonsenseDate);
        }
    }

    private void AssemblePlanName() {
        Name = get(baseName);
        // The type, effective date, expiration date and myRecnum are joined by " - ", so plans of
        // the same type stay distinguishable.
        UniqueName = Name + " - " + get(startDate) + " - " + get(endDate) + " - " + myRecnum;
    }

    @Override
    public void set(String fieldname, String value) {
        // The value is stored first, then the names are rebuilt when the field is the type, either
        // date field or recnum, so Name and UniqueName always reflect the latest set.
        super.set(fieldname, value);

        if (fieldname.equals(baseName)) {
            Name = value;
        }
        if (fieldname.equalsIgnoreCase(startDate) || fieldname.equalsIgnoreCase(endDate)) {
            AssemblePlanName();
        }
        if (fieldname.equalsIgnoreCase(baseName)) {
            AssemblePlanName();
        }
        if (fieldname.equalsIgnoreCase("recnum")) {
            AssemblePlanName();
        }
    }

    //~--- methods ------------------------------------------------------------
    public boolean Save(heStudent student) // Generates a SQL update statement and executes it using the heDatabaseTable method
    {
        // Copies the student's data into this row under the "em" prefix, using the student's own
        // security object, before saving.
        UpdateInstanceWithStudentData(student, tablePrefix, student.mySecAdd);
        return super.Save(tablePrefix);
    }

    public boolean Save() {
        // A blank creation date is filled with the current time in Date.toString() form before
        // saving.
        if (get("emcreatedate").toString().trim().equals("")) {
            Date myDate = new Date();
            set("emcreatedate", myDate.toString());
        }

        if (get("empchangedate").toString().trim().equals("")) {
            Date myDate = new Date();
            set("emchangedate", myDate.toString());
        }

        return super.Save(tablePrefix);
    }

    //~--- get methods --------------------------------------------------------
    /**
     * Generates a new emergency plan row by cloning this one. The new row
     * gets recnum 0.
     *
     *
     * @return
     */
    @Override
    public heEmergencyPlan Copy() {
        // Clones Heading, FieldValues and dataTypes, so adding or replacing elements in the copy
        // leaves the original's vectors unchanged. The connection, security object and columnSizes
        // reference are shared with the original. Both myRecnum and the recnum slot in FieldValues
        // become "0", and AssemblePlanName runs again so UniqueName ends in 0.
        heEmergencyPlan newPlan = new heEmergencyPlan();
        newPlan.myRecnum = "0";
        newPlan.FieldNames = (Vector) Heading.clone();
        newPlan.Heading = (Vector) Heading.clone();
        newPlan.FieldValues = (Vector) FieldValues.clone();
        newPlan.myCon = myCon;
        newPlan.mySecAdd = mySecAdd;
        newPlan.myTableName = myTableName;
        newPlan.numberOfColumns = numberOfColumns;
        newPlan.columnSizes = columnSizes;
        newPlan.indexOfRecnum = indexOfRecnum;
        newPlan.FieldValues.set(indexOfRecnum, "0");
        newPlan.dataTypes = (Vector) dataTypes.clone();
        newPlan.AssemblePlanName();
        return newPlan;
    }

    //static methods
    public static Vector GetAllPlansForAStudent(Connection con, String SidNo, String district, secAdd sa) {

        PCLDataLink dlink = new PCLDataLink(con);
        Vector allPlans = new Vector();
        // Rows come back with the newest effective date first, then by type, latest expiry and
        // highest recnum. Each recnum is reloaded as a full plan; on error the message is printed
        // to the console and the plans gathered so far are returned.
        String selectData = "select recnum from " + tableName + " where "
                + tablePrefix + "sidno = '" + SidNo + "' AND "
                + tablePrefix + "district = '" + district + "' "
                + "order by " + startDate + " DESC, emtype, " + endDate + " desc, recnum desc ";
        try {
            ResultSet rs = dlink.executeQuery(selectData, false);
            while (rs.next()) {
                heEmergencyPlan ep = new heEmergencyPlan(con, rs.getInt("recnum"), sa);
                allPlans.add(ep);
            }
        } catch (Exception e) {
            System.out.println(_CLASS + sa.getUserName() + " GetAllPlansForAStudent 1" + e.getMessage() + e.getStackTrace());
        }
        return allPlans;
    }

    public static Vector GetAllPlansForAStudent(Connection con, heStudent student, secAdd sa) {
        Vector allScreenings = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        // Same lookup as the other overload, using the student's stsidno and stdistrict; the order
        // leaves out the type.
        String selectData = "select recnum from " + tableName + " where "
                + tablePrefix + "sidno = '" + student.get("stsidno") + "' AND "
                + tablePrefix + "district = '" + student.get("stdistrict") + "' "
                + "order by " + startDate + " DESC, " + endDate + " DESC, recnum DESC ";
        try {
            ResultSet rs = dlink.executeQuery(selectData, false);
            while (rs.next()) {
                heEmergencyPlan ep = new heEmergencyPlan(con, rs.getInt("recnum"), sa);
                allScreenings.add(ep);
            }
        } catch (Exception e) {
            System.out.println(_CLASS + sa.getUserName() + " GetAllPlansForAStudent 2" + e.getMessage() + e.getStackTrace());
        }
        return allScreenings;
    }

    public static Vector GetLatestUniquePlansforAStudent(Connection con, String SidNo, String district, secAdd sa) {

        PCLDataLink dlink = new PCLDataLink(con);
        Vector allPlans = new Vector();
        // The aggregate is aliased so it can be read back by the column name recnum
        String selectData = "select max(recnum) as recnum, emtype from " + tableName + " where "
                + tablePrefix + "sidno = ? AND "
                + tablePrefix + "district = ? "
                + "group by emtype ";
        try {
            PreparedStatement ps = con.prepareStatement(selectData);
            ps.setString(1, SidNo);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                heEmergencyPlan ep = new heEmergencyPlan(con, rs.getInt("recnum"), sa);
                allPlans.add(ep);
            }
        } catch (Exception e) {
            System.out.println(_CLASS + sa.getUserName() + " GetLatestPlansForAStudent" + e.getMessage() + e.getStackTrace());
        }
        return allPlans;
    }

    /**
     * The string form is UniqueName.
     */
    @Override
    public String toString() {
        return UniqueName;
    }
}

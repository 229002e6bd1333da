package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static builders of PamsData tables for the HR screens, one per section. Every method catches and
 * logs its own exceptions and never throws, so a caller always gets a table with a header and
 * whatever rows were built before any failure.
 */
public class webHRMaster {

    /**
     * Builds the publication list for params "refnum". The header has blank columns at positions 0
     * and 3, and every row keeps six cells to match them.
     */
    public static PamsData getPublicationInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("");
        headerV.addElement("pubtype");
        headerV.addElement("pubdesc");
        headerV.addElement("");
        headerV.addElement("rid");
        headerV.addElement("recnum");
        try {
            Vector rowV = new Vector(1, 1);
            String query = "select * from pepublication where ref = ? order by rid desc";
            // The ref value is bound without trim(), unlike the other methods. A missing "refnum"
            // throws here, is logged below, and leaves the table with a header and no rows.
            ResultSet rs = runScrollQuery(Con, query, params.get("refnum").toString());
            // The first row is always a blank six-cell row, placed before any stored publication.
            for (int i = 0; i < 6; i++) {
                rowV.addElement("");	// Add blank row
            }
            dataV.addElement(rowV);
            // first() is false when nothing matched, leaving only the blank row. beforeFirst()
            // rewinds so the while loop does not skip the first record.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    rowV = new Vector(1, 1);
                    rowV.addElement("");
                    rowV.addElement(getStaticValueString(rs, "pubtype"));
                    rowV.addElement(getStaticValueString(rs, "pubdesc"));
                    rowV.addElement("");
                    rowV.addElement(getStaticValueString(rs, "rid"));
                    rowV.addElement(getStaticValueString(rs, "recnum"));
                    dataV.addElement(rowV);
                }
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up publication data in getPublicationInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);

        return list;
    }

    /**
     * Builds the internship list from the four numbered slots (1 to 4) in pequalification. Each
     * matching record yields four rows in slot order, including slots that are empty.
     */
    public static PamsData getInternApprenticeInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.add("interndesc");
        headerV.add("internstartdate");
        headerV.add("internendingdate");
        headerV.add("internresults");

        try {
            int C = 0;
            Vector rowV = new Vector(1, 1);
            String query = "select ";
            Vector fieldV = new Vector(1, 1);
            int i = 0;
            // Collects 16 column names, four per slot: interndesc1, internstartdate1,
            // internendingdate1, internresults1, and so on up to internresults4.
            for (i = 0; i < 4; i++) {
                fieldV.addElement("interndesc" + (i + 1));
                fieldV.addElement("internstartdate" + (i + 1));
                fieldV.addElement("internendingdate" + (i + 1));
                fieldV.addElement("internresults" + (i + 1));
            }

            // Joins the names with ", " and no comma after the last one, giving "select
            // interndesc1, ..., internresults4".
            for (i = 0; i < fieldV.size(); i++) {
                query += fieldV.get(i).toString();
                if (i != (fieldV.size() - 1)) // not last entry in vector
                {
                    query += ", ";
                }
            }

            query += " from pequalification where ref = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("refnum").toString().trim());
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    // Spreads one record into one row per slot. The cell order must follow
                    // headerV.
                    for (C = 0; C < 4; C++) {
                        rowV = new Vector(1, 1);
                        rowV.addElement(getStaticValueString(rs, "interndesc" + (C + 1)));	//0
                        rowV.addElement(formatDateValue(getStaticValueString(rs, "internstartdate" + (C + 1))));	//1
                        rowV.addElement(formatDateValue(getStaticValueString(rs, "internendingdate" + (C + 1))));	//2
                        rowV.addElement(getStaticValueString(rs, "internresults" + (C + 1)));	//3
                        dataV.addElement(rowV);
                    }
                }
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up internship/apprenticeship data in getInternAppreniceInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Same layout as the internship list, with six fields per slot. It reads the same
     * pequalification row for the same ref, and each record yields four rows.
     */
    public static PamsData getOrganizationMembershipInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();

        headerV.add("membershipinst");
        headerV.add("memberyrs");
        headerV.add("memberoffice");
        headerV.add("memberstartdate");
        headerV.add("memberenddate");
        headerV.add("memberhonor");

        try {
            int C = 0;
            Vector rowV = new Vector(1, 1);
            String query = "select ";
            Vector fieldV = new Vector(1, 1);
            // 4 slots times 6 fields gives 24 selected columns.
            for (int i = 0; i < 4; i++) {
                fieldV.addElement("membershipinst" + (i + 1));
                fieldV.addElement("memberyrs" + (i + 1));
                fieldV.addElement("memberoffice" + (i + 1));
                fieldV.addElement("memberstartdate" + (i + 1));
                fieldV.addElement("memberenddate" + (i + 1));
                fieldV.addElement("memberhonor" + (i + 1));
            }

            for (int i = 0; i < fieldV.size(); i++) {
                query += fieldV.get(i).toString();
                if (i != (fieldV.size() - 1)) // not last entry in vector
                {
                    query += ", ";
                }
            }

            query += " from pequalification where ref = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("refnum").toString().trim());
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    for (C = 0; C < 4; C++) {
                        rowV = new Vector(1, 1);
                        rowV.addElement(getStaticValueString(rs, "membershipinst" + (C + 1)));	//0
                        rowV.addElement(getStaticValueString(rs, "memberyrs" + (C + 1)));	//1
                        rowV.addElement(getStaticValueString(rs, "memberoffice" + (C + 1)));	//2
                        rowV.addElement(formatDateValue(getStaticValueString(rs, "memberstartdate" + (C + 1))));	//3
                        rowV.addElement(formatDateValue(getStaticValueString(rs, "memberenddate" + (C + 1))));	//4
                        rowV.addElement(getStaticValueString(rs, "memberhonor" + (C + 1)));	//5
                        dataV.addElement(rowV);
                    }
                }
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up internship/apprenticeship data in getInternAppreniceInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Reads the teaching assignments of one employment record, found by ref and rid. Cells are
     * ordered by headerV (three assignments, then three grade levels), not by the order in the
     * select.
     */
    public static PamsData getTeachingAssignmentInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.add("assignment1");
        headerV.add("assignment2");
        headerV.add("assignment3");
        headerV.add("gradelevel1");
        headerV.add("gradelevel2");
        headerV.add("gradelevel3");

        try {
            Vector rowV = new Vector(1, 1);
            String query = "select assignment1, gradelevel1, assignment2, gradelevel2, assignment3, gradelevel3 from peemp where ref = ? and rid = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("refnum").toString().trim(), params.get("EmploymentRid").toString().trim());

            // Only the first matching record is used.
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "assignment1"));	//0
                rowV.addElement(getStaticValueString(rs, "assignment2"));	//1
                rowV.addElement(getStaticValueString(rs, "assignment3"));	//2
                rowV.addElement(getStaticValueString(rs, "gradelevel1"));	//3
                rowV.addElement(getStaticValueString(rs, "gradelevel2"));	//4
                rowV.addElement(getStaticValueString(rs, "gradelevel3"));	//5
            }
            // A row is added even when no record matched. In that case it is an empty vector with
            // no cells.
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up teaching assignment and instruction level data in getTeachingAssignmentInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);

        return list;
    }

    /**
     * Supervisor and mentor details for one employment record. The bound values follow the
     * placeholder order: rid first, then ref.
     */
    public static PamsData getSupMentorInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();

        headerV.add("supname");
        headerV.add("supcomstatus");
        headerV.add("supcomnotype");
        headerV.add("supcomno");
        headerV.add("supemail");
        headerV.add("mentorname");
        headerV.add("mentorcomstatus");
        headerV.add("mentorcomnotype");
        headerV.add("mentorcomno");
        headerV.add("mentoraddr");

        try {
            Vector rowV = new Vector(1, 1);
            String query = "select * from peemp where rid = ? and ref = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("EmploymentRid").toString().trim(), params.get("refnum").toString().trim());

            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "supname"));
                rowV.addElement(getStaticValueString(rs, "supcomstatus"));
                rowV.addElement(getStaticValueString(rs, "supcomnotype"));
                rowV.addElement(getStaticValueString(rs, "supcomno"));
                rowV.addElement(getStaticValueString(rs, "supemail"));
                rowV.addElement(getStaticValueString(rs, "mentorname"));
                rowV.addElement(getStaticValueString(rs, "mentorcomstatus"));
                rowV.addElement(getStaticValueString(rs, "mentorcomnotype"));
                rowV.addElement(getStaticValueString(rs, "mentorcomno"));
                rowV.addElement(getStaticValueString(rs, "mentoraddr"));
            }
            // As in the teaching assignments, an empty row is added when no record matched.
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up immediate supervisor and mentor data in getSupMentorInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Employment entry record, looked up by params "EmploymentKey" rather than "refnum". The
     * single output row holds three nested tables followed by 13 plain values, 16 cells in all,
     * matching headerV.
     */
    public static PamsData getEntryintoEmploymentInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        Vector headerV = new Vector();

        headerV.add("BackgroundTable");
        headerV.add("PositionTable");
        headerV.add("TechnologyTable");
        headerV.add("entryname");
        headerV.add("entryinst");
        headerV.add("entryaddr");
        headerV.add("entryemail");
        headerV.add("entrycomno");
        headerV.add("entrycomstatus");
        headerV.add("entrywebsite");
        headerV.add("appstatus");
        headerV.add("entrymeans");
        headerV.add("entryemailtype");
        headerV.add("entrycomnotype");
        headerV.add("prioryrstatus");
        headerV.add("appdate");

        try {
            Vector rowV = new Vector(1, 1);
            String query = "select * from peentry where ref = ?";
            ResultSet rs = runScrollQuery(Con, query, params.get("EmploymentKey").toString().trim());

            Vector BackgroundHead = new Vector();
            BackgroundHead.addElement("bgchecktype");
            BackgroundHead.addElement("bgcheckdescription");
            BackgroundHead.addElement("bgcompletiondate");

            Vector BackgroundData = new Vector();
            PamsData BackgroundTable = new PamsData();

            Vector PositionHead = new Vector();
            PositionHead.addElement("posasstype");
            PositionHead.addElement("posassdate");
            PositionHead.addElement("posassresult");

            Vector PositionData = new Vector();
            PamsData PositionTable = new PamsData();

            Vector TechnologyHead = new Vector();
            TechnologyHead.addElement("softwareapptype");
            TechnologyHead.addElement("softwareapptitle");
            TechnologyHead.addElement("softwareapplevel");

            Vector TechnologyData = new Vector();
            PamsData TechnologyTable = new PamsData();

            // The numbered slot counts below (4 background, 4 position, 8 technology) must match
            // the blank branch, so the screen gets the same table sizes whether or not a record
            // exists.
            if (rs.first()) {
                // Get BackgroundTable data from Employment Entry Record
                int i = 0;
                for (i = 0; i < 4; i++) {
                    rowV = new Vector();
                    rowV.addElement(getStaticValueString(rs, "bgchecktype" + (i + 1)));
                    rowV.addElement(getStaticValueString(rs, "bgcheckdescription" + (i + 1)));
                    rowV.addElement(formatDateValue(getStaticValueString(rs, "bgcompletiondate" + (i + 1))));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", " date: " + getStaticDate(rs, "bgcompletiondate" + (i + 1)));

                    BackgroundData.addElement(rowV);
                }
                BackgroundTable.set_HEADER(BackgroundHead);
                BackgroundTable.set_ROWS(BackgroundData);


                // Get PositionTable data from Employment Entry Record
                for (i = 0; i < 4; i++) {
                    rowV = new Vector();
                    rowV.addElement(getStaticValueString(rs, "posasstype" + (i + 1)));
                    rowV.addElement(formatDateValue(getStaticValueString(rs, "posassdate" + (i + 1))));
                    rowV.addElement(getStaticValueString(rs, "posassresult" + (i + 1)));

                    PositionData.addElement(rowV);
                }
                PositionTable.set_HEADER(PositionHead);
                PositionTable.set_ROWS(PositionData);


                // Get TechnologyTable data from Employment Entry Record
                for (i = 0; i < 8; i++) {
                    rowV = new Vector();
                    rowV.addElement(getStaticValueString(rs, "softwareapptype" + (i + 1)));
                    rowV.addElement(getStaticValueString(rs, "softwareapptitle" + (i + 1)));
                    rowV.addElement(getStaticValueString(rs, "softwareapplevel" + (i + 1)));

                    TechnologyData.addElement(rowV);
                }
                TechnologyTable.set_HEADER(TechnologyHead);
                TechnologyTable.set_ROWS(TechnologyData);

                rowV = new Vector();
                rowV.addElement(BackgroundTable);
                rowV.addElement(PositionTable);
                rowV.addElement(TechnologyTable);
                rowV.addElement(getStaticValueString(rs, "entryname"));
                rowV.addElement(getStaticValueString(rs, "entryinst"));
                rowV.addElement(getStaticValueString(rs, "entryaddr"));
                rowV.addElement(getStaticValueString(rs, "entryemail"));
                rowV.addElement(getStaticValueString(rs, "entrycomno"));
                rowV.addElement(getStaticValueString(rs, "entrycomstatus"));
                rowV.addElement(getStaticValueString(rs, "entrywebsite"));
                rowV.addElement(getStaticValueString(rs, "appstatus"));
                rowV.addElement(getStaticValueString(rs, "entrymeans"));
                rowV.addElement(getStaticValueString(rs, "entryemailtype"));
                rowV.addElement(getStaticValueString(rs, "entrycomnotype"));
                rowV.addElement(getStaticValueString(rs, "prioryrstatus"));
                // appdate is read with getStaticDate, not as a string.
                rowV.addElement(getStaticDate(rs, "appdate"));
            } else {
                // Creates an empty table for first time when the record does not exist
                // Blank BackgroundTable rows
                int i = 0;
                for (i = 0; i < 4; i++) {
                    rowV = new Vector();
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");
                    BackgroundData.addElement(rowV);
                }
                BackgroundTable.set_HEADER(BackgroundHead);
                BackgroundTable.set_ROWS(BackgroundData);

                // Blank PositionTable rows
                for (i = 0; i < 4; i++) {
                    rowV = new Vector();
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");

                    PositionData.addElement(rowV);
                }
                PositionTable.set_HEADER(PositionHead);
                PositionTable.set_ROWS(PositionData);

                // Blank TechnologyTable rows
                for (i = 0; i < 8; i++) {
                    rowV = new Vector();
                    rowV.addElement("");
                    rowV.addElement("");
                    rowV.addElement("");

                    TechnologyData.addElement(rowV);
                }
                TechnologyTable.set_HEADER(TechnologyHead);
                TechnologyTable.set_ROWS(TechnologyData);


                rowV = new Vector();
                rowV.addElement(BackgroundTable);
                rowV.addElement(PositionTable);
                rowV.addElement(TechnologyTable);
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement(null);
            }
            // Exactly one row is added in both branches.
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up immediate supervisor and mentor data in getSupMentorInfo().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Builds a grid with a Description column and up to three value columns, one per salary record
     * in rid order. Each record is read as a 13-value column and then turned sideways into rows.
     */
    public static PamsData getSalaryCompensationListInfo(Connection Con, HashMap params, secAdd sa) {
// create the data table
        PamsData record = new PamsData();
        Vector description = new Vector();
        // Row labels come from MakeDescriptionColumn. Label b is paired with value b of each
        // column, so its order must match the field order read below.
        description = MakeDescriptionColumn(description, "SalaryCompensation");
        Vector head = new Vector(); //the header
        head.addElement("Description");
        head.addElement("columnA");
        head.addElement("columnB");
        head.addElement("columnC");
        Vector row = new Vector(); //the total rows
        Vector column = new Vector(); //a column to add to the rows for later
        Vector data = new Vector(); //will hold the processed data

        ResultSet rs = null;
        String sql = "";
        String temp = "";
        int a = 0, b = 0, i = 0, j = 0;
        try {

            // Ordering by rid puts the lowest-rid record in columnA.
            sql = "select * from pesalary where ref = ? order by rid";

            rs = runScrollQuery(Con, sql, params.get("EmploymentKey").toString().trim()); //executes

            if (rs.first()) {
                rs.beforeFirst(); // resets current cursor position
                while (rs.next()) {
                    column = new Vector(); //resets colum vector for new vector of data

                    column.addElement(getStaticValueString(rs, "paygrade"));
                    column.addElement(getStaticValueString(rs, "paystep"));
                    column.addElement(getStaticValueString(rs, "payrange"));
                    column.addElement(getStaticValueString(rs, "basesalary"));
                    column.addElement(getStaticValueString(rs, "earningrate"));
                    column.addElement(getStaticValueString(rs, "measurementunit"));
                    column.addElement(getStaticValueString(rs, "othercomptype"));
                    column.addElement(getStaticValueString(rs, "suppaytype"));
                    temp = getStaticValueString(rs, "overtimesalary");
                    column.addElement(temp);
                    column.addElement(getStaticValueString(rs, "overtimeid"));
                    column.addElement(getStaticValueString(rs, "compdescription"));
                    column.addElement(getStaticValueString(rs, "compeligibility"));
                    temp = getStaticValueString(rs, "compamount");
                    column.addElement(temp);

                    data.add(column); //adds column of one particular result to vector of data
                    // j counts the salary records read.
                    j++;
                }

                // Pads with blank columns until there are at least three, so that the three
                // remove(0) calls below have something to remove. For example, one record (j = 1)
                // adds two blank columns. head.size() - 1 is 3, the number of value columns.
                for (i = j; i < head.size() - 1; i++) {
                    column = new Vector();
                    // A blank column gets one empty cell per description label.
                    for (int c1 = 0; c1 < description.size(); c1++) //adding blank elements to cover up rest
                    {
                        column.addElement("");
                    }
                    data.add(column);
                }

                //create vectors to hold the columns
                Vector columnA = (Vector) data.remove(0);
                Vector columnB = (Vector) data.remove(0);
                Vector columnC = (Vector) data.remove(0);

                //reset data
                data = new Vector();

                for (a = 0; a < j; a++) {
                    for (b = 0; b < description.size(); b++) {
                        row = new Vector(); //reset row vector for another row
                        row.addElement(description.elementAt(b).toString().trim());
                        // Values are consumed from the front of each column, so row b gets the
                        // b-th value of each record.
                        row.addElement(columnA.remove(0).toString().trim());
                        row.addElement(columnB.remove(0).toString().trim());
                        row.addElement(columnC.remove(0).toString().trim());
                        data.addElement(row);
                    }
                }

            } else {

                // With no salary record, each label gets a row with three empty value cells.
                for (a = 0; a < description.size(); a++) {
                    row = new Vector(); //reset row vector for another row
                    row.addElement(description.elementAt(a).toString().trim());
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    data.addElement(row);
                }
            } //closes rs.first()

            // Header and rows are set only inside the try. After an exception the returned record
            // has neither.
            record.set_HEADER(head);
            record.set_ROWS(data);

            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving salary compensation in getSalaryCompensationListInfo(), SQL Query: " + sql);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        return record;
    }

    /**
     * Prepares a query and binds each value as a string to the next ? placeholder, first value to
     * placeholder 1. The number of values must match the placeholders, or the statement fails when
     * it runs.
     */
    private static ResultSet runScrollQuery(Connection Con, String query, String... values) throws SQLException {
        // A scrollable result set is needed because the callers call first() and then
        // beforeFirst(). On a forward-only result set these calls throw.
        PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        // The statement closes itself once the returned result set is closed, so callers only need
        // to close the result set.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

}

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

public class webHRMaster {

    /**
     * Returns a one-column "List" table with one cell for each peeducation record of the
     * institute. Each cell holds a nested PamsData of five (instid, instidsys) rows, one row per
     * numbered pair. If the query fails, the rows gathered so far are returned with the header.
     */
    private static PamsData getAllIDSystem(Connection Con, String InstName, secAdd sa) {
        PamsData ListAll = new PamsData();
        Vector header = new Vector();
        header.addElement("List");
        Vector data = new Vector();
        Vector row = new Vector();

        String query = "select ";
        try {

            Vector headerV = new Vector();
            headerV.addElement("instid");
            headerV.addElement("instidsys");
            // Lists the ten columns in pairs: instid1, instidsys1, instid2, instidsys2, and so on
            // up to instid5, instidsys5.
            Vector fieldV = new Vector(1, 1);
            for (int i = 0; i < 5; i++) {
                fieldV.addElement("instid" + (i + 1));
                fieldV.addElement("instidsys" + (i + 1));
            }
            // The first column is added without a leading comma, and every later one gets ", " in
            // front of it.
            query += fieldV.get(0).toString();
            for (int i = 1; i < fieldV.size(); i++) {
                query += ", " + fieldV.get(i).toString();
            }

            query += " from peeducation where instname = ?";
            ResultSet rs = executeQuery(Con, query, InstName);
            // first() tells whether any row matched, and beforeFirst() rewinds so the while loop
            // also reads that first row.
            if (rs.first()) {
                Vector rowV = new Vector();
                rs.beforeFirst();
                while (rs.next()) {
                    row = new Vector();
                    Vector dataV = new Vector();
                    int a = 0;
                    for (int index = 0; index < 5; index++) {
                    	a = index;
                        rowV = new Vector();
                        rowV.addElement(getStaticValueString(rs, "instid" + (a + 1)));
                        rowV.addElement(getStaticValueString(rs, "instidsys" + (a + 1)));
                        dataV.addElement(rowV);
                    }
                    PamsData tempPD = new PamsData();
                    tempPD.set_HEADER(headerV);
                    tempPD.set_ROWS(dataV);
                    row.addElement(tempPD);
                    data.addElement(row);
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while getting the Id Systems data in getAllIDSystem().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", "query: " + query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        ListAll.set_HEADER(header);
        ListAll.set_ROWS(data);
        return ListAll;
    }

    /**
     * Returns a two-column result. InstContactList holds the contact row of the record picked by
     * refnum and educationRid. AllInstContact holds every contact row for the institute named by
     * InstituteName. The InstituteName lookup is outside the try, so a missing key is not caught
     * here.
     */
    public static PamsData getInstContactData(Connection Con, HashMap params, secAdd sa) {
        boolean debug = false;
        Vector dataV = new Vector();
        String query = "";

        //Built the default header
        Vector headerV = new Vector();
        headerV.add("addrtype");
        headerV.add("street1");
        headerV.add("street2");
        headerV.add("city");
        headerV.add("county");
        headerV.add("state");
        headerV.add("zipcode");
        headerV.add("country");
        headerV.add("communicationstatus");
        headerV.add("notype1");
        headerV.add("notype2");
        headerV.add("notype3");
        headerV.add("no1");
        headerV.add("no2");
        headerV.add("no3");
        headerV.add("emailtype1");
        headerV.add("emailtype2");
        headerV.add("emailaddr1");
        headerV.add("emailaddr2");
        headerV.add("website");

        try {
            // The SELECT lists the columns in a different order from headerV. The row is still
            // read by name in headerV order, so each value lines up with its header.
            query = "select addrtype, street1, street2, city, county, state, zipcode, country, communicationstatus, "
                    + "notype1, no1, notype2, no2, notype3, no3, emailtype1, emailaddr1, emailtype2, emailaddr2, "
                    + "website from peeducation where ref = ? "
                    + "and rid = ?";
            Vector rowV = new Vector();
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim(),
                    params.get("educationRid").toString().trim());
            if (rs.first()) {
                rowV = new Vector();
                rowV.addElement(getStaticValueString(rs, "addrtype"));
                rowV.addElement(getStaticValueString(rs, "street1"));
                rowV.addElement(getStaticValueString(rs, "street2"));
                rowV.addElement(getStaticValueString(rs, "city"));
                rowV.addElement(getStaticValueString(rs, "county"));
                rowV.addElement(getStaticValueString(rs, "state"));
                rowV.addElement(getStaticValueString(rs, "zipcode"));
                rowV.addElement(getStaticValueString(rs, "country"));
                rowV.addElement(getStaticValueString(rs, "communicationstatus"));
                rowV.addElement(getStaticValueString(rs, "notype1"));
                rowV.addElement(getStaticValueString(rs, "notype2"));
                rowV.addElement(getStaticValueString(rs, "notype3"));
                rowV.addElement(getStaticValueString(rs, "no1"));
                rowV.addElement(getStaticValueString(rs, "no2"));
                rowV.addElement(getStaticValueString(rs, "no3"));
                rowV.addElement(getStaticValueString(rs, "emailtype1"));
                rowV.addElement(getStaticValueString(rs, "emailtype2"));
                rowV.addElement(getStaticValueString(rs, "emailaddr1"));
                rowV.addElement(getStaticValueString(rs, "emailaddr2"));
                rowV.addElement(getStaticValueString(rs, "website"));
            }
            // The row is added even when no record matched, so the list then holds one empty row
            // instead of none.
            dataV.addElement(rowV);
            if (debug) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "header: " + headerV);
                miscLogFile.log(sa.getUserName(), "webHRMaster", "row: " + dataV);
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up institute contact data in getInstContactData().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        //Sets the data and headers into PamsData.
        PamsData Result = new PamsData();
        Vector RHead = new Vector();
        RHead.addElement("InstContactList");
        RHead.addElement("AllInstContact");
        Vector RData = new Vector();
        Vector row = new Vector();
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        row.addElement(list);
        row.addElement(getAllInstContactData(Con, params.get("InstituteName").toString(), sa));
        RData.addElement(row);
        Result.set_HEADER(RHead);
        Result.set_ROWS(RData);
        return Result;
    }

    /**
     * Returns a one-column "List" table with one cell for each peeducation record of the
     * institute. Each cell wraps that record's contact values in its own PamsData, using the same
     * twenty-column header as getInstContactData.
     */
    private static PamsData getAllInstContactData(Connection Con, String InstName, secAdd sa) {
        PamsData ListAll = new PamsData();
        Vector header = new Vector();
        header.addElement("List");
        Vector data = new Vector();
        Vector row = new Vector();
        String query = "select ";
        try {

            Vector dataV = new Vector();

            //Built the default header
            Vector headerV = new Vector();
            headerV.add("addrtype");
            headerV.add("street1");
            headerV.add("street2");
            headerV.add("city");
            headerV.add("county");
            headerV.add("state");
            headerV.add("zipcode");
            headerV.add("country");
            headerV.add("communicationstatus");
            headerV.add("notype1");
            headerV.add("notype2");
            headerV.add("notype3");
            headerV.add("no1");
            headerV.add("no2");
            headerV.add("no3");
            headerV.add("emailtype1");
            headerV.add("emailtype2");
            headerV.add("emailaddr1");
            headerV.add("emailaddr2");
            headerV.add("website");

            query = "select addrtype, street1, street2, city, county, state, zipcode, country, communicationstatus, "
                    + "notype1, no1, notype2, no2, notype3, no3, emailtype1, emailaddr1, emailtype2, emailaddr2, "
                    + "website from peeducation where instname = ?";
            Vector rowV = new Vector();
            ResultSet rs = executeQuery(Con, query, InstName);
            if (rs.first()) {
                rs.beforeFirst();
                // Each record gets fresh row vectors, so every nested PamsData holds exactly one
                // row.
                while (rs.next()) {
                    row = new Vector();
                    dataV = new Vector();
                    rowV = new Vector();
                    rowV.addElement(getStaticValueString(rs, "addrtype"));
                    rowV.addElement(getStaticValueString(rs, "street1"));
                    rowV.addElement(getStaticValueString(rs, "street2"));
                    rowV.addElement(getStaticValueString(rs, "city"));
                    rowV.addElement(getStaticValueString(rs, "county"));
                    rowV.addElement(getStaticValueString(rs, "state"));
                    rowV.addElement(getStaticValueString(rs, "zipcode"));
                    rowV.addElement(getStaticValueString(rs, "country"));
                    rowV.addElement(getStaticValueString(rs, "communicationstatus"));
                    rowV.addElement(getStaticValueString(rs, "notype1"));
                    rowV.addElement(getStaticValueString(rs, "notype2"));
                    rowV.addElement(getStaticValueString(rs, "notype3"));
                    rowV.addElement(getStaticValueString(rs, "no1"));
                    rowV.addElement(getStaticValueString(rs, "no2"));
                    rowV.addElement(getStaticValueString(rs, "no3"));
                    rowV.addElement(getStaticValueString(rs, "emailtype1"));
                    rowV.addElement(getStaticValueString(rs, "emailtype2"));
                    rowV.addElement(getStaticValueString(rs, "emailaddr1"));
                    rowV.addElement(getStaticValueString(rs, "emailaddr2"));
                    rowV.addElement(getStaticValueString(rs, "website"));
                    dataV.addElement(rowV);
                    PamsData tempPD = new PamsData();
                    tempPD.set_HEADER(headerV);
                    tempPD.set_ROWS(dataV);
                    row.addElement(tempPD);
                    data.addElement(row);
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up institute contact data in getAllInstContactData().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        ListAll.set_HEADER(header);
        ListAll.set_ROWS(data);
        return ListAll;
    }

    /**
     * Returns one row of program details for the record picked by refnum and educationRid. The
     * three date columns are read through getStaticDate, and the other columns are read as
     * strings.
     */
    public static PamsData getEducationProgramInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        String query = "";

        //Built the default header
        Vector headerV = new Vector();
        headerV.add("progtitle");
        headerV.add("progdescription");
        headerV.add("progparticipation");
        headerV.add("progentrydate");
        headerV.add("progwithdrawaldate");
        headerV.add("progcompletedate");
        headerV.add("progpurpose");
        headerV.add("progrelevance");

        try {
            query = "select progtitle, progdescription, progparticipation, progentrydate, progwithdrawaldate, "
                    + "progcompletedate, progpurpose, progrelevance from peeducation where ref = ? and rid = ?";
            Vector rowV = new Vector(1, 1);
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim(),
                    params.get("educationRid").toString().trim());
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "progtitle"));
                rowV.addElement(getStaticValueString(rs, "progdescription"));
                rowV.addElement(getStaticValueString(rs, "progparticipation"));
                rowV.addElement(getStaticDate(rs, "progentrydate"));
                rowV.addElement(getStaticDate(rs, "progwithdrawaldate"));
                rowV.addElement(getStaticDate(rs, "progcompletedate"));
                rowV.addElement(getStaticValueString(rs, "progpurpose"));
                rowV.addElement(getStaticValueString(rs, "progrelevance"));
            }
            // When nothing matched, the single row added here is empty, not blank-filled to the
            // header width.
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up education program data in getEducationProgramInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns one row of compensation, arrangement and anticipated outcome for the record picked
     * by refnum and educationRid, or one empty row if nothing matched.
     */
    public static PamsData getProgramSupportInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("progcompensation");
        headerV.add("progarrangement");
        headerV.add("proganticipatedoutcome");
        String query = "";
        try {
            query = "select progcompensation, progarrangement, proganticipatedoutcome from "
                    + "peeducation where ref = ? and rid = ?";
            Vector rowV = new Vector(1, 1);
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim(),
                    params.get("educationRid").toString().trim());
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "progcompensation"));
                rowV.addElement(getStaticValueString(rs, "progarrangement"));
                rowV.addElement(getStaticValueString(rs, "proganticipatedoutcome"));
            }
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up program support data in getProgramSupportInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns the year counts from the person's pequalification record. Only the first matching
     * row is read.
     */
    public static PamsData getPriorExperienceInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("teachingyr");
        headerV.add("educationyr");
        headerV.add("relatedyr");
        headerV.add("totalyr");
        String query = "";
        try {
            query = "select teachingyr, educationyr, relatedyr, totalyr from pequalification where "
                    + "ref = ?";
            Vector rowV = new Vector(1, 1);
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim());
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "teachingyr"));
                rowV.addElement(getStaticValueString(rs, "educationyr"));
                rowV.addElement(getStaticValueString(rs, "relatedyr"));
                rowV.addElement(getStaticValueString(rs, "totalyr"));
            }
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up prior experience data in getPriorExperienceInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns the person's public service records, newest rid first. The first row is always a
     * blank row of ten empty strings, so three stored records give four rows.
     */
    public static PamsData getPublicServiceInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("deleteAction");
        headerV.add("instname");
        headerV.add("paryr");
        headerV.add("office");
        headerV.add("startdate");
        headerV.add("enddate");
        headerV.add("honor");
        headerV.add("saveAction");
        headerV.add("rid");
        headerV.add("recnum");

        String query = "";
        try {
            query = "select * from pepubservice where ref = ? order by rid desc";
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim());
            Vector rowV = new Vector(1, 1);
            //Assign a default blank row.
            for (int i = 0; i < 10; i++) {
                rowV.addElement("");
            }
            dataV.addElement(rowV);

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    rowV = new Vector(1, 1);
                    // deleteAction and saveAction have no database column, so they are always
                    // empty strings that keep each row aligned with the ten-column header.
                    rowV.addElement("");
                    rowV.addElement(getStaticValueString(rs, "instname"));
                    rowV.addElement(getStaticValueString(rs, "paryr"));
                    rowV.addElement(getStaticValueString(rs, "office"));
                    // Start and end dates are read as strings and then passed through
                    // formatDateValue.
                    rowV.addElement(formatDateValue(getStaticValueString(rs, "startdate")));
                    rowV.addElement(formatDateValue(getStaticValueString(rs, "enddate")));
                    rowV.addElement(getStaticValueString(rs, "honor"));
                    rowV.addElement("");
                    rowV.addElement(getStaticValueString(rs, "rid"));
                    rowV.addElement(getStaticValueString(rs, "recnum"));
                    dataV.addElement(rowV);
                }
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up public service data in getPublicServiceInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }

        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns one row of location, purpose, start and end date for each filled travel slot of the
     * person, then blank rows up to five. Each row has four values to match the header.
     */
    public static PamsData getRelatedTravelActInfo(Connection Con, HashMap params, secAdd sa) {
        boolean debug = false;
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("travellocation");
        headerV.add("travelpurpose");
        headerV.add("travelstartdate");
        headerV.add("travelenddate");
        String query = "select ";

        try {
            // Builds the twenty column names in slot order: travellocation1, travelpurpose1,
            // travelstartdate1, travelenddate1, then the same four for slot 2, and so on up to
            // slot 5.
            Vector fieldV = new Vector(1, 1);
            for (int i = 0; i < 5; i++) {
                fieldV.addElement("travellocation" + (i + 1));
                fieldV.addElement("travelpurpose" + (i + 1));
                fieldV.addElement("travelstartdate" + (i + 1));
                fieldV.addElement("travelenddate" + (i + 1));
            }

            // Joins the column names with ", " and leaves no comma after the last one.
            for (int i = 0; i < fieldV.size(); i++) {
                query += fieldV.get(i).toString();
                if (i != fieldV.size() - 1) {
                    query += ", ";
                }
            }
            query += " from pequalification where ref = ?";
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString().trim());
            // C is the next travel slot to read, counting from 0. It only increases when a slot
            // has a location, so an empty slot stops later slots from being read. With slots 1 and
            // 2 filled, slot 3 empty and slot 4 filled, C ends at 2 and slot 4 is never shown.
            int C = 0; //Count variable used for counting the number of times there is actually a travellocation value. 
            Vector rowV = new Vector(1, 1);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    // Each record can hold up to five travel slots. Every pass checks slot C+1,
                    // not slot i+1.
                    for (int i = 0; i < 5; i++) {
                        rowV = new Vector(1, 1);
                        if (!getStaticValueString(rs, "travellocation" + (C + 1)).equals("")) {
                            rowV.addElement(getStaticValueString(rs, "travellocation" + (C + 1)));
                            rowV.addElement(getStaticValueString(rs, "travelpurpose" + (C + 1)));
                            rowV.addElement(formatDateValue(getStaticValueString(rs, "travelstartdate" + (C + 1))));
                            rowV.addElement(formatDateValue(getStaticValueString(rs, "travelenddate" + (C + 1))));
                            C++;
                            dataV.addElement(rowV);
                        }
                    }
                }
            }
            // Pads with blank rows so the result always has five rows in total. With C = 2, three
            // blank rows are added.
            for (int i = C; i < 5; i++) {
                rowV = new Vector();
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
                dataV.addElement(rowV);
            }

            if (debug) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "" + dataV);
            }
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up related travel activities data in getRelatedTravelActInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Returns one row of interests, informal qualifications and special contact for the person.
     */
    public static PamsData getOtherInterestsInfo(Connection Con, HashMap params, secAdd sa) {
        Vector dataV = new Vector();
        //Build the default header
        Vector headerV = new Vector();
        headerV.add("interests");
        headerV.add("informalqual");
        headerV.add("specialcontact");
        String query = "select interests, informalqual, specialcontact from pequalification where ref = ?";
        try {
            ResultSet rs = executeQuery(Con, query, params.get("refnum").toString());
            Vector rowV = new Vector(1, 1);
            if (rs.first()) {
                rowV = new Vector(1, 1);
                rowV.addElement(getStaticValueString(rs, "interests"));
                rowV.addElement(getStaticValueString(rs, "informalqual"));
                rowV.addElement(getStaticValueString(rs, "specialcontact"));
            } else {
                rowV.addElement("");
                rowV.addElement("");
                rowV.addElement("");
            }
            dataV.addElement(rowV);
            rs.close();
        } catch (Exception ex) {
            miscLogFile.log(sa.getUserName(), "webHRMaster",
                    "An error occurred while setting up other interests data in getOtherInterestsInfo().");
            miscLogFile.log(sa.getUserName(), "webHRMaster", query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }
        PamsData list = new PamsData();
        list.set_HEADER(headerV);
        list.set_ROWS(dataV);
        return list;
    }

    /**
     * Runs a parameterised query, binding each value as a string in order. The first value fills
     * the first "?", since JDBC parameter indexes start at 1. The caller closes only the
     * ResultSet.
     */
    private static ResultSet executeQuery(Connection Con, String query, String... values) throws SQLException {
        // A scroll-insensitive result set is required because callers use rs.first() to test for
        // rows and then rs.beforeFirst() to rewind. A forward-only result set cannot move back
        // like that.
        PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        // The statement closes itself once its ResultSet is closed, so callers can drop the
        // PreparedStatement and close only rs.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

}

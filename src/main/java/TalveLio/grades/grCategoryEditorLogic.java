/*
 * Serves a category editor. The single entry point, getData, reads a "mode" string from the
 * request map and routes to load, insert, update or delete work on category groups (CATEGORYTYPE
 * rows) and on the categories inside them (CATEGORY rows). Every helper shares one messagePD
 * created by getData and appends a one-column row with error or validation text to it instead of
 * throwing. Results come back as a PamsData whose rows are two-element pairs: a name ("messagePD",
 * "groupPD" or "categoryPD") and a nested PamsData. Write helpers return a boolean that decides
 * whether getData reloads data afterwards, and each insert or update first runs a SELECT to refuse
 * duplicate titles.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.category;
import com.belbetec.PamsDataTypes.Types.categoryType;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds no state: every method is static, and each call creates its own PCLDataLink and statements
 * on the Connection passed in.
 */
public class grCategoryEditorLogic {

    /**
     * Dispatches on param "mode", and an unknown or missing mode falls to the final else, which
     * loads groups plus categories. The map is changed along the way: several branches and helpers
     * call param.remove("categoryType"), and that changes what later helpers in the same call see.
     * sa supplies the user name, the session id and the fallback country, state and district.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();
        // One message collector for the whole call; every helper below receives this same object
        // and appends its own error or validation rows to it.
        PamsData messagePD = new PamsData();

        // formatData(null, "") yields "", so a missing mode reaches the default branch instead of
        // throwing on equals.
        String mode = formatData(param.get("mode"), "");
        miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic.getData()", "mode = " + mode);

        if (mode.equals("loadCategoryType")) {
            // The table structure check runs only in this mode, and it runs before the first
            // query.
            checkTableStructure(con, param, sa);
            // Once the record is removed, loadCategoryData (reached through loadCategoryTypeData)
            // finds no categoryType and builds a new one with a random UUID. The categoryPD in
            // this response is therefore queried for that freshly generated group UUID.
            param.remove("categoryType");
            // loadCategoryTypeData returns the full three-pair response, so this branch and the
            // default branch produce the same shape.
            pd = loadCategoryTypeData(con, param, sa, messagePD);
        } else if (mode.equals("processCategoryType")) {
            //<editor-fold defaultstate="collapsed" desc="validate, insert or update">
            categoryType catType = (categoryType) param.get("categoryType");
            //validate and add or update category Type
            boolean isValid = true;
            // An empty recnum marks a group that has no stored row yet, so it is inserted; any
            // other value is treated as an existing row and updated by CTUUID. getRecnum() must
            // not return null here, or this line throws.
            if (catType.getRecnum().isEmpty()) {
                isValid = insertCategoryType(con, param, sa, messagePD);
            } else {
                // updateCategoryType takes "categoryType" out of param with remove, so the reload
                // below queries categories for a newly generated group UUID.
                isValid = updateCategoryType(con, param, sa, messagePD);
            }
            // Only a failed duplicate check yields false. When the check passes but the INSERT or
            // UPDATE itself throws, isValid stays true, the data is reloaded, and the error text
            // travels inside messagePD.
            if (isValid) {
                // load type data
                pd = loadCategoryTypeData(con, param, sa, messagePD);
            } else {
                //add messagePD to return pd
                try {
                    // On failure the response holds only the messagePD pair, with no groupPD or
                    // categoryPD, so the result has a single row.
                    Vector data = new Vector();
                    data.addElement("messagePD");
                    data.addElement(messagePD);
                    pd.addRow(data);
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
                }
            }
            //</editor-fold>
        } else if (mode.equals("deleteCategoryType")) {
            // deleteCategoryType reads "categoryType" with get, not remove, so the record is still
            // in param when the reload below reaches loadCategoryData.
            boolean isValid = deleteCategoryType(con, param, sa, messagePD);
            if (isValid) {
                // The reload lists the remaining groups, and categoryPD is keyed by the CTUUID of
                // the record that was just deleted.
                pd = loadCategoryTypeData(con, param, sa, messagePD);
            } else {
                //add messagePD to return pd
                try {
                    Vector data = new Vector();
                    data.addElement("messagePD");
                    data.addElement(messagePD);
                    pd.addRow(data);
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
                }
            }
        } else if (mode.equals("loadCategory")) {
            // "load" category values
            try {
                // Loads categories only: this mode returns no groupPD, and the messagePD pair is
                // placed ahead of categoryPD.
                Vector data = new Vector();
                data.addElement("messagePD");
                data.addElement(messagePD);
                pd.addRow(data);
                data = new Vector();
                data.addElement("categoryPD");
                // The categoryType in param, if any, chooses which group's categories are listed;
                // loadCategoryData removes it from param.
                data.addElement(loadCategoryData(con, param, sa, messagePD));
                pd.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
        } else if (mode.equals("processCategory")) {
            //<editor-fold defaultstate="collapsed" desc="validate, insert or update">
            //insert or update category data
            category cat = (category) param.get("category");
            //validate and add or update category
            boolean isValid = true;
            // Same recnum rule as for groups: empty means insert, anything else means update by
            // CAUUID.
            if (cat.getRecnum().isEmpty()) {
                isValid = insertCategory(con, param, sa, messagePD);
            } else {
                // updateCategory reads "category" with get, so that record stays in param; the
                // categoryType, if present, still decides which list is reloaded below.
                isValid = updateCategory(con, param, sa, messagePD);
            }
            // "load" category values
            try {
                Vector data = new Vector();
                data.addElement("messagePD");
                data.addElement(messagePD);
                pd.addRow(data);
                // categoryPD is left out when validation fails, so the response carries only the
                // message.
                if (isValid) {
                    data = new Vector();
                    data.addElement("categoryPD");
                    data.addElement(loadCategoryData(con, param, sa, messagePD));
                    pd.addRow(data);
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
            //</editor-fold>
        } else if (mode.equals("deleteCategory")) {
            //<editor-fold defaultstate="collapsed" desc="validate and delete">
            boolean isValid = deleteCategory(con, param, sa, messagePD);
            // "load" category values
            try {
                Vector data = new Vector();
                data.addElement("messagePD");
                data.addElement(messagePD);
                pd.addRow(data);
                // The list is reloaded only after a successful check; a refused delete returns
                // just the messagePD pair.
                if (isValid) {
                    data = new Vector();
                    data.addElement("categoryPD");
                    data.addElement(loadCategoryData(con, param, sa, messagePD));
                    pd.addRow(data);
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
            //</editor-fold>
        } else {
            //<editor-fold defaultstate="collapsed" desc="load PDs">
            //default is to load type and category data.
            pd = loadCategoryTypeData(con, param, sa, messagePD);
            //</editor-fold>
        }
        // pd can hold three pairs, two pairs, a single messagePD pair, or nothing at all if
        // building the pairs threw.
        return pd;
    }

    //<editor-fold defaultstate="collapsed" desc="load category type data">
    private static PamsData loadCategoryTypeData(Connection con,
            HashMap param,
            secAdd sa,
            PamsData messagePD) {
        // Loads every group of the district ordered by title, then builds the three-pair response
        // and fills categoryPD by calling loadCategoryData. This one method therefore decides both
        // lists returned by the load, group-save, group-delete and default modes.
        PamsData pd = new PamsData();
        PamsData groupPD = new PamsData();
        String message = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        // A district in param overrides the one from sa. An empty string in param is kept as it
        // is, because formatData falls back only when the value is null.
        String district = formatData(param.get("district"), sa.getDistrict());
        boolean activeOnly = false;
        //set true to see ONLY active type records
        try {
            // The cast unboxes the map value. A missing key throws NullPointerException and a
            // non-Boolean value throws ClassCastException; both land in the catch. As a result,
            // anything other than Boolean.TRUE keeps inactive groups in the list.
            activeOnly = (boolean) param.get("activeOnly");
        } catch (Exception e) {
            activeOnly = false;
        }
        try {
            String sql;
            // Both fixed SQL strings have exactly one placeholder, so the district binding at
            // index 1 works for either filter.
            if (activeOnly) {
                sql = "select * from categorytype where ctdistrict = ? and ctactive = true order by ctgrouptitle";
            } else {
                sql = "select * from categorytype where ctdistrict = ? order by ctgrouptitle";
            }
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, district);
            rs = pstmt.executeQuery();
            // If the query fails, groupPD stays the empty PamsData created above, so the response
            // still has a groupPD pair.
            groupPD = miscRS2PD.miscRS2PD(rs);
        } catch (SQLException e) {
            message = "grCategoryEditorLogic.loadCategoryTypeData() Exception: " + e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
        } finally {
            // The result set is closed before its statement. Each close failure is swallowed and
            // the reference set to null, so this finally block never throws.
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                    pstmt = null;
                }
            }
        }
        //write message if error
        if (!message.isEmpty()) {
            // Only an SQL failure sets message here, so an empty group list adds no message row.
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "loadCategoryTypeData(): " + message);
            try {
                Vector data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
        }

        //add messagePD, groupPD and categoryPD to return pd
        try {
            // Pairs are added in the fixed order messagePD, groupPD, categoryPD.
            Vector data = new Vector();
            data.addElement("messagePD");
            data.addElement(messagePD);
            pd.addRow(data);
            data = new Vector();
            data.addElement("groupPD");
            data.addElement(groupPD);
            pd.addRow(data);
            data = new Vector();
            data.addElement("categoryPD");
            // categoryPD is computed last, and loadCategoryData may append its own error row to
            // the same messagePD.
            data.addElement(loadCategoryData(con, param, sa, messagePD));
            pd.addRow(data);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
        }
        return pd;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="insert category type record">
    private static boolean insertCategoryType(Connection con,
            HashMap param,
            secAdd sa,
            PamsData messagePD) {
        // Returns false only when the group title already exists in the same country, state and
        // district. An SQL error in the check sets message but leaves this true, so the insert is
        // still attempted.
        boolean isValid = true;
        String message = "";
        categoryType record = (categoryType) param.get("categoryType");
        //set up vars
        String country = formatData(sa.getCountry(), "US");
        String state = formatData(sa.getState(), "LA");
        String district = formatData(param.get("district"), sa.getDistrict());
        // The new group's CTUUID is generated here and written straight into the SQL text.
        // UUID.toString() yields only hex digits and hyphens, so the quoted literal stays well
        // formed.
        UUID uuid = UUID.randomUUID();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        //check to see if passed group title already exist
        try {
            pstmt = dlink.prepareStatement("SELECT * FROM CATEGORYTYPE WHERE CTCOUNTRY = ? AND CTSTATE = ? AND CTDISTRICT = ? AND"
                    + " CTGROUPTITLE = ? AND CTUUID != '" + uuid.toString() + "' ", false);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            // The title is cut to 128 characters both here and in the INSERT, so the check
            // compares the value that would be stored. Two titles that differ only after the 128th
            // character count as duplicates.
            pstmt.setString(4, StringUtil.truncate(record.getCtgrouptitle(), 128));
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "insertCategoryType() " + pstmt.toString());
            rs = pstmt.executeQuery();
            // rs.last() returns true when the result has at least one row, and any match refuses
            // the insert.
            if (rs.last()) {
                isValid = false;
                message = "Group title '" + record.getCtgrouptitle() + "' already exist.<br>Please select a unique group title and try again.";
            }
        } catch (SQLException ee) {
            message = "grCategoryEditorLogic.insertCategoryType() Exception: " + ee.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                    pstmt = null;
                }
            }
        }
        //insert record if validation passes
        if (isValid) {
            try {
                // CTCREATEDATE and CTCHANGEDATE both come from the database clock, and the create
                // and change columns receive the same user and session values. A new row therefore
                // shows identical create and change data.
                pstmt = dlink.prepareStatement("INSERT INTO CATEGORYTYPE (CTCOUNTRY, CTSTATE, CTDISTRICT, CTGROUPTITLE, CTUUID,"
                        + " CTEDITPOINT, CTEDITCOLOR, CTACTIVE, CTCREATEWHO, CTCREATEIP, CTCREATEDATE,"
                        + " CTCHANGEWHO, CTCHANGEIP, CTCHANGEDATE) "
                        + "VALUES (?,?,?,?,'" + uuid.toString() + "',?,?,?,?,?,(SELECT CURRENT_TIMESTAMP),?,?,(SELECT CURRENT_TIMESTAMP))", false);
                pstmt.setString(1, country);
                pstmt.setString(2, state);
                pstmt.setString(3, district);
                pstmt.setString(4, StringUtil.truncate(record.getCtgrouptitle(), 128));
                pstmt.setBoolean(5, record.canEditPoint());
                pstmt.setBoolean(6, record.canEditColor());
                pstmt.setBoolean(7, record.isCtactive());
                // Parameters 8 and 10 carry the same "(CE)"-prefixed user name, which marks rows
                // written through these methods; parameters 9 and 11 carry the session id.
                pstmt.setString(8, "(CE)" + sa.getUserName());
                pstmt.setString(9, sa.getSessionID());
                pstmt.setString(10, "(CE)" + sa.getUserName());
                pstmt.setString(11, sa.getSessionID());
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "insertCategoryType() " + pstmt.toString());
                // The row count from executeUpdate is not read; success is judged only by the
                // absence of an SQLException.
                pstmt.executeUpdate();
            } catch (SQLException ee) {
                message = "grCategoryEditorLogic.insertCategoryType() Exception: " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                // rs is always null at this point, because the first finally block either nulled
                // it or found it null.
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
        }
        //write message if error
        if (!message.isEmpty()) {
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "insertCategoryType(): " + message);
            try {
                Vector data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
        }
        // true also covers an insert that failed with an SQL error; in that case the only sign of
        // failure is the row in messagePD.
        return isValid;
    }
    //</editor-fold>

    //<editor-fold defaultstate="new" desc="update category type record">
    private static boolean updateCategoryType(Connection con,
            HashMap param,
            secAdd sa,
            PamsData messagePD) {
        // Works like insertCategoryType, except that the duplicate check excludes the record's own
        // CTUUID. Saving a group under its unchanged title therefore passes.
        boolean isValid = true;
        String message = "";
        // This uses remove, not get, so the record leaves param here, and the later
        // loadCategoryData call in getData sees no categoryType.
        categoryType record = (categoryType) param.remove("categoryType");

        String country = formatData(sa.getCountry(), "US");
        String state = formatData(sa.getState(), "LA");
        String district = formatData(param.get("district"), sa.getDistrict());

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        //check to see if passed group title already exist
        try {
            pstmt = dlink.prepareStatement("SELECT * FROM CATEGORYTYPE WHERE CTCOUNTRY = ? AND CTSTATE = ? AND CTDISTRICT = ? AND"
                    + " CTGROUPTITLE = ? AND CTUUID != ? ", false);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, StringUtil.truncate(record.getCtgrouptitle(), 128));
            // String.valueOf turns a null CTUUID into the text "null" instead of throwing.
            pstmt.setString(5, String.valueOf(record.getCtuuid()));
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "updateCategoryType() " + pstmt.toString());
            rs = pstmt.executeQuery();
            // Any other group in the same country, state and district with this title blocks the
            // rename.
            if (rs.last()) {
                isValid = false;
                message = "Group title '" + record.getCtgrouptitle() + "' already exist.<br>Please select a unique group title and try again.";
            }
        } catch (SQLException ee) {
            message = "grCategoryEditorLogic.updateCategoryType() Exception: " + ee.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                    pstmt = null;
                }
            }
        }
        //update record if validation passes
        if (isValid) {
            // update category type record
            try {
                // The WHERE clause keys on country, state and district from sa and param plus the
                // record's CTUUID. A record from another district therefore matches no rows, and
                // no error is raised.
                pstmt = dlink.prepareStatement("UPDATE CATEGORYTYPE SET CTGROUPTITLE = ?, CTEDITPOINT = ?, CTEDITCOLOR = ?,"
                        + " CTACTIVE = ?, CTCHANGEWHO = ?, CTCHANGEIP = ?, CTCHANGEDATE = (SELECT CURRENT_TIMESTAMP)"
                        + " WHERE CTCOUNTRY = ? AND CTSTATE = ? AND CTDISTRICT = ? AND CTUUID = ? ", false);
                pstmt.setString(1, StringUtil.truncate(record.getCtgrouptitle(), 128));
                pstmt.setBoolean(2, record.canEditPoint());
                pstmt.setBoolean(3, record.canEditColor());
                pstmt.setBoolean(4, record.isCtactive());
                pstmt.setString(5, "(CE)" + sa.getUserName());
                pstmt.setString(6, sa.getSessionID());
                pstmt.setString(7, country);
                pstmt.setString(8, state);
                pstmt.setString(9, district);
                pstmt.setString(10, String.valueOf(record.getCtuuid()));
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "updateCategoryType() " + pstmt.toString());
                pstmt.executeUpdate();
            } catch (SQLException ee) {
                message = "grCategoryEditorLogic.updateCategoryType() Exception: " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
            // update category records
            try {
                // Group titles are stored twice: in CATEGORYTYPE and in each CATEGORY row's
                // CAGROUPTITLE. This second update keeps the copies equal. It runs even if the
                // first UPDATE failed, and its own failure overwrites message, so only the last
                // error text is reported.
                pstmt = dlink.prepareStatement("UPDATE CATEGORY SET CAGROUPTITLE = ? WHERE"
                        + " CACOUNTRY = ? AND CASTATE = ? AND CADISTRICT = ? AND CAGROUPUUID = ?", false);
                pstmt.setString(1, StringUtil.truncate(record.getCtgrouptitle(), 128));
                pstmt.setString(2, country);
                pstmt.setString(3, state);
                pstmt.setString(4, district);
                pstmt.setString(5, String.valueOf(record.getCtuuid()));
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "updateCategoryType() " + pstmt.toString());
                // Category rows are matched on CAGROUPUUID, so every category of the group
                // receives the new title in one statement.
                pstmt.executeUpdate();
            } catch (SQLException ee) {
                message = "grCategoryEditorLogic.updateCategoryType() Exception: " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
        }
        //write message if error
        if (!message.isEmpty()) {
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "updateCategoryType(): " + message);
            try {
                Vector data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
        }
        return isValid;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="delete category type record">
    private static boolean deleteCategoryType(Connection con,
            HashMap param,
            secAdd sa,
            PamsData messagePD) {
        // Deletion is refused while any RESOURCE row, or any ASSIGN row that goes through one of
        // the group's categories, still points at the group. Only after both checks pass are the
        // group, its categories and their ASSIGN_TYPE rows removed, in that order.
        boolean isValid = true;
        String message = "";
        categoryType record = (categoryType) param.get("categoryType");
        //set up vars
        String country = formatData(sa.getCountry(), "US");
        String state = formatData(sa.getState(), "LA");
        String district = formatData(param.get("district"), sa.getDistrict());

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        // isValid is still true here, so this first check always runs.
        if (isValid) {
            //check to see if Category Type already attached to resource
            try {
                pstmt = dlink.prepareStatement("SELECT * FROM RESOURCE WHERE REDISTRICT = ?"
                        + " AND RECATEGORYTYPE = ?", false);
                // The usage checks filter by the record's own CTDISTRICT, while the deletes
                // further down use the district from param or sa.
                pstmt.setString(1, record.getCtdistrict());
                pstmt.setString(2, String.valueOf(record.getCtuuid()));
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategoryType() " + pstmt.toString());
                rs = pstmt.executeQuery();
                // Only the first matching resource is reported, with its course, year, school,
                // teacher and section; rs.first() is false for an empty result.
                if (rs.first()) {
                    String section = formatData(rs.getString("resection"), "");
                    String course = formatData(rs.getString("recourse"), "");
                    String school = formatData(rs.getString("reschool"), "");
                    String year = formatData(rs.getString("reyear"), "");
                    String teacher = formatData(rs.getString("reteacher"), "");
                    isValid = false;
                    message = "<NOBR>Category Group '" + record.getCtgrouptitle() + "' Is Currently Assigned To Course " + course
                            + "<BR>Year: " + year
                            + "<br>School: " + school
                            + "<br>Teacher: " + teacher
                            + "<br>Section: " + section
                            + "<P>Please Change The Category Group For This Section Before Deleting.</NOBR>";
                }
            } catch (SQLException ee) {
                // Unlike in the insert and update helpers, an SQL error in a check here also sets
                // isValid to false, so nothing is deleted when a check cannot run.
                isValid = false;
                message = "grCategoryEditorLogic.deleteCategoryType() Exception: " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
        }
        //check to see if Category Type already attached to assignment
        if (isValid) {
            try {
                // Joins assignments to categories on CATEGORYUUID = CAUUID and to the group on
                // CAGROUPUUID, so an assignment that uses any category of this group blocks the
                // delete. Both DISTRICT and CADISTRICT must equal the bound district.
                pstmt = dlink.prepareStatement("SELECT * FROM ASSIGN, CATEGORY WHERE DISTRICT = ? AND CADISTRICT = DISTRICT"
                        + " AND CAGROUPUUID = ? AND CATEGORYUUID = CAUUID", false);
                pstmt.setString(1, record.getCtdistrict());
                pstmt.setString(2, String.valueOf(record.getCtuuid()));
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategoryType() " + pstmt.toString());
                rs = pstmt.executeQuery();
                if (rs.first()) {
                    String assignName = formatData(rs.getString("name"), "");
                    String section = formatData(rs.getString("section"), "");
                    // This message names the category (cacategory) that the assignment uses, not
                    // the group title.
                    String categoryName = formatData(rs.getString("cacategory"), "");
                    String school = formatData(rs.getString("school"), "");
                    String year = formatData(rs.getString("year"), "");
                    isValid = false;
                    message = "<NOBR>Category Type '" + categoryName + "' Is Currently Assigned To Assignment '"
                            + assignName + "'"
                            + "<br>Year: " + year
                            + "<br>School: " + school
                            + "<br>Section: " + section
                            + "<P>Please Change The Category Type For This Assignment Before Deleting.</NOBR>";
                }
            } catch (SQLException ee) {
                isValid = false;
                message = "grCategoryEditorLogic.deleteCategoryType() Exception: " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
        }
        //delete record if validation passes
        if (isValid) {
            // delete record
            try {
                // The group row is deleted before its categories. If this statement fails, message
                // is set, but the category delete below still runs and isValid stays true.
                pstmt = dlink.prepareStatement("DELETE FROM CATEGORYTYPE WHERE CTCOUNTRY = ? AND CTSTATE = ?"
                        + " AND CTDISTRICT = ? AND CTUUID = ? ", false);
                pstmt.setString(1, country);
                pstmt.setString(2, state);
                pstmt.setString(3, district);
                pstmt.setString(4, String.valueOf(record.getCtuuid()));
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategoryType() " + pstmt.toString());
                pstmt.executeUpdate();
            } catch (SQLException ee) {
                message = "grCategoryEditorLogic.deleteCategoryType() Exception: " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
            // delete category records
            try {
                // The group's CATEGORY rows are removed first, then the ASSIGN_TYPE rows keyed by
                // the group's CTUUID.
                pstmt = dlink.prepareStatement("DELETE FROM CATEGORY WHERE CACOUNTRY = ? AND CASTATE = ?"
                        + " AND CADISTRICT = ? AND CAGROUPUUID = ? ", false);
                pstmt.setString(1, country);
                pstmt.setString(2, state);
                pstmt.setString(3, district);
                pstmt.setString(4, String.valueOf(record.getCtuuid()));
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategoryType() " + pstmt.toString());
                pstmt.executeUpdate();
                //delete assign_type records
                try {
                    // A failure while deleting ASSIGN_TYPE rows is only logged: it adds nothing to
                    // message and does not change the return value.
                    pstmt = dlink.prepareStatement("DELETE FROM ASSIGN_TYPE WHERE DISTRICT = ? AND CTUUID = ? ", false);
                    pstmt.setString(1, record.getCtdistrict());
                    // Unlike the String.valueOf calls above, toString() here throws
                    // NullPointerException if getCtuuid() returns null, and the SQLException catch
                    // does not handle that.
                    pstmt.setString(2, record.getCtuuid().toString());
                    miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategory() " + pstmt.toString());
                    pstmt.executeUpdate();
                } catch (SQLException e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
                }
            } catch (SQLException ee) {
                message = "grCategoryEditorLogic.deleteCategoryType() Exception: " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
        }
        //write message if error
        if (!message.isEmpty()) {
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategoryType(): " + message);
            try {
                Vector data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
        }
        // false means nothing was deleted. true can still come with an error row in messagePD if a
        // delete statement failed.
        return isValid;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="load category record">
    private static PamsData loadCategoryData(Connection con,
            HashMap param,
            secAdd sa,
            PamsData messagePD) {
        // Returns the categories of one group, ordered by name. The group is chosen by the
        // categoryType taken out of param, and country, state and district come from that record,
        // not from sa.
        PamsData pd = new PamsData();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        //get categoryType from param
        categoryType record = (categoryType) param.remove("categoryType");
        String message = "";
        //check for new record
        if (record == null) {
            record = new categoryType();
            UUID uuid = UUID.randomUUID();
            record.setCtuuid(uuid.toString());
        }
        // Also covers a record whose CTUUID is the empty string. This line throws if getCtuuid()
        // returns null.
        if (record.getCtuuid().isEmpty()) {
            UUID uuid = UUID.randomUUID();
            record.setCtuuid(uuid.toString());
        }
        //load category records
        miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic",
                "select * from category where cacountry = '" + record.getCtcountry() + "' "
                + "and castate = '" + record.getCtstate() + "' "
                + "and cadistrict = '" + record.getCtdistrict() + "' "
                + "and cagroupuuid = '" + record.getCtuuid().toString() + "' "
                + "order by cacategory");
        // The log line above quotes the four values only so they can be read in the log; the query
        // itself binds the same four values as parameters.
        try {
            pstmt = dlink.prepareStatement("select * from category where cacountry = ? "
                    + "and castate = ? "
                    + "and cadistrict = ? "
                    + "and cagroupuuid = ? "
                    + "order by cacategory", false);
            pstmt.setString(1, record.getCtcountry());
            pstmt.setString(2, record.getCtstate());
            pstmt.setString(3, record.getCtdistrict());
            pstmt.setString(4, record.getCtuuid().toString());
            rs = pstmt.executeQuery();
            // If the query fails, pd stays empty and the error goes into messagePD instead.
            pd = miscRS2PD.miscRS2PD(rs);
        } catch (SQLException e) {
            message = "grCategoryEditorLogic.loadCategoryData() Exception: " + e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                    pstmt = null;
                }
            }
        }
        //write message if error
        if (!message.isEmpty()) {
            // An empty category list is not an error; only SQL failures add a row.
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "loadCategoryTypeData(): " + message);
            try {
                Vector data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
        }
        return pd;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="insert category record">
    private static boolean insertCategory(Connection con,
            HashMap param,
            secAdd sa,
            PamsData messagePD) {
        // Inserts a category under the group named by its CAGROUPUUID. The duplicate check
        // requires country, state, district, group title, group UUID and category name to match
        // together, so the same category name is allowed in a different group.
        boolean isValid = true;
        String message = "";
        category record = (category) param.get("category");

        // The new CAUUID is generated here and written as a literal into the INSERT text; any
        // CAUUID already set on the record is not used.
        UUID uuid = UUID.randomUUID();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        //check to see if passed category title already exist
        try {
            pstmt = dlink.prepareStatement("SELECT * FROM CATEGORY WHERE CACOUNTRY = ? AND CASTATE = ? AND CADISTRICT = ? AND"
                    + " CAGROUPTITLE = ? AND CAGROUPUUID = ? "
                    + "AND CACATEGORY = ?", false);
            pstmt.setString(1, record.getCacountry());
            pstmt.setString(2, record.getCastate());
            pstmt.setString(3, record.getCadistrict());
            pstmt.setString(4, record.getCagrouptitle());
            pstmt.setString(5, record.getCagroupuuid().toString());
            pstmt.setString(6, record.getCacategory());
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "insertCategory() " + pstmt.toString());
            rs = pstmt.executeQuery();
            // A match refuses the insert. An SQL error in this check sets only message, so the
            // insert below is still attempted.
            if (rs.last()) {
                isValid = false;
                message = "Category title '" + record.getCacategory() + "' already exist in this group.<br>Please select a unique category title and try again.";
            }
        } catch (SQLException ee) {
            message = "grCategoryEditorLogic.insertCategory() Exception: " + ee.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                    pstmt = null;
                }
            }
        }
        //insert record if validation passes
        if (isValid) {
            try {
                // The list names 31 columns: 28 get bound parameters, CAUUID gets the literal, and
                // the two dates get CURRENT_TIMESTAMP. That is 6 + 3 + 12 + 5 + 2 = 28
                // placeholders, and the setters below must stay in that column order.
                pstmt = dlink.prepareStatement("INSERT INTO CATEGORY (CACOUNTRY, CASTATE, CADISTRICT, CAGROUPTITLE, CAGROUPUUID,"
                        + " CACATEGORY, CAUUID, CAMAXONLY, CADEFAULTPOINT, CAMAXBONUS,"
                        + " CAFLOOR, CAWEIGHT, CACOLOR, CAP1, CAP2, CAP3, CAP4, CAP5, CAP6, CAP7, CAP8, CAE1, CAE2, CAE3, CAE4, CACREATEWHO, CACREATEIP, CACREATEDATE,"
                        + " CACHANGEWHO, CACHANGEIP, CACHANGEDATE) "
                        + "VALUES (?,?,?,?,?,?,'" + uuid.toString() + "',?,?,?,"
                        + "?,?,?,?,?,?,?,?,?,?,?,?,"
                        + "?,?,?,?,?,(SELECT CURRENT_TIMESTAMP),?,?,(SELECT CURRENT_TIMESTAMP))", false);
                pstmt.setString(1, record.getCacountry());
                pstmt.setString(2, record.getCastate());
                pstmt.setString(3, record.getCadistrict());
                pstmt.setString(4, record.getCagrouptitle());
                pstmt.setString(5, record.getCagroupuuid().toString());
                pstmt.setString(6, record.getCacategory());
                pstmt.setBoolean(7, record.isCamaxonly());
                // Default point, max bonus, floor and weight are bound as strings;
                // checkTableStructure passes char(5) as the definition for camaxbonus and cafloor.
                pstmt.setString(8, record.getCadefaultpoint());
                pstmt.setString(9, record.getCamaxbonus());
                pstmt.setString(10, record.getCafloor());
                pstmt.setString(11, record.getCaweight());
                pstmt.setString(12, record.getCacolor());
                pstmt.setBoolean(13, record.isCap1());
                pstmt.setBoolean(14, record.isCap2());
                pstmt.setBoolean(15, record.isCap3());
                pstmt.setBoolean(16, record.isCap4());
                pstmt.setBoolean(17, record.isCap5());
                pstmt.setBoolean(18, record.isCap6());
                pstmt.setBoolean(19, record.isCap7());
                pstmt.setBoolean(20, record.isCap8());
                pstmt.setBoolean(21, record.isCae1());
                pstmt.setBoolean(22, record.isCae2());
                pstmt.setBoolean(23, record.isCae3());
                pstmt.setBoolean(24, record.isCae4());
                pstmt.setString(25, "(CE)" + sa.getUserName());
                pstmt.setString(26, sa.getSessionID());
                pstmt.setString(27, "(CE)" + sa.getUserName());
                pstmt.setString(28, sa.getSessionID());
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "insertCategory() " + pstmt.toString());
                pstmt.executeUpdate();
            } catch (SQLException ee) {
                // Here message holds only the driver's text, without the method-name prefix that
                // the other helpers add.
                message = ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
        }
        //write message if error
        if (!message.isEmpty()) {
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "insertCategory(): " + message);
            try {
                Vector data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
        }
        return isValid;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="update category record">
    private static boolean updateCategory(Connection con,
            HashMap param,
            secAdd sa,
            PamsData messagePD) {
        // Follows the same flow as insertCategory, but the duplicate check skips the row's own
        // CAUUID, and the UPDATE touches only the row matched by country, state, district, group
        // UUID and CAUUID.
        boolean isValid = true;
        String message = "";

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        category record = (category) param.get("category");
        //check to see if passed category title already exist
        try {
            pstmt = dlink.prepareStatement("SELECT * FROM CATEGORY WHERE CACOUNTRY = ? AND CASTATE = ? AND CADISTRICT = ? AND"
                    + " CAGROUPTITLE = ? AND CAGROUPUUID = ? "
                    + "AND CACATEGORY = ? AND CAUUID != ?", false);
            pstmt.setString(1, record.getCacountry());
            pstmt.setString(2, record.getCastate());
            pstmt.setString(3, record.getCadistrict());
            pstmt.setString(4, record.getCagrouptitle());
            pstmt.setString(5, record.getCagroupuuid().toString());
            pstmt.setString(6, record.getCacategory());
            // Excluding the record's own CAUUID lets a category be saved under its unchanged name,
            // while another category in the group with that name still blocks it.
            pstmt.setString(7, String.valueOf(record.getCauuid()));
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "updateCategory() " + pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.last()) {
                isValid = false;
                message = "Category title '" + record.getCacategory() + "' already exist in this group.<br>Please select a unique category title and try again.";
            }
        } catch (SQLException ee) {
            message = "grCategoryEditorLogic.updateCategory() Exception: " + ee.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                    pstmt = null;
                }
            }
        }
        //update record if validation passes
        if (isValid) {
            try {

                pstmt = dlink.prepareStatement("UPDATE CATEGORY SET CAGROUPTITLE = ?, CACATEGORY = ?,"
                        + " CAMAXONLY = ?, CADEFAULTPOINT = ?, CAMAXBONUS = ?, "
                        + "CAFLOOR = ?, CAWEIGHT = ?, CACOLOR = ?,"
                        + " CAP1 = ?, CAP2 = ?, CAP3 = ?, CAP4 = ?, CAP5 = ?, CAP6 = ?, CAP7 = ?, CAP8 = ?, CAE1 = ?, CAE2 = ?, CAE3 = ?, CAE4 = ?,"
                        + " CACHANGEWHO = ?, CACHANGEIP = ?, CACHANGEDATE = (SELECT CURRENT_TIMESTAMP)"
                        + " WHERE"
                        + " CACOUNTRY = ? AND CASTATE = ? AND CADISTRICT = ? AND CAGROUPUUID = ? AND CAUUID = ? ", false);
                // The group title is cut to 128 characters here, matching the group editor; the
                // duplicate check above compares the untruncated value.
                pstmt.setString(1, StringUtil.truncate(record.getCagrouptitle(), 128));
                pstmt.setString(2, record.getCacategory());
                pstmt.setBoolean(3, record.isCamaxonly());
                pstmt.setString(4, record.getCadefaultpoint());
                pstmt.setString(5, record.getCamaxbonus());
                pstmt.setString(6, record.getCafloor());
                pstmt.setString(7, record.getCaweight());
                pstmt.setString(8, record.getCacolor());
                pstmt.setBoolean(9, record.isCap1());
                pstmt.setBoolean(10, record.isCap2());
                pstmt.setBoolean(11, record.isCap3());
                pstmt.setBoolean(12, record.isCap4());
                pstmt.setBoolean(13, record.isCap5());
                pstmt.setBoolean(14, record.isCap6());
                pstmt.setBoolean(15, record.isCap7());
                pstmt.setBoolean(16, record.isCap8());
                pstmt.setBoolean(17, record.isCae1());
                pstmt.setBoolean(18, record.isCae2());
                pstmt.setBoolean(19, record.isCae3());
                pstmt.setBoolean(20, record.isCae4());
                pstmt.setString(21, "(CE)" + sa.getUserName());
                pstmt.setString(22, sa.getSessionID());
                pstmt.setString(23, record.getCacountry());
                pstmt.setString(24, record.getCastate());
                pstmt.setString(25, record.getCadistrict());
                // CAGROUPUUID sits in the WHERE clause, not the SET list, so this statement never
                // moves a category to another group.
                pstmt.setString(26, String.valueOf(record.getCagroupuuid()));
                pstmt.setString(27, String.valueOf(record.getCauuid()));
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "updateCategory() " + pstmt.toString());
                pstmt.executeUpdate();
            } catch (SQLException ee) {
                message = "grCategoryEditorLogic.updateCategory() Exception: " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
        }
        //write message if error
        if (!message.isEmpty()) {
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "updateCategory(): " + message);
            try {
                Vector data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
        }
        return isValid;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="delete category record">
    private static boolean deleteCategory(Connection con,
            HashMap param,
            secAdd sa,
            PamsData messagePD) {
        // Refuses deletion while any ASSIGN row references the category by CATEGORYUUID. Otherwise
        // it removes the category row and then its ASSIGN_TYPE rows.
        String message = "";
        boolean isValid = true;
        category record = (category) param.get("category");

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        //check to see if category already attached to assignment
        try {
            pstmt = dlink.prepareStatement("SELECT * FROM ASSIGN WHERE DISTRICT = ?"
                    + " AND CATEGORYUUID = ? ", false);
            pstmt.setString(1, record.getCadistrict());
            pstmt.setString(2, String.valueOf(record.getCauuid()));
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategory() " + pstmt.toString());
            rs = pstmt.executeQuery();
            // Only the first referencing assignment is named. The category name in the message
            // comes from the record, not from the result set.
            if (rs.first()) {
                String assignName = formatData(rs.getString("name"), "");
                String section = formatData(rs.getString("section"), "");
                String categoryName = formatData(record.getCacategory(), "");
                String school = formatData(rs.getString("school"), "");
                String year = formatData(rs.getString("year"), "");
                isValid = false;
                message = "<NOBR>Category Type '" + categoryName + "' Is Currently Assigned To Assignment '"
                        + assignName + "'"
                        + "<br>Year: " + year
                        + "<br>School: " + school
                        + "<br>Section: " + section
                        + "<P>Please Change The Category Type For This Assignment Before Deleting.</NOBR>";
            }
        } catch (SQLException ee) {
            // A check that cannot run blocks the delete, just as a found reference does.
            isValid = false;
            message = "grCategoryEditorLogic.updateCategory() Exception: " + ee.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                    pstmt = null;
                }
            }
        }
        //delete record if validation passes
        if (isValid) {
            try {
                // The delete keys on CAUUID within country, state and district and does not need
                // the group UUID.
                pstmt = dlink.prepareStatement("DELETE FROM CATEGORY WHERE"
                        + " CACOUNTRY = ? AND CASTATE = ? AND CADISTRICT = ?"
                        + " AND CAUUID = ? ", false);
                pstmt.setString(1, record.getCacountry());
                pstmt.setString(2, record.getCastate());
                pstmt.setString(3, record.getCadistrict());
                pstmt.setString(4, record.getCauuid().toString());
                miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategory() " + pstmt.toString());
                pstmt.executeUpdate();
                //delete assign_type records
                try {
                    // ASSIGN_TYPE rows are matched on both the group UUID (as CTUUID) and the
                    // category UUID. A failure here is only logged, and the method still returns
                    // true.
                    pstmt = dlink.prepareStatement("DELETE FROM ASSIGN_TYPE WHERE DISTRICT = ? AND CTUUID = ? AND CAUUID = ? ", false);
                    pstmt.setString(1, record.getCadistrict());
                    pstmt.setString(2, record.getCagroupuuid().toString());
                    pstmt.setString(3, record.getCauuid().toString());
                    miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategory() " + pstmt.toString());
                    pstmt.executeUpdate();
                } catch (SQLException e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
                }
            } catch (SQLException ee) {
                message = "grCategoryEditorLogic.deleteCategory() Exception: " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", ee.getMessage(), ee.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                        rs = null;
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception e) {
                        pstmt = null;
                    }
                }
            }
        }
        //write message if error
        if (!message.isEmpty()) {
            miscLogFile.log(sa.getUserName(), "grCategoryEditorLogic", "deleteCategory(): " + message);
            try {
                Vector data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grCategoryEditorLogic", e.getMessage(), e.getStackTrace());
            }
        }
        // Returns false only when a reference exists or the check failed; a failed DELETE sets
        // message but still returns true.
        return isValid;
    }
    //</editor-fold>

    private static void checkTableStructure(Connection con,
            HashMap param,
            secAdd sa) {
        // Passes each column name, table name and SQL column definition to checkElement, one call
        // per column. category and assign_type receive the same twelve boolean flag columns (cap1
        // to cap8, cae1 to cae4) and the same camaxonly, camaxbonus and cafloor definitions, and
        // the two lists are kept parallel.
        miscJPAMSUtils mju = new miscJPAMSUtils(con);
        //  category table entries
        mju.checkElement("cap1", "category", "boolean default false");
        mju.checkElement("cap2", "category", "boolean default false");
        mju.checkElement("cap3", "category", "boolean default false");
        mju.checkElement("cap4", "category", "boolean default false");
        mju.checkElement("cap5", "category", "boolean default false");
        mju.checkElement("cap6", "category", "boolean default false");
        mju.checkElement("cap7", "category", "boolean default false");
        mju.checkElement("cap8", "category", "boolean default false");
        mju.checkElement("cae1", "category", "boolean default false");
        mju.checkElement("cae2", "category", "boolean default false");
        mju.checkElement("cae3", "category", "boolean default false");
        mju.checkElement("cae4", "category", "boolean default false");

        //  assign_type table entries
        mju.checkElement("cap1", "assign_type", "boolean default false");
        mju.checkElement("cap2", "assign_type", "boolean default false");
        mju.checkElement("cap3", "assign_type", "boolean default false");
        mju.checkElement("cap4", "assign_type", "boolean default false");
        mju.checkElement("cap5", "assign_type", "boolean default false");
        mju.checkElement("cap6", "assign_type", "boolean default false");
        mju.checkElement("cap7", "assign_type", "boolean default false");
        mju.checkElement("cap8", "assign_type", "boolean default false");
        mju.checkElement("cae1", "assign_type", "boolean default false");
        mju.checkElement("cae2", "assign_type", "boolean default false");
        mju.checkElement("cae3", "assign_type", "boolean default false");
        mju.checkElement("cae4", "assign_type", "boolean default false");

        //max only, max bonus and floor columns
        mju.checkElement("camaxonly", "category", "boolean default false");
        // camaxbonus and cafloor are given as char(5), which fits insertCategory and
        // updateCategory binding them with setString.
        mju.checkElement("camaxbonus", "category", "char(5)");
        mju.checkElement("cafloor", "category", "char(5)");
        mju.checkElement("camaxonly", "assign_type", "boolean default false");
        mju.checkElement("camaxbonus", "assign_type", "char(5)");
        mju.checkElement("cafloor", "assign_type", "char(5)");
    }

    /**
     * Turns any value into trimmed text, using sub only when object is null; sub must not be null
     * in that case, or toString throws. For example, formatData(" 12 ", "") gives "12" before
     * scrub, and formatData(null, "US") gives "US".
     */
    private static String formatData(Object object, Object sub) {
        String value = "";
        // Empty input is kept: formatData("", "US") returns "", not "US", because only null
        // triggers the fallback.
        if (object != null) {
            value = object.toString().trim();
        } else {
            value = sub.toString().trim();
        }
        // scrub is applied on both branches, so fallback values such as sa.getDistrict() pass
        // through it too.
        return StringUtil.scrub(value);
    }
}

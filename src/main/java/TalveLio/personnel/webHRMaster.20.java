package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster {

 /**
  * Saves one publication for the ref in DesiredRec and returns a single row with columns result
  * and message. On success the message is empty.
  */
 public static PamsData SavePublicationInfo(Connection Con, HashMap params, secAdd sa){
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");
    boolean goodSave = false;
    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage",warnmessage);
    Warnings.put("exceptionError",exceptionError);
    Warnings.put("errmessage",errmessage);
    // permissions, DesiredRec and RowNum are read outside the try, so a missing key or a
    // non-numeric RowNum throws out of the method instead of returning a failed result.
    // Permissions must be exactly RW after scrubbing; anything else returns failed with the
    // permission text appended.
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if(permissions.equals("RW")){
        String desiredRec = StringUtil.scrub( params.get("DesiredRec").toString() );
        PamsData table = (PamsData)params.get("table");
        String saveSQL = "";
        int SelectedRow = Integer.parseInt(StringUtil.scrub( params.get("RowNum").toString() ));
        // Rids are numbered per ref. With rids 1 to 3 for this ref, a new publication gets 4.
        int MaxRid = GetMaxRid(Con, "Publication", desiredRec, sa);
        // RowNum 0 means a new publication; any other value updates the record matched by ref and
        // rid.
        if(SelectedRow == 0){
            saveSQL = "INSERT into pepublication (pubtype, pubdesc, ref, rid) values (?, ?, ?, ?)";
        }else{
            saveSQL = "UPDATE pepublication set pubtype = ?, pubdesc = ? where ref = ? and rid = ?";
        }
        try {
            PreparedStatement pState = dlink.prepareStatement(saveSQL);
            // Only the first row of the table is saved.
            table.first();
            String pubType = getCode(StringUtil.scrub( table.getString("pubtype")));
            String pubDesc = StringUtil.scrub( table.getString("pubdesc") );
            String trid = StringUtil.scrub( table.getString("rid") );
            int rid = 0;
            if(trid.equals("")){
                rid = 0;
            }else{
                rid = Integer.parseInt(trid);
            }
            pState.setString(1, pubType );
            pState.setString(2, pubDesc );
            pState.setString(3, desiredRec );
            // a new record takes the next rid, an existing one keeps its own
            if(SelectedRow != 0){
                pState.setInt(4, rid );
            }else{
                pState.setInt(4, MaxRid + 1 );
            }
            miscLogFile.log( sa.getUserName() ,"webHRMaster" ,pState.toString() );
            pState.execute();
            goodSave = true;
        } catch (Exception e) {
            goodSave = false;
            exceptionError = e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(),"webHRMaster",e.getMessage(),e.getStackTrace());
        }
        if(goodSave){
            rowV.addElement("succeeded");
            rowV.addElement(exceptionError);
        }else{
            rowV.addElement("failed");
            rowV.addElement("e002353 " + exceptionError );
        }
    }else{
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions );
    }
    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
}

/**
 * Deletes one publication by ref and rid and renumbers the later rids of that ref so no gap is
 * left.
 */
public static PamsData DeletePublicationInfo(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW")) {
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            // Read before the delete, so the renumbering below compares against the maximum as it
            // was before this row went away.
            int MaxRid = GetMaxRid(Con, "Publication", desiredRec, sa);
            PamsData table = (PamsData) params.get("table");
            int deleteRid = 0;
            try {
                table.first();
                if (!StringUtil.scrub(table.getString("rid")).equals("")) {
                    deleteRid = Integer.parseInt(StringUtil.scrub(table.getString("rid")));
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "deleteRid: " + deleteRid);
                }
            } catch (Exception e) {
                goodSave = false;
                exceptionError = e.getMessage();
            }
            String deleteSQL = "DELETE from pepublication where ref = ? and rid = ?";
            String updateSQL = "";
            // A blank or unparseable rid leaves deleteRid at 0, so nothing is deleted and e002653
            // replaces any parse message.
            if (deleteRid > 0) {
                try {

                     // The delete must run before the renumbering. Shifting first would move rid
                     // deleteRid + 1 onto deleteRid, and the delete would then remove both rows.
                     PreparedStatement dState = dlink.prepareStatement(deleteSQL);
                     dState.setString(1, desiredRec);
                     dState.setInt(2, deleteRid);
                     dState.executeUpdate();

                    //要把后面的数据的rid号全部-1，同时改动表格
                    if (deleteRid < MaxRid) {
                        // Keeps the rids for this ref contiguous, e.g. with MaxRid 4, deleting rid
                        // 2 turns rows 3 and 4 into 2 and 3.
                        updateSQL = "UPDATE pepublication set rid = rid-1 where rid > ? and ref = ?";

                        PreparedStatement uState = dlink.prepareStatement(updateSQL);
                        uState.setInt(1, deleteRid);
                        uState.setString(2, desiredRec);
                        uState.executeUpdate();

                        goodSave = true;
                    } else if (deleteRid == MaxRid) {
                        goodSave = true;
                    }
                } catch (Exception ex) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while deleting Publication Record, in DeletePublicationInfo() in WebHRMaster, SQL Query: " + deleteSQL);
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                    goodSave = false;
                    exceptionError = ex.getMessage();
                }
            } else {
                goodSave = false;
                exceptionError = "e002653";
            }
            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }
/**
 * Saves intern and apprentice rows as numbered columns of a single pequalification row per ref,
 * updating that row if it exists and inserting it if not.
 */
public static PamsData SaveInternApprenticeInfo(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW")) {
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            PamsData table = (PamsData) params.get("table");
            String saveQuery = "select recnum from pequalification where ref = ?";
            try {
                PreparedStatement selState = dlink.prepareStatement(saveQuery);
                selState.setString(1, desiredRec);
                ResultSet rs = selState.executeQuery();
                Vector values = new Vector();
                int i = 0;
                Vector fieldV = table.get_HEADER();
                // Only the first recnum found for the ref is read. If one exists that row is
                // updated, otherwise a new row is inserted.
                if (rs.next()) {
                    saveQuery = "UPDATE pequalification set ";
                    table.beforeFirst();
                    int turn = 0;
                    while (table.next()) {
                        // Row groups are separated here and fields inside a row at the end of the
                        // field loop, so no comma is left before the where clause.
                        if (turn >= 1) {
                            saveQuery += ", ";
                        }
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            String value = "";
                            if (temp.equals("internstartdate") || temp.equals("internendingdate")) {
                                value = getDateforSave(StringUtil.scrub(table.getString(temp)));
                            } else {
                                value = StringUtil.scrub(table.getString(temp));
                            }
                                // A blank date from getDateforSave is stored as SQL null rather
                                // than empty text, and the literal text "null" is treated the same
                                // way for any field.
                                if ((temp.equals("internstartdate") || temp.equals("internendingdate")) && EmptyOrNull(value)) {
                                    // Each table row maps onto its own numbered set of columns in
                                    // the single pequalification row for this ref, e.g. header
                                    // internstartdate on the second row writes internstartdate2.
                                    // The suffix must agree with the a + 1 numbering of the INSERT
                                    // branch below.
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(null);
                                } else if (value.equals("null")) {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(null);

                                } else {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(value);
                                }
                            if (i != fieldV.size() - 1) {
                                saveQuery += ", ";
                            }
                        }
                        turn = turn + 1;
                    }
                    saveQuery += " where recnum = ?";
                    values.addElement(rs.getString("recnum"));
                } else {
                    saveQuery = "INSERT into pequalification (";
                    // The column list and the placeholders are built in the same row-then-field
                    // order, so 2 rows of 3 fields give 6 numbered columns plus ref and 7
                    // placeholders. With no rows only ref is inserted.
                    for (int a = 0; a < table.getRowCount(); a++) {
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            saveQuery += temp + (a + 1) + ", ";
                        }
                    }
                    // ref closes the column list and absorbs the trailing ", " the loop leaves.
                    saveQuery += "ref) values (";
                    table.beforeFirst();
                    while (table.next()) {
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            String value = "";
                            if (temp.equals("internstartdate") || temp.equals("internendingdate")) {
                                value = getDateforSave(StringUtil.scrub(table.getString(temp)));
                            } else {
                                value = StringUtil.scrub(table.getString(temp));
                            }
                                if ((temp.equals("internstartdate") || temp.equals("internendingdate")) && EmptyOrNull(value)) {
                                    saveQuery += "?, ";
                                    values.addElement(null);
                                } else if (value.equals("null")) {
                                    saveQuery += "?, ";
                                    values.addElement(null);
                                } else {
                                    saveQuery += "?, ";
                                    values.addElement(value);
                                }
                        }
                    }
                    // The last placeholder pairs with the ref column that closes the column list.
                    saveQuery += "?)";
                    values.addElement(desiredRec);
                }
                // Only the statement text is logged; the bound values are not part of it.
                miscLogFile.log(sa.getUserName(), "webHRMaster", "saveQuery: " + saveQuery);
                PreparedStatement pState = dlink.prepareStatement(saveQuery);
                // Every value, nulls included, is bound with setString in the order its
                // placeholder was appended. For UPDATE the recnum comes last, for INSERT the ref
                // comes last.
                for (i = 0; i < values.size(); i++) {
                    pState.setString(i + 1, (String) values.elementAt(i));
                }
                pState.executeUpdate();
                goodSave = true;
            } catch (Exception ex) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while saving InternApprentice Data, in SaveInternApprenticeInfo() in webHRMaster, SQL Query: " + saveQuery);
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                goodSave = false;
                // The reported message carries the generated SQL text but not the bound values.
                exceptionError = "e002654 SaveInternApprenticeInfo() in webHRMaster, SQL Query: " + saveQuery;
            }
            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

/**
 * Writes into the same pequalification row as SaveInternApprenticeInfo, keyed by ref, but fills
 * the membership column groups.
 */
public static PamsData SaveOrgMembershipInfo(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW")) {
            String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
            PamsData table = (PamsData) params.get("table");
            String saveQuery = "select recnum from pequalification where ref = ?";
            try {
                PreparedStatement selState = dlink.prepareStatement(saveQuery);
                selState.setString(1, desiredRec);
                ResultSet rs = selState.executeQuery();
                Vector values = new Vector();
                int i = 0;
                Vector fieldV = table.get_HEADER();
                if (rs.next()) {
                    saveQuery = "UPDATE pequalification set ";
                    table.beforeFirst();
                    int turn = 0;
                    while (table.next()) {
                        if (turn >= 1) {
                            saveQuery += ", ";
                        }
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            String value = "";
                            if (temp.equals("memberstartdate") || temp.equals("memberenddate")) {
                                value = getDateforSave(StringUtil.scrub(table.getString(temp)));
                            } else {
                                value = StringUtil.scrub(table.getString(temp));
                            }
                            if ((temp.equals("memberstartdate") || temp.equals("memberenddate")) && EmptyOrNull(value)) {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(null);
                            } else if (temp.equals("memberyrs") && EmptyOrNull(value)) {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement("0");
                            } else if (value.equals("null")) {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(null);
                            } else {
                                    saveQuery += temp + (table.getCurrentRow() + 1) + " = ?";
                                    values.addElement(value);
                            }
                            if (i != fieldV.size() - 1) {
                                saveQuery += ", ";
                            }
                        }
                        turn = turn + 1;
                    }
                    saveQuery += " where recnum = ?";
                    values.addElement(rs.getString("recnum"));
                } else {
                    saveQuery = "INSERT into pequalification (";
                    for (int a = 0; a < table.getRowCount(); a++) {
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            saveQuery += temp + (a + 1) + ", ";
                        }
                    }
                    saveQuery += "ref) values (";
                    table.beforeFirst();
                    while (table.next()) {
                        for (i = 0; i < fieldV.size(); i++) {
                            String temp = columnName(StringUtil.scrub(fieldV.elementAt(i).toString()));
                            String value = "";
                            if (temp.equals("memberstartdate") || temp.equals("memberenddate")) {
                                value = getDateforSave(StringUtil.scrub(table.getString(temp)));
                            } else {
                                value = StringUtil.scrub(table.getString(temp));
                            }
                            if ((temp.equals("memberstartdate") || temp.equals("memberenddate")) && EmptyOrNull(value)) {
                                saveQuery += "?, ";
                                values.addElement(null);
                            } else if (temp.equals("memberyrs") && EmptyOrNull(value)) {
                                saveQuery += "?, ";
                                values.addElement("0");
                            } else if (value.equals("null")) {
                                    saveQuery += "?, ";
                                    values.addElement(null);
                            } else {
                                    saveQuery += "?, ";
                                    values.addElement(value);
                            }
                        }
                    }
                    saveQuery += "?)";
                    values.addElement(desiredRec);
                }
                miscLogFile.log(sa.getUserName(), "webHRMaster", "saveQuery: " + saveQuery);
                PreparedStatement pState = dlink.prepareStatement(saveQuery);
                for (i = 0; i < values.size(); i++) {
                    pState.setString(i + 1, (String) values.elementAt(i));
                }
                pState.executeUpdate();
                goodSave = true;
            } catch (Exception ex) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while saving Membership Data, in SaveOrgMembershipInfo() in webHRMaster, SQL Query: " + saveQuery);
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                goodSave = false;
                exceptionError = "e002652 SaveOrgMembershipInfo() in webHRMaster, SQL Query: " + saveQuery;
            }
            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002353 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    /**
     * Header names are joined straight into the SQL text, so only names made of letters, digits
     * and underscores pass. An empty or any other name throws IllegalArgumentException, which the
     * save methods catch and report as a failed save.
     */
    private static String columnName(String name) {
        if (name.length() == 0) {
            throw new IllegalArgumentException(name);
        }
        for (int c = 0; c < name.length(); c++) {
            char ch = name.charAt(c);
            if (!(Character.isLetterOrDigit(ch) || ch == '_')) {
                throw new IllegalArgumentException(name);
            }
        }
        return name;
    }

}

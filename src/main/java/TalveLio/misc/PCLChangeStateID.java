/*
 * Writes a new state id into six special ed tables for the rows whose sesidno equals the given
 * sidno, one table at a time, through a PCLDataLink on the caller's connection. The first failing
 * table stops the rest and makes process return false; no commit or rollback is issued here.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class PCLChangeStateID {

    public PCLChangeStateID() {
        System.out.println("Version " + getVersion());
    }

    public boolean process(String newstateid, String sidno, Connection con) {
        
        boolean success = true;
        PCLDataLink dlink = new PCLDataLink(con);

        try {
            updateData("specialed", "sestateuid", newstateid, sidno, dlink);
            updateData("specialedeval", "svstateuid", newstateid, sidno, dlink);
            updateData("specialedhistory", "shstateuid", newstateid, sidno, dlink);
            updateData("specialediep", "sistateuid", newstateid, sidno, dlink);
            updateData("specialedifsp", "sfstateuid", newstateid, sidno, dlink);
            updateData("specialedservices", "ssstateuid", newstateid, sidno, dlink);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
            String message = e + "";
            // success is already false at this point; this check only decides whether a missing
            // special ed table is reported.
            if (message.indexOf("Relation 'specialed'") > 0) {
                //missing special ed tables are not reported
            } else {
                String error = "There was an error while updating special ed.  \nContact your central office and inform them about the sidno change.\nThe error was: \n\n" + e;
                displayError(error);
            }
        }

        return success;
    }

    private void updateData(String table, String field, String newstateid, String sidno, PCLDataLink dlink) throws Exception {
        // Only the set column differs per table, while the where column is sesidno for all six,
        // e.g. "update specialedeval set svstateuid = ? where sesidno = ?".
        String speSql = "update " + table + " set " + field + " = ? where sesidno = ?";
        PreparedStatement spstmt  = dlink.prepareStatement(speSql, true);
        spstmt.setString(1,newstateid);
        spstmt.setString(2,sidno);

        int records = 0;
        System.out.println(spstmt.toString());
        records = spstmt.executeUpdate();
        spstmt.close();
    }
    
    private void displayError(String message) {
        System.out.println(message);
    }

    private String getVersion() {
        return "09.20.17.10";
    }
}

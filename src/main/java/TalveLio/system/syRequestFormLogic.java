/*
 * Reads and writes five request-form settings for one district in the weboptions table, where each
 * row is keyed by wologin and woapplication 'spc', the district and the woparameter name.
 * processData chooses loadRequestSettings or saveRequestSettings from the mode parameter, and both
 * read their inputs from the same HashMap. Every SQL string is passed to miscLogFile and then run
 * through a PCLDataLink wrapped around the caller's Connection. Loading returns a two-column
 * PamsData of name/value rows; saving writes each setting by checking for an existing row, then
 * updating it or inserting one. Text values go through escapeSql before they are spliced into the
 * SQL.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so separate calls share nothing except the Connection
 * each one is given.
 */
public class syRequestFormLogic {

    /**
     * Any mode other than the two known names falls through both branches and returns null rather
     * than an empty PamsData, so callers must check for null.
     */
    public static PamsData processData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = null;
        String mode = "";
        // A mode value that is not a String makes the cast throw ClassCastException, which is
        // caught and logged, and mode keeps its initial value so no branch below matches.
        try {
            mode = StringUtil.scrub(((String) param.get("mode")));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "syRequestFormLogic", " problem getting mode from hashmap", e.getStackTrace());
        }

        if (mode.equals("loadRequestSettings")) {
            pd = loadRequestSettings(con, param, sa);
        } else if (mode.equals("saveRequestSettings")) {
            pd = saveRequestSettings(con, param, sa);
        }
        return pd;
    }

    /**
     * While no query fails, returns exactly five rows in a fixed order: requestSCH,
     * allowAlternates, allowPrinting, allowEditing, spcRequest. Callers can rely on row position
     * as well as on the name in the first column. A setting with no stored row gets a default: an
     * empty value for requestSCH and spcRequest, and the text "false" for the three allow flags.
     * That matches what saveRequestSettings writes for a flag it could not read.
     */
    public static PamsData loadRequestSettings(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        try {
            String district = "";
            try {
                // A missing district key makes toString throw on null; the exception is logged,
                // district stays empty, and the five queries still run with that value.
                district = param.get("district").toString();
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "syRequestFormLogic", " problem getting district from HashMap", e.getStackTrace());
            }
            // Escaping happens once, before the district is spliced into all five queries; for
            // example a value a'b becomes a''b, so the quote cannot end the SQL literal early.
            district = escapeSql(district);

            Vector headers = new Vector();
            headers.add("woparameter");
            headers.add("wovalue");
            // The two header names describe each row below: element 0 is the setting name and
            // element 1 is its stored value.
            pd.set_HEADER(headers);


//           Loading the requestSCH data value to check for the requestSCH setting
            String sql1 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'requestSCH'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic", sql1);
            ResultSet rs = dlink.executeQuery(sql1, false);

            // first() moves to the first row and returns false when the query found none; if
            // several rows match, only the first row's value is used.
            if (rs.first()) {
                Vector data = new Vector();
                data.add("requestSCH");
                data.add(rs.getString("wovalue"));
                pd.addRow(data);
            } else {
                Vector data = new Vector();
                data.add("requestSCH");
                data.add("");
                pd.addRow(data);
            }
            rs = null;


//		 Loading the allowAlt data value to check for the allowAlternates setting
            String sql2 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'allowAlternates'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic", sql2);
            rs = dlink.executeQuery(sql2, false);

            if (rs.first()) {
                Vector data = new Vector();
                data.add("allowAlternates");
                data.add(rs.getString("wovalue"));
                pd.addRow(data);
            } else {
                Vector data = new Vector();
                data.add("allowAlternates");
                data.add("false");
                pd.addRow(data);
            }
            rs = null;


//            Loading the allowPrinting data to check for the allowPrinting setting
            String sql3 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'allowPrinting'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic", sql3);
            rs = dlink.executeQuery(sql3, false);

            if (rs.first()) {
                Vector data = new Vector();
                data.add("allowPrinting");
                data.add(rs.getString("wovalue"));
                pd.addRow(data);
            } else {
                Vector data = new Vector();
                data.add("allowPrinting");
                data.add("false");
                pd.addRow(data);
            }
            rs = null;


//            Loading the allowEditing data to check for the allowEditing value
            String sql4 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'allowEditing'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic", sql4);
            rs = dlink.executeQuery(sql4, false);

            if (rs.first()) {
                Vector data = new Vector();
                data.add("allowEditing");
                data.add(rs.getString("wovalue"));
                pd.addRow(data);
            } else {
                Vector data = new Vector();
                data.add("allowEditing");
                data.add("false");
                pd.addRow(data);
            }
            rs = null;


//            Loading the spcRequest data to check for the spcRequest setting
            String sql5 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'spcRequest'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic", sql5);
            // This fifth result set is the one closed just below, after its value has been copied
            // into pd.
            rs = dlink.executeQuery(sql5, false);

            if (rs.first()) {
                Vector data = new Vector();
                data.add("spcRequest");
                data.add(rs.getString("wovalue"));
                pd.addRow(data);
            } else {
                Vector data = new Vector();
                data.add("spcRequest");
                data.add("");
                pd.addRow(data);
            }
            rs.close();
            rs = null;


        } catch (Exception e) {
            // Any failure stops the remaining queries. pd is still returned with its header and
            // whatever rows were added before the failure, so it may hold fewer than five rows.
            miscLogFile.logStackTrace(sa.getUserName(), "sySPCLogic", " problem getting data from weboptions", e.getStackTrace());
        }

        return pd;
    }

    /**
     * Writes all five settings in the same order that loadRequestSettings reads them. Each setting
     * is a select followed by an update when a row exists, or an insert when none does. The
     * returned PamsData is created empty and never gets a header or rows here. An exception in any
     * step skips the remaining settings, while writes already issued stay issued.
     */
    public static PamsData saveRequestSettings(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        try {
            String district = "";
            String requestSCH = "";
            String spcRequest = "";
            // The three flags start false, so a missing or unusable value is saved as the text
            // false.
            boolean allowAlternates = false;
            boolean allowPrinting = false;
            boolean allowEditing = false;
            try {
                district = param.get("district").toString();
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "syRequestFormLogic", " problem getting district from HashMap", e.getStackTrace());
            }
            try {
                requestSCH = param.get("requestSCH").toString();
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "syRequestFormLogic", " problem getting requestSCH from HashMap", e.getStackTrace());
            }
            try {
                // A missing key unboxes null and throws NullPointerException, and a non-Boolean
                // value such as the String "true" throws ClassCastException. Both are caught and
                // logged, leaving the flag false.
                allowAlternates = (Boolean) param.get("allowAlternates");
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "syRequestFormLogic", " problem getting allowAlt from HashMap", e.getStackTrace());
            }
            try {
                allowPrinting = (Boolean) param.get("allowPrinting");
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "syRequestFormLogic", " problem getting allowPrinting from HashMap", e.getStackTrace());
            }
            try {
                allowEditing = (Boolean) param.get("allowEditing");
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "syRequestFormLogic", " problem getting allowEditing from HashMap", e.getStackTrace());
            }
            try {
                // A missing spcRequest key is logged and leaves spcRequest empty, so the row is
                // written with an empty value.
                spcRequest = param.get("spcRequest").toString();
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "syRequestFormLogic", " problem getting spcRequest from HashMap", e.getStackTrace());
            }
            // Only the three text values are escaped; the booleans are concatenated as the fixed
            // text true or false and contain no quotes.
            district = escapeSql(district);
            requestSCH = escapeSql(requestSCH);
            spcRequest = escapeSql(spcRequest);

//          Querying the weboptions table for the data
            String syRequestFormLogic1 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'requestSCH'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic1", syRequestFormLogic1);
            // The select only decides whether an update or an insert follows; its wovalue is never
            // read.
            ResultSet rs = dlink.executeQuery(syRequestFormLogic1, false);

//            Commit the edited data to weboptions based on if the options exist or not
            if (rs.first()) {
                // Besides the value, the update also sets woschool to '700', so a matching row
                // stored with any other woschool is changed to '700'.
                String syRequestFormLogicUpdate1 = "update weboptions set wovalue = '" + requestSCH + "', woschool='700' where wologin = 'spc' and woapplication = 'spc' "
                        + "and wodistrict = '" + district + "' and woparameter = 'requestSCH'";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicUpdate1", syRequestFormLogicUpdate1);
                dlink.executeUpdate(syRequestFormLogicUpdate1, false);
            } else {
                // Column order in the insert is wodistrict, woschool, wologin, woapplication,
                // woparameter, wovalue, and the values list follows it.
                String syRequestFormLogicInsert1 = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values ('" + district + "', '700', 'spc', 'spc', 'requestSCH', '" + requestSCH + "')";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicInsert1", syRequestFormLogicInsert1);
                dlink.executeUpdate(syRequestFormLogicInsert1, false);
            }



//          Querying the weboptions table for the data
            String syRequestFormLogic2 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'allowAlternates'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic2", syRequestFormLogic2);
            rs = dlink.executeQuery(syRequestFormLogic2, false);

//          Commit the edited data to weboptions based on if the options exist or not
            if (rs.first()) {
                // Concatenating a boolean writes its text form; for example, allowAlternates true
                // gives wovalue = 'true', the same string loadRequestSettings later returns.
                String syRequestFormLogicUpdate2 = "update weboptions set wovalue = '" + allowAlternates + "', woschool='700' where wologin = 'spc' and woapplication = 'spc' "
                        + "and wodistrict = '" + district + "' and woparameter = 'allowAlternates'";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicUpdate2", syRequestFormLogicUpdate2);
                dlink.executeUpdate(syRequestFormLogicUpdate2, false);
            } else {
                String syRequestFormLogicInsert2 = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values ('" + district + "', '700', 'spc', 'spc', 'allowAlternates', '" + allowAlternates + "')";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicInsert2", syRequestFormLogicInsert2);
                dlink.executeUpdate(syRequestFormLogicInsert2, false);
            }



//          Querying the weboptions table for the data
            String syRequestFormLogic3 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'allowPrinting'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic3", syRequestFormLogic3);
            // rs is reassigned to each new select, so each existence check reads only the result
            // of its own query.
            rs = dlink.executeQuery(syRequestFormLogic3, false);

//          Commit the edited data to weboptions based on if the options exist or not
            if (rs.first()) {
                String syRequestFormLogicUpdate3 = "update weboptions set wovalue = '" + allowPrinting + "', woschool='700' where wologin = 'spc' and woapplication = 'spc' "
                        + "and wodistrict = '" + district + "' and woparameter = 'allowPrinting'";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicUpdate3", syRequestFormLogicUpdate3);
                dlink.executeUpdate(syRequestFormLogicUpdate3, false);
            } else {
                String syRequestFormLogicInsert3 = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values ('" + district + "', '700', 'spc', 'spc', 'allowPrinting', '" + allowPrinting + "')";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicInsert3", syRequestFormLogicInsert3);
                dlink.executeUpdate(syRequestFormLogicInsert3, false);
            }



//          Querying the weboptions table for the data
            String syRequestFormLogic4 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'allowEditing'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic4", syRequestFormLogic4);
            rs = dlink.executeQuery(syRequestFormLogic4, false);

//          Commit the edited data to weboptions based on if the options exist or not
            if (rs.first()) {
                String syRequestFormLogicUpdate4 = "update weboptions set wovalue = '" + allowEditing + "', woschool='700' where wologin = 'spc' and woapplication = 'spc' "
                        + "and wodistrict = '" + district + "' and woparameter = 'allowEditing'";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicUpdate4", syRequestFormLogicUpdate4);
                dlink.executeUpdate(syRequestFormLogicUpdate4, false);
            } else {
                String syRequestFormLogicInsert4 = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values ('" + district + "', '700', 'spc', 'spc', 'allowEditing', '" + allowEditing + "')";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicInsert4", syRequestFormLogicInsert4);
                dlink.executeUpdate(syRequestFormLogicInsert4, false);
            }



//          Querying the weboptions table for the data
            String syRequestFormLogic5 = "select wovalue from weboptions where wologin = 'spc' and woapplication = 'spc' and wodistrict = '" + district + "' and woparameter = 'spcRequest'";
            miscLogFile.log(sa.getUserName(), "syRequestFormLogic5", syRequestFormLogic5);
            // This is the last check, and it is this result set that is closed after the write
            // below.
            rs = dlink.executeQuery(syRequestFormLogic5, false);

//          Commit the edited data to weboptions based on if the options exist or not
            if (rs.first()) {
                String syRequestFormLogicUpdate5 = "update weboptions set wovalue = '" + spcRequest + "', woschool='700' where wologin = 'spc' and woapplication = 'spc' "
                        + "and wodistrict = '" + district + "' and woparameter = 'spcRequest'";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicUpdate5", syRequestFormLogicUpdate5);
                dlink.executeUpdate(syRequestFormLogicUpdate5, false);
            } else {
                String syRequestFormLogicInsert5 = "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue) values ('" + district + "', '700', 'spc', 'spc', 'spcRequest', '" + spcRequest + "')";
                miscLogFile.log(sa.getUserName(), "syRequestFormLogicInsert5", syRequestFormLogicInsert5);
                dlink.executeUpdate(syRequestFormLogicInsert5, false);
            }
            rs.close();
            rs = null;
        } catch (Exception e) {
            // Logs any SQL failure and still returns the empty pd, so the caller cannot tell from
            // the result whether the save succeeded.
            miscLogFile.logStackTrace(sa.getUserName(), "sySPCLogic", " problem getting data from weboptions", e.getStackTrace());
        }
        return pd;
    }

    // Doubles single quotes so a value can be placed safely inside a SQL string literal
    private static String escapeSql(String value) {
        // A null input is returned as null; the callers here never pass null, because their values
        // start as empty strings.
        if (value == null) {
            return null;
        }
        // Every single quote is doubled, for example it's becomes it''s; a string with no quotes
        // comes back unchanged.
        return value.replace("'", "''");
    }
}

/*
 * Reads, saves and deletes one student's permission rows, passing them around as PamsData tables.
 * Every read goes through getStudentPermissions, which builds a SELECT with quote-doubled literals
 * and runs it through PCLDataLink. It then maps each result row through getData into a 16-column
 * vector whose positions follow getHeaders, with a blank row placed first. Saving walks the
 * submitted rows, inserting those with no recnum and updating the rest. Both saving and deleting
 * finish with a fresh read of all the student's permissions, returned in a result/message/data
 * table.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stPermissionsLogic {

    public stPermissionsLogic() {}

    public static PamsData getPermissions(Connection con, HashMap param, secAdd sa){

        String recnum = StringUtil.scrub((String) param.get("recnum"));
        PamsData permData = null;

        if (!recnum.equals("")){

            PCLDataLink dlink = new PCLDataLink(con);


        } else {

            // The student's sidno and district come from the studentRecord in param, so a missing
            // record fails with a NullPointerException on the next line.
            studentRecord record = (studentRecord) param.get("studentRecord");
            String sidno = record.getStsidno();
            String district = record.getStdistrict();

            // An empty type adds no pstype filter in getStudentPermissions, so every type is
            // returned.
            String type = StringUtil.scrub((String) param.get("type"));

            permData = getStudentPermissions(con, sidno, district, type);

        }

        return permData;

    }

    /**
     * Returns a table whose header is set before any row is added, because columns are matched by
     * position. Row 0 is always the blank template once the query has run, and the database rows
     * follow it.
     */
    private static PamsData getStudentPermissions(Connection con, String sidno, String district, String type){

        PCLDataLink dlink = new PCLDataLink(con);
        PamsData permData = new PamsData();
        permData.set_HEADER(getHeaders());

        try {

            // The LEFT OUTER JOIN keeps permissions that have no permission_control match. Such
            // rows have a null pminactive, which the IS NULL test lets through, and a null
            // pmtooltip.
            String sql = "SELECT permissions.recnum, psdistrict, pspermuuid, psname, pstype, psvalue, pscomment, pscreatewho," +
                            " TO_CHAR(pscreatedate,'MM/dd/yyyy') AS pscreatedate, pscreatewho, TO_CHAR(pschangedate, 'MM/dd/yyyy') AS pschangedate," +
                            " pschangewho, pmtooltip, psyear FROM permissions" +
                            " LEFT OUTER JOIN permission_control ON (pspermuuid = permuuid) WHERE pssidno = '" + escapeSql(sidno) + "'" +
                            " AND psdistrict = '" + escapeSql(district) + "' " +
                            "AND (pminactive = false OR pminactive IS NULL) ";

            // Adds the type filter only when a type was given.
            if (!type.equals("")){

                sql = sql + " AND pstype = '" + escapeSql(type) + "'";

            }

            // Newest psyear first, then type and name within each year.
            sql = sql + "ORDER BY psyear DESC, pstype, psname";

            miscLogFile.log("", getTitle(), sql);

            ResultSet rs = dlink.executeQuery(sql);

            // The blank row goes in after the query succeeds, so if the query throws, the table
            // holds only the header.
            permData.addRow(getBlankRow());

            while (rs.next()){


                permData.addRow(getData(rs));

            }

        } catch (Exception e){
            // Errors are printed, and the caller gets whatever was built so far, with no failure
            // flag.
            e.printStackTrace();
        }

        return permData;

    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value){

        // Example: O'Brien becomes O''Brien. A null passes through as null, which string
        // concatenation turns into the text null.
        return value == null ? null : value.replace("'", "''");

    }

    /**
     * Sixteen entries, one per header column. Positions 3 and 4 (psyes and psno) are Boolean false
     * and the rest are empty strings.
     */
    private static Vector getBlankRow(){

        Vector rowV = new Vector(1,1);
        rowV.addElement("");
        rowV.addElement("");
        rowV.addElement("");
        rowV.addElement(false);
        rowV.addElement(false);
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

        return rowV;

    }

    /**
     * This order fixes the column positions that getData and getBlankRow fill. Adding or moving a
     * column means changing all three in step.
     */
    private static Vector getHeaders(){

        Vector headers = new Vector(1,1);

        headers.addElement("psname");
        headers.addElement("psyear");
        headers.addElement("pstype");
        headers.addElement("psyes");
        headers.addElement("psno");
        headers.addElement("pscomment");
        headers.addElement("pscreatewho");
        headers.addElement("pscreatedate");
        headers.addElement("pschangewho");
        headers.addElement("pschangedate");
        headers.addElement("psdistrict");
        headers.addElement("pspermuuid");
        headers.addElement("pmtooltip");
        headers.addElement("recnum");
        headers.addElement("save");
        headers.addElement("delete");

        return headers;

    }

    /**
     * The single psvalue column is split into two complementary booleans, psyes and psno. The
     * trailing save and delete cells are left empty.
     */
    private static Vector getData(ResultSet rs){

        Vector rowV = new Vector(1,1);

        try {

            rowV.addElement(StringUtil.scrub(rs.getString("psname")));
            rowV.addElement(StringUtil.scrub(rs.getString("psyear")));
            rowV.addElement(StringUtil.scrub(rs.getString("pstype")));
            // ResultSet.getBoolean returns false for SQL NULL, so a null psvalue shows as psyes
            // false and psno true.
            rowV.addElement(getYes(rs.getBoolean("psvalue")));
            rowV.addElement(!getYes(rs.getBoolean("psvalue")));
            rowV.addElement(StringUtil.scrub(rs.getString("pscomment")));

            String createDate = StringUtil.scrub(rs.getString("pscreatedate"));
            String changeDate = getChangeDate(rs);
            String changeWho = getChangeWho(rs);

            rowV.addElement(StringUtil.scrub(rs.getString("pscreatewho")));
            rowV.addElement(createDate);
            rowV.addElement(changeWho);
            rowV.addElement(changeDate);
            rowV.addElement(StringUtil.scrub(rs.getString("psdistrict")));
            rowV.addElement(StringUtil.scrub(rs.getString("pspermuuid")));
            rowV.addElement(StringUtil.scrub(rs.getString("pmtooltip")));
            rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
            rowV.addElement("");
            rowV.addElement("");


        } catch (Exception e){
            e.printStackTrace();
        }

        return rowV;

    }

    /**
     * Isolates the read so a failure leaves the change date as an empty string instead of dropping
     * the rest of the row.
     */
    private static String getChangeDate(ResultSet rs){

        String changeDate = "";

        try{

            changeDate = StringUtil.scrub(rs.getString("pschangedate"));

        } catch (Exception e){
            e.printStackTrace();
        }

        return changeDate;

    }

    /**
     * Same as getChangeDate: a failed read yields an empty string.
     */
    private static String getChangeWho(ResultSet rs){

        String changeWho = "";

        try {

            changeWho = StringUtil.scrub(rs.getString("pschangewho"));

        } catch (Exception e){
            e.printStackTrace();
        }

        return changeWho;

    }

    /**
     * Treats both null and false as false, so only an explicit true gives true.
     */
    private static boolean getYes(Boolean value){

        boolean yes = false;

        if (value != null){

            if (value){
                yes = true;
            }
        }

        return yes;

    }

    /**
     * Iterates the submitted recordPD rows with next(). Each row is inserted or updated according
     * to its recnum, and the per-row result tables are discarded. An exception from any row stops
     * the loop, and rows already written before it are not undone here.
     */
    public static PamsData savePermissionsData(Connection con, HashMap param, secAdd sa){

        PamsData returnData = new PamsData();

        PamsData recordPD = (PamsData) param.get("recordPD");
        returnData.get_HEADER().addElement("result");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("data");

        try {

            while (recordPD.next()){

                String recnum = StringUtil.scrub(recordPD.getString("recnum"));

                // An empty recnum marks a row that has never been stored.
                if (recnum.equals("")){

                    PamsData resultData = createNewRecord(con, param, recordPD, sa);

                } else {

                    PamsData resultData = createUpdateRecord(con, param, recordPD, sa);

                }


            }

            // A success row carries three values: result, an empty message, and the refreshed
            // permissions table.
            Vector rowV = new Vector(1,1);

            rowV.addElement("success");
            rowV.addElement("");

            // Get all of the permissions back so the rows carry their db ids

            studentRecord record = (studentRecord) param.get("studentRecord");
            // Passing an empty type reloads every type, so new rows come back with their database
            // recnum.
            PamsData data = getStudentPermissions(con, record.getStsidno(), record.getStdistrict(), "");
            rowV.addElement(data);

            returnData.addRow(rowV);

        } catch (Exception e){

            e.printStackTrace();

            // A failed row holds only result and message, and the error text comes from the
            // exception.
            Vector rowV = new Vector(1,1);
            rowV.addElement("failed");
            rowV.addElement("Error: " + e.getMessage());

            try{

                returnData.addRow(rowV);

            } catch (Exception e2){
                e.printStackTrace();
            }

        }

        return returnData;

    }

    /**
     * Deletes the single permission whose recnum is given in param, then returns the refreshed
     * list in the same result/message/data shape as savePermissionsData.
     */
    public static PamsData deletePermissionsData(Connection con, HashMap param, secAdd sa){

        PamsData returnData = new PamsData();

        returnData.get_HEADER().addElement("result");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("data");

        String recnum = (String) param.get("recnum");

        try {

            studentRecord record = (studentRecord) param.get("studentRecord");

            // The sidno and district conditions limit the delete to the current student, so a
            // recnum belonging to another student matches no row.
            String delSql = "delete from permissions where recnum= '" + escapeSql(recnum) + "'" +
                            " AND pssidno = '" + escapeSql(record.getStsidno()) + "'" +
                            " AND psdistrict = '" + escapeSql(record.getStdistrict()) + "'";

            PCLDataLink dlink = new PCLDataLink(con);

            dlink.executeUpdate(delSql);

            Vector rowV = new Vector(1,1);

            rowV.addElement("success");
            rowV.addElement("");

            PamsData data = getStudentPermissions(con, record.getStsidno(), record.getStdistrict(), "");
            rowV.addElement(data);

            returnData.addRow(rowV);

        } catch (Exception e){

            Vector rowV = new Vector(1,1);

            rowV.addElement("failed");
            rowV.addElement("Error: " + e.getMessage());

            try{

                returnData.addRow(rowV);

            } catch (Exception e2) {

                e2.printStackTrace();

            }
        }

        return returnData;

    }

    /**
     * Inserts one new permission built from the student record and the current recordPD row. It
     * returns a table with a success row, or with no row at all when psname is empty, since
     * unnamed rows are skipped.
     */
    public static PamsData createNewRecord(Connection con, HashMap param, PamsData recordPD, secAdd sa) throws Exception{

        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("result");
        returnData.get_HEADER().addElement("message");

        studentRecord record = (studentRecord) param.get("studentRecord");

        if (!recordPD.getString("psname").equals("")){

            String insertSql = "insert into permissions (psdistrict, psschool, pssidno, pstype, psname, psvalue, pscomment, pspermuuid, psyear, pscreatedate, pscreatewho) VALUES (";
            insertSql = insertSql + StringUtil.prepSql(record.getStdistrict()) + ", ";
            insertSql = insertSql + StringUtil.prepSql(record.getStschool()) + ", ";
            insertSql = insertSql + StringUtil.prepSql(record.getStsidno()) + ", ";
            insertSql = insertSql + StringUtil.prepSql(recordPD.getString("pstype")) + ", ";
            insertSql = insertSql + StringUtil.prepSql(recordPD.getString("psname")) + ", ";
            // psvalue is taken from the psyes column only; psno is not read.
            insertSql = insertSql + StringUtil.prepSql(recordPD.getString("psyes")) + ", ";
            insertSql = insertSql + StringUtil.prepSql(recordPD.getString("pscomment")) + ", ";
            insertSql = insertSql + StringUtil.prepSql(recordPD.getString("pspermuuid")) + ", ";
            insertSql = insertSql + StringUtil.prepSql(recordPD.getString("psyear")) + ", ";
            // The stored create date is today's local date as yyyy-MM-dd, while reads format dates
            // back as MM/dd/yyyy.
            insertSql = insertSql + StringUtil.prepSql(getCreateDate()) + ", ";
            // The signed-in user from sa is recorded as the creator.
            insertSql = insertSql + StringUtil.prepSql(sa.getUserName()) + ") ";

            PCLDataLink dlink = new PCLDataLink(con);

            dlink.executeUpdate(insertSql);

            Vector rowV = new Vector(1,1);

            rowV.addElement("success");
            rowV.addElement("");

            returnData.addRow(rowV);

        }

        return returnData;

    }

    /**
     * Creates a new SimpleDateFormat on each call, so no formatter is shared between threads.
     */
    private static String getCreateDate(){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date creDate = new Date();

        String creDateStr = sdf.format(creDate);

        return creDateStr;

    }

    /**
     * Overwrites the stored row matching recnum with the submitted values and stamps the change
     * date and user. psyear and the create fields are not part of the SET list, so they keep their
     * stored values.
     */
    public static PamsData createUpdateRecord(Connection con, HashMap param, PamsData recordPD, secAdd sa) throws Exception{

        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("result");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("data");

        studentRecord record = (studentRecord) param.get("studentRecord");

        String updateSql = "update permissions set psdistrict = " + StringUtil.prepSql(record.getStdistrict()) + ", ";
        updateSql = updateSql + "psschool = " + StringUtil.prepSql(record.getStschool()) + ", ";
        updateSql = updateSql + "pssidno = " + StringUtil.prepSql(record.getStsidno()) + ", ";
        updateSql = updateSql + "pstype = " + StringUtil.prepSql(recordPD.getString("pstype")) + ", ";
        updateSql = updateSql + "psname = " + StringUtil.prepSql(recordPD.getString("psname")) + ", ";
        updateSql = updateSql + "psvalue = " + StringUtil.prepSql(recordPD.getString("psyes")) + ", ";
        updateSql = updateSql + "pscomment = " + StringUtil.prepSql(recordPD.getString("pscomment")) + ", ";
        updateSql = updateSql + "pspermuuid = " + StringUtil.prepSql(recordPD.getString("pspermuuid")) + ", ";
        // The change date uses the same yyyy-MM-dd format as the create date.
        updateSql = updateSql + "pschangedate = " + StringUtil.prepSql(getCreateDate()) + ", ";
        updateSql = updateSql + "pschangewho = " + StringUtil.prepSql(sa.getUserName()) + " ";
        // recnum plus the student's sidno and district select the row, so an update cannot reach
        // another student's permission.
        updateSql = updateSql + "where recnum = '" + escapeSql(StringUtil.scrub(recordPD.getString("recnum"))) + "'";
        updateSql = updateSql + " AND pssidno = '" + escapeSql(record.getStsidno()) + "'";
        updateSql = updateSql + " AND psdistrict = '" + escapeSql(record.getStdistrict()) + "'";

        PCLDataLink dlink = new PCLDataLink(con);

        miscLogFile.log("", getTitle(), updateSql);

        dlink.executeUpdate(updateSql);

        Vector rowV = new Vector(1,1);

        rowV.addElement("success");
        rowV.addElement("");

        returnData.addRow(rowV);

        return returnData;

    }

    /**
     * Tag written with each SQL statement sent to miscLogFile.
     */
    private static String getTitle(){return " <stPermissionsLogic> ";}
}

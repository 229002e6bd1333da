/*
 * Handles long-task requests according to the "mode" parameter. "getstatus" returns the current
 * user's in-progress and finished tasks from the longtask table, and "cancel" marks one task as
 * cancelled. Both build their queries from the district and the staff id in sa, through a
 * PCLDataLink made from the given connection. Any other mode, or any exception, yields an empty
 * PamsData.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.LongTaskRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class LongTaskRunLogic
{
    /**
     * The link argument is not kept; all work goes through the static methods, which each build
     * their own link.
     */
    public LongTaskRunLogic(PCLDataLink dlink)
    {
    }

    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        String mode = null;
        PamsData pd = new PamsData();
        try
        {
            System.out.println("longTaskRunLogic.getData start");
            mode = (String) param.get("mode");
            PCLDataLink dlink = new PCLDataLink(con);
            // A missing mode throws here and is caught below, so the caller gets the empty
            // PamsData; an unrecognised mode returns it too.
            if (mode.equals("getstatus"))
            {
                pd = getStatus(dlink, param, sa);
            }
            else if (mode.equals("cancel"))
            {
                pd = cancel(dlink, param, sa);
            }
            System.out.println("longTaskRunLogic.getData start");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns one row with two cells, each a PamsData of its own: "current" holds PENDING, RUNNING
     * and START tasks, and "complete" holds CANCEL and FINISH tasks, both newest first by
     * ltsubmittime. A cell stays an empty PamsData when its query finds no rows.
     */
    private static PamsData getStatus(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        try
        {
            /**
             * get user`s longTask`s status;
             * first: get current longTask`s status and percent
             * second: get user`compele longTask
             */
            //initialize header
            Vector headerV = new Vector();
            headerV.add("current");
            headerV.add("complete");
            pd.set_HEADER(headerV);

            //initialize POJO for rowV
            Vector rowV = new Vector();
            PamsData curPD = new PamsData();
            PamsData comPD = new PamsData();

            //get district
            String district = null;
            try
            {
                // Falls back to the session district only when the cast or scrub throws, for
                // example when the value is not a String.
                district = StringUtil.scrub((String) param.get("district"));
            }
            catch (Exception e)
            {
                district = sa.getDistrict();
            }

            //configurate sql
            String currentSql = "select * from longtask where ltdistrict='" + district
                    + "' and ltuserid='" + sa.getStaffID() + "' and ltstatus in "
                    + " ('" + "PENDING"
                    + "','" + "RUNNING"
                    + "','" + "START" + "') order by ltsubmittime desc";

            String completeSql = "select * from longtask where ltdistrict='" + district
                    + "' and ltuserid='" + sa.getStaffID() + "' and ltstatus in "
                    + " ('" + "CANCEL"
                    + "','" + "FINISH"
                    + "')  order by ltsubmittime desc";

            //get results
            ResultSet currentRS = dlink.executeQuery(currentSql);

            // first() is used only to test for rows, so beforeFirst puts the cursor back before
            // the conversion reads from the start.
            if (currentRS.first())
            {
                 currentRS.beforeFirst();
                //convert rs to pamsdata
                curPD = miscRS2PD.miscRS2PD(currentRS, true);
            }
            ResultSet completeRS = dlink.executeQuery(completeSql);
            if (completeRS.first())
            {
                comPD = miscRS2PD.miscRS2PD(completeRS, true); //convert rs to pamsdata
            }

            //add to pamsdata
            rowV.add(curPD);
            rowV.add(comPD);
            // Both cells share one row, so a caller reads row zero by the column names "current"
            // and "complete".
            pd.addRow(rowV);
            currentRS.close();
            completeRS.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Sets ltcancel and the CANCEL status on the task with the record's uuid, and only when that
     * task belongs to the current staff id. A null record, or no matching row, changes nothing.
     * The result is always an empty PamsData, so the caller cannot tell whether a row was updated.
     */
    private static PamsData cancel(PCLDataLink dlink, HashMap param, secAdd sa)
    {
        System.out.println("Cancel start");
        PamsData pd = new PamsData();
        try
        {
            LongTaskRecord record = (LongTaskRecord) param.get("record");
            if (record != null)
            {
                String id = StringUtil.scrub(record.getUuid());
                String sql = "update longtask set ltcancel=true,ltstatus='"
                        + "CANCEL" + "' where ltuuid='" + id + "'"
                        + " and ltuserid='" + sa.getStaffID() + "'";
                dlink.execute(sql);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        System.out.println("Cancel stop");
        return pd;
    }
}

package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Static helpers for attendance: picking the latest record, adding schedule rows to roster
 * printouts, checking a record against the table before posting, and building SQL fragments.
 */
public class atndUtil
{

    /** Decides which record in the hashmap is the most recent.
     *  If more than one record is passed in then this method will be used to find the current
     */
    private static HashMap getMostCurrentDate(HashMap hm, secAdd sa)
    {
        // The result holds at most one entry: nothing for an empty input map, otherwise the record
        // with the latest atrecdate under its original key.
        HashMap newHM = new HashMap(); // new HashMap to be returned, will contain the most current record
        Iterator it = hm.keySet().iterator();
        String recordTitle;
        String curRecTitle = "";
        atndRecord ar;
        while(it.hasNext())
        {
            recordTitle = it.next().toString();
            ar = (atndRecord)hm.get(recordTitle);
            // A record whose date is null or malformed is logged and skipped. The loop goes on
            // with the remaining records.
            try
            {
                if(newHM.isEmpty())
                {
                    newHM.put(recordTitle, ar);
                    curRecTitle = recordTitle;
                }
                else
                {
                    String recdate = ar.getAtrecdate();
                    String newHMRecDate = ((atndRecord)newHM.get(curRecTitle)).getAtrecdate();
                    // Dates are read by position: characters 0-3 are the year, 5-6 the month, and
                    // 8 to the end the day. The separators are not checked, so any YYYY?MM?DD text
                    // parses.
                    int year = Integer.parseInt(recdate.substring(0, 4));
                    int month = Integer.parseInt(recdate.substring(5, 7));
                    int day = Integer.parseInt(recdate.substring(8));
                    int oldYear = Integer.parseInt(newHMRecDate.substring(0, 4));
                    int oldMonth = Integer.parseInt(newHMRecDate.substring(5, 7));
                    int oldDay = Integer.parseInt(newHMRecDate.substring(8));
                    // Only a strictly later date replaces the kept record. On equal dates the
                    // record met first stays, and HashMap iteration order decides which record
                    // that is.
                    if(year > oldYear || (year == oldYear && month > oldMonth) ||
                       (year == oldYear && month == oldMonth && day > oldDay))
                    {
                        newHM.remove(curRecTitle);
                        newHM.put(recordTitle, ar);
                        curRecTitle = recordTitle;
                    }
                }
            }
            catch(Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            }
        }
        return newHM;
    }
    
    /** Calls other methods in class to get schedule information of certain type and used in roster print
     * @param dlink PCLDataLink Open PCLDataLink
     * @param rows Vector Holds rows of data for printing
     * @param data Vector row of data for printing
     * @param ar atndRecord to get schedule
     * @param year String The current schedule year
     * @param type String The type of sched needed
     * @return Vector rows with sched information
     */
    private static Vector getRowsWithSched(PCLDataLink dlink, Vector rows, Vector data, atndRecord ar, String year, String type, secAdd sa)
    {
        Vector newRows = new Vector();
        // Any other type returns a new empty Vector. The four known types add to the passed rows
        // and return that same Vector.
        if(type.equals("isCheckin"))
            newRows = getPrintSched(dlink, rows, data, ar, year, sa);
        else if(type.equals("isCheckout"))
            newRows = getPrintOutSched(dlink, rows, data, ar, year, sa);
        else if(type.equals("isTardy"))
            newRows = getPrintTardySched(dlink, rows, data, ar, year, sa);
        else if(type.equals("isDR"))
            newRows = getPrintDrSched(dlink, rows, data,ar, year, sa);
        return newRows;
    }
    
    /** Get the schedule of a student for a particular record and used in the 
     *  roster print method.
     *  @param dlink PCLDataLink open data link to send queries through
     *  @param rows Vector holds the rows in the table but within the students first record row
     *  @param initData Vector the initial row data each schedule row starts from
     *  @param ar atndRecord contains information about record
     *  @param year String the current school year
     */
    private static Vector getPrintSched(PCLDataLink dlink, Vector rows, Vector initData, atndRecord ar, String year, secAdd sa)
    {
        // getCurrGP runs while this string is built, so it reads the marking periods through the
        // same connection before the schedule query is sent. Both school columns pass through
        // to_number, so the stored school codes are compared as numbers.
        String schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                            "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                            "schedprd.scdow FROM schedprd, stu0001 " +
                            "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                            "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                            "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                            "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                            "AND stu0001.stldate IS NULL "+
                            "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                            "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                            "ORDER BY schedprd.scclsprd";

        try
        {
            // Each row starts as a fresh clone of initData, so the rows in the caller's Vector
            // never share one list. Vector.clone is shallow, so the initData elements themselves
            // are shared.
            Vector data = (Vector)initData.clone();    
            ResultSet rs = dlink.executeQuery(schedQuery, false);
            // No match gives one placeholder row: five blanks for teacher, course, days, room and
            // period, then "false", "false". A record with no schedule therefore still prints one
            // row.
            if(rs == null || !rs.first())
            {
                // then create empty
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("false"); //isCheckin
                data.add("false"); //isCheckout
                rows.add(data);
                return rows;
            }
            else
            {
                rs.first();
                do
                {
                    // After the initData columns, each row holds teacher, course, days, room,
                    // period, then the two flags. Keep this order in step with the placeholder row
                    // above.
                    data.add(checkRS(rs, "sctea", sa));
                    data.add(checkRS(rs, "sccor", sa));
                    String dow = checkRS(rs, "scdow", sa);
                    // A blank day-of-week means every weekday and is shown as MTWRF.
                    data.add(dow.equals("")? "MTWRF" : dow);
                    data.add(checkRS(rs, "scclsrm", sa));
                    data.add(checkRS(rs, "scclsprd", sa));
                    data.add("true"); //isCheckin
                    data.add("false"); //isCheckout
                    rows.add(data);
                    data = null;
                    data = (Vector)initData.clone();
                }while(rs.next());
                rs.close();
            }
            
        }
        catch(Exception ex)
        {
            // Rows added before a failure stay in rows, and the same Vector is returned with
            // whatever was built.
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return rows;
    }
    /*
    * gets out schedule not needed in tardy bell time section
    */
    private static Vector getPrintTardySched(PCLDataLink dlink, Vector rows, Vector initData, atndRecord ar, String year, secAdd sa)
    {
        // This uses the same query, row layout and "true"/"false" flags as getPrintSched.
        String schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                            "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                            "schedprd.scdow FROM schedprd, stu0001 " +
                            "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                            "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                            "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                            "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                            "AND stu0001.stldate IS NULL "+
                            "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                            "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                            "ORDER BY schedprd.scclsprd";

        try
        {
            Vector data = (Vector)initData.clone();    
            ResultSet rs = dlink.executeQuery(schedQuery, false);
            if(rs == null || !rs.first())
            {
                // then create empty
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("false"); //isCheckin
                data.add("false"); //isCheckout
                rows.add(data);
                return rows;
            }
            else
            {
                rs.first();
                do
                {
                    data.add(checkRS(rs, "sctea", sa));
                    data.add(checkRS(rs, "sccor", sa));
                    String dow = checkRS(rs, "scdow", sa);
                    data.add(dow.equals("")? "MTWRF" : dow);
                    data.add(checkRS(rs, "scclsrm", sa));
                    data.add(checkRS(rs, "scclsprd", sa));
                    data.add("true"); //isCheckin
                    data.add("false"); //isCheckout
                    rows.add(data);
                    data = null;
                    data = (Vector)initData.clone();
                }while(rs.next());
                rs.close();
            }
            
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return rows;
    }

    private static Vector getPrintOutSched(PCLDataLink dlink, Vector rows, Vector initData, atndRecord ar, String year, secAdd sa)
    {
        // This builds the same rows as getPrintSched. When the checkout code is "14", the block
        // further down runs an identical second pass, so each schedule row then appears twice.
        String schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                            "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                            "schedprd.scdow FROM schedprd, stu0001 " +
                            "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                            "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                            "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                            "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                            "AND stu0001.stldate IS NULL "+
                            "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                            "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                            "ORDER BY schedprd.scclsprd";

        try
        {
            Vector data = (Vector)initData.clone();    
            ResultSet rs = dlink.executeQuery(schedQuery, false);
            rs.first();
            if(rs != null)
            {
                if(!rs.first())
                {
                    // then create empty
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("false"); //isCheckin
                    data.add("false"); //isCheckout
                    rows.add(data);
                    // Returning here skips the checkout-code "14" pass below, so an empty schedule
                    // yields only the single placeholder row.
                    return rows;
                }
                else
                {
                    rs.first();
                    do
                    {
                        data.add(checkRS(rs, "sctea", sa));
                        data.add(checkRS(rs, "sccor", sa));
                        String dow = checkRS(rs, "scdow", sa);
                        data.add(dow.equals("")? "MTWRF" : dow);
                        data.add(checkRS(rs, "scclsrm", sa));
                        data.add(checkRS(rs, "scclsprd", sa));
                        data.add("true"); //isCheckin
                        data.add("false"); //isCheckout
                        rows.add(data);
                        data = null;
                        data = (Vector)initData.clone();
                    }while(rs.next());
                    rs.close();
                }
            }
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        
        // If checkout code is 14 then the schedule rows are fetched and added once more
        if(ar.getAtcocd().equals("14"))    
        {
            schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                                "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                                "schedprd.scdow FROM schedprd, stu0001 " +
                                "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                                "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                                "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                                "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                                "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                                "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                                "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                                "AND stu0001.stldate IS NULL "+
                                "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                                "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                                "ORDER BY schedprd.scclsprd";
            try
            {
                Vector data = (Vector)initData.clone();    
                ResultSet rs = dlink.executeQuery(schedQuery, false);
                if(rs != null)
                {
                    if(rs.first())
                    {
                        rs.first();
                        do
                        {
                            data.add(checkRS(rs, "sctea", sa));
                            data.add(checkRS(rs, "sccor", sa));
                            String dow = checkRS(rs, "scdow", sa);
                            data.add(dow.equals("")? "MTWRF" : dow);
                            data.add(checkRS(rs, "scclsrm", sa));
                            data.add(checkRS(rs, "scclsprd", sa));
                            data.add("true"); //isCheckin
                            data.add("false"); //isCheckout
                            rows.add(data);
                            data = null;
                            data = (Vector)initData.clone();
                        }while(rs.next());
                    }
                    rs.close();
                }
                else
                {
                    // then create empty
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("");
                    data.add("false"); //isCheckin
                    data.add("false"); //isCheckout
                    rows.add(data);
                    // This is reached only when the second query gives no ResultSet at all. An
                    // empty result set adds nothing on this pass.
                    return rows;
                }
            }
            catch(Exception ex)
            {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
            }
        }
        return rows;
    }
    
    private static Vector getPrintDrSched(PCLDataLink dlink, Vector rows, Vector initData, atndRecord ar, String year, secAdd sa)
    {
        // This uses the same query as getPrintSched. The flag strings added below follow the same
        // isCheckin, isCheckout order.
        String schedQuery = "SELECT DISTINCT schedprd.scsec, schedprd.scclsrm, schedprd.sccor, "+
                            "schedprd.sctea, schedprd.scclsprd, schedprd.scgrdprd, " +
                            "schedprd.scdow FROM schedprd, stu0001 " +
                            "WHERE stu0001.stdistrict = '"+StringUtil.scrub(ar.getAtdistrict())+"' " +
                            "AND stu0001.stschool = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND stu0001.stsidno = '"+StringUtil.scrub(ar.getAtsidno())+"' " +
                            "AND stu0001.stsidno = schedprd.scsidno AND stdistrict = scdistrict " +
                            "AND to_number(scschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND to_number(stschool, \'0000\') = '"+StringUtil.scrub(ar.getAtschool())+"' " +
                            "AND (stu0001.stlcode IS NULL OR stu0001.stlcode = '') "+
                            "AND stu0001.stldate IS NULL "+
                            "AND schedprd.scgrdprd = '"+StringUtil.scrub(String.valueOf(getCurrGP(dlink.getConnection(), ar.getAtrecdate(), year, ar.getAtdistrict(), ar.getAtschool(), ar.getStgrade(), sa)))+"' " +
                            "AND schedprd.scyear = '"+StringUtil.scrub(year)+"' "+
                            "ORDER BY schedprd.scclsprd";

        try
        {
            Vector data = (Vector)initData.clone();
            ResultSet rs = dlink.executeQuery(schedQuery, false);
            rs.first();
            if(rs == null || !rs.first())
            {
                // then create empty
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("");
                data.add("false");
                data.add("false");
                rows.add(data);
                return rows;
            }
            else
            {
                rs.first();
                do
                {
                    data.add(checkRS(rs, "sctea", sa));
                    data.add(checkRS(rs, "sccor", sa));
                    String dow = checkRS(rs, "scdow", sa);
                    data.add(dow.equals("")? "MTWRF" : dow);
                    data.add(checkRS(rs, "scclsrm", sa));
                    data.add(checkRS(rs, "scclsprd", sa));
                    data.add("true");
                    data.add("false");
                    rows.add(data);
                    data = null;
                    data = (Vector)initData.clone();
                }while(rs.next());
                rs.close();
            }
            
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return rows;
    }
    
    /** Get the current grading period by comparing date of record and marking periods
     *  @param con Connection database connection to send queries through
     *  @param date String the date in YYYY-MM-DD or MM/dd/yyyy
     *  @param year String the current school year
     */
    private static String getCurrGP(Connection con, String date, 
                                    String year, String district, String school,
                                    String grade, secAdd sa)
    {
        //a date containing '/' is taken as MM/dd/yyyy
        if(date.contains("/"))
        {
            // A "/" date is rewritten to yyyy-MM-dd so the substring positions below apply.
            // SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
            // instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date convDate;
            try
            {
                convDate = sdf.parse(date);              
                date = newFormat.format(convDate); 
            }
            catch(Exception e)
            {
                 // A parse failure leaves date as it was given, so the substring parsing below
                 // works on the original text.
                 e.printStackTrace();
            }
                                 
       }
        // A part that fails to parse stays -1. The lenient calendar turns that into a neighbouring
        // date instead of throwing; for example, month -1 becomes December of the year before.
        int yearInt = -1;
        int monthInt = -1;
        int dayInt = -1;
        grMarkingPeriod mp = null;
        try
        {
            // If loading the marking periods fails, mp stays null. getSemester below then throws,
            // and the method returns null.
            mp = new grMarkingPeriod(con, year, district, school);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        
        try
        {
            String yearS = date.substring(0,4);
            yearInt = Integer.parseInt(yearS);
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        
        try
        {
            String monthS = date.substring(5,7);
            monthInt = Integer.parseInt(monthS)-1; // GregorianCalendar months are 0-11
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        
        try
        {
            // substring(8) takes everything after the month, so any trailing text, such as a time
            // part, makes the day unparsable.
            String dayS = date.substring(8);
            dayInt = Integer.parseInt(dayS);
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }

        GregorianCalendar gc = new GregorianCalendar(yearInt, monthInt, dayInt);
        
        try
        {
            return String.valueOf(mp.getSemester(gc, grade));
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return null;
    }
    
    /** Checks for any changes made to editable attendance data after current user
     *  read the data and just before post
     *  @param con Connection database connection to send queries through
     *  @param verifyar atndRecord representing the current data
     */
    private static String verifyAtndPost(Connection con, atndRecord verifyar, secAdd sa)
    {
        // This value is returned unchanged when the query or the comparison throws. Only the
        // branches below replace it.
        String verifyType = "e000196";
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        
        if(verifyar == null)
        {
            verifyType = "e000194";
            return verifyType;
        }

        // Fetch the atnd table in verifyar record location to make sure
        // no changes have been made to this student record since last fetch
        String query = "SELECT atfname, atmidname, atlname, atcohr, atcomin, atcocd, atcoe, "+
                "atcoreason, atcihr, atcimin, atcicd, atcie, atcireason, atchangewho "+
                "FROM attendance WHERE atdistrict = '"+StringUtil.scrub(verifyar.getAtdistrict())+"' "+
                "AND atrecdate = '"+StringUtil.scrub(verifyar.getAtrecdate())+"' "+
                "AND atsidno = '"+StringUtil.scrub(verifyar.getAtsidno())+"' "+
                "ORDER BY atcohr DESC, atcomin DESC, atcihr DESC, atcimin DESC";
        try
        {
            rs = dlink.executeQuery(query, true);
            if(rs == null)
                verifyType = "e000195";
            else
            {
                if(rs != null)
                {
                    if(rs.first())
                    {
                        //then make comparisons
                        // if all these fields are equal
                            if( verifyar.getAtcohr().equals(StringUtil.scrub(rs.getString("atcohr"))) &&
                                verifyar.getAtcomin().equals(StringUtil.scrub(rs.getString("atcomin"))) &&
                                verifyar.getAtcocd().equals(StringUtil.scrub(rs.getString("atcocd"))) &&
                                verifyar.getAtcoe().equals(StringUtil.scrub(rs.getString("atcoe"))) &&
                                verifyar.getAtcoreason().equals(StringUtil.scrub(rs.getString("atcoreason"))) &&
                                verifyar.getAtcihr().equals(StringUtil.scrub(rs.getString("atcihr"))) &&
                                verifyar.getAtcimin().equals(StringUtil.scrub(rs.getString("atcimin"))) &&
                                verifyar.getAtcicd().equals(StringUtil.scrub(rs.getString("atcicd"))) &&
                                verifyar.getAtcie().equals(StringUtil.scrub(rs.getString("atcie"))) &&
                                verifyar.getAtcireason().equals(StringUtil.scrub(rs.getString("atcireason"))))
                               {
                                   verifyType = "VERIFY_EXECUTEPOST";
                               } else {
                                   miscLogFile.log(sa.getUserName(), getTitle(), "SID: "+verifyar.getAtsidno()+" already has a recent record " +
                                       "posted by another\nlocation by "+StringUtil.scrub(rs.getString("atchangewho"))+" for the date, " +
                                                                verifyar.getAtrecdate()+",\n"+"Your roster will be automatically refreshed.");
                                                                // The conflict code is "e000225", then the student
                                                                // id, then "#", then one scrub over the changing
                                                                // user, "$" and the record date joined together. So
                                                                // the date also passes through scrub in this value.
                                                                verifyType = "e000225"+verifyar.getAtsidno()+"#"+StringUtil.scrub(rs.getString("atchangewho")+
                                                                "$"+verifyar.getAtrecdate());
                               }
                    }
                    else
                    {
                        if(!rs.first()) {
                            // When no row is stored, posting goes ahead only if all ten editable
                            // fields in the record are empty. Any filled field means the roster
                            // holds data that the table lacks.
                            if(verifyar.getAtcohr().equals("") && verifyar.getAtcomin().equals("") &&
                                verifyar.getAtcocd().equals("") && verifyar.getAtcoe().equals("") &&
                                verifyar.getAtcoreason().equals("") && verifyar.getAtcihr().equals("") &&
                                verifyar.getAtcimin().equals("") && verifyar.getAtcicd().equals("") &&
                                verifyar.getAtcie().equals("") && verifyar.getAtcireason().equals(""))
                               {
                                   verifyType = "VERIFY_EXECUTEPOST";
                               } else {
                                   miscLogFile.log(sa.getUserName(), getTitle(), "SID: "+verifyar.getAtsidno()+" has records " +
                                                                "for the date, "+verifyar.getAtrecdate()+", that do not match the records in your roster.\n"+
                                                                "Your roster will be automatically refreshed.");
                                                                verifyType = "e000226"+verifyar.getAtsidno()+
                                                                "#"+verifyar.getAtrecdate();
                               }
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return verifyType;
    }
    
    /** Add data to various statements that will be the entire SQL query
     *  @param element String column name
     *  @param data Object data pair for column name
     *  @param insert boolean if true then add to insert statement, else add to update
     *  @param sqlHM HashMap keyed SQL string fragments
     */
    private static HashMap addData(String element, Object data,
            boolean insert, HashMap sqlHM, secAdd sa)
    {
        // Each call appends one column, and every fragment ends with a trailing comma that must be
        // dropped before the SQL is run. A value that is neither a String nor a Double throws
        // ClassCastException. That exception is logged and leaves sqlHM as it was, since the three
        // puts come after the cast.
        try
        {
            String insertSQL = (String)sqlHM.get("insertSQL");
            String valuesSQL = (String)sqlHM.get("valuesSQL");
            String updateSQL = (String)sqlHM.get("updateSQL");

            // The column name is appended to insertSQL even when insert is false. So insertSQL
            // lists every column passed in, in either mode.
            insertSQL = insertSQL+element+",";
            if(data instanceof String)
            {
                // Strings are scrubbed and quoted, and an empty string is written as SQL null. For
                // example, element "atcocd" with "14" adds "'14'," to valuesSQL on insert, or
                // "atcocd='14'," to updateSQL otherwise.
                String dataString = (String)data;
                dataString = StringUtil.scrub(dataString);
                if(insert)
                {
                    if(!dataString.equals(""))
                        valuesSQL = valuesSQL+"'"+dataString+"',";
                    else
                        valuesSQL = valuesSQL+"null,";
                }
                else
                {
                    if(!dataString.equals(""))
                        updateSQL = updateSQL+element+"='"+dataString+"',";
                    else
                        updateSQL = updateSQL+element+"=null,";
                }
            }
            else
            {
                if(insert)
                {
                    // A Double of 0.0 is written as null, so a real zero cannot be stored through
                    // this path. A value of 5.0 goes in as "5.0,".
                    if(((Double)data).doubleValue() != 0.0)
                        valuesSQL = valuesSQL+data+",";
                    else
                        valuesSQL = valuesSQL+"null,";
                }
                else
                {
                    if(((Double)data).doubleValue() != 0.0)
                        updateSQL = updateSQL+element+"="+data+",";
                    else
                        updateSQL = updateSQL+element+"=null,";
                }
            }

            sqlHM.put("insertSQL", insertSQL);
            sqlHM.put("valuesSQL", valuesSQL);
            sqlHM.put("updateSQL", updateSQL);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return sqlHM;
    }
    
    /**
     * This is the starting map for addData, with all three keys present and empty. addData
     * concatenates onto these values, so a map missing a key would produce text starting with
     * "null".
     */
    public static HashMap getEmptySQLHM()
    {
        HashMap retHM = new HashMap();
        retHM.put("insertSQL", "");
        retHM.put("valuesSQL", "");
        retHM.put("updateSQL", "");
        return retHM;
    }
    
}

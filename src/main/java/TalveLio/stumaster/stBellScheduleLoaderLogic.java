/*
 * Serves a student bell-schedule screen through one dispatcher that reads a "mode" parameter. GET
 * either builds a filtered student list from stu0001 or a distinct list of bell names from the
 * bell table, and UPDATE writes edited bell names back to stu0001. Every method builds its SQL
 * text by joining request values into a string, runs it through a PCLDataLink over the caller's
 * Connection, and returns rows in a PamsData whose header names each column. The student list
 * carries recnum in each row, and the update path finds that column again by header name, so
 * LoadList's header and the update input are tied together. Errors are logged through miscLogFile
 * and swallowed, so callers get partial or empty results rather than exceptions.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stBellScheduleLoaderLogic
{
    public stBellScheduleLoaderLogic()
    {
    }

    /**
     * Picks the handler from the "mode" entry. GET with a "LoadList" key loads students, and GET
     * with "LoadBellNames" loads bell names; LoadList wins if both keys are present. UPDATE saves
     * bell names. Any other mode, or a GET with neither key, returns the empty PamsData created
     * first.
     */
    public static PamsData stBellScheduleLoaderLogic(Connection con, HashMap params, secAdd sa)
    {
        PamsData result = new PamsData();
        String modeLoader = "";

        //let's determine which mode of running is required
        try
        {
            // A missing "mode" key makes toString() throw; the stack trace is printed and
            // modeLoader stays empty, so no branch below matches.
            modeLoader = params.get("mode").toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (modeLoader.equals("GET"))
        {
            if (params.containsKey("LoadList"))
            {
                result = LoadList(con, params, sa);
            }
            else if (params.containsKey("LoadBellNames"))
            {
                result = BuildBellNameList(con,params,sa);
            }
        }
        else if (modeLoader.equals("UPDATE"))
        {
            result = UpdateBellName(con, params, sa);
        }
        return result ;
    }


    /**
     * Hard-wired to false, so the query and SQL logging guarded by it never runs.
     */
    private static boolean getDebug()
    {
        return false;
    }

    /**
     * Gathers filters from param and assembles one SELECT over stu0001, joined to schedprd when
     * schedule filters are given. It then filters each row in memory against the club, sport and
     * program code stores before copying it out in the header's column order.
     */
    public static PamsData LoadList(Connection con, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String _CLASS = "stBellScheduleLoaderLogic";

        // This order must match the order of the addElement calls in the row loop below, since
        // header names and row values are paired by position.
        Vector StudentHeader = new Vector();
        StudentHeader.addElement("stsidno");
        StudentHeader.addElement("name");
        StudentHeader.addElement("stgrade");
        StudentHeader.addElement("stbellname");
        StudentHeader.addElement("recnum");
        StudentHeader.addElement("stdistrict");
        StudentHeader.addElement("styear");
        StudentHeader.addElement("stschool");

        result.set_HEADER(StudentHeader);

        Vector data = new Vector();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //These are all the same, so defining it once
        String Empty = "''";

        String year = "";
        String district = "";
        String schoolList = "";
        String grades = "";
        String teacher = "";
        String gender = "";
        String ethnic = "";
        String club = "";
        String sport = "";
        String program = "";
        String AsOfDate = "";
        String Tdate = "";
        String Semester = "";
        String Period = "";
        String ClassRoom = "";
        Date newDate = null;

        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isInCodeStore inPrograms = null;

        try
        {
            try
            {
                year = StringUtil.scrub((String) param.get("year"));
                district = StringUtil.scrub((String) param.get("district"));
                schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
                grades = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grade")));
                teacher = StringUtil.scrub((String) param.get("teacher"));
                gender = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender")));
                ethnic = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic")));
                club = StringUtil.formatCSV(StringUtil.scrub((String) param.get("club")));
                sport = StringUtil.formatCSV(StringUtil.scrub((String) param.get("sport")));
                program = StringUtil.formatCSV(StringUtil.scrub((String) param.get("program")));

                // A missing or non-Date "Date" entry throws here and skips every assignment after
                // it; the catch below only logs, so the query is still built from whatever was
                // set.
                Tdate = sdf.format((Date) param.get("Date"));

                Semester = StringUtil.scrub((String) param.get("Semester"));
                Period = StringUtil.formatCSV(StringUtil.scrub((String) param.get("Period")));
                // Unlike the other keys, ClassRoom is read with toString(), so a missing key
                // throws here instead of passing null to scrub.
                ClassRoom = StringUtil.formatCSV(StringUtil.scrub(param.get("ClassRoom").toString()), false);

                try
                {
                    newDate = (Date) param.get("Date");
                } catch (Exception e)
                {
                    newDate = new Date();
                }

            } catch (Exception e)
            {
                miscLogFile.log(sa.getUserName(), _CLASS, "Error trying to gather the query parameters: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
            }

            String query = "SELECT DISTINCT ";
            query += "stlname, stmidname, stfname, stsidno, sthomeroom, stgrade, stbellname, stu0001.recnum, stdistrict, styear, stschool FROM stu0001 ";
            boolean addSched = false;
            // schedprd joins the FROM list only when a semester, period or classroom filter is
            // present; addSched later opens and closes the parenthesised join conditions around
            // those filters.
            if (!Period.equals(Empty) || !ClassRoom.equals(Empty) || !Semester.equals(""))
            {
                query += ", schedprd ";
                addSched = true;
            }
            // Year and district are always applied; each optional clause below starts with AND and
            // is appended only when its filter is set.
            query += "WHERE styear = '" + year + "' AND stdistrict = '" + district + "' ";
            if (!schoolList.equals("''"))
            {
                query += "AND stschool IN (" + schoolList + ") ";
            }
            if (!gender.equals(Empty))
            {
                query += "AND stgender IN (" + gender + ") ";
            }
            if (!ethnic.equals(Empty))
            {
                query += "AND stethnic IN (" + ethnic + ") ";
            }
            if (!grades.equals(Empty))
            {
                query += "AND stgrade IN (" + grades + ") ";
            }
            if (!teacher.equals(""))
            {
                query += "AND sthomeroom = '" + teacher + "' ";
            }
            if (addSched)
            {
                // Matches schedule rows to the student by year, district, school and student id.
                // The filters appended next fall inside this parenthesis, e.g. Semester "S1" alone
                // gives "AND (scyear = styear ... AND scgrdprd = 'S1' ) ".
                query += " AND (scyear = styear AND scdistrict = stdistrict AND scschool = stschool AND scsidno = stsidno ";
            }
            if (!Semester.equals(""))
            {
                query += "AND scgrdprd = '" + Semester + "' ";
            }
            if (!Period.equals(Empty))
            {
                query += "AND scclsprd IN (" + Period + ") ";
            }
            if (!ClassRoom.equals(Empty))
            {
                query += "AND scclsrm IN (" + ClassRoom + ") ";
            }
            if (addSched)
            {
                query += ") ";
            }
            // Keeps only students whose stldate is null or later than the requested date, so those
            // with a date on or before it drop out.
            query += " AND (stldate IS NULL OR stldate > '" + Tdate + "')";
            query += "ORDER BY stlname, stmidname, stfname";

            if (getDebug())
            {
                miscLogFile.log(sa.getUserName(), _CLASS, "Left query: " + query);
            }

            // Each store is built once, before the query runs, and only for a filter that was
            // given. The row loop tests the same filter strings before using a store, so a store
            // that was never built is never touched.
            if (!club.equals(Empty))
            {
                inClubs = new isInCodeStore(newDate, con, district, "CLUBS", club);
            }
            if (!sport.equals(Empty))
            {
                inSports = new isInCodeStore(newDate, con, district, "SPORTS", sport);
            }
            if (!program.equals(Empty))
            {
                inPrograms = new isInCodeStore(newDate, con, district, "PROGRAMS", program);
            }

            ResultSet rs = dlink.executeQuery(query, false);

            // first() followed by beforeFirst() checks that there is at least one row and rewinds
            // so the while loop starts on it; an empty result leaves data empty.
            if (rs.first())
            {
                rs.beforeFirst();
                while (rs.next())
                {
                    // Any failing store check sets use to false, so the club, sport and program
                    // filters combine as AND.
                    boolean use = true;

                    Vector row = new Vector();

                    String lname = StringUtil.scrub(rs.getString("stlname"));
                    String fname = StringUtil.scrub(rs.getString("stfname"));
                    String midname = StringUtil.scrub(rs.getString("stmidname"));
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                    String grade = StringUtil.scrub(rs.getString("stgrade"));

                    if (!club.equals(Empty))
                    {
                        if (!inClubs.isInCodeStore(sidno))
                        {
                            use = false;
                        }
                    }
                    if (!sport.equals(Empty))
                    {
                        if (!inSports.isInCodeStore(sidno))
                        {
                            use = false;
                        }
                    }
                    if (!program.equals(Empty))
                    {
                        if (!inPrograms.isInCodeStore(sidno))
                        {
                            use = false;
                        }
                    }

                    if (use)
                    {
                        //create the full name entry for the scheduler helper.
                        String fullname = lname + ", " + fname + "  " + midname;
                        //now we add aVector to the Vector that has the information still in tact
                        row.addElement(sidno);
                        // For example, last "Smith", first "Ann" and middle "Lee" give "Smith, Ann
                        // Lee", with two spaces before the middle name.
                        row.addElement(fullname);
                        row.addElement(grade);
                        row.addElement(StringUtil.scrub(rs.getString("stbellname")));
                        // recnum is the key UpdateBellName later uses to find which stu0001 row to
                        // change.
                        row.addElement(StringUtil.scrub(rs.getString("recnum")));
                        row.addElement(StringUtil.scrub(rs.getString("stdistrict")));   //used for recnum entry
                        row.addElement(StringUtil.scrub(rs.getString("styear")));       //used for recnum entry
                        row.addElement(StringUtil.scrub(rs.getString("stschool")));     //used for recnum entry
                        data.addElement(row);
                    }
                }
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
        }
        // Rows are set even after an exception, so a failure partway through returns the rows
        // collected so far under the full header.
        result.set_ROWS(data);
        return result;
    }

    /**
     * Reads year, district and school the same way LoadList does, queries the bell table, and
     * returns a single "value" column of distinct bell names.
     */
    public static PamsData BuildBellNameList(Connection con, HashMap param, secAdd sa)
    {
        //need to run a select distinct bellname query on the bell table so that we can display a dropdown list
        //to the users with the same bellnames in every school that they teach at.
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String _CLASS = "stBellScheduleLoaderLogic";
        //Need to setup the header column for the table.
        Vector Header = new Vector();
        Header.addElement("value");
        result.set_HEADER(Header);
        //create a Vector for all the data
        Vector data = new Vector();
        String Empty = "''";
        String year = "";
        String district = "";
        String schoolList = "";

        try{
            try
            {
                year = StringUtil.scrub((String) param.get("year"));
                district = StringUtil.scrub((String) param.get("district"));
                schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
            } catch (Exception e)
            {
                miscLogFile.log(sa.getUserName(), _CLASS, "Error trying to gather the query parameters: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
            }
            String query = "";
            query = "SELECT DISTINCT bebellname FROM bell WHERE beyear = '"+year+"' AND bedistrict = '"+district+"' ";
            // An empty school selection drops this clause, so names from every school in that
            // district and year are returned.
            if (!schoolList.equals(Empty))
            {
                query += "AND beschool IN (" + schoolList + ") ";
            }
            if (getDebug())
            {
                miscLogFile.log(sa.getUserName(), _CLASS, "Right query: " + query);
            }
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.first())
            {
                rs.beforeFirst();
                //add an empty element so the combobox will have an empty field
                Vector tempV = new Vector() ;
                // The blank row is added only when the query returned something; with no rows,
                // data stays fully empty and only a log line is written.
                tempV.addElement("");
                data.addElement(tempV);
                //now go through each result and get the bellname and populate a vector and load that vector into the holding vector
                while (rs.next())
                {
                    Vector row = new Vector();
                    String temp = StringUtil.scrub(rs.getString("bebellname"));
                    // Blank names are skipped, so the only empty choice in the list is the one
                    // added above.
                    if (!temp.equals(""))
                    {
                        row.addElement(temp);
                        data.addElement(row);
                    }
                }
            }
            else
            {
                miscLogFile.log(sa.getUserName(), _CLASS, "No results where returned from the Bell Name query.");
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
        }
        result.set_ROWS(data);
        return result;
    }

    /**
     * Walks the PamsData passed under "updatedata" and issues one UPDATE per row. Each UPDATE sets
     * stbellname and the change user, time and date on the row whose recnum matches. The method
     * always returns null.
     */
    public static PamsData UpdateBellName(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData updateRows = null;
        String _CLASS = "stBellScheduleLoaderLogic";
        int startPos = 5;
        int numCol = 9;
        String sthomeroom = "";
        String sthomeroomsid = "";
        String recnum = "";

        try
        {
            // A value that is not a PamsData throws here, and the exception is only logged.
            updateRows = (PamsData) param.get("updatedata");
        } catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), _CLASS, "<ERROR> Could not get the data to udpate:" + e.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
        }

        //let's see what we have written to the PamsData object
        miscLogFile.log(sa.getUserName(), _CLASS, "Row count = " + updateRows.getRowCount() + " Col count = " + updateRows.getHeaderCount());

        //now we need to extract all the data and update the stu0001 Table
        try
        {
            //create the ChangeDate data that will be used for all fields updated
            Date tdate = new Date();
            // The change date and time are taken once, before the loop, so every row in one call
            // gets the same stamp: MM/dd/yyyy for the date and HH:mm:ss for the time.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
            String changeDate = sdf.format(tdate);
            String changeTime = hf.format(tdate);
            String user = sa.getUserName();

            // Rewinds the cursor so next() starts from the first row, wherever the caller left it.
            updateRows.beforeFirst();

            while (updateRows.next())
            {
                //need to find the column position for "recnum" so that we can set the correct record.  This can be done by
                //finding the index of "recnum" in the header since they are the same field.
                //by doing the indexOf, we can be sure that we will always get the information from the correct column in case someone
                //changes the order of columns returned.
                int recnumIndx = updateRows.get_HEADER().indexOf("recnum");
                // Despite its name, homeroomIndx points to the stbellname column, and the value
                // read into sthomeroom is the bell name written below.
                int homeroomIndx = updateRows.get_HEADER().indexOf("stbellname");
                // Both lookups are by header name, so the input needs the "recnum" and
                // "stbellname" columns that LoadList's header provides.
                if (recnumIndx >= 0)
                {
                    recnum = StringUtil.scrub((String) updateRows.getRow().get(recnumIndx));
                }
                if (homeroomIndx >= 0)
                {
                    sthomeroom = StringUtil.scrub((String) updateRows.getRow().get(homeroomIndx));
                }

                //Create the SQL statement for the Update
                String sql = "UPDATE stu0001 SET stbellname = '" + sthomeroom + "', ";
                sql += "stchangeuser = '" + user + "', ";
                sql += "stchangetime = '" + changeTime + "', ";
                sql += "stchangedate = '" + changeDate + "' ";

                // recnum selects exactly the stu0001 record that LoadList returned for this row.
                sql += "WHERE recnum ='" + recnum + "'";

                if (getDebug()) {miscLogFile.log(sa.getUserName(), _CLASS, sql);}
                //execute the SQL Command
                dlink.executeUpdate(sql, true);

            }
        } catch (Exception e)
        {
            // An exception on any row stops the loop, and updates for earlier rows have already
            // been executed by then.
            miscLogFile.logStackTrace(sa.getUserName(), _CLASS, e.getMessage(), e.getStackTrace());
        }

        return null;
    }
}

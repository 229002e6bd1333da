/*
 * Builds a table of student rows for one course. For each student id it reads the student's record
 * from the stu0001 table and adds the period, room and section of the matching course in a
 * Schedule. The constructor stores the inputs, and initTable walks the id list, calling
 * getStuInfoBySchool for the student data and getRecord for the schedule entry. district_,
 * school_, year_, course_, dlink and the id list are static. Creating another RequestList
 * therefore replaces them for every instance and for getStuInfoBySchool, which queries through the
 * static dlink.
 */
package TalveLio.auto;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class RequestList
{

    private Schedule sched = null;
    /**
     * Replaces an empty middle name, so the name column still ends with a character.
     */
    private static String BLANK_STRING = " ";
    private static String EMPTY_STRING = "";
    private static Vector sidnoVector_;
    private final int WIDTH = 800;
    private final int HEIGHT = 400;

    private static String district_;
    private static String school_;
    private static String year_;
    private static String course_;
    private static Vector head;
    private PreparedStatement deletePS_;
    private PreparedStatement insertPS_;
    private static PCLDataLink dlink = null;
    secAdd SA;

    public RequestList(Vector insidnoVector, String course, PCLDataLink indlink, String indistricts, String inschoolS, String inyearS, String incourseS, secAdd sa, Schedule insched)
    {
        // Stores references to the caller's id vector, schedule and link, and each construction
        // overwrites the static fields shared by all instances.
        sidnoVector_ = insidnoVector;
        district_ = indistricts;
        school_ = inschoolS;
        year_ = inyearS;
        course_ = incourseS;
        sched = insched;
        SA = sa;
        dlink = indlink;
    }




    private PamsData initTable()
    {
        PamsData rPD = new PamsData();
        Vector data =  new Vector();
        try
        {
            // head is static and rebuilt on each call; a shallow clone of it goes into the result.
            head = new Vector();
            head.add("Sel");
            head.add("DIS");
            head.add("SCH");
            head.add("Name");
            head.add("Sidno");
            head.add("GD");
            head.add("Homeroom");
            head.add("ETH");
            head.add("GNDR");
            head.add("ECode");
            head.add("EDate");
            head.add("LCode");
            head.add("LDate");
            head.add("PD");
            head.add("RM");
            head.add("Section");

            int size = sidnoVector_.size();
            Vector row;
            rPD.set_HEADER((Vector)head.clone());

            for(int i = 0; i < size; i++)
            {
                row = new Vector();
                // Each id is turned into text with toString before it is used as the query
                // parameter.
                String sid = sidnoVector_.get(i).toString();
                // A student with no matching stu0001 row still comes back as an array, with NA in
                // slot 0 and empty strings elsewhere, so it yields a row with blank data fields.
                String[] rec = getStuInfoBySchool(district_, school_, year_, sid);
                if(rec != null)
                {
                    row.add(Boolean.FALSE);
                    row.add(district_);
                    row.add(school_);
                    String mname = "";
                    try
                    {
                          mname = rec[3].trim().length()!= 0?rec[3].charAt(0)+".":"";
                    }
                    catch(NullPointerException e)
                    {
                        e.printStackTrace();
                        System.out.println("---------"+ rec[3] + " : " + sid);
                    }
                    // Builds the name as last, comma, first and the full middle name; a middle
                    // name that came back as a single blank leaves two trailing spaces, e.g. lname
                    // X and fname Y give "X, Y" plus two spaces.
                    row.add(rec[1] + ", " + rec[2] + " " + rec[3]);
                    row.add(sid);
                    // These indexes follow the array layout of getStuInfoBySchool: 5 grade, 29
                    // homeroom, 6 ethnic, 7 gender, 30 and 31 entry code and date, 27 and 28 leave
                    // code and date.
                    row.add(rec[5]);
                    row.add(rec[29]);
                    row.add(rec[6]);
                    row.add(rec[7]);
                    row.add(rec[30]);
                    row.add(rec[31]);
                    row.add(rec[27]);
                    row.add(rec[28]);
                    // The same course_ is looked up for every student, so each row gets the
                    // period, room and section of the first schedule record for that course. If no
                    // record matches, getRecord returns null, and the exception from the next line
                    // goes to the outer handler, which ends the loop.
                    Schedule.SchedprdRecord schedRec = getRecord(course_, sched);
                    row.add(schedRec.getClsprd());
                    row.add(schedRec.getClsrm());
                    row.add(schedRec.getSection());

                    data.add(row);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
            // Runs even after a failure in the loop, so rows built before the failure are still
            // returned.
            try
            {
                rPD.set_ROWS((Vector) data.clone());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        return rPD;
    }

    /**
     * Returns a 50-slot array of trimmed strings for one student not flagged old. Slots 0 to 34
     * hold the id and fields from stu0001, and the remaining slots are empty strings. A null
     * school is queried as 000.
     */
    public static String[] getStuInfoBySchool(String district, String school,
            String year, String sidno)
    {
        int NUM_ELEMENTS = 50;
        String[] temp = new String[NUM_ELEMENTS];
        // NA marks a student with no matching row; a found row overwrites it with the id.
        temp[0] = "NA";
        if (school == null)
        {
            school = "000";
        } //end if

        try
        {
            String sql1 = "SELECT stgraduationdate, stteam, stssn, stlname, stfname, stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, staddress1, ststate, stcity, stzip, stlcode, stldate, stadvisor, stcounselor, stmidname, stgrade, stedate, stethnic, stgender, stsuffix, stgender, stbirthdate, stschool, sthomeroom, stecode FROM stu0001  WHERE stdistrict = ? and styear = ?";

            sql1 += " and stschool = ? and stsidno = ? ";

            // Excludes rows flagged old with Y, while a null flag counts as current.
            sql1 += " and ( stold <> 'Y' or stold is null )";

            PreparedStatement stuWithSchoolPS = dlink.prepareStatement(
                    sql1, false);
            // The parameters are set out of textual order but match the placeholders: 1 district,
            // 2 year, 3 school, 4 id.
            stuWithSchoolPS.setString(1, district);
            stuWithSchoolPS.setString(3, school);
            stuWithSchoolPS.setString(2, year);
            stuWithSchoolPS.setString(4, sidno);

            ResultSet rs = stuWithSchoolPS.executeQuery();

            rs.beforeFirst();
            // If several rows match, each one overwrites the array, so the last row read wins.
            while (rs.next())
            {
                temp[0] = sidno;
                temp[1] = rs.getString("stlname");
                temp[2] = rs.getString("stfname");
                temp[3] = rs.getString("stmidname");
                temp[4] = rs.getString("stsuffix");
                temp[5] = rs.getString("stgrade");
                temp[6] = rs.getString("stethnic");
                temp[7] = rs.getString("stgender");
                temp[8] = rs.getString("stssn");
                Date tempD = rs.getDate("stbirthdate");
                // Formats the birth date as two-digit month, two-digit day and four-digit year
                // with no separators; a null date becomes an empty string.
                SimpleDateFormat s =
                        new SimpleDateFormat("MMddyyyy");
                if (tempD != null)
                {
                    temp[9] = s.format(tempD);
                } //if
                else
                {
                    temp[9] = "";
                } //else
                temp[10] = rs.getString("stteam");
                temp[11] = rs.getString("stgraduationdate");
                temp[12] = rs.getString("stschool");
                temp[13] = rs.getString("stspec0");
                temp[14] = rs.getString("stspec1");
                temp[15] = rs.getString("stspec2");
                temp[16] = rs.getString("stspec3");
                temp[17] = rs.getString("stspec4");
                temp[18] = rs.getString("stspec5");
                temp[19] = rs.getString("stspec6");
                temp[20] = rs.getString("stspec7");
                temp[21] = rs.getString("stspec8");
                temp[22] = rs.getString("stspec9");
                temp[23] = rs.getString("staddress1");
                temp[24] = rs.getString("stcity");
                temp[25] = rs.getString("ststate");
                temp[26] = rs.getString("stzip");
                temp[27] = rs.getString("stlcode");
                temp[28] = rs.getString("stldate");
                temp[29] = rs.getString("sthomeroom");
                temp[30] = rs.getString("stecode");
                temp[31] = rs.getString("stedate");
                temp[32] = rs.getString("stteam");
                temp[33] = rs.getString("stadvisor");
                temp[34] = rs.getString("stcounselor");
            } //while

            rs.close();
            rs = null;
        } //try
        catch (SQLException e)
        {
            // Only SQLException is caught here, and the array, possibly partly filled, is still
            // trimmed and returned.
            e.printStackTrace();
        } //catch

        //now trim it all
        for (int i = 0; i < NUM_ELEMENTS; i++)
        {
            // Nulls, including the never-filled slots 35 to 49, become empty strings, so callers
            // can call string methods on any slot.
            temp[i] = temp[i] != null ? temp[i].trim() : EMPTY_STRING;
        } //for
        // After the loop temp[3] cannot be null, and an empty middle name becomes a single blank.
        if (temp[3].equalsIgnoreCase(EMPTY_STRING))
        {
            temp[3] = BLANK_STRING;
        } //if
        return (temp);

    } //end method

    /**
     * Linear search that returns the first schedule record whose trimmed course equals the trimmed
     * argument, treating null on either side as empty. It returns null when nothing matches or
     * when an exception is caught and printed.
     */
    public static Schedule.SchedprdRecord getRecord(String course, Schedule sched)
    {
        Schedule.SchedprdRecord rec = null;
        try
        {
            if (course == null)
            {
                course = "";
            } //end if
            course = course.trim();

            int sizeI = sched.getSize();
            for (int s = 0; s < sizeI; s++)
            {
                Schedule.SchedprdRecord tschedrec = sched.get(s);
                String courseS = tschedrec.getCourse();
                if (courseS == null)
                {
                    courseS = "";
                } //end if
                courseS = courseS.trim();
                if (courseS.equals(course))
                {
                    rec = tschedrec;
                    return rec;
                } //end if
            } //next(s)
        } //end try
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rec;
    }
}

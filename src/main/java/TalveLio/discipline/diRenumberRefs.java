/*
 * Rebuilds the discipline records of one student within a referral date range and district.
 * Records are read in diondate, recnum order and each is written back with its four administrative
 * action slots recomputed and direfno renumbered 1, 2, 3 and so on. For each record, stored action
 * codes that this class derives itself are stripped. Codes for suspension type and hearing results
 * are then put at the front, and descriptions are looked up through manReader in a manual chosen
 * by bus flag and action date. Blank event IDs get a new one from discUtil. All work runs from the
 * constructor, and countS holds the outcome.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class diRenumberRefs {

    // Variables
    private PCLDataLink dlink = null;
    /**
     * Set to 0 when nothing is processed; otherwise one more than the number of records updated,
     * e.g. 3 records leave it at 4.
     */
    public int countS = 0;
    /**
     * Holds the ordered record set while processRefs walks it.
     */
    private ResultSet tmpRS = null;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");


    // Constructor
    public diRenumberRefs(Connection con, String DateFrom, String DateTo,
                          String District, String School, String Sidno)
    {
        // Connect to database
        dlink = new PCLDataLink(con);

        // The whole renumbering runs here. Without a secAdd, processRefs creates a fresh one for
        // event-ID generation.
        countS = processRefs(Sidno, DateFrom, DateTo, District, null);
    }

    public diRenumberRefs(Connection con, String DateFrom, String DateTo,
                          String District, String School, String Sidno, secAdd sa)
    {
        // Connect to database
        dlink = new PCLDataLink(con);

        countS = processRefs(Sidno, DateFrom, DateTo, District, sa);
    }

    // Renumber and fix descriptions
    private int processRefs(String sidno, String startD, String endD,
                            String district, secAdd sa)
    {
        // Both dates must be at least ten characters, as in yyyy-MM-dd; otherwise no query runs
        // and 0 is returned.
        if (startD == null || endD == null || startD.length() < 10 || endD.length() < 10)
        {
            System.out.println("BAD DATA... startD: " + startD + " endD: " + endD);
            return 0;
        }

        try
        {
            Vector updatedEventIDs = new Vector();

            if (sa == null)
                sa = new secAdd();

            String orderSql = "SELECT * FROM discipline WHERE disidno = ? "+
                    "AND dirdate >= ? AND dirdate <= ? and didistrict = ? ORDER BY diondate,recnum";
            PreparedStatement orderPs = dlink.getConnection().prepareStatement(orderSql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            orderPs.setObject(1, sidno, Types.OTHER);
            orderPs.setObject(2, startD, Types.OTHER);
            orderPs.setObject(3, endD, Types.OTHER);
            orderPs.setObject(4, district, Types.OTHER);
            tmpRS = orderPs.executeQuery();
            // first() is false when no records match, so nothing is updated and countS stays 0.
            if (tmpRS != null && tmpRS.first())  // Do this if we have records and can move RS
            {
                int count = 1;

                // Loop through each record
                do
                {
                    // **Initializations
                    Vector ActionV = new Vector(1, 1);
                    Vector DescV = new Vector(1, 1);
                    Vector DateV = new Vector(1, 1);
                    boolean Changed = false;
                    boolean useDiscCenter = false;
                    boolean HearingResults = false;

                    // Get values from record
                    String recnum = noNull(tmpRS.getString("recnum"));
                    String bus = noNull(tmpRS.getString("dibus"));
                    String dirdate = noNull(tmpRS.getString("dirdate"));
                    String eventID = noNull(tmpRS.getString("dieventid"));
                    String issoss = noNull(tmpRS.getString("diissoss"));
                    String recexp = noNull(tmpRS.getString("disisaction"));
                    String expdate = noNull(tmpRS.getString("diexphdate"));

                    // Set Hearing Results boolean
                    if (!isBlank(recexp) && !isBlank(expdate))
                        HearingResults = true;

                    // **Step 1 - Push data into vectors
                    // For each disciplinary action
                    for (int i = 1; i < 5; i++)
                    {
                        String Action = noNull(tmpRS.getString("diadact" + i));

                        // If action is in current field, process it
                        if (!isBlank(Action))
                        {
                            // A stored "08" parses to 8. A non-numeric code throws, and the outer
                            // catch then ends processing of all remaining records.
                            int iAction = Integer.parseInt(Action);

                            // If its a bus student
                            if (bus.equals("Y"))
                            {
                                // Skip based on following cases
                                switch (iAction)
                                {
                                    // Skip actions 8, 9, 15
                                    case 8:
                                    case 9:
                                    case 15:
                                        break;
                                    // Else if action 10, set useDiscCenter
                                    case 10:
                                        useDiscCenter = true;
                                        break;
                                    // All other cases...
                                    default:
                                        // Get the rest of the data
                                        String Desc = noNull(tmpRS.getString("diaddesc" + i));
                                        String ADate = noNull(tmpRS.getString("diact" + i + "date"));
                                        // If blank date, use referral
                                        if (isBlank(ADate))
                                            ADate = dirdate;

                                        // Add data to vectors
                                        ActionV.add(Action);
                                        // Add description where needed
                                        DescV.add(Desc);
                                        // Add date data (un-scrubbed)
                                        DateV.add("'" + ADate + "'");
                                }

                            }
                            else // Student is regular
                            {
                                // Skip based on the following cases
                                switch (iAction)
                                {
                                    // Skip actions 9, 10, 15
                                    case 9:
                                    case 10:
                                    case 15:
                                        break;
                                    // Else if action is 11, set useDiscCenter
                                    case 11:
                                        useDiscCenter = true;
                                        break;
                                    // All other cases...
                                    default:
                                        // Get the rest of the data
                                        String ADate = noNull(tmpRS.getString("diact" + i + "date"));
                                        // If blank date, use referral
                                        if (isBlank(ADate))
                                            ADate = dirdate;

                                        // Add data to vectors
                                        ActionV.add(Action);
                                        // Desc not used for regular student
                                        DateV.add("'" + ADate + "'");
                                }
                            }
                        }
                    }

                    // Now we check for any "HEARING RESULTS"
                    if (HearingResults)
                    {
                        // Add action code of 15 at beginning of array
                        ActionV.insertElementAt("15", 0);
                        // Get the date from the record (un-scrubbed)
                        String TempDate = noNull(tmpRS.getString("diexphdate"));
                        if (isBlank(TempDate))
                            TempDate = dirdate;

                        // Add date (un-scrubbed) to beginning of array
                        DateV.insertElementAt("'" + TempDate + "'", 0);
                    }

                    // Each action date is wrapped in single quotes so it can be spliced into the
                    // UPDATE as a SQL literal.
                    if (issoss.equalsIgnoreCase("I"))	// Now we check for IN SCHOOL SUSPENSION dates
                    {
                        // If its a bus student
                        if (bus.equals("Y"))
                        {
                            // Based on useDiscCenter, add appropriate action to beginning of ActionV array
                            if (useDiscCenter)
                                ActionV.insertElementAt("10", 0);
                            else
                                ActionV.insertElementAt("09", 0);
                        }
                        else	// Regular student
                        {
                            // Based on useDiscCenter, add appropriate action to beginning of ActionV array
                            if (useDiscCenter)
                                ActionV.insertElementAt("11", 0);
                            else
                                ActionV.insertElementAt("10", 0);
                        }

                        // Get ISS start date (un-scrubbed)
                        String TempDate = noNull(tmpRS.getString("difromdate"));
                        // If blank, then use referral date
                        if (isBlank(TempDate))
                            TempDate = dirdate;

                        // Add date to beginning of DateV array
                        DateV.insertElementAt("'" + TempDate + "'", 0);
                    }
                    else if (issoss.equalsIgnoreCase("O"))	// Now we check for OUT OF SCHOOL SUSPENSION dates
                    {
                        // If its a bus student
                        if (bus.equals("Y"))
                            ActionV.insertElementAt("08", 0);
                        else	// Regular student
                            ActionV.insertElementAt("09", 0);

                        // Get OSS start date (un-scrubbed)
                        String TempDate = noNull(tmpRS.getString("diofromdate"));
                        // If blank date, use referral
                        if (isBlank(TempDate))
                            TempDate = dirdate;

                        // Add date to beginning of DateV array
                        DateV.insertElementAt("'" + TempDate + "'", 0);
                    }

                    // **Step 2 - Fix descriptions from the disciplinary manual
                    DescV = FixArray(ActionV, DateV, bus.equals("Y"));

                    // **Step 3 - Copy back into database
                    while (ActionV.size() < 4)
                        ActionV.add("");
                    // Padding to four fills empty codes and descriptions and an unquoted null
                    // date, which writes SQL NULL. When ActionV holds more than four entries, only
                    // the first four are written.
                    while (DescV.size() < 4)
                        DescV.add("");
                    while (DateV.size() < 4)
                        DateV.add("null");
                    // Run update query
                    String updateSql = "UPDATE discipline SET " +
                            "diadact1 = '" + ActionV.elementAt(0).toString() + "', " +
                            "diaddesc1 = '" + sqlEsc(DescV.elementAt(0).toString()) + "', " +
                            "diact1date = " + DateV.elementAt(0).toString() + ", " +
                            "diadact2 = '" + ActionV.elementAt(1).toString() + "', " +
                            "diaddesc2 = '" + sqlEsc(DescV.elementAt(1).toString()) + "', " +
                            "diact2date = " + DateV.elementAt(1).toString() + ", " +
                            "diadact3 = '" + ActionV.elementAt(2).toString() + "', " +
                            "diaddesc3 = '" + sqlEsc(DescV.elementAt(2).toString()) + "', " +
                            "diact3date = " + DateV.elementAt(2).toString() + ", " +
                            "diadact4 = '" + ActionV.elementAt(3).toString() + "', " +
                            "diaddesc4 = '" + sqlEsc(DescV.elementAt(3).toString()) + "', " +
                            "diact4date = " + DateV.elementAt(3).toString() + ", " +
                            "direfno='" + count + "' ";
                    // Without hearing results, disisaction is cleared.
                    if (!HearingResults)
                    {
                        updateSql += ", disisaction = null ";
                    }
                    // A new event ID is drawn only when none is stored and the referral date is
                    // after the cutoff or cannot be parsed.
                    if (eventID.isEmpty() && after2011(getDate(dirdate)))
                    {
                        updateSql += ", dieventid = '" + discUtil.getNextEvent(dlink, district, sa) + "'";
                        updatedEventIDs.add(recnum);
                    }

                    updateSql += "WHERE recnum = '" + recnum + "' ";

                    dlink.executeUpdate(updateSql, false);

                    // Update user
                    System.out.println("SIDNO: " + sidno + " REF#: " + count);

                    // Increment counts
                    count++;
                    // Copied after each record so countS reflects progress even if a later record
                    // throws.
                    countS = count;
                }
                while (tmpRS.next()); // continue until no more records
                if (!updatedEventIDs.isEmpty())
                {
                    System.out.println("Updated " + updatedEventIDs.size() + " Event ID(s) for Recnums: " + updatedEventIDs.toString());
                }
                updatedEventIDs = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return countS;
    }

    // Fix the array
    private Vector FixArray(Vector Current, Vector dateV, boolean isBus)
    {
        Vector RetV = new Vector(1, 1);

        String index = "";

        // Create manReader
        manReader mR = new manReader();
        try
        {
            int y;
            boolean codeMatch;                      // Flag dictacting whether code has been matched

            // The result has one description per action code, in the same order; if an exception
            // occurs the partial vector is returned.
            int rows = Current.size();
            // Loop through size of array
            for (int i = 0; i < rows; i++)
            {
                // *Step 1 - Get appropriate discplinary manual
                // If bus, use bus disciplinary manual
                if (isBus)
                {
                    index = "bus_admin_actions";
                }
                else	// Regular student
                {
                    index = "admin_actions";
                }

                Date tmpDate = null;

                // Based on date, use the 2011 manual if after June 30, 2011
                if (dateV.size() > i)
                {
                    String dirdate = StringUtil.scrub((String) dateV.get(i));
                    dirdate = dirdate.replaceAll("`", "");

                    tmpDate = getDate(dirdate);
                }

                // The action date picks the manual: a date after the cutoff, or one that cannot be
                // parsed, selects the key with "2011" appended, e.g. "bus_admin_actions2011".
                if (after2011(tmpDate))
                {
                    index += "2011";
                }

                // Put codes and descriptions into vector
                Vector Manual = mR.getVector(index);


                // *Step 2 - Search for code
                codeMatch = false;	// Initialize flag

                // Current is the index of the current action array
                String Action = Current.elementAt(i).toString();
                // Search for action in manual (start from beginning)

                for (y = 0; y < Manual.size(); y++)
                {
                    // Get current line
                    String ManualLine = Manual.get(y).toString();

                    // Check for match
                    if (ManualLine.startsWith(Action))
                    {
                        // Set flag
                        codeMatch = true;

                        // At this point we have found the appropriate line in the manual
                        // we now need to get the description and place it into the RetV.

                        // The description is the part of ManualLine after the first space
                        RetV.add(ManualLine.substring((ManualLine.indexOf(" ") + 1)));

                        // Break out of loop
                        break;
                    }
                }

                // If match was not found, just add blank description cell
                if (!codeMatch)
                {
                    RetV.add("");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return RetV;	// Returns descriptions
    }

    // Doubles single quotes for use inside a quoted SQL literal
    private String sqlEsc(String s)
    {
        return (s == null) ? "" : s.replace("'", "''");
    }

    /**
     * Tries yyyy-MM-dd first, then MM/dd/yyyy, and returns null when neither fits.
     */
    private Date getDate(String date)
    {
        Date tmpDate = null;
        try {
            tmpDate = sdf.parse(date);
        } catch(Exception e) {
            try {
                tmpDate = sdf2.parse(date);
            } catch(Exception ex) {
                System.err.println("Could not parse date '" + date + "'");
            }
        }

        return tmpDate;
    }

    // Trims the string and turns null or "NULL" into ""
    String noNull(String sSuspect)
    {
        String sReturn = "";

        // A null input becomes the text "null", which the following check turns into "".
        sReturn = (sSuspect != null) ? sSuspect.trim() : sSuspect + "";

        if (sReturn == null)
            sReturn = "";
        else if (sReturn.equalsIgnoreCase("NULL"))
            sReturn = "";

        return sReturn;
    }

    // 3-Parameter getSubstring
    String getSubstring(String sSuspect, int nBegin, int nEnd )
    {
        // Out-of-range bounds are clamped rather than rejected: ("abcdef", 4, 2) moves the start
        // to 2 and returns "", and ("abc", 1, 5) returns the whole "abc" because the text is
        // shorter than the end.
        String sReturn = "";

        try
        {
            // Make sure proposed first and last characters are not less than zero
            if(nEnd < 0)
                nEnd = 0;

            if(nBegin < 0)
                nBegin = 0;

            // Make sure the first character is not beyond the last character
            if(nBegin>nEnd)
                nBegin = nEnd;

            // In an attempt to prevent an exception, covert null reference to a ""
            if(sSuspect==null)
                sSuspect="";


            // If the sSuspect is still not null
            if(sSuspect.length()>=nEnd)
                sReturn = sSuspect.substring(nBegin,nEnd);
            else
                sReturn = sSuspect;

            if(sReturn==null)
                sReturn = "";
        }
        catch(StringIndexOutOfBoundsException sioobe)
        {
            System.out.println("String index out of Bounds: "+sioobe);

            sReturn="";
        }
        return sReturn;
    }

    // Do query
    ResultSet doQuery(String sQuery)
    {
        // Returns null when the query raises an SQLException.
        ResultSet rsReturn = null;

        try
        {
            // Do the query
            rsReturn = dlink.executeQuery(sQuery, true);
        }
        catch (SQLException sqle)
        {
            System.out.println("SQLException in doQuery: " + sqle);
            sqle.printStackTrace();
        }
        return rsReturn;
    }

    // isBlank
    boolean isBlank(String sItem)
    {
        // Whitespace-only text and any casing of "NULL" count as blank, because noNull normalises
        // them to "".
        boolean bReturn = false;

        String sTemp = (noNull(sItem).trim()) + "";

        if(sTemp.equals(""))
            bReturn = true;	// If item is blank then return true

        return bReturn;
    }

    // Check if date is after June 30, 2011 (a missing date counts as after)
    private boolean after2011(Date dirdate)
    {
        try
        {
            // Date for comparison
            Date compareDate = new Date(111, 5, 30);

            // A null date counts as after the cutoff. Date.after is strict, so a date parsed as
            // exactly June 30, 2011 at midnight is not after it.
            return (dirdate == null) ? true : dirdate.after(compareDate);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

}

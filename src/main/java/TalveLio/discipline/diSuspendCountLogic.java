/*
 * Builds a suspension report of discipline records for one district and year within a referral
 * date range, joined to student records and returned as a PamsData table. The public entry
 * delegates to showStates, which reads filters from the parameter map, appends conditions to a SQL
 * string, runs it through PCLDataLink and walks the result once, turning each record into a
 * fifteen-value row whose order matches the header set at the end. GetSchoolName supplies school
 * names for the same district and year, and getValue reads every column as a trimmed string.
 * Errors are logged or printed, and a table is still returned.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diSuspendCountLogic
{
    
    public diSuspendCountLogic()
    {
        super();
    }
    
    /**
     * Static method that shares the class name; if showStates throws, the PamsData created here is
     * returned with no header and no rows.
     */
    public static PamsData diSuspendCountLogic(Connection con, HashMap params, secAdd add)
    {
        PamsData tableData = new PamsData();        
        // Both the wrapper and the raw connection are passed on because isSped is built from the
        // raw Connection.
        PCLDataLink dlink = new PCLDataLink(con);
        
        try
        {
            tableData = showStates(dlink, con, params, add);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace("'", " <diSuspendCount> ", "Error getting data ", e.getStackTrace());
        }

        return tableData;
    }
    
    private static PamsData showStates(PCLDataLink dlink, Connection con, HashMap params, secAdd add)
    {    
        boolean debug = false;
        // Compared against the formatCSV output to decide whether a school filter is added.
        final String EMPTY = "''";
        isSped is = null;
        // SS gives the yyyy-MM-dd form written into the SQL; comboSDF gives the MM/dd/yyyy form
        // passed to wasSpedStudent.
        SimpleDateFormat SS = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat comboSDF = new SimpleDateFormat("MM/dd/yyyy");
        ResultSet CentralQuery;
        
        String Year = ""; 
        String Dist = ""; 
        String SchoolL = ""; 
        String dateFROM = "";
        String dateTO = "";
        String show = "";
        Date Start = new Date(); 
        Date End = new Date(); 
        Date asofDate = new Date();
        boolean activeOnly = true;
        // The base query keeps only records with a suspension code or action and a start date, and
        // skips imported rows; every appended fragment starts with AND and ends with a space so
        // the pieces join cleanly.
        String SelectS = "SELECT DISTINCT direfno, difromdate, ditodate, diofromdate, diotodate, didays, diissoss, disisaction, diexpel, dirdate," +
        		"stlname, stfname, stmidname, stsidno, stschool, styear, stdistrict, stu0001.recnum AS strecnum " +
        		"FROM discipline,stu0001 WHERE disidno = stsidno AND (diissoss IS NOT NULL OR disisaction IS NOT NULL) " +
        		"AND (difromdate IS NOT NULL OR diofromdate IS NOT NULL) AND diisimport IS NOT TRUE ";
                    
        // One try covers all keys, so the first missing key leaves it and every later value at its
        // default; for example, a missing "School" leaves dateFROM and dateTO empty.
        try
        {
            Year = StringUtil.scrub(params.get("Year").toString());
            Dist = StringUtil.scrub(params.get("District").toString());
            SchoolL = StringUtil.formatCSV(StringUtil.scrub(params.get("School").toString()));
            Start = (Date) params.get("Start");
            End = (Date) params.get("End");    
            show = (String) params.get("show"); 
            dateFROM = SS.format(Start);
            dateTO = SS.format(End);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace("'", " <diSuspendCount> ", "Error getting setup data from parameter hashmap ", e.getStackTrace());
        }
        
        // The activeonly key is optional; a missing or non-Boolean value falls back to true.
        try
        {
            activeOnly = ((Boolean) params.get("activeonly")).booleanValue();
        }
        catch(Exception e)
        {
            activeOnly = true;
        }             
        
        // Active-only keeps students with no leave date or a leave date after the end of the
        // range.
        if (activeOnly)
        {
            SelectS += "AND (stldate IS NULL OR stldate > '" + dateTO + "') ";
        }
        
        SelectS += "AND styear = '" + Year + "' " + "AND didistrict = '" + Dist + "' ";
        
        // The school filter is skipped when the list is the empty marker or its text contains
        // "700" anywhere, for example '1700'.
        if (!SchoolL.equals(EMPTY) && !SchoolL.contains("700"))
        {
            SelectS += "AND stschool in (" + SchoolL + ") ";
        }
        
        // Both range ends are inclusive; sorting by last name, first name and date keeps each
        // student's records together.
        SelectS += "AND " + "dirdate >= '" + dateFROM + "' " + "AND dirdate <= '" + dateTO + "' " + "ORDER BY stlname, stfname, dirdate";
        
        CentralQuery = null;
        
        try
        {
            try
            {
                CentralQuery = dlink.executeQuery(SelectS, true);
                // Positions the cursor on the first row because the loop below is a do-while that
                // reads before calling next(); if the query fails, CentralQuery stays null and the
                // loop's catch leaves the table empty.
                CentralQuery.first();
            }
            catch (Exception sqle)
            {
                sqle.printStackTrace();
            }
        }
        catch (Exception npe)
        {
            System.out.println("***EMPTY RESULT SET***");
            npe.printStackTrace();
        }
        
        HashMap Map = new HashMap();    
        Map = GetSchoolName(dlink, params, Dist);
        
        // isSped is only needed for the "Sped Only" and "Non Sped" filters, so it is not built for
        // "ALL".
        if (!show.equals("ALL"))
        {
            is = new isSped(asofDate, con);
        }
        
        Vector tableV = new Vector();
        Vector rowV = new Vector();
        Vector susCountVector = new Vector();
        String sidno = "";
        String lastsidno = "";
        String dayCount = "";
        String sisact = "";
        String outin = "";
        String expel = "";
        String school = "";
        String schname = "";
        String refdate = "";
        String styear = "";
        String stdistrict = "";
        String strecnum = "";
        
        try
        {
            try
            {
                int daycount = 0;
                
                do
                {
                    sidno = "";
                    lastsidno = "";
                    dayCount = "";
                    sisact = "";
                    outin = "";
                    expel = "";
                    school = "";
                    schname = "";
                    refdate = "";
                    styear = "";
                    stdistrict = "";
                    strecnum = "";
                  
                    school = getValue(CentralQuery, "stschool");
                    // Schools missing from the sponsor map get an empty name.
                    schname = Map.get(school) == null ? "" : StringUtil.scrub(Map.get(school).toString());
                    sidno = getValue(CentralQuery, "stsidno");
                    dayCount = getValue(CentralQuery, "didays");
                    sisact = getValue(CentralQuery, "disisaction");
                    outin = getValue(CentralQuery, "diissoss");
                    expel = getValue(CentralQuery, "diexpel");
                    
                    // Read as a Date so SS can format it; a NULL dirdate makes format throw and
                    // leaves refdate empty.
                    Date dirdate = CentralQuery.getDate("dirdate");
                    
                    styear = getValue(CentralQuery, "styear");
                    stdistrict = getValue(CentralQuery, "stdistrict");
                    strecnum = getValue(CentralQuery, "strecnum");
                    
                    try
                    {
                        refdate = SS.format(dirdate);
                    }
                    catch (Exception e)
                    {
                        refdate = "";
                        System.out.println("Unable to format dirdate for: " + sidno);
                    }
                    
                    if (sidno.equals(lastsidno))
                    {
                        try
                        {
                            daycount = Integer.parseInt(dayCount) + daycount;
                        }
                        catch (NumberFormatException nfe)
                        {
                            System.out.println("Cannot get daycount: " + nfe.getMessage());
                        }
                    }
                    else
                    {
                        Vector tempV = new Vector(1,1);
                        tempV.addElement(lastsidno);
                        tempV.addElement((new Integer(daycount)).toString());
                        susCountVector.addElement(tempV);
                        daycount = 1;
                    }
                    
                    // "Sped Only" keeps students wasSpedStudent reports true for today's date,
                    // "Non Sped" keeps the rest, and any other show value keeps every row.
                    boolean use = true;
                    
                    if (show.equals("Sped Only"))
                    {
                        if (!is.wasSpedStudent(sidno, comboSDF.format(asofDate)))
                        {
                            use = false;
                        }
                    }
                    else if (show.equals("Non Sped"))
                    {
                        if (is.wasSpedStudent(sidno, comboSDF.format(asofDate)))
                        {
                            use = false;
                        }
                    }
                    
                    if (use)
                    {
                        rowV.addElement(school);
                        rowV.addElement(schname);
                        // Builds "last, first middle"; a missing middle name leaves a trailing
                        // space.
                        rowV.addElement((getValue(CentralQuery, "stlname") + ", " + getValue(CentralQuery, "stfname") + " " + getValue(CentralQuery, "stmidname")));
                        rowV.addElement(sidno);
                        rowV.addElement(refdate);
                        rowV.addElement(getValue(CentralQuery, "direfno"));
                        rowV.addElement(getValue(CentralQuery, "didays"));
                        
                        // Records with diissoss "I" or disisaction 4 or 5 report difromdate and
                        // ditodate, those with "O" or 2 or 3 report diofromdate and diotodate, and
                        // the rest get two blanks so the row keeps fifteen values.
                        if ((outin.equals("I")) || (sisact.equals("4")) || (sisact.equals("5")))
                        {
                            rowV.addElement(getValue(CentralQuery, "difromdate"));
                            rowV.addElement(getValue(CentralQuery, "ditodate"));
                        }
                        else if ((outin.equals("O")) || (sisact.equals("2")) || (sisact.equals("3")))
                        {
                            rowV.addElement(getValue(CentralQuery, "diofromdate"));
                            rowV.addElement(getValue(CentralQuery, "diotodate"));
                        }
                        else
                        {
                            rowV.addElement("");
                            rowV.addElement("");
                        }
                        
                        rowV.addElement(outin);
                        rowV.addElement(sisact);
                        rowV.addElement(expel);
                        rowV.addElement(styear);
                        rowV.addElement(stdistrict);
                        rowV.addElement(strecnum);                
                        tableV.addElement(rowV);
                        // A fresh Vector is needed because the previous one now belongs to tableV.
                        rowV = new Vector();
                    }
                }
                while (CentralQuery.next());
            }
            catch (Exception npe)
            {
                npe.printStackTrace();
            }
        }
        catch (Exception sqle)
        {
            sqle.printStackTrace();
        }
        
        PamsData tableData = new PamsData();    
        
        if (tableV.size() > 0)
        {
            tableData.set_ROWS(tableV);
        }
        else
        {
            // With no matching records the table still gets one empty row rather than none.
            tableV = new Vector();
            rowV = new Vector();
            tableV.addElement(rowV);
            tableData.set_ROWS(tableV);
        }
        
        // Header order must match the element order used when rows are built; the eighth and ninth
        // labels name the difromdate and ditodate pair even when the values came from the other
        // pair.
        Vector headV = new Vector();
        headV.addElement("stschool");
        headV.addElement("schname");
        headV.addElement("name");
        headV.addElement("stsidno");
        headV.addElement("dirdate");
        headV.addElement("direfno");
        headV.addElement("didays");
        headV.addElement("difromdate");
        headV.addElement("ditodate");
        headV.addElement("diissoss");
        headV.addElement("disisaction");
        headV.addElement("diexpel");
        headV.addElement("styear");
        headV.addElement("stdistrict");
        headV.addElement("strecnum");        
        tableData.set_HEADER(headV);   
        
        return tableData;
    }
    
    /**
     * Maps each sponsor school number to its scrubbed name for the given year and district, and
     * adds a marker key of the school number plus "A" when spfacilitytype contains "03", otherwise
     * plus "N", each with an empty value. On a query error it returns whatever was gathered so
     * far.
     */
    private static HashMap GetSchoolName(PCLDataLink dlink, HashMap params, String district)
    {
        String name = "";
        String school = "";
        String flag = "";
        HashMap Map = new HashMap();
        String year = StringUtil.scrub(params.get("Year").toString());    

        String query = "SELECT spschool, spname, spfacilitytype FROM sponsor WHERE " + "spyear = '" + year + "' AND spdistrict = '" + district + "'";
        
        try
        {
            PreparedStatement PrStmt = dlink.prepareStatement(query, false);
            ResultSet rs = PrStmt.executeQuery();
            // Rewinds to before the first row so the while loop's next() visits every row.
            rs.beforeFirst();        
            
            while (rs.next())
            {
                name = StringUtil.scrub(rs.getString("spname"));
                school = StringUtil.scrub(rs.getString("spschool"));
                flag = StringUtil.scrub(rs.getString("spfacilitytype"));
                Map.put(school, name);
                
                if (flag.contains("03"))
                {
                    Map.put(school+"A", "");
                }
                else
                {
                    Map.put(school+"N", "");
                }
            }
        }
        catch (Exception sQ)
        {
            sQ.printStackTrace();
        }    

        return Map;
    }
    
    /**
     * Returns the trimmed column text; a NULL value trips the NullPointerException and an unknown
     * column or other SQL error is printed, and both return the empty string.
     */
    private static String getValue(ResultSet rs, String Field)
    {
        String temp = "";
    
        try
        {
            try
            {
                temp = rs.getString(Field).trim();
            }
            catch (NullPointerException npe)
            {
                // a NULL column value leaves the empty string
            }
        }
        catch (Exception sqle)
        {
            System.out.println("Error in ResultSet Field: " + sqle.getMessage());
        }
        
        return temp;
    }
}

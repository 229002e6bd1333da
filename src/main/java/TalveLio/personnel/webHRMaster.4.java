package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.personnelinfoRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/*
 * Helpers that build HR record rows, summary strings and list data from personnel
 * result sets, along with table checks and staff ID generation.
 */
public class webHRMaster 
{
  
    /*
     *Method Name: ErrorDemoRecord
     *Method Parameters: String error - The error name, secAdd sa - The login user information, 
     *Method Description: This method is called by Any method to return a Vector with a 0,0 blank personnelInfo Record and the error text as a lastName.
     */
    public static Vector ErrorDemoRecord(String error, secAdd sa)
    {
        Vector data = new Vector ();
        
        try
        {
            // On success the result is a vector holding one row, and that row holds one record
            // whose last name carries the error text.
            personnelinfoRecord record = new personnelinfoRecord ();
            Vector row = new Vector ();
            
            record.setPefirstname ("");
            record.setPelastname (error);
            record.setPesid ("");
            record.setPessn ("");
            // The birth date is the one field left null rather than set to an empty string.
            record.setPebirthdate (null);
            record.setPealiaslastname ("");
            record.setPealiasfirstname ("");
            record.setPealiasmiddlename ("");
            record.setPealiassuffix ("");
            record.setPealiastitle ("");
            
            row.add (record);
            
            data.add(row);
        }
        catch (Exception e)
        {
            // If building the record fails, an empty vector is returned instead.
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        return data;
        
    }
    /*
     *Method Name: CheckTableElements
     *Method Parameters: con - Connection for accessing the database, sa - The login user information
     *Method Description: This method will execute a query to see if the table is updated properly
     *      If the table is not updated in the correct spots then it will update the table.
     *      If the Table is updated correctly then empty strings will be return

     */
    private static Vector CheckTableElements (Connection con, secAdd sa)
    {  
        // The query names both survey columns, and any exception it raises is taken as their
        // absence and leads to the ALTER steps in the catch.
        String query1 = "select recnum,pedatesurvey1,peobserved1 from personalinfo limit 1";
        ResultSet rs;
        
        boolean fixed = false, fixedA = true, fixedB = true;
        Vector row = new Vector();
        
        try
        {
            PCLDataLink Tdlink = new PCLDataLink(con);
            rs = Tdlink.executeQuery(query1, true);
            // there is no table something failed.
            if (rs == null)
            {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Table not found.");
                fixed = false;
            }
            else if(rs.first()) // if there are 1 or more rows
                fixed = true;
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Unable to find the peobserved1 element in the table.");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            // Reached when the probe query throws. Both updates run, and B runs even when A fails,
            // because each catches its own SQLException and reports through its return value.
            fixedA = UpdateTableA(con, sa);
            fixedB = UpdateTableB(con, sa);
        }
        
        Vector data = new Vector ();
        
        // The row always holds exactly two strings. It gets two empties when the probe found a
        // row; otherwise it gets "true" or "false" for the pedatesurvey1 update and then the
        // peobserved1 update.
        if(fixed)
        {
            row.addElement ("");
            row.addElement ("");
        }
        else{
            // When no exception occurs but no row comes back, fixedA and fixedB keep their
            // starting true, so this branch yields "true", "true" without any ALTER having run.
            if (fixedA)
                row.addElement ("true");
            else
                row.addElement ("false");
            if (fixedB)
                row.addElement ("true");
            else
                row.addElement ("false"); 
        }
        data.addElement (row);
        return data;      
    }
    /*
     *Method Name: UpdateTableA
     *Method Parameters: con - Connection for accessing the database, sa - The login user information
     *Method Description: This method will update the personalInfo table and return true if it was successfully updated.
     */
    private static boolean UpdateTableA(Connection con, secAdd sa)
    {
        String query = "ALTER TABLE personalinfo ADD peobserved1 boolean"; 
         String query1 = "ALTER TABLE personalinfo ADD pedatesurvey1 date";
        boolean fixed = false;
        try
        {
            PCLDataLink Tdlink = new PCLDataLink(con);
            // This adds only pedatesurvey1; peobserved1 is added by UpdateTableB, so each boolean
            // reports on one column.
            Tdlink.execute(query1, true);
            fixed = true;
        }
        catch (SQLException ex)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Failure to update the personalinfo table: "+query1);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace()); 
            fixed = false;
        }
        return fixed;
    }
    /*
     *Method Name: UpdateTableB
     *Method Parameters: con - Connection for accessing the database, sa - The login user information
     *Method Description: This method will update the personalInfo table and return true if it was successfully updated.
     */
    private static boolean UpdateTableB(Connection con, secAdd sa)
    {
        String query = "ALTER TABLE personalinfo ADD peobserved1 boolean"; 
         String query1 = "ALTER TABLE personalinfo ADD pedatesurvey1 date";
        boolean fixed = false;
        
        try
        {
            PCLDataLink Tdlink = new PCLDataLink(con);
            // This adds only peobserved1; its result becomes the second flag in the
            // CheckTableElements row.
            Tdlink.execute(query, true);
            fixed = true;
        }
        catch (SQLException ex)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "Failure to update the personalinfo table: "+query);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
            fixed = false;
        }
        return fixed;
    }
    /*
     *Method Name: BuildNewSidno
     *Method Parameters: con - Connection for accessing the database, param - the data from the servlet, sa - The login user information
     *Method Description: This method will build and generate a new Id number for a newly entered staff member. The building and generation will be based on 
     *      the passed in value of district.
     */
    private static PamsData BuildNewSidno(Connection con, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData ();
        Vector head = new Vector ();
        head.addElement ("sidno");
        head.addElement ("warning");
        
        Vector data = new Vector ();
        Vector row = new Vector ();
        String exceptionError = "";
        String newsidno = "";
        try
        {
            //List to hold the next staffID
            //nextSID is the key to get the next staffID
            //exceptionError is key to get an Error's exception message
            HashMap Warnings = new HashMap ();
            // A missing "district" key throws here. The catch logs it, and the result still
            // carries one row with an empty sidno and an empty warning.
            String district = StringUtil.scrub(param.get ("district").toString());

            // This seeds the warning key so it exists in the map before generateNextStaffID runs.
            Warnings.put ("exceptionError", exceptionError);
            Warnings = generateNextStaffID (con, district, Warnings, sa);
            newsidno = StringUtil.scrub(Warnings.get ("nextSID").toString ());
            exceptionError = StringUtil.scrub(Warnings.get ("exceptionError").toString ());
            //If above function doesn't generate any new sidno
            if (newsidno.equals (""))
            {
                // This is the fallback when the first generator gives a blank ID after scrubbing;
                // both generators use the same district.
                newsidno = generateNewStaffID (con, district, sa);
            }

        } catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        // The row order must follow head, with the sidno first and the warning text second.
        row.addElement (newsidno);

       
        row.addElement (exceptionError); 
        
        data.addElement (row);
        
        result.set_HEADER (head);
        result.set_ROWS (data);
        
        return result;
    }
    /*
     *Method Name: fillupHQ
     *Method Parameters: rsA - ResultSet from PEHQ table, sa - The login user information
     *Method Description: This returns a string with ','s in it, based on what areas the person is highly qualified in.
     */
    public static String fillupHQ(ResultSet rsA, secAdd sa)
    {
        String temp = "";
        
        try{
            // This checks pehqarea1 through pehqarea14 and joins the filled ones with ", ". For
            // example, slots 2 and 7 set to "Math" and "Art" give "Math, Art". The result is empty
            // when none are set or an error is caught.
            for (int i = 1; i <= 14; i++)
            {
                if (!getStaticValueString(rsA, "pehqarea"+i).equals (""))
                {
                    if (temp.equals (""))
                        temp = getStaticValueString(rsA, "pehqarea"+i);
                    else
                        temp += ", "+getStaticValueString(rsA, "pehqarea"+i);
                }
            }
        }
        catch(Exception ex)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occured while retrieving Highly Qualified information, in fillupHQ().");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
        }   
        return temp;
    }
    /*
     *Method Name: fillupTest
     *Method Parameters: rs - ResultSet from PENTE/PEPRAXIS tables
     *Method Description: This returns a string separated by ", ", based on what testing information the person has.
     */
    public static String fillupTest(ResultSet rs)
    {
        Vector data = new Vector ();
        String temp = "";
        
        // Any filled field in NTE slots 1 to 5 is enough, and the break keeps "NTE" from being
        // added twice.
        for (int i = 1; i < 6; i++)
        {
            if (!getStaticValueString(rs, "pentedate"+i).equals ("") ||
                !getStaticValueString(rs, "peprofknow"+i).equals ("") ||
                !getStaticValueString(rs, "pegenknow"+i).equals ("") ||
                !getStaticValueString(rs, "pentecomm"+i).equals ("") ||
                !getStaticValueString(rs, "pentespec"+i).equals ("") ||
                !getStaticValueString(rs, "pentespecarea"+i).equals (""))
            {
                temp = "NTE";
                break;
            }
        }
            
        if (!getStaticValueString(rs, "peppstdate").equals ("") ||
            !getStaticValueString(rs, "peppstread").equals ("") || 
            !getStaticValueString(rs, "peppstreadc").equals ("")|| 
            !getStaticValueString(rs, "peppstdate2").equals ("")|| 
            !getStaticValueString(rs, "peppstwrite").equals ("")|| 
            !getStaticValueString(rs, "peppstwritec").equals ("")|| 
            !getStaticValueString(rs, "peppstdate3").equals ("")|| 
            !getStaticValueString(rs, "peppstmath").equals ("")|| 
            !getStaticValueString(rs, "peppstmathc").equals (""))
        {
            if (EmptyOrNull(temp))
                temp = "Praxis I";
            else
                temp += ", Praxis I";
        }
            
        for (int i = 1; i < 6; i++)
        {
            if (!getStaticValueString(rs, "pepraxdate"+i).equals ("")  || 
                !getStaticValueString(rs, "pepraxcode"+i).equals ("") ||
                !getStaticValueString(rs, "pepraxname"+i).equals ("") ||
                !getStaticValueString(rs, "pepraxpass"+i).equals ("") ||
                !getStaticValueString(rs, "pepraxscore"+i).equals (""))
            {
                if (EmptyOrNull(temp))
                    temp = "Praxis II";
                else
                    temp += ", Praxis II";
                break;
            }
        }
            
        return temp;
    }
    /*
     *Method Name: fillUpHealth
     *Method Parameters: rs - ResultSet from PEHEALTH tables
     *Method Description: This returns a string with ','s in it, based on what Health information the person has.
     */
    public static String fillUpHealth(ResultSet rs)
    {
        String s = new String();
        int count = 0;
                
        for (int i = 0; i < 9; i++)
            if (!getStaticValueString(rs,"peexamtype"+(i+1)).equals (""))
            {
                if (count == 0)
                    s = getStaticValueString(rs,"peexamtype"+(i+1));
                else
                    s += ", " + getStaticValueString(rs,"peexamtype"+(i+1));
                count++;
            }
        // The count goes in front of the list. For example, two filled slots "Physical" and "TB"
        // give "2 Exams: Physical, TB". With none, a single space is returned, not an empty
        // string.
        if (count == 1)
            s = "1 Exam: " + s;
        else if (count > 1)
            s = count + " Exams: " + s;
        else
            s = " ";
        
        return s;
    }
    /*
     *Method Name: fillUpImm
     *Method Parameters: rs - ResultSet from PEIMM tables
     *Method Description: This returns a string with the number of immunizations the person has.
     */
    public static String fillUpImm(ResultSet rs)
    {
        Vector data = new Vector ();
        
        String temp = "";
        int count1 = 0;
        // Only immunization slots 1 to 12 are counted, and no names are listed; zero gives "".
        for (int i = 1; i <= 12; i++)
        {
            if (!getStaticValueString(rs, "peimmtype"+i).equals (""))
                count1++;
        }
        
        if (count1 > 1)
            temp += count1 + " Immunizations";
        else if (count1 == 1)
            temp += count1 + " Immunization";
        else
            temp += "";
        
       
        return temp;
    }
    
    /*
     *Method Name: fillUpEmergencyContact
     *Method Parameters: rs - ResultSet from PECONTACT tables
     *Method Description: This returns a string with the first emergency contact's name and number.
     */
    public static String fillUpEmergencyContact(ResultSet rs)
    {
        String temp = getStaticValueString(rs, "pecontactname1");
        // Only contact slot 1 is read. " and more" is added whenever a name exists, even when it
        // is the only contact, and an empty name gives "" even if a number is present.
        if (!temp.equals (""))
            temp += " " + getStaticValueString(rs, "pecontactcommunicationno1") + " and more";
        
        
        return temp;
    }
    
    /*
     *Method Name: fillUpMilitary
     *Method Parameters: rs - ResultSet from PEMILITARY tables
     *Method Description: This returns a string with the service type and the entry and discharge dates of the person.
     */
    public static String fillUpMilitary(ResultSet rs)
    {
        // With no service type the result begins with " from". Either date part is left out when
        // its column is empty.
        String temp = getStaticValueString(rs, "peservicetype");
        if (!getStaticValueString(rs, "peentrydate").equals (""))
            temp += " from " + formatDateValue(getStaticValueString(rs, "peentrydate"));
        if (!getStaticValueString(rs, "pedischargedate").equals (""))
            temp += " to " + formatDateValue(getStaticValueString(rs, "pedischargedate"));
        
        return temp;
    }
    
    /*
     *Method Name: fillUpNtePraxis
     *Method Parameters: rs - ResultSet from PENTE and PRAXIS tables, sa - The login user information
     *Method Description: This returns a string with ','s in it, based on what NTE and Praxis information the person has.
     */
    public static String fillUpNtePraxis(ResultSet rs, secAdd sa)
    {
        String temp = "";
        String [] nteS = new String[] {"peprofknow","pegenknow","pentecomm","pentespec","pentespecarea","pentedate"};
        String [] praxisS = new String[] {"pepraxdate","pepraxcode","pepraxname","pepraxscore","pepraxpass"};
        
        try
        {
            for (int i = 0; i < 5; i++)
            {
                for (int a = 0; a < nteS.length; a++)
                {
                   // The i < 5 test matches the outer bound; slots 1 through 5 are checked for
                   // every NTE field name.
                   if (i < 5 && !getStaticValueString(rs,nteS[a]+(i+1)).equals (""))
                   {
                      // Pushing a past the array length and i to 12 or more ends both loops at the
                      // first filled NTE field, so "NTE" is set once however many slots hold data.
                      a = nteS.length + 5;
                      i += 7;
                      temp = "NTE";                        
                   }
                }            
            }
            if (!getStaticValueString(rs,"peppstdate").equals ("")  ||  !getStaticValueString(rs,"peppstread").equals ("") || 
                !getStaticValueString(rs,"peppstreadc").equals ("") || !getStaticValueString(rs,"peppstdate2").equals ("") || 
                !getStaticValueString(rs,"peppstwrite").equals ("") || !getStaticValueString(rs,"peppstwritec").equals ("") || 
                !getStaticValueString(rs,"peppstdate3").equals ("") || !getStaticValueString(rs,"peppstmath").equals ("") || 
                !getStaticValueString(rs,"peppstmathc").equals (""))
            {
                if (temp.equals (""))
                    temp = "Praxis I";
                else
                    temp += ", Praxis I";
            }
            
            for (int i = 0; i < 5; i++)
            {
                for (int a = 0; a < praxisS.length; a++)
                {
                   if (i < 5 && !getStaticValueString(rs,praxisS[a]+(i+1)).equals (""))
                   {
                      // Same early exit as the NTE loop: a and i are pushed past their bounds, so
                      // "Praxis II" is added at most once.
                      a = praxisS.length + 5;
                      i += 6;
                      if (temp.equals (""))
                          temp = "Praxis II";
                      else
                          temp += ", Praxis II";
                   }
                }            
            } 
        }
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occured while trying to grab an employee's NTE/PRAXIS data.");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),e.getStackTrace());
        }
        
        return temp;
    }
    
     /*
     *Method Name: fillUpSub
     *Method Parameters: rs - ResultSet from PESUBSTITUTE tables
     *Method Description: This returns a string with ','s in it, based on what SUB information the person has.
     */
    public static String fillUpSub(ResultSet rs)
    {
        Vector data = new Vector ( );
        String s = "";
        
        // Slots 1 to 5 are joined with ", ", and empty slots add no extra separator.
        for (int i = 1; i <= 5; i++)
            if (!getStaticValueString(rs, "pesubarea"+i).equals (""))
                if (!EmptyOrNull(s))
                    s += ", " + getStaticValueString(rs, "pesubarea"+i);
                else
                    s += getStaticValueString(rs, "pesubarea"+i);
                
        data.add (s);
        
        return s;
    }
    
    /*
     *Method Name: fillUpRace
     *Method Parameters: rs - ResultSet from PEETHNIC tables, sa - The login user information
     *Method Description: Returns the person's race entries separated by ", ".
     */
    public static String fillUpRace(ResultSet rs, secAdd sa)
    {
        int count1 = 0;
        String temp = "";
        
        try
        {
            // Race slots 1 to 5 are joined with ", "; count1 only decides whether a separator is
            // needed.
            for (int i = 1; i <= 5; i++)
            {
                if (!getStaticValueString(rs, "perace"+i).equals (""))
                {
                    if (count1 > 0)
                        temp += ", "+getStaticValueString(rs, "perace"+i);
                    else
                        temp += getStaticValueString(rs, "perace"+i);
                    count1++;
                }
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        
        return temp;
    }
    
     /*
     *Method Name: getInjuryInfo
     *Method Parameters: rs - ResultSet from PETEACHING_DAY tables
     *Method Description: This returns a string with the information about how many injury the person has reported.
     */
    public static String getInjuryInfo(ResultSet rs)
    {
        int sum = 0;
        
        // There are three injury slots, and the word is singular only for exactly one.
        for (int i = 1; i <= 3; i++)
            if (!getStaticValueString(rs, "peinjurytype"+i).equals (""))
                sum++;
        
        if (sum == 1)
            return sum + " injury";
        else if (sum > 1)
            return sum + " injuries";
        else
            return "";
    }
    
     /*
     *Method Name: getEmailAddressString
     *Method Parameters: rs - ResultSet from PEEMAIL tables
     *Method Description: This returns a string with the information about how many Email Addresses the person has.
     */
    public static String getEmailAddressString(ResultSet rs)
    {
        int sum = 0;
        int totalEmailSlots = 3;
        
        // A slot counts when either its type or its address is filled, so a type with no address
        // still counts.
        for (int i = 1; i <= totalEmailSlots; i++)
            if (!getStaticValueString(rs, "peemailType"+i).equals ("") || !getStaticValueString(rs, "peemail"+i).equals (""))
                sum++;
        
        if (sum == 1)
            return sum + " Email Address";
        else if (sum > 1)
            return sum + " Email Addresses";
        else
            return "";
    }
    
     /*
     *Method Name: getAddressString
     *Method Parameters: rs - ResultSet from PEADDRESS tables
     *Method Description: This returns a string with the information about how many Addresses the person has.
     */
    public static String getAddressString(ResultSet rs)
    {
        int sum = 0;
        int totalAddressSlots = 8;
        
        
        // There are eight slots, each counted when its type or its street is filled.
        for (int i = 1; i <= totalAddressSlots; i++)
            if (!getStaticValueString(rs, "peaddressType"+i).equals ("") || !getStaticValueString(rs, "pestreet"+i).equals (""))
                sum++;

        if (sum == 1)
            return sum + " Address";
        else if (sum > 1)
            return sum + " Addresses";
        else
            return "";
    }
    
     /*
     *Method Name: getPhoneNumberString
     *Method Parameters: rs - ResultSet from PECOMMUNICATION tables
     *Method Description: This returns a string with the information about how many Phone Numbers the person has.
     */
    public static String getPhoneNumberString(ResultSet rs)
    {
        int sum = 0;
        int totalPhoneSlots = 8;
        
        // There are eight slots, each counted when its type or its number is filled.
        for (int i = 1; i <= totalPhoneSlots; i++)
            if (!getStaticValueString(rs, "pecommunicationNoType"+i).equals ("") || !getStaticValueString(rs, "pecommunicationNo"+i).equals (""))
                sum++;
        
        if (sum == 1)
            return sum + " Number";
        else if (sum > 1)
            return sum + " Numbers";
        else
            return "";
    }
    
    /*
     *Method Name: getAddressList
     *Method Parameters: rs - ResultSet from PEADDRESS tables
     *Method Description: This returns a vector List with the information about the Addresses the person has.
     */
    public static Vector getAddressList(ResultSet rs)
    {
        Vector List = new Vector();
        Vector headers = new Vector ();
        headers.add("addresstype");
        headers.add("streetname");
        headers.add("aptroomnumber");
        headers.add("city");
        headers.add("state");
        headers.add("statecode");
        headers.add("country");
        headers.add("countrycode");
        headers.add("zipcode");
        headers.add("district");
        headers.add("comments");
        
        // This always returns eight rows, one per slot and including empty ones, so row index i-1
        // maps to slot i.
        for (int i = 1; i <= 8; i++)
        {
            Vector rowV = new Vector();
            rowV.add(getStaticValueString(rs, "peaddresstype"+i));
            rowV.add(getStaticValueString(rs, "pestreet"+i));
            rowV.add(getStaticValueString(rs, "peaptrmno"+i));
            rowV.add(getStaticValueString(rs, "pecity"+i));
            rowV.add(getStaticValueString(rs, "pestatename"+i));
            rowV.add(getStaticValueString(rs, "pestatecode"+i));
            rowV.add(getStaticValueString(rs, "pecountryname"+i));
            rowV.add(getStaticValueString(rs, "pecountrycode"+i));
            rowV.add(getStaticValueString(rs, "pezipcode"+i));
            rowV.add(getStaticValueString(rs, "pecounty"+i));
            rowV.add(getStaticValueString(rs, "peaddrcomment"+i));
            
            List.add(rowV);
        }
        
        return List;
    }
     /*
     *Method Name: getCommunicationList
     *Method Parameters: rs - ResultSet from PECOMMUNNICATION tables
     *Method Description: This returns a vector List with the information about how 
     * Phone Numbers and phone types the person has.
     */
    public static Vector getCommunicationList(ResultSet rs)
    {
        Vector List = new Vector();
        Vector headers = new Vector ();
        headers.add("communicationtype");
        headers.add("communicationnum");
        headers.add("comment");
        
        // This always returns eight rows of three values: type, number and comment.
        for (int i = 1; i <= 8; i++)
        {
            Vector rowV = new Vector();
            rowV.add(getStaticValueString(rs, "pecommunicationnotype"+i));
            rowV.add(getStaticValueString(rs, "pecommunicationno"+i));
            rowV.add(getStaticValueString(rs, "pecommucomment"+i));
            
            List.add(rowV);
        }
        
        return List;
    }
    /*
     *Method Name: getEmailList
     *Method Parameters: rs - ResultSet from PEEMAIL tables
     *Method Description: This returns a vector List with the information about how 
     * Email Addresses and comments the person has.
     */
    public static Vector getEmailList(ResultSet rs)
    {
        Vector List = new Vector();
        Vector headers = new Vector ();
        headers.add("emailtype");
        headers.add("emailaddress");
        headers.add("comment");
        
        // This always returns three rows of type, address and comment, including empty slots.
        for (int i = 1; i <= 3; i++)
        {
            Vector rowV = new Vector();
            rowV.add(getStaticValueString(rs, "peemailtype"+i));
            rowV.add(getStaticValueString(rs, "peemail"+i));
            rowV.add(getStaticValueString(rs, "peemailcomment"+i));
            
            List.add(rowV);
        }
        
        return List;
    }
   /*
     *Method Name: getPEP100StaffInfoList
     *Method Parameters: con - the connection to the database, params - the servlet data, sa - The login user information
     *Method Description: This returns the pep100 data around the specified employee, this is base on what was passed in thru the
     * servlet. 
     */
    public static PamsData getPEP100StaffInfoList(Connection con, HashMap params, secAdd sa)
    {
        String [] headers = new String[] {
                                                    "Delete",
                                                    "Year",
                                                    "Years Count for Salary",
                                                    "Sabbatical Status",
                                                    "PIP Salary Amount",
                                                    "Total Salary Amount",
                                                    "Salary Reduction",
                                                    "Employee Type",
                                                    "Contract Day Count",
                                                    "Workday Minute Count",
                                                    "Tenure Status",
                                                    "Tenure Reason",
                                                    "Tenure Added",
                                                    "Tenure Lost",
                                                    "Demand Salary",
                                                    "Performance Salary",
                                                    "Save",
                                                    "Rec"
                                                };
        String [] tooltips = headers;
        
        Vector dataV = new Vector (1,1);
        Vector headerV = new Vector (1,1);
        Vector head = new Vector ();
        
        String [] headers2 = new String[] {
                                                        "deleteAction",
                                                        "schoolyr",
                                                        "expyr",
                                                        "sabbatical",
                                                        "pip",
                                                        "totalsalary",
                                                        "salaryreductcode",
                                                        "emptype",
                                                        "contractday",
                                                        "minute",
                                                        "pstenurestatus",
                                                        "pstenurereason",
                                                        "pstenureda",
                                                        "pstenuredl",
                                                        "psdemandsa",
                                                        "psperformancesa",
                                                        "saveAction",
                                                        "recnum"
                                                    };
        for (int i = 0; i < headers2.length; i++)
            head.addElement (headers2[i]);
        
        Vector rowV = new Vector(1,1);
        
        // String.valueOf turns a missing refnum into the text "null", which is bound as the
        // parameter rather than throwing.
        String refnum = String.valueOf(params.get("refnum"));
        // Rows come back newest school year first.
        String query = "SELECT * from pestaff where personalrec = ? order by schoolyr desc";
        PreparedStatement ps = null;
        
        //Adds the empty row to the createtable
         for (int i = 0 ; i < headers.length; i++)
        {
           headerV.addElement(headers[i]);
           rowV.add("");
        }
         // The blank row always comes first, even when the query fails, so the table has at least
         // one row and the stored rows follow it.
         dataV.addElement(rowV);
         
          try
        {
            // The scrollable type is what allows beforeFirst below; on a forward-only result set
            // that call throws SQLException.
            ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, refnum);
            ResultSet rs = ps.executeQuery();
            rs.beforeFirst();
            while(rs.next())
            {
               rowV = new Vector(1,1);
               // This is an empty placeholder for the Delete column. The Save column at position
               // 17 is filled the same way, so each row keeps 18 entries aligned with headers2.
               rowV.addElement("");
               rowV.add(getStaticValueString(rs, "schoolyr"));
               rowV.add(getStaticValueString(rs, "expyr"));
               rowV.add(getStaticValueString(rs, "sabbatical"));
               rowV.add(getStaticValueString(rs, "pip"));
               rowV.add(getStaticValueString(rs, "totalsalary"));
               rowV.add(getStaticValueString(rs, "salaryreductcode"));
               rowV.add(getStaticValueString(rs, "emptype"));
               rowV.add(getStaticValueString(rs, "contractday"));
               rowV.add(getStaticValueString(rs, "minute"));
               rowV.add(getStaticValueString(rs, "pstenurestatus"));
               rowV.add(getStaticValueString(rs, "pstenurereason"));
               // The tenure dates go in as java.sql.Date objects, possibly null, not as strings
               // like the other columns.
               rowV.addElement(rs.getDate("pstenureda"));
               rowV.addElement(rs.getDate("pstenuredl"));
               rowV.add(getStaticValueString(rs, "psdemandsa"));
               rowV.add(getStaticValueString(rs, "psperformancesa"));
               rowV.add("");
               rowV.addElement(getStaticValueString(rs,"recnum"));
               dataV.addElement(rowV);
            }
            
        }
        catch(Exception sQ)
        {
            //Tell the log files that an SQL broke and that we handled it and moved on.
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQ.getMessage(), sQ.getStackTrace());
        }
        finally
        {
            if (ps != null)
            {
                try
                {
                    // Closing the statement also closes its ResultSet under JDBC, so rs needs no
                    // separate close.
                    ps.close();
                }
                catch (SQLException closeEx)
                {
                    miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", closeEx.getMessage(), closeEx.getStackTrace());
                }
            }
        }
          PamsData list = new PamsData();
          list.set_ROWS(dataV);
          list.set_HEADER(head);
        return list;
    }
}

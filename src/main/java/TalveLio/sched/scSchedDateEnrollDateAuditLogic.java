/*
 * Audits schedule start dates against enrollment dates for the students selected by year,
 * district, schools, grades and an optional as-of date. makeCalls dispatches on the "callMethod"
 * value, and only "getAllGridData" does any work. getAllGridData checks permission and copies the
 * caller's column headers onto three result sets. It then runs one query joining students to their
 * current and changed schedule rows and to the school calendar, and files each row as before,
 * after, or not equal to enrollment. The reply is always the same shape: five header labels, with
 * data holding the three sets, a message and the permission string. Permission denial, an empty
 * result and errors all return empty sets together with a message.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/*
This class is used to gather the Schedule Dates and Enrollment Dates for the students specified.
The data will then be put into 3 different datasets one with Schedule Dates < Enroll Dates
the other where the Schedule Dates > the Enroll Dates, and the third where the Schedule Dates
are not equal to the Enroll Dates.
The constructor for PamsData is PamsData(Vector Headers, Vector Data).
*/

public class scSchedDateEnrollDateAuditLogic{
    
    /**
    @param param a hashmap consisting of the following
    <table>
    <tr><td>callMethod</td><td>The call to make:<ul>
                                    <li>getAllGridData - gathers the grid data</li>
                                    </ul></td></tr>
    </table>
    */
    public static PamsData makeCalls(HashMap param, Connection con, secAdd SA)
            throws Exception{
        
        // Returned empty when callMethod is missing or holds any value other than
        // "getAllGridData".
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        //check for the callMethod
        if(param.containsKey("callMethod")){
            // The value is scrubbed and then matched exactly, so any difference in case or
            // spelling falls through to the empty result.
            String callmethodS = StringUtil.scrub((String)param.get("callMethod"));

            if(callmethodS.equals("getAllGridData"))
                pd = getAllGridData(param, dlink, SA);
                
        }
        
        return pd;
    }
    
    
    /**
     * Private method to gather all data for the grid to display
     * 
     * @return PamsData containing the HEADERS and DATA the caller needs
     */
    private static PamsData getAllGridData(HashMap inHM, PCLDataLink dlink, secAdd SA){
    
        PamsData beforedatePD = new PamsData();
        PamsData afterdatePD = new PamsData();
        PamsData notequalPD = new PamsData();
        // The default is "RW" when the caller sends no permissions, and the value is echoed back
        // as the last data element on every path.
        String permS = "RW";
        // These labels are positional, so the data vector built on every return path must list the
        // three sets, the message and the permission in this same order.
        Vector headV = new Vector(1,1);
        headV.add("Before Enrollment Date");
        headV.add("After Enrollment Date");
        headV.add("No Match On Enrollment Date");
        headV.add("errormsg");
        headV.add("permission");
    
        //check the permissions
        //if not authorized return the errormsg
        try{
            if(inHM.containsKey("permissions")){ //get permissions first
                permS = StringUtil.scrub(inHM.get("permissions").toString());
                // "NA" returns at once with three empty sets and a permission message, before any
                // headers are copied or any query is run.
                if(permS.equals("NA")){
                    Vector errV = new Vector(1,1);
                    errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                    errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                    errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                    errV.addElement("Permission error:  you are not authorized to run this program");
                    errV.addElement(permS);
                    return new PamsData((Vector)headV.clone(),(Vector)errV.clone());
                }
            }//end if(inHM.containsKey("permissions"))
        }
        catch(Exception e){e.printStackTrace();}
        //end permission check
    
        //new headers
        try{
            // All three sets share the caller's column list, and each gets its own clone so that a
            // change to one header does not show up in the others.
            Vector tableheadersV = (Vector)inHM.get("headers");
            beforedatePD.set_HEADER((Vector)tableheadersV.clone());
            afterdatePD.set_HEADER((Vector)tableheadersV.clone());
            notequalPD.set_HEADER((Vector)tableheadersV.clone()); 
        }catch(Exception e){e.printStackTrace();}
        
        try{
            String errmsgS = "";
            //get SQL variables
            String yearS = StringUtil.scrub((String)inHM.get("year"));
            String districtS = StringUtil.scrub((String)inHM.get("district"));
            // An empty school or grade selection can come back from formatCSV as "''", which is
            // cleared here so that no IN clause is added.
            String schoollistS = StringUtil.formatCSV((String)inHM.get("schools"));
            if(schoollistS.equals("''")) schoollistS = "";
            String gradelistS = StringUtil.formatCSV((String)inHM.get("stugrades"));
            if(gradelistS.equals("''")) gradelistS = "";
            // The as-of date is bound into to_date(?,'yyyy-MM-dd'), so it must already be in that
            // text form.
            String asofdateS = (String)inHM.get("asofdate");
            
            int reccntrI = 0;
            int ttlschstusI = 0;
            int ttlleastusI = 0;
            int summbyschttlsectionsleaI = 0;
            int summbyschttlsectionsI = 0;
            int summbystcdttlsectionsleaI = 0;
            int summbyschstcdttlsectionsleaI = 0;
    
            try{
                ResultSet enrollRS = null;
                PreparedStatement enrollPS = null;
                
                // Current schedule rows and schedule change rows are merged by UNION, and only
                // rows with a non-blank section are kept. The calendar row of type '10' supplies
                // clstart. A null schedule change start falls back to clstart, and an enrollment
                // date that is null or earlier than clstart is reported as clstart. For example,
                // an enrollment three days before the calendar start is compared as the calendar
                // start itself.
                String selS = "select distinct stdistrict,stschool,stsidno,(coalesce(stlname, '')"
                    +" ||' '||coalesce(stfname, '')"
                    +" ||' '||coalesce(stmidname, '')) as name,stgrade,S.rec"
                                +"num as recnum,scsec,sctea,sccor,scgrade,scclsprd,scgrdprd, P.sc"
                                +"dropdate as scdropdate,case when P.scchangestartdate is null th"
                                +"en C.clstart else P.scchangestartdate end as scchangestartdate,"
                                +" case when S.stedate is null or S.stedate<C.clstart then C.cl"
                                +"start else S.stedate end as stedate from stu0001 as S join (S"
                                +"ELECT * FROM schedprd UNION SELECT * FROM schedulechange) as P on (scyear=styear"
                                +" and scdistrict=stdistrict and scschool=stschool and stsidno=sc"
                                +"sidno and (scsec is not null and scsec<>'')) left outer join c"
                                +"alendar as C on (C.clyear=S.styear and C.cldistrict=S.stdistrict"
                                +" and C.clschool=S.stschool and C.cltype='10') where styear=? and stdistrict=? ";
    
                    // This prints only the base query, because the optional filters are appended
                    // after it.
                    System.out.println("SQL Query being used  ==> "+selS);
                    
                    // With an as-of date, a student counts when the entry date is on or before it
                    // and the leave date is either null or after it.
                    if(!asofdateS.equals("")){
                    selS += "and ((stedate is null or stedate<=to_date(?,'yyyy-MM-dd')) "+
                        "and (stldate is null or stldate>to_date(?,'yyyy-MM-dd'))) ";
                    }
                
                    if(!schoollistS.equals("")){   
                    selS += "and stschool in ("+schoollistS+") ";
                    }
                    if(!gradelistS.equals("")){
                    selS += "and stgrade in ("+gradelistS+") ";
                    }
                    
                    // Sorting by district, school and name keeps each result set grouped by
                    // school, with students listed alphabetically within it.
                    selS += "order by stdistrict,stschool,name";
                    
                
                enrollPS = dlink.prepareStatement(selS);
                
                enrollPS.setString(1,yearS);
                enrollPS.setString(2,districtS);
                // Placeholders 3 and 4 exist only when the as-of clause was appended, and both
                // receive the same date.
                if(!asofdateS.equals("")){
                    enrollPS.setString(3,asofdateS);
                    enrollPS.setString(4,asofdateS);
                }
                
                enrollRS = enrollPS.executeQuery();
                
                // first() returns false on an empty result, which produces the "No students were
                // found" reply in the standard five-element shape.
                if(enrollRS == null || (!enrollRS.first())){
                    Vector errV = new Vector(1,1);
                    errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                    errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                    errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
                    errV.addElement("No students were found matching your criteria");
                    errV.addElement(permS);
                    return new PamsData((Vector)headV.clone(),(Vector)errV.clone());
                }
                // first() moved the cursor onto row one, so it is rewound here; otherwise the
                // first next() would skip that row.
                enrollRS.beforeFirst();
                //iterate through the enrollRS and sort each row by schedule date vs. enrollment date
                
                HashMap sectsHM = new HashMap();
                
                while(enrollRS.next()){
                    reccntrI++;
                    
                    
                    // Both dates arrive as text in yyyy-MM-dd form, and they are parsed by
                    // position: characters 0-4 hold the year, 5-7 the month and 8 onward the day.
                    String enrolldateS = StringUtil.scrub(enrollRS.getString("stedate"));
                 
                    String scheddateS = StringUtil.scrub(enrollRS.getString("scchangestartdate"));
                    
                    try{
                        GregorianCalendar enrollGC = null;
                        GregorianCalendar scheddGC = null;
                        
                        // Get enrolldate in GregorianCalendar format
                        try{
                            // The month is reduced by one because GregorianCalendar months start
                            // at zero, so a month field of 09 becomes 8.
                            enrollGC = new GregorianCalendar(Integer.parseInt(
                                enrolldateS.trim().substring(0,4)),Integer.parseInt(
                                enrolldateS.trim().substring(5,7))-1,Integer.parseInt(
                                enrolldateS.trim().substring(8)));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            scheddGC = new GregorianCalendar(Integer.parseInt(
                                scheddateS.trim().substring(0,4)),Integer.parseInt(
                                scheddateS.trim().substring(5,7))-1,Integer.parseInt(
                                scheddateS.trim().substring(8)));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // The three tests are independent, so a row dated before enrollment lands
                        // in both the before set and the not-equal set, and a matching row lands
                        // in neither. The not-equal set is therefore the before and after sets
                        // combined. buildRow runs for each set, so no row Vector is shared between
                        // sets.
                        if(scheddGC.before(enrollGC)){
                            beforedatePD.addRow(buildRow(enrollRS)); 
                        }
                        
                        if(scheddGC.after(enrollGC)){
                            afterdatePD.addRow(buildRow(enrollRS));  
                        }
                            
                        if(!scheddGC.equals(enrollGC)){
                            notequalPD.addRow(buildRow(enrollRS));
                        }
                    
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    
                }//end while loop for enrollRS

                sectsHM = null;
                
                // Both statement objects are closed only on the success path, and each close has
                // its own try.
                try{
                    if(enrollRS != null){
                        enrollRS.close();
                        enrollRS = null;
                    }
                }
                catch(Exception e){e.printStackTrace();}
                
                try{
                    if(enrollPS != null){
                        enrollPS.close();
                        enrollPS = null;
                    }
                }
                catch(Exception e){e.printStackTrace();}
                
            }catch(Exception e){throw e;}
            
        }
        catch(Exception e){
            // Any failure while querying or reading is logged and returned in the standard shape,
            // with the exception message added to the error text.
            e.printStackTrace();
            miscLogFile.log(SA.getUserName(),"scSchedDateEnrollDateAuditLogic",
                "Error in the getAllGridData() method.");
            miscLogFile.logStackTrace(SA.getUserName(),
                "scSchedDateEnrollDateAuditLogic",e.getMessage(),
                e.getStackTrace()); 
            Vector errV = new Vector(1,1);
            errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
            errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
            errV.addElement(new PamsData(new Vector(1,1),new Vector(1,1)));
            errV.addElement("Problem found while gathering the data:  "+e.getMessage());
            errV.addElement(permS);
            return new PamsData((Vector)headV.clone(),(Vector)errV.clone());
        }  
        
        //build up the vector for the 3 final PamsData Objects being used so you can hand those back
        Vector dataV = new Vector(1,1);
        
        try{
            dataV.addElement(beforedatePD); 
            dataV.addElement(afterdatePD);
            dataV.addElement(notequalPD);     
            // An empty message slot tells the caller the audit ran without error.
            dataV.addElement("");
            dataV.addElement(permS);
        }catch(Exception e){e.printStackTrace();}
        return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
    }
    /* Gather the schools for a district.
    */
    private static HashMap getSchools(String inyrS, String indistS, PCLDataLink dlink)
        throws Exception{

        HashMap schHM = new HashMap();
        PreparedStatement sPS = null;
        ResultSet sRS = null;

        try{
            //create schools sponsor sql
            String schS = "SELECT distinct spschool,spname FROM sponsor where spyear=? and spdistrict=? ORDER BY spschool";
            sPS = dlink.prepareStatement(schS,false);
            sPS.setString(1,inyrS);
            sPS.setString(2,indistS);
            //and run query
            sRS = sPS.executeQuery();
        }catch(Exception e){e.printStackTrace(); return schHM;}
            
        try{
            if(sRS != null)
            while(sRS.next()){
                String schS = StringUtil.scrub(sRS.getString("spschool"));
                String spnameS = StringUtil.scrub(sRS.getString("spname"));
                if(schS.equals("") || spnameS.equals("")) continue;
                    schHM.put(schS,spnameS);
            }//end while(sRS.next())
        }catch(Exception e){e.printStackTrace();}

        if(sRS != null){sRS.close();sRS = null;}
        
        if(sPS != null){sPS.close();sPS = null;}
        
        return schHM;
    }//end private static HashMap getSchools()

    /** Builds a Vector to be added PamsData for a row of data */
    private static Vector buildRow(ResultSet rs) throws Exception
    {
        // Fifteen values in fixed order: district, school, name, student id, grade, then
        // enrollment, schedule start and drop dates, then section, teacher, course, schedule
        // grade, class period, grading period and record number. The caller's headers must follow
        // this order. Dates pass through formatDate. If reading a column fails, the row is
        // returned with only the values added so far.
        Vector rowV = new Vector(1,1);
        try
        {
             
             String enrolldateS = formatDate(StringUtil.scrub(rs.getString("stedate")));
             String sdateS = formatDate(StringUtil.scrub(rs.getString("scchangestartdate")));
             String edateS = formatDate(StringUtil.scrub(rs.getString("scdropdate")));
             rowV.addElement(StringUtil.scrub(rs.getString("stdistrict")));
             rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
             rowV.addElement(StringUtil.scrub(rs.getString("name")));
             rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));
             rowV.addElement(StringUtil.scrub(rs.getString("stgrade")));
             rowV.addElement(enrolldateS); 
             rowV.addElement(sdateS);
             rowV.addElement(edateS);
             rowV.addElement(StringUtil.scrub(rs.getString("scsec")));
             rowV.addElement(StringUtil.scrub(rs.getString("sctea")));
             rowV.addElement(StringUtil.scrub(rs.getString("sccor")));
             rowV.addElement(StringUtil.scrub(rs.getString("scgrade")));
             rowV.addElement(StringUtil.scrub(rs.getString("scclsprd")));
             rowV.addElement(StringUtil.scrub(rs.getString("scgrdprd")));
             
             
             rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
        }
        catch(Exception e){e.printStackTrace();}
            
        return rowV;
    }
    /** format according to yyyy-mm-dd to mm/dd/yyyy */
    public static String formatDate(String date)
    {
        String newDate = date;
        
        if(!newDate.equals(""))
        {
            String year = newDate.substring(0, 4).trim();
            String month = newDate.substring(5,7).trim();
            String day = newDate.substring(8).trim();
            
            newDate = month +"/"+ day +"/"+ year;
            newDate = newDate.trim();
        }
        
        return newDate;
    }

}

package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class stEnrollHistLogic {
          
    /**
     * Builds one row per enrollment record of the student in the district, newest school year
     * first. Returns a PamsData with no header and no rows when nothing matches or the query
     * throws. "sidno" must be present in param, because its toString() runs outside the try.
     */
    public static PamsData buildEnrollHistory(Connection con, HashMap param, secAdd sa) {
        
        PamsData pd = new PamsData();

        String stunameS = ""; //Student Name
        String stugdS   = ""; //Student Grade i.e, 12, 09 , 0 etc)
        
        PCLDataLink dlink = new PCLDataLink(con);       //create new PCLDataLink
        manReader manreader = new manReader();          //create new manReader object
       
        String sidno        = param.get("sidno").toString();                              //set sidno var
        String district     = TalveLio.misc.StringUtil.scrub((String)param.get("district"));        //set district var.
        
        Vector ecodelist    = manreader.getVector("entry_codes");                 //list of entry codes
        Vector lcodelist    = manreader.getVector("leave_codes");                 //list of leave codes
        
        
        //Query for all enrollment rows of the student in the district, newest year first.
        String selS = "select stgrade, "
        		+ "case when to_number(styear,'9999') < 5000 then '20' || substr(styear,0,3) else '19' || substr(styear,0,3) end as newstyear,"
        		+ "styear,stschool,stdistrict,stecode, stsidno, stentrycomments, stleavecomments, case when stedate is null then '' else to_char(stedate,'MM/DD/YYYY') "
                + " end as stedate, stlcode, case when stldate is null then '' else to_char(stldate,'MM/DD/YYYY') end as stldate,"
                + " stold, stlname, stfname, stmidname, stfcode, btrim(spname) as spname,ststateid from stu0001 left outer join sponsor on (spschool=stschool and stdistrict=spdistrict and styear=spyear) where stsidno=?"
                 + " and styear is not null and stdistrict = ?" + " and stecode !='X0' "
                 + "order by newstyear desc, "
                 + "stu0001.stedate desc, stu0001.stldate desc";    
        try {
            
            //try to execute the query.
            ResultSet stuRS = runQuery(con, selS, sidno, district);
            // first() needs a scrollable ResultSet, which is why runQuery opens
            // TYPE_SCROLL_INSENSITIVE statements.
            if (stuRS != null && stuRS.first()) {
               
               boolean msgupdatedBool = false;                      //used to concat lname, fname, mname only once. so it only occurs on the first iteration, on first row
               // The order of these headers must match the order in which colsV is filled below.
               Vector headersV = new Vector(1, 1);
               headersV.addElement("Year");                              //currently at column 0.
               headersV.addElement("Dis");                              //currently at column 1.
               headersV.addElement("Sch");                              //currently at column 2.
               headersV.addElement("Sch Name");                              //currently at column 3.
               headersV.addElement("Entry Code");                              //currently at column 4.
               headersV.addElement("EDate");                              //currently at column 5.
               headersV.addElement("EComments");                              //currently at column 6.
               headersV.addElement("Leave Code");                              //currently at column 7.
               headersV.addElement("LDate");                              //currently at column 8.
               headersV.addElement("LComments");                              //currently at column 9.
               headersV.addElement("GD");                              //currently at column 10.
               headersV.addElement("SIS Entry");                              //currently at column 11.
               headersV.addElement("SIS Exit");                              //currently at column 12.
               headersV.addElement("SBLC");                              //currently at column 13.
               headersV.addElement("Sidno");                              //currently at column 14.
               headersV.addElement("SASID");                              //currently at column 15.
               
               pd.set_HEADER(headersV);
               
               System.out.println("Start Time: " + new Date() );
               //This is the major do-while loop for the ResultSet.
               do {
                    //Read the columns of the current row
                    String yrS      = stuRS.getString("styear");
                    String schS     = stuRS.getString("stschool");
                    String ecodeS   = stuRS.getString("stecode");
                    String edateS   = stuRS.getString("stedate");
                    String ecommentS = TalveLio.misc.StringUtil.scrub(stuRS.getString("stentrycomments"));
                    String lcodeS   = stuRS.getString("stlcode");
                    String ldateS   = stuRS.getString("stldate");
                    String lcommentS = TalveLio.misc.StringUtil.scrub(stuRS.getString("stleavecomments"));
                    String oldS     = stuRS.getString("stold");
                    String gdS      = stuRS.getString("stgrade");
                    String lnameS   = stuRS.getString("stlname");
                    String fnameS   = stuRS.getString("stfname");
                    String mnameS   = stuRS.getString("stmidname");
                    String districtS= stuRS.getString("stdistrict");
                    String retCodeS = stuRS.getString("stfcode");
                    String stateid = TalveLio.misc.StringUtil.scrub(stuRS.getString("ststateid"));
                    String districtN   = stuRS.getString("spname");
                    
                    GregorianCalendar edate = new GregorianCalendar();
                    GregorianCalendar ldate = new GregorianCalendar();
                    
                    // This pattern matches the to_char 'MM/DD/YYYY' format in the query. A
                    // ParseException ends the whole loop through the outer catch, keeping only the
                    // rows already added.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    if(edateS != null && !edateS.equals("")){
	                    edate.setTime(sdf.parse(stuRS.getString("stedate")));
                    }else{
                    	edate=null;
                    }
                    
                    if(ldateS != null && !ldateS.equals("")){
	                    ldate.setTime(sdf.parse(stuRS.getString("stldate")));
                    }else{
                    	ldate=null;
                    }

                    if(lnameS == null) lnameS = "";
                    lnameS = lnameS.trim();
                    if(fnameS == null) fnameS = "";
                    fnameS = fnameS.trim();
                    if(mnameS == null) mnameS = "";
                    mnameS = mnameS.trim();
                    if(msgupdatedBool == false)
                    try {
                        stugdS = gdS;
                        stunameS = lnameS + " " + fnameS + " " + mnameS;
                        msgupdatedBool = true;
                    } catch (Exception e) {
                    }
                    if(yrS == null) yrS = "";
                    yrS = yrS.trim();
                    if(schS == null) schS = "";
                    schS = schS.trim();
                    if(ecodeS == null) ecodeS = "";
                    ecodeS = ecodeS.trim();

                    //replace the code with the list entry that starts with it
                    for(int i=0; i<ecodelist.size(); i++) {
                        if(ecodelist.elementAt(i).toString().startsWith(ecodeS))
                            ecodeS = ecodelist.elementAt(i).toString();
                    }
                    if(edateS == null) edateS = "";
                    edateS = edateS.trim();
                    if(lcodeS == null) lcodeS = "";
                    lcodeS = lcodeS.trim();
                    if(ldateS == null) ldateS = "";
                    // Lookup is skipped for an empty leave code, since every entry starts with ""
                    // and the last one would be taken.
                    if(!lcodeS.equals(""))
                        for(int i=0; i<lcodelist.size(); i++) {
                            if(lcodelist.elementAt(i).toString().startsWith(lcodeS))
                                lcodeS = lcodelist.elementAt(i).toString();
                        }
                    ldateS = ldateS.trim();
                    if(oldS == null) oldS = "";
                    oldS = oldS.trim();
                    if(gdS == null) gdS = "";
                    gdS = gdS.trim();
                    
                    districtN   = (districtN == null)? "" : districtN.trim();
                    //Preparing the string for sql used to get the Calendar
                    String kidGrade = "0"; //this determines column name from table "calendar" from which we fetch values
                    // Maps the grade to a calendar column: "05" gives clgr5, "-1" gives clgrpk,
                    // "12" gives clgr12. An empty grade throws here and ends the loop.
                    if(gdS.length() > 1 && gdS.subSequence(0, 1).equals("0"))
                    {
                        kidGrade = "clgr" + gdS.subSequence(1, 2);
                    }
                    else if(gdS.subSequence(0, 1).equals("-"))
                    {
                        kidGrade = "clgrpk";
                    }
                    else
                    {
                        kidGrade = "clgr" + gdS;
                    }
                    
                    /**
                     * Calendar query for the school; the school 700 query is used if the first one fails
                     * */
                    String sql = "SELECT clstart,clend from Calendar where cltype='10' and clyear=? and cldistrict=? and clschool=? and "+kidGrade+" = 'Y'";
                    String sql2 = "SELECT clstart,clend from Calendar where cltype='10' and clyear=? and cldistrict=? and clschool='700' and "+kidGrade+" = 'Y'";
                    
                    ResultSet rs = null; // this is result of our sql
                    //Now initialize start and end dates.
                    GregorianCalendar start = new GregorianCalendar();
                    GregorianCalendar end = new GregorianCalendar();
                    boolean isCal = false; // we use this flag to determine if we got cal dates or not
                    try {
                        // If this query returns no rows or throws, the school 700 query below
                        // is tried; if that finds nothing, the year-based default is used.
                        rs = runQuery(con, sql, yrS, districtS, schS);
                        if(rs.first()) {
                            isCal = true;
                            start.setTime(rs.getDate("clstart"));
                            end.setTime(rs.getDate("clend"));
                        } 
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(!isCal) {
                        try{
                            rs = runQuery(con, sql2, yrS, districtS);
                            if(rs.first()) {
                                isCal = true;
                                start.setTime(rs.getDate("clstart"));
                                end.setTime(rs.getDate("clend"));
                            }
                            

                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    /*
                     * Without calendar dates, build them from the two parts of the year, i.e. for 1011 use 10 and 11.
                     * A part starting with 9 gets "19" before it, any other part gets "20".
                     */
                    

                    if(isCal == false) {// we know that we have not found the dates in the db

                        //We need to chop year from whole year string
                        String myYear = yrS.substring(0, 2); //Get first two values
                        String myEnd  = yrS.substring(2); //Get last two values
                        
                        //Now we need to figure out which year to append to it
                        String myFirstYear = myYear.substring(0, 1);
                        String myEndYear = myEnd.substring(0,1);
                        //Do some checks
                        int startyear = 0;
                        int endyear = 0;
                        if(myFirstYear.equals("9")) {
                            myYear = "19" + myYear; 
                            //Parse that string to integer number
                            startyear = Integer.parseInt(myYear);
                        } else {
                            myYear = "20" + myYear;
                            //Parse that string to integer number
                            startyear = Integer.parseInt(myYear);
                        }
                        
                        //now do same for end
                        if(myEndYear.equals("9")) {
                            myEnd = "19" + myEnd;
                            //Parse that string to integer number
                            endyear = Integer.parseInt(myEnd);
                        } else {
                            myEnd = "20" + myEnd;
                            //Parse that string to integer number
                            endyear = Integer.parseInt(myEnd);
                        }
                        

                        

                        //set Dates now.
                        start.set(GregorianCalendar.YEAR, startyear);
                        start.set(GregorianCalendar.MONTH, 7);
                        start.set(GregorianCalendar.DAY_OF_MONTH, 1);
                        
                        end.set(GregorianCalendar.YEAR, endyear);
                        end.set(GregorianCalendar.MONTH, 5);
                        end.set(GregorianCalendar.DAY_OF_MONTH, 1);
                    }
                    
                    // Trimming the start & end

                    if(edate != null && !edate.before(start))
                    {
                        start = edate;
                    }
                    if(ldate != null && !ldate.after(end))
                    {
                        end = ldate;
                    }
                            
                    retCodeS = (retCodeS == null)? "" : retCodeS.trim();
                    
                    
                    /* Grade 9 students with a TRA special code are shown as T9.
                     */
                    
                    /*
                     * Below we are converting dates to strings with sdf
                     */
                    String startS = sdf.format(start.getTime());
                    String endS   = sdf.format(end.getTime());
                    
                    // The TRA lookup uses the narrowed span. It runs after startS and endS are
                    // formatted, so only the grade column changes.
                    if(gdS.equals("09")) {
                    	isInCodeStore spec = new isInCodeStore(start.getTime(),end.getTime(),con, district, "SPEC", sidno, "'TRA'");
                    	if(spec.isInCodeStore(sidno))
                    		gdS = "T9";
                    }                    
                    //END OF TRAN CODE
                    
                    Vector colsV = new Vector(1, 1);
                    colsV.addElement(yrS);
                    colsV.addElement(districtS);
                    colsV.addElement(schS);
                    colsV.addElement(districtN);
                    colsV.addElement(ecodeS);
                    colsV.addElement(edateS);
                    colsV.addElement(ecommentS);
                    colsV.addElement(lcodeS);
                    colsV.addElement(ldateS);
                    colsV.addElement(lcommentS);
                    colsV.addElement(gdS);
                    colsV.addElement(startS);
                    colsV.addElement(endS);
                    colsV.addElement(retCodeS);
                    colsV.addElement(sidno);
                    colsV.addElement(stateid);
                    pd.addRow(colsV);
                    
                } while (stuRS.next());
                
                System.out.println("End Time: " + new Date() );
                
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
                         
        
        
        return pd;
    
    }

    /**
     * Binds every value as a string, in order, to parameters 1..n. The scrollable type lets
     * callers use first().
     */
    private static ResultSet runQuery(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }
   
    
    
    
    
    
}

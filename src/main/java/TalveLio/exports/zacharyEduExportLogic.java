/*
 * Builds a student account export for one district and the current school year, returning rows
 * plus a header in a PamsData. makeCalls dispatches on the "methodCall" parameter to startCron.
 * startCron first loads the current year, today's date, semester dates and a map of reading
 * teachers keyed by school, student and grading period. It then walks one row per student,
 * building a username, a password, a middle initial, a normalized grade and the teacher for the
 * student's current semester. Exceptions are printed and swallowed, so a failing step yields blank
 * fields, skipped rows or an empty result rather than an error.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;
import TalveLio.security.sePasswordGenerator;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class zacharyEduExportLogic
{
    /**
     * Printed by makeCalls and returned by getVersion.
     */
    private String VERSION = "01.10.17";
	

//******************************************************************************************
public zacharyEduExportLogic()
{
	
}

//******************************************************************************************
public PamsData makeCalls(HashMap param, Connection con, secAdd sa)  throws Exception
{
PamsData pd = new PamsData();
PCLDataLink dlink = new PCLDataLink(con);

System.out.println("INSIDE OF zacharyEduExportLogic - version:  " + getVersion());

    // With no "methodCall" key, or any value other than "startCron", the freshly built empty
    // PamsData is returned.
    String methodCallS = "";
    if ( param.containsKey("methodCall") )
		methodCallS = StringUtil.scrub((String) param.get("methodCall"));
    
	if ( methodCallS.equals("startCron") )
		pd = startCron(param,dlink,sa);
    
    return pd;
}


//******************************************************************************************
/* starts the process from scratch */
public PamsData startCron(HashMap inHM,PCLDataLink dlink,secAdd SA)
{	
PamsData rPD = new PamsData();

ResultSet rRS = null;

String yearS = "";
  String exportpathS = "";
  String districtS = StringUtil.scrub((String) inHM.get("district"));

      try {
      	 
    	if(inHM.containsKey("path"))
    	{
    		exportpathS = StringUtil.scrub((String) inHM.get("path"));
    	
    		System.out.println("ZACHARY EXPORT...FOUND 'zacharyexport' 'exportpath'");  
    	
    	}
          
    	
    	
	} catch (Exception e) {
		e.printStackTrace();
	}

       
    try  {
    // If getCurrYear fails, yearS stays "" and the next statement keeps it "", so every query
    // below filters on an empty year.
    getCurrYear gy = new getCurrYear(dlink.getConnection());
    yearS = gy.getDate();
    gy = null;
    } catch (Exception getyr) { getyr.printStackTrace(); }

yearS = (yearS == null)? "" : yearS.trim();

Vector tV = null;

	
/***********************************************************************************************************************
				get read teacher info
************************************************************************************************************************/
HashMap readingHM = new HashMap();
	String currdate = null;

	GregorianCalendar realDate = null; 
	SimpleDateFormat dateform = null; 

	// Today's date as yyyy-MM-dd, passed to getCurrSemester so the semester in force today picks
	// the reading teacher.
	dateform = new SimpleDateFormat();
	dateform.applyPattern("yyyy-MM-dd");
	realDate = new GregorianCalendar();
	currdate = dateform.format(realDate.getTime());
	currdate = (currdate == null)? "" : currdate.trim();

	scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();
	HashMap semDatesTypeHM = new HashMap();
	try
	{
		try
		{
			HashMap calStartEndDatesHM = new HashMap() ;
			try {
				if (dsched != null)
				{
					// Only the first row of the returned data is kept as the semester map; if the
					// call fails or returns null, semDatesTypeHM stays an empty map.
					PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS, districtS,dlink, calStartEndDatesHM, false);
					if (semPD != null)
					{
						semDatesTypeHM = (HashMap)semPD.get_ROWS().elementAt(0);
					}
					semPD = null;
				}
			}
			catch (Exception e)
			{
					e.printStackTrace();
			}
			calStartEndDatesHM = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Builds keys as school^student^period, for example "001^12345^S1" mapped to the teacher.
		// If a student has two reading teachers in one period, the later row overwrites the
		// earlier one.
		ResultSet readRS = dlink.executeQuery("select distinct scschool,scsidno,sctea,scgrdprd from schedprd where scyear='" + sqlEscape(yearS) + "' and scdistrict='" + sqlEscape(districtS) + "' and (scsec is not null and trim(scsec)<>'') " + 
												" and (sctea is not null and trim(sctea)<>'') and (sccor is not null and trim(sccor) like '%READING%') ");
		if ( readRS != null )
		{
			while (readRS.next())
			{
				String schS = StringUtil.scrub(readRS.getString("scschool"));
				String sidnoS = StringUtil.scrub(readRS.getString("scsidno"));
				String teaS = StringUtil.scrub(readRS.getString("sctea"));
				String semS = StringUtil.scrub(readRS.getString("scgrdprd"));
				readingHM.put(schS + "^" + sidnoS + "^" + semS,teaS);
			}
		}
		if ( readRS != null )
		{
			readRS.close(); readRS = null;
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}

String schS = "";
// DISTINCT ON keeps the first row per school and student under the ORDER BY, so the row with the
// latest entry, leave and graduation dates wins. sitename takes the sponsor row with the highest
// recnum. activeflag is 'Y' only when each of the leave date and the graduation date is null or
// after today.
String selS = "select distinct on (stschool, stsidno) stschool, stsidno, stssn, stlname, stfname, stmidname, stsuffix, stedate, stldate, stgraduationdate, stgrade," +
				"(select spname from sponsor where spschool=A.stschool and spyear = A.styear and spdistrict = A.stdistrict and spyear = '" + sqlEscape(yearS) + "' " +
				"and spdistrict = '" + sqlEscape(districtS) + "'" + "ORDER BY recnum DESC LIMIT 1) AS sitename, " +
				"case when ((A.stldate is null or A.stldate > current_date) " +
				"and (A.stgraduationdate is null or A.stgraduationdate > current_date)) then 'Y' else 'N' end as activeflag " +
			"from stu0001 AS A  " +
			" where A.styear = '" + sqlEscape(yearS) + "' and A.stdistrict = '" + sqlEscape(districtS) + "' " + 
			"order by stschool,stsidno,stedate desc, stldate desc, stgraduationdate desc ";

       try  {
       rRS = dlink.executeQuery(selS, true);                          
       if (rRS != null)
       {
       rRS.beforeFirst();
 	   while(rRS.next())                                       
 	   {	   
 	   schS = StringUtil.scrub(rRS.getString("stschool"));
 	   String sitenameS = StringUtil.scrub(rRS.getString("sitename"));
 	   String stuidS = StringUtil.scrub(rRS.getString("stsidno"));
 	   String sgdS = StringUtil.scrub(rRS.getString("stgrade"));
 	   
 	   if(!sgdS.equals(""))
  	   {
  		   // Pads then parses to drop leading zeros: "5" becomes "05" then "5", and "07" becomes
  		   // "7". A non-numeric grade such as "K" ends as "0K", because the parse fails after
  		   // padding.
  		   if(sgdS.length() <2){ sgdS = "0" + sgdS; } 
  		   try 
  		   {
  			   sgdS = String.valueOf(Integer.parseInt(sgdS));
  		   }
  		   catch(Exception e)
  		   {
  			   e.printStackTrace();
  		   }
  	   }
 	   
 	 try 
     {
 	   String sfnameS = StringUtil.scrub(rRS.getString("stfname"));
 	   String slnameS = StringUtil.scrub(rRS.getString("stlname"));
 	   String smnameS = StringUtil.scrub(rRS.getString("stmidname"));
 	   String usernameS = "";
 	   String passwordS = "";
 	   String ldateS = StringUtil.scrub(rRS.getString("stldate"));
 	   String graddateS = StringUtil.scrub(rRS.getString("stgraduationdate"));
 	   String activeflagS = StringUtil.scrub(rRS.getString("activeflag"));
 	   String readingteaS = "";
 	   
 	   /* username is first.last plus the graduation year (computed from the grade when no graduation date is set) */ 	   
 	    try 
 	    {
 	    	if(!sfnameS.equals("")){usernameS = sfnameS.toLowerCase();}
 	    	usernameS = usernameS.trim();
 	    	
 	    	if(!slnameS.equals("")){usernameS = usernameS + "." + slnameS.toLowerCase();}
 	    	usernameS = usernameS.trim();
 	    	
 	    	// With a graduation date, its first four characters are the year suffix, so
 	    	// "2027-05-30" gives "jane.doe2027".
 	    	if(!graddateS.equals(""))
 	    	{
 	    		if(graddateS.length() > 3)
 	    		{
 	    			graddateS = graddateS.substring(0,4).trim();
 	    			
 	    			if(graddateS.length() == 4)
 	    			{
 	    				usernameS = usernameS + graddateS;
 	    			}
 	    		}
 	    	}
 	    	else
 	    	{
 	    		try 
 	    		{
 	    			// Without a graduation date, the year is derived from grade and school year.
 	    			// For yearS "2024" and grade 9, this gives 24 + (12 - 9) = 27, so "2027". Any
 	    			// parse failure, such as grade "0K", leaves the username without a year.
 	    			int stgradeI = Integer.parseInt(sgdS);
 	    			int startyrI = Integer.parseInt(yearS.substring(2));
 	    			
 	    			startyrI = startyrI + (12 - stgradeI);
 	    			
 	    			graddateS = "20" + String.valueOf(startyrI);
 	    			
 	    			if(graddateS.length() > 3)
 	    	 	    {
 	    	 	    	graddateS = graddateS.substring(0,4).trim();
 	    	 	    	
 	    	 	    	if(graddateS.length() == 4)
 	    	 	    	{
 	    	 	    		usernameS = usernameS + graddateS;
 	    	 	    	}
 	    	 	    }
 	    		}
 	    		catch(Exception e)
 	    		{
 	    			e.printStackTrace();
 	    		}
 	    	}
 	    	
 	    }
 	    catch(Exception e)
 	    {
 	    	e.printStackTrace();
 	    }
 	    /* password is first and last initial plus 4 random letters or digits */
 	    try 
 	    {
 	    	// Missing first or last names leave out that initial, so the password may be only the
 	    	// four generated characters.
 	    	if(!sfnameS.equals("")){passwordS = sfnameS.substring(0,1).toLowerCase();}
 	    	passwordS = passwordS.trim();
 	    	
 	    	if(!slnameS.equals("")){passwordS = passwordS + slnameS.substring(0,1).toLowerCase();}
 	    	passwordS = passwordS.trim();
 	    	
 	    	passwordS = passwordS + sePasswordGenerator.generatePassword(4);
 	    }
 	    catch(Exception e)
 	    {
 	    	e.printStackTrace();
 	    }
 	    
 	   String midinitS = "";
	   
		if(!smnameS.equals("")){midinitS = smnameS.substring(0,1);}
		midinitS = midinitS.trim();
		
		try 
	     {
			if (dsched != null)
		 	 {
				// Uses the raw database grade, not the normalized sgdS, when asking for the
				// current semester.
				String stugdS = StringUtil.scrub(rRS.getString("stgrade"));
				
				String schsemS = dsched.getCurrSemester(semDatesTypeHM,yearS,districtS,schS,stugdS,currdate);
				schsemS = (schsemS == null)? "" : schsemS.trim();
				
				/* Fill in the Reading Teacher */
				if (readingHM.containsKey(schS + "^" + stuidS + "^" + schsemS))
				{
					readingteaS = (String)readingHM.get(schS + "^" + stuidS + "^" + schsemS);
					readingteaS = readingteaS.replaceAll(",","");
				}
		 	 	schsemS = null;
		 	 }
	     }
	     catch(Exception e)
	     {
	    	 e.printStackTrace();
	     }

			 // Element order must match the header columns built below.
			 tV = new Vector(1,1);
	    		tV.addElement(sitenameS);
	    		tV.addElement(sfnameS);
	    		tV.addElement(midinitS);
	    		tV.addElement(slnameS);
	    		tV.addElement(usernameS);
	    		tV.addElement(passwordS);
	    		tV.addElement(stuidS);
	    		tV.addElement(sgdS);
	    		tV.addElement(activeflagS);
	    		tV.addElement(readingteaS);
	    			    		
	    		rPD.addRow((Vector)tV.clone());
	    		tV = null;
 	    }
     catch (Exception e) { 
            e.printStackTrace();	   }
     }
 	   
 	   }
 	   // If the query returned null, close throws and the catch prints it.
 	   try  {
 		   rRS.close(); rRS = null; } catch (Exception e) { e.printStackTrace(); }
         
         }
     catch ( Exception e) { e.printStackTrace(); }	                             
/***********************************************************************************************************************/

if (dsched != null)
{
	dsched = null;
}

	semDatesTypeHM = null;
        
    // Ten column names in the same order as each row vector.
    Vector headerV = new Vector();
	//header starts here
    
    headerV.addElement("Site Name");
    headerV.addElement("First Name");
    headerV.addElement("Middle Initial");
    headerV.addElement("Last Name");
    headerV.addElement("UserName");
    headerV.addElement("Password");
    headerV.addElement("Student ID");
    headerV.addElement("Student Grade");
    headerV.addElement("Active Flag");
    headerV.addElement("Reading Teacher");
    
   rPD.set_HEADER(headerV);
       
    return rPD;
}


//****************************************************************************************************************
/** doubles single quotes so a value can sit inside a SQL string literal */
private static String sqlEscape(String valueS)
{
	// Turns O'Brien into O''Brien so the quote cannot end the literal.
	return (valueS == null)? null : valueS.replace("'", "''");
}


//****************************************************************************************************************
/** get Version */
public String getVersion()
{
	return VERSION;
}


}

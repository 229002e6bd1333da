/*
 * Builds a filtered student list for entering log comments, and writes the comments that come back
 * into the stulog table. getData reads filters from the parameter map and builds a SQL query on
 * stu0001. The query covers year, district, school, gender, grade, ethnicity, counselor and
 * enrollment as of a date. Rows are then narrowed in Java by code-store, special education and 504
 * checks, and each returned row has an empty comment column. updateList takes rows shaped like
 * that output, finds the comment, sidno and recnum columns by header name, looks up each student
 * by recnum and inserts one stulog row per entry.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/************************************************************************************
 * stLogLoaderLogic class is the server side logic class for (stLogLoader domain).  
 * Responsibilities include getting data based on filter criteria
 * passed in the param HashMap.  Processes the Updates for the stulog table
 *
 ************************************************************************************
 */
public class stLogLoaderLogic 
{
	
	/**
	 * Returns the students list based on the search parameters.  The following
	 * parameters are allowed in the hashMap
	 * year (string)	: current year for the district
	 * asofdate (date)	: the date checked 
	 * district (string): the current district
	 * grades (String)	: the values of the grades from the grade checkList
	 * gender (String)	: the values of the genders to include from the checkList
	 * ethnic (String)	: the values of ethnicities ot include from the checkList
	 * sped (String)	: the code for special Eduation 
	 * codes checkList
	 * school (String)	: the schools from the check List	
	 * programs (String): values of the programs checkList
	 * club (String)	: values of club checkList
	 * sport (String)	: values of the sports checklist
	 * counselor (String)	: values of the counselor list
	 * 
	 * @param Connection con
	 * @param param HashMap
	 * @param secAdd sa
	 * @return the matching students
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
	
		// sdf gives year-month-day text for the SQL literals cast with ::date, while sdf2 gives
		// the month/day/year text passed to wasSpedStudent.
		SimpleDateFormat sdf   = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2  = new SimpleDateFormat("MM/dd/yyyy");

    	// _EMPTY holds two single quotes and is the "no filter" sentinel for every list, so a list
    	// adds a clause only when its formatted value differs from it.
    	final String _EMPTY = "''" ;
		
		//Search Parameters used for the Search logic
		String year 	= "";
		String district = "";
		String schList  = _EMPTY;
		String gradeList= _EMPTY;
		String genderList=_EMPTY;
		String ethnicList=_EMPTY;
		String specList = _EMPTY;
		String clubList = _EMPTY;
		String sportList= _EMPTY;
		String progList = _EMPTY;
		String counselor = _EMPTY;
		String sSped     = "";
		String s504		= "";
		Date   asofDate  = null;
		
		//is specific Code objects to cehck if the students are their
		isInCodeStore inClubs   = null;
		isInCodeStore inSports  = null;
		isInCodeStore inSpec    = null;
		isInCodeStore inPrograms= null;
		isSped     spedCheck 	= null;
		is504	   check504 	= null;
		 
		//get the parameters from the map
		try{year 		= StringUtil.scrub((String)param.get("year"));}catch(Exception e){year=sa.getCurrentYear();}
		try{district 	= StringUtil.scrub((String)param.get("district"));}catch(Exception e){district = sa.getDistrict();}
		try{schList		= StringUtil.formatCSV((String)param.get("school"));}catch(Exception e){schList = _EMPTY;}
		try{gradeList	= StringUtil.formatCSV((String)param.get("grades"));}catch(Exception e){gradeList = _EMPTY;}
		try{genderList 	= StringUtil.formatCSV((String)param.get("gender"));}catch(Exception e){genderList = _EMPTY;}
		try{ethnicList	= StringUtil.formatCSV((String)param.get("ethnic"));}catch(Exception e){ethnicList = _EMPTY;}
		try{specList	= StringUtil.formatCSV((String)param.get("specCode"));}catch(Exception e){specList = _EMPTY;}
		try{progList	= StringUtil.formatCSV((String)param.get("programs"));}catch(Exception e){progList = _EMPTY;}
		try{clubList	= StringUtil.formatCSV((String)param.get("club"));}catch(Exception e){clubList = _EMPTY;}
		try{sportList	= StringUtil.formatCSV((String)param.get("sport"));}catch(Exception e){sportList = _EMPTY;}
		try{counselor	= StringUtil.formatCSV(StringUtil.scrub(param.get("counselor").toString()),false);}catch(Exception e){counselor = _EMPTY;}
    	// sped and s504 are plain casts; their values are later compared against "ALL", "Sped
    	// Only", "Non Sped" and "All", "504 Only", "Non 504" exactly as written.
    	try{sSped		= (String)param.get("sped");}catch(Exception e){sSped = _EMPTY;}
    	try{s504		= (String)param.get("s504");}catch(Exception e){s504 = _EMPTY;}
		try{asofDate	= (Date)param.get("asofdate");}catch(Exception e){asofDate = new Date();}
		// A missing asofdate key yields null rather than an exception, so this line also supplies
		// the current date in that case.
		if(asofDate == null){asofDate = new Date();}
		
		//add the header
		Vector headerV = new Vector(1,1);
		headerV.add("school");
		headerV.add("name");
		headerV.add("sidno");
		headerV.add("grade");
		headerV.add("gender");
		headerV.add("ethnic");
		headerV.add("comment");
		headerV.add("recnum");
		pd.set_HEADER(headerV);
		
		// Year and district have single quotes doubled so their values stay inside the string
		// literals.
		String sql = "SELECT stschool, stlname, stfname, stmidname, stsuffix, stsidno, stgrade, stgender, stethnic, recnum " +
					 "FROM stu0001 " +
					 "WHERE styear = '"+year.replace("'", "''")+"' AND stdistrict = '"+district.replace("'", "''")+"' ";
		
		//*********************************************************************
		//Building the search criteria
		if(!schList.equals(_EMPTY))
			sql += "AND stschool IN ("+schList+") ";
		if(!genderList.equals(_EMPTY))
			sql += "AND stgender IN ("+genderList+") ";
		// A formatted list that begins with the empty-string literal, such as "'','09','10'", also
		// admits students whose grade is NULL, while "'09','10'" gives a plain IN test.
		if (!gradeList.equals(_EMPTY) && gradeList.startsWith(_EMPTY))
            sql += "AND (stgrade IN (" + gradeList + ")  OR stgrade IS NULL) ";
        else if (!gradeList.equals(_EMPTY))
            sql += "AND stgrade IN (" + gradeList + ") ";
		// The same rule applies to ethnicity, where a leading empty-string literal also admits
		// NULL ethnicity.
		if (!ethnicList.equals(_EMPTY) && ethnicList.startsWith(_EMPTY))
            sql += "AND (stethnic IN (" + ethnicList + ")  OR stethnic IS NULL) ";
        else if (!ethnicList.equals(_EMPTY))
            sql += "AND stethnic IN (" + ethnicList + ") ";
		if(!counselor.equals(_EMPTY))
			sql += "AND stcounselor IN ("+counselor+") ";
		
		//Check for an asofdate
		if (asofDate != null) {
            // A student counts as enrolled on the as-of date when the entry date is missing or not
            // after it and the leave date is missing or after it.
            sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) " +
            		"AND (stldate IS NULL OR stldate >'" + sdf.format(asofDate) + "'::date)) ";
        }
		sql += "ORDER BY stschool, stlname, stfname, stmidname";
		//*********************************************************************
		
		if(!sSped.equals("ALL")){spedCheck = new isSped(asofDate, con);}
		if(!s504.equals("All")){check504 = new is504(asofDate, con, district);}
		

		try
		{
			ResultSet rs = dlink.executeQuery(sql);
			
			// The result set is walked twice, once to gather sidnos and once to build rows, so the
			// cursor is reset to before the first row for each pass.
			rs.beforeFirst();
			
			String sidnos = "";
        	//*********************************************************************
			//Gather all the SIDnos of students in the resultset as long as 
			// one of the following search parameters is positive
			if(!clubList.equals(_EMPTY) || !sportList.equals(_EMPTY) || !progList.equals(_EMPTY) ||
					!specList.equals(_EMPTY))
			{
				// Sidnos are joined with commas; for example, students 100 and 200 give "100,200,"
				// and the next step trims this to "100,200".
				while(rs.next())
				{ sidnos += StringUtil.scrub(rs.getString("stsidno"))+","; }
				
				if(sidnos.length() > 0)
					sidnos = sidnos.substring(0,sidnos.length()-1);
				
				//get the requested Code criteria if checked
				if(!clubList.equals(_EMPTY))
					inClubs    = new isInCodeStore(asofDate,con,district,"CLUBS",clubList,sidnos);
				if(!sportList.equals(_EMPTY))
					inSports   = new isInCodeStore(asofDate,con,district,"SPORTS",sportList,sidnos);
				if(!progList.equals(_EMPTY))
					inPrograms = new isInCodeStore(asofDate,con,district,"PROGRAMS",progList,sidnos);
				if(!specList.equals(_EMPTY))
					inSpec     = new isInCodeStore(asofDate,con,district,"SPEC",specList,sidnos);
			}
				
			//*********************************************************************
			//run the result set and add all checked information
			rs.beforeFirst();
			while(rs.next())
			{
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				
				// A row is skipped if it fails any active filter, so the filters combine as AND.
				// For sped, "Sped Only" drops students not flagged on the as-of date, "Non Sped"
				// drops those who were, and any other value drops nobody; 504 works the same way.
				if( (!progList.equals(_EMPTY) && !inPrograms.isInCodeStore(sidno))   ||
					(!clubList.equals(_EMPTY) && !inClubs.isInCodeStore(sidno))      ||
					(!sportList.equals(_EMPTY) && !inSports.isInCodeStore(sidno))    ||
					(!specList.equals(_EMPTY) && !inSpec.isInCodeStore(sidno))  ||
					(sSped.equals("Sped Only") ? !spedCheck.wasSpedStudent(sidno,sdf2.format(asofDate)) 
							: sSped.equals("Non Sped") ? spedCheck.wasSpedStudent(sidno,sdf2.format(asofDate)) 
									: false)    ||
					(s504.equals("504 Only") ? !check504.is504(sidno) 
							: s504.equals("Non 504") ? check504.is504(sidno) 
									: false))
							{continue;}
				
				String sch   	= StringUtil.scrub(rs.getString("stschool"));
				String lname 	= StringUtil.scrub(rs.getString("stlname"));
				String fname 	= StringUtil.scrub(rs.getString("stfname"));
				String mname 	= StringUtil.scrub(rs.getString("stmidname"));
				String suffx 	= StringUtil.scrub(rs.getString("stsuffix"));
				// The name is built as last, suffix, first, middle with single spaces, so an empty
				// suffix leaves a double space between last and first.
				String name 	= com.belbetec.PamsDataTypes.Util.StringUtil.scrub(lname)+" "+
							  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(suffx)+" "+
							  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(fname)+" "+
							  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(mname);
				String grade 	=  StringUtil.scrub(rs.getString("stgrade"));
				String gend  	=  StringUtil.scrub(rs.getString("stgender"));
				String ethn  	=  StringUtil.scrub(rs.getString("stethnic"));
				String recnum   =  StringUtil.scrub(rs.getString("recnum")); 
				
				Vector rowV = new Vector(1,1);
					rowV.add(sch);
					rowV.add(name);
					rowV.add(sidno);
					rowV.add(grade);
					rowV.add(gend);
					rowV.add(ethn);
					// The comment cell is left blank so the client can fill it; updateList reads
					// it back from the column with the same name.
					rowV.add("");
					rowV.add(recnum);
				pd.addRow(rowV);
			}
		}
		catch(Exception e)
		{
			// On failure the error is logged, and pd is returned with whatever rows were added
			// before the exception.
			miscLogFile.logStackTrace("", " <stLogLoaderLogic> ", "Error in ResultSet ", e.getStackTrace());
		}
		// The key's presence alone, whatever its value, replaces the student data with the one-row
		// table from getRightPD.
		if(param.containsKey("right"))
			pd = getRightPD(dlink);
		
		return pd;
	}

	private static PamsData getRightPD(PCLDataLink dlink)
	{
		// Returns a table with a single "value" column and one row holding an empty string.
		PamsData pd = new PamsData();
		Vector headerV = new Vector (1, 1);
		headerV.add("value");
		pd.set_HEADER(headerV);
		
        Vector data    = new Vector();

        try {
            
            data.add("");
            pd.addRow(data);

        } catch (Exception e) {
        }

        return pd;
		
	}
	/**
	 * Inserts the listed comments into the stulog table; errors are logged
	 * @param Connection con
	 * @param param HashMap
	 * @param sa secAdd
	 * @return always null
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa)
	{
		PamsData updateRows = null;
		PCLDataLink dlink   = new PCLDataLink(con);
		
		// The year comes from the map rather than from the stored student row and is written into
		// slyear for every inserted entry.
		String year   		= StringUtil.scrub((String) param.get("year"));
		String user			= StringUtil.scrub(sa.getUserName(), 20);
		// One timestamp is shared by every row saved in this call, and it enters the insert as
		// Date.toString() text.
		Date   saveDate		= new Date();
		
		// The column indexes stay -1 until a header with the matching name is found.
		int recRow					  = -1;
		int sidRow					  = -1;
		int comRow					  = -1;

		try
		{ updateRows = (PamsData)param.get("updatedata"); }
		catch(Exception e)
		{ miscLogFile.logStackTrace(sa.getUserName(), "stLogLoaderLogic",
				"<ERROR> Could not get the data to udpate:"+e.getMessage(), e.getStackTrace()); }
		
		try
		{	
			// These return values are discarded; if updateRows is null, the call throws into the
			// outer catch, which logs the error, and nothing is inserted.
			updateRows.getColumnIndex("comment");
			updateRows.getHeaderCount();

			String sidno   = "";
			String recnum  = "";
			String comment = "";
			updateRows.beforeFirst();
			while(updateRows.next())
			{
				// Column positions are resolved by header name on every row, so column order does
				// not matter; a missing name leaves -1, and the get below then throws into the
				// outer catch, ending the whole loop.
				for(int j=0; j<updateRows.getHeaderCount(); j++)
				{
					if(updateRows.getColumnName(j).trim().equals("comment"))
						comRow = j;
					if(updateRows.getColumnName(j).trim().equals("sidno"))
						sidRow = j;
					if(updateRows.getColumnName(j).trim().equals("recnum"))
						recRow = j;
				}
				comment = updateRows.getRow().get(comRow).toString();
				sidno   = updateRows.getRow().get(sidRow).toString();
				recnum  = updateRows.getRow().get(recRow).toString();
				
				//get the students name
				try {
					// recnum is parsed as a long, so a non-numeric value throws into the inner
					// catch, which skips only this row.
					String stuSql = "SELECT stlname, stfname, stmidname, stschool, stdistrict FROM stu0001 " +
								  	"WHERE recnum = "+Long.parseLong(recnum.trim())+"";
					ResultSet stuRS = dlink.executeQuery(stuSql);
					// first() moves to the matching student; if there is none, reading the columns
					// throws, and the row is logged and skipped.
					stuRS.first();
					
					String lname = StringUtil.scrub(stuRS.getString("stlname"));
					String fname = StringUtil.scrub(stuRS.getString("stfname"));
					String mname = StringUtil.scrub(stuRS.getString("stmidname"));
					String sch	 = StringUtil.scrub(stuRS.getString("stschool"));
					String dist	 = StringUtil.scrub(stuRS.getString("stdistrict"));
					
					// single quotes are doubled so names and comments cannot break the literal
					String insert = "INSERT INTO stulog " +
							"(slyear, slsidno, slschool, sldistrict, sllname, slfname, slmidname, sldate, sltext, sluser) " +
							"VALUES " +
							"('"+year.replace("'", "''")+"', '"+sidno.replace("'", "''")+"', '"+sch.replace("'", "''")+"', '"+dist.replace("'", "''")+"', '"+lname.replace("'", "''")+"', '"+fname.replace("'", "''")+"', '"+mname.replace("'", "''")+"', " +
							"'"+saveDate+"', '"+comment.replace("'", "''")+"', '"+user.replace("'", "''")+"')";
					
					
					// A failed insert is logged on its own, and the loop continues with the next
					// row.
					try{dlink.executeUpdate(insert);}
					catch(Exception e)
					{miscLogFile.logStackTrace(sa.getUserName(), "stLogLoaderLogic", "<ERROR> inserting data: ", e.getStackTrace());}

				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "stLogLoaderLogic", "<ERROR> getting student data: ", e.getStackTrace());
				}
				
			}//end while
		}
		catch(Exception e)
		{miscLogFile.logStackTrace(sa.getUserName(), "stLogLoaderLogic", "<ERROR> getting updateRows data: ", e.getStackTrace());}

		// Results are reported only through the log; callers always receive null.
		return null;
		
	}
	
}

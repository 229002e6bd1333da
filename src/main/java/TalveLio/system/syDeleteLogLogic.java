/*
 * Serves lookups over a deletion log table for one district, picking one of three queries from the
 * keys in the request map. getList routes to the user list, the list of logged tables, or the
 * filtered log rows. Each query builds its SQL and a matching Vector of string values in the same
 * order, so every "?" is bound by position in runQuery. Raw table names and their display names
 * are mapped both ways: getTables and getdata turn stored names into labels, and getdata turns
 * incoming labels back into stored names.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/** This is the class that is used during the processing of syDeleteLogLogic requests. 
 */
public class syDeleteLogLogic
{
	
/** This primary method calls the appropriate methods to handle the requests and sends it to the correct methods.
	 *@param con Represents the current database connection.
	 *@param param Represents the set of variables that should be used in a query.
	 *@param sa Represents the current user's security object.  
	 *@return PamsData 
 */
public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink ( con );
		
		// Only the presence of a key matters, not its value; "getusername" is checked before
		// "gettables", so a map with both keys returns the user list.
		if ( param.containsKey("getusername") )
		{
			pd = getUsrName ( con, param, sa );
		}
		else if ( param.containsKey("gettables") )
		{
			pd = getTables ( con, param, sa );
		}
		else
		{
			pd = getdata ( con, param, sa );
		}
		
		return pd;
	}
	
/**
 * Lists distinct users for the district, with aduser as the value and adtea as the label,
 * optionally narrowed to a comma-separated school list.
 */
public static PamsData getUsrName(Connection con, HashMap param, secAdd sa)
	{
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink ( con );

		String district = "";
		String school	= "";
		String schoolList = "";
		Vector params = new Vector();
		
		try{ district = StringUtil.scrub((String)param.get("district")); } catch (Exception e) { district = ""; }
		try{ school = StringUtil.scrub((String)param.get("school")); } catch (Exception e) { school = ""; }
		
		// The district must be added first because it binds the first placeholder; inList then
		// appends one value for each school after it.
		params.add(district);
		if (!school.equals(""))  schoolList =  inList(school, params);

		try
		{
			String sql = "select distinct aduser as value, adtea as description from adminpass "
							+ "where addistrict = ? ";
							
			if ( !schoolList.equals("") )
			{
				sql = sql + " and adschool in (" + schoolList + ") ";
			}

		sql = sql + " order by adtea ";
		
		ResultSet rs = runQuery ( con, sql, params );
		
		// When no user matches, pd stays a fresh PamsData, so the result then holds only the
		// Override row added below.
		if ( rs.first() )
		{
			pd = miscRS2PD.miscRS2PD ( rs );
			
		}
		
		// A fixed "Override"/"Override" row is always appended after any query rows, and it is
		// still added when the query finds nothing.
		Vector newline = new Vector();
		newline.add("Override");
		newline.add("Override");
		pd.addRow ( newline );						
		
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return pd;
	
	}
	
/**
 * Lists the distinct table names found in the log for the district, each paired with a readable
 * label.
 */
public static PamsData getTables(Connection con, HashMap param, secAdd sa)
	{
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink ( con );
		
		String district = "";
		
		try{ district = StringUtil.scrub((String)param.get("district")); } catch (Exception e) { district = ""; }
		
		try
		{
			String queryS = "SELECT DISTINCT detable AS value FROM dellog WHERE dedistrict = ?";
			ResultSet resSysfileRS = null;
			try
			{
				miscLogFile.log ( "", getTitle(), "<getTables> queryS is: " + queryS );
				Vector params = new Vector();
				params.add(district);
				resSysfileRS = runQuery(con, queryS, params);
			}
			catch (Exception rsEx)
			{				
				miscLogFile.log ( "", getTitle(), "<getTables> rsEx is: " + rsEx + " - in 'getTables'");
				miscLogFile.log ( "", getTitle(), "<getTables> queryS is: " + queryS );
			}
			Vector headersV = new Vector();
			headersV.addElement("value");
			headersV.addElement("description");
			pd.set_HEADER(headersV);
			
			 
			// first() tests whether there are any rows and beforeFirst() rewinds, which needs the
			// scrollable result set that runQuery requests.
			if (resSysfileRS != null && resSysfileRS.first())
			{
				resSysfileRS.beforeFirst();
				// Both schedule tables are listed once, as "Schedules"
				boolean includedScheds = false;
				while ( resSysfileRS.next() )
				{
					String value = StringUtil.scrub(resSysfileRS.getString("value"));
					String detable = StringUtil.scrub(resSysfileRS.getString("value"));
					
					if ( value.equals("stu0001") ) detable = "Student Master";
					if ( value.equals("discipline") ) detable = "Discipline";
					if ( value.equals("csOOZ") ) detable = "OOZ";
					
					// Whichever schedule table comes first supplies the value for the single
					// "Schedules" row, and the later one is skipped; any other name keeps its raw
					// text as the label.
					if ( ( value.equals("schedprd") || value.equals("altschedpr") )  )
					{
						if ( includedScheds ) continue;
						
						detable = "Schedules";
						includedScheds = true;
					}
					
					if ( value.equals("blocks") ) detable = "Blocks";
				
					Vector detailV = new Vector();
					detailV.add(value);
					detailV.add(detable);
					
					pd.addRow(detailV);
				}
			}
			
			
		} catch (Exception e)
		{
			miscLogFile.log ( "", getTitle(), "<getTables> Exception e is: " + e + " in - getSchools");
		}
		return pd;
	
	}

/**
 * Returns log rows for the district, newest first, filtered by any of school, table, student, user
 * and date range that the request supplies.
 */
public static PamsData getdata(Connection con, HashMap param, secAdd sa)
	{
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink ( con );
		pd.set_HEADER(getHeader());
		
		String district = "";
		String school	= "";
		String schoolList = "";
		
		String table = "";
		String tableList = "";
		
		String students = "";
		String studentList = "";
		
		String users = "";
		String usersList = "";
		
		Date fromDate 		= null;
		String fromDateS	= "";
		
		Date toDate 		= null;
		String toDateS 		= "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Vector params = new Vector();
		
		try{ district = StringUtil.scrub((String)param.get("district")); } catch (Exception e) { district = ""; }
		try{ school   = StringUtil.scrub((String)param.get("school")); } catch (Exception e) { school = ""; }
		
		// Placeholder order in queryS is district, schools, tables, students, users, from, to, and
		// values are pushed into params in exactly that order; reordering either breaks the
		// binding.
		params.add(district);
		if (!school.equals(""))  schoolList =  inList(school, params);

		try{ table 	  = StringUtil.scrub((String)param.get("table")); } catch (Exception e) { table = ""; }
		
		if (!table.equals(""))
		{
			// Map display names back to table names
			table = table.replace("Student Master", "stu0001");
			table = table.replace("Discipline", "discipline");
			table = table.replace("OOZ", "csOOZ");
			// The trailing space does no harm because inList trims each item.
			table = table.replace("Blocks", "blocks ");
			// One label expands to two table names, so inList yields two placeholders; for example
			// "Discipline,Schedules" becomes "discipline,altschedpr,schedprd", which gives "?,?,?"
			// and three bound values.
			table = table.replace("Schedules", "altschedpr,schedprd");
		
			tableList = inList(table, params);
		}
		
		try{ students = StringUtil.scrub((String)param.get("students")); } catch (Exception e) { students = ""; }
		
		if (!students.equals(""))  studentList =  inList(students, params);
		
		try{ users = StringUtil.scrub((String)param.get("users")); } catch (Exception e) { users = ""; }
		
		if (!users.equals("")) usersList = inList(users, params);

		// A missing key yields null with no exception, while a value that is not a Date falls back
		// to today.
		try{ fromDate = (Date)param.get("fromDate"); } catch (Exception e) { fromDate = new Date(); }
		try{ toDate = (Date)param.get("toDate"); } catch (Exception e) { toDate = new Date(); }
		
		// Formatting a null date fails and leaves the string empty, which drops that bound from
		// the query; "2024-03-05" becomes the range "2024-03-05 00:00:00" to "2024-03-05 23:59:59"
		// when both ends are that day.
		try {fromDateS = StringUtil.scrub(sdf.format(fromDate)); } catch (Exception e) { fromDateS = ""; }
		try {toDateS   = StringUtil.scrub(sdf.format(toDate));   } catch (Exception e) { toDateS = ""; }
		
		String queryS  ="select * from dellog where dedistrict = ? ";
		
		if ( ! (schoolList.equals("")) )
		{
			queryS = queryS + " and deschool in (" + schoolList + ") ";
		}
		
		if ( ! (tableList.equals("")) )
		{
			queryS = queryS + " and detable in (" + tableList + ") ";
		}
		
		if ( !(studentList.equals("")) )
		{
			queryS = queryS + " and desidno in (" + studentList + ") ";
		}
		
		if ( !(usersList.equals("")) )
		{
			queryS = queryS + " and deuser in (" + usersList + ") ";
		}
		
		if ( !fromDateS.equals( "" ) )
		{
			queryS = queryS + " and detimestamp >= ? ";
			params.add(fromDateS + " 00:00:00");
		}
		
		if ( ! toDateS.equals("") )
		{
			queryS = queryS + " and detimestamp <= ? ";
			params.add(toDateS + " 23:59:59");
		}
		
		// No leading space is needed, because every clause before this one ends with a space.
		queryS = queryS + "order by detimestamp desc ";

		ResultSet delLogRS = null;
		
		String dedistrict, deschool, desidno, detable, deuser, detimestamp, dereason, dedata, derecnum, recnum;
		
		try
		{
			miscLogFile.log ( "", getTitle(), "<getdata> queryS is: " + queryS );
			delLogRS = runQuery(con, queryS, params);
			
			if ( delLogRS.first() )
			{
				delLogRS.beforeFirst();
				
				while ( delLogRS.next() )
				{
					Vector detailV = new Vector();
					
					dedistrict = StringUtil.scrub ( delLogRS.getString( "dedistrict" ) );
					deschool = StringUtil.scrub ( delLogRS.getString( "deschool" ) );
					desidno = StringUtil.scrub ( delLogRS.getString( "desidno" ) );
					detable = StringUtil.scrub ( delLogRS.getString( "detable" ) );
					deuser = StringUtil.scrub ( delLogRS.getString( "deuser" ) );
					detimestamp = StringUtil.scrub ( delLogRS.getString( "detimestamp" ) );
					dereason = StringUtil.scrub ( delLogRS.getString( "dereason" ) );
					dedata = StringUtil.scrub ( delLogRS.getString( "dedata" ) );
					derecnum = StringUtil.scrub ( delLogRS.getString( "derecnum" ) );
					recnum = StringUtil.scrub ( delLogRS.getString( "recnum" ) );
					
					// The same stored-name-to-label mapping as getTables, but here both schedule
					// tables show as "Schedules" on every row, since log rows are not merged.
					if (detable.equals("stu0001")) detable = "Student Master";
					if (detable.equals("discipline")) detable = "Discipline";
					if (detable.equals("csOOZ")) detable = "OOZ";
					
					if ( ( detable.equals("schedprd") || detable.equals("altschedpr") )  )
					{
						detable = "Schedules";
					}
					
					if (detable.equals("blocks")) detable = "Blocks";
					
					// The column order must match getHeader so that each value lines up with its
					// header.
					detailV.add( dedistrict );
					detailV.add( deschool );
					detailV.add( desidno );
					detailV.add( detable );
					detailV.add( deuser );
					detailV.add( detimestamp );
					detailV.add( dereason );
					detailV.add( dedata );
					detailV.add( derecnum );
					detailV.add( recnum );
					
					pd.addRow(detailV);
					
				}
			}
			
			
		} catch ( Exception rsEx)
		{
			miscLogFile.log ( "", getTitle(), "<getdata> rsEx is: " + rsEx + " - in 'getTables'");
			miscLogFile.log ( "", getTitle(), "<getdata> queryS is: " + queryS );
		}
		
		return pd;
	
	}
	
	/**
	 * Column names for getdata rows, in the order those rows are filled.
	 */
	public static Vector getHeader()
	{
		Vector headersV = new Vector();			
		headersV.addElement("dedistrict");
		headersV.addElement("deschool");
		headersV.addElement("desidno");
		headersV.addElement("detable");
		headersV.addElement("deuser");
		headersV.addElement("detimestamp");
		headersV.addElement("dereason");
		headersV.addElement("dedata");
		headersV.addElement("derecnum");
		headersV.addElement("recnum");
				
		return headersV;
	}
	/** 
 *This method is used in reporting on this logic during processing
 *@return String
 */
private static String getTitle() { return " <syDeleteLogLogic> "; }

	/**
	 * Turns a comma-separated string into "?,?..." placeholders and appends each trimmed,
	 * non-empty item to params in the same order. For example " 101, ,102" gives "?,?" and adds
	 * "101" and "102"; input with no items gives "", which callers use to skip the clause.
	 */
	private static String inList(String csv, Vector params)
	{
		StringBuffer marks = new StringBuffer();
		String[] items = csv.split(",");
		for (int i = 0; i < items.length; i++)
		{
			String item = items[i].trim();
			if (item.equals("")) continue;
			if (marks.length() > 0) marks.append(",");
			marks.append("?");
			params.add(item);
		}
		return marks.toString();
	}

	private static ResultSet runQuery(Connection con, String sql, Vector params) throws SQLException
	{
		// The scroll-insensitive type is what allows callers to call first() and beforeFirst();
		// every parameter is bound as a string at its 1-based position.
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.size(); i++)
		{
			ps.setString(i + 1, (String) params.get(i));
		}
		return ps.executeQuery();
	}

}

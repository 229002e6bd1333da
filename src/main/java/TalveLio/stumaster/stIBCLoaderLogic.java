/*
 * Lists students of a year and district with the vocational record that applies to that year, and
 * writes edited IBC codes back to the vocational table. getList reads filters from the parameter
 * map and builds one PostgreSQL query with quoted, escaped literals. It may widen the query to
 * students scheduled in remote sections, then filters by IBC code in Java and returns rows with a
 * matching header. updateList takes those rows back as a PamsData. For each row it updates the
 * referenced vocational record, first copying it into the selected year when it belongs to another
 * year, or inserts a new record when the row has no recnum.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stIBCLoaderLogic 
{
	
	final static String CLASS = "stIBCLoader ";
	final static String VERSION = " 02.01.2016";
	/**
	 * Quoted empty SQL literal used as the "not supplied" marker; getList compares the list
	 * variables against it to decide whether to add each filter.
	 */
	final static String _EMPTY = "''";
	
	
	/**
	 * Returns null when year, district or school cannot be read; otherwise returns a PamsData
	 * whose header and rows are only filled if the query runs.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		String year = _EMPTY;
		String district = _EMPTY;
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String IBCList = _EMPTY;
		Date asofDate = null;
		
		boolean showRemote = false;
		
		//---- Parameters---------------
		
		try
		{
			// Year and district are required: any exception while reading them logs and ends the
			// call with null.
			year = escapeSqlText(StringUtil.scrub((String)param.get("year")));
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<getList()> Error: no year " + e.getMessage() + "  " + e.getCause() );
			
			return null;
		}
		
		try
		{
			district =  escapeSqlText(StringUtil.scrub((String)param.get("district")));
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<getList()> Error: no district " + e.getMessage() + "  " + e.getCause() );
			
			return null;
		}
		
		
		try
		{
			// School is also treated as required here and returns null on failure, although the
			// log text calls it a warning.
			schoolList = StringUtil.formatCSV(escapeSqlText((String)param.get("school")));
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<getList()> Warning: no district " + e.getMessage() + "  " + e.getCause() );
			
			return null;
		}
		
		try
		{
			// Grades and IBC codes are optional: on failure the variables keep _EMPTY and their
			// filters are skipped.
			gradeList = StringUtil.formatCSV(escapeSqlText((String)param.get("grades")));
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
				"<getList()> Warning: no grades " + e.getMessage() + "  " + e.getCause() );
		}
		
		try
		{
			IBCList = StringUtil.formatCSV(escapeSqlText((String)param.get("ibccodes")));
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
				"<getList()> Warning: no IBC " + e.getMessage() + "  " + e.getCause() );
		}
		
		try
		{
			asofDate = (Date)param.get("asofdate");
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<getList()> Warning: no asofDate " + e.getMessage() + "  " + e.getCause() );
		}
		
		try
		{
			// A missing key yields null, and unboxing it throws, so the catch falls back to false.
			showRemote = (Boolean)param.get("showRemote");
		}
		catch(Exception e)
		{
			showRemote = false;
		}
			
		// DISTINCT ON together with the ORDER BY ending in voyear desc keeps, per student, the
		// vocational row with the newest voyear not after the selected year. For example, records
		// for 2014 and 2016 with year 2016 keep the 2016 one. The left join keeps students with no
		// record, with null vocational columns.
		String getsql = "SELECT distinct on (stdistrict, stschool, stuname, stsidno) vocational.recnum, "
				  	  + "COALESCE(stlname, ' ')||' '||COALESCE(stfname,' ')||' '||COALESCE(stmidname,' ') as stuname, "
					  + "stsidno, stdistrict, stschool, stgrade, voyear, voibc " 
                      + " FROM stu0001 left outer join vocational on (stsidno = vosidno and voyear <= '" + year + "')"
                      + " WHERE styear = '" + year + "' AND "
					  + "stdistrict = '" + district + "' ";
		
		if(showRemote == false)
		{
			if(!schoolList.equals("") && !schoolList.equals(_EMPTY))
				getsql += "AND stschool IN (" + schoolList + ") ";
		}
		if(!gradeList.equals(_EMPTY))
			getsql += "AND stgrade IN (" + gradeList + ") ";
		
		// As-of filter: a student counts if not left before the date (stldate) and already entered
		// by it (stedate); null dates pass.
		if(asofDate != null)			
			getsql += "AND (" +
        			  "(stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "') " + 
                      "AND (stedate IS NULL OR stedate <='" + sdf.format(asofDate) + "')" + 
                      ") ";
		
 
		
	    // Remote mode ORs the school filter with students taking remote sections, so it replaces
	    // the plain school filter skipped above.
	    if(showRemote)     
	    { 
	       	// A list equal to "700" drops the direct stschool clause, leaving only the
	       	// remote-section clause.
	       	if(!schoolList.equals("") && !schoolList.equals(_EMPTY) && !schoolList.equals("700"))
	       		getsql += "AND ((stschool IN (" + schoolList + ") OR "  ;
	       	else
	       		getsql += "AND ((";
	       	
	       	//-- add the extra join to get all the remote students -----

	       	if(schoolList.equals(_EMPTY) )
	       	{
	       		// Without a school list, selects any student scheduled in a section that some
	       		// resource row of the year marks reisremote, via resources whose revocdistrict and
	       		// revocschool equal their own district and school.
	       		getsql +=  " (styear = '" + year + "' " +
	       				   "AND stsidno IN " +
	       				   "(SELECT DISTINCT scsidno FROM stu0001, " +
	       				   "schedprd,resource " +
	       				   "WHERE styear = scyear " +
	       				   "AND scyear = reyear " +
	       				   "AND reyear = '" + year + "' " +
	       				   "AND stdistrict = scdistrict " +
	       				   "AND scdistrict = redistrict " +
	       				   "AND redistrict='" + district + "' " +
	       				   "AND redistrict = revocdistrict " +
	       				   " AND revocschool = reschool " +
	       				   "AND stsidno = scsidno " +
	       				   "AND resection = scsec " +
	       				   "AND resection IN (SELECT DISTINCT resection " +
	       				   "FROM resource WHERE reyear = '" + year + "' AND reisremote = true) ";
	       				   
	       		// This date filter is appended inside the scsidno subquery, so it constrains that
	       		// subquery's stu0001 rows, not the outer ones.
	       		if(asofDate != null)
	       		getsql = getsql + "AND (" +
			        			  "(stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "') " + 
			                      "AND (stedate IS NULL OR stedate <='" + sdf.format(asofDate) + "')" + 
			                      ") ";
	       		
	       	}
	       	else
	       	{
	       		// With a school list, the remote resources must belong to the listed schools, both
	       		// in revocschool and in the reisremote section lookup.
	       		getsql += " (styear = '" + year + "' " +
                   	  	  "AND stsidno IN " +
                   	  	  "(SELECT DISTINCT scsidno FROM stu0001, " +
                   	  	  "schedprd, resource " +
                   	  	  "WHERE styear = scyear " +
                   	  	  "AND scyear = reyear " +
                   	  	  "AND reyear = '" + year + "' " +
                   	  	  "AND stdistrict = scdistrict " +
                   	  	  "AND scdistrict=redistrict " +
                   	  	  "AND redistrict = '" + district + "' " +
                   	  	  "AND revocdistrict = redistrict " +
			              " AND revocschool = reschool " + 
                   	  	  "AND revocschool IN (" + schoolList + ") " +
                   	  	  "AND stsidno = scsidno " + 
                   	  	  "AND resection = scsec " + 
                   	  	  "AND resection IN (SELECT DISTINCT resection " +
                   	  	  "FROM resource WHERE reyear = '" + year + "' " + 
                   	  	  "AND redistrict='" + district + "' " + 
                   	  	  "AND reschool IN (" + schoolList + ") " +
                   	  	  "AND reisremote = true) ";
    	       		if(asofDate != null)
    	       		getsql = getsql + "AND (" +
				        			  "(stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "') " + 
				                      "AND (stedate IS NULL OR stedate <='" + sdf.format(asofDate) + "')" + 
				                      ") ";
    	       		
	       	}
	    	// Closes the two parentheses from "AND ((", the one before styear and the one opening
	    	// the scsidno subquery.
	    	getsql += ")))) ";
	      }  
		
	    getsql += "ORDER BY stdistrict, stschool, stuname, stsidno, voyear desc";

		miscLogFile.log(sa.getUserName(), " <SQL> stIBCLoaderLogic::getList ", getsql);
		
		try
		{
			ResultSet rs = null;
			rs = dlink.executeQuery(getsql, false);
			
			Vector dataV = new Vector();
			try
			{
			
				// first() tests for any row; beforeFirst() rewinds so the while loop also reads
				// that first row. An empty result leaves dataV empty.
				if(rs.first())
				{
					rs.beforeFirst();
					while(rs.next())
					{
						boolean use = true;
						
						// String.valueOf turns a SQL null into the text "null", which the
						// following check maps to an empty string.
						String sidno = StringUtil.scrub(String.valueOf(rs.getString("stsidno")));
						if(sidno.equals("null")) sidno = "";
						String dist = StringUtil.scrub(String.valueOf(rs.getString("stdistrict")));
						if(dist.equals("null")) dist = "";
						String school = StringUtil.scrub(String.valueOf(rs.getString("stschool")));
						if(school.equals("null")) school = "";
						String stuname = StringUtil.scrub(String.valueOf(rs.getString("stuname")));
						if(stuname.equals("null")) stuname = "";
						String grade = StringUtil.scrub(String.valueOf(rs.getString("stgrade")));
						if(grade.equals("null")) grade = "";
						String voibc = StringUtil.scrub(String.valueOf(rs.getString("voibc")));
						if(voibc.equals("null")) voibc = "";
						String vorecnum = StringUtil.scrub(String.valueOf(rs.getString("recnum")));
						if(vorecnum.equals("null")) vorecnum = "";
						
						// IBC filtering happens here rather than in SQL because voibc holds
						// several comma-separated codes per record.
						if(!IBCList.equals(_EMPTY))
						{
		
							// Splitting on ',' with quotes and stripping leftover quotes and
							// commas turns 'A1','B2' into A1 and B2. The row is kept if any of
							// them equals a code in voibc, e.g. voibc "B2,C3" matches.
							String[] ibclistA = IBCList.split("\\',\\'");
							use = false;
							
							String[] voibcA = voibc.split(",");
							
							for(int z = 0;z < ibclistA.length; z++)
							{
								String testibc = ibclistA[z].replaceAll("\\'", "");
								testibc = testibc.replaceAll(",", "");
								for(int a = 0; a < voibcA.length; a++)
								{
									if(voibcA[a].equals(testibc))
									{
										use = true;
									}
								}
							}

						
						}
						
						if(use)
						{
							// Element order must match headerV below, since PamsData columns are
							// positional.
							Vector rowV = new Vector();
							rowV.addElement(dist);
							rowV.addElement(school);
							rowV.addElement(stuname);
							rowV.addElement(sidno);
							rowV.addElement(grade);
							rowV.addElement(voibc);
							rowV.addElement(vorecnum);
							dataV.add(rowV);
						}
					}	
				}
				miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", "rowCount is " + dataV.size());
			}
			catch(Exception e)
			{
				miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
						"error getting data: " + e.getMessage() + "  " + e.getCause() );
				e.printStackTrace();
			}
			
			// Rows are set even after a read error, so a partial list can be returned.
			pd.set_ROWS(dataV);
			
			
			
			Vector headerV = new Vector(1,1);
			headerV.add("stdistrict");
			headerV.add("stschool");
			headerV.add("stuname");
			headerV.add("stsidno");
			headerV.add("stgrade");
			headerV.add("voibc");
			headerV.add("recnum");
			
			pd.set_HEADER(headerV);
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"error getting query: " + e.getMessage() + "  " + e.getCause() );
			e.printStackTrace();
		}
	 
		return pd;
		
	}
	
	/**
	 * Returns null on every path; results are visible only in the database and the log.
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		String exceptionError = "";
		PamsData updateRows = null;
		PCLDataLink dlink = new PCLDataLink(con);
		
		// The recnum column search starts at this index, so earlier columns are never taken as
		// recnum.
		int startPos = 5;
		String year = "";
		String district = _EMPTY;
		String school = _EMPTY;
		String sidno = _EMPTY;
		String recnum = _EMPTY;
		
		Date tdate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
		
		// One Date is formatted twice, so date and time come from the same instant and created and
		// changed stamps are identical.
		String strDate = sdf.format(tdate);
		String strTime = hf.format(tdate);
		String user = sa.getUserName();
		String voWho = user;
		String voChangeWho = user;
		String voCreateDate = strDate + " " + strTime;
		String voChangeDate = strDate + " " + strTime;
		// The version columns get the CLASS and VERSION constants joined.
		String voCreateVersion = getVoClass() + getVersion().toString();
		String voChangeVersion = getVoClass() + getVersion().toString();
		
		String voibc = "";
		
		try
		{
			// Year and district are required; a missing key throws on toString and the call
			// returns null.
			year = param.get("year").toString();
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<updateList()> Error: no year " + e.getMessage() + "  " + e.getCause() );
			return null;
		}
		
		try
		{
			district =  param.get("district").toString();
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<updateList()> Error: no district " + e.getMessage() + "  " + e.getCause() );
			return null;
		}
		
		try
		{
			// Required as well, but the insert branch overwrites it with the student's own
			// stschool.
			school = param.get("school").toString();
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<updateList()> Warning: no school " + e.getMessage() + "  " + e.getCause() );
			return null;
		}
		
		try
		{
			updateRows = (PamsData)param.get("updatedata");
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<updateList()> <ERROR> Could not get the data to update:" + e.getMessage() + "  " + e.getCause());
			e.printStackTrace();
		}
		
		int recnumcol = -1;
		
		try
		{
			// If no recnum column is found, recnumcol stays -1 and the first getRow().get(-1)
			// throws, ending the whole loop in the outer catch.
			for(int i = startPos; i < updateRows.getHeaderCount(); i++)
			{
				if(updateRows.getColumnName(i).trim().equals("recnum"))
					recnumcol = i;
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<updateList()> <error finding recnum columnL> : " + e.getMessage() + "  " + e.getCause());
			e.printStackTrace();
		}
		
		
		try
		{
			updateRows.beforeFirst();
			while(updateRows.next())
			{
				
				sidno = updateRows.getString("stsidno");
				recnum = updateRows.getRow().get(recnumcol).toString();
				
				// existing record, look it up to check which year it belongs to
				
				
				String vocYearSql = "select * from vocational where recnum = '" + escapeSqlText(recnum) + "'";
				
				try
				{
					ResultSet vocYearRs = dlink.executeQuery(vocYearSql);
					
					// A blank recnum finds no row, so only existing records go through the year
					// check below.
					if(vocYearRs.first())
					{
						String vocyear = StringUtil.scrub(vocYearRs.getString("voyear"));
						
						//if the existing record is from another year, copy it into the selected year and update the copy
						if(!year.equals(vocyear))
						{
							String insert = "insert into vocational (";
							String values = ") VALUES (";
							
							//cycle through the columns, and create a new row (with the selected year)
							for(int a = 1; a <= vocYearRs.getMetaData().getColumnCount(); a++)
							{
								String element = vocYearRs.getMetaData().getColumnName(a);
								String data = vocYearRs.getString(a);
								
								if(!element.equals("recnum"))
								{
									if(element.equals("voyear"))
										data = year;
									
									insert += element + ",";
									values += prepSql(data) + ",";
								}
							}
							// Drops the trailing comma left by the loop from both lists.
							insert = insert.substring(0, insert.length()-1);
							values = values.substring(0, values.length()-1);
							
							// RETURNING hands back the new key, so the following UPDATE edits the
							// copy and leaves the other year's record untouched. For example,
							// recnum 17 in 2015 with year 2016 becomes a new row and the UPDATE
							// targets its recnum.
							String insertSql = insert + values + ") returning recnum";
							
							miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", "<updateList()> <Insert SQL> ::: " + insertSql);
							
							ResultSet insertRs = dlink.executeQuery(insertSql);
							if(insertRs.first())
							{
								recnum = StringUtil.scrub(insertRs.getString("recnum"));
							}
						}
					}
					
					
				}
				catch(Exception e)
				{
					miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
							"<updateList()> <Insert SQL> ::: " + e.getMessage() + "  " + e.getCause());
					e.printStackTrace();
					// On a failed lookup or copy, a row with a recnum is skipped; a blank one
					// falls through to the insert path.
					if(recnum != null && !recnum.trim().equals(""))
						continue;
				}
				
				
				voibc = updateRows.getString("voibc");
	
				if(recnum == null) recnum = "";
				recnum = recnum.trim();
					
				
				if(voibc == null || voibc.equals("") || voibc.isEmpty())
					voibc = "";
				voibc = voibc.trim();
				
					
				// Built before the branch: used as is for existing records and replaced by an
				// INSERT when recnum is blank.
				String uSql = "UPDATE vocational SET " +
					      	  "voibc = '" + escapeSqlText(voibc) + "', " +
					      	  "vochangewho = '" + escapeSqlText(voChangeWho) + "', " +
					      	  "vochangedate = '" + voChangeDate + "', " + 
					      	  "vochangeversion = '" + voChangeVersion + "' " +
					      	  "WHERE recnum = '" + escapeSqlText(recnum) + "'";
		
					
					miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", "<updateList()> <UPDATE SQL> ::: " + uSql);
				
					// A blank recnum means the student has no vocational record yet, so one is
					// created for the selected year.
					if(recnum.equals(""))
					{
						String stuSql = "SELECT stlname, stfname, stmidname, stschool FROM stu0001 "+
										"WHERE styear = '" + escapeSqlText(year) + "' " +
										"AND stsidno = '" + escapeSqlText(sidno) + "'";
						ResultSet stRS = dlink.executeQuery(stuSql);
						// If the student is not found in stu0001 for the year, nothing is written
						// for this row.
						if(stRS.first())
						{
							school = stRS.getString("stschool");
							
							String insert = "INSERT INTO vocational (";
							String values = ") VALUES (";
								
							insert += "vodistrict, ";
							insert += "voschool, ";
							insert += "vosidno, ";
							insert += "voyear, ";
							insert += "voibc, ";
							insert += "vowho, ";
							insert += "vochangewho, ";
							insert += "vocreatedate, ";
							insert += "vochangedate, ";
							insert += "vocreateversion, ";
							insert += "vochangeversion ";
								
							values += prepSql(district) + ", ";
							values += prepSql(school) + ", ";
							values += prepSql(sidno) + ", ";
							values += prepSql(year ) + ", ";
							values += prepSql(voibc) + ",";
							values += prepSql(voWho) + ", ";
							values += prepSql(voChangeWho) + ", ";
							values += prepSql(voCreateDate) + ", ";
							values += prepSql(voChangeDate) + ", ";
							values += prepSql(voCreateVersion) + ", ";
							values += prepSql(voChangeVersion) + " ";
							
							uSql = insert + values + ") ";
							
							miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", "<updateList()> <INSERT SQL> ::: " + uSql);
							
							dlink.execute(uSql,true);
						}
					}
					else
					{
						
						dlink.execute(uSql,true);
					}	
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stIBCLoaderLogic", 
					"<updateList()> <error> ::: " + e.getMessage() + "  " + e.getCause());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Turns a value into a SQL literal: null or blank becomes unquoted null, else trimmed, quotes
	 * doubled and quoted, e.g. " O'Neil " becomes 'O''Neil'.
	 */
	private static String prepSql(String data)
	{
		if(data == null) data = "";
		data = data.trim();
		if(data.equals(""))
			data = "null";
		else
			data = "'" + escapeSqlText(data) + "'"; 
		return data;
	}
	
	private static String escapeSqlText(String value)
	{
		// Doubles each single quote so the value stays inside a quoted SQL literal; null passes
		// through.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	
	/**
	 * return the class name that should be put into the database
	 */
	public static String getVoClass()
	{
		return CLASS;
	}
	
	/**
	 * return the current version string
	 */
	public static String getVersion()
	{
		return VERSION;
	}
}

/*
 * Lists the students of one district and year with their latest career option record, and writes
 * edited career options back to the vocational table. getList joins students to vocational
 * records, applies the optional school, grade, career, enrolment date and SPEC code store filters,
 * and returns seven columns per row. updateList expects those rows back under "updatedata" and
 * uses the stsidno, vocareeroption and recnum columns. For each row it updates the record found by
 * recnum, first copying a record from an earlier year into the requested year, and inserts a new
 * record when the row has no recnum. prepSql and escapeSql quote the values placed into the SQL
 * text.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stCareerLoaderLogic
{
	/**
	 * Filter lists start as this quoted-literal sentinel, and an IN clause is added only when a
	 * formatted list differs from it.
	 */
	static final String _EMPTY = "''";
	
	/**
	 * CLASS followed by VERSION is written into vocreateversion and vochangeversion by updateList.
	 */
	final static String CLASS = "stCareerLoader ";
	final static String VERSION = " 02.09.2016";

	/**
	 * An error reading year, district or school logs and returns null. Errors on grades, career,
	 * spec or asofdate are only logged, and those filters keep their defaults.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		isInCodeStore inSpec = null;

		String year = _EMPTY;
		String district = _EMPTY;
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String careerList = _EMPTY;
		String specList = _EMPTY;

		// any filter?
		Date asofDate = null;

		// get the passed parameters
		try
		{
			year = StringUtil.scrub((String) param.get("year"));
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<getList()> Error: no year " + e.getMessage() + "  " + e.getCause());
			return null;
		}

		try
		{
			district = StringUtil.scrub((String) param.get("district"));
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<getList()> Error: no district " + e.getMessage() + "  " + e.getCause());
			return null;
		}

		try
		{
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<getList()> Warning: no district " + e.getMessage() + "  " + e.getCause());

			return null;
		}

		try
		{
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<getList()> Warning: no grades " + e.getMessage() + "  " + e.getCause());
		}

		try
		{
			careerList = StringUtil.formatCSV((String) param.get("career"));
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<getList()> Warning: no career " + e.getMessage() + "  " + e.getCause());
		}

		try
		{
			specList = StringUtil.formatCSV((String) param.get("spec"));
		}
		catch (Exception e)
		{
			// Resetting to the sentinel turns spec filtering off for the whole call.
			specList = _EMPTY;
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<getList()> Warning: no spec " + e.getMessage() + "  " + e.getCause());
		}

		try
		{
			asofDate = (Date) param.get("asofdate");
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<getList()> Warning: no asofDate " + e.getMessage() + "  " + e.getCause());
		}
		
		// DISTINCT ON together with the ORDER BY keeps one row per student: the vocational record
		// with the highest voyear not after the requested year, compared as text. Records for 2014
		// and 2016 with year 2015 leave only the 2014 record. The outer join keeps students who
		// have no record, with null vocational columns.
		String getsql =
			"SELECT distinct on (stdistrict, stschool, stuname, stsidno) " +
			"vocational.recnum, " +
			"COALESCE(stlname, ' ')||' '||COALESCE(stfname,' ')||' '||COALESCE(stmidname,' ') as stuname, " +
			"stsidno, stdistrict, stschool, stgrade, voyear, vocareeroption " +
			" FROM " +
			"stu0001 left outer join vocational on (stsidno = vosidno and voyear <= '" + escapeSql(year) + "') " + 
			"WHERE styear = '" + escapeSql(year) + "' AND " +
			"stdistrict = '" + escapeSql(district) + "' ";
	
		if (!schoolList.equals(_EMPTY)) getsql = getsql + "AND stschool IN (" + schoolList + ") ";
		if (!gradeList.equals(_EMPTY)) getsql = getsql + "AND stgrade IN (" + gradeList + ") ";
		// A career filter also drops students without a vocational record, because their null
		// vocareeroption never matches IN.
		if (!careerList.equals(_EMPTY)) getsql = getsql + "AND vocareeroption IN (" + careerList + ") ";
		
		// Keeps students enrolled on the date: entry on or before it and leave date on or after
		// it, with nulls counted as open.
		if (asofDate != null) getsql = getsql
			+ "AND ((stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "') "
			+ "AND (stedate IS NULL OR stedate <='" + sdf.format(asofDate) + "')) ";			
		
		// PostgreSQL needs the DISTINCT ON columns to lead the ORDER BY, and voyear desc decides
		// which record survives per student.
		getsql = getsql + "ORDER BY stdistrict, stschool, stuname, stsidno, voyear desc";

		miscLogFile.log(sa.getUserName(), " <SQL> stCareerLoaderLogic::getList ", getsql);

		try
		{
			ResultSet rs = null;
			rs = dlink.executeQuery(getsql, false);

			Vector dataV = new Vector();

			try
			{				
				// first() only tests for any rows, so the code store lookup is built only when
				// there is something to filter, and beforeFirst() rewinds for the loop.
				if (rs.first())
				{
					// Built once per call from the district, the as-of date and the spec list,
					// then queried per student below.
					if (!specList.equals(_EMPTY)) inSpec = new isInCodeStore(asofDate, dlink.getConnection(), district, "SPEC", specList);

					PamsData stucsrecs = null;
					
					boolean use = true;
					
					rs.beforeFirst();
					while (rs.next())
					{
						// String.valueOf turns a SQL null into the text "null", which the next
						// check maps to an empty string.
						String sidno = StringUtil.scrub(String.valueOf(rs.getString("stsidno")));

						if (sidno.equals("null")) sidno = "";

						String school = StringUtil.scrub(String.valueOf(rs.getString("stschool")));

						if (school.equals("null")) school = "";

						use = true;

						// With a spec filter, a student with no code store entry is skipped.
						// Otherwise the student is kept only if a record for the same school has a
						// comma-separated cscode with an item found in specList as a substring.
						// For example, cscode "A,B" matches when specList contains B.
						if (!specList.equals(_EMPTY))
						{
							if (!inSpec.isInCodeStore(sidno)) continue;

							try
							{
								stucsrecs = inSpec.getRecords(sidno);

								if (stucsrecs.first())
								{
									stucsrecs.beforeFirst();
									// If getRecords returns no rows, use stays true and the
									// student is kept. If an exception is thrown, the value of use
									// at that point decides.
									use = false;
									
									// The loop ends at the first matching record, because use
									// turns true.
									while (stucsrecs.next() && use == false)
									{
										codeStoreRecord csr = (codeStoreRecord) stucsrecs.getObject("data");
										String csschool = csr.getCsschool();
										if (school.equals(csschool))
										{
											String[] csCode = csr.getCscode().split(",");
											
											for (int csIdx = 0; csIdx < csCode.length; csIdx++)
											{
												if (school.equals(csschool) && specList.contains(csCode[csIdx]))
												{
													use = true;
													break;
												}
											}
										}
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						if (!use) continue;

						String dist = StringUtil.scrub(String.valueOf(rs.getString("stdistrict")));
						if (dist.equals("null")) dist = "";
						String stuname = StringUtil.scrub(String.valueOf(rs.getString("stuname")));
						if (stuname.equals("null")) stuname = "";
						String grade = StringUtil.scrub(String.valueOf(rs.getString("stgrade")));
						if (grade.equals("null")) grade = "";
						String vocareeroption = StringUtil.scrub(String.valueOf(rs.getString("vocareeroption")));
						if (vocareeroption.equals("null")) vocareeroption = "";
						String vorecnum = StringUtil.scrub(String.valueOf(rs.getString("recnum")));
						if (vorecnum.equals("null")) vorecnum = "";

						// The element order must match the header built below, because callers
						// read the columns by those header names.
						Vector rowV = new Vector();
						rowV.addElement(dist); // stdistrict
						rowV.addElement(school); // stschool
						rowV.addElement(stuname); // name
						rowV.addElement(sidno); // stsidno
						rowV.addElement(grade); // stgrade
						rowV.addElement(vocareeroption) ;
						rowV.addElement(vorecnum);
						
						dataV.add(rowV);
					} // while
				}

				// The count can be zero. Rows and header are still set below, so the caller gets
				// an empty list rather than null.
				miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "rowCount is " + dataV.size());
			}
			catch (Exception e)
			{
				System.out.println("error getting data: " + e.toString());
				miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "error getting data: " + e.getMessage() + "  " + e.getCause());
				e.printStackTrace();
			}

			pd.set_ROWS(dataV);

			Vector headerV = new Vector(1, 1);
			
			headerV.add("stdistrict");
			headerV.add("stschool");
			headerV.add("stuname");
			headerV.add("stsidno");
			headerV.add("stgrade");
			headerV.add("vocareeroption");
			headerV.add("recnum");
	
			pd.set_HEADER(headerV);
		}
		catch (Exception e)
		{
			// When the query itself fails, pd is returned with neither rows nor header.
			System.out.println("error with query: " + e.toString());
		}

		return pd;
	} // getList

	/**
	 * Always returns null. Missing year, district or school returns early. Each row is either
	 * written to the record its recnum names, after a possible year copy, or inserted as a new
	 * record when no recnum is present.
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		
		String exceptionError = "";
		PamsData updateRows = null;
		PCLDataLink dlink = new PCLDataLink(con);
		
		// The header scan starts at column 5. With getList's layout, recnum sits at index 6, so
		// recnumcol becomes 6. If recnum is not found, recnumcol stays -1.
		int startPos = 5;
		
		String year = "";
		String district = _EMPTY;
		String school = _EMPTY;
		String sidno = _EMPTY;
		String recnum = _EMPTY;
		
		Date tdate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
		
		String strDate = sdf.format(tdate);
		String strTime = hf.format(tdate);
		String user = sa.getUserName();
		
		// The audit values are computed once, so every row written in one call shares the same
		// user, timestamp and version.
		String voWho = user;
		String voChangeWho = user;	
		String voCreateDate = strDate + " " + strTime;
		String voChangeDate = strDate + " " + strTime;	
		String voCreateVersion = getVoClass() + getVersion().toString();
		String voChangeVersion = getVoClass() + getVersion().toString();		
		
		String vocareeroption = "";	
		
		// get the passed parameters
		try
		{			
			year = param.get("year").toString();
		}
		catch (Exception e)
		{		
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<updateList()> Error: no year " + e.getMessage() + "  " + e.getCause());
			return null;
		}
		
		try
		{
			district = param.get("district").toString();
		}
		catch (Exception e)
		{			
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<updateList()> Error: no district " + e.getMessage() + "  " + e.getCause());
			return null;
		}
		
		try
		{
			school = param.get("school").toString();
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic",  "<updateList()> Warning: no school " + e.getMessage() + "  " + e.getCause());						
			return null;
		}
		
		try
		{
			updateRows = (PamsData) param.get("updatedata");
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<updateList()> <ERROR> Could not get the data to update:" + e.getMessage() + "  " + e.getCause());
			e.printStackTrace();
		}
		
		int recnumcol = -1;
		
		try
		{
			for(int i = startPos; i < updateRows.getHeaderCount(); i++)
			{
				String h = updateRows.getColumnName(i).trim();
				
				if(h.equals("recnum"))
				{
					recnumcol = i;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{		    		    
		    updateRows.beforeFirst();
		    
		    while(updateRows.next())
		    {
		    	sidno = updateRows.getString("stsidno");
		    	// recnum is read by position through recnumcol, while the other columns are read
		    	// by name.
		    	recnum = updateRows.getRow().get(recnumcol).toString();
		    		
		    	// The existing record is fetched only to learn its year and, when needed, to copy
		    	// all of its columns.
		    	String vocYearSql = "select * from vocational where recnum = '" + escapeSql(recnum) + "'";
		    	
		    	try
		    	{	
					ResultSet vocYearRs = dlink.executeQuery(vocYearSql);
					
					if(vocYearRs.first())
					{
						String vocyear = StringUtil.scrub(vocYearRs.getString("voyear"));					
						
						// a record from another year is copied into the current year
						if(!year.equals(vocyear))
						{	
							// Every column except recnum is copied, and voyear is replaced by the
							// requested year. The recnum returned by the insert replaces the old
							// one, so the update below changes the copy and leaves the older
							// year's record as it was. For example, a 2015 record edited for 2016
							// gets a new 2016 row.
							String insert = "insert into vocational (";
							String values = ") VALUES (";
							
							for(int colIdx = 1; colIdx <= vocYearRs.getMetaData().getColumnCount(); colIdx++ )
						    {
						    	String element =  vocYearRs.getMetaData().getColumnName(colIdx);
								
						    	String data = vocYearRs.getString(colIdx);
						    	
						    	if(!element.equals("recnum"))
								{	
							    	if(element.equals("voyear"))
							    	{
							    		data = year;
							    	}
							    					    	
							    	insert +=  element + ",";
							    	// prepSql turns empty or null values into an unquoted SQL
							    	// null, so empty columns are copied as null.
							    	values +=  prepSql(data) + ",";
								}
						    }
							
							// Drops the trailing comma left by the loop in both lists.
							insert = insert.substring(0, insert.length() -1);
							values = values.substring(0, values.length() -1);
							
							String insertSql = insert + values + ") returning recnum";
							
							miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<updateList()> <Insert SQL> ::: " + insertSql);
							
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
		    		e.printStackTrace();
		    		// a new row has no recnum, and its lookup fails; it is inserted below
		    		if(!recnum.trim().equals(""))
		    		{
		    			// A row that had a recnum but failed to look up or copy is skipped, so it
		    			// is not updated.
		    			miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<updateList()> <ERROR> Could not copy vocational record " + recnum + ": " + e.getMessage() + "  " + e.getCause());
		    			continue;
		    		}
		    	}
		    		
		    	vocareeroption = updateRows.getString("vocareeroption");
		    	
		    	// A null recnum is normalised to an empty string so that the new-record branch
		    	// below can detect it.
		    	if(recnum == null)
				{
					recnum = "";
				}
		    	
		    	recnum = recnum.trim();
		    	
		    	if(vocareeroption == null || vocareeroption.equals("") || vocareeroption.isEmpty())
				{
		    		vocareeroption = "";
				}
		    	
		    	vocareeroption = vocareeroption.trim();
		    			    	
				// Only the change audit columns are set here. vowho and vocreatedate keep their
				// original values on update.
				String uSql = "UPDATE vocational " +
							"SET " +
							"vocareeroption = " + "'" + escapeSql(vocareeroption) + "', " +							
							"vochangewho = " + "'" + escapeSql(voChangeWho) + "', " +	
							"vochangedate = " + "'" + escapeSql(voChangeDate) + "', " +
							"vochangeversion = " + "'" + escapeSql(voChangeVersion) + "' " + 
							"WHERE recnum = '" + escapeSql(recnum) + "'";						
						
				miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<updateList()> <UPDATE SQL> ::: " + uSql);
				
				// no vocational record yet: insert a new one
				if(recnum.equals(""))
				{	
					// The student is looked up in the requested year to take the school from
					// stu0001, overwriting the school parameter. If the student is not found,
					// nothing is inserted.
					String stuSql = "SELECT stlname, stfname, stmidname, stschool FROM stu0001 WHERE " +
							"styear = '" + escapeSql(year) + "' " +
							"AND stsidno = '" + escapeSql(sidno) +"'";
					
					ResultSet stRS = dlink.executeQuery(stuSql);
					
					if (stRS.first())
					{	
						school = stRS.getString("stschool");					
								
						String insert = "INSERT INTO vocational (";
						String values = ") VALUES (";
						
						insert = insert + "vodistrict, ";
						insert = insert + "voschool, ";
						insert = insert + "vosidno, ";
						insert = insert + "voyear, ";
						insert = insert + "vocareeroption, ";
						insert = insert + "vowho, ";
						insert = insert + "vochangewho, ";
						insert = insert + "vocreatedate, ";
						insert = insert + "vochangedate, ";
						insert = insert + "vocreateversion, ";
						insert = insert + "vochangeversion ";
						
						values = values + prepSql(district) + ", ";
						values = values + prepSql(school) + ", ";	
						values = values + prepSql(sidno) + ", ";
						values = values + prepSql(year) + ", ";
						
						values = values + prepSql(vocareeroption) + ",";
						values = values + prepSql(voWho) + ", ";
						values = values + prepSql(voChangeWho) + ", ";
						values = values + prepSql(voCreateDate) + ", ";
						values = values + prepSql(voChangeDate) + ", ";					
						values = values + prepSql(voCreateVersion) + ", ";
						values = values + prepSql(voChangeVersion) + " ";					
	
						uSql = insert + values + ") ";
						
						miscLogFile.log(sa.getUserName(), "stCareerLoaderLogic", "<updateList()> <INSERT SQL> ::: " + uSql);
						
						dlink.execute(uSql, true);
					}
				}
				else
					dlink.execute(uSql, true);
		    }
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The result is always null, and errors are only printed, so callers cannot tell from the
		// return value which rows were written.
		return null;
	} // updateList
	
	// quotes a value for SQL, empty values become null
	private static String prepSql(String data)
	{
		// Examples: " O'Neil " becomes 'O''Neil' with its quotes, while null, "" or "  " becomes
		// the bare word null.
		if(data == null)
			data = "";
		
		data = data.trim();
		
		if(data.equals(""))
			data = "null";
		else
			data = "'" + data.replace("'", "''") + "'";
		
		return data;		
	}
	
	// doubles quotes in a value placed inside an SQL string literal
	private static String escapeSql(String data)
	{
		// Used inside literals that are already quoted, so it only doubles quotes. A null argument
		// becomes the text "null" through String.valueOf.
		return String.valueOf(data).replace("'", "''");
	}
	
	public static String getVoClass()
	{
		return CLASS;
	}

	public static String getVersion()
	{
		return VERSION;
	}
}

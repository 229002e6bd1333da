/*
 * Reads and writes bell-schedule rows in the bell table for one district, school and year. It
 * lists them, loads one, saves one as an insert or update, deletes one, and copies a district's
 * schedules from one year into another, and it also builds class-period and non-instructional-date
 * lists. Each public method builds SQL from the param map, runs it through a PCLDataLink wrapped
 * around the given Connection, and packs the result into PamsData header and row vectors. saveData
 * checks permissions and then delegates to saveBellData, which fills the shared static recnumS and
 * exceptionError that saveData reads back into its reply. copyToYear always runs
 * copyToYearValidation before copying, and buildClassPeriods calls checkBellTable first.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.bellUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Every member is static, so the only state kept between calls is the two static fields below,
 * which all callers share.
 */
public class scBellSchedLogic
{

	/**
	 * Record number of the most recent save: the recnum returned by the insert, or the recnum
	 * passed in for an update. saveData returns it in a row labelled recnum.
	 */
	private static String recnumS = "";
	/**
	 * Message text or code from the most recent save or permission check. saveData and
	 * saveBellData both reset it to empty before use.
	 */
	private static String exceptionError = "";
 
 public scBellSchedLogic()
 {
  super();
 }
 
 /**
  * Returns every bell row for the year, district and school, ordered by bedatefrom, with column
  * names as the header. A missing year or district makes toString throw a NullPointerException,
  * and the catch then takes the value from sa instead.
  */
 public static PamsData getList(Connection con, HashMap param, secAdd sa)
 {
  PamsData pd = new PamsData();
  PCLDataLink dlink = new PCLDataLink(con);
  
  String year = "";
 
  try 
  {
   year = param.get("year").toString();
  } 
  catch (Exception e)
  {
   year = sa.getCurrentYear();
  }
  String district = "";
  try 
  {
   district = param.get("district").toString();
  } 
  catch (Exception e)
  {
   district = sa.getDistrict();
  }
  String school = ""; 
  try 
  {
   school = (String) param.get("school");
  } 
  catch (Exception e)
  {
   school = "";
  }
  String sql = "select * from bell where beyear = " + sqlQuote(year) + " ";
  sql += "and bedistrict = " + sqlQuote(district) + " and beschool = " + sqlQuote(school) + " order by bedatefrom";
  
  if(getDebug())
	  miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "<BELL QUERY> " + sql);
  
  try
  {
  
   ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql,false);
			// last() serves as the non-empty test and needs a scrollable result set; with no rows,
			// neither header nor rows are set and pd comes back empty.
			if(rs.last())
			{
				Vector headerV = new Vector(1,1);
				for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
				{
				 String col = rs.getMetaData().getColumnName(a);
				 col = (col == null) ? "":col.trim();
				 headerV.addElement(col);
				}
				pd.set_HEADER(headerV); 
				// need to reset the cursor to front
				rs.beforeFirst();
				// The cursor was moved to the end by last(), so it must be rewound before the row
				// loop, or no rows would be read.
				int numCol = rs.getMetaData().getColumnCount();
				while(rs.next())
				{
				  Vector v = new Vector();
				  //loop through all data in this row
				  for (int i = 0; i < numCol; i++)
				  {
				   String st = rs.getString(i + 1);
				   st = (st == null) ? "":st.trim();
				   // Boolean columns arrive as the text t or f; t is shown as Y and f as an empty
				   // string. Every other value is trimmed, and null becomes an empty string.
				   if(st.equals("t"))
				   {
				 	st = "Y";
				 	v.addElement(st);
				   }
				   else if (st.equals("f"))
				   {
				 	st = "";
				 	v.addElement(st);
				   }
				   else 
				   {
				 	v.addElement(st);
				   }
				  }
				  pd.addRow(v);
				}
			 }
		}catch(Exception e)
		{
		  e.printStackTrace();
		}
		rs.close();
  }
  catch(Exception e)
  {
  }
  return pd;
 }
 
 /**
  * Loads one bell row by recnum and converts it with bellUtility into a bell record object, which
  * is returned as the only cell of the only row, with no header.
  */
 public static PamsData getRecord(Connection con, HashMap param, secAdd sa)
 {
  PamsData returnData = new PamsData();
  PamsData pd = new PamsData();
  PCLDataLink dlink = new PCLDataLink(con);
  String recnum = "";

  try 
  {
   recnum = param.get("recnum").toString();
  }
  catch(Exception e)
  {
   recnum = sa.getDistrict();
  }
  
  String sql = "select * from bell where recnum = " + sqlQuote(recnum);
  try
  {
   if(getDebug())
    miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "<BELLRECORD FIND SQL = " + sql);
   
   ResultSet rs = dlink.executeQuery(sql,false);
   Vector rowV = new Vector(1,1);
   Vector headerV = new Vector(1,1);
   // The result of first() is not checked; when no row matches, getString throws, the empty catch
   // swallows it, and an empty pd is handed to bellUtility.
   rs.first();
   for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
   {
    headerV.addElement(rs.getMetaData().getColumnName(a));
    // Values are stored raw here: they are not trimmed, null is not replaced and t or f is not
    // mapped, unlike getList.
    rowV.addElement(rs.getString(a));
   }
  
   pd.set_HEADER(headerV);
   pd.addRow(rowV);
   // Leaves pd's cursor on its only row before the data is handed to bellUtility.
   pd.first();
  }
  catch(Exception e)
  {
  }
  
  bellUtility bu = new bellUtility();
  bu.setPamsData(pd);

  Vector row = new Vector(1,1);
  row.addElement(bu.getBellRecord());

  try
  {
   returnData.addRow(row);
  }
  catch(Exception e)
  {
   // Never should get here
   e.printStackTrace();
  }

 return returnData;
 }
 
 /**
  * Returns header result and message with two rows: a status row (succeeded or failed plus a
  * message) and a row holding recnum and recnumS. school, district, year and permissions must all
  * be in param; a missing one throws here, outside any try.
  */
 public static synchronized PamsData saveData(Connection con, HashMap param, secAdd sa)
 {
  String school  = param.get("school").toString();
  String district  = param.get("district").toString();
  String year  = param.get("year").toString();
  String perms = param.get("permissions").toString();
exceptionError = "";
  
  if(getDebug())
   miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "perms = " + perms);

  PamsData returnData = new PamsData();
  Vector headerV = new Vector(1,1);
  headerV.addElement("result");
  headerV.addElement("message");
  boolean goodSave = true;
  
  // Only the exact text RW lets the save go ahead; anything else fails without touching the
  // database.
  if(!perms.equals("RW"))
  {
   goodSave = false;
   // Insufficient privlidges to modify data
   exceptionError = "w000017";
  }
  
  if(goodSave == true)
   goodSave = saveBellData(con,param,sa);
  
  Vector rowV = new Vector(1,1);
  Vector dataV = new Vector(1,1);

  if(goodSave == true)
  {
   rowV.addElement("succeeded");
   rowV.addElement(exceptionError);
  }
  else
  {
   rowV.addElement("failed");
   // On failure the code e002353 is prefixed to whatever saveBellData or the permission check left
   // in exceptionError.
   rowV.addElement("e002353" + exceptionError);
  }
  dataV.addElement(rowV);

  Vector rowX = new Vector(1,1);
  rowX.addElement("recnum");
  rowX.addElement(recnumS);
  dataV.addElement(rowX);
  
  returnData.set_HEADER(headerV);
  returnData.set_ROWS(dataV);

  return returnData;
 }
 
 /**
  * Builds one insert or update from belldata, a PamsData whose rows carry a column name in element
  * and its value in item. A recnum of 0 after trimming means insert; any other value must parse as
  * an int, or the outer catch logs the error and false is returned.
  */
 private static boolean saveBellData(Connection con, HashMap param, secAdd sa)
 {
  PCLDataLink dlink = new PCLDataLink(con);

  boolean goodSave = false;
  PamsData data = (PamsData) param.get("belldata");
  String recnum = param.get("recnum").toString();
  Date tdate = new Date();
  java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
  String today = sdf.format(tdate);
  String year  =  param.get("year").toString();
  String district  =  param.get("district").toString();
  String school = param.get("school").toString();
  int currec = 0;
  
  exceptionError = "";
  
  try
  {
	 String finalSql = "";
	 boolean newrecord = false;
	 if((recnum.trim()).equals("0"))
	 {
	  //then this is a new record
	  newrecord = true;
	  currec = 0;
	 }
	 else
	 {
	   //then this is an update
	  currec = Integer.parseInt(recnum);
	 }
	 // data == table of data passed from client form 
	 // newrecord = true if going to insert and false if updating
	 // currec contains the record number
	  String insertSql = "insert into bell (";
	  String valuesSql = ") VALUES (";
	  String updateSql = "update bell set ";
	  
	  try
	  {
	   while(data.next())
	   {
		 boolean skip = false;

		 String element = data.getString("element");
		 String item = data.getString("item");
		 // element is concatenated into the SQL as a column name, so it must be a letter or
		 // underscore followed by letters, digits or underscores. For example, bedatefrom passes
		 // and be date returns false at once, before any SQL runs.
		 if(element == null || !element.matches("[A-Za-z_][A-Za-z0-9_]*"))
		  return false;
		 
		 if(!skip)
		 {
		  if(newrecord)
		  {
		   if(getDebug())
		    miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "Element: " + element);
		   // Each column name carries a trailing comma, and fixData's value also ends in a comma,
		   // so both lists are ready for the three fixed columns appended after the loop.
		   insertSql += element + ",";
		   valuesSql += fixData(item);       
		   if(getDebug())
		    miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "Values: " + valuesSql);
		  }
		  else
		  {
		   // Each pair becomes col = 'value', with the trailing comma supplied by fixData.
		   updateSql += element + " = " + fixData(item);
		  }
		 }
	   }
	  }
	  catch(Exception e)
	  {
	   e.printStackTrace();
	  }
	   
	  if(newrecord)
	  {
	   insertSql += " bedistrict,beschool,beyear";
	   // district, school and year always come from param. For example, one row with element
	   // bename and item Main gives insert into bell (bename, bedistrict,beschool,beyear) VALUES
	   // ('Main','d','s','y') returning recnum.
	   valuesSql += sqlQuote(district) + "," + sqlQuote(school) + "," + sqlQuote(year);
	   finalSql = insertSql + valuesSql + ") returning recnum";
	  }
	  else
	  {
	   // Drops the comma that fixData left after the last assignment before the where clause is
	   // added.
	   updateSql = updateSql.substring(0, updateSql.length()-1);
	   updateSql += " ";
	   // recnum has already passed Integer.parseInt at this point, so only an optional sign and
	   // digits reach this literal.
	   updateSql += "where recnum = '" + recnum + "'";
	   finalSql = updateSql;
	  }

		try
		{
			// check bell validation edits
			String errmessage = "";
			String warnmessage = "";
			
			if(!warnmessage.trim().equals(""))
			{
			    if (getDebug())
			    	miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "warnmessage = " + warnmessage);
			    
			    exceptionError = "Record Saved \nWARNING! " + warnmessage;
			}
			
			if(!errmessage.trim().equals(""))
			{
				// there was an error
				exceptionError = errmessage;
				goodSave = false;
			}
			else
			{
				// passed validation checks -- save to database
			  
			  if(getDebug())
			   miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "scBellSchedLogic - saveBellData - finalSql = " + finalSql);
			  
			  if(newrecord == true)   // New record: read back the issued recnum
			  {
			   // The returning clause makes the insert yield a row, so executeQuery is used
			   // instead of executeUpdate, and the database-issued recnum is read from that row.
			   ResultSet insertRs = dlink.executeQuery(finalSql,false);
			   if(insertRs.first())
			   {
				recnumS = StringUtil.scrub(insertRs.getString("recnum"));
			   }
			  }
			  else   // Record was updated
			  {
			   dlink.executeUpdate(finalSql,false);
			   recnumS = recnum;
			  }
			  // goodSave becomes true only after the database call returned without throwing.
			  goodSave = true;
			}
		}
		catch (Exception e)
		{
		e.printStackTrace();
		// The exception message becomes exceptionError, which saveData appends after e002353.
		exceptionError = e.getMessage().toString();
		goodSave = false;	
		} 

	  if(getDebug())
	   miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "finalSql = " + finalSql);
  }
  catch(Exception e)
  {
   // Errors outside the inner blocks, such as a non-numeric recnum, are only logged here; goodSave
   // keeps whatever value it had when the error occurred.
   miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "The error you're looking for: " + e.toString());
   e.printStackTrace();
  }
  
  return goodSave;
 }

 /**
  * Turns one form value into an SQL literal followed by a comma. The value is trimmed; null or
  * blank becomes null, and anything else is single-quoted with embedded quotes doubled. For
  * example, O'Neil gives 'O''Neil', and three spaces give null,
  */
 private static String fixData(String data)
 {
  if(data == null)
   data = "";

  data = data.trim();

  if(data.equals(""))
   data = "null,";
  else
   data = "'" + data.replace("'", "''") + "',";
  
  return data;
 }

 private static String sqlQuote(String value)
 {
  // Quotes a value without a trailing comma and doubles embedded quotes. A null value becomes the
  // text null inside quotes, because String.valueOf(Object) renders null that way.
  return "'" + String.valueOf(value).replace("'", "''") + "'";
 }
 
 /**
  * Copies every district bell row from fromYear into toYear, shifting both dates by the year
  * difference. It returns a single validation column with one row: an empty message means the copy
  * ran, and otherwise the message lists error or warning codes as list-item markup. The order is
  * an optional wipe of the target year, then validation, then the copy.
  */
 public static PamsData copyToYear(Connection con, HashMap param, secAdd sa) 
  {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData result = new PamsData();               //return pams data
		Vector header = new Vector();
		header.addElement("validation");
		result.set_HEADER(header);
		String message = "";                                                  //validation message
		
			try {
				String district = StringUtil.scrub((String)param.get("district"));
				String FromYear = StringUtil.scrub((String)param.get("fromYear"));
				String TargetYear = StringUtil.scrub((String)param.get("toYear"));
				boolean canContinue = true;
				try {
					// When the WipeOutExisting key is present (its value is ignored) and the
					// source year has at least one row, the target year's rows are deleted first.
					// Validation then finds the target empty, so it does not report existing
					// target rows.
					if (param.containsKey("WipeOutExisting")
							&& dlink.executeQuery("select recnum from bell where beyear = '" + FromYear + "' and bedistrict = '" + district + "' limit 1").first()) {
						//wipe existing rows in TargetYear
						String delete = "delete from bell where beyear = '" + TargetYear + "' and bedistrict = '" + district + "'";
						dlink.execute(delete);
					}
				} catch (Exception ext) {
					// If the delete fails, the copy is blocked and the message records the target
					// year and the error text.
					canContinue = false;
					message = message + "<LI TYPE = disc>e002351" + TargetYear + "e002352" + ext.getMessage();
					miscLogFile.log(sa.getUserName(), "scBellSchedLogic.copyToYear()", ext.getMessage());
					miscLogFile.logStackTrace(sa.getUserName(), "scBellSchedLogic.copyToYear()", ext.getMessage(), ext.getStackTrace());
				}
				PamsData validation = copyToYearValidation(dlink, param,sa);           //run the year to year copy validations
				if (validation.first()) {
					// The validation text replaces message entirely, and any non-empty result
					// blocks the copy.
					message = StringUtil.scrub(validation.getString("message"));
					if (!message.equals("")) {
						canContinue = false;
					}  //end if
				}  //end if			
				if (canContinue) {
					//calculate year difference
					String fromSec = StringUtil.scrub(FromYear.substring(2));
					String TargetSec = StringUtil.scrub(TargetYear.substring(2));
					int testFrom = Integer.parseInt(fromSec);
					int testTarget = Integer.parseInt(TargetSec);
					// The year difference comes from the characters after the first two of each
					// year string. For example, years ending in 23 and 25 give 2. A year shorter
					// than two characters throws, and the outer catch reports e002350.
					int years = testTarget - testFrom;
					
					String selectQuery = "select * from bell where beyear = '" + FromYear + "' ";
						selectQuery = selectQuery + "and bedistrict = '" + district + "' order by beschool, bedatefrom";
					ResultSet selectSet = dlink.executeQuery(selectQuery);                                                  //retrieve rows from source year
					selectSet.first();
					PamsData records = new PamsData();
					Vector recHead = new Vector();
					ResultSetMetaData colMetaData = selectSet.getMetaData();
					int numberOfColumns = colMetaData.getColumnCount();
					//retrieve column names for the database
					for (int i = 1; i <= numberOfColumns; i++) {
						String column = StringUtil.scrub(colMetaData.getColumnName(i));
						if (column.equals("bedatefrom")) {
							recHead.addElement(column);
							recHead.addElement("bedatethru");
						}else if  (column.equals("bedatethru") || column.equals("recnum"))
						{
							//do nothing
						} 
						else {
							recHead.addElement(column);
						}//end if
					}//end for
					records.set_HEADER(recHead);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					if (selectSet.first()) {
						selectSet.beforeFirst();
						//populate records and add "bedatethru" column
						while (selectSet.next()) {
							Vector row = new Vector();
							String tempFromDate = StringUtil.scrub(selectSet.getString("bedatefrom"));
							String tempThruDate = StringUtil.scrub(selectSet.getString("bedatethru"));
							// Rows missing either date are skipped rather than copied with a
							// partial range.
							if ( tempFromDate.equals("") || tempThruDate.equals("")) {
								continue;
							}
							for (int i = 0; i < recHead.size(); i++) {
								String columnName = StringUtil.scrub((String)recHead.elementAt(i));
								if (columnName.equals("beyear")) {
									row.addElement(TargetYear);
								} else if (columnName.equals("bedatefrom")) {
									GregorianCalendar FromDate = new GregorianCalendar();
									FromDate.setTime(sdf.parse(tempFromDate));
									// Calendar.add keeps the month and day where it can. A 29
									// February shifted into a non-leap year becomes 28 February.
									FromDate.add(Calendar.YEAR,years);
									GregorianCalendar ThruDate = new GregorianCalendar();
									ThruDate.setTime(sdf.parse(tempThruDate));
									ThruDate.add(Calendar.YEAR,years);
									row.addElement(sdf.format((FromDate.getTime())));
									row.addElement(sdf.format((ThruDate.getTime())));
								} else if (columnName.equals("bedatethru"))  {
									//do nothing   --  we already added it after the bedatefrom
								} else {
									   String temp = StringUtil.scrub(selectSet.getString(columnName));
									      	  // Boolean text is expanded to true or false here,
									      	  // not the Y or blank that getList uses, so the value
									      	  // can be inserted back into a boolean column.
									      	  if (temp.equals("t")) {
									      	      temp = "true";
									      	  } else if (temp.equals("f")){
									          					temp = "false";
									      	  } 
													row.addElement(temp);
								} //end if
							} //end for
							records.addRow(row);
						}//end while
						
						if (records.first()) {
							records.beforeFirst();
							while (records.next()) {
								StringBuffer insertFields = new StringBuffer();
								insertFields.append("");
								StringBuffer insertValues = new StringBuffer();
								insertValues.append("");
								for (int i = 0; i < recHead.size(); i++) {
									String field = StringUtil.scrub((String)recHead.elementAt(i));
									String value = StringUtil.scrub(records.getString(field));
									// Empty values are left out of the insert, so those columns
									// are not set by it.
									if (!value.equals("")) {
										// An empty buffer means this is the first field, so no
										// leading comma is written.
										if (insertFields.length() > 1) {
											insertFields.append(", " + field);
											insertValues.append(", '" + value + "'");
										} else {
											insertFields.append(field);
											insertValues.append("'" + value + "'");
										} //end if
									} //end if
								} //end for
								if (insertFields.length() > 1) {
									String sql = "INSERT INTO BELL (" + insertFields.toString() + ") VALUES (" + insertValues.toString() + ")" ;
									dlink.execute(sql);
								}  //end if
							}  //end while
						}  // end if 
					}  //  end if 
				}  //end if can continue
			} catch (Exception e) {
				message = message + "<LI TYPE = disc>e002350" + e.getMessage();
				miscLogFile.log(sa.getUserName(), "scBellSchedLogic.copyToYear()", e.getMessage());
				miscLogFile.logStackTrace(sa.getUserName(), "scBellSchedLogic.copyToYear()", e.getMessage(), e.getStackTrace());
			} // end try/catch
		try {
			Vector resultRow = new Vector();
			resultRow.addElement(message);
			result.addRow(resultRow);
		} catch (Exception e) {
		}// end try/catch	
		
		return result;
	} // end method
  
 /**
  * Returns a one-row message column. e002349 is added when the source year has no district rows,
  * and w000318 when the target year already has some. Query errors are only logged, and whatever
  * message was built so far is still returned.
  */
 private static PamsData copyToYearValidation(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData testResult = new PamsData();
		Vector header = new Vector();
		header.addElement("message");
		testResult.set_HEADER(header);
		boolean hasIssues = false;
		String message = "";
		
		try {
			String FromYear = StringUtil.scrub((String)param.get("fromYear"));
			String TargetYear = StringUtil.scrub((String)param.get("toYear"));
			String district = StringUtil.scrub((String)param.get("district"));
			String testQuery = "select * from bell where beyear = '" + FromYear + "' and bedistrict = '" + district + "'";
			ResultSet testSet = dlink.executeQuery(testQuery);
			boolean hasRecords = false;
			if (testSet.first()) {
				testSet.beforeFirst();
			   while (testSet.next()) {
			   	 hasRecords = true;
			   	 // Jumping to the last row makes the next call to next() return false, so the loop
			   	 // body runs at most once however many rows match.
			   	 testSet.last();
			   } //end while
			  } //end if
			if (!hasRecords) {
				//this is a critical error and cannot continue
				message = message + "<LI TYPE = disc>e002349";
			} //end if
			testQuery = "select * from bell where beyear = '" + TargetYear + "' and bedistrict = '" + district + "'";
			testSet = dlink.executeQuery(testQuery);
			if (testSet.first()) {
				testSet.beforeFirst();
				while (testSet.next()) {
					message = message + "<LI TYPE = disc>w000318";
					testSet.last();
				} //end while
			} //end if
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "scBellSchedLogic.copyToYearValidation()", "", e.getStackTrace());
		}// end try/catch
		try {
			Vector row = new Vector();
			row.addElement(message);
		    testResult.addRow(row);    
		} catch (Exception e) {
			idk(e);
		} //end try/catch
		
		return testResult;
	} //end method

 /**
  * Returns the recnum of each bell row for one school, in bedatefrom order. The header is set only
  * when at least one row exists. A missing year, district or school key throws before the try and
  * reaches the caller.
  */
 public static PamsData buildBellRecords(Connection con, HashMap param, secAdd sa)
 {
  PamsData pd = new PamsData();
  PCLDataLink dlink = new PCLDataLink(con);
  String year = param.get("year").toString();
  String district = param.get("district").toString();
  String school = param.get("school").toString();
  
  String query = "select recnum from bell where beyear = " + sqlQuote(year) + " and bedistrict = " + sqlQuote(district);
  query += " and beschool = " + sqlQuote(school) + " order by bedatefrom";
  try
  {
   if(getDebug())
    miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "bellRecords pd: " + query);
   
   ResultSet rs = dlink.executeQuery(query,false);
   Vector headerV = new Vector(1,1);
   if(rs.first())
   {
    for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
    {
     headerV.addElement(rs.getMetaData().getColumnName(a));
    }
    pd.set_HEADER(headerV);
   }
   // first() moved the cursor onto the first row, so it is rewound, or the loop would skip that
   // row.
   rs.beforeFirst();
   while(rs.next())
   {
    Vector rowV = new Vector(1,1);
    rowV.addElement(rs.getString("recnum"));
    pd.addRow(rowV);
   }
  }
  catch(Exception e)
  {
   miscLogFile.log(sa.getUserName(), "scBellSchedLogic", e.getMessage());
   e.printStackTrace();
  }
  
  return pd;
 }

 /**
  * Deletes one bell row by recnum and returns a result and message row: succeeded with m000026
  * when execute does not throw, and fail with e002348 when it does. Note that the failure status
  * is fail here, while saveData uses failed.
  */
 public static PamsData deleteBellRecord(Connection con, HashMap param, secAdd sa)
 {
  Vector headerV = new Vector(1,1);
  headerV.addElement("result");
  headerV.addElement("message");
  
  Vector rowV = new Vector(1,1);
  Vector dataV = new Vector(1,1);
  PamsData pd = new PamsData();
  pd.set_HEADER(headerV);
  PCLDataLink dlink = new PCLDataLink(con);
  String recnum = param.get("recnum").toString();
  String query = "delete from bell where recnum = " + sqlQuote(recnum);
  try
  {
     if(getDebug())
   miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "Delete record sql: " + query);
      dlink.execute(query);
      rowV.add("succeeded");
      rowV.add("m000026");
  }
  catch(Exception e)
  {
   miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "Error Deleting: " + e.toString());
   e.printStackTrace();
      rowV.add("fail");
      rowV.add("e002348");
  }
  
     dataV.add(rowV);
     pd.set_ROWS(dataV);

  return pd;
 }

 /**
  * Ensures the optional bell columns exist, then reads the highest reperiod among the school's
  * resource rows and returns the texts 1 through that number as a String array. The array is the
  * only cell of the only row, under the header classpds.
  */
 public static PamsData buildClassPeriods(HashMap param, PCLDataLink dlink, secAdd sa)
 {
	 checkBellTable(dlink,sa);
  PamsData bPD = new PamsData();
  Vector hV = new Vector(1,1);
  hV.addElement("classpds");
  bPD.set_HEADER((Vector) hV.clone() );
  String[] map = null;
  
  try
  {
   String year = null;
   try
   {
    year = (String) param.get("year");
   }
   catch(Exception e)
   {
    year = sa.getCurrentYear();
   }
   year = StringUtil.scrub(year);
   
   String district = null;
   try
   {
    district = (String) param.get("district");
   }
   catch(Exception e)
   {
    district = sa.getDistrict();
   }
   district = StringUtil.scrub(district);

   String school = null;
   try
   {
    school = (String) param.get("school");
   }
   catch(Exception e)
   {
    school = "";
   }
   school = StringUtil.scrub(school);

   
   String selS = "select max(reperiod)::int4 as maxpd from resource where reyear='" + year;
    selS += "' and redistrict='" + district + "' and reschool='" + school + "' ";
    selS += "and (reperiod is not null and reperiod <> '') ";
   
   miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "<CLASS PD> " + selS);
   
   ResultSet rRS = dlink.executeQuery(selS);
   if(rRS.first())
   {
    // getInt returns 0 for an SQL null, so a school with no periods leaves map null, and the
    // default below applies.
    int pdS = rRS.getInt("maxpd");
    miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "<Num Class> " + pdS);
    
    try
    {
     if(pdS > 0)
     {
      map = new String[pdS];
      for(int i = 1; i <= pdS; i++)
      {
       map[i - 1] = String.valueOf(i);
      }
     }
    }
    catch(Exception bpds)
    {
     bpds.printStackTrace();
    }
   }
  }
  catch(Exception buildcps)
  {
   buildcps.printStackTrace();
  }

  try
  {
   if(map == null)
   {
    miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "<MAP> is null!");
    // If no positive maximum was found or the query failed, the default is sixteen periods,
    // numbered 1 through 16.
    map = new String[16];
    
    for(int i = 0; i < map.length; i++)
    {
     map[i] = String.valueOf(i + 1);
    }
   }
  }
  catch(Exception bmap)
  {
   bmap.printStackTrace();
  }
  
  Vector tV = new Vector(1,1);
  // The whole array is stored as one element, not one element per period.
  tV.addElement(map);
  bPD.set_ROWS((Vector) tV.clone());

  miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "Map size: " + map.length);
  
  return bPD;
 }

 /* bell table check
  * check for field existence. Create field if necessary.
  */
 public static void checkBellTable(PCLDataLink dlink, secAdd sa)
 {
	 String table = "bell";
  String[] element = {"bebellname", "belunchstart", "belunchend"};
  String[] type ={"char(25)", "char(5)", "char(5)"};
	  
  for(int e = 0; e < element.length; e++)
  {
	  if(!hasTableField(dlink, table, element[e], sa))
	  {
		  try
		  {
			  dlink.execute("alter table " + table + " add column " + element[e] + " " + type[e],false);
		  }
		  catch(Exception ex)
		  {
			  miscLogFile.logStackTrace(sa.getUserName(), "scBellSchedLogic", "", ex.getStackTrace());
		  }
	  } 
  } //end for
 }
 
 /* hasTableField
  * checks for existence of a field in a table
  */
 private static boolean hasTableField(PCLDataLink dlink, String table, String element, secAdd sa)
 {
	// Any exception from the probe counts as the column being absent, whether the cause is a
	// missing column, a missing table or another error; the result set itself is not used.
	String sql = "select "  + element + " from " + table + " limit 1";
	try 
	{
		miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "sql = " + sql);
		dlink.executeQuery(sql);
	} 
	catch (Exception e) 
	{
		miscLogFile.log(sa.getUserName(), "scBellSchedLogic", "Error: " + e.getMessage());
		return false;
	}
	
	return true;
 }

 /**
  * Returns one row with the single cell nondates: a comma-separated string of every date covered
  * by calendar rows of type 20 or 30 for the school, ordered by clstart. When no rows match, pd
  * has the header and no rows.
  */
 public static PamsData getNonInstDays(Connection con, HashMap param, secAdd sa)
 {
	 PCLDataLink dlink = new PCLDataLink(con);
	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	 PamsData pd = new PamsData();
	 pd.get_HEADER().addElement("nondates");
	 String year = "";
	 try
	 {
		 year = StringUtil.scrub((String) param.get("year"));
	 }
	 catch(Exception e)
	 {
		 year = sa.getCurrentYear();
	 }
	 String district = "";
	 try
	 {
		 district = StringUtil.scrub((String) param.get("district"));
	 }
	 catch(Exception e)
	 {
		 district = sa.getDistrict();
	 }
	 String school = "";
	 try
	 {
		 school = StringUtil.scrub((String) param.get("school"));
	 }
	 catch(Exception e)
	 {
		 school = "";
	 }
	 String sql = "SELECT clstart, clend FROM calendar WHERE clyear = '" + year + "' ";
	 sql += "AND clschool = '" + school + "' AND cldistrict = '" + district + "' ";
	 sql += "AND cltype IN ('20', '30') ORDER BY clstart";
	 
	 ResultSet rs = null;
	 String allDateS = "";
	 
	 try
	 {
		 rs = dlink.executeQuery(sql);
		 if(rs.first())
		 {
			 rs.beforeFirst();
			 Vector row = new Vector();
			 while(rs.next())
			 {
				 String start = StringUtil.scrub(rs.getString("clstart"));
				 // The start date is always added. For a multi-day range, the loop below then
				 // walks from the end date back to the day after the start. For example, a
				 // three-day range d1 to d3 adds d1,d3,d2, and the string keeps its trailing
				 // comma.
				 allDateS += start + ",";
				 String end = StringUtil.scrub(rs.getString("clend"));
				 Date startDate = sdf.parse(start);
				 Date endDate = sdf.parse(end);
				 GregorianCalendar startGCDate = new GregorianCalendar();
				 startGCDate.setTime(startDate);
				 GregorianCalendar endGCDate = new GregorianCalendar();
				 endGCDate.setTime(endDate);
				 
				 // A single-day range adds only its start date.
				 if(start.equals(end))
				 {
					 continue;
				 }
				 else
				 {
					 while(endGCDate.after(startGCDate))
					 {
						 Date td = endGCDate.getTime();
						 String tdS = sdf.format(td);
						 allDateS += tdS + ",";
						 endGCDate.add(Calendar.DATE, -1);
					 }
				 }
			 }
			 // The row is added only after the loop finishes, so a date that fails to parse leaves
			 // pd with no rows and only logs the error.
			 row.addElement(allDateS);
			 pd.addRow(row);
		 }
	 }
	 catch(Exception e)
	 {
		 // The log call passes an empty user name and uses getTitle as the source label.
		 miscLogFile.logStackTrace("", getTitle(), "Error in getNonInstDays", e.getStackTrace());
	 }
	 
	 return pd;
 }

 /**
  * Has an empty body, so any exception passed to it is dropped.
  */
 private static void idk(Exception e)
 {
 }

 private static boolean getDebug()
 {
	 // Returns a constant true, so every debug log call guarded by getDebug always runs.
	 return true;
 }

 private static String getTitle()
 {
	 // This label is used as the log source in getNonInstDays.
	 String title = " <scBellSchedLogic> ";
	 return title;
 }

	
} // end class

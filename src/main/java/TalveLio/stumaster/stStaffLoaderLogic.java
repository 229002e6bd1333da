/*
 * Saves staff assignments onto student rows in stu0001 and returns the changed students as a
 * table. It writes a staff name, plus a staff id for homeroom. getData reads the "permissions"
 * value through getPermissions and acts only when a "save" key is present: "RW" callers go to
 * saveRecords, and everyone else gets the table from getDeniedPD. saveRecords reads its filters
 * from the param map, falling back to defaults. The "loadby" value then picks one of two paths:
 * copy teachers from class schedule periods, or deal the selected students out across a given list
 * of staff records. Both paths run one UPDATE ... RETURNING statement, and the rows it returns
 * become PamsData rows under a fixed nine-column header.
 */
package TalveLio.stumaster;

import static TalveLio.misc.StringUtil.formatCSV;
import static TalveLio.misc.StringUtil.scrub;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds no state; all work goes through the static getData, which builds a new PamsData on every
 * call.
 */
public class stStaffLoaderLogic
{
	/**
	 * Does nothing with its arguments; the static getData does the work and needs no instance.
	 */
	public stStaffLoaderLogic(java.sql.Connection con, HashMap param, secAdd sa)
	{
		
	}
	
	/**
	 * A request without a "save" key, or any exception, yields an empty PamsData. With no
	 * "permissions" entry, getPermissions returns null, so equalsIgnoreCase throws and the catch
	 * also ends in the empty result.
	 */
	public static PamsData getData(java.sql.Connection con, HashMap param, secAdd sa)
	{
		try
		{
			String perm = getPermissions(param, sa);
			boolean hasRW = perm.equalsIgnoreCase("RW");
			boolean hasRO = perm.equalsIgnoreCase("RO");
			
			if (param.containsKey("save"))
			{
				miscLogFile.log(sa.getUserName(), "stStaffLoaderLogic", "Save is active");
				
				if (hasRW)
				{
					miscLogFile.log(sa.getUserName(), "stStaffLoaderLogic", "hasRW is true");
					return saveRecords(con, param, sa);
				}
				else
				{
					miscLogFile.log(sa.getUserName(), "stStaffLoaderLogic", "hasRW is false");
					return getDeniedPD(param, sa);
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "stStaffLoaderLogic", "", e.getStackTrace());
		}
		
		return new PamsData();
	}
	
	/**
	 * Each input is read in its own try, so a missing or wrongly typed value falls back to a
	 * default instead of aborting. School and grade lists go through formatCSV and are spliced
	 * into the SQL; the other values are bound as parameters.
	 */
	private static PamsData saveRecords(java.sql.Connection con, HashMap param, secAdd sa)
	{
		miscLogFile.log(sa.getUserName(), "stStaffLoaderLogic", "<saveRecords>");
		PamsData pd = new PamsData();
		
		try
		{
			PCLDataLink dlink = new PCLDataLink(con);
			isSped is = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
			String dow = "";//optional day-of-week filter for the schedule periods
			Vector staffRecnum = null;
			Date asofDate = null;
			
			try
			{
				staffRecnum = (Vector)param.get("staffrecnum");
			}
			catch(Exception e){}
			
			String year = "";
			
			// Calling toString on a missing entry throws, which sends year and district to the
			// session's current year and district.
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
			
			String schoolList = "";
			
			// The formatted list goes straight into an IN clause. The literal '' marks "no list",
			// and for grades that marker is compared later to decide whether to add the grade
			// filter.
			try
			{
				schoolList = formatCSV((String)param.get("school"));
			}
			catch (Exception e)
			{
				schoolList = "''";
			}
			
			String clsprdList = "";
			
			try
			{
				clsprdList = scrub((String)param.get("clsprd"));
			}
			catch (Exception e)
			{
				clsprdList = "";
			}
			
			String grdprdList = "";
			
			try
			{
				grdprdList = scrub((String)param.get("grdprd"));
			}
			catch (Exception e)
			{
				grdprdList = "";
			}
			
			String distribType = "";
			
			try
			{
				distribType = scrub((String)param.get("distribution"));
			}
			catch (Exception e)
			{
				distribType = "";
			}
			
			String loadFrom = "";
			
			try
			{
				loadFrom = scrub((String)param.get("loadfrom"));
			}
			catch (Exception e)
			{
				loadFrom = "";
			}
			
			String staffType = "";
			
			try
			{
				staffType = scrub((String)param.get("stafftype"));
			}
			catch (Exception e)
			{
				staffType = "";
			}
			
			String gradeList = "";
			
			try
			{
				gradeList = formatCSV((String)param.get("grades"));
			}
			catch (Exception e)
			{
				gradeList = "''";
			}
			
			try
			{
				dow = scrub((String)param.get("dayofweek"));
			}
			catch (Exception e)
			{
				loadFrom = "";
			}
			
			String loadBy = "";
			
			try
			{
				loadBy = scrub((String)param.get("loadby"));
			}
			catch (Exception e)
			{
				loadBy = "";
			}
			
			try
			{
				asofDate = (Date) param.get("asofdate");
			}
			catch(Exception e){}
			
			// A missing staff list becomes empty, so the Teacher path's emptiness check below
			// works.
			if(staffRecnum==null)
			{
				staffRecnum = new Vector();
			}
			
			// Without an as-of date, July 1 of the school year is used: year "2024" is below 7070,
			// giving "07/01/2024". A year that fails to parse leaves asofDate null, and both paths
			// then leave out the stldate filter.
			if(asofDate==null)
			{
				try
				{
					int yearInt = Integer.parseInt(year);
					String date = "07/01/";
					
					if(yearInt>=7070)
					{
						date += "19"+year.substring(2);
					}
					else
					{
						date += "20"+year.substring(2);
					}
					
					asofDate = sdf2.parse(date);
				}
				catch(Exception e){}
			}
			
			// The staff type picks the stu0001 column to write. "Homeroom" becomes column
			// sthomeroom, which also turns on the sthomeroomsid copy. The column name is quoted
			// before it is spliced into SQL.
			String staffName = "st" + staffType.toLowerCase();
			boolean isHomeroomTE = staffName.equals("sthomeroom");
			String staffField = quoteIdentifier(staffName);
			boolean isMethod1 = loadBy.equals("Class/Grading Period");
			boolean isMethod2 = loadBy.equals("Teacher");
			
			
			// The Teacher path needs at least one staff record, because both distribution modes
			// index into staffRecnum and Sequential divides by its size. Returning here gives a
			// PamsData with no header.
			if (isMethod2 && staffRecnum.isEmpty()) return pd;
			
			// This column order must match the order the row vectors are filled in both paths
			// below.
			Vector headers = new Vector();
			headers.add("strecnum");
			headers.add("styear");
			headers.add("stdistrict");
			headers.add("stschool");
			headers.add("stname");
			headers.add("stsidno");
			headers.add("stgrade");
			headers.add("staff");
			headers.add("staffid");
			pd.set_HEADER(headers);
			
			try
			{
				// These two counters are used only by the Teacher path's Sequential distribution.
				int numPerTeaI = 0;
				int numExtraStus = 0;
				String updateSQL = "";
				
				if (isMethod1)
				{
					System.out.println("dow = "+dow);
					// Day names become the single letters matched against scdow with a LIKE
					// pattern, so "Thursday" searches for "%R%". Any other non-empty value is used
					// as given.
					if(dow.equals("Monday")) dow = "M";
					if(dow.equals("Tuesday")) dow = "T";
					if(dow.equals("Wednesday")) dow = "W";
					if(dow.equals("Thursday")) dow = "R";
					if(dow.equals("Friday")) dow = "F";
					if(dow.equals("Saturday")) dow = "S";
					
					// This filter appears twice, once for the joined rows and once inside the
					// stsidno subquery, so its district, year and date parameters are bound twice.
					String stWhere = " stdistrict = ? and stschool in ("+schoolList+") and styear = ? ";
					if(asofDate!=null) stWhere+="AND (stldate is null or stldate > ?) ";
					if(!gradeList.equals("''")) stWhere += " and stgrade in ("+gradeList+") ";
					
					// Joins each student to its schedule rows for one grading period and class
					// period, skips blank teachers and cuts teacher names to 25 characters.
					// distinct on drops repeats of the same student and schedule row pair.
					String selectTable = "select distinct on ("+staffField+", stlname, stfname, stmidname, "
					+"stu0001.recnum, schedprd.recnum) (stu0001.recnum) as strecnum, "
					+"(schedprd.recnum) as screcnum, (case when (char_length(btrim(sctea)) > 25)"
					+"then (substring(btrim(sctea), 1, 25)) else btrim(sctea) end) as sctea, "
					+"btrim(scstaffnum) as scstaffnum from stu0001, schedprd "
					+"where scdistrict = stdistrict and scschool = stschool "
					+"and scyear = styear and scsidno = stsidno and scgrdprd = ? and scclsprd = ? ";
					
					if(!dow.equals("")) selectTable += " and scdow like ? ";
					
					selectTable += "and (sctea is not null and btrim(sctea) != '') and "+stWhere
					+"and stsidno in (select distinct stsidno from stu0001 where "+stWhere+") " 
					+"order by "+staffField+", stlname, stfname, stmidname";
					
					// The update writes the schedule teacher into the chosen staff column, and
					// RETURNING hands back each updated student, so one statement both saves and
					// supplies the result rows.
					updateSQL = "update stu0001 set "+staffField+" = foo.sctea ";
				
					if(isHomeroomTE) updateSQL+=",sthomeroomsid = foo.scstaffnum ";
					
					updateSQL += " from ("+selectTable+") as foo "
					+"where stu0001.recnum = foo.strecnum "
					+"returning (stu0001.recnum) as strecnum, styear, stdistrict, stschool, "
					+"stsidno, stlname, stfname, stmidname, stsuffix, stgrade, ("+staffField+") as staff";
					
					if(isHomeroomTE) updateSQL+=",(sthomeroomsid) as staffid";
					
					PreparedStatement ps = dlink.prepareStatement(updateSQL);
					// Binding follows the placeholders in text order: grading period, class
					// period, the optional day pattern, then district, year and optional date for
					// each of the two filter copies.
					int index = 0;
					ps.setString(++index,grdprdList);
					ps.setString(++index,clsprdList);
					if(!dow.equals("")) ps.setString(++index,"%"+dow+"%");
					ps.setString(++index,district);
					ps.setString(++index,year);
					if(asofDate!=null) ps.setDate(++index,new java.sql.Date(asofDate.getTime()));
					ps.setString(++index,district);
					ps.setString(++index,year);
					if(asofDate!=null) ps.setDate(++index,new java.sql.Date(asofDate.getTime()));
					miscLogFile.log(sa.getUserName(), "stStaffLoaderLogic", "Update sql: " + ps.toString());
					
					ResultSet rs = ps.executeQuery();
					rs.beforeFirst();
					
					while(rs.next())
					{
						String strecnum = scrub(rs.getString("strecnum"));
						String stdistrict = scrub(rs.getString("stdistrict"));
						String stschool = scrub(rs.getString("stschool"));
						String stlName = scrub(rs.getString("stlname"));
						String stfName = scrub(rs.getString("stfname"));
						String stmidName = scrub(rs.getString("stmidname"));
						String stsuffix = scrub(rs.getString("stsuffix"));
						// Builds "last suffix, first middle"; for example Smith, Jr, Ann, Lee
						// gives "Smith Jr, Ann Lee". The year column is filled from the request
						// year, not from a returned styear.
						String stName = scrub(stlName + " " + stsuffix) + ", " + scrub(stfName + " " + stmidName);
						String stsidno = scrub(rs.getString("stsidno"));
						String stgrade = scrub(rs.getString("stgrade"));
						String staff = scrub(rs.getString("staff"));
						String staffid = "";
						
						// staffid is in the RETURNING list only for homeroom, so it is read only
						// then and stays empty otherwise.
						if (isHomeroomTE) staffid = scrub(rs.getString("staffid"));
						
						Vector row = new Vector();
						row.add(strecnum);
						row.add(year);
						row.add(stdistrict);
						row.add(stschool);
						row.add(stName);
						row.add(stsidno);
						row.add(stgrade);
						row.add(staff);
						row.add(staffid);
						pd.addRow(row);
								
						strecnum = null;
						stdistrict = null;
						stschool = null;
						stName = null;
						stsidno = null;
						stgrade = null;
						stlName = null;
						stfName = null;
						stmidName = null;
						stsuffix = null;	
					}
					
					ps = null;
				}
				else if (isMethod2)
				{
					StringBuilder strecnums = new StringBuilder("");
					// Collects the matching students' recnums, ordered by name, as one
					// comma-joined string, so they can be split and dealt out in that order. The
					// as-of date is formatted yyyy-MM-dd and written into the SQL text here rather
					// than bound.
					String queryS = "select array_to_string(array(select recnum from stu0001 where stdistrict = ? "
							+"and stschool in ("+schoolList+") and styear = ? ";
					
					if(asofDate!=null) queryS += "AND (stldate is null or stldate > '"+sdf.format(asofDate)+"') ";
					if(!gradeList.equals("''")) queryS += " and stgrade in ("+gradeList+") ";
					
					queryS += "order by stlname, stfname, stmidname, stsuffix, stgrade), ',') as strecnums";
					miscLogFile.log(sa.getUserName(), "stStaffLoaderLogic", "Student sql: " + queryS);
					
					PreparedStatement stuPS = dlink.prepareStatement(queryS);
					stuPS.setString(1,district);
					stuPS.setString(2,year);
					ResultSet stuRS = stuPS.executeQuery();
					// The aggregate query yields one row. Only when it is present is an update
					// run; otherwise pd keeps just its header.
					if(stuRS.first())
					{
						strecnums.append(stuRS.getString("strecnums"));
						String[] recnums = strecnums.toString().split(",");
						updateSQL = null;
						
						int staffCount = staffRecnum.size();
						int stuCount = recnums.length;	
												
						// Sequential gives each staff member a block of consecutive students.
						// numPerTeaI starts as the rounded-up share and numExtraStus counts the
						// staff who get one extra; for 10 students and 3 staff these are 4 and 1.
						if(distribType.equals("Sequential"))
						{
							try
							{
								numPerTeaI = stuCount/staffCount;
								numExtraStus = stuCount%staffCount;
								if(numExtraStus>0) numPerTeaI++;
							}
							catch (Exception e)
							{
								miscLogFile.logStackTrace(sa.getUserName(), "stStaffLoaderLogic", "", e.getStackTrace());
							}
						}
						
						int stuTotal = 0;
						int staffIndex = 0;
						String reRecnum = "";
						HashMap reRecnumsHM = new HashMap();
						// Sequential trace for 10 students and 3 staff: students 0 to 3 go to
						// staff 0. At student 4 the count passes 4, staffIndex becomes 1 and
						// equals numExtraStus, so the share drops to 3. Staff 1 then gets students
						// 4 to 6 and staff 2 gets 7 to 9.
						for(int stu=0; stu<recnums.length; stu++)
						{
							if(distribType.equals("Sequential"))
							{
								stuTotal++;
								if(stuTotal>numPerTeaI)
								{
									stuTotal = 1;
									staffIndex++;
									if(staffIndex==numExtraStus) numPerTeaI--;
									// Past the last staff member, assignment restarts at the first
									// and moves on after each single student.
									if(staffIndex>=staffCount)
									{
										staffIndex = 0;
										numPerTeaI = 1;
									}
									reRecnum = (String)staffRecnum.get(staffIndex);
								}
								else
								{
									reRecnum = (String)staffRecnum.get(staffIndex);
								}
							}
							else if(distribType.equals("Alternating"))
							{
								// Alternating deals round robin: 5 students and 2 staff give staff
								// 0 the first, third and fifth students, and staff 1 the second
								// and fourth.
								if(staffIndex==staffCount) staffIndex = 0;
								reRecnum = (String)staffRecnum.get(staffIndex++);
							}
							
							// Builds, for each staff recnum, a comma-joined list of its students
							// in assignment order.
							String sturecs = "";
							if(reRecnumsHM.containsKey(reRecnum))
							{
								sturecs = (String)reRecnumsHM.get(reRecnum)+",";
							}
							reRecnumsHM.put(reRecnum, sturecs+recnums[stu]);
						}
						
						String nameCase = " (btrim(foo.reteacher)) ";
						// Teacher names longer than 25 characters are cut to 25, as in the
						// schedule path; this replaces the plain trim assigned just above.
						nameCase = "(case when (char_length(btrim(foo.reteacher)) > 25)"
								+ "then (substring(btrim(foo.reteacher), 1, 25)) else btrim(foo.reteacher) end) ";
						StringBuilder whereCase = new StringBuilder("(");
						Vector reParams = new Vector();
						Iterator reIterator = reRecnumsHM.keySet().iterator();
						
						// Each staff key adds one "tea.recnum = ?" placeholder and appends its
						// value to reParams in the same pass, so parameter positions follow the
						// map's iteration order.
						while(reIterator.hasNext())
						{
							String rerecnum = reIterator.next().toString();
							String strecs = formatCSV((String)reRecnumsHM.get(rerecnum));
							
							if(whereCase.length()>1) whereCase.append(" or ");
							whereCase.append("(tea.recnum = ? and stu0001.recnum in ("+strecs+"))");
							reParams.add(rerecnum);
							
							rerecnum = null;
							strecs = null;
						}
						
						reIterator = null;
						
						whereCase.append(") ");
						
						String selectTable = null;
						
						if (loadFrom.equals("Human Resources"))
						{
							// Names read "Last First M.", with the middle initial added only when
							// a middle name is present; for example Smith, Ann, Lee gives "Smith
							// Ann L.".
							String name = "case when (pemiddlename is null or btrim(pemiddlename)='') "+
									"then (coalesce(pelastname,'')||' '||coalesce(pefirstname,'')) "+
									"else (coalesce(pelastname,'')||' '||coalesce(pefirstname,'')||' '||"+
									"substring(btrim(pemiddlename), 1, 1)||'.') end";
							
							// Staff rows come from personalinfo matched by district only, and need
							// non-blank last and first names.
							selectTable = "Select distinct on ("+staffField+", stlname, stfname, stmidname, "
									+"stu0001.recnum, tea.recnum) (stu0001.recnum) as strecnum, "
									+ "(tea.recnum) as rerecnum, (pesid) as restaffnum, "
									+ "("+name+") as reteacher from stu0001, personalinfo as tea "
									+ "where (pelastname is not null and btrim(pelastname) != '') "
									+ "and (pefirstname is not null and btrim(pefirstname) != '')"
									+ "and stdistrict = pedistrict and "+whereCase.toString()+"order by "+staffField+", stlname, stfname, stmidname";
						}
						else
						{
							// Staff rows come from resource matched by year and district, and need
							// a non-blank reteacher.
							selectTable = "Select distinct on ("+staffField+", stlname, stfname, stmidname, "
									+"stu0001.recnum, tea.recnum) (stu0001.recnum) as strecnum, "
									+ "(tea.recnum) as rerecnum, reteacher, restaffnum from stu0001, resource as tea "
									+ "where (reteacher is not null and btrim(reteacher) != '') "
									+ "and styear = reyear and stdistrict = redistrict and "
									+whereCase.toString()+"order by "+staffField+", stlname, stfname, stmidname";
						}
						
						updateSQL = "update stu0001 set "+staffField+" = "+nameCase+" ";
						
						if(isHomeroomTE) updateSQL+=",sthomeroomsid = foo.restaffnum ";
						
						updateSQL += " from ("+selectTable+") as foo "
						+"where stu0001.recnum = foo.strecnum "
						+"returning (stu0001.recnum) as strecnum, stdistrict, stschool,"
						+"stlname, stfname, stmidname, stsuffix, stsidno, stgrade, "
						+"("+staffField+") as staff ";
						
						if(isHomeroomTE) updateSQL+=",(sthomeroomsid) as staffid";
						
						miscLogFile.log(sa.getUserName(), "stStaffLoaderLogic", "Update sql: " + updateSQL);
						System.out.println("UPDATE QUERY IS:  "+updateSQL);
						PreparedStatement ps = dlink.prepareStatement(updateSQL);
						for(int p=0; p<reParams.size(); p++)
						{
							// Values are bound as Types.OTHER so the server converts the strings
							// to the type of the recnum column.
							ps.setObject(p+1, reParams.get(p), java.sql.Types.OTHER);
						}
						ResultSet rs = ps.executeQuery();
						rs.beforeFirst();
						
						while(rs.next())
						{
							String strecnum = scrub(rs.getString("strecnum"));
							String stdistrict = scrub(rs.getString("stdistrict"));
							String stschool = scrub(rs.getString("stschool"));
							String stlName = scrub(rs.getString("stlname"));
							String stfName = scrub(rs.getString("stfname"));
							String stmidName = scrub(rs.getString("stmidname"));
							String stsuffix = scrub(rs.getString("stsuffix"));
							String stName = scrub(stlName + " " + stsuffix) + ", " + scrub(stfName + " " + stmidName);
							String stsidno = scrub(rs.getString("stsidno"));
							String stgrade = scrub(rs.getString("stgrade"));
							String staff = scrub(rs.getString("staff"));
							String staffid = "";
							
							if (isHomeroomTE) staffid = scrub(rs.getString("staffid"));
							
							Vector row = new Vector();
							row.add(strecnum);
							row.add(year);
							row.add(stdistrict);
							row.add(stschool);
							row.add(stName);
							row.add(stsidno);
							row.add(stgrade);
							row.add(staff);
							row.add(staffid);
							pd.addRow(row);
							
							strecnum = null;
							stdistrict = null;
							stschool = null;
							stName = null;
							stsidno = null;
							stgrade = null;
							stlName = null;
							stfName = null;
							stmidName = null;
							stsuffix = null;
							staff = null;
							staffid = null;
						}
						
						rs = null;
						reRecnumsHM = null;
						updateSQL = null;
					}
					
					stuRS = null;
					queryS = null;
					strecnums = null;
				}
			}
			catch (Exception e)
			{
				// A failure in either path is printed and logged; pd keeps its header and any rows
				// added before the error.
				e.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(), "stStaffLoaderLogic", "", e.getStackTrace());
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "stStaffLoaderLogic", "", e.getStackTrace());
		}
		
		return pd;
	}
	
	/**
	 * Returns a one-column table headed "[DENIED]" whose single row carries the code "w000084" for
	 * the caller to show.
	 */
	private static PamsData getDeniedPD(HashMap param, secAdd sa)
	{
		miscLogFile.log(sa.getUserName(), "stStaffLoaderLogic", "[PERMISSION DENIED]");
		PamsData pd = new PamsData();
		
		try
		{
			pd.set_HEADER(new Vector(Arrays.asList(new String[] {"[DENIED]"})));
			Vector row = new Vector();
			row.add("w000084");
			pd.addRow(row);
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "stStaffLoaderLogic", "", e.getStackTrace());
		}
		
		return pd;
	}
	
	/**
	 * Wraps a name in double quotes and doubles any quote inside, so a"b becomes "a""b" and SQL
	 * reads it as one identifier.
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Starts at "NA", but Map.get returns null for a missing key instead of throwing, so "NA"
	 * remains only when the stored value is not a String.
	 */
	private static String getPermissions(HashMap param, secAdd sa)
	{
		String perms = "NA";
		
		try
		{
			perms = (String) param.get("permissions");
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "stStaffLoaderLogic", "", e.getStackTrace());
		}
		
		miscLogFile.log(sa.getUserName(), "stStaffLoaderLogic", "[PERMISSIONS] - " + perms);
		return perms;
	}
}

/*
 * Builds a detention schedule table for one district, year and date range, with optional school
 * and time filters. Two queries run against discipline joined to stu0001: one for records with a
 * detention date range, and one for referrals whose activity slots carry the weekend detention
 * codes. The detention rows are expanded into one row per scheduled day. Weekend rows are merged
 * in ahead of the first detention that starts on or after their date, and any weekend rows left
 * over are appended at the end. Every row has the 11 columns named by the header vector set on the
 * returned PamsData.
 */
package TalveLio.discipline;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diDetenListLogic
{

	/**
	 * Entry point that wraps buildTable: any exception it throws is printed and the empty PamsData
	 * created here is returned instead. The connection belongs to the caller and is not closed
	 * here; it is shared by the PCLDataLink and the instructional-day checker.
	 */
	public static PamsData diDetenListLogic(Connection con, HashMap params, secAdd add)
	{
		
		PamsData tableData = new PamsData();
				
		PCLDataLink dlink = new PCLDataLink(con);

		try
		{
			tableData = buildTable(con, dlink, params, add);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return tableData;
	}
	
	
	/**
	 * Reads the filters from params, builds and runs both queries, then walks the two result sets
	 * in step so that weekend rows and daily detention rows come out interleaved by date. Errors
	 * are caught in several places, so a failure usually gives a partial or empty table rather
	 * than an exception.
	 */
	private static PamsData buildTable(Connection con, PCLDataLink dlink, HashMap params, secAdd add)
	{
		// The text "''" marks an unset filter: the school and time clauses are added only when the
		// value formatted by StringUtil.formatCSV differs from it.
		String schRange = "''";
		String distRange = "''";
		String year = "";
		Date selectDate1 = null;
		Date selectDate2 = null;
		String startTime = "";
		String endTime = "";
		String sTemp = "";
		// debug is fixed to true, so both query texts and per-student progress are printed to
		// stdout, and the row-count block below always runs.
		boolean debug = true;
		// Stored detention and activity dates are parsed with sdf2 (MM/dd/yyyy) first and sdf3
		// (yyyy-MM-dd) as the fallback. sdf2 also renders the range for the OVERLAPS clause, and
		// sdf3 renders it for the weekend query's comparisons.
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
		
				
		
    	PamsData tableData = new PamsData();
    	
		try
		{
			// A missing parameter throws here and is only logged. Fields assigned before the
			// failing one keep their values and the rest keep their defaults.
			year = params.get("CurYear").toString().trim();
			distRange = params.get("CurDistrict").toString().trim();
			schRange = StringUtil.formatCSV((String) params.get("SchoolRange"));
			selectDate1 = UnformatDate(params.get("startDate").toString().trim());
			selectDate2 = UnformatDate(params.get("endDate").toString().trim());
			startTime = StringUtil.formatCSV((String) params.get("startTime"));
			endTime = StringUtil.formatCSV((String) params.get("endTime"));
					
		} catch (Exception e)
		{
			miscLogFile.log(add.getUserName(), "diDetenListLogic", "ERROR: Unable to get parameters!");
		}

		// Keeps records that have both detention dates filled in and are not imports, joined to
		// the student row through disidno = stsidno.
		String dataSql = "SELECT DISTINCT disidno, dischool, dirdate, didetendfrom, didetendto, stlname, stfname, stmidname, stlcode, stldate, "
				+ "difromtime, ditotime, didows, dimonstart, dimonend, dituestart, ditueend, "
				+ "diwedstart, diwedend, dithustart, dithuend, difristart, difriend, disatstart, disatend, "
				+ "diotrstart, diotrend, stu0001.recnum AS recnum, stgrade, stschool, stdistrict, styear, "
				+ "stsidno, direfno " 
				+ "FROM discipline, stu0001 " 
				+ "WHERE didetendfrom IS NOT NULL AND BTRIM(didetendfrom::text) !='' " 
				+ "AND didetendto IS NOT NULL AND BTRIM(didetendto::text) != '' " 
				+ "AND diisimport IS NOT TRUE ";
		
		// Year and district are inserted as quoted literals with any single quote doubled. The
		// school list and times are inserted exactly as StringUtil.formatCSV returned them.
		sTemp = noNull(year).replace("'", "''");
		dataSql += "AND disidno = stsidno AND styear = '" + sTemp + "' ";
		
		if (!schRange.equals("''"))
			dataSql += "AND stschool IN (" + schRange + ") ";
		
		sTemp = noNull(distRange).replace("'", "''");
		dataSql += "AND stdistrict = '" + sTemp + "' ";

		// The referral date must fall within the student's enrollment span, and either end may be
		// null. OVERLAPS treats periods as half-open, so one day is added to each end date to make
		// both ranges inclusive. For example, a selection of 03/01–03/05 becomes [03/01, 03/06),
		// and a detention on 03/05 alone, [03/05, 03/06), still overlaps it.
		dataSql = dataSql + "AND (dirdate >= stedate OR stedate IS NULL) " 
		+ "AND (dirdate <= stldate OR stldate IS NULL) "
		+ "AND (DATE '" + sdf2.format(selectDate1) + "', DATE '" + sdf2.format(selectDate2) + "' + 1) " 
		+ "OVERLAPS (didetendfrom::DATE, didetendto::DATE + 1) ";
	
		// When a start time is given, a record is kept if at least one day slot, Monday through
		// Saturday or "other", starts at or after startTime and ends at or before endTime,
		// compared as HH24:MI values. Only startTime is tested for being set; endTime is used as
		// it is.
		if (!startTime.equals("''"))
			dataSql += "AND ((TO_TIMESTAMP(dimonstart, 'HH24:MI') >= TO_TIMESTAMP(" + startTime + ", 'HH24:MI') "
					+ "AND TO_TIMESTAMP(dimonend, 'HH24:MI') <= TO_TIMESTAMP(" + endTime + ", 'HH24:MI')) OR "
					+ "(TO_TIMESTAMP(dituestart, 'HH24:MI') >= TO_TIMESTAMP(" + startTime + ", 'HH24:MI') "
					+ "AND TO_TIMESTAMP(ditueend, 'HH24:MI') <= TO_TIMESTAMP(" + endTime + ", 'HH24:MI')) OR "
					+ "(TO_TIMESTAMP(diwedstart, 'HH24:MI') >= TO_TIMESTAMP(" + startTime + ", 'HH24:MI') "
					+ "AND TO_TIMESTAMP(diwedend, 'HH24:MI') <= TO_TIMESTAMP(" + endTime + ", 'HH24:MI')) OR "
					+ "(TO_TIMESTAMP(dithustart, 'HH24:MI') >= TO_TIMESTAMP(" + startTime + ", 'HH24:MI') "
					+ "AND TO_TIMESTAMP(dithuend, 'HH24:MI') <= TO_TIMESTAMP(" + endTime + ", 'HH24:MI')) OR "
					+ "(TO_TIMESTAMP(difristart, 'HH24:MI') >= TO_TIMESTAMP(" + startTime + ", 'HH24:MI') "
					+ "AND TO_TIMESTAMP(difriend, 'HH24:MI') <= TO_TIMESTAMP(" + endTime + ", 'HH24:MI')) OR "
					+ "(TO_TIMESTAMP(disatstart, 'HH24:MI') >= TO_TIMESTAMP(" + startTime + ", 'HH24:MI') "
					+ "AND TO_TIMESTAMP(disatend, 'HH24:MI') <= TO_TIMESTAMP(" + endTime + ", 'HH24:MI')) OR "
					+ "(TO_TIMESTAMP(diotrstart, 'HH24:MI') >= TO_TIMESTAMP(" + startTime + ", 'HH24:MI') "
					+ "AND TO_TIMESTAMP(diotrend, 'HH24:MI') <= TO_TIMESTAMP(" + endTime + ", 'HH24:MI')))"; 
		
		// The merge below depends on this order by detention start date: each weekend row is
		// emitted before the first detention whose start date is on or after the weekend date.
		dataSql += "ORDER BY didetendfrom, didetendto, stlname, stfname, stmidname ";

		Vector rows = new Vector(1,1);
		Vector cols = null;
		
		// The same three codes are also hard-coded in the Java checks further down. Both places
		// must stay in step, or rows selected by SQL will not be matched in Java.
		String weekendS = "'45', '46', '47'"; //weekend detention activity codes
		
		// Selects referrals where any of the four activity slots holds a weekend code. The CASE
		// returns the date of the first such slot, scanning slots 1 to 4. This is the same order
		// the Java code scans, so diactdate is the date the rows below display.
		String satSql = "SELECT distinct disidno, dischool, dirdate, diadact1, diadact2, diadact3, diadact4, direfno, "
				+ "diact1date, diact2date, diact3date, diact4date, "
				+ "(CASE WHEN diadact1 IN ("+ weekendS +") THEN diact1date "
				+ "WHEN diadact2 IN ("+ weekendS +") THEN diact2date "
				+ "WHEN diadact3 IN ("+ weekendS +") then diact3date "
				+ "WHEN diadact4 IN ("+ weekendS +") then diact4date ELSE NULL END) AS diactdate, "
				+ "stsidno, stschool, stgrade, stlname, stfname, stmidname, stlcode, stldate, stu0001.recnum AS recnum, stdistrict, styear "
				+ "FROM discipline, stu0001 "
				+ "WHERE (diadact1 IN ("+ weekendS +") "
				+ "OR diadact2 IN ("+ weekendS +") "
				+ "OR diadact3 IN ("+ weekendS +") "
				+ "OR diadact4 IN ("+ weekendS +")) "
				+ "AND diisimport IS NOT TRUE ";
		
		sTemp = noNull(year).replace("'", "''");
		satSql += "AND disidno = stsidno AND styear = '" + sTemp + "' ";
		
		if (!schRange.equals("''"))
			satSql += "AND stschool IN (" + schRange + ") ";
		
		sTemp = noNull(distRange).replace("'", "''");
		satSql += "AND stdistrict = '" + sTemp + "' ";
		
		// Unlike the main query, the filter here is on the referral date itself lying within the
		// selected range, compared against yyyy-MM-dd literals.
		satSql = satSql + "AND (dirdate >= stedate OR stedate IS NULL) " 
		+ "AND (dirdate <= stldate OR stldate IS NULL) " 
		+ "AND dirdate >= '" + sdf3.format(selectDate1) + "' "
		+ "AND dirdate <= '" + sdf3.format(selectDate2) + "' "
		+ "AND (disatstart IS NOT NULL OR disatstart != '')";
		
		if (!startTime.equals("''"))
			satSql += "AND (TO_TIMESTAMP(disatstart, 'HH24:MI') >= TO_TIMESTAMP(" + startTime + ", 'HH24:MI') "
			+ "AND TO_TIMESTAMP(disatend, 'HH24:MI') <= TO_TIMESTAMP(" + endTime + ", 'HH24:MI')) ";
		
		// The rows are ordered by the chosen weekend activity date, and the merge loop advances
		// through them in this order.
		satSql += "ORDER BY diactdate, stlname, stfname, stmidname ";

		if (debug)
		{
			System.out.println("Running query:" + dataSql);
			System.out.println("Running query:" + satSql);
		}

		ResultSet rs = null;

		ResultSet satRS = null;
		
		try
		{
			// A failed query is logged with its stack trace and leaves its result set null.
			rs = dlink.executeQuery(dataSql, true);
		} catch (Exception sQLE)
		{
			miscLogFile.logStackTrace("", "diDetentionListLogic", "Error with rs", sQLE.getStackTrace());
		}

		try
		{
			satRS = dlink.executeQuery(satSql, true);
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace("", "diDetentionListLogic", "Error with satRS ", e.getStackTrace());
		}

		boolean satData = false;
		try
		{		
			// move cursor to last record to count the records
			if(debug)
			{
				// rs.last(), and the first() and beforeFirst() calls further down, need a result
				// set whose cursor can move backwards. The count is used only for the debug print.
				rs.last();
				int temp = 0;
				temp = rs.getRow(); //returns the row number for record in current row
				if (debug)
					System.out.println(" num records in result set: " + temp);
			}

			//check for data and Sat detention activity before looping through - to set first Sat date
			String satAct = "";
			String satDate = "";
			
			// Primes satDate with the weekend date of the first weekend row, taking the first of
			// slots 1–4 that holds code 45, 46 or 47. The cursor is put back on that row, and
			// satData records that weekend rows are still waiting to be emitted.
			if(satRS != null && satRS.first())
			{
				satAct = StringUtil.scrub(satRS.getString("diadact1"));
				
				if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
					satDate = StringUtil.scrub(satRS.getString("diact1date"));
				else
				{
					satAct = StringUtil.scrub(satRS.getString("diadact2"));
					
					if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
						satDate = StringUtil.scrub(satRS.getString("diact2date"));
					else
					{
						satAct = StringUtil.scrub(satRS.getString("diadact3"));
						
						if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
							satDate = StringUtil.scrub(satRS.getString("diact3date"));
						else
						{
							satAct = StringUtil.scrub(satRS.getString("diadact4"));
							
							if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
								satDate = StringUtil.scrub(satRS.getString("diact4date"));
						}
					}				
				}
				
				satRS.first(); //move back to first record
				satData = true;
			}			
			
			//before resultset loop, check if RS contains anything
			if (rs.first())// first record is now valid
			{
				rs.beforeFirst();// return to before the beginning for the loop
				// of records
				CheckInstructionalDay gid = new CheckInstructionalDay(con);
				HashMap InstructDay = new HashMap();

				while (rs.next())
				{
					if (debug)
						System.out.println(" ");
					String lname = noNull(rs.getString("stlname"));
					String mname = noNull(rs.getString("stmidname"));
					String fname = noNull(rs.getString("stfname"));
					String fullname = lname + " " + fname + " " + mname;

					String sidno = noNull(rs.getString("stsidno"));
					String stgrade = noNull(rs.getString("stgrade"));

					if (debug)
						System.out.println("working on student: " + fullname + " " + rs.getDate("dirdate"));

					// The referral date goes into column 7 as yyyy-MM-dd. Column 8 instead shows
					// the weekday and M/dd.
					Date referralDate = rs.getDate("dirdate");
					String refdate = formatDate(referralDate);

					String dstart = noNull(rs.getString("didetendfrom"));
					Date datestart = null;
					Date satdate = null;

					// didetendfrom may be stored in either date format. If neither format parses,
					// datestart stays null and the check below skips this detention row, including
					// the weekend merge step.
					try
					{
						datestart = sdf2.parse(dstart);
					}
					catch (Exception e)
					{
						try
						{
							datestart = sdf3.parse(dstart);
						} catch (Exception e2)
						{
							datestart = null;
						}
					}

					if (datestart != null && selectDate1 != null && selectDate2 != null)
					{
						//list the weekend detention activities dated on or before the detention start date
						if(satData)
						{
							try
							{
								satdate = sdf2.parse(satDate);
							} catch (Exception e)
							{
								satdate = sdf3.parse(satDate);
							}
						
							if (datestart.after(satdate) || datestart.equals(satdate))
							{
							do
							{
								String lnameS = noNull(satRS.getString("stlname"));
								String mnameS = noNull(satRS.getString("stmidname"));
								String fnameS = noNull(satRS.getString("stfname"));
								String fullnameS = lnameS + " " + fnameS + " " + mnameS;
			
								String sidnoS = noNull(satRS.getString("stsidno"));
								String schoolS = noNull(satRS.getString("dischool"));
								String stdistrictS = noNull(satRS.getString("stdistrict"));
								String styearS = noNull(satRS.getString("styear"));
								String stschoolS = noNull(satRS.getString("stschool"));
								String recnumS = noNull(satRS.getString("recnum"));
								String refnoS = noNull(satRS.getString("direfno"));
								String stgradeS = noNull(satRS.getString("stgrade"));
								
								Calendar calS = Calendar.getInstance();
								Date referralDateS = satRS.getDate("dirdate");
								String refdateS = formatDate(referralDateS);
								
								Date Select1 = selectDate1;
								Date datestartS = null;
								
								// Finds the weekend slot again for the current satRS row. The
								// displayed day is that slot's date, moved up to selectDate1 when
								// it is earlier. For example, a weekend date of 02/27 with a range
								// starting 03/01 is shown as 3/01 with its weekday.
								satAct = StringUtil.scrub(satRS.getString("diadact1"));
							
								if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
								{
									satDate = StringUtil.scrub(satRS.getString("diact1date"));
									try
									{
										datestartS = sdf2.parse(satDate);
									} catch (Exception e)
									{
										datestartS = sdf3.parse(satDate);
									}
									
									if (datestartS.before(Select1))
									{
										//if sat is before selectdate, then set datestart to selectdate
										calS.setTime(Select1);
									}
									else
									{
										calS.setTime(datestartS);
									}
								}
								else
								{
									satAct = StringUtil.scrub(satRS.getString("diadact2"));
									
									if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
									{
										satDate = StringUtil.scrub(satRS.getString("diact2date"));
										try
										{
											datestartS = sdf2.parse(satDate);
										} catch (Exception e)
										{
											datestartS = sdf3.parse(satDate);
										}
										
										if (datestartS.before(Select1))
										{
											//if sat is before selectdate, then set datestart to selectdate
											calS.setTime(Select1);
										}
										else
										{
											calS.setTime(datestartS);
										}
									}
									else
									{
										satAct = StringUtil.scrub(satRS.getString("diadact3"));
										
										if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
										{
											satDate = StringUtil.scrub(satRS.getString("diact3date"));
											try
											{
												datestartS = sdf2.parse(satDate);
											} catch (Exception e)
											{
												datestartS = sdf3.parse(satDate);
											}
											
											if (datestartS.before(Select1))
											{
												//if sat is before selectdate, then set datestart to selectdate
												calS.setTime(Select1);
											}
											else
											{
												calS.setTime(datestartS);
											}
										}

										else
										{
											satAct = StringUtil.scrub(satRS.getString("diadact4"));
											
											if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
											{
												satDate = StringUtil.scrub(satRS.getString("diact4date"));
												try
												{
													datestartS = sdf2.parse(satDate);
												} catch (Exception e)
												{
													datestartS = sdf3.parse(satDate);
												}
												
												if (datestartS.before(Select1))
												{
													//if sat is before selectdate, then set datestart to selectdate
													calS.setTime(Select1);
												}
												else
												{
													calS.setTime(datestartS);
												}
											}
										}
									}				
								}		
			
								cols = new Vector(1, 1);
								String dstimeS = "";
			
								SimpleDateFormat sdf = new SimpleDateFormat("EEEE, M/dd");
								String CurrDayS = sdf.format(calS.getTime());
			
								if (debug)
									System.out.println(" for current day: " + CurrDayS);
								// Weekend rows carry no times, so column 8 is the formatted day
								// followed by " from  to ". The text always contains the day, so
								// the emptiness check below always passes here.
								dstimeS = "" + CurrDayS + " from " + " to ";
							
								if (!dstimeS.equals(""))
								{
									if (debug)
										System.out.println(fullnameS + " added to rows");
									cols.add(stdistrictS); //0- District
									cols.add(stschoolS); //1- Usual School
									cols.add(fullnameS); //2- Full Name
									cols.add(sidnoS); //3- Student ID#
									cols.add(stgradeS); //4- Grade
									cols.add(schoolS); //5- Detention School
									cols.add(refnoS); //6- Referral#
									cols.add(refdateS); //7- Referral Date
									cols.add(dstimeS); //8- Detention Date
									cols.add(recnumS); //9- recnum
									cols.add(styearS); //10- styear
									rows.add(cols);
								}
							
								// Moves to the next weekend row and loads its weekend date into
								// satdate for the loop condition. At the end of satRS, satData
								// turns false, which ends this loop and also skips the trailing
								// weekend loop after the main loop.
								if (satRS.next())
								{
									satAct = StringUtil.scrub(satRS.getString("diadact1"));
								
									if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
									{
										satDate = StringUtil.scrub(satRS.getString("diact1date"));
										try
										{
											satdate = sdf2.parse(satDate);
										} catch (Exception e)
										{
											satdate = sdf3.parse(satDate);
										}
									}
									else
									{
										satAct = StringUtil.scrub(satRS.getString("diadact2"));
										
										if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
										{
											satDate = StringUtil.scrub(satRS.getString("diact2date"));
											try
											{
												satdate = sdf2.parse(satDate);
											} catch (Exception e)
											{
												satdate = sdf3.parse(satDate);
											}
										}
										else
										{
											satAct = StringUtil.scrub(satRS.getString("diadact3"));
											
											if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
											{
												satDate = StringUtil.scrub(satRS.getString("diact3date"));
												try
												{
													satdate = sdf2.parse(satDate);
												} catch (Exception e)
												{
													satdate = sdf3.parse(satDate);
												}
											}

											else
											{
												satAct = StringUtil.scrub(satRS.getString("diadact4"));
												
												if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
												{
													satDate = StringUtil.scrub(satRS.getString("diact4date"));
													try
													{
														satdate = sdf2.parse(satDate);
													} catch (Exception e)
													{
														satdate = sdf3.parse(satDate);
													}
												}										
											}
										}				
									}
								}
								else
								{
									satData = false;
								}
							}while(satData && (datestart.after(satdate) || datestart.equals(satdate)));
							}
						}

						// A detention whose end date parses in neither format is skipped. This
						// happens only after any weekend rows due before its start have already
						// been emitted.
						String dend = noNull(rs.getString("didetendto"));

						Date dateend = null;

						try
						{
							dateend = sdf2.parse(dend);
						} catch (Exception e)
						{
							try
							{
								dateend = sdf3.parse(dend);
							} catch (Exception e2)
							{
								dateend = null;
							}
						}

						if (dateend == null)
							continue;

						// didows holds day letters: M, T, W, R for Thursday, F, S for Saturday,
						// and O, which is checked on Sundays. A blank value becomes "S", so such a
						// detention yields rows only on Saturdays.
						String dow = noNull(rs.getString("didows"));

						if (isBlank(dow))
							dow = "S"; //default to 'S' when no days are set

						String mstart = noNull(rs.getString("dimonstart"));

						String tstart = noNull(rs.getString("dituestart"));

						String wstart = noNull(rs.getString("diwedstart"));

						String rstart = noNull(rs.getString("dithustart"));

						String fstart = noNull(rs.getString("difristart"));

						String sstart = noNull(rs.getString("disatstart"));

						String ostart = noNull(rs.getString("diotrstart"));

						String mend = noNull(rs.getString("dimonend"));

						String tend = noNull(rs.getString("ditueend"));

						String wend = noNull(rs.getString("diwedend"));

						String rend = noNull(rs.getString("dithuend"));

						String fend = noNull(rs.getString("difriend"));

						String send = noNull(rs.getString("disatend"));

						String oend = noNull(rs.getString("diotrend"));

						String school = noNull(rs.getString("dischool"));
						String stdistrict = noNull(rs.getString("stdistrict"));
						String styear = noNull(rs.getString("styear"));
						String stschool = noNull(rs.getString("stschool"));
						String recnum = noNull(rs.getString("recnum"));
						String refno = noNull(rs.getString("direfno")); 
						
						// Clamps the walk to the selection: it starts at the later of datestart
						// and selectDate1 and ends at the earlier of dateend and selectDate2. For
						// example, a detention from 02/27 to 03/03 with a selection of 03/01–03/31
						// walks 03/01, 03/02 and 03/03.
						Calendar cal = Calendar.getInstance();
						Date Select1 = selectDate1;
						
						if (datestart.before(Select1))
						{
							cal.setTime(Select1);
						} else
						{
							cal.setTime(datestart);
						}

						Calendar cal2 = Calendar.getInstance();

						Select1 = selectDate2;
						if (dateend.after(Select1))
						{
							cal2.setTime(Select1);

						} else
						{
							cal2.setTime(dateend);
						}

						// Steps one day at a time and includes the end day. When the clamped start
						// is after the clamped end, no days are produced.
						while (cal.before(cal2) || cal.equals(cal2))
						{
							int result = 0;

							// instructional day results are cached per date, school, district and year
							if (InstructDay.containsKey(cal.getTime() + school + distRange + year))
							{
								result = Integer.parseInt(InstructDay.get(cal.getTime() + school + distRange + year)
										.toString().trim());

								if (debug)
									System.out.println(" found key: " + cal.getTime() + school + distRange + year);

							} else
							{
								result = gid.checkDay(cal.getTime(), school, distRange, year);
								InstructDay.put(cal.getTime() + school + distRange + year, result);

							}

							// Days for which checkDay returns 1 produce no row. Any other result
							// leaves the decision to the weekday letter test below.
							if (result != 1)
							{

								cols = new Vector(1, 1);
								String dstime = "";

								SimpleDateFormat sdf = new SimpleDateFormat("EEEE, M/dd");
								String CurrDay = sdf.format(cal.getTime());

								if (debug)
									System.out.println(" for current day: " + CurrDay);
								int dayofWeek = cal.get(Calendar.DAY_OF_WEEK);
								// A day produces text only when its weekday's letter is in didows.
								// The text then shows that day's stored start and end times, and
								// Sunday uses the "other" slot through the letter O.
								switch (dayofWeek)
								{
								case Calendar.SUNDAY:

									if (dow.indexOf("O") >= 0)
										dstime = "" + CurrDay + " from " + ostart + " to " + oend;

									break;

								case Calendar.MONDAY:
									if (dow.indexOf("M") >= 0)
										dstime = "" + CurrDay + " from " + mstart + " to " + mend;
									break;

								case Calendar.TUESDAY:
									if (dow.indexOf("T") >= 0)
										dstime = "" + CurrDay + " from " + tstart + " to " + tend;
									break;

								case Calendar.WEDNESDAY:
									if (dow.indexOf("W") >= 0)
										dstime = "" + CurrDay + " from " + wstart + " to " + wend;
									break;

								case Calendar.THURSDAY:
									if (dow.indexOf("R") >= 0)
										dstime = "" + CurrDay + " from " + rstart + " to " + rend;
									break;

								case Calendar.FRIDAY:
									if (dow.indexOf("F") >= 0)
										dstime = "" + CurrDay + " from " + fstart + " to " + fend;
									break;

								case Calendar.SATURDAY:

									if (dow.indexOf("S") >= 0)
										dstime = "" + CurrDay + " from " + sstart + " to " + send;

									break;

								default:
									break;
								}
								
								// dstime stays empty when the weekday's letter is absent, so no
								// row is added for that day.
								if (!dstime.equals(""))
								{
									if (debug)
										System.out.println(fullname + " added to rows");
									// This column order must match the header names added at the
									// end of the method.
									cols.add(stdistrict); //0- District
									cols.add(stschool); //1- Usual School
									cols.add(fullname); //2- Full Name
									cols.add(sidno); //3- Student ID#
									cols.add(stgrade); //4- Grade
									cols.add(school); //5 - Detention School
									cols.add(refno); //6 - Referral #
									cols.add(refdate); //7- Referral Date
									cols.add(dstime); //8- Detention Date and Start - End Time
									cols.add(recnum); //9- recnum 
									cols.add(styear); //10- styear
									rows.add(cols);
								}
							}

							cal.add(Calendar.DATE, 1);
						}
					}

				}// end of while(rs.next) loop
				
				rs = null;
		
			}// end of if(rs.first) statement
		}// end of try
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// rs is cleared here in every case, so the rs == null test below always holds. The
		// trailing block therefore runs whenever weekend rows are still pending after the main
		// loop, for example when every detention started before the remaining weekend dates, or
		// when the main query returned no rows.
		rs= null;
		
		try
		{
			//loop for the remaining weekend detention activities not yet listed
			if(rs == null && satData)
			{
				try
				{


					// Emits every remaining satRS row, starting at the current cursor, which is
					// always the first weekend row not yet listed. Here column 8 is only the
					// formatted day, without the " from  to " suffix used in the merge loop.
					do
					{
						String satAct = "";
						String satDate = "";
						String lname = noNull(satRS.getString("stlname"));
						String mname = noNull(satRS.getString("stmidname"));
						String fname = noNull(satRS.getString("stfname"));
						String fullname = lname + " " + fname + " " + mname;
	
						String sidno = noNull(satRS.getString("stsidno"));
						String school = noNull(satRS.getString("dischool"));
						String stdistrict = noNull(satRS.getString("stdistrict"));
						String styear = noNull(satRS.getString("styear"));
						String stschool = noNull(satRS.getString("stschool"));
						String recnum = noNull(satRS.getString("recnum"));
						String refno = noNull(satRS.getString("direfno")); 
						String stgrade = noNull(satRS.getString("stgrade"));
						
						Calendar cal = Calendar.getInstance();
						Date referralDate = satRS.getDate("dirdate");
						String refdate = formatDate(referralDate);
						
						Date Select1 = selectDate1;
						Date datestart = null;
						
						satAct = StringUtil.scrub(satRS.getString("diadact1"));
					
						if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
						{
							satDate = StringUtil.scrub(satRS.getString("diact1date"));
							try
							{
								datestart = sdf2.parse(satDate);
							} catch (Exception e)
							{
								datestart = sdf3.parse(satDate);
							}
							
							// As in the merge loop, a weekend date earlier than selectDate1 is
							// shown as selectDate1.
							if (datestart.before(Select1))
							{
								//if sat is before selectdate, then set datestart to selectdate
								cal.setTime(Select1);
							}
							else
							{
								cal.setTime(datestart);
							}
						}
						else
						{
							satAct = StringUtil.scrub(satRS.getString("diadact2"));
							
							if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
							{
								satDate = StringUtil.scrub(satRS.getString("diact2date"));
								try
								{
									datestart = sdf2.parse(satDate);
								} catch (Exception e)
								{
									datestart = sdf3.parse(satDate);
								}
								
								if (datestart.before(Select1))
								{
									//if sat is before selectdate, then set datestart to selectdate
									cal.setTime(Select1);
								}
								else
								{
									cal.setTime(datestart);
								}
							}
							else
							{
								satAct = StringUtil.scrub(satRS.getString("diadact3"));
								
								if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
								{
									satDate = StringUtil.scrub(satRS.getString("diact3date"));
									try
									{
										datestart = sdf2.parse(satDate);
									} catch (Exception e)
									{
										datestart = sdf3.parse(satDate);
									}
									
									if (datestart.before(Select1))
									{
										//if sat is before selectdate, then set datestart to selectdate
										cal.setTime(Select1);
									}
									else
									{
										cal.setTime(datestart);
									}
								}

								else
								{
									satAct = StringUtil.scrub(satRS.getString("diadact4"));
									
									if(satAct.equals("45") || satAct.equals("46") || satAct.equals("47"))
									{
										satDate = StringUtil.scrub(satRS.getString("diact4date"));
										try
										{
											datestart = sdf2.parse(satDate);
										} catch (Exception e)
										{
											datestart = sdf3.parse(satDate);
										}
										
										if (datestart.before(Select1))
										{
											//if sat is before selectdate, then set datestart to selectdate
											cal.setTime(Select1);
										}
										else
										{
											cal.setTime(datestart);
										}
									}
								}
							}				
						}				
	
						cols = new Vector(1, 1);
						String dstime = "";
	
						SimpleDateFormat sdf = new SimpleDateFormat("EEEE, M/dd");
						String CurrDay = sdf.format(cal.getTime());
	
						if (debug)
							System.out.println(" for current day: " + CurrDay);
						dstime = "" + CurrDay ;
					
						if (!dstime.equals(""))
						{
							if (debug)
								System.out.println(fullname + " added to rows");
							cols.add(stdistrict); //0 - District
							cols.add(stschool); //1 - Usual School
							cols.add(fullname); //2 - Full Name
							cols.add(sidno); //3 - Student ID#
							cols.add(stgrade); //4 - Grade
							cols.add(school); //5 - Detention School
							cols.add(refno); //6 - Referral #
							cols.add(refdate); //7 - Referral Date
							cols.add(dstime); //8 - Detention Date
							cols.add(recnum); //9 - recnum
							cols.add(styear); //10- styear
							rows.add(cols);
						}
					
						cal.add(Calendar.DATE, 1);
					}while(satRS.next());
				}catch (SQLException ex)
				{
					miscLogFile.logStackTrace("", "diDetentionListLogic", "", ex.getStackTrace());
				}
			}
	
		}
		catch (Exception e)
		{
				miscLogFile.logStackTrace("", "diDetentionListLogic", "", e.getStackTrace());
		}

		// Header names are given in column index order, 0 to 10. Rows are set only when at least
		// one was built, so an empty result carries just the header.
		Vector headV = new Vector();
		// add header value pairs
		headV.addElement("stdistrict");
		headV.addElement("stschool");
		headV.addElement("name");
		headV.addElement("stsidno");
		headV.addElement("stgrade");
		headV.addElement("dischool");
		headV.addElement("direfno");
		headV.addElement("refdate");
		headV.addElement("dstime");
		headV.addElement("recnum");
		headV.addElement("styear");

		tableData.set_HEADER(headV);

		if (rows.size() > 0)
			tableData.set_ROWS(rows);

		return tableData;
	}
	
	/**
	 * Trims the input. A null becomes the text "null" by concatenation, and then, like "NULL" in
	 * any case, becomes "". For example, null, "  null " and "NULL" all return "", while " Smith "
	 * returns "Smith".
	 */
	public static String noNull(String sSuspect)
	{
		String sReturn = (sSuspect != null ? sSuspect.trim() : sSuspect + "");
		if (sReturn.equalsIgnoreCase("NULL"))
			sReturn = "";

		return sReturn;
	}

	/**
	 * True for null, whitespace-only text, or the word null in any letter case, since all of these
	 * reduce to "" through noNull.
	 */
	public static boolean isBlank(String sSuspect)
	{
		boolean bReturn = false;
		if (noNull(sSuspect).equalsIgnoreCase(""))
			bReturn = true;

		return bReturn;
	}

	/**
	 * Compares the two values after noNull, so null, "" and "NULL" are all equal. bIgnoreCase
	 * chooses between a case-insensitive and an exact match.
	 */
	public static boolean isStringEq(String sItem1, String sItem2,
			boolean bIgnoreCase)
	{
		// Checks for NULL values
		sItem1 = noNull(sItem1);
		sItem2 = noNull(sItem2);

		boolean bReturn = false;
		
		if (sItem1.equalsIgnoreCase(sItem2) && bIgnoreCase)
			bReturn = true;
		else if (sItem1.equals(sItem2) && !bIgnoreCase)
			bReturn = true;
		return bReturn;
	}
	/**
	 * Renders a date as yyyy-MM-dd, the form used for the referral date column.
	 */
	private static String formatDate(Date tmpdate)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String formatted = sdf.format(tmpdate);
		return formatted;

	}
	
	/**
	 * Parses a yyyy-MM-dd parameter. On failure it prints the stack trace and returns the date and
	 * time of the call, so a malformed start or end parameter is treated as the current moment.
	 */
	private static java.util.Date UnformatDate(String tmpdate)
	{
		java.util.Date newdate = new java.util.Date();
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			newdate = sdf.parse(tmpdate);

		} catch (Exception pars)
		{
			pars.printStackTrace();
		}
		return newdate;
	}
}

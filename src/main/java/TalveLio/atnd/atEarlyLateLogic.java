/*
 * Builds a late-arrival and early-departure attendance report. getCount reads the report options
 * from the parameter map and composes one SQL query joining attendance records to student rows. It
 * drops rows whose reason or code is on a skip list, copies the rest into a PamsData, and tags
 * each kept row in per-student buckets with "ci" (check-in inside the late window) or "co"
 * (check-out inside the early window). getData then walks those rows in query order to emit either
 * detail rows, optionally with per-student totals rows, or one summary row per student plus a
 * grand-total row. It calls getTotals, lateTotals and earlyTotals for period and year-to-date
 * counts. The result comes back as the single row of a PamsData whose header is the caller's tabs.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Only static methods; state passes between getCount, getData and the count helpers through
 * parameters and the totHM map, never through fields.
 */
public class atEarlyLateLogic
{
	

			/**
			 * Returns null only when reading "tabs" throws, for example when param is null or the
			 * value is not a Vector. Every other option falls back to a default inside its own
			 * try, so the query always runs even with a sparse map.
			 */
			public static PamsData getCount( Connection con , HashMap param , secAdd sa )
			{
				
				// Collects the raw kept query rows plus a trailing "flag" column; getData later
				// walks it by cursor.
				PamsData pd = new PamsData();
				
				// Its header becomes the caller's tabs, and its only row is the finished report
				// PamsData built by getData.
				PamsData retPD = new PamsData();
				
				PCLDataLink dlink = new PCLDataLink(con);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				/* variable declarations */
				String _EMPTY = "''";
				String year = "";
				String district = "";
				String schoolList = _EMPTY;
				String gradeList = _EMPTY;
				String skipCodes = _EMPTY; // general skip codes used for checking reasons
				String skipCodes1 = _EMPTY;
				String detailSkipCodes = _EMPTY; // records with these codes are skipped
				boolean useSkipCodes = false;
				boolean useSkipReason = false;
				String LAstart = "";
				String LAend = "";
				String EDstart = "";
				String EDend = "";
				String detail = ""; // "Detail" or "Summary"
				String order = ""; // "Grade Order"/"Grade", "Homeroom Order"/"Homeroom", otherwise by name
				String letter = "";
				HashMap bucketMap2 = new HashMap(); // one bucket per student
				HashMap bucketMap = new HashMap(); // one bucket per student and date
				boolean lateArrivalsToday = false; // only students with a late arrival or early departure on the end date
				boolean showCount = false;
				boolean code19only = false; // only late arrivals and early departures with a code of 19
				boolean prevprint = false;
				String greaterThan = "";
				
				
				Vector uTabs = new Vector();
				
				try{uTabs = (Vector)param.get("tabs");}
				catch(Exception e){miscLogFile.log(sa.getUserName(), "atEarlyLateLogic", "stHrCountByGrade.getCount() Error: no tabs");return null;}
				
				
				// Calling toString on a missing value throws, so an absent key falls back to the
				// session's current year; district uses the same pattern.
				try{year =  param.get("year").toString();}catch(Exception e){year = sa.getCurrentYear();}  
				try{district = param.get("district").toString();}catch(Exception e){district = sa.getDistrict().toString();}  
				try{schoolList = StringUtil.formatCSV((String) param.get("school"));}catch(Exception e){schoolList = "";}  
				try{gradeList = StringUtil.formatCSV((String) param.get("grades"));}catch(Exception e){gradeList = _EMPTY;}
				// Kept unformatted here; inList splits it on commas and strips quotes itself, and
				// getTotals runs it through formatCSV before using it in SQL.
				try{skipCodes = StringUtil.scrub( (String) param.get("skipCodes") ); }catch(Exception e){ skipCodes = _EMPTY; } 
				try{ skipCodes1 = StringUtil.formatCSV( (String) param.get("skipCodes1") );}catch(Exception e){skipCodes1 = _EMPTY;}
				try
				{
					detailSkipCodes =  StringUtil.scrub( (String) param.get("detailSkipCodes") );
					// Drops a leading empty entry so only real codes remain, e.g. "'','05'"
					// becomes "'05'".
					if(detailSkipCodes.startsWith("''"))
					{
						detailSkipCodes = detailSkipCodes.replaceFirst("'',", "");
					}
				}
				catch(Exception e){ detailSkipCodes = _EMPTY; } 
				// The unboxing cast throws on a null or non-Boolean value, so a missing flag means
				// false.
				try{useSkipCodes = ( (boolean) param.get("useSkipCodes") ); }catch(Exception e){useSkipCodes = false;}
				try{ useSkipReason = ( (boolean) param.get("useSkipReason") );}catch(Exception e){useSkipReason = false;}
				Date dateFrom, dateTo;
				try{dateFrom = (Date) param.get("dateF");}catch(Exception e){dateFrom = null;}
				try{dateTo = (Date) param.get("dateT");}catch(Exception e){dateTo = null;}
				try{LAstart = (String) param.get("LAstartTime");}catch(Exception e){LAstart = _EMPTY;}
				try{LAend = (String) param.get("LAendTime");}catch(Exception e){LAend = _EMPTY;}
				try{ EDstart = (String) param.get("EDstartTime"); }catch(Exception e){ EDstart = _EMPTY; }
				try{ EDend = (String) param.get("EDendTime"); }catch(Exception e){ EDend = _EMPTY; }
				try{ ((Boolean) param.get("active")).booleanValue(); }catch(Exception e){boolean active = false;}
				boolean lateArrivals;
				try{ lateArrivals =  (Boolean) param.get("LACB"); }catch(Exception e){ miscLogFile.logStackTrace(sa.getUserName(), "atEarlyLateLogic", "", e.getStackTrace()); lateArrivals = false; }
				try{ lateArrivalsToday =  (Boolean) param.get("LATCB"); }catch(Exception e){ miscLogFile.logStackTrace(sa.getUserName(), "atEarlyLateLogic", "", e.getStackTrace()); lateArrivalsToday = false; }
				boolean earlyDepartures;
				try{ earlyDepartures =  (Boolean) param.get("EDCB"); }catch(Exception e){  miscLogFile.logStackTrace(sa.getUserName(), "atEarlyLateLogic", "", e.getStackTrace()); earlyDepartures = false; }
				try{  detail = (String) param.get("detail"); }catch(Exception e){  detail = _EMPTY; }
				int numLA;
				// -1 acts as "no minimum": every bucket count, being zero or more, passes the
				// count >= numLA tests in getData.
				try{numLA = Integer.parseInt(param.get("numLA").toString()); }catch(Exception e){numLA = -1;}
				int numED;
				try{ numED = Integer.parseInt(param.get("numED").toString());}catch(Exception e){ numED = -1; }
				try{order = (String) param.get("order");}catch(Exception e){order = _EMPTY;}
				try{showCount = (Boolean) param.get("showStuCount");}catch(Exception e){showCount = false;}
				try{code19only = (Boolean) param.get("code19only");}catch(Exception e){code19only = false;}
				try{letter = StringUtil.scrub( (String) param.get("letter") );}catch(Exception e){letter = "";}
				try{prevprint = (Boolean) param.get("prevprints");}catch(Exception e){prevprint = false;}
				try{greaterThan = StringUtil.scrub( (String) param.get("greaterThan") );}catch(Exception e){greaterThan = "";}
				
				int greaterCount = 0;
				// The threshold is read only for code-19 reports; parseInt here sits outside any
				// try, so a non-numeric value ends the call with NumberFormatException.
				if(code19only && !greaterThan.equals("")){
					greaterCount = Integer.parseInt(greaterThan);
				}
				
				retPD.set_HEADER(uTabs);

					miscLogFile.log(sa.getUserName(), "atEarlyLateLogic", "LA: " + lateArrivals);
					miscLogFile.log(sa.getUserName(), "atEarlyLateLogic", "ED: " + earlyDepartures);
					
					
					String sql = "";
					// intime and outtime are hour and minute text concatenated, e.g. "08"||"45"
					// gives "0845". The time windows below compare them as strings against "HHMM"
					// values cut from the "HH:MM" settings. Only student rows with a null stlcode
					// are included.
					sql = "SELECT DISTINCT attendance.atcihr||attendance.atcimin AS intime, attendance.atcohr||attendance.atcomin AS outtime, coalesce(stu0001.stlname,'')||','||coalesce(stu0001.stfname,'')||' '||coalesce( stu0001.stmidname,'') AS name, stu0001.stgrade, stu0001.sthomeroom, stu0001.stsidno, styear, stdistrict, stschool,stu0001.stteam, (stu0001.recnum) AS strecnum, attendance.atrecdate, attendance.atcohr, attendance.atcomin, attendance.atcocd, attendance.atcoe, attendance.atcoreason, attendance.atcihr, attendance.atcimin, attendance.atcie, attendance.atcicd, attendance.atcireason, attendance.atdrexcuse, attendance.atdrexcd FROM attendance, stu0001 WHERE stu0001.stlcode IS NULL ";
					
					
					
					
					// This first if gets all the students with late arrivals or early departures that day
					if(!code19only && lateArrivalsToday && dateTo != null)
					{
						String lateSql = "";
						String earlySql = "";
						
						// Restricts the result to students who had a qualifying record on the end
						// date; the main date range and time windows are still applied to the
						// outer query below.
						sql += " AND atsidno IN (SELECT DISTINCT atsidno FROM attendance WHERE atrecdate = '" + sdf.format(dateTo) + "' ";
						sql += "AND ((atcocd IS NULL OR atcocd != '14') AND (atcicd IS NULL OR atcicd != '14')) ";
						
						if(!LAstart.equals(_EMPTY) && !LAend.equals(_EMPTY) && lateArrivals)
						{
							// "08:45" becomes substring(0,2) "08" plus substring(3) "45", i.e.
							// "0845". This assumes a two-digit hour and a colon at index 2.
							lateSql += " (attendance.atcihr||attendance.atcimin >= '" + escapeSql(LAstart.substring(0, 2) + LAstart.substring(3)) + "' " +
								"AND attendance.atcihr||attendance.atcimin <=  '" + escapeSql(LAend.substring(0, 2) + LAend.substring(3)) + "') ";
						}
						if(!EDstart.equals(_EMPTY) && !EDend.equals(_EMPTY) && earlyDepartures)
						{
							earlySql += " (attendance.atcohr||attendance.atcomin >= '" + escapeSql(EDstart.substring(0, 2) + EDstart.substring(3)) + "' " +
								"AND attendance.atcohr||attendance.atcomin <=  '" + escapeSql(EDend.substring(0, 2) + EDend.substring(3)) + "') ";
						}
						
						// When only one kind is selected, the other fragment is empty, so plain
						// concatenation yields just the selected window.
						if(lateArrivals && earlyDepartures)
						{
							sql += " AND (" + lateSql + " OR " + earlySql + ") ";
						}
						else if(lateArrivals || earlyDepartures)
						{
							sql += " AND " + lateSql + earlySql;
						}
						
						// Closes the IN subquery opened above.
						sql += ")";
					}
					
					
					 if(!schoolList.equals(_EMPTY))
						 { sql += "AND stu0001.stschool IN (" + schoolList + ") "; }
					
					
					
					 if(!gradeList.equals(_EMPTY))
						 { sql += "AND stgrade IN (" + gradeList + ") "; }
					
					 
					 
					// Joins students to their own district's attendance rows by student id and
					// limits students to the chosen year; quotes in the values are doubled by
					// escapeSql.
					sql += "AND stu0001.stdistrict = '" + escapeSql(district) + "' " +
							"AND stdistrict = atdistrict " +
							"AND stu0001.stsidno = attendance.atsidno " +
							"AND stu0001.styear = '" + escapeSql(year) + "' ";
					
					
					// Both bounds are inclusive and compared as yyyy-MM-dd text.
					if(dateFrom != null)
					{
						sql += "AND attendance.atrecdate >= '" + sdf.format(dateFrom) + "' ";
					}
					if(dateTo != null)
					{
						sql += "AND attendance.atrecdate <= '" + sdf.format(dateTo) + "' ";
					}
					
					// Code-19 reports keep records where either check code is 19 and the dismissal
					// code is empty, null or 19. Other reports instead drop any record whose
					// check-in or check-out code is 14.
					if(code19only){
						sql += " AND ((atdrexcd = '' OR atdrexcd IS NULL OR atdrexcd = '19') AND ((atcocd = '19') OR (atcicd = '19'))) ";
					} else { // otherwise leaves out records with code 14
						sql += "AND ((atcocd IS NULL OR atcocd != '14') AND (atcicd IS NULL OR atcicd != '14')) ";
					}
					
					// This next part checks which time frame the data falls under and
					// filters out the data that isn't within the specified time
					String lateSql = "";
					String earlySql = "";
					
					// For code-19 reports the time windows are ignored; code 19 alone qualifies a
					// record.
					if(!code19only){
						if(!LAstart.equals(_EMPTY) && !LAend.equals(_EMPTY) && lateArrivals)
						{
							lateSql += " (attendance.atcihr||attendance.atcimin >= '" + escapeSql(LAstart.substring(0, 2) + LAstart.substring(3)) + "' " +
								"AND attendance.atcihr||attendance.atcimin <=  '" + escapeSql(LAend.substring(0, 2) + LAend.substring(3)) + "') ";
						}
						if(!EDstart.equals(_EMPTY) && !EDend.equals(_EMPTY) && earlyDepartures)
						{
							earlySql += " (attendance.atcohr||attendance.atcomin >= '" + escapeSql(EDstart.substring(0, 2) + EDstart.substring(3)) + "' " +
								"AND attendance.atcohr||attendance.atcomin <=  '" + escapeSql(EDend.substring(0, 2) + EDend.substring(3)) + "') ";				
						}
					
						if(lateArrivals && earlyDepartures)
						{
							sql += " AND (" + lateSql + " OR " + earlySql + ") ";
						}
						else if(lateArrivals && !earlyDepartures)
						{
							sql += " AND " + lateSql;
						}
						else if(!lateArrivals && earlyDepartures)
						{
							sql += " AND " + earlySql;
						}
					}
					 
						
					// This next part checks which order the report should be displayed in
					if(order.equals("Grade Order") || order.equals("Grade"))
					{
						sql += "ORDER BY stu0001.stgrade, name, stu0001.stsidno, atrecdate, outtime";
					}
					else if(order.equals("Homeroom Order") || order.equals("Homeroom"))
					{
						sql += "ORDER BY stu0001.sthomeroom, name, stu0001.stsidno, stu0001.stgrade, atrecdate, outtime";
					}
					else
					{
						sql += "ORDER BY name, stu0001.stsidno, stu0001.stgrade, atrecdate, outtime";
					}
					
					// Year-to-date counts in getData use the school calendar's start and end dates
					// for the district and year.
					Date calStart = new java.util.Date();
					Date calEnd = new java.util.Date();
					
					
					
					String selSch = "700"; //selected school code for calendar
					SchoolCalendar schCal = new SchoolCalendar(con, district, selSch,year);
					calStart = schCal.getSchoolStartDate();
					calEnd = schCal.getSchoolEndDate();
					
					Vector sids = new Vector();
					Vector sidnos = new Vector();
					
					ResultSet rs = null;
					
					
					try 
					{	
						miscLogFile.log(sa.getUserName(), "atEarlyLateLogic", "<SQL EarlyLate> " + sql);
						rs = dlink.executeQuery(sql, false);
						
						// last() is true only when at least one row came back. In that case the
						// header is built from the column names, and the cursor is reset with
						// beforeFirst before rows are copied. With no rows, pd stays empty.
						if (rs.last())
						{
							
							
							Vector headerV = new Vector(1,1);
							
							
							for ( int a = 1; a <= rs.getMetaData().getColumnCount(); a++ )
							{
								
								String col = rs.getMetaData().getColumnName(a);
								col = col == null ? ("") : col.trim();							
								headerV.addElement(col);
							}
							// Extra column so every row carries numCol + 1 values; the value is
							// filled at the prevprint step below.
							headerV.add("flag");
							
							pd.set_HEADER(headerV);
							
							rs.beforeFirst();
							
							
							int numCol = rs.getMetaData().getColumnCount();
							
							while (rs.next())
							{
								// Set to true when a reason or code matches a skip list; a true
								// value means the row is not copied.
								boolean use = false;// use will determine whether a student is excluded in the end
								
								String tempDrReason = StringUtil.scrub( rs.getString("atdrexcuse") );
								String tempInReason = StringUtil.scrub( rs.getString("atcie") );
								String tempOutReason = StringUtil.scrub( rs.getString("atcoe") );
								
								String tempDrCode = StringUtil.scrub( rs.getString("atdrexcd") );
								String tempInCode = StringUtil.scrub( rs.getString("atcicd") );
								String tempOutCode = StringUtil.scrub( rs.getString("atcocd") );
								
								String sidno = StringUtil.scrub( rs.getString("stsidno") );
									
								
								// Reason-based skipping, only when useSkipReason is set. With no
								// late-arrival option, only the dismissal or check-out reason is
								// checked, and only if early departures are on. With late arrivals
								// but no early departures, the dismissal or check-in reason is
								// checked. In the combined case, the row is dropped on a dismissal
								// match or when both the in and out reasons match. Because of the
								// first test, the combined case also runs when only the today flag
								// and early departures are set.
								if(!code19only){
									if((!lateArrivalsToday && !lateArrivals) || !earlyDepartures) // not both late arrivals and early departures
									{
										if(!lateArrivalsToday && !lateArrivals){ // No late arrivals
											if(earlyDepartures && useSkipReason)
											{
												// Requiring a non-empty reason keeps an empty skip
												// entry such as '' from matching a blank reason.
												if(inList(skipCodes, tempDrReason) && !tempDrReason.equals(""))
												{
													use = true;
												}
												else if(inList(skipCodes, tempOutReason) && !tempOutReason.equals(""))
												{
													use = true;
												}
											}
										}
										else if(useSkipReason)
										{
											if(inList(skipCodes, tempDrReason) && !tempDrReason.equals(""))
											{
												use = true;
											}
											else if(inList(skipCodes, tempInReason) && !tempInReason.equals(""))
											{
												use = true;
											}
										}
									}
									else // Late arrivals and early departures
									{
										if(useSkipReason)
										{
											if(inList(skipCodes, tempDrReason) && !tempDrReason.equals(""))
											{
												use = true;
											}
											else if(inList(skipCodes, tempInReason) && !tempInReason.equals("") && inList(skipCodes, tempOutReason) && !tempOutReason.equals(""))
											{
												use = true;
											}
										}
									}
								}
								
								// Same branch structure as the reason checks, but it tests codes
								// against detailSkipCodes under useSkipCodes; && binds tighter
								// than ||, so the condition equals the parenthesised one above.
								if(!code19only){
									if(!lateArrivalsToday && !lateArrivals || !earlyDepartures) // not both late arrivals and early departures
									{
										if(!lateArrivalsToday && !lateArrivals){ // No late arrivals
											if(earlyDepartures && useSkipCodes)
											{
												if(inList(detailSkipCodes, tempDrCode) && !tempDrCode.equals(""))
												{
													use = true;
												}
												else if(inList(detailSkipCodes, tempOutCode) && !tempOutCode.equals(""))
												{
													use = true;
												}
											}
										}
										else if(useSkipCodes)
										{
											if(inList(detailSkipCodes, tempDrCode) && !tempDrCode.equals(""))
											{
												use = true;
											}
											else if(inList(detailSkipCodes, tempInCode) && !tempInCode.equals(""))
											{
												use = true;
											}
										}
									}
									else // Late arrivals and early departures
									{
										if(useSkipCodes)
										{
											if(inList(detailSkipCodes, tempDrCode) && !tempDrCode.equals(""))
											{
												use = true;
											}
											else if(inList(detailSkipCodes, tempInCode) && !tempInCode.equals("") && inList(detailSkipCodes, tempOutCode) && !tempOutCode.equals(""))
											{
												use = true;
											}
										}
									}
								}
																	
								if(use == false)
								{
									Vector v = new Vector();
									
									
									// Copies every column as trimmed text, with null turned into
									// "", so later key lookups and time formatting can rely on
									// trimmed non-null strings.
									for ( int i = 0; i < numCol; i++ )
									{
										String st = rs.getString(i+1);
										st = st == null ? ("") : st.trim();
										
										v.add(st);
									}
									
									// stuPrint issues one database query per kept row when this
									// option is on.
									if(prevprint){
										// marks students who already had this letter logged
										Boolean flag = stuPrint(dlink, year, district, schoolList, letter,sidno);	
										if(flag){
											v.addElement("Y");
										}else{
											v.addElement("");
										}
									}else{
										v.add("");
									}
									
									// Now adds the vector of data to the global pamsdata pd
									pd.addRow(v);
									
									
									PamsBucket bucket = new PamsBucket();
									// Keyed by student id followed by record date. A repeat key
									// replaces the bucket with a fresh one, which loses nothing
									// because no counting has happened yet; counting runs in the
									// second pass below.
									bucketMap.put(rs.getString("stsidno").trim() + rs.getString("atrecdate").trim(), bucket);
									
									PamsBucket bucket2 = new PamsBucket();
									// One bucket per student; its "ci" and "co" counts accumulate
									// across all dates and drive the thresholds in getData.
									bucketMap2.put(rs.getString("stsidno").trim(), bucket2);
								} // end if(!use)
							}
						}
						// Second pass over the kept rows; it runs only after every bucket exists,
						// so the lookups below always find one.
						pd.beforeFirst();
						// Now we have to filter out the data into late arrivals and early departures
						while(pd.next())
						{
							
							 // Values in pd are already trimmed, so this key matches the one built
							 // from the trimmed result set.
							 PamsBucket currBuc = (PamsBucket) bucketMap.get(pd.getString("stsidno").trim() + pd.getString("atrecdate"));
							 PamsBucket currBuc2 = (PamsBucket) bucketMap2.get(pd.getString("stsidno").trim());
							
							// Records one entry per kept row for this student and date.
							currBuc.add(pd.getString("stsidno").trim());

							
							
							try{  // late arrival
								String intime = pd.getString("intime");
								
								String cicd = StringUtil.scrub(pd.getString("atcicd"));
								
								// Only records with a check-in code count as late arrivals.
								if(pd.getString("atcicd").length() > 0){
									
									if(code19only){
										if(cicd.equals("19")){
											currBuc.add(pd.getString("stsidno").trim()+ "ci");
											currBuc2.add("ci");
										}
									} else {
										// Counts the arrival when LAstart <= intime <= LAend
										// numerically, e.g. intime "0850", LAstart "08:45", LAend
										// "10:00" gives 850-845=5 and 850-1000=-150, so it counts.
										// An unparsable time makes compareTime return 0, which
										// satisfies both bounds.
										if(compareTime(intime, LAstart, sa) >= 0 && compareTime(intime, LAend, sa) <= 0) {
											currBuc.add(pd.getString("stsidno").trim()+ "ci"); 
											currBuc2.add("ci");
										}
									}
									intime = null;
								}
							}catch (Exception e){
								e.printStackTrace();
								
							}
							
							try{  // Early Departure
								
								String intime = StringUtil.scrub(pd.getString("intime"));
								String outtime = pd.getString("outtime");
								String cocd = StringUtil.scrub(pd.getString("atcocd"));
								
								// Only records with a check-out code count as early departures.
								if(!pd.getString("atcocd").isEmpty()){
									
									if(code19only){
										if(cocd.equals("19")){
											currBuc.add(pd.getString("stsidno").trim()+ "co");
											currBuc2.add("co");
										}
									} else {
										// Also requires the check-out to be no earlier than the
										// check-in, besides falling inside the EDstart to EDend
										// window.
										if(compareTime(outtime, intime, sa) >= 0 && compareTime(outtime, EDstart, sa) >= 0 && compareTime(outtime, EDend, sa) <= 0) {
											currBuc.add(pd.getString("stsidno").trim()+ "co");
											currBuc2.add("co");
										}
									}
								}
								outtime = null;
							}catch (Exception e){
								e.printStackTrace();
								
							}
						}
					} 
					catch (Exception e) 
					{
						// An error here is logged and processing continues; getData still runs on
						// whatever rows and buckets exist.
						e.printStackTrace();
						
						
						miscLogFile.logStackTrace(sa.getUserName(), "atEarlyLateLogic", "", e.getStackTrace());
					}
					
					// Settings handed to getData and from there to the count helpers, which read
					// them back by these exact keys.
					HashMap totHM = new HashMap();
					totHM.put("calStart", calStart);
					totHM.put("calEnd", calEnd);
					totHM.put("dateFrom", dateFrom);
					totHM.put("dateTo", dateTo);
					totHM.put("LAstart", LAstart);
					totHM.put("LAend", LAend);
					totHM.put("EDstart", EDstart);
					totHM.put("EDend", EDend);
					totHM.put("lateArrivals", lateArrivals);
					totHM.put("earlyDepartures", earlyDepartures);
					totHM.put("skipCodes", skipCodes);
					totHM.put("district", district);
					
					PamsData dataPD = getData(dlink, pd, sidnos, sids, showCount, totHM, bucketMap, bucketMap2, numLA, numED, lateArrivals, earlyDepartures, detail, code19only, greaterCount,letter,prevprint, sa);
					
					Vector header = new Vector();
					
					// Names for the 17 values each detail row and totals row carries, in the same
					// order getData adds them.
					if(detail.equals("Detail"))
					{
						header.add("name");
						header.add("stsidno");
						header.add("stgrade");
						header.add("sthomeroom");
						header.add("atrecdate");
						header.add("OTime");
						header.add("OCode");
						header.add("OReason");
						header.add("ITime");
						header.add("ICode");
						header.add("IReason");
						header.add("team");
						header.add("styear");
						header.add("stdistrict");
						header.add("stschool");
						header.add("strecnum");
						header.add("flag");
					}
					else if(detail.equals("Summary"))
					{
						// The code-19 summary has one more column, "total", which holds the
						// student's combined arrival and departure count for the period.
						if(code19only){
							
							header.add("name");
							header.add("stsidno");
							header.add("stgrade");
							header.add("sthomeroom");
							header.add("ciCount");
							header.add("ytdLATotal");
							header.add("coCount");
							header.add("ytdEDTotal");
							header.add("team");
							header.add("total");
							header.add("styear");
							header.add("stdistrict");
							header.add("stschool");
							header.add("strecnum");
							header.add("flag");
							
						} else {
							
							header.add("name");
							header.add("stsidno");
							header.add("stgrade");
							header.add("sthomeroom");
							header.add("ciCount");
							header.add("ytdLATotal");
							header.add("coCount");
							header.add("ytdEDTotal");
							header.add("team");
							header.add("styear");
							header.add("stdistrict");
							header.add("stschool");
							header.add("strecnum");
							header.add("flag");
						}
					}
					dataPD.set_HEADER(header);
					
					// The report is nested as a single row element of retPD.
					retPD.get_ROWS().addElement(dataPD);
					
					return retPD; 	
					
		}
		
	// Builds the report rows (detail or summary) from the collected data
	public static PamsData getData(PCLDataLink dlink, PamsData pd, Vector sids, Vector sidnos, boolean showCount, HashMap totHM, HashMap bucketMap, HashMap bucketMap2, int LAcount, int EDcount, Boolean lateArrivals, Boolean earlyDepartures, String detail, boolean code19only, int greaterCount,String letter, boolean prevprint, secAdd sa) {
		// Student ids that already have a summary row, so each student is summarised once even
		// though pd holds one row per record.
		Vector noD = new Vector();
		
		
		 miscLogFile.log(sa.getUserName(), "atEarlyLateLogic", "Count: " + LAcount);;
		 
		PamsData resultsPD = new PamsData();
		
		// calStart and calEnd bound the year-to-date counts; dateFrom and dateTo bound the
		// period-to-date counts.
		Date calStart = (Date) totHM.get("calStart");
		Date calEnd = (Date) totHM.get("calEnd");
		Date dateFrom = (Date) totHM.get("dateFrom");
		Date dateTo = (Date) totHM.get("dateTo");
		try{
			// tempSid and tempName track the student whose detail rows are currently being
			// emitted, starting from the first row.
			pd.first(); // goes to the first row of the resulting pamsdata
			
			
			String tempName = pd.getString("name").trim();
			String tempSid = pd.getString("stsidno").trim();
			
			
			
			
			
			// Grand totals for the summary's last row: period check-ins, check-outs, and, for
			// code-19 reports, their combined sum.
			int sumCI = 0;
			int sumCO = 0;
			int c19total = 0;
			
			Vector row = null;
			
			// A do-while so the first row, already positioned by first(), is processed before
			// next() is called.
			do{
				
				if (detail.equals("Detail")){   // if detail is blank, there's no rows						
						
						String name = pd.getString("name").trim();
						String sidno = pd.getString("stsidno").trim();
					
						row = new Vector();
						
						// The per-student bucket holds totals over the whole period, so thresholds
						// are judged per student. All of a qualifying student's rows are emitted,
						// including ones that were not themselves counted.
						PamsBucket bucket = (PamsBucket) bucketMap2.get(pd.getString("stsidno").trim());
						
						if (code19only){
							int ciL = bucket.getCount("ci");
							int coE = bucket.getCount("co");
							int totalLE = ciL + coE;
							// Combined check-ins and check-outs must reach greaterCount, e.g. 2
							// "ci" + 1 "co" with greaterThan "3" gives 3 >= 3 and passes. A
							// threshold of 0 lets every student through.
							if(totalLE >= greaterCount){
								String coTime = "";
								String ciTime = "";
								try{                                                 
									// Turns "0845" into "08:45". An empty time makes substring
									// throw, so the column stays "".
									coTime = pd.getString("outtime").substring(0,2) + ":" + pd.getString("outtime").substring(2);
								}catch(Exception e){
									e.printStackTrace();
									
								}
								try{
									ciTime = pd.getString("intime").substring(0,2) + ":" + pd.getString("intime").substring(2);
								}catch(Exception e){
									e.printStackTrace();
									
								}

								if (showCount){
									// On the first row of a new student, a totals row is added for
									// the previous student instead. Then previous() steps back so
									// the loop's next() returns to this same row, which takes the
									// else branch because tempSid now matches. For rows A, A, B
									// the output is A, A, totals A, B.
									if(  (!(tempSid.equals(sidno)))  && resultsPD.getRowCount() != 0){	
										// totals row for the previous student; the current row is revisited next pass
										int ytdCount = getTotals(dlink, tempSid, totHM, calStart, calEnd, code19only, sa);
										int ptdCount = getTotals(dlink, tempSid, totHM, dateFrom, dateTo, code19only, sa);
										
										row.add("Totals for: " + tempName);
										row.add("");
										row.add("");
										row.add("PTD "+ ptdCount + "  YTD " + ytdCount);
										// Four values plus 11 blanks plus "w" and "" give 17
										// columns, matching the detail header; "w" falls in the
										// strecnum column.
										for(int i = 0; i < 11; i++){
											row.add("");
										}
										row.add("w"); // highlight marker
										row.add("");
										
										resultsPD.addRow(row);
										
										tempSid = sidno;
										tempName = name;
										  
										pd.previous();
										
									}else{
										
										// Seeds the tracked student from the first emitted row,
										// since the change test above is skipped while no row
										// exists.
										if(resultsPD.getRowCount() == 0){
											tempSid = sidno;
											tempName = name;
										}
										
										row.add(name);
										
										row.add(sidno);
										row.add(pd.getString("stgrade"));
										row.add(pd.getString("sthomeroom"));
										row.add(pd.getString("atrecdate"));
										row.add(coTime);
										row.add(pd.getString("atcocd"));
										row.add(pd.getString("atcoreason"));
										row.add(ciTime);
										row.add(pd.getString("atcicd"));
										row.add(pd.getString("atcireason"));
										
										row.add(pd.getString("stteam"));
										row.add(pd.getString("styear"));
										row.add(pd.getString("stdistrict"));
										row.add(pd.getString("stschool"));
										row.add(pd.getString("strecnum"));
										
										row.add(pd.getString("flag"));
										
										resultsPD.addRow(row);
									}
									
									
								}else{
									
									
									row.add(name);
									
									row.add(sidno);
									row.add(pd.getString("stgrade"));
									row.add(pd.getString("sthomeroom"));
									row.add(pd.getString("atrecdate"));
									row.add(coTime);
									row.add(pd.getString("atcocd"));
									row.add(pd.getString("atcoreason"));
									row.add(ciTime);
									row.add(pd.getString("atcicd"));
									row.add(pd.getString("atcireason"));
									
									row.add(pd.getString("stteam"));
									row.add(pd.getString("styear"));
									row.add(pd.getString("stdistrict"));
									row.add(pd.getString("stschool"));
									row.add(pd.getString("strecnum"));
									
									row.add(pd.getString("flag"));
									
									resultsPD.addRow(row);
								}
							}
						} else if((bucket.getMainHashMap().containsKey("ci") && 
								 bucket.getCount("ci") >= LAcount) || 
									(bucket.getMainHashMap().containsKey("co") &&
									 bucket.getCount("co") >= EDcount))
						{
							
							String coTime = "";
							try{
								coTime =  StringUtil.scrub(pd.getString("outtime"));
							}catch(Exception e){
								coTime = "";
								
							}
							String ciTime = "";
							try{
								ciTime =  StringUtil.scrub(pd.getString("intime"));
							}catch(Exception e){
								ciTime = "";
								
							}
							
							
							// Formats only non-blank times, so the substring calls never see an
							// empty string.
							if(!coTime.equals("")){
								coTime = pd.getString("outtime").substring(0,2) + ":" + pd.getString("outtime").substring(2);
							}
							if(!ciTime.equals("")){
								ciTime = pd.getString("intime").substring(0,2) + ":" + pd.getString("intime").substring(2);
							}
							
							if (showCount){
								
								
								if(  (!(tempSid.equals(sidno)) && resultsPD.getRowCount() != 0) ){	
									// totals row for the previous student; the current row is revisited next pass
									int ytdCount = getTotals(dlink, tempSid, totHM, calStart, calEnd, code19only, sa);
									int ptdCount = getTotals(dlink, tempSid, totHM, dateFrom, dateTo, code19only, sa);
									
									
									
									row.add("Totals for: " + tempName);
									row.add("");
									row.add("");
									row.add("PTD "+ ptdCount + "  YTD " + ytdCount);
									
									for(int i = 0; i < 11; i++)
									{
										row.add("");
									}
									row.add("w"); // highlight marker
									row.add("");
									
									resultsPD.addRow(row);
									
									tempSid = sidno;
									tempName = name;
									  
									pd.previous();
									
								}else{
									
									if(resultsPD.getRowCount() == 0){
										tempSid = sidno;
										tempName = name;
									}
									
									row.add(name);
									
									row.add(sidno);
									row.add(pd.getString("stgrade"));
									row.add(pd.getString("sthomeroom"));
									row.add(pd.getString("atrecdate"));
									row.add(coTime);
									row.add(pd.getString("atcocd"));
									row.add(pd.getString("atcoreason"));
									row.add(ciTime);
									row.add(pd.getString("atcicd"));
									row.add(pd.getString("atcireason"));
									
									row.add(pd.getString("stteam"));
									row.add(pd.getString("styear"));
									row.add(pd.getString("stdistrict"));
									row.add(pd.getString("stschool"));
									row.add(pd.getString("strecnum"));
									
									row.add(pd.getString("flag"));
									
									resultsPD.addRow(row);
								}
							}else{
								
								
								
								row.add(name);
								
								row.add(sidno);
								row.add(pd.getString("stgrade"));
								row.add(pd.getString("sthomeroom"));
								row.add(pd.getString("atrecdate"));
								row.add(coTime);
								row.add(pd.getString("atcocd"));
								row.add(pd.getString("atcoreason"));
								row.add(ciTime);
								row.add(pd.getString("atcicd"));
								row.add(pd.getString("atcireason"));
								
								row.add(pd.getString("stteam"));
								row.add(pd.getString("styear"));
								row.add(pd.getString("stdistrict"));
								row.add(pd.getString("stschool"));
								row.add(pd.getString("strecnum"));
								
								row.add(pd.getString("flag"));
								
								resultsPD.addRow(row);
							}
						}
					} else if(detail.equals("Summary")) {
						
						String name = pd.getString("name").trim();
						String sidno = pd.getString("stsidno").trim();
						
						// one summary row per student
						if(!noD.contains(sidno)){
							
							noD.add(sidno);
							
							row = new Vector();
							
							
							
							PamsBucket bucket = (PamsBucket) bucketMap2.get(pd.getString("stsidno").trim());
							// Period counts for the student from the bucket built in getCount.
							int ciL = bucket.getCount("ci");
							int coE = bucket.getCount("co");
							
							int totalLE = ciL + coE;		
							
							int ytdCount = 0;
							if(code19only){
								if(totalLE >= greaterCount){
									int stuTotal = 0;

									row.add(pd.getString("name"));
									row.add(pd.getString("stsidno"));
									row.add(pd.getString("stgrade"));
									row.add(pd.getString("sthomeroom"));
									
									try{
										int curCount = 0;
										
										curCount = bucket.getCount("ci");
										
										row.add(Integer.toString(curCount));
										sumCI += curCount;
										stuTotal += curCount;
									}catch(Exception e){
										
										row.add("");
									}
									
									// The year-to-date late count runs from the calendar start to
									// the calendar end, not over the report's date range.
									ytdCount = lateTotals(dlink, sidno, totHM, calStart, calEnd, code19only, sa);
									
									row.add(Integer.valueOf(ytdCount));
								

									try{
										int curCount = 0;
										
										curCount = bucket.getCount("co");
										
										row.add(Integer.toString(curCount));
										sumCO += curCount;
										stuTotal += curCount;
									}catch(Exception e){
										
										row.add("");
									}
									
									ytdCount = earlyTotals(dlink, sidno, totHM, calStart, calEnd, code19only, sa);
									
									row.add(Integer.valueOf(ytdCount));
									
									if(row.size() > 8){
										row.add("");
									}
								
									row.add(pd.getString("stteam"));
									// stuTotal is the student's period check-in plus check-out
									// count, also added to c19total for the last row.
									row.add(Integer.valueOf(stuTotal));
									c19total += stuTotal;
									row.add(pd.getString("styear"));
									row.add(pd.getString("stdistrict"));
									row.add(pd.getString("stschool"));
									row.add(pd.getString("strecnum"));
									
									row.add(pd.getString("flag"));
									
									resultsPD.addRow(row);
									
								}
							} else {
								// With only late arrivals selected, ci >= LAcount is required;
								// with only early departures, co >= EDcount; with both, either
								// suffices. With neither selected, no summary row is produced,
								// e.g. late only with LAcount 2 and ci 1 excludes the student.
								if((lateArrivals && !earlyDepartures && ciL >= LAcount) || (!lateArrivals && earlyDepartures && coE >= EDcount) || (lateArrivals && earlyDepartures && ((ciL >= LAcount) || (coE >= EDcount)))) 
								{
									
									row.add(pd.getString("name"));
									row.add(pd.getString("stsidno"));
									row.add(pd.getString("stgrade"));
									
									row.add(pd.getString("sthomeroom"));
									
									try{
										
										int curCount = 0;
										
										curCount = bucket.getCount("ci");
										
										row.add(Integer.toString(curCount));
										sumCI += curCount;
									}catch(Exception e){
										
										row.add("");
									}
									
									// The year-to-date total is queried only for a selected kind;
									// otherwise a blank keeps the columns aligned.
									if(lateArrivals){
										ytdCount = lateTotals(dlink, sidno, totHM, calStart, calEnd, code19only, sa);
										row.add(Integer.valueOf(ytdCount));
									} else { row.add(""); }
	
									
									
									
									try{
										int curCount = 0;
										
										curCount = bucket.getCount("co");
										
										row.add(Integer.toString(curCount));
										sumCO += curCount;
									}catch(Exception e){
										
										row.add("");
									}
									if(earlyDepartures){
										ytdCount = earlyTotals(dlink, sidno, totHM, calStart, calEnd, code19only, sa);
										row.add(Integer.valueOf(ytdCount));
									} else { row.add(""); }
									
									
									if(row.size() > 8){
										row.add("");
									}
								
									row.add(pd.getString("stteam"));
									row.add(pd.getString("styear"));
									row.add(pd.getString("stdistrict"));
									row.add(pd.getString("stschool"));
									row.add(pd.getString("strecnum"));
									
									row.add(pd.getString("flag"));
									
									resultsPD.addRow(row);
									
								}
							}
						}
					}
			
					if(showCount){
						if(detail.equals("Detail")){
							// After the final record, the last tracked student gets a totals row.
							// When the final row starts a new student, previous() first steps
							// back, so this fires only after that student's own row has been
							// added.
							if(pd.isLast()){
								// totals row for the last student
								row = new Vector();
								// tempSid is whichever student was last emitted, which may not be
								// the student on the final record if that one failed the
								// threshold.
								int ytdCount = getTotals(dlink, tempSid, totHM, calStart, calEnd, code19only, sa);
								int ptdCount = getTotals(dlink, tempSid, totHM, dateFrom, dateTo, code19only, sa);
									
								row.add("Totals for: " + tempName);
								row.add("");
								row.add("");
								row.add("PTD "+ ptdCount + "  YTD " + ytdCount);
								for(int i = 0; i < 11; i++){
									row.add("");
								}
								row.add("w"); // highlight marker
								row.add("");
								
								resultsPD.addRow(row);
							}
						}
					}
							
			} while(pd.next());
					
			// Adds one grand-total row after all students have been processed.
			if(detail.equals("Summary")){
				Vector lastRow = new Vector();
				lastRow.add("Totals");
				lastRow.add("");
				lastRow.add(""); 
				lastRow.add("");   
				lastRow.add(Integer.toString(sumCI));
				lastRow.add(""); 
				lastRow.add(Integer.toString(sumCO)); 
				lastRow.add("");   
				lastRow.add("");
				
				if (code19only){
					lastRow.add(Integer.valueOf(c19total)); 
					lastRow.add("");   //yr
					lastRow.add("");   //dist
					lastRow.add("");   //sch
					lastRow.add("");   //recnum
					lastRow.add("");   //flag
				} else {
					// Pads with "w" up to index 12, then the flag makes 14 columns, matching the
					// non-code-19 summary header.
					while(lastRow.size() < 13){
						lastRow.add( "w"); 
					}
					lastRow.add("");   //flag
				}
			
				resultsPD.addRow(lastRow);
			}
			
					
		}
		catch(Exception e)
		{
			// Any exception ends the build; the rows added so far are still returned.
			e.printStackTrace();
			
		}

		return resultsPD;
	}
	
	
	/**
	 * Counts one student's attendance records between two dates under the same code and
	 * time-window rules as the main query. Reason skipping is done in SQL with skipCodes,
	 * regardless of useSkipReason, and detailSkipCodes is not applied. Each record counts once
	 * even when it falls in both windows. Returns 0 when the query fails or yields no row.
	 */
	private static int getTotals(PCLDataLink dlink, String sidno, HashMap hm, Date from, Date to, boolean code19only, secAdd sa){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String _EMPTY = "''";
		String district = StringUtil.scrub( (String) hm.get("district") );    
		String LAstart = StringUtil.scrub( (String) hm.get("LAstart") );      				
		String LAend = StringUtil.scrub( (String) hm.get("LAend") );                 					 	
		String EDstart = StringUtil.scrub( (String) hm.get("EDstart") );          		
		String EDend = StringUtil.scrub( (String) hm.get("EDend") );          			
		String skipCodes = hm.get("skipCodes").toString();                   				
		skipCodes = StringUtil.formatCSV(skipCodes);
		district = escapeSql(district);
		sidno = escapeSql(sidno);
		boolean lateA = (boolean) hm.get("lateArrivals"); 				
		boolean earlyD = (boolean) hm.get("earlyDepartures"); 
		
		int totals = 0;
		String sql = "SELECT COUNT(*) FROM attendance WHERE atdistrict = '" + district + "' " +
					"AND atsidno = '" + sidno + "' AND atrecdate >= '" + sdf.format(from) + "' " +
					"AND atrecdate <= '" + sdf.format(to) + "' ";
		
		
		if(!code19only){
			sql += "AND ((atcocd IS NULL OR atcocd != '14') AND (atcicd IS NULL OR atcicd != '14')) ";
					
			String lateSql = "";
			String earlySql = "";
			
			
			
			// Windows are added only for the kinds enabled in totHM; the same "HH:MM" to "HHMM"
			// slicing as in getCount applies.
			if(!LAstart.equals(_EMPTY) && !LAend.equals(_EMPTY) && lateA){
				lateSql += " (attendance.atcihr||attendance.atcimin >= '" + escapeSql(LAstart.substring(0, 2) + LAstart.substring(3)) + "' " +
					"AND attendance.atcihr||attendance.atcimin <=  '" + escapeSql(LAend.substring(0, 2) + LAend.substring(3)) + "') ";
			}
			if(!EDstart.equals(_EMPTY) && !EDend.equals(_EMPTY) && earlyD){
				earlySql += " (attendance.atcohr||attendance.atcomin >= '" + escapeSql(EDstart.substring(0, 2) + EDstart.substring(3)) + "' " +
					"AND attendance.atcohr||attendance.atcomin <=  '" + escapeSql(EDend.substring(0, 2) + EDend.substring(3)) + "') ";				
			}
		
			if(lateA && earlyD){
				sql += " AND (" + lateSql + " OR " + earlySql + ") ";
			}
			else if(lateA && !earlyD){
				sql += " AND " + lateSql;
			}
			else if(!lateA && earlyD){
				sql += " AND " + earlySql;
			}
			
			if(!skipCodes.equals(_EMPTY) && !skipCodes.equals("") && skipCodes != null){
				// A record is excluded when its dismissal, check-out or check-in reason is on the
				// skip list; null reasons are kept explicitly because NOT IN is not true for NULL.
				sql += " AND ((atdrexcuse not IN (" + skipCodes + ") OR atdrexcuse IS NULL) " +
						"AND (atcoe not IN (" + skipCodes + ") OR atcoe IS NULL) " +
						"AND (atcie not IN (" + skipCodes + ") OR atcie IS NULL)) ";
			}
		}else{
			// The code-19 rule matches the main query's, so period counts agree with the rows
			// selected.
			sql += " AND ((atdrexcd = '' OR atdrexcd IS NULL OR atdrexcd = '19') AND ((atcocd = '19') OR (atcicd = '19'))) ";
		}
		
		ResultSet rs = null;
		try{
			rs = dlink.executeQuery(sql);
			if(rs.first()){
				// Relies on the unaliased COUNT(*) column being labelled "count"; a different
				// label makes getString throw, and totals stays 0.
				totals =  Integer.parseInt(rs.getString("count"));
			}
		}catch(Exception e){
			
		}
		
		return totals;
		
	}
	
	/**
	 * Year-to-date late-arrival count for one student. The late window is always applied, not
	 * gated by the lateArrivals flag, and callers invoke it only for late arrivals or code-19
	 * reports. LAstart and LAend must be at least three characters, since substring throws
	 * otherwise, outside the try, and that ends getData's build.
	 */
	private static int lateTotals(PCLDataLink dlink, String sidno, HashMap hm, Date from, Date to, boolean code19only, secAdd sa){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		String _EMPTY = "''";
		String district = StringUtil.scrub((String) hm.get("district"));    
		String LAstart = StringUtil.scrub((String) hm.get("LAstart"));      				
		String LAend = StringUtil.scrub((String) hm.get("LAend"));                 					 	
		String skipCodes = StringUtil.formatCSV((String) hm.get("skipCodes"));  
		district = escapeSql(district);
		sidno = escapeSql(sidno);
		
		int totals = 0;
		String sql = "SELECT COUNT(*) FROM attendance WHERE atdistrict = '" + district + "' " +
					"AND atsidno = '" + sidno + "' AND atrecdate >= '" + sdf.format(from) + "' " +
					"AND atrecdate <= '" + sdf.format(to) + "' "; 
		
		if(!code19only){
			sql += "AND ((atcocd IS NULL OR atcocd != '14') AND (atcicd IS NULL OR atcicd != '14')) " +
					"AND (attendance.atcihr||attendance.atcimin >= '" + escapeSql(LAstart.substring(0, 2) + LAstart.substring(3)) + "' " +
					"AND attendance.atcihr||attendance.atcimin <=  '" + escapeSql(LAend.substring(0, 2) + LAend.substring(3)) + "') "; 
		
			if(!skipCodes.equals(_EMPTY) && !skipCodes.equals("") && skipCodes != null){
				sql += " AND ((atdrexcuse not IN (" + skipCodes + ") OR atdrexcuse IS NULL) " +
						"AND (atcoe not IN (" + skipCodes + ") OR atcoe IS NULL) " +
						"AND (atcie not IN (" + skipCodes + ") OR atcie IS NULL)) ";
			}
		}else{
			// In code-19 mode only the check-in code is tested, with no dismissal-code condition.
			sql += " AND (atcicd = '19') ";
		}
		
		ResultSet rs = null;
		try{
			rs = dlink.executeQuery(sql);
			if(rs.first()){
				totals =  Integer.parseInt(rs.getString("count"));
			}
		}catch(Exception e){
			
		}
	
		return totals;
	}
	
	/**
	 * Mirror of lateTotals for early departures: it applies the check-out window and, in code-19
	 * mode, tests only the check-out code.
	 */
	private static int earlyTotals(PCLDataLink dlink, String sidno, HashMap hm, Date from, Date to, boolean code19only, secAdd sa){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		String _EMPTY = "''";
		String district = StringUtil.scrub( (String) hm.get("district") );    
		String EDstart = StringUtil.scrub( (String) hm.get("EDstart") );          		
		String EDend = StringUtil.scrub( (String) hm.get("EDend") );          			
		String skipCodes = StringUtil.formatCSV( (String) hm.get("skipCodes") );  
		district = escapeSql(district);
		sidno = escapeSql(sidno);
		
		int totals = 0;
		String sql = "SELECT COUNT(*) FROM attendance WHERE atdistrict = '" + district + "' " +
					"AND atsidno = '" + sidno + "' AND atrecdate >= '" + sdf.format(from) + "' " +
					"AND atrecdate <= '" + sdf.format(to) + "' "; 
					
		
		
		if(!code19only){
			sql += "AND ((atcocd IS NULL OR atcocd != '14') AND (atcicd IS NULL OR atcicd != '14')) " +
					"AND (attendance.atcohr||attendance.atcomin >= '" + escapeSql(EDstart.substring(0, 2) + EDstart.substring(3)) + "' " +
					"AND attendance.atcohr||attendance.atcomin <=  '" + escapeSql(EDend.substring(0, 2) + EDend.substring(3)) + "') ";				
		
			if(!skipCodes.equals(_EMPTY) && !skipCodes.equals("") && skipCodes != null){
				sql += " AND ((atdrexcuse not IN (" + skipCodes + ") OR atdrexcuse IS NULL) " +
						"AND (atcoe not IN (" + skipCodes + ") OR atcoe IS NULL) " +
						"AND (atcie not IN (" + skipCodes + ") OR atcie IS NULL)) ";
			}
		}else{
			sql += " AND (atcocd = '19') ";
		}
		
		ResultSet rs = null;
		try{
			rs = dlink.executeQuery(sql);
			if(rs.first()){
				totals =  Integer.parseInt(rs.getString("count"));
			}
		}catch(Exception e){
			
		}
	
		return totals;
	}
	
	
	
	
	
	
	
	
	/**
	 * Removes colons and subtracts the two times as integers, so a negative result means time is
	 * earlier, e.g. "0840" vs "08:45" gives 840-845=-5. Any parse failure, such as null or an
	 * empty string, is logged and returns 0, which reads as equal.
	 */
	private static int compareTime(String time, String arg, secAdd sa){
		
		try{
			int timeInt = Integer.parseInt(time.replaceAll(":", ""));
			int argInt = Integer.parseInt(arg.replaceAll(":", ""));
			return timeInt - argInt;
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), "atEarlyLateLogic", "compareTime: time '" + time + "' - arg '" + arg + "'");
		}
		
		return 0;	
	}

	
	
	
	/**
	 * Writes the header and every row to the log. It leaves the cursor past the last row, so a
	 * caller reading pd afterwards must reposition it.
	 */
	public static void printPD(PamsData pd, secAdd sa){
		try{
			miscLogFile.log(sa.getUserName(), "atEarlyLateLogic", "Header: " + pd.get_HEADER());
			
			pd.beforeFirst();
			while(pd.next()){
				miscLogFile.log(sa.getUserName(), "atEarlyLateLogic", pd.getRow().toString());
			}
			
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "atEarlyLateLogic", "", e.getStackTrace());
		}
	}
	
	
	

	
	/**
	 * Returns true when letterlog holds an entry with this letter name for the student in the same
	 * district, school and year. Eligible students are either in the given schools or have no
	 * stldate and are scheduled in remote sections of those schools. sch is inserted as-is, so it
	 * must already be a quoted comma list.
	 */
	private static Boolean stuPrint(PCLDataLink dlink, String year, String district, String sch, String lname,String sidno){
		boolean value = false;
		year = escapeSql(year);
		district = escapeSql(district);
		lname = escapeSql(lname);
		sidno = escapeSql(sidno);
		String lsql = "SELECT DISTINCT llsidno FROM letterlog, stu0001 WHERE styear = '" + year + "' " +
				"AND (stdistrict = '" + district + "' AND stschool IN (" + sch + ") " +
				"OR (stldate IS NULL AND styear = '" + year + "' AND stsidno IN " +
				"(SELECT DISTINCT scsidno FROM schedprd, resource " +
				"WHERE scyear = reyear AND reyear = '" + year + "' AND scdistrict = redistrict " +
				"AND redistrict = '" + district + "' AND scschool = reschool AND revocdistrict = '" + district + "' " +
				"AND revocschool IN (" + sch + ") AND resection = scsec AND resection IN " +
				"(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
				"AND redistrict = '" + district + "' AND reschool IN (" + sch + ") " +
				"AND reisremote = true))) ) AND lllettername = '" + lname + "' AND stsidno = '" + sidno + "' " +
				"AND stdistrict = lldistrict AND stschool = llschool AND styear = llyear AND stsidno = llsidno ";
		ResultSet lrs = null;
		try{
			// Only SQLException is caught; other exceptions reach the caller.
			lrs = dlink.executeQuery(lsql);
			if(lrs.first()){
				value = true;
			}
		}catch(SQLException e){
			value = false;
		}
		return value;
	}
	
	/**
	 * Splits on commas, trims each entry, strips one pair of surrounding single quotes and tests
	 * exact equality, e.g. "'SP', 'DR'" contains "DR". A null list or value gives false. The entry
	 * '' reduces to an empty string, which is why callers also require a non-empty value.
	 */
	private static boolean inList(String list, String value){
		if(list == null || value == null) return false;
		for(String s : list.split(",")){
			s = s.trim();
			if(s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) s = s.substring(1, s.length() - 1);
			if(s.equals(value)) return true;
		}
		return false;
	}
	
	/**
	 * Doubles each single quote so the value stays inside a quoted SQL literal, e.g. a'b becomes
	 * a''b; null passes through unchanged.
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
}

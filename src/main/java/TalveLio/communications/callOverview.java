/*
 * Builds reporting tables about outgoing notifications for one district and date range, using the
 * messenger and msintlog tables and the sponsor school list. processData picks one of four reports
 * from the "mode" parameter. Each report binds its values through runQuery, walks scrollable
 * result sets, and packs rows into PamsData tables whose header order must match the order values
 * are added. getOverview counts per-school categories in PamsBucket objects, while
 * getMsIntlogDetails lists the individual log rows behind one category, so both must keep the same
 * status and arena rules. isGroupedCall and getLanguage rescan shared lookup data for every row,
 * and each report catches its own exceptions and returns whatever it built before a failure.
 */
package TalveLio.communications;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscManDescExtractor;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every member is static and each call receives its own Connection and parameter map, so no state
 * is kept between requests.
 */
public class callOverview {

	// begin processData
	public static PamsData processData(Connection con, HashMap param, secAdd sa){
		
		// An unknown or missing mode matches no branch and returns this empty PamsData, so callers
		// always get an object rather than null.
		PamsData pd = new PamsData();
		
		String mode = "";
		
		try{
			// If the cast or scrub throws, mode keeps its initial value and matches none of the
			// branches below.
			mode = StringUtil.scrub((String) param.get("mode"));
		}catch(Exception ee){}
		
		if(mode.equals("getOverview")){
			pd = getOverview(con, param, sa);
		}else if(mode.equals("getSchoolCodeTotals")){
			pd = getSchoolCodeTotals(con, param, sa);
		}else if(mode.equals("getMessengerDetails")){
			pd = getMessengerDetails(con, param, sa);
		}else if(mode.equals("getMsIntlogDetails")){
			pd = getMsIntlogDetails(con, param, sa);
		}
		
		return pd;
	} 
	// end processData
	
	// begin getOverview
	private static PamsData getOverview(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		// The finished report becomes the single row element of mainPd, whose header is the
		// caller's tabs vector; on any failure mainPd is returned without that row.
		PamsData mainPd = new PamsData();
		// _EMPTY is the marker compared against the formatCSV result to decide whether each query
		// gets an "in (...)" school filter; every report uses the same marker.
		final String _EMPTY = "''";
		
		try{
			// get params
			Vector tabs = null;
			try{
				// Only a failed cast reaches the catch; a missing key leaves tabs null, and that
				// null is passed to set_HEADER as is.
				tabs = (Vector) param.get("tabs");
			}catch(Exception ee){
				tabs = new Vector();
			}
			mainPd.set_HEADER(tabs);
			
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			
			String schoolList = null;
			try{
				// On failure schoolList becomes _EMPTY, which drops the school filter so the
				// report covers every sponsor school of the district.
				schoolList = StringUtil.formatCSV((String) param.get("schools"));
			}catch(Exception ee){
				schoolList = _EMPTY;
			}
			
			Date from = null;
			try{
				// The fallback to today applies only when the value is not a Date. An absent key
				// leaves from null, and the later sdf.format call then throws into the outer
				// catch, so no report row is produced.
				from = (Date) param.get("from");
			}catch(Exception ee){
				from = new Date();
			}
			
			Date to = null;
			try{
				to = (Date) param.get("to");
			}catch(Exception ee){
				to = new Date();
			}
			
			// get schools and create the bucket hash
			String schoolSql = 
					"select spschool,spname from sponsor " +
					"where spyear = ? " +
					"and spdistrict = ? ";
			
			// With no filter, every sponsor school for the year and district gets a bucket; the
			// later count queries only credit schools that get a bucket here.
			if(!schoolList.equals(_EMPTY)){
				schoolSql += "and spschool in (" + schoolList + ") ";
			}
			
			schoolSql += "order by spschool ";
			
			// Keyed by scrubbed school code. It decides which schools appear in the output, and
			// every later loop skips log rows whose school has no entry.
			HashMap schoolBucketHash = new HashMap();
			// schoolPD keeps the sponsor order (by spschool) for the output rows, since iterating
			// the HashMap gives no defined order.
			PamsData schoolPD = new PamsData();
			schoolPD.get_HEADER().addElement("school");
			schoolPD.get_HEADER().addElement("name");
			
			// year and district fill the two placeholders in text order. runQuery returns a
			// scrollable result set, which the first() and beforeFirst() calls below rely on.
			ResultSet rs = runQuery(con, schoolSql, year, district);
			
			// first() returns false on an empty result, which skips the loop; otherwise
			// beforeFirst() rewinds so next() visits the first row again. Every result set in this
			// class is read with this pattern.
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String school = StringUtil.scrub(rs.getString("spschool"));
					String name = StringUtil.scrub(rs.getString("spname"));
					
					schoolBucketHash.put(school, new PamsBucket());
					
					Vector rowV = new Vector();
					rowV.addElement(school);
					rowV.addElement(name);
					schoolPD.addRow(rowV);
				}
			}
			
			// fill messenger data
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The messenger range compares plain dates, so the upper bound is the to date itself;
			// the msintlog queries below append 23:59:59 so the whole last day is included.
			String messengerQuery = "select smschool, count(1) from messenger " +
									"where smrecdate >= '" + sdf.format(from) + "' " +
									"and smrecdate <= '" + sdf.format(to) + "' " +
									"and smdistrict = ? ";
									
			if(!schoolList.equals(_EMPTY)){
				messengerQuery += "and smschool in (" + schoolList + ") ";
			}
			
			messengerQuery += "group by smschool ";
			
			ResultSet rsMessenger = runQuery(con, messengerQuery, district);
			
			if(rsMessenger.first()){
				rsMessenger.beforeFirst();
				while(rsMessenger.next()){
					// Schools counted in messenger but absent from the sponsor list are skipped,
					// so they appear in neither a school row nor the TOTAL row.
					PamsBucket bucket = (PamsBucket) schoolBucketHash.get(StringUtil.scrub(rsMessenger.getString("smschool")));
					if(bucket == null){
						continue;
					}
					// The unaliased count(1) column is read by the name "count", which is the name
					// PostgreSQL gives it.
					bucket.add("total", rsMessenger.getInt("count"));
				}
			}
			
			// fill in process data
			String procQuery = "select msschool, count(1) from msintlog " +
							   "where msdatetime >= '" + sdf.format(from) + "' " +
							   "and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							   "and msdistrict = ? " +
							   "and (msisemail is null or msisemail = false) " +
							   "and msstatus not in ('SENT', 'RETRY') ";
								
			if(!schoolList.equals(_EMPTY)){
				procQuery += "and msschool in (" + schoolList + ") ";
			}
			
			procQuery += "group by msschool ";
			
			ResultSet rsProc = runQuery(con, procQuery, district);
			
			if(rsProc.first()){
				rsProc.beforeFirst();
				while(rsProc.next()){
					PamsBucket bucket = (PamsBucket) schoolBucketHash.get(StringUtil.scrub(rsProc.getString("msschool")));
					if(bucket == null){
						continue;
					}
					bucket.add("process", rsProc.getInt("count"));
				}
			}
			
			// get msoptions
			ResultSet msoptions = getMsOptions(con, district);
			
			// fill in intlog data
			String intLogQuery = "select * from msintlog " +
					 			 "where msdatetime >= '" + sdf.format(from) + "' " +
					 			 "and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
					 			 "and msdistrict = ? ";
			
			if(!schoolList.equals(_EMPTY)){
				intLogQuery += "and msschool in (" + schoolList + ") ";
			}
			
			ResultSet rsIntLog = runQuery(con, intLogQuery, district);
			
			if(rsIntLog.first()){
				rsIntLog.beforeFirst();
				while(rsIntLog.next()){
					String school = StringUtil.scrub(rsIntLog.getString("msschool"));
					PamsBucket bucket = (PamsBucket) schoolBucketHash.get(school);
					if(bucket == null){
						continue;
					}
					
					String status = StringUtil.scrub(rsIntLog.getString("msstatus"));
					String arena = StringUtil.scrub(rsIntLog.getString("msarena"));
					String code = StringUtil.scrub(rsIntLog.getString("mscode"));
					// getBoolean reads SQL null as false, so rows with no mssms or msisemail value
					// count as non-SMS and non-email, the same as the "is null or = false" tests
					// in the detail queries.
					boolean isSMS = rsIntLog.getBoolean("mssms");
					boolean isEmail = rsIntLog.getBoolean("msisemail");
					
					// email
					if(isEmail){
						bucket.add("email");
					}else{
						
						// pending
						if(status.equals("PENDING") || status.equals("RETRY")){
							bucket.add("pending");
						}
						// sent
						else if(status.equals("SENT")){
							bucket.add("sent");
						}
						// process
						else{
							// get grouped
							if(isGroupedCall(msoptions, school, arena, code)){
								bucket.add("grouped");
							}
							// not grouped, regular process
							else{
								// set primary title
								if(arena.equals("AT")){
									bucket.add("attendance");
								}else if(arena.equals("DI")){
									bucket.add("discipline");
								}else if(arena.equals("GR")){
									bucket.add("grades");
								}else if(arena.equals("EV")){
									if(isSMS){
										bucket.add("stusms");
									}else{
										bucket.add("event");
									}
								}else if(arena.equals("ST")){
									if(isSMS){
										bucket.add("staffsms");
									}else{
										bucket.add("staff");
									}
								}
							}
							
							// set delivered status
							if(status.equals("ANSWERED") ||
							   status.equals("UNANSWERED") ||
							   status.equals("BUSY") ||
							   status.equals("MACHINE") ||
							   status.equals("PARTIAL") ||
							   status.equals("SUCCESS")){
								
								bucket.add("delivered");
							}
							else if(!status.equals("OPTOUT")){
								bucket.add("notdelivered");
							}
							
							// set not answered
							if(isSMS){
								// dont set, this would add up could have delivered but not answered
							}
							else{
								if(status.equals("ANSWERED") ||
									status.equals("MACHINE") ||
									status.equals("PARTIAL")){
									
									bucket.add("answered");
								}
								else if(!status.equals("OPTOUT")){
									bucket.add("notanswered");
								}
							}
							
							// set optout
							if(status.equals("OPTOUT")){
								bucket.add("optout");
							}
							// set bad phone
							else if(status.equals("BAD")){
								bucket.add("badphone");
							}
						}
					}
					
				}
			}
			
			// create main output
			PamsData pd = new PamsData();
			// Column order here must match the order in which values are added for each school row
			// and for the TOTAL row below.
			pd.get_HEADER().add("school");
			pd.get_HEADER().add("name");
			pd.get_HEADER().add("total");
			pd.get_HEADER().add("process");
			pd.get_HEADER().add("attendance");
			pd.get_HEADER().add("discipline");
			pd.get_HEADER().add("grades");
			pd.get_HEADER().add("grouped");
			pd.get_HEADER().add("event");
			pd.get_HEADER().add("stusms");
			pd.get_HEADER().add("staff");
			pd.get_HEADER().add("staffsms");
			pd.get_HEADER().add("pending");
			pd.get_HEADER().add("sent");
			pd.get_HEADER().add("delivered");
			pd.get_HEADER().add("notdelivered");
			pd.get_HEADER().add("answered");
			pd.get_HEADER().add("notanswered");
			pd.get_HEADER().add("email");
			pd.get_HEADER().add("optout");
			pd.get_HEADER().add("badphone");
			
			// Every schoolPD row has a bucket because both were filled in the same loop, so bucket
			// is not null here.
			if(schoolPD.first()){
				schoolPD.beforeFirst();
				while(schoolPD.next()){
					String school = StringUtil.scrub(schoolPD.getString("school"));
					String name = StringUtil.scrub(schoolPD.getString("name"));
					PamsBucket bucket = (PamsBucket) schoolBucketHash.get(school);
					
					Vector rowV = new Vector();
					rowV.add(school);
					rowV.add(name);
					// fixZeros blanks a zero count, so a school with no activity in a category
					// shows an empty cell rather than 0.
					rowV.add(fixZeros(Integer.toString(bucket.getCount("total"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("process"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("attendance"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("discipline"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("grades"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("grouped"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("event"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("stusms"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("staff"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("staffsms"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("pending"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("sent"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("delivered"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("notdelivered"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("answered"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("notanswered"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("email"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("optout"))));
					rowV.add(fixZeros(Integer.toString(bucket.getCount("badphone"))));
					
					pd.addRow(rowV);
				}
			}
			
			// get totals
			PamsBucket totalBucket = new PamsBucket();
			
			// Only keys present in some school bucket's main hash map are summed; the TOTAL row
			// then reads the same nineteen titles as the school rows.
			Iterator it = schoolBucketHash.keySet().iterator();
			while(it.hasNext()){
				String school = it.next().toString();
				PamsBucket bucket = (PamsBucket) schoolBucketHash.get(school);
				
				HashMap bucketHM = bucket.getMainHashMap();
				Iterator bucketit = bucketHM.keySet().iterator();
				
				while(bucketit.hasNext()){
					String title = bucketit.next().toString();
					// Each step replaces the running value with old total plus this school's
					// count; for example, 3 already stored plus a school's 4 stores 7.
					totalBucket.setCount(title, totalBucket.getCount(title) + bucket.getCount(title));
				}
			}
			
			Vector rowV = new Vector();
			// The blank name cell keeps the TOTAL row aligned with the 21-column header: school,
			// name and nineteen counts.
			rowV.add("TOTAL");
			rowV.add("");
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("total"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("process"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("attendance"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("discipline"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("grades"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("grouped"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("event"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("stusms"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("staff"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("staffsms"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("pending"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("sent"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("delivered"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("notdelivered"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("answered"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("notanswered"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("email"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("optout"))));
			rowV.add(fixZeros(Integer.toString(totalBucket.getCount("badphone"))));
			pd.addRow(rowV);
			
			// add main output to mainPd
			mainPd.get_ROWS().addElement(pd);
			
		}catch(Exception ee){
			// Errors are only printed; mainPd is still returned, possibly without the report row.
			ee.printStackTrace();
		}
		
		return mainPd;
	} 
	// end getOverview

	// begin getSchoolCodeTotals
	private static PamsData getSchoolCodeTotals(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		// The header is built before the try, so even a failed run returns a table with these five
		// columns.
		PamsData pd = new PamsData();
		pd.get_HEADER().add("school");
		pd.get_HEADER().add("name");
		pd.get_HEADER().add("code");
		pd.get_HEADER().add("count");
		pd.get_HEADER().add("desc");
		// Same school-filter marker as in getOverview.
		final String _EMPTY = "''";
		
		try{
			// get params
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			
			String schoolList = null;
			try{
				schoolList = StringUtil.formatCSV((String) param.get("schools"));
			}catch(Exception ee){
				schoolList = _EMPTY;
			}
			
			// The defaults are set before the cast, but a missing key still replaces them with
			// null, and formatting null aborts into the outer catch.
			Date from = new Date();
			try{
				from = (Date) param.get("from");
			}catch(Exception ee){ }
			
			Date to = new Date();
			try{
				to = (Date) param.get("to");
			}catch(Exception ee){ }
			
			// build query
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Selects one row per message instead of counting in SQL, because counts are kept in
			// Java per combined arena-and-code key.
			String sql = " select smschool, smarena, smcode from messenger " +
						"where smrecdate >= '" + sdf.format(from) + "' " +
						"and smrecdate <= '" + sdf.format(to) + "' " +
					 	"and smdistrict = ? " ;
			
			if(!schoolList.equals(_EMPTY)){
				sql += "and smschool in (" + schoolList + ") ";
			}
			
			// fill in hashmap
			int total = 0;
			// Unlike getOverview, buckets are created on demand, so any school found in messenger
			// appears, even one absent from sponsor; its name then stays blank.
			HashMap schoolBucketHash = new HashMap();
			
			ResultSet rs = runQuery(con, sql, district);
			if(rs.first()){
				rs.beforeFirst();
				
				while(rs.next()){
					PamsBucket bucket = (PamsBucket) schoolBucketHash.get(StringUtil.scrub(rs.getString("smschool")));
					if(bucket == null){
						bucket = new PamsBucket();
						schoolBucketHash.put(StringUtil.scrub(rs.getString("smschool")), bucket);
					}
					
					// The key joins the scrubbed arena and code: arena AT and code 05 give AT05.
					// The description lookup below splits the key again by character position.
					bucket.add(StringUtil.scrub(rs.getString("smarena")) + StringUtil.scrub(rs.getString("smcode")));
					// total counts every message row, so the TOTAL row equals the sum of all
					// per-code counts.
					total++;
				}
			}
			
			// get school names
			PamsData schoolNamesPD = getSchoolNames(con, year, district);
			
			// create output
			Iterator schoolBucketIterator = schoolBucketHash.keySet().iterator();
			
			while(schoolBucketIterator.hasNext()){
				String currentSchool = schoolBucketIterator.next().toString();
				PamsBucket bucket = (PamsBucket) schoolBucketHash.get(currentSchool);
				HashMap bucketHM = bucket.getMainHashMap();
				
				Iterator bucketIterator = bucketHM.keySet().iterator();
				while(bucketIterator.hasNext()){
					String codeS = bucketIterator.next().toString();
					Vector data = new Vector();
					
					// add school
					data.add(currentSchool);
					
					// get school name and add
					String schoolName = "";
					// All school names are rescanned linearly for each code row; schoolName stays
					// blank when no sponsor row matches.
					if(schoolNamesPD.first()){
						schoolNamesPD.beforeFirst();
						while(schoolNamesPD.next()){
							if(StringUtil.scrub(schoolNamesPD.getString("school")).equals(StringUtil.scrub(currentSchool))){
								schoolName = StringUtil.scrub(schoolNamesPD.getString("name"));
								break;
							}
						}
					}
					data.add(schoolName);
					
					// add code
					data.add(codeS);
					
					// add count
					data.add(Integer.toString(bucket.getCount(codeS)));
					
					// add description
					// get arena
					if(codeS.substring(0, 2).equals("AT")){
						// att
						miscManDescExtractor me = new miscManDescExtractor("stuabsensecodes");
						// substring(3) passes everything after the first three characters of the
						// key; for example, key AT105 passes 05.
						data.add(me.getDescription(codeS.substring(3)));
					}else if(codeS.substring(0, 2).equals("DI")){
						// dis
						manReader mr = new manReader();
						// The description returned by manReader is also cut after its first three
						// characters. A description shorter than that makes substring throw and
						// ends the report in the outer catch.
						data.add(mr.getDescription("incident_code", codeS.substring(3)).substring(3));
					}else if(codeS.substring(0, 2).equals("GR")){
						// gra
						Boolean found = true;
						// The numeric part after GR selects a fixed label, and unlisted numbers
						// get the fallback text. A non-numeric part throws NumberFormatException,
						// which nothing here catches, so it ends the report.
						switch(Integer.parseInt(codeS.substring(2))){
							case 900:
								data.add("New Assignment");
								break;
							case 901:
								data.add("Incomplete Grade");
								break;
							case 902:
								data.add("Low Grade (D)");
								break;
							case 903:
								data.add("Failing Grade (F)");
								break;
							case 904:
								data.add("Conduct Grade Comment");
								break;
							default:
								found = false;
						}
						if(!found){
							data.add("No Description Found");
						}
					}else if(codeS.substring(0, 2).equals("EV")){
						// eve
						String sqlEV = " SELECT cmdescription FROM coremessage " +
				 					   " WHERE cmcode = ? " +
				 					   " limit 1 ";
						// Lookup failures stay inside this try, so an EV row always gets a
						// description cell and the report continues.
						try{
							ResultSet rsEV = runQuery(con, sqlEV, codeS.substring(2));
							if(rsEV.first()){
								String value = StringUtil.scrub(rsEV.getString("cmdescription"));
								if(!value.equals("")){
									data.add(value);
								}else{
									data.add("No Description Found");
								}
							}else{
								data.add("No Description Found");
							}
						}catch(Exception ee){
							data.add("No Description Found");
						}
					}else{
						// bad data
						data.add("No Description Found");
					}
					
					pd.addRow(data);
				}
			}
			
			// sort by code then school
			pd.sortData(2);
			pd.sortData(0);
			
			// add total line
			Vector totalRow = new Vector();
			// Added after sorting so it remains the last row; the count goes through fixZeros, so
			// a total of 0 shows blank.
			totalRow.add("TOTAL");
			totalRow.add("");
			totalRow.add("");
			totalRow.add(fixZeros(Integer.toString(total)));
			totalRow.add("");
			pd.addRow(totalRow);
			
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
		return pd;
	} 
	// end getSchoolCodeTotals
	
	// begin getMessengerDetails
	private static PamsData getMessengerDetails(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		pd.get_HEADER().add("school");
		pd.get_HEADER().add("name");
		pd.get_HEADER().add("sidno");
		pd.get_HEADER().add("scheduleddatetime");
		pd.get_HEADER().add("status");
		pd.get_HEADER().add("arena");
		pd.get_HEADER().add("code");
		pd.get_HEADER().add("emergency");
		pd.get_HEADER().add("calltype");
		pd.get_HEADER().add("message");
		pd.get_HEADER().add("voiceid");
		pd.get_HEADER().add("createdby");
		pd.get_HEADER().add("createddatetime");
		pd.get_HEADER().add("voiceuuid");
		pd.get_HEADER().add("uuid");
		pd.get_HEADER().add("recnum");
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		// sdf2 reads the database text form and sdf writes the display form; a value that does not
		// parse leaves a blank cell.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		final String _EMPTY = "''";
		
		try{

			String district = StringUtil.scrub((String) param.get("district"));
			
			String schoolList = null;
			try{
				schoolList = StringUtil.formatCSV((String) param.get("schools"));
			}catch(Exception ee){
				schoolList = _EMPTY;
			}
			
			Date from = new Date();
			try{
				from = (Date) param.get("from");
			}catch(Exception ee){ }
			
			Date to = new Date();
			try{
				to = (Date) param.get("to");
			}catch(Exception ee){ }
			
			// arena and code
			String arena = "";
			try{
				// The code parameter carries arena and code together: AT05 filters smarena AT and
				// smcode 05, while AT alone filters only the arena. A value shorter than two
				// characters throws in both substrings, so both filters stay off.
				arena = StringUtil.scrub((String) param.get("code")).substring(0, 2);
			}catch(Exception ee){}
			String code = "";
			try{
				code = StringUtil.scrub((String) param.get("code")).substring(2);
			}catch(Exception ee){}
			
			// build query
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
			String sql = " select * from messenger " +
						"where smrecdate >= '" + sdf3.format(from) + "' " +
						"and smrecdate <= '" + sdf3.format(to) + "' " +
					 	"and smdistrict = ? ";
			// params grows in the same order that placeholders are appended to sql: district, then
			// arena, then code. That keeps runQuery's positional binding aligned.
			Vector params = new Vector();
			params.add(district);
			
			if(!schoolList.equals(_EMPTY)){
				sql += "and smschool in (" + schoolList + ") ";
			}
			
			if(!arena.equals("")){
				sql += "and smarena = ? ";
				params.add(arena);
			}
			
			if(!code.equals("")){
				sql += "and smcode = ? ";
				params.add(code);
			}
			
			// Ordered in SQL by school, name, scheduled time and status; no later sort is applied
			// to this report.
			sql += "order by smschool, smname, smschedtime, smstatus";
			
			ResultSet rs = runQuery(con, sql, (String[]) params.toArray(new String[params.size()]));
			
			if(rs.first()){
				rs.beforeFirst();
				
				while(rs.next()){
					
					// create rows
					Vector data = new Vector();
					
					// school
					data.add(StringUtil.scrub(rs.getString("smschool")));
					
					// name
					data.add(StringUtil.scrub(rs.getString("smname")));
					
					// sidno
					data.add(StringUtil.scrub(rs.getString("smsidno")));
					
					// sched
					try{
						data.add(sdf.format(sdf2.parse(StringUtil.scrub(rs.getString("smschedtime")))));
					}catch(Exception ee){
						data.add("");
					}
					
					// status
					data.add(StringUtil.scrub(rs.getString("smstatus")));
					
					// arena
					data.add(StringUtil.scrub(rs.getString("smarena")));
					
					// code
					data.add(StringUtil.scrub(rs.getString("smcode")));
					
					// emergency
					data.add(rs.getBoolean("smemergency"));
					
					// type
					if(rs.getBoolean("smisemail")){
						data.add("Email");
					}else if(rs.getBoolean("smvoice")){
						data.add("Voice");
					}else if(rs.getBoolean("smsms")){
						data.add("SMS");
					}else{
						data.add("Text to Voice");
					}
					
					// message
					cmMessage cm = new cmMessage(rs);
					String message = "";
					
					if(rs.getBoolean("smvoice")){
						if(!StringUtil.scrub(cm.getMessage()).equals("")){
							message = cm.getMessage();
						}else{
							message = "Voice Recorded Message";
						}
					}else if(rs.getBoolean("smisemail")){
						message = stripHtmlToText(cm.getMessage());
					}else{
						message = cm.getMessage();
					}
					data.add(message);
					
					// voice id
					if(rs.getBoolean("smvoice")){
						data.add(StringUtil.scrub(rs.getString("smvoiceid")));
					}else{
						data.add("");
					}
					
					// created by
					data.add(StringUtil.scrub(rs.getString("smusername")));
					
					// created datetime
					try{
						data.add(sdf.format(sdf2.parse(StringUtil.scrub(rs.getString("smcreatedatetime")))));
					}catch(Exception ee){
						data.add("");
					}
					
					// voice uuid
					data.add(StringUtil.scrub(rs.getString("smvoiceuuid")));
					
					// messenger uuid
					data.add(StringUtil.scrub(rs.getString("smuuid")));
					
					// recnum
					data.add(StringUtil.scrub(rs.getString("recnum")));
					
					// add row
					pd.addRow(data);
					
				}
			}
			
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
		return pd;
	} 
	// end getMessengerDetails
	
	// begin getMsIntlogDetails
	private static PamsData getMsIntlogDetails(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		
		// These 24 header names must stay in the same order that addRowToPd adds its values.
		pd.get_HEADER().add("school");
		pd.get_HEADER().add("stuname");
		pd.get_HEADER().add("sidno");
		pd.get_HEADER().add("phonetype");
		pd.get_HEADER().add("contactname");
		pd.get_HEADER().add("phonenum");
		pd.get_HEADER().add("email");
		pd.get_HEADER().add("processtime");
		pd.get_HEADER().add("status");
		pd.get_HEADER().add("completedtime");
		pd.get_HEADER().add("arena");
		pd.get_HEADER().add("code");
		pd.get_HEADER().add("emergency");
		pd.get_HEADER().add("calltype");
		pd.get_HEADER().add("message");
		pd.get_HEADER().add("lang");
		pd.get_HEADER().add("voiceid");
		pd.get_HEADER().add("callerid");
		pd.get_HEADER().add("duration");
		pd.get_HEADER().add("filename");
		pd.get_HEADER().add("jobid");
		pd.get_HEADER().add("voiceuuid");
		pd.get_HEADER().add("uuid");
		pd.get_HEADER().add("recnum");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String _EMPTY = "''";
		
		try{
			// get params
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			
			String schoolList = null;
			try{
				schoolList = StringUtil.formatCSV((String) param.get("schools"));
			}catch(Exception ee){
				schoolList = _EMPTY;
			}
			
			Date from = new Date();
			try{
				from = (Date) param.get("from");
			}catch(Exception ee){ }
			
			Date to = new Date();
			try{
				to = (Date) param.get("to");
			}catch(Exception ee){ }
			
			// fieldName names one of the categories counted by getOverview and picks which query
			// below runs; an unknown or blank value runs none and returns only the header.
			String fieldName = StringUtil.scrub((String) param.get("fieldName"));
			
			// get msoptions
			ResultSet msoptions = getMsOptions(con, district);
			
			// get bli translation
			manReader mr = new manReader(dlink);
			
			// Both tables are read once here and handed to addRowToPd, where getLanguage scans
			// them for every row.
			PamsData bliTranslationPD = mr.getPamsData("nces_bli_lang_translate");
			PamsData ncesTranslationPD = mr.getPamsData("bli_text_lang_support");
			
			// if process, all but email and sent/retry
			if(fieldName.equals("process")){
				
				// distinct on (msintlog.recnum) keeps one output row per log record, so several
				// matching stu0001 rows cannot repeat an entry. The left outer join keeps log rows
				// with no student match, and their name columns then read null.
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							  "where msdatetime >= '" + sdf.format(from) + "' " +
							  "and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							  "and msdistrict = ? " +
							  "and (msisemail is null or msisemail = false) " +
							  "and msstatus not in ('SENT', 'RETRY') ";
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				// Placeholders are bound in text order: district and year for the join, then
				// district again for msdistrict. Every branch below uses the same three.
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if attendance
			else if(fieldName.equals("attendance")){
				
				// get all data
				
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							  "where msdatetime >= '" + sdf.format(from) + "' " +
							  "and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							  "and msdistrict = ? " +
							  "and (msisemail is null or msisemail = false) " +
							  "and msstatus not in ('SENT', 'RETRY') " +
							  "and msarena in ('AT') ";
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						
						// Rows with a grouped code are left out here, matching getOverview, which
						// counts a grouped row under grouped instead of under its arena.
						if(!isGroupedCall(msoptions, StringUtil.scrub(rs.getString("msschool")), StringUtil.scrub(rs.getString("msarena")), StringUtil.scrub(rs.getString("mscode")))){
							addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
						}
						
					}
				}
				
			}
			// if discipline
			else if(fieldName.equals("discipline")){
				
				// get all data
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							  "where msdatetime >= '" + sdf.format(from) + "' " +
							  "and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							  "and msdistrict = ? " +
							  "and (msisemail is null or msisemail = false) " +
							  "and msstatus not in ('SENT', 'RETRY') " +
							  "and msarena in ('DI') ";
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						
						if(!isGroupedCall(msoptions, StringUtil.scrub(rs.getString("msschool")), StringUtil.scrub(rs.getString("msarena")), StringUtil.scrub(rs.getString("mscode")))){
							addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
						}
						
					}
				}
				
			}
			// if grades
			else if(fieldName.equals("grades")){
				
				// get all data
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							  "where msdatetime >= '" + sdf.format(from) + "' " +
							  "and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							  "and msdistrict = ? " +
							  "and (msisemail is null or msisemail = false) " +
							  "and msstatus not in ('SENT', 'RETRY') " +
							  "and msarena in ('GR') ";
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						
						if(!isGroupedCall(msoptions, StringUtil.scrub(rs.getString("msschool")), StringUtil.scrub(rs.getString("msarena")), StringUtil.scrub(rs.getString("mscode")))){
							addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
						}
						
					}
				}
				
			}
			// if grouped
			else if(fieldName.equals("grouped")){
				
				// get all data
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							  "where msdatetime >= '" + sdf.format(from) + "' " +
							  "and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							  "and msdistrict = ? " +
							  "and (msisemail is null or msisemail = false) " +
							  "and msstatus not in ('SENT', 'RETRY') " +
							  "and msarena in ('AT', 'DI', 'GR') ";
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						
						if(isGroupedCall(msoptions, StringUtil.scrub(rs.getString("msschool")), StringUtil.scrub(rs.getString("msarena")), StringUtil.scrub(rs.getString("mscode")))){
							addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
						}
						
					}
				}
				
			}
			// if event
			else if(fieldName.equals("event")){
				// where arena = ev and not sms
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							 "  where msdatetime >= '" + sdf.format(from) + "' " +
							 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							 "  and msdistrict = ? " +
							 "  and (msisemail is null or msisemail = false) " +
							 "  and msstatus not in ('SENT', 'RETRY') " +
							 "  and msarena in ('EV') " +
							 "  and (mssms is null or mssms = false) " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if stusms
			else if(fieldName.equals("stusms")){
				// where arena = ev and sms
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							 "  where msdatetime >= '" + sdf.format(from) + "' " +
							 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							 "  and msdistrict = ? " +
							 "  and (msisemail is null or msisemail = false) " +
							 "  and msstatus not in ('SENT', 'RETRY') " +
							 "  and msarena in ('EV') " +
							 "  and mssms = true " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if staff
			else if(fieldName.equals("staff")){
				
				// where arena = st and not sms
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							 "  where msdatetime >= '" + sdf.format(from) + "' " +
							 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							 "  and msdistrict = ? " +
							 "  and (msisemail is null or msisemail = false) " +
							 "  and msstatus not in ('SENT', 'RETRY') " +
							 "  and msarena in ('ST') " +
							 "  and (mssms is null or mssms = false) " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if staffsms
			else if(fieldName.equals("staffsms")){
				
				// where arena = st and sms
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							 "  where msdatetime >= '" + sdf.format(from) + "' " +
							 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							 "  and msdistrict = ? " +
							 "  and (msisemail is null or msisemail = false) " +
							 "  and msstatus not in ('SENT', 'RETRY') " +
							 "  and msarena in ('ST') " +
							 "  and mssms = true " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if pending
			else if(fieldName.equals("pending")){
				
				// where status in pending, retry
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							 "  where msdatetime >= '" + sdf.format(from) + "' " +
							 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							 "  and msdistrict = ? " +
							 "  and (msisemail is null or msisemail = false) " +
							 "  and msstatus in ('PENDING', 'RETRY') " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if sent
			else if(fieldName.equals("sent")){
				
				// where msstatus = sent
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							 "  where msdatetime >= '" + sdf.format(from) + "' " +
							 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							 "  and msdistrict = ? " +
							 "  and (msisemail is null or msisemail = false) " +
							 "  and msstatus = 'SENT' " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if delivered
			else if(fieldName.equals("delivered")){
				
				// where msstatus in answered, unanswered, busy, machine, partial, success
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							 "  where msdatetime >= '" + sdf.format(from) + "' " +
							 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							 "  and msdistrict = ? " +
							 "  and (msisemail is null or msisemail = false) " +
							 "  and msstatus in ('ANSWERED', 'UNANSWERED', 'BUSY', 'MACHINE', 'PARTIAL', 'SUCCESS') " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if notdelivered
			else if(fieldName.equals("notdelivered")){
				
				// where msstatus not in answered, unanswered, busy, machine, partial, success, optout, pending, retry, sent
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							 "  where msdatetime >= '" + sdf.format(from) + "' " +
							 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							 "  and msdistrict = ? " +
							 "  and (msisemail is null or msisemail = false) " +
							 "  and msstatus not in ('ANSWERED', 'UNANSWERED', 'BUSY', 'MACHINE', 'PARTIAL', 'SUCCESS', 'OPTOUT', 'PENDING', 'RETRY', 'SENT') " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if answered
			else if(fieldName.equals("answered")){
				
				// where msstatus in (answered, machine, partial)
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
						  	 "  where msdatetime >= '" + sdf.format(from) + "' " +
						  	 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
						  	 "  and msdistrict = ? " +
						  	 "  and (msisemail is null or msisemail = false) " +
						  	 "  and (mssms is null or mssms = false) " +
						  	 "  and msstatus in ('ANSWERED', 'MACHINE', 'PARTIAL') " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if notanswered
			else if(fieldName.equals("notanswered")){
				
				// where msstatus not in (answered, machine, partial, optout, pending, retry, sent)
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
						  	 "  where msdatetime >= '" + sdf.format(from) + "' " +
						  	 "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
						  	 "  and msdistrict = ? " +
						  	 "  and (msisemail is null or msisemail = false) " +
						  	 "  and (mssms is null or mssms = false) " +
						  	 "  and msstatus not in ('ANSWERED', 'MACHINE', 'PARTIAL', 'OPTOUT', 'PENDING', 'RETRY', 'SENT') " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if email
			else if(fieldName.equals("email")){
				
				// where email
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							  "  where msdatetime >= '" + sdf.format(from) + "' " +
							  "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							  "  and msdistrict = ? " +
							  "  and msisemail = true " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, true, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if optout
			else if(fieldName.equals("optout")){
				// where status not email and optout
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							  "  where msdatetime >= '" + sdf.format(from) + "' " +
							  "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							  "  and msdistrict = ? " +
							  "  and (msisemail is null or msisemail = false) " +
							  "  and msstatus in ('OPTOUT') " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			// if badphone
			else if(fieldName.equals("badphone")){
				// where status not email and bad phone
				String sql = " select distinct on (msintlog.recnum) msintlog.*, stlname, stfname, stmidname from msintlog " +
							 " left outer join stu0001 on (stdistrict = ? and styear = ? and stschool = msschool and stsidno = mssidno) " +
							  "  where msdatetime >= '" + sdf.format(from) + "' " +
							  "  and msdatetime <= '" + sdf.format(to) + " 23:59:59' " +
							  "  and msdistrict = ? " +
							  "  and (msisemail is null or msisemail = false) " +
							  "  and msstatus in ('BAD') " ;
				
				if(!schoolList.equals(_EMPTY)){
					sql += "and msschool in (" + schoolList + ") ";
				}
				
				ResultSet rs = runQuery(con, sql, district, year, district);
				
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						addRowToPd(pd, rs, false, bliTranslationPD, ncesTranslationPD);
					}
				}
				
			}
			
			// sort by contact name, student name, school
			pd.sortData(4);
			pd.sortData(1);
			pd.sortData(0);
			
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
		return pd;
	} 
	// end getMsIntlogDetails
	
	// begin addRowToPd
	private static void addRowToPd(PamsData pd, ResultSet rs, boolean isEmail, PamsData bliTranslationPD, PamsData ncesTranslationPD){
		// New formatters are made per call: sdf2 reads database timestamps and sdf writes the
		// display form, with a blank cell for any value that does not parse.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try{
			// Values are added in exactly the order of the header built in getMsIntlogDetails;
			// adding, removing or moving one shifts every later column.
			Vector data = new Vector();
			
			// school
			data.add(StringUtil.scrub(rs.getString("msschool")));
			
			// Staff rows have no student to join, so the second column takes the contact name
			// instead. Other arenas build "last, first middle" from the joined student columns.
			if(!StringUtil.scrub(rs.getString("msarena")).equals("ST")){
				// student name
				String contactName = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname"));
				// With no student match only the separator remains, and this check turns a name
				// that scrubs to a bare comma into a blank cell.
				if(StringUtil.scrub(contactName).equals(",")){
					contactName = "";
				}
				data.add(contactName);
			}else{
				// staff
				data.add(StringUtil.scrub(rs.getString("mscontactname")));
			}
			
			// sidno
			data.add(StringUtil.scrub(rs.getString("mssidno")));
			
			// phonetype
			data.add(StringUtil.scrub(rs.getString("msphonetype")));
			
			// contactname
			data.add(StringUtil.scrub(rs.getString("mscontactname")));
			// phonenum
			data.add(StringUtil.scrub(rs.getString("msphonenum")));
			
			// email
			data.add(StringUtil.scrub(rs.getString("msemail")));
			
			// processtime
			try{
				data.add(sdf.format(sdf2.parse(StringUtil.scrub(rs.getString("msdatetime")))));
			}catch(Exception ee){
				data.add("");
			}
			
			// status
			String status = StringUtil.scrub(rs.getString("msstatus"));
			// The status is shown with underscores as spaces and in upper case, so a_b becomes A
			// B.
			status = status.replaceAll("_", " ");
			status = status.toUpperCase();
			data.add(status);
			
			// completedtime
			try{
				data.add(sdf.format(sdf2.parse(StringUtil.scrub(rs.getString("mscompletedtime")))));
			}catch(Exception ee){
				data.add("");
			}
			
			// arena
			data.add(StringUtil.scrub(rs.getString("msarena")));
			
			// code
			data.add(StringUtil.scrub(rs.getString("mscode")));
			
			// emergency
			data.add(rs.getBoolean("msemergency"));
			
			// type
			if(isEmail){
				data.add("Email");
			}else if(rs.getBoolean("msvoice")){
				data.add("Voice");
			}else if(rs.getBoolean("mssms")){
				data.add("SMS");
			}else{
				data.add("Text to Voice");
			}
			
			// message
			if(isEmail){
				data.add(stripHtmlToText(StringUtil.scrub(rs.getString("msmessage"))));
			}else{
				data.add(StringUtil.scrub(rs.getString("msmessage")));
			}
			
			// lang
			data.add(getLanguage(bliTranslationPD, ncesTranslationPD, StringUtil.scrub(rs.getString("mslang"))));
			
			// voiceid
			data.add(StringUtil.scrub(rs.getString("msvoiceid")));
			
			// callerid
			if(rs.getBoolean("mssms")){
				data.add("");
			}else{
				data.add(StringUtil.scrub(rs.getString("mscallerid")));
			}
			
			// duration
			data.add(StringUtil.scrub(rs.getString("msduration")));
			
			// filename
			data.add(StringUtil.scrub(rs.getString("msfilename")));
			
			// jobid
			data.add(StringUtil.scrub(rs.getString("msjobid")));
			
			// voiceuuid
			data.add(StringUtil.scrub(rs.getString("msvoiceuuid")));
			
			// msuuid
			data.add(StringUtil.scrub(rs.getString("msuuid")));
			
			// recnum
			data.add(StringUtil.scrub(rs.getString("recnum")));
			
			// add row
			pd.addRow(data);
		}catch(Exception ee){
			// A failure while reading one row prints the error and adds nothing for that row,
			// since addRow runs last; the caller's loop continues with the next row.
			ee.printStackTrace();
		}
		
	} 
	// end addRowToPd
	
	// begin getMsOptions
	private static ResultSet getMsOptions(Connection con, String distrist){
		PCLDataLink dlink = new PCLDataLink(con);
		// Returns a scrollable result of every msoptions row for the district, or null if the
		// query fails. Callers keep it open and rescan it through isGroupedCall.
		ResultSet rs = null;
		
		try{
			String sql = "select * from msoptions " +
						 "where opdistrict = ? ";
			rs = runQuery(con, sql, distrist);
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
		return rs;
	}
	// end getMsOptions
	
	// begin getLanguage
	private static String getLanguage(PamsData bliTranslationPD, PamsData ncesTranslationPD, String code){
		// Maps a stored code in two steps. A first-table row whose descr equals the code replaces
		// the code with its value, and a second-table row whose value equals the result supplies
		// the returned descr. Example: code X, a first row with descr X and value Y, and a second
		// row with value Y and descr Z give Z. With no first-table match the original code goes to
		// step two.
		String lang = "";
		
		try{
			// get new code from bliTranslationPD
			l1:
			if(bliTranslationPD.first()){
				bliTranslationPD.beforeFirst();
				while(bliTranslationPD.next()){
					// A null descr or value makes equals throw, and the catch then returns the
					// blank lang.
					String value = bliTranslationPD.getString("value");
					String descr = bliTranslationPD.getString("descr");
					
					if(descr.equals(code)){
						code = value;
						// break l1 leaves the whole labelled if block at the first match, so later
						// rows with the same descr are ignored.
						break l1;
					}
				}
			}
			
			// use code to get lang from ncesTranslationPD
			if(ncesTranslationPD.first()){
				ncesTranslationPD.beforeFirst();
				
				while(ncesTranslationPD.next()){
					String value = ncesTranslationPD.getString("value");
					String descr = ncesTranslationPD.getString("descr");
					
					if(value.equals(code)){
						lang = descr;
						break;
					}
				}
			}
			
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
		return lang;
	}
	// end getLanguage
	
	// begin isGroupedCall
	private static boolean isGroupedCall(ResultSet rs, String school, String arena, String code){
		// opgroup holds comma-separated tokens: a two-character token matches a whole arena, and a
		// five-character token matches arena plus code. With arena AT and code 123, both AT and
		// AT123 match; tokens of any other length never match.
		try{
			if(rs.first()){
				rs.beforeFirst();
				
				// foundSchool records whether any row belongs to this school, even one with a
				// blank group or no matching token. The fallback rows are checked only when none
				// does, so a school's own rows fully replace them.
				boolean foundSchool = false;
				
				while(rs.next()){
					// check current school
					if(StringUtil.scrub(rs.getString("opschool")).equals(school)){
						
						foundSchool = true;
						
						String group = StringUtil.scrub(rs.getString("opgroup"));
						
						if(group.equals("")){
							continue;
						}
						
						StringTokenizer st = new StringTokenizer(group, ",");
						while(st.hasMoreTokens()){
							String temp = st.nextToken();
							
							if(temp.length() == 2 && arena.equals(temp)){
								return true;
							}else if(temp.length() == 5 && (arena + code).equals(temp)){
								return true;
							}
							
						}
					}
				}
				
				if(!foundSchool){
					// Rewinds the shared cursor for a second full pass over the same options.
					rs.beforeFirst();
					
					while(rs.next()){
						
						// all schools or blank school (bad data), check grouped
						if(StringUtil.scrub(rs.getString("opschool")).equals("700") || StringUtil.scrub(rs.getString("opschool")).equals("")){
							
							String group = StringUtil.scrub(rs.getString("opgroup"));
							
							if(group.equals("")){
								continue;
							}
							
							StringTokenizer st = new StringTokenizer(group, ",");
							while(st.hasMoreTokens()){
								String temp = st.nextToken();
								
								if(temp.length() == 2 && arena.equals(temp)){
									return true;
								}else if(temp.length() == 5 && (arena + code).equals(temp)){
									return true;
								}
							}
							
						}
						
					}
				}
			}
			
			// Reached when the options result is empty, when no token matched, or when neither a
			// school row nor a fallback row applies.
			return false;
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
		// Any failure, including a null options result set, is treated as not grouped.
		return false;
	}
	// end isGroupedCall
	
	// begin getSchoolNames
	private static PamsData getSchoolNames(Connection con, String year, String district){
		PCLDataLink dlink = new PCLDataLink(con);
		// Runs the same sponsor query as getOverview but without a school filter, and returns a
		// two-column table of school code and name.
		PamsData pd = new PamsData();
		pd.get_HEADER().add("school");
		pd.get_HEADER().add("name");
		
		try{
			String sql = "select spschool, spname from sponsor " +
						 "where spyear = ? " +
						 "and spdistrict = ? " +
						 "order by spschool ";
			ResultSet rs = runQuery(con, sql, year, district);
			
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					Vector data = new Vector();
					data.add(StringUtil.scrub(rs.getString("spschool")));
					data.add(StringUtil.scrub(rs.getString("spname")));
					pd.addRow(data);
				}
			}
			
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
		return pd;
	}
	// end getSchoolNames
	
	// begin fixZeros
	private static String fixZeros(String data){
		// Only the exact strings 0 and NaN are blanked; every other value, including negative
		// counts, passes through unchanged.
		if(data.equals("0")){
			data = "";
		}
		
		if(data.equals("NaN")){
			data = "";
		}
		
		return data;
	} 
	// end fixZeros
	
	// begin runQuery
	private static ResultSet runQuery(Connection con, String sql, String... params) throws SQLException{
		// Scroll-insensitive, read-only statements let callers use first() and beforeFirst(); a
		// forward-only result would throw on those calls. Each param is bound with setString at
		// position i + 1, so the count and order must match the ? marks in sql.
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < params.length; i++){
			ps.setString(i + 1, params[i]);
		}
		return ps.executeQuery();
	}
	// end runQuery
	
	// begin stripHtmlToText
	private static String stripHtmlToText(String text){
		// Each tag becomes a space so adjacent words do not merge, and runs of spaces then
		// collapse to one. For example, <p>Hi</p><b>there</b> gives " Hi  there " before
		// scrubbing, and one space between the words afterwards.
		return StringUtil.scrub(text.replaceAll("<[^>]*>", " ")).replaceAll(" +", " ");
	}
	// end stripHtmlToText
	
}

/*
 * Builds discipline statistics reports from the discipline and stu0001 tables, either as a count
 * table or as a student list. getCount puts together one SQL aggregation query from the request
 * map, runs it, and copies every row into an intermediate PamsData. It then fills one PamsBucket
 * per school-plus-code key with ethnicity and gender counts, and walks the sorted keys to emit
 * detail rows, per-school subtotal rows and a grand-total row. getList applies the same
 * enrollment, remote, major/minor and suspension filters, plus the gender, ethnicity, code and
 * school of one table cell, to list the matching students. Every value except the dates passes
 * through sqlString before it goes into the SQL text.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscManDescExtractor;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class diIncActionLogic
{
	/**
	 * Returns a PamsData whose header is the caller's "tabs" vector and whose single row element
	 * is the finished 24-column table. Any failure after the parameters are read is printed, and
	 * whatever table exists by then is still returned. The method returns null only when reading
	 * "tabs" throws.
	 */
	public static PamsData getCount(Connection con, HashMap param, secAdd sa)
	{
		String listStr = "";
		HashMap bucketMap = new HashMap();
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		PamsData retPD = new PamsData();
		TreeSet orderSchools = new TreeSet();
		Vector uTabs = new Vector();
		String year, district, schoolList, gradeList;
		String teamList;
		String suspension;
		Boolean showRemote = false;

		String _Actions = "Actions";
		String _Major = "Major";
		String _count = "count";
		String _stschool = "stschool";
		String _stgender = "stgender";
		String _stethnic = "stethnic";
		String _diadact1 = "diadact1";

		try
		{
			// An absent "tabs" key makes get return null, and the cast of null succeeds, so only a
			// value that is not a Vector reaches the early return.
			uTabs = (Vector) param.get("tabs");
		} catch (Exception e)
		{
			System.out.println("stHrCountByGrade.getCount() Error: no tabs");
			return null;
		}

		try
		{
			// Calling toString on a missing value throws, so an absent year or district falls back
			// to the empty string.
			year = param.get("year").toString();
		} catch (Exception e)
		{
			year = "";
			System.out.println("stHrCountByGrade.getCount() Error: no year");
		}

		try
		{
			district = param.get("district").toString();
		} catch (Exception e)
		{
			district = "";
			System.out.println("stCHrCountByGrade.getCount() Error: no district");
		}

		try
		{
			// Later checks compare district and gradeList with the two-character string '' (two
			// quote marks) to decide whether a filter is added. Any other value, including the ""
			// catch default, adds the filter.
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e)
		{
			schoolList = "";
			System.out.println("stHrCountByGrade.getCount() Error: no school");
		}

		try
		{
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} catch (Exception e)
		{
			gradeList = "";
			System.out.println("stHrCountByGrade.getCount() Error: no grade");
		}
		
		Date dateF; 
		Date dateT; 
		String incidents;
		String details;
		String major;
		
		try
		{
			// The dates are never passed through sqlString. Their Date.toString text is placed
			// between single quotes in the dirdate comparisons.
			dateF = (Date) param.get("dateF");
		} catch (Exception e)
		{
			dateF = null;
		}
		
		try
		{
			dateT = (Date) param.get("dateT");
		} catch (Exception e)
		{
			dateT = null;
		}

		try
		{
			// incidents decides which code pair is selected, grouped and used as a key: "Actions"
			// means diadact1 or ditacode1 depending on major, and any other value means diicode1.
			// major takes "Major" or "Minor". Any other major value adds no major/minor filter.
			incidents = (String) param.get("incidents");
		} catch (Exception e)
		{
			incidents = "";
		}
		
		try
		{
			details = (String) param.get("details");
		} catch (Exception e)
		{
			details = "";
		}
		
		try
		{
			major = (String) param.get("major");
		} catch (Exception e)
		{
			major = "";			
		}
		
		try
		{
			teamList = StringUtil.formatCSV((String) param.get("team"), false);
		} catch (Exception e)
		{
			teamList = "";
		}
		
		// Removes one leading empty entry together with its comma, so "'','X','Y'" becomes
		// "'X','Y'". A list that is exactly "''" is left unchanged.
		if (teamList.startsWith("''"))
			teamList = teamList.replaceFirst("\'\',", "");
		
		try
		{
			suspension = (String) param.get("suspension");
		} catch (Exception e)
		{
			suspension = "";
		}
		
		// Maps the suspension label to the code tested in the filter chain further down. A label
		// not listed here leaves listStr empty, which adds no suspension condition, exactly as
		// "All" does.
		if (suspension.equals("All"))
		{
			listStr = "ALL";
		}
		if (suspension.equals("IS-Suspension"))
		{
			listStr = "4";
		}
		if (suspension.equals("IS-Expulsion"))
		{
			listStr = "5";
		}
		if (suspension.equals("OS-Expulsion"))
		{
			listStr = "3";
		}
		if (suspension.equals("Expulsion/Alt Site"))
		{
			listStr = "7";
		}
		if (suspension.equals("OS-Suspension"))
		{
			listStr = "2";
		}
		
		try
		{
			showRemote = (Boolean) param.get("showRemote");
		}
		catch(Exception e)
		{
			showRemote = false;
		}

		// The code and description columns chosen here must match the GROUP BY and ORDER BY lists
		// built later. The row loop also reads diicode1, diadact1 or ditacode1 by name.
		String query = "SELECT COUNT(stsidno) AS count, stschool, stdistrict, dischool, disidno, ";  
		
		if (incidents.equals(_Actions)) 
		{
			if (major.equals(_Major))
			{
				query = query + "diadact1, diaddesc1, ";
			}
			else 
			{
				query = query + "ditacode1, ditadesc1, ";
			}
		}
		else
		{
			query = query + "diicode1, diicdesc1, ";
		}
		
		// A student row counts only when it was enrolled on the incident date: entered on or
		// before dirdate, and left after it or never left.
		query = query + 
			"stethnic, stgender " +
			"FROM discipline, " +
			"stu0001 " +
			"WHERE stdistrict = didistrict " +
			"AND stsidno = disidno " +
			"AND (stldate > dirdate OR stldate IS NULL) AND (stedate IS NULL OR stedate <= dirdate) " +			
			"AND dirdate >= '" + dateF + "' " + 
			"AND dirdate <= '" + dateT + "' " +
			"AND styear = " + sqlString(year) + " ";
		
		// This correlated subquery keeps, for each discipline row, only the single stu0001 record
		// with the latest stedate that covers dirdate. A student with several enrollment records
		// is therefore joined once per incident.
		query += 
			"AND stu0001.recnum IN (SELECT recnum FROM stu0001 WHERE styear = " + sqlString(year) + " " +
			"AND (stldate > dirdate OR stldate IS NULL) AND (stedate IS NULL OR stedate <= dirdate) " +
			"AND stdistrict = didistrict AND stsidno = disidno ";	

		if (!district.equals("''"))
			query += "AND stdistrict = " + sqlString(district) + " ";
		
		if (!gradeList.equals("''"))
			query += "AND stgrade IN (" + gradeList + ") ";		
			
			// Despite the indentation, the subquery is closed here and the district filter below
			// is added regardless of the grade check.
			query += "ORDER BY stedate DESC LIMIT 1) ";
			
			if (!district.equals("''"))
				query += "AND stdistrict = " + sqlString(district) + " ";
					
		// With showRemote set, the query drops the students enrolled at the selected schools. It
		// selects instead students of other schools who are scheduled into sections whose
		// resources belong to the selected schools and have reisremote set.
		if (showRemote)
		{	
		query = query +
			/* show remote school data */
			"AND (styear = " + sqlString(year) + " AND stsidno IN (SELECT DISTINCT scsidno "
			+ "FROM stu0001, schedprd, resource WHERE styear = scyear AND scyear = reyear "
			+ "AND reyear = " + sqlString(year) + " AND stdistrict = scdistrict AND scdistrict = redistrict "
			+ "AND redistrict=" + sqlString(district) + " AND stschool = scschool AND scschool = reschool "
			+ "AND revocdistrict = " + sqlString(district) + " AND revocschool IN (" + schoolList + ") "
			+ "AND resection = scsec AND stsidno = scsidno AND resection IN "
			+ "(SELECT DISTINCT resection FROM resource WHERE reyear = " + sqlString(year) + " "
			+ "AND redistrict = " + sqlString(district) + " AND reschool IN (" + schoolList + ") "
			+ "AND reisremote = true))) AND stschool NOT IN (" + schoolList + ") ";
		}
		else
		{
			query += "AND stschool IN (" + schoolList + ") ";
		}
		
		if (!gradeList.equals("''"))
			query += "AND stgrade IN (" + gradeList + ") ";
		
		
		// Every string starts with "", so the first branch runs whenever teamList is non-empty.
		// The two branches differ only in the parentheses.
		if (!teamList.equals("") && teamList.startsWith(""))
		{
			query = query + " AND (stteam IN (" + teamList + ")) ";			
		}
		else if (!teamList.equals(""))
		{
			query = query + " AND stteam IN (" + teamList + ") ";
		}
		
		// A record counts as Major when any ditacode column equals '06' or any diadact column is
		// non-blank. Minor is the exact complement. NULL columns are tested explicitly there,
		// because a comparison with NULL is never true in SQL.
		if (major.equals(_Major))
		{
			query += "AND ((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06' ) OR " +
						"((diadact1 IS NOT NULL AND btrim(diadact1) != '') OR (diadact2 IS NOT NULL AND btrim(diadact2) != '') OR " +
						"(diadact3 IS NOT NULL AND btrim(diadact3) != '') OR (diadact4 IS NOT NULL AND btrim(diadact4) != ''))) ";
		}
		else if (major.equals("Minor"))
		{
			query += "AND ((ditacode1 != '06' OR ditacode1 IS NULL) AND (ditacode2 != '06' OR ditacode2 IS NULL) " +
						 "AND (ditacode3 != '06' OR ditacode3 IS NULL) AND (ditacode4 != '06' OR ditacode4 IS NULL)) " +
						 "AND ((diadact1 IS NULL OR btrim(diadact1) = '') AND (diadact2 IS NULL OR btrim(diadact2) = '') " +
						 "AND (diadact3 IS NULL OR btrim(diadact3) = '') AND (diadact4 IS NULL OR btrim(diadact4) = '')) ";
		}
		
		// "ALL" and the empty string add nothing, so those records are not limited by suspension
		// type.
		if (listStr.trim().equals("ALL"))
		{

		} 
		else if (listStr.trim().equals("4"))
		{
		 	// Which diadact value is accepted depends on dibus. A dibus value other than 'N' or
		 	// 'Y' fails this condition unless the record has no match at all. The code "2" branch
		 	// below uses <> 'Y' instead, so that branch also accepts values other than 'N'.
		 	query = query +
		 		"AND ((dibus = 'N' AND (btrim(disisaction) = '4' OR diadact1 = '10' OR diadact2 = '10' OR diadact3 = '10' OR diadact4 = '10')) OR " +
		 		"(dibus = 'Y' AND (btrim(disisaction) = '4' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09'))) ";					 
		}	
		else if (listStr.trim().equals("5"))
		{
		 query = query +
		 "AND disisaction IN ('5') ";
		}	
		else if (listStr.trim().equals("3"))
		{
		query = query +
		"AND disisaction IN ('3') ";  				
		}	
		else if (listStr.trim().equals("7"))
		{
		query = query +
		"AND disisaction IN ('7') ";  				
		}
		else if (listStr.trim().equals("2"))
		{
			query = query +
			"AND ((dibus <> 'Y' AND (disisaction = '2' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09')) OR " +
			"(dibus = 'Y' AND (disisaction = '2' OR diadact1 = '08' OR diadact2 = '08' OR diadact3 = '08' OR diadact4 = '08'))) ";
		}

		// IS NOT TRUE keeps both false and NULL diisimport values, so only rows explicitly flagged
		// as imported are dropped.
		query = query + 
			"AND diisimport IS NOT TRUE ";
		
		// Grouping by discipline.recnum gives each discipline record its own result row. Since the
		// recnum subquery admits one stu0001 row per record, each row's count is the number of
		// joined student rows for that single incident.
		query = query + "GROUP BY discipline.recnum, stschool, stdistrict, dischool, disidno, "; 
		
		if (incidents.equals("Actions")) 
		{
		if (major.equals(_Major))
		{
			query = query + "diadact1, diaddesc1 ";
		} else 
		{
			query = query + "ditacode1, ditadesc1 ";
		}
		} else
		{
			query = query + "diicode1, diicdesc1 ";
		}
		query += ", stethnic, stgender ORDER BY stschool, "; 
		
		if (incidents.equals("Actions")) 
		{
		if (major.equals(_Major))
		{
			query = query + "diadact1, ";
		} else 
		{
			query = query + "ditacode1, ";
		}
		} else
		{
			query = query + "diicode1, diicdesc1,";
		}
		
		query = query + "stethnic, stgender";

		// totalBucket holds the grand totals under the keys "eth"+ethnic, "gen"+gender,
		// "ethgen"+ethnic+gender and "total". It feeds only the final row.
		PamsBucket totalBucket =  new PamsBucket();
		ResultSet rs = null;
		try
		{
			rs = dlink.executeQuery(query, false);
			// The result set must be scrollable, because last and beforeFirst are called on it. An
			// empty result leaves pd without a header and leaves bucketMap empty, so only the
			// grand-total row is produced.
			if (rs.last())
			{
				Vector headerV = new Vector(1, 1);
				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
				{
					String col = rs.getMetaData().getColumnName(a);
					col = col == null? "" : col.trim();
					headerV.addElement(col);
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					boolean use = true;
					// For Minor actions, rows with a blank ditacode1 are left out of both the
					// grand totals and pd. The second pass repeats the same test.
					if (incidents.equals(_Actions) && major.equals("Minor")) 
					{
						String tempA = StringUtil.scrub(rs.getString("ditacode1"));
						if (tempA.equals(""))	
						{
							use = false;
						}
					}	
					if (use)
					{
					/*  COLLECT TOTALS FOR ALL */
					
					totalBucket.setCount("eth" + rs.getString(_stethnic).trim(), Integer.parseInt(rs.getString(_count).trim()) + totalBucket.getCount("eth" + rs.getString(_stethnic).trim()));
					totalBucket.setCount("gen" + rs.getString(_stgender).trim(), Integer.parseInt(rs.getString(_count).trim()) + totalBucket.getCount("gen" + rs.getString(_stgender).trim()));
					totalBucket.setCount("ethgen" + rs.getString(_stethnic).trim() + rs.getString(_stgender).trim(), Integer.parseInt(rs.getString(_count).trim()) + totalBucket.getCount("ethgen" + rs.getString(_stethnic).trim() + rs.getString(_stgender).trim()));
					totalBucket.setCount("total", Integer.parseInt(rs.getString(_count)) + totalBucket.getCount("total"));
					
					// Each column is copied trimmed, with null stored as "". The second pass
					// depends on this, because it trims values read back from pd.
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++)
					{
						String st = rs.getString(i + 1);
						st = st == null? "" : st.trim();
						v.add(st);
					}
					pd.addRow(v);
					
					// A new empty bucket replaces any earlier one for the same key, so bucketMap
					// ends with one empty bucket per distinct school-plus-code key. The counts are
					// filled in by the second pass. For example, school "012" with code "05" gives
					// the key "01205".
					PamsBucket bucket = new PamsBucket();
					
					if (incidents.equals("Incidents"))
					{
						bucketMap.put(rs.getString(_stschool).trim() + rs.getString("diicode1").trim(), bucket);
					}
					else 
					{
						if (major.equals(_Major))
						{
							String diadact1 = "";
							// A null diadact1 makes the key the school code alone. Later that key
							// produces a row with the description "No action".
							if (rs.getString(_diadact1) != null)
							{
								diadact1 = rs.getString(_diadact1).length() > 0? rs.getString(_diadact1).trim() : "";							
							}
							
							bucketMap.put(rs.getString(_stschool).trim() + diadact1, bucket);
						}
						else
						{
							try 
							{
							// A null ditacode1 makes trim throw. The exception is printed and that
							// row gets no bucket.
							bucketMap.put(rs.getString(_stschool).trim() + rs.getString("ditacode1").trim(), bucket);
							} catch (Exception e) { e.printStackTrace(); }
				
						}
							}
						}
					}
			}
			rs.close();
		} catch (Exception e) {	e.printStackTrace();}
		// The second pass adds each row's count to its bucket twice: once under ethnic+gender and
		// once under the ethnic code alone. For example, two rows for key "01205" with ethnic 1,
		// gender F and count 1 each leave the bucket with "1F"=2 and "1"=2.
		if (incidents.equals("Incidents")) 
		{
			try
			{
				pd.beforeFirst();
				while (pd.next())
				{
					if (bucketMap.containsKey(pd.getString(_stschool).trim() + pd.getString("diicode1").trim()))
					{
						PamsBucket bucket = (PamsBucket) bucketMap.get(pd.getString(_stschool).trim() + pd.getString("diicode1").trim());
						String entryName = pd.getString(_stethnic).trim() + pd.getString(_stgender).trim();
						bucket.setCount(entryName, Integer.parseInt(pd.getString(_count).trim()) + bucket.getCount(entryName));
						bucket.setCount(pd.getString(_stethnic).trim(), Integer.parseInt(pd.getString(_count).trim()) + bucket.getCount(pd.getString(_stethnic).trim()));
					}
				}							
			}
		catch (Exception e)	{e.printStackTrace(); }
		}
		else if (major.equals(_Major))
		{
			try
			{
				pd.beforeFirst();
				while (pd.next())
				{
					// pd holds "" where diadact1 was null, so this key matches the school-only key
					// built in the first pass.
					if (bucketMap.containsKey(pd.getString(_stschool).trim() + pd.getString(_diadact1).trim()))
					{
						PamsBucket bucket = (PamsBucket) bucketMap.get(pd.getString(_stschool).trim() + pd.getString(_diadact1).trim());
						String entryName = pd.getString(_stethnic).trim() + pd.getString(_stgender).trim();
						bucket.setCount(entryName, Integer.parseInt(pd.getString(_count).trim()) + bucket.getCount(entryName));
						bucket.setCount(pd.getString(_stethnic).trim(), Integer.parseInt(pd.getString(_count).trim()) + bucket.getCount(pd.getString(_stethnic).trim()));
					}
				}							
			}
		catch (Exception e)	{e.printStackTrace(); }
		}
		else
		{
			try
			{
				pd.beforeFirst();
				while (pd.next())
				{
					boolean use = true;
					if (incidents.equals("Actions") && major.equals("Minor"))
					{
						String tempA = (pd.getString("ditacode1")).trim();
						if (tempA.equals(""))	
						{
							use = false;
						}
					}
					if (use)
					{
				if (bucketMap.containsKey(pd.getString(_stschool).trim() + pd.getString("ditacode1").trim()))
					{
						PamsBucket bucket = (PamsBucket) bucketMap.get(pd.getString(_stschool).trim() + pd.getString("ditacode1").trim());
						String entryName = pd.getString(_stethnic).trim() + pd.getString(_stgender).trim();
						bucket.setCount(entryName, Integer.parseInt(pd.getString(_count).trim()) + bucket.getCount(entryName));
						bucket.setCount(pd.getString(_stethnic).trim(), Integer.parseInt(pd.getString(_count).trim()) + bucket.getCount(pd.getString(_stethnic).trim()));
					}			
					}
				}							
			}
		catch (Exception e)	{e.printStackTrace(); }
		}
		
		// These column positions are fixed. Later code writes to indices 0 to 2 for school, code
		// and description, 3 to 20 for the ethnicity columns, and 21 to 23 for the totals.
		Vector vHeader = new Vector();
		vHeader.add("school");
		vHeader.add("incCode");
		vHeader.add("incDesc");
		vHeader.add("W-M");
		vHeader.add("W-F");
		vHeader.add("W-Sum");
		vHeader.add("B-M");
		vHeader.add("B-F");
		vHeader.add("B-Sum");
		vHeader.add("H-M");
		vHeader.add("H-F");
		vHeader.add("H-Sum");
		vHeader.add("A-M");
		vHeader.add("A-F");
		vHeader.add("A-Sum");
		vHeader.add("NA/AN-M");
		vHeader.add("NA/AN-F");
		vHeader.add("NA/AN-Sum");
		vHeader.add("H/PI-M");
		vHeader.add("H/PI-F");
		vHeader.add("H/PI-Sum");
		vHeader.add("Total-M");
		vHeader.add("Total-F");
		vHeader.add("Total-Sum");
			
		PamsData dataPD = new PamsData();
		dataPD.set_HEADER(vHeader);
		
		try
		{
			Vector finalRow = new Vector();
			placeHolders(finalRow);
			
			// The description list, "admin_actions" or "incident_code", follows the same incidents
			// test that chose the code columns in the query.
			manReader mr = new manReader(sa);
			String inc;
			if (incidents.equals("Actions")) inc = "admin_actions";
			else inc = "incident_code";
			
			miscManDescExtractor mme = new miscManDescExtractor(inc);
			
			// The TreeSet sorts the keys as strings, so every key of a school is adjacent and in
			// code order. The subtotal detection below relies on this.
			orderSchools.addAll(bucketMap.keySet());
			
			Vector schools = new Vector();
			schools.addAll(orderSchools);
			
			Vector tRow = new Vector();
			placeHolders(tRow);
			PamsBucket tBucket = new PamsBucket();

			int finalTotals = 0, tmTot = 0, tfTot = 0, schTotal = 0;
			
			for (int i = 0; i < schools.size(); i++)
			{
				int total = 0, mTot = 0, fTot = 0;
				
				schTotal = 0;
				String nSchool;
				try
				{
					// nSchool is the school prefix of the next key. On the last key,
					// elementAt(i+1) throws, nSchool becomes "", and a subtotal is always written
					// after it. For example, with the keys "01205","01207","02101": at i=0 the
					// next school is the same, and at i=1 it differs, so the subtotal for "012"
					// follows that row.
					nSchool = schools.elementAt(i+1).toString().substring(0,3);
				} 
				catch (Exception e) { nSchool = ""; }
				
				Vector row = new Vector();
				placeHolders(row);
				PamsBucket bucket = (PamsBucket) bucketMap.get(schools.elementAt(i));
				// Keys are assumed to start with a three-character school code. A shorter key
				// makes substring throw, and the outer catch then ends the table building early.
				row.setElementAt(schools.elementAt(i).toString().substring(0, 3),0);
				
				// A key of four characters carries a one-character code. A key of three characters
				// has no code, which comes from a null or empty diadact1, and is labelled "No
				// action".
				if (schools.elementAt(i).toString().length() < 5) // key holds a code of at most one character
				{
					String code;
					try
					{
					 code = schools.elementAt(i).toString().substring(3, 4);
					} 
					catch (Exception e) { code = ""; }
					if (!code.equals(""))
					{
					row.setElementAt(code, 1);
					// The first three characters of the description are dropped. An empty
					// remainder is shown as "No action".
					String myElement = mr.getDescription(inc, code).substring(3);
					if (myElement.equals("")) myElement = "No action";
					row.setElementAt(myElement, 2);
					}
					else
					{
						row.setElementAt("No action", 2);
					}
				}
				else 
				{
					// Only characters 3 and 4 of a longer key are used as the code. A description
					// of three characters or fewer becomes "No action".
					String code = schools.elementAt(i).toString().substring(3, 5);
					row.setElementAt(code, 1);
					String description = mr.getDescription(inc, code).length() <= 3 ? "No action" : mr.getDescription(inc, code).substring(3);
					row.setElementAt(description, 2);
				}
				
				// mTot and fTot sum the keys that contain M or F. total sums only the ethnic-only
				// keys "0" to "5", so a student is not counted a second time through its
				// ethnic+gender key. For example, {"1F":2,"1":2,"0M":1,"0":1} gives mTot=1, fTot=2
				// and total=3.
				Iterator bIter = bucket.getMainHashMap().keySet().iterator();
				while (bIter.hasNext())
				{
				String key = bIter.next().toString();
				putString(vHeader, row, key, bucket.getCount(key));
				putString(vHeader, finalRow, key, bucket.getCount(key));
				
				if (key.contains("M")) 
					{
						mTot += bucket.getCount(key);
						tmTot += bucket.getCount(key);
					}
				if (key.contains("F")) 
					{
						fTot += bucket.getCount(key);
						tfTot += bucket.getCount(key);
					}

				if (key.equals("0") || key.equals("1") || key.equals("2") || key.equals("3") || key.equals("4") || key.equals("5"))
				{
					total += bucket.getCount(key);
					finalTotals += bucket.getCount(key);
				}
				
				// tBucket gathers the counts for every code of the current school and is emptied
				// after that school's subtotal row.
				tBucket.setCount(key, tBucket.getCount(key) + bucket.getCount(key));
				}
				
				row.setElementAt(mTot, 21);
				row.setElementAt(fTot, 22);
				row.setElementAt(total, 23);
				
				// Detail rows appear only when details is "Detail". Subtotal rows and the grand
				// total are always added.
				if (details.equals("Detail"))
				{
					dataPD.addRow(row);
				}
				
				if (!nSchool.equals(schools.elementAt(i).toString().substring(0, 3)))
				{
					//insert school total row
					
					
					Iterator tIter = tBucket.getMainHashMap().keySet().iterator();
					while (tIter.hasNext())
					{
						String key = tIter.next().toString();
									
						for (int j = 0; j < tBucket.getMainHashMap().keySet().size(); j ++)
						{
							putString(vHeader, tRow, key, tBucket.getCount(key));
						}
						
						if (key.equals("0") || key.equals("1") || key.equals("2") || key.equals("3") || key.equals("4") || key.equals("5"))
						{
							schTotal += tBucket.getCount(key);
						}
						
					}
					
					tRow.setElementAt(schools.elementAt(i).toString().substring(0, 3),0);
					// The sponsor query runs once for each subtotal row. A school missing from
					// sponsor leaves the name cell null.
					tRow.setElementAt(getSchool(year, district, dlink).get(schools.elementAt(i).toString().substring(0, 3)),2);
					
					tRow.setElementAt(tmTot,21);
					tRow.setElementAt(tfTot,22);
					tRow.setElementAt(schTotal,23);
					
					// tRow is cleared and reused for the next school, so a copy is added. Adding
					// tRow itself would leave the stored subtotal emptied.
					dataPD.addRow((Vector) tRow.clone());
					
					// The per-school male and female totals are reset here. schTotal is reset at
					// the start of each iteration and is only recomputed when a subtotal row is
					// written.
					tfTot=0;
					tmTot=0;
					tRow.clear();
					tBucket.getMainHashMap().clear();
					placeHolders(tRow);
				}
				
			}
			
			int mTotal = 0, fTotal = 0, total = 0;
			
			for (int i = 0; i < vHeader.size(); i++)
			{
				if (vHeader.elementAt(i).toString().contains("F"))
				{
					if (!finalRow.elementAt(i).equals("")) fTotal += (Integer) finalRow.elementAt(i);
				}				
				if (vHeader.elementAt(i).toString().contains("M"))
				{
					if (!finalRow.elementAt(i).equals("")) mTotal += (Integer) finalRow.elementAt(i);
				}
				
				if (vHeader.elementAt(i).toString().contains("Sum"))
				{
					if (!finalRow.elementAt(i).equals("")) total += (Integer) finalRow.elementAt(i);
				}
			}
			
			// The grand-total row has a blank school cell and the label "Total" in the description
			// column. Its code column stays empty.
			finalRow.setElementAt("", 0);
			finalRow.setElementAt("Total", 2);
			
			dataPD.beforeFirst();
			
			Integer wm=0, wf=0, ws=0, bm=0, bf=0, bs=0, hm=0, hf=0, hs=0, am=0, af=0, as=0, nam=0, naf=0, nas=0, hpm=0, hpf=0, hps=0, tm=0, tf=0, ts=0;
			
			// Only subtotal rows are summed, meaning rows with an empty code and a non-empty
			// description. Integer.valueOf throws on a blank cell, and the catch resets that
			// running sum to 0.
			while (dataPD.next())
				{
					if (dataPD.getRow().elementAt(1).equals("") && !dataPD.getRow().elementAt(2).equals(""))
						{
							try { wm = wm + Integer.valueOf(dataPD.getRow().elementAt(3).toString()); } catch (Exception e) { wm = 0;}
							try { wf = wf + Integer.valueOf(dataPD.getRow().elementAt(4).toString()); } catch (Exception e) { wf = 0;}
							try { ws = ws + Integer.valueOf(dataPD.getRow().elementAt(5).toString()); } catch (Exception e) { ws = 0;}
							try { bm = bm + Integer.valueOf(dataPD.getRow().elementAt(6).toString());  } catch (Exception e) { bm = 0;}
							try { bf = bf + Integer.valueOf(dataPD.getRow().elementAt(7).toString());  } catch (Exception e) { bf = 0;}
							try{ bs = bs + Integer.valueOf(dataPD.getRow().elementAt(8).toString());   } catch (Exception e) { bs = 0;}
							try{ hm = hm + Integer.valueOf(dataPD.getRow().elementAt(9).toString());   } catch (Exception e) { hm = 0;}
							try{ hf = hf + Integer.valueOf(dataPD.getRow().elementAt(10).toString());  } catch (Exception e) { hf = 0;}
							try{ hs = hs + Integer.valueOf(dataPD.getRow().elementAt(11).toString());  } catch (Exception e) { hs = 0;}
							try{ am = am + Integer.valueOf(dataPD.getRow().elementAt(12).toString());  } catch (Exception e) { am = 0;}
							try{ af = af + Integer.valueOf(dataPD.getRow().elementAt(13).toString());  } catch (Exception e) { af = 0;}
							try { as = as + Integer.valueOf(dataPD.getRow().elementAt(14).toString()); } catch (Exception e) { as = 0;}
							try{ nam = nam + Integer.valueOf(dataPD.getRow().elementAt(15).toString()); } catch (Exception e) { nam = 0;}
							try{ naf = naf + Integer.valueOf(dataPD.getRow().elementAt(16).toString());} catch (Exception e) { naf = 0;}
							try{ nas = nas + Integer.valueOf(dataPD.getRow().elementAt(17).toString());} catch (Exception e) { nas = 0;}
							try{ hpm = hpm + Integer.valueOf(dataPD.getRow().elementAt(18).toString()); }catch (Exception e) { hpm = 0;}
							try{ hpf = hpf + Integer.valueOf(dataPD.getRow().elementAt(19).toString()); } catch (Exception e) { hpf = 0;}
							try{ hps = hps + Integer.valueOf(dataPD.getRow().elementAt(20).toString()); } catch (Exception e) { hps = 0;}						
							try{ tm = tm + Integer.valueOf(dataPD.getRow().elementAt(21).toString()); } catch (Exception e) { tm = 0;}
							try{ tf = tf + Integer.valueOf(dataPD.getRow().elementAt(22).toString()); } catch (Exception e) { tf = 0;}
							try{ ts = ts + Integer.valueOf(dataPD.getRow().elementAt(23).toString());} catch (Exception e) { ts = 0;}						
						}
				}
			
			// The grand-total cells are overwritten with totalBucket values gathered in the first
			// pass. nozero shows zero counts as blanks.
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "0" + "M")), 3);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "0" + "F")), 4);
			finalRow.setElementAt(nozero(totalBucket.getCount("eth" + "0")), 5);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "1" + "M")), 6);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "1" + "F")), 7);
			finalRow.setElementAt(nozero(totalBucket.getCount("eth" + "1")), 8);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "2" + "M")), 9);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "2" + "F")), 10);
			finalRow.setElementAt(nozero(totalBucket.getCount("eth" + "2")), 11);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "3" + "M")), 12);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "3" + "F")), 13);
			finalRow.setElementAt(nozero(totalBucket.getCount("eth" + "3")), 14);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "4" + "M")), 15);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "4" + "F")), 16);
			finalRow.setElementAt(nozero(totalBucket.getCount("eth" + "4")), 17);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "5" + "M")), 18);
			finalRow.setElementAt(nozero(totalBucket.getCount("ethgen" + "5" + "F")), 19);
			finalRow.setElementAt(nozero(totalBucket.getCount("eth" + "5")), 20);
			finalRow.setElementAt(nozero(totalBucket.getCount("gen" + "M")), 21);
			finalRow.setElementAt(nozero(totalBucket.getCount("gen" + "F")), 22);
			finalRow.setElementAt(nozero(totalBucket.getCount("total")), 23);
			
			dataPD.addRow(finalRow);
			printPD(dataPD);
		} 
		
		catch (Exception e)
		{
			e.printStackTrace();
		}	
		
		// The table is nested as the only row element, under the caller's tabs header.
		retPD.set_HEADER(uTabs);
		retPD.get_ROWS().addElement(dataPD);
		
		return retPD;
	}

	/**
	 * Appends 25 empty strings, one more than the 24 header columns, so indices 0 to 23 can be
	 * set. The vector must be empty beforehand for the positions to line up, which is why tRow is
	 * cleared before it is refilled.
	 */
	private static void placeHolders(Vector row) 
	{
		
		for (int i = 0; i < 25; i ++)
			row.add("");
				
	}

	/**
	 * Turns a zero count into an empty cell and any other count into its decimal text.
	 */
	private static String nozero(
			Integer i) {
				
		if (i == 0) 
			return "";
		
		else 
			return String.valueOf(i);

	}

	/**
	 * Writes a count into the column named for an ethnic+gender key or an ethnic-only key. For
	 * example, "2F" goes to H-F and "2" goes to H-Sum. Keys not listed are ignored. If a column
	 * name is absent from the header, indexOf returns -1, and the resulting exception is printed.
	 */
	private static void putString(Vector header, Vector row, String key, int count) 
	{
		
			try
			{
				if (key.equals("0M"))
					row.setElementAt(count, header.indexOf("W-M"));
				
				else if (key.equals("0F"))
					row.setElementAt(count, header.indexOf("W-F"));
				
				else if (key.equals("0"))
					row.setElementAt(count, header.indexOf("W-Sum"));
				
				else if (key.contains("1M"))
					row.setElementAt(count, header.indexOf("B-M"));
				
				else if (key.equals("1F"))
					row.setElementAt(count, header.indexOf("B-F"));
				
				else if (key.equals("1"))
					row.setElementAt(count, header.indexOf("B-Sum"));
				
				else if (key.equals("2M"))
					row.setElementAt(count, header.indexOf("H-M"));
				
				else if (key.equals("2F"))
					row.setElementAt(count, header.indexOf("H-F"));
				
				else if (key.equals("2"))
					row.setElementAt(count, header.indexOf("H-Sum"));
				
				else if (key.equals("3M"))
					row.setElementAt(count, header.indexOf("A-M"));
				
				else if (key.equals("3F"))
					row.setElementAt(count, header.indexOf("A-F"));
				
				else if (key.equals("3"))
					row.setElementAt(count, header.indexOf("A-Sum"));
	
				else if (key.equals("4M"))
					row.setElementAt(count, header.indexOf("NA/AN-M"));
				
				else if (key.equals("4F"))
					row.setElementAt(count, header.indexOf("NA/AN-F"));
				
				else if (key.equals("4"))
					row.setElementAt(count, header.indexOf("NA/AN-Sum"));
				
				else if (key.equals("5M"))
					row.setElementAt(count, header.indexOf("H/PI-M"));
				
				else if (key.equals("5F"))
					row.setElementAt(count, header.indexOf("H/PI-F"));
				
				else if (key.equals("5"))
					row.setElementAt(count, header.indexOf("H/PI-Sum"));
			}
			catch (Exception e)	
			{
				e.printStackTrace(); 
			}
			
					
	}	
	
	/**
	 * Lists the individual students behind one cell of the count table. "col" is the header name
	 * of the cell, "code" and "desc" are the cell's code and description, and "sch" is an optional
	 * single school. The result has one row per matching discipline record, with the header taken
	 * from the query's column names.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		String _EMPTY = "''";
		
		PamsData pd = new PamsData();
		String listStr = "";
		PCLDataLink dlink = new PCLDataLink(con);
		String desc = "";
		Boolean showRemote = false;
		
		String _gender = "gender";
		String _ethnicity = "ethnicity";
		String year, district, schoolList, gradeList;
		Date dateF;
		Date dateT;
		String teamList;
		String gend;
		String eth;
		String major;
		String suspension;
		
		
		try
		{
			// Unlike getCount, a missing year or district falls back to the values from secAdd.
			year = param.get("year").toString();
		} catch (Exception e)
		{
			year = sa.getCurrentYear();
			System.out.println("stHrCountByGrade.getCount() Error: no year");
		}

		try
		{
			district = param.get("district").toString();
		} catch (Exception e)
		{
			district = sa.getDistrict();
			System.out.println("stCHrCountByGrade.getCount() Error: no district");
		} 

		try
		{
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e)
		{
			schoolList = _EMPTY;
			System.out.println("stHrCountByGrade.getCount() Error: no school");
		}

		try
		{
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		} catch (Exception e)
		{
			gradeList = _EMPTY;
			System.out.println("stHrCountByGrade.getCount() Error: no grade");
		}
		
		try
		{
			// The catch default of the current time applies only when the cast fails. An absent
			// key still gives null.
			dateF = (Date) param.get("dateF");
		} catch (Exception e)
		{
			dateF = new Date();
		}
		
		try
		{
			dateT = (Date) param.get("dateT");
		} catch (Exception e)
		{
			dateT = new Date();
		}
		
		String incidents;
		
		try
		{
			incidents = (String) param.get("incidents");
		} catch (Exception e)
		{
			incidents = "";
		}
		
		try
		{
			major = (String) param.get("major");
		} catch (Exception e)
		{
			major = "";			
		}
		
		try
		{
			suspension = (String) param.get("suspension");
		} catch (Exception e)
		{
			suspension = "";			
		}
		
		if (suspension.equals("All")) 
		{
			listStr = "ALL";
		} 
		
		if (suspension.equals("IS-Suspension")) 
		{
			listStr = "4";
		}
		if (suspension.equals("IS-Expulsion"))
		{

			listStr = "5";
		}
		if (suspension.equals("OS-Expulsion"))
		{
			listStr = "3";
		}
		if (suspension.equals("Expulsion/Alt Site"))
		{
			listStr = "7";
		}
		if (suspension.equals("OS-Suspension"))
		{
			listStr = "2";
		}	
		listStr = listStr.trim();
		
		String sch;
		
		try 
		{
			sch = (String) param.get("sch");
		} catch (Exception e)
		{
			sch = "";
		}
		
		try
		{
			showRemote = (Boolean) param.get("showRemote");
		}
		catch(Exception e)
		{
			showRemote = false;
		}

		String code;
		
		try 
		{
			code = (String) param.get("code");
		} catch (Exception e)
		{
			code = "";
		}
		
		try 
		{
			desc = (String) param.get("desc");
		} catch (Exception e)
		{
			desc = "";
		}
		
		String colName;
		
		try 
		{
			colName = (String) param.get("col");
		} catch (Exception e) 
		{
			colName = "";
		}
		
		try
		{
			teamList = StringUtil.formatCSV((String) param.get("team"), false);
		} catch (Exception e)
		{
			teamList = "";
		}
		
		if (teamList.startsWith("''"))
			teamList = teamList.replaceFirst("\'\',", "");
		
		try
		{
			// Any exception, such as a null colName, clears both gender and ethnicity, so neither
			// filter is added.
			gend = decipher(colName).get("gender").toString();
			System.out.println("HERE>>> colNAme = " + colName + "  : gender = " + gend);
			eth = decipher(colName).get("ethnicity").toString();
			System.out.println("HERE>>> eth = " + eth);
		} 
			catch (Exception e) { gend = ""; eth = ""; }
		
		// coalesce turns a null name part into a space, so the concatenated name is never null.
		String query = "SELECT coalesce(stlname,' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') AS name, dischool, direfno, dirdate, stsidno, stschool, stgender, stethnic, diicode1, styear, stdistrict, stu0001.recnum AS strecnum  " +
			"FROM discipline, stu0001 " +
			"WHERE stdistrict = didistrict " +
			"AND stsidno = disidno " +
			"AND (stldate > dirdate OR stldate IS NULL) AND (stedate IS NULL or stedate <= dirdate) " +
			"AND dirdate >= '" + dateF + "' " + 
			"AND dirdate <= '" + dateT + "'  " +
			"AND styear=" + sqlString(year) + " ";
		
		query += 
			"AND stu0001.recnum IN (SELECT recnum FROM stu0001 WHERE styear = " + sqlString(year) + " " +
			"AND (stldate > dirdate OR stldate IS NULL) AND (stedate IS NULL OR stedate <= dirdate) " +
			"AND stdistrict = didistrict AND stsidno = disidno ";

		if (!district.equals("''"))
			query += "AND stdistrict = " + sqlString(district) + " ";

		if (!gradeList.equals("''"))
			query += "AND stgrade IN (" + gradeList + ") ";

		// Here the team filter sits inside the recnum subquery, before its ORDER BY ... LIMIT 1.
		// The subquery therefore picks the latest enrollment record that also matches the team.
		if (!teamList.equals("") && teamList.startsWith(""))
		{
			query = query + " AND (stteam IN (" + teamList + ")) ";			
		}
		else if (!teamList.equals(""))
		{
			query = query + " AND stteam IN (" + teamList + ") ";
		}
		
		query += "ORDER BY stedate DESC LIMIT 1) ";
		
		if (showRemote)
		{	
		query = query +
			/* show remote school data */
			"AND (styear = " + sqlString(year) + " AND stsidno IN (SELECT DISTINCT scsidno "
			+ "FROM stu0001, schedprd, resource WHERE styear = scyear AND scyear = reyear "
			+ "AND reyear = " + sqlString(year) + " AND stdistrict = scdistrict AND scdistrict = redistrict "
			+ "AND redistrict=" + sqlString(district) + " AND stschool = scschool AND scschool = reschool "
			+ "AND revocdistrict = " + sqlString(district) + " AND revocschool IN (" + schoolList + ") "
			+ "AND resection = scsec AND stsidno = scsidno AND resection IN "
			+ "(SELECT DISTINCT resection FROM resource WHERE reyear = " + sqlString(year) + " "
			+ "AND redistrict = " + sqlString(district) + " AND reschool IN (" + schoolList + ") "
			+ "AND reisremote = true))) AND stschool NOT IN (" + schoolList + ") ";
		}
		else
		{
			query += "AND stschool IN (" + schoolList + ") ";
		}
		
		if (!district.equals("''"))
			query += "AND stdistrict = " + sqlString(district) + " ";

		if (!gradeList.equals("''"))
			query += "AND stgrade IN (" + gradeList + ") ";		

		if (major.equals("Major"))
		{
			query += 
				"AND ((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06' ) OR " +
					"((diadact1 IS NOT NULL AND btrim(diadact1) != '') OR (diadact2 IS NOT NULL AND btrim(diadact2) != '') OR " +
					"(diadact3 IS NOT NULL AND btrim(diadact3) != '') OR (diadact4 IS NOT NULL AND btrim(diadact4) != ''))) ";
		}
		else if (major.equals("Minor"))
		{
			query += 
				"AND ((ditacode1 != '06' OR ditacode1 IS NULL) AND (ditacode2 != '06' OR ditacode2 IS NULL) " +
				"AND (ditacode3 != '06' OR ditacode3 IS NULL) AND (ditacode4 != '06' OR ditacode4 IS NULL)) " +
				"AND ((diadact1 IS NULL OR btrim(diadact1) = '') AND (diadact2 IS NULL OR btrim(diadact2) = '') " +
				"AND (diadact3 IS NULL OR btrim(diadact3) = '') AND (diadact4 IS NULL OR btrim(diadact4) = '')) ";	
		}
		
		if (listStr.trim().equals("ALL"))
		{
			
		} 
		else if (listStr.trim().equals("4"))
		{
		 query = query +
		 	"AND ((dibus = 'N' AND (btrim(disisaction) = '4' OR diadact1 = '10' OR diadact2 = '10' OR diadact3 = '10' OR diadact4 = '10')) OR " +
		 	"(dibus = 'Y' AND (btrim(disisaction) = '4' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09'))) ";					 
		}	
		else if (listStr.trim().equals("5"))
		{
		 query = query +
		 "AND disisaction IN ('5') ";
		}	
		else if (listStr.trim().equals("3"))
		{
		query = query +
		"AND disisaction IN ('3') ";
		}	
		else if (listStr.trim().equals("7"))
		{
		query = query +
		"AND disisaction IN ('7') ";
		}
		else if (listStr.trim().equals("2"))
		{
			query = query +
			"AND ((dibus <> 'Y' AND (disisaction = '2' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09')) OR " +
			"(dibus = 'Y' AND (disisaction = '2' OR diadact1 = '08' OR diadact2 = '08' OR diadact3 = '08' OR diadact4 = '08'))) ";
		}
			
		// gend and eth can only be the fixed letters and digits that decipher produces, or empty.
		if (!gend.equals(""))
			query = query + "AND stgender IN ('" + gend + "') ";
		if (!eth.equals(""))
			query = query + "AND stethnic IN ('" + eth + "') ";
		// A code filters on the same column that getCount used as the key. With no code, the
		// description "No action" selects records with an empty diadact1, which matches the
		// school-only rows of getCount.
		if (incidents.equals("Actions"))
		{
			if (!code.equals(""))
			query = query +
			"AND " + (major.equals("Major") ? "diadact1" : "ditacode1") + " = " + sqlString(code) + " ";
			else if (desc.equals("No action"))
			query += "AND (diadact1 IS NULL OR diadact1 = '') ";
		}
		else
		{
			if (!code.equals(""))
			query = query +
			"AND btrim(diicode1) = " + sqlString(code) + " ";
			else if (desc.equals("No action"))
			query = query +
			"AND (btrim(diadact1) IS NULL OR btrim(diadact1) = '') ";
		}
		
		// Restricts the list to the school of the chosen row, on top of the school list filter.
		if (!sch.equals(""))
			query += "AND stschool = " + sqlString(sch) + " ";
		
				query = query + 
		"AND diisimport IS NOT TRUE ";
		
		query = query + "ORDER BY name, stschool ";
		
		ResultSet rs = null;
		try
		{
			rs = dlink.executeQuery(query, false);
			// The result is copied the same way as in getCount: header from the metadata, then
			// trimmed values with null stored as "".
			if (rs.last())
			{
				Vector headerV = new Vector(1, 1);
				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
				{
					String col = rs.getMetaData().getColumnName(a);
					col = col == null? "" : col.trim();
					headerV.addElement(col);
				}
				pd.set_HEADER(headerV);

				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++)
					{
						String st = rs.getString(i + 1);
						st = st == null? "" : st.trim();
						v.add(st);
					}
					pd.addRow(v);
				}
			}
			rs.close();
		} catch (Exception e) {e.printStackTrace();}
		
		return pd;
	}

	/**
	 * Parses a count-table column name into a gender and an ethnic code. For example, "B-F" gives
	 * F and "1", and "W-Sum" gives "" and "0", because "Sum" has no capital M. Totals such as
	 * "Total-M" give M and an empty ethnicity.
	 */
	private static HashMap decipher(String info) 
	{
		String _gender = "gender";
		String _ethnicity = "ethnicity";
		
		HashMap hm = new HashMap();
		
		if (info.contains("M"))
			hm.put(_gender, "M");
		else if (info.contains("F"))
			hm.put(_gender, "F");
		else
			hm.put(_gender, "");
		
		// The order matters only for the labels tested. "NA/AN-" and "H/PI-" contain none of the
		// earlier two-character patterns, so each reaches its own branch.
		if (info.contains("W-"))
			hm.put(_ethnicity, "0");
		else if (info.contains("B-"))
			hm.put(_ethnicity, "1");
		else if (info.contains("H-"))
			hm.put(_ethnicity, "2");
		else if (info.contains("A-"))
			hm.put(_ethnicity, "3");
		else if (info.contains("NA/AN-"))
			hm.put(_ethnicity, "4");
		else if (info.contains("H/PI-"))
			hm.put(_ethnicity, "5");
		else
			hm.put(_ethnicity, "");	
		
		
		return hm;
	}


	/**
	 * Prints each row of the table to standard output, one Vector per line.
	 */
	public static void printPD(PamsData pd)
	{
		try
		{
			pd.beforeFirst();
			while (pd.next())
			{
				System.out.println(pd.getRow());
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Returns a map from the trimmed spschool code to the trimmed spname for one year and
	 * district. If the query fails, the map is empty.
	 */
	public static HashMap getSchool(String year, String district, PCLDataLink dlink) 
	{
		
		String sql = "SELECT spschool, spname FROM sponsor WHERE spyear=" + sqlString(year) + " AND spdistrict = " + sqlString(district) + " "; 
		
		HashMap schools = new HashMap();
		
		try
		{
			ResultSet rs = dlink.executeQuery(sql, false);
			rs.beforeFirst();
			
			while (rs.next())
			{
				schools.put(rs.getString("spschool").trim(), rs.getString("spname").trim());	
			}
			rs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return schools;
	}

	/**
	 * Doubles backslashes and single quotes, then wraps the value in an E'...' literal, which
	 * reads backslash escapes. For example, a\b'c becomes E'a\\b''c'.
	 */
	private static String sqlString(String value)
	{
		return "E'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
	}
	

}

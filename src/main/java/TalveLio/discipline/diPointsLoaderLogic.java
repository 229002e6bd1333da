/*
 * Serves a discipline points loader screen backed by PostgreSQL: getData checks the caller's
 * permission string and, based on mode, reads the student grid, reads the item or adjustment pick
 * list, posts a points transaction for selected students, or creates item or adjustment records
 * per school. The student grid combines students who already have pbspoints rows, with their
 * latest totals, and students who have none. Posting first checks each grid row in Java, then runs
 * one INSERT ... SELECT that computes new running totals from each student's latest row.
 * Per-student failures and warnings come back as nested PamsData. No state is shared between
 * calls; every method is static and uses only the passed Connection, parameter map and secAdd.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stPointsLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class diPointsLoaderLogic
{
	/**
	 * Does nothing; all work is done by the static methods, so callers never need an instance.
	 */
	public diPointsLoaderLogic(Connection con, HashMap param, secAdd sa)
	{

	}

	/**
	 * Single entry point. The RightTable and LeftTable reads accept RW or RO; UPDATE and
	 * adjustments need RW. Anything else, or any exception, yields an empty PamsData. If the map
	 * has no permissions entry, perm is null, and the resulting exception is logged here and the
	 * empty PamsData is returned.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		try
		{
			String mode = StringUtil.scrub((String)param.get("mode"));
			String perm = getPermissions(param, sa);
			boolean hasRW = perm.equalsIgnoreCase("RW");
			boolean hasRO = perm.equalsIgnoreCase("RO");
			// RightTable is tested before LeftTable, so a request that carries both keys is
			// treated as a pick-list read.
			if(param.containsKey("RightTable") && mode.equals("GET"))
			{
				if(hasRW || hasRO)
				{
					return getRightList(con, param, sa);
				}
				return getDeniedPD(param, sa);
			}
			else if(param.containsKey("LeftTable") && mode.equals("GET"))
			{
				if(hasRW || hasRO)
					return getList(con, param, sa);
				return getDeniedPD(param, sa);
			}
			else if(mode.equals("UPDATE"))
			{
				if(hasRW)
				{
					return insertList(con, param, sa);
				}
				return getDeniedPD(param, sa);
			}
			else if(mode.equals("adjustments"))
			{
				if(hasRW)
				{
					return insertAdjustments(con, param, sa);
				}
				return getDeniedPD(param, sa);
			}
		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return new PamsData();
	}

	/**
	 * Builds the student grid. Request filters become a shared WHERE body for two queries whose
	 * union is read into a PamsData. Sped and code-store filters are then applied per row in Java,
	 * because they are checked through helper objects rather than SQL.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		miscLogFile.log(sa.getUserName(), getTitle(), "<getList>");
		PamsData pd = new PamsData();
		try
		{
			PCLDataLink dlink = new PCLDataLink(con);
			isSped is = null;
			isInCodeStore inSpec = null;
			isInCodeStore inClubs = null;
			isInCodeStore inSports = null;
			isInCodeStore inExcSpec = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
			// Sentinel for an unset filter: every list below falls back to EMPTY when reading or
			// formatting fails, and the query builder skips any clause whose list still equals
			// EMPTY.
			String EMPTY = "''";
			Date asofDate = null;
			Boolean showRemote = false;

			/*----- Scrub variables to prepare for query -----*/
			String year;
			try
			{
				// Any failure here, including a missing key whose null toString throws, falls back
				// to the secAdd value.
				year = param.get("year").toString();
			} catch (Exception e)
			{
				year = sa.getCurrentYear(); //default is current year
			}

			String district;
			try
			{
				district = param.get("district").toString();
			} catch (Exception e)
			{
				district = sa.getDistrict(); // default is the secAdd
											 // district.
			}

			String schoolList;
			try
			{
				schoolList = StringUtil.formatCSV((String)param.get("school"));
			} catch (Exception e)
			{
				schoolList = EMPTY;
			}

			String recnums;
			try
			{
				recnums = StringUtil.formatCSV((String)param.get("recnums"));
			} catch (Exception e)
			{
				recnums = EMPTY;
			}
			String sidnoList;
			try
			{
				sidnoList = StringUtil.formatCSV((String)param.get("sidno"));
			} catch (Exception e)
			{
				sidnoList = EMPTY;
			}

			String genderList;
			try
			{
				genderList = StringUtil.formatCSV((String)param.get("gender"));
			} catch (Exception e)
			{
				genderList = EMPTY;
			}

			String raceList;
			try
			{
				raceList = StringUtil.formatCSV((String)param.get("ethnic"));
			} catch (Exception e)
			{
				raceList = EMPTY;
			}

			String gradeList;
			try
			{
				gradeList = StringUtil.formatCSV((String)param.get("grade"));
			} catch (Exception e)
			{
				gradeList = EMPTY;
			}

			String teamList;
			try
			{
				teamList = StringUtil.formatCSV((String)param.get("team"), false);
			} catch (Exception e)
			{
				teamList = EMPTY;
			}

			String specList;
			try
			{
				specList = StringUtil.formatCSV((String)param.get("specCode"));
			} catch (Exception e)
			{
				specList = EMPTY;
			}
			
			String clubList;
			try
			{
				clubList = StringUtil.formatCSV((String)param.get("club"));
			} catch (Exception e)
			{
				clubList = EMPTY;
			}
			
			String sportList;
			try
			{
				sportList = StringUtil.formatCSV((String)param.get("sport"));
			} catch (Exception e)
			{
				sportList = EMPTY;
			}

			String homeList;
			try
			{
				// A missing homeroom is replaced with an empty string before formatting, unlike
				// the other lists, which rely on the catch.
				homeList = StringUtil.formatCSV(
						(String)(param.get("homeroom") == null ? "" : param.get("homeroom")), false);
			} catch (Exception e)
			{
				homeList = EMPTY;
			}
			String counList;
			try
			{
				counList = StringUtil.formatCSV((String)param.get("counselor"), false);
			} catch (Exception e)
			{
				counList = EMPTY;
			}

			String show;
			try
			{
				// Expected values are "ALL", "Sped Only" and "Non Sped"; any other value builds
				// the sped checker but filters nothing.
				show = StringUtil.scrub((String)param.get("sped"));
			} catch (Exception e)
			{
				show = "";
			}
			
			try 
			{
				// A missing key or a non-Boolean value lands in the catch and leaves remote
				// students out.
				showRemote = ((Boolean) param.get("showRemote")).booleanValue();
			} catch (Exception e)
			{
				showRemote = false;
			}
			
			try 
			{
				asofDate = (Date) param.get("asOfDate");
			} catch (Exception e) 
			{
				
			}

			// With no as-of date given, July 1 of the school year is used. Example: year "2324"
			// parses to 2324, which is below 7070, so the date is "07/01/20" plus "24", giving
			// 07/01/2024. A parse failure leaves asofDate null, and the enrollment filter below is
			// then skipped.
			if(asofDate == null)
			{
				try {
					int yearInt = Integer.parseInt(year);
					String date = "07/01/";
					if (yearInt >= 7070) 
					{
						date += "19" + year.substring(2);
					} else
					{
						date += "20" + year.substring(2);
					}
					asofDate = sdf2.parse(date);
				} catch (Exception e) 
				{
					
				}
			}

			//Query Students already in pbspoints
			String sql1 = "SELECT DISTINCT ON (ppsidno) (" + "stu0001.recnum) AS strecnum, "
					+ "stdistrict, stschool, styear, stgrade, stsidno, "
					+ "pptotalpos, pptotalneg, " + "COALESCE(stlname,' ')||', '||"
					+ "COALESCE(stfname, ' ')||' '||"
					+ "COALESCE(stmidname,' ') AS name "
					+ "FROM stu0001, pbspoints WHERE ";
			
			//Query Students NOT in pbspoints
			String sql2 = "SELECT DISTINCT ON (stsidno) (" + "stu0001.recnum) AS recnum, "
					+ "stdistrict, stschool, styear, stgrade, stsidno, "
					+ "(\'\') AS pptotalpos, (\'\') AS pptotalneg, "
					+ "COALESCE(stlname,' ')||', '||" + "COALESCE(stfname, ' ')||' '||"
					+ "COALESCE(stmidname,' ') AS name " + "FROM stu0001 WHERE ";
			
			// limit is the shared WHERE body appended to both sql1 and sql2. sql1 joins pbspoints
			// and, through DISTINCT ON ordered by ppcreatedate desc, keeps each student's latest
			// points row. sql2 keeps students with no pbspoints row for their year, district and
			// school and gives them blank totals. PostgreSQL requires the DISTINCT ON expression
			// to lead the ORDER BY, so each half is parenthesised with its own ordering before the
			// UNION and the final ORDER BY name.
			String limit = "";
			String yearSql = StringUtil.prepSql(year);
			String districtSql = StringUtil.prepSql(district);

			//IF recnums are not empty, do not query anything else
			if(!recnums.equals(EMPTY))
			{
				// Explicit record numbers replace every other filter, including year, district,
				// school and the as-of date.
				limit += "stu0001.recnum IN (" + recnums + ") ";
			}
			else 
			{
				// The parenthesis opened before stdistrict stays open so the remote clause can be
				// OR-ed with the school match; it is closed at the line that appends ") ".
				limit += "styear=" + yearSql + " AND " + "(stdistrict =" + districtSql
						+ " AND stschool IN (" + schoolList + ")";
				
				//Add Remote data if showRemote is true
				if(showRemote) {
					// Also admits students of the year with no leave date who are scheduled in a
					// section that the resource table marks reisremote for one of the selected
					// schools, even if they are enrolled elsewhere.
					limit += " or ( stldate IS NULL AND styear=" + yearSql + " AND stsidno IN "
						+ "(SELECT DISTINCT scsidno FROM schedprd, resource WHERE scyear = reyear AND reyear = " + yearSql + " "
						+ "AND scdistrict = redistrict AND redistrict = " + districtSql + " AND scschool = reschool "
						+ "AND revocdistrict = " + districtSql + " AND revocschool IN (" + schoolList + ") "
						+ "AND resection = scsec AND resection IN (SELECT DISTINCT resection FROM resource "
						+ "WHERE reyear = " + yearSql + " AND redistrict = " + districtSql + " "
						+ "AND reschool IN (" + schoolList + ") AND reisremote = true))) ";
				}
				
				limit += ") ";
				// These optional filters are AND-ed after the closing parenthesis, so they
				// restrict remote students as well.
				if (!sidnoList.equals(EMPTY))
				{
					limit += " AND stsidno IN (" + sidnoList + ") ";
				}
				if (!genderList.equals(EMPTY))
				{
					limit += " AND stgender IN (" + genderList + ") ";
				}
				if (!raceList.equals(EMPTY))
				{
					limit += " AND stethnic IN (" + raceList + ") ";
				}
				if (!gradeList.equals(EMPTY))
				{
					limit += " AND stgrade IN (" + gradeList + ") ";
				}
				if (!teamList.equals(EMPTY))
				{
					limit += " AND stteam IN (" + teamList + ") ";
				}
				if(!homeList.equals(EMPTY))
				{
					limit += " AND sthomeroom IN (" + homeList + ") ";
				}
				if (!counList.equals(EMPTY))
				{
					limit += " AND stcounselor IN (" + counList + ") ";
				}
				// Keeps only students whose entry date is on or before the as-of date and whose
				// leave date, if any, is on or after it.
				if(asofDate != null) 
				{
					//Only students enrolled as of the date
					limit += " AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date)"
							+ " AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "'::date))";
				}
			}

			//Query Students already in pbspoints
			sql1 = "(" + sql1 + limit + " AND styear = ppyear AND stdistrict = ppdistrict AND stschool = ppschool AND stsidno = ppsidno "
			+ "ORDER BY ppsidno, ppcreatedate desc, stedate desc)";

			//Query Students NOT in pbspoints
			sql2 = "(" + sql2 + limit
					+ " AND stsidno not IN "
					+ "(SELECT DISTINCT ppsidno FROM pbspoints WHERE ppyear = styear "
					+ "AND ppdistrict = stdistrict AND ppschool = stschool AND ppsidno = stsidno) ORDER BY stsidno, stedate desc) ";
			

			//Union both results and order by name
			String sql = sql1 + " UNION " + sql2 +  "ORDER BY name";

			// Call to isSped class
			if (!show.equals("ALL"))
			{
				is = new isSped(asofDate, con);
			}

			// Call to isInCodeStore class and initialize it with the specific code list.
			if(!specList.equals(EMPTY))
			{
				// Each code store is built once, before the loop, from the as-of date and its code
				// list, then probed per student. The sped checker is built only when show is not
				// "ALL", which is exactly when the loop consults it.
				inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList);
			}
			if(!clubList.equals(EMPTY))
			{
				inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList);
			}
			if(!sportList.equals(EMPTY))
			{
				inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList);
			}	
			//------------------------------------------------------------------------
			//Columns whose values are converted to integers
			Vector intTypes = new Vector(Arrays.asList("pptotalpos", "pptotalneg"));

			ResultSet rs = null;
			try
			{
				// Debug query
				miscLogFile.log(sa.getUserName(), getTitle(), "<getList SQL> " + sql);
				// Execute Query
				rs = dlink.executeQuery(sql, false);
				// last() tells whether any row came back, and beforeFirst() rewinds afterwards, so
				// the ResultSet returned by executeQuery must be scrollable. UNION takes column
				// names from sql1, so the first header is strecnum, not recnum.
				if (rs.last())
				{
					// Build Header
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
					{
						String col = rs.getMetaData().getColumnName(a);
						col = (col == null ? "" : col.trim());
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					
					// Build PD with Data
					int numCol = rs.getMetaData().getColumnCount();
					// use is reset for every row, and each failed filter only clears it, so a
					// student is kept only if every active filter passes.
					boolean use = true;
					while (rs.next())
					{
						use = true;
						String sidno = rs.getString("stsidno");
						// Sped status is checked against the as-of date formatted as MM/dd/yyyy.
						if(show.equals("Sped Only")) // IS a sped stu
						{
							if(!is.wasSpedStudent(rs.getString("stsidno"), sdf2.format(asofDate)))
							{
								use = false; // Not a sped record.
							}
						}
						else if(show.equals("Non Sped"))// Is NOT a sped stu
						{
							if(is.wasSpedStudent(rs.getString("stsidno"), sdf2.format(asofDate)))
							{
								use = false; // Is a Sped Record
							}
						}
						
						// The code-store filters combine with AND: with both a club list and a
						// sport list set, a student must appear in both stores.
						if(!specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno))	
						{
							use = false;
						}
						if(!clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno))	
						{
							use = false;
						}
						if(!sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno))	
						{
							use = false;
						}

						//This has to remain after the filters above
						if(use) {
						//Build PD
							Vector v = new Vector();
							for (int i = 0; i < numCol; i++)
							{
								String st = rs.getString(i + 1);
								st = (st == null ? "" : st.trim());
								// The two total columns become Integer when numeric; a blank stays
								// "" and unparsable text stays as text. Example: " 5 " is trimmed
								// to "5" and stored as 5.
								if(intTypes.contains(headerV.get(i).toString()))
								{
									try 
									{
										v.add(st.isEmpty() ? st : Integer.parseInt(st));
									} catch (Exception e) 
									{
										v.add(st);//Could add 0 here if no number to only allow ints
									}
								}
								else 
								{
									v.add(st);
								}
							}
							pd.addRow(v);
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
			sql1 = null;
			sql2 = null;
		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Fills the right-hand pick list. "Purchase" reads items and "Adjustment" reads adjustments
	 * through stPointsLogic; any other or missing type gives an empty result.
	 */
	private static PamsData getRightList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = null;
		try
		{
			String type = "";
			PCLDataLink dlink = new PCLDataLink(con);
			new stPointsLogic();
			try
			{
				type = param.get("type").toString();
			} catch (Exception e)
			{

			}
			
			if(type.equals("Purchase"))
			{
				// This writes into the caller's parameter map, so the select entry remains there
				// after the call returns.
				param.put("select", "pipoints, pidescription");
				pd = stPointsLogic.getItemTable(dlink, param, sa);
			}
			else if (type.equals("Adjustment"))
			{
				pd = stPointsLogic.getAdjustmentTable(dlink, param, sa);
			}
			
		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		if(pd == null) { pd = new PamsData(); }
		// The header is always overwritten with value and descr, even for an empty result. The
		// rows are therefore expected to carry exactly those two columns in that order.
		pd.set_HEADER(new Vector(Arrays.asList("value", "descr")));
		return pd;
	}

	/**
	 * Posts one Adjustment (rectype 20) or Purchase (rectype 30) for every submitted grid row.
	 * Rows breaking total rules fail in Java. The rest go into one INSERT ... SELECT that appends
	 * a new pbspoints row per student with recomputed totals and returns what was written, so
	 * warnings and unmatched students can be reported.
	 */
	private static PamsData insertList(Connection con, HashMap param, secAdd sa)
	{
		miscLogFile.log(sa.getUserName(), getTitle(), "---------------insertList---------------");
		PamsData returnPD = new PamsData();
		PamsData resultsPD = new PamsData();
		HashMap nameHM = new HashMap();
		PamsData updateRows = null;
		PCLDataLink dlink = new PCLDataLink(con);
		
		try
		{
			updateRows = (PamsData)param.get("updatedata");
		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			returnPD = null;
			resultsPD = null;
			nameHM = null;
			// A missing or mistyped update table returns null rather than an error PamsData.
			return null;
		}
		miscLogFile.log(sa.getUserName(), getTitle(), "Row count = " + updateRows.getRowCount() + " Col = " + updateRows.get_HEADER().toString());
		try
		{
			String type = ""; 
			String typeName = "";
			boolean hasType = false;
			// The transaction type is taken from which column the grid sends; if both exist,
			// Adjustment wins.
			if(updateRows.get_HEADER().contains("Adjustment")) 
			{
				type = "20";
				typeName = "Adjustment";
				hasType = true;
			} 
			else if(updateRows.get_HEADER().contains("Purchase")) 
			{
				type = "30";
				typeName = "Purchase";
				hasType = true;
			}
			
			// The amount and description are read from the first row only and applied to every
			// student. A missing cell gives "null", which parseInt turns into 0.
			String typeAmount = ((String)getPDValue(updateRows, typeName, 0, "null", sa)).trim();
			String typeDesc = ((String)getPDValue(updateRows, "desc", 0, "null", sa)).trim();
			// Adjustments store the amount in ppother and purchases in ppadjust; the column is
			// added to the INSERT list and to both SELECTs only when a type was found.
			String typeCol = (type.equals("20") ? "ppother," : type.equals("30") ? "ppadjust," : "");

 			// Audit value combining the application user with the operating-system user running
 			// this JVM.
 			String who = "(diPointsLoader)" + sa.getUserName() + "-" + System.getProperty("user.name");
			
			int amount = parseInt(typeAmount);
			String totalPos = ""; 
			String totalNeg = "";
			String totalPos2 = "";
			String totalNeg2 = "";
			
			// totalPos and totalNeg are SQL expressions over each student's latest pbspoints row,
			// used in sql1. totalPos2 and totalNeg2 are literals for students with no row yet,
			// used in sql2. An amount of 0 copies the current totals forward.
			if(type.equals("20")) 
			{
				if(amount == 0) 
				{
					totalPos = "pbspoints.pptotalpos";
					totalNeg = "pbspoints.pptotalneg";
					totalPos2 = "NULL";
					totalNeg2 = "NULL";
				}
				else if(amount < 0) 
				{
					// A negative adjustment is added to the negative total and leaves the positive
					// total untouched. Example: pptotalneg "-3" with amount -2 gives -5; a blank
					// negative total becomes -2.
					totalPos = "pbspoints.pptotalpos";
					totalNeg = "(CASE WHEN(pbspoints.pptotalneg IS NOT NULL AND " +
						"(BTRIM(pbspoints.pptotalneg) != '')) THEN " + 
						"(pbspoints.pptotalneg::int4 + " + amount +
						") ELSE " + amount + " END)";
					totalPos2 = "NULL";
					totalNeg2 = "'" + amount + "'";
				}
				else if(amount > 0)
				{
					// A positive adjustment first pays off the negative balance, and only the
					// surplus is added to the positive total. The pieces below treat a blank or
					// NULL total as absent.
					String noPosPoints = " (pbspoints.pptotalpos IS NULL OR " +
							"(BTRIM(pbspoints.pptotalpos) = '')) ";
					String noNegPoints = " (pbspoints.pptotalneg IS NULL OR " +
							"(BTRIM(pbspoints.pptotalneg) = '')) ";
					String amountPlusNeg = " (pbspoints.pptotalneg::int4 + " + amount + ") ";
					String hasPosPoints = " CASE WHEN(pbspoints.pptotalpos IS NOT NULL AND" +
							" (BTRIM(pbspoints.pptotalpos) != '')) ";
					String addToPositve = hasPosPoints + 
					" THEN (CAST((pbspoints.pptotalpos::int4 + " + amount + ") AS char(10))) " +
					"ELSE '" + amount + "' end ";
					// Example with neg -3, pos 4 and amount 5: amountPlusNeg is 2, which is above
					// 0, so pos becomes 6. With neg -3 and amount 2, amountPlusNeg is -1, so pos
					// is unchanged. With no negative total, pos 4 plus 5 gives 9, and a blank pos
					// gives 5.
					totalPos = "(CASE WHEN " + noNegPoints + " " +
					"THEN (" + addToPositve + ") " +
					"ELSE (CASE WHEN (" + noPosPoints + ") " +
					"THEN (CASE WHEN(" + amountPlusNeg + " > 0) " +
					"THEN (CAST(" + amountPlusNeg + " AS char(10))) " +
					"ELSE (pbspoints.pptotalpos) " +
					"END) ELSE (CASE WHEN(" + amountPlusNeg + " > 0) " +
					"THEN (CAST((" + amountPlusNeg + 
					" + pbspoints.pptotalpos::int4) AS char(10))) " +
					"ELSE (pbspoints.pptotalpos) " +
					"END) " +
					"END) " +
					"END)"; 										
					// The negative total is cleared once it reaches 0 or more; otherwise it
					// becomes the reduced balance. Example: neg -3 with amount 2 gives -1; with
					// amount 3, it gives NULL.
					totalNeg = "(CASE WHEN " + noNegPoints + " " +
					"THEN NULL " +
					"ELSE (CASE WHEN(" + amountPlusNeg + " >= 0) " +
					"THEN NULL ELSE (" + amountPlusNeg + ") END) END)"; 
					totalPos2 = "'" + amount + "'";
					totalNeg2 = "NULL";
				}
			}
			else if(type.equals("30")) 
			{
				// A purchase subtracts from the positive total, and a result of exactly 0 is
				// stored as NULL. Example: pos 10 with amount 4 gives 6; pos 4 with amount 4 gives
				// NULL. The negative total is carried over unchanged.
				totalPos = "(CASE WHEN(pbspoints.pptotalpos IS NOT NULL AND " +
					"(BTRIM(pbspoints.pptotalpos) != '')) " +
					"THEN (CASE WHEN ((pbspoints.pptotalpos::int4 - " + amount +
					") = 0) " +
					"THEN NULL " +
					"ELSE (pbspoints.pptotalpos::int4 - " + amount + ") END)" +
					"ELSE " + (amount == 0 ? "pbspoints.pptotalpos" : amount * -1) +
					" END)";
				totalNeg = "pptotalneg"; //stays the same
				totalPos2 = "NULL";
				totalNeg2 = "NULL";
			}
			else 
			{
				miscLogFile.log(sa.getUserName(), getTitle(), "rectype is not supported: " + type);
				// Reached when the header had neither type column; returns null instead of a
				// message PamsData.
				return null;
			}
			
			String message = "";//Used if not valid insert
			boolean addToQuery = false;
			// Collect the year, district, school and sidno of each valid row
			Vector yearV = new Vector();
			Vector distV = new Vector();
			Vector schV = new Vector();
			Vector sidnosV = new Vector();
			updateRows.beforeFirst();
			while (updateRows.next())
			{
				// The current row index is passed to getPDValue, which reads that row through
				// getRow.
				int curRow = updateRows.getCurrentRow(); // returns the int of the row iterator is at
				int totalPosAmount = parseInt(((String)getPDValue(updateRows, "pptotalpos", curRow, "", sa)).trim());
				int totalNegAmount = parseInt(((String)getPDValue(updateRows, "pptotalneg", curRow, "", sa)).trim());
				String district = ((String)getPDValue(updateRows, "stdistrict", curRow, "", sa)).trim();
				String school = ((String)getPDValue(updateRows, "stschool", curRow, "", sa)).trim();
				String sidno = ((String)getPDValue(updateRows, "stsidno", curRow, "", sa)).trim();
				String name = ((String)getPDValue(updateRows, "name", curRow, "", sa)).trim();
				
				// Only the first failed rule sets the message, because later checks require
				// addToQuery to still be false. Blank totals parse to 0, so a purchase of any
				// positive amount fails for a student with a blank positive total.
				if(totalNegAmount > 0) 
				{
					addToQuery = true;
					message = "Negative total can not be a postive number.";
				}
				if(totalPosAmount < 0 && !addToQuery) 
				{
					addToQuery = true;
					message = "Positive total can not be a negative number.";
				}
				if(type.equals("30") && totalPosAmount < amount && !addToQuery) 
				{
					addToQuery = true;
					message = "Not enough points available.";
				}
				
				// Failed rows are reported immediately and never reach the INSERT. Passing rows
				// are collected into the IN lists and into nameHM, keyed as district^school^sidno,
				// so later steps can pair returned rows with names.
				if(addToQuery)
				{
					Vector row = new Vector();
					row.add(district);
					row.add(school);
					row.add(name);
					row.add(sidno);
					row.add("FAILED");
					row.add(message);
					resultsPD.addRow(row);
				}
				else 
				{
					yearV.add(((String)getPDValue(updateRows, "styear", curRow, "", sa)).trim());
					distV.add(district);
					schV.add(school);
					sidnosV.add(sidno);
					nameHM.put(district + '^' + school + '^' + sidno, name);
				}
				addToQuery = false;
				district = null;
				school = null;
				sidno = null;
				message = "";
				name = null;
			}
			
			// Each list is de-duplicated in first-seen order before it is turned into an SQL value
			// list.
			String yearS = vectorToCSV(getDistinctList(yearV, sa), sa);
			String distS = vectorToCSV(getDistinctList(distV, sa), sa);
			String schS = vectorToCSV(getDistinctList(schV, sa), sa);
			String sidnoS = vectorToCSV(getDistinctList(sidnosV, sa), sa);
			
			yearV = null;
			distV = null;
			schV = null;
			sidnosV = null;
			message = null;
			
			/*InitialQuery*/
			String insert = "insert into pbspoints (pprectype, ppyear, ppdistrict, ppschool, ppsidno, " +
			typeCol + " ppdescription, pptotalpos, pptotalneg, ppcreatewho, ppcreatedate) ";
	
			// Source rows for students who already have points: one row per student, the latest by
			// ppcreatedate, with the new totals computed from it. Bound values are supplied as ?
			// parameters.
			String sql1 = "(SELECT DISTINCT ON (pbspoints.ppsidno) " + 
				"(?) AS pprectype, ppyear, ppdistrict, ppschool, ppsidno, " +
				(hasType ? "(?) AS " + typeCol : "") +
				"(?) AS ppdescription, " +
				"(" + totalPos + ") AS pptotalpos, (" + totalNeg + ") " +
				"AS pptotalneg, (?) AS ppcreatewho, (current_timestamp) AS ppcreatedate " +
				"FROM stu0001, pbspoints WHERE styear = ppyear AND stdistrict = " +
				"ppdistrict AND stschool = ppschool AND stsidno = ppsidno AND styear IN (" + yearS + ")" +
				" AND stdistrict IN (" + distS + ") AND stschool IN (" + schS + ") " +
				"AND stsidno IN (" + sidnoS + ")";
			// Because WHERE runs before DISTINCT ON, each student's chosen row for a purchase is
			// the latest one whose positive total is non-blank and non-negative.
			if(type.equals("30")) 
			{
				sql1 += " AND (CASE WHEN(pptotalpos IS NOT NULL AND (BTRIM(pptotalpos) " +
				"!= '')) THEN (pptotalpos::int4 >= 0) ELSE false END) ";
			}
			sql1 += " order by pbspoints.ppsidno, pbspoints.ppcreatedate desc, " +
				"stu0001.stedate desc)";
			
			// Source rows for students with no pbspoints row for their year, district and school;
			// these start from the literal totals.
			String sql2 = "(SELECT DISTINCT ON (stu0001.stsidno) " + 
				"(?) AS pprectype, (styear)" +
				" AS ppyear, (stdistrict) AS ppdistrict, (stschool) AS ppschool, (stsidno) AS ppsidno, " +
				(hasType ? "(?) AS " + typeCol : "") +
				"(?) AS ppdescription, " +
				"(" + totalPos2 + ") AS pptotalpos, (" + totalNeg2 + ") " +
				"AS pptotalneg, " +
				"(?) AS ppcreatewho, (current_timestamp) AS ppcreatedate " + 
				"FROM stu0001 WHERE styear IN (" + yearS + ") " +
				"AND stdistrict IN (" + distS + ") AND stschool IN (" + schS + ") " + 
				"AND stsidno IN (" + sidnoS + ") " +
				"AND stsidno not IN (SELECT DISTINCT ppsidno FROM pbspoints " +
				"WHERE ppyear = styear " +
				"AND ppdistrict = stdistrict AND ppschool = stschool " +
				"AND ppsidno = stsidno) ";
			if(type.equals("30")) 
			{
				// An always-false condition, so purchases never create a first row for a student
				// without points.
				sql2 += " AND (true = false)";
			}
			sql2 += "order by stu0001.stsidno, stu0001.stedate desc)";
			
			// The RETURNING columns let the loop below check the stored totals and tick off each
			// student that was inserted.
			PreparedStatement ps = dlink.prepareStatement(insert + 
					" (" + sql1 + " Union " + sql2 + ") returning ppdistrict, " +
					"ppschool, ppsidno, pptotalpos, pptotalneg");
			miscLogFile.log(sa.getUserName(), getTitle(), "Insert Query Before setters: " + ps.toString());
			
			// Parameters must follow the textual order of ? markers: rectype, optional amount,
			// description and who for sql1, then the same for sql2. Adding a marker to either
			// SELECT means adding a setter here in the same position.
			int index = 0;
			//Sql 1
			index++;
			ps.setString(index, type);
			if(hasType) 
			{
				index++;
				ps.setString(index, typeAmount);
			}
			index++;
			ps.setString(index, typeDesc);
			index++;
			ps.setString(index, who);
			
			//Sql 2
			index++;
			ps.setString(index, type);
			if(hasType) 
			{
				index++;
				ps.setString(index, typeAmount);
			}
			index++;
			ps.setString(index, typeDesc);
			index++;
			ps.setString(index, who);
			
			miscLogFile.log(sa.getUserName(), getTitle(), "Insert Query: " + ps.toString());
			
			ResultSet rs = null;
			boolean queryError = false;
			// An execution failure is only flagged. Every student then remains in nameHM and is
			// reported with the query-failure text.
			try{
				rs = ps.executeQuery();
			} catch (Exception e) 
			{
				queryError = true;
			}
			
			if(rs != null) 
			{
				rs.beforeFirst();
				String district;
				String school;
				String sidno;
				String name;
				while(rs.next())
				{
					district = StringUtil.scrub(rs.getString("ppdistrict"));
					school = StringUtil.scrub(rs.getString("ppschool"));
					sidno = StringUtil.scrub(rs.getString("ppsidno"));
					
					//reset for next iteration
					int totalpos = 0;
					int totalneg = 0;
					try{
						// A NULL total reads as 0 through getInt, and a value that cannot be read
						// as an int keeps the 0 default.
						totalpos = rs.getInt("pptotalpos");
					} catch(SQLException e) {
						//Leave the total at 0 if it cannot be read
					}
					try{
						totalneg = rs.getInt("pptotalneg");
					}catch(SQLException e) {
						//Leave the total at 0 if it cannot be read
					}
					// Students whose stored totals break the sign rules are still inserted but
					// reported as WARNING rows. Each returned student is removed from nameHM
					// either way.
					if(nameHM.containsKey(district + '^' + school + '^' +  sidno)) {
						if(totalpos < 0 || totalneg > 0) 
						{
							name = StringUtil.scrub((String) nameHM.get(district + '^' + school + '^' +  sidno));
							Vector row = new Vector();
							row.add(district);
							row.add(school);
							row.add(name);
							row.add(sidno);
							
							if(totalpos < 0) 
							{
								row.add("WARNING");
								row.add("Total positive points should never be negative.");
							}
							else if(totalneg > 0) 
							{
								row.add("WARNING");
								row.add("Total negative points should never be positive.");
							}
							resultsPD.addRow(row);
						}
						nameHM.remove(district + '^' + school + '^' +  sidno);
					}
					district = null;
					school = null;
					sidno = null;
				}
			}
			
			/*Students still in the map were passed to sql 1 or sql 2 but were not
			returned in the results set.
			*/
			Iterator nameIt = nameHM.keySet().iterator();
			// Students left in nameHM were sent to the INSERT but got no row back: either the
			// query failed or the WHERE clauses excluded them, as with a purchase for a student
			// without points.
			while (nameIt.hasNext())
			{
				// Rebuilds the parts from the composite key by splitting at the first two carets.
				// Example: "01^002^12345" gives district "01", school "002" and sidno "12345".
				String key = nameIt.next().toString();
				int start = 0;
				int end = key.indexOf("^");
				String district = key.substring(start, end);
				end++;
				start = end;
				end = key.indexOf("^", end);
				String school = key.substring(start, end);
				end++;
				start = end;
				String sidno = key.substring(start);

				String name = StringUtil.scrub((String) nameHM.get(key));
				Vector row = new Vector();
				row.add(district);
				row.add(school);
				row.add(name);
				row.add(sidno);
				row.add("FAILURE");

				if(queryError) 
				{
					//Postgres error triggered
					row.add("Query failed to execute.");
				}
				else {
					row.add("Student did not meet the correct criteria.");
				}
				resultsPD.addRow(row);
			}
			
			if (returnPD == null) { returnPD = new PamsData(); }
			// Any failure or warning returns a four-column message PamsData whose single row holds
			// the nested results table, a header message, column widths and a title. Otherwise a
			// single success message is returned.
			if (resultsPD != null && resultsPD.getRowCount() > 0)
			{
				resultsPD.set_HEADER(new Vector(Arrays.asList("District", "School", "Student Name", "Sidno", "Result", "Error")));
				returnPD.set_HEADER(new Vector(Arrays.asList("[RESULTS]","[HEADERMESSAGE]","[WIDTHS]","[TITLE]")));
				
				Vector row = new Vector();
				row.add(resultsPD);
				row.add("Please review the following errors that occurred while posting a new " + typeName + " transaction.");
				// Six widths, one for each column of the results header set just above.
				row.add(new Vector(Arrays.asList(45, 40, 200, 70, 70, 200)));
				row.add("Discipline Points Loader " + typeName + " Errors"); 
				returnPD.addRow(row);
			}
			else
			{
				returnPD.set_HEADER(new Vector(Arrays.asList("[SUCCESSMSG]")));
				Vector row = new Vector();
				row.add("<nobr>All " + typeName + " transactions have been posted successfully.<br>Your list will now be refreshed to reflect the most recent changes.</nobr>");
				returnPD.addRow(row);
			}
		}
		catch(SQLException ex)
		{
			// SQL errors and other errors each replace the response with a single error message.
			// Rows already inserted are not undone here, so the text asks the user to check after
			// refresh.
			try
			{
				if (returnPD == null) { returnPD = new PamsData(); }
				returnPD.set_HEADER(new Vector(Arrays.asList("[ERRORMSG]")));
				Vector row = new Vector();
				row.add("An error occured while updating the selected records.<br>Please verify that the records have not been updated after refresh and try again.<br>If this message persists, please contact your District Technology Coordinator."); 
				returnPD.addRow(row);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex2.getStackTrace());
			}
			
			ex.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
		}
		catch (Exception ex)
		{
			try
			{
				if (returnPD == null) { returnPD = new PamsData(); }
				returnPD.set_HEADER(new Vector(Arrays.asList("[ERRORMSG]")));
				Vector row = new Vector();
				row.add("An error occured while processing the selected records.<br>Please verify that the data has been updated after refresh.<br>If this message persists, please contact your District Technology Coordinator.");
				returnPD.addRow(row);
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex2.getStackTrace());
			}
			
			ex.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
		}
		
		nameHM = null;
		miscLogFile.log(sa.getUserName(), getTitle(), "---------------insertList---------------");
		return returnPD;
	}
	/**
	 * Creates one pbsadjustment row per school when type is "Adjustment", and one pbsitems row per
	 * school for any other type. Each row records district, points, description, user, client IP
	 * and creation time.
	 */
	private static PamsData insertAdjustments(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnPD = new PamsData();
		String EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = EMPTY;
		String type = "";
		String points = "";
		String desc = "";
		String user = sa.getUserName();
		// The client IP written into each new record comes from this helper built on the same
		// connection.
		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();
		String sql = "";
		try
		{
			year = param.get("year").toString();
		} catch (Exception e)
		{
			year = sa.getCurrentYear(); //default is current year
		}

		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = sa.getDistrict(); //default is the secAdd district
		}
		
		try
		{
			// The school list is only scrubbed, not formatted as CSV, because it is split on
			// commas below.
			schoolList = StringUtil.scrub((String)param.get("school"));
		} catch (Exception e)
		{
			schoolList = EMPTY;
		}
		
		try
		{
			type = StringUtil.scrub((String)param.get("type"));
		} catch (Exception e)
		{
		
		}
		
		try
		{
			points = StringUtil.scrub((String)param.get("points"));
		} catch (Exception e)
		{

		}
		
		try
		{
			desc = StringUtil.scrub((String)param.get("desc"));
		} catch (Exception e)
		{

		}
		
		if(type.equals("Adjustment")) 
		{
			// StringTokenizer does not trim, so a space after a comma stays part of the next
			// school code. An empty list inserts nothing and still returns the success row.
			StringTokenizer st = new StringTokenizer(schoolList, ",");
			while(st.hasMoreTokens()) 
			{
				String tSch = st.nextToken();
				sql = "INSERT INTO pbsadjustment (padistrict, paschool, " +
				"pacreatedate, pacreatewho, pacreateip, padescription, " +
				"papoints) VALUES (" +
				StringUtil.prepSql(district) + ", " + 
				StringUtil.prepSql(tSch) + ", " + "current_timestamp, " +
				StringUtil.prepSql(user) + ", " + 
				StringUtil.prepSql(ip) + ", " + 
				StringUtil.prepSql(desc) + ", " +
				StringUtil.prepSql(points) + ") ";
				// Each school is inserted independently; a failure adds an error row and the loop
				// continues. Several failures can therefore leave several error rows under one
				// [ERRORMSG] header.
				try 
				{
					dlink.executeUpdate(sql);
				} catch (Exception e) 
				{
					try
					{
						if (returnPD == null) { returnPD = new PamsData(); }
						returnPD.set_HEADER(new Vector(Arrays.asList("[ERRORMSG]")));
						Vector row = new Vector();
						row.add("An error occured while inserting the new adjustment record.<br>Please verify that the records have not been updated after refresh and try again.<br>If this message persists, please contact your District Technology Coordinator.");
						returnPD.addRow(row);
					}
					catch (Exception ex2)
					{
						ex2.printStackTrace();
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex2.getStackTrace());
					}
					miscLogFile.logStackTrace("", getTitle(), "Error inserting", e.getStackTrace());
				}
			}
		}
		else 
		{
			StringTokenizer st = new StringTokenizer(schoolList, ",");
			while(st.hasMoreTokens()) 
			{
				String tSch = st.nextToken();
				sql = "INSERT INTO pbsitems (pidistrict, pischool, pipoints, " +
				"pidescription, picreatewho, picreateip, " +
				"picreatedate) VALUES (" + 
				StringUtil.prepSql(district) + ", " + 
				StringUtil.prepSql(tSch) + ", " + 
				StringUtil.prepSql(points) + ", " + 
				StringUtil.prepSql(desc) + ", " + 
				StringUtil.prepSql(user) + ", " + 
				StringUtil.prepSql(ip) + ", " + 
				"current_timestamp)";
				try 
				{
					dlink.executeUpdate(sql);
				} catch (Exception e) 
				{
					try
					{
						if (returnPD == null) { returnPD = new PamsData(); }
						returnPD.set_HEADER(new Vector(Arrays.asList("[ERRORMSG]")));
						Vector row = new Vector();
						row.add("An error occured while inserting the new item record.<br>Please verify that the records have not been updated after refresh and try again.<br>If this message persists, please contact your District Technology Coordinator.");
						returnPD.addRow(row);
					}
					catch (Exception ex2)
					{
						ex2.printStackTrace();
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex2.getStackTrace());
					}
					miscLogFile.logStackTrace("", getTitle(), "Error inserting", e.getStackTrace());
				}
			}
		}
		// Zero rows means no insert failed, so an empty success message is returned.
		if (returnPD.getRowCount() == 0)
		{
			returnPD.set_HEADER(new Vector(Arrays.asList("[SUCCESSMSG]")));
			Vector row = new Vector();
			row.add("");
			try
			{
				returnPD.addRow(row);
			}
			catch (Exception e)
			{
				e.getStackTrace();
			}
		}
		return returnPD;
	}

	/**
	 * Looks up the column by header name in the given row. A missing header makes indexOf return
	 * -1 and the get throw, so a missing column, a bad row or a null cell all return defaultValue.
	 */
	private static Object getPDValue(PamsData pd, String header, int row, Object defaultValue, secAdd sa)
	{
		try { Object returnValue = pd.getRow(row).get(pd.get_HEADER().indexOf(header)); return returnValue == null ? defaultValue : returnValue; }
		catch (Exception e) { return defaultValue; }
	}
	
	/**
	 * LinkedHashSet drops duplicates but keeps first-seen order. Example: [24, 24, 25] becomes
	 * [24, 25]. On failure the original list is returned.
	 */
	private static Vector getDistinctList(Vector data, secAdd sa)
	{
		try
		{
			List tmpList = data;
			Set tmpSet = new LinkedHashSet(tmpList);
			return new Vector(tmpSet);
		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return data;
	}
	
	/**
	 * Strips the brackets from Vector.toString and formats the rest. Example: [2324, 2425] becomes
	 * "2324, 2425" before formatCSV. On failure it returns "".
	 */
	private static String vectorToCSV(Vector data, secAdd sa)
	{
		try
		{
			return StringUtil.formatCSV(data.toString().substring(1,data.toString().length() - 1));
		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return "";
	}

	/**
	 * Returns 0 for blank, null or non-numeric input, since Integer.parseInt throws
	 * NumberFormatException for each of these.
	 */
	public static int parseInt(String sint)
	{
		int i = 0;
		try
		{
			i = Integer.parseInt(sint);
		} catch (NumberFormatException e)
		{

		}
		return i;
	}

	/**
	 * Builds the single-row [DENIED] response used whenever the permission level does not allow
	 * the requested mode.
	 */
	private static PamsData getDeniedPD(HashMap param, secAdd sa)
	{
		miscLogFile.log(sa.getUserName(), getTitle(), "[PERMISSION DENIED]");
		PamsData pd = new PamsData();
		try
		{
			// Display denied message
			pd.set_HEADER(new Vector(Arrays.asList("[DENIED]")));
			Vector row = new Vector();
			row.add("Permission Denied. If You Feel This Is Incorrect, Please Contact Administrator.");
			pd.addRow(row);
		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Returns the raw permissions entry. "NA" survives only if the cast throws; a missing key
	 * returns null.
	 */
	private static String getPermissions(HashMap param, secAdd sa)
	{
		String perms = "NA";
		try
		{
			perms = (String)param.get("permissions");
		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		miscLogFile.log(sa.getUserName(), getTitle(), "[PERMISSIONS] - " + perms);
		return perms;
	}

	/**
	 * Tag passed to every log call in this class.
	 */
	private static String getTitle()
	{
		return " <diPointsLoaderLogic> ";
	}

}

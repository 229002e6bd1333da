/*
 * Builds the IBC credential reports: a count grid per school or district, IBC code and grade, or a
 * list of the students behind one cell of that grid. getData picks the path from the parameter
 * map, and the count paths choose one of two sources, archived documents flagged as IBC or codes
 * held on vocational records. Every path reads its filters from the map, falling back to secAdd
 * for year and district, and builds one SQL query joined to stu0001. It then filters each returned
 * student again through the spec code, sped and 504 checkers. The count paths tally kept rows into
 * PamsBucket objects keyed by school plus code, then emit detail rows, a grand total row per
 * school or district, and (archive path only) an all-schools row, wrapped as the single row of a
 * PamsData whose header is the caller's tabs.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * All members are static and keep no fields, so calls share no state; each report method opens its
 * own PCLDataLink over the given connection and uses it for every query and description lookup it
 * makes.
 */
public class stIBCCredentialsbyGradeLogic
{

	/**
	 * A hub for the action of getting the IBC counts by school.
	 * 
	 * @param con
	 *            A connection to use.
	 * @param param
	 *            A HashMap of the parameters.
	 * @param sa
	 *            The sec address.
	 * @return The PamsData containing the requested data.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		String mode = (String) param.get("mode");

		// mode is read outside any try, so a map without "mode" throws here to the caller; any
		// value other than "GET" goes to the student list rather than the counts.
		if (mode.equals("GET"))
		{
			try
			{
				// A missing "hasDAS" unboxes null and throws, and the catch then returns the empty
				// PamsData made above; the same catch absorbs the NumberFormatException getCounts
				// raises for a non-numeric year.
				boolean hasDAS = (Boolean) param.get("hasDAS");

				if (hasDAS)
				{
					pd = getDASCounts(con, param, sa);
				} 
				else 
				{
					pd = getCounts(con, param, sa);
				}
			} 
			catch (Exception e)
			{
			}
		}
		// student list option.
		else
		{
			// getList runs outside the try, so its own uncaught errors, such as a non-numeric
			// year, reach the caller.
			pd = getList(con, param, sa);
		} // end if else

		return pd;
	} 

	/**
	 * Used to get the IBC counts by school or district and grade from the
	 * document archive. Each row holds the school or district, the IBC
	 * description, the counts for grades 09 to 12 and the total, followed by
	 * grand total rows.
	 * 
	 * @param con
	 *            The Connection to use for the action.
	 * @param param
	 *            The parameters of the action.
	 * @param sa
	 *            The security clearance.
	 * @return The PAMS data returned from the action.
	 */
	private static PamsData getDASCounts(Connection con, HashMap param, secAdd sa)
	{

		// One data link serves the archive id query, the count query and, through manReader, the
		// description lookups.
		PCLDataLink dlink = new PCLDataLink(con);
		manReader mr = new manReader(dlink);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

		// Every list filter starts at, and falls back to, this two-quote marker; a filter clause
		// is added to the query only when its list differs from it, so a missing parameter means
		// no filter.
		String _EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = _EMPTY; // SQL IN format
		String gradeList = _EMPTY; // SQL IN format
		String ibcList = _EMPTY; // SQL IN format
		String specList = _EMPTY; // SQL IN format
		String sped = "";
		String s504 = "";
		String show = "";
		String careerList = _EMPTY; // SQL IN format
		Date asofDate = new Date();
		boolean showSch = false;
		Vector uTabs = new Vector();
		isInCodeStore inSpec = null;
		isSped spedChecker = null;
		is504 checker504 = null;
		PamsData pd = new PamsData(); // building the information for the logic.

		PamsBucket bucket;
		HashMap bucketMap = new HashMap();
		PamsData schPD = new PamsData();
		Vector tempV;
		Vector rowV = new Vector();

		// for the returning PamsData. this is just a container,
		// holder for the logic, in the jsp.
		PamsData returnPD;

		// getting the parameter information that we need for the query.
		try
		{
			// A missing key makes toString throw, which is how the year and district fall back to
			// the values held by secAdd.
			year = param.get("year").toString();
		} 
		catch (Exception e)
		{
			year = sa.getCurrentYear();
		} // end getting the year
		try
		{
			district = param.get("district").toString();
		} 
		catch (Exception e)
		{
			district = sa.getDistrict();
		} // end getting district

		try
		{
			// formatCSV output is placed as-is between the parentheses of an SQL IN clause further
			// down.
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} 
		catch (Exception e)
		{
			schoolList = _EMPTY;
		} // end getting schools if they are selected.
		try
		{
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		}
		catch (Exception e)
		{
			gradeList = _EMPTY;
		} // end getting the grades if selected.
		try
		{
			ibcList = StringUtil.formatCSV((String) param.get("ibc"));
		} 
		catch (Exception e)
		{
			ibcList = _EMPTY;
		} // end getting the ibc's if selected.
		try
		{
			specList = StringUtil.formatCSV((String) param.get("specCode"));
		} 
		catch (Exception e)
		{
			specList = _EMPTY;
		} // end trying to get speccodes if they are there.
		try
		{
			// Casting a missing key yields null without throwing, so the "All" fallback covers
			// only non-String values; sped and s504 must be present because they are later
			// compared with equals outside this try.
			sped = (String) param.get("sped");
		} 
		catch (Exception e)
		{
			sped = "All";
		} // end getting the sped information.
		try
		{
			s504 = (String) param.get("s504");
		} 
		catch (Exception e)
		{
			s504 = "All";
		} // end getting the 504 information.
		try
		{
			careerList = StringUtil.formatCSV((String) param.get("career"));
		} 
		catch (Exception e)
		{
			careerList = _EMPTY;
		} // end getting the career cluster information.
		try
		{
			show = (String) param.get("show");
			// "school" groups by stschool; any other value groups by stdistrict.
			if (show.equals("school"))
			{
				showSch = true;
			} // end setting for showing the school boolean.
		} 
		catch (Exception e)
		{
			show = "school";
		} // end the exception

		try
		{
			// A missing key casts to null rather than throwing, which is why the null check below
			// is still needed to default to today.
			asofDate = (Date) param.get("asofdate");
		} 
		catch (Exception e)
		{
			asofDate = new Date();
		} // end getting the asof date, or setting it to default today's date.
		if (asofDate == null)
		{
			asofDate = new Date();
		} // end checking if we got a null as the date.

		// getting the date in string format.
		String asOfDateS = sdf.format(asofDate);

		// setting the tabs so we can build it to go out.
		try
		{
			uTabs = (Vector) param.get("tabs");
		} 
		catch (Exception e)
		{
		} // end trying to set the tabs

		// preparing to send back the correct headers.
		returnPD = new PamsData();
		// The wrapper carries the caller's tab vector as its header and, at the end, the count
		// PamsData as its only row.
		returnPD.set_HEADER(uTabs);

		Vector row;

		// setting the header / column naming to build properly and
		// fill the column width accordingly.
		pd.set_HEADER(getCountHeaders(show));

		// building the query to go after how many by school by grade by ibc.
		String dauuid = "";
		String sql = ""; // sql String
		// Fetches the ids of the district's archive categories flagged as IBC; they restrict which
		// docarchivefs rows the count query may join.
		String docSql = "SELECT dauuid FROM docarchive WHERE daisibc = 't'" + 
				" AND dadistrict = '" + escapeSql(district) + "'";

		try
		{
			ResultSet docRS = dlink.executeQuery(docSql);
			// first() tells whether any row exists and beforeFirst rewinds so the loop starts at
			// that row; ids a and b become "'a','b'," and the last character is cut to give
			// "'a','b'". With no archive rows the id list stays empty.
			if (docRS.first())
			{
				docRS.beforeFirst();
				while (docRS.next())
				{
					String temp = StringUtil.scrub(docRS.getString("dauuid"));
					dauuid += "'" + temp + "',";
				} // end while loop
				dauuid = dauuid.substring(0, dauuid.length() - 1);
			}

			// set initial query field based upon showSch
			if (showSch)
			{
				// Grouping below includes stsidno and dfyear, so each result row is one student
				// for one school or district, code, grade and document year.
				sql = "SELECT COUNT(1) AS cnt, stschool, stgrade, " + 
					"stsidno, ";
			} 
			else
			{
				sql = "SELECT COUNT(1) AS cnt, stdistrict, stgrade, " + 
					"stsidno, ";
			} // end if else the select line of the query

			// adding the guts of the query.
			sql += "CASE WHEN dfcode IS NULL THEN '' ELSE dfcode END AS ibc, dfyear FROM stu0001, docarchivefs " + 
				   "WHERE styear = '" + escapeSql(year) + "' " +
					"AND dfyear <= styear AND stdistrict = '" + escapeSql(district) + "' " +
					"AND dfdistrict = stdistrict AND stsidno = dfidno " +
					"AND dfcatuuid IN (" + dauuid + ") ";

			// checking for careerlist
			if (!careerList.equals(_EMPTY))
			{
				// The subquery refers to the outer dfyear and dfdistrict, keeping only students
				// with a vocational record in the same year and district whose career option is in
				// the chosen list.
				sql += "AND stsidno IN (SELECT DISTINCT vosidno FROM vocational" + 
					" WHERE dfyear = styear AND dfdistrict = stdistrict ";
				sql += "AND vocareeroption IN (" + careerList + ")) ";
			}

			// building the query for the schools listed if any.
			if (showSch && !schoolList.equals(_EMPTY)) // if we are showing
														// school, and school's
														// are picked
			{
				// The school list applies only when grouping by school; in district mode it is
				// ignored.
				sql += "AND stschool IN (" + schoolList + ") ";
			} // end adding to the school list.

			// if list of ibc's is in.
			if (!ibcList.equals(_EMPTY))
			{
				sql += "AND dfcode IN (" + ibcList + ") ";
			} // end checking the ibc list.

			// if list of grades is in.
			if (!gradeList.equals(_EMPTY))
			{
				sql += "AND stgrade IN (" + gradeList + ") ";
			} // end checking for the grade list.

			// sql statement part 3.
			sql += "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL ) " + 
					"AND (stldate >= '" + asOfDateS + "' OR stldate IS NULL ) ";

			// setting the order of magnitude.
			// if showing the schools.
			if (showSch)
			{
				// Ordering by school or district first keeps each one's rows together, which the
				// grand total logic below depends on when it detects a change of school.
				sql += "GROUP BY stschool, dfcode, stgrade, stsidno, dfyear ORDER BY stschool, dfcode, stgrade";
			} 
			else
			{
				sql += "GROUP BY stdistrict, dfcode, stgrade, stsidno, dfyear ORDER BY stdistrict, dfcode, stgrade";
			}
			// end setting the order by based upon what we are showing.

		} 
		catch (Exception ex)
		{
			// A failure here is only logged; the count query below still runs with whatever text
			// was built.
			miscLogFile.logStackTrace("", getTitle(), "Error getting das resultset", ex.getStackTrace());

		} // end the exception for getting the resultset.

		// if they ask for any out of these, then gather them.
		if (!sped.equals("All"))
		{
			// Checkers are built only for a chosen sped or 504 filter; the loop calls them only
			// for the "Only" and "Non" values, so with "All" they stay null and are never used.
			spedChecker = new isSped(asofDate, district, con);
		} 
		if (!s504.equals("All"))
		{
			checker504 = new is504(asofDate, con, district);
		} 

		try
		{
			// create the resultset here.
			String inSch = "";
			String inGrd = "";
			String inIBC = "";
			String sidnos = "";

			int sig9 = 0;
			int sig10 = 0;
			int sig11 = 0;
			int sig12 = 0;
			int rowtot = 0;

			int g9 = 0;
			int g10 = 0;
			int g11 = 0;
			int g12 = 0;
			int gtot = 0;

			// stops here when the year is not a number.
			Integer.parseInt(year);

			boolean addRow = false;
			boolean gTotal = false;

			ResultSet rs = dlink.executeQuery(sql);

			// last() is true only when the result has rows; first() then positions on a row before
			// the spec code pass reads from it.
			if (rs.last())
			{
				rs.first();

				if (showSch)
				{
					inSch = StringUtil.scrub(rs.getString("stschool"));
				} 
				else
				{
					inSch = StringUtil.scrub(rs.getString("stdistrict"));
				} // end if else checking what we are doing.

				inGrd = StringUtil.scrub(rs.getString("stgrade"));
				inIBC = StringUtil.scrub(rs.getString("ibc"));

				if (!specList.equals(_EMPTY))
				{
					// This pass reads every row to gather the student ids, then isInCodeStore is
					// built once with code type "SPEC", the selected codes and those ids, so the
					// main pass can test each student without another query.
					rs.beforeFirst();
					while (rs.next())
					{
						String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
						if (!sidnos.contains(sidno))
						{
							sidnos += sidno + ",";
						} // end if sidnos doesn't contain this list.
					} // end looping through the resultset.

					if (sidnos.length() >= 0)
					{
						// Drops the trailing comma, so "101,102," becomes "101,102".
						sidnos = sidnos.substring(0, sidnos.length() - 1);
					} // end checking for length to trim.
					// pass it to the isincodestore.
					inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
				} // end checking for length of speclist.if > 0
			} // end going after the first record.

			if (rs.last())
			{
				// Rewinds again because the spec pass above left the cursor after the last row.
				rs.beforeFirst();

				while (rs.next())
				{
					// use starts true and each selected filter can only clear it, so a row is
					// counted only when it passes every filter chosen.
					boolean use = true;

					String sidno = StringUtil.scrub(rs.getString("stsidno"));

					if (!specList.equals(_EMPTY)) // if we are selecting
													// speclist
					{

						if (!inSpec.isInCodeStore(sidno))
						{
							use = false;
						} // end checking for if is in spec list.

					} // end checking for length

					// adding sped check here.
					if (sped.equals("Sped Only"))
					{
						// The as-of date goes to the sped checker as MM/dd/yyyy; "Sped Only" keeps
						// the students it reports and "Non Sped" drops them.
						if (!spedChecker.wasSpedStudent(sidno, sdf2.format(asofDate)))
						{
							use = false;
						} // end checking if the sped list does not contain
							// the sidno.
					} 
					else if (sped.equals("Non Sped"))
					{
						if (spedChecker.wasSpedStudent(sidno, sdf2.format(asofDate)))
						{
							use = false;
						} // end checking if the sped list contains
							// the sidno.
					} // end checking for inputs of sped information.

					// adding 504 check here.
					if (s504.equals("504 Only"))
					{
						// Same pattern as sped: "504 Only" keeps students the 504 checker reports,
						// "Non 504" drops them.
						if (!checker504.is504(sidno))
						{
							use = false;
						} // end checking if the 504 list does not contain
							// the sidno.
					}
					else if (s504.equals("Non 504"))
					{
						if (checker504.is504(sidno))
						{
							use = false;
						} // end checking if the 504 list does contains the
							// sidno and we want to not do those..
					} // end checking for inputs of 504 information.

					if (use)
					{
						String school = "";
						if (showSch)
						{
							school = StringUtil.scrub(rs.getString("stschool"));
						} 
						else
						{
							school = StringUtil.scrub(rs.getString("stdistrict"));
						} // end if else checking what we are doing.

						String ibc = StringUtil.scrub(rs.getString("ibc"));
						String grade = StringUtil.scrub(rs.getString("stgrade"));
						int cnt = rs.getInt("cnt");

						int diYear = Integer.parseInt(year);

						String dfyear = StringUtil.scrub(rs.getString("dfyear"));
						try
						{
							diYear = Integer.parseInt(dfyear);
						} 
						catch (Exception e)
						{
						} // end catching number missing.

						// One bucket per school plus code, e.g. "010" and "ABC" give key "010ABC";
						// on first sight an (ibc, school) row is appended to schPD, so schPD lists
						// the pairs in the query's sort order.
						bucket = (PamsBucket) bucketMap.get(school + ibc);
						if (bucket == null)
						{
							bucket = new PamsBucket();
							bucketMap.put(school + ibc, bucket);

							tempV = new Vector();
							tempV.add(ibc);
							tempV.add(school);
							rowV.add(tempV);
							schPD.set_ROWS(rowV);
						} // end bucket is null

						// add to this school and ibc and ibc grade,
						// school grade, and school total.
						bucket.add(school + grade);
						bucket.add(school + "total");
						bucket.add(ibc + grade);
						bucket.add(ibc + "total");
						bucket.add("tot" + grade);
						bucket.add("total");
					} // end if the use is true, then do the logic.

				} // end looping through all the entries.

				// sort of a temp name so can state what I want to hold.
				Vector schibcheaderV = new Vector();
				// These header names are what schPD.getString("ibc") and getString("school") read
				// below.
				schibcheaderV.add("ibc");
				schibcheaderV.add("school");
				schPD.set_HEADER(schibcheaderV);

				// getting the grand totals now right after the school total
				// for the district or the school.
				Iterator bucketIt = bucketMap.keySet().iterator();
				PamsBucket totalBucket = new PamsBucket();
				String title;
				String school;

				while (bucketIt.hasNext())
				{
					school = bucketIt.next().toString();

					bucket = (PamsBucket) bucketMap.get(school); // get the main
																	// hashmap
																	// bucket.
					HashMap bucketHM = bucket.getMainHashMap(); // set the
																// main
																// bucket
																// underneath
																// it.
					Iterator bucketI = bucketHM.keySet().iterator();

					while (bucketI.hasNext())
					{
						title = bucketI.next().toString();
						totalBucket.setCount(title,
								totalBucket.getCount(title) + bucket.getCount(title)); // set the count for this.
					} // end looping through the bucket.
				} // end looping through the bucketmap

				Integer.parseInt(year);
				// Stored only after the summing loop has finished, so the totals are never folded
				// into themselves.
				bucketMap.put("Totals", totalBucket);

				// loop through it.
				String origSch;
				String ibc;
				String ibcD;
				// origSch is seeded with the first school, so no grand total row is written before
				// that school's own rows.
				schPD.first();
				origSch = StringUtil.scrub(schPD.getString("school"));
				schPD.beforeFirst();

				while (schPD.next())
				{
					ibc = StringUtil.scrub(schPD.getString("ibc"));

					bucket = (PamsBucket) bucketMap.get(schPD.getString("school").trim() + 
							schPD.getString("ibc").trim());

					school = StringUtil.scrub(schPD.getString("school"));

					// A change of school in schPD first emits the previous school's grand total
					// row, then carries on with the new school.
					if (!origSch.equals(school))
					{
						row = new Vector();
						row.add(origSch);
						row.add("Grand Total");
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "09"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "10"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "11"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "12"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "total"))));
						pd.addRow(row);

						origSch = school;
					} // end adding the grand total of the previous school.

					row = new Vector();

					// Only a pair with a count gets columns; otherwise the new empty vector is
					// still added to pd as a row.
					if (bucket.getCount(ibc + "total") > 0)
					{

						row.addElement(school);

						// determining descriptions.
						ibcD = mr.getDescription("ibc_cert_2017", ibc);

						if (ibcD.equals(""))
						{
							ibcD = mr.getDescription("ibc_cert_2016", ibc);
						} // end checking if empty for now. for the 2016 check

						if (ibcD.equals(""))
						{
							ibcD = mr.getDescription("ibc_cert_2015", ibc);
						} // end checking the 2015 codes.

						if (ibcD.equals(""))
						{
							ibcD = mr.getDescription("ibc_cert", ibc);
						} // end if ibcd is still empty from the
							// above, try to get the last code store.
						row.addElement(ibcD);

						// Within this school and code bucket the code keys hold per-grade counts,
						// so "ABC09" is grade 09 for this school and code only.
						row.addElement(fixZeros(Integer.toString(bucket.getCount(ibc + "09"))));
						row.addElement(fixZeros(Integer.toString(bucket.getCount(ibc + "10"))));
						row.addElement(fixZeros(Integer.toString(bucket.getCount(ibc + "11"))));
						row.addElement(fixZeros(Integer.toString(bucket.getCount(ibc + "12"))));
						row.addElement(fixZeros(Integer.toString(bucket.getCount(ibc + "total"))));

					} // end checking if they had something to display.
					pd.addRow(row);

					// check for isLast in the schPD.. then do the logic to
					// append the total by school.
					if (schPD.isLast())
					{
						row = new Vector();
						row.add(origSch);
						row.add("Grand Total");
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "09"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "10"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "11"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "12"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "total"))));
						pd.addRow(row);
					}
					// end adding the total.
					// now adding the last row, the overall total now.
					if (schPD.isLast())
					{
						row = new Vector();
						row.add("");
						// The overall row reads the "tot" keys that every bucket carried into
						// totalBucket.
						if (showSch)
						{
							row.add("Grand Total All Schools");
						} 
						else
						{
							row.add("Grand Total All Districts");
						}
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount("tot09"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount("tot10"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount("tot11"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount("tot12"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount("total"))));
						pd.addRow(row);

					}

				} // end looping through the schPD.

			} // end if else for if has next row (check last)

		} 
		catch (Exception ex)
		{
			// Any failure is logged and the wrapper is still returned holding whatever rows pd had
			// so far.
			miscLogFile.logStackTrace("", getTitle(), "Error in count resultSet", ex.getStackTrace());
		} // end try catch for creating and using the resultset

		// add the pd to the rows allocated in the return pd for the jsp.
		returnPD.get_ROWS().add(pd);

		return returnPD;

	} // end method: getDASCounts

	/**
	 * Used to get the IBC counts by school or district and grade from the
	 * vocational records. Each row holds the school or district, the IBC
	 * description, the counts for each grade header and the total, followed
	 * by a grand total row per school or district.
	 * 
	 * @param con
	 *            The Connection to use for the action.
	 * @param param
	 *            The parameters of the action.
	 * @param sa
	 *            The security clearance.
	 * @return The PAMS data returned from the action.
	 */
	private static PamsData getCounts(Connection con, HashMap param, secAdd sa)
	{

		// Same link and lookup setup as the archive path; this path counts codes stored on
		// vocational records.
		PCLDataLink dlink = new PCLDataLink(con);
		manReader mr = new manReader(dlink);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

		String _EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = _EMPTY; // SQL IN format
		String gradeList = _EMPTY; // SQL IN format
		String ibcList = _EMPTY; // SQL IN format
		String specList = _EMPTY; // SQL IN format
		String sped = "";
		String s504 = "";
		String show = "";
		String careerList = _EMPTY; // SQL IN format
		Date asofDate = new Date();
		boolean showSch = false;
		Vector uTabs = new Vector();
		isInCodeStore inSpec = null;
		isSped spedChecker = null;
		is504 checker504 = null;
		PamsData pd = new PamsData(); // building the information for the logic.

		PamsBucket bucket;
		HashMap bucketMap = new HashMap();
		PamsData schPD = new PamsData();
		Vector tempV;

		// for the returning PamsData. this is just a container,
		// holder for the logic, in the jsp.
		PamsData returnPD;

		// getting the parameter information that we need for the query.
		try
		{
			year = param.get("year").toString();
		} 
		catch (Exception e)
		{
			year = sa.getCurrentYear();
		} // end getting the year
		try
		{
			district = param.get("district").toString();
		} 
		catch (Exception e)
		{
			district = sa.getDistrict();
		} // end getting district

		try
		{
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} 
		catch (Exception e)
		{
			schoolList = _EMPTY;
		} // end getting schools if they are selected.
		try
		{
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} 
		catch (Exception e)
		{
			gradeList = _EMPTY;
		} // end getting the grades if selected.
		try
		{
			ibcList = StringUtil.formatCSV((String) param.get("ibc"));
		} 
		catch (Exception e)
		{
			ibcList = _EMPTY;
		} // end getting the ibc's if selected.
		try
		{
			specList = StringUtil.formatCSV((String) param.get("specCode"));
		} 
		catch (Exception e)
		{
			specList = _EMPTY;
		} // end trying to get speccodes if they are there.
		try
		{
			sped = (String) param.get("sped");
		} 
		catch (Exception e)
		{
			sped = "All";
		} // end getting the sped information.
		try
		{
			s504 = (String) param.get("s504");
		} 
		catch (Exception e)
		{
			s504 = "All";
		} // end getting the 504 information.
		try
		{
			show = (String) param.get("show");
			if (show.equals("school"))
			{
				showSch = true;
			} // end setting for showing the school boolean.
		} 
		catch (Exception e)
		{
			show = "school";
		} // end the exception

		try
		{
			asofDate = (Date) param.get("asofdate");
		} 
		catch (Exception e)
		{
			asofDate = new Date();
		} // end getting the asof date, or setting it to default today's date.
		if (asofDate == null)
		{
			asofDate = new Date();
		} // end checking if we got a null as the date.

		// getting the date in string format.
		String asOfDateS = sdf.format(asofDate);

		// setting the tabs so we can build it to go out.
		try
		{
			uTabs = (Vector) param.get("tabs");
		} 
		catch (Exception e)
		{
		} // end trying to set the tabs

		try
		{
			careerList = StringUtil.formatCSV((String) param.get("career"));
		} 
		catch (Exception e)
		{
			careerList = _EMPTY;
		} // end getting the career cluster information.

		Vector data = new Vector(); // to hold all the data coming in.

		// setting the headers / column naming to build properly.
		Vector headerV = new Vector();

		// The map, schPD and wrapper are recreated here before use, replacing the objects made at
		// declaration.
		bucketMap = new HashMap();
		schPD = new PamsData();
		returnPD = new PamsData();
		returnPD.set_HEADER(uTabs);

		// setting the header / column naming to build properly and
		// fill the column width accordingly.
		Vector head = getCountHeaders(show);
		// The same header vector is kept in head, because its grade entries are reused below as
		// bucket key suffixes.
		pd.set_HEADER(head);
		// end adding here.

		headerV.add("ibc");
		headerV.add("school");
		schPD.set_HEADER(headerV);

		// stops here when the year is not a number.
		Integer.parseInt(year);
		// The parse just above sits outside any try, so a non-numeric year leaves this method with
		// an exception that getData catches, returning an empty PamsData.
		String sql = "";

		// building the query to go after how many by school by grade by ibc.

		try
		{ // catch exception here to continue through.

			// set initial query field based upon showSch
			if (showSch)
			{
				// styear is aliased as dfyear so the columns match those of the archive query.
				sql = "SELECT COUNT(1) AS cnt, stschool, stgrade, stsidno, styear AS dfyear, ";
			} 
			else
			{
				sql = "SELECT COUNT(1) AS cnt, stdistrict, stgrade, stsidno, styear AS dfyear, ";
			} // end if else the select line of the query

			// adding the guts of the query.
			sql += "CASE WHEN voibc IS NULL THEN '' ELSE voibc END AS ibc FROM stu0001, vocational " + 
					"WHERE styear = '" + escapeSql(year) + "' " + 
					"AND voyear <= styear AND stdistrict = '" + escapeSql(district) + "' " + 
					"AND vodistrict = stdistrict AND stsidno = vosidno " + 
					"AND voibc IS NOT NULL AND voibc != '' ";

			// building the query for the schools listed if any.
			if (showSch)
			{ // if we are showing school
				if (!schoolList.equals(_EMPTY)) // if schools are picked
				{
					sql += "AND stschool IN (" + schoolList + ") ";
				} // end adding to the school list.

			} // end if showSch

			// if list of ibc's is in.
			if (!ibcList.equals(_EMPTY))
			{
				sql += "AND voibc IN (" + ibcList + ") ";
			} // end checking the ibc list.

			// if they enter any careers.
			if (!careerList.equals(_EMPTY))
			{
				// vocational is already joined, so the career filter applies directly with no
				// subquery.
				sql += "AND vocareeroption IN (" + careerList + ") ";
			} // end adding the onto the query if there are careers listed.

			// if list of grades is in.
			if (!gradeList.equals(_EMPTY))
			{
				sql += "AND stgrade IN (" + gradeList + ") ";
			} // end checking for the grade list.

			// sql statement part 3.
			sql += "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL ) " + 
					"AND (stldate >= '" + asOfDateS + "' OR stldate IS NULL ) ";

			// setting the order of magnitude.
			// if showing the schools.
			if (showSch)
			{
				// Grouping includes stsidno, so each row is one student per school or district,
				// code value and grade; the ordering keeps each school's rows together.
				sql += "GROUP BY stschool, voibc, stgrade, stsidno, styear ORDER BY stschool, voibc, stgrade";
			} 
			else
			{
				sql += "GROUP BY stdistrict, voibc, stgrade, stsidno, styear ORDER BY stdistrict, voibc, stgrade";
			}
			// end setting the order by based upon what we are showing.

			// if they ask for any out of these, then gather them.
			if (!sped.equals("All"))
			{
				// Built only for a chosen filter; the loop calls them only for the "Only" and
				// "Non" values.
				spedChecker = new isSped(asofDate, district, con);
			} 
			if (!s504.equals("All"))
			{
				checker504 = new is504(asofDate, con, district);
			}

			try
			{

				ResultSet rs = dlink.executeQuery(sql);
				String sidnos = "";

				// Same spec code pass as the archive path: gather the distinct ids, build
				// isInCodeStore once, then rewind for the main pass.
				if (rs.first())
				{

					if (!specList.equals(_EMPTY))
					{
						rs.beforeFirst();
						while (rs.next())
						{
							String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
							if (!sidnos.contains(sidno))
							{
								sidnos += sidno + ",";
							} // end if sidnos doesn't contain this list.
						} // end looping through the resultset.

						if (sidnos.length() >= 0)
						{
							sidnos = sidnos.substring(0, sidnos.length() - 1);
						} // end checking for length to trim.
						// pass it to the isincodestore.
						inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
					} // end checking for length of speclist.if > 0
				} // end going after the first record.

				// loop through the resultset and do things.
				String sidno;
				String sch;
				String ibc;
				String grade;
				String school;
				String title;

				Vector rowV = new Vector();

				// first() confirms there are rows before rewinding; with none, the totals below
				// run over an empty map.
				if (rs.first())
				{
					rs.beforeFirst();

					while (rs.next())
					{
						boolean use = true;
						sidno = StringUtil.scrub(rs.getString("stsidno"));

						if (!specList.equals(_EMPTY)) // adding check for speclist
						{
							if (!inSpec.isInCodeStore(sidno))
							{
								use = false;
							} // end checking for if is in spec list.
						} // end checking for length

						// adding sped check here.
						if (sped.equals("Sped Only"))
						{
							if (!spedChecker.wasSpedStudent(sidno, sdf2.format(asofDate)))
							{
								use = false;
							} // end checking if the sped list does not contain
								// the sidno.
						} 
						else if (sped.equals("Non Sped"))
						{
							if (spedChecker.wasSpedStudent(sidno, sdf2.format(asofDate)))
							{
								use = false;
							} // end checking if the sped list contains
								// the sidno.
						} // end checking for inputs of sped information.

						// adding 504 check here.
						if (s504.equals("504 Only"))
						{
							if (!checker504.is504(sidno))
							{
								use = false;
							} // end checking if the 504 list does not contain
								// the sidno.
						}
						else if (s504.equals("Non 504"))
						{
							if (checker504.is504(sidno))
							{
								use = false;
							} // end checking if the 504 list does contains the
								// sidno and we want to not do those..
						} // end checking for inputs of 504 information.

						if (use)
						{

							sch = "";

							if (showSch)
							{
								sch = StringUtil.scrub(rs.getString("stschool"));
							} 
							else
							{
								sch = StringUtil.scrub(rs.getString("stdistrict"));
							} // end if else checking what we are doing.

							ibc = StringUtil.scrub(rs.getString("ibc"));
							grade = StringUtil.scrub(rs.getString("stgrade"));

							// A voibc value may hold several comma-separated codes; each token
							// gets its own bucket, so "AAA,BBB" at school 010 feeds "010AAA" and
							// "010BBB".
							PCLPamsTokenizer pt = new PCLPamsTokenizer(ibc, ",");
							while (pt.hasMoreTokens())
							{
								String temp = pt.nextToken();
								// can get individual ibc's now...
								bucket = (PamsBucket) bucketMap.get(sch + temp); // get by each ibc now.
								if (bucket == null)
								{
									bucket = new PamsBucket();
									bucketMap.put(sch + temp, bucket);

									tempV = new Vector();
									tempV.add(temp);
									tempV.add(sch);
									rowV.add(tempV);
									schPD.set_ROWS(rowV);
								} // end bucket is null

								// add to this school grade and school total.
								bucket.add(sch + grade);
								bucket.add(sch + "total");
							}
						} // end if use exists.
					} // end while loop
				} // end if the resultset has records

				// getting the grand totals now right after the school total
				// for the district or the school.
				Iterator bucketIt = bucketMap.keySet().iterator();
				PamsBucket totalBucket = new PamsBucket();

				// Sums the buckets key by key, as in the archive path, so totalBucket's "01009" is
				// school 010's grade 09 count over all its codes.
				while (bucketIt.hasNext())
				{
					String row = bucketIt.next().toString();

					bucket = (PamsBucket) bucketMap.get(row);
					HashMap bucketHM = bucket.getMainHashMap(); // set the
																// main
																// bucket
																// underneath
																// it.
					Iterator bucketI = bucketHM.keySet().iterator();

					while (bucketI.hasNext())
					{
						title = bucketI.next().toString();
						totalBucket.setCount(title,
								totalBucket.getCount(title) + bucket.getCount(title)); // set the count for this.
					} // end looping through the bucket.
				} // end looping through the bucketmap

				// Added only after the summing loop, so the totals are not counted into
				// themselves.
				bucketMap.put("Totals", totalBucket);

				// loop through it.
				schPD.first();
				String origSch;
				// Seeded from the first pair so the first school produces no grand total row ahead
				// of its detail rows.
				origSch = StringUtil.scrub(schPD.getString("school"));
				schPD.beforeFirst();

				Vector row = new Vector();
				while (schPD.next())
				{

					bucket = (PamsBucket) bucketMap.get(schPD.getString("school").trim() + 
							schPD.getString("ibc").trim());

					school = StringUtil.scrub(schPD.getString("school"));

					// This code is adding the grand totals for each school
					// being shown. This is before adding the new school.
					if (!origSch.equals(school))
					{
						// The grand total row leaves the first column blank and names the school
						// or district in the label.
						row = new Vector();
						row.add("");
						if (showSch)
						{
							row.add("Grand Total School " + origSch);
						} 
						else
						{
							row.add("Grand Total District " + origSch);
						}
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "09"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "10"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "11"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "12"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(origSch + "total"))));
						pd.addRow(row);

						origSch = school;
					} // end if orig school not school.

					row = new Vector();

					// The bucket belongs to one school, so its school total is above zero only
					// when this code was counted there.
					if (bucket.getCount(school + "total") > 0)
					{
						row.addElement(school);
						ibc = StringUtil.scrub(schPD.getString("ibc"));

						// determining descriptions.
						// number one.
						String ibcD = mr.getDescription("ibc_cert_2017", ibc);

						if (ibcD.equals(""))
						{
							ibcD = mr.getDescription("ibc_cert_2016", ibc);
						} // end checking if empty for now. for the 2016 check

						if (ibcD.equals(""))
						{
							ibcD = mr.getDescription("ibc_cert_2015", ibc);
						} // end checking the 2015 codes.
						if (ibcD.equals(""))
						{
							ibcD = mr.getDescription("ibc_cert", ibc);
						} // end if ibcd is still empty from the
							// above, try to get the last code store.

						row.addElement(ibcD);
						// Starts at index 2 to skip the school and ibc headers; "09" to "12" and
						// "total" become keys such as "01009" and "010total".
						for (int y = 2; y < head.size(); y++)
						{
							row.addElement(fixZeros(Integer.toString(bucket.getCount(school + 
									head.elementAt(y).toString().trim()))));
						} // end for loop
						data.addElement(row);
					} // end if total check

					// Added even when the count check failed, in which case the row is the empty
					// vector.
					pd.addRow(row); // ... add it to the pd

					// check for isLast in the schPD.. then do the logic to
					// append the total by school.
					if (schPD.isLast())
					{
						// Closes the last school with its grand total; this path writes no
						// all-schools row.
						row = new Vector();
						row.add("");
						if (showSch)
						{
							row.add("Grand Total School " + school);
						} 
						else
						{
							row.add("Grand Total District " + school);
						}
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "09"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "10"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "11"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "12"))));
						row.addElement(fixZeros(Integer.toString(totalBucket.getCount(school + "total"))));
						pd.addRow(row);

					}
					// end adding the total.

				} // while loop.

			} 
			catch (Exception ex)
			{
				// The inner catch logs query and grid errors; the outer one logs failures while
				// building the query; both fall through to return the wrapper.
				miscLogFile.logStackTrace("", getTitle(), "Error in ResultSet 2 ", ex.getStackTrace());
			} // end exception for getting the result set.

		} 
		catch (Exception e)
		{
			miscLogFile.logStackTrace("", getTitle(), "Error in ResultSet 2 ", e.getStackTrace());
		} // end try catch for adding the results.

		// add the pd to the rows allocated in the return pd for the jsp.
		returnPD.get_ROWS().add(pd);
		return returnPD;

	} // end method: getCounts

	/**
	 * Turns a count of "0" into an empty string so zero cells show blank; any other value passes
	 * through unchanged.
	 */
	private static String fixZeros(String data)
	{
		if (data.equals("0"))
		{
			data = "";
		} // end setting data to empty if 0.
		return data;
	} // end method fixzeros.

	/*
	 * Got the information from the server for what was picked on the front end.
	 * Now go create the headers to use here for showing the counts.
	 * 
	 * @param show: What are we showing for the method?
	 * 
	 * @return Vector : A vector of strings with the headers to use here.
	 */
	private static Vector getCountHeaders(String show)
	{

		// for the headers to return.
		Vector headers = new Vector();

		// The first column follows the grouping; the grade labels and "total" double as bucket key
		// suffixes in getCounts, so changing them changes the lookups.
		if (show.equals("school"))
		{
			headers.add("stschool");
		} 
		else
		{
			headers.add("stdistrict");
		} // end figuring out what we are showing.

		// adding an ibc.
		headers.add("ibc");
		headers.add("09");
		headers.add("10");
		headers.add("11");
		headers.add("12");
		headers.add("total");

		return headers;

	} // end method: getCountHeaders

	/**
	 * Returns one row per kept student for the clicked cell of the count grid, with columns in
	 * getListHeaders order.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa)
	{

		PCLDataLink dlink = new PCLDataLink(con);
		manReader mr = new manReader(dlink);

		PamsData returnPD = new PamsData();
		// The header is set first, so the result always has its columns even when no rows are
		// found.
		returnPD.set_HEADER(getListHeaders());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

		String _EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY; // SQL IN format
		String specList = _EMPTY; // SQL IN format
		String sped = "";
		String s504 = "";
		String show = "";
		String grdCol = "";
		String grdSch = "";
		String grdIBC = "";

		String careerList = ""; // SQL IN format.

		Date asofDate = new Date();
		boolean hasDAS = false;

		isInCodeStore inSpec = null;
		isSped spedChecker = null;
		is504 checker504 = null;

		try
		{
			year = param.get("year").toString();
		} 
		catch (Exception e)
		{
			year = sa.getCurrentYear();
		} // end getting the year
		// stops here when the year is not a number.
		Integer.parseInt(year);

		// The year parse above is outside any try, so a non-numeric year ends getList with an
		// exception that reaches getData's caller.
		try
		{
			district = param.get("district").toString();
		} 
		catch (Exception e)
		{
			district = sa.getDistrict();
		} // end getting district

		try
		{
			specList = StringUtil.formatCSV((String) param.get("specCode"));
		} 
		catch (Exception e)
		{
			specList = _EMPTY;
		} // end trying to get speccodes if they are there.
		try
		{
			sped = (String) param.get("sped");
		} 
		catch (Exception e)
		{
			sped = "All";
		} // end getting the sped information.
		try
		{
			s504 = (String) param.get("s504");
		} 
		catch (Exception e)
		{
			s504 = "All";
		} // end getting the 504 information.
		try
		{
			show = (String) param.get("show");
		} 
		catch (Exception e)
		{
			show = "school";
		} // end the exception

		try
		{
			asofDate = (Date) param.get("asofdate");
		} 
		catch (Exception e)
		{
			asofDate = new Date();
		} // end getting the asof date, or setting it to default today's date.
		if (asofDate == null)
		{
			asofDate = new Date();
		} // end checking if we got a null as the date.

		// getting the date in string format.
		String asOfDateS = sdf.format(asofDate);
		try
		{
			hasDAS = (Boolean) param.get("hasDAS");
		} 
		catch (Exception e)
		{
			hasDAS = false;
		} // end getting the das information.

		try
		{
			// The clicked grade column, or "total" when the row total was clicked, which widens
			// the filter to the selected grade list.
			grdCol = (String) param.get("column");
		} 
		catch (Exception e)
		{
			grdCol = "";
		} // end setting up the grade to use.
		try
		{
			grdSch = (String) param.get("gridsch");
		} 
		catch (Exception e)
		{
			grdSch = "";
		} // end setup up the grade school to use.

		try
		{
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} 
		catch (Exception e)
		{
			gradeList = _EMPTY;
		} // end getting the grades if selected.

		try
		{
			grdIBC = (String) param.get("ibc");
		} 
		catch (Exception e)
		{
			grdIBC = "";
		} // end setting up the grade ibc to use. with school / district

		try
		{
			careerList = StringUtil.formatCSV((String) param.get("career"));
		} 
		catch (Exception e)
		{
			careerList = _EMPTY;
		} // end getting the career cluster information.

		// without a grid school the school or district is taken from the
		// grand total label passed in as the ibc.
		if (grdSch.equals(""))
		{
			// Without a grid school the ibc value is a grand total label; "Grand Total School " is
			// 19 characters and "Grand Total District " is 21, so "Grand Total School 010" gives
			// "010".
			if (show.equals("school"))
			{
				grdSch = grdIBC.substring(19);
			} 
			else
			{
				grdSch = grdIBC.substring(21);
			} // endif else we are not showing the school to do certain
				// logic.
		} 
		else
		{
			// Keeps the text before the first space; a value without a space makes substring fail
			// and throws out of getList.
			grdIBC = grdIBC.substring(0, grdIBC.indexOf(" "));
		} // end checking for cell information.

		String dauuid = "";
		String sql = ""; // building the query to go after the students by school
							// by grade by ibc.

		if (hasDAS)
		{
			// Same archive category lookup as the archive count path; the student query is built
			// only when at least one id is found, otherwise sql stays empty.
			String docSql = "SELECT dauuid FROM docarchive WHERE daisibc = 't' " + 
					"AND dadistrict = '" + escapeSql(district) + "'";

			try
			{
				ResultSet docRS = dlink.executeQuery(docSql);
				if (docRS.first())
				{
					docRS.beforeFirst();
					while (docRS.next())
					{
						dauuid += "'" + StringUtil.scrub(docRS.getString("dauuid")) + "',";
					} // end while loop
					dauuid = dauuid.substring(0, dauuid.length() - 1);

					// DISTINCT keeps dfyear, so a student holding the code in two document years
					// is listed once per year.
					sql += "SELECT distinct stsidno, stschool, BTRIM(stlname) || ' ' || BTRIM(stfname) AS name, " + 
							"stsidno, stgrade, stgender, stethnic, dfcode AS ibc, dfyear FROM stu0001, docarchivefs " + 
							"WHERE styear = '" + escapeSql(year) + "' " + 
							"AND dfyear <= styear AND stdistrict = '" + escapeSql(district) + "' " +
							"AND dfdistrict = stdistrict AND stsidno = dfidno " + 
							"AND dfcatuuid IN (" + dauuid + ") ";

					// A single grade column filters to that grade; the total column instead
					// applies the selected grade list, if any.
					if (!grdCol.equals("total"))
					{
						// grade column not equal to total, so show
						// information from this grade only.
						sql += "AND stgrade = '" + escapeSql(grdCol) + "' ";
					} 
					else if (!gradeList.equals(_EMPTY))
					{
						sql += "AND stgrade IN (" + gradeList + ") ";
					} // end checking for entire column to use.

					// checking if the ibc is used.
					if (grdIBC.length() == 3)
					{
						// Only a three-character value is treated as a single code; grand total
						// labels are longer, so they list every code.
						sql += "AND dfcode = '" + escapeSql(grdIBC) + "' ";
					} // end adding the grade ibc string to the query.

					if (!district.equals("ools") && show.equals("district"))
					{
						sql += "AND stdistrict = '" + escapeSql(district) + "' ";
					}

					// For the label "Grand Total All Schools", substring(19) gives "ools", so no
					// school filter is added and every school is listed.
					if (!grdSch.equals("ools") && show.equals("school"))
					{
						// do all the school stuff in here.
						sql += "AND stschool = '" + escapeSql(grdSch) + "' ";
					}

					// if they enter any careers.
					if (!careerList.equals(_EMPTY))
					{
						// Correlated to the outer row's year and district, as in the archive count
						// query.
						sql += "AND stsidno IN (SELECT DISTINCT vosidno FROM vocational " + 
								"WHERE dfyear = styear AND dfdistrict = stdistrict " + 
								"AND vocareeroption IN (" + careerList + ")) ";
					} // end adding the onto the query if there are careers
						// listed.

					// sql statement part 3.
					sql += "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL ) " + 
							"AND (stldate >= '" + asOfDateS + "' OR stldate IS NULL ) ";

					// setting the order of magnitude.
					sql += "ORDER BY stschool, name, dfcode";
				}
			} 
			catch (Exception e)
			{
			}
		} 
		else
		{
			
			// unnest splits a comma list in voibc into one row per code, so a student with
			// "AAA,BBB" comes back once for each code.
			sql += "SELECT distinct stsidno, stschool, BTRIM(stlname) || ' ' || BTRIM(stfname) AS name, " + 
					"stsidno, stgrade, stgender, stethnic, unnest(string_to_array(voibc, ',')) AS ibc, voyear AS dfyear FROM stu0001, vocational " + 
					"WHERE styear = '" + escapeSql(year) + "' " +
					"AND voyear <= styear AND stdistrict = '" + escapeSql(district) + "' " +
					"AND vodistrict = stdistrict AND stsidno = vosidno " +
					"AND voibc IS NOT NULL AND voibc != '' ";

			if (!grdCol.equals("total"))
			{
				sql += "AND stgrade = '" + escapeSql(grdCol) + "' ";
			} 
			else if (!gradeList.equals(_EMPTY))
			{
				sql += "AND stgrade IN (" + gradeList + ") ";
			} // end checking for entire column to use.

			// checking if the ibc is used.
			if (grdIBC.length() == 3)
			{
				// LIKE keeps any record whose code list contains the text; the exact per-code
				// check happens in the loop after unnest has split the list.
				sql += "AND voibc LIKE ('%" + escapeSql(grdIBC) + "%') ";
			} // end adding the grade ibc string to the query.

			// if they enter any careers.
			if (!careerList.equals(_EMPTY))
			{
				sql += "AND vocareeroption IN (" + careerList + ") ";
			} // end adding the onto the query if there are careers listed.


			if (!district.equals("ools") && show.equals("district"))
			{
				sql += "AND stdistrict = '" + escapeSql(district) + "' ";
			}

			if (!grdSch.equals("ools") && show.equals("school"))
			{
				// do all the school stuff in here.
				sql += "AND stschool = '" + escapeSql(grdSch) + "' ";
			}

			// sql statement part 3.
			sql += "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL ) " + 
					"AND (stldate >= '" + asOfDateS + "' OR stldate IS NULL ) ";

			// setting the order of magnitude.
			sql += "ORDER BY stschool, name";
		} // end if else hasdas

		// Built only for a chosen filter; the loop calls them only for the "Only" and "Non"
		// values.
		if (!sped.equals("All"))
		{
			spedChecker = new isSped(asofDate, district, con);
		} 
		if (!s504.equals("All"))
		{
			checker504 = new is504(asofDate, con, district);
		}

		try
		{
			ResultSet rs = dlink.executeQuery(sql);
			String sidno;
			String inIBC;

			// The check wraps both sides in commas so ids match whole: with sidnos "123," the test
			// for "12" looks for ",12," in ",123," and finds none, so "12" is added.
			if (!specList.equals(_EMPTY) && rs.first())
			{
				String sidnos = "";
				rs.beforeFirst();
				while (rs.next())
				{
					String sid = StringUtil.scrub(rs.getString("stsidno"));
					if (!("," + sidnos).contains("," + sid + ","))
					{
						sidnos += sid + ",";
					} // end if sidnos doesn't contain this sidno.
				} // end looping through the resultset.
				// At least one id was added since rs.first() was true, so cutting the last
				// character only drops the trailing comma.
				sidnos = sidnos.substring(0, sidnos.length() - 1);
				inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
			} // end building the spec code lookup.

			// last() is true only when rows exist; beforeFirst rewinds for the main pass.
			if (rs.last())
			{
				rs.beforeFirst();

				while (rs.next())
				{
					boolean use = true;
					sidno = StringUtil.scrub(rs.getString("stsidno"));

					if (!specList.equals(_EMPTY)) // adding check for speclist
					{
						if (!inSpec.isInCodeStore(sidno))
						{
							use = false;
						} // end checking for if is in spec list.
					} // end checking for length
					// adding sped check here.
					if (sped.equals("Sped Only"))
					{
						if (!spedChecker.wasSpedStudent(sidno, sdf2.format(asofDate)))
						{
							use = false;
						} // end checking if the sped list does not contain
							// the sidno.
					} 
					else if (sped.equals("Non Sped"))
					{
						if (spedChecker.wasSpedStudent(sidno, sdf2.format(asofDate)))
						{
							use = false;
						} // end checking if the sped list contains
							// the sidno.
					} // end checking for inputs of sped information.

					// adding 504 check here.
					if (s504.equals("504 Only"))
					{
						if (!checker504.is504(sidno))
						{
							use = false;
						} // end checking if the 504 list does not contain
							// the sidno.
					}
					else if (s504.equals("Non 504"))
					{
						if (checker504.is504(sidno))
						{
							use = false;
						} // end checking if the 504 list does contains the
							// sidno and we want to not do those..
					} // end checking for inputs of 504 information.

					// A split row whose single code differs from the selected one is dropped,
					// removing the other codes that the LIKE filter let through with the matching
					// one.
					if (grdIBC.length() == 3 && !grdIBC.equals(StringUtil.scrub(rs.getString("ibc"))))
					{
						use = false;
					} // end keeping only the selected ibc.

					if (use)
					{
						// Values are added in the same order as getListHeaders, which the caller
						// pairs by position.
						Vector row = new Vector();

						row.add(StringUtil.scrub(rs.getString("stschool")));
						row.add(StringUtil.scrub(rs.getString("name")));
						row.add(StringUtil.scrub(rs.getString("stsidno")));
						row.add(StringUtil.scrub(rs.getString("stgrade")));
						row.add(StringUtil.scrub(rs.getString("stgender")));
						row.add(StringUtil.scrub(rs.getString("stethnic")));
						row.add(StringUtil.scrub(rs.getString("dfyear")));

						inIBC = StringUtil.scrub(rs.getString("ibc"));

						row.add(inIBC);

						returnPD.addRow(row);
					} // end if the student is kept.

				} // while loop
			} // end if we have more than 0 records returned.

		} 
		catch (Exception ex)
		{
		}

		// Query errors are swallowed, so a failure returns the header with whatever rows were
		// added before it.
		return returnPD;

	} // end method to get a list of students not credits information.

	/**
	 * Used to get a formated string for displaying information.
	 * 
	 * if cnt == 0 then empty string else return the string version of the cnt
	 * 
	 * @param cnt
	 *            The integer to convert.
	 * 
	 * @return cntS: a string of the integer.
	 */
	private static String getString(int cnt)
	{

		// Same result as fixZeros on an int: 0 becomes an empty string, 5 becomes "5".
		String cntS = "";
		// try catch here.
		try
		{
			cntS = String.valueOf(cnt);
			if (cntS.equals("0"))
			{
				cntS = "";
			} // end if else count of 00.
		} 
		catch (Exception e)
		{
		} // end catching the exception.
		return cntS;

	} // end method: getString

	/*
	 * Creates the headers to use for the list of students.
	 * 
	 * @return Vector : A vector of strings with the headers to use here.
	 */
	private static Vector getListHeaders()
	{

		// for the headers to return.
		Vector headers = new Vector();

		// The order must match the order in which getList adds values to each row.
		headers.add("stschool");
		headers.add("name");
		headers.add("stsidno");
		headers.add("stgrade");
		headers.add("stgender");
		headers.add("stethnic");
		headers.add("dfyear");
		headers.add("ibc");

		return headers;

	} // end method: getListHeaders

	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL
	 * literal.
	 * 
	 * @param value
	 *            The value to escape.
	 * @return The escaped value, or null when the value is null.
	 */
	private static String escapeSql(String value)
	{
		// Doubling quotes keeps the value inside its literal, e.g. O'Neil becomes O''Neil inside
		// '...'.
		if (value == null)
		{
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * A simple method used to get a descriptive title about this Logic class.
	 * 
	 * @return String A description of this logic class.
	 */
	private static String getTitle()
	{

		// Passed to miscLogFile.logStackTrace so logged errors show which logic class raised them.
		String title = " <stIBCCredentialsbyGradeLogic> ";
		return title;
	}

} // end class: stIBCCredentialsbyGradeLogic

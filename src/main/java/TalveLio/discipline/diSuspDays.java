/*
 * Builds per-student suspension reports from discipline records joined to the student enrollment
 * rows, and does all the work once, in the constructor. runQuery builds a filtered query from
 * either a single student record or comma-separated request parameters. It then walks the rows
 * grouped by student, adding one detail row per incident to that student's PamsData in detDataHM
 * and updating a running summary row in sumDataHM under the same student id. Removed minutes are
 * turned into days using instructional minutes from a school calendar cached per school and grade.
 * getAllDataPD pairs each student's detail table with a one-row summary table.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class diSuspDays
{
	/**
	 * Keyed by student id (disidno); each value is a PamsData with the getDetHeader columns and
	 * one row per discipline record.
	 */
	private HashMap detDataHM = new HashMap();										//Learner Detail records
	/**
	 * Keyed by the same student id; each value is a Vector laid out by getSumHeader and updated in
	 * place, so it holds that student's totals so far.
	 */
	private HashMap sumDataHM = new HashMap();										//Learner Summary records
	/**
	 * Keyed by school code joined to grade only; year and district are left out of the key because
	 * one instance runs a single query for one year and district.
	 */
	private HashMap sCalendar = new HashMap();										//Calendar for caching calendars so we don't have to look it up many times.

	private PCLDataLink dlink = null;
	private secAdd _SA = null;

	/**
	 * All querying happens here, so the accessors only return what was collected during
	 * construction; a failure inside runQuery is logged and leaves the maps as filled up to that
	 * point.
	 */
	public diSuspDays(Connection con, HashMap param, secAdd sa)
	{
		dlink = new PCLDataLink(con);
		_SA = sa;
		init(param);
	}

	private void init(HashMap param)
	{
		runQuery(param);
	}

	private void runQuery(HashMap param)
	{
		try
		{
			String year = null;
			String district = null;
			Vector school =  null;
			Vector sidno = null;
			Vector strec = null;
			Vector ethnic = null;
			Vector grade = null;

			// A studentRecord under "stuRecord" takes precedence; its year, district, id, record
			// number, ethnicity and grade become single-value filters, and the school list stays
			// empty so every school matches.
			studentRecord sr = (studentRecord)getParamValue(param, "stuRecord", null);

			if (sr == null)
			{
				year = (String)getParamValue(param, "year", "");
				district = (String)getParamValue(param, "district", "");
				// Each filter is a comma-separated list whose items may be wrapped in single
				// quotes; an empty string gives an empty Vector, which leaves that clause out of
				// the query.
				school =  splitList((String)getParamValue(param, "school", ""));
				sidno = splitList((String)getParamValue(param, "sidno", ""));
				strec = splitList((String)getParamValue(param, "strecnum", ""));
				ethnic = splitList((String)getParamValue(param, "ethnic", ""));
				grade = splitList((String)getParamValue(param, "grade", ""));
			}
			else
			{
				year = sr.getStyear();
				district = sr.getStdistrict();
				school = new Vector();
				sidno =  new Vector();
				sidno.add(String.valueOf(sr.getStsidno()));
				strec =  new Vector();
				strec.add(String.valueOf(sr.getRecnum()));
				ethnic = new Vector();
				ethnic.add(String.valueOf(sr.getStethnic()));
				grade = new Vector();
				grade.add(String.valueOf(sr.getStgrade()));
			}

			// Dates are parsed as yyyy-MM-dd; if parsing fails, the stack trace is printed and the
			// variable keeps the current date from new Date().
			String fDate = StringUtil.scrub((String)param.get("startD"));
			String tDate = StringUtil.scrub((String)param.get("endD"));

			Date fromDate=new Date();
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				fromDate = sdf.parse(fDate);
			}
			catch(Exception pars)
			{
				pars.printStackTrace();
			}
			Date toDate = new Date();
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				toDate = sdf.parse(tDate);
			}
			catch(Exception pars)
			{
				pars.printStackTrace();
			}

			// idays and odays split didays by diissoss 'I' or 'O', so each record counts toward at
			// most one of them; the enrollment test keeps only stu0001 rows whose entry date is on
			// or before the report date and whose leave date is after it.
			String sql = "select distinct on (didistrict, dischool, disidno, dirdate, discipline.recnum) dischool,direfno,disidno,dirdate,diminremoved,diexpdays," +
						"(case when (diissoss = 'I') then didays else 0 end) as idays, " +
						"(case when (diissoss = 'O') then didays else 0 end) as odays, " +
						"stfname,stmidname,stlname,stsuffix,stgrade from discipline, stu0001 " +
						"where styear = ? and stdistrict = ? and didistrict = stdistrict and disidno = stsidno and (stedate is null or stedate <= dirdate) and (stldate is null or stldate > dirdate) ";
			// fromDate and toDate are already set at this point, so both date clauses are always
			// appended, matching the fixed setDate calls at parameters 3 and 4.
			if (fromDate != null) sql += " and (dirdate >= ?) ";
			if (toDate != null) sql += " and (dirdate <= ?) ";
			if (!school.isEmpty()) sql += " and dischool in ("+placeholders(school.size())+") ";
			if (!sidno.isEmpty()) sql += " and stsidno in ("+placeholders(sidno.size())+") ";
			if (!ethnic.isEmpty()) sql += " and stethnic in ("+placeholders(ethnic.size())+") ";
			if (!grade.isEmpty()) sql += " and stgrade in ("+placeholders(grade.size())+") ";
			if (!strec.isEmpty()) sql += " and stu0001.recnum in ("+placeholders(strec.size())+") ";
			// distinct on needs its columns to lead the order by; the trailing stedate desc,
			// stldate desc keeps the latest enrollment row when one record matches several.
			sql += " order by didistrict, dischool, disidno, dirdate, discipline.recnum, stedate desc, stldate desc";

			PreparedStatement ps = dlink.prepareStatement(sql);

			ps.setString(1, year);
			ps.setString(2, district);
			ps.setDate(3, new java.sql.Date(fromDate.getTime()));
			ps.setDate(4, new java.sql.Date(toDate.getTime()));

			// List values are bound from parameter 5 in the same order their clauses were
			// appended: school, sidno, ethnic, grade, strec, each as Types.OTHER.
			int idx = 5;
			Vector[] lists = new Vector[] {school, sidno, ethnic, grade, strec};
			for (int l = 0; l < lists.length; l++)
			{
				for (int v = 0; v < lists[l].size(); v++)
				{
					ps.setObject(idx++, lists[l].get(v), Types.OTHER);
				}
			}

			Vector sumHeaders = getSumHeader();

			//working variables
			int totOSS = 0;
			int totMins = 0;
			int totISS = 0;
			int totExp = 0;
			float grandTotal = 0;

			miscLogFile.log(_SA.getUserName(), "diSuspDays", "SQL: " + ps.toString());

			ResultSet rs = ps.executeQuery();
			rs.beforeFirst();
			while (rs.next())
			{
				// 360 stays the divisor when the calendar's instructional minutes are missing or
				// not an integer.
				int instrMins = 360;

				String sid = StringUtil.scrub(rs.getString("disidno"));
				String sch = StringUtil.scrub(rs.getString("dischool"));
				int ref = rs.getInt("direfno");
				String rdate = StringUtil.scrub(rs.getString("dirdate"));
				String grd = StringUtil.scrub(rs.getString("stgrade"));
				int oss = rs.getInt("odays");
				int mins = rs.getInt("diminremoved");
				int iss = rs.getInt("idays");
				int exp = rs.getInt("diexpdays");

				//set up Calendar for rowTotal calcs
				SchoolCalendar sc = getCalendar(year, district, sch, grd);
				try { instrMins = Integer.parseInt(sc.getInstrMins()); } catch(Exception e){}

				// Keeps at most two decimals, drops trailing zeros and rounds half up; for oss 2,
				// mins 100 and instrMins 360, 2 + 0.2777 gives "2.28", then rowTotal 2.28.
				DecimalFormat df = new DecimalFormat("###0.##");
				df.setRoundingMode(RoundingMode.HALF_UP);
				//Calculate Row Total: OSS days plus removed minutes as days
				float rowTotal = Float.parseFloat(df.format(oss + ((float)mins/instrMins)));

				//get the detail row ready for everyone
				PamsData detPD = getDetailPD(sid, false);
				//add a row to the detail
				Vector row = new Vector();
				// Sized to the header count so setElementAt can write by header index; cells never
				// set stay null.
				row.setSize(detPD.getHeaderCount());
				//put values into the row
				row.setElementAt(sch,detPD.get_HEADER().indexOf("SCH"));
				row.setElementAt(ref,detPD.get_HEADER().indexOf("REF#"));
				row.setElementAt(rdate,detPD.get_HEADER().indexOf("DATE"));

				// removeZeros blanks zero cells; the total is passed as formatted text, so a total
				// of "0" is blanked too.
				row.setElementAt(removeZeros(oss),detPD.get_HEADER().indexOf("OSS"));
				row.setElementAt(removeZeros(mins),detPD.get_HEADER().indexOf("MINUTES"));
				row.setElementAt(removeZeros(df.format(rowTotal)),detPD.get_HEADER().indexOf("TOTAL"));
				row.setElementAt(removeZeros(iss), detPD.get_HEADER().indexOf("ISS"));
				row.setElementAt(removeZeros(exp), detPD.get_HEADER().indexOf("EXP"));

				detPD.addRow(row);

				//set up Summary record if it exists
				Vector sumRow = getSummaryRow(sid);

				//check if there is a sumData Row for this sid
				if (sumRow == null)
				{
					//create a row and import it into the summary
					sumRow = new Vector();
					// A null summary row means this is the student's first record in the result.
					sumRow.setSize(sumHeaders.size());
					// Stored before filling, because later records of this student fetch this same
					// Vector and update it in place.
					sumDataHM.put(sid, sumRow); //store into the summary TL

					//Name
					String name = StringUtil.scrub(rs.getString("stlname"));
					// Built as "Last Suffix, First Middle" with a trim after each step, so an
					// empty suffix or middle name leaves no stray space, e.g. "Doe, Ann".
					name = (name + " " +StringUtil.scrub(rs.getString("stsuffix"))).trim();
					name = (name + ", " + StringUtil.scrub(rs.getString("stfname"))).trim();
					name = (name + " " + StringUtil.scrub(rs.getString("stmidname"))).trim();

					//add it
					sumRow.setElementAt(name, sumHeaders.indexOf("NAME"));
					sumRow.setElementAt(sid, sumHeaders.indexOf("SID"));
					//ah we got it.  Time to release the name
					name = null;

					//reset our Summary Working Variables
					totOSS = 0;
					// Fresh totals for a new student.
					totMins = 0;
					grandTotal = 0;
					totISS = 0;
					totExp = 0;
				}
				else
				{
					//continue from this SID's stored totals
					totOSS = ((Integer)sumRow.get(sumHeaders.indexOf("OSS"))).intValue();
					// MIN/DAYS is stored as "minutes/days", so the minute total is read back from
					// the text before the slash, e.g. "90/0.25" gives 90.
					String minDays = (String)sumRow.get(sumHeaders.indexOf("MIN/DAYS"));
					totMins = Integer.parseInt(minDays.substring(0, minDays.indexOf("/")));
					totISS = ((Integer)sumRow.get(sumHeaders.indexOf("ISS"))).intValue();
					totExp = ((Integer)sumRow.get(sumHeaders.indexOf("EXP"))).intValue();
				}

				//keep summary running totals
				totOSS += oss;
				totMins += mins;
				totISS += iss;
				totExp += exp;

				// Accumulated minutes are converted using the calendar of the current record's
				// school and grade.
				double totMinDays = (double)totMins / instrMins; //calculate min days from totMins

				// The total is then floored to a half day: 2.8 / 0.5 = 5.6, truncated to 5, times
				// 0.5 is 2.5; 2.25 becomes 2.0.
				grandTotal = (float)(totOSS + totMinDays);
				//round down to the nearest half day
				grandTotal = (float)(((int)(grandTotal / 0.5))*0.5);

				//put summary items into the summary row
				sumRow.setElementAt(totOSS, sumHeaders.indexOf("OSS"));
				// Stored as text, e.g. 90 minutes over 360 gives "90/0.25".
				sumRow.setElementAt(totMins +"/"+ df.format(totMinDays), sumHeaders.indexOf("MIN/DAYS"));
				// TOTAL is stored as a Float; OSS, ISS and EXP are Integers, which the else branch
				// above casts back.
				sumRow.setElementAt(grandTotal, sumHeaders.indexOf("TOTAL"));
				sumRow.setElementAt(totISS, sumHeaders.indexOf("ISS"));
				sumRow.setElementAt(totExp, sumHeaders.indexOf("EXP"));

				sid = null;
				grd = null;
				sch = null;
				rdate = null;
			}
		}
		catch(Exception e)
		{
			// Any exception in the query or row loop ends processing here after logging.
			miscLogFile.logStackTrace(_SA.getUserName(), "diSuspDays", "", e.getStackTrace());
		}
	}

	/**
	 * Example: "'A', B,,''" gives [A, B]; quotes are stripped only when they wrap at least two
	 * characters, and empty items are dropped.
	 */
	private Vector splitList(String csv)
	{
		Vector values = new Vector();
		if (csv == null) return values;
		String[] parts = csv.split(",");
		for (int i = 0; i < parts.length; i++)
		{
			String v = parts[i].trim();
			if (v.length() > 1 && v.startsWith("'") && v.endsWith("'")) v = v.substring(1, v.length() - 1);
			if (v.length() > 0) values.add(v);
		}
		return values;
	}

	/**
	 * Example: 3 gives "?,?,?"; callers only ask for non-empty lists.
	 */
	private String placeholders(int count)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
		{
			if (i > 0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * The first request for a school and grade builds a SchoolCalendar on the link's connection
	 * and caches it; later requests reuse it.
	 */
	private SchoolCalendar getCalendar(String year, String dist, String school, String grade) throws Exception
	{
		SchoolCalendar cal = null;

		String myKey = school + grade;

		cal = (SchoolCalendar)sCalendar.get(myKey);

		//check if cal == null
		if (cal == null)
		{
			//get a new cal
			cal = new SchoolCalendar(dlink.getConnection(), dist, school, year, grade);

			//set that new calendar into our Hashmap
			sCalendar.put(myKey, cal);
		}
		return cal;
	}

	/**
	 * Puts a non-null calendar under the same key getCalendar uses, replacing any cached one.
	 */
	private void setCalendar(SchoolCalendar cal, String school, String grade) throws Exception
	{
		String myKey = school + grade;

		//only store a non-null calendar
		if (cal != null)
		{
			//set that calendar into our Hashmap
			sCalendar.put(myKey, cal);
		}
	}

	/**
	 * One row per student in detDataHM, with a DETAIL cell holding that student's incident table
	 * and a SUMMARY cell holding a one-row summary table; row order follows HashMap iteration, and
	 * null is returned on error.
	 */
	public PamsData getAllDataPD()
	{
		try
		{
			PamsData pd = new PamsData();
			Vector headers = new Vector(Arrays.asList(new String[] {"DETAIL", "SUMMARY"}));
			pd.set_HEADER(headers);

			//run through all the SIDs
			Iterator it = detDataHM.keySet().iterator();
			while(it.hasNext())
			{
				String key = it.next().toString();

				//set up a PamsData for the SummaryTL
				PamsData sumPD = new PamsData();
				sumPD.set_HEADER(getSumHeader()); //this ideally will have only 1 row


				//grab the SIDs summary row and put it into the new TL
				sumPD.addRow((Vector)sumDataHM.get(key));

				//add detail and summary.
				Vector row = new Vector();

				//add the detail
				row.add(detDataHM.get(key));
				//add the summary
				row.add(sumPD);

				pd.addRow(row);
			}

			return pd;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Lookup only: returns null for a student with no records.
	 */
	public PamsData getDetailPD(String sidno)
	{
		return getDetailPD(sidno, true);
	}
	/**
	 * With allowNulls false, an empty table with detail headers is created and registered, so the
	 * caller's row lands in the map.
	 */
	public PamsData getDetailPD(String sidno, boolean allowNulls)
	{
		try
		{
			PamsData tmp = (PamsData)detDataHM.get(sidno);

			//if the tmp is null, create empty version
			if (!allowNulls && tmp == null)
			{
				tmp = new PamsData();
				tmp.set_HEADER(getDetHeader());
				detDataHM.put(sidno, tmp);
			}

			return tmp;
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(_SA.getUserName(), "diSuspDays", "", e.getStackTrace());
			return null;
		}
	}

	/**
	 * Returns the live map held by this instance.
	 */
	public HashMap getDetails()
	{
		return detDataHM;
	}

	public Vector getSummaryRow(String sidno)
	{
		return getSummaryRow(sidno, true);
	}
	/**
	 * With allowNulls false, an all-null row sized to the summary header is registered; runQuery
	 * uses the one-argument form, so a null result tells it this is a new student.
	 */
	public Vector getSummaryRow(String sidno, boolean allowNulls)
	{
		try
		{
			Vector tmp = (Vector)sumDataHM.get(sidno);

			//if the tmp is null, create empty version
			if (!allowNulls && tmp == null)
			{
				tmp = new Vector();
				tmp.setSize(getSumHeader().size());
				sumDataHM.put(sidno, tmp);
			}

			return tmp;
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(_SA.getUserName(), "diSuspDays", "", e.getStackTrace());
			return null;
		}
	}

	public HashMap getSummarys()
	{
		return sumDataHM;
	}

	/**
	 * A new Vector each call, so callers may change it without affecting others.
	 */
	public Vector getSumHeader()
	{
		return new Vector(Arrays.asList(new String[] {"NAME", "SID", "OSS", "MIN/DAYS", "TOTAL", "ISS", "EXP"}));
	}

	public Vector getDetHeader()
	{
		return new Vector(Arrays.asList(new String[] {"SCH", "REF#", "DATE", "OSS", "MINUTES", "TOTAL", "ISS", "EXP"}));
	}

	/**
	 * A zero Integer, a zero Float or the string "0" becomes null; any other non-null type, such
	 * as a Double, also returns null.
	 */
	public Object removeZeros(Object value)
	{
		try{
			if (value == null) return value;
			//check for numerics
			if (value instanceof Integer)
			{
				return ((Integer)value).intValue() == 0 ? null : value;
			}
			else if (value instanceof Float)
			{
				return ((Float)value).floatValue() == 0 ? null : value;
			}
			else if (value instanceof String)
			{
				return value.toString().equals("0") ? null : value;
			}
			else //non zero'able
			{
				return null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the default when the key is absent or maps to null.
	 */
	private Object getParamValue(HashMap param, String key, Object defaultValue)
	{
		try
		{
			Object retObj = param.get(key);
			return retObj == null ? defaultValue : retObj;
		}
		catch(Exception e)
		{
			return defaultValue;
		}
	}
}

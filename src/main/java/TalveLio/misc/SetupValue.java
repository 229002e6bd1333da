package TalveLio.misc;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;
import com.belbetec.PamsDataTypes.Types.AddressRecord;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import TalveLio.grades.grMarkingPeriod;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import TalveLio.grades.GradeManager;
import TalveLio.sched.reMastEditorLogic;
import java.sql.Connection;
import TalveLio.sped.isSped;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import TalveLio.jdrive.docArchiveLogic;
import java.util.TimeZone;

public class SetupValue
{
	public static String getTwoLetterYears(String year)
	{
		year = year == null ? "" : year.trim();
		if (year.length() > 2) {
			if (year.equalsIgnoreCase("ALL")) {
				return year;
			}
			try {
				// Takes the two digits after the century and appends the next year. Example: 2004
				// gives 0405 and 2019 gives 1920. Input of two characters or fewer, ALL, or a
				// non-numeric tail is returned trimmed.
				int endYear = Integer.parseInt(year.substring(2)) + 1;
				if (endYear < 10) {
					return year.substring(2) + 0 + endYear;
				}
				return year.substring(2) + endYear;
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				return year;
			} catch (Exception ex) {
				ex.printStackTrace();
				return year;
			}
		} else
			return year;
	}

	public static String getFourLetterYear(String year)
	{
		year = year == null ? "" : year.trim();
		if (year.length() > 2) {
			if (year.equalsIgnoreCase("ALL")) {
				return year;
			}
			try {
				Calendar now = Calendar.getInstance();
				int currentYear = now.get(Calendar.YEAR);
				// The century comes from today's date, not from the input. In 2000 to 2099, 0405
				// gives 2004. Only the first two characters of year are used.
				int relevantYearPortion = currentYear / 100;
				return (String.valueOf(relevantYearPortion) + year.substring(0, 2));
			} catch (Exception e) {
				e.printStackTrace();
				return year;
			}
		} else
			return year;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getYears(PCLDataLink dlink)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

		// The third character decides the century: 7 to 9 gives 19xx, anything else gives 20xx,
		// joined with characters 3 and 4. Example: 9899 gives 1999 and 0405 gives 2005. Only
		// spyear is returned; year serves for ordering.
		String sql = "select distinct spyear,case when (substring(spyear from 3 for 1) = '9' or substring(spyear from 3 for 1) = '8' or substring(spyear from 3 for 1) = '7') then '19' || substring(spyear from 3 for 2) else '20' || substring(spyear from 3 for 2) end::int4 as year from sponsor order by year desc, spyear desc";

		try {
			ResultSet rs = dlink.executeQuery(sql, false);

			// rs.last() tests for any row and needs a scrollable result set, and beforeFirst
			// rewinds before reading. The header is set only when rows exist, so an empty result
			// gives a PamsData with no header.
			if( rs.last() ){
				Vector headerV = new Vector(1,1);
				headerV.addElement("spyear");
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				while(rs.next() ){
					Vector v = new Vector();
					v.add(rs.getString(1));
					pd.addRow(v);
				}
			}
		} catch(Exception e) {
			System.out.println("Error SetupValue.getYears: "+e.getMessage());
			e.printStackTrace();
			// Runs the same query once more. A second failure leaves pd as it is.
			String sqlerr = "select distinct spyear,case when (substring(spyear from 3 for 1) = '9' or substring(spyear from 3 for 1) = '8' or substring(spyear from 3 for 1) = '7') then '19' || substring(spyear from 3 for 2) else '20' || substring(spyear from 3 for 2) end::int4 as year from sponsor order by year desc, spyear desc";

			try {
				ResultSet rs = dlink.executeQuery(sqlerr, false);

				if( rs.last() ){
					Vector headerV = new Vector(1,1);
					headerV.addElement("spyear");
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					while(rs.next() ){
						Vector v = new Vector();
						v.add(rs.getString(1));
						pd.addRow(v);
					}
				}
			} catch(Exception e2) {
				System.out.println("Error SetupValue.getYears try 2: " + e2.getMessage());
				e.printStackTrace();
			}
		}

		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getYears(PCLDataLink dlink, HashMap param)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		boolean addBlank;
		try {
			// A null param, a missing key or a non-Boolean value all fall into the catch and leave
			// addBlank false.
			addBlank = ((Boolean)param.get("addBlank")).booleanValue();
		} catch (Exception e) {
			addBlank = false;
		}

		String sql = "SELECT DISTINCT spyear, CASE WHEN(SUBSTRING(spyear FROM 3 FOR 1) = '9' OR SUBSTRING(spyear FROM 3 FOR 1) = '8' OR SUBSTRING(spyear FROM 3 FOR 1) = '7') THEN '19' || SUBSTRING(spyear FROM 3 FOR 2) ELSE '20' || SUBSTRING(spyear FROM 3 FOR 2) END::int4 AS year FROM sponsor ORDER BY year DESC, spyear DESC";

		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			if( rs.last() ){
				Vector headerV = new Vector(1,1);
				headerV.addElement("spyear");
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				// The blank row goes in before the loop so it precedes every year.
				if (addBlank) {
					Vector v = new Vector();
					v.add("");
					pd.addRow(v);
				}

				while(rs.next() ){
					Vector v = new Vector();
					v.add(rs.getString(1));
					pd.addRow(v);
				}
			}
		} catch(Exception e) {
			System.out.println("Error SetupValue.getYears: "+e.getMessage());
			e.printStackTrace();
			String sqlerr = "SELECT DISTINCT spyear, CASE WHEN(SUBSTRING(spyear FROM 3 FOR 1) = '9' OR SUBSTRING(spyear FROM 3 FOR 1) = '8' OR SUBSTRING(spyear FROM 3 FOR 1) = '7') THEN '19' || SUBSTRING(spyear FROM 3 FOR 2) ELSE '20' || SUBSTRING(spyear FROM 3 FOR 2) END::int4 AS year FROM sponsor ORDER BY year DESC, spyear DESC";

			try {
				ResultSet rs = dlink.executeQuery(sqlerr, false);

				if( rs.last() ){
					Vector headerV = new Vector(1,1);
					headerV.addElement("spyear");
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					while(rs.next() ){
						Vector v = new Vector();
						v.add(rs.getString(1));
						pd.addRow(v);
					}
				}
			} catch(Exception e2) {
				System.out.println("Error SetupValue.getYears try 2: " + e2.getMessage());
				e.printStackTrace();
			}
		}

		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getFutureYears(PCLDataLink dlink, String currentYear, boolean includeCurrent)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		String sql = "select distinct spyear,case when (substring(spyear from 3 for 1) = '9' or substring(spyear from 3 for 1) = '8' or substring(spyear from 3 for 1) = '7') then '19' || substring(spyear from 3 for 2) else '20' || substring(spyear from 3 for 2) end::int4 as year from sponsor order by year desc, spyear desc";

		try {
			ResultSet rs = dlink.executeQuery(sql, false);

			if( rs.last() ){
				Vector headerV = new Vector(1,1);
				headerV.addElement("spyear");
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				boolean isValid = true;
				// Years are read newest first and added until currentYear is met. The result
				// therefore holds the years after currentYear, plus currentYear when
				// includeCurrent is set. If currentYear never appears, every year is returned. A
				// null currentYear throws and is caught, leaving only the header.
				while(rs.next() ){
					String spyear = rs.getString(1) != null ? rs.getString(1).trim() : "";
					if (currentYear.equals(spyear)) {
						if (!includeCurrent) {
							return(pd);
						}
						Vector v = new Vector();
						v.add(spyear);
						pd.addRow(v);
						return(pd);
					} else {
						Vector v = new Vector();
						v.add(spyear);
						pd.addRow(v);
					}
				}
			}
		} catch(Exception e) {
			System.out.println("Error SetupValue.getFutureYears: "+e.getMessage());
			e.printStackTrace();
		}

		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getPreviousYears(PCLDataLink dlink, String currentYear, boolean includeCurrent)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		// Ascending by year, so this loop collects the years before currentYear, with the same
		// stop rules as getFutureYears.
		String sql = "select distinct spyear,case when (substring(spyear from 3 for 1) = '9' or substring(spyear from 3 for 1) = '8' or substring(spyear from 3 for 1) = '7') then '19' || substring(spyear from 3 for 2) else '20' || substring(spyear from 3 for 2) end::int4 as year from sponsor order by year asc, spyear desc";

		try {
			ResultSet rs = dlink.executeQuery(sql, false);

			if( rs.last() ){
				Vector headerV = new Vector(1,1);
				headerV.addElement("spyear");
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				while(rs.next() ){
					String spyear = rs.getString(1) != null ? rs.getString(1).trim() : "";
					if (currentYear.equals(spyear)) {
						if (!includeCurrent) {
							return(pd);
						}
						Vector v = new Vector();
						v.add(spyear);
						pd.addRow(v);
						return(pd);
					} else {
						Vector v = new Vector();
						v.add(spyear);
						pd.addRow(v);
					}
				}
			}
		} catch(Exception e) {
			System.out.println("Error SetupValue.getFutureYears: "+e.getMessage());
			e.printStackTrace();
		}

		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getCalYears(PCLDataLink dlink)
	{
		// Passing null adds no leading row.
		com.belbetec.PamsDataTypes.Types.PamsData pd = getCalYears(dlink, null);
		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getCalYears(PCLDataLink dlink, HashMap param)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

		// Any non-null param adds its addCode value as the first row, even when the key is absent,
		// in which case the row holds null.
		if (param != null) {
			try {
				String addCode = (String)param.get("addCode");
				Vector v = new Vector();
				v.addElement(addCode);
				pd.addRow(v);
			} catch(Exception e) {
				e.printStackTrace();
			}

		}
		// Skips codes whose two halves match, such as 0505. Rows are distinct per spyear, so two
		// codes mapping to the same year each yield that year. Only the computed year column is
		// returned.
		String sql = "select distinct spyear,case when (substring(spyear from 3 for 1) = '9' or substring(spyear from 3 for 1) = '8' or substring(spyear from 3 for 1) = '7') then '19' || substring(spyear from 3 for 2) else '20' || substring(spyear from 3 for 2) end::int4 as year from sponsor where substring(spyear from 1 for 2) != substring(spyear from 3 for 2) order by year desc, spyear desc";

		try {
			ResultSet rs = dlink.executeQuery(sql, false);

			if( rs.last() ){
				Vector headerV = new Vector(1,1);
				headerV.addElement("year");
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				while(rs.next() ){
					Vector v = new Vector();
					v.add(rs.getString("year"));
					pd.addRow(v);
				}
			}
		} catch(Exception e) {
			System.out.println("Error SetupValue.getYears: "+e.getMessage());
			e.printStackTrace();
			String sqlerr = "select distinct spyear,case when (substring(spyear from 3 for 1) = '9' or substring(spyear from 3 for 1) = '8' or substring(spyear from 3 for 1) = '7') then '19' || substring(spyear from 3 for 2) else '20' || substring(spyear from 3 for 2) end::int4 as year from sponsor where substring(spyear from 1 for 2) != substring(spyear from 3 for 2) order by year desc, spyear desc";

			try {
				ResultSet rs = dlink.executeQuery(sqlerr, false);

				if( rs.last() ){
					Vector headerV = new Vector(1,1);
					headerV.addElement("year");
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					while(rs.next() ){
						Vector v = new Vector();
						v.add(rs.getString("year"));
						pd.addRow(v);
					}
				}
			} catch(Exception e2) {
				System.out.println("Error SetupValue.getYears try 2: " + e2.getMessage());
				e.printStackTrace();
			}
		}

		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getDistricts(PCLDataLink dlink, secAdd sa)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		secAdd mySA = sa;
		Vector headerV = new Vector(1,1);
		headerV.addElement("district");
		pd.set_HEADER(headerV);
		// District 900 sees every district. Any other district gets only its own, without a query.
		if( mySA.getDistrict().equals("900") ){
			String sql = "select distinct btrim(spdistrict) as spdistrict from sponsor order by spdistrict asc";
			try {
				ResultSet rs = dlink.executeQuery(sql, false);
				if( rs.last() ){
					rs.beforeFirst();
					while(rs.next() ){
						Vector v = new Vector();
						v.add(rs.getString(1));
						pd.addRow(v);
					}
				}
			} catch(Exception e) {
				System.out.println("Error SetupValue.getDistricts: "+e.getMessage());
				e.printStackTrace();
			}
		} else {
			try {
				Vector v = new Vector();
				v.add(mySA.getDistrict());
				pd.addRow(v);
			} catch(Exception e) {
				System.out.println("Error SetupValue.getDistricts: "+e.getMessage());
				e.printStackTrace();
			}
		}

		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getDistrictNames(PCLDataLink dlink, secAdd sa, String year)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		secAdd mySA = sa;
		Vector headerV = new Vector(1,1);
		headerV.addElement("district");
		headerV.addElement("name");
		pd.set_HEADER(headerV);
		// Only rows with school code 700 are read, and their spname is returned as the district's
		// name.
		String sql = "select distinct btrim(spdistrict) as spdistrict,btrim(spname) as spname from sponsor where spschool ='700' and spyear="+quote(year)+" ";
		if( !mySA.getDistrict().equals("900") )
			sql += " and spdistrict="+quote(mySA.getDistrict());
		sql += " order by spdistrict asc";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			if( rs.last() ){
				rs.beforeFirst();
				while(rs.next() ){
					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);
				}
			}
		} catch(Exception e) {
			System.out.println("Error SetupValue.getDistricts: "+e.getMessage());
			e.printStackTrace();
		}
		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getSchools(PCLDataLink dlink, secAdd sa, String year, String district, boolean override)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		secAdd mySA = sa;

		Vector headerV = new Vector(1,1);
		headerV.addElement("schools");
		headerV.addElement("name");
		pd.set_HEADER(headerV);
		String sql = "";

		// year must not be null. "ALL" selects every year, with one row per school picked in Java
		// below.
		if (year.equals("ALL"))
		{
			// This branch uses the start year. SUBSTR from position 0 for 3 yields the first two
			// characters, and codes below 5000 are read as 20xx. Example: 0405 gives 2004 and 9899
			// gives 1998. There is no DISTINCT here, so duplicates are thinned in Java below.
			sql = "SELECT BTRIM(spschool) AS school, BTRIM(spname) AS name, CASE WHEN to_number(spyear,'9999') < 5000 THEN '20' || SUBSTR(spyear,0,3) ELSE '19' || SUBSTR(spyear,0,3) END AS year FROM sponsor WHERE ";
		}
		else
		{
			sql = "select distinct on (spschool) btrim(spschool) as school, btrim(spname) as name from sponsor where";
		}

		// District 900 filters by the district argument. School 700 covers the caller's whole
		// district. Otherwise the caller's school and sites are used, unless override drops the
		// school limit while keeping the caller's district.
		if( mySA.getDistrict().equals("900") ){
			sql += " spdistrict="+quote(district)+" ";
		}
		else{
			if( mySA.getSchool().equals("700") ){
				sql += " spdistrict="+quote(mySA.getDistrict())+" ";
			}
			else{
				if (mySA.getSites() != null) {
					sql += " spdistrict = " + quote(mySA.getDistrict()) + " ";
					if (!override) {
						String sites = StringUtil.formatCSV(mySA.getSites());
						sql += " and (spschool = " + quote(mySA.getSchool()) + " or spschool in ( " + sites + "))";
					}
				} else {
					sql += " spdistrict="+quote(mySA.getDistrict())+" ";
					if (!override) {
						sql += " and spschool="+quote(mySA.getSchool())+" ";
					}
				}
			}
		}
		if (!year.equals("ALL")) {

			sql +=" and  spyear="+quote(year)+" ";

		}

		if (year.equals("ALL"))
		{
			 sql += " order by spschool asc, year desc";
		}
		else
		{
		  sql += " order by spschool asc";
		}


		try {
			System.out.println("sql = " + sql);
			ResultSet rs = dlink.executeQuery(sql, false);

			if(year.equals("ALL") ){
				// The current year is turned into a start year comparable with the SQL year
				// column. Example: a current code of 0506 gives 2005. Only the 2000s are produced
				// here.
				String tempYr = sa.getCurrentYear();
				tempYr = "20"+tempYr.substring(0,2);
				int yearI = Integer.parseInt(tempYr);

				if( rs.last() ){
					// The first row is added before any year check and seeds tempSch for the loop.
					rs.first();
					String tempSch = StringUtil.scrub(rs.getString("school"));

					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);

					// Rows come sorted by school, then by year descending. The first row of a
					// school at or before the current year is therefore its latest non-future row,
					// and later rows of that school are skipped. tempSch only advances when a row
					// is added, so a future row does not hide the same school's older rows. A
					// school whose rows are all later is left out.
					rs.beforeFirst();
					while(rs.next() ){
						String sch = StringUtil.scrub(rs.getString("school"));
						String yr = StringUtil.scrub(rs.getString("year"));
						int yrI = Integer.parseInt(yr);

						if (tempSch.equals(sch)) {
							// same school as the last row added, skip it
						}
						else {
							if(yrI <= yearI) {
								v = new Vector();
								v.add(rs.getString(1));
								v.add(rs.getString(2));
								pd.addRow(v);
								tempSch = sch;
							}
							else {
								// year is later than the current year, skip it
							}
						}
					}
				}
			}
			else {
				if( rs.last() ){
					rs.beforeFirst();
					while(rs.next() ){

						Vector v = new Vector();
						v.add(rs.getString(1));
						v.add(rs.getString(2));
						pd.addRow(v);
					}
				}
			}
		} catch(Exception e) {
			System.out.println("Error SetupValue.getSchools: "+e.getMessage());
			e.printStackTrace();
		}

		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolsMultiYrCombined(PCLDataLink dlink, secAdd sa, String years, String district, boolean override)
	{
		//This method is used to get schools for one district where the students spanned the yearlistS listed.
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		secAdd mySA = sa;
		Vector headerV = new Vector(1,1);
		headerV.addElement("schools");
		headerV.addElement("name");
		pd.set_HEADER(headerV);

		String yearlistS = years;
		try {
			yearlistS = quoteList(yearlistS);
		}
		catch(Exception e) {e.printStackTrace();}

		// DISTINCT ON keeps one row per school. Since ordering is only by spschool, which year's
		// name survives is not fixed.
		String sql = "select distinct on (spschool) btrim(spschool) as school, btrim(spname) as name from sponsor where ";

		if( mySA.getDistrict().equals("900") ){
			sql += " spdistrict="+quote(district)+" ";
		}
		else{
			if( mySA.getSchool().equals("700") ){
				sql += " spdistrict="+quote(mySA.getDistrict())+" ";
			}
			else{
				if (mySA.getSites() != null) {
					sql += " spdistrict = " + quote(mySA.getDistrict()) + " ";
					if (!override) {
						String sites = StringUtil.formatCSV(mySA.getSites());
						sql += " and (spschool = " + quote(mySA.getSchool()) + " or spschool in ( " + sites + "))";
					}
				} else {
					sql += " spdistrict="+quote(mySA.getDistrict())+" ";
					if (!override) {
						sql += " and spschool="+quote(mySA.getSchool())+" ";
					}
				}
			}
		}
		// An empty year list adds no spyear filter, so schools from every year are returned.
		if((!yearlistS.equals("")))
		{

			sql +=" and  spyear in ("+yearlistS+") ";
		}
		sql +="order by spschool";

		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			// There is no rs.last() check here, so the header is set even when no rows come back.
			while( rs.next() ){

				Vector v = new Vector();
				v.add(rs.getString(1));
				v.add(rs.getString(2));
				pd.addRow(v);
			}
		} catch(Exception e) {
			System.out.println("Error SetupValue.getSchoolsMultiYrCombined: "+e.getMessage());
			e.printStackTrace();
		}

		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getSchools(PCLDataLink dlink, secAdd sa, String year, String district)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = getSchools(dlink, sa, year, district, false);
		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getSchools(PCLDataLink dlink, secAdd sa, HashMap param)
	{
		// param must not be null. A missing or non-Boolean flag stays false.
		String district = (String)param.get("district");
		String year = (String)param.get("year");

		boolean blank = false;
		boolean addAllBool = false;
		try {
			blank = ((Boolean)param.get("blank")).booleanValue();
		} catch(Exception e) {
		}
		boolean override = false;
		try {
			override = ((Boolean)param.get("override")).booleanValue();
		} catch(Exception e) {
		}
		try {
			addAllBool = ((Boolean)param.get("addall")).booleanValue();
		} catch(Exception e) {
		}

		com.belbetec.PamsDataTypes.Types.PamsData pd= new com.belbetec.PamsDataTypes.Types.PamsData();

		pd = getSchools(dlink, sa, year, district, override);

		if( blank == true ){
			Vector rowsV = pd.get_ROWS();
			Vector rowV = new Vector(1,1);

			rowV.addElement("");
			rowV.addElement("");

			rowsV.insertElementAt(rowV, 0);
			pd.set_ROWS(rowsV);

		}

		// This row is inserted after the blank row, both at index 0, so "All" ends up first and
		// the blank second.
		try {
			if (addAllBool) {
				Vector rowsV = pd.get_ROWS();
				Vector rowV = new Vector(1,1);

				rowV.addElement("All");
				rowV.addElement("All Schools");

				rowsV.insertElementAt(rowV, 0);
				pd.set_ROWS(rowsV);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolsMultiYearCombined(PCLDataLink dlink, secAdd sa, HashMap param)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		try {
			String district = (String)param.get("district");
			String years = (String)param.get("years");

			boolean blank = false;
			try {
				blank = ((Boolean)param.get("blank")).booleanValue();
			} catch(Exception e) {
			}
			boolean override = false;
			try {
				override = ((Boolean)param.get("override")).booleanValue();
			} catch(Exception e) {
			}

			pd = getSchoolsMultiYrCombined(dlink, sa, years, district, override);

			if( blank == true ){
				Vector rowsV = pd.get_ROWS();
				Vector rowV = new Vector(1,1);

				rowV.addElement("");
				rowV.addElement("");

				rowsV.insertElementAt(rowV, 0);
				pd.set_ROWS(rowsV);

			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return(pd);
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolAddresses(PCLDataLink dlink, secAdd sa, String year, String district)
	{
		// Wraps the arguments under the year and district keys.
		HashMap param = new HashMap();
		param.put("year", year);
		param.put("district", district);
		return(getSchoolAddresses(dlink, sa, param));
	}

	private static String quote(String value)
	{
		String s = String.valueOf(value);
		// Builds a PostgreSQL E'' escape literal. Backslashes and single quotes are doubled so the
		// value cannot end the literal early. Example: O'Brien becomes E'O''Brien', and a\b
		// becomes E'a\\b'. A null value becomes the text null, not SQL NULL.
		return "E'" + s.replace("\\", "\\\\").replace("'", "''") + "'";
	}

	/**
	 * Splits on commas, trims each item, drops one pair of surrounding single quotes and skips
	 * empty items, then quotes each item again. Example: "'0405', 0506,," gives E'0405',E'0506'.
	 * Input with no items gives an empty string.
	 */
	private static String quoteList(String list)
	{
		StringBuilder sb = new StringBuilder();
		String[] items = list.split(",");
		for (String item : items) {
			item = item.trim();
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			if (item.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(quote(item));
		}
		return sb.toString();
	}


    /**
     * Doubles single quotes so the value can sit inside a quoted SQL literal.
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolAddresses(PCLDataLink dlink, secAdd sa, HashMap hm) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        String year = "";
        String district = "";

        try { district = hm.get("district").toString(); } catch (Exception e) { district = ""; }
        try { year = hm.get("year").toString(); } catch (Exception e) { year = ""; }
        boolean useNewAddress = false;

        try { useNewAddress = (boolean) (hm.get("useNewAddress")); } catch (Exception e) { useNewAddress = false; }

        Vector headerV = new Vector(1, 1);
            headerV.addElement("schools");
            headerV.addElement("name");
            headerV.addElement("address");           
            headerV.addElement("city");
            headerV.addElement("state");
            headerV.addElement("zipcode");                        
        pd.set_HEADER(headerV);

        String sql = "";
        if (sa.getDistrict().equals("900")) {
            sql = "select btrim(spschool) as school,btrim(spname) as name, ";
                if (useNewAddress) { sql += "sppaddruuid "; }
                else { sql += "sppaddress1, sppcity, spstate, sppzip ";}
           sql += "from sponsor where spyear='" + quoteLiteral(year) + "' and spdistrict='" +
                  quoteLiteral(district) + "' order by spschool asc";
        }
        else if (sa.getSchool().equals("700")) {           
            sql = "select btrim(spschool) as school,btrim(spname) as name, ";            
                if (useNewAddress) { sql += "sppaddruuid "; }
                else { sql += "sppaddress1, sppcity, spstate, sppzip ";}
            sql += "from sponsor where spyear='" + quoteLiteral(year) +
                   "' and spdistrict='" + quoteLiteral(sa.getDistrict()) +
                   "' order by spschool asc";
        }
        else {
            sql = "select btrim(spschool) as school,btrim(spname) as name, ";
                if (useNewAddress) { sql += "sppaddruuid "; }
                else { sql += "sppaddress1, sppcity, spstate, sppzip ";}
            sql += "from sponsor where spyear='" + quoteLiteral(year) + "' and spdistrict='" +
                   quoteLiteral(sa.getDistrict()) + "' and spschool='" + quoteLiteral(sa.getSchool()) +
                   "' order by spschool asc";
            }
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.last()) {
                rs.beforeFirst();
                    while (rs.next()) {
                        Vector rowV = new Vector();
                        rowV.add(rs.getString("school"));
                        rowV.add(rs.getString("name"));
                        if (useNewAddress){
                            AddressRecord addressRecord = getAddressData.getAddressRecord(sa,
                                    dlink, StringUtil.scrub(rs.getString("sppaddruuid")));
                            rowV.add(addressRecord.getAdstreetname());
                            rowV.add(addressRecord.getAdcity());
                            rowV.add(addressRecord.getAdprovincestate());
                            rowV.add(addressRecord.getAdzip());
                            }
                        else {
                            rowV.add(StringUtil.scrub(rs.getString("sppaddress1")));
                            rowV.add(StringUtil.scrub(rs.getString("sppcity")));
                            rowV.add(StringUtil.scrub(rs.getString("spstate")));
                            rowV.add(StringUtil.scrub(rs.getString("sppzip")));
                            }
                        pd.addRow(rowV);
                    }                //while end
                }                //if end
        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getSchools: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getGradesOffered
            (PCLDataLink dlink, secAdd sa, String year, String district, String school) {

        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("school");
        headerV.add("grades");
        pd.set_HEADER(headerV);

        String query =
                "select spschool, spgrpk, spgrpkse, spgrpkinf, spgr0, spgr1, spgr2, spgr3, spgr4, spgr5, " +
                "spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12, spgr13, spgr14, spgr15," +
                "spgr16, spgr17, spgr18, spgr19, spgr20 " +
                "from sponsor where spyear = '" + quoteLiteral(year) + "' ";

        if (mySA.getDistrict().equals("900")) {
            query += "AND spschool in (" + StringUtil.formatCSV(school) + ") AND spdistrict = '" + quoteLiteral(district) + "' ";
        }
        else if (mySA.getSchool().equals("700")) {
            query += "AND spschool in (" + StringUtil.formatCSV(school) + ") AND spdistrict = '" + quoteLiteral(mySA.getDistrict()) + "' ";
        }
        else {
            query += "AND spschool = '" + quoteLiteral(mySA.getSchool()) + "' AND spdistrict = '" + quoteLiteral(mySA.getDistrict()) + "' ";
        }
        query += "ORDER BY spschool";

        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector v = new Vector();
                    StringBuffer grades = new StringBuffer();

                    v.add((rs.getString("spschool") != null) ? rs.getString("spschool").trim() : ""); // spschool

                    boolean pk = false;
                    if (rs.getString("spgrpk") != null) { // spgrpk
                        if (rs.getString("spgrpk").trim().equals("Y"))
                            pk = true;
                    }
                    else if (rs.getString("spgrpkse") != null) { // spgrpkse
                        if (rs.getString("spgrpkse").trim().equals("Y"))
                            pk = true;
                    }
                    else if (rs.getString("spgrpkinf") != null && // spgrpkinf
                             rs.getString("spgrpkinf").trim().equals("Y"))
                        pk = true;

                    if (pk) {
                        grades.append("PK");
                    }

                    if (rs.getString("spgr0") != null) { // spgr0
                        if (rs.getString("spgr0").trim().equals("Y"))
                            grades.append(grades.length() > 0 ? ", K" : " K");
                    }

                    for (int grd = 1; grd < 13; grd++) {
                        if (rs.getString("spgr"+grd) != null) { // spgrX
                            if (rs.getString("spgr"+grd).trim().equals("Y"))
                                grades.append(grades.length() > 0 ? ", "+ ((grd < 10) ? "0" + grd : grd) : " "+ ((grd < 10) ? "0" + grd : grd));
                        }
                    }
                    // Louisiana condition
                    if(sa.getState().equals("LA")) {
                        String gr13 = StringUtil.scrub(rs.getString("spgr13"));
                        if (gr13.equalsIgnoreCase("Y")) {
                            grades.append((grades.length() > 0) ? ", 40" : " 40");
                        }
                    }
                    // Mississippi condition
                    else if(sa.getState().equals("MS")) {
                        String gr13 = StringUtil.scrub(rs.getString("spgr13"));
                        String gr14 = StringUtil.scrub(rs.getString("spgr14"));
                        if (gr13.equalsIgnoreCase("Y")) {
                            grades.append((grades.length() > 0) ? ", 78" : " 78");
                        }
                        if (gr14.equalsIgnoreCase("Y")) {
                            grades.append((grades.length() > 0) ? ", 54" : " 54");
                        }
                    }

                    v.add(grades.toString());
                    pd.addRow(v);
                } // while end
            } // if end
        } // try end
        catch (Exception e) {
            System.out.println("Error SetupValue.getGradesOffered: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }

    @Deprecated
    public static com.belbetec.PamsDataTypes.Types.PamsData getGrades() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
        headerV.addElement("grade");
        headerV.addElement("dscr");
        pd.set_HEADER(headerV);

        String[] array1 = { "-1", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
                            "10", "11", "12", "99" };
        String[] array2 = { "PreK", "Kindergarten", "First", "Second", "Third", "Fourth",
                            "Fifth", "Sixth", "Seventh", "Eighth", "Ninth", "Tenth", "Eleventh",
                            "Twelfth", "Other" };
        try {
            for (int i = 0; i < array1.length; i++) {
                Vector v = new Vector();
                v.add(array1[i].toString());
                v.add(array2[i]);
                pd.addRow(v);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getGrades(HashMap param) {
        
        boolean allowBlank = false;
        try { if(param != null) allowBlank = (boolean) (param.get("allowBlank")); }
        catch (Exception e) { allowBlank = false; }
        
        secAdd sa = null;
        PCLDataLink dlink = null;
        
        try { if(param != null) sa = (secAdd) param.get("sa"); }
        catch (Exception e) { sa = null; }
        
        try { if(param != null) dlink = (PCLDataLink) param.get("dlink"); }
        catch (Exception e) { dlink = null; }
        
        manReader mr = null;
        
        if(sa == null && dlink != null) {
            mr = new manReader(dlink);
        }
        else if(sa != null && dlink == null) {
            mr = new manReader(sa);
        }
        else if(sa != null && dlink != null) {
            mr = new manReader(sa, dlink);
        }
        else {
            mr = new manReader();
        }
        
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
        headerV.addElement("grade");
        headerV.addElement("dscr");
        pd.set_HEADER(headerV);
        
        try {
            
            pd = mr.getPamsData("sponsor_gds");
            
            if(allowBlank && pd.getRowCount() > 0) {
                Vector blankRow = new Vector();
                blankRow.add(""); blankRow.add("");
                pd.addRow(0, blankRow);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        return pd;
    }

    @Deprecated
    public static com.belbetec.PamsDataTypes.Types.PamsData getElemGrades() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("grade");
            headerV.addElement("dscr");
        pd.set_HEADER(headerV);
        String[] array1 = {"-1", "00", "01", "02", "03", "04", "05", "06", "07", "08"};
        String[] array2 = {"PreK", "Kindergarten", "First", "Second", "Third", "Fourth",
                                                      "Fifth", "Sixth", "Seventh", "Eighth"};
        try {
            for (int i = 0; i < array1.length; i++) {
                Vector v = new Vector();
                    v.add(array1[i].toString());
                    v.add(array2[i]);
                pd.addRow(v);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getManuals(HashMap param, secAdd sa) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        try {
            boolean addBlank = true;
            Vector indexes = (Vector) param.get("indexes");
            try { addBlank = (boolean) (param.get("addBlank")); }
            catch (Exception e) {}

            PCLDataLink dlink = null;
            try { if(param != null) dlink = (PCLDataLink) param.get("dlink"); }
            catch (Exception e) { dlink = null; }

            Vector headerV = new Vector(1, 1);
                headerV.addElement("Code");
                headerV.addElement("Description");
            pd.set_HEADER(headerV);

            if(addBlank) { pd.addRow(new Vector(Arrays.asList(new String[] {"", ""}))); }

            manReader mr = null;

            if(sa == null && dlink != null) {
                mr = new manReader(dlink);
            }
            else if(sa != null && dlink == null) {
                mr = new manReader(sa);
            }
            else if(sa != null && dlink != null) {
                mr = new manReader(sa, dlink);
            }
            else {
                mr = new manReader();
            }

            for (int i = 0; i < indexes.size(); i++) {
                pd.get_ROWS().addAll(mr.getPamsData(indexes.get(i).toString()).get_ROWS());
            }
        }
        catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(),
                                                        "SetupValue",
                                                        "getManuals",
                                                        e.getStackTrace());
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getEthnic(String year) {
        return SetupValue.getEthnic(year, false);
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getEthnic(String year, Boolean blank) {
        if(blank==null){
            blank = false;
        }
        return GetEthnic.getEthnicPD(year, blank);
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getSports() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Sport");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("sports");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getClubs() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Club");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("clubs");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getSpecialCodes() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Description");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("sped1");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getTranscriptGroupCodes() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Description");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("groupcode");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData get504Disabilities() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Disability");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("504disabilities");

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData get504Accomodations() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1, 1);
            headerV.addElement("Code");
            headerV.addElement("Accomodation");
        pd.set_HEADER(headerV);

        manReader mr = new manReader();
        pd = mr.getPamsData("504testingaccomodations");

        return pd;
    }

    public static Vector get504ExitCodes() {
        manReader mr = new manReader();
        Vector exit504V = mr.getVector("504exit");
        exit504V.insertElementAt(" ",0);
        return exit504V;
      }

      public static com.belbetec.PamsDataTypes.Types.PamsData getCurrentDateTime(){
          com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
          Vector headerV = new Vector();
          Calendar cal = Calendar.getInstance();
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

          headerV.add("DATE_TIME");
          headerV.add("DATE_AS_DATE");

          headerV.add("DATE");
          headerV.add("TIME");

          headerV.add("YEAR");
          headerV.add("MONTH");
          headerV.add("DAY");

          headerV.add("HOUR");
          headerV.add("MINUTE");
          headerV.add("SECOND");

          pd.set_HEADER(headerV);

          String currentDateTime = sdf.format(cal.getTime()); // yyyy-MM-dd HH:mm:ss
          String[] date_time = currentDateTime.split(" ");
          String[] year_month_day = date_time[0].split("-");
          String[] hour_min_sec = date_time[1].split(":");

          Vector v = new Vector();
          v.add(currentDateTime); // DATE_TIME
          v.add(cal.getTime()); // DATE_AS_DATE

          v.add(date_time[0]); // DATE
          v.add(date_time[1]); // TIME

          v.add(year_month_day[0]); // YEAR
          v.add(year_month_day[1]); // MONTH
          v.add(year_month_day[2]); // DAY

          v.add(hour_min_sec[0]); // HOUR
          v.add(hour_min_sec[1]); // MINUTE
          v.add(hour_min_sec[2]); // SECOND

          try { pd.addRow(v); }
          catch (Exception e) {}
          return pd;
      }

    /**
     * Fetch a list of courses based upon 
     * the MP in which they are taught.
     * @param dlink
     * @param sa
     * @param param
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getCourseList(PCLDataLink dlink, secAdd sa, HashMap param) {
        /**
         * year 
         * district 
         * school
         * inactive - use this to determine the marking period in which we are gathering the data
         */
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        String school = StringUtil.scrub((String) param.get("school"));
        Date inactive = (Date) param.get("inactive");
        String staffID="";
        int yearInt = -1;
        int monthInt = -1;
        int dayInt = -1;
        String country = "US";
        String userlang = "en";
        country = StringUtil.scrub((String) param.get("country"));
        userlang = StringUtil.scrub((String) param.get("userlang"));

        boolean enforceSchoolSelection = false;
        try {
            if (param.containsKey("hm")) {
                HashMap hm = (HashMap)param.get("hm");
                if (hm.containsKey("enforceSchoolSelection")) {
                    try {
                        enforceSchoolSelection = (Boolean)hm.get("enforceSchoolSelection");                        
                    } catch (Exception e) { enforceSchoolSelection = false; }                                                    
                }
            }
        } catch (Exception e) { enforceSchoolSelection = false; }
        if (param.containsKey("EnforceSchoolSelection")) {
            try {
                enforceSchoolSelection = (Boolean)param.get("EnforceSchoolSelection");                        
            } catch (Exception e) { enforceSchoolSelection = false; }                                                    
        }
        
        String date = sdf.format(inactive);
        boolean nonTESec = false;
        try {
            String yearS = date.substring(6);
            yearInt = Integer.parseInt(yearS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String monthS = date.substring(0, 2);
            monthInt = Integer.parseInt(monthS) - 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String dayS = date.substring(3, 5);
            dayInt = Integer.parseInt(dayS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        try {
            staffID = StringUtil.scrub(param.get("staffID").toString());
        } catch (Exception e) {
            
        }        
        try {
           nonTESec = (Boolean)param.get("nonTESec");
        } catch (Exception e) {
            nonTESec = false;
        }
        
        GregorianCalendar cal = new GregorianCalendar(yearInt, monthInt, dayInt);
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("teacher");
        headerV.add("course");
        headerV.add("gp");
        headerV.add("cp");
        headerV.add("room");
        headerV.add("section");
        headerV.add("staffid");        
        pd.set_HEADER(headerV);
        String query = "SELECT reteacher,restaffnum, " +
                "resemester, resemester2, resemester3, resemester4, reperiod, recourse, restaffnum, reroom, resection, regrade " +
                "FROM resource WHERE resource.reyear = '" + year + "' ";
        if (enforceSchoolSelection) {
            if (!school.equals("")) {
            query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
            }
            if (mySA.getDistrict().equals("900"))
                query += "AND redistrict = '" + district + "' ";
            else
                query += "AND redistrict = '" + mySA.getDistrict() + "' ";
        } else {
            if (mySA.getDistrict().equals("900")) {

                if (!school.equals("")) {
                    query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
                }
                query += "AND redistrict = '" + district + "' ";
            } else if (mySA.getSchool().equals("700")) {

                if (!school.equals("")) {
                    query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
                }
                query += "AND redistrict = '" + mySA.getDistrict() + "' ";
            } else {
                query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        // Teachers (or callers asking for non-teacher security) only see their own courses
        if (mySA.getUserProfile().equalsIgnoreCase("TE")) {
            if (!staffID.equals("")) {
                query += "AND restaffnum = '" + staffID + "' ";
            } else if (!(mySA.getStaffID()==null || mySA.getStaffID().equals(""))) {
                query += "AND restaffnum = '" + mySA.getStaffID() + "' ";
            } else {
                query += "AND reteacher = '" + mySA.getUserName() + "' ";
            }
        } else {
            if (nonTESec) {
                if (!staffID.equals("")) {
                    query += "AND restaffnum = '" + staffID + "' ";
                } else if (!(mySA.getStaffID()==null || mySA.getStaffID().equals(""))) {
                    query += "AND restaffnum = '" + mySA.getStaffID() + "' ";
                } else {
                    query += "AND reteacher = '" + mySA.getUserName() + "' ";
                }
            }
        }
        query += "ORDER BY reteacher, reperiod";

        try {
            grMarkingPeriod mp = new grMarkingPeriod(dlink.getConnection(), year, district, (!school.equals("") && school.length() <= 4) ? school : "700");
            ResultSet rs = dlink.executeQuery(query, false);
            String resource = "";
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String resemester = "";
                    String semester = "";
                    String grade = rs.getString("regrade");
                    String hmrmName = StringUtil.scrub(rs.getString("reteacher"));
                    String teachSid = StringUtil.scrub(rs.getString("restaffnum"));
                    if (country.equalsIgnoreCase("TH")) {
                        if (teachSid.equals("454001")) {
                            System.out.println("HERE>>");
                        }
                        String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = '" + teachSid + "' " +
                            "AND pedistrict = '" + district + "'";
                        ResultSet thaiRS = null;
                        try {
                            thaiRS = dlink.executeQuery(thaiSql);
                            if (thaiRS.first()) {
                                String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
                                String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
                                String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
                                String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));
                                if (userlang.equalsIgnoreCase("TH")) {
                                    if (aLName.equals("") || aFName.equals("")) {
                                        hmrmName = pFName + " " + pLName;
                                    } else {
                                        hmrmName = aFName + " " + aLName;
                                    }
                                } else {
                                    hmrmName = pFName + " " + pLName;
                                }
                            }
                        } catch (Exception e) {
                            miscLogFile.logStackTrace("", "<setupValue.getCourseList()>", "Error in thaiRS ", e.getStackTrace());
                        }
                    }
                    try {
                        int grdInt = Integer.parseInt(grade);
                        if (grdInt <= 12) {
                            semester = String.valueOf(mp.getSemester(cal, grade));
                        } else {
                            semester = "1";
                        }
                        resource = (semester.equals("1")) ? "resemester" : "resemester" + semester;
                        resemester = rs.getString(resource);
                        resemester = StringUtil.scrub(resemester);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resemester.equals("Y") || resemester.equals("y")) {
                        v = new Vector();
                        v.add(hmrmName);
                        v.add(rs.getString("recourse"));
                        v.add(semester);
                        v.add(rs.getString("reperiod"));
                        v.add(rs.getString("reroom"));
                        v.add(rs.getString("resection"));
                        v.add(teachSid);

                        pd.addRow(v);
                    }
                }
                pd.sortData(0);
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getCourseList: " + e.getMessage());
            e.printStackTrace();
        }

        return pd;

    }

    /**
     * Fetch a list of courses, optionally limited to 
     * a comma separated list of teacher names.
     * @param dlink
     * @param sa
     * @param param
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getCourseList2(PCLDataLink dlink, secAdd sa, HashMap param) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        String school = StringUtil.scrub((String) param.get("school"));
        String staffList = "";
        secAdd mySA = sa;        
        try {
            String staffName = param.get("staffName").toString();
            if (staffName.contains(",")) {
                StringTokenizer st = new StringTokenizer(staffName, ",");
                while (st.hasMoreTokens()) {
                    staffList += "'" + quoteLiteral(st.nextToken()) + "',";                    
                }
                staffList = staffList.substring(0, staffList.length()-1);
            } else {
                staffList = "'" + quoteLiteral(staffName) + "'"; 
            }
        } catch (Exception e) {
            
        }
                
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("teacher");
        headerV.add("course");        
        headerV.add("section");        
        pd.set_HEADER(headerV);
        String query = "SELECT reteacher,restaffnum, " +
                "resemester, resemester2, resemester3, resemester4, reperiod, recourse, restaffnum, reroom, resection, regrade " +
                "FROM resource WHERE resource.reyear = '" + year + "' ";
               
            if (mySA.getDistrict().equals("900")) {
                if (!school.equals("")) {
                    query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
                }
                query += "AND redistrict = '" + district + "' ";
            } else if (mySA.getSchool().equals("700")) {
                if (!school.equals("")) {
                    query += "AND reschool in (" + StringUtil.formatCSV(school) + ") ";
                }
                query += "AND redistrict = '" + mySA.getDistrict() + "' ";
            } else {
                query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
        }
        if (!staffList.equals("''") && !staffList.equals("")) {
            query += "AND reteacher IN (" + staffList + ") ";
        }
        query += "ORDER BY reteacher, reperiod";
        
        miscLogFile.log(sa.getUserName(), "SetupValue.getCourseList2", "query:" + query);

        try {
            
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                v = new Vector();
                v.add("");
                v.add("");
                v.add("");                
                pd.addRow(v);                
                rs.beforeFirst();
                while (rs.next()) {
                   v = new Vector();
                   v.add(rs.getString("reteacher"));
                   v.add(rs.getString("recourse"));
                   v.add(rs.getString("resection")); 
                   pd.addRow(v);
                }                
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getCourseList: " + e.getMessage());
            e.printStackTrace();
        }

        return pd;

    }

    /**
     * Returns homeroom teachers from any given level
     * @param dlink
     * @param sa
     * @param param
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getHomeroomTeachers(PCLDataLink dlink, secAdd sa, HashMap param) {
        String year = "";
        String district = "";
        String school = "";
        String staffID = "";
        String staffName = "";
        String country= "US";
        String userLang = "en";
        boolean addBlankRow = false;
        
        try {
            year = StringUtil.scrub((String)param.get("year"));            
        } catch (Exception e) {        
        }       
        try {
            district = StringUtil.scrub((String)param.get("district"));
        } catch (Exception e) {
        }
        try {
            school = StringUtil.scrub((String)param.get("school"));
        } catch (Exception e) {
        }
        try {
           staffID = StringUtil.scrub((String)param.get("staffID"));
        } catch (Exception e) {
            
        }
        
        try{
            staffName = param.get("staffName").toString().trim();
        } catch (Exception e) { }
        
        // Add a blank row if requested
        try {
            addBlankRow = (Boolean)param.get("addBlankRow");
        } catch (Exception e) {
            
        }
        
        try {
            country = StringUtil.scrub((String)param.get("country"));
        } catch (Exception e) {            
        }
        try {
            userLang = StringUtil.scrub((String)param.get("userlang"));
        } catch (Exception e) {           
        }

        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("Homeroom Teachers");
        headerV.add("Homeroom ID");
        pd.set_HEADER(headerV);
        String query = "SELECT DISTINCT btrim(sthomeroom) as sthomeroom, sthomeroomsid FROM stu0001 WHERE stu0001.styear = '" + year + "' ";
        if (mySA.getDistrict().equals("900")) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            } else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        } else {
            if (mySA.getSchool().equals("700")) {
                if (school.equals("700")) {
                    query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                } else {
                    query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                }
            } else {
                query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        if (!staffID.equals("")) {
            query += "and stu0001.sthomeroomsid = '" + staffID + "' ";
        }
        if (!staffName.equals("")) {
            query += "and stu0001.sthomeroom = '" + quoteLiteral(staffName) + "' ";
        }
        query += "and stu0001.stldate is null and (sthomeroom is not null and sthomeroom !='') ORDER BY sthomeroom";


        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                Vector blankV = new Vector();
                blankV.add("");
                blankV.add("");
                pd.addRow(blankV);
                
                while (rs.next()) {
                    v = new Vector();
                    String hmrmName = StringUtil.scrub(rs.getString("sthomeroom"));
                    String teachSid = StringUtil.scrub(rs.getString("sthomeroomsid"));
                    if (country.equalsIgnoreCase("TH")) {
                        if (!teachSid.equals("")) {
                            String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = '" + teachSid + "' " +
                                "AND pedistrict = '" + district + "'";
                    
                            ResultSet thaiRS = null;
                            try {
                                thaiRS = dlink.executeQuery(thaiSql);
                                if (thaiRS.first()) {
                                    String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
                                    String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
                                    String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
                                    String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));

                                    if (userLang.equalsIgnoreCase("TH")) {
                                        if (aLName.equals("") || aFName.equals("")) {
                                            hmrmName = pFName + " " + pLName;
                                        } else {
                                            hmrmName = aFName + " " + aLName;
                                        }
                                    } else {
                                        hmrmName = pFName + " " + pLName;
                                    }
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace("", "SetupValue.getHomeroomTeachers", "Error in thaiRS ", e.getStackTrace());
                            }
                        }
                        v.add(teachSid);
                        v.add(hmrmName);
                    } else {
                        v.add(hmrmName);
                        v.add(teachSid);
                    }
                    pd.addRow(v);
                }
                pd.sortData(0);
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getHomeroomTeachers: " + e.getMessage());
            e.printStackTrace();
        }
        if (addBlankRow) {
            try {
                pd.addRow(new Vector(Arrays.asList("","")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pd;
    }

    /**
     * Returns homeroom teachers from any given level
     * @param dlink
     * @param sa
     * @param year
     * @param district
     * @param school
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getHomeroomTeachers(PCLDataLink dlink, secAdd sa, String year, String district, String school) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("Homeroom Teachers");
        pd.set_HEADER(headerV);
        String query = "SELECT DISTINCT btrim(sthomeroom) as sthomeroom FROM stu0001 WHERE stu0001.styear = '" + year + "' ";
        if (mySA.getDistrict().equals("900")) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            } else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        } else {
            if (mySA.getSchool().equals("700")) {
                if (school.equals("700")) {
                    query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                } else {
                    query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                }
            } else {
                query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        query += "and stu0001.stldate is null and (sthomeroom is not null and sthomeroom !='') ORDER BY sthomeroom";


        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    v = new Vector();
                    v.add(rs.getString("sthomeroom"));
                    v.add("");
                    pd.addRow(v);
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getHomeroomTeachers: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns homeroom teachers, led by a blank row for no selection
     * 
     * @param dlink
     * @param sa
     * @param inHM
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getHomeroomTeachersWithNoSel(PCLDataLink dlink, secAdd sa, HashMap inHM) {
        String year = "";
        String district = "";
        String school = "";
        if (inHM.containsKey("year")) {
            year = inHM.get("year").toString();
        }
        year = StringUtil.scrub(year);
        if (inHM.containsKey("district")) {
            district = inHM.get("district").toString();
        }
        district = StringUtil.scrub(district);
        if (inHM.containsKey("school")) {
            school = inHM.get("school").toString();
        }
        school = StringUtil.scrub(school);
       
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector v = null;
        Vector headerV = new Vector();
        headerV.add("Homeroom Teachers");
        pd.set_HEADER(headerV);
        String query = "SELECT DISTINCT btrim(sthomeroom) as sthomeroom, sthomeroomsid FROM stu0001 WHERE stu0001.styear = '" + year + "' ";
        if (mySA.getDistrict().equals("900")) {                
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            } else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") "
                        + "AND stu0001.stdistrict = '" + district + "' ";
            }
        } else {
            
            if((mySA.getSchool().equals("700")) || !(StringUtil.scrub(mySA.getSites()).isEmpty())){                    
                if (school.equals("700")) {
                    query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                } else {
                    query += "AND stschool in (" + StringUtil.formatCSV(school) + ") "
                            + "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
                }
            } else {
                query += "AND stschool = '" + mySA.getSchool() + "' "
                        + "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        query += "and stu0001.stldate is null and (sthomeroom is not null and sthomeroom !='') ORDER BY sthomeroom";

        // Add a blank row for no staff selection
        try {
            Vector v2 = new Vector() ;
            v2.add("");
            v2.add("");
            pd.addRow((Vector)v2.clone());
            v2 = null;
        } catch (Exception addempty) {
            addempty.printStackTrace();
        }

        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    v = new Vector();
                    v.add(rs.getString("sthomeroom"));
                    v.add(rs.getString("sthomeroomsid"));

                    pd.addRow((Vector)v.clone());
                    v = null;
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getHomeroomTeachersWithNoSel: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;

    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getHomeroomTeachers(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Homeroom Teachers");
        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(sthomeroom) as sthomeroom FROM stu0001 WHERE stu0001.styear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            }
            else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        }
        else if(mySA.getSchool().equals("700")) {
            if (!school.equals("700")) {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
            else {
                query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        else{
            query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (sthomeroom is not null and sthomeroom !='') ORDER BY sthomeroom";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("sthomeroom"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getHomeroomTeachers: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getCounselor(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Counselors");
        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(stcounselor) as stcounselor FROM stu0001 WHERE stu0001.styear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            }
            else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        }
        else if(mySA.getSchool().equals("700")) {
            if (!school.equals("700")) {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
            else {
                query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (stcounselor is not null and stcounselor !='') ORDER BY stcounselor";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stcounselor"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getCounselors: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getAdvisors(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Advisors");
        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(stadvisor) as stadvisor FROM stu0001 WHERE stu0001.styear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            if (school.equals("700")) {
                query += "AND stu0001.stdistrict = '" + district + "' ";
            }
            else {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
            }
        }
        else if(mySA.getSchool().equals("700")) {
            if (!school.equals("700")) {
                query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
            else {
                query += "AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
            }
        }
        else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (stadvisor is not null and stadvisor !='') ORDER BY stadvisor";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                //blank line
                Vector blankV = new Vector();
                blankV.add("");
                blankV.add("");
                pd.addRow(blankV);

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stadvisor"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getAdvisors: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getTeams(PCLDataLink dlink, secAdd sa, HashMap param) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Teams");

        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        String schools = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school") ));
        String grades = StringUtil.scrub((String) param.get("grades"));
        boolean singleSchool = false;
        try {
            singleSchool = (Boolean) param.get("singleSchool");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(stteam) as stteam FROM stu0001 WHERE stu0001.styear = '" + year + "' and stdistrict = '" + district + "' ";

        if( ! schools.equals("''") ) {
            if(singleSchool){
                if( ! schools.equals("'700'") ) {
                    query += " and stschool in (" + schools + ") ";
                }
            }
            else {
                query += " and stschool in (" + schools + ") ";
            }
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (stteam is not null and stteam !='') ORDER BY stteam";

        try {
            if (getDebug()) {
                System.out.println("query = " + query);
            }
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stteam"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getTeams(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        Vector headerV = new Vector();
        headerV.add("Teams");
        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT btrim(stteam) as stteam FROM stu0001 WHERE stu0001.styear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + district + "' ";
        }
        else if(mySA.getSchool().equals("700")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }
        else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stu0001.stdistrict = '" + mySA.getDistrict() + "' ";
        }

        if(!grades.isEmpty()){
            query += "AND stgrade in ("  + StringUtil.formatCSV(grades) + ") ";
        }

        query += "and stu0001.stldate is null and (stteam is not null and stteam !='') ORDER BY stteam";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stteam"));
                    v.add("");

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getTeams(PCLDataLink dlink, String district, String school) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        Vector blankRow = new Vector();
        blankRow.add("");

        Vector headerV = new Vector();
        headerV.add("Teams");
        pd.set_HEADER(headerV);

        String query = "select distinct btrim(lsname) as lsname from lists where lsrectype='team' and lsdistrict='" + district + "' ";

        if(school.contains(",")){
            school = StringUtil.formatCSV(school);
            query += " and lsschool in (" + school + ") ";
        }
        else {
            if(!school.equals("700")) {
                query += " and lsschool='" + school + "'";
            }
        }

        query += " and (lsname is not null and lsname !='') order by lsname asc";

        try {
            //blank line
            pd.addRow(blankRow);

            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                rs.beforeFirst();

                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("lsname"));

                    pd.addRow(v);
                }
            }

        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getMarkingPeriods(PCLDataLink dlink, HashMap param, secAdd sa) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;

        String year = param.get("year").toString();
        String district = param.get("district").toString();
        String school = param.get("school").toString();
        boolean addSemFinals = false;
        try {
            addSemFinals = Boolean.valueOf( (Boolean) param.get("addSemFinals") );
        }
        catch (Exception e) {
            addSemFinals = false;
        }

        Vector headerV = new Vector();
        headerV.add("Id");
        headerV.add("Description");
        headerV.add("value2");

        pd.set_HEADER(headerV);

        String query = "SELECT DISTINCT swgpschedtype FROM SWITCHES WHERE swrectype = '03' AND swyear = '" + year + "' ";

        if (mySA.getDistrict().equals("900") ) {
            query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + district + "' ";
        }
        else if(mySA.getSchool().equals("700")) {
            query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + mySA.getDistrict() + "' ";
        }
        else if(StringUtil.scrub(school).equals("") || StringUtil.scrub(school).equals("''") ) {
            query += "AND swschool = '" + mySA.getSchool() + "' AND swdistrict = '" + mySA.getDistrict() + "' ";
        }
        else {
            query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + mySA.getDistrict() + "' ";
        }

        query += "and (swgpschedtype is not null and swgpschedtype !='') ORDER BY swgpschedtype";

        try {
            ResultSet rs = dlink.executeQuery(query, false);

            if (rs.last()) {
                boolean noSchedule = true;
                rs.beforeFirst();

                while (rs.next()) {
                    String SCHED = (rs.getString("swgpschedtype") != null ? rs.getString("swgpschedtype").trim() : "");
                    if (mySA.getCountry().equalsIgnoreCase("TH") ) {
                        pd = getMarkingPeriodsForScheduleType(pd, SCHED, addSemFinals, mySA.getCountry(), true, mySA);
                    }
                    else {
                        pd = getMarkingPeriodsForScheduleType(pd, SCHED, addSemFinals);
                    }
                }

                if (pd.getRowCount() != 0) {
                    noSchedule = false;
                }

                if (noSchedule) {
                    Vector v = new Vector();
                    v.add("");
                    v.add("No schedule type found");
                    v.add("");
                    pd.addRow(v);
                    v = new Vector();
                    v.add("");
                    v.add("in switches for " + year + ".");
                    v.add("");
                    pd.addRow(v);
                }
            }
            else {
                Vector v = new Vector();
                v.add("");
                v.add("No schedule type found");
                v.add("");
                pd.addRow(v);
                v = new Vector();
                v.add("");
                v.add("in switches for " + year + ".");
                v.add("");
                pd.addRow(v);
            }
        }
        catch (Exception e) {
            System.out.println("Error SetupValue.getTeachers: " + e.getMessage());
                    e.printStackTrace();
        }

        return pd;
    }

	public static com.belbetec.PamsDataTypes.Types.PamsData getMarkingPeriodsForGrade(PCLDataLink dlink, secAdd sa,
			String year, String district, String school, boolean addSemFinals, String grade) {

		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

		secAdd mySA = sa;

		Vector headerV = new Vector();
		headerV.add("value");
		headerV.add("Description");
		headerV.add("value2");

		pd.set_HEADER(headerV);

		boolean multiSchedTypes = false;
		String tempSched = "";

		Vector gradeV = new Vector();
		HashMap gradeHM = new HashMap();

		// quote-escaped copies for use inside SQL string literals
		String yearSql = String.valueOf(year).replace("'", "''");
		String districtSql = String.valueOf(district).replace("'", "''");

		// ************************************************************************
		// CHECK FOR THE NEW GRADE LEVEL SW
		// ************************************************************************

		boolean newgradelevel = false;
		String gsSql = "select wovalue from weboptions where wodistrict = '" + districtSql
				+ "' and wologin = 'System' and woparameter = 'synewgradelevel'";
		ResultSet rsGradeSW = null;

		try {

			rsGradeSW = dlink.executeQuery(gsSql);

			if (rsGradeSW.first()) {

				String newSW = rsGradeSW.getString("wovalue");

				newgradelevel = Boolean
						.valueOf(
								(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("t"))
										|| (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("true")))
						? new Boolean(true) : new Boolean(false);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}


		// ************************************************************************
		// END CHECK FOR THE NEW GRADE LEVEL SW
		// ************************************************************************

		String query = "SELECT DISTINCT swgpschedtype,swgpgdfrom,swgpgdthru, swgrades FROM SWITCHES WHERE swrectype = '03' AND swyear = '"
				+ yearSql + "' ";


		if (mySA.getDistrict().equals("900")) {
			query += "AND swschool in (" + StringUtil.formatCSV(school) +") AND swdistrict = '" + districtSql + "' ";
		} else if (mySA.getSchool().equals("700")) {
			query += "AND swschool in (" + StringUtil.formatCSV(school) +") AND swdistrict = '" + mySA.getDistrict() + "' ";

		}

		else if (!StringUtil.scrub(school).equals("") && !StringUtil.scrub(school).equals("''")) {

			query += "AND swschool in (" + StringUtil.formatCSV(school) +") AND swdistrict = '" + mySA.getDistrict() + "' ";

		} else {

			query += "AND swschool = '" + mySA.getSchool() + "' AND swdistrict = '" + mySA.getDistrict() + "' ";

		}


		// ************************************************************************
		// GET THE GRADE LIST
		// ************************************************************************

		if ((grade != null) && (!grade.equals(""))) {

			if (grade.contains(",")) {

				query += " AND (";

				StringTokenizer st = new StringTokenizer(grade, ",");

				while (st.hasMoreTokens()) {

					String gradeTok = st.nextToken();
					String gradeTokSql = gradeTok.replace("'", "''");

					if (newgradelevel) {

						query += "(swgrades ~('" + gradeTokSql + "')) or ";

					} else {

						query += "(to_number(swgpgdfrom,'00') <= to_number('" + gradeTokSql + "','00') AND to_number(swgpgdthru,'00') >= to_number('" + gradeTokSql + "','00')) or ";

					}

					gradeV.add(gradeTok);

				}

				// drop the trailing "or "
				query = query.substring(0, query.length() - 3);

				query += ")";

			} else {

				String gradeSql = grade.replace("'", "''");

				if (newgradelevel) {

					query += " AND (swgrades ~('" + gradeSql + "')) ";

				} else {

					query += " AND (to_number(swgpgdfrom,'00') <= to_number('" + gradeSql + "','00') AND to_number(swgpgdthru,'00') >= to_number('" + gradeSql + "','00'))";

				}

			}


		}

		// ************************************************************************
		// END GET THE GRADE LIST
		// ************************************************************************

		query += "and (swgpschedtype is not null and swgpschedtype !='') ORDER BY swgpschedtype";


		Vector myv = new Vector();
		myv.add("Current");
		myv.add("");
		myv.add("");

		try {

			pd.addRow(myv);

			System.out.println("");
			System.out.println("SetupValue.getMarkingPeriodsForGrade()>>>" + query);
			ResultSet rs = dlink.executeQuery(query, false);

			if (rs.last()) {

				boolean noSchedule = true;
				rs.beforeFirst();

				while (rs.next()) {

					// now call the method to add the schedule type to the table

					String SCHED = rs.getString("swgpschedtype") != null ? rs.getString("swgpschedtype").trim() : "";

					if ((rs.getRow() != 1) && (!SCHED.equals(""))) {

						if (!SCHED.equals(tempSched)) {

							// we found different schedule types

							multiSchedTypes = true;

						}

					}

					String gdFrom = StringUtil.scrub(rs.getString("swgpgdfrom"));
					String gdThru = StringUtil.scrub(rs.getString("swgpgdthru"));
					String gdrange = StringUtil.scrub(rs.getString("swgrades"));

					for (int i = 0; i < gradeV.size(); i++) {

						if (newgradelevel) {

							if (gdrange.contains(StringUtil.scrub(gradeV.elementAt(i).toString()))) {

								gradeHM.put(gradeV.elementAt(i).toString(), SCHED);

							}

						} else {

							if ((Integer.parseInt(gdFrom) <= Integer.parseInt(gradeV.elementAt(i).toString()))
									&& (Integer.parseInt(gdThru) >= Integer.parseInt(gradeV.elementAt(i).toString()))) {

								gradeHM.put(gradeV.elementAt(i).toString(), SCHED);

							}

						}

					}


					tempSched = SCHED;

					System.out.println("calling getMarkingPeriodsForScheduleType() SCHED = " + SCHED + " addSemFinals = " + addSemFinals);

					if (mySA.getCountry().equalsIgnoreCase("TH")) {

						pd = getMarkingPeriodsForScheduleType(pd,
								SCHED,
								addSemFinals,
								mySA.getCountry(),
								true,
								mySA);

					} else {

						pd = getMarkingPeriodsForScheduleType(pd, SCHED, addSemFinals);


					}

				}

				if (pd.getRowCount() != 0) {

					noSchedule = false;

				}

				if (noSchedule) {

					Vector v = new Vector();
					v.add("");
					v.add("No schedule type found");
					v.add("");

					pd.addRow(v);


					v = new Vector();
					v.add("");
					v.add("in switches for " + year + ".");
					v.add("");

					pd.addRow(v);

				}

			} else {

				Vector v = new Vector();
				v.add("");
				v.add("No schedule type found");
				v.add("");

				pd.addRow(v);

				v = new Vector();
				v.add("");
				v.add("in switches for " + year + ".");
				v.add("");

				pd.addRow(v);

			}

		}

		catch (Exception e) {

			System.out.println("Error SetupValue.getMarkingPeriodsForGrade: " + e.getMessage());
			e.printStackTrace();

		}


		// ************************************************************************
		// BUILD THE MESSAGE
		// ************************************************************************


		com.belbetec.PamsDataTypes.Types.PamsData returnPD = new com.belbetec.PamsDataTypes.Types.PamsData();

		gradeHM.keySet().iterator();

		Vector schedHeadV = new Vector();
		schedHeadV.add("grade");
		schedHeadV.add("schedType");

		com.belbetec.PamsDataTypes.Types.PamsData schedPD = new com.belbetec.PamsDataTypes.Types.PamsData();
		schedPD.set_HEADER(schedHeadV);


		Vector v = new Vector();
		v.add(pd);

		if (multiSchedTypes) {

			manReader mr = new manReader();

			String multiMessage = "m000182";

			for (int i = 0; i < gradeV.size(); i++) {

				String gradeS = gradeV.elementAt(i).toString();

				String schedS = (String) gradeHM.get(gradeV.elementAt(i));

				Vector myV = new Vector();

				if (!gradeS.equals("99")) {

					try {

						myV.add(gradeS);

						String description = mr.getDescription("sponsor_sched", schedS);
						description = description.length() > 2 ? description.substring(2) : "No Schedule Type";

						myV.add(description);

						schedPD.addRow(myV);


					}

					catch (Exception e) {

						System.out.println("Error SetupValue.getMarkingPeriodsForGrades adding schedule types: " + e.getMessage());
						e.printStackTrace();

					}

				}


			}


			v.add(multiMessage);
			v.add(schedPD);


		} else {

			v.add("");

		}


		try {

			returnPD.addRow(v);

		}

		catch (Exception e) {

			System.out.println("Error adding status row");
			e.printStackTrace();

		}


		// ************************************************************************
		// END BUILD THE MESSAGE
		// ************************************************************************

		return returnPD;


	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getMarkingPeriodsForScheduleType(com.belbetec.PamsDataTypes.Types.PamsData pd, String SCHED, boolean addSemFinals) {

		try {

			if (SCHED.equals("6")) {

				Vector v = new Vector();
				v.add("P111");
				v.add("1st Six Weeks");
				v.add("P1");

				pd.addRow(v);

				v = new Vector();
				v.add("P212");
				v.add("2nd Six Weeks");
				v.add("P2");

				pd.addRow(v);

				v = new Vector();
				v.add("P313");
				v.add("3rd Six Weeks");
				v.add("P3");

				pd.addRow(v);

				v = new Vector();
				v.add("P424");
				v.add("4th Six Weeks");
				v.add("P4");

				pd.addRow(v);

				v = new Vector();
				v.add("P525");
				v.add("5th Six Weeks");
				v.add("P5");

				pd.addRow(v);

				v = new Vector();
				v.add("P626");
				v.add("6th Six Weeks");
				v.add("P6");

				pd.addRow(v);

				v = new Vector();
				v.add("E113");
				v.add("1st Sem Exam");
				v.add("E1");

				pd.addRow(v);

				v = new Vector();
				v.add("E226");
				v.add("2nd Sem Exam");
				v.add("E2");

				pd.addRow(v);

				if (addSemFinals) {

					v = new Vector();
					v.add("S113");
					v.add("Six Weeks Semester 1");
					v.add("S1");

					pd.addRow(v);

					v = new Vector();
					v.add("S226");
					v.add("Six Weeks Semester 2");
					v.add("S2");

					pd.addRow(v);

					v = new Vector();
					v.add("F113,F116");
					v.add("Six Weeks Final");
					v.add("F1");

					pd.addRow(v);

				}

			}


			if (SCHED.equals("9")) {

				Vector v = new Vector();
				v.add("P111");
				v.add("1st Nine Weeks");
				v.add("P1");

				pd.addRow(v);

				v = new Vector();
				v.add("P212");
				v.add("2nd Nine Weeks");
				v.add("P2");

				pd.addRow(v);

				v = new Vector();
				v.add("P424");
				v.add("3rd Nine Weeks");
				v.add("P3");

				pd.addRow(v);

				v = new Vector();
				v.add("P525");
				v.add("4th Nine Weeks");
				v.add("P4");

				pd.addRow(v);

				v = new Vector();
				v.add("E113");
				v.add("1st Sem Exam");
				v.add("E1");

				pd.addRow(v);

				v = new Vector();
				v.add("E226");
				v.add("2nd Sem Exam");
				v.add("E2");

				pd.addRow(v);

				if (addSemFinals) {

					v = new Vector();
					v.add("S113");
					v.add("Nine Weeks Semester 1");
					v.add("S1");

					pd.addRow(v);

					v = new Vector();
					v.add("S226");
					v.add("Nine Weeks Semester 2");
					v.add("S2");

					pd.addRow(v);

					v = new Vector();
					v.add("F113,F116");
					v.add("Nine Weeks Final");
					v.add("F1");

					pd.addRow(v);

				}

			}


			if (SCHED.equals("4")) {

				Vector v = new Vector();
				v.add("P111");
				v.add("1st 4x4 Term");
				v.add("P1");

				pd.addRow(v);

				v = new Vector();
				v.add("P222");
				v.add("2nd 4x4 Term");
				v.add("P2");

				pd.addRow(v);

				v = new Vector();
				v.add("P333");
				v.add("3rd 4x4 Term");
				v.add("P3");

				pd.addRow(v);

				v = new Vector();
				v.add("P444");
				v.add("4th 4x4 Term");
				v.add("P4");

				pd.addRow(v);

				v = new Vector();
				v.add("E111");
				v.add("1st Sem Exam");
				v.add("E1");

				pd.addRow(v);

				v = new Vector();
				v.add("E222");
				v.add("2nd Sem Exam");
				v.add("E2");

				pd.addRow(v);

				v = new Vector();
				v.add("E333");
				v.add("3rd Sem Exam");
				v.add("E3");

				pd.addRow(v);

				v = new Vector();
				v.add("E444");
				v.add("4th Sem Exam");
				v.add("E4");

				pd.addRow(v);

				if (addSemFinals) {

					v = new Vector();
					v.add("S111");
					v.add("4x4 Semester 1");
					v.add("S1");

					pd.addRow(v);

					v = new Vector();
					v.add("S222");
					v.add("4x4 Semester 2");
					v.add("S2");

					pd.addRow(v);

					v = new Vector();
					v.add("S133");
					v.add("4x4 Semester 3");
					v.add("S3");

					pd.addRow(v);

					v = new Vector();
					v.add("S244");
					v.add("4x4 Semester 4");
					v.add("S4");

					pd.addRow(v);

					v = new Vector();
					v.add("F111,F112");
					v.add("4x4 Fall Final");
					v.add("F1");

					pd.addRow(v);

					v = new Vector();
					v.add("F123,F124");
					v.add("4x4 Spring Final");
					v.add("F2");

					pd.addRow(v);

				}

			}

			if (SCHED.equals("8")) {

				Vector v = new Vector();
				v.add("P111");
				v.add("1st 4.5 Term");
				v.add("P1");

				pd.addRow(v);

				v = new Vector();
				v.add("P212");
				v.add("2nd 4.5 Term");
				v.add("P2");

				pd.addRow(v);

				v = new Vector();
				v.add("P323");
				v.add("3rd 4.5 Term");
				v.add("P3");

				pd.addRow(v);

				v = new Vector();
				v.add("P424");
				v.add("4th 4.5 Term");
				v.add("P4");

				pd.addRow(v);

				v = new Vector();
				v.add("P535");
				v.add("5th 4.5 Term");
				v.add("P5");

				pd.addRow(v);

				v = new Vector();
				v.add("P636");
				v.add("6th 4.5 Term");
				v.add("P6");

				pd.addRow(v);

				v = new Vector();
				v.add("P747");
				v.add("7th 4.5 Term");
				v.add("P7");

				pd.addRow(v);

				v = new Vector();
				v.add("P848");
				v.add("8th 4.5 Term");
				v.add("P8");

				pd.addRow(v);

				v = new Vector();
				v.add("E111");
				v.add("1st Sem Exam");
				v.add("E1");

				pd.addRow(v);

				v = new Vector();
				v.add("E222");
				v.add("2nd Sem Exam");
				v.add("E2");

				pd.addRow(v);

				v = new Vector();
				v.add("E333");
				v.add("3rd Sem Exam");
				v.add("E3");

				pd.addRow(v);

				v = new Vector();
				v.add("E444");
				v.add("4th Sem Exam");
				v.add("E4");

				pd.addRow(v);

				if (addSemFinals) {

					v = new Vector();
					v.add("S111");
					v.add("4.5 Semester 1");
					v.add("S1");

					pd.addRow(v);

					v = new Vector();
					v.add("S222");
					v.add("4.5 Semester 2");
					v.add("S2");

					pd.addRow(v);

					v = new Vector();
					v.add("S133");
					v.add("4.5 Semester 3");
					v.add("S3");

					pd.addRow(v);

					v = new Vector();
					v.add("S244");
					v.add("4.5 Semester 4");
					v.add("S4");

					pd.addRow(v);

					v = new Vector();
					v.add("F111,F112");
					v.add("4.5 Fall Final");
					v.add("F1");

					pd.addRow(v);

					v = new Vector();
					v.add("F123,F124");
					v.add("4.5 Spring Final");
					v.add("F2");

					pd.addRow(v);

				}

			}

		}


		catch (Exception e) {

			System.out.println("Error SetupValue.getMarkingPeriodsForScheduleType: " + e.getMessage());
			e.printStackTrace();

		}


		return pd;

	}

	public static PamsData getMarkingPeriodsForScheduleType(PamsData pd, String SCHED, boolean addSemFinals, String countryS, boolean addBlank, secAdd sa) //marking periods, schedule type, add semester finals to results
	{
		try
		{
			manReader mr = new manReader(sa);
			PamsData schedPD = new PamsData();

			if (SCHED.equals("2") || SCHED.equals("4") || SCHED.equals("6") || SCHED.equals("8") || SCHED.equals("9"))
			{
				if (countryS.equalsIgnoreCase("TH") && SCHED.equals("8"))
				{
					SCHED = "2"; //force TH to use 2-semester schedule
				}
				schedPD = mr.getPamsData("scheduletype" + SCHED);
			}
			if (schedPD != null && schedPD.getRowCount() > 0)
			{
				String valueS = "";
				String descrS = "";
				String value2S = ""; //2 digit scheduling value
				Vector v = new Vector();
				if (addBlank)
				{
					v.add(valueS);
					v.add(descrS);
					v.add(value2S);
					pd.addRow(v);
				}
				boolean hasPorE = false;
				boolean hasSorF = false;
				schedPD.beforeFirst();
				while (schedPD.next())
				{
					valueS = StringUtil.scrub(schedPD.getString("value"));
					descrS = StringUtil.scrub(schedPD.getString("descr"));
					value2S = "";
					hasPorE = false;
					hasSorF = false;
					if (valueS.isEmpty() == false && valueS.equals("") == false)
					{
						if (valueS.length() > 1)
						{
							if (valueS.substring(0, 1).equalsIgnoreCase("P") || valueS.substring(0, 1).equalsIgnoreCase("E"))
							{
								hasPorE = true;
							}
							if (valueS.substring(0, 1).equalsIgnoreCase("S") || valueS.substring(0, 1).equalsIgnoreCase("F"))
							{
								hasSorF = true;
							}
						}
						else
						{
							if (valueS.equalsIgnoreCase("P") || valueS.equalsIgnoreCase("E"))
							{
								hasPorE = true;
							}
							if (valueS.equalsIgnoreCase("S") || valueS.equalsIgnoreCase("F"))
							{
								hasSorF = true;
							}
						}
					//get scheduling value
						if (StringUtil.scrub(valueS).length() > 2)
						{
							value2S = valueS.substring(0, 2);
						}
						else
						{
							value2S = StringUtil.scrub(valueS);
						}
					}
				//descr
					//Thailand only - strip the part before "/" from marking period description
					if (countryS.equalsIgnoreCase("TH") && descrS.contains("/"))
					{
						if (descrS.indexOf("/") < (descrS.length() - 1))
						{
							descrS = StringUtil.scrub(descrS.substring(descrS.indexOf("/") + 1));
						}
						else //strip any "/" out of the value when / is the last character
						{
							descrS = StringUtil.scrub(descrS.substring(descrS.indexOf("/")));
							descrS = StringUtil.scrub(descrS.replace("/", ""));
						}
					}
					if (hasPorE || (addSemFinals && hasSorF) || hasSorF == false) //skip semester/final rows unless semester finals are requested
					{
						v = new Vector();
						v.add(valueS); //marking period values - *do not edit
						v.add(descrS);
						v.add(value2S); //2 digit scheduling value
						pd.addRow(v);
					}
				}
				if (addSemFinals)
				{
					if (SCHED.equals("6")) //6 week
					{
						v = new Vector();
						v.add("S113");
						v.add(!countryS.equalsIgnoreCase("TH") ? "Six Weeks Semester 1" : "เทอม 1");
						v.add("S1");
						pd.addRow(v);

						v = new Vector();
						v.add("S226");
						v.add(!countryS.equalsIgnoreCase("TH") ? "Six Weeks Semester 2" : "เทอม 2");
						v.add("S2");
						pd.addRow(v);

						v = new Vector();
						v.add("F113,F116");
						v.add(!countryS.equalsIgnoreCase("TH") ? "Six Weeks Final" : "คะเเนนรวม");
						v.add("F1");
						pd.addRow(v);
					}
					else if (SCHED.equals("9")) //9 week
					{
						v = new Vector();
						v.add("S113");
						v.add("Nine Weeks Semester 1");
						v.add("S1");
						pd.addRow(v);

						v = new Vector();
						v.add("S226");
						v.add("Nine Weeks Semester 2");
						v.add("S2");
						pd.addRow(v);

						v = new Vector();
						v.add("F113,F116");
						v.add("Nine Weeks Final");
						v.add("F1");
						pd.addRow(v);
					}
					else if (SCHED.equals("4")) //semester
					{
						v = new Vector();
						v.add("S111");
						v.add("4x4 Semester 1");
						v.add("S1");
						pd.addRow(v);

						v = new Vector();
						v.add("S222");
						v.add("4x4 Semester 2");
						v.add("S2");
						pd.addRow(v);

						v = new Vector();
						v.add("S133");
						v.add("4x4 Semester 3");
						v.add("S3");
						pd.addRow(v);

						v = new Vector();
						v.add("S244");
						v.add("4x4 Semester 4");
						v.add("S4");
						pd.addRow(v);

						v = new Vector();
						v.add("F111,F112");
						v.add("4x4 Fall Final");
						v.add("F1");
						pd.addRow(v);

						v = new Vector();
						v.add("F123,F124");
						v.add("4x4 Spring Final");
						v.add("F2");
						pd.addRow(v);
					}
					else if (SCHED.equals("8")) //semester
					{
						v = new Vector();
						v.add("S111");
						v.add("4.5 Semester 1");
						v.add("S1");
						pd.addRow(v);

						v = new Vector();
						v.add("S222");
						v.add("4.5 Semester 2");
						v.add("S2");
						pd.addRow(v);

						v = new Vector();
						v.add("S133");
						v.add("4.5 Semester 3");
						v.add("S3");
						pd.addRow(v);

						v = new Vector();
						v.add("S244");
						v.add("4.5 Semester 4");
						v.add("S4");
						pd.addRow(v);

						v = new Vector();
						v.add("F111,F112");
						v.add("4.5 Fall Final");
						v.add("F1");
						pd.addRow(v);

						v = new Vector();
						v.add("F123,F124");
						v.add("4.5 Spring Final");
						v.add("F2");
						pd.addRow(v);
					}
					else if (SCHED.equals("2")) //semester
					{
						if (countryS.equalsIgnoreCase("TH"))
						{
							v = new Vector();
							v.add("S111");
							v.add("เทอม 1");
							v.add("S1");
							pd.addRow(v);

							v = new Vector();
							v.add("S222");
							v.add("เทอม 2");
							v.add("S2");
							pd.addRow(v);

							v = new Vector();
							v.add("S133");
							v.add("เทอม 3");
							v.add("S3");
							pd.addRow(v);

							v = new Vector();
							v.add("S244");
							v.add("เทอม 4");
							v.add("S4");
							pd.addRow(v);

							v = new Vector();
							v.add("F111,F112");
							v.add("คะเเนนรวม 1");
							v.add("F1");
							pd.addRow(v);

							v = new Vector();
							v.add("F123,F124");
							v.add("คะเเนนรวม 2");
							v.add("F2");
							pd.addRow(v);
						}
						else
						{
							v = new Vector();
							v.add("S111");
							v.add("1st Semester");
							v.add("S1");
							pd.addRow(v);

							v = new Vector();
							v.add("S222");
							v.add("2nd Semester");
							v.add("S2");
							pd.addRow(v);

							v = new Vector();
							v.add("S133");
							v.add("3rd Semester");
							v.add("S3");
							pd.addRow(v);

							v = new Vector();
							v.add("S244");
							v.add("4th Semester");
							v.add("S4");
							pd.addRow(v);

							v = new Vector();
							v.add("F111,F112");
							v.add("Fall Final");
							v.add("F1");
							pd.addRow(v);

							v = new Vector();
							v.add("F123,F124");
							v.add("Spring Final");
							v.add("F2");
							pd.addRow(v);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Error SetupValue.getMarkingPeriodsForScheduleType(addSemFinals, countryS): " + e.getMessage());
			e.printStackTrace();
		}
		return pd;
	}

    /**
     * Retrieves a list of marking periods for schedule
     * @param pd - PamsData object
     * @param SCHED - Schedule type
     * @param countryS - Country code
     * @param addBlank - Add blank selection
     * @param sa - Security object
     * @return List of marking periods
     */
    public static PamsData getMarkingPeriodsForScheduleType(PamsData pd, String SCHED, String countryS, boolean addBlank, secAdd sa) {
        try {
            manReader mr = new manReader(sa);
            PamsData schedPD = new PamsData();

            if (SCHED.equals("2") || SCHED.equals("4") || SCHED.equals("6") || SCHED.equals("8") || SCHED.equals("9")) {
                schedPD = mr.getPamsData("scheduletype" + SCHED);
            }

            if (schedPD != null && schedPD.getRowCount() > 0) {
                String valueS = "";
                String descrS = "";
                String value2S = ""; //2 digit scheduling value
                Vector v;

                if (addBlank) {
                    v = new Vector();
                    v.add(valueS);
                    v.add(descrS);
                    v.add(value2S);
                    pd.addRow(v);
                }

                schedPD.beforeFirst();
                while (schedPD.next()) {
                    valueS = StringUtil.scrub(schedPD.getString("value"));
                    descrS = StringUtil.scrub(schedPD.getString("descr"));
                    value2S = "";
                    if (!valueS.isEmpty() && !valueS.equals("")) {
                        //get scheduling value
                        if (StringUtil.scrub(valueS).length() > 2) {
                            value2S = valueS.substring(0, 2);
                        } else {
                            value2S = StringUtil.scrub(valueS);
                        }
                    }
                    //Thailand only - strip the part before "/" from marking period description
                    if (countryS.equalsIgnoreCase("TH") && descrS.contains("/")) {
                        if (descrS.indexOf("/") < (descrS.length() - 1)) {
                            descrS = StringUtil.scrub(descrS.substring(descrS.indexOf("/") + 1));
                        } else {//strip any "/" out of the value when / is the last character
                            descrS = StringUtil.scrub(descrS.substring(descrS.indexOf("/")));
                            descrS = StringUtil.scrub(descrS.replace("/", ""));
                        }
                    }
                    v = new Vector();
                    v.add(valueS);   //marking period values - *do not edit
                    v.add(descrS);
                    v.add(value2S);  //2 digit scheduling value
                    pd.addRow(v);
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getMarkingPeriodsForScheduleType(countryS): " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Retrieves teacher/staff based on security
     * @param dlink - Data Link
     * @param sa - Security Information
     * @param year - Year
     * @param district - District Code
     * @param school - School Code
     * @return List of teachers
     */
    public static PamsData getTeacherBySecurity(PCLDataLink dlink, secAdd sa, String year, String district, String school) {
        //set parameters
        HashMap param = new HashMap();
        param.put("year", year);
        param.put("district", district);
        param.put("school", school);
        param.put("accessAll", true);
        //return call
        return getTeacherBySecurity(dlink, sa, param);
    }

    /**
     * Retrieves teacher/staff based on security
     * @param dlink - Data Link
     * @param sa - Security Information
     * @param param - Parameter Map
     * @return List of teachers
     */
    public static PamsData getTeacherBySecurity(PCLDataLink dlink, secAdd sa, HashMap param) {
        //set return object and parameters
        PamsData pd = new PamsData();
        //unbox parameters
        secAdd mySA = sa;
        String year = param.get("year").toString();
        String district = param.get("district").toString();
        String school = param.get("school").toString();
        boolean accessAll = true;
        try { //handle null pointer, set all access as true
            accessAll = (boolean) param.get("accessAll");
        } catch (Exception e) {
        }
        //local variables
        PreparedStatement pstmt;
        ResultSet rs;
        Vector v;
        Vector headerV = new Vector();
            headerV.add("Staff Id");
            headerV.add("Name");
        pd.set_HEADER(headerV);

        if (mySA.getUserProfile().equals("TE") || mySA.getUserProfile().equals("S7") || !accessAll) { //specific to teacher record OR no access all
            try
            {
                pstmt = dlink.prepareStatement("SELECT RESTAFFNUM, RETEACHER FROM RESOURCE "
                        + "WHERE REDISTRICT = ? AND RESCHOOL = ? "
                        + "AND REYEAR = ? AND RESTAFFNUM = ?", false);

                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, mySA.getStaffID());

                rs = pstmt.executeQuery();

                if (rs.last() == false)
                {
                    v = new Vector();

                    v.add(mySA.getStaffID());
                    v.add(mySA.getLastName() + " " + mySA.getFirstName());

                    pd.addRow(v);

                    rs.close();
                    rs = null;
                    pstmt.close();
                    pstmt = null;

                    return pd;
                }
                else
                {
                    v = new Vector();

                    v.add(rs.getString("restaffnum"));
                    v.add(rs.getString("reteacher"));
                    pd.addRow(v);

                }//if 'last'

                rs.close();
                rs = null;

                pstmt.close();
                pstmt = null;
            }
            catch (Exception e)
            {
                System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
                e.printStackTrace();
            }

            return pd;
       }

        if (mySA.getCountry().equalsIgnoreCase("TH"))
        {
            //combine staff from RESOURCE and PERSONALINFO tables
            try
            {
                pstmt = dlink.prepareStatement("select distinct on (restaffnum) restaffnum, reteacher as name from resource "
                        + "where redistrict = ? and reschool = ? and reyear= ? and restaffnum not in "
                        + "(select distinct pesid from personalinfo where pedistrict = ?) "
                        + "union select distinct on (restaffnum) restaffnum, (btrim(pefirstname)||' '||btrim(pelastname)) as name "
                        + "from personalinfo,resource where redistrict = ? and reschool = ? and reyear= ? "
                        + "and pedistrict = ? and restaffnum=pesid order by name", false);

                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, district);
                pstmt.setString(5, district);
                pstmt.setString(6, school);
                pstmt.setString(7, year);
                pstmt.setString(8, district);

                rs = pstmt.executeQuery();

                if (rs.last() != false)
                {
                    rs.beforeFirst();

                    while (rs.next())
                    {
                        v = new Vector();

                        v.add(rs.getString("restaffnum"));
                        v.add(rs.getString("name"));

                        pd.addRow(v);
                    }
                }
                else
                {
                    v = new Vector();

                    v.add("");
                    v.add("SELECTION REQUIRED");

                    pd.addRow(v);
                }//if 'last'

                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }
            catch (Exception e)
            {
                System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                pstmt = dlink.prepareStatement("SELECT DISTINCT RESTAFFNUM, RETEACHER FROM RESOURCE "
                        + "WHERE REDISTRICT = ? AND RESCHOOL = ? "
                        + "AND REYEAR = ? ORDER BY RETEACHER", false);

                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);

                rs = pstmt.executeQuery();

                if (rs.last() != false)
                {
                    rs.beforeFirst();

                    while (rs.next())
                    {
                        v = new Vector();

                        v.add(rs.getString("restaffnum"));
                        v.add(rs.getString("reteacher"));

                        pd.addRow(v);
                    }
                }
                else
                {
                    v = new Vector();

                    v.add("");
                    v.add("SELECTION REQUIRED");

                    pd.addRow(v);
                }//if last

                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }
            catch (Exception e)
            {
                System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
                e.printStackTrace();
            }
        } //if TH
        return pd;
    }

//getTeacherBySecurity

	public static PamsData getTeachers(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades)
	{
		return getTeachers(dlink, sa, year, district, school, grades, false);
	}

	public static PamsData getTeachers(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades, Boolean blank)
	{
		PamsData pd = new PamsData();

		secAdd mySA = sa;

		Vector v;
		Vector headerV = new Vector();
			headerV.add("Staff Id");
			headerV.add("Name");
		pd.set_HEADER(headerV);

		//values bound to the statement placeholders, in order
		Vector params = new Vector();
		String query = "SELECT DISTINCT btrim(restaffnum) as restaffnum, btrim(reteacher) as reteacher FROM resource WHERE reyear = ? ";
		params.add(year);

		if (mySA.getDistrict().equals("900"))
		{
			query += "AND reschool in (" + addListParams(school, params) + ") AND redistrict = ? ";
			params.add(district);
		}
		else if (mySA.getSchool().equals("700"))
		{
			query += "AND reschool in (" + addListParams(school, params) + ") AND redistrict = ? ";
			params.add(mySA.getDistrict());
		}
		else if ((!StringUtil.scrub(school).equals("")) && (!StringUtil.scrub(school).equals("''")))
		{
			query += "AND reschool in (" + addListParams(school, params) + ") AND redistrict = ? ";
			params.add(mySA.getDistrict());
		}
		else
		{
			query += "AND reschool = ? AND redistrict = ? ";
			params.add(mySA.getSchool());
			params.add(mySA.getDistrict());
		}

			if (!grades.isEmpty())
			{
				query +="AND regrade in (" + addListParams(grades, params) + ") ";
			}

			query +="and (reteacher is not null and reteacher !='') ORDER BY reteacher";

		try
		{
			PreparedStatement pstmt = dlink.prepareStatement(query, false);
			for (int i = 0; i < params.size(); i++)
			{
				pstmt.setString(i + 1, (String) params.get(i));
			}
			ResultSet rs = pstmt.executeQuery();

			if (rs.last() == true)
			{
				rs.beforeFirst();

				if (blank == true)
				{
					v = new Vector();
					v.add("");
					v.add("");

					pd.addRow(v);
				}

				while (rs.next() == true)
				{
					v = new Vector();

					v.add(rs.getString("restaffnum"));
					v.add(rs.getString("reteacher"));

					pd.addRow(v);

				}
			}//if 'last'
		}
		catch (Exception e)
		{
			System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
			e.printStackTrace();
		}

		return pd;
	}

	//adds each comma separated value to params and returns the matching placeholders
	private static String addListParams(String csv, Vector params)
	{
		StringBuilder sb = new StringBuilder();
		String[] parts = StringUtil.scrub(csv).split(",", -1);
		for (int i = 0; i < parts.length; i++)
		{
			String value = parts[i].trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
			{
				value = value.substring(1, value.length() - 1).trim();
			}
			if (sb.length() > 0)
			{
				sb.append(",");
			}
			sb.append("?");
			params.add(value);
		}
		return sb.toString();
	}

  static public com.belbetec.PamsDataTypes.Types.PamsData getTeachers(PCLDataLink dlink, HashMap param, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
    secAdd mySA = sa;
    
    String year = "";
    String district = "";
    String school = "''";
    String grades = "''";
    String groups = "''";
    String country = "US";
    String userLang = "en";
    boolean addRecnum = false;
    boolean addBlankRow = false;
    boolean useAddRecnum = true;
    
    try {year = sqlText(StringUtil.scrub((String) param.get("year")));} catch (Exception e){}
    try {district = sqlText(StringUtil.scrub((String) param.get("district")));} catch (Exception e){}
    try {school = StringUtil.formatCSV(sqlText(StringUtil.scrub((String) param.get("school"))));} catch (Exception e){}
    try {grades = StringUtil.formatCSV(sqlText((String) param.get("grades")));} catch (Exception e){}
    try {groups = StringUtil.formatCSV(sqlText((String) param.get("groups")));} catch (Exception e){}
    try {addRecnum = param.containsKey("addRecnum");} catch (Exception e){}
    try {addBlankRow = (Boolean) param.get("addBlankRow");} catch (Exception e){}
    try {useAddRecnum = (Boolean) param.get("useAddRecnum");} catch (Exception e){}    
    try {country = StringUtil.scrub((String) param.get("country"));} catch (Exception e){}
    try {userLang = StringUtil.scrub((String) param.get("userlang"));} catch (Exception e){}
    
    if (!useAddRecnum)
      addRecnum = false;

    // create header vector
    Vector headerV = new Vector();
    headerV.add("Staff Id");
    headerV.add("Name");
    if (addRecnum) headerV.add("Record");
    pd.set_HEADER(headerV);
    
    // Do the query
    String query = "SELECT DISTINCT on (btrim(reteacher), btrim(restaffnum)) btrim(restaffnum) as restaffnum, btrim(reteacher) as reteacher ";
          if (addRecnum) 
          query += ",recnum ";
          query += "FROM resource";
          if (!groups.equals("''"))
            query += ", courses";
          query += " WHERE reyear = '" + year + "' ";
        if (mySA.getDistrict().equals("900"))
          query += "AND reschool in (" + school + ") AND redistrict = '" + district + "' ";
        else
        if (mySA.getSchool().equals("700"))
          query += "AND reschool in (" + school + ") AND redistrict = '" + mySA.getDistrict() + "' ";
        else
        if (!school.equals("") && !school.equals("''"))
          query += "AND reschool in (" + school + ") AND redistrict = '" + mySA.getDistrict() + "' ";
        else
          query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
        if (!grades.equals("''"))
          query += "AND regrade in (" + grades +") ";
        query += "and (reteacher is not null and reteacher !='') ";
        if (!groups.equals("''"))
          query += "and codistrict = redistrict and (coschool = reschool or coschool = '700') and cocorlocal = recourse and cogdfrom = to_number(regrade,'99') and recourseuuid = couuid and cogroup in (" + groups + ") ";
        query += "ORDER BY reteacher, restaffnum";
    try
    {
      ResultSet rs = dlink.executeQuery(query, false);

      if (rs.last())
      {
        int c, size = rs.getMetaData().getColumnCount();
        if (addBlankRow)
        {
          Vector v = new Vector();
          for (c = 0; c < size; c++) v.add("");
          pd.addRow(v);
        }
        rs.beforeFirst();
        while (rs.next())
        {
          Vector v = new Vector();
          if(country.equalsIgnoreCase("TH"))    // Thai names are looked up from personalinfo
          {
            String teachSid = StringUtil.scrub(rs.getString("restaffnum"));
            String hmrmName = "";
            
            if(!teachSid.equals(""))
            {
              String pLName;
              String pFName;
              String aLName;
              String aFName;
              
              String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = '" + sqlText(teachSid) + "' " +
                               "AND pedistrict = '" + district + "'";
              ResultSet thaiRS = null;
              
              try
              {
                thaiRS = dlink.executeQuery(thaiSql);
                if(thaiRS.first())
                {
                  
                  pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
                  pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
                  aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
                  aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));
                  
                  if(userLang.equalsIgnoreCase("TH"))
                  {
                    if(!aLName.equals("") && !aFName.equals(""))
                    {
                      hmrmName = aFName + " " + aLName;
                    }
                    else
                    {
                      hmrmName = pFName + " " + pLName;
                    }
                  }
                  else // language is not Thai
                    hmrmName = pFName + " " + pLName;
                }
              }
              catch(Exception thaiE)
              {
                miscLogFile.logStackTrace("", "SetupValue.getHomeroomTeachers", "Error in thaiRS ", thaiE.getStackTrace());
              }
            }
            v.add(teachSid);
            v.add(hmrmName);
          }
          else  // Country is not Thailand
          {
            for (c = 0; c < size; c++) v.add(rs.getString(c + 1));
          }

          pd.addRow(v);
        }
      }
    } 
    catch (Exception e) 
    {
      System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
      e.printStackTrace(); 
    }

    pd.sortData(1);
    return(pd);
  }

  public static com.belbetec.PamsDataTypes.Types.PamsData getTeachersSections(
    PCLDataLink dlink, 
    secAdd sa,
    HashMap param
  )
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
    secAdd mySA = sa;
    Vector headerV = null;
    
    String year = "";
    String district = "";
    String school = "";
    String grades = "";
    String teacherId = "";
    boolean includeBlank = false;
    
    headerV = new Vector();
    headerV.add("Section");
    headerV.add("Name");
    headerV.add("Subject");
    headerV.add("Grade");
    headerV.add("DistLearn");
    year = (String)param.get("year");
    district = (String)param.get("district");
    school = (String)param.get("school");
    grades = (String)param.get("grade");
    teacherId = (String)param.get("teacherid");
    
    try
    { includeBlank = (Boolean)param.get("includeBlank"); } catch(Exception e){}
    
    pd.set_HEADER(headerV);
    if(includeBlank)
    {
      int col = pd.getHeaderCount();
      Vector rowV = new Vector();
      for(int a = 0; a < col; a++)
      { rowV.addElement(""); }
      try
      { pd.addRow(rowV); } catch(Exception e){}
    }
    String query = "SELECT DISTINCT BTRIM(resection) AS resection, BTRIM(reteacher) AS reteacher, "+
                                                   "BTRIM(reperiod) AS reperiod, BTRIM(recourse) AS recourse, regrade, redistlearn FROM resource " +
          "WHERE reyear = '" + sqlText(year) + "' ";
    if(mySA.getDistrict().equals("900"))
    { query += "AND reschool IN (" + StringUtil.formatCSV(sqlText(school)) + ") AND redistrict = '" + sqlText(district) + "' "; }
    else if(!mySA.getSchool().equals("700") && StringUtil.scrub(mySA.getSites()).isEmpty())
    { query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' "; }
    else // restrict by the requested school list
    { query += "AND reschool IN (" + StringUtil.formatCSV(sqlText(school)) + ") AND redistrict = '" + mySA.getDistrict() + "' "; }
    if(!grades.isEmpty())
    { query += "AND regrade IN (" + StringUtil.formatCSV(sqlText(grades)) + ") "; }
    if(!teacherId.isEmpty())
    { query += "AND restaffnum IN (" + StringUtil.formatCSV(sqlText(teacherId)) + ") "; }
    
    query += "AND COALESCE(reteacher, '') <> '' " +
             "AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) ORDER BY reteacher, reperiod, recourse";
    
    try
    {
      ResultSet rs = dlink.executeQuery(query, false);
      if(rs.last())
      {
        rs.beforeFirst();
        while(rs.next())
        {
          Vector v = new Vector();
          v.add(rs.getString("resection"));
          v.add(rs.getString("reteacher"));
          v.add(rs.getString("reperiod") + " " + rs.getString("recourse"));
          v.add(rs.getString("regrade"));
          v.add(rs.getString("redistlearn"));
          pd.addRow(v);
        }
      }
    }
    catch(Exception e)
    { 
      System.out.println("Error SetupValue.getTeachersSections: "+e.getMessage());
      e.printStackTrace(); 
    }
    return (pd);
  }

  /**
   * Get teacher sections
   * 
   * Retrieve section ID, name, subject, grade and distance learning flag, given the specified
   * year, district, school(s), teacher ID, and grade(s)
   * 
   * @param dlink
   * @param sa
   * @param year
   * @param dist
   * @param sch comma-separated list of the school(s)
   * @param tid comma-separated list of teacher IDs
   * @param grd comma-separated list of the grade(s)
   * @return the sections, without a blank row
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getTeachersSections(
    PCLDataLink dlink, 
    secAdd sa, 
    String year, 
    String dist,
    String sch,
    String tid,
    String grd
  )
  {
    HashMap gradesMap = new HashMap();
    gradesMap.put("year", year);
    gradesMap.put("district", dist);
    gradesMap.put("school", sch);
    gradesMap.put("teacherid", tid);
    gradesMap.put("grade", grd);
    gradesMap.put("includeBlank", false);
    com.belbetec.PamsDataTypes.Types.PamsData pd = getTeachersSections(dlink, sa, gradesMap);
    return pd;
  }

  public static com.belbetec.PamsDataTypes.Types.PamsData getTeachersSections(    
    PCLDataLink dlink, 
    secAdd sa, 
    String year, 
    String district, 
    String school, 
    String teacherId, 
    String grades, 
    String getallteachers
  )
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
    secAdd mySA = sa;
    Vector headerV = new Vector();
    headerV.add("Section");
    headerV.add("Name");
    headerV.add("Subject");
    Boolean getAllTeachers = StringUtil.scrub(getallteachers).equals("true") || StringUtil.scrub(getallteachers).equals("t") || StringUtil.scrub(getallteachers).equals("yes") ? true : false;
    pd.set_HEADER(headerV);
    String query = "SELECT DISTINCT btrim(resection) as resection, btrim(reteacher) as reteacher, " 
                 + "btrim(reperiod) as reperiod, btrim(recourse) as recourse FROM resource " 
                 + "WHERE reyear = '" + sqlText(year) + "' ";
    // Determine where clause for school/district
    if (mySA.getDistrict().equals("900"))
      query += "AND reschool in (" + StringUtil.formatCSV(sqlText(school)) + ") AND redistrict = '" + sqlText(district) + "' ";
    else if (!mySA.getSchool().equals("700") && StringUtil.scrub(mySA.getSites()).isEmpty())
      query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
    else
      query += "AND reschool in (" + StringUtil.formatCSV(sqlText(school)) + ") AND redistrict = '" + mySA.getDistrict() + "' ";
    // Determine grade
    if (!grades.isEmpty())
      query += "AND regrade in (" + StringUtil.formatCSV(sqlText(grades)) + ") ";
    // Unless all teachers are requested, restrict to the given teachers and to
    // sections that have a teacher and enrollment.
    if(!getAllTeachers)
    {
        if (!teacherId.isEmpty())
            query += "AND restaffnum in (" + StringUtil.formatCSV(sqlText(teacherId)) + ") ";
    query += "and (reteacher is not null and reteacher !='') AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) ";
    }
    query += " ORDER BY reteacher, reperiod, recourse";
    try
    {
        ResultSet rs = dlink.executeQuery(query, false);
        if (rs.last())
        {
            rs.beforeFirst();
            while (rs.next())
            {
                Vector v = new Vector();
                v.add(rs.getString("resection"));
                v.add(rs.getString("reteacher"));
                v.add(rs.getString("reperiod") + " " + rs.getString("recourse"));
                pd.addRow(v);
            }
        }
    }
    catch (Exception e)
    {
        System.out.println("Error SetupValue.getTeachersSections: " + e.getMessage());
        e.printStackTrace();
    }
    return pd;
  }

  private static String sqlText(String s)
  {
    return s == null ? null : s.replace("'", "''");
  }

    /**
     * Builds a grid of one teacher's sections, or of all sections, for a district, school and
     * year. The param flags add optional columns and change which rows are selected. The grid
     * always starts with a placeholder row. Query failures are logged rather than thrown, so a
     * partial grid can be returned.
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getTeachersSections(PCLDataLink dlink, HashMap param) {
        boolean loaded = false;
        boolean useLongName = false;
        boolean showcomments = false;
        boolean showTeam = false;
        boolean loadTeamId = false;
        String year = "";
        String district = "";
        String school = "";
        String teacherid = "";
        String userLang = "";
        boolean onestaffidallyears = false;
        boolean getallteachers = false;
		    boolean includeLR = false;
        Boolean useCustomScales = false;
		
		    // Each flag falls back to false when its key is missing (null unboxing throws) or
		    // holds a non-Boolean value.
		    try{
          loaded = (Boolean) param.get("isLoaded");
        } catch (Exception e){
            loaded = false;
        }

        try{
            useLongName = (Boolean) param.get("useLongName");
        } catch (Exception e){
            useLongName = false;
        }
        
        try{
            showcomments = (Boolean) param.get("showComment");
        } catch (Exception e){
            showcomments = false;
        }
        
        try{
            showTeam = (Boolean) param.get("showTeam");
        } catch (Exception e){
            showTeam = false;
        }
        
        try{
            loadTeamId = (Boolean) param.get("loadTeamId");
        } catch (Exception e){
            loadTeamId = false;
        }
        
        year = StringUtil.scrub((String) param.get("year"));
        district = StringUtil.scrub((String) param.get("district"));
        school = StringUtil.scrub((String) param.get("school"));
        teacherid = StringUtil.scrub((String) param.get("teacherid"));
        userLang = StringUtil.scrub((String) param.get("userLang"));
        // The language is used only for the COURSENAME join and defaults to "en".
        if(userLang.isEmpty()){
            userLang = "en";
        }

        
        try{
            onestaffidallyears = (Boolean) param.get("onestaffidallyears");
        } catch (Exception e){
            onestaffidallyears = false;
        }
        
        try{
            getallteachers = (Boolean) param.get("getallteachers");
        } catch (Exception e){
            getallteachers = false;
        }
        
        boolean checkmasterscheduleteacher = false;
        // Read only when the key is present.
        if(param.containsKey("checkallteachers")) {
            checkmasterscheduleteacher = (Boolean) param.get("checkallteachers");
        }
		
		try {
			includeLR = (Boolean)param.get("includeLR");
		} catch (Exception e) {
			includeLR = false;
		}
        
        try {
            useCustomScales = (Boolean)param.get("UseCustomScales");
        } catch(Exception e) {
            useCustomScales = false;
        }
        // Casting a null map value to Boolean does not throw, so a missing key reaches here as
        // null and must be turned into false before unboxing.
        if(useCustomScales == null) {
            useCustomScales = false;
        }
        // Grade-to-scale-name lookup, used only when a section and its course both lack a grade
        // type.
        HashMap swgrades = new HashMap();
        if(useCustomScales) {
            String chkQuery3 = "select swgsstandard,swgsalternate, swgrades from switches where swyear = ? and swdistrict = ? "
                    + "and swschool = ? and swrectype = '15' order by swrectype";
            // Errors in this lookup are only logged. The lookup may then be empty or partial, and
            // affected sections get no custom scale.
            miscLogFile.log("", "SetupValue", "getTeachersSections - switches query:"+chkQuery3);
            try {
                PreparedStatement pstmt3 = dlink.prepareStatement(chkQuery3, false);
                pstmt3.setString(1, year);
                pstmt3.setString(2, district);
                pstmt3.setString(3, school);
                ResultSet rs3 = pstmt3.executeQuery();
                // last() followed by beforeFirst() needs a scrollable result set. It only tests
                // for a non-empty result before the rows are walked.
                if(rs3.last()) {
                    rs3.beforeFirst();
                    while(rs3.next()) {
                        String swstandard = StringUtil.scrub(rs3.getString("swgsstandard"));
                        String swalternate = StringUtil.scrub(rs3.getString("swgsalternate"));
                        // Builds the grade-to-scale lookup. A non-empty standard scale wins over
                        // the alternate within a row, empty grade entries are skipped, and a later
                        // row overwrites an earlier one for the same grade. For example, standard
                        // "A" with swgrades "01,02,K" stores keys "01", "1", "02", "2" and "K",
                        // all mapped to "A".
                        String grades[] = StringUtil.scrub(rs3.getString("swgrades")).split(",");
                        for(int a = 0; a< grades.length; a++) {
                            if(!swstandard.isEmpty()) {
                                if(!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length()>0) {
                                    swgrades.put(grades[a], swstandard);
                                    // A leading zero is also stored without the zero, so a section
                                    // grade of either "05" or "5" finds the scale.
                                    if(grades[a].substring(0,1).equals("0")) {
                                        swgrades.put(grades[a].substring(1), swstandard);
                                    }
                                }
                            } else if(!swalternate.isEmpty()) {
                                if(!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length()>0) {
                                    swgrades.put(grades[a], swalternate);
                                    if(grades[a].substring(0,1).equals("0")) {
                                        swgrades.put(grades[a].substring(1), swalternate);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch(Exception e) {
                miscLogFile.log("", "SetupValue", "getTeachersSections - switches error:"+e.getMessage()+" "+e.getCause());
                e.printStackTrace();
            }
        }

        boolean showBothCourseNames;
        try {
            showBothCourseNames = (Boolean) param.get("showBothCourseNames");
        }
        catch (Exception e) {
            showBothCourseNames = false;
        }
		
        // This check has to run before the header is built, because switching to getallteachers
        // adds the staffid and staffname columns and changes which query is used. If the teacher
        // has no sections here, the result lists every teacher's sections instead. If the query
        // itself fails, the flag keeps its earlier value.
        if(checkmasterscheduleteacher && !getallteachers) {
            // Check if they exist on the master sheet
            String sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
            sql += " FROM RESOURCE, COURSES ";
            sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? ";
            sql += "AND RESTAFFNUM = ? ";
            // PostgreSQL requires the DISTINCT ON columns to lead the ORDER BY, which is why the
            // order starts with reperiod, recourse, resection. Courses match when the school is
            // the section's school or '700', and the grade is either equal or both values are 9 or
            // above.
            sql += "and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
            try{
                PreparedStatement pstmttest = dlink.prepareStatement(sql, false);
                pstmttest.setString(1, district);
                pstmttest.setString(2, school);
                pstmttest.setString(3, year);
                pstmttest.setString(4, teacherid);
                System.out.println("SetupValue.getTeachersSections(): " + pstmttest.toString());
                ResultSet rstest = pstmttest.executeQuery();
                if(!rstest.first()) {
                    getallteachers = true;
                }
            } catch (Exception e){
                System.out.println("Error SetupValue.getTeachersSections check for sections for the teacher: " + e.getMessage());
                e.printStackTrace();
            }
        }
        
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        
        //set up header
        Vector headerV = new Vector();
        headerV.add("PD");      //0
        headerV.add("Subject"); //1
        headerV.add("GD");      //2
        headerV.add("Section"); //3
        headerV.add("Terms");   //4
        
        if(showcomments){
            headerV.add("DOW");         //5
            headerV.add("Comment");     //6
        }
        
        headerV.add("Room");
        
        if(showcomments){
            headerV.add("DOWtip");      //8
        }
        
        if(showTeam){
            headerV.add("Team");
        }
        
        headerV.add("gradeType");
        
        if(getallteachers){
            headerV.add("staffid");
            headerV.add("staffname");
        }
        
        if(showBothCourseNames){
            headerV.add("longname");
            headerV.add("shortname");
        }
        
        if(onestaffidallyears){
            headerV.add("reyear");
            headerV.add("reschool");
        }
        
        if(loadTeamId){
            headerV.add("teamid");
            headerV.add("teamaccess");
        }
        
        pd.set_HEADER(headerV);
        
        // Row 0 is always the "SELECTION REQUIRED" placeholder, padded to the header width. Any
        // exception after this point is caught below, and the rows added so far are still
        // returned.
        try {
            Vector tmpv = new Vector();
            tmpv.add("");                   //0
            tmpv.add("SELECTION REQUIRED"); //1
            tmpv.add("");                   //2
            tmpv.add("");                   //3
            tmpv.add("");                   //4

            if(showcomments){
                tmpv.add("");               //5
                tmpv.add("");               //6
            }

            tmpv.add("");

            if(showcomments){
                tmpv.add("");               //8
            }

            if(showTeam){
                tmpv.add("");
            }

            tmpv.add("");

            if(getallteachers){
                tmpv.add("");
                tmpv.add("");
            }

            if(showBothCourseNames){
                tmpv.add("");
                tmpv.add("");
            }

            if(onestaffidallyears){
                tmpv.add("");
                tmpv.add("");
            }

            if(loadTeamId){
                tmpv.add("");
                tmpv.add("");
            }

            pd.addRow(tmpv);
            
            String sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
            // The long-name column and join are added only with useLongName, so the cnname column
            // exists in the result only in that case.
            if(useLongName){
                sql += ", cnname";
            }
            sql += " FROM RESOURCE, COURSES ";
            if(useLongName){
                sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
            }
            sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? ";
            sql += loadTeamId ? "AND (RESTAFFNUM = ? OR (RETEAMID1 = ? AND (RETEAMACCESS1 IS NULL OR RETEAMACCESS1 != 'NA')) OR (RETEAMID2 = ? AND (RETEAMACCESS2 IS NULL OR RETEAMACCESS2 != 'NA')) OR (RETEAMID3 = ? AND (RETEAMACCESS3 IS NULL OR RETEAMACCESS3 != 'NA')) OR (RETEAMID4 = ? AND (RETEAMACCESS4 IS NULL OR RETEAMACCESS4 != 'NA')) OR (RETEAMID5 = ? AND (RETEAMACCESS5 IS NULL OR RETEAMACCESS5 != 'NA'))) " : "AND RESTAFFNUM = ? ";
            sql += "and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
            
            // The query blocks are applied in sequence and each one replaces sql, so the last
            // matching flag decides the query. onestaffidallyears overrides getallteachers, which
            // overrides loaded, which overrides the base query. The binding code below has to
            // follow the same precedence.
            if(loaded) {
              sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
              if(useLongName){
                  sql += ", cnname";
              }
              sql += " FROM RESOURCE, COURSES ";
              if(useLongName){
                  sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
              }
              sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? ";
              sql += loadTeamId ? "AND (RESTAFFNUM = ? OR (RETEAMID1 = ? AND (RETEAMACCESS1 IS NULL OR RETEAMACCESS1 != 'NA')) OR (RETEAMID2 = ? AND (RETEAMACCESS2 IS NULL OR RETEAMACCESS2 != 'NA')) OR (RETEAMID3 = ? AND (RETEAMACCESS3 IS NULL OR RETEAMACCESS3 != 'NA')) OR (RETEAMID4 = ? AND (RETEAMACCESS4 IS NULL OR RETEAMACCESS4 != 'NA')) OR (RETEAMID5 = ? AND (RETEAMACCESS5 IS NULL OR RETEAMACCESS5 != 'NA'))) " : "AND RESTAFFNUM = ? ";
              // In loaded mode, sections are kept only if at least one REGP count is positive and
              // RELOCKDENY is not true.
              sql += "AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) AND (RELOCKDENY != true or RELOCKDENY is null) and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION"; 
            }
            
            if(getallteachers) {
                if(loaded) {
                    sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                    if(useLongName){
                        sql += ", cnname";
                    }
                    sql += " FROM RESOURCE, COURSES ";
                    if(useLongName) {
                        sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                    }
                    sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) AND (RELOCKDENY != true or RELOCKDENY is null) and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";                    
                } else {
                    sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                    if(useLongName){
                        sql += ", cnname";
                    }
                    sql += " FROM RESOURCE, COURSES ";
                    if(useLongName) {
                        sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                    }
                    sql += "WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? AND recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
                }
            }
            // onestaffidallyears drops the school condition, so sections from every school in the
            // district are returned. The reyear and reschool columns then tell them apart.
            if(onestaffidallyears) {
                if(getallteachers) {
                    if(loaded) {
                        sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                        if(useLongName){
                            sql += ", cnname";
                        }
                        sql += " FROM RESOURCE, COURSES ";
                        if(useLongName){
                            sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                        }
                        sql += "WHERE REDISTRICT = ? AND REYEAR = ? AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) AND (RELOCKDENY != true or RELOCKDENY is null) and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";                    
                    } else {
                        sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                        if(useLongName){
                            sql += ", cnname";
                        }
                        sql += " FROM RESOURCE, COURSES ";
                        if(useLongName){
                            sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                        }
                        sql += "WHERE REDISTRICT = ? AND REYEAR = ? AND recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
                    }
                } else {
                    sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                    if(useLongName){
                        sql += ", cnname";
                    }
                    sql += " FROM RESOURCE, COURSES ";
                    if(useLongName){
                        sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                    }
                    sql += "WHERE REDISTRICT = ? AND REYEAR = ? AND RESTAFFNUM = ? and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
                    if(loaded) {
                        sql = "SELECT distinct on (reperiod,recourse, resection) RESOURCE.*, cogradetype";
                        if(useLongName){
                            sql += ", cnname";
                        }
                        sql += " FROM RESOURCE, COURSES ";
                        if(useLongName){
                            sql += "LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) ";
                        }
                        sql += "WHERE REDISTRICT = ? AND REYEAR = ? AND RESTAFFNUM = ? AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) AND (RELOCKDENY != true or RELOCKDENY is null) and recourse = cocorlocal and (coschool = reschool or coschool = '700') and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ORDER BY REPERIOD, RECOURSE, RESECTION";
                    }
                }
            }
			
            // Placeholders are bound in the order they appear in the SQL text. The COURSENAME
            // join's cnlang placeholder comes before the WHERE clause, so when useLongName is set
            // it takes index 1 and every later index shifts by p. For example, with useLongName
            // and a single school, district, school, year and teacherid go to indexes 2, 3, 4 and
            // 5.
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            int p = 0;
            if(useLongName) {
                pstmt.setString(1, userLang);
                p = 1;
            }
            // The single-school queries bind district, school and year, while the
            // onestaffidallyears queries bind only district and year.
            if(!onestaffidallyears) {
                pstmt.setString(p + 1, district);
                pstmt.setString(p + 2, school);
                pstmt.setString(p + 3, year);
                if(!getallteachers) {
                    pstmt.setString(p + 4, teacherid);
                }
                // These fill the five RETEAMIDn placeholders that follow RESTAFFNUM, all with the
                // same teacher id. The team clause is written only into the single-school,
                // per-teacher queries built above.
                if(loadTeamId && !getallteachers){
                    pstmt.setString(p + 5, teacherid);
                    pstmt.setString(p + 6, teacherid);
                    pstmt.setString(p + 7, teacherid);
                    pstmt.setString(p + 8, teacherid);
                    pstmt.setString(p + 9, teacherid);
                }
            } else {
                pstmt.setString(p + 1, district);
                pstmt.setString(p + 2, year);
                if(!getallteachers) {
                    pstmt.setString(p + 3, teacherid);
                }
            }
            
            System.out.println("SetupValue.getTeachersSections(): " + pstmt.toString());
            ResultSet rs = pstmt.executeQuery();
            
            while(rs.next()){
                String terms = "";
                boolean S1 = false;
                boolean S2 = false;
                boolean S3 = false;
                boolean S4 = false;

                // Only an exact "Y" marks a term. For example, S1 and S3 set gives ":S1:S3".
                S1 = rs.getString("RESEMESTER") != null   ? rs.getString("RESEMESTER").equals("Y")    : false;
                S2 = rs.getString("RESEMESTER2") != null  ? rs.getString("RESEMESTER2").equals("Y")   : false;
                S3 = rs.getString("RESEMESTER3") != null  ? rs.getString("RESEMESTER3").equals("Y")   : false;
                S4 = rs.getString("RESEMESTER4") != null  ? rs.getString("RESEMESTER4").equals("Y")   : false;

                terms += S1 ? ":S1" : "";
                terms += S2 ? ":S2" : "";
                terms += S3 ? ":S3" : "";
                terms += S4 ? ":S4" : "";

                String dow = "";
                String dowtip = "<TABLE>";
                boolean mon = false;
                boolean tue = false;
                boolean wed = false;
                boolean thu = false;
                boolean fri = false;
                boolean sat = false;
                String shh = "";
                String smm = "";
                String ehh = "";
                String emm = "";
                String sdate = "";
                String edate = "";

                String separator = "&nbsp;-&nbsp;";

                // Day letters use R for Thursday and S for Saturday. For example, Monday,
                // Wednesday and Thursday give "MWR".
                mon = rs.getString("REMON") != null ? rs.getString("REMON").equals("Y") : false;
                tue = rs.getString("RETUE") != null ? rs.getString("RETUE").equals("Y") : false;
                wed = rs.getString("REWED") != null ? rs.getString("REWED").equals("Y") : false;
                thu = rs.getString("RETHU") != null ? rs.getString("RETHU").equals("Y") : false;
                fri = rs.getString("REFRI") != null ? rs.getString("REFRI").equals("Y") : false;
                sat = rs.getString("RESAT") != null ? rs.getString("RESAT").equals("Y") : false;

                if(mon){
                    dow += "M";
                    // Each day overwrites all four time parts. Missing values default to 08:00
                    // through 09:00, and a missing date shows the literal pattern text.
                    shh = rs.getString("REMONSTARTHOUR") != null ? StringUtil.lPad(rs.getString("REMONSTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("REMONSTARTMIN") != null ? StringUtil.lPad(rs.getString("REMONSTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("REMONENDHOUR") != null ? StringUtil.lPad(rs.getString("REMONENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("REMONENDMIN") != null ? StringUtil.lPad(rs.getString("REMONENDMIN"), 2, '0') : "00";
                    

                    sdate = rs.getString("REDOWMONSTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWMONSTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWMONENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWMONENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Monday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(tue){
                    dow += "T";
                    shh = rs.getString("RETUESTARTHOUR") != null ? StringUtil.lPad(rs.getString("RETUESTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("RETUESTARTMIN") != null ? StringUtil.lPad(rs.getString("RETUESTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("RETUESENDHOUR") != null ? StringUtil.lPad(rs.getString("RETUESENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("RETUESENDMIN") != null ? StringUtil.lPad(rs.getString("RETUESENDMIN"), 2, '0') : "00";

                    sdate = rs.getString("REDOWTUESTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWTUESTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWTUEENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWTUEENDDATE"), "MM/dd/yyyy")  : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Tuesday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(wed){
                    dow += "W";
                    shh = rs.getString("REWEDSTARTHOUR") != null ? StringUtil.lPad(rs.getString("REWEDSTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("REWEDSTARTMIN") != null ? StringUtil.lPad(rs.getString("REWEDSTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("REWEDENDHOUR") != null ? StringUtil.lPad(rs.getString("REWEDENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("REWEDENDMIN") != null ? StringUtil.lPad(rs.getString("REWEDENDMIN"), 2, '0') : "00"; 

                    sdate = rs.getString("REDOWWEDSTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWWEDSTARTDATE"), "MM/dd/yyyy")  : "MM/dd/yyyy";
                    edate = rs.getString("REDOWWEDENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWWEDENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Wednesday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(thu){
                    dow += "R";
                    shh = rs.getString("RETHUSTARTHOUR") != null ? StringUtil.lPad(rs.getString("RETHUSTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("RETHUSTARTMIN") != null ? StringUtil.lPad(rs.getString("RETHUSTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("RETHUENDHOUR") != null ? StringUtil.lPad(rs.getString("RETHUENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("RETHUENDMIN") != null ? StringUtil.lPad(rs.getString("RETHUENDMIN"), 2, '0') : "00"; 

                    sdate = rs.getString("REDOWTHUSTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWTHUSTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWTHUENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWTHUENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Thursday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(fri){
                    dow += "F";
                    shh = rs.getString("REFRISTARTHOUR") != null ? StringUtil.lPad(rs.getString("REFRISTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("REFRISTARTMIN") != null ? StringUtil.lPad(rs.getString("REFRISTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("REFRIENDHOUR") != null ? StringUtil.lPad(rs.getString("REFRIENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("REFRIENDMIN") != null ? StringUtil.lPad(rs.getString("REFRIENDMIN"), 2, '0') : "00"; 

                    sdate = rs.getString("REDOWFRISTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWFRISTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWFRIENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWFRIENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Friday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }
                if(sat){
                    dow += "S";
                    shh = rs.getString("RESATSTARTHOUR") != null ? StringUtil.lPad(rs.getString("RESATSTARTHOUR"), 2, '0') : "08";
                    smm = rs.getString("RESATSTARTMIN") != null ? StringUtil.lPad(rs.getString("RESATSTARTMIN"), 2, '0') : "00";
                    ehh = rs.getString("RESATENDHOUR") != null ? StringUtil.lPad(rs.getString("RESATENDHOUR"), 2, '0') : "09";
                    emm = rs.getString("RESATENDMIN") != null ? StringUtil.lPad(rs.getString("RESATENDMIN"), 2, '0') : "00"; 

                    sdate = rs.getString("REDOWSATSTARTDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWSATSTARTDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";
                    edate = rs.getString("REDOWSATENDDATE") != null ? StringUtil.getDateToString(rs.getDate("REDOWSATENDDATE"), "MM/dd/yyyy") : "MM/dd/yyyy";

                    dowtip += "<TR><TD>Saturday</TD><TD>"+shh+":"+smm+separator+ehh+":"+emm+"</TD><TD>"+sdate+separator+edate+"</TD></TR>";
                }

                dowtip += "</TABLE>";
                
                Vector v = new Vector();
                v.add(StringUtil.scrub(rs.getString("reperiod")));
                if(useLongName){
                    // A section with no COURSENAME row in the user's language gets null from the
                    // outer join and falls back to the course code.
                    String longname = StringUtil.scrub(rs.getString("cnname"));
                    if(longname.isEmpty()) {
                        longname = StringUtil.scrub(rs.getString("recourse"));
                    }
                    v.add(longname);
                } else{
                    v.add(StringUtil.scrub(rs.getString("recourse")));
                }
                
                v.add(StringUtil.scrub(rs.getString("regrade")));
                v.add(StringUtil.scrub(rs.getString("resection")));
                v.add(terms);
                
                if(showcomments){
                    v.add(dow);
                    v.add(StringUtil.scrub(rs.getString("recomments")));
                }
                
                v.add(StringUtil.scrub(rs.getString("reroom")));
                
                // With no meeting days the tooltip is blanked instead of showing an empty table.
                if(dow.isEmpty()){
                    dowtip ="";
                }
                
                if(showcomments){
                    v.add(dowtip);
                }
                
                if(showTeam){
                    v.add(StringUtil.scrub(rs.getString("reteam")));
                }
                
                //find grade type
                String reGradeType = StringUtil.scrub(rs.getString("regradetype"));
                String coGradeType = StringUtil.scrub(rs.getString("cogradetype"));
                
                // Grade type precedence: the section's own type, then the course's type, then the
                // custom scale for the section's grade. Otherwise the cell is empty. Every branch
                // adds exactly one column.
                if(!reGradeType.isEmpty())
                    v.add(reGradeType);
                else if(!coGradeType.isEmpty())
                    v.add(coGradeType);
                else if(useCustomScales) {
                    if((reGradeType.isEmpty() || reGradeType.equals("")) && (coGradeType.isEmpty() || coGradeType.equals(""))) {
                        // The raw grade is the lookup key, so both the "05" and "5" forms stored
                        // above can match.
                        String regrade = rs.getString("regrade");
                        String switchesScale = "";
                        try{
                            switchesScale = (String)swgrades.get(regrade);
                        }catch(Exception ew) {
                            switchesScale = "";
                        }
                        switchesScale = StringUtil.scrub(switchesScale);
                        if(!switchesScale.equals("")) {
                            v.add(switchesScale);
                        } else {
                            v.add("");
                        }
                    }
                }
                else
                    v.add(""); 
                
                if(getallteachers){
                    v.add(StringUtil.scrub(rs.getString("RESTAFFNUM")));
                    v.add(StringUtil.scrub(rs.getString("RETEACHER")));
                }
                
                if(showBothCourseNames){
                    // Without useLongName the long-name column is left blank rather than filled
                    // with the course code.
                    if(useLongName){
                        v.add(StringUtil.scrub(rs.getString("cnname")));
                        v.add(StringUtil.scrub(rs.getString("recourse")));
                    }
                    else{
                        v.add("");
                        v.add(StringUtil.scrub(rs.getString("recourse")));
                    }
                }
                
                if(onestaffidallyears){
                    v.add(StringUtil.scrub(rs.getString("reyear")));
                    v.add(StringUtil.scrub(rs.getString("RESCHOOL")));
                }
                
                if(loadTeamId){
                    String teamID = "";
                    String teamAccess = "";
                    
                    // The team columns come from the first of the five slots whose id equals the
                    // requesting teacher. They stay empty when the section matched only on
                    // RESTAFFNUM.
                    for(int ID = 1; ID < 6; ID++) {
                        String tmpID = StringUtil.scrub(rs.getString("reteamid"+ID));
                        String tmpAccess = StringUtil.scrub(rs.getString("reteamaccess"+ID));

                        if(tmpID.equals(teacherid)){
                            teamID = tmpID;
                            teamAccess = tmpAccess;
                            break;
                        }
                    }
                    
                    v.add(teamID);
                    v.add(teamAccess);
                }
                
                pd.addRow(v);
            }
            
			// Lesson resources are appended after the sections. lrorder goes in the PD column,
			// lrcolname fills both Subject and Section, and lrdesc fills the Comment column.
			if (includeLR) {
				String sqlLR = "";
				PreparedStatement pstmtLR;
					if (onestaffidallyears) {
						sqlLR = "select * from lessonresource where lrdistrict=? and lrstaffid=?";
						pstmtLR = dlink.prepareStatement(sqlLR, false);
						pstmtLR.setString(1, district);
						pstmtLR.setString(2, teacherid);
					} else {
						sqlLR = "select * from lessonresource where lryear=? and lrschool=? and lrdistrict=? and lrstaffid=?";
						pstmtLR = dlink.prepareStatement(sqlLR, false);
						pstmtLR.setString(1, year);
						pstmtLR.setString(2, school);
						pstmtLR.setString(3, district);
						pstmtLR.setString(4, teacherid);
					}
				ResultSet rs1 = pstmtLR.executeQuery();
				// Calling next() and then beforeFirst() tests for rows before looping, and it
				// needs a scrollable result set.
				if (rs1.next()) {
					rs1.beforeFirst();
					while (rs1.next()) {
						Vector rowV = new Vector();
						rowV.add(rs1.getString("lrorder"));
						rowV.add(rs1.getString("lrcolname"));
						rowV.add("");
						rowV.add(rs1.getString("lrcolname"));
						rowV.add("");
						if (showcomments) {
							rowV.add("");
							rowV.add(rs1.getString("lrdesc"));
						}
						rowV.add(""); //Room
						if (showcomments) {
							rowV.add(""); //DOWtip
						}
						if (showTeam) {
							rowV.add(""); //team
						}
						rowV.add(""); //grade type
						if (getallteachers) {
							rowV.add("");
							rowV.add("");
						}
						if (showBothCourseNames){
							rowV.add("");
							rowV.add("");
						}
						if (onestaffidallyears){
							rowV.add(StringUtil.scrub(rs1.getString("lryear")));
							rowV.add(StringUtil.scrub(rs1.getString("lrschool")));
						}
						
						pd.addRow(rowV);
					}
				}
			}
        }
        
        catch (Exception e){
            System.out.println("Error SetupValue.getTeachersSections: " + e.getMessage());
            e.printStackTrace();
        }
        
        return pd;
    }

	public static PamsData getTermsBySection(PCLDataLink dlink, String year, String district, String school, String section)
	{
		PamsData mainPD = new PamsData();
		PamsData msgPD = new PamsData();
		PamsData pd = new PamsData();
		
		manReader mr = new manReader(dlink);
		
		try
		{
			if(!section.equals("SELECTION REQUIRED"))
			{
				GradeManager gradeManager = new GradeManager(dlink.getConnection(),district,school,year,null,null,null);
				gradeManager.setSection(section);
				
				String SCHED = gradeManager.getScheduleType();

				if(gradeManager.hasError())
				{
					SCHED = "";
					try
					{
						Vector msgV = new Vector();
						String message = gradeManager.getErrorMessage();
						System.out.println("SetupValue.getTermsBySection(): "+message);
						msgV.add(message);
						msgPD.addRow(msgV);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(SCHED.equals("6"))
				{
					pd=mr.getPamsData("scheduletype6");
				}
				if(SCHED.equals("9"))
				{
					pd=mr.getPamsData("scheduletype9");
				}
				if(SCHED.equals("4"))
				{
					pd=mr.getPamsData("scheduletype4");
				}
				if(SCHED.equals("8"))
				{
					pd=mr.getPamsData("scheduletype8");
				}
				if(SCHED.equals("2"))
				{
					pd=mr.getPamsData("scheduletype2");
				}
				
				Vector tmpv = new Vector();
				tmpv.add("");
				tmpv.add("SELECTION REQUIRED");
				
				pd.get_ROWS().insertElementAt(tmpv,0);
				
				Vector headerV = new Vector(1,1);
				headerV.addElement("Term");
				headerV.addElement("Description");
				pd.set_HEADER(headerV);
			}
		}catch(Exception e){
			System.out.println("Error SetupValue.getTermsBySection: "+e.getMessage());
			e.printStackTrace();
		}
		
		try
		{
			Vector tmpv = new Vector();
			tmpv.add("resultPD");
			tmpv.add(pd);
			mainPD.addRow(tmpv);
			
			tmpv = new Vector();
			tmpv.add("messagePD");
			tmpv.add(msgPD);
			mainPD.addRow(tmpv);
		}catch(Exception e){
			e.printStackTrace();
		}
		return mainPD;
	}

//end public static PamsData getTermsBySection(PCLDataLink dlink, String year, String district, String school, String section)
	
	public static PamsData getCounselors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Counselors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);
		
		String query = "SELECT DISTINCT btrim(stcounselor) as stcounselor FROM stu0001 ";
		query = query +"WHERE stu0001.styear = '"+year+"' ";
		
		if (mySA.getDistrict().equals("900"))
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+district+"' ";
		}else if(mySA.getSchool().equals("700"))		
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}else{
				query = query +	"AND stschool = '"+mySA.getSchool()+"' AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}
		
		query =query +"and stu0001.stldate is null and (stcounselor is not null and stcounselor !='') ORDER BY stcounselor";
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(rs.getString("stcounselor"));
					v.add("");	
					pd.addRow(v);
				}	
			}	
				
		}catch(Exception e){
			System.out.println("Error SetupValue.getstcounselors: "+e.getMessage());
			e.printStackTrace();		
		}	
		
		try{
			pd.addRow(new Vector(Arrays.asList("","")));	
			}catch(Exception e){
			e.printStackTrace();}
		
			return pd;	
		
		
	}

//end public static PamsData getCounselors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	
	public static PamsData getCounselorWithNoSel(PCLDataLink dlink, secAdd sa, String year, String district, String school, boolean addBlankBool)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Counselors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);
		
		String query = "SELECT DISTINCT btrim(stcounselor) as stcounselor FROM stu0001 ";
		query = query +"WHERE stu0001.styear = '"+year+"' ";
		
		if (mySA.getDistrict().equals("900"))
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+district+"' ";
		}else if(mySA.getSchool().equals("700"))		
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}else{
				query = query +	"AND stschool = '"+mySA.getSchool()+"' AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}
		
		query =query +"and stu0001.stldate is null and (stcounselor is not null and stcounselor !='') ORDER BY stcounselor";
		
		if(addBlankBool)
		{
			try{
				Vector v = new Vector();
				v.add("");
				v.add("");	
				pd.addRow((Vector)v.clone());	
				v=null;
				}catch(Exception ablk){
					ablk.printStackTrace();
			}
		}
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(rs.getString("stcounselor"));
					v.add("");	
					pd.addRow((Vector)v.clone());
					v=null;	
				}	
			}	
				
		}catch(Exception e){
			System.out.println("Error SetupValue.getCounselorWithNoSel: "+e.getMessage());
			e.printStackTrace();		
		}	
		
			return pd;
	}

	public static PamsData getPECounselors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Counselors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);

		String wYear = 20+year.substring(0,2);
		int wholeYear = Integer.parseInt(wYear);
		
		String query = "select pelastname, pefirstname, pemiddlename, pegensuffix "
						+	"from personalinfo where  "
						+	"pedistrict = '"+district+"' "
						+	"and peleavedate is null "
						+	"and(peleavereason is null or btrim(peleavereason)='') "
																+	"and recnum in (select ref from pesitpos where  schoolyr='"+wholeYear+"' ";


		if(school.equals("700")){
			query +=	"and site LIKE '"+district+"%' ";
		}else{
		query +=	"and site = '"+district+school+"' ";
		}
		query += " and (obj='111' or obj='112' or obj='113'))";
		query +=	" order by pelastname, pefirstname, pemiddlename";
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				while(rs.next())
				{	
					Vector v = new Vector();
					String name = StringUtil.scrub(rs.getString("pelastname"));
					name += " "+StringUtil.scrub(rs.getString("pefirstname"))+" ";
					name += " "+StringUtil.scrub(rs.getString("pemiddlename"));
					name = name.trim();
					name += " "+StringUtil.scrub(rs.getString("pegensuffix")); 
					v.addElement(name);
					v.addElement("");
					pd.addRow(v);
				}
			}
		}catch(Exception e){
			System.out.println("Error SetupValue.getpecounselors: "+e.getMessage());
			e.printStackTrace();		
		}	

		return pd;
	}

//end public static PamsData getPECounselors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	
	public static PamsData getHRCounselors(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;

		String year = "";
		String district = "";
		String school = "''";
		boolean addRecnum = false;
		boolean addBlankRow = false;
		try{year=StringUtil.scrub((String)param.get("year"));}catch(Exception e){}
		try{district= StringUtil.scrub((String)param.get("district"));}catch(Exception e){}
		try{school=StringUtil.formatCSV((String)param.get("school"));}catch(Exception e){}
		try{addRecnum = param.containsKey("addRecnum");}catch(Exception e){}
		try{addBlankRow = (Boolean) param.get("addBlankRow");}catch(Exception e){}

		// prefix every quoted school code with the district to form site codes
		if(!school.equals("''")){
			school = school.replaceFirst("'", "'"+district);
			school = school.replace(",'",",'"+district);
		}

		Vector headerV = new Vector();
		headerV.add("Name");
		headerV.add("Staff Id");
		if(addRecnum) headerV.add("Record");
		pd.set_HEADER(headerV);

		String wYear = 20+year.substring(0,2);
		int wholeYear = Integer.parseInt(wYear);

		String query = 	"SELECT btrim(pelastname)||', '||btrim(pefirstname)||' '||btrim(pemiddlename) as counselor, pesid, recnum from personalinfo where pedistrict = '"+district+"' "+
						"and peleavedate is null "+
						"and (peleavereason is null or btrim(peleavereason)='') "+
						"and recnum in (select ref from pesitpos where  schoolyr='"+wholeYear+"' "+
							"and site in ("+school+") and obj='113') order by pelastname, pefirstname";
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(addBlankRow)
			{
				Vector row = new Vector();
				row.add("");
				row.add("");
				if(addRecnum) row.add("");
				pd.addRow(row);
			}
			
				rs.beforeFirst();
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(StringUtil.scrub(rs.getString("counselor")));
					v.add(Integer.valueOf(rs.getInt("pesid")));
					v.add(Integer.valueOf(rs.getInt("recnum")));
					pd.addRow(v);
				}
			
		}catch(Exception e){
			System.out.println("Error SetupValue.getpecounselors: "+e.getMessage());
			e.printStackTrace();
		}

		return pd;
	}

//end public static PamsData getHRCounselors(PCLDataLink dlink, HashMap param, secAdd sa)

	
	public static PamsData getRightTable(PCLDataLink dlink, secAdd sa, String H1, Vector V1)
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector();
		headerV.add(H1);
		pd.set_HEADER(headerV);
		
		try{
			for(int i = 0; i < V1.size(); i++){
				Vector temp = new Vector();
				String V1element = V1.elementAt(i).toString();
					V1element = ((V1element == null)? "": V1element.trim());
				temp.add(V1element);
				
				pd.addRow(temp);
			}
		}catch(Exception e){
			System.out.println("Error SetupValue.genRightTable: "+e.getMessage());	
		}	
		return pd;
	}

	public static PamsData genRightTable(PCLDataLink dlink, secAdd sa, String H1, String H2, Vector V1, Vector V2)
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector();
		headerV.add(H1);
		headerV.add(H2);
		pd.set_HEADER(headerV);
		
		try{
			for(int i = 0; i < V1.size() || i < V2.size(); i++){
				Vector temp = new Vector();
				String V1element = V1.elementAt(i).toString();
					V1element = ((V1element == null)? "": V1element.trim());
				String V2element = V2.elementAt(i).toString();
					V2element = ((V2element == null)? "": V2element.trim());
				
				temp.add(V1element);
				temp.add(V2element);
				
				pd.addRow(temp);
			}
		
		}catch(Exception e){
			System.out.println("Error SetupValue.genRightTable: "+e.getMessage());	
		}	
		return pd;
	}

	public static PamsData getAdvisors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Advisors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);
		
		String query = "SELECT DISTINCT btrim(stadvisor) as stadvisor FROM stu0001 ";
		query = query +"WHERE stu0001.styear = '"+year+"' ";
		
		if (mySA.getDistrict().equals("900"))
		{
				if(school.equals("700"))
				{
					query = query +	"AND stu0001.stdistrict = '"+district+"' ";
				}else{
					query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+district+"' ";
				}
		}else if(mySA.getSchool().equals("700"))		
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}else{
				query = query +	"AND stschool = '"+mySA.getSchool()+"' AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}
		
		query =query +"and stu0001.stldate is null and (stadvisor is not null and stadvisor !='') ORDER BY stadvisor";
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				Vector blankV = new Vector();
				blankV.add("");
				blankV.add("");
				
				pd.addRow(blankV);
				
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(rs.getString("stadvisor"));
					v.add("");	
					pd.addRow(v);
				}	
			}	
				
		}catch(Exception e){
			System.out.println("Error SetupValue.getadvisors: "+e.getMessage());
			e.printStackTrace();		
		}	

		return pd;	
	}

//end public static PamsData getAdvisors(PCLDataLink dlink, secAdd sa, String year, String district, String school)

	
	public static PamsData getAdvisorWithNoSel(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Advisors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);
		
		String query = "SELECT DISTINCT btrim(stadvisor) as stadvisor FROM stu0001 ";
		query = query +"WHERE stu0001.styear = '"+year+"' ";
		
		if (mySA.getDistrict().equals("900"))
		{
				if(school.equals("700"))
				{
					query = query +	"AND stu0001.stdistrict = '"+district+"' ";
				}else{
					query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+district+"' ";
				}
		}else if(mySA.getSchool().equals("700"))		
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}else{
				query = query +	"AND stschool = '"+mySA.getSchool()+"' AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}
		
		query =query +"and stu0001.stldate is null and (stadvisor is not null and stadvisor !='') ORDER BY stadvisor";
		
		
		
		try{
			Vector v = new Vector();
			v.add("");
			v.add("");	
			pd.addRow((Vector)v.clone());
			v=null;
		}catch(Exception aadv){
			aadv.printStackTrace();
		}
			
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(rs.getString("stadvisor"));
					v.add("");	
					pd.addRow((Vector)v.clone());
					v=null;
				}		
			}		
		}catch(Exception e){
			System.out.println("Error SetupValue.getAdvisorWithNoSel: "+e.getMessage());
			e.printStackTrace();		
		}	

		return pd;	
	}

//end public static PamsData getAdvisorWithNoSel(PCLDataLink dlink, secAdd sa, String year, String district, String school)

	
	public static PamsData getClassPeriods(Connection conn)
	{
		HashMap param = new HashMap();
		param.put("blank", false);
		return getClassPeriods(conn, param);
	}

//end public static PamsData getClassPeriods(Connection conn)
	
	public static PamsData getClassPeriods(Connection conn, HashMap param)
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector(1,1);
		headerV.addElement("period");
		pd.set_HEADER(headerV);
		
		Vector cpV = new Vector(1,1);
		boolean useBlank = false;
		
		try{useBlank = ((Boolean)param.get("blank")).booleanValue();}catch(Exception e){useBlank = false;}
		
		try{
			reMastEditorLogic rml = new reMastEditorLogic(conn);
			PamsData cpPD = rml.getClass99Periods(true);
			cpV = cpPD.get_ROWS();
			if(cpV == null) cpV = new Vector(1,1);
			cpPD = null;
			rml = null;
		}catch(Exception buildcps){
			buildcps.printStackTrace();
		}
		
		try{
			for(int i = 0; i < cpV.size(); i++)
			{
				if (i == 0 && useBlank)
				{
					Vector v = new Vector();
					v.add("");
					pd.addRow(v);
				}
				
				Vector v = new Vector();
				v.add((String.valueOf(cpV.elementAt(i))));
				pd.addRow(v);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return pd;
	}

//end public static PamsData getClassPeriods(Connection conn, HashMap param)
	
	public static PamsData getSemesterScheduleTypes()
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector(1,1);
		headerV.addElement("schedtype");
		headerV.addElement("dscr");
		pd.set_HEADER(headerV);
		
		String array1[] = {"2","4"};
		String array2[] = {"2 Semesters","4 Semesters"};
		
		try{
			for (int i=0; i < array1.length; i++){
				Vector v = new Vector();
				v.add(array1[i].toString());
				v.add(array2[i]);
				pd.addRow(v);
			}
		}catch(Exception e){e.printStackTrace();}
		
		return pd;
	}

//end public static PamsData getSemesterScheduleTypes()
	
	public static PamsData getMaxNumClassPeriodLengths(HashMap param)
	{
		PamsData pd = new PamsData();
		
		try
		{
			if(param == null) param = new HashMap();
			
			Vector headerV = new Vector(1,1);
			headerV.addElement("maxpd");
			headerV.addElement("dscr");
			pd.set_HEADER(headerV);
			
			String array1[] = {"4","8"};
			String array2[] = {"4 Periods","8 Periods"};
			
				
			String extrapdS = "";
			String extrapddescS ="";
			
			try{
				if(!param.isEmpty()){
					if(param.containsKey("addpds"))
						extrapdS = StringUtil.scrub((String)param.get("addpds"));
					if(param.containsKey("pddescriptions"))
						extrapddescS = StringUtil.scrub((String)param.get("pddescriptions"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			//MODIFY ARRAY1 AND ARRAY2 to include addtional pd - descr like 5,10 or 6,12 etc
			
			String[] pdsS = {};
			String[] pddescS ={};
			
			
			try{
				if(!extrapdS.equals("")){
					pdsS = extrapdS.split(",");
					pddescS = extrapddescS.split(",");
					String allpdsS = "4,8";
					String allpddescS = "4 Periods,8 Periods";
					for(int p = 0; p < pdsS.length; p++){
						allpdsS += ","+pdsS[p];
						allpddescS += ","+pddescS[p];
					}
					pdsS = allpdsS.split(",");
					pddescS = allpddescS.split(",");
					
					array1 = pdsS;
					array2 = pddescS;
				}
				
			}catch(Exception e){e.printStackTrace();}
			
			
			
			try{
				for (int i=0; i < array1.length; i++){
					Vector v = new Vector();
					v.add(array1[i].toString());
					v.add(array2[i]);
					pd.addRow(v);
				}
			}catch(Exception e){e.printStackTrace();}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}

//end public static PamsData getMaxNumClassPeriodLengths(HashMap param)
	
	public static PamsData getSemesterList()
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector(1,1);
		headerV.addElement("semester");
		headerV.addElement("dscr");
		pd.set_HEADER(headerV);
		
		String array1[] = {"","1","2","3","4"};
		String array2[] = {"","Semester 1","Semester 2","Semester 3","Semester 4"};
		
		try{
			for (int i=0; i < array1.length; i++){
				Vector v = new Vector();
				v.add(array1[i].toString());
				v.add(array2[i]);
				pd.addRow(v);
			}
		}catch(Exception e){e.printStackTrace();}
		
		return pd;
	}

    // Teams of current students, with a blank row added at the end
    public static com.belbetec.PamsDataTypes.Types.PamsData getTeams(PCLDataLink dlink, secAdd sa, String year, String district, String school)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector headerV = new Vector();
        headerV.add("Teams");
        headerV.add("Desc");
        pd.set_HEADER(headerV);

        String query = "select distinct btrim(stteam) as stteam from stu0001 where styear='" + String.valueOf(year).replace("'", "''") + "' ";
        if (mySA.getDistrict().equals("900")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stdistrict = '" + String.valueOf(district).replace("'", "''") + "' ";
        } else if (mySA.getSchool().equals("700")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stdistrict = '" + mySA.getDistrict() + "' ";
        } else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stdistrict = '" + mySA.getDistrict() + "' ";
        }
        query += "and stu0001.stldate is null and (stteam is not null and stteam !='') ORDER BY stteam";
        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stteam"));
                    v.add("");
                    pd.addRow(v);
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
            e.printStackTrace();
        }
        try {
            pd.addRow(new Vector(Arrays.asList(new String[]{"", ""})));// add blank team
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    // Teams of current students, with a blank row added first; rows are added as clones
    public static com.belbetec.PamsDataTypes.Types.PamsData getTeamsWithEmptySel(PCLDataLink dlink, secAdd sa, String year, String district, String school)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector headerV = new Vector();
        headerV.add("Teams");
        headerV.add("Desc");
        pd.set_HEADER(headerV);

        String query = "select distinct btrim(stteam) as stteam from stu0001 where styear='" + String.valueOf(year).replace("'", "''") + "' ";
        if (mySA.getDistrict().equals("900")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stdistrict = '" + String.valueOf(district).replace("'", "''") + "' ";
        } else if (mySA.getSchool().equals("700")) {
            query += "AND stschool in (" + StringUtil.formatCSV(school) + ") AND stdistrict = '" + mySA.getDistrict() + "' ";
        } else {
            query += "AND stschool = '" + mySA.getSchool() + "' AND stdistrict = '" + mySA.getDistrict() + "' ";
        }
        query += "and stu0001.stldate is null and (stteam is not null and stteam !='') ORDER BY stteam";
        try {
            Vector v2 = new Vector();
            v2.add("");
            v2.add("");
            pd.addRow((Vector)v2.clone());
            v2 = null;
        } catch (Exception setno) {
            setno.printStackTrace();
        }
        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("stteam"));
                    v.add("");
                    
                        pd.addRow((Vector)v.clone());
                    v = null;
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getTeams: " + e.getMessage());
            e.printStackTrace();
        }

        return pd;
    }

    // Teams from the resource table, optionally with a blank row added first
    public static com.belbetec.PamsDataTypes.Types.PamsData getMasterScheduleTeams(PCLDataLink dlink, secAdd sa, String year, String district, String school, String includeblankS)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        secAdd mySA = sa;
        Vector headerV = new Vector();
        headerV.add("Teams");
        headerV.add("Desc");
        pd.set_HEADER(headerV);

        String query = "select distinct btrim(reteam) as reteam from resource where reyear='" + String.valueOf(year).replace("'", "''") + "' ";
        if (mySA.getDistrict().equals("900")) {
            query += "AND reschool in (" + StringUtil.formatCSV(school) + ") AND redistrict = '" + String.valueOf(district).replace("'", "''") + "' ";
        } else if (mySA.getSchool().equals("700")) {
            query += "AND reschool in (" + StringUtil.formatCSV(school) + ") AND redistrict = '" + mySA.getDistrict() + "' ";
        } else {
            query += "AND reschool = '" + mySA.getSchool() + "' AND redistrict = '" + mySA.getDistrict() + "' ";
        }
        query += "and (reteam is not null and reteam !='') ORDER BY reteam";

        if (includeblankS.equals("true")) {
            try {
                Vector v = new Vector();
                v.add("");
                v.add("");
                pd.addRow(v);
            } catch (Exception iblank) {
                iblank.printStackTrace();
            }
        }
        try {
            ResultSet rs = dlink.executeQuery(query, false);
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("reteam"));
                    v.add("");
                    pd.addRow(v);
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getMasterScheduleTeams: " + e.getMessage());
            e.printStackTrace();
        }

        return pd;
    }

	// Builds the student list from the filter values held in hm.
	// Returns null when no year or no district is given.
	public static com.belbetec.PamsDataTypes.Types.PamsData getStuList(PCLDataLink dlink, HashMap hm, secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

		isSped sped = null;
		is504 my504 = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpecHRC = null; //for Hold in Report Card

		secAdd mySA = sa;

		Boolean grade = true, gender = true, lang = true, ethnic = true, club = true;
		Boolean sport = true, spec = true, program = true, classperiod = true, classterm = true, homeroom = true, counselor = true;
		Boolean year = true, district = true, team = true, advisor = true, asOfDate = true, ambus = true, ambusstop = true, pmbus = true, pmbusstop = true;
		Boolean orderBy = true, checkSped = true, check504 = true, checkTea = true, stlcode = true;
		Boolean showRemote = true, activeOnly = true, addBlank = true, finalWgtCourseOnly = false, sidnoOnly = false, zipcode = true;
		Boolean military = false;

		String schoolList = "", gradeList = "", genderList = "", langList = "", ethnicList = "", clubList = "";
		String sportList = "", specList = "", progList = "", classperiodS = "", classtermS = "", homeroomList = "", counselorList = "";
		String EMPTY = "''";
		String yearS = "", districtS = "", teamList = "", advisorList = "", asOfDateS = "''", ambusList = "", ambusstopList = "", pmbusList = "";
		String pmbusstopList = "", orderByS = "", checkSpedS = "", check504S = "", checkTeaS = "", checkSectionS = "";
		String sql = "", holdReportCard = "", checkLEP = "", zipCodeList = "";

		String country = "US";
		String userLang = "en";
		try {
			yearS = hm.get("year").toString();
		} catch (Exception e) {
			year = false;
		}
		try {
			districtS = hm.get("district").toString();
		} catch (Exception e) {
			district = false;
		}
		try {
			teamList = StringUtil.formatCSV(hm.get("team").toString(), false);
		} catch (Exception e) {
			team = false;
		}
		try {
			advisorList = StringUtil.formatCSV(hm.get("advisor").toString(), false);
		} catch (Exception e) {
			advisor = false;
		}
		try {
			schoolList = hm.get("school").toString();
		} catch (Exception e){}

		try{
			gradeList = StringUtil.formatCSV(hm.get("grade").toString());
		} catch (Exception e) {
			grade = false;
		}
		try {
			genderList = StringUtil.formatCSV(hm.get("gender").toString());
		} catch (Exception e){
			gender = false;
		}
		try {
			langList = StringUtil.formatCSV(hm.get("lang").toString());
		} catch (Exception e) {
			lang = false;
		}
		try {
			ethnicList = StringUtil.formatCSV(hm.get("ethnic").toString());
		} catch (Exception e) {
			ethnic = false;
		}
		try {
			clubList = StringUtil.formatCSV(hm.get("club").toString());
		} catch (Exception e) {
			club = false;
		}
		try {
			sportList = StringUtil.formatCSV(hm.get("sport").toString());
		} catch (Exception e){
			sport = false;
		}
		try {
			specList = StringUtil.formatCSV(hm.get("spec").toString());
		} catch (Exception e){
			spec = false;
		}
		try {
			progList = StringUtil.formatCSV(hm.get("program").toString());
		} catch (Exception e){
			program = false;
		}
		try {
			classperiodS = quoteLiteral(hm.get("classperiod").toString());
		} catch (Exception e){
			classperiod = false;
		}
		try {
			classtermS = quoteLiteral(hm.get("classterm").toString());
		} catch (Exception e){
			classterm = false;
		}
		try {
			homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(), false);
		} catch (Exception e){
			homeroom = false;
		}
		try {
			counselorList = StringUtil.formatCSV(hm.get("counselor").toString(), false);
		} catch (Exception e){
			counselor = false;
		}
		try {
			asOfDateS = hm.get("asOfDate").toString();
		} catch (Exception e){
			asOfDate = false;
		}
		try {
			ambusList = StringUtil.formatCSV(hm.get("ambus").toString());
		} catch (Exception e){
			ambus = false;
		}
		try {
			ambusstopList = StringUtil.formatCSV(hm.get("ambusstop").toString());
		} catch (Exception e){
			ambusstop = false;
		}
		try {
			pmbusList = StringUtil.formatCSV(hm.get("pmbus").toString());
		} catch (Exception e){
			pmbus = false;
		}
		try {
			pmbusstopList = StringUtil.formatCSV(hm.get("pmbusstop").toString());
		} catch (Exception e){
			pmbusstop = false;
		}
		try {
			orderByS = hm.get("orderBy").toString();
			if (!orderByS.equals(EMPTY))
				checkColumnList(orderByS);
		} catch (Exception e){
			orderBy = false;
		}
		try{
			checkSpedS = hm.get("checkSped").toString();
		} catch (Exception e){
			checkSped = false;
		}
		try{
			check504S = hm.get("check504").toString();
		} catch (Exception e){
			check504 = false;
		}
		try{
			checkTeaS = hm.get("teacherid").toString();
		} catch (Exception e){
			checkTea = false;
		}
		try {
			checkSectionS = hm.get("sectionid").toString();
		} catch (Exception e) {
			checkSectionS = "";
		}
		try {
			stlcode = Boolean.valueOf(hm.get("stlcode").toString());
		} catch (Exception e) {
			stlcode = false;
		}
		try {
			if(hm.get("showRemote") != null){
				showRemote = (Boolean)hm.get("showRemote");
			} else {
				showRemote = false;
			}
		} catch (Exception e) {
			showRemote = false;
		}
		try {
			activeOnly = (Boolean) hm.get("activeOnly");
			if (activeOnly == null)
				activeOnly = true;
		} catch (Exception e) {
			activeOnly = true;
		}
		try {
			sidnoOnly = (Boolean) hm.get("sidnoOnly");
			if (sidnoOnly == null)
				sidnoOnly = false;
		} catch (Exception e) {
			sidnoOnly = false;
		}

		try {
			addBlank = (Boolean) hm.get("addBlank");
			if (addBlank == null)
				addBlank = true;
		} catch (Exception e) {
			addBlank = true;
		}
		try {
			if (hm.get("hold") != null) {
				holdReportCard = (String) hm.get("hold");
			} else {
				holdReportCard = "";
			}
		} catch (Exception e){
			holdReportCard = "";
		}
		try {
			if (hm.get("checkLEP") != null) {
				checkLEP = (String) hm.get("checkLEP");
			} else {
				checkLEP = "";
			}
		} catch (Exception e) {
			checkLEP = "";
		}
		try {
			if (hm.get("showFinalWgtCourses") != null)
				finalWgtCourseOnly = (Boolean) (hm.get("showFinalWgtCourses"));
			else
				finalWgtCourseOnly = false;
		} catch (Exception e) {
			finalWgtCourseOnly = false;
		}
		try {
			zipCodeList = StringUtil.formatCSV(hm.get("zipcode").toString(), false);
		} catch (Exception e) {
			zipcode = false;
		}

		try {
			country = StringUtil.scrub( (String) hm.get("country") );
		} catch (Exception e) {
			country = "US";
		}
		try {
			userLang = StringUtil.scrub( (String) hm.get("userlang") );
		} catch (Exception e) {
			userLang = "en";
		}
		try {
			military = (Boolean) hm.get("military");
			if (military == null)
				military = false;
		} catch (Exception e) {
			military = false;
		}

		String classperiodQuery = "(select distinct reperiod from resource where redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec and reperiod = CASE WHEN (renumperiods IS NULL OR renumperiods = '' OR '"+classperiodS+"' = '00' OR '"+classperiodS+"' = '01') THEN '"+classperiodS+"' "+
           		"WHEN to_number(renumperiods,'99') > 1 THEN right('0'||(((100 + to_number('"+classperiodS+"','99') - to_number(renumperiods,'99') + 1)) - 100)::text, 2) "+
           		"ELSE '"+classperiodS+"' END)";

		if (year) {
				if (district) {
					//Main SQL Statement
					sql = (orderBy)?("SELECT DISTINCT ON ("+orderByS+") "):("SELECT DISTINCT ON (name) ");
					sql += "btrim(stsidno) as stsidno, COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stschool, " +
					"stlname, stfname, staliasfname, staliaslname, ststateid, ";

					sql += ((!classperiod || !classterm) || (classperiodS.isEmpty() || classtermS.isEmpty()))?(""):("sctea, ");

					sql += "stgrade, sthomeroom, stcounselor,stadvisor,stteam, stlname,stfname, stmidname FROM stu0001";

					sql += ((!classperiod || !classterm) || (classperiodS.isEmpty() || classtermS.isEmpty()))?(""):
						(" LEFT OUTER JOIN schedprd on (scsidno = stsidno and scyear = styear " +
							"and scdistrict = stdistrict and stschool = scschool and scclsprd = "+classperiodQuery+" and scgrdprd = '"+classtermS+"') ");

					sql +=" WHERE ";

					sql +="styear = '"+yearS+"' ";

					if(mySA.getDistrict().equals("900")) {
						sql += "AND (stschool in ("+StringUtil.formatCSV(schoolList)+") AND stdistrict = '"+districtS+"' ";
					} else {
						if(mySA.getSchool().equals("700") || !StringUtil.scrub(mySA.getSites()).isEmpty()) {
							sql += "AND (stschool in ("+StringUtil.formatCSV(schoolList)+") AND stdistrict = '"+mySA.getDistrict()+"' ";
						} else {
							sql += "AND (stschool = '"+mySA.getSchool()+"' AND stdistrict = '"+mySA.getDistrict()+"' ";
						}
					}
					sql += ") ";

					if(stlcode) {
						sql+=" and (stlcode is null or btrim(stlcode) = '') ";
					}

					if ((grade!=false) && !gradeList.equals(EMPTY)){
						sql +=" and stgrade in ("+gradeList+") ";
					}

					if ((gender!=false) && !genderList.equals(EMPTY)){
						sql +=" and stgender in ("+genderList+") ";
					}

					if ((lang!=false) && !langList.equals(EMPTY)) {
						sql += " and (stglanguage in ("+langList+") or stflanguage in ("+langList+") or stmlanguage in ("+langList+") or sthomelangcode in ("+langList+")) ";
					}

					if ((ethnic!=false) && !ethnicList.equals(EMPTY)){
						sql += " and stethnic in ("+ethnicList+") ";
					}

					if ((homeroom!=false) && !homeroomList.equals(EMPTY)){
						sql +=" and sthomeroom in ("+homeroomList+") ";
					}

					if ((counselor!=false) && !counselorList.equals(EMPTY)){
						sql +=" and stcounselor in ("+counselorList+") ";
					}

					if ((team!=false) && !teamList.equals(EMPTY)){
						sql +=" and stteam in ("+teamList+") ";
					}

					if ((advisor!=false) && !advisorList.equals(EMPTY)){
						sql +=" and stadvisor in ("+advisorList+") ";
					}

					if (asOfDate){
						if(asOfDateS.equals(EMPTY) || asOfDateS.equals("")) {
							Date testDate = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String testDateS = sdf.format(testDate);
							sql += " and (stedate <= '"+testDateS+"' or stedate is null) and (stldate >= '"+testDateS+"' or stldate is null) ";
						}
						else {
							sql += " and (stedate <= '"+asOfDateS+"' or stedate is null) and (stldate >= '"+asOfDateS+"' or stldate is null) ";
						}
					}
					else {
						if(asOfDateS.equals(""))
							asOfDateS = "''";
					}

					if (ambus && !ambusList.equals("''")){
						sql+=" and (stmorningbus in ("+ambusList+") or stmorningstop in ("+ambusList+"))";
					}

					if (ambusstop && !ambusstopList.equals("''")){
						sql+=" and stmorningstop in ("+ambusstopList+") ";
					}

					if (pmbus && !pmbusList.equals("''")){
						sql+=" and (steveningbus in ("+pmbusList+") or steveningstop in ("+pmbusList+"))";
					}

					if (pmbusstop && !pmbusstopList.equals("''")){
						sql+=" and steveningstop in ("+pmbusstopList+") ";
					}

					if(checkTea) {
						if(!checkTeaS.isEmpty()) {
							sql += " and stsidno in ( select distinct scsidno from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum and scstaffnum in ("+StringUtil.formatCSV(checkTeaS)+") ";
							sql += ((checkSectionS.isEmpty())?(""):("and resection = scsec and scsec in ("+StringUtil.formatCSV(checkSectionS)+") "));
							if(!classtermS.isEmpty()) {
								if(classtermS.equals("2")) {
									sql += "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
								} else {
									sql += "and scgrdprd = '"+classtermS+"') ";
								}
							} else {
								sql += ") ";
							}
						} else if(!checkSectionS.isEmpty()) {
							sql += " and stsidno in ( select distinct scsidno from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum ";
							sql += ((checkSectionS.isEmpty())?(""):("and resection = scsec and scsec in ("+StringUtil.formatCSV(checkSectionS)+") "));
							if(!classtermS.isEmpty()) {
								if(classtermS.equals("2")) {
									sql += "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
								} else {
									sql += "and scgrdprd = '"+classtermS+"') ";
								}
							} else {
								sql += ") ";
							}
						}
					}
					if(checkLEP.equalsIgnoreCase("LEP Only")) {
						sql += " AND stenglishprof = '02' ";
					}
					if(checkLEP.equalsIgnoreCase("Non LEP")) {
						sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
					}
					if((zipcode!=false) && !zipCodeList.equals(EMPTY)){
						sql+=" and stzip in ("+zipCodeList+") ";
					}
					if (finalWgtCourseOnly) {
						sql += "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and (coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";
					}
					if (military && showRemote) {
						sql += "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
					}
					if(showRemote){
						sql += " or ( ";
						if(asOfDate){
	    					if (!asOfDateS.equals(EMPTY)){
	    						sql += "(stedate <= '"+asOfDateS+"' or stedate is null) and (stldate >= '"+asOfDateS+"' or stldate is null) and ";
	    					} else{
	    						sql += "stldate is null and ";
	    					}
	    				}
	    				else{
	    					sql += "stldate is null and ";
	    				}
	    				sql += "styear='"+yearS+"' and stsidno in (select distinct scsidno from schedprd,"+
	    						" resource where scyear=reyear and reyear='"+yearS+"' and scdistrict=redistrict" +
	    						" and redistrict='"+districtS+"' and scschool = reschool and" +
	    						" revocdistrict='"+districtS+"' and revocschool in ("+StringUtil.formatCSV(schoolList)+")" +
	    						" and resection = scsec and resection in (select distinct resection from resource" +
	    						" where reyear='"+yearS+"' and redistrict='"+districtS+"' and reschool in ("+StringUtil.formatCSV(schoolList)+")" +
	    						" and reisremote = true) ";
	    				if(checkTea){
	    					if(!checkTeaS.isEmpty()){
	    						sql +=" and restaffnum in ("+StringUtil.formatCSV(checkTeaS)+") ";
	    						sql += ((checkSectionS.isEmpty())?(""):("and resection in ("+StringUtil.formatCSV(checkSectionS)+") "));
	    					}
	    				}
	    				sql += ") ";
	    				if ((grade!=false) && !gradeList.equals(EMPTY)){
	    					sql +=" and stgrade in ("+gradeList+") ";
	    				}

	    				if ((gender!=false) && !genderList.equals(EMPTY)){
	    					sql +=" and stgender in ("+genderList+") ";
	    				}

	    				if ((lang!=false) && !langList.equals(EMPTY)) {
	    					sql += " and (stglanguage in ("+langList+") or stflanguage in ("+langList+") or stmlanguage in ("+langList+") or sthomelangcode in ("+langList+")) ";
	    				}

	    				if ((ethnic!=false) && !ethnicList.equals(EMPTY)){
	    					sql += " and stethnic in ("+ethnicList+") ";
	    				}

	    				if ((homeroom!=false) && !homeroomList.equals(EMPTY)){
	    					sql +=" and sthomeroom in ("+homeroomList+") ";
	    				}

	    				if ((counselor!=false) && !counselorList.equals(EMPTY)){
	    					sql +=" and stcounselor in ("+counselorList+") ";
	    				}

	    				if ((team!=false) && !teamList.equals(EMPTY)){
	    					sql +=" and stteam in ("+teamList+") ";
	    				}

	    				if ((advisor!=false) && !advisorList.equals(EMPTY)){
	    					sql +=" and stadvisor in ("+advisorList+") ";
	    				}

	    				if (ambus && !ambusList.equals(EMPTY)){
	    					sql+=" and (stmorningbus in ("+ambusList+") or stmorningstop in ("+ambusList+")) ";
	    				}

	    				if (ambusstop && !ambusstopList.equals("''")){
	    					sql+=" and stmorningstop in ("+ambusstopList+") ";
	    				}

	    				if (pmbus && !pmbusList.equals(EMPTY)){
	    					sql+=" and (steveningbus in ("+pmbusList+") or steveningstop in ("+pmbusList+")) ";
	    				}

	    				if (pmbusstop && !pmbusstopList.equals("''")){
	    					sql+=" and steveningstop in ("+pmbusstopList+") ";
	    				}
	    				if(checkLEP.equalsIgnoreCase("LEP Only")) {
	    					sql += " AND stenglishprof = '02' ";
	    				}
	    				if(checkLEP.equalsIgnoreCase("Non LEP")) {
	    					sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
	    				}
						if((zipcode!=false) && !zipCodeList.equals(EMPTY))
							sql+=" and stzip in ("+zipCodeList+") ";
						if (finalWgtCourseOnly) {
							sql += "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and (coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";
						}
						sql += ") ";
					}
					if (military) {
						sql += "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
					}
					if(orderBy){
						if(!orderByS.equals(EMPTY)) {
							sql+=" order by "+orderByS+" ";
						}
					} else {
						sql+=" order by name ";
					}

					java.util.Vector headerV = new java.util.Vector();
					if (sidnoOnly)
						headerV.add("sidno");
					else {
						headerV.add("sidno");
						headerV.add("name");
						headerV.add("school");
						headerV.add("grade");
						headerV.add("sasid");
					}
					pd.set_HEADER(headerV);
					if(addBlank){
						try {
							pd.addRow(new java.util.Vector(Arrays.asList((sidnoOnly)?(new String[] {""}):(new String[] {"","","",""}))));
						} catch (Exception e) {
							miscLogFile.log(sa.getUserName(), "SetupValue","getStuList - addBlank add row: "+e.getMessage() + "  cause: "+e.getCause());
							miscLogFile.logStackTrace(sa.getUserName(), "SetupValue", "getStuList - addBlank add row: ", e.getStackTrace());
						}
					}

					try {
						miscLogFile.log(sa.getUserName(), "SetupValue","getStuList - SetupValue.getStuList(): " + sql);
						ResultSet rs = dlink.executeQuery(sql,false);

						Date checkDate = new Date();

						if (asOfDateS.equals("")) {
							Date testDate = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
							String testDateS = sdf.format(testDate);

							asOfDateS = testDateS;
						}
						if(!asOfDateS.equals(EMPTY)) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
							try {
								checkDate = dateFormat.parse(asOfDateS);
							} catch (Exception e) {
									dateFormat = new SimpleDateFormat("yyyy-MM-dd");

									checkDate = dateFormat.parse(asOfDateS);
							}
						}
						if((!specList.equals("''")) && (spec)) {
							inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
						}
						if((!clubList.equals("''")) && (club)) {
							inClubs = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
						}
						if((!sportList.equals("''")) && (sport)) {
							inSports = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
						}
						if((!progList.equals("''")) && (program)) {
							inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS", progList);
						}
						if(holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold")) {
							inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", StringUtil.formatCSV("HRC"));
						}
						if(checkSped) {
							Date spedDate = new Date();
							if(!asOfDateS.equals(EMPTY)) {
								SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
								try {
									spedDate = dateFormat.parse(asOfDateS);
								} catch (Exception e) {
										dateFormat = new SimpleDateFormat("yyyy-MM-dd");
										spedDate = dateFormat.parse(asOfDateS);
								}
							}
							sped = new isSped(spedDate, districtS, dlink.getConnection());
						}
						if(check504) {
							Date s504Date = new Date();
							if(!asOfDateS.equals(EMPTY)) {
								SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
								try {
									s504Date = dateFormat.parse(asOfDateS);
								} catch (Exception e) {
										dateFormat = new SimpleDateFormat("yyyy-MM-dd");
										s504Date = dateFormat.parse(asOfDateS);
								}
							}
							my504 = new is504(s504Date, dlink.getConnection(), districtS);
						}

						if(rs.last()) {
							rs.beforeFirst();
							while (rs.next()) {
								String sidno = StringUtil.scrub(rs.getString("stsidno"));
								if(!checkSped || !((checkSpedS.equals("exclude") & sped.isSpedStudent(sidno)) || (checkSpedS.equals("only") & !sped.isSpedStudent(sidno)))) {
									if(!check504 || !((check504S.equals("exclude") & my504.is504(sidno)) || (check504S.equals("only") & !my504.is504(sidno)))) {
										if ((!program) || (progList.equals(EMPTY)) || (inPrograms.isInCodeStore(sidno))) {
											if(holdReportCard.equalsIgnoreCase("Hold Only")) {
												if(!inSpecHRC.isInCodeStore(sidno)) {
													continue;
												}
											} else if(holdReportCard.equalsIgnoreCase("Non Hold")) {
												if(inSpecHRC.isInCodeStore(sidno)) {
													continue;
												}
											}
											if ((!spec) || (specList.equals(EMPTY)) || (inSpec.isInCodeStore(sidno))) {
												if ((!sport) || (sportList.equals(EMPTY)) || (inSports.isInCodeStore(sidno))) {
													if ((!club) || (clubList.equals(EMPTY)) || (inClubs.isInCodeStore(sidno))) {
														java.util.Vector v = new java.util.Vector();
														if (sidnoOnly)	{
															if (pd.getRowCount() > 0)
																v.add(","+sidno);
															else
																v.add(sidno);
														}
														else {
															v.add(sidno);
															if(country.equalsIgnoreCase("TH")) {
												               	//	Thai name
											               		String fname = StringUtil.scrub(rs.getString("stfname"));
												  				String lname = StringUtil.scrub(rs.getString("stlname"));
												  				String aFName = StringUtil.scrub(rs.getString("staliasfname"));
												  				String aLName = StringUtil.scrub(rs.getString("staliaslname"));

												               	String fullName = fname + " " + lname;

												               	if (userLang.equalsIgnoreCase("TH") && (!aFName.equals("")) && (!aLName.equals(""))) {
												               		fullName = aFName + " " + aLName;
												               	}
												               	v.add(fullName);
															} else {
																v.add(rs.getString("name"));
															}

															v.add(rs.getString("stschool"));
															v.add(rs.getString("stgrade"));
															v.add(rs.getString("ststateid"));
														}

														pd.addRow(v);
													} //end if club
												} //end if sport
											} //end if spec
										} //end if program
									} //end if !504
								} //end if !Sped
							} // end while
						} //end if last
					} catch (Exception e) {
						miscLogFile.log(sa.getUserName(), "SetupValue", "getStuList - Error SetupValue.getStus: "+e.getMessage() + "  cause: "+e.getCause());
						miscLogFile.logStackTrace(sa.getUserName(), "SetupValue", "getStuList - Error SetupValue.getStus: ", e.getStackTrace());
					}
					if(country.equalsIgnoreCase("TH"))
						pd.sortData(1);
					return pd;
				} else {
					miscLogFile.log(sa.getUserName(), "SetupValue", "getStuList - Error No district");
					return null;
				}
		} else {
			miscLogFile.log(sa.getUserName(), "SetupValue", "getStuList - Error No year");
			return null;
		}
	}

    /***************************************************************/
    /*********************getFacCount***************************/
    /***************************************************************/
    public static com.belbetec.PamsDataTypes.Types.PamsData getFacCount(Connection con, HashMap hm){
        PCLDataLink dlink = new PCLDataLink(con);
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        String sql, yearS, districtS, schoolList = "";
        String _EMPTY = "''";
        String objFunc = _EMPTY;
        String groups = "";
        Boolean home = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try{  yearS = hm.get("year").toString(); }catch(Exception e){  yearS = "";  }
        try{  districtS = hm.get("district").toString(); }catch(Exception e){  districtS = ""; }
        try{  schoolList = hm.get("school").toString(); if(schoolList == null){schoolList = _EMPTY;} }catch(Exception e){  schoolList = _EMPTY; }
        try{  objFunc = StringUtil.formatCSV(hm.get("objFunc").toString());
            }catch(Exception e){  objFunc= _EMPTY; }
               
        try{  home = (Boolean)hm.get("home"); }catch(Exception e){ home = false; }
        boolean getAllGroups = false;
        try{
            groups = StringUtil.scrub(hm.get("group").toString());
            if(groups.startsWith(",")){
                getAllGroups = true;
            }
            if(!groups.equals("")){groups = StringUtil.formatCSV(hm.get("group").toString(),false);}
        }catch(Exception e){groups = "";}
        yearS = "20" + yearS.substring(0, 2);

        sql = "";

        sql = "SELECT count(1) from personalinfo, pesitpos where ref = personalinfo.recnum ";
        if(!groups.equals("")){
            if(!getAllGroups){
                sql += " and (pegroup0 in (" + groups + ") or pegroup1 in (" + groups + ") or "
                        + "pegroup2 in (" + groups + ") or pegroup3 in (" + groups + ")" + " or pegroup4 in (" + groups + ") or pegroup5 in (" +
                        groups + ") or pegroup6 in (" + groups + ") or pegroup7 in (" + groups + ")" + " or pegroup8 in (" + groups + ") or pegroup9 " +
                        "in (" + groups + ")) ";
            }else{
                //There is commas at the front of the grouplist
                sql += " and ((pegroup0 in (" + groups + ") or pegroup0 is null or pegroup0 = '') or "
                        + "(pegroup1 in (" + groups + ") or pegroup1 is null or pegroup1 = '')" + " or (pegroup2 in (" + groups + ") or pegroup2 is null or pegroup2 = '') or "
                        + "(pegroup3 in (" + groups + ") or pegroup3 is null or pegroup3 = '')" + " or (pegroup4 in (" + groups + ") or pegroup4 is null or pegroup4 = '') or "
                        + "(pegroup5 in (" + groups + ") or pegroup5 is null or pegroup5 = '') "  + "or (pegroup6 in (" + groups + ") or pegroup6 is null or pegroup6 = '') or "
                        + "(pegroup7 in (" + groups + ") or pegroup7 is null or pegroup7 = '')" + " or (pegroup8 in (" + groups + ") or pegroup8 is null or pegroup8 = '') or (pegroup9 " +
                        "in (" + groups + ") or pegroup9 is null or pegroup9 = '')) ";
            }
        }
        sql+= " and site like '" + sqlLiteral(StringUtil.scrub(districtS)) + "%' and schoolyr = '" + sqlLiteral(yearS) + "' and " +
                "(peleavedate is null or peleavedate > '" + sdf.format(new Date()) + "') ";
        if(!objFunc.equals(_EMPTY)){
            sql += " and obj||func in (" + objFunc + ") ";
        }
        if(home != null && home){
            sql += " and siteflag = 'Y'";
        }
        if(!schoolList.equals(_EMPTY)){
            StringTokenizer st = new StringTokenizer(schoolList, ",");
            String schoolS = "btrim(site) like '%";
            if(st.hasMoreTokens()){
                schoolS += sqlLiteral(st.nextToken()) + "' ";
            }
            while(st.hasMoreTokens()){
                schoolS += " or btrim(site) like '%" + sqlLiteral(st.nextToken()) + "' ";
            }
            sql+= " and (" + schoolS + ") group by site,ref ";
        }
        Vector headerV = new Vector();
        headerV.add("count");
        pd.set_HEADER(headerV);
        try{
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.last()) {
                rs.beforeFirst();
                int total = 0;
                while (rs.next()) {
                    total += Integer.parseInt(rs.getString("count").trim());
                }
                Vector v = new Vector();
                v.add(String.valueOf(total));
                pd.addRow(v);
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getStus: " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }

    /***************************************************************/
    /*********************getStuCount***************************/
    /***************************************************************/
    public static com.belbetec.PamsDataTypes.Types.PamsData getStuCount(PCLDataLink dlink, HashMap hm, secAdd sa){
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        isSped sped = null;
        is504 my504 = null;
        secAdd mySA = sa;
        isInCodeStore inPrograms = null;
        isInCodeStore inSpec = null;
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        Boolean school = true, grade = true,gender = true,lang = true,ethnic = true
        ,club = true,sport = true, spec = true, prog = true,homeroom = true,counselor = true, year = true,
        district = true, team = true, advisor = true,asOfDate = true,ambus = true,pmbus = true, orderBy = true, checkSped = true,
         check504 = true, checkTea = true, stlcode = true, checkLangs = true;
        String schoolList = "",gradeList = "",langList = "",genderList = "",ethnicList = ""
                ,clubList = "",sportList = "", specList = "", progList = "",homeroomList = "",counselorList = "";
        String EMPTY = "''";
        String yearS = "", districtS = "",teamList = "",advisorList = "";
        String asOfDateS = "", ambusList = "",pmbusList = "",orderByS = "";
        String checkSpedS = "", check504S = "", checkTeaS = "", checkLEP = "", checkSectionS = "";
        String sql = "";
        Date asofDate = new Date();
        int count = 0;
        /*Set Default Values*/
        try{ yearS = hm.get("year").toString(); }catch(Exception e){  year = false; }
        try{ districtS = hm.get("district").toString(); }catch(Exception e){    district = false; }
        try{ teamList = StringUtil.formatCSV(hm.get("team").toString(),false); }catch(Exception e){team = false; }
        try{ advisorList = StringUtil.formatCSV(hm.get("advisor").toString(),false); }catch(Exception e){ advisor = false; }
        try{ schoolList = hm.get("school").toString();  }catch(Exception e){  school = false; }
        try{ gradeList = StringUtil.formatCSV(hm.get("grade").toString()); }catch(Exception e){   grade = false; }
        try{ genderList = StringUtil.formatCSV(hm.get("gender").toString()); }catch(Exception e){  gender = false; }
        try{ langList = StringUtil.formatCSV(hm.get("lang").toString()); }catch(Exception e){    lang = false; }
        try{ ethnicList = StringUtil.formatCSV(hm.get("ethnic").toString()); }catch(Exception e){   ethnic = false; }
        try{ clubList = StringUtil.formatCSV(hm.get("club").toString()); }catch(Exception e){  club = false; }
        try{ sportList = StringUtil.formatCSV(hm.get("sport").toString());  }catch(Exception e){ sport = false; }
        try{ specList = StringUtil.formatCSV(hm.get("spec").toString());  }catch(Exception e){ spec = false; }
        try{ progList = StringUtil.formatCSV(hm.get("program").toString());  }catch(Exception e){ prog = false; }
        try{ homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(),false); }catch(Exception e){    homeroom = false; }
        try{ counselorList = StringUtil.formatCSV(hm.get("counselor").toString(),false); }catch(Exception e){   counselor = false; }
        try{ asOfDateS = hm.get("asOfDate").toString(); asofDate = (Date)hm.get("asOfDate");}catch(Exception e){   asOfDate = false; }
        try{ ambusList = StringUtil.formatCSV(hm.get("ambus").toString());}catch(Exception e){  ambus = false; }
        try{ pmbusList = StringUtil.formatCSV(hm.get("pmbus").toString());}catch(Exception e){  pmbus = false; }
        try{ orderByS = hm.get("orderBy").toString();}catch(Exception e){ orderBy = false;  }
        try{ checkSpedS = hm.get("checkSped").toString();}catch(Exception e){ checkSped = false; }
        try{ check504S = hm.get("check504").toString();}catch(Exception e){ check504 = false; }
        try{ checkTeaS = hm.get("teacherid").toString();}catch(Exception e){ checkTea = false; }
        try{ checkSectionS = hm.get("sectionid").toString();}catch(Exception e){ checkSectionS = "";}
        try{ stlcode = Boolean.valueOf(hm.get("stlcode").toString());}catch(Exception e){ stlcode = false;}
        try{if(hm.get("checkLEP") != null){checkLEP = (String)hm.get("checkLEP");}else{checkLEP="";} }catch(Exception e){ checkLEP = "";}


        if(year){
            if (district) {
                sql+= " select stsidno FROM stu0001 WHERE styear = '" + sqlLiteral(yearS) + "' ";
                sql+= "AND stdistrict = '" + sqlLiteral(districtS) + "' ";
                if(!schoolList.equals(EMPTY)){
                    sql += "AND (stschool in ("+StringUtil.formatCSV(schoolList)+")  ";
                //Also include students scheduled into remote sections of these schools
                sql += " or stsidno in (select distinct scsidno from stu0001,schedprd,resource " +
                        "where styear = scyear and scyear=reyear " +
                        "and reyear = '" + sqlLiteral(yearS) + "' and stdistrict = scdistrict and " +
                        "scdistrict=redistrict and redistrict = '" + sqlLiteral(districtS) + "' " +
                        "and stschool = scschool and scschool = reschool " +
                        "and revocdistrict = '" + sqlLiteral(districtS) + "' and  " +
                        "revocschool in (" + StringUtil.formatCSV(schoolList) + ") and " +
                        "resection = scsec and stsidno = scsidno " +
                        "and resection in (select distinct resection from resource " +
                        "where reyear='"+sqlLiteral(yearS)+"' and redistrict='"+sqlLiteral(districtS)+"' and " +
                        "reschool in ("+StringUtil.formatCSV(schoolList)+") " +
                        "and reisremote = true)))";
                }

                  if(!stlcode){
                      sql += " and stlcode is null ";
                  }
                if (grade) {
                    if(!gradeList.equals(EMPTY)){
                        sql += " and stgrade in ("+gradeList+") ";
                    }
                }
                if (gender) {
                    if(!genderList.equals(EMPTY)){
                        sql += " and stgender in ("+genderList+") ";
                    }
                }
                if (lang) {
                    if(!langList.equals(EMPTY)){
                        sql += " and (stglanguage in ("+langList+") or stflanguage in ("+langList+") or stmlanguage in ("+langList+") or sthomelangcode in ("+langList+")) ";
                    }
                }
                if (ethnic) {
                    if(!ethnicList.equals(EMPTY)){
                        sql += " and stethnic in ("+ethnicList+") ";
                    }
                }
                if (homeroom) {
                    if(!homeroomList.equals(EMPTY)){
                        sql += " and sthomeroom in ("+homeroomList+") ";
                    }
                }
                if (counselor) {
                    if(!counselorList.equals(EMPTY)){
                        sql += " and stcounselor in ("+counselorList+") ";
                    }
                }
                if (team) {
                    if(!teamList.equals(EMPTY)){
                        sql += " and stteam in ("+teamList+") ";
                    }
                }
                if (advisor) {
                    if(!advisorList.equals(EMPTY)){
                        sql += " and stadvisor in ("+advisorList+") ";
                    }
                }
                if(asOfDate){
                    if(!asOfDateS.equals(EMPTY)){
                        sql += " and (stedate <= '"+sqlLiteral(asOfDateS)+"' or stedate is null) and (stldate >= '"+sqlLiteral(asOfDateS)+"' or stldate is null) ";
                    }
                }
                if(ambus){
                    if(!ambusList.equals(EMPTY)){
                        sql += " and (stmorningbus in ("+ambusList+") or stmorningstop in ("+ambusList+")) ";
                    }
                }
                if(pmbus){
                    if(!pmbusList.equals(EMPTY)){
                        sql += " and (steveningbus in ("+pmbusList+") or steveningstop in ("+pmbusList+")) ";
                    }
                }
                if(checkLangs){
                    if(checkLEP.equalsIgnoreCase("LEP Only")){
                        sql += " AND stenglishprof = '02' ";
                    }
                    if(checkLEP.equalsIgnoreCase("Non LEP")){
                        sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                    }
                }
                if(checkTea){
                    if(!checkTeaS.isEmpty()){
                        sql += " and stsidno in ( select distinct scsidno from schedprd where scdistrict = stdistrict " +
                                "and scschool = stschool " +
                                "and scyear = styear " +
                                "and stsidno = scsidno " +
                                "and scstaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
                        sql += checkSectionS.isEmpty()? ") " : "and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ) ";
                    }
                }

                Vector headerV = new Vector();
                headerV.add("count");
                pd.set_HEADER(headerV);
                try {
                    ResultSet rs = dlink.executeQuery(sql, false);
                    if(checkSped){
                        Date spedDate = new Date();
                        if(!asOfDateS.equals(EMPTY)){
                            SimpleDateFormat   dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            try{
                                spedDate = dateFormat.parse(asOfDateS);
                            }catch(Exception e){
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                spedDate = dateFormat.parse(asOfDateS);
                            }
                        }
                        sped = new isSped(spedDate,districtS,dlink.getConnection());
                    }
                    if(check504){
                        Date s504Date = new Date();
                        if(!asOfDateS.equals(EMPTY)){
                            SimpleDateFormat   dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            try{
                                s504Date = dateFormat.parse(asOfDateS);
                            }catch(Exception e){
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                s504Date = dateFormat.parse(asOfDateS);
                            }
                        }
                        my504 = new is504(s504Date,dlink.getConnection(),districtS);
                    }

                    if(!specList.equals("''")){
                        if(spec){inSpec =   new isInCodeStore(asofDate, dlink.getConnection(), districtS, "SPEC", specList);}
                    }
                    if(!clubList.equals("''")){
                        if(club){inClubs =   new isInCodeStore(asofDate, dlink.getConnection(), districtS, "CLUBS", clubList);}
                    }
                    if(!sportList.equals("''")){
                        if(sport){inSports =   new isInCodeStore(asofDate, dlink.getConnection(), districtS, "SPORTS", sportList);}
                    }
                    if(!progList.equals("''")){
                        if(prog){inPrograms =   new isInCodeStore(asofDate, dlink.getConnection(), districtS, "PROGRAMS", progList);}
                    }
                    if (rs.last()) {
                        rs.beforeFirst();
                        while (rs.next()) {
                            String sidno = StringUtil.scrub(rs.getString("stsidno"));
                            if((checkSped && ((checkSpedS.equals("exclude") & sped.isSpedStudent(sidno)) || (checkSpedS.equals("only") & !sped.isSpedStudent(sidno))))
                                || (check504 && ((check504S.equals("exclude") & my504.is504(sidno)) || (check504S.equals("only") & !my504.is504(sidno))))
                                || (prog && !progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno))
                                || (spec && !specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno))
                                || (sport && !sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno))
                                || (club && !clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno))){
                            }else{
                                count++;
                            }
                        }
                        System.out.println("Count is " + count);
                        Vector v = new Vector();
                        String cnt = String.valueOf(count);
                        v.add(cnt);
                        pd.addRow(v);
                    }
                } catch (Exception e) {
                    System.out.println("Error SetupValue.getStus: " + e.getMessage());
                    e.printStackTrace();
                }
             }else{
                System.out.println("No district");
                return null;
            }
        }else{
            System.out.println("No year");
            return null;
        }
        return pd;
    }

    //getFacList
        /***************************************************************/
        /*********************getFacList***************************/
        /***************************************************************/
        public static com.belbetec.PamsDataTypes.Types.PamsData getFacList(Connection con, HashMap hm) {
            PCLDataLink dlink = new PCLDataLink(con);
            String _EMPTY = "''";
            String year = "20" + StringUtil.scrub((String) hm.get("year")).substring(0, 2);
            String district = StringUtil.scrub((String) hm.get("district"));
            String school = StringUtil.scrub((String) hm.get("school"));
            String obj = StringUtil.formatCSV((String) hm.get("obj"));
            String func = StringUtil.formatCSV((String) hm.get("func"));
            String group = StringUtil.formatCSV((String) hm.get("group"));
            boolean homesite = false;
            String asOfDateS = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try{  homesite = (Boolean)hm.get("home"); }catch(Exception e){ homesite = false; }
            try{ asOfDateS = sdf.format((Date)hm.get("asOfDate")); }catch(Exception e){asOfDateS = sdf.format(new Date());}

            String sql = "select distinct pesid, pefirstname, pelastname from personalinfo where pedistrict = '" + sqlLiteral(district) + "' " +
                    "and (peleavedate is null or peleavedate >= '" + asOfDateS + "') ";
            if(!group.equals(_EMPTY)){
                sql += "and (pegroup0 in (" + group + ") or pegroup1 in (" + group + ") or "
                        + "pegroup2 in (" + group + ") or pegroup3 in (" + group + ")" + " or pegroup4 in (" + group + ") or pegroup5 in (" +
                        group + ") or pegroup6 in (" + group + ") or pegroup7 in (" + group + ")" + " or pegroup8 in (" + group + ") or pegroup9 " +
                        "in (" + group + ")) ";
            }
            sql += "and recnum in (select distinct ref from pesitpos where site like '" + sqlLiteral(district) + "%' and " +
                    "schoolyr = '" + sqlLiteral(year) + "' ";
        if (!school.equals("")) {
            StringTokenizer st = new StringTokenizer(school, ",");
            String schoolS = "btrim(site) like '%";
            if (st.hasMoreTokens()) {
                schoolS += sqlLiteral(st.nextToken()) + "' ";
            }
            while (st.hasMoreTokens()) {
                schoolS += "or btrim(site) like '%" + sqlLiteral(st.nextToken()) + "' ";
            }
            sql += "and (" + schoolS + ") ";
        }
        if (!obj.equals(_EMPTY)) {
            sql += "and obj in (" + obj + ") ";
        }
        if (!func.equals(_EMPTY)) {
            sql += "and func in (" + func + ") ";
        }
        if (homesite) {
            sql += "and siteflag='Y' ";
        }
            sql += "and begindate <= '" + asOfDateS + "' " +
                    "and enddate >= '" + asOfDateS + "') ";
        sql += "order by pelastname, pefirstname ";
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        pd.get_HEADER().add("sidno");
        pd.get_HEADER().add("name");
        try {
            Vector blankV = new Vector();
            blankV.add("");
            blankV.add("");
            pd.addRow(blankV);
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector v = new Vector();
                    v.add(rs.getString("pesid"));
                    v.add(StringUtil.scrub(rs.getString("pelastname"))+","+StringUtil.scrub(rs.getString("pefirstname")));
                    pd.addRow(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    private static String sqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // This method returns the principal's first and last name, separated by a space, one row per sponsor record.
    public static com.belbetec.PamsDataTypes.Types.PamsData getPrincipal( Connection con, HashMap hm )
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd=new com.belbetec.PamsDataTypes.Types.PamsData();
        String year="";  
        String district="";
        String school="";
        Vector headerV= new Vector(); // HEADERS  
        headerV.add("name");
        
        PCLDataLink dlink=new PCLDataLink( con );
        
        
        // Get input from HM
        try{year= hm.get("year").toString();} catch(Exception e){}
        try{district= hm.get("district").toString();}  catch(Exception e){}
        try{school= hm.get("school").toString();} catch(Exception e){}

        String sql= "SELECT btrim(spprincfname) || ' ' || btrim(spprinclname) as name from sponsor where spyear=? and spdistrict=? and spschool=?";
        
        try
        {
            PreparedStatement ps = dlink.prepareStatement(sql,false);
            ps.setString(1,year);
            ps.setString(2,district);
            ps.setString(3,school);
            ResultSet rs = ps.executeQuery();
            if(rs.last())
            {
                rs.beforeFirst();
                while(rs.next() )
                {
                    Vector v = new Vector();
                    v.add(rs.getString("name"));
                    v.add("");
                    pd.addRow(v);
                    
                }
            }
            rs.close();
            rs=null;
        }
        catch(Exception e)
        {
            System.out.println("Error SetupValue.getPrincipal: " + e.getMessage());
            e.printStackTrace();
        }
        
        pd.set_HEADER( headerV ); 
        return pd;
    }

    // THIS METHOD GENERATES A PAMSDATA CONTAINING A RANGE OF VALUES
    // THE VALUE WILL BE PADDED WITH ZEROS FOR CONSISTENCY IF THE USER REQUESTS THAT
    public static com.belbetec.PamsDataTypes.Types.PamsData numericValuesRangeList( int lownumI, int maxnumI, boolean includeZerosBool )
    {
        Vector headerV = new Vector();
        Vector dataV = new Vector(1,1);

        headerV.addElement("value");
        headerV.addElement("");

        String numS;
        int nI;
        int maxlenI; String maxlenS;

        // CALCULATE THE DESIRED LENGTH OF THE NUMERIC STRINGS ASSOCIATED
        // WITH THE HIGHEST NUMBER
        maxlenS = String.valueOf( maxnumI );
        maxlenS = maxlenS.trim();
        maxlenI = maxlenS.length();

        // GENERATE THE RANGE OF NUMBER VALUES W/ OR W/O PADDING
        Vector infoV = new Vector(1,1);
        for( nI = lownumI; nI <= maxnumI; nI++ )
        {
            infoV = new Vector(1,1);

            numS   = String.valueOf( nI );
            numS = numS.trim();

            if(!includeZerosBool)
            {
                infoV.addElement( numS );
                infoV.addElement( "" );
                dataV.addElement( (Vector)infoV.clone() );
            }
            else
            {
                // ADD ZERO PADDING, IF NECESSARY
                if( numS.length() < maxlenI )
                {
                    do {
                        numS = "0" + numS;
                    } while( numS.length() < maxlenI );
                }

                infoV.addElement( numS );
                infoV.addElement( "" );
                dataV.addElement( (Vector)infoV.clone() );
            }

        }

        return (new com.belbetec.PamsDataTypes.Types.PamsData( headerV, dataV ));
    }

    /**
     * This method returns PDT with a list of busses grouped by school and district.
     *
     * @param dlink The PCLDataLink to use in its queries
     * @param hm The hashmap which may contain/signify the following values:
     * "school" : The schools to get List(Optional, when user of secadd is choosen this parameter in not needed)
     * "district": The districts to get List(Optional, when user of secadd is choosen this parameter in not needed)
     * "year": The year to get
     * "evening": If true, gets the evening busses instead of the morning busses
     * "all": Get a list of all busses, morning and evening.  The parameter "evening" will be ignored
     * "includeblank": Adds 1 row at the beginning of the pd's data Vector in which all the column values of that row will be an empty string ("").
     * "activeonly" : This will only get active students (those whose enroll date is null or not after today and whose leave date is null or not before today).
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getBusses( PCLDataLink dlink, HashMap hm, secAdd sa)
    {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		
		String school="";
		String district="";
		String year="";
		Boolean evening=false;
		Boolean all=false;
		Boolean includeBlank=false;
		

                // Get today's date
                Date today = new Date();

                // Format today's date so it is the same as the enrolldate in the database
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String todayS=sdf.format(today);
                
		//Get year from HM
		try{year=StringUtil.scrub(hm.get("year").toString());}
		catch(Exception e){year=sa.getCurrentYear();}
		//Get school from hm
		try{school = StringUtil.formatCSV( (String)hm.get("school") );}
		catch(Exception e){school=sa.getSchool();}
		//Get district from hm
		try{district = StringUtil.formatCSV( (String)hm.get("district") );}
		catch(Exception e){district=sa.getDistrict();}		
		
		//Get evening from hm
		try{
			evening=(Boolean)hm.get("evening");
			if(evening==null){evening=false;}
		}
		catch(Exception e){evening=false;}
		
		//Get all from hm
		try{
			all=(Boolean)hm.get("all");
			if(all==null){all=false;}
		}catch(Exception e){all=false;}

		try{
			includeBlank=(Boolean)hm.get("includeblank");
			if(includeBlank==null){includeBlank=false;}
		}catch(Exception e){includeBlank=false;}

		Boolean activeonly;
		//Get active only from hm
		try{
			activeonly=(Boolean)hm.get("activeonly");
			if(activeonly==null){activeonly=false;}
		}catch(Exception e){activeonly=false;}


		String busType="stmorningbus";
		if(evening)
			busType="steveningbus";
		
		String sql;
                sql = "select distinct btrim(stmorningbus) as stbus from stu0001 where stdistrict in ("+district+") and stschool in ("+school+") and styear = '"+year+"' ";

                // ---------------------------------------------------------------------------------------
                // If the users wants to see only active student out of school for example during summer than
                // get the student's enrolldate and exitdate to find an active student
                // ---------------------------------------------------------------------------------------
                if(activeonly){
                    sql += "and (stedate <= '" + todayS + "' or stedate is null) and (stldate >= '" + todayS + "' or stldate is null) ";
                }

                sql += "UNION select distinct btrim(steveningbus) as stbus from stu0001 where stdistrict in ("+district+") and stschool in ("+school+") and styear = '"+year+"' ";
		if(activeonly){
                    sql += "and (stedate <= '" + todayS + "' or stedate is null) and (stldate >= '" + todayS + "' or stldate is null) ";
                }
		sql += "order by stbus";

		if(!all){
                        sql = "SELECT DISTINCT " + busType + " as stbus FROM stu0001 WHERE stdistrict in (" + district + ") and stschool in (" + school + ") and styear = '" + year + "' ";
                        if(activeonly){
                            sql += "and (stedate <= '" + todayS + "' or stedate is null) and (stldate >= '" + todayS + "' or stldate is null) ";
                        }
			sql +="ORDER by stbus";
                }
			
		Vector headerV = new Vector();
		headerV.add("value");
		headerV.add("desc");
                pd.set_HEADER( headerV );

               try
               {
                    ResultSet rs = dlink.executeQuery(sql,false);
                    if(rs.last())
                    {
                            rs.beforeFirst();
                            if(includeBlank)
                            {
                                Vector v = new Vector();
                                v.add("");
                                v.add("");
                                pd.addRow(v);
                            }
                            while(rs.next())
                            {
                                    Vector rowV = new Vector();
                                    String bus=StringUtil.scrub(rs.getString("stbus"));
                                    if(!bus.equals(""))
                                    {
                                        rowV.add(bus);
                                        rowV.add("");
                                        pd.addRow(rowV);
                                    }
                            }
                    }
                } catch(Exception e) {
                    System.out.println("Error SetupValue.getBusses: " + e.getMessage());
                    e.printStackTrace();
                }	
		return pd;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getBusStopWithEmptySel( Connection con, HashMap hm, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink( con );
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		
		String school="";
		String district="";
		String year="";
		Boolean evening=false;
		Boolean includeBlank=true;
		
		//Get year from HM
		try{year=StringUtil.scrub(hm.get("year").toString());}
		catch(Exception e){year=sa.getCurrentYear();}
		//Get school from hm
		try{school = StringUtil.formatCSV( (String)hm.get("school") );}
		catch(Exception e){school=sa.getSchool();}
		//Get district from hm
		try{district = StringUtil.formatCSV( (String)hm.get("district") );}
		catch(Exception e){district=sa.getDistrict();}		
		
		//Get evening from hm
		try{
			evening=(Boolean)hm.get("evening");
			if(evening==null){evening=false;}
		}
		catch(Exception e){evening=false;}
		
		try{
			includeBlank=(Boolean)hm.get("addblank");
			if(includeBlank==null){includeBlank=false;}
		}catch(Exception e){includeBlank=false;}
		
		String sql = "";
		String orderSql = "";

		if (!evening) 
		{
			sql += "SELECT DISTINCT stmorningstop AS busstop ";
			orderSql += "ORDER BY stmorningstop";
		}
		else
		{
			sql += "SELECT DISTINCT steveningstop AS busstop ";
			orderSql += "ORDER BY steveningstop";
		}

		sql += "FROM stu0001 WHERE stdistrict = " + district + " ";
		
		// School 700 skips the school and year filter.
		if (!school.equals("700") && !school.equals("'700'"))
		{
			sql += " and stschool IN (" +school +")" +
				" and styear = '"+year+"' ";
		}
		String finalSql = sql + orderSql;
		Vector headerV = new Vector();
		headerV.add("value");
		pd.set_HEADER( headerV );
		
		try
		{
		    ResultSet rs = dlink.executeQuery(finalSql,false);
		    if(rs.last())
		    {
				rs.beforeFirst();
				if(includeBlank)
				{
					Vector v = new Vector();
					v.add("");
					pd.addRow(v);
				}
				while(rs.next())
				{
					Vector rowV = new Vector();
					String bus=StringUtil.scrub(rs.getString("busstop"));
					if(!bus.equals(""))
					{
						rowV.add(bus);
						pd.addRow(rowV);
					}
				}
		    }
		}catch(Exception e){
			System.out.println("Error SetupValue.getBusses: " + e.getMessage());
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * THIS METHOD RETURNS A PAMSDATA OBJECT CONTAINING THE SCHOOL START AND END TIME FOR A GIVEN SCHOOL, DISTRICT AND YEAR
	 * @param con A Connection
	 * @param hm The hashmap which may contain/signify the following values:
	 * "school" : The schools to get List
	 * "district": The districts to get List
	 * "year": The year to get
	 * @return PamsData  
	 * <p>
	 * Column: Times, holding one PamsData with startTime and one with endTime
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolTimes( Connection con, HashMap hm, secAdd sa )
	{
		//LETS INITIALIZE THE VARIABLE EVEN TO A NULL VALUE
		com.belbetec.PamsDataTypes.Types.PamsData pd = null;
		
		//LETS ASSIGN THE HASHMAPS CONTENT TO LOCAL VARIABLES
		String school = StringUtil.scrub((String)hm.get("school"));
		String district = StringUtil.scrub((String)hm.get("district"));
		String year = StringUtil.scrub((String)hm.get("year"));
		//NOW LETS CREATE A SCHOOL CALENDAR OBJECT WE CAN USE TO GET OUR TIMES FROM
		SchoolCalendar cal = null;
		try{
			cal = new SchoolCalendar(con,district,school,year);
		}catch(Exception e){
			e.printStackTrace();
		}
		//LETS TRY TO GET THE DESIRED PAMSDATA
		try{
			//BEGIN START TIME SECTION
			Vector header1 = new Vector();
			header1.add("startTime");
			
			Vector data1 = new Vector();
			data1.add(cal.getSchoolStartTime());
			
			com.belbetec.PamsDataTypes.Types.PamsData startPD = new com.belbetec.PamsDataTypes.Types.PamsData();
			startPD.set_HEADER(header1);
			startPD.addRow(data1);
			//END START TIME SECTION
			
			//BEGIN END TIME SECTION
			Vector header2 = new Vector();
			header2.add("endTime");
			
			Vector data2 = new Vector();
			data2.add(cal.getSchoolEndTime());
			
			com.belbetec.PamsDataTypes.Types.PamsData endPD = new com.belbetec.PamsDataTypes.Types.PamsData();
			endPD.set_HEADER(header2);
			endPD.addRow(data2);
			//END END TIME SECTION
			
			//BEGIN ACTUAL PAMSDATA CREATION
			Vector mainHeader = new Vector();
			mainHeader.add("Times");
			
			Vector mainData = new Vector();
			mainData.add(startPD);
			mainData.add(endPD);
			
			pd = new com.belbetec.PamsDataTypes.Types.PamsData();
			pd.set_HEADER(mainHeader);
			pd.addRow(mainData);		

		}catch(Exception e){
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * THIS METHOD RETURNS A PAMSDATA OBJECT CONTAINING THE SCHOOL START AND END DATE FOR A GIVEN SCHOOL, DISTRICT AND YEAR
	 * @param con A Connection
	 * @param hm The hashmap which may contain/signify the following values:
	 * "school" : The schools to get List
	 * "district": The districts to get List
	 * "year": The year to get
	 * @return PamsData  
	 * <p>
	 * Column: Dates, holding one PamsData with startDate and one with endDate
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolDates( Connection con, HashMap hm, secAdd sa )
	{
		System.out.println("getSchoolDates hm: " + hm.toString());
		//LETS INITIALIZE THE VARIABLE EVEN TO A NULL VALUE
		com.belbetec.PamsDataTypes.Types.PamsData pd = null;
		
		//LETS ASSIGN THE HASHMAPS CONTENT TO LOCAL VARIABLES
		String school = StringUtil.scrub((String)hm.get("school"));
		String district = StringUtil.scrub((String)hm.get("district"));
		String year = StringUtil.scrub((String)hm.get("year"));
		//NOW LETS CREATE A SCHOOL CALENDAR OBJECT WE CAN USE TO GET OUR DATES FROM
		SchoolCalendar cal = null;
		try{
			cal = new SchoolCalendar(con,district,school,year);
		}catch(Exception e){
			e.printStackTrace();
		}
		//LETS TRY TO GET THE DESIRED PAMSDATA
		try{
			//BEGIN START DATE SECTION
			Vector header1 = new Vector();
			header1.add("startDate");
			
			Vector data1 = new Vector();
			data1.add(cal.getSchoolStartDate());
			
			com.belbetec.PamsDataTypes.Types.PamsData startPD = new com.belbetec.PamsDataTypes.Types.PamsData();
			startPD.set_HEADER(header1);
			startPD.addRow(data1);
			//END START DATE SECTION
			
			//BEGIN END DATE SECTION
			Vector header2 = new Vector();
			header2.add("endDate");
			
			Vector data2 = new Vector();
			data2.add(cal.getSchoolEndDate());
			
			com.belbetec.PamsDataTypes.Types.PamsData endPD = new com.belbetec.PamsDataTypes.Types.PamsData();
			endPD.set_HEADER(header2);
			endPD.addRow(data2);
			//END END DATE SECTION
			
			//BEGIN ACTUAL PAMSDATA CREATION
			Vector mainHeader = new Vector();
			mainHeader.add("Dates");
			
			Vector mainData = new Vector();
			mainData.add(startPD);
			mainData.add(endPD);
			
			pd = new com.belbetec.PamsDataTypes.Types.PamsData();
			pd.set_HEADER(mainHeader);
			pd.addRow(mainData);		

		}catch(Exception e){
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * THIS METHOD RETURNS A PAMSDATA OBJECT CONTAINING THE TEACHER NAME AND WORK EMAILS FOR A SCHOOL AND DISTRICT
	 * @param con A Connection
	 * @param hm The hashmap which may contain/signify the following values:
	 * "school" : The school to get List
	 * "district": The district to get List
	 * "startDate": Only positions ending after this date are listed
	 * @param sa secAdd
	 * @return PamsData  
	 * <p>
	 * Columns: teacher, email
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData getTeacherEmails( Connection con, HashMap hm, secAdd sa)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink( con );
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String school = StringUtil.scrub((String)hm.get("school"));
			String district = StringUtil.scrub((String)hm.get("district"));
                        
                        Date startDate = (Date)hm.get("startDate");
                        
			String sql = "Select distinct on (pelastname,pefirstname) pelastname,pefirstname, peemail1,peemail2,peemail3,peemailtype1,peemailtype2,peemailtype3 from personalinfo," +
				"pesitpos where pedistrict =? and "+
				" site=? and "+
				" pesitpos.ref = personalinfo.recnum and"+
				" (pejobclass='T-xx' or obj='112') and"+
				" (enddate is null or enddate >'" +sdf.format(startDate) + "') "+
				" order by pelastname,pefirstname ";
			PreparedStatement ps = dlink.prepareStatement(sql,true);
			ps.setString(1,district);
			ps.setString(2,district+school);
			ResultSet rs = ps.executeQuery();
			if(rs.last()){
				Vector headers = new Vector();
				headers.add("teacher");
				headers.add("email");
				pd.set_HEADER(headers);
				rs.beforeFirst();
				while(rs.next()){
					String lname = String.valueOf( rs.getString("pelastname")).trim();
					if(lname.equals("null"))lname = "";
					String fname = String.valueOf( rs.getString("pefirstname")).trim();
					if(fname.equals("null"))fname = "";
					String email1 = String.valueOf( rs.getString("peemail1")).trim();
					if(email1.equals("null"))email1 = "";
					String email2 = String.valueOf( rs.getString("peemail2")).trim();
					if(email2.equals("null"))email2 = "";
					String email3 = String.valueOf( rs.getString("peemail3")).trim();
					if(email3.equals("null"))email3 = "";
					String type1 = String.valueOf( rs.getString("peemailtype1")).trim();
					if(type1.equals("null"))type1 = "";
					String type2 = String.valueOf( rs.getString("peemailtype2")).trim();
					if(type2.equals("null"))type2 = "";
					String type3 = String.valueOf( rs.getString("peemailtype3")).trim();
					if(type3.equals("null"))type3 = "";
					String workEmail = "";
					workEmail = (type1.equals("02"))?email1:workEmail;
					workEmail = (type2.equals("02"))?email2:workEmail;
					workEmail = (type3.equals("02"))?email3:workEmail;
					Vector data = new Vector();
					data.addElement(lname +" " + fname);
					data.addElement(workEmail);
					pd.addRow(data);
				}
					
			}
		}catch(Exception e){e.printStackTrace();}
		return pd;
	}

    public static com.belbetec.PamsDataTypes.Types.PamsData getIowaScoreYears( HashMap inHM, PCLDataLink dlink)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        try{
            Vector headerV = new Vector(1,1);
            headerV.addElement( "isadminyear" );
            pd.set_HEADER( headerV );

            String districtS = "";
            if(inHM.containsKey("district"))
            {
                districtS = inHM.get("district").toString();
                districtS = StringUtil.scrub(districtS);
            }

            String sqlS =   "select distinct isadminyear " +
                            "from iowascores " +
                            "where (isadminyear is not null and isadminyear <> '') ";

            if( !districtS.equals("") ) { sqlS += "and isdistrict=? "; }
            sqlS += "order by isadminyear desc";
            PreparedStatement iPS = dlink.prepareStatement(sqlS,false);

            if( !districtS.equals("") ){ iPS.setString(1,districtS); }

            ResultSet rs = iPS.executeQuery();
            if(rs!=null && rs.first())
            {
                do{
                    Vector v = new Vector();
                    v.add( rs.getString(1) );
                    pd.addRow((Vector)v.clone());
                    v = null;
                }while(rs.next());
            }
        }
        catch( Exception e )
        {
            System.out.println("Error SetupValue.getIowaScoreYears: " + e.getMessage() );
            e.printStackTrace();
        }

        return pd;

    }

    // THIS METHOD RETURNS THE LIST OF UNIT NUMBERS OF A CURRICULUM FILE
    // FOR THE LATEST PUBLICATION YEAR UP TO THE GIVEN YEAR
    public static com.belbetec.PamsDataTypes.Types.PamsData getCurriculumUnits(PCLDataLink dlink, String year, String fileName)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1,1);
        int pubYear = 0;

        try{ pubYear = Integer.parseInt("20"+ year.substring(0,2) ); }
        catch (NumberFormatException nfe) { }

        headerV.addElement("Value");
        headerV.addElement("Description");
        pd.set_HEADER(headerV);

        boolean proficiencyB = (pubYear>=2008?true:false);

        try{
            // CONVERT THE FILE NAME
            if( (proficiencyB &!fileName.equals("")) & "6889|6910|6929|6946".indexOf(fileName) > -1 )
                fileName = "6888";

            String sql = "SELECT DISTINCT CCPUBYEAR, CCUNIT, CCUNITDESC "+
                                    "FROM CCMANUAL "+
                                    "WHERE CCPUBYEAR <= "+pubYear+" "+
                                    "AND CCFILE = ? "+
                                    "ORDER BY CCPUBYEAR DESC";


            PreparedStatement ps = dlink.prepareStatement( sql, false );
            ps.setString(1,fileName);
            ResultSet rs = ps.executeQuery();

            String testYear = "";

            if( rs.last() )
            {
                Vector data = new Vector();
                data.add("");
                data.add("");
                pd.addRow(data);

                data = new Vector();
                data.add("0");
                data.add("Unit 0:  District Specific Unit");
                pd.addRow( data );

                rs.beforeFirst();
                while( rs.next() )
                {
                    if(testYear.equals(""))
                    testYear = (rs.getString(1)!=null?rs.getString(1).trim():"");
                    // ONLY THE LATEST PUBLICATION YEAR IS LISTED
                    if( testYear.equals(rs.getString(1).trim()) )
                    {
                        data = new Vector();
                        data.add( (rs.getString(2)!=null?rs.getString(2).trim():"") );
                        data.add( (rs.getString(3)!=null?rs.getString(3).trim():"") );
                        pd.addRow( data );
                    }
                    else
                    {
                        break;
                    }

                }
            }
        }
        catch( Exception e )
        {
            System.out.println("Error SetupValue.getCurriculumUnits: " + e.getMessage() );
            e.printStackTrace();
        }

        return pd;
    }

    // const String fileName: Name of the file that the CC data originated from
    public static com.belbetec.PamsDataTypes.Types.PamsData getCurriculumTopics( PCLDataLink dlink, String year, String fileName, String unit )
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1,1);
        int pubYear = 0;
        try{ pubYear = Integer.parseInt("20"+ year.substring(0,2) ); }
        catch(NumberFormatException nfe){ }
        headerV.addElement("Value");
        headerV.addElement("Description");
        pd.set_HEADER(headerV);

        if(unit.equals("0"))
        {
            Vector data = new Vector();
            data.add("0");
            data.add("Activity 0:  District Specific Activity");
            try{pd.addRow(data);}catch(Exception e){e.printStackTrace();}
            return pd;
        }

        boolean proficiencyB = (pubYear>=2008?true:false);

        try{
            // CONVERT THE FILE NAME
            if(proficiencyB & "6889|6910|6929|6946".indexOf(fileName) > -1)
                fileName = "6888";

            String sql = "SELECT DISTINCT CCPUBYEAR, to_number(CCACTIVITY, '99') as CCACTIVITY, CCACTIVITYDESC "+
                                    "FROM CCMANUAL WHERE CCPUBYEAR <= "+pubYear+" AND CCFILE = ? AND CCUNIT = ? "+
                                    "ORDER BY CCPUBYEAR DESC, CCACTIVITY";


            PreparedStatement ps = dlink.prepareStatement(sql,false);
            ps.setString(1,fileName);
            ps.setString(2,unit);
            ResultSet rs = ps.executeQuery();

            String testYear = "";

            if( rs.last() )
            {
                Vector data = new Vector();
                data.add("");
                data.add("");
                pd.addRow( data );

                data = new Vector();
                data.add("0");
                data.add("Activity 0:  District Specific Activity");
                pd.addRow( data );

                rs.beforeFirst();
                while( rs.next())
                {
                    if(testYear.equals(""))
                    testYear = (rs.getString(1)!=null?rs.getString(1).trim():"");
                    // ONLY THE LATEST PUBLICATION YEAR IS LISTED
                    if( testYear.equals(rs.getString(1).trim()) )
                    {
                        data = new Vector();
                        data.add( (rs.getString(2)!=null?rs.getString(2).trim():"") );
                        data.add( (rs.getString(3)!=null?rs.getString(3).trim():"") );
                        pd.addRow(data);
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }
        catch( Exception e )
        {
            System.out.println("Error SetupValue.getCurriculumTopics: " + e.getMessage() );
            e.printStackTrace();
        }

        return pd;
    }

	public static com.belbetec.PamsDataTypes.Types.PamsData getCurriculumGles(PCLDataLink dlink, String year, String fileName, String unit) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		Vector headerV = new Vector(1,1);
		
		int pubYear = 0;
		try { pubYear = Integer.parseInt("20"+year.substring(0,2)); } catch (NumberFormatException nfe) {}
		
		headerV.addElement("Value");
		headerV.addElement("Description");
		pd.set_HEADER(headerV);
		
		try {
			if (unit.equals("0")) {
				String WHERE_CLAUSE = "CCFILE = '" + quoteEscape(fileName) + "'";
				
				if (fileName.equals("6888")|fileName.equals("6889")) {
					WHERE_CLAUSE = "(CCFILE = '6888' OR CCFILE = '6889')";
				} else if (fileName.equals("6890")|fileName.equals("6891")) {
					WHERE_CLAUSE = "(CCFILE = '6890' OR CCFILE = '6891')";
				} else if (fileName.equals("6892")|fileName.equals("6893")) {
					WHERE_CLAUSE = "(CCFILE = '6892' OR CCFILE = '6893')";
				} else if (fileName.equals("6894")|fileName.equals("6895")) {
					WHERE_CLAUSE = "(CCFILE = '6894' OR CCFILE = '6895')";
				} else if (fileName.equals("6896")|fileName.equals("6897")) {
					WHERE_CLAUSE = "(CCFILE = '6896' OR CCFILE = '6897')";
				} else if (fileName.equals("6898")|fileName.equals("6899")) {
					WHERE_CLAUSE = "(CCFILE = '6898' OR CCFILE = '6899')";
				}
				
				String sql = "SELECT DISTINCT ON (CCPUBYEAR, CCGLE) CCPUBYEAR, CCGLE, CCGLEDESC FROM CCMANUAL WHERE CCPUBYEAR <= " + pubYear + " AND " + WHERE_CLAUSE + " ORDER BY CCPUBYEAR DESC, CCGLE";
				ResultSet rs = dlink.executeQuery(sql, false);
				String testYear = "";
			
				if (rs.last()) {
					Vector data = new Vector();
					data.add("");
					data.add("");
					pd.addRow(data);
					
					rs.beforeFirst();
					while(rs.next()) {
						if (testYear.equals("")) testYear = (rs.getString(1)!=null ? rs.getString(1).trim() : "");
						if (!testYear.equals(rs.getString(1).trim())) return pd;
						
						data = new Vector();
						data.add(rs.getString(2) != null ? rs.getString(2).trim(): "");
						data.add(rs.getString(3) != null ? rs.getString(3).trim(): "");
						pd.addRow(data);
					}
				}
			}	
			else {
				if (pubYear >= 2008 & "6889|6910|6929|6946".indexOf(fileName) > -1) { fileName = "6888"; }
				
				String sql = "SELECT DISTINCT CCPUBYEAR, CCGLE, CCGLEDESC FROM CCMANUAL WHERE CCPUBYEAR <= " + pubYear + " AND CCFILE = '" + quoteEscape(fileName) + "' AND CCUNIT = '" + quoteEscape(unit) + "' ORDER BY CCPUBYEAR DESC, CCGLE";
				ResultSet rs = dlink.executeQuery(sql, false);
				String testYear = "";
			
				if (rs.last()) {
					Vector data = new Vector();
					data.add("");
					data.add("");
					pd.addRow(data);
					
					rs.beforeFirst();
					while(rs.next()) {
						if (testYear.equals("")) testYear = (rs.getString(1)!=null ? rs.getString(1).trim() : "");
						if (!testYear.equals(rs.getString(1).trim())) return pd;
						
						data = new Vector();
						data.add(rs.getString(2) != null ? rs.getString(2).trim(): "");
						data.add(rs.getString(3) != null ? rs.getString(3).trim(): "");
						pd.addRow(data);
					}
				}	
			}
		}
		catch (Exception ex) {
			System.out.println("Error SetupValue.getCurriculumGles: " + ex.getMessage());
			ex.printStackTrace();
		}
		
		return pd;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getLetters(PCLDataLink dlink, HashMap param, secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		String district = sa.getDistrict();
		String secSch = sa.getSchool();
		String school = "'999','700'";
		String arena = "''";
		String sql = "";
	
		try {
			district = StringUtil.scrub((String)param.get("district"));
			district = (district.isEmpty()) ? "'999'" : StringUtil.formatCSV("999," + district);
		} catch (Exception e) {}
	
		try { 
			school = StringUtil.scrub((String)param.get("school"));
			school = (school.isEmpty()) ? secSch : school;		
			school = StringUtil.formatCSV("999,700," + school);
		}
		catch (Exception e) {
			school = "'999','700','" + secSch + "'";
		}
	
		try { 
			arena = StringUtil.formatCSV((String)param.get("arena"));
		}
		catch (Exception e) {}

		Vector headerV = new Vector(1,1);
		headerV.addElement("value");
		headerV.addElement("descr");
		pd.set_HEADER(headerV);

		sql = "SELECT DISTINCT on (btrim(lename)) btrim(lename) as lename, btrim(ledescr) as ledescr from letters where ledistrict in (" + district + ") ";
		sql += "and leschool in (" + school + ") ";
		if (!arena.equals("''")) { sql += "and lecat in (" + arena + ") "; }
		if (!secSch.equals("700")) { sql += "AND le700only is not true "; }
		sql += "order by lename, leschool desc, ledescr";
	
		try {
			Vector v = new Vector();
			v.add("");	v.add("");
			pd.addRow((Vector)v.clone());	v = null;		
		} catch (Exception ablk) { ablk.printStackTrace(); }
	
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
		
			if (rs.last()) {
				rs.beforeFirst();
			
				while(rs.next()) {
					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);
				}	
			}
		}
		catch (Exception e) { 
			System.out.println("Error SetupValue.getLetters: " + e.getMessage());
			e.printStackTrace();
		}
	
		return pd;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getLettersWithNoSel(PCLDataLink dlink, HashMap param, secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		String district = sa.getDistrict();
		String secSch = sa.getSchool();
		String school = "'999','700'";
		String arena = "''";
		String sql = "";

		boolean addBlankBool = true;

		try {
			district = StringUtil.scrub((String)param.get("district"));
			district = (district.isEmpty()) ? "'999'" : StringUtil.formatCSV("999," + district);
		} catch (Exception e) {}
	
		try { 
			school = StringUtil.scrub((String)param.get("school"));
			school = school.isEmpty() ? secSch : school;
			school = StringUtil.formatCSV("999,700," + school);
		}
		catch (Exception e) {
			school = "'999','700','" + secSch + "'";
		}
	
		try { 
			arena = StringUtil.formatCSV((String)param.get("arena"));
		}
		catch (Exception e) {}

		Vector headerV = new Vector(1,1);
		headerV.addElement("value");
		headerV.addElement("descr");
		pd.set_HEADER(headerV);

		sql = "SELECT DISTINCT ON (BTRIM(lename)) BTRIM(lename) AS lename, BTRIM(ledescr) AS ledescr FROM letters WHERE ledistrict IN (" + district + ") ";
		if (secSch.equals("700")) {
			sql += "AND leschool IN (" + school + ") ";
		} else {
			sql += "AND leschool IN (" + school + ") AND le700only is not true ";
		}
		if (!arena.equals("''")) { sql += "AND lecat IN (" + arena + ") "; }
		sql += "ORDER BY lename, leschool desc, ledescr";
	
		if (addBlankBool) {
			try {
				Vector v = new Vector();
				v.add("");	v.add("");
				pd.addRow((Vector)v.clone());	v = null;		
			} catch (Exception ablk) { ablk.printStackTrace(); }
		}

		try {
			ResultSet rs = dlink.executeQuery(sql, false);
		
			if (rs.last()) {
				rs.beforeFirst();
			
				while(rs.next()) {
					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);
				}	
			}
		}
		catch (Exception e) { 
			System.out.println("Error SetupValue.getLettersWithNoSel: " + e.getMessage());
			e.printStackTrace();
		}
	
		return pd;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getAllSchools(PCLDataLink dlink, secAdd sa, String year, String district, String school) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = SetupValue.getAllSchools(dlink,sa,year,district,school,false);
		return pd;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getAllSchools(PCLDataLink dlink, secAdd sa, String year, String district, String school, boolean blank, HashMap param){
		com.belbetec.PamsDataTypes.Types.PamsData pd = SetupValue.getAllSchools(dlink, sa, year, district, school, blank);	

		if (param != null) {
			com.belbetec.PamsDataTypes.Types.PamsData addItems = (com.belbetec.PamsDataTypes.Types.PamsData)param.get("additems");
			if (addItems != null) {
				try {
					addItems.beforeFirst();
					while(addItems.next()) {
						Vector rowV = new Vector();
						rowV.addElement(addItems.getString("value"));
						rowV.addElement(addItems.getString("descr"));
						pd.addRow(rowV);
					}
				} catch(Exception e){ e.printStackTrace(); }
			}
		}
		
		return pd;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getAllSchools(PCLDataLink dlink, secAdd sa, String year, String district, String school, boolean blank) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		Vector headerV = new Vector(1,1);
		headerV.addElement("schools");
		headerV.addElement("name");
		pd.set_HEADER(headerV);
		
		String sql = "select distinct on (spschool) btrim(spschool) as school,btrim(spname) as name from sponsor where ";
		if (!year.equals("ALL")) sql += " spyear='"+ quoteEscape(year) +"' and ";
		sql += " spdistrict='" + quoteEscape(district) + "' ";
	
		if (!school.equals("") && !school.equals("ALL")) {
			sql += " and spschool='"+ quoteEscape(school) +"' ";		
		}
		sql += " order by spschool";
		
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
		
			if (rs != null && rs.first()){
				rs.beforeFirst();

				if (blank) {		
					Vector rowV = new Vector(1,1);
					rowV.addElement("");
					rowV.addElement("");
					pd.addRow(rowV);
				}
				
				while(rs.next()){					
					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);
				}
			}		
		}
		catch (Exception e) { 
			System.out.println("Error SetupValue.getAllSchools: " + e.getMessage());
			e.printStackTrace();
		}
		
		return pd;		
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getGradesOfferedBySchool(PCLDataLink dlink, secAdd sa, String year, String district, String school) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		Vector headerV = new Vector();
		headerV.add("school");
		headerV.add("grades");
		pd.set_HEADER(headerV);
		
		String query = "select spschool, spgrpk, spgrpkse, spgrpkinf, spgr0, spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12 from sponsor where spyear='" + quoteEscape(year) + "' and spdistrict='" + quoteEscape(district) + "' ";
		query += "and spschool='" + quoteEscape(school) + "' ";
		query += "ORDER BY spschool";
		
		try {
			ResultSet rs = dlink.executeQuery(query, false);
			
			if (rs.last()) {
				rs.beforeFirst();
				while(rs.next()) {
					Vector v = new Vector();
					StringBuffer grades = new StringBuffer();
					boolean pk;
					
					//school
					v.add(rs.getString("spschool")!=null ? rs.getString("spschool").trim(): "");
					
					//prekindergarten
					pk = false;
					if (rs.getString("spgrpk") != null) {
						if (rs.getString("spgrpk").trim().equals("Y")) { pk = true; }
					} else if(rs.getString("spgrpkse") != null) {
						if (rs.getString("spgrpkse").trim().equals("Y")) { pk = true; }
					} else if(rs.getString("spgrpkinf") != null) {
						if (rs.getString("spgrpkinf").trim().equals("Y")) { pk = true; }
					}
					if (pk) { grades.append("PK"); }
					
					//kindergarten
					if (rs.getString("spgr0") != null) {
						if (rs.getString("spgr0").trim().equals("Y")) { grades.append(grades.length() > 0 ? ", K" : "K"); }
					}
					
					//various other grade levels
					for (int grd = 1; grd < 13; grd++) {
						if (rs.getString("spgr" + grd) != null) {
							if (rs.getString("spgr" + grd).trim().equals("Y")) { grades.append(grades.length() > 0 ? ", " + ((grd<10) ? "0" + grd : grd) : " " + ((grd<10) ? "0" + grd : grd)); }
						}
					}
					
					v.add(grades.toString());
					pd.addRow(v);	
				}
			}
		}
		catch(Exception e) {
			System.out.println("Error SetupValue.getGradesOfferedBySchool: " + e.getMessage());
			e.printStackTrace();
		}
		
		
		return pd;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolScheduleTypes(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grade){
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		secAdd mySA = sa;
		Vector headerV = new Vector();

		headerV.add("stypes");
		pd.set_HEADER(headerV);

		year = StringUtil.scrub(year);
		district = StringUtil.scrub(district);
		school = StringUtil.scrub(school);

		String query = "SELECT DISTINCT swgpschedtype,swgpgdfrom,swgpgdthru FROM SWITCHES WHERE swrectype = '03' AND swyear = '" + quoteEscape(year) + "' ";
		if (mySA.getDistrict().equals("900")) {
			query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + quoteEscape(district) + "' ";
		} else if (mySA.getSchool().equals("700")) {
			query += "AND swschool in (" + StringUtil.formatCSV(school) + ") AND swdistrict = '" + mySA.getDistrict() + "' ";
		} else {
			query += "AND swschool = '" + mySA.getSchool() + "' AND swdistrict = '" + mySA.getDistrict() + "' ";
		}
		grade = StringUtil.scrub(grade);
		if (!grade.equals("")) {
			query += " and (to_number(swgpgdfrom,'00') <='" + quoteEscape(grade) + "' and " + "to_number(swgpgdthru,'00') >='" + quoteEscape(grade) + "') ";
		}
		query += " and (swgpschedtype is not null and swgpschedtype !='') ";

		HashMap stypesHM = new HashMap();
		try {
			ResultSet rs = dlink.executeQuery(query, false);
			if (rs != null) {
				rs.beforeFirst();
				while (rs.next()) {
					String stypeS = (rs.getString("swgpschedtype") != null) ? rs.getString("swgpschedtype").trim() : "6";
					String gdfromS = (rs.getString("swgpgdfrom") != null) ? rs.getString("swgpgdfrom").trim() : "-1";
					String gdtoS = (rs.getString("swgpgdthru") != null) ? rs.getString("swgpgdthru").trim() : "12";

					Vector tV = new Vector(1,1);
					tV.addElement(gdfromS);
					tV.addElement(gdtoS);
					stypesHM.put(stypeS,(Vector)tV.clone());
					tV = null;
				}
			}
		} catch (Exception ex) {
			System.out.println("Error SetupValue.getSchoolScheduleTypes: " + ex.getMessage());
			ex.printStackTrace();
		}

		Vector stypesV = new Vector(1,1);
		stypesV.addElement(stypesHM);
		pd.set_ROWS((Vector)stypesV.clone());

		return pd;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getVendor(PCLDataLink dlink, secAdd sa, String district) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		secAdd mySA = sa;
		Vector headerV = new Vector();
		Vector tmpV = new Vector();

		headerV.addElement("number");
		headerV.addElement("name");
		pd.set_HEADER(headerV);

		String sql="select distinct vevenno, vevendor from vendor ";

		if(mySA.getDistrict().equals("900")){
			sql += "where vedistrict = '"+quoteEscape(district)+"' ";
		}
		else{
			sql += "where vedistrict = '"+mySA.getDistrict()+"' ";
			if(!mySA.getSchool().equals("700")){	
				sql += "AND (btrim(veschool) IN ('"+mySA.getSchool() + "','700','') OR veschool is null) ";				
			}
		}
		sql += "order by vevenno";

		try{
			ResultSet rs = dlink.executeQuery(sql, false);

			if(rs.last()){
				rs.beforeFirst();
				while(rs.next()){
					Vector v = new Vector();
					v.add(rs.getString(1));
					v.add(rs.getString(2));
					pd.addRow(v);
				}

				Vector v = new Vector();
				v.add("999999");
				v.add("Misc. Vendors");
				pd.addRow(v);

			}//end rs.last

		}
		catch(Exception e) {
			System.out.println("Error SetupValue.getVendor: " + e.getMessage());
			e.printStackTrace();
		}

		return pd;
	}

	private static boolean getDebug() { return true; }

	private static String quoteEscape(String s) {
		return (s == null) ? null : s.replace("'", "''");
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getSections(Connection con, HashMap param, secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		Vector headerV = new Vector(1,1);

		headerV.addElement("reteacher");
		headerV.addElement("restaffnum");
		headerV.addElement("reperiod");
		headerV.addElement("resection");
		headerV.addElement("preset");
		headerV.addElement("reroom");

		pd.set_HEADER(headerV);
	
		try {
			PCLDataLink dlink = new PCLDataLink(con);
	
			String district = StringUtil.scrub((String)param.get("district"));
			String schools = StringUtil.formatCSV((String)param.get("schools"));
			String semester = StringUtil.scrub((String)param.get("semester"));
			String year = StringUtil.scrub((String)param.get("year"));
			String sql = "select distinct reteacher, reperiod, resection, restaffnum, reroom from resource " +
				"where reyear = '" + quoteEscape(year) + "' " +
				"and redistrict = '" + quoteEscape(district) + "' " +
				"and reschool in (" + schools + ") " ;
	
			if (semester.equals("1")) { sql = sql + " and resemester = 'Y'"; }
			else if (semester.equals("2")) { sql = sql + " and resemester2 = 'Y'"; }
			else if (semester.equals("3")) { sql = sql + " and resemester3 = 'Y'"; }
			else if (semester.equals("4")) { sql = sql + " and resemester4 = 'Y'"; }
	
			sql = sql + " order by reteacher, reperiod";
	
			ResultSet rs = dlink.executeQuery(sql);
	
			Vector blankRowV = new Vector(1,1);
			for (int i = 0; i < headerV.size(); i++) {
				blankRowV.addElement("");
			}
			pd.addRow(blankRowV);
	
			String sections = (String)param.get("sections");
			String[] sectionA = null;
			if (!sections.equals("")) {
				sectionA = sections.split(",");
			}
	
			while(rs.next()) {
				String preset = "N";
				String teacherS = StringUtil.scrub(rs.getString("reteacher"));
				if (!teacherS.equals("")) {
					Vector rowV = new Vector(1,1);
					rowV.addElement(teacherS);
					rowV.addElement(StringUtil.scrub(rs.getString("restaffnum")));
					rowV.addElement(StringUtil.scrub(rs.getString("reperiod")));
					rowV.addElement(StringUtil.scrub(rs.getString("resection")));
		
					String section = StringUtil.scrub(rs.getString("resection"));
					if (sectionA != null) {
						for (int i = 0; i < sectionA.length; i++) {
							if (section.equals(sectionA[i])) { preset = "Y"; }
						}
					}
		
					rowV.addElement(preset);
					rowV.addElement(StringUtil.scrub(rs.getString("reroom")));
					pd.addRow((Vector)rowV.clone());
					rowV = null;
				}
			}
	
		} catch (Exception e) {
				if (getDebug()) { e.printStackTrace(); }
		}
		return pd;
	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getFourSemTermList(HashMap inHM) {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
	
		try {
			Vector headerV = new Vector(1,1);
			
			headerV.addElement("semester");
			headerV.addElement("dscr");
			
			pd.set_HEADER(headerV);
			
			boolean addBlankB = ((Boolean)inHM.get("addblank")).booleanValue();
							
				String[] sems = {"Fall","1","2","Spring","3","4"};
				String[] semsdesc = {"Fall term", "Semester 1", "Semester 2","Spring term","Semester 3","Semester 4"};
			
			try {
				if (addBlankB) {
					Vector v = new Vector();
					v.add(""); v.add("");
					pd.addRow(v);	
				}
			} catch (Exception blk) { blk.printStackTrace(); }
			
			try {
				for (int i = 0; i < sems.length; i++) {
					Vector v = new Vector();
					v.add(sems[i].toString());
					v.add(semsdesc[i]);
					pd.addRow(v);	
				}
			} catch (Exception blk) { blk.printStackTrace(); }
		} catch (Exception e) { e.printStackTrace(); }

		return pd;	
	}

  /**
   * Builds a one-column list of distinct zip codes for the year. The schools it draws from depend
   * on the district and school of sa.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getZipCodes(PCLDataLink dlink, secAdd sa, HashMap param)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    secAdd mySA = sa;

    // Create the header
    Vector headerV = new Vector();
    headerV.add("Zip Code");
    headerV.add("Desc");
    pd.set_HEADER(headerV);
    
    try
    {
      // A blank row always comes first, even when the query fails or finds nothing.
      pd.addRow(new Vector(Arrays.asList("", "")));
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }

    String district = StringUtil.scrub((String) param.get("district"));
    List<String> school = splitList((String) param.get("school"));
    String year = StringUtil.scrub((String) param.get("year"));

    List<String> params = new ArrayList<String>();
    // btrim merges codes that differ only by surrounding spaces into one row.
    String query = "select distinct btrim(stzip) as stzip from stu0001 where styear=? ";
    params.add(year);

    // For district "900", both the schools and the district are taken from param.
    if (mySA.getDistrict().equals("900"))
    {
      query += "AND stschool in (" + placeholders(school.size()) + ") AND stdistrict = ? ";
      params.addAll(school);
      params.add(district);
    }
    else
    {
      // For school "700", the schools from param are used, but the district stays the one in sa.
      if (mySA.getSchool().equals("700"))
      {
        query += "AND stschool in (" + placeholders(school.size()) + ") AND stdistrict = ? ";
        params.addAll(school);
        params.add(mySA.getDistrict());
      }
      /** within a single school **/
      else
      {
        // Any other school is limited to the school and district in sa, and the school param is
        // ignored.
        query += "AND stschool = ? AND stdistrict = ? ";
        params.add(mySA.getSchool());
        params.add(mySA.getDistrict());
      }
    }

    // finish the stu0001 where clause
    query += "and stu0001.stldate is null and (stzip is not null and stzip !='') ";

    query += "ORDER BY stzip";

    ResultSet rs = null;
    try
    {
      rs = runQuery(dlink, query, params);

      // last() is false on an empty result, so the loop is skipped. beforeFirst() rewinds so that
      // next() starts at the first row.
      if ( rs.last() )
      {
        rs.beforeFirst();

        while ( rs.next() )
        {
          Vector v = new Vector();
          v.add(rs.getString("stzip"));
          v.add("");

          pd.addRow(v);
        }
      }
    }
    catch ( Exception e )
    {
      System.out.println("Error SetupValue.getZipCodes: " + e.getMessage());
      e.printStackTrace();
    }

    return pd;
  }

  /**
  * Get the calendar start date
  * @param con
  * @param hm
  * @param sa
  */
  public static com.belbetec.PamsDataTypes.Types.PamsData getCalendarStartDate(java.sql.Connection con,HashMap hm,secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = null;

    try
    {
      String year     =   StringUtil.scrub((String) hm.get("year"));
      String district   =   StringUtil.scrub((String) hm.get("district"));
      String school     = StringUtil.scrub((String) hm.get("school"));

      java.util.Date startdateD = null;
      String selS = "select clstart from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";

      PCLDataLink dlink = new PCLDataLink(con);
      java.sql.PreparedStatement calPS = dlink.prepareStatement(selS);
      calPS.setString(1,year);
      calPS.setString(2,district);
      calPS.setString(3,school);

      java.sql.ResultSet calRS = null;

      try
      {
        calRS = calPS.executeQuery();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // When the requested school has no type '10' calendar row, the same statement is run again
      // with school "700".
      if ( calRS != null && calRS.first() )
      {
        startdateD = calRS.getDate("clstart");
      }
      else
      {
        selS = "select clstart from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";

        calPS.setString(1,year);
        calPS.setString(2,district);
        calPS.setString(3,"700");
        try
        {
          calRS = calPS.executeQuery();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        if ( calRS != null && calRS.first() )
        {
          startdateD = calRS.getDate("clstart");
        }
      }
      try
      {
        calRS.close();
        calRS=null;
      }
      catch ( Exception e )
      {
        // ignore this error
      }

      try
      {
        calPS.close();
        calPS = null;
      }
      catch ( Exception e )
      {
        // ignore this error
      }

      Vector header1 = new Vector();
      header1.add("startDate");
      Vector data1 = new Vector();
      // If no row was found in either lookup, today's date is used, so the caller always gets a
      // date.
      if(startdateD==null)
      {
        startdateD = new java.util.Date();
      }

      data1.add(startdateD);

      com.belbetec.PamsDataTypes.Types.PamsData startPD = new com.belbetec.PamsDataTypes.Types.PamsData();
      startPD.set_HEADER(header1);
      startPD.addRow(data1);

      // The result is nested: one outer row whose single "StartDate" cell holds a PamsData with
      // one "startDate" row. pd stays null only if an exception escapes the outer try.
      Vector mainHeader = new Vector();
      mainHeader.add("StartDate");

      Vector mainData = new Vector();
      mainData.add(startPD);

      pd = new com.belbetec.PamsDataTypes.Types.PamsData();
      pd.set_HEADER(mainHeader);
      pd.addRow(mainData);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  /**
  * Get the calendar end date
  * @param con
  * @param hm
  * @param sa
  */
  public static com.belbetec.PamsDataTypes.Types.PamsData getCalendarEndDate(java.sql.Connection con,HashMap hm,secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = null;

    try
    {
      String year     =   StringUtil.scrub((String) hm.get("year"));
      String district   =   StringUtil.scrub((String) hm.get("district"));
      String school     = StringUtil.scrub((String) hm.get("school"));

      java.util.Date enddateD = null;
      String selS = "select clend from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";

      PCLDataLink dlink = new PCLDataLink(con);
      java.sql.PreparedStatement calPS = dlink.prepareStatement(selS);
      calPS.setString(1,year);
      calPS.setString(2,district);
      calPS.setString(3,school);

      java.sql.ResultSet calRS = null;
      try
      {
        calRS = calPS.executeQuery();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // Same lookup order as getCalendarStartDate: the given school first, then "700", then today.
      if ( calRS != null && calRS.first() )
      {
        enddateD = calRS.getDate("clend");
      }
      else
      {
        selS = "select clend from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";

        calPS.setString(1,year);
        calPS.setString(2,district);
        calPS.setString(3,"700");
        try
        {
          calRS = calPS.executeQuery();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        if ( calRS != null && calRS.first() )
        {
          enddateD = calRS.getDate("clend");
        }
      }

      try
      {
          calRS.close();
          calRS = null;
      }
      catch ( Exception e )
      {
          // ignore this error
      }
      
      try
      {
          calPS.close();
          calPS = null;
      }
      catch ( Exception e )
      {
          // ignore this error
      }
      
      Vector header1 = new Vector();
      header1.add("endDate");
      Vector data1 = new Vector();
      if ( enddateD == null )
      {
        enddateD = new java.util.Date();
      }
      data1.add(enddateD);

      com.belbetec.PamsDataTypes.Types.PamsData startPD = new com.belbetec.PamsDataTypes.Types.PamsData();
      startPD.set_HEADER(header1);
      startPD.addRow(data1);

      Vector mainHeader = new Vector();
      mainHeader.add("EndDate");

      Vector mainData = new Vector();
      mainData.add(startPD);

      pd = new com.belbetec.PamsDataTypes.Types.PamsData();
      pd.set_HEADER(mainHeader);
      pd.addRow(mainData);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  /**
   * Builds a two-column value/descr vendor list for the district, with an optional leading blank
   * row and an optional trailing "Misc" row.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getVendorList(Connection con, HashMap hm, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    PCLDataLink dlink = new PCLDataLink(con);

  String schoolList = "''";
  String dist = "";
  String sch = "";
  boolean value = false;
  boolean blank = false;
  boolean incMisc = false;

    try
    {
      dist = StringUtil.scrub((String) hm.get("district"));
    }
    catch ( Exception e )
    {
      dist = sa.getDistrict();
    }

    try
    {
  sch = StringUtil.scrub((String) hm.get("school"));

  if ( sch.contains(",") )
  {
    sch = StringUtil.formatCSV((String) hm.get("school"));

      schoolList = sch;
  }
  else
  {
    schoolList = "'" + sch + "'";
  }
    }
    catch ( Exception e )
    {
      schoolList = "\"" + sa.getSchool() + "'";
    }

    try
    {
      // A missing or non-Boolean entry makes the cast or unboxing throw, so the flag reads as
      // false. The same holds for addBlank and incMisc.
      value = ((Boolean)hm.get("value")).booleanValue();
    }
    catch ( Exception e )
    {
      value = false;
    }

    try
    {
      blank = ((Boolean)hm.get("addBlank")).booleanValue();
    }
    catch ( Exception e )
    {
      blank = false;
    }

    try
    {
      incMisc = ((Boolean)hm.get("incMisc")).booleanValue();
    }
    catch ( Exception e )
    {
        incMisc = false;
    }

    // Create the header
    Vector headers = new Vector();
    headers.add("value");
    headers.add("descr");
    pd.set_HEADER(headers);

    // With value set, vevendor goes in the value column and vevenno in descr. Otherwise the two
    // are swapped, and ORDER BY value sorts by whichever one is in the value column.
    if ( value )
    {
        List<String> schools = schoolValues(hm, sa);
        List<String> params = new ArrayList<String>();
        String sql = "SELECT vevendor as value, vevenno as descr FROM vendor " +
                                    "WHERE vedistrict = ? ";
        // The district is bound first, then one value per school, matching the order of the ?
        // marks below.
        params.add(dist);
        
          // also include vendors for the district office, a blank school or no school
          if ( !schoolList.equals("700") ){
          
              sql += "AND (veschool IN (" + placeholders(schools.size()) + ", '700', ' ', '') " +
                     "OR veschool IS NULL) ";
              params.addAll(schools);
          }

      if ( dist.equals("031") )
      {
        sql += "AND vevenno > 700000 ";
      }

      sql += "ORDER BY value";

      try
      {
        ResultSet rs = runQuery(dlink, sql, params);
        // The blank row and the Misc row are only added when the query returned at least one row.
        if ( rs.last() )
        {
          rs.beforeFirst();

          if ( blank )
          {
            Vector blankV = new Vector();
            blankV.add("");
            blankV.add("");
            pd.addRow(blankV);
          }

          while ( rs.next() )
          {
            Vector v = new Vector();
            v.add(rs.getString("value"));
            v.add(rs.getString("descr"));
            pd.addRow(v);
          }
            // The Misc row is always last, after the sorted vendors.
            if ( incMisc )
          {
            Vector v = new Vector();
            v.add("99999");
            v.add("Misc");
            pd.addRow(v);
          }
        }
      }
      catch ( Exception e )
      {
        miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getVendorList> ", "Error in getVendorList ", e.getStackTrace());
      }
    }
    else
    {
      List<String> schools = schoolValues(hm, sa);
      List<String> params = new ArrayList<String>();
      String sql = "SELECT vevenno AS value, vevendor AS descr FROM vendor WHERE vedistrict = ? ";
      params.add(dist);
      
        // also include vendors for the district office, a blank school or no school
        if ( !schoolList.equals("700") ){
            sql += "AND (veschool IN (" + placeholders(schools.size()) + ", '700', ' ', '') " +
                   "OR veschool IS NULL) ";
            params.addAll(schools);
        }

      if ( dist.equals("031") )
      {
        sql += "AND vevenno > 700000 ";
      }

      sql += "ORDER BY value";

      try
      {
        ResultSet rs = runQuery(dlink, sql, params);

        if ( rs.last() )
        {
          rs.beforeFirst();

          if ( blank )
          {
            Vector blankV = new Vector();
            blankV.add("");
            blankV.add("");
            pd.addRow(blankV);
          }
          
          while ( rs.next() )
          {
            Vector v = new Vector();
            v.add(rs.getString("value"));
            v.add(rs.getString("descr"));
            pd.addRow(v);
          }
            if ( incMisc ){
            Vector v = new Vector();
            v.add("99999");
            v.add("Misc");
            pd.addRow(v);
      }
        }
      }
      catch ( Exception e )
      {
        miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getVendorList> ", "Error in getVendorList ", e.getStackTrace());
      }
    }

    return pd;
  }

  /**
   * Lists the accounts in gledger for the district and schools, limited to entries posted on or
   * after the start of the fiscal year that contains fromDate.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getFundsList(Connection con, HashMap hm, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    PCLDataLink dlink = new PCLDataLink(con);
    String schoolList = "''";
  String dist = "";
  String sch = "";
    String dateFrom = "";

    try
    {
      dist = StringUtil.scrub((String) hm.get("district"));
    }
    catch ( Exception e )
    {
      dist = sa.getDistrict();
    }

    try
    {
  sch = StringUtil.scrub((String) hm.get("school"));
  
  if ( sch.contains(",") )
  {
    sch = StringUtil.formatCSV((String) hm.get("school"));

      schoolList = sch;
  }
  else
  {
    schoolList = "'" + sch + "'";
  }
    }
    catch ( Exception e )
    {
      schoolList = "\"" + sa.getSchool() + "'";
    }

  try
  {
    dateFrom = StringUtil.scrub((String) hm.get("fromDate"));
  }
  catch ( Exception e )
  {
    dateFrom = "";
  }
  
  // Start of the fiscal year (July 1) that contains the from date
  String dateStart = dateFrom;
  int yearI = 0;
  int month = 0;
  try
  {
    PamsTokenizerUtil ptu = new PamsTokenizerUtil(dateFrom, "-");
    ptu.countTokens();
    String year = ptu.nextToken();
    String mon = ptu.nextToken();
        
    // Example: "2024-03-15" has month 3, below 7, so the start is "2023-07-01". "2024-09-01" gives
    // "2024-07-01".
    yearI = Integer.parseInt(year);
    month = Integer.parseInt(mon);

    if (month<7)
    {
        yearI--;
    }      
    
    dateStart = String.valueOf(yearI)+"-07-01";
         
  }
  catch (NumberFormatException nfe)
  {
    System.out.println("Date already formated");
  }

  // Create the header
  Vector headers = new Vector();
  headers.add("value");
  headers.add("descr");
  pd.set_HEADER(headers);

  // dateStart limits the list to accounts posted since the start of the fiscal year
  List<String> schools = schoolValues(hm, sa);
  // The bind order is district, then the schools, then dateStart, matching the three filters in
  // the SQL.
  List<String> params = new ArrayList<String>();
  params.add(dist);
  params.addAll(schools);
  params.add(dateStart);
  String sql = "";
  if ( schoolList.contains("700") )
  {             
      // DISTINCT ON keeps the first row per account after the ORDER BY. For an account with
      // several descriptions, the alphabetically first one is kept, taken from its latest
      // glpaydate.
      sql += "SELECT DISTINCT ON (glaccount) glacctdesc as value, glaccount as descr FROM gledger WHERE " +
             "gldistrict = ? " +
             "AND (glschool IN (" + placeholders(schools.size()) + ", '700', '') OR glschool IS NULL) " +
             "AND glaccount IS NOT NULL AND glttype = '00' AND glpostdate >= ? " +
             "ORDER BY descr, value, glpaydate DESC";
  }
  else
  {
      sql += "SELECT DISTINCT ON (glaccount) glacctdesc as value, glaccount as descr FROM gledger WHERE " +
             "gldistrict = ? " +
             "AND (glschool IN (" + placeholders(schools.size()) + ") OR glschool IS NULL) " +
             "AND glaccount IS NOT NULL AND glttype = '00' AND glpostdate >= ? " +
             "ORDER BY descr, value, glpaydate DESC";   
  }
  

  try
  {
    ResultSet rs = runQuery(dlink, sql, params);
    if ( rs.last() ) 
    {
      rs.beforeFirst();
      while ( rs.next() )
      {
        Vector v = new Vector();
        // In this SQL, descr is glaccount and value is glacctdesc, so each row holds the account
        // first and its description second.
        v.add(rs.getString("descr"));
        v.add(rs.getString("value"));
        pd.addRow(v);
      }
    }
  }
  catch ( Exception e )
  {
    miscLogFile.logStackTrace("", "<SetupValue>", "getFundsList", e.getStackTrace());
  }

    return pd;
  }

  /**
   * Builds an account/description list for the district and schools, with an optional leading
   * blank row.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getAccountList(Connection con, HashMap hm, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    PCLDataLink dlink = new PCLDataLink(con);

    String schoolList = "''";
    String dist = "";
    String sch = "";
    String fromD = "";
    boolean blank = false;

    try
    {
      dist = StringUtil.scrub((String) hm.get("district"));
    }
    catch ( Exception e )
    {
      dist = sa.getDistrict();
    }

    try
    {
      sch = StringUtil.scrub((String) hm.get("school"));

      if ( sch.contains(",") )
      {
        sch = StringUtil.formatCSV((String) hm.get("school"));
  
          schoolList = sch;
      }
      else
      {
        schoolList = "'" + sch + "'";
      }
    }
    catch ( Exception e )
    {
      schoolList = "\"" + sa.getSchool() + "'";
    }

    try
    {
      fromD = StringUtil.scrub((String) hm.get("fromDate"));
    }
    catch ( Exception e )
    {
      fromD = "";
    }

    String dateStart = fromD;
    int yearI = 0;
    int month = 0;

    try
    {
      StringTokenizer stu = new StringTokenizer(fromD, "-");
      String year = stu.nextToken();
      String mon = stu.nextToken();

      yearI = Integer.parseInt(year);
      month = Integer.parseInt(mon);

      if (month<7)
      {
          yearI=1;
          yearI=1;
      }

      dateStart = String.valueOf(yearI)+"-07-01";
    }
    catch (NumberFormatException | java.util.NoSuchElementException nfe)
    {
      // ignore the error
    }

    try
    {
      blank = ((Boolean)hm.get("addBlank")).booleanValue();
    }
    catch ( Exception e )
    {
      blank = false;
    }

    // Create the header
    Vector headers = new Vector();
    headers.add("value");
    headers.add("descr");
    pd.set_HEADER(headers);

    String sql = "";
    List<String> schools = schoolValues(hm, sa);
    List<String> params = new ArrayList<String>();
    params.add(dist);
    // The bind order is the district, then one value per school. The fallback query below reuses
    // this list, so it must keep the same ? marks in the same order.
    params.addAll(schools);

    /** append to the sql statement the district and school **/
    sql = "SELECT DISTINCT ON (glaccount) glaccount, glacctdesc FROM gledger WHERE gldistrict = ? " +
          "AND (BTRIM(glschool) " +
          "IN (" + placeholders(schools.size()) + ",'700','') OR glschool is null) AND " +
          "glaccount IS NOT NULL AND glttype ='00' " +
          "AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' " +
          "ORDER BY glaccount, glpaydate DESC";

    // Sorting by glaccount and then glpaydate DESC makes DISTINCT ON keep each account's
    // description from its most recent glpaydate.
    try
    { 
      ResultSet rs = null;
      try {
          rs = runQuery(dlink, sql, params);
      }
      catch ( Exception e ) {
          miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getAccountList> ", "Error in sql 1", e.getStackTrace());
      }

      /** fall back to a simpler query when the first one returned no result set **/
      if ( rs == null )
      {
        /** append to the sql statement the district and school **/
        sql = "SELECT DISTINCT ON (glaccount) glaccount, glacctdesc FROM gledger WHERE gldistrict = ? " +
          "AND glschool IN (" + placeholders(schools.size()) + ") " +
          "AND glaccount IS NOT NULL " +
          "AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' " +
          "ORDER BY glaccount, glpaydate DESC";

        // This second query only runs when the first one threw.
        try {
            rs = runQuery(dlink, sql, params);
        }
        catch ( Exception e ) {
            miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getAccountList> ", "Error in sql 2", e.getStackTrace());
        }
      }

      if ( rs.last() ) {
        rs.beforeFirst();

        if(blank) {
          Vector blankV = new Vector();
          blankV.add("");
          blankV.add(""); 
          pd.addRow(blankV);
        }

        while ( rs.next() ) {
          Vector v = new Vector();
          v.add(rs.getString("glaccount"));
          v.add(rs.getString("glacctdesc"));
          pd.addRow(v);
        }
      }
    }
    catch ( Exception e ) {
      miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getAccountList> ", "Error in sql 1", e.getStackTrace());
    }

    return pd;
  }

  /**
   * With isComp false, lists the walkthru labels of type '1'. With isComp true, lists each type
   * '3' label together with the label of its type '1' form.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getComponentList(Connection con, HashMap hm, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
      String dist = StringUtil.scrub((String)hm.get("district"));
      // This read is outside any try, so hm must hold a Boolean under isComp. Otherwise the
      // exception reaches the caller.
      boolean isComp = ((Boolean)hm.get("isComp")).booleanValue();
      String formT = StringUtil.scrub((String)hm.get("formName"));
      List<String> forms = new ArrayList<String>();

      // A leading comma is dropped. Example: ",A,B" gives forms [A, B] and formT "'A','B'". forms
      // is what gets bound; formT is only used to test for an empty name.
      if ( formT.contains(",") )
      {
          if (formT.startsWith(",")) {
              formT = formT.substring(1);
          }

          String tempForm = "";
          StringTokenizer stz = new StringTokenizer(formT, ",");

          while (stz.hasMoreTokens())
          {
              String form = stz.nextToken();
              forms.add(form);
              tempForm += "'" + form + "',";
      }

          formT = tempForm.substring(0, tempForm.length() - 1);
      } else {
          forms.add(formT);
          formT = "'" + formT + "'";
      }

      if ( !isComp )
      {
          Vector headers = new Vector();
          headers.add("value");
          pd.set_HEADER(headers);
          String sql = "SELECT wtlabel FROM walkthru " +
                   "WHERE wtdistrict = ? AND wttype = '1' " +
                   "ORDER BY wtlabel";
          try
          {
              ResultSet rs = runQuery(dlink, sql, Arrays.asList(dist));
              if ( rs.last() )
              {
                  rs.beforeFirst();
                  Vector blankV = new Vector();
                  blankV.add("");
                  pd.addRow(blankV);
                  while ( rs.next() )
                  {
                      Vector v = new Vector();
                      v.add(rs.getString("wtlabel"));
                      pd.addRow(v);
                  }
              }
          }
          catch ( Exception e )
          {
              miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getComponentList> ", "Error in sql 1", e.getStackTrace());
          }
      } //list the components of each selected form
      else
      {
          Vector headers = new Vector();
          headers.add("value");
          headers.add("descr");
          pd.set_HEADER(headers);
          String formSql = "SELECT wtformuuid, wtlabel FROM walkthru " +
              "WHERE wtdistrict = ? AND wttype = '1' ";
          List<String> formParams = new ArrayList<String>();
          formParams.add(dist);

        // An empty formName leaves formT as "''", and then every type '1' form is listed.
        if (!formT.equals("''"))
        {
            formSql += "AND wtlabel IN ("+placeholders(forms.size())+") ";
            formParams.addAll(forms);
        }

        formSql += "ORDER BY wtlabel";
        
        try
        {
            ResultSet formRS = runQuery(dlink, formSql, formParams);
            // Here the blank row is added whenever a result set comes back, even when no forms
            // match.
            if ( formRS != null )
            {
                formRS.beforeFirst();
                Vector blankV = new Vector();
                blankV.add("");
                blankV.add("");
                pd.addRow(blankV);
            // Get the elements for this form
                while ( formRS.next() )
          {
                    String formUUID = StringUtil.scrub(formRS.getString("wtformuuid"));
                    String formlabel = StringUtil.scrub(formRS.getString("wtlabel"));
                    String sql = "SELECT wtlabel AS descr FROM walkthru " +
                        "WHERE wtdistrict = ? " +
                        "AND wttype = '3' and wtformuuid = ? ORDER BY wtlabel";

              // A failure while reading one form's components is logged, and the loop moves on to
              // the next form.
              try
            {
                        ResultSet rs = runQuery(dlink, sql, Arrays.asList(dist, formUUID));

              if ( rs != null )
              {
                            rs.beforeFirst();

                while ( rs.next() )
                  {
                                 Vector rowV = new Vector();
                                 rowV.add(rs.getString("descr"));
                                rowV.add(formlabel);
                              pd.addRow(rowV);
                  }
              }
            }
            catch ( Exception e )
            {
                         miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getComponentList> ", "Error in sql 2", e.getStackTrace());
            }
                } 
            }

          }
        catch ( Exception e )
        {
          miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getComponentList> ", "Error in sql 3", e.getStackTrace());
        }   
     }

      return pd;    
  }

  /**
   * Rows "1" to "99", preceded by a blank row only when param holds Boolean true under "blank". A
   * missing entry is ignored.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getNumberClassPeriods(HashMap param)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    try
    {
      Vector headerV = new Vector(1,1);
      headerV.addElement("period");

      pd.set_HEADER((Vector) headerV.clone());

      headerV=null;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // check for blanked
    try
    {
      boolean blank = ((Boolean)param.get("blank")).booleanValue();
      if(blank)
      {
        Vector rowV = new Vector();

            rowV.add("");
        pd.addRow((Vector) rowV.clone());
        rowV=null;
      }
    }
    catch(Exception e)
    { }

    try
    {
      for(int cI=1;cI<100;cI++)
      {
        Vector rowV = new Vector();

        rowV.add(String.valueOf(cI));
      pd.addRow((Vector) rowV.clone());
      rowV=null;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  /**
   * Every value is bound with Types.OTHER, so the database infers each parameter's type from where
   * it appears in the SQL. The values in params must come in the same order as the ? marks in sql.
   * Callers call last() and beforeFirst() on the result, so the statement from dlink must yield a
   * scrollable result set.
   */
  private static ResultSet runQuery(PCLDataLink dlink, String sql, List<String> params) throws Exception
  {
    PreparedStatement ps = dlink.prepareStatement(sql);
    for (int i = 0; i < params.size(); i++)
    {
      ps.setObject(i + 1, params.get(i), Types.OTHER);
    }
    return ps.executeQuery();
  }

  /**
   * Builds a comma-separated list of ? marks, e.g. 3 gives "?, ?, ?". A count of 0 gives "". The
   * lists passed in come from splitList or schoolValues, and those always hold at least one item.
   */
  private static String placeholders(int count)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++)
    {
      if (i > 0)
      {
        sb.append(", ");
      }
      sb.append("?");
    }
    return sb.toString();
  }

  /**
   * Splits on commas, then scrubs and trims each item, e.g. " 101, 102" gives ["101", "102"].
   * StringTokenizer skips empty pieces, so a null value or one made only of commas gives [""]. The
   * list is never empty, so an IN clause built from it always has at least one ? mark.
   */
  private static List<String> splitList(String value)
  {
    List<String> items = new ArrayList<String>();
    if (value != null)
    {
      StringTokenizer st = new StringTokenizer(value, ",");
      while (st.hasMoreTokens())
      {
        items.add(StringUtil.scrub(st.nextToken()).trim());
      }
    }
    if (items.isEmpty())
    {
      items.add("");
    }
    return items;
  }

  /**
   * A single school is kept as scrubbed, without trimming. A comma list goes through splitList. If
   * reading the map entry throws, the list falls back to the one school of sa.
   */
  private static List<String> schoolValues(HashMap hm, secAdd sa)
  {
    List<String> schools = new ArrayList<String>();
    try
    {
      String sch = StringUtil.scrub((String) hm.get("school"));
      if ( sch.contains(",") )
      {
        schools = splitList((String) hm.get("school"));
      }
      else
      {
        schools.add(sch);
      }
    }
    catch ( Exception e )
    {
      schools.clear();
      schools.add(sa.getSchool());
    }
    return schools;
  }

    public static com.belbetec.PamsDataTypes.Types.PamsData getCalNumberPeriods(Connection con, HashMap hm, secAdd SA) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = null;
        try {
            String yearS = StringUtil.scrub((String) hm.get("year"));
            String districtS = StringUtil.scrub((String) hm.get("district"));
            String schoolS = StringUtil.scrub((String) hm.get("school"));
            String numperiodsS = "08";

            String selS = "select clperiods from calendar "
                    + "where clyear=? and cldistrict=? and clschool=? and cltype='10'";
            PCLDataLink dlink = new PCLDataLink(con);
            PreparedStatement calPS = dlink.prepareStatement(selS);
            calPS.setString(1, yearS);
            calPS.setString(2, districtS);
            calPS.setString(3, schoolS);
            ResultSet calRS = null;
            try {
                calRS = calPS.executeQuery();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }

            if (calRS != null && calRS.first()) {
                numperiodsS = StringUtil.scrub(calRS.getString("clperiods"));
            } else {
                // fall back to the district-wide calendar (school 700)
                selS = "select clperiods from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";
                calPS.setString(1, yearS);
                calPS.setString(2, districtS);
                calPS.setString(3, "700");
                try {
                    calRS = calPS.executeQuery();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }

                if (calRS != null && calRS.first()) {
                    numperiodsS = StringUtil.scrub(calRS.getString("clperiods"));
                }
            }

            try {
                if (null != calRS) {
                    calRS.close();
                    calRS = null;
                }
            } catch (Exception e) {
            }
            try {
                if (null != calPS) {
                    calPS.close();
                    calPS = null;
                }
            } catch (Exception e) {
            }

            Vector npdheaderV = new Vector();
            npdheaderV.add("numperiods");

            Vector npddataV = new Vector();
            npddataV.add(numperiodsS);

            com.belbetec.PamsDataTypes.Types.PamsData numpdsPD = new com.belbetec.PamsDataTypes.Types.PamsData();
            numpdsPD.set_HEADER(npdheaderV);
            numpdsPD.addRow(npddataV);

            Vector mainHeader = new Vector();
            mainHeader.add("Periods");

            Vector mainData = new Vector();
            mainData.add(numpdsPD);

            pd = new com.belbetec.PamsDataTypes.Types.PamsData();
            pd.set_HEADER(mainHeader);
            pd.addRow(mainData);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getMedicaidBillingGroups(Connection con, java.util.HashMap param, secAdd sa) {
        secAdd mySA = sa;
        com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
        java.util.Vector resultHeaderV = new java.util.Vector();
        resultHeaderV.addElement("currentGroup");
        resultHeaderV.addElement("AllBillingGroups");
        result.set_HEADER(resultHeaderV);
        java.util.Vector resultRowV = new java.util.Vector();
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        Vector pdHeaderV = new Vector();
        pdHeaderV.add("Billing Group");
        pd.set_HEADER(pdHeaderV);

        String currentBillingGroupS = "";
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            String district = StringUtil.scrub((String) param.get("district"));
            String selectBill = "SELECT DISTINCT mcservbillno FROM medicaidservice where mcservdistrict = ?"
                    + " order by mcservbillno asc";
            System.out.println(selectBill);
            PreparedStatement billPS = dlink.prepareStatement(selectBill);
            billPS.setString(1, district);
            ResultSet billRS = billPS.executeQuery();

            int testCounter = 0;

            billRS.beforeFirst();
            while (billRS.next()) {
                String billGroupS = StringUtil.scrub(billRS.getString("mcservbillno"));
                if (billGroupS.equals("") == false && billGroupS.equals("0") == false) {
                    Vector row = new Vector();
                    row.addElement(billGroupS);
                    pd.addRow(row);
                    testCounter = testCounter + 1;
                }
            }
            String maxBillQuery = "SELECT max(mcservbillno) from medicaidservice where mcservdistrict = ?";
            System.out.println(maxBillQuery);
            PreparedStatement groupPS = dlink.prepareStatement(maxBillQuery);
            groupPS.setString(1, district);
            ResultSet groupRs = groupPS.executeQuery();
            groupRs.last();
            int maxBill = groupRs.getInt(1);
            String maxBillS = "" + maxBill;

            currentBillingGroupS = maxBillS;

            if (testCounter == 0) {
                String billGroupS = "1";
                currentBillingGroupS = billGroupS;
                Vector row = new Vector();
                row.addElement(billGroupS);
                pd.addRow(row);
            }

            String maxSentBillQuery = "SELECT max(mcservbillno) FROM medicaidservice WHERE mcservsent = 'Y' and mcservdistrict = ?";
            System.out.println(maxSentBillQuery);
            PreparedStatement transmitGroupPS = dlink.prepareStatement(maxSentBillQuery);
            transmitGroupPS.setString(1, district);
            ResultSet transmitGroupRs = transmitGroupPS.executeQuery();

            // offer a new group once the highest group has been sent
            transmitGroupRs.beforeFirst();
            while (transmitGroupRs.next()) {
                String testMax = StringUtil.scrub(transmitGroupRs.getString(1));
                if (testMax.equals("") == false) {
                    int maxNum = transmitGroupRs.getInt(1);
                    maxNum = maxNum + 1;
                    if (maxNum > maxBill) {
                        String newGroupS = "" + maxNum;
                        Vector row = new Vector();
                        row.addElement(newGroupS);
                        currentBillingGroupS = newGroupS;
                        pd.addRow(row);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {

            resultRowV.addElement(currentBillingGroupS);
            resultRowV.addElement(pd);
            result.addRow(resultRowV);
        } catch (Exception ex) {
        }

        return result;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getAsOfDate(Connection con, HashMap param, secAdd SA) {
        com.belbetec.PamsDataTypes.Types.PamsData asofdatePD = new com.belbetec.PamsDataTypes.Types.PamsData();
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            Vector headV = new Vector(1, 1);
            headV.addElement("asofdateD");
            asofdatePD.set_HEADER((Vector) headV.clone());
            headV = null;

            String yearS = StringUtil.scrub((String) param.get("year"));
            String districtS = StringUtil.scrub((String) param.get("district"));
            String schoolS = StringUtil.scrub((String) param.get("school"));
            if (schoolS.contains(",") || schoolS.equals("")) {
                schoolS = "700";
            }

            schoolS = StringUtil.formatCSV(schoolS, false);

            try {
                String sql = "select distinct clschool,clstart,clend from calendar where clyear=? and cldistrict=? and "
                        + "clschool in (" + schoolS + ") " + "" + "and cltype='10' ";
                PreparedStatement calPS = dlink.prepareStatement(sql);
                calPS.setString(1, yearS);
                calPS.setString(2, districtS);

                ResultSet calRS = calPS.executeQuery();
                if (calRS != null) {
                    SimpleDateFormat asofDF = new SimpleDateFormat("yyyy-MM-dd");
                    String tcurrDateS = "";
                    try {
                        java.util.Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                        asofDF.setTimeZone(TimeZone.getDefault());
                        tcurrDateS = asofDF.format(cal.getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String returndateS;
                    GregorianCalendar startC;
                    GregorianCalendar endC;
                    GregorianCalendar currdateC = null;
                    try {
                        currdateC = new GregorianCalendar(
                                Integer.parseInt(tcurrDateS.trim().substring(0, 4)),
                                Integer.parseInt(tcurrDateS.trim().substring(5, 7)) - 1,
                                Integer.parseInt(tcurrDateS.trim().substring(8)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // clamp today's date into the calendar's start/end range
                    calRS.beforeFirst();
                    while (calRS.next()) {
                        String calsdateS = calRS.getString("clstart");
                        String caledateS = calRS.getString("clend");
                        returndateS = tcurrDateS;
                        if (!calsdateS.equals("") && !caledateS.equals("")) {
                            startC = null;
                            endC = null;
                            try {
                                startC = new GregorianCalendar(
                                        Integer.parseInt(calsdateS.trim().substring(0, 4)),
                                        Integer.parseInt(calsdateS.trim().substring(5, 7)) - 1,
                                        Integer.parseInt(calsdateS.trim().substring(8)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                endC = new GregorianCalendar(
                                        Integer.parseInt(caledateS.trim().substring(0, 4)),
                                        Integer.parseInt(caledateS.trim().substring(5, 7)) - 1,
                                        Integer.parseInt(caledateS.trim().substring(8)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (currdateC.before(startC)) {
                                returndateS = calsdateS;
                            }
                            if (currdateC.after(endC)) {
                                returndateS = caledateS;
                            }
                        }
                        Date returndateD = null;
                        try {
                            returndateD = asofDF.parse(returndateS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Vector rowV = new Vector();
                        rowV.add(returndateD);
                        asofdatePD.addRow((Vector) rowV.clone());
                        rowV = null;
                    }
                    asofDF = null;
                }
                if (calRS != null) {
                    calRS.close();
                    calRS = null;
                }
            } catch (Exception e) {
                System.out.println("Error SetupValue.getAsOfDate: " + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return asofdatePD;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getDAS_CAT(Connection con, HashMap param, secAdd sa) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        try {
            PCLDataLink dlink = new PCLDataLink(con);
            pd = docArchiveLogic.getData(con, param, sa);

            System.out.println("getDAS_CAT: " + pd.getRowCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getCustomPerms(Connection con, HashMap param, secAdd sa) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        PCLDataLink dlink = new PCLDataLink(con);
        Vector headerV = new Vector();
        headerV.add("value");
        headerV.add("descr");
        pd.set_HEADER(headerV);
        try {
            String districtS = StringUtil.scrub((String) param.get("district"));
            String show = StringUtil.scrub((String) param.get("show"));
            boolean allowBlank = ((Boolean) param.get("allowBlank")).booleanValue();
            String type = "";
            Vector typeTokensV = new Vector();
            try {
                type = StringUtil.scrub((String) param.get("type"));
                if (!type.equals("")) {
                    // keep only the first word of each comma-separated type
                    String temptype = "";
                    StringTokenizer st = new StringTokenizer(type, ",");
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        try {
                            token = token.substring(0, token.indexOf(" "));
                        } catch (Exception e) {
                        }
                        temptype += "?,";
                        typeTokensV.addElement(token);
                    }
                    type = temptype.substring(0, temptype.length() - 1);
                }
            } catch (Exception ex) {
            }

            Vector row = new Vector(1, 1);

            if (allowBlank) {
                row.addElement("");
                row.addElement("");
                pd.addRow(row);
            }

            if (!type.equals("")) {
                String sql = "SELECT pmname, permuuid FROM permission_control " + "WHERE pmdistrict = ? "
                        + "AND pmtype IN (" + type + ") "
                        + "AND (pminactive = false OR pminactive IS NULL) " + "ORDER BY pmname";

                PreparedStatement typePS = dlink.prepareStatement(sql);
                typePS.setString(1, districtS);
                for (int i = 0; i < typeTokensV.size(); i++) {
                    typePS.setString(i + 2, (String) typeTokensV.elementAt(i));
                }
                ResultSet rs = typePS.executeQuery();
                if (rs.first()) {
                    rs.beforeFirst();

                    while (rs.next()) {
                        row = new Vector(1, 1);

                        row.addElement(StringUtil.scrub(rs.getString("pmname")));
                        row.addElement(StringUtil.scrub(rs.getString("permuuid")));

                        pd.addRow(row);
                    }
                }

                return pd;
            }

            if (show.equals("All") || show.equals("General")) {
                row = new Vector(1, 1);

                row.addElement("Video/Photograph");
                row.addElement("saperm_photo_vt");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Evaluation");
                row.addElement("saperm_test_eva");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Leave School");
                row.addElement("saperm_lv_w");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Non-Invasive Research");
                row.addElement("sanon_invasive_r");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Access to Internet on Campus");
                row.addElement("saperm_acces_in");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Remove from Public Lists");
                row.addElement("stoptout");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Acceptable Use");
                row.addElement("saacceptableuse");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Emergency/Routine Medical");
                row.addElement("saperm_emer_r");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Dorm Counselor/Teacher Medical");
                row.addElement("saperm_dorm_med");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("OTC Medical");
                row.addElement("saotcpermission");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Bus Transportation to Health Clinic");
                row.addElement("sabustransclinic");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Vision Screening");
                row.addElement("saperm_vision_ex");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Dental Examination");
                row.addElement("saperm_dental_e");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Tuberculosis Test");
                row.addElement("saperm_tb_test");
                pd.addRow(row);

                row = new Vector(1, 1);

                row.addElement("Disable Student Record Web Access");
                row.addElement("sasecparperm");
                pd.addRow(row);
            }

            if (show.equals("All") || show.equals("Custom")) {
                String sql = "SELECT DISTINCT pmname, permuuid FROM permission_control " + "WHERE pmdistrict = ? "
                        + "AND (pminactive = false OR pminactive IS NULL) " + "ORDER BY pmname";
                PreparedStatement customPS = dlink.prepareStatement(sql);
                customPS.setString(1, districtS);
                ResultSet rs = customPS.executeQuery();

                if (rs.first()) {
                    rs.beforeFirst();

                    while (rs.next()) {
                        row = new Vector(1, 1);

                        row.addElement(StringUtil.scrub(rs.getString("pmname")));
                        row.addElement(StringUtil.scrub(rs.getString("permuuid")));

                        pd.addRow(row);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    public static com.belbetec.PamsDataTypes.Types.PamsData getStuRosterBySidnoList(Connection con, java.util.HashMap hm, secAdd sa)
            throws Exception {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        try {
            secAdd mySA = sa;
            String yearS = "";
            String districtS = "";
            String schoolListS = "";
            String sidnoListS = "";
            String elementnamelistS = "";
            String asOfDateS = "''";
            String orderByS = "";
            boolean activeOnly = true;
            boolean addBlank = false;

            // extract the parameters
            try {
                yearS = StringUtil.scrub((String) hm.get("year"));
            } catch (Exception e) {
                yearS = "";
            }
            try {
                districtS = StringUtil.scrub((String) hm.get("district"));
            } catch (Exception e3) {
                districtS = "";
            }
            try {
                schoolListS = StringUtil.scrub((String) hm.get("schoollist"));
            } catch (Exception e3) {
                schoolListS = "";
            }
            try {
                sidnoListS = StringUtil.scrub((String) hm.get("sidnolist"));
            } catch (Exception e3) {
                sidnoListS = "";
            }
            try {
                elementnamelistS = StringUtil.scrub((String) hm.get("elementnamelist"));
            } catch (Exception e3) {
                elementnamelistS = "*";
            }

            try {
                asOfDateS = StringUtil.scrub((String) hm.get("asOfDate"));
            } catch (Exception e3) {
                asOfDateS = "";
            }

            try {
                orderByS = StringUtil.scrub((String) hm.get("orderBy"));
            } catch (Exception e3) {
                orderByS = "";
            }
            try {
                activeOnly = ((Boolean) hm.get("activeOnly")).booleanValue();
            } catch (Exception e3) {
                activeOnly = true;
            }

            try {
                addBlank = ((Boolean) hm.get("addBlank")).booleanValue();
            } catch (Exception e3) {
                addBlank = false;
            }

            Vector paramsV = new Vector();
            String sql = "select " + checkColumnList(elementnamelistS) + " from stu0001 ";

            if (!yearS.equals("")) {
                sql = sql + "where styear=? ";
                paramsV.addElement(yearS);
            }

            if (!districtS.equals("")) {
                if (!sql.contains("where")) {
                    sql = sql + "where stdistrict=? ";
                } else {
                    sql = sql + "and stdistrict=? ";
                }
                paramsV.addElement(districtS);
            }

            if (!schoolListS.equals("")) {
                schoolListS = StringUtil.formatCSV(schoolListS, false);
                if (!schoolListS.equals("") && !schoolListS.equals("''")) {
                    if (!sql.contains("where")) {
                        sql = sql + "where stschool in (" + schoolListS + ") ";
                    } else {
                        sql = sql + "and stschool in (" + schoolListS + ") ";
                    }
                }
            }

            if (!sidnoListS.equals("")) {
                sidnoListS = StringUtil.formatCSV(sidnoListS, false);
                if (!sidnoListS.equals("") && !sidnoListS.equals("''")) {
                    if (!sql.contains("where")) {
                        sql = sql + "where stsidno in (" + sidnoListS + ") ";
                    } else {
                        sql = sql + "and stsidno in (" + sidnoListS + ") ";
                    }
                }
            }

            if (activeOnly) {
                if (!asOfDateS.equals("")) {
                    java.sql.Date asOfD = java.sql.Date.valueOf(asOfDateS.trim());
                    sql = sql + " and ( (stedate is null or stedate<=?) "
                            + "and (stldate is null or stldate>?) ) ";
                    paramsV.addElement(asOfD);
                    paramsV.addElement(asOfD);
                } else {
                    // no asofdate available so default to todays date for activeonly
                    Date testDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String testDateS = sdf.format(testDate);
                    java.sql.Date testD = java.sql.Date.valueOf(testDateS);
                    sql = sql + " and ( (stedate is null or stedate<=?) "
                            + "and (stldate is null or stldate>?) ) ";
                    paramsV.addElement(testD);
                    paramsV.addElement(testD);
                }
            }

            if (!orderByS.equals("")) {
                sql = sql + " order by " + checkColumnList(orderByS);
            }
            miscLogFile.log(sa.getUserName(), "SetupValue",
                    "getStuRosterBySidnoList - SetupValue.getStuRosterBySidnoList(): " + sql);

            PCLDataLink dlink = new PCLDataLink(con);
            PreparedStatement rosterPS = dlink.prepareStatement(sql);
            for (int i = 0; i < paramsV.size(); i++) {
                rosterPS.setObject(i + 1, paramsV.elementAt(i));
            }
            ResultSet rs = rosterPS.executeQuery();
            if (rs != null) {
                // add the header info to the pamsdata object
                Vector headersV = new Vector(1, 1);
                int numFieldsI = rs.getMetaData().getColumnCount();
                String colnameS;

                for (int nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++) {
                    colnameS = StringUtil.scrub(rs.getMetaData().getColumnName(nextFieldI));
                    if (!colnameS.equals("")) {
                        headersV.addElement(colnameS);
                    }
                }
                pd.set_HEADER((Vector) headersV.clone());

                // add a blank row for non-select
                if (addBlank == true) {
                    Vector rowdataV = new Vector(1, 1);
                    for (int elemI = 0; elemI < headersV.size(); elemI++) {
                        rowdataV.addElement("");
                    }
                    pd.addRow((Vector) rowdataV.clone());
                    rowdataV = null;
                }
                // add the data to the pamsdata object
                while (rs.next()) {
                    Vector rowdataV = new Vector(1, 1);
                    for (int elemI = 0; elemI < headersV.size(); elemI++) {
                        rowdataV.addElement(StringUtil.scrub(rs.getString(headersV.elementAt(elemI).toString())));
                    }
                    pd.addRow((Vector) rowdataV.clone());
                    rowdataV = null;
                }

                headersV = null;
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "SetupValue",
                    "getStuRosterBySidnoList - Error SetupValue.getStuRosterBySidnoList: " + e.getMessage() + "  cause: "
                            + e.getCause());
            miscLogFile.logStackTrace(sa.getUserName(), "SetupValue",
                    "getStuRosterBySidnoList - Error SetupValue.getStuRosterBySidnoList: ", e.getStackTrace());
        }
        return pd;
    }

    private static String checkColumnList(String listS) throws Exception {
        for (char c : listS.toCharArray()) {
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == ',' || c == '.' || c == '*'
                    || Character.isWhitespace(c))) {
                throw new Exception("Invalid column list: " + listS);
            }
        }
        return listS;
    }
}

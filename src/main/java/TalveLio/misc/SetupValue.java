package TalveLio.misc;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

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

}

/*
 * Builds student locator reports from the student table stu0001 and the schedule table schedprd,
 * and supplies team, homeroom, advisor and school lists. makeCalls looks for a routing key in the
 * parameter map and runs one method; each method returns a PamsData built from a header vector and
 * a data vector. getList builds the grid, with one or more rows per student and course, teacher or
 * room values placed in period columns. buildWebMultilineReportInfo takes a grid whose first row
 * names its columns, fetches each school's student contact records, and calls
 * buildStuVectorForMultiPrinting for each row. That method gets contact data from
 * getStuInfoMultiLineReport through makeCalls and returns a row in the 53-column order of
 * getMultLineHeaders. The static helpers createDemoVector, createDefRow, setReportElement and
 * setDemoRow share the getList column layout, so a change to that header must be matched in them.
 */
package TalveLio.sched;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscDateUtils;
import TalveLio.misc.miscReadStuRecord;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class has no fields. Each method works only from its arguments, the link or connection it is
 * given, and the static helpers at the end.
 */
public class scStudentLocatorLogic
{
	/*....................................................................................................................................................................
	<makeCalls>
	.....................................................................................................................................................................*/
	public PamsData makeCalls(HashMap param, Connection con) throws Exception
	{
		// The keys are checked in a fixed order and only the first one present runs, so a map
		// holding both getList and getTeams runs getList. A map with none of the keys gets back
		// the empty PamsData made here. Each call wraps the connection in a new PCLDataLink, which
		// is how buildStuVectorForMultiPrinting reaches getStuInfoMultiLineReport from an existing
		// link.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		Connection conn = con;
		if (param.containsKey("getList"))
		{
			pd = getList(param, dlink); 
		}
		else if (param.containsKey("buildStuMultiLineVector"))
		{
			pd = buildStuVectorForMultiPrinting(param, dlink);
		}	
		
		else if (param.containsKey("getStuInfoMultiLineReport"))
		{
			pd = getStuInfoMultiLineReport(param, dlink);
		}
		
		else if (param.containsKey("getTeams"))
		{
			pd = getTeams(param, dlink);
		}
		
		else if (param.containsKey("getAdvisors"))
		{
			pd = getAdvisors(param, dlink);
		}
		
		else if (param.containsKey("getHomeroomTeas"))
		{
			pd = getHomeroomteas(param, dlink);
		}
		
		else if (param.containsKey("getSchoolNames"))
		{
			pd = getSchoolNames(param, dlink);
		}
		
		else if (param.containsKey("getStuRecnums"))
		{
			pd = buildStudentsRecnums(param, dlink);
		}
		
		else if (param.containsKey("getMultiLineHeaders"))
		{
			pd = getMultLineHeaders();
		}
		
		
		else if (param.containsKey("buildWebMultilineReportInfo"))
		{
			pd = buildWebMultilineReportInfo(param, dlink);
		}
		return pd;
	}
	
	/*....................................................................................................................................................................
	<getSchoolNames>
	.....................................................................................................................................................................*/
	public PamsData getSchoolNames(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		// Returns one header, schHMap, and one data element: a HashMap from trimmed school number
		// to trimmed school name, which is empty when nothing matches. The map is keyed on the
		// number, so a school number returned twice with different names keeps the name from the
		// last row read.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("schHMap");
		
		// year, district and school must all be in the map, because toString on a missing key
		// throws before any query runs. An empty school value lists every school of the district.
		String yearS = inHM.get("year").toString();
		String districtS = inHM.get("district").toString();
		String schoolS = inHM.get("school").toString();
		
		if (yearS == null) { yearS = ""; }
		yearS = yearS.trim();
		
		if (districtS == null) { districtS = ""; }
		districtS = districtS.trim();
		
		if (schoolS == null) { schoolS = ""; }
		schoolS = schoolS.trim();
		
		String selS = "SELECT DISTINCT spschool, spname "+
		  "FROM sponsor "+
		  "WHERE spyear = ? AND spdistrict = ? ";
		if (!schoolS.equals("")) 
		  selS+= "AND spschool = ? ";
		  // The ORDER BY is appended whether or not the school condition was, whatever the
		  // indentation suggests. With a school the statement has three placeholders, otherwise
		  // two, and the binding below uses the same test.
		  selS+= "ORDER BY spschool";
		PreparedStatement sPS = dlink.prepareStatement(selS, false);
		sPS.setString(1, yearS);
		sPS.setString(2, districtS);
		if (!schoolS.equals(""))
			sPS.setString(3, schoolS);
		ResultSet sRS = sPS.executeQuery();
		String schnumS = "";
		String schnameS = "";
		HashMap schHM = new HashMap();
		// The loop reads the current row before calling next, so first() must place the cursor on
		// the first row. An empty result still returns the one data element, holding an empty map.
		if ((sRS != null) && (sRS.first()))
		{
			while(true)
			{
				schnumS = sRS.getString("spschool");
				schnameS = sRS.getString("spname");
				if (schnumS == null) { schnumS = ""; }
				schnumS = schnumS.trim();
				
				if (schnameS == null) { schnameS = ""; }
				schnameS = schnameS.trim();
				schHM.put(schnumS, schnameS);
				
				if (sRS.next() == false) 
				  break;			
			}
		}
		
		dataV.addElement(schHM);

		
		return (new PamsData(headV, dataV));
	}
	
	/*....................................................................................................................................................................
	<buildStudentsRecnums>
	.....................................................................................................................................................................*/
	public PamsData buildStudentsRecnums(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		// Returns one row per matching student record, holding sidno, recnum, year, district and
		// school as trimmed strings in the order of the five header names. A null or empty input
		// map skips the query and returns the header with no rows.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("sidno");
		headV.addElement("recnum");
		headV.addElement("year");
		headV.addElement("district");
		headV.addElement("school");
		
		// conS is used only by the active-only clause. It stays WHERE when no earlier filter wrote
		// one and becomes AND otherwise.
		String conS = " where ";
		
		if (inHM != null)
		{
			if (inHM.size() > 0)
			{
				// With a non-empty map, all six keys must be present, because toString on a
				// missing key throws. An empty value for a filter key drops that filter. Each of
				// year, district, school and sidno may hold a list, which buildInPlaceholders
				// turns into placeholders.
				String yearS = inHM.get("year").toString();
				String districtS = inHM.get("district").toString();
				String schoolS = inHM.get("school").toString();
				String sidnoS = inHM.get("sidno").toString();
				String activeonlyS = inHM.get("activeonly").toString();
				String orderbyS = inHM.get("orderby").toString();
				
				if (yearS == null) { yearS = ""; }
				yearS = yearS.trim();
				
				if (districtS == null) { districtS = ""; }
				districtS = districtS.trim();
				
				if (schoolS == null) { schoolS = ""; }
				schoolS = schoolS.trim();
				
				if (sidnoS == null) { sidnoS = ""; }
				sidnoS = sidnoS.trim();
				
				if (activeonlyS == null) { activeonlyS = ""; }
				activeonlyS = activeonlyS.trim();
				
				if (orderbyS == null) { orderbyS = ""; }
				orderbyS = orderbyS.trim();
				
				// the lists are bound, one placeholder for each of their values
				Vector bindV = new Vector(1,1);
				String selS = "SELECT stsidno, recnum, styear, stdistrict, stschool "+
          "FROM stu0001 ";
				// Each filter checks whether WHERE already appears in the text to choose between
				// WHERE and AND, so the first non-empty filter opens the clause. bindV grows in
				// the same order as the placeholders are written, which lets the loop below bind
				// by position.
				if (!yearS.equals(""))
					selS+= "WHERE styear IN ("+scStudentAlternateLocatorLogic.buildInPlaceholders(yearS, bindV)+") ";
				
				if (!districtS.equals(""))
				{
					if (selS.indexOf("WHERE", 0) > -1)
						selS+= "AND stdistrict IN ("+scStudentAlternateLocatorLogic.buildInPlaceholders(districtS, bindV)+") ";
					else
						selS+= "WHERE stdistrict IN ("+scStudentAlternateLocatorLogic.buildInPlaceholders(districtS, bindV)+") ";
				}
				
				if (!schoolS.equals(""))
				{
					if (selS.indexOf("WHERE", 0) > -1)
						selS+= "AND stschool IN ("+scStudentAlternateLocatorLogic.buildInPlaceholders(schoolS, bindV)+") ";
					else
						selS+= "WHERE stschool IN ("+scStudentAlternateLocatorLogic.buildInPlaceholders(schoolS, bindV)+") ";
				}
				
				
				if (!sidnoS.equals(""))
				{
					if (selS.indexOf("WHERE", 0) > -1)
						selS+= "AND stsidno IN ("+scStudentAlternateLocatorLogic.buildInPlaceholders(sidnoS, bindV)+") ";
					else
						selS+= "WHERE stsidno IN ("+scStudentAlternateLocatorLogic.buildInPlaceholders(sidnoS, bindV)+") ";
				}
				
				// activeonly is compared to true ignoring case, and any other value, including
				// empty, keeps records whatever their dates. The clause keeps records whose start
				// date is null or no later than the database's current_date, and whose leave date
				// is null or after it.
				if (activeonlyS.equalsIgnoreCase("true"))
				{
					if (selS.indexOf("WHERE", 0) > -1)
						conS = " AND ";
					
					selS+= conS+"(stedate IS NULL OR stedate<=current_date) "+
				    "AND (stldate IS NULL OR stldate>current_date) ";
				}
				
				// For example, "stschool, stlname desc" passes the pattern. A value containing a
				// quote, parenthesis, semicolon or equals sign fails, and the method throws
				// IllegalArgumentException before anything is prepared.
				if (!orderbyS.equals(""))
				{
					// the order by list goes into the query text, so only column names with asc or desc are accepted
					if (!orderbyS.matches("[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?)*"))
						throw new IllegalArgumentException("invalid order by value: " + orderbyS);
					selS+= " ORDER BY "+orderbyS;
				}
				
				PreparedStatement sPS = dlink.prepareStatement(selS, false);
				// Parameters are bound by position from 1, each as a string. A year list of two
				// values followed by one district therefore fills placeholders 1, 2 and 3.
				for (int bI = 0; bI < bindV.size(); bI++)
					sPS.setString(bI + 1, bindV.elementAt(bI).toString());
				ResultSet sRS = sPS.executeQuery();
				
				String ssidnoS = "";
				String srecnumS = "";
				String syearS = "";
				String sdistS = "";
				String sschS = "";
				
				// Null columns become empty strings. Each record becomes its own five-element
				// vector, added as a clone.
				if ((sRS != null) && (sRS.first()))
				{
					Vector tmpV = new Vector(1,1);
					while(true)
					{
						ssidnoS = sRS.getString("stsidno");
						srecnumS = sRS.getString("recnum");
						syearS = sRS.getString("styear");
						sdistS = sRS.getString("stdistrict");
						sschS = sRS.getString("stschool");
						if (ssidnoS == null) { ssidnoS = ""; }
						ssidnoS = ssidnoS.trim();
						
						if (srecnumS == null) { srecnumS = ""; }
						srecnumS = srecnumS.trim();
						
						if (syearS == null) { syearS = ""; }
						syearS = syearS.trim();
						
						if (sdistS == null) { sdistS = ""; }
						sdistS = sdistS.trim();
						
						if (sschS == null) { sschS = ""; }
						sschS = sschS.trim();
						
						tmpV = new Vector(1,1);
						tmpV.addElement(ssidnoS);
						tmpV.addElement(srecnumS);
						tmpV.addElement(syearS);
						tmpV.addElement(sdistS);
						tmpV.addElement(sschS);
						
						dataV.addElement((Vector)tmpV.clone());
						tmpV = null;
						
						if (sRS.next() == false) 
						  break;			
					}
				}
			}
		}
		
		return (new PamsData(headV, dataV));
	}
	
	
	
	/*....................................................................................................................................................................
	<getTeams>
	.....................................................................................................................................................................*/
	public PamsData getTeams(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		// Builds the team list: a header named team, a first row holding an empty string, then
		// each distinct non-blank team for the year and district, in query order. Any failure is
		// printed and the rows gathered so far are returned, so a caller may get only the empty
		// row.
		PamsData retPD = new PamsData();
		
		try
		{
			Vector headV = new Vector(1,1);
			headV.addElement("team");
			retPD.set_HEADER((Vector) headV.clone());
			
			Vector v = new Vector();
			v.addElement("");
			retPD.addRow((Vector) v.clone());
			v = null;
			
			// year, district and schoolList are read with toString. A missing key throws inside
			// the try, and the method then returns only the empty first row.
			String yrS = inHM.get("year").toString();
			String distS = inHM.get("district").toString();
			String schlistS = inHM.get("schoolList").toString();

			yrS = StringUtil.scrub(yrS);
			distS = StringUtil.scrub(distS);
			schlistS = StringUtil.scrub(schlistS);
			
			try
			{
				// Backticks and single quotes are removed before the list is quoted for the IN
				// clause. A list containing a comma goes through StringUtil.formatCSV, and a
				// single school such as 101 becomes '101'. A failure here is printed and the list
				// text is left as it was.
				if (!schlistS.equals(""))
				{
					schlistS = schlistS.replaceAll("`", "");
					schlistS = schlistS.replaceAll("'", "");
					
					if (schlistS.contains(","))
					{
						schlistS = StringUtil.formatCSV(schlistS);
					}
					else
					{
						schlistS = "'"+schlistS+"'";
					}	
				}
			}
			catch (Exception fsch)
			{
				fsch.printStackTrace();
			}
			
			// Only year and district are bound. The school list becomes part of the statement
			// text, and an empty list leaves out the school condition.
			String selS = "SELECT DISTINCT stteam FROM stu0001 WHERE styear = ? and stdistrict = ? ";
			if (!schlistS.equals("")) 
				selS+= "AND stschool IN ("+schlistS+") ";
			selS += "ORDER BY stteam";
			
			PreparedStatement tPS = dlink.prepareStatement(selS, false);
			
			tPS.setString(1, yrS);
		    tPS.setString(2, distS);
		    
		    ResultSet tRS = tPS.executeQuery();
		    
		    String steamS = "";
		    
		    if ((tRS != null) && (tRS.first()))
		    {
		    	while(true)
		    	{
		    		// Null and blank team values are skipped, so the first row stays the only
		    		// empty entry.
		    		steamS = tRS.getString("stteam");
		    		if (steamS == null) { steamS = ""; }
		    		steamS = steamS.trim();
		    		if (!steamS.equals(""))
		    		{
		    			v = new Vector();
		    			v.add(steamS);
		    			retPD.addRow((Vector) v.clone());
		    			v = null;
		    		}
		    		if (tRS.next() == false) break;
		    	}
		    }
		    tRS = null;


		}
		catch (Exception gteams)
		{
			gteams.printStackTrace();
		}
		return retPD;
	}
	
	
	/*....................................................................................................................................................................
	<getHomeroomteas>
	.....................................................................................................................................................................*/
	public PamsData getHomeroomteas(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		// Works like getTeams but on the sthomeroom column: header hroomtea, a leading empty row,
		// then the distinct non-blank homeroom values for the year, the district and the optional
		// school list.
		PamsData retPD = new PamsData();
		
		try
		{
			Vector headV = new Vector(1,1);
			headV.addElement("hroomtea");
			retPD.set_HEADER((Vector) headV.clone());
			
			Vector v = new Vector();
			v.addElement("");
			retPD.addRow((Vector) v.clone());
			v = null;
			
			String yrS = inHM.get("year").toString();
			String distS = inHM.get("district").toString();
			String schlistS = inHM.get("schoolList").toString();

			yrS = StringUtil.scrub(yrS);
			distS = StringUtil.scrub(distS);
			schlistS = StringUtil.scrub(schlistS);
			
			try
			{
				// The school list is prepared as in getTeams. Quotes and backticks are removed, a
				// list with a comma goes to formatCSV, and a single value is wrapped in single
				// quotes.
				if (!schlistS.equals(""))
				{
					schlistS = schlistS.replaceAll("`", "");
					schlistS = schlistS.replaceAll("'", "");
					
					if (schlistS.contains(","))
					{
						schlistS = StringUtil.formatCSV(schlistS);
					}
					else
					{
						schlistS = "'"+schlistS+"'";
					}	
				}
			}
			catch (Exception fsch)
			{
				fsch.printStackTrace();
			}
			
			String selS = "SELECT DISTINCT sthomeroom FROM stu0001 WHERE styear = ? and stdistrict = ? ";
			if (!schlistS.equals("")) 
				selS+= "AND stschool IN ("+schlistS+") ";
			selS += "ORDER BY sthomeroom";
			
			PreparedStatement tPS = dlink.prepareStatement(selS, false);
			
			tPS.setString(1, yrS);
		    tPS.setString(2, distS);
		    
		    ResultSet tRS = tPS.executeQuery();
		    
		    String hteaS = "";
		    
		    if ((tRS != null) && (tRS.first()))
		    {
		    	while(true)
		    	{
		    		// Values are trimmed before the blank test, so a homeroom made only of spaces
		    		// is left out.
		    		hteaS = tRS.getString("sthomeroom");
		    		if (hteaS == null) { hteaS = ""; }
		    		hteaS = hteaS.trim();
		    		if (!hteaS.equals(""))
		    		{
		    			v = new Vector();
		    			v.add(hteaS);
		    			retPD.addRow((Vector) v.clone());
		    			v = null;
		    		}
		    		if (tRS.next() == false) break;
		    	}
		    }
		    tRS = null;


		}
		catch (Exception gvals)
		{
			gvals.printStackTrace();
		}
		return retPD;
	}
	
	
	/*....................................................................................................................................................................
	<getAdvisors>
	.....................................................................................................................................................................*/
	public PamsData getAdvisors(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		// Works like getTeams but on stadvisor: header advisor, a leading empty row, then each
		// distinct non-blank advisor for the year and district, limited to the school list when
		// one is given.
		PamsData retPD = new PamsData();
	
		try
		{
			Vector headV = new Vector(1,1);
			headV.addElement("advisor");
			retPD.set_HEADER((Vector) headV.clone());
			
			Vector v = new Vector();
			v.addElement("");
			retPD.addRow((Vector) v.clone());
			v = null;
			
			String yrS = inHM.get("year").toString();
			String distS = inHM.get("district").toString();
			String schlistS = inHM.get("schoolList").toString();

			yrS = StringUtil.scrub(yrS);
			distS = StringUtil.scrub(distS);
			schlistS = StringUtil.scrub(schlistS);
			
			try
			{
				if (!schlistS.equals(""))
				{
					schlistS = schlistS.replaceAll("`", "");
					schlistS = schlistS.replaceAll("'", "");
					
					if (schlistS.contains(","))
					{
						schlistS = StringUtil.formatCSV(schlistS);
					}
					else
					{
						schlistS = "'"+schlistS+"'";
					}	
				}
			}
			catch (Exception fsch)
			{
				fsch.printStackTrace();
			}
			
			String selS = "SELECT DISTINCT stadvisor FROM stu0001 WHERE styear = ? and stdistrict = ? ";
			if (!schlistS.equals("")) 
				selS+= "AND stschool IN ("+schlistS+") ";
			selS += "ORDER BY stadvisor";
			
			PreparedStatement tPS = dlink.prepareStatement(selS, false);
			
			tPS.setString(1, yrS);
		    tPS.setString(2, distS);
		    
		    ResultSet tRS = tPS.executeQuery();
		    
		    String advisorS = "";
		    
		    if ((tRS != null) && (tRS.first()))
		    {
		    	while(true)
		    	{
		    		advisorS = tRS.getString("stadvisor");
		    		if (advisorS == null) { advisorS = ""; }
		    		advisorS = advisorS.trim();
		    		if (!advisorS.equals(""))
		    		{
		    			v = new Vector();
		    			v.add(advisorS);
		    			retPD.addRow((Vector) v.clone());
		    			v = null;
		    		}
		    		if (tRS.next() == false) break;
		    	}
		    }
		    tRS = null;


		}
		catch (Exception gvals)
		{
			gvals.printStackTrace();
		}
		return retPD;
	}
	
	
	/*....................................................................................................................................................................
	<getMultLineHeaders>
	.....................................................................................................................................................................*/
	public PamsData getMultLineHeaders()
	{
		// Gives the column names of the multi-line print row under the single header headname.
		// Unlike the other methods, the data vector holds the 53 names as plain strings rather
		// than row vectors. buildWebMultilineReportInfo uses them as the header of its result.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("headname");
		
		
		// The order is fixed: 12 period names, which carry the course values, 12 room names, 12
		// teacher names, then 17 student and contact fields. buildStuVectorForMultiPrinting adds
		// its values in exactly this order, so adding or moving a name here must be matched there.
		dataV.addElement("period1");
		dataV.addElement("period2");
		dataV.addElement("period3");
		dataV.addElement("period4");
		dataV.addElement("period5");
		dataV.addElement("period6");
		dataV.addElement("period7");
		dataV.addElement("period8");
		dataV.addElement("period9");
		dataV.addElement("period10");
		dataV.addElement("period11");
		dataV.addElement("period12");
		
		dataV.addElement("room1");
		dataV.addElement("room2");
		dataV.addElement("room3");
		dataV.addElement("room4");
		dataV.addElement("room5");
		dataV.addElement("room6");
		dataV.addElement("room7");
		dataV.addElement("room8");
		dataV.addElement("room9");
		dataV.addElement("room10");
		dataV.addElement("room11");
		dataV.addElement("room12");
		
		dataV.addElement("teacher1");
		dataV.addElement("teacher2");
		dataV.addElement("teacher3");
		dataV.addElement("teacher4");
		dataV.addElement("teacher5");
		dataV.addElement("teacher6");
		dataV.addElement("teacher7");
		dataV.addElement("teacher8");
		dataV.addElement("teacher9");
		dataV.addElement("teacher10");
		dataV.addElement("teacher11");
		dataV.addElement("teacher12");
		
		dataV.addElement("schoolname");
		dataV.addElement("studentname");
		dataV.addElement("sidno");	
		dataV.addElement("address1");
		dataV.addElement("homephone");
		dataV.addElement("momcell");
		dataV.addElement("momname");
		dataV.addElement("dadcell");
		dataV.addElement("dadname");
		dataV.addElement("guardcell");
		dataV.addElement("guardname");
		dataV.addElement("grade");
		dataV.addElement("emerphone");
		dataV.addElement("residesname");
		dataV.addElement("momhome");
		dataV.addElement("dadhome");
		dataV.addElement("guardhome");

	
		return (new PamsData(headV, dataV));
	}

	
	
	/*....................................................................................................................................................................
	<getList>
	.....................................................................................................................................................................*/
	public static PamsData getList(HashMap param, PCLDataLink dlink) 
	{
		// Builds the locator grid in three steps. It reads the filters from param, runs SQL that
		// joins each student to their schedule rows for the chosen grading periods, and turns each
		// run of rows with the same sidno into one or more output rows, with one value per period
		// cell. Any exception is printed and the rows built so far are returned; nothing is thrown
		// to the caller.
		PamsData pd = new PamsData();
		try
		{

		String sql;
		String year = "";
		String district = "";
		String schoolList = "";
		String genderList = "";
		String raceList = "";
		String gradeList = "";
		String teamList = "";
		// Two markers mean no filter. Lists built with formatCSV use '' (two quote characters),
		// while school, team, homeroom and advisor use the empty string. Each test below compares
		// against the matching marker.
		String specList = "''";
		String checkLEP = "''";
		String clubList = "''";
		String sportList = "''";
		String homeList = "";
		String advisorList = "";
		String show = "";
		String order = "";
		
		String periodsS = "";
		String semesterS = "";
		String locationtypeS = "";
		String reporttypeS = "Single Line Report";
		
		boolean activeOnly = true;
		Date asofDate = null;

		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpec = null;

		// numdefcolsI is one more than the number of period cells in a row. max2semlesspdI bounds
		// the regular columns period1 to max2semlesspdI - 1, and max4semlesspdI bounds the four
		// period4x columns. A periods value of 4, the default, and a value of 8 both give 8
		// regular columns.
		int numdefcolsI = 13;
		int max2semlesspdI = 9;
		int max4semlesspdI = 5;

		try
		{
			year = param.get("year").toString();
		}
		catch (Exception e) {e.printStackTrace();}
		
		try
		{
			district = param.get("district").toString();
		}
		catch (Exception e) {e.printStackTrace();}
		
		try
		{
			// A missing or non-string school value leaves the list empty. A result of '' is
			// treated the same way, so no school condition is written.
			schoolList = StringUtil.formatCSV((String)param.get("school"), false);
		}
		catch (Exception e) 
		{
			schoolList = "";
		}
		if (schoolList.equals("''"))
			schoolList = "";
		
	

		try
		{
			semesterS = (String)param.get("semester");
		}
		catch (Exception e) 
		{
			semesterS = "";
		}
		
		try
		{
			// A missing active value casts to null, and unboxing null throws NullPointerException,
			// which lands here. Active-only filtering therefore happens only when the map holds
			// Boolean true.
			activeOnly = (Boolean)param.get("active");
		}
		catch (Exception e) 
		{
			activeOnly = false;
		}
		
		try
		{
			genderList = StringUtil.formatCSV((String)param.get("gender"), false);
		}
		catch (Exception e) 
		{
			genderList = "''";
		}
		
		try
		{
			raceList = StringUtil.formatCSV((String)param.get("ethnic"), false);
		}
		catch (Exception e) 
		{
			raceList = "''";
		}
		
		try
		{
			gradeList = StringUtil.formatCSV((String)param.get("grades"), false);
		}
		catch (Exception e) 
		{
			gradeList = "''";
		}
		
		try
		{
			// team, homeroom and advisor go through quoteStringsWithSpaces rather than formatCSV,
			// so each comma-separated value is quoted as given. An empty value gives the empty
			// string, which means no filter.
			teamList = quoteStringsWithSpaces((String)param.get("team") == null ? "" : (String)param.get("team"), ",");
		}
		catch (Exception e) 
		{
			teamList = "";
		}
		teamList = teamList == null ? "" : teamList.trim();
		
		try
		{
			specList = StringUtil.formatCSV((String)param.get("specCode"), false);
		}
		catch (Exception e) 
		{
			specList = "''";
		}
		// An empty spec, club or sport result is turned into the '' marker, so an empty selection
		// means no filter for these three.
		if (specList.equals(""))
			specList = "''";
		
		try
		{
			// show, order and sLEP must be present. A missing one is null here, the later equals
			// call on it throws, and the outer catch then returns an empty PamsData. An sLEP value
			// other than LEP Only or Non LEP adds no English proficiency condition.
			checkLEP = (String)param.get("sLEP");
		}
		catch (Exception e) 
		{
			checkLEP = "''";
		}
		
		
		try
		{
			clubList = StringUtil.formatCSV((String)param.get("club"), false);
		}
		catch (Exception e) 
		{
			clubList = "''";
		}
		if (clubList.equals(""))
			clubList = "''";
		
		try
		{
			sportList = StringUtil.formatCSV((String)param.get("sport"), false);
		}
		catch (Exception e) 
		{
			sportList = "''";
		}
		if (sportList.equals(""))
			sportList = "''";
		
		try
		{
			homeList = quoteStringsWithSpaces((String)param.get("homeroom") == null ? "" : (String)param.get("homeroom"), ",");
		}
		catch (Exception e) 
		{
			homeList = "";
		}
		homeList = homeList == null ? "" : homeList.trim();
		
		try
		{
			advisorList = quoteStringsWithSpaces((String)param.get("advisor") == null ? "" : (String)param.get("advisor"), ",");
		}
		catch (Exception e) 
		{
			advisorList = "";
		}
		advisorList = advisorList == null ? "" : advisorList.trim();
		
		try
		{
			show = (String)param.get("show");
		}
		catch (Exception e) 
		{
			show = "''";
		}
		
		try
		{
			order = (String)param.get("order");
		}
		catch (Exception e) 
		{
			order = "''";
		}
		
		try
		{			
			// asofdate must be a java.util.Date when present; a missing value or one of another
			// type falls back to the current time. The date drives the enrollment condition, the
			// leave-date test, and the isSped and isInCodeStore lookups.
			asofDate = (Date)param.get("asofdate");
		}
		catch (Exception e) 
		{
			asofDate = new Date();
		}
		if (asofDate == null)
			asofDate = new Date();
		
		// periods and location type
		
		try
		{
			periodsS = (String)param.get("periods");
		}
		catch (Exception e) 
		{
			periodsS = "";
		}
		
		periodsS = periodsS == null ? "" : periodsS.trim();
		if (periodsS.equals(""))
			periodsS = "4";
		
		// update the max periods based on the selected number of periods
		try
		{
			// For periods 6, max2semlesspdI becomes 7, so period1 to period6 exist, and
			// numdefcolsI becomes 13 + 6 - 8 = 11, giving 10 period cells (6 regular plus 4). A
			// non-numeric value throws on the first parse and keeps both defaults.
			if (!periodsS.equals("4"))
			{
				max2semlesspdI = Integer.parseInt(periodsS)+1;
				numdefcolsI+=(Integer.parseInt(periodsS)-8);
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		
		try
		{
         locationtypeS = StringUtil.scrub((String)param.get("locationtype"));
      }
		catch (Exception e)
		{
			locationtypeS = ""; 
		}
		
		//date format at different locations
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
	
		try
		{
			// Only the exact text Multi Line Report changes the cell content. The default Single
			// Line Report and any other value produce plain cell values.
			if (param.containsKey("reporttype"))
				reporttypeS = (String)param.get("reporttype");
		}
		catch (Exception rpttype)
		{
			rpttype.printStackTrace();
		}
		
      // column that holds the location value
		String typeS = "sctea";
		// Room selects scclsrm, Course selects sccor, and any other value, including empty or
		// Teacher, keeps sctea. typeS is also written into the ORDER BY text, and it only ever
		// holds one of these three fixed names.
		if (locationtypeS.equals("Room"))
		{
		  typeS = "scclsrm"; 
		}
		else if (locationtypeS.equals("Course"))
		{
		  typeS = "sccor"; 
		}
		
		// grading periods of the selected semester
		String semlistS = semesterS;
		try
		{
			// Fall selects grading periods 1 and 2 and Spring selects 3 and 4. Any other text is
			// used as the grading period list itself, so 1,3 selects periods 1 and 3. The
			// formatted list goes straight into the IN clause of the schedule join.
			if (semesterS.equals("Fall"))
				semlistS = "1,2";
			else if (semesterS.equals("Spring"))
				semlistS = "3,4";
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		 semlistS = StringUtil.formatCSV(semlistS, false);

		// The schedule and resource joins are LEFT OUTER, so a student with no schedule rows for
		// the chosen grading periods still returns one row, with empty schedule columns, and ends
		// up with empty period cells. The conditions on B sit in the ON clause for this reason:
		// placed in WHERE they would drop unscheduled students.
		sql = "SELECT DISTINCT stschool,stsidno,stlname,stfname,stmidname,stgender,stgrade,stteam,scclsprd,sctea,scclsrm,sccor,scgrdprd,COALESCE(A.sthomeroom, '') AS sthomeroom," + 
		"COALESCE(pe.pelastname, '') AS homeroomlname," +
		"COALESCE(pe.pefirstname, '') AS homeroomfname," +
		"COALESCE(pe.pemiddlename, '') AS homeroommname," +
		"COALESCE(A.stadvisor, '') AS stadvisor,B.recnum,reperiod,renumperiods, stcounselor, styear, stdistrict, A.recnum AS strecnum " +
						"FROM stu0001 AS A " +
						"LEFT OUTER JOIN schedprd AS B ON " +
						" (B.scyear=? and B.scdistrict=? ";
		if (!schoolList.equals("")&& !schoolList.equals("''")) 
			sql += "and B.scschool in (" + schoolList + ") ";
		sql +=  "and B.scschool=A.stschool " +
					"and B.scsidno=A.stsidno " +
					
					"and (B.scsec is not null and B.scsec <> '') " + 
					"and (B.scclsprd is not null and B.scclsprd <> '') " +
					"and B.scgrdprd in ("+semlistS+")) " +
					
					"left outer join resource on " +
					"(reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec) " +
					
					"LEFT OUTER JOIN personalinfo AS pe ON (A.sthomeroomsid=pe.pesid) " +
					
		"where A.styear=? and A.stdistrict =? ";
		
		if (!schoolList.equals("") && !schoolList.equals("''")) 
			sql += "and A.stschool in (" + schoolList + ") ";
		
		if (!genderList.equals("''")) 
			sql += " and A.stgender in (" + genderList + ") ";
		
		if (!raceList.equals("''")) 
			sql += " and A.stethnic in (" + raceList + ") ";
		
		if (!gradeList.equals("''")) 
			sql += " and A.stgrade in (" + gradeList + ") ";
			
		if (!teamList.equals("")) 
			sql += " and A.stteam in (" + teamList + ") ";
		
		if (!homeList.equals("")) 
			sql += " and A.sthomeroom in (" + homeList + ") ";
			
		if (!advisorList.equals("")) 
			sql += " and A.stadvisor in (" + advisorList + ") ";
			
		
		// asofDate is never null at this point. The student must have started on or before it.
		// With active-only, the leave date must be null or on or after it, so a student leaving on
		// the as-of date is still listed.
		if (asofDate != null)
			sql += " and ((A.stedate is null or A.stedate <= '"+sdf.format(asofDate)+"'::date))";
		
		// LEP Only keeps stenglishprof '02'. Non LEP keeps every other value, including null and
		// empty.
		if (checkLEP.equalsIgnoreCase("LEP Only")) 
		  sql += "AND stenglishprof = '02' ";
		if (checkLEP.equalsIgnoreCase("Non LEP")) 
		  sql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
		
		if (activeOnly)
			sql+= "AND (stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "') ";
		
		// Every order starts with the school and ends with the class period, the location column
		// and the schedule recnum. The grouping below starts a new student whenever sidno differs
		// from the previous row, so these sort keys are what keep one student's rows together.
		if (order.equals("Grade Order"))
			sql += " order by stschool,stgrade,stlname,stfname,stmidname,scclsprd,"+typeS+",b.recnum";
		else if (order.equals("Homeroom Order"))
			sql += " order by stschool,sthomeroom,stlname,stfname,stmidname,scgrdprd,scclsprd,"+typeS+",b.recnum";
		else if (order.equals("Advisor Order"))
			sql += " order by stschool,stadvisor,stlname,stfname,stmidname,scgrdprd,scclsprd,"+typeS+",b.recnum";
		else
			sql += " order by stschool,stlname,stfname,stmidname,scclsprd,"+typeS+",b.recnum";
		
		isSped is = null;
	
		// isSped is built only when show asks for that filter. If its constructor throws, is stays
		// null and the filter is skipped for every row.
		if (show.equals("Sped Only") || show.equals("Non Sped"))
		{
			try
			{
				is = new isSped(asofDate, dlink.getConnection());
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		
		// With the default layout the header has 25 columns. Indexes 0 to 6 are the seven student
		// columns from school to sped, 7 to 14 are period1 to period8, and 15 to 18 are period41
		// to period44. Indexes 19 to 24 are homeroom, advisor, counselor, styear, stdistrict and
		// strecnum. createDefRow builds rows of the same length, and period number p lands at
		// index 6 + p.
		Vector headerV = new Vector(1,1);
		
		headerV.addElement("school");
		headerV.addElement("name");
		headerV.addElement("gender");
		headerV.addElement("grade");
		headerV.addElement("team");
		headerV.addElement("sidno");
		headerV.addElement("sped");
		// period columns
		for (int pI = 1; pI < max2semlesspdI; pI++)
		{
			headerV.addElement("period"+String.valueOf(pI));
		}
		for (int pI = 1; pI < max4semlesspdI; pI++)
		{
			headerV.addElement("period4"+String.valueOf(pI));
		}
		
		headerV.addElement("homeroom");
		headerV.addElement("advisor");
		headerV.addElement("counselor");
		
		headerV.addElement("styear");
		headerV.addElement("stdistrict");
		headerV.addElement("strecnum");
		
		pd.set_HEADER((Vector) headerV.clone());
		
		// inSpec is built even with no spec filter, using an empty code list, because its getCode
		// supplies the sped column for every student. The club and sport stores exist only when
		// their filters are set, and each check tests the marker before using its store.
		if (!specList.equals("''"))
			inSpec = new isInCodeStore(asofDate, dlink.getConnection(), district, "SPEC", specList);
		else
			inSpec = new isInCodeStore(asofDate, dlink.getConnection(), district, "SPEC", "");
		if (!clubList.equals("''"))
			inClubs = new isInCodeStore(asofDate, dlink.getConnection(), district, "CLUBS", clubList);
		if (!sportList.equals("''"))
			inSports = new isInCodeStore(asofDate, dlink.getConnection(), district, "SPORTS", sportList);
	
		ResultSet rs;
		try
		{
			rs = null;
			try
			{
				// The four placeholders are year and district for the schedule join, then year and
				// district for the student WHERE, in that order.
				PreparedStatement lPS = dlink.prepareStatement(sql, false);
				lPS.setString(1, year);
				lPS.setString(2, district);
				lPS.setString(3, year);
				lPS.setString(4, district);
				rs = lPS.executeQuery();
				if (rs != null)
				{
					// beforeFirst followed by next visits every row. Like first elsewhere in this
					// class, it needs a result set whose cursor can be moved back.
					rs.beforeFirst();
					boolean use = true; 
					String sspedcodeS = "";
					String lastsidnoS = "";
					String lastcpS = "";
					
					Vector infoV = new Vector(1,1);
					// typevallenI limits the location value to 12 characters, the same width used
					// below for homeroom, advisor and counselor.
					int typevallenI = 12;
					Vector rowV = new Vector(1,1);
					// sturowsV holds the output rows of the student being read, and writestuV
					// holds that student's 13 values from createDemoVector. Both are replaced when
					// sidno changes.
					Vector sturowsV = new Vector(1,1);
					Vector writestuV = new Vector(1,1);
					
					// These indexes are found by name so that setDemoRow writes homeroom, advisor
					// and counselor in the right cells for any number of period columns.
					int homeroomcolI = headerV.indexOf("homeroom");
					int advisorcolI = headerV.indexOf("advisor");
					int counselorcolI = headerV.indexOf("counselor");
					
					while (rs.next())
					{
						use = true;
						
						try
						{
							// The isSped test runs for each schedule row, not once per student,
							// with the as-of date formatted as MM/dd/yyyy. Sped Only drops rows it
							// reports false for and Non Sped drops rows it reports true for. An
							// exception keeps the row.
							if ((show.equals("Sped Only") || show.equals("Non Sped")) && (is != null))
							{
								boolean isSpedBool = is.wasSpedStudent(rs.getString("stsidno"), sdf2.format(asofDate));
								
								if (show.equals("Sped Only"))
								{
									if (!isSpedBool)
										use = false;
								}
								else if (show.equals("Non Sped") && isSpedBool)
									use = false;
							}
						}
						catch (Exception gsped)
						{
							gsped.printStackTrace();
						}
						// specList check
						if (!specList.equals("''") && 
								!inSpec.isInCodeStore(StringUtil.scrub(rs.getString("stsidno"))))
							use = false;
						// club
						if (!clubList.equals("''") && 
								!inClubs.isInCodeStore(StringUtil.scrub(rs.getString("stsidno"))))
							use = false;
						// sport
						if (!sportList.equals("''") && 
								!inSports.isInCodeStore(StringUtil.scrub(rs.getString("stsidno"))))
							use = false;
						
						
						if (use)
						{
							String schS = StringUtil.scrub(rs.getString("stschool"));
							String lnameS = StringUtil.scrub(rs.getString("stlname"));
							String fnameS = StringUtil.scrub(rs.getString("stfname"));
							String midnameS = StringUtil.scrub(rs.getString("stmidname"));
							String nameS = "";
							String genderS = StringUtil.scrub(rs.getString("stgender"));
							String sidnoS = StringUtil.scrub(rs.getString("stsidno"));
							String gdS = StringUtil.scrub(rs.getString("stgrade"));
							String cpS = StringUtil.scrub(rs.getString("scclsprd"));
							String typevalS = StringUtil.scrub(rs.getString(typeS));
							String teamS = StringUtil.scrub(rs.getString("stteam"));
							
							String hroomS = StringUtil.scrub(rs.getString("sthomeroom"));
							String hroomfname = StringUtil.scrub(rs.getString("homeroomfname"));
							String hroomlname = StringUtil.scrub(rs.getString("homeroomlname"));
							String hroommname = StringUtil.scrub(rs.getString("homeroommname"));
							
							String advisorS = StringUtil.scrub(rs.getString("stadvisor"));
							String counselorS = StringUtil.scrub(rs.getString("stcounselor"));
							
							String teaS = StringUtil.scrub(rs.getString("sctea"));
							String roomS = StringUtil.scrub(rs.getString("scclsrm"));
							String courseS = StringUtil.scrub(rs.getString("sccor"));
							String semS = StringUtil.scrub(rs.getString("scgrdprd"));
							String numpdS = StringUtil.scrub(rs.getString("renumperiods"));
							String styear = StringUtil.scrub(rs.getString("styear"));
							String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
							String strecnum = StringUtil.scrub(rs.getString("strecnum"));
							
							// A missing or non-numeric renumperiods counts as 1, and values below
							// 1 are raised to 1, so every section covers at least its own period.
							// For example, renumperiods 3 on period 2 fills periods 2, 3 and 4.
							if (numpdS.equals(""))
								numpdS = "1";
							
							int numpdsI = 1;
							try { numpdsI = Integer.parseInt(numpdS); } catch (Exception e){ }
							if (numpdsI < 1)
								numpdsI = 1;
							
							// The name is last, first and middle separated by single spaces with
							// blank parts left out, the same rule buildName uses.
							nameS = lnameS;
							if (!fnameS.equals(""))
								nameS = nameS + " " + fnameS;
							if (!midnameS.equals(""))
								nameS = nameS + " " + midnameS;
				
							nameS = nameS.trim();
							
							// A one-character grade gets a leading zero, so 9 becomes 09, while 10
							// stays as it is and a blank grade stays blank.
							if (!gdS.equals("") && (gdS.length() < 2))
							  gdS = "0" + gdS;
				
							// A blank class period becomes 0, and a non-numeric one leaves cpI at
							// 0. Either way no period cell is filled, but the student still gets a
							// row below.
							if (cpS.equals(""))
								cpS = "0";
							
							int cpI = 0;
							try
							{
								cpI = Integer.parseInt(cpS);
							}
							catch (Exception convcp) { convcp.printStackTrace(); }
							
							
							if ((semesterS.equals("Fall") || semesterS.equals("Spring")) && cpI > 4) { } // semester reports skip periods above 4
							else
							{
								if (typevalS.length() > typevallenI)
								{
									typevalS = typevalS.substring(0,typevallenI);
								}
								
								// When the homeroom teacher's personal record joined, the homeroom
								// column shows that teacher's last, first and middle name instead
								// of the sthomeroom value. It is then cut to 12 characters like
								// the other fields.
								if (hroomlname.length() > 0)
									hroomS = hroomlname.trim()+" "+hroomfname.trim()+" "+hroommname.trim();
								
								//homeroom adjust
								if (hroomS.length() > 12)
									hroomS = hroomS.substring(0, 12);
								
								//advisor adjust
								if (advisorS.length() > 12)
									advisorS = advisorS.substring(0, 12);
								
								// counselor adjust
								if (counselorS.length() > 12)
									counselorS = counselorS.substring(0, 12);
								
								// inSpec.getCode supplies the sped column for the student. The
								// spec, club and sport checks are applied again on the scrubbed
								// sidno, and a failure skips the row with continue before it
								// reaches the student grouping.
								sspedcodeS = "";
								boolean passB = true;
								try
								{
									if (inSpec != null)
									{
										sspedcodeS = inSpec.getCode(sidnoS);
										if (!specList.equals("''") && 
												!inSpec.isInCodeStore(sidnoS))
											passB = false;
									}
								}
								catch (Exception e) { e.printStackTrace(); }
								
								if (!passB)
									continue;
								
								try
								{
									if ((inClubs != null) && !clubList.equals("''") && 
											!inClubs.isInCodeStore(sidnoS))
										passB = false;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								
								if (!passB)
									continue;
								
								try
								{
									if ((inSports != null) && !sportList.equals("''") && 
											!inSports.isInCodeStore(sidnoS))
										passB = false;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								
								if (!passB)
									continue;
								
								// A new sidno first writes the previous student's rows to pd,
								// filling the first of them with that student's saved values
								// through setDemoRow, and then builds writestuV from the current
								// row. For rows A, A, B, A's rows stay in sturowsV until B's row
								// arrives.
								if (!sidnoS.equals(lastsidnoS))
								{
									if (!lastsidnoS.equals(""))
									{
										for (int a = 0; a < sturowsV.size(); a++)
										{
											Vector rowV1 = (Vector)sturowsV.elementAt(a);
											if (a == 0)
											{
												rowV1 = setDemoRow(writestuV, rowV1, homeroomcolI, advisorcolI, counselorcolI);
											}
											pd.addRow((Vector)rowV1.clone());
											rowV1 = null;
										}
										// writestuV is replaced only after the loop above, because
										// setDemoRow there needs the previous student's values.
										writestuV = createDemoVector(schS, nameS, genderS, gdS, teamS, sidnoS, sspedcodeS, hroomS, advisorS, counselorS, styear, stdistrict, strecnum);
									
									}
									else
									{
										writestuV = createDemoVector(schS, nameS, genderS, gdS, teamS, sidnoS, sspedcodeS, hroomS, advisorS, counselorS, styear, stdistrict, strecnum);
									}
	
									lastcpS = "";
									
									//start new vector
									sturowsV = new Vector(1,1);
									// Every student starts with one default row, so a student with
									// no period that can be placed still appears once.
									infoV = createDefRow(numdefcolsI, writestuV);
									sturowsV.addElement((Vector)infoV.clone());
								}
								
								lastsidnoS = sidnoS;
								
								// Only periods 1 to max2semlesspdI - 1 are placed. With the
								// default layout that is 1 to 8, and higher periods are left out
								// of the grid.
								if ((cpI > 0) && (cpI < max2semlesspdI))
								{
									try
									{
										String rptvalS = typevalS;
										// In a single-line report on teachers the first word is
										// kept and later words are cut to their initials, so ABC
										// DEF GHI becomes ABC D G. Empty pieces from double spaces
										// are skipped, and this runs after the 12-character cut.
										if (!reporttypeS.equals("Multi Line Report"))
										{
											if (locationtypeS.equals("Teacher"))
											{
												String[] teaNames = rptvalS.split(" ");
												String teaName = "";
												for (int a = 0; a < teaNames.length; a++)
												{
													if (a == 0)
														teaName+=teaNames[a];
													else
													{
														// keep only the initial of the other name parts
														if (teaNames[a].length() > 0)
														  teaName+=" "+teaNames[a].substring(0, 1);
													}
												}
												rptvalS = teaName;
											}
										}
	
										// build a multiline string section.
										if (reporttypeS.equals("Multi Line Report"))
										{
											// In a multi-line report each cell packs course,
											// teacher and room into an HTML pre block, separated
											// by br tags. It uses the full column values rather
											// than the 12-character location value. A blank part
											// becomes a single space so that all three lines
											// remain, and parseCellInfo splits the text back into
											// its parts.
											if (courseS.equals("")) { courseS = " "; }
											if (teaS.equals("")) { teaS = " "; }
											if (roomS.equals("")) { roomS = " "; }
											
											rptvalS = "<html><body><pre>"+courseS+"<br>"+teaS+"<br>"+roomS+"</pre></body></html>";
										}
										// The second grading period of a semester (2 in Fall, 4 in
										// Spring) is moved into the period4x columns. With the
										// default max2semlesspdI of 9, period 3 in grading period
										// 2 becomes cpI 11 and lands at column 6 + 11 = 17, which
										// is period43. Semester reports stop at period 4, so the
										// shift never goes past period44.
										if ((semesterS.equals("Fall") && semS.equals("2")) ||
										    (semesterS.equals("Spring") && semS.equals("4")))
										  cpI = cpI + (max2semlesspdI-1);
										  // The cell index is 6 + cpI because index 7 holds
										  // period1. setReportElement puts the value in the first
										  // of the student's rows whose cell is empty, or adds a
										  // new row.
										  try
										  {
										  	sturowsV = setReportElement(rptvalS, (6+cpI), sturowsV, numdefcolsI, writestuV);
										  }
										  catch (Exception e)
										  {
										  	e.printStackTrace();
										  }
										  try
										  {
											// sections spanning several periods
											if (numpdsI > 1)
											{
												// Continuation periods count from the class period
												// as read, cpS, rather than the shifted cpI, and
												// only periods 1 to 8 are filled.
												try
												{
													// fill the following periods as well
													for (int p = (Integer.parseInt(cpS)+1); p < (Integer.parseInt(cpS)+numpdsI); p++)
													{
														if (p>0 && p<9)
														{
															sturowsV = setReportElement(rptvalS, (6+p), sturowsV, numdefcolsI, writestuV);
														}
													}
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
										  }
										catch (Exception e) { e.printStackTrace(); }
									}
									catch (Exception uptype) { uptype.printStackTrace(); }
								}
								
								lastcpS = cpS;
							}
						}//end of outer if
					}
					
					// write out the rows of the last student
					if (!lastsidnoS.equals(""))
					{
						for (int a = 0; a < sturowsV.size(); a++)
						{
							Vector rowV1 = (Vector)sturowsV.elementAt(a);
							if (a == 0)
							{
								rowV1 = setDemoRow(writestuV, rowV1, homeroomcolI, advisorcolI, counselorcolI);
							}
							pd.addRow((Vector)rowV1.clone());
							rowV1 = null;
						}
					}
					
					infoV = null;
					rowV = null;
				}
			}
			catch (Exception e) { e.printStackTrace(); }
			
			// The inner catch hands control back here, so the result set is closed whether or not
			// reading failed.
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		

		sql = null;
		asofDate = null;
		inClubs = null;
		inSports = null;
		inSpec = null;
		is = null;
		}
		catch (Exception e) { e.printStackTrace(); }
		
		return pd;
	}
	
	/*....................................................................................................................................................................
	<quoteStringsWithSpaces>
	.....................................................................................................................................................................*/
	public static String quoteStringsWithSpaces(String instrS, String searchS) throws Exception
	{
		// Quotes each value of a separated list for an SQL IN clause and doubles any single quote
		// inside a value. StringTokenizer treats every character of searchS as a separator and
		// drops empty tokens, but it does not trim values, so "7A, 7B" gives '7A',' 7B'. A single
		// value gives one quoted value, and a null or empty input gives the empty string, which
		// callers take as no filter.
		if (instrS == null) { instrS = ""; }
		instrS = instrS.trim();
		
		String retS = instrS;
		if (retS == null) { retS = ""; }
		retS = retS.trim();
		
		if (!retS.equals(""))
		{
			if (searchS == null) { searchS = ""; }
			searchS = searchS.trim();
			
			// A string made only of separators, such as a lone comma, has no tokens, so nextToken
			// throws. getList catches that and applies no filter.
			if (instrS.indexOf(searchS, 0) > -1)
			{
				retS = "";
				
				StringTokenizer stok = new StringTokenizer(instrS, searchS);
				
				String valueS;
				do
				{
					valueS = stok.nextToken();
					if (valueS == null) { valueS = ""; }
					// A value A'B becomes 'A''B', so a quote inside a value does not end the SQL
					// string early.
					valueS = valueS.replace("'", "''");
					if (!retS.equals(""))
						retS+= ",'"+valueS+"'";
					else
						retS = "'"+valueS+"'";
				}while (stok.hasMoreTokens());
			}
			else
			{
				retS = "'"+instrS.replace("'", "''")+"'";
			}
		}
		
		return retS;
	}
	
	/*....................................................................................................................................................................
	<getStuInfoMultiLineReport>
	.....................................................................................................................................................................*/
	public PamsData getStuInfoMultiLineReport(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		// Builds the contact row for one student from a result set the caller has already run,
		// matching on sidno. The row holds 14 values in the order buildStuVectorForMultiPrinting
		// reads by index: name, address, home phone, the mother, father and guardian cells and
		// names, emergency phone, resides-with name and the three parents' home phones.
		String sidnoS = "";
		String nameS = "";
		String addr1S = "";
		String addr2S = "";
		String cityS = "";
		String stateS = "";
		String zipS = "";
		String zip4S = "";
		String homephoneS = "";
		String momcellS = "";
		String momnameS = "";
		String dadcellS = "";
		String dadnameS = "";
		String guardcellS = "";
		String guardnameS = "";
		String stuemergphoneS = "";
		String resideswithS = "";
		
		String momhomephoneS = "";
		String dadhomephoneS = "";
		String guardhomephoneS = "";
		
		String tsidnoS = "";
		secAdd sa = new secAdd();
		
		String district =(String)inHM.get("district");
		district = StringUtil.scrub(district);
		
		
		
		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		
		boolean newAdd =false;
		
		try
		{
			 // The district setting stuMaster/syaddress selects the address source.
			 // Boolean.valueOf gives true only for the text true in any letter case, and a failing
			 // lookup means false.
			 newAdd = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"));
		}
		catch(Exception e)
		{
			newAdd =false;
		}
	
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("name");
		headV.addElement("addr1");
		headV.addElement("homephone");
		headV.addElement("momcell");
		headV.addElement("momname");
		headV.addElement("dadcell");
		headV.addElement("dadname");
		headV.addElement("guardcell");
		headV.addElement("guardname");
		headV.addElement("stuemerphone");
		headV.addElement("resideswith");
		
		headV.addElement("momhomephone");
		headV.addElement("dadhomephone");
		headV.addElement("guardhomephone");
		
		// sturesultset must contain the columns read below. The scan starts at first() and stops
		// at the first row whose scrubbed stsidno equals sidno, so at most one row is produced
		// even when sidno appears more than once. No match leaves the data empty.
		ResultSet stuRS = (ResultSet)inHM.get("sturesultset");
		sidnoS = inHM.get("sidno").toString();
		sidnoS = StringUtil.scrub(sidnoS);
		
		if ((stuRS != null) && (stuRS.first()))
		{
			Vector tmpV = new Vector(1,1);
			while(true)
			{
				tsidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
				
				if (tsidnoS.equals(sidnoS))
				{
					tmpV = new Vector(1,1);
					
					nameS = buildName(StringUtil.scrub(stuRS.getString("stlname")), StringUtil.scrub(stuRS.getString("stfname")), StringUtil.scrub(stuRS.getString("stmidname")));
					addr1S = StringUtil.scrub(stuRS.getString("staddress1"));
					addr2S = StringUtil.scrub(stuRS.getString("staddress2"));
					cityS = StringUtil.scrub(stuRS.getString("stcity"));
					stateS  = StringUtil.scrub(stuRS.getString("ststate"));
					zipS = StringUtil.scrub(stuRS.getString("stzip"));
					zip4S = StringUtil.scrub(stuRS.getString("stzip4"));
					
					// Both UUIDs are read in either address mode but are used only when
					// address-table mode is on.
					String addUUID = StringUtil.scrub(StringUtil.scrub(stuRS.getString("staddressaduuid")));
					String add911UUID  = StringUtil.scrub(StringUtil.scrub(stuRS.getString("staddressad911uuid")));
					
					homephoneS = buildPhone(StringUtil.scrub(stuRS.getString("sthphone")), StringUtil.scrub(stuRS.getString("sthphone1")));
					momcellS = buildPhone(StringUtil.scrub(stuRS.getString("stmcellph")), StringUtil.scrub(stuRS.getString("stmcellph1")));
					momnameS = buildName(StringUtil.scrub(stuRS.getString("stmlname")), StringUtil.scrub(stuRS.getString("stmfname")), StringUtil.scrub(stuRS.getString("stmmidname")));
					dadcellS = buildPhone(StringUtil.scrub(stuRS.getString("stfcellph")), StringUtil.scrub(stuRS.getString("stfcellph1")));
					dadnameS = buildName(StringUtil.scrub(stuRS.getString("stflname")), StringUtil.scrub(stuRS.getString("stffname")), StringUtil.scrub(stuRS.getString("stfmidname")));
					guardcellS = buildPhone(StringUtil.scrub(stuRS.getString("stgcellph")), StringUtil.scrub(stuRS.getString("stgcellph1")));
					guardnameS = buildName(StringUtil.scrub(stuRS.getString("stglname")), StringUtil.scrub(stuRS.getString("stgfname")), StringUtil.scrub(stuRS.getString("stgmidname")));
					resideswithS = buildName(StringUtil.scrub(stuRS.getString("stresideswithlname")), StringUtil.scrub(stuRS.getString("stresideswithfname")), StringUtil.scrub(stuRS.getString("stresideswithmidname")));
					
					momhomephoneS = buildPhone(StringUtil.scrub(stuRS.getString("stmhomeph")), StringUtil.scrub(stuRS.getString("stmhomeph1")));
					dadhomephoneS = buildPhone(StringUtil.scrub(stuRS.getString("stfhomeph")), StringUtil.scrub(stuRS.getString("stfhomeph1")));
					guardhomephoneS = buildPhone(StringUtil.scrub(stuRS.getString("stghomeph")), StringUtil.scrub(stuRS.getString("stghomeph1")));

					// append the zip+4 when present
					if (!zip4S.equals(""))
						zipS = zipS+"-"+zip4S;
					
					stuemergphoneS = "";
					try
					{
						// emergency phone is the emergency work phone, falling back to the emergency cell phone
						stuemergphoneS	= buildPhone(StringUtil.scrub(stuRS.getString("steworkph")), StringUtil.scrub(stuRS.getString("steworkph1")));
						
						
						if (stuemergphoneS == null) { stuemergphoneS = ""; }
						stuemergphoneS = stuemergphoneS.trim();
						
						if (stuemergphoneS.equals(""))
						{
							stuemergphoneS	= buildPhone(StringUtil.scrub(stuRS.getString("stecellph")), StringUtil.scrub(stuRS.getString("stecellph1")));
							if (stuemergphoneS == null) { stuemergphoneS = ""; }
							stuemergphoneS = stuemergphoneS.trim();
						}
						
					}
					catch (Exception getemerphone)
					{
						getemerphone.printStackTrace();
					}
				
					headV.addElement("name");
					headV.addElement("addr1");
					headV.addElement("homephone");
					headV.addElement("momcell");
					headV.addElement("momname");
					headV.addElement("dadcell");
					headV.addElement("dadname");
					headV.addElement("guardcell");
					headV.addElement("guardname");
					headV.addElement("stuemerphone");
					headV.addElement("resideswith");
					
					headV.addElement("momhomephone");
					headV.addElement("dadhomephone");
					headV.addElement("guardhomephone");

					
					tmpV.addElement(nameS);
					
					 if(newAdd)
					 {
						 // In address-table mode both address records are fetched by UUID through
						 // getAddressData and formatted with the same secAdd. Only the 911 text
						 // goes into the row, after the fallback test below.
						 AddressRecord addr=getAddressData.getAddressRecord(dlink, addUUID);
						 AddressRecord add911r=getAddressData.getAddressRecord(dlink, add911UUID);
						 
						 String tempAdd= getAddressData.getAddressFormat(sa, addr);
						 String tempAdd911= getAddressData.getAddressFormat(sa, add911r);
						 
						 // fall back to the regular address when the 911 address is empty
						 if(tempAdd911.replaceAll("\n","").equals(","))
						 {
							 tempAdd911=tempAdd;
						 }
						 
						 tmpV.addElement(tempAdd911); 
					 }
					else
					{
						// Otherwise the address is the two street lines joined and trimmed, then a
						// newline, then city, state and zip. Street L1 with an empty second line,
						// city C, state S, zip Z and zip4 F give "L1", a newline, then "C, S Z-F".
						String add = addr1S+" "+addr2S;
						add = add.trim()+"\n";
						add = add+cityS+", "+stateS+" "+zipS;
						tmpV.addElement(add);
					}
									
					tmpV.addElement(homephoneS);
					tmpV.addElement(momcellS);
					tmpV.addElement(momnameS);
					tmpV.addElement(dadcellS);
					tmpV.addElement(dadnameS);
					tmpV.addElement(guardcellS);
					tmpV.addElement(guardnameS);
					tmpV.addElement(stuemergphoneS);
					tmpV.addElement(resideswithS);
					
					tmpV.addElement(momhomephoneS);
					tmpV.addElement(dadhomephoneS);
					tmpV.addElement(guardhomephoneS);

					
					dataV.addElement((Vector)tmpV.clone());
					
					break;
				}
				
				if (stuRS.next() == false) break;		
			}
		}
		
		return (new PamsData(headV, dataV));
	}
	
	/*....................................................................................................................................................................
	<buildName>
	.....................................................................................................................................................................*/
	public String buildName(String lnameS, String fnameS, String midnameS) throws Exception
	{
		// Joins last, first and middle names with single spaces, leaving out blank parts, and null
		// parts count as blank. Last L, an empty first name and middle M give L M, and three blank
		// parts give the empty string.
		String fullnameS = "";
		
		if (lnameS == null) { lnameS = ""; }
		lnameS = lnameS.trim();
		
		if (fnameS == null) { fnameS = ""; }
		fnameS = fnameS.trim();
		
		if (midnameS == null) { midnameS = ""; }
		midnameS = midnameS.trim();
		
		fullnameS = lnameS;
		
		if (!fnameS.equals(""))
			fullnameS+= " " + fnameS;
		if (!midnameS.equals(""))
			fullnameS+= " " + midnameS;
		
		fullnameS = fullnameS.trim();
		
		return fullnameS;
	}
	
	/*....................................................................................................................................................................
	<buildPhone>
	.....................................................................................................................................................................*/
	public String buildPhone(String phone1, String phone2) throws Exception
	{
		// Trims the two stored phone parts, joins them, passes the joined text to formatPhone in
		// the PamsDataTypes StringUtil, and trims the result. Two empty parts are passed on as one
		// empty string.
		String phoneS = "";
		
		if (phone1 == null) { phone1 = ""; }
		phone1 = phone1.trim();
		
		if (phone2 == null) { phone2 = ""; }
		phone2 = phone2.trim();
		
		com.belbetec.PamsDataTypes.Util.StringUtil sutil = new com.belbetec.PamsDataTypes.Util.StringUtil();
		
		phoneS = sutil.formatPhone(phone1 + phone2);
		
		sutil = null;
		
		phoneS = phoneS.trim();
		
		return phoneS;
	}

	/*....................................................................................................................................................................
	<buildStuVectorForMultiPrinting>
	reads sturs (result set), schoolname, sidno, grade, p1string..p12string, numheaders and district
	.....................................................................................................................................................................*/
	public PamsData buildStuVectorForMultiPrinting(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		// Builds the print row for one student from contact data supplied by
		// getStuInfoMultiLineReport plus the course, teacher and room parsed from each of the 12
		// period cells. The result has the header sturecvec and one data element: a vector holding
		// zero or one row of 53 values in getMultLineHeaders order. No row is made when the
		// student is not found in sturs.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		Vector rowsV = new Vector(1,1);
		
		headV.addElement("sturecvec");
		// schoolname, sidno, grade, p1string to p12string and numheaders must all be present,
		// since each is read with toString. numheaders must also parse as an integer or the method
		// throws.
		String schnameS = StringUtil.scrub(inHM.get("schoolname").toString());
		String sidnoS = StringUtil.scrub(inHM.get("sidno").toString());
		String gdS = StringUtil.scrub(inHM.get("grade").toString());
		
		String p1S = StringUtil.scrub(inHM.get("p1string").toString());
		String p2S = StringUtil.scrub(inHM.get("p2string").toString());
		String p3S = StringUtil.scrub(inHM.get("p3string").toString());
		String p4S = StringUtil.scrub(inHM.get("p4string").toString());
		String p5S = StringUtil.scrub(inHM.get("p5string").toString());
		String p6S = StringUtil.scrub(inHM.get("p6string").toString());
		String p7S = StringUtil.scrub(inHM.get("p7string").toString());
		String p8S = StringUtil.scrub(inHM.get("p8string").toString());
		String p9S = StringUtil.scrub(inHM.get("p9string").toString());
		String p10S = StringUtil.scrub(inHM.get("p10string").toString());
		String p11S = StringUtil.scrub(inHM.get("p11string").toString());
		String p12S = StringUtil.scrub(inHM.get("p12string").toString());
		
		int numheadersI = Integer.parseInt(inHM.get("numheaders").toString());
		
		// The student result set is passed on unchanged. getStuInfoMultiLineReport moves it back
		// to first(), so one result set can serve every student of a school.
		ResultSet sRS = (ResultSet)inHM.get("sturs");
		
		HashMap gsiHM = new HashMap();
		gsiHM.put("getStuInfoMultiLineReport", "");
		gsiHM.put("sidno", sidnoS);
		gsiHM.put("sturesultset", sRS);
		gsiHM.put("district", StringUtil.scrub((String)inHM.get("district")));
		
		// The call goes through makeCalls, so it runs on a new PCLDataLink over the same
		// connection. The map holds only the getStuInfoMultiLineReport routing key, so no other
		// branch can be taken.
		PamsData sinfoPD = makeCalls(gsiHM, dlink.getConnection());
		gsiHM = null;
		Vector stuinfoV = new Vector(1,1);
		
		try
		{
			if ((sinfoPD != null) && (sinfoPD.getRowCount() > 0))
				stuinfoV = (Vector)sinfoPD.get_ROWS().elementAt(0);
		}
		catch (Exception ginfo)
		{
			ginfo.printStackTrace();
		}
		
		sinfoPD = null;
		
		if (stuinfoV == null) { stuinfoV = new Vector(1,1); }
		
		String nameS = "";
		String addr1S = "";
		String homephoneS = "";
		String momcellS = "";
		String momnameS = "";
		String dadcellS = "";
		String dadnameS = "";
		String guardcellS = "";
		String guardnameS = "";
		String resideswithS = "";
		String stuemergphoneS = "";
		
		String momhomephoneS = "";
		String dadhomephoneS = "";
		String guardhomephoneS = "";
		
		if (stuinfoV.size() > 0)
		{
			// Indexes 0 to 13 follow the row order built in getStuInfoMultiLineReport, so
			// reordering either side shifts every contact field.
			nameS = StringUtil.scrub(stuinfoV.elementAt(0).toString());
			addr1S = StringUtil.scrub(stuinfoV.elementAt(1).toString());
			homephoneS = StringUtil.scrub(stuinfoV.elementAt(2).toString());
			momcellS = StringUtil.scrub(stuinfoV.elementAt(3).toString());
			momnameS = StringUtil.scrub(stuinfoV.elementAt(4).toString());
			dadcellS = StringUtil.scrub(stuinfoV.elementAt(5).toString());
			dadnameS = StringUtil.scrub(stuinfoV.elementAt(6).toString());
			guardcellS = StringUtil.scrub(stuinfoV.elementAt(7).toString());
			guardnameS = StringUtil.scrub(stuinfoV.elementAt(8).toString());
			stuemergphoneS = StringUtil.scrub(stuinfoV.elementAt(9).toString());
			resideswithS = StringUtil.scrub(stuinfoV.elementAt(10).toString());
			
			momhomephoneS = StringUtil.scrub(stuinfoV.elementAt(11).toString());
			dadhomephoneS = StringUtil.scrub(stuinfoV.elementAt(12).toString());
			guardhomephoneS = StringUtil.scrub(stuinfoV.elementAt(13).toString());
		
			String crs1S = "";
			String crs2S = "";
			String crs3S = "";
			String crs4S = "";
			
			String crs5S = "";
			String crs6S = "";
			String crs7S = "";
			String crs8S = "";
			
			String crs9S = "";
			String crs10S = "";
			String crs11S = "";
			String crs12S = "";
			
			String tea1S = "";
			String tea2S = "";
			String tea3S = "";
			String tea4S = "";
			
			String tea5S = "";
			String tea6S = "";
			String tea7S = "";
			String tea8S = "";
			
			String tea9S = "";
			String tea10S = "";
			String tea11S = "";
			String tea12S = "";
			
			String room1S = "";
			String room2S = "";
			String room3S = "";
			String room4S = "";
			
			String room5S = "";
			String room6S = "";
			String room7S = "";
			String room8S = "";
			
			String room9S = "";
			String room10S = "";
			String room11S = "";
			String room12S = "";
			
			// Each period cell is parsed on its own. A missing course, teacher or room part leaves
			// that value and any later ones empty: a cell with only a course fills crs, then the
			// teacher index throws, and the empty catch absorbs the exception.
			Vector infoV = parseCellInfo(p1S);
			if (infoV == null) { infoV = new Vector(1,1); }
			
			try
			{
				crs1S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea1S = StringUtil.scrub(infoV.elementAt(1).toString());
				room1S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { } 
			
			try
			{
				infoV = parseCellInfo(p2S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs2S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea2S = StringUtil.scrub(infoV.elementAt(1).toString());
				room2S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			try
			{
				infoV = parseCellInfo(p3S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs3S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea3S = StringUtil.scrub(infoV.elementAt(1).toString());
				room3S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			try
			{
				infoV = parseCellInfo(p4S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs4S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea4S = StringUtil.scrub(infoV.elementAt(1).toString());
				room4S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			try
			{
				infoV = parseCellInfo(p5S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs5S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea5S = StringUtil.scrub(infoV.elementAt(1).toString());
				room5S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			try
			{
				infoV = parseCellInfo(p6S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs6S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea6S = StringUtil.scrub(infoV.elementAt(1).toString());
				room6S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			try
			{
				infoV = parseCellInfo(p7S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs7S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea7S = StringUtil.scrub(infoV.elementAt(1).toString());
				room7S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			try
			{
				infoV = parseCellInfo(p8S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs8S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea8S = StringUtil.scrub(infoV.elementAt(1).toString());
				room8S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }

			
			try
			{
				infoV = parseCellInfo(p9S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs9S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea9S = StringUtil.scrub(infoV.elementAt(1).toString());
				room9S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			try
			{
				infoV = parseCellInfo(p10S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs10S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea10S = StringUtil.scrub(infoV.elementAt(1).toString());
				room10S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			try
			{
				infoV = parseCellInfo(p11S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs11S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea11S = StringUtil.scrub(infoV.elementAt(1).toString());
				room11S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			try
			{
				infoV = parseCellInfo(p12S);
				if (infoV == null) { infoV = new Vector(1,1); }
				crs12S = StringUtil.scrub(infoV.elementAt(0).toString());
				tea12S = StringUtil.scrub(infoV.elementAt(1).toString());
				room12S = StringUtil.scrub(infoV.elementAt(2).toString());
			}
			catch (Exception e) { }
			
			Vector tmpV = new Vector(1,1);
			
			// Values are added in getMultLineHeaders order: the period columns take the course
			// values, followed by rooms, teachers, school name and the student fields, with grade
			// placed after the guardian name.
			tmpV.addElement(crs1S);
			tmpV.addElement(crs2S);
			tmpV.addElement(crs3S);
			tmpV.addElement(crs4S);
			
			tmpV.addElement(crs5S);
			tmpV.addElement(crs6S);
			tmpV.addElement(crs7S);
			tmpV.addElement(crs8S);
			
			tmpV.addElement(crs9S);
			tmpV.addElement(crs10S);
			tmpV.addElement(crs11S);
			tmpV.addElement(crs12S);
			
			tmpV.addElement(room1S);
			tmpV.addElement(room2S);
			tmpV.addElement(room3S);
			tmpV.addElement(room4S);
			
			tmpV.addElement(room5S);
			tmpV.addElement(room6S);
			tmpV.addElement(room7S);
			tmpV.addElement(room8S);
			
			tmpV.addElement(room9S);
			tmpV.addElement(room10S);
			tmpV.addElement(room11S);
			tmpV.addElement(room12S);
			
			tmpV.addElement(tea1S);
			tmpV.addElement(tea2S);
			tmpV.addElement(tea3S);
			tmpV.addElement(tea4S);
			
			tmpV.addElement(tea5S);
			tmpV.addElement(tea6S);
			tmpV.addElement(tea7S);
			tmpV.addElement(tea8S);
			
			tmpV.addElement(tea9S);
			tmpV.addElement(tea10S);
			tmpV.addElement(tea11S);
			tmpV.addElement(tea12S);
			
			tmpV.addElement(schnameS);
			tmpV.addElement(nameS);
			tmpV.addElement(sidnoS);	
			tmpV.addElement(addr1S);
			tmpV.addElement(homephoneS);
			tmpV.addElement(momcellS);
			tmpV.addElement(momnameS);
			tmpV.addElement(dadcellS);
			tmpV.addElement(dadnameS);
			tmpV.addElement(guardcellS);
			tmpV.addElement(guardnameS);
			tmpV.addElement(gdS);
			tmpV.addElement(stuemergphoneS);
			tmpV.addElement(resideswithS);
			
			tmpV.addElement(momhomephoneS);
			tmpV.addElement(dadhomephoneS);
			tmpV.addElement(guardhomephoneS);
			
			rowsV.addElement((Vector)tmpV.clone());
			
			tmpV = null;
		}
		
		stuinfoV = null;
		
		if (rowsV == null) { rowsV = new Vector(1,1); }
 		
 		dataV.addElement((Vector)rowsV.clone());
 		
		return (new PamsData(headV, dataV));
	}
	
	
	/*....................................................................................................................................................................
	<parseCellInfo>
	.....................................................................................................................................................................*/
	public Vector parseCellInfo(String cellvalS) throws Exception
	{
		// Splits a multi-line cell back into its parts. When the cell has a pre block it keeps
		// only the text between the opening and closing pre tags, then splits at each br tag and
		// trims each part. A cell built by getList from course ENG9, teacher T01 and room 101
		// returns those three strings. A plain single-line cell comes back as one element, and
		// null or blank input gives an empty vector.
		Vector infoV = new Vector(1,1);
		
		try
		{
			cellvalS = cellvalS == null ? "" : cellvalS.trim();
			if (!cellvalS.equals(""))
			{
				if (cellvalS.contains("<pre>"))
				{
					cellvalS = cellvalS.substring(cellvalS.indexOf("<pre>")+5);
					if (cellvalS.contains("</pre>"))
					{
						cellvalS = cellvalS.substring(0, cellvalS.indexOf("</pre>"));
					}					
				}
				
				for (String valS : cellvalS.split("<br>"))
				{
					valS = valS == null ? "" : valS.trim();
					infoV.addElement(valS);
				}
			}
		}
		catch (Exception parsecell) { parsecell.printStackTrace(); }
		
		if (infoV == null) { infoV = new Vector(1,1); }
		
		return infoV;
	}
	
	/*....................................................................................................................................................................
	<buildWebMultilineReportInfo>
	.....................................................................................................................................................................*/
	/*
	INPUT VARIABLES: rowinfoVector, year, district, school, semester, asofdate (optional)
	*/
	public PamsData buildWebMultilineReportInfo(HashMap inHM, PCLDataLink dlink) throws Exception
	{
 		// Turns a grid into print rows. rowinfoVector holds a vector of column names first, then
 		// data rows. Each data row with at least one element goes through
 		// buildStuVectorForMultiPrinting, and the print row it returns is kept. The result header
 		// is the 53 names from getMultLineHeaders; on any failure the method returns what it had
 		// built, which may be empty vectors.
 		Vector headsV = new Vector(1,1);
 		Vector tV = new Vector(1,1);
		Vector printVectorV = new Vector(1,1);
		
		try
		{
			//get data for printing
			Vector rowinfoV = (Vector)inHM.get("rowinfoVector");
			Vector headersV = new Vector(1,1);
			
			//start of record.
			if (rowinfoV == null) 
			{
				rowinfoV = new Vector(1,1); 
			}
			
			// With no rows at all the method prints a message and returns two empty vectors. A
			// header row with no data rows returns the 53 names with no print rows.
			if (rowinfoV.size() < 1)
			{
				System.out.println("NO DATA FOUND TO PRINT FOR THE MULTI LINE REPORT");
				return (new PamsData(new Vector(1,1), new Vector(1,1)));
			}
			
			// the first row holds the column headers
			headersV.addElement((Vector)rowinfoV.elementAt(0));
			
			if (headersV == null) { headersV = new Vector(1,1); }
			
			if (headersV.size() < 1)
			{
				System.out.println("NO HEADER DATA FOUND TO PRINT FOR THE MULTI LINE REPORT");
				return (new PamsData(new Vector(1,1), new Vector(1,1)));
			}
			
			String year = StringUtil.scrub(inHM.get("year").toString());
			String district = StringUtil.scrub(inHM.get("district").toString());
			String school = StringUtil.scrub(inHM.get("school").toString());
			String semesterS = StringUtil.scrub((String)inHM.get("semester"));
			
			HashMap sparamHM = new HashMap();
			sparamHM.put("getSchoolNames", "");
			sparamHM.put("year", year);
			sparamHM.put("district", district);
			sparamHM.put("school", "");
			
			// School names are loaded once for the whole district by passing an empty school,
			// which gives the number-to-name map used for every row.
			PamsData schinfoPD = getSchoolNames(sparamHM, dlink);
  
			HashMap schinfoHM = (HashMap)schinfoPD.get_ROWS().elementAt(0);
			schinfoPD = null;
			
			String schlistS = "'"+school+"'";
			if (school.contains(","))
			{
				schlistS = StringUtil.formatCSV(school);
				schlistS = schlistS.trim();
			}
			
			PamsData prtPD = getMultLineHeaders();
			headsV = (Vector)prtPD.get_ROWS().clone();
			prtPD = null;
			
			if (headsV == null) {headsV = new Vector(1,1); }
			
			// Columns are found by name in the header row, so the grid may order its columns
			// freely. sidno, district, school and grade must be present, since a missing one gives
			// -1 and elementAt(-1) throws. A missing period column only leaves that cell empty.
			int sidnocolI = ((Vector)headersV.elementAt(0)).indexOf("sidno");
			int distcolI = ((Vector)headersV.elementAt(0)).indexOf("district");
			int schcolI = ((Vector)headersV.elementAt(0)).indexOf("school");
			int gdcolI = ((Vector)headersV.elementAt(0)).indexOf("grade");
			int pd1colI = ((Vector)headersV.elementAt(0)).indexOf("period1");
			int pd2colI = ((Vector)headersV.elementAt(0)).indexOf("period2");
			int pd3colI = ((Vector)headersV.elementAt(0)).indexOf("period3");
			int pd4colI = ((Vector)headersV.elementAt(0)).indexOf("period4");
			
			int pd5colI = -1;
			int pd6colI = -1;
			int pd7colI = -1;
			int pd8colI = -1;
			int pd9colI = -1;
			int pd10colI = -1;
			int pd11colI = -1;
			int pd12colI = -1;
			
			try { pd5colI = ((Vector)headersV.elementAt(0)).indexOf("period5"); } catch (Exception e ) {}
			try { pd6colI = ((Vector)headersV.elementAt(0)).indexOf("period6"); } catch (Exception e ) {}
			try { pd7colI = ((Vector)headersV.elementAt(0)).indexOf("period7"); } catch (Exception e ) {}
			try { pd8colI = ((Vector)headersV.elementAt(0)).indexOf("period8"); } catch (Exception e ) {}
			try { pd9colI = ((Vector)headersV.elementAt(0)).indexOf("period9"); } catch (Exception e ) {}
			try { pd10colI = ((Vector)headersV.elementAt(0)).indexOf("period10"); } catch (Exception e ) {}
			try { pd11colI = ((Vector)headersV.elementAt(0)).indexOf("period11"); } catch (Exception e ) {}
			try { pd12colI = ((Vector)headersV.elementAt(0)).indexOf("period12"); } catch (Exception e ) {}

			
			String lastdistS = "";
			String lastschS = "";
			ResultSet sRS = null;
			miscDateUtils md = new miscDateUtils(dlink);
			// Student records are fetched as of the link's current date string, unless the map
			// holds an asofdate, which must be a String. A value of another type fails the cast,
			// the catch prints it, and the current date is kept.
			String masofdateS = StringUtil.scrub(md.getCurrentDateString());
			md = null;
			
			try
			{
				if (inHM.containsKey("asofdate"))
					masofdateS = StringUtil.scrub((String)inHM.get("asofdate"));
			}
			catch (Exception e) { e.printStackTrace(); }
			

			String schnameS = "";
			
			// Data rows start at index 1 because index 0 holds the column names.
			for (int rI = 1; rI < rowinfoV.size(); rI++)
			{
				tV = (Vector)rowinfoV.elementAt(rI);
				
				if (tV == null) { tV = new Vector(1,1); }
				
				//kick out if no data found to print...
				if (tV.size() >= 1)
				{
					String sidnoS = StringUtil.scrub(tV.elementAt(sidnocolI).toString());
					String distS = StringUtil.scrub(tV.elementAt(distcolI).toString());
					String schS = StringUtil.scrub(tV.elementAt(schcolI).toString());
					String gdS = StringUtil.scrub(tV.elementAt(gdcolI).toString());
					
					if (!gdS.equals("") && (gdS.length() < 2))
					  gdS = "0" + gdS;
					
					// reload the student records when district or school changes
					if ((!distS.equals(lastdistS)) || (!schS.equals(lastschS)))
					{
						if (schinfoHM.containsKey(schS))
							schnameS = StringUtil.scrub(schinfoHM.get(schS).toString());
						miscReadStuRecord mstu = new miscReadStuRecord();
            
						// The close is wrapped because sRS is still null for the first school, and
						// that exception is ignored.
						try { sRS.close(); sRS = null; }
						catch (Exception e) { }
						
						// For each address field the column list picks the 911 value when
						// staddress1911 is set and the regular value otherwise, aliased to the
						// regular name so getStuInfoMultiLineReport reads one set of names.
						// Records are fetched again only when district or school changes from the
						// previous row, so a grid grouped by school fetches each school once.
						sRS = mstu.fetchStudentRecord(year, distS, schS, "", "", dlink.getConnection(), " stsidno,stlname,stfname,stmidname,case when staddress1911 is null or staddress1911 = '' then staddress1 else staddress1911 end as staddress1,case when staddress1911 is null or staddress1911 = '' then staddress2 else staddress2911 end as staddress2,case when staddress1911 is null or staddress1911 = '' then stcity else stcity911 end as stcity,case when staddress1911 is null or staddress1911 = '' then ststate else ststate911 end as ststate,case when staddress1911 is null or staddress1911 = '' then stzip else stzip911 end as stzip,case when staddress1911 is null or staddress1911 = '' then stzip4 else stzip4911 end as stzip4,staddressaduuid, staddressad911uuid, sthphone,sthphone1,stfcellph,stfcellph1,stflname,stffname,stfmidname,stmcellph,stmcellph1,stmlname,stmfname,stmmidname,stgcellph,stgcellph1,stglname,stgfname,stgmidname,stresideswithlname, stresideswithfname,stresideswithmidname,steworkph,steworkph1,stecellph,stecellph1,stfhomeph,stfhomeph1,stmhomeph,stmhomeph1,stghomeph,stghomeph1 ", masofdateS, "", true);
						mstu = null;
					}
					
					lastdistS = distS;
					lastschS = schS;
					
					String p1S = "";
					String p2S = "";
					String p3S = "";
					String p4S = "";
					String p5S = "";
					String p6S = "";
					String p7S = "";
					String p8S = "";
					
					String p9S = "";
					String p10S = "";
					String p11S = "";
					String p12S = "";
					
					// Period cells are passed on as stored, and buildStuVectorForMultiPrinting
					// splits them with parseCellInfo. A period column missing from the grid gives
					// the empty string.
					if (pd1colI > -1) { p1S = tV.elementAt(pd1colI).toString(); }
					if (pd2colI > -1) { p2S = tV.elementAt(pd2colI).toString(); }
					if (pd3colI > -1) { p3S = tV.elementAt(pd3colI).toString(); }
					if (pd4colI > -1) { p4S = tV.elementAt(pd4colI).toString(); }
					
					if (pd5colI > -1) { p5S = tV.elementAt(pd5colI).toString(); }
					if (pd6colI > -1) { p6S = tV.elementAt(pd6colI).toString(); }
					if (pd7colI > -1) { p7S = tV.elementAt(pd7colI).toString(); }
					if (pd8colI > -1) { p8S = tV.elementAt(pd8colI).toString(); }
					
					if (pd9colI > -1) { p9S = tV.elementAt(pd9colI).toString(); }
					if (pd10colI > -1) { p10S = tV.elementAt(pd10colI).toString(); }
					if (pd11colI > -1) { p11S = tV.elementAt(pd11colI).toString(); }
					if (pd12colI > -1) { p12S = tV.elementAt(pd12colI).toString(); }
					
					HashMap mkcallHM = new HashMap();
					mkcallHM.put("sturs", sRS);
					mkcallHM.put("schoolname", schnameS);
					
					mkcallHM.put("sidno", sidnoS);
					mkcallHM.put("grade", gdS);
					
					mkcallHM.put("p1string", p1S);
					mkcallHM.put("p2string", p2S);
					mkcallHM.put("p3string", p3S);
					mkcallHM.put("p4string", p4S);
					mkcallHM.put("p5string", p5S);
					mkcallHM.put("p6string", p6S);
					mkcallHM.put("p7string", p7S);
					mkcallHM.put("p8string", p8S);
					mkcallHM.put("p9string", p9S);
					mkcallHM.put("p10string", p10S);
					mkcallHM.put("p11string", p11S);
					mkcallHM.put("p12string", p12S);
					
					// numheaders carries the count of header names as an Integer, whose toString
					// parses back cleanly in buildStuVectorForMultiPrinting.
					mkcallHM.put("numheaders", headsV.size());
					mkcallHM.put("semesters", semesterS);
					mkcallHM.put("district", district);
					
					PamsData iPD = buildStuVectorForMultiPrinting(mkcallHM, dlink);
					if (iPD != null)
					{
						try
						{
							// getRow(0) is read as the vector of print rows built there, and its
							// first element, when present, is the student's print row. A student
							// missing from the fetched records adds nothing.
							Vector tmpV = iPD.getRow(0);
							if (tmpV == null) { tmpV = new Vector(1,1); }
							if (tmpV.size() > 0)
								printVectorV.addElement((Vector)tmpV.elementAt(0));
							tmpV = null;
						}
						catch (Exception setprtv)
						{
							setprtv.printStackTrace();
						}
					}
					
					iPD = null;
				}
			}
			
			// The last school's result set is closed after the loop. The empty catch covers the
			// case where no row caused a fetch.
			try
			{
				sRS.close();
				sRS = null;
			}
			catch (Exception e) { }
		}
		catch (Exception printmulti)
		{
			printmulti.printStackTrace();
		}
		
		return (new PamsData((Vector)headsV.clone(), (Vector)printVectorV.clone()));
	}
	
	/*....................................................................................................................................................................
	<clearDemog>
	.....................................................................................................................................................................*/
	private static Vector clearDemog(Vector origV)
	{
		// Returns a copy of a row with its first six cells, school through sidno in the getList
		// layout, set to empty. The sped cell at index 6 and later cells keep their values. A row
		// shorter than six cells makes setElementAt throw, the trace is printed, and the partly
		// cleared copy is returned.
		Vector demoV = new Vector(1,1);
		
		try
		{
			demoV = (Vector)origV.clone();
			
			for (int c = 0; c < 6; c++)
			{
				demoV.setElementAt("", c);
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		return demoV;
	}
	
	/*....................................................................................................................................................................
	<getMultiPeriodRows>
	.....................................................................................................................................................................*/
	
	private static Vector getMultiPeriodRows(Vector multiperiodV, String currpdS)
	{
		// Returns a copy of the first entry whose scrubbed first element contains currpdS, or an
		// empty vector when none does or the list is empty. The test is a substring match, so
		// currpdS 1 also matches an entry whose first element is 12.
		Vector mprV = new Vector(1,1);
		
		try
		{
			if (multiperiodV.size() > 0)
			{
				for (int m = 0; m < multiperiodV.size(); m++)
				{
					Vector multV = (Vector)multiperiodV.elementAt(m);
					
					String allperiodsS = StringUtil.scrub(multV.elementAt(0).toString());
					
					if (allperiodsS.contains(currpdS))
					{
						mprV = (Vector)multV.clone();
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return mprV;
	}
	
	
	/*....................................................................................................................................................................
	<createDefRow>
	.....................................................................................................................................................................*/
	
	private static Vector createDefRow(int numpdcolsI, Vector writestuV)
	{
		// Builds a blank grid row for one student. It takes the seven student values (school,
		// name, gender, grade, team, sidno, sped code) from writestuV, adds numpdcolsI - 1 empty
		// period cells, then six empty cells for homeroom, advisor, counselor, styear, stdistrict
		// and strecnum. With the default 13 that gives 7 + 12 + 6 = 25 cells, the length of the
		// getList header. A writestuV with fewer than seven values prints the trace and returns a
		// shorter row.
		Vector infoV = new Vector(1,1);
		
		try
		{
			infoV.addElement(StringUtil.scrub(writestuV.elementAt(0).toString()));
			infoV.addElement(StringUtil.scrub(writestuV.elementAt(1).toString()));
			infoV.addElement(StringUtil.scrub(writestuV.elementAt(2).toString()));
			infoV.addElement(StringUtil.scrub(writestuV.elementAt(3).toString()));
			infoV.addElement(StringUtil.scrub(writestuV.elementAt(4).toString()));
			infoV.addElement(StringUtil.scrub(writestuV.elementAt(5).toString()));
			infoV.addElement(StringUtil.scrub(writestuV.elementAt(6).toString()));
				
			for (int hI = 1; hI < numpdcolsI; hI++)
				infoV.addElement("");
			
			infoV.addElement("");
			infoV.addElement("");
			infoV.addElement("");
			
			infoV.addElement("");
			infoV.addElement("");
			infoV.addElement("");
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return infoV;
	}
	
	/*....................................................................................................................................................................
	<setDemoRow>
	.....................................................................................................................................................................*/
	
	private static Vector setDemoRow(Vector studemoV, Vector existV, int homeroomcolI, int advisorcolI, int counselorcolI)
	{
		// Returns a copy of a student's first row with cells 0 to 6 set from the student vector.
		// Values 7 to 12 (homeroom, advisor, counselor, year, district, record number) go to the
		// homeroom, advisor and counselor columns and the three columns after counselor. This
		// relies on styear, stdistrict and strecnum directly following counselor in the header. A
		// row of five cells or fewer is returned unchanged.
		Vector infoV = (Vector)existV.clone();
		
		try
		{
			if (infoV.size() > 5)
			{
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(0).toString()), 0);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(1).toString()), 1);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(2).toString()), 2);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(3).toString()), 3);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(4).toString()), 4);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(5).toString()), 5);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(6).toString()), 6);
					
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(7).toString()), homeroomcolI);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(8).toString()), advisorcolI);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(9).toString()), counselorcolI);
				
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(10).toString()), counselorcolI+1);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(11).toString()), counselorcolI+2);
				infoV.setElementAt(StringUtil.scrub(studemoV.elementAt(12).toString()), counselorcolI+3);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return infoV;
	}
	
	/*....................................................................................................................................................................
	<setReportElement>
	.....................................................................................................................................................................*/
	
	private static Vector setReportElement(String reportvalueS, int valcolI, Vector existV, int numpdcolsI, Vector writestuV)
	{
		// Places a value in column valcolI of a student's rows. If any row already holds the same
		// value there, nothing changes; otherwise the first row with that cell empty takes it. For
		// example, if period 3 holds ENG in row 0 and a second section MATH arrives, MATH goes to
		// row 1, which createDefRow builds when the student has only one row.
		Vector infoV = (Vector)existV.clone();
		
		Vector rowV = null;
		
		if (infoV == null)
			infoV = new Vector(1,1);
		
		try
		{
			try
			{
				// Vector.clone copies only the outer vector, so a row taken from infoV is the same
				// object as in existV. Setting a cell therefore also changes the row in existV,
				// and callers keep the returned vector.
				for (int r = 0; r < infoV.size(); r++)
				{
					rowV = (Vector)infoV.elementAt(r);
					
					String existvalS = rowV.elementAt(valcolI).toString();
					existvalS = existvalS == null ? "" : existvalS.trim();
					
					// value already present
					if (existvalS.equals(reportvalueS))
					{
						return infoV;
					}
					
					if (existvalS.equals(""))
					{
						rowV.setElementAt(reportvalueS, valcolI);
						infoV.setElementAt((Vector)rowV.clone(), r);
						return infoV;
					}
				}
			}
			catch (Exception e) { e.printStackTrace(); }
			
			
			// set the value in the last row if free, otherwise add a new row
				rowV = (Vector)infoV.elementAt(infoV.size()-1);
				String existvalS = rowV.elementAt(valcolI).toString();
				existvalS = existvalS == null ? "" : existvalS.trim();
				// When the last row's cell is taken, a new row from createDefRow repeats the
				// student values in cells 0 to 6 and is otherwise blank, so continuation rows
				// still show the student. setDemoRow later fills the other student columns, and
				// only on the first row.
				if (existvalS.equals(""))
				{
					//set to new in line.
					rowV.setElementAt(reportvalueS, valcolI);
					infoV.setElementAt((Vector)rowV.clone(), infoV.size()-1);
				}
				else
				{
					//add new row, set value.
					rowV = createDefRow(numpdcolsI, writestuV);
					rowV.setElementAt(reportvalueS, valcolI);
					infoV.addElement((Vector)rowV.clone());
				}
			
			rowV = null;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return infoV;
	}

	
	/*....................................................................................................................................................................
	<createDemoVector>
	.....................................................................................................................................................................*/
	
	private static Vector createDemoVector(String schS, String nameS, String genderS, String gdS, String teamS, String sidnoS, String sspedcodeS, String homeroomS, String advisorS, String counselorS, String styear, String stdistrict, String strecnum)
	{
		// Collects the 13 student values in the order createDefRow and setDemoRow read them by
		// index. Indexes 0 to 6 become the first seven grid cells, 7 to 9 go to homeroom, advisor
		// and counselor, and 10 to 12 go to styear, stdistrict and strecnum.
		Vector stuV = new Vector(1,1);
		
		stuV.addElement(schS);
		stuV.addElement(nameS);
		stuV.addElement(genderS);
		stuV.addElement(gdS);
		stuV.addElement(teamS);
		
		stuV.addElement(sidnoS);
		stuV.addElement(sspedcodeS);
		
		stuV.addElement(homeroomS);
		stuV.addElement(advisorS);
		stuV.addElement(counselorS);
		
		stuV.addElement(styear);
		stuV.addElement(stdistrict);
		stuV.addElement(strecnum);

		
		return stuV;
	}


}

/*
 * Feeds an advisor-assignment screen and writes its changes back. getList reads filter parameters,
 * doubles quotes in year and district, and builds one of two queries. When the map has a "right"
 * key it builds a staff query and a per-advisor student-count query, and getAdvisorPD merges them
 * into one list. Otherwise it builds a student query, which getStuPD runs through the static
 * Ldlink. getList is synchronized and replaces the static links, so getStuPD depends on Ldlink
 * having been set by an earlier left-side getList call; updateList writes each submitted row's
 * advisor to stu0001 by recnum.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stAdvisorLoaderLogic {
/**
 * Default for the list filters; a list still equal to this after parsing adds no clause to the
 * student query.
 */
static final String _EMPTY = "''";

/**
 * Shared across all callers: each left-side getList call replaces it, and getStuPD queries through
 * it.
 */
static PCLDataLink Ldlink; //left side
/**
 * Set on right-side calls, while the right-side queries themselves run on fresh links made in
 * getAdvisorPD and getAdvisorCountPD.
 */
static PCLDataLink Rdlink; //right side
private static Connection c=null;


	public static synchronized PamsData getList(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = null;
		c = con;

		if(param.containsKey("right")) {
			Rdlink = new PCLDataLink(con); //right side
		}else {
			Ldlink = new PCLDataLink(con); //left side
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		
		boolean central = false;
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String gendList = _EMPTY;
		String ethnList = _EMPTY;
		String type = "";
		String location = "";
		Boolean activeOnly = false;
		Boolean allEmployees = false;
		String stuSQL = "";
		Date asofDate = null;

		
		
		
		// Only year, district and school are required: a failure here returns null, while the
		// later filters only print a warning and keep their defaults.
		try {
			year = param.get("year").toString();
		} catch (Exception e) {
			System.out.println("stAdvisorLoader.getList() Error: no year");
			return null;
		}
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			System.out.println("stAdvisorLoader.getList() Error: no district");
			return null;
		}
		try {
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			System.out.println("stAdvisorLoader.getList() Error: no school");
			return null;
		}
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		} catch (Exception e) {
			System.out.println("stAdvisorLoader.getList() Warning: no grades");
		}
		try {
			ethnList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception e) {
			System.out.println("stAdvisorLoader.getList() Warning: no ethnic");
		}
		try {
			gendList = StringUtil.formatCSV((String) param.get("gender"));
		} catch (Exception e) {
			System.out.println("stAdvisorLoader.getList() Warning: no gender");
		}
		try {
			// Boolean.TRUE.equals gives false for a missing or non-Boolean value instead of
			// throwing, so the active and allemployees flags default to off.
			activeOnly = Boolean.TRUE.equals(param.get("active"));
		} catch (Exception e) {
			System.out.println("stAdvisorLoader.getList() Warning: no active selection");
		}
		try {
			// A value that is not a Date throws a ClassCastException here, which is caught,
			// leaving asofDate null so no date clauses are added.
			asofDate = ((Date) param.get("asofdate"));
		} catch (Exception e) {
			System.out.println("stAdvisorLoader.getList() Warning: no asofDate");
		}
		try {
			allEmployees = Boolean.TRUE.equals(param.get("allemployees"));
		} catch (Exception e) {
			System.out.println("stAdvisorLoader.getList() Warning: no allemployees selection");
		}

		central = location.equals("Central Office");

		// Single quotes are doubled before these values are placed in SQL literals, e.g. O'Hara
		// becomes O''Hara.
		String yearQ = year.replace("'", "''");
		String districtQ = district.replace("'", "''");

		if(param.containsKey("right")) {
		String advisorSQL="";
		String fullYear="";
		String siteList="";
		int fullYearI=0;
		
		
			// Turns the first two characters of year into a four-digit year: "09..." gives 9 < 80,
			// so "2009", while "98..." gives "1998"; a year without two leading digits throws out
			// of getList.
			if(Integer.parseInt(year.substring(0, 2))<80){
				fullYear = "20" + year.substring(0, 2);	
			}else{
				fullYear = "19" + year.substring(0, 2);
			}
			fullYearI = Integer.parseInt(fullYear);
			
				
			// Builds the site list by putting the district in front of each school, e.g. district
			// "12" with schools "3,4" adds "123," and then "124" to give "123,124", which is then
			// quoted by formatCSV.
			if(allEmployees){//prefix each school with the district to build the site list
				if(((String)param.get("school")).contains(",")){
				String temp = (String)param.get("school");
				while (temp.contains(",")){
					siteList+= (district + temp.substring(0, temp.indexOf(",")+1));
					temp = temp.substring(temp.indexOf(",")+1);
				}
				siteList+=(district + temp);
				}else{siteList=(district + (String)param.get("school"));}
				siteList = StringUtil.formatCSV(siteList);
			}
				
			advisorSQL = "" +
					"select distinct on (personalinfo.pesid) btrim(coalesce(personalinfo.pelastname,'')||' '||coalesce(personalinfo.pefirstname,'')||' '||coalesce(personalinfo.pemiddlename,'')) as value, " +
					"pelastname, pefirstname, pemiddlename, personalinfo.pesid, personalinfo.pesex as gender, " +
					"case when (personalinfo.perace1 = '5-05') then '5 White' " +
					"when (personalinfo.perace1 = '4-xx') then '4 Hispanic' " +
					"when (personalinfo.perace1 = '3-03') then '3 Black' " +
					"WHEN (personalinfo.perace1 = '2-02') then '2 Asian' ";
			// From the 2010 school year on, the ethnic case labels one more code before the else;
			// earlier years map the shorter set.
			if (fullYearI>=2010){
				advisorSQL+="WHEN (personalinfo.perace1 = '6-06') THEN '6 Haw/PacIsl' " +
						"WHEN (personalinfo.perace1 = '1-01') THEN '1 AmInd/AKNat' " +
						"else '' end as ethnic, ";}
			else{advisorSQL+="when (personalinfo.perace1 = '1-01') then '1 AmInd/AKNat' " +
						"else '' end as ethnic, ";}
				// With allEmployees, staff come from pesitpos for the four-digit year, and school
				// is site with its first three characters dropped.
				if (allEmployees){
				advisorSQL+="substr(pesitpos.site, 4) as school " +
						"from personalinfo, pesitpos " +
						"where personalinfo.pedistrict = '" + districtQ + "' " +
						"and personalinfo.recnum = pesitpos.ref " +
						"and pesitpos.schoolyr = '" + fullYear + "' " +
						"and pesitpos.site in (" + siteList + ") and personalinfo.pesid in " +
						"(select distinct pesid from personalinfo,pesitpos where pesitpos.ref = personalinfo.recnum " +
						"and schoolyr = '" + fullYear + "' and pedistrict = '" + districtQ + "' and site in (" + siteList + ")) ";
				}
				// Otherwise staff come from resource rows for the year as given and the chosen
				// schools.
				if (!allEmployees){
				advisorSQL+= "resource.reschool as school " +
						"from personalinfo, resource " +
						"where personalinfo.pedistrict = '" + districtQ + "' " +
						"and personalinfo.pesid = resource.restaffnum " +
						"and resource.reyear = '" + yearQ + "' " +
						"and resource.redistrict = '" + districtQ + "' " +
						"and resource.reschool in (" + schoolList + ") and personalinfo.pesid in " +
						"(select distinct restaffnum from resource where reyear = '" + yearQ + "' " +
						"and redistrict = '" + districtQ + "' and reschool in (" + schoolList + ")) ";}
				// Ordering by pesid matches the distinct on (pesid), so each staff member appears
				// once.
				advisorSQL+="order by pesid";
			// Counts students per advisor by matching stadvisor to the first 25 characters of the
			// staff name (substr from 0 for 26 yields 25 characters), the same width getAdvisorPD
			// cuts names to.
			String countSQL = "select count(1), " +
					"btrim(coalesce(personalinfo.pelastname,'')||' '||coalesce(personalinfo.pefirstname,'')||' '||coalesce(personalinfo.pemiddlename,'')) as name, " +
					"personalinfo.recnum " +
					"from personalinfo, stu0001 " +
					"where substr(btrim(coalesce(personalinfo.pelastname,'')||' '||coalesce(personalinfo.pefirstname,'')||' '||coalesce(personalinfo.pemiddlename,'')), 0, 26) = stu0001.stadvisor " +
					"and styear = '" + yearQ + "' and stdistrict = '" + districtQ + "' and stschool in (" + schoolList + ") ";
			if (asofDate != null) countSQL += " and (stedate is null or stedate <= '" + sdf.format(asofDate) + "') ";
			// The active-only clause needs an as-of date; without one, activeOnly has no effect.
			if (activeOnly && asofDate != null){
				countSQL += "and (stldate is null or stldate > '" + sdf.format(asofDate) + "') ";
			}
			countSQL += "group by name, personalinfo.recnum order by name, personalinfo.recnum";
	  // The count query runs first, and its result is passed in so each staff row can be given a
	  // count.
	  pd = getAdvisorPD(con, advisorSQL, getAdvisorCountPD(con, countSQL));
		}else {
		// Left side: every student in the chosen year, district and schools, with the ethnic code
		// turned into a label and recnum kept for updates.
		stuSQL = "select stschool,stsidno,btrim(coalesce(stlname,'')||' '||coalesce(stfname,'')||' '||coalesce(stmidname,'')) as name,stgrade,stgender,"
			+ " case when (stethnic = '0') then '0 White' when (stethnic = '1') then '1 Black'"
			+ " when (stethnic = '2') then '2 Hispanic'"
			+ " when (stethnic = '3') then '3 Asian'"
			+ " when (stethnic = '4') then '4 Native'"
			+ " when (stethnic = '5') then '5 Pacific' end as stethnic,stadvisor,stteam, recnum from stu0001 "
			+ "where styear = '" + yearQ + "' and stdistrict = '" + districtQ + "' " + "and stschool in (" + schoolList + ") ";
		if (!ethnList.equals(_EMPTY)) {
			stuSQL += "and stethnic in (" + ethnList + ") ";
		}
		if (!gradeList.equals(_EMPTY)) {
			stuSQL += "and stgrade in (" + gradeList + ") ";
		}
		if (!gendList.equals(_EMPTY)) {
			stuSQL += "and stgender in (" + gendList + ") ";
		}
		if (asofDate != null) stuSQL += " and (stedate is null or stedate <= '" + sdf.format(asofDate) + "') ";
		if (activeOnly && asofDate != null){
			stuSQL += "and (stldate is null or stldate > '" + sdf.format(asofDate) + "')";
		}
		stuSQL += " order by stlname, stfname";
		pd = getStuPD(stuSQL);
		}
		
		return pd;
	}

	/**
	 * Runs the query on the static Ldlink and copies it into a PamsData with trimmed column names
	 * and values, nulls becoming "". When the query returns no rows, the result has no header and
	 * no rows. last() and beforeFirst() need a scrollable result set. Errors are printed, and
	 * whatever was built so far is returned.
	 */
	public static PamsData getStuPD(String sql){
		PamsData pd = new PamsData();
		try {

			ResultSet stuRS = null;

			try {
		   	miscLogFile.log("", "stAdvisorLoaderLogic", "<Student SQL> " + sql);
				try {
					stuRS = Ldlink.executeQuery(sql, false);
				} catch (Exception e) {
					System.out.println("Error running query for getPamsData");
				}
				if (stuRS.last()) {
					Vector headerV = new Vector(1, 1);
					for (int colNum = 1; colNum <= stuRS.getMetaData()
							.getColumnCount(); colNum++) {
						String col = stuRS.getMetaData().getColumnName(colNum);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					stuRS.beforeFirst();
					int numCol = stuRS.getMetaData().getColumnCount();
					while (stuRS.next()) {
						Vector v = new Vector();
						for (int i = 0; i < numCol; ++i) {
							String st = stuRS.getString(i + 1);
							st = st == null ? "" : st.trim();
							v.add(st);
						}
						pd.addRow(v);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return pd;
	}
	
/**
 * Makes a six-column list of value, pesid, ethnic, gender, school and count, starting with a blank
 * row. Each staff row is matched against countPD by name cut to 25 characters; the first match
 * supplies the count, otherwise "0". Example: staff "Doe Jane" with count row "Doe Jane" and 12
 * gives a row ending in "12". The displayed name is rebuilt from the scrubbed name parts, while
 * the SQL value is used only for matching.
 */
public static PamsData getAdvisorPD(Connection con, String sql, PamsData countPD){
	PamsData pd = new PamsData();
	PamsData advPD = new PamsData();
	PCLDataLink dlink = new PCLDataLink(con);
	try {

		ResultSet advRS = null;

		miscLogFile.log("", "stAdvisorLoaderLogic", "<Advisor SQL> " + sql);
   	advRS = dlink.executeQuery(sql,false);
   	
	  try{
	  advPD = miscRS2PD.miscRS2PD(advRS);
	  // Sorts the staff rows on column 0, the value name built in the query.
	  advPD.sortData(0);
	  }catch(Exception e){
	  e.printStackTrace();
	  }
	  
	  Vector header = new Vector();

	  header.add("value");
	  header.add("pesid");
	  header.add("ethnic");
	  header.add("gender");
	  header.add("school");
	  header.add("count");
	  pd.set_HEADER(header);

	  // The blank row is always first, even when no staff rows follow.
	  Vector blankRow = new Vector();
	  
	  blankRow.add("");
	  blankRow.add("");
	  blankRow.add("");
	  blankRow.add("");
	  blankRow.add("");
	  blankRow.add("");
	  pd.addRow(blankRow);
	  
	  while(advPD.next()){
		  // Rewinds countPD so every staff row scans the whole count list from the start.
		  countPD.beforeFirst();
		  Vector currRow = new Vector();
		  
		  String name = advPD.getString("value");
		  
		  String lname = StringUtil.scrub(advPD.getString("pelastname"));
		  String fname = StringUtil.scrub(advPD.getString("pefirstname"));
		  String mname = StringUtil.scrub(advPD.getString("pemiddlename"));
		  String fullname = (lname+" "+fname+" "+mname).trim();
		  if(fullname.length()>25){
			  fullname = fullname.substring(0,25);
		  }
		  
		  // Cut to 25 characters on both sides so the comparison uses the same width as the count
		  // query's substr.
		  if (name.length()>25){
			  name = name.substring(0,25);
		  }
		  
		  while (countPD.next()){
			  String compName = countPD.getString("name");
			  if (compName.length()>25){
				  compName = compName.substring(0,25);
			  }
			  if(name.equals(compName)){
				  currRow.add(fullname);
				  currRow.add(advPD.getString("pesid"));
				  currRow.add(advPD.getString("ethnic"));
				  currRow.add(advPD.getString("gender"));
				  currRow.add(advPD.getString("school"));
				  currRow.add(countPD.getString("count"));
				  break;
			  }
		  }
		  
		  // Staff with no matching count row are still listed, with a count of "0".
		  if(currRow.isEmpty()){
		  currRow.add(fullname);
		  currRow.add(advPD.getString("pesid"));
		  currRow.add(advPD.getString("ethnic"));
		  currRow.add(advPD.getString("gender"));
		  currRow.add(advPD.getString("school"));
		  currRow.add("0");
		  }
		  
		  pd.addRow(currRow);
	  }
	  
   	advRS.close();
	advRS = null;

	} catch (Exception e) {
		e.printStackTrace();
	}

	
	
	return pd;
}
	
/**
 * Runs the count query and converts it to a PamsData with count, name and recnum columns; on
 * failure the error is printed and an empty or partial PamsData is returned.
 */
public static PamsData getAdvisorCountPD(Connection con, String sql){
	PamsData countPD = new PamsData();
	PCLDataLink dlink = new PCLDataLink(con);
	try{
	ResultSet advRS = null;

	miscLogFile.log("", "stAdvisorLoaderLogic", "<Count SQL> " + sql);
	advRS = dlink.executeQuery(sql,false);
	
	try{
		  countPD = miscRS2PD.miscRS2PD(advRS);
		  }catch(Exception e){
		  e.printStackTrace();
		  }
		  advRS.close();
		advRS = null;

	}catch(Exception e){
		e.printStackTrace();
	}
	
	
	return countPD;
}

/**
 * For each row of "updatedata", reads the columns from stadvisor to the end: the last column is
 * taken as recnum and the rest fill stadvisor from index 0, but only stadvisor[0] is written.
 * Example: with header [.., stadvisor, recnum], i = startPos fills stadvisor[0] and the last i
 * gives recnum. Each row runs its own update, and the method always returns null.
 */
public static PamsData updateList(Connection con, HashMap param,
secAdd sa) {
	PamsData updateRows = null;
	String recnum = "";
	PCLDataLink dlink = new PCLDataLink(con);
	
	try{updateRows = ((PamsData) param.get("updatedata"));
	}catch(Exception e){System.out.println("<ERROR> Could not get the data to udpate:" +e.getMessage());e.printStackTrace();}
	
	try{
		
		int startPos = updateRows.getColumnIndex("stadvisor"); //used to ignore other columns in the data
		int numCol = updateRows.getHeaderCount();
		String[] stadvisor = new String[numCol];
		updateRows.beforeFirst();
		while(updateRows.next()){
		// recnum must be the last column and stadvisor the first column used; columns before
		// startPos are ignored.
		for(int i=startPos; i<updateRows.getRow().size(); i++){
			if(i==(updateRows.getRow().size()-1)){
			recnum=updateRows.getRow().get(i).toString();}
			else{
			stadvisor[i-startPos] = updateRows.getRow().get(i).toString();
			}
		}
		
		// quotes are doubled so names like O'Neil stay inside the literal
		String sql = "update stu0001 set stadvisor = '" + String.valueOf(stadvisor[0]).replace("'", "''") + "' " +
		" where recnum ='" + recnum.replace("'", "''") + "'";
		miscLogFile.log("","stAdvisorLoaderLogic","<Update SQL> " +sql);
		dlink.executeUpdate(sql, true);
		}
	}catch(Exception e){e.printStackTrace();}
	
	
	return null;

}


}

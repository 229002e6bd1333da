/*
 * Builds homeroom report data for students in one district and year, as PamsData objects of a
 * header plus string rows. getList returns the students of one grade, either those in a chosen
 * homeroom or those with none. getCount wraps tabLogic, which counts students per grade and
 * homeroom teacher. All queries share the same filters: district, year, an optional school list,
 * and students still enrolled on an as-of date that defaults to now. When the user's country is
 * TH, names come from alias fields and each grade cell becomes a "grade description/block
 * homeroom" label.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stHrTeacherCount {

	/**
	 * Returns null when a required parameter is missing or has the wrong type, and an empty
	 * PamsData when the query finds no rows or fails. Otherwise it returns one row per student,
	 * with cells in the column order of the SELECT.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData(); //initialize data object
		PCLDataLink dlink = new PCLDataLink(con); //initialize data connection object
		
		//declare used variables
		//variables to store user search parameters
		Date asofdate = null;
		String homermid ="";
		String homeroom;
		String LUgrade;
		String district;
		String year;
		String schoolList;
		
		//pull report parameters from the HashMap
		//if a parameter is missing return null
		try {
			// A missing key makes param.get return null, so toString throws and the method logs
			// and returns null; the same pattern guards each required parameter below.
			homeroom = param.get("homeroom").toString();
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "stHrTeacherCount.getList() Error: no homeroom");
			return null;
		}
		//pull the homeroom id
		try {
			// A non-String value fails the cast and ends the method with null, like a missing
			// parameter.
			homermid = StringUtil.scrub((String)param.get("sthomeroomsid"));
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "stHrCountByGradeLogic", "stHrTeacherCount.getList() Error: no homeroomid");
			return null;
		}
		try {
			// Doubling each single quote keeps the value inside the quoted SQL literal it is
			// concatenated into below; district and year get the same treatment.
			LUgrade = param.get("LUgrade").toString().replace("'", "''");
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "stHrTeacherCount.getList() Error: no LUgrade");
			return null;
		}
		try {
			district = param.get("district").toString().replace("'", "''");
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "stHrTeacherCount.getList() Error: no district");
			return null;
		}
		try {
			year = param.get("year").toString().replace("'", "''");
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "stHrTeacherCount.getList() Error: no year");
			return null;
		}
		
		//pull as of date from the HashMap
		//if it is missing then default it to the current date
		try {
			// A value that is not a Date fails the cast and falls back to the current date; an
			// absent key gives null, which the next check also replaces.
			asofdate = (Date)param.get("asofdate");
		}catch (Exception e) {
			asofdate = new Date();
		}
		if (asofdate == null) { //if it is blank then set the date
			asofdate = new Date();
		}
		
		//get the list of schools
		try {
			// When formatCSV yields just a pair of quotes, the comparisons with "''" below treat
			// it as no school selection and add no school filter.
			schoolList = StringUtil.formatCSV((String)param.get("school")); //get the list of schools
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "stHrTeacherCount.getList() Error: no school");
			return null;
		}
		
		manReader mr = new manReader(sa,dlink); //initialize the reader object
		// Maps a grade code to its description; it is only consulted for TH to build the
		// grade/homeroom label.
		HashMap gradeHM = mr.getHashMap("sponsor_gds");
		
		String sql = "SELECT stgrade, stsidno, ";
		// For TH the alias first and last names are used only when both are non-null, and the name
		// is "first last"; otherwise it is "last, first".
		if (StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH")) {
			sql += "CASE WHEN staliasfname IS not NULL and staliaslname is not null THEN  ";
			sql += "btrim(staliasfname)||' '||btrim(staliaslname) ELSE ";
			sql += "btrim(stfname)||' '||btrim(stlname) END as name, ";
			sql += "stsidno,stschool, strosterid, ";
		}else {
			sql += " btrim(stlname)||', '||btrim(stfname) as name, ";
		}
		
		//for TH also look up the block homeroom number of the student's homeroom teacher
		if (StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH")) {
			// The block lookup runs twice, once as the null test and once for the value, so a
			// teacher with no matching block row yields '' instead of null. Each subquery must
			// return at most one distinct blhroom, or the database rejects the query.
			sql +=	"CASE WHEN (select distinct blhroom from blocks where (blchar0 is not null and btrim(blchar0)<>'') and blchar0 = sthomeroomsid and " +
					"blyear = '"+year+"' and bldistrict = '"+district+"' ";
			if (!schoolList.equals("''")) {
				sql +=	" and blschool in ("+ schoolList +") and blschool = stschool ";
			}
			sql +=	") is not null then  " +
					"(select distinct blhroom from blocks where (blchar0 is not null and btrim(blchar0)<>'') and blchar0 = sthomeroomsid and " +
					"blyear = '"+year+"' and bldistrict = '"+district+"' ";
			if (!schoolList.equals("''")) {
				sql +=	" and blschool in ("+ schoolList +") and blschool = stschool ";
			}
			sql +=	") else '' end as hmrmnum, ";
		}
		// Every query lists stdistrict, stschool, styear and recnum last, after the
		// country-specific columns.
		sql +=	"stdistrict, stschool, styear, recnum FROM stu0001 WHERE stgrade = '"+LUgrade+"' ";
		
		//if a homeroom was selected then filter on its id, otherwise list the students without a homeroom
		if (!StringUtil.scrub(homeroom).equals("") && !StringUtil.scrub(homermid).equals("")) {
			sql += "AND sthomeroomsid = '"+homermid.replace("'", "''")+"' ";
		}else {
			sql += "AND (sthomeroomsid is null or btrim(sthomeroomsid) = '' or sthomeroom is null or btrim(sthomeroom) = '') ";
		}
		
		//enforce the district, as of date, schools, and year restrictions
		sql +=	"AND stdistrict = '"+district+"' "+
				"AND styear = '"+year+"' "+
				"AND (stldate IS NULL OR stldate > '"+asofdate+"') ";
		if (!schoolList.equals("''")) {
			sql += "AND stschool IN ("+schoolList+") ";
		}
		if (StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH")) {
			// The int cast needs every selected strosterid to be numeric; if the query fails, the
			// exception is caught below and an empty pd is returned.
			sql += "Order BY stgrade, strosterid::int, stsidno, name";
		}else {
			sql += "ORDER BY stgrade, name";
		}
		
		//with the sql created query the database
		//move through the records. and store the data in the created data object
		//the data object is returned to the calling method
		try{
			ResultSet rs = null; //set the result set object to null
			try{
				miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "<SQL WindowLogic> "+sql);
				rs = dlink.executeQuery(sql,false); //run the sql
				// last() is false on an empty result, so no header or rows are set; beforeFirst()
				// below resets the cursor for the row loop.
				if (rs.last()){ //if there are rows then build the window
					Vector headerV = new Vector(1,1); //create the header vector
					//step through the header columns and store the column names in the header vector
					for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
						String col = rs.getMetaData().getColumnName(colIndex); //get the current column name
						col = col == null ? "" : col.trim(); //if it is null then set as blank otherwise trim
						headerV.addElement(col); //add the column to the header vector
					}
					pd.set_HEADER(headerV); //store the header vector into the pamsdata object
					rs.beforeFirst(); // move to the beginning of the rows
					int numCol = rs.getMetaData().getColumnCount(); //get the number of columns
	
					boolean use = true; //initialize the use boolean variable
					while (rs.next()){
						use = true; //set the use to default to true
						if (use){ //if the record is to be used
							//step through the columns and add the values to the row vector
							//after that add the row vector to the main vector as a row
							Vector v = new Vector(); //create the vector
							for (int i = 0; i < numCol; i++){
								String col = StringUtil.scrub(rs.getMetaData().getColumnName(i+1)); //pull the current column name
								String st = rs.getString(i+1); //store the value from the current column
								st = st == null ? "" : st.trim(); //if its null make it blank. otherwise trim
								// For TH the grade cell is relabelled from the description and
								// hmrmnum. Example: description G1 with homeroom 3 gives "G1/3";
								// no description gives "/3"; no homeroom gives "G1/"; neither
								// gives an empty cell.
								if (col.equals("stgrade") && StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH")) {
									String gradedesc = StringUtil.scrub((String)gradeHM.get(st));
									// hmrmnum is only selected in the TH query, which this branch
									// is limited to.
									String hmroom = StringUtil.scrub(rs.getString("hmrmnum"));
									if (!hmroom.equals("")) {
										if (!gradedesc.equals("")) {
											st = gradedesc + "/"+ hmroom;
										}else {
											st = "/"+ hmroom;
										}
									}else {
										if (!gradedesc.equals("")) {
											st = gradedesc + "/";
										}else {
											st = "";
										}
									}
									
								}
								v.add(st); //add the value to the vector
							}
							pd.addRow(v); //add the row to the main data vector
						}
					}//end while loop
				} //end if rs.last
			}catch (Exception e){ //catch any errors that happen
				e.printStackTrace(); //print stack trace
			}
		}catch (Exception e){ //catch any errors that happen
			e.printStackTrace(); //print stack trace
		}
		return pd;  //send the data object back to the calling program
	} //end getList
	
	//take the list of tabs and run the tabLogic method for the first one to get its data
	public static PamsData getCount(Connection con, HashMap param, secAdd sa) {
		PamsData pdT = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		Vector uTabs = new Vector();//variable to store the used tabs
		
		//get the user selected tabs
		try{
			uTabs=(Vector)param.get("tabs");
		}catch (Exception e){
			miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "stHrTeacherCount.getList() Error: no district");
			return null;
		} 
		//only the first tab is used
		String tabOne = uTabs.elementAt(0).toString(); //initialize this tab with the first tab in the list
		
		Vector vHeader = new Vector();
		vHeader.add(tabOne);
		pdT.set_HEADER(vHeader);
		
		// The nested PamsData goes in as one row element, so callers read the tab's data from row
		// 0.
		pdT.get_ROWS().addElement(tabLogic(dlink, tabOne, param, sa));
		
		return pdT; //returns the data object to the calling method
	}//end getCount
	
	//get the tab counts and info
	private static PamsData tabLogic(PCLDataLink link, String tab, HashMap param, secAdd sa) {
		PamsData pd = new PamsData(); //variable to store data
		
		String year ="";
		String district = "";
		String schoolList = "";
		Date asofdate = null;
		
		manReader mr = new manReader(sa,link); //initialize the reader object
		HashMap gradeHM = mr.getHashMap("sponsor_gds");
		
		//pull report parameters from the HashMap
		try {
			year = param.get("year").toString().replace("'", "''");
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "stHrTeacherCount.getList() Error: no year");
			return null;
		}
		try {
			district = param.get("district").toString().replace("'", "''");
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "stHrTeacherCount.getList() Error: no district");
			return null;
		}
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school")); //get the list of schools
		}catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "stHrTeacherCount.getList() Error: no school");
			return null;
		}
		
		//pull as of date from the HashMap
		//if it is missing then default it to the current date
		try {
			asofdate = (Date)param.get("asofdate");
		}catch (Exception e) {
			asofdate = new Date();
		}
		if (asofdate == null) { //if it is blank then set the date
			asofdate = new Date();
		}

		// Filled only for TH; it maps a homeroom teacher id to the block homeroom number used in
		// the grade label, so no per-row subquery is needed.
		HashMap blockhmroom = new HashMap();
		
		//for TH map each homeroom teacher id to its block homeroom number
		if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH")) {
			String blsql =	"select distinct blhroom, sthomeroomsid from blocks, stu0001 where (blchar0 is not null and btrim(blchar0)<>'') and blchar0 = sthomeroomsid and " +
							"blyear = '"+year+"' and bldistrict = '"+district+"' ";
			if (!schoolList.equals("''")) {
				// The join to stu0001 through blchar0 = sthomeroomsid is what links a block to a
				// teacher id; with a school list, the block and the student must also be in the
				// same listed school.
				blsql +=	" and blschool in ("+ schoolList +") and blschool = stschool ";
			}
			blsql += 		"group by sthomeroomsid, blhroom order by sthomeroomsid, blhroom;";
			
			ResultSet rsbl = null;
			try{
				miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "<SQL TabLogic block homeroom sql:> "+blsql);
				rsbl = link.executeQuery(blsql,false); //run the sql
				
				// first() only tests for rows before the scan; if the query fails, the map stays
				// empty and every TH label is built with no homeroom.
				if (rsbl.first()){ //if there are rows then build the hash
					String blhroom = "";
					String sthomeroomsid = "";
					rsbl.beforeFirst(); // move to the beginning of the rows
					
					while (rsbl.next()){
						blhroom = StringUtil.scrub(rsbl.getString("blhroom"));
						sthomeroomsid = StringUtil.scrub(rsbl.getString("sthomeroomsid"));
						// If one teacher id has several blhroom values, later rows overwrite
						// earlier ones. Since rows are sorted by blhroom, the last in that order
						// wins: for block rows 2 and 5 the map keeps 5.
						blockhmroom.put(sthomeroomsid,blhroom);
					}//end while loop
				} //end if rsbl.first
			}catch (Exception e){ //catch any errors that happen
				e.printStackTrace(); //print stack trace
			}
		}
		
		
		//build the sql string
		String sql =	"SELECT DISTINCT stgrade, COUNT(*) AS count, ";
		
		//if the teachers first and last name is null return blank
		//otherwise do the coalesce as normal.
		sql += 		"CASE ";
		// The teacher name comes from personalinfo in the same district: for TH as "title first
		// middle last suffix", otherwise "last suffix, first middle". An all-blank record gives
		// ''. No personalinfo match falls back to the student's own homeroom text, or '' when both
		// homeroom fields are null.
		if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH")) {
			sql +=		"when (select btrim(COALESCE(btrim(petitle),'')||' '||COALESCE(btrim(pefirstname),'')||' '||COALESCE(btrim(pemiddlename),'')||' '||COALESCE(btrim(pelastname),'')||' '||COALESCE(btrim(pegensuffix),'')) as pename from personalinfo where personalinfo.pesid = sthomeroomsid and pedistrict = '"+district+"') is not null then ";
			sql += 		"(select CASE  WHEN (petitle IS NULL or btrim(petitle) = '') "+ 
						"and (pefirstname is null or btrim(pefirstname) = '') "+
						"and (pemiddlename is null or btrim(pemiddlename) = '') "+
						"and (pelastname is null or btrim(pelastname) = '') "+
						"and (pegensuffix is null or btrim(pegensuffix) = '') THEN ''  ELSE btrim(COALESCE(btrim(petitle),'')||' '||COALESCE(btrim(pefirstname),'')||' '||COALESCE(btrim(pemiddlename),'')||' '||COALESCE(btrim(pelastname),'')||' '||COALESCE(btrim(pegensuffix),'')) END as pename from personalinfo where personalinfo.pesid = sthomeroomsid and pedistrict = '"+district+"') ";
			sql += 		" WHEN sthomeroom IS NULL and sthomeroomsid is null THEN '' ";
			sql += 		" else btrim(sthomeroom) ";
			sql += 		"END as sthomeroom1, ";
			
		}else {
			sql +=		"when (select btrim(COALESCE(btrim(pelastname),'')||' '||COALESCE(btrim(pegensuffix),'')||', '||COALESCE(btrim(pefirstname),'')||' '||COALESCE(btrim(pemiddlename),'')) as pename from personalinfo where personalinfo.pesid = sthomeroomsid and pedistrict = '"+district+"') is not null then ";
			sql += 		"(select CASE  WHEN ((pefirstname is null or btrim(pefirstname) = '') "+
						"and (pemiddlename is null or btrim(pemiddlename) = '') "+
						"and (pelastname is null or btrim(pelastname) = '') "+
						"and (pegensuffix is null or btrim(pegensuffix) = '')) THEN ''  ELSE btrim(COALESCE(btrim(pelastname),'')||' '||COALESCE(btrim(pegensuffix),'')||', '||COALESCE(btrim(pefirstname),'')||' '||COALESCE(btrim(pemiddlename),'')) END as pename from personalinfo where personalinfo.pesid = sthomeroomsid and pedistrict = '"+district+"') ";
			sql += 		" WHEN sthomeroom IS NULL and sthomeroomsid is null THEN '' ";
			sql += 		" else btrim(sthomeroom) ";
			sql += 		"END as sthomeroom1, ";
		}
		// A null teacher id becomes '', so students without a homeroom teacher are grouped under
		// an empty id.
		sql += 		" CASE WHEN sthomeroomsid IS NULL THEN '' ELSE btrim(sthomeroomsid) end as sthomeroomsid1 ";
		
		//enforce the district, as of date, and schools restrictions
		sql +=		"FROM stu0001 WHERE stdistrict = '"+district+"' ";
		if (!schoolList.equals("''")) {
			sql +=	"AND stschool IN ("+schoolList+") ";
		}
		sql +=		"AND styear = '"+year+"' "+
					"AND (stldate IS NULL OR stldate > '"+asofdate+"') "+
					"GROUP BY stgrade, sthomeroom1, sthomeroomsid1 "+
					"order by stgrade, sthomeroom1, sthomeroomsid1";
		
		//with the sql created query the database
		//move through the records. and store the data in the created data object
		//the data object is returned to the calling method
		try{
			ResultSet rs = null; //set the result set object to null
			try{
				miscLogFile.log(sa.getUserName(), "stHrTeacherCount", "<SQL TabLogic> "+sql);
				rs = link.executeQuery(sql,false); //run the sql
				if (rs.last()){ //if there are rows then build the window
					Vector headerV = new Vector(1,1); //create the header vector
					//step through the header columns and store the column names in the header vector
					for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
						String col = rs.getMetaData().getColumnName(colIndex); //get the current column name
						col = col == null ? "" : col.trim(); //if it is null then set as blank otherwise trim
						// The aliases are renamed back to sthomeroom and sthomeroomsid so the
						// header shows the plain column names.
						if (col.equals("sthomeroom1")) {
							col="sthomeroom";
						}
						if (col.equals("sthomeroomsid1")) {
							col="sthomeroomsid";
						}
						headerV.addElement(col); //add the column to the header vector
					}
					// The extra gradenum column keeps the raw grade code, because for TH the
					// stgrade cell is replaced by a label and would no longer hold the code.
					headerV.add("gradenum"); //add the gradenum column to the header vector
					pd.set_HEADER(headerV); //store the header vector into the pamsdata object
					rs.beforeFirst(); // move to the beginning of the rows
					int numCol = rs.getMetaData().getColumnCount(); //get the number of columns
					
					boolean use = true; //initialize the use boolean variable
					while (rs.next()){
						use = true; //set the use to default to true
						if (use){ //if the record is to be used
							//step through the columns and add the values to the row vector
							//after that add the row vector to the main vector as a row
							Vector v = new Vector(); //create the vector
							String gradenum = "";
							for (int i = 0; i < numCol; i++){
								String col = StringUtil.scrub(rs.getMetaData().getColumnName(i+1)); //pull the current column name
								String st = rs.getString(i+1); //store the value from the current column
								st = st == null ? "" : st.trim(); //if its null make it blank. otherwise trim
								if (col.equals("stgrade")) {
									// gradenum is taken before the TH relabelling below changes
									// st.
									gradenum = StringUtil.scrub(st);
									if(StringUtil.scrub(sa.getCountry()).equalsIgnoreCase("TH")) {
										String gradedesc = StringUtil.scrub((String)gradeHM.get(st));
										String hmroom = "";
										//get the block homeroom
										String sthmrmsidid = StringUtil.scrub(rs.getString("sthomeroomsid1"));
										// The lookup key is the trimmed teacher id, matching how
										// the map keys were trimmed when it was filled. An id
										// missing from the map leaves hmroom empty, giving for
										// example "G1/" instead of "G1/3".
										if (blockhmroom.containsKey(StringUtil.scrub(rs.getString("sthomeroomsid1")))) {
											hmroom = StringUtil.scrub((String)blockhmroom.get(StringUtil.scrub(rs.getString("sthomeroomsid1"))));
										}
										if (!hmroom.equals("")) {
											if (!gradedesc.equals("")) {
												st = gradedesc + "/"+ hmroom;
											}else {
												st = "/"+ hmroom;
											}
										}else {
											if (!gradedesc.equals("")) {
												st = gradedesc + "/";
											}else {
												st = "";
											}
										}
									}
								}
								v.add(st); //add the value to the vector
							}
							// Each row is one cell longer than the query's columns, which matches
							// the gradenum header added above.
							v.add(gradenum); //add the gradenum to the vector
							pd.addRow(v); //add the row to the main data vector
						}
					}//end while loop
				} //end if rs.last
			}catch (Exception e){ //catch any errors that happen
				e.printStackTrace(); //print stack trace
			}
		}catch (Exception e){ //catch any errors that happen
			e.printStackTrace(); //print stack trace
		}
		return pd;
	}//end TabLogic
}

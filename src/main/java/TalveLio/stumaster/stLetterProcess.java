/*
 * Serves the letter feature's requests. processData reads a mode from the parameter map and routes
 * it to a handler. The handlers list, read, save or delete letter templates in the letters table,
 * and list or read logged letters in letterlog. They also build filtered student and staff
 * recipient lists, fetch sponsor address lines and Base64 signature images, and create or extend
 * the two tables. Every entry point takes a JDBC connection, a parameter map and a secAdd whose
 * user name, district, school and current year supply defaults and tag log lines. Results return
 * as PamsData (a header vector plus row vectors), and exceptions are logged, not thrown.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.postgresql.util.Base64;
import org.postgresql.util.PGobject;

/**
 * Holds only static methods. Each call receives its own connection and context, so no state is
 * kept between requests except what is in the database.
 */
public class stLetterProcess {

	/**
	 * Returns the PamsData of the selected handler, or null when the mode is unknown, missing, or
	 * blocked by the permission gate. save, delete and deleteLog do their own RW check inside. one
	 * has no gate here. Every other mode runs only when the permissions value is not NA. Example:
	 * mode studentInfo with permissions R reaches getStuList with addStuInfo false and returns its
	 * list.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa){
		PamsData pd = null;
		String modeL = "";
		try{
			// A missing mode makes toString throw on null. modeL then stays empty, matches no
			// branch below, and the method returns null.
			modeL = param.get("mode").toString().trim();
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), "stLetterProcess", "No mode for processData()");
		}
		
		try{
			String perm = getPermissions(param, sa);
			miscLogFile.log(sa.getUserName(), "stLetterProcess", "processData() - [PERMISSIONS - " + perm + "]");
			// The permission value is compared with equals, so a null permissions entry throws
			// here and control goes to the catch at the end of the method.
			if(modeL.equals("all")){
				if(!perm.equals("NA")){
					pd = getAllLetters(con, param, sa);
				}
			}else if(modeL.equals("one")){
				// With a recnum the letter is read by primary key. Without one, the overload looks
				// it up by district, name and the optional category, description and school taken
				// from param.
				if(param.containsKey("recnum")){
					String recnum = StringUtil.scrub(param.get("recnum").toString());
					// A recnum that scrubs to empty runs no lookup, and pd stays null.
					if(!recnum.equals("")){
						pd = getOneLetter(con, recnum, sa);
					}
				}else{
					// This path also honours a sponsorInfo key in param, which widens each row
					// with sponsor columns.
					pd = getOneLetter(con, sa, param);
				}
			}else if(modeL.equals("save")){
				pd = saveLetter(con, param, sa);
			}else if(modeL.equals("deleteLog")){
				pd = deleteLog(con, param, sa);
			}else if(modeL.equals("delete")){
				pd = deleteLetter(con, param, sa);
			}else if(modeL.equals("sponsorInfo")){
				if(!perm.equals("NA")){
					pd = getSponsorInfo(con, param, sa);
				}
			}else if(modeL.equals("checkTables")){
				if(!perm.equals("NA")){
					// checkTables leaves pd null. Its only effect is on the database schema.
					createTables(con, sa);
				}
			}else if(modeL.equals("all-studentInfo")){
				if(!perm.equals("NA")){
					pd = new PamsData();
					// Builds one row whose two cells are whole PamsData objects, under the headers
					// letterPD and stuPD. One request then returns both the letter list and the
					// recipient list.
					pd.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"letterPD", "stuPD"})));
					PamsData leInfo = getAllLetters(con, param, sa);
					PamsData stInfo = getStuList(con, param, true, sa);
					pd.addRow(new Vector(Arrays.asList(leInfo, stInfo)));
				}
			}else if(modeL.equals("studentInfo")){
				if(!perm.equals("NA")){
					pd = getStuList(con, param, false, sa);
				}
			}else if(modeL.equals("logInfo")){
				if(!perm.equals("NA")){
					pd = getLogList(con, param, false, sa);
				}				
			}else if(modeL.equals("logBody")){
				if(!perm.equals("NA")){
					pd = getLetterLogBody(con, param, sa);
				}				
			}
		}catch(Exception e){
			// Any failure in a handler call ends up here. The method then returns whatever pd
			// held, which is usually null.
			miscLogFile.log(sa.getUserName(), "stLetterProcess", "Cannot processData()");
		}
		return pd;
	}


	/**
	 * Builds one SQL text that lists students from stu0001, staff from personalinfo joined to
	 * pesitpos, or a UNION of both, depending on the arena parameter. It then filters rows in Java
	 * by sped status and by membership in special, club, program and sport code stores. Year,
	 * district and school-year values are bound through sqlParams. The formatted code lists are
	 * placed into IN clauses as text. Both UNION branches must return the same number of columns
	 * in the same positions, and the header comes from the result metadata.
	 */
	public static PamsData getStuList(Connection con, HashMap param, boolean addStuInfo, secAdd sa) {
		miscLogFile.log(sa.getUserName(), "stLetterProcess", "<getStuList>");
		PamsData pd = new PamsData();

		try {
			PCLDataLink dlink = new PCLDataLink(con);

			// Sped/504
			isSped is = null;
			// Date format
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
			
			// Marks an absent filter. Every list that fails to parse is set to this literal, and
			// each IN condition below is added only when its list differs from it.
			String _EMPTY = "''";

			String order = "";
			
			String arena = "";
			String schoolListS = "";
			
			// Check params
			if (param.containsKey("arena")) {
				arena = StringUtil.scrub((String) param.get("arena"));
			}
			
			Date asofDate = null;// date for special codes, sped etc
			Boolean showRemote = false; //pulls in students at other sites
			Boolean showRemoteContact = false; //adds the remote school column
			
			isInCodeStore inSpec = null;
			isInCodeStore inClubs = null;
			isInCodeStore inSports = null;
			isInCodeStore inLunch = null;
			isInCodeStore inProgams = null;

			String schoolList;
			String year, district;// default year and distict ID to the sec/var
									// values
			
			try {
				// A missing key makes toString throw a NullPointerException. The catch then falls
				// back to the session year. district does the same with the session district.
				year = param.get("year").toString();
			} catch (Exception e) {
				year = sa.getCurrentYear();
			}
			try {
				district = param.get("district").toString();
			} catch (Exception e) {
				district = sa.getDistrict();
			}
			try {
				// schoolList feeds the student query. schoolListS is a separate copy because the
				// staff branch later rewrites it with the district inserted before each school.
				schoolList = formatCSV((String)param.get("school"));
				schoolListS = formatCSV((String)param.get("school"));
			} catch (Exception e) {
				schoolList = _EMPTY;
				schoolListS = _EMPTY;
			}
			
			String recnums;
			try{
				recnums = formatCSV((String) param.get("recnums"));	
			}catch(Exception e){
				recnums = _EMPTY;
			}
			String genderList;
			try {
				genderList = formatCSV((String)param.get("gender"));
			} catch (Exception e) {
				genderList = _EMPTY;
			}
			String raceList;
			try {
				raceList = formatCSV((String)param.get("ethnic"));
			} catch (Exception e) {
				raceList = _EMPTY;
			}
			String gradeList;
			try {
				gradeList = formatCSV((String)param.get("grade"));
			} catch (Exception e) {
				gradeList = _EMPTY;
			}
			String teamList;
			try {
				// team, homeroom and counselor lists call formatCSV with the trim flag false,
				// unlike the other lists.
				teamList = formatCSV((String)param.get("team"), false);
			} catch (Exception e) {
				teamList = _EMPTY;
			}
			String specList;
			try {
				specList = formatCSV((String)param.get("specialCodes"));
			} catch (Exception e) {
				specList = _EMPTY;
			}
			String clubList;
			try {
				clubList = formatCSV((String)param.get("club"));
			} catch (Exception e) {
				clubList = _EMPTY;
			}
			String programList;
			try {
				programList = formatCSV((String)param.get("programCodes"));
			} catch (Exception e) {
				programList = _EMPTY;
			}
			String sportList;
			try {
				sportList = formatCSV((String)param.get("sport"));
			} catch (Exception e) {
				sportList = _EMPTY;
			}
			String homeList;
			try {
				// A null homeroom is turned into an empty string before formatting instead of
				// reaching the catch, so homeList is whatever formatCSV returns for empty input.
				homeList = formatCSV(
						(String)param.get("homeroom") == null ? "" : (String) param.get("homeroom"),
						false);
			} catch (Exception e) {
				homeList = _EMPTY;
			}
			String counList;
			try {
				counList = formatCSV((String)param.get("counselor"), false);
			} catch (Exception e) {
				counList = _EMPTY;
			}

			String show;
			try {
				show = StringUtil.scrub((String) param.get("sped"));
			} catch (Exception e) {
				show = "";
			}

			try {
				// A value that is not a Date throws ClassCastException and falls back to the
				// current time. A missing key gives null, which the check below also turns into
				// the current time.
				asofDate = (java.util.Date) param.get("asofdate");
			} catch (Exception e) {
				asofDate = new java.util.Date();
			}
			try {
				// Unboxing a missing Boolean throws a NullPointerException, so an absent flag
				// counts as false. showRemoteContact works the same way.
				showRemote = ((Boolean) param.get("showRemote")).booleanValue();
			} catch (Exception e) {
				showRemote = false;
			}
			try {
				showRemoteContact = ((Boolean) param.get("showRemoteContact")).booleanValue();
			} catch (Exception e) {
				showRemoteContact = false;
			}
			if (asofDate == null) {
				asofDate = new java.util.Date();
			}

			try {
				// order only chooses between homeroom-first and name-first sorting. Any value
				// other than Homeroom Order, compared without case, sorts by name.
				order = (String) param.get("order");
			} catch (Exception e) {
				order = "";
			}

			String sql = "";
			ArrayList<String> sqlParams = new ArrayList<String>();

			// Student info unless the arena is HR only
			if (arena.equals("") || !arena.equalsIgnoreCase("HR")) {
				// DISTINCT ON keeps one row per student for the leading sort keys. PostgreSQL
				// requires those keys to lead the ORDER BY, so the ORDER BY added at the end
				// repeats the same column list for the chosen order.
				if (order.equalsIgnoreCase("Homeroom Order")) {
					sql = "SELECT DISTINCT ON (sthomeroom, stlname, stfname, stmidname, stsidno)  ";
				} else {
					sql = "SELECT DISTINCT ON (stlname, stfname, stmidname, stsidno)  ";
				}
				// This select list fixes the column count and order that the staff branch must
				// match. Each phone is the prefix field followed by the seven-digit field split
				// three and four. For example, a prefix of 208 and a number of 1234567 give
				// 208-123-4567. With no prefix the result is 123-4567. A blank lunch code becomes
				// LU3.
				sql += "(stu0001.recnum) AS strecnum, "
						+ "stdistrict, styear, COALESCE(stlname,' ')||', '||COALESCE(stfname, ' ')||' '||COALESCE(stmidname,' ') AS name, BTRIM(stsidno) AS sidno, staddress1, "
						+ "staddress2, stadvisor, stcity, ststate, stzip, '', BTRIM(stlname) AS stlname, BTRIM(stfname) AS stfname, BTRIM(stmidname) AS stmidname, BTRIM(stsuffix) AS stsuffix, CASE WHEN (sthphone IS NULL OR sthphone ='') THEN "
						+ "substring(sthphone1 FROM 1 FOR 3) || '-' || substring(sthphone1 FROM 4 FOR 4) "
						+ "ELSE sthphone ||'-'|| substring(sthphone1 FROM 1 FOR 3) || '-' || substring(sthphone1 FROM 4 FOR 4) END AS stphone, stschool, stgrade, stgender, stethnic, "
						+ "stbirthdate, BTRIM(stglname) || ',' || BTRIM(stgfname) AS stgaurdian, BTRIM(stflname)||','|| BTRIM(stffname) AS stfather, BTRIM(stmlname)||','|| BTRIM(stmfname) AS stmother, "
						+ "coalesce(stmfname,'') as MFNAME, coalesce(stmmidname,'') as MMIDNAME, coalesce(stmlname,'') as MLNAME, "
						+ "coalesce(stffname,'') as FFNAME, coalesce(stfmidname,'') as FMIDNAME, coalesce(stflname,'') as FLNAME, "
						+ "coalesce(stgfname,'') as GFNAME, coalesce(stgmidname,'') as GMIDNAME, coalesce(stglname,'') as GLNAME, ststateid, stresideswithlname, stresideswithfname, stresideswithmidname, "
						+ "CASE WHEN (stgworkph IS NULL OR stgworkph ='') THEN substring(stgworkph1 FROM 1 for 3) || '-' || substring(stgworkph1 FROM 4 FOR 4) ELSE stgworkph ||'-'|| substring(stgworkph1 FROM 1 FOR 3) || '-' || substring(stgworkph1 FROM 4 FOR 4) END AS stgworkph, "
						+ "CASE WHEN (stmworkph IS NULL OR stmworkph ='') THEN substring(stmworkph1 FROM 1 FOR 3) || '-' || substring(stmworkph1 FROM 4 FOR 4) ELSE stmworkph ||'-'|| substring(stmworkph1 FROM 1 FOR 3) || '-' || substring(stmworkph1 FROM 4 FOR 4) END AS stmworkph, "
						+ "CASE WHEN (stfworkph IS NULL OR stfworkph ='') THEN substring(stfworkph1 FROM 1 FOR 3) || '-' || substring(stfworkph1 FROM 4 FOR 4) ELSE stfworkph ||'-'|| substring(stfworkph1 FROM 1 FOR 3) || '-' || substring(stfworkph1 FROM 4 FOR 4) END AS stfworkph, "
						+ "stteam, stmorningbusadd1, stmorningbuscity, stmorningbusstate, stmorningbuszip, steveningbusadd1, steveningbuscity, sthomeroom,"
						+ "steveningbusstate, steveningbuszip, stmorningbus, steveningbus, BTRIM(sttransfrom) AS sttransfrom, "
						+ "BTRIM(sttransto) AS sttansto, "
						+ "CASE WHEN(stlunch IS NULL OR BTRIM(stlunch) = '') THEN 'LU3' ELSE BTRIM(stlunch) END AS stlunch ";
				
				// showRemoteContact joins schedprd and resource to add revocschool as one more
				// column. It ends in AND so the filter conditions that follow attach to the join
				// conditions.
				if (showRemoteContact) {
					sql+=", revocschool FROM stu0001, schedprd, resource WHERE scsidno = stsidno AND scyear = reyear AND scschool = reschool AND scdistrict = redistrict AND scsec = resection AND ";
				} else {
					sql+="FROM stu0001 WHERE ";
				}
				// Explicit recnums bypass every other condition, including year, school,
				// demographics and the as-of enrolment window.
				if(!recnums.equals(_EMPTY)){
					sql += "stu0001.recnum IN (" + recnums + ") ";
				}else{
					// The open parenthesis groups the home-school test with the optional remote
					// clause, so that clause's OR stays inside the grouping. The ") " appended
					// after the showRemote block closes it.
					sql += "styear = ? AND (stdistrict = ? AND stschool IN (" + schoolList +  ") ";
					sqlParams.add(year);
					sqlParams.add(district);
	
					// Adds students with no leave date who sit in sections of remote resources
					// belonging to the listed schools. The six values added below must stay in the
					// order of the six placeholders: year, year, district, district, year,
					// district.
					if (showRemote) {
						sql += " OR (stldate IS NULL AND styear = ?"
								+ " AND stsidno IN (SELECT DISTINCT scsidno "
								+ "FROM schedprd, resource WHERE scyear = reyear AND reyear = ? "
								+ "AND scdistrict = redistrict AND redistrict = ? "
								+ "AND scschool = reschool "
								+ "AND revocdistrict = ? "
								+ "AND revocschool IN ("
								+ schoolList
								+ ") "
								+ "AND resection = scsec AND resection IN (SELECT DISTINCT resection FROM resource "
								+ "WHERE reyear = ? AND redistrict = ? "
								+ "AND reschool IN ("
								+ schoolList + ") AND reisremote = true))) ";
						sqlParams.add(year);
						sqlParams.add(year);
						sqlParams.add(district);
						sqlParams.add(district);
						sqlParams.add(year);
						sqlParams.add(district);
					}
		
					sql += ") ";
		
					if (!genderList.equals(_EMPTY)) {
						sql += "AND stgender IN (" + genderList + ") ";
					}
					if (!raceList.equals(_EMPTY)) {
						sql += "AND stethnic IN (" + raceList + ") ";
					}
					if (!gradeList.equals(_EMPTY)) {
						sql += "AND stgrade IN (" + gradeList + ") ";
					}
					if (!teamList.equals(_EMPTY)) {
						sql += "AND stteam IN (" + teamList + ") ";
					}
					if (!homeList.equals(_EMPTY)) {
						sql += "AND sthomeroom IN (" + homeList + ") ";
					}
					if (!counList.equals(_EMPTY)) {
						sql += "AND stcounselor IN (" + counList + ") ";
					}
					// ActiveZ, Inactive, PreEnroll Codes
					if (asofDate != null) {
						// Keeps students enrolled on asofDate. The entry date must be on or before
						// it and the leave date on or after it, and a null date counts as open.
						// asofDate cannot be null here because it was defaulted above.
						sql += "AND ((stedate IS NULL OR stedate <= '"
								+ sdf.format(asofDate) + "'::date) ";
						sql += "AND (stldate IS NULL OR stldate >='"
								+ sdf.format(asofDate) + "'::date)) ";
					}
				}
				
				// get LUNCH codes if needed
				inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", "");
			}

			// Staff object and function code filters
			
			String objectcode = "";
			String functioncode = "";

			String _ALL = "ALL";
			String _QuoteALL ="'ALL'";
			
			// Object and function codes use a blank-means-all rule. An empty or two-quote list
			// becomes the literal 'ALL', which suppresses the obj or func condition. Any other
			// list has its empty '', entries stripped.
			if (param.containsKey("objectcode")) {
				objectcode = TalveLio.misc.StringUtil
						.formatCSV((String) param.get("objectcode"));
			} else {
				objectcode = "";
			}

			try {
				if (objectcode.equals("''") || objectcode.equals("")) {
					objectcode = _QuoteALL;
				}
			} catch (Exception e) {
			}	
			
			try {
				if(!objectcode.equals(_QuoteALL)) {
					// Example: a list that formats to '','100','200' becomes '100','200'.
					objectcode = objectcode.replaceAll("'',","");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			if (param.containsKey("functioncode")) {
				functioncode = TalveLio.misc.StringUtil
						.formatCSV((String) param.get("functioncode"));
			} else {
				functioncode = "";
			}
			
			try {
				if (functioncode.equals("''") || functioncode.equals("")) {
					functioncode = _QuoteALL;
				}
			} catch (Exception e) {
			}
			
			try {
				if(!functioncode.equals(_QuoteALL)) {
					functioncode = functioncode.replaceAll("'',","");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Arena decides the query shape. An empty arena unions students with staff. HR alone
			// replaces the student SQL with staff only. Any other arena containing HR unions both.
			// An arena without HR keeps students only, and the staff select below is skipped.
			if (arena.equals("")) {
				sql += " UNION ";
				if (order.equalsIgnoreCase("Homeroom Order")) {
					sql += "SELECT DISTINCT ON (sthomeroom, stlname, stfName, stmidName, sidno)  ";
				} else {
					sql += "SELECT DISTINCT ON (stlname, stfName, stmidName, sidno)  ";
				}
			} else if(arena.equalsIgnoreCase("HR")) {
				if (order.equalsIgnoreCase("Homeroom Order")) {
					sql = "SELECT DISTINCT ON (sthomeroom, stlname, stfName, stmidName, sidno)  ";
				} else {
					sql = "SELECT DISTINCT ON (stlname, stfName, stmidName, sidno)  ";
				}
			} else if (arena.contains("HR")) {
				sql += " UNION ";
				if (order.equalsIgnoreCase("Homeroom Order")) {
					sql += "SELECT DISTINCT ON (sthomeroom, stlname, stfName, stmidName, sidno)  ";
				} else {
					sql += "SELECT DISTINCT ON (stlname, stfName, stmidName, sidno)  ";
				}
			}
			
			// The last test covers a lowercase hr, which contains does not match.
			if (arena.equals("") || arena.contains("HR") || arena.equalsIgnoreCase("HR")) {
				// Staff rows fill the student column positions one for one with aliases and empty
				// literals. The school is characters four to six of site, and the grade is the
				// constant HR, which later exempts these rows from every Java filter. The last
				// padding literal is named sthomeroom so homeroom ordering still has a column to
				// sort by.
				sql += "(personalinfo.recnum) AS strecnum, pedistrict as stdistrict, schoolYr as year, "
						+ "COALESCE(pelastname,' ')||', '||COALESCE(pefirstName, ' ')||' '||COALESCE(pemiddleName,' ') AS name, "
						+ "BTRIM(pesid) AS sidno, pestreet1 as staddress1, peAptRmNo1 as staddress2, "
						+ "'', "
						+ "pecity1 as stcity, pestateCode1 as ststate, pezipCode1 as stzip, "
						+ "pedlnumber, BTRIM(pelastname) AS stlname, BTRIM(pefirstName) AS stfname, BTRIM(pemiddleName) AS stmidname, BTRIM(pegenSuffix) AS stsuffix, '', "
						+ "substring(site FROM 4 for 3) as stschool, 'HR' as stgrade, "
						+ "'', "
						+ "'', pebirthDate, '', '', '', "
						+ "'', '', '', '', "
						+ "'', '', '', '', "
						+ "'', '', '', '', "
						+ "'', '', '', '', "
						+ "'', '', '', '', "
						+ "'', '', '', '' "
						+ "as sthomeroom, '', '', '', '','','','' ";
				// Keeps the staff column count equal to the student branch when that branch gained
				// revocschool.
				if(showRemoteContact){
					sql += ", '' ";
				}
				sql+=" from personalinfo,pesitpos where ";
				sql+=" pedistrict = ? ";
				sqlParams.add(district);
				
				// Staff rows are limited by school year only when a year is given. The stored year
				// is 20 followed by the first two characters of year, so year 2324 is matched as
				// 2023.
				if(year.equals(_ALL) || year.equals("") || year.equals("''")){ //school year ignored
					sql+=" and personalinfo.recnum = pesitpos.ref ";
				}else{
					String yearS = "20" + year.substring(0,2);
					sql+=" and personalinfo.recnum = pesitpos.ref and schoolYr = ? ";
					sqlParams.add(yearS);
				}
				
				if(schoolListS.equals("") || schoolListS.equals("''")){
					schoolListS = _QuoteALL;
				}
				
				try {
					if(!schoolListS.equals(_QuoteALL)) {
						schoolListS = schoolListS.replaceAll("'',","");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(!schoolListS.equals(_QuoteALL) && !schoolListS.equals("")){
					// site is matched as the district followed by the school. With district 123
					// and the list '001','002', the list becomes '123001','123002'.
					schoolListS = schoolListS.replaceFirst("\'", "\'" + district);
					schoolListS = schoolListS.replace(",'", ",'" + district);
				}
				
				// With schools given, the obj and func conditions apply inside them. With no
				// schools, object codes and function codes can still narrow the staff rows on
				// their own.
				if(!schoolListS.equals(_QuoteALL) && !schoolListS.equals("")){
					sql += " and site in ("+ schoolListS + ") ";
					if(!objectcode.equals(_QuoteALL) && !objectcode.equals("") && !objectcode.equals("''")){
						sql += " and obj in ("+ objectcode + ") ";
					}
					if(!functioncode.equals(_QuoteALL) && !functioncode.equals("") && !functioncode.equals("''")){
						sql += " and func in ("+ functioncode + ") ";
					}	
				}else if(!objectcode.equals(_QuoteALL) && !objectcode.equals("")){
					sql += " and obj in ("+ objectcode + ") ";
					if(!functioncode.equals(_QuoteALL) && !functioncode.equals("")){
						sql += " and func in ("+ functioncode + ") ";
					}	
				}else if(!functioncode.equals(_QuoteALL) && !functioncode.equals("")){
					sql += " and func in ("+ functioncode + ") ";
				}
			}

			// Order by last name, first name, middle, and then sidno
			if (!arena.equals("") && !arena.contains("HR") && !arena.equalsIgnoreCase("HR")) {
				// A student-only query can sort on the table column stsidno. The other shapes sort
				// on sidno, the output name both UNION branches share.
				if (order.equalsIgnoreCase("Homeroom Order")) {
					sql += " ORDER BY sthomeroom, stlname, stfname, stmidname, stsidno";
				} else {
					sql += " ORDER BY stlname, stfname, stmidname, stsidno";
				}
			} else if (order.equalsIgnoreCase("Homeroom Order")) {
				sql += " ORDER BY sthomeroom, stlname, stfname, stmidname, sidno";
			} else {
				sql += " ORDER BY stlname, stfname, stmidname, sidno";
			}

			miscLogFile.log(sa.getUserName(), "stLetterProcess", "getStuList() - STUDENT QUERY: " + sql);
						
			if (!show.equals("ALL")) {
				is = new isSped(asofDate, con);
			}

			// A scrollable result set lets the code jump to the last row to test for results, then
			// rewind twice: once to collect sidnos, once to copy the rows.
			ResultSet rs = null;
			try {
				miscLogFile.log(sa.getUserName(), "stLetterProcess", "<getStuList SQL> " + sql);
				rs = executeQuery(con, sql, sqlParams);
				if (rs.last()) {
					// Get codes
					String sidnosList = "";
					rs.beforeFirst();
					// The comma-joined sidno list goes to each code store constructor along with
					// the requested codes. The stores are built only after the query, from the
					// students actually returned.
					while (rs.next()) {
						String sidno = "";
						sidno = StringUtil.scrub(rs.getString("sidno"));
						if (sidnosList.equals("")) {
							sidnosList += sidno;
						} else {
							sidnosList += "," + sidno;
						}
					}

					// Code stores are skipped for an HR-only arena, where every row is staff.
					if (!arena.equalsIgnoreCase("HR")) {
						

						// get SPCODE codes if needed
						if (!specList.equals(_EMPTY)) {
							inSpec = new isInCodeStore(asofDate,
									con, district, "SPEC", specList, sidnosList);
						}

						// get CLUBS codes if needed
						if (!clubList.equals(_EMPTY)) {
							inClubs = new isInCodeStore(asofDate,
									con, district, "CLUBS", clubList, sidnosList);
						}

						// get PROGRAMS codes if needed
						if (!programList.equals(_EMPTY)) {
							inProgams = new isInCodeStore(asofDate,
									con, district, "PROGRAMS",
									programList, sidnosList);
						}

						// get SPORTS codes if needed
						if (!sportList.equals(_EMPTY)) {
							inSports = new isInCodeStore(asofDate,
									con, district, "SPORTS", sportList, sidnosList);
						}
					}

					// Add headerV from resultSet
					rs.first();
					// Header names come from the result metadata, so the padding literals of the
					// staff branch show up under whatever names PostgreSQL gives unnamed columns.
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						
						// In the HR-only case, any column labelled stsidno is reported as sidno,
						// so callers see one key name.
						if (arena.equalsIgnoreCase("HR") && col.equalsIgnoreCase("stsidno")) {
							col = "sidno";
						}
						
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					// Add data to rs
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					while (rs.next()) {
						use = true;
						String sidno = "";
						if (arena.equalsIgnoreCase("HR")) {
							sidno = StringUtil.scrub(rs.getString("sidno"));
						} else {
							sidno = StringUtil.scrub(rs.getString("sidno"));

							// Check SPED status
							if (show.equals("Sped Only")) {
								// wasSpedStudent takes the as-of date in MM/dd/yyyy form, which is
								// why sdf2 exists beside the SQL date format. The isSped object is
								// created above whenever show is not ALL.
								if (!is.wasSpedStudent(rs.getString("sidno"), sdf2.format(asofDate))) {
									use = false;
								}
							} else if (show.equals("Non Sped")) {
								if (is.wasSpedStudent(rs.getString("sidno"), sdf2.format(asofDate))) {
									use = false;
								}
							}

							// get SPCODE codes if needed
							if (!specList.equals(_EMPTY)) {
								// Each requested code filter must match. A student who fails any
								// one of them is dropped, so the filters combine with AND.
								if (!inSpec.isInCodeStore(sidno)) {
									use = false;
								}
							}

							// get CLUBS codes if needed
							if (!clubList.equals(_EMPTY)) {
								if (!inClubs.isInCodeStore(sidno)) {
									use = false;
								}
							}

							// get PROGRAMS codes if needed
							if (!programList.equals(_EMPTY)) {
								if (!inProgams.isInCodeStore(sidno)) {
									use = false;
								}
							}

							// get SPORTS codes if needed
							if (!sportList.equals(_EMPTY)) {
								if (!inSports.isInCodeStore(sidno)) {
									use = false;
								}
							}
						}

						String stgrade = StringUtil.scrub(rs.getString("stgrade"));
						// Rows with grade HR, which are the staff rows, are always kept, whatever
						// the filters above decided.
						if (!use && stgrade.equalsIgnoreCase("HR")) {
							use = true;
						}

						if (use) {
							Vector v = new Vector();
							for (int i = 0; i < numCol; i++) {
								String column = (String) headerV.elementAt(i);

								// The lunch code comes from the LUNCH code store built with the
								// student query, not from the SQL column. An empty code becomes
								// LU3, the same default the SQL uses.
								if (column.equals("stlunch")) {
									String value = inLunch.getCode(sidno);
									if (value.equals("")) {
										value = "LU3";
									}
									v.add(value);
								} else {
									// Values are read by column label. When labels repeat, as with
									// unnamed padding columns, JDBC returns the first column with
									// that label.
									String value = StringUtil.scrub(rs.getString(column));
									v.add(value);
								}
							}
							pd.addRow(v);
						}
					}// done iterating through rs
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getStuList()", e.getStackTrace());
			}
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getStuList()", e.getStackTrace());
		}
		return pd;
	}


	/**
	 * Lists letterlog entries joined to their students in stu0001, using the school, demographic
	 * and remote filters of getStuList. It adds filters on sidno, letter name and arena, plus a
	 * date range on lldatetime. It then filters in Java by sped status at toDate and by code-store
	 * membership over the from-to window. Rows keep the select's column order and are sorted by
	 * student name.
	 */
	public static PamsData getLogList(Connection con, HashMap param, boolean addStuInfo, secAdd sa) {
		miscLogFile.log(sa.getUserName(), "stLetterProcess", "<getLogList>");
		PamsData pd = new PamsData();

		try {
			PCLDataLink dlink = new PCLDataLink(con);

			// Sped/504
			isSped is = null;
			// Date format
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
			String _EMPTY = "''";

			Date fromDate = null;
			Date toDate = null;
			
			Boolean showRemote = false; //pulls in students at other sites
			
			isInCodeStore inSpec = null;
			isInCodeStore inClubs = null;
			isInCodeStore inSports = null;
			isInCodeStore inProgams = null;

			String schoolList;
			String programList;
			String year, district;// default year and distict ID to the sec/var
									// values
			
			try {
				programList = formatCSV((String)param.get("programCodes"));
			} catch (Exception e) {
				programList = _EMPTY;
			}
			
			try {
				year = param.get("year").toString();
			} catch (Exception e) {
				year = sa.getCurrentYear();
			}
			try {
				district = param.get("district").toString();
			} catch (Exception e) {
				district = sa.getDistrict();
			}
			try {
				schoolList = formatCSV((String)param.get("school"));
			} catch (Exception e) {
				schoolList = _EMPTY;
			}
			
			String sidnoList;
			try {
				sidnoList = formatCSV((String)param.get("sidno"));
			} catch (Exception e) {
				sidnoList = _EMPTY;
			}
			
			String arenaList;
			try {
				arenaList = formatCSV((String)param.get("arena"),false);
			} catch (Exception e) {
				arenaList = _EMPTY;
			}
					
			String letterNameList;
			try {
				letterNameList = formatCSV((String)param.get("letterName"),false);
			} catch (Exception e) {
				letterNameList = _EMPTY;
			}
						
			String recnums;
			try{
				recnums = formatCSV((String) param.get("recnums"));	
			}catch(Exception e){
				recnums = _EMPTY;
			}
			
			String genderList;
			try {
				genderList = formatCSV((String)param.get("gender"));
			} catch (Exception e) {
				genderList = _EMPTY;
			}
			String raceList;
			try {
				raceList = formatCSV((String)param.get("ethnic"));
			} catch (Exception e) {
				raceList = _EMPTY;
			}
			String gradeList;
			try {
				gradeList = formatCSV((String)param.get("grade"));
			} catch (Exception e) {
				gradeList = _EMPTY;
			}
			String teamList;
			try {
				teamList = formatCSV((String)param.get("team"), false);
			} catch (Exception e) {
				teamList = _EMPTY;
			}
			String specList;
			try {
				// The special-code list is read from the spec key here, not specialCodes as in
				// getStuList.
				specList = formatCSV((String)param.get("spec"));
			} catch (Exception e) {
				specList = _EMPTY;
			}
			String clubList;
			try {
				clubList = formatCSV((String)param.get("club"));
			} catch (Exception e) {
				clubList = _EMPTY;
			}

			String sportList;
			try {
				sportList = formatCSV((String)param.get("sport"));
			} catch (Exception e) {
				sportList = _EMPTY;
			}
			String homeList;
			try {
				homeList = formatCSV(
						(String)param.get("homeroom") == null ? "" : (String) param.get("homeroom"),
						false);
			} catch (Exception e) {
				homeList = _EMPTY;
			}			

			String counList;
			try {
				counList = formatCSV((String)param.get("counselor"), false);
			} catch (Exception e) {
				counList = _EMPTY;
			}

			String show;
			try {
				show = StringUtil.scrub((String) param.get("sped"));
			} catch (Exception e) {
				show = "";
			}
			

			try {
				// Absent dates stay null. A null date drops the date-range condition below.
				fromDate = (java.util.Date) param.get("fromDate");
			} catch (Exception e) {
				fromDate = new java.util.Date();
			}
			try {
				toDate = (java.util.Date) param.get("toDate");
			} catch (Exception e) {
				toDate = new java.util.Date();
			}
			
			try{
				showRemote = ((Boolean)param.get("showRemote")).booleanValue();
			} catch (Exception e) {
				showRemote = false;
			}
			
			
			ArrayList<String> sqlParams = new ArrayList<String>();
			String sql = "SELECT letterlog.recnum, lldistrict, llschool, llyear, lllname, llfname, llmidname, llsuffix, llsidno, lllettername, llcourse, llcontrol, lldatetime," +
					" llarena, lllettersch, llstate, llcreatewho, llcreatetime, llcreateip, llchangewho, llchangetime, llchangeip, llmarkingprd, COALESCE(stlname,' ') || ', ' || COALESCE(stfname, ' ') || " +
					"' ' || COALESCE(stmidname,' ') AS name, (lldatetime::date) AS letterdate FROM letterlog, stu0001 WHERE ";

			// These recnums select stu0001 rows, not letterlog rows, and skip every other filter.
			// The join conditions appended later still tie each log entry to its student.
			if(!recnums.equals(_EMPTY)){
				sql += "stu0001.recnum IN (" + recnums + ") ";
			}else{
				// Same grouping as in getStuList: the remote clause sits inside the parenthesis
				// closed by the ") " below, and its six values follow the placeholder order.
				sql += "styear = ? AND (stdistrict = ? AND stschool IN (" + schoolList +  ") ";
				sqlParams.add(year);
				sqlParams.add(district);
				
				if(showRemote){
					sql += " OR (stldate IS NULL AND styear = ? AND stsidno IN "
						+ "(SELECT DISTINCT scsidno " + "FROM schedprd, resource " + "WHERE scyear = reyear AND reyear = ? " 
						+ "AND scdistrict = redistrict AND redistrict = ? " + "AND scschool = reschool " 
						+ "AND revocdistrict = ? " + "AND revocschool IN (" + schoolList + ") AND resection = scsec "
						+ "AND resection IN (SELECT DISTINCT resection FROM resource " 
						+ "WHERE reyear = ? AND redistrict = ? "
						+ "AND reschool IN (" + schoolList + ") AND reisremote = true))) ";
					sqlParams.add(year);
					sqlParams.add(year);
					sqlParams.add(district);
					sqlParams.add(district);
					sqlParams.add(year);
					sqlParams.add(district);
				}
				
				sql += ") ";
				
				if (!sidnoList.equals(_EMPTY)){
					sql += "AND stsidno IN (" + sidnoList + ") ";
				}
				if(!letterNameList.equals(_EMPTY)){
					sql += "AND lllettername IN (" + letterNameList + ") ";					
				}
				if(!arenaList.equals(_EMPTY)){
					sql += "AND llarena IN (" + arenaList + ") ";					
				}				
				if (!genderList.equals(_EMPTY)) {
					sql += "AND stgender IN (" + genderList + ") ";
				}
				if (!raceList.equals(_EMPTY)) {
					sql += "AND stethnic IN (" + raceList + ") ";
				}
				if (!gradeList.equals(_EMPTY)) {
					sql += "AND stgrade IN (" + gradeList + ") ";
				}
				if (!teamList.equals(_EMPTY)) {
					sql += "AND stteam IN (" + teamList + ") ";
				}
				if (!homeList.equals(_EMPTY)) {
					sql += "AND sthomeroom IN (" + homeList + ") ";
				}
				if (!counList.equals(_EMPTY)) {
					sql += "AND stcounselor IN (" + counList + ") ";
				}
				// Letter date range
				if (fromDate != null && toDate != null) {
					// The upper bound is midnight of the day after toDate, so entries made at any
					// time on toDate are included.
					sql += "AND ((lldatetime >= '" + sdf.format(fromDate) + "'::date) ";
					sql += "AND (lldatetime <='" + sdf.format(getNextDate(toDate)) + "'::date)) ";	
	
				}				
			}
			
			// Joins each log entry to its student by district, school, year and sidno. This
			// applies to both the recnum path and the filter path.
			sql += "AND stdistrict = lldistrict AND stschool = llschool AND styear = llyear AND stsidno = llsidno ";
			
			sql += "ORDER BY name";
						
			// isSped is built with toDate, and the sped checks below test status on that same day.
			if (!show.equals("ALL"))
				is = new isSped(toDate, con);

			ResultSet rs = null;
			try {
				miscLogFile.log(sa.getUserName(), "stLetterProcess", "<getLogList SQL> " + sql);
				rs = executeQuery(con, sql, sqlParams);
				if (rs.last()) {
					// When sidnos were passed in, the code stores are loaded for those students.
					// Otherwise they are loaded for every llsidno in the result. Here the sidno
					// list comes before the code list, the reverse of the single-date constructor
					// used in getStuList.
					if(!sidnoList.equals(_EMPTY)){
						if (!specList.equals(_EMPTY)) {
							inSpec = new isInCodeStore(fromDate, toDate,
									con, district, "SPEC", sidnoList, specList);
						}
						if (!programList.equals(_EMPTY)) {
							inProgams = new isInCodeStore(fromDate, toDate,
									con, district, "PROGRAMS", sidnoList, programList);
						}
						if (!clubList.equals(_EMPTY)) {
							inClubs = new isInCodeStore(fromDate, toDate,
									con, district, "CLUBS", sidnoList, clubList);
						}
						if (!sportList.equals(_EMPTY)) {
							inSports = new isInCodeStore(fromDate, toDate,
									con, district, "SPORTS", sidnoList, sportList);
						}	 						
					}else{
						String sidnosList = "";
						rs.beforeFirst();
						while (rs.next()) {
							String sidno = StringUtil.scrub(rs.getString("llsidno"));
							if (sidnosList.equals("")) {
								sidnosList += sidno;
							} else {
								sidnosList += "," + sidno;
							}
						}
						if (!specList.equals(_EMPTY)) {
							inSpec = new isInCodeStore(fromDate, toDate,
									con, district, "SPEC", sidnosList, specList);
						}
						if (!programList.equals(_EMPTY)) {
							inProgams = new isInCodeStore(fromDate, toDate,
									con, district, "PROGRAMS", sidnosList, programList);
						}
						if (!clubList.equals(_EMPTY)) {
							inClubs = new isInCodeStore(fromDate, toDate,
									con, district, "CLUBS", sidnosList, clubList);
						}
						if (!sportList.equals(_EMPTY)) {
							inSports = new isInCodeStore(fromDate, toDate,
									con, district, "SPORTS", sidnosList, sportList);
						}						
					}

					// Add headerV from resultSet
					rs.first();
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					// Add data to rs
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					while (rs.next()) {
						use = true;
						// llsidno from the log row, not the student table, is the key for every
						// sped and code check.
						String sidno = StringUtil.scrub(rs.getString("llsidno"));

						// Check SPED status
						if (show.equals("Sped Only")) {
							if (!is.wasSpedStudent(rs.getString("llsidno"),	sdf2.format(toDate))) {
								use = false;
							}
						} else if (show.equals("Non Sped")) {
							if (is.wasSpedStudent(rs.getString("llsidno"), sdf2.format(toDate))) {
								use = false;
							}
						}
						// get SPCODE codes if needed
						if (!specList.equals(_EMPTY)) {
							if (!inSpec.isInCodeStore(sidno)) {
								use = false;
							}
						}
						// get PROGRAMS codes if needed
						if (!programList.equals(_EMPTY)) {
							if (!inProgams.isInCodeStore(sidno)) {
								use = false;
							}
						}
						// get CLUBS codes if needed
						if (!clubList.equals(_EMPTY)) {
							if (!inClubs.isInCodeStore(sidno)) {
								use = false;
							}
						}
						// get SPORTS codes if needed
						if (!sportList.equals(_EMPTY)) {
							if (!inSports.isInCodeStore(sidno)) {
								use = false;
							}
						}						
						if (use) {
							Vector v = new Vector();
							// Unlike getStuList, values are read by position and trimmed, so
							// repeated labels cause no mix-up.
							for (int i = 0; i <numCol; i++) {
								String st = rs.getString(i + 1);
								st = st == null ? "" : st.trim();
								v.add(st);
								st=null;
							}
							pd.addRow(v);
						}
					}// done iterating through rs
					// Cleanup
					rs.close();
					dlink = null;
					is = null;
					sdf = null;
					sdf2 = null;
					year = null;
					district = null;
					schoolList = null;
					genderList = null;
					raceList = null;
					gradeList = null;
					teamList = null;
					letterNameList = null;
					specList = null;
					programList = null;
					clubList = null;
					sportList = null;
					homeList = null;
					counList = null;
					show = null;
					recnums = null;
					arenaList = null;
					sidnoList = null;
					fromDate = null;
					toDate = null;
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getLogList()", e.getStackTrace());
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getLogList()", e.getStackTrace());
		}
		return pd;
	}
	
	/**
	 * Returns the stored llmessage bodies for the letterlog rows listed in logRecnums, one row per
	 * non-null body under the single header html. Null bodies are skipped, so the row count can be
	 * smaller than the number of recnums.
	 */
	public static PamsData getLetterLogBody(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			String recnums = "''";
			
			try{	
				Object obj = param.get("logRecnums");
				
				// logRecnums may be a Vector, flattened through vectorToCSV, or a comma string
				// formatted directly. Any other type keeps the two-quote placeholder.
				if(obj instanceof Vector){
					recnums = vectorToCSV((Vector)obj, sa);
				}else if(obj instanceof String){
					recnums = TalveLio.misc.StringUtil.formatCSV((String) param.get("logRecnums"));
				}
			}catch(Exception e){
				recnums = "''";
			}
			
			String sql = "SELECT llmessage FROM letterlog WHERE recnum IN (" + recnums + ") ";
			
			miscLogFile.log(sa.getUserName(), "stLetterUtil", "<getLetterLogBody SQL> " + sql);
			ResultSet rs = dlink.executeQuery(sql, false);
			
            Vector headerV = new Vector(1,1);
            headerV.addElement("html");
            pd.set_HEADER(headerV);
            
           // first tests for any row, then beforeFirst rewinds so the loop also sees the first
           // row.
           if(rs.first()){
        	   rs.beforeFirst();
        	   while(rs.next()){
        		   Vector v = new Vector();
        		   String tmp = rs.getString("llmessage");
        		   if(tmp != null){
        			   v.add(tmp);
        			   pd.addRow(v);
        		   }     
        		   tmp=null;
        	   }
           }
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterUtil", "getLetterLogBody()", e.getStackTrace());
		}		
		return pd;
	}

	
	/**
	 * Returns true when school equals any comma-separated entry of sites after scrubbing. Empty
	 * sites splits into one empty entry, which only matches an empty school.
	 */
	private static boolean checkSites(String school, String sites){
		boolean allow = false;
		String[] sitesA = sites.split(",");
		for(int a = 0; a < sitesA.length; a++){
			if(StringUtil.scrub(sitesA[a]).equals(school)){
				allow = true;
			}
		}
		return allow;
	}
	
	/**
	 * Inserts or updates one letters row from the elements TreeMap. It answers with one row of
	 * results code, recnum and the letter reloaded as a map. Without RW, nothing is written and
	 * results holds the permission code, but the reload still runs. An insert leaves recnum empty,
	 * so its reloaded map is empty too.
	 */
	public static PamsData saveLetter(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String results = "m000495"; // saved letter
		String permMessage = getPermMessage(param, sa);
		results = permMessage.equals("") ? results : permMessage;
		String recnum = "";
		
		Vector headers = new Vector();
		headers.add("results");
		headers.add("recnum");
		headers.add("record");
		pd.set_HEADER(headers);
		
		// The permission code set above already replaced the success code, so the RW branch below
		// only changes results on failure.
		if(getPermissions(param, sa).equalsIgnoreCase("RW")){
			try {
				String secDist = sa.getDistrict();
				String secSch = sa.getSchool();
				String othSch = StringUtil.scrub(sa.getSites());
				PreparedStatement pstmt = null;
				boolean runQuery = true;
				TreeMap elementsTM = (TreeMap) param.get("elements");
				recnum = StringUtil.scrub(elementsTM.get("recnum").toString());
				String district = StringUtil.scrub(elementsTM.get("ledistrict").toString());
				String school = StringUtil.scrub(elementsTM.get("leschool").toString());
				String letterName = StringUtil.scrub(elementsTM.get("lename").toString());
				
				// The save is allowed when the user district is 900. It is also allowed when the
				// letter district equals the user district and one of these holds: the user school
				// is 700, the letter school equals the user school, or the letter school is in the
				// user's extra sites. Example: a user at 123/001 with sites 002 saving a 123/002
				// letter passes through checkSites.
				if(!secDist.equals("900") && (!secDist.equals(district) || (!(secSch.equals("700") || secSch.equals(school)) && !checkSites(school, othSch)))){ // the letter's district or school isn't the user's
					runQuery = false;
                    results = "e001659"; // Can't modify this letter. It doesn't belong to your site.
				}else if(recnum.equals("")){ // check to see if the (updated)letter name is reserved or already exists
					boolean isReserved = stLetterProcess.getReservedNames().contains(letterName);
					if(isReserved || !stLetterProcess.getLetterRecnum(dlink, district, school, letterName).equals("")){
						runQuery = false;
	                    results = "e001658"; // There is already a letter with the name that you have chosen. Please choose a different name.
					}
				}
				if(runQuery){
					// Builds literal SQL in which quoteValue doubles single quotes. The
					// PreparedStatement declared above stays unused on this path.
					String query = stLetterProcess.getUpdateQuery_noPrepared(elementsTM, "letters", recnum, sa);
					miscLogFile.log(sa.getUserName(), "stLetterProcess", "saveLetter() - update query pstmt = '" + query.toString() + "' ");
					int updateCount = stLetterProcess.updateTable_noPrepared(sa, dlink, query);
					// -1 comes from updateTable_noPrepared when executeUpdate throws. Zero or a
					// positive count keeps whichever code results already held.
					switch(updateCount){
						case -1:
							results = "e001660"; // Error trying to save the letter. Please try again.
							break;
						case 0:
							miscLogFile.log(sa.getUserName(), "stLetterProcess", "saveLetter() - No letters were updated.");
							break;
						default:
							miscLogFile.log(sa.getUserName(), "stLetterProcess", "saveLetter() - You have successfully updated " + updateCount + " letters.");
							break;
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "saveLetter()", e.getStackTrace());
				// The exception text is appended to the code, so clients that read results must
				// match the code as a prefix.
				results = "e001660" + e.getMessage(); // Error trying to save the letter. Please try again.
			}
		}
		try{
			Vector row = new Vector();
			row.add(results);
			row.add(recnum);
			// Uses the same connection through dlink. An empty recnum returns an empty map without
			// querying.
			row.add(getOneLetterHM(dlink.getConnection(), recnum, sa));
			pd.addRow(row);
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "", e.getStackTrace());
		}
		
		return pd;
	}
	/**
	 * Deletes one letterlog row by numeric recnum when permissions is RW. It returns a type column
	 * and a message column, and the message code has the recnum appended. A recnum that is not a
	 * number makes parseInt throw. That exception is only printed, and the header is returned with
	 * no rows.
	 */
	private static PamsData deleteLog(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		pd.get_HEADER().addElement("type");
		pd.get_HEADER().addElement("message");
		
		String recnum = StringUtil.scrub( (String) param.get("recnum"));
		
		try {
			
			if(getPermissions(param, sa).equalsIgnoreCase("RW")){
				PreparedStatement ps = dlink.prepareStatement("delete from letterlog where recnum = ?");
				// recnum is bound as an int, so it must parse as a whole number.
				ps.setInt(1, Integer.parseInt(recnum));
				int rows = ps.executeUpdate();
				
				if(rows==0){
					Vector rowV = new Vector();
					rowV.addElement("error");
					rowV.addElement("m000402"+recnum); // failed to delete log
					pd.addRow(rowV);
				}else{
					Vector rowV = new Vector();
					rowV.addElement("success");
					rowV.addElement("m000401"+recnum); // successful deletion of log
					pd.addRow(rowV);
				}
			}else{
				Vector rowV = new Vector();
				rowV.addElement("error");
				rowV.addElement("w000159"); // no permission
				pd.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	/**
	 * Deletes one letter by recnum and always returns one message row. The delete is limited to
	 * the user's district unless that district is 900, and to the user's school unless that school
	 * is 700. When nothing was deleted, a lookup separates a letter that still exists outside the
	 * user's scope from one that is gone.
	 */
	private static PamsData deleteLetter(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		Vector headers = new Vector();
		headers.add("message");
		pd.set_HEADER(headers);
		String message = "m000494"; // deleted letter
		String permMessage = getPermMessage(param, sa);
		message = permMessage.equals("") ? message : permMessage;
		try {
            if(getPermissions(param, sa).equalsIgnoreCase("RW")){
                try {
                    String recnum = StringUtil.scrub((String) param.get("recnum"));
                    String district = StringUtil.scrub(sa.getDistrict());
                    String school = StringUtil.scrub(sa.getSchool());
                    String siteSQL = "";
                    // Both scope tests are repeated when binding below, so the SQL text and the
                    // placeholders stay in step.
                    if (!district.equals("900")) {
                        siteSQL += " and ledistrict = ?";
                    }
                    if (!school.equals("700")) {
                        siteSQL += " and leschool = ?";
                    }
                    PreparedStatement ps = dlink.prepareStatement("DELETE FROM letters WHERE recnum = ? " + siteSQL);
                    ps.setInt(1, Integer.parseInt(recnum));
                    // Placeholders are numbered to match the clauses that were added. With both
                    // clauses, district is 2 and school is 3. With only the school clause, school
                    // is 2.
                    int paramIndex = 2;
                    if (!district.equals("900")) {
                        ps.setString(paramIndex++, district);
                    }
                    if (!school.equals("700")) {
                        ps.setString(paramIndex, school);
                    }
                    int results = ps.executeUpdate();
                    // Zero rows can mean the letter belongs to another district or school, or that
                    // the recnum does not exist. The lookup below tells the two apart.
                    if (results < 1) {  //  nothing was deleted
                        PreparedStatement ps2 = dlink.prepareStatement("SELECT recnum FROM letters WHERE recnum = ? LIMIT 1");
                        ps2.setString(1, recnum);
                        if (ps2.executeQuery().first()) {   //  the letter still exists
                            message = "e001655";    // Not all letters were able to be deleted. Please return to the list and check to see if they still exist.
                        } else {
                            message = "e001656";    // The selected letters were not able to be deleted at this time.
                        }
                    }
                } catch (Exception e) {
                    message = "e001657" + e.getMessage();   //  Error trying to delete the letters. Please try again.
                }
            }
            pd.addRow(new Vector(Arrays.asList(new String[]{message})));
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "deleteLetter()", e.getStackTrace());		}
		return pd;
	}

	/**
	 * Lists the letters visible for the given district, school and category lists. Each row gets
	 * four signature uuids and four Base64 signature images appended. Letters of district 999 are
	 * always in the district filter. The school filter adds 999 and 700 letters unless the request
	 * is for school 700 itself. Without a school parameter, the user's own school is used.
	 */
	public static PamsData getAllLetters(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String secSch = StringUtil.scrub(sa.getSchool());
		String _EMPTY = "''";
		String district = _EMPTY;
		String school = _EMPTY;
		String arena = _EMPTY;
		
		// Get district/school/arena from the params
		try{
			district = TalveLio.misc.StringUtil.formatCSV(param.get("district").toString());
		}catch(Exception e){
			district = _EMPTY;
		}
		try{
			school = TalveLio.misc.StringUtil.formatCSV(param.get("school").toString());
		}catch(Exception e){
			school = _EMPTY;
		}		
		try{
			arena = TalveLio.misc.StringUtil.formatCSV(param.get("arena").toString());
		}catch(Exception e){
			arena = _EMPTY;
		}		
		
		if(school.equals(_EMPTY)){
			// The session school is quoted by hand so it matches the quoted list form the
			// formatted parameters have.
			school="'"+secSch+"'";	//  use sa's school when none was specified
		}
		
		//  create signature image values per the school
		HashMap signatureUUIDSHM = getSignatureUUIDS(dlink, sa, sa.getCurrentYear(), district, school);

		// District 999 letters are always included alongside the requested districts.
		String sql = " SELECT * FROM letters WHERE ledistrict IN ('999', " + district + ") ";
		 if(!school.equals("'700'")){
            sql += "AND leschool IN ('999', '700', " + school + ") ";   // limit to shared, district and the school's letters if not retrieving district letters
         }
        // le700only letters are hidden unless the user's school string contains 700.
        if(!secSch.contains("700")){
            sql += " AND le700only is not true ";   // don't allow 'school-users' from grabbing the 700-only letters
        }
		if(!arena.equals(_EMPTY)){
			sql += "AND lecat IN (" + arena + ") ";
		}
		sql += "ORDER BY lecat, lename, leschool";
		
		try{
			
			ResultSet rs = null;
			try {
				miscLogFile.log(sa.getUserName(), "stLetterProcess", "<SQL stLetterProcess.getAllLetters> " + sql);
				rs = dlink.executeQuery(sql, false);
				if (rs.last()) {
					// Add headerV from resultSet
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
						
					}
					headerV.addElement("principaluuid");
					headerV.addElement("sbpresidentuuid");
					headerV.addElement("superintendentuuid");
					headerV.addElement("districtattorneyuuid");
					
					headerV.addElement("principalsig");
					headerV.addElement("sbpresidentsig");
					headerV.addElement("superintendentsig");
					headerV.addElement("districtattorneysig");
					
					pd.set_HEADER(headerV);
					// Add data to rs
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					while (rs.next()) {
						use = true;
	
						if (use) {
							Vector v = new Vector();
							for (int i = 0; i <numCol; i++) {
								 String col = rs.getMetaData().getColumnName(i + 1);
								 String st = rs.getString(col);
								 // letext keeps its leading and trailing whitespace. Every other
								 // column, and a null letext, goes through scrub.
								 if(!col.equals("letext") || st == null){  //remove leading/trailing spaces if not a custom letext element
								 	st = StringUtil.scrub(st);
								 }
								 
								 v.add(st);
							}
							// The principal key is built from the whole school list with its
							// quotes removed, so it only matches when a single school was given.
							// For '001' the key is 001principalsiguuid. The other three roles
							// always come from school 700.
							if(signatureUUIDSHM.containsKey(school.replace("'","")+"principalsiguuid")) {
								v.add(StringUtil.scrub((String)signatureUUIDSHM.get(school.replace("'","")+"principalsiguuid")));	
							}else {
								v.add("");
							}
							if(signatureUUIDSHM.containsKey("700sbpresidentsiguuid")) {
								v.add(StringUtil.scrub((String)signatureUUIDSHM.get("700sbpresidentsiguuid")));	
							}else {
								v.add("");
							}
							if(signatureUUIDSHM.containsKey("700superintendentsiguuid")) {
								v.add(StringUtil.scrub((String)signatureUUIDSHM.get("700superintendentsiguuid")));	
							}else {
								v.add("");
							}
							if(signatureUUIDSHM.containsKey("700districtattorneysiguuid")) {
								v.add(StringUtil.scrub((String)signatureUUIDSHM.get("700districtattorneysiguuid")));	
							}else {
								v.add("");
							}
							
							// Each row re-reads the four images from jdrive through
							// getImageFromGUUID. A uuid that resolves to no stored image adds an
							// empty string.
							v.add(stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String)signatureUUIDSHM.get(school.replace("'","")+"principalsiguuid"))));
							v.add(stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String)signatureUUIDSHM.get("700sbpresidentsiguuid"))));
							v.add(stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String)signatureUUIDSHM.get("700superintendentsiguuid"))));
							v.add(stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String)signatureUUIDSHM.get("700districtattorneysiguuid"))));
							
	
							pd.addRow(v);
						}
					}// done iterating through rs
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getAllLetters()", e.getStackTrace());
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getAllLetters()", e.getStackTrace());
		}
		
		dlink=null;

		return pd;
	}
	
	/**
	 * Finds one letter by district and exact name, optionally narrowed by category list, trimmed
	 * description and school. When several letters match, the one with the lowest leschool is
	 * kept. With a sponsorInfo key, the row also carries the sponsor's name, address, city line
	 * and phone. These come from school 700 when the letter forces district. The param reads
	 * overwrite the session defaults, so a missing ledistrict ends as 999.
	 */
	public static PamsData getOneLetter(Connection con, secAdd sa, HashMap param){
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String district = StringUtil.scrub(sa.getDistrict());
		String school = TalveLio.misc.StringUtil.formatCSV(sa.getSchool());
		String _EMPTY = "''";
		String name="";
		String descr = "";
		String cat = "''";
		Vector spInfo = null;
		String secSch = sa.getSchool();
		
		try{
			district = StringUtil.scrub(param.get("ledistrict").toString());
		}catch(Exception e){
			district = "";
		}
		try{
			school = TalveLio.misc.StringUtil.formatCSV(param.get("leschool").toString());
		}catch(Exception e){
			school = _EMPTY;
		}		
		try{
			cat = TalveLio.misc.StringUtil.formatCSV(param.get("lecat").toString());
		}catch(Exception e){
			cat = _EMPTY;
		}		
		try{
			name = StringUtil.scrub(param.get("lename").toString());
		}catch(Exception e){
			name = "";
		}		
		try{
			descr = StringUtil.scrub(param.get("ledescr").toString());
		}catch(Exception e){
			descr = "";
		}
		
		// An empty district means 999.
		district = district.equals("") ? "999" : district;
		
		// DISTINCT ON the trimmed name, ordered by leschool ascending and limited to one row,
		// returns the lowest school code. For example, 001 comes before 700, and 700 before 999.
		String sql = "SELECT DISTINCT ON (BTRIM(lename)) * FROM letters WHERE ledistrict = ? AND lename = ? ";
		ArrayList<String> sqlParams = new ArrayList<String>();
		sqlParams.add(district);
		sqlParams.add(name);
		
		if(!cat.equals(_EMPTY)){
			sql += "AND lecat IN (" + cat + ") ";
		}
		if(!descr.equals("")){
			sql += "AND BTRIM(ledescr) = ? ";
			sqlParams.add(descr);
		}
		// The request for school 700 is not narrowed by school. Any other school also admits 999
		// and 700 letters.
		if(!school.equals("'700'")){
			sql += "AND leschool IN ('999', '700', " + school + ") ";
		}
        if(!secSch.contains("700")){
            sql += " AND le700only is not true ";
        }
		
		sql += "ORDER BY BTRIM(lename), leschool ASC LIMIT 1";
		try{
			ResultSet rs = null;
			try {
				//create signature image values per the school
				HashMap signatureUUIDSHM = getSignatureUUIDS(dlink, sa, sa.getCurrentYear(), district, school);
				
				miscLogFile.log(sa.getUserName(), "stLetterProcess", "<SQL stLetterProcess.getOneLetters> " + sql);
				rs = executeQuery(con, sql, sqlParams);
				if (rs.last()) {
					// Add headerV from resultSet
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}
					headerV.addElement("principalsig");
					headerV.addElement("sbpresidentsig");
					headerV.addElement("superintendentsig");
					headerV.addElement("districtattorneysig");
					
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					while (rs.next()) {
						use = true;

						if (use) {
							// The header and the row share column order, so this zero-based header
							// position equals the loop index for leforcedistrict. If that column
							// is missing, the position is -1 and the sponsor block never runs.
							int forceDistIndx = headerV.indexOf("leforcedistrict");
							Vector v = new Vector();
							for (int i = 0; i <numCol; i++) {
								String st = rs.getString(i + 1);
								st = st == null ? "" : st.trim();
								v.add(st);
								//section getting sponsor addition info
								if(i==forceDistIndx){
									String tmpSch = school.replaceAll("'",""); 
									// The PostgreSQL driver returns true booleans as t through
									// getString, so a forced-district letter takes its sponsor
									// data from school 700.
									if(st.equals("t")){
										tmpSch = "700";
									}									
									if(param.containsKey("sponsorInfo")){
										HashMap tmpHM = new HashMap();
										tmpHM.put("district", district);
										tmpHM.put("school", tmpSch);
										PamsData tmpPD = getSponsorInfo(con, tmpHM, sa);
										// Sponsor header names are appended during the row loop.
										// That is why set_HEADER runs only after the loop.
										headerV.addAll(tmpPD.get_HEADER());
										try{
											spInfo = tmpPD.getRow(0);
										}catch(Exception e){
											
										}
									}
								}
							}
							if(signatureUUIDSHM.containsKey(school.replace("'","")+"principalsiguuid")) {
								v.add(StringUtil.scrub((String)signatureUUIDSHM.get(school.replace("'","")+"principalsiguuid")));	
							}else {
								v.add("");
							}
							if(signatureUUIDSHM.containsKey("700sbpresidentsiguuid")) {
								v.add(StringUtil.scrub((String)signatureUUIDSHM.get("700sbpresidentsiguuid")));	
							}else {
								v.add("");
							}
							if(signatureUUIDSHM.containsKey("700superintendentsiguuid")) {
								v.add(StringUtil.scrub((String)signatureUUIDSHM.get("700superintendentsiguuid")));	
							}else {
								v.add("");
							}
							if(signatureUUIDSHM.containsKey("700districtattorneysiguuid")) {
								v.add(StringUtil.scrub((String)signatureUUIDSHM.get("700districtattorneysiguuid")));	
							}else {
								v.add("");
							}
							// When sponsor data was requested but none was found, four blanks keep
							// the row as wide as the header.
							if(spInfo != null){
								v.addAll(spInfo);
							}else if(param.containsKey("sponsorInfo")){
								v.add("");
								v.add("");
								v.add("");
								v.add("");
							}
							
							pd.addRow(v);
						}
					}// done iterating through rs
					// Only set when rows exist, so an empty result returns a PamsData with no
					// header.
					pd.set_HEADER(headerV);
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getOneLetter()", e.getStackTrace());
			}
			rs.close();
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getOneLetter()", e.getStackTrace());
		}
		dlink=null;
		return pd;
	}
	
	//get one letter (from db)
	public static PamsData getOneLetter(Connection con, String recnum, secAdd sa){
		// Reads one letters row by recnum with every column trimmed, letext included. The map
		// variant below leaves letext untrimmed.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String sql = "SELECT * FROM letters WHERE recnum = ?";

		
		try{
			ResultSet rs = null;
			try {
				miscLogFile.log(sa.getUserName(), "stLetterProcess", "<SQL stLetterProcess.getOneLetters()> " + sql);
				rs = executeQuery(con, sql, new ArrayList<String>(Arrays.asList(StringUtil.scrub(recnum))));
				if (rs.last()) {
					// Add headerV from resultSet
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					// Add data to rs
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					while (rs.next()) {
						use = true;

						if (use) {
							Vector v = new Vector();
							// Columns are read by one-based position, matching the metadata order
							// used for the header.
							for (int i = 1; i <=numCol; i++) {
								String st = rs.getString(i);
								st = st == null ? "" : st.trim();
								v.add(st);								
							}
							pd.addRow(v);
						}
					}// done iterating through rs
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getOneLetter() recnum", e.getStackTrace());
			}
			rs.close();
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getOneLetter() recnum", e.getStackTrace());
		}
		dlink=null;	
		return pd;
	}
	
	//get one letter (from db)
	public static HashMap getOneLetterHM(Connection con, String recnum, secAdd sa){
		// Returns column name to value for the letter with this recnum. letext is left unscrubbed
		// unless it is null. An empty recnum skips the query and returns an empty map, as after an
		// insert in saveLetter.
		HashMap hm = new HashMap();
		PCLDataLink dlink = new PCLDataLink(con);
		String sql = "SELECT * FROM letters WHERE recnum = ?";
		
		try{
			if(!StringUtil.scrub(recnum).equals("")){
				ResultSet rs = null;
				try {
					miscLogFile.log(sa.getUserName(), "stLetterProcess", "<SQL stLetterProcess.getOneLettersHM()> " + sql);
					rs = executeQuery(con, sql, new ArrayList<String>(Arrays.asList(StringUtil.scrub(recnum))));
					int numCol = rs.getMetaData().getColumnCount();

					if (rs.first()) {
						for (int i = 1;i<=numCol;i++) {
							 String key = rs.getMetaData().getColumnName(i);
							 String value = rs.getString(i);
							 
							 // Only letext keeps its whitespace. Every other column, and a null
							 // letext, is scrubbed.
							 if(!key.equals("letext") || value == null){
								 value = StringUtil.scrub(value);
							 }
							 hm.put(key, value);
						}
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getOneLetterHM()", e.getStackTrace());
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getOneLetterHM()", e.getStackTrace());
		}
		dlink=null;	
		return hm;
	}
	
	/**
	 * Builds literal INSERT or UPDATE SQL from the TreeMap in key order, leaving out recnum. Slots
	 * 0 and 1 of sqlV hold the INSERT column and value lists, and slot 2 holds the UPDATE SET
	 * list. The audit keys are written into the caller's map. Values are single-quoted with inner
	 * quotes doubled. Example: the keys lename A and recnum 5 give an UPDATE that sets the change
	 * audit fields and lename='A', WHERE recnum = '5'.
	 */
	private static String getUpdateQuery_noPrepared(TreeMap elementTM, String table, String recnum, secAdd sa){
		String query = "";
		try{
			boolean isInsert = StringUtil.scrub(recnum).equals("");
			Vector sqlV = new Vector();
			sqlV.add("INSERT INTO " + table + " ( ");
			sqlV.add(isInsert ? ") VALUES ( " : "");
			sqlV.add("UPDATE " + table + " SET ");
			
			// An insert adds the create user and time only if the caller left them out. An update
			// always overwrites the change user, time and IP.
			if(isInsert){
				if(!elementTM.containsKey("lecreatewho")){
					elementTM.put("lecreatewho", sa.getUserName());
				}
				if(!elementTM.containsKey("lecreatetime")){
					elementTM.put("lecreatetime", new Timestamp(new java.util.Date().getTime()));
				}
				if(!elementTM.containsKey("lecreateip")){
				}
			}else{
				elementTM.put("lechangewho", sa.getUserName());
				elementTM.put("lechangetime", new Timestamp(new java.util.Date().getTime()));
				elementTM.put("lechangeip", ""); // need ip
			}		
			
			Iterator it = elementTM.keySet().iterator();
			while(it.hasNext()){
				Boolean isHeaderPic = false;
				String key = it.next().toString();
				Object currentValue = elementTM.get(key);
				if(key.equals("recnum")){
					continue;
				}
				else if(key.equals("leheaderpic")) {
					isHeaderPic = true;
				}
				// Whether to add a comma depends on it.hasNext. When recnum is the last key, the
				// entry before it already ends with a comma, and the trailing-comma trim after the
				// loop removes it.
				if(it.hasNext()){
					sqlV.set(0, sqlV.get(0).toString() + key + ",");
					if(isInsert){
						// A null value, or an empty leheaderpic, becomes SQL null. leheaderpic is
						// a uuid column, which does not accept an empty string.
						if(currentValue != null && !(isHeaderPic && currentValue.toString().isEmpty()))
							sqlV.set(1, sqlV.get(1).toString() + "'" + quoteValue(currentValue) + "',");
						else
							sqlV.set(1, sqlV.get(1).toString() + "null,");
					}else{
						if(currentValue != null && !(isHeaderPic && currentValue.toString().isEmpty()))
							sqlV.set(2, sqlV.get(2).toString() + key + "='" + quoteValue(currentValue) + "',");
						else
							sqlV.set(2, sqlV.get(2).toString() + key + "=" + "null,");
					}
				}else{
					sqlV.set(0, sqlV.get(0).toString() + key);
					if(isInsert){
						if(currentValue != null && !(isHeaderPic && currentValue.toString().isEmpty()))
							sqlV.set(1, sqlV.get(1).toString() + "'" + quoteValue(currentValue) + "'");
						else
							sqlV.set(1, sqlV.get(1).toString() + "null");
					}else{
						if(currentValue != null && !(isHeaderPic && currentValue.toString().isEmpty()))
							sqlV.set(2, sqlV.get(2).toString() + key + "=" + "'" + quoteValue(currentValue) + "'");
						else
							sqlV.set(2, sqlV.get(2).toString() + key + "=null");
					}
				}
			}
			// Joining the column part and the value part closes the INSERT with a single
			// parenthesis. An update appends the WHERE clause with recnum quoted.
			if(isInsert){
				String elements = sqlV.get(0).toString();
				String values = sqlV.get(1).toString();
				elements = elements.endsWith(",") ? elements.substring(0, elements.length() -1) : elements;
				values = values.endsWith(",") ? values.substring(0, values.length() -1) : values;
				query = elements + values + ") ";
			}else{
				String values = sqlV.get(2).toString();
				values = values.endsWith(",") ? values.substring(0, values.length() -1) : values;	
				query = values + " WHERE recnum = '" + recnum + "'";
			}
		} catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getUpdateQuery_noPrepared()", e.getStackTrace());
		}
		miscLogFile.log(sa.getUserName(), "stLetterProcess", "UPDATE QUERY: " + query);
		return query;
	}
	
	
	//Returns number of rows affected, -1 on error
	private static int updateTable_noPrepared(secAdd sa, PCLDataLink dlink, String query){
		int tablesAffected = -1;
		try{
			tablesAffected =  dlink.executeUpdate(query);
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "updateTable_noPrepared()", e.getStackTrace());
		}
		return tablesAffected;
	}
	
	/**
	 * Placeholder form of the builder. It uses the same key order, skips recnum and adds the same
	 * audit fields, but puts ? in place of each value. setQueryData fills them by walking the same
	 * TreeMap in the same order, so the two must change together.
	 */
	private static String getUpdateQuery(TreeMap elementTM, String table, String recnum, secAdd sa){
		String query = "";
		try{
			boolean isInsert = StringUtil.scrub(recnum).equals("");
			Vector sqlV = new Vector();
			sqlV.add("INSERT INTO " + table + " ( ");
			sqlV.add(isInsert ? ") VALUES ( " : "");
			sqlV.add("UPDATE " + table + " SET ");
			
			if(isInsert){
				if(!elementTM.containsKey("lecreatewho")){
					elementTM.put("lecreatewho", sa.getUserName());
				}
				if(!elementTM.containsKey("lecreatetime")){
					elementTM.put("lecreatetime", new Timestamp(new java.util.Date().getTime()));
				}
				if(!elementTM.containsKey("lecreateip")){
				}
			}else{
				elementTM.put("lechangewho", sa.getUserName());
				elementTM.put("lechangetime", new Timestamp(new java.util.Date().getTime()));
				elementTM.put("lechangeip", "");
			}		
			
			Iterator it = elementTM.keySet().iterator();
			while(it.hasNext()){
				String key = it.next().toString();
				if(key.equals("recnum")){
					continue;
				}
				// The comma logic matches the literal builder, and the same trailing-comma trim
				// follows.
				if(it.hasNext()){
					sqlV.set(0, sqlV.get(0).toString() + key + ",");
					if(isInsert){
						sqlV.set(1, sqlV.get(1).toString() + "?,");
					}else{
						sqlV.set(2, sqlV.get(2).toString() + key + "=?,");
					}
				}else{
					sqlV.set(0, sqlV.get(0).toString() + key);
					if(isInsert){
						sqlV.set(1, sqlV.get(1).toString() + "?");
					}else{
						sqlV.set(2, sqlV.get(2).toString() + key + "=?");
					}
				}
			}
			if(isInsert){
				String elements = sqlV.get(0).toString();
				String values = sqlV.get(1).toString();
				elements = elements.endsWith(",") ? elements.substring(0, elements.length() -1) : elements;
				values = values.endsWith(",") ? values.substring(0, values.length() -1) : values;
				query = elements + values + ") ";
			}else{
				String values = sqlV.get(2).toString();
				values = values.endsWith(",") ? values.substring(0, values.length() -1) : values;	
				query = values + " WHERE recnum = '" + recnum + "'";
			}
		} catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getUpdateQuery()", e.getStackTrace());
		}
		miscLogFile.log(sa.getUserName(), "stLetterProcess", "UPDATE QUERY: " + query);
		return query;
	}

	
	/**
	 * Binds TreeMap values in key order, skipping recnum exactly as getUpdateQuery does so the
	 * indexes line up. A value whose type has no branch, or a null value, leaves its placeholder
	 * unbound but still advances the index.
	 */
	private static void setQueryData(PreparedStatement pstmt, TreeMap dataTM, secAdd sa){
		try{
			int count = 1;
			Iterator it = dataTM.keySet().iterator();
			while(it.hasNext()){
				String key = it.next().toString();
				Object data = dataTM.get(key);
				if(key.equals("recnum")){
					continue;
				}
				// leheaderpic is bound as a PGobject of type uuid, so the text reaches the uuid
				// column typed correctly.
				if(key.equals("leheaderpic")) {
					miscLogFile.log("", "", "<HEADER PIC> " + (String) data);
					PGobject headerPicToUUID = new PGobject();
					headerPicToUUID.setType("uuid");
					headerPicToUUID.setValue((String) data);
					pstmt.setObject(count, headerPicToUUID);
					count++;
					continue;
				}
				// Timestamp extends java.util.Date, so Timestamp is tested before Date. This keeps
				// the time of day, which the Date branch would drop.
				if(data instanceof java.lang.String){
					pstmt.setString(count, data == null ? null : (String) data);
				}else if(data instanceof java.sql.Timestamp){
					pstmt.setTimestamp(count, data == null ? null : (Timestamp) data);
				}else if(data instanceof java.util.Date){
					java.sql.Date date = new java.sql.Date(((java.util.Date)data).getTime());
	                pstmt.setDate(count, date);
				}else if(data instanceof java.sql.Date){
					pstmt.setDate(count, data == null ? null : (java.sql.Date) data);
				}else if(data instanceof java.lang.Boolean){
					pstmt.setBoolean(count, data == null ? null : (Boolean) data);
				}else if(data instanceof java.lang.Integer){
					pstmt.setInt(count, data == null ? null : (Integer) data);
				}
				count++;
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "setQueryData() " + e.getMessage(), e.getStackTrace());
		}
	}
	
	/**
	 * Returns the recnum of the first letter with this exact district, school and name, or an
	 * empty string when there is none. saveLetter reads empty as meaning the name is free.
	 */
	private static String getLetterRecnum(PCLDataLink dlink, String district, String school, String letterName) throws Exception{
		String recnum = "";
		PreparedStatement ps = dlink.prepareStatement("SELECT recnum FROM letters WHERE ledistrict = ? " +
										"AND leschool = ? " +
										"AND lename = ? LIMIT 1");
		ps.setString(1, district);
		ps.setString(2, school);
		ps.setString(3, letterName);
		ResultSet rs = ps.executeQuery();
		if(rs.first()){
			recnum = StringUtil.scrub(rs.getString("recnum"));
		}
		return recnum;
	}
	
	/**
	 * Names that new letters may not take. A fresh Vector is built on every call.
	 */
	private static Vector getReservedNames(){
		String[] tags = {"AtndDetail", "CurGrades"};
		return new Vector(Arrays.asList(tags));
	}
	
	/**
	 * Returns at most one row for the sponsor of the given district and school in the session's
	 * current year: name, address, city line and formatted phone. The p address set is tried
	 * before the m set. The city line comes from whichever set supplied the address.
	 */
	private static PamsData getSponsorInfo(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		try{
			Vector headers = new Vector();
			headers.add("spname");
			headers.add("sppaddress1");
			headers.add("spcityLine");
			headers.add("spphone");
			
			pd.set_HEADER(headers);
			
			String dist = StringUtil.scrub((String) param.get("district")); 
			String sch = StringUtil.scrub((String) param.get("school"));
			
			String sql = "SELECT spname, sppaddress1, sppaddress2, (COALESCE(sppcity,'') || ', ' || COALESCE(spstate,'') || ' ' || COALESCE(sppzip,'')) AS sppcityline, spmaddress1, " +
					"spmaddress2, (COALESCE(spmcity,'') || ', ' || COALESCE(spstate,'') || ' ' || COALESCE(spmzip,'')) AS spmcityline, (COALESCE(spphone1,'') || COALESCE(spphone2,'')) AS spphone " +
					"FROM sponsor WHERE spdistrict = ? AND spschool = ? AND spyear = ? LIMIT 1";
			
			PreparedStatement ps = dlink.prepareStatement(sql);
			ps.setString(1, dist);
			ps.setString(2, sch);
			ps.setString(3, sa.getCurrentYear());
			
			miscLogFile.log(sa.getUserName(), "stLetterProcess", "setDistSponsorInfo: " + ps.toString());
			
			ResultSet rs = ps.executeQuery();
			if(rs.first()){
				String schName = StringUtil.scrub(rs.getString("spname"));
				String phone = StringUtil.formatPhone(rs.getString("spphone"));

				String spaddress = ""; 
				String spcityLine = "";
				// t=0 reads the p columns and t=1 the m columns. The loop stops at the first set
				// whose first address line is not empty.
				for(int t = 0; t < 2; t++){
					String type = t == 1 ? "m" : "p";
					String spAddr1 = StringUtil.scrub(rs.getString("sp" + type + "address1"));
					String spAddr2 = StringUtil.scrub(rs.getString("sp" + type + "address2"));
					spcityLine = StringUtil.scrub(rs.getString("sp" + type + "cityline"));
					
					// The second address line is added after a newline only when it is present.
					// Otherwise only the first line is used.
					spaddress = !spAddr2.equals("") && spaddress.equals("") ? spAddr1 + "\n" + spAddr2 : spAddr1;
					if(!spaddress.equals("")){
						break;
					}
					// Clearing the city line when an address set is empty stops a city from an
					// empty address reaching the row.
					spcityLine = "";
				}
				
				Vector row = new Vector();
				row.add(schName);
				row.add(spaddress);
				row.add(spcityLine);
				row.add(phone);
				
				pd.addRow(row);	
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getSponsorInfo()", e.getStackTrace());
		}
		return pd;
	}	

	/**
	 * Returns the permissions value as given, for example RW or NA. NA is returned only when the
	 * cast fails. A missing key returns null.
	 */
	private static String getPermissions(HashMap param, secAdd sa){
		String perms = "NA";
		try{
			perms = (String)param.get("permissions");
			miscLogFile.log(sa.getUserName(), "stLetterProcess", "getPermissions() - Permissions: " + perms);
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "getPermissions()", e.getStackTrace());
		}
		return perms;
	}
	
	/**
	 * An empty return means writing is allowed. Otherwise callers report this code in place of
	 * their success code.
	 */
	private static String getPermMessage(HashMap param, secAdd sa){
		if(!getPermissions(param, sa).equalsIgnoreCase("RW")){
			return "e001654";
		}
		return "";
	}
	
	/**
	 * Adding one day through GregorianCalendar rolls over month and year ends. For example, the
	 * last day of December becomes the first of January.
	 */
	public static java.util.Date getNextDate(java.util.Date date) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(GregorianCalendar.DAY_OF_YEAR, 1);
		java.util.Date tomorrow = cal.getTime();
		return tomorrow;
	}	

	/**
	 * Both overloads delegate to the misc StringUtil formatter, whose quoted comma lists are used
	 * directly in IN clauses.
	 */
	private static String formatCSV(String value){
		return TalveLio.misc.StringUtil.formatCSV(value);
	}
	private static String formatCSV(String value, boolean trim){
		return TalveLio.misc.StringUtil.formatCSV(value, trim);
	}

	/**
	 * Doubles single quotes for literal SQL, so it's becomes it''s. A null value throws on
	 * toString, which is why callers test for null first.
	 */
	private static String quoteValue(Object value){
		return value.toString().replace("'", "''");
	}

	/**
	 * Binds each string as Types.OTHER, so the PostgreSQL driver sends it untyped and the server
	 * infers its type from context. This lets numeric recnums and char columns share one list of
	 * strings. The scrollable result set supports the last, first and beforeFirst calls that
	 * callers make.
	 */
	private static ResultSet executeQuery(Connection con, String sql, ArrayList<String> values) throws Exception{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < values.size(); i++){
			ps.setObject(i + 1, values.get(i), Types.OTHER);
		}
		return ps.executeQuery();
	}
	
	/**
	 * Tries to create the letters and letterlog tables. A failing CREATE, as when the table
	 * already exists, is only printed, so this can run repeatedly. checkTable then adds any
	 * columns the letters table lacks.
	 */
	public static void createTables(Connection con, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		
		String letterSQL = "CREATE TABLE letters (recnum serial, "
				+ "ledistrict char(6),"	+ "leschool char(6), "
				+ "lecat char(10),"	+ "lename char(60), "
				+ "ledescr char(400),"	
				+ "letext text,"
				+ "leshowheader boolean,"
				+ "leforcedistrict boolean, "
				+ "leshowtoparents boolean,"
				+ "leshowaddressblock boolean, "
				+ "leshowsig1 boolean,"
				+ "lesig1text char(128),"
				+ "lesig1pic char(3),"
				+ "leshowsig2 boolean,"
				+ "lesig2text char(128),"
				+ "lesig2pic char(3),"
				+ "leshowsig3 boolean,"
				+ "lesig3text char(128),"
				+ "lesig3pic char(3),"
				+ "leheaderpic uuid,"
				+ "leserif boolean,"
				+ "leshow700only boolean,"
				+ "le700only boolean,"
				+ "lesalutation1 char(60),"
				+ "lesalutation2 char(60), lesalutation3 char(60),"
				+ "lestate char(2),"
				+ "lecreatewho text,"
				+ "lecreatetime timestamp,"
				+ "lecreateip text,"
				+ "lechangewho text,"
				+ "lechangetime timestamp,"
				+ "lechangeip text)";
		
		String letterLogSQL = "CREATE TABLE letterlog (recnum serial, "
				+ "lldistrict char(6), "
				+ "llschool char(6), "
				+ "llyear char(4), "
				+ "lllname char(25), "
				+ "llfname char(25), "
				+ "llmidname char (25), "
				+ "llsuffix char(5), "
				+ "llsidno char(9), "
				+ "lllettername char(60), "
				+ "lldatetime timestamp, "
				+ "llarena char(10), "
				+ "llmessage text, "
				+ "lllettersch char(6),"
				+ "llstate char(2), "
				+ "llcreatewho text, "
				+ "llcreatetime timestamp, "
				+ "llcreateip text, "
				+ "llchangewho text, "
				+ "llchangetime timestamp, "
				+ "llchangeip text)";
		
		// Each CREATE runs in its own try, so a failure on letters does not stop the letterlog
		// attempt.
		try{
			dlink.execute(letterSQL, true);
			miscLogFile.log(sa.getUserName(), "stLetterProcess", "createTables() - Added the letters table.");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			dlink.execute(letterLogSQL, true);
			miscLogFile.log(sa.getUserName(), "stLetterProcess", "createTables() - Added the letterlog table.");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Runs after the CREATE statements so a table created just now is also checked, at the
		// cost of one probe query per column.
		checkTable(dlink, "letters", sa);

		dlink=null;
	}
	
	/**
	 * Vector.toString gives a bracketed list such as [1, 2]. Removing the first and last
	 * characters leaves 1, 2 for the formatter. Any failure returns an empty string.
	 */
	private static String vectorToCSV(Vector data, secAdd sa){
		try{
			return TalveLio.misc.StringUtil.formatCSV(data.toString().substring(1, data.toString().length() - 1));
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "vectorToCSV()", e.getStackTrace());
			return "";
		}
	}

/** 
 * Checks for the columns and adds any that are missing
 * 
 **/
	public static void checkTable(PCLDataLink dlink, String table, secAdd sa){
		// Add state column
		if(!hasTableField(dlink, table, "lestate")){
			// Each column is probed and added in its own try, so one failed ALTER does not stop
			// the others.
			try{
				dlink.execute("ALTER TABLE " + table + " ADD COLUMN lestate char(2)", false);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "checkTable()", e.getStackTrace());
			}
		}
		if(!hasTableField(dlink, table, "leforcedistrict")){
			try{
				dlink.execute("ALTER TABLE " + table + " ADD COLUMN leforcedistrict boolean", false);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "checkTable()", e.getStackTrace());
			}
		}
		if(!hasTableField(dlink, table, "lesalutation1")){
			try{
				dlink.execute("ALTER TABLE " + table + " ADD COLUMN lesalutation1 char(60)", false);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "checkTable()", e.getStackTrace());
			}
		}
		if(!hasTableField(dlink, table, "lesalutation2")){
			try{
				dlink.execute("ALTER TABLE " + table + " ADD COLUMN lesalutation2 char(60)", false);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "checkTable()", e.getStackTrace());
			}
		}
		if(!hasTableField(dlink, table, "lesalutation3")){
			try{
				dlink.execute("ALTER TABLE " + table + " ADD COLUMN lesalutation3 char(60)", false);
			}catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(), "stLetterProcess", "checkTable()", e.getStackTrace());
			}
		}
	}
	/**
	 * Any exception from selecting the column counts as absence, so a missing table or a
	 * connection error also returns false.
	 */
	public static boolean hasTableField(PCLDataLink dlink, String table, String element){
		String sql = "SELECT " + element + " FROM " + table + " LIMIT 1";
		try{
			miscLogFile.log("", "stLetterProcess", "hasTableField() - sql = " + sql);
			dlink.executeQuery(sql);
			return true;
		}catch(Exception e){
			miscLogFile.log("", "stLetterProcess", "hasTableField() - Error: " + e.getMessage());
			return false;
		}
	}
	
	/** 
	 * Return the signature uuids for the principals of the given schools and,
	 * from the 700 sponsor, the board president, superintendent and district attorney
	 * 
	 **/
	
	public static HashMap getSignatureUUIDS(PCLDataLink dlink, secAdd sa, String year, String district, String schools){
		HashMap signatureUUIDHM = new HashMap();
		try{
			// Schools may arrive quoted or bare. A bare list such as 001,002 is rewritten to
			// '001','002'. The district is quoted in the same way below.
			if(!schools.contains("'")) {
				ArrayList<String> schoolArray = new ArrayList<String>();
				for(String school : schools.split(",")) {
					schoolArray.add("'" + school + "'");
				}
				schools = "";
				for(int i = 0; i < schoolArray.size(); i++) {	
					if(i == (schoolArray.size()-1))
						schools+= schoolArray.get(i);
					else
						schools+= schoolArray.get(i) + ",";
				}
			}
			if(!district.contains("'")) {
				district = "'"+district+"'";
			}
			
			// School 700 is added to any non-empty list because its row supplies the president,
			// superintendent and attorney uuids.
			if(!schools.equals("") && !schools.equals("''") && !schools.contains("700")) {
				schools = schools + ",'700'";
			}
			
			//get principal uuid signature list
			String sql = "SELECT btrim(spprincfname) || ' ' || btrim(spprinclname) as name, spschool, sppresidentuuid, spprincipaluuid, attorneyuuid from sponsor where " +
			"spyear='"+year+"' and spdistrict=" + district + " ";
			// With no schools, every sponsor row of the district and year is read.
			if(!schools.equals("") && !schools.equals("''")) {
				sql+="and spschool in("+schools+")";
			}
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.last()){
				rs.beforeFirst();
				while(rs.next()) {
					String school = StringUtil.scrub(rs.getString("spschool"));
					String spprincipaluuid = StringUtil.scrub(rs.getString("spprincipaluuid"));
					signatureUUIDHM.put(school+"principalsiguuid", spprincipaluuid);
					// Every school stores its principal uuid under school plus principalsiguuid.
					// Only the 700 row also fills the three district-level keys.
					if(school.equals("700")) {
						String sppresidentuuid = StringUtil.scrub(rs.getString("sppresidentuuid"));
						String districtattorneyuuid = StringUtil.scrub(rs.getString("attorneyuuid"));
						signatureUUIDHM.put(school+"sbpresidentsiguuid", sppresidentuuid);
						// The superintendent key reuses the principal uuid of the 700 row.
						signatureUUIDHM.put(school+"superintendentsiguuid", spprincipaluuid);
						signatureUUIDHM.put(school+"districtattorneysiguuid", districtattorneyuuid);
					}
				}
			}
			rs.close();
			rs = null;	
		}catch(Exception e){
			e.printStackTrace();
		}
		return signatureUUIDHM;
	}
	/**
	 * Returns the signature stored in jdrive as a Base64 JPEG, or an empty string. It first looks
	 * for a jdrive row with this uuid, then for a sponsor attachment that points to one. Any
	 * failure or missing row gives an empty string. PictureTest gets a copy of the parameters with
	 * district, year, dlink and ShowNoImage set, and converts the decoded image to a BufferedImage
	 * and JPEG bytes.
	 */
	public static String getImageFromGUUID(PCLDataLink dlink, secAdd sa, HashMap parameters, String signatureGUUID) {
		HashMap picHM = new HashMap();
		picHM.putAll(parameters);
		picHM.put("district", StringUtil.scrub((String)parameters.get("district")));
		picHM.put("year", StringUtil.scrub(sa.getCurrentYear()));
		picHM.put("dlink", dlink);
		picHM.put("ShowNoImage", true);
		PictureTest pt = new PictureTest(picHM, sa);
		BufferedImage bImage = null;
		ImageIcon fileImage = new ImageIcon();
		Image image = null;
		String resultingSignature = "";
		String noImage = " ";
		byte[] bnoimage = noImage.getBytes();
		// An empty uuid skips both lookups.
		if(!signatureGUUID.equals("")) {
			String sql4 = "select jddata from jdrive WHERE jduuid = '" + signatureGUUID +"' LIMIT(1)";
			try{
				ResultSet rs4 = dlink.executeQuery(sql4);
				if(rs4.first()) {
					// ImageIcon decodes the stored bytes through AWT. The image is then redrawn
					// into a BufferedImage and encoded as JPEG before Base64.
					byte[] bytea = rs4.getBytes("jddata");
					fileImage = new ImageIcon(bytea);
					image = fileImage.getImage();
					bImage = pt.getBufferedImage(image);
					resultingSignature = Base64.encodeBytes(pt.extractJPGBytes2(bImage));
				}else {
					//Sig contained an attachment
					String sql5 = "select jdrive.* from jdrive, attachment where acattachuuid = '" + signatureGUUID 
							+ "' and acjdriveuuid = jduuid and actable = 'sponsor'";
					// Used when the uuid is not a jdrive key. The attachment row links the uuid to
					// a jdrive row of the sponsor table.
					ResultSet rs5 = dlink.executeQuery(sql5);
					if(rs5.first()) {
						byte[] bytea = rs5.getBytes("jddata");
						fileImage = new ImageIcon(bytea);
						image = fileImage.getImage();
						bImage = pt.getBufferedImage(image);
						resultingSignature = Base64.encodeBytes(pt.extractJPGBytes2(bImage));
					}else {
						resultingSignature = "";						
					}
				}
			}catch(Exception ei8) {
				resultingSignature = "";				
			}
		}else {
			resultingSignature = "";
		}
		return resultingSignature;
	}
	
}

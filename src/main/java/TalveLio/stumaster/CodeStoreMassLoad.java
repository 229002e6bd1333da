/*
 * Selects the students that match a set of filter parameters and then does one of three things
 * with them: counts them, lists them for display, or inserts one codestore record per student for
 * a chosen type and code. The process method dispatches on the "process" key of the parameter map.
 * All three paths call getProcessData, which builds and runs the student query and then drops rows
 * using the sped, 504 and codestore membership checks. The post path then passes those rows to
 * postCodeStoreLoop, which skips students who already hold a matching record and reports them
 * separately. getCreateName turns user ids into display names for the inserted record.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * CodeStoreMassLoad.java
 *
 * This class does the mass loading of codestore records for a filtered list of students.
 * 
 */
public class CodeStoreMassLoad
{
	/*
	Takes in java.sql.Connection and calls the method named by the 'process' parameter.
	secAdd supplies the user name used when records are created.
	 */
	public static PamsData process(Connection con, HashMap param, secAdd sa)
	{
		/*
		Get 'process' from param.
		--------------------------------------------------
		Key to call different methods. This may return
		different type of record and so PamsData is used.
		 */
		PamsData returnData = new PamsData();

		// A missing "process" key gives null, while a value that matches none of the three
		// branches falls through and returns the empty PamsData created above.
		String process = (String) param.get("process");
		if (process == null)
		{
			// Return null if not properly called.
			return null;
		}

		// Call the method if verify process.
		if (process.equals("verify"))
		{
			// The branches are independent ifs, but "process" holds only one value, so at most one
			// of them replaces returnData.
			returnData = verifyData(con,param,sa);
		}

		// Call the method if post process.
		if (process.equals("post"))
		{
			returnData = postData(con, param, sa);
		}

		// Call the method if studentlist process.
		if (process.equals("studentlist"))
		{
			returnData = getStudentList(con, param, sa);
		}

		// For "post", the result is the single status row built by postCodeStoreLoop.
		return returnData;
	}

	/*
	***************************************************************
	****************** Common/Release Methods *********************
	***************************************************************
	 */
	/*
	This returns whether system is on debug or not.
	 */
	private static boolean getDebug()
	{
		// Always true, so getProcessData prints every generated student query to standard output
		// before running it.
		return true;
	}

	/*
	Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String value)
	{
		// For example, O'Neil becomes O''Neil, so the quote no longer ends the literal, and a null
		// value is passed through as null.
		return (value == null) ? null : value.replace("'", "''");
	}

	/*
	****************************************************************
	*********************** verifyData ******************************
	****************************************************************
	Returns the number of students matching the filters.
	 */
	public static PamsData verifyData(Connection con, HashMap param, secAdd sa)
	{
		// The result is a one-column, one-row table: header "studentCount" and the count as a
		// string.
		PamsData returnData = new PamsData();

		// The same filtered list that a post would use, so the count matches how many students a
		// post would consider.
		PamsData processResult = getProcessData(con, param, sa);

		try
		{
			// Stays 0 when there are no rows, because last() then returns false and the row count
			// is never read.
			int rows = 0;

			if (processResult.last())
			{
				rows = processResult.getRowCount();
				// Puts the cursor back in front of the first row after the jump to the end.
				processResult.beforeFirst();
			}

			// Set Header.
			Vector messageV = new Vector(1,1);
			Vector headerV = new Vector(1,1);

			headerV.addElement("studentCount");
			messageV.addElement(Integer.toString(rows));

			// Set PamsData data with setting and returnData.
			returnData.set_HEADER(headerV);
			returnData.addRow(messageV);
		}
		catch (Exception e)
		{
			// Log Error.
			miscLogFile.logStackTrace("", getTitle(), "Error in verifyData()", e.getStackTrace());
		}
		// Send back the processed data.
		return returnData;
	}

	/*
	**************************************************************
	************************ getStudentList ************************
	**************************************************************
	 */
	private static PamsData getStudentList(Connection con, HashMap param, secAdd sa)
	{
		// Returns one row per filtered student with id, display name and school, in the order set
		// by getProcessData.
		PamsData returnData = new PamsData();

		// country and userlang are read separately from the filter parameters, but they come from
		// the same map, so the name format follows the same country that chose the ordering.
		PamsData processData = getProcessData(con, param, sa);
		String country = StringUtil.scrub((String) param.get("country"));
		String userlang = StringUtil.scrub((String) param.get("userlang"));

		try
		{
			// Set Header.
			Vector headerV = new Vector(1,1);
			headerV.add("sidno");
			headerV.add("name");
			headerV.add("school");
			returnData.set_HEADER(headerV);

			processData.beforeFirst();
			while (processData.next())
			{
				// name is Last, First Middle
				String name = "";
				// Each field goes through StringUtil.scrub before the concatenation below uses it.
				String sidno = StringUtil.scrub(processData.getString("stsidno"));
				String lname =  StringUtil.scrub(processData.getString("stlname"));
				String fname =  StringUtil.scrub(processData.getString("stfname"));
				String midname =  StringUtil.scrub(processData.getString("stmidname"));
				String school =  StringUtil.scrub(processData.getString("stschool"));
				String alname =  StringUtil.scrub(processData.getString("staliaslname"));
				
				String afname =  StringUtil.scrub(processData.getString("staliasfname"));
				// With lname "Smith", fname "Ann" and midname "", this gives "Smith, Ann " and
				// trim removes the trailing space.
				name = lname + ", " + fname + " " + midname;
				name = name.trim();
				
				// For TH, the name is always given as first then last. The alias names are used
				// only when the user language is also TH and both alias parts are non-empty.
				if (country.equalsIgnoreCase("TH")){
					if (userlang.equalsIgnoreCase("TH")){
						// If either alias part is empty, the regular names are used, so a
						// half-filled alias never appears.
						if (alname.equals("") || afname.equals("")){
							name = fname + " " + lname;
						} else {
							name = afname + " " + alname;
						}
					} else {
						name = fname + " " + lname;
					}
				}

				// Add Row.
				Vector rowV = new Vector(1,1);
				rowV.addElement(sidno);
				rowV.addElement(name);
				rowV.addElement(school);
				returnData.addRow(rowV);
			}

			// Rewinds the shared PamsData after the loop so the cursor is again in front of the
			// first row.
			processData.beforeFirst();
		}
		catch (Exception e)
		{
			// Log Error.
			miscLogFile.logStackTrace("", getTitle(), "Error in getStudentList()", e.getStackTrace());
		}

		// Send back the processed data.
		return returnData;
	}

	/*
	**********************************************************
	******************* getProcessData **********************
	**********************************************************
	 */
	private static PamsData getProcessData(Connection con, HashMap param, secAdd sa)
	{
		// On any exception, the rows gathered so far are returned and the error is logged. Callers
		// therefore get an empty or partial table, never an exception.
		PamsData processData = new PamsData();

		// Declare the variables used in the process.

		//Header and data.
		Vector headerV = new Vector(1,1);

		// yyyy-MM-dd is the format used for every date compared in the SQL below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Each optional filter is added to the WHERE clause only when its formatted value differs
		// from this two-quote literal.
		String _EMPTY = "''";

		String sql = "";

		// Have try/catch on the process to catch error and return the PamsData no matter what.
		try
		{
			isInCodeStore inSpec = null;
			isInCodeStore inProgram = null;
			isInCodeStore inSport = null;
			isInCodeStore inClub = null;

			// get the param values.
			String year = (String) param.get("year");
			String district = (String) param.get("district");
			// The list parameters go through StringUtil.formatCSV, and the result is placed
			// directly inside the IN (...) clauses below.
			String school = StringUtil.formatCSV((String) param.get("school"));

			String grade, gender, ethnic, club, sport, program, spec, homeroom, 
				  classsection, country, checkSped, check504, students;
			Date dateFrom, asOfDateS;
			String dateFromS = "";
			grade =  StringUtil.formatCSV(((param.get("grade") != null) ? (String) param.get("grade") : ""));
			gender = ((param.get("gender") != null) ? (String) param.get("gender") : "");
			gender = StringUtil.formatCSV(gender);
			ethnic = ((param.get("ethnic") != null) ? (String) param.get("ethnic") : "");
			ethnic = StringUtil.formatCSV(ethnic);
			club = ((param.get("club") != null) ? (String) param.get("club") : "");
			club = StringUtil.formatCSV(club);
			sport = ((param.get("sport") != null) ? (String) param.get("sport") : "");
			sport = StringUtil.formatCSV(sport);
			program = ((param.get("program") != null) ? (String) param.get("program") : "");
			program = StringUtil.formatCSV(program);
			spec = ((param.get("spec") != null) ? (String) param.get("spec") : "");
			spec = StringUtil.formatCSV(spec);

			homeroom = ((param.get("homeroom") != null) ? (String) param.get("homeroom") : "");
			// Homeroom values have their quotes doubled before formatting, and they use the
			// two-argument formatCSV form.
			homeroom = StringUtil.formatCSV(escapeSql(homeroom), false);
			classsection = ((param.get("class") != null) ? (String) param.get("class") : "");
			classsection = StringUtil.formatCSV(classsection);

			country = StringUtil.scrub((String) param.get("country"));
			checkSped = (String) param.get("checkSped");
			check504 = (String) param.get("check504");
			students = ((param.get("students")!= null) ? (String)param.get("students") : "");
			students = StringUtil.formatCSV(students);
			dateFrom = ((param.get("dateFrom") != null) ? (Date) param.get("dateFrom") : null);
			// With no asOfDate, today is used, so the enrollment window below selects students
			// enrolled as of the current day.
			asOfDateS = ((param.get("asOfDate") != null) ? (Date) param.get("asOfDate") : new Date());
			
			if (dateFrom != null){
				dateFromS = sdf.format(dateFrom);
			} else {
				new Date();
			}

			//Generate SQL.
			sql = "SELECT DISTINCT stlname, stfname, stmidname, stsidno, stsuffix, stschool, stdistrict, styear, stbellname, stgrade, staliasfname, staliaslname FROM stu0001 ";
			// A class filter adds the schedprd table to FROM. Its join condition is appended near
			// the end of the WHERE clause.
			if (!(classsection.equals(_EMPTY))) {sql = sql + ", schedprd ";}
			// A student counts as enrolled on the as-of date when the entry date is on or before
			// it and the leave date is after it, and a null date on either side counts as open.
			sql = sql + "WHERE styear = '" + escapeSql(year) + "' "
					   + "AND (stldate > '" + sdf.format(asOfDateS) + "' OR stldate IS NULL) "
					   + "AND (stedate <= '" + sdf.format(asOfDateS) + "' OR stedate IS NULL) ";
			if (!district.equals(_EMPTY))
			{
				sql = sql + "AND stdistrict = '" + escapeSql(district) + "' ";
			}
			if (!school.equals(_EMPTY))
			{
				sql = sql + "AND stschool IN (" + school + ") ";
			}
			if (!grade.equals(_EMPTY))
			{
				sql = sql + "AND stgrade IN (" + grade + ") ";
			}
			if (!gender.equals(_EMPTY))
			{
				sql = sql + "AND stgender IN (" + gender + ") ";
			}
			if (!ethnic.equals(_EMPTY))
			{
				sql = sql + "AND stethnic IN (" + ethnic + ") ";
			}
			if (!students.equals(_EMPTY))
			{
				sql = sql + "AND stsidno IN (" + students + ") ";
			}
			// Thailand filters on sthomeroomsid instead of sthomeroom.
			if(country.equalsIgnoreCase("TH"))
			{
				if (!homeroom.equals(_EMPTY))
				{
					sql = sql + "AND sthomeroomsid IN (" + homeroom + ") ";
				}
			} else {
				if (!homeroom.equals(_EMPTY))
				{
					sql = sql + "AND sthomeroom IN (" + homeroom + ") ";
				}
			}
			// This joins schedule rows to students by id for the same year and sections. DISTINCT
			// in the select keeps a student with several matching sections down to one row.
			if (!(classsection.equals(_EMPTY))) {sql = sql + "AND scyear = '" + escapeSql(year) + "' AND scsec IN (" +classsection + ") "+ "AND scsidno = stsidno ";
			// When schools are also filtered, the schedule row must belong to one of those schools
			// too.
			if (!school.equals(_EMPTY)){sql = sql + "AND scschool IN (" + school + ") ";}
			}


			// The ORDER BY has to come last, after every optional condition, so it is appended
			// only now.
			if (country.equalsIgnoreCase("TH"))
			{
				// Thai ordering is by first name.
				sql += "ORDER BY stfname, stlname, stsidno";
			} else {
				sql = sql + "ORDER BY  stlname, stfname, stmidname, stsidno";
			}

			// Create PCLDataLink and execute it with sql.
			PCLDataLink dlink = new PCLDataLink(con);

			// Get the result.
			if (getDebug()) System.out.println(sql);
			ResultSet rs = dlink.executeQuery(sql);

			isSped isSpedCheck = null;
			// checkSped and check504 take "only" or "exclude". Any other value creates no checker,
			// so that filter is skipped for every row.
			if (checkSped.equals("only") || checkSped.equals("exclude")){
				isSpedCheck = new isSped(dateFrom,con);
			}
			is504 is504Check = null;
			if (check504.equals("only") || check504.equals("exclude")){
				is504Check = new is504(dateFrom,con, district);
			}

			// Each membership checker is built once before the row loop and then asked per student
			// id. The type string, such as "CLUBS", chooses the kind of codestore record to test
			// against.
			if (!(club.equals(_EMPTY))){
				inClub = new isInCodeStore(dateFrom, con, district, "CLUBS", club); }

			if (!(sport.equals(_EMPTY))){
				inSport = new isInCodeStore(dateFrom, con, district, "SPORTS", sport); }

			if (!(spec.equals(_EMPTY))){
				inSpec = new isInCodeStore(dateFrom, con, district, "SPEC", spec); }

			if (!(program.equals(_EMPTY))){
				inProgram = new isInCodeStore(dateFrom, con, district, "PROGRAMS", program); }


			// Every row is copied into a Vector first. The filters below then decide whether that
			// copy is added to the result.
			while (rs.next())
			{
				// Do Header
				if (rs.getRow() == 1)
				{
					// The header comes from the result metadata on the first row only. An empty
					// result therefore leaves processData with no header.
					headerV = new Vector(1,1);
					for (int a = 0; a < rs.getMetaData().getColumnCount();a++)
					{
						headerV.addElement(rs.getMetaData().getColumnName(a + 1));
					}
					//PamsData variable
					processData.set_HEADER(headerV);
				}

				Vector rowV = new Vector(1,1);
				for (int a = 0; a < rs.getMetaData().getColumnCount();a++)
				{
					String temp = rs.getString(a + 1);
					// SQL nulls become empty strings and every value is trimmed, so callers never
					// see null or padded column values.
					if (temp == null)
					{
						temp = "";
					}
					temp = temp.trim();
					// Add Row.
					rowV.addElement(temp);
				}

				// Filter on sped and 504.
				boolean addrow = true;
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				if (isSpedCheck != null){
					// "only" keeps a student only if isDisabled is true, and "exclude" drops the
					// student if it is true.
					if (checkSped.equals("only") && !isSpedCheck.isDisabled(sidno))
					{
						if (addrow) {addrow = false;}
					}
					if (checkSped.equals("exclude") && isSpedCheck.isDisabled(sidno))
					{
						if (addrow) {addrow = false;}
					}
				}
				if (is504Check != null){
					if (check504.equals("only") && !is504Check.is504(sidno)){
						if (addrow) {addrow = false;}
					}
					if (check504.equals("exclude") && is504Check.is504(sidno))
					{
						if (addrow) {addrow = false;}
					}
				}

				// Filter on codestore membership.
				if (!club.equals(_EMPTY)){
					// Each non-empty codestore filter requires the student to be a member. With
					// club and sport both set, a student must be in both.
					if (!inClub.isInCodeStore(sidno)){addrow = false;}
				}

				if (!sport.equals(_EMPTY)){
					if (!inSport.isInCodeStore(sidno)){addrow = false;}
				}
				if (!spec.equals(_EMPTY)){
					if (!inSpec.isInCodeStore(sidno)){addrow = false;}
				}
				if (!program.equals(_EMPTY)){
					if (!inProgram.isInCodeStore(sidno)){addrow = false;}
				}

				if (addrow) {
					processData.addRow(rowV);
				}
			}  //while
		}
		catch (Exception e)
		{
			// Log Error.
			miscLogFile.logStackTrace("", getTitle(), "Error in getProcessData()", e.getStackTrace());
		}

		// Send back the data.
		return processData;
	}

	/*
	***********************************************************
	******************** postData *****************************
	*************************************************************
	 */
	public static PamsData postData(Connection con, HashMap param, secAdd sa)
	{
		PamsData returnData = new PamsData();

		// The students are chosen by the same filters as verifyData and getStudentList, so a post
		// covers the students the user just saw counted or listed.
		PamsData processData = getProcessData(con, param, sa);

		returnData = postCodeStoreLoop(con, param, processData, sa);

		return returnData;
	}

	/*
	**********************************************************
	*********** postCodeStoreLoop **************************
	**********************************************************
	 */
	private static PamsData postCodeStoreLoop(Connection con, HashMap param, PamsData processData, secAdd sa)
	{
		// The result always holds one row with status ("success" or "failed"), a message, and the
		// existsPD table of records that were skipped.
		PamsData returnData = new PamsData();
		
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("existsPD");
		// Holds one row for each codestore record that already exists for a selected student.
		// Those students get no new insert.
		PamsData existsPD = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);
		// The user name and connection IP are written into every inserted record as its creator
		// and creating address.
		String user = sa.getUserName();

		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		isInCodeStore inCodeStore = null;

		Vector existV = new Vector(1,1);
		existV.addElement("stsidno");
		existV.addElement("stlname");
		existV.addElement("stfname");
		existV.addElement("stschool");
		existV.addElement("stgrade");
		existV.addElement("cscode");
		existV.addElement("csbegindate");
		existV.addElement("csenddate");
		existsPD.set_HEADER(existV);

		String country = StringUtil.scrub((String) param.get("country"));
		String type = (String) param.get("type");
		// The display label is reduced to a type key by the first matching substring, in this
		// order. For example, "Special Programs" becomes SPEC, because "Special" is tested before
		// "Program". A label that matches nothing is used as it is.
		if (type.contains("Special")){
			type = "SPEC"; }
		else if (type.contains("Lunch")){
			type = "LUNCH"; }
		else if (type.contains("OOZ")){
			type = "OOZ"; }
		else if (type.contains("Program")){
			type = "PROGRAMS"; }
		else if (type.contains("Sport")){
			type = "SPORTS"; }
		else if (type.contains("Club")){
			type = "CLUBS"; }

		String dist = (String) param.get("district");
		String cscode = (String) param.get("code");

		Date asOfDate = (Date) param.get("asOfDate");
		if (asOfDate == null){
			asOfDate = new Date();
		}

		// Optional dates are formatted as yyyy-MM-dd. Absent ones stay empty strings and are
		// passed to StringUtil.prepSql in that form.
		String csbegindate = "";
		Date dateFrom = (Date) param.get("dateFrom");
		if (dateFrom != null){
			csbegindate = sdf.format(dateFrom); }

		String csenddate = "";
		Date dateTo = (Date) param.get("dateTo");
		if (dateTo != null){
			csenddate = sdf.format(dateTo); }

		String csapprovedate = "";
		Date approveDate = (Date) param.get("csapprovedate");
		if (approveDate != null){
			csapprovedate = sdf.format(approveDate); }

		String csbegintype = (String) param.get("csbegintype");
		String csservices = (String) param.get("csservices");
		String csapprovewho = (String) param.get("csapprovewho");
		// The approve, refer and sponsor ids are turned into display names through getCreateName.
		// Names longer than 120 characters are shortened with substring before they are stored.
		String csapprovename = csapprovename = getCreateName(dlink, csapprovewho, dist);
		if ((csapprovewho != null) && (csapprovename.length() > 120)){
			csapprovename = csapprovename.substring(0, 119);
		}
		String csreferwho = (String) param.get("csreferwho");
		String csrefername = getCreateName(dlink, csreferwho, dist);
		if ((csreferwho != null) && (csrefername.length() > 120)){
			csrefername = csrefername.substring(0, 119);
		}
		String cssponsorwho = (String) param.get("cssponsorwho");
		String cssponsorname = getCreateName(dlink, cssponsorwho, dist);
		if ((cssponsorwho != null) && (cssponsorname.length() > 120)){
			cssponsorname = cssponsorname.substring(0, 119);
		}

		String cscodeid = (String) param.get("cscodeid");
		String cscomment = (String) param.get("cscomment");
		String csrefsite = (String) param.get("csrefsite");
		String csadd1 = (String) param.get("csadd1");

		String csendtype = (String) param.get("csendtype");
		String csreferdate = "";
		Date refDate = (Date) param.get("csreferdate");
		if (refDate != null){
			csreferdate = sdf.format(refDate); }

		String csreason = (String) param.get("csreason");

		try
		{
			processData.beforeFirst();
			// The code parameter is formatted as a list for the membership query. The insert
			// itself stores the raw cscode value.
			String codes = StringUtil.formatCSV(cscode);

			String sidnos = "";
			while (processData.next()){
				String sidno = processData.getString("stsidno");
				// This gives the selected ids joined by commas, such as 1001,1002,1003. The
				// trailing comma is removed below, and with no students the string stays empty.
				sidnos = sidnos + sidno + ",";
			}
			if (sidnos.length() > 0){
				sidnos = sidnos.substring(0,sidnos.length() - 1);
			}

			try
			{
				// If both dateFrom and dateTo are given, the membership check uses that date
				// range. Otherwise it uses the single as-of date.
				if ((dateFrom != null) && (dateTo != null)){
					inCodeStore = new isInCodeStore(dateFrom, dateTo, con, dist, type, sidnos, codes, false);
				} else {
					inCodeStore = new isInCodeStore(asOfDate, con, dist, type, codes, sidnos, false);
				}
			} catch (Exception e){
			}

			// A second pass over the same rows, made possible by the rewind, now inserts or
			// reports each student.
			processData.beforeFirst();
			// Insert a record for each student not already in codestore; collect the existing ones.
			while (processData.next())
			{
				// Each inserted row gets a new random UUID in csuuid.
				String csuuid = UUID.randomUUID().toString();
				String sidno = processData.getString("stsidno");
				String year = processData.getString("styear");
				String sch = processData.getString("stschool");

				boolean use = true;
				// A student who already holds a matching record is not inserted again. Their
				// existing records are listed in existsPD instead.
				if (inCodeStore.isInCodeStore(sidno)){
					use = false;
				}

				if (use) {
					// Insert codestore.
					String insertHeader = "INSERT INTO codestore (cscountry, csdistrict, csschool, csyear, cssidno, cstype, cscode, csbegindate, csenddate, csapprovedate, csbegintype, csservices, csapprovewho, csapprovename, csreferwho, csrefername, cssponsorwho, cssponsorname, cscodeid, cscomment, cscreatewho, cscreatedate, cscreateip, csrefsite, csadd1, csendtype, csreferdate, csreason, csuuid ";
					// Every value except the creation timestamp goes through StringUtil.prepSql.
					// The database supplies cscreatedate from current_timestamp.
					String insertData = ") VALUES (" + StringUtil.prepSql(country) + ", " + StringUtil.prepSql(dist) + ", " + StringUtil.prepSql(sch) + ", " + StringUtil.prepSql(year) + ", " + StringUtil.prepSql(sidno) + ", " + StringUtil.prepSql(type) + ", " + StringUtil.prepSql(cscode) + ", " + StringUtil.prepSql(csbegindate) + ", " + StringUtil.prepSql(csenddate) + ", " + StringUtil.prepSql(csapprovedate) + ", " + StringUtil.prepSql(csbegintype) + ", " + StringUtil.prepSql(csservices) + ", " + StringUtil.prepSql(csapprovewho) + ", " + StringUtil.prepSql(csapprovename) + ", " + StringUtil.prepSql(csreferwho) + ", " + StringUtil.prepSql(csrefername) + ", " + StringUtil.prepSql(cssponsorwho) + ", " + StringUtil.prepSql(cssponsorname) + ", " + StringUtil.prepSql(cscodeid) + ", " + StringUtil.prepSql(cscomment) + ", " + StringUtil.prepSql(user) + ", current_timestamp, " + StringUtil.prepSql(ip) + ", " + StringUtil.prepSql(csrefsite) + ", " + StringUtil.prepSql(csadd1) + ", " + StringUtil.prepSql(csendtype) + ", " + StringUtil.prepSql(csreferdate) + ", " + StringUtil.prepSql(csreason) + ", " + StringUtil.prepSql(csuuid) + ")";
					String insertSql = insertHeader + insertData;
					try
					{
						dlink.executeUpdate(insertSql);
					}
					catch (Exception e)
					{
						Vector rowV = new Vector(1,1);
						rowV.addElement("failed");
						// The message is the e001753 code followed by the driver's text.
						rowV.addElement("e001753" + " " + e.getMessage());
						rowV.addElement(existsPD);
						try
						{
							// Add Row.
							returnData.addRow(rowV);
						}
						catch (Exception ex)
						{
							// Log Error.
							miscLogFile.logStackTrace("", getTitle(), "Error in postCodeStoreLoop() insertSql!", ex.getStackTrace());
						}
						// The first failed insert ends the whole run. The failed row carries only
						// the existing records gathered before that point.
						return returnData;
					}
				} else {
					PamsData stucsrecs = inCodeStore.getRecords(sidno);
					// first() tests whether any records exist, and beforeFirst() then rewinds so
					// the while loop starts with that first record.
					if (stucsrecs.first()) {
						stucsrecs.beforeFirst();
						while(stucsrecs.next()){
							// Each record row holds a codeStoreRecord object in its "data" column,
							// and the begin and end dates are read from it.
							codeStoreRecord csr = (codeStoreRecord)stucsrecs.getObject("data");
							String beginD = csr.getCsbegindate();
							String endD = csr.getCsenddate();

							Vector row = new Vector(1,1);
							row.addElement(sidno);
							row.addElement(processData.getString("stlname"));
							row.addElement(processData.getString("stfname"));
							row.addElement(sch);
							row.addElement(processData.getString("stgrade"));
							// The posted code parameter is listed here, while the dates come from
							// the existing record itself.
							row.addElement(cscode);
							row.addElement(beginD);
							row.addElement(endD);
							existsPD.addRow(row);
						}
					}
				}
			}
		}  // try
		catch (Exception e)
		{
			Vector rowV = new Vector(1,1);
			rowV.addElement("failed");
			// This catch covers errors outside a single insert, such as reading processData, and
			// reports them with the same e001753 prefix.
			rowV.addElement("e001753" + " " + e.getMessage());
			rowV.addElement(existsPD);
			try
			{
				// Add Row.
				returnData.addRow(rowV);
			}
			catch (Exception ex)
			{
				// Log Error.
				miscLogFile.logStackTrace("", getTitle(), "Error in postCodeStoreLoop() returnData 1!", ex.getStackTrace());
			}
			return returnData;

		}
		// all went well...
		Vector rowV = new Vector(1,1);
		// Reached only if every student was either inserted or listed in existsPD.
		rowV.addElement("success");
		rowV.addElement("");
		rowV.addElement(existsPD);

		try
		{
			// Add Row.
			returnData.addRow(rowV);
		}
		catch (Exception e)
		{
			// Log Error.
			miscLogFile.logStackTrace("", getTitle(), "Error in postCodeStoreLoop() returnData 2!", e.getStackTrace());
		}
		return returnData;
	}

	/*
	******************************************************
	******************* getCreateName **********************
	******************************************************
	 */
	public static String getCreateName(PCLDataLink dlink, String createwho, String district)
	{
		// Resolves a user id to "first last" through personalinfo joined to adminpass within the
		// district, and falls back to the id itself.
		String name = "";

		// A null or empty id returns an empty string without running a query.
		if (createwho == null || createwho.equals(""))
		{
			return "";
		}

		String userQuery = "SELECT DISTINCT BTRIM(pefirstname) || ' ' || BTRIM(pelastname) AS name FROM personalinfo, adminpass "
		+ "WHERE addistrict = '" + escapeSql(district) + "' "
		+ "AND pedistrict = addistrict AND pesid = adid AND aduser = '" + escapeSql(createwho) + "'";

		ResultSet rs = null;
		try
		{
			rs = dlink.executeQuery(userQuery);
			if (rs != null)
			{
				while (rs.next())
				{
					// If several rows match, the loop keeps overwriting name, so the last row read
					// wins.
					name = StringUtil.scrub(rs.getString("name"));
				}
			}
		}
		catch (Exception e)
		{
			// Log Error.
			miscLogFile.logStackTrace("", getTitle(), "Error in getCreatName()", e.getStackTrace());
		}

		// if rs does not return name, return createwho
		if (name.equals("")) name = createwho;
		// For example, an id with no matching person, or with a query error that was logged,
		// returns that same id unchanged.
		return name;
	}

	/*
	********************************************************************
	***************************** getTitle *******************************
	********************************************************************
	 */
	private static String getTitle()
	{
		// This tag marks every stack trace this class logs through miscLogFile.
		return " <CodeStoreMassLoad> ";
	}
}

/*
 * Serves a custom-permission loader screen by routing on a mode string in the parameter map. The
 * modes list existing permission rows, bulk-set their values, delete one row, post a permission to
 * every matching student, count matching students, or list them. Listing builds one SQL join of
 * students to permissions and then filters each row in Java against sped, 504 and code-store
 * membership. Posting, counting and student listing all go through getProcessData, which selects
 * active students under the same demographic filters. postCustomPermLoop then resolves the
 * permission's uuid and type and updates or inserts one permissions row per selected student.
 * Every result goes back as a PamsData table whose header vector names its columns.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds only static methods and no state, so every call gets its connection, parameter map and
 * secAdd passed in.
 */
public class stCustomPermLoaderLogic {

	/**
	 * Routes on the mode value, and the match is case sensitive: "GET" and "UPDATE" are upper
	 * case, while "delete", "post", "verify" and "studentlist" are lower case. A missing mode key
	 * throws, the stack trace is printed and mode stays "", so no branch matches. A missing or
	 * unknown mode therefore returns an empty PamsData with no header.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		String mode = "";
		try {
			mode = param.get("mode").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mode.equals("GET")) {
			pd = getList(con, param, sa);
		} else if (mode.equals("UPDATE")) {
			pd = updateList(con, param, sa);
		} else if (mode.equals("delete")) {
			pd = deleteRecord(con, param, sa);
		} else if (mode.equals("post")) {
			pd = postData(con, param, sa);
		} else if (mode.equals("verify")) {
			pd = verifyData(con, param, sa);
		} else if (mode.equals("studentlist")) {
			pd = getStudentList(con, param, sa);
		}
		return pd;
	}

	/**
	 * Returns one row per student/permission pair. Candidate rows come from a SQL join that the
	 * request's filters narrow, and each row is then kept or dropped by the sped, 504 and
	 * code-store checks in Java.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa) {

		PamsData pd = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// This two-quote literal is the marker for "no filter": each optional list is compared
		// against it, and its IN clause is only appended when the list differs.
		final String _EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String typeS = "";
		String typeList = _EMPTY;
		String permList = "";
		Boolean withoutPerm = false;
		Date asOfDateS = new Date();
		isInCodeStore inSpec = null;
		isInCodeStore inProgram = null;
		isInCodeStore inSport = null;
		isInCodeStore inClub = null;

		try { year = param.get("year").toString(); } catch (Exception e) { }
		try { district = param.get("district").toString(); } catch (Exception e) { }
		// When school is absent or not a String, the cast or the formatting throws, and the list
		// falls back to the marker, so no school restriction is applied.
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		} catch (Exception e) {
			schoolList = _EMPTY;
		}
		try {
			typeS = StringUtil.scrub((String)param.get("type"));
			// typeList is cleared here so that the token loop below can append to it. The catch
			// path sets it straight to the marker.
			typeList = "";
		} catch (Exception e) {
			typeS = "";
			typeList = _EMPTY;
		}
		try {
			// Only a Boolean TRUE object turns this mode on, so a String "true" in the map leaves
			// withoutPerm false.
			withoutPerm =  Boolean.TRUE.equals(param.get("withoutperm"));
		} catch (Exception e) { }

		String team = StringUtil.formatCSV((String)(param.get("team") != null ? param.get("team") : ""));
		String grade = StringUtil.formatCSV((String)(param.get("grade") != null ? param.get("grade") : ""));
		String gender = StringUtil.formatCSV((String) (param.get("gender") != null ? param.get("gender") : ""));
		String ethnic = StringUtil.formatCSV((String) (param.get("ethnic") != null ? param.get("ethnic") : ""));
		String club = StringUtil.formatCSV((String) (param.get("club") != null ? param.get("club") : ""));
		String sport = StringUtil.formatCSV((String)(param.get("sport") != null ? param.get("sport") : ""));
		String program = StringUtil.formatCSV((String) (param.get("program") != null ? param.get("program") : ""));
		String spec = StringUtil.formatCSV((String) (param.get("spec") != null ? param.get("spec") : ""));
		String homeroom = StringUtil.formatCSV((String) (param.get("homeroom") != null ? param.get("homeroom") : ""), false);
		String counselor = StringUtil.formatCSV((String) (param.get("counselor") != null ? param.get("counselor") : ""), false);

		String checkLEP = StringUtil.scrub((String) (param.get("checklep") != null ? param.get("checklep")  : ""));
		String military = "";
		if(param.containsKey("military")){
			military = StringUtil.scrub((String)param.get("military"));
		}
		String country = "";
		if (param.containsKey("country")) {
			country = StringUtil.scrub((String) param.get("country"));
		}
		// Both values are required. They are dereferenced with equals below, outside any try, so a
		// missing key ends getList with an exception.
		String checkSped = (String) param.get("checkSped");
		String check504 = (String) param.get("check504");
		if(param.containsKey("asOfDate")){
			asOfDateS = (Date)param.get("asOfDate");
		}

		// An asOfDate key that is present but holds null still falls back to the current date.
		if (asOfDateS == null) {
			asOfDateS = new Date();
		}

		manReader mr = new manReader(dlink);

		// Each comma-separated token of the requested type is kept only if it exactly equals a
		// permission_code entry. For example, type "A, X" with codes ["A", "B"] gives typeList
		// "'A'" once the trailing comma is cut. When no token matches, typeList becomes the
		// marker, and no type restriction is applied at all.
		Vector codes = mr.getVector("permission_code");
		if (!typeS.equals("")) {
			StringTokenizer pt = new StringTokenizer(typeS, ",");
			int length = pt.countTokens();
			for(int i = 0;i< length;i++) {
				String token = pt.nextToken().trim();
				for(int j = 0;j< codes.size();j++) {
					if(token.equals(codes.elementAt(j).toString())) {
						typeList = typeList + "'" + codes.elementAt(j).toString() + "'" + ",";
						break;
					}
				}
			}
			if (!typeList.equals("")) {
				typeList = typeList.substring(0, typeList.length()-1);
			} else {
				typeList = _EMPTY;
			}
		} else {
			typeList = _EMPTY;
		}

		// Builds a quoted uuid list of the custom permissions whose names appear in the perms
		// text. The test is a substring test, so a permission named "Bus" also matches perms "Bus
		// Trip". A uuid already in the list is skipped. The trailing ", " is then cut, so the
		// uuids u1 and u2 give "'u1', 'u2'". Any exception leaves the marker, which disables the
		// permission filter.
		try {
			String temp = StringUtil.scrub((String) param.get("perms"));
			HashMap param2 = new HashMap();
			param2.put("district", district);
			param2.put("allowBlank", false);
			param2.put("show", "Custom");

			PamsData permPD = SetupValue.getCustomPerms(con, param2, sa);
			permPD.first();
			for (int i = 0;i < permPD.getRowCount();i++) {
				Vector row = permPD.getRow(i);
				String rowS = (String) row.get(0);
				String uuid = (String) row.get(1);
				if (temp.contains(rowS)) {
					if (!permList.contains(uuid)) {
						permList = permList + "'" + uuid + "'" + ", ";
					}
				}
			}
			if (!permList.equals("")) {
				permList = permList.substring(0, permList.length()-2);
			} else {
				permList = _EMPTY;
			}
		} catch (Exception e) {
			permList = _EMPTY;
		}

		// These nine header columns line up position by position with the row vectors built when
		// addrow is true.
		pd.set_HEADER(getHeaders());

		isSped isSped = null;
		// The sped lookup is only built for these two values; any other choice means no sped
		// filtering. getProcessData expects different values ("only"/"exclude") for the same key.
		if (checkSped.equals("Sped Only") || checkSped.equals("Non Sped")) {
			isSped = new isSped(asOfDateS, con);
		}

		is504 is504 = null;
		if (check504.equals("504 Only") || check504.equals("Non 504")) {
			is504 = new is504(asOfDateS, con, district);
		}
		String subsql = "";
		// With withoutPerm set, this subquery collects the students who already hold one of the
		// chosen permissions, or any permission at all when none is chosen. The main query then
		// excludes those students with NOT IN.
		if (withoutPerm) {
			if (!permList.equals(_EMPTY)) {
				subsql = "SELECT DISTINCT st.stsidno FROM stu0001 AS st LEFT OUTER JOIN permissions AS ps1 ON ps1.pssidno = st.stsidno WHERE ps1.pspermuuid IN (" + permList + ") ";
			} else {
				subsql = 	"SELECT DISTINCT st.stsidno FROM stu0001 AS st JOIN permissions AS ps1 ON st.stsidno = ps1.pssidno ";
			}
		}

		// The type and permission limits are placed inside the parenthesised ON clause, so they
		// narrow which permission rows join to a student rather than which students are read.
		String sql = "SELECT stschool, BTRIM(stlname) || ', ' || BTRIM(stfname) AS name, " +
		"stsidno, stgrade, pstype, psname, psvalue, ps.recnum AS psrecnum " + "FROM stu0001 " +
		"LEFT JOIN permissions AS ps ON (stsidno = pssidno AND styear = psyear AND stdistrict = " +
		"psdistrict AND stschool = psschool ";

		if (!typeList.equals(_EMPTY)) {
			sql = sql + "AND pstype IN (" + typeList + ") ";
		}

		// Whichever branch runs, sql must end ready for the year condition that follows: the
		// withoutPerm branch closes ON and opens WHERE with the NOT IN, while the other path adds
		// the uuid limit inside ON and opens WHERE at the next step.
		if (withoutPerm) {
			sql = sql  + ") WHERE stsidno NOT IN (" + subsql + ") AND ";
		} else {
			if (!permList.equals(_EMPTY)) {
				sql = sql + "AND pspermuuid IN (" + permList + ") ";
			}
		}
		if (!withoutPerm) {
			sql = sql + ") WHERE ";
		}
		// Year and district are bound as parameters 1 and 2, and these must be the only
		// placeholders. A student counts as active when their entry date is on or before the as-of
		// date and their leave date is after it, with null meaning unbounded.
		sql = sql + " styear = ? " +
		"AND stdistrict = ? " +
		"AND (stedate IS NULL OR stedate <= '"+ sdf.format(asOfDateS)+"') " +
		"AND (stldate IS NULL OR stldate > '"+ sdf.format(asOfDateS)+"') ";

		// In normal mode, "stschool = psschool" drops every student with no joined permission row,
		// because psschool is null for them, so only actual permission holders are listed. In
		// withoutPerm mode that condition is left out, so students appear with empty permission
		// columns.
		if (withoutPerm) {
			if (!schoolList.equals(_EMPTY)) {
				sql = sql + "AND stschool IN(" + schoolList + ") ";
			}
		} else {
			if (!schoolList.equals(_EMPTY)){
				sql = sql + "AND stschool IN(" + schoolList + ") AND stschool = psschool ";
			} else {
				sql = sql + "AND stschool = psschool ";
			}
		}

		if (!grade.equals(_EMPTY)) {
			sql += "AND stgrade IN (" + grade + ") ";
		}
		if(!gender.equals(_EMPTY))
		{
			sql += "AND stgender IN (" + gender +") ";
		}
		if(!ethnic.equals(_EMPTY))
		{
			sql += "AND stethnic IN (" + ethnic +") ";
		}
		if(!team.equals(_EMPTY))
		{
			sql += "AND stteam IN ("+team+") ";
		}
		// LEP
		if(checkLEP.equalsIgnoreCase("LEP Only"))
		{
			sql = sql + "and stenglishprof = '02' ";
		}
		// Non LEP keeps students whose code is null, empty or anything other than '02', so
		// students with no value are counted as non-LEP.
		if(checkLEP.equalsIgnoreCase("Non LEP"))
		{
			sql = sql + "and (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
		}
		// An empty value or "ALL" skips the filter. "Military Only" needs any one of the three
		// flags to be 'Y'; "Non-Military" needs all three to be null or not 'Y'. Any other value
		// adds nothing.
		if(!military.equals("") && !military.equals("ALL"))
		{
			if(military.equalsIgnoreCase("Military Only"))
			{
				sql = sql + "AND (stgmilitary ='Y' OR stfmilitary ='Y' or stmmilitary ='Y') ";
			}else if(military.equalsIgnoreCase("Non-Military"))
			{
				sql = sql + "AND ((stgmilitary IS NULL OR stgmilitary !='Y') AND (stfmilitary IS NULL OR stfmilitary !='Y') AND (stmmilitary IS NULL OR stmmilitary !='Y')) ";
			}	
		}
		if(!counselor.equals(_EMPTY))
		{
			sql = sql + "AND stcounselor IN (" + counselor + ") ";
		}
		// For country TH the homeroom list is matched against sthomeroomsid; everywhere else it is
		// matched against sthomeroom.
		if(country.equalsIgnoreCase("TH"))
		{
			if(!homeroom.equals(_EMPTY))
			{
				sql = sql + "AND sthomeroomsid IN (" + homeroom + ") ";
			}
		}
		else
		{
			if(!homeroom.equals(_EMPTY))
			{
				sql = sql + "AND sthomeroom IN (" + homeroom + ") ";
			}
		}
		// Ordering by name and then pstype keeps each student's permission rows together in the
		// output.
		sql = sql + "ORDER BY name, pstype, psname, stschool";
		boolean addrow = true;
		String sidno = "";
		try{
			// A scroll-insensitive result set is needed because the rows are walked twice: once to
			// collect student ids and once to filter and emit them.
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();
			// An empty result makes last() false, so the method returns a table with headers and
			// no rows.
			if(rs.last())
			{
				// sidnos gathers each student id once, comma-separated, even though a student can
				// appear on several rows. It is passed to the code-store lookups so they load
				// records only for these students.
				String sidnos = "";
				HashMap sidMap = new HashMap();

				int count = 0;
				rs.beforeFirst();
				while(rs.next())
				{
					sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));

					if(sidnos.contains(sidno)){
					}else{
						if(sidnos.equals("")){
							sidnos = sidnos + StringUtil.scrub(sidno);
						}else{
							sidnos = sidnos + "," + StringUtil.scrub(sidno);
						}
					}

				}
				// Check the student against the selected clubs
				if(!club.equals(_EMPTY))
				{
					inClub = new isInCodeStore(asOfDateS, con, district, "CLUBS", club, sidnos);
				}

				// Check the student against the selected sports
				if(!sport.equals(_EMPTY))
				{
					inSport = new isInCodeStore(asOfDateS, con, district, "SPORTS", sport, sidnos);
				}

				// Check the student against the selected specs
				if(!spec.equals(_EMPTY))
				{
					inSpec = new isInCodeStore(asOfDateS, con, district, "SPEC", spec, sidnos);
				}

				// Check the student against the selected programs
				if(!program.equals(_EMPTY))
				{
					inProgram = new isInCodeStore(asOfDateS, con, district, "PROGRAMS", program, sidnos);
				}
				// Second pass over the same rows: each row starts as accepted, and each active
				// filter may clear it.
				sidno = "";
				rs.beforeFirst();
				while (rs.next()) {
					addrow = true;
					sidno = StringUtil.scrub(rs.getString("stsidno"));
					// Check the student against the sped list of students
					if (isSped != null) {
						if (checkSped.equals("Sped Only") && (!isSped.isSpedStudent(sidno))) {
							addrow = false;
						}
						if (checkSped.equals("Non Sped") && (isSped.isSpedStudent(sidno))) {
							addrow = false;
						}
					}
					if (is504 != null) {
						// The 504 tests only run while the row is still accepted, so a row already
						// rejected by the sped check is not tested again.
						if (check504.equals("504 Only") && (!is504.is504(sidno)) && addrow == true) {
							addrow = false;
						}
						if (check504.equals("Non 504") && (is504.is504(sidno)) && addrow == true) {
							addrow = false;
						}
					}

					// The row's school is used to match code-store records, because a student can
					// have code-store entries at more than one school.
					String stschool =StringUtil.scrub(rs.getString("stschool"));

					if (!club.equals(_EMPTY)) {
						// A student absent from the club store is rejected. A student found there
						// is rejected unless some record at the row's school lists a chosen club.
						// For example, a record with code "CHESS,BAND" at the same school and a
						// club list "'BAND'" accepts the row, since "BAND" is contained in the
						// list text.
						if (!inClub.isInCodeStore(sidno)){
							addrow = false;
						} else {
							PamsData codeRecs = inClub.getRecords(sidno);
							try{
								addrow = false;
								if (codeRecs.first()) {
									codeRecs.beforeFirst();
									while (codeRecs.next()) {
										codeStoreRecord csr = ((codeStoreRecord)codeRecs.getObject("data"));
										String[] csCode = (csr.getCscode()).split(",");
										String csschool = csr.getCsschool();

										if (stschool.equals(csschool)) {
											for (int a = 0; a < csCode.length; a++) {
												if(stschool.equals(csschool) && club.contains(csCode[a]))
												{
													addrow = true;
													break;
												}
											}
										}
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}

					}

					// Sports use the same rule as clubs: the student must be in the store, and a
					// record at this row's school must hold a chosen sport code.
					if (!sport.equals(_EMPTY)) {
						if (!inSport.isInCodeStore(sidno)) {
							addrow = false;
						} else {
							PamsData codeRecs = inSport.getRecords(sidno);
							try{
								addrow = false;
								if (codeRecs.first()) {
									codeRecs.beforeFirst();
									while (codeRecs.next()) {
										codeStoreRecord csr = ((codeStoreRecord) codeRecs.getObject("data"));
										String[] csCode = (csr.getCscode()).split(",");
										String csschool = csr.getCsschool();

										if (stschool.equals(csschool)) {
											for (int a = 0; a < csCode.length; a++) {
												if (stschool.equals(csschool) && sport.contains(csCode[a])){
													addrow = true;
													break;
												}
											}
										}
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}

					// Specs use the same school-scoped code matching as clubs and sports.
					if (!spec.equals(_EMPTY)) {
						if (!inSpec.isInCodeStore(sidno)) {
							addrow = false;
						} else {
							PamsData codeRecs = inSpec.getRecords(sidno);
							try{
								addrow = false;
								if (codeRecs.first()) {
									codeRecs.beforeFirst();
									while (codeRecs.next()) {
										codeStoreRecord csr = ((codeStoreRecord) codeRecs.getObject("data"));
										String[] csCode = (csr.getCscode()).split(",");
										String csschool = csr.getCsschool();

										if (stschool.equals(csschool)) {
											for (int a = 0; a < csCode.length; a++) {
												if (stschool.equals(csschool) && spec.contains(csCode[a])) {
													addrow = true;
													break;
												}
											}
										}
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}

					if (!program.equals(_EMPTY)) {
						// Get the programs the student is in and match to the programs that were chosen in filter
						if (!inProgram.isInCodeStore(sidno)) {
							addrow = false;
						} else {
							PamsData codeRecs = inProgram.getRecords(sidno);
							try{
								// Here we need to pull any record of that program that was in that school
								addrow = false;
								if (codeRecs.first()) {
									codeRecs.beforeFirst();
									while (codeRecs.next()) {
										codeStoreRecord csr = ((codeStoreRecord) codeRecs.getObject("data"));
										String[] csCode = (csr.getCscode()).split(",");
										String csschool = csr.getCsschool();

										if (stschool.equals(csschool)) {
											for (int a = 0; a < csCode.length; a++) {
												// Only display the record if we match the current
												// student school to that of the code store record and we match
												// the program
												if (stschool.equals(csschool) && program.contains(csCode[a])) {
													addrow = true;
													break;
												}
											}
										}
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					} // End of program filter

					// The column order must match getHeaders. The first element is left blank for
					// the Delete column.
					if (addrow == true){
						Vector v = new Vector();
						v.addElement("");
						v.addElement(StringUtil.scrub(rs.getString("stsidno")));
						v.addElement(StringUtil.scrub(rs.getString("name")));
						v.addElement(StringUtil.scrub(rs.getString("stgrade")));
						v.addElement(StringUtil.scrub(rs.getString("stschool")));
						v.addElement(StringUtil.scrub(rs.getString("pstype")));
						v.addElement(StringUtil.scrub(rs.getString("psname")));
						// getBoolean returns false for SQL NULL, so a student listed without a
						// joined permission shows "N".
						String psvalue = "N";
						Boolean value = rs.getBoolean("psvalue");
						if (value) {
							psvalue = "Y";
						}
						v.addElement(psvalue);
						v.addElement(StringUtil.scrub(rs.getString("psrecnum")));
						pd.addRow(v);
					} // End of adding student to list (addrow == true)

				} // End of student loop

			}
		}catch(Exception e){
			// A failure anywhere in the query or the loop is logged under the user's name, and the
			// rows already added are still returned.
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in ResultSet ", e.getStackTrace());
		}

		return pd;
	}

	/**
	 * Sets psvalue on existing permissions rows from the edited table in "updatedata". Each row is
	 * matched by its recnum in the psrecnum column. A value of "Y" is stored as true, and anything
	 * else as false. The method always returns null.
	 */
	private static PamsData updateList(Connection con, HashMap param, secAdd sa) {

		PamsData updateRows = null;
		PCLDataLink dlink = new PCLDataLink(con);

		String year = "";
		String district = "";
		String psrecnum = "";
		int recnumcolI = -1;

		try {
			year = param.get("year").toString();
		} catch (Exception e) {
		}

		try {
			district = param.get("district").toString();
		} catch (Exception e) {
		}

		try {
			updateRows = (PamsData) param.get("updatedata");
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"<ERROR> Could not get the data to udpate 1:", e.getStackTrace());
		}


		try {
			// The psrecnum column is located by trimmed header name. If it is absent, the index
			// stays -1 and reading the first row throws, which ends the loop in the outer catch.
			for(int cI = 0;cI<updateRows.getHeaderCount();cI++) {
				if(updateRows.getColumnName(cI).trim().equals("psrecnum")) {
					recnumcolI = cI;
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"<ERROR> Could not get the data to udpate 2:", e.getStackTrace());
		}


		try {
			updateRows.beforeFirst();
			while(updateRows.next()) {
				updateRows.getString("stschool");
				updateRows.getString("stsidno");
				psrecnum = updateRows.getRow().get(recnumcolI).toString();

				String psvalue = StringUtil.scrub(updateRows.getString("psvalue"));
				boolean value = false;

				if (psvalue.equals("Y")) {
					value = true;
				}
				else {
					value = false;
				}

				// The boolean is written into the SQL as the literal true or false, and only the
				// record number is bound.
				String uSql = "UPDATE permissions SET psvalue = " + value + " "
						 + "WHERE recnum = ?";

				try{
					PreparedStatement ps = con.prepareStatement(uSql);
					ps.setLong(1, Long.parseLong(psrecnum.trim()));
					ps.executeUpdate();
					ps.close();
				} catch(Exception e) {
					// A failed row update, such as a non-numeric recnum, is logged and the loop
					// moves on to the next row.
					miscLogFile.logStackTrace(sa.getUserName(),  getTitle(), "<ERROR> Could not udpate permissions:",  e.getStackTrace());
				}

			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"<ERROR> Could not get the data to udpate 3:", e.getStackTrace());
		}

		return null;
	}
	
	


	/**
	 * This order is the column layout of getList's output. updateList finds psrecnum by name, so
	 * renaming that column breaks updates.
	 */
	private static Vector getHeaders() {

		Vector headers = new Vector(1,1);

		headers.addElement("Delete");
		headers.addElement("stsidno");
		headers.addElement("name");
		headers.addElement("stgrade");
		headers.addElement("stschool");
		headers.addElement("pstype");
		headers.addElement("psname");
		headers.addElement("psvalue");
		headers.addElement("psrecnum");

		return headers;
	}
	
	/**
	 * Deletes one permissions row by recnum and returns a single status/message row: "success"
	 * with an empty message, or "failed^" with the error text.
	 */
	private static PamsData deleteRecord(Connection con, HashMap param, secAdd sa){
		
		PCLDataLink dlink = new PCLDataLink(con); 
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		Vector returnV = new Vector();
		
		String status = "success";
		String message = "";

		String psrecnum = "";
		
		try{
			psrecnum = StringUtil.scrub((String)param.get("psrecnum"));
		}catch(Exception e){
			status = "failed^";
			message = "Error getting permission record " + e.getMessage();
			returnV.addElement(status);
			returnV.addElement(message);
			try {
				returnData.addRow(returnV);
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		String sql =	"DELETE "
					+	"FROM permissions "
					+	"WHERE recnum = ?";
		
		try{
			PreparedStatement ps = con.prepareStatement(sql);
			// The record number is trimmed and parsed as a long. A blank or non-numeric value
			// throws and is reported as failed.
			ps.setLong(1, Long.parseLong(psrecnum.trim()));
			ps.executeUpdate();
			ps.close();
		}catch(Exception e){
			status = "failed^";
			message = "Error deleting permission record" + e.getMessage();
			miscLogFile.logStackTrace("", getTitle(),message,e.getStackTrace());
		}
		
		returnV.addElement(status);
		returnV.addElement(message);
		try {
			returnData.addRow(returnV);
		} catch(Exception e){
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * Selects the target students with the shared filters, then writes the chosen permission for
	 * each of them.
	 */
	public static PamsData postData(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();

		PamsData processData = getProcessData(con, param, sa);
		returnData = postCustomPermLoop(con, param, processData, sa);

		
		return returnData;
	}

	@SuppressWarnings("unchecked")
	private static PamsData postCustomPermLoop(Connection con, HashMap param, PamsData processData, secAdd sa) {

		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("count");

		PCLDataLink dlink = new PCLDataLink(con);
		String user = sa.getUserName();
		Date pssavedateD = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String psyear = (String) param.get("year");
		String psdistrict = (String) param.get("district");
		String psname = StringUtil.scrub((String) param.get("perms"));
		String pstype = StringUtil.scrub((String) param.get("type"));

		manReader mr = new manReader(dlink);
		Vector codes = mr.getVector("permission_code");

		String pspermuuid = "";
		// The permission is looked up by district and name, plus type when one was given, and the
		// first matching row supplies its uuid and type.
		String permsql = "SELECT permuuid, pmtype " +
				"FROM permission_control " +
				"WHERE pmdistrict = ? " +
				"AND pmname = ? ";
		if(!pstype.equals("")){
			permsql += "AND pmtype = ?";
		}
		try{
			PreparedStatement permPs = con.prepareStatement(permsql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			permPs.setString(1, psdistrict);
			permPs.setString(2, psname);
			if(!pstype.equals("")){
				permPs.setString(3, pstype);
			}
			ResultSet rsperm = permPs.executeQuery();
			// When no permission matches, first() is false and reading the columns throws. The
			// catch then returns the failed row before any student is touched.
			rsperm.first();

			pspermuuid = StringUtil.scrub(rsperm.getString("permuuid"));
			

			pstype =  StringUtil.scrub(rsperm.getString("pmtype"));
			// Replace the type code with the full permission code entry it starts
			for(int i = 0;i<codes.size();i++)
			{
				// pmtype is swapped for the full code entry whose text up to the first space
				// equals it, so pmtype "AB" with entry "AB Something" becomes "AB Something". An
				// entry without a space makes substring throw, and that ends in the failed branch.
				if(pstype.equals(codes.elementAt(i).toString().substring(0,codes.elementAt(i).toString().indexOf(" "))))
				{
					pstype = codes.elementAt(i).toString();
					break;
				}
			}
			
		}catch(Exception e){

			Vector rowV = new Vector(1,1);
			rowV.addElement("failed");
			rowV.addElement("e001261 " + e.getMessage());

			try{
				returnData.addRow(rowV);
			}catch(Exception ex){
				miscLogFile.logStackTrace("", getTitle(), "Error in getting permission!", ex.getStackTrace());
			}
			return returnData;
		}

		// value must be present. Any text containing "Y", such as "Y" or "YES", stores true, and
		// everything else stores false.
		String value = (String) param.get("value");
		boolean psvalue = false;
		if (value.contains("Y")) {
			psvalue = true;
		}

		int count = 0;
		try {
			processData.beforeFirst();
			String insert = "INSERT INTO permissions (psdistrict,"
							+ " psschool, pssidno, pstype, psname,"
							+ " psvalue, pspermuuid, psuuid, psyear, pscreatewho, pscreatedate) VALUES (";

			processData.beforeFirst();
			while (processData.next()) {
				String pssidno = processData.getString("stsidno");
				String psschool = processData.getString("stschool");

				// Confirm unique before updating or inserting
				boolean exists = false;
				String recnum = "";
				// At most one row is kept per student, school, permission uuid, district and year:
				// an existing match is updated in place, and otherwise a new row is inserted.
				String test = "SELECT recnum FROM permissions WHERE pssidno = ? "
								+ "AND psschool = ? AND pspermuuid = " + StringUtil.prepSql(pspermuuid) + " "
								+ "AND psdistrict = ? AND psyear = ?";
				PreparedStatement testPs = con.prepareStatement(test, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				testPs.setString(1, pssidno);
				testPs.setString(2, psschool);
				testPs.setString(3, psdistrict);
				testPs.setString(4, psyear);
				ResultSet testRS = testPs.executeQuery();
				if (testRS.first()) {
					exists = true;
					recnum = StringUtil.scrub(testRS.getString("recnum"));
				}
				if (exists) {
					// An update rewrites only the value and the change user and time. The original
					// creation fields stay as they were.
					String update = "UPDATE permissions set psvalue = '"+psvalue+"', "
									+ "pschangewho = ?, pschangedate = current_timestamp "
									+ "WHERE recnum = "+recnum;
					PreparedStatement updatePs = con.prepareStatement(update);
					updatePs.setString(1, user);
					updatePs.executeUpdate();
					updatePs.close();
					count++;

				} else {

					// Each inserted row gets a fresh random psuuid, and the creation user is the
					// requesting user. count also rises for updates, so it reports every student
					// written.
					String psuuid = UUID.randomUUID().toString();

					String insertData = StringUtil.prepSql(psdistrict) + ", "
									  + StringUtil.prepSql(psschool) + ", "
									  + StringUtil.prepSql(pssidno) + ", "
									  + StringUtil.prepSql(pstype) + ", "
									  + StringUtil.prepSql(psname) + ", "
									  + psvalue + ", "
									  + StringUtil.prepSql(pspermuuid) + ", "
									  + StringUtil.prepSql(psuuid) + ", "
									  + StringUtil.prepSql(psyear) + ", "
									  + StringUtil.prepSql(user) + ", "
									  + "current_timestamp) ";

					String sql = insert + insertData;

					dlink.executeUpdate(sql);
					count++;
				}

			}

		} catch (Exception e) {

			// An exception part way through the loop returns only a failed row with no count, even
			// though earlier students may already have been written.
			Vector rowV = new Vector(1,1);

			rowV.addElement("failed");
			rowV.addElement("e001261 " + e.getMessage());

			try{
				returnData.addRow(rowV);
			}catch(Exception ex){
				miscLogFile.logStackTrace("", getTitle(), "Error in saving permission!", ex.getStackTrace());
			}

			return returnData;
		}


		Vector rowV = new Vector(1,1);

		rowV.addElement("success");
		rowV.addElement("");
		String temp = String.valueOf(count);
		rowV.addElement(temp);

		try{
			returnData.addRow(rowV);
		}catch(Exception ex){
			miscLogFile.logStackTrace("", getTitle(), "Error in postCodeStoreLoop() returnData 2!", ex.getStackTrace());
		}

		return returnData;

	}

	/**
	 * Selects active students matching the demographic filters and then drops those failing sped,
	 * 504 or code-store membership. It returns a PamsData whose header is taken from the query's
	 * own column names. Posting, counting and listing all rely on this one selection, so a change
	 * here affects all three.
	 */
	private static PamsData getProcessData(Connection con, HashMap param, secAdd sa) {
		PamsData processData = new PamsData();
		String sql = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String _EMPTY = "''";
		isInCodeStore inSpec = null;
		isInCodeStore inProgram = null;
		isInCodeStore inSport = null;
		isInCodeStore inClub = null;

		try {

			String year = (String) param.get("year");
			String district = (String) param.get("district");
			String school = StringUtil.formatCSV((String) param.get("school"));
			String team = StringUtil.formatCSV((String)(param.get("team") != null ? param.get("team") : ""));
			String grade = StringUtil.formatCSV((String) (param.get("grade") != null ? param.get("grade") : ""));
			String gender = StringUtil.formatCSV((String) (param.get("gender") != null ? param.get("gender") : ""));
			String ethnic = StringUtil.formatCSV((String) (param.get("ethnic") != null ? param.get("ethnic") : ""));
			//contains a list of one or more clubs chosen
			String club = StringUtil.formatCSV((String) (param.get("club") != null ?param.get("club"): ""));
			//contains a list of one or more sports chosen
			String sport = StringUtil.formatCSV((String) (param.get("sport") != null ? param.get("sport") : ""));
			String program = StringUtil.formatCSV((String) (param.get("program") != null ? param.get("program") : ""));
			String spec = StringUtil.formatCSV((String) (param.get("spec") != null ? param.get("spec") : ""));
			String homeroom = StringUtil.formatCSV((String) (param.get("homeroom") != null ? param.get("homeroom") : ""), false);
			String counselor = StringUtil.formatCSV((String) (param.get("counselor") != null ? param.get("counselor") : ""), false);
			String classsection = StringUtil.formatCSV((String) (param.get("class") != null ? param.get("class") : ""));
			String checkLEP = StringUtil.scrub((String)(param.get("checklep") != null ? param.get("checklep") : ""));
			String country = "";
			if(param.containsKey("country")){
				country = StringUtil.scrub((String)param.get("country"));
			}
			String military = "";
			if(param.containsKey("military")){
				military = StringUtil.scrub((String)param.get("military"));
			}
			//checkbox selections ("only" or "exclude")
			String checkSped = (String) param.get("checkSped");
			String check504 = (String) param.get("check504");
			// students is an explicit id list that, when given, limits the selection to those ids.
			String students = StringUtil.formatCSV((String)(param.get("students") != null ? param.get("students") : ""));

			Date asOfDateS = null;
			if(param.containsKey("asOfDate")){
				asOfDateS = (Date)param.get("asOfDate");
			}
			if(asOfDateS == null){
				asOfDateS = new Date();
			}

			// Start date used for the sped, 504 and code store checks
			Date dateFrom = null;
			// dateFrom drives the sped, 504 and code-store lookups, while asOfDate still defines
			// the enrollment window in the SQL.
			if(param.containsKey("dateFrom")){
				dateFrom = (Date)param.get("dateFrom");
			}

			// Set the dateFrom to the asOfDate if no dateFrom was sent in
			if (dateFrom == null) {
				dateFrom = asOfDateS;
			}

			// DISTINCT keeps one row per student when the schedprd join matches several sections.
			sql = "SELECT DISTINCT stlname, stfname, stmidname, stsidno, stsuffix, stschool, stdistrict, styear, stbellname, stgrade, staliasfname, staliaslname  FROM stu0001 ";

			// If we're dealing with one or more class section we need to join the schedprd table
			if (!classsection.equals(_EMPTY))
			{
				sql += ", schedprd ";
			}

			// Bind values are collected in the order their placeholders appear: year first, then
			// district if given, then year again for scyear. Any new placeholder must be added at
			// the matching point.
			Vector sqlParams = new Vector();
			sql += "WHERE styear = ? " +
			"AND (stldate > '" + sdf.format(asOfDateS) + "' OR stldate IS NULL) " +
			"AND (stedate <= '" + sdf.format(asOfDateS) + "' OR stedate IS NULL) ";
			sqlParams.addElement(year);

			// Only the district is bound as a parameter here; the other lists are inlined into the
			// IN clauses.
			if (!district.equals(_EMPTY)) { sql += "AND stdistrict = ? "; sqlParams.addElement(district); }
			if (!school.equals(_EMPTY)) { sql += "AND stschool IN (" + school + ") "; }
			if (!grade.equals(_EMPTY)) { sql += "AND stgrade IN (" + grade + ") "; }
			if (!gender.equals(_EMPTY)) { sql += "AND stgender IN (" + gender + ") "; }
			if (!ethnic.equals(_EMPTY)) { sql += "AND stethnic IN (" + ethnic + ") "; }
			//club,sport,spec,program are dealt with below
			if (!students.equals(_EMPTY)) { sql += "AND stsidno IN (" + students + ") "; }

			// LEP
			if(checkLEP.equalsIgnoreCase("LEP Only"))
			{
				sql = sql + "and stenglishprof = '02' ";
			}
			if(checkLEP.equalsIgnoreCase("Non LEP"))
			{
				sql = sql + "and (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
			}
			if(!military.equals("") && !military.equals("ALL"))
			{
				if(military.equalsIgnoreCase("Military Only"))
				{
					sql = sql + "AND (stgmilitary ='Y' OR stfmilitary ='Y' or stmmilitary ='Y') ";
				}else if(military.equalsIgnoreCase("Non-Military"))
				{
					sql = sql + "AND ((stgmilitary IS NULL OR stgmilitary !='Y') AND (stfmilitary IS NULL OR stfmilitary !='Y') AND (stmmilitary IS NULL OR stmmilitary !='Y')) ";
				}
			}
			//TEAM
			if(!team.equals(_EMPTY)) {
				sql += "AND stteam IN ("+team+") ";
			}
			//COUNSELOR
			if(!counselor.equals(_EMPTY)) {
				sql += "AND stcounselor IN (" + counselor + ") ";
			}
			//HOMEROOM
			if(country.equalsIgnoreCase("TH"))
			{
				if(!homeroom.equals(_EMPTY)) {
					sql += "AND sthomeroomsid IN (" + homeroom + ") ";
				}
			}
			else
			{
				if(!homeroom.equals(_EMPTY)) {
					sql += "AND sthomeroom IN (" + homeroom + ") ";
				}
			}

			if (!classsection.equals(_EMPTY))
			{
				// Join the selected class sections to the student records
				sql += "AND scyear = ? AND scsec IN (" + classsection + ") AND scsidno = stsidno ";
				sqlParams.addElement(year);

				if (!school.equals(_EMPTY)) { sql += "AND scschool IN (" + school + ") "; }
			}

			// For country TH students are sorted by first name first; otherwise they are sorted by
			// last name.
			if(country.equalsIgnoreCase("TH"))
			{
				sql += "ORDER BY stfname, stlname, stsidno";
			}
			else
			{
				sql += "ORDER BY  stlname, stfname, stmidname, stsidno";
			}
			PCLDataLink dlink = new PCLDataLink(con);

			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int p = 0; p < sqlParams.size(); p++) {
				ps.setString(p + 1, (String) sqlParams.elementAt(p));
			}
			ResultSet rs = ps.executeQuery();

			isSped isSped = null;
			// Get the active students during that time
			if (checkSped.equals("only") || checkSped.equals("exclude")) {
				isSped = new isSped(dateFrom, con);
			}

			is504 is504 = null;
			if (check504.equals("only") || check504.equals("exclude")) {
				is504 = new is504(dateFrom, con, district);
			}

			// Check the student against the selected clubs
			if (!club.equals(_EMPTY)) {
				// Unlike getList, the code-store lookups are built without an id list, and
				// membership below is checked without matching the student's school.
				inClub = new isInCodeStore(dateFrom, con, district, "CLUBS", club);
			}

			// Check the student against the selected sports
			if (!sport.equals(_EMPTY)) {
				inSport = new isInCodeStore(dateFrom, con, district, "SPORTS", sport);
			}

			// Check the student against the selected specs
			if (!spec.equals(_EMPTY)) {
				inSpec = new isInCodeStore(dateFrom, con, district, "SPEC", spec);
			}

			// Check the student against the selected programs
			if (!program.equals(_EMPTY)) {
				inProgram = new isInCodeStore(dateFrom, con, district, "PROGRAMS", program);
			}

			while (rs.next()) {

				// The header is copied from the result metadata on the first row only, so an empty
				// result leaves processData without a header.
				if (rs.getRow() == 1) {
					Vector headerV = new Vector(1,1);
					for (int a = 0; a < rs.getMetaData().getColumnCount(); a++) {
						headerV.addElement(rs.getMetaData().getColumnName(a + 1));
					}
					processData.set_HEADER(headerV);
				}

				Vector rowV = new Vector(1,1);
				// Every column is stored as trimmed text, with SQL NULL turned into "", in the
				// same order as the header.
				for (int a = 0; a < rs.getMetaData().getColumnCount(); a++) {
					String temp = rs.getString(a + 1);
					if(temp == null){
						temp = "";
					}
					temp = temp.trim();
					rowV.addElement(temp);
				}

				boolean addrow = true;

				String sidno = StringUtil.scrub(rs.getString("stsidno"));

				// Check the student against the sped list of students
				if (isSped != null) {
					// If we want to include only disabled students, test those only who are disabled
					if (checkSped.equals("only") && (!isSped.isDisabled(sidno)) && addrow == true) {
						addrow = false;
					}
					// If we want to exclude disabled students, drop those who are disabled
					if (checkSped.equals("exclude") && (isSped.isDisabled(sidno)) && addrow == true) {
						addrow = false;
					}
				}

				if (is504 != null) {
					if (check504.equals("only") && (!is504.is504(sidno)) && addrow == true) {
						addrow = false;
					}
					// If we want to exclude 504 students, drop those who are 504
					if (check504.equals("exclude") && (is504.is504(sidno)) && addrow == true) {
						addrow = false;
					}
				}

				// Filter off club membership
				if (!club.equals(_EMPTY) && !inClub.isInCodeStore(sidno)){
					addrow = false;
				}

				// Filter off sports membership
				if (!sport.equals(_EMPTY) && !inSport.isInCodeStore(sidno)) {
					addrow = false;
				}

				// Filter off spec membership
				if (!spec.equals(_EMPTY) && !inSpec.isInCodeStore(sidno)) {
					addrow = false;
				}

				// Filter off program membership
				if (!program.equals(_EMPTY) && !inProgram.isInCodeStore(sidno)) {
					addrow = false;
				}

				// A row is kept only if no check cleared addrow; any one failed filter drops the
				// student.
				if (addrow) {
					processData.addRow(rowV);
				}

			}
		} catch (Exception e) {
			// A failure is logged and whatever rows were collected so far are returned, so callers
			// may get a partial or empty selection.
			miscLogFile.logStackTrace("", getTitle(), "Error in getProcessData()", e.getStackTrace());
		}

		return processData;
	}

	/**
	 * Returns the number of students matching the selected filters.
	 */
	public static PamsData verifyData(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		PamsData processResult = getProcessData(con, param, sa);

		try {
			int rows = 0;
			// last() is false for an empty selection, so the count stays 0; otherwise getRowCount
			// gives the number of students kept.
			if(processResult.last()){
				rows = processResult.getRowCount();
				processResult.beforeFirst();
			}

			Vector messageV = new Vector(1,1);
			Vector headerV = new Vector(1,1);

			headerV.addElement("studentCount");
			messageV.addElement(Integer.toString(rows));

			returnData.set_HEADER(headerV);
			returnData.addRow(messageV);
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in verifyData()", e.getStackTrace());
		}
		return returnData;
	}

	/**
	 * Lists the selected students as id, display name and school.
	 */
	private static PamsData getStudentList(Connection con, HashMap param, secAdd sa){
		PamsData returnData = new PamsData();
		PamsData processData = getProcessData(con, param, sa);
		String country = StringUtil.scrub((String)param.get("country"));
		String userlang = StringUtil.scrub((String)param.get("userlang"));

		try{
			Vector headerV = new Vector(1,1);
			headerV.add("sidno");
			headerV.add("name");
			headerV.add("school");
			returnData.set_HEADER(headerV);


			processData.beforeFirst();
			while(processData.next()){
				String name = "";
				String sidno = StringUtil.scrub(processData.getString("stsidno"));
				String lname = StringUtil.scrub(processData.getString("stlname"));
				String fname = StringUtil.scrub(processData.getString("stfname"));
				String midname = StringUtil.scrub(processData.getString("stmidname"));
				String school = StringUtil.scrub(processData.getString("stschool"));
				String alname = StringUtil.scrub(processData.getString("staliaslname"));
				String afname = StringUtil.scrub(processData.getString("staliasfname"));

				// The default name is "last, first middle", trimmed, so last "L", first "F" and an
				// empty middle give "L, F".
				name = lname + ", " + fname +" " +midname;
				name = name.trim();
				// For country TH the order flips to "first last". When the user's language is also
				// TH, the alias names are used instead, but only if both alias parts are present.
				if(country.equalsIgnoreCase("TH"))
				{
					if(userlang.equalsIgnoreCase("TH"))
					{
						if(alname.equals("") || afname.equals(""))
						{
							name = fname+" "+lname;
						}
						else
						{
							name = afname+" "+alname;
						}

					}
					else
					{
						name = fname+" "+lname;
					}
				}
				Vector rowV = new Vector(1,1);
				rowV.addElement(sidno);
				rowV.addElement(name);
				rowV.addElement(school);

				returnData.addRow(rowV);
			}
			processData.beforeFirst();
		}catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error in getStudentList()", e.getStackTrace());
		}
		return returnData;
	}
	/**
	 * Supplies the tag that every log entry from this class is recorded under.
	 */
	private static String getTitle(){
		return " <stCustomPermLoaderLogic> ";
	}

}

/*
 * Builds a student list report for the health module. getList turns the request's filter map into
 * a single SQL query over the student table. It then walks the rows and applies the filters that
 * need other lookups: code-store membership, special-ed status and 504 status. Each student that
 * passes becomes one row in a PamsData, together with a header vector. getHeaders supplies the
 * column names in the same order that getList appends row values, so the two must be changed
 * together. The private helpers fetch immunization ids in one batch, and each kept student's
 * latest vision and hearing screening dates one query at a time. Errors are printed or logged, and
 * any rows added before the failure are still returned.
 */
package TalveLio.health;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscManualTrans;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods; no state is kept between calls.
 */
public class heStudentListReport
{
	/**
	 * Reads these keys from param: year, district, school, gender, ethnic, grades, team, specCode,
	 * programs, excSpec, club, sport, homeroom, counselor, show, s504, order, asofdate, showSSN,
	 * skipOpt, showRemote and nr. When no student matches, the returned PamsData has neither
	 * header nor rows.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		// The quoted empty SQL literal doubles as the "no filter chosen" marker. Each list filter
		// below is added only when its list differs from this value, and a list that begins with
		// it also matches null column values.
		String _EMPTY = "\'\'";
		// sdf formats dates for SQL literals, while sdf2 gives the month-first form passed to the
		// special-ed lookup.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		Date asofDate = null;
		Boolean showSSN = Boolean.valueOf(false);
		Boolean skipOpt = Boolean.valueOf(false);
		Boolean showRemote = Boolean.valueOf(false);
		Boolean skipNR = Boolean.valueOf(false);

		String progList = _EMPTY;
		String excSpecList = "";
		String visionScreenDate = "";
		String hearingScreenDate = "";

		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpec = null;
		isInCodeStore excSpec = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inLunch = null;

		isSped is = null;
		is504 is504 = null;
		boolean is504b = false;
		boolean isSpedb = false;

		String year;
		try
		{
			year = StringUtil.scrub(param.get("year")
					.toString());
		}
		catch (Exception e)
		{
			year = sa.getCurrentYear();
		}
		String district;
		try
		{
			district = StringUtil.scrub(param.get("district")
					.toString());
		}
		catch (Exception e)
		{
			district = sa.getDistrict();
		}
		String schoolList;
		try
		{
			schoolList = TalveLio.misc.StringUtil.formatCSV((String)param.get("school"));
		}
		catch (Exception e)
		{
			schoolList = "";
		}
		String genderList;
		try
		{
			genderList = TalveLio.misc.StringUtil.formatCSV((String)param.get("gender"));
		}
		catch (Exception e)
		{
			genderList = _EMPTY;
		}
		String raceList;
		try
		{
			raceList = TalveLio.misc.StringUtil.formatCSV((String)param.get("ethnic"));
		}
		catch (Exception e)
		{
			raceList = _EMPTY;
		}
		String gradeList;
		try
		{
			gradeList = TalveLio.misc.StringUtil.formatCSV((String)param.get("grades"));
		}
		catch (Exception e)
		{
			gradeList = _EMPTY;
		}
		String teamList;
		try
		{
			teamList = TalveLio.misc.StringUtil.formatCSV((String)param.get("team"), false);
		}
		catch (Exception e)
		{
			teamList = _EMPTY;
		}
		String specList;
		try
		{
			specList = TalveLio.misc.StringUtil.formatCSV((String)param.get("specCode"));
		}
		catch (Exception e)
		{
			specList = _EMPTY;
		}
		try
		{
			progList = TalveLio.misc.StringUtil.formatCSV((String)param.get("programs"));
		}
		catch (Exception e)
		{
			progList = _EMPTY;
		}
		try
		{
			excSpecList = TalveLio.misc.StringUtil.formatCSV((String)param.get("excSpec"));
		}
		catch (Exception e)
		{
			excSpecList = _EMPTY;
		}
		String clubList;
		try
		{
			clubList = TalveLio.misc.StringUtil.formatCSV((String)param.get("club"));
		}
		catch (Exception e)
		{
			clubList = _EMPTY;
		}
		String sportList;
		try
		{
			sportList = TalveLio.misc.StringUtil.formatCSV((String)param.get("sport"));
		}
		catch (Exception e)
		{
			sportList = _EMPTY;
		}
		String homeList;
		try
		{
			// Single quotes inside homeroom names are doubled before formatting, so a value such
			// as O'Neil stays inside its SQL literal; a missing key becomes an empty string.
			homeList = TalveLio.misc.StringUtil.formatCSV(param.get("homeroom") == null ? "" : ((String)param.get("homeroom")).replace("'", "''"), false);
		}
		catch (Exception e)
		{
			homeList = _EMPTY;
		}
		String counList;
		try
		{
			counList = TalveLio.misc.StringUtil.formatCSV((String)param.get("counselor"), false);
		}
		catch (Exception e)
		{
			counList = _EMPTY;
		}
		String show;
		try
		{
			show = (String)param.get("show");
		}
		catch (Exception e)
		{
			show = _EMPTY;
		}
		String s504;
		try
		{
			s504 = (String)param.get("s504");
		}
		catch (Exception e)
		{
			s504 = _EMPTY;
		}
		String order;
		try
		{
			order = (String)param.get("order");
		}
		catch (Exception e)
		{
			order = _EMPTY;
		}
		try
		{
			// A value of another type throws ClassCastException and falls back to now; a missing
			// key leaves null, which the check further down also replaces with now.
			asofDate = (Date)param.get("asofdate");
		}
		catch (Exception e)
		{
			asofDate = new Date();
		}
		try
		{
			showSSN = (Boolean)param.get("showSSN");
		}
		catch (Exception e)
		{
			showSSN = Boolean.valueOf(false);
		}
		try
		{
			skipOpt = (Boolean)param.get("skipOpt");
		}
		catch (Exception e)
		{
			skipOpt = Boolean.valueOf(false);
		}
		try
		{
			showRemote = (Boolean)param.get("showRemote");
		}
		catch (Exception e)
		{
			showRemote = Boolean.valueOf(false);
		}
		try
		{
			skipNR = (Boolean)param.get("nr");
		}
		catch (Exception e)
		{
			skipNR = Boolean.valueOf(false);
		}
		if (asofDate == null) {
			asofDate = new Date();
		}
		// Active on the as-of date means entered on or before that day and not yet left, so a
		// student whose leave date equals the as-of date is excluded because stldate must be
		// strictly later.
		String activeOnlyS = " AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " + "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";

		// The phone CASE joins the area code to the number split after three digits: "217" and
		// "5551234" give "217-555-1234", and an empty area code gives "555-1234". The work and
		// cell phone columns below follow the same pattern.
		String sql = "SELECT BTRIM(stlname) || ' ' || BTRIM(stfname) AS name, BTRIM(stsidno) AS sidno, staddress1, staddress2, stcity, ststate, stzip, staddressaduuid, stadvisor, BTRIM(stlname) AS stlname, BTRIM(stfname) AS stfname, BTRIM(stmidname) AS stmidname, BTRIM(stsuffix) AS stsuffix, CASE WHEN (sthphone IS NULL OR sthphone ='') THEN substring(sthphone1 FROM 1 FOR 3)||'-'||substring(sthphone1 FROM 4 FOR 4) ELSE sthphone ||'-'||substring(sthphone1 FROM 1 FOR 3)||'-'||substring(sthphone1 FROM 4 FOR 4) END AS stphone, stschool, stgrade, stgender, stethnic, stbirthdate, ";

		// Unless showSSN is true, every row gets a masked value; the column keeps the alias stssn,
		// so the row code reads it the same way either way.
		sql = sql + (showSSN.booleanValue() ? "stssn," : "\'XXX-XX-XXXX\' AS stssn, ");

		// The guardian, father and mother columns are built as "last,first". hasemergencyplan
		// comes from a subquery that finds the student id when an emergency record in the district
		// has a date window overlapping a type '10' calendar row of the year, or containing the
		// as-of date. The same subquery is repeated in the THEN branch, so the column holds either
		// that id or null.
		sql = sql + "BTRIM(stglname)||','|| BTRIM(stgfname) AS stguardian, BTRIM(stflname)||','|| BTRIM(stffname) AS stfather, BTRIM(stmlname)||','|| BTRIM(stmfname) AS stmother, ststateid, stresideswithlname, stresideswithfname, stresideswithmidname, CASE WHEN (stgworkph IS NULL OR stgworkph ='') THEN substring(stgworkph1 FROM 1 FOR 3)||'-'||substring(stgworkph FROM 4 FOR 4) ELSE stgworkph ||'-'||substring(stgworkph1 FROM 1 FOR 3)||'-'||substring(stgworkph1 FROM 4 FOR 4) END AS stgworkph, CASE WHEN (stmworkph IS NULL OR stmworkph ='') THEN substring(stmworkph1 FROM 1 FOR 3)||'-'||substring(stmworkph1 FROM 4 FOR 4) ELSE stmworkph ||'-'||substring(stmworkph1 FROM 1 FOR 3)||'-'||substring(stmworkph1 FROM 4 FOR 4) END AS stmworkph, CASE WHEN (stfworkph IS NULL OR stfworkph ='') THEN substring(stfworkph1 FROM 1 FOR 3)||'-'||substring(stfworkph1 FROM 4 FOR 4) ELSE stfworkph ||'-'||substring(stfworkph1 FROM 1 FOR 3)||'-'||substring(stfworkph1 FROM 4 FOR 4) END AS stfworkph, CASE WHEN (stmcellph IS NULL OR stmcellph ='') THEN substring(stmcellph1 FROM 1 FOR 3)||'-'||substring(stmcellph1 FROM 4 FOR 4) ELSE stmcellph ||'-'||substring(stmcellph1 FROM 1 FOR 3)||'-'||substring(stmcellph1 FROM 4 FOR 4) END AS stmcellph, CASE WHEN (stfcellph IS NULL OR stfcellph ='') THEN substring(stfcellph1 FROM 1 FOR 3)||'-'||substring(stfcellph1 FROM 4 FOR 4) ELSE stfcellph ||'-'||substring(stfcellph1 FROM 1 FOR 3)||'-'||substring(stfcellph1 FROM 4 FOR 4) END AS stfcellph, stadvisor, stteam, stmorningbusadd1, stmorningbuscity, stmorningbusstate, stmorningbuszip, steveningbusadd1, steveningbuscity, sthomeroom, steveningbusstate, steveningbuszip, stmorningstop, steveningstop, stmorningbus, steveningbus, BTRIM(sttransfrom) AS sttransfrom, BTRIM(sttransto) AS sttransto, stlunchid, sttownship, strange, stcounselor, stresdistrict, stdistrict, styear, recnum, stedate, stldate, stenglishprof " + " , case when (SELECT distinct emsidno FROM emergency, calendar WHERE emdistrict = '" + district + "' and emdistrict = stdistrict and emdistrict = cldistrict " + "and styear = clyear and emsidno = stsidno and cltype = '10' and clyear = '" + year + "' " + "and ((clstart, clend) overlaps (emeffdate, emexpiredate) or (clstart <= emeffdate and clend >= emexpiredate) " + "or (emeffdate <= clend and emexpiredate >= clstart) or (clstart <= emexpiredate and clend >= emeffdate) or ('" + sdf.format(asofDate) + "' >= emeffdate and '" + sdf.format(asofDate) + "' <= emexpiredate)) " + ") is not null then " + " (SELECT distinct emsidno FROM emergency,calendar WHERE emdistrict = '" + district + "' and emdistrict = stdistrict and emdistrict = cldistrict " + "and styear = clyear and emsidno = stsidno and cltype = '10' and clyear = '" + year + "' " + "and ((clstart, clend) overlaps (emeffdate, emexpiredate) or (clstart <= emeffdate and clend >= emexpiredate) " + "or (emeffdate <= clend and emexpiredate >= clstart) or (clstart <= emexpiredate and clend >= emeffdate) or ('" + sdf.format(asofDate) + "' >= emeffdate and '" + sdf.format(asofDate) + "' <= emexpiredate)) " + ") else null end as hasemergencyplan " + "FROM stu0001 WHERE " + "styear = '" + year + "' AND stdistrict = '" + district + "' ";
		// Without showRemote, students are restricted by their own school. With it, students are
		// chosen by scheduling: those with any section flagged reisremote for the year, at the
		// chosen schools when a list is given, and active on the as-of date.
		if (!showRemote.booleanValue()) {
			sql = sql + " AND stschool IN (" + schoolList + ")";
		}
		if (showRemote.booleanValue())
		{
			sql = sql + " AND (";
			if (schoolList.equals(_EMPTY)) {
				sql = sql + " (styear = '" + year + "' AND stsidno IN " + "(SELECT DISTINCT scsidno FROM stu0001, schedprd,resource " + "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " + "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict " + "AND stschool = scschool AND scschool = reschool AND revocschool = reschool " + "AND stsidno = scsidno AND resection = scsec AND resection IN (SELECT DISTINCT resection " + "FROM resource WHERE reyear = '" + year + "' AND reisremote = true) " + activeOnlyS;
			} else {
				sql = sql + " (styear = '" + year + "' AND stsidno IN " + "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " + "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " + "AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict = '" + district + "' " + "AND stschool = scschool AND scschool = reschool AND revocdistrict = '" + district + "' " + "AND revocschool IN (" + schoolList + ") " + "AND resection = scsec AND stsidno = scsidno " + "AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " + "AND redistrict='" + district + "' AND reschool IN (" + schoolList + ") " + "AND reisremote = true) " + activeOnlyS;
			}
			// Closes, in turn, the stsidno IN subquery, the styear group and the parenthesis
			// opened by " AND (".
			sql = sql + "))) ";
		}
		if (!genderList.equals(_EMPTY)) {
			sql = sql + " AND stgender IN (" + genderList + ") ";
		}
		// For example, "'','A'" yields "stethnic IN ('','A') or stethnic is null", while "'A'"
		// yields a plain IN; grade, team, homeroom and counselor follow the same rule.
		if ((!raceList.equals(_EMPTY)) && (raceList.startsWith(_EMPTY))) {
			sql = sql + " AND (stethnic IN (" + raceList + ")  or stethnic is null) ";
		} else if (!raceList.equals(_EMPTY)) {
			sql = sql + " AND stethnic IN (" + raceList + ") ";
		}
		if ((!gradeList.equals(_EMPTY)) && (gradeList.startsWith(_EMPTY))) {
			sql = sql + " AND (stgrade IN (" + gradeList + ")  or stgrade is null) ";
		} else if (!gradeList.equals(_EMPTY)) {
			sql = sql + " AND stgrade IN (" + gradeList + ") ";
		}
		if ((!teamList.equals(_EMPTY)) && (teamList.startsWith(_EMPTY))) {
			sql = sql + " AND (stteam IN (" + teamList + ")  or stteam is null) ";
		} else if (!teamList.equals(_EMPTY)) {
			sql = sql + " AND stteam IN (" + teamList + ") ";
		}
		if ((!homeList.equals(_EMPTY)) && (homeList.startsWith(_EMPTY))) {
			sql = sql + " AND (sthomeroom IN (" + homeList + ") or sthomeroom is null) ";
		} else if (!homeList.equals(_EMPTY)) {
			sql = sql + " AND sthomeroom IN (" + homeList + ") ";
		}
		if ((!counList.equals(_EMPTY)) && (counList.startsWith(_EMPTY))) {
			sql = sql + " AND (stcounselor IN (" + counList + ") or stcounselor is null) ";
		} else if (!counList.equals(_EMPTY)) {
			sql = sql + " AND stcounselor IN (" + counList + ") ";
		}
		// Repeats the active-date restriction with explicit date casts; asofDate has already been
		// defaulted, so this clause is always added.
		if (asofDate != null) {
			sql = sql + " AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) AND (stldate IS NULL OR stldate >'" + sdf.format(asofDate) + "'::date))";
		}
		// skipOpt keeps only students whose stoptout is 'false' or null.
		if (skipOpt.booleanValue()) {
			sql = sql + " AND (stoptout = 'false' or stoptout is null) ";
		}
		// Each entry_codes line holds a code before its first space. Codes whose manual
		// translation is "NR" are quoted into a list: with entries "X1 first" and "X2 second",
		// where only X2 translates to NR, the list becomes 'X2'.
		if (skipNR.booleanValue())
		{
			String nrCodes = "";

			manReader mr = new manReader();
			Vector v = mr.getVector("entry_codes");

			miscManualTrans mt = new miscManualTrans("entry_codes", true);
			for (int i = 0; i < v.size(); i++) {
				if (mt.getTranslatedCodeLeft(v.elementAt(i)
						.toString()
						.substring(0, v.elementAt(i)
										.toString()
										.indexOf(" ")))
						.equals("NR")) {
					nrCodes = nrCodes + "'" + v.elementAt(i)
												.toString()
												.substring(0, v.elementAt(i)
																.toString()
																.indexOf(" ")) + "',";
				}
			}
			// Drops the trailing comma left by the loop.
			nrCodes = nrCodes.substring(0, nrCodes.length() - 1);

			sql = sql + " AND (stecode not IN (" + nrCodes + ") or stecode is null) ";
		}
		// Only these three exact strings change the sort; any other value sorts by last name, then
		// first name.
		if (order.equals("Grade Order")) {
			sql = sql + " ORDER BY stgrade,stlname,stfname";
		} else if (order.equals("Homeroom Order")) {
			sql = sql + " ORDER BY sthomeroom,stlname,stfname";
		} else if (order.equals("Counselor Order")) {
			sql = sql + " ORDER BY stcounselor,stlname,stfname";
		} else {
			sql = sql + " ORDER BY stlname,stfname";
		}
		is = new isSped(asofDate, con);
		// Both lookups are built once for the as-of date and queried per student inside the row
		// loop.
		is504 = new is504(asofDate, con, district);
		new manReader(sa, dlink);
		ResultSet rs = null;
		try
		{
			PCLCheckParam checkParam = new PCLCheckParam(dlink);

			boolean newAdd = false;
			try
			{
				// The district parameter stuMaster/syaddress is read as text, and only "true"
				// (ignoring case) turns on the address vector keyed by staddressaduuid. Any
				// failure keeps the flat address columns.
				newAdd = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"))
								.booleanValue();
			}
			catch (Exception e)
			{
				newAdd = false;
			}
			new AddressRecord();
			try
			{
				// The full query text is logged under the user's name before it runs.
				miscLogFile.log(sa.getUserName(), "heStudentListReport.getList()", "sql: " + sql);

				rs = dlink.executeQuery(sql, false);
				// The result set is scrolled. last() finding no row means nothing matched, so no
				// header is set; otherwise the rows are read twice, once for ids and once to build
				// output.
				if (rs.last())
				{
					// collect all student ids so the code stores can be loaded in one pass
					String sidnos = "";
					rs.beforeFirst();
					while (rs.next())
					{
						String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("sidno"));
						// Builds a comma list such as "101,102," so each code store loads all
						// students in one query; the next step trims the final comma.
						sidnos = sidnos + sidno + ",";
					}
					if (sidnos.length() >= 0) {
						sidnos = sidnos.substring(0, sidnos.length() - 1);
					}
					// A store is built only when its list filter was given, and the row loop
					// checks that same list before calling the store. A store left null is
					// therefore never used. Both branches build the same store.
					if ((!clubList.equals(_EMPTY)) && (clubList.startsWith(_EMPTY))) {
						inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList, sidnos);
					} else if (!clubList.equals(_EMPTY)) {
						inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList, sidnos);
					}
					if ((!sportList.equals(_EMPTY)) && (sportList.startsWith(_EMPTY))) {
						inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, sidnos);
					} else if (!sportList.equals(_EMPTY)) {
						inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, sidnos);
					}
					if ((!specList.equals(_EMPTY)) && (specList.startsWith(_EMPTY))) {
						inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
					} else if (!specList.equals(_EMPTY)) {
						inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
					}
					if (!excSpecList.equals(_EMPTY)) {
						excSpec = new isInCodeStore(asofDate, con, district, "SPEC", excSpecList, sidnos);
					}
					if (!progList.equals(_EMPTY)) {
						inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", progList, sidnos);
					}

					// The lunch store is always loaded with no code list, because every row
					// reports a lunch code.
					inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", "", sidnos);

					// The header is set here, only once rows are known to exist, with the same
					// newAdd flag that shapes each row's address block.
					pd.set_HEADER(getHeaders(newAdd));
					rs.beforeFirst();

					// Immunization ids are fetched in one query rather than per row.
					HashMap ImmuneIdMap = getImmuneIds(dlink, param, sa);

					rs.getMetaData().getColumnCount();

					// use stays true only if every inclusion filter passes; exuse turns false when
					// the student holds an excluded spec code. A row is added only when both stay
					// true.
					boolean use = true;
					boolean exuse = true;
					while (rs.next())
					{
						String stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
						String sidno = StringUtil.scrub(rs.getString("sidno"));

						use = true;
						exuse = true;

						if ((!clubList.equals(_EMPTY)) && (!inClubs.isInCodeStore(sidno))) {
							use = false;
						}
						if ((!sportList.equals(_EMPTY)) && (!inSports.isInCodeStore(sidno))) {
							use = false;
						}
						if ((!specList.equals(_EMPTY)) && (!inSpec.isInCodeStore(sidno))) {
							use = false;
						}
						if ((!excSpecList.equals(_EMPTY)) && (excSpec.isInCodeStore(sidno))) {
							exuse = false;
						}
						if ((!progList.equals(_EMPTY)) && (!inPrograms.isInCodeStore(sidno))) {
							use = false;
						}
						// Special-ed status is computed for every row, even when show is "All",
						// because it also fills the issped column.
						isSpedb = is.wasSpedStudent(sidno, sdf2.format(asofDate));
						// "Sped Only" drops non-special-ed students, "Non Sped" drops special-ed
						// students, and "All" keeps both.
						if (!show.equals("All")) {
							if (show.equals("Sped Only"))
							{
								if (!isSpedb) {
									use = false;
								}
							}
							else if ((show.equals("Non Sped")) && (isSpedb)) {
								use = false;
							}
						}
						// 504 status is computed for every row for the is504 column; s504 filters
						// with the same three-way rule as show.
						is504b = is504.is504(sidno);
						if (!s504.equals("All")) {
							if (s504.equals("504 Only"))
							{
								if (!is504b) {
									use = false;
								}
							}
							else if ((s504.equals("Non 504")) && (is504b)) {
								use = false;
							}
						}
						if ((use) && (exuse))
						{
							// The age placed in the stage column comes from the birthdate column
							// through PCLAgeCalc.
							PCLAgeCalc agecalc = new PCLAgeCalc(com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(rs.getString("stbirthdate")));
							int stage = agecalc.getAge();

							StringUtil.scrub(rs.getString("stschool"));

							// Each kept student costs two extra queries here, plus one more for
							// the health alert below.
							String visionDate = getVisionDate(sidno, district, dlink);
							String hearingDate = getHearingDate(sidno, district, dlink);
							visionScreenDate = visionDate;
							hearingScreenDate = hearingDate;

							Vector v = new Vector();
							v.add(StringUtil.scrub(rs.getString("name")));
							v.add(StringUtil.scrub(rs.getString("sidno")));
							// The width of the address block depends on newAdd and must match what
							// getHeaders(newAdd) emits, or every later column shifts.
							if (newAdd)
							{
								Vector mailDataV = getAddressData.getAddressDataVector(dlink, stAddUUID, sa);
								for (int ia = 0; ia < mailDataV.size(); ia++) {
									v.add(mailDataV.elementAt(ia));
								}
							}
							else
							{
								v.add(StringUtil.scrub(rs.getString("staddress1")));
								v.add(StringUtil.scrub(rs.getString("staddress2")));
								v.add(StringUtil.scrub(rs.getString("stcity")));
								v.add(StringUtil.scrub(rs.getString("ststate")));
								v.add(StringUtil.scrub(rs.getString("stzip")));
							}
							v.add(StringUtil.scrub(rs.getString("stphone")));
							v.add(StringUtil.scrub(rs.getString("stschool")));
							v.add(StringUtil.scrub(rs.getString("stgrade")));
							v.add(StringUtil.scrub(rs.getString("stgender")));
							v.add(StringUtil.scrub(rs.getString("stethnic")));
							if (isSpedb) {
								v.add("Y");
							} else {
								v.add("N");
							}
							if (is504b) {
								v.add("Y");
							} else {
								v.add("N");
							}
							// The islep column is "Y" only when stenglishprof, after scrubbing,
							// equals "02".
							if (StringUtil.scrub(rs.getString("stenglishprof"))
									.equals("02")) {
								v.add("Y");
							} else {
								v.add("N");
							}
							v.add(StringUtil.scrub(rs.getString("stbirthdate")));
							v.add(Integer.toString(stage));
							v.add(StringUtil.scrub(rs.getString("stssn")));
							// A student with no stored immunization id gets an empty cell, so the
							// column count stays fixed.
							String immId = "";
							if (ImmuneIdMap.containsKey(sidno)) {
								immId = StringUtil.scrub((String)ImmuneIdMap.get(sidno));
							}
							v.add(immId);

							// Falls back from guardian to father to mother when the earlier name
							// comes back blank.
							String guardian = StringUtil.scrub(rs.getString("stguardian"));
							String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
							// In counselor order, the counselor is written into the column headed
							// sthomeroom.
							if (order.equals("Counselor Order")) {
								homeroom = StringUtil.scrub(rs.getString("stcounselor"));
							}
							if (guardian.equals("")) {
								guardian = StringUtil.scrub(rs.getString("stfather"));
							}
							if (guardian.equals("")) {
								guardian = StringUtil.scrub(rs.getString("stmother"));
							}
							// Township and range are joined with no separator: "12" and "3E" give
							// "123E".
							String sttandr = StringUtil.scrub(rs.getString("sttownship")) + StringUtil.scrub(rs.getString("strange"));

							v.add(guardian);
							v.add(homeroom);
							v.add(StringUtil.scrub(rs.getString("ststateid")));
							v.add(StringUtil.scrub(rs.getString("stgworkph")));
							v.add(StringUtil.scrub(rs.getString("stmworkph")));
							v.add(StringUtil.scrub(rs.getString("stfworkph")));

							v.add(StringUtil.scrub(rs.getString("stmcellph")));
							v.add(StringUtil.scrub(rs.getString("stfcellph")));
							v.add(StringUtil.scrub(rs.getString("stadvisor")));
							v.add(StringUtil.scrub(rs.getString("stteam")));
							v.add(StringUtil.scrub(rs.getString("stlname")));
							v.add(StringUtil.scrub(rs.getString("stfname")));
							v.add(StringUtil.scrub(rs.getString("stmidname")));
							v.add(StringUtil.scrub(rs.getString("stsuffix")));
							v.add(StringUtil.scrub(rs.getString("stmorningbus")));
							v.add(StringUtil.scrub(rs.getString("steveningbus")));
							v.add(StringUtil.scrub(rs.getString("stmorningstop")));
							v.add(StringUtil.scrub(rs.getString("steveningstop")));
							v.add(StringUtil.scrub(rs.getString("stresdistrict")));
							v.add(StringUtil.scrub(rs.getString("stdistrict")));
							v.add(StringUtil.scrub(rs.getString("styear")));
							v.add(StringUtil.scrub(rs.getString("recnum")));
							v.add(StringUtil.scrub(rs.getString("sttransfrom")));
							v.add(StringUtil.scrub(rs.getString("sttransto")));
							// These values appear under the headers stentrydate and stleavedate.
							v.add(StringUtil.scrub(rs.getString("stedate")));
							v.add(StringUtil.scrub(rs.getString("stldate")));

							// Fills the healthalert column through a per-student lookup on the
							// same connection.
							if (heHealthDetailDataLogic.hasHealthCondition(con, district, sidno, sa)) {
								v.add("Y");
							} else {
								v.add("N");
							}
							v.add(visionScreenDate);
							v.add(hearingScreenDate);

							String lunch = inLunch.getCode(sidno);
							// A student with no lunch code is reported as "LU3".
							if (lunch.equals("")) {
								v.add("LU3");
							} else {
								v.add(lunch);
							}
							v.add(StringUtil.scrub(rs.getString("stlunchid")));
							v.add(sttandr);

							StringUtil.scrub(rs.getString("hasemergencyplan"));
							// Any non-blank id from the emergency subquery becomes "Yes";
							// otherwise the cell is left blank.
							if (StringUtil.scrub(rs.getString("hasemergencyplan")).equals("")) {
								v.add("");
							} else {
								v.add("Yes");
							}
							pd.addRow(v);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			rs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Re-reads year, district and asofdate with the same fallbacks as getList. It maps student id
	 * to immunization id for every active student in the district and year, without the report's
	 * other filters, so it may hold ids for students the report drops.
	 */
	private static HashMap getImmuneIds(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		HashMap idMap = new HashMap();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date asofDate = null;
		String year;
		try
		{
			year = StringUtil.scrub(param.get("year")
					.toString());
		}
		catch (Exception e)
		{
			year = sa.getCurrentYear();
		}
		String district;
		try
		{
			district = StringUtil.scrub(param.get("district")
					.toString());
		}
		catch (Exception e)
		{
			district = sa.getDistrict();
		}
		try
		{
			TalveLio.misc.StringUtil.formatCSV((String)param.get("school"));
		}
		catch (Exception e)
		{
			// the school list is not used here
		}
		try
		{
			asofDate = (Date)param.get("asofdate");
		}
		catch (Exception e)
		{
			asofDate = new Date();
		}
		if (asofDate == null) {
			asofDate = new Date();
		}
		try
		{
			String activeOnlyS = " AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " + "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";

			// Selects only non-empty immunization ids, sorted by student id. When a student has
			// several health rows, put keeps the last one read.
			String query = "select hesidno, heimmunizationid from health where hedistrict = '" + district + "' and (heimmunizationid is not null and heimmunizationid != '') and " + "hesidno in (select distinct stsidno from stu0001 where styear = '" + year + "' and stdistrict = '" + district + "'" + activeOnlyS + ") order by hesidno";

			ResultSet rs = dlink.executeQuery(query);
			// first() returning false means an empty map; otherwise the cursor is rewound to read
			// every row.
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String sidno = StringUtil.scrub(rs.getString("hesidno"));
					String immID = StringUtil.scrub(rs.getString("heimmunizationid"));
					if ((!sidno.equals("")) && (!immID.equals("")))
					{
						idMap.put(sidno, immID);
					}
				}
			}
		}
		catch (Exception e)
		{
			// On failure the error is logged and the map is returned holding whatever was read
			// before it.
			miscLogFile.log(sa.getUserName(), "heStudentListReport.getImmuneIds()", "Error trying to pull the Immunization ID\'s.");

			miscLogFile.logStackTrace(sa.getUserName(), "heStudentListReport.getImmuneIds()", e.getMessage(), e.getStackTrace());
		}
		return idMap;
	}

	/**
	 * Names must line up one-to-one with the values getList appends to each row. The address block
	 * comes from getMailAddressVector when useNewAddress is true, pairing with
	 * getAddressDataVector in the rows.
	 */
	private static Vector getHeaders(boolean useNewAddress)
	{
		Vector headers = new Vector(1, 1);
		headers.add("name");
		headers.add("sidno");
		if (useNewAddress)
		{
			Vector addressV = getAddressData.getMailAddressVector();
			for (int a = 0; a < addressV.size(); a++) {
				headers.addElement(addressV.elementAt(a));
			}
		}
		else
		{
			headers.add("staddress1");
			headers.add("staddress2");
			headers.add("stcity");
			headers.add("ststate");
			headers.add("stzip");
		}
		headers.add("stphone");
		headers.add("stschool");
		headers.add("stgrade");
		headers.add("stgender");
		headers.add("stethnic");
		headers.add("issped");
		headers.add("is504");
		headers.add("islep");
		headers.add("stbirthdate");
		headers.add("stage");
		headers.add("stssn");
		headers.add("heimmunizationid");
		headers.add("guardian");
		headers.add("sthomeroom");
		headers.add("ststateid");
		headers.add("stgworkph");
		headers.add("stmworkph");
		headers.add("stfworkph");

		headers.add("stmcellph");
		headers.add("stfcellph");
		headers.add("stadvisor");
		headers.add("stteam");
		headers.add("stlname");
		headers.add("stfname");
		headers.add("stmidname");
		headers.add("stsuffix");
		headers.add("stmorningbus");
		headers.add("steveningbus");
		headers.add("stmorningstop");
		headers.add("steveningstop");
		headers.add("stresdistrict");
		headers.add("stdistrict");
		headers.add("styear");
		headers.add("recnum");
		headers.add("sttransfrom");
		headers.add("sttransto");
		// The entry and leave dates are read from stedate and stldate but headed under these
		// different names.
		headers.add("stentrydate");
		headers.add("stleavedate");
		headers.add("healthalert");
		headers.add("visionscreendate");
		headers.add("hearingscreendate");
		headers.add("stlunch");
		headers.add("stlunchid");
		headers.add("sttandr");
		headers.add("emergencyplan");

		return headers;
	}

	/**
	 * Returns the latest viscreendate for the student in the district by sorting descending and
	 * reading only the first row. It returns an empty string when there is no record or the query
	 * fails.
	 */
	private static String getVisionDate(String sidno, String district, PCLDataLink dlink)
	{
		String visionDate = "";
		try
		{
			String selectData = "select viscreendate from vision where visidno = '" + sidno + "' " + "AND vidistrict = '" + district + "' order by viscreendate DESC ";

			ResultSet rs = dlink.executeQuery(selectData);
			if (rs.first())
			{
				visionDate = StringUtil.scrub(rs.getString("viscreendate"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return visionDate;
	}

	/**
	 * Works like getVisionDate against the hearing table; its local variable named visionDate
	 * holds the hearing screening date.
	 */
	private static String getHearingDate(String sidno, String district, PCLDataLink dlink)
	{
		String visionDate = "";
		try
		{
			String selectData = "select hrscreendate from hearing where hrsidno = '" + sidno + "' " + "AND hrdistrict = '" + district + "' order by hrscreendate DESC ";

			ResultSet rs = dlink.executeQuery(selectData);
			if (rs.first())
			{
				visionDate = StringUtil.scrub(rs.getString("hrscreendate"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return visionDate;
	}
}

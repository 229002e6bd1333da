/*
 * Builds a printable table of demographic data for one student. The constructor reads its options
 * from a parameter map and then runs init at once. init queries the student table by record number
 * and gathers names, contacts, addresses, bus data, alarm text and either health alerts or
 * special-education codes, plus a Base64 photo. It stores them as one row, with matching headers,
 * in pd, which getData returns. init uses query for every parameterized lookup, splitList to turn
 * the record-number list into bind values, and formatUSAddress when structured address lookups are
 * off. The row built in init and the list from createHeaders match by position, so both must
 * change together.
 */
package TalveLio.stumaster;

import TalveLio.health.heHealthDetailDataLogic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.postgresql.util.Base64;

import resource.ResourceManager;

public class stDemoPrint {

	/**
	 * Class tag written into health-alert error logs and passed as the owner name to
	 * miscPreferences.
	 */
	private String _CLASS = "stDemoPrint";

	/**
	 * Starts as an empty table, so getData still returns a non-null object when init finds no
	 * student row or fails.
	 */
	private PamsData pd = new PamsData();
	private PCLDataLink dlink = null;

	/**
	 * Replaced in the constructor by the caller's own map, so the puts made in init are visible to
	 * the caller.
	 */
	private HashMap _PARAM = new HashMap();
	private ResourceManager rm = new ResourceManager();

	private String _RECNUM = "";
	private boolean _SHOWSSN = false;
	private boolean _PICLOCAL = false;
	private boolean _SHOWALARM = false;
	private secAdd _SA = null;

	/**
	 * All the work happens here: each option is read in its own try block, so a missing key or a
	 * value of the wrong type leaves that option at its default. For example, showssn given as the
	 * String "true" throws ClassCastException and stays false, while showalarms is read through
	 * toString and accepts either a String or a Boolean.
	 */
	public stDemoPrint(Connection con, HashMap param) {
		dlink = new PCLDataLink(con);
		_PARAM = param;

		try {
			// The formatted record-number text is later split by splitList into separate bind
			// values for the IN list.
			_RECNUM = StringUtil.formatCSV(param.get("recnum").toString());
		} catch (Exception e) {}

		try {
			_SHOWSSN = ((Boolean)param.get("showssn")).booleanValue();
		} catch (Exception e) {}

		try {
			_PICLOCAL = ((Boolean)param.get("piclocal")).booleanValue();
		} catch (Exception e) {}

		try {
			_SHOWALARM = StringUtil.scrub(param.get("showalarms").toString()).equals("true");
		} catch (Exception e) {}

		try {
			_SA = (secAdd)param.get("secadd");
		} catch (Exception e) {}

		// Must come last, because init reads the record numbers, SSN flag, alarm flag and secAdd
		// set above.
		init();
	}


	private void init() {
		String ssan = "";
		Image pic = null;

		SimpleDateFormat sdf = new SimpleDateFormat();
		String dateformat = "MM-dd-yyyy";
		sdf.applyPattern(dateformat);

		isInCodeStore inSpec = null;

		String  district = "";
		String school = "";
		String DistrictName = "";
		String shpSchoolName = "";
		String recordYear = "";
		String lname = "";
		String suffix = "";
		String fname = "";
		String midname = "";
		String sidno = "";
		String address1 = "";
		String address2 = "";
		String city = "";
		String state = "";
		String zip = "";
		String address1911 = "";
		String address2911 = "";
		String city911 = "";
		String state911 = "";
		String zip911 = "";
		String bdate = "";
		String hphone = "";
		String gender = "";
		String ethnic = "";
		String bstate = "";
		String ssn = "";
		String oldssn = "";
		String stateid = "";
		String grade = "";
		String locker = "";
		String edate = "";
		String ldate = "";
		String ecode = "";
		String lcode = "";
		String cdate = "";
		String stucell = "";
		String homeroom = "";
		String team = "";
		String mbus = "";
		String ebus = "";
		String counselor = "";
		String advisor = "";
		String father = "";
		String femp = "";
		String fwknum = "";
		String fhomephone = "";
		String fcellphone = "";
		String mother = "";
		String memp = "";
		String mwknum = "";
		String mhomephone = "";
		String mcellphone = "";
		String guardian = "";
		String gwknum = "";
		String ghomephone = "";
		String gcellphone = "";
		String emergency = "";
		String eworkphone = "";
		String ehomephone = "";
		String ecellphone = "";
		String alarms = "";
		String comments = "";
		String flname = "";
		String fmidname = "";
		String ffname = "";
		String fsuffix = "";
		String mlname = "";
		String mfname = "";
		String mmidname = "";
		String msuffix = "";
		String glname = "";
		String gfname = "";
		String gmidname = "";
		String gsuffix = "";
		String email = "";
		String femail = "";
		String memail = "";
		String gemail = "";
		String maddrUUID = "";
		String paddrUUID = "";
		String maddress = "";
		String paddress = "";
		String takeoffC = "";
		String takeoffCampusB = "false";
		String rwlname = "";
		String rwfname = "";
		String rwmidname = "";
		String rwsuffix = "";
		String resdistrict = "";
		String specCodes = "";
		String mbusstop = "";
		String mbustime = "";
		String mbusadd = "";
		String mbusadduuid = "";
		String ebusstop = "";
		String ebustime = "";
		String ebusadd = "";
		String ebusadduuid = "";
		String mbusaddress1 = "";
		String mbusaddress2 = "";
		String mbuscity = "";
		String mbusstate = "";
		String mbuszip = "";
		String ebusaddress1 = "";
		String ebusaddress2 = "";
		String ebuscity = "";
		String ebusstate = "";
		String ebuszip = "";
		boolean showSpecCodes = false;

		// One placeholder is built per record number, so the IN list and the bound values always
		// have the same count; for example, three record numbers give "?,?,?".
		String[] recnums = splitList(_RECNUM);
		StringBuffer recnumMarks = new StringBuffer();
		for (int r = 0; r < recnums.length; r++) {
			if (r > 0) recnumMarks.append(",");
			recnumMarks.append("?");
		}

		// The correlated subquery picks the sponsor name of school '700' for the student's own
		// year and district, keeping the highest recnum if there are several; the sponsor join
		// supplies the school name as spname. The alarms column joins stalarm0 through stalarm9
		// with spaces, and BTRIM removes only the outer blanks.
		String spSelectS =
				 "SELECT *, (select spname from sponsor where spschool='700' and spyear = styear and spdistrict = stdistrict ORDER BY recnum DESC LIMIT 1) AS sydistrictname, " +
				 "BTRIM(coalesce(stalarm0,'') ||' '||coalesce(stalarm1,'') ||' '|| coalesce(stalarm2,'') ||' '|| coalesce(stalarm3,'') ||' '|| coalesce(stalarm4,'') ||' '|| coalesce(stalarm5,'') ||' '|| coalesce(stalarm6,'') ||' '|| coalesce(stalarm7,'') ||' '|| coalesce(stalarm8,'') ||' '|| coalesce(stalarm9,'')) AS alarms " +
				 "FROM stu0001, sponsor " +
				 "WHERE stu0001.recnum in (" + recnumMarks + ") " +
					"and spschool = stschool and spyear = styear and spdistrict = stdistrict";
		ResultSet rs =  null;

		//<alarms report>
		manReader mr = new manReader(dlink);
		// Each entry is read further down as a code, a space, then its description; both vectors
		// are loaded before the student query.
		Vector alertV = mr.getVector("alarms"); // health alert codes
		Vector specCodesV = mr.getVector("sped1"); // spec ed codes
		//</alarms report>

		try {
			// If this throws, rs stays null, rs.first() below raises an exception, and the outer
			// catch logs a warning and leaves pd empty.
			rs = query(spSelectS, recnums);
		} catch (SQLException sqle) {} // if there isn't one, just continue on

		try {
			boolean goodRecord = true;
			Vector tabledata   = new Vector();

			// first() needs a scrollable result set, which is why query asks for
			// TYPE_SCROLL_INSENSITIVE.
			if (!rs.first()) {
				goodRecord = false;
			}

			if (!goodRecord) {
				// retry without the sponsor join
				spSelectS =
						"SELECT *, BTRIM(coalesce(stalarm0,'') ||' '||coalesce(stalarm1,'') ||' '|| coalesce(stalarm2,'') ||' '|| coalesce(stalarm3,'') ||' '|| coalesce(stalarm4,'') ||' '|| coalesce(stalarm5,'') ||' '|| coalesce(stalarm6,'') ||' '|| coalesce(stalarm7,'') ||' '|| coalesce(stalarm8,'') ||' '|| coalesce(stalarm9,'')) AS alarms " +
						"FROM stu0001 WHERE stu0001.recnum in (" + recnumMarks + ") ";
				// Without the sponsor join the spname and sydistrictname columns do not exist,
				// which is why their reads below sit in try blocks that fall back to "".
				try {
					rs = query(spSelectS, recnums);
					goodRecord = true;
				}
				catch (Exception e) {}
			}
			// If the retry also failed, rs is still the empty first result, so this test fails and
			// pd keeps its empty value.
			if (rs.first()) {

				// Rewinding and then calling next() once puts the cursor on the first row; only
				// that row becomes a table row, even when several record numbers were given.
				rs.beforeFirst();

				if (rs.next()) {

					district = StringUtil.scrub(rs.getString("stdistrict"));
					school = StringUtil.scrub(rs.getString("stschool"));

					try {
						shpSchoolName = StringUtil.scrub(rs.getString("spname"));
					} catch (Exception e) {
						shpSchoolName = "";
					}

					try {
						DistrictName = StringUtil.scrub(rs.getString("sydistrictname"));
					} catch (Exception e) {
						DistrictName = "";
					}
					
					// The fallback takes the latest-year sponsor name of school '700' with no
					// district filter.
					if (DistrictName.equals("")) {
						String distSql = "select spname from sponsor where spschool='700' order by spyear desc LIMIT 1";
						ResultSet rs3 = dlink.executeQuery(distSql);
						if (rs3.first()) {
							DistrictName = StringUtil.scrub(rs3.getString("spname"));
						}
					}
					
					recordYear = StringUtil.scrub(rs.getString("styear"));
					lname = StringUtil.scrub(rs.getString("stlname"));
					suffix = StringUtil.scrub(rs.getString("stsuffix"));
					fname = StringUtil.scrub(rs.getString("stfname"));
					midname = StringUtil.scrub(rs.getString("stmidname"));
					sidno = StringUtil.scrub(rs.getString("stsidno"));
					address1 = StringUtil.scrub(rs.getString("staddress1"));
					address2 = StringUtil.scrub(rs.getString("staddress2"));
					city = StringUtil.scrub(rs.getString("stcity"));
					state = StringUtil.scrub(rs.getString("ststate"));
					zip = StringUtil.scrub(rs.getString("stzip"));

					address1911 = StringUtil.scrub(rs.getString("staddress1911"));
					address2911 = StringUtil.scrub(rs.getString("staddress2911"));
					city911 = StringUtil.scrub(rs.getString("stcity911"));
					state911 = StringUtil.scrub(rs.getString("ststate911"));
					zip911 = StringUtil.scrub(rs.getString("stzip911"));

					// The formatted date feeds PCLAgeCalc and is then extended to the date, a
					// space, the age in parentheses and a trailing space.
					bdate = com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(rs.getString("stbirthdate"));
					PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
					String age = String.valueOf(ageCalc.getAge());
					bdate = bdate + " (" + age + ") ";

					// Phone numbers are stored in two columns, which are joined before formatting;
					// every phone field below follows the same pattern.
					hphone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("sthphone")) + StringUtil.scrub(rs.getString("sthphone1")));
					gender = StringUtil.scrub(rs.getString("stgender"));
					ethnic = StringUtil.scrub(rs.getString("stethnic"));
					bstate = StringUtil.scrub(rs.getString("stbirthstate"));
					ssn = com.belbetec.PamsDataTypes.Util.StringUtil.formatSSN(rs.getString("stssn"));
					oldssn = com.belbetec.PamsDataTypes.Util.StringUtil.formatSSN(rs.getString("stoldssn"));
					stateid = StringUtil.scrub(rs.getString("ststateid"));
					grade = StringUtil.scrub(rs.getString("stgrade"));
					locker = StringUtil.scrub(rs.getString("stlockernum"));
					edate = com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(rs.getString("stedate"));
					ldate = com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(rs.getString("stldate"));
					ecode = StringUtil.scrub(rs.getString("stecode"));
					lcode = StringUtil.scrub(rs.getString("stlcode"));
					cdate = com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(rs.getString("stchangedate"));
					stucell = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("ststucellph")) + StringUtil.scrub(rs.getString("ststucellph1")));
					homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
					team = StringUtil.scrub(rs.getString("stteam"));
					mbus = StringUtil.scrub(rs.getString("stmorningbus"));
					ebus = StringUtil.scrub(rs.getString("steveningbus"));

					counselor = StringUtil.scrub(rs.getString("stcounselor"));
					advisor = StringUtil.scrub(rs.getString("stadvisor"));

					//#Father
					flname = StringUtil.scrub(rs.getString("stflname"));
					ffname = StringUtil.scrub(rs.getString("stffname"));
					fmidname = StringUtil.scrub(rs.getString("stfmidname"));
					fsuffix = StringUtil.scrub(rs.getString("stfsuffix"));

					femp = StringUtil.scrub(rs.getString("stfemp"));

					fwknum = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stfworkph")) + StringUtil.scrub(rs.getString("stfworkph1")));
					fhomephone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stfhomeph")) + StringUtil.scrub(rs.getString("stfhomeph1")));
					fcellphone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stfcellph")) + StringUtil.scrub(rs.getString("stfcellph1")));

					//#Mother
					mlname = StringUtil.scrub(rs.getString("stmlname"));
					mfname = StringUtil.scrub(rs.getString("stmfname"));
					mmidname = StringUtil.scrub(rs.getString("stmmidname"));
					msuffix = StringUtil.scrub(rs.getString("stmsuffix"));

					memp = StringUtil.scrub(rs.getString("stmemp"));

					mwknum = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stmworkph")) + StringUtil.scrub(rs.getString("stmworkph1")));
					mhomephone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stmhomeph")) + StringUtil.scrub(rs.getString("stmhomeph1")));
					mcellphone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stmcellph")) + StringUtil.scrub(rs.getString("stmcellph1")));

					//#Guardian
					glname = StringUtil.scrub(rs.getString("stglname"));
					gfname = StringUtil.scrub(rs.getString("stgfname"));
					gmidname = StringUtil.scrub(rs.getString("stgmidname"));
					gsuffix = StringUtil.scrub(rs.getString("stgsuffix"));

					gwknum = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stgworkph")) + StringUtil.scrub(rs.getString("stgworkph1")));
					ghomephone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stghomeph")) + StringUtil.scrub(rs.getString("stghomeph1")));
					gcellphone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stgcellph")) + StringUtil.scrub(rs.getString("stgcellph1")));

					// No trim is applied here, so two empty name parts give a single space rather
					// than "".
					emergency = StringUtil.scrub(rs.getString("stefname")) + " " + StringUtil.scrub(rs.getString("stelname"));
					eworkphone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("steworkph")) + StringUtil.scrub(rs.getString("steworkph1")));
					ehomephone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stehomeph")) + StringUtil.scrub(rs.getString("stehomeph1")));
					ecellphone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("stecellph")) + StringUtil.scrub(rs.getString("stecellph1")));


					comments = StringUtil.scrub(rs.getString("stcomments"));

					email = StringUtil.scrub(rs.getString("ststuemail"));
					femail = StringUtil.scrub(rs.getString("stfemail"));
					memail = StringUtil.scrub(rs.getString("stmemail"));
					gemail = StringUtil.scrub(rs.getString("stgemail"));

					rwlname = StringUtil.scrub(rs.getString("stresideswithlname"));
					rwfname = StringUtil.scrub(rs.getString("stresideswithfname"));
					rwmidname = StringUtil.scrub(rs.getString("stresideswithmidname"));
					rwsuffix = StringUtil.scrub(rs.getString("stresideswithsuffix"));
					resdistrict = StringUtil.scrub(rs.getString("stresdistrict"));

					// The resident-district name is looked up with school code resdistrict
					// followed by "700"; for example, "12" searches school "12700". It is appended
					// only when a sitecodes row exists, giving "12 " plus the name.
					if (!resdistrict.equals("")) {
						String tempS = resdistrict + "700";
						String resSql =
								"SELECT districtname " +
								"FROM sitecodes " +
								"WHERE district = ? " +
								"AND school = ?";

						ResultSet rs2 = query(resSql, new String[] { resdistrict, tempS });
						if (rs2.first()) {
							String resname = StringUtil.scrub(rs2.getString("districtname"));
							resdistrict = resdistrict + " " + resname;
						}

					}

					//#Father
					father = ffname + " " + flname + " " + fsuffix;
					// trim removes the blanks left by an empty first name or suffix, so "John Doe
					// " becomes "John Doe"; the middle name is not part of the parent, guardian or
					// resides-with names.
					father = father.trim();

					//#Mother
					mother = mfname + " " + mlname + " " + msuffix;
					mother = mother.trim();

					//#Guardian
					guardian = gfname + " " + glname + " " + gsuffix;
					guardian = guardian.trim();

					String residew = rwfname + " " + rwlname + " " + rwsuffix;
					residew = residew.trim();

					mbusstop = StringUtil.scrub(rs.getString("stmorningstop"));
					ebusstop = StringUtil.scrub(rs.getString("steveningstop"));

					mbustime = StringUtil.scrub(rs.getString("stmorningbustime"));
					// A four-character time such as "0715" becomes "07:15"; any other length is
					// printed unchanged, and the evening time below works the same way.
					if (mbustime.length()==4) {
						String st = mbustime.substring(0,2);
						String end = mbustime.substring(2);
						mbustime = st + ":" + end;
					}

					ebustime = StringUtil.scrub(rs.getString("steveningbustime"));
					if (ebustime.length()==4) {
						String st = ebustime.substring(0,2);
						String end = ebustime.substring(2);
						ebustime = st + ":" + end;
					}

					mbusadduuid = StringUtil.scrub(rs.getString("stmorningbusaduuid"));
					ebusadduuid = StringUtil.scrub(rs.getString("steveningbusaduuid"));

					mbusaddress1 = StringUtil.scrub(rs.getString("stmorningbusadd1"));
					mbusaddress2 = StringUtil.scrub(rs.getString("stmorningbusadd2"));
					mbuscity = StringUtil.scrub(rs.getString("stmorningbuscity"));
					mbusstate = StringUtil.scrub(rs.getString("stmorningbusstate"));
					mbuszip = StringUtil.scrub(rs.getString("stmorningbuszip"));

					ebusaddress1 = StringUtil.scrub(rs.getString("steveningbusadd1"));
					ebusaddress2 = StringUtil.scrub(rs.getString("steveningbusadd2"));
					ebuscity = StringUtil.scrub(rs.getString("steveningbuscity"));
					ebusstate = StringUtil.scrub(rs.getString("steveningbusstate"));
					ebuszip = StringUtil.scrub(rs.getString("steveningbuszip"));
					maddrUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
					paddrUUID = StringUtil.scrub(rs.getString("staddressad911uuid"));

					// "yyy" prints the full year, and "hh" is the 1-12 hour clock with no AM/PM
					// marker; this timestamp fills the row's date column.
					SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyy hh:mm:ss");
					String date = sdf1.format(new Date());

					// dlink and district are placed in the shared parameter map before PictureTest
					// is built from it.
					_PARAM.put("dlink",dlink);
					_PARAM.put("district",district);

					PictureTest pt = new PictureTest(_PARAM,_SA);
					pic = pt.getStudentImage(sidno, 120);
					BufferedImage bImage = pt.getBufferedImage(pic);
					// The photo travels in the table as Base64 text of its JPEG bytes, in the pic
					// column.
					String base64encoded = Base64.encodeBytes(pt.extractJPGBytes2(bImage));

					bImage = null;
					pic = null;

					// The masked form is used unless the caller passed showssn as Boolean true.
					if (!_SHOWSSN) {
						ssan = "XXX-XX-XXX";
					}

					if (_SHOWSSN) {
						ssan = ssn;
					}

					// From here on lname holds the full display name, for example "Doe Jr, Ann B",
					// or "Doe, Ann B" without a suffix. The row's lname column carries this
					// combined form, not the bare last name.
					if (!suffix.equals("")) {
						lname = lname + " " + suffix + ", " + fname + " " + midname;
					} else {
						lname = lname + ", " + fname + " " + midname;
					}

					String leave = "";
					// testyear puts "19" or "20" in front of sayear, depending on whether its
					// first two characters exceed 50. For example, a year starting "98" sorts as
					// "1998…" and one starting "23" sorts as "2023…". The ascending order means
					// the first row read is the oldest stuadd record.
					String saSql =
						"SELECT saperm_lv_w, case when to_number(substring(sayear, 0, 3), '99') > 50 then '19' || sayear else '20' || sayear end as testyear " +
						"FROM stuadd " +
						"WHERE sasidno = ? " +
						"AND sadistrict = ? " +
						"ORDER BY testyear";

					ResultSet saRS = null;
					try {
						saRS = query(saSql, new String[] { sidno, district });

						if (saRS.first()) {
							leave = StringUtil.scrub(saRS.getString("saperm_lv_w"));
						}
					} catch (Exception e) {}
					// Closed in its own try so that a null saRS, left by a failed query, is
					// ignored.
					try { saRS.close(); } catch (Exception e) { } saRS = null;

					// The district's System option syaddress chooses between formatted address
					// records looked up by UUID and the plain address columns. A missing option
					// row takes the plain-column path, and a failing query leaves all four
					// addresses empty.
					String addSQL = "select * from weboptions where wodistrict=? and wologin='System' and woparameter='syaddress'";
					ResultSet addRS = null;
					try {
						addRS = query(addSQL, new String[] { district });
						if (addRS.first()) {
							boolean useAddr = addRS.getBoolean("wovalue");
							if (useAddr) {
								maddress = getAddressData.getAddressFormat(_SA, dlink, maddrUUID);
								paddress = getAddressData.getAddressFormat(_SA, dlink, paddrUUID);

								mbusadd = getAddressData.getAddressFormat(_SA, dlink, mbusadduuid);
								ebusadd = getAddressData.getAddressFormat(_SA, dlink, ebusadduuid);
							}
							else {
								maddress = formatUSAddress(address1, address2, city, state, zip);
								paddress = formatUSAddress(address1911, address2911, city911, state911, zip911);

								mbusadd = formatUSAddress(mbusaddress1, mbusaddress2, mbuscity, mbusstate, mbuszip);
								ebusadd = formatUSAddress(ebusaddress1, ebusaddress2, ebuscity, ebusstate, ebuszip);
							}
						}
						else {
							maddress = formatUSAddress(address1, address2, city, state, zip);
							paddress = formatUSAddress(address1911, address2911, city911, state911, zip911);

							mbusadd = formatUSAddress(mbusaddress1, mbusaddress2, mbuscity, mbusstate, mbuszip);
							ebusadd = formatUSAddress(ebusaddress1, ebusaddress2, ebuscity, ebusstate, ebuszip);
						}
					} catch (Exception addE) {addE.printStackTrace();}
					try { addRS.close(); } catch (Exception e) { } addRS = null;
					// No ORDER BY is given, so when a student has several stuadd rows, the one
					// whose comments are used depends on the database.
					String stuAddSql =
						"SELECT sacomments " +
						"FROM stuadd " +
						"WHERE sasidno = ? " +
						"AND sadistrict = ?";
					ResultSet stuAddrs = null;

					try {
						stuAddrs = query(stuAddSql, new String[] { sidno, district });
						if (stuAddrs.first()) {
							takeoffC = StringUtil.scrub(stuAddrs.getString("sacomments"));
							if (!takeoffC.equals("")) {
								// Kept as the string "true" or "false", not a boolean, in the
								// table.
								takeoffCampusB = "true";
							}
						}
					} catch (Exception e) {}
					//<alarms report>
					String tempAlarms = StringUtil.scrub(rs.getString("alarms"));
					if (!tempAlarms.equals("")) {
						StringTokenizer str = new StringTokenizer(tempAlarms, " ");
						while (str.hasMoreTokens()) {
							String tok = str.nextToken();
							for ( int i=0; i < alertV.size(); i++ ) {
								if (tok.equals(alertV.elementAt(i).toString().substring(0, alertV.elementAt(i).toString().indexOf(" "))))
								{
									String desc =  alertV.elementAt(i).toString().substring((alertV.elementAt(i).toString().indexOf(" ")+1));
									alarms = alarms + desc + ", ";
									break;
								}
							}
						}
						// Removes the trailing ", " left by the last match.
						if (alarms.endsWith(", ")) alarms = alarms.substring(0,alarms.length()-2);
					}
					//</alarms report>
					if (_SHOWALARM) {
						showSpecCodes = false;
						HashMap parameters = new HashMap();

						//required parameters
						parameters.put("WebHealth", "WebHealth");
						parameters.put("year", recordYear);
						parameters.put("district", district);
						parameters.put("school", school);
						parameters.put("sidno", sidno);

						Connection con = dlink.getConnection();

						try {

							//get all health data
							PamsData alert = null;
							PamsData result = heHealthDetailDataLogic.heHealthDetailDataLogic(con, parameters, _SA);
							Vector alarmV = result.getRow(0);
							// The health logic returns a table whose first cell of row 0 is itself
							// a PamsData holding the student's health record.
							alert = (PamsData)alarmV.get(0);

							// last() is true only when the inner table has a row; first() then
							// moves back to it for reading.
							if (alert.last()) {
								alert.first();

								//health data
								String conditions = StringUtil.scrub(alert.getString("conditions"));
								String othercond = StringUtil.scrub(alert.getString("otherHealth"));

								//allergy data
								String allergy = StringUtil.scrub(alert.getString("allergies"));
								String othallergy = StringUtil.scrub(alert.getString("otherAllergy"));
								String medallergy = StringUtil.scrub(alert.getString("allergicToMedication"));

								// Each non-empty value is appended with a ", " separator, except
								// when the alarm text is still empty. For example, alarm "First"
								// plus condition "Cond" gives "First, Cond".
								if (!conditions.equals("")) {
									if (alarms.equals("")) { alarms += conditions; }
									else { alarms += ", " + conditions;	}
								}

								if (!othercond.equals("")) {
									if (alarms.equals("")) { alarms += othercond; }
									else { alarms += ", " + othercond; }
								}

								if (!allergy.equals("")) {
									if (alarms.equals("")) { alarms += allergy; }
									else { alarms += ", " + allergy; }
								}

								if (!othallergy.equals("")) {
									if (alarms.equals("")) { alarms += othallergy; }
									else { alarms += ", " + othallergy; }
								}

								if (!medallergy.equals("")) {
									if (alarms.equals("")) { alarms += medallergy; }
									else { alarms += ", " + medallergy; }
								}
							}
						}
						catch (Exception e) {
							miscLogFile.logStackTrace("", "<" + _CLASS + ">",
									"Error getting health alerts", e.getStackTrace());
						}
					}
					else { //if should not show alarms, check if Spec codes should be shown
						// Special-education codes are printed only when the district's school-700
						// preference printspeccodes is "true". Any failure silently leaves
						// specCodes empty.
						try {
							miscPreferences mp700 = new miscPreferences(district, "700", "System", _CLASS, dlink);
							String pref = mp700.getPreference("printspeccodes");
							if (pref.equals("true")) {
								showSpecCodes = true; //spec codes set on students should be printed
								inSpec = new isInCodeStore(new Date(), dlink.getConnection(), district, "SPEC", "", sidno);
								String tempCodes = inSpec.getCodes(sidno); // get spec codes
								if (!tempCodes.equals("")) {
									PamsTokenizerUtil pTok = new PamsTokenizerUtil(tempCodes, ",");
									for (int a = 0; a <= pTok.countTokens(); a++) {
										String token = pTok.nextToken(); // current spec code
										for (int i = 0; i < specCodesV.size(); i++) {
											String code = (String)specCodesV.elementAt(i); // current spec code from vector
											// A vector entry matches when it starts with the
											// student's code, so the printed value is the full
											// entry text, not just the code.
											if (code.startsWith(token)) {
												specCodes += code + ", "; // add spec code to list to be printed
												break; // found spec code, quit loop
											}
										}
									}
								}

								// Removes the trailing ", "; an empty list is left as "".
								if (specCodes.length() > 1) {
									specCodes = specCodes.substring(0, specCodes.length()-2); // remove last ", "
								}
							}
						} catch (Exception e) {}
					}
					// Cells must be added in exactly the order of createHeaders, because the two
					// are paired by position; for example, the district code goes under "distnum"
					// and the district name under "district".
					Vector rowV = new Vector(); //Main Row for table...
					rowV.addElement(district);
					rowV.addElement(school);
					rowV.addElement(DistrictName);
					rowV.addElement(shpSchoolName);
					rowV.addElement(lname);
					rowV.addElement(fname);
					rowV.addElement(midname);
					rowV.addElement(sidno);
					rowV.addElement(hphone);
					rowV.addElement(gender);
					rowV.addElement(ethnic);
					rowV.addElement(bdate);
					rowV.addElement(bstate);
					rowV.addElement(ssan); //ssan (which is either xxx, or the SSN number)
					rowV.addElement(stateid);
					rowV.addElement(grade);
					rowV.addElement(recordYear);
					rowV.addElement(locker);
					rowV.addElement(edate);
					rowV.addElement(ldate);
					rowV.addElement(ecode);
					rowV.addElement(lcode);
					rowV.addElement(cdate);
					rowV.addElement(homeroom);
					rowV.addElement(team);
					rowV.addElement(mbus);
					rowV.addElement(ebus);
					rowV.addElement(stucell);
					rowV.addElement(counselor);
					rowV.addElement(advisor);
					rowV.addElement(father);
					rowV.addElement(femp);
					rowV.addElement(fwknum);
					rowV.addElement(fhomephone);
					rowV.addElement(fcellphone);
					rowV.addElement(mother);
					rowV.addElement(memp);
					rowV.addElement(mwknum);
					rowV.addElement(mhomephone);
					rowV.addElement(mcellphone);
					rowV.addElement(guardian);
					rowV.addElement(gwknum);
					rowV.addElement(ghomephone);
					rowV.addElement(gcellphone);
					rowV.addElement(emergency);
					rowV.addElement(ehomephone);
					rowV.addElement(eworkphone);
					rowV.addElement(ecellphone);
					rowV.addElement(residew);
					rowV.addElement(resdistrict);
					rowV.addElement(comments);
					rowV.addElement(base64encoded);
					rowV.addElement(alarms);
					rowV.addElement(date);
					rowV.addElement(email);
					rowV.addElement(femail);
					rowV.addElement(memail);
					rowV.addElement(gemail);
					rowV.addElement(leave);
					rowV.addElement(maddress);
					rowV.addElement(paddress);
					rowV.addElement(takeoffC);
					rowV.addElement(takeoffCampusB);
					// Added as a boxed Boolean, unlike the string cells around it.
					rowV.addElement(showSpecCodes);
					rowV.addElement(specCodes);
					rowV.addElement(mbusstop);
					rowV.addElement(mbustime);
					rowV.addElement(mbusadd);
					rowV.addElement(ebusstop);
					rowV.addElement(ebustime);
					rowV.addElement(ebusadd);
					tabledata.addElement(rowV);
				}

				// Only reached when a student row exists, so an empty lookup keeps the initial
				// empty PamsData.
				pd = new PamsData(createHeaders(), tabledata);
			}
		} catch(Exception sqle) {
			// Prints the last SQL text tried, which is the fallback query when the retry ran.
			System.out.println("<WARNING> Could not get student record:\n<SQL> " + spSelectS);
			sqle.printStackTrace();
		}

	}


	/**
	 * Binds each value as Types.OTHER rather than as a string, leaving the database to resolve its
	 * type from context, such as a numeric recnum in the IN list. The statement is scrollable and
	 * read-only so callers can use first(), last() and beforeFirst().
	 */
	private ResultSet query(String sql, String[] values) throws SQLException {
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i], Types.OTHER);
		}
		return ps.executeQuery();
	}

	/**
	 * Splits on commas, trims each piece and strips one pair of surrounding single quotes,
	 * dropping pieces that end up empty. For example, "'12', '34',," gives {"12", "34"}, and "''"
	 * gives nothing.
	 */
	private String[] splitList(String csv) {
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(csv, ",");
		while (st.hasMoreTokens()) {
			String tok = st.nextToken().trim();
			if (tok.length() > 1 && tok.startsWith("'") && tok.endsWith("'")) {
				tok = tok.substring(1, tok.length() - 1);
			}
			if (!tok.equals("")) v.addElement(tok);
		}
		return (String[]) v.toArray(new String[v.size()]);
	}

	/**
	 * Joins the parts with newlines; for example, ("1 Main St", "", "Town", "KS", "66000") gives
	 * "1 Main St\nTown,KS 66000". A blank second line is skipped, and state and zip appear only
	 * when city is non-blank.
	 */
	private String formatUSAddress(String address1, String address2, String city, String state, String zip) {
		String addr = address1;
		if (!StringUtil.scrub(address2).equals("")) { addr += "\n" + address2; }
		if (!StringUtil.scrub(city).equals("")) {
			addr += "\n" + city + "," + state + " " + zip;
		}
		return  addr;
	}

	/**
	 * Column names for the table, paired by position with the row built in init; 71 names for 71
	 * cells, so an insertion in one list needs the same position in the other.
	 */
	public static Vector createHeaders() {
		Vector headerRow = new Vector();

		headerRow.addElement("distnum");
		headerRow.addElement("schnum");
		headerRow.addElement("district");
		headerRow.addElement("school");
		headerRow.addElement("lname");
		headerRow.addElement("fname");
		headerRow.addElement("midname");
		headerRow.addElement("sidno");
		headerRow.addElement("hphone");
		headerRow.addElement("gender");
		headerRow.addElement("ethnic");
		headerRow.addElement("bdate");
		headerRow.addElement("bstate");
		headerRow.addElement("ssan");
		headerRow.addElement("stateid");
		headerRow.addElement("grade");
		headerRow.addElement("year");
		headerRow.addElement("locker");
		headerRow.addElement("edate");
		headerRow.addElement("ldate");
		headerRow.addElement("ecode");
		headerRow.addElement("lcode");
		headerRow.addElement("cdate");
		headerRow.addElement("homeroom");
		headerRow.addElement("team");
		headerRow.addElement("mbus");
		headerRow.addElement("ebus");
		headerRow.addElement("stucell");
		headerRow.addElement("counselor");
		headerRow.addElement("advisor");
		headerRow.addElement("father");
		headerRow.addElement("femp");
		headerRow.addElement("fwknum");
		headerRow.addElement("fhomephone");
		headerRow.addElement("fcellphone");
		headerRow.addElement("mother");
		headerRow.addElement("memp");
		headerRow.addElement("mwknum");
		headerRow.addElement("mhomephone");
		headerRow.addElement("mcellphone");
		headerRow.addElement("guardian");
		headerRow.addElement("gwknum");
		headerRow.addElement("ghomephone");
		headerRow.addElement("gcellphone");
		headerRow.addElement("emergency");
		headerRow.addElement("ehomephone");
		headerRow.addElement("eworkphone");
		headerRow.addElement("ecellphone");
		headerRow.addElement("resides");
		headerRow.addElement("resdistrict");
		headerRow.addElement("comments");
		headerRow.addElement("pic");
		headerRow.addElement("alarms");
		headerRow.addElement("date");
		headerRow.addElement("email");
		headerRow.addElement("femail");
		headerRow.addElement("memail");
		headerRow.addElement("gemail");
		headerRow.addElement("leave");
		headerRow.addElement("maddress");
		headerRow.addElement("paddress");
		headerRow.addElement("takeoffc");
		headerRow.addElement("takeoffCampusB");
		headerRow.addElement("showSpecCodes");
		headerRow.addElement("specCodes");
		headerRow.addElement("mbusstop");
		headerRow.addElement("mbustime");
		headerRow.addElement("mbusadd");
		headerRow.addElement("ebusstop");
		headerRow.addElement("ebustime");
		headerRow.addElement("ebusadd");

		return headerRow;
	}

	/**
	 * Returns the table filled during construction, or the initial empty table when no student row
	 * was found or init failed.
	 */
	public PamsData getData() {
		return pd;
	}
}

/*
 * Builds a special education leave list from request parameters. One UNION query selects the
 * district's students for the chosen year: those with no seservtermdate and a qualifying
 * seextendedprimeexcept, or with any of supplementary services 1 to 6 started but not ended. The
 * rows come back ordered by name and then by leave date. A held-row loop writes each student once,
 * after school, grade, ethnicity, gender and optional program filters. Each written row also gets
 * the newest evaluation exception, a leave code label from leave_codes, and a running count.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seStudentLeaveListLogic
{
    public seStudentLeaveListLogic()
    {
    }

    /**
     * Builds the table only when param holds a buildList key; otherwise it returns an empty
     * PamsData. The connection is wrapped once in a PCLDataLink, and every later query uses that
     * link.
     */
    public static PamsData buildData(Connection con, HashMap param,
				     secAdd sa)
    {
	PamsData toRet = new PamsData();

	PCLDataLink dlink = new PCLDataLink(con);

	if (param.containsKey("buildList")) {
	    toRet = buildTableData(dlink, param, sa);
	}

	return toRet;
    }


    /**
     * Reads filters from param, each with its own fallback, then loads leave code labels, runs one
     * query and walks its rows. Any exception during that walk is logged under the session's user
     * name, and the rows added so far are returned.
     */
    private static PamsData buildTableData(
	PCLDataLink dlink, HashMap param, secAdd sa)
    {

	PamsData tableData = new PamsData();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	isInCodeStore inPrograms = null;


	Vector header = new Vector();

	header.addElement("studentName");
	header.addElement("ststateid");
	header.addElement("stsidno");
	header.addElement("seprimeexception");
	header.addElement("stschool");
	header.addElement("stldate");
	header.addElement("stlcode");
	header.addElement("total");

	tableData.set_HEADER(header);

	// The two-character quoted empty literal marks a filter where nothing was chosen; the limiter
	// checks below test for it.
	String _EMPTY = "''";
	String year = "";
	String dis = "";
	String sch = _EMPTY;
	String schNew = "";
	String grd = _EMPTY;
	String race = _EMPTY;
	String gender = _EMPTY;
	String prog = _EMPTY;
	Date asDateD = null;

	// A missing or unreadable year or district falls back to the session's current year or
	// district.
	try {
	    year = StringUtil.scrub(((String)param.get("year")));
	} catch (Exception exc) {
	    year = sa.getCurrentYear();
	}
	try {
	    dis = StringUtil.scrub(((String)param.get("district")));
	} catch (Exception exc) {
	    dis = sa.getDistrict();
	}
        Vector schV = new Vector();
	try {
	    sch = StringUtil.formatCSV(StringUtil.scrub(((String)param.get("school"))));
	    schNew = StringUtil.scrub(((String)param.get("school")));
	    // If the list contains school 700, the school filter is cleared entirely, so every school
	    // passes.
	    if (sch.contains("'700'")) {
		sch = _EMPTY;
		schNew = "";
	    }
	    // Each comma-separated school becomes one schV entry; for input 101,205 schV holds 101 and
	    // 205, and the held row's school must equal one of them.
	    if (schNew.contains(",") || !schNew.equals("")) {
                String [] test = schNew.split(",");
                for (int i=0; i < test.length;i++) {
                    schV.addElement(StringUtil.scrub(test[i]));
                }
            }
	} catch (Exception exc) {
	    sch = _EMPTY;
	}
	try {
	    gender = StringUtil.formatCSV(StringUtil.scrub(((String)param.get("gender"))));
	} catch (Exception exc) {
	    gender = _EMPTY;
	}
	try {
	    race = StringUtil.formatCSV(StringUtil.scrub(((String)param.get("ethnic"))));
	} catch (Exception exc) {
	    race = _EMPTY;
	}
	try {
	    grd = StringUtil.formatCSV(StringUtil.scrub(((String)param.get("grades"))));
	} catch (Exception exc) {
	    grd = _EMPTY;
	}
	try {
	    prog = StringUtil.formatCSV(((String)param.get("programs")));
	} catch (Exception exc) {
	    prog = _EMPTY;
	}
	try {
	    asDateD = (Date)param.get("asofDate");
	} catch (Exception exc) {
	    asDateD = new Date();
	}
	if (asDateD == null) {
	    asDateD = new Date();
	}
	GregorianCalendar todayC = new GregorianCalendar();
	todayC.setTime(asDateD);

	sdf.format(asDateD);

	boolean CanSeeSASID = false;
	String testCanSeeSASID = StringUtil.scrub(((String)param.get("CanSeeSASID")));
	// Any value starting with t lets state IDs show; otherwise the ststateid column is blanked in
	// every row.
	if (testCanSeeSASID.startsWith("t")) {
	    CanSeeSASID = true;
	}

	try {
	    manReader mr = new manReader(dlink);
	    Vector tempLeaveCodesV = mr.getVector("leave_codes");

	    HashMap LeaveCodeMap = new HashMap();

	    // Each entry splits at its first space into code and description, so an entry like A1
	    // Moved maps A1 to the text after the space. Entries with no space are skipped.
	    for (int i=0; i<tempLeaveCodesV.size(); i++) {
		String tempData = StringUtil.scrub((String)tempLeaveCodesV.elementAt(i));
		if (tempData.contains(" ")) {
		    String code = StringUtil.scrub(tempData.substring(0,tempData.indexOf(" ")));
		    String desc = StringUtil.scrub(tempData.substring(tempData.indexOf(" ")));
		    LeaveCodeMap.put(code,desc);
		}
	    }

	    String selectFields =
		"btrim(selname) AS last, "
		+"btrim(sefname) AS first, btrim(semidname) AS middle, "
		+"btrim(sesuffix) AS suffix, sesidno, stldate, "
		+"stlcode, stschool, stgrade, stethnic, stgender, ststateid";

	    String presentDatabaseS = "CURRENT";

	    String yearQ = sqlQuote(year);

	    // restrict to the selected district
	    String stdistOption = " and stdistrict = '"+sqlQuote(dis)+"' "
		+"and sedistrict = stdistrict ";

	    // All seven selects share the CURRENT database, year, district and stold conditions. The
	    // first takes students with no seservtermdate and a non-empty seextendedprimeexcept not
	    // starting with 24. Each of the others takes students whose numbered supplementary service
	    // has a start date but no term date. UNION drops duplicate rows, and the ordering keeps
	    // each student's rows together with leave dates ascending, which the loop depends on.
	    String query = "SELECT distinct "+selectFields
		+" FROM specialed, stu0001 "
		+"WHERE stsidno = sesidno AND sedatabase = '"
		+presentDatabaseS+"' and styear = '"+yearQ+"'"+stdistOption
		+"and stold != 'Y' "
		+"and seservtermdate is null AND (seextendedprimeexcept is not null AND "
		+"seextendedprimeexcept != '' AND seextendedprimeexcept not like '24%') "
		+"UNION SELECT distinct " + selectFields +
		" FROM specialed, stu0001 WHERE stsidno = sesidno AND sedatabase = '"
		+presentDatabaseS+"' and styear = '"+yearQ+"'"+stdistOption+"and stold != 'Y' "
		+"AND (sesupservstartdate1 is not null and sesupservtermdate1 is null) "
		+"UNION SELECT distinct " + selectFields +
		" FROM specialed, stu0001 WHERE stsidno = sesidno AND sedatabase = '"
		+presentDatabaseS+"' and styear = '"+yearQ+"'"+stdistOption+"and stold != 'Y' "
		+ "AND (sesupservstartdate2 is not null and sesupservtermdate2 is null) "
		+"UNION SELECT distinct " + selectFields
		+" FROM specialed, stu0001 WHERE stsidno = sesidno AND sedatabase = '"
		+presentDatabaseS+"' and styear = '"+yearQ+"'"+stdistOption+"and stold != 'Y' "
		+ "AND (sesupservstartdate3 is not null and sesupservtermdate3 is null) "
		+"UNION SELECT distinct " + selectFields
		+" FROM specialed, stu0001 WHERE stsidno = sesidno AND sedatabase = '"
		+presentDatabaseS+"' and styear = '"+yearQ+"'"+stdistOption+"and stold != 'Y' "
		+"AND (sesupservstartdate4 is not null and sesupservtermdate4 is null) "
		+"UNION SELECT distinct " + selectFields
		+" FROM specialed, stu0001 WHERE stsidno = sesidno AND sedatabase = '"
		+presentDatabaseS+"' and styear = '"+yearQ+"'"+stdistOption+"and stold != 'Y' "
		+"AND (sesupservstartdate5 is not null and sesupservtermdate5 is null) "
		+"UNION SELECT distinct " + selectFields
		+" FROM specialed, stu0001 WHERE stsidno = sesidno AND sedatabase = '"
		+presentDatabaseS+"' and styear = '"+yearQ+"'"+stdistOption+"and stold != 'Y' "
		+"AND (sesupservstartdate6 is not null and sesupservtermdate6 is null)  "
		+"ORDER BY last, first, middle, suffix, stldate";

	    ResultSet rs = dlink.executeQuery(query);

	    // An empty result skips the loop, so only the header is returned.
	    if (rs.first()) {

		rs.first();

		String nameS = "";
		String sasidS = "";
		String sidnoS = "";
		String schoolS = "";
		String gradeS = "";
		String ethnicS = "";
		String genderS = "";
		String stldateS = "";
		String stlcodeS = "";
		String except = "";

		String totalS = "";
		int counter = 0;

		// The held values start from the first row, so the first pass compares that row with
		// itself and writes nothing.
		String oldNameS = StringUtil.scrub(rs.getString("last"))+", "
		    +StringUtil.scrub(rs.getString("first"))+" "
		    +StringUtil.scrub(rs.getString("middle"));
		oldNameS = oldNameS.trim();
		String oldSasidS = StringUtil.scrub(rs.getString("ststateid"));
		if (!CanSeeSASID) {
		    oldSasidS = "";
		}
		String oldSidnoS = StringUtil.scrub(rs.getString("sesidno"));
		String oldSchoolS = StringUtil.scrub(rs.getString("stschool"));
		String oldGradeS = StringUtil.scrub(rs.getString("stgrade"));
		String oldEthnicS = StringUtil.scrub(rs.getString("stethnic"));
		String oldGenderS = StringUtil.scrub(rs.getString("stgender"));
		String oldStldateS = StringUtil.scrub(rs.getString("stldate"));
		String oldStlcodeS = StringUtil.scrub(rs.getString("stlcode"));

		boolean use = true;
		boolean schoolLimiter = false;
		boolean gradeLimiter = false;
		boolean ethnicLimiter = false;
		boolean genderLimiter = false;
		boolean canAdd = false;

		// Rewinds so that the loop's first next() lands on the first row again.
		rs.beforeFirst();
		// After the last row, one pass more on it, under no student's sidno, writes the held row.
		boolean pastLast = false;
		// Each pass judges the held row against the current one. Take a student with two leave
		// rows followed by another student. Pass one reads row one against itself and writes
		// nothing; pass two reads row two, same sidno, and writes nothing. Pass three reads the
		// other student, so row two, the later leave, is written. The extra pass then writes the
		// last student's row.
		while (rs.next() || (!pastLast && (pastLast = rs.previous()))) {

		    use = true;

		    nameS = StringUtil.scrub(rs.getString("last"))+", "
			+StringUtil.scrub(rs.getString("first"))+" "
			+StringUtil.scrub(rs.getString("middle"));
		    nameS = nameS.trim();
		    sasidS = StringUtil.scrub(rs.getString("ststateid"));
		    if (!CanSeeSASID) {
			sasidS = "";
		    }
		    stldateS = StringUtil.scrub(rs.getString("stldate"));
		    stlcodeS = StringUtil.scrub(rs.getString("stlcode"));
		    sidnoS = StringUtil.scrub(rs.getString("sesidno"));
		    if (pastLast) { sidnoS = ""; }
		    schoolS = StringUtil.scrub(rs.getString("stschool"));
		    gradeS = StringUtil.scrub(rs.getString("stgrade"));
		    ethnicS = StringUtil.scrub(rs.getString("stethnic"));
		    genderS = StringUtil.scrub(rs.getString("stgender"));

		    try {
			except = "";
			// The exception column comes from the held student's evaluation with the newest
			// secomprptdisspvdate. If there is none, or the query fails, the column stays empty.
			String evalQuery = "select seextendedprimeexcept, secomprptdisspvdate from specialedeval where secomprptdisspvdate is not null and sesidno = '" + sqlQuote(oldSidnoS) + "' order by secomprptdisspvdate DESC";
			ResultSet exceptRS = dlink.executeQuery(evalQuery,false);
			if (exceptRS.first()) {
			    except = StringUtil.scrub(exceptRS.getString("seextendedprimeexcept"));
			}
		    } catch (Exception SQL) {
			SQL.printStackTrace();
		    }

		    schoolLimiter = false; gradeLimiter = false;
		    ethnicLimiter = false; genderLimiter = false;

		    // With no schools chosen, every row passes the school check.
		    if (schV.size() < 1) {
			schoolLimiter = true;
		    } else {
			for(int i=0; i < schV.size(); i++) {
			    if (StringUtil.scrub((String)schV.get(i)).equals(oldSchoolS)) {
				schoolLimiter = true;
			    }
			}
		    }
		    // A filter still equal to the quoted empty literal means nothing was chosen, so every
		    // value passes. Otherwise the value must equal one entry of the formatted list.
		    if (grd.endsWith(_EMPTY)) { gradeLimiter = true; }
		    else if (inCSV(grd, oldGradeS)) { gradeLimiter = true; }

		    if (gender.endsWith(_EMPTY)) { genderLimiter = true; }
		    else if (inCSV(gender, oldGenderS)) { genderLimiter = true; }

		    if (race.endsWith(_EMPTY)) { ethnicLimiter = true; }
		    else if (inCSV(race, oldEthnicS)) { ethnicLimiter = true; }

		    canAdd = false;
		    if (schoolLimiter && gradeLimiter
			&& ethnicLimiter && genderLimiter)
		    { canAdd = true; }

		    if (canAdd) {
			// When programs are chosen, isInCodeStore checks membership as of the held row's leave
			// date, parsed as yyyy-MM-dd. A date that fails to parse keeps the row.
			if (!prog.equals(_EMPTY)) {

			    Date ldate;
			    try {
				ldate = sdf.parse(oldStldateS);
				inPrograms = new isInCodeStore(ldate, dlink.getConnection(), dis, "PROGRAMS", prog, oldSidnoS);
				if (!inPrograms.isInCodeStore(oldSidnoS)) {
				    use = false;
				}
			    } catch (ParseException pE) {}
			}

			// A row is written only for the last row of a student's run and only when it has a
			// leave date. The counter grows only here, so total numbers the written rows 1, 2, 3
			// in output order.
			if( use && !oldSidnoS.equals(sidnoS) && !oldStldateS.equals("")) {
			    counter++;
			    totalS = counter+"";

			    // The label is the code, a space and the description from leave_codes; the result
			    // is scrubbed again after joining.
			    String leaveCodeDescr = StringUtil.scrub((String)LeaveCodeMap.get(oldStlcodeS));
			    String DisplayLeaveCode = StringUtil.scrub(oldStlcodeS+" "+leaveCodeDescr);

			    Vector rowV = new Vector(1,1);
			    rowV.addElement(oldNameS);
			    rowV.addElement(oldSasidS);
			    rowV.addElement(oldSidnoS);
			    rowV.addElement(except);
			    rowV.addElement(oldSchoolS);
			    rowV.addElement(oldStldateS);
			    rowV.addElement(DisplayLeaveCode);
			    rowV.addElement(totalS);

			    tableData.addRow(rowV);

			}
		    }//end if canAdd

		    // The current row becomes the held row for the next pass. On the extra pass sidnoS is
		    // empty, so the final held row always differs from it.
		    oldSidnoS = sidnoS;
		    oldNameS = nameS;
		    oldSasidS = sasidS;
		    oldSchoolS = schoolS;
		    oldGradeS = gradeS;
		    oldEthnicS = ethnicS;
		    oldGenderS = genderS;
		    oldStldateS = stldateS;
		    oldStlcodeS = stlcodeS;

		}//end while rs
	    }

	} catch (Exception exc) {
	    miscLogFile.logStackTrace(sa.getUserName(),
				      get_Class()+".buildTableData(): ",
				      exc.getMessage(), exc.getStackTrace());
	}

	return tableData;
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String sqlQuote(String value) {
	// For O'Neil this returns O''Neil; null passes through unchanged.
	return value == null ? null : value.replace("'", "''");
    }

    // true when value equals one entry of a comma separated, optionally quoted, list
    private static boolean inCSV(String list, String value) {
	// Each entry is trimmed and stripped of single quotes before comparing, so the list '09', '10'
	// matches the value 10 but not 1.
	String[] parts = list.split(",");
	for (int i = 0; i < parts.length; i++) {
	    if (parts[i].trim().replace("'", "").trim().equals(value)) {
		return true;
	    }
	}
	return false;
    }

    private static boolean getDebug() {

	// Always returns true.
	boolean toRet = true;

	return toRet;
    }

    private static String get_Class() {
	// Supplies the class name used as the prefix of the logged method label.
	return "seStudentLeaveListLogic";
    }

    private static void idc() {
    }
}

/*
 * Builds a report of students who hold a program code from a fixed list during the school calendar
 * year, one row per matching student. `getList` reads filters from the parameter map, falling back
 * to session values from `sa` when a filter is missing. It then queries student records and
 * rewinds that one result set twice: once to collect every student ID, then again to build rows.
 * The IDs feed two `isInCodeStore` lookups loaded in bulk before the second pass. `PamsData` is
 * always returned; on any failure the error is logged and the rows collected so far are returned.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stHomelessLogic
{

	public stHomelessLogic()
	{
	}

	/**
	 * Each filter is read in its own try block, so a missing or wrongly typed entry (null, failed
	 * cast) silently takes its default instead of aborting the report.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) 
	{
		PamsData pd = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat	sdf2 = new SimpleDateFormat("MM/dd/yyyy");

			Boolean onlyActive=true;
			Boolean skip = false;
			// A quoted empty literal marks "no filter"; `quoteList("")` also yields `''`, so an
			// empty school or grade string leaves that filter off.
			String _EMPTY="''";
			String year = "";
			String district = "";
			String schoolList =_EMPTY;
			String gradeList=_EMPTY;

			// The SSN column is masked in SQL by default and replaced with the real column only
			// when `showSSN` is true.
			String stssn = "('XXX-XX-XXXX') as stssn";	

			try {
				year = param.get("year").toString();
			}
			catch (Exception e) {
				year = sa.getCurrentYear();
			}
			try {
				district = param.get("district").toString();
			}
			catch (Exception e) {
				district = sa.getDistrict();
			}

			try {
				schoolList = quoteList((String) param.get("school"));
			}
			catch (Exception e) {
				schoolList = _EMPTY;
			}
			try {
				gradeList = quoteList((String) param.get("grades"));
			}
			catch (Exception e) {
				gradeList =_EMPTY;
			}
			try {
				onlyActive = ((Boolean) param.get("active")).booleanValue();
			}
			catch (Exception e) {
				onlyActive = true;
			}
			try {
				skip = ((Boolean) param.get("skip")).booleanValue();
			}
			catch (Exception e) {
				skip = false;
			}
			// A missing `showSSN` entry fails on unboxing null; only the stack trace is logged and
			// the mask stays.
			try {
				if ((Boolean) param.get("showSSN")) {
					stssn = "stssn";
				}
			}
			catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), " problem getting showSSN from HashMap", e.getStackTrace());
			}

			// With `onlyActive` true, a null `asofdate` makes the later date formatting throw, and
			// the outer handler then returns an empty result.
			Date asofDate = (Date) param.get("asofdate");

			// If the calendar dates cannot be read, both bounds stay at the current time, which
			// narrows the program lookup window.
			SchoolCalendar SchoolCal = new SchoolCalendar(con, district, "700", year);
			Date CalendarStart = new Date();
			Date CalendarEnd = new Date();
			try {
				CalendarStart = SchoolCal.getSchoolStartDate();
				CalendarEnd = SchoolCal.getSchoolEndDate();
			}
			catch (Exception e) {
				miscLogFile.log(sa.getUserName(), getTitle(), " problem getting the start and end dates from the calendar");
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}

			// Year and district have single quotes doubled so they can sit inside SQL string
			// literals.
			String sql = "SELECT stlname, stfname, stmidname, stsidno, "+stssn+", "+
			"stecode, stedate, stlcode, stldate, stschool, stgrade, "+
			"styear, stdistrict, (stu0001.recnum) AS strecnum, ststateid "+
			"FROM stu0001 WHERE styear = '"+year.replace("'", "''")+"' AND stdistrict = '"+district.replace("'", "''")+"' ";

			if(!schoolList.equals(_EMPTY)) sql += "AND stschool IN (" +schoolList+ ")";
			if(!gradeList.equals(_EMPTY)) sql += "AND stgrade IN (" +gradeList+ ")";
			// A student counts as active when entered on or before, and not left before, the as-of
			// date; null dates pass.
			if (onlyActive) {
				sql +="AND (stedate IS NULL OR stedate <= '" + sdf2.format(asofDate) + "') " +
				"AND (stldate IS NULL OR stldate >= '" + sdf2.format(asofDate) + "') ";
			}

			sql += "ORDER BY stschool, stlname, stfname, stmidname, stsidno DESC, stedate DESC";
			// Program codes whose records mark a student for this report; passed as a quoted SQL
			// list to `isInCodeStore`.
			String codes = "'16','97','48','49','50','51','52'";


			try {
				HashMap dataHM = new HashMap();
				//Get Resultset from database
				ResultSet rs = null;
				try {
					rs = dlink.executeQuery(sql, false);
					// `last()` both tests for an empty result and needs a scrollable result set,
					// which the later `beforeFirst()` calls also rely on.
					if (rs.last())
					{

						// Column names must stay in the same order as the values added to each row
						// vector below.
						Vector headerV = new Vector(1, 1);
						headerV.addElement("name");
						headerV.addElement("sidno");
						headerV.addElement("stssn");
						headerV.addElement("school");
						headerV.addElement("grade");
						headerV.addElement("hcode");
						headerV.addElement("stlunch");
						headerV.addElement("ecode");
						headerV.addElement("edate");
						headerV.addElement("lcode");
						headerV.addElement("ldate");
						headerV.addElement("begindate");
						headerV.addElement("enddate");
						headerV.addElement("begintype");
						headerV.addElement("endtype");
						headerV.addElement("services");
						headerV.addElement("styear");
						headerV.addElement("stdistrict");
						headerV.addElement("strecnum");
						headerV.addElement("ststateid");
						String hCode = "";
						String begindate = "";
						String enddate = "";
						String begtype = "";
						String endtype = "";
						String services = "";

						pd.set_HEADER(headerV);

						// The first pass only gathers IDs, e.g. "A1,B2," trimmed to "A1,B2", so
						// the code lookups load all students in one go.
						rs.beforeFirst();
						String sidnos = "";
						while (rs.next()) {
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							sidnos += sidno + ",";
						}
						if(sidnos.length() > 0) sidnos =  sidnos.substring(0, sidnos.length()-1);
						rs.beforeFirst();
						//load the code records for all listed students at once
						isInCodeStore inProg = new isInCodeStore(CalendarStart, CalendarEnd, con, district, "PROGRAMS", sidnos, codes);
						// Lunch codes are looked up as of the report date, not across the calendar
						// range.
						isInCodeStore inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", "", sidnos);

						while (rs.next()) {
							dataHM.clear();
							hCode = "";
							begindate = "";
							enddate = "";
							begtype = "";
							endtype = "";
							services = "";
							Vector v = new Vector();
							String lname = StringUtil.scrub(rs.getString("stlname"));
							String fname = StringUtil.scrub(rs.getString("stfname"));
							String midname = StringUtil.scrub(rs.getString("stmidname"));
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							String ssn = StringUtil.scrub(rs.getString("stssn"));
							String school = StringUtil.scrub(rs.getString("stschool"));
							String grade = StringUtil.scrub(rs.getString("stgrade"));
							String ecode = StringUtil.scrub(rs.getString("stecode"));
							String edate = StringUtil.scrub(rs.getString("stedate"));
							String lcode = StringUtil.scrub(rs.getString("stlcode"));
							String ldate = StringUtil.scrub(rs.getString("stldate"));
							String styear = StringUtil.scrub(rs.getString("styear"));
							String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
							String strecnum = StringUtil.scrub(rs.getString("strecnum"));
							String ststateid = StringUtil.scrub(rs.getString("ststateid"));
							String fullName = lname +", "+fname+" "+midname;
							String lunch = inLunch.getCode(sidno);

							// Each student's program records are joined into comma lists. Code and
							// dates get one entry per record.
							PamsData codeRecs = inProg.getRecords(sidno);
							try {
								if (codeRecs.first()) {
									codeRecs.beforeFirst();
									while (codeRecs.next()) {
										codeStoreRecord csr = (codeStoreRecord) codeRecs.getObject("data");
										hCode +=  hCode.equals("") ? csr.getCscode() : "," + csr.getCscode();
										begindate += begindate.equals("") ? csr.getCsbegindate() : "," + csr.getCsbegindate();
										enddate +=  enddate.equals("") ? csr.getCsenddate() : "," + csr.getCsenddate();
										// Empty begin/end types are skipped after the first entry,
										// so types "X","","Y" give "X,Y" and may not line up
										// position by position with `hCode`.
										begtype +=  begtype.equals("") ? csr.getCsbegintype() : (csr.getCsbegintype().equals("") ? "" : "," + csr.getCsbegintype());
										endtype +=  endtype.equals("") ? csr.getCsendtype() : (csr.getCsendtype().equals("") ? "" : "," + csr.getCsendtype());
										// `services` is overwritten per record, so it reflects
										// only the last record: "Y" unless its value is empty or
										// "f".
										services = (!csr.getCsservices().equals("") && !csr.getCsservices().equals("f")) ? "Y" :"";
									}
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}

							// A row is emitted only when the joined code string is longer than one
							// character; students with no program records produce none.
							if (hCode.length()>1) {
								v = new Vector(1, 1);
								v.addElement(fullName);
								v.addElement(sidno);
								v.addElement(ssn);
								v.addElement(school);
								v.addElement(grade);
								v.addElement(hCode);
								v.addElement(lunch);
								v.addElement(ecode);
								v.addElement(edate);
								v.addElement(lcode);
								v.addElement(ldate);
								v.addElement(begindate);
								v.addElement(enddate);
								v.addElement(begtype);
								v.addElement(endtype);
								v.addElement(services);
								v.addElement(styear);
								v.addElement(stdistrict);
								v.addElement(strecnum);
								v.addElement(ststateid);

								// With `skip` set, students whose program records carry no begin
								// or end dates at all are left out.
								if (skip) {
									if (!(begindate.equals("") && enddate.equals(""))) pd.addRow(v);
								}
								else {
									pd.addRow(v);
								}
							}
						}
					}
				}
				catch (Exception e) {
					miscLogFile.log(sa.getUserName(), getTitle(), " error: " + e.getMessage() +"  cause:"+e.getCause());
					miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
				}
				// If the query itself threw, `rs` is still null here, and the resulting exception
				// is caught and logged by the enclosing handler.
				rs.close();
			}
			catch (Exception e) {
				miscLogFile.log(sa.getUserName(), getTitle(), " error: " + e.getMessage() +"  cause:"+e.getCause());
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getTitle(), " error: " + e.getMessage() +"  cause:"+e.getCause());
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}

		return pd;
	}


	/**
	 * Wraps each trimmed comma-separated item in single quotes, doubling embedded quotes, e.g.
	 * "001, 0'2" becomes `'001','0''2'`. Null input throws, which callers treat as no filter.
	 */
	private static String quoteList(String csv) {
		StringBuilder sb = new StringBuilder();
		for (String item : csv.split(",")) {
			if (sb.length() > 0) sb.append(",");
			sb.append("'").append(item.trim().replace("'", "''")).append("'");
		}
		return sb.toString();
	}

	/**
	 * Tag used to mark this class's entries in the log.
	 */
	private static String getTitle() {
		return " <stHomelessLogic> ";
	}
}

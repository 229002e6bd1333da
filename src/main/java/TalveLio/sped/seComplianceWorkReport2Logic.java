/*
 * Builds a special-education compliance work report as seven tables (ParNote, IE Due, RE Note, RE
 * Due, NOCAT, DD Note, IEPs Due) of students with upcoming deadlines. buildData is the entry point
 * and hands off to buildTableData, which reads the request parameters, selects the district's
 * active special-education students and passes that result set to tableWeekRpt. For each student,
 * tableWeekRpt runs per-student statements prepared once up front, filters by school and
 * exceptionality, and asks seDueDateUtility.ReturnDates for the due dates by action. It then files
 * one row per action into the matching table through GetDueDateData and buildRowVector.
 * buildTableData sorts the seven tables and returns them as the rows of one PamsData, in the
 * header's order.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Stateless holder of static report logic; every call builds its own statements, maps and tables,
 * so no data carries over between requests.
 */
public class seComplianceWorkReport2Logic
{

	/**
	 * Work is done only when param holds the key "buildList", whatever its value; any other
	 * request gets back an empty PamsData with no header or rows.
	 */
	public static PamsData buildData(Connection con,HashMap param,secAdd sa)
	{
		PamsData result   = new PamsData();
		// Wraps the caller's connection; every statement in the report is prepared through this
		// link, so all queries run on con.
		PCLDataLink dlink = new PCLDataLink(con);
		if (param.containsKey("buildList"))
		{
			result = buildTableData(dlink, param,sa);
		}

		return result;
	}
	
	/**
	 * Constant false, so every debug log call guarded by it is skipped; flip it here to trace one
	 * student's evaluation and IEP values.
	 */
	private static boolean getDebug() { return false; }
	
	/*
	 * Build the table rpt.
	 */
	private static PamsData buildTableData(PCLDataLink dlink,HashMap param, secAdd sa)
	{

		// The starting calendar is replaced at once by the most recent Monday, as is enC below,
		// which is then moved numDays (40) days past it.
		GregorianCalendar stC            = new GregorianCalendar();
		PamsData          result         = new PamsData();
		// The seven header names double as the getObject keys read back from tableWeekRpt's
		// result, so they must match the headers set there exactly.
		Vector            resultHeaderV  = new Vector(); 
		        resultHeaderV.addElement("ParNote");
		        resultHeaderV.addElement("IE Due");
		        resultHeaderV.addElement("RE Note");
		        resultHeaderV.addElement("RE Due");
		        resultHeaderV.addElement("NOCAT");
		        resultHeaderV.addElement("DD Note");
		        resultHeaderV.addElement("IEPs Due");
		        result.set_HEADER(resultHeaderV);

		stC = getLastMonday();
		GregorianCalendar enC = new GregorianCalendar();
		enC = getLastMonday();
		int numDays = 40;
		int numWeeks = 6;

		// Every specialed query below is limited to rows whose sedatabase is this value.
		String presentDatabaseS = "CURRENT";

		PamsData ParNotePData = new PamsData();
		PamsData IEDuePData = new PamsData();
		PamsData RENotePData = new PamsData();
		PamsData REDuePData = new PamsData();
		PamsData NOCATPData = new PamsData();
		PamsData DDNotePData = new PamsData();
		PamsData IEPsDuePData = new PamsData();

		try
		{
			String query;

			ResultSet rsSpan0;

			// The two-character text '' (two single quotes) marks "no list given" for schoolList
			// and evalCoordinators, and tests against it decide which query and staff lookups run.
			String _EMPTY="''";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat gsf = new SimpleDateFormat("yyyy/MM/dd");

			String printBreak = "";

			Date asOfDateD = null;
			String exceptionCodes = "";
			String schoolList = "";

			String evalCoordinators = _EMPTY;
			String groupBy = "";

			Vector schV = new Vector();
			Vector exceptV = new Vector();

			boolean CanSeeSASID = false;
			// Only a scrubbed value beginning with lowercase "t" (for example "true") unlocks the
			// state ID column; "True" or "yes" leave it hidden.
			String testCanSeeSASID = StringUtil.scrub((String) param.get("CanSeeSASID"));
			if (testCanSeeSASID.startsWith("t"))
				CanSeeSASID = true;


			String year="";
			String district="";

			// The fallback to sa's values applies only if reading or scrubbing the parameter
			// throws, not merely when the scrubbed value comes back blank.
			try { year=StringUtil.scrub((String)param.get("year")); } catch (Exception e) { year = sa.getCurrentYear(); }

			try { district=StringUtil.scrub((String)param.get("district")); } catch (Exception e) { district=	sa.getDistrict(); }

			try {
				String testList = "";
				schoolList=StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
				// A school parameter containing "700" anywhere turns the school filter off: both
				// the CSV and the split list are cleared, so schV stays empty and tableWeekRpt
				// accepts every school.
				if (schoolList.contains("700")) schoolList = _EMPTY;
				testList=StringUtil.scrub((String)param.get("school"));

				if (testList.contains("700")) testList = "";

				String school = "";
				// The test amounts to "testList is not blank"; each comma-separated piece is
				// scrubbed and kept, so "12, 15" gives schV = ["12", "15"].
				if (testList.contains(",") || !testList.equals("")) {

					String test[] = testList.split(",");

					for (int i = 0; i < test.length; i++) {
						school = test[i];
						school=StringUtil.scrub(school);
						schV.addElement(school);
					}
				}
			}
			catch (Exception e) { schoolList = _EMPTY; }

			// The as-of date must arrive as a java.util.Date; a different type fails the cast and
			// falls back to today, and a missing value is caught on the next line.
			try { asOfDateD = (Date) param.get("asofDate");
			}
			catch (Exception e) { asOfDateD = new Date(); }

			if (asOfDateD == null) asOfDateD = new Date();

			// The as-of date in yyyy-MM-dd form is pasted into the SQL date comparisons here and
			// in tableWeekRpt.
			String asOfDateS = sdf.format(asOfDateD);

			try { exceptionCodes = StringUtil.scrub((String)param.get("exceptionality"));
			} catch (Exception e) { exceptionCodes = ""; }


			String excep = "";
			// Same split as the school list: a blank value leaves exceptV empty, which
			// tableWeekRpt treats as "all exceptionalities".
			if (exceptionCodes.contains(",") || !exceptionCodes.equals("")) {

				String test[] = exceptionCodes.split(",");

				for (int i = 0; i < test.length; i++) {
					excep = test[i];
					excep=StringUtil.scrub(excep);
					exceptV.addElement(excep);
				}

			}

			try { evalCoordinators=StringUtil.formatCSV(StringUtil.scrub((String)param.get("coordinator")));
			} catch (Exception e) { evalCoordinators = _EMPTY; }

			PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
			// staffList is used twice: inside IN (...) in the coordinator query and, in
			// tableWeekRpt, as text searched with contains() to decide whether a row belongs to
			// the chosen staff.
			String staffList = seMiscUtil.getStaffSSNList(dlink, district, evalCoordinators, sa);

			HashMap staffDataMap=new HashMap();
			// Staff names are loaded up front only when coordinators were chosen; otherwise
			// tableWeekRpt looks each one up on first use and adds it to this same map.
			if (!evalCoordinators.equals(_EMPTY)) {
				HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffList, sa);
				staffDataMap.putAll(testMap);
			}

			try { groupBy=StringUtil.scrub((String)param.get("groupBy"));
			} catch (Exception e) { groupBy = ""; }

			boolean extendTimePeriod = false;

			extendTimePeriod = seMiscUtil.getBooleanParameter("extendTimePeriod", param);

			boolean excludeStuWOServices = false;
			excludeStuWOServices = seMiscUtil.getBooleanParameter("excludeStuWOServices", param);

			// extendDates has a floor of 6: "4" becomes 6, "9" stays 9, and blank or non-numeric
			// text gives 6. The result becomes numWeeks, passed on as the weeks count for
			// ReturnDates.
			int extendDates = 6;
			try
			{
				String testInt = StringUtil.scrub((String)param.get("extendDates"));
				if (!testInt.equals("")) extendDates = Integer.parseInt(testInt);

				if (extendDates < 6) extendDates = 6;
			}
			catch (Exception e) { extendDates = 6; }

			numWeeks = extendDates;

			enC.add(Calendar.DATE, numDays);

			GregorianCalendar startCal = new GregorianCalendar (stC.get(Calendar.YEAR),stC.get(Calendar.MONTH), stC.get(Calendar.DAY_OF_MONTH));
			GregorianCalendar endCal   = new GregorianCalendar (enC.get(Calendar.YEAR),enC.get(Calendar.MONTH), enC.get(Calendar.DAY_OF_MONTH));

			// PostgreSQL DISTINCT ON keeps only the first row for each name and sesidno under the
			// ORDER BY, so each student appears once, from the row with the highest serefernum.
			// Students who exited or whose jurisdiction ended before the as-of date are left out;
			// the only bound parameter is the district.
			query = 
					"SELECT distinct on (selname, sefname, semidname, sesuffix,sesidno) " +
							"selname, sefname, semidname, sesuffix, seschool, secbdate, seextendedprimeexcept, " +
							"serecreqpaservdate, sereqpermiedate, sedecisioniedate, sedecisioniecode, " +
							"secomprptdisspvdate, seevalcoornum, seextenreasoncode1, senoticesentredate, " +
							"separsignplcdate, sespecteachiepnum, " +
							"sesupspservcode1, sesupservprovnum1, sesupservtermdate1, " +
							"sesupspservcode2, sesupservprovnum2, sesupservtermdate2," +
							"sesupspservcode3, sesupservprovnum3, sesupservtermdate3," +
							"sesupspservcode4, sesupservprovnum4, sesupservtermdate4," +
							"sesupspservcode5, sesupservprovnum5, sesupservtermdate5," +
							"sesupspservcode6, sesupservprovnum6, sesupservtermdate6, " +
							"seextenreasoncode2, seextenreasoncode3, seextenreasoncode4, " +
							"sescreendeccode, seieptypecode, seservplandate, sesidno, " +
							"seservstartdate, seservtermdate, " +
							"sesupservstartdate1, sesupservstartdate2, sesupservstartdate3, sesupservstartdate4, sesupservstartdate5, sesupservstartdate6, seevaltypecode, sereevaldeclinedate, seprogexitdate, sespprogexitcode " +
							"FROM specialed " +
							"WHERE (seprogexitdate is null OR seprogexitdate >= '"+ asOfDateS +"') " +
							"AND (sejurisenddate is null OR sejurisenddate >= '"+ asOfDateS +"') " +
							"AND sedistrict = ? AND sedatabase = '" + presentDatabaseS + "' ORDER BY selname, sefname,semidname,sesuffix,sesidno,serefernum desc";

			// With coordinators chosen, the query becomes a UNION of students whose evaluation
			// names a listed coordinator and students whose IEP names a listed teacher. Each
			// branch has its own district placeholder, which is why a second parameter is set
			// below.
			if (!evalCoordinators.equals(_EMPTY))
			{
				query = "(SELECT distinct specialed.selname, specialed.sefname, specialed.semidname, specialed.sesuffix, " +
						"specialed.seschool, secbdate, specialed.seextendedprimeexcept, specialed.serecreqpaservdate, " +
						"specialed.sereqpermiedate, specialed.sedecisioniedate, specialed.sedecisioniecode, " +
						"specialed.secomprptdisspvdate, specialed.seevalcoornum, specialed.seextenreasoncode1, " +
						"specialed.senoticesentredate, specialed.separsignplcdate, specialed.sespecteachiepnum, " +
						"sesupspservcode1, sesupservprovnum1, sesupservtermdate1, " +
						"sesupspservcode2, sesupservprovnum2, sesupservtermdate2," +
						"sesupspservcode3, sesupservprovnum3, sesupservtermdate3," +
						"sesupspservcode4, sesupservprovnum4, sesupservtermdate4," +
						"sesupspservcode5, sesupservprovnum5, sesupservtermdate5," +
						"sesupspservcode6, sesupservprovnum6, sesupservtermdate6, " +
						"specialed.seextenreasoncode2, specialed.seextenreasoncode3, specialed.seextenreasoncode4, " +
						"sescreendeccode, specialed.seieptypecode, specialed.seservplandate, specialed.sesidno, " +
						"specialed.seservstartdate, specialed.seservtermdate, " +
						"sesupservstartdate1, sesupservstartdate2, sesupservstartdate3, sesupservstartdate4, " +
						"sesupservstartdate5, sesupservstartdate6, specialed.seevaltypecode, " +
						"sereevaldeclinedate, seprogexitdate, sespprogexitcode " +
						"FROM specialed, specialedeval " +
						"WHERE specialed.sesidno = specialedeval.sesidno " +
						"AND (specialedeval.seevalcoornum in (" + staffList + ") OR specialed.seevalcoornum in (" + staffList + ")) " +
						"AND (seprogexitdate is null OR seprogexitdate >= '"+ asOfDateS +"') " +
						"AND (sejurisenddate is null OR sejurisenddate >= '"+ asOfDateS +"') " +
						"AND sedistrict = ? AND sedatabase = '" + presentDatabaseS + "' " +
						"ORDER BY specialed.selname, specialed.sefname) UNION " +
						"(SELECT distinct specialed.selname, specialed.sefname, specialed.semidname, " +
						"specialed.sesuffix, specialed.seschool, secbdate, specialed.seextendedprimeexcept, " +
						"specialed.serecreqpaservdate, specialed.sereqpermiedate, specialed.sedecisioniedate, specialed.sedecisioniecode, " +
						"specialed.secomprptdisspvdate, specialed.seevalcoornum, specialed.seextenreasoncode1, specialed.senoticesentredate, " +
						"specialed.separsignplcdate, specialed.sespecteachiepnum, " +
						"sesupspservcode1, sesupservprovnum1, sesupservtermdate1, " +
						"sesupspservcode2, sesupservprovnum2, sesupservtermdate2," +
						"sesupspservcode3, sesupservprovnum3, sesupservtermdate3," +
						"sesupspservcode4, sesupservprovnum4, sesupservtermdate4," +
						"sesupspservcode5, sesupservprovnum5, sesupservtermdate5," +
						"sesupspservcode6, sesupservprovnum6, sesupservtermdate6, " +
						"specialed.seextenreasoncode2, specialed.seextenreasoncode3, specialed.seextenreasoncode4, sescreendeccode, specialed.seieptypecode, " +
						"specialed.seservplandate, specialed.sesidno, specialed.seservstartdate, specialed.seservtermdate, sesupservstartdate1, " +
						"sesupservstartdate2, sesupservstartdate3, sesupservstartdate4, " +
						"sesupservstartdate5, sesupservstartdate6, specialed.seevaltypecode, sereevaldeclinedate, seprogexitdate, sespprogexitcode " +
						"FROM specialed, specialediep " +
						"WHERE specialed.sesidno = specialediep.sesidno " +
						"AND (specialediep.seiepteacher in (" + staffList + ")) " +
						"AND (seprogexitdate is null OR seprogexitdate >= '"+ asOfDateS +"') " +
						"AND (sejurisenddate is null OR sejurisenddate >= '"+ asOfDateS +"') " +
						"AND sedistrict = ? AND sedatabase = '" + presentDatabaseS + "' " +
						"ORDER BY specialed.selname, specialed.sefname)";
			}


			// rsSpan0.first() is called next; JDBC rejects that call on a forward-only result set.
			PreparedStatement pstmtSpan0 = dlink.prepareStatement(query, true);
			pstmtSpan0.setString(1, district);
			if (!evalCoordinators.equals(_EMPTY)) pstmtSpan0.setString(2, district);
			rsSpan0 =  pstmtSpan0.executeQuery();
			PamsData firstReport = new PamsData();
			firstReport.set_HEADER(resultHeaderV);


			// With no matching students tableWeekRpt is never called, and the seven tables stay as
			// new PamsData objects with no header.
			if (rsSpan0.first())
			{
				firstReport = tableWeekRpt(dlink,0, seMiscUtil, staffDataMap, staffList, numWeeks,
						year, district,
						schV,exceptV,
						asOfDateD, asOfDateS,
						excludeStuWOServices, CanSeeSASID,
						"ParNote", rsSpan0, sa);
				if (firstReport.first()) {
					firstReport.beforeFirst();
					// tableWeekRpt returns exactly one row holding the seven tables, so this loop
					// assigns each table once.
					while (firstReport.next()) {
						ParNotePData = (PamsData)firstReport.getObject("ParNote");
						IEDuePData = (PamsData)firstReport.getObject("IE Due");
						RENotePData = (PamsData)firstReport.getObject("RE Note");
						REDuePData = (PamsData)firstReport.getObject("RE Due");
						NOCATPData = (PamsData)firstReport.getObject("NOCAT");
						DDNotePData = (PamsData)firstReport.getObject("DD Note");
						IEPsDuePData = (PamsData)firstReport.getObject("IEPs Due");
					}
				}
			}
			// Sorting is by column 0 (studentName) and then by the groupBy column, staffName
			// unless one was given, so the final order follows groupBy. IEPs Due has no staffName
			// column and is always sorted by teacherName instead.
			if(groupBy.equals(""))
				groupBy = "staffName";
			int index = ParNotePData.getColumnIndex(groupBy);
			ParNotePData.sortData(0);
			IEDuePData.sortData(0);
			RENotePData.sortData(0);
			REDuePData.sortData(0);
			NOCATPData.sortData(0);
			DDNotePData.sortData(0);
			IEPsDuePData.sortData(0);
			ParNotePData.sortData(index);
			IEDuePData.sortData(index);
			RENotePData.sortData(index);
			REDuePData.sortData(index);
			NOCATPData.sortData(index);
			DDNotePData.sortData(index);
			int iepIndex = IEPsDuePData.getColumnIndex("teacherName");
			IEPsDuePData.sortData(iepIndex);

		}
		catch(Exception e)
		{
			// A failure is logged and not rethrown; the tables, possibly empty or partly filled,
			// are still returned below.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".buildTableData(): ",e.getMessage(),e.getStackTrace());
		}
		// Callers get the tables by position: row 0 is ParNote through row 6 IEPs Due, in the same
		// order as the header set above.
		result.get_ROWS().addElement(ParNotePData);
		result.get_ROWS().addElement(IEDuePData);
		result.get_ROWS().addElement(RENotePData);
		result.get_ROWS().addElement(REDuePData);
		result.get_ROWS().addElement(NOCATPData);
		result.get_ROWS().addElement(DDNotePData);
		result.get_ROWS().addElement(IEPsDuePData);
		return result;
	}

	/**
	 * Builds one row holding the ParNote, IE Due, RE Note, RE Due, NOCAT, DD Note
	 * and IEPs Due tables from the student rows in rs.
	 */
	private static PamsData tableWeekRpt(PCLDataLink dlink, int reportNumber, PCLseMisc spedMisc, HashMap staffDataMap, String staffList,
			int weeks, String year, String district, Vector optSchV, Vector optExceptV,
			Date asOfDateD, String asOfDateS, boolean exServTerm, boolean CanSeeSASID,
			String proc, ResultSet rs, secAdd sa)
	{

		// The result has one row whose seven cells are whole PamsData tables, read back by name in
		// buildTableData.
		PamsData result = new PamsData();
		Vector resultHeaderV = new Vector(); 
		resultHeaderV.addElement("ParNote");
		resultHeaderV.addElement("IE Due");
		resultHeaderV.addElement("RE Note");
		resultHeaderV.addElement("RE Due");
		resultHeaderV.addElement("NOCAT");
		resultHeaderV.addElement("DD Note");
		resultHeaderV.addElement("IEPs Due");
		result.set_HEADER(resultHeaderV);

		String 	nameS, sidnoS, schoolS, sasid;

		PamsData ParNotePData = new PamsData();
		PamsData IEDuePData = new PamsData();
		PamsData RENotePData = new PamsData();
		PamsData REDuePData = new PamsData();
		PamsData NOCATPData = new PamsData();
		PamsData DDNotePData = new PamsData();
		PamsData IEPsDuePData = new PamsData();
		// The six coordinator tables share this same Vector as their header, so its 13 names must
		// stay in the order used by the 13-argument buildRowVector.
		Vector headerV = new Vector();
        headerV.addElement("studentName");
        headerV.addElement("ststateid");
        headerV.addElement("stschool");
        headerV.addElement("stbdate");
        headerV.addElement("seprimeexception");
        headerV.addElement("startDate");
        headerV.addElement("dueDate");
        headerV.addElement("days");
        headerV.addElement("weekMap");
        headerV.addElement("sevenPlus");
        headerV.addElement("action");
        headerV.addElement("teacherName");
        headerV.addElement("staffName");
		ParNotePData.set_HEADER(headerV);
		IEDuePData.set_HEADER(headerV);
		RENotePData.set_HEADER(headerV);
		REDuePData.set_HEADER(headerV);
        NOCATPData.set_HEADER(headerV);
		DDNotePData.set_HEADER(headerV);
		// The IEPs Due header stops at teacherName, 12 columns, which matches the 12-argument
		// buildRowVector used for IEP actions.
		Vector iepHeaderV = new Vector();
        iepHeaderV.addElement("studentName");
        iepHeaderV.addElement("ststateid");
        iepHeaderV.addElement("stschool");
        iepHeaderV.addElement("stbdate");
        iepHeaderV.addElement("seprimeexception");
        iepHeaderV.addElement("startDate");
        iepHeaderV.addElement("dueDate");
        iepHeaderV.addElement("days");
        iepHeaderV.addElement("weekMap");
        iepHeaderV.addElement("sevenPlus");
        iepHeaderV.addElement("action");
        iepHeaderV.addElement("teacherName");
		IEPsDuePData.set_HEADER(iepHeaderV);
		SimpleDateFormat TFormat = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// The work-day counts below run from today's date, not from the as-of date, with this
			// string parsed back by buildCalendarFromDate.
			String DateRangeStartS = TFormat.format(new java.util.Date());
			// first() tests that the set has a row, and beforeFirst() rewinds so the while
			// (rs.next()) loop starts at the first student.
			if (rs != null && rs.first()) {
				rs.beforeFirst();

				String exceptsS  = "";
				Date rptD = null;
				Date LastE = null;
				Date reqD, paD, birthD, progexitD, rsDate;
				String DOBS = "";
				Date declineD = null;
				int excp = 0;

				int extenDays = 0;

				boolean bExt;
				ResultSet rsLastEval = null;

				String days = "";

				String startS="";
				String dueS="";
				String weeksS="";
				String sevenS="";
				String actionS="";

				String coordS = "";
				String coordSSNS = "";

				String s = "";
				String teacherS = "";
				String teacherSSNS = "";
				

				Vector schV = optSchV;
				Vector exceptV = optExceptV;

				String lastCoor = "1";
				String asOfDateOptionS = "";

				// Limits stu0001 rows to those whose stedate is missing or not after the as-of
				// date; the two stldate branches together admit any stldate.
				if (!asOfDateS.equals("")) {
					asOfDateOptionS = "AND ( "
							+ "((stedate is null OR stedate<='"
							+ asOfDateS + "') AND stldate is null) OR "
							+ "((stedate is null OR stedate<='"
							+ asOfDateS + "') and "
							+ "(stldate <= '" + asOfDateS
							+ "' OR stldate is not null)) "
							+ ") ";

				}

				// The evaluation start date is sedecisioniedate unless seevaltypecode is 2, when
				// senoticesentredate is used. Rows come newest first and are read by
				// getEvalHistoryInfo.
				String evalSelectS = 
						"select case when seevaltypecode!=2 "
								+ "then sedecisioniedate else "
								+ "senoticesentredate end as evalstartdate, * "
								+ "from specialedeval "
								+ "where sesidno=? "
								+ "ORDER BY evalstartdate DESC,secomprptdisspvdate DESC;";

				// Every per-student statement is prepared once here, outside the student loop, and
				// only its sesidno and other parameters are rebound for each student.
				PreparedStatement pstmtEval = dlink.prepareStatement(evalSelectS,true);

				// IEP query for the IEPs Due section: separsignplcdate is the first column
				// and the rows are ordered by it, DESC.

				String q1 = "";
				String q2 = "";
				String q3 = "";

				// Each of q1, q2 and q3 limits one branch of the IEP UNION to records dated on or
				// before the as-of date; with no as-of date all IEP records qualify.
				if (!asOfDateS.equals("")) {
					q1 = "AND (separsignplcdate <= '"+ asOfDateS+"' or seiepplccommeetdate <= '"+ asOfDateS+"') ";
					q2 =  "AND seservplandate <= '"+ asOfDateS +"' ";
					q3 = "AND (separsignplcdate <= '"+ asOfDateS +"' or seservplandate <= '"+ asOfDateS +"') "; 
				}

				// The three branches cover IEPs with a signature or meeting date and no service
				// plan, service plans with no signature date, and records with both. Each branch
				// needs the same 16 columns in the same order for the UNION; the plan branch puts
				// seservplandate and its type and place in the first three positions.
				String iepQueryS = 
						"SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate "
								+ "end as separsignplcdate, cast(seieptypecode as text),  "
								+ "cast(seplacesrvdetermcode as text), separdeciepplccode, "
								+ "seassesscode, seiepplccommeetdate, seiepteacher, "
								+ "securgrade, seassessgradem, seassessgrader, "
								+ "seiepplccompartcode1, seiepplccompartcode2, seiepplccompartcode3, "
								+ "seiepplccompartcode4, seiepplccompartcode5, seiepplccompartcode6 "
								+ "FROM specialediep "
								+ "WHERE sesidno = ? AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is null " + q1 + "UNION " 
								+ "SELECT seservplandate, cast(seservplantype as text), "
								+ "cast(seservplanplace as text), "
								+ "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
								+ "securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "
								+ "seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "
								+ "seiepplccompartcode5, seiepplccompartcode6 FROM specialediep "
								+ "WHERE sesidno = ? "
								+ "AND seservplandate is not null and separsignplcdate is null " + q2 + "UNION "
								+ "SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate "
								+ "end as separsignplcdate, "
								+ "cast(seieptypecode as text),  " //1
								+ "cast(seplacesrvdetermcode as text), " //2
								+ "separdeciepplccode, " //3
								+ "seassesscode, " //4
								+ "seiepplccommeetdate, " //5
								+ "seiepteacher, " //6
								+ "securgrade, " //7
								+ "seassessgradem, " //8
								+ "seassessgrader, " //9
								+ "seiepplccompartcode1, " //10
								+ "seiepplccompartcode2, " //11
								+ "seiepplccompartcode3, " //12
								+ "seiepplccompartcode4, " //13
								+ "seiepplccompartcode5, " //14
								+ "seiepplccompartcode6 " //15
								+ "FROM specialediep "
								+ "WHERE sesidno = ? "
								+ "AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is not null " + q3 
								+ "ORDER BY separsignplcdate DESC";

				PreparedStatement pstmtIep = dlink.prepareStatement(iepQueryS,true);

				// Selects services that had started by the as-of date and had not ended before it,
				// newest start first; each of its three ? places is bound by
				// getServiceHistoryInfoWCodes.
				String servQueryS = "SELECT * FROM specialedservices WHERE sesidno = ? " +
						"AND (seservterminationdate is null OR seservterminationdate >='" + asOfDateS + "') " + 
						"AND seservstartdate <= '" + asOfDateS + "' " +
						"ORDER BY seservstartdate DESC";

				PreparedStatement pstmtServ = dlink.prepareStatement(servQueryS,true);

				SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");

				// Ordered by stldate ascending so that stuRS.last() below picks the latest leave
				// date, or a row with no leave date, since PostgreSQL sorts nulls last in
				// ascending order.
				String stuQueryS = "SELECT stsidno, stedate, stldate, stschool, "
						+ "stethnic, stgender, stgrade, stbirthdate, ststateid " 
						+ "FROM stu0001 "
						+ "WHERE stsidno = ? "
						+ "AND styear = ? and stdistrict = ? "
						+ asOfDateOptionS
						+ " ORDER BY stldate";

				PreparedStatement pstmtStu = dlink.prepareStatement(stuQueryS, true);

				String lastEvalQueryS =
						"SELECT secomprptdisspvdate "
								+ "FROM specialedeval "
								+ "WHERE secomprptdisspvdate is not null and sesidno=? "
								+ "ORDER BY "
								+ "secomprptdisspvdate DESC";

				PreparedStatement pstmtLastEval = dlink.prepareStatement(lastEvalQueryS, true);

				seDueDateUtility DueDateCall = new seDueDateUtility();

				while (rs.next()) {
					// The display name is "last, first middle"; the suffix column is read by the
					// query but not shown.
					nameS = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) + " " +
							StringUtil.scrub(rs.getString("semidname"));
					sidnoS = StringUtil.scrub(rs.getString("sesidno"));
					reqD = rs.getDate("sereqpermiedate");
					paD = rs.getDate("serecreqpaservdate");
					rptD = rs.getDate("secomprptdisspvdate");
					rsDate = rs.getDate("secomprptdisspvdate");
					LastE = null;

					birthD = rs.getDate("secbdate");
					DOBS = "";

					try
					{
						if (birthD != null) DOBS = TFormat.format(birthD);
					}
					catch (Exception e) { DOBS = ""; }

					// The school starts as the specialed value with the district removed, and is
					// replaced by stu0001's school when an enrollment row exists for the year.
					schoolS = spedMisc.removedistrict(StringUtil.scrub(rs.getString("seschool")), district);
					sasid = "";
					pstmtStu.setString(1, sidnoS);
					pstmtStu.setString(2, year);
					pstmtStu.setString(3, district);

					ResultSet stuRS = pstmtStu.executeQuery();

					if (stuRS.last())
					{
						schoolS = StringUtil.scrub(stuRS.getString("stschool"));
						sasid = StringUtil.scrub(stuRS.getString("ststateid"));
					}

					// The state ID is read, but it is blanked for every row unless CanSeeSASID was
					// granted.
					if (!CanSeeSASID) sasid = "";

					boolean schSelected = false;
					String tempSchoolS = "";
					
					//School List
					if (schV.size() >= 1) {


						for (int i = 0; i < schV.size(); i++) {

							tempSchoolS = StringUtil
									.scrub((String) schV.get(i));

							if (tempSchoolS.equals(schoolS)) {
								schSelected = true;
								break;
							}

						}

					} else {
						//all schools
						schSelected = true;
					}

					if (!schSelected)
						continue;

					// Positions used from evalV: 0 is the evaluation date string, 1 the prime
					// exceptionality, 2 the secondary one, 4 the evaluation type and 6 the
					// coordinator's staff id.
					Vector evalV = spedMisc.getEvalHistoryInfo(sidnoS,asOfDateD,asOfDateS,pstmtEval);

					String evaluationS = evalV.get(0).toString();
					String evalType = evalV.get(4).toString().trim();

					coordS = "";
					coordSSNS = StringUtil.scrub((String) evalV.get(6));

					// Names not in the map are fetched one at a time and cached in staffDataMap,
					// so later students with the same coordinator cost no extra lookup.
					if (staffDataMap.containsKey(coordSSNS)) {
						Vector staffDataV = (Vector) staffDataMap
								.get(coordSSNS);
						coordS = StringUtil.scrub((String) staffDataV.elementAt(0));
					} else {
						//get name again
						HashMap testMap = spedMisc.getStaffDataMap(dlink, district,coordSSNS, sa);
						staffDataMap.putAll(testMap);

						if (staffDataMap.containsKey(coordSSNS)) {
							Vector staffDataV = (Vector) staffDataMap.get(coordSSNS);
							coordS = StringUtil.scrub((String) staffDataV.elementAt(0));
						}

					}

					// When no name is found the id is masked: every character before index 5 is
					// replaced, so a made-up "123456789" shows as "XXX-XX-6789".
					if (coordS.equals("") && !coordSSNS.equals("")) 
						coordS = "XXX-XX-" + StringUtil.scrub(coordSSNS.substring(5));


					try
					{
						rptD = spedMisc.strToDate(evaluationS, pgf);
					}
					catch (Exception pe){ System.out.println("Exception parsing eval date "+ evaluationS +". " + pe); }

					try {

						// The second parse uses sdf and overwrites rptD. When no date comes back
						// and the evaluation type is not "1", the latest secomprptdisspvdate is
						// fetched as LastE and passed to the due-date calculation instead.
						rptD = spedMisc.strToDate(evaluationS, sdf);

						if (rptD == null && !evalType.equals("1")){

							pstmtLastEval.setString(1, StringUtil.scrub(rs
									.getString("sesidno")));

							rsLastEval = pstmtLastEval.executeQuery();

							if (rsLastEval != null
									&& rsLastEval.first()) {
								LastE = rsLastEval.getDate("secomprptdisspvdate");
								if (getDebug() && LastE == null) miscLogFile.log(sa.getUserName(), get_Class(),sidnoS + "LastE is null at get last eval !!!!");
							}
						}

					}

					catch (Exception pe) { pe.printStackTrace(); }

					excp = 0;
					// The prime code is cut to two characters: "123" becomes "12" and "5" becomes
					// "05". After semicolons are removed, a two-character result is parsed, so
					// "7;" shrinks to "7" and leaves excp at 0.
					s = StringUtil.scrub((String) evalV.get(1));
					exceptsS = spedMisc.getSerExcept(s,sa);

					if (s.length() > 2) {
						s = s.substring(0, 2);
					} else if (s.length() == 1) {
						s = "0" + s.substring(0, 1);
					}

					s = s.replaceAll(";", "");

					if (s.length() > 1) excp = Integer.parseInt(s.substring(0, 2));

					String secExceptS = StringUtil.scrub((String) evalV.get(2));
					secExceptS = spedMisc.getSerExcept(secExceptS,sa);

					boolean inProcess = false;

					// Exceptionality 24 or 99: skip the student when an evaluation date exists
					if (s.equals("24") || s.equals("99")){

						if (!evaluationS.equals("")) continue;
						exceptsS ="";
					}
					
					String evaltypeS = evalV.get(4).toString();
					if (evaltypeS.equals("0")) evaltypeS.equals("");
					boolean display = false;

					// Filter values are compared with the normalized two-digit code, so a filter
					// of "05" matches prime code 5 but "5" does not.
					for (int k = 0; k < exceptV.size(); k++) {


						if (StringUtil.scrub((String) exceptV.get(k))
								.equals(s)) {
							display = true;
							break;

						}

					}

					// All exceptionalities	are included
					if (exceptV.size() == 0) display = true;

					if (display) {

						// iep queries
						Vector iepV = spedMisc.getIepHistoryInfo(sidnoS,asOfDateD,asOfDateS,pstmtIep,true);
						if (getDebug()) miscLogFile.log(sa.getUserName(), get_Class(),sidnoS + " iepV=" + iepV);



						String iepS = iepV.get(0).toString();

						if (getDebug()) miscLogFile.log(sa.getUserName(), get_Class(),sidnoS + " iepS=" + iepS + " - ");

						String iepTypeS = iepV.get(1).toString();

						if (iepTypeS.equals("")) iepTypeS = "0";

						int	ieptype = Integer.parseInt(iepTypeS);
						Date iepD = null;

						try
						{
							if (getDebug()) miscLogFile.log(sa.getUserName(), get_Class(),sidnoS + " iepS=" + iepS);
							iepD = spedMisc.strToDate(iepS, sdf);
							if (getDebug()) miscLogFile.log(sa.getUserName(), get_Class(),sidnoS + " iepD=" + iepD);
						}
						catch (Exception pe) { miscLogFile.log(sa.getUserName(),get_Class(),sidnoS + "Exception parsing iep date " + pe);}


						teacherS = "";
						teacherSSNS = StringUtil.scrub(iepV.get(7).toString());

						if (staffDataMap.containsKey(teacherSSNS)) {
							Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
							teacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
						} else {
							//get name again
							HashMap testMap = spedMisc.getStaffDataMap(dlink, district, teacherSSNS, sa);
							staffDataMap.putAll(testMap);

							if (staffDataMap.containsKey(teacherSSNS)) {
								Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
								teacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
							}
						}

						// Teacher names of 17 or more characters are cut to their first 16, so a
						// 20-character name keeps 16.
						if (teacherS.length() >= 17) {
							teacherS = teacherS.substring(0, 16);
						}

						if (teacherS.equals("") && !teacherSSNS.equals(""))
							teacherS = "XXX-XX-" + StringUtil.scrub(teacherSSNS.substring(5));

						new GregorianCalendar();

						//Service Queries
						boolean outOfRange = false;

						Vector servV = spedMisc.getServiceHistoryInfoWCodes(sidnoS,asOfDateD, pstmtServ);

						// Only when excludeStuWOServices was requested are students skipped for
						// whom outOfRangeVectors reports true on their evaluation, IEP and service
						// histories.
						if (exServTerm) {

							outOfRange = spedMisc.outOfRangeVectors(evalV, iepV, servV);

							if (outOfRange) {

								continue;

							}
						}

						boolean stuMastDT = false;

						declineD = rs.getDate("sereevaldeclinedate");
						progexitD = rs.getDate("seprogexitdate");
						String exitCode = rs.getString("sespprogexitcode");

						if (exitCode == null) exitCode = "";

						boolean declineDT = false;
						boolean progexitDT = false;

						exitCode = exitCode.trim();

						if (declineD == null) declineDT = true;
						if (progexitD == null) progexitDT = true;

						if (declineDT && progexitDT) stuMastDT = true;

						if (!declineDT) stuMastDT = false;

						if (!progexitDT) {

							if (exitCode.equals("3")) 
								stuMastDT = true;
							else if (exitCode.equals("6")) 
								stuMastDT = true;
							else if (exitCode.equals("11")) 
								stuMastDT = true;
							else if (exitCode.equals("12")) 
								stuMastDT = true;
							else if (exitCode.equals("13")) 
								stuMastDT = true;
							else stuMastDT = false;
						}
						
						try
						{
							DOBS = TFormat.format(rs.getDate(6));
						}
						catch(Exception ex33)
						{
							DOBS = "";
						}
						
						String extR = StringUtil.scrub(rs.getString("seextenreasoncode1"));
						String extR2 = StringUtil.scrub(rs.getString("seextenreasoncode2"));
						String extR3 = StringUtil.scrub(rs.getString("seextenreasoncode3"));
						String extR4 = StringUtil.scrub(rs.getString("seextenreasoncode4"));
						bExt = false;
						if (!extR.equals("0") && !extR.equals("")) bExt = true;
						if (!extR2.equals("0") && !extR2.equals("")) bExt = true;
						if (!extR3.equals("0") && !extR3.equals("")) bExt = true;
						if (!extR4.equals("0") && !extR4.equals("")) bExt = true;
						
						boolean end0fSchExt = false;

						if (extR.equals("2") || extR2.equals("2") || extR3.equals("2") ||
								extR4.equals("2")) {

							end0fSchExt = true;
						}

						// Each non-blank, non-zero extension code adds calcExten days: codes "1"
						// and "4" give 30 + 60 = 90, while code "2" adds 0 but sets end0fSchExt.
						extenDays = 0;

						if (!extR.equals("0") && !extR.equals("")) {
							extenDays += calcExten(Integer.parseInt(extR));
						}

						if (!extR2.equals("0") && !extR2.equals("")) {
							extenDays += calcExten(Integer.parseInt(extR2));
						}

						if (!extR3.equals("0") && !extR3.equals("")) {
							extenDays += calcExten(Integer.parseInt(extR3));
						}

						if (!extR4.equals("0") && !extR4.equals("")) {
							extenDays += calcExten(Integer.parseInt(extR4));
						}
						
						Date notD = rs.getDate("senoticesentredate");
						Date decD = rs.getDate("sedecisioniedate");
						String stDec = rs.getString("sedecisioniecode");
						String screendec = rs.getString("sescreendeccode");
						Date decDD = rs.getDate("sedecisioniedate");
						Date ServPlanDate = rs.getDate("seservplandate");
						Date cbdate = rs.getDate("secbdate");
						new GregorianCalendar();
						new GregorianCalendar();
						new GregorianCalendar();
						new GregorianCalendar();
						
						days  = "";
						// These keys are the inputs seDueDateUtility.ReturnDates reads for one
						// student; numWeeks is put twice with the same value.
						HashMap params = new HashMap();
						params.put("school",schoolS);
						params.put("schooldist",district);
						params.put("year",year);
						params.put("asofdateD",asOfDateD);
						params.put("ASOFDATE",asOfDateS);
						params.put("sidno",sidnoS);
						
						params.put("privateSchoolS", schoolS);
						params.put("EvalType",evalType);

						params.put("sereqpermiedate",reqD);
						params.put("serecreqpaservdate", paD);
						params.put("DateReporttoSupervisor", rptD);
						params.put("LastE", LastE);
						
						params.put("birthD", birthD);
						params.put("DateNoticeSentforReeval", notD);
						params.put("DecisionDateInitialEval", decD);
						params.put("sedecisioniecode", stDec);
						params.put("sescreendeccode", screendec);
						params.put("servPlanDate", ServPlanDate);
						params.put("secbdate", cbdate);
						params.put("numWeeks", weeks);
						params.put("seevaltypecode", evaltypeS);
						params.put("Prime", evalV.get(1).toString());
						params.put("iepDate",iepD);
						params.put("ieptype", ieptype+"");
						
						params.put("extR", extR);
						params.put("extR2", extR2);
						params.put("extR3", extR3);
						params.put("extR4", extR4);
						
						params.put("numWeeks", weeks);
						params.put("readOpsB", "false");
						
						Calendar startC = new GregorianCalendar();
						startC.setTime(asOfDateD);
						
						new GregorianCalendar();
						new GregorianCalendar();
						// Each returned row carries an action name plus start, due, seven and week
						// columns, which the loop below sorts into the report tables.
						PamsData DueDateData = DueDateCall.ReturnDates(dlink.getConnection(), params);
						
						new GregorianCalendar();
						
						// Evaluation-type actions are kept only when the coordinator id occurs in
						// staffList, and IEP and service actions only when the teacher id does; a
						// staffList of '' or blank keeps all. The test is a substring match on the
						// list text.
						if(DueDateData.first())
						{
							DueDateData.beforeFirst();
							while(DueDateData.next())
							{
								actionS = StringUtil.scrub(DueDateData.getString("action"));
								if(actionS.equals("ParNote"))
								{		
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(coordSSNS)) {
										// GetDueDateData searches DueDateData from its first row
										// for this action and leaves its cursor on the matching
										// row, the same cursor this while loop advances.
										startS = GetDueDateData(DueDateData,"start","ParNote");
										dueS = GetDueDateData(DueDateData,"due","ParNote");
										sevenS = GetDueDateData(DueDateData,"seven","ParNote");
										weeksS = GetDueDateData(DueDateData,"week","ParNote");
										// Work days are counted through seDueDateUtility from
										// today's date to the due date for the student's school
										// and year.
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							
										Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS, coordS);
										ParNotePData.addRow(rowV);
									}
								}
								else if(actionS.equals("IE Due"))
								{
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(coordSSNS)) {
										startS = GetDueDateData(DueDateData,"start","IE Due");
										dueS = GetDueDateData(DueDateData,"due","IE Due");
										sevenS = GetDueDateData(DueDateData,"seven","IE Due");
										weeksS = GetDueDateData(DueDateData,"week","IE Due");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS, coordS);
										IEDuePData.addRow(rowV);
									}
								}
								else if(actionS.equals("RE Due"))
								{
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(coordSSNS)) {
										startS = GetDueDateData(DueDateData,"start","RE Due");
										dueS = GetDueDateData(DueDateData,"due","RE Due");
										sevenS = GetDueDateData(DueDateData,"seven","RE Due");
										weeksS = GetDueDateData(DueDateData,"week","RE Due");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS, coordS);
										REDuePData.addRow(rowV);
									}
								}
								else if(actionS.equals("RE Note"))
										{
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(coordSSNS)) {
										startS = GetDueDateData(DueDateData,"start","RE Note");
										dueS = GetDueDateData(DueDateData,"due","RE Note");
										sevenS = GetDueDateData(DueDateData,"seven","RE Note");
										weeksS = GetDueDateData(DueDateData,"week","RE Note");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS, coordS);
										RENotePData.addRow(rowV);
									}
										}
								else if(actionS.equals("RE Note - T"))
										{
									// "RE Note - T" rows are filed in the same RE Note table as
									// plain "RE Note" rows.
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(coordSSNS)) {
										startS = GetDueDateData(DueDateData,"start","RE Note - T");
										dueS = GetDueDateData(DueDateData,"due","RE Note - T");
										sevenS = GetDueDateData(DueDateData,"seven","RE Note - T");
										weeksS = GetDueDateData(DueDateData,"week","RE Note - T");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS, coordS);
										RENotePData.addRow(rowV);
									}
										}
								else if(actionS.equals("DD Note"))
								{
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(coordSSNS)) {
										startS = GetDueDateData(DueDateData,"start","DD Note");
										dueS = GetDueDateData(DueDateData,"due","DD Note");
										sevenS = GetDueDateData(DueDateData,"seven","DD Note");
										weeksS = GetDueDateData(DueDateData,"week","DD Note");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS, coordS);
										DDNotePData.addRow(rowV);
									}
								}
								else if(actionS.equals("DD Note - T"))
								{
									// "DD Note - T" rows share the DD Note table.
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(coordSSNS)) {
										startS = GetDueDateData(DueDateData,"start","DD Note - T");
										dueS = GetDueDateData(DueDateData,"due","DD Note - T");
										sevenS = GetDueDateData(DueDateData,"seven","DD Note - T");
										weeksS = GetDueDateData(DueDateData,"week","DD Note - T");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS, coordS);
										DDNotePData.addRow(rowV);
									}
								}
								else if(actionS.equals("NOCAT"))
								{
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(coordSSNS)) {
										startS = GetDueDateData(DueDateData,"start","NOCAT");
										dueS = GetDueDateData(DueDateData,"due","NOCAT");
										sevenS = GetDueDateData(DueDateData,"seven","NOCAT");
										weeksS = GetDueDateData(DueDateData,"week","NOCAT");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS, coordS);
										NOCATPData.addRow(rowV);
									}
								}
								else if(actionS.equals("Srv Due"))
								{
									// From here on the actions are IEP and service deadlines: they
									// are filtered by the IEP teacher and built with the 12-column
									// row that has no staffName.
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(teacherSSNS)) {
										startS = GetDueDateData(DueDateData,"start","Srv Due");
										dueS = GetDueDateData(DueDateData,"due","Srv Due");
										sevenS = GetDueDateData(DueDateData,"seven","Srv Due");
										weeksS = GetDueDateData(DueDateData,"week","Srv Due");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS);
										IEPsDuePData.addRow(rowV);
									}
								}
								else if(actionS.equals("1st Srv"))
								{
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(teacherSSNS)) {
										startS = GetDueDateData(DueDateData,"start","1st Srv");
										dueS = GetDueDateData(DueDateData,"due","1st Srv");
										sevenS = GetDueDateData(DueDateData,"seven","1st Srv");
										weeksS = GetDueDateData(DueDateData,"week","1st Srv");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							
										Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS);
										IEPsDuePData.addRow(rowV);
									}
								}
								else if(actionS.equals("1st IEP"))
								{
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(teacherSSNS)) {
										startS = GetDueDateData(DueDateData,"start","1st IEP");
										dueS = GetDueDateData(DueDateData,"due","1st IEP");
										sevenS = GetDueDateData(DueDateData,"seven","1st IEP");
										weeksS = GetDueDateData(DueDateData,"week","1st IEP");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							
										Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS);
										IEPsDuePData.addRow(rowV);
									}
								}
								else if(actionS.equals("IEP Due"))
								{
									if (staffList.equals("''") || staffList.equals("") || staffList.contains(teacherSSNS)) {
										startS = GetDueDateData(DueDateData,"start","IEP Due");
										dueS = GetDueDateData(DueDateData,"due","IEP Due");
										sevenS = GetDueDateData(DueDateData,"seven","IEP Due");
										weeksS = GetDueDateData(DueDateData,"week","IEP Due");
										days = "" + DueDateCall.calcNumWorkDays(dlink, year, district, schoolS, 5,
												(buildCalendarFromDate(DateRangeStartS, TFormat)), 
												(buildCalendarFromDate(dueS, TFormat))); 							Vector rowV =  buildRowVector(nameS, sasid, schoolS, DOBS, exceptsS, startS, dueS, days, weeksS, sevenS, actionS, teacherS);
										IEPsDuePData.addRow(rowV);
									}
								}
							}
						}
					}
				} 

				String[] rptList=new String[]{"ParNote","IE Due","RE Note","RE Due","NOCAT","DD Note","IEPS Due"};
							}



		} catch (SQLException se) {
			System.out.println("exception for report: " + reportNumber + " " + se);
			final String s0 = "SQL Exception: " + se.getMessage();
		} catch (Exception e) {
			System.out.println("exception for report: " + reportNumber + " " + e);
			e.printStackTrace();
		}

		// The seven tables are wrapped as one row in header order, even after an exception, so the
		// caller always finds all seven.
		try
		{
			Vector row = new Vector();
			row.addElement(ParNotePData);
			row.addElement(IEDuePData);
			row.addElement(RENotePData);
			row.addElement(REDuePData);
			row.addElement(NOCATPData);
			row.addElement(DDNotePData);
			row.addElement(IEPsDuePData);
			result.addRow(row);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds one 13-column row in the order of the shared header. Spaces in the week map become
	 * the text &nbsp, so the map is not broken across lines when shown as HTML.
	 */
	private static Vector buildRowVector(String nameS, String sasid,
			String schoolS, String DOBS, String exceptsS, String startS, String dueS,
			String days, String weeksS,String sevenS, String actionS, String teacherS, String coordS) {
		if (weeksS.contains(" ")) weeksS = weeksS.replace(" ", "&nbsp");
		Vector rowV =  new Vector();
		rowV.addElement(nameS);
		rowV.addElement(sasid);
		rowV.addElement(schoolS);
		rowV.addElement(DOBS);
		rowV.addElement(exceptsS);
		rowV.addElement(startS);
		rowV.addElement(dueS);
		rowV.addElement(days);
		rowV.addElement(weeksS);
		rowV.addElement(sevenS);
		rowV.addElement(actionS);
		rowV.addElement(teacherS);
		rowV.addElement(coordS);

		return rowV;
	}

	/**
	 * Same as the 13-column form but without the coordinator, matching the 12-column IEPs Due
	 * header; each row it builds is also printed to standard output.
	 */
	private static Vector buildRowVector(String nameS, String sasid,
			String schoolS, String DOBS, String exceptsS, String startS, String dueS,
			String days, String weeksS, String sevenS, String actionS, String teacherS) {
		if (weeksS.contains(" ")) weeksS = weeksS.replace(" ", "&nbsp");
		Vector rowV =  new Vector();
		rowV.addElement(nameS);
		rowV.addElement(sasid);
		rowV.addElement(schoolS);
		rowV.addElement(DOBS);
		rowV.addElement(exceptsS);
		rowV.addElement(startS);
		rowV.addElement(dueS);
		rowV.addElement(days);
		rowV.addElement(weeksS);
		rowV.addElement(sevenS);
		rowV.addElement(actionS);
		rowV.addElement(teacherS);

		
		System.out.println("   adding an IEP row: " + rowV);
		return rowV;
	}

	/**
	 * Scans DateData from its first row for the first row whose action equals action, and returns
	 * its header column. Values are trimmed except "week", whose spaces buildRowVector needs.
	 * Returns null when no row matches, when DateData is empty or when reading throws. The cursor
	 * is left on the match, or past the last row.
	 */
	public static String GetDueDateData(PamsData DateData ,String header, String action)
	{
		String temp = null;
		try
		{
			if(DateData.first())
			{
				do{
					String act = StringUtil.scrub(DateData.getString("action"));
					if (act.equals(action))
					{
						if (!header.equals("week"))
						{
							temp = DateData.getString(header).trim();
							break;
						}
						else
						{
							temp = DateData.getString(header);
							break;
						}
					}
				}
				while(DateData.next());
			}
			return temp;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return temp;
	}
	/**
	 * Defaults to the current date and time: a blank date or one that fails to parse with TFormat
	 * returns today. Everything from the first asterisk on is dropped before parsing, so a due
	 * date followed by "*" still parses.
	 */
	private static GregorianCalendar buildCalendarFromDate(String date, SimpleDateFormat TFormat) {
		GregorianCalendar calendar = new GregorianCalendar();


		try {
			calendar.setTime(new java.util.Date());
			if (date.equals("")) return calendar;

			if (date.contains("*")) date = StringUtil.scrub(date.substring(0, date.indexOf("*")));

			Date testingDate = TFormat.parse(date);
			calendar.setTime(testingDate);
		}

		catch (Exception ex) {  ex.printStackTrace(); }

		return calendar;
	}
	

	
	/**
	 * Extension days by reason code: 1, 3 and 5 give 30, 4 and 6 give 60, and any other code,
	 * including 2, gives 0.
	 */
	public static int calcExten(int exten) {
		int edays = 0;

		if (exten == 1) 
		{
			return 30;
		}
		if (exten == 3) 
		{
			return 30;
		}
		if (exten == 4) 
		{
			return 60;
		}
		if (exten == 5) 
		{
			return 30;
		}
		if (exten == 6) 
		{
			return 60;
		}

		return edays;
	}
	
	/**
	 * Steps back one day at a time from now until the day is Monday, at most six steps; on a
	 * Monday it returns today, keeping the current time of day.
	 */
	private static GregorianCalendar getLastMonday() {

		GregorianCalendar today = new GregorianCalendar();

		int day = today.get(Calendar.DAY_OF_WEEK);

		while (day != GregorianCalendar.MONDAY) {

			// move to previous day
			today.add(Calendar.DATE, -1);
			day = today.get(Calendar.DAY_OF_WEEK);

		}

		return today;

	}
	
	/**
	 * Fixed class name used as the source label in log entries.
	 */
	private static String get_Class() { return "seComplianceWorkReport2Logic"; }
	
	private static void idc() {
	}

}

/*
 * Builds special education compliance report tables from database queries and returns each as a
 * PamsData table. The key present in the parameter map picks the table. "buildList" walks the
 * current specialed records and narrows them by school, exceptionality and optional coordinators.
 * For each student it gathers evaluation, IEP and service history through PCLseMisc, asks
 * seDueDateUtility for due-date rows, and resolves the staff member shown on each row. "SBLC_List"
 * lists referred students as new referrals using the same 18-column header, and
 * "ValidateSERCalendar" returns a single message row. Most failures are caught and logged, and the
 * rows built up to that point are still returned.
 */
package TalveLio.sped;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seComplianceWorkRegLogic
{
	/**
	 * Only the presence of a key is tested, never its value, and the first match in the order
	 * buildList, SBLC_List, ValidateSERCalendar wins. With none of the three keys, the caller gets
	 * an empty PamsData that has no header. The PCLDataLink wraps the caller's connection, so the
	 * builders run on that connection.
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa)
	{
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		if (param.containsKey("buildList"))
		{
			result = buildTableData(dlink, param, sa);
		}
		else if (param.containsKey("SBLC_List"))
		{
			result = buildSBLCList(dlink, param, sa);
		}
		else if (param.containsKey("ValidateSERCalendar"))
		{
			result = CheckSERCalendar(dlink, param, sa);
		}

		return result;
	}

	/**
	 * Fixed at false, so every log call and println guarded by it is skipped; returning true turns
	 * on per-student tracing in buildTableData.
	 */
	private static boolean getDebug()
	{ return false;}

	/**
	 * Reads the report options from param, runs one main student query, then for each student row
	 * runs the prepared student, IEP, evaluation and service statements. It turns each row that
	 * seDueDateUtility returns into one output row, so a student can appear on several rows or on
	 * none.
	 */
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData result = new PamsData();
		// These 18 names fix the column order; every row added below must append its values in
		// exactly this order, and the groupBy sort finds its column by one of these names.
		java.util.Vector header = new java.util.Vector();

		header.addElement("studentName");
		header.addElement("ststateid");
		header.addElement("stschool");
		header.addElement("stbdate");
		header.addElement("seprimeexception");
		header.addElement("sesecondaryexception");
		header.addElement("services");
		header.addElement("startDate");
		header.addElement("reevalDecDate");
		header.addElement("60DaysTillDue");
		header.addElement("45DaysTillDue");
		header.addElement("dateReportSuper");
		header.addElement("dueDate");
		header.addElement("weekMap");
		header.addElement("sevenPlus");
		header.addElement("action");
		header.addElement("staffID");
		header.addElement("staffName");
		result.set_HEADER(header);

		String query = "";
		// Two single-quote characters, used as the sentinel for "no coordinator list"; coordinator
		// falls back to it when reading fails, and the coordinator branches compare against it.
		String _EMPTY = "''";

		// The dash form is used inside SQL date literals and for parsing history dates; the slash
		// form is used for displayed dates so that sorting the text also sorts by date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateformatYYYYMMDD = new SimpleDateFormat("yyyy/MM/dd");

		//+++ Parameter Variables
		String year, district, coordinator, printBreak, exceptionality;

		Date asOfDateD = null;
		String asOfDateS = "";

		Vector schV = new Vector();
		printBreak = "";
		exceptionality = "";

		boolean useReportOptions = false;
		boolean sblcRefsNotEntered = false;
		boolean parentApprovalEvalDue = false;
		boolean IEvalDue = false;
		boolean parentNotificationReEvalDue = false;
		boolean ReEvalDue = false;
		boolean nonCatNotificationReEvalDue = false;
		boolean devDelayNotificationReEvalDue = false;
		boolean IEPDue = false;
		boolean excludeStuWOServices = false;
		boolean notificationReEvalIEPTeacher = false;
		boolean showProjectedReEval = false;
		boolean changeIEPDueDate = false;
		boolean showParentRefusedIEP = false;
		boolean show45and60ReEvalDates = false;
		boolean extendTimePeriod = false;

		int extendDates = 6;
		int iepShiftI = 0;

		//+++ Student final result Variables
		String nameS, sidnoS, DOBS;

		//+++ iep Variables
		int ieptype;

		//+++ eval Variables
		Date reqD, paD, rptD, rptDd, LastE;

		//Check for Students.sasid perms & save
		boolean CanSeeSASID = false;
		// Any value that scrubs to text starting with a lowercase "t" grants access; otherwise
		// every state id written to a row is blanked.
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		if (testCanSeeSASID.startsWith("t")) CanSeeSASID = true;
		String sasid;

		// The fallback to the session's year or district applies only when the read throws, for
		// example when the map holds a value that is not a String.
		try { year = StringUtil.scrub((String)param.get("year")); } catch (Exception e) { year = sa.getCurrentYear();}

		try { district = StringUtil.scrub((String)param.get("district")); } catch (Exception e) { district = sa.getDistrict();}

		// When the school text contains "700" anywhere, testList is cleared and schV stays empty,
		// which later lets every school pass; note that contains is a substring test.
		try {
			String schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
			if(schoolList.contains("700"))
				schoolList = _EMPTY;

			String testList = StringUtil.scrub((String)param.get("school"));
			if(testList.contains("700"))
				testList = "";

			// The test reduces to "the list is not empty"; for "101,102" schV ends up holding the
			// two scrubbed codes "101" and "102".
			if(testList.contains(",") || !testList.equals("")){

				String[] test = testList.split(",");

				for(int i=0; i<test.length;i++){
					schV.addElement(StringUtil.scrub(test[i]));
				}

			}

		} catch (Exception e) { String schoolList = _EMPTY; }

		// asofDate must already be a java.util.Date; a value of another type throws
		// ClassCastException and falls back to today, and a missing value is caught by the null
		// check below.
		try { asOfDateD = (Date)param.get("asofDate");}
		catch (Exception e){asOfDateD = new Date();}//on invalid parameter value revert to today's date
		if (asOfDateD == null) asOfDateD = new Date();
		asOfDateS = sdf.format(asOfDateD);

		try{ printBreak = StringUtil.scrub((String)param.get("groupBy")); }
		catch (Exception e){ printBreak = "";}

		try {exceptionality = StringUtil.scrub((String)param.get("exceptionality")); }
		catch (Exception e){ exceptionality = "";}

		Vector exceptV = new Vector();

		// Built the same way as schV; each entry is later compared with the two-character primary
		// exceptionality code, so entries need the same padded form, such as "05" rather than "5".
		if(exceptionality.contains(",") || !exceptionality.equals("")){

			String[] test = exceptionality.split(",");

			for(int i=0; i<test.length;i++){
				exceptV.addElement(StringUtil.scrub(test[i]));
			}

		}

		// The coordinator list is formatted as CSV; when no coordinator is chosen, staffDataMap
		// starts empty and is filled one SSN at a time as students are processed.
		try{ coordinator = StringUtil.formatCSV(StringUtil.scrub((String)param.get("coordinator"))); }
		catch (Exception e){ coordinator = _EMPTY;}

		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
		// staffList is later used both to build bind values for the coordinator query and as the
		// text that each row's staff SSN is searched in.
		String staffList = seMiscUtil.getStaffSSNList(dlink, district, coordinator,sa);
			HashMap staffDataMap = new HashMap();
			if(!coordinator.equals(_EMPTY)) {
				HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffList, sa);
				staffDataMap.putAll(testMap);
			}

		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		// Boolean.valueOf yields true only for the text "true" in any case; when true, the key is
		// passed to the due-date call, otherwise the key is left out.
		boolean IncludeSchHolidays = Boolean.valueOf(checkParam.checkParam(district, "seComplianceWorkReg", "IncludeSchHolidays"));

		sblcRefsNotEntered = seMiscUtil.getBooleanParameter("sblcRefsNotEntered", param);
		parentApprovalEvalDue = seMiscUtil.getBooleanParameter("parentApprovalEvalDue", param);
		IEvalDue = seMiscUtil.getBooleanParameter("IEvalDue", param);
		parentNotificationReEvalDue = seMiscUtil.getBooleanParameter("parentNotificationReEvalDue", param);
		ReEvalDue = seMiscUtil.getBooleanParameter("ReEvalDue", param);
		nonCatNotificationReEvalDue = seMiscUtil.getBooleanParameter("nonCatNotificationReEvalDue", param);
		devDelayNotificationReEvalDue = seMiscUtil.getBooleanParameter("devDelayNotificationReEvalDue", param);
		IEPDue = seMiscUtil.getBooleanParameter("IEPDue", param);
		excludeStuWOServices = seMiscUtil.getBooleanParameter("excludeStuWOServices", param);
		notificationReEvalIEPTeacher = seMiscUtil.getBooleanParameter("notificationReEvalIEPTeacher", param);
		showProjectedReEval = seMiscUtil.getBooleanParameter("showProjectedReEval", param);
		changeIEPDueDate = seMiscUtil.getBooleanParameter("changeIEPDueDate", param);
		showParentRefusedIEP = seMiscUtil.getBooleanParameter("showParentRefusedIEP", param);
		show45and60ReEvalDates = seMiscUtil.getBooleanParameter("show45and60ReEvalDates", param);
		extendTimePeriod = seMiscUtil.getBooleanParameter("extendTimePeriod", param);

		// Setting any one of these fifteen flags puts the due-date call into option mode, where
		// only the selected option keys are passed. It also limits the switch to the IEP teacher
		// to reports where IEPDue is set.
		if (sblcRefsNotEntered || parentApprovalEvalDue || IEvalDue || parentNotificationReEvalDue ||
			ReEvalDue || nonCatNotificationReEvalDue || devDelayNotificationReEvalDue || IEPDue ||
			excludeStuWOServices || notificationReEvalIEPTeacher || showProjectedReEval || changeIEPDueDate ||
			showParentRefusedIEP || show45and60ReEvalDates || extendTimePeriod)
		{ useReportOptions = true;}

		try
		{
			// For example "4" becomes 6 and "8" stays 8; text that is not a number throws
			// NumberFormatException and the catch restores 6.
			String testInt = StringUtil.scrub((String)param.get("extendDates"));
			if(!testInt.equals("")) extendDates = Integer.parseInt(testInt);
			if(extendDates < 6) extendDates = 6;
		}
		catch (Exception e) { extendDates = 6;}//minimum of 6 weeks

		try
		{
			// The shift is only passed on when changeIEPDueDate is set; otherwise "iepShift" is
			// sent as "0".
			String testInt = StringUtil.scrub((String)param.get("shiftIEPDueDate"));
			if(!testInt.equals("")) iepShiftI = Integer.parseInt(testInt);
		}
		catch (Exception e) { iepShiftI = 0;}

        try
		{

			//+++ Time to get all our students!
			String asOfDateOptionS = "";
			// The enrollment filter for stu0001 keeps rows with an entry date on or before the
			// as-of date and either no leave date or a leave date on or after it. asOfDateS is
			// always set by this point, so the filter is always built.
			if(!asOfDateS.equals("")){
			asOfDateOptionS = "AND ( ((stedate is null OR stedate<='"+asOfDateS+"') AND stldate is null) OR " +
				"((stedate is null OR stedate<='"+asOfDateS+"') and (stldate >= '"+asOfDateS+"' AND stldate is not null)) ) ";
			}

			// DISTINCT ON with this ORDER BY keeps one specialed row per name and student id,
			// namely the row with the highest serefernum. The WHERE clause drops students whose
			// program exit or jurisdiction end falls before the as-of date.
			query =
    			"SELECT distinct on (selname, sefname, semidname, sesuffix,sesidno) selname, " +
    				"sefname, semidname, sesuffix, seschool, secbdate, seextendedprimeexcept, " +
    				"serecreqpaservdate, sereqpermiedate, sedecisioniedate, sedecisioniecode, " +
    				"secomprptdisspvdate, seevalcoornum, seextenreasoncode1, " +
    				"senoticesentredate, separsignplcdate, sespecteachiepnum, sesupspservcode1, " +
    				"sesupservprovnum1, sesupservtermdate1, sesupspservcode2, sesupservprovnum2, " +
    				"sesupservtermdate2,sesupspservcode3, sesupservprovnum3, sesupservtermdate3," +
    				"sesupspservcode4, sesupservprovnum4, sesupservtermdate4," +
    				"sesupspservcode5, sesupservprovnum5, sesupservtermdate5," +
    				"sesupspservcode6, sesupservprovnum6, sesupservtermdate6, " +
    				"seextenreasoncode2, seextenreasoncode3, seextenreasoncode4, sescreendeccode, " +
    				"seieptypecode, seservplandate, sesidno, " +
    				"seservstartdate, seservtermdate, " +
    				"sesupservstartdate1, sesupservstartdate2, " +
    				"sesupservstartdate3, sesupservstartdate4, " +
    				"sesupservstartdate5, sesupservstartdate6, seevaltypecode, " +
    				"sereevaldeclinedate, seprogexitdate, sespprogexitcode " +
    			"FROM specialed " +
    			"WHERE (seprogexitdate is null OR seprogexitdate >= '"+asOfDateS+"') " +
    			"AND (sejurisenddate is null OR sejurisenddate >= '"+asOfDateS+"') " +
    			"AND sedistrict = ? AND sedatabase = 'CURRENT' " +
    			"ORDER BY selname, sefname,semidname,sesuffix,sesidno,serefernum desc";
			// Without coordinators the main query has a single placeholder, the district.
			Vector queryParams = new Vector();
			queryParams.addElement(district);

			//restrict to students whose eval coordinator or IEP teacher is one of the selected coordinators
			if(!coordinator.equals(_EMPTY))
			{
				// Plain values are needed because each coordinator's SSN is bound to its own
				// placeholder.
				Vector coordV = csvValues(staffList);
				// coordIn has one "?" per coordinator SSN and appears three times in the query.
				// The bind list below must follow placeholder order: eval coordinators, specialed
				// coordinators, district, IEP teachers, district. With two coordinators that gives
				// 2+2+1+2+1 = 8 values.
				String coordIn = placeholders(coordV.size());
				queryParams = new Vector();
				queryParams.addAll(coordV);
				queryParams.addAll(coordV);
				queryParams.addElement(district);
				queryParams.addAll(coordV);
				queryParams.addElement(district);
				// The union merges students matched through an evaluation coordinator with those
				// matched as IEP teacher. Its rows are distinct over all selected columns rather
				// than one per student, so a student with several differing specialed rows can be
				// processed more than once.
				query =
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
					"FROM specialed, specialedeval " +
					"WHERE specialed.sesidno = specialedeval.sesidno " +
					"AND (specialedeval.seevalcoornum in ("+coordIn+") " +
					"OR specialed.seevalcoornum in ("+coordIn+")) " +
					"AND (seprogexitdate is null OR seprogexitdate >= '"+asOfDateS+"') " +
					"AND (sejurisenddate is null OR sejurisenddate >= '"+asOfDateS+"') " +
					"AND sedistrict = ? AND sedatabase = 'CURRENT' " +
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
					"AND (specialediep.seiepteacher in ("+coordIn+")) " +
					"AND (seprogexitdate is null OR seprogexitdate >= '"+asOfDateS+"') " +
					"AND (sejurisenddate is null OR sejurisenddate >= '"+asOfDateS+"') " +
					"AND sedistrict = ? AND sedatabase = 'CURRENT' " +
					"ORDER BY specialed.selname, specialed.sefname)";
			}

  		// Values are bound by position p+1, so queryParams must stay in exactly the order of the
  		// "?" marks in whichever query was chosen.
  		PreparedStatement pstmtMain = dlink.prepareStatement(query,true);
  		for (int p = 0; p < queryParams.size(); p++) pstmtMain.setString(p+1, (String)queryParams.get(p));
  		ResultSet rs = pstmtMain.executeQuery();
  		// first() only tests whether any row exists; beforeFirst() then rewinds so the loop's
  		// first next() lands on row one instead of skipping it.
  		if (rs.first())
  		{
  			rs.beforeFirst();
  				// evalstartdate is the decision date unless seevaltypecode is 2, in which case the
  				// notice-sent date is used. Rows are sorted newest first, so the history helper
  				// sees the latest evaluation first.
  				String evalSelectS="select case when seevaltypecode!=2 then sedecisioniedate else senoticesentredate end as evalstartdate, " +
								   "* from specialedeval where sesidno=? ORDER BY evalstartdate DESC,secomprptdisspvdate DESC;";
			// The evaluation, IEP, service and student statements are prepared once here and
			// reused for every student; only their bound values change inside the loop.
			PreparedStatement pstmtEval = dlink.prepareStatement(evalSelectS,true);
			 String q1="";
			 String q2="";
			 String q3="";
			 // Each fragment limits one branch of the IEP union to records dated on or before the
			 // as-of date; all three stay empty when there is no as-of text.
			 if(!asOfDateS.equals(""))
			 	{
			 	//signed Placement date takes precedence over the committee meeting date
			 	q1="AND (separsignplcdate <= '"+asOfDateS+"' or seiepplccommeetdate <= '"+asOfDateS+"') ";
				q2="AND seservplandate <= '"+asOfDateS+"' ";
				q3="AND (separsignplcdate <= '"+asOfDateS+"' or seservplandate <= '"+asOfDateS+"') ";
			 	}
			// Three branches cover signed placement or meeting without a service plan, service
			// plan only, and both. Each branch has its own sesidno placeholder. The first column
			// is aliased separsignplcdate in every branch so that the shared ORDER BY puts the
			// newest record first.
			String iepQueryS =
				"SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, "+
				"cast(seieptypecode as text),  cast(seplacesrvdetermcode as text), " +
				"separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, securgrade, "+
				"seassessgradem, seassessgrader, seiepplccompartcode1, seiepplccompartcode2, " +
				"seiepplccompartcode3, seiepplccompartcode4, seiepplccompartcode5, seiepplccompartcode6 " +
				"FROM specialediep WHERE sesidno = ? AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is null "+q1+"UNION "+
				"SELECT seservplandate, cast(seservplantype as text), cast(seservplanplace as text), "+
				"separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, securgrade, " +
				"seassessgradem, seassessgrader, seiepplccompartcode1, "+
				"seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "+
				"seiepplccompartcode5, seiepplccompartcode6 FROM specialediep WHERE sesidno = ? "+
				"AND seservplandate is not null and separsignplcdate is null "+q2+"UNION "+
				"SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, "+
				"cast(seieptypecode as text),  cast(seplacesrvdetermcode as text), "+
				"separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "+
				"securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "+
				"seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "+
				"seiepplccompartcode5, seiepplccompartcode6 "+
				 "FROM specialediep WHERE sesidno = ? AND (separsignplcdate is not null "+
				"or seiepplccommeetdate is not null) and seservplandate is not null "+q3+
				"ORDER BY separsignplcdate DESC";
			PreparedStatement pstmtIep = dlink.prepareStatement(iepQueryS,true);
			// Keeps services running on the as-of date: started on or before it and either not
			// terminated or terminated on or after it, with the newest start first.
			String servQueryS = "SELECT * FROM specialedservices WHERE sesidno = ? AND (seservterminationdate is null OR seservterminationdate >='"+asOfDateS+"') "+
					"AND seservstartdate <= '"+asOfDateS+"' ORDER BY seservstartdate DESC";
			PreparedStatement pstmtServ = dlink.prepareStatement(servQueryS,true);
			// ORDER BY stldate together with stuRS.last() below picks the enrollment row that
			// sorts last by leave date when a student has several.
			String stuQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate,"+
						" ststateid FROM stu0001 WHERE stsidno = ? AND" +
					" styear = ? and stdistrict = ? "+asOfDateOptionS+" ORDER BY stldate";
			PreparedStatement pstmtStu = dlink.prepareStatement(stuQuery,true);
			// A single due-date helper is built for the report's year and district and shared by
			// all students.
			seDueDateUtility DueDateCall = new seDueDateUtility(dlink, year, district);

			while (rs.next())
			{
				// The display name has the form "last, first middle"; the suffix column is read by
				// the query but not shown.
				nameS = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) +
						" " + StringUtil.scrub(rs.getString("semidname"));
				sidnoS = StringUtil.scrub(rs.getString("sesidno"));
				reqD = rs.getDate("sereqpermiedate");
				paD = rs.getDate("serecreqpaservdate");
				rptD = rs.getDate("secomprptdisspvdate");
				// rptDd keeps the report date from the specialed row for the dateReportSuper
				// column, while rptD is replaced below by the date from the evaluation history.
				rptDd = rs.getDate("secomprptdisspvdate");
				LastE = null;
				Date birthD = rs.getDate("secbdate");
				DOBS="";
				try{ if(birthD!=null) DOBS = dateformatYYYYMMDD.format(birthD); }//yyyy/MM/dd for table sort
				catch(Exception e) { DOBS ="";}

				// The school starts as the specialed school with the district part removed and is
				// replaced by the stu0001 school when an enrollment row matches.
				String schoolS = seMiscUtil.removedistrict(StringUtil.scrub(rs.getString("seschool")),district);
				sasid = "";

				//+++ get student's school & state id
				pstmtStu.setString(1, sidnoS);
				pstmtStu.setString(2, year);
				pstmtStu.setString(3, district);

				ResultSet stuRS = pstmtStu.executeQuery();
					if (stuRS.last())
					{
						schoolS = StringUtil.scrub(stuRS.getString("stschool"));
						sasid = StringUtil.scrub(stuRS.getString("ststateid"));
					}

				//sasid visibility control
				if (!CanSeeSASID){ sasid = "";}

				//school check after renaming
				boolean schSelected = false;

				// The school filter runs after the stu0001 school is known and before any history
				// query. An empty schV lets every student through; otherwise an exact match with
				// one scrubbed entry is required.
				if(schV.size()>=1){

					for(int i=0; i<schV.size(); i++){

						if(StringUtil.scrub((String)schV.get(i)).equals(schoolS)){

							schSelected = true;
							break;
						}
					}

				}

				else
					schSelected = true;

				if(!schSelected) continue;

				// Values are read by position from the returned vector: element 0 is the IEP date
				// as text, element 1 its type code, and element 7 the staff SSN used as the
				// fallback for staff and for IEP actions.
				Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asOfDateD, asOfDateS,pstmtIep, true);
				if (getDebug()) { miscLogFile.log(sa.getUserName(),get_Class(),sidnoS + " iepV="+iepV); }
				String iepS = iepV.get(0).toString();
				if (getDebug()) { miscLogFile.log(sa.getUserName(),get_Class(),sidnoS + " iepS="+iepS+" - ");}
				String iepTypeS = iepV.get(1).toString();
				// A blank type is turned into "0" so that parseInt receives a number.
				if(iepTypeS.equals("")) iepTypeS = "0";
				ieptype = Integer.parseInt(iepTypeS);
				Date iepD = null;

				try
				{
					if (getDebug()) { miscLogFile.log(sa.getUserName(),get_Class(),sidnoS + " iepS="+iepS);}
					// If parsing fails, the error is logged, iepD stays null, and the student is
					// still processed.
					iepD = seMiscUtil.strToDate(iepS,sdf);
					if (getDebug()) { miscLogFile.log(sa.getUserName(),get_Class(),sidnoS + " iepD="+iepD);}
				}
				catch (Exception pe)
					{ miscLogFile.log(sa.getUserName(),get_Class(),sidnoS + "Exception parsing iep date " +pe);}
				//+++ Eval 'static' part of event filter

				Vector eval = seMiscUtil.getEvalHistoryInfo(sidnoS, asOfDateD,asOfDateS,pstmtEval);

				// Values are read by position from the evaluation vector: 0 is the evaluation date
				// as text, 1 the primary exceptionality, 2 the secondary, 4 the evaluation type,
				// and 6 the coordinator SSN.
				String evaluationS = eval.get(0).toString();
				String evalType = eval.get(4).toString().trim();
				try{

					// If strToDate throws, rptD keeps the specialed report date read earlier,
					// because the catch below only prints the trace.
					rptD = seMiscUtil.strToDate(evaluationS,sdf);

					// When no evaluation date is found and the type is not "1", the latest
					// non-null report date on file is looked up and passed on as "LastE";
					// otherwise LastE stays null.
					if(rptD==null && !evalType.equals("1")){

                      			String lastevalquery = "SELECT secomprptdisspvdate FROM specialedeval WHERE secomprptdisspvdate is not null and sesidno='"+StringUtil.scrub(rs.getString("sesidno"))+"' ORDER BY "+
                          	                        "secomprptdisspvdate DESC";
                                	   	ResultSet rsLastEval = dlink.executeQuery(lastevalquery,true);
                               			if(rsLastEval != null){
							if(rsLastEval.first()){
	                               					LastE = rsLastEval.getDate("secomprptdisspvdate");
	                               					if (getDebug()) { if(LastE==null) miscLogFile.log(sa.getUserName(),get_Class(),sidnoS + "LastE is null at get last eval !!!!");}
							}
						}
					}

				}catch (Exception pe)
					{
						pe.printStackTrace();
					}
				int excp = 0;

				String prime = StringUtil.scrub((String)eval.get(1));

				// The description is looked up from the full primary code before the code is cut
				// down to two characters.
				String exceptsS = seMiscUtil.getSerExcept(prime, sa);

				// Normalises the code to two characters: "5" becomes "05" and parses to excp 5,
				// while "123" becomes "12"; semicolons are then removed.
				if (prime.length()>2)
				{prime=prime.substring(0,2); }
				else
				{ if(prime.length()==1) prime = "0"+prime.substring(0,1); }
				prime = prime.replaceAll(";","");
				if(prime.length()>1) excp = Integer.parseInt(prime.substring(0,2));
//+++ Sec exceptionality code
				String secExceptS = StringUtil.scrub((String)eval.get(2));
				String except2S = seMiscUtil.getSerExcept(secExceptS, sa);

				//exceptionality codes 99 and 24 are excluded once evaluated
				boolean inProcess = false;
				// A student whose primary code is 24 or 99 is skipped entirely once an evaluation
				// date exists; with no evaluation date the student stays on the report with a
				// blank description.
				if (prime.equals("24") || prime.equals("99"))
					{
					if (!evaluationS.equals(""))
						continue;
					else
					//if evaldate is blank, just set the exceptions to blank here
						exceptsS = "";

					}
				String evaltypeS = eval.get(4).toString();
				if(evaltypeS.equals("0")) evaltypeS.equals("");

				//only shows what's been selected by the user
				boolean display = false;

				// The student is displayed when the padded primary code equals one of the chosen
				// exceptionalities; an empty selection shows every student.
				for(int k=0; k<exceptV.size(); k++){

					if(StringUtil.scrub((String)exceptV.get(k)).equals(prime)){

						display = true;
						break;
					}

				}

				if(exceptV.size()==0) display = true;

				if(display){

					boolean outOfRange = false;

					// Element 4 of the service vector becomes the services column on every row for
					// this student.
					Vector servV = seMiscUtil.getServiceHistoryInfoWCodes(sidnoS,asOfDateD, pstmtServ);

					// The range check runs only when this option is set; otherwise outOfRange
					// stays false, so the later !outOfRange tests always pass.
					if(excludeStuWOServices) {

						outOfRange = seMiscUtil.outOfRangeVectors(eval,iepV,servV);

						//skip the student since the time frames don't line up
						if(outOfRange) continue;

					}

					// Decides whether the student gets due-date rows at all. With no decline date
					// and no exit date the student is shown. A decline date hides the student
					// unless there is also an exit date with one of the listed codes, because the
					// exit test runs last. For example, a decline date plus exit code "6" is
					// shown, while a decline date alone is not.
					boolean stuMastDT = false;
					Date declineD = rs.getDate("sereevaldeclinedate");
					Date progexitD = rs.getDate("seprogexitdate");
					String exitCode = rs.getString("sespprogexitcode");

					if (exitCode == null) exitCode = "";
					boolean declineDT = false;
					boolean progexitDT = false;

					exitCode = exitCode.trim();

					if(declineD==null) declineDT = true;
					if(progexitD==null) progexitDT = true;
					if(declineDT && progexitDT) stuMastDT = true;
					if(!declineDT) stuMastDT = false;
					if(!progexitDT)
					{
						//exited students are only shown for exit codes 3, 6, 11, 12 and 13
						if (exitCode.equals("3")) stuMastDT = true;
						else if (exitCode.equals("6")) stuMastDT = true;
						else if (exitCode.equals("11")) stuMastDT = true;
						else if (exitCode.equals("12")) stuMastDT = true;
						else if (exitCode.equals("13")) stuMastDT = true;
						else stuMastDT = false;
					}

					// Any of the four extension codes that is neither "0" nor blank sets bExt, and
					// code "2" in any slot sets end0fSchExt.
					boolean bExt = false;
					boolean end0fSchExt = false;
					String extR = StringUtil.scrub(rs.getString("seextenreasoncode1"));
					String extR2 = StringUtil.scrub(rs.getString("seextenreasoncode2"));
					String extR3 = StringUtil.scrub(rs.getString("seextenreasoncode3"));
					String extR4 = StringUtil.scrub(rs.getString("seextenreasoncode4"));
					if (!extR.equals("0") && !extR.equals("")) bExt = true;
					if (!extR2.equals("0") && !extR2.equals("")) bExt = true;
					if (!extR3.equals("0") && !extR3.equals("")) bExt = true;
					if (!extR4.equals("0") && !extR4.equals("")) bExt = true;
					if (extR.equals("2") || extR2.equals("2") || extR3.equals("2") || extR4.equals("2")) end0fSchExt=true;
					int extenDays=0;
					// Days are added per code through calcExten; for codes "1", "4", "0" and ""
					// the total is 30 + 60 = 90.
					if (!extR.equals("0") && !extR.equals("")) extenDays+=calcExten(Integer.parseInt(extR));
					if (!extR2.equals("0") && !extR2.equals("")) extenDays+=calcExten(Integer.parseInt(extR2));
					if (!extR3.equals("0") && !extR3.equals("")) extenDays+=calcExten(Integer.parseInt(extR3));
					if (!extR4.equals("0") && !extR4.equals("")) extenDays+=calcExten(Integer.parseInt(extR4));

					Date notD = rs.getDate("senoticesentredate");
					Date decD = rs.getDate("sedecisioniedate");
					String stDec = rs.getString("sedecisioniecode");
					String screendec = rs.getString("sescreendeccode");
					// parD starts as the decision date and is replaced below by the later of the
					// decision and notice dates when the 45/60 option is on.
					Date parD = rs.getDate("sedecisioniedate");

					if (getDebug()) {
						System.out.println("\n######\n start of DueDateCall on: "+nameS);
						System.out.println(" extenDays: "+extenDays+" numWeeks: "+extendDates+" end0fSchExt: "+end0fSchExt);
						System.out.println(" excp: "+excp+" birthD: "+birthD+" rptD: "+rptD);
						System.out.println(" notD: "+notD+"   evalType: "+evalType);
					}
					Date ServPlanDate = rs.getDate("seservplandate");
					Date cbdate = rs.getDate("secbdate");
					//Params for DueDateCall.ReturnDates;
					HashMap params = new HashMap();
					// A new map is built for each student, so option keys and dates never carry
					// over between students; date values are passed as they are and may be null.
					params.put("school", schoolS);	//Attending School.
					params.put("schooldist", district);
					params.put("year", year);
					if(IncludeSchHolidays) params.put("IncludeSchHolidays", "true");
					params.put("asofdateD", asOfDateD);
					params.put("ASOFDATE", asOfDateS);
					params.put("sidno", sidnoS);
					params.put("privateSchoolS", schoolS);
					params.put("EvalType",evalType);		//Param: SpecialedEval.EvalTypeCode
					params.put("sereqpermiedate", reqD);			//Param: Initial Request Date, Specialed.sereqpermiedate
					params.put("serecreqpaservdate", paD);			//Param: Specialed.serecreqpaservdate
					params.put("DateReporttoSupervisor",rptD);	//Param: Comp Rep of Evaluation
					params.put("LastE",LastE);	//Param: Last re-eval
					params.put("birthD",birthD);
					params.put("DateNoticeSentforReeval", notD);	//Param: Notice Sent, Specialed.senoticesentredate
					params.put("DecisionDateInitialEval",decD);		//Param: Decision date for new child, Specialed.sedecisioniedate
					params.put("sedecisioniecode", stDec);	//Param: Decision Code, Specialed.sedecisioniecode
					params.put("sescreendeccode", screendec);	//Param: Screening decision code, Specialed.sescreendeccode
					params.put("servPlanDate", ServPlanDate);
					params.put("secbdate", cbdate);	//Param: Birth Date, Specialed.secbdate
					// numWeeks and, when shifting, iepShift are passed as Integer objects, while
					// ieptype is turned into a String.
					params.put("numWeeks", extendDates);
					params.put("seevaltypecode", evaltypeS);
					params.put("Prime", eval.get(1).toString());
					params.put("iepDate", iepD);
					params.put("ieptype", ieptype+"");
					params.put("extR",extR);
					params.put("extR2",extR2);
					params.put("extR3",extR3);
					params.put("extR4",extR4);

					// In option mode each selected option is added as a key whose value repeats
					// the key; options that are not selected are simply absent.
					if (!useReportOptions){ params.put("readOpsB", "false");}
					else{
						params.put("readOpsB", "true");//this is a param for the DueDateCall

						if(parentApprovalEvalDue) params.put("ParNote", "ParNote");//parent approval form
						if(IEvalDue) params.put("IE Due", "IE Due");//initial evaluation due
						if(parentNotificationReEvalDue) params.put("RE Note", "RE Note");
						if(ReEvalDue) params.put("RE Due", "RE Due");
						if(nonCatNotificationReEvalDue) params.put("NOCAT", "NOCAT");
						if(devDelayNotificationReEvalDue) params.put("DD Due", "DD Due");
						if(IEPDue) params.put("IEP Due", "IEP Due");
						if(notificationReEvalIEPTeacher) params.put("Note - T", "Note - T");
						if(changeIEPDueDate){ params.put("IEP Shift", "IEP Shift"); params.put("iepShift", iepShiftI);}
						else params.put("iepShift", "0");
					}

					//the selected evaluation's coordinator takes precedence; falls back to the IEP teacher
					String staffSSN = StringUtil.scrub((String)eval.get(6));
					// Staff lookup first checks the cache, then asks getStaffDataMap for that one
					// SSN and merges the result in. Element 0 of the cached vector is the display
					// name and element 1 the staff id.
					String coordS = "";
					String staffID = "";

					if(staffDataMap.containsKey(staffSSN)) {
						Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
						coordS = StringUtil.scrub((String)staffDataV.elementAt(0));
						staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
					} else {

						HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffSSN, sa);
						staffDataMap.putAll(testMap);

						if(staffDataMap.containsKey(staffSSN)) {
							Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
							coordS = StringUtil.scrub((String)staffDataV.elementAt(0));
							staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
						}

					}
					// When the evaluation coordinator gave neither a name nor an id, the same
					// lookup is repeated with the SSN from the IEP history.
					if(staffID.equals("") && coordS.trim().equals("")) {

						staffSSN = StringUtil.scrub((String)iepV.get(7));

						if(staffDataMap.containsKey(staffSSN)) {
							Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
							coordS = StringUtil.scrub((String)staffDataV.elementAt(0));
							staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
						} else {

							HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffSSN, sa);
							staffDataMap.putAll(testMap);

							if(staffDataMap.containsKey(staffSSN)) {
								Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
								coordS = StringUtil.scrub((String)staffDataV.elementAt(0));
								staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
							}

						}
					}

					// With an SSN but no name on file, the name column shows "XXX-XX-" followed by
					// the SSN from its sixth character on, which for nine digits is the last four.
					if(coordS.equals("") && !staffSSN.equals("")) coordS = "XXX-XX-"+StringUtil.scrub(staffSSN.substring(5));

					if(stuMastDT)	{
						// Each row returned by the due-date call carries start, due, week, seven
						// and action values, and becomes at most one output row.
						PamsData DueDateData = DueDateCall.ReturnDates(dlink.getConnection(), params);
						// Holds the evaluation-based staff so that each returned row starts from
						// it again, because IEP actions below overwrite the three staff variables.
						String evalSSN = staffSSN, evalCoordS = coordS, evalStaffID = staffID;

						if(DueDateData.first())	{

							do	{
								staffSSN = evalSSN; coordS = evalCoordS; staffID = evalStaffID;
								String startS = DueDateData.getString("start");
								String dueS = DueDateData.getString("due");
								String weeksS = DueDateData.getString("week");
									// Spaces in the week map are replaced with "&nbsp" so the text
									// does not wrap when shown as HTML.
									if(weeksS.contains(" ")){weeksS = weeksS.replace(" ","&nbsp");}
								String sevenS = DueDateData.getString("seven");
								String actionS = DueDateData.getString("action");

								// A due value may carry a " *" marker; only the text before it is
								// parsed. A due value not in yyyy/MM/dd form throws
								// ParseException, which leaves the loop for the outer catch and
								// returns the rows built so far.
								int index = dueS.indexOf(" *");
								String testDue = "";

								if(index > 2) testDue = dueS.substring(0, index);
								else testDue = dueS;

								SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy/MM/dd");
								Date newDue = DateFormat.parse(testDue);
								GregorianCalendar dueCC = new GregorianCalendar();
								dueCC.setTime(newDue);

								String iepServ = StringUtil.scrub((String)servV.get(4));

								// When no options are chosen or IEPDue is set, rows whose action
								// mentions IEP, outside district "014", are assigned to the
								// IEP-history staff member instead of the evaluation coordinator,
								// with the same cache, lookup and masking steps.
								if(!useReportOptions || (useReportOptions && IEPDue)) {

									if(actionS.contains("IEP") && !district.equals("014"))
									{
										staffSSN = StringUtil.scrub((String)iepV.get(7));
										coordS = "";
										staffID = "";

										if(staffDataMap.containsKey(staffSSN)) {
											Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
											coordS = StringUtil.scrub((String)staffDataV.elementAt(0));
											staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
										}
										else {

										HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffSSN, sa);
											staffDataMap.putAll(testMap);

											if(staffDataMap.containsKey(staffSSN)) {
												Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
												coordS = StringUtil.scrub((String)staffDataV.elementAt(0));
												staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
											}
										}
									}

									if(coordS.equals("") && !staffSSN.equals("")) coordS = "XXX-XX-"+StringUtil.scrub(staffSSN.substring(5));
								}
								String due60S = "";
								String due45S = "";
								String parDA = "";
								String rptDdA = "";

								if (show45and60ReEvalDates) {
									/*the 60 calc is based off of the Decision date or the date the notice of
									 *evaluation was sent to the parents, whichever is later.*/
									if(decD != null && notD != null) { if(decD.after(notD)) parD = decD; else parD = notD; }
									// When only one of the two dates exists, that date is used;
									// when neither exists, parD keeps the decision date, which is
									// then also null.
									if(decD != null && notD == null) parD = decD;
									if(decD == null && notD != null) parD = notD;

									// A missing date is shown as "0000/00/00", which sorts before
									// every real date in the slash format.
									if(parD == null) parDA = "0000/00/00"; else { String nowYYYYMMDD = dateformatYYYYMMDD.format(parD); parDA = nowYYYYMMDD; }
									if(rptDd == null) rptDdA = "0000/00/00"; else { String nowYYYYMMDD = dateformatYYYYMMDD.format(rptDd); rptDdA = nowYYYYMMDD; }
									// Both values count back from the due date in working days,
									// with 44 for the 45-day column and 15 for the 60-day column.
									// They stay blank when parD is null, and when the option is
									// off the 60-day column shows "failure to calculate".
									if (parD!= null) { if(dueCC != null){

										GregorianCalendar paC = new GregorianCalendar();
										GregorianCalendar due = new GregorianCalendar();
										paC = dueCC;
										due = DueDateCall.negWorkingDays(dlink, year, district, schoolS, 5, paC, 44);
										due45S = dateformatYYYYMMDD.format(due.getTime());

										due = DueDateCall.negWorkingDays(dlink, year, district, schoolS, 5, paC, 15);
										due60S = dateformatYYYYMMDD.format(due.getTime());
									}}
								}
								else due60S = "failure to calculate";
								// When coordinators were chosen, a row is kept only if its staff
								// SSN occurs in the staffList text; this is a substring test on
								// the CSV. Without coordinators every row not out of range is
								// kept. In both branches values are appended in header order, with
								// parDA under reevalDecDate and coordS under staffName.
								if (!staffList.equals("''")) { if (staffList.contains(staffSSN) && !outOfRange) {
										Vector row = new Vector();
										row.addElement(nameS);
										row.addElement(sasid);
										row.addElement(schoolS);
										row.addElement(DOBS);
										row.addElement(exceptsS);
										row.addElement(except2S);
										row.addElement(iepServ);
										row.addElement(startS);
										row.addElement(parDA);
										row.addElement(due60S);
										row.addElement(due45S);
										row.addElement(rptDdA);
										row.addElement(dueS);
										row.addElement(weeksS);
										row.addElement(sevenS);
										row.addElement(actionS);
										row.addElement(staffID);
										row.addElement(coordS);

										result.addRow(row);
									}
								} else {
									if (!outOfRange) {
										Vector row = new Vector();

										row.addElement(nameS);
										row.addElement(sasid);
										row.addElement(schoolS);
										row.addElement(DOBS);
										row.addElement(exceptsS);
										row.addElement(except2S);
										row.addElement(iepServ);
										row.addElement(startS);
										row.addElement(parDA);
										row.addElement(due60S);
										row.addElement(due45S);
										row.addElement(rptDdA);
										row.addElement(dueS);
										row.addElement(weeksS);
										row.addElement(sevenS);
										row.addElement(actionS);
										row.addElement(staffID);
										row.addElement(coordS);

										result.addRow(row);
									}
								}
							} while(DueDateData.next());
						}
					}
				}
			}
		}

		} catch (Exception e) {

			// Any error in the main loop ends processing for all remaining students, but the rows
			// already added are kept and returned.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".buildTableData(): ", e.getMessage(), e.getStackTrace());

		}

		try {

				// groupBy must name one of the header columns. Rows are sorted by student name and
				// then by that column, and any sorting error is swallowed so the rows are returned
				// as they stand.
				if (!printBreak.equals(""))
					{
						result.sortData(result.getColumnIndex("studentName"));
						result.sortData(result.getColumnIndex(printBreak));
					}

			}catch (Exception e) {
			idc();
		}
		return result;
	}

	/**
	 * Maps an extension code to a number of days: 1, 3 and 5 give 30, 4 and 6 give 60, and every
	 * other code gives 0.
	 */
	public static int calcExten(int exten){
		int edays=0;
		if (exten==1) return 30;
		if (exten==3) return 30;
		if (exten==4) return 60;
		if (exten==5) return 30;
		if (exten==6) return 60;
		return edays;
	}

	/**
	 * Lists current-year students with an SBLC decision code '4' who are not marked old and have
	 * no leave date. Each such student gets a "New Refer" row when no specialed record exists, or
	 * when the newest parent-request date is missing or earlier than the decision date. Only the
	 * name, state id, school, birth date and action columns are filled; the rest are blank,
	 * keeping the shared 18-column layout.
	 */
	private static PamsData buildSBLCList(PCLDataLink dlink, HashMap param, secAdd sa){
		PamsData result = new PamsData();
			java.util.Vector header = new java.util.Vector();
			header.addElement("studentName");
			header.addElement("ststateid");
			header.addElement("stschool");
			header.addElement("stbdate");
			header.addElement("seprimeexception");
			header.addElement("sesecondaryexception");
			header.addElement("services");
			header.addElement("startDate");
			header.addElement("reevalDecDate");
			header.addElement("60DaysTillDue");
			header.addElement("45DaysTillDue");
			header.addElement("dateReportSuper");
			header.addElement("dueDate");
			header.addElement("weekMap");
			header.addElement("sevenPlus");
			header.addElement("action");
			header.addElement("staffID");
			header.addElement("staffName");
			result.set_HEADER(header);

			String query = "";
			String _EMPTY = "''";

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat dateformatYYYYMMDD = new SimpleDateFormat("yyyy/MM/dd");

			//+++ Parameter Variables
			String year, district;
			Date asOfDateD = null;
			Vector schV = new Vector();

			//Check for Students.sasid perms & save
			boolean CanSeeSASID = false;
			String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
			if (testCanSeeSASID.startsWith("t"))	{ CanSeeSASID = true; }

			try { year = StringUtil.scrub((String)param.get("year")); } catch (Exception e) { year = sa.getCurrentYear();}
			try { district = StringUtil.scrub((String)param.get("district")); } catch (Exception e) { district = sa.getDistrict();}
			try
			{
				StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
				String testList = StringUtil.scrub((String)param.get("school"));

				if(testList.contains(",") || !testList.equals("")){

					String[] test = testList.split(",");

					for(int i=0; i<test.length;i++){
						schV.addElement(StringUtil.scrub(test[i]));
					}

				}

			}
			catch (Exception e) { String schoolList = _EMPTY; }
			try
			{
				asOfDateD = (Date)param.get("asofDate");
			}
			catch (Exception e){asOfDateD = new Date();}
			//on invalid parameter value revert to today's date
			if (asOfDateD == null) asOfDateD = new Date();

			sdf.format(asOfDateD);

			try
			{
			query = "Select sblname, sbfname, sbmidname, sbsuffix, stschool, stbirthdate, " +
					" sbdecisdate, sbsidno, ststateid from sblcmast, stu0001 where sbsidno = stsidno and " +
					"stdistrict = ? and sbdecis = '4' and stold != 'Y' and sbdecisdate is not " +
					"null and stldate is null and styear = ? order by sblname, sbfname";
			// District and year are bound in the order of the two placeholders in the SBLC query.
			PreparedStatement pstmtSblc = dlink.prepareStatement(query,true);
			pstmtSblc.setString(1, district);
			pstmtSblc.setString(2, year);
			ResultSet rs = pstmtSblc.executeQuery();
			Date decdate;
				if (rs.first() )
				{
					rs.beforeFirst();

					while (rs.next() )
					{
						// The SBLC student id is the key for the specialed lookup that follows.
						String sblcID = StringUtil.scrub(rs.getString("sbsidno"));//Get SBLC's student ID.
						String sasid = StringUtil.scrub(rs.getString("ststateid"));
						//sasid visibility control
						if (!CanSeeSASID){ sasid = "";}
							decdate = rs.getDate("sbdecisdate");
							// Nulls sort last, so the first row has a request date whenever any
							// record for the student has one.
							String spedQ = "Select serecreqpaservdate, sescreendeccode, sesidno from specialed " +
					   				 	"where sesidno= ? " +
					   				 	"and sedistrict = ? " +
					   				 	"order by serecreqpaservdate desc nulls last";

							// The specialed statement is prepared again for each SBLC row.
							PreparedStatement pstmtSped = dlink.prepareStatement(spedQ,true);
							pstmtSped.setString(1, sblcID);
							pstmtSped.setString(2, district);
							ResultSet rsSped = pstmtSped.executeQuery();
							String nameS = StringUtil.scrub(rs.getString("sblname"))+", "+
									StringUtil.scrub(rs.getString("sbfname"))+" "+StringUtil.scrub(rs.getString("sbmidname"));

							String schoolS = StringUtil.scrub(rs.getString("stschool"));

							Date birthD = rs.getDate("stbirthdate");
							String DOBS="";
							try{ if(birthD!=null)	DOBS = dateformatYYYYMMDD.format(birthD); }//yyyy/MM/dd for table sort
							catch(Exception e) { DOBS ="";}

							// No specialed record at all makes the student a new referral;
							// otherwise the else branch positions on the newest record and
							// compares dates.
							if (!rsSped.first() )
							{
								Vector row = new Vector();
								row.addElement(nameS);
								row.addElement(sasid);
								row.addElement(schoolS);
								row.addElement(DOBS);
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("");
						   		row.addElement("New Refer");
						   		row.addElement("");
						   		row.addElement("");
						   		result.addRow(row);
						   	}
						   	else if(rsSped.first())
						   	{
						   		java.util.Date toPAdate = rsSped.getDate("serecreqpaservdate");
						   		// decdate cannot be null here because the SBLC query requires
						   		// sbdecisdate. For example, a decision dated after the last
						   		// parent-request date gives a "New Refer" row.
						   		if(toPAdate == null || decdate.after(toPAdate))
									{
										Vector row = new Vector();
								   		row.addElement(nameS);
								   		row.addElement(sasid);
								   		row.addElement(schoolS);
								   		row.addElement(DOBS);
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("");
								   		row.addElement("New Refer");
								   		row.addElement("");
								   		row.addElement("");
								   		result.addRow(row);
									}
							}
				   		}
					}
			}
			catch (Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".buildSBLCList(): ", e.getMessage(), e.getStackTrace());
			}
		return result;
	}

	/**
	 * Always returns one row in a single Message column. The message is empty when a calendar row
	 * exists for the district and year with school "999" and type "10", and is "e002515" when none
	 * does. If the query throws, the message stays empty.
	 */
	public static PamsData CheckSERCalendar(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData result = new PamsData();

		Vector header = new Vector();
		header.addElement("Message");
		result.set_HEADER(header);

		StringBuilder MessageTxt = new StringBuilder("");

		try
		{
			String Year = StringUtil.scrub((String)param.get("year"));
			String District = StringUtil.scrub((String)param.get("district"));
			String SERCalSchoolCode = "999";

			String checkQuery = "SELECT * FROM CALENDAR WHERE CLDISTRICT = ? AND" +
								" CLSCHOOL = '"+SERCalSchoolCode+"' AND CLYEAR = ? AND" +
								" CLTYPE = '10' ";

			PreparedStatement pstmtCheck = dlink.prepareStatement(checkQuery,true);
			pstmtCheck.setString(1, District);
			pstmtCheck.setString(2, Year);
			ResultSet rs = pstmtCheck.executeQuery();

			// first() is true only when at least one matching row exists; last() and getRow() then
			// give the row count.
			if(rs.first())
			{
				rs.last();
				int rows = rs.getRow();

				if(rows > 0) MessageTxt.append("");

				else MessageTxt.append("e002515");
			}

			else MessageTxt.append("e002515");
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), get_Class()+".CheckSERCalendar(): ", e.getMessage(), e.getStackTrace());
		}

		try
		{
			Vector Row = new Vector();
			// The whole message becomes the single cell of the only row.
			Row.addElement(StringUtil.scrub(MessageTxt.substring(0)));

			result.addRow(Row);
		}
		catch(Exception e){idc();}

		return result;
	}

	/**
	 * Turns a quoted CSV list into plain values for binding: "'a1', 'b2'" becomes a1 and b2. Each
	 * piece is trimmed and loses one pair of surrounding single quotes; a piece without both
	 * quotes is kept as it is.
	 */
	private static Vector csvValues(String csv)
	{
		Vector values = new Vector();
		String[] parts = csv.split(",");
		for (int i = 0; i < parts.length; i++)
		{
			String v = parts[i].trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) v = v.substring(1, v.length() - 1);
			values.addElement(v);
		}
		return values;
	}

	/**
	 * Returns count question marks joined by commas, for example 3 gives "?,?,?", to match the
	 * values bound in the coordinator query.
	 */
	private static String placeholders(int count)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) { if (i > 0) sb.append(","); sb.append("?"); }
		return sb.toString();
	}

	/**
	 * A fixed class name used to label log entries written by the catch blocks.
	 */
	private static String get_Class(){return "seComplianceWorkRegLogic";}

	/**
	 * Does nothing; catch blocks call it to ignore an error and carry on with the result they
	 * have.
	 */
	private static void idc(){}
}

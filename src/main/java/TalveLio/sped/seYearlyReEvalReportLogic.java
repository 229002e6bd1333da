/*
 * Builds a report table of special-education students whose computed "RE Due" date falls strictly
 * inside a reporting window, one row per student plus one extra row per additional supplemental
 * teacher. buildData is the entry point and delegates to buildTableData. That method reads the
 * request map, runs one main query over specialed and filters each row by school, exceptionality
 * and optional service checks. It then gathers evaluation, IEP and service history through
 * PCLseMisc, asks seDueDateUtility.ReturnDates for due dates, and lets calculateActionDue choose
 * the note and evaluation strings. Staff names are cached in one map for the whole run, and three
 * history statements are prepared once and reused for every student.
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
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static helpers and no fields, so each call works on its own locals and the connection
 * it is handed.
 */
public class seYearlyReEvalReportLogic {
	 /**
	  * Builds the yearly re-evaluation report data when the buildList parameter is present.
	  * @param con - Connection
	  * @param param - parameters needed for the query
	  * @param sa - secAdd
	  * @return PamsData
	  */
	 public static PamsData buildData(Connection con, HashMap param, secAdd sa){
	 	// Stays an empty PamsData with no header when the request has no "buildList" key, so
	 	// callers always get a non-null result.
	 	PamsData result = new PamsData();
	 	PCLDataLink dlink = new PCLDataLink(con);

	 	if (param.containsKey("buildList")) {
	 		result = buildTableData(dlink, param, sa);
	 	}

	 	return result;
	 }

	 /**
	  * local debugger
	  * @return false
	  */
	 private static boolean getDebug() {

	 	return false;

	 }
 /**
  * Fills the header, reads and defaults every request parameter, and sets the window from the
  * as-of date or explicit start and end dates. It then walks the main result set, runs the
  * per-student history and due-date lookups, and adds rows whose evaluation date lies inside the
  * window. A failure anywhere after the header goes to the catch at the end, which logs it and
  * returns whatever rows were already added.
  */
 private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa){
 	PamsData result = new PamsData();
 	Vector headerV = new Vector();

 	// The header order must match the element order of rowV and rowtV below. The sort calls at the
 	// end rely on index 0 being the name, 2 the sidno and 11 the supplemental teacher.
 	headerV.addElement("studentName");
 	headerV.addElement("ststateid");
 	headerV.addElement("sidno");
 	headerV.addElement("seschool");
 	headerV.addElement("stbdate");
	headerV.addElement("seprimeexception");
 	headerV.addElement("noteDate");
 	headerV.addElement("evalDate");
 	headerV.addElement("reevalStartDate");
 	headerV.addElement("reevalDueDate");

 	headerV.addElement("teacher");
 	headerV.addElement("supplemental");
 	headerV.addElement("evalCoor");

 	result.set_HEADER(headerV);
 	try{
 	  	Vector schV = new Vector();
 	  	boolean schSelected = false;

 		// This two-quote SQL literal marks "nothing chosen" for the school, coordinator and staff
 		// lists and is compared against them with equals.
 		String _EMPTY = "''";
 		// sdf gives the dash form used in SQL literals and output columns, and TFormat parses the
 		// slash-form dates inside the due strings.
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
 		SimpleDateFormat TFormat = new SimpleDateFormat("yyyy/MM/dd");
 		String printBreak = "";
 		String year = "";
 		String district = "";
 		String privateSchoolS = "";
 	    String DOBS="";
 	    String nameS = "";
 	    String sidnoS = "";
 		String schoolS = "";
 		String schoolList = "";
 		String asOfDateS = "";
 		String suppS ="";
 		Date asOfDateD = null;
 		Date firstDay = null;
 		Date lastDay = null;
 		String exceptionCodes = "";
 		String evalCoordinators = _EMPTY;
 		String staffList = "";
 		HashMap staffDataMap = new HashMap();
 		HashMap testMap;
 		String groupBy = "";
 		String orderBy = "";
 		boolean sortBySchoolB = false;
 		java.util.Date	today = new java.util.Date();
 		boolean changeStartDate = false;
 		boolean changeEndDate = false;
 		boolean excludeStuWOServicesB = false;
 		boolean exclude24And99B = false;
		boolean CanSeeSASID = false;

 		try{
 			// Falls back to the current year only when reading or scrubbing the parameter throws,
 			// for example when the value is not a String.
 			year = StringUtil.scrub((String) param.get("year"));
 		}catch (Exception e){
 			year = sa.getCurrentYear();

 		}

 		try{
 			district = StringUtil.scrub((String) param.get("district"));
 		}catch (Exception e){
 			district = sa.getDistrict();
 		}

		try{
		    		// formatCSV yields a quoted list, which is why the check below looks for the
		    		// quoted form of 700.
		    		schoolList = StringUtil.scrub((String) param.get("school"));
		    		schoolList = StringUtil.formatCSV(schoolList);
		    		// A school list holding "700" clears both the SQL list and the per-row
		    		// match list, so every school passes.
		    		if(schoolList.contains("'700'")){schoolList = _EMPTY;}
		    		// The per-row match list is built from the raw parameter, not the quoted one.
		    		// It is split on commas and each part scrubbed, so "A, B" gives the entries A
		    		// and B.
		    		String testList = StringUtil.scrub((String) param.get("school"));
		    		if(schoolList.equals(_EMPTY)){testList = "";}
		    		// Any non-empty list fills schV. An empty schV later lets every school
		    		// through.
		    		if(testList.contains(",") || !testList.equals("")){
		    	    		String [] test = testList.split(",");
		    	    		for (int i=0; i<test.length; i++){
		    	    	    		schV.addElement(StringUtil.scrub(test[i]));
		    	    		} // End FOR
		    		} // End if School testList
		    	} // End try
		    catch (Exception e){
		    		// On failure only the SQL list is reset, and any entries already added to schV
		    		// still filter the rows.
		    		schoolList = _EMPTY;
		    	 } // end catch

 		try{
 			// A missing value or one that is not a Date falls back to the current moment, so
 			// asOfDateD is non-null from here on.
 			asOfDateD = (Date) param.get("asofDate");
 		}catch (Exception e){
 			asOfDateD = new Date();
 		}
 		if(asOfDateD==null){
 			asOfDateD = new Date();
 		}

 		// This dash-form string is spliced into every date comparison of the main, IEP and service
 		// queries.
 		asOfDateS = sdf.format(asOfDateD);

 		try{
 			exceptionCodes = StringUtil.scrub((String) param.get("exceptionality"));
 		}catch (Exception e){
 			exceptionCodes = "";
 		}

		// An empty exceptV means no exceptionality filter, and every student passes the check near
		// the display flag.
		Vector exceptV = new Vector();

		     // A non-empty value is split on commas, so "07,17" gives the two filter entries 07
		     // and 17.
		     if(exceptionCodes.contains(",") || !exceptionCodes.equals("")){
		    	    		String [] test = exceptionCodes.split(",");
		    	    		for (int i=0; i<test.length; i++){
		    	    	    		exceptV.addElement(StringUtil.scrub(test[i]));
		    	    		} // End FOR
		    	    	} // End if exception

 		try{
 			// The coordinator filter is quoted for SQL and turned by getStaffSSNList into
 			// staffList, which switches the main query to its join form.
 			evalCoordinators = StringUtil.scrub((String) param.get("coordinator"));
 			evalCoordinators = StringUtil.formatCSV(evalCoordinators);
 		}catch ( Exception e){
 			evalCoordinators = _EMPTY;
 		}

 		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
 		staffList = seMiscUtil.getStaffSSNList(dlink, district, evalCoordinators, sa);
 		// The staff map is preloaded only when coordinators were chosen. Otherwise names are
 		// fetched lazily per row and merged into the same map.
 		if (!evalCoordinators.equals(_EMPTY)){

 			testMap = seMiscUtil.getStaffDataMap(dlink, district, staffList, sa);
 			staffDataMap.putAll(testMap);
 		}

 		try{
 			groupBy = StringUtil.scrub((String) param.get("groupBy"));
 		}catch (Exception e){
 			groupBy = "";
 		}

 		sortBySchoolB = seMiscUtil.getBooleanParameter("sortBySchool", param);


		// Rows default to coordinator-number order. Sorting or grouping by school puts seschool
		// first instead, and names follow in both cases.
		orderBy = "seevalcoornum, ";
 		if (sortBySchoolB || groupBy.equals("seschool")){
 			orderBy = "seschool, ";
 		}
 		changeStartDate = seMiscUtil.getBooleanParameter("changeStartDate", param);
 		changeEndDate = seMiscUtil.getBooleanParameter("changeEndDate", param);
 		excludeStuWOServicesB = seMiscUtil.getBooleanParameter("excludeStuWOServices", param);
 		exclude24And99B = seMiscUtil.getBooleanParameter("exclude24And99", param);

		// Only a value starting with lower-case "t" enables the state-id column. Anything else
		// leaves that column blank.
		String testCanSeeSASID = StringUtil.scrub((String) param.get("CanSeeSASID"));
			if(testCanSeeSASID.startsWith("t")){
			CanSeeSASID = true;
			}

 		GregorianCalendar BeginCalendar = new GregorianCalendar();
 		GregorianCalendar EndCalendar = new GregorianCalendar();
 		// With changeStartDate the window begins at startDate. A missing value makes setTime
 		// throw, and a value that is not a Date fails the cast, so either way the begin falls back
 		// to today; without the flag it begins at the as-of date.
 		if (changeStartDate){
 			try{
 				firstDay = (Date) param.get("startDate");
 				BeginCalendar.setTime(firstDay);
 			}catch(Exception e){
 				BeginCalendar.setTime(today);
 			}
 		} else {
 			BeginCalendar.setTime(asOfDateD);
 		}

 		// The end is endDate when given. Otherwise it is one year after the begin, so a begin of
 		// March 15 gives March 15 of the next year, and a begin of February 29 gives February 28.
 		if (changeEndDate){
 			try{
 				lastDay = (Date) param.get("endDate");
 				EndCalendar.setTime(lastDay);
 			}catch(Exception e){
 				EndCalendar = new GregorianCalendar();
 				EndCalendar.setTime(BeginCalendar.getTime());
 				// The end is one year after the begin date, same month and day.
 				EndCalendar.add(Calendar.YEAR,1);
 			}
 		} else {
 			EndCalendar = new GregorianCalendar();
 			EndCalendar.setTime(BeginCalendar.getTime());
 			EndCalendar.add(Calendar.YEAR,1);
 		}

 		// Bound to the second placeholder, so only rows whose sedatabase is CURRENT are read.
 		String presentDatabaseS = "CURRENT";

 		// Keeps students not yet exited and whose jurisdiction has not ended as of the as-of date,
 		// within the district bound to the first placeholder.
 		String query = "SELECT selname, sefname, semidname, sesuffix, " +
 				"seschool, secbdate, seextendedprimeexcept, " +
 				"serecreqpaservdate, sereqpermiedate, sedecisioniedate, " +
 				"sedecisioniecode, secomprptdisspvdate, " +
 				"seevalcoornum, seextenreasoncode1, " +
 				"senoticesentredate, separsignplcdate, " +
 				"sespecteachiepnum, seextenreasoncode2, " +
 				"seextenreasoncode3, seextenreasoncode4," +
 				" sescreendeccode, seieptypecode, " +
 				"seservplandate, sesidno, seservstartdate, " +
 				"seservtermdate, " +
 				"seevaltypecode, sescreendecdate, seprogexitdate, sespprogexitcode " +
 				"FROM specialed WHERE (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS + "') " +
 				"AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "') " +
 				"AND sedistrict = ? AND sedatabase = ? " +
 				"ORDER BY " + orderBy + "selname, sefname";

 		// With a staff filter, the join keeps students who have a service active on the as-of date
 		// from a listed provider, or whose evaluation coordinator is listed. DISTINCT folds the
 		// duplicate rows the join yields for several services. This form orders by name only, so
 		// orderBy does not apply.
 		if (!staffList.equals(_EMPTY)){
			   query = "SELECT distinct specialed.selname, specialed.sefname, specialed.semidname, specialed.sesuffix, " +
			   				"specialed.seschool, secbdate, seextendedprimeexcept, serecreqpaservdate, " +
			   				"sereqpermiedate, sedecisioniedate, sedecisioniecode, secomprptdisspvdate, " +
			   				"seevalcoornum, seextenreasoncode1, senoticesentredate, separsignplcdate, " +
			   				"sespecteachiepnum, seextenreasoncode2, seextenreasoncode3, seextenreasoncode4, " +
			   				"sescreendeccode, seieptypecode, seservplandate, specialed.sesidno, " +
			   				"specialed.seservstartdate, specialed.seservtermdate, seevaltypecode, sescreendecdate, " +
			   				"seprogexitdate, sespprogexitcode  " +
				   "FROM specialed, specialedservices " +
				   "WHERE specialed.sesidno = specialedservices.sesidno " +
				   "AND (specialedservices.seservprovnum in (" + staffList+ ") " +
				   "OR seevalcoornum in (" + staffList + ")) " +
				   "AND (specialedservices.seservterminationdate is null " +
				   "OR specialedservices.seservterminationdate >='" + asOfDateS + "') " +
				   "AND specialedservices.seservstartdate <= '" + asOfDateS + "' " +
				   "AND (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS + "') " +
				   "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "') " +
				   "AND sedistrict = ? AND sedatabase = ? " +
				   "ORDER BY specialed.selname, specialed.sefname";


			   }

 		PreparedStatement pstmtMain = dlink.prepareStatement(query, true);
 		pstmtMain.setString(1, district);
 		pstmtMain.setString(2, presentDatabaseS);
 		ResultSet rs = pstmtMain.executeQuery();

 		// first() tests for any row at all, and beforeFirst() rewinds so the while loop below
 		// still sees that first row; both need a scrollable result set.
 		if (rs.first()){
 			rs.beforeFirst();
 			
 			PreparedStatement pstmtEval = null;
 			try {
				// The evaluation start date is the decision date unless the evaluation type is 2,
				// in which case it is the notice date. Rows are newest first and the statement is
				// reused for every student.
				String evalSelectS = "select case when seevaltypecode!=2 then sedecisioniedate else senoticesentredate end as evalstartdate, * from specialedeval where sesidno=? ORDER BY evalstartdate DESC,secomprptdisspvdate DESC;";
	 			pstmtEval = dlink.prepareStatement(evalSelectS, true);
 			} catch (Exception pse) { System.out.println("error in eval select statement"); }

 			PreparedStatement pstmtIep = null;
 			try {
 			String q1 = "";
 			String q2 = "";
 			String q3 = "";
 			// Each q fragment limits one union branch to plans dated on or before the as-of date;
 			// asOfDateD was already made non-null above.
 			if (asOfDateD != null) {
 				q1 = "AND (separsignplcdate <= '" + asOfDateS + "' or seiepplccommeetdate <= '" + asOfDateS + "') ";
 				q2 = "AND seservplandate <= '" + asOfDateS + "' ";
 				q3 = "AND (separsignplcdate <= '" + asOfDateS + "' or seservplandate <= '" + asOfDateS + "') ";
 			}

 			// The three branches cover plans with only a signature or meeting date, plans with
 			// only a service-plan date, and plans with both. Each branch puts its chosen date
 			// first under the alias separsignplcdate so the union sorts newest first. Each branch
 			// has its own sesidno placeholder.
 			String iepQueryS =
 			"SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, cast(seieptypecode as text),  cast(seplacesrvdetermcode as text), separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
 			+ "securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, seiepplccompartcode5, seiepplccompartcode6 FROM specialediep WHERE sesidno = ? AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is null "
			 + q1
			 + "UNION "
			 + "SELECT seservplandate, cast(seservplantype as text), cast(seservplanplace as text), "
			 + "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
			 + "securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "
			 + "seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "
			 + "seiepplccompartcode5, seiepplccompartcode6 FROM specialediep WHERE sesidno = ? "
			 + "AND seservplandate is not null and separsignplcdate is null "
			 + q2
		 	 + "UNION "
		 	 + "SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, "
		 	 + "cast(seieptypecode as text),  cast(seplacesrvdetermcode as text), " 
		 	 + "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
			 + "securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "
			 + "seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "
			 + "seiepplccompartcode5, seiepplccompartcode6 FROM specialediep WHERE sesidno = ? "
			 + "AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is not null " 
			 + q3 
			 + "ORDER BY separsignplcdate DESC";

 			pstmtIep = dlink.prepareStatement(iepQueryS, true);
 		} catch (Exception pse) { System.out.println("error in iep select statement"); }

 			PreparedStatement pstmtServ = null;
 			try {
 			// Services active on the as-of date, meaning started by then and not terminated before
 			// it, newest start first.
 			String servQueryS = "SELECT * FROM specialedservices WHERE sesidno = ? AND (seservterminationdate is null OR seservterminationdate >='" + asOfDateS + "') "
 			+ "AND seservstartdate <= '" + asOfDateS + "' " 
 			+ "ORDER BY seservstartdate DESC";

 			pstmtServ = dlink.prepareStatement(servQueryS, true);
 		} catch (Exception pse) { System.out.println("error in serv select statement"); }

 		seDueDateUtility DueDateCall = new seDueDateUtility();

 			while(rs.next()){
 				// Gives "last, first middle". The suffix column is read by the query but not used
 				// in the name.
 				nameS = StringUtil.scrub(rs.getString("selname"))+ ", "
 				+ StringUtil.scrub(rs.getString("sefname")) +" "
 				+  StringUtil.scrub(rs.getString("semidname"));
 				sidnoS = StringUtil.scrub(rs.getString("sesidno"));
 				// The district prefix is removed so the value can be compared with the school
 				// codes the user entered.
 				String str = seMiscUtil.removedistrict(StringUtil.scrub(rs.getString("seschool")), district);
 				privateSchoolS = str;
 				schoolS = str;
 				schSelected = false;

		    		// A student passes when the stripped school equals any entry in schV, or when
		    		// no school was chosen.
		    		if(schV.size() >=1){
				    	    	for(int i=0; i < schV.size(); i++){
				    	    	    	String sch = StringUtil.scrub((String) schV.get(i));
				    	    	    	if(sch.equals(str))
				    	    	    	{
				    	    	    		schSelected = true;
				    	    	    		break;
				    	    	    	}
				    	    	} //  End for
			    		} else{
			    	    		schSelected = true;
			    		} // End if School
				    		
				    	if(!schSelected){
				    			continue;
				    	}

 				Date birthD = rs.getDate("secbdate");
 				DOBS = "";
 				try{
 					if (birthD != null){
 						DOBS = sdf.format(birthD);
 					}
 				}catch(Exception e){
 					DOBS = "";
 				}

 				Date reqD = rs.getDate("sereqpermiedate");
 				Date paD = rs.getDate("serecreqpaservdate");
 				Date rptD = rs.getDate("secomprptdisspvdate");
 				
 				Date LastE = null;

 				// From its use here, element 0 is the evaluation date string, 1 the prime
 				// exceptionality and 4 the evaluation type.
 				Vector eval = seMiscUtil.getEvalHistoryInfo(sidnoS, asOfDateD, asOfDateS, pstmtEval);
 				String evaluationS = StringUtil.scrub((String) eval.get(0));
 				String evalType = StringUtil.scrub((String) eval.get(4));

 				
 				try{
 					// The report date from the main row is replaced by the parsed evaluation date.
 					rptD = seMiscUtil.strToDate(evaluationS, sdf);
					// When that gives no date and the type is not "1", the newest non-null report
					// date on file is fetched into LastE and passed to ReturnDates. This statement
					// is prepared again for each such student.
					if (rptD == null && !evalType.equals("1")) {
						// fall back to the most recent report date on file
						System.out.println("rptD is null at eval");
						String lastevalquery = "SELECT secomprptdisspvdate FROM specialedeval WHERE secomprptdisspvdate is not null and sesidno=? ORDER BY " +
							"secomprptdisspvdate DESC";

						PreparedStatement pstmtLastEval = dlink.prepareStatement(lastevalquery, true);
						pstmtLastEval.setString(1, StringUtil.scrub(rs.getString("sesidno")));
						ResultSet rsLastEval = pstmtLastEval.executeQuery();

						if (rsLastEval != null && rsLastEval.first()) {
							LastE = rsLastEval.getDate("secomprptdisspvdate");

							if (LastE == null) {
								System.out.println("LastE is null at get last eval !!!!");
							}

						}
					}
 				}
 				catch(Exception pe){
 					// A parse or query failure only prints, and the row carries on with whatever
 					// rptD and LastE hold.
 					System.out.println("Exception parsing eval date " + evaluationS + ". " + pe);
 				}
 				int excp = 0;

 				// The prime code is cut to two characters, padded to two when it has one, and
 				// stripped of semicolons. It becomes excp only when at least two characters
 				// remain: "7" becomes "07" and gives 7, "17;24" gives 17, and "7;" becomes "7" and
 				// leaves excp at 0.
 				String prime = eval.get(1).toString();
				// The display text for the exceptionality column is built from the full, uncut
				// prime value.
				String exceptsS = seMiscUtil.getSerExcept(prime, sa);
				if(prime.length() > 2){
 		  				prime = prime.substring(0,2);
 		  		}else if(prime.length() ==1){
 		  				prime = "0" + prime.substring(0,1);
 		  		}
				prime = prime.replaceAll(";", "");
				if(prime.length() > 1){
		    		    	int num = Integer.parseInt(prime.substring(0,2));
		    		    	excp = num;
				}
				// The 24 and 99 check uses the normalized two-character code, so "24;05" is
				// excluded as well.
				if(exclude24And99B){
					if((prime.equals("24")) || (prime.equals("99"))){
						continue;
					}
				}

 				boolean display = false;

 			  		// The match is against the normalized code, so a filter entry must be in
 			  		// two-digit form to match; "7" never matches, while "07" does.
 			  		for(int k=0; k < exceptV.size(); k++){
 			  				String ex = StringUtil.scrub((String) exceptV.get(k));
 			  				if(ex.equals(prime))
 			  				{
 			  					display = true;
 			  					break;
 			  				}
 			  		} //  End for

 			  		if(exceptV.size() == 0){
 			  			display = true;
 			  		}

 			  		if(display){

				String extR = StringUtil.scrub(rs.getString("seextenreasoncode1"));
				String extR2 = StringUtil.scrub(rs.getString("seextenreasoncode2"));
				String extR3 = StringUtil.scrub(rs.getString("seextenreasoncode3"));
				String extR4 = StringUtil.scrub(rs.getString("seextenreasoncode4"));
				boolean end0fSchExt = false;
				String screendec = rs.getString("sescreendeccode");

				rs.getDate("sedecisioniedate");


				Date decD = rs.getDate("sedecisioniedate");
				String stDec = rs.getString("sedecisioniecode");


 				// From its use here, element 0 is the IEP date string, 1 the IEP type and 7 the
 				// teacher SSN. An empty type is read as 0 so parseInt does not fail.
 				Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asOfDateD, asOfDateS, pstmtIep, true);

 			    	String iepS = iepV.get(0).toString();
 			    	String iepTypeS = iepV.get(1).toString();
 			    	if (iepTypeS.equals("")) {
 			    		iepTypeS = "0";
 			    	}
 			    	int ieptype = Integer.parseInt(iepTypeS);
 			    	Date iepD = null;

				try{

					iepD = seMiscUtil.strToDate(iepS, sdf);
				}
				catch(Exception pe){
					System.out.println("Exception parsing eval date " + evaluationS + ". " + pe);
				}

 					String teacherS = "";
 					String teacherSSNS = StringUtil.scrub((String)iepV.get(7));
					// A cached entry gives the name as element 0 of the staff vector. A miss
					// fetches that one SSN and merges the result into staffDataMap, so later
					// students reuse it.
					if(staffDataMap.containsKey(teacherSSNS)){
		 				 	Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
		 				 	String f3Mi = StringUtil.scrub((String) staffDataV.elementAt(0));
		 				 	teacherS = f3Mi;

			 		} else{
			  				testMap = seMiscUtil.getStaffDataMap(dlink, district, teacherSSNS, sa);
			  				staffDataMap.putAll(testMap);
			  				if(staffDataMap.containsKey(teacherSSNS)){
			  					Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
			  					String f3Mi = StringUtil.scrub((String) staffDataV.elementAt(0));
			  					 teacherS = f3Mi;
			  				}
			  		}// end if else contain teacher

					if(teacherS.equals("") && !teacherSSNS.equals("") && teacherSSNS.length() >= 5){
						// The SSN is masked and everything from the sixth character on is kept, so
						// a nine-character value shows its last four. A value shorter than five
						// characters is not masked and leaves the teacher name empty.
						teacherS = "XXX-XX-" + StringUtil.scrub(teacherSSNS.substring(5));
					}

					boolean outOfRange = false;
				 			// Only with this flag are services loaded. A student is skipped when
				 			// outOfRangeVectors reports out of range and an evaluation date
				 			// exists, so students with no evaluation date stay in the report.
				 			if(excludeStuWOServicesB){

				 				Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asOfDateD, pstmtServ);

				 				outOfRange = seMiscUtil.outOfRangeVectors(eval, iepV, servV);
				 				System.out.println(nameS + ", " + outOfRange);
				 				if(outOfRange){
						 			if(!evaluationS.equals("")){
								 		continue;
						 			}
				 				}
				 			} //excludeStuWOServicesB

 					String coordS = "";
 					String coordSSNS = StringUtil.scrub(rs.getString("seevalcoornum"));

		 			// Same lookup and caching as for the teacher, keyed by the coordinator number
		 			// from the main row.
		 			if(staffDataMap.containsKey(coordSSNS)){
		 				 	Vector staffDataV = (Vector) staffDataMap.get(coordSSNS);
		 				 	String f3Mi = StringUtil.scrub((String) staffDataV.elementAt(0));
		 				 	coordS = f3Mi;

			 		} else{
			  				testMap = seMiscUtil.getStaffDataMap(dlink, district, coordSSNS, sa);
			  				staffDataMap.putAll(testMap);
			  				if(staffDataMap.containsKey(coordSSNS)){
					  				Vector staffDataV = (Vector) staffDataMap.get(coordSSNS);
					  				String f3Mi = StringUtil.scrub((String) staffDataV.elementAt(0));
					  				coordS = f3Mi;
			  				}
			  		}// end if else contain coordinator

		 			try{
		 				// An unknown coordinator is shown masked, keeping the characters from
		 				// index 5 on. A value of five characters or fewer throws inside the try
		 				// and leaves the name empty.
		 				if(coordS.equals("") && !coordSSNS.equals("")){
		 					coordS = "XXX-XX-" + StringUtil.scrub(coordSSNS.substring(5));
		 				}

		 			}catch(Exception e){}

	  			   // From its use here, each element is a service row whose element 0 is the
	  			   // provider SSN, looked up with the same cache.
	  			   Vector dataSuppV = seMiscUtil.getServiceHistoryInfoAllActiveServices(sidnoS, asOfDateD, dlink.getConnection());

					suppS ="";
		 			Vector rowSuppV;
		 			Vector row2V = new Vector(1,1);
		 		    	for(int k=0; k< dataSuppV.size(); k++){

							rowSuppV = (Vector) dataSuppV.get(k);
							String t = rowSuppV.get(1).toString();

		 		 			String supTeacherS = "";
		 		 			String supSTeacherSSN = StringUtil.scrub((String)rowSuppV.get(0));


		   			 		if(staffDataMap.containsKey(supSTeacherSSN)){
		   					Vector staffDataV = (Vector) staffDataMap.get(supSTeacherSSN);
		   					String f3Mi = StringUtil.scrub((String) staffDataV.elementAt(0));
		   						supTeacherS = f3Mi;

		 			  		} else{
		 			  				testMap = seMiscUtil.getStaffDataMap(dlink, district, supSTeacherSSN, sa);
		 			  				staffDataMap.putAll(testMap);
		 			  				if(staffDataMap.containsKey(supSTeacherSSN)){
		 			  					Vector staffDataV = (Vector) staffDataMap.get(supSTeacherSSN);
		 			  					String f3Mi = StringUtil.scrub((String) staffDataV.elementAt(0));
		 			  					supTeacherS = f3Mi;
		 			  				}
		 			  		}
						    	// An unresolved provider is masked the same way, and a too-short
						    	// SSN gives an empty name.
						    	if(supTeacherS.equals("")){
							    		try{
							    			supTeacherS = "XXX-XX-" + StringUtil.scrub(supSTeacherSSN.substring(5));
							    		}catch(Exception e){supTeacherS = "";}
						    	}
						    	// The first service's provider fills the supplemental column. A
						    	// later provider who differs from the IEP teacher and from that
						    	// first one is queued for an extra row. With providers A, C, C and
						    	// teacher T, two extra rows for C are added, since later
						    	// duplicates are not merged.
						    	if(k==0){
		 		 					suppS = supTeacherS;
		 		 				}
		 		 				else if((!teacherS.equals(supTeacherS)) && (!suppS.equals(supTeacherS))){
		 		 					row2V.addElement(supTeacherS);
		 		 				}
						}

 			    	boolean checkDateRange = false;

 			    	Date fromD = new Date();
 			    	Date lastD = new Date();
 			    	try{

 			    		// The window comes from the calendars set before the loop, and the current
 			    		// moment remains as the fallback if reading them throws.
 			    		fromD = BeginCalendar.getTime();
 			    		lastD = EndCalendar.getTime();

 	 			    }catch(Exception e){
 	 			    	System.out.println("reportsfSER.tableEvalYearRpt()1 Exception: " + e);
 	 			    }
 			    		
				    	// Formatting real dates always gives non-empty strings, so the first
				    	// calculateActionDue branch below is the one taken.
				    	String fromS = sdf.format(fromD);
						String lastS = sdf.format(lastD);


 			    	String evaltypeS = eval.get(4).toString().trim();


					Date ServPlanDate = rs.getDate("seservplandate");
					Date cbdate = rs.getDate("secbdate");
					Date notD2 = (Date) rs.getDate("senoticesentredate");

						// The label keys "RE Note", "RE Due", "NOCAT" and "DD Due" are each mapped
						// to themselves. The rest pass the row, history and window values that
						// ReturnDates reads.
						HashMap params = new HashMap();
 						params.put("school", schoolS);
 						params.put("schooldist", district);
 						params.put("asofdateD", asOfDateD);
 						params.put("ASOFDATE", asOfDateS);
 						params.put("year", year);
 						params.put("sidno", sidnoS);
 			    		params.put("RE Note", "RE Note");
 			    		params.put("RE Due", "RE Due");
 			    		params.put("NOCAT", "NOCAT");
 			    		params.put("DD Due", "DD Due");
						params.put("readOpsB", "true");
						params.put("StartDate", fromS);
						params.put("EndDate", lastS);
						params.put("privateSchoolS",privateSchoolS);
						params.put("sereqpermiedate",reqD);
						params.put("serecreqpaservdate",paD);
						params.put("DateReporttoSupervisor",rptD);
						 params.put("LastE",LastE);
						params.put("birthD",birthD);
					params.put("DateNoticeSentforReeval",notD2);
						params.put("DecisionDateInitialEval",decD);
						params.put("sedecisioniecode",stDec);
						params.put("sescreendeccode",screendec);
						params.put("servPlanDate",ServPlanDate);
						params.put("secbdate",cbdate);
						params.put("EvalType",evalType);
						params.put("seevaltypecode",evaltypeS);
						params.put("Prime", StringUtil.scrub((String)eval.get(1)));
						params.put("iepDate",iepD);
						params.put("ieptype",ieptype+"");
						params.put("extR",extR);
						params.put("extR2",extR2);
						params.put("extR3",extR3);
						params.put("extR4",extR4);


			    			// calculateActionDue and the lines below read the first row of this
			    			// result: the "notD" and "rptDd" objects, and the "due" value for each
			    			// label through GetDueDateData.
			    			PamsData DueDateData = DueDateCall.ReturnDates( dlink.getConnection(), params );

			    			Vector dueV = new Vector();
		 		 			String lastNoteS = "";
							String lastEvalS = "";

							// With no due-date row, dueV stays empty and the student gets empty
							// note and evaluation columns, so the date-range test fails.
							if(DueDateData.first()){
								if(!fromS.equals("") && !lastS.equals("")){
									dueV = calculateActionDue(rs,seMiscUtil, asOfDateD, birthD, excp, fromD, lastD, DueDateData);
								}else if (!fromS.equals("") && lastS.equals("") ){
									dueV = calculateActionDue(rs,seMiscUtil, asOfDateD, birthD, excp, fromD, null, DueDateData);
								}else if (fromS.equals("") && !lastS.equals("") ){
									dueV = calculateActionDue(rs,seMiscUtil, asOfDateD, birthD, excp, null, lastD, DueDateData);
								}else{
									dueV = calculateActionDue(rs,seMiscUtil, asOfDateD, birthD, excp, null, null, DueDateData);
								}


									// The cursor is reset to the first row before reading, since
									// calculateActionDue also moves it.
									DueDateData.first();
									Date notD = (Date) DueDateData.getObject("notD");
									if (notD != null) {
			 		 						lastNoteS = sdf.format((Date) DueDateData.getObject("notD"));
									} else {
									lastNoteS = "";
									}
									System.out.println("lstNoteS=" + lastNoteS + ", " + notD);

									Date rptD2 = (Date) DueDateData.getObject("rptDd");
									if (rptD2 != null) {
										lastEvalS = sdf.format(rptD2);
									}
									else {
										lastEvalS = "";
									}


			 				}//end if DueDateData.first()
							String noteS = "";
							String evalS = "";
							// calculateActionDue returns two strings on success and an empty
							// vector when its outer try fails. The size check keeps both columns
							// empty in the failure case.
							if(dueV.size() >1 ){
								noteS = dueV.get(0).toString();
								evalS = dueV.get(1).toString();
							}


					if(!evalS.equals(""))
					{
						try{
							// evalS has the form "RE Due: yyyy/MM/dd", possibly with a trailing
							// asterisk. The text after the colon is parsed; SimpleDateFormat skips
							// the leading space and stops before the asterisk.
							String tempEvalS = evalS.substring((evalS.indexOf(":")+1));

							Date evalD = TFormat.parse(tempEvalS);

			 		    			// The test is strict at both ends, so an evaluation date equal
			 		    			// to the window start or end does not place the student in the
			 		    			// report.
			 		    			if(evalD.after(fromD) && evalD.before(lastD)){

			 		    				checkDateRange = true;

			 		    			}


						}catch (Exception e){
			 		    			System.out.println("reportsfSER.tableEvalYearRpt()2 Exception: " + e);
						}

					}

		 			if(checkDateRange) {
						String sasid="";

						// Sorted by stldate so that last() picks the state id from the latest row
						// for this student, year and district.
						String schQuery = "SELECT DISTINCT " +
							"ststateid, stldate "+
							"FROM stu0001 WHERE stsidno = ? " +
							"AND styear = ? AND stdistrict = ? " +
							"ORDER BY stldate";

						try {
							PreparedStatement pstmtSch = dlink.prepareStatement(schQuery, false);
							pstmtSch.setString(1, sidnoS);
							pstmtSch.setString(2, year);
							pstmtSch.setString(3, district);
							ResultSet schRs = pstmtSch.executeQuery();

							if (schRs.last()) {
								// The id is read only when CanSeeSASID is set. A query failure is
								// swallowed and leaves the column blank.
								if (CanSeeSASID) {
									sasid = StringUtil.scrub(schRs.getString("ststateid"));
								}
							}
							schRs = null;

						}

					catch (Exception e) { }


 		 					// The order matches headerV; both note columns come from the due-date
 		 					// row, and the next two from calculateActionDue.
 		 					Vector rowV = new Vector(1,1);
  							rowV.addElement(nameS);
  							rowV.addElement(sasid);
  							rowV.addElement(sidnoS);
  							rowV.addElement(schoolS);
  							rowV.addElement(DOBS);
			    	  			rowV.addElement(exceptsS);
			    	  			rowV.addElement(lastNoteS);
							rowV.addElement(lastEvalS);
			    	  			rowV.addElement(noteS);
			    	  			rowV.addElement(evalS);
							rowV.addElement(teacherS);
			    				rowV.addElement(suppS);
							rowV.addElement(coordS);

			    	  			result.addRow(rowV);


							// Each queued supplemental provider repeats the student's row with
							// only column 11 changed.
							for(int k=0; k< row2V.size(); k++){

								Vector rowtV = new Vector(1,1);
								rowtV.addElement(nameS);
 								rowtV.addElement(sasid);
	  							rowtV.addElement(sidnoS);
	  							rowtV.addElement(schoolS);
	  							rowtV.addElement(DOBS);
				    	  			rowtV.addElement(exceptsS);
				    	  			rowtV.addElement(lastNoteS);
								rowtV.addElement(lastEvalS);
				    				rowtV.addElement(noteS);
				    				rowtV.addElement(evalS);
								rowtV.addElement(teacherS);
				    				rowtV.addElement(StringUtil.scrub( (String) row2V.get(k)));
				    				rowtV.addElement(coordS);
								result.addRow(rowtV);

							}//end for each supplemental teacher

 		 				}
				}
 			} // end While

 		} // end IF counted

			// With school grouping the SQL order is kept. Otherwise sortData runs on columns 0,
			// 11, 2 or 0, 2, 11 by header index, and only the order of the last two differs.
			if(!groupBy.equals("seschool")){
				if(sortBySchoolB){
					result.sortData(0);
		 			result.sortData(11);
		 			result.sortData(2);
				}else{
		 			result.sortData(0);
		 			result.sortData(2);
		 			result.sortData(11);
				}
			}

 		}

 		catch (Exception e){
 			// The error goes to standard output and the user's stack-trace log, and the rows added
 			// before the failure are still returned.
 			System.out.println("ERROR IN BUILDTABLEDATA" + e.getMessage()+   Arrays.toString(e.getStackTrace()));

			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): " , e.getMessage(),  e.getStackTrace());

		}
 		return result;
 	}


 	  /**
 	   * Returns a vector of two strings, the action note and the "RE Due" evaluation string, or an
 	   * empty vector when the outer try fails. Notice, decision and report dates come from the
 	   * first due-date row. Each label's due string is built when excp and the program-exit state
 	   * allow, and the note is then chosen among the RE, DD and NOCAT notes. Any note or
 	   * evaluation date outside the window from fromD to lastD is cleared, unless it is before the
 	   * start and carries an overdue asterisk.
 	   */
 	  private static Vector calculateActionDue(ResultSet rs, PCLseMisc seMiscUtil, Date asofdateD, Date birthD, int excp,
 			                                   Date fromD, Date lastD, PamsData DueDateData){

 		 		System.out.println(" &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ");
 		  		System.out.println(" inside the calculateActionDue() ");

 		  		// Set to true, so every branch below prints its comparison values to standard
 		  		// output.
 		  		boolean DebugCalcActDue = true;

 		  		Calendar stC = new GregorianCalendar();
 		  		// Both calendars start from the most recent Monday, truncated to year, month and
 		  		// day.
 		  		stC = getLastMonday();

 		  		Calendar enC = new GregorianCalendar();
 		  		enC = getLastMonday();

 		  		GregorianCalendar BeginCalendar = new GregorianCalendar(stC.get(Calendar.YEAR),
 		  		                                                       stC.get(Calendar.MONTH),
 		  		                                                       stC.get(Calendar.DATE));

 		  		GregorianCalendar EndCalendar = new GregorianCalendar(enC.get(Calendar.YEAR),
 		  		                                                      enC.get(Calendar.MONTH),
 		  		                                                      enC.get(Calendar.DATE));

 		  		String renoteS = "";
 		  		String ddnoteS = "";
 		  		String catnoteS = "";
 		  		String evalS = "";
 		  		String ddevalS = "";
 		  		String catevalS = "";


 		  		Vector rowV = new Vector(1,1);
 		  			try{

 		  			String extrS = StringUtil.scrub(rs.getString("sescreendeccode"));
 		  			Date paD = (Date) rs.getDate("serecreqpaservdate");

 		  			Date reqD = (Date) rs.getDate("sereqpermiedate");
 		  			Date rptD = (Date) rs.getDate("secomprptdisspvdate");
 		  			Date decD2 = (Date) rs.getDate("sescreendecdate");
 		  			String sdie = StringUtil.scrub(rs.getString("sedecisioniecode"));
 		  			Date decD = (Date) rs.getDate("sedecisioniedate");
 		  			Date notD = (Date) rs.getDate("senoticesentredate");

 		  		String exceptS = String.valueOf(excp); //exception code

 		  			int evalType = rs.getInt("seieptypecode");
 		  			Date servD = (Date) rs.getDate("seservplandate");
 		  			Date placeD = (Date )rs.getDate("separsignplcdate");
 		  			Date deciD = new Date();

 		  			Date progExitD = (Date) rs.getDate("seprogexitdate");
 		  			int exitCodeI = rs.getInt("sespprogexitcode");

 		  			SimpleDateFormat TFormat = new SimpleDateFormat("yyyy/MM/dd");
 	    				// The due-date row overrides the notice, decision and report dates from
 	    				// the main row. A failure prints and keeps whichever values were already
 	    				// read.
 	    				try{
 	    						DueDateData.first();
 	    						notD = (Date) DueDateData.getObject("notD");
 	    						decD = (Date) DueDateData.getObject("decD");
 	    						rptD = (Date) DueDateData.getObject("rptDd");
 	    					} catch(Exception e){e.printStackTrace();}
 		  			GregorianCalendar renot = new GregorianCalendar();

 		  			GregorianCalendar redue = new GregorianCalendar();

 		  			GregorianCalendar catnot = new GregorianCalendar();

 		  			String RNote = "";

 		  			GregorianCalendar daddue = new GregorianCalendar();
 		  			Calendar endD= new GregorianCalendar();

 		  			Calendar paC =  new GregorianCalendar();
 		  			Calendar due =  new GregorianCalendar();
						GregorianCalendar dedue = new GregorianCalendar();

					int extR = rs.getInt("seextenreasoncode1");
					int extR2 = rs.getInt("seextenreasoncode2");
					int extR3 = rs.getInt("seextenreasoncode3");
					int extR4 = rs.getInt("seextenreasoncode4");
					boolean end0fSchExt = false;
					 // A reason code of 2 in any of the four slots sets the end-of-school flag.
					 if(extR == 2 || extR2 == 2 || extR3 == 2 || extR4 == 2){
					end0fSchExt = true;
					 }

					int extenDays =0;

					// Each non-zero reason code adds the day count from calcExten.
					if(extR != 0){
						extenDays = extenDays + seComplianceWorkReport2Logic.calcExten(extR);
					}

					if(extR2 != 0){
						extenDays = extenDays + seComplianceWorkReport2Logic.calcExten(extR2);
					}
					if(extR3 != 0){
						extenDays = extenDays + seComplianceWorkReport2Logic.calcExten(extR3);
					}
					if(extR4 != 0){
						extenDays = extenDays + seComplianceWorkReport2Logic.calcExten(extR4);
					}

					// The sum goes back to zero when report and decision dates exist and there is
					// either no notice or the report came after the notice.
					if( (rptD != null) && (decD != null) && (notD == null)){
						extenDays = 0;
					}

					if( (rptD != null) && (decD != null) && (notD != null) && (rptD.after(notD)) ){
						extenDays = 0;
					}

					// RE Note
					RNote = seComplianceWorkReport2Logic.GetDueDateData(DueDateData, "due", "RE Note");

					// Applies when an RE Note due date exists, excp is neither 24 nor 99, and the
					// student has not exited or exited with code 3, 6 or 11 to 16. Exit code 12
					// qualifies; 10 does not.
					if( (RNote != null) && (excp != 24) && (excp != 99) &&
					    (progExitD == null || (progExitD != null && (exitCodeI == 3 || exitCodeI == 6 || (exitCodeI >= 11 && exitCodeI <= 16))))){
				    				System.out.println("found the RE Note");

		 		  System.out.println(" not in the main part of RE Note");
		 		  String dueS = seComplianceWorkReport2Logic.GetDueDateData(DueDateData, "due", "RE Note");
	 			  if (dueS != null) {
	 				  // The asterisk from ReturnDates is stripped so the date parses. It is added
	 				  // again below by comparing against the as-of date.
	 				  if (dueS.contains("*")) {
	 					 dueS = dueS.replace("*", "").trim();
	 				  }
	 			  }

		 		  try {

		 			// due is shared by all four label sections. If this parse fails, due keeps its
		 			// earlier value, the current moment or a previous section's date, and the
		 			// asterisk test uses that value.
		 			due.setTime(TFormat.parse(dueS));


		 		  }
		 		  catch (Exception ption) {
		 			  System.out.println(" error setting the due calendar to the due date for the RE Note");
		 			  ption.printStackTrace();
		 		  }

		 		  String endC = yrFirstCalFormat(endD);

		 		  renoteS = "RE Note Due: " + dueS;

		 		  System.out.println("renoteS: " + renoteS);

		 		  Calendar asOfC = new GregorianCalendar();
		 		  asOfC.setTime(asofdateD);

		 		  // an asterisk marks a due date already past the as-of date
		 		  if(due.before(asOfC)){

		 		  	renoteS = renoteS + "*";
		 		  }
	 		  	}
				///re Eval due date
	 		  	String RevalS = seComplianceWorkReport2Logic.GetDueDateData(DueDateData, "due", "RE Due");
					// Same exit and exceptionality rules as the RE Note, producing the evaluation
					// string returned as the second element.
					if( (RevalS != null) && (excp != 24) && (excp != 99) && (progExitD == null
						 || (progExitD != null && (exitCodeI == 3 || exitCodeI == 6 || (exitCodeI >= 11 && exitCodeI <= 16))))){

						System.out.println("found the RE Due");

					System.out.println(" not in the main part of RE Due");
					String dueS = seComplianceWorkReport2Logic.GetDueDateData(DueDateData, "due", "RE Due");

			 		if (dueS != null) {
			 				  if (dueS.contains("*")) {
			 					 dueS = dueS.replace("*", "").trim();

			 				  }
			 		}

					  try {

			 			due.setTime(TFormat.parse(dueS));

			 		  }
			 		  catch (Exception ption) {
			 			  System.out.println(" error setting the due calendar to the due date for the RE Due");
			 			  ption.printStackTrace();
			 		  }

					  evalS = "RE Due: " + dueS;
					  System.out.println("evalS: " + evalS);
					  Calendar asOfC = new GregorianCalendar();
					  asOfC.setTime(asofdateD);

					if(due.before(asOfC)){
					  evalS = evalS + "*";
					}

 		  			} else if(DebugCalcActDue) {
						  System.out.println(" could not enter RE Due area");
						  System.out.println("RevalS != null && (excp != 24) && (excp != 99) && (progExitD == null"
		      						+ " || (progExitD != null && (exitCodeI == 3 || exitCodeI == 6 || "
		      						+ "(exitCodeI >= 11 && exitCodeI <= 16))))");

						  System.out.println(" RevalS: " + RevalS);
						  System.out.println(" excp: " + excp);
						  System.out.println(" progExitD: " + progExitD);
						  System.out.println(" exitCodeI: " + exitCodeI);
						  System.out.println(" due: " + yrFirstCalFormat(due));

 		  			}


	 		  	/************************
	 		  	 *
	 		  	 *
	 		  	 *            NOCAT
	 		  	 *
	 		  	 *
	 		  	 ***************************/

				String NCDue = seComplianceWorkReport2Logic.GetDueDateData(DueDateData, "due", "NOCAT");
		 		  	// Applies only to exceptionality 17, with the same exit-code rule. The note
		 		  	// goes into catnoteS, which can replace the RE note in the selection below.
		 		  	if( (NCDue != null) && (excp == 17) && (progExitD == null
		    						 || (progExitD != null && (exitCodeI == 3 || exitCodeI == 6 ||
		    								 (exitCodeI >= 11 && exitCodeI <= 16))))){

						System.out.println("found the NOCAT");

		  					System.out.println(" not in the main part of NOCAT");

		  					// paC is set to the birth date plus six years for the NOCAT evaluation
		  					// string. If a notice date exists, paC is reset to it before the
		  					// selection below.
		  					paC.setTime(birthD);
		  					paC.add(Calendar.YEAR,6);

	 			 			String dueS = seComplianceWorkReport2Logic.GetDueDateData(DueDateData, "due", "NOCAT");
	 				 		if (dueS != null) {
	 				 				  if (dueS.contains("*")) {
	 				 					 dueS = dueS.replace("*", "").trim();

	 				 				  }
	 				 		}

	 						  try {

	 				 			due.setTime(TFormat.parse(dueS));

	 				 		  }
	 				 		  catch (Exception ption) {
	 				 			  System.out.println(" error setting the due calendar to the due date for the NOCAT");
	 				 			  ption.printStackTrace();
	 				 		  }

	 						String endC = yrFirstCalFormat(endD);

	 						  catnoteS = "NOCAT Due: " + dueS;
							  catevalS = "RE Due: " + yrFirstCalFormat(paC);

	 						 Calendar asOfC = new GregorianCalendar();
		 					  asOfC.setTime(asofdateD);

		 					  System.out.println("catnoteS: " + catnoteS);
		 					  System.out.println("catevalS: " + catevalS);
			 					  if(due.before(asOfC)){
			 						  catnoteS = catnoteS + "*";
			 					  }
			 					   if(paC.before(asOfC)){
			 						  catevalS = catevalS + "*";
			 					  }


					}//main if outside
						/************************
	 		  	 *
	 		  	 *
	 		  	 *            DD note
	 		  	 *
	 		  	 *
	 		  	 ***************************/

				   ///dd note due date
		 		  	String DNote = seComplianceWorkReport2Logic.GetDueDateData(DueDateData, "due", "DD Note");
			 		  	// Applies only to exceptionality 7, with the same exit-code rule. Its
			 		  	// evaluation string uses the birth date plus nine years.
			 		  	if( (DNote != null) && (excp == 7) && (progExitD == null
			    						 || (progExitD != null && (exitCodeI == 3 || exitCodeI == 6 ||
			    								 (exitCodeI >= 11 && exitCodeI <= 16))))){

				    				System.out.println("found the DD Note");

				  					System.out.println(" not in the main part of DD Note");


									String dueS = seComplianceWorkReport2Logic.GetDueDateData(DueDateData, "due", "DD Note");
			 				 		if (dueS != null) {
			 				 				  if (dueS.contains("*")) {
			 				 					 dueS = dueS.replace("*", "").trim();

			 				 				  }
			 				 		}

			 						  try {

			 				 			due.setTime(TFormat.parse(dueS));

			 				 		  }
			 				 		  catch (Exception ption) {
			 				 			  System.out.println(" error setting the due calendar to the due date for the DD Note");
			 				 			  ption.printStackTrace();
			 				 		  }

			 						  String endC = yrFirstCalFormat(endD);

			 						  ddnoteS = "DD Note Due: " + dueS;
									  Calendar devalC = new GregorianCalendar();
									  devalC.setTime(birthD);
									  devalC.add(Calendar.YEAR,9);
									  String catdate = yrFirstCalFormat(devalC);

									  ddevalS = "RE Due: " + catdate;

									  Calendar asOfC = new GregorianCalendar();
				 					  asOfC.setTime(asofdateD);
										if(due.before(asOfC)){
											ddnoteS = ddnoteS + "*";

										}
											if(paC.before(asOfC)){
												ddevalS = ddevalS + "*";
										}

					}//main dd if outside

 		  			try{
						// Each populated string has the form "Label Due: date", so a colon after
						// index 1 means at least one section produced a value.
						int colonR = renoteS.indexOf(":");
						int colonE = evalS.indexOf(":");
						int colonRC = catnoteS.indexOf(":");
						int colonRD = ddnoteS.indexOf(":");

						Date rdate = null;
				 		Date edate = null;
				 		Date rcdate = null;
				 		Date rddate = null;

				 		Calendar testF = new GregorianCalendar();
				 		Calendar testL = new GregorianCalendar();
				 		Calendar testE = new GregorianCalendar();
				 		Calendar testR = new GregorianCalendar();
				 		Calendar testRD = new GregorianCalendar();
				 		Calendar testRC = new GregorianCalendar();
				 		String yrR = "";
				 		String yrE = "";
				 		String yrRD = "";
				 		String yrRC = "";
				 		if((colonR > 1)||(colonE > 1)||(colonRD > 1)||(colonRC > 1)){

						 SimpleDateFormat pgfA = new SimpleDateFormat("yyyy-MM-dd");
						 SimpleDateFormat pgfB = new SimpleDateFormat("yyyy/MM/dd");

				 		try{
				 			// colon+2 skips ": ". An empty renoteS makes substring throw, which is
				 			// caught and leaves rdate null. Dashed text is parsed as yyyy-MM-dd
				 			// and anything else as yyyy/MM/dd, and a trailing asterisk is ignored
				 			// by parse.
				 			yrR = renoteS.substring(colonR+2);
				 			System.out.println("yrR: " + yrR);
				 			if(yrR.trim().length() > 2){
				 				if (yrR.contains("-")) {
				 					rdate = pgfA.parse(yrR);
				 				}
				 				else {
				 					rdate = pgfB.parse(yrR);
				 				}
				 			}
				 		}
				 		catch(Exception e1){
				 			System.out.println("e1 exception: " + yrR);
				 		}

				 		try{
				 			yrE = evalS.substring(colonE+2);
				 			System.out.println("yrE: " + yrE);
				 			if(yrE.trim().length() > 2){
				 				if (yrE.contains("-")) {
				 					edate = pgfA.parse(yrE);
				 				}
				 				else {
				 					edate = pgfB.parse(yrE);
				 				}
				 			}
				 		}
				 		catch(Exception e2){
				 			System.out.println("e2 exception: " + yrE);
		 		  		}

				 			try{
				 				// The length check avoids the substring exception when the DD or
				 				// NOCAT string is empty, so rddate and rcdate simply stay null.
				 				if(ddnoteS.trim().length() > (colonRD+2)){

				 					yrRD = ddnoteS.substring(colonRD + 2);
					 				if(yrRD.trim().length() > 2){
					 					if (yrRD.contains("-")) {

					 					rddate = pgfA.parse(yrRD);
					 					}
					 					else {
					 						rddate = pgfB.parse(yrRD);
					 					}

				 				}
				 				}

		 		  	}
				 			catch(Exception e5){
				 				System.out.println("e5 exception: " + yrRD);

		 		  }
				 			try{
				 				if(catnoteS.trim().length() > (colonRC+2)){

				 					yrRC = catnoteS.substring(colonRC + 2);
					 				if(yrRC.trim().length() > 2){
					 					if (yrRC.contains("-")) {

					 					rcdate = pgfA.parse(yrRC);
					 					}
					 					else {
					 						rcdate = pgfB.parse(yrRC);
					 					}

				 				}
				 				}

		 		  	}
				 			catch(Exception e6){
				 				System.out.println("e6 exception: " + yrRC);

		 		  }


				 		// The window defaults to the as-of date through one year later, and fromD
				 		// and lastD replace either end when given. Calendars whose date stayed
				 		// null keep the current moment.
				 		testF.setTime(asofdateD);
				 		testL.setTime(asofdateD);
				 		testL.add(Calendar.YEAR, 1); //a year later
				 		if(fromD != null){
				 			testF.setTime(fromD);
				 		}
				 		if(lastD != null){
				 			testL.setTime(lastD);
				 		}
				 		if(edate != null){
				 			testE.setTime(edate);
				 		}
				 		if(rdate != null){
				 			testR.setTime(rdate);
				 		}
				 		if(rddate != null){
				 			testRD.setTime(rddate);
				 		}
				 		if(rcdate != null){
				 			testRC.setTime(rcdate);
				 		}

				 								if (notD != null ){

													paC.setTime(notD);

				 								}
				 							else {

				 								System.out.println(" notD is null");
				 							}
				 		// Java precedence groups the test as (rdate == null) or (RE later than DD
				 		// and (no notice or DD after the notice)). When it holds, the DD note
				 		// replaces the RE note and its date becomes the one checked against the
				 		// window.
				 		if (rddate != null ) { //this is the note for the DD

				 			if( (rdate == null && rddate != null) || testR.after(testRD) && (notD == null || (notD != null && testRD.after(paC)))){

				 				if (DebugCalcActDue) {
				 					System.out.println(" (rdate == null && rddate != null) || (testR.after(testRD) && " +
				 							"(notD == null || (notD != null && testRD.after(paC))))"  );
				 					System.out.println(" testR: " + yrFirstCalFormat(testR) + " testRD: " + yrFirstCalFormat(testRD) + " paC: " + yrFirstCalFormat(paC));
				 				}

			 		     		renoteS = ddnoteS; //note for DD event
			 					testR.setTime(rddate);
			 					yrR = yrRD;

				 			}
				 			else {

				 				if (DebugCalcActDue) {
				 					System.out.println("!!! (rdate == null && rddate != null) || (testR.after(testRD) && " +
				 							"(notD == null || (notD != null && testRD.after(paC))))"  );
				 					System.out.println(" testR: " + yrFirstCalFormat(testR) + " testRD: " + yrFirstCalFormat(testRD) + " paC: " + yrFirstCalFormat(paC));
				 				}
				 			}

				 		}

				 		// The same test is run for NOCAT against the possibly replaced testR, so
				 		// the earlier of the qualifying notes is the one kept.
				 		if (rcdate != null ) { //this is for the NOCAT

				 			if( (rdate == null && rcdate != null) ||
				 				testR.after(testRC) &&
				 				(notD == null || (notD != null && testRC.after(paC)))
				 			)
				 			 {
				 				if (DebugCalcActDue) {
				 					System.out.println(" (rdate == null && rddate != null) || (testR.after(testRC) && " +
				 							"(notD == null || (notD != null && testRC.after(paC))))"  );
				 					System.out.println(" testR: " + yrFirstCalFormat(testR) + " testRC: " + yrFirstCalFormat(testRC) + " paC: " + yrFirstCalFormat(paC));
				 				}

			 		     		renoteS = catnoteS; //note for cat
			 					testR.setTime(rcdate);
			 					yrR = yrRC;

				 			}
				 			else {

				 				if (DebugCalcActDue) {
				 					System.out.println("!!! (rdate == null && rddate != null) || (testR.after(testRC) && " +
				 							"(notD == null || (notD != null && testRC.after(paC))))"  );
				 					System.out.println(" testR: " + yrFirstCalFormat(testR) + " testRC: " + yrFirstCalFormat(testRC) + " paC: " + yrFirstCalFormat(paC));
				 				}
				 			}

				 		}

				 		if(testR.before(testF)){
				 			if (DebugCalcActDue) {
				 				System.out.println(" testR.before(testF)" );
				 				System.out.println(" testR: " + yrFirstCalFormat(testR) + " testF: " + yrFirstCalFormat(testF));
		 					}


				 			// An asterisk at index 0 or none at all gives a result below 1. So a
				 			// note before the window start is cleared unless its date text ends in
				 			// the overdue asterisk, as in "yyyy/MM/dd*".
				 			if(yrR.indexOf("*") < 1){
				 				System.out.println(" '*' not part of string yrR: " + yrR + "  destroy note");
				 				renoteS = "";
				 			}
				 		}
				 		else {
				 			if (DebugCalcActDue) {
				 				System.out.println("!!! testR.before(testF)"  );
				 				System.out.println(" testR: " + yrFirstCalFormat(testR) + " testF: " + yrFirstCalFormat(testF));
				 			}
				 		}

				 		// A note after the window end is always cleared, with or without an
				 		// asterisk.
				 		if(testR.after(testL)){
				 			if (DebugCalcActDue) {
				 				System.out.println(" testR.after(testL)  destroy note" );
								System.out.println(" testR: " + yrFirstCalFormat(testR) + " testL: " + yrFirstCalFormat(testL));
				 			}

				 		renoteS = "";
				 		}
				 		else {
				 			if (DebugCalcActDue) {
				 				System.out.println("!!! testR.after(testL)  destroy note" );
								System.out.println(" testR: " + yrFirstCalFormat(testR) + " testL: " + yrFirstCalFormat(testL));
				 			}
				 		}

				 		// The evaluation string follows the same two rules: it is cleared before
				 		// the start unless marked overdue, and always cleared after the end.
				 		if(testE.before(testF)){
				 			if (DebugCalcActDue) {
				 				System.out.println(" testE.before(testF)  destroy eval" );
				 				System.out.println(" testE: " + yrFirstCalFormat(testE) + " testF: " + yrFirstCalFormat(testF));
				 			}

							if(yrE.indexOf("*") < 1){
								System.out.println(" '*' not part of string yrE: " + yrE + "  destroy eval");
								evalS = "";
							}

				 		}
				 		else {

				 			if (DebugCalcActDue) {
				 				System.out.println("!!! testE.before(testF)"  );
				 				System.out.println(" testE: " + yrFirstCalFormat(testE) + " testF: " + yrFirstCalFormat(testF));
				 			}

				 		}

				 		if(testE.after(testL)){

				 			if (DebugCalcActDue) {
				 				System.out.println(" testE.after(testL)  destroy eval" );
				 				System.out.println(" testE: " + yrFirstCalFormat(testE) + " testL: " + yrFirstCalFormat(testL));
				 			}
				 		evalS = "";
				 		}
				 		else {

				 			if (DebugCalcActDue) {
				 				System.out.println("!!! testE.after(testL)  destroy eval" );
				 				System.out.println(" testE: " + yrFirstCalFormat(testE) + " testL: " + yrFirstCalFormat(testL));
				 			}
				 		}
					}
 		  			}
 		  			catch(Exception e){
 		  				e.printStackTrace();
 		  			System.out.println("error in calc: " + e);
 		  				}

 		  			// These two strings are added only when no exception escaped the outer try,
 		  			// which is what the caller's size check depends on.
 		  			rowV.add(renoteS);
 		  			rowV.add(evalS);
 		  			}
 		  		catch(Exception se){
 		  			String message = "SQL Exception: " + se.getMessage();
 		  			System.out.println( message);
 		  		}
 				System.out.println("end of  calculateActionDue() :" + rowV);

 		  	return rowV;

 		  }



 /**
  * Formats as yyyy-MM-dd with zero padding. Calendar months start at 0, so MONTH 2 and DATE 5 give
  * "-03-05".
  */
 private static String yrFirstCalFormat(Calendar cdate){

		String str = "";

		int y = cdate.get(Calendar.YEAR);
				String syear = y+""; //change to string for adding to cal string

		str = syear + "-";

		int m = cdate.get(Calendar.MONTH) + 1; //months 0 thru 11

		  if(m < 10){
			  str = str + "0" + m + "-";
		  } else{
			  str = str + m + "-";
		  }

		  int d = cdate.get(Calendar.DATE);

		  if(d < 10){
			  str = str + "0" + d;
		  } else{
			  str = str + d;
		  }

		return str;

	}

 	/**
 	 * Steps back one day at a time from now until the day is a Monday, which takes at most six
 	 * steps. On a Monday it returns now, and the time of day is kept.
 	 */
 	private static Calendar getLastMonday()
	{					//get the last monday
			Calendar today = new GregorianCalendar();
			int day = today.get(Calendar.DAY_OF_WEEK);

			// Starting on the last day, work your way back to the nearest Monday
			while (day != GregorianCalendar.MONDAY)
				{
					today.add(Calendar.DATE, -1);
					day = today.get(Calendar.DAY_OF_WEEK);

				}

			return today;
	}

 	/**
 	 * Supplies the class-name prefix used in the stack-trace log entry.
 	 */
 	private static String get_Class(){

 		return "seYearlyReEvalReportLogic";
 	}

	private static void idc(){
 	}

}

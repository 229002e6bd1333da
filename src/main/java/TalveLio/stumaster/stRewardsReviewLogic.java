/*
 * Serves a rewards review report in two modes, chosen by which request key is present: a lookup
 * grid of attendance codes parsed from the "stuabsensecodes" list, or a student grid built by
 * BigRun. For the student grid, getStus selects the students. For each student, BigRun then
 * queries discipline, attendance and grade records and turns them into counts. It applies the
 * have, must-not-have and skip options plus the grade-above and grade-below tests, and writes one
 * row for each student who passes. Cells are placed by the positions of the labels from
 * CreateTableHeaders, while CreateHeaders supplies the data keys used as the returned header, so
 * both lists must keep the same length and order.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All members are static and no per-request state is kept in fields, so each call rebuilds its
 * lists and queries from the params map it is given.
 */
public class stRewardsReviewLogic {

	/**
	 * Compared against what StringUtil.formatCSV returns for the school and grade ranges; when the
	 * two are equal, the IN filter on that column is left out of the query and no school or grade
	 * restriction applies.
	 */
	private static String _EMPTY = "''";
	
	
	/**
	 * Picks the mode by which key is present in params, not by its value. When both keys are
	 * present, "attenCodes" wins, and when neither is, an empty PamsData is returned. The
	 * Connection is only used for the student grid.
	 */
	public static PamsData stRewardsReviewLogic(Connection con, HashMap params, secAdd add) {	
						
		PamsData result = new PamsData();
		
		if (params.containsKey("attenCodes")) {
			result = MakeCodesTable();		
		} else if (params.containsKey("CreateData")) {
			result = CreateRewardsData(con, params);
		}
		
		
		
		return result;
	}
	
	// Sets Codes
	private static PamsData MakeCodesTable(){
		
		// Takes the parsed code rows, trims each field and keeps only rows with a non-blank code,
		// under the headers code, type and desc. When nothing parses, getatndcodesVector returns a
		// single all-blank row; that row is dropped by the code test below, and the fallback after
		// the loop puts one blank row back.
		Vector skipCodesTblHeadersV = new Vector(1,1);
		Vector skipCodesSelV = getatndcodesVector();
		Vector useAtndSkipCodesV = new Vector(1, 1);
		
		useAtndSkipCodesV.addElement("D");
		useAtndSkipCodesV.addElement("P");
		useAtndSkipCodesV.addElement("N");
		
		Vector scodesV = new Vector();
		skipCodesTblHeadersV.addElement("code");
		skipCodesTblHeadersV.addElement("type");
		skipCodesTblHeadersV.addElement("desc");
		
		// Each element is a three-cell Vector in code, type, desc order, as built by
		// getatndcodesVector.
		for (int cI =0; cI < skipCodesSelV.size(); cI++){
			
			Vector lnV = (Vector) skipCodesSelV.elementAt(cI);
			String numcdS = lnV.elementAt(0).toString();
			String typecdS = lnV.elementAt(1).toString();
			String descS = lnV.elementAt(2).toString();
			
			lnV = null;
			if (numcdS == null) {numcdS = "";}
			numcdS = numcdS.trim();
			if (typecdS == null) {typecdS = "";}
			typecdS = typecdS.trim();
			if (descS == null) {descS = "";}
			descS = descS.trim();
			// A row is kept only for a non-blank code; type and description may be blank.
			if (!numcdS.equals("")) {
				
				Vector colsV = new Vector(1, 1);
				colsV.addElement(numcdS);
				colsV.addElement(typecdS);
				colsV.addElement(descS);
				
				
				scodesV.addElement(colsV);
								
				colsV = null;
			}
		}
		
		// scodesV is never null here, so only the size matters: the caller always gets a grid with
		// at least one row, blank if no code was usable.
		if (scodesV == null || scodesV.size() < 1) {
			scodesV = new Vector(1,1);
			Vector cV = new Vector(1, 1);
			cV.addElement("");
			cV.addElement("");
			cV.addElement("");
						
			scodesV.addElement(cV);
			cV = null;
		}
		PamsData grid = new PamsData();
		grid.set_HEADER(skipCodesTblHeadersV);
		grid.set_ROWS(scodesV);
		return grid;
		
		
	}
	
	/**
	 * Reads the "stuabsensecodes" list through manReader and splits each non-blank line by fixed
	 * positions: characters 0 and 1 are the code, character 3 is the type and everything from
	 * character 5 on is the description. For example, "12 A Some text" gives "12", "A" and "Some
	 * text". A line too short for these positions throws inside the inner try, is logged and
	 * skipped, and the lines after it are still read.
	 */
	private static Vector getatndcodesVector() {
		Vector returnV = new Vector();
		//get data from the stuabsensecodes list - local method
		try {
			
			manReader mr = new manReader();
			// If manReader throws, the outer catch logs it and the method falls through to the
			// single blank fallback row.
			Vector atndcdsV = mr.getVector("stuabsensecodes");
			mr = null;
			
			if(atndcdsV != null && atndcdsV.size() > 0) {
				for (int v=0; v<atndcdsV.size(); v++) {
					
					String tempCode = atndcdsV.elementAt(v).toString();
					if (tempCode == null) {tempCode = "";}
					tempCode = tempCode.trim();
					if (!tempCode.equals("")) {
						try {
							// substring(3, 4) throws for lines shorter than four characters and
							// substring(5, length) for lines shorter than five, so only lines of
							// at least five characters produce a row.
							String numcdS = tempCode.substring(0, 2);
							String typeS = tempCode.substring(3, 4);
							String descS = tempCode.substring(5, tempCode.length());
							numcdS = numcdS.trim();
							typeS = typeS.trim();
							descS = descS.trim();
							if (!numcdS.equals("")) {
								Vector cV = new Vector(1, 1);
								cV.addElement(numcdS);									
								cV.addElement(typeS);
								cV.addElement(descS);
								
								returnV.addElement(cV);
															
								cV = null;
							}
						} catch (Exception parsecodeline) {
							parsecodeline.printStackTrace();
							System.out.println("in method 'getatndcodesVector', exception 'parsecodeline' is:  " + parsecodeline.toString());
						}
					}
				}
			}

		} catch (Exception getabscodeserr) {
			System.out.println("in method 'getatndcodesVector', exception 'getabscodeserr' is:  " + getabscodeserr.toString());
			getabscodeserr.printStackTrace();
		}
				
		// Returns one row of three blank cells rather than an empty Vector, whether the list was
		// missing, empty or every line failed to parse.
		if (returnV == null || returnV.size() < 1) {
			returnV = new Vector(1,1);
			Vector cV = new Vector(1, 1);
			cV.addElement("");
			cV.addElement("");
			cV.addElement("");
			
			returnV.addElement(cV);
			cV = null;
		}
		return returnV;
	}
	
	
	
	
	/**
	 * Builds the student grid from the rows of BigRun and, as header, the data keys from
	 * CreateHeaders. If BigRun throws, neither assignment completes and the result carries an
	 * empty header and no rows.
	 */
	private static PamsData CreateRewardsData(Connection con, HashMap params) {
		
		PamsData tableData = new PamsData();
		Vector head = new Vector();
		
		Vector data = new Vector();
		
		try 
		{
			
			// BigRun catches most of its own failures and returns the rows gathered up to that
			// point, so a partial list is possible without any exception reaching here.
			data = BigRun(con, params);
			head = CreateHeaders();
		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// The header is the key list, not the display labels; each key lines up with the cell at
		// the same index in every row, whose order is fixed by CreateTableHeaders.
		tableData.set_HEADER(head);
		tableData.set_ROWS(data);
		
		return tableData;	
		
	}
	
	/**
	 * Builds and runs the query for the students to review. It filters by year and district,
	 * optionally by the school and grade lists, and by enrolment dates when active-only is
	 * requested. Returns null if the query throws, which BigRun treats the same as finding no
	 * students. A missing params key makes toString() throw a NullPointerException before any
	 * query is built.
	 */
	private static ResultSet getStus(PCLDataLink dlink, HashMap params) {
		
		
		 ResultSet returnRS = null;
		 
		 boolean debugBool = false;
		 boolean activeCB = false;
		 String asofsetupT = ""; 
		 
		 /* most values taken from params are passed through
		  * StringUtil.scrub() before being used to construct a query.
		  */
		 
		 activeCB = Check_Selection(params.get("useActive").toString().trim());
		 // ActiveOn is passed to to_date with the pattern YYYY-MM-DD, so it has to be in that form
		 // or the query throws and null is returned.
		 asofsetupT = StringUtil.scrub(params.get("ActiveOn").toString());
		 
	
		 
		 String year = StringUtil.scrub(params.get("Year").toString());
		 String district = StringUtil.scrub(params.get("District").toString());
		 // SchoolRange and GradeRange are cast to String, so they must be Strings in params. The
		 // formatCSV result is placed directly inside IN ( ) and is expected to be a
		 // comma-separated list of quoted values.
		 String schools = StringUtil.formatCSV((String) params.get("SchoolRange"));
		 String grades = StringUtil.formatCSV((String) params.get("GradeRange"));
		 String orderBy = StringUtil.scrub(params.get("OrderBy").toString());
		 
		 // recnum is aliased to strecnum, the label readstuelem reads back. stsidno is the id that
		 // BigRun uses for the per-student discipline, attendance and grade queries.
		 String selectS = "SELECT recnum AS strecnum, stdistrict, stschool, stlname, stfname, stmidname, stgrade, "
			 	+ "sthomeroom, stadvisor, stsidno, styear FROM stu0001 "
			 	+ "WHERE styear = '" + year + "' "
			 	+ "AND stdistrict = '" + district +"' ";
		 
		 // The school list is also reused by BigRun and CalcGradesToExclude, which apply the same
		 // _EMPTY test before adding their own school filters.
		 if(!schools.equals(_EMPTY)) {
			 selectS += "AND stschool IN (" + schools + ") ";
		 }
		 
		 if(!grades.equals(_EMPTY)) {
			 selectS += "AND stgrade IN (" + grades + ") ";
		 }
		 
		 
		 String tdateS = asofsetupT;
		 // Active-only needs both the flag and a non-blank date. A student counts when the entry
		 // date is empty or on or before that date, and the leave date is empty or after it, so a
		 // student whose leave date equals the date is left out.
		 if (activeCB) {
				if (tdateS  == null) { tdateS = "";}
				tdateS = tdateS.trim();
				if (!tdateS.equals("")) {
					
					selectS += "AND (stedate IS NULL " + "OR stedate <= to_date('" + tdateS + "', 'YYYY-MM-DD')) " + 
							   "AND (stldate IS NULL " + "OR stldate > to_date('" + tdateS + "', 'YYYY-MM-DD')) ";
				}
			}
		 
		 if(debugBool) {
			 selectS += "AND stsidno = '3200220' ";
		 }
			
		 // OrderBy values other than the three named here sort by name only. The same value later
		 // decides which field fills the extra column.
		 if (orderBy.equals("Homeroom"))
		 {
			 selectS += "ORDER BY sthomeroom, stlname, stfname, stmidname";
		 }
		 else if (orderBy.equals("Advisor"))
		 {
			 selectS += "ORDER BY stadvisor, stlname, stfname, stmidname";
		 }
		 else if (orderBy.equals("Stu_GD"))
		 {
			 selectS += "ORDER BY stgrade, stlname, stfname, stmidname";
		 }
		 else
		 {
			 selectS += "ORDER BY stlname, stfname, stmidname";
		 }
		 
		 
		 try 
		 {
			 if(debugBool) {
				System.out.println("in method 'getStus()', query to get students is:  " + selectS);
			 }
			// BigRun moves this cursor with first() and last() as well as next(), so the result
			// set it returns must allow moving in both directions.
			returnRS = dlink.executeQuery(selectS, true);
		} 
		catch (Exception getStusEx) 
		{
			System.out.println("in 'getStus()', exception getStusEx is:  " + getStusEx);
			System.out.println("query in 'getStus()' was:  " + selectS);
			returnRS = null;
			getStusEx.printStackTrace();
		}
		 
		 return returnRS;
		 
	}
	
	
	/**
	 * Produces the rows of the student grid. It reads the options from params, builds the grade
	 * test lists and the grade exclusions, and loads the students. For each new student id it runs
	 * three queries (discipline, attendance, grades), counts the results and passes them through
	 * the filters in a fixed order. A row is added only when every active test passes. It returns
	 * early with what it has when a header label is missing or no students are found, and an
	 * exception inside the student loop ends processing but keeps the rows already built.
	 */
	private static Vector BigRun(Connection con, HashMap params) {

		Vector headerV = new Vector();
		Vector stusV = new Vector(1, 1);
		Vector excludeGradesV = new Vector();
		Vector useAtndSkipCodesV = new Vector();

		boolean debugBool = false;
		boolean stureaderrBool = false;
		
		String lateToSchCodeS = "19"; // attendance code for late to school
		String tardyCodeS = "14"; // attendance code for tardy

		String year = "";
		String district = "";
		String schools = "";
		String startDate = "";
		String endDate = "";

		// When set, the grade column shows the student's lowest letter mark instead of a count,
		// and neither the grade-above test nor the grade-below list is applied.
		boolean justDispLowGdRB = false;

		String GrdAbove = "";
		String gradesAboveTestListS = "";

		String GrdBelow = "";
		String gradesBelowTestListS = "";

		String codeList = "";
		String orderBy = "";

		// There are three flags per category. A No flag excludes students who have at least one
		// record, a Have flag excludes students who have none, and a Skip flag (the noproc names)
		// turns the test for that category off and overrides both.
		boolean nominorRefRB = false;
		boolean nomajorRefRB = false;
		boolean noossRB = false;
		boolean noissRB = false;

		boolean nolateToSchoolRB = false;
		boolean notardiesRB = false;
		boolean nootherAbsRB = false;

		boolean minorRefRB = false;
		boolean majorRefRB = false;
		boolean ossRB = false;
		boolean issRB = false;

		boolean lateToSchoolRB = false;
		boolean tardiesRB = false;
		boolean otherAbsRB = false;

		boolean noproclateToSchoolRB = false;
		boolean noproctardiesRB = false;
		boolean noprocotherAbsRB = false;

		boolean noprocminorRefRB = false;
		boolean noprocmajorRefRB = false;
		boolean noprocossRB = false;
		boolean noprocissRB = false;

		// This one PCLDataLink serves every query of the run, including those issued through
		// getStus and CalcGradesToExclude.
		PCLDataLink dlink = new PCLDataLink(con);

		if (debugBool) {

			System.out.println("");

		}
		
		try {
			
			// All options are read inside one try. A missing key throws at its own line and leaves
			// that option and every later one at the defaults set above, and processing still
			// continues with those defaults.
			year = StringUtil.scrub(params.get("Year").toString());
			district = StringUtil.scrub(params.get("District").toString());
			schools = StringUtil.formatCSV((String) params.get("SchoolRange"));			
			codeList = StringUtil.formatCSV((String) params.get("useAtndSkipCodes"));
			orderBy = StringUtil.scrub(params.get("OrderBy").toString());
			
			String temp = codeList;

			// Single quotes are removed so the Vector holds bare codes that contains() can match
			// against the attendance codes read from the database. For example, "'D','P'" becomes
			// the two entries D and P.
			temp = temp.replaceAll("'", "");

			StringTokenizer st = new StringTokenizer(temp, ",");

			while (st.hasMoreTokens()) {
				String tempST = st.nextToken();

				useAtndSkipCodesV.add(tempST);
			}
			
			// This value is used only by the debug print below; CalcGradesToExclude replaces it
			// before any student is tested.
			excludeGradesV = (Vector) params.get("excludeGradesV");
			if (debugBool) {

				System.out.println("attend skip codes Vector: " + useAtndSkipCodesV);
				System.out.println("exclude grades Vector: " + excludeGradesV);

			}
			
			
			startDate = StringUtil.scrub(params.get("StartDate").toString());
			endDate = StringUtil.scrub(params.get("EndDate").toString());

			GrdAbove = StringUtil.scrub(params.get("GrdAbove").toString());
			GrdBelow = StringUtil.scrub(params.get("GrdBelow").toString());
			
			// must not have these records
			nominorRefRB = Check_Selection(StringUtil.scrub(params.get("NoMinorRef").toString()));
			nomajorRefRB = Check_Selection(StringUtil.scrub(params.get("NoMajorRef").toString()));
			noossRB = Check_Selection(StringUtil.scrub(params.get("NoOSS").toString()));
			noissRB = Check_Selection(StringUtil.scrub(params.get("NoISS").toString()));
			
			nolateToSchoolRB = Check_Selection(StringUtil.scrub(params.get("NoLateSchRec").toString()));
			notardiesRB = Check_Selection(StringUtil.scrub(params.get("NoTardyRec").toString()));
			nootherAbsRB = Check_Selection(StringUtil.scrub(params.get("NoOtherAbs").toString()));
			
			// must have these records
			minorRefRB = Check_Selection(StringUtil.scrub(params.get("HaveMinorRef").toString()));
			majorRefRB = Check_Selection(StringUtil.scrub(params.get("HaveMajorRef").toString()));
			ossRB = Check_Selection(StringUtil.scrub(params.get("HaveOSS").toString()));
			issRB = Check_Selection(StringUtil.scrub(params.get("HaveISS").toString()));
			lateToSchoolRB = Check_Selection(StringUtil.scrub(params.get("HaveLateSchRec").toString()));
			tardiesRB = Check_Selection(StringUtil.scrub(params.get("HaveTardyRec").toString()));
			otherAbsRB = Check_Selection(StringUtil.scrub(params.get("HaveOtherAbs").toString()));
			
			// do not test these records
			noprocminorRefRB = Check_Selection(StringUtil.scrub(params.get("SkipMinorRef").toString()));
			noprocmajorRefRB = Check_Selection(StringUtil.scrub(params.get("SkipMajorRef").toString()));
			noprocossRB = Check_Selection(StringUtil.scrub(params.get("SkipOSS").toString()));
			noprocissRB = Check_Selection(StringUtil.scrub(params.get("SkipISS").toString()));
			
			noproclateToSchoolRB = Check_Selection(StringUtil.scrub(params.get("SkipLateSchRec").toString()));
			noproctardiesRB = Check_Selection(StringUtil.scrub(params.get("SkipTardyRec").toString()));
			noprocotherAbsRB = Check_Selection(StringUtil.scrub(params.get("SkipOtherAbs").toString()));
			
			// Each flag is true only for the exact text "true", as tested by Check_Selection.
			justDispLowGdRB = Check_Selection(StringUtil.scrub(params.get("DisplayLowGrd").toString()));
		} catch (Exception e){
			System.out.println(" big problem with the data collection area ");
			e.printStackTrace();
		}
		
		
		
		
	
		// LOCAL VARS go here
		String uYearS = year;
		String uDistrictS = district;
		String uSchoolNumberS = schools;
		String userstartdateS = startDate;
		String userenddateS = endDate;

		
		// Both lists are quoted, comma-separated marks ready for an SQL IN clause. Either one is
		// empty when its option is blank or not a letter the builder knows.
		gradesBelowTestListS = grabgradesBelowTestListS(GrdBelow);
		gradesAboveTestListS = grabgradesAboveTestListS(GrdAbove);
		// Exclusions come from the switches table for the chosen year, district and schools, as
		// rows of grade-from, grade-thru and excluded marks.
		excludeGradesV = CalcGradesToExclude(dlink, params);
		ResultSet stusRS = null;
		try {

			
			stusRS = getStus(dlink, params); //all relevant students	
			
			// A null result and an empty one both go to the else at the bottom, which returns the
			// still empty list.
			if (stusRS != null && stusRS.first()) {

				try {

					// move to the last record and back to the first
					stusRS.last();
					// Leaves the cursor back on the first row, so the do-while below starts with
					// the first student; a failure in these moves is only logged.
					stusRS.first();

				} catch (Exception getstucnterr) {
					System.out.println("in method 'stuDataCreationThread', exception 'getstucnterr' is:  "+ getstucnterr.toString());
					getstucnterr.printStackTrace();
				}
				
				// Holds the id of the previous row. A row whose id equals it is skipped, so
				// consecutive rows for the same student produce one result row. The starting value
				// only has to differ from any real id.
				String lastsidnoS = "YYYZ";

				// column indices in the table header
				int tselcolI = -1;
				// Each index records where a header label sits in the CreateTableHeaders list, so
				// a cell lands under its column whatever the label order; -1 means the label was
				// not found.
				int studistI = -1;
				int stuschI = -1;
				int stunamecolI = -1;
				int stuidcolI = -1;
				int stugdcolI = -1;
				int minorcolI = -1;
				int majorcolI = -1;
				int osscolI = -1;
				int isscolI = -1;
				int lateschcolI = -1;
				int tardycolI = -1;
				int othabscolI = -1;
				int lowgdcolI = -1;
				int extraI = -1;
				
				// year and record number columns
				int stuyearI = -1;
				int sturecnumI = -1;

				try {

					
					// The labels depend on OrderBy and on GrdAbove and GrdBelow, so they are read
					// from the same builder the caller uses instead of being fixed positions.
					headerV = CreateTableHeaders(params);

					for (int cndxI = 0; cndxI < headerV.size(); cndxI++) {
						
						String hS = StringUtil.scrub(headerV.elementAt(cndxI).toString());
						if (hS  == null) { hS = "";}
						hS = hS.trim();

						// if column is the select column, set the column index
						if (hS.equals("SEL")) {
							tselcolI = cndxI;
							continue;
						}

						// if column is the studistrict, set the column index
						if (hS.equals("DISTRICT")) {
							studistI = cndxI;
							continue;
						}

						// if column is the stuschool, set the column index
						if (hS.equals("SCHOOL")) {
							stuschI = cndxI;
							continue;
						}
						
						if (hS.equals("STU NAME")) {
							stunamecolI = cndxI;
							continue;
						}
						
						// if column is the student id column, set the column index
						if (hS.equals("ID")) {
							stuidcolI = cndxI;
							continue;
						}
						
						// if column is the grade level column, set the column index
						if (hS.equals("GD")) {
							stugdcolI = cndxI;
							continue;
						}
						
						// if column is the minor referral column, set the column index
						if (hS.equals("MINOR REF")) {
							minorcolI = cndxI;
							continue;
						}
						
						// if column is the major referral column, set the column index
						if (hS.equals("MAJOR REF")) {
							majorcolI = cndxI;
							continue;
						}
						
						// if column is the oss column, set the column index
						if (hS.equals("OSS")) {
							osscolI = cndxI;
							continue;
						}
						
						// if column is the iss column, set the column index
						if (hS.equals("ISS")) {
							isscolI = cndxI;
							continue;
						}
						
						// if column is the late to school column, set the column index
						if (hS.equals("LATE TO SCH")) {
							lateschcolI = cndxI;
							continue;
						}
						
						// if column is the tardies column, set the column index
						if (hS.equals("TARDIES")) {
							tardycolI = cndxI;
							continue;
						}
						
						// if column is the other absences column, set the column index
						if (hS.equals("OTH ABS")) {
							othabscolI = cndxI;
							continue;
						}
						
						// if column is the grades column, set the column index
						if (hS.equals("GD BELOW") || hS.equals("GD ABOVE") || hS.equals("LOW GD")) {
							// Only one of these three labels is ever produced, chosen by
							// CreateTableHeaders from GrdAbove and GrdBelow.
							lowgdcolI = cndxI;
							continue;
						}
						
						// if column is the year column, set the column index
						if (hS.equals("YEAR")) {
							stuyearI = cndxI;
							continue;
						}

						// if column is the record number column, set the column index
						if (hS.equals("RECNUM")) {
							sturecnumI = cndxI;
							continue;
						}
						
						// if column is the extra column, set the column index
						if (hS.equals(".") || hS.equals("HOMEROOM") || hS.equals("ADVISOR")) {
							extraI = cndxI;
							continue;
						}

						
					}
				} catch (Exception getcollocales) {
					System.out.println("in method 'stuDataCreationThread', exception 'getcollocales' is:  "+ getcollocales.toString());
					getcollocales.printStackTrace();
				}

				// every required column must have been found
				if ((stunamecolI < 0) || (stuidcolI < 0) || (stugdcolI < 0) || (minorcolI < 0) || (majorcolI < 0) || (osscolI < 0) || 
					(isscolI < 0) || (lateschcolI < 0) || (tardycolI < 0) || (othabscolI < 0) || (lowgdcolI < 0) || (extraI < 0)) {					
					// If any checked label is missing, the method returns the rows gathered so
					// far, which is none at this point, instead of writing to index -1.
					System.out.println("Problem locating all of the tables information locations.\n\n");
					return stusV;
				}				
				
				// One pass per row of the student result set; the cursor is already on a row when
				// the loop begins.
				do 
				{
					
					// temporary students field variables
					int minorI = 0;
					int majorI = 0;
					int ossI = 0;
					int issI = 0;
					int lateI = 0;
					int tardyI = 0;
					int otherabsI = 0;

					int ttlgdAboveBelowCntI = 0;

					String stunameS = "";
					String gdS = "";
					String hroomS = "";
					String advisorS = "";
					String sidnoS = "";
					String studistS = "";
					String stuschS = "";
					String stuyearS = "";
					String sturecnumS = "";
					
					// readstuelem returns nine values in a fixed order: name, id, grade, homeroom,
					// advisor, district, school, year and record number. It returns an empty
					// Vector when reading the row failed, and such a row is passed over without
					// updating lastsidnoS.
					Vector valuesV = readstuelem(stusRS);
					
					
					if (stureaderrBool) {
						return stusV;
					}
					
					if (valuesV == null || valuesV.size() < 1) {
						//do nothing, continue and read next record in recordset
					} else 
					{
						// get student's temporary variable values
						stunameS = valuesV.elementAt(0).toString();
						sidnoS = valuesV.elementAt(1).toString();
						gdS = valuesV.elementAt(2).toString();
						hroomS = valuesV.elementAt(3).toString();
						advisorS = valuesV.elementAt(4).toString();
						studistS = valuesV.elementAt(5).toString();
						stuschS = valuesV.elementAt(6).toString();
						stuyearS = valuesV.elementAt(7).toString();
						sturecnumS = valuesV.elementAt(8).toString();

						if (debugBool) {
							System.out.println("\n name: " + stunameS + "  sid: " + sidnoS);
						}

						// be absolutely sure of the values in the strings
						if (stunameS  == null) { stunameS = "";}
						stunameS = stunameS.trim();
						if (sidnoS  == null) { sidnoS = "";}
						sidnoS = sidnoS.trim();

						if (gdS  == null) { gdS = "";}
						gdS = gdS.trim();
						if (hroomS  == null) { hroomS = "";}
						hroomS = hroomS.trim();

						if (advisorS  == null) { advisorS = "";}
						advisorS = advisorS.trim();
						if (studistS  == null) { studistS = "";}
						studistS = studistS.trim();

						if (stuschS  == null) { stuschS = "";}
						stuschS = stuschS.trim();
						if (stuyearS  == null) { stuyearS = "";}
						stuyearS = stuyearS.trim();
						if (sturecnumS  == null) { sturecnumS = "";}
						sturecnumS = sturecnumS.trim();

						// start by making sure we don't process more
						// than 1 iteration of the student!
						if (!sidnoS.equals(lastsidnoS)) {

							// 3 objects are opened and closed as needed
							ResultSet dRS = null;
							// Discipline records for this student come from the same district, the
							// chosen schools, and dates from StartDate through EndDate inclusive.
							// Both dates must be in YYYY-MM-DD form for to_date.
							try {

								String discselS = "SELECT dirdate, diadact1, diadact2, diadact3, diadact4, difromdate, ditodate, diofromdate, diotodate, direfno FROM discipline WHERE didistrict = '"
										+ uDistrictS
										+ "' ";

								if (!uSchoolNumberS.equals(_EMPTY)) {
									discselS += "AND dischool IN (" + uSchoolNumberS + ") ";									
								}

								discselS += "AND disidno = '" + sidnoS + "' " + "AND (dirdate >= to_date('"
										+ userstartdateS + "','YYYY-MM-DD') " + "AND dirdate <= to_date('" + userenddateS
										+ "','YYYY-MM-DD'))";

								if (debugBool) {
									System.out.println("query to read a student's disc records:  " + discselS);
								}

								dRS = dlink.executeQuery(discselS, true);

							} catch (Exception readdisc) {
								System.out.println("in method 'stuDataCreationThread', exception 'readdisc' is:  "
										+ readdisc.toString());
								readdisc.printStackTrace();
							}

							// check the discipline record for any minor, major,
							// oss, or iss records
							try {

								// Every discipline row adds one to at most one of the four
								// counters; the student's totals are the sums over all rows in the
								// range.
								if (dRS != null && dRS.first()) {

									// process disc records
									do {

										if (debugBool) {
											System.out.println("has discipline");
										}

										String issFromDateS = "";
										String issToDateS = "";
										String ossFromDateS = "";
										String ossToDateS = "";
										String actcd1S = "";
										String actcd2S = "";
										String actcd3S = "";
										String actcd4S = "";

										// A record with no ISS or OSS dates at all is a referral:
										// minor if all four action codes are blank, and major if
										// any of them is set. Otherwise OSS is tested before ISS,
										// and each needs both its from and to dates. A record with
										// one date of a pair and no complete pair is not counted
										// anywhere.
										issFromDateS = dRS.getString("difromdate");
										issToDateS = dRS.getString("ditodate");
										ossFromDateS = dRS.getString("diofromdate");
										ossToDateS = dRS.getString("diotodate");
										actcd1S = dRS.getString("diadact1");
										actcd2S = dRS.getString("diadact2");
										actcd3S = dRS.getString("diadact3");
										actcd4S = dRS.getString("diadact4");

										if (issFromDateS  == null) { issFromDateS = "";}
										issFromDateS = issFromDateS.trim();
										if (issToDateS  == null) { issToDateS = "";}
										issToDateS = issToDateS.trim();

										if (ossFromDateS  == null) { ossFromDateS = "";}
										ossFromDateS = ossFromDateS.trim();
										if (ossToDateS  == null) { ossToDateS = "";}
										ossToDateS = ossToDateS.trim();

										if (actcd1S  == null) { actcd1S = "";}
										actcd1S = actcd1S.trim();
										if (actcd2S  == null) { actcd2S = "";}
										actcd2S = actcd2S.trim();
										if (actcd3S  == null) { actcd3S = "";}
										actcd3S = actcd3S.trim();
										if (actcd4S  == null) { actcd4S = "";}
										actcd4S = actcd4S.trim();

										// no iss or oss dates: a minor or major referral
										if (issFromDateS.equals("") && issToDateS.equals("") && ossFromDateS.equals("")
												&& ossToDateS.equals("")) {

											// any action code makes it major
											if (actcd1S.equals("") && actcd2S.equals("") && actcd3S.equals("")
													&& actcd4S.equals("")) {
												minorI++;
											} else {
												majorI++;
											}

										} else	if (!ossFromDateS.equals("") && !ossToDateS.equals("")) {
											//can't be minor or major discipline because there's an oss field in use											
											ossI++;
										} else if (!issFromDateS.equals("") && !issToDateS.equals("")) {
											//can't be minor or major or oss discipline because there's an iss field in use
											issI++;
										}

									} while (dRS.next());

									if (debugBool) {
										System.out.println(" * discipline count -> minor: " + minorI + " major: "
												+ majorI + " iss: " + issI + " oss: " + ossI);
									}

								}
							} catch (Exception testfordisc) {
								System.out.println("in method 'stuDataCreationThread', exception 'testfordisc' is:  "
										+ testfordisc.toString());
								testfordisc.printStackTrace();
							}

							try {
								// Each per-student cursor is closed before the next query, so at
								// most one of them is open at a time; a failure while closing is
								// only printed.
								dRS.close();
								dRS = null;
							} catch (Exception closedRS) {
								closedRS.printStackTrace();
							}

							// check the attendance record for all late to sch,
							// tardy to sch,
							// and other types of absences
							ResultSet aRS = null;
							try {

								// Rows are grouped by the pair of codes together with atcoe and
								// atcie, so each result row carries two codes, atcocd and atcicd,
								// each with its own count. COUNT of a column skips nulls, so a
								// null code contributes a count of 0.
								String atndselS = "SELECT count(atcocd) AS atndcocdcnt, atcocd, atcoe,count(atcicd) AS atndcicdcnt, atcicd, atcie FROM attendance WHERE atdistrict = '"
										+ uDistrictS + "' ";

								if (!uSchoolNumberS.equals(_EMPTY)) {
									atndselS = atndselS + "AND atschool IN (" + uSchoolNumberS + ") ";
								}

								// The attendance query uses the same district, school and
								// inclusive date filters as the discipline query above.
								atndselS += "AND atsidno = '" + sidnoS + "' " + "AND (atrecdate >= to_date('"
										+ userstartdateS + "','YYYY-MM-DD') " + "AND atrecdate <= to_date('"
										+ userenddateS + "','YYYY-MM-DD')) " + "GROUP BY atcocd, atcoe, atcicd, atcie";

								if (debugBool) {
									System.out.println("query to read a student's atnd records:  " + atndselS);
								}

								aRS = dlink.executeQuery(atndselS, true);

								if (debugBool) {
									if (aRS.first()) {
										System.out.println("has attendance");
									} else {
										System.out.println("has no attendance");
									}

									if (aRS != null) {
										System.out.println("not null");
									} else {
										System.out.println("is null");
									}
								}

							} catch (Exception readatnd) {
								System.out.println("in method 'stuDataCreationThread', exception 'readatnd' is:  "
										+ readatnd.toString());
								readatnd.printStackTrace();
							}

							try {

								if (aRS != null && aRS.first()) {

									if (debugBool) {
										System.out.println("has attendance");
									}

									// process atnd records
									do {

										String atcocodeS = aRS.getString("atcocd");
										String atcocntS = aRS.getString("atndcocdcnt");
										String atcoexcS = aRS.getString("atcoe");

										String atcicodeS = aRS.getString("atcicd");
										String atcicntS = aRS.getString("atndcicdcnt");
										String atciexcS = aRS.getString("atcie");

										// just a safeguard for the sake of the
										// next comparison below
										if (atcocodeS  == null) { atcocodeS = "";}
										atcocodeS = atcocodeS.trim();
										if (atcocntS  == null) { atcocntS = "";}
										atcocntS = atcocntS.trim();
										if (atcoexcS  == null) { atcoexcS = "";}
										atcoexcS = atcoexcS.trim();
										atcoexcS = atcoexcS.toUpperCase();

										if (atcicodeS  == null) { atcicodeS = "";}
										atcicodeS = atcicodeS.trim();
										if (atcicntS  == null) { atcicntS = "";}
										atcicntS = atcicntS.trim();
										if (atciexcS  == null) { atciexcS = "";}
										atciexcS = atciexcS.trim();
										atciexcS = atciexcS.toUpperCase();

										// make sure the counts are converted to
										// an int

										int atcocntI = 0;

										int atcicntI = 0;

										boolean skipcoBool = false;
										boolean skipciBool = false;
										// A code in the skip list is ignored completely: it is
										// neither parsed nor added to any total. The two codes of
										// one row are judged separately.
										if (useAtndSkipCodesV != null && useAtndSkipCodesV.size() > 0) {
											if (useAtndSkipCodesV.contains(atcocodeS)) {
												skipcoBool = true;
											}
											if (useAtndSkipCodesV.contains(atcicodeS)) {
												skipciBool = true;
											}
										}

										try {
											if (!skipcoBool) {// only count codes that are not skipped
												if (!atcocntS.equals("")) {
													atcocntI = atoi(atcocntS);
												}
											}
										} catch (Exception getatndcnt) {
											System.out.println("in method 'stuDataCreationThread', exception 'getatndcnt' is:  "+ getatndcnt.toString());
										} 
										
										try {
											if (!skipciBool) { // only count codes that are not skipped
												if (!atcicntS.equals("")) {
													atcicntI = atoi(atcicntS);
												}
											} 
										} catch (Exception getatndcicnt) {
											System.out.println("in method 'stuDataCreationThread', exception 'getatndcicnt' is:  " + getatndcicnt.toString());
										} 
										
										
										// add the counts to late, tardy or other absences
										
										if (!skipcoBool) { // only count codes that are not skipped
											// Code 19 goes to late to school, 14 goes to tardies,
											// and every other code, including a blank one, goes to
											// other absences. Example: a row with atcocd 19
											// counted 3 and atcicd 14 counted 2, neither skipped,
											// adds 3 to lateI and 2 to tardyI.
											if (atcocodeS.equals(lateToSchCodeS)) {
												lateI = lateI + atcocntI;
											} else if (atcocodeS.equals(tardyCodeS)) {
												tardyI = tardyI + atcocntI;
											}else {
												otherabsI = otherabsI + atcocntI;
											}
										}
										
										if (!skipciBool) { // only count codes that are not skipped
											if (atcicodeS.equals(lateToSchCodeS)) {
												lateI = lateI + atcicntI;
											}else if (atcicodeS.equals(tardyCodeS)) {												
												tardyI = tardyI + atcicntI;												
											}else {
												otherabsI = otherabsI + atcicntI;
											}											
										}

									} while (aRS.next());

									if (debugBool) {
										System.out.println(" * attendance counts -> late: " + lateI + " tardy: "
												+ tardyI + " otherabs: " + otherabsI);
									}

								}
							} catch (Exception testforatnd) {
								System.out.println("in method 'stuDataCreationThread', exception 'testforatnd' is:  "
										+ testforatnd.toString());
							}

							try {
								aRS.close();
								aRS = null;
							} catch (Exception closedRS) {
								closedRS.printStackTrace();
							}

							// switchexcludeS becomes a quoted list of the marks excluded for this
							// student's grade, taken from the first exclusion range that covers
							// it; it stays empty when none does.
							String switchexcludeS = "";
							try {
								if (excludeGradesV != null && excludeGradesV.size() > 0) {

									if (debugBool) {
										System.out.println("inside exclude grades");
									}

									// atoi turns a blank or non-numeric grade into 0 after
									// printing a stack trace, so such a student is matched against
									// ranges that include 0.
									int stugdI = atoi(gdS);

									for (int tI = 0; tI < excludeGradesV.size(); tI++) {

										Vector tV = (Vector) excludeGradesV.elementAt(tI);

										String exgdfS = tV.elementAt(0).toString();
										String exgdtS = tV.elementAt(1).toString();
										String exgradesS = tV.elementAt(2).toString();

										if (exgdfS  == null) { exgdfS = "";}
										exgdfS = exgdfS.trim();
										if (exgdtS  == null) { exgdtS = "";}
										exgdtS = exgdtS.trim();
										if (exgradesS  == null) { exgradesS = "";}
										exgradesS = exgradesS.trim();

										int exgdfI = atoi(exgdfS);
										int exgdtI = atoi(exgdtS);

										if ((stugdI >= exgdfI) && (stugdI <= exgdtI)) {
											// we have a hit

											// set the switchexcludeS to be the
											// grades within the exgradesS string
											// and bail out by break for
											// higher efficiency.

											for (int nI = 0; nI < exgradesS.length(); nI++) {
												// Each character of the exclusion string is one
												// mark, upper-cased. Example: student grade "07"
												// becomes 7, a row 6, 8, "nw" covers it, and
												// switchexcludeS becomes "'N','W'".
												String exgdS = String.valueOf(exgradesS.charAt(nI));
												if (!exgdS.equals("")) {
													exgdS = exgdS.toUpperCase();
												}
												if (!switchexcludeS.equals("")) {
													switchexcludeS = switchexcludeS + ",'" + exgdS + "'";
												} else {
													switchexcludeS = "'" + exgdS + "'";
												}
											}

											// Only the first covering range is used, even if later
											// rows also cover the grade.
											break;
										}

									}

								}
							} catch (Exception addexclgds) {
								System.out.println(
										"in method 'stuDataCreationThread', exception 'addexclgds' is:  " + addexclgds.toString());
								System.out.println("was testing for any grades to exclude FROM the switches dbase (in vector)");
							}

							ResultSet gRS = null;
							try {
								String gradesselS = "";
								// There are two query shapes. In lowest-grade mode it lists each
								// distinct mark in ascending order. In count mode it groups the
								// marks and counts each one, restricted to the below list when one
								// is set. Both shapes leave out the marks in switchexcludeS.
								if (justDispLowGdRB) {
									// do one query for the lowest grade
									// select only records where student's gradescode is not equal to excluded grades

									gradesselS = "SELECT DISTINCT grsidno, UPPER(grmark) AS grmark FROM grades WHERE grschyear = '"+uYearS+"' AND grdistrict = '"+uDistrictS+"' ";
									
									if (!uSchoolNumberS.equals(_EMPTY)) {
										gradesselS += "AND grschool IN (" + uSchoolNumberS + ") ";
									}
									
									gradesselS += "AND grsidno = '" + sidnoS + "' ";

									if (!switchexcludeS.equals("")) {
										gradesselS += "AND grmark NOT IN (" + switchexcludeS + ") ";
									}

									// Ascending order matters, because the lowest-grade search
									// below walks back from the last row.
									gradesselS += "ORDER BY UPPER(grmark)";

								} else {
									// do another query for the grades test list

									// count the grades, limited to the below list if one is set
									// and leaving out the excluded grades

									gradesselS = "SELECT COUNT(UPPER(grmark)) AS count, UPPER(grmark) AS grmark FROM grades WHERE grschyear = '"+uYearS+"' AND grdistrict = '"+uDistrictS+"' ";
									if (!uSchoolNumberS.equals(_EMPTY)) {
										gradesselS += "AND grschool IN (" + uSchoolNumberS + ") ";
									}
									gradesselS += "AND grsidno = '" + sidnoS + "' ";

									// The above list is not applied in SQL; it is tested row by
									// row after the query.
									if (!gradesBelowTestListS.equals("")) {
										gradesselS += "AND grmark IN (" + gradesBelowTestListS + ") ";
									}

									if (!switchexcludeS.equals("")) {
										gradesselS += "AND grmark NOT IN (" + switchexcludeS + ") ";
									}

									// Each result row is one distinct upper-cased mark with the
									// number of records holding it, read back through the alias
									// count.
									gradesselS += "GROUP BY UPPER(grmark)";

								}

								if (debugBool) {
									System.out.println("query to read a student's grades records:  " + gradesselS);
								}

								gRS = dlink.executeQuery(gradesselS, true);

							} catch (Exception readgds) {
								System.out.println("in method 'stuDataCreationThread', exception 'readgds' is:  " + readgds.toString());
								System.out.println("was trying to read in student's grades records");
							}

							// lowestGdS is filled only in lowest-grade mode, and foundlowergdBool
							// and ttlgdAboveBelowCntI only in count mode.
							String lowestGdS = "";
							boolean foundlowergdBool = false;

							try {

								if (gRS != null && gRS.first()) {

									if (debugBool) {
										System.out.println("inside grades processing area :: justDispLowGdRB: "
												+ justDispLowGdRB);
									}

									// check the grades records for low
									// grades comparable to search setup

									if (!justDispLowGdRB) {

										if (debugBool) {
											System.out.println("inside just display low grades");
										}

										// For each mark group, when an above list is set and the
										// mark is not in it, the student has a mark below the
										// threshold and the loop stops at once. Otherwise the
										// group's count is added to ttlgdAboveBelowCntI.
										do {

											if (debugBool) {
												System.out.println(
														"@#@ if above some grade selected, then ALL grades MUST be higher to show the student");
												System.out.println("@#@ gradesAboveTestListS: " + gradesAboveTestListS);
											}

											if (!gradesAboveTestListS.equals("")) {
												String tgdS = gRS.getString("grmark");

												if (tgdS  == null) { tgdS = "";}
												tgdS = tgdS.trim();

												if (!tgdS.equals("")) {
													// now check to see if the
													// tgdS is part of the test
													// list
													tgdS = "'" + tgdS + "'";
													// The mark is wrapped in quotes before the search,
													// so it can only match a whole list entry. Example:
													// above C gives "'B','A','P','S'", and a mark of C
													// is not found in it, so foundlowergdBool is set.
													if (gradesAboveTestListS.indexOf(tgdS) < 0) {
														foundlowergdBool = true;
														break;
													}
												}

											}

											String gdcntS = gRS.getString("count");
											if (gdcntS  == null) { gdcntS = "";}
											gdcntS = gdcntS.trim();
											int gdcntI = 0;

											try {

												if (debugBool) {
													System.out.println("              # gdcntS: " + gdcntS);
												}

												// The counts come from COUNT in the query; a value
												// that still failed to parse would add 0 through
												// atoi.
												gdcntI = atoi(gdcntS);// convert String to integer
												ttlgdAboveBelowCntI = ttlgdAboveBelowCntI + gdcntI;

											} catch (Exception convgdcnt) {

												System.out.println("in method 'stuDataCreationThread', exception 'convgdcnt' is:  " + convgdcnt.toString());

											}

										} while (gRS.next());

									} else {

										if (debugBool) {
											System.out.println("inside get lowest grade for display");
										}

										// go to the last record, then back to the last letter grade (A to F) if any
										gRS.last();
										// Starts from the last mark and steps back to the first
										// one that begins with A to F. Example: marks A, C, P, W
										// give W as the start, and stepping back finds C, which is
										// kept. If no mark begins with one of those letters, the
										// last mark stays.
										lowestGdS = gRS.getString("grmark");
										do {
											String lgdS = gRS.getString("grmark");
											if (lgdS != null && lgdS.trim().length() > 0 && "ABCDEF".indexOf(lgdS.trim().charAt(0)) > -1) {
												lowestGdS = lgdS;
												break;
											}
										} while (gRS.previous());
										if (lowestGdS  == null) { lowestGdS = "";}
										lowestGdS = lowestGdS.trim();

									}

								}
							} catch (Exception testforatnd) {
								System.out.println("in method 'stuDataCreationThread', exception 'testforatnd' is:  "
										+ testforatnd.toString());
							}

							// The grades cursor is closed like the others; the filters below use
							// only the counts and flags already gathered.
							try {
								gRS.close();
								gRS = null;
							} catch (Exception closedRS) {
								closedRS.printStackTrace();
							}

							// we have all of the data for this student now, lets TEST!!!!:

							boolean addstuBool = true;

							// now test for each discipline

							if (!noprocminorRefRB) {
								if (debugBool) {
									System.out.println("       in process minor ref");
								}

								// A category's test runs only when its Skip flag is off. A zero
								// count fails when the Have flag is set, a positive count fails
								// when the No flag is set, and with neither flag the category
								// passes. Setting both Have and No excludes every student tested
								// for that category.
								if (minorI < 1) {
									if (minorRefRB) {
										addstuBool = false;
										if (debugBool) {
											System.out.println("              has no minor ref but should");
										}
									}
								} else if (nominorRefRB) {
									addstuBool = false;
									if (debugBool) {
										System.out.println(
												"              has minor ref but shouldn't :: minorI: " + minorI);
									}
								}
							}

							// The tests are nested, so testing stops at the first failure. The
							// order is minor, major, OSS, ISS, late to school, tardies, other
							// absences.
							if (addstuBool) {

								if (!noprocmajorRefRB) {

									if (debugBool) {
										System.out.println("       in process major ref");
									}

									if (majorI < 1) {
										if (majorRefRB) {
											addstuBool = false;
											if (debugBool) {
												System.out.println("              has no major ref but should");
											}

										}
									} else if (nomajorRefRB) {
										addstuBool = false;
										if (debugBool) {
											System.out.println(
													"              has major ref but shouldn't :: majorI: " + majorI);
										}
									}

								}

								if (addstuBool) {

									if (!noprocossRB) {

										if (debugBool) {
											System.out.println("       in process oss");
										}

										if (ossI < 1) {

											if (ossRB) {
												addstuBool = false;
												if (debugBool) {
													System.out
															.println("              has no oss but should :: ossI: " + ossI);
												}
											}

										} else if (noossRB) {
											// has OSS but shouldn't, so
											// leave off the list
											addstuBool = false;
											if (debugBool) {
												System.out.println("              has oss but shouldn't");
											}
										}
									}

									// check for iss
									if (addstuBool) {

										if (!noprocissRB) {

											if (debugBool) {
												System.out.println("       in process iss");
											}

											if (issI < 1) {

												if (issRB) {
													addstuBool = false;
													if (debugBool) {
														System.out.println("              has no iss but should");
													}
												}

											} else if (noissRB) {
												addstuBool = false;
												if (debugBool) {
													System.out.println(
															"              has iss but shouldn't :: issI: " + issI);
												}
											}
										}

										if (addstuBool) {

											// check for late to school
											if (!noproclateToSchoolRB) {

												if (debugBool) {
													System.out.println("       in process late to school");
												}

												if (lateI < 1) {

													if (lateToSchoolRB) {
														addstuBool = false;
														if (debugBool) {
															System.out.println("              has no late to school but should");
														}
													}

												} else if (nolateToSchoolRB) {
													addstuBool = false;
													if (debugBool) {
														System.out.println(
																"              has late to school but shouldn't :: lateI: " + lateI);
													}
												}
											}

											if (addstuBool) {

												if (!noproctardiesRB) {

													if (debugBool) {
														System.out.println("       in process tardies");
													}

													if (tardyI < 1) {

														if (tardiesRB) {
															addstuBool = false;
															if (debugBool) {
																System.out.println("              has no tardies but should");
															}
														}

													} else if (notardiesRB) {
														addstuBool = false;
														if (debugBool) {
															System.out.println(
																	"              has tardies but shouldn't :: tardyI: " + tardyI);
														}
													}
												}

												if (addstuBool) {

													// check for other
													if (!noprocotherAbsRB) {

														if (debugBool) {
															System.out.println("       in process other abs");
														}

														if (otherabsI < 1) {
															if (otherAbsRB) {
																addstuBool = false;
																if (debugBool) {
																	System.out.println("              has no other abs but should");
																}
															}

														} else if (nootherAbsRB) {
															addstuBool = false;
															if (debugBool) {
																System.out.println(
																		"              has other abs but shouldn't :: otherabsI: " + otherabsI);
															}
														}

													}

												}

											}

										}

									}

								}

							}

							// last check for the all don't proc option

							if (noproclateToSchoolRB && noproctardiesRB && noprocotherAbsRB && noprocminorRefRB
									&& noprocmajorRefRB && noprocossRB && noprocissRB) {

								// Reaching here means all seven categories are set to skip, so the
								// student is kept whatever the tests above decided; the grade
								// check that follows can still drop them.
								if (debugBool) {
									System.out.println(
											"       ALL SECTIONS ARE SELECTED AS DO NOT PROCESS:: addstuBool : "
													+ addstuBool);
								}

								// always include students no matter what
								addstuBool = true;

								if (debugBool) {
									System.out.println("       after switch:: addstuBool : " + addstuBool);
								}
							}

							// just double check that all grades are above the
							// Grade If Above entry (if applicable).
							if (!justDispLowGdRB) {

								// In count mode a student is dropped when a mark falls outside the
								// above list, or when no mark was counted at all. With no below
								// list set, the total counts every mark left after exclusions, so
								// only a student without any remaining grade records fails the
								// second test.
								if (foundlowergdBool) {
									// a lower grade disqualifies the student
									addstuBool = false;
									if (debugBool) {
										System.out.println("   # found lower grade so cannot add student");
									}
								} else if (ttlgdAboveBelowCntI < 1) {
									addstuBool = false;
									if (debugBool) {
										System.out.println("   # found grade above so cannot add student :: ttlgdAboveBelowCntI: " + ttlgdAboveBelowCntI);
									}
								}
							}

							// finally add the student to the list
							if (addstuBool) 
							{
								// now build the columns of data for this
								// student
								Vector colsV = new Vector(1, 1);
								// Cells start as empty strings, so setElementAt can place values
								// by header index in any order.
								for (int cxI = 0; cxI < headerV.size(); cxI++) {
									colsV.addElement("");
								}

								if (debugBool) {
									System.out.println(
											"***** added: " + stunamecolI + "   " + stuidcolI + "\n");
								}

								colsV.setElementAt(studistS, studistI);
								colsV.setElementAt(stuschS, stuschI);
								
								colsV.setElementAt(stunameS, stunamecolI);
								colsV.setElementAt(sidnoS, stuidcolI);
								colsV.setElementAt(gdS, stugdcolI);
								
								// The extra column shows the homeroom or the advisor to match the
								// sort, and is blank for every other order.
								if (orderBy.equals("Homeroom")) {
									colsV.setElementAt(hroomS, extraI);
								}else if (orderBy.equals("Advisor")){
									colsV.setElementAt(advisorS, extraI);
								} else {
									colsV.setElementAt("", extraI);
								}
								
								String minorcntS = "";
								String majorcntS = "";
								String osscntS = "";
								String isscntS = "";
								String latecntS = "";
								String tardycntS = "";
								String othabscntS = "";
								String lowgdcntS = "";
								
								// Zero counts are left as empty cells, and positive ones become
								// their decimal text; for example, 3 gives "3".
								if (minorI > 0) {
									minorcntS = minorcntS + minorI;
								}
								if (majorI > 0) {
									majorcntS = majorcntS + majorI;
								}
								
								if (ossI > 0) {
									osscntS = osscntS + ossI;
								}
								if (issI > 0) {
									isscntS = isscntS + issI;
								}
								if (lateI > 0) {
									latecntS = latecntS + lateI;
								}
								if (tardyI > 0) {
									tardycntS = tardycntS + tardyI;
								}
								if (otherabsI > 0) {
									othabscntS = othabscntS + otherabsI;
								}
								if (ttlgdAboveBelowCntI > 0) {
									lowgdcntS = lowgdcntS + ttlgdAboveBelowCntI;
								}
								
								colsV.setElementAt(minorcntS, minorcolI);
								colsV.setElementAt(majorcntS, majorcolI);
								colsV.setElementAt(osscntS, osscolI);
								colsV.setElementAt(isscntS, isscolI);
								colsV.setElementAt(latecntS, lateschcolI);
								colsV.setElementAt(tardycntS, tardycolI);
								colsV.setElementAt(othabscntS, othabscolI);
								colsV.setElementAt(stuyearS, stuyearI);
								colsV.setElementAt(sturecnumS, sturecnumI);
								
								
								// The grade column holds the mark count in count mode and the
								// lowest letter mark otherwise.
								if (!justDispLowGdRB) {
									colsV.setElementAt(lowgdcntS, lowgdcolI);
								}else {
									colsV.setElementAt(lowestGdS, lowgdcolI);
								}
								
								
								stusV.addElement(colsV);
								colsV = null;
							}

						}
						
						// Set after every non-empty row, so each row is compared only with the one
						// just before it.
						lastsidnoS = sidnoS;
					}
					

				} while (stusRS.next());
				
			} else {
				// No students, or a failed student query, gives an empty list; the finally block
				// still runs.
				return stusV;
			}
		}
		catch (Exception crstuverr) 
		{			
			crstuverr.printStackTrace();
			System.out.println("in method 'stuDataCreationThread', exception crstuverr is:  " + crstuverr.toString());
			System.out.println("Problem processing the students to create an array\nto store them." + "\n\n"
					+ "ERROR:\n\n" + crstuverr.toString());			
		}
		finally
		{
			// The student cursor is closed on every exit path, including the early returns inside
			// the try.
			try {
				if (stusRS != null) {
					stusRS.close();
				}
			} catch (Exception closestusRS) {
				closestusRS.printStackTrace();
			}
		}
	
		return stusV;
	}
	
	/**
	 * Reads one student row into nine values in the fixed order that BigRun indexes directly. The
	 * name becomes "last, first middle", the grade is padded to two digits, and text fields are
	 * cut to set widths. Values are only added after every read succeeded, so any exception leaves
	 * the returned Vector empty.
	 */
	private static Vector readstuelem(ResultSet mystusRS) 
	{	
		Vector returnV = new Vector();
		
		try {	
			// now get the top level set of fields		
			String stdistrict = StringUtil.scrub(mystusRS.getString("stdistrict"));
			String stschool = StringUtil.scrub(mystusRS.getString("stschool"));
			
			String lnameS = StringUtil.scrub(mystusRS.getString("stlname"));
			String fnameS = StringUtil.scrub(mystusRS.getString("stfname"));
			String mnameS = StringUtil.scrub(mystusRS.getString("stmidname"));
			String sidnoS = StringUtil.scrub(mystusRS.getString("stsidno"));
			String gdS = StringUtil.scrub(mystusRS.getString("stgrade"));
	
			String hroomS = StringUtil.scrub(mystusRS.getString("sthomeroom"));
			String advisorS = StringUtil.scrub(mystusRS.getString("stadvisor"));
			String styear = StringUtil.scrub(mystusRS.getString("styear"));
			String strecnum = StringUtil.scrub(mystusRS.getString("strecnum"));
			
			if (lnameS == null) { lnameS = ""; }
			lnameS = lnameS.trim();
			if (fnameS == null) { fnameS = ""; }
			fnameS = fnameS.trim();
			if (mnameS == null) { mnameS = ""; }
			mnameS = mnameS.trim();
			if (sidnoS == null) { sidnoS = ""; }
			sidnoS = sidnoS.trim();

			if (gdS == null) { gdS = ""; }
			gdS = gdS.trim();
			// A single-character grade gets a leading zero, so "9" becomes "09" and grades keep
			// two characters; longer grades are cut to two by truncatestring below.
			if (!gdS.equals("") && gdS.length() < 2) {
				gdS = "0" + gdS;
			}

			if (hroomS == null) { hroomS = ""; }
			hroomS = hroomS.trim();
			if (advisorS == null) { advisorS = ""; }
			advisorS = advisorS.trim();
			
			// now store the values into temporary variables
			String fullnameS = lnameS;
			// The comma part is added only if a first or middle name exists. Example: last X,
			// first Y and a blank middle give "X, Y ", which truncatestring trims to "X, Y".
			if (!fnameS.equals("") || !mnameS.equals("")) {
				fullnameS += ", " + fnameS + " " + mnameS;
			}

			// truncate fields for db as necessary
			fullnameS = truncatestring(fullnameS, 90);
			// truncatestring also trims, so each of these values ends up without surrounding
			// spaces.
			gdS = truncatestring(gdS, 2);
			hroomS = truncatestring(hroomS, 50);
			advisorS = truncatestring(advisorS, 50);
						
			returnV.addElement(fullnameS);
			returnV.addElement(sidnoS);
			returnV.addElement(gdS);
			returnV.addElement(hroomS);
			returnV.addElement(advisorS);
			returnV.addElement(stdistrict);
			returnV.addElement(stschool);
			returnV.addElement(styear);
			returnV.addElement(strecnum);

		} catch (Exception readstudbaseelem) {
			readstudbaseelem.printStackTrace();
			System.out.println("in method 'readstuelem', exception readstudbaseelem is:  "+ readstudbaseelem.toString());
		}

		return returnV;
	}
	
	/**
	 * Returns the trimmed input cut to at most maxlenI characters, or "" for null. Example: "abc "
	 * with maxlenI 2 trims to "abc" and is cut to "ab". A negative length makes substring throw,
	 * which is logged, and the trimmed string is returned.
	 */
	private static String truncatestring(String instrS, int maxlenI) 
	{
		String rstrS = instrS;

		if (rstrS == null) { rstrS = "";}
		rstrS = rstrS.trim();

		try {
			// make sure to clip off the remaining fields to an appropriate
			// length
			if (rstrS.length() > maxlenI) {
				rstrS = rstrS.substring(0, maxlenI);
			}
		} catch (Exception truncstr) {
			truncstr.printStackTrace();
			System.out.println("in method 'truncatestring', exception 'truncstr' is:  "
					+ truncstr.toString());
		}

		return rstrS;
	}
	
	/**
	 * Builds the quoted list of marks that count as below the given letter: the letters after it
	 * in A, B, C, D, F, plus the other marks listed for that letter. Example: C sits at index 3,
	 * so 'D' and 'F' are added, then 'N','U','I','W', giving "'D','F','N','U','I','W'". A blank,
	 * "&nbsp;" or unknown value gives an empty list, and F gives only "'W'".
	 */
	private static String grabgradesBelowTestListS(String belowGdS) 
	{
		String gradesBelowTestListS;

		gradesBelowTestListS = "";
		Vector validGradesV = new Vector(1, 1);
		// The leading empty entry shifts the letters to indices 1 to 5; it is never added to the
		// list because blank entries are skipped.
		validGradesV.addElement("");

		validGradesV.addElement("A");
		validGradesV.addElement("B");
		validGradesV.addElement("C");
		validGradesV.addElement("D");
		validGradesV.addElement("F");

		try {

			if (belowGdS  == null) { belowGdS = "";}
			belowGdS = belowGdS.trim();
			// The test runs after trimming, so "&nbsp;" with surrounding spaces is also cleared.
			if (belowGdS.equals("&nbsp;")) {
				belowGdS = "";
			}

			if (validGradesV != null && validGradesV.size() > 0) {
				if (!belowGdS.equals("")) {

					int lowlocI = validGradesV.indexOf(belowGdS);

					// The size test stops at the last letter: for F, index 5 plus 1 is not below
					// 6, so no letters are added.
					if ((lowlocI > -1) && (validGradesV.size() > (lowlocI + 1))) {

						for (int gI = lowlocI + 1; gI < validGradesV.size(); gI++) {
							String tgdS = validGradesV.elementAt(gI).toString();

							if (tgdS  == null) { tgdS = "";}
							tgdS = tgdS.trim();
							if (!tgdS.equals("")) {
								tgdS = tgdS.toUpperCase();
								// add the grade to the test list
								if (!gradesBelowTestListS.equals("")) {
									gradesBelowTestListS += ",'" + tgdS + "'";
								} else {
									gradesBelowTestListS = "'" + tgdS + "'";
								}
							}

						}

					}

				}

			}

			// add in special grades for the found output
			// if A below, must report all other grades with S, N, U, I, W included
			// in the mix to be processed.

			if (belowGdS.equals("A")) {
				// A comma is added first only when letters are already in the list, so the result
				// never starts with a comma.
				if (!gradesBelowTestListS.equals("")) {
					gradesBelowTestListS += ",";
				}
				gradesBelowTestListS += "'S','N','U','I','W'";

			} else if (belowGdS.equals("B")) {
				// if B below, must report all other grades with S, N, U, I, W included in
				// the mix to be processed.

				if (!gradesBelowTestListS.equals("")) {
					gradesBelowTestListS += ",";
				}
				gradesBelowTestListS += "'S','N','U','I','W'";

			} else if (belowGdS.equals("C")) {
				// if C below, must report all other grades with N, U, I, W included in
				// the mix to be processed.

				if (!gradesBelowTestListS.equals("")) {
					gradesBelowTestListS += ",";
				}
				gradesBelowTestListS += "'N','U','I','W'";

			} else if (belowGdS.equals("D")) {
				// if D below, must report all other grades with U, I, W included in the mix to be processed.

				if (!gradesBelowTestListS.equals("")) {
					gradesBelowTestListS += ",";
				}
				gradesBelowTestListS += "'U','I','W'";

			} else if (belowGdS.equals("F")) {
				
				// if F below, must report all other grades with W included in the mix to be processed.
				if (!gradesBelowTestListS.equals("")) {
					gradesBelowTestListS += ",";
				}
				gradesBelowTestListS += "'W'";

			}

		} catch (Exception buildgdbelowlist) {
			System.out.println("in method 'grabgradesBelowTestListS', exception buildgdbelowlist is:  " + buildgdbelowlist.toString());
			buildgdbelowlist.printStackTrace();
		}
		
		return gradesBelowTestListS;
	}
	
	/**
	 * Builds the quoted list of marks that count as above the given letter: the letters before it,
	 * from the nearest upward, plus 'P','S', with 'N' added for D and F. Example: C sits at index
	 * 3, the loop adds 'B' and 'A' and skips the blank entry at index 0, then 'P','S' follow,
	 * giving "'B','A','P','S'". For A no letter is added, so the list is "'P','S'".
	 */
	private static String grabgradesAboveTestListS(String aboveGdS) 
	{
		
		String gradesAboveTestListS;
		gradesAboveTestListS = "";
		Vector validGradesV = new Vector(1, 1);
		validGradesV.addElement("");

		validGradesV.addElement("A");
		validGradesV.addElement("B");
		validGradesV.addElement("C");
		validGradesV.addElement("D");
		validGradesV.addElement("F");

		try {

			if (aboveGdS  == null) { aboveGdS = "";}

			// the string may hold a &nbsp;
			if (aboveGdS.equals("&nbsp;")) {
				aboveGdS = "";
			}
			aboveGdS = aboveGdS.trim();

			if (validGradesV != null && validGradesV.size() > 0) {

				if (!aboveGdS.equals("")) {

					int abovelocI = validGradesV.indexOf(aboveGdS);

					// Index 0 can only come from a blank string, which is ruled out above. The
					// else branch therefore runs only for a value that is not a letter in the
					// list, and that value alone becomes the test list; for example, P gives
					// "'P'".
					if (abovelocI > 0) {

						for (int gI = abovelocI - 1; gI > -1; gI--) {

							String tgdS = validGradesV.elementAt(gI).toString();

							if (tgdS  == null) { tgdS = "";}
							tgdS = tgdS.trim();

							if (!tgdS.equals("")) {

								tgdS = tgdS.toUpperCase();

								// add the grade to the test list
								if (!gradesAboveTestListS.equals("")) {
									gradesAboveTestListS += ",'" + tgdS + "'";
								} else {
									gradesAboveTestListS = "'" + tgdS + "'";
								}

							}

						}

					} else {
						// add the proper grade in single quotes
						gradesAboveTestListS = "'" + aboveGdS + "'";
					}

				}

			}

			// add in special grades for the found output
			if (aboveGdS.equals("A")) {
				// if A above, must report all other grades with P and S included in the mix to be processed.

				if (!gradesAboveTestListS.equals("")) {
					gradesAboveTestListS += ",";
				}

				gradesAboveTestListS += "'P','S'";

			} else if (aboveGdS.equals("B")) {
				// if B above, must report all other grades with P and S included in the mix to be processed.

				if (!gradesAboveTestListS.equals("")) {
					gradesAboveTestListS += ",";
				}
				gradesAboveTestListS += "'P','S'";

			} else if (aboveGdS.equals("C")) {
				// if C above, must report all other grades with P and S included in the mix to be processed.

				if (!gradesAboveTestListS.equals("")) {
					gradesAboveTestListS += ",";
				}
				gradesAboveTestListS += "'P','S'";

			} else if (aboveGdS.equals("D")) {
				// if D above, must report all other grades with P, S and N included in the mix to be processed.

				if (!gradesAboveTestListS.equals("")) {
					gradesAboveTestListS += ",";
				}
				gradesAboveTestListS += "'P','S','N'";

			} else if (aboveGdS.equals("F")) {
				
				// if F above, must report all other grades with P, S, and N included in the mix to be processed.
				if (!gradesAboveTestListS.equals("")) {
					gradesAboveTestListS += ",";
				}
				gradesAboveTestListS += "'P','S','N'";

			}

		} catch (Exception buildgdabovelist) {
			System.out.println("in method 'getSetup', exception buildgdabovelist is:  " + buildgdabovelist.toString());
			buildgdabovelist.printStackTrace();
		}
		
		return gradesAboveTestListS;
	}
	
	//Local methods to run data
	
	//Converts string to Int
	public static int atoi(String s) { // limited to 32bit numbers
		  try{
		     // Parses with new Integer(s). Null, blank, non-numeric or out-of-range text returns 0
		     // after printing a stack trace, so callers cannot tell such input from a real 0.
		     Integer i = new Integer(s);
		     return i.intValue();
		  }catch(Exception e){
		     e.printStackTrace();
		     return 0;
		  }
	}
	
	//Used to find checked and unchecked options in the HashMap
	public static boolean Check_Selection(String value)
	{
		boolean truth = false;
		
		// Only the exact lowercase text "true" counts as selected, so "TRUE" or "on" give false; a
		// null value throws NullPointerException.
		if(value.equals("true"))
		{
			truth = true;
		}
		
		return truth;
		
	}
	
/**
 * Reads the grade-range exclusion rows from the switches table for the year, district and chosen
 * schools. It keeps the from grade, thru grade and excluded marks of each row where all three are
 * non-blank. Returns an empty Vector when there are none or the query fails. BigRun reads the from
 * and thru values as numbers through atoi and each character of the marks as one mark.
 */
public static Vector CalcGradesToExclude(PCLDataLink dlink, HashMap params)
{	
	Vector excludeGradesV = new Vector();
	
	boolean debugBool = false;

	ResultSet egRS = null;
	
	try {
		
		 String year = StringUtil.scrub(params.get("Year").toString());
		 String district = StringUtil.scrub(params.get("District").toString());
		 String schools = StringUtil.formatCSV((String) params.get("SchoolRange"));
		
		//first check the switches table for specific gpa setup records
		String switchS = "SELECT DISTINCT swhrexsungegdfrom, swhrexsungegdthru, swhrexsunge FROM switches "
				+ "WHERE swyear = '"+ year + "' ";
		
		// District and school filters follow the same pattern as the student query, so the
		// exclusions cover the same scope as the students being reviewed.
		switchS += "AND swdistrict = '" + district +"' ";
		
		if (!schools.equals(_EMPTY)) {
			switchS += "AND swschool IN (" + schools + ") ";
		}
		
		// Only rows of record type '06' with a non-empty exclusion string are read; DISTINCT drops
		// identical rows, such as the same range set up for several schools.
		switchS += "AND swrectype='06' AND swhrexsunge IS NOT NULL AND swhrexsunge <> ''";
		
		if (debugBool) {
			System.out.println("query to read grades excluded IN GPA calcs is:  " + switchS);
		}
		
		egRS = dlink.executeQuery(switchS, true);
		
		if (egRS != null && egRS.first()) {
			
			do {
				
				String gdfS = egRS.getString("swhrexsungegdfrom");
				String gdtS = egRS.getString("swhrexsungegdthru");
				String exclcdS = egRS.getString("swhrexsunge");
								
				if (gdfS  == null) { gdfS = "";}
				gdfS = gdfS.trim();
				if (gdtS  == null) { gdtS = "";}
				gdtS = gdtS.trim();
				if (exclcdS  == null) { exclcdS = "";}
				exclcdS = exclcdS.trim();
				
				// A row with any blank field is dropped, so every kept entry has three non-blank
				// Strings in from, thru, marks order.
				if (!gdfS.equals("") && !gdtS.equals("") && !exclcdS.equals("")) {
					
					Vector tV = new Vector(1, 1);
					tV.addElement(gdfS);
					tV.addElement(gdtS);
					tV.addElement(exclcdS);
					
					excludeGradesV.addElement(tV);
												
					tV = null;
					
				}				
				
			} while (egRS.next());
			
		}
		
	} catch (Exception readgdexclusions) {
		System.out.println("in method 'getSetup', exception 'readgdexclusions' is:  "
				+ readgdexclusions.toString());
		readgdexclusions.printStackTrace();
	}
	
	// The close runs after the try, so it runs whether the loop finished or threw.
	try {
		if (egRS != null) {
			egRS.close();
		}
	} catch (Exception closeegRS) {
		closeegRS.printStackTrace();
	}
	
	return excludeGradesV;
}

/**
 * Builds the column headers of the review table.
 * @param params the request options
 * @return a Vector of header Strings
 */


public static Vector CreateTableHeaders(HashMap params)
{
	// A missing key throws NullPointerException at toString(). When both GrdAbove and GrdBelow are
	// set, the grade column is labelled GD ABOVE, while BigRun still applies both lists.
	String aboveGdS = StringUtil.scrub(params.get("GrdAbove").toString());
	String belowGdS = StringUtil.scrub(params.get("GrdBelow").toString());
	String orderBy = StringUtil.scrub(params.get("OrderBy").toString());
	
	Vector head = new Vector();
	
	head.add("DISTRICT");
	head.add("SCHOOL");
	head.add("STU NAME");
	head.add("ID");
	head.add("GD");
	
	// The extra column label follows the sort order. BigRun accepts HOMEROOM, ADVISOR or "." at
	// this position and fills it to match.
	if (orderBy.equals("Homeroom")){
		
	head.add("HOMEROOM");
	
	}
	else if (orderBy.equals("Advisor")){
		
	head.add("ADVISOR");
	}
	else {
		
	head.add(".");
	}
   
	//Calculated columns
	head.add("MINOR REF");
	head.add("MAJOR REF");
	head.add("OSS");
	head.add("ISS");
	
	head.add("LATE TO SCH");
	head.add("TARDIES");
	head.add("OTH ABS");
	
// Only the label changes here; BigRun locates this column under any of the three names and fills
// it with a count or the lowest mark.
if (!aboveGdS.equals("")) {
	
	head.add("GD ABOVE");
	
}else if (!belowGdS.equals("")) {
	
	head.add("GD BELOW");
	
}else {
	
	head.add("LOW GD");
	
}
	
	// year and record number of the student
	head.add("YEAR");
	// The list ends with YEAR and RECNUM for 16 labels in all, matching styear and strecnum at the
	// end of the 16 keys of CreateHeaders.
	head.add("RECNUM");
	
	
	return head;
}

/**
 * Data keys for the returned grid, one for each display label of CreateTableHeaders at the same
 * index, so adding or moving a column means changing both methods together.
 */
public static Vector CreateHeaders()
{		
	Vector head = new Vector();
	
	// data keys, in the order of the table headers
	
	head.add("stdistrict");
	// "extra" takes the position of HOMEROOM, ADVISOR or ".", and "gradeset" that of GD ABOVE, GD
	// BELOW or LOW GD, so one key list serves every OrderBy and grade option.
	head.add("stschool");
	head.add("name");
	head.add("stsidno");
	head.add("stgrade");
	head.add("extra");
	head.add("minor");
	head.add("major");
	head.add("oss");
	head.add("iss");
	head.add("latetosch");
	head.add("tardies");
	head.add("otherabs");
	head.add("gradeset");
	head.add("styear");
	head.add("strecnum");
	
	
	return head;
}

}

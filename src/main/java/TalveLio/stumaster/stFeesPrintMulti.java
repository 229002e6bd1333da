/*
 * Builds the data for multi-student fee statements for a Jasper report. Each output row holds
 * school letterhead, the student's mailing name and address, an optional comment, fee totals and a
 * nested table with one line per fee. The constructor reads its options from the parameter map,
 * using fallbacks where a value is missing, and loads the school details once through schoolData.
 * It then queries the students, filters them by club, sport, program and special-population
 * membership, and sums each open fee's ledger. Rows follow the column order from headers(), and
 * callers read the finished result through getData once construction ends.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class stFeesPrintMulti {

	/**
	 * Starts as an empty PamsData, so getData returns an empty set when no student qualifies or
	 * the student query fails. Each time a student row is added, this is rebuilt from the whole
	 * row vector.
	 */
	PamsData returnPD = new PamsData();
	
	/**
	 * All the work happens in the constructor; any SQL failure is logged rather than thrown, so
	 * construction always completes and the caller then calls getData.
	 */
	public stFeesPrintMulti(Connection con, HashMap param, secAdd sa){
		/*******************************************************************
		<    Inputs:                                                       >
		<      param (hashmap)                                             >
		<          keys                                                    >
		<            year (string)                                         >
		<            district (string)                                     >
		<            school (string)                                       >
		<            activeonly (boolean)                                  >
		<            order (string)                                        >
		<            allstus (boolean)                                     >
		<            asofDate (Date)                                       >
		<            comment (string)                                      >
		<            club (codes)                                          >
		<            sport (codes)                                         >
		<            program (codes)                                       >
		<            spec (codes)                                          >
		<     sa      (security/user information)                          >
		<   Outputs:                                                        >
		<     PamsData                                                      >
		********************************************************************/
		PCLDataLink dlink = new PCLDataLink(con);
		
		//used to format dates
		SimpleDateFormat sdf  = new SimpleDateFormat("MM-dd-yyyy");
		// sdf gives the printed statement date, while sdf2 gives the ISO form that is compared
		// against stedate and stldate in the student query.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		
		//set current date to MM-dd-yyyy
		Date today = new Date();
		// Every student row carries this same date string, taken once when the report is built.
		String dateS = sdf.format(today);
		
		String year;
		String district;
		String school;
		
		String comment;
		String order;
		
		// The sentinel is the two-character text '' (a pair of quotes), and each list keeps it
		// when no codes were given. Later tests compare a list against this sentinel to decide
		// whether that filter is active.
		String _EMPTY = "''";
		String clubList     = _EMPTY;
		String sportList    = _EMPTY;
		String progList     = _EMPTY;
		String specList = _EMPTY;
		
		// The null check after the try covers a missing key, because casting null to Date does not
		// throw.
		Date asofDate = null;
		
		boolean active    = true;
		boolean allstus   = false;   //false= Only Students with an amount due
		                             //true = All selected Students
		boolean commB     = false;   //true = there is a comment
		
		//used to determine if a student is a club, sport, program or special population member
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;

		// Loaded once before the loop, because every printed statement shares the same school
		// header values.
		HashMap hm = new HashMap();
		hm = schoolData(dlink, param, sa);
		
		/*******************************************************************
		<  Get the year                                                    >
		********************************************************************/
		try {
		  // If reading or scrubbing the value throws, for example a ClassCastException when the
		  // value is not a String, the user's current year from sa is used instead.
		  year = StringUtil.scrub((String)param.get("year"));
		}
		catch (Exception e){
			year = sa.getCurrentYear();
		}
		/*******************************************************************
		<  Get the District                                                >
		********************************************************************/
		try {
			district = StringUtil.scrub((String)param.get("district"));
		}
		catch (Exception e){
			district = sa.getDistrict();
		}
		/*******************************************************************
		<  Get the School                                                  >
		********************************************************************/
		try {
			school = StringUtil.scrub((String)param.get("school"));
		} 
		catch (Exception e){
			school = sa.getDistrict();
		}
		/*******************************************************************
		<  Get the comment                                                 >
		********************************************************************/
		try {
			comment = StringUtil.scrub((String)param.get("comment"));
		}
		catch (Exception e){
			comment = "";
		}
		/*******************************************************************
		<  Get the allstus boolean                                         >
		********************************************************************/
		if (!comment.equals("")) {
			// The flag travels with each row as the commB column, so the report can tell whether a
			// comment block is present.
			commB = true;
		}
		try {
			// A missing key yields null, and calling booleanValue on it throws a
			// NullPointerException, which the catch turns into false. With false, only students
			// who owe money are printed.
			allstus = ((Boolean)param.get("allstus")).booleanValue();
		}
		catch (Exception e){
			allstus = false;
		}
		/*******************************************************************
		<  Get the order                                                    >
		********************************************************************/
		try {
			order = StringUtil.scrub((String)param.get("order"));
		}
		catch (Exception e){
			// With the sentinel, order matches neither named choice below, so students are sorted
			// by last name.
			order = _EMPTY;
		}
		/*******************************************************************
		<  Get the club                                                     >
		********************************************************************/
		try {
			// Each code list goes through formatCSV and is handed to isInCodeStore as the list of
			// codes to match.
			clubList = StringUtil.formatCSV((String)param.get("club"));
		}
		catch (Exception e){
			clubList = _EMPTY;
		}
		/*******************************************************************
		<  Get the sport                                                    >
		********************************************************************/
		try {
			sportList = StringUtil.formatCSV((String)param.get("sport"));
		}
		catch (Exception e){
			sportList = _EMPTY;
		}
		/*******************************************************************
		<  Get the program                                                  >
		********************************************************************/
		try {
			progList = StringUtil.formatCSV((String)param.get("program"));
		}
		catch (Exception e){
			progList = _EMPTY;
		}
		/*******************************************************************
		<  Get the special population                                       >
		********************************************************************/
		try {
			specList = StringUtil.formatCSV((String)param.get("spec"));
		}
		catch (Exception e){
			specList = _EMPTY;
		}
		/*******************************************************************
		<  Get the asofDate                                                 >
		********************************************************************/
		try {
			asofDate = (Date)param.get("asofDate");
		}
		catch (Exception e){
			asofDate = new Date();
		}
		if (asofDate==null){
			asofDate = new Date();
		}
		/*******************************************************************
		<  Get the activeonly boolean                                      >
		********************************************************************/
		try {
			// A missing or non-Boolean value falls back to true, so by default only students
			// enrolled on the as-of date are listed.
			active = ((Boolean)param.get("activeonly")).booleanValue();
		}
		catch (Exception e){
			active = true;
		}
		/*******************************************************************
		<   Initialization                                                  >
		********************************************************************/
		String feename  = "";
		String feecomment = "";
		String feedue    = "";
		String feetotal  = "";
		String feepaid = "";
		String totalfee  = "";
		String totalpaid = "";
		String totaldue  = "";
		
		/*******************************************************************
		<   Get the Student information                                     >
		********************************************************************/
		String stuSql = "SELECT stfname, stmidname, stlname, stsuffix, staddress1, "+
		                "staddress2, stcity, ststate, stzip, recnum, sthomeroom, stsidno "+
		                "FROM stu0001 WHERE styear = "+sqlLiteral(year)+" "+
		                "AND stdistrict = "+sqlLiteral(district)+" AND stschool = "+sqlLiteral(school)+" ";
		// A student counts as active when enrolled on or before the as-of date and not yet left. A
		// student whose leave date equals the as-of date is excluded, because stldate must be
		// strictly later.
		if (active) {
			stuSql += "AND (stedate IS NULL OR stedate <= '"+sdf2.format(asofDate)+"') "+
			          "AND (stldate IS NULL OR stldate > '"+sdf2.format(asofDate)+"') ";
		}
		// The order text must match exactly, as in "Grade Order" or "Homeroom Order"; any other
		// value, including an empty one, sorts by last, first, middle name and suffix.
		if (order.equals("Grade Order")) {
			stuSql+= "ORDER BY stgrade, stlname, stfname, stmidname, stsuffix";
		} 
		else if (order.equals("Homeroom Order")) {
			stuSql+= "ORDER BY sthomeroom, stlname, stfname, stmidname, stsuffix";
		}
		else {
			stuSql+= "ORDER BY stlname, stfname, stmidname, stsuffix";
		}
		ResultSet rs = null;
		
		/*******************************************************************
		<   Main Table -- Stores all the data                              >
		********************************************************************/
		Vector returnV= new Vector();
		
		try {
			rs = dlink.executeQuery(stuSql);
			// last() is only a test for whether any row came back, and beforeFirst rewinds the
			// cursor. Both calls need a scrollable result set.
			if (rs.last()) {
				rs.beforeFirst();
				/***********************************************************
				<  Get sidnos for checking                                >
				<                                                         >
				<  First test for club, sports, etc is used because      > 
				<  otherwise we are just hitting the database for        >
				<  nothing.                                               >
				***********************************************************/
				String sidnos = "";
				// The student ids are gathered only when at least one membership filter is active,
				// so no membership lookups run when nothing was selected.
				if (!clubList.equals(_EMPTY) || !sportList.equals(_EMPTY) ||
						!progList.endsWith(_EMPTY) || !specList.equals(_EMPTY)){
					while (rs.next()) {
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						sidnos += sidno+",";
					}
					if (sidnos.length()>=0) {
						// Drops the trailing comma, so ids A1 and B2 give "A1,B2" rather than
						// "A1,B2,".
						sidnos = sidnos.substring(0, sidnos.length()-1);
					}
					//check club list
					if (!clubList.equals(_EMPTY)) {
						// Each isInCodeStore is built once, for all student ids together, and
						// later answers one id at a time. Each one is created only for a list that
						// is not the sentinel.
						inClubs = new isInCodeStore(asofDate, con, district, 
								                "CLUBS", clubList, sidnos);
					}
					//check sport list
					if (!sportList.equals(_EMPTY)) {
						inSports = new isInCodeStore(asofDate, con, district, 
								                 "SPORTS", sportList, sidnos);
					}
					//check program list
					if (!progList.endsWith(_EMPTY)) {
						inPrograms = new isInCodeStore(asofDate, con, district, 
								                   "PROGRAMS", progList, sidnos);
					}
					//check specpop list
					if (!specList.equals(_EMPTY)) {
						inSpec = new isInCodeStore(asofDate, con, district, 
								                   "SPEC", specList, sidnos);
					}
				}
				
				//reset cursor
				rs.beforeFirst();
				
				// This is the second pass over the same student rows, after the membership lookups
				// have been built from the first pass.
				while (rs.next()) {
					/*******************************************************
					<  Programs, Clubs, Sports and Special populations    >
					<  are all tested in one so as not to increase the    >
					<  number of loops                                    >
					<                                                     >
					<  If we already have an ineligible student           >
					<  we should just move on                             >
					*******************************************************/
					String rsSid = StringUtil.scrub(rs.getString("stsidno"));
					// A student is skipped as soon as any active filter says they are not a
					// member, so all selected groups must include them. Each lookup is reached
					// only when its list is active, which keeps the call away from a lookup that
					// was never built.
					if ((!progList.equals(_EMPTY) && !(inPrograms.isInCodeStore(rsSid))) ||
					    (!clubList.equals(_EMPTY) && !(inClubs.isInCodeStore(rsSid))) || 
					    (!sportList.equals(_EMPTY) && !(inSports.isInCodeStore(rsSid))) ||
					    (!specList.equals(_EMPTY) && !(inSpec.isInCodeStore(rsSid)))){
						   continue;
					}
					// The record number selects this student's fee accounts and is also written
					// into the output row.
					String recnum = StringUtil.scrub(rs.getString("recnum"));
					/*******************************************************
					<   Get the fees associated with the student (if any) >
					********************************************************/
					String feeSql = "SELECT DISTINCT feeid, feename, "+
					                "comments, closedate "+
					                "FROM feeaccount AS fa, stu0001 AS st "+
					                "WHERE st.recnum = "+recnum+" AND stsidno = fa.sidno "+
					                "ORDER BY feename";
					ResultSet feeRs = null;
					
					try {
						// The fee query joins the fee accounts to this student's row by sidno and
						// returns each distinct fee id, name, comment and close date, sorted by
						// fee name.
						feeRs = dlink.executeQuery(feeSql);
						//initialize running totals
						double leftTotal = 0.0;
						double leftPaid  = 0.0;
						double leftDue   =0.0;
						boolean use = false;
						NumberFormat currFormat = NumberFormat.getCurrencyInstance();
						// With allstus set, the student goes forward even with no fees at all, and
						// their statement then shows an empty fee table and zero totals. Otherwise
						// the student needs at least one fee account.
						if (allstus) {
							use = true;
						}
						else if (feeRs.last()) {
							use = true;
						}
						if (use){
							//create feePD
							PamsData feePD = new PamsData();
							Vector feeHead = new Vector();
							feeHead.add("feename");
							feeHead.add("feetotal");
							feeHead.add("feepaid");
							feeHead.add("feedue");
							feePD.set_HEADER(feeHead);
							
							//reset cursor
							feeRs.beforeFirst();
							// The fee cursor is rewound before this loop because last() above may
							// have moved it to the end.
							while (feeRs.next()) {
								feename    = StringUtil.scrub(feeRs.getString("feename"));
								feecomment = StringUtil.scrub(feeRs.getString("comments"));
								String feeID = StringUtil.scrub(feeRs.getString("feeid"));
								String closedate = "";
								// A failed read leaves closedate empty, so that fee is treated as
								// open.
								try {
								  closedate = StringUtil.scrub(feeRs.getString("closedate"));
								}
								catch (Exception e) {
									
								}
								/**********************************************
								<   Don't add closed fees                     >
								***********************************************/
								if (!closedate.equals(""))
									continue;
								/**********************************************
						    	<  Get the total (debits), paid & due values  >
						    	***********************************************/
						      	String flSql = "SELECT debit::numeric, credit::numeric "+
						                 "FROM feeledger "+
						                 "WHERE feeid = "+sqlLiteral(feeID)+" "+
						                 "ORDER BY date, debit, credit";
								// Ledger lines for one fee are read in date order. Only the debit
								// and credit columns, cast to numeric, feed the sums.
								ResultSet flRS = null;
								try {
									flRS = dlink.executeQuery(flSql);
									// A fee with no ledger lines adds nothing to the totals or to
									// the fee table.
									if (flRS.last()) {
										flRS.first();
										/**************************************
										<  Store ledger information in a table>
										**************************************/
										double debitTotal = 0.0;
										double creditTotal = 0.0;
										// Total is the sum of every debit on the ledger, and due
										// is that total less every credit. For example, with a
										// debit of 50.00 and credits of 20.00 and 10.00, due is
										// 20.00 and paid is 30.00.
										double total = 0;
										double due = 0;
										flRS.beforeFirst();
										while (flRS.next()) {
											double debit = flRS.getDouble("debit");
											debitTotal += debit;
											double credit = flRS.getDouble("credit");
											creditTotal += credit;
											String debitS  = currFormat.format(debit);
											if (debitS.equals("$0.00")) {
												debitS = "";
											}
											String creditS = currFormat.format(credit);
											if (creditS.equals("$0.00")) {
												creditS = "";
											}
											total += debit;
											due += debit - credit;
										}
										
										String dTotal = currFormat.format(debitTotal);
										if (dTotal.equals("$0.00")) {
											dTotal = "";
										}
										String cTotal = currFormat.format(creditTotal);
										if (cTotal.equals("$0.00")) {
											cTotal = "";
										}
										// A fee whose due amount formats as zero is skipped before
										// it reaches the running totals, so fully paid fees are
										// left out of the student's totals and table.
										feedue    = currFormat.format(due);
										/**************************************
										<   Do not add new entry if full paid>
										**************************************/
										if (feedue.equals("$0.00"))
											continue;
										//add to running totals
										leftTotal += total;
										leftDue += due;
										/**************************************
										<   Add to the feePD running table   >
										**************************************/
										Vector rowV = new Vector(1,1);
										// When the fee has a comment, it is shown in parentheses
										// after the name, as in Lab (late).
										if (feecomment.equals("")) {
											rowV.add(feename);
										}
										else {
											rowV.add(feename+" ("+feecomment+")");
										}
										feetotal = currFormat.format(total);
										rowV.add(feetotal);
										// Paid is worked out as total less due, which equals the
										// sum of the credits. A zero paid amount prints blank.
										double paid = total-due;
										feepaid = currFormat.format(paid);
										if (feepaid.equals("$0.00"))
											feepaid = "";
										rowV.add(feepaid);
										rowV.add(feedue);
										feePD.addRow(rowV);
									}
								}
								catch (Exception e) {
									miscLogFile.logStackTrace(
									sa.getUserName(),
									getTitle(), "Error in flSql query",
									                          e.getStackTrace());
								}
							}
							// The student is printed only when allstus is set or the summed due is
							// nonzero. A student whose only fees are closed or fully paid is
							// dropped unless allstus is set.
							boolean canrun = false;
							/************************************************
							<   Should Student be Used?                       >
							<                                                >
							<   If allstus is true use the student           >
							<   Otherwise only if an amount is due           >
							************************************************/
							if (allstus) {
								canrun = true;
							}
							else if (leftDue != 0.0) {
								canrun = true;
							}
							// Values are added to mainV in exactly the column order returned by
							// headers(); adding, removing or reordering a value here means the
							// same change there.
							if (canrun) {
								Vector mainV = new Vector();
								/**********************************************
								<    Add in the DateS                          >
								**********************************************/
								mainV.add(dateS);
								/**********************************************
								<    Add in the SCHOOL INFORMATON              >
								**********************************************/
								mainV.add(StringUtil.scrub((String)hm.get("SCHOOLNAME")));
						    	mainV.add(StringUtil.scrub((String)hm.get("SCHOOLADD1")));
						    	mainV.add(StringUtil.scrub((String)hm.get("SCHOOLCITY")));
						    	mainV.add(StringUtil.scrub((String)hm.get("SCHOOLSTATE")));
						    	mainV.add(StringUtil.scrub((String)hm.get("SCHOOLZIP")));
						    	mainV.add(StringUtil.scrub((String)hm.get("SCHOOLPHONE")));
						    	mainV.add(StringUtil.scrub((String)hm.get("SCHOOLFAX")));
						    	/**********************************************
						    	<  populate stuName                          >
						    	**********************************************/
						    	String fname         = StringUtil.scrub(rs.getString("stfname"));
								String mname         = StringUtil.scrub(rs.getString("stmidname"));
								String lname         = StringUtil.scrub(rs.getString("stlname"));
								String suffix        = StringUtil.scrub(rs.getString("stsuffix"));
								// The name parts are joined with single spaces, so an empty middle
								// name leaves two spaces between the first and last names.
								String Student_Name  = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(fname)+
																	" "+com.belbetec.PamsDataTypes.Util.StringUtil.scrub(mname)+
																	" "+com.belbetec.PamsDataTypes.Util.StringUtil.scrub(lname)+
																	" "+com.belbetec.PamsDataTypes.Util.StringUtil.scrub(suffix);
																
						    	/**********************************************
						    	<  populate stuAdd1                          >
						    	**********************************************/
						    	String add12   = StringUtil.scrub(rs.getString("staddress1"));
								String add21   = StringUtil.scrub(rs.getString("staddress2"));
								String city    = StringUtil.scrub(rs.getString("stcity"));
								String state   = StringUtil.scrub(rs.getString("ststate"));
								String zip     = StringUtil.scrub(rs.getString("stzip"));
								
								String Student_Add1 = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(add12);
								String Student_Add2 = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(add21);
								// Builds the city line as city, state and zip, for example
								// Springfield, IL 62701.
								String Student_Add3 = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(city)+
																	", "+com.belbetec.PamsDataTypes.Util.StringUtil.scrub(state)+
																	" "+com.belbetec.PamsDataTypes.Util.StringUtil.scrub(zip);
								mainV.add(Student_Name);
								mainV.add(Student_Add1);
								mainV.add(Student_Add2);
								mainV.add(Student_Add3);
								//add comment
								mainV.add(comment);
								//add the comment flag
								mainV.add(Boolean.valueOf(commB));
								//totals
								leftPaid = leftTotal-leftDue;
								totalfee   = currFormat.format(leftTotal);
								totalpaid  = currFormat.format(leftPaid);
								totaldue   = currFormat.format(leftDue);
								
								mainV.add(totalfee);
								mainV.add(totalpaid);
								mainV.add(totaldue);
								
								//add in the student record number
								mainV.add(recnum);
								//add in the homeroom
								mainV.add(StringUtil.scrub(rs.getString("sthomeroom")));
								
								//store order
								mainV.add(order);
								//add the FEETABLE
								JTable feeTable = new JTable(feePD.get_ROWS(), 
										                     feePD.get_HEADER());
								// The per-fee rows are wrapped in a table model and passed as a
								// Jasper data source, so the report can render them as a nested
								// table in the FEETABLE column.
								mainV.add(new JRTableModelDataSource(feeTable.getModel()));
								//add this vector to the returnV
								returnV.add(mainV);
								/********************************************
								<  Create the returnPD                     >
								********************************************/
								try {
									// The result is rebuilt from the growing row list after each
									// student. A failure here is logged, and returnPD then keeps
									// its last successful build.
									returnPD = new PamsData(headers(), returnV);
								}
								catch (Exception e) {
									miscLogFile.logStackTrace(
										sa.getUserName(), getTitle(),
										                  "Error creating returnPD 2",
										                  e.getStackTrace());
								}
							}
						}
					}
					catch (Exception e) {
						miscLogFile.logStackTrace(
						sa.getUserName(),
						getTitle(), "Error in feeSql query",
						                          e.getStackTrace());
					}
				}
			}
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(
			sa.getUserName(), getTitle(),
			                  "Error in stuSql query", e.getStackTrace());
		}
	}
	
	/**
	 * Returns whatever the constructor left in returnPD, or the empty initial PamsData when no
	 * student row was added.
	 */
	public PamsData getData(){
		return returnPD;
	}
	
	/**
	 * These are the column names for each student row. There are 21 of them, and they must match
	 * the order of values the constructor adds to mainV.
	 */
	private static Vector headers() {
		Vector headersV = new Vector();
		headersV.add("DATE");
		headersV.add("SCHOOLNAME");
		headersV.add("SCHOOLADD1");
		headersV.add("SCHOOLCITY");
		headersV.add("SCHOOLSTATE");
		headersV.add("SCHOOLZIP");
		headersV.add("SCHOOLPHONE");
		headersV.add("SCHOOLFAX");
		headersV.add("stuName");
		headersV.add("stuAdd1");
		headersV.add("stuAdd2");
		headersV.add("stuAdd3");
		headersV.add("comment");
		headersV.add("commB");
		headersV.add("totalfee");
		headersV.add("totalpaid");
		headersV.add("totaldue");
		headersV.add("recnum");
		headersV.add("homeroom");
		headersV.add("order");
		headersV.add("FEETABLE");
		return headersV;
	}
	
	/**
	 * Reads the year, district and school with the same fallbacks the constructor uses, then loads
	 * the sponsor record's name, address, phone and fax into a map keyed by the names that
	 * headers() uses.
	 */
	private static HashMap schoolData(PCLDataLink dlink, HashMap param, secAdd sa) {
		HashMap hm = new HashMap();
		String year;
		String dist;
		String school;
		/*******************************************************************
		<  Get the  Year/District/School                                   >
		********************************************************************/
		try {
			year = StringUtil.scrub((String)param.get("year"));
		}
		catch (Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			 dist  = StringUtil.scrub((String)param.get("district"));
		}
		catch (Exception e) {
			 dist = sa.getDistrict();
		}
		try {
			school  = StringUtil.scrub((String)param.get("school"));
		}
		catch (Exception e) {
			school = sa.getDistrict();
		}
		
		// The phone and fax are assembled as spphone1, a dash, the first three characters, a dash
		// and the next four characters. For example, ABCDEFG in spphone2 becomes ABC-DEFG after
		// the prefix. COALESCE replaces a null prefix with a space.
		String schSql = "SELECT spname, sppaddress1, sppcity, spstate, sppzip, "+
                        "COALESCE(spphone1, ' ') || '-' || SUBSTRING(spphone2 FROM 1 FOR 3) || '-' || "+
		                "SUBSTRING(spphone2 FROM 4 FOR 4) AS spphone, "+
		                " COALESCE(spphone1, ' ') || '-' || SUBSTRING(spfax FROM 1 FOR 3) || '-' || "+
                    "SUBSTRING(spfax FROM 4 FOR 4) AS spfax "+
		                "FROM sponsor "+
		                "WHERE spyear = "+sqlLiteral(year)+" "+
		                "AND spdistrict = "+sqlLiteral(dist)+" "+
		                "AND spschool = "+sqlLiteral(school)+" ";
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(schSql);
			// If several sponsor rows match, each one overwrites the same keys, so the last row
			// read wins. If none match, the map stays empty.
			if (rs.last()) {
				rs.beforeFirst();
				while (rs.next()) {
					hm.put("SCHOOLNAME",  StringUtil.scrub(rs.getString("spname")));
					hm.put("SCHOOLADD1",  StringUtil.scrub(rs.getString("sppaddress1")));
					hm.put("SCHOOLCITY",  StringUtil.scrub(rs.getString("sppcity")));
					hm.put("SCHOOLSTATE", StringUtil.scrub(rs.getString("spstate")));
					hm.put("SCHOOLZIP",   StringUtil.scrub(rs.getString("sppzip")));
					hm.put("SCHOOLPHONE", StringUtil.scrub(rs.getString("spphone")));
					hm.put("SCHOOLFAX",   StringUtil.scrub(rs.getString("spfax")));
				}
			}
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
					                  "Error in schoolData ",
					                  e.getStackTrace());
		}
		
		return hm;
	}
	
	/**
	 * This label tags every log entry written by this class.
	 */
	private static String getTitle(){
		String _TITLE = " <stFeesPrintMulti> ";
		return _TITLE;
	}
	
	/**
	 * Wraps the value as a PostgreSQL escape-string literal, doubling backslashes and single
	 * quotes, so O'Neil becomes E'O''Neil'. Because String.valueOf is used, a null value becomes
	 * the literal text null.
	 */
	private static String sqlLiteral(String value) {
		String v = String.valueOf(value);
		return "E'" + v.replace("\\", "\\\\").replace("'", "''") + "'";
	}
}

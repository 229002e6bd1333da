/*
 * Builds the parameter map that fills a short 504 IAP form for one student, and merges such forms
 * for several students into one PDF. print reads one st504 row and uses its sfversion value to
 * choose the 2017 or the older set of code-to-text lookup maps from manReader. It then splits the
 * comma-separated disability and accommodation code lists and turns each code into a display line.
 * Each line goes either into a one-column PamsData table or into a fixed B1 to B17 slot, and
 * boolean flags tell the report which sections to show. printMultiple calls print once per student
 * record, picks the compiled report that matches the returned VERSION, fills it, and appends every
 * filled page to the first print before exporting the whole set as PDF. getSchoolName supplies the
 * school name, mostRecent decides whether the review date is shown, and getTitle labels every log
 * entry.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscProcessPD2JRTMDS;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.util.JRLoader;

import resource.ResourceManager;

/**
 * A class that preps the Data for the 504FormShort
 *
 */
public class seIAP504FormPackage {

	//for creating a single IAP504 Print Job
	public static HashMap print(Connection con, HashMap param){

		/*
		 * Step 1:
		 *   A) Receive the common connection and param Object.
		 *   B) Seperate the parameters which are objects.
		 *   C) Create the Data Link for any SQL statements
		 *
		 */
		PCLDataLink dlink = new PCLDataLink(con);

		// One formatter serves both the evaluation date and the annual review date, so both show
		// as two-digit month, two-digit day and four-digit year separated by slashes. A null date
		// is never passed to it; each caller below substitutes "" first.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		//Object Initialize

		HashMap hm = new HashMap();
		// Stays "" when no st504 row is found or the query throws. print still returns it under
		// VERSION, and printMultiple treats "" like any value other than "2017", so that student
		// is filled with the older template.
		String version = "";


		//Non IEP Fields in the Hashmap with Defaults
		manReader mr = new manReader(dlink);
		// These three maps hold the 2017 disability descriptions, one map for each display group.
		// They are replaced only in the 2017 branch and stay empty otherwise.
		HashMap disAAL = new HashMap();
		HashMap disASE = new HashMap();
		HashMap disMED = new HashMap();

		// Single disability lookup used only by the older branch. There, every disability group
		// reads its text from this one map.
		HashMap disA = new HashMap();

		// Lookup maps for accommodation sections B through H. Each branch loads its own version,
		// and the tokens below use them as keys to find the description text.
		HashMap partB = new HashMap();
		HashMap partC = new HashMap();
		HashMap partD = new HashMap();
		HashMap partE = new HashMap();
		HashMap partF = new HashMap();
		HashMap partG = new HashMap();
		HashMap partH = new HashMap();

		HashMap partI = new HashMap();

		// Older-form test maps. Tokens starting IA, IB, IC and ID read from these maps, and their
		// lines go into the same IPA to IPD tables that the 2017 paper codes use.
		HashMap partIA = new HashMap();
		HashMap partIB = new HashMap();
		HashMap partIC = new HashMap();
		HashMap partID = new HashMap();


		// 2017 paper-test maps, read only for tokens starting IPA, IPB, IPC and IPD.
		HashMap partIPA = new HashMap();  //_Paper Math Grades 3-4
		HashMap partIPB = new HashMap();  //_Paper ELA grades 3-4
		HashMap partIPC = new HashMap();  //_Paper Soc Studies grades 3-4
		HashMap partIPD = new HashMap();  //_Paper Science grades 3-8

		// 2017 online-test maps. The older branch never fills the IOA to IOD tables, so those
		// tables reach the report empty for older forms.
		HashMap partIOA = new HashMap();  //_Online Math Grades 3-8
		HashMap partIOB = new HashMap();  //_Online ELA Grades 3-8
		HashMap partIOC = new HashMap();  //_Online Soc Studies Grades 3-8
		HashMap partIOD = new HashMap();  //_Online EOC

		HashMap partJ = new HashMap();
		HashMap partK = new HashMap();

		// Any exception raised by the lookup or the cast leaves sa null instead of stopping the
		// print; a value of another type stored under "secAdd" is one example.
		secAdd sa = null;
		try{
			sa = (secAdd)param.get("secAdd");
		}
		catch(Exception e){
			sa = null;
		}

		//Student Demographics Object
		studentRecord sr = null;
		// print needs this object even though a failed cast is caught here. Year, district, school
		// and the student fields put into the result are all read from it directly.
		try{
			sr = (studentRecord)param.get("stuRecord");
		}
		catch(Exception e){
			sr = null;
		}

		// A null, empty or non-String value all end as "". Together with sfsidno below, this value
		// decides which st504 query runs in Step 3.
		String sfrecnum = "";
		try{
			String paramRecnum = (String)param.get("sfrecnum");
			if(paramRecnum != null && !paramRecnum.isEmpty()){
				sfrecnum = paramRecnum;
			}
			else{
				sfrecnum = "";
			}
		}
		catch(Exception e){
			sfrecnum = "";
		}

		// printMultiple puts only sfsidno and never sfrecnum, so its calls always take the lookup
		// by student ID within the district.
		String sfsidno = "";
		try{
			String paramSidno = (String)param.get("sfsidno");
			if(paramSidno != null && !paramSidno.isEmpty()){
				sfsidno = paramSidno;
			}
			else{
				sfsidno = "";
			}
		}
		catch(Exception e){
			sfsidno = "";
		}


		/*
		 * Step 2:
		 *   Initializing the demographics
		 */
		//Initialize the Demographics for the IEP
		String year = sr.getStyear();
		// The district is used twice: for the school name lookup and to narrow the st504 lookup by
		// student ID.
		String district = sr.getStdistrict();
		String school = sr.getStschool();String sasid = sr.getStsidno();

		//METHOD CALL
		String schoolname = getSchoolName(dlink, year, district, school);

		String sidno = sr.getRecnum();

		// Becomes true only when an st504 row is found and its sfversion equals "2017" exactly.
		boolean is2017 = false;

		// annIAP stays "" unless the review date is within the last three years. evalDate is
		// filled whenever sfevaldate is not null.
		String annIAP = "";
		String evalDate = "";
		// Each PRINT flag is set true when the first line is added to its matching table, so the
		// report can hide sections with no rows. Section H has no flag, and its table is returned
		// on its own.
		boolean AALPRINT = false;
		boolean ASEPRINT = false;
		boolean AMEDPRINT = false;
		boolean AOTHERPRINT = false;
		boolean BEHAVIORPLAN = false;
		boolean MEDPLAN = false;
		boolean OTHERDOCS = false;
		String AALData = "";
		String ASEData = "";
		String AMEDData = "";
		String AOTHERData = "";
		// Copied unchanged from sfdisabilitycomments after scrub.
		String DISCOMMENTS = "";
		boolean CPRINT = false;
		boolean DPRINT = false;
		boolean EPRINT = false;
		boolean FPRINT = false;
		boolean GPRINT = false;
		boolean JPRINT = false;
		boolean KPRINT = false;
		boolean IPAPrint = false;
		boolean IPBPrint = false;
		boolean IPCPrint = false;
		boolean IPDPrint = false;
		boolean IOAPrint = false;
		boolean IOBPrint = false;
		boolean IOCPrint = false;
		boolean IODPrint = false;
		// Both flags come from yes/no columns compared without regard to case. ALTFORMAT and
		// ALTREASON are read only when ALTTEST is true, and stay "" otherwise.
		boolean ACCNEEDED  = false;
		boolean ALTTEST = false;
		String CData = "";
		String DData = "";
		String EData = "";
		String FData = "";
		String GData = "";
		String HData = "";
		String ALTFORMAT = "";
		String ALTREASON = "";
		// The I00 to I06 flags are set only by exact token matches. I04 to I06 are set only in the
		// older branch. I07 holds the free text after the colon of an I07 token, also only in the
		// older branch.
		boolean I00 = false;
		boolean I01 = false;
		boolean I02 = false;
		boolean I03 = false;
		boolean I04 = false;
		boolean I05 = false;
		boolean I06 = false;
		String I07 = "";
		String IPAData = "";
		String IPBData = "";
		String IPCData = "";
		String IPDData = "";
		String IOAData = "";
		String IOBData = "";
		String IOCData = "";
		String IODData = "";
		String JData = "";
		String KData = "";
		// B1 to B15 take plain B codes in the order they appear, and any further plain B codes are
		// dropped. B16, and in the 2017 branch B17, are filled by their own codes whatever their
		// position in the list.
		String B1 = "";
		String B2 = "";
		String B3 = "";
		String B4 = "";
		String B5 = "";
		String B6 = "";
		String B7 = "";
		String B8 = "";
		String B9 = "";
		String B10 = "";
		String B11 = "";
		String B12 = "";
		String B13 = "";
		String B14 = "";
		String B15 = "";
		String B16 = "";
		String B17 = "";

		// Every table gets one header column, "element", and every row added below is a Vector
		// holding exactly one string, so the row width always matches the header. The tables are
		// returned under "jtmds-" keys, and printMultiple passes the whole map through
		// miscProcessPD2JRTMDS.processParam before filling the report.
		PamsData AALTable = new PamsData();
		AALTable.get_HEADER().addElement("element");
		PamsData ASETable = new PamsData();
		ASETable.get_HEADER().addElement("element");
		PamsData AMEDTable = new PamsData();
		AMEDTable.get_HEADER().addElement("element");
		PamsData AOTHERTable = new PamsData();
		AOTHERTable.get_HEADER().addElement("element");
		PamsData CTable = new PamsData();
		CTable.get_HEADER().addElement("element");
		PamsData DTable = new PamsData();
		DTable.get_HEADER().addElement("element");
		PamsData ETable = new PamsData();
		ETable.get_HEADER().addElement("element");
		PamsData FTable = new PamsData();
		FTable.get_HEADER().addElement("element");
		PamsData GTable = new PamsData();
		GTable.get_HEADER().addElement("element");
		PamsData HTable = new PamsData();
		HTable.get_HEADER().addElement("element");
		PamsData IPATable = new PamsData();
		IPATable.get_HEADER().addElement("element");

		PamsData IPBTable = new PamsData();
		IPBTable.get_HEADER().addElement("element");

		PamsData IPCTable = new PamsData();
		IPCTable.get_HEADER().addElement("element");

		PamsData IPDTable = new PamsData();
		IPDTable.get_HEADER().addElement("element");

		PamsData IOATable = new PamsData();
		IOATable.get_HEADER().addElement("element");

		PamsData IOBTable = new PamsData();
		IOBTable.get_HEADER().addElement("element");

		PamsData IOCTable = new PamsData();
		IOCTable.get_HEADER().addElement("element");

		PamsData IODTable = new PamsData();
		IODTable.get_HEADER().addElement("element");

		PamsData JTable = new PamsData();
		JTable.get_HEADER().addElement("element");
		PamsData KTable = new PamsData();
		KTable.get_HEADER().addElement("element");




//GET ST504 RECORD

		/*
		 * Step 3:
		 * 		A) Query the st504 record by recnum, or by sidno and district when no recnum is given
		 * 		B) Retrieve full st504 Table Data
		 * 		C) Run through Very Large If/Else Statement to Determine what year is being used
		 * 		and initialize the Keys,Value Pairs for the Dynamic Data
		 *
		 */

		try {

			// The statement is chosen by which identifiers were given; the resulting cursor is
			// read only once, through rs.first().
			String sF04sql;
			PreparedStatement ps;

			// The lookup by student ID runs only when no recnum was given but an ID was. It is
			// limited to the student's district, sorts by sfrefnum descending and keeps the first
			// row, so the highest sfrefnum wins. In every other case recnum is used, including
			// when both identifiers are empty.
			if(sfrecnum.isEmpty() && !sfsidno.isEmpty()){
				sF04sql = "SELECT * FROM st504 WHERE sfsidno = ? "
						+ "AND sfdistrict = ? "
						+ "ORDER BY sfrefnum DESC LIMIT 1";
				// A scroll-insensitive cursor is requested because the code below moves with
				// rs.first() instead of rs.next().
				ps = con.prepareStatement(sF04sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, sfsidno);
				ps.setString(2, district);
			}
			else{
				sF04sql = "SELECT * FROM st504 WHERE recnum = ? ";
				ps = con.prepareStatement(sF04sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, sfrecnum);
			}

			ResultSet rs;
			rs = ps.executeQuery();


			// set top left eval date
			if (rs.first())
				{
				// scrub is applied to every text column read here before any comparison. The
				// version decides the branch at the 2017 check further down.
				version = StringUtil.scrub(rs.getString("sfversion"));
				String disable = StringUtil.scrub(rs.getString("sfdisabilities"));

				String bPlan = StringUtil.scrub(rs.getString("sfbehaviorplan"));
				Date lastEval = rs.getDate("sfevaldate");
				// evalDate is returned as recentIAPdate, whereas the review date below becomes
				// annIAPdate.
				evalDate = (lastEval!= null ? sdf.format(lastEval): "");

				Date iapReview = rs.getDate("sfiapreview");

				// mostRecent returns false for a null date, so a missing review date leaves annIAP
				// as "".
				boolean within3years = mostRecent(iapReview);

				if (within3years)
				{
					annIAP = (iapReview!= null ? sdf.format(iapReview): "");
				}
				// equalsIgnoreCase accepts "yes", "Yes" or "YES". Any other value, including "",
				// leaves the flag false.
				if (bPlan.equalsIgnoreCase("yes"))
				{
					BEHAVIORPLAN = true;


				}
				String mPlan = StringUtil.scrub(rs.getString("sfmedicalplan"));
				if (mPlan.equalsIgnoreCase("yes"))
				{
					MEDPLAN = true;

				}
				String oDoc = StringUtil.scrub(rs.getString("sfotherdocs"));
				if (oDoc.equalsIgnoreCase("yes"))
				{
					OTHERDOCS = true;

				}
				DISCOMMENTS = StringUtil.scrub(rs.getString("sfdisabilitycomments"));
				String accommodations = StringUtil.scrub(rs.getString("sfaccomodations"));
				String accNeeded = StringUtil.scrub(rs.getString("sfaccommodationsneeded"));
				if (accNeeded.equalsIgnoreCase("yes"))
				{
					ACCNEEDED = true;

				}



				String altTest = StringUtil.scrub(rs.getString("sfalteredtestformatrequired"));
				if (altTest.equalsIgnoreCase("yes"))
				{
					ALTTEST = true;
					ALTFORMAT = StringUtil.scrub(rs.getString("sfalteredtestformat"));
					ALTREASON = StringUtil.scrub(rs.getString("sfreasonforformat"));

				}
				String code= "";
				String reason ="";
					// Only the exact string "2017" selects this branch. Every other value,
					// including "", falls to the older branch.
					if (version.equals("2017"))
					{
						is2017 = true;

						disAAL = mr.getHashMap("504disabilities_AAL_2017");
						disASE = mr.getHashMap("504disabilities_ASE_2017");
						disMED = mr.getHashMap("504disabilities_AM_2017");

						partB = mr.getHashMap("504_acc_partb_2017");
						partC = mr.getHashMap("504_acc_partc_2017");
						partD = mr.getHashMap("504_acc_partd_2017");
						partE = mr.getHashMap("504_acc_parte_2017");
						partF = mr.getHashMap("504_acc_partf_2017");
						partG = mr.getHashMap("504_acc_partg_2017");
						partH = mr.getHashMap("504_acc_parth_2017");

						partI = mr.getHashMap("504_acc_parti_testtype_2017");

						partIPA = mr.getHashMap("504_acc_parti_papergrades34_Math_2017");
						partIPB = mr.getHashMap("504_acc_parti_papergrades34_ELA_2017");
						partIPC = mr.getHashMap("504_acc_parti_papergrades34_SocialStudies_2017");
						partIPD = mr.getHashMap("504_acc_parti_papergrades38_Science_2017");
						partIOA = mr.getHashMap("504_acc_parti_onlinegrades38_Math_2017");
						partIOB = mr.getHashMap("504_acc_parti_onlinegrades38_ELA_2017");
						partIOC = mr.getHashMap("504_acc_parti_onlinegrades38_SocialStudies_2017");
						partIOD = mr.getHashMap("504_acc_parti_online_endofcourse_2017");

						// Sections J and K load the same map names in both branches.
						partJ = mr.getHashMap("504_acc_partj");
						partK = mr.getHashMap("504_acc_partk");


						// An empty list skips tokenizing, so every disability table stays empty
						// and every disability flag stays false.
						if (!disable.equals("")){

							//Partition of the disabilities
							PamsTokenizerUtil pt = new PamsTokenizerUtil(disable,",");
							int length = pt.countTokens();

							// Each token below goes through several separate if blocks, not an
							// else-if chain. In this branch a token that matches none of them adds
							// no line, and AOTHERTable stays empty.
							for (int i = 0; i <= length; i++){

								//The disability
								String tok = pt.nextToken();

								//Identify the specific ranges of disbalities

								if (tok.equals("01") || tok.equals("02")|| tok.equals("04a") || tok.equals("04b") )
								{
									// Codes matched exactly here are looked up as they stand, with
									// no reason split. For example, "02" gives the line "02"
									// followed by its text from disAAL.
									AALPRINT = true;
									AALData = tok + " " + StringUtil.scrub((String)disAAL.get(tok));
									Vector row = new Vector();
									row.addElement(AALData);
									AALTable.addRow(row);
								}

								// Codes starting 04c or 97 may carry a free-text reason after a
								// colon. The code before the colon is the lookup key and the rest
								// is appended after ": ". For example, "97:See notes" gives the
								// line "97", then its disAAL text, then ": See notes".
								if (tok.startsWith("04c") || tok.startsWith("97") )
								{
									AALPRINT = true;

									//checks for default reason
									code = tok;
									reason = "";

									if(code.contains(":")) {
										code = tok.substring(0,tok.indexOf(":"));
										try {
											// When the colon is the last character, substring
											// returns "", so the line ends with ": " and nothing
											// after it.
											reason = tok.substring(tok.indexOf(":")+1);
										}catch(Exception e) {

										}

										AALData = code + " " + StringUtil.scrub((String)disAAL.get(code)) + ": " + reason;

									}else
									{
										AALData = code + " " + StringUtil.scrub((String)disAAL.get(code));
									}

									Vector row = new Vector();
									row.addElement(AALData);
									AALTable.addRow(row);
								}


								// Exact-match codes for the second disability group. The lookup
								// key is the whole token.
								if (tok.equals("03") || tok.equals("05")|| tok.equals("06") || tok.equals("07")|| tok.equals("26") ||tok.equals("08") || tok.equals("09") )
								{
									ASEPRINT = true;
									ASEData = tok + " " + StringUtil.scrub((String)disASE.get(tok));
									Vector row = new Vector();
									row.addElement(ASEData);
									ASETable.addRow(row);
								}

								// Prefix match with an optional colon-separated reason, split the
								// same way as the 04c and 97 case above.
								if (tok.startsWith("24") ||  tok.startsWith("98") )
								{
									ASEPRINT = true;

									//checks for default reason
									code = tok;
									reason = "";

									if(code.contains(":")) {
										code = tok.substring(0,tok.indexOf(":"));
										try {
											reason = tok.substring(tok.indexOf(":")+1);
										}catch(Exception e) {

										}

										ASEData = code + " " + StringUtil.scrub((String)disASE.get(code)) + ": " + reason;

									}else
									{
										ASEData = code + " " + StringUtil.scrub((String)disASE.get(code));
									}

									Vector row = new Vector();
									row.addElement(ASEData);
									ASETable.addRow(row);
								}

								// Exact-match codes for the medical group, looked up in disMED.
								if (tok.equals("10") || tok.equals("11")|| tok.equals("12") || tok.equals("13")|| tok.equals("14") ||tok.equals("15") || tok.equals("16") || tok.equals("17") || tok.equals("18") || tok.equals("19") || tok.equals("20") || tok.equals("21") || tok.equals("23") )
								{
									AMEDPRINT = true;
									AMEDData = tok + " " + StringUtil.scrub((String)disMED.get(tok));
									Vector row = new Vector();
									row.addElement(AMEDData);
									AMEDTable.addRow(row);

								}

								// Prefix codes 22, 25 and 99 for the medical group may carry a
								// reason after a colon.
								if (tok.startsWith("22") || tok.startsWith("25") || tok.startsWith("99") )
								{
									AMEDPRINT = true;

									//checks for default reason
									code = tok;
									reason = "";

									if(code.contains(":")) {
										code = tok.substring(0,tok.indexOf(":"));
										try {
											reason = tok.substring(tok.indexOf(":")+1);
										}catch(Exception e) {

										}

										AMEDData = code + " " + StringUtil.scrub((String)disMED.get(code)) + ": " + reason;

									}else
									{
										AMEDData = code + " " + StringUtil.scrub((String)disMED.get(code));
									}

									Vector row = new Vector();
									row.addElement(AMEDData);
									AMEDTable.addRow(row);
								}

							}
						}


						// An empty accommodation list leaves every B slot "" and every section
						// table from C to K empty.
						if (!accommodations.equals("")){


							// Counts only plain B codes, meaning those other than B16 and B17, so
							// the count gives the next B slot number.
							int bCount = 0;

							//Partition of the accommodations
							PamsTokenizerUtil pt = new PamsTokenizerUtil(accommodations,",");
							int length = pt.countTokens();

							for (int i = 0; i <= length; i++){

								String tok = pt.nextToken();

								if (tok.startsWith("B"))
								{
									String token = "";

									// A repeated B16 token overwrites the earlier one, so only the
									// last B16 in the list is shown.
									if(tok.startsWith("B16"))
									{

										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											token = code + " " + StringUtil.scrub((String)partB.get(code)) + ": " + reason;

										}else
										{
											token = code + " " + StringUtil.scrub((String)partB.get(code));
										}

										B16 = token;
									}
									else{
										if(tok.startsWith("B17"))
										{
											//checks for default reason
											code = tok;
											reason = "";

											if(code.contains(":")) {
												code = tok.substring(0,tok.indexOf(":"));
												try {
													reason = tok.substring(tok.indexOf(":")+1);
												}catch(Exception e) {

												}

												token = code + " " + StringUtil.scrub((String)partB.get(code)) + ": " + reason;

											}else
											{
												token = code + " " + StringUtil.scrub((String)partB.get(code));
											}

											B17 = token;
										}
										else
										{
											// Plain B codes are looked up with the whole token and
											// no reason split. For example, the list
											// "B03,B16:x,B07" gives B1 = "B03" with its text, B16
											// = "B16" with its text followed by ": x", and B2 =
											// "B07" with its text.
											token = tok + " " + StringUtil.scrub((String)partB.get(tok));
											bCount++;
											// Once bCount passes 15, no slot matches, so a
											// sixteenth plain B code and any after it are dropped.
											if (bCount == 1) B1 = token;
											else if (bCount == 2) B2 = token;
											else if (bCount == 3) B3 = token;
											else if (bCount == 4) B4 = token;
											else if (bCount == 5) B5 = token;
											else if (bCount == 6) B6 = token;
											else if (bCount == 7) B7 = token;
											else if (bCount == 8) B8 = token;
											else if (bCount == 9) B9 = token;
											else if (bCount == 10) B10 = token;
											else if (bCount == 11) B11 = token;
											else if (bCount == 12) B12 = token;
											else if (bCount == 13) B13 = token;
											else if (bCount == 14) B14 = token;
											else if (bCount == 15) B15 = token;
										}
									}

								}

								// START OF C...
								if (tok.startsWith("C"))
								{
									// These prefixes allow a reason after a colon. startsWith is
									// case-sensitive, so each prefix matches only in the exact
									// case written.
									if (tok.startsWith("C07") || tok.startsWith("C13c") || tok.startsWith("C13D"))
									{
										CPRINT = true;

										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											CData = code + " " + StringUtil.scrub((String)partC.get(code)) + ": " + reason;

										}else
										{
											CData = code + " " + StringUtil.scrub((String)partC.get(code));
										}

										Vector row = new Vector();
										row.addElement(CData);
										CTable.addRow(row);
									}
									else
										{
										// These exact codes are marked Obsolete and are not looked
										// up. A token such as "C07:x" never reaches this test,
										// because the prefix test above handles it first.
										if (tok.equals("C02") || tok.equals("C05")|| tok.equals("C06") || tok.equals("C10")|| tok.equals("C13"))
										{
											CPRINT = true;
											CData = tok + " Obsolete"; // no longer an option
											Vector row = new Vector();
											row.addElement(CData);
											CTable.addRow(row);
										}
										else
										{
											// handle other values here
											CPRINT = true;
											// Any other C code is looked up with the whole token.
											// CData keeps only the last line built, while CTable
											// collects every line.
											CData = tok + " " + StringUtil.scrub((String)partC.get(tok));
											Vector row = new Vector();
											row.addElement(CData);
											CTable.addRow(row);
										}
									}
								}

								// START OF D...
								if (tok.startsWith("D"))
								{
									// The prefix test runs before the Obsolete list, so tokens
									// starting D12g are looked up with their reason, while a bare
									// "D12" falls through to the Obsolete list.
									if ( tok.startsWith("D12g") || tok.startsWith("D13") || tok.startsWith("D14") || tok.startsWith("D37d") || tok.startsWith("D38e"))
									{
										DPRINT = true;

										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											DData = code + " " + StringUtil.scrub((String)partD.get(code)) + ": " + reason;

										}else
										{
											DData = code + " " + StringUtil.scrub((String)partD.get(code));
										}
										Vector row = new Vector();
										row.addElement(DData);
										DTable.addRow(row);
									}
									else
									{
										// Exact matches only. For example, "D12" becomes "D12
										// Obsolete", but "D12g:x" was already handled by the
										// prefix test above.
										if (tok.equals("D02") || tok.equals("D06")|| tok.equals("D07") || tok.equals("D10")|| tok.equals("D11") || tok.equals("D12") ||tok.equals("D16") ||tok.equals("D18") ||tok.equals("D19") ||tok.equals("D20")||tok.equals("D22") ||tok.equals("D24") )
										{
											DPRINT = true;
											DData = tok + " Obsolete"; // no longer an option

											Vector row = new Vector();
											row.addElement(DData);
											DTable.addRow(row);

										}
										else
										{
											// handle other values here

											DPRINT = true;
											DData = tok + " " + StringUtil.scrub((String)partD.get(tok));
											Vector row = new Vector();
											row.addElement(DData);
											DTable.addRow(row);

										}
									}

								}


								// START OF E...
								if (tok.startsWith("E"))
								{
									// As in section D, the order matters: E01c, E01f and E01i are
									// handled by this prefix test, while a bare "E01" reaches the
									// Obsolete list below.
									if (tok.startsWith("E01c") || tok.startsWith("E01f")|| tok.startsWith("E01i") || tok.startsWith("E05")|| tok.startsWith("E09"))
									{
										EPRINT = true;
										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											EData = code + " " + StringUtil.scrub((String)partE.get(code)) + ": " + reason;

										}else
										{
											EData = code + " " + StringUtil.scrub((String)partE.get(code));
										}
										Vector row = new Vector();
										row.addElement(EData);
										ETable.addRow(row);

									}
									else {
										if (tok.equals("E01") || tok.equals("E04")|| tok.equals("E06") || tok.equals("E07")|| tok.equals("E08"))
										{
											EPRINT = true;
											EData = tok + " Obsolete"; // no longer an option

											Vector row = new Vector();
											row.addElement(EData);
											ETable.addRow(row);

										}
										else
										{
											// handle other values here
											EPRINT = true;
											EData = tok + " " + StringUtil.scrub((String)partE.get(tok));
											Vector row = new Vector();
											row.addElement(EData);
											ETable.addRow(row);
										}
									}

								}


								// START OF F...
								if (tok.startsWith("F"))
								{
									// F07 and F08 may carry a reason after a colon. Other F codes
									// are either marked Obsolete or looked up as whole tokens.
									if (tok.startsWith("F07")|| tok.startsWith("F08"))
									{
										FPRINT = true;
										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											FData = code + " " + StringUtil.scrub((String)partF.get(code)) + ": " + reason;

										}else
										{
											FData = code + " " + StringUtil.scrub((String)partF.get(code));
										}

										Vector row = new Vector();
										row.addElement(FData);
										FTable.addRow(row);
									}
									else
										{
										// Exact-match obsolete F codes are marked Obsolete without
										// any lookup.
										if (tok.equals("F01") || tok.equals("F10")|| tok.equals("F11"))
										{
											FPRINT = true;
											FData = tok + " Obsolete"; // no longer an option
											Vector row = new Vector();
											row.addElement(FData);
											FTable.addRow(row);
										}
										else
										{
											// handle other values here
											FPRINT = true;
											FData = tok + " " + StringUtil.scrub((String)partF.get(tok));
											Vector row = new Vector();
											row.addElement(FData);
											FTable.addRow(row);
										}
									}

								}

								// START OF G...
								if (tok.startsWith("G"))
								{

									// G07d is caught by this prefix test, while a bare "G07"
									// reaches the Obsolete list below.
									if (tok.startsWith("G07d")|| tok.startsWith("G11") || tok.startsWith("G26"))
									{
										GPRINT = true;

										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											GData = code + " " + StringUtil.scrub((String)partG.get(code)) + ": " + reason;

										}else
										{
											GData = code + " " + StringUtil.scrub((String)partG.get(code));
										}

										Vector row = new Vector();
										row.addElement(GData);
										GTable.addRow(row);
									}
									else {
										if (tok.equals("G04") || tok.equals("G05") || tok.equals("G07"))
										{
											GPRINT = true;
											GData = tok + " Obsolete";  // no longer an option
											Vector row = new Vector();
											row.addElement(GData);
											GTable.addRow(row);
										}
										else
										{

											GPRINT = true;
											GData = tok + " " + StringUtil.scrub((String)partG.get(tok));
											Vector row = new Vector();
											row.addElement(GData);
											GTable.addRow(row);

										}
									}

								}

								// START OF H...
								if (tok.startsWith("H"))
								{

									// Section H adds rows without setting any flag. "H15" is
									// matched exactly and "H15c" by prefix, so a longer code such
									// as "H15x" goes to the general lookup instead.
									if (tok.startsWith("H02c")|| tok.startsWith("H05") || tok.startsWith("H09c") || tok.equals("H15")|| tok.startsWith("H15c"))
									{
										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											HData = code + " " + StringUtil.scrub((String)partH.get(code)) + ": " + reason;

										}else
										{
											HData = code + " " + StringUtil.scrub((String)partH.get(code));
										}

										Vector row = new Vector();
										row.addElement(HData);
										HTable.addRow(row);

									}
									else
										{
										// Exact-match obsolete H codes are marked Obsolete without
										// any lookup; all other H codes are looked up as whole
										// tokens.
										if (tok.equals("H02") || tok.equals("H03") || tok.equals("H04") || tok.equals("H06") || tok.equals("H07") || tok.equals("H09") || tok.equals("H11")|| tok.equals("H13")|| tok.equals("H14")|| tok.equals("H16") )
										{
											HData = tok + " Obsolete";  // no longer an option
											Vector row = new Vector();
											row.addElement(HData);
											HTable.addRow(row);
										}
										else
										{
											HData = tok + " " + StringUtil.scrub((String)partH.get(tok));
											Vector row = new Vector();
											row.addElement(HData);
											HTable.addRow(row);

										}
									}
								}


								// START OF I..
								if (tok.startsWith("I"))
								{

									// A test-type token sets at most one flag, and its prefix
									// checks below cannot also match, because all of those
									// prefixes begin with IP or IO.
									if (tok.equals("I00"))
									{
										I00 = true;
									}
									if (tok.equals("I01"))
									{
										I01 = true;
									}
									if (tok.equals("I02"))
									{
										I02 = true;
									}

									if (tok.equals("I03"))
									{
										I03 = true;
									}

									// Test-section tokens are looked up with the whole token as
									// key and no colon split, each in its own paper or online map.
									if (tok.startsWith("IPA"))
									{
										IPAPrint = true;
										IPAData = tok + " " + StringUtil.scrub((String)partIPA.get(tok));
										Vector row = new Vector();
										row.addElement(IPAData);
										IPATable.addRow(row);
									}


									if (tok.startsWith("IPB"))
									{
										IPBPrint = true;
										IPBData = tok + " " + StringUtil.scrub((String)partIPB.get(tok));
										Vector row = new Vector();
										row.addElement(IPBData);
										IPBTable.addRow(row);
									}

									if (tok.startsWith("IPC"))
									{
										IPCPrint = true;
										IPCData = tok + " " + StringUtil.scrub((String)partIPC.get(tok));
										Vector row = new Vector();
										row.addElement(IPCData);
										IPCTable.addRow(row);
									}

									if (tok.startsWith("IPD"))
									{
										IPDPrint = true;
										IPDData = tok + " " + StringUtil.scrub((String)partIPD.get(tok));
										Vector row = new Vector();
										row.addElement(IPDData);
										IPDTable.addRow(row);
									}

									if (tok.startsWith("IOA"))
									{
										IOAPrint = true;
										IOAData = tok + " " + StringUtil.scrub((String)partIOA.get(tok));
										Vector row = new Vector();
										row.addElement(IOAData);
										IOATable.addRow(row);
									}

									if (tok.startsWith("IOB"))
									{
										IOBPrint = true;
										IOBData = tok + " " + StringUtil.scrub((String)partIOB.get(tok));
										Vector row = new Vector();
										row.addElement(IOBData);
										IOBTable.addRow(row);
									}

									if (tok.startsWith("IOC"))
									{
										IOCPrint = true;
										IOCData = tok + " " + StringUtil.scrub((String)partIOC.get(tok));
										Vector row = new Vector();
										row.addElement(IOCData);
										IOCTable.addRow(row);
									}

									if (tok.startsWith("IOD"))
									{
										IODPrint = true;
										IODData = tok + " " + StringUtil.scrub((String)partIOD.get(tok));
										Vector row = new Vector();
										row.addElement(IODData);
										IODTable.addRow(row);
									}
								}

								// START OF J...
								if (tok.startsWith("J"))
								{
									// Every J token adds a row, and any text after a colon is
									// treated as a reason, as in the other sections.
									JPRINT = true;
									//checks for default reason
									code = tok;
									reason = "";

									if(code.contains(":")) {
										code = tok.substring(0,tok.indexOf(":"));
										try {
											reason = tok.substring(tok.indexOf(":")+1);
										}catch(Exception e) {

										}

										JData = code + " " + StringUtil.scrub((String)partJ.get(code)) + ": " + reason;

									}else
									{
										JData = code + " " + StringUtil.scrub((String)partJ.get(code));
									}
									Vector row = new Vector();
									row.addElement(JData);
									JTable.addRow(row);

								}

								// START OF K...
								if (tok.startsWith("K"))
								{
									// K is handled exactly like J, using partK.
									KPRINT = true;
									//checks for default reason
									code = tok;
									reason = "";

									if(code.contains(":")) {
										code = tok.substring(0,tok.indexOf(":"));
										try {
											reason = tok.substring(tok.indexOf(":")+1);
										}catch(Exception e) {

										}

										KData = code + " " + StringUtil.scrub((String)partK.get(code)) + ": " + reason;

									}else
									{
										KData = code + " " + StringUtil.scrub((String)partK.get(code));
									}
									Vector row = new Vector();
									row.addElement(KData);
									KTable.addRow(row);

								}
							}
						}

					}

					else //ASSUMED TO BE OLD
					{

						// Every version other than "2017" is handled here, using the unsuffixed
						// map names.
						is2017 = false;

						// One map serves all disability groups in this branch, so the same code
						// text is used whichever table the code lands in.
						disA = mr.getHashMap("504disabilities");
						partB = mr.getHashMap("504_acc_partb");
						partC = mr.getHashMap("504_acc_partc");
						partD = mr.getHashMap("504_acc_partd");
						partE = mr.getHashMap("504_acc_parte");
						partF = mr.getHashMap("504_acc_partf");
						partG = mr.getHashMap("504_acc_partg");
						partH = mr.getHashMap("504_acc_parth");
						partI = mr.getHashMap("504_acc_parti_testtype");

						partIA = mr.getHashMap("504_acc_parti_papergrades38MathandEla");
						partIB = mr.getHashMap("504_acc_parti_papergrades38science");
						partIC = mr.getHashMap("504_acc_parti_onlinegrades38mathela");
						partID = mr.getHashMap("504_acc_parti_onlineendofcourse");

						partJ = mr.getHashMap("504_acc_partj");
						partK = mr.getHashMap("504_acc_partk");


						if (!disable.equals("")){

							//Partition of the disabilities
							PamsTokenizerUtil pt = new PamsTokenizerUtil(disable,",");
							int length = pt.countTokens();

							// Here the tests form an else-if chain, so each token lands in exactly
							// one table. Codes outside the three listed groups go to AOTHERTable
							// and set AOTHERPRINT, which the 2017 branch never does.
							for (int i = 0; i <= length; i++){

								//The disability
								String tok = pt.nextToken();

								//Identify the specific ranges of disbalities

								if (tok.equals("01") || tok.equals("02")|| tok.equals("03")|| tok.equals("04") )
								{
									AALPRINT = true;
									AALData = tok + " " + StringUtil.scrub((String)disA.get(tok));
									Vector row = new Vector();
									row.addElement(AALData);
									AALTable.addRow(row);

								}
								else if (tok.equals("05") || tok.equals("06")|| tok.equals("07") || tok.equals("08")|| tok.equals("09") ||tok.equals("24") )
								{
									ASEPRINT = true;
									ASEData = tok + " " + StringUtil.scrub((String)disA.get(tok));
									Vector row = new Vector();
									row.addElement(ASEData);
									ASETable.addRow(row);


								}
								else if (tok.equals("10") || tok.equals("11")|| tok.equals("12") || tok.equals("13")|| tok.equals("14") ||tok.equals("15") || tok.equals("16") || tok.equals("17") || tok.equals("18") || tok.equals("19") || tok.equals("20") || tok.equals("21") || tok.equals("22") || tok.equals("23") || tok.equals("25")  )
								{
									AMEDPRINT = true;
									AMEDData = tok + " " + StringUtil.scrub((String)disA.get(tok));
									Vector row = new Vector();
									row.addElement(AMEDData);
									AMEDTable.addRow(row);

								}
								else
								{
									// handle other values here
									AOTHERPRINT = true;
									AOTHERData = tok + " " + StringUtil.scrub((String)disA.get(tok));
									Vector row = new Vector();
									row.addElement(AOTHERData);
									AOTHERTable.addRow(row);


								}



							}
						}


						if (!accommodations.equals("")){


							// The older form has no B17 slot, so B17 is returned as "" and a B17
							// token fills the next numbered slot like any plain code.
							int bCount = 0;

							//Partition of the accommodations
							PamsTokenizerUtil pt = new PamsTokenizerUtil(accommodations,",");
							int length = pt.countTokens();

							for (int i = 0; i <= length; i++){

								String tok = pt.nextToken();

								if (tok.startsWith("B"))
								{
									String token = "";

									if(tok.startsWith("B16"))
									{

										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											token = code + " " + StringUtil.scrub((String)partB.get(code)) + ": " + reason;

										}else
										{
											token = code + " " + StringUtil.scrub((String)partB.get(code));
										}

										B16 = token;
									}
									else
									{
										token = tok + " " + StringUtil.scrub((String)partB.get(tok));
										bCount++;
										if (bCount == 1) B1 = token;
										else if (bCount == 2) B2 = token;
										else if (bCount == 3) B3 = token;
										else if (bCount == 4) B4 = token;
										else if (bCount == 5) B5 = token;
										else if (bCount == 6) B6 = token;
										else if (bCount == 7) B7 = token;
										else if (bCount == 8) B8 = token;
										else if (bCount == 9) B9 = token;
										else if (bCount == 10) B10 = token;
										else if (bCount == 11) B11 = token;
										else if (bCount == 12) B12 = token;
										else if (bCount == 13) B13 = token;
										else if (bCount == 14) B14 = token;
										else if (bCount == 15) B15 = token;
									}

								}


								// START OF C...
								if (tok.startsWith("C"))
								{
									// Only C07 takes a reason in this branch, and no C code is
									// marked Obsolete here.
									if (tok.startsWith("C07"))
									{
										CPRINT = true;

										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											CData = code + " " + StringUtil.scrub((String)partC.get(code)) + ": " + reason;

										}else
										{
											CData = code + " " + StringUtil.scrub((String)partC.get(code));
										}

										Vector row = new Vector();
										row.addElement(CData);
										CTable.addRow(row);
									}
									else {
										// handle other values here
										CPRINT = true;
										CData = tok + " " + StringUtil.scrub((String)partC.get(tok));
										Vector row = new Vector();
										row.addElement(CData);
										CTable.addRow(row);
									}
								}

								// START OF D...
								if (tok.startsWith("D"))
								{
									// The prefix D12 covers D12 itself and every longer code that
									// starts with it, so all of them may carry a reason.
									if ( tok.startsWith("D12") || tok.startsWith("D13") || tok.startsWith("D14") )
									{
										DPRINT = true;

										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											DData = code + " " + StringUtil.scrub((String)partD.get(code)) + ": " + reason;

										}else
										{
											DData = code + " " + StringUtil.scrub((String)partD.get(code));
										}


										Vector row = new Vector();
										row.addElement(DData);
										DTable.addRow(row);
									}
									else
									{
										// handle other values here
										DPRINT = true;
										DData = tok + " " + StringUtil.scrub((String)partD.get(tok));
										Vector row = new Vector();
										row.addElement(DData);
										DTable.addRow(row);
									}

								}


								// START OF E...
								if (tok.startsWith("E"))
								{
									// Only E09 takes a reason; every other E code is looked up as
									// a whole token.
									if (tok.startsWith("E09"))
									{
										EPRINT = true;
										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											EData = code + " " + StringUtil.scrub((String)partE.get(code)) + ": " + reason;

										}else
										{
											EData = code + " " + StringUtil.scrub((String)partE.get(code));
										}

										Vector row = new Vector();
										row.addElement(EData);
										ETable.addRow(row);
									}
									else
									{
										// handle other values here
										EPRINT = true;
										EData = tok + " " + StringUtil.scrub((String)partE.get(tok));
										Vector row = new Vector();
										row.addElement(EData);
										ETable.addRow(row);
									}


								}


								// START OF F...
								if (tok.startsWith("F"))
								{
									// F09 also takes a reason in this branch, in addition to F07
									// and F08.
									if (tok.startsWith("F07")|| tok.startsWith("F08") || tok.startsWith("F09"))
									{
										FPRINT = true;
										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											FData = code + " " + StringUtil.scrub((String)partF.get(code)) + ": " + reason;

										}else
										{
											FData = code + " " + StringUtil.scrub((String)partF.get(code));
										}
										Vector row = new Vector();
										row.addElement(FData);
										FTable.addRow(row);

									}
									else
									{
										// handle other values here
										FPRINT = true;
										FData = tok + " " + StringUtil.scrub((String)partF.get(tok));
										Vector row = new Vector();
										row.addElement(FData);
										FTable.addRow(row);

									}

								}

								// START OF G...
								if (tok.startsWith("G"))
								{

									// Only G04 takes a reason here. In the 2017 branch the same
									// code is marked Obsolete.
									if (tok.startsWith("G04"))
									{
										GPRINT = true;

										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											GData = code + " " + StringUtil.scrub((String)partG.get(code)) + ": " + reason;

										}else
										{
											GData = code + " " + StringUtil.scrub((String)partG.get(code));
										}


										Vector row = new Vector();
										row.addElement(GData);
										GTable.addRow(row);
									}
									else
									{
										GPRINT = true;
										GData = tok + " " + StringUtil.scrub((String)partG.get(tok));
										Vector row = new Vector();
										row.addElement(GData);
										GTable.addRow(row);

									}

								}

								// START OF H...
								if (tok.startsWith("H"))
								{

									// Only H05 takes a reason here, and as in the 2017 branch,
									// section H sets no flag.
									if (tok.startsWith("H05"))
									{
										//checks for default reason
										code = tok;
										reason = "";

										if(code.contains(":")) {
											code = tok.substring(0,tok.indexOf(":"));
											try {
												reason = tok.substring(tok.indexOf(":")+1);
											}catch(Exception e) {

											}

											HData = code + " " + StringUtil.scrub((String)partH.get(code)) + ": " + reason;

										}else
										{
											HData = code + " " + StringUtil.scrub((String)partH.get(code));
										}

										Vector row = new Vector();
										row.addElement(HData);
										HTable.addRow(row);
									}
									else
									{
										HData = tok + " " + StringUtil.scrub((String)partH.get(tok));
										Vector row = new Vector();
										row.addElement(HData);
										HTable.addRow(row);

									}

								}


								// START OF I..
								if (tok.startsWith("I"))
								{

									if (tok.equals("I00"))
									{
										I00 = true;
									}
									if (tok.equals("I01"))
									{
										I01 = true;
									}
									if (tok.equals("I02"))
									{
										I02 = true;
									}

									if (tok.equals("I03"))
									{
										I03 = true;
									}

									// I04 to I06 are recognised only in this branch. For a 2017
									// form they are always returned false.
									if (tok.equals("I04"))
									{
										I04 = true;
									}

									if (tok.equals("I05"))
									{
										I05 = true;
									}

									if (tok.equals("I06"))
									{
										I06 = true;
									}


									// The older IA, IB, IC and ID codes are mapped in order onto
									// the IPA, IPB, IPC and IPD tables and flags. The report keys
									// are therefore the same for both versions.
									if (tok.startsWith("IA"))
									{
										IPAPrint = true;
										IPAData = tok + " " + StringUtil.scrub((String)partIA.get(tok));
										Vector row = new Vector();
										row.addElement(IPAData);
										IPATable.addRow(row);
									}


									if (tok.startsWith("IB"))
									{
										IPBPrint = true;
										IPBData = tok + " " + StringUtil.scrub((String)partIB.get(tok));
										Vector row = new Vector();
										row.addElement(IPBData);
										IPBTable.addRow(row);
									}

									if (tok.startsWith("IC"))
									{
										IPCPrint = true;
										IPCData = tok + " " + StringUtil.scrub((String)partIC.get(tok));
										Vector row = new Vector();
										row.addElement(IPCData);
										IPCTable.addRow(row);
									}

									if (tok.startsWith("ID"))
									{
										IPDPrint = true;
										IPDData = tok + " " + StringUtil.scrub((String)partID.get(tok));
										Vector row = new Vector();
										row.addElement(IPDData);
										IPDTable.addRow(row);
									}

									// Keeps only the text after the first colon. For example,
									// "I07:Reader" gives "Reader". With no colon, indexOf returns
									// -1, so substring(0) keeps the whole token and "I07" gives
									// "I07".
									if (tok.startsWith("I07"))
									{


										reason = "";
										try {
											reason = tok.substring(tok.indexOf(":")+1);
										}catch(Exception e) {

										}

										I07 = reason;
									}


								}

								// START OF J...
								if (tok.startsWith("J"))
								{
									JPRINT = true;
									//checks for default reason
									code = tok;
									reason = "";

									if(code.contains(":")) {
										code = tok.substring(0,tok.indexOf(":"));
										try {
											reason = tok.substring(tok.indexOf(":")+1);
										}catch(Exception e) {

										}

										JData = code + " " + StringUtil.scrub((String)partJ.get(code)) + ": " + reason;

									}else
									{
										JData = code + " " + StringUtil.scrub((String)partJ.get(code));
									}


									Vector row = new Vector();
									row.addElement(JData);
									JTable.addRow(row);

								}

								// START OF K...
								if (tok.startsWith("K"))
								{
									KPRINT = true;
									//checks for default reason
									code = tok;
									reason = "";

									if(code.contains(":")) {
										code = tok.substring(0,tok.indexOf(":"));
										try {
											reason = tok.substring(tok.indexOf(":")+1);
										}catch(Exception e) {

										}

										KData = code + " " + StringUtil.scrub((String)partK.get(code)) + ": " + reason;

									}else
									{
										KData = code + " " + StringUtil.scrub((String)partK.get(code));
									}
									Vector row = new Vector();
									row.addElement(KData);
									KTable.addRow(row);

								}
							}
						}

					}
				}

		} catch (Exception e) {
			// Any failure while reading or parsing is logged, and print carries on with whatever
			// values were set before it. A map is therefore always returned, possibly with empty
			// tables and a VERSION of "".
			miscLogFile.logStackTrace(" ",getTitle(),"print st504 record",e.getStackTrace());

		}


		/*
		 * Step 4: Hashmap placed into printResult to send back.
		 *
		 *
		 *
		 */

		//PRINT BOOLEANS...
		hm.put("is2017", is2017);

		// The report receives "lea" and "stchair" as fixed empty strings.
		hm.put("lea", "");

		//STUDENT INFO TOP LEFT
			hm.put("RECNUM", Integer.parseInt(sr.getRecnum()));
			hm.put("LNAME", sr.getStlname());
			hm.put("FNAME", sr.getStfname());
			hm.put("SASID", sr.getStstateid());
			hm.put("SIDNO", sr.getStsidno());
			hm.put("BDATE", sr.getStbirthdate());
			hm.put("GRADE", sr.getStgrade());
			hm.put("YEAR", year);
			hm.put("DISTRICT", district);
			hm.put("SCHOOL", schoolname);
			hm.put("stchair", "");

			//IAP DATES TOP RIGHT
			hm.put("annIAPdate", annIAP);// annual IAP date
			// The key names do not match their sources: annIAPdate holds sfiapreview, and only
			// when it is recent, while recentIAPdate holds sfevaldate.
			hm.put("recentIAPdate", evalDate);// eval date

			//DISABILITIES SECTION STARTS HERE
			hm.put("AALPRINT", AALPRINT);
			// The PamsData tables are placed in the map as they are, under "jtmds-" keys. Each one
			// is paired with its print flag.
			hm.put("jtmds-AALTABLE", AALTable);

			hm.put("ASEPRINT", ASEPRINT);
			hm.put("jtmds-ASETABLE",ASETable);

			hm.put("AMEDPRINT", AMEDPRINT);
			hm.put("jtmds-AMEDTABLE", AMEDTable);

			hm.put("AOTHERPRINT", AOTHERPRINT);
			hm.put("jtmds-AOTHERTABLE", AOTHERTable);


			hm.put("BEHAVIORPLAN", BEHAVIORPLAN); // behaviour plan
			hm.put("MEDPLAN", MEDPLAN); // medical plan
			hm.put("OTHERDOCS", OTHERDOCS); // other docs


		hm.put("DISCOMMENTS", DISCOMMENTS);
		// All seventeen B slots are always present, and unfilled slots are "".
		hm.put("B1", B1);
		hm.put("B2", B2);
		hm.put("B3", B3);
		hm.put("B4", B4);
		hm.put("B5", B5);
		hm.put("B6", B6);
		hm.put("B7", B7);
		hm.put("B8", B8);
		hm.put("B9", B9);
		hm.put("B10", B10);
		hm.put("B11", B11);
		hm.put("B12", B12);
		hm.put("B13", B13);
		hm.put("B14", B14);
		hm.put("B15", B15);
		hm.put("B16", B16);
		hm.put("B17", B17);

		hm.put("CPRINT", CPRINT);
		hm.put("jtmds-CTABLE", CTable);

		hm.put("DPRINT", DPRINT);
		hm.put("jtmds-DTABLE", DTable);

		hm.put("EPRINT", EPRINT);
		hm.put("jtmds-ETABLE", ETable);

		hm.put("FPRINT", FPRINT);
		hm.put("jtmds-FTABLE", FTable);

		hm.put("GPRINT", GPRINT);
		hm.put("jtmds-GTABLE", GTable);

		hm.put("ACCNEEDED", ACCNEEDED);

		hm.put("ALTTEST", ALTTEST);
		hm.put("ALTFORMAT", ALTFORMAT);
		hm.put("ALTREASON", ALTREASON);
		// The H table is returned without a print flag, unlike the other sections.
		hm.put("jtmds-HTABLE", HTable);



		hm.put("I00", I00);
		hm.put("I01", I01);
		hm.put("I02", I02);
		hm.put("I03", I03);
		hm.put("I04", I04);
		hm.put("I05", I05);
		hm.put("I06", I06);
		hm.put("I07", I07);
		hm.put("IPAPRINT", IPAPrint);
		hm.put("jtmds-IPATABLE", IPATable);

		hm.put("IPBPRINT", IPBPrint);
		hm.put("jtmds-IPBTABLE", IPBTable);

		hm.put("IPCPRINT", IPCPrint);
		hm.put("jtmds-IPCTABLE", IPCTable);

		hm.put("IPDPRINT", IPDPrint);
		hm.put("jtmds-IPDTABLE", IPDTable);

		hm.put("IOAPRINT", IOAPrint);
		hm.put("jtmds-IOATABLE", IOATable);

		hm.put("IOBPRINT", IOBPrint);
		hm.put("jtmds-IOBTABLE", IOBTable);

		hm.put("IOCPRINT", IOCPrint);
		hm.put("jtmds-IOCTABLE", IOCTable);

		hm.put("IODPRINT", IODPrint);
		hm.put("jtmds-IODTABLE", IODTable);

		hm.put("JPRINT", JPRINT);
		hm.put("jtmds-JTABLE", JTable);
		hm.put("KPRINT", KPRINT);
		hm.put("jtmds-KTABLE", KTable);

		// printMultiple reads this value to choose between the 2017 template and the older one.
		hm.put("VERSION", version);

		miscLogFile.log("",getTitle(),"Finished .print");
		return hm;
	}

	//for creating one IAP504 Print Job for several students
	public static void printMultiple(Connection con, HashMap param, OutputStream oStream){

		// One map is reused for every student. Each pass overwrites the same three keys, and
		// because sfrecnum is never put, print always looks up the st504 row by student ID within
		// the district.
		HashMap currentStudentHM = new HashMap();

		// Unlike in print, this cast is not wrapped in a try block.
		secAdd sa = (secAdd)param.get("secAdd");

		// mainPrint stays null until the first successful fill. After that, each further fill only
		// contributes its pages to it.
		JasperPrint mainPrint = null;
		JasperReport reportFileTest = null;
		ResourceManager rm = new ResourceManager();
		HashMap printResultMap;

		// The order of this array sets the page order of the merged PDF.
		studentRecord[] studentRecords = (studentRecord[])param.get("stuRecords");



		for (studentRecord record : studentRecords){

			// Both compiled templates are opened for every student, and the VERSION returned by
			// print decides which one is loaded.
			InputStream fileLocation2017 = rm.getClass().getResourceAsStream("/jasper/st504IAPFormShort_2017_1.jasper");
			InputStream fileLocationOld = rm.getClass().getResourceAsStream("/jasper/st504IAPFormShortOLD_2017_1.jasper");

			currentStudentHM.put("secAdd", sa);
			currentStudentHM.put("stuRecord", record);
			currentStudentHM.put("sfsidno", record.getStsidno());

			printResultMap = print(con,currentStudentHM);

			try{

				// Only "2017" selects the 2017 template; "" and every other value load the older
				// one.
				if(((String)printResultMap.get("VERSION")).equals("2017")){
					reportFileTest = (JasperReport)JRLoader.loadObject(fileLocation2017);
				}
				else{

					reportFileTest = (JasperReport)JRLoader.loadObject(fileLocationOld);
				}
			}
			catch(Exception e){
				e.getMessage();
			}
			// The processed map replaces the raw one. REPORT_CONNECTION is the JasperReports
			// built-in parameter that makes the connection available to the report while it fills.
			printResultMap = miscProcessPD2JRTMDS.processParam(printResultMap);
			//Add the Database Connection to the HashMap for the dataList
			printResultMap.put("REPORT_CONNECTION",con);

			//iteration of the multiPrint
			JasperPrint st504Print = null;

			try{

				// The first filled report becomes mainPrint, and the pages of each later report
				// are appended in order. For example, three students whose forms fill 2, 1 and 3
				// pages give a 6-page document.
				if (mainPrint != null){
					st504Print = JasperFillManager.fillReport(reportFileTest, printResultMap, con);
					List pages = st504Print.getPages();
					for (int i = 0; i < pages.size(); i++)
					{
						mainPrint.addPage( (JRPrintPage) pages.get(i) );
					}
				}

				else{

					mainPrint = JasperFillManager.fillReport(reportFileTest, printResultMap, con);
				}

			}
			catch(Exception e){
				// A failed fill is logged and printed, and the loop moves on to the next student,
				// so that student is left out of the PDF.
				miscLogFile.logStackTrace(" ",getTitle(),"JasperFillManager.fillReport",e.getStackTrace());
				e.printStackTrace();
			}


		}



		try {
			// The merged print is written to the caller's stream as PDF. The stream is not closed
			// here, and export errors are only printed.
			JRPdfExporter exporterPDF = new JRPdfExporter();
			exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
			exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
			exporterPDF.exportReport();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns spname from the first sponsor row that matches the year, school and district, after
	 * scrub. Returns "" when no row matches, when the result is null, or when any exception
	 * occurs; exceptions are also logged.
	 */
	private static String getSchoolName(PCLDataLink dlink,String _year,String _district,String _school){

		String name = "";
		String sql = "SELECT spname FROM sponsor WHERE spyear = '"+_year+"' AND spschool = '"+_school+"' AND spdistrict = '"+_district+"'";
		ResultSet rs = null;
		try{
			rs = dlink.executeQuery(sql);
			if(rs != null && rs.first()){
				name = StringUtil.scrub(rs.getString("spname"));
			}
			else{

				return "";
			}

			return name;
		}
		catch(Exception e){
			miscLogFile.log("",getTitle(),"Error getting school name");
			return "";
		}
	}

	/**
	 *
	 * @param iapReview the IAP review date to compare against today minus 3 years
	 * @return true if the review date is within the last 3 years, otherwise false
	 */
	private static boolean mostRecent(Date iapReview){
      // no review date means no recent review
      if (iapReview == null){
         // A null date counts as not recent. Otherwise the cutoff is the current moment minus
         // three years, time of day included, and the date must fall strictly after it. For
         // example, a review one day short of three years ago is recent, and one made a day before
         // the cutoff is not.
         return false;
      }
      // value of the current date.
      Calendar c = Calendar.getInstance();
      //subtract 3 years to the date being worked on
      c.add(Calendar.YEAR, -3);
      //compare the two Dates
      if (iapReview.after(c.getTime())){
      	 //If Review is more recent than 3 years return true
         return true;
      }
      //if Review is more than 3 years from today then return false
      return false;

	}

	/**
	 * Every miscLogFile call in this class passes this constant as its second argument.
	 */
	private static String getTitle(){
		String title = "<seIAP504FormPackage>";
		return title;
	}

}

/*
 * Builds three comma-delimited export tables from district and school-year queries: student
 * demographics, student course rosters with term start and end dates, and teacher section
 * assignments. Each table comes back as a PamsData that holds a header vector and a vector of row
 * vectors. The school list, grade list and site-id flag are instance state read by the query
 * builders, so they must be set before the get...Data calls. List filters pass through
 * parseInList, inPlaceholders and bindInList so that every value is bound as a statement
 * parameter. writeOutFile joins a header and its rows into a file, and getTermDate turns grading
 * periods into dates from semester maps or the district calendar.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class ReportCardFileExportLogic {

	private String yearS = "";
	/**
	 * Joins cells in writeOutFile. Cell values are stripped of commas by removeDelimiter, which
	 * always replaces a literal comma, so the two only agree while this stays ",".
	 */
	private String 	delimiterS = ",";
	/**
	 * Bound as the district parameter in every query and passed to the semester and calendar date
	 * lookups.
	 */
	private String 	district = "";
	/**
	 * Comma-separated school filter. An empty string adds no school condition. Quoted items are
	 * bound as strings and plain numbers as BigDecimal.
	 */
	private String	schoollistS = "";
	/**
	 * Grade filter in the same format, applied by the student and teacher queries only; the roster
	 * query ignores it.
	 */
	private String	gradeListS = "";
	/**
	 * Compared with exactly "true" (case-sensitive); any other value leaves the SiteID column off
	 * both headers and rows.
	 */
	private	String	addsiteIdelemS = "false";
	private String siteidHeaderS = "SiteID";
	private String statusHeaderS = "Status";

	//=====================================================================================================
	public ReportCardFileExportLogic(PCLDataLink dlink, String schoolYearS, String district) {
		//=============================================================================================
		try {
			System.out.println("INSIDE ReportCardFileExportLogic version:  " + getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		//=============================================================================================
		this.district = district;
		try {
			this.yearS = schoolYearS;
		} catch (Exception e) {
			e.printStackTrace();
		}
		//=============================================================================================
	}
	//=====================================================================================================
	/**
	* Builds the string based elements in the pamsdata class.
	*/
	//=====================================================================================================
	public PamsData getStuData(String yearS, String currentdateS, PCLDataLink dlink) throws Exception {
		//============================================================================================
		PamsData infoPD = new PamsData();
		//============================================================================================
		Vector headV = new Vector(1,1);
			// Header order must match the order in which row cells are added below. Each blank
			// header pairs with an empty cell in the row.
			headV.addElement("STUDENT ID");
			headV.addElement("ACTIVE");
			headV.addElement("GRADE");
			headV.addElement("SCHOOL ID");
			headV.addElement("FIRST NAME");
			headV.addElement("LAST NAME");
			headV.addElement("MIDDLE NAME");
			headV.addElement("GENDER");
			headV.addElement("");
			headV.addElement("PHONE NUMBER");
			headV.addElement("");
			headV.addElement("");
			headV.addElement("");
			headV.addElement("Date of Birth");
			// The site column is always last, and its row cell repeats the shortened school id.
			if (this.addsiteIdelemS.equals("true")) {
				headV.addElement(siteidHeaderS); //SiteID
			}
			// The header is cloned, so the vector handed to infoPD is separate from headV.
			infoPD.set_HEADER((Vector)headV.clone());
		headV = null;
		//============================================================================================
		try {
		String selS = null;
		ResultSet pRS = null;
		Vector tmpV = null;
		Vector dataV = null;
		String	i = null;
		String idS = "";
		String schoolS = "";
		String gradeS = "";
		String phone = "";
		String fnameS = "";
		String mnameS = "";
		String lnameS = "";
		String PhoneNumber = "";
		String DOBS = "";
		String phoneExt = "";
		String gender = "";
		String DOB = "";
		String DOBYear = "";
		String startMonthDay = "";
		String Month = "";
		String Day = "";
		String activeS = "";

			new Date();
			dataV = new Vector(1,1);
			// Lists are parsed before the SQL is built, so the number of placeholders equals the
			// number of values bound later.
			Vector schoolValsV = parseInList(schoollistS);
			Vector gradeValsV = parseInList(gradeListS);
			selS = "select distinct stdistrict,stschool,stsidno,stlname,stfname, stmidname, stgrade, stedate,stldate, sthomeroom, stcounselor, stgender, stethnic, stbirthdate, ststuemail, sthphone, sthphone1, stffname, stflname, stfemail," +
			"stmfname, stmlname, stmemail from stu0001 where styear=? and stdistrict = ? ";
			if (!schoollistS.equals("")) {
				selS = selS + "and stschool in (" + inPlaceholders(schoolValsV.size()) +") ";
			}
			if (!gradeListS.equals("")) {
				selS = selS + " and stgrade in (" + inPlaceholders(gradeValsV.size()) + ") ";
			}
			System.out.println("SQL ==> \n" + selS);
			//========================================================================================
			PreparedStatement pPS = dlink.prepareStatement(selS, false);
				// Parameters bind in a fixed order: year, district, schools from index 3, then
				// grades from wherever the schools stopped. For schools "'01',5" the schools take
				// 3 and 4, and grades start at 5.
				pPS.setString(1, yearS);
				pPS.setString(2, district);
				int paramI = 3;
				if (!schoollistS.equals("")) {
					paramI = bindInList(pPS, paramI, schoolValsV);
				}
				if (!gradeListS.equals("")) {
					paramI = bindInList(pPS, paramI, gradeValsV);
				}
			pRS = pPS.executeQuery();
			if (pRS != null) {
				//====================================================================================
				Vector studatesV = new Vector(1,1);
				pRS.beforeFirst();
				boolean use = true;
					while (pRS.next()) {
					//================================================================================
					use = true;
					// Text values have commas replaced with spaces, so a name like "Smith, Jr"
					// cannot split an output cell.
					idS = removeDelimiter(StringUtil.scrub(pRS.getString("stsidno")));
					// stldate is used only to decide whether the student is active.
					activeS = removeDelimiter(StringUtil.scrub(pRS.getString("stldate")));
					// School and grade keep any commas, because they pass through scrub without
					// removeDelimiter.
					schoolS = StringUtil.scrub(pRS.getString("stschool"));
					gradeS = StringUtil.scrub(pRS.getString("stgrade"));
					removeDelimiter(StringUtil.scrub(pRS.getString("stdistrict")));
					// validateData keeps only characters accepted by the ASCII test, plus '.' and
					// '@'.
					fnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stfname"))));
					mnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stmidname"))));
					lnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stlname"))));
					phoneExt = removeDelimiter(StringUtil.scrub(pRS.getString("sthphone")));
					phone = removeDelimiter(StringUtil.scrub(pRS.getString("sthphone1")));
					gender = removeDelimiter(StringUtil.scrub(pRS.getString("stgender")));
					DOBS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stbirthdate"))));
					//==============================================================================================

					if(activeS.equals("")){
						activeS = "1";
					}else{
						activeS = "0";
					}

					// The grade is padded and then parsed, which drops leading zeros: "05" and "5"
					// both become "5". A non-numeric grade keeps its padding, so "K" becomes "0K",
					// while "KG" stays "KG".
					if (!gradeS.equals("")) {
						if (gradeS.length() < 2) {
							gradeS = "0" + gradeS;
						}
						try {
							gradeS = String.valueOf(Integer.parseInt(gradeS));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A school id starting with "0" keeps only its last two characters, so "0012"
					// becomes "12" and "045" becomes "45". An empty school id makes substring
					// throw. The outer catch passes that on to the caller.
					i = schoolS.substring(0, 1);
					if (i.equals("0")) {
						schoolS = schoolS.substring(schoolS.length() - 2);
					}
					//==============================================================================================
					DOB = "";
					try {
						DOBYear = DOBS.substring(0, 4);
						startMonthDay = DOBS.substring(DOBS.length() - 4);
						Month = startMonthDay.substring(0, 2);
						Day = startMonthDay.substring(2, 4);
						DOB = Month + "-" + Day + "-" + DOBYear;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A seven-digit number gets a dash after three digits, so "5551234" becomes
					// "555-1234". With sthphone "207" the cell is "(207)555-1234"; without it the
					// cell is just the number.
					PhoneNumber = "";
					if (phone.length() == 7) {
						phone = phone.substring(0,3) + "-" + phone.substring(phone.length()-4);
					}
					if (!phoneExt.equals("")) {
						PhoneNumber = "(" + phoneExt + ")" + phone;
					} else {
						PhoneNumber = phoneExt + phone;
					}
					// Only "M" and "F" are translated; any other code is written unchanged.
					if (!gender.equals("")) {
						if (gender.equals("M")) {
							gender = "Male";
						}
						if (gender.equals("F")) {
							gender = "Female";
						}
					}
					// Cells are added in header order, one per header column.
					tmpV = new Vector(1,1);
					tmpV.addElement(idS);
					tmpV.addElement(activeS);
					tmpV.addElement(gradeS);
					tmpV.addElement(schoolS);
					tmpV.addElement(fnameS);
					tmpV.addElement(lnameS);
					tmpV.addElement(mnameS);
					tmpV.addElement(gender);
					tmpV.addElement("");
					tmpV.addElement(PhoneNumber);
					tmpV.addElement("");
					tmpV.addElement("");
					tmpV.addElement("");
					tmpV.addElement(DOB);
					if (this.addsiteIdelemS.equals("true")) {
						tmpV.addElement(schoolS);
					}
					// A clone is stored and tmpV is replaced on the next row, so rows never share
					// a vector.
					dataV.add((Vector)tmpV.clone());
					tmpV = null;
					//================================================================================
				}
			}
			//========================================================================================
			try {
				// If executeQuery returned null, pRS is null here and the exception is swallowed
				// silently.
				pRS.close();
				pRS = null;
			} catch (Exception e) {
				//closing problem
			}
			//========================================================================================
			infoPD.set_ROWS((Vector)dataV.clone());
			selS = null;
			pRS = null;
			headV = null;
			dataV = null;
			tmpV = null;
			//========================================================================================
		} catch (Exception e) {
			// The error is printed and rethrown, so the caller gets no partial table.
			e.printStackTrace();
			throw e;
		}
			return infoPD;
	}
	//=====================================================================================================
	/**
	* Builds the string based elements in the pamsdata class.
	*/
	//=====================================================================================================
	public PamsData getStuGroupData(String yearS, PCLDataLink dlink) throws Exception {
		//============================================================================================
		PamsData infoPD = new PamsData();
		//============================================================================================
		Vector headV = new Vector(1,1);
			// Seven columns, matching the roster row assembled after the date lookups.
			headV.addElement("STUDENT ID");
			headV.addElement("SCHOOL ID");
			headV.addElement("COURSE NAME");
			headV.addElement("COURSE NUMBER");
			headV.addElement("SECTION NUMBER");
			headV.addElement("ROSTER START DATE");
			headV.addElement("ROSTER END DATE");
			if (this.addsiteIdelemS.equals("true")) {
				headV.addElement(siteidHeaderS); //SiteID
			}
			infoPD.set_HEADER((Vector)headV.clone());
		headV = null;
		//============================================================================================
		try {
		String selS = null;
		ResultSet pRS = null;
		Vector tmpV = null;
		Vector dataV = null;
		String	i = null;
		String semstartS = "";
		String semendS  = "";
		String schoolS = "";
		String sidnoS = "";
		String courseS = "";
		String coursecodeS = "";
		String sectionS = "";
		String gradeS = "";
		String semsS = "";
		String classstartdateS = "";
		String classenddateS = "";
			//=========================================================================================
			getSchoolYear(yearS);
			// Stays empty if the semester lookup fails or returns null. getTermDate then skips the
			// semester map and falls back to the calendar.
			HashMap semDatesTypeHM = new HashMap();
			scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();
			try {
				// Only the first row of the semester result is used, and it is expected to be the
				// date map itself.
				PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS, this.district, dlink, new HashMap(), false);
				if (semPD != null) {
					semDatesTypeHM = (HashMap)semPD.get_ROWS().elementAt(0);
				}
				semPD = null;
				//=====================================================================================
			} catch (Exception e) {
				e.printStackTrace();
			}
			//=========================================================================================
			dataV = new Vector(1,1);
			// Students are joined to schedule rows that have a section, then to resource rows for
			// that section. Because the resource join is an inner join on schedprd columns, a
			// student without a matching schedule row is not returned.
			selS="select distinct stschool,stsidno, scsec, scgrdprd, sccor ,sccorcode,  scgrade, resection,reperiod,regrade from stu0001 " +
			"LEFT OUTER JOIN schedprd ON " +
			"(scyear=styear and scsidno=stsidno and scschool = stschool and scdistrict = stdistrict AND (scsec is not null and scsec<>'')) " +
			"JOIN resource ON " +
			"(redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec) " +
			"where styear=? and stdistrict = ?  and recourse is not null ";
			// Only the school list filters this query, and it is applied to reschool.
			Vector schoolValsV = parseInList(schoollistS);
			if (!schoollistS.equals("")) {
				selS = selS + "and reschool in (" + inPlaceholders(schoolValsV.size()) +") ";
			}
			// The ordering makes a section's grading periods arrive sorted, so the first period
			// collected is the earliest in sort order and the last is the latest.
			selS = selS + "order by stschool,stsidno,scsec,scgrdprd";
			//========================================================================================
			System.out.println("SQL ==> \n" + selS);
			PreparedStatement pPS = dlink.prepareStatement(selS, false);
				pPS.setString(1, yearS);
				pPS.setString(2, district);
				if (!schoollistS.equals("")) {
					bindInList(pPS, 3, schoolValsV);
				}
			pRS = pPS.executeQuery();
			if (pRS != null) {
				//============================================================================================
				pRS.beforeFirst();
				// Maps school^student^section^course^coursecode^grade to the distinct grading
				// periods seen for that combination, in arrival order.
				HashMap studatesHM = new HashMap();
				while (pRS.next()) {
					//========================================================================================
					sidnoS = removeDelimiter(StringUtil.scrub(pRS.getString("stsidno")));
					schoolS = removeDelimiter(StringUtil.scrub(pRS.getString("stschool")));
					courseS = removeDelimiter(StringUtil.scrub(pRS.getString("sccor")));
					coursecodeS = removeDelimiter(StringUtil.scrub(pRS.getString("sccorcode")));
					sectionS = StringUtil.scrub(pRS.getString("scsec"));
					gradeS = StringUtil.scrub(pRS.getString("scgrade"));
					semsS = StringUtil.scrub(pRS.getString("scgrdprd"));
					classstartdateS = "";
					classenddateS = "";
						//================================class dates============================================
						Vector datesV = new Vector(1,1);
						// The same key string is built for the lookup, the read and the store.
						// Every key part must match for rows to merge into one roster entry.
						if (studatesHM.containsKey(schoolS + "^" + sidnoS + "^" + sectionS + "^" + courseS + "^" + coursecodeS + "^" + gradeS)) {
							datesV = (Vector)studatesHM.get(schoolS + "^" + sidnoS + "^" + sectionS + "^" + courseS + "^" + coursecodeS + "^" + gradeS);
						}
						// Duplicate periods are skipped, because the distinct query can return
						// several rows per period (it also selects resection, reperiod and
						// regrade).
						if (!datesV.contains(semsS)) {
							datesV.addElement(semsS);
						}
						studatesHM.put(schoolS + "^" + sidnoS + "^" + sectionS + "^" + courseS + "^" + coursecodeS + "^" + gradeS, (Vector)datesV.clone());
						datesV = null;
					//========================================================================================
				}

					// Rows come out in HashMap iteration order, not in the query's ordering.
					if (!studatesHM.isEmpty()) {
						//====================================================================================
						Iterator stuIT = studatesHM.keySet().iterator();
							while (stuIT.hasNext()) {
							//================================================================================
							String keyS = stuIT.next().toString();
							Vector datesV = (Vector)studatesHM.get(keyS);
							// The start term is the first period and the end term is the last.
							// ["S1","S2"] gives start "S1" and end "S2"; a single ["S1"] gives
							// "S1" for both.
							semstartS = datesV.elementAt(0).toString();
							semendS = datesV.elementAt(datesV.size() - 1).toString();
							datesV = null;
							schoolS = "";
							sidnoS = "";
							sectionS = "";
							courseS = "";
							coursecodeS = "";
							gradeS = "";
							// The key is split on every "^" with empty parts kept, so an empty
							// key part reads back as empty and later parts keep their places. Key
							// parts need to be free of "^" for the row to come back intact.
							String[] stutok = keyS.split("\\^", -1);
							try {
									schoolS = stutok[0];
									sidnoS = stutok[1];
									sectionS = stutok[2];
									courseS = stutok[3];
									coursecodeS = stutok[4];
									gradeS = stutok[5];
								stutok = null;
							} catch (Exception e) {
								// missing key parts leave the remaining fields empty
							}
							classstartdateS = "";
							classenddateS = "";
							// Start and end lookups have separate catches, so a failed start
							// lookup does not prevent the end date.
							try {
								try {
									classstartdateS = getTermDate(semstartS, "start", semDatesTypeHM, schoolS, gradeS, dsched, yearS, dlink, this.district);
								} catch  (Exception e)  {
									e.printStackTrace();
								}
								try {
									classenddateS = getTermDate(semendS, "end", semDatesTypeHM, schoolS, gradeS, dsched, yearS, dlink, this.district);
								} catch  (Exception e)  {
									e.printStackTrace();
								}
								//================================class dates===================================
							} catch (Exception e) {
								e.printStackTrace();
							}
							//========================================================================================
							i = schoolS.substring(0, 1);
							if (i.equals("0")) {
								schoolS = schoolS.substring(schoolS.length() - 2);
							}
							tmpV = new Vector(1,1);
							tmpV.addElement(sidnoS);
							tmpV.addElement(schoolS);
							tmpV.addElement(courseS);
							tmpV.addElement(coursecodeS);
							tmpV.addElement(sectionS);
							tmpV.addElement(classstartdateS);
							tmpV.addElement(classenddateS);
							if (this.addsiteIdelemS.equals("true")) {
								tmpV.addElement(schoolS);
							}
							dataV.add((Vector)tmpV.clone());
							tmpV = null;
							//================================================================================
						}
					}
				//========================================================================================
				studatesHM = null;
			}
			//========================================================================================
			try {
				pRS.close();
				pRS = null;
			} catch (Exception e) {
				//closing problem
			}
			//========================================================================================
			infoPD.set_ROWS((Vector)dataV.clone());
			selS = null;
			pRS = null;
			headV = null;
			dataV = null;
			tmpV = null;
			dsched = null;
			semDatesTypeHM = null;
			//========================================================================================
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
			return infoPD;
	}
	//=====================================================================================================
	/**
	* Builds the string based elements in the pamsdata class.
	*/
	//=====================================================================================================
	public PamsData getFacultyData(String yearS, PCLDataLink dlink) throws Exception {
		//============================================================================================
		PamsData infoPD = new PamsData();
		//============================================================================================
		Vector headV = new Vector(1,1);
			// The section column appears twice, and the row builder adds the section value twice
			// to match.
			headV.addElement("TEACHER ID");
			headV.addElement("SCHOOL ID");
			headV.addElement("TEACHER LASTNAME");
			headV.addElement("COURSE NAME");
			headV.addElement("COURSE NUMBER");
			headV.addElement("SECTION NUMBER");
			headV.addElement("SECTION NUMBER");
			if (this.addsiteIdelemS.equals("true")) {
				headV.addElement(siteidHeaderS); //SiteID
			}
			infoPD.set_HEADER((Vector)headV.clone());
		headV = null;
		//============================================================================================
		try {
		String selS = null;
		ResultSet pRS = null;
		Vector tmpV = null;
		Vector dataV = null;
		String	i = null;
		String idS = "";
		String schoolS = "";
		String lnameS = "";
		String courseS = "";
		String coursecodeS = "";
		String  sectionS = "";
			//========================================================================================
			dataV = new Vector(1,1);
			// Resource sections are outer-joined to personalinfo by staff number and to schedprd
			// for course names. A section with no matching person or schedule row keeps an empty
			// last name or course. Rows whose reteacher starts with "STAFF" are excluded.
			selS = "select distinct redistrict, reschool,restaffnum,resection,pelastname,sccor ,sccorcode from resource " +
				"left outer join personalinfo on (pedistrict=? and " +
				"pesid=restaffnum) LEFT OUTER JOIN schedprd ON " +
				"(redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec) " +
				"where reyear=? and redistrict = ? " +
				"and reteacher not like 'STAFF%' ";
			Vector schoolValsV = parseInList(schoollistS);
			Vector gradeValsV = parseInList(gradeListS);
			if (!schoollistS.equals("")) {
				selS = selS + "and reschool in (" + inPlaceholders(schoolValsV.size()) +") ";
			}
			if (!gradeListS.equals("")) {
				selS = selS + " and regrade in (" + inPlaceholders(gradeValsV.size()) + ") ";
			}
			System.out.println("SQL ==> \n" + selS);
			//========================================================================================
			PreparedStatement pPS = dlink.prepareStatement(selS, false);
				// The first district parameter belongs to the personalinfo join condition,
				// followed by the year and the district in WHERE. School values bind from index 4.
				pPS.setString(1, district);
				pPS.setString(2, yearS);
				pPS.setString(3, district);
				int paramI = 4;
				if (!schoollistS.equals("")) {
					paramI = bindInList(pPS, paramI, schoolValsV);
				}
				if (!gradeListS.equals("")) {
					paramI = bindInList(pPS, paramI, gradeValsV);
				}
			pRS = pPS.executeQuery();
			if (pRS != null) {
				//====================================================================================
				pRS.beforeFirst();
					while (pRS.next()) {
					//================================================================================
					schoolS = removeDelimiter(StringUtil.scrub(pRS.getString("reschool")));
					idS = removeDelimiter(StringUtil.scrub(pRS.getString("restaffnum")));
					removeDelimiter(StringUtil.scrub(pRS.getString("redistrict")));
					sectionS = removeDelimiter(StringUtil.scrub(pRS.getString("resection")));
					courseS = removeDelimiter(StringUtil.scrub(pRS.getString("sccor")));
					coursecodeS = removeDelimiter(StringUtil.scrub(pRS.getString("sccorcode")));
					lnameS = removeDelimiter(StringUtil.scrub(pRS.getString("pelastname")));


					// lnameS is cleared before validation, so an exception or an all-invalid name
					// leaves the cell empty rather than unvalidated.
					String mtmplS = lnameS;
					try {
						lnameS = "";
						mtmplS = validateData(mtmplS);
						if (!mtmplS.equals("")) {
							lnameS = mtmplS;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					//==============================================================================================
					i = schoolS.substring(0, 1);
					if (i.equals("0")) {
						schoolS = schoolS.substring(schoolS.length() - 2);
					}

					tmpV = new Vector(1,1);
					tmpV.addElement(idS);
					tmpV.addElement(schoolS);
					tmpV.addElement(lnameS);
					tmpV.addElement(courseS);
					tmpV.addElement(coursecodeS);
					tmpV.addElement(sectionS);
					tmpV.addElement(sectionS);
					if (this.addsiteIdelemS.equals("true")) {
						tmpV.addElement(schoolS);
					}
					dataV.add((Vector)tmpV.clone());
					tmpV = null;
					//================================================================================
				}
			}
			selS = null;
			//========================================================================================
			try {
				pRS.close();
				pRS = null;
			} catch (Exception e) {
				//closing problem
			}
			//========================================================================================
			infoPD.set_ROWS((Vector)dataV.clone());
			selS = null;
			pRS = null;
			headV = null;
			dataV = null;
			tmpV = null;
			//========================================================================================
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
			return infoPD;
	}
	//=====================================================================================================
	/**
	* remove the delimiter which was used by the build string.
	*/
	//=====================================================================================================
	private String removeDelimiter(String invalueS) {
		// Always replaces a literal comma regardless of delimiterS, then trims: "Smith, Jr"
		// becomes "Smith  Jr". A null input makes replaceAll throw; the catch prints it and null
		// is returned unchanged.
		String returnvalS = invalueS;
		try {
			returnvalS = returnvalS.replaceAll(",", " ").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnvalS;
	}
	//=====================================================================================================
	/**
	* Writes the header and the rows to the delimited output file.
	*/
	//=====================================================================================================
	public void writeOutFile(Vector infoV, Vector headV, String outfilenameS, String exportpathS, String filetypeS) throws Exception {
		//=============================================================================================
		try {
			// Path and name are joined directly, so exportpathS must already end with a separator.
			String fileName = exportpathS + outfilenameS; //outFileName
			fileName = (fileName == null) ? "" : fileName.trim();
			//==========================================================================
			//SET UP NEW OUTPUTFILE
			//==========================================================================
			File outFile = null;
			FileWriter myFile = null;
			// The FileWriter creates or truncates the file before the File checks. If opening
			// fails, the IOException goes to the outer catch, where it is only printed.
			myFile = new FileWriter(fileName);
			outFile = new File(fileName);
				outFile.createNewFile();
			// If the path is not a regular file, nothing is written and only a message is printed.
			if (!outFile.isFile()) {
				System.out.println("*************************************************************");
				System.out.println("ReportCardFileExportLogic EXPORT 1 UNABLE TO EXPORT THE " + filetypeS + " DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("*************************************************************");
			} else {
				//==========================================================================
				try {
				//==========================================================================
				PrintWriter pw = new PrintWriter(myFile);
					//==================================================================
					try {
						StringBuffer houtS = new StringBuffer();
						for (int uI = 0; uI < headV.size(); uI++) {
							String headS = headV.elementAt(uI).toString();
							headS = (headS == null) ? "" : headS.trim();
							// The delimiter goes between cells but not after the last:
							// ["A","B","C"] becomes "A,B,C\n".
							if (uI < (headV.size() - 1)) {
								headS = headS + delimiterS;
							}
							houtS.append(headS);
						}
						houtS.append("\n");
						pw.print(houtS);
						houtS = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					//==================================================================
					try {
						// One try covers all rows, so an error in one row stops the rows after it.
						// Lines already printed are still flushed and closed below.
						for (int eI = 0; eI < infoV.size(); eI++) {
							StringBuffer outS = new StringBuffer();
							Vector rowV = (Vector)infoV.elementAt(eI);
							for (int uI = 0; uI < rowV.size(); uI++) {
								String valS = rowV.elementAt(uI).toString();
								valS = (valS == null) ? "" : valS.trim();
								if (uI < ((rowV.size() - 1))) {
									valS = valS + delimiterS;
								}
								outS.append(valS);
							}
							outS.append("\n");
							pw.print(outS);
							outS = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					//==================================================================
					try {
						pw.flush();
						pw.close();
						pw = null;
						System.out.println();
						System.out.println("JUST EXPORTED " + filetypeS + " DATA TO:  " + fileName);
					} catch (Exception closeoldpw) {
						closeoldpw.printStackTrace();
					}
				//==========================================================================
				} catch (Exception printWREx) {
					System.out.println("***************************************************************");
					System.out.println("ReportCardFileExportLogic EXPORT UNABLE TO EXPORT THE " + filetypeS + " DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + fileName);
					System.out.println("***************************************************************");
				}
			}
			//=================================================================================================
			try {
				// The FileWriter is also closed on the branch that never wrapped it in a
				// PrintWriter.
				myFile.close();
				myFile = null;
			} catch (Exception closeoldmyFile) {
				closeoldmyFile.printStackTrace();
			}
			try {
				outFile = null;
			} catch (Exception closeoldoutFile) {
				closeoldoutFile.printStackTrace();
			}
		} catch (Exception writetofile) {
			// Failures are printed but not rethrown, so the caller cannot tell whether the file
			// was written.
			writetofile.printStackTrace();
		}
	}
	//=====================================================================================================
	public HashMap getWebOptionValues(	String indistS,
										PCLDataLink dlink,
										secAdd SA) {
		//================================================================================
		HashMap iHM = new HashMap();
		try {
			// Reads the parameter/value options for the ReportCardFile application in the given
			// district.
			String	selS = "select distinct woparameter,wovalue from weboptions where woapplication='ReportCardFile' and wodistrict=?";
			PreparedStatement	sPS = dlink.prepareStatement(selS, false);
				sPS.setString(1, indistS);
			//====================
			ResultSet	sRS = sPS.executeQuery();
			if (sRS != null) {
				//=========================
				sRS.beforeFirst();
				// A parameter listed more than once keeps the value from the last row read.
				while(sRS.next()) {
					//============================
					iHM.put(
						StringUtil.scrub(sRS.getString("woparameter"))
						, StringUtil.scrub(sRS.getString("wovalue"))
					);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The failure is logged under the user only when SA is given. The method still returns
			// whatever pairs were read before the error, possibly none.
			if (SA != null) {
				miscLogFile.logStackTrace(
					SA.getUserName()
					, "ReportCardFileExportLogic.startCron"
					, e.getMessage() + "  Problem getting the weboptions "
					, e.getStackTrace()
				);
			}
		}
		return iHM;
	}
	//=====================================================================================================
	private Vector parseInList(String listS) {
		// A missing list yields an empty vector. "'01', 5 ,abc, -2.5" gives the string "01",
		// BigDecimal 5, the string "abc" and BigDecimal -2.5.
		Vector valuesV = new Vector(1,1);
		StringTokenizer tok = new StringTokenizer((listS == null) ? "" : listS, ",");
		while (tok.hasMoreTokens()) {
			String valS = tok.nextToken().trim();
			// Surrounding single quotes mark a value to bind as text, so "'05'" is bound as "05"
			// while a bare 05 becomes the number 5.
			if (valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'")) {
				valuesV.addElement(valS.substring(1, valS.length() - 1));
			} else if (valS.matches("-?\\d+(\\.\\d+)?")) {
				valuesV.addElement(new BigDecimal(valS));
			} else if (!valS.equals("")) {
				valuesV.addElement(valS);
			}
		}
		return valuesV;
	}
	//=====================================================================================================
	private String inPlaceholders(int countI) {
		// Builds one placeholder per value: 3 gives "?,?,?" and 0 gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (int pI = 0; pI < countI; pI++) {
			sb.append((pI == 0) ? "?" : ",?");
		}
		return sb.toString();
	}
	//=====================================================================================================
	private int bindInList(PreparedStatement ps, int startI, Vector valuesV) throws SQLException {
		// Binds each value at the next index and returns the next free one. Starting at 3 with two
		// values binds 3 and 4 and returns 5.
		int indexI = startI;
		for (int vI = 0; vI < valuesV.size(); vI++) {
			Object valO = valuesV.elementAt(vI);
			if (valO instanceof BigDecimal) {
				ps.setBigDecimal(indexI++, (BigDecimal)valO);
			} else {
				ps.setString(indexI++, valO.toString());
			}
		}
		return indexI;
	}
	//=====================================================================================================
	private String getSchoolYear(String yearS) {
		String schyrS = "";
		try {
			// Splits after two characters: "1718" becomes "17-18". A null or one-character year
			// throws and "" is returned.
			schyrS = (yearS.substring(0, 2) + "-" + yearS.substring(2)).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return schyrS;
	}
	//=====================================================================================================
	public void setschoollist(String inschoollistS) {
		this.schoollistS = inschoollistS;
	}
	//=====================================================================================================
	public void setgradelist(String ingradeListS) {
		this.gradeListS = ingradeListS;
	}
	//=====================================================================================================
	public void setAddSiteidElem(String fileperS) {
		this.addsiteIdelemS = fileperS;
	}
	//=====================================================================================================
	public String getAddSiteidElem() {
		return addsiteIdelemS;
	}
	//=====================================================================================================
	private String validateData(String stringValS) {
		// Null becomes "". Otherwise the trimmed value is rebuilt from accepted characters only,
		// and can end up "" if none pass. If the test throws midway, the trimmed original is
		// returned.
		String newValS = stringValS;
		try {
			newValS = (newValS == null) ? "" : newValS.trim();
			if (!newValS.equals("")) {
				try {
					boolean allownumsBool = true;
					String newnameS = "";
					PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
						for (int c=0; c < newValS.length(); c++) {
							char nchar = newValS.charAt(c);
							if (
							(atest.testForAsciiValue(nchar, false, allownumsBool, true))
							|| (nchar == '.')
							|| (nchar == '@')
							) {
								newnameS += String.valueOf(nchar);
							}
						}
					atest = null;
					newValS = newnameS;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newValS;
	}
	//=====================================================================================================
	private String getTermDate(	String termsS,
								String datetypeS,
								HashMap semDatesTypeHM,
								String schoolS,
								String gradeS,
								scGetSemDatesSchedTypeByGd semDates,
								String yearS,
								PCLDataLink dlink,
								String districtS) {
		String dateS = "";
		//============================================================================================
		try {
			//========================================================================================
			schoolS = (schoolS == null) ? "" : schoolS.trim();
			// A single-character grade is padded to two, so "8" becomes "08", the form used for
			// the semester map lookups.
			gradeS = (gradeS == null) ? "" : gradeS.trim();
			if (!gradeS.equals("")) {
				if (gradeS.length() < 2) {
					gradeS = "0" + gradeS;
				}
			}
			//========================================================================================
			String sem1FdateS = "";
			String sem1TdateS = "";
			String sem2FdateS = "";
			String sem2TdateS = "";
			String sem3FdateS = "";
			String sem3TdateS = "";
			String sem4FdateS = "";
			String sem4TdateS = "";

					if (semDates == null) {
						semDates = new scGetSemDatesSchedTypeByGd();
					}
					if (semDates != null) {
						//================================================================================
						if (!semDatesTypeHM.isEmpty()) {
							sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, gradeS);
							sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, gradeS);
							sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, gradeS);
							sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, gradeS);
							sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, gradeS);
							sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, gradeS);
							sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, gradeS);
							sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, gradeS);
							// for grade 8, missing dates fall back to the grade 09 dates
							try {
								// A non-numeric grade such as "KG" throws on the first parse. The
								// catch then skips all the remaining grade 8 fallbacks.
								if ((sem1FdateS.equals("")) && !gradeS.equals("")) {
									if (Integer.parseInt(gradeS) == 8) {
										sem1FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F1", yearS, schoolS, "09");
									}
								}
								if ((sem1TdateS.equals("")) && !gradeS.equals("")) {
									if (Integer.parseInt(gradeS) == 8) {
										sem1TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T1", yearS, schoolS, "09");
									}
								}

								if ((sem2FdateS.equals("")) && !gradeS.equals("")) {
									if (Integer.parseInt(gradeS) == 8) {
										sem2FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F2", yearS, schoolS, "09");
									}
								}
								if ((sem2TdateS.equals("")) && !gradeS.equals("")) {
									if (Integer.parseInt(gradeS) == 8) {
										sem2TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T2", yearS, schoolS, "09");
									}
								}

								if ((sem3FdateS.equals("")) && !gradeS.equals("")) {
									if (Integer.parseInt(gradeS) == 8) {
										sem3FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F3", yearS, schoolS, "09");
									}
								}
								if ((sem3TdateS.equals("")) && !gradeS.equals("")) {
									if (Integer.parseInt(gradeS) == 8) {
										sem3TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T3", yearS, schoolS, "09");
									}
								}

								if ((sem4FdateS.equals("")) && !gradeS.equals("")) {
									if (Integer.parseInt(gradeS) == 8) {
										sem4FdateS = semDates.getSemHMapDate(semDatesTypeHM, "F4", yearS, schoolS, "09");
									}
								}
								if ((sem4TdateS.equals("")) && !gradeS.equals("")) {
									if (Integer.parseInt(gradeS) == 8) {
										sem4TdateS = semDates.getSemHMapDate(semDatesTypeHM, "T4", yearS, schoolS, "09");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			// An empty term string returns "" with no lookup at all.
			if (!termsS.equals("")) {
				if (datetypeS.equals("start")) {
					String semS = termsS;
					// A start uses the first listed period: "S1, S2" becomes "S1".
					if(semS.contains(",")){
						semS  = semS.substring(0, semS.indexOf(",", 0));
						semS  = semS.trim();
					}
					// Only S1 to S4 or 1 to 4 select a date; any other code leaves dateS empty and
					// goes to the calendar.
					if (semS.equals("S1") || semS.equals("1")) {
						dateS = sem1FdateS;
					} else if (semS.equals("S2") || semS.equals("2")) {
						dateS = sem2FdateS;
					} else if (semS.equals("S3") || semS.equals("3")) {
						dateS = sem3FdateS;
					} else if (semS.equals("S4") || semS.equals("4")) {
						dateS = sem4FdateS;
					}
					dateS = StringUtil.scrub(dateS);
					// The calendar fallback looks up by year, district and school only, so every
					// grade at a school gets the same clstart date.
					if(dateS.equals("")){
						try {
							districtS = (districtS == null)? "":districtS.trim();
							System.out.println("SCHOOLDOCS TERM START DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  (" + yearS + "), districtS:  (" + districtS + "), school:  (" + schoolS + "), grade:  (" + gradeS + "), termsS:  (" + termsS + ")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							dateS =	cal.getCalendarType10Element(yearS, districtS, schoolS, "clstart", false);
							cal = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (datetypeS.equals("end")) {
					String semS = termsS;
					// An end uses the last listed period: "S1,S2" becomes "S2".
					if(semS.contains(",")){
						PCLPamsTokenizer tok = new PCLPamsTokenizer(semS, ",");
							while (tok.hasMoreTokens()) {
								semS = tok.nextToken();
							}
						tok = null;
						semS = StringUtil.scrub(semS);
					}
					if (semS.equals("S1") || semS.equals("1")) {
						dateS = sem1TdateS;
					} else if (semS.equals("S2") || semS.equals("2")) {
						dateS = sem2TdateS;
					} else if (semS.equals("S3") || semS.equals("3")) {
						dateS = sem3TdateS;
					} else if (semS.equals("S4") || semS.equals("4")) {
						dateS = sem4TdateS;
					}
					dateS = StringUtil.scrub(dateS);
					// The end fallback reads clend from the same calendar record as the start
					// fallback.
					if(dateS.equals(""))  {
						try {
							districtS = (districtS == null)? "":districtS.trim();
							System.out.println("SCHOOLDOCS EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  (" + yearS + "), districtS:  (" + districtS + "), school:  (" + schoolS + "), grade:  (" + gradeS + "), termsS:  (" + termsS + ")");
							PCLCalendarType10Record cal = new PCLCalendarType10Record(dlink.getConnection());
							dateS =	cal.getCalendarType10Element(yearS, districtS, schoolS, "clend", false);
							cal = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			// Reorders a year-first date: "2017-08-28" becomes "08/28/2017". A date shorter than
			// seven characters throws and is returned unchanged.
			try {
				if (!dateS.equals("")) {
					dateS = dateS.substring(5, 7) + "/" + dateS.substring(8) + "/" + dateS.substring(0, 4);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return dateS;
	}
	//=====================================================================================================
	public String getVersion() { return "v11.15.17.1 SV"; }
	//=====================================================================================================
}

/*
 * Builds a student transportation export for one district and school year and writes it as a
 * quote-comma file, a tab file or a fixed-width file. loadAll works out a date window from the
 * district calendar and reads export options from a config file or, failing that, from web
 * options. It then walks each sponsor school's active students and assembles one Vector of column
 * values per student. A header Vector is built with the same optional columns in the same order,
 * and exportData passes both to createFile or createFixedLenFile. Several values are computed
 * differently when the district equals the number getDistrict returns for jefferson.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stuVersatransCronLogic 
{
												
	public stuVersatransCronLogic() throws Exception
	{
		System.out.println();
		System.out.println("IN stuVersatransCronLogic - version is:  08.14.17.1");
		System.out.println();
	}
	
	
	/**
	 * Looks up the current school year through getCurrYear and passes it to the five-argument
	 * loadAll. If the lookup throws, the stack trace is printed and the year passed on is the
	 * empty string.
	 */
	public void loadAll(PCLDataLink plink, Connection con, boolean activeOnlyBool, String district) 
	{
		String schoolYearS="";
		
		try
		{
			getCurrYear gy = new getCurrYear(con);
			schoolYearS = StringUtil.scrub(gy.getDate());
			gy = null;
		}
		catch(Exception getyr)
		{
			getyr.printStackTrace();
		}
		
		loadAll(plink, con, activeOnlyBool, district, schoolYearS);
		
	}//end of loadAll()


	/**
	 * Does the whole export in one pass. It resolves the date window, reads the options, builds
	 * the per-run lookup maps and code stores, queries each school's students, and builds one row
	 * per student with a non-empty id. If any row was built, it writes the file. Most failures are
	 * printed and skipped so the remaining students still export. The run returns with no file
	 * only when no export path can be found or the web options are empty.
	 */
	public void loadAll(PCLDataLink dlink, Connection con, 
						boolean activeOnlyBool, String indistrictS, String schoolYearS) 
	{
		
		// Counters for the Jefferson English proficiency codes 01, 02 and 03, incremented once per
		// exported student in that district. They are printed after the outer try, so a run that
		// returns early never prints them.
		int ell01 = 0;
		int ell02 = 0;
		int ell03 = 0;
		
		try
		{

			// Both bounds start at the current time. A calendar start later than today moves the
			// lower bound forward, and a calendar end later than today moves the upper bound
			// forward. Run before the start date, the window is start..end; run mid-year, it is
			// today..end; run after the end, it is today..today. Every isInCodeStore built below
			// receives this window.
			Date asofD = new Date();
			Date fromasofD = new Date();
			
			schoolYearS = StringUtil.scrub(schoolYearS);
			String districtS = StringUtil.scrub(indistrictS);
			
			try
			{
				try 
				{
	                PCLCalendarType10Record calrecs = new PCLCalendarType10Record(dlink.getConnection());
	                // The map is keyed by year + unscrubbed district + "700". Element 0 of its
	                // vector is taken as the start date and element 1 as the end date. A missing
	                // key leaves datesV null, and the resulting exception is caught below, which
	                // keeps the window at today.
	                HashMap datesHM = calrecs.getCalendarDates(schoolYearS, indistrictS, "700");
	                Vector datesV = (Vector) datesHM.get(schoolYearS + indistrictS + "700");
	                String startdateS = datesV.elementAt(0).toString(); // the first element
	                String enddateS = datesV.elementAt(1).toString(); // the MAX element
	                datesHM = null;
	                datesV = null;
	                calrecs = null;
	
	                // The calendar dates are parsed as yyyy-MM-dd; a value in any other shape
	                // throws, and the window keeps whatever bounds were already set.
	                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	                Date startdateD = sdf.parse(startdateS);
	                Date enddateD = sdf.parse(enddateS);
	                sdf = null;
	
	                if (fromasofD.before(startdateD)) 
	                {
	                    fromasofD = startdateD;
	                }
	                if (asofD.before(enddateD)) 
	                {
	                    asofD = enddateD;
	                }
	            } 
	            catch (Exception e) 
	            {
	                e.printStackTrace();
	            }//end of gettting calendar dates
			}
			catch(Exception cdate)
			{
					cdate.printStackTrace();
			}
				
			// Collects one Vector per exported student across all schools; it is written only when
			// it holds at least one row.
			Vector rowsV = new Vector(1, 1);

			String exportpathS = "";
			// Defaults in effect when nothing overrides them: quote-comma output named
			// versa_trans.csv, no header row, father/mother/guardian columns instead of emergency
			// columns, and every other optional column off. Each flag is later compared with
			// "true" exactly, so any other value, including "TRUE", leaves it off.
			String exporttypeS = "COMMA-QUOTE";
			String defaultAreaCode = "";
			String skipschoolsS = "";
			String exportheaderS = "false";
			String exportfathmotherguardS = "true";
			String exportbusriderS = "false";
			String exportacadprogS = "false";
			String exportExtDayS = "false";
			String exportStuStateIdS = "false";
			String exportOOZRequestSchS = "false";
			String exportnextschoolS = "false";
			String filenameS = "versa_trans.csv";
			String exportprimexceptS = "false";

			// get the defaults
			try
			{
				// The first four lines of this file are the export path, the export type, the
				// default area code and the schools to skip. When the file cannot be read, the
				// catch keeps the defaults. A non-empty path from here means the web options block
				// is skipped, so flags such as the header or the optional columns keep their
				// defaults.
				FileReader tfr = new FileReader("/usr/local/java/versatrans.config");
				BufferedReader tbr = new BufferedReader(tfr);

				exportpathS = StringUtil.scrub(tbr.readLine());
				exporttypeS = StringUtil.scrub(tbr.readLine());
				defaultAreaCode = StringUtil.scrub(tbr.readLine());
				skipschoolsS = StringUtil.scrub(tbr.readLine());

				tbr = null;
				tfr = null;

			}
			catch (Exception e)
			{
				//do nothing
			}//end of getting default export path and file type
			
			// get the saved data
			if (exportpathS.equals("")) 
			{
				try
				{
					// Parameter-to-value map for this district's saved options. An empty map, or
					// one without a non-empty exportpath, ends the run with nothing written. Each
					// later key replaces its default only when present, and the casts assume
					// string values.
					HashMap optsHM = getWebOptionValues(dlink, districtS);
	
					try 
					{
						if (optsHM == null || optsHM.isEmpty()) 
						{
							return;
						}
	
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					try 
					{
						if (optsHM.containsKey("exportpath")) 
						{
							exportpathS = (String) optsHM.get("exportpath");
						}
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
	
					if (exportpathS.equals(""))
					{
						return;
					}
					
					//export file name
					try {
						if (optsHM.containsKey("filename")) {
							filenameS = (String) optsHM.get("filename");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// export header
					try {
						if (optsHM.containsKey("exportheader")) {
							exportheaderS = (String) optsHM.get("exportheader");
						}
					} catch (Exception e) {
						// nothing
					}

					// export type
					try {
						if (optsHM.containsKey("exporttype")) {
							exporttypeS = (String) optsHM.get("exporttype");
						}
					} catch (Exception e) {
						// nothing
					}
					
					// get default area code from weboptions
					try {
						if (optsHM.containsKey("defaultareacode")) {
							defaultAreaCode = (String) optsHM.get("defaultareacode");
							// The area code is trimmed. For the Jefferson district, a non-empty
							// code is wrapped in parentheses, so "123" becomes "(123)", matching
							// how student area codes are shaped for that district further down.
							defaultAreaCode = defaultAreaCode == null ? "" : defaultAreaCode.trim();

							if (!defaultAreaCode.equals("") && districtS.equals(getDistrict("jefferson"))) {
								defaultAreaCode = "(" + defaultAreaCode + ")";
							}

						}
					} catch (Exception e) {
						// nothing
					}
					
					// get the schools to skip
					try {
						if (optsHM.containsKey("skipschools")) {
							// The raw skip list is stored here and reformatted with formatCSV
							// after both option sources have been read.
							skipschoolsS = (String) optsHM.get("skipschools");
						}
					} catch (Exception e) {
						// nothing
					}
					
					// get export father mother guardian
					try {
						if (optsHM.containsKey("exportfathmotherguard")) {
							exportfathmotherguardS = (String) optsHM.get("exportfathmotherguard");
						}
					} catch (Exception e) {
						// nothing
					}
	
					try {
						// The bus rider flag is read from the key spelled exportexportbusrider, so
						// only a saved option under that exact name turns the Bus Rider column on.
						if (optsHM.containsKey("exportexportbusrider")) {
							exportbusriderS = (String) optsHM.get("exportexportbusrider");
						}
					} catch (Exception e) {
						// nothing
					}
	
					try {
						if (optsHM.containsKey("exportacadprog")) {
							exportacadprogS = (String) optsHM.get("exportacadprog");
						}
					} catch (Exception e) {
						// nothing
					}
	
					try {
						if (optsHM.containsKey("exportextday")) {
							exportExtDayS = (String) optsHM.get("exportextday");
						}
					} catch (Exception e) {
						// nothing
					}
					
					//get exportstustate Id
					try 
			        {
			            if (optsHM.containsKey("exportstustateId")) 
			            {
			            	exportStuStateIdS = (String) optsHM.get("exportstustateId");
			            }
			        } 
			        catch (Exception e) 
			        {
			            //nothing
			        }//end of gettting exportstustate Id
					
					try 
			        {
			            if (optsHM.containsKey("exportoozrequestsch")) 
			            {
			            	exportOOZRequestSchS = (String) optsHM.get("exportoozrequestsch");
			            }
			        } 
			        catch (Exception e) 
			        {
			            //nothing
			        }//end of gettting exportoozrequestsch
					
					try
					{
						// The next-school flag controls both reading stnextschool for each student
						// and adding the Next School column, so row and header stay aligned.
						if(optsHM.containsKey("exportnextschool"))
						{
							exportnextschoolS = (String) optsHM.get("exportnextschool");
						}
					}
					catch(Exception e)
					{
						//nothing
					}//end of getting exportnextschool flag
					
					try
					{
						// The primary exceptionality flag only matters outside Jefferson.
						// Jefferson rows carry a primexcept column unconditionally.
						if(optsHM.containsKey("exportprimexcept"))
						{
							exportprimexceptS = (String) optsHM.get("exportprimexcept");
		
						}
					}
					catch(Exception e)
					{
						//nothing
					}//end of getting exportprimexcept flag
					
					optsHM = null;
	
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				// getting the saved values
			} 

			// Without a path from either source there is nowhere to write, so the run stops before
			// any student query is made.
			if (exportpathS.equals("")) 
			{
				return;
			}

			// A blank type from the config file or web options falls back to quote-comma. Only
			// FIX-LENGTH (any case) and TAB (exact case) select other writers.
			if (exporttypeS.equals("")) 
			{
				exporttypeS = "COMMA-QUOTE";
			}
			
			try
			{
				// Only a non-empty list is reformatted. getDistsSchoolsVector searches the result
				// for each school code wrapped in single quotes.
				if(!skipschoolsS.equals(""))
				{
					skipschoolsS = StringUtil.formatCSV(skipschoolsS, false);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}//end of getting schools to skip

			// The directory and file name are joined with exactly one slash, so "/exports" and
			// "versa_trans.csv" become "/exports/versa_trans.csv", as does "/exports/".
			String fileName = exportpathS;
			
			if(!fileName.endsWith("/"))
			{
				fileName = fileName + "/";
			}
			
			fileName = fileName + filenameS;
			
			
			// Three-digit school codes for the year and district with the skip list removed. A
			// null result becomes an empty vector, which yields no rows and the no-records
			// message.
			Vector schoolsV = getDistsSchoolsVector(dlink, schoolYearS, districtS, skipschoolsS);

			if (schoolsV == null) 
			{
				schoolsV = new Vector(1, 1);
			} // end of instantiating schoolsV

			Vector mTOmV = getMtoM();

			if (mTOmV == null)
			{
				mTOmV = new Vector(1, 1);
			} // end of instantiating mTOmV

			// Maps relationship codes to display names, loaded through manReader under
			// jcmbbxParentRelation. It labels emergency and guardian contacts, while father and
			// mother get fixed labels.
			HashMap relationHM = getEmerRelationshipCodes();

			String SelectS = "";
			String stuDistrict = "";
			String stuSchool = "";
			String stuSid = "";
			String stuGrade = "";
			String stuMailAddress = "";
			String stuMailCity = "";
			String stuMailState = "";
			String stuMailZip = "";
			String stuPhyAddress = "";
			String stuPhyCity = "";
			String stuPhyState = "";
			String stuPhyZip = "";
			String stuHomePh = "";
			String fromGrade = "-2";
			String toGrade = "13";
			String stuWholePh = "";
			String first3 = "";
			String last4 = "";
			String stuAreaCode = "";
			String stuLName = "";
			String stuFName = "";
			String stuGender = "";
			String stuBirthDate = "";
			String stuFatherLname = "";
			String stuedateS = "";
			String stuFatherFname = "";
			String emhome = "";
			String emhome1 = "";
			String emwork = "";
			String emwork1 = "";
			String emcell = "";
			String emcell1 = "";
			String stuMiddleName = "";
			String stusuffixS = "";
			
			String emfname = "";
			String emlname = "";
			String emadd = "";
			String emcity = "";
			String emstate = "";
			String emzip = "";
			String emzip4 = "";
			String mailadd = "";
			String mailcity = "";
			String mailstate = "";
			String mailzip = "";
			String ethnic = "";
			String secethnicS = "";
			String sped = "";
			String stuMailApt = "";
			String stuPhyApt = "";
			String emapt = "";
			String mailapt = "";

			String stuGuardianLname = "";
			String stuGuardianFname = "";
			String stuMotherLname = "";
			String stuMotherFname = "";

			// stuMasterExtend data
			String pickupaddr1S = "";
			String pickupaptS = "";
			String pickupcityS = "";
			String pickupstateS = "";
			String pickupzipS = "";
			String dropoffaddr1S = "";
			String dropoffaptS = "";
			String dropoffcityS = "";
			String dropoffstateS = "";
			String dropoffzipS = "";

			String magnetTransferS = "";

			String stAddUUID = "";
			String stAdd911UUID = "";
			String sped18TransS = "";

			String oozcodeS = "";
			String stutransportcodeS = "";
			String oozrequestschS = "";
			String nextschoolS = "";
			
			String ssnS = "";
			String spedstatusS = "";
			String oozTransferS = "";
			String ellS = "";
			String busattendantS = "";
			String bussuvatstopS = "";
			String buswheelchairS = "";
			String busseatbeltS = "";
			String busharnessS = "";
			String buscarseatS = "";
			String busparatranssuptS = "";
			String primexceptS = "";
			String secexcept1S = "";
			String secexcept2S = "";
			String secexcept3S = "";
			String secexcept4S = "";
			String secexcept5S = "";
			String secexcept6S = "";
			String withdrawS = "";
			String personidS = "";
			String householdidS = "";
			String busrefusedS = "";
			String cuillierS = "";
			String votechS = "";
			String busriderS = "";
			String streetnumberS = "";
			String streetnameS = "";
			String apartmentS = "";
			String raceethnicityS = "";
			
			// Selects every student of the year, district and school who has no leave date and
			// whose grade is blank or numerically above fromGrade and below toGrade, so -1 through
			// 12. Rows come back ordered by grade, then last name, then first name. Parameters 1
			// and 2 are bound once; parameter 3 is rebound for each school inside the loop.
			SelectS = "SELECT * FROM stu0001 WHERE styear = ? AND stdistrict = ? AND stschool = ? ";

			SelectS += " and (stldate is null) AND (stgrade IS NULL OR stgrade = '' OR ((to_number(stgrade,'99') > '" + fromGrade + "' ";
			SelectS += "AND to_number(stgrade,'99')  < '" + toGrade + "')) ) ";

			SelectS += "ORDER BY stgrade,stlname,stfname";


			Vector data = new Vector(1, 1);

			// This single statement is reused for every school and closed only after the export
			// has been written.
			PreparedStatement sPS = dlink.prepareStatement(SelectS);
			ResultSet CentralQuery;
			sPS.setString(1, schoolYearS);
			sPS.setString(2, districtS);

			// Code store of type OOZ restricted to the listed codes over the date window. For
			// Jefferson rows, a student found here has the first of their codes translated through
			// transferHM into the permit column.
			isInCodeStore transFer = new isInCodeStore(fromasofD, asofD, con, districtS, 
														"OOZ", " 'A03','A50','A38','A09','A24','A07','A29'," +
														            "'A13','A12','A52','A53','A51','A25'," +
														            "'A54','A55','A33','A56' ");

			// Maps each code in the transFer list to the short value exported in the permit
			// column. A code missing from this map translates to an empty string.
			HashMap transferHM = new HashMap();

			// fill HM with transfer codes
			try
			{
				transferHM.put("A03", "MM");
				transferHM.put("A50", "OS");
				transferHM.put("A38", "AC");
				transferHM.put("A09", "EO");
				transferHM.put("A24", "ID");
				transferHM.put("A07", "MG");
				transferHM.put("A29", "TG");
				transferHM.put("A13", "SI");
				transferHM.put("A12", "FI");
				transferHM.put("A52", "AR");
				transferHM.put("A53", "MT");
				transferHM.put("A51", "IB");
				transferHM.put("A25", "SPL");
				transferHM.put("A54", "TOF");
				transferHM.put("A55", "OF");
				transferHM.put("A33", "SC");
				transferHM.put("A56", "853");
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// end of filling transfer codes above......

			isInCodeStore inSpec = new isInCodeStore(fromasofD, asofD, con, districtS, 
														"SPEC", "'MGT', 'ZOD', 'ZID'");
			
			// inPrograms holds the program codes consulted first for the Magnet Transfer column.
			// inSpec holds the SPEC codes consulted only when no program code matched.
			isInCodeStore inPrograms = new isInCodeStore(fromasofD, asofD, con, districtS, 
															"PROGRAMS", "'46','47','9E','9D'," +
																		"'9F', '9B'");

			// Built only when the academy program or extended day column is requested. Otherwise
			// it stays null and both columns are exported blank.
			isInCodeStore otherPrograms = null;

			if (exportacadprogS.equals("true") || exportExtDayS.equals("true")) 
			{
				otherPrograms = new isInCodeStore(fromasofD, asofD, con, districtS, 
													"PROGRAMS", "''");
			}

			// Academy/Program exports the first of a student's listed program codes that appears
			// in this set. Example: codes "9E, C3, P11" export "C3".
			String[] acadcodesS = {"P11","P12","P13","C1","C2","C3","C6","C7",
					"C8","C10","C11","C13","C14","C16","C24","C27","C28","C29","C30"};
			
			Vector acadcodesV = new Vector();
			
			for(int i=0;i<acadcodesS.length;i++)
			{
				acadcodesV.addElement(acadcodesS[i]);//adding the academics programs vector
			}
			
			acadcodesS = null;

			PCLCheckParam checkParam = new PCLCheckParam(dlink);
			// A result of "true" (any case) switches the home address columns to records fetched
			// from the address table by UUID instead of the student row's address text.
			String newAdd = checkParam.checkParam(districtS, "stuMaster", "syaddress");

			AddressRecord addRec = new AddressRecord();
			AddressRecord addRec911 = new AddressRecord();
			
			// Built with the current date. If construction throws, jsped stays null, and every
			// sped-derived column (status, exceptionalities, service 18) is exported empty.
			isSped jsped = null;
			try
			{
				jsped = new isSped(new Date(), dlink.getConnection());
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}// end of instantiating isSped object
			
			// get OOZ approval codes for 'A' code students
			HashMap oozstusHM = getoozApprovedStus(dlink, districtS);

			// exceptionality mappings
			HashMap except = buildPriExcep();
			
			// Student id to "CCC-AM" or "CCC-PM", filled only for the Jefferson district and
			// exported in that district's cuillier column.
			HashMap cullierHM = new HashMap();
			// get all the cullier students
			try
			{
				if(districtS.equals(getDistrict("jefferson")))
				{
					// Finds active students who have a scheduled section in a course whose name
					// contains CCC, joining the resource on school and section. Periods 1 or 2
					// give CCC-AM, 4 or 5 give CCC-PM, and other periods add nothing. A student
					// with several matches keeps the value of the last row read. A non-numeric
					// period throws, and because the catch sits outside the loop, the map stops
					// filling there.
					String cullsqlS = "select distinct stsidno,reperiod from stu0001,schedprd,resource where styear=? and " +
								"stdistrict=? and (stldate is null) and reyear=? and redistrict=? and " +
								"reschool=stschool and recourseuuid in (select cnrefid from coursename where cnname like '%CCC%') and scyear=? and " +
								"scdistrict=? and scschool=stschool and (scsec is not null and scsec<>'') and scsidno=stsidno and scsec=resection ";
					
					PreparedStatement cullPS = dlink.prepareStatement(cullsqlS);
					cullPS.setString(1, schoolYearS);
					cullPS.setString(2, districtS);
					cullPS.setString(3, schoolYearS);
					cullPS.setString(4, districtS);
					cullPS.setString(5, schoolYearS);
					cullPS.setString(6, districtS);
					
					ResultSet cullRS = cullPS.executeQuery();
					if(cullRS!=null)
					{
						while(cullRS.next())
						{
							String sidnoS = StringUtil.scrub(cullRS.getString("stsidno"));
							String cpS = StringUtil.scrub(cullRS.getString("reperiod"));
							if(Integer.parseInt(cpS) == 1 || Integer.parseInt(cpS) == 2)
							{
								cullierHM.put(sidnoS,"CCC-AM");
							}
							else if(Integer.parseInt(cpS) == 4 || Integer.parseInt(cpS) == 5)
							{
								cullierHM.put(sidnoS,"CCC-PM");
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			// SPEC code store for 'TRA' over the date window; it is handed to getGradeLvl for
			// Jefferson grade conversion.
			isInCodeStore codeSTore = new isInCodeStore(fromasofD, asofD, dlink.getConnection(), 
															districtS, "SPEC", "'TRA'");
			
			for (int s = 0; s < schoolsV.size(); s++) 
			{
				// Blank school codes are skipped without running a query.
				String schS = StringUtil.scrub(schoolsV.elementAt(s).toString());

				if (schS.equals("")) 
				{
					continue;
				}

				sPS.setString(3, schS);

				// Prints the bound statement for each school before it runs.
				System.out.println("VersatransCronLogic ::: sPS for sch (" + schS + ") is:  " + sPS.toString());
				
				CentralQuery = sPS.executeQuery();

				try
				{
					// first() tells whether the school has any rows, so an empty school is skipped
					// before its OOZ request schools are fetched. If first() throws, the trace is
					// printed and processing continues. Both first() and the rewind below need a
					// result set that can move backwards.
					if (CentralQuery == null || !CentralQuery.first())
					{
						continue;
					}
				}
				catch(SQLException sqle)
				{
					sqle.printStackTrace();
				}
				
				try
				{
					
					// Rewinds so the while loop starts at the first row, which first() has already
					// passed over.
					CentralQuery.beforeFirst();
					
					// Student id to requested school, for approved OOZ entries whose referring
					// site is this school. It is fetched once per school and used only when the
					// OOZ request school column is on.
					HashMap oozstusrequestschoolsHM = getoozRequestSchoolForStus(dlink, districtS, schS);
					
					while (CentralQuery.next()) 
					{
						// getValue turns nulls and missing columns into "", so every field below
						// is a non-null string.
						stuDistrict = getValue("stdistrict", CentralQuery);
						stuSchool = getValue("stschool", CentralQuery);
						stuLName = getValue("stlname", CentralQuery);
						stuFName = getValue("stfname", CentralQuery);
						stuMiddleName = getValue("stmidname", CentralQuery);
						stusuffixS = getValue("stsuffix", CentralQuery);
						
						stuSid = getValue("stsidno", CentralQuery);
						stuGrade = getValue("stgrade", CentralQuery);
						stuMailAddress = getValue("staddress1", CentralQuery);
						stuMailApt = getValue("staddress2", CentralQuery);
						stuMailCity = getValue("stcity", CentralQuery);
						stuMailState = getValue("ststate", CentralQuery);
						stuMailZip = getValue("stzip", CentralQuery);
						stuPhyAddress = getValue("staddress1911", CentralQuery);
						stuPhyApt = getValue("staddress2911", CentralQuery);
						stuPhyCity = getValue("stcity911", CentralQuery);
						stuPhyState = getValue("ststate911", CentralQuery);
						stuPhyZip = getValue("stzip911", CentralQuery);
						stuAreaCode = getValue("sthphone", CentralQuery);
						stuHomePh = getValue("sthphone1", CentralQuery);
						stuGender = getValue("stgender", CentralQuery);
						stuGuardianLname = getValue("stglname", CentralQuery);
						stuGuardianFname = getValue("stgfname", CentralQuery);
						
						stuFatherLname = getValue("stflname", CentralQuery);
						stuFatherFname = getValue("stffname", CentralQuery);
						
						stuMotherLname = getValue("stmlname", CentralQuery);
						stuMotherFname = getValue("stmfname", CentralQuery);

						stuBirthDate = getValue("stbirthdate", CentralQuery);
						// Dates are converted from yyyy-MM-dd to MM/dd/yyyy for every district
						// except Jefferson, where the stored text passes through unchanged.
						stuBirthDate = convertDateBack(stuBirthDate, districtS);
						stAddUUID = getValue("staddressaduuid", CentralQuery);
						stAdd911UUID = getValue("staddressad911uuid", CentralQuery);
						
						stuedateS = getValue("stedate", CentralQuery);
						stuedateS = convertDateBack(stuedateS, districtS);

						// STUMASTEREXTEND DATA BELOW
						pickupaddr1S = getValue("stmorningbusadd1", CentralQuery);
						pickupaptS = getValue("stmorningbusadd2", CentralQuery);
						pickupcityS = getValue("stmorningbuscity", CentralQuery);
						pickupstateS = getValue("stmorningbusstate", CentralQuery);
						pickupzipS = getValue("stmorningbuszip", CentralQuery);
						dropoffaddr1S = getValue("steveningbusadd1", CentralQuery);
						dropoffaptS = getValue("steveningbusadd2", CentralQuery);
						dropoffcityS = getValue("steveningbuscity", CentralQuery);
						dropoffstateS = getValue("steveningbusstate", CentralQuery);
						dropoffzipS = getValue("steveningbuszip", CentralQuery);

						// STUMASTEREXTEND DATA ABOVE
						
						//get the transport code
						if(!districtS.equals(getDistrict("jefferson")) && !districtS.equals(getDistrict("lafayette")))
						{
							stutransportcodeS = getValue("sttransportcode", CentralQuery);
							stutransportcodeS = stutransportcodeS.equals("01")?"Y":"";
						}
						else
						{
							stutransportcodeS = getValue("sttransportcode", CentralQuery);
							stutransportcodeS = !stutransportcodeS.equals("01") && !stutransportcodeS.equals("10")?"N":"Y";
						}
						
						// Contact 2 and 3 fields are declared inside the loop, so each student
						// starts with them empty.
						String emcontlnameS = "";
						String emcontfnameS = "";
						String emcontact1S = "";
						String emcontact2S = "";
						String emcontact3S = "";
						String emcont1relationS = "";
						String emcont2relationS = "";
						String emcont3relationS = "";
						String emcont1cellphS = "";
				
						String emcont2cellphS = "";
						String emcont3cellphS = "";
						String emcont1workphS = "";
						String emcont2workphS = "";
						String emcont3workphS = "";
						
						// Each contact name is the last and first name joined by a space and
						// trimmed. A contact counts as present when either part is set; last ""
						// and first "Ann" gives "Ann".
						String emergnameS = (getValue("stelname", CentralQuery) + " " + getValue("stefname", CentralQuery)).trim();
						String guardnameS = (getValue("stglname", CentralQuery) + " " + getValue("stgfname", CentralQuery)).trim();
						String fathernameS = (getValue("stflname", CentralQuery) + " " + getValue("stffname", CentralQuery)).trim();
						String mothernameS = (getValue("stmlname", CentralQuery) + " " + getValue("stmfname", CentralQuery)).trim();
						
						// Each phone is stored as two parts, an area-code field and the rest.
						// formatphone joins them or falls back to the default area code.
						String emhomeE = getValue("stehomeph", CentralQuery);
						String emhomeE1 = getValue("stehomeph1", CentralQuery);
						String emhomeG = getValue("stghomeph", CentralQuery);
						String emhomeG1 = getValue("stghomeph1", CentralQuery);
						String emhomeF = getValue("stfhomeph", CentralQuery);
						String emhomeF1 = getValue("stfhomeph1", CentralQuery);
						String emhomeM = getValue("stmhomeph", CentralQuery);
						String emhomeM1 = getValue("stmhomeph1", CentralQuery);
						
						String emcellE = getValue("stecellph", CentralQuery);
						String emcellE1 = getValue("stecellph1", CentralQuery);
						String emcellG = getValue("stgcellph", CentralQuery);
						String emcellG1 = getValue("stgcellph1", CentralQuery);
						String emcellF = getValue("stfcellph", CentralQuery);
						String emcellF1 = getValue("stfcellph1", CentralQuery);
						String emcellM = getValue("stmcellph", CentralQuery);
						String emcellM1 = getValue("stmcellph1", CentralQuery);
						
						
						String emworkE = getValue("steworkph", CentralQuery);
						String emworkE1 = getValue("steworkph1", CentralQuery);
						String emworkG = getValue("stgworkph", CentralQuery);
						String emworkG1 = getValue("stgworkph1", CentralQuery);
						String emworkF = getValue("stfworkph", CentralQuery);
						String emworkF1 = getValue("stfworkph1", CentralQuery);
						String emworkM = getValue("stmworkph", CentralQuery);
						String emworkM1 = getValue("stmworkph1", CentralQuery);
						
						ssnS = getValue("stssn", CentralQuery);//get stu ssn
	
						// Reset for every student so no value carries over from the previous row;
						// fields only some districts fill would otherwise repeat.
						spedstatusS = "";
						oozTransferS = "";
						raceethnicityS = "";
						ellS = "";
						busattendantS = "";
						bussuvatstopS = "";
						buswheelchairS = "";
						busseatbeltS = "";
						busharnessS = "";
						buscarseatS = "";
						busparatranssuptS = "";
						primexceptS = "";
						secexcept1S = "";
						secexcept2S = "";
						secexcept3S = "";
						secexcept4S = "";
						secexcept5S = "";
						secexcept6S = "";
						withdrawS = "";
						personidS = "";
						householdidS = "";
						busrefusedS = "";
						streetnumberS = "";
						streetnameS = "";
						apartmentS = "";
						cuillierS = "";
						votechS = "";
						busriderS = "";
	
						// contact priority: emergency, guardian, father, mother
	
						boolean hasemergcontactBool = false;
						boolean hasguardcontactBool = false;
						boolean hasfathercontactBool = false;
						boolean hasmothercontactBool = false;
						
						
						boolean emergusedBool = false;
						boolean guardusedBool = false;
						boolean fatherusedBool = false;
						boolean motherusedBool = false;
						
						// The has flags record which contacts exist. The used flags below keep any
						// contact from filling more than one of the three slots.
						if (!emergnameS.equals(""))
						{
							hasemergcontactBool = true;
						}
						if (!guardnameS.equals("")) 
						{
							hasguardcontactBool = true;
						}
						if (!fathernameS.equals(""))
						{
							hasfathercontactBool = true;
						}
						if (!mothernameS.equals(""))
						{
							hasmothercontactBool = true;
						}
	
						String guardNameS = "";

						emhome = "";
						emhome1 = "";
						emwork = "";
						emwork1 = "";
						emcell = "";
						emcell1 = "";
	
						// assign first contact and guardian names
						if (hasemergcontactBool)
						{
							// Contact 1 is the first contact present, in the order emergency,
							// guardian, father, mother. Its home, work and cell numbers fill the
							// three emergency phone columns, and its name also fills the Guardian
							// Name column.
							emergusedBool = true;
							
							emhome = emhomeE;
							emhome1 = emhomeE1;
							emwork = emworkE;
							emwork1 = emworkE1;
							emcell = emcellE;
							emcell1 = emcellE1;
							emcontact1S = emergnameS;
							try
							{
								// An unknown or empty relationship code leaves the relationship
								// blank instead of failing the row.
								String ecodeS = getValue("sterelationship", CentralQuery);
								if(relationHM.containsKey(ecodeS))
								{
									emcont1relationS = StringUtil.scrub((String) relationHM.get(ecodeS));//get name
								}
								ecodeS = null;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							guardNameS = emergnameS;
							
						}
						else if (hasguardcontactBool)
						{
							guardusedBool = true;
							
							emhome = emhomeG;
							emhome1 = emhomeG1;
							emwork = emworkG;
							emwork1 = emworkG1;
							emcell = emcellG;
							emcell1 = emcellG1;
							emcontact1S = guardnameS;
							try
							{
								String ecodeS = getValue("stgrelationship", CentralQuery);
								if(relationHM.containsKey(ecodeS))
								{
									emcont1relationS = StringUtil.scrub((String) relationHM.get(ecodeS));//get name
								}
								ecodeS = null;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
							guardNameS = guardnameS;
							
						}
						else if (hasfathercontactBool)
						{
							fatherusedBool = true;
							
							emhome = emhomeF;
							emhome1 = emhomeF1;
							emwork = emworkF;
							emwork1 = emworkF1;
							emcell = emcellF;
							emcell1 = emcellF1;
							emcontact1S = fathernameS;
							// Father and mother have no relationship code column here, so fixed
							// labels are used.
							emcont1relationS = getfather();
							
							guardNameS = fathernameS;
							
						}
						else if (hasmothercontactBool)
						{
							motherusedBool = true;
							
							emhome = emhomeM;
							emhome1 = emhomeM1;
							emwork = emworkM;
							emwork1 = emworkM1;
							emcell = emcellM;
							emcell1 = emcellM1;
							emcontact1S = mothernameS;
							emcont1relationS = getmother();
							
							guardNameS = mothernameS;
						}
	
						// format found contact 1 phone numbers
						emhome = formatphone(emhome, emhome1, defaultAreaCode);
						// All three numbers of contact 1 get the default area code when their own
						// area part is blank. The work and cell numbers also feed the contact 1
						// work and cell columns.
						emwork = formatphone(emwork, emwork1, defaultAreaCode);
						emcell = formatphone(emcell, emcell1, defaultAreaCode);
						
						emcont1workphS = emwork;
						emcont1cellphS = emcell;
						
						// process 2nd contact data
						if (hasemergcontactBool && !emergusedBool)
						{
							// Contact 2 is the next unused contact in the same priority order.
							// Example: with only a father and a mother named, contact 1 is the
							// father, contact 2 the mother, and contact 3 stays empty.
							emergusedBool = true;
							
							emcontact2S = emergnameS;
							emcont2cellphS = formatphone(emcellE, emcellE1, defaultAreaCode);
							emcont2workphS = formatphone(emworkE, emworkE1, defaultAreaCode);
							try
							{
								String ecodeS = getValue("sterelationship", CentralQuery);
								if(relationHM.containsKey(ecodeS))
								{
									emcont2relationS = StringUtil.scrub((String) relationHM.get(ecodeS));//get name
								}
								ecodeS = null;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
						}
						else if (hasguardcontactBool && !guardusedBool)
						{
							guardusedBool = true;
							emcontact2S = guardnameS;
							emcont2cellphS = formatphone(emcellG, emcellG1, defaultAreaCode);
							emcont2workphS = formatphone(emworkG, emworkG1, defaultAreaCode);
							try
							{
								String ecodeS = getValue("stgrelationship", CentralQuery);
								if(relationHM.containsKey(ecodeS))
								{
									emcont2relationS = StringUtil.scrub((String) relationHM.get(ecodeS));//get name
								}
								ecodeS = null;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (hasfathercontactBool && !fatherusedBool)
						{
							fatherusedBool = true;
							emcontact2S = fathernameS;
							emcont2cellphS = formatphone(emcellF, emcellF1, defaultAreaCode);
							emcont2workphS = formatphone(emworkF, emworkF1, defaultAreaCode);
							emcont2relationS = getfather();
						}
						else if (hasmothercontactBool && !motherusedBool) 
						{
							motherusedBool = true;
							emcontact2S = mothernameS;
							emcont2cellphS = formatphone(emcellM, emcellM1, defaultAreaCode);
							emcont2workphS = formatphone(emworkM, emworkM1, defaultAreaCode);
							emcont2relationS = getmother();
						}
	
						// process 3rd contact data
						
						
						if (hasemergcontactBool && !emergusedBool)
						{
							// Contact 3 is the next contact still unused after contacts 1 and 2.
							// With a guardian, father and mother present and no emergency contact,
							// contact 3 is the mother.
							emergusedBool = true;
							emcontact3S = emergnameS;
							emcont3cellphS = formatphone(emcellE, emcellE1, defaultAreaCode);
							emcont3workphS = formatphone(emworkE, emworkE1, defaultAreaCode);
							try
							{
								String ecodeS = getValue("sterelationship", CentralQuery);
								if(relationHM.containsKey(ecodeS))
								{
									emcont3relationS = StringUtil.scrub((String) relationHM.get(ecodeS));//get name
								}
								ecodeS = null;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (hasguardcontactBool && !guardusedBool)
						{
							guardusedBool = true;
							emcontact3S = guardnameS;
							
							emcont3cellphS = formatphone(emcellG, emcellG1, defaultAreaCode);
							emcont3workphS = formatphone(emworkG, emworkG1, defaultAreaCode);
							try
							{
								String ecodeS = getValue("stgrelationship", CentralQuery);
								if(relationHM.containsKey(ecodeS))
								{
									emcont3relationS = StringUtil.scrub((String) relationHM.get(ecodeS));//get name
								}
								ecodeS = null;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (hasfathercontactBool && !fatherusedBool)
						{
							fatherusedBool = true;
							emcontact3S = fathernameS;
							emcont3cellphS = formatphone(emcellF, emcellF1, defaultAreaCode);
							emcont3workphS = formatphone(emworkF, emworkF1, defaultAreaCode);
							emcont3relationS = getfather();
						}
						else if (hasmothercontactBool && !motherusedBool)
						{
							motherusedBool = true;
							emcontact3S = mothernameS;
							emcont3cellphS = formatphone(emcellM, emcellM1, defaultAreaCode);
							emcont3workphS = formatphone(emworkM, emworkM1, defaultAreaCode);
							emcont3relationS = getmother();
						}
	
						emadd = getValue("steaddress1", CentralQuery);
						emapt = getValue("steaddress2", CentralQuery);
						emcity = getValue("stecity", CentralQuery);
						emstate = getValue("stestate", CentralQuery);
						emzip = getValue("stezip", CentralQuery);
						emzip4 = getValue("stezip4", CentralQuery);
	
						ethnic = getValue("stethnic", CentralQuery);
						secethnicS = getValue("stsethnic", CentralQuery);
	
						try
						{
							// A multi-character secondary ethnicity is split into single
							// characters joined by semicolons, so "AB" becomes "A;B". A
							// one-character value is kept as is.
							if(!secethnicS.equals(""))
							{
								String fsecethnicS = secethnicS;
								
								if(secethnicS.length()>1)
								{
									fsecethnicS = "";
									
									for (int e = 0; e<secethnicS.length();e++)
									{
										
										if(!fsecethnicS.equals(""))
										{
											fsecethnicS += ";";
										}//end of if ;needed
										
										fsecethnicS += secethnicS.substring(e,e+1);
										
									}//end of run through
									
								}//end of secethnic being longer than one
								
								secethnicS = fsecethnicS;
								
							}//end of sec ethnic not empty
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
						
						// Outside Jefferson, the ELL column is "Y" for any proficiency code other
						// than empty or "01", and blank otherwise. In Jefferson the raw code is
						// exported, with empty treated as "01", and the 01, 02 and 03 totals are
						// counted.
						if(!districtS.equals(getDistrict("jefferson")))
						{

							if (getValue("stenglishprof", CentralQuery).equals("") || getValue("stenglishprof", CentralQuery).equals("01")) 
							{
								// nothing
							} 
							else 
							{
								ellS = "Y";
							}
							
						}
						else
						{
							ellS = getValue("stenglishprof", CentralQuery);
							if(ellS.equals("")){
								ellS = "01";
							}
							
							if (ellS.equals("01")){
								ell01++;
							}
							
							if (ellS.equals("02")) {
								ell02++;
							}
							
							if (ellS.equals("03")) {
								ell03++;
							}
						}
						
	
						mailadd = getValue("staddress1", CentralQuery);
						mailapt = getValue("staddress2", CentralQuery);
						mailcity = getValue("stcity", CentralQuery);
						mailstate = getValue("ststate", CentralQuery);
						mailzip = getValue("stzip", CentralQuery)+ getValue("stzip4", CentralQuery);

						first3 = "";
						last4 = "";
	
						try 
						{
							// Splits the home number after three characters. A number shorter than
							// three characters throws, leaving both parts empty, so the home
							// number becomes empty.
							first3 = stuHomePh.substring(0, 3);
							last4 = stuHomePh.substring(3);
						} 
						catch (Exception e) 
						{
							// nothing
						}
	
						stuHomePh = first3 + last4;
						
						try
						{
							
							// In Jefferson, the area code has any parentheses stripped and is
							// rewrapped, so "123" or "(123" become "(123)". A split home number
							// gets a hyphen, so "5551234" becomes "555-1234".
							if(districtS.equals(getDistrict("jefferson")))
							{
								
								if(!stuAreaCode.equals(""))
								{
									stuAreaCode = stuAreaCode.replaceAll("\\(", "");
									stuAreaCode = stuAreaCode.replaceAll("\\)", "");
									stuAreaCode = "(" + stuAreaCode + ")";
								}
								
								if(!stuHomePh.equals("") && !first3.equals("") && !last4.equals(""))
								{
									stuHomePh = first3 + "-" + last4;
								}
							}//end of added for Jefferson
							
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
	
						// The student's own area code wins. Otherwise the default area code is
						// used, but only when there is a home number. Example: area "", default
						// "(123)", home "555-1234" gives "(123)555-1234".
						if (!stuAreaCode.equals(""))
						{
							stuWholePh = stuAreaCode + stuHomePh;
						}
						else if (!defaultAreaCode.equals("") && !stuHomePh.equals("")) 
						{
							stuWholePh = defaultAreaCode + stuHomePh;
						}
						else 
						{
							stuWholePh = stuHomePh;
						}
						String housenumS = "";
						streetnameS = "";
	
	
						Vector addrV = new Vector(1, 1);
						
						// CHECK STUMAILADDRESS
						String stuMailAddressS = stuMailAddress;
						// Copies for the Student Mail columns. When the mailing street is empty,
						// all four take the physical address values instead.
						String stuMailCityS = stuMailCity;
						String stuMailStateS = stuMailState;
						String stuMailZipS = stuMailZip;
						
						try
						{
							if (stuMailAddressS.equals(""))
							{
								stuMailAddressS = stuPhyAddress;
								stuMailCityS = stuPhyCity;
								stuMailStateS = stuPhyState;
								stuMailZipS = stuPhyZip;
								
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
						// The house number and street come from the physical address when it is
						// set, otherwise from the mailing address. They are used for the home
						// columns when address records are not in use.
						if (stuPhyAddress == null || stuPhyAddress.equals("")) 
						{
							addrV = getAddressinfo(stuMailAddress);
						} 
						else 
						{
							addrV = getAddressinfo(stuPhyAddress);
						}
	
						try 
						{
							// getAddressinfo returns [house number, street], so indexes 0 and 1
							// are safe whenever the vector is non-empty.
							if (addrV == null || addrV.size()<=0)
							{
								// nothing
							}
							else 
							{
								housenumS = addrV.elementAt(0).toString();
								streetnameS = addrV.elementAt(1).toString();
							}
						}
						catch (Exception getadd)
						{
							getadd.printStackTrace();
						}
	
						// check the pickup address
						String pickuphousenumS = "";
						String pickupstreetS = "";
	
						addrV = new Vector(1, 1);
	
						// Pickup and drop-off streets are split the same way. An empty address
						// keeps an empty vector, so both parts stay blank.
						if (pickupaddr1S == null || pickupaddr1S.equals("")) 
						{
							// nothing to do here
						} 
						else 
						{
							addrV = getAddressinfo(pickupaddr1S);
						}
	
						try 
						{
							if (addrV == null || addrV.size()<=0)
							{
								// nothing
							} 
							else 
							{
								pickuphousenumS = addrV.elementAt(0).toString();
								pickupstreetS = addrV.elementAt(1).toString();
							}
						} 
						catch (Exception getadd)
						{
							getadd.printStackTrace();
						}
	
						// check the dropoff address
						String dropoffhousenumS = "";
						String dropoffstreetS = "";
	
						// reset addrV for use in this function
						addrV = new Vector(1, 1);
	
						if (dropoffaddr1S == null || dropoffaddr1S.equals("")) 
						{
							// nothing to do here
						} 
						else 
						{
							addrV = getAddressinfo(dropoffaddr1S);
						}
	
						try 
						{
							if (addrV == null || addrV.size()<=0)
							{
								// nothing
							}
							else 
							{
								dropoffhousenumS = addrV.elementAt(0).toString();
								dropoffstreetS = addrV.elementAt(1).toString();
							}
						} 
						catch (Exception getadd)
						{
							getadd.printStackTrace();
						}
						addrV = null;
	
						// get the optional codes
						magnetTransferS = "";
						sped = "";
	
						try
						{
							// get magnet code
							if (inPrograms != null)
							{
	
								// The first match in the order 46, 47, 9E, 9D, 9F, 9B becomes the
								// magnet value. The test is a substring check on the code list, so
								// codes that contain one of these also match.
								String progS = inPrograms.getCodes(stuSid);
								progS = progS == null ? "" : progS.trim();
	
								if (!progS.equals(""))
								{
									if (progS.contains("46")) 
									{
										magnetTransferS = "46";
									} 
									else if (progS.contains("47")) 
									{
										magnetTransferS = "47";
									} 
									else if (progS.contains("9E")) 
									{
										magnetTransferS = "9E";
									}
									else if (progS.contains("9D")) 
									{
										magnetTransferS = "9D";
									} 
									else if (progS.contains("9F")) 
									{
										magnetTransferS = "9F";
									}
									else if (progS.contains("9B")) 
									{
										magnetTransferS = "9B";
									} 
									else 
									{
										magnetTransferS = "";
									}
								}
							}
	
							// SPEC codes are consulted only when no program matched. The trimmed
							// SPEC code list itself is what the Special Education column exports,
							// so it is blank whenever a program code was found. MGT, ZOD and ZID,
							// in that order, can supply the magnet value.
							if (magnetTransferS.equals("") && inSpec != null) 
							{
								sped = inSpec.getCodes(stuSid);//get the codes
								sped = sped == null ? "" : sped.trim();
								
								if (!sped.equals("")) 
								{

									if (sped.contains("MGT")) 
									{
										magnetTransferS = "MGT";
									} 
									else if (sped.contains("ZOD")) 
									{
										magnetTransferS = "ZOD";
									} 
									else if (sped.contains("ZID")) 
									{
										magnetTransferS = "ZID";
									}
								}
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}//end of getting sped or programs
						
						sped18TransS = "";
						spedstatusS = "";
						primexceptS = "";
						secexcept1S = "";
						
						try
						{
							// For special education students the status is "Y", and primary and
							// first secondary exceptionalities are read through chk_sped_excep,
							// each cut to two characters. If any of these calls throws, the
							// service flag is cleared but values already set remain.
							if (jsped!= null && jsped.isSpedStudent(stuSid))
							{
								spedstatusS =  "Y";
								
								primexceptS = chk_sped_excep(stuSid, except, jsped, "primary");
								secexcept1S = chk_sped_excep (stuSid, except, jsped, "second1");
								
								// Service code "18" anywhere in the comma-separated service list
								// sets the transportation service flag.
								String[] servsS = StringUtil.scrub(jsped.getSpedStudentServices(stuSid)).split(",");
								
								for(int v = 0 ; v < servsS.length;v++)
								{
									if(servsS[v].trim().equals("18"))
									{
										sped18TransS = "Y";
										break;
									}
								}//end of run through services
								
								servsS = null;
								
							}//end of sped student here
						}
						catch(Exception e)
						{
							sped18TransS = "";
							e.printStackTrace();
						}
						
						busattendantS = "";
						bussuvatstopS = "";
						buswheelchairS = "";
						busseatbeltS = "";
						busharnessS = "";
						buscarseatS = "";
						busparatranssuptS = "";
						// special transportation codes
						try
						{
							// Each comma-separated special transport code maps to one bus column.
							// Codes 02 and 16 both target the wheelchair column, so the later of
							// the two in the list wins. Unknown codes are ignored.
							String spectranscodesS = getValue("stspecialtranscode", CentralQuery);
							
							if(!spectranscodesS.equals(""))
							{
								String[] scodes = spectranscodesS.split(",");
								
								for(int c = 0; c < scodes.length;c++)
								{
									String codeS = scodes[c].trim();
									
									if(codeS.equals("03"))
									{
										busattendantS = "AT";
									}
									else if(codeS.equals("13"))
									{
										bussuvatstopS = "SU";
									}
									else if(codeS.equals("02"))
									{
										buswheelchairS = "WC";
									}
									else if(codeS.equals("16"))
									{
										buswheelchairS = "MW";
									}
									else if(codeS.equals("07"))
									{
										busseatbeltS = "SB";
									}
									else if(codeS.equals("14"))
									{
										busharnessS = "HR";
									}
									else if(codeS.equals("05"))
									{
										buscarseatS = "CS";
									}
									else if(codeS.equals("15"))
									{
										busparatranssuptS = "PS";
									}
									
								}//end of run through codes
							}//end of special trans code not empty
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}//end of getting special bus transportation codes
	
						// get the student OOZ codes
						if (!stuSid.equals("")) 
						{
							// Rows without a student id are not exported. The OOZ code comes from
							// the district-wide map of approved A codes and is blank for students
							// without one.
							oozcodeS = "";
							
							try 
							{
								if (oozstusHM.containsKey(stuSid)) 
								{
									oozcodeS = (String) oozstusHM.get(stuSid);
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							// end of out of zone code info above
	
							// get the OOZ Request school
							oozrequestschS = "";
	
							try 
							{
								// The request school is filled only when that column is on, so the
								// row never carries a value without its header.
								if (exportOOZRequestSchS.equals("true") && oozstusrequestschoolsHM.containsKey(stuSid)) 
								{
									oozrequestschS = (String) oozstusrequestschoolsHM.get(stuSid);
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}//end of getting out of zone request school
							
							nextschoolS = "";
							
							try 
							{
								if (exportnextschoolS.equals("true")) 
								{
									nextschoolS = getValue("stnextschool", CentralQuery);
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}//end of getting next school
	
							// Columns are appended in exactly the order the header list is built
							// after the loop. createFixedLenFile reads positions 0 to 36 by index
							// and later columns by header name, so any column added, dropped or
							// moved here must be mirrored in the header list.
							data = new Vector(1, 1);
	
							data.addElement(stuSid);
							data.addElement(stuLName);
							data.addElement(stuFName);
							data.addElement(stuMiddleName);
	
							try
							{
								// Only Jefferson grades are converted, and only when not blank.
								if(districtS.equals(getDistrict("jefferson")) && !stuGrade.equals(""))
								{
									stuGrade = getGradeLvl(stuSid, stuGrade, jsped, codeSTore);
								}//get the grade level for jefferson
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
							data.addElement(stuGrade);
							data.addElement(stuSchool);
	
							// address records from the address table
							if (newAdd.equalsIgnoreCase("true"))
							{
								// With address records in use, the 911 record is exported when it
								// has a house number, otherwise the regular address record. Either
								// way six columns are added, the street being name plus suffix.
								addRec911 = getAddressData.getAddressRecord(dlink, stAdd911UUID);
								
								housenumS = addRec911.getAdhouseno();
								
								if(!housenumS.equals(""))
								{
									data.addElement(housenumS);
									data.addElement(addRec911.getAdstreetname() + " "+ addRec911.getAdstreetsuffix());
									data.addElement(addRec911.getAdsubstreet1());
									data.addElement(addRec911.getAdcity());
									data.addElement(addRec911.getAdprovincestate());
									data.addElement(addRec911.getAdzip());
								}
								else
								{
									// get the phys address
									addRec = getAddressData.getAddressRecord(dlink, stAddUUID);
									
									data.addElement(addRec.getAdhouseno());
									data.addElement(addRec.getAdstreetname() + " "+ addRec.getAdstreetsuffix());
									data.addElement(addRec.getAdsubstreet1());
									data.addElement(addRec.getAdcity());
									data.addElement(addRec.getAdprovincestate());
									data.addElement(addRec.getAdzip());
								}
							
							}														
							else
							{
								// Without address records, the parsed house number and street are
								// followed by apartment, city, state and zip, taken from the same
								// source the street was parsed from.
								data.addElement(housenumS);
								data.addElement(streetnameS);
								// if staddress911 is not empty export
	
								if (stuPhyAddress == null || stuPhyAddress.equals("")) 
								{
									data.addElement(stuMailApt);
									data.addElement(stuMailCity);
									data.addElement(stuMailState);
									data.addElement(stuMailZip);
								} 
								else 
								{
									data.addElement(stuPhyApt);
									data.addElement(stuPhyCity);
									data.addElement(stuPhyState);
									data.addElement(stuPhyZip);
								}
							}
							
							
							data.addElement(stuBirthDate);
							data.addElement(stuWholePh);

							// Emergency mode exports contact 1's home, work and cell numbers and
							// the three contact names. Parent mode exports one phone and the name
							// of father, mother and guardian, each independent of the contact
							// ordering.
							if (!exportfathmotherguardS.equals("true"))
							{
								data.addElement(emhome);// 1st emerg home
								
								data.addElement(emwork);
								data.addElement(emcell);
								data.addElement(emcontact1S);
								data.addElement(emcontact2S);
								data.addElement(emcontact3S);
								
							} 
							else 
							{
								try
								{
									// Each parent phone falls back from cell to work to home,
									// taking the first that formats to a non-empty string.
									// Example: no father cell but a work number gives the work
									// number.
									String fatherphoneS = formatphone(emcellF, emcellF1, defaultAreaCode);
									
									if(fatherphoneS.equals(""))
									{
										fatherphoneS = formatphone(emworkF, emworkF1, defaultAreaCode);
									}
									
									if(fatherphoneS.equals(""))
									{
										fatherphoneS = formatphone(emhomeF, emhomeF1, defaultAreaCode);
									}
									
									String motherphoneS = formatphone(emcellM, emcellM1, defaultAreaCode);
									
									if(motherphoneS.equals(""))
									{
										motherphoneS = formatphone(emworkM, emworkM1, defaultAreaCode);
									}
									
									if(motherphoneS.equals(""))
									{
										motherphoneS = formatphone(emhomeM, emhomeM1, defaultAreaCode);
									}
									
									String guardphoneS = formatphone(emcellG, emcellG1, defaultAreaCode);
									
									if(guardphoneS.equals(""))
									{
										guardphoneS = formatphone(emworkG, emworkG1, defaultAreaCode);
									}
									
									if(guardphoneS.equals(""))
									{
										guardphoneS = formatphone(emhomeG, emhomeG1, defaultAreaCode);
									}
									data.addElement(fatherphoneS);
									data.addElement(motherphoneS);
									data.addElement(guardphoneS);
									
									data.addElement(fathernameS);
									data.addElement(mothernameS);
									data.addElement(guardnameS);
									
								}
								catch(Exception e)
								{
									System.out.println("Versatrans Export:  could not build father, mother, guardian info...exporting empty values");
									e.printStackTrace();
									// Six empty values keep the row as wide as its header when the
									// parent columns cannot be built.
									data.addElement("");
									
									data.addElement("");
									data.addElement("");
									data.addElement("");
									
									data.addElement("");
									data.addElement("");
									
								}
							}//end of if exporting fath, moth, guard
	
							// Gender, pickup, drop-off, ethnicity, sped, guardian name and magnet
							// columns occupy fixed positions up to index 36, which
							// createFixedLenFile reads by number.
							data.addElement(stuGender);
	
							// added new fields for versa trans
							data.addElement(pickuphousenumS);
							data.addElement(pickupstreetS);
							data.addElement(pickupaptS);
							data.addElement(pickupcityS);
							data.addElement(pickupstateS);
							data.addElement(pickupzipS);
							data.addElement(dropoffhousenumS);
							data.addElement(dropoffstreetS);
							data.addElement(dropoffaptS);
							data.addElement(dropoffcityS);
							data.addElement(dropoffstateS);
							data.addElement(dropoffzipS);
							data.addElement(ethnic);
							data.addElement(sped);
							data.addElement(guardNameS);
							data.addElement(magnetTransferS);
							
							//student suffix
							data.addElement(truncString(stusuffixS,80));
							//add stu mailing address,city,state,zip
							data.addElement(truncString(stuMailAddressS,80));
							// The mailing columns use the fallback copies, so a student without a
							// mailing street shows the physical address here. Each value is
							// trimmed and cut to 80 characters.
							data.addElement(truncString(stuMailCityS,80));
							data.addElement(truncString(stuMailStateS,80));
							data.addElement(truncString(stuMailZipS,80));
							
							//contact 1 relationship
							data.addElement(truncString(emcont1relationS.toUpperCase(),80));
							//contact 1 cell ph
							data.addElement(truncString(emcont1cellphS,80));
							//contact 1 work ph
							data.addElement(truncString(emcont1workphS,80));
							
							//contact 2 relationship
							data.addElement(truncString(emcont2relationS.toUpperCase(),80));
							//contact 2 cell ph
							data.addElement(truncString(emcont2cellphS,80));
							//contact 2 work ph
							data.addElement(truncString(emcont2workphS,80));
							
							//contact 3 relationship
							data.addElement(truncString(emcont3relationS.toUpperCase(),80));
							//contact 3 cell ph
							data.addElement(truncString(emcont3cellphS,80));
							//contact 3 work ph
							data.addElement(truncString(emcont3workphS,80));
							
							
							// Jefferson's Y/N value is added without truncation. Other districts
							// pass the "Y" or blank value through truncString.
							if(exportbusriderS.equals("true")){
								//bus rider
								if(!districtS.equals(getDistrict("jefferson")))
								{
									data.addElement(truncString(stutransportcodeS,80));
								}
								else
								{
									data.addElement(stutransportcodeS);
								}
							}
							
							//ooz code
							data.addElement(truncString(oozcodeS,80));
							
							// The academy column is added whenever its flag is on, even as a
							// blank, so the column count matches the header.
							if(exportacadprogS.equals("true"))
							{
								//acad prog code
								String acadprogexpS = "";
								
								try
								{
									
									if(otherPrograms!=null)
									{
										String acadprogS = otherPrograms.getCodes(stuSid);
										acadprogS = acadprogS == null ? "" : acadprogS.trim();
										
										if(!acadprogS.equals(""))
										{
											String[] aprogsS = acadprogS.split(",");
											
											for(int i = 0 ;i<aprogsS.length;i++)
											{
												String aprogS = aprogsS[i];
												aprogS = aprogS == null ? "" : aprogS.trim();
												
												if(!aprogS.equals(""))
												{
													if(acadcodesV.contains(aprogS))
													{
														acadprogexpS = aprogS;
														break;
													}
													
												}//end of if <> empty
												
												
											}//end of run through programs for stu
											
											
										}//end of programs/codes not empty
										
									}//end of have other programs
									
									
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}//end of getting academy program
								
								data.addElement(truncString(acadprogexpS,80));
								
							}//end of if exporting academy program
							
							
							// Extended day is "Y" when program code "10" is among the student's
							// codes, otherwise blank.
							if(exportExtDayS.equals("true"))
							{
								//ext day code
								String extdayS = "";
								
								try
								{
									
									if(otherPrograms!=null)
									{
										String othprogsS = otherPrograms.getCodes(stuSid);
										othprogsS = othprogsS == null ? "" : othprogsS.trim();
										
										if(!othprogsS.equals(""))
										{
											String[] aprogsS = othprogsS.split(",");
											
											for(int i = 0 ;i<aprogsS.length;i++)
											{
												String aprogS = aprogsS[i];
												aprogS = aprogS == null ? "" : aprogS.trim();
												
												if(aprogS.equals("10"))
												{
													extdayS = "Y";
													break;
												}
												
											}//end of run through programs for stu
											
											
										}//end of programs/codes not empty
										
									}//end of have other programs
									
									
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}//end of getting extended day
								
								data.addElement(truncString(extdayS,80));
								
							}//end of if exporting extended day
							
							//stu edate
							data.addElement(truncString(stuedateS,80));
							
							//stu second ethnicity
							data.addElement(truncString(secethnicS,80));
							
							//18(transportation) for SPED students flag
							data.addElement(truncString(sped18TransS,80));
							
							//state id
							if(exportStuStateIdS.equals("true"))
							{
								try
								{
									// If the state id read throws, a blank is added instead so the
									// column still lines up with its header.
									data.addElement(truncString(getValue("ststateid", CentralQuery),80));
								}
								catch(Exception e)
								{
									data.addElement("");
									e.printStackTrace();
								}
							}//end of if exporting state id
							
							//export oozrequestschool
							if(exportOOZRequestSchS.equals("true"))
							{
								//ooz request school
								data.addElement(truncString(oozrequestschS,80));
							}
							
							//export next school field
							if(exportnextschoolS.equals("true"))
							{
								//next school
								data.addElement(truncString(nextschoolS,80));
							}
	
							// Outside Jefferson, only primexcept may follow, cut to two
							// characters. Jefferson rows get 26 further columns matching the
							// Jefferson header block.
							if(!districtS.equals(getDistrict("jefferson")))
							{
								if(exportprimexceptS.equals("true"))
								{
									// primexcept
									data.addElement(truncString(primexceptS,2));
								}
								
							}//end of adding non-jefferson items
							else
							{
								data.addElement(ssnS);
								data.addElement(spedstatusS);
								try
								{
										// Only the first code the store holds for the student is
										// translated. A student not in the store keeps the blank
										// permit reset at the start of the row.
										if(transFer != null && transFer.isInCodeStore(stuSid))
										{	
											oozTransferS = translateTransferCode((transFer.getCode(stuSid)), transferHM);
										}
									
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								
								data.addElement(oozTransferS);
								
								try
								{
									raceethnicityS = "";
									
									// In Jefferson the value exported is the converted primary
									// ethnicity from convertToJeffersonEth, not the combined
									// primary and secondary text built just above.
									ethnic = getValue("stethnic", CentralQuery);
									secethnicS = getValue("stsethnic", CentralQuery);
									
									raceethnicityS = secethnicS;
									
									if(!secethnicS.contains(ethnic))
									{
										raceethnicityS = ethnic + raceethnicityS;
									}
									
									if(districtS.equals(getDistrict("jefferson")))
									{
										try
										{
											raceethnicityS = convertToJeffersonEth(ethnic);
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
									
									data.addElement(raceethnicityS);
								}
								catch(Exception e)
								{
									data.addElement("");
									e.printStackTrace();
								}
								
								data.addElement(ellS);
								data.addElement(busattendantS);
								data.addElement(bussuvatstopS);
								data.addElement(buswheelchairS);
								data.addElement(busseatbeltS);
								data.addElement(busharnessS);
								data.addElement(buscarseatS);
								data.addElement(busparatranssuptS);
								data.addElement(primexceptS);
								data.addElement(secexcept1S);
								data.addElement(secexcept2S);
								data.addElement(secexcept3S);
								data.addElement(secexcept4S);
								data.addElement(secexcept5S);
								data.addElement(secexcept6S);
								data.addElement(withdrawS);
								// The personid column carries the student id. createFixedLenFile
								// later strips its leading zeros.
								data.addElement(stuSid);//personid
								data.addElement(householdidS);
								data.addElement(busrefusedS);
								
								cuillierS = "";
								
								try
								{
									if(cullierHM.containsKey(stuSid))
									{
										// Blank unless the CCC query found a period 1, 2, 4 or 5
										// section for this student.
										cuillierS = (String) cullierHM.get(stuSid);
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								
								
								data.addElement(cuillierS);
								data.addElement(votechS);
	
							}//end of if jefferson....needed fields
	
							// A clone goes into rowsV, and the next student starts from a new
							// vector.
							rowsV.add((Vector) data.clone());
							data = null;
							
							
						}//end of stu sid not empty
	
					}//end of student rows
				}catch(Exception e)
				{
					e.printStackTrace();
				}

		       	try
		       	{
		       		// Closed once per school so result sets do not accumulate across the loop;
		       		// close errors are ignored.
		       		if(CentralQuery != null)
		       		{
		       			CentralQuery.close();
		       			CentralQuery = null;
		       		}
		       	}catch(Exception e)
		       	{
		       		
		       	}
	
			}// end of running through the schools
			
			codeSTore = null;
			oozstusHM = null;
			
			if (rowsV == null) 
			{
				rowsV = new Vector(1, 1);
			}

			// Headers are built only when there are rows. With none, nothing is written and only a
			// message is printed.
			if (rowsV.size() > 0) 
			{
				Vector headersV = new Vector(1, 1);

				try
				{
					// This order must match the row order in the student loop, including every
					// conditional column. createFixedLenFile locates later columns by looking
					// these exact strings up with indexOf.
					headersV.addElement("Student lD");
					headersV.addElement("Last Name");
					headersV.addElement("First Name");
					headersV.addElement("Middle Name/lnitial");
					headersV.addElement("Grade");
					headersV.addElement("School Building Code");
	
					headersV.addElement("Home House Number");
					headersV.addElement("Home Street");
					headersV.addElement("Home Apartment Number");
	
					headersV.addElement("City");
					headersV.addElement("State");
					headersV.addElement("Zip Code");
	
					headersV.addElement("Date of Birth");
					headersV.addElement("Home Phone Number");
	
	
	
					if (!exportfathmotherguardS.equals("true")) 
					{
						headersV.addElement("Emergency Phone Number 1");
	
						headersV.addElement("Emergency Phone Number 2");
						
						headersV.addElement("Emergency Phone Number 3");
	
						headersV.addElement("Emergency Contact 1");
						headersV.addElement("Emergency Contact 2");
						headersV.addElement("Emergency Contact 3");
					} 
					else 
					{
						headersV.addElement("Father Phone Number");
						headersV.addElement("Mother Phone Number");
						headersV.addElement("Guardian Phone Number");
						
						headersV.addElement("Father name");
						headersV.addElement("Mother name");
						headersV.addElement("Guardian name");
						
					}
	
					headersV.addElement("Gender");
	
					// stuMasterExtend headers here
					headersV.addElement("Pick up House Number");
					headersV.addElement("Pick up Street Name");
					headersV.addElement("Pick up Apartment Number");
					headersV.addElement("Pick up City");
					headersV.addElement("Pick up State");
					headersV.addElement("Pick up Zip Code");// end of
								// pick up
								// headers
					headersV.addElement("Drop off House Number");
					headersV.addElement("Drop off Street Name");
					headersV.addElement("Drop off Apartment Number");
					headersV.addElement("Drop off City");
					headersV.addElement("Drop off State");
					headersV.addElement("Drop off Zip Code");// end of
								// drop off
								// headers
					headersV.addElement("Ethnicity");
					headersV.addElement("Special Education");
	
					headersV.addElement("Guardian Name");
	
					headersV.addElement("Magnet Transfer");
					
					headersV.addElement("Student suffix");
					headersV.addElement("Student Mail Address");
					headersV.addElement("Student Mail City");
					headersV.addElement("Student Mail State");
					headersV.addElement("Student Mail Zip Code");
					
					headersV.addElement("Emergency Contact 1 Relationship");
					headersV.addElement("Emergency Contact 1 Cell Phone");
					headersV.addElement("Emergency Contact 1 Work Phone");
					headersV.addElement("Emergency Contact 2 Relationship");
					headersV.addElement("Emergency Contact 2 Cell Phone");
					headersV.addElement("Emergency Contact 2 Work Phone");
					headersV.addElement("Emergency Contact 3 Relationship");
					headersV.addElement("Emergency Contact 3 Cell Phone");
					headersV.addElement("Emergency Contact 3 Work Phone");
					
					if(exportbusriderS.equals("true"))
					{
						headersV.addElement("Bus Rider");
					}
					
					headersV.addElement("Student OOZ Code");
					if(exportacadprogS.equals("true"))
					{
						headersV.addElement("Academy/Program");
						
					}
					
					if(exportExtDayS.equals("true"))
					{
						headersV.addElement("Extended Day");
						
					}
					
					
					headersV.addElement("Student Entry Date");
					
					headersV.addElement("Student Secondary Ethicity");
					
					headersV.addElement("Sped Transportation Service");
					
					if(exportStuStateIdS.equals("true"))
					{
						headersV.addElement("State ID");
						
					}
					
	
					if(exportOOZRequestSchS.equals("true"))
					{
						headersV.addElement("OOZ Request School");
					}
					
					if(exportnextschoolS.equals("true"))
					{
						headersV.addElement("Next School");
					}
					
					if(!districtS.equals(getDistrict("jefferson")))
					{
						if(exportprimexceptS.equals("true"))
						{
							//original primexcept
							headersV.addElement("primexcept");
						}
						
					}//end of if jefferson, not needed
					else
					{
	
						headersV.addElement("ssn");
						headersV.addElement("spedstatus");
						headersV.addElement("permit");
						headersV.addElement("raceethnicity");
						headersV.addElement("ell");
						headersV.addElement("busattendant");
						headersV.addElement("bussuvatstop");
						headersV.addElement("buswheelchair");
						headersV.addElement("busseatbelt");
						headersV.addElement("busharness");
						headersV.addElement("buscarseat");
						headersV.addElement("busparatranssupt");
						headersV.addElement("primexcept");
						headersV.addElement("secexcept1");
						headersV.addElement("secexcept2");
						headersV.addElement("secexcept3");
						headersV.addElement("secexcept4");
						headersV.addElement("secexcept5");
						headersV.addElement("secexcept6");
						headersV.addElement("withdraw");
						headersV.addElement("personid");
						headersV.addElement("householdid");
						headersV.addElement("busrefused");
						headersV.addElement("cuillier");
						headersV.addElement("votech");
					}//end of if jefferson....adding the headers
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// The header list is passed even when exportheaderS is not "true": createFile then
				// omits the header line, and the fixed-length writer still uses it to find
				// columns.
				exportData(rowsV, fileName, exporttypeS, headersV, districtS, exportheaderS, exportpathS);

			} else 
			{
				System.out.println();
				System.out.println("NO RECORDS WERE GENERATED TO EXPORT");
				System.out.println();
			}

			try
			{
				if(sPS != null)
				{
					// The shared student statement is closed after all schools, since it was
					// reused for each of them.
					sPS.close();
					sPS = null;
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}//end of cleaning up the prepared statement

		}// end of try
		catch (Exception e) 
		{
			e.printStackTrace();
		}// end of outer try
		System.out.println("FINISHED BUILDING THE VERSATRANS EXPORT DATA");
		
		// The ELL totals are non-zero only for Jefferson runs.
		System.out.println("ELL 01 Records: " + ell01);
		System.out.println("ELL 02 Records: " + ell02);
		System.out.println("ELL 03 Records: " + ell03);
	}// end of load all

	/**
	 * Returns the mapped value for the first code of a comma-separated list, or "" for an empty
	 * list or an unmapped code. Example: "A03,A50" looks up only "A03".
	 */
	private String translateTransferCode(String transcodeS, HashMap transferHM) {
		
		String codeS = "";
	
		try
		{
			transcodeS = transcodeS == null ? "" : transcodeS.trim();
			
			if(!transcodeS.equals(""))
			{
				String[] tcodes = transcodeS.split(",");
				transcodeS = tcodes[0];//always get the first code
				
				if(transferHM.containsKey(transcodeS))
				{
					codeS = (String) transferHM.get(transcodeS);
					codeS = codeS==null ? "" : codeS.trim();
				}
				
				tcodes = null;
				
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return codeS;
		
	}// end of translate transfer code

	/**
	 * Fetches the primary ("primary") or first secondary ("second1") exceptionality and cuts it to
	 * two characters. A null from isSped becomes "null" through String.valueOf and is treated as
	 * empty. Any other type string returns "". Errors also return "".
	 */
	private String chk_sped_excep(String sidno, HashMap chkexceptHM, isSped myJsped, String exceptypeS) 
	{
		String exceptionalityS = "";

		try 
		{
			

			String except = "";
			
			if (exceptypeS.equals("primary")) 
			{
				except = StringUtil.scrub(String.valueOf(myJsped.getSpedStudentExcept(sidno)));
			}
			else if(exceptypeS.equals("second1"))
			{
				except = StringUtil.scrub(String.valueOf(myJsped.getSpedStudentSecExcept(sidno)));
			}

			if (!except.equals("null"))
			{
				exceptionalityS = except;
			}
			
			if (exceptionalityS.length() > 2) 
			{
				exceptionalityS = exceptionalityS.substring(0, 2);
			}

			exceptionalityS = StringUtil.scrub(exceptionalityS);

			if (exceptionalityS.length() > 2) 
			{
				exceptionalityS = exceptionalityS.substring(0, 2);
			}

		}//end of try 
		catch (Exception e) 
		{
			exceptionalityS = "";
			e.printStackTrace();
		}
		
		return exceptionalityS;

	}// end of chk_sped_excep

	/**
	 * Loads the exceptionality mapping table through manReader under eocexceptmappings. If loading
	 * fails, the map is empty.
	 */
	public HashMap buildPriExcep() 
	{
		HashMap exceptHM = new HashMap();
		try 
		{
			manReader mr = new manReader();
			exceptHM = mr.getHashMap("eocexceptmappings");
			mr = null;
			
		} 
		catch (Exception getexcepts) 
		{
			getexcepts.printStackTrace();
		}// end of getting the exception mappings

		return exceptHM;
	}// end of buildPriExcep

	/**
	 * Joins an area-code part and a number part. A non-empty area part is prepended as is.
	 * Otherwise the default area code is used when the number is present, otherwise the bare
	 * number. Example: ("", "5551234", "(123)") gives "(123)5551234", and ("", "", "(123)") gives
	 * "".
	 */
	private String formatphone(String npaS, String npxS, String defaultAreaCode)
	{
		String phoneS = "";

		try 
		{
			npaS = npaS == null ? "" : npaS.trim();
			npxS = npxS == null ? "" : npxS.trim();
			defaultAreaCode = defaultAreaCode == null ? "" : defaultAreaCode.trim();
			
			if(!npaS.equals(""))
			{
				phoneS = npaS + npxS;
			}
			else if(!defaultAreaCode.equals("") && !npxS.equals(""))
			{
				phoneS = defaultAreaCode + npxS;
			}
			else
			{
				phoneS = npxS;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return phoneS;

	}// end of formatphone

	/**
	 * Loads the relationship code map through manReader under jcmbbxParentRelation. On failure an
	 * empty map is returned, so every relationship column stays blank.
	 */
	private HashMap getEmerRelationshipCodes() 
	{

		HashMap stnamesHM = new HashMap();
		try 
		{
			manReader mr = new manReader();
			stnamesHM = mr.getHashMap("jcmbbxParentRelation");
			mr = null;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return stnamesHM;
	}// end of emegency codes

	/**
	 * Creates the export directory if needed, then chooses the writer: FIX-LENGTH in any case goes
	 * to the fixed-width writer, and every other type to the delimited writer.
	 */
	private void exportData(Vector rows, String fileName, String exporttypeS, Vector headersV, String districtS, String exportheaderS, String exportpathS) 
	{
		try 
		{

			try 
			{
				new File(exportpathS).mkdirs();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}// end of making directories not necessary

			// if user choose fix length txt exportfile
			if (exporttypeS.equalsIgnoreCase("FIX-LENGTH"))
			{
				createFixedLenFile(rows, fileName, districtS, headersV);
			}
			else
			{
				createFile(rows, fileName, headersV, exporttypeS, exportheaderS);
			}// end of writing quote and comma exportfile
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}// end of exportData

	/**
	 * Writes rows as quote-comma lines, or as tab lines when the type is exactly "TAB". For TAB
	 * the name gets a .txt extension: "versa_trans.csv" becomes "versa_trans.txt", and "out"
	 * becomes "out.txt". The header line is written only when exportheaderS is "true".
	 */
	private void createFile(Vector rowsV, String outfileS, Vector headersV, String delimtypeS, String exportheaderS) {
		
		try 
		{
			try 
			{
				if (delimtypeS.equals("TAB")) 
				{
					outfileS = outfileS.replace(".csv", ".txt");
					if (!outfileS.endsWith(".txt")) 
					{
						outfileS = outfileS + ".txt";
					}
				}

			} catch (Exception e) 
			{
				e.printStackTrace();
			}

			// writeBytes writes only the low byte of each character, so characters outside
			// single-byte range are not preserved.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(outfileS));

			try 
			{
				// write out the header
				if(exportheaderS.equals("true") && headersV.size() > 0)
				{
					// Each header is wrapped in double quotes and separated by commas, or
					// separated by tabs in TAB mode. The last header ends the line with "\n".
					for (int r = 0; r < headersV.size(); r++) 
					{
						String headS = headersV.elementAt(r).toString();
	
						if (!delimtypeS.equals("TAB")) 
						{
	
							if (r != headersV.size() - 1) 
							{
								out.writeBytes("\"" + headS + "\",");
							} 
							else 
							{
								out.writeBytes("\"" + headS + "\"\n");
							}
	
						} 
						else 
						{
							if (r != headersV.size() - 1) 
							{
								out.writeBytes(headS + "\t");
							} 
							else 
							{
								out.writeBytes(headS + "\n");
							}
						}// end of writing the header
	
					}// end of run through each header
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}// end of writing column headers

			try 
			{

				for (int r = 0; r < rowsV.size(); r++) 
				{

					Vector cV = (Vector) rowsV.elementAt(r);

					if (cV == null) 
					{
						cV = new Vector(1, 1);
					}

					for (int c = 0; c < cV.size(); c++) 
					{
						// In quote-comma mode, commas and double quotes are removed from each
						// value so no value can break the quoting. In TAB mode only tab characters
						// are removed. A null element throws, and the catch outside the row loop
						// stops writing the remaining rows.
						String valS = cV.elementAt(c).toString();
						valS = valS == null ? "" : valS.trim();

						if (!delimtypeS.equals("TAB")) 
						{
							try 
							{
								valS = valS.replaceAll(",", "");
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}

							try 
							{
								valS = valS.replaceAll("\"", "");
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}

							if (c != cV.size() - 1) 
							{
								out.writeBytes("\"" + valS + "\",");
							} 
							else 
							{
								out.writeBytes("\"" + valS + "\"\n");
							}

						} 
						else 
						{
							try 
							{
								valS = valS.replaceAll("\t", "");
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}

							if (c != cV.size() - 1) 
							{
								out.writeBytes(valS + "\t");
							} 
							else 
							{
								out.writeBytes(valS + "\n");
							}

						}// end of writing a new comma

					}// end of run through each column

				}// end of run through each row building record

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}// end of writing any quote comma record

			// After the last row, an extra "\r\n" is written before the stream is closed.
			out.writeBytes("\r\n");
			out.close();
			out = null;

			System.out.println();
			System.out.println("SUCCESSFULLY CREATED QUOTE/COMMA DELIMITED FILE NAMED:  " + outfileS);
			System.out.println();

		} // end of writing the file
		catch (Exception quotcomma) 
		{
			quotcomma.printStackTrace();
		}

	}// end of quote comma data

	/**
	 * Splits an address into [house number, street]. The leading token is a house number only when
	 * it parses as an int. Examples: "123 Main St" gives ["123", "Main St"], "12A Main St" gives
	 * ["", "12A Main St"], "Main" gives ["", "Main"], and "" gives ["", ""].
	 */
	private Vector getAddressinfo(String addressS) 
	{
		Vector retV = new Vector(1, 1);
		String housenumS = "";
		String streetnameS = "";

		try 
		{

			if (!addressS.equals("")) 
			{
				
				// get street name
				streetnameS = addressS;

				if (addressS.indexOf(" ", 0) > -1)
				{
					String hnumS = addressS.substring(0, addressS.indexOf(" ", 0));
					hnumS = hnumS == null ? "" : hnumS.trim();
					streetnameS = streetnameS == null ? "" : streetnameS.trim();

					if (!hnumS.equals(""))
					{
						try 
						{
							Integer.parseInt(hnumS);
							
							housenumS = hnumS;
							housenumS = housenumS.trim();
							streetnameS = addressS.substring(hnumS.length());
						} 
						catch (Exception toInt) 
						{
							// nothing
						}

					}
				}

			}// end of getting streetnumber here

		} catch (Exception whatever) {
			// nothing
		}

		if (retV == null) 
		{
			retV = new Vector(1, 1);
		}

		housenumS = housenumS == null ? "" : housenumS.trim();
		streetnameS = streetnameS == null ? "" : streetnameS.trim();

		retV.addElement(housenumS);
		retV.addElement(streetnameS);

		return retV;
	}// end of getting the address

	/**
	 * Writes one fixed-width line per row to fileName, unchanged, and sends rows rejected by the
	 * street check to fileName + "_omitted.txt". Every value is upper-cased and trimmed, then
	 * padded or cut to its field width. The line layout and widths differ between Jefferson and
	 * other districts.
	 */
	private void createFixedLenFile(Vector rowsV, String fileName, String districtS, Vector headersV) 
	{
		String studentId = "";
		String studentLname = "";
		String studentFname = "";
		String studentMname = "";
		String studentGrade = "";
		String schoolBuildingNumber = "";
		String studentHouseNumber = "";
		String studentAddress = "";
		String apartment = "";
		String studentCity = "";
		String studentState = "";
		String studentZip = "";
		String studentBirthdate = "";
		String studentPhone = "";
		String emerhome = "";
		String emerwork = "";
		String emercell = "";
		String contact1name = "";
		String contact2name = "";
		String contact3name = "";
		String studentGender = "";
		String emerhouseno = "";
		String emadd = "";
		String emapt = "";
		String emcity = "";
		String emstate = "";
		String emzip = "";
		String mailhouseno = "";
		String mailadd = "";
		String mailapt = "";
		String mailcity = "";
		String mailst = "";
		String mailzip = "";
		String ethnic = "";
		String sped = "";
		String lastTwoOfBirthday = "";
		String students = "";
		String guardName = "";
		String magnetS = "";
		
		String ssnS = "";
		String spedstatusS = "";
		String oozTransferS = "";
		String raceethnicityS = "";
		String ellS = "";
		String busattendantS = "";
		String bussuvatstopS = "";
		String buswheelchairS = "";
		String busseatbeltS = "";
		String busharnessS = "";
		String buscarseatS = "";
		String busparatranssuptS = "";
		String primexceptS = "";
		String secexcept1S = "";
		String secexcept2S = "";
		String secexcept3S = "";
		String secexcept4S = "";
		String secexcept5S = "";
		String secexcept6S = "";
		String withdrawS = "";
		String personidS = "";
		String householdidS = "";
		String busrefusedS = "";
		String cuillierS = "";
		String votechS = "";
		String busriderS = "";
		String streetnumberS = "";
		String streetnameS = "";
		String apartmentS = "";
	
		
		int indexOfSpace = -1;

		try 
		{

			// The omitted file name keeps the original extension, so "versa_trans.csv" gives
			// "versa_trans.csv_omitted.txt".
			String omitFileName = fileName + "_omitted.txt";
		
			FileWriter omitFile = new FileWriter(omitFileName);
			System.out.println("Building File: " + fileName);
			FileWriter myFile = new FileWriter(fileName);

			File outPut = new File(fileName);
			File omitOutPut = new File(omitFileName);
			omitOutPut.createNewFile();

			if (!omitOutPut.isFile())
			{
				System.out.println();
				System.out.println("CREATION OF OMITTED FILE FAILED");
				System.out.println();
			}

			outPut.createNewFile();
			
			if (!outPut.isFile()) 
			{
				System.out.println();
				System.out.println("CREATION OF EXPORT FILE FAILED");
				System.out.println();
			}

			PrintWriter pw = new PrintWriter(myFile);
			PrintWriter omit = new PrintWriter(omitFile);

			// Goes false for a row to be omitted and is set back to true once that row is written
			// to the omit file, so the decision never carries over to the next row.
			boolean write = true;
			Vector cV = new Vector(1, 1);

			for (int i = 0; i < rowsV.size(); i++) 
			{
				studentId = "";
				studentLname = "";
				studentFname = "";
				studentMname = "";
				studentGrade = "";
				schoolBuildingNumber = "";
				studentHouseNumber = "";
				studentAddress = "";
				apartment = "";
				studentCity = "";
				studentState = "";
				studentZip = "";
				studentBirthdate = "";
				studentPhone = "";
				emerhome = "";
				emerwork = "";
				emercell = "";
				contact1name = "";
				contact2name = "";
				contact3name = "";
				studentGender = "";
				emerhouseno = "";
				emadd = "";
				emapt = "";
				emcity = "";
				emstate = "";
				emzip = "";
				mailhouseno = "";
				mailadd = "";
				mailapt = "";
				mailcity = "";
				mailst = "";
				mailzip = "";
				ethnic = "";
				sped = "";
				guardName = "";
				magnetS = "";
				
				ssnS = "";
				spedstatusS = "";
				oozTransferS = "";
				raceethnicityS = "";
				ellS = "";
				busattendantS = "";
				bussuvatstopS = "";
				buswheelchairS = "";
				busseatbeltS = "";
				busharnessS = "";
				buscarseatS = "";
				busparatranssuptS = "";
				primexceptS = "";
				secexcept1S = "";
				secexcept2S = "";
				secexcept3S = "";
				secexcept4S = "";
				secexcept5S = "";
				secexcept6S = "";
				withdrawS = "";
				personidS = "";
				householdidS = "";
				busrefusedS = "";
				streetnumberS = "";
				streetnameS = "";
				apartmentS = "";
				cuillierS = "";
				votechS = "";
				busriderS = "";
				
				cV = (Vector) rowsV.elementAt(i);
				
				
				// Positions 0 to 36 are read by number, so this layout depends on the order
				// loadAll appends the row. A row shorter than 37 columns throws, and the outer
				// catch ends the file.
				studentId = cV.elementAt(0).toString().toUpperCase().trim();
				studentLname = cV.elementAt(1).toString().toUpperCase().trim();
				studentFname = cV.elementAt(2).toString().toUpperCase().trim();
				studentMname = cV.elementAt(3).toString().toUpperCase().trim();
				studentGrade = cV.elementAt(4).toString().toUpperCase().trim();
				schoolBuildingNumber = cV.elementAt(5).toString().toUpperCase().trim();
				studentHouseNumber = cV.elementAt(6).toString().toUpperCase().trim();
				studentAddress = cV.elementAt(7).toString().toUpperCase().trim();
				
				
				//don't allow student without streets.
				if((!districtS.equals(getDistrict("jefferson"))) && 
						(studentAddress == null || studentAddress.length()<3))
				{
					// Outside Jefferson, a student whose street (position 7) is shorter than three
					// characters goes to the omitted file instead of the export.
					write = false;
				}
				
				apartment = cV.elementAt(8).toString().toUpperCase().trim();
				studentCity = cV.elementAt(9).toString().toUpperCase().trim();
				studentState = cV.elementAt(10).toString().toUpperCase().trim();
				studentZip = cV.elementAt(11).toString().toUpperCase().trim();
				studentBirthdate = cV.elementAt(12).toString().toUpperCase().trim();
				studentPhone = cV.elementAt(13).toString().toUpperCase().trim();
				emerhome = cV.elementAt(14).toString().toUpperCase().trim();
				emerwork = cV.elementAt(15).toString().toUpperCase().trim();
				emercell = cV.elementAt(16).toString().toUpperCase().trim();
				contact1name = cV.elementAt(17).toString().toUpperCase().trim();
				contact2name = cV.elementAt(18).toString().toUpperCase().trim();
				contact3name = cV.elementAt(19).toString().toUpperCase().trim();
				studentGender = cV.elementAt(20).toString().toUpperCase().trim();
				emerhouseno = cV.elementAt(21).toString().toUpperCase().trim();
				emadd = cV.elementAt(22).toString().toUpperCase().trim();
				emapt = cV.elementAt(23).toString().toUpperCase().trim();
				emcity = cV.elementAt(24).toString().toUpperCase().trim();                     
				emstate = cV.elementAt(25).toString().toUpperCase().trim();
				emzip = cV.elementAt(26).toString().toUpperCase().trim();
				mailhouseno = cV.elementAt(27).toString().toUpperCase().trim();
				mailadd = cV.elementAt(28).toString().toUpperCase().trim();
				mailapt = cV.elementAt(29).toString().toUpperCase().trim();
				mailcity = cV.elementAt(30).toString().toUpperCase().trim();
				mailst = cV.elementAt(31).toString().toUpperCase().trim();
				mailzip = cV.elementAt(32).toString().toUpperCase().trim();
				ethnic = cV.elementAt(33).toString().toUpperCase().trim();
	
				sped = cV.elementAt(34).toString().toUpperCase().trim();
	
				 
				guardName = cV.elementAt(35).toString().toUpperCase().trim();
	
				magnetS = cV.elementAt(36).toString().toUpperCase().trim();
				
				// later columns are located by header name
				if(!districtS.equals(getDistrict("jefferson")))
				{
					try
					{
						// Outside Jefferson, primexcept exists only when its option was on. A
						// missing header gives index -1, the read throws, and the value stays
						// empty.
						primexceptS = cV.elementAt(headersV.indexOf("primexcept")).toString().toUpperCase().trim();
					}
					catch(Exception e)
					{
						//nothing
					}
					
				}//end of adding stuff
				else
				{
					
					// Every other name looked up here must be in headersV. A missing one gives index -1,
					// elementAt throws, and the outer catch ends the whole file. "Bus Rider" is in
					// the list only when the bus rider option is on, so it is read only when present.
					ssnS = cV.elementAt(headersV.indexOf("ssn")).toString().toUpperCase().trim();
					spedstatusS = cV.elementAt(headersV.indexOf("spedstatus")).toString().toUpperCase().trim();
					oozTransferS= cV.elementAt(headersV.indexOf("permit")).toString().toUpperCase().trim();
					raceethnicityS = cV.elementAt(headersV.indexOf("raceethnicity")).toString().toUpperCase().trim();
					ellS = cV.elementAt(headersV.indexOf("ell")).toString().toUpperCase().trim();
					busattendantS = cV.elementAt(headersV.indexOf("busattendant")).toString().toUpperCase().trim();
					bussuvatstopS = cV.elementAt(headersV.indexOf("bussuvatstop")).toString().toUpperCase().trim();
					buswheelchairS = cV.elementAt(headersV.indexOf("buswheelchair")).toString().toUpperCase().trim();
					busseatbeltS = cV.elementAt(headersV.indexOf("busseatbelt")).toString().toUpperCase().trim();
					busharnessS = cV.elementAt(headersV.indexOf("busharness")).toString().toUpperCase().trim();
					buscarseatS = cV.elementAt(headersV.indexOf("buscarseat")).toString().toUpperCase().trim();
					busparatranssuptS = cV.elementAt(headersV.indexOf("busparatranssupt")).toString().toUpperCase().trim();
					primexceptS = cV.elementAt(headersV.indexOf("primexcept")).toString().toUpperCase().trim();
					secexcept1S = cV.elementAt(headersV.indexOf("secexcept1")).toString().toUpperCase().trim();
					secexcept2S = cV.elementAt(headersV.indexOf("secexcept2")).toString().toUpperCase().trim();
					secexcept3S = cV.elementAt(headersV.indexOf("secexcept3")).toString().toUpperCase().trim();
					secexcept4S = cV.elementAt(headersV.indexOf("secexcept4")).toString().toUpperCase().trim();
					secexcept5S = cV.elementAt(headersV.indexOf("secexcept5")).toString().toUpperCase().trim();
					secexcept6S = cV.elementAt(headersV.indexOf("secexcept6")).toString().toUpperCase().trim();
					withdrawS = cV.elementAt(headersV.indexOf("withdraw")).toString().toUpperCase().trim();
					personidS = cV.elementAt(headersV.indexOf("personid")).toString().toUpperCase().trim();
					householdidS = cV.elementAt(headersV.indexOf("householdid")).toString().toUpperCase().trim();
					busrefusedS = cV.elementAt(headersV.indexOf("busrefused")).toString().toUpperCase().trim();
					streetnumberS = cV.elementAt(headersV.indexOf("Home House Number")).toString().toUpperCase().trim();
					streetnameS = cV.elementAt(headersV.indexOf("Home Street")).toString().toUpperCase().trim();
					apartmentS = cV.elementAt(headersV.indexOf("Home Apartment Number")).toString().toUpperCase().trim();
					cuillierS = cV.elementAt(headersV.indexOf("cuillier")).toString().toUpperCase().trim();
					votechS = cV.elementAt(headersV.indexOf("votech")).toString().toUpperCase().trim();
					if(headersV.indexOf("Bus Rider") > -1)
					{
						busriderS = cV.elementAt(headersV.indexOf("Bus Rider")).toString().toUpperCase().trim();
					}

					
				}//end of reading the Jefferson columns
	
				cV = null;
	
				studentBirthdate = studentBirthdate == null ? "" : studentBirthdate.trim();
	
				if(!districtS.equals(getDistrict("jefferson")))
				{
					// get the birth date size and format properly
					if (!studentBirthdate.equals("")) 
					{
						try 
						{
							// get last two characters and put them with first 6
							lastTwoOfBirthday = studentBirthdate.substring(8);
							// get first part of birthday
							studentBirthdate = studentBirthdate.substring(0, 6);
							// concatonate them together
							studentBirthdate = studentBirthdate + lastTwoOfBirthday;
	
						} 
						catch (Exception ex) 
						{
							System.out.println("Error formatting student birthdate: " + ex);
						}
					}// end of correcting birth dates
					
				}//end of fixed length modifications
	
				String studentMonth = "99";
				String studentDay = "99";
				String studentYear = "99";
	
				// formatting the birth month day and year
				if(!districtS.equals(getDistrict("jefferson")))
				{
	
					// Only an eight-character date is split at its slashes, so "03/07/10" gives
					// month "03", day "07" and year "10". Anything else leaves all three as "99".
					if (studentBirthdate != null && !studentBirthdate.trim().equals("")&& studentBirthdate.length() == 8)
					{
	
						studentMonth = studentBirthdate.substring(0, studentBirthdate.indexOf("/"));
						studentDay = studentBirthdate.substring(studentBirthdate.indexOf("/") + 1,
								studentBirthdate.lastIndexOf("/"));
						studentYear = studentBirthdate.substring(
								studentBirthdate.lastIndexOf("/") + 1, studentBirthdate.length());
					}
					
				}//end of getting the birthdate
	
				// end of formatting the birth month day and year
	
				//formatting the string before using it
				if(!districtS.equals(getDistrict("jefferson")))
				{
					
					// Non-Jefferson widths. The birth date is padded here, but the record uses the
					// split month, day and year instead.
					studentId = padTruncString(studentId, 12);// student id
					
					studentLname = padTruncString(studentLname, 25);// student Lname
					studentFname = padTruncString(studentFname, 20);// student Fname
					studentMname = padTruncString(studentMname, 20);// student Mname
	
					studentGrade = padTruncString(studentGrade, 6);// student grade
					schoolBuildingNumber = padTruncString(schoolBuildingNumber, 10);// school number
	
					studentHouseNumber = padTruncString(studentHouseNumber, 8);// student street number
					studentAddress = padTruncString(studentAddress, 50);// student address
					apartment = padTruncString(apartment, 10);// student apartment
					studentCity = padTruncString(studentCity, 25);// student city
					studentState = padTruncString(studentState, 2);// student state
					studentZip = padTruncString(studentZip, 10);// student zip
	
					studentBirthdate = padTruncString(studentBirthdate, 20);// student bdate
					studentPhone = padTruncString(studentPhone, 25);// student phone number
	
					emerhome = padTruncString(emerhome, 25);// emer home number
					emerwork = padTruncString(emerwork, 25);// emer work number
					emercell = padTruncString(emercell, 25);// emer cell number
	
					contact1name = padTruncString(contact1name, 25);
					contact2name = padTruncString(contact2name, 25);
					contact3name = padTruncString(contact3name, 25);
	
					studentGender = padTruncString(studentGender, 6);// student gender
					emerhouseno = padTruncString(emerhouseno, 8);
					emadd = padTruncString(emadd, 50);
					emapt = padTruncString(emapt, 10);
					emcity = padTruncString(emcity, 25);
					emstate = padTruncString(emstate, 2);
					emzip = padTruncString(emzip, 10);
					mailhouseno = padTruncString(mailhouseno, 8);
					mailadd = padTruncString(mailadd, 50);
					mailapt = padTruncString(mailapt, 10);
					mailcity = padTruncString(mailcity, 25);
	
					mailst = padTruncString(mailst, 2);
					mailzip = padTruncString(mailzip, 10);
					ethnic = padTruncString(ethnic, 5);
					sped = padTruncString(sped, 5);
					guardName = padTruncString(guardName, 25);
					
					magnetS = padTruncString(magnetS, 3);
					primexceptS = padTruncString(primexceptS, 2);
					
					
				}//end of if not jefferson
				else
				{
					// Jefferson widths. The middle name is not part of the Jefferson record, and
					// the apartment comes from the column found by header name.
					studentId = padTruncString(studentId, 12);// student id
					
					studentLname = padTruncString(studentLname, 20);// student Lname
					
					studentFname = padTruncString(studentFname, 40);// student Fname
					
					studentGrade = padTruncString(studentGrade, 3);// student grade
					
					schoolBuildingNumber = padTruncString(schoolBuildingNumber, 4);// school number
	
					studentHouseNumber = padTruncString(studentHouseNumber, 8);// student street number
					
					studentAddress = padTruncString(studentAddress, 40);// student address
					
					apartmentS = padTruncString(apartmentS, 17);// student apartment
					
					studentCity = padTruncString(studentCity, 20);// student city
					
					studentState = padTruncString(studentState, 2);// student state
					
					studentZip = padTruncString(studentZip, 9);// student zip
	
					studentBirthdate = padTruncString(studentBirthdate, 10);// student bdate
					
					studentPhone = padTruncString(studentPhone, 20);// student phone number
					
					studentGender = padTruncString(studentGender, 1);// student gender
					
					ethnic = padTruncString(ethnic, 5);// ethnicity
					
					spedstatusS = padTruncString(spedstatusS, 2);// sped status
					
				}//end of jefferson
				
				// building the record
				if(!districtS.equals(getDistrict("jefferson")))
				{
					// The non-Jefferson record concatenates the padded fields, with the
					// two-character month, day and year in place of the birth date.
					students = studentId + studentLname + studentFname + studentMname + studentGrade
							+ schoolBuildingNumber + studentHouseNumber + studentAddress + apartment
							+ studentCity + studentState + studentZip + studentMonth + studentDay + studentYear 
							+ studentPhone + emerhome + emerwork + emercell + contact1name 
							+ contact2name + contact3name + studentGender + emerhouseno + emadd + emapt 
							+ emcity + emstate + emzip + mailhouseno + mailadd + mailapt + mailcity + mailst 
							+ mailzip + ethnic + sped + guardName + magnetS;
					
					// The header test uses index greater than zero, which holds whenever
					// primexcept is present, since "Student lD" occupies index 0.
					if(headersV.indexOf("primexcept")>0)
					{
						students += primexceptS;
						
					}
					
				}//end of if not jefferson
				else
				{
					
					ssnS = padTruncString(ssnS, 9);
					spedstatusS = "  ";
					spedstatusS = padTruncString(spedstatusS, 2);
					oozTransferS = padTruncString(oozTransferS,3);
					raceethnicityS = padTruncString(raceethnicityS, 3);
					ellS = padTruncString(ellS, 2);
					busattendantS = padTruncString(busattendantS, 2);
					bussuvatstopS = padTruncString(bussuvatstopS, 2);
					buswheelchairS = padTruncString(buswheelchairS, 2);
					busseatbeltS = padTruncString(busseatbeltS, 2);
					busharnessS = padTruncString(busharnessS, 2);
					buscarseatS = padTruncString(buscarseatS, 2);
					busparatranssuptS = padTruncString(busparatranssuptS, 2);
					primexceptS = padTruncString(primexceptS, 2);
					secexcept1S = padTruncString(secexcept1S, 2);
					secexcept2S = padTruncString(secexcept2S, 2);
					secexcept3S = padTruncString(secexcept3S, 2);
					secexcept4S = padTruncString(secexcept4S, 2);
					secexcept5S = padTruncString(secexcept5S, 2);
					secexcept6S = padTruncString(secexcept6S, 2);
					withdrawS = padTruncString(withdrawS, 1);
					
					try
					{
						if (!personidS.equals(""))
						{
							// The person id is the student id, and parsing it as an int drops
							// leading zeros, so "0001234" is written as "1234". A non-numeric id
							// throws, is printed, and keeps its original text.
							int personidI = Integer.parseInt(personidS);
							personidS = String.valueOf(personidI);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					personidS = padTruncString(personidS, 7);
					householdidS = padTruncString(householdidS, 7);
					busrefusedS = padTruncString(busrefusedS,1);
					streetnumberS = padTruncString(streetnumberS,8);
					streetnameS = padTruncString(streetnameS,40);
					apartmentS = padTruncString(apartmentS, 17);
					votechS = "";
					cuillierS = padTruncString(cuillierS, 6);
					votechS = padTruncString(votechS,5);
					busriderS = padTruncString(busriderS,1);
					
					// The Jefferson record starts with the SSN and puts first name before last
					// name. Single spaces separate the person id, race/ethnicity and ELL fields,
					// and the birth date comes after the household id.
					students = ssnS + studentFname + studentLname + streetnumberS + studentAddress
							+ apartmentS + studentCity + studentState + studentZip + studentGrade
							+ schoolBuildingNumber + studentGender + studentPhone + spedstatusS + oozTransferS
							+ personidS + " " + raceethnicityS + " " + ellS + busattendantS + bussuvatstopS
							+ buswheelchairS	+ busseatbeltS + busharnessS + buscarseatS + busparatranssuptS
							+ primexceptS + secexcept1S + secexcept2S + secexcept3S
							+ secexcept4S + secexcept5S + secexcept6S + withdrawS + householdidS + studentBirthdate
							+ busrefusedS + cuillierS + votechS + busriderS;
					
				}//end of jefferson
				
				
				if(write) 
				{
					// Accepted rows go to the export file and rejected ones to the omitted file. A
					// write failure on either is not reported by PrintWriter here.
					pw.println(students);
				
				} 
				else 
				{
					omit.println(students);
					write = true;
				}
			}// end of run through the rowsV outer

			cV = null;
			pw.flush();

			omit.flush();

			// Closing both writers releases both files. An exception earlier in the method skips
			// these lines.
			pw.close(); // closing print writer object
			omit.close(); // closing omit writer object

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}// end of outer try

	}// end of creating fixed length exportfile

	/**
	 * Converts Jefferson grades: "00" becomes "25". "-1" becomes the isSped grade for special
	 * education students, or "24" when that grade is blank. "-1" for anyone else becomes "24". All
	 * other grades pass through unchanged.
	 */
	private String getGradeLvl(String sidno, String grade, isSped aSped, isInCodeStore codeSTore)
	{
		
		String gradeLvl = grade;
		
		try
		{
			
			if(codeSTore != null && codeSTore.isInCodeStore(sidno) && grade.equals("09"))
			{
				
			}
			
			if(grade.equals("00"))
			{
				gradeLvl = "25";
				
			}
			else if(aSped != null && grade.equals("-1") && aSped.isSpedStudent(sidno))
			{
				
				//sped student grade
				gradeLvl = aSped.getSpedStudentGrade(sidno);
				
				if(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(gradeLvl).equals(""))
				{
					gradeLvl = "24";
				}
				
			}
			else if(grade.equals("-1"))
			{
				gradeLvl = "24";
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return gradeLvl;
				
	}//end of getting the jefferson grade level
	
	/**
	 * Returns "026" for "jefferson", "028" for "lafayette" and "" for any other name. District
	 * comparisons throughout the class rely on these values.
	 */
	private String getDistrict(String distnameS) 
	{
		String distnumS = "";

		try 
		{
			if (distnameS.equals("jefferson")) 
			{
				distnumS = "026";
			}
			else if(distnameS.equals("lafayette"))
			{
				distnumS = "028";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return distnumS;

	}// end of getting the district by distname

	/**
	 * Trims, then right-pads with spaces or cuts to exactly pad characters. Examples: ("AB", 4)
	 * gives "AB  ", and ("ABCDEF", 4) gives "ABCD". A null input yields pad spaces.
	 */
	private String padTruncString(String aString, int pad) {

		if (aString == null) {
			aString = "";
		}

		aString = aString.trim();

		if (aString.length() < pad) {
			while (aString.length() < pad) {
				aString += " ";
			}
		} else if (aString.length() > pad) {
			aString = aString.substring(0, pad);
		}

		return aString;
	}// end of function

	/**
	 * Truncate a string at the specified max length.
	 */
	private String truncString(String aString, int maxI) 
	{

		try 
		{

			// A null input becomes "". A maxI of zero or less means no cut, only a trim.
			aString = aString == null ? "" : aString.trim();

			// if max >0 and the string is greater than the max length then
			// cut it.
			if (maxI > 0 && aString.length() > maxI) 
			{
				aString = aString.substring(0, maxI);
			}

		} catch (Exception e) 
		{
			e.printStackTrace();
		}

		return aString;

	}// end of truncString

	/**
	 * Reads a column as a scrubbed string. A NullPointerException, for example from a null result
	 * set, or an SQLException, for example from a missing column, yields "", so callers never
	 * receive null.
	 */
	private String getValue(String Field, ResultSet CentralQuery) 
	{
		String temp = "";

		try 
		{
			try 
			{
				temp = StringUtil.scrub(CentralQuery.getString(Field));
			}
			catch (NullPointerException e) 
			{
				temp = "";
			}
		}
		catch (SQLException e) 
		{
			// nothing
		}

		return temp;

	}// end of getValue()

	/**
	 * Converts yyyy-MM-dd to MM/dd/yyyy, so "2010-03-07" gives "03/07/2010". Jefferson dates are
	 * returned untouched. Null, empty or under-ten-character values give "". Only the first ten
	 * characters are read.
	 */
	private String convertDateBack(String aDate, String districtS) 
	{
		String anotherDate = aDate;

		try
		{

			if(districtS.equals(getDistrict("jefferson")))
			{
				return anotherDate;
			}
			
			if (anotherDate == null)
			{
				return "";
			}

			if (anotherDate.equals("")) 
			{
				return "";
			}

			if (anotherDate.length() < 10) 
			{
				return "";
			}

			else// yyyy-MM-dd to MM/dd/yyyy
			{
				String firstPart = "";
				String secondPart = "";
				String thirdPart = "";

				anotherDate = anotherDate.trim();
				firstPart = anotherDate.substring(5, 7);
				secondPart = anotherDate.substring(8, 10);
				thirdPart = anotherDate.substring(0, 4);

				anotherDate = firstPart + "/" + secondPart + "/" + thirdPart;
				return anotherDate;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return anotherDate;
	}// end of convertDateBack()

	/**
	 * Runs a raw query through the data link. Any exception is printed and null is returned.
	 */
	private ResultSet Query(String Query, PCLDataLink plink)
	{

		ResultSet retRS = null;

		try {

			retRS = plink.executeQuery(Query, false);

		} catch (SQLException ex) {
			ex.printStackTrace();

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		return retRS;
	}

	/**
	 * Collects each sponsor school's code with leading zeros added to three digits. It skips
	 * blanks, duplicates and codes listed in skipschoolsS, and keeps the order of
	 * readSponsorSchoolNumbers, which is sorted by spschool.
	 */
	private Vector getDistsSchoolsVector(PCLDataLink dlink, String yearS, String districtS, String skipschoolsS) 
	{

		Vector schV = new Vector(1, 1);

		try 
		{

			Vector dschsV = new Vector(1, 1);

			try 
			{
				miscGetSponsorSchools gs = new miscGetSponsorSchools();
				dschsV = gs.readSponsorSchoolNumbers(dlink.getConnection(), yearS, districtS, " order by spschool");
				gs = null;
			} 
			catch (Exception getschools)
			{
				getschools.printStackTrace();
			}// end of getting the sponsor schools

			if (dschsV == null) 
			{
				dschsV = new Vector(1, 1);
			}

			if (dschsV.size() > 0) 
			{
				for (int tI = 0; tI < dschsV.size(); tI++) 
				{
					Vector sV = (Vector) dschsV.elementAt(tI);
	
					// Element 1 of each sponsor row is taken as the school number.
					String schS = StringUtil.scrub(sV.elementAt(1).toString());
					
					if (!schS.equals("")) 
					{
						// Pads with leading zeros so "7" becomes "007". Longer codes are left as
						// they are.
						while (schS.length() < 3) 
						{
							schS = "0" + schS;
						}// end of getting the leading zeros
						
						if (!schV.contains(schS)) 
						{
							
							// A school is skipped when the list contains its padded code in single
							// quotes, so "'007'" matches school 7 but a bare 007 in the list would
							// not.
							if(skipschoolsS.isEmpty() || (!skipschoolsS.isEmpty() && !skipschoolsS.contains("'" + schS + "'")))
							{
								schV.addElement(schS);
							}
							
						}// end of no value in vector add it
					}// end of school code not empty. add it if reached this point
	
					sV = null;
	
				}// end of running through dist schools vector
			}// end of all schools

			dschsV = null;

		}// end of getting all distrinc schools
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return schV;
	}// end of getDistsschoolsVector

	/**
	 * Returns the three SPEC codes MGT, ZOD and ZID.
	 */
	public Vector getMtoM() 
	{
		Vector rV = new Vector(1, 1);
		rV.addElement("MGT");
		rV.addElement("ZOD");
		rV.addElement("ZID");
		return rV;
	}

	private String getmother() 
	{
		return "MOTHER";
	}

	private String getfather() 
	{

		return "FATHER";
	}

	/**
	 * Returns an empty list, so the OOZ queries add no cscode IN condition and accept every code
	 * starting with A.
	 */
	private String getOOZApprovCodeList() 
	{
		String oozapprovalListS = "";

		return oozapprovalListS;
	}

	/**
	 * Maps student ids to their OOZ code for district entries whose code starts with A, that have
	 * a school, and that have no end date or one not yet passed. A student with several such codes
	 * keeps whichever row is read last.
	 */
	private HashMap getoozApprovedStus(PCLDataLink dlink, String districtS) 
	{
		HashMap oozstusHM = new HashMap();

		try 
		{
			String oozapprovalcdListS = getOOZApprovCodeList();

			String oozSql = "select distinct cssidno,cscode from codestore where csdistrict=? ";

			oozSql += "and (cstype is not null and trim(cstype)='OOZ') ";
			oozSql += "and (cssidno is not null and trim(cssidno)<>'') ";

			oozSql += "and cscode is not null and substr(trim(cscode),1,1)='A' ";
			oozSql += "and csschool is not null  ";
			oozSql += "and (csenddate is null or csenddate >= current_date) ";

			if(!oozapprovalcdListS.equals(""))
			{
				oozSql += "and trim(cscode) in (" + oozapprovalcdListS + ") ";

			}//end of putting in the approval code condition
			
			PreparedStatement oozPS = dlink.prepareStatement(oozSql);
			oozPS.setString(1, districtS);
			ResultSet oozRs = oozPS.executeQuery();
			oozSql = null;

			if (oozRs != null) 
			{
				oozRs.beforeFirst();

				while (oozRs.next()) 
				{
					oozstusHM.put(StringUtil.scrub(oozRs.getString("cssidno")), 
									StringUtil.scrub(oozRs.getString("cscode")));
				}// end of addded approved out of zones

			}
			
			try 
			{
				if (oozRs != null) 
				{
					oozRs.close();
					oozRs = null;
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return oozstusHM;
	}// end of getting out of zones for versatrans export

	/**
	 * Same filter as getoozApprovedStus, limited to entries whose trimmed csrefsite equals the
	 * given school, mapping each student id to csschool. A student with several rows keeps the
	 * last school read.
	 */
	private HashMap getoozRequestSchoolForStus(PCLDataLink dlink, String districtS, String schoolS) 
	{
		HashMap oozstusHM = new HashMap();

		try 
		{
			String oozapprovalcdListS = getOOZApprovCodeList();

			String oozSql = "select distinct cssidno,csschool from codestore where csdistrict=? ";

			oozSql += "and (cstype is not null and trim(cstype)='OOZ') ";
			oozSql += "and (cssidno is not null and trim(cssidno)<>'') ";

			oozSql += "and cscode is not null and substr(trim(cscode),1,1)='A' ";
			oozSql += "and csschool is not null and csrefsite is not null ";
			oozSql += "and trim(csrefsite)=? ";
			oozSql += "and (csenddate is null or csenddate >= current_date) ";

			if(!oozapprovalcdListS.equals(""))
			{
				oozSql += "and trim(cscode) in (" + oozapprovalcdListS + ") ";

			}//end of putting in the approval code condition
			
			PreparedStatement oozPS = dlink.prepareStatement(oozSql);
			oozPS.setString(1, districtS);
			oozPS.setString(2, schoolS);
			ResultSet oozRs = oozPS.executeQuery();
			oozSql = null;

			if (oozRs != null) 
			{
				oozRs.beforeFirst();

				while (oozRs.next()) 
				{
					oozstusHM.put(StringUtil.scrub(oozRs.getString("cssidno")), 
									StringUtil.scrub(oozRs.getString("csschool")));
				}// end of addded approved out of zones

			}
			
			try 
			{
				if (oozRs != null) 
				{
					oozRs.close();
					oozRs = null;
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return oozstusHM;
	}// end of getting out of zone request school for versa trans export
	
	/**
	 * Reads this district's versatransexport web options into a map of scrubbed parameter to
	 * scrubbed value. On any error the map is empty, which makes loadAll stop without exporting.
	 */
	private HashMap getWebOptionValues(PCLDataLink dlink, String indistS)
	{
		HashMap iHM = new HashMap();
		
		try 
		{
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'versatransexport' and wodistrict=?";
			
			PreparedStatement sPS =	dlink.prepareStatement(selS, false);
			
			sPS.setString(1, indistS);
			
			ResultSet sRS = sPS.executeQuery();
			
			if(sRS!=null){
				sRS.beforeFirst();
				while(sRS.next()){
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
	
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}//weboptions values
		
		return iHM;
	}//end of function getWebOptionValues()

	/**
	 * Maps a numeric primary ethnicity code to the Jefferson code: 0 to 5, 1 to 3, 2 to 4, 3 to 2,
	 * 4 to 1 and 5 to 6. Empty, other numbers and non-numeric text all give "9". Example: "03"
	 * parses as 3 and gives "2".
	 */
	private String convertToJeffersonEth(String ethnicS) {
		
		String newethS = "9";
		
		try
		{
			if(!ethnicS.equals(""))
			{
				int ethI = Integer.parseInt(ethnicS);
				switch (ethI)
				{
				
					case 0: newethS = "5";break;
					case 1: newethS = "3"; break;
					case 2: newethS = "4"; break;
					case 3: newethS = "2"; break;
					case 4: newethS = "1"; break;
					case 5: newethS = "6"; break;
					default: break;
					
				}//end of converting the code
				
			}//end of ethnic not empty
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return newethS;
	}//end of converting the ethnicity codes for Jefferson

}// end of class

package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class peImportPEPLogic {	

	/**
	 * These tables are static, so rows collect across every line and every call in the JVM.
	 * Nothing here clears them, so a system error left by an earlier insert also makes
	 * updateContracts stop at its first check.
	 */
	static PamsData errorsPD = new PamsData();		
	static PamsData systemerrorsPD = new PamsData();

	/*******************************************************************************************
	 * 
	 * @param lineBuffer - a line of the PEP200 portion of the uploaded file
	 * @param dlink
	 * @param insertIntoPeptopameoy - a prepared statement
	 * 
	 * insert values from line into peptopameoy table
	 * 
	 * @throws Exception
	 * 
	 *******************************************************************************************/
	public static void insertIntoPeptopameoy(StringBuffer lineBuffer, String olastnameS, String osuffixS, String ofirstnameS, String omiddlenameS, PCLDataLink dlink, PreparedStatement insertIntoPeptopameoy) throws Exception {

		String errorS = "";

		String ssn = "";

		try {

			// A line shorter than 28 characters makes this throw. The SSN then stays empty and the
			// line falls to the invalid length branch.
			ssn = lineBuffer.substring(19,28).trim();

		} catch (Exception e) {

			e.printStackTrace();

		}

		// The last field read is at offset 102, so any line shorter than 103 characters is
		// reported as an invalid length and not inserted.
		if (lineBuffer.length() >= 103) {
			String functionCode = lineBuffer.substring(39,43).trim();

			String objectCode = lineBuffer.substring(36,39).trim();

			String lineschoolyr = lineBuffer.substring(6,10).trim();

			String site = lineBuffer.substring(13,19).trim();

			try {

				miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());

				ssn = mu.trimData(ssn,9);
				lineschoolyr = mu.trimData(lineschoolyr,4);
				site = mu.trimData(site,6);

				String begdateS = lineBuffer.substring(28,36).trim();
				begdateS = mu.trimData(begdateS,10);

				try{
					// An 8-digit MMddyyyy date is bound as MM/dd/yyyy, for example "07012023"
					// becomes "07/01/2023". Any other length is bound as read.
					if (!begdateS.equals("") && begdateS.length() == 8) begdateS = begdateS.substring(0,2) + "/" + begdateS.substring(2,4) + "/" + begdateS.substring(4);	
				}catch(Exception formatbdate){
					formatbdate.printStackTrace();
				}

				String enddateS = lineBuffer.substring(43,51).trim();
				enddateS = mu.trimData(enddateS,10);

				try{
					if (!enddateS.equals("") && enddateS.length() == 8) enddateS = enddateS.substring(0,2) + "/" + enddateS.substring(2,4) + "/" + enddateS.substring(4);	
				}catch(Exception formatedate){
					formatedate.printStackTrace();
				}

				objectCode = mu.trimData(objectCode,3);
				functionCode = mu.trimData(functionCode,4);

				// Minutes have no blank-to-zero fallback. A blank or non-numeric value throws to
				// the outer catch, so the line is not inserted and the failure is only printed to
				// the console.
				int minute = Integer.parseInt(lineBuffer.substring(51,57).trim());

				// A blank salary field is bound as 0. A non-numeric one throws like minutes and
				// skips the insert.
				int salI1 = Integer.parseInt(lineBuffer.substring(57,63).trim().equals("") ? "0" : lineBuffer.substring(57,63).trim());
				int salI2 = Integer.parseInt(lineBuffer.substring(66,72).trim().equals("") ? "0" : lineBuffer.substring(66,72).trim());
				int salI3 = Integer.parseInt(lineBuffer.substring(75,81).trim().equals("") ? "0" : lineBuffer.substring(75,81).trim());
				int salI4 = Integer.parseInt(lineBuffer.substring(84,90).trim().equals("") ? "0" : lineBuffer.substring(84,90).trim());
				int salI5 = Integer.parseInt(lineBuffer.substring(93,99).trim().equals("") ? "0" : lineBuffer.substring(93,99).trim());


				insertIntoPeptopameoy.setString(1,ssn);
				insertIntoPeptopameoy.setString(2,lineschoolyr);
				insertIntoPeptopameoy.setString(3,site);
				insertIntoPeptopameoy.setString(4,begdateS);
				insertIntoPeptopameoy.setString(5,enddateS);
				insertIntoPeptopameoy.setString(6,objectCode);
				insertIntoPeptopameoy.setString(7,functionCode);
				insertIntoPeptopameoy.setInt(8,minute);
				insertIntoPeptopameoy.setInt(9,salI1);
				insertIntoPeptopameoy.setString(10,mu.trimData(lineBuffer.substring(63,65),2));
				insertIntoPeptopameoy.setString(11,mu.trimData((lineBuffer.substring(65,66)).trim(),1));
				insertIntoPeptopameoy.setInt(12,salI2);
				insertIntoPeptopameoy.setString(13,mu.trimData((lineBuffer.substring(72,74)).trim(),2));
				insertIntoPeptopameoy.setString(14,mu.trimData((lineBuffer.substring(74,75)).trim(),1));
				insertIntoPeptopameoy.setInt(15,salI3);
				insertIntoPeptopameoy.setString(16,mu.trimData((lineBuffer.substring(81,83)).trim(),2));
				insertIntoPeptopameoy.setString(17,mu.trimData((lineBuffer.substring(83,84)).trim(),1));
				insertIntoPeptopameoy.setInt(18,salI4);
				insertIntoPeptopameoy.setString(19,mu.trimData((lineBuffer.substring(90,92)).trim(),2));
				insertIntoPeptopameoy.setString(20,mu.trimData((lineBuffer.substring(92,93)).trim(),1));
				insertIntoPeptopameoy.setInt(21,salI5);
				insertIntoPeptopameoy.setString(22,mu.trimData((lineBuffer.substring(99,101)).trim(),2));
				insertIntoPeptopameoy.setString(23,mu.trimData((lineBuffer.substring(101,102)).trim(),1));
				insertIntoPeptopameoy.setString(24,((lineBuffer.substring(102,103)).trim()));



				// check that the contract dates fall within the school year (07/01 - 06/30)
				try{
					// School year 2023 gives the window "07012023" to "06302024". A non-numeric
					// year throws into the system error catch below, and the line is not inserted.
					int nextYr = Integer.parseInt(lineschoolyr) + 1;
					String compBeg = "0701" + lineschoolyr;
					String compEnd = "0630" + Integer.toString(nextYr);						
					// These are the raw file dates, not the slash-formatted values already bound,
					// because dateCompare parses MMddyyyy.
					String begDate = lineBuffer.substring(28,36).trim();// contract begin
					String endDate = lineBuffer.substring(43,51).trim();// contract end				
					// Blank or partly blank dates are rejected with a user error, and the line is
					// not inserted.
					if (begDate.trim().length() != 8 || endDate.trim().length() != 8){
						System.out.println("This Contract Record Date contains blank spaces");		
						Vector colsV = new Vector(1,1);				
						colsV.add(olastnameS + " " + osuffixS);
						colsV.add(ofirstnameS);
						colsV.add(omiddlenameS);
						colsV.add(ssn);
						colsV.add(site);
						colsV.add(objectCode + functionCode);						
						colsV.add("The Contract Record Date contains blank spaces and will not be imported");
						errorsPD.addRow((Vector)colsV.clone());			
						colsV = null;						
						return;																				
					}					
					int comp1 = dateCompare(begDate,compBeg);
					int comp2 = dateCompare(endDate,compEnd);												
					// A contract starting before 07/01 of the school year is rejected and not
					// inserted.
					if (comp1 < 0){ // begin date is less than compare year								
						String outbdateS = begDate;
						try{
							if (!outbdateS.equals("") && outbdateS.length() == 8) outbdateS = outbdateS.substring(0,2) + "/" + outbdateS.substring(2,4) + "/" + outbdateS.substring(4);	
						}catch(Exception formatbdate){
							formatbdate.printStackTrace();
						}						
						System.out.println("This Begin Date is less than the 07-01-yyyy");						
						Vector colsV = new Vector(1,1);						
						colsV.add(olastnameS + " " + osuffixS);
						colsV.add(ofirstnameS);
						colsV.add(omiddlenameS);
						colsV.add(ssn);
						colsV.add(site);
						colsV.add(objectCode + functionCode);						
						colsV.add("This Begin Date: " + begDate + " is less than the 07-01-yyyy");						
						errorsPD.addRow((Vector)colsV.clone());		
						colsV = null;						
						return;
					}
					// An end date past 06/30 of the next year is not rejected. Parameter 5 is
					// rebound to that 06/30, the line is still inserted, and the change is logged
					// as a user error row.
					if (comp2 > 0){ // end date is after compare year
						String newEndDateS = "06/30/" + Integer.toString(nextYr);						
						newEndDateS = newEndDateS.trim();
						insertIntoPeptopameoy.setString(5,newEndDateS);						
						Vector colsV = new Vector(1,1);					
						colsV.add(olastnameS + " " + osuffixS);
						colsV.add(ofirstnameS);
						colsV.add(omiddlenameS);
						colsV.add(ssn);
						colsV.add(site);
						colsV.add(objectCode + functionCode);										
						colsV.add("Contract end date after 06/30 changed to " + newEndDateS);
						errorsPD.addRow((Vector)colsV.clone());			
						colsV = null;						
					} 				
				}catch(Exception exe){
					exe.printStackTrace();
					// A system error here makes updateContracts return at its next check.
					Vector syserrV = new Vector(1,1);
					syserrV.addElement("Error processing temp database for contracts");
					syserrV.addElement("ERROR found while processing the temp dbase peptopameoy:  " + exe.toString());					
					systemerrorsPD.addRow((Vector)syserrV.clone());
					syserrV = null;
					return;					
				}	

				// A blank salary field fails this parse. That binds its salary as 0 and clears the
				// two code fields after it, replacing the values bound above. The same holds for
				// each of the five salary groups.
				try {Integer.parseInt(lineBuffer.substring(57,63).trim());}
				catch (Exception ex) {insertIntoPeptopameoy.setInt(9,0);insertIntoPeptopameoy.setString(10,"");insertIntoPeptopameoy.setString(11,"");}

				try {Integer.parseInt(lineBuffer.substring(66,72).trim());}
				catch (Exception ex) {insertIntoPeptopameoy.setInt(12,0);insertIntoPeptopameoy.setString(13,"");insertIntoPeptopameoy.setString(14,"");}

				try {Integer.parseInt(lineBuffer.substring(75,81).trim());}
				catch (Exception ex) {insertIntoPeptopameoy.setInt(15,0);insertIntoPeptopameoy.setString(16,"");insertIntoPeptopameoy.setString(17,"");}

				try {Integer.parseInt(lineBuffer.substring(84,90).trim());}
				catch (Exception ex) {insertIntoPeptopameoy.setInt(18,0);insertIntoPeptopameoy.setString(19,"");insertIntoPeptopameoy.setString(20,"");}

				try {Integer.parseInt(lineBuffer.substring(93,99).trim());}
				catch (Exception ex) {insertIntoPeptopameoy.setInt(21,0);insertIntoPeptopameoy.setString(22,"");insertIntoPeptopameoy.setString(23,"");}

				insertIntoPeptopameoy.executeUpdate();
				mu = null;

				} catch (Exception ex) {

					System.out.println("An error occurred while inserting record into peptopameoy table for SSN: '" + ssn + "' School Year: '" + lineschoolyr + "' at Site: '" + site + "', Object-Function Code: '" + objectCode + "-" + functionCode + "' in insertIntoPeptopameoy() in peImportPEPLogic, SQL Query: " + insertIntoPeptopameoy.toString());
					ex.printStackTrace();

				}
		} 
		else {
			// Site and object-function are left blank because they are not read for short lines.
			Vector colsV = new Vector(1,1);				
			colsV.add(olastnameS + " " + osuffixS);
			colsV.add(ofirstnameS);
			colsV.add(omiddlenameS);
			colsV.add(ssn);
			colsV.add("");
			colsV.add("");
			colsV.add("PEP200 record line has an invalid length");							
			errorsPD.addRow((Vector)colsV.clone());			
			colsV = null;						

		}
	}

	/***********************************************************************************************
	 * @param date1: first date (MMddyyyy)
	 * @param date2: second date (MMddyyyy)
	 * @return: Integer (-1,0,1)
	 * compares two dates: 1 if date1 is after date2, -1 if before, 0 if equal or either is empty
	 ***********************************************************************************************/
	public static int dateCompare(String date1, String date2) {

		// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
		// instead of failing, for example "13012023" parses as January 2024.
		SimpleDateFormat df = new SimpleDateFormat("MMddyyyy");

		// An empty date compares as equal, so it passes both window checks.
		if (date1.equals("") || date2.equals("")) return 0;

		Date one = new Date();
		Date two = new Date();
		try {
			one = df.parse(date1);
			two = df.parse(date2);			
		} catch (Exception pe) {pe.printStackTrace(); System.out.println("date1: " + date1 + ", date2: " + date2);}
		if (one.after(two)) return 1;// date1 > date2
		if (one.before(two)) return -1;// date1 < date2
		return 0;

	}

	/********************************************************************************************
	 *	Contracts are processed one SSN at a time, thus the statement... 
	 *	select distinct on (pepssn,pepsite,pepobj,pepfunc,pepbegin,pepend) 
	 *	pepssn,pepsite,pepobj,pepfunc,pepbegin,pepend,pepschoolyr,pepsiteflag 
	 *	from peptopameoy order by pepssn
	 *
	 *	@param inHM - a map to pass many parameters into the method
	 *	@param inerrorV - a vector (nothing is added)
	 *	@param inpepdataV - a vector (nothing is added)
	 *
	 *	@throws Exception
	 *
	 *******************************************************************************************/
	public static void updateContracts(HashMap inHM, Vector inerrorV, Vector inpepdataV) throws Exception {

		String errorS = "";

		ResultSet rs = null;

		try {

			Vector ssnAddedToHRV = (Vector) inHM.get("ssnAddedToHRV");

			// get connection
			PCLDataLink dlink = (PCLDataLink) inHM.get("dlink");

			// get logdistrict
			String logdistrictS = inHM.get("logdistrict").toString();

			// create boolean for sync
			boolean syncBool = Boolean.valueOf(inHM.get("syncBool").toString());

			// create boolean for payroll having multiple contracts
			boolean payrollHasMultipleContracts = Boolean.valueOf(inHM.get("payrollHasMultipleContracts").toString());

			// create boolean for checking salary
			boolean chkSalaryBool = Boolean.valueOf(inHM.get("chkSalaryBool").toString());

			/**
			 * get Prepared Statements
			 */
			PreparedStatement syncPesitposDelPS = (PreparedStatement)inHM.get("syncPesitposDelPS");				
			PreparedStatement getPersonalinfo = (PreparedStatement)inHM.get("getPersonalinfo");		
			PreparedStatement getPesitposForSsnSiteObjFuncBeginEnd = (PreparedStatement)inHM.get("getPesitposForSsnSiteObjFuncBeginEnd");			
			PreparedStatement getSiteFlagPS = (PreparedStatement)inHM.get("getSiteFlagPS");				
			PreparedStatement getPeptopameoyForSsnBeginEnd = (PreparedStatement)inHM.get("getPeptopameoyForSsnBeginEnd");						
			PreparedStatement getPeptopameoyForSsnSiteObjFuncBeginEnd = (PreparedStatement)inHM.get("getPeptopameoyForSsnSiteObjFuncBeginEnd");			
			PreparedStatement insertIntoPesitpos = (PreparedStatement)inHM.get("insertIntoPesitpos");	
			PreparedStatement removeContractsForSsnSiteObjFuncBeginEnd = (PreparedStatement)inHM.get("removeContractsForSsnSiteObjFuncBeginEnd");									
			PreparedStatement countPesitposForObjfunc = (PreparedStatement)inHM.get("countPesitposForObjfunc");						
			PreparedStatement getPeptopameoyForSsnObjFunc = (PreparedStatement)inHM.get("getPeptopameoyForSsnObjFunc");				
			PreparedStatement updateAllPesitposSalaryObjFunc= (PreparedStatement)inHM.get("updateAllPesitposSalaryObjFunc");			
			PreparedStatement getPesitposForSsnObjFunc = (PreparedStatement)inHM.get("getPesitposForSsnObjFunc");
			PreparedStatement updateOnePesitposSalary = (PreparedStatement)inHM.get("updateOnePesitposSalary");									
			PreparedStatement countPesitposAll = (PreparedStatement)inHM.get("countPesitposAll");								
			PreparedStatement getPeptopameoyForSsn = (PreparedStatement)inHM.get("getPeptopameoyForSsn");								
			PreparedStatement updateAllPesitposSalary = (PreparedStatement)inHM.get("updateAllPesitposSalary");		
			PreparedStatement getPesitposForSsn = (PreparedStatement)inHM.get("getPesitposForSsn");
			PreparedStatement countPesitpos1300 = (PreparedStatement)inHM.get("countPesitpos1300");

			PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			// Ordering by pepssn keeps each SSN's rows together. The HR lookup and the sync delete
			// below run once per run of equal SSNs and depend on that grouping.
			rs = dlink.executeQuery("select distinct on (pepssn, pepsite, pepobj, pepfunc, pepbegin, pepend) pepssn, pepsite, pepobj, pepfunc, pepbegin, pepend, pepschoolyr, pepsiteflag from peptopameoy order by pepssn", true);
			// first() tests for any row, then beforeFirst() rewinds so the loop's next() starts at
			// row one. This needs a scrollable result set.
			if (rs.first()) {
				rs.beforeFirst();
				String pesidS = "";
				String pepSchoolYear = "";
				String lastssnS = "";
				String ssn = "";
				// HR Info
				String firstname = "";
				String middlename = "";
				String lastname = "";
				String gensuffix = "";
				int hrRecnum = 0;
				while (rs.next()) {
					ssn = PCLPersonnelFunctions.getValue(rs, "pepssn");
					pepSchoolYear = PCLPersonnelFunctions.getValue(rs, "pepschoolyr");
					String pepSite = PCLPersonnelFunctions.getValue(rs, "pepsite");
					String pepObject = PCLPersonnelFunctions.getValue(rs, "pepobj");
					String pepFunction = PCLPersonnelFunctions.getValue(rs, "pepfunc");
					String pepBeginDate = PCLPersonnelFunctions.getValue(rs, "pepbegin");
					String pepEndDate = PCLPersonnelFunctions.getValue(rs, "pepend");
					if (ssn == null) ssn = ""; ssn = ssn.trim();
					if (!ssn.equals(lastssnS)){
						firstname = "";
						middlename = "";
						lastname = ""; 
						gensuffix = "";
						pesidS = "";
						hrRecnum = 0;
						try{
							PamsData tPD = getRecnumAndIdFromHR(ssn, logdistrictS, getPersonalinfo, dlink);																	
							if (tPD != null && tPD.getRowCount() > 0){
								// Row elements are read by position: 0 is the record number, 1 the
								// id, and 3 to 6 the name parts. Element 2 is not used. If the
								// lookup fails or finds nothing, hrRecnum stays 0 and the names
								// stay empty.
								hrRecnum = Integer.parseInt(tPD.get_ROWS().elementAt(0).toString());
								pesidS = tPD.get_ROWS().elementAt(1).toString();
								firstname = tPD.get_ROWS().elementAt(3).toString();
								middlename = tPD.get_ROWS().elementAt(4).toString();
								lastname = tPD.get_ROWS().elementAt(5).toString();												
								gensuffix = tPD.get_ROWS().elementAt(6).toString();
								if (pesidS == null) pesidS = ""; pesidS = pesidS.trim();
								if (firstname == null) firstname = ""; firstname = firstname.trim();
								if (middlename == null) middlename = ""; middlename = middlename.trim();
								if (lastname == null) lastname = ""; lastname = lastname.trim();
								if (gensuffix == null) gensuffix = ""; gensuffix = gensuffix.trim();
							}
							tPD = null;
						}catch(Exception gvals){
							gvals.printStackTrace();
						}
						lastssnS = ssn;								
						// With sync on, the SSN's existing site positions for the school year are
						// deleted once, before its first contract is added. The school year comes
						// from the SSN's first row. A failed HR lookup deletes using record number
						// 0.
						if (syncBool){									
							try{
								syncPesitposDelPS.setString(1,pepSchoolYear);
								syncPesitposDelPS.setInt(2,hrRecnum);												
								syncPesitposDelPS.setString(3,logdistrictS);												
								syncPesitposDelPS.executeUpdate();																						
							}catch (Exception delcont) {delcont.printStackTrace();}										
						}																				
					}
					int countPesitposSsnSiteObjFuncBeginEnd = countPesitposForSsnSiteObjFuncBeginEnd(hrRecnum,ssn,pepSchoolYear,pepSite,pepObject,pepFunction,pepBeginDate,pepEndDate,getPesitposForSsnSiteObjFuncBeginEnd,dlink);
					// When the SSN was not added to HR in this import and matching positions
					// already exist, they are removed and then re-added from peptopameoy. A
					// negative count does neither. All other rows are only added.
					if ((!ssnAddedToHRV.contains(ssn)) && (countPesitposSsnSiteObjFuncBeginEnd != 0)){
						if (countPesitposSsnSiteObjFuncBeginEnd > 0){
							try{
								removeContractsForSsnSiteObjFuncBeginEnd(hrRecnum, pepSchoolYear,ssn, pepSite, pepObject, pepFunction, pepBeginDate, pepEndDate, removeContractsForSsnSiteObjFuncBeginEnd, lastname, gensuffix, firstname, middlename, new Vector(1,1));
								// Any system error, including one recorded before this call, ends
								// the whole update. Minutes and salaries are then not updated.
								if (systemerrorsPD.getRowCount() > 0) return;								
							}catch(Exception dsite){
								dsite.printStackTrace();
							}
							try{
								addPesitposRec(hrRecnum, pepSchoolYear, ssn, pepSite, pepObject, pepFunction, pepBeginDate, pepEndDate, pesidS, getPeptopameoyForSsnSiteObjFuncBeginEnd, dlink, insertIntoPesitpos, new Vector(1,1), lastname, gensuffix, firstname, middlename, new Vector(1,1));																			
								if (systemerrorsPD.getRowCount() > 0) return;																					
							}catch(Exception addsite){
								addsite.printStackTrace();
							}
						}
					} 
					else {
						try{
							addPesitposRec(hrRecnum, pepSchoolYear, ssn, pepSite, pepObject, pepFunction, pepBeginDate, pepEndDate, pesidS, getPeptopameoyForSsnSiteObjFuncBeginEnd, dlink, insertIntoPesitpos, new Vector(1,1), lastname, gensuffix, firstname, middlename, new Vector(1,1));	
							if (systemerrorsPD.getRowCount() > 0) return;																					
						}catch(Exception addsite){
							addsite.printStackTrace();
						}									
					}
				}
			}			
			// This runs after every contract row is handled, and it also runs when the query
			// returned no rows.
			updateMinutesAndSalaryInformation(payrollHasMultipleContracts,dlink,ssnAddedToHRV,logdistrictS,new Vector(1,1),getPersonalinfo,countPesitposForObjfunc,new Vector(1,1),getPeptopameoyForSsnObjFunc,updateAllPesitposSalaryObjFunc,chkSalaryBool,getPesitposForSsnObjFunc,updateOnePesitposSalary,countPesitposAll,getPeptopameoyForSsn,updateAllPesitposSalary,getPesitposForSsn,countPesitpos1300);						
			PCLPersonnelFunctions.closeResultSet(rs); pePersonnelFunctions = null;

		} catch (Exception ex) {

			System.out.println("An error occurred while updating the PEP 200 (Site Position) Records, in updateContracts() in peImportPEPLogic");
			ex.printStackTrace();
			// A failure anywhere above, such as a missing map entry, is recorded as one system
			// error, and the rest of the update is skipped.
			Vector syserrV = new Vector(1,1);
			syserrV.addElement("Error updating PEP 200 (site position) records");
			syserrV.addElement("An error occurred while updating the PEP 200 (Site Position) Records!..." + ex.toString());					
			systemerrorsPD.addRow((Vector)syserrV.clone());
			syserrV = null;

		}

	}

}

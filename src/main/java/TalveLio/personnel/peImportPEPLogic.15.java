package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Vector;

/**
 * Imports PEP records into personnel tables, either from a file under the import path or from rows
 * already loaded into filerowsPD.
 */
public class peImportPEPLogic {
	/**
	 * Used only by the web path. Element 0 of each row is one line of the PEP file.
	 */
	static PamsData filerowsPD = new PamsData();                       // PEP file contents
	/**
	 * Static, so rows persist across calls. A row present before the check, or added while
	 * processing a line, makes processPEPFile return after that line.
	 */
	static PamsData systemerrorsPD = new PamsData();                       // system errors found while processing
	

	/**
	 * This method processes the PEP rows
	 *
	 * -------
	 * @param inHM - HashMap holding variables from the calling method
	 * @param dlink - the data link holding the database connection
	 * @param process300recordsBool - whether to process 300 records
	 * @param fromWebBool - the process is from the website
	 * @return  returns the results in PamsData
	 * @exception Exception
	 */
	public static PamsData processPEPFile(HashMap inHM, PCLDataLink dlink, boolean process300recordsBool, boolean fromWebBool) throws Exception {
		
		PamsData procPD = new PamsData();					// data for output
		// The caller may pass an accumulated list. A missing entry starts an empty one.
		Vector ssnAddedToHRV = (Vector)inHM.get("ssnAddedToHRV");					// processed ssn
		if (ssnAddedToHRV == null) {
			ssnAddedToHRV = new Vector(1,1);
		}

		try {
			Vector headV = new Vector(1,1);
			headV.addElement("ssnAddedToHRV");
			// The output has one column, "ssnAddedToHRV". Each return below fills a single row
			// whose only element is a copy of ssnAddedToHRV.
			procPD.set_HEADER((Vector)headV.clone());
			headV = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		String errorS = "";								// error status
		
		/**
		 * The following find out what options the user selected before
		 * importing the PEP files
		 */
		boolean chkSalaryBool = false;					// update salary data option
		boolean chkDemoBool = false;					// update demo data option
		boolean chkHQBool = false;						// update HQ data option
		boolean multiContBool = false;					// multicontract data option
		boolean syncContBool = false;					// sync contract data option
		boolean tenureonlyBool = false;					// import tenure data only option
		boolean dontimportTenureBool = false;			// don't import tenure data only option

		try {
			manReader mr = new manReader();
			PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());

			/**
			 * Generates a HashMap holding the JPams statewide ethnicity numbers
			 */
			HashMap ethnicHM = new HashMap();		// holds ethnic values

			/**
			 * The ethniticty values from the data manual for JPams styles
			 */
			Vector ethnicV = new Vector(1,1);		// holds ethnic values
			Vector hispanicV = new Vector(1,1);		// holds the hispanic values
			Vector eduLvlV = new Vector(1,1);		// holds education level

			/**
			 * Load up the ethnic values from the data manual
			 */
			try {
				ethnicV = mr.getVector("per_race2010");
			}
			catch (Exception e) {
				System.out.println("Problem getting the 'per_race2010' values from the manual:  " + e.toString());
				e.printStackTrace();
			}

			/**
			 * Load up the 'is hispanic' and 'Not hispanic' values from the data manual
			 */
			try {
				hispanicV = mr.getVector("per_ethnicity");
			}
			catch (Exception e) {
				System.out.println("Problem getting the 'per_ethnicity' values from the manual:  " + e.toString());
				e.printStackTrace();
			}

			/**
			 * Load up the 'eduLvlV' from the data manual
			 */
			try {
				eduLvlV = mr.getVector("per_highestedu");
			}
			catch (Exception e) {
				System.out.println("Problem getting the 'eduLvlV' values from the manual:  " + e.toString());
				e.printStackTrace();
			}

			/**
			 * Build the ethnic HashMap from the ethnic values
			 */
			try {
				// If the manual lookup failed or returned nothing, ethnicHM stays empty and the
				// ethnic codes below are looked up in an empty map.
				if (!ethnicV.isEmpty()) {
					ethnicHM = createJPamsStateEthHMap((Vector)ethnicV.clone());
				}
			}
			catch (Exception e) {
				System.out.println("Problem creating the 'ethnicHM' values:  " + e.toString());
				e.printStackTrace();
			}

			/**
			 * Select related query objects
			 */
			HashMap pstmtsHM = (HashMap)inHM.get("pstmtsHM");
			// pstmtsHM must be present, or the NullPointerException is caught below and the method
			// returns with only the incoming ssn list. Statements missing from the map are passed
			// on as null in otherHM.
			PreparedStatement getPersonalinfo = (PreparedStatement)pstmtsHM.get("getPersonalinfo");
			PreparedStatement getPestaff = (PreparedStatement)pstmtsHM.get("getPestaff");

			/**
			 * Update query objects
			 */
			PreparedStatement updatePestaff = (PreparedStatement)pstmtsHM.get("updatePestaff");
			PreparedStatement insertIntoPestaff = (PreparedStatement)pstmtsHM.get("insertIntoPestaff");
			PreparedStatement updatePEPHeader = (PreparedStatement)pstmtsHM.get("updatePEPHeader");
			PreparedStatement insertIntoPepheader = (PreparedStatement)pstmtsHM.get("insertIntoPepheader");
			PreparedStatement updateDemographics2 = (PreparedStatement)pstmtsHM.get("updateDemographics2");
			PreparedStatement updateDemographics2WithoutEduLvl = (PreparedStatement)pstmtsHM.get("updateDemographics2WithoutEduLvl");
			PreparedStatement updateDemographics = (PreparedStatement)pstmtsHM.get("updateDemographics");
			PreparedStatement updateDemographicsWithoutEduLvl = (PreparedStatement)pstmtsHM.get("updateDemographicsWithoutEduLvl");
			PreparedStatement insertIntoPersonalinfo = (PreparedStatement)pstmtsHM.get("insertIntoPersonalinfo");
			PreparedStatement insertIntoPeptopameoy = (PreparedStatement)pstmtsHM.get("insertIntoPeptopameoy");
			PreparedStatement updatePestaffTenureonly = (PreparedStatement)pstmtsHM.get("updatePestaffTenureonly");

			boolean stopProcessingFile = false;		// stop digging through the PEP file

			String ishispanicS = "";				// holds hispanic code
			String nonhispanicS = "";				// holds hispanic code

			try {
				int startelemI = 0;
				// A blank first entry in the manual list is skipped. The next two entries give the
				// hispanic and non-hispanic codes, in that order.
				if (hispanicV.elementAt(0).toString().trim().equals("")) {
					startelemI = 1;
				}
				ishispanicS = hispanicV.elementAt(startelemI).toString();
				ishispanicS = ishispanicS.trim();
				nonhispanicS = hispanicV.elementAt(startelemI+1).toString();
				nonhispanicS = nonhispanicS.trim();
				// Keeps the text before the first space, e.g. an entry "A Some text" gives "A".
				// With no space, or fewer than two entries, the exception is caught and the codes
				// stay as far as they got: either "" or the whole trimmed entry.
				ishispanicS = ishispanicS.substring(0,ishispanicS.indexOf(" ",0));
				nonhispanicS = nonhispanicS.substring(0,nonhispanicS.indexOf(" ",0));
			}
			catch (Exception phispcodes) {
				phispcodes.printStackTrace();
			}

			String PEPFile = "";
			String PEP300File = "";
			String logdistrictS = "";
			String contYearS = "";
			String updateDemoS = "";
			String updateSalaryS = "";
			String updateHqS = "";
			String multiContractsS = "";
			String syncContractsS = "";
			String importPathS = "";
			String tenureonlyS = "false";
			String dontimportTenureS = "false";
			
			/**
			 * Get info from the HashMap message
			 */
			if (inHM.containsKey("PEPFile")) {
				PEPFile = inHM.get("PEPFile").toString();
				PEPFile = PEPFile==null ? "" : PEPFile.trim();
			}
			
			if (inHM.containsKey("importpath")) {
				importPathS = inHM.get("importpath").toString();
				importPathS = importPathS==null ? "" : importPathS.trim();
			}
			
			if (inHM.containsKey("district")) {
				logdistrictS = inHM.get("district").toString();
				logdistrictS = logdistrictS==null ? "" : logdistrictS.trim();
			}
			
			if (inHM.containsKey("contractyear")) {
				contYearS = inHM.get("contractyear").toString();
				contYearS = contYearS==null ? "" : contYearS.trim();
			}
			
			if (inHM.containsKey("updateDemo")) {
				updateDemoS = inHM.get("updateDemo").toString();
				updateDemoS = updateDemoS==null ? "" : updateDemoS.trim();
			}
			// Each option is on only for the text "true", in any case. A missing key or any other
			// value leaves it off.
			if (updateDemoS.equalsIgnoreCase("true")) {
				chkDemoBool = true;
			}
			
			if (inHM.containsKey("updateSalary")) {
				updateSalaryS = inHM.get("updateSalary").toString();
				updateSalaryS = updateSalaryS==null ? "" : updateSalaryS.trim();
			}
			if (updateSalaryS.equalsIgnoreCase("true")) {
				chkSalaryBool = true;
			}

			if (inHM.containsKey("updateHQ")) {
				updateHqS = inHM.get("updateHQ").toString();
				updateHqS = updateHqS==null ? "" : updateHqS.trim();
			}
			if (updateHqS.equalsIgnoreCase("true")) {
				chkHQBool = true;
			}

			if (inHM.containsKey("multicontracts")) {
				multiContractsS = inHM.get("multicontracts").toString();
				multiContractsS = multiContractsS==null ? "" : multiContractsS.trim();
			}
			if (multiContractsS.equalsIgnoreCase("true")) {
				multiContBool = true;
			}

			if (inHM.containsKey("syncContracts")) {
				syncContractsS = inHM.get("syncContracts").toString();
				syncContractsS = syncContractsS==null ? "" : syncContractsS.trim();
			}
			if (syncContractsS.equalsIgnoreCase("true")) {
				syncContBool = true;
			}

			if (inHM.containsKey("tenureonly")) {
				tenureonlyS = inHM.get("tenureonly").toString();
				tenureonlyS = tenureonlyS==null ? "" : tenureonlyS.trim();
			}
			if (tenureonlyS.equalsIgnoreCase("true")) {
				tenureonlyBool = true;
			}

			if (inHM.containsKey("dontimporttenure")) {
				dontimportTenureS = inHM.get("dontimporttenure").toString();
				dontimportTenureS = dontimportTenureS==null ? "" : dontimportTenureS.trim();
			}
			if (dontimportTenureS.equalsIgnoreCase("true")) {
				dontimportTenureBool = true;
			}

			// Codes 1 to 5 select the hispanic, indian, asian/pacific, black and white entries of
			// ethnicHM.
			String hispanicS = getJPamsEthnic(1,ethnicHM);
			String indianS = getJPamsEthnic(2,ethnicHM);
			String asianpacificS = getJPamsEthnic(3,ethnicHM);
			String blackS = getJPamsEthnic(4,ethnicHM);
			String whiteS = getJPamsEthnic(5,ethnicHM);

			HashMap otherHM = new HashMap();					// holds PS objects
			otherHM.put("updatePEPHeader",updatePEPHeader);		// udpate Pepheader
			otherHM.put("insertIntoPepheader",insertIntoPepheader);		// insert into Pepheader
			otherHM.put("getPersonalinfo",getPersonalinfo);		// get Personalinfo
			otherHM.put("getPestaff",getPestaff);		// get Pestaff
			otherHM.put("updatePestaff",updatePestaff);		// update Pestaff
			otherHM.put("insertIntoPestaff",insertIntoPestaff);		// insert into Pestaff
			otherHM.put("updateDemographics2",updateDemographics2);		// update Demographics 2
			otherHM.put("updateDemographics2WithoutEduLvl",updateDemographics2WithoutEduLvl);		// update Demographics 2 without education level
			otherHM.put("updateDemographics",updateDemographics);		// update demographics
			otherHM.put("updateDemographicsWithoutEduLvl",updateDemographicsWithoutEduLvl);		// update demographics without education level
			otherHM.put("insertIntoPersonalinfo",insertIntoPersonalinfo);		// insert into Personalinfo
			otherHM.put("insertIntoPeptopameoy",insertIntoPeptopameoy);		// insert into Peptopameoy
			otherHM.put("updatePestaffTenureonly",updatePestaffTenureonly);		// update Pestaffs tenure only

			otherHM.put("eduLvlV",eduLvlV);		// holds education level
			// processPEPLine gets a copy. The vector returned in procPD is the one from inHM, so
			// anything added to the copy through otherHM does not appear in the result.
			otherHM.put("ssnAddedToHRV",(Vector)ssnAddedToHRV.clone());		// add/accumulate processed ssn
			otherHM.put("chkDemoBool",chkDemoBool);		// update the demographics if new record

			otherHM.put("chkHQBool",chkHQBool);		// update the work location
			otherHM.put("chkHQBool",chkHQBool);		// update the work location

			otherHM.put("process300recordsBool",process300recordsBool);		// process the 300 records
			otherHM.put("contYear",contYearS);		// contract year
			otherHM.put("logdistrict",logdistrictS);		// get district number

			otherHM.put("ishispanic",ishispanicS);
			otherHM.put("nonhispanic",nonhispanicS);

			otherHM.put("hispanic",hispanicS);
			otherHM.put("indian",indianS);
			otherHM.put("asianpacific",asianpacificS);
			otherHM.put("black",blackS);
			otherHM.put("white",whiteS);
			
			/**
			 * We are reading the PEP file from the import path
			 */
			if (!fromWebBool) {
				/**
				 * Process the PEP file
				 */
				try {
					BufferedReader br = null;		// the text file imported
					// The path and file name are joined as given, so importpath must end with a
					// separator, e.g. "imports/" + "pep.txt".
					br = new BufferedReader(new FileReader(importPathS + PEPFile));		// read the current PEP file line by line
					String line = br.readLine();	// read the first of potentially many lines
					/**
					 * Stop processing if the line is null
					 */
					if (line==null) {
						line = "";
						stopProcessingFile = true;
					}
					StringBuffer lineBuffer = new StringBuffer(line);	// line read from text file
					
					/**
					 * Check the year being processed with the year info from the imported file
					 */
					try {
						// Characters 6 to 9 of the line must equal contractyear exactly after
						// trimming. A line shorter than 10 characters throws here, which is
						// caught, so processing goes on without the check. An empty file also
						// lands here, but the loop below then never runs.
						String tyr = lineBuffer.substring(6,10).trim();
						tyr = tyr.trim();
						
						// In the file path only the first line is year-checked. In the web path
						// every processed row is checked.
						if (!tyr.equals(contYearS)) {
							/**
							 * Place information into PD for output message
							 */
							Vector syserrV = new Vector(1,1);
							syserrV.addElement("Year mismatch error");
							syserrV.addElement("A mismatch is found between the year to process: " + contYearS + " and the year in the file:  " + tyr);
							systemerrorsPD.addRow((Vector)syserrV.clone());
							syserrV = null;
							/**
							 * Place the social security number in a Vector and add to PD
							 */
							if (ssnAddedToHRV==null) {
								ssnAddedToHRV = new Vector(1,1);
							}
							Vector dataV = new Vector(1,1);
							dataV.addElement((Vector)ssnAddedToHRV.clone());
							procPD.set_ROWS((Vector)dataV.clone());
							dataV = null;
							return procPD;
						}
					}
					catch (Exception tyr) {
						tyr.printStackTrace();
					}
					
					/**
					 * Process the file
					 */
					while (!stopProcessingFile) {
						try {
							try {
								// File import always runs with tenure-only off. Only the web path
								// passes the tenureonly option through.
								processPEPLine(dlink,lineBuffer,pePersonnelFunctions,ethnicHM,otherHM,chkSalaryBool,null,false,dontimportTenureBool);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							// Any system error ends the import at once, with the ssn list as it
							// stands.
							if (systemerrorsPD.getRowCount()>0) {
								/**
								 * Place the social security number in a Vector and add to PD
								 */
								if (ssnAddedToHRV==null) {
									ssnAddedToHRV = new Vector(1,1);
								}
								Vector dataV = new Vector(1,1);
								dataV.addElement((Vector)ssnAddedToHRV.clone());
								procPD.set_ROWS((Vector)dataV.clone());
								dataV = null;
								return procPD;
							}
							
							/**
							 * Read the next line of input, put it into "line"
							 */
							String myNewLine = br.readLine();
							// A blank line ends reading like end of file, so lines after the first
							// blank line are never processed.
							if (myNewLine != null && !myNewLine.equals("")) {
								lineBuffer = new StringBuffer(myNewLine);
							}
							else {
								/**
								 * The end of file has been reached
								 */
								stopProcessingFile = true;
								myNewLine = null;
							}
						}
						catch (Exception e) {
							stopProcessingFile = true;
							e.printStackTrace();
						}
					}

					try {
						// Reached only when the loop ends normally. The early returns above leave
						// this step out.
						pePersonnelFunctions.closeBufferedReader(br);
					}
					catch ( Exception e ) {
						e.printStackTrace();
					}
				}
				catch (Exception ex) {
					System.out.println("An error occurred, could not read file: '" + PEPFile + "', in processPEPFile() in peImportPEPLogic!");
					ex.printStackTrace();
				}
			}
			/**
			 * We are using the imported PD from the website
			 */
			else {
				try {
					String username = "";
					String uuid = "";
					try {
						// A missing key leaves null. A value that is not a String throws
						// ClassCastException before assignment, so the value stays "".
						username = (String)inHM.get("username");
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					try {
						uuid = (String)inHM.get("uuid");
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					ProgressLogic logic = new ProgressLogic();
					HashMap logicParam = new HashMap();

					try {
						logicParam.put("username",username);
						logicParam.put("programname","peImportEmployeePepEOY");
						logicParam.put("uuid",uuid);
						logicParam.put("status","Importing Employee PEP Records");
						logic.start(dlink,logicParam);
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					/**
					 * Process the PEP file contents found in "filerowsPD"
					 */
					for (int p=0;p<filerowsPD.getRowCount();p++) {
						try {
							// Cancellation is checked before each row. A break still reaches
							// logic.stop below. A failed check is logged and the row is processed
							// anyway.
							if (logic.isCancelled(dlink, uuid)) {
								break;
							}
							//Count the results
							logic.setCount(dlink,"Processing results " + (p+1) + " out of " + filerowsPD.getRowCount(),p+1,filerowsPD.getRowCount(),uuid);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						StringBuffer lineBuffer = new StringBuffer(filerowsPD.getRow(p).elementAt(0).toString());
						/**
						 * Do not process NULL lines or PEP300 records
						 */
						if (lineBuffer!=null && lineBuffer.length()>0 && !lineBuffer.toString().contains("PEP300")) {
							/**
							 * Check the year being processed with the year info from the imported file
							 */
							try {
								String tyr = lineBuffer.substring(6,10).trim();
								tyr = tyr.trim();
								
								if (!tyr.equals(contYearS)) {
									/**
									 * Place information into PD for output message
									 */
									Vector syserrV = new Vector(1,1);
									syserrV.addElement("Year mismatch error");
									syserrV.addElement("A mismatch is found between the year to process: " + contYearS + " and the year in the file:  " + tyr);
									systemerrorsPD.addRow((Vector)syserrV.clone());
									syserrV = null;
									/**
									 * Place the social security number in a Vector and add to PD
									 */
									if (ssnAddedToHRV==null) {
										ssnAddedToHRV = new Vector(1,1);
									}
									Vector dataV = new Vector(1,1);
									dataV.addElement((Vector)ssnAddedToHRV.clone());
									procPD.set_ROWS((Vector)dataV.clone());
									dataV = null;
									return procPD;
								}
							}
							catch (Exception tyr) {
								tyr.printStackTrace();
							}

							try {
								processPEPLine(dlink,lineBuffer,pePersonnelFunctions,ethnicHM,otherHM,chkSalaryBool,null,tenureonlyBool,dontimportTenureBool);
								if (systemerrorsPD.getRowCount()>0) {
									/**
									 * Place the social security number in a Vector and add to PD
									 */
									if (ssnAddedToHRV==null) {
										ssnAddedToHRV = new Vector(1,1);
									}
									Vector dataV = new Vector(1,1);
									dataV.addElement((Vector)ssnAddedToHRV.clone());
									procPD.set_ROWS((Vector)dataV.clone());
									dataV = null;
									return procPD;
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}						
					}							
						
					try {
						if (logic!=null) {
							logic.stop(dlink,uuid);
						}
					}
					catch ( Exception e ) {
						e.printStackTrace();
					}
					logic = null;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			pePersonnelFunctions = null;		// Personnel Functions Class
		}
		catch (Exception pepfile) {
			// Every exception is logged and swallowed, so the method always returns procPD in the
			// same one-row shape.
			pepfile.printStackTrace();
		}
		
		/**
		 * Place the social security number in a Vector and add to PD
		 */
		if (ssnAddedToHRV==null) {
			ssnAddedToHRV = new Vector(1,1);
		}
		Vector dataV = new Vector(1,1);
		dataV.addElement((Vector)ssnAddedToHRV.clone());
		procPD.set_ROWS((Vector)dataV.clone());
		dataV = null;
		return procPD;
	}
}

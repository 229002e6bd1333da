/*
 * Runs a scheduled employee import for one district and writes the results into personalinfo,
 * pestaff, pesitpos and peCertHis. makeCalls dispatches to startCron, which reads an import
 * directory and four file names from the district's weboptions rows, derives a four-digit school
 * year, and calls startimport. startimport then works through three sources in a fixed order: a
 * pipe-delimited demographic file that updates or inserts personalinfo rows through processRS; two
 * pipe-delimited contract files, the first updating pestaff plus demographic, certificate and
 * HQ-area columns and the second inserting pesitpos contracts; and a percent-delimited teacher
 * file that updates demographics and inserts zero-salary contracts. Employees are matched on SSN
 * plus district throughout, so the contract steps can use the personalinfo recnum that the
 * demographic step may have just created. Nearly every step catches and prints its own exceptions,
 * so a bad line or file is logged and the run goes on.
 */
package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;
import TalveLio.personnel.PCLPersonnelFunctions;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import java.sql.Date;
import TalveLio.misc.manReader;
import java.sql.SQLException;
import java.sql.Types;
import TalveLio.misc.Fix2000;

/**
 * Declares no instance fields apart from those of its inner tokenizer, so each method works only
 * from its arguments and the database link passed in. One instance can therefore run imports for
 * different districts one after another.
 */
public class peImportSungardEmployeesLogic
{
	/**
	 * Dispatches on the scrubbed 'methodCall' parameter. Only 'startCron' does any work; a missing
	 * or different value returns an empty PamsData with no header and no rows. The version printed
	 * first is the same value that getVersion stamps into every row this import changes.
	 */
	public PamsData makeCalls(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception
	{
		PamsData pd = new PamsData();
		System.out.println("INSIDE OF peImportSungardEmployeesLogic - version:  "+getVersion());
		String methodCallS = "";
		if (param.containsKey("methodCall")) methodCallS = StringUtil.scrub((String)param.get("methodCall"));

		// Any exception thrown inside startCron is caught there, so in practice this call returns
		// normally and the throws clause on makeCalls is not reached from this path.
		if (methodCallS.equals("startCron"))	{ pd = startCron(param,dlink,SA); }

		return pd;
	}

	/**
	 * Returns a PamsData whose header is the single column 'error'. After a full run the one row
	 * holds the error text, which stays blank unless an exception reached the outer catch. The
	 * early returns for missing options or a missing year hand back the object before that row is
	 * added. The district comes from the caller's 'district' parameter, while the import path and
	 * file names come from that district's weboptions rows.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA)
	{
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		headV.addElement("error");
		// The header vector is cloned before it is handed over, so later changes to headV are not
		// seen by the returned object.
		rPD.set_HEADER((Vector)headV.clone());
		String errorS = "";

		try
		{
			String schoolYearS = "";
			String centuryS = "";
			// The district keys both the weboptions lookup and every personalinfo, pestaff and
			// contract match below, so a wrong value here makes every later query miss.
			String districtS = StringUtil.scrub((String)inHM.get("district"));

			String importfrompathS = "";

			String prdatafilenameS = "";
			String pep100filenameS = "";
			String pep200filenameS = "";
			String teacherfilenameS = "";

			// getWebOptionValues never returns null: an empty map means the district has no option
			// rows or the lookup failed, and in both cases the run ends here with a header-only
			// result.
			HashMap optsHM = getWebOptionValues(dlink,districtS);
			try { if (optsHM == null || optsHM.isEmpty()) return rPD; }
			catch (Exception e) { e.printStackTrace(); }


			try
			{
				// importfrompath is put directly in front of each file name with no separator
				// added, so it must end in the path separator: a path '/in/' with a name
				// 'demo.txt' opens '/in/demo.txt', while '/in' would open '/indemo.txt'.
				if (optsHM.containsKey("importfrompath")) importfrompathS = (String)optsHM.get("importfrompath");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"peImportSungardEmployeesLogic.startCron",e.getMessage()+"  Problem getting reading the importfrompath export path from weboptions from the hashmap",e.getStackTrace());
			}
			// A blank or missing import path stops the run before the year lookup and before any
			// file is touched.
			if (importfrompathS.equals("")) { System.out.println("SUNGARD EMP IMPORT:  no import path was specified...stopping the import"); return rPD; }

			// All four file names are required here: a blank or missing one stops the run before
			// any file is read. Later, at read time, the demographic file alone may be missing
			// without stopping the contract steps.
			try { if (optsHM.containsKey("prdatafilename")) prdatafilenameS = (String)optsHM.get("prdatafilename"); }
			catch (Exception e) { e.printStackTrace(); }
			if (prdatafilenameS.equals("")) { System.out.println("SUNGARD EMP IMPORT:  no 'prdatafilename' import file name was specified...stopping the import"); return rPD; }

			try { if (optsHM.containsKey("pep100filename")) pep100filenameS = (String)optsHM.get("pep100filename"); }
			catch (Exception e) { e.printStackTrace(); }
			if (pep100filenameS.equals("")) { System.out.println("SUNGARD EMP IMPORT:  no 'pep100filename' import file name was specified...stopping the import"); return rPD; }

			try { if (optsHM.containsKey("pep200filename")) pep200filenameS = (String)optsHM.get("pep200filename"); }
			catch (Exception e) { e.printStackTrace(); }
			if (pep200filenameS.equals("")) { System.out.println("SUNGARD EMP IMPORT:  no 'pep200filename' import file name was specified...stopping the import"); return rPD; }

			try { if (optsHM.containsKey("teacherfilename")) teacherfilenameS = (String)optsHM.get("teacherfilename"); }
			catch (Exception e) { e.printStackTrace(); }
			if (teacherfilenameS.equals("")) { System.out.println("SUNGARD EMP IMPORT:  no 'teacherfilename' import file name was specified...stopping the import"); return rPD; }


			// get current year
			try
			{
				// getCurrYear reads the current school year through the same connection; only the
				// first two characters of its text are used below.
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				schoolYearS = gy.getDate();
				gy = null;
				// The century is '20' plus those two characters, so text beginning with digits NN
				// gives centuryS '20NN', which becomes the school year and the base for the
				// teacher contract dates. Text shorter than two characters throws here, is caught,
				// and leaves centuryS blank, which skips the whole import further down.
				centuryS = "20"+schoolYearS.substring(0,2);
				centuryS = (centuryS != null) ? centuryS.trim() : "";
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"peImportSungardEmployeesLogic.startCron",e.getMessage()+"  Problem getting the current year",e.getStackTrace());
			}

			// A blank year means getCurrYear failed or returned nothing, so there is nothing to
			// key the school year on and the run ends.
			if (schoolYearS.equals(""))
			{
				System.out.println("peImportSungardEmployeesLogic - the year value was not generated...can not continue");
				dataV.addElement("peImportSungardEmployeesLogic - the year value was not generated...can not continue");
				return rPD;
			}
			System.out.println("Sungard Employee Import  ==>  year:  ("+schoolYearS+")");


			// A blank district ends the run with the message as the only row; in practice an empty
			// district would usually already have stopped at the options check.
			if (districtS.equals(""))
			{
				System.out.println("peImportSungardEmployeesLogic->startCron ::: No district value was found...can not continue");
				dataV.addElement("peImportSungardEmployeesLogic->startCron ::: No district value was found...can not continue");
				rPD.set_ROWS((Vector)dataV.clone());
				return rPD;
			}
			System.out.println("Sungard Employee Import ==>  district:  ("+districtS+")");

			// Both values are required; centuryS alone can be blank when the year text was too
			// short to slice.
			if (!schoolYearS.equals("") && !centuryS.equals(""))
			{
				Vector subobjcodesV = new Vector(1,1);
				// The sub object codes are the object codes whose contracts also call
				// updatesubinfo, which rewrites the employee's job class and sublocations.
				try { subobjcodesV = getSubObjectCodes(); }
				catch (Exception bsubs) { bsubs.printStackTrace(); }
				// If the code list fails, an empty vector is used, so no contract triggers
				// updatesubinfo in this run.
				if (subobjcodesV == null) subobjcodesV = new Vector(1,1);


				try
				{
					// startimport catches its own failures, so this catch only sees errors that
					// escape it; either way the method still reaches the final result below.
					startimport(dlink,districtS,prdatafilenameS,pep100filenameS,pep200filenameS,teacherfilenameS,subobjcodesV,importfrompathS,centuryS);
				}
				catch (Exception e)
				{
					System.out.println("ERROR OCCURED WHILE RUNNING THE SUNGARD EMPLOYEE IMPORT CRON 'startimport()'");
					e.printStackTrace();
				}

				System.out.println();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Errors reaching this catch come from the option reads, the year setup or the
			// startimport call wrapper; their message becomes the result row.
			System.out.println("peImportSungardEmployeesLogic->startCron ::: Problem running the 'Sungard Employee Import ' cron");
			errorS = e.getMessage()+"  Problem running the 'Sungard Employee Import ' cron";
			if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"peImportSungardEmployeesLogic.startCron",e.getMessage()+"  Problem running the 'Sungard Employee Import ' cron",e.getStackTrace());
		}

		try
		{
			// errorS is blank unless the outer catch ran, so a clean run returns exactly one blank
			// row under the 'error' header.
			dataV.addElement(errorS);
			rPD.set_ROWS((Vector)dataV.clone());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"peImportSungardEmployeesLogic.startCron",e.getMessage()+"  Problem getting storing the export information in the pams data object",e.getStackTrace());
		}

		return rPD;
	}


    /**
     * Runs the three import stages in order: the demographic file line by line, then
     * updatecontractdataFromPEP, then updatecontractdataFromTeacherTxt. The contract stages run
     * even when the demographic file could not be opened, because only the read loop depends on
     * demoReadOkBool. The country values are fixed here and handed to processRS for both
     * addresses, and the state list is loaded once and reused for every line.
     */
    private void startimport(PCLDataLink dlink, String districtS, String demofileS, String contractPEP100fileS, String contractPEP200fileS, String contractTEAfileS, Vector subobjcodesV, String importfrompathS, String centuryS)
    {
        try
        {
            // Both addresses get the same fixed country name and code. processRS only writes them
            // into a slot together with other address data, never on their own.
            String countryName1 = "United States";
            String countryName2 = countryName1;
            String countryCode1 = "2310";
            String countryCode2 = countryCode1;


            // pfunct generates staff ids and checks that they are unique in the district, over
            // this connection.
            PCLPersonnelFunctions pfunct = new PCLPersonnelFunctions(dlink.getConnection());
            // Each entry of the 'states' list is read below as a code, a space, then the state
            // name. getVector returns an empty vector instead of null on failure, which makes
            // every state lookup below come up blank.
            Vector stateVector = getVector("states",dlink);


            System.out.println("SUNGARD EMPLOYEE IMPORT:  ABOUT TO READ IN FILE FOR DEMOGRAPHIC FILE LOCATION:  "+demofileS);
            // read in file for demographic file location
            boolean demoReadOkBool = true;
            BufferedReader br	= null;
            try
            {
                // The file path is plain concatenation of directory and name. A missing or
                // unreadable file sets demoReadOkBool to false instead of ending the method, so
                // the contract stages below still run.
                FileReader fr = new FileReader(importfrompathS+demofileS);
                br = new BufferedReader(fr);
                fr = null;
            }
            catch (FileNotFoundException fnfe)
            {
                demoReadOkBool = false;
				try { br.close(); br = null; } catch (Exception e) {}

                System.out.println("SUNGARD EMPLOYEE IMPORT: in method 'startImport', exception 'fnfe' is:  "+fnfe.toString());
                System.out.println("SUNGARD EMPLOYEE IMPORT: path for demo data (demofileS) is:  "+demofileS);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                demoReadOkBool = false;
                System.out.println("SUNGARD EMPLOYEE IMPORT: in method 'startImport', exception 'e' is:  "+e.toString());
                System.out.println("SUNGARD EMPLOYEE IMPORT: path for demo data (demofileS) is:  "+demofileS);
            }
            // The whole demographic read loop sits under this flag; when the file was not opened,
            // control goes straight to the close and the contract stages.
            if (demoReadOkBool)
            {
                System.out.println("SUNGARD EMPLOYEE IMPORT: JUST READIN FILE FOR DEMOGRAPHIC FILE LOCATION:  "+demofileS);

                String line 			= "";
                // The insert binds 37 values: district, SSN, staff id, four name parts, email type
                // and address, sex, hire and birth dates as yyyy-MM-dd text, a nine-column first
                // address, an eight-column second address without an apartment, phone type and
                // number, leave date as yyyy-MM-dd, leave reason and flag, status code, creator
                // text and version. The creation date is filled by current_date inside the SQL.
                String insertQuery 		= "insert into personalinfo (pedistrict,pessn,pesid,pelastName,pefirstName,pemiddleName,pegenSuffix,peemailType1,peemail1,pesex,pehiredate,pebirthdate,peaddressType1,pestreet1,peAptRmNo1,pecity1,pestateCode1,pestateName1,pezipCode1,pecountryCode1,pecountryName1,peaddressType2,pestreet2,pecity2,pestateCode2,pestateName2,pezipCode2,pecountryCode2,pecountryName2,pecommunicationNoType1,pecommunicationNo1,peleavedate,peleavereason,peleave,peemployeestatuscode,pecreatewhotext, pecreatedatetimestamp, pecreateversiontext) VALUES (?,?,?,?,?,?,?,?,?,?,to_date(?,'yyyy-MM-dd'),to_date(?,'yyyy-MM-dd'),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_date(?,'yyyy-MM-dd'),?,?,?,?,current_date,?)";

                System.out.println("ABOUT TO START PROCESSING THE IMPORT FILE");
                int linenumberI = 0;

                int numUpdatedRecords = 0;
                int numInsertedRecords = 0;

                // Each line is one employee with 18 pipe-separated fields in a fixed order: SSN,
                // last, first and middle name, suffix, email, sex, hire date, birth date, street,
                // apartment, city, state, zip, second street, phone, leave date and status code.
                // The fields are read strictly by position, so an empty field must still be
                // present between its delimiters.
                while ((line = br.readLine()) != null)
                {
                    linenumberI++;

                    // The custom tokenizer is used because it returns empty fields between
                    // adjacent delimiters, which keeps each later field in its column.
                    mStringTokenizer inputTokenizer = new mStringTokenizer(line,"|");
                    String ssn 		    = PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken(),"-");//get token for ssn
					String pesid 		= "";
					try
					{
						System.out.println("SUNGARD EMPLOYEE IMPORT: in method 'startimport'...ABOUT TO GENERATE A STAFF ID");
						// A staff id is drawn and drawn again until checkUniqueStaffID accepts it
						// for this district. processRS draws its own id when it inserts a new row,
						// so this value is not passed on.
						do
						{
							pesid = pfunct.generateNextStaffID(dlink.createStatement(),districtS);
						}
						while (!pfunct.checkUniqueStaffID(pesid,dlink.createStatement(),districtS));
						System.out.println("SUNGARD EMPLOYEE IMPORT: in method 'startimport'...FINISHED GENERATING THE STAFF ID");
					}
					catch (Exception e)
					{
						System.out.println("SUNGARD EMPLOYEE IMPORT: ERROR FOUND WHILE GENERATING THE STAFF ID");
						e.printStackTrace();
					}

                    // After the replace call the name holds no apostrophe, since each one becomes
                    // a backtick, and the double quote, '*' and '&' characters are handed to
                    // removeAllUnwantedCharacters. These cleaned names are what processRS compares
                    // with the stored names and writes into its SQL.
                    String lname 		=  PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken().replace('\'','`'),"\""),"*"),"&");
                    String fname 		=  PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken().replace('\'','`'),"\""),"*"),"&");
                    String mname 		=  PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken().replace('\'','`'),"\""),"*"),"&");
					String suffix 		=  PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken().replace('\'','`'),"\"\""),"*"),"&");

                    // Email, both streets and the city also have their apostrophes turned into
                    // backticks. The remaining fields are only trimmed.
                    String emailAddress = (inputTokenizer.nextToken()).replace('\'','`');
                    emailAddress 		= (emailAddress == null) ? "" : emailAddress.trim();
                    String gender 		= inputTokenizer.nextToken();
					gender 				= (gender == null) ? "" : gender.trim();
                    String hireDate 	= inputTokenizer.nextToken();
					hireDate 			= (hireDate == null) ? "" : hireDate.trim();
                    String DOB 			= inputTokenizer.nextToken();
					DOB 				= (DOB == null) ? "" : DOB.trim();
                    String street1 		= inputTokenizer.nextToken().replace('\'','`');
					street1 			= (street1 == null) ? "" : street1.trim();
                    String Apt 			= inputTokenizer.nextToken();
					Apt 				= (Apt == null) ? "" : Apt.trim();
                    String City 		= inputTokenizer.nextToken().replace('\'','`');
					City 				= (City == null) ? "" : City.trim();
					// the supplied abbreviation must match with a state code in the states Vector
                    String State 		= PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken(),".");
					State				= (State == null) ? "" : State.trim();
					String stateName	= "";
					String stateCode	= "";

					try
					{
						// The lookup runs only for a non-blank state value and a loaded, non-empty
						// state list.
						if (!State.equals("") && stateVector != null && stateVector.size() > 0)
						{
							// Each entry is split at its first space: an entry 'NY New York' gives
							// code 'NY' and name 'New York'. The first entry whose code equals the
							// incoming value exactly wins and ends the loop. Entries without a
							// space, or blank entries, are skipped.
							for (int sI = 0; sI < stateVector.size(); sI++)
							{
								String stateS = StringUtil.scrub(stateVector.elementAt(sI).toString());
								if (!stateS.equals(""))
									{
										int spclocI = stateS.indexOf(" ",0);
										if (spclocI > -1)
											{
												String tstcodeS = stateS.substring(0,spclocI).trim();
												if (!tstcodeS.equals("") && tstcodeS.equals(State))
													{
														stateCode = stateS.substring(0,spclocI).trim();
														stateName = stateS.substring(spclocI+1,stateS.length()).trim();
														break;
													}
											}
									}
							}
						}
					}
					catch (Exception e) { e.printStackTrace(); }

                    // Zip, second street, phone, leave date and status code are the last five
                    // fields of the line.
                    String Zip 			= inputTokenizer.nextToken();
					Zip 				= (Zip == null) ? "" : Zip.trim();
                    String street2 		= inputTokenizer.nextToken().replace('\'','`');
					street2 			= (street2 == null) ? "" : street2.trim();
                    String Phone 		= inputTokenizer.nextToken();
					Phone 				= (Phone == null) ? "" : Phone.trim();
					String leaveDate 	= inputTokenizer.nextToken();
					leaveDate 			= (leaveDate == null) ? "" : leaveDate.trim();
					String employeeStatusCode = inputTokenizer.nextToken();
					employeeStatusCode 	= (employeeStatusCode == null) ? "" : employeeStatusCode.trim();


					// testempRS stays null when the query fails; processRS treats null the same as
					// no matching row and goes to its insert branch.
					ResultSet testempRS = null;

					try
					{
						// Every column is selected because processRS reads names, email, sex,
						// dates, address slots, phone slots, leave and status by column name from
						// this row.
						String selS = "select * from personalinfo where pessn=? and pedistrict=? ";
						try
						{
							PreparedStatement tPS = dlink.prepareStatement(selS);
							tPS.setString(1,ssn);
							tPS.setString(2,districtS);
							testempRS = tPS.executeQuery();
						}
						catch (Exception e) { e.printStackTrace(); }

						// The counters are passed by value and come back as a two-element vector
						// [updated, inserted], which is unpacked below so the totals carry over to
						// the next line.
						Vector cntsV = processRS(testempRS,lname,fname,mname,suffix,emailAddress,hireDate,DOB,street1,Apt,City,stateCode,stateName,Zip,countryCode1,gender,countryName1,street2,countryCode2,countryName2,Phone,employeeStatusCode,ssn,leaveDate,insertQuery,dlink,districtS,numUpdatedRecords,pfunct,numInsertedRecords);
						try
						{
							// If either element fails to parse, the totals from before this line
							// are kept.
							numUpdatedRecords = Integer.parseInt(cntsV.elementAt(0).toString());
							numInsertedRecords = Integer.parseInt(cntsV.elementAt(1).toString());
						}
						catch (Exception e) { e.printStackTrace(); }
						cntsV = null;
					}
					catch (Exception e) { e.printStackTrace(); }
                } // end of while readLine...there are no more records/lines
            }

			try
			{
				// The demographic reader is closed before the contract stages start; when the file
				// never opened, br is null and the resulting exception is swallowed.
				br.close();
				br = null;
			} catch (Exception e) {}


			// The contract stages run only after every demographic line, so employees inserted
			// above already have a personalinfo recnum when their contract lines are matched by
			// SSN.
			updatecontractdataFromPEP(dlink,contractPEP100fileS,contractPEP200fileS,districtS,subobjcodesV,importfrompathS);
			updatecontractdataFromTeacherTxt(dlink,contractTEAfileS,districtS,centuryS,subobjcodesV,importfrompathS);


            pfunct = null;
            stateVector = null;
            br = null;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        System.out.println();
        System.out.println("FINISHED IMPORTING THE SUNGARD EMPLOYEE RECORDS");
    }


    /**
     * Rewrites pejobclass, and possibly one pesubloc column, of the personalinfo row whose recnum
     * is pinfoRecI, working from the values that getDemographicsFromHR put in empinfo: the job
     * class at index 5 and sublocations 1 to 5 at indexes 6 to 10. A null array returns at once,
     * and null elements count as blank.
     */
    private void updatesubinfo(String[] empinfo, int pinfoRecI, PCLDataLink dlink)
    {
        try
        {
            if (empinfo == null) return;

            String jobclassS = empinfo[5];
            if (jobclassS == null) jobclassS = "";
            jobclassS = jobclassS.trim();

            String sloc1S = empinfo[6];
            if (sloc1S == null) sloc1S = "";
            sloc1S = sloc1S.trim();

            String sloc2S = empinfo[7];
            if (sloc2S == null) sloc2S = "";
            sloc2S = sloc2S.trim();

            String sloc3S = empinfo[8];
            if (sloc3S == null) sloc3S = "";
            sloc3S = sloc3S.trim();

            String sloc4S = empinfo[9];
            if (sloc4S == null) sloc4S = "";
            sloc4S = sloc4S.trim();

            String sloc5S = empinfo[10];
            if (sloc5S == null) sloc5S = "";
            sloc5S = sloc5S.trim();

            // A blank job class is replaced by 'S' followed by eight spaces and '000'.
            if (jobclassS.equals("")) jobclassS = "S        000";

            else
            {
                // A job class that already contains an 'S' anywhere is left as it is. Otherwise a
                // class longer than nine characters is treated as a nine-character code column
                // followed by the rest: for 'TCH' plus six spaces plus '100', the code 'TCH'
                // becomes 'TCH,S', is padded back to nine characters, and the result is 'TCH,S
                // 100'. A code of eight or nine characters becomes longer than nine with ',S', so
                // no padding is added and the rest shifts right. A class of nine or fewer
                // characters just gets ',S' appended.
                if (jobclassS.indexOf("S",0) < 0)
                {
                    if (jobclassS.length() > 9)
                    {
                        String codeS = jobclassS.substring(0,9);
                        codeS = codeS.trim();
                        codeS = codeS+",S";

                        String typeS = jobclassS.substring(9,jobclassS.length());

                        int numspacestoaddI = 9-codeS.length();
                        String spaceS = "";
                        if (numspacestoaddI > 0) for (int sI=0;sI<numspacestoaddI;sI++) spaceS = spaceS+" ";

                        jobclassS = codeS+spaceS+typeS;
                    }
                    else jobclassS = jobclassS+",S";
                }
            }

            String sublocfldS = "";
            // When no sublocation already contains 'ALL', the first blank one of pesubloc1 to
            // pesubloc5 is set to 'ALL'; if all five are filled, pesubloc1 is overwritten. If any
            // of them already contains 'ALL', the sublocations are left alone and only the job
            // class is written.
            if (sloc1S.indexOf("ALL",0) < 0 && sloc2S.indexOf("ALL",0) < 0 && sloc3S.indexOf("ALL",0) < 0 && sloc4S.indexOf("ALL",0) < 0 && sloc5S.indexOf("ALL",0) < 0)
            {
                if (sloc1S.equals("")) sublocfldS = "pesubloc1";
                else if (sloc2S.equals("")) sublocfldS = "pesubloc2";
                else if (sloc3S.equals("")) sublocfldS = "pesubloc3";
                else if (sloc4S.equals("")) sublocfldS = "pesubloc4";
                else if (sloc5S.equals("")) sublocfldS = "pesubloc5";
                else sublocfldS = "pesubloc1";
            }

            String subsqlS = "update personalinfo set pejobclass=? ";
            if (!sublocfldS.equals(""))	subsqlS = subsqlS+", "+sublocfldS+"='ALL' ";
            // The version is concatenated into the SQL text instead of bound, so the only
            // parameters are the job class at 1 and the recnum at 2.
            subsqlS = subsqlS+", pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='"+getVersion()+"' ";
            subsqlS = subsqlS+"where recnum=?";
            PreparedStatement subPS = dlink.prepareStatement(subsqlS);
            subPS.setString(1,jobclassS);
            subPS.setInt(2,pinfoRecI);
            subPS.executeUpdate();
            subPS = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println();
            System.out.println("in method 'updatesubinfo', exception e is:  "+e.toString());
            System.out.println("tried to update personalinfo.pejobclass, and personalinfo.pesubloc1..5"+
                    "with subinformation 'S' and 'ALL' respectively");
        }
    }

	/**
	 * Compares one incoming demographic line with the first personalinfo row in rs. When a row
	 * exists it builds a single UPDATE of only the changed or newly filled columns; when rs is
	 * null or empty it inserts a new row with a freshly drawn staff id. The counters arrive as
	 * copies and are returned, possibly incremented, as a two-element vector [updated, inserted].
	 * Every failure is caught and printed, and the counters then come back as they stood when it
	 * happened.
	 */
	private Vector processRS(ResultSet rs,
			String lastName,
			String firstName,
			String middleName,
			String suffix,
			String emailAddress,
			String hireDate,
			String dob,
			String street1,
			String apt,
			String city,
			String stateCode,
			String stateName,
			String zipCode,
			String countryCode1,
			String gender,
			String countryName1,
			String street2,
			String countryCode2,
			String countryName2,
			String phone,
			String employeeStatusCode,
			String ssn,
			String leaveDate,
			String insertQuery,
			PCLDataLink dlink,
			String districtS,
			int numUpdatedRecords,
			PCLPersonnelFunctions pfunct,
			int numInsertedRecords){

		boolean alreadyExists = false;  // used repeatedly for existence checks throughout
		boolean defaultLeaveReason = false;  // set when the default leave reason ('99') is used
		int address1Slot = 0;  // slot where primary address is stored away
		int blankSlot = 0;  // used repeatedly for tracking appropriate 'blank' slots
		int blankSlot2 = 0;  // used repeatedly for tracking appropriate 'blank' slots
		int j = 0;  // used repeatedly for counting and slot back out references
		int overrideSlot = 0;  // first slot found with the same type as the incoming record but a different value
		String emailType = "02";  // default email type
		String addressType1 = "01";  // default type for address 1
		String addressType2 = "02";  // default type for address 2
		String phoneType = "06";  // default phone type

		try {

			// rs.first() positions on the first matching row. Extra rows with the same SSN and
			// district are not compared, but the UPDATE's WHERE clause below reaches all of them.
			if(rs!=null && rs.first()) {

				// prepare the update query (will be filled up if needed)
				
				StringBuffer queryPieces = new StringBuffer("");
				StringBuffer updateQuery = new StringBuffer("update personalinfo set ");
				
				String existTLnameS = "";
				String existTFnameS = "";
				String existTMnameS = "";
				String existTSuffixS = "";

				// Each stored name passes through StringUtil.scrub before it is compared with the
				// already cleaned incoming name, and the column is rewritten only when the two
				// differ.
				existTLnameS = StringUtil.scrub(rs.getString("pelastname"));
				existTFnameS = StringUtil.scrub(rs.getString("pefirstName"));
				existTMnameS = StringUtil.scrub(rs.getString("pemiddleName"));
				existTSuffixS = StringUtil.scrub(rs.getString("pegenSuffix"));

				// lastname exists and is not equal the one already in the DB, set the field in the query
				if (!lastName.equals("") && !lastName.equals(existTLnameS)) {

					// Values go into quoted SQL literals with each apostrophe doubled, so a value
					// O'B would be written as 'O''B'.
					queryPieces.append(appendToQuery(queryPieces, "pelastname = '" + lastName.replace("'", "''") + "'"));

				}
				
				// firstname exists and is not equal the one already in the DB, set the field in the query
				if (!firstName.equals("") && !firstName.equals(existTFnameS)) {

					queryPieces.append(appendToQuery(queryPieces, "pefirstName = '" + firstName.replace("'", "''") + "'"));

				}
				
				// middlename is overwritten whenever it differs, even with a blank
				if (!existTMnameS.equals(middleName)) {

					queryPieces.append(appendToQuery(queryPieces, "pemiddleName = '" + middleName.replace("'", "''") + "'"));

				}
				
				// suffix is overwritten whenever it differs, even with a blank
				if (!existTSuffixS.equals(suffix)) {

					queryPieces.append(appendToQuery(queryPieces, "pegenSuffix = '" + suffix.replace("'", "''") + "'"));

				}

				// email exists (only added into a blank slot, and only if it isn't there already)
				if (!emailAddress.equals("")) {

					String existEmailTypeS = "";
					String existEmailAddressS = "";

					// when 'emailType' equals code '02'
					for (j=1; j<4; j++) {

						existEmailTypeS = StringUtil.scrub(rs.getString("peemailType" + j));

						if (existEmailTypeS.equals(emailType)) { 

							// check if as is same as incoming

							existEmailAddressS = StringUtil.scrub(rs.getString("peemail" + j));

							if (!existEmailAddressS.equals("")) {

								if (existEmailAddressS.equals(emailAddress)) {

									alreadyExists = true;
									// drop out of for loop
									break;

								} else {

									if (overrideSlot==0) {

										overrideSlot = j;

									}

								}

							} else {

								if (blankSlot==0) {

									blankSlot=j;

								}

							}

						} else {

							// check if slot is blank

							String existTEmailS = StringUtil.scrub(rs.getString("peemail" + j));

							if ( existTEmailS.equals("") && (blankSlot==0) ) {

								blankSlot=j;

							}

						}

					}

					if (!alreadyExists) {

						// When no slot is blank the incoming email is dropped; an existing address
						// is never overwritten. The comment column of the slot that is used is set
						// to ''.
						if (blankSlot!=0) {

							queryPieces.append(appendToQuery(queryPieces, "peemailType" + blankSlot + " = '" + emailType + "', peemail" + blankSlot + " = '" + emailAddress.replace("'", "''") + "', peemailcomment" + blankSlot + " = ''"));

						}

					}

				}	


				// gender is overwritten when the incoming one isn't blank and differs
				String existGenderS = StringUtil.scrub(rs.getString("pesex"));

				if (!gender.equals("")) {

					if (!existGenderS.equals(gender)) {

						queryPieces.append(appendToQuery(queryPieces, "pesex = '" + gender.replace("'", "''") + "'"));

					}

				}

				// hire date
				String existHireDateS = StringUtil.scrub(rs.getString("pehiredate"));

				// The stored hire date is read with getString and compared as text with the
				// incoming value; the column is rewritten through to_date in yyyy-MM-dd form only
				// when the two texts differ, so the incoming value must be in that form.
				if (!hireDate.equals("")) {

					if (!existHireDateS.equals(hireDate)) {

						queryPieces.append(appendToQuery(queryPieces, "pehiredate = to_date('" + hireDate.replace("'", "''") + "','yyyy-MM-dd')"));

					}

				}

				// birth date (overwritten when the incoming one isn't blank and differs)
				String existTBdateS = StringUtil.scrub(rs.getString("pebirthDate"));

				if (!dob.equals("")) {

					if (!dob.equals(existTBdateS)) {

						queryPieces.append(appendToQuery(queryPieces, "pebirthDate = to_date('" + dob.replace("'", "''") + "','yyyy-MM-dd')"));


					}

				}

				// before working on address, re-set the applicable variables to their starting values
				alreadyExists = false;
				blankSlot = 0;
				blankSlot2 = 0;
				overrideSlot = 0;

				// The if (true) blocks here and below only group the steps; their bodies always
				// run.
				if (true) {

					// address 1 >>>>>>>>>>>>>

					String existAddressTypeS = "";

					// when 'addressType' equals code '01'
					for (j=1; j<9; j++) {

						existAddressTypeS = StringUtil.scrub(rs.getString("peaddressType" + j));

						if(existAddressTypeS.equals(addressType1) && !alreadyExists) {

							// is there an incoming address?
							if(street1.equals("") && apt.equals("") && city.equals("") && stateCode.equals("") && stateName.equals("") && zipCode.equals("")) {

								// do nothing here (at all)
								
							} else {					

								// check if as is same as incoming

								String dbStreet = StringUtil.scrub(rs.getString("pestreet" + j));
								if(dbStreet.equals("")) {
								} else {
									dbStreet = dbStreet.toUpperCase();
								}

								dbStreet = dbStreet.trim();

								// The incoming street is upper-cased only for this comparison; the
								// values written keep their case.
								if (dbStreet.equals(street1.toUpperCase())) {

									// street matches, update the remaining fields of this address
									buildAddressQuery(j,rs,queryPieces,apt,city,stateCode,stateName,zipCode,countryCode1,countryName1);
									// address1Slot stops address 2 from matching or reusing the
									// slot address 1 has just claimed.
									address1Slot = j;
									alreadyExists = true;

								} else {

									if (overrideSlot==0) {

										overrideSlot = j;

									}

								}

							}

						} else {

							if (existAddressTypeS.equals("")) {

								// blank found
								if(blankSlot==0) {

									// blankSlot is the 1st one found
									blankSlot=j;

								} else if (blankSlot2==0) {

									// blankSlot2 is the 2nd blank available
									blankSlot2=j;

								}

							}

						}

					}

				}

				if (true) {

					// address 1 >>>>>>>>>>>>>

					if (!alreadyExists) {

						// check if there's anything to actually add
						if(street1.equals("") && apt.equals("") && city.equals("") && stateCode.equals("") && stateName.equals("") && zipCode.equals("")) {

							// all incoming fields blank, do nothing
							
						} else {

							// An unmatched, non-blank incoming address goes whole into blankSlot
							// as type '01' together with the fixed country, or is dropped when no
							// slot is blank. Example: slot 1 is '01' with another street, slots 2
							// and 3 hold other types, and slots 4 and 5 are blank, so the new
							// address fills slot 4 and slot 5 is left for address 2.
							if (blankSlot==0 || ( !street1.equals("") || !apt.equals("") || !city.equals("") || !stateCode.equals("") || !stateName.equals("") || !zipCode.equals("") )) {

								if (blankSlot!=0) {

									queryPieces.append(appendToQuery(queryPieces, "peaddressType" + blankSlot + " = '" + addressType1 + "', pestreet" + blankSlot + " = '" + street1.replace("'", "''") + "', "));
									// These pieces are appended directly rather than through
									// appendToQuery, because the first piece already carries the
									// leading comma and each piece ends with its own ', '.
									queryPieces.append("peAptRmNo" + blankSlot + " = '" + apt.replace("'", "''") + "', pecity" + blankSlot + " = '" + city.replace("'", "''") + "', ");
									queryPieces.append("pestateCode" + blankSlot + " = '" + stateCode.replace("'", "''") + "', pestateName" + blankSlot + " = '" + stateName.replace("'", "''") + "', ");
									queryPieces.append("pezipCode" + blankSlot + " = '" + zipCode.replace("'", "''") + "', pecountryCode" + blankSlot + " = '" + countryCode1.replace("'", "''") + "', ");
									queryPieces.append("pecountryName" + blankSlot + " = '" + countryName1.replace("'", "''") + "', peaddrcomment" + blankSlot + " = null");

									// keep address 2 out of the slot just used
									address1Slot=blankSlot;

								}

							}

						}

					}

					// before moving on to address 2, re-set blankSlot to hold the alternate blank slot value
					// (also when the blank slot equals the override slot)
					if ( !street1.equals("") || !apt.equals("") || !city.equals("") || !stateCode.equals("") || !stateName.equals("") || !zipCode.equals("") || blankSlot==overrideSlot ) {

						// Any non-blank part of address 1 moves address 2 to the second blank
						// slot, whether or not address 1 took the first one. With an all-blank
						// address 1, overrideSlot stays 0, so the equality holds only when there
						// is no blank slot at all, and otherwise blankSlot keeps the first blank
						// for address 2.
						blankSlot = blankSlot2;

					}

				}

				// address 2 >>>>>>>>>>>>>

				alreadyExists = false;
				overrideSlot = 0;

				// Only type-'02' slots other than the one address 1 used are compared, and only
				// when a second street was given. The stored street is upper-cased and trimmed
				// before it is compared with street2.
				for (j=1; j<9; j++) {

					String existAddressTypeS = StringUtil.scrub(rs.getString("peaddressType" + j));

					if( (existAddressTypeS.equals(addressType2)) && (j!=address1Slot) && !street2.equals("")) {

						// check if as is same as incoming

						String dbStreet = StringUtil.scrub(rs.getString("pestreet" + j));
						if (!dbStreet.equals("")) {
							dbStreet = dbStreet.toUpperCase();
						}
						if (dbStreet==null) {
							dbStreet="";
						}

						dbStreet = dbStreet.trim();

						if (dbStreet.equals(street2)) {

							// street matches, update the remaining fields of this address
							if (!street2.equals("") || !dbStreet.equals("")) {

								// On a match, the remaining blank fields of that slot are filled
								// from the incoming apartment, city, state and zip, which address
								// 2 shares with address 1, plus the fixed second country.
								buildAddressQuery(j,rs,queryPieces,apt,city,stateCode,stateName,zipCode,countryCode2,countryName2);

							}

							alreadyExists = true;

							// out of loop
							break;

						} else {

							if (overrideSlot==0) {

								overrideSlot = j;

							}

						}

					}

				}

				// An unmatched second street goes into blankSlot as type '02', reusing the
				// apartment, city, state and zip of address 1, because the file carries only a
				// second street. With no blank slot left, it is dropped.
				if (!alreadyExists && !street2.equals("")) {

					if (blankSlot==0 || !street2.equals("")) {

						if (blankSlot!=0) {

							queryPieces.append(appendToQuery(queryPieces, "peaddressType" + blankSlot + " = '" + addressType2 + "', pestreet" + blankSlot + " = '" + street2.replace("'", "''") + "', "));
							queryPieces.append("peAptRmNo" + blankSlot + " = '" + apt.replace("'", "''") + "', pecity" + blankSlot + " = '" + city.replace("'", "''") + "', ");
							queryPieces.append("pestateCode" + blankSlot + " = '" + stateCode.replace("'", "''") + "', pestateName" + blankSlot + " = '" + stateName.replace("'", "''") + "', ");
							queryPieces.append("pezipCode" + blankSlot + " = '" + zipCode.replace("'", "''") + "', pecountryCode" + blankSlot + " = '" + countryCode2.replace("'", "''") + "', ");
							queryPieces.append("pecountryName" + blankSlot + " = '" + countryName2.replace("'", "''") + "', peaddrcomment" + blankSlot + " = null");

						}

					}

				}

				if (true) {

					// phone
					String phoneQuery = "";
					// Phone slots 1 to 8 are searched. The result is a ready assignment for the
					// first blank slot, or '' when the number is already stored under type '06',
					// no slot is blank, or the incoming phone is blank.
					phoneQuery = findBlankSlot(rs,1,9,"pecommunicationNoType","pecommunicationNo",phoneType,phone);
					if (!phoneQuery.equals("")) {
						
						queryPieces.append(appendToQuery(queryPieces,phoneQuery));						
						
					}

				}

				// leave date (reason is always '99')
				String existTLeaveDateS = StringUtil.scrub(rs.getString("peleavedate"));

				// Leave handling covers four cases. No stored date and an incoming one sets the
				// date, reason '99' and flag 'Y'. A stored date and no incoming one clears the
				// date and reason and sets 'N'. Both blank, or both present even if different,
				// change nothing.
				if (existTLeaveDateS.equals("")) {

					// no leave date already >>> if incoming is blank, do nothing...  otherwise >>>
					if(!leaveDate.equals("")) {

						defaultLeaveReason=true;
						// Each of the three assignments is added separately, so each gets its own
						// leading comma from appendToQuery.
						queryPieces.append(appendToQuery(queryPieces,"peleavedate = to_date('" + leaveDate.replace("'", "''") + "','yyyy-MM-dd')"));
						queryPieces.append(appendToQuery(queryPieces,"peleavereason = '99'"));
						queryPieces.append(appendToQuery(queryPieces,"peleave = 'Y'"));

					}


				} else {

					// leave date already exists
					if (leaveDate.equals("")) {

						// kill the existing leave date
						queryPieces.append(appendToQuery(queryPieces,"peleavedate = null"));
						queryPieces.append(appendToQuery(queryPieces,"peleavereason = ''"));
						queryPieces.append(appendToQuery(queryPieces,"peleave = 'N'"));

					}

				}

				// STATUS CODE  (don't set anything to NULL)
				String existStatusCodeS = StringUtil.scrub(rs.getString("peemployeestatuscode"));

				if (true) {

					// will always overwrite existing value when incoming is not blank.
					if (!employeeStatusCode.equals("")) {

						queryPieces.append(appendToQuery(queryPieces,"peemployeestatuscode = '" + employeeStatusCode.replace("'", "''") + "'"));

					}

				}

				// QUERY ENDS HERE

				// only send an update query if something changed
				if (!queryPieces.toString().equals("")) {

					// The audit assignments are added last and only when some data column changed,
					// so a rerun with identical data leaves the row and its change stamp
					// untouched.
					queryPieces.append(appendToQuery(queryPieces," pechangewhotext = '" + getProgOrigin() + "' " ));
					queryPieces.append(appendToQuery(queryPieces," pechangedatetimestamp = current_date " ));
					queryPieces.append(appendToQuery(queryPieces," pechangeversiontext = '" + getVersion() + "' "));

					// The row is found by SSN and district written as literals with doubled
					// apostrophes, so every row sharing both values is updated.
					updateQuery.append(queryPieces + " where pessn = '" + ssn.replace("'", "''") + "' " + "and pedistrict='" + districtS.replace("'", "''") + "' " );

					// executeUpdate returns the number of rows changed, possibly more than one,
					// and that number is added to the running total.
					numUpdatedRecords = numUpdatedRecords + (dlink.createStatement().executeUpdate(updateQuery.toString()));
					System.out.println("");
					System.out.println(numUpdatedRecords + " - SUNGARD EMP IMPORT - JUST UPDATED A RECORD FOR ssn:  " + ssn );
					System.out.println("update query was:  " + updateQuery.toString());

				}

			} else {

				// No personal info record found, so need to add a record

				// generate a staff id
				String sid="";

				// A missing row gets a new staff id, drawn again until checkUniqueStaffID accepts
				// it. If drawing throws, sid stays blank and the insert below is skipped.
				try {

					System.out.println("SUNGARD EMPLOYEE IMPORT: in method 'startimport'...ABOUT TO GENERATE A STAFF ID");
					do {

						sid = pfunct.generateNextStaffID(dlink.createStatement(),districtS);

					} while (!pfunct.checkUniqueStaffID(sid,dlink.createStatement(),districtS));

					System.out.println("SUNGARD EMPLOYEE IMPORT: in method 'startimport'...FINISHED GENERATING THE STAFF ID");

				} catch(Exception e) {
					System.out.println("SUNGARD EMPLOYEE IMPORT: ERROR FOUND WHILE GENERATING THE STAFF ID");
					e.printStackTrace();
				}              

				// only insert the record if there's a staff id and a name
				if ( !sid.equals("") && !lastName.equals("") && !firstName.equals("") ) {
					PreparedStatement pstmtINSERT = null;
					try {
						// If prepareStatement fails, pstmtINSERT stays null and the first
						// setString below throws into the method's catch, so no row is inserted
						// for this line.
						pstmtINSERT = dlink.prepareStatement(insertQuery);
					} catch (Exception e) {
						System.out.println("An error occurred while connecting to Central Office, in processRequest() in peImportSungardEmployeesLogic");
						e.printStackTrace();
					}


					// process incoming values and place them in DB

					pstmtINSERT.setString(1, districtS);
					// Parameters follow the column order of the insert in startimport: district,
					// SSN and the new staff id come first, then the four name parts.
					pstmtINSERT.setString(2, ssn);
					pstmtINSERT.setString(3, sid);
					pstmtINSERT.setString(4, lastName);
					pstmtINSERT.setString(5, firstName);
					// Blank optional values are bound as SQL NULL rather than as empty strings.
					pstmtINSERT.setString(6, middleName.equals("") ? null : middleName);
					pstmtINSERT.setString(7, suffix.equals("") ? null : suffix);

					// The email type is written only together with an address; without an address
					// both columns are NULL.
					if (emailAddress.equals("")) {
						pstmtINSERT.setString(8, null);
						pstmtINSERT.setString(9, null);
					} else {
						pstmtINSERT.setString(8, emailType.equals("") ? null : emailType);
						pstmtINSERT.setString(9, emailAddress);
					}

					pstmtINSERT.setString(10, gender.equals("") ? null : gender);
					// hire date and bdate
					if (hireDate.equals("")) {
						// Dates are bound as text for to_date(?,'yyyy-MM-dd'), so the file must
						// carry them in that four-digit-year form.
						pstmtINSERT.setString(11, null);
					} else {
						pstmtINSERT.setString(11, hireDate);
					}
					if (dob.equals("")) {
						pstmtINSERT.setString(12, null);
					} else {
						pstmtINSERT.setString(12, dob);
					}

					// address 1 data 
					if(street1.equals("") && apt.equals("") && city.equals("") &&
							stateCode.equals("") && stateName.equals("") && zipCode.equals("")) {
						// The first address is stored only when at least one of its six incoming
						// parts is non-blank, and the fixed country then always comes with it.
						pstmtINSERT.setString(13, null);
						pstmtINSERT.setString(14, null);
						pstmtINSERT.setString(15, null);
						pstmtINSERT.setString(16, null);
						pstmtINSERT.setString(17, null);
						pstmtINSERT.setString(18, null);
						pstmtINSERT.setString(19, null);
						pstmtINSERT.setString(20, null);
						pstmtINSERT.setString(21, null);
					} else {
						pstmtINSERT.setString(13, addressType1.equals("") ? null : addressType1);
						pstmtINSERT.setString(14, street1.equals("") ? null : street1);
						pstmtINSERT.setString(15, apt.equals("") ? null : apt);
						pstmtINSERT.setString(16, city.equals("") ? null : city);
						pstmtINSERT.setString(17, stateCode.equals("") ? null : stateCode);
						pstmtINSERT.setString(18, stateName.equals("") ? null : stateName);
						pstmtINSERT.setString(19, zipCode.equals("") ? null : zipCode);
						pstmtINSERT.setString(20, countryCode1.equals("") ? null : countryCode1);
						pstmtINSERT.setString(21, countryName1.equals("") ? null : countryName1);
					}

					// address 2 data (not always provided, need to handle that)
					if (street2.equals("")) {
						// Without a second street the whole second address is NULL, even when
						// city, state or zip were given for the first.
						pstmtINSERT.setString(22, null);
						pstmtINSERT.setString(23, null);
						pstmtINSERT.setString(24, null);
						pstmtINSERT.setString(25, null);
						pstmtINSERT.setString(26, null);
						pstmtINSERT.setString(27, null);
						pstmtINSERT.setString(28, null);
						pstmtINSERT.setString(29, null);
					} else {
						// The second address reuses city, state and zip from the first, with its
						// own type and country; the insert has no apartment column for it.
						pstmtINSERT.setString(22, addressType2.equals("") ? null : addressType2);
						pstmtINSERT.setString(23, street2.equals("") ? null : street2);
						pstmtINSERT.setString(24, city.equals("") ? null : city);
						pstmtINSERT.setString(25, stateCode.equals("") ? null : stateCode);
						pstmtINSERT.setString(26, stateName.equals("") ? null : stateName);
						pstmtINSERT.setString(27, zipCode.equals("") ? null : zipCode);
						pstmtINSERT.setString(28, countryCode2.equals("") ? null : countryCode2);
						pstmtINSERT.setString(29, countryName2.equals("") ? null : countryName2);
					}

					// phone data
					if (phone.equals("")) {
						// Without a phone, both the phone type and the number stay NULL.
						pstmtINSERT.setString(30, null);
						pstmtINSERT.setString(31, null);
					} else {
						pstmtINSERT.setString(30, phoneType.equals("") ? null : phoneType);
						pstmtINSERT.setString(31, phone);
					}

					// leave date 
					if (leaveDate.equals("")) {
						// A new employee without a leave date is flagged 'N'; one with a date gets
						// reason '99' and flag 'Y', the same rule the update branch uses.
						pstmtINSERT.setString(32, null);
						pstmtINSERT.setString(33, null);
						pstmtINSERT.setString(34, "N");
					} else {
						pstmtINSERT.setString(32, leaveDate);
						pstmtINSERT.setString(33, "99"); // default leave reason
						pstmtINSERT.setString(34, "Y");
					}

					// employee status code 
					pstmtINSERT.setString(35, employeeStatusCode.equals("") ? null : employeeStatusCode);

					// Creator text and version fill the last two placeholders; the creation date
					// is current_date inside the SQL.
					pstmtINSERT.setString(36,getProgOrigin());
					pstmtINSERT.setString(37,getVersion());                              

					// finally get the command to run
					numInsertedRecords=numInsertedRecords+(pstmtINSERT.executeUpdate());

					System.out.println("");
					System.out.println(numInsertedRecords + "- SUNGARD EMP IMPORT - JUST INSERTED A NEW RECORD FOR ssn:  " + ssn );

				}

			}

		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("in method processRS(), exception e is:  " + e.toString());
		}

		// The counters are returned even after a failure, so the caller always gets two elements
		// to parse.
		Vector cntsV = new Vector(1,1);
		cntsV.addElement(numUpdatedRecords);
		cntsV.addElement(numInsertedRecords);

		return  (Vector)cntsV.clone();

	}

 /**
  * Reads the two pipe-delimited contract files in order, file 1 and then file 2, both from
  * importfrompathS. File 1 lines update or insert the pestaff row for the employee's school
  * session and rewrite status, education, race, sex, certificate and HQ-area columns. File 2 lines
  * insert pesitpos contracts that do not exist yet and, for sub object codes, call updatesubinfo.
  * Employees are found by SSN through getDemographicsFromHR, and a line whose employee has no
  * personalinfo row writes no staff or contract data. If either file cannot be opened the method
  * returns, so a missing first file also skips the second.
  */
 private void updatecontractdataFromPEP(PCLDataLink dlink,
                        String contractPEP100fileS,
                        String contractPEP200fileS,
					    String districtS,
					    Vector subobjcodesV,
					    String importfrompathS)
 {
  try
  {
   // hqCodeV maps the file-1 flag columns, cases 25 to 38, to these 14 area codes in order, so a
   // 'Y' in case 25 adds 'EL' and one in case 38 adds 'PAR'.
   Vector hqCodeV = new Vector(1,1);
   hqCodeV.add(0,"EL");
   hqCodeV.add(1,"EFL");
   hqCodeV.add(2,"ME");
   hqCodeV.add(3,"MM");
   hqCodeV.add(4,"MSC");
   hqCodeV.add(5,"MSS");
   hqCodeV.add(6,"MFL");
   hqCodeV.add(7,"HE");
   hqCodeV.add(8,"HM");
   hqCodeV.add(9,"HSC");
   hqCodeV.add(10,"HSS");
   hqCodeV.add(11,"HFL");
   hqCodeV.add(12,"HA");
   hqCodeV.add(13,"PAR");

   // Both lookup lists are read once per call and are used to turn the file's education and ethnic
   // codes into the stored refs.
   Vector eduLvlV = getVector("per_highestedu",dlink);
   Vector ethnicV = getVector("per_race",dlink);

   BufferedReader br = null;

   int n = 0;
   String line = null;

   //pesitpos columns
   // ref, schoolyr, site, begindate, obj, func, enddate, annualminutes, salary1, fund1, salarycode1,
   // salary2, fund2, salarycode2, salary3, fund3, salarycode3, salary4, fund4, salarycode4,
   // salary5, fund5, salarycode5, siteflag, ppcreatewhotext, ppcreatedatetimestamp, ppcreateversiontext
   String pesitpInsS = "insert into pesitpos (ref, schoolyr, site, begindate, obj, func, enddate, "+
                      "annualminutes, salary1, fund1, salarycode1, salary2, fund2, salarycode2, "+
                      "salary3, fund3, salarycode3, salary4, fund4, salarycode4, "+
                      "salary5, fund5, salarycode5, siteflag, ppcreatewhotext, ppcreatedatetimestamp, "+
                      "ppcreateversiontext) values (?, ?, ?, to_date(?,'MMddyyyy'), ?, ?, to_date(?,'MMddyyyy'), ?, "+
                      "?, ?, ?, ?, ?, ?, "+
                      "?, ?, ?, ?, ?, ?, "+
                      "?, ?, ?, ?, ?, current_date, ? ) ";

   // The statement is prepared once and reused for every file-2 line. Begin and end dates are
   // bound as MMddyyyy text, the creator text is parameter 25 and the version parameter 26; the
   // creation date comes from current_date.
   PreparedStatement insertContractPS = dlink.prepareStatement(pesitpInsS);

   // filecntrI 1 selects the first file and 2 the second, and the loop body branches on it, so
   // every line of file 1 is processed before any contract from file 2 is inserted.
   for(int filecntrI=1;filecntrI<3;filecntrI++)
   {
    String contractPEPfileS = "";
    if(filecntrI==1)
    {
     contractPEPfileS = contractPEP100fileS;
    }
    else if(filecntrI==2)
    {
     contractPEPfileS = contractPEP200fileS;
    }
    else
    {
     continue;
    }

    System.out.println("SUNGARD EMP IMPORT:  ABOUT TO READ IN FILE FOR CONTRACT FILE LOCATION:  "+contractPEPfileS);
    try
    {
     // The same reader variable holds each file in turn and is closed at the end of each pass.
     FileReader fr = new FileReader(importfrompathS+contractPEPfileS);
     br = new BufferedReader(fr);
     fr = null;
    }
    catch(FileNotFoundException fnfe)
    {
	 try{br.close();br=null;}catch(Exception eat){}
     System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromPEP', exception 'fnfe' is:  "+fnfe.toString());
     System.out.println("SUNGARD EMP IMPORT:  unable to find the file path for the contract data (contractPEPfileS) is:  "+contractPEPfileS);
     // Returning here ends both files: a missing first file means the second is never read.
     return;
    }
    catch(Exception e)
    {
     e.printStackTrace();
     System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromPEP', exception 'e' is:  "+e.toString());
     System.out.println("SUNGARD EMP IMPORT:  path for contract data (contractPEPfileS) is:  "+contractPEPfileS);
     return;
    }
    System.out.println("SUNGARD EMP IMPORT:  JUST READ IN THE CONTRACT FILE LOCATION IMPORT FILE:  "+contractPEPfileS);

    int totalContractsCreatedI = 0;
    // Lines are processed one at a time until readLine returns null at the end of the file.
    while((line = br.readLine())!=null)
    {
     System.out.println("SUNGARD EMP IMPORT:  PROCESSING filecntrI:  ("+filecntrI+") contractPEPfileS:  ("+contractPEPfileS+")  ::: line is:  ("+line+")");

     if(filecntrI==1)
     {
      // pinfoRecnumI stays -1 unless the SSN maps to a personalinfo row; updatepestaff and
      // insertpestaff then both return 0 without writing anything.
      int pinfoRecnumI = -1;

       String begSchoolSes = "";
       String sponsor = "";
       String ssn = "";
       String info1S = "";
       String lname = "";
       String suffix = "";
       String fname = "";
       String mname = "";
       String sex = "";
       String ethnic = "";
       String certType = "";
       String certNum = "";
       String certSuffix = "";
       String certExcept = "";
       String educLevel = "";
       String experience = "";
       String retirementCode = "";
       String retireeReturnCode = "";
       String sabatStatus = "";
       String pipSalaryAmount = "";
       String totalSalaryAmount = "";
       String salaryReducCode = "";
       String employeeTypeCode = "";
       String contractDayCount = "";
       String workdayMinuteCount = "";
       String empStatusCode = "";
       Vector pephqareaV = new Vector(1,1);

       int tokcntrI = -1;

       // The first field of each line is skipped, so tokcntrI counts from 0 for the second field
       // and case 0 below is the file's second column.
       mStringTokenizer pepT = new mStringTokenizer(line,"|");
       //the first token is discarded
       pepT.nextToken().toString();
       pinfoRecnumI = -1;
       // The do-while reads one token per pass until hasMoreTokens is false, which happens once
       // every field of the line has been read. Fields beyond case 38 are read and ignored.
       do
       {
        tokcntrI++;
        String valueS = pepT.nextToken().toString();
        if(valueS==null){valueS="";}
        valueS = valueS.trim();

          switch(tokcntrI)
          {
           case 0:
           //begin school session
           begSchoolSes = valueS;
           if(begSchoolSes==null){begSchoolSes="";}
           begSchoolSes = begSchoolSes.trim();
           break;

           case 1:
           //sponsor
           sponsor = valueS;
           if(sponsor==null){sponsor="";}
           sponsor = sponsor.trim();
           break;

           case 2:
           //ssn
           ssn = valueS;
           if(ssn==null){ssn="";}
           ssn = ssn.trim();

		   boolean is999Bool = false;
		   try
		   {
			// SSNs beginning '999' skip the personalinfo lookup, so no recnum is found and the
			// staff update and insert do nothing for that line.
			if(ssn.length()>2){if(ssn.substring(0,3).equals("999")){is999Bool = true;}}
		   }
		   catch(Exception e){}

		   if(!is999Bool)
		   {
		    // getDemographicsFromHR returns 17 entries, and index 1 is the recnum. That entry is
		    // null when no row matches, and the null check below turns it into blank.
		    String[] empinfo = getDemographicsFromHR(ssn,districtS,dlink);

		    // A recnum that is not numeric is printed and leaves pinfoRecnumI at -1.
		    info1S = empinfo[1];
            if(info1S==null){info1S = "";}
            info1S = info1S.trim();

			if(!info1S.equals(""))
			{
 		     try
			 {
	          pinfoRecnumI = Integer.parseInt(info1S);
			 }catch(Exception e){e.printStackTrace();}
		   }
			}
           break;

           case 3:
           //last name
           lname = valueS;
           // Name parts are upper-cased, apostrophes become backticks, and the double quote, '*'
           // and '&' characters are handed to removeAllUnwantedCharacters.
           lname = lname.toUpperCase().replace('\'','`');
           lname = PCLPersonnelFunctions.removeAllUnwantedCharacters(lname,"\"");
           lname = PCLPersonnelFunctions.removeAllUnwantedCharacters(lname,"*");
           lname = PCLPersonnelFunctions.removeAllUnwantedCharacters(lname,"&");
           break;

           case 4:
           //name suffix
           suffix = valueS;
           suffix = suffix.toUpperCase().replace('\'','`');
           suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix,"\"");
           suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix,"*");
           suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix,"&");
           // The suffix also has periods handed to removeAllUnwantedCharacters.
           suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix,".");
           break;

           case 5:
           //first name
           fname = valueS;
           fname = fname.toUpperCase().replace('\'','`');
           fname = PCLPersonnelFunctions.removeAllUnwantedCharacters(fname,"\"");
           fname = PCLPersonnelFunctions.removeAllUnwantedCharacters(fname,"*");
           fname = PCLPersonnelFunctions.removeAllUnwantedCharacters(fname,"&");
           break;

           case 6:
           //middle name
           mname = valueS;
           mname = mname.toUpperCase().replace('\'','`');
           mname = PCLPersonnelFunctions.removeAllUnwantedCharacters(mname,"\"");
           mname = PCLPersonnelFunctions.removeAllUnwantedCharacters(mname,"*");
           mname = PCLPersonnelFunctions.removeAllUnwantedCharacters(mname,"&");
           break;

           case 7:
           //sex
           sex = valueS;
           if(sex==null){sex="";}
           // Sex, ethnic, certificate and retirement values are kept trimmed as they come; the
           // ethnic and education codes are converted through the lookup lists only when the
           // demographic update is called.
           sex = sex.trim();
           break;

           case 8:
           //ethnic
           ethnic = valueS;
           if(ethnic==null){ethnic="";}
           ethnic = ethnic.trim();
           break;

           case 9:
           //certtype
           certType = valueS;
           if(certType==null){certType="";}
           certType = certType.trim();
           break;

           case 10:
           //certnum
           certNum = valueS;
           if(certNum==null){certNum="";}
           certNum = certNum.trim();
           break;

           case 11:
           //certsuffix
           certSuffix = valueS;
           if(certSuffix==null){certSuffix="";}
           certSuffix = certSuffix.trim();
           break;

           case 12:
           //certexcept
           certExcept = valueS;
           if(certExcept==null){certExcept="";}
           certExcept = certExcept.trim();
           break;

           case 13:
           //edlevel
           educLevel = valueS;
           if(educLevel==null){educLevel="";}
           educLevel = educLevel.trim();
           break;

           case 14:
           //experience
           experience = valueS;
           if(experience==null){experience="0";}
           experience = experience.trim();
           // Experience, both salaries and minutes default to '0' because updatepestaff and
           // insertpestaff parse them with Integer.parseInt. A non-integer such as '1200.50' makes
           // both calls fail and return 0, so no pestaff row is written.
           if(experience.equals("")){experience = "0";}
           break;

           case 15:
           //retirecode
           retirementCode = valueS;
           if(retirementCode==null){retirementCode="";}
           retirementCode = retirementCode.trim();
           break;

           case 16:
           //retirereturn code
           retireeReturnCode = valueS;
           if(retireeReturnCode==null){retireeReturnCode="";}
           retireeReturnCode = retireeReturnCode.trim();
           break;

           case 17:
           //sabatcode
           sabatStatus = valueS;
           if(sabatStatus==null){sabatStatus="";}
           sabatStatus = sabatStatus.trim();
           break;

           case 18:
           //pipsalaryamt
           pipSalaryAmount = valueS;
           if(pipSalaryAmount==null){pipSalaryAmount="0";}
           pipSalaryAmount = pipSalaryAmount.trim();
           if(pipSalaryAmount.equals("")){pipSalaryAmount="0";}
           break;

           case 19:
           //totalsalaryamt
           totalSalaryAmount = valueS;
           if(totalSalaryAmount==null){totalSalaryAmount="0";}
           totalSalaryAmount = totalSalaryAmount.trim();
           if(totalSalaryAmount.equals("")){totalSalaryAmount="0";}
           break;

           case 20:
           //salarycode
           salaryReducCode = valueS;
           if(salaryReducCode==null){salaryReducCode="";}
           salaryReducCode = salaryReducCode.trim();
           break;

           case 21:
           //emptype code
           employeeTypeCode = valueS;
           if(employeeTypeCode==null){employeeTypeCode="";}
           employeeTypeCode = employeeTypeCode.trim();
           break;

           case 22:
           //daycount
           contractDayCount = valueS;
           if(contractDayCount==null){contractDayCount="";}
           contractDayCount = contractDayCount.trim();
           break;

           case 23:
           //minutecount
           workdayMinuteCount = valueS;
           if(workdayMinuteCount==null){workdayMinuteCount="0";}
           workdayMinuteCount = workdayMinuteCount.trim();
           if(workdayMinuteCount.equals("")){workdayMinuteCount="0";}
           break;

           case 24:
           //empstatuscode
           empStatusCode = valueS;
           if(empStatusCode==null){empStatusCode="";}
           empStatusCode = empStatusCode.trim();
           // A blank employee status code is stored as '01'.
           if(empStatusCode.equals("")){empStatusCode="01";}
           break;

           case 25:
           //hq area EL
           if(valueS.equals("Y"))
           {
            // Each 'Y' flag adds its area code once, in column order. Any other value, including a
            // lower-case 'y', adds nothing.
            pephqareaV.add(hqCodeV.get(0).toString());
           }
           break;

           case 26:
           //hq area EFL
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(1).toString());
           }
           break;

           case 27:
           //hq area ME
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(2).toString());
           }
           break;

           case 28:
           //hq area MM
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(3).toString());
           }
           break;

           case 29:
           //hq area MSC
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(4).toString());
           }
           break;

           case 30:
           //hq area MSS
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(5).toString());
           }
           break;

           case 31:
           //hq area MFL
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(6).toString());
           }
           break;

           case 32:
           //hq area HE
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(7).toString());
           }
           break;

           case 33:
           //hq area HM
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(8).toString());
           }
           break;

           case 34:
           //hq area HSC
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(9).toString());
           }
           break;

           case 35:
           //hq area HSS
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(10).toString());
           }
           break;

           case 36:
           //hq area HFL
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(11).toString());
           }
           break;

           case 37:
           //hq area HA
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(12).toString());
           }
           break;

           case 38:
           //hq area PAR
           if(valueS.equals("Y"))
           {
            pephqareaV.add(hqCodeV.get(13).toString());
           }
           break;
          }//switch
       }while(pepT.hasMoreTokens());

       //next: update the staff record, or insert it when none was updated
       String name = lname+", "+fname+" "+mname;
       // updatepestaff returns the number of rows changed for this recnum and school session. It
       // returns 0 when no pestaff row exists for that session, and also on a parse or SQL error,
       // and in either case the insert below is tried with the same values.
       n=updatepestaff(begSchoolSes,
				  experience,
				  sabatStatus,
				  pipSalaryAmount,
				  totalSalaryAmount,
				  salaryReducCode,
				  employeeTypeCode,
				  contractDayCount,
				  workdayMinuteCount,
				  pinfoRecnumI,
				  dlink);
       if(n==0)
       {
        // The insert keys the new row on the same recnum and session, so the next run's update
        // finds it instead of inserting again.
        insertpestaff(begSchoolSes,
				  experience,
				  sabatStatus,
				  pipSalaryAmount,
				  totalSalaryAmount,
				  salaryReducCode,
				  employeeTypeCode,
				  contractDayCount,
				  workdayMinuteCount,
				  sponsor,
				  pinfoRecnumI,
                  dlink);
       }

         //update demographics without certificate data when neither cert type nor cert exception is given
         if(certType.trim().length()==0 && certExcept.trim().length()==0)
         {
          // updateDemographic2 writes status, education, race, sex and merged HQ areas without
          // touching the certificate columns. updateDemographic also writes certificate type,
          // number, suffix and exception, after archiving a changed certificate. Both match on SSN
          // and district, so they run even when no recnum was found and then simply change no row.
          updateDemographic2(empStatusCode, retireeReturnCode, retirementCode,
                            convertEduLvl(educLevel,eduLvlV), convertEthnic(ethnic,ethnicV), sex, ssn,
                            pephqareaV, true, dlink, districtS);
          }
          else
          {
          //update demographics with certificate data
          updateDemographic(empStatusCode, retireeReturnCode, retirementCode,
                            convertEduLvl(educLevel,eduLvlV), convertEthnic(ethnic,ethnicV), sex, ssn,
                            certType, certNum, certSuffix, certExcept, pephqareaV, true, dlink, districtS);
		  }
     }//if(filecntrI==1)
     else if(filecntrI==2)
     {
      //this is where contracts are created
      int pinfoRecnumI = -1;

       int tokcntrI = -1;
       mStringTokenizer pepT = null;

       String begSchoolSes = "";
       String sponsorCode = "";
       String site = "";
	   String ssn = "";
	   String[] empinfo = null;
       String begDate = "";
       String obj = "";
       String func = "";
       String endDate = "";
       String annMin = "";
       String salary1 = "";
       String fund1 = "";
       String salaryCode1 = "";
       String salary2 = "";
       String fund2 = "";
       String salaryCode2 = "";
       String salary3 = "";
       String fund3 = "";
       String salaryCode3 = "";
       String salary4 = "";
       String fund4 = "";
       String salaryCode4 = "";
       String salary5 = "";
       String fund5 = "";
       String salaryCode5 = "";
       String siteflag = "";

        // File-2 columns after the skipped first field are: session, sponsor, site, SSN, begin
        // date, object, function, end date, annual minutes, five salary/fund/code triples, and a
        // site flag.
        pepT = new mStringTokenizer(line,"|");

        //the first token is discarded
        StringUtil.scrub(pepT.nextToken().toString());

        do
        {
         tokcntrI++;
         String valueS = "";
         valueS = pepT.nextToken().toString();
         if(valueS==null){valueS="";}
         valueS = valueS.trim();

           switch(tokcntrI)
           {
            case 0:
            begSchoolSes = valueS;
            if(begSchoolSes==null){begSchoolSes="";}
            begSchoolSes = begSchoolSes.trim();
            break;

            case 1:
            sponsorCode = valueS;
            if(sponsorCode==null){sponsorCode="";}
            sponsorCode = sponsorCode.trim();
            break;

            case 2:
            site = valueS;
            if(site==null){site="";}
            site = site.trim();
            break;

            case 3:
            ssn = valueS;
            if(ssn==null){ssn="";}
            ssn = ssn.trim();

            boolean is999Bool = false;
		    try
		    {
			 if(ssn.length()>2){if(ssn.substring(0,3).equals("999")){is999Bool = true;}}
		    }
		    catch(Exception e){}

		    if(!is999Bool)
		    {
		     // empinfo is kept for updatesubinfo below. For a '999' SSN it stays null and
		     // pinfoRecnumI stays -1, so neither the insert nor the sub update runs.
		     empinfo = getDemographicsFromHR(ssn,districtS,dlink);
    		 String info1S = empinfo[1];
                if(info1S==null){info1S = "";}
                info1S = info1S.trim();

                if(!(info1S.equals(""))){try{pinfoRecnumI = Integer.parseInt(info1S);}catch(Exception e){e.printStackTrace();}}
            }
            break;

            case 4:
            begDate = valueS;
            // Dates are only trimmed here, so they must already be MMddyyyy text for the to_date
            // calls in the insert and in contractExists.
            begDate = (begDate==null) ? null : begDate.trim();
            break;

            case 5:
            obj = valueS;
            if(obj==null){obj="";}
            obj = obj.trim();
            break;

            case 6:
            func = valueS;
            if(func==null){func="";}
            func = func.trim();
            break;

            case 7:
            endDate = valueS;
            endDate = (endDate==null) ? null : endDate.trim();
            break;

            case 8:
            annMin = valueS;
            // Blank minutes and salaries become '0'. Blank funds and salary codes become null here
            // and are turned into '' before binding.
            annMin = ((annMin==null)||(annMin.equals(""))) ? "0" : annMin.trim();
            break;

            case 9:
            salary1 = valueS;
            salary1 = ((salary1==null)||(salary1.equals(""))) ? "0" : salary1.trim();
            break;

            case 10:
            fund1 = valueS;
            fund1 = ((fund1==null)||(fund1.equals(""))) ? null : fund1.trim();
            break;

            case 11:
            salaryCode1 = valueS;
            salaryCode1 = ((salaryCode1==null)||(salaryCode1.equals(""))) ? null : salaryCode1.trim();
            break;

            case 12:
            salary2 = valueS;
            salary2 = ((salary2==null)||(salary2.equals(""))) ? "0" : salary2.trim();
            break;

            case 13:
            fund2 = valueS;
            fund2 = ((fund2==null)||(fund2.equals(""))) ? null : fund2.trim();
            break;

            case 14:
            salaryCode2 = valueS;
            salaryCode2 = ((salaryCode2==null)||(salaryCode2.equals(""))) ? null : salaryCode2.trim();
            break;

            case 15:
            salary3 = valueS;
            salary3 = ((salary3==null)||(salary3.equals(""))) ? "0" : salary3.trim();
            break;

            case 16:
            fund3 = valueS;
            fund3 = ((fund3==null)||(fund3.equals(""))) ? null : fund3.trim();
            break;

            case 17:
            salaryCode3 = valueS;
            salaryCode3 = ((salaryCode3==null)||(salaryCode3.equals(""))) ? null : salaryCode3.trim();
            break;

            case 18:
            salary4 = valueS;
            salary4 = ((salary4==null)||(salary4.equals(""))) ? "0" : salary4.trim();
            break;

            case 19:
            fund4 = valueS;
            fund4 = ((fund4==null)||(fund4.equals(""))) ? null : fund4.trim();
            break;

            case 20:
            salaryCode4 = valueS;
            salaryCode4 = ((salaryCode4==null)||(salaryCode4.equals(""))) ? null : salaryCode4.trim();
            break;

            case 21:
            salary5 = valueS;
            salary5 = ((salary5==null)||(salary5.equals(""))) ? "0" : salary5.trim();
            break;

            case 22:
            fund5 = valueS;
            fund5 = ((fund5==null)||(fund5.equals(""))) ? null : fund5.trim();
            break;

            case 23:
            salaryCode5 = valueS;
            salaryCode5 = ((salaryCode5==null)||(salaryCode5.equals(""))) ? null : salaryCode5.trim();
            break;

            case 24:
            siteflag = valueS;
            if(siteflag==null){siteflag="";}
            siteflag = siteflag.trim();
            // Any site flag other than 'Y' is stored as 'N'.
            if(!(siteflag.equals("Y"))){siteflag = "N";}
            break;
           }//switch
        }while(pepT.hasMoreTokens());

        // Only lines whose SSN maps to a personalinfo row produce a contract or a sub update.
        if(pinfoRecnumI>0)
        {
        //next: take the input and insert a new contract item
        if(!(contractExists(begSchoolSes,site,obj,func,begDate,endDate,pinfoRecnumI,dlink)))
        {
         // contractExists matches on session, site, object, function, both dates and recnum, so
         // running the same file again inserts nothing new; a lookup error counts as not found and
         // the insert is tried.
         annMin = ((annMin==null)||(annMin.equals(""))) ? "0" : annMin.trim();
         salary1 = ((salary1==null)||(salary1.equals(""))) ? "0" : salary1.trim();
         salaryCode1 = (salaryCode1==null) ? "" : salaryCode1.trim();
         fund1 = (fund1==null) ? "" : fund1.trim();
         salary2 = ((salary2==null)||(salary2.equals(""))) ? "0" : salary2.trim();
         salaryCode2 = (salaryCode2==null) ? "" : salaryCode2.trim();
         fund2 = (fund2==null) ? "" : fund2.trim();
         salary3 = ((salary3==null)||(salary3.equals(""))) ? "0" : salary3.trim();
         salaryCode3 = (salaryCode3==null) ? "" : salaryCode3.trim();
         fund3 = (fund3==null) ? "" : fund3.trim();
         salary4 = ((salary4==null)||(salary4.equals(""))) ? "0" : salary4.trim();
         salaryCode4 = (salaryCode4==null) ? "" : salaryCode4.trim();
         fund4 = (fund4==null) ? "" : fund4.trim();
         salary5 = ((salary5==null)||(salary5.equals(""))) ? "0" : salary5.trim();
         salaryCode5 = (salaryCode5==null) ? "" : salaryCode5.trim();
         fund5 = (fund5==null) ? "" : fund5.trim();

          try
          {
           // Parameters 1 to 24 follow the column list in order, starting with the personalinfo
           // recnum as ref; 25 and 26 are the creator text and the version.
           insertContractPS.setInt(1,pinfoRecnumI);
           insertContractPS.setString(2,begSchoolSes);
           insertContractPS.setString(3,site);
           insertContractPS.setString(4,begDate);
           insertContractPS.setString(5,obj);
           insertContractPS.setString(6,func);
           insertContractPS.setString(7,endDate);
           insertContractPS.setString(8,annMin);
           insertContractPS.setString(9,salary1);
           insertContractPS.setString(10,fund1);
           insertContractPS.setString(11,salaryCode1);
           insertContractPS.setString(12,salary2);
           insertContractPS.setString(13,fund2);
           insertContractPS.setString(14,salaryCode2);
           insertContractPS.setString(15,salary3);
           insertContractPS.setString(16,fund3);
           insertContractPS.setString(17,salaryCode3);
           insertContractPS.setString(18,salary4);
           insertContractPS.setString(19,fund4);
           insertContractPS.setString(20,salaryCode4);
           insertContractPS.setString(21,salary5);
           insertContractPS.setString(22,fund5);
           insertContractPS.setString(23,salaryCode5);
           insertContractPS.setString(24,siteflag);
           insertContractPS.setString(25,getProgOrigin());
           insertContractPS.setString(26,getVersion());

           // n now holds the insert count; the same variable held the pestaff update count while
           // file 1 was read.
           n = insertContractPS.executeUpdate();
           totalContractsCreatedI+=n;

           System.out.println(totalContractsCreatedI+" - SUNGARD EMP IMPORT: ==> inserted a contract for "+
               "personalinfo recnum:  "+pinfoRecnumI+" - for ssn:  "+ssn);
          }
          catch(Exception e)
	      {
           e.printStackTrace();
           String s = "SUNGARD EMP IMPORT:  ssn: "+ssn+"\n"+
                      "empinfo: "+empinfo+"\n"+
                      "ref: "+pinfoRecnumI+"\n"+
                      "year: "+begSchoolSes+"\n"+
                      "site: "+site+"\n"+
                      "obj: "+obj+"\n"+
                      "func: "+func+"\n"+
                      "salary1: "+salary1+"\n"+
                      "fund1: "+fund1+"\n"+
                      "salaryCode1: "+salaryCode1+"\n"+
                      "salary2: "+salary2+"\n"+
                      "fund2: "+fund2+"\n"+
                      "salaryCode2: "+salaryCode2+"\n"+
                      "salary3: "+salary3+"\n"+
                      "fund3: "+fund3+"\n"+
                      "salaryCode3: "+salaryCode3+"\n"+
                      "salary4: "+salary4+"\n"+
                      "fund4: "+fund4+"\n"+
                      "salaryCode4: "+salaryCode4+"\n"+
                      "salary5: "+salary5+"\n"+
                      "fund5: "+fund5+"\n"+
                      "salaryCode5: "+salaryCode5+"\n";

           System.out.println();
           System.out.println("SUNGARD EMP IMPORT:  CONTRACT INSERTION ERROR:");
           System.out.println("exception 'e' is:  "+e.toString());
           System.out.println("was inserting:  "+s);
           System.out.println("insert stmt was:  "+insertContractPS.toString());
          }
         }//contract exists check

         //update sub information
         if(subobjcodesV.contains(obj))
         {
          // Contracts whose object code is in subobjcodesV also rewrite the job class and
          // sublocations. This runs whether the contract was just inserted or already existed.
          updatesubinfo(empinfo,pinfoRecnumI,dlink);
         }
        }//pinfoRecnumI>0
     }//else if(filecntrI==2)
    }//while

    //close this file before the next one is opened
    try{br.close();br=null;}catch(Exception eat){}
   }//for(int filecntrI=1;filecntrI<3;filecntrI++)

   try{br.close();br=null;}catch(Exception eat){}

  }//try
  catch(Exception e)
  {
   e.printStackTrace();
   System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromPEP' exception 'e' is:  "+e.toString());
  }
 }

    //  reads the teacher.txt import file and inserts a contract for each employee that does not have one yet
    private void updatecontractdataFromTeacherTxt(PCLDataLink dlink, String contractTEAfileS, String districtS, String centuryS, Vector subobjcodesV, String importfrompathS) {
        // Each '%'-separated line of the teacher file is parsed into up to 58 positional fields. A
        // line with both a name and an object/function code updates status, education, race and
        // sex through updateDemographic2. When its SSN maps to a personalinfo row, it also gets a
        // zero-salary contract running from July 1 of the school year to June 30 of the next, plus
        // the sub update for sub object codes.
        try {
            
            String pesitpInsS = "insert into pesitpos "
                    + "(ref, schoolyr, site, begindate, obj, func, enddate, annualminutes, "
                    + "salary1, fund1, salarycode1, salary2, fund2, salarycode2, salary3, fund3, "
                    + "salarycode3, salary4, fund4, salarycode4, salary5, fund5, salarycode5, "
                    + "siteflag, ppcreatewhotext, ppcreatedatetimestamp, ppcreateversiontext) "
                    + "values (?, ?, ?, to_date(?,'MMddyyyy'), ?, ?, to_date(?,'MMddyyyy'), ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?, '" + getProgOrigin() + "', current_date, ? ) ";

            // Unlike the file-2 statement, the creator text is written into the SQL itself, so
            // this statement has 25 placeholders with the version last.
            PreparedStatement insertContractPS = dlink.prepareStatement(pesitpInsS);
            
            System.out.println("SUNGARD EMP IMPORT:  ABOUT TO READ IN FILE FOR CONTRACT FILE LOCATION:  " + contractTEAfileS);
            
            BufferedReader br = null;

            try {
                
                FileReader fr = new FileReader(importfrompathS + contractTEAfileS);
                br = new BufferedReader(fr);
                fr = null;

            } catch (FileNotFoundException fnfe) {
                try {
                    br.close();
                    br = null;
                } catch (Exception e) {
                }
                System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromTeacherTxt', exception 'fnfe' is:  " + fnfe.toString());
                System.out.println("unable to find the file path for the contract data (contractTEAfileS) is:  " + contractTEAfileS);
                System.out.println("stopping the contract update, unable to continue");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromTeacherTxt', exception 'e' is:  " + e.toString());
                System.out.println("path for contract data (contractTEAfileS) is:  " + contractTEAfileS);
                System.out.println("stopping the contract update, unable to continue");
                return;
            }
            
            System.out.println("SUNGARD EMP IMPORT:  JUST READ IN THE CONTRACT FILE LOCATION IMPORT FILE:  " + contractTEAfileS);

            // The lists are loaded only after the file has opened. convertEthnic uses them for
            // field 3, and convertEduLvl for field 51 and for the highest degree.
            Vector eduLvlV = getVector("per_highestedu", dlink);
            Vector ethnicV = getVector("per_race", dlink);

            int reccntrI = 0;
            int totalContractsCreatedI = 0;
            
            String line = "";
            // myDistnum is the fallback district whenever field 54 is too short or fails to split.
            String myDistnum = districtS;
            int year = PCLPersonnelFunctions.parseInteger(centuryS);
            String begDateS = "";
            String endDateS = "";
            // parseInteger turns centuryS into the start year Y, giving a begin date of '0701'
            // plus Y and an end date of '0630' plus Y + 1, in the MMddyyyy form that to_date
            // expects. A negative result leaves both dates blank.
            if (year > -1) {
                begDateS = "0701" + year;
                endDateS = "0630" + (year + 1);
            }

            while ((line = br.readLine()) != null) {
                // Each line has its own try, so a failure on one record is printed and the next
                // line still runs.
                try {

                    //  increase the recordcounter for each line read in from the txt file
                    reccntrI++;
                    System.out.println();
                    System.out.println("SUNGARD EMP IMPORT:  Processing teacher.txt conversion record:  " + reccntrI);

                    String fullEmpNameS = "";
                    String empLastNameS = "";
                    String empFirstNameS = "";
                    String empMidNameS = "";
                    String ssnS = "";
                    String dobS = "";
                    String raceS = "";
                    String sexS = "";
                    String addrS = "";
                    String cityS = "";
                    String stateS = "";
                    String zipS = "";
                    String zip4S = "";
                    String date1stEmplS = "";
                    String date1stTermS = "";
                    String firstReemplS = "";
                    String secondTermS = "";
                    String secondReemplS = "";
                    String thirdTermS = "";
                    String certHolderS = "";
                    String permCertTypeS = "";
                    String certNumS = "";
                    String highestDegS = "";
                    String bsbaS = "";
                    String msmaS = "";
                    String plus30S = "";
                    String spedS = "";
                    String phdeddS = "";
                    String certArea1 = "";
                    String certArea2 = "";
                    String certArea3 = "";
                    String certArea4 = "";
                    String certArea5 = "";
                    String certArea6 = "";
                    String certArea7 = "";
                    String certArea8 = "";
                    String certArea9 = "";
                    String certArea10 = "";
                    String positionS = "";
                    String yrsExpS = "";
                    String majorBaS = "";
                    String majorMaS = "";
                    String majorPlus30S = "";
                    String majorSpS = "";
                    String majorEddS = "";
                    String yearBaS = "";
                    String yearMaS = "";
                    String yearPlus30S = "";
                    String yearSpS = "";
                    String yearEddS = "";
                    String militaryS = "";
                    String evalDateS = "";
                    String empTypeS = "";
                    String educLevelS = "";
                    String retireCodeS = "";
                    String staffidnumS = "";
                    String schoolNumS = "";
                    String tempSSNS = "";
                    String tempDateS = "";
                    String distSchS = "";
                    String distS = "";
                    String certnoS = "";
                    String empclassS = "";
                    String retEmpCodeS = "";
                    String retempS = "";
                    String tempCertTypeS = "";
                    String tempCertNumS = "";
                    String schoolDegObtainedS = "";
                    String employeeCodeS = "";
                    String objS = "";
                    String functS = "";
                    String origEmployeeCodeS = "";
                    String objfunctS = "";
                    String pareaS = "";
                    String npa = "";
                    String npx = "";

                    mStringTokenizer teatok = new mStringTokenizer(line, "%");
                    // tokcntI is the delimiter count plus one, which is the number of fields, so
                    // the loop reads each field exactly once, blank ones included.
                    int tokcntI = teatok.countTokens() + 1;
                    int hyphenLocI = -1;
                    int phoneHyphenLocI = -1;

                    int lenI = 0;
                    int distSchLenI = 0;
                    float hrsWeekF = 0;

                    boolean dobValid = false;
                    boolean date1stEmplValid = false;
                    boolean date1stTermValid = false;
                    boolean datefirstReemplValid = false;
                    boolean datesecondTermValid = false;
                    boolean datesecondReemplValid = false;
                    boolean datethirdTermValid = false;
                    boolean dateevalDateValid = false;
                    boolean hrsWeekNull = false;

                    Date dobD = null;
                    Date date1stEmplD = null;
                    Date date1stTermD = null;
                    Date date1stReemplD = null;
                    Date datesecondTermD = null;
                    Date datesecondReemplD = null;
                    Date datethirdTermD = null;
                    Date dateevalD = null;

                    try {

                        for (int tI = 0; tI < tokcntI; tI++) {

                            // Each field is scrubbed before the placeholder test and the character
                            // clean-up.
                            String singleFieldS = StringUtil.scrub(teatok.nextToken());

                            // '00/00/00' is a blank date placeholder and is treated like an empty
                            // field in every column.
                            if (singleFieldS == null || singleFieldS.equals("00/00/00")) {
                                singleFieldS = "";
                            }

                            // In non-blank fields, double quotes are removed, apostrophes become
                            // backticks, and '*' and '&' become spaces, so 'A&B' becomes 'A B'.
                            if (!singleFieldS.equals("")) {

                                //  strip out any special characters encountered
                                if (singleFieldS.indexOf("\"") > -1) {
                                    singleFieldS = singleFieldS.replaceAll("\"", "");
                                }

                                if (singleFieldS.indexOf("'") > -1) {
                                    singleFieldS = singleFieldS.replaceAll("'", "`");
                                }

                                if (singleFieldS.indexOf("*") > -1) {
                                    singleFieldS = singleFieldS.replace("*", " ");
                                }

                                if (singleFieldS.indexOf("&") > -1) {
                                    singleFieldS = singleFieldS.replaceAll("&", " ");
                                }
                            }

                            // Fields are handled strictly by position, and some cases read values
                            // set by earlier ones: the staff id number (53) uses the SSN (1), and
                            // the employee code (56) uses the district and school split from field
                            // 54.
                            switch (tI) {

                                //  FULL EMPLOYEE NAME
                                case 0:

                                    fullEmpNameS = singleFieldS;
                                    // A comma splits the last name from the rest, and the rest
                                    // splits at its first space into first and middle names. 'DOE,
                                    // JOHN Q' gives 'DOE', 'JOHN' and 'Q'; 'DOE, JOHN' gives first
                                    // name 'JOHN' and no middle name; a value without a comma
                                    // becomes the last name alone.
                                    int commaPosI = fullEmpNameS.indexOf(",", 0);

                                    //  the last, first and middle name MUST have commas after the last name
                                    if (commaPosI > -1) {

                                        try {

                                            empLastNameS = fullEmpNameS.substring(0, commaPosI);
                                            String restS = fullEmpNameS.substring((commaPosI + 1), fullEmpNameS.length()).trim();

                                            int spacePos1I = -1;

                                            try {

                                                //  see if there is a middle name (and thus a space after the first name)
                                                spacePos1I = restS.indexOf(" ", 0);

                                                if (spacePos1I > -1) {

                                                    empFirstNameS = restS.substring(0, spacePos1I);
                                                    empFirstNameS = (empFirstNameS == null) ? "" : empFirstNameS.trim();

                                                    empMidNameS = restS.substring((spacePos1I + 1), restS.length());
                                                    empMidNameS = (empMidNameS == null) ? "" : empMidNameS.trim();
                                                } else {

                                                    //  no middle name so everything in the fullnames after the first comma goes into the empfirstname var
                                                    empFirstNameS = fullEmpNameS.substring((commaPosI + 1), fullEmpNameS.length());
                                                    empFirstNameS = (empFirstNameS == null) ? "" : empFirstNameS.trim();

                                                    empMidNameS = "";
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            empLastNameS = "";
                                            empFirstNameS = "";
                                            empMidNameS = "";
                                        }
                                    } else {

                                        //  did not find a comma, so all 3 names under 1 term
                                        empLastNameS = fullEmpNameS;
                                        empFirstNameS = "";
                                        empMidNameS = "";
                                    }

                                    break;

                                //  SSN
                                case 1:

                                    ssnS = singleFieldS;

                                    // Each hyphen is cut out in turn: for '123-45-6789' the pieces
                                    // '123' and '45' collect in newSsnS and the remaining '6789'
                                    // is appended, giving '123456789'. A leading hyphen is simply
                                    // dropped, so '-123' gives '123'.
                                    if (ssnS.indexOf("-", 0) > -1) {

                                        String ssnFirstPartS = "";
                                        String ssnRestS = ssnS;
                                        String newSsnS = "";
                                        int newHyphenLocI = ssnS.indexOf("-", 0);
                                        boolean hyphenExistsB = true;

                                        do {

                                            if (newHyphenLocI > 0) {

                                                ssnFirstPartS = ssnRestS.substring(0, newHyphenLocI);
                                                ssnRestS = ssnRestS.substring(newHyphenLocI + 1, ssnRestS.length());
                                            } else {
                                                ssnFirstPartS = "";
                                                ssnRestS = ssnRestS.substring(1, ssnRestS.length());
                                            }

                                            newHyphenLocI = ssnRestS.indexOf("-", 0);

                                            if (newHyphenLocI < 0) {
                                                hyphenExistsB = false;
                                            }

                                            newSsnS = newSsnS + ssnFirstPartS;
                                        } while (hyphenExistsB);

                                        if (!newSsnS.equals("")) {
                                            ssnS = newSsnS + ssnRestS;
                                        } else {
                                            ssnS = ssnFirstPartS + ssnRestS;
                                        }
                                    }

                                    if (ssnS == null) {
                                        ssnS = "";
                                    }

                                    ssnS = ssnS.trim();
                                    break;

                                //  DOB
                                case 2:

                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        // convertMyDate returns null for text without a slash and
                                        // otherwise swaps the slashes for hyphens. getYrMthDay
                                        // then reads a year, month and day from fixed positions,
                                        // and the rebuilt year-month-day text goes to
                                        // Date.valueOf, whose failure marks the date invalid. A
                                        // four-digit-year value 'YYYY/MM/DD' first loses its
                                        // leading two digits and becomes 'YY-MM-DD'.
                                        tempDateS = convertMyDate(singleFieldS, tI, "Birth Date");

                                        if (tempDateS == null) {
                                            dobS = null;
                                            dobValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {

                                                // Birth dates pass true, which gives
                                                // Fix2000.centuryReturn the argument 2; every other
                                                // date passes false and uses 3.
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Birth Date", true);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                dobD = Date.valueOf(tempDateS);
                                                dobValid = true;
                                            } catch (Exception dateEx) {
                                                dobS = null;
                                                dobValid = false;
                                            }
                                        } else {
                                            dobS = null;
                                            dobValid = false;
                                        }
                                    } else {
                                        dobS = null;
                                        dobValid = false;
                                    }

                                    break;

                                //  RACE
                                case 3:

                                    raceS = singleFieldS;
                                    raceS = (raceS == null) ? "" : raceS.trim();

                                    // Race is converted to its directory ref by convertEthnic; an
                                    // unknown code becomes ''.
                                    raceS = convertEthnic(raceS, ethnicV);

                                    raceS = (raceS == null) ? "" : raceS.trim();

                                    break;

                                //  sex
                                case 4:
                                    sexS = singleFieldS;
                                    break;

                                //  address 
                                case 5:
                                    addrS = singleFieldS;
                                    break;

                                //  city
                                case 6:
                                    cityS = singleFieldS;
                                    break;

                                //  state
                                case 7:
                                    stateS = singleFieldS;
                                    break;

                                //  zip
                                case 8:
                                    zipS = singleFieldS;
                                    zip4S = "";

                                    try {
                                        // A value '12345-6789' gives zip '12345' and zip4 '6789'.
                                        // A shorter value keeps whatever was taken before a
                                        // substring failed, so '12345' alone gives zip '12345'
                                        // with a blank zip4, and anything under five characters
                                        // stays whole.
                                        zipS = singleFieldS.substring(0, 5);
                                        zip4S = singleFieldS.substring(6, 10);
                                    } catch (Exception e) {
                                    }

                                    break;

                                //  date first employeed
                                case 9:

                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        // Employment, termination, re-employment and evaluation
                                        // dates all follow the same steps as the birth date, but
                                        // pass false to getYrMthDay.
                                        tempDateS = convertMyDate(singleFieldS, tI, "First Employeed Date");

                                        if (tempDateS == null) {
                                            date1stEmplS = null;
                                            date1stEmplValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {

                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "First Employeed Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                date1stEmplD = Date.valueOf(tempDateS);
                                                date1stEmplValid = true;
                                            } catch (Exception dateEx) {
                                                date1stEmplS = null;
                                                date1stEmplValid = false;
                                            }
                                        } else {
                                            date1stEmplS = null;
                                            date1stEmplValid = false;
                                        }
                                    } else {
                                        date1stEmplS = null;
                                        date1stEmplValid = false;
                                    }

                                    break;

                                //  First Terminated Date
                                case 10:

                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "First Terminated Date");

                                        if (tempDateS == null) {
                                            date1stTermS = null;
                                            date1stTermValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "First Terminated Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                date1stTermD = Date.valueOf(tempDateS);
                                                date1stTermValid = true;
                                            } catch (Exception dateEx) {
                                                date1stTermS = null;
                                                date1stTermValid = false;
                                            }
                                        } else {
                                            date1stTermS = null;
                                            date1stTermValid = false;
                                        }
                                    } else {
                                        date1stTermS = null;
                                        date1stTermValid = false;
                                    }

                                    break;

                                //  first re-employed date
                                case 11:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "First Re-employment Date");

                                        if (tempDateS == null) {
                                            firstReemplS = null;
                                            datefirstReemplValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "First Re-employment Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                date1stReemplD = Date.valueOf(tempDateS);
                                                datefirstReemplValid = true;
                                            } catch (Exception dateEx) {
                                                firstReemplS = null;
                                                datefirstReemplValid = false;
                                            }
                                        } else {
                                            firstReemplS = null;
                                            datefirstReemplValid = false;
                                        }
                                    } else {
                                        firstReemplS = null;
                                        datefirstReemplValid = false;
                                    }

                                    break;

                                //  Second Termination Date
                                case 12:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "Second Termination Date");

                                        if (tempDateS == null) {
                                            secondTermS = null;
                                            datesecondTermValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Second Termination Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                datesecondTermD = Date.valueOf(tempDateS);
                                                datesecondTermValid = true;
                                            } catch (Exception dateEx) {
                                                secondTermS = null;
                                                datesecondTermValid = false;
                                            }
                                        } else {
                                            secondTermS = null;
                                            datesecondTermValid = false;
                                        }
                                    } else {
                                        secondTermS = null;
                                        datesecondTermValid = false;
                                    }

                                    break;

                                //  Second Re-employment Date
                                case 13:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "Second Re-employment Date");

                                        if (tempDateS == null) {
                                            secondReemplS = null;
                                            datesecondReemplValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Second Re-employment Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                datesecondReemplD = Date.valueOf(tempDateS);
                                                datesecondReemplValid = true;
                                            } catch (Exception dateEx) {
                                                secondReemplS = null;
                                                datesecondReemplValid = false;
                                            }
                                        } else {
                                            secondReemplS = null;
                                            datesecondReemplValid = false;
                                        }
                                    } else {
                                        secondReemplS = null;
                                        datesecondReemplValid = false;
                                    }

                                    break;

                                //  Third Termination Date
                                case 14:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "Third Termination Date");

                                        if (tempDateS == null) {
                                            thirdTermS = null;
                                            datethirdTermValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Third Termination Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                datethirdTermD = Date.valueOf(tempDateS);
                                                datethirdTermValid = true;
                                            } catch (Exception dateEx) {
                                                thirdTermS = null;
                                                datethirdTermValid = false;
                                            }
                                        } else {
                                            thirdTermS = null;
                                            datethirdTermValid = false;
                                        }
                                    } else {
                                        thirdTermS = null;
                                        datethirdTermValid = false;
                                    }

                                    break;

                                // Cert Type - Cert No
                                case 15:
                                    certHolderS = singleFieldS;
                                    // 'A-12345' splits at the first hyphen into type 'A' and
                                    // number '12345'; a value without a hyphen leaves both blank.
                                    hyphenLocI = certHolderS.indexOf("-", 0);

                                    try {
                                        if (hyphenLocI > -1) {
                                            permCertTypeS = certHolderS.substring(0, hyphenLocI);
                                            certNumS = certHolderS.substring((hyphenLocI + 1), certHolderS.length());
                                        } else {
                                            permCertTypeS = "";
                                            certNumS = "";
                                        }
                                    } catch (Exception holdEx) {
                                        permCertTypeS = "";
                                        certNumS = "";
                                    }

                                    if (permCertTypeS.equals("") && certNumS.equals("")) {
                                    } else {
                                        System.out.println(reccntrI + " - permCertTypeS is:  " + permCertTypeS + " - certNumS is:  " + certNumS);
                                    }
                                    break;

                                //  temporary - Cert Type - Cert No
                                case 16:
                                    certHolderS = singleFieldS;
                                    hyphenLocI = certHolderS.indexOf("-", 0);

                                    try {
                                        if (hyphenLocI > -1) {
                                            tempCertTypeS = certHolderS.substring(0, hyphenLocI);
                                            tempCertNumS = certHolderS.substring((hyphenLocI + 1), certHolderS.length());
                                        } else {
                                            tempCertTypeS = "";
                                            tempCertNumS = "";
                                        }
                                    } catch (Exception holdEx) {
                                        tempCertTypeS = "";
                                        tempCertNumS = "";
                                    }

                                    break;

                                //  Highest Degree
                                case 17:
                                    highestDegS = singleFieldS;
                                    break;

                                //  BS-BA
                                case 18:
                                    bsbaS = singleFieldS;

                                    // highestDegS keeps the first non-blank value in column order
                                    // from field 17 to field 22, so with field 17 blank, a BS/BA
                                    // entry wins over a later MS/MA one.
                                    if (!bsbaS.equals("") && highestDegS.equals("")) {
                                        highestDegS = bsbaS;
                                    }

                                    break;

                                //  MS-MA
                                case 19:
                                    msmaS = singleFieldS;

                                    if (!msmaS.equals("") && highestDegS.equals("")) {
                                        highestDegS = msmaS;
                                    }

                                    break;

                                //  Plus 30
                                case 20:
                                    plus30S = singleFieldS;

                                    if (!plus30S.equals("") && highestDegS.equals("")) {
                                        highestDegS = plus30S;
                                    }

                                    break;

                                //  Ed/S
                                case 21:
                                    spedS = singleFieldS;

                                    if (!spedS.equals("") && highestDegS.equals("")) {
                                        highestDegS = spedS;
                                    }

                                    break;

                                //  PH.D - EDD
                                case 22:
                                    phdeddS = singleFieldS;

                                    if (!phdeddS.equals("") && highestDegS.equals("")) {
                                        highestDegS = phdeddS;
                                    }

                                    break;

                                //  cert area 1
                                case 23:
                                    certArea1 = singleFieldS;

                                    if (!certArea1.equals("")) {
                                        System.out.println(reccntrI + " - certArea1 is:  " + certArea1);
                                    }

                                    break;

                                //  cert area 2
                                case 24:
                                    certArea2 = singleFieldS;

                                    if (!certArea2.equals("")) {
                                        System.out.println(reccntrI + " - certArea2 is:  " + certArea2);
                                    }

                                    break;

                                //  cert area 3
                                case 25:
                                    certArea3 = singleFieldS;

                                    if (!certArea3.equals("")) {
                                        System.out.println(reccntrI + " - certArea3 is:  " + certArea3);
                                    }

                                    break;

                                //  cert area 4
                                case 26:
                                    certArea4 = singleFieldS;

                                    if (!certArea4.equals("")) {
                                        System.out.println(reccntrI + " - certArea4 is:  " + certArea4);
                                    }

                                    break;

                                //  cert area 5
                                case 27:
                                    certArea5 = singleFieldS;

                                    if (!certArea5.equals("")) {
                                        System.out.println(reccntrI + " - certArea5 is:  " + certArea5);
                                    }

                                    break;

                                //  cert area 6
                                case 28:
                                    certArea6 = singleFieldS;

                                    if (!certArea6.equals("")) {
                                        System.out.println(reccntrI + " - certArea6 is:  " + certArea6);
                                    }

                                    break;

                                //  cert area 7
                                case 29:
                                    certArea7 = singleFieldS;

                                    if (!certArea7.equals("")) {
                                        System.out.println(reccntrI + " - certArea7 is:  " + certArea7);
                                    }

                                    break;

                                //  cert area 8
                                case 30:
                                    certArea8 = singleFieldS;

                                    if (!certArea8.equals("")) {
                                        System.out.println(reccntrI + " - certArea8 is:  " + certArea8);
                                    }

                                    break;

                                //  cert area 9
                                case 31:
                                    certArea9 = singleFieldS;

                                    if (!certArea9.equals("")) {
                                        System.out.println(reccntrI + " - certArea9 is:  " + certArea9);
                                    }

                                    break;

                                //  cert area 10
                                case 32:
                                    certArea10 = singleFieldS;

                                    if (!certArea10.equals("")) {
                                        System.out.println(reccntrI + " - certArea10 is:  " + certArea10);
                                    }

                                    break;

                                //  position
                                case 33:
                                    positionS = singleFieldS;
                                    break;

                                //  yrs Experience
                                case 34:
                                    // A blank experience value becomes '0'.
                                    yrsExpS = singleFieldS;

                                    if (yrsExpS == null) {
                                        yrsExpS = "";
                                    }

                                    yrsExpS = yrsExpS.trim();

                                    if (yrsExpS.equals("")) {
                                        yrsExpS = "0";
                                    }

                                    break;

                                //  school degree was obtained at
                                case 35:
                                    schoolDegObtainedS = singleFieldS;
                                    break;

                                //  major ba
                                case 36:
                                    majorBaS = singleFieldS;
                                    break;

                                //  major ma
                                case 37:
                                    majorMaS = singleFieldS;
                                    break;

                                //  major plus30
                                case 38:
                                    majorPlus30S = singleFieldS;
                                    break;

                                //  major sp
                                case 39:
                                    majorSpS = singleFieldS;
                                    break;

                                //  major edd
                                case 40:
                                    majorEddS = singleFieldS;
                                    break;

                                //  year for BA
                                case 41:
                                    yearBaS = singleFieldS;
                                    break;

                                //  year for MA
                                case 42:
                                    yearMaS = singleFieldS;
                                    break;

                                //  year for plus 30
                                case 43:
                                    yearPlus30S = singleFieldS;
                                    break;

                                //  year for ed/s
                                case 44:
                                    yearSpS = singleFieldS;
                                    break;

                                //  year for ph.d/edd
                                case 45:
                                    yearEddS = singleFieldS;
                                    break;

                                //  military 
                                case 46:
                                    militaryS = singleFieldS;
                                    break;

                                //  evaluation Date
                                case 47:
                                    //  if there is no data (or blank placeholder '00/00/00') then dont verify if valid date (and skip all the work)
                                    if (!singleFieldS.equals("")) {

                                        tempDateS = convertMyDate(singleFieldS, tI, "Evalution Date");

                                        if (tempDateS == null) {
                                            evalDateS = null;
                                            dateevalDateValid = false;
                                        } else if (!tempDateS.equals("")) {

                                            try {
                                                Vector yrmthdayV = getYrMthDay(tempDateS, tI, "Evalution Date", false);

                                                //  convert the tempdate back into a date string (yyyy-mm-dd)
                                                tempDateS = StringUtil.scrub(yrmthdayV.elementAt(0).toString()) + "-" + StringUtil.scrub(yrmthdayV.elementAt(1).toString())
                                                        + "-" + StringUtil.scrub(yrmthdayV.elementAt(2).toString());

                                                yrmthdayV = null;

                                                //  convert the String into a date
                                                dateevalD = Date.valueOf(tempDateS);
                                                dateevalDateValid = true;
                                            } catch (Exception dateEx) {
                                                evalDateS = null;
                                                dateevalDateValid = false;
                                            }
                                        } else {
                                            evalDateS = null;
                                            dateevalDateValid = false;
                                        }
                                    } else {
                                        evalDateS = null;
                                        dateevalDateValid = false;
                                    }

                                    break;

                                //  phone number
                                case 48:

                                    try {
                                        if (singleFieldS == null) {
                                            singleFieldS = "";
                                        }

                                        singleFieldS = singleFieldS.trim();

                                        // With a hyphen, an 11-character value such as
                                        // '111-2223333' splits into area '111' and '2223333' in
                                        // npa, and any other length splits around the hyphen into
                                        // npa and npx, so '222-3333' gives '222' and '3333'.
                                        // Without a hyphen, ten digits split 3-3-4 into area, npa
                                        // and npx, and anything else goes whole into npa.
                                        phoneHyphenLocI = singleFieldS.indexOf("-", 0);

                                        //  phone number (now take out the hyphen and split it up into pieces)
                                        pareaS = "";
                                        npa = "";
                                        npx = "";

                                        if (phoneHyphenLocI > -1) {

                                            if (singleFieldS.length() == 11) {

                                                pareaS = singleFieldS.substring(0, phoneHyphenLocI);
                                                npa = singleFieldS.substring((phoneHyphenLocI + 1), singleFieldS.length());
                                            } else if (singleFieldS.length() == 8) {

                                                npa = singleFieldS.substring(0, phoneHyphenLocI);
                                                npx = singleFieldS.substring((phoneHyphenLocI + 1), singleFieldS.length());
                                            } else {

                                                npa = singleFieldS.substring(0, phoneHyphenLocI);
                                                npx = singleFieldS.substring((phoneHyphenLocI + 1), singleFieldS.length());
                                            }
                                        } else {

                                            //  there was no hyphen so split up the raw phone string by 3, 3 then 4
                                            if (singleFieldS.length() == 10) {

                                                try {
                                                    pareaS = singleFieldS.substring(0, 3);
                                                    npa = singleFieldS.substring(3, 6);
                                                    npx = singleFieldS.substring(6, singleFieldS.length());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    System.out.println("exception e is:  " + e);
                                                }
                                            } else {

                                                npa = singleFieldS;
                                            }
                                        }
                                    } catch (Exception phoneEx) {

                                        npa = "";
                                        npx = "";
                                    }

                                    break;

                                //  EMPLOYEE TYPE
                                case 49:
                                    empTypeS = singleFieldS;

                                    break;

                                //  hours per week
                                case 50:

                                    //  this field is sent without a decimal point, so the last 2 digits become the decimals
                                    lenI = 0;
                                    hrsWeekF = 0;

                                    try {

                                        if (singleFieldS != null) {
                                            singleFieldS = singleFieldS.trim();
                                        }

                                        lenI = singleFieldS.length();

                                        if (lenI > 2) {

                                            // The last two digits are the decimals, so '4000'
                                            // becomes '40.00' and then 40.0. Values of one or two
                                            // characters are parsed as they are, so '75' gives
                                            // 75.0, and a value that does not parse becomes 0.
                                            singleFieldS = singleFieldS.substring(0, lenI - 2) + "." + singleFieldS.substring(lenI - 2);          }

                                        if (singleFieldS.trim().equals("") || singleFieldS == null) {

                                            hrsWeekNull = true;
                                        } else {

                                            try {
                                                hrsWeekNull = false;
                                                Float tempFloat = new Float(singleFieldS);
                                                hrsWeekF = tempFloat;
                                            } catch (Exception floatEx) {
                                                hrsWeekNull = false;
                                                Float tempFloat = new Float("0");
                                                hrsWeekF = 0;
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        System.out.println("Exception e is: " + e.toString());

                                        hrsWeekNull = false;
                                        Float tempFloat = new Float("0");
                                        hrsWeekF = 0;
                                    }

                                    break;

                                //  educational level
                                case 51:

                                    try {
                                        educLevelS = singleFieldS;

                                        if (educLevelS == null) {
                                            educLevelS = "";
                                        }

                                        educLevelS = educLevelS.trim();

                                        if (!educLevelS.equals("")) {

                                            // The education code is replaced by its directory ref;
                                            // an unmatched code becomes ''.
                                            educLevelS = convertEduLvl(educLevelS, eduLvlV);

                                            System.out.println("on teacher.txt record:  " + reccntrI + " - educLevelS for this employee is:  " + educLevelS);
                                        }
                                    } catch (Exception educEx) {
                                        educLevelS = "";
                                    }
                                    
                                    break;

                                //  retirement code
                                case 52:
                                    retireCodeS = singleFieldS;
                                    break;

                                //  staffidnum
                                case 53:

                                    staffidnumS = singleFieldS;

                                    staffidnumS = (staffidnumS == null) ? "" : staffidnumS.trim();

                                    String tmpssnS = ssnS;

                                    tmpssnS = (tmpssnS == null) ? "" : tmpssnS.trim();

                                    if (!tmpssnS.equals("")) {

                                        //  if tmpssn length is 9, the staffidnum becomes the last 6 digits of it
                                        String tmpsixS = "";

                                        try {

                                            // A nine-character SSN supplies the staff id number
                                            // from its last six characters, so '123456789' gives
                                            // '456789'; otherwise the file's own value is kept.
                                            // This relies on field 1 having been parsed earlier in
                                            // the same line.
                                            if (tmpssnS.length() == 9) {
                                                tmpsixS = tmpssnS.substring(3, 9);
                                                staffidnumS = tmpsixS;
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            System.out.println("in 'updatecontractdataFromTeacherTxt', exception e is:  " + e.toString());
                                        }
                                    }

                                    break;

                                //  dist/sch number has to get broken out into 2 chunks, first 3 is dist, the rest is school
                                case 54:

                                    try {

                                        distSchS = singleFieldS;

                                        distSchLenI = distSchS.length();

                                        // The first three characters are the district and the rest
                                        // the school, left-padded with zeros to three digits:
                                        // '1234' gives district '123' and school '004'. Two
                                        // characters or fewer, or any failure, fall back to this
                                        // run's district and school '000'.
                                        if (distSchLenI > 2) {

                                            try {

                                                distS = distSchS.substring(0, 3);
                                                schoolNumS = distSchS.substring(3, distSchLenI);

                                                if (schoolNumS.length() < 3) {

                                                    do {
                                                        schoolNumS = "0" + schoolNumS;
                                                    } while (schoolNumS.length() < 3);
                                                }
                                            } catch (Exception getdistschex) {
                                                distS = myDistnum;
                                                schoolNumS = "000";
                                            }
                                        } else {
                                            distS = myDistnum;
                                            schoolNumS = "000";
                                        }
                                    } catch (Exception schEx) {
                                        distS = myDistnum;
                                        schoolNumS = "000";
                                    }

                                    break;

                                //  emp class has to be 3 digits long, so pad the remaining with zeroes to the left
                                case 55:
                                    
                                    empclassS = singleFieldS;

                                    empclassS = (empclassS == null) ? "" : empclassS.trim();

                                    // A short class is left-padded with zeros, so '7' becomes
                                    // '007'; longer values are kept as they are.
                                    if (empclassS.length() < 3) {

                                        do {
                                            empclassS = ("0" + empclassS);
                                        } while (empclassS.length() < 3);
                                    }
                                    
                                    break;

                                //  original employee code
                                case 56:
                                    //  keep a known single letter employee code, default everything else to O (for other)
                                    employeeCodeS = singleFieldS;

                                    try {

                                        //  only take the 1st character in case more than 1 letter
                                        String singleCodeS = employeeCodeS.substring(0, 1).trim();
                                        // Only the first character is kept, so 'TX' becomes 'T'. A
                                        // letter outside the listed set becomes 'O', and a blank
                                        // field throws on substring and gives ''.
                                        employeeCodeS = singleCodeS;

                                        employeeCodeS = employeeCodeS.trim();

                                        if (employeeCodeS.equals("T") || employeeCodeS.equals("S") || employeeCodeS.equals("D")
                                                || employeeCodeS.equals("A") || employeeCodeS.equals("C")
                                                || employeeCodeS.equals("N") || employeeCodeS.equals("P")
                                                || employeeCodeS.equals("J") || employeeCodeS.equals("L")
                                                || employeeCodeS.equals("R")) {

                                            //  single digit employee code is valid
                                        } else {
                                            //  set the employee code to other (O)
                                            employeeCodeS = "O";
                                        }
                                    } catch (Exception convEx) {
                                        employeeCodeS = "";
                                    }

                                    //  if the distS (district) is '053' and the schoolNumS (school number) is '000'
                                    //  then set the employee code to 'S'
                                    if (distS.equals("053") && schoolNumS.equals("000")) {
                                        // This override runs after the letter check, so for that
                                        // district and school '000' the code is 'S' whatever the
                                        // file says.
                                        employeeCodeS = "S";
                                    }

                                    employeeCodeS = (employeeCodeS == null) ? "" : employeeCodeS.trim();

                                    break;

                                //  obj and func all in 1 field
                                case 57:
                                    objfunctS = singleFieldS;

                                    objfunctS = (objfunctS == null) ? "" : objfunctS.trim();

                                    //  possibly pad out the objfunctS with leading zeros if less than 7 digits in length
                                    if (!objfunctS.equals("")) {

                                        // '12345' is padded to '0012345'. The first three
                                        // characters later become the object code and the rest the
                                        // function, so this gives object '001' and function
                                        // '2345'.
                                        if (objfunctS.length() < 7) {

                                            do {
                                                objfunctS = ("0" + objfunctS);
                                            } while (objfunctS.length() < 7);
                                        }
                                    }

                                    break;

                                default:

                                    // Fields past index 57 only print this message, and their
                                    // values are ignored.
                                    System.out.println("The import file has too many elements for this record counter (reccntrI):  " + reccntrI + " max " + "should be 0 through 57");

                            }
                        }
                    } catch (Exception e) {
                        // A failure while parsing skips the remaining fields of this line, but the
                        // checks below still run with whatever was parsed before it.
                        e.printStackTrace();
                    }

                    //  check to see if employee should be attempted to be processed
                    //  if the objfunctS field is NOT blank and the fullname field is not blank, then include employee
                    if (!objfunctS.equals("") && !fullEmpNameS.equals("") && !fullEmpNameS.equals(",")) {

                        //  convert the highest degree into the education level code
                        if (!highestDegS.equals("")) {

                            System.out.println();
                            System.out.println(reccntrI + " - highestDegS is:  " + highestDegS);

                            // An unmatched degree converts to '', and then the stored highest
                            // education is kept below.
                            highestDegS = convertEduLvl(highestDegS, eduLvlV);

                            System.out.println("Converted it to:  " + highestDegS);
                        }

                        //   pull the existing HR information for this SSN
                        String[] empinfo = getDemographicsFromHR(ssnS, districtS, dlink);

                        //  find the correct info in the empinfo array
                        String empStatusCode = empinfo[11];
                        String existretireeCodeS = empinfo[12];
                        String existhighestDegS = empinfo[14];
                        String existraceS = empinfo[15];
                        String existsexS = empinfo[16];

                        // For an SSN without a personalinfo row these entries are null, and they
                        // become blank here.
                        empStatusCode = (empStatusCode == null) ? "" : empStatusCode.trim();
                        existretireeCodeS = (existretireeCodeS == null) ? "" : existretireeCodeS.trim();
                        existhighestDegS = (existhighestDegS == null) ? "" : existhighestDegS.trim();
                        existraceS = (existraceS == null) ? "" : existraceS.trim();
                        existsexS = (existsexS == null) ? "" : existsexS.trim();

                        //  keep the existing highest degree unless the import file has one
                        String hdegS = existhighestDegS;

                        if (!highestDegS.equals("")) {
                            hdegS = highestDegS;
                        }

                        // Stored race and sex win, and the file's values only fill blanks, while a
                        // converted degree from the file replaces the stored one.
                        String insraceS = existraceS;

                        if (insraceS.equals("")) {
                            insraceS = raceS;
                        }

                        String inssexS = existsexS;

                        if (inssexS.equals("")) {
                            inssexS = sexS;
                        }

                        // The HQ vector is left empty because the teacher file carries no HQ
                        // areas.
                        Vector pephqareaV = new Vector(1, 1);
                        // The stored status code and a false HQ flag are passed, so this writes
                        // the status back unchanged along with education, race and sex; with the
                        // flag false the HQ vector is not read.
                        updateDemographic2(empStatusCode, existretireeCodeS, retireCodeS, hdegS, insraceS, inssexS, ssnS, pephqareaV, false, dlink, districtS);

                        //  element [1] is the personal info 'recNum' for this record (blank if there is no personal info record)
                        String info1S = empinfo[1];
                        info1S = (info1S == null) ? "" : info1S.trim();
                        // pinfoRecnumI starts at 0 here, and the check below needs a positive
                        // recnum.
                        int pinfoRecnumI = 0;

                        try {
                            if (!info1S.equals("")) {
                                pinfoRecnumI = Integer.parseInt(info1S);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //  only when a personal info record exists
                        if (pinfoRecnumI > 0) {

                            //  if not null
                            if (distSchS == null) {
                                distSchS = "";
                            }

                            // The site is the raw dist/sch field, not the district and school
                            // split out of field 54.
                            distSchS = distSchS.trim();

                            if (distSchS.equals("")) {
                                distSchS = districtS + "000";
                            }

                            //  extract the obj/func from the raw objfunctS
                            try {

                                // objfunctS is at least seven characters here, having been padded
                                // above, so the object is its first three characters and the
                                // function the remaining ones.
                                if (objfunctS.length() > 2) {
                                    objS = objfunctS.substring(0, 3);
                                }

                                if (objS == null) {
                                    objS = "";
                                }

                                objS = objS.trim();

                                if (objfunctS.length() > 3) {
                                    functS = objfunctS.substring(3, objfunctS.length());
                                }

                                if (functS == null) {
                                    functS = "";
                                }

                                functS = functS.trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("in method 'updatecontractdataFromTeacherTxt', exception 'e' is:  " + e.toString());
                            }

                            //  insert the contract record only if it does not exist
                            //  see if contract exists already
                            if (!contractExists(centuryS, distSchS, objS, functS, begDateS, endDateS, pinfoRecnumI, dlink)) {

                                // A blank site was already replaced above with the district
                                // followed by "000", so the check and the insert use the same
                                // site. For example, district "123" gives site "123000".
                                distSchS = (distSchS == null) ? "" : distSchS.trim();

                                if (distSchS.equals("")) {
                                    distSchS = districtS + "000";
                                }

                                //  create the contracts
                                try {

                                    // Salary, fund and code columns are all zero and the site flag
                                    // is 'Y'; only recnum, year, site, dates, object and function
                                    // come from the data. The school year written is the
                                    // four-digit centuryS, the same value contractExists checked.
                                    insertContractPS.setInt(1, pinfoRecnumI);
                                    insertContractPS.setString(2, centuryS);
                                    insertContractPS.setString(3, distSchS);
                                    insertContractPS.setString(4, begDateS);
                                    insertContractPS.setString(5, objS);
                                    insertContractPS.setString(6, functS);
                                    insertContractPS.setString(7, endDateS);
                                    insertContractPS.setInt(8, 0);
                                    insertContractPS.setInt(9, 0);
                                    insertContractPS.setString(10, "0");
                                    insertContractPS.setString(11, "0");
                                    insertContractPS.setInt(12, 0);
                                    insertContractPS.setString(13, "0");
                                    insertContractPS.setString(14, "0");
                                    insertContractPS.setInt(15, 0);
                                    insertContractPS.setString(16, "0");
                                    insertContractPS.setString(17, "0");
                                    insertContractPS.setInt(18, 0);
                                    insertContractPS.setString(19, "0");
                                    insertContractPS.setString(20, "0");
                                    insertContractPS.setInt(21, 0);
                                    insertContractPS.setString(22, "0");
                                    insertContractPS.setString(23, "0");
                                    insertContractPS.setString(24, "Y");
                                    insertContractPS.setString(25, getVersion());

                                    // n counts this insert only, and the running total only feeds
                                    // the log line.
                                    int n = insertContractPS.executeUpdate();
                                    
                                    totalContractsCreatedI += n;
                                    
                                    System.out.println(totalContractsCreatedI + " - SUNGARD EMP IMPORT:  Teacher.txt ==> " + "inserted a contract for personalinfo recnum:  " + pinfoRecnumI + " - for ssn:  " + ssnS);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                            //  update the sub info for obj codes with subs attached
                            if (subobjcodesV.contains(objS)) {
                                
                                // Sub updates run for object codes in subobjcodesV whether or not
                                // a contract was inserted.
                                updatesubinfo(empinfo, pinfoRecnumI, dlink);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                br.close();
                br = null;
            } catch (Exception e) {
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("SUNGARD EMP IMPORT:  in method 'updatecontractdataFromTeacherTxt' exception 'e' is:  " + e.toString());
        }
    }

	/*
	 * ******************************************************************
	 * "convertEduLvl" GIVEN A CODE FOR THE HIGHEST EDUCATION LEVEL, FIND
	 * AND RETURN "ref" FOR THIS CODE FROM DIRECTORY.
	 * ******************************************************************
	 */
	private String convertEduLvl(String eduLvl, Vector eduLvlV)
	{
		try
		{
			for (int i = 0; i < eduLvlV.size(); i++)
			{
				// Each entry is matched on its text before the first '-', and the ref returned is
				// its text before the first space: an entry 'B-07 Bachelor' matches 'B' and
				// returns 'B-07'. An entry without a '-', or a matching entry without a space,
				// throws, and that ends the whole search with ''.
				if ( eduLvlV.get(i).toString().substring(0, eduLvlV.get(i).toString().indexOf("-"))  .equals(eduLvl))
					return eduLvlV.get(i).toString().substring(0, eduLvlV.get(i).toString().indexOf(" "));
			} // END -> for (i)
			return "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("in method 'convertEduLvl', exception 'e' is:  " + e.toString());
			return "";
		}    // END -> catch (Exception e)
	}

// END -> private String convertEduLvl(String eduLvl, Vector eduLvlV)

	/*
	 * ******************************************************************
	 * "convertEthnic" GIVEN A CODE FOR ETHNICITY, FIND
	 * AND RETURN "ref" FOR THIS CODE FROM DIRECTORY.
	 * ******************************************************************
	 */
	private String convertEthnic(String ethnic, Vector ethnicV)
	{
		try
		{
			for (int i = 0; i < ethnicV.size(); i++)
			{
				// Same lookup as convertEduLvl but over the race list; an unmatched code returns
				// ''.
				if ( ethnicV.get(i).toString().substring(0, ethnicV.get(i).toString().indexOf("-"))  .equals(ethnic))
					return ethnicV.get(i).toString().substring(0, ethnicV.get(i).toString().indexOf(" "));
			} // END -> for (i)
			return "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("in method 'convertEthnic', exception 'e' is:  " + e.toString());
			return "";
		}    // END -> catch (Exception e)
	}

// END -> private String convertEthnic(String ethnic, Vector ethnicV)

	/*
	 * ******************************************************************
	 * "updateDemographic" UPDATES STATUS, EDUCATION, RACE, SEX, CERTIFICATE
	 * AND (OPTIONALLY) HQ FIELDS OF A personalinfo RECORD.
	 * ******************************************************************
	 */
	private void updateDemographic(String code, String retiree, String retire, String highestedu, String race, String sex, String ssn,
	                               String certtype, String certno, String certsuffix, String certexcept, Vector pephqV, boolean upHQinfoBool, PCLDataLink dlink, String districtS)
	{
		// A changed certificate is archived first through checkCurrentCertificate, and nothing is
		// written when that returns false. There are two statement shapes: with a non-blank
		// highest education that column is set, otherwise it is left out and the later parameter
		// positions shift down by one. With upHQinfoBool set, the 28 HQ parameters are filled by
		// addHQDataToPreparedStatement, and the update runs only when that call reports no
		// problem.
		try
		{
			if ( checkCurrentCertificate(certtype, certno, ssn, districtS, dlink) )
			{
				try
				{
					String uppinfosql = "update personalinfo set peemployeestatuscode = ?, pehighestedu = ?, perace1 = ?, pesex = ?,  pecerttype = ?, pecertno = ?, pecertsuffix = ?, pecertexcept = ? ";

					// The 14 area/method pairs take 28 placeholders right after the eight value
					// columns, so the SSN and district land at 37 and 38.
					if (upHQinfoBool)
						uppinfosql = uppinfosql + ", pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ? ";

					uppinfosql = uppinfosql + ", pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' ";
					uppinfosql = uppinfosql + "where pessn = ? and pedistrict=? ";

					PreparedStatement updateDemographicPS = dlink.prepareStatement(uppinfosql);

					if (! highestedu.equals(""))    // We have the Highest Edu Field ...

					{
						updateDemographicPS.setString(1, code);
						updateDemographicPS.setString(2, highestedu);
						updateDemographicPS.setString(3, race);
						updateDemographicPS.setString(4, sex);
						updateDemographicPS.setString(5, certtype);
						updateDemographicPS.setString(6, certno);
						updateDemographicPS.setString(7, certsuffix);
						updateDemographicPS.setString(8, certexcept);

						if (upHQinfoBool)
						{
							if (! addHQDataToPreparedStatement(9, updateDemographicPS, ssn, pephqV, dlink, districtS))     // When the method RETURNS false, it means it HAS NO PROBLEM !!!
							{
								updateDemographicPS.setString(37, ssn);
								updateDemographicPS.setString(38, districtS);

								updateDemographicPS.executeUpdate();
								System.out.println("UPDEMO - JUST UPDATED a personalinfo record for pessn:  " + ssn);
							}

						}
						else
						{
							// Without HQ columns the pairs are absent, so the SSN and district
							// take 9 and 10.
							updateDemographicPS.setString(9, ssn);
							updateDemographicPS.setString(10, districtS);

							updateDemographicPS.executeUpdate();
							System.out.println("UPDEMO - JUST UPDATED a personalinfo record for pessn:  " + ssn);
						}
						try
						{
							updateDemographicPS.close();
							updateDemographicPS = null;
						}
						catch (Exception e)
						{
						}

					}   // END -> if Highest Edu Field
					else      // We DO NOT have the Highest Edu Field ...

					{
						// Update without the pehighestedu Field ...

						String uppinfoNOsql = "update personalinfo set peemployeestatuscode = ?, perace1 = ?, pesex = ?, pecerttype = ?, pecertno = ?, pecertsuffix = ?, pecertexcept = ? ";

						if (upHQinfoBool)
							uppinfoNOsql = uppinfoNOsql + ", pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ? ";

						uppinfoNOsql = uppinfoNOsql + ", pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' ";
						uppinfoNOsql = uppinfoNOsql + "where pessn = ? and pedistrict=? ";

						// Here the pairs start at 8, putting the SSN and district at 36 and 37, or
						// at 8 and 9 without HQ columns.
						PreparedStatement updateDemographicPSWithoutEduLvlPS = dlink.prepareStatement(uppinfoNOsql);

						updateDemographicPSWithoutEduLvlPS.setString(1, code);
						updateDemographicPSWithoutEduLvlPS.setString(2, race);
						updateDemographicPSWithoutEduLvlPS.setString(3, sex);
						updateDemographicPSWithoutEduLvlPS.setString(4, certtype);
						updateDemographicPSWithoutEduLvlPS.setString(5, certno);
						updateDemographicPSWithoutEduLvlPS.setString(6, certsuffix);
						updateDemographicPSWithoutEduLvlPS.setString(7, certexcept);

						if (upHQinfoBool)
						{
							if (! addHQDataToPreparedStatement(8, updateDemographicPSWithoutEduLvlPS, ssn, pephqV, dlink, districtS))   // When the method RETURNS false, it means it HAS NO PROBLEM !!!
							{
								updateDemographicPSWithoutEduLvlPS.setString(36, ssn);
								updateDemographicPSWithoutEduLvlPS.setString(37, districtS);

								updateDemographicPSWithoutEduLvlPS.executeUpdate();
								System.out.println("UPDEMO (2) - JUST UPDATED a personalinfo record for pessn:  " + ssn);
							}

						}
						else
						{
							updateDemographicPSWithoutEduLvlPS.setString(8, ssn);
							updateDemographicPSWithoutEduLvlPS.setString(9, districtS);

							updateDemographicPSWithoutEduLvlPS.executeUpdate();
							System.out.println("UPDEMO (2) - JUST UPDATED a personalinfo record for pessn:  " + ssn);
						}
						try
						{
							updateDemographicPSWithoutEduLvlPS.close();
							updateDemographicPSWithoutEduLvlPS = null;
						}
						catch (Exception e)
						{
						}

					}   // END -> else (no Highest Edu Field)
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.out.println();
					System.out.println("An error occurred while executing PreparedStatement updateDemographicPS, in 'updateDemographic()' in peImportMethodsEmployeesAuto!");
					System.out.println("exception 'e' is:  " + e.toString());
				}
			}
			else
			{
				System.out.println("Not updating Demographic Information due to error with Certificate Information, in updateDemographic() in peImportMethodsEmployeesAuto!");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

// END -> private void updateDemographic()

	/*
	 * ******************************************************************
	 * "addHQDataToPreparedStatement" SETS THE 14 HQ AREA/METHOD PAIRS,
	 * STARTING AT PARAMETER x. RETURNS true IF A PROBLEM OCCURRED.
	 * ******************************************************************
	 */
	private boolean addHQDataToPreparedStatement(int x, PreparedStatement myPS, String ssn, Vector pephqV, PCLDataLink dlink, String districtS)
	{
		// problemFound starts true, so an exception before getHRHQData has finished is reported as
		// a problem and the caller skips its update.
		boolean problemFound = true;
		try
		{
			Vector hrhqareaV = new Vector (1,1);
			Vector hrhqmethodV = new Vector (1,1);
			problemFound = getHRHQData(ssn, hrhqareaV, hrhqmethodV, dlink, districtS); // WHEN THIS METHOD RETURNS FALSE, IT MEANS IT HAS NO PROBLEM.

			if (! problemFound)  // WHEN THE METHOD RETURNS FALSE, IT MEANS IT HAS NO PROBLEM !!!
			{

				// MERGE THE IMPORTED AREAS INTO THE FREE SLOTS OF THE EXISTING RECORD
				// (careful not to add duplicate areas ...)

				for (int pep = 0; pep < pephqV.size(); pep++)
				{

					// An imported area already among the stored 14 is skipped. A new one takes the
					// first blank area slot with a blank method, and is dropped when all 14 are
					// filled. Stored areas and methods are kept, so the update rewrites all 14
					// pairs with the merged list: stored 'EL' in slot 1 with imported 'EL' and
					// 'HM' leaves slot 1 alone and puts 'HM' into slot 2.
					if (! hrhqareaV.contains(pephqV.get(pep).toString()))
					{
						for (int hr = 0; hr < 14; hr++)
						{
							if (hrhqareaV.get(hr).toString().equals(""))
							{
								hrhqareaV.set(hr, pephqV.get(pep).toString().trim());
								hrhqmethodV.set(hr, "");
								break;
							}
						}
					}

				}

				// ************************************************************************************
				// SET THE AREA/METHOD PAIRS IN THE PREPARED STATEMENT
				// ************************************************************************************
				for (int i = 0; i < 14; i++)
				{
					try
					{
						// x advances by two per pair, so starting at 9 the pairs fill parameters 9
						// to 36; blank values are bound as NULL. A failure part way through
						// returns true, and the caller then skips the update.
						if (i < hrhqareaV.size())
						{
							myPS.setString(x++, hrhqareaV.get(i).toString().equals("") ? null : hrhqareaV.get(i).toString());
							myPS.setString(x++, hrhqmethodV.get(i).toString().equals("") ? null : hrhqmethodV.get(i).toString());

						}
						else
						{
							myPS.setString(x++, null);
							myPS.setString(x++, null);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println("An error occurred while setting HQ Areas and Methods in the PreparedStatement, " + "in addHQDataToPreparedStatement() in peImportMethodsEmployeesAuto!");
						return true;
					}
				}   // END -> for ... set area/method pairs

			}   // END -> if (! problemFound)

			return problemFound;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return problemFound;
		}
	}

// END -> private boolean addHQDataToPreparedStatement()

	/*
	 * ******************************************************************
	 * "getHRHQData" READS THE 14 HQ AREA/METHOD PAIRS OF THE EMPLOYEE
	 * INTO areaV AND methodV. RETURNS true IF AN ERROR OCCURRED.
	 * ******************************************************************
	 */
	private boolean getHRHQData(String ssn, Vector areaV, Vector methodV, PCLDataLink dlink, String districtS)
	{
		// Fills areaV and methodV with 14 entries each, taken from the row or all blank when no
		// row matches, and returns false on success. A true result means the query failed and the
		// vectors may be only partly filled.
		boolean errorOccurred = false;

		try
		{
			String gethrsql = "select pehqarea1, pehqhow1, pehqarea2, pehqhow2, pehqarea3, pehqhow3, pehqarea4, pehqhow4, pehqarea5, pehqhow5, pehqarea6, pehqhow6, pehqarea7, pehqhow7, pehqarea8, pehqhow8," + "pehqarea9, pehqhow9, pehqarea10, pehqhow10, pehqarea11, pehqhow11, pehqarea12, pehqhow12, pehqarea13, pehqhow13, pehqarea14, pehqhow14 " + "from personalinfo where pessn = ? and pedistrict=? ";

			PreparedStatement getHRHQDataPS = dlink.prepareStatement(gethrsql);
			getHRHQDataPS.setString(1, ssn);
			getHRHQDataPS.setString(2, districtS);

			ResultSet hqRS = getHRHQDataPS.executeQuery();

			if ((hqRS != null) && hqRS.first())
			{
				for (int i = 1; i < 15; i++)
				{
					String hqarea = hqRS.getString("pehqarea" + i);

					hqarea = (hqarea == null) ? "" : hqarea.trim();

					String hqmethod = hqRS.getString("pehqhow" + i);

					hqmethod = (hqmethod == null) ? "" : hqmethod.trim();

					areaV.add(hqarea);

					// A method is kept only beside a non-blank area, so an orphaned method is read
					// as blank.
					if (hqarea.equals(""))
						methodV.add("");
					else
						methodV.add(hqmethod);
				}
			}   // END -> if ((hqRS != null) && hqRS.first())
			else
			{
				for (int i = 1; i < 15; i++)
				{
					areaV.add("");
					methodV.add("");
				}
			}

			try
			{
				getHRHQDataPS.close();
				getHRHQDataPS = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				hqRS.close();
				hqRS = null;
			}
			catch (Exception e)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println();
			System.out.println("in method 'getHRHQData', exception e is:  " + e.toString());
			errorOccurred = true;
		}    // END -> catch (Exception e)

		return errorOccurred;
	}

// END -> private boolean getHRHQData()

	/*
	 * **********************************************************************
	 * "checkCurrentCertificate" 
	 * -This method is used to check the certificate type and number
	 * stored in personalinfo against the certificate type and number
	 * provided by the personnel import. If the stored Certificate Type
	 * and/or Certificate Number is different than the certificate type
	 * and/or certificate number provided by the import, the stored
	 * certificate type/number is to be saved as an historical 
	 * certificate record in 'peCertHis'.
	 * ********************************************************************** 
	 */
	private boolean checkCurrentCertificate(String pepCertType, String pepCertNo, String ssn, String distS, PCLDataLink dlink)
	{
		// Returns true when there is no personalinfo row, or when the stored type and number both
		// equal the trimmed imported ones. Otherwise the stored certificate goes to
		// saveCurrentCertificate and that result is returned. A query error returns false, which
		// makes updateDemographic skip the row.
		boolean checkOK = false;
		try
		{
			if(distS == null){distS = "";}
			distS = distS.trim();
			pepCertType = pepCertType == null ? "" : pepCertType.trim();
			pepCertNo = pepCertNo == null ? "" : pepCertNo.trim();
			PreparedStatement getHRCertInfoPS = null;
			ResultSet rs = null;
			final String SQL = "select recnum, pefirstname, pemiddlename, pelastname, pegensuffix, pesid, " + 
			"pecerttype, pecertno, pecertsuffix, pecertexcept, pecertarea, pecertissue, pecertvalid from personalinfo " +				
			"where pedistrict=? and pessn = ?";

			try
			{
				getHRCertInfoPS = dlink.prepareStatement(SQL);
				getHRCertInfoPS.setString(1, distS);
				getHRCertInfoPS.setString(2, ssn);
				rs = getHRCertInfoPS.executeQuery();
				if(rs.first())
				{	
					// The stored type and number are read from the first matching row through
					// getValue and compared as text.
					final String hrCertType = PCLPersonnelFunctions.getValue(rs, "peCertType");
					final String hrCertNo = PCLPersonnelFunctions.getValue(rs, "peCertNo");
					if(	pepCertType.equals(hrCertType)	&&	pepCertNo.equals(hrCertNo)	)
					{
						checkOK = true;
					}
					else	//Before saving the certificate data into this employee's certificate 
							//history, first check to see if the data needs to be saved at all.
					{
						checkOK = saveCurrentCertificate(hrCertType, hrCertNo, ssn, rs, distS, dlink);
					}
				}
				else {checkOK = true;}
			}
			catch(Exception ex)
			{
				checkOK = false;
				System.out.println("An error occurred while checking Certificate Type and Number, " + 
								   "in checkCurrentCertificate() in PCLPersonnelFunctions!");
				ex.printStackTrace();
			}
			
			try { if(rs!=null) {rs.close();rs=null;} }catch(Exception e){e.printStackTrace();}
			try { getHRCertInfoPS.close(); getHRCertInfoPS = null; } catch(Exception e){e.printStackTrace();}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return checkOK;
	}

	/*
	 * **********************************************************************
	 * "saveCurrentCertificate"
	 * - This method is used to save the current certificate Type/Number to 
	 * the employee certificate history.  If a similar record for this certificate
	 * already exists within this employee's certificate history,
	 * than a new certificate history record is not added.  In either case,
	 * the Certificate Area, Certificate Issue Date, and Certificate
	 * Valid Date fields in the personalinfo table are all cleared, because those
	 * fields were associated with old certificate.  
	 * Returns: false if saving the history record failed; otherwise true.
	 * ********************************************************************** 
	 */
	private boolean saveCurrentCertificate(String certType, String certNo, String ssn, ResultSet rs, String distS, 
			                               PCLDataLink dlink)
	{
		// Runs only when the stored certificate differs from the import. A stored type or number
		// that is not blank is archived in peCertHis unless checkCertificateHistory already finds
		// an equal entry; a blank type, number or suffix is stored as a single space, and a blank
		// exception or area as NULL. Area and both dates are then cleared in personalinfo in every
		// case, and only a failure while archiving returns false.
		if(distS == null) {distS = "";}
		distS = distS.trim();
		if ( !certType.equals("") || !certNo.equals(""))    	//Is there data for Certificate Type and Certificate No?
		{
			try
			{
				final String certSuffix = PCLPersonnelFunctions.getValue(rs, "peCertSuffix");
				final String certExcept = PCLPersonnelFunctions.getValue(rs, "peCertExcept");
				final String certArea = PCLPersonnelFunctions.getValue(rs, "peCertArea");
				final String certIssue = PCLPersonnelFunctions.getValue(rs, "peCertIssue");
				final Date certIssueD = rs.getDate("peCertIssue"); 
				final String certValid = PCLPersonnelFunctions.getValue(rs, "peCertValid");
				final Date certValidD = rs.getDate("peCertValid");
				final String ref = PCLPersonnelFunctions.getValue(rs, "recnum");
				// --------------------------------------------------------------------------------
				// Check for this certificate within the peCertHis table using the data
				// contained in the old personalinfo fields: pecerttype, pecertno,pecertsuffix, etc.
				// If the old certificate does NOT yet exist in peCertHis, then create a new
				// peCertHis record.
				// --------------------------------------------------------------------------------
				if(!checkCertificateHistory(ref, certType, certNo, certSuffix, certExcept, certArea, certIssue, certValid, dlink))
				{
					final String SQL = "insert into peCertHis (ref, certType, certNo, certSuffix, certExcept, certArea, " + 
					"issueDate, validDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
					PreparedStatement updateCertHisPS = dlink.prepareStatement(SQL);
					// recnum is read as text and parsed; a non-numeric value throws and makes the
					// method return false.
					updateCertHisPS.setInt(1, Integer.parseInt(ref));
					updateCertHisPS.setString(2, certType.equals("") ? " " : certType);
					updateCertHisPS.setString(3, certNo.equals("") ? " " : certNo);
					updateCertHisPS.setString(4, certSuffix.equals("") ? " " : certSuffix);
					updateCertHisPS.setString(5, certExcept.equals("") ? null : certExcept);
					updateCertHisPS.setString(6, certArea.equals("") ? null : certArea);
					if(certIssueD != null) updateCertHisPS.setDate(7, certIssueD);
					else updateCertHisPS.setNull(7, Types.NULL);
					if(certValidD != null) updateCertHisPS.setDate(8, certValidD);
					else updateCertHisPS.setNull(8, Types.NULL);
					updateCertHisPS.executeUpdate();
					try { updateCertHisPS.close(); updateCertHisPS = null; } catch(Exception e){e.printStackTrace();}
				}				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		//Clear the certificate area, certificate issue date, and certificate valid date
		//fields in the personalinfo record for this employee.		
		try
		{
			// This also runs when archiving was skipped because the stored type and number were
			// blank, so the row is left without the old area and dates.
			PreparedStatement clearCertPS = dlink.prepareStatement("update personalinfo set peCertArea = null, peCertIssue = null, " +  
				 "peCertValid = null , pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' " +   
				 "where pedistrict=? and pessn = ?");
			clearCertPS.setString(1, distS);
			clearCertPS.setString(2, ssn);
			clearCertPS.executeUpdate();
		}
		catch(Exception ex)
		{
			System.out.println("An error occurred while resetting Certificate Area, Issue Date and " + 
			       			   "Valid Date's to null, in saveCurrentCertificate() in PCLPersonnelFunctions!");
			ex.printStackTrace();
		}
		return true;
	}

	/*
	 * **********************************************************************
	 * "checkCertificateHistory" 
	 * - This method is used to search the peCertHis table fields related to
	 * this employee to see if the specified certificate type and number is
	 * within this employee's certificate history.
	 * Returns: true if record found; false if record not found
	 * ********************************************************************** 
	 */
	private boolean checkCertificateHistory(String ref, String certType, String certNo, String certSuffix, String certExcept, String certArea, String certIssue, String certValid,
			                                PCLDataLink dlink)
	{
		// Adds one equality test for each non-blank field and binds them all as strings after the
		// ref at position 1, so their positions are i + 2. With every field blank no query runs
		// and the result is false; saveCurrentCertificate only calls this with a non-blank type or
		// number.
		boolean recordFound = false;
		try
		{
			String sql = "select recnum from pecerthis where ref = ? ";
			String queryPieces = "";
			Vector params = new Vector(1,1);
			if( ! certType.equals("")	) {queryPieces = " and certType = ? "; params.add(certType);}
			if( ! certNo.equals("")	)       {queryPieces = queryPieces + " and certNo = ? "; params.add(certNo);}
			if( ! certSuffix.equals("")	)   {queryPieces = queryPieces + " and certSuffix = ? "; params.add(certSuffix);}
			if( ! certExcept.equals("")	)   {queryPieces = queryPieces + " and certExcept = ? "; params.add(certExcept);}
			if( ! certArea.equals("")	)    {queryPieces = queryPieces + " and certArea = ? "; params.add(certArea);}
			if( ! certIssue.equals("")	)   {queryPieces = queryPieces + " and issueDate = ? "; params.add(certIssue);}
			if( ! certValid.equals("")	)   {queryPieces = queryPieces + " and validDate = ? "; params.add(certValid);}
			if( ! queryPieces.equals("") )
			{
				sql = sql + queryPieces;
				ResultSet rs = null;
				PreparedStatement certHisPS = null;
				try
				{
					certHisPS = dlink.prepareStatement(sql);
					certHisPS.setString(1, ref);
					for (int i = 0; i < params.size(); i++)
					{
						certHisPS.setString(i + 2, params.get(i).toString());
					}
					rs = certHisPS.executeQuery();
					if(rs.first())
					{
						recordFound = true;
					}
				}
				catch(Exception ex)
				{
					System.out.println("An error occurred while checking to see if Certificate is already saved " + 
						               "in the Certificate History Table, in checkCertificateHistory() " + 
							           "in PCLPersonnelFunctions!");
					ex.printStackTrace();
				}
				try{ rs.close(); rs = null; } catch(Exception e){e.printStackTrace();}
				try{ if(certHisPS != null) {certHisPS.close(); certHisPS = null;} } catch(Exception e){e.printStackTrace();}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return recordFound;
	}

    private void updateDemographic2(String code,String retiree, String retire, String highestedu, String race, String sex, String ssn, Vector pephqV, boolean upHQinfoBool, PCLDataLink dlink, String districtS) {
	// Two separate updates, depending on whether a highest edu level was given.
        try {		
			// With a highest education the HQ pairs start at parameter 5, placing the SSN and
			// district at 33 and 34, or at 5 and 6 without HQ columns.
			if (!highestedu.equals("")) {
				String updemo2S = "update personalinfo set peemployeestatuscode = ?, pehighestedu = ?, perace1 = ?, pesex = ? ";
				if (upHQinfoBool) {
					updemo2S = updemo2S + ", pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ? ";
				}
				updemo2S = updemo2S + ", pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' ";
				updemo2S = updemo2S + " where pessn = ? and pedistrict=? ";
				PreparedStatement updateDemographic2PS = dlink.prepareStatement(updemo2S);
				updateDemographic2PS.setString(1, code);
				updateDemographic2PS.setString(2, highestedu);
				updateDemographic2PS.setString(3, race);
				updateDemographic2PS.setString(4, sex);
				if (upHQinfoBool) {
					if (!addHQDataToPreparedStatement(5,updateDemographic2PS, ssn, pephqV, dlink,districtS)) {
						updateDemographic2PS.setString(33, ssn);
						updateDemographic2PS.setString(34, districtS);
						updateDemographic2PS.executeUpdate();						
						System.out.println("UPDEMO2 - JUST UPDATED a personalinfo record for pessn:  " + ssn);
					}
				}
				else {
					updateDemographic2PS.setString(5, ssn);
					updateDemographic2PS.setString(6, districtS);
					updateDemographic2PS.executeUpdate();				
					System.out.println("UPDEMO2 - JUST UPDATED a personalinfo record for pessn:  " + ssn);
				}
				try {
					updateDemographic2PS.close();
					updateDemographic2PS = null;
				}	catch (Exception e) {}
				
			}
			else {
			// the highest edu level is blank, so it is left out of the update
				String updemo2sql = "update personalinfo set peemployeestatuscode = ?, perace1 = ?, pesex = ? ";
				// The audit assignments are literals, so placing them before the HQ placeholders
				// leaves the numbering unchanged: pairs from 4, then the SSN and district at 32
				// and 33, or at 4 and 5 without HQ columns.
				updemo2sql = updemo2sql + ", pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' ";
				if (upHQinfoBool) {
					updemo2sql = updemo2sql + ", pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ? "; 
				}
				updemo2sql = updemo2sql + "where pessn = ? and pedistrict=? ";
				PreparedStatement updateDemographic2PSWithoutEduLvlPS = dlink.prepareStatement(updemo2sql);
				updateDemographic2PSWithoutEduLvlPS.setString(1, code);
				updateDemographic2PSWithoutEduLvlPS.setString(2, race);
				updateDemographic2PSWithoutEduLvlPS.setString(3, sex);
				if (upHQinfoBool) {
					if (!addHQDataToPreparedStatement(4,updateDemographic2PSWithoutEduLvlPS, ssn, pephqV, dlink,districtS)) {
						updateDemographic2PSWithoutEduLvlPS.setString(32, ssn);
						updateDemographic2PSWithoutEduLvlPS.setString(33, districtS);
						updateDemographic2PSWithoutEduLvlPS.executeUpdate();						
						System.out.println("UPDEMO2 (2) - JUST UPDATED a personalinfo record for pessn:  " + ssn);
					}
				}
				else {
					updateDemographic2PSWithoutEduLvlPS.setString(4, ssn);
					updateDemographic2PSWithoutEduLvlPS.setString(5, districtS);
					updateDemographic2PSWithoutEduLvlPS.executeUpdate();				
					System.out.println("UPDEMO2 (2) - JUST UPDATED a personalinfo record for pessn:  " + ssn);
				}
				try {
					updateDemographic2PSWithoutEduLvlPS.close();
					updateDemographic2PSWithoutEduLvlPS = null;
				}	catch (Exception e) {}
				
			}  // END ELSE IF HIGHEST EDU IS BLANK
		} // END TRY	
		catch(Exception e) {
            e.printStackTrace();
            System.out.println();
            System.out.println("An error occurred while executing PreparedStatement updateDemographicPS, in 'updateDemographic2()' in peImportMethodsEmployeesAuto!");
            System.out.println("exception 'e' is:  " + e.toString());
		}
	}	

	private String findBlankSlot(ResultSet rs,int slot, int numVariables,String variableName1,String variableName2, String dataType, String dataNumber) {
		// Searches slots 1 to numVariables - 1 of a type/number column pair in rs and returns an
		// SQL assignment of dataType and dataNumber to the first blank slot (slot 1) or the second
		// (slot 2), or ''. A slot counts as blank when its type is blank, or when its type equals
		// dataType and its number is blank. A slot with the same type and number returns '' at
		// once, so a stored number is never added twice; with slots 1 and 2 holding other '06'
		// numbers and slot 3 blank, slot 1 yields an assignment to slot 3.
		try {
			variableName1 = (variableName1 == null) ? "" : variableName1.trim();
			variableName2 = (variableName2 == null) ? "" : variableName2.trim();
			dataType = (dataType == null) ? "" : dataType.trim();
			dataNumber = (dataNumber == null) ? "" : dataNumber.trim();
			
			// a slot is only looked for when dataNumber is not empty
                        if (!dataNumber.equals("")) {
			
				int blankSlot1 = 0;
				int blankSlot2 = 0;
				// slots whose type matches but whose number differs
				int overrideSlot1 = 0;
				int overrideSlot2 = 0;
			
				for (int i=1;i<numVariables;i++) {
				try {
					String dbType = StringUtil.scrub(rs.getString(variableName1 + i));
    					if (dbType.equals(dataType)) {
						String dbNumber = StringUtil.scrub(rs.getString(variableName2 + i));
						if (dbNumber.equals(dataNumber)) {
							return "";
						}
						else {
							if (overrideSlot1 == 0) {
								overrideSlot1 = i;
							}
							else if (overrideSlot2 == 0) {
								overrideSlot2 = i;
							}
						}
						// A matching type with a blank number is recorded both as an override and
						// as a blank, so it can receive the new number.
						if (dbNumber.equals("")) {
							if (blankSlot1 == 0) {
								blankSlot1 = i;
							}
							else if (blankSlot2 == 0) {
								blankSlot2 = i;
							}
						}
					}
					else {
						// checking to make sure the slot is empty if the variable types do not match				
						
						String varnameS = StringUtil.scrub(rs.getString(variableName1 + i));
						if (varnameS.equals("")) {
							if (blankSlot1 == 0) {
								blankSlot1 = i;
							}
							else if (blankSlot2 == 0) {
								blankSlot2 = i;
							}
						}
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			// Any slot value other than 1 or 2 returns ''.
			if (slot == 1) {
				if (blankSlot1 != 0) {
					return variableName1 +  blankSlot1 + " = '" + dataType.replace("'", "''") + "', " + variableName2 + blankSlot1 + " = '" + dataNumber.replace("'", "''") +"'";
				}
				else {
					return "";
				}
			}
			else if (slot == 2) {
				if (blankSlot2 != 0) {
					return variableName1 +  blankSlot2 + " = '" + dataType.replace("'", "''") + "', " + variableName2 + blankSlot2 + " = '" + dataNumber.replace("'", "''") +"'";
				}
				else {
					return "";
				}
			}
                        }
			return "";
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
	}

	/**
	 * Fills only the blank columns of address slot x from the incoming values: apartment, city,
	 * state code, state name and zip are each set when the stored value is blank and the incoming
	 * one is not, and stored values are never replaced. Country code and name follow the same rule
	 * but only when at least one of those five was set. A slot holding only street and city, given
	 * an apartment '4B' and a zip, gets apartment, zip and both country columns.
	 */
	private void buildAddressQuery(int x,ResultSet tempRS,StringBuffer tempBuffer,String item1, String item2,String item3,String item4,String item5,String item6,String item7) throws Exception {
		
		try {
			item1 = (item1 == null) ? "" : item1.trim();
			item2 = (item2 == null) ? "" : item2.trim();
			item3 = (item3 == null) ? "" : item3.trim();
			item4 = (item4 == null) ? "" : item4.trim();
			item5 = (item5 == null) ? "" : item5.trim();
			item6 = (item6 == null) ? "" : item6.trim();
			item7 = (item7 == null) ? "" : item7.trim();
			
			boolean useCountryInfo = false;
			
			// PEAPTRMNO = item1
			
			String taptnoS = tempRS.getString("peAptRmNo" + x);
			taptnoS = (taptnoS == null) ? "" : taptnoS.trim();
			
			if (taptnoS.equals("") && !item1.equals("") && (!item1.equals("") || !taptnoS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"peAptRmNo" + x + " = '" + item1.replace("'", "''") + "'"));
			}			
			
			
			
			// PECITY = item2
			String tcityS = tempRS.getString("pecity" + x);
			tcityS = (tcityS == null) ? "" : tcityS.trim();
			if (tcityS.equals("") && !item2.equals("") && (!item2.equals("") || !tcityS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"pecity" + x + " = '" + item2.replace("'", "''") + "'"));
			}			
			
			
			// PESTATECODE = item3
			String tstcodeS = tempRS.getString("pestateCode" + x);
			tstcodeS = (tstcodeS == null) ? "" : tstcodeS.trim();
			if (tstcodeS.equals("") && !item3.equals("") && (!item3.equals("") || !tstcodeS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"pestateCode" + x + " = '" + item3.replace("'", "''") + "'"));
			}			
			
			
			// PESTATENAME = item4
			String tstnameS = tempRS.getString("pestateName" + x);
			tstnameS = (tstnameS == null) ? "" : tstnameS.trim();
			if (tstnameS.equals("") && !item4.equals("") && (!item4.equals("") || !tstnameS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"pestateName" + x + " = '" + item4.replace("'", "''") + "'"));
			}			
			
			
			// PEZIPCODE = item5
			String tzipS = tempRS.getString("pezipCode" + x);
			tzipS = (tzipS == null) ? "" : tzipS.trim();
			if (tzipS.equals("") && !item5.equals("") && (!item5.equals("") || !tzipS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"pezipCode" + x + " = '" + item5.replace("'", "''") + "'"));
			}			
							
			// PECOUNTRYCODE = item6
			String tcountrycodeS = tempRS.getString("pecountryCode" + x);
			tcountrycodeS = (tcountrycodeS == null) ? "" : tcountrycodeS.trim();
			if (tcountrycodeS.equals("") && !item6.equals("") && (useCountryInfo || !tcountrycodeS.equals(""))) {
				tempBuffer.append(appendToQuery(tempBuffer,"pecountryCode" + x + " = '" + item6.replace("'", "''") + "'"));
			}			
			
			// PECOUNTRYNAME = item7
			String tcountrynameS = tempRS.getString("pecountryName" + x);
			tcountrynameS = (tcountrynameS == null) ? "" : tcountrynameS.trim();
			if (tcountrynameS.equals("") && !item7.equals("") && (useCountryInfo || !tcountrynameS.equals(""))) {
				tempBuffer.append(appendToQuery(tempBuffer,"pecountryName" + x + " = '" + item7.replace("'", "''") + "'"));
			}			
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("in method 'buildAddressQuery', exception 'e' is:  " + e.toString());
		}		
	}

	/**
	 * Returns temp trimmed, prefixed with ', ' when query already holds text. The caller appends
	 * the result, so the pieces join as 'a = 1, b = 2'. A null temp gives '' or a bare ', '.
	 */
	private String appendToQuery(StringBuffer query, String temp) {
		temp = (temp == null) ? "" : temp.trim();
	
		if (query.toString().equals("")) {
			return temp;
		}
		else {
			return ", " + temp;
		}		
	}

	/**
	 * Loads a named directory list through manReader and never returns null: on failure, or a null
	 * result, the vector is empty and lookups over it find nothing.
	 */
	private Vector getVector(String code, PCLDataLink dlink) {
		Vector tempVector = new Vector(1,1);
		try {
			
			code = (code == null) ? "" : code.trim();
		
			manReader mr = new manReader(dlink);				
			tempVector = mr.getVector(code);
			mr = null;
		}
		catch (Exception e) {
		
			e.printStackTrace();
		}
		// make sure a null isn't returned
		if (tempVector == null) {
			tempVector = new Vector(1,1);
		}
		
		return tempVector;			
	}

    /**
     * Splits a line on a literal delimiter string and, unlike java.util.StringTokenizer, returns
     * the empty fields between adjacent delimiters, which keeps positional file columns aligned.
     */
    private class mStringTokenizer {
            public mStringTokenizer(String source, String delim) {
                    data=source;
                    breaker=delim;
                    breakerlen=breaker.length();
                    // tokens is the delimiter count, one less than the number of fields.
                    tokens=getTokenCount();
            }
            
            public int countTokens() {
                    return tokens;
            }
            
            // Looks for how many tokens exists in the source string using the delimter.
            private int getTokenCount() {
                    // Counts delimiters by repeated indexOf, with the first search starting at
                    // index 1; for 'a|b|c' it finds positions 1 and 3 and returns 2.
                    boolean ending=false;
                    int currtokens=0;
                    int pos=0;
                    while (true) {
                            pos = data.indexOf(breaker, pos + 1);
                            if (pos < 0) {
                                    ending=true;
                            }
                            else {
                                    currtokens=currtokens+1;
                            }
                            if (ending)
                                    break;
                    }
            return currtokens;
            }
            
            // Returns whether there is any more token to return
            public boolean hasMoreTokens() {
                    // tokencount is the number of tokens already returned, so with 2 delimiters
                    // this stays true until all three fields have been read.
                    if (tokencount <= tokens) {
                            return true;
                    }
                    else {
                            return false;
                    }
            }
            
            // Returns the next token.
            public String nextToken() {
                    // Takes the text from oldpos to the next delimiter after currpos, or to the
                    // end of the line when none remains. For 'a||c' the calls return 'a', '' and
                    // 'c'. Calls after the last field return that last field again, because oldpos
                    // no longer moves.
                    String token = null;
                    if (data.indexOf(breaker, currpos+breakerlen) < 0 ) {
                            token = data.substring(oldpos,data.length());
                    }
                    else {
                            currpos = data.indexOf(breaker, currpos + breakerlen);
                            token = data.substring(oldpos,currpos);
                    }
                    oldpos = currpos + breakerlen;
                    tokencount++;
            return token;
            }
            
            public int getCurrentToken() {
                    return tokencount;
            }
            
            /**
             * oldpos is where the next token starts, currpos the delimiter that ended the last
             * token, and tokencount the number of tokens returned so far.
             */
            int breakerlen = 0;
            int oldpos=0;
            int currpos=0;
            int tokencount=0;
            int tokens=0;
            String data = null;
            String breaker = null;
	}

    /**
     * Reads all parameter/value pairs stored for this import's application and the given district
     * into a map keyed by the scrubbed parameter name. If one parameter has several values, the
     * last row read wins. On any error the map is returned empty, never null.
     */
    private HashMap getWebOptionValues(PCLDataLink dlink, String indistS) {
        HashMap iHM = new HashMap();
        try {
            String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'sungardimportcron' and wodistrict=?";
            PreparedStatement sPS = dlink.prepareStatement(selS,false);
            sPS.setString(1,indistS);
            
            ResultSet sRS = sPS.executeQuery();
            
            if (sRS != null) {
                sRS.beforeFirst();
                
                while (sRS.next()) {
                    // Keys and values are scrubbed, so startCron can look them up by plain names
                    // such as 'importfrompath'.
                    iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return iHM;
    }	

	/*
	* Fetches the HR demographic info (ids, names, job class, sublocations, status, retirement,
	* highest edu, race and sex) for a person by SSN and district.  An empty SSN gives all blank fields.
	*/
	private String[] getDemographicsFromHR(String ssn, String districtS, PCLDataLink dlink) {
		// The array has 17 slots: 0 staff id, 1 recnum, 2 to 4 last, first and middle names, 5 job
		// class, 6 to 10 sublocations 1 to 5, 11 status, 12 retiree, 13 retire, 14 highest
		// education, 15 race and 16 sex. When a non-blank SSN matches no row, or a SQLException
		// occurs, the slots stay null rather than blank, so callers null-check each element.
		int numelemsI = 17;
		String[] empinfo = new String[numelemsI];
		try {
			ssn = (ssn == null) ? "" : ssn.trim(); 
			
			if (ssn.equals("")) {
				try {
					empinfo = new String[numelemsI];
					for (int eI=0;eI<numelemsI;eI++) {
						empinfo[eI] = "";
					}
					return empinfo;
				}

				catch (Exception e) {
					e.printStackTrace();
					return empinfo;
				}				
			}
						
			String sql = "select recnum, pesid, pelastname, pefirstname, pemiddlename, peCertType, peCertNo, peCertSuffix, peCertExcept, peCertArea, peCertIssue, peCertValid, pejobclass, pesubloc1, pesubloc2, pesubloc3, pesubloc4, pesubloc5, peemployeestatuscode, peretiree, peretire, pehighestedu, perace1, pesex from personalinfo where pessn = ? and pedistrict=?";
			PreparedStatement getDemographicsFromHRPS = dlink.prepareStatement(sql);
			
			getDemographicsFromHRPS.setString(1,ssn);
			getDemographicsFromHRPS.setString(2,districtS);
			
			ResultSet rs = getDemographicsFromHRPS.executeQuery();
						
			// Only the first matching row is used.
			if (rs != null && rs.first()) {
				String sidS = rs.getString("pesid");
				sidS = (sidS == null) ? "" : sidS.trim();
				String recnoS = rs.getString("recnum");
				recnoS = (recnoS == null) ? "" : recnoS.trim();
				String lnameS = rs.getString("pelastname");
				lnameS = (lnameS == null) ? "" : lnameS.trim();
				String fnameS = rs.getString("pefirstname");
				fnameS = (fnameS == null) ? "" : fnameS.trim();
				String midnameS = rs.getString("pemiddlename");
				midnameS = (midnameS == null) ? "" : midnameS.trim();
				String jobclassS = rs.getString("pejobclass");
				jobclassS = (jobclassS == null) ? "" : jobclassS.trim();	
				String sloc1S = rs.getString("pesubloc1");
				sloc1S = (sloc1S == null) ? "" : sloc1S.trim();
				String sloc2S = rs.getString("pesubloc2");
				sloc2S = (sloc2S == null) ? "" : sloc2S.trim();
				String sloc3S = rs.getString("pesubloc3");
				sloc3S = (sloc3S == null) ? "" : sloc3S.trim();
				String sloc4S = rs.getString("pesubloc4");
				sloc4S = (sloc4S == null) ? "" : sloc4S.trim();
				String sloc5S = rs.getString("pesubloc5");
				sloc5S = (sloc5S == null) ? "" : sloc5S.trim();
				String statcdS = rs.getString("peemployeestatuscode");
				statcdS = (statcdS == null) ? "" : statcdS.trim();
				String retireeS = rs.getString("peretiree");
				retireeS = (retireeS == null) ? "" : retireeS.trim();
				String retireS = rs.getString("peretire");
				retireS = (retireS == null) ? "" : retireS.trim();
				String heducS = rs.getString("pehighestedu");
				heducS = (heducS == null) ? "" : heducS.trim();
				String raceS = rs.getString("perace1");
				raceS = (raceS  == null) ? "" : raceS.trim();
				String genderS = rs.getString("pesex");
				genderS = (genderS  == null) ? "" : genderS.trim();
				
					empinfo[0] = sidS;
					empinfo[1] = recnoS;
					empinfo[2] = lnameS;
					empinfo[3] = fnameS;
					empinfo[4] = midnameS;
					empinfo[5] = jobclassS;
					empinfo[6] = sloc1S;
					empinfo[7] = sloc2S;
					empinfo[8] = sloc3S;
					empinfo[9] = sloc4S;
					empinfo[10] = sloc5S;					
					empinfo[11] = statcdS;
					empinfo[12] = retireeS;
					empinfo[13] = retireS;
					empinfo[14] = heducS;
					empinfo[15] = raceS;
					empinfo[16] = genderS;
			}
		}
		catch (SQLException readpinfoerr) {
			System.out.println("in method 'getDemographicsFromHR', exception 'readpinfoerr' is:  " + readpinfoerr.toString());
		}
		
		// fall back to blank fields if empinfo is empty
		try {
			if (empinfo.length < 1) {
				empinfo = new String[numelemsI];
				for (int eI=0;eI<numelemsI;eI++) {
					empinfo[eI] = "";
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println();
			System.out.println("in method 'getDemographicsFromHR', exception 'e' is:  " + e.toString());
		}
		return empinfo;
	}

  private int updatepestaff(String year, String expyr, String sabbatical,
                            String pip, String totalSalary, String salReduct, String empType,
                            String contractDayCount, String minute,
                            int personalRecnum, PCLDataLink dlink) {

      // Updates the pestaff row for this personalinfo recnum and school session with the file-1
      // values and returns the row count. Experience, PIP, total salary and minutes must parse as
      // integers: '0' works, but '' or '1200.50' throws and returns 0. A recnum below 1 returns 0
      // without a query, and so does a session with no pestaff row, which is what makes the caller
      // insert one.
      int n = 0;
      try {
          if (personalRecnum < 1) {
              return 0;
          }
          String pestaffS =
              "update pestaff set expyr = ?, sabbatical = ?, pip = ?, totalsalary = ?, salaryreductcode = ?, emptype = ?, contractday = ?, minute = ?, pschangewhotext=?, pschangedatetimestamp=current_date, pschangeversiontext=? "
              +
              "where personalrec  = ? and schoolyr = ?";
          PreparedStatement updatepestaffPS = dlink.prepareStatement(pestaffS);
          updatepestaffPS.setInt(1, Integer.parseInt(expyr));
          updatepestaffPS.setString(2, sabbatical);
          updatepestaffPS.setInt(3, Integer.parseInt(pip));
          updatepestaffPS.setInt(4, Integer.parseInt(totalSalary));
          updatepestaffPS.setString(5, salReduct);
          updatepestaffPS.setString(6, empType);
          updatepestaffPS.setString(7, contractDayCount);
          updatepestaffPS.setInt(8, Integer.parseInt(minute));
          updatepestaffPS.setString(9, "METHODSIMPORTCRON");
          updatepestaffPS.setString(10, this.getVersion());
          updatepestaffPS.setInt(11, personalRecnum);
          updatepestaffPS.setString(12, year);

          n = updatepestaffPS.executeUpdate();

          System.out.println("JUST UPDATED a pestaff record for personalinfo recnum:  " +
                             personalRecnum);
      } catch (Exception e) {
          e.printStackTrace();
          System.out.println();
          System.out.println("in method 'updatepestaff', exception 'e' is:  " +
                             e.toString());
      }
      return n;
  }

//updatepestaff


  /**
   * Like updatepestaff, any personalRecnum below 1 is turned away here.
   * Parse failures and SQL errors are caught and give 0.
   */
  private int insertpestaff(String year, String expyr, String sabbatical,
                            String pip, String totalSalary, String salReduct,
                            String empType, String contractDayCount,
                            String minute, String district,
                            int personalRecnum, PCLDataLink dlink) {

      int n = 0;
      try {
          if (personalRecnum < 1) {
              return 0;
          }

          String inspestaffS =
              "insert into pestaff (expyr, sabbatical, pip, totalsalary, salaryreductcode, emptype, contractday, minute, personalrec, schoolyr," +
              "pscreatewhotext, pscreatedatetimestamp, pscreateversiontext ) values (?, ?, ?, ?, ?, ?, " +
              "?, ?, ?, ?, ?, current_date, ?)";
          PreparedStatement insertpestaffPS =
              dlink.prepareStatement(inspestaffS);
          insertpestaffPS.setInt(1, Integer.parseInt(expyr));
          insertpestaffPS.setString(2, sabbatical);
          insertpestaffPS.setInt(3, Integer.parseInt(pip));
          insertpestaffPS.setInt(4, Integer.parseInt(totalSalary));
          insertpestaffPS.setString(5, salReduct);
          insertpestaffPS.setString(6, empType);
          insertpestaffPS.setString(7, contractDayCount);
          insertpestaffPS.setInt(8, Integer.parseInt(minute));
          // personalrec and schoolyr are bound at 9 and 10, the same pair updatepestaff filters
          // on, so the next run updates this row instead of adding another.
          insertpestaffPS.setInt(9, personalRecnum);
          insertpestaffPS.setString(10, year);
          insertpestaffPS.setString(11, "METHODSIMPORTCRON");
          insertpestaffPS.setString(12, this.getVersion());
          System.out.println("*** insertpestaffPS is:  " + insertpestaffPS.toString());
          n = insertpestaffPS.executeUpdate();

          System.out.println("JUST INSERTED a new pestaff record for personalinfo recnum:  " +
                             personalRecnum);
      } catch (Exception e) {
          System.out.println();
          System.out.println("in method 'insertpestaff', exception 'e' is:  " +
                             e.toString());
      }
      return n;
  }

//insertpestaff


  private boolean contractExists(String year, String site,
                                 String obj, String func,
                                 String begin, String end, int ref,
                                 PCLDataLink dlink) {
      // Looks in pesitpos for a row with the same year, site, object, function and recnum, and
      // with both dates given as MMddyyyy text. Any exception is printed and reported as false, so
      // the caller then tries the insert.
      boolean cExists = false;
      try {
          String sql =
              "select recnum from pesitpos where schoolyr = ? and site = ? and obj = ? and func = ? and begindate = to_date(?,'MMddyyyy') and enddate = to_date(?,'MMddyyyy') and ref = ?";
          PreparedStatement contractExistsPS =
              dlink.prepareStatement(sql);
          contractExistsPS.setString(1, year);
          contractExistsPS.setString(2, site);
          contractExistsPS.setString(3, obj);
          contractExistsPS.setString(4, func);
          contractExistsPS.setString(5, begin);
          contractExistsPS.setString(6, end);
          contractExistsPS.setInt(7, ref);
          ResultSet rs = contractExistsPS.executeQuery();
          if ((rs != null) && (rs.first() == true)) {
              cExists = true;
          }
          try {
              rs.close();
              rs = null;
          } catch (Exception e) {}
      } catch (Exception e) {
          e.printStackTrace();
          System.out.println();
          System.out.println("in method 'contractExists', exception 'e' is:  " +
                             e.toString());
          System.out.println("was reading pesitpos dbase to see if a contract already exists.");
      }
      return cExists;
  }

  private String convertMyDate(String dateFieldS, int myRecNumI,
                               String dateNameS) {
      // Returns null for text without a slash, which callers treat as an invalid date. A slash at
      // index 4 marks a four-digit year, whose first two digits are dropped, so 'YYYY/MM/DD'
      // becomes 'YY-MM-DD'; otherwise only the slashes change. myRecNumI and dateNameS are used
      // only in the error messages.
      String returnDateS = null;
      try {
          if (dateFieldS.indexOf("/") > -1) {
              int slashlocI = dateFieldS.indexOf("/", 0);
              if (slashlocI == 4) {
                  try {
                      dateFieldS =
                              dateFieldS.substring(2, dateFieldS.length());
                      if (dateFieldS == null) {
                          dateFieldS = "";
                      }
                      dateFieldS = dateFieldS.trim();
                  } catch (Exception e) {
                      e.printStackTrace();
                      System.out.println("in method convertMyDate, exception e is:  " +
                                         e.toString());

                  }
              }

              try {
                  returnDateS = dateFieldS.replaceAll("/", "-");
              } catch (
                      Exception e) {
                  e.printStackTrace();
                  System.out.println("Exception e is: " + e.toString());
                  System.out.println("Unable to parse date with slashes in method 'convertMyDate' of 'peImportMethodsEmployeesAuto'");
                  System.out.println("Record number: " + myRecNumI +
                                     " in import file has incorrect date format: " +
                                     dateFieldS);
                  System.out.println("for date field named: " + dateNameS);
              }
          }
      } catch (Exception e) {

      }
      return returnDateS;
  }

//convertMyDate


  private Vector getYrMthDay(String myDateS, int myRecNumI, String dateNameS,
                             boolean birthDateB) {
      // Always returns a three-element vector of year, month and day, all blank for blank input or
      // for an extraction error. It reads characters 0-1 as the two-digit year handed to
      // Fix2000.centuryReturn, 3-4 as the month and 6 onward as the day, so it needs two-digit
      // parts: 'YY-M-D' gives month 'M-', and the rebuilt text then fails Date.valueOf.
      java.util.Vector yrmthV = new java.util.Vector(1, 1);
      try {
          yrmthV.setSize(3);
          String myYear = "";
          String myMonth = "";
          String myDay = "";
          yrmthV.setElementAt(myYear, 0);
          yrmthV.setElementAt(myMonth, 1);
          yrmthV.setElementAt(myDay, 2);

          myDateS = (myDateS == null) ? "" : myDateS.trim();
          if (myDateS.equals("")) {
              return (java.util.Vector)yrmthV.clone();
          }

          try {
              myYear = myDateS.substring(0, 2);
              if (birthDateB) {
                  myYear = Fix2000.centuryReturn(myYear, 2);
              } else {
                  myYear = Fix2000.centuryReturn(myYear, 3);
              }
              myMonth = myDateS.substring(3, 5);
              myDay = myDateS.substring(6, myDateS.length());
          } catch (Exception e) {
              e.printStackTrace();
              System.out.println("Exception e is: " + e.toString() +
                                 " in 'getYrMthDay' of 'esSServEmployeeImporter'");
              System.out.println("Unable to extract the year, month, day out of date");
              System.out.println("field: " + dateNameS +
                                 " for record number: " + myRecNumI);
              System.out.println("No date will be stored");
              myYear = "";
              myMonth = "";
              myDay = "";
          }

          yrmthV.setElementAt(myYear, 0);
          yrmthV.setElementAt(myMonth, 1);
          yrmthV.setElementAt(myDay, 2);
      } catch (Exception e) {
          e.printStackTrace();
      }
      return yrmthV;
  }

// getYrMthDay


  private java.util.Vector getSubObjectCodes() throws Exception {
      // Returns the fixed object codes '123' and '124'; contracts with either code trigger
      // updatesubinfo.
      java.util.Vector objsV = new java.util.Vector(1, 1);

      try {
          objsV.addElement("123");
          objsV.addElement("124");

      } catch (Exception gobjs) {
          gobjs.printStackTrace();
      }
      return objsV;
  }

//getSubObjectCodes


  private String getDistrict(String distnameS) {

      // Maps one specific district name to its three-digit code and returns '' for any other name.
      String distS = "";
      if (distnameS.equals("pointcoupee")) {
          distS = "039";
      }
      return distS;
  }

  private String getProgOrigin() {
      // Written as the change or creator text on personalinfo rows updated or inserted by
      // processRS and on contracts from both contract files; updatesubinfo, the demographic,
      // certificate and pestaff writes use a different fixed text instead.
      return ("SUNGARDIMPORTCRON");
  }

  // -----   get Version
  public String getVersion() {
      // Stamped as the version text on every row this import creates or changes, and printed at
      // the start of each makeCalls.
      return ("07.25.16.1");
  }
}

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

/**
 * Driven as a cron job. The result carries a single "error" column, and problems are mostly
 * printed or logged rather than thrown.
 */
public class peImportSungardEmployeesLogic
{
	/**
	 * Only methodCall "startCron" does any work. Any other or missing value returns an empty
	 * PamsData.
	 */
	public PamsData makeCalls(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception
	{
		PamsData pd = new PamsData();
		System.out.println("INSIDE OF peImportSungardEmployeesLogic - version:  "+getVersion());
		String methodCallS = "";
		if (param.containsKey("methodCall")) methodCallS = StringUtil.scrub((String)param.get("methodCall"));

		if (methodCallS.equals("startCron"))	{ pd = startCron(param,dlink,SA); }

		return pd;
	}

	public PamsData startCron(HashMap inHM, PCLDataLink dlink, secAdd SA)
	{
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);

		// The header is set before any check, so even the early returns below hand back a PamsData
		// with the "error" column.
		headV.addElement("error");
		rPD.set_HEADER((Vector)headV.clone());
		String errorS = "";

		try
		{
			String schoolYearS = "";
			String centuryS = "";
			String districtS = StringUtil.scrub((String)inHM.get("district"));

			String importfrompathS = "";

			String prdatafilenameS = "";
			String pep100filenameS = "";
			String pep200filenameS = "";
			String teacherfilenameS = "";

			HashMap optsHM = getWebOptionValues(dlink,districtS);
			// Without web options for the district nothing can be located, so the import stops
			// before any file is touched.
			try { if (optsHM == null || optsHM.isEmpty()) return rPD; }
			catch (Exception e) { e.printStackTrace(); }


			try
			{
				if (optsHM.containsKey("importfrompath")) importfrompathS = (String)optsHM.get("importfrompath");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"peImportSungardEmployeesLogic.startCron",e.getMessage()+"  Problem getting reading the importfrompath export path from weboptions from the hashmap",e.getStackTrace());
			}
			// The path and all four file names must be non-empty. Each missing one stops the run
			// with only the header set and no rows.
			if (importfrompathS.equals("")) { System.out.println("SUNGARD EMP IMPORT:  no import path was specified...stopping the import"); return rPD; }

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
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				schoolYearS = gy.getDate();
				gy = null;
				// The first two characters of the year value get a "20" prefix, so a value
				// starting "24" gives "2024". A year value shorter than two characters throws
				// here, leaving centuryS empty.
				centuryS = "20"+schoolYearS.substring(0,2);
				centuryS = (centuryS != null) ? centuryS.trim() : "";
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"peImportSungardEmployeesLogic.startCron",e.getMessage()+"  Problem getting the current year",e.getStackTrace());
			}

			if (schoolYearS.equals(""))
			{
				System.out.println("peImportSungardEmployeesLogic - the year value was not generated...can not continue");
				dataV.addElement("peImportSungardEmployeesLogic - the year value was not generated...can not continue");
				return rPD;
			}
			System.out.println("Sungard Employee Import  ==>  year:  ("+schoolYearS+")");


			if (districtS.equals(""))
			{
				System.out.println("peImportSungardEmployeesLogic->startCron ::: No district value was found...can not continue");
				dataV.addElement("peImportSungardEmployeesLogic->startCron ::: No district value was found...can not continue");
				rPD.set_ROWS((Vector)dataV.clone());
				return rPD;
			}
			System.out.println("Sungard Employee Import ==>  district:  ("+districtS+")");

			// The import runs only when both the year and centuryS are set. Otherwise it ends with
			// a single empty error row.
			if (!schoolYearS.equals("") && !centuryS.equals(""))
			{
				Vector subobjcodesV = new Vector(1,1);
				// If the sub-object codes cannot be read, the import continues with an empty list
				// instead of stopping.
				try { subobjcodesV = getSubObjectCodes(); }
				catch (Exception bsubs) { bsubs.printStackTrace(); }
				if (subobjcodesV == null) subobjcodesV = new Vector(1,1);


				try
				{
					// Failures inside the import are only printed. errorS stays empty, so the
					// caller still sees an empty error row.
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
			System.out.println("peImportSungardEmployeesLogic->startCron ::: Problem running the 'Sungard Employee Import ' cron");
			errorS = e.getMessage()+"  Problem running the 'Sungard Employee Import ' cron";
			if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"peImportSungardEmployeesLogic.startCron",e.getMessage()+"  Problem running the 'Sungard Employee Import ' cron",e.getStackTrace());
		}

		try
		{
			// On a normal finish the result has exactly one row, holding errorS, which is empty
			// unless the outer catch set it.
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
     * Runs the demographic pass, then both contract passes. The contract passes run even when the
     * demographic file could not be opened.
     */
    private void startimport(PCLDataLink dlink, String districtS, String demofileS, String contractPEP100fileS, String contractPEP200fileS, String contractTEAfileS, Vector subobjcodesV, String importfrompathS, String centuryS)
    {
        try
        {
            // Both addresses of every imported employee get this fixed country name and code.
            String countryName1 = "United States";
            String countryName2 = countryName1;
            String countryCode1 = "2310";
            String countryCode2 = countryCode1;


            PCLPersonnelFunctions pfunct = new PCLPersonnelFunctions(dlink.getConnection());
            Vector stateVector = getVector("states",dlink);


            System.out.println("SUNGARD EMPLOYEE IMPORT:  ABOUT TO READ IN FILE FOR DEMOGRAPHIC FILE LOCATION:  "+demofileS);
            // read in file for demographic file location
            boolean demoReadOkBool = true;
            BufferedReader br	= null;
            try
            {
                // The path and file name are joined with no separator, so importfrompath must end
                // with one.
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
            if (demoReadOkBool)
            {
                System.out.println("SUNGARD EMPLOYEE IMPORT: JUST READIN FILE FOR DEMOGRAPHIC FILE LOCATION:  "+demofileS);

                String line 			= "";
                // Dates are bound as text and parsed with to_date, so hire, birth and leave dates
                // must be in yyyy-MM-dd form, e.g. "2023-08-15".
                String insertQuery 		= "insert into personalinfo (pedistrict,pessn,pesid,pelastName,pefirstName,pemiddleName,pegenSuffix,peemailType1,peemail1,pesex,pehiredate,pebirthdate,peaddressType1,pestreet1,peAptRmNo1,pecity1,pestateCode1,pestateName1,pezipCode1,pecountryCode1,pecountryName1,peaddressType2,pestreet2,pecity2,pestateCode2,pestateName2,pezipCode2,pecountryCode2,pecountryName2,pecommunicationNoType1,pecommunicationNo1,peleavedate,peleavereason,peleave,peemployeestatuscode,pecreatewhotext, pecreatedatetimestamp, pecreateversiontext) VALUES (?,?,?,?,?,?,?,?,?,?,to_date(?,'yyyy-MM-dd'),to_date(?,'yyyy-MM-dd'),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_date(?,'yyyy-MM-dd'),?,?,?,?,current_date,?)";

                System.out.println("ABOUT TO START PROCESSING THE IMPORT FILE");
                int linenumberI = 0;

                int numUpdatedRecords = 0;
                int numInsertedRecords = 0;

                // Each line is pipe-delimited, and fields are read by position in this order: ssn,
                // last, first, middle, suffix, email, gender, hire date, birth date, street1, apt,
                // city, state, zip, street2, phone, leave date, status code.
                while ((line = br.readLine()) != null)
                {
                    linenumberI++;

                    mStringTokenizer inputTokenizer = new mStringTokenizer(line,"|");
                    String ssn 		    = PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken(),"-");//get token for ssn
					String pesid 		= "";
					try
					{
						System.out.println("SUNGARD EMPLOYEE IMPORT: in method 'startimport'...ABOUT TO GENERATE A STAFF ID");
						// Keeps drawing staff IDs until one is unique within the district. If
						// generation throws, pesid stays empty and the line is still processed.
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

                    // Apostrophes in name fields become backticks before the other characters are
                    // stripped.
                    String lname 		=  PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken().replace('\'','`'),"\""),"*"),"&");
                    String fname 		=  PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken().replace('\'','`'),"\""),"*"),"&");
                    String mname 		=  PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken().replace('\'','`'),"\""),"*"),"&");
					String suffix 		=  PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(inputTokenizer.nextToken().replace('\'','`'),"\"\""),"*"),"&");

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
						// stateVector entries are expected as "CODE Name", e.g. "NY New York". The
						// first space splits code from name, and the code must equal State
						// exactly, case included.
						if (!State.equals("") && stateVector != null && stateVector.size() > 0)
						{
							for (int sI = 0; sI < stateVector.size(); sI++)
							{
								String stateS = StringUtil.scrub(stateVector.elementAt(sI).toString());
								if (!stateS.equals(""))
									{
										// Entries with no space are skipped. If nothing matches,
										// stateCode and stateName stay empty and the employee is
										// still imported.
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


					ResultSet testempRS = null;

					try
					{
						// An existing employee is identified by ssn and district together, so the
						// same ssn in another district is a separate record.
						String selS = "select * from personalinfo where pessn=? and pedistrict=? ";
						try
						{
							PreparedStatement tPS = dlink.prepareStatement(selS);
							tPS.setString(1,ssn);
							tPS.setString(2,districtS);
							testempRS = tPS.executeQuery();
						}
						catch (Exception e) { e.printStackTrace(); }

						// The counters are passed in and read back from the returned Vector (index
						// 0 updated, index 1 inserted), since ints cannot be changed through the
						// call. testempRS is null when the lookup query failed.
						Vector cntsV = processRS(testempRS,lname,fname,mname,suffix,emailAddress,hireDate,DOB,street1,Apt,City,stateCode,stateName,Zip,countryCode1,gender,countryName1,street2,countryCode2,countryName2,Phone,employeeStatusCode,ssn,leaveDate,insertQuery,dlink,districtS,numUpdatedRecords,pfunct,numInsertedRecords);
						try
						{
							// If the counts cannot be parsed, the previous totals are kept.
							numUpdatedRecords = Integer.parseInt(cntsV.elementAt(0).toString());
							numInsertedRecords = Integer.parseInt(cntsV.elementAt(1).toString());
						}
						catch (Exception e) { e.printStackTrace(); }
						cntsV = null;
					}
					catch (Exception e) { e.printStackTrace(); }
                } // end of while readLine...there are no more records/lines
            }

			// When the demographic file was not opened, br is null and this close fails silently.
			try
			{
				br.close();
				br = null;
			} catch (Exception e) {}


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
     * Sets the job class and may mark one sub-location as 'ALL' for the personalinfo row with this
     * recnum. empinfo needs at least 11 entries; a shorter array throws and is only printed.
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

            // An empty job class becomes "S", eight spaces, then "000".
            if (jobclassS.equals("")) jobclassS = "S        000";

            else
            {
                // Any capital S anywhere counts as already marked, e.g. "SCIENCE" is left
                // unchanged. The check is case-sensitive.
                if (jobclassS.indexOf("S",0) < 0)
                {
                    // The first 9 characters are the code and the rest is the type. ",S" is added
                    // to the code, which is then padded back to 9. Example: "TEACH    001" becomes
                    // "TEACH,S  001". A code of 8 or more characters pushes the type right, since
                    // no padding is removed.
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
            // If any sub-location already contains "ALL", only the job class is updated.
            if (sloc1S.indexOf("ALL",0) < 0 && sloc2S.indexOf("ALL",0) < 0 && sloc3S.indexOf("ALL",0) < 0 && sloc4S.indexOf("ALL",0) < 0 && sloc5S.indexOf("ALL",0) < 0)
            {
                // 'ALL' goes into the first empty slot. When all five are filled, pesubloc1 is
                // overwritten.
                if (sloc1S.equals("")) sublocfldS = "pesubloc1";
                else if (sloc2S.equals("")) sublocfldS = "pesubloc2";
                else if (sloc3S.equals("")) sublocfldS = "pesubloc3";
                else if (sloc4S.equals("")) sublocfldS = "pesubloc4";
                else if (sloc5S.equals("")) sublocfldS = "pesubloc5";
                else sublocfldS = "pesubloc1";
            }

            String subsqlS = "update personalinfo set pejobclass=? ";
            if (!sublocfldS.equals(""))	subsqlS = subsqlS+", "+sublocfldS+"='ALL' ";
            // The change-tracking columns are filled in on every update from this method.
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
}

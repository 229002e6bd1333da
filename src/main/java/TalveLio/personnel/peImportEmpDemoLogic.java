/*
 * Imports employee demographic records from a pipe-delimited file into the personalinfo table,
 * either as an unattended run (startCron) or as a call routed through makeCalls. Settings come
 * from per-district weboptions rows and travel through the shared HashMap, which each stage reads
 * and writes back. importPEPData checks the settings, createTableVector turns file lines into row
 * Vectors, startRequestProcess prepares the statements and log files, and processImportRequest
 * inserts new SSNs or merges the file values into existing records. Each stage returns a PamsData
 * row that its caller reads by position, so element order must stay aligned between producer and
 * reader. Log text collects in StringBuffers and reaches the log files only at the end.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Keeps no fields: every method takes its inputs from the HashMap and PCLDataLink passed in and
 * hands results back as PamsData rows, so nothing carries over between calls on one instance.
 */
public class peImportEmpDemoLogic
{

	/**
	 * Only prints a banner to standard output; no setup is done here, so the instance is ready as
	 * soon as it exists.
	 */
	public peImportEmpDemoLogic() throws Exception
	{
		System.out.println();
		System.out.println("IN peImportEmpDemoLogic - version is:  09.22.17.1");
		System.out.println();
	}
	
	
	
	/**
	 * Dispatches on the trimmed "makecall" entry: "startcron" runs the unattended import,
	 * "getSetupInformation" returns the weboptions settings, and "importPEPData" runs the import
	 * for caller-chosen rows. Any other value, or a map without "makecall", falls through and
	 * returns the empty PamsData built first. The PCLDataLink is created from the caller's
	 * Connection for this call only and dropped before returning.
	 */
	public PamsData makeCalls(HashMap param, Connection inconn) throws Exception
	{
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(inconn);

		if (param.containsKey("makecall"))
		{
			String methodS = param.get("makecall").toString();
			methodS = (methodS==null ? "" : methodS.trim());
			

			if (methodS.equals("startcron"))
			{
				pd = startCron(param, dlink);
			}
			else if (methodS.equals("getSetupInformation"))
			{
				pd = getSetupInformation(param, dlink);
			}
			else if (methodS.equals("importPEPData"))
			{
				// Passing false makes importPEPData take its row list from the caller's "rowPrint"
				// entry instead of selecting every parsed row; it also needs "setupInformationHM"
				// in param, since nothing on this path loads the settings.
				pd = importPEPData(param, dlink, false);
			}

			
		}
		
		dlink = null;
		
		
		return pd;
	}
	
	
	/**
	 * Runs a full unattended import: loads the district's settings, stores them in inHM under
	 * "setupInformationHM", then imports every row of the file and prints the counts. Whatever
	 * happens, it returns a one-column PamsData whose "error" value is empty on success or holds
	 * the failure text; an error reported by importPEPData replaces that text, but the counts are
	 * still printed.
	 */
	public PamsData startCron(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		String errorS = "";

		
		try
		{
			// Element 0 of this result is the error text, and elements 1 onward hold the settings
			// in the same order as the header names.
			PamsData cPD = getSetupInformation(inHM, dlink);
		
			if (cPD != null && cPD.getRowCount() > 0)
			{
				String errS = cPD.get_ROWS().elementAt(0).toString();
				errS = (errS==null ? "" : errS.trim());
				
				if (errS.equals(""))
				{
					HashMap setupHM = new HashMap();
					try
					{
						// Starts at 1 so the "error" column is not copied. Header position hI and
						// row position hI describe the same setting, so hI=1 maps "emailType" to
						// its value. toString turns the Boolean override and debug values into
						// "true" or "false", which importPEPData parses back with
						// Boolean.parseBoolean.
						for (int hI=1;hI< cPD.get_HEADER().size();hI++)
						{
							setupHM.put(cPD.get_HEADER().elementAt(hI).toString(),cPD.get_ROWS().elementAt(hI).toString());
						}
					}
					catch(Exception sinfo)
					{
						sinfo.printStackTrace();
					}
					// importPEPData stops with an error when this map is absent or empty, so it
					// must be stored before the call.
					inHM.put("setupInformationHM",setupHM);
					
					// true tells importPEPData to select every parsed file row instead of reading
					// a row list from inHM.
					PamsData iPD = importPEPData(inHM, dlink, true);
					
					if (iPD != null && iPD.getRowCount() > 0)
					{
						String ierrS = iPD.get_ROWS().elementAt(0).toString();
						ierrS = (ierrS==null ? "" : ierrS.trim());
						
						
						// An import error becomes this method's result, but the counts below are
						// still read and printed because they sit in the same row.
						if (!ierrS.equals(""))
						{
							errorS = ierrS;
						}
						
						

						try
						{
							// Positions 1 to 5 of importPEPData's row hold the inserted, updated,
							// unchanged, skipped and errored counts; a parse failure here only
							// prints a stack trace and leaves errorS as it was.
							int numInsertedRecords = Integer.parseInt(iPD.get_ROWS().elementAt(1).toString());
							int numUpdatedRecords = Integer.parseInt(iPD.get_ROWS().elementAt(2).toString());
							int numNoUpdateRequiredRecords = Integer.parseInt(iPD.get_ROWS().elementAt(3).toString());
							int numSkippedRecords = Integer.parseInt(iPD.get_ROWS().elementAt(4).toString());
							int numErrorRecords = Integer.parseInt(iPD.get_ROWS().elementAt(5).toString());
							
	
							
							System.out.println();
							
							System.out.println("RETURNED FROM CALL TO importPEPData...");
							
                            System.out.println("Number of Records Inserted:                         '" + numInsertedRecords);
                            System.out.println("Number of Records Updated:                        '" + numUpdatedRecords);
                            System.out.println("Number of Records Update Not Required: '" + numNoUpdateRequiredRecords);
                            System.out.println("Number of Records Skipped:                         '" + numSkippedRecords);
                            System.out.println("Number of Records Errored:                          '" + numErrorRecords);
                            System.out.println("----------------------------------------------------------------\n");
                            // The total is the plain sum of the five counters.
                            System.out.println("Total Number of Records Processed: '" + (numInsertedRecords + numUpdatedRecords + numNoUpdateRequiredRecords + numSkippedRecords + numErrorRecords));

                            System.out.println();
						}
						catch(Exception grest)
						{
							grest.printStackTrace();
						}

						
						
					}
				}
				else
				{
					// Reached when getSetupInformation reported its own error in element 0; the
					// import is not attempted.
					errorS = "Unable to run the HR DEMOGRAPHICS import cron.  ERROR:  " + errS;
				}
				
				
			}
			else
			{
				// A null or empty setup result also skips the import.
				errorS = "Unable to run the HR DEMOGRAPHICS import cron.  No setup information was found";
			}

		}
		catch(Exception scron)
		{
			scron.printStackTrace();
			errorS = "Unable to run the HR DEMOGRAPHICS import cron.  ERROR:  " + scron.toString();
			System.out.println( errorS);
		}
		
		

		// The result always has exactly one column, "error", whichever branch was taken.
		headV.addElement("error");

		dataV.addElement(errorS);
		
       
        
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	
	

	/**
	 * Reads each import option for the district from weboptions, one query per option through
	 * readWebOptParam, and returns them as a single row: element 0 is an empty error string,
	 * followed by eleven settings whose header names become the keys startCron copies into the
	 * setup map. A missing district or weboptions row gives an empty string for that option rather
	 * than an error.
	 */
	public PamsData getSetupInformation(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		
		

		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		
		
		try
		{
			
			
			// With no district, getWoParameter skips the query, so every option below comes back
			// as an empty string.
			String logdistrictS = "";
			if (inHM.containsKey("district"))
			{
				logdistrictS = inHM.get("district").toString();
				logdistrictS = (logdistrictS==null ? "" : logdistrictS.trim());
			}
			
			// Each call runs its own weboptions query and never throws here, since readWebOptParam
			// catches failures and returns an empty string.
			String emailType = readWebOptParam(logdistrictS, dlink, "emailType");
			emailType = (emailType==null ? "" : emailType.trim());
			
			String addressType = readWebOptParam(logdistrictS, dlink, "addressType");
			addressType = (addressType==null ? "" : addressType.trim());

			String country = readWebOptParam(logdistrictS, dlink, "country");
			country = (country==null ? "" : country.trim());
			
			String phoneType3 = readWebOptParam(logdistrictS, dlink, "phoneType3");
			phoneType3 = (phoneType3==null ? "" : phoneType3.trim());
			
			String phoneType4 = readWebOptParam(logdistrictS, dlink, "phoneType4");
			phoneType4 = (phoneType4==null ? "" : phoneType4.trim());

			String emgPhoneType = readWebOptParam(logdistrictS, dlink, "emgPhoneType");
			emgPhoneType = (emgPhoneType==null ? "" : emgPhoneType.trim());

			String driversLicenseType = readWebOptParam(logdistrictS, dlink, "driversLicenseType");
			driversLicenseType = (driversLicenseType==null ? "" : driversLicenseType.trim());
			
			
			// String.valueOf keeps a null from raising an exception, and only a value equal to
			// TRUE in any letter case yields true; anything else, including an empty string,
			// yields false.
			boolean override = (String.valueOf(readWebOptParam(logdistrictS, dlink, "override")).trim().toUpperCase().equals("TRUE") ? true : false);
			boolean debug = (String.valueOf(readWebOptParam(logdistrictS, dlink, "debug")).trim().toUpperCase().equals("TRUE") ? true : false);
			
			String filePath = readWebOptParam(logdistrictS, dlink, "filepath");
			filePath = (filePath==null ? "" : filePath.trim());
			
			String fileName = readWebOptParam(logdistrictS, dlink, "filename");
			fileName = (fileName==null ? "" : fileName.trim());


	        // Type options keep only the text before the first space, so a stored value like "X1
	        // Label" becomes "X1". The country option is not cut here; processImportRequest later
	        // splits it into a code and a name at the first space.
	        if (emailType.indexOf(" ") != -1)
	        {
	        	emailType = emailType.substring(0, emailType.indexOf(" "));
	        }
	        
	        if (addressType.indexOf(" ") != -1)
	        {
	        	addressType = addressType.substring(0, addressType.indexOf(" "));
	        }
	        
	        if (phoneType3.indexOf(" ") != -1)
	        {
	        	phoneType3 = phoneType3.substring(0, phoneType3.indexOf(" "));
	        }
	        
	        if (phoneType4.indexOf(" ") != -1)
	        {
	        	phoneType4 = phoneType4.substring(0, phoneType4.indexOf(" "));
	        }

	        if (emgPhoneType.indexOf(" ") != -1)
	        {
	        	emgPhoneType = emgPhoneType.substring(0, emgPhoneType.indexOf(" "));
	        }

	        if (driversLicenseType.indexOf(" ") != -1)
	        {
	        	driversLicenseType = driversLicenseType.substring(0, driversLicenseType.indexOf(" "));
	        }
			

			
			
	       
			// Header names and data values are added in the same order because startCron pairs
			// them by position; the names also match the keys importPEPData looks up in the setup
			// map.
			headV.addElement("error");
			headV.addElement("emailType");
			headV.addElement("addressType");
			headV.addElement("country");
			headV.addElement("phoneType3");
			headV.addElement("phoneType4");
			headV.addElement("emgPhoneType");
			headV.addElement("driversLicenseType");
			headV.addElement("overrideBool");
			headV.addElement("debugBool");
			headV.addElement("filepath");
			headV.addElement("filename");
			
			dataV.addElement("");
			dataV.addElement(emailType);
			dataV.addElement(addressType);
			dataV.addElement(country);
			dataV.addElement(phoneType3);
			dataV.addElement(phoneType4);
			dataV.addElement(emgPhoneType);
			dataV.addElement(driversLicenseType);
			// Stored as Boolean objects, not strings; their toString form is what reaches the
			// setup map.
			dataV.addElement(override);
			dataV.addElement(debug);
			dataV.addElement(filePath);
			dataV.addElement(fileName);
			
		}
		catch(Exception binfo)
		{
			// On failure the result has only the "error" column, with a non-empty message that
			// makes startCron skip the import.
			binfo.printStackTrace();
			headV.addElement("error");
			dataV.addElement("Problem building the setup information.  ERROR:  " + binfo.toString());
		}
		

        
        
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	
	
	/**
	 * Checks the settings, parses the import file and runs the insert/update pass, returning a
	 * 14-column row: error text, five counters, the two log buffers and the six log file objects.
	 * Each setting is taken from inHM first and from the "setupInformationHM" map second, then
	 * written back into inHM under the key processImportRequest reads. Missing settings are
	 * collected into one message and stop the import before the file is opened. When isCronBool is
	 * true every parsed row is imported; otherwise the count comes from the caller's "rowPrint"
	 * Vector.
	 */
	public PamsData importPEPData(HashMap inHM, PCLDataLink dlink, boolean isCronBool) throws Exception
	{
		
		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		// This header order matches startRequestProcess's result, so its values can be copied
		// position by position; every return path below adds all 14 values in this same order.
		headV.addElement("error");
		headV.addElement("numInsertedRecords");
		headV.addElement("numUpdatedRecords");
		headV.addElement("numNoUpdateRequiredRecords");
		headV.addElement("numSkippedRecords");
		headV.addElement("numErrorRecords");
		headV.addElement("executionLogBuffer");
		headV.addElement("exceptionLogBuffer");
		headV.addElement("executionFileWriter");
		headV.addElement("exceptionFileWriter");
		headV.addElement("executionOutputFile");
		headV.addElement("exceptionOutputFile");
		headV.addElement("executionPrintWriter");
		headV.addElement("exceptionPrintWriter");
		

		
		String errorS = "";
		
		int numInsertedRecords = 0;
		int numUpdatedRecords = 0;
		int numNoUpdateRequiredRecords = 0;
		int numSkippedRecords = 0;
		int numErrorRecords = 0;
		
		

        StringBuffer executionLogBuffer = new StringBuffer();
        StringBuffer exceptionLogBuffer = new StringBuffer();
        FileWriter executionFileWriter = null;
        FileWriter exceptionFileWriter = null;
        File executionOutputFile = null;
        File exceptionOutputFile = null;
        PrintWriter executionPrintWriter = null;
        PrintWriter exceptionPrintWriter = null;
        
		
		try
		{
	        // Seeds the shared map with fresh buffers and null writers. startRequestProcess and
	        // processImportRequest read these keys, and createLogFiles replaces the nulls when log
	        // file names are given.
	        inHM.put("executionLogBuffer", executionLogBuffer);
	        inHM.put("exceptionLogBuffer", exceptionLogBuffer);
	        inHM.put("executionFileWriter", executionFileWriter);
	        inHM.put("exceptionFileWriter", exceptionFileWriter);
	        inHM.put("executionOutputFile", executionOutputFile);
	        inHM.put("exceptionOutputFile", exceptionOutputFile);
	        inHM.put("executionPrintWriter", executionPrintWriter);
	        inHM.put("exceptionPrintWriter", exceptionPrintWriter);
			
			String execfileS = "";
			String exceptfileS = "";

			// execfile and exceptfile are optional; an empty name means that log is kept only in
			// its StringBuffer and no file is written.
			if (inHM.containsKey("execfile"))
			{
				execfileS = inHM.get("execfile").toString();
				execfileS = (execfileS==null ? "" : execfileS.trim());
			}

			if (inHM.containsKey("exceptfile"))
			{
				exceptfileS = inHM.get("exceptfile").toString();
				exceptfileS = (exceptfileS==null ? "" : exceptfileS.trim());
			}
			
			HashMap setupHM = new HashMap();
			if (inHM.containsKey("setupInformationHM"))
			{
				setupHM = (HashMap)inHM.get("setupInformationHM");
				setupHM = (setupHM==null ? new HashMap() : setupHM);
			}
			
			// Direct calls routed through makeCalls must put "setupInformationHM" into the map
			// themselves, or they stop here with zero counts.
			if (setupHM.size() < 1)
			{
				dataV.addElement("ERROR:  No setup information found to continue with the PEP Import");
				dataV.addElement(numInsertedRecords);
				dataV.addElement(numUpdatedRecords);
				dataV.addElement(numNoUpdateRequiredRecords);
				dataV.addElement(numSkippedRecords);
				dataV.addElement(numErrorRecords);
				dataV.addElement(executionLogBuffer);
				dataV.addElement(exceptionLogBuffer);
				dataV.addElement(executionFileWriter);
				dataV.addElement(exceptionFileWriter);
				dataV.addElement(executionOutputFile);
				dataV.addElement(exceptionOutputFile);
				dataV.addElement(executionPrintWriter);
				dataV.addElement(exceptionPrintWriter);
				
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			
			
			
			
			// setuperrS gathers every missing setting into one message: the first one starts it
			// with "Missing ", later ones add ", ". With no district and no file name it reads
			// "Missing district value, HR demo import file name".
			String setuperrS = "";

	        String logdistrictS = "";
	        String emailType = "";
	        String addressType = "";
	        String country = "";
	        String phoneType3 = "";
	        String phoneType4 = "";
	        String emgPhoneType = "";
	        String driversLicenseType = "";
	        String filepath = "";
	        String filename = "";
	        
	        boolean override = false;
	        boolean debug = false;
	        
	        
	        
	        
	        if (inHM.containsKey("district"))
	        {
	        	logdistrictS = inHM.get("district").toString();
	        	logdistrictS = (logdistrictS==null ? "" : logdistrictS.trim());
	        }
	        // The district comes only from inHM and has no fallback in the setup map.
	        if (logdistrictS.equals(""))
	        {
	            if (!setuperrS.equals(""))
	            {
	            	setuperrS += ", ";
	            }
	            else
	            {
		        	setuperrS = "Missing ";
	            }
	        	setuperrS += "district value";
	        }
			
	        // The caller's "importpath" wins; otherwise the setup map's "filepath" is used. The
	        // result is stored back under "importpath", the key createTableVector reads.
	        if (inHM.containsKey("importpath"))
	        {
	        	filepath = inHM.get("importpath").toString();
	        	filepath = (filepath==null ? "" : filepath.trim());
	        }
	        if (filepath.equals(""))
	        {
	            if (setupHM.containsKey("filepath"))
	            {
	            	filepath = setupHM.get("filepath").toString();
	            }
	            filepath = (filepath==null ? "" : filepath.trim());
	            if (filepath.equals(""))
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "HR demo file import path location";
	            }
	        }
	        inHM.put("importpath", filepath);
			
	        // Same rule for the file name: the caller's value first, then the setup value, with
	        // the result stored under "filename" for createTableVector.
	        if (inHM.containsKey("filename"))
	        {
	        	filename = inHM.get("filename").toString();
	        	filename = (filename==null ? "" : filename.trim());
	        }
	        if (filename.equals(""))
	        {
	            if (setupHM.containsKey("filename"))
	            {
	            	filename = setupHM.get("filename").toString();
	            }
	            filename = (filename==null ? "" : filename.trim());
	            if (filename.equals(""))
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "HR demo import file name";
	            }
	        }
	        inHM.put("filename", filename);
			
	        // The type and country options follow the same two-step lookup; each normalized value
	        // is written back to inHM because processImportRequest reads them only from there.
	        if (inHM.containsKey("emailType"))
	        {
	        	emailType = inHM.get("emailType").toString();
	        	emailType = (emailType==null ? "" : emailType.trim());
	        }
	        if (emailType.equals(""))
	        {
	            if (setupHM.containsKey("emailType"))
	            {
	            	emailType = setupHM.get("emailType").toString();
	            }
	            emailType = (emailType==null ? "" : emailType.trim());
	            if (emailType.equals(""))
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "email type option";
	            }
	        }
	        inHM.put("emailType", emailType);
			
	        if (inHM.containsKey("addressType"))
	        {
	        	addressType = inHM.get("addressType").toString();
	        	addressType = (addressType==null ? "" : addressType.trim());
	        }
	        if (addressType.equals(""))
	        {
	            if (setupHM.containsKey("addressType"))
	            {
	            	addressType = setupHM.get("addressType").toString();
	            }
	            addressType = (addressType==null ? "" : addressType.trim());
	            if (addressType.equals(""))
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "address type option";
	            }
	        }
	        inHM.put("addressType", addressType);
	        
	        
	        if (inHM.containsKey("country"))
	        {
	        	country = inHM.get("country").toString();
	        	country = (country==null ? "" : country.trim());
	        }
	        if (country.equals(""))
	        {
	            if (setupHM.containsKey("country"))
	            {
	            	country = setupHM.get("country").toString();
	            }
	            country = (country==null ? "" : country.trim());
	            if (country.equals(""))
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "country option";
	            }
	        }
	        inHM.put("country", country);
	        
	        

	        if (inHM.containsKey("phoneType3"))
	        {
	        	phoneType3 = inHM.get("phoneType3").toString();
	        	phoneType3 = (phoneType3==null ? "" : phoneType3.trim());
	        }
	        if (phoneType3.equals(""))
	        {
	            if (setupHM.containsKey("phoneType3"))
	            {
	            	phoneType3 = setupHM.get("phoneType3").toString();
	            }
	            phoneType3 = (phoneType3==null ? "" : phoneType3.trim());
	            if (phoneType3.equals(""))
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "phone type 3 option";
	            }
	        }
	        inHM.put("phoneType3", phoneType3);
	        
	        
	        if (inHM.containsKey("phoneType4"))
	        {
	        	phoneType4 = inHM.get("phoneType4").toString();
	        	phoneType4 = (phoneType4==null ? "" : phoneType4.trim());
	        }
	        if (phoneType4.equals(""))
	        {
	            if (setupHM.containsKey("phoneType4"))
	            {
	            	phoneType4 = setupHM.get("phoneType4").toString();
	            }
	            phoneType4 = (phoneType4==null ? "" : phoneType4.trim());
	            if (phoneType4.equals(""))
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "phone type 4 option";
	            }
	        }
	        inHM.put("phoneType4", phoneType4);
	        
	        
	        if (inHM.containsKey("emgPhoneType"))
	        {
	        	emgPhoneType = inHM.get("emgPhoneType").toString();
	        	emgPhoneType = (emgPhoneType==null ? "" : emgPhoneType.trim());
	        }
	        if (emgPhoneType.equals(""))
	        {
	            if (setupHM.containsKey("emgPhoneType"))
	            {
	            	emgPhoneType = setupHM.get("emgPhoneType").toString();
	            }
	            emgPhoneType = (emgPhoneType==null ? "" : emgPhoneType.trim());
	            if (emgPhoneType.equals(""))
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "emergency phone type option";
	            }
	        }
	        inHM.put("emgPhoneType", emgPhoneType);
	        
	        
	        

	        if (inHM.containsKey("driversLicenseType"))
	        {
	        	driversLicenseType = inHM.get("driversLicenseType").toString();
	        	driversLicenseType = (driversLicenseType==null ? "" : driversLicenseType.trim());
	        }
	        if (driversLicenseType.equals(""))
	        {
	            if (setupHM.containsKey("driversLicenseType"))
	            {
	            	driversLicenseType = setupHM.get("driversLicenseType").toString();
	            }
	            driversLicenseType = (driversLicenseType==null ? "" : driversLicenseType.trim());
	            if (driversLicenseType.equals(""))
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "drivers license type option";
	            }
	        }
	        inHM.put("driversLicenseType", driversLicenseType);
	        
	        
	        // gerrBool stays true until a value is found. Boolean.parseBoolean does not throw on a
	        // non-null string and returns true only for "true" in any case, so a present key
	        // counts as found even when its text is something else.
	        boolean gerrBool = true;
	        if (inHM.containsKey("overrideBool"))
	        {
	        	try
	        	{
	        		override = Boolean.parseBoolean(inHM.get("overrideBool").toString());
	        		gerrBool = false;
	        	}
	        	catch(Exception gover)
	        	{
	        		gover.printStackTrace();
	        	}
	        }
	        if (gerrBool)
	        {
        		gerrBool = false;

        		// The setup map's "overrideBool" is the fallback; if it is missing too, the
        		// override setting is reported as missing and the import stops.
        		if (setupHM.containsKey("overrideBool"))
	            {
	            	try
	            	{
	            		override = Boolean.parseBoolean(setupHM.get("overrideBool").toString());
	            	}
	            	catch(Exception gover)
	            	{
	            		gover.printStackTrace();
	            		gerrBool = true;
	            	}
	            }
	            else
	            {
	            	gerrBool = true;
	            }
	            if (gerrBool)
	            {
		            if (!setuperrS.equals(""))
		            {
		            	setuperrS += ", ";
		            }
		            else
		            {
			        	setuperrS = "Missing ";
		            }
		        	setuperrS += "override option";
	            }
	        }
	        // Stored as a Boolean under "overrideBool", the key processImportRequest reads.
	        inHM.put("overrideBool", override);
	        
	        
	        
	        // Debug follows the same pattern with different keys: "debug" in inHM and "debugBool"
	        // in the setup map. Unlike override, a missing debug value is not an error and simply
	        // becomes false.
	        gerrBool = true;
	        if (inHM.containsKey("debug"))
	        {
	        	try
	        	{
	        		debug = Boolean.parseBoolean(inHM.get("debug").toString());
	        		gerrBool = false;
	        	}
	        	catch(Exception gover)
	        	{
	        		gover.printStackTrace();
	        	}
	        }
	        if (gerrBool)
	        {
        		gerrBool = false;

        		if (setupHM.containsKey("debugBool"))
	            {
	            	try
	            	{
	            		debug = Boolean.parseBoolean(setupHM.get("debugBool").toString());
	            	}
	            	catch(Exception gover)
	            	{
	            		gover.printStackTrace();
	            		gerrBool = true;
	            	}
	            }
	            else
	            {
	            	gerrBool = true;
	            }
	            if (gerrBool)
	            {
	            	debug = false;
		        }
	        }
	        inHM.put("debug", debug);
	        
	        
	        
	        // Any missing setting ends the import here with zero counts and the full list of what
	        // is missing.
	        if (!setuperrS.equals(""))
	        {
	        	dataV.addElement("SETUP VALUES ERROR:  " + setuperrS);
				dataV.addElement(numInsertedRecords);
				dataV.addElement(numUpdatedRecords);
				dataV.addElement(numNoUpdateRequiredRecords);
				dataV.addElement(numSkippedRecords);
				dataV.addElement(numErrorRecords);
				dataV.addElement(executionLogBuffer);
				dataV.addElement(exceptionLogBuffer);
				dataV.addElement(executionFileWriter);
				dataV.addElement(exceptionFileWriter);
				dataV.addElement(executionOutputFile);
				dataV.addElement(exceptionOutputFile);
				dataV.addElement(executionPrintWriter);
				dataV.addElement(exceptionPrintWriter);
				
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	        }

			PCLPersonnelFunctions pefunct = new PCLPersonnelFunctions(dlink.getConnection());

	        
	        Vector myImportHeadersVector = new Vector(1,1);
	        
			// The header labels are passed on to processImportRequest through the map; element 0
			// of this row is the label Vector itself.
			PamsData hPD = getHeaders();
			 
			if (hPD != null && hPD.getRowCount() > 0)
			{
				try
				{
					myImportHeadersVector = (Vector)hPD.get_ROWS().elementAt(0);
					myImportHeadersVector = (myImportHeadersVector==null ? new Vector(1,1) : myImportHeadersVector);
				}
				catch(Exception gheads)
				{
					gheads.printStackTrace();
				}
			}

			 
			
	        Vector myImportTableVector = new Vector(1,1);
			
			// A read or parse error in the file is recorded in errorS, but the rows parsed before
			// the failure are still imported. An error reported later by startRequestProcess
			// replaces this text.
			PamsData iPD = createTableVector(inHM, dlink);
			
			if (iPD != null && iPD.getRowCount() > 0)
			{
				try
				{
					String ierrS = iPD.get_ROWS().elementAt(0).toString();
					ierrS = (ierrS==null ? "" : ierrS.trim());
					
					if (!ierrS.equals(""))
					{
						System.out.println(ierrS);
						errorS = ierrS;
					}
					
					myImportTableVector = (Vector)iPD.get_ROWS().elementAt(1);
					myImportTableVector = (myImportTableVector==null ? new Vector(1,1) : myImportTableVector);
				}
				catch(Exception preq)
				{
					preq.printStackTrace();
				}
			}

			
			Vector rowPrint = new Vector(1,1);
			
			// A cron run selects every parsed row by listing the indexes "0" to "n-1" as strings.
			if (isCronBool)
			{
				
				try
				{
					for (int x=0;x<myImportTableVector.size();x++)
					{
						rowPrint.addElement(String.valueOf(x));
					}
				}
				catch(Exception defrows)
				{
					defrows.printStackTrace();
				}
			}
            else
            {
            	// An interactive run uses the caller's Vector; without it the list stays empty and
            	// the import stops below.
            	if (inHM.containsKey("rowPrint"))
            	{
            		rowPrint = (Vector)inHM.get("rowPrint");
            	}
            }
			
            
            rowPrint = (rowPrint==null ? new Vector(1,1) : rowPrint);
            
            // An empty row list returns before any statements are prepared or log files created.
            if (rowPrint.size() < 1)
            {
        		dataV.addElement("NO RECORDS WERE FOUND FOR IMPORT IN 'rowPrint'");
				dataV.addElement(numInsertedRecords);
				dataV.addElement(numUpdatedRecords);
				dataV.addElement(numNoUpdateRequiredRecords);
				dataV.addElement(numSkippedRecords);
				dataV.addElement(numErrorRecords);
				dataV.addElement(executionLogBuffer);
				dataV.addElement(exceptionLogBuffer);
				dataV.addElement(executionFileWriter);
				dataV.addElement(exceptionFileWriter);
				dataV.addElement(executionOutputFile);
				dataV.addElement(exceptionOutputFile);
				dataV.addElement(executionPrintWriter);
				dataV.addElement(exceptionPrintWriter);
				
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
            }
            
 
            // processImportRequest finds the rows, headers and selection list under these keys.
            inHM.put("rowPrint", rowPrint);
            inHM.put("myImportHeadersVector", myImportHeadersVector);
            inHM.put("myImportTableVector", myImportTableVector);
            
            
            // execfileS and exceptfileS name the log files to open; the district used in the SQL
            // comes from inHM's "district" entry.
            PamsData pPD = startRequestProcess(inHM, dlink, logdistrictS, execfileS, exceptfileS);

			if (pPD != null && pPD.getRowCount() > 0)
			{
				try
				{
					String ierrS = pPD.get_ROWS().elementAt(0).toString();
					ierrS = (ierrS==null ? "" : ierrS.trim());
					
					if (!ierrS.equals(""))
					{
						System.out.println(ierrS);
						errorS = ierrS;
					}
					
					
					// The counters are at positions 1 to 5 and the buffers and file objects at 6
					// to 13; a cast or parse failure keeps the assignments already made and only
					// prints a stack trace.
					numInsertedRecords = Integer.parseInt(pPD.get_ROWS().elementAt(1).toString());
					numUpdatedRecords = Integer.parseInt(pPD.get_ROWS().elementAt(2).toString());
					numNoUpdateRequiredRecords = Integer.parseInt(pPD.get_ROWS().elementAt(3).toString());
					numSkippedRecords = Integer.parseInt(pPD.get_ROWS().elementAt(4).toString());
					numErrorRecords = Integer.parseInt(pPD.get_ROWS().elementAt(5).toString());
					
					executionLogBuffer = (StringBuffer)pPD.get_ROWS().elementAt(6);
					exceptionLogBuffer = (StringBuffer)pPD.get_ROWS().elementAt(7);
					
					executionFileWriter = (FileWriter)pPD.get_ROWS().elementAt(8);
					exceptionFileWriter = (FileWriter)pPD.get_ROWS().elementAt(9);
					
					executionOutputFile = (File)pPD.get_ROWS().elementAt(10);
					exceptionOutputFile = (File)pPD.get_ROWS().elementAt(11);
					
					executionPrintWriter = (PrintWriter)pPD.get_ROWS().elementAt(12);
					exceptionPrintWriter = (PrintWriter)pPD.get_ROWS().elementAt(13);
				}
				catch(Exception preq)
				{
					preq.printStackTrace();
				}
			}

			
		}
		catch(Exception ipep)
		{
			// An unexpected failure keeps whatever counters were already set and reports the
			// exception text as the error.
			ipep.printStackTrace();
			System.out.println("ERROR during the import.  " + ipep.toString());
			errorS = "ERROR during the import.  " + ipep.toString();
		}
		
		// Final result row, in the same 14-column order as the header.
		dataV.addElement(errorS);
		dataV.addElement(numInsertedRecords);
		dataV.addElement(numUpdatedRecords);
		dataV.addElement(numNoUpdateRequiredRecords);
		dataV.addElement(numSkippedRecords);
		dataV.addElement(numErrorRecords);
		dataV.addElement(executionLogBuffer);
		dataV.addElement(exceptionLogBuffer);
		dataV.addElement(executionFileWriter);
		dataV.addElement(exceptionFileWriter);
		dataV.addElement(executionOutputFile);
		dataV.addElement(exceptionOutputFile);
		dataV.addElement(executionPrintWriter);
		dataV.addElement(exceptionPrintWriter);
        
		
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	
	
	
	
	/**
	 * Returns the trimmed weboptions value for one parameter, or an empty string when the district
	 * is empty, no row exists, or any step fails; errors are printed, never thrown.
	 */
	public String readWebOptParam(String districtS, PCLDataLink dlink, String woparamS) throws Exception
	{
		String valS = "";
		
		
		
		try
		{
			PamsData wPD = null;
			
			
			try
			{
				wPD = getWoParameter(districtS, dlink, woparamS);
			}
			catch(Exception getp)
			{
				getp.printStackTrace();
			}

			if (wPD != null && wPD.getRowCount() > 0)
			{
				try
				{
					valS = wPD.get_ROWS().elementAt(0).toString();
					
					valS = (valS==null ? "" : valS.trim());
				}
				catch(Exception gdist)
				{
					gdist.printStackTrace();
				}
			}
			
			wPD = null;

			
		}
		catch(Exception getsetup)
		{
			getsetup.printStackTrace();
		}
		
		
        
		return valS;
	}
	
	
	
	/**
	 * Looks up one weboptions value for the district and returns it as a one-column "prefvalue"
	 * row. The value is always a trimmed string, and it is empty when the district is empty, no
	 * matching row exists, or the query fails.
	 */
	public PamsData getWoParameter(String indistS, PCLDataLink dlink, String parameterS) throws Exception
	{
		
		
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);

        
        String valueS = "";
        
        
        
        try
        {
        	
        	indistS = (indistS==null ? "" : indistS).trim();

        	
        	// An empty district returns at once without touching the database.
        	if (indistS.equals(""))
        	{
        		headV.addElement("prefvalue");
        		dataV.addElement("");
        		
        		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        	}
        	
        	
        	// The school and application are fixed in the SQL; only the district and parameter
        	// name are bound.
        	String sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and woapplication='peImportEmpDemo' and woparameter=? ";
        	
        	PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
        	
        	mPS.setString(1, indistS);
        	mPS.setString(2, parameterS);
        	
        	// Prints the bound statement for each lookup as a trace.
        	System.out.println("HR DEMO READING WEBOPTIONS:  " + mPS.toString());

        	
        	ResultSet mRS = mPS.executeQuery();
    		
    		// first() moves to the first row; when there is none, the value stays empty and a
    		// setup hint naming the district and parameter is printed.
    		if (mRS==null||!(mRS.first()))
    		{
    			System.out.println("HR DEMO LOGIC - NO RECORDS WERE FOUND IN WEBOPTIONS FOR THE FILE AND DISTRICT NAME...PLEASE SETUP THE REQUIRED RECORD IN WEBOPTIONS FOR THIS DISTRICT:  " + indistS + " AND WOPARAMETER:  " + parameterS + ", AND WOAPPLICATION = 'peImportEmpDemo'");
    		}
    		else
    		{
        		// Only the wovalue column of the first row is used, even if several rows match.
        		valueS = mRS.getString("wovalue");
        		
        		valueS = (valueS==null ? "" : valueS).trim();
        		
        		System.out.println("HR DEMO IMPORT VALUE FOR WEBOPTIONS PARAMETER (" + parameterS + ") is:  " + valueS);
    		}
        }
        catch(Exception gopts)
        {
        	gopts.printStackTrace();
        	System.out.println("SEE PROBLEM ABOVE, FOUND WHILE READING IN THE FILE AND DISTRICT NAME FROM WEBOPTIONS FOR THE PEP IMPORT JPAMSCRONS PROGRAM");
        }
        
		
		
		headV.addElement("prefvalue");
		dataV.addElement(valueS);
        
        
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	
	
	/**
	 * Reads the import file line by line and turns each pipe-delimited line into a 25-element row
	 * Vector in the column order processImportRequest expects. The path is the "importpath" and
	 * "filename" values from inHM joined directly. Any failure stops reading, keeps the rows
	 * gathered so far and returns the message as the error.
	 */
	public PamsData createTableVector(HashMap inHM, PCLDataLink dlink)
	{
		
		Vector headV = new Vector(1,1);
        Vector infoV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        
		 String errorS = "";


			
		try
		{
			String filepathS = "";
			String filenameS = "";

			
			try
			{
				if (inHM.containsKey("importpath"))
					{
					filepathS = inHM.get("importpath").toString();
					filepathS = (filepathS==null ? "" : filepathS.trim());
				}
			}
			catch(Exception gfilename)
			{
				gfilename.printStackTrace();
			}
			
			try
			{
				if (inHM.containsKey("filename"))
				{
					filenameS = inHM.get("filename").toString();
					filenameS = (filenameS==null ? "" : filenameS.trim());
				}
			}
			catch(Exception gfilename)
			{
				gfilename.printStackTrace();
			}

			
			
			PCLPersonnelFunctions pefunct = new PCLPersonnelFunctions(dlink.getConnection());
			
			
			int cntrI = 0;
			
			// The two parts are joined with no separator, so the path must end with one: "dir/"
			// plus "emp.txt" opens "dir/emp.txt".
			FileReader fr = new FileReader(filepathS + filenameS);
			BufferedReader br = new BufferedReader(fr);
			
			String line = "";
			PCLPamsTokenizer inputTokenizer = null;
			
			// Every line becomes a row; the first line is not treated as a header.
			while((line = br.readLine()) != null)
			{
				cntrI++;
				// Prints a dot every 100 lines and the running count every 1000 lines as progress
				// output.
				if (cntrI%100==0) System.out.print(".");
				if (cntrI%1000==0) System.out.println("Current import file line count:  " + cntrI);
				
				inputTokenizer = new PCLPamsTokenizer(line,"|");
				
				int tokcntI = inputTokenizer.countTokens();
				
				Vector rowV = new Vector(1,1);
				
				// Element 0 is a selection flag, always true, matching the "SELECT" column of
				// getHeaders.
				rowV.addElement(new Boolean(true));

					
				// Fields are taken in file order, so the order of these nextToken calls defines
				// the expected layout of each line.
				String ssn = inputTokenizer.nextToken();
				
				ssn = PCLPersonnelFunctions.removeAllUnwantedCharacters(ssn, "-");
				rowV.addElement(ssn);
				
				
				// Apostrophes in text fields become backticks before storage.
				String lname = inputTokenizer.nextToken().replace('\'', '`');
					
				lname = PCLPersonnelFunctions.removeAllUnwantedCharacters(lname, "\"");
				lname = PCLPersonnelFunctions.removeAllUnwantedCharacters(lname, "*");
				lname = PCLPersonnelFunctions.removeAllUnwantedCharacters(lname, "&");
				
				try
				{
					lname = (lname==null ? "" : lname.trim());
					
					if (!lname.equals(""))
					{
						// Drops one trailing generational suffix from the last name: "SMITH JR"
						// becomes "SMITH". The checks run in sequence on the updated value, and "
						// III" is tested on its own because a name ending in "III" does not end
						// with " II".
						if (lname.endsWith(" JR"))
						{
							lname = lname.substring(0, lname.indexOf(" JR"));
						}
						if (lname.endsWith(" SR"))
						{
							lname = lname.substring(0, lname.indexOf(" SR"));
						}
						if (lname.endsWith(" II"))
						{
							lname = lname.substring(0, lname.indexOf(" II"));
						}
						if (lname.endsWith(" III"))
						{
							lname = lname.substring(0, lname.indexOf(" III"));
						}
						if (lname.endsWith(" IV"))
						{
							lname = lname.substring(0, lname.indexOf(" IV"));
						}
						
						lname = lname.trim();
					}
					
				}
				catch(Exception rsuffix)
				{
					rsuffix.printStackTrace();
				}
				
				
				rowV.addElement(lname);
					
				String fname = inputTokenizer.nextToken().replace('\'', '`');
				
				fname = PCLPersonnelFunctions.removeAllUnwantedCharacters(fname, "\"");
				fname = PCLPersonnelFunctions.removeAllUnwantedCharacters(fname, "*");
				fname = PCLPersonnelFunctions.removeAllUnwantedCharacters(fname, "&");
				
				
				rowV.addElement(fname);
					
				String mname = inputTokenizer.nextToken().replace('\'', '`');

				mname = PCLPersonnelFunctions.removeAllUnwantedCharacters(mname, "\"");
				mname = PCLPersonnelFunctions.removeAllUnwantedCharacters(mname, "*");
				mname = PCLPersonnelFunctions.removeAllUnwantedCharacters(mname, "&");
				

				rowV.addElement(mname);
					
				String suffix = inputTokenizer.nextToken().replace('\'', '`');

				suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix, "\"\"");
				suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix, "*");
				suffix = PCLPersonnelFunctions.removeAllUnwantedCharacters(suffix, "&");
				

				rowV.addElement(suffix);
					
				String emailAddress = inputTokenizer.nextToken().replace('\'', '`');
				
				emailAddress = (emailAddress==null ? "" : emailAddress.trim());
				
				rowV.addElement(emailAddress);
					
				String gender = inputTokenizer.nextToken();
					
				gender = (gender==null ? "" : gender.trim());
				
				rowV.addElement(gender);
					
				String hireDate = inputTokenizer.nextToken();
				
				hireDate = (hireDate==null ? "" : hireDate.trim());
				
				rowV.addElement(hireDate);
					
				String DOB = inputTokenizer.nextToken();
				
				DOB = (DOB==null ? "" : DOB.trim());
				
				rowV.addElement(DOB);
					
				String street = inputTokenizer.nextToken().replace('\'', '`');
				
				street = (street==null ? "" : street.trim());
				
				rowV.addElement(street);
					
				String Apt = "";
				
				// The apartment is read only when the line has exactly 23 tokens; for any other
				// count it stays empty and the next token is read as the city.
				if (tokcntI == 23)
				{
					Apt = inputTokenizer.nextToken().replace('\'', '`');
					Apt = (Apt==null ? "" : Apt.trim());
				}
				
				rowV.addElement(Apt);
					
				String City = inputTokenizer.nextToken().replace('\'', '`');
				City = (City==null ? "" : City.trim());
				
				rowV.addElement(City);

				String State = inputTokenizer.nextToken();
				
				State = PCLPersonnelFunctions.removeAllUnwantedCharacters(State, ".");

				rowV.addElement(State);
					
				String Zip = inputTokenizer.nextToken();
				
				Zip = (Zip==null ? "" : Zip.trim());
				
				rowV.addElement(Zip);
					
				String homePhone = inputTokenizer.nextToken();
				
				homePhone = (homePhone==null ? "" : homePhone.trim());
				
				rowV.addElement(homePhone);
					
				String cellPhone = inputTokenizer.nextToken();
				
				cellPhone = (cellPhone==null ? "" : cellPhone.trim());
				
				rowV.addElement(cellPhone);
					
				String Phone3 = inputTokenizer.nextToken();
				
				Phone3 = (Phone3==null ? "" : Phone3.trim());
				
				rowV.addElement(Phone3);
					
				String Phone4 = inputTokenizer.nextToken();
				
				Phone4 = (Phone4==null ? "" : Phone4.trim());
				
				rowV.addElement(Phone4);
					
				String EmgPhone = "";
				
				// The emergency phone uses the same 23-token rule and is empty otherwise.
				if (tokcntI == 23)
				{
					EmgPhone = inputTokenizer.nextToken();
				}
				
				EmgPhone = (EmgPhone==null ? "" : EmgPhone.trim());
				
				rowV.addElement(EmgPhone);
					
				String employeeStatusCode = inputTokenizer.nextToken();
				
				employeeStatusCode = (employeeStatusCode==null ? "" : employeeStatusCode.trim());
				
				rowV.addElement(employeeStatusCode);
					
				String leaveDate = inputTokenizer.nextToken();

				leaveDate = (leaveDate==null ? "" : leaveDate.trim());
				
				rowV.addElement(leaveDate);
					
				String driverLicenseState = inputTokenizer.nextToken();
				
				driverLicenseState = (driverLicenseState==null ? "" : driverLicenseState.trim());
				
				rowV.addElement(driverLicenseState);
					
				String driverLicenseNumber = inputTokenizer.nextToken();

				driverLicenseNumber = (driverLicenseNumber==null ? "" : driverLicenseNumber.trim());
				
				rowV.addElement(driverLicenseNumber);
					
				String driverLicenseExpiration = inputTokenizer.nextToken();

				driverLicenseExpiration = (driverLicenseExpiration==null ? "" : driverLicenseExpiration.trim());
				
				rowV.addElement(driverLicenseExpiration);
					
				
				// Row layout by index: 0 flag, 1 SSN, 2 to 5 last, first, middle and suffix, 6
				// email, 7 gender, 8 hire date, 9 birth date, 10 to 14 street, apartment, city,
				// state and zip, 15 to 19 home, cell, phone 3, phone 4 and emergency phone, 20
				// status, 21 leave date, 22 to 24 license state, number and expiration.
				infoV.addElement(rowV);
			}
				
			
			
			inputTokenizer = null;
			fr.close();
			br.close();
				
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Rows parsed before the failure stay in infoV and are still returned with the error.
			errorS = "An error occurred while creating the information, in createTableVector() in peImportEmpDemoLogic..." + ex.toString();
			System.out.println(errorS);
		}
        
        
        
		// Callers read this result by position: element 0 is the error text and element 1 the row
		// table.
		headV.addElement("data vector");
		headV.addElement("error");
		
		infoV = (infoV==null ? new Vector(1,1) : infoV);
        
		// An empty table gets one empty row so it is never empty; a cron run then selects that
		// row, and reading its fields fails inside processImportRequest's per-row handler, which
		// counts it as one error.
		if (infoV.size() < 1)
		{
			infoV.addElement(new Vector(1,1));
		}

        dataV.addElement(errorS);
        dataV.addElement((Vector)infoV.clone());
        
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	
	/**
	 * Returns the table column labels as one Vector in element 0, in display order starting with
	 * "SELECT".
	 */
	public PamsData getHeaders() throws Exception
	{
		
		

		
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		Vector headersV = new Vector(1,1);
		
		
		
		headersV.addElement("SELECT");
		headersV.addElement("SSN");
		headersV.addElement("Last Name");
		headersV.addElement("First Name");
		headersV.addElement("Middle Name");
		headersV.addElement("Suffix");
		headersV.addElement("Email Address");
		headersV.addElement("Sex");
		headersV.addElement("Hire Date");
		headersV.addElement("DOB");
		headersV.addElement("Address");
		headersV.addElement("City");
		headersV.addElement("State");
		headersV.addElement("Zip");
		headersV.addElement("Home Phone");
		headersV.addElement("Cell Phone");
		headersV.addElement("Phone # 1");
		headersV.addElement("Phone # 2");
		headersV.addElement("Emerg Phone #");
		headersV.addElement("Code");
		headersV.addElement("Sep. Date");
		headersV.addElement("DL State");
		headersV.addElement("DL #");
		headersV.addElement("DL Expire");
		

		headV.addElement("headersV");
		
		
		dataV.addElement(headersV);
		
		
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	
	
	
	
	
	/**
	 * Prepares the shared INSERT and SELECT statements, opens the log files, runs
	 * processImportRequest, then writes both log buffers to their files and closes them. It
	 * returns the same 14-column layout as importPEPData, with its own error text in element 0.
	 * The objects it needs come from inHM, which it also updates with the statements and writers
	 * for processImportRequest.
	 */
	public PamsData startRequestProcess(HashMap inHM, PCLDataLink dlink, String 	logdistrictS, String execfileS, String exceptfileS) throws Exception
	{
		
		
		
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        
        String errorS = "";
        
        
        int numInsertedRecords = 0;
        int numUpdatedRecords = 0;
        int numNoUpdateRequiredRecords = 0;
        int numSkippedRecords = 0;
        int numErrorRecords = 0;
        

        StringBuffer executionLogBuffer = null;
        StringBuffer exceptionLogBuffer = null;
        FileWriter executionFileWriter = null;
        FileWriter exceptionFileWriter = null;
        File executionOutputFile = null;
        File exceptionOutputFile = null;
        PrintWriter executionPrintWriter = null;
        PrintWriter exceptionPrintWriter = null;

        try
        {
            
            // These are the buffers and null writers importPEPData put in the map.
            executionLogBuffer = (StringBuffer)inHM.get("executionLogBuffer");
            exceptionLogBuffer = (StringBuffer)inHM.get("exceptionLogBuffer");
            executionFileWriter = (FileWriter)inHM.get("executionFileWriter");
            exceptionFileWriter = (FileWriter)inHM.get("exceptionFileWriter");
            executionOutputFile = (File)inHM.get("executionOutputFile");
            exceptionOutputFile = (File)inHM.get("exceptionOutputFile");
            executionPrintWriter = (PrintWriter)inHM.get("executionPrintWriter");
            exceptionPrintWriter = (PrintWriter)inHM.get("exceptionPrintWriter");
        	
        	
            // Thirty-nine placeholders in column order; processImportRequest binds parameters 1 to
            // 39 by these positions, so any column change must be mirrored there.
            String insertQuery = "insert into personalinfo (pedistrict, pessn, pesid, pelastName, pefirstName, pemiddleName, pegenSuffix, peemailtype1, peemail1, pesex, pehiredate, pebirthdate, peaddressType1, pestreet1, peAptRmNo1, pecity1, pestateCode1, pestateName1, pezipCode1, pecountryCode1, pecountryName1, pecommunicationNoType1, pecommunicationNo1, pecommunicationNoType2, pecommunicationNo2, pecommunicationNoType3, pecommunicationNo3, pecommunicationNoType4, pecommunicationNo4, pecontactCommunicationNoType1, pecontactCommunicationNo1, peemployeestatuscode, peleavedate, peleavereason, peleave, pedlState, pedlType, pedlNumber, pedlExpirationDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // Finds an existing record by SSN within the district; a hit means update, no hit
            // means insert.
            String selectQuery = "select * from personalinfo where pessn = ? and pedistrict=?";


            PreparedStatement pstmtINSERT = null;
            PreparedStatement pstmtSELECT = null;
            
            
            try
            {
	            pstmtINSERT = dlink.prepareStatement(insertQuery, true);
	            pstmtSELECT = dlink.prepareStatement(selectQuery, true);
	            
	            
	            
	            // processImportRequest reuses these two statements for every row.
	            inHM.put("pstmtINSERT", pstmtINSERT);
	            inHM.put("pstmtSELECT", pstmtSELECT);
	            
	            
	    		PamsData cPD = null;
	    		
	            try
	            {
	    			// createLogFiles cannot change the caller's variables, so the new writers come
	    			// back in its result and are copied here and into the map.
	    			cPD = createLogFiles(executionFileWriter, executionPrintWriter, exceptionFileWriter, exceptionPrintWriter, executionOutputFile, exceptionOutputFile, execfileS, exceptfileS);

	    			if (cPD != null && cPD.getRowCount() > 0)
	    			{
		    			// Copied into the map as well, so processImportRequest sees the open
		    			// writers.
		    			executionFileWriter = (FileWriter)cPD.get_ROWS().elementAt(0);
		    			executionPrintWriter = (PrintWriter)cPD.get_ROWS().elementAt(1);
		    			exceptionFileWriter = (FileWriter)cPD.get_ROWS().elementAt(2);
		    			exceptionPrintWriter = (PrintWriter)cPD.get_ROWS().elementAt(3);
		    			executionOutputFile = (File)cPD.get_ROWS().elementAt(4);
		    			exceptionOutputFile = (File)cPD.get_ROWS().elementAt(5);
		    			inHM.put("executionFileWriter", executionFileWriter);
		    			inHM.put("exceptionFileWriter", exceptionFileWriter);
		    			inHM.put("executionOutputFile", executionOutputFile);
		    			inHM.put("exceptionOutputFile", exceptionOutputFile);
		    			inHM.put("executionPrintWriter", executionPrintWriter);
		    			inHM.put("exceptionPrintWriter", exceptionPrintWriter);
	    			}
	            }
	            catch (Exception clog)
	            {
	            	clog.printStackTrace();
	            }
	            
	            
	            
	            try
				{
					PamsData pPD = processImportRequest(inHM, dlink);

					if (pPD != null && pPD.getRowCount() > 0)
					{
						// processImportRequest's row has no error column, so its counters sit at
						// positions 0 to 4, one lower than in this method's own result.
						numInsertedRecords = Integer.parseInt(pPD.get_ROWS().elementAt(0).toString());
						numUpdatedRecords = Integer.parseInt(pPD.get_ROWS().elementAt(1).toString());
						numNoUpdateRequiredRecords = Integer.parseInt(pPD.get_ROWS().elementAt(2).toString());
						numSkippedRecords = Integer.parseInt(pPD.get_ROWS().elementAt(3).toString());
						numErrorRecords = Integer.parseInt(pPD.get_ROWS().elementAt(4).toString());
						
	        			executionLogBuffer = (StringBuffer)pPD.get_ROWS().elementAt(5);
	        			exceptionLogBuffer = (StringBuffer)pPD.get_ROWS().elementAt(6);
	        			executionFileWriter = (FileWriter)pPD.get_ROWS().elementAt(7);
	        			exceptionFileWriter = (FileWriter)pPD.get_ROWS().elementAt(8);
	        			executionOutputFile = (File)pPD.get_ROWS().elementAt(9);
	        			exceptionOutputFile = (File)pPD.get_ROWS().elementAt(10);
	        			executionPrintWriter = (PrintWriter)pPD.get_ROWS().elementAt(11);
	        			exceptionPrintWriter = (PrintWriter)pPD.get_ROWS().elementAt(12);
					
					}
				}
				catch(Exception preq)
				{
					preq.printStackTrace();
				}
 

	        	
	        	try
	        	{
	        		// Log text reaches the files only here, once all rows are done; with a null
	        		// writer the text stays only in the returned buffer.
	        		if (executionPrintWriter != null) executionPrintWriter.print(executionLogBuffer);
	        		if (exceptionPrintWriter != null) exceptionPrintWriter.print(exceptionLogBuffer);
	        		closeLogFiles(executionFileWriter, executionPrintWriter, exceptionFileWriter, exceptionPrintWriter);
	        	}
	        	catch (Exception clog)
	        	{
	        		clog.printStackTrace();
	        	}
	            
	            
	        }
	        catch (Exception ex)
	        {
	          ex.printStackTrace();
	          // Reached when preparing the statements fails; no rows are processed and the
	          // counters stay at zero.
	          errorS = "An error occurred while connecting to the server, in startRequestProcess..." + ex.toString();
	          System.out.println(errorS);
	        }
			
        }
        catch(Exception procreq)
        {
        	procreq.printStackTrace();
        	errorS = "Problem importing the demographic information..." + procreq.toString();
        	System.out.println(errorS);
        	
        }
        
        
        
        headV.addElement("error");
        headV.addElement("numInsertedRecords");
        headV.addElement("numUpdatedRecords");
        headV.addElement("numNoUpdateRequiredRecords");
        headV.addElement("numSkippedRecords");
        headV.addElement("numErrorRecords");
        headV.addElement("executionLogBuffer");
        headV.addElement("exceptionLogBuffer");
        headV.addElement("executionFileWriter");
        headV.addElement("exceptionFileWriter");
        headV.addElement("executionOutputFile");
        headV.addElement("exceptionOutputFile");
        headV.addElement("executionPrintWriter");
        headV.addElement("exceptionPrintWriter");
        
        
		
		
		
		dataV.addElement(errorS);
		dataV.addElement(numInsertedRecords);
		dataV.addElement(numUpdatedRecords);
		dataV.addElement(numNoUpdateRequiredRecords);
		dataV.addElement(numSkippedRecords);
		dataV.addElement(numErrorRecords);
		dataV.addElement(executionLogBuffer);
		dataV.addElement(exceptionLogBuffer);
		dataV.addElement(executionFileWriter);
		dataV.addElement(exceptionFileWriter);
		dataV.addElement(executionOutputFile);
		dataV.addElement(exceptionOutputFile);
		dataV.addElement(executionPrintWriter);
		dataV.addElement(exceptionPrintWriter);
		
		
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

	
	
  /**
   * Opens the execution and exception log files for the non-empty names. The writer and file
   * parameters are only local copies, so the results come back as a six-element row: execution
   * writer and print writer, exception writer and print writer, then the two File objects. Each
   * step has its own handler, so one failed file does not stop the other.
   */
  public PamsData createLogFiles(FileWriter executionFileWriter, PrintWriter executionPrintWriter, FileWriter exceptionFileWriter, PrintWriter exceptionPrintWriter, File executionOutputFile, File exceptionOutputFile, String execfileS, String exceptfileS) throws Exception
  {
	  
	  
      Vector headV = new Vector(1,1);
      Vector dataV = new Vector(1,1);


    try
    {
    	
    	if (!execfileS.equals(""))
    	{
	      // FileWriter(String) creates the file or truncates an existing one, so each run starts a
	      // fresh log.
	      executionFileWriter = new FileWriter(execfileS);
	      executionOutputFile = new File(execfileS);
	      executionPrintWriter = new PrintWriter(executionFileWriter);
    	}
    }
    catch (Exception ex)
    {
      System.out.println("An error occurred while creating Execution Log File, in createLogFiles() in peImportEmployeeDemographics!");
      ex.printStackTrace();
    }

    try
    {
    	
    	
    	if (!exceptfileS.equals(""))
    	{
	      exceptionFileWriter = new FileWriter(exceptfileS);
	      exceptionOutputFile = new File(exceptfileS);
	      exceptionPrintWriter = new PrintWriter(exceptionFileWriter);
    	}
    }
    catch (Exception ex)
    {
      System.out.println("An error occurred while creating Exception Log File, in createLogFiles() in peImportEmployeeDemographics!");
      ex.printStackTrace();
    }


    try
    {
      // createNewFile does nothing when the file already exists.
      if (executionOutputFile != null)
      {
        executionOutputFile.createNewFile();
      }
    }
    catch (Exception ex)
    {
      System.out.println("An error occurred while creating a new Execution Log File, in createLogFiles() in peImportEmployeeDemographics!");
      ex.printStackTrace();
    }

    try
    {
      if (exceptionOutputFile != null)
      {
        exceptionOutputFile.createNewFile();
      }
    }
    catch (Exception ex)
    {
      System.out.println("An error occurred while creating a new Exception Log File, in createLogFiles() in peImportEmployeeDemographics!");
      ex.printStackTrace();
    }

    
    headV.addElement("executionFileWriter");
    headV.addElement("executionPrintWriter");
    headV.addElement("exceptionFileWriter");
    headV.addElement("exceptionPrintWriter");
    headV.addElement("executionOutputFile");
    headV.addElement("exceptionOutputFile");
    
    dataV.addElement(executionFileWriter);
    dataV.addElement(executionPrintWriter);
    dataV.addElement(exceptionFileWriter);
    dataV.addElement(exceptionPrintWriter);
    dataV.addElement(executionOutputFile);
    dataV.addElement(exceptionOutputFile);
    
    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
  }
  
  
  /**
   * Closes both pairs of writers, each pair in its own handler so a failure on the execution log
   * still lets the exception log close.
   */
  private void closeLogFiles(FileWriter executionFileWriter, PrintWriter executionPrintWriter, FileWriter exceptionFileWriter, PrintWriter exceptionPrintWriter)
  {

    try
    {
      if (executionFileWriter != null)
      {
        executionFileWriter.close();
      }
      if (executionPrintWriter != null)
      {
        executionPrintWriter.close();
      }
    }
    catch (Exception ex)
    {
      System.out.println("An error occurred while closing Execution Log File, in closeLogFiles() in peImportEmployeeDemographics!");
      ex.printStackTrace();
    }

    try
    {
      if (exceptionFileWriter != null)
      {
        exceptionFileWriter.close();
      }
      if (exceptionPrintWriter != null)
      {
        exceptionPrintWriter.close();
      }
    }
    catch (Exception ex)
    {
      System.out.println("An error occurred while closing Exception Log File, in closeLogFiles() in peImportEmployeeDemographics!");
      ex.printStackTrace();
    }
  }

  /**
   * Returns the piece to append: the bare text when the query is still empty, otherwise the text
   * with a leading comma. Appending "a = ?" then "b = ?" to an empty buffer gives "a = ?, b = ?".
   * The caller does the append.
   */
  public String appendToQuery(StringBuffer query, String temp)
  {
    if (query.toString().equals(""))
    {
      return temp;
    }
    return ", " + temp;
  }

  /**
   * Turns an MM/DD/YYYY string into YYYY-MM-DD for the yyyy-MM-dd SimpleDateFormat: the year is
   * taken from position 6 on, the month from 0 to 2 and the day from 3 to 5. Null or blank input
   * returns an empty string; input too short for the substrings prints a stack trace and comes
   * back unchanged.
   */
  public String convertDate(String s)
  {
    String newDate = s;

    try
    {
    	s = (s==null ? "" : s.trim());
    	if (s.equals(""))
    	{
    		return s;
    	}
    	
      newDate = s.substring(6) + "-" + s.substring(0, 2) + "-" + s.substring(3, 5);
    }
    catch (Exception cdate)
    {
    	cdate.printStackTrace();
    }
    
    return newDate;
  }
  
  /**
   * Chooses which of the numbered type/number column pairs (variableName1 + i, variableName2 + i)
   * should receive dataNumber, and returns the SET fragment for it in element 1, such as
   * "pecommunicationNoType2 = ?, pecommunicationNo2 = ?". The result also carries the running
   * error count and both log buffers. An empty fragment means write nothing: the number is empty,
   * already stored under the same type, or no usable pair exists.
   */
  public PamsData findBlankSlot(ResultSet rs, PreparedStatement pstmtSELECT, int recordNumber, int slot, int numVariables, String variableName1, String variableName2, String dataType, String dataNumber, PCLDataLink dlink, boolean override, int innumErrorRecords, StringBuffer inexecutionLogBuffer, boolean debug, StringBuffer inexceptionLogBuffer) throws Exception
  {
	  
	  
      Vector headV = new Vector(1,1);
      Vector dataV = new Vector(1,1);
	  
    StringBuffer executionLogBuffer = inexecutionLogBuffer;
    StringBuffer exceptionLogBuffer = inexceptionLogBuffer;

    
    // An empty number skips the scan entirely and returns an empty fragment with the error count
    // unchanged.
    dataNumber = (dataNumber==null ? "" : dataNumber.trim());

    int numErrorRecords = innumErrorRecords;

    if (!dataNumber.equals(""))
    {
      
	    PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());

      int blankSlot1 = 0;
      int blankSlot2 = 0;
      int blankSlot3 = 0;
      int blankSlot4 = 0;
      int overrideSlot1 = 0;
      int overrideSlot2 = 0;
      int overrideSlot3 = 0;
      int overrideSlot4 = 0;

      // Scans pairs 1 to numVariables - 1, so the value 9 used by processImportRequest covers
      // pairs 1 to 8.
      for (int i = 1; i < numVariables; i++)

      {
        try
        {
          String dbType = pePersonnelFunctions.getValue(rs, variableName1 + i);
          if (dbType.equals(dataType))
          {
            String dbNumber = pePersonnelFunctions.getValue(rs, variableName2 + i);
            // The same type already holds this exact number, so nothing needs writing.
            if (dbNumber.equals(dataNumber))
            {
              
              
              
      		headV.addElement("numErrorRecords");
    		headV.addElement("slot");
    		headV.addElement("executionLogBuffer");
    		headV.addElement("exceptionLogBuffer");
    		
    		
    		dataV.addElement(numErrorRecords);
    		dataV.addElement("");
    		dataV.addElement(executionLogBuffer);
    		dataV.addElement(exceptionLogBuffer);
    		

      		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
            }
            else
            {
              // A pair of the same type with a different number can be overwritten when override
              // is on; the first four are kept in order.
              if (overrideSlot1 == 0)
              {
                overrideSlot1 = i;
              }
              else if (overrideSlot2 == 0)
              {
                overrideSlot2 = i;
              }
              else if (overrideSlot3 == 0)
              {
                overrideSlot3 = i;
              }
              else if (overrideSlot4 == 0)
              {
                overrideSlot4 = i;
              }
            }
            // A same-type pair with an empty number is also a free candidate, so it can appear in
            // both lists.
            if (dbNumber.equals(""))
            {
              if (blankSlot1 == 0)
              {
                blankSlot1 = i;
              }
              else if (blankSlot2 == 0)
              {
                blankSlot2 = i;
              }
              else if (blankSlot3 == 0)
              {
                blankSlot3 = i;
              }
              else if (blankSlot4 == 0)
              {
                blankSlot4 = i;
              }
            }
          }
          else
          {
            // Pairs of other types are ignored unless their type is empty, in which case they are
            // free pairs.
            if (pePersonnelFunctions.getValue(rs, variableName1 + i).equals(""))
            {
              if (blankSlot1 == 0)
              {
                blankSlot1 = i;
              }
              else if (blankSlot2 == 0)
              {
                blankSlot2 = i;
              }
              else if (blankSlot3 == 0)
              {
                blankSlot3 = i;
              }
              else if (blankSlot4 == 0)
              {
                blankSlot4 = i;
              }
            }
          }
        }
        catch (Exception ex)
        {
          // A failed read on a pair adds one to the error count and the scan moves on to the next
          // pair.
          numErrorRecords++;
        }

      }

      // slot picks the slot-th free pair, not pair number slot. With free pairs 2 and 4 and
      // same-type pair 3, slot 1 returns pair 2, slot 2 returns pair 4, and slot 3 finds neither a
      // third free pair nor a third override pair and falls through to the skip message.
      if (slot == 1)
      {
        if (blankSlot1 != 0)
        {
          
          
    		headV.addElement("numErrorRecords");
    		headV.addElement("slot");
    		headV.addElement("executionLogBuffer");
    		headV.addElement("exceptionLogBuffer");
    		
    		
    		dataV.addElement(numErrorRecords);
    		dataV.addElement(variableName1 + blankSlot1 + " = ?, " + variableName2 + blankSlot1 + " = ?");
    		dataV.addElement(executionLogBuffer);
    		dataV.addElement(exceptionLogBuffer);
    		

      		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }
        if ((override) && (overrideSlot1 != 0))
        {
          
          
    		headV.addElement("numErrorRecords");
    		headV.addElement("slot");
    		headV.addElement("executionLogBuffer");
    		headV.addElement("exceptionLogBuffer");
    		
    		
    		dataV.addElement(numErrorRecords);
    		dataV.addElement(variableName1 + overrideSlot1 + " = ?, " + variableName2 + overrideSlot1 + " = ?");
    		dataV.addElement(executionLogBuffer);
    		dataV.addElement(exceptionLogBuffer);
    		

      		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }

      }
      else if (slot == 2)
      {
        if (blankSlot2 != 0)
        {
          
          
    		headV.addElement("numErrorRecords");
    		headV.addElement("slot");
    		headV.addElement("executionLogBuffer");
    		headV.addElement("exceptionLogBuffer");
    		
    		
    		dataV.addElement(numErrorRecords);
    		dataV.addElement(variableName1 + blankSlot2 + " = ?, " + variableName2 + blankSlot2 + " = ?");
    		dataV.addElement(executionLogBuffer);
    		dataV.addElement(exceptionLogBuffer);
    		

      		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }
        if ((override) && (overrideSlot2 != 0))
        {
          
          
    		headV.addElement("numErrorRecords");
    		headV.addElement("slot");
    		headV.addElement("executionLogBuffer");
    		headV.addElement("exceptionLogBuffer");
    		
    		
    		dataV.addElement(numErrorRecords);
    		dataV.addElement(variableName1 + overrideSlot2 + " = ?, " + variableName2 + overrideSlot2 + " = ?");
    		dataV.addElement(executionLogBuffer);
    		dataV.addElement(exceptionLogBuffer);
    		

      		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }

      }
      else if (slot == 3)
      {
        if (blankSlot3 != 0)
        {
          
          
    		headV.addElement("numErrorRecords");
    		headV.addElement("slot");
    		headV.addElement("executionLogBuffer");
    		headV.addElement("exceptionLogBuffer");
    		
    		
    		dataV.addElement(numErrorRecords);
    		dataV.addElement(variableName1 + blankSlot3 + " = ?, " + variableName2 + blankSlot3 + " = ?");
    		dataV.addElement(executionLogBuffer);
    		dataV.addElement(exceptionLogBuffer);
    		

      		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }
        if ((override) && (overrideSlot3 != 0))
        {
          
          
    		headV.addElement("numErrorRecords");
    		headV.addElement("slot");
    		headV.addElement("executionLogBuffer");
    		headV.addElement("exceptionLogBuffer");
    		
    		
    		dataV.addElement(numErrorRecords);
    		dataV.addElement(variableName1 + overrideSlot3 + " = ?, " + variableName2 + overrideSlot3 + " = ?");
    		dataV.addElement(executionLogBuffer);
    		dataV.addElement(exceptionLogBuffer);
    		

      		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }

      }
      else if (slot == 4)
      {
        if (blankSlot4 != 0)
        {
          
          
    		headV.addElement("numErrorRecords");
    		headV.addElement("slot");
    		headV.addElement("executionLogBuffer");
    		headV.addElement("exceptionLogBuffer");
    		
    		
    		dataV.addElement(numErrorRecords);
    		dataV.addElement(variableName1 + blankSlot4 + " = ?, " + variableName2 + blankSlot4 + " = ?");
    		dataV.addElement(executionLogBuffer);
    		dataV.addElement(exceptionLogBuffer);
    		

      		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }
        if ((override) && (overrideSlot4 != 0))
        {
          
          
    		headV.addElement("numErrorRecords");
    		headV.addElement("slot");
    		headV.addElement("executionLogBuffer");
    		headV.addElement("exceptionLogBuffer");
    		
    		
    		dataV.addElement(numErrorRecords);
    		dataV.addElement(variableName1 + overrideSlot4 + " = ?, " + variableName2 + overrideSlot4 + " = ?");
    		dataV.addElement(executionLogBuffer);
    		dataV.addElement(exceptionLogBuffer);
    		

      		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
        }

      }

      // The label names which kind of number was skipped in the log.
      String myColumnName = "";
      if (variableName2.equals("pecommunicationNo"))
      {
        myColumnName = "Phone ";
      }
      else if (variableName2.equals("pecontactCommunicationNo"))
      {
        myColumnName = "Emergency Phone ";
      }
      if (debug)
      {
        executionLogBuffer.append("Skipping " + myColumnName + slot + " Information on Record #" + recordNumber + " due to no empty Slot was found to insert Phone Information!\n");
      }
      // Every skip is written to the exception log; the execution log gets it only in debug mode.
      exceptionLogBuffer.append("Prepared Select Statement: " + pstmtSELECT + "\n");
      exceptionLogBuffer.append("Skipping " + myColumnName + slot + " Information on Record #" + recordNumber + " due to no empty Slot was found to insert Phone Information!\n\n");

      pePersonnelFunctions = null;
    }



    headV.addElement("numErrorRecords");
    headV.addElement("slot");
    headV.addElement("executionLogBuffer");
    headV.addElement("exceptionLogBuffer");
    
    
    dataV.addElement(numErrorRecords);
    dataV.addElement("");
    dataV.addElement(executionLogBuffer);
    dataV.addElement(exceptionLogBuffer);
    
    

    return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
  }
  
  
  

/**
 * Runs the insert-or-update pass over the selected rows. For each row it cleans and truncates the
 * fields, looks the SSN up in the district, and either builds a dynamic UPDATE from the columns
 * that need filling or binds the shared INSERT. Results are five counters, the two log buffers and
 * the six log file objects, in that order, with no error column. A failure on one row counts as
 * one error and the loop continues.
 */
public PamsData processImportRequest(HashMap inHM, PCLDataLink dlink) throws Exception
	{
		
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
		
		
		
		Vector myImportTableVector = new Vector(1,1);
		Vector myImportHeadersVector = new Vector(1,1);
      Vector rowPrint = new Vector(1,1);
      
      // These are the objects startRequestProcess placed in the map, so log text appended here is
      // what it later writes to the files.
      StringBuffer executionLogBuffer = (StringBuffer)inHM.get("executionLogBuffer");
      StringBuffer exceptionLogBuffer = (StringBuffer)inHM.get("exceptionLogBuffer");
      FileWriter executionFileWriter = (FileWriter)inHM.get("executionFileWriter");
      FileWriter exceptionFileWriter = (FileWriter)inHM.get("exceptionFileWriter");
      File executionOutputFile = (File)inHM.get("executionOutputFile");
      File exceptionOutputFile = (File)inHM.get("exceptionOutputFile");
      PrintWriter executionPrintWriter = (PrintWriter)inHM.get("executionPrintWriter");
      PrintWriter exceptionPrintWriter = (PrintWriter)inHM.get("exceptionPrintWriter");
      
      
      int numInsertedRecords = 0;
      int numNoUpdateRequiredRecords = 0;
      int numSkippedRecords = 0;
      int numUpdatedRecords = 0;
      int numErrorRecords = 0;

      
      
      PreparedStatement pstmtINSERT = null;
      PreparedStatement pstmtSELECT = null;

      
      
      
      
      try
      {
		
		
          String District = "";
          String country = "";
          String emailType = "";
          String addressType = "";
          String phoneType3 = "";
          String phoneType4 = "";
          String emgPhoneType = "";
          String driversLicenseType = "";
          
          // Settings arrive already checked and normalized by importPEPData.
          if (inHM.containsKey("district"))
          {
        	  District = inHM.get("district").toString();
          }
          District = (District==null ? "" : District.trim());

          if (inHM.containsKey("country"))
          {
        	  country = inHM.get("country").toString();
          }
          country = (country==null ? "" : country.trim());

          if (inHM.containsKey("emailType"))
          {
        	  emailType = inHM.get("emailType").toString();
          }
          emailType = (emailType==null ? "" : emailType.trim());

          if (inHM.containsKey("addressType"))
          {
        	  addressType = inHM.get("addressType").toString();
          }
          addressType = (addressType==null ? "" : addressType.trim());
          
          if (inHM.containsKey("phoneType3"))
          {
        	  phoneType3 = inHM.get("phoneType3").toString();
          }
          phoneType3 = (phoneType3==null ? "" : phoneType3.trim());
          
          if (inHM.containsKey("phoneType4"))
          {
        	  phoneType4 = inHM.get("phoneType4").toString();
          }
          phoneType4 = (phoneType4==null ? "" : phoneType4.trim());
          
          if (inHM.containsKey("emgPhoneType"))
          {
        	  emgPhoneType = inHM.get("emgPhoneType").toString();
          }
          emgPhoneType = (emgPhoneType==null ? "" : emgPhoneType.trim());
          
          if (inHM.containsKey("driversLicenseType"))
          {
        	  driversLicenseType = inHM.get("driversLicenseType").toString();
          }
          driversLicenseType = (driversLicenseType==null ? "" : driversLicenseType.trim());
          
          
          // debug and override are stored as Booleans, and their string form is parsed back here;
          // a missing key leaves them false.
          boolean debug = false;
          boolean override = false;
          
          
          if (inHM.containsKey("debug"))
          {
        	  try
        	  {
        		  debug = Boolean.parseBoolean(inHM.get("debug").toString());
        	  }
        	  catch(Exception gdbug)
        	  {
        		  gdbug.printStackTrace();
        	  }
          }
          if (inHM.containsKey("overrideBool"))
          {
        	  try
        	  {
        		  override = Boolean.parseBoolean(inHM.get("overrideBool").toString());
        	  }
        	  catch(Exception goverride)
        	  {
        		  goverride.printStackTrace();
        	  }
          }

          
          
          
          try
          {
        	  // The statements prepared by startRequestProcess; if one is missing, each row that
        	  // uses it fails inside the row handler and counts as an error.
        	  if (inHM.containsKey("pstmtINSERT"))
        	  {
        		  pstmtINSERT = (PreparedStatement)inHM.get("pstmtINSERT");
        	  }
          }
          catch(Exception gstmts)
          {
        	  gstmts.printStackTrace();
          }

          try
          {
        	  if (inHM.containsKey("pstmtSELECT"))
        	  {
        		  pstmtSELECT = (PreparedStatement)inHM.get("pstmtSELECT");
        	  }
          }
          catch(Exception gstmts)
          {
        	  gstmts.printStackTrace();
          }

          
          
          
          if (inHM.containsKey("rowPrint"))
          {
        	  rowPrint = (Vector)inHM.get("rowPrint");
          }
          // Missing entries become empty Vectors, so a missing row list processes nothing.
          rowPrint = (rowPrint==null ? new Vector(1,1) : rowPrint);
          
          
          if (inHM.containsKey("myImportTableVector"))
          {
        	  myImportTableVector = (Vector)inHM.get("myImportTableVector");
          }
          myImportTableVector = (myImportTableVector==null ? new Vector(1,1) : myImportTableVector);
          

          if (inHM.containsKey("myImportHeadersVector"))
          {
        	  myImportHeadersVector = (Vector)inHM.get("myImportHeadersVector");
          }
          myImportHeadersVector = (myImportHeadersVector==null ? new Vector(1,1) : myImportHeadersVector);

          
          
      PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());

      webHRMaster webHRFunctions = new webHRMaster(dlink.getConnection());
      
      // Code lookup tables used to map file text to stored codes for country, gender, state and
      // suffix.
      Vector countryVector = pePersonnelFunctions.createManualSectionVector("per_country");
      Vector genderVector = pePersonnelFunctions.createManualSectionVector("per_gender");
      Vector stateVector = pePersonnelFunctions.createManualSectionVector("states");
      Vector suffixVector = pePersonnelFunctions.createManualSectionVector("suffix");

      // Parses convertDate's YYYY-MM-DD output into java.sql.Date values.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      
      String ssnsInsertedS = "";
      
      // Only the size of rowPrint is used: row i of the table is processed for i from 0 to size -
      // 1.
      for (int i = 0; i < rowPrint.size(); i++)
      {

        try
        {
          ResultSet rs = null;

          // Each field is read by its position in the row built by createTableVector.
          Vector infoV = (Vector)myImportTableVector.elementAt(i);

          String ssn = infoV.elementAt(1).toString();
          ssn = (ssn==null ? "" : ssn.trim());
          
          // Each value is cut to a fixed width with truncval; for example, a 10-character SSN
          // keeps its first 9 characters.
          ssn = truncval(ssn, 9);
          
          String lastName = infoV.elementAt(2).toString();
          lastName = (lastName==null ? "" : lastName.trim());
          lastName = truncval(lastName, 20);
          
          String firstName = infoV.elementAt(3).toString();
          firstName = (firstName==null ? "" : firstName.trim());
          firstName = truncval(firstName, 15);
          
          String middleName = infoV.elementAt(4).toString();
          middleName = (middleName==null ? "" : middleName.trim());
          middleName = truncval(middleName, 15);
          
          // The suffix text is matched in the suffix table and replaced by its code before
          // truncation.
          String suffix = pePersonnelFunctions.getCode(pePersonnelFunctions.getCodeItemFromJComboBox(infoV.elementAt(5).toString(), suffixVector));
          suffix = (suffix==null ? "" : suffix.trim());
          suffix = truncval(suffix, 3);
          
          
          String emailAddress = infoV.elementAt(6).toString();
          emailAddress = (emailAddress==null ? "" : emailAddress.trim());
          emailAddress = truncval(emailAddress, 80);
          
          String gender = pePersonnelFunctions.getCode(pePersonnelFunctions.getCodeItemFromJComboBox(infoV.elementAt(7).toString(), genderVector));
          gender = (gender==null ? "" : gender.trim());
          gender = truncval(gender, 1);
          
          // Dates go through formatDate and fixDateFormat so later code can rely on the
          // 10-character MM/DD/YYYY form; any other length is treated as absent when writing.
          String hireDate = pePersonnelFunctions.formatDate(infoV.elementAt(8).toString());
          hireDate = fixDateFormat(hireDate);
          hireDate = truncval(hireDate, 10);
          
          String dob = pePersonnelFunctions.formatDate(infoV.elementAt(9).toString());
          dob = fixDateFormat(dob);
          dob = truncval(dob, 10);
          
          // Street, apartment and city are upper-cased, so the later match against the upper-cased
          // stored street ignores case.
          String street = infoV.elementAt(10).toString().toUpperCase();
          street = (street==null ? "" : street.trim());
          street = truncval(street, 35);
          
          String apt = infoV.elementAt(11).toString().toUpperCase();
          apt = (apt==null ? "" : apt.trim());
          apt = truncval(apt, 35);
          
          String city = infoV.elementAt(12).toString().toUpperCase();
          city = (city==null ? "" : city.trim());
          city = truncval(city, 30);
          
          // stateName holds the matched table entry and stateCode is derived from it before the
          // name is shortened below.
          String stateName = pePersonnelFunctions.getCodeItemFromJComboBox(infoV.elementAt(13).toString(), stateVector);
          stateName = (stateName==null ? "" : stateName.trim());
          stateName = truncval(stateName, 30);
          
          String stateCode = pePersonnelFunctions.getCode(stateName);
          stateCode = (stateCode==null ? "" : stateCode.trim());
          stateCode = truncval(stateCode, 10);
          
          // Drop the code in front of the state name
          if (stateName.indexOf(" ") != -1)
          {
            // An entry such as "XX Name" keeps only "Name" here.
            stateName = stateName.substring(stateName.indexOf(" ") + 1);
          }
          stateName = truncval(stateName, 30);
          
          String zipCode = infoV.elementAt(14).toString();
          zipCode = (zipCode==null ? "" : zipCode.trim());
          zipCode = truncval(zipCode, 10);
          
          // The country setting is split at the first space: "X Name" gives code "X" and name
          // "Name". Without a space, code and name are both the whole value.
          String countryCode = (country.indexOf(" ") != -1) ? country.substring(0, country.indexOf(" ")) : country;
          String countryName = (country.indexOf(" ") != -1) ? country.substring(country.indexOf(" ") + 1) : country;
          
          countryCode = truncval(countryCode, 4);
          countryName = truncval(countryName, 30);

          
          
          String phone1 = infoV.elementAt(15).toString();
          phone1 = (phone1==null ? "" : phone1.trim());
          phone1 = truncval(phone1, 25);
          
          String phone2 = infoV.elementAt(16).toString();
          phone2 = (phone2==null ? "" : phone2.trim());
          phone2 = truncval(phone2, 25);
          
          String phone3 = infoV.elementAt(17).toString();
          phone3 = (phone3==null ? "" : phone3.trim());
          phone3 = truncval(phone3, 25);
          
          String phone4 = infoV.elementAt(18).toString();
          phone4 = (phone4==null ? "" : phone4.trim());
          phone4 = truncval(phone4, 25);
          
          String emgPhone = infoV.elementAt(19).toString();
          emgPhone = (emgPhone==null ? "" : emgPhone.trim());
          emgPhone = truncval(emgPhone, 25);
          
          
          String employeeStatusCode = infoV.elementAt(20).toString();
          employeeStatusCode = (employeeStatusCode==null ? "" : employeeStatusCode.trim());
          employeeStatusCode = truncval(employeeStatusCode, 2);
          
          String leaveDate = pePersonnelFunctions.formatDate(infoV.elementAt(21).toString());
          leaveDate = fixDateFormat(leaveDate);
          leaveDate = truncval(leaveDate, 10);
          
          String driversLicenseStateCode = pePersonnelFunctions.getCode(pePersonnelFunctions.getCodeItemFromJComboBox(infoV.elementAt(22).toString(), stateVector));
          driversLicenseStateCode = (driversLicenseStateCode==null ? "" : driversLicenseStateCode.trim());
          driversLicenseStateCode = truncval(driversLicenseStateCode, 2);
          
          String driversLicenseNumber = infoV.elementAt(23).toString();
          driversLicenseNumber = (driversLicenseNumber==null ? "" : driversLicenseNumber.trim());
          driversLicenseNumber = truncval(driversLicenseNumber, 25);
          
          String driversLicenseExpirationDate = pePersonnelFunctions.formatDate(infoV.elementAt(24).toString());
          driversLicenseExpirationDate = fixDateFormat(driversLicenseExpirationDate);
          driversLicenseExpirationDate = truncval(driversLicenseExpirationDate, 10);

          
          
          
          // Check if Country Name was put into the State Name location and handle properly
          if ((stateName.equals("")))
          {
            // If the state field names a country, that country's code and name replace the
            // setting's, and its name also becomes the state name.
            String temp = pePersonnelFunctions.getCodeItemFromDescription(infoV.elementAt(13).toString(), countryVector);
            temp = (temp==null ? "" : temp.trim());
            if (!temp.equals(""))
            {
              countryCode = pePersonnelFunctions.getCode(temp);
              countryName = pePersonnelFunctions.getCodeDescription(temp);
              if (!(countryName.equals("")))
              {
                stateName = countryName;
              }
            }

          }
          stateName = truncval(stateName, 30);
          
          countryCode = truncval(countryCode, 4);
          countryName = truncval(countryName, 30);
          
          // The SSN and district bound here identify the record; the UPDATE below uses the same
          // pair in its WHERE clause.
          pstmtSELECT.setString(1, ssn);
          pstmtSELECT.setString(2, District);
          
          

        // In debug mode the bound SELECT is logged for each row.
        if (debug) executionLogBuffer.append("Prepared Select Statement: " + pstmtSELECT + "\n");
          
          
          rs = pstmtSELECT.executeQuery();

          // A row found means update; none means insert.
          if (rs.first())
          {
            // When the stored last name differs from the file's, the name, gender, date, status,
            // leave and license fields are left alone; email, address and phones are still merged.
            boolean lnamesameBool = true;
            String dbLastName = pePersonnelFunctions.getValue(rs, "pelastName");
            if (!dbLastName.equals(lastName))
            {
              // Do not update name, date, employee status or license information
              lnamesameBool = false;
            }

            boolean alreadyExists = false;
            boolean defaultLeaveReason = false;
            int blankSlot = 0;
            int blankSlot2 = 0;
            int overrideSlot = 0;
            // queryPieces and updateParams grow together: each "?" appended must get its value
            // added in the same order, because the UPDATE binds updateParams by position.
            // Fragments with literal values such as "= null" add no parameter.
            StringBuffer queryPieces = new StringBuffer("");
            StringBuffer updateQuery = new StringBuffer("update personalinfo set ");
            Vector updateParams = new Vector(1,1);

            if (lnamesameBool)
            {
              // Update First Name
              if ((pePersonnelFunctions.getValue(rs, "pefirstName").equals("") || override) && (!firstName.equals("") || override))
              {
                // Fills an empty stored first name; with override the file value is written even
                // when empty.
                updateParams.addElement(firstName);
                queryPieces.append(appendToQuery(queryPieces, "pefirstName = ?"));
              }
              // Update Middle Name
              if ((pePersonnelFunctions.getValue(rs, "pemiddleName").equals("") || override) && (!middleName.equals("") || override))
              {
                updateParams.addElement(middleName);
                queryPieces.append(appendToQuery(queryPieces, "pemiddleName = ?"));
              }
              // End Middle Name
              // Update Suffix
              if ((pePersonnelFunctions.getValue(rs, "pegenSuffix").equals("") || override) && (!suffix.equals("") || override))
              {
                updateParams.addElement(suffix);
                queryPieces.append(appendToQuery(queryPieces, "pegenSuffix = ?"));
              }
            }

            // Update Email Addresses
            if (!emailAddress.equals(""))
            {
                // Email uses pairs 1 to 3, matching the stored type first and then the address,
                // compared without regard to case.
                for (int j = 1; j < 4; j++)
                {
                  String dbEmailType = pePersonnelFunctions.getValue(rs, "peemailType" + j);
                  if (!District.equals("009"))
                  {
	                  // A pair of another type is passed over, but the first one with an empty
	                  // address is remembered as a free pair.
	                  if (!(dbEmailType.equals(emailType)))
	                  {
	                    if ((pePersonnelFunctions.getValue(rs, "peemail" + j).equals("")) && (blankSlot == 0))
	                    {
	                      blankSlot = j;
	                    }
	                    continue;
	                  }
	                  String dbEmailAddress = pePersonnelFunctions.getValue(rs, "peemail" + j);
	                  if (dbEmailAddress.equals("") && (blankSlot == 0))
	                  {
	                    blankSlot = j;
	                  }
	                  else if (!(dbEmailAddress.equalsIgnoreCase(emailAddress)))
	                  {
	                    // Same type, different address: the first such pair can be overwritten
	                    // under override.
	                    if (overrideSlot == 0)
	                    {
	                      overrideSlot = j;
	                    }
	                  }
	                  else
	                  {
	                    // The address is already stored, so no email change is made.
	                    alreadyExists = true;
	                    break;
	                  }
                  }
                  else
                  {
                      // District 009 only checks the first email slot
                      if ((dbEmailType.equals(emailType)))
                      {
	                    // The loop breaks after its first pass here, while j is 1, so any pair
	                    // chosen for this district is pair 1.
	                    String dbEmailAddress = pePersonnelFunctions.getValue(rs, "peemail" + 1);
	                    if (dbEmailAddress.equals("") && (blankSlot == 0))
	                    {
	                      blankSlot = j;
	                    }
                        else if ((dbEmailAddress.equalsIgnoreCase(emailAddress)))
                        {
                        	alreadyExists = true;
                        }
                        else
                        {
                        	if (overrideSlot == 0)
                        	{
                        		overrideSlot = j;
                        	}
                        }
                      }
                      else
                      {
                          if ((pePersonnelFunctions.getValue(rs, "peemail" + 1).equals("")) && (blankSlot == 0))
                          {
                              blankSlot = j;
                          }
                      }
                      break;
                  }
                }
	            if (!alreadyExists)
	            {
	              // Without a free pair, the override pair is used only when override is on;
	              // otherwise the email is skipped and logged.
	              if ((blankSlot == 0) && (override))
	              {
	                blankSlot = overrideSlot;
	              }
	              if (blankSlot != 0)
	              {
	                updateParams.addElement(emailType);
	                updateParams.addElement(emailAddress);
	                // The chosen pair's comment is cleared as the new type and address are
	                // written.
	                queryPieces.append(appendToQuery(queryPieces, "peemailType" + blankSlot + " = ?, peemail" + blankSlot + " = ?, peemailcomment" + blankSlot + " = ''"));
	              }
	              else
	              {
	                if (debug)
	                {
	                  executionLogBuffer.append("Skipping Email Address on Record #" + (i + 1) + " due to no empty Email Slot was found to insert email address, in processImportRequest() in peImportEmployeeDemographics!\n");
	                }
	                exceptionLogBuffer.append("Skipping Email Address on Record #" + (i + 1) + " due to no empty Email Slot was found to insert email address, in processImportRequest() in peImportEmployeeDemographics!\n");
	              }
	            }
            }

            if (lnamesameBool)
            {
              // Update Gender
              if ((pePersonnelFunctions.getValue(rs, "pesex").equals("") || override) && (!gender.equals("")))
              {
                // Gender is written when the stored value is empty or override is on, but never
                // with an empty file value.
                updateParams.addElement(gender);
                queryPieces.append(appendToQuery(queryPieces, "pesex = ?"));
              }
              
            // Update Hire Date
              if ((pePersonnelFunctions.getValue(rs, "pehiredate").equals("")) || (override))
              {
                // A hire date is written only in the full 10-character form and only when it
                // differs from the stored one after convertDateToWindowsFormat.
                if (hireDate != null && !hireDate.equals(""))
                {
                  if (hireDate.trim().length() == 10)
                  {
                    if (!(pePersonnelFunctions.convertDateToWindowsFormat(pePersonnelFunctions.getValue(rs, "pehiredate")).equals(hireDate)))
                    {
                      updateParams.addElement(new Date(sdf.parse(convertDate(hireDate)).getTime()));
                      queryPieces.append(appendToQuery(queryPieces, "pehiredate = ?"));
                    }
                  }
                }
                else
                {
                  try
                  {
                    // An empty file hire date clears the stored one when a value exists or
                    // override is on.
                    if (rs.getString("pehiredate") != null || override)
                    {
                      queryPieces.append(appendToQuery(queryPieces, "pehiredate = null"));
                    }
                  }
                  catch (Exception ex)
                  {
                    System.out.println("An error occurred while checking database for null Hire Date, in processImportRequest() in peImportEmployeeDemographics!");
                    ex.printStackTrace();
                  }
                }
              }
              // Update Birth Date
              if ((pePersonnelFunctions.getValue(rs, "pebirthDate").equals("")) || (override))
              {
                // Birth date follows the same rules as hire date.
                if (dob != null && !dob.equals(""))
                {
                  if (dob.trim().length() == 10)
                  {
                    if (!(pePersonnelFunctions.convertDateToWindowsFormat(pePersonnelFunctions.getValue(rs, "pebirthDate")).equals(dob)))
                    {
                      updateParams.addElement(new Date(sdf.parse(convertDate(dob)).getTime()));
                      queryPieces.append(appendToQuery(queryPieces, "pebirthDate = ?"));
                    }
                  }
                }
                else
                {
                  try
                  {
                    if (rs.getString("pebirthDate") != null || override)
                    {
                      queryPieces.append(appendToQuery(queryPieces, "pebirthDate = null"));
                    }
                  }
                  catch (Exception ex)
                  {
                    System.out.println("An error occurred while checking database for null Birth Date, in processImportRequest() in peImportEmployeeDemographics!");
                    ex.printStackTrace();
                  }
                }

              }
            }
            // These flags are reused for the address pairs and must start clear.
            alreadyExists = false;
            blankSlot = 0;
            overrideSlot = 0;

            // Update Address Information
            for (int j = 1; j < 9; j++)
            {
              String dbAddressType = pePersonnelFunctions.getValue(rs, "peaddressType" + j);
              // Address pairs 1 to 8 are matched by type, then by upper-cased street.
              if ((dbAddressType.equals(addressType)))
              {
                String dbStreet = pePersonnelFunctions.getValue(rs, "pestreet" + j).toUpperCase();
                if (dbStreet.equals(street))
                {
                      // Update Apt Rm Number
                      if ((pePersonnelFunctions.getValue(rs, "peAptRmNo" + j).equals("")) || (override))
                      {
                        if (!apt.equals("") || override)
                        {
                          updateParams.addElement(apt);
                          queryPieces.append(appendToQuery(queryPieces, "peAptRmNo" + j + " = ?"));
                        }
                      }
                      // Update City
                      if ((pePersonnelFunctions.getValue(rs, "pecity" + j).equals("")) || (override))
                      {
                        if (!city.equals("") || override)
                        {
                          updateParams.addElement(city);
                          queryPieces.append(appendToQuery(queryPieces, "pecity" + j + " = ?"));
                        }
                      }
                      // Update State Code
                      if ((pePersonnelFunctions.getValue(rs, "pestateCode" + j).equals("")) || (override))
                      {
                        if (!stateCode.equals("") || override)
                        {
                          updateParams.addElement(stateCode);
                          queryPieces.append(appendToQuery(queryPieces, "pestateCode" + j + " = ?"));
                        }
                      }
                      // Update State Name
                      if ((pePersonnelFunctions.getValue(rs, "pestateName" + j).equals("")) || (override))
                      {
                        if (!stateName.equals("") || override)
                        {
                          updateParams.addElement(stateName);
                          queryPieces.append(appendToQuery(queryPieces, "pestateName" + j + " = ?"));
                        }
                      }
                      // Update Zip Code
                      if ((pePersonnelFunctions.getValue(rs, "pezipCode" + j).equals("")) || (override))
                      {
                        if (!zipCode.equals("") || override)
                        {
                          updateParams.addElement(zipCode);
                          queryPieces.append(appendToQuery(queryPieces, "pezipCode" + j + " = ?"));
                        }
                      }
                      // Update Country Code
                      if ((pePersonnelFunctions.getValue(rs, "pecountryCode" + j).equals("")) || (override))
                      {
                        if (!countryCode.equals("") || override)
                        {
                          updateParams.addElement(countryCode);
                          queryPieces.append(appendToQuery(queryPieces, "pecountryCode" + j + " = ?"));
                        }
                      }
                      // Update Country Name
                      if ((pePersonnelFunctions.getValue(rs, "pecountryName" + j).equals("")) || (override))
                      {
                        if (!countryName.equals("") || override)
                        {
                          updateParams.addElement(countryName);
                          queryPieces.append(appendToQuery(queryPieces, "pecountryName" + j + " = ?"));
                        }
                      }
 
                  // Same type and street: only the empty parts of that address are filled, or all
                  // parts under override, and the search stops.
                  alreadyExists = true;
                  break;
                }
                else
                {
                  if (overrideSlot == 0)
                  {
                    // Same type with another street becomes the replacement pair.
                    overrideSlot = j;
                  }
                }
              }
              else if ((dbAddressType.equals("")) && (blankSlot == 0))
              {
                blankSlot = j;
              }
            }

            if (!alreadyExists)
            {
              if (blankSlot == 0)
              {
                // Unlike email, the address falls back to the replacement pair even when override
                // is off.
                blankSlot = overrideSlot;
              }
              if (blankSlot != 0)
              {
                // Nine values in the same order as the nine placeholders in the fragments that
                // follow; the comment column is set to null directly.
                updateParams.addElement(addressType);
                updateParams.addElement(street);
                updateParams.addElement(apt);
                updateParams.addElement(city);
                updateParams.addElement(stateCode);
                updateParams.addElement(stateName);
                updateParams.addElement(zipCode);
                updateParams.addElement(countryCode);
                updateParams.addElement(countryName);
                queryPieces.append(appendToQuery(queryPieces, "peaddressType" + blankSlot + " = ?, pestreet" + blankSlot + " = ?, "));
                queryPieces.append("peAptRmNo" + blankSlot + " = ?, pecity" + blankSlot + " = ?, ");
                queryPieces.append("pestateCode" + blankSlot + " = ?, pestateName" + blankSlot + " = ?, ");
                queryPieces.append("pezipCode" + blankSlot + " = ?, pecountryCode" + blankSlot + " = ?, ");
                queryPieces.append("pecountryName" + blankSlot + " = ?, peaddrcomment" + blankSlot + " = null");
              }
              else
              {
                if (debug)
                {
                  executionLogBuffer.append("Skipping Address Information on Record #" + (i + 1) + " due to no empty Slot was found to insert address, in processImportRequest() in peImportEmployeeDemographics!\n");
                }
                exceptionLogBuffer.append("Skipping Address Information on Record #" + (i + 1) + " due to no empty Slot was found to insert address, in processImportRequest() in peImportEmployeeDemographics!\n");
              }
            }

            String addtlQuery = "";
            
            
            
            
            // Phones 1 and 2 use the fixed type codes "06" and "11", phones 3 and 4 the configured
            // types. Each call asks for a different ordinal, 1 to 4, because every call scans the
            // same unchanged record.
            PamsData fPD = findBlankSlot(rs, pstmtSELECT, (i + 1), 1, 9, "pecommunicationNoType", "pecommunicationNo", "06", phone1, dlink, override, numErrorRecords, executionLogBuffer, debug, exceptionLogBuffer);
            // addSlotParams adds the type and number only when a fragment came back, keeping
            // updateParams paired with the fragment appended just below.
            addSlotParams(fPD, updateParams, "06", phone1);
            
            try
            {
    			// findBlankSlot's row holds the error count, the fragment, the execution buffer
    			// and the exception buffer, in that order.
    			numErrorRecords = Integer.parseInt(fPD.get_ROWS().elementAt(0).toString());
    			addtlQuery = fPD.get_ROWS().elementAt(1).toString();
    			addtlQuery = (addtlQuery==null ? "" : addtlQuery.trim());
    			executionLogBuffer = (StringBuffer)fPD.get_ROWS().elementAt(2);
    			exceptionLogBuffer = (StringBuffer)fPD.get_ROWS().elementAt(3);
            }
            catch(Exception gvals)
            {
            	gvals.printStackTrace();
            }
            
            if (!addtlQuery.equals(""))
            {
              queryPieces.append(appendToQuery(queryPieces, addtlQuery));
            }
            addtlQuery = "";
            
            // Second phone, fixed type "11", takes the second free pair.
            fPD = findBlankSlot(rs, pstmtSELECT, (i + 1), 2, 9, "pecommunicationNoType", "pecommunicationNo", "11", phone2, dlink, override, numErrorRecords, executionLogBuffer, debug, exceptionLogBuffer);
            addSlotParams(fPD, updateParams, "11", phone2);
            
            try
            {
    			numErrorRecords = Integer.parseInt(fPD.get_ROWS().elementAt(0).toString());
    			addtlQuery = fPD.get_ROWS().elementAt(1).toString();
    			addtlQuery = (addtlQuery==null ? "" : addtlQuery.trim());
    			executionLogBuffer = (StringBuffer)fPD.get_ROWS().elementAt(2);
    			exceptionLogBuffer = (StringBuffer)fPD.get_ROWS().elementAt(3);
            }
            catch(Exception gvals)
            {
            	gvals.printStackTrace();
            }
            
            if (!addtlQuery.equals(""))
            {
              queryPieces.append(appendToQuery(queryPieces, addtlQuery));
            }
            addtlQuery = "";

            
            // Phone 3 with the configured type takes the third free pair.
            fPD = findBlankSlot(rs, pstmtSELECT, (i + 1), 3, 9, "pecommunicationNoType", "pecommunicationNo", phoneType3, phone3, dlink, override, numErrorRecords, executionLogBuffer, debug, exceptionLogBuffer);
            addSlotParams(fPD, updateParams, phoneType3, phone3);
            
            try
            {
    			numErrorRecords = Integer.parseInt(fPD.get_ROWS().elementAt(0).toString());
    			addtlQuery = fPD.get_ROWS().elementAt(1).toString();
    			addtlQuery = (addtlQuery==null ? "" : addtlQuery.trim());
    			executionLogBuffer = (StringBuffer)fPD.get_ROWS().elementAt(2);
    			exceptionLogBuffer = (StringBuffer)fPD.get_ROWS().elementAt(3);
            }
            catch(Exception gvals)
            {
            	gvals.printStackTrace();
            }
            
            if (!addtlQuery.equals(""))
            {
              queryPieces.append(appendToQuery(queryPieces, addtlQuery));
            }
            addtlQuery = "";
            
            // Phone 4 with the configured type takes the fourth free pair.
            fPD = findBlankSlot(rs, pstmtSELECT, (i + 1), 4, 9, "pecommunicationNoType", "pecommunicationNo", phoneType4, phone4, dlink, override, numErrorRecords, executionLogBuffer, debug, exceptionLogBuffer);
            addSlotParams(fPD, updateParams, phoneType4, phone4);
            try
            {
    			numErrorRecords = Integer.parseInt(fPD.get_ROWS().elementAt(0).toString());
    			addtlQuery = fPD.get_ROWS().elementAt(1).toString();
    			addtlQuery = (addtlQuery==null ? "" : addtlQuery.trim());
    			executionLogBuffer = (StringBuffer)fPD.get_ROWS().elementAt(2);
    			exceptionLogBuffer = (StringBuffer)fPD.get_ROWS().elementAt(3);
            }
            catch(Exception gvals)
            {
            	gvals.printStackTrace();
            }
            
            if (!addtlQuery.equals(""))
            {
              queryPieces.append(appendToQuery(queryPieces, addtlQuery));
            }
            addtlQuery = "";
          
          addtlQuery = "";  
          if (!addtlQuery.equals(""))
            {
              queryPieces.append(appendToQuery(queryPieces, addtlQuery));
            }
            

            if (lnamesameBool)
            {
            	
                // Update Employee Status Code
                if ((pePersonnelFunctions.getValue(rs, "peemployeestatuscode").equals("")) || (override))
                {
                  if ((!employeeStatusCode.equals("")) || (override))
                  {
                      if (employeeStatusCode.equals("A") || employeeStatusCode.equals("I") || employeeStatusCode.equals("L"))
                      {
                    	  if (District.equals("009"))
                    	  {
                          queryPieces.append(appendToQuery(queryPieces, "peemployeestatuscode = '01'"));
                    	  }
                      }
                    else
                    {
                	updateParams.addElement(employeeStatusCode);
                	queryPieces.append(appendToQuery(queryPieces, "peemployeestatuscode = ?"));
                    }
                  }
                }
            	
            	
                // When a leave date is already stored and override is off, the leave columns are
                // not changed.
                if (!pePersonnelFunctions.getValue(rs, "peleavedate").equals("") && !(override))
                {
                	if (override)
                	{
                		try
                		{
                			
                			
							if ((hireDate != null) && (hireDate.trim().length() == 10) && (leaveDate != null) && (leaveDate.trim().length() == 10))
							{
								
								
								GregorianCalendar hiredateC = null;
								GregorianCalendar leavedateC = null;
								
								boolean errBool = false;
								
								
								try
								{
									hiredateC = new GregorianCalendar(
			                			Integer.parseInt(hireDate.trim().substring(6)),
			                			Integer.parseInt(hireDate.trim().substring(0, 2)) - 1,
			                			Integer.parseInt(hireDate.trim().substring(3, 5)));
								}
								catch(Exception createsd)
								{
									errBool = true;
									createsd.printStackTrace();
								}
								
								
								try
								{
										leavedateC = new GregorianCalendar(
			                			Integer.parseInt(leaveDate.trim().substring(6)),
			                			Integer.parseInt(leaveDate.trim().substring(0, 2)) - 1,
			                			Integer.parseInt(leaveDate.trim().substring(3, 5)));
								}
								catch(Exception createld)
								{
									errBool = true;
									createld.printStackTrace();
								}
								
								if (!(errBool))
								{
								
									
									try
									{
				                		if (hiredateC.after(leavedateC))
				                		{
				                			defaultLeaveReason = false;
				                			queryPieces.append(appendToQuery(queryPieces, "peleavedate = null"));
			                          	  	queryPieces.append(appendToQuery(queryPieces, "peleavereason = null"));
		                          	  		queryPieces.append(appendToQuery(queryPieces, "peleave = 'N'"));
				                		}
				                		else
				                		{
		                        	  		updateParams.addElement(new Date(sdf.parse(convertDate(leaveDate)).getTime()));
		                        	  		queryPieces.append(appendToQuery(queryPieces, "peleavedate = ?"));
		                        	  		queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
		                        	  		queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
				                		}
									}
									catch(Exception defins)
									{
										defins.printStackTrace();
                    	  				updateParams.addElement(new Date(sdf.parse(convertDate(leaveDate)).getTime()));
                    	  				queryPieces.append(appendToQuery(queryPieces, "peleavedate = ?"));
                    	  				queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                    	  				queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
									}
									
									
								}
								else
								{
			                		updateParams.addElement(new Date(sdf.parse(convertDate(leaveDate)).getTime()));
			                		queryPieces.append(appendToQuery(queryPieces, "peleavedate = ?"));
	                    	  		queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
	                    	  		queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
								}
							}
							else if ((leaveDate != null) && (leaveDate.trim().length() == 10))
							{
		                		updateParams.addElement(new Date(sdf.parse(convertDate(leaveDate)).getTime()));
		                		queryPieces.append(appendToQuery(queryPieces, "peleavedate = ?"));
	                    	  	queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
	                      		queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
							}
							
                		}
                		catch(Exception fixldate)
                		{
                			fixldate.printStackTrace();
                		}
                	}
                	
                	
                }
                else if (leaveDate != null && !leaveDate.equals(""))
                {

                	// Marks the update so the log notes the default leave reason '99'; it is
                	// cleared again if the dates cancel the leave.
                	defaultLeaveReason = true;
                	
                	
    				try
    				{
    					// Both dates must be in the 10-character MM/DD/YYYY form to be compared.
    					if ((hireDate != null) && (hireDate.trim().length() == 10) && (leaveDate != null) && (leaveDate.trim().length() == 10))
    					{
    						
    						
    						GregorianCalendar hiredateC = null;
    						GregorianCalendar leavedateC = null;
    						
    						boolean errBool = false;
    						
    						
    						try
    						{
    							// GregorianCalendar months start at 0, so the month text is
    							// reduced by one: "03" becomes 2.
    							hiredateC = new GregorianCalendar(
    	                			Integer.parseInt(hireDate.trim().substring(6)),
    	                			Integer.parseInt(hireDate.trim().substring(0, 2)) - 1,
    	                			Integer.parseInt(hireDate.trim().substring(3, 5)));
    						}
    						catch(Exception createsd)
    						{
    							createsd.printStackTrace();
    							errBool = true;
    						}
    						
    						
    						try
    						{
    								leavedateC = new GregorianCalendar(
    	                			Integer.parseInt(leaveDate.trim().substring(6)),
    	                			Integer.parseInt(leaveDate.trim().substring(0, 2)) - 1,
    	                			Integer.parseInt(leaveDate.trim().substring(3, 5)));
    						}
    						catch(Exception createld)
    						{
    							errBool = true;
    							createld.printStackTrace();
    						}
    						
    						if (!(errBool))
    						{
    						
    							
    							try
    							{
    		                		// A hire date later than the leave date clears the leave date
    		                		// and reason and sets the leave flag to 'N'.
    		                		if (hiredateC.after(leavedateC))
    		                		{
    		                			defaultLeaveReason = false;	
    		                			queryPieces.append(appendToQuery(queryPieces, "peleavedate = null"));
    	                          	  	queryPieces.append(appendToQuery(queryPieces, "peleavereason = null"));
                          	  		queryPieces.append(appendToQuery(queryPieces, "peleave = 'N'"));
    		                		}
    		                		else
    		                		{
                        	  		// Otherwise the leave date is written with reason '99' and
                        	  		// flag 'Y'.
                        	  		updateParams.addElement(new Date(sdf.parse(convertDate(leaveDate)).getTime()));
                        	  		queryPieces.append(appendToQuery(queryPieces, "peleavedate = ?"));
                        	  		queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                        	  		queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
    		                		}
    							}
    							catch(Exception defins)
    							{
    								defins.printStackTrace();
                            	  	updateParams.addElement(new Date(sdf.parse(convertDate(leaveDate)).getTime()));
                            	  	queryPieces.append(appendToQuery(queryPieces, "peleavedate = ?"));
                            	  	queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                            	  	queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
    							}
    							
    							
    						}
    						else
    						{
    	                		// If either date cannot be parsed, the leave date is still written
    	                		// with the default reason.
    	                		updateParams.addElement(new Date(sdf.parse(convertDate(leaveDate)).getTime()));
    	                		queryPieces.append(appendToQuery(queryPieces, "peleavedate = ?"));
                        	  	queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                        	  	queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
    						}
    					}
    					else if ((leaveDate != null) && (leaveDate.trim().length() == 10))
    					{
                    		// With no usable hire date, a full leave date is written without
                    		// comparison.
                    		updateParams.addElement(new Date(sdf.parse(convertDate(leaveDate)).getTime()));
                    		queryPieces.append(appendToQuery(queryPieces, "peleavedate = ?"));
                      	  	queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                      	  	queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
    					}
    					
    				}
    				catch(Exception fixldate)
    				{
    					fixldate.printStackTrace();
                    	if ((leaveDate != null) && (leaveDate.trim().length() == 10))
                    	{
    	                	updateParams.addElement(new Date(sdf.parse(convertDate(leaveDate)).getTime()));
    	                	queryPieces.append(appendToQuery(queryPieces, "peleavedate = ?"));
                      	  	queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                      	  	queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                    	}
    				}
    				
    				
                }
                else if (rs.getString("peleavedate") != null || override)
                {
                  // The file has no leave date: a stored leave is cleared, and under override the
                  // columns are cleared even when already empty.
                  queryPieces.append(appendToQuery(queryPieces, "peleavedate = null"));
                  queryPieces.append(appendToQuery(queryPieces, "peleavereason = null"));
                  queryPieces.append(appendToQuery(queryPieces, "peleave = 'N'"));
                }

                // Update Driver's License Information
                pePersonnelFunctions.getValue(rs, "pedlType");
                // License columns are replaced when no number is stored or override is on; a
                // stored number equal to the file's only gets its state and expiration filled or
                // corrected; a different stored number is left as is.
                String dbDriversLicenseStateCode = pePersonnelFunctions.getValue(rs, "pedlState");
                String dbDriversLicenseNumber = pePersonnelFunctions.getValue(rs, "pedlNumber");
                if (dbDriversLicenseNumber.equals("") || (override))
                {
                  if (!driversLicenseNumber.equals(""))
                  {
                    updateParams.addElement(driversLicenseType);
                    updateParams.addElement(driversLicenseNumber);
                    // Type and number are bound together, then state and expiration each add their
                    // own fragment.
                    queryPieces.append(appendToQuery(queryPieces, "pedlType = ?, pedlNumber = ?"));
                    if (!driversLicenseStateCode.equals(""))
                    {
                      updateParams.addElement(driversLicenseStateCode);
                      queryPieces.append(appendToQuery(queryPieces, "pedlState = ?"));
                    }
                    else
                    {
                      queryPieces.append(appendToQuery(queryPieces, "pedlState = null"));
                    }
                    if (driversLicenseExpirationDate != null)
                    {
                      if (driversLicenseExpirationDate.trim().length() == 10)
                      {
                        updateParams.addElement(new Date(sdf.parse(convertDate(driversLicenseExpirationDate)).getTime()));
                        queryPieces.append(appendToQuery(queryPieces, "pedlExpirationDate = ?"));
                      }
                    }
                    else
                    {
                      queryPieces.append(appendToQuery(queryPieces, "pedlExpirationDate = null"));
                    }

                  }
                  else
                  {
                    try
                    {
                      // An empty file license number clears each license column that holds a
                      // value.
                      if (rs.getString("pedlType") != null)
                      {
                        queryPieces.append(appendToQuery(queryPieces, "pedlType = null"));
                      }
                      if (rs.getString("pedlNumber") != null)
                      {
                        queryPieces.append(appendToQuery(queryPieces, "pedlNumber = null"));
                      }
                      if (rs.getString("pedlState") != null)
                      {
                        queryPieces.append(appendToQuery(queryPieces, "pedlState = null"));
                      }
                      if (rs.getString("pedlExpirationDate") != null)
                      {
                        queryPieces.append(appendToQuery(queryPieces, "pedlExpirationDate = null"));
                      }
                    }
                    catch (Exception ex)
                    {
                      System.out.println("An error occurred while checking database for null Driver License information, in processImportRequest() in peImportEmployeeDemographics!");
                      ex.printStackTrace();
                    }
                  }

                }
                else if (dbDriversLicenseNumber.equals(driversLicenseNumber))
                {
                  // Same number: the expiration is written when none is stored or the stored one
                  // differs after convertDateToWindowsFormat.
                  if (driversLicenseExpirationDate != null)
                  {
                    if (rs.getString("pedlExpirationDate") == null)
                    {
                      if (driversLicenseExpirationDate.trim().length() == 10)
                      {
                        updateParams.addElement(new Date(sdf.parse(convertDate(driversLicenseExpirationDate)).getTime()));
                        queryPieces.append(appendToQuery(queryPieces, "pedlExpirationDate = ?"));
                      }
                    }
                    else if (!(pePersonnelFunctions.convertDateToWindowsFormat(pePersonnelFunctions.getValue(rs, "pedlExpirationDate")).equals(driversLicenseExpirationDate)))
                    {
                      if (driversLicenseExpirationDate.trim().length() == 10)
                      {
                        updateParams.addElement(new Date(sdf.parse(convertDate(driversLicenseExpirationDate)).getTime()));
                        queryPieces.append(appendToQuery(queryPieces, "pedlExpirationDate = ?"));
                      }
                    }
                  }
                  if (!driversLicenseStateCode.equals(""))
                  {
                    // The state is written when none is stored or it differs from the file's.
                    if (rs.getString("pedlState") == null)
                    {
                      updateParams.addElement(driversLicenseStateCode);
                      queryPieces.append(appendToQuery(queryPieces, "pedlState = ?"));
                    }
                    else
                    {
                      if (!dbDriversLicenseStateCode.equals(driversLicenseStateCode))
                      {
                        updateParams.addElement(driversLicenseStateCode);
                        queryPieces.append(appendToQuery(queryPieces, "pedlState = ?"));
                      }

                    }

                  }
                }

            }

            if (!queryPieces.toString().equals(""))
            {
              // The WHERE parameters are added last, after every SET value, so their positions
              // follow the fragments.
              updateQuery.append(queryPieces + " WHERE pessn = ?" + " and pedistrict=? ");
              updateParams.addElement(ssn);
              updateParams.addElement(District);
              executionLogBuffer.append("Updating Record #" + (i + 1) + "\n");
              if (debug)
              {
                executionLogBuffer.append(updateQuery + " " + updateParams + "\n");
              }

              // Debug adds the statement and its values to the execution log; the default leave
              // reason is always noted in the exception log.
              if (defaultLeaveReason)
              {
            	  if (debug)
            	  {
            		  executionLogBuffer.append("DEFAULTING LEAVE REASON = '99 Other' in UPDATE Statement for: " + lastName + ", " + firstName + " " + middleName + ", SSN: '" + ssn + "'\n");
            	  }
            	  exceptionLogBuffer.append("DEFAULTING LEAVE REASON = '99 Other' in UPDATE Statement for: " + lastName + ", " + firstName + " " + middleName + ", SSN: '" + ssn + "'\n\n");
              }
              else
              {
            	  exceptionLogBuffer.append("\n");
              }

              try
              {
            	  // The UPDATE text differs for each record, so it is prepared here and closed
            	  // after use rather than reused.
            	  PreparedStatement pstmtUPDATE = dlink.prepareStatement(updateQuery.toString(), true);
            	  for (int p = 0; p < updateParams.size(); p++)
            	  {
            		  pstmtUPDATE.setObject(p + 1, updateParams.elementAt(p));
            	  }
            	  // Adds the number of rows changed, so a statement that matches no row adds
            	  // nothing and one matching several adds them all.
            	  numUpdatedRecords = numUpdatedRecords + pstmtUPDATE.executeUpdate();
            	  pstmtUPDATE.close();
              }
              catch (Exception e)
              {
                e.printStackTrace();
                numErrorRecords++;
              }
            }
            else
            {
              // Nothing differed from the stored record.
              numNoUpdateRequiredRecords++;
              executionLogBuffer.append("No Update Required for Record #" + (i + 1) + "\n");
            }
          }
          else
          {
        	  
              // Insert into database
        	  String sid = "";
              try
              {
                  try
                  {
                      HashMap Warnings = new HashMap();
                      Warnings.put("exceptionError","An error was found while getting the staffid");
                      // The next staff ID comes back in the "nextSID" entry of the warnings map;
                      // an empty one triggers generateNewStaffID.
                      Warnings = webHRFunctions.generateNextStaffID(dlink.getConnection(),District,Warnings,null);
                      sid = StringUtil.scrub(Warnings.get("nextSID").toString());
                      StringUtil.scrub(Warnings.get("exceptionError").toString());
                      if(sid.equals(""))
                      {
                          sid = webHRFunctions.generateNewStaffID(dlink.getConnection(),District,null);
                      }
                  } 
                  catch (Exception e)
                  {
                      // Staff ID failures are logged and leave sid empty, which stops the insert
                      // below.
                      miscLogFile.logStackTrace("JPamscrons","webHRMaster",e.getMessage(),e.getStackTrace());
                  }
              }
              catch (Exception e)
              {
                  e.printStackTrace();
              }

              // An insert needs a staff ID, a last name and a first name; otherwise the row counts
              // as an error and the reason is logged.
              if (!sid.equals("") && !lastName.equals("") && !firstName.equals(""))
              {

                  String estatuscodeS = employeeStatusCode;
                  
                  estatuscodeS = (estatuscodeS==null ? "" : estatuscodeS.trim());
                  
            	  if (estatuscodeS.equals("A") || estatuscodeS.equals("I") || estatuscodeS.equals("L"))
            	  {
            		  
            		  if (District.equals("009"))
            		  {
            		  estatuscodeS = "01";
            		  }
            		  else
            		  {
            			  estatuscodeS = "";
            		  }
            	  }                  
                
                
                // Parameters 1 to 39 follow the column order of the INSERT in startRequestProcess;
                // empty values are bound as null.
                pstmtINSERT.setString(1, District);
                pstmtINSERT.setString(2, ssn);
                pstmtINSERT.setString(3, sid);
                pstmtINSERT.setString(4, lastName);
                pstmtINSERT.setString(5, firstName);
                pstmtINSERT.setString(6, (middleName.equals("") ? null : middleName));
                pstmtINSERT.setString(7, (suffix.equals("") ? null : suffix));
                if (emailAddress.equals(""))
                {
                	pstmtINSERT.setString(8, null);
                	pstmtINSERT.setString(9, null);
                }
                else
                {
                	pstmtINSERT.setString(8, (emailType.equals("") ? null : emailType));
                	pstmtINSERT.setString(9, emailAddress);                  
                }
                pstmtINSERT.setString(10, (gender.equals("") ? null : gender));
                if (hireDate != null && hireDate.trim().length() == 10)
                {
                	pstmtINSERT.setDate(11, new Date(sdf.parse(convertDate(hireDate)).getTime()));
                }
                else
                {
                	pstmtINSERT.setDate(11, null);
                }
                if (dob != null && dob.trim().length() == 10)
                {
                	pstmtINSERT.setDate(12, new Date(sdf.parse(convertDate(dob)).getTime()));
                }
                else
                {
                	pstmtINSERT.setDate(12, null);
                }
                // With no street, apartment, city, state or zip, the whole first address,
                // including its type and country, is stored as null.
                if (street.equals("") && apt.equals("") && city.equals("") && stateName.equals("") && zipCode.equals(""))
                {
                	pstmtINSERT.setString(13, null);
                	pstmtINSERT.setString(14, null);
                	pstmtINSERT.setString(15, null);
                	pstmtINSERT.setString(16, null);
                	pstmtINSERT.setString(17, null);
                	pstmtINSERT.setString(18, null);
                	pstmtINSERT.setString(19, null);
                	pstmtINSERT.setString(20, null);
                	pstmtINSERT.setString(21, null);
                }
                else
                {
                	pstmtINSERT.setString(13, (addressType.equals("") ? null : addressType));
                	pstmtINSERT.setString(14, (street.equals("") ? null : street));
                	pstmtINSERT.setString(15, (apt.equals("") ? null : apt));
                	pstmtINSERT.setString(16, (city.equals("") ? null : city));
                	pstmtINSERT.setString(17, (stateCode.equals("") ? null : stateCode));
                	pstmtINSERT.setString(18, (stateName.equals("") ? null : stateName));
                	pstmtINSERT.setString(19, (zipCode.equals("") ? null : zipCode));
                	pstmtINSERT.setString(20, (countryCode.equals("") ? null : countryCode));
                	pstmtINSERT.setString(21, (countryName.equals("") ? null : countryName));
                }
                if (phone1.equals(""))
                {
                	pstmtINSERT.setString(22, null);
                	pstmtINSERT.setString(23, null);
                }
                else
                {
                	// Phones 1 and 2 use fixed type codes; phones 3, 4 and the emergency phone use
                	// the configured types.
                	pstmtINSERT.setString(22, "06");
                	pstmtINSERT.setString(23, phone1);
                }
                if (phone2.equals(""))
                {
                	pstmtINSERT.setString(24, null);
                	pstmtINSERT.setString(25, null);
                }
                else
                {
                	pstmtINSERT.setString(24, "11");
                	pstmtINSERT.setString(25, phone2);
                }
                if (phone3.equals(""))
                {
                	pstmtINSERT.setString(26, null);
                	pstmtINSERT.setString(27, null);
                }
                else
                {
                	pstmtINSERT.setString(26, (phoneType3.equals("") ? null : phoneType3));
                	pstmtINSERT.setString(27, phone3);
                }
                if (phone4.equals(""))
                {
                	pstmtINSERT.setString(28, null);
                	pstmtINSERT.setString(29, null);
                }
                else
                {
                	pstmtINSERT.setString(28, (phoneType4.equals("") ? null : phoneType4));
                	pstmtINSERT.setString(29, phone4);
                }
                if (emgPhone.equals(""))
                {
                	pstmtINSERT.setString(30, null);
                	pstmtINSERT.setString(31, null);
                }
                else
                {
                	pstmtINSERT.setString(30, (emgPhoneType.equals("") ? null : emgPhoneType));
                	pstmtINSERT.setString(31, emgPhone);
                }
              	pstmtINSERT.setString(32, (estatuscodeS.equals("") ? null : estatuscodeS));
                // A full leave date is written unless the hire date is later, as in the update
                // path.
                if (leaveDate != null && leaveDate.trim().length() == 10)
                {
                      try
                      {
                          if ((hireDate != null) && (hireDate.trim().length() == 10))
                          {
									GregorianCalendar hiredateC = null;
									GregorianCalendar leavedateC = null;
									
									boolean errBool = false;
									
									
									try
									{
										hiredateC = new GregorianCalendar(
				                			Integer.parseInt(hireDate.trim().substring(6)),
				                			Integer.parseInt(hireDate.trim().substring(0, 2)) - 1,
				                			Integer.parseInt(hireDate.trim().substring(3, 5)));
									}
									catch(Exception createsd)
									{
										createsd.printStackTrace();
										errBool = true;
									}
									
									
									try
									{
											leavedateC = new GregorianCalendar(
				                			Integer.parseInt(leaveDate.trim().substring(6)),
				                			Integer.parseInt(leaveDate.trim().substring(0, 2)) - 1,
				                			Integer.parseInt(leaveDate.trim().substring(3, 5)));
									}
									catch(Exception createld)
									{
										createld.printStackTrace();
										errBool = true;
									}
									
									if (!(errBool))
									{
									
										try
										{
					                		if (hiredateC.after(leavedateC))
					                		{
					                			pstmtINSERT.setDate(33, null);
					                			// Clearing leaveDate makes the reason and flag below
					                			// become null and "N" as well.
					                			leaveDate = null;
					                		}
					                		else
					                  {
					                      pstmtINSERT.setDate(33, new Date(sdf.parse(convertDate(leaveDate)).getTime()));
					                		}
										}
										catch(Exception defins)
										{
											defins.printStackTrace();
											pstmtINSERT.setDate(33, new Date(sdf.parse(convertDate(leaveDate)).getTime()));
										}
										
										
									}
									else
									{
			                      pstmtINSERT.setDate(33, new Date(sdf.parse(convertDate(leaveDate)).getTime()));
									}
							}
							else
							{
								pstmtINSERT.setDate(33, new Date(sdf.parse(convertDate(leaveDate)).getTime()));
							}
                		}
                		catch(Exception fixldate)
                		{
                			fixldate.printStackTrace();
							pstmtINSERT.setDate(33, new Date(sdf.parse(convertDate(leaveDate)).getTime()));
                		}
                }
                else
                {
                	pstmtINSERT.setDate(33, null);
                }
                // Any stored leave date gets reason "99" and flag "Y".
                if (leaveDate != null && leaveDate.trim().length() == 10)
                {
                	pstmtINSERT.setString(34, "99");
                	pstmtINSERT.setString(35, "Y");
                }
                else
                {
                	pstmtINSERT.setString(34, null);
                	pstmtINSERT.setString(35, "N");
                }
                // Without a license number, all four license columns are null.
                if (driversLicenseNumber.equals(""))
                {
                	pstmtINSERT.setString(36, null);
                	pstmtINSERT.setString(37, null);
                	pstmtINSERT.setString(38, null);
                	pstmtINSERT.setDate(39, null);
                }
                else
                {
                	pstmtINSERT.setString(36, (driversLicenseStateCode.equals("") ? null : driversLicenseStateCode));
                	pstmtINSERT.setString(37, (driversLicenseType.equals("") ? null : driversLicenseType));
                	pstmtINSERT.setString(38, driversLicenseNumber);
                	if (driversLicenseExpirationDate != null && driversLicenseExpirationDate.trim().length() == 10)
                    {
                		pstmtINSERT.setDate(39, new Date(sdf.parse(convertDate(driversLicenseExpirationDate)).getTime()));
                    }
                    else
                    {
                    	pstmtINSERT.setDate(39, null);
                    }

                }
                


                // Each insert is logged to both buffers, and the full statement only in debug
                // mode.
                executionLogBuffer.append("Inserting Record #" + (i + 1) + "\n");
                if (debug)
                {
                  executionLogBuffer.append(pstmtINSERT + "\n");
                  exceptionLogBuffer.append("Prepared Select Statement: " + pstmtSELECT + "\n");
                }
                exceptionLogBuffer.append("Inserting Record #" + (i + 1) + "\n");
                if (debug)
                {
                  exceptionLogBuffer.append(pstmtINSERT + "\n");
                }

                if (leaveDate != null && leaveDate.trim().length() == 10)
                {
              	  if (debug)
              	  {
              		  executionLogBuffer.append("DEFAULTING LEAVE REASON = '99 Other' in INSERT Statement for: " + lastName + ", " + firstName + " " + middleName + ", SSN: '" + ssn + "'\n");
              	  }
              	  exceptionLogBuffer.append("DEFAULTING LEAVE REASON = '99 Other' in INSERT Statement for: " + lastName + ", " + firstName + " " + middleName + ", SSN: '" + ssn + "'\n\n");
                }
                else
                {
                	exceptionLogBuffer.append("\n");
                }
                


                try
                {
                	// Only a successful insert adds its SSN to the console list.
                	numInsertedRecords = numInsertedRecords + pstmtINSERT.executeUpdate();
                	
                	if (!ssnsInsertedS.equals(""))
                	{
                		ssnsInsertedS += ",";
                	}
                	ssnsInsertedS += "'" + ssn + "'";
                	
                	System.out.println("INSERTED SSNS NOW:  " + ssnsInsertedS);
                }
                catch (Exception e)
                {
                  System.out.println("Warning: " + e.getMessage() + "\n" + pstmtINSERT.toString());
                  e.printStackTrace();
                  numErrorRecords++;
                }
              }
              else
              {
                  // A missing first name is reported before a missing last name, so a row missing
                  // both reports the first name; otherwise the staff ID is blamed.
                  numErrorRecords++;
                  if (debug)
                  {
                	 if (firstName.equals("")) 
                	 {
                		 executionLogBuffer.append("Record # '" + (i + 1) + "' was NOT inserted because First Name is empty!\n");
                	 }
                	 else if (lastName.equals(""))
                	 {
                		 executionLogBuffer.append("Record # '" + (i + 1) + "' was NOT inserted because Last Name is empty!\n");
                	 }
                	 else
                	 {
                		 executionLogBuffer.append("Record # '" + (i + 1) + "' was NOT inserted because of Staff ID Error!\n");
                	 }
                	exceptionLogBuffer.append("Prepared Select Statement: " + pstmtSELECT + "\n");
                  }
               	 if (firstName.equals("")) 
               	 {
               		exceptionLogBuffer.append("Record # '" + (i + 1) + "' was NOT inserted because First Name is empty!\n\n");
               	 }
               	 else if (lastName.equals(""))
               	 {
               		exceptionLogBuffer.append("Record # '" + (i + 1) + "' was NOT inserted because Last Name is empty!\n\n");
               	 }
               	 else
               	 {
                	 exceptionLogBuffer.append("Record # '" + (i + 1) + "' was NOT inserted because of Staff ID Error!\n\n");
               	 }

              }
              
              
          }

        }
        catch (Exception ex)
        {
          // Any failure on a row, such as a short row or a failed parse, counts that row as one
          // error and moves on.
          ex.printStackTrace();
          numErrorRecords++;
        }
      }
      
      // Console summary of the inserted SSNs and counters; the returned values are the same
      // counters.
      System.out.println("**************************************************");
      System.out.println("WOULD HAVE INSERTED THE FOLLOWING SSNS:");
      System.out.println(ssnsInsertedS);
      System.out.println("**************************************************");
      
      System.out.println("Number of Records Inserted:                         '" + numInsertedRecords);
      System.out.println("Number of Records Updated:                        '" + numUpdatedRecords);
      System.out.println("Number of Records Update Not Required: '" + numNoUpdateRequiredRecords);
      System.out.println("Number of Records Skipped:                         '" + numSkippedRecords);
      System.out.println("Number of Records Errored:                          '" + numErrorRecords);
      System.out.println("----------------------------------------------------------------\n");
      System.out.println("Total Number of Records Processed: '" + (numInsertedRecords + numUpdatedRecords + numNoUpdateRequiredRecords + numSkippedRecords + numErrorRecords));


    pePersonnelFunctions = null;
    webHRFunctions = null;
    
    
    
      }
      catch(Exception ierr)
      {
    	  ierr.printStackTrace();
      }
      
      // Five counters, then the two buffers and the six file objects; startRequestProcess reads
      // them from position 0.
      headV.addElement("numInsertedRecords");
      headV.addElement("numUpdatedRecords");
      headV.addElement("numNoUpdateRequiredRecords");
      headV.addElement("numSkippedRecords");
      headV.addElement("numErrorRecords");
      headV.addElement("executionLogBuffer");
      headV.addElement("exceptionLogBuffer");
      headV.addElement("executionFileWriter");
      headV.addElement("exceptionFileWriter");
      headV.addElement("executionOutputFile");
      headV.addElement("exceptionOutputFile");
      headV.addElement("executionPrintWriter");
      headV.addElement("exceptionPrintWriter");

      dataV.addElement(numInsertedRecords);
      dataV.addElement(numUpdatedRecords);
      dataV.addElement(numNoUpdateRequiredRecords);
      dataV.addElement(numSkippedRecords);
      dataV.addElement(numErrorRecords);
      dataV.addElement(executionLogBuffer);
      dataV.addElement(exceptionLogBuffer);
      dataV.addElement(executionFileWriter);
      dataV.addElement(exceptionFileWriter);
      dataV.addElement(executionOutputFile);
      dataV.addElement(exceptionOutputFile);
      dataV.addElement(executionPrintWriter);
      dataV.addElement(exceptionPrintWriter);

      return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	
	
	/**
	 * Normalizes a date string toward MM/DD/YYYY. A slash-separated value that is not already 10
	 * characters has each part zero-padded; an 8-character value with no slash is read as
	 * YYYYMMDD. Other input is returned trimmed, and null becomes an empty string.
	 */
	private String fixDateFormat(String indateS) throws Exception
		{
		
		
		
		String rdateS = indateS;
		
		
		
		try
		{
		
			rdateS = (rdateS==null ? "" : rdateS.trim());
			
			
			if (!rdateS.equals("") && (rdateS.contains("/")) && (rdateS.length() != 10))
			{
				PCLPamsTokenizer dtok = new PCLPamsTokenizer(rdateS, "/");
				
				if (dtok.countTokens() > 0)
				{
					String mS = dtok.nextToken();
					String dS = dtok.nextToken();
					String yrS = dtok.nextToken();
					

					mS = mS.trim();
					dS = dS.trim();
					yrS = yrS.trim();

					
					// Padding example: month "3" becomes "03", day "5" becomes "05", and a
					// two-digit year "99" becomes "0099".
					while (mS.length() < 2){mS = "0" + mS;}
					while (dS.length() < 2){dS = "0" + dS;}
					while (yrS.length() < 4){yrS = "0" + yrS;}
					
					rdateS = mS + "/" + dS + "/" + yrS;
				}
			}
			else if (!rdateS.equals("") && (rdateS.length() == 8))
			{
				// Rearranges YYYYMMDD: characters 4 to 5 are the month, 6 to 7 the day, 0 to 3 the
				// year.
				rdateS = rdateS.substring(4,  6) + "/" + rdateS.substring(6) + "/" + rdateS.substring(0, 4);
				
			}

			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
        
		return rdateS;
		
}
	
	
	
	/**
	 * Derives a staff ID from the last six digits of a valid 9-digit SSN and, if that ID is
	 * already taken in the district, asks pfunct for further IDs until checkUniqueStaffID accepts
	 * one. Returns an empty string when the SSN or the derived ID does not pass its check.
	 */
	private String generateNewStaffID(String SSN, String message, String title, Statement coStmt, String districtS, PCLPersonnelFunctions pfunct, PCLDataLink dlink)
	{
	    if (SSN.length() > 3 && isValidSSN(SSN))
	    {
	      String sid = "";
      try
      {
      // Drops the first three characters: "123456789" gives "456789".
      sid = SSN.substring(3);
      }
      catch(Exception ex)
      {
       System.out.println("An error occurred while performing substring on SSN '" + SSN  + "' for Staff ID, in generateNewStaffID(String, String, String, Statement) in peImportMethodsEmployeesAuto!");
       ex.printStackTrace();
      return "";
      }
	    if (isValidStaffID(sid))
	    {
	      if (!(checkUniqueStaffID(sid, coStmt, districtS)))
	      {
	        try
	        {
	          // Existing SID is used, so find a valid one
	          do
	          {
	            // Repeats until a free ID is found; an exception ends the loop and the last ID
	            // tried is returned.
	            sid = pfunct.generateNextStaffID(dlink.createStatement(),districtS);
	          }
	          while (!(checkUniqueStaffID(sid, coStmt, districtS)));
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	        }
	      }
	      return sid;
	    }
	  }

	  return "";
	}

	/**
	 * Accepts only exactly nine characters, all digits; null and blank are rejected with a printed
	 * message.
	 */
	private boolean isValidSSN(String SSN)
	{
		
	    // automatically Convert NULL or empty returns to empty for Java methods and
	    // also trim white space to avoid blank character return
		
		SSN = (SSN==null ? "" : SSN.trim());
		
		
	    if (SSN.equals(""))
	    {
	      System.out.println("Staff SSN cannot be empty, SSN must be 9 digits in length, in isValidStaffSSN() in peImportMethodsEmployeesAuto!");
	      return false;
	    }

	    if (SSN.length() != 9)
	    {
	      System.out.println("'" + SSN + "' is an Invalid Social Security Number, SSN must be 9 digits in " +  "length, in isValidSSN() in peImportMethodsEmployeesAuto!");
	      return false;
	    }

	    // Must be numeric
	    for (int i = 0; i < 9; i++)
	    {
	      if (!Character.isDigit(SSN.charAt(i)))
	      {
	        System.out.println("'" + SSN + "' is an Invalid Social Security Number, in isValidSSN() in peImportMethodsEmployeesAuto!");
	        return false;
	      }
	    }

	    return true;
	  }

	
	
	
	
	  /**
	   * Accepts exactly six characters, each a letter or digit as judged by Character.
	   */
	  private boolean isValidStaffID(String ID)
	  {
		
	    // automatically Convert NULL or empty returns to empty for Java methods and
	    // also trim white space to avoid blank character return
		
		ID = (ID==null ? "" : ID.trim());
		

		
	    if (ID.equals(""))
	    {
	      System.out.println("Staff ID cannot be empty, ID must be 6 characters in length, in isValidStaffID() in peImportMethodsEmployeesAuto!");
	      return false;
	    }

	    if (ID.length() != 6)
	    {
	      System.out.println("'" + ID + "' is an Invalid Staff ID, ID must be 6 " +  "characters in length, in isValidStaffID() in " +  "peImportMethodsEmployeesAuto!");
	      return false;
	    }

	    // Must be numeric or alphabetic
	    for (int i = 0; i < ID.length(); i++)
	    {
	      if (!Character.isDigit(ID.charAt(i)) && !Character.isLetter(ID.charAt(i)))
	      {
	        System.out.println("'" + ID + "' is an Invalid Staff ID, in isValidStaffID() in peImportMethodsEmployeesAuto!");
	        return false;
	      }
	    }

	    return true;
	  }

	  /**
	   * Returns true when no personalinfo row in the district already uses the ID. The lookup is
	   * prepared on coStmt's connection with coStmt's result set type and concurrency.
	   */
	  private boolean checkUniqueStaffID(String sid, Statement coStmt, String district)
	  {
	    // automatically Convert NULL or empty returns to empty for Java methods, and
	    // also trim leading and trailing white space to avoid blank character return
	    boolean newSID = false;

	    sid = (sid==null ? "" : sid.trim());
	    
	    ResultSet rs = null;

	    String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pesid = ? " + "and pedistrict=? ";

	    try
	    {
	      PreparedStatement uniquePS = coStmt.getConnection().prepareStatement(query, coStmt.getResultSetType(), coStmt.getResultSetConcurrency());
	      uniquePS.setString(1, sid);
	      uniquePS.setString(2, district);
	      rs = uniquePS.executeQuery();
	    }
	    catch (Exception e)
	    {
	      System.out.println("An error occurred while executing sql query to check for existing Staff ID in the database, in checkUniqueStaffID(String, Statement) in peImportMethodsEmployeesAuto: " + query);
	      e.printStackTrace();
	    }

	    try
	    {
	      if (rs == null || !rs.first())
	      {
	        newSID = true;
	      }
	    }
	    catch (Exception ex)
	    {
	      System.out.println("An error occurred while checking ResultSet newSIDRS, in checkUniqueStaffID(String, Statement) in peImportMethodsEmployeesAuto, SQL Query: " + query);
	      ex.printStackTrace();
	    }
	    // rs may be null here, so closing is wrapped and any error ignored.
	    try{rs.close();}catch(Exception clocals){;}
	    return newSID;
	  }
	  
/**
 * Adds the type and number to the UPDATE values only when findBlankSlot returned a non-empty
 * fragment, keeping values and placeholders paired.
 */
private void addSlotParams(PamsData slotPD, Vector params, String dataType, String dataNumber)
{
	try
	{
		String pieceS = slotPD.get_ROWS().elementAt(1).toString();
		if (!(pieceS==null ? "" : pieceS.trim()).equals(""))
		{
			params.addElement(dataType);
			params.addElement(dataNumber);
		}
	}
	catch(Exception gvals)
	{
		gvals.printStackTrace();
	}
}

/**
 * Cuts a string to at most maxlenI characters; null and empty strings are returned unchanged. For
 * example, a 12-character value with maxlenI 10 keeps its first 10 characters.
 */
private String truncval(String invalS, int maxlenI)
{
	
	String rvalS = invalS;
	
	try
	{
		if (!(rvalS == null) && !(rvalS.equals("")) && (rvalS.length() > maxlenI))
		{
			rvalS = rvalS.substring(0, maxlenI);
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	
    return rvalS;
}
 
}

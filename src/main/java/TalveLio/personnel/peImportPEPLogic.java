/*
 * Imports a fixed-width PEP personnel file into the HR tables. Lines come either from an uploaded
 * byte stream, which startImport splits into filerowsPD, or from a file on disk. processPEPLine
 * routes each line by its record prefix: it writes the header, updates or inserts personalinfo and
 * pestaff rows, or stages contract lines in the pepToPamEOY table. A run goes in a fixed order:
 * startPEPImportProcess reads the setup options, importPEPData merges and validates them, and
 * processImportRequest builds the statements, processes the lines, then rebuilds contracts,
 * salaries, home-base flags and dates from the staging table before clearing it. Outcomes collect
 * in the static actionsPD, errorsPD and systemerrorsPD tables, and any systemerrorsPD row stops
 * the run at its next checkpoint.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import TalveLio.misc.miscJPAMSUtils;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Set;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.manReader;
import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Keeps all working data in static fields and almost all logic in static methods, so every
 * instance and every caller in the JVM reads and resets the same result tables. An instance
 * matters only as the receiver for makeCalls.
 */
public class peImportPEPLogic {

	/**
	 * Only prints the version banner from getVersion; no field is set here because nothing is kept
	 * per instance.
	 */
	public peImportPEPLogic() throws Exception {
		System.out.println();
		System.out.println("IN peImportPEPLogic - version is:  " + getVersion());
		System.out.println();
	}


	/**
	 * Each row is a one-element vector holding a StringBuilder for one uploaded line. Only
	 * startImport rebuilds this table, and only the web path of processPEPFile (fromWebBool
	 * 'true') reads it.
	 */
	static PamsData filerowsPD = new PamsData();                       // PEP file contents
    /**
     * Rows shown to the user as actions taken, in the seven columns from getImportHeaders; each
     * step that changes HR appends here, and getImportResults hands back this same object.
     */
    static PamsData actionsPD = new PamsData();
	/**
	 * These tables are static, so rows collect across every line of an import. They are
	 * cleared only when an import starts, so a system error left by an earlier insert also makes
	 * updateContracts stop at its first check.
	 */
	static PamsData errorsPD = new PamsData();		
	/**
	 * Two columns, errortype and errormsg. Any row here makes processPEPFile,
	 * processImportRequest, updateContracts and processPEPLine return at their next check, so one
	 * failure ends the rest of the import; getSystemErrors drops repeated messages before the
	 * table is shown.
	 */
	static PamsData systemerrorsPD = new PamsData();                       // system errors found while processing

	// calls makeCalls without security information
	public PamsData makeCalls(HashMap param, Connection inconn) throws Exception	{
		// Delegates with a null security object; because both overloads print and swallow
		// exceptions, a failure returns an empty PamsData rather than throwing.
		PamsData pd = new PamsData();
		try {
			pd = makeCalls(param, inconn, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	// dispatches the request named by the 'makecall' parameter
	public PamsData makeCalls(HashMap param, Connection inconn, secAdd SA) throws Exception	{
		// Runs the action named by the 'makecall' entry. 'startcron' resets the three result
		// tables with their headers and runs the whole import, returning an empty PamsData; the
		// four 'get' names return setup values or the shared result tables. An unknown name, or a
		// map with no 'makecall' key, also yields an empty PamsData.
		PamsData pd = new PamsData();
		try {

			// The data link wraps the caller's connection and is the handle every later helper
			// uses for statements and queries.
			PCLDataLink dlink = new PCLDataLink(inconn);

			if (param.containsKey("makecall"))	{
				String methodS = param.get("makecall").toString();
				// Trimming lets a padded value such as ' startcron ' still match the exact,
				// case-sensitive names below.
				methodS = (methodS == null) ? "" : methodS.trim();
				if (methodS.equals("startcron"))	{
					// filerowsPD is not reset on this path; processPEPFile reads it only when the
					// request sets fromWebBool to 'true', otherwise the lines come from the file
					// named in the options.
					actionsPD = new PamsData();
					errorsPD = new PamsData();
					systemerrorsPD = new PamsData();
					Vector syserrheadV = new Vector(1, 1);
					syserrheadV.addElement("errortype");
					syserrheadV.addElement("errormsg");
					// The header vector is cloned into the table so the local vector can be
					// dropped without affecting it.
					systemerrorsPD.set_HEADER((Vector) syserrheadV.clone());
					syserrheadV = null;
					actionsPD.set_HEADER(getImportHeaders());
					errorsPD.set_HEADER(getImportErrorHeaders());
					startPEPImportProcess(param, dlink, SA);
				}
				else if (methodS.equals("getSetupInformation"))	{
					pd = getSetupInformation(param, dlink, SA);
				}
				else if (methodS.equals("getImportResults"))	{
					pd = getImportResults(param, dlink, SA);
				}
				else if (methodS.equals("getImportErrors"))	{
					pd = getImportErrors(param, dlink, SA);
				}
				else if (methodS.equals("getImportSystemErrors"))	{
					pd = getSystemErrors(param, dlink, SA);
				}
			}

			dlink = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	// returns the PamsData results
	public static PamsData getImportResults(HashMap param, PCLDataLink dlink, secAdd SA) {
		// Returns the shared table itself and ignores the parameters; while an import runs, the
		// returned object keeps receiving rows.
		return actionsPD;
	}
	// returns the PamsData errors
	public static PamsData getImportErrors(HashMap param, PCLDataLink dlink, secAdd SA) {
		// Returns the shared error table, whose columns come from getImportErrorHeaders; rows are
		// added by parsing, lookups and the missing-record check.
		return errorsPD;
	}

	// returns the PamsData system errors
	public static PamsData getSystemErrors(HashMap param, PCLDataLink dlink, secAdd SA) {
		// Keeps the first row for each trimmed message in column 1, in original order, and
		// replaces systemerrorsPD with the filtered copy, so the removal is permanent for this
		// run. Example: messages A, B, A leave rows A and B. If the loop throws, the exception is
		// printed and systemerrorsPD is not replaced.
		try {
			// remove rows with duplicate error messages
			PamsData tmpsystemerrorsPD = new PamsData();
			tmpsystemerrorsPD.set_HEADER(systemerrorsPD.get_HEADER());
			Vector usedV = new Vector(1, 1);

			for (int s = 0; s < systemerrorsPD.getRowCount(); s++) {
				Vector rowV = systemerrorsPD.getRow(s);
				// row element 1 is emsg
				String emsgS = rowV.elementAt(1).toString();
				emsgS = (emsgS == null) ? "" : emsgS.trim();
				// usedV holds the messages already kept; Vector.contains compares with equals, so
				// only exact trimmed text counts as a repeat.
				if (! usedV.contains(emsgS))	{
					usedV.addElement(emsgS);
					tmpsystemerrorsPD.addRow((Vector) rowV.clone());
				}
				rowV = null;
			}

			systemerrorsPD = tmpsystemerrorsPD;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemerrorsPD;
	}

	// reads the uploaded file rows and starts the import process
	public static void startImport(Connection con, HashMap param, ByteArrayInputStream bais, secAdd SA) throws Exception	{
		// Entry point for uploaded files. It resets all four static tables, splits the stream into
		// lines stored in filerowsPD, and then runs the same pipeline as 'startcron' through
		// startPEPImportProcess. Read or import failures go to the misc log file, and a completion
		// time is logged in every case because the inner catch does not rethrow.
		try	{

			PCLDataLink dlink = new PCLDataLink(con);

			// filerowsPD must be refilled before startPEPImportProcess, because the web path of
			// processPEPFile walks it row by row.
			filerowsPD = new PamsData();

			actionsPD = new PamsData();

			errorsPD = new PamsData();

			systemerrorsPD = new PamsData();
			Vector syserrheadV = new Vector(1, 1);
			syserrheadV.addElement("errortype");
			syserrheadV.addElement("errormsg");
			systemerrorsPD.set_HEADER((Vector) syserrheadV.clone());
			syserrheadV = null;

			actionsPD.set_HEADER(getImportHeaders());
			errorsPD.set_HEADER(getImportErrorHeaders());

			try	{
		        // Each byte is widened to one char, so the column positions used by the line
		        // parsers count bytes. The first byte is appended before the loop, and every later
		        // byte is appended unless it is LF (10), CR (13) or end of stream (-1).
		        int byte1 = bais.read();
		        StringBuilder line = new StringBuilder();
		        line.append((char)byte1);
		        while (byte1 != -1)	{
		            byte1 = bais.read();

		            if (byte1 != 10 && byte1 != 13 && byte1 != -1)	{
		                line.append((char)byte1);
		            }

			         // A line ends at LF, CR or end of stream, and whitespace-only text is never
			         // stored, so the empty piece between the CR and LF of a CRLF pair is dropped.
			         // Example: bytes 'A','B',13,10,'C' give the lines 'AB' and 'C'. The final
			         // line is flushed when read() returns -1.
			         if ((! line.toString().trim().equals("")) && (byte1 == 10 || byte1 == 13 || byte1 == -1))	{

				        // Lines containing PEP300 anywhere are dropped here, and the web path in
				        // processPEPFile applies the same filter again.
				        if (line.toString().contains("PEP300"))	{
				        	// skip them
		            	}
						else	{
							Vector procRowV = new Vector(1, 1);
							procRowV.addElement(line);
							// The StringBuilder itself is stored in the row, which is why a new
							// builder is created after each flush instead of clearing this one.
							filerowsPD.addRow((Vector) procRowV.clone());
							procRowV = null;
						}
			            line = new StringBuilder();
				    }
				}
		        bais.close();

		        // Runs only if the whole stream was read without an exception; the request map
		        // param supplies the district, school year and option values used from here on.
		        startPEPImportProcess(param, dlink, SA);

			} catch (Exception e) {
				miscLogFile.logStackTrace("", "<peImportPEPLogic>", " startImport ", e.getStackTrace());
			}

			miscLogFile.log("", "<peImportPEPLogic>", "Import done at: " + new Date());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// builds and returns the import page headers
	private static Vector getImportHeaders()	{
		Vector headerS = new Vector();

		headerS.add("lname");
		headerS.add("fname");
		headerS.add("mname");
		headerS.add("ssn");
		headerS.add("site");
		headerS.add("objfunct");
		headerS.add("actiontaken");

		return headerS;
	}

	// builds and returns the import error headers
	private static Vector getImportErrorHeaders()	{
		Vector headerS = new Vector();

		headerS.add("lname");
		headerS.add("fname");
		headerS.add("mname");
		headerS.add("ssn");
		headerS.add("site");
		headerS.add("objfunct");
		headerS.add("error");

		return headerS;
	}

	public static void startPEPImportProcess(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception	{
		boolean yearErrBool = false;
		String errorS = "";

		try	{

			PamsData cPD = getSetupInformation(inHM, dlink, SA);

			// Stops with a system error when getSetupInformation returns null or a table with no
			// rows; nothing in the database has been touched yet.
			if ((cPD == null) || (cPD.getRowCount() <= 0))	{
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("PEP Setup information problem");
				syserrV.addElement("Unable to run the PEP import cron.  No setup information was found");
				
				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV = null;
				
				return;
			}

			// Element 0 of the setup values is the 'error' column, which getSetupInformation fills
			// only when building the values threw.
			String errS = cPD.get_ROWS().elementAt(0).toString();
			errS = (errS == null) ? "" : errS.trim();
			if (! errS.equals(""))	{
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("PEP Setup information error");
				syserrV.addElement("Unable to run the PEP import cron.  ERROR:  " + errS);
				
				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV = null;
				
				return;
			}

			HashMap setupHM = new HashMap();

			try	{
			// Starts at 1 to skip the error column and pairs each header with the value at the
			// same position, so setupHM gets keys such as contractyear, multicontracts,
			// updateDemo, PEPFile and pepfilenameLocation. A failure partway leaves the keys added
			// so far.
			for (int hI = 1; hI < cPD.get_HEADER().size(); hI++)	{
					setupHM.put(cPD.get_HEADER().elementAt(hI).toString(), cPD.get_ROWS().elementAt(hI).toString());
				}
			} catch (Exception sinfo) {
				sinfo.printStackTrace();
			}

			// pass the setup information on to the import
			inHM.put("setupInformationHM", setupHM);

			// importPEPData gives values already in inHM priority over setupHM, so a request can
			// override any weboptions setting.
			importPEPData(inHM, dlink, SA);

			if (systemerrorsPD.getRowCount() <= 0)	{
				return;
			}


			return;

		} catch (Exception scron) {
			scron.printStackTrace();

			// Any unexpected exception becomes one system error row, which getSystemErrors later
			// shows to the user.
			errorS = "Unable to run the PEP import cron.  ERROR:  " + scron.toString();
			System.out.println(errorS);
			
			Vector syserrV = new Vector(1, 1);
			syserrV.addElement("Unable to run PEP import");
			syserrV.addElement(errorS);
			
			systemerrorsPD.addRow((Vector) syserrV.clone());
			syserrV = null;
			
			return;
		}
	}

	/**
	 * Builds one row of import options. Each option is read from weboptions for the request's
	 * district through readWebOptParam, and the contract year comes from the request's
	 * four-character school year. The first column, 'error', is empty on success; if an exception
	 * escapes, an 'error' header and its message are appended instead, which startPEPImportProcess
	 * reports as a setup error.
	 */
	public static PamsData getSetupInformation(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception	{
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);

		try	{

			String logdistrictS = "";
			try {
				// 'logdistrict' is read after 'district', so when both keys are present the
				// 'logdistrict' value is the one used for the lookups.
				if (inHM.containsKey("district"))	{
					logdistrictS = StringUtil.scrub( (String)inHM.get("district"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (inHM.containsKey("logdistrict"))	{
					logdistrictS = StringUtil.scrub( (String)inHM.get("logdistrict"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String schoolyearS = "";
			String contractyearS = "";

			// Each call runs one weboptions query; a missing record yields an empty string rather
			// than an exception, and importPEPData later reports empty values as missing setup
			// items.
			String updateDemoS = readWebOptParam(logdistrictS, dlink, "updateDemographics");
			String updateSalaryS = readWebOptParam(logdistrictS, dlink, "updateSalary");
			String updateHQS = readWebOptParam(logdistrictS, dlink, "updateHQ");
			String hasMultiContractsS = readWebOptParam(logdistrictS, dlink, "payrollMultiple");
			String syncContractsS = readWebOptParam(logdistrictS, dlink, "syncContracts");
			String pepfilenameS = readWebOptParam(logdistrictS, dlink, "pepfilename");
			String pepfilenameLocationS = readWebOptParam(logdistrictS, dlink, "pepfileLocation");
			String tenureonlyS = readWebOptParam(logdistrictS, dlink, "tenureonly");
			String dontimportTenureBoolS = readWebOptParam(logdistrictS, dlink, "dontimporttenure");

			try {
				if (inHM.containsKey("schoolyear"))	{
					schoolyearS = StringUtil.scrub( (String)inHM.get("schoolyear"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// first is the beginning year
				if (schoolyearS.length() == 4)	{
					// The first two digits of the school year become the beginning year. Example:
					// '2324' gives '2023'; a school year of any other length leaves the contract
					// year empty.
					contractyearS = "20" + schoolyearS.substring(0, 2);
				}
			} catch (Exception bcyr) {
				bcyr.printStackTrace();
			}

			// The header order must match the dataV order below, and 'error' must stay first
			// because startPEPImportProcess reads element 0 as the error and starts its key loop
			// at 1.
			headV.addElement("error");
			headV.addElement("contractyear");
			headV.addElement("multicontracts");
			headV.addElement("updateDemo");
			headV.addElement("updateSalary");
			headV.addElement("updateHQ");
			headV.addElement("PEPFile");
			headV.addElement("syncContracts");
			headV.addElement("pepfilenameLocation");
			headV.addElement("tenureonly");
			headV.addElement("dontimporttenure");

			dataV.addElement("");
			dataV.addElement(contractyearS);
			dataV.addElement(hasMultiContractsS);
			dataV.addElement(updateDemoS);
			dataV.addElement(updateSalaryS);
			dataV.addElement(updateHQS);
			dataV.addElement(pepfilenameS);
			dataV.addElement(syncContractsS);
			dataV.addElement(pepfilenameLocationS);
			dataV.addElement(tenureonlyS);
			dataV.addElement(dontimportTenureBoolS);

		} catch (Exception binfo) {
			binfo.printStackTrace();
			headV.addElement("error");
			dataV.addElement("Problem building the setup information.  ERROR:  "
				+ binfo.toString());
		}

		return new PamsData( (Vector) headV.clone(),
						(Vector) dataV.clone());
	}

	// truncates the PEP table, validates the setup values and processes the import rows
	public static void importPEPData(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception	{

		// Each option is resolved the same way: a non-empty value already in inHM wins, otherwise
		// the setup value from setupHM is used, and a value still empty is named in setuperrS.
		// Resolved values are written back into inHM because processImportRequest and
		// processPEPFile read them from there. Prepared statements are built and lines processed
		// only when every value resolved.
		boolean yearErrBool = false;
		boolean process300recordsBool = false;
		String errorS = "";

		try	{
			// truncate the pep
			testAndTruncatePEPToPamDBase(dlink);

			// The staging table was just truncated or created, so contract lines left over from an
			// earlier run cannot mix into this one. systemerrorsPD is checked at once because it
			// is static and may already hold rows from this run.
			if (systemerrorsPD.getRowCount() > 0)	{
				return;
			}

			HashMap setupHM = new HashMap();

			if (inHM.containsKey("setupInformationHM"))	{
				setupHM = (HashMap)inHM.get("setupInformationHM");

				setupHM = (setupHM == null) ? new HashMap() : setupHM;
			}

			// An empty map means startPEPImportProcess passed no setup values; the import stops
			// before any option is read.
			if (setupHM.size() < 1)	{
				// we did not get any setup information.  quit
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("Missing setup information");
				syserrV.addElement("ERROR:  No setup information found to continue with the PEP Import");
				
				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV = null;
				
				return;
			}

			String setuperrS = "";
			String schoolyearS = "";
			String logdistrictS = "";
			String contYearS = "";
			String updateDemoS = "";
			String updateSalaryS = "";
			String updateHqS = "";
			String pepFilenameS = "";
			String multiContractsS = "";
			String importPathS = "";
			String syncContractsS = "";
			// Both tenure options start as 'false' instead of empty, so when the request has no
			// such key the setup value is never consulted and the option stays false.
			String tenureonlyS = "false";
			String dontimporttenureS = "false";

			// schoolyear
			if (inHM.containsKey("schoolyear"))	{
				schoolyearS = inHM.get("schoolyear").toString();
				schoolyearS = (schoolyearS == null) ? "" : schoolyearS.trim();
			}

			// School year has no setup fallback. Example: with school year and district both
			// missing, setuperrS ends as 'Missing school year value, district value'.
			if (schoolyearS.equals(""))	{
				setuperrS = "Missing school year value";
			}

			// district
			if (inHM.containsKey("district"))	{
				logdistrictS = inHM.get("district").toString();
				logdistrictS = (logdistrictS == null) ? "" : logdistrictS.trim();
			}

			if (logdistrictS.equals(""))	{
				// The first missing item starts the text with 'Missing '; each later one is joined
				// with ', ', so the final message lists every gap in order.
				if (! setuperrS.equals("")) setuperrS += ", ";
					else setuperrS = "Missing ";
				setuperrS += "district value";
			}

			// importpath
			if (inHM.containsKey("importpath"))	{
				importPathS = inHM.get("importpath").toString();
				importPathS = (importPathS == null) ? "" : importPathS.trim();
			}

			// The import path falls back to the setup's pepfilenameLocation. It is used as a plain
			// prefix: processPEPFile appends the file name and the audit file below appends its
			// own name, so the value needs its own trailing separator.
			if (importPathS.equals("")) {
				// try setup information
				if (setupHM.containsKey("pepfilenameLocation"))	{
					importPathS = setupHM.get("pepfilenameLocation").toString();
				}

				importPathS = (importPathS == null) ? "" : importPathS.trim();
		
				if (importPathS.equals("") && ! importPathS.equals("WEB")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "pep file import path location";
				}
			}
			// Written back so processPEPFile finds the resolved path under 'importpath'.
			inHM.put("importpath", importPathS);

			// contractyear
			if (inHM.containsKey("contractyear"))	{
				contYearS = inHM.get("contractyear").toString();
				contYearS = (contYearS == null) ? "" : contYearS.trim();
			}

			// Contract year falls back to the value getSetupInformation derived from the school
			// year; this resolved year is the one every line's year must match.
			if (contYearS.equals("")) {
				// try setup information
				if (setupHM.containsKey("contractyear"))	{
					contYearS = setupHM.get("contractyear").toString();
				}

				contYearS = (contYearS == null) ? "" : contYearS.trim();
		
				if (contYearS.equals("")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "contract year option";
				}
			}
			inHM.put("contractyear", contYearS);

			// updateDemo
			if (inHM.containsKey("updateDemo"))	{
				updateDemoS = inHM.get("updateDemo").toString();
				updateDemoS = (updateDemoS == null) ? "" : updateDemoS.trim();
			}

			if (updateDemoS.equals("")) {
				// try setup information
				if (setupHM.containsKey("updateDemo"))	{
					updateDemoS = setupHM.get("updateDemo").toString();
				}

				updateDemoS = (updateDemoS == null) ? "" : updateDemoS.trim();
		
				if (updateDemoS.equals("")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "update demo option";
				}
			}
			inHM.put("updateDemo", updateDemoS);

			// updateSalary
			if (inHM.containsKey("updateSalary"))	{
				updateSalaryS = inHM.get("updateSalary").toString();
				updateSalaryS = (updateSalaryS == null) ? "" : updateSalaryS.trim();
			}

			if (updateSalaryS.equals("")) {
				// try setup information
				if (setupHM.containsKey("updateSalary"))	{
					updateSalaryS = setupHM.get("updateSalary").toString();
				}

				updateSalaryS = (updateSalaryS == null) ? "" : updateSalaryS.trim();
		
				if (updateSalaryS.equals("")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "update salary option";
				}
			}
			inHM.put("updateSalary", updateSalaryS);

			// updateHQ
			if (inHM.containsKey("updateHQ"))	{
				updateHqS = inHM.get("updateHQ").toString();
				updateHqS = (updateHqS == null) ? "" : updateHqS.trim();
			}

			if (updateHqS.equals("")) {
				// try setup information
				if (setupHM.containsKey("updateHQ"))	{
					updateHqS = setupHM.get("updateHQ").toString();
				}

				updateHqS = (updateHqS == null) ? "" : updateHqS.trim();
		
				if (updateHqS.equals("")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "update HQ option";
				}
			}
			inHM.put("updateHQ", updateHqS);

			// PEPFile
			if (inHM.containsKey("PEPFile"))	{
				pepFilenameS = inHM.get("PEPFile").toString();
				pepFilenameS = (pepFilenameS == null) ? "" : pepFilenameS.trim();
			}

			if (pepFilenameS.equals("")) {
				// try setup information
				if (setupHM.containsKey("PEPFile"))	{
					pepFilenameS = setupHM.get("PEPFile").toString();
				}

				pepFilenameS = (pepFilenameS == null) ? "" : pepFilenameS.trim();
		
				if (pepFilenameS.equals("")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "PEP import filename";
				}
			}

			inHM.put("PEPFile", pepFilenameS);

			// multicontracts
			if (inHM.containsKey("multicontracts"))	{
				multiContractsS = inHM.get("multicontracts").toString();
				multiContractsS = (multiContractsS == null) ? "" : multiContractsS.trim();
			}

			if (multiContractsS.equals("")) {
				// try setup information
				if (setupHM.containsKey("multicontracts"))	{
					multiContractsS = setupHM.get("multicontracts").toString();
				}

				multiContractsS = (multiContractsS == null) ? "" : multiContractsS.trim();
		
				if (multiContractsS.equals("")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "multi contracts option";
				}
			}
			inHM.put("multicontracts", multiContractsS);

			// syncContracts
			if (inHM.containsKey("syncContracts"))	{
				syncContractsS = inHM.get("syncContracts").toString();
				syncContractsS = (syncContractsS == null) ? "" : syncContractsS.trim();
			}

			if (syncContractsS.equals("")) {
				// try setup information
				if (setupHM.containsKey("syncContracts"))	{
					syncContractsS = setupHM.get("syncContracts").toString();
				}

				syncContractsS = (syncContractsS == null) ? "" : syncContractsS.trim();
		
				if (syncContractsS.equals("")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "synchronize contracts option";
				}
			}
			inHM.put("syncContracts", syncContractsS);

			// tenureonly
			if (inHM.containsKey("tenureonly"))	{
				tenureonlyS = inHM.get("tenureonly").toString();
				tenureonlyS = (tenureonlyS == null) ? "" : tenureonlyS.trim();
			}

			if (tenureonlyS.equals("")) {
				// try setup information
				if (setupHM.containsKey("tenureonly"))	{
					tenureonlyS = setupHM.get("tenureonly").toString();
				}

				tenureonlyS = (tenureonlyS == null) ? "" : tenureonlyS.trim();
		
				if (tenureonlyS.equals("")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "tenure only option";
				}
			}
			inHM.put("tenureonly", tenureonlyS);

			// dontimporttenure
			if (inHM.containsKey("dontimporttenure"))	{
				dontimporttenureS = inHM.get("dontimporttenure").toString();
				dontimporttenureS = (dontimporttenureS == null) ? "" : dontimporttenureS.trim();
			}

			if (dontimporttenureS.equals("")) {
				// try setup information
				if (setupHM.containsKey("dontimporttenure"))	{
					dontimporttenureS = setupHM.get("dontimporttenure").toString();
				}

				dontimporttenureS = (dontimporttenureS == null) ? "" : dontimporttenureS.trim();
		
				if (dontimporttenureS.equals("")) {
					if (! setuperrS.equals("")) setuperrS += ", ";
						else setuperrS = "Missing ";
					setuperrS += "do not import tenure option";
				}
			}
			inHM.put("dontimporttenure", dontimporttenureS);


			// Any unresolved value stops the import with a single system error listing every
			// missing item; at this point only the staging truncate has changed the database.
			if (! setuperrS.equals(""))	{
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("Setup value error");
				syserrV.addElement("SETUP VALUES ERROR:  " + setuperrS);

				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV = null;

				return;
			}

			PCLPersonnelFunctions pePersonnelFunctions;

			// Built on the same connection as dlink; createPreparedStatements uses it to fetch the
			// sub-object code list.
			pePersonnelFunctions  = new PCLPersonnelFunctions(dlink.getConnection());

			BufferedWriter bw = null;

			boolean fromWebBool = false;

			try {
				if (inHM.containsKey("fromWebBool"))	{
					// The flag is expected as the String 'true' or 'false'; a value of another
					// type fails the cast, is printed, and leaves the flag false, so the file path
					// is used.
					fromWebBool = Boolean.valueOf((String)inHM.get("fromWebBool")).booleanValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		    // the changes file is not written for requests from the web
		    if (! fromWebBool)	{
				try {
					// Opens in append mode a file named peImportPEPLogic plus the contract year
					// inside the import path and writes one start line. Example: path 'dir/' and
					// year '2023' give 'dir/peImportPEPLogic2023'. A failure only prints a message
					// and the import goes on.
					bw = new BufferedWriter(new FileWriter(importPathS + "peImportPEPLogic" + contYearS, true));
					writeRec("Audit started at: " + PCLPersonnelFunctions.getCurrentDateAndTime() + ", "
						+ "in method 'importPEPData' in peImportPEPLogic!", bw);

				} catch (Exception ex) {

					System.out.println("An error occurred while creating changes file, in method 'importPEPData' in peImportPEPLogic ");
					ex.printStackTrace();
				}
			}

			// Starts empty; processImportRequest replaces it with the SSNs that processPEPFile
			// inserted into HR during this run.
			Vector ssnAddedToHRV = new Vector(1, 1);

			// process the imported rows
			processImportRequest(inHM, dlink, syncContractsS, multiContractsS, ssnAddedToHRV,
					contYearS, logdistrictS, process300recordsBool, pePersonnelFunctions);


		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ERROR during the import.  " + e.toString());
		}
	}



  /**
   * Returns the first value of the single-value result from getWoParameter, or an empty string
   * when the lookup throws or returns nothing; callers never see an exception from here.
   */
  public static String readWebOptParam(String districtS, PCLDataLink dlink, String woparamS) throws Exception {
    String valS = "";
    try {
      PamsData wPD = null;
      try {
        wPD = getWoParameter(districtS, dlink, woparamS);
      }
      catch (Exception getp) {
        getp.printStackTrace();
      }
      if (wPD != null && wPD.getRowCount() > 0) {
        try {
          valS = wPD.get_ROWS().elementAt(0).toString();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      wPD = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return valS;
  }

  /**
   * Reads one weboptions value for the district, school '700', application 'peImportPEP' and the
   * given parameter name. An empty district returns a blank value without a query. When no record
   * matches, a console message names the district and parameter, and the value stays empty.
   */
  public static PamsData getWoParameter(String indistS, PCLDataLink dlink, String parameterS) throws Exception {
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    String valueS = "";
    try {
      indistS = indistS == null ? "" : indistS.trim();
      // no district given, so return a single blank value
      if (indistS.equals("")) {
        headV.addElement("prefvalue");
        dataV.addElement("");
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
      }
      String sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and woapplication='peImportPEP' and woparameter=? ";
      PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
      mPS.setString(1, indistS);
      mPS.setString(2, parameterS);
      ResultSet mRS = mPS.executeQuery();
      // Only the first matching row is read, and its value passes through StringUtil.scrub before
      // being returned.
      if (mRS != null && mRS.first()) {
        valueS = StringUtil.scrub(mRS.getString("wovalue"));
        System.out.println("PEP IMPORT VALUE FOR WEBOPTIONS PARAMETER (" + parameterS + ") is:  " + valueS);
      }
      else {
        System.out.println("PEP IMPORT LOGIC - NO RECORDS WERE FOUND IN WEBOPTIONS FOR THE FILE AND DISTRICT NAME...PLEASE SETUP THE REQUIRED RECORD IN WEBOPTIONS FOR THIS DISTRICT:  "
            + indistS + " AND WOPARAMETER:  " + parameterS + ", AND WOAPPLICATION = 'peImportPEP'");
      }
    }
    catch (Exception gopts) {
      gopts.printStackTrace();
      System.out.println("SEE PROBLEM ABOVE, FOUND WHILE READING IN THE FILE AND DISTRICT NAME FROM WEBOPTIONS FOR THE PEP IMPORT JPAMSCRONS PROGRAM");
    }
    headV.addElement("prefvalue");
    dataV.addElement(valueS);
    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
  }

  /**
   * Appends the text and a newline; any write failure, including a null writer, is printed with
   * the text and not rethrown, so audit writes never stop an import.
   */
  private static void writeRec(String writeString, BufferedWriter bw) throws Exception {
    try {
      bw.write(writeString + "\n");
    }
    catch (Exception ex) {
      System.out.println("An error occurred while writing change record, in writeRec() in peImportPEPLogic: "
          + writeString);
      ex.printStackTrace();
    }
  }

  /**
   * Runs the import once the options are valid: it builds all prepared statements, processes the
   * PEP lines through processPEPFile, and, unless a system error was recorded, rebuilds contracts
   * from the staging table when salary updates are on, then always sets home-base flags, reports
   * HR records absent from the file and updates contract dates. The staging table is cleared at
   * the end unless the method returned early on a system error.
   */
  public static void processImportRequest(HashMap inHM, PCLDataLink dlink, String syncContractsS, String multiContsS, Vector inssnAddedToHRV, String contYearS, String logdistrictS, boolean process300recordsBool, PCLPersonnelFunctions plogic) throws Exception {
    // Works on a copy, so the vector created in importPEPData is never changed by this method.
    Vector ssnAddedToHRV = (Vector) inssnAddedToHRV.clone();
    String errorS = "";
    boolean yrerrBool = false;
    try {
      String dontimporttenureS = "false";
      try {
        // The resolved 'dontimporttenure' text decides whether the pestaff insert and update
        // statements carry the four tenure columns.
        dontimporttenureS = StringUtil.scrub( (String) inHM.get("dontimporttenure"));
      }
      catch (Exception e) {
    	  e.printStackTrace();
      }

      // Stored in inHM because processPEPFile takes every statement it needs from the 'pstmtsHM'
      // entry rather than as parameters.
      HashMap pstmtsHM = createPreparedStatements(dlink, plogic, dontimporttenureS);
      inHM.put("pstmtsHM", pstmtsHM);
      // processPEPFile starts from this vector and returns the SSNs it inserted as element 0 of
      // its result row.
      inHM.put("ssnAddedToHRV", ssnAddedToHRV);

      boolean checkSalaryBool = false;
      if (inHM.containsKey("updateSalary")) {
        // Only the text 'true', in any case, enables salary updates; this flag also decides
        // whether updateContracts runs at all.
        checkSalaryBool = Boolean.valueOf(inHM.get("updateSalary").toString()).booleanValue();
      }
      boolean fromWebBool = false;
      try{
          if(inHM.containsKey("fromWebBool")){
              fromWebBool = Boolean.valueOf((String)inHM.get("fromWebBool")).booleanValue();
          }
      }catch(Exception e){
          e.printStackTrace();
      }

      PamsData pPD = processPEPFile(inHM, dlink, process300recordsBool, fromWebBool);
      if (pPD != null && pPD.getRowCount() > 0) {
        try {
          try {
            // Element 0 of the result row is the vector of SSNs inserted into HR during this run;
            // updateContracts adds their contracts without deleting any first, and
            // updateMinutesAndSalaryInformation skips them.
            ssnAddedToHRV = (Vector) pPD.get_ROWS().elementAt(0);
            if (ssnAddedToHRV == null) {
              ssnAddedToHRV = new Vector(1, 1);
            }
          }
          catch (Exception ginfo) {
        	  ginfo.printStackTrace();
          }
        }
        catch (Exception preq) {
      	  preq.printStackTrace();
        }
      }
      // systemerrorsPD is static, is shared by every call, and is not cleared here. Once it holds
      // rows, the import returns at this point, skipping the contract updates and the
      // pepToPamEOY clear below.
      if (systemerrorsPD.getRowCount() > 0) {
        return;
      }

      if (yrerrBool == false) {
        boolean hasMultiContBool = false;
        try {
          // Only 'true', in any case, turns on multiple-contract handling, which spreads salaries
          // per obj and func instead of across all of an employee's contracts.
          if (multiContsS.equalsIgnoreCase("true")) {
            hasMultiContBool = true;
          }
        }
        catch (Exception setmcont) {
        	setmcont.printStackTrace();
        }
        boolean syncContBool = false;
        try {
          if (syncContractsS.equalsIgnoreCase("true")) {
            syncContBool = true;
          }
        }
        catch (Exception setsync) {
              setsync.printStackTrace();
        }

        // Contracts are rebuilt from the staging table only when salary updates are on; otherwise
        // pesitpos changes only through the site-flag and date updates below.
        if (checkSalaryBool == true) {
          HashMap uHM = new HashMap();
          // updateContracts reads the connection, the options and each statement by name from this
          // one map, so the keys must match the names it looks up.
          uHM.put("ssnAddedToHRV", ssnAddedToHRV);
          uHM.put("dlink", dlink);
          uHM.put("logdistrict", logdistrictS);
          uHM.put("syncBool", syncContBool);
          uHM.put("payrollHasMultipleContracts", hasMultiContBool);
          uHM.put("chkSalaryBool", checkSalaryBool);

          uHM.put("syncPesitposDelPS", (PreparedStatement) pstmtsHM.get("syncPesitposDelPS"));
          uHM.put("getPersonalinfo", (PreparedStatement) pstmtsHM.get("getPersonalinfo"));
          uHM.put("getPesitposForSsnSiteObjFuncBeginEnd", (PreparedStatement) pstmtsHM.get("getPesitposForSsnSiteObjFuncBeginEnd"));
          uHM.put("getSiteFlagPS", (PreparedStatement) pstmtsHM.get("getSiteFlagPS"));
          uHM.put("getPeptopameoyForSsnBeginEnd", (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsnBeginEnd"));
          uHM.put("getPeptopameoyForSsnSiteObjFuncBeginEnd", (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsnSiteObjFuncBeginEnd"));
          uHM.put("insertIntoPesitpos", (PreparedStatement) pstmtsHM.get("insertIntoPesitpos"));
          uHM.put("removeContractsForSsnSiteObjFuncBeginEnd", (PreparedStatement) pstmtsHM.get("removeContractsForSsnSiteObjFuncBeginEnd"));
          uHM.put("countPesitposForObjfunc", (PreparedStatement) pstmtsHM.get("countPesitposForObjfunc"));
          uHM.put("getPeptopameoyForSsnObjFunc", (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsnObjFunc"));
          uHM.put("updateAllPesitposSalaryObjFunc", (PreparedStatement) pstmtsHM.get("updateAllPesitposSalaryObjFunc"));
          uHM.put("getPesitposForSsnObjFunc", (PreparedStatement) pstmtsHM.get("getPesitposForSsnObjFunc"));
          uHM.put("updateOnePesitposSalary", (PreparedStatement) pstmtsHM.get("updateOnePesitposSalary"));
          uHM.put("countPesitposAll", (PreparedStatement) pstmtsHM.get("countPesitposAll"));
          uHM.put("getPeptopameoyForSsn", (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsn"));
          uHM.put("updateAllPesitposSalary", (PreparedStatement) pstmtsHM.get("updateAllPesitposSalary"));
          uHM.put("getPesitposForSsn", (PreparedStatement) pstmtsHM.get("getPesitposForSsn"));
          uHM.put("countPesitpos1300", (PreparedStatement) pstmtsHM.get("countPesitpos1300"));
          updateContracts(uHM, new Vector(1, 1), new Vector(1, 1));
        }

        try {
          // Runs whether or not salary updates are on; each of the three steps has its own catch
          // so a failure in one does not block the next.
          updateHomeBaseSiteFlags(contYearS, dlink, logdistrictS, (PreparedStatement) pstmtsHM.get("getPersonalinfo"), (PreparedStatement) pstmtsHM.get("updatePesitposHmBaseN"), (PreparedStatement) pstmtsHM.get("updatePesitposHmBaseY"));
        }
        catch (Exception upsflags) {
        	upsflags.printStackTrace();
        }
        try {
          // Lists HR employees and contracts for the year that have no staged line, honoring the
          // same multiple-contract flag.
          checkForMissingRecords(dlink, contYearS, logdistrictS, (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsn"), new Vector(1, 1), hasMultiContBool, (PreparedStatement) pstmtsHM.get("getPesitposForSsn"), (PreparedStatement)pstmtsHM.get("getPeptopameoyForSsnObjFunc"));
        }
        catch (Exception missrec) {
          missrec.printStackTrace();
          System.out.println("ERROR in checkForMissingRecords:  " + missrec.toString());
        }

        try {
          HashMap uHM = new HashMap();
          uHM.put("dlink", dlink);
          uHM.put("district", logdistrictS);
          // importPEPData wrote the resolved year back into inHM, so this is the checked contract
          // year rather than the raw request value.
          uHM.put("contractyear", inHM.get("contractyear").toString());
          uHM.put("payrollHasMultipleContracts", hasMultiContBool);
          uHM.put("getPersonalinfo", (PreparedStatement) pstmtsHM.get("getPersonalinfo"));
          updateContractDates(uHM, dlink);
        }
        catch (Exception updates) {
          updates.printStackTrace();
        }
      }

      try {
        // Empties the staging table so nothing carries into the next run; a failure here is only
        // printed.
        clearPEPToPamEOYTable(dlink);
      }
      catch (Exception ctempdb) {
    	  ctempdb.printStackTrace();
      }
    }
    catch (Exception pfile) {
      System.out.println("ERROR in 'processImportRequest'..." + pfile.toString());
      pfile.printStackTrace();
      errorS = "Problem processing the import file...ERROR:  " + pfile.toString();
    }
  }

  /**
   * Looks up the code stored under the decimal text of statelocationI and returns an empty string
   * when the key is absent. Keys 1 to 5 are the slots filled by createJPamsStateEthHMap.
   */
  private static String getJPamsEthnic(int statelocationI, HashMap ethnicHM) throws Exception {
    String newethS = "";
    try {
      if (ethnicHM.containsKey(String.valueOf(statelocationI))) {
        newethS = ethnicHM.get(String.valueOf(statelocationI)).toString();
        if (newethS == null) {
          newethS = "";
        }
        newethS = newethS.trim();
      }
    }
    catch (Exception geteth) {
    	geteth.printStackTrace();
    }
    return newethS;
  }

  /**
   * Scans the manual's race entries, each a code, a space and a description, and picks one code
   * per group by words in the description: 'Indian', 'Asian', 'Black', 'Hispanic' (not 'Not
   * Hispanic') and 'White'. The checks run in that order, so an entry matching two words goes to
   * the first group, and a later entry for a group overwrites an earlier one. Entries without a
   * space are ignored. The map uses keys 1 Hispanic, 2 Indian, 3 Asian/Pacific, 4 Black and 5
   * White, with an empty code when a group is not found.
   */
  private static HashMap createJPamsStateEthHMap(Vector ethnicV) throws Exception {
    HashMap retHM = new HashMap();
    try {
      String hispanicS = "";
      String indianS = "";
      String asianpacificS = "";
      String blackS = "";
      String whiteS = "";

      for (int rI = 0; rI < ethnicV.size(); rI++) {
        String jcodeS = ethnicV.elementAt(rI).toString();
        if (jcodeS == null) {
          jcodeS = "";
        }
        jcodeS = jcodeS.trim();
        if (!jcodeS.equals("") && jcodeS.indexOf(" ", 0) > -1) {
          String descS = jcodeS;
          // The code is the text before the first space; the full entry is kept in descS for the
          // word checks below.
          jcodeS = jcodeS.substring(0, jcodeS.indexOf(" ", 0));
          jcodeS = jcodeS.trim();

          if (descS.contains("Indian")) {
            indianS = jcodeS;
          }
          else if (descS.contains("Asian")) {
            asianpacificS = jcodeS;
          }
          else if (descS.contains("Black")) {
            blackS = jcodeS;
          }
          else if (descS.contains("Hispanic") && !descS.contains("Not Hispanic")) {
            hispanicS = jcodeS;
          }
          else if (descS.contains("White")) {
            whiteS = jcodeS;
          }
        }
      }
      //fill the hashmap with the jpams codes for the state codes
      retHM.put("1", hispanicS);
      retHM.put("2", indianS);
      retHM.put("3", asianpacificS);
      retHM.put("4", blackS);
      retHM.put("5", whiteS);
    }
    catch (Exception chmap) {
    	chmap.printStackTrace();
    }
    return retHM;
  }

  /**
   * Uses a count query as an existence probe: if the probe or the truncate throws, the table is
   * taken as absent and is created together with its ssn/obj/func index in one statement. The
   * columns mirror the PEP200 fields stored by insertIntoPeptopameoy, with five salary, fund and
   * salary-type groups per row. A failed create is only printed.
   */
  public static void testAndTruncatePEPToPamDBase(PCLDataLink dlink) throws Exception {
    try {
      dlink.execute("select count(1) from pepToPamEOY", true);
      dlink.execute("truncate table pepToPamEOY", true);
    }
    catch (Exception ex) {
      System.out.println("Creating Temporary Table: peToPamEOY, in testAndTruncatePEPToPamDBase() in peImportPEPLogic!");
      String SQL = "CREATE table pepToPamEOY (pepssn char(9), pepschoolyr char(4), " +
                   "pepsite char(6), pepbegin date, pepend date, " +
                   "pepobj char(3), pepfunc char(4), pepminutes numeric(6, 0), " +
                   "pepsal1 numeric(6, 0), pepfund1 char(2), " +
                   "pepsaltype1 char(1), pepsal2 numeric(6, 0), " +
                   "pepfund2 char(2), pepsaltype2 char(1), " +
                   "pepsal3 numeric(6, 0), pepfund3 char(2), " +
                   "pepsaltype3 char(1), pepsal4 numeric(6, 0), " +
                   "pepfund4 char(2), pepsaltype4 char(1), " +
                   "pepsal5 numeric(6, 0), pepfund5 char(2), " +
                   "pepsaltype5 char(1), pepsiteflag char(1)); create index pepToPamEOY_index on pepToPamEOY (pepssn, pepobj, pepfunc)";

      try {
        dlink.execute(SQL, true);
      }
      catch (Exception ex2) {
        System.out.println("An error occurred while creating Temporary Table: peToPamEOY, in testAndTruncatePEPToPamDBase() in peImportPEPLogic!");
        ex2.printStackTrace();
      }
    }
  }

	/********************************************************************************
	Method Name:	public static HashMap createPreparedStatements()
	Description:	Takes a TalveLio.misc.PCLDataLink, a PCLPersonnelFunctions
	and the "don't import tenure" flag as parameters and returns a HashMap of the
	PreparedStatements used by the import, keyed by name.

	Requires:		TalveLio.misc.PCLDataLink.
	********************************************************************************/
	public static HashMap createPreparedStatements(PCLDataLink dlink, PCLPersonnelFunctions plogic, String dontimporttenureS)
	throws Exception
	{
		// Builds every statement the import uses and returns them keyed by name. Each one is
		// prepared in its own try, so a failure leaves that key mapped to null while the rest are
		// still built. Callers fetch statements by these exact names, for example
		// 'getPersonalinfo' and 'updatePestaff'.
		HashMap retHM = new HashMap();
		PreparedStatement clearContractSalaryInformation = null;
		PreparedStatement countPesitposAll = null;
		PreparedStatement countPesitposForObjfunc = null;
		PreparedStatement countPesitpos1300 = null;
		PreparedStatement getPeptopameoyForSsn = null;
		PreparedStatement getPeptopameoyForSsnObjFunc = null;
		PreparedStatement getPeptopameoyForSsnSiteObjFuncBeginEnd = null;
		PreparedStatement getPersonalinfo = null;
		PreparedStatement getPesitposBeginEndForSsn = null;
		PreparedStatement getPesitposForSsn = null;
		PreparedStatement getPesitposForSsnObjFunc = null;
		PreparedStatement getPesitposForSsnSiteObjFuncBeginEnd = null;
		PreparedStatement getPestaff = null;
		PreparedStatement insertIntoPepheader = null;
		PreparedStatement insertIntoPeptopameoy = null;
		PreparedStatement insertIntoPersonalinfo = null;
		PreparedStatement insertIntoPesitpos = null;
		PreparedStatement insertIntoPestaff = null;
		PreparedStatement removeContractsForSsnSiteObjFuncBeginEnd = null;
		PreparedStatement updateAllPesitposSalary = null;
		PreparedStatement updateAllPesitposSalaryObjFunc = null;
		PreparedStatement updateDemographics = null;
		PreparedStatement updateDemographicsWithoutEduLvl = null;
		PreparedStatement updateDemographics2 = null;
		PreparedStatement updateDemographics2WithoutEduLvl = null;
		PreparedStatement updateOnePesitposSalary = null;
		PreparedStatement updatePEPHeader = null;
		PreparedStatement updatePesitposHmBaseN = null;
		PreparedStatement updatePesitposHmBaseY = null;
		PreparedStatement updatePestaff = null;
		PreparedStatement getSiteFlagPS=null;
		PreparedStatement getPeptopameoyForSsnBeginEnd=null;
		PreparedStatement syncPesitposDelPS=null;
		PreparedStatement updatePestaffTenureonly=null;

		String subcodesListS = "";

		try {
			// The sub-object code list is spliced as text into every 'obj not in (...)' clause
			// below, so contracts with those obj codes are left out of the counts, salary spreads
			// and sync deletes.
			subcodesListS = plogic.getsubobjectCodesList(dlink);  // Used to exclude subobj codes
			plogic = null;
			}
		catch (Exception bsubs) {
			bsubs.printStackTrace();
			}

		try
		{
			// Zeroes minutes and all five salary groups, and nulls their fund and code, on one
			// employee's contracts for a given year, obj and func.
			String SQL = "update pesitpos set annualminutes = '0', salary1 = '0', fund1 = null, salaryCode1 = null, salary2 = '0', fund2 = null, salaryCode2 = null, salary3 = '0', fund3 = null, salaryCode3 = null, salary4 = '0', fund4 = null, salaryCode4 = null, salary5 = '0', fund5 = null, salaryCode5 = null where ref = ? and schoolyr = ? and obj = ? and func = ?";
			try
			{
				clearContractSalaryInformation = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: clearContractSalaryInformation, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Counts an employee's contracts for a year outside the sub-object codes;
			// updatePesitposRecSalaryAll divides the staged totals by this count.
			SQL = "select count(*) from pesitpos where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") ";
			try
			{
				countPesitposAll = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: countPesitposAll, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Counts contracts for one obj and func; in multiple-contract mode it is the divisor
			// for that pair's staged totals.
			SQL = "select count(*) from pesitpos where ref = ? and schoolyr = ? and obj = ? and obj not in ("+subcodesListS+") and func = ?";
			try
			{
				countPesitposForObjfunc = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: countPesitposForObjfunc, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Counts contracts with func strictly between 1300 and 1400, that is 1301 to 1399;
			// updatePesitposRecSalaryAll uses it as the divisor for salary-type '3' amounts.
			SQL = "select count(*) from pesitpos where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") and func > 1300 and func < 1400";
			try
			{
				countPesitpos1300 = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: countPesitpos1300, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// All staged lines for one ssn: checkForMissingRecords uses it as an existence test
			// and updatePesitposRecSalaryAll sums every line of the employee.
			SQL = "select * from peptopameoy where pepssn = ?";
			try
			{
				getPeptopameoyForSsn = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPeptopameoyForSsn, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Staged lines for one ssn, obj and func, summed by updatePesitposRecSalaryByObjFunc
			// and checked by checkForMissingRecords.
			SQL = "select * from peptopameoy where pepssn = ? and pepobj = ? and pepfunc = ?";
			try
			{
				getPeptopameoyForSsnObjFunc = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPeptopameoyForSsnObjFunc, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Staged lines matching year, ssn, site, obj, func and exact begin and end dates;
			// addPesitposRec copies each match into pesitpos.
			SQL = "select * from peptopameoy where pepschoolyr = ? and pepssn = ? and pepsite = ? "
			+ "and pepobj = ? and pepfunc = ? and pepbegin = ? and pepend = ?";
			try
			{
				getPeptopameoyForSsnSiteObjFuncBeginEnd = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPeptopameoyForSsnSiteObjFuncBeginEnd, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Selects one employee by ssn and district; getRecnumAndIdFromHR, the demographic
			// updates and getHRHQData all run this one statement and read the named columns from
			// it.
			SQL = "select recnum, pefirstname, pemiddlename, pelastname, pegensuffix, pesid, peemployeestatuscode, peretiree, peretire, pehighestedu, perace1, pesex, pecerttype, pecertno, pecertsuffix, pecertexcept, pecertarea, pecertissue, pecertvalid, pehqarea1, pehqhow1, pehqarea2, pehqhow2, pehqarea3, pehqhow3, pehqarea4, pehqhow4, pehqarea5, pehqhow5, pehqarea6, pehqhow6, pehqarea7, pehqhow7, pehqarea8, pehqhow8, pehqarea9, pehqhow9, pehqarea10, pehqhow10, pehqarea11, pehqhow11, pehqarea12, pehqhow12, pehqarea13, pehqhow13, pehqarea14, pehqhow14, pejobclass, perace2, perace3, perace4, perace5, peethnicity,pehiredate from personalinfo where pessn = ? and pedistrict=? ";
			try
			{
				getPersonalinfo = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPersonalinfo, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Earliest begin date and latest end date over an employee's contracts for a year,
			// outside the sub-object codes.
			SQL = "select min(begindate) as begindate, max(enddate) as enddate from pesitpos where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") ";
			try
			{
				getPesitposBeginEndForSsn = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPesitposBeginEndForSsn, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// distinct on (obj, func) keeps one row per obj/func pair, so
			// updatePesitposRecSalaryAll and checkForMissingRecords see one record, with its
			// recnum, per pair.
			SQL = "select distinct on (obj, func) obj, func, recnum from pesitpos where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") ";
			try
			{
				getPesitposForSsn = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPesitposForSsn, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// All contracts for one obj and func; updatePesitposRecSalaryByObjFunc puts the
			// division remainders on the first one by its recnum.
			SQL = "select * from pesitpos where ref = ? and schoolyr = ? and obj = ? and obj not in ("+subcodesListS+") and func = ?";
			try
			{
				getPesitposForSsnObjFunc = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPesitposForSsnObjFunc, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Matches ref, year, site, obj and func only; no dates are compared.
			// countPesitposForSsnSiteObjFuncBeginEnd counts its rows.
			SQL = "select * from pesitpos where ref = ? and schoolyr = ? and site = ? and obj = ? and obj not in ("+subcodesListS+") and func = ?";
			try
			{
				getPesitposForSsnSiteObjFuncBeginEnd = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPesitposForSsnSiteObjFuncBeginEnd, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// The employee's pestaff row for a year, keyed by the personalinfo recnum;
			// updatePestaffRec reads only the first row.
			SQL = "select * from pestaff where personalrec = ? and schoolyr = ?";
			try
			{
				getPestaff = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: getPestaff, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Column order is year, sponsor, then sales tax, admin, instruct and support;
			// insertPEPHeaderRec binds in exactly this order.
			SQL = "insert into pepheader (schoolYr, sponsor, salesTax, admin, instruct, support) values (?, ?, ?, ?, ?, ?)";
			try
			{
				insertIntoPepheader = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPepheader, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Begin and end dates arrive as MM/dd/yyyy text and are converted by to_date; the 24
			// placeholders follow the column list, with five salary, fund and type groups and the
			// site flag last.
			SQL = "insert into peptopameoy (pepssn, pepschoolyr, pepsite, pepbegin, pepend, pepobj, pepfunc, pepminutes, pepsal1, pepfund1, pepsaltype1, pepsal2, pepfund2, pepsaltype2, pepsal3, pepfund3, pepsaltype3, pepsal4, pepfund4, pepsaltype4, pepsal5, pepfund5, pepsaltype5, pepsiteflag) "+
				"values (?, ?, ?, to_date(?,'MM/dd/yyyy'), to_date(?,'MM/dd/yyyy'), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			try
			{
				insertIntoPeptopameoy = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPeptopameoy, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Binds 38 values in this column order, then writes fixed creator text, current_date
			// and getVersion() into the audit columns; insertPersonalinfoRec fills positions 1 to
			// 38.
			SQL = "insert into personalinfo (pedistrict, pessn, pesid, pelastname, pegensuffix, pefirstname, pemiddlename, pesex, perace1, pecerttype, pecertno, pecertsuffix, pecertexcept, pehighestedu, peretire, peretiree, peemployeestatuscode, pehqarea1, pehqarea2, pehqarea3, pehqarea4, pehqarea5, pehqarea6, pehqarea7, pehqarea8, pehqarea9, pehqarea10, pehqarea11, pehqarea12, pehqarea13, pehqarea14, peleave,perace2,perace3,perace4,perace5,peethnicity, pehiredate,pecreatewhotext,pecreatedatetimestamp,pecreateversiontext) " +
					 "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,'peImportPEPCron',current_date,'"+getVersion()+"')";
			try
			{
				insertIntoPersonalinfo = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPersonalinfo, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Begin and end go through to_date with yyyy-MM-dd; addPesitposRec binds 24 values and
			// the last three audit columns are fixed text, date and version.
			SQL = "INSERT into pesitpos (ref, schoolyr, site, begindate, obj, func, enddate, annualminutes, salary1, fund1, salarycode1, salary2, fund2, salarycode2, salary3, fund3, salarycode3, salary4, fund4, salarycode4, salary5, fund5, salarycode5, siteflag,ppcreatewhotext,ppcreatedatetimestamp,ppcreateversiontext) "+
				  "VALUES (?, ?, ?, to_date(?,'yyyy-MM-dd'), ?, ?, to_date(?,'yyyy-MM-dd'), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,'peImportPEPCron',current_date,'"+getVersion()+"' ) ";
			try
			{
				insertIntoPesitpos = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPesitpos, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// With tenure imported the statement has 16 placeholders, otherwise 12;
			// insertPestaffRec binds 13 to 16 only when its tenure flag is off, so both must
			// follow the same option. The check here is an exact 'true' match.
			SQL = "insert into pestaff (schoolyr, expyr, sabbatical, pip, totalsalary, salaryreductcode, emptype, contractday, minute, personalrec, psdemandsa,psperformancesa ";
			if(!dontimporttenureS.equals("true")) {
				SQL+=",pstenurestatus,pstenurereason,pstenureda,pstenuredl ";
			}
			SQL+=	") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
			if(!dontimporttenureS.equals("true")) {
				SQL+=	", ?, ?, ?, ? ";
			}
			SQL+=")";
			try
			{
				insertIntoPestaff = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: insertIntoPestaff, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Deletes every contract for one ref, year, site, obj and func, whatever its begin and
			// end dates.
			SQL = "delete from pesitpos where ref = ? and schoolyr = ? and site = ? and obj = ? and func = ?";
			try
			{
				removeContractsForSsnSiteObjFuncBeginEnd = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: removeContractsForSsnSiteObjFuncBeginEnd, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Overwrites minutes and all five salary groups on every contract of an employee for a
			// year outside the sub-object codes, leaving untouched any record whose salary code is
			// '4' or '5' in any slot. Sixteen values come first, then ref at 17 and year at 18.
			SQL = 	"update pesitpos set annualminutes = ?, salary1 = ?, fund1 = ?, "
					+ "salarycode1 = ?, salary2 = ?, fund2 = ?, salarycode2 = ?, "
					+ "salary3 = ?, fund3 = ?, salarycode3 = ?, salary4 = ?, fund4 = ?, "
					+ "salarycode4 = ?, salary5 = ?, fund5 = ?, salarycode5 = ? "
					+ "where ref = ? and schoolyr = ? and obj not in ("+subcodesListS+") "
					+ "and (salarycode1 is null or not salarycode1 in ('4','5')) "
					+ "and (salarycode2 is null or not salarycode2 in ('4','5')) "
					+ "and (salarycode3 is null or not salarycode3 in ('4','5')) "
					+ "and (salarycode4 is null or not salarycode4 in ('4','5')) "
					+ "and (salarycode5 is null or not salarycode5 in ('4','5'))";
			try
			{
				updateAllPesitposSalary = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateAllPesitposSalary, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Same as updateAllPesitposSalary but limited to one obj and func, which are bound at
			// 19 and 20 after ref and year.
			SQL = 	"update pesitpos set annualminutes = ?, salary1 = ?, fund1 = ?, "
					+ "salarycode1 = ?, salary2 = ?, fund2 = ?, salarycode2 = ?, salary3 = ?, "
					+ "fund3 = ?, salarycode3 = ?, salary4 = ?, fund4 = ?, salarycode4 = ?, "
					+ "salary5 = ?, fund5 = ?,  salarycode5 = ? "
					+ "where ref = ? and schoolyr = ? and obj = ? and func = ? and obj not in ("+subcodesListS+") "
					+ "and (salarycode1 is null or not salarycode1 in ('4', '5')) "
					+ "and (salarycode2 is null or not salarycode2 in ('4', '5')) "
					+ "and (salarycode3 is null or not salarycode3 in ('4', '5')) "
					+ "and ( salarycode4 is null or not salarycode4 in ('4', '5')) "
					+ "and (salarycode5 is null or not salarycode5 in ('4', '5'))";
			try
			{
				updateAllPesitposSalaryObjFunc = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateAllPesitposSalaryObjFunc, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Fifty placeholders: fifteen leading fields ending with hire date, 28 HQ area and
			// method values from 16 to 43, four extra races and ethnicity at 44 to 48, then ssn
			// and district; updatePersonalinfoRec binds these exact positions.
			SQL = "update personalinfo set pelastname = ?, pegensuffix = ?, " +
					"pefirstname = ?, pemiddlename = ?,"+
					" pesex = ?,perace1 = ?, pecerttype = ?, pecertno = ?, " +
					"pecertsuffix = ?, pecertexcept = ?, pehighestedu = ?, " +
					"peretire = ?, peretiree = ?, peemployeestatuscode = ?, pehiredate=?, " +
					"pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, "+
					"pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, " +
					"pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, " +
					"pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, " +
					"pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, " +
					"pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, " +
					"pehqarea13 = ?,"+
					" pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ?, "+
					"perace2 = ?,perace3 = ?,perace4 = ?,perace5 = ?, "+
					"peethnicity=? " +
					"where pessn = ?";

			// Appending the district keeps the update to the employee's row in that district, as
			// the lookup statement does.
			SQL+=" and pedistrict=? ";

			try
			{
				updateDemographics = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateDemographics, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Same as updateDemographics without pehighestedu, so each later position moves down
			// one: HQ values 15 to 42, races and ethnicity 43 to 47, ssn 48 and district 49.
			SQL = "update personalinfo set pelastname = ?, pegensuffix = ?, " +
					"pefirstname = ?, pemiddlename = ?,"+
					" pesex = ?,perace1 = ?, pecerttype = ?, pecertno = ?, " +
					"pecertsuffix = ?, pecertexcept = ?, " +
					"peretire = ?, peretiree = ?, peemployeestatuscode = ?,"+
					" pehiredate=?, " +
					"pehqarea1 = ?, pehqhow1 = ?," +
					" pehqarea2 = ?, pehqhow2 = ?, "+
					"pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, " +
					"pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, "+
					"pehqhow6 = ?, " +
					"pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, " +
					"pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, " +
					"pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?," +
					" pehqhow12 = ?, " +
					"pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ?, "+
					"perace2 = ?,perace3 = ?,perace4 = ?,perace5 = ?,peethnicity=? "
					+ "where pessn = ? and pedistrict=? ";

			try
			{
				updateDemographicsWithoutEduLvl = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateDemographicsWithoutEduLvl, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Classified-staff version with no certificate type, number or suffix: eleven leading
			// fields, HQ values 12 to 39, races and ethnicity 40 to 44, certificate exception 45,
			// ssn 46 and district 47.
			SQL = "update personalinfo set pelastname = ?, pegensuffix = ?, " +
					"pefirstname = ?, pemiddlename = ?,"+
					" pesex = ?,perace1 = ?, pehighestedu = ?, " +
					"peretire = ?, peretiree = ?, peemployeestatuscode = ?,"+
					" pehiredate=?, " +
					"pehqarea1 = ?, pehqhow1 = ?," +
					" pehqarea2 = ?, pehqhow2 = ?, "+
					"pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, " +
					"pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, " +
					"pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, " +
					"pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, " +
					"pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?," +
					" pehqhow12 = ?, " +
					"pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ?, "+
					"perace2 = ?, perace3 = ?, perace4 = ?, perace5 = ?, " +
					"peethnicity=?, "+
					"pecertexcept=? " +
					"where pessn = ? and pedistrict=? ";


			try
			{
				updateDemographics2= dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateDemographics2, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Same as updateDemographics2 without education level: HQ values 11 to 38, races and
			// ethnicity 39 to 43, exception 44, ssn 45 and district 46.
			SQL = "update personalinfo set pelastname = ?, pegensuffix = ?, " +
					"pefirstname = ?, pemiddlename = ?,"+
					" pesex = ?,perace1 = ?, " +
					"peretire = ?, peretiree = ?, peemployeestatuscode = ?,"+
					" pehiredate=?, " +
					"pehqarea1 = ?, pehqhow1 = ?," +
					" pehqarea2 = ?, pehqhow2 = ?, "+
					"pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, " +
					"pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, " +
					"pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, " +
					"pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, " +
					"pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?," +
					" pehqhow12 = ?, " +
					"pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ?, "+
					"perace2 = ?, perace3 = ?, perace4 = ?, perace5 = ?, " +
					"peethnicity=?, " +
					"pecertexcept=? " +
					"where pessn = ?";

			SQL+=" and pedistrict=? ";

			try
			{
				updateDemographics2WithoutEduLvl= dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateDemographics2WithoutEduLvl, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Updates one contract by its recnum; it carries no salary-code filter and is used for
			// remainder amounts and for per-record updates.
			SQL = "update pesitpos set annualminutes = ?, salary1 = ?, fund1 = ?, "
					+ "salarycode1 = ?, salary2 = ?, fund2 = ?, salarycode2 = ?, "
					+ "salary3 = ?, fund3 = ?, salarycode3 = ?, salary4 = ?, fund4 = ?, "
					+ "salarycode4 = ?, salary5 = ?, fund5 = ?, salarycode5 = ? "
					+ "where recnum = ?";
			try
			{
				updateOnePesitposSalary = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updateOnePesitposSalary, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Keyed by sponsor and school year; updatePEPHeaderRec inserts a new header when this
			// changes no row.
			SQL = "update pepheader set salesTax = ?, admin = ?, instruct = ?, "
					+ "support = ? where sponsor = ? and schoolyr = ?";
			try
			{
				updatePEPHeader = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePEPHeader, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// updateHomeBaseSiteFlags runs this for all of an employee's contracts in the year and
			// then the 'Y' statement for the home site, so afterwards only contracts at that site
			// are 'Y'.
			SQL = "update pesitpos set siteflag = 'N' where ref = ? and schoolyr = ?";
			try
			{
				updatePesitposHmBaseN = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePesitposHmBaseN, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Marks the home-base site; it must run after the reset to 'N' above, or the reset
			// would clear it.
			SQL = "update pesitpos set siteflag = 'Y' where ref = ? and schoolyr = ? " +
					"and site = ?";
			try
			{
				updatePesitposHmBaseY = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePesitposHmBaseY, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// Ten values, then the four tenure columns when tenure is imported, then personalrec
			// and year; updatePestaffRec continues its index from 11 to match whichever form was
			// built.
			SQL = "update pestaff set expyr = ?, sabbatical = ?, pip = ?, totalsalary = ?, " +
					"salaryreductcode = ?, emptype = ?, contractday = ?, minute = ?, psdemandsa=?, psperformancesa=?  ";
			if(!dontimporttenureS.equals("true")) {
				SQL+=", pstenurestatus=?, pstenurereason=?,pstenureda=?,pstenuredl=? ";
			}
			SQL+=
			"where personalrec = ? and schoolyr = ?";
			try
			{
				updatePestaff = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePestaff, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Writes only the four tenure columns, then personalrec at 5 and year at 6; used when
			// the tenure-only option is set.
			SQL = 	"update pestaff set pstenurestatus=?, pstenurereason=?,pstenureda=?,pstenuredl=?"
				  + " where personalrec = ? and schoolyr = ? ";
			try
			{
				updatePestaffTenureonly = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: updatePestaffTenureonly, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Counts contracts already flagged 'Y'; hasSiteFlag reads the 'cnt' alias.
			SQL = "select count(1) as cnt from pesitpos where ref=? and schoolyr=? and siteflag='Y'";
			try
			{
				getSiteFlagPS = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: site flag fetch, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Staged lines matched by year, ssn and exact begin and end dates; getPeptopamInfo
			// reads the first match.
			SQL="select * from peptopameoy where pepschoolyr=? and pepssn=? and pepbegin=? and pepend=? ";
			try
			{
				getPeptopameoyForSsnBeginEnd = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: site flag fetch, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			// Deletes an employee's contracts for a year whose site starts with the given three
			// characters and whose five salaries add to 0, outside the sub-object codes;
			// updateContracts binds the district code there when the sync option is on.
			SQL="delete from pesitpos where schoolyr=? and ref=? and substr(site,1,3)=? and obj not in ("+subcodesListS+") and (salary1+salary2+salary3+salary4+salary5=0) ";
			try
			{
				syncPesitposDelPS = dlink.prepareStatement(SQL,true);
			}
			catch(Exception ex)
			{
				System.out.println("An error occurred while creating " +
				"PreparedStatement: contract fetch, in " +
				"createPreparedStatements() in peImportPEPLogic!");
				ex.printStackTrace();
			}

			// The keys must match the names callers look up in pstmtsHM; a statement that failed
			// to prepare is stored as null here.
			retHM.put("clearContractSalaryInformation",clearContractSalaryInformation);
			retHM.put("countPesitposAll",countPesitposAll);
			retHM.put("countPesitposForObjfunc",countPesitposForObjfunc);
			retHM.put("countPesitpos1300",countPesitpos1300);
			retHM.put("getPeptopameoyForSsn",getPeptopameoyForSsn);
			retHM.put("getPeptopameoyForSsnObjFunc",getPeptopameoyForSsnObjFunc);
			retHM.put("getPeptopameoyForSsnSiteObjFuncBeginEnd",getPeptopameoyForSsnSiteObjFuncBeginEnd);
			retHM.put("getPersonalinfo",getPersonalinfo);
			retHM.put("getPesitposBeginEndForSsn",getPesitposBeginEndForSsn);
			retHM.put("getPesitposForSsn",getPesitposForSsn);
			retHM.put("getPesitposForSsnObjFunc",getPesitposForSsnObjFunc);
			retHM.put("getPesitposForSsnSiteObjFuncBeginEnd",getPesitposForSsnSiteObjFuncBeginEnd);
			retHM.put("getPestaff",getPestaff);
			retHM.put("insertIntoPepheader",insertIntoPepheader);
			retHM.put("insertIntoPeptopameoy",insertIntoPeptopameoy);
			retHM.put("insertIntoPersonalinfo",insertIntoPersonalinfo);
			retHM.put("insertIntoPesitpos",insertIntoPesitpos);
			retHM.put("insertIntoPestaff",insertIntoPestaff);
			retHM.put("removeContractsForSsnSiteObjFuncBeginEnd",removeContractsForSsnSiteObjFuncBeginEnd);
			retHM.put("updateAllPesitposSalary",updateAllPesitposSalary);
			retHM.put("updateAllPesitposSalaryObjFunc",updateAllPesitposSalaryObjFunc);
			retHM.put("updateDemographics",updateDemographics);
			retHM.put("updateDemographicsWithoutEduLvl",updateDemographicsWithoutEduLvl);
			retHM.put("updateDemographics2",updateDemographics2);
			retHM.put("updateDemographics2WithoutEduLvl",updateDemographics2WithoutEduLvl);
			retHM.put("updateOnePesitposSalary",updateOnePesitposSalary);
			retHM.put("updatePEPHeader",updatePEPHeader);
			retHM.put("updatePesitposHmBaseN",updatePesitposHmBaseN);
			retHM.put("updatePesitposHmBaseY",updatePesitposHmBaseY);
			retHM.put("updatePestaff",updatePestaff);
			retHM.put("getSiteFlagPS",getSiteFlagPS);
			retHM.put("getPeptopameoyForSsnBeginEnd",getPeptopameoyForSsnBeginEnd);
			retHM.put("syncPesitposDelPS",syncPesitposDelPS);
			retHM.put("updatePestaffTenureonly",updatePestaffTenureonly);

		}
		catch(Exception gpstmt)
		{
			gpstmt.printStackTrace();
		}
		return retHM;
	}

/**
 * This method will re-create (update) the PEP Header Record,
 * will "ParseOut"...the ContYr,Sponsor..and other special info.
 */
public static PamsData updatePEPHeaderRec(StringBuffer headerRec,
										  PCLDataLink dlink,
										  PreparedStatement ppHeaderUpStmt,
										  PreparedStatement ppHeaderInsStmt) throws Exception{

  //Get ContYr,Sponsor..and other special info from the hdrRec...
  int iRowCount = 0;
  // Fixed positions on the PEP001 line: year 6-10, sponsor 10-13, and one-character sales tax,
  // admin, instruct and support values at 28, 29, 30 and 31.
  String ConretYr = "";
  String Sponsor = "";
  String supp_raise = "";
  String inst_raise = "";
  String admn_raise = "";
  String sales_tax = "";
  // A header shorter than 32 characters cannot hold the support value at index 31, so it is
  // rejected with an empty result and nothing is written.
  if (headerRec.length() >= 32) {
	ConretYr = headerRec.substring(6,10);
	Sponsor = headerRec.substring(10,13);
	supp_raise = headerRec.substring(31,32);
	inst_raise = headerRec.substring(30,31);
	admn_raise = headerRec.substring(29,30);
	sales_tax = headerRec.substring(28,29);
  }
  else {
	System.out.println("An Invalid PEP 001 (Header) Record was found!");
	return (new PamsData
	(new java.util.Vector(1,1),
	 new java.util.Vector(1,1)));
  }

  /**
   *Create a temp copy of miscJPAMSUtils...
   *we will use the trimData method later on.
   */
  miscJPAMSUtils mjutils = new miscJPAMSUtils(dlink.getConnection());

//update the (Header Rec) in PEPHeaderTable...
try{

  ppHeaderUpStmt.setString(1, mjutils.trimData(sales_tax,1));
  ppHeaderUpStmt.setString(2, mjutils.trimData(admn_raise,1));
  ppHeaderUpStmt.setString(3, mjutils.trimData(inst_raise,1));
  ppHeaderUpStmt.setString(4, mjutils.trimData(supp_raise,1));
  ppHeaderUpStmt.setString(5, mjutils.trimData(Sponsor,3));
  ppHeaderUpStmt.setString(6, mjutils.trimData(ConretYr,4));

  // executeUpdate returns the number of rows changed; 0 means no header exists yet for this
  // sponsor and year and triggers the insert below, while an exception sets -1 so a failed update
  // never falls through to an insert.
  iRowCount = ppHeaderUpStmt.executeUpdate();

} catch(Exception e) {
	iRowCount = -1;
	System.out.println("An error occurred while updating the PEP 001 (Header) Record, in updatePEPHeaderRec() in peImportPEPLogic!");
	e.printStackTrace();
}

	mjutils = null;

//If update did not find rec, then insert it...
if (iRowCount == 0) {
//Insert the HDR Record the PEPHeader Table...
	insertPEPHeaderRec(sales_tax,admn_raise,
					   inst_raise,supp_raise,
					   Sponsor,ConretYr,
					   ppHeaderInsStmt,
					   dlink);
}

//NO RETURN OBJECT NEEDED FOR THIS METHOD...
return (new PamsData
		(new java.util.Vector(1,1),
		new java.util.Vector(1,1)));

}

//End updatePEPHeaderRec()


/**
 * This method will insert the PEP Header Record,
 * after it has been parsed into individual items,
 * inside the updatePEPHeaderRec() method.
 */
public static void insertPEPHeaderRec(String sales_tax, String admn_raise,
									  String inst_raise, String supp_raise,
									  String Sponsor, String ConretYr,
									  PreparedStatement ppHeaderInsStmt,
									  PCLDataLink dlink)
									  throws Exception
{

//Insert the new record...
try{

 //Create a temp copy of miscJPAMSUtils...
 //we will use the trimData method later on.
 miscJPAMSUtils mjutils = new miscJPAMSUtils(dlink.getConnection());

 //Get rid of white space...
 ConretYr = mjutils.trimData(ConretYr,4);
 Sponsor = mjutils.trimData(Sponsor,3);
 sales_tax = mjutils.trimData(sales_tax,1);
 admn_raise = mjutils.trimData(admn_raise,1);
 inst_raise = mjutils.trimData(inst_raise,1);
 supp_raise = mjutils.trimData(supp_raise,1);

 mjutils = null;

 // Binds in insertIntoPepheader's column order, year and sponsor first, whereas the update
 // statement puts those two keys last. Errors are only printed, so a failed insert does not stop
 // the import.
 ppHeaderInsStmt.setString(1, ConretYr);
 ppHeaderInsStmt.setString(2, Sponsor);
 ppHeaderInsStmt.setString(3, sales_tax);
 ppHeaderInsStmt.setString(4, admn_raise);
 ppHeaderInsStmt.setString(5, inst_raise);
 ppHeaderInsStmt.setString(6, supp_raise);

 ppHeaderInsStmt.executeUpdate();

} catch(Exception e) {
	System.out.println("An error occurred while inserting the PEP 001 (Header) Record, in insertPEPHeaderRec() in peImportPEPLogic!");
	e.printStackTrace();
}

}

//End insertPEPHeaderRec()


/**
 * Get Recnum from HR for ssn...and other personal info...!
 * Note: distS == District Code.
 */
public static PamsData getRecnumAndIdFromHR(String ssn, String distS,
											PreparedStatement ppHRStmt,
											PCLDataLink dlink)
											throws Exception
{

// Looks up one employee by ssn and district with the caller's getPersonalinfo statement and
// returns one row in fixed positions: 0 recnum, 1 staff id, 2 job class, 3 first, 4 middle, 5
// last, 6 suffix. With no match or a failed query, recnum is 0 and the strings are empty; every
// caller treats recnum 0 as 'not in HR'.
int recnum = 0;
String idS = "";
ResultSet rs = null;
String firstname = "";
String middlename = "";
String lastname = "";
String gensuffix = "";
String jobClass = "";

PCLPersonnelFunctions pePersonnelFunctions
 = new PCLPersonnelFunctions(dlink.getConnection());

try{

	if (distS == null) { distS = ""; }
	distS = distS.trim();

    ppHRStmt.setString(1,ssn);
    ppHRStmt.setString(2,distS);
    rs = ppHRStmt.executeQuery();

	//Only the first row is used...
    if (rs.first()) {
		recnum = rs.getInt("recnum");
		idS = rs.getString("pesid");
		if (idS == null) { idS = ""; }
		idS = idS.trim();

		firstname = pePersonnelFunctions.getValue(rs,"pefirstname");
		middlename = pePersonnelFunctions.getValue(rs,"pemiddlename");
		lastname = pePersonnelFunctions.getValue(rs,"pelastname");
		gensuffix = pePersonnelFunctions.getValue(rs,"pegensuffix");
		jobClass = pePersonnelFunctions.getValue(rs,"pejobclass");
		if (firstname == null) { firstname = ""; }
		firstname = firstname.trim();
		if (middlename == null) { middlename = ""; }
		middlename = middlename.trim();
		if (lastname == null) { lastname = ""; }
		lastname = lastname.trim();
		if (gensuffix == null) { gensuffix = ""; }
		gensuffix = gensuffix.trim();
		if (jobClass == null) { jobClass = ""; }
		jobClass = jobClass.trim();
	}

} catch(Exception e) {
	System.out.println("An error occurred while retreiving HR Record Number for SSN: '"+ssn+"', " +
					   "in getRecnumAndIdFromHR() in peImportPEPLogic!");
	e.printStackTrace();
}

pePersonnelFunctions.closeResultSet(rs);
pePersonnelFunctions = null;

//Return a PamsData object which contains recnum, idS and the personal info
java.util.Vector theadV = new java.util.Vector(1,1);
java.util.Vector tdataV = new java.util.Vector(1,1);

theadV.addElement("recnum");
theadV.addElement("id");
theadV.addElement("jobClass");
theadV.addElement("firstname");
theadV.addElement("middlename");
theadV.addElement("lastname");
theadV.addElement("gensuffix");

tdataV.addElement(Integer.valueOf(recnum));
tdataV.addElement(idS);
tdataV.addElement(jobClass);
tdataV.addElement(firstname);
tdataV.addElement(middlename);
tdataV.addElement(lastname);
tdataV.addElement(gensuffix);

return (new PamsData
		((java.util.Vector)theadV.clone(),
		 (java.util.Vector)tdataV.clone()));


}

                                                   // for error-message display

  public static PamsData updatePestaffRec(int hrRecnum, String ssn, String contYearS, String expyr, String sabbatical,
      String pip, String totalSalary, String salaryReductionCode, String empType, String contractDayCount,
      String workDayMinuteCount, PreparedStatement getPestaff, PreparedStatement updatePestaff,
      PreparedStatement insertIntoPestaff, PCLDataLink dlink, boolean chkSalaryBool, String lastname, String firstname,
      String middlename, String gensuffix, Vector inerrorV, HashMap tenureHM, boolean tenureonlyBool,
      PreparedStatement updatePestaffTenureonly, String psdemandsaS, String psperformancesaS,
      boolean dontimportTenureBool) throws Exception {

    // Brings the employee's pestaff row for contYearS in line with the PEP100 values. If a row
    // exists, each field is replaced under the rule below and the row is written only when
    // something changed; if none exists, insertPestaffRec adds it. Returns one value, recChanged,
    // false on any failure. Failures caught around the update add a system error row, which stops
    // the whole import at processPEPLine's next check.
    Vector errorV = (Vector) inerrorV.clone();
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    boolean recChanged = false;
    try {
      ssn = ssn == null ? "" : ssn.trim();
      contYearS = contYearS == null ? "" : contYearS.trim();
      expyr = expyr == null ? "" : expyr.trim();
      sabbatical = sabbatical == null ? "" : sabbatical.trim();
      pip = pip == null ? "" : pip.trim();
      totalSalary = totalSalary == null ? "" : totalSalary.trim();
      salaryReductionCode = salaryReductionCode == null ? "" : salaryReductionCode.trim();
      empType = empType == null ? "" : empType.trim();
      contractDayCount = contractDayCount == null ? "" : contractDayCount.trim();
      workDayMinuteCount = workDayMinuteCount == null ? "" : workDayMinuteCount.trim();
      lastname = lastname == null ? "" : lastname.trim();
      firstname = firstname == null ? "" : firstname.trim();
      middlename = middlename == null ? "" : middlename.trim();
      gensuffix = gensuffix == null ? "" : gensuffix.trim();
      psdemandsaS = psdemandsaS == null ? "" : psdemandsaS.trim();
      psperformancesaS = psperformancesaS == null ? "" : psperformancesaS.trim();
      miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());

      /* Don't use tenure hashmap if 'dontimportTenureBool' is true. */
      String tenurestatusS = peImportPEPLogic.getTenureNotAppStatusCode();
      String tenurereasonS = "";
      String tenureadddateS = "";
      String tenurelostdateS = "";
      // Tenure starts from the not-applicable status and empty reason and dates, so an employee
      // without tenure data is compared against those defaults. tenureHM is filled by
      // processPEPLine only for lines longer than 156 characters with tenure import on, and its
      // dates are already yyyy-MM-dd.
      if ((!tenureHM.isEmpty()) && (!dontimportTenureBool)) {
        try {
          tenurestatusS = (String) tenureHM.get("status");
          tenurereasonS = (String) tenureHM.get("reason");
          tenureadddateS = (String) tenureHM.get("addeddate");
          tenurelostdateS = (String) tenureHM.get("lostdate");

          tenurestatusS = tenurestatusS == null ? "" : tenurestatusS.trim();
          tenurereasonS = tenurereasonS == null ? "" : tenurereasonS.trim();
          tenureadddateS = tenureadddateS == null ? "" : tenureadddateS.trim();
          tenurelostdateS = tenurelostdateS == null ? "" : tenurelostdateS.trim();

        } catch (Exception e) {
          tenurestatusS = peImportPEPLogic.getTenureNotAppStatusCode();
          tenurereasonS = "";
          tenureadddateS = "";
          tenurelostdateS = "";
          // reading tenureHM failed so use the not applicable (N/A) settings
          e.printStackTrace();
        }
      }

      // A zero recnum means the employee is not in HR, so nothing is read or written and false is
      // returned.
      if (hrRecnum != 0) {
        java.sql.ResultSet rs = null;
        PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
        /**************************************************
         * Retrieve employee's pestaff record.
         **************************************************/
        try {
          getPestaff.setInt(1, hrRecnum);
          getPestaff.setString(2, contYearS);
          rs = getPestaff.executeQuery();
          // Only the first pestaff row for this person and year is considered; with no row the
          // else branch inserts one.
          if (rs.first()) {
            String dbExpyr = pePersonnelFunctions.getValue(rs, "expyr");
            String dbSabbatical = pePersonnelFunctions.getValue(rs, "sabbatical");
            String dbPip = pePersonnelFunctions.getValue(rs, "pip");
            String dbTotalSalary = pePersonnelFunctions.getValue(rs, "totalsalary");
            String dbSalaryReductionCode = pePersonnelFunctions.getValue(rs, "salaryreductcode");
            String dbEmpType = pePersonnelFunctions.getValue(rs, "emptype");
            String dbContractDayCount = pePersonnelFunctions.getValue(rs, "contractday");
            String dbWorkDayMinuteCount = pePersonnelFunctions.getValue(rs, "minute");
            // get current db tenure values
            String dbtenstatusS = "";
            String dbtenreaS = "";
            String dbtendateaddS = "";
            String dbtendatelostS = "";
            try {
              dbtenstatusS = pePersonnelFunctions.getValue(rs, "pstenurestatus");
              dbtenreaS = pePersonnelFunctions.getValue(rs, "pstenurereason");
              dbtendateaddS = pePersonnelFunctions.getValue(rs, "pstenureda");
              dbtendatelostS = pePersonnelFunctions.getValue(rs, "pstenuredl");
            } catch (Exception e) {
              e.printStackTrace();
            }
            dbtenstatusS = dbtenstatusS == null ? "" : dbtenstatusS.trim();
            dbtenreaS = dbtenreaS == null ? "" : dbtenreaS.trim();
            dbtendateaddS = dbtendateaddS == null ? "" : dbtendateaddS.trim();
            dbtendatelostS = dbtendatelostS == null ? "" : dbtendatelostS.trim();
            // get current db demand and performance values
            String dbpsdemandsaS = "";
            String dbpsperformancesaS = "";
            try {
              dbpsdemandsaS = pePersonnelFunctions.getValue(rs, "psdemandsa");
            } catch (Exception e) {
              e.printStackTrace();
            }
            try {
              dbpsperformancesaS = pePersonnelFunctions.getValue(rs, "psperformancesa");
            } catch (Exception e) {
              e.printStackTrace();
            }
            dbpsdemandsaS = dbpsdemandsaS == null ? "" : dbpsdemandsaS.trim();
            dbpsperformancesaS = dbpsperformancesaS == null ? "" : dbpsperformancesaS.trim();
            // Blank stored demand and performance amounts count as '000000' before comparing, so a
            // blank column and an incoming '000000' are treated as equal.
            if (dbpsdemandsaS.equals("")) {
              dbpsdemandsaS = "000000";
            }
            if (dbpsperformancesaS.equals("")) {
              dbpsperformancesaS = "000000";
            }

            // take the imported tenure values where they differ from the db
            if (!dontimportTenureBool) {
              // When tenure is imported the file always wins for all four tenure fields, even with
              // an empty incoming value, and chkSalaryBool plays no part.
              if (!tenurestatusS.equals(dbtenstatusS)) {
                dbtenstatusS = tenurestatusS;
                recChanged = true;
              }
              if (!tenurereasonS.equals(dbtenreaS)) {
                dbtenreaS = tenurereasonS;
                recChanged = true;
              }
              if (!tenureadddateS.equals(dbtendateaddS)) {
                dbtendateaddS = tenureadddateS;
                recChanged = true;
              }
              if (!tenurelostdateS.equals(dbtendatelostS)) {
                dbtendatelostS = tenurelostdateS;
                recChanged = true;
              }
            }

            try {
              // Every pestaff field uses the same test: with chkSalaryBool off, the stored value
              // is replaced only when it is blank and the incoming one is not; with it on, the
              // incoming value always wins, even when blank. Example: stored '12' and incoming ''
              // keep '12' with the flag off and become '' with it on. Experience years are padded
              // to two digits first, so '5' and '05' compare equal.
              if ((dbExpyr.equals("") || chkSalaryBool) && (!expyr.equals("") || chkSalaryBool)) {
                if (!dbExpyr.equals("")) {
                  if (dbExpyr.length() < 2) {
                    dbExpyr = "0" + dbExpyr;
                  } // put the 0 in front
                }
                if (!expyr.equals("")) {
                  if (expyr.length() < 2) {
                    expyr = "0" + expyr;
                  } // put the 0 in front
                }
                if (!dbExpyr.equals(expyr)) {
                  dbExpyr = expyr;
                  recChanged = true;
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            if ((dbSabbatical.equals("") || chkSalaryBool) && (!sabbatical.equals("") || chkSalaryBool)) {
              if (!dbSabbatical.equals(sabbatical)) {
                dbSabbatical = sabbatical;
                recChanged = true;
              }
            }
            if ((dbPip.equals("") || chkSalaryBool) && (!pip.equals("") || chkSalaryBool)) {
              if (!dbPip.equals(pip)) {
                dbPip = pip;
                recChanged = true;
              }
            }
            if ((dbTotalSalary.equals("") || chkSalaryBool) && (!totalSalary.equals("") || chkSalaryBool)) {
              if (!dbTotalSalary.equals(totalSalary)) {
                dbTotalSalary = totalSalary;
                recChanged = true;
              }
            }
            if ((dbSalaryReductionCode.equals("") || chkSalaryBool) && (!salaryReductionCode.equals("") || chkSalaryBool)) {
              if (!dbSalaryReductionCode.equals(salaryReductionCode)) {
                dbSalaryReductionCode = salaryReductionCode;
                recChanged = true;
              }
            }
            if ((dbEmpType.equals("") || chkSalaryBool) && (!empType.equals("") || chkSalaryBool)) {
              if (!dbEmpType.equals(empType)) {
                dbEmpType = empType;
                recChanged = true;
              }
            }
            if ((dbContractDayCount.equals("") || chkSalaryBool) && (!contractDayCount.equals("") || chkSalaryBool)) {
              if (!dbContractDayCount.equals(contractDayCount)) {
                dbContractDayCount = contractDayCount;
                recChanged = true;
              }
            }
            if ((dbWorkDayMinuteCount.equals("") || chkSalaryBool) && (!workDayMinuteCount.equals("") || chkSalaryBool)) {
              if (!dbWorkDayMinuteCount.equals(workDayMinuteCount)) {
                dbWorkDayMinuteCount = workDayMinuteCount;
                recChanged = true;
              }
            }
            // ---------------------------------------------------control for
            // demand and excellent values
            if ((dbpsdemandsaS.equals("") || chkSalaryBool) && (!psdemandsaS.equals("") || chkSalaryBool)) {
              if (!dbpsdemandsaS.equals(psdemandsaS)) {
                dbpsdemandsaS = psdemandsaS;
                recChanged = true;
              }
            }
            if ((dbpsperformancesaS.equals("") || chkSalaryBool) && (!psperformancesaS.equals("") || chkSalaryBool)) {
              if (!dbpsperformancesaS.equals(psperformancesaS)) {
                dbpsperformancesaS = psperformancesaS;
                recChanged = true;
              }
            }

            // Applied again because, with chkSalaryBool on, a blank incoming amount can have
            // replaced the stored one above.
            if (dbpsdemandsaS.equals("")) {
              dbpsdemandsaS = "000000";
            }
            if (dbpsperformancesaS.equals("")) {
              dbpsperformancesaS = "000000";
            }
            // ----------------------------------------------control for demand
            // and excellent values

            if (recChanged) {
              /**************************************************
               * Update employee's pestaff record.
               **************************************************/
              try {
                // A non-numeric experience, total salary or pip value throws here and reaches the
                // outer catch, which records a system error and so stops the import; only minutes
                // fall back to 0 with an error row.
                int yrs = Integer.parseInt(dbExpyr);
                // dbSabbatical - string
                int ts = Integer.parseInt(dbTotalSalary);
                int pipI = Integer.parseInt(dbPip);
                int minute = 0;
                try {
                  minute = Integer.parseInt(dbWorkDayMinuteCount);
                }

                catch (Exception e) {
                  System.out.println("Error converting to int: " + e.getMessage());
                  e.printStackTrace();
                  // The error row follows getImportErrorHeaders: name with suffix, first, middle,
                  // ssn, empty site and obj-func, then the message.
                  Vector colsV = new Vector(1, 1);
                  colsV.add((lastname + " " + gensuffix).trim());
                  colsV.add(firstname);
                  colsV.add(middlename);
                  colsV.add(ssn);
                  colsV.add("");
                  colsV.add("");
                  colsV.add("minutes converted to 0");
                  peImportPEPLogic.errorsPD.addRow((Vector) colsV.clone());
                  colsV = null;
                }
                // In tenure-only mode every other pestaff field keeps its stored value and only
                // the tenure columns are written.
                if (!tenureonlyBool) {
                  // not tenure only - the entire row will be updated
                  dbpsdemandsaS = dbpsdemandsaS == null ? "" : dbpsdemandsaS.trim();
                  dbpsperformancesaS = dbpsperformancesaS == null ? "" : dbpsperformancesaS.trim();
                  updatePestaff.setInt(1, yrs);
                  // sabbatical is defined as a string in the db...
                  updatePestaff.setString(2, mu.trimData(dbSabbatical, 1));
                  updatePestaff.setInt(3, pipI);
                  updatePestaff.setInt(4, ts);
                  updatePestaff.setString(5, mu.trimData(dbSalaryReductionCode, 2));
                  updatePestaff.setString(6, mu.trimData(dbEmpType, 1));
                  updatePestaff.setString(7, mu.trimData(dbContractDayCount, 5));
                  updatePestaff.setInt(8, minute);
                  updatePestaff.setString(9, dbpsdemandsaS);
                  updatePestaff.setString(10, dbpsperformancesaS);
                  // From position 11 the layout depends on the tenure option, matching how
                  // createPreparedStatements built updatePestaff: with tenure, four tenure values
                  // and then recnum at 15 and year at 16; without, recnum at 11 and year at 12.
                  int ndxI = 11;

                  // only use this sql if tenure WAS imported and
                  // set in the code above.
                  if (!dontimportTenureBool) {
                    updatePestaff.setString(ndxI, dbtenstatusS);
                    ndxI = ndxI + 1;
                    updatePestaff.setString(ndxI, dbtenreaS);
                    ndxI = ndxI + 1;
                    java.sql.Date adddateD = null;
                    java.sql.Date lostdateD = null;
                    try {
                      if (!dbtendateaddS.equals("")) {
                        // Dates are parsed from yyyy-MM-dd; an empty or unparseable date is
                        // written as SQL NULL.
                        adddateD = StringUtil.parseSqlDate(dbtendateaddS, "yyyy-MM-dd");
                      }
                    } catch (Exception getad) {
                      getad.printStackTrace();
                    }
                    try {
                      if (!dbtendatelostS.equals("")) {
                        lostdateD = StringUtil.parseSqlDate(dbtendatelostS, "yyyy-MM-dd");
                      }
                    } catch (Exception getad) {
                      getad.printStackTrace();
                    }

                    if (adddateD != null) {
                      updatePestaff.setDate(ndxI, adddateD);
                      ndxI = ndxI + 1;
                    } else {
                      updatePestaff.setNull(ndxI, java.sql.Types.NULL);
                      ndxI = ndxI + 1;
                    }

                    if (lostdateD != null) {
                      updatePestaff.setDate(ndxI, lostdateD);
                      ndxI = ndxI + 1;
                    } else {
                      updatePestaff.setNull(ndxI, java.sql.Types.NULL);
                      ndxI = ndxI + 1;
                    }
                  }

                  updatePestaff.setInt(ndxI, hrRecnum);
                  ndxI = ndxI + 1;
                  updatePestaff.setString(ndxI, contYearS);

                  try {
                    updatePestaff.executeUpdate();
                  }

                  catch (Exception e) {
                    System.out.println("Problem updating the pestaff records:  " + e.toString());
                    e.printStackTrace();
                    // A failed update marks the record unchanged and adds a system error row,
                    // which ends the import after this line.
                    recChanged = false;
                    System.out.println(
                        "An error occurred while updating pestaff record for SSN: '" + ssn + "', record was not updated, in updatePestaffRec() in peImportPEPLogic!");

                    Vector syserrV = new Vector(1, 1);
                    syserrV.addElement("Problem updating the pestaff records");
                    syserrV.addElement("An error occurred while updating pestaff record for SSN: '" + ssn + "', record was not updated: " + e.toString());
                    systemerrorsPD.addRow((Vector) syserrV.clone());
                    syserrV = null;
                    headV.addElement("recChanged");
                    dataV.addElement(recChanged);
                    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                  }
                } else {
                  // tenure only - only tenure fields are updated
                  if (!dontimportTenureBool) {
                    // Positions follow updatePestaffTenureonly: status, reason, added date and
                    // lost date, then recnum at 5 and year at 6. With both tenure-only and
                    // do-not-import-tenure set, no statement runs here.
                    updatePestaffTenureonly.setString(1, dbtenstatusS);
                    updatePestaffTenureonly.setString(2, dbtenreaS);
                    java.sql.Date adddateD = null;
                    java.sql.Date lostdateD = null;
                    try {
                      if (!dbtendateaddS.equals("")) {
                        adddateD = StringUtil.parseSqlDate(dbtendateaddS, "yyyy-MM-dd");
                      }
                    } catch (Exception getad) {
                      getad.printStackTrace();
                    }
                    try {
                      if (!dbtendatelostS.equals("")) {
                        lostdateD = StringUtil.parseSqlDate(dbtendatelostS, "yyyy-MM-dd");
                      }
                    } catch (Exception getad) {
                      getad.printStackTrace();
                    }
                    if (adddateD != null) {
                      updatePestaffTenureonly.setDate(3, adddateD);
                    } else {
                      updatePestaffTenureonly.setNull(3, java.sql.Types.NULL);
                    }
                    if (lostdateD != null) {
                      updatePestaffTenureonly.setDate(4, lostdateD);
                    } else {
                      updatePestaffTenureonly.setNull(4, java.sql.Types.NULL);
                    }
                    updatePestaffTenureonly.setInt(5, hrRecnum);
                    updatePestaffTenureonly.setString(6, contYearS);
                    try {
                      updatePestaffTenureonly.executeUpdate();
                    }

                    catch (Exception e) {
                      System.out.println("Problem updating the pestaff records (tenure only):  " + e.toString());
                      e.printStackTrace();
                      recChanged = false;
                      System.out.println(
                          "An error occurred while updating pestaff record (tenure only) for SSN: '" + ssn + "', record was not updated, in updatePestaffRec() in peImportPEPLogic!");

                      Vector syserrV = new Vector(1, 1);
                      syserrV.addElement("Problem updating the pestaff records (tenure only)");
                      syserrV.addElement("An error occurred while updating pestaff record (tenure only) for SSN: '" + ssn + "', record was not updated: " + e.toString());
                      systemerrorsPD.addRow((Vector) syserrV.clone());
                      syserrV = null;
                      headV.addElement("recChanged");
                      dataV.addElement(recChanged);
                      return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                    }
                  }
                }
              }

              catch (Exception ex) {
                recChanged = false;
                System.out.println(
                    "An error occurred while updating pestaff record for SSN: '" + ssn + "', record was not updated, in updatePestaffRec() in peImportPEPLogic!");
                ex.printStackTrace();
                Vector syserrV = new Vector(1, 1);
                syserrV.addElement("Problem updating the pestaff records");
                syserrV.addElement("An error occurred while updating pestaff record for SSN: '" + ssn + "', record was not updated:  " + ex.toString());
                systemerrorsPD.addRow((Vector) syserrV.clone());
                syserrV = null;
                headV.addElement("recChanged");
                dataV.addElement(recChanged);
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
              }
            }
          } else {

            /**************************************************
             * Employee's pestaff record not found so need to
             * insert a new pestaff record.
             **************************************************/
            PamsData iPD = peImportPEPLogic.insertPestaffRec(hrRecnum, ssn, contYearS, expyr, sabbatical, pip,
                totalSalary, salaryReductionCode, empType, contractDayCount, workDayMinuteCount, insertIntoPestaff,
                dlink, tenureHM, dontimportTenureBool, psdemandsaS, psperformancesaS);
            // insertPestaffRec returns the error text at 0 and the inserted flag at 1; that flag
            // becomes recChanged, so a new row counts as a change for the caller's action row.
            try {
              recChanged = false;
              if (iPD != null) {
                if (iPD.getRowCount() > 0) {
                  String ierrS = iPD.get_ROWS().elementAt(0).toString();
                  if (ierrS == null) {
                    ierrS = "";
                  }
                  ierrS = ierrS.trim();
                  if (!ierrS.equals("")) {
                    System.out.println("ERROR Processing the pepfile...");
                    System.out.println(ierrS);
                  }
                  recChanged = (new Boolean(iPD.get_ROWS().elementAt(1).toString())).booleanValue();
                }
              }
            }

            catch (Exception istaff) {
              istaff.printStackTrace();
            }

          }
        }

        catch (Exception ex) {
          recChanged = false;
          System.out.println(
              "An error occurred while retreiving pestaff record for SSN: '" + ssn + "', record was not inserted/updated, in updatePestaffRec() in peImportPEPLogic!");
          ex.printStackTrace();
        }

        PCLPersonnelFunctions.closeResultSet(rs);
        rs = null;
        pePersonnelFunctions = null;
        mu = null;
      }
    }

    catch (Exception e) {
      e.printStackTrace();
    }

    headV.addElement("recChanged");
    dataV.addElement(recChanged);
    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
  }

/**
 * Inserts a pestaff row for hrRecnum and contYearS and returns two values: error text, empty on
 * success, and whether the row was inserted. Recnum 0 inserts nothing and returns false with no
 * error. Experience, total salary, pip and minutes must parse as integers; any failure skips the
 * insert and returns the message with false. Tenure values fill positions 13 to 16 only when
 * notenureB is false, matching the statement built under the same option.
 */
public static PamsData insertPestaffRec(int hrRecnum, String ssnS,
			String contYearS, String expYrS,String sabbaticalS, String paidYrsS, String totalSalaryS,
			String salRedCodeS, String empTypeS, String contractDaysS, String contractDaysMinutesS,
			PreparedStatement pestaffInsert, PCLDataLink dlink, 
			HashMap tenuremap, boolean notenureB, String demandSalaryAmountS, String psPerformanceSalaryAmtS) throws Exception {
	java.util.Vector fieldV = new java.util.Vector(1, 1);
	java.util.Vector valueV = new java.util.Vector(1, 1);
	boolean recordInserted = false;
	
	miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
	if(hrRecnum != 0) {//do no import if record not found!
		try {
			// An empty tenure map keeps the not-applicable status and empty reason and dates, so
			// the row still gets a tenure status when tenure is imported.
			String tenurestatusS = getTenureNotAppStatusCode();
			String tenurereasonS = "";
			String tenureadddateS = "";
			String tenurelostdateS = "";
			demandSalaryAmountS = demandSalaryAmountS == null ? "" : demandSalaryAmountS.trim();
			psPerformanceSalaryAmtS = psPerformanceSalaryAmtS == null ? "" : psPerformanceSalaryAmtS.trim();
			// Blank demand and performance amounts are stored as '000000', the same default
			// updatePestaffRec uses.
			if (demandSalaryAmountS.equals(""))
				demandSalaryAmountS = "000000";
			if (psPerformanceSalaryAmtS.equals(""))
				psPerformanceSalaryAmtS = "000000";			
			//take the tenure values from the map when one is given
			if(!tenuremap.isEmpty()) {
				try{
					tenurestatusS = (String)tenuremap.get("status");
					tenurereasonS = (String)tenuremap.get("reason");
					tenureadddateS = (String)tenuremap.get("addeddate");
					tenurelostdateS = (String)tenuremap.get("lostdate");
				} catch(Exception e){
					tenurestatusS = getTenureNotAppStatusCode();
					tenurereasonS = "";
					tenureadddateS = "";
					tenurelostdateS = "";
					e.printStackTrace();
				}
			}
			int yrs = Integer.parseInt(expYrS);
			int ts = Integer.parseInt(totalSalaryS);
			int pips = Integer.parseInt(paidYrsS);
			int cdm = Integer.parseInt(contractDaysMinutesS);
			// Parameter order follows insertIntoPestaff: year, experience, sabbatical, pip, total
			// salary, reduction code, employee type, contract days, minutes, personalrec, demand
			// and performance.
			pestaffInsert.setString(1,
				mu.trimData(contYearS,4));
			pestaffInsert.setInt(2, yrs);
			pestaffInsert.setString(3,
				mu.trimData(sabbaticalS,1));
			pestaffInsert.setInt(4, pips);
			pestaffInsert.setInt(5, ts);
			pestaffInsert.setString(6,
				mu.trimData(salRedCodeS,2));
			pestaffInsert.setString(7,
					mu.trimData(empTypeS,1));
			pestaffInsert.setString(8,
					mu.trimData(contractDaysS,5));
			pestaffInsert.setInt(9, cdm);
			pestaffInsert.setInt(10, hrRecnum);
			pestaffInsert.setString(11, demandSalaryAmountS);
			pestaffInsert.setString(12, psPerformanceSalaryAmtS);
		// These four placeholders exist only in the statement built with tenure import on; binding
		// them against the 12-placeholder form would fail.
		if(!notenureB) {
			pestaffInsert.setString(13, tenurestatusS);
			pestaffInsert.setString(14, tenurereasonS);
			
			java.sql.Date adddateD = null;
			java.sql.Date lostdateD = null;

			try {
				if (!tenureadddateS.equals(""))
					adddateD = StringUtil.parseSqlDate(tenureadddateS, "yyyy-MM-dd");
			} catch (Exception getad) {
				getad.printStackTrace();
			}
			try {
				if (!tenurelostdateS.equals(""))
					lostdateD = StringUtil.parseSqlDate(tenurelostdateS,"yyyy-MM-dd");
			} catch (Exception getad) {
				getad.printStackTrace();
			}
			 if(adddateD != null) {
			        pestaffInsert.setDate(15, adddateD);
			 } else {
			        pestaffInsert.setNull(15, java.sql.Types.NULL);
			 }
			 if(lostdateD != null) {
			        pestaffInsert.setDate(16, lostdateD);
			 } else {
			        pestaffInsert.setNull(16, java.sql.Types.NULL);
			 }
			
			
		} //end of if(!notenureB)
		
		pestaffInsert.executeUpdate();
		recordInserted = true;
	} catch(Exception ex) {
		System.out.println("An error occurred while inserting pestaff record for ssn: '"+ ssnS + 
				"', record not added, in "+
				"insertPestaffRec() in peImportPEPLogic!");
		ex.printStackTrace();
		fieldV.addElement("error");
		fieldV.addElement("recordInserted");
		valueV.addElement("An error occurred while inserting pestaff record for ssn: '"+ ssnS +
				"', record not added, in insertPestaffRec() in peImportPEPLogic!");
		valueV.addElement(recordInserted);
		return new com.belbetec.PamsDataTypes.Types.PamsData((java.util.Vector)fieldV.clone(), 
				(java.util.Vector)valueV.clone());
	}
	} //end of if recnum != 0
	mu = null;
	fieldV.addElement("error");
	fieldV.addElement("recordInserted");
	valueV.addElement("");
	valueV.addElement(recordInserted);
	return new com.belbetec.PamsDataTypes.Types.PamsData((java.util.Vector)fieldV.clone(), 
			(java.util.Vector)valueV.clone());
}

/**
 * Maps a PEP education code to the manual's value: each entry of degCodesV is split at its first
 * '-', and the first entry whose leading part equals degdesc yields its text up to the first
 * space. Example: degdesc 'AB' and entry 'AB-C text' give 'AB-C'. No match, or an entry without
 * '-' or a space, returns an empty string, which makes the demographic updates use the statements
 * without education level.
 */
public static String convertEduLvl (String degdesc, java.util.Vector degCodesV) {
	try {
	for(int xi=0; xi<degCodesV.size(); xi++) {
		if(degCodesV.get(xi).toString().substring(0,
				degCodesV.get(xi).toString().indexOf("-"))
				.equals(degdesc))
			return degCodesV.get(xi).toString().substring(0,
				degCodesV.get(xi).toString().indexOf(" "));
	} //end of for(int xi=0; xi<degCodesV.size(); xi++)
	} catch(Exception cedu) {
		cedu.printStackTrace();
	}
	return "";
}

	/**
	 * Updates the personal info record with the PEP demographic data where the db value is blank
	 * (or always, when chkDemoBool is set), then adds the HQ data and runs the update.
	 * Employees that could not be updated are added to errorsPD.
	 */
	public static PamsData updatePersonalinfoRec(int hrRecnum, String ssn, String pepLastName, String pepSuffix, String pepFirstName,
	        String pepMiddleName, String pepSex, String pepRace, 
	        String pepCertType, String pepCertNo, String pepCertSuffix, String pepCertExcept, 
	        String pepEduLvl, String pepRetire, String pepRetireeRtn, String pepEmployeeStatusCode, Vector pepHQV, String distS, 
			String pepRace2, String pepRace3, String pepRace4, String pepRace5, 
			String pepEthnicity, String pepHiredate, 
	        PreparedStatement getPersonalinfo, PCLDataLink dlink, 
	                boolean chkDemoBool, boolean chkHQBool,
	                PreparedStatement updateDemographics, PreparedStatement updateDemographicsWithoutEduLvl, 
	        String logdistrictS) throws Exception{

		 
		// Returns two values, an error text that is always empty and recChanged. The update runs
		// only when checkCurrentCertificate accepts the certificate type and number for this ssn
		// and district; otherwise an error row is added and recChanged stays false.
		Vector dataV = new Vector (1,1), headV = new Vector(1,1);
		boolean recChanged = false;

		try{
			
			PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
			
			// checkCurrentCertificate gets a fresh Statement from dlink; its answer decides
			// between the update and the certificate error row at the end.
			if(pePersonnelFunctions.checkCurrentCertificate(dlink.createStatement(), 
					pepCertType, pepCertNo, ssn, distS)){//only update the employee when the certificate check passes
				
			//Setup Result Set
			ResultSet rs = null;
			
			try{
                java.sql.Date dbHiredateD = null;

				getPersonalinfo.setString(1, ssn);
				getPersonalinfo.setString(2, distS);
			
				rs = getPersonalinfo.executeQuery();		
				if (rs.first()) {//get db data & write results...

	                String dbLastName = pePersonnelFunctions.getValue(rs, "pelastname");
	                String dbSuffix = pePersonnelFunctions.getValue(rs, "pegensuffix");
	                String dbFirstName = pePersonnelFunctions.getValue(rs, "pefirstname");
	                String dbMiddleName = pePersonnelFunctions.getValue(rs, "pemiddlename");
	                String dbSex = pePersonnelFunctions.getValue(rs, "pesex");
	                String dbRace = pePersonnelFunctions.getValue(rs, "perace1");
	                String dbCertType = pePersonnelFunctions.getValue(rs, "pecerttype");
	                String dbCertNo = pePersonnelFunctions.getValue(rs, "pecertno");
	                String dbCertSuffix = pePersonnelFunctions.getValue(rs, "pecertsuffix");
	                String dbCertExcept = pePersonnelFunctions.getValue(rs, "pecertexcept");
	                String dbEduLvl = pePersonnelFunctions.getValue(rs, "pehighestedu");
	                String dbRetire = pePersonnelFunctions.getValue(rs, "peretire");
	                String dbRetireeRtn = pePersonnelFunctions.getValue(rs, "peretiree");
	                String dbEmployeeStatusCode = pePersonnelFunctions.getValue(rs, "peemployeestatuscode");
					String dbRace2 = pePersonnelFunctions.getValue(rs, "perace2");
					String dbRace3 = pePersonnelFunctions.getValue(rs, "perace3");
					String dbRace4 = pePersonnelFunctions.getValue(rs, "perace4");
					String dbRace5 = pePersonnelFunctions.getValue(rs, "perace5");
					String dbEthnicity = pePersonnelFunctions.getValue(rs, "peethnicity");
                    String dbHiredate = pePersonnelFunctions.getValue(rs, "pehiredate");

	                // Same rule as pestaff, driven by chkDemoBool: with it off, only blank stored
	                // fields are filled from non-blank PEP values; with it on, every PEP value
	                // replaces the stored one, blanks included. Each replacement sets recChanged
	                // even when the two values are equal.
	                if((dbLastName.equals("")||chkDemoBool)&&(!pepLastName.equals("")||chkDemoBool)){
	                    dbLastName = pepLastName; recChanged = true;
	                }
	                if((dbSuffix.equals("")||chkDemoBool)&&(!pepSuffix.equals("")||chkDemoBool)){
	                    dbSuffix = pepSuffix; recChanged = true;
	                } 
	                if((dbFirstName.equals("")||chkDemoBool)&&(!pepFirstName.equals("")||chkDemoBool)){
	                    dbFirstName = pepFirstName; recChanged = true;
	                } 
	                if((dbMiddleName.equals("")||chkDemoBool)&&(!pepMiddleName.equals("")||chkDemoBool)){
	                    dbMiddleName = pepMiddleName; recChanged = true;
	                } 
	                if((dbSex.equals("")||chkDemoBool)&&(!pepSex.equals("")||chkDemoBool)){
	                    dbSex = pepSex; recChanged = true;
	                } 
	                if((dbRace.equals("")||chkDemoBool)&&(!pepRace.equals("")||chkDemoBool)){
	                    dbRace = pepRace; recChanged = true;
	                } 
					if((dbRace2.equals("")||chkDemoBool)&&(!pepRace2.equals("")||chkDemoBool)){
	                    dbRace2 = pepRace2; recChanged = true;
	                } 
					if((dbRace3.equals("")||chkDemoBool)&&(!pepRace3.equals("")||chkDemoBool)){
	                    dbRace3 = pepRace3; recChanged = true;
	                } 
					if((dbRace4.equals("")||chkDemoBool)&&(!pepRace4.equals("")||chkDemoBool)){
	                    dbRace4 = pepRace4; recChanged = true;
	                } 
					if((dbRace5.equals("")||chkDemoBool)&&(!pepRace5.equals("")||chkDemoBool)){
	                    dbRace5 = pepRace5; recChanged = true;
	                } 
					if((dbEthnicity.equals("")||chkDemoBool)&&(!pepEthnicity.equals("")||chkDemoBool)){
	                    dbEthnicity = pepEthnicity; recChanged = true;
	                } 
	                // Certificate type, number, suffix and exception move as one group: they are
	                // taken when the stored type or number is blank, or chkDemoBool is on, and the
	                // PEP line has a type or a number.
	                if( (dbCertType.equals("")||dbCertNo.equals("")||chkDemoBool) &&
	                        (!pepCertType.equals("")||!pepCertNo.equals("")||chkDemoBool)){
	                    dbCertType = pepCertType; 
	                    dbCertNo = pepCertNo; 
	                    dbCertSuffix = pepCertSuffix;
	                    dbCertExcept = pepCertExcept; recChanged = true;
	                } 
	                if((dbEduLvl.equals("")||chkDemoBool)&&(!pepEduLvl.equals("")||chkDemoBool)){
	                    dbEduLvl = pepEduLvl; recChanged = true;
	                }           
	                if((dbRetire.equals("")||chkDemoBool)&&(!pepRetire.equals("")||chkDemoBool)){
	                    dbRetire = pepRetire; recChanged = true;
	                }
	                if((dbRetireeRtn.equals("")||chkDemoBool)&&(!pepRetireeRtn.equals("")||chkDemoBool)){
	                    dbRetireeRtn = pepRetireeRtn; recChanged = true;
	                }
	                if((dbEmployeeStatusCode.equals("")||chkDemoBool)&&(!pepEmployeeStatusCode.equals("")||chkDemoBool)){
	                    dbEmployeeStatusCode = pepEmployeeStatusCode; recChanged = true;
	                }
	                
                    dbHiredateD=null;
	                // The statement always writes pehiredate, so the stored date is parsed back
	                // and rewritten unless chkDemoBool is on and the PEP line has a date; an
	                // unparseable date becomes NULL.
	                if((!pepHiredate.equals("")&&chkDemoBool)){
	                    try{
		                    dbHiredateD = StringUtil.parseSqlDate(pepHiredate, "yyyy-MM-dd");
	                    }catch(Exception getad){
	                        getad.printStackTrace();
	                    }
                        recChanged = true;
	                }else{
	                    if(!dbHiredate.equals("")){
		                    try{dbHiredateD = StringUtil.parseSqlDate(dbHiredate, "yyyy-MM-dd");}
		                    catch (Exception getad){getad.printStackTrace();}
	                    }
	                }

	                // With chkHQBool on the record is always rewritten so that the PEP HQ codes
	                // are merged into the stored slots.
	                if(chkHQBool) recChanged = true;

                    if (recChanged){//issue record updates if --demographic data changed
                        if(!pepEduLvl.equals("")){//If theres an education level being passed then update 
											      //without the updateDemographicsWithoutEduLvl variable!
                            try{//--this block of code does the update
                                // Positions 1 to 15 are the leading fields of updateDemographics,
                                // each value passed through trimData with its column width.
                                updateDemographics.setString(1, mu.trimData(dbLastName,20));
                                updateDemographics.setString(2, mu.trimData(dbSuffix,3));
                                updateDemographics.setString(3, mu.trimData(dbFirstName,15));
                                updateDemographics.setString(4, mu.trimData(dbMiddleName,15));
                                updateDemographics.setString(5, mu.trimData(dbSex,10));
                                updateDemographics.setString(6, mu.trimData(dbRace,10));
                                updateDemographics.setString(7, mu.trimData(dbCertType,4));
                                updateDemographics.setString(8, mu.trimData(dbCertNo,6));
                                updateDemographics.setString(9, mu.trimData(dbCertSuffix,1));
                                updateDemographics.setString(10, mu.trimData(dbCertExcept,1));
                                updateDemographics.setString(11, mu.trimData(dbEduLvl,10));
                                updateDemographics.setString(12, mu.trimData(dbRetire,2));
                                updateDemographics.setString(13,mu.trimData(dbRetireeRtn,1));
                                updateDemographics.setString(14,mu.trimData(dbEmployeeStatusCode,2));
                                
                                if (dbHiredateD==null)
                                    updateDemographics.setDate(15,null);
                                else
                                    updateDemographics.setDate(15,dbHiredateD);
                                
                                // addHQDataToPreparedStatement fills positions 16 to 43 with the
                                // 14 merged HQ area and method pairs and returns the error text, a
                                // problem flag and the statement, which is read back from element
                                // 2.
                                PamsData pPD = peImportPEPLogic.addHQDataToPreparedStatement(16, updateDemographics, 
                                        ssn, pepHQV, dlink, getPersonalinfo, logdistrictS);
                                
                                // Defaults to true, so the update runs only when the HQ step
                                // explicitly reported no problem.
                                boolean problemfoundBool = true;
                                if((pPD!=null)&&(pPD.getRowCount()>0)){
	                                try{
	                    
        	                            String ierrS = pPD.get_ROWS().elementAt(0).toString(); 
        	                            if(ierrS==null) ierrS="";
        	                            ierrS = ierrS.trim();
        	                            if(!ierrS.equals("")){
        	                                System.out.println("1 - ERROR updating demographics ; problem 'adding hq to pstmt'..."+ierrS);
        	                            }
        	                            problemfoundBool = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
        	                            updateDemographics = (PreparedStatement)pPD.get_ROWS().elementAt(2);
                                    }catch(Exception preq){
                                        preq.printStackTrace();
                                    }
                                }
                                
                                if(!problemfoundBool){
                                    // Positions 44 to 50 follow the 28 HQ positions: four extra
                                    // races, ethnicity, then the ssn and logdistrictS keys.
                                    updateDemographics.setString(44, mu.trimData(dbRace2,10));
                                    updateDemographics.setString(45, mu.trimData(dbRace3,10));
                                    updateDemographics.setString(46, mu.trimData(dbRace4,10));
                                    updateDemographics.setString(47, mu.trimData(dbRace5,10));
                                    updateDemographics.setString(48, mu.trimData(dbEthnicity,10));
                                    updateDemographics.setString(49, ssn);
                                    updateDemographics.setString(50, logdistrictS);
                                    updateDemographics.executeUpdate();
                                }
                                else{
                                    if(chkHQBool){//HQ Info was to be updated and we got an error back, so do not update
											  	  //the employee in the HR System and put the error in the errorsPD
                                    	recChanged = false;
                                    	System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the HQ Information, With Education Level"+
                                    			" in updatePersonalinfoRec() in peImportPEPLogic!");
                                    	//Lets add this file into the errorsPD so that the user knows they need to check
                            		    //the original files and update them, or take whatever action necessary...because these records
                                  	    //were not updated in the HR System...
                            		
                            		    String olnameS = dbLastName, osuffixS = dbSuffix, 
										       ofnameS = dbFirstName, omnameS = dbMiddleName; //Get the data that we originally tried to insert into the DB
	  				    			
									   // The error row shows the merged names, falling back to the
									   // PEP names where a merged value is blank.
									   if(olnameS==null) olnameS=""; olnameS=olnameS.trim();
	  				    			   if(osuffixS==null) osuffixS=""; osuffixS=osuffixS.trim();
	  				    			   if(ofnameS==null) ofnameS=""; ofnameS=ofnameS.trim();
	  				    			   if(omnameS==null) omnameS=""; omnameS=omnameS.trim();
									
									   if(olnameS.equals("")) olnameS=pepLastName;	    				    				    				    			
	  				    			   if(osuffixS.equals("")) osuffixS=pepSuffix;	    				   
	  				    			   if(ofnameS.equals("")) ofnameS=pepFirstName;	    				        				    				    			
				    			       if(omnameS.equals("")) omnameS=pepMiddleName;
	  				    			
				    			       if(olnameS==null) olnameS=""; olnameS=olnameS.trim();
	  				    			   if(osuffixS==null) osuffixS=""; osuffixS=osuffixS.trim();
	  				    			   if(ofnameS==null) ofnameS=""; ofnameS=ofnameS.trim();
	  				    			   if(omnameS==null) omnameS=""; omnameS=omnameS.trim();
                            		
                            		   Vector colsV = new Vector(1,1);
                    			
	         				    	   colsV.add((olnameS+" "+osuffixS).trim());//last name
	               				       colsV.add(ofnameS);//first name
	               				       colsV.add(omnameS);//middle name
	                    			
	               				       colsV.add(ssn);//ssn
	                    			
	                    			   colsV.add("");//file type
								       colsV.add("");//line where error occurred
	                    			
	                     		       colsV.add("HQ Error Occurred, Employee was not updated in the HR System!");//message
								
							           errorsPD.addRow((Vector)colsV.clone());//and we have to add it to the PamsData variable!
							           colsV = null;
                                    }
                                }
                            }catch(Exception ex){
                                System.out.println("UPDATE QUERY WAS (updateDemographics): "+updateDemographics.toString());
                            	recChanged = false;
                                System.out.println("An error occurred while updating Demographic Information for SSN: '"+ssn+"' in updatePersonalinfoRec() in peImportPEPLogic!");
                                ex.printStackTrace();
                            }
                        }
                        else{//This will not have an Education level, so update "updateDemographicsWithoutEduLvl" as it
							 //has all the pepHQ updates but not the Edu Level!
                            try{//--this block of code does the update without Edu Level
                                // Same sequence without education level: leading fields 1 to 14
                                // ending with hire date, HQ pairs starting at 15.
                                updateDemographicsWithoutEduLvl.setString(1, mu.trimData(dbLastName,20));
                                updateDemographicsWithoutEduLvl.setString(2, mu.trimData(dbSuffix,3));
                                updateDemographicsWithoutEduLvl.setString(3, mu.trimData(dbFirstName,15));
                                updateDemographicsWithoutEduLvl.setString(4, mu.trimData(dbMiddleName,15));
                                updateDemographicsWithoutEduLvl.setString(5, mu.trimData(dbSex,10));
                                updateDemographicsWithoutEduLvl.setString(6, mu.trimData(dbRace,10));
                                updateDemographicsWithoutEduLvl.setString(7, mu.trimData(dbCertType,4));
                                updateDemographicsWithoutEduLvl.setString(8, mu.trimData(dbCertNo,6));
                                updateDemographicsWithoutEduLvl.setString(9, mu.trimData(dbCertSuffix,1));
                                updateDemographicsWithoutEduLvl.setString(10, mu.trimData(dbCertExcept,1));
                                updateDemographicsWithoutEduLvl.setString(11, mu.trimData(dbRetire,2));
                                updateDemographicsWithoutEduLvl.setString(12,mu.trimData(dbRetireeRtn,1));
                                updateDemographicsWithoutEduLvl.setString(13,mu.trimData(dbEmployeeStatusCode,2));
                                
                                if (dbHiredateD==null)
                                    updateDemographicsWithoutEduLvl.setDate(14,null);
                                else
                                    updateDemographicsWithoutEduLvl.setDate(14,dbHiredateD);
									
                                PamsData pPD = peImportPEPLogic.addHQDataToPreparedStatement(15, updateDemographicsWithoutEduLvl, 
                                        ssn, pepHQV, dlink, getPersonalinfo, logdistrictS);
                                boolean problemfoundBool = true;
                                if((pPD!=null)&&(pPD.getRowCount()>0)){
	                                try{
	                    
        	                            String ierrS = pPD.get_ROWS().elementAt(0).toString(); 
        	                            if(ierrS==null) ierrS="";
        	                            ierrS = ierrS.trim();
        	                            if(!ierrS.equals("")){
        	                                System.out.println("2 - ERROR updating demographics ; problem 'adding hq to pstmt'..."+ierrS);
        	                            }
        	                            problemfoundBool = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
        	                            updateDemographicsWithoutEduLvl = (PreparedStatement)pPD.get_ROWS().elementAt(2);
                                    }catch(Exception preq){
                                        preq.printStackTrace();
                                    }
                                }
                                
                                if(!problemfoundBool){
                                    // Positions 43 to 49 follow the HQ pairs: four extra races,
                                    // ethnicity, then ssn and district.
                                    updateDemographicsWithoutEduLvl.setString(43, mu.trimData(dbRace2,10));
                                    updateDemographicsWithoutEduLvl.setString(44, mu.trimData(dbRace3,10));
                                    updateDemographicsWithoutEduLvl.setString(45, mu.trimData(dbRace4,10));
                                    updateDemographicsWithoutEduLvl.setString(46, mu.trimData(dbRace5,10));
                                    updateDemographicsWithoutEduLvl.setString(47, mu.trimData(dbEthnicity,10));
                                    updateDemographicsWithoutEduLvl.setString(48, ssn);
                                    updateDemographicsWithoutEduLvl.setString(49, logdistrictS);
                                    updateDemographicsWithoutEduLvl.executeUpdate();
                                }
                                else{ //We got an error back from the HQ Info, so do not update the employee
					  				  //in the HR System and put the error in the errorsPD
                                	recChanged = false;
                                	System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the HQ Information, Without Education Level"+
                                			" in updatePersonalinfoRec() in peImportPEPLogic!");
                                	//Lets add this file into the errorsPD so that the user knows they need to check
                            		//the original files and update them, or take whatever action necessary...because these records
                          		    //were not updated in the HR System...
                            		
                            		String olnameS = dbLastName, osuffixS = dbSuffix, 
					    			       ofnameS = dbFirstName, omnameS = dbMiddleName; //Get the data that we originally tried to insert into the DB
				    			
			    				       if(olnameS==null) olnameS=""; olnameS=olnameS.trim();
					    			   if(osuffixS==null) osuffixS=""; osuffixS=osuffixS.trim();
					    			   if(ofnameS==null) ofnameS=""; ofnameS=ofnameS.trim();
					    			   if(omnameS==null) omnameS=""; omnameS=omnameS.trim();
							
				    				   if(olnameS.equals("")) olnameS=pepLastName;	    				    				    				    			
				    			       if(osuffixS.equals("")) osuffixS=pepSuffix;	    				   
				    			       if(ofnameS.equals("")) ofnameS=pepFirstName;	    				        				    				    			
				    			       if(omnameS.equals("")) omnameS=pepMiddleName;
				    			
				    			       if(olnameS==null) olnameS=""; olnameS=olnameS.trim();
					    			   if(osuffixS==null) osuffixS=""; osuffixS=osuffixS.trim();
					    			   if(ofnameS==null) ofnameS=""; ofnameS=ofnameS.trim();
					    			   if(omnameS==null) omnameS=""; omnameS=omnameS.trim();
                            		
                            		   Vector colsV = new Vector(1,1);
                    			
		         				       colsV.add((olnameS+" "+osuffixS).trim());//last name
		               			       colsV.add(ofnameS);//first name
		               				   colsV.add(omnameS);//middle name
		                    			
		               				   colsV.add(ssn);//ssn
		                    			
		                    		   colsV.add("");//file type
							           colsV.add("");//line where error occurred
		                    			
		                     		   colsV.add("HQ Error Occurred, Employee was not updated in the HR System!");//message
							
							       errorsPD.addRow((Vector)colsV.clone());//and we have to add it to the PamsData variable!
							       colsV = null;
                                } 
                            }catch(Exception ex){
                            	System.out.println("UPDATE QUERY WAS (updateDemographicsWithoutEduLvl): "+updateDemographicsWithoutEduLvl.toString());
                            	recChanged = false;
                                System.out.println("An error occurred while updating Demographic Information for SSN: '"+ssn+"' in updatePersonalinfoRec() in peImportPEPLogic!");
                                ex.printStackTrace();
                            }
                        }
                    }
				}
			}catch(Exception ex){
            	recChanged = false;
            	System.out.println("An error occurred while retrieving Demographic Information for SSN: '"+ssn+"', in updatePersonalinfoRec() in peImportPEPLogic!");
                ex.printStackTrace();
            }
			PCLPersonnelFunctions.closeResultSet(rs);
            }else{
            	System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the Certificate Information, "+
            			"in updatePersonalinfoRec() in peImportPEPLogic!");
            	
            	//Lets add this file into the errorsPD so that the user knows they need to check
	    		//the original files and update them, or take whatever action necessary...because these records
	  		    //were not updated in the HR System...
	    			
				   Vector colsV = new Vector(1,1);
        			
				   // The row uses the PEP names because the stored record was not read when the
				   // certificate check failed.
				   colsV.add((pepLastName+" "+pepSuffix).trim());//last name
       			   colsV.add(pepFirstName);//first name
       			   colsV.add(pepMiddleName);//middle name
        			
       			   colsV.add(ssn);//ssn
        			
        		   colsV.add("");//file type
		           colsV.add("");//line where error occurred
        			
         		   colsV.add("Certificate Error Occurred, Employee was not updated in the HR System!");//message
			
			       errorsPD.addRow((Vector)colsV.clone());//and we have to add it to the PamsData variable!
			       colsV = null;
            }
				pePersonnelFunctions = null;
				mu = null;
		}catch(Exception uprec){
			uprec.printStackTrace();
		}
		
		  headV.addElement("error");
		  headV.addElement("recChanged");
		  dataV.addElement("");
		  dataV.addElement(recChanged);
		  	  
		  return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
	}

	/**
	 * Migrate imported information to the ForEST Personalinfo/Demographics Table
	 */
	public static PamsData updatePersonalinfoRec2(int hrRecnum, String ssn, String pepLastName,String pepSuffix, String pepFirstName, String pepMiddleName,
	 		   String pepSex, String pepRace, String pepEduLvl, String pepRetire, String pepRetireeRtn, String pepEmployeeStatusCode, Vector pepHQV ,
	 		   String pepCertExceptS , String distS, String pepRace2, String pepRace3, String pepRace4, String pepRace5, String pepEthnicity, String pepHiredate,
	 		   PreparedStatement getPersonalinfo, PCLDataLink dlink, Vector inerrorV, boolean chkDemoBool, boolean chkHQBool, PreparedStatement updateDemographics2, 
	 		   PreparedStatement updateDemographics2WithoutEduLvl, String logdistrictS) throws Exception
	{
		// Classified-staff variant of updatePersonalinfoRec: there is no certificate check and no
		// certificate type or number, but the PEP certificate exception is always written. Returns
		// a single value, recChanged, at index 0, and processPEPLine reads it from that position.
		boolean recChanged = false;
		Vector errorV = (Vector)inerrorV.clone();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		SimpleDateFormat dateD = new SimpleDateFormat("yyyy-MM-dd");
		java.sql.Date dbHiredateD = null;
		ResultSet rs = null;
		PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
		miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
		try
		{
			if(distS == null)
			{
				distS = "";
			}
			distS = distS.trim();
			if(pepCertExceptS == null)
			{
				pepCertExceptS = "";
			}
			pepCertExceptS = pepCertExceptS.trim();
			
			// The lookup uses the line's district distS, while the update below keys on
			// logdistrictS.
			getPersonalinfo.setString(1,ssn);
			getPersonalinfo.setString(2,distS);
			
			rs = getPersonalinfo.executeQuery();
			
			if(rs.first())
			{
				String dbLastName = pePersonnelFunctions.getValue(rs, "pelastname");
				String dbSuffix = pePersonnelFunctions.getValue(rs, "pegensuffix");
				String dbFirstName = pePersonnelFunctions.getValue(rs, "pefirstname");
				String dbMiddleName = pePersonnelFunctions.getValue(rs, "pemiddlename");
				String dbSex = pePersonnelFunctions.getValue(rs, "pesex");
				String dbRace = pePersonnelFunctions.getValue(rs, "perace1");
				String dbEduLvl = pePersonnelFunctions.getValue(rs, "pehighestedu");
				String dbRetire = pePersonnelFunctions.getValue(rs, "peretire");
				String dbRetireeRtn = pePersonnelFunctions.getValue(rs, "peretiree");
				String dbEmployeeStatusCode = pePersonnelFunctions.getValue(rs, "peemployeestatuscode");
				String dbRace2 = pePersonnelFunctions.getValue(rs, "perace2");
				String dbRace3 = pePersonnelFunctions.getValue(rs, "perace3");
				String dbRace4 = pePersonnelFunctions.getValue(rs, "perace4");
				String dbRace5 = pePersonnelFunctions.getValue(rs, "perace5");
				String dbEthnicity = pePersonnelFunctions.getValue(rs, "peethnicity");
				String dbHiredate = pePersonnelFunctions.getValue(rs, "pehiredate");
				
				//take the imported value when the stored one is empty, or always when demographics are forced
				if
				((dbLastName.equals("")||chkDemoBool) && (!pepLastName.equals("")||chkDemoBool))
				{
					dbLastName = pepLastName;
					recChanged = true;
				}
				if
				((dbSuffix.equals("")||chkDemoBool) && (!pepSuffix.equals("")||chkDemoBool))
				{
					dbSuffix = pepSuffix;
					recChanged = true;
				}
				if
				((dbFirstName.equals("")||chkDemoBool) && (!pepFirstName.equals("")||chkDemoBool))
				{
					dbFirstName = pepFirstName;
					recChanged = true;
				}
				if
				((dbMiddleName.equals("")||chkDemoBool) && (!pepMiddleName.equals("")||chkDemoBool))
				{
					dbMiddleName = pepMiddleName;
					recChanged = true;
				}
				if
				((dbSex.equals("")||chkDemoBool) && (!pepSex.equals("")||chkDemoBool))
				{
					dbSex = pepSex;
					recChanged = true;
				}
				if
				((dbRace.equals("")||chkDemoBool) && (!pepRace.equals("")||chkDemoBool))
				{
					dbRace = pepRace;
					recChanged = true;
				}
				if
				((dbRace2.equals("")||chkDemoBool) && (!pepRace2.equals("")||chkDemoBool))
				{
					dbRace2 =pepRace2;
					recChanged = true;
				}
				if
				((dbRace3.equals("")||chkDemoBool) && (!pepRace3.equals("")||chkDemoBool))
				{
					dbRace3 = pepRace3;
					recChanged = true;
				}
				if
				((dbRace4.equals("")||chkDemoBool) && (!pepRace4.equals("")||chkDemoBool))
				{
					dbRace4 = pepRace4;
					recChanged = true;
				}
				if
				((dbRace5.equals("")||chkDemoBool) && (!pepRace5.equals("")||chkDemoBool))
				{
					dbRace5 = pepRace5;
					recChanged = true;
				}
				if
				((dbEthnicity.equals("")||chkDemoBool) && (!pepEthnicity.equals("")||chkDemoBool))
				{
					dbEthnicity = pepEthnicity;
					recChanged = true;
				}
				if
				((dbEduLvl.equals("")||chkDemoBool) && (!pepEduLvl.equals("")||chkDemoBool))
				{
					dbEduLvl = pepEduLvl;
					recChanged = true;
				}
				if
				((dbRetire.equals("")||chkDemoBool) && (!pepRetire.equals("")||chkDemoBool))
				{
					dbRetire = pepRetire;
					recChanged = true;
				}
				if
				((dbRetireeRtn.equals("")||chkDemoBool) && (!pepRetireeRtn.equals("")||chkDemoBool))
				{
					dbRetireeRtn = pepRetireeRtn;
					recChanged = true;
				}
				if
				((dbEmployeeStatusCode.equals("")||chkDemoBool) && (!pepEmployeeStatusCode.equals("")||chkDemoBool))
				{
					dbEmployeeStatusCode = pepEmployeeStatusCode;
					recChanged = true;
				}
				dbHiredateD = null;
				//use the imported hire date when demographics are forced, otherwise keep the stored one
				if
				(!pepHiredate.equals("")&&chkDemoBool)
				{
					try
					{
						dbHiredateD = StringUtil.parseSqlDate(pepHiredate,"yyyy-MM-dd");
					}
					catch (Exception getad)
					{
						getad.printStackTrace();
					}
					recChanged = true;
				}
				else if
				(!dbHiredate.equals(""))
				{
					try
					{
						dbHiredateD = StringUtil.parseSqlDate(dbHiredate,"yyyy-MM-dd");
					}
					catch (Exception getad)
					{
						getad.printStackTrace();
					}
				}
				// Prints the padded 14-entry HQ vector to the console for every classified
				// employee processed.
				System.out.println(pepHQV);
				
				if(chkHQBool)
				{
					recChanged = true;
				}
				if(recChanged)
				{
					//update name and demographic information
					if (!pepEduLvl.equals(""))
					{
						try
						{
							updateDemographics2.setString(1, mu.trimData(dbLastName,20));
							updateDemographics2.setString(2, mu.trimData(dbSuffix,3));
							updateDemographics2.setString(3, mu.trimData(dbFirstName,15));
							updateDemographics2.setString(4, mu.trimData(dbMiddleName,15));
							updateDemographics2.setString(5, mu.trimData(dbSex,10));
							updateDemographics2.setString(6, mu.trimData(dbRace,10));
							updateDemographics2.setString(7, mu.trimData(dbEduLvl,10));
							updateDemographics2.setString(8, mu.trimData(dbRetire,2));
							updateDemographics2.setString(9, mu.trimData(dbRetireeRtn,1));
							updateDemographics2.setString(10, mu.trimData(dbEmployeeStatusCode,2));
							if(dbHiredateD == null)
							{
								updateDemographics2.setDate(11,null);
							}
							else
							{
								updateDemographics2.setDate(11,dbHiredateD);
							}
							PamsData pPD = null;
							// HQ pairs go into positions 12 to 39 of updateDemographics2.
							pPD = addHQDataToPreparedStatement(12, updateDemographics2, ssn, pepHQV, dlink, getPersonalinfo, logdistrictS);
							
							
							boolean problemfoundBool = true;
							if(pPD!=null && pPD.getRowCount() > 0)
							{
								try
								{
									String ierrS = pPD.get_ROWS().elementAt(0).toString();
									if(ierrS==null){ierrS="";};
									ierrS = ierrS.trim();
									if(!ierrS.equals(""))
									{
										System.out.println("1 - ERROR updating demographics(2); problem 'adding hq to pstmt'..."+ierrS);
									}
									problemfoundBool = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
									updateDemographics2 = (PreparedStatement)pPD.get_ROWS().elementAt(2);
								}
								catch (Exception preq)
								{
									preq.printStackTrace();
								}
							}
							// If the HQ step reports a problem the update is skipped; an error row
							// is added only when chkHQBool is on, and with it off recChanged stays
							// true.
							if(!problemfoundBool)
							{
								// Positions 40 to 47: four extra races, ethnicity, the PEP
								// certificate exception, then ssn and district.
								updateDemographics2.setString(40,mu.trimData(dbRace2,10));
								updateDemographics2.setString(41,mu.trimData(dbRace3,10));
								updateDemographics2.setString(42,mu.trimData(dbRace4,10));
								updateDemographics2.setString(43,mu.trimData(dbRace5,10));
								updateDemographics2.setString(44,mu.trimData(dbEthnicity,10));
								updateDemographics2.setString(45,mu.trimData(pepCertExceptS,1));
								updateDemographics2.setString(46,ssn);
								updateDemographics2.setString(47,logdistrictS);
								updateDemographics2.executeUpdate();
							}
							else if(chkHQBool)
							{
								recChanged = false;
								System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the HQ Information, With Education Level in updatePersonalinfoRec2() in peImportPEPLogic!");
								
								String olnameS = dbLastName;
								String osuffixS = dbSuffix;
								String ofnameS = dbFirstName;
								String omnameS = dbMiddleName;
								if(olnameS==null){olnameS="";};
								olnameS = olnameS.trim();
								if(osuffixS==null){osuffixS="";};
								osuffixS = osuffixS.trim();
								if(ofnameS==null){ofnameS="";};
								ofnameS = ofnameS.trim();
								if(omnameS==null){omnameS="";};
								omnameS = omnameS.trim();
								if(olnameS.equals(""))
								{
									olnameS = pepLastName;
								}
								if(osuffixS.equals(""))
								{
									osuffixS = pepSuffix;
								}
								if(ofnameS.equals(""))
								{
									ofnameS =  pepFirstName;
								}
								if(omnameS.equals(""))
								{
									omnameS = pepMiddleName;
								}
								if(olnameS==null){olnameS="";};
								olnameS = olnameS.trim();
								if(osuffixS==null){osuffixS="";};
								osuffixS = osuffixS.trim();
								if(ofnameS==null){ofnameS="";};
								ofnameS = ofnameS.trim();
								if(omnameS==null){omnameS="";};
								omnameS = omnameS.trim();
								
								Vector colsV = new Vector(1,1);	
								colsV.add((olnameS+" "+osuffixS).trim());
								colsV.add(ofnameS);
								colsV.add(omnameS);
								colsV.add(ssn);
								colsV.add("");
								colsV.add("");
								colsV.add("HQ Error Occurred, Employee was not updated in the HR System!");
								errorsPD.addRow((Vector)colsV.clone());
								colsV = null;
							}
						}
						catch (Exception ex)
						{
							recChanged=false;
							System.out.println("An error occurred while updating Demographic Information for SSN: '"+ssn+"' in updatePersonalinfoRec2() in peImportPEPLogic!");
							ex.printStackTrace();
						}
					}
					else
					{
						try
						{
							updateDemographics2WithoutEduLvl.setString(1, mu.trimData(dbLastName,20));
							updateDemographics2WithoutEduLvl.setString(2, mu.trimData(dbSuffix,3));
							updateDemographics2WithoutEduLvl.setString(3, mu.trimData(dbFirstName,15));
							updateDemographics2WithoutEduLvl.setString(4, mu.trimData(dbMiddleName,15));
							updateDemographics2WithoutEduLvl.setString(5, mu.trimData(dbSex,10));
							updateDemographics2WithoutEduLvl.setString(6, mu.trimData(dbRace,10));
							updateDemographics2WithoutEduLvl.setString(7, mu.trimData(dbRetire,2));
							updateDemographics2WithoutEduLvl.setString(8, mu.trimData(dbRetireeRtn,1));
							updateDemographics2WithoutEduLvl.setString(9, mu.trimData(dbEmployeeStatusCode,2));
							if(dbHiredateD == null)
							{
								updateDemographics2WithoutEduLvl.setDate(10,null);
							}
							else
							{
								updateDemographics2WithoutEduLvl.setDate(10,dbHiredateD);
							}
							
							PamsData pPD = null;
							// HQ pairs go into positions 11 to 38 of the statement without
							// education level.
							pPD = addHQDataToPreparedStatement(11, updateDemographics2WithoutEduLvl, ssn, pepHQV, dlink, getPersonalinfo, logdistrictS);
							
							boolean problemfoundBool = true;
							if(pPD!=null && pPD.getRowCount() > 0)
							{
								try
								{
									String ierrS = pPD.get_ROWS().elementAt(0).toString();
									if(ierrS==null){ierrS="";};
									ierrS = ierrS.trim();
									if(!ierrS.equals(""))
									{
										System.out.println("2 - ERROR updating demographics(2); problem 'adding hq to pstmt'..."+ierrS);
									}
									problemfoundBool = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
									updateDemographics2WithoutEduLvl = (PreparedStatement)pPD.get_ROWS().elementAt(2);
								}
								catch (Exception preq)
								{
									preq.printStackTrace();
								}
							}
							if(!problemfoundBool)
							{
								// Positions 39 to 46: four extra races, ethnicity, certificate
								// exception, then ssn and district.
								updateDemographics2WithoutEduLvl.setString(39,mu.trimData(dbRace2,10));
								updateDemographics2WithoutEduLvl.setString(40,mu.trimData(dbRace3,10));
								updateDemographics2WithoutEduLvl.setString(41,mu.trimData(dbRace4,10));
								updateDemographics2WithoutEduLvl.setString(42,mu.trimData(dbRace5,10));
								updateDemographics2WithoutEduLvl.setString(43,mu.trimData(dbEthnicity,10));
								updateDemographics2WithoutEduLvl.setString(44,mu.trimData(pepCertExceptS,1));
								updateDemographics2WithoutEduLvl.setString(45,ssn);
								updateDemographics2WithoutEduLvl.setString(46,logdistrictS);
								updateDemographics2WithoutEduLvl.executeUpdate();
							}
							else
							{
								// In this branch the error row is added whatever chkHQBool is, and
								// it carries its own message.
								recChanged = false;
								System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the HQ Information, "+
										"Without Education Level in updatePersonalinfoRec2() in peImportPEPLogic!");
								
								String olnameS = dbLastName;
								String osuffixS = dbSuffix;
								String ofnameS = dbFirstName;
								String omnameS = dbMiddleName;
								if(olnameS==null){olnameS="";};
								olnameS = olnameS.trim();
								if(osuffixS==null){osuffixS="";};
								osuffixS = osuffixS.trim();
								if(ofnameS==null){ofnameS="";};
								ofnameS = ofnameS.trim();
								if(omnameS==null){omnameS="";};
								omnameS = omnameS.trim();
								if(olnameS.equals(""))
								{
									olnameS = pepLastName;
								}
								if(osuffixS.equals(""))
								{
									osuffixS = pepSuffix;
								}
								if(ofnameS.equals(""))
								{
									ofnameS =  pepFirstName;
								}
								if(omnameS.equals(""))
								{
									omnameS = pepMiddleName;
								}
								if(olnameS==null){olnameS="";};
								olnameS = olnameS.trim();
								if(osuffixS==null){osuffixS="";};
								osuffixS = osuffixS.trim();
								if(ofnameS==null){ofnameS="";};
								ofnameS = ofnameS.trim();
								if(omnameS==null){omnameS="";};
								omnameS = omnameS.trim();
								
								Vector colsV = new Vector(1,1);	
								colsV.add((olnameS+" "+osuffixS).trim());
								colsV.add(ofnameS);
								colsV.add(omnameS);
								colsV.add(ssn);
								colsV.add("");
								colsV.add("");
								colsV.add("Demo not updated : Education Level Error");
								errorsPD.addRow((Vector)colsV.clone());
								colsV = null;
							}
						}
						catch (Exception ex)
						{
							recChanged=false;
							System.out.println("An error occurred while updating Demographic Information for SSN: '"+ssn+"' in updatePersonalinfoRec2() in peImportPEPLogic!");
							ex.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			recChanged=false;
			System.out.println("An error occurred while retrieving Demographic Information for SSN: '"+ssn+"', in updatePersonalinfoRec2() in peImportPEPLogic!");
			ex.printStackTrace();
		}
		dateD = null;
		mu = null;
		pePersonnelFunctions.closeResultSet(rs);
		pePersonnelFunctions = null;
		headV.addElement("recChanged");
		dataV.addElement(recChanged);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

	// Generates a new staff id and inserts the demographic record; returns the error text and whether the record was inserted.
	public static PamsData insertPersonalinfoRec(String ssner, String distr, String plast, String psuf, String pfirst, String pmiddle,  
			String psex, String prac, String pcerttyp, String pcertno, String pcertsuf, String pexcept, String pedul, String pretireds, 
			String pretiree, String peEmployeeStatusCode, Vector pephqV, String liverace2S, String liverace3S, 
			String liverace4S, String liverace5S, String liveethS, String hiredateS, PCLDataLink dlink, PreparedStatement insertIntoPersonalinfo) throws Exception {
		// The staff id comes from webHRMaster.generateNextStaffID for the district. When no id is
		// produced nothing is inserted and the result holds an empty error with false, so
		// processPEPLine adds no pestaff row.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		boolean hrRecordInserted = false;
		String newStaffid = "";
		String errorS = "";
		webHRMaster pHRU = null;
		HashMap sHM = null;
		try {
			pHRU = new webHRMaster(dlink.getConnection());
			HashMap warningHM = new HashMap();
			warningHM.put("exceptionError", "");
			sHM = null;
			sHM = pHRU.generateNextStaffID(dlink.getConnection(), distr, warningHM, null);
			if (sHM != null) {
				if (!sHM.isEmpty()) {
					try {
						newStaffid = sHM.get("nextSID").toString();
						if (newStaffid==null) {
							newStaffid = "";
						}
						newStaffid = newStaffid.trim();
					} catch (Exception gid) {
						gid.printStackTrace();
					}
				}
			}
			pHRU = null;
		} catch (Exception geninf) {
			geninf.printStackTrace();
		}
		if (!newStaffid.equals("")) {
			try {
				miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
				// Each value passes through trimData with its column width before binding; the
				// hire date arrives as yyyy-MM-dd from processPEPLine.
				distr = mu.trimData(distr,3);
				ssner = mu.trimData(ssner,9);
				newStaffid = mu.trimData(newStaffid,6);
				plast = mu.trimData(plast,20);
				psuf = mu.trimData(psuf,3);
				pfirst = mu.trimData(pfirst,15);
				pmiddle = mu.trimData(pmiddle,15);
				psex = mu.trimData(psex,10);
				prac = mu.trimData(prac,10);
				pcerttyp = mu.trimData(pcerttyp,4);
				pcertno = mu.trimData(pcertno,6);
				pcertsuf = mu.trimData(pcertsuf,1);
				pexcept = mu.trimData(pexcept,1);
				pedul = mu.trimData(pedul,10);
				pretireds = mu.trimData(pretireds,2);
				pretiree = mu.trimData(pretiree,1);
				peEmployeeStatusCode = mu.trimData(peEmployeeStatusCode,2);
				liverace2S = mu.trimData(liverace2S, 10);
				liverace3S = mu.trimData(liverace3S, 10);
				liverace4S = mu.trimData(liverace4S, 10);
				liverace5S = mu.trimData(liverace5S, 10);
				liveethS = mu.trimData(liveethS, 10);
				hiredateS = mu.trimData(hiredateS, 10);
				java.sql.Date hireDate = null;
				if (!hiredateS.equals("")) {
					try {
						hireDate = StringUtil.parseSqlDate(hiredateS,"yyyy-MM-dd");
					} catch (Exception getad) {
						getad.printStackTrace();
					}
				}
				insertIntoPersonalinfo.setString(1, distr);
				insertIntoPersonalinfo.setString(2, ssner);
				insertIntoPersonalinfo.setString(3, newStaffid);
				insertIntoPersonalinfo.setString(4,plast);
				insertIntoPersonalinfo.setString(5,psuf);
				insertIntoPersonalinfo.setString(6,pfirst);
				insertIntoPersonalinfo.setString(7,pmiddle);
				insertIntoPersonalinfo.setString(8,psex);
				insertIntoPersonalinfo.setString(9,prac);
				insertIntoPersonalinfo.setString(10,pcerttyp);
				insertIntoPersonalinfo.setString(11,pcertno);
				insertIntoPersonalinfo.setString(12,pcertsuf);
				insertIntoPersonalinfo.setString(13,pexcept);
				insertIntoPersonalinfo.setString(14,pedul);
				insertIntoPersonalinfo.setString(15,pretireds);
				insertIntoPersonalinfo.setString(16,pretiree);
				insertIntoPersonalinfo.setString(17, peEmployeeStatusCode);
				// pephqV must hold at least 14 entries, which processPEPLine guarantees by
				// padding; only the areas are stored, in slot order, and no HQ methods are
				// written.
				insertIntoPersonalinfo.setString(18, mu.trimData(pephqV.get(0).toString(),80));
				insertIntoPersonalinfo.setString(19, mu.trimData(pephqV.get(1).toString(),80));
				insertIntoPersonalinfo.setString(20, mu.trimData(pephqV.get(2).toString(),80));
				insertIntoPersonalinfo.setString(21, mu.trimData(pephqV.get(3).toString(),80));
				insertIntoPersonalinfo.setString(22, mu.trimData(pephqV.get(4).toString(),80));
				insertIntoPersonalinfo.setString(23, mu.trimData(pephqV.get(5).toString(),80));
				insertIntoPersonalinfo.setString(24, mu.trimData(pephqV.get(6).toString(),80));
				insertIntoPersonalinfo.setString(25, mu.trimData(pephqV.get(7).toString(),80));
				insertIntoPersonalinfo.setString(26, mu.trimData(pephqV.get(8).toString(),80));
				insertIntoPersonalinfo.setString(27, mu.trimData(pephqV.get(9).toString(),80));
				insertIntoPersonalinfo.setString(28, mu.trimData(pephqV.get(10).toString(),80));
				insertIntoPersonalinfo.setString(29, mu.trimData(pephqV.get(11).toString(),80));
				insertIntoPersonalinfo.setString(30, mu.trimData(pephqV.get(12).toString(),80));
				insertIntoPersonalinfo.setString(31, mu.trimData(pephqV.get(13).toString(),80));
				// Every new employee gets 'N' in peleave.
				insertIntoPersonalinfo.setString(32, "N");
				insertIntoPersonalinfo.setString(33, liverace2S);
				insertIntoPersonalinfo.setString(34,liverace3S);
				insertIntoPersonalinfo.setString(35,liverace4S);
				insertIntoPersonalinfo.setString(36,liverace5S);			
				insertIntoPersonalinfo.setString(37,liveethS);					
				if (hireDate==null) {
					insertIntoPersonalinfo.setDate(38,null);
				} else {
					insertIntoPersonalinfo.setDate(38,hireDate);
				}
				// do update
				insertIntoPersonalinfo.executeUpdate();
				hrRecordInserted = true;
				mu = null;
			} catch (Exception ex) {
				System.out.println("An error occurred while inserting Demographic Record for SSN: '"+ssner+"', record not added, in insertPersonalinfoRec() in peImportPEPLogic!");
				ex.printStackTrace();
				errorS = "An error occurred while inserting Demographic Record for SSN: '"+ssner+"', record not added, in insertPersonalinfoRec() in peImportPEPLogic!"+ex.toString();
			}
		} else {
			System.out.println("UNABLE TO GENERATE A NEW STAFFID !!!");
		}

		headV.addElement("error");
		headV.addElement("hrRecordInserted");
		
		dataV.addElement(errorS);
		dataV.addElement(hrRecordInserted);
		
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}	

	// Merges the PEP HQ areas into the stored HQ list and sets the 14 area/method pairs on myPS starting at index x.
	public static PamsData addHQDataToPreparedStatement(int x, PreparedStatement myPS, String ssn, Vector pephqV, PCLDataLink dlink, PreparedStatement getPersonalinfo, String logdistrictS) {
		// getHRHQData fills hrhqareaV and hrhqmethodV with the 14 stored pairs, then 14 blank
		// entries are appended, so only the first 14 entries are ever bound. Example: stored area
		// EL with 13 blanks plus PEP codes EL and ME give slot 0 EL with its stored method and
		// slot 1 ME with no method.
		Vector hrhqareaV = new Vector(1,1);
		Vector hrhqmethodV = new Vector(1,1);
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		boolean problemFound = false;
		PamsData pPD = null;
		// get existing HQ record data
		try {
			pPD = null;
			pPD = getHRHQData(ssn, hrhqareaV, hrhqmethodV, getPersonalinfo, logdistrictS, dlink);
		} catch (Exception ghq) {
			ghq.printStackTrace();
		}
		// A failed lookup sets problemFound, and then no parameter is bound at all; callers check
		// the flag before using the statement.
		if (pPD != null) {
			if (pPD.getRowCount() > 0) {
				try {
					String ierrS = pPD.get_ROWS().elementAt(0).toString();
					if (ierrS==null) {
						ierrS = "";
					}
					ierrS = ierrS.trim();
					if (!ierrS.equals("")) {
						System.out.println("ERROR 'adding hq to pstmt'..."+ierrS);
					}
					problemFound = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
				} catch (Exception preq) {
					preq.printStackTrace();
				}
			}
		}
		// 14 slots
		for (int i = 0; i < 14; i++) {
			hrhqareaV.addElement("");
			hrhqmethodV.addElement("");
		}
		// Without a stored row the vectors hold only the 14 appended blanks, so every HQ code
		// comes from the PEP line.
		if (!problemFound) {
			// if not already in hq list add
			miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
			// fill new list with PEP record HQs
			for (int pep = 0; pep < pephqV.size(); pep++) {
				// Blank padding entries from processPEPLine are skipped because the list already
				// contains a blank, and a code already present keeps its stored method. When all
				// 14 stored slots are filled, new codes are not placed.
				if (!hrhqareaV.contains(pephqV.get(pep).toString())) {
					// put it in the first empty slot of the HQ list
					for (int hr = 0; hr < 14; hr++) {
						if (hrhqareaV.get(hr).toString().equals("")) {
							hrhqareaV.set(hr, mu.trimData(pephqV.get(pep).toString().trim(),80));
							hrhqmethodV.set(hr, "");
							break;
						}
					}
				}
			}
			// go through Vector of existing HQArea and Methods (max 14) and add to PreparedStatement
			for (int i = 0; i < 14; i++) {
				try {
					if (i < hrhqareaV.size()) {
						// x advances by two per pair, so the 28 parameters run from the starting x
						// to x+27; empty areas and methods are bound as NULL.
						myPS.setString(x++, hrhqareaV.get(i).toString().equals("") ? null : hrhqareaV.get(i).toString());
						myPS.setString(x++, hrhqmethodV.get(i).toString().equals("") ? null : hrhqmethodV.get(i).toString());
					} else {
						myPS.setString(x++, null);
						myPS.setString(x++, null);
					}
				} catch (Exception ex) {
					System.out.println("An error occurred while setting HQ Areas and Methods in the PreparedStatement, in addHQDataToPreparedStatement() in peImportPEPLogic!");
					ex.printStackTrace();
					// A binding failure reports the problem flag as 'true', so the caller skips
					// the update.
					headV.addElement("error");
					headV.addElement("problemFound");
					headV.addElement("myPS");
					dataV.addElement("An error occurred while setting HQ Areas and Methods in the PreparedStatement, in addHQDataToPreparedStatement() in peImportPEPLogic!..."+ex.toString());
					dataV.addElement("true");
					dataV.addElement(myPS);
					return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
				}
			}
		}

		headV.addElement("error");
		headV.addElement("problemFound");
		headV.addElement("myPS");
		
		dataV.addElement("");
		dataV.addElement(problemFound);
		dataV.addElement(myPS);

		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

	// Appends the stored HQ areas and methods of the record to pHQAreaV and pHQMethodV.
	private static PamsData getHRHQData(String ssn, Vector pHQAreaV, Vector pHQMethodV, PreparedStatement getPersonalinfo, String logdistrictS, PCLDataLink dlink) throws Exception {
		// Appends, through the caller's vectors, the 14 stored HQ areas and their methods; a
		// method is read only when its area is non-empty, so both vectors grow by 14 together. No
		// matching row leaves them untouched. Returns error text and problemFound, which is true
		// only when the query or a read throws.
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		boolean problemFound = false;
		String errorS = "";
		ResultSet rs = null;
		PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
		try {
			getPersonalinfo.setString(1,ssn);
			getPersonalinfo.setString(2,logdistrictS);
			rs = getPersonalinfo.executeQuery();
			if (rs.first()) {
				String hqareaS = null;
				for (int i = 1; i < (14+1); i++) {
					hqareaS = pePersonnelFunctions.getValue(rs,"pehqarea"+i);
					pHQAreaV.add(hqareaS);
					if (hqareaS.equals("")) {
						pHQMethodV.add("");
					} else {
						pHQMethodV.add(pePersonnelFunctions.getValue(rs,"pehqhow"+i));
					}
				}
			}
		} catch (Exception ex) {
			problemFound = true;
			System.out.println("An error occurred while retrieving HQ Information for SSN: '"+ssn+"' in getHRHQData() in peImportPEPLogic!");
	        ex.printStackTrace();
	        errorS = ex.toString();
		}
        pePersonnelFunctions.closeResultSet(rs);
        pePersonnelFunctions = null;
		headV.addElement("error");
		headV.addElement("problemFound");
		dataV.addElement(errorS);
		dataV.addElement(problemFound);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}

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

		// Parses a PEP200 line by fixed positions into a staged contract row: year 6-10, site
		// 13-19, ssn 19-28, begin 28-36, obj 36-39, func 39-43, end 43-51, minutes 51-57, then
		// five nine-character groups from 57, each a six-digit salary, two-character fund and
		// one-character salary type, and the site flag at 102. Lines shorter than 103 characters
		// get an error row instead.
		String errorS = "";

		String ssn = "";

		try {

			ssn = lineBuffer.substring(19,28).trim();

		} catch (Exception e) {

			e.printStackTrace();

		}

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
					// MMddyyyy becomes MM/dd/yyyy for the insert's to_date pattern. Example:
					// '08152023' becomes '08/15/2023'.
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

				// Minutes must be numeric; a blank or non-numeric value throws to the catch at the
				// end, so the line is not staged.
				int minute = Integer.parseInt(lineBuffer.substring(51,57).trim());

				// A blank salary counts as 0; any other non-numeric salary throws and the line is
				// not staged.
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
					// Example for year '2023': the window runs from 07012023 to 06302024. A begin
					// of 06152023 falls before it, so the line gets an error row and is not
					// staged; an end of 08152024 falls after it, so the end becomes '06/30/2024',
					// a warning row is added, and the line is still inserted.
					int nextYr = Integer.parseInt(lineschoolyr) + 1;
					String compBeg = "0701" + lineschoolyr;
					String compEnd = "0630" + Integer.toString(nextYr);						
					String begDate = lineBuffer.substring(28,36).trim();// contract begin
					String endDate = lineBuffer.substring(43,51).trim();// contract end				
					// Both dates must be eight characters once trimmed; a shorter date means
					// blanks in the field, and the line is reported and skipped.
					if (begDate.trim().length() != 8 || endDate.trim().length() != 8){
						System.out.println("This Contract Record Date contains blank spaces");		
						Vector colsV = new Vector(1,1);				
						colsV.add(olastnameS + " " + osuffixS);
						colsV.add(ofirstnameS);
						colsV.add(omiddlenameS);
						colsV.add(ssn);
						colsV.add(site);
						// The sixth column carries obj and func run together, as in the other
						// contract error rows.
						colsV.add(objectCode + functionCode);						
						colsV.add("The Contract Record Date contains blank spaces and will not be imported");
						errorsPD.addRow((Vector)colsV.clone());			
						colsV = null;						
						return;																				
					}					
					int comp1 = dateCompare(begDate,compBeg);
					int comp2 = dateCompare(endDate,compEnd);												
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
					// Only the end date is clamped; parameter 5 is overwritten after it was first
					// bound above.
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
					// A failure here, such as a non-numeric year, adds a system error row, which
					// stops processPEPFile right after this line.
					exe.printStackTrace();
					Vector syserrV = new Vector(1,1);
					syserrV.addElement("Error processing temp database for contracts");
					syserrV.addElement("ERROR found while processing the temp dbase peptopameoy:  " + exe.toString());					
					systemerrorsPD.addRow((Vector)syserrV.clone());
					syserrV = null;
					return;					
				}	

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

		// Parses both strings as MMddyyyy and returns 1, -1 or 0. An empty string gives 0 at once.
		// If a parse throws, the unparsed values keep the current time set when the Date objects
		// were built. Example: ('08152024', '06302024') returns 1.
		SimpleDateFormat df = new SimpleDateFormat("MMddyyyy");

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

		// Rebuilds HR contracts from the staging table, reading the statements and options from
		// inHM. Rows come one per distinct ssn, site, obj, func, begin and end, sorted by ssn. On
		// each new ssn the employee is looked up once and, with the sync option, zero-salary
		// contracts at the district's sites are deleted. Each row then replaces or adds contracts,
		// and updateMinutesAndSalaryInformation spreads minutes and salaries at the end.
		String errorS = "";

		ResultSet rs = null;

		try {

			// SSNs inserted into HR during this run; their contracts are added without deleting
			// existing ones first.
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
			// distinct on keeps the first row of each key group, and ordering by ssn keeps each
			// employee's rows together, which the lastssnS check below relies on.
			rs = dlink.executeQuery("select distinct on (pepssn, pepsite, pepobj, pepfunc, pepbegin, pepend) pepssn, pepsite, pepobj, pepfunc, pepbegin, pepend, pepschoolyr, pepsiteflag from peptopameoy order by pepssn", true);
			if (rs.first()) {
				// first() tests for any row, and beforeFirst() rewinds so the loop also sees the
				// first row.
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
					// The HR lookup and the sync delete run once per ssn because rows arrive
					// grouped by ssn; the name fields are reset so a failed lookup does not reuse
					// the previous employee's values.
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
						// Binds the year, the recnum and the district code as the three-character
						// site prefix; when the employee was not found, recnum 0 is bound.
						if (syncBool){									
							try{
								syncPesitposDelPS.setString(1,pepSchoolYear);
								syncPesitposDelPS.setInt(2,hrRecnum);												
								syncPesitposDelPS.setString(3,logdistrictS);												
								syncPesitposDelPS.executeUpdate();																						
							}catch (Exception delcont) {delcont.printStackTrace();}										
						}																				
					}
					// Counts HR contracts for this ssn, site, obj and func; -1 means the count
					// query failed.
					int countPesitposSsnSiteObjFuncBeginEnd = countPesitposForSsnSiteObjFuncBeginEnd(hrRecnum,ssn,pepSchoolYear,pepSite,pepObject,pepFunction,pepBeginDate,pepEndDate,getPesitposForSsnSiteObjFuncBeginEnd,dlink);
					// An employee not added in this run who already has matching contracts gets
					// them deleted and re-added from the staging table; a count of -1 does
					// nothing; new employees and rows with no contracts are only added. Example:
					// two existing contracts at the site for that obj and func are deleted, then
					// every staged line for it is inserted.
					if ((!ssnAddedToHRV.contains(ssn)) && (countPesitposSsnSiteObjFuncBeginEnd != 0)){
						if (countPesitposSsnSiteObjFuncBeginEnd > 0){
							try{
								removeContractsForSsnSiteObjFuncBeginEnd(hrRecnum, pepSchoolYear,ssn, pepSite, pepObject, pepFunction, pepBeginDate, pepEndDate, removeContractsForSsnSiteObjFuncBeginEnd, lastname, gensuffix, firstname, middlename, new Vector(1,1));
								// Stops as soon as a delete or add has recorded a system error,
								// leaving later rows unprocessed.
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
			// Runs after every contract is in place, so the counts it divides by include the
			// contracts just added.
			updateMinutesAndSalaryInformation(payrollHasMultipleContracts,dlink,ssnAddedToHRV,logdistrictS,new Vector(1,1),getPersonalinfo,countPesitposForObjfunc,new Vector(1,1),getPeptopameoyForSsnObjFunc,updateAllPesitposSalaryObjFunc,chkSalaryBool,getPesitposForSsnObjFunc,updateOnePesitposSalary,countPesitposAll,getPeptopameoyForSsn,updateAllPesitposSalary,getPesitposForSsn,countPesitpos1300);						
			PCLPersonnelFunctions.closeResultSet(rs); pePersonnelFunctions = null;

		} catch (Exception ex) {

			System.out.println("An error occurred while updating the PEP 200 (Site Position) Records, in updateContracts() in peImportPEPLogic");
			ex.printStackTrace();
			Vector syserrV = new Vector(1,1);
			syserrV.addElement("Error updating PEP 200 (site position) records");
			syserrV.addElement("An error occurred while updating the PEP 200 (Site Position) Records!..." + ex.toString());					
			systemerrorsPD.addRow((Vector)syserrV.clone());
			syserrV = null;

		}

	}

  /**
   * @MethodInfo
   * @MethodType Update
   * @DBTables
   *     peptopameoy: Select
   * @Description
   *     Updates Annual Minutes and Salary in HR for each employee found in peptopameoy,
   *     by Object-Function code when payroll has multiple contracts.
   */
  public static void updateMinutesAndSalaryInformation(boolean payrollHasMultipleContracts, PCLDataLink dlink, Vector ssnAddedToHRV, String logdistrictS, Vector inerrorV, PreparedStatement getPersonalinfo, PreparedStatement countPesitposForObjfunc, Vector inpepdataV, PreparedStatement getPeptopameoyForSsnObjFunc, PreparedStatement updateAllPesitposSalaryObjFunc, boolean chkSalaryBool, PreparedStatement getPesitposForSsnObjFunc, PreparedStatement updateOnePesitposSalary, PreparedStatement countPesitposAll, PreparedStatement getPeptopameoyForSsn, PreparedStatement updateAllPesitposSalary, PreparedStatement getPesitposForSsn, PreparedStatement countPesitpos1300) throws Exception {
    // With multiple contracts the staging rows are grouped by ssn, obj and func, and each group's
    // totals are spread over the employee's matching HR contracts; otherwise one row per ssn
    // drives a spread over all of the employee's contracts. SSNs inserted in this run are skipped,
    // and an employee not in HR gets an error row.
    String errorS = "";
    ResultSet rs = null;
    try {
      //select all records by ssn
      //when there are multiple contracts we need to be concerned with obj+func
      if(payrollHasMultipleContracts) {
        // These result sets carry pepssn, pepobj, pepfunc and pepschoolyr, which the count and
        // update helpers read from the current row of rs.
        rs = dlink.executeQuery ("select distinct on (pepssn, pepobj, pepfunc) pepssn, pepobj, pepfunc, pepschoolyr from peptopameoy order by pepssn",true);
      } else {
        rs = dlink.executeQuery ("select distinct on (pepssn) pepssn, pepschoolyr, pepminutes, pepsal1, pepfund1, pepsaltype1, pepsal2, pepfund2, pepsaltype2, pepsal3, pepfund3, pepsaltype3, pepsal4, pepfund4, pepsaltype4, pepsal5, pepfund5, pepsaltype5 from peptopameoy order by pepssn",true);
      }
      if (rs.first()) {
        rs.beforeFirst();
        PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
        //map names
        String firstname = "";
        String middlename = "";
        String lastname = "";
        String gensuffix = "";
        while (rs.next()) {
          String ssn = PCLPersonnelFunctions.getValue(rs, "pepssn");
          //reset name...
          firstname = "";
          middlename = "";
          lastname = "";
          gensuffix = "";
          if(!ssnAddedToHRV.contains(ssn)) {
            int hrRecnum = 0;
            try {
              PamsData tPD = getRecnumAndIdFromHR(ssn, logdistrictS, getPersonalinfo, dlink);
              if((tPD != null) && (tPD.getRowCount() > 0)) {
                hrRecnum = Integer.parseInt(((tPD.get_ROWS()).elementAt(0)).toString());
                //get the name out 
                firstname = (tPD.get_ROWS()).elementAt(3).toString();
                middlename = (tPD.get_ROWS()).elementAt(4).toString();
                lastname = (tPD.get_ROWS()).elementAt(5).toString();
                gensuffix = (tPD.get_ROWS()).elementAt(6).toString();

                if(firstname == null) {
                  firstname = "";
                }
                firstname = firstname.trim();
                if(middlename == null) {
                  middlename = "";
                }
                middlename = middlename.trim();
                if(lastname == null) {
                  lastname = "";
                }
                lastname = lastname.trim();
                if(gensuffix == null) {
                  gensuffix = "";
                }
                gensuffix = gensuffix.trim();

              }
            } catch(Exception gvals) {
              gvals.printStackTrace();
            }
            // Recnum 0 means the lookup found nobody, so the employee gets a 'not found' error row
            // instead of a salary update.
            if(hrRecnum != 0) {
              if(payrollHasMultipleContracts) {
                int countI = 0;
                try {
                  // The count is element 1, after the error text; a blank count becomes 0, and
                  // with 0 the totals are written undivided.
                  PamsData pPD = countPesitposRecObjFunc(hrRecnum, rs, dlink, countPesitposForObjfunc);
                  if((pPD != null) && (pPD.getRowCount() > 0)) {
                    try {
                      String ierrS = (pPD.get_ROWS()).elementAt(0).toString();
                      if(ierrS == null) {
                        ierrS = "";
                      }
                      ierrS = ierrS.trim();
                      if(!ierrS.equals("")) {
                        System.out.println("ERROR Processing the pepfile..." + ierrS);
                      }
                      String cntS = (pPD.get_ROWS()).elementAt(1).toString();
                      if(cntS == null) {
                        cntS = "";
                      }
                      cntS = cntS.trim();
                      if(cntS.equals("")) {
                        cntS = "0";
                      }
                      countI = Integer.parseInt(cntS);
                    } catch(Exception preq) {
                      preq.printStackTrace();
                    }
                  }
                } catch(Exception cntpos) {
                  cntpos.printStackTrace();
                }
                try {
                  // Inside, writes happen only when chkSalaryBool is on, but the action row is
                  // added either way.
                  PamsData pPD = updatePesitposRecSalaryByObjFunc(hrRecnum, countI, rs, dlink, new Vector(1,1), getPeptopameoyForSsnObjFunc, updateAllPesitposSalaryObjFunc, chkSalaryBool, getPesitposForSsnObjFunc, updateOnePesitposSalary, firstname, middlename, lastname, gensuffix);
                  if((pPD != null) && (pPD.getRowCount() > 0)) {
                    try {
                      String ierrS = (pPD.get_ROWS()).elementAt(0).toString();
                      if(ierrS == null) {
                        ierrS = "";
                      }
                      ierrS = ierrS.trim();
                      if(!ierrS.equals("")) {
                        System.out.println("ERROR Processing the pepfile..." + ierrS);
                      }
                    } catch(Exception preq) {
                      preq.printStackTrace();
                    }
                  }
                } catch(Exception upsal) {
                  upsal.printStackTrace();
                }
              } else {
                int countI = 0;
                try {
                  PamsData pPD = countPesitposRecAll(hrRecnum, rs, dlink, countPesitposAll);
                  if((pPD != null) && (pPD.getRowCount() > 0)) {
                    try {
                      String ierrS = (pPD.get_ROWS()).elementAt(0).toString();
                      if(ierrS == null) {
                        ierrS = "";
                      }
                      ierrS = ierrS.trim();
                      if(!ierrS.equals("")) {
                        System.out.println("ERROR Processing the pepfile..." + ierrS);
                      }
                      String cntS = (pPD.get_ROWS()).elementAt(1).toString();
                      if(cntS == null) {
                        cntS = "";
                      }
                      cntS = cntS.trim();
                      if(cntS.equals("")) {
                        cntS = "0";
                      }
                      countI = Integer.parseInt(cntS);
                    } catch(Exception preq) {
                      preq.printStackTrace();
                    }
                  }
                } catch(Exception cntpos) {
                  cntpos.printStackTrace();
                }
                try {
                  updatePesitposRecSalaryAll(hrRecnum, countI, rs, dlink, getPeptopameoyForSsn, updateAllPesitposSalary, chkSalaryBool, getPesitposForSsn, updateOnePesitposSalary, countPesitpos1300, lastname, gensuffix, firstname, middlename, new Vector(1,1));
                  // systemerrorsPD is static and cleared only when an import starts. A system error row
                  // added by any earlier step ends the loop here, and the remaining
                  // employees are not processed. Only the single-contract path makes this check.
                  if(systemerrorsPD.getRowCount() > 0) {
                    return;
                  }
                 
                } catch(Exception cntpos) {
                  cntpos.printStackTrace();
                }
              }
            } else {
              // Only ssn is known here, so the name columns stay blank.
              Vector colsV = new Vector(1,1);
              colsV.add("");//last name
              colsV.add("");//first
              colsV.add("");//middle
              colsV.add(ssn);//ssn
              colsV.add("");//site
              colsV.add("");//obj-func
              colsV.add("Employee was not found in the HR System!");

              errorsPD.addRow((Vector)colsV.clone());

              colsV = null;
              //Only collect the error here....
            }
          }
        }
        //clean up...
        pePersonnelFunctions = null;
      }
    } catch (Exception ex) {  
      System.out.println("An error occurred while updating Annual Minutes and Salary Information, in updateMinutesAndSalaryInformation() in peImportPEPLogic");
      ex.printStackTrace();
      Vector syserrV = new Vector(1,1);
      syserrV.addElement("Annual minutes and salary update error");
      syserrV.addElement("An error occurred while updating Annual Minutes and Salary Information, in updateMinutesAndSalary" + "Information() in peImportPEPLogic ... ERROR:  "  + ex.toString());
      systemerrorsPD.addRow((Vector)syserrV.clone());
      syserrV = null;
    }
  }

  /**
   * @MethodInfo
   * @MethodType Delete
   * @DBTables
   *     pesitpos: Delete
   * @Description
   *     Deletes the Site Position Contracts (School Year, Emp, Site, Obj, Func) from HR for an employee.
   */
  public static void removeContractsForSsnSiteObjFuncBeginEnd(int hrRecnum, String pepSchoolYear, String pepSSN, String pepSite, String pepObj, String pepFunc, String pepBeginDate, String pepEndDate, PreparedStatement removeContractsForSsnSiteObjFuncBeginEnd, String lastname, String gensuffix, String firstname, String middlename, Vector inpepdataV) throws Exception {
        // Deletes the employee's contracts for year, site, obj and func, whatever their dates, and
        // adds an action row on success; a failure adds a system error row, which makes
        // updateContracts return.
        String errorS = "";
        boolean recordsDeleted = false;
        try {
          removeContractsForSsnSiteObjFuncBeginEnd.setInt(1, hrRecnum);
          removeContractsForSsnSiteObjFuncBeginEnd.setString(2, pepSchoolYear);
          removeContractsForSsnSiteObjFuncBeginEnd.setString(3, pepSite);
          removeContractsForSsnSiteObjFuncBeginEnd.setString(4, pepObj);
          removeContractsForSsnSiteObjFuncBeginEnd.setString(5, pepFunc);
          removeContractsForSsnSiteObjFuncBeginEnd.executeUpdate();
          recordsDeleted = true;
        } catch (Exception ex) {
          System.out.println("An error occurred while deleting PEP 200 (Site Position) Records for SSN: '" + pepSSN + "', Site: '" + pepSite + "', Object-Function Code: '" + pepObj + "" + pepFunc + "', in removeContractsForSsnSiteObjFunc" + "BeginEnd() in peImportPEPLogic!");
          ex.printStackTrace();
          errorS = "An error occurred while deleting PEP 200 (Site Position) Records for SSN: '" + pepSSN + "', Site: '" + pepSite + "', Object-Function Code: '" + pepObj + "" + pepFunc + "', in removeContractsForSsnSiteObjFunc" + "BeginEnd() in peImportPEPLogic! " + "... ERROR:  " + ex.toString();
          
          Vector syserrV = new Vector(1,1);
          syserrV.addElement("PEP 200 record removal error");
          syserrV.addElement("An error occurred while deleting PEP 200 (Site Position) Records for SSN: '" + pepSSN + "', Site: '" + pepSite + "', Object-Function Code: '" + pepObj + "" + pepFunc + "', in removeContractsForSsnSiteObjFunc" + "BeginEnd() in peImportPEPLogic! " + "... ERROR:  " + ex.toString());

          systemerrorsPD.addRow((Vector)syserrV.clone());
          
          syserrV = null;
        }
        // The action row is added only after executeUpdate returned, even if it deleted no rows.
        if(recordsDeleted) {
          Vector colsV = new Vector(1,1);
          colsV.add((lastname + " " + gensuffix).trim());//last name
          colsV.add(firstname);//first
          colsV.add(middlename);//middle
          colsV.add(pepSSN);//ssn
          colsV.add(pepSite);//site
          colsV.add((pepObj + "" + pepFunc));//obj-func
          colsV.add("Employee contracts removed from HR!");

          actionsPD.addRow((Vector)colsV.clone());

          colsV = null;
        }
  }

  /**
   * @MethodInfo
   * @MethodType Update
   * @DBTables
   *     pesitpos: Insert
   * @Description
   *     Add a single Site Position Contract to HR for an employee.
   */
  public static void addPesitposRec(int hrRecnum, String pepSchoolYear, String pepSSN, String pepSite, String pepObj, String pepFunc, String pepBeginDate, String pepEndDate, String pesidS, PreparedStatement getPeptopameoyForSsnSiteObjFuncBeginEnd, PCLDataLink dlink, PreparedStatement insertIntoPesitpos, Vector indataV, String lastname, String gensuffix, String firstname, String middlename, Vector inerrorV) throws Exception {

        // For a found employee, copies every staged line with this year, ssn, site, obj, func and
        // exact begin and end dates into pesitpos and adds one action row per inserted line;
        // recnum 0 gives a 'not found' error row instead. A failed insert is only printed, and the
        // loop goes on with the next line.
        if(hrRecnum != 0) {
          ResultSet rs = null;
          PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
          try {
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(1,pepSchoolYear);
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(2,pepSSN);
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(3,pepSite);
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(4,pepObj);
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(5,pepFunc);
        
            //set to null if no date...
            if(pepBeginDate.equals("")) {
              getPeptopameoyForSsnSiteObjFuncBeginEnd.setDate(6,null);
            } else {
              // Dates come back from the staging table's date columns as text and are parsed as
              // yyyy-MM-dd; an empty date binds NULL, which the equality test in the query never
              // matches.
              getPeptopameoyForSsnSiteObjFuncBeginEnd.setDate(6,StringUtil.parseSqlDate(pepBeginDate, "yyyy-MM-dd"));
            }
            //set to null if no date...
            if(pepEndDate.equals("")) {
              getPeptopameoyForSsnSiteObjFuncBeginEnd.setDate(7,null);
            } else {
              getPeptopameoyForSsnSiteObjFuncBeginEnd.setDate(7,StringUtil.parseSqlDate(pepEndDate, "yyyy-MM-dd"));
            }
            rs = getPeptopameoyForSsnSiteObjFuncBeginEnd.executeQuery();
            //if records exist for ssn/site/obj/func/begin/end combination insert them into the pesitpos table
            if(rs.first()) {
              boolean recordInserted = false;
              rs.beforeFirst();
              while (rs.next()) {
                try {
                  //make sure this is an int, or else this will error!
                  //add in the data...
                  miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
                  // Minutes and salaries must parse as integers; a failure skips only this line.
                  int minI = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepminutes"));
                  int sal1 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal1"));
                  int sal2 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal2"));
                  int sal3 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal3"));
                  int sal4 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal4"));
                  int sal5 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal5"));
                  // Binding follows insertIntoPesitpos's column order; begin and end are passed as
                  // text to its yyyy-MM-dd to_date.
                  insertIntoPesitpos.setInt(1,hrRecnum);
                  //2
                  insertIntoPesitpos.setString(2, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepschoolyr"), 4));
                  //3
                  insertIntoPesitpos.setString(3, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsite"), 6));
                  //4
                  insertIntoPesitpos.setString(4, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepbegin"), 10));
                  //5
                  insertIntoPesitpos.setString(5, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepobj"), 3));
                  //6
                  insertIntoPesitpos.setString(6, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfunc"), 4));
                  //7
                  insertIntoPesitpos.setString(7, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepend"), 10));
                  //8
                  insertIntoPesitpos.setInt(8, minI);
                  //9
                  insertIntoPesitpos.setInt(9, sal1);
                  //10
                  insertIntoPesitpos.setString(10, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund1"), 2));
                  //11
                  insertIntoPesitpos.setString(11, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype1"), 1));
                  //12
                  insertIntoPesitpos.setInt(12, sal2);
                  //13
                  insertIntoPesitpos.setString(13, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund2"), 2));
                  //14
                  insertIntoPesitpos.setString(14, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype2"), 1));
                  //15
                  insertIntoPesitpos.setInt(15, sal3);
                  //16
                  insertIntoPesitpos.setString(16, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund3"), 2));
                  //17
                  insertIntoPesitpos.setString(17, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype3"), 1));
                  //18
                  insertIntoPesitpos.setInt(18, sal4);
                  //19
                  insertIntoPesitpos.setString(19, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund4"), 2));
                  //20
                  insertIntoPesitpos.setString(20, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype4"), 1));
                  //21
                  insertIntoPesitpos.setInt(21, sal5); 
                  //22
                  insertIntoPesitpos.setString(22, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund5"), 2));
                  //23
                  insertIntoPesitpos.setString(23, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype5"), 1));
                  //24
                  insertIntoPesitpos.setString(24, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsiteflag"), 1));

                //Insert into Pesitpos
                insertIntoPesitpos.executeUpdate();
                //if we get this far the record has been inserted we can set this flag to true!
                recordInserted = true;

                //clean up
                mu = null;
              } catch (Exception ex) {
                ex.printStackTrace();
                 System.out.println("An error occurred while inserting Site Position Record for SSN: '" + pepSSN + "', record was not inserted, in addPesitposRec() in peImportPEPLogic!");                
              }
              if(recordInserted) {
                Vector colsV = new Vector(1,1);
                colsV.add((lastname + " " + gensuffix).trim());//last name
                colsV.add(firstname);//first
                colsV.add(middlename);//middle
                colsV.add(pepSSN);//ssn
                // Site and obj-func are read from the staged line just inserted, so the action row
                // shows what was written.
                colsV.add(PCLPersonnelFunctions.getValue(rs, "pepsite"));//site
                colsV.add((PCLPersonnelFunctions.getValue(rs, "pepobj") + "" + PCLPersonnelFunctions.getValue(rs, "pepfunc")));//obj-func
                colsV.add("Employee contract added to HR!");

                actionsPD.addRow((Vector)colsV.clone());

                colsV = null;
              }
              //reset!
              recordInserted = false;
              }
            }       
          } catch(Exception ex) {
            System.out.println("An error occurred while adding Site Position records for SSN: '" + pepSSN + "', Site: '" + pepSite + "', Object-Function Code: '" + pepObj + "" + pepFunc + "', in addPesitposRec() in peImportPEPLogic!");
            ex.printStackTrace();
          }
          PCLPersonnelFunctions.closeResultSet(rs);
          pePersonnelFunctions = null;
        } else {
          //Only collect the error here....
          Vector colsV = new Vector(1,1);
          colsV.add((lastname + " " + gensuffix).trim());//last name
          colsV.add(firstname);//first
          colsV.add(middlename);//middle
          colsV.add(pepSSN);//ssn
          colsV.add("");//site
          colsV.add("");//obj-func
          colsV.add("Employee was not found in the HR System!");

          errorsPD.addRow((Vector)colsV.clone());

          colsV = null;
          
        }
    }

	/**
	 * Returns how many HR contracts match hrRecnum, year, site, obj and func by moving to the last
	 * row and reading its number: 0 when none, -1 when the query fails. The ssn appears only in
	 * the failure message.
	 */
	public static int countPesitposForSsnSiteObjFuncBeginEnd(int hrRecnum, String pepSSN, String pepSchoolYr, String pepSite, String pepObj, String pepFunc, String pepBeginDate, String pepEndDate, PreparedStatement getPesitposForSsnSiteObjFuncBeginEnd, PCLDataLink dlink) {
		int count = -1;
		ResultSet rs = null;

		//get pesitpos record
		try {
			getPesitposForSsnSiteObjFuncBeginEnd.setInt(1, hrRecnum);
			getPesitposForSsnSiteObjFuncBeginEnd.setString(2, pepSchoolYr);
			getPesitposForSsnSiteObjFuncBeginEnd.setString(3, pepSite);
			getPesitposForSsnSiteObjFuncBeginEnd.setString(4, pepObj);
			getPesitposForSsnSiteObjFuncBeginEnd.setString(5, pepFunc);
			rs = getPesitposForSsnSiteObjFuncBeginEnd.executeQuery();
			if (rs.last())
				count = rs.getRow();
			else
				count = 0;
		} catch (Exception ex) {
			System.out.println("An error occurred while retrieving the Site Position Records for SSN: '" + pepSSN + "', in countPesitposForSsnSiteObjFuncBeginEnd() in peImportPEPLogic!");
			ex.printStackTrace();
		}
		PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
		PCLPersonnelFunctions.closeResultSet(rs);
		pePersonnelFunctions = null;
		return count;		
	}

	/**
	 * Reads the first staged line for a year, ssn and exact begin and end dates and returns one
	 * 'info' header over 17 values: minutes, five salaries, five fund and salary-type pairs, and
	 * the site flag. With no match the numbers are 0, the texts empty and the site flag 'Y'.
	 */
	public static PamsData getPeptopamInfo(String pepSchoolYear, String ssn, String pepBeginDate, String pepEndDate, PreparedStatement getPeptopameoyForSsnBeginEnd, PCLDataLink dlink) throws Exception {
		int minI = 0;
		int sal1 = 0;
		int sal2 = 0;
		int sal3 = 0;
		int sal4 = 0;
		int sal5 = 0;
		String fund1S = "";
		String saltype1S = "";
		String fund2S = "";
		String saltype2S = "";
		String fund3S = "";
		String saltype3S = "";
		String fund4S = "";
		String saltype4S = "";
		String fund5S = "";
		String saltype5S = "";
		// 'Y' is the site flag returned when no staged line matches.
		String siteflagS = "Y";

		try {
			//get pepptopameoy record
			if (pepBeginDate == null)
				pepBeginDate = "";
			if (pepEndDate == null)
				pepEndDate = "";
			pepBeginDate = pepBeginDate.trim();
			pepEndDate = pepEndDate.trim();
			getPeptopameoyForSsnBeginEnd.setString(1, pepSchoolYear);
			getPeptopameoyForSsnBeginEnd.setString(2, ssn);
			if (pepBeginDate.equals(""))
				getPeptopameoyForSsnBeginEnd.setDate(3,null);
			else
				getPeptopameoyForSsnBeginEnd.setDate(3, StringUtil.parseSqlDate(pepBeginDate, "yyyy-MM-dd"));
			if (pepEndDate.equals(""))
				getPeptopameoyForSsnBeginEnd.setDate(4,null);
			else
				getPeptopameoyForSsnBeginEnd.setDate(4, StringUtil.parseSqlDate(pepEndDate, "yyyy-MM-dd"));
			ResultSet rs = getPeptopameoyForSsnBeginEnd.executeQuery();
			if ((rs != null) && (rs.first()))
			{
				try
				{
					PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
					miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
					minI = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepminutes"));
					sal1 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal1"));
					sal2 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal2"));
					sal3 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal3"));
					sal4 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal4"));
					sal5 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal5"));
					fund1S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund1"), 2);
					saltype1S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype1"), 1);
					fund2S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund2"), 2);
					saltype2S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype2"), 1);
					fund3S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund3"), 2);
					saltype3S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype3"), 1);
					fund4S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund4"), 2);
					saltype4S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype4"), 1);
					fund5S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund5"), 2);
					saltype5S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype5"), 1);
					siteflagS = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsiteflag"), 1);
					pePersonnelFunctions = null;
					mu = null;
				}
				catch (Exception ex)
				{
					System.out.println("An error occurred while reading the PEP200 record for SSN: '" + ssn + "', in getPeptopamInfo() in peImportPEPLogic!");
					ex.printStackTrace();
				}
			}
			rs = null;
		} catch (Exception gpep) {
			gpep.printStackTrace();
			System.out.println("Problem fetching the PEP200 records information for contract creation.\n\nERROR:\n\n" + gpep.toString());
		}

		Vector theadV = new Vector(1, 1);
		Vector tdataV = new Vector(1, 1);
		theadV.addElement("info");

		tdataV.addElement(minI);
		tdataV.addElement(sal1);
		tdataV.addElement(sal2);
		tdataV.addElement(sal3);
		tdataV.addElement(sal4);
		tdataV.addElement(sal5);

		tdataV.addElement(fund1S);
		tdataV.addElement(saltype1S);
		tdataV.addElement(fund2S);
		tdataV.addElement(saltype2S);
		tdataV.addElement(fund3S);
		tdataV.addElement(saltype3S);
		tdataV.addElement(fund4S);
		tdataV.addElement(saltype4S);
		tdataV.addElement(fund5S);
		tdataV.addElement(saltype5S);
		tdataV.addElement(siteflagS);
		return (new PamsData((Vector) theadV.clone(), (Vector) tdataV.clone()));
	}

	/**
	 * Reports whether any of the employee's contracts for the year already carry site flag 'Y'. It
	 * returns false only when the count is below 1, and true when the query fails or returns no
	 * row.
	 */
	public static boolean hasSiteFlag(int hrrecnumI, String yearS, PreparedStatement getSiteFlagPS) {
		boolean hasSiteFlag = true;

		try {
			getSiteFlagPS.setInt(1, hrrecnumI);
			getSiteFlagPS.setString(2, yearS);
			ResultSet gRS = getSiteFlagPS.executeQuery();
			if ((gRS != null) && (gRS.first())) {
				String cntS = gRS.getString("cnt");
				if (cntS == null) {
					cntS = "";
				}
				cntS = cntS.trim();
				if (cntS.equals("")) {
					cntS = "0";
				}
				if (Integer.parseInt(cntS) < 1) {
					hasSiteFlag = false;
				}
			}
			gRS = null;
		} catch (Exception tflag) {
			tflag.printStackTrace();
			System.out.println("Problem testing for an existing site flag in the contracts.\n\nERROR:\n\n" + tflag.toString());
		}
		return hasSiteFlag;
	}

	/**
	 * For each employee with a staged line flagged 'Y' for the contract year, sets every HR
	 * contract for that year to 'N' and then those at the flagged site to 'Y'. distinct on pepssn
	 * keeps one flagged site per employee, so one flagged at two sites ends with just one.
	 * Employees not in HR, or with a blank ssn or site, are skipped.
	 */
	public static void updateHomeBaseSiteFlags(String contYearS, PCLDataLink dlink, String logdistrictS, PreparedStatement getPersonalinfo, PreparedStatement updatePesitposHmBaseN, PreparedStatement updatePesitposHmBaseY) throws Exception {
		try {
			String SQL = "select distinct on (pepssn) pepssn, pepsite from peptopameoy where pepschoolyr = ? and pepsiteflag = 'Y'";
			PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			// Prepared on every call and scoped to the given contract year.
			PreparedStatement flagPS = dlink.prepareStatement(SQL, true);
			flagPS.setString(1, contYearS);
			ResultSet rs = flagPS.executeQuery();
			try {
				if (rs.first()) {
					rs.beforeFirst();
					while (rs.next()) {
						String ssn = pePersonnelFunctions.getValue(rs, "pepssn");
						if (!ssn.equals("")) {
							String pepHomeBaseSite = pePersonnelFunctions.getValue(rs, "pepsite");
							if (!pepHomeBaseSite.equals("")) {
								int hrRecnum = 0;
								try {
									PamsData tPD = peImportPEPLogic.getRecnumAndIdFromHR(ssn, logdistrictS, getPersonalinfo, dlink);
									if (tPD != null) {
										if (tPD.getRowCount() > 0) {
											hrRecnum = Integer.parseInt(tPD.get_ROWS().elementAt(0).toString());
										}
									}
								} catch (Exception gvals) {
									gvals.printStackTrace();
								}
								if (hrRecnum != 0) {
									try {
										// The reset to 'N' must come before the 'Y' update; each
										// has its own catch, so a failed reset still lets the 'Y'
										// update run.
										updatePesitposHmBaseN.setInt(1, hrRecnum);
										updatePesitposHmBaseN.setString(2, contYearS);
										updatePesitposHmBaseN.executeUpdate();
									} catch (Exception ex) {
										System.out.println("An error occurred while setting the Home Base Site Flags to N on the PEP 200 (Site Position) Records for SSN: '" + ssn + "', in updateHomeBaseSiteFlags() in peImportPEPLogic");
										ex.printStackTrace();
									}
									try {
										updatePesitposHmBaseY.setInt(1, hrRecnum);
										updatePesitposHmBaseY.setString(2, contYearS);
										updatePesitposHmBaseY.setString(3, pepHomeBaseSite);
										updatePesitposHmBaseY.executeUpdate();
									} catch (Exception ex) {
										System.out.println("An error occurred while setting the Home Base Site Flags to Y on the PEP 200 (Site Position) Records for SSN: '" + ssn + "', in updateHomeBaseSiteFlags() in peImportPEPLogic");
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("An error occurred while retrieving Home Base Site Flags, in updateHomeBaseSiteFlags() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			PCLPersonnelFunctions.closeResultSet(rs);
			pePersonnelFunctions = null;
		} catch (Exception upsite) {
			upsite.printStackTrace();
			Vector syserrV = new Vector(1, 1);
			syserrV.addElement("Error updating site flags");
			syserrV.addElement("ERROR updating a site flags..." + upsite.toString());
			systemerrorsPD.addRow((Vector) syserrV.clone());
			syserrV = null;
		}
	}

	/**
	 * Adds error rows for HR employees with contracts in the year but no staged line, and, with
	 * multiple contracts, for each of their obj/func pairs with no staged line. Candidates exclude
	 * job class 'S', people hired after June 30 of the following year, contracts beginning after
	 * that date, and sub-object codes. Example: year '2023' gives the cutoff '06/30/2024'.
	 */
	public static void checkForMissingRecords(PCLDataLink dlink, String contYearS, String logdistrictS, PreparedStatement getPeptopameoyForSsn, Vector inerrorV, boolean payrollHasMultipleContracts, PreparedStatement getPesitposForSsn, PreparedStatement getPeptopameoyForSsnObjFunc) throws Exception {
		ResultSet getPesitposRS = null;
		ResultSet peptopameoyForSsnObjFuncRS = null;
		ResultSet rs = null;
		try {
			PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			// The end of the school year is the contract year plus one, used in the June 30
			// cutoffs of the query.
			String endOfSchoolYearS = (new StringBuilder(String.valueOf(pePersonnelFunctions.parseInteger(contYearS) + 1))).toString();
			String subcodesListS = "";
			try {
				PCLPersonnelFunctions plogic = new PCLPersonnelFunctions(dlink.getConnection());
				subcodesListS = plogic.getsubobjectCodesList(dlink);
				plogic = null;
			} catch (Exception bsubs) {
				bsubs.printStackTrace();
			}
			try {
				// The sub-object list and cutoff dates are spliced into the text, while the year
				// and district are bound as parameters.
				String selS = "select distinct pessn, pelastname, pegensuffix, "
						+ "pefirstname, pemiddlename, personalinfo.recnum from "
						+ "personalinfo, pesitpos where (pejobclass is null or "
						+ "btrim(pejobclass) != 'S') and (pehiredate is null or "
						+ "pehiredate <= '06/30/" + endOfSchoolYearS + "') "
						+ "and (peleavedate is null or peleavedate > begindate) "
						+ "and pesitpos.ref = personalinfo.recnum and schoolyr = "
						+ "? and obj not in (" + subcodesListS 
						+ ") and begindate <= '06/30/" + endOfSchoolYearS + "' "
						+ "and personalinfo.pedistrict=? "
						+ "order by pelastname, pefirstname desc";
				System.out.println("IN peImportPEPLogic, method 'checkForMissingRecords' ... select query is: (" + selS + ")");
				PreparedStatement missPS = dlink.prepareStatement(selS, true);
				missPS.setString(1, contYearS);
				missPS.setString(2, logdistrictS);
				rs = missPS.executeQuery();
				rs.beforeFirst();
				while (rs.next()) {
					try {
						String firstName = pePersonnelFunctions.getValue(rs, "pefirstname");
						String suffix = pePersonnelFunctions.getValue(rs, "pegensuffix");
						String lastName = pePersonnelFunctions.getValue(rs, "pelastname");
						String middleName = pePersonnelFunctions.getValue(rs, "pemiddlename");
						String ssn = pePersonnelFunctions.getValue(rs, "pessn");
						try {
							getPeptopameoyForSsn.setString(1, ssn);
							// peptopameoyForSsnObjFuncRS is reused by both checks; here it holds
							// every staged line for the ssn.
							peptopameoyForSsnObjFuncRS = getPeptopameoyForSsn.executeQuery();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ((peptopameoyForSsnObjFuncRS == null) || (!peptopameoyForSsnObjFuncRS.first())) {
							Vector colsV = new Vector(1, 1);
							colsV.add(lastName + " " + suffix);
							colsV.add(firstName);
							colsV.add(middleName);
							colsV.add(ssn);
							colsV.add("");
							colsV.add("");
							colsV.add("Employee found in HR but was not found in the PEP file!");
							errorsPD.addRow((Vector) colsV.clone());
							colsV = null;
						}
						if (payrollHasMultipleContracts) {
							try {
								// getPesitposForSsn returns one row per obj/func pair, and each
								// pair is then looked up in the staging table.
								getPesitposForSsn.setInt(1, Integer.valueOf(pePersonnelFunctions.getValue(rs, "recnum")));
								getPesitposForSsn.setString(2, contYearS);
								System.out.println("getPesitposForSsn in peImportPEPLogic IS:  (" + getPesitposForSsn.toString() + ")");
								getPesitposRS = getPesitposForSsn.executeQuery();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (getPesitposRS != null) {
								try {
									getPesitposRS.beforeFirst();
									while (getPesitposRS.next()) {
										getPeptopameoyForSsnObjFunc.setString(1, pePersonnelFunctions.getValue(rs, "pessn"));
										getPeptopameoyForSsnObjFunc.setString(2, pePersonnelFunctions.getValue(getPesitposRS, "obj"));
										getPeptopameoyForSsnObjFunc.setString(3, pePersonnelFunctions.getValue(getPesitposRS, "func"));
										peptopameoyForSsnObjFuncRS = getPeptopameoyForSsnObjFunc.executeQuery();
										if (!peptopameoyForSsnObjFuncRS.first()) {
											Vector colsV = new Vector(1, 1);
											colsV.add(pePersonnelFunctions.getValue(rs, "pelastname") + " " + pePersonnelFunctions.getValue(rs, "pegensuffix"));
											colsV.add(pePersonnelFunctions.getValue(rs, "pefirstname"));
											colsV.add(pePersonnelFunctions.getValue(rs, "pemiddlename"));
											colsV.add(pePersonnelFunctions.getValue(rs, "pessn"));
											colsV.add("");
											colsV.add(pePersonnelFunctions.getValue(getPesitposRS, "obj") + pePersonnelFunctions.getValue(getPesitposRS, "func"));
											colsV.add("Contract found in HR but was not found in the PEP file");
											errorsPD.addRow((Vector) colsV.clone());
											colsV = null;
										}
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						System.out.println("An error occcurred while processing HR records, in checkForMissingRecords() in peImportPEPLogic!");
					}
				}
			} catch (Exception ex) {
				System.out.println("An error occurred while executing SQL Query, in checkForMissingRecords() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			PCLPersonnelFunctions.closeResultSet(getPesitposRS);
			PCLPersonnelFunctions.closeResultSet(peptopameoyForSsnObjFuncRS);
			PCLPersonnelFunctions.closeResultSet(rs);
			pePersonnelFunctions = null;
		} catch (Exception cmiss) {
			cmiss.printStackTrace();
			Vector syserrV = new Vector(1, 1);
			syserrV.addElement("Error checking for missing records");
			syserrV.addElement("ERROR checking for missing records:  " + cmiss.toString());
			systemerrorsPD.addRow((Vector) syserrV.clone());
			syserrV = null;
		}
	}

	/**
	 * Empties the staging table after processing; unlike testAndTruncatePEPToPamDBase it never
	 * creates the table, and a failure is only printed.
	 */
	public static void clearPEPToPamEOYTable(PCLDataLink dlink) throws Exception {	
		try {
			dlink.execute("select count(*) from pepToPamEOY", true);
			dlink.execute("truncate table pepToPamEOY", true);
		} catch (Exception ex) {
			System.out.println("An error occurred while truncating pepToPamEOY table, in clearPEPToPamEOYTable() in peImportPEPLogic!");
			ex.printStackTrace();
		}
	}

    /**
     * Counts the employee's HR contracts for the year, obj and func taken from the current row of
     * myResults, and returns the error text and the count; a failed or negative count is reported
     * as 0.
     */
    public static PamsData countPesitposRecObjFunc(int hrRecnum, ResultSet myResults, PCLDataLink dlink, PreparedStatement countPesitposForObjfunc)
        /**
         * DESCRIPTION: counts site position records in HR for an employee's object and function codes
         */
        throws Exception {
        int count = 0;
        PamsData cntpespeps;
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        String errorS = "";
        try {
            ResultSet rs = null;
            PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
            String func = pePersonnelFunctions.getValue(myResults, "pepfunc");
            String obj = pePersonnelFunctions.getValue(myResults, "pepobj");
            String pepSSN = pePersonnelFunctions.getValue(myResults, "pepssn");
            //get and report count of contracts for current employee
            try {
                countPesitposForObjfunc.setInt(1, hrRecnum);
                countPesitposForObjfunc.setString(2, pePersonnelFunctions.getValue(myResults, "pepschoolyr"));
                countPesitposForObjfunc.setString(3, obj);
                countPesitposForObjfunc.setString(4, func);
                rs = countPesitposForObjfunc.executeQuery();
                if (rs.first()) {
                    count = pePersonnelFunctions.parseInteger(pePersonnelFunctions.getValue(rs, "count"));
                }
            } catch (Exception ex) {
                System.out.println("An error occurred while counting Site Position Records in HR for Employee SSN: '" + pepSSN + "', Object-Function Code: '" + obj + func + "', in countPesitposRecObjFunc() in peImportPEPLogic!");
                ex.printStackTrace();
            }
            pePersonnelFunctions.closeResultSet(rs);
            pePersonnelFunctions = null;
        } catch (Exception cntpes) {
            cntpes.printStackTrace();
            errorS = "ERROR counting the contracts..." + cntpes.toString();
            System.out.println(errorS);
        }
        //in case of error report zero count as well
        if (count < 0) {
            count = 0;
        }
        headV.addElement("error");
        headV.addElement("count");
        dataV.addElement(errorS);
        dataV.addElement(count);
        cntpespeps = new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        return cntpespeps;
    }

    /**
     * Sums staged salaries per fund and salary type, and the minutes, over the employee's lines
     * with this obj and func, then divides each total by countPesitpos. All matching contracts get
     * the quotient and the first, found by recnum, gets quotient plus remainder, so the records
     * add back to the total. Example: 10001 over 3 contracts gives 3333, 3333 and 3335. Writes run
     * only when chkSalaryBool is on.
     */
    public static PamsData updatePesitposRecSalaryByObjFunc(int hrRecnum, int countPesitpos, ResultSet myResults,
            PCLDataLink dlink, Vector inpepdataV, PreparedStatement getPeptopameoyForSsnObjFunc,
            PreparedStatement updateAllPesitposSalaryObjFunc, boolean chkSalaryBool, PreparedStatement getPesitposForSsnObjFunc,
            PreparedStatement updateOnePesitposSalary,
            String firstname, String middlename, String lastname, String gensuffix)
        /**
         * DESCRIPTION: spreads the summed salary amounts and minutes for an employee's object and
         * function codes over the site position records in HR
         */
        throws Exception {

        PamsData upsalpeps;
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        String errorS = "";
        try {
            miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
            PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
            HashMap pepSalFundTypeHMP = new HashMap();
            int hmpSal;
            String hmpTmp1 = "";
            int salary, minutes;
            int mins = 0;
            int minsPlusRem = 0;
            ResultSet rs = null;
            Set keys0;
            Iterator it0;
            String hmpKey = "";
            String func = pePersonnelFunctions.getValue(myResults, "pepfunc");
            String obj = pePersonnelFunctions.getValue(myResults, "pepobj");
            String pepSSN = pePersonnelFunctions.getValue(myResults, "pepssn");

            //get summary of new contracts for all site position records for current employee
            try {
                getPeptopameoyForSsnObjFunc.setString(1, pepSSN);
                getPeptopameoyForSsnObjFunc.setString(2, obj);
                getPeptopameoyForSsnObjFunc.setString(3, func);
                rs = getPeptopameoyForSsnObjFunc.executeQuery();
                if (rs.first()) {
                    rs.beforeFirst();
                    while (rs.next()) {
                        // The key is fund followed by salary type, for example fund '01' and type
                        // '1' give '011'; amounts with the same key add up across lines and slots.
                        // Blank funds are skipped, and a value parseInteger reports as -1 counts
                        // as 0.
                        for (int i = 1; i < 6; i++) {
                            if (!(pePersonnelFunctions.getValue(rs, "pepfund" + i).equals(""))) {
                                hmpTmp1 = pePersonnelFunctions.getValue(rs, "pepfund" + i);
                                hmpKey = hmpTmp1 + pePersonnelFunctions.getValue(rs, "pepsaltype" + i);
                                hmpSal = 0;
                                if (pepSalFundTypeHMP.containsKey(hmpKey)) {
                                    hmpSal = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
                                }
                                salary = pePersonnelFunctions.parseInteger(pePersonnelFunctions.getValue(rs, "pepsal" + i));
                                pepSalFundTypeHMP.put(hmpKey, new int[] {hmpSal + (salary == -1 ? 0 : salary)});
                            }
                        }
                        minutes = pePersonnelFunctions.parseInteger(pePersonnelFunctions.getValue(rs, "pepminutes"));
                        mins = mins + (minutes == -1 ? 0 : minutes);
                    }
                }
            } catch (Exception ex) {
                System.out.println("An error occurred while reading summary of PEP info for SSN: '" + pepSSN + "', Object-Function Code: '" + obj + func + "' for update, in updatePesitposRecSalaryByObjFunc() in peImportPEPLogic!");
                ex.printStackTrace();
                errorS = "An error occurred while reading summary of PEP info for SSN: '" + pepSSN
                    + "', Object-Function Code: '" + obj + func + "' for update!";
                System.out.println(errorS);
                headV.addElement("error");
                dataV.addElement(errorS);
                upsalpeps = new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                return upsalpeps;
            }

            // Keys come out in HashMap iteration order, which decides the stored slot each fund
            // and type lands in.
            keys0 = pepSalFundTypeHMP.keySet();
            it0 = keys0.iterator();
            hmpKey = "";
            String fund1 = "";
            String fund2 = "";
            String fund3 = "";
            String fund4 = "";
            String fund5 = "";
            String saltype1 = "";
            String saltype2 = "";
            String saltype3 = "";
            String saltype4 = "";
            String saltype5 = "";
            int sal1 = 0;
            int sal2 = 0;
            int sal3 = 0;
            int sal4 = 0;
            int sal5 = 0;
            int sal1PlusRem = 0;
            int sal2PlusRem = 0;
            int sal3PlusRem = 0;
            int sal4PlusRem = 0;
            int sal5PlusRem = 0;
            // More than five combinations cannot fit the five salary slots, so nothing is written
            // and the error text is returned.
            if (keys0.size() > 5) {
                errorS = "An error occurred, there are too many Fund Account Code / Salary Type Code Combinations for automatic update of contracts for Employee SSN: '"
                    + pepSSN + "', Object-Function Code: '" + obj + func
                    + "', in updatePesitposRecSalaryByObjFunc() in peImportPEPLogic!";
                System.out.println(errorS);
                headV.addElement("error");
                dataV.addElement(errorS);
                upsalpeps = new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                return upsalpeps;
            }
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal1 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
                // The key splits back into a two-character fund and the salary type after it.
                fund1 = hmpKey.substring(0, 2);
                saltype1 = hmpKey.substring(2);
                // With a count of 0 the totals stay whole and both sal and salPlusRem stay equal
                // to them, so no remainder update follows.
                if (countPesitpos > 0) {
                    sal1PlusRem = sal1 / countPesitpos + sal1%countPesitpos;
                    sal1 = sal1 / countPesitpos;
                }
            }
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal2 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
                fund2 = hmpKey.substring(0, 2);
                saltype2 = hmpKey.substring(2);
                if (countPesitpos > 0) {
                    sal2PlusRem = sal2 / countPesitpos + sal2%countPesitpos;
                    sal2 = sal2 / countPesitpos;
                }
            }
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal3 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
                fund3 = hmpKey.substring(0, 2);
                saltype3 = hmpKey.substring(2);
                if (countPesitpos > 0) {
                    sal3PlusRem = sal3 / countPesitpos + sal3%countPesitpos;
                    sal3 = sal3 / countPesitpos;
                }
            }
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal4 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
                fund4 = hmpKey.substring(0, 2);
                saltype4 = hmpKey.substring(2);
                if (countPesitpos > 0) {
                    sal4PlusRem = sal4 / countPesitpos + sal4%countPesitpos;
                    sal4 = sal4 / countPesitpos;
                }
            }
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal5 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
                fund5 = hmpKey.substring(0, 2);
                saltype5 = hmpKey.substring(2);
                if (countPesitpos > 0) {
                    sal5PlusRem = sal5 / countPesitpos + sal5%countPesitpos;
                    sal5 = sal5 / countPesitpos;
                }
            }
            // Minutes are split the same way: the quotient goes to every contract and the first
            // one also gets the remainder.
            if (countPesitpos > 0) {
                minsPlusRem = mins / countPesitpos + mins%countPesitpos;
                mins = mins / countPesitpos;
            }

            Vector colsV;

            //update all salary amounts as whole divisors for all contracts for current employee
            try {
                updateAllPesitposSalaryObjFunc.setInt(1, mins);
                updateAllPesitposSalaryObjFunc.setInt(2, sal1);
                updateAllPesitposSalaryObjFunc.setString(3, mu.trimData(fund1, 2));
                updateAllPesitposSalaryObjFunc.setString(4, mu.trimData(saltype1, 1));
                updateAllPesitposSalaryObjFunc.setInt(5, sal2);
                updateAllPesitposSalaryObjFunc.setString(6, mu.trimData(fund2, 2));
                updateAllPesitposSalaryObjFunc.setString(7, mu.trimData(saltype2, 1));
                updateAllPesitposSalaryObjFunc.setInt(8, sal3);
                updateAllPesitposSalaryObjFunc.setString(9, mu.trimData(fund3, 2));
                updateAllPesitposSalaryObjFunc.setString(10, mu.trimData(saltype3, 1));
                updateAllPesitposSalaryObjFunc.setInt(11, sal4);
                updateAllPesitposSalaryObjFunc.setString(12, mu.trimData(fund4, 2));
                updateAllPesitposSalaryObjFunc.setString(13, mu.trimData(saltype4, 1));
                updateAllPesitposSalaryObjFunc.setInt(14, sal5);
                updateAllPesitposSalaryObjFunc.setString(15, mu.trimData(fund5, 2));
                updateAllPesitposSalaryObjFunc.setString(16, mu.trimData(saltype5, 1));
                updateAllPesitposSalaryObjFunc.setInt(17, hrRecnum);
                updateAllPesitposSalaryObjFunc.setString(18, pePersonnelFunctions.getValue(myResults, "pepschoolyr"));
                updateAllPesitposSalaryObjFunc.setString(19, obj);
                updateAllPesitposSalaryObjFunc.setString(20, func);

                if (chkSalaryBool) {
                    updateAllPesitposSalaryObjFunc.executeUpdate();
                }

                // Only a salary remainder triggers this second update, which then also writes the
                // minutes with their remainder.
                if ((sal1 != sal1PlusRem) || (sal2 != sal2PlusRem) || (sal3 != sal3PlusRem) || (sal4 != sal4PlusRem) || (sal5 != sal5PlusRem)) {
                    //get first site position record and use its unique recnum key to update it with the remainders
                    getPesitposForSsnObjFunc.setInt(1, hrRecnum);
                    getPesitposForSsnObjFunc.setString(2, pePersonnelFunctions.getValue(myResults, "pepschoolyr"));
                    getPesitposForSsnObjFunc.setString(3, obj);
                    getPesitposForSsnObjFunc.setString(4, func);
                    rs = getPesitposForSsnObjFunc.executeQuery();
                    if (rs.first()) {
                        updateOnePesitposSalary.setInt(1, minsPlusRem);
                        updateOnePesitposSalary.setInt(2, sal1PlusRem);
                        updateOnePesitposSalary.setString(3, mu.trimData(fund1, 2));
                        updateOnePesitposSalary.setString(4, mu.trimData(saltype1, 1));
                        updateOnePesitposSalary.setInt(5, sal2PlusRem);
                        updateOnePesitposSalary.setString(6, mu.trimData(fund2, 2));
                        updateOnePesitposSalary.setString(7, mu.trimData(saltype2, 1));
                        updateOnePesitposSalary.setInt(8, sal3PlusRem);
                        updateOnePesitposSalary.setString(9, mu.trimData(fund3, 2));
                        updateOnePesitposSalary.setString(10, mu.trimData(saltype3, 1));
                        updateOnePesitposSalary.setInt(11, sal4PlusRem);
                        updateOnePesitposSalary.setString(12, mu.trimData(fund4, 2));
                        updateOnePesitposSalary.setString(13, mu.trimData(saltype4, 1));
                        updateOnePesitposSalary.setInt(14, sal5PlusRem);
                        updateOnePesitposSalary.setString(15, mu.trimData(fund5, 2));
                        updateOnePesitposSalary.setString(16, mu.trimData(saltype5, 1));
                        updateOnePesitposSalary.setInt(17, Integer.parseInt(pePersonnelFunctions.getValue(rs, "recnum")));

                        if (chkSalaryBool) {
                            updateOnePesitposSalary.executeUpdate();
                        }
                    }
                }

                // The action row is added whether or not chkSalaryBool allowed the writes.
                colsV = new Vector(1, 1);
                colsV.add((lastname + " " + gensuffix).trim());
                colsV.add(firstname);
                colsV.add(middlename);
                colsV.add(pepSSN);
                colsV.add("");

                colsV.add(obj + func);

                colsV.add("Employee contract salary information updated in HR!");
                actionsPD.addRow((Vector) colsV.clone());
                colsV = null;
            } catch (Exception ex) {
                System.out.println("An error occurred while updating all Site Position Records for SSN: '" + pepSSN + "', Object-Function Code: '" + obj + func + "', in updatePesitposRecSalaryByObjFunc() in peImportPEPLogic!");
                ex.printStackTrace();
            }
            pePersonnelFunctions.closeResultSet(rs);
            pePersonnelFunctions = null;
            mu = null;
        } catch (Exception upsal) {
            upsal.printStackTrace();
            errorS = "ERROR updating the salary amounts..." + upsal.toString();
            System.out.println(errorS);
        }
        headV.addElement("error");
        dataV.addElement(errorS);
        upsalpeps = new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        return upsalpeps;
    }

    /**
     * Counts all of the employee's HR contracts for the year from the current row of myResults and
     * returns error text and count; a failed or negative count is reported as 0.
     */
    public static PamsData countPesitposRecAll(int hrRecnum, ResultSet myResults, PCLDataLink dlink, PreparedStatement countPesitposAll)
        /**
         * DESCRIPTION: counts all site position records in HR for an employee
         */
        throws Exception {
        int count = 0;
        PamsData csiteallpes;
        String errorS = "";
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        try {
            PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
            ResultSet rs = null;
            String pepSSN = pePersonnelFunctions.getValue(myResults, "pepssn");
            try {
                countPesitposAll.setInt(1, hrRecnum);
                countPesitposAll.setString(2, pePersonnelFunctions.getValue(myResults, "pepschoolyr"));
                rs = countPesitposAll.executeQuery();
                if (rs.first()) {
                    count = pePersonnelFunctions.parseInteger(pePersonnelFunctions.getValue(rs, "count"));
                }
            } catch (Exception ex) {
                System.out.println("An error occurred while counting Site Position Records in HR for Employee SSN: '" + pepSSN + "', in countPesitposRecAll() in peImportPEPLogic!");
                ex.printStackTrace();
            }
            pePersonnelFunctions.closeResultSet(rs);
            pePersonnelFunctions = null;
        } catch (Exception csiteall) {
            csiteall.printStackTrace();
            errorS = "An error occurred while counting Site Position Records in HR in countPesitposRecAll() in peImportPEPLogic!";
            System.out.println(errorS);
        }
        //in case of error report zero count as well
        if (count < 0) {
            count = 0;
        }
        headV.addElement("error");
        headV.addElement("count");
        dataV.addElement(errorS);
        dataV.addElement(count);
        csiteallpes = new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        return csiteallpes;
    }

	/**
	 * Spreads an employee's staged totals over HR contracts for the year. Totals are summed per
	 * fund and salary type across all the employee's staged lines, with type '3' kept apart.
	 * Without type '3' every contract gets the quotient by countPesitpos and the first listed
	 * record also gets the remainder. With type '3', those totals are divided by the count of func
	 * 1301 to 1399 contracts and placed only there. More than five combinations, or a read
	 * failure, adds a system error and returns.
	 */
	public static void updatePesitposRecSalaryAll(int hrRecnum, int countPesitpos, ResultSet myResults, PCLDataLink dlink,
													PreparedStatement	getPeptopameoyForSsnPstmt, PreparedStatement	updateAllPesitposSalaryPstmt,
													boolean chkSalaryBool, PreparedStatement	getPesitposForSsnPstmt, 
													PreparedStatement	updateOnePesitposSalaryPstmt, PreparedStatement	countPesitpos1300Pstmt, 
													String lastname, String gensuffix, String firstname, String middlename,
													Vector inpepdataV) throws Exception {
		try {
			PCLPersonnelFunctions	pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			miscJPAMSUtils	mu = new miscJPAMSUtils (dlink.getConnection());
								
			HashMap pepSalFundTypeHMP = new HashMap();
			HashMap pepSalFundTypeSalType3HMP = new HashMap();
			
			int mins = 0, hmpSal, salary, minutes;
			ResultSet	rs = null;
			String hmpKey = "";
			
			String pepSSN = PCLPersonnelFunctions.getValue(myResults, "pepssn");
			// get unique Fund Account code / salary type code combinations
			// and combine any duplicates
			// and total minutes
			try {
				getPeptopameoyForSsnPstmt.setString(1, pepSSN);
				rs = getPeptopameoyForSsnPstmt.executeQuery();
			
				if (rs.first()) {
					rs.beforeFirst();
					while(rs.next()) {
						for (int i=1;i<6;i++) {
							if (!PCLPersonnelFunctions.getValue(rs, "pepfund"+i).equals("")) {
								hmpKey = PCLPersonnelFunctions.getValue(rs, "pepfund"+i) + PCLPersonnelFunctions.getValue(rs, "pepsaltype"+i);
								salary = PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "pepsal"+i));
								// Salary-type '3' totals go to their own map so they can later be
								// placed only on contracts with func 1301 to 1399.
								if (PCLPersonnelFunctions.getValue(rs, "pepsaltype"+i).equals("3")) {
									hmpSal = 0;
									if (pepSalFundTypeSalType3HMP.containsKey(hmpKey)) {
										hmpSal = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
									}
									pepSalFundTypeSalType3HMP.put(hmpKey, new int[] {(hmpSal+(salary == -1 ? 0 : salary))});
								} else {
									hmpSal = 0;
									if (pepSalFundTypeHMP.containsKey(hmpKey)) {
										hmpSal = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
									}
									pepSalFundTypeHMP.put(hmpKey, new int[] {(hmpSal+(salary == -1 ? 0 : salary))});
								}
							}
						}
						minutes = PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "pepminutes"));
						mins += (minutes == -1 ? 0 : minutes);
					}
				}
			} catch (Exception ex) {
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("PEP summary read error");
				syserrV.addElement("An error occurred while reading summary of PEP info for SSN: '" + pepSSN + "' for update, in updatePesitposRecSalaryAll() in peImportPEPLogicSalary!");
				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV=null;
				return;
			}
			
			Set	keys0 = pepSalFundTypeHMP.keySet();
			Iterator it0 = keys0.iterator();
			Set	keys3 = pepSalFundTypeSalType3HMP.keySet();
			Iterator it3 = keys3.iterator();
			
			hmpKey = "";
			// pemmoey supports 5 sets of fund account code and salary type code
			if (keys0.size()+keys3.size() > 5) {
				// Type '3' and other combinations share the five salary slots, so together they
				// may not exceed five; exceeding it adds a system error, which stops the remaining
				// employees.
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("Fund account code/Salary type code comibinations error");
				syserrV.addElement("An error occurred, there are too many Fund Account Code / Salary Type Code Combinations for automatic update of contracts for Employee SSN: '" + pepSSN + "', in updatePesitposRecSalaryAll() in peImportPEPLogic!");
				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV=null;
				return;
			}
			
			// get Fund Account Code Salary Typ Code Combinations
			// first two digits are fund account code, last digit is salary type code
			// salary can be 0
			int minsPlusRem = 0;
			int sal1 = 0, sal2 = 0, sal3 = 0, sal4 = 0, sal5 = 0;
			int sal1PlusRem = 0, sal2PlusRem = 0, sal3PlusRem = 0, sal4PlusRem = 0, sal5PlusRem = 0;
			String fund1 = "", fund2 = "", fund3 = "", fund4 = "", fund5 = "";
			String saltype1 = "", saltype2 = "", saltype3 = "", saltype4 = "", saltype5 = "";
			
			// get first combination, if any
			if (it0.hasNext()) {
				hmpKey = it0.next().toString();
				sal1 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				fund1 = hmpKey.substring(0,2);
				saltype1 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					sal1PlusRem = (sal1/countPesitpos)+(sal1%countPesitpos);
					sal1 = (sal1/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next
			
			// get second combination, if any
			if (it0.hasNext()) {
				hmpKey = it0.next().toString();
				sal2 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				fund2 = hmpKey.substring(0,2);
				saltype2 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					sal2PlusRem = (sal2/countPesitpos)+(sal2%countPesitpos);
					sal2 = (sal2/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next
			
			// get third combination, if any
			if (it0.hasNext()) {
				hmpKey = it0.next().toString();
				sal3 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				fund3 = hmpKey.substring(0,2);
				saltype3 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					sal3PlusRem = (sal3/countPesitpos)+(sal3%countPesitpos);
					sal3 = (sal3/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next
			
			// get fourth combination, if any
			if (it0.hasNext()) {
				hmpKey = it0.next().toString();
				sal4 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				fund4 = hmpKey.substring(0,2);
				saltype4 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					sal4PlusRem = (sal4/countPesitpos)+(sal4%countPesitpos);
					sal4 = (sal4/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next
			
			// get fifth combination, if any
			if (it0.hasNext()) {
				hmpKey = it0.next().toString();
				sal5 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				fund5 = hmpKey.substring(0,2);
				saltype5 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					sal5PlusRem = (sal5/countPesitpos)+(sal5%countPesitpos);
					sal5 = (sal5/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next

			if (countPesitpos > 0) {
				minsPlusRem = (mins/countPesitpos)+(mins%countPesitpos);
				mins = (mins/countPesitpos);
			} // count pesitpos > 0
			
			try {
				Vector colsV = null;

				// no salary type 3 combinations
				if (keys3.size() == 0) {
					// No type '3' amounts: one bulk update gives every contract the quotients,
					// filtered by the statement's sub-object and salary-code conditions.
					updateAllPesitposSalaryPstmt.setInt(1, mins);
					updateAllPesitposSalaryPstmt.setInt(2, sal1);
					updateAllPesitposSalaryPstmt.setString(3, mu.trimData(fund1, 2));
					updateAllPesitposSalaryPstmt.setString(4, mu.trimData(saltype1, 1));
					updateAllPesitposSalaryPstmt.setInt(5, sal2);
					updateAllPesitposSalaryPstmt.setString(6, mu.trimData(fund2, 2));
					updateAllPesitposSalaryPstmt.setString(7, mu.trimData(saltype2, 1));
					updateAllPesitposSalaryPstmt.setInt(8, sal3);
					updateAllPesitposSalaryPstmt.setString(9, mu.trimData(fund3, 2));
					updateAllPesitposSalaryPstmt.setString(10, mu.trimData(saltype3, 1));
					updateAllPesitposSalaryPstmt.setInt(11, sal4);
					updateAllPesitposSalaryPstmt.setString(12, mu.trimData(fund4, 2));
					updateAllPesitposSalaryPstmt.setString(13, mu.trimData(saltype4, 1));
					updateAllPesitposSalaryPstmt.setInt(14, sal5);
					updateAllPesitposSalaryPstmt.setString(15, mu.trimData(fund5, 2));
					updateAllPesitposSalaryPstmt.setString(16, mu.trimData(saltype5, 1));
					updateAllPesitposSalaryPstmt.setInt(17, hrRecnum);
					updateAllPesitposSalaryPstmt.setString(18, PCLPersonnelFunctions.getValue(myResults, "pepschoolyr"));
					if (chkSalaryBool) {
						updateAllPesitposSalaryPstmt.executeUpdate();
					}

					// Here a minutes remainder alone also triggers the remainder update.
					if (sal1 != sal1PlusRem || sal2 != sal2PlusRem || sal3 != sal3PlusRem || sal4 != sal4PlusRem || sal5 != sal5PlusRem || mins != minsPlusRem) {
						// getPesitposForSsn returns one row per obj/func pair, and the first row
						// it returns receives the remainders.
						getPesitposForSsnPstmt.setInt(1, hrRecnum);
						getPesitposForSsnPstmt.setString(2, PCLPersonnelFunctions.getValue(myResults, "pepschoolyr"));
						rs = getPesitposForSsnPstmt.executeQuery();
						if (rs.first()) {
							updateOnePesitposSalaryPstmt.setInt(1, minsPlusRem);
							updateOnePesitposSalaryPstmt.setInt(2, sal1PlusRem);
							updateOnePesitposSalaryPstmt.setString(3, mu.trimData(fund1, 2));
							updateOnePesitposSalaryPstmt.setString(4, mu.trimData(saltype1, 1));
							updateOnePesitposSalaryPstmt.setInt(5, sal2PlusRem);
							updateOnePesitposSalaryPstmt.setString(6, mu.trimData(fund2, 2));
							updateOnePesitposSalaryPstmt.setString(7, mu.trimData(saltype2, 1));
							updateOnePesitposSalaryPstmt.setInt(8, sal3PlusRem);
							updateOnePesitposSalaryPstmt.setString(9, mu.trimData(fund3, 2));
							updateOnePesitposSalaryPstmt.setString(10, mu.trimData(saltype3, 1));
							updateOnePesitposSalaryPstmt.setInt(11, sal4PlusRem);
							updateOnePesitposSalaryPstmt.setString(12, mu.trimData(fund4, 2));
							updateOnePesitposSalaryPstmt.setString(13, mu.trimData(saltype4, 1));
							updateOnePesitposSalaryPstmt.setInt(14, sal5PlusRem);
							updateOnePesitposSalaryPstmt.setString(15, mu.trimData(fund5, 2));
							updateOnePesitposSalaryPstmt.setString(16, mu.trimData(saltype5, 1));
							updateOnePesitposSalaryPstmt.setInt(17, Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "recnum")));
							if (chkSalaryBool) {
								updateOnePesitposSalaryPstmt.executeUpdate();
							}
						} // site pos records exist
					} // salary/minutes remainder > 0.  Update another site pos rec
				
					colsV = new Vector(1, 1);
					colsV.add((lastname + " " + gensuffix).trim());
					colsV.add(firstname);
					colsV.add(middlename);
					colsV.add(pepSSN);
					colsV.add("");
					colsV.add("");
					colsV.add("All employee contracts updated in HR");
					actionsPD.addRow((Vector) colsV.clone());
					colsV=null;
					
				} else {
					// salary type 3 combinations present
					countPesitpos1300Pstmt.setInt(1,hrRecnum);
					// The divisor becomes the count of func 1301 to 1399 contracts, while the
					// non-type-3 amounts above were already divided by the full count.
					countPesitpos1300Pstmt.setString(2, PCLPersonnelFunctions.getValue(myResults, "pepschoolyr"));
					rs = countPesitpos1300Pstmt.executeQuery();
					if (rs.first())	
						countPesitpos = PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "count"));
				
					// A type '3' total fills the next slot whose amount is still 0, in slot order,
					// so it follows the other combinations. Example: two other totals in slots 1
					// and 2 leave slots 3 to 5 for type '3' totals.
					if (sal1 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal1 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund1 = hmpKey.substring(0,2);
							saltype1 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal1PlusRem = (sal1/countPesitpos)+(sal1%countPesitpos);
								sal1 = (sal1/countPesitpos);
							} // count pesitpos > 0
						}
					}
				
					if (sal2 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal2 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund2 = hmpKey.substring(0,2);
							saltype2 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal2PlusRem = (sal2/countPesitpos)+(sal2%countPesitpos);
								sal2 = (sal2/countPesitpos);
							} // count pesitpos > 0
						}
					}
				
					if (sal3 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal3 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund3 = hmpKey.substring(0,2);
							saltype3 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal3PlusRem = (sal3/countPesitpos)+(sal3%countPesitpos);
								sal3 = (sal3/countPesitpos);
							} // count pesitpos > 0
						}
					}
				
					if (sal4 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal4 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund4 = hmpKey.substring(0,2);
							saltype4 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal4PlusRem = (sal4/countPesitpos)+(sal4%countPesitpos);
								sal4 = (sal4/countPesitpos);
							} // count pesitpos > 0
						}
					}
				
					if (sal5 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal5 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund5 = hmpKey.substring(0,2);
							saltype5 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal5PlusRem = (sal5/countPesitpos)+(sal5%countPesitpos);
								sal5 = (sal5/countPesitpos);
							} // count pesitpos > 0
						}
					}

					// Walks one record per obj/func pair from getPesitposForSsn and updates each
					// by its recnum.
					getPesitposForSsnPstmt.setInt(1, hrRecnum);
					getPesitposForSsnPstmt.setString(2, PCLPersonnelFunctions.getValue(myResults, "pepschoolyr"));
					rs = getPesitposForSsnPstmt.executeQuery();
					if (rs.first()) {
						rs.beforeFirst();
						boolean first1300 = true;
						while (rs.next()) {
							// Records outside func 1301 to 1399 get the divided non-type-3
							// amounts, and every type '3' slot on them is cleared to 0 with blank
							// fund and type.
							if (!(PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "func")) > 1300 && PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "func")) < 1400)) {
								// update non-contracts
								updateOnePesitposSalaryPstmt.setInt(1, mins);
								if (saltype1.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(2, 0);
									updateOnePesitposSalaryPstmt.setString(3, "");
									updateOnePesitposSalaryPstmt.setString(4, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(2, sal1);
									updateOnePesitposSalaryPstmt.setString(3, mu.trimData(fund1, 2));
									updateOnePesitposSalaryPstmt.setString(4, mu.trimData(saltype1, 1));
								}
								if (saltype2.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(5, 0);
									updateOnePesitposSalaryPstmt.setString(6, "");
									updateOnePesitposSalaryPstmt.setString(7, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(5, sal2);
									updateOnePesitposSalaryPstmt.setString(6, mu.trimData(fund2, 2));
									updateOnePesitposSalaryPstmt.setString(7, mu.trimData(saltype2, 1));
								}
								if (saltype3.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(8, 0);
									updateOnePesitposSalaryPstmt.setString(9, "");
									updateOnePesitposSalaryPstmt.setString(10, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(8, sal3);
									updateOnePesitposSalaryPstmt.setString(9, mu.trimData(fund3, 2));
									updateOnePesitposSalaryPstmt.setString(10, mu.trimData(saltype3, 1));
								}
								if (saltype4.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(11, 0);
									updateOnePesitposSalaryPstmt.setString(12, "");
									updateOnePesitposSalaryPstmt.setString(13, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(11, sal4);
									updateOnePesitposSalaryPstmt.setString(12, mu.trimData(fund4, 2));
									updateOnePesitposSalaryPstmt.setString(13, mu.trimData(saltype4, 1));
								}
								if (saltype5.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(14, 0);
									updateOnePesitposSalaryPstmt.setString(15, "");
									updateOnePesitposSalaryPstmt.setString(16, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(14, sal5);
									updateOnePesitposSalaryPstmt.setString(15, mu.trimData(fund5, 2));
									updateOnePesitposSalaryPstmt.setString(16, mu.trimData(saltype5, 1));
								}
								updateOnePesitposSalaryPstmt.setInt(17, Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "recnum")));
							} else {
								// update contracts
								if (first1300) {
									// The first record in range gets amounts plus remainders and
									// later ones the plain quotients; records in range carry every
									// slot, type '3' included.
									updateOnePesitposSalaryPstmt.setInt(1, minsPlusRem);
									updateOnePesitposSalaryPstmt.setInt(2, sal1PlusRem);
									updateOnePesitposSalaryPstmt.setInt(5, sal2PlusRem);
									updateOnePesitposSalaryPstmt.setInt(8, sal3PlusRem);
									updateOnePesitposSalaryPstmt.setInt(11, sal4PlusRem);
									updateOnePesitposSalaryPstmt.setInt(14, sal5PlusRem);
									first1300 = false;
								} else {
									updateOnePesitposSalaryPstmt.setInt(1, mins);
									updateOnePesitposSalaryPstmt.setInt(2, sal1);
									updateOnePesitposSalaryPstmt.setInt(5, sal2);
									updateOnePesitposSalaryPstmt.setInt(8, sal3);
									updateOnePesitposSalaryPstmt.setInt(11, sal4);
									updateOnePesitposSalaryPstmt.setInt(14, sal5);
								}
								updateOnePesitposSalaryPstmt.setString(3, mu.trimData(fund1, 2));
								updateOnePesitposSalaryPstmt.setString(4, mu.trimData(saltype1, 1));
								updateOnePesitposSalaryPstmt.setString(6, mu.trimData(fund2, 2));
								updateOnePesitposSalaryPstmt.setString(7, mu.trimData(saltype2, 1));
								updateOnePesitposSalaryPstmt.setString(9, mu.trimData(fund3, 2));
								updateOnePesitposSalaryPstmt.setString(10, mu.trimData(saltype3, 1));
								updateOnePesitposSalaryPstmt.setString(12, mu.trimData(fund4, 2));
								updateOnePesitposSalaryPstmt.setString(13, mu.trimData(saltype4, 1));
								updateOnePesitposSalaryPstmt.setString(15, mu.trimData(fund5, 2));
								updateOnePesitposSalaryPstmt.setString(16, mu.trimData(saltype5, 1));
								updateOnePesitposSalaryPstmt.setInt(17, Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "recnum")));
							}
							
							// Each record's statement is fully bound above, but the write happens
							// only when salary updates are on.
							if (chkSalaryBool) {
								updateOnePesitposSalaryPstmt.executeUpdate();
							}
						} // while site pos recs
						
						colsV = new Vector(1, 1);
						colsV.add((lastname + " " + gensuffix).trim());
						colsV.add(firstname);
						colsV.add(middlename);
						colsV.add(pepSSN);
						colsV.add("");
						colsV.add("");
						colsV.add("All employee contracts updated in HR");
						actionsPD.addRow((Vector) colsV.clone());
						colsV=null;					
					} // site pos records exist
				}
			} catch (Exception ex) {
					System.out.println("An error occurred while updating ALL Site Position Records for SSN: '" + pepSSN + "', in updatePesitposRecSalaryAll() in peImportPEPLogic!");
					ex.printStackTrace();
			}
			PCLPersonnelFunctions.closeResultSet(rs);
			pePersonnelFunctions = null;
			mu = null;
			
		} catch (Exception upsalall) {
			upsalall.printStackTrace();
			Vector syserrV = new Vector(1, 1);
			syserrV.addElement("Contract salary update error");
			syserrV.addElement("ERROR updating site position record salaries..." + upsalall.toString());
			systemerrorsPD.addRow((Vector) syserrV.clone());
			syserrV=null;				
		}
	}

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
		
		// Returns a PamsData whose single header is 'ssnAddedToHRV' and whose row holds a copy of
		// the SSNs inserted into HR. Lines come from the file at importpath plus PEPFile when
		// fromWebBool is false, or from filerowsPD otherwise; each goes to processPEPLine with
		// options and statements bundled in otherHM. It returns early, with the SSNs so far, on a
		// year mismatch or any system error.
		PamsData procPD = new PamsData();					// data for output
		Vector ssnAddedToHRV = (Vector)inHM.get("ssnAddedToHRV");					// processed ssn
		if (ssnAddedToHRV == null) {
			ssnAddedToHRV = new Vector(1,1);
		}

		try {
			Vector headV = new Vector(1,1);
			headV.addElement("ssnAddedToHRV");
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
				// manReader supplies the data-manual lists; a failure leaves an empty vector, and
				// the codes that depend on it stay empty.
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
				// The ethnicity list may begin with a blank entry; the next two entries give the
				// Hispanic and non-Hispanic codes, each taken as the text before the first space.
				if (hispanicV.elementAt(0).toString().trim().equals("")) {
					startelemI = 1;
				}
				ishispanicS = hispanicV.elementAt(startelemI).toString();
				ishispanicS = ishispanicS.trim();
				nonhispanicS = hispanicV.elementAt(startelemI+1).toString();
				nonhispanicS = nonhispanicS.trim();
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
			// Each option is on only for the text 'true' in any case; anything else leaves it off.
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

			// Codes by slot of ethnicHM, in the order createJPamsStateEthHMap fills it;
			// processPEPLine uses them for the new race flags.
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

			// Education code list passed to convertEduLvl for each PEP100 line.
			otherHM.put("eduLvlV",eduLvlV);		// holds education level
			// processPEPLine gets the same vector that is returned in procPD, so SSNs it adds
			// through otherHM appear in the result.
			otherHM.put("ssnAddedToHRV",ssnAddedToHRV);		// add/accumulate processed ssn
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
					// importPathS is used as a plain prefix for PEPFile, so it must end with its
					// own separator.
					br = new BufferedReader(new FileReader(importPathS + PEPFile));		// read the current PEP file line by line
					String line = br.readLine();	// read the first of potentially many lines
					/**
					 * Stop processing if the line is null
					 */
					if (line==null) {
						// An empty file leaves an empty buffer; the year check below then fails on
						// the substring and is printed, and the loop does not run.
						line = "";
						stopProcessingFile = true;
					}
					StringBuffer lineBuffer = new StringBuffer(line);	// line read from text file
					
					/**
					 * Check the year being processed with the year info from the imported file
					 */
					try {
						// On this path only the first line's year is compared; the web path checks
						// every line. Example: contract year '2023' with '2022' at positions 6-10
						// stops the import with a year-mismatch system error.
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
					
					/**
					 * Process the file
					 */
					while (!stopProcessingFile) {
						try {
							try {
								// This path always passes false for tenure-only, so the
								// tenure-only option takes effect only for web imports; no PEP300
								// writer is passed.
								processPEPLine(dlink,lineBuffer,pePersonnelFunctions,ethnicHM,otherHM,chkSalaryBool,null,false,dontimportTenureBool);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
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
							// Reading stops at end of file and also at the first empty line, so
							// lines after a blank one are not processed.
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

					// ProgressLogic reports progress under the caller's username and uuid, and its
					// cancel flag is polled before each line.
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
							// A cancel only stops this loop; lines already processed keep their
							// changes and processImportRequest still runs its later steps.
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
								// Every web line is checked against the contract year, so a single
								// line from another year stops the import at that point.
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
								// Unlike the file path, this call passes the tenure-only option
								// through.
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

	/**
	 * Handles one PEP line by record type: lines with '999' at positions 19-22 are skipped, PEP001
	 * updates the header, PEP100 updates or inserts the employee's personalinfo and pestaff rows,
	 * and PEP200 is staged into the contract table. Tenure-only mode skips the header,
	 * demographics, new employees and contract staging. All exceptions are printed and swallowed,
	 * so callers see failures only through systemerrorsPD.
	 */
	private static void processPEPLine(PCLDataLink dlink, StringBuffer lineBuffer, PCLPersonnelFunctions pePersonnelFunctions,
			HashMap ethnicHM, HashMap otherHM, Boolean chkSalaryBool, BufferedWriter PEP300bw, boolean tenureonlyBool, boolean dontimportTenureBool) {
		try {

			// -------------------------------------------------------------------------------
			// Get Initialization Information from the Hashmap
			// -------------------------------------------------------------------------------

			PreparedStatement updatePEPHeader = (PreparedStatement) otherHM.get("updatePEPHeader");
			PreparedStatement insertIntoPepheader = (PreparedStatement) otherHM.get("insertIntoPepheader");
			PreparedStatement getPersonalinfo = (PreparedStatement) otherHM.get("getPersonalinfo");
			PreparedStatement getPestaff = (PreparedStatement) otherHM.get("getPestaff");
			PreparedStatement updatePestaff = (PreparedStatement) otherHM.get("updatePestaff");
			PreparedStatement insertIntoPestaff = (PreparedStatement) otherHM.get("insertIntoPestaff");
			PreparedStatement updateDemographics2 = (PreparedStatement) otherHM.get("updateDemographics2");
			PreparedStatement updateDemographics2WithoutEduLvl = (PreparedStatement) otherHM.get("updateDemographics2WithoutEduLvl");
			PreparedStatement updateDemographics = (PreparedStatement) otherHM.get("updateDemographics");
			PreparedStatement updateDemographicsWithoutEduLvl = (PreparedStatement) otherHM.get("updateDemographicsWithoutEduLvl");
			PreparedStatement insertIntoPersonalinfo = (PreparedStatement) otherHM.get("insertIntoPersonalinfo");
			PreparedStatement insertIntoPeptopameoy = (PreparedStatement) otherHM.get("insertIntoPeptopameoy");
			PreparedStatement updatePestaffTenureonly = (PreparedStatement) otherHM.get("updatePestaffTenureonly");
						
			Vector eduLvlV = (Vector) otherHM.get("eduLvlV");
			Vector ssnAddedToHRV = (Vector) otherHM.get("ssnAddedToHRV");

			// These flags were put into otherHM as autoboxed Booleans by processPEPFile, so the
			// casts hold.
			boolean chkDemoBool = ((Boolean) otherHM.get("chkDemoBool")).booleanValue();
			boolean chkHQBool = ((Boolean) otherHM.get("chkHQBool")).booleanValue();
			((Boolean) otherHM.get("chkHQBool")).booleanValue();
			boolean process300recordsBool = false;

			String contYearS = (String) otherHM.get("contYear");
            String logdistrictS = (String) otherHM.get("logdistrict");
            
			String ishispanicS = (String) otherHM.get("ishispanic");
			String nonhispanicS = (String) otherHM.get("nonhispanic");

			String hispanicS = (String) otherHM.get("hispanic");
			String indianS = (String) otherHM.get("indian");
			String asianpacificS = (String) otherHM.get("asianpacific");
			String blackS = (String) otherHM.get("black");
			String whiteS = (String) otherHM.get("white");

			// end Get Initialization Info
			// -------------------------------------------------------------------------------

			/****************************************** Start Variable Initialization *******************************/

			String linelastname = "";
			String linegensuffix = "";
			String linefirstname = "";
			String linemiddlename = "";

			/****************************************** End Variable Initialization *********************************/

			// Process line if it's not the file trailer or other junk
			if (lineBuffer.length() > 22 && lineBuffer.substring(19, 22).equals("999")) {
				// The '999' test comes first, so a line of any type with '999' in those columns is
				// ignored.
				return;
			}

			// ***************************************************************
			// Process PEPHEADER Record
			// ***************************************************************
			else if (lineBuffer.length() > 6 && lineBuffer.substring(0, 6).equals("PEP001")) {
				// Only the header is written here; every other field of the line is ignored.
				if(!tenureonlyBool)
				   updatePEPHeaderRec(lineBuffer, dlink, updatePEPHeader, insertIntoPepheader);
				return;
			}
			// ***************************************************************
			// Process PEPLINE Record
			// ***************************************************************
			else if (lineBuffer.length() > 6 && lineBuffer.substring(0, 6).equals("PEP100")) {

				// Fixed positions: year 6-10, district 10-13, ssn 19-28 (kept untrimmed), last
				// name 28-48, suffix 48-51, first 51-66 and middle 66-81. Names are upper-cased,
				// single quotes become backticks, and double quotes, asterisks and ampersands are
				// removed; the suffix also loses periods.
				String lineschoolyr = lineBuffer.substring(6, 10).trim();
				String lineSSN = lineBuffer.substring(19, 28);
				linelastname = PCLPersonnelFunctions
						.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions
								.removeAllUnwantedCharacters(lineBuffer.substring(28, 48).toUpperCase().replace('\'', '`'), "\""), "*"), "&");
				linegensuffix = PCLPersonnelFunctions
						.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions
								.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(lineBuffer.substring(48, 51).toUpperCase()
										.replace('\'', '`'), "\""), "*"), "&"), ".");
				linefirstname = PCLPersonnelFunctions
						.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions
								.removeAllUnwantedCharacters(lineBuffer.substring(51, 66).toUpperCase().replace('\'', '`'), "\""), "*"), "&");
				linemiddlename = PCLPersonnelFunctions
						.removeAllUnwantedCharacters(PCLPersonnelFunctions.removeAllUnwantedCharacters(PCLPersonnelFunctions
								.removeAllUnwantedCharacters(lineBuffer.substring(66, 81).toUpperCase().replace('\'', '`'), "\""), "*"), "&");
				// Next come sex at 81, the old race digit at 82, certificate type 83-87, number
				// 87-93, suffix 93, exception 94, education 95-97 and experience years 97-99.
				String linesex = lineBuffer.substring(81, 82).trim();

				String linerace1 = lineBuffer.substring(82, 83).trim();
				int oldRace = 0;

				// A blank or non-numeric race digit leaves oldRace at 0, which matches no case in
				// the translation below.
				try {
					if (!linerace1.equals(""))
						oldRace = Integer.parseInt(linerace1);
				} catch (Exception R) {
				}

				String linecerttype = lineBuffer.substring(83, 87).toUpperCase().trim();
				String linecertno = lineBuffer.substring(87, 93).trim();
				String linecertsuffix = lineBuffer.substring(93, 94).trim();
				String linecertexcept = lineBuffer.substring(94, 95).trim();
				String linehighestedu = lineBuffer.substring(95, 97).trim();

				String lineexpyr = lineBuffer.substring(97, 99).trim();

				// Blank numeric fields default to '0' so updatePestaffRec and insertPestaffRec can
				// parse them as integers.
				if (lineexpyr.equals(""))
					lineexpyr = "0";

				// Retire 99-101, retiree 101, sabbatical 102, pip 103-109, total salary 109-115,
				// reduction code 115-117, employee type 117, contract days 118-123 and minutes
				// 123-126.
				String lineretire = lineBuffer.substring(99, 101).trim();
				String lineretiree = lineBuffer.substring(101, 102).trim();
				String linesabbatical = lineBuffer.substring(102, 103).trim();
				String linepip = lineBuffer.substring(103, 109).trim();

				if (linepip.equals(""))
					linepip = "0";

				String linetotalsalary = lineBuffer.substring(109, 115).trim();

				if (linetotalsalary.equals(""))
					linetotalsalary = "0";

				String linesalaryreductcode = lineBuffer.substring(115, 117).trim();
				String lineemptype = lineBuffer.substring(117, 118).trim();
				String linecontractday = lineBuffer.substring(118, 123).trim();
				String lineminute = lineBuffer.substring(123, 126).trim();

				if (lineminute.equals(""))
					lineminute = "0";

				String lineemployeestatuscode;

				// A line that ends at 126 characters gets employee status '01'.
				if (lineBuffer.length() > 126) {
					lineemployeestatuscode = lineBuffer.substring(126, 128).trim();
				} else {
					lineemployeestatuscode = "01";
				}

				String linepsdemandsaS = "000000";
				String linepsperformancesaS = "000000";

				try {
					// Demand and performance amounts sit at 176-182 and 182-188, inside the tenure
					// block that starts at 156; shorter lines keep '000000'.
					if (lineBuffer.length() > 176) {
						linepsdemandsaS = lineBuffer.substring(176, 182).trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (lineBuffer.length() > 182) {
						linepsperformancesaS = lineBuffer.substring(182, 188).trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				linepsdemandsaS = (linepsdemandsaS == null ? "" : linepsdemandsaS.trim());
				linepsperformancesaS = (linepsperformancesaS == null ? "" : linepsperformancesaS.trim());

				if (linepsdemandsaS.equals(""))
					linepsdemandsaS = "000000";
				if (linepsperformancesaS.equals(""))
					linepsperformancesaS = "000000";

				// pephqV collects, packed from the front, the codes whose one-character flag at
				// positions 128 to 141 is 'Y'; flags past the end of a short line are caught and
				// skipped.
				Vector pephqV = new Vector(1, 1);
				Vector hqCodeV = new Vector(1, 1);

				// HQ Codes
				hqCodeV.add(0, "EL");
				hqCodeV.add(1, "EFL");
				hqCodeV.add(2, "ME");
				hqCodeV.add(3, "MM");
				hqCodeV.add(4, "MSC");
				hqCodeV.add(5, "MSS");
				hqCodeV.add(6, "MFL");
				hqCodeV.add(7, "HE");
				hqCodeV.add(8, "HM");
				hqCodeV.add(9, "HSC");
				hqCodeV.add(10, "HSS");
				hqCodeV.add(11, "HFL");
				hqCodeV.add(12, "HA");
				hqCodeV.add(13, "PAR");

				try {
					if (lineBuffer.substring(128, 129).equals("Y"))
						pephqV.add(hqCodeV.get(0).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(129, 130).equals("Y"))
						pephqV.add(hqCodeV.get(1).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(130, 131).equals("Y"))
						pephqV.add(hqCodeV.get(2).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(131, 132).equals("Y")){
						pephqV.add(hqCodeV.get(3).toString().trim());
					}
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(132, 133).equals("Y"))
						pephqV.add(hqCodeV.get(4).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(133, 134).equals("Y"))
						pephqV.add(hqCodeV.get(5).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(134, 135).equals("Y"))
						pephqV.add(hqCodeV.get(6).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(135, 136).equals("Y"))
						pephqV.add(hqCodeV.get(7).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(136, 137).equals("Y"))
						pephqV.add(hqCodeV.get(8).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(137, 138).equals("Y"))
						pephqV.add(hqCodeV.get(9).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(138, 139).equals("Y"))
						pephqV.add(hqCodeV.get(10).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(139, 140).equals("Y"))
						pephqV.add(hqCodeV.get(11).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(140, 141).equals("Y"))
						pephqV.add(hqCodeV.get(12).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}
				try {
					if (lineBuffer.substring(141, 142).equals("Y"))
						pephqV.add(hqCodeV.get(13).toString().trim());
				} catch (StringIndexOutOfBoundsException s) {
					s.printStackTrace();
				}

				// Get Pams Ethnicity and added race codes.

				String race1S = "N";
				// The six race flags at 142 to 147 keep 'N' when the line is too short to reach
				// them, while a present but blank flag becomes an empty string.
				String race2S = "N";
				String race3S = "N";
				String race4S = "N";
				String race5S = "N";
				String race6S = "N";

				try {
					race1S = lineBuffer.substring(142, 143).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race2S = lineBuffer.substring(143, 144).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race3S = lineBuffer.substring(144, 145).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race4S = lineBuffer.substring(145, 146).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race5S = lineBuffer.substring(146, 147).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}
				try {
					race6S = lineBuffer.substring(147, 148).trim();
				} catch (StringIndexOutOfBoundsException sp) {
				} catch (Exception s) {
					s.printStackTrace();
				}

				String hiredateS = "";
				try {
					// Hire date at 148-156 is MMddyyyy and is reordered to yyyy-MM-dd; for example
					// '08152019' becomes '2019-08-15'. Any other length gives an empty date.
					hiredateS = PCLPersonnelFunctions
							.removeAllUnwantedCharacters(
									PCLPersonnelFunctions
											.removeAllUnwantedCharacters(
													PCLPersonnelFunctions.removeAllUnwantedCharacters(lineBuffer.substring(148, 156).replace('\'', '`'), "\""),
													"*"), "&");

					hiredateS = hiredateS.trim();
					if (hiredateS.length() == 8) {
						hiredateS = hiredateS.substring(4) + "-" + hiredateS.substring(0, 2) + "-" + hiredateS.substring(2, 4);
					} else
						hiredateS = "";

				} catch (Exception hdate) {
					hiredateS = "";
				}

				String ethnicityS = "";
				String primaryraceS = "";
				String linerace2 = "";
				String linerace3 = "";
				String linerace4 = "";
				String linerace5 = "";

				// ----------------------------------------------------------------------------
				// There are two record types, those given with new Ethnic and race codes
				// otherwise they should be translated.
				// ----------------------------------------------------------------------------

				if (race1S.equals("N") && race2S.equals("N") && race3S.equals("N") && race4S.equals("N") && race5S.equals("N") && race6S.equals("N")) {

					// Old-style lines, with every flag still 'N', translate the single race digit
					// into a slot of ethnicHM: 1 to slot 2, 2 to 3, 3 to 4, 4 to 1 and 5 to 5.
					// Ethnicity and the extra races stay empty.
					switch (oldRace) {
					case 1:
						primaryraceS = getJPamsEthnic(2, ethnicHM);
						break;
					case 2:
						primaryraceS = getJPamsEthnic(3, ethnicHM);
						break;
					case 3:
						primaryraceS = getJPamsEthnic(4, ethnicHM);
						break;
					case 4:
						primaryraceS = getJPamsEthnic(1, ethnicHM);
						break;
					case 5:
						primaryraceS = getJPamsEthnic(5, ethnicHM);
						break;
					}

				} // end if

				else { // begin if

					// The flags are shifted before use: a blank or 'N' third flag takes the fifth
					// flag's value, and the fifth then takes the sixth. The first flag alone
					// decides the ethnicity code.
					if (race3S.equals("") || race3S.equals("N"))
						race3S = race5S;
					race5S = race6S;

					if (race1S.equals("Y"))
						ethnicityS = ishispanicS;
					else
						ethnicityS = nonhispanicS;

					try {

						// The first 'Y' flag gives the primary race and later 'Y' flags fill the
						// extra races. Example: flags N, N, Y, Y, N, Y shift so the third and
						// fifth are Y, giving primary Asian/Pacific, then Black and White as races
						// two and three, with the non-Hispanic ethnicity.
						if (race1S.equals("Y")) {
							primaryraceS = hispanicS;
							linerace2 = (race2S.equals("Y") ? indianS : "");
							linerace3 = (race3S.equals("Y") ? asianpacificS : "");
							linerace4 = (race4S.equals("Y") ? blackS : "");
							linerace5 = (race5S.equals("Y") ? whiteS : "");
						} else if (race2S.equals("Y")) {
							primaryraceS = indianS;
							linerace2 = (race3S.equals("Y") ? asianpacificS : "");
							linerace3 = (race4S.equals("Y") ? blackS : "");
							linerace4 = (race5S.equals("Y") ? whiteS : "");
						} else if (race3S.equals("Y")) {
							primaryraceS = asianpacificS;
							linerace2 = (race4S.equals("Y") ? blackS : "");
							linerace3 = (race5S.equals("Y") ? whiteS : "");
						} else if (race4S.equals("Y")) {
							primaryraceS = blackS;
							linerace2 = (race5S.equals("Y") ? whiteS : "");
						} else if (race5S.equals("Y")) {
							primaryraceS = whiteS;
						}

					} catch (Exception prace) {
						prace.printStackTrace();
					}

					// Non-empty extra races are packed forward so the stored columns have no gaps;
					// with a Hispanic primary, up to four extra races fit.
					Vector racesV = new Vector(1, 1);

					if (!linerace2.equals(""))
						racesV.addElement(linerace2);
					if (!linerace3.equals(""))
						racesV.addElement(linerace3);
					if (!linerace4.equals(""))
						racesV.addElement(linerace4);
					if (!linerace5.equals(""))
						racesV.addElement(linerace5);

					linerace5 = "";
					linerace4 = "";
					linerace3 = "";
					linerace2 = "";

					if (racesV.size() > 0) {
						linerace2 = racesV.elementAt(0).toString();
						if (racesV.size() > 1) {
							linerace3 = racesV.elementAt(1).toString();
							if (racesV.size() > 2) {
								linerace4 = racesV.elementAt(2).toString();
								if (racesV.size() > 3) {
									linerace5 = racesV.elementAt(3).toString();
								}
							}
						}
					}
				}
				int tenurelocI = 0;
				int statuslenI = 0;
				int dateaddlenI = 0;
				int datelostlenI = 0;
				int reasonlenI = 0;
				int psdemandsalenI = 0;
				int psperformancesalenI = 0;

				String tstatusS;
				String taddeddateS;
				String tlostdateS;
				String treasonS;
				String demandSalAmtS;
				String psperformancesaS;

				HashMap tenureHM = new HashMap();
				boolean hastenureBool = false;

				try {

					// Tenure data exists only on lines longer than 156 characters: status 2, added
					// date 8, lost date 8, reason 2, demand 6 and performance 6 characters, read
					// in that order. With tenure import off, tenureHM stays empty.
					if (lineBuffer.length() > 156) {
						tenurelocI = 156;
						hastenureBool = true;
						statuslenI = 2;
						dateaddlenI = 8;
						datelostlenI = 8;
						reasonlenI = 2;
						psdemandsalenI = 6;
						psperformancesalenI = 6;
						tstatusS = "";

						if (!dontimportTenureBool) {

							try {
								tstatusS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + statuslenI))));
							} catch (Exception s) {
							}
							tenurelocI += statuslenI;
							taddeddateS = "";
							try {
								taddeddateS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + dateaddlenI))));
							} catch (Exception s) {
							}
							tenurelocI += dateaddlenI;
							tlostdateS = "";
							try {
								tlostdateS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + datelostlenI))));
							} catch (Exception s) {
							}
							tenurelocI += datelostlenI;
							treasonS = "";
							try {
								treasonS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + reasonlenI))));
							} catch (Exception s) {
							}
							tenurelocI += reasonlenI;
							demandSalAmtS = "";
							try {
								demandSalAmtS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + psdemandsalenI))));
							} catch (Exception s) {
							}
							tenurelocI += psdemandsalenI;
							psperformancesaS = "";
							try {
								psperformancesaS = StringUtil.scrub(removeQuotes(lineBuffer.substring(tenurelocI, (tenurelocI + psperformancesalenI))));
							} catch (Exception s) {
							}
							tenurelocI += psperformancesalenI;

							tstatusS = (tstatusS == null ? "" : tstatusS.trim());
							treasonS = (treasonS == null ? "" : treasonS.trim());
							taddeddateS = (taddeddateS == null ? "" : taddeddateS.trim());
							tlostdateS = (tlostdateS == null ? "" : tlostdateS.trim());
							demandSalAmtS = (demandSalAmtS == null ? "" : demandSalAmtS.trim());
							psperformancesaS = (psperformancesaS == null ? "" : psperformancesaS.trim());

							if (demandSalAmtS.equals(""))
								demandSalAmtS = "000000";
							if (psperformancesaS.equals(""))
								psperformancesaS = "000000";

							// A one-digit status or reason gets a leading zero, for example '5'
							// becomes '05', to match the two-character stored form.
							if (!tstatusS.equals("")) {
								if (tstatusS.length() < 2) {
									tstatusS = "0" + tstatusS;
								}
							}

							if (!treasonS.equals("")) {
								if (treasonS.length() < 2) {
									treasonS = "0" + treasonS;
								}
							}

							try {
								// Dates must be exactly eight characters, MMddyyyy, and become
								// yyyy-MM-dd as updatePestaffRec and insertPestaffRec parse them;
								// other lengths are stored as empty.
								if (taddeddateS.length() == dateaddlenI) {
									taddeddateS = (taddeddateS.substring(4) + "-" + taddeddateS.substring(0, 2) + "-" + taddeddateS.substring(2, 4)).trim();
								} else {
									taddeddateS = "";
								}
							} catch (Exception taddate) {
								taddeddateS = "";
								taddate.printStackTrace();
							}

							try {
								if (tlostdateS.length() == datelostlenI) {
									tlostdateS = (tlostdateS.substring(4) + "-" + tlostdateS.substring(0, 2) + "-" + tlostdateS.substring(2, 4)).trim();
								} else {
									tlostdateS = "";
								}

							} catch (Exception taddate) {
								tlostdateS = "";
								taddate.printStackTrace();
							}

							tenureHM.put("status", tstatusS);
							tenureHM.put("reason", treasonS);
							tenureHM.put("addeddate", taddeddateS);
							tenureHM.put("lostdate", tlostdateS);
						}

					} // end if on PEP lines with TENURE

				} // end tenure parsing

				catch (Exception e) {
					e.printStackTrace();
				}

				// Pad the HQ vector to 14 entries, needed by the code below.
				int needed = 14 - pephqV.size();
				// Element 0 stays blank only when no HQ flag was set, which the action messages
				// below test.
				for (int i = 0; i < needed; i++) {
					pephqV.add("");
				}

				// ---------------------------------------------------------------------------
				// Does this record exist already in the Database?
				// ---------------------------------------------------------------------------
				String linedistrict = lineBuffer.substring(10, 13).trim();

				// The employee is matched by the untrimmed ssn and the line's own district at
				// 10-13, not by logdistrictS.
				int hrRecnum = 0;
				String firstname = "";
				String middlename = "";
				String lastname = "";
				String gensuffix = "";

				try {
					PamsData tPD = getRecnumAndIdFromHR(lineSSN, linedistrict, getPersonalinfo, dlink);
					if (tPD != null && tPD.getRowCount() > 0) {
						hrRecnum = Integer.parseInt(tPD.get_ROWS().elementAt(0).toString());
						firstname = tPD.get_ROWS().elementAt(3).toString();
						middlename = tPD.get_ROWS().elementAt(4).toString();
						lastname = tPD.get_ROWS().elementAt(5).toString();
						gensuffix = tPD.get_ROWS().elementAt(6).toString();

						firstname = (firstname == null ? "" : firstname.trim());
						middlename = (middlename == null ? "" : middlename.trim());
						lastname = (lastname == null ? "" : lastname.trim());
						gensuffix = (gensuffix == null ? "" : gensuffix.trim());
					}
				} catch (Exception gvals) {
					gvals.printStackTrace();
				}

				// Did we find a record with hrRecnum ... if so update, otherwise insert into
				// HR.
				// ---------------------------------------------------------------------------
				if (hrRecnum != 0) {

					// ******Update HR-->pestaff
					// Update pestaff
					boolean upOkBool = false;
					// Existing employees always go through updatePestaffRec, with the line's own
					// school year as the pestaff year.
					PamsData iPD = updatePestaffRec(hrRecnum, lineSSN, lineschoolyr, lineexpyr, linesabbatical, linepip, linetotalsalary,
							linesalaryreductcode, lineemptype, linecontractday, lineminute, getPestaff, updatePestaff, insertIntoPestaff, dlink,
							chkSalaryBool, linelastname, linefirstname, linemiddlename, linegensuffix, new Vector(1, 1), tenureHM, tenureonlyBool,
							updatePestaffTenureonly, linepsdemandsaS, linepsperformancesaS, dontimportTenureBool);

					try {
						// A system error from updatePestaffRec ends this line before the
						// demographics, and processPEPFile then stops.
						if (systemerrorsPD.getRowCount() > 0)
							return;
						else if (iPD != null && iPD.getRowCount() > 0) {
							// updatePestaffRec returns recChanged at index 0.
							upOkBool = Boolean.valueOf(iPD.get_ROWS().elementAt(0).toString()).booleanValue();
						}
					} catch (Exception istaff) {
						istaff.printStackTrace();
					}

					// *****
					// Add a result row to actionsPD
					// *****
					if (upOkBool && (chkSalaryBool || tenureonlyBool)) {
						// An action row is added only when pestaff changed and salary updates or
						// tenure-only mode are on.
						Vector colsV = new Vector(1, 1);
						colsV.add((linelastname + " " + linegensuffix).trim());
						colsV.add(linefirstname);
						colsV.add(linemiddlename);
						colsV.add(lineSSN);
						colsV.add("");
						colsV.add("");
						colsV.add("Confidental Staff Record was updated!");
						actionsPD.addRow((Vector) colsV.clone());
						colsV = null;
					}

					// ******IS the personaldata certificated or classified?

					if (linecerttype.equals("")) {
						// ****** update personalinfo as classifed
						// Update PersonalinfoRec2

						linedistrict = lineBuffer.substring(10, 13).trim();
						// A blank certificate type marks classified staff, handled by
						// updatePersonalinfoRec2 without a certificate check; otherwise
						// updatePersonalinfoRec runs with one.
						boolean recChanged = false;

						if (!tenureonlyBool) {
							PamsData i2PD = updatePersonalinfoRec2(hrRecnum, lineSSN, linelastname, linegensuffix, linefirstname, linemiddlename, linesex,
									primaryraceS, convertEduLvl(linehighestedu, eduLvlV), lineretire, lineretiree, lineemployeestatuscode, pephqV,
									linecertexcept, linedistrict, linerace2, linerace3, linerace4, linerace5, ethnicityS, hiredateS, getPersonalinfo,
									dlink, new Vector(1, 1), chkDemoBool, chkHQBool, updateDemographics2, updateDemographics2WithoutEduLvl, logdistrictS);
							try {

								// updatePersonalinfoRec2 puts recChanged at index 0, whereas
								// updatePersonalinfoRec puts it at index 1 after its error text.
								if (i2PD != null && i2PD.getRowCount() > 0)
									recChanged = Boolean.valueOf(i2PD.get_ROWS().elementAt(0).toString()).booleanValue();

							} catch (Exception istaff) {
								istaff.printStackTrace();
							}

						}
						// *****

						// Add a result row to actionsPD
						// *****
						if (recChanged && (chkDemoBool || chkHQBool)) {
							Vector colsV = new Vector(1, 1);

							colsV.add((lastname + " " + gensuffix).trim());
							colsV.add(firstname);
							colsV.add(middlename);
							colsV.add(lineSSN);
							colsV.add("");
							colsV.add("");

							// Element 0 of pephqV is non-empty when any HQ flag was 'Y', which
							// picks the message.
							if (chkDemoBool && !pephqV.elementAt(0).toString().equals("")) {
								colsV.add("Demographic Information and HQ data updated w/o Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							} else if (chkDemoBool && pephqV.elementAt(0).toString().equals("")) {
								colsV.add("Demographic Information updated w/o Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							} else if (!pephqV.elementAt(0).toString().equals("")) {
								colsV.add("HQ data updated w/o Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							}
							colsV = null;

						}
						return;

					} else {
						// ****** update personalinfo as certificated
						// Update PersonalinfoRec
						linedistrict = lineBuffer.substring(10, 13).trim();
						// Certificated path; in tenure-only mode recChanged stays false and no
						// action row is added.
						boolean recChanged = false;

						if (!tenureonlyBool) {
							PamsData i2PD = updatePersonalinfoRec(hrRecnum, lineSSN, linelastname, linegensuffix, linefirstname, linemiddlename, linesex,
									primaryraceS, linecerttype, linecertno, linecertsuffix, linecertexcept, convertEduLvl(linehighestedu, eduLvlV),
									lineretire, lineretiree, lineemployeestatuscode, pephqV, linedistrict, linerace2, linerace3, linerace4, linerace5,
									ethnicityS, hiredateS, getPersonalinfo, dlink, chkDemoBool, chkHQBool, updateDemographics,
									updateDemographicsWithoutEduLvl, logdistrictS);
							try {

								if (i2PD != null && i2PD.getRowCount() > 0) {
									String ierrS = i2PD.get_ROWS().elementAt(0).toString();
									ierrS = (ierrS == null ? "" : ierrS.trim());
									if (!ierrS.equals("")) {
										System.out.println("ERROR Processing the pepfile...");
										System.out.println(ierrS);
									}

									// updatePersonalinfoRec returns recChanged at index 1.
									recChanged = Boolean.valueOf(i2PD.get_ROWS().elementAt(1).toString()).booleanValue();
								}

							} catch (Exception istaff) {
								istaff.printStackTrace();
							}

						}
						// *****

						// Add a result row to actionsPD
						// *****
						if (recChanged && (chkDemoBool || chkHQBool)) {
							Vector colsV = new Vector(1, 1);

							colsV.add((lastname + " " + gensuffix).trim());
							colsV.add(firstname);
							colsV.add(middlename);
							colsV.add(lineSSN);
							colsV.add("");
							colsV.add("");

							if (chkDemoBool && !pephqV.elementAt(0).toString().equals("")) {
								colsV.add("Demographic Information and HQ data updated w/ Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							} else if (chkDemoBool && pephqV.elementAt(0).toString().equals("")) {
								colsV.add("Demographic Information updated w/ Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							} else if (!pephqV.elementAt(0).toString().equals("")) {
								colsV.add("HQ data updated w/ Certificate!");
								actionsPD.addRow((Vector) colsV.clone());
							}
							colsV = null;

						}
						return;
					}

				} else {
					// ******Insert into HR
					// Insert personaldata as classified or certificated
					linedistrict = lineBuffer.substring(10, 13).trim();
					// Not in HR: a personalinfo row is inserted, except in tenure-only mode, and
					// the new recnum is then looked up again for the pestaff insert.
					boolean hrRecordInserted = false;

					if (!tenureonlyBool) {
						PamsData i2PD = insertPersonalinfoRec(lineSSN, linedistrict, linelastname, linegensuffix, linefirstname, linemiddlename, linesex,
								primaryraceS, linecerttype, linecertno, linecertsuffix, linecertexcept, convertEduLvl(linehighestedu, eduLvlV), lineretire,
								lineretiree, lineemployeestatuscode, pephqV, linerace2, linerace3, linerace4, linerace5, ethnicityS, hiredateS, dlink,
								insertIntoPersonalinfo);
						try {

							if (i2PD != null && i2PD.getRowCount() > 0) {
								String ierrS = i2PD.get_ROWS().elementAt(0).toString();
								if (ierrS == null)
									ierrS = "";
								ierrS = ierrS.trim();
								if (!ierrS.equals("")) {
									System.out.println("ERROR Inserting new HR record...");
									System.out.println(ierrS);
								}

								hrRecordInserted = Boolean.valueOf(i2PD.get_ROWS().elementAt(1).toString()).booleanValue();
							}

						} catch (Exception istaff) {
							istaff.printStackTrace();
						}
					}

					// if we inserted the employee record, continue
					// ....Insert into pestaff (below)
					if (hrRecordInserted) {
						// ******Insert into ssnAddedToHRV
						ssnAddedToHRV.add(lineSSN);

						// *****
						// get hrrecnum for insert into pestaff
						// *****
						int hrRecnum2 = 0;
						// The ssn is now in ssnAddedToHRV, the vector processPEPFile returns, so
						// the contract steps treat this employee as new. New pestaff rows use
						// contYearS, while updates above use the line's year.
						try {
							PamsData tPD = getRecnumAndIdFromHR(lineSSN, linedistrict, getPersonalinfo, dlink);
							if (tPD != null && tPD.getRowCount() > 0) {
								hrRecnum2 = Integer.parseInt(tPD.get_ROWS().elementAt(0).toString());
							}
						} catch (Exception gvals) {
							gvals.printStackTrace();
						}

						// *****
						// insert employee record into pestaff
						// *****
						PamsData iPD = insertPestaffRec(hrRecnum2, lineSSN, contYearS, lineexpyr, linesabbatical, linepip, linetotalsalary,
								linesalaryreductcode, lineemptype, linecontractday, lineminute, insertIntoPestaff, dlink, tenureHM, dontimportTenureBool,
								linepsdemandsaS, linepsperformancesaS);

						// insertPestaffRec returns the inserted flag at index 1.
						boolean insOkBool = false;
						try {

							if (iPD != null && iPD.getRowCount() > 0) {
								String ierrS = iPD.get_ROWS().elementAt(0).toString();
								ierrS = (ierrS == null ? "" : ierrS.trim());
								if (!ierrS.equals("")) {
									System.out.println("ERROR Processing the pepfile...");
									System.out.println(ierrS);
								}

								insOkBool = Boolean.valueOf(iPD.get_ROWS().elementAt(1).toString()).booleanValue();
							}

						} catch (Exception istaff) {
							istaff.printStackTrace();
						}

						// *****
						// Add a result row to actionsPD
						// *****
						if (insOkBool) {
							Vector colsV = new Vector(1, 1);
							colsV.add((linelastname + " " + linegensuffix).trim());
							colsV.add(linefirstname);
							colsV.add(linemiddlename);
							colsV.add(lineSSN);
							colsV.add("");
							colsV.add("");
							colsV.add("Employee was added to HR!");
							actionsPD.addRow((Vector) colsV.clone());
							colsV = null;

						} else {

							// The personalinfo row exists but its pestaff row failed, which is
							// reported as an action rather than an error.
							Vector colsV = new Vector(1, 1);
							colsV.add((linelastname + " " + linegensuffix).trim());
							colsV.add(linefirstname);
							colsV.add(linemiddlename);
							colsV.add(lineSSN);
							colsV.add("");
							colsV.add("");
							colsV.add("Employee was added to HR, but Confidental Staff Record was not inserted!");
							actionsPD.addRow((Vector) colsV.clone());
							colsV = null;

						}
						return;

					}

				}

			}

			// ***************************************************************
			// END Process PEPLINE Record
			// ***************************************************************

			// ***************************************************************
			// Process PEP200 Record
			// ***************************************************************
			else if ((lineBuffer.length() > 6 && lineBuffer.substring(0, 6).equals("PEP200"))) {

				// The name arguments are empty here because they are set only in the PEP100 branch
				// of the same call, so PEP200 error rows carry blank names.
				if (!tenureonlyBool)
				   insertIntoPeptopameoy(lineBuffer, linelastname, linegensuffix, linefirstname, linemiddlename, dlink, insertIntoPeptopameoy);
			}

		}

		// try ends
		catch (Exception e) {
			e.printStackTrace();

		}

	}

    /**
     * Removes every single quote, backtick and double quote; applied to the tenure fields before
     * StringUtil.scrub.
     */
    private static String removeQuotes(String invalS) {
        String retvalS = invalS;

        try {
            // Remove quotes....
            while (retvalS.contains("'")) {
                retvalS = retvalS.replaceAll("'", "");
            }
            while (retvalS.contains("`")) {
                retvalS = retvalS.replaceAll("`", "");
            }
            while (retvalS.contains("\"")) {
                retvalS = retvalS.replaceAll("\"", "");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return (retvalS);
    }

    // Update contract dates based on information from PEP....
    public static void updateContractDates(HashMap inHM, PCLDataLink dlink) throws Exception {
        // For each distinct staged ssn, obj, func and site with both dates present, sets begindate
        // and enddate on the matching HR contracts for the year, outside the sub-object codes.
        // When one key has several staged date ranges, distinct on keeps one of them. Each row
        // failure is printed and the loop goes on; only an exception outside the loop adds a
        // system error row.
        try {
            PreparedStatement getPersonalinfoPS = (PreparedStatement) inHM.get("getPersonalinfo");

            // Get the upd prepared statement
            PreparedStatement upDatesPS = null;

            String logdistrictS = "";
            if (inHM.containsKey("district")) {
                logdistrictS = inHM.get("district").toString();
                logdistrictS = (logdistrictS == null) ? "" : logdistrictS.trim();
            }


            String subcodesListS = "";
            try {
                PCLPersonnelFunctions plogic = new PCLPersonnelFunctions(dlink.getConnection());
                subcodesListS = plogic.getsubobjectCodesList(dlink);
                plogic = null;
            } catch (Exception bsubs) {
                bsubs.printStackTrace();
            }

            try {
                // Prepared on each call with the sub-object list spliced in; the keys are site,
                // year, ref, obj and func.
                String updateS = "update pesitpos set begindate=?, enddate=? where site = ? and schoolyr=? and ref=? "
                        + "and obj not in (" + subcodesListS + ") "
                        + "and obj=? and func=?";
                upDatesPS = dlink.prepareStatement(updateS);
            } catch (Exception upst) {
                upst.printStackTrace();
            }

            String contractYrS = "";
            if (inHM.containsKey("contractyear")) {
                contractYrS = inHM.get("contractyear").toString();
                contractYrS = (contractYrS == null) ? "" : contractYrS.trim();
            }

            ResultSet rs = null;
            // Get unique (ssn+obj+func+site) records........
            rs = dlink.executeQuery("select distinct on (pepssn,pepobj,pepfunc,pepsite) pepssn,pepbegin,pepend,pepschoolyr,pepobj,pepfunc,pepsite from peptopameoy order by pepssn", true);

            if (rs.first()) {
                rs.beforeFirst();
                String begindateS = null;
                String enddateS = null;
                String siteS = null;
                String objS = null;
                String functS = null;

                PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());

                String lastssnS = "";

                while (rs.next()) {
                    // Primary key fields...
                    String ssn = pePersonnelFunctions.getValue(rs, "pepssn");
                    ssn = (ssn == null) ? "" : ssn.trim();

                    begindateS = pePersonnelFunctions.getValue(rs, "pepbegin");
                    enddateS = pePersonnelFunctions.getValue(rs, "pepend");

                    begindateS = (begindateS == null) ? "" : begindateS.trim();
                    enddateS = (enddateS == null) ? "" : enddateS.trim();

                    // Rows with a blank begin or end date are skipped, so no stored date is
                    // cleared.
                    if ((begindateS.equals("") == false) && (enddateS.equals("") == false)) {

                        // Get hr recnum.
                        int hrRecnum = 0;
                        try {
                            PamsData tPD = getRecnumAndIdFromHR(ssn, logdistrictS, getPersonalinfoPS, dlink);
                            if (tPD != null) {
                                if (tPD.getRowCount() > 0) {
                                    hrRecnum = Integer.parseInt(tPD.get_ROWS().elementAt(0).toString());
                                }
                            }
                            tPD = null;
                        } catch (Exception gvals) {
                            gvals.printStackTrace();
                        } // end of get hr recnum.

                        if (hrRecnum > 0) {
                            // Update sitpos contract dates.
                            try {
                                java.sql.Date beginDateD = null;
                                java.sql.Date endDateD = null;

                                try {
                                    // Staged dates come back as text and are parsed as yyyy-MM-dd;
                                    // an unparseable date is printed and bound as null.
                                    beginDateD = StringUtil.parseSqlDate(begindateS, "yyyy-MM-dd");
                                } catch (Exception getad) {
                                    getad.printStackTrace();
                                }
                                try {
                                    endDateD = StringUtil.parseSqlDate(enddateS, "yyyy-MM-dd");
                                } catch (Exception getad) {
                                    getad.printStackTrace();
                                }

                                siteS = pePersonnelFunctions.getValue(rs, "pepsite");
                                objS = pePersonnelFunctions.getValue(rs, "pepobj");
                                functS = pePersonnelFunctions.getValue(rs, "pepfunc");

                                upDatesPS.setDate(1, beginDateD);
                                upDatesPS.setDate(2, endDateD);

                                upDatesPS.setString(3, siteS);
                                upDatesPS.setString(4, contractYrS);
                                upDatesPS.setInt(5, hrRecnum);
                                upDatesPS.setString(6, objS);
                                upDatesPS.setString(7, functS);

                                upDatesPS.executeUpdate();
                            } catch (Exception updatecont) {
                                updatecont.printStackTrace();
                            }
                        } // end of if recnum > 0

                        lastssnS = ssn;
                    } else {
                        lastssnS = ssn;
                    }
                }// End of while...
                pePersonnelFunctions = null;
            }
            rs = null;
        } catch (Exception uconts) {
            uconts.printStackTrace();
            Vector syserrV = new Vector(1, 1);

            syserrV.addElement("Error updating contract dates");
            syserrV.addElement("Error updating contract dates..." + uconts.toString());

            systemerrorsPD.addRow((Vector) syserrV.clone());
            syserrV = null;
        }
    }

// end of update contract dates.

    public static String getTenureNotAppStatusCode() {
        // Default tenure status used when a line carries no tenure values; updatePestaffRec and
        // insertPestaffRec both start from it.
        return "00";
    }

    /**
     * Returns the fixed string written into the created-version audit column of new personalinfo
     * and pesitpos rows and printed by the constructor.
     */
    public static String getVersion() {
        return "10.16.17.1";
    }
}

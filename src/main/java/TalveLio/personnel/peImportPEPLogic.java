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

public class peImportPEPLogic {

	public peImportPEPLogic() throws Exception {
		System.out.println();
		System.out.println("IN peImportPEPLogic - version is:  " + getVersion());
		System.out.println();
	}


	static PamsData filerowsPD = new PamsData();
	static PamsData actionsPD = new PamsData();
	static PamsData errorsPD = new PamsData();
	static PamsData systemerrorsPD = new PamsData();

	// calls makeCalls without security information
	public PamsData makeCalls(HashMap param, Connection inconn) throws Exception	{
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
		PamsData pd = new PamsData();
		try {

			PCLDataLink dlink = new PCLDataLink(inconn);

			if (param.containsKey("makecall"))	{
				String methodS = param.get("makecall").toString();
				methodS = (methodS == null) ? "" : methodS.trim();
				if (methodS.equals("startcron"))	{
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
		return actionsPD;
	}
	// returns the PamsData errors
	public static PamsData getImportErrors(HashMap param, PCLDataLink dlink, secAdd SA) {
		return errorsPD;
	}

	// returns the PamsData system errors
	public static PamsData getSystemErrors(HashMap param, PCLDataLink dlink, secAdd SA) {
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
		try	{

			PCLDataLink dlink = new PCLDataLink(con);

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
		        int byte1 = bais.read();
		        StringBuilder line = new StringBuilder();
		        line.append((char)byte1);
		        while (byte1 != -1)	{
		            byte1 = bais.read();

		            if (byte1 != 10 && byte1 != 13)	{
		                line.append((char)byte1);
		            }

			         if ((! line.toString().trim().equals("")) && (byte1 == 10 || byte1 == 13))	{

				        if (line.toString().contains("PEP300"))	{
				        	// skip them
		            	}
						else	{
							Vector procRowV = new Vector(1, 1);
							procRowV.addElement(line);
							filerowsPD.addRow((Vector) procRowV.clone());
							procRowV = null;
						}
			            line = new StringBuilder();
				    }
				}
		        bais.close();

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

			if ((cPD == null) || (cPD.getRowCount() <= 0))	{
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("PEP Setup information problem");
				syserrV.addElement("Unable to run the PEP import cron.  No setup information was found");
				
				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV = null;
				
				return;
			}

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
			for (int hI = 1; hI < cPD.get_HEADER().size(); hI++)	{
					setupHM.put(cPD.get_HEADER().elementAt(hI).toString(), cPD.get_ROWS().elementAt(hI).toString());
				}
			} catch (Exception sinfo) {
				sinfo.printStackTrace();
			}

			// pass the setup information on to the import
			inHM.put("setupInformationHM", setupHM);

			importPEPData(inHM, dlink, SA);

			if (systemerrorsPD.getRowCount() <= 0)	{
				return;
			}


			return;

		} catch (Exception scron) {
			scron.printStackTrace();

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

	public static PamsData getSetupInformation(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception	{
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);

		try	{

			String logdistrictS = "";
			try {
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
					contractyearS = "20" + schoolyearS.substring(0, 2);
				}
			} catch (Exception bcyr) {
				bcyr.printStackTrace();
			}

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

		boolean yearErrBool = false;
		boolean process300recordsBool = false;
		String errorS = "";

		try	{
			// truncate the pep
			testAndTruncatePEPToPamDBase(dlink);

			if (systemerrorsPD.getRowCount() > 0)	{
				return;
			}

			HashMap setupHM = new HashMap();

			if (inHM.containsKey("setupInformationHM"))	{
				setupHM = (HashMap)inHM.get("setupInformationHM");

				setupHM = (setupHM == null) ? new HashMap() : setupHM;
			}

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
			String tenureonlyS = "false";
			String dontimporttenureS = "false";

			// schoolyear
			if (inHM.containsKey("schoolyear"))	{
				schoolyearS = inHM.get("schoolyear").toString();
				schoolyearS = (schoolyearS == null) ? "" : schoolyearS.trim();
			}

			if (schoolyearS.equals(""))	{
				setuperrS = "Missing school year value";
			}

			// district
			if (inHM.containsKey("district"))	{
				logdistrictS = inHM.get("district").toString();
				logdistrictS = (logdistrictS == null) ? "" : logdistrictS.trim();
			}

			if (logdistrictS.equals(""))	{
				if (! setuperrS.equals("")) setuperrS += ", ";
					else setuperrS = "Missing ";
				setuperrS += "district value";
			}

			// importpath
			if (inHM.containsKey("importpath"))	{
				importPathS = inHM.get("importpath").toString();
				importPathS = (importPathS == null) ? "" : importPathS.trim();
			}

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
			inHM.put("importpath", importPathS);

			// contractyear
			if (inHM.containsKey("contractyear"))	{
				contYearS = inHM.get("contractyear").toString();
				contYearS = (contYearS == null) ? "" : contYearS.trim();
			}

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


			if (! setuperrS.equals(""))	{
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("Setup value error");
				syserrV.addElement("SETUP VALUES ERROR:  " + setuperrS);

				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV = null;

				return;
			}

			PCLPersonnelFunctions pePersonnelFunctions;

			pePersonnelFunctions  = new PCLPersonnelFunctions(dlink.getConnection());

			BufferedWriter bw = null;

			boolean fromWebBool = false;

			try {
				if (inHM.containsKey("fromWebBool"))	{
					fromWebBool = Boolean.valueOf((String)inHM.get("fromWebBool")).booleanValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		    // the changes file is not written for requests from the web
		    if (! fromWebBool)	{
				try {
					bw = new BufferedWriter(new FileWriter(importPathS + "peImportPEPLogic" + contYearS, true));
					writeRec("Audit started at: " + PCLPersonnelFunctions.getCurrentDateAndTime() + ", "
						+ "in method 'importPEPData' in peImportPEPLogic!", bw);

				} catch (Exception ex) {

					System.out.println("An error occurred while creating changes file, in method 'importPEPData' in peImportPEPLogic ");
					ex.printStackTrace();
				}
			}

			Vector ssnAddedToHRV = new Vector(1, 1);

			// process the imported rows
			processImportRequest(inHM, dlink, syncContractsS, multiContractsS, ssnAddedToHRV,
					contYearS, logdistrictS, process300recordsBool, pePersonnelFunctions);


		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ERROR during the import.  " + e.toString());
		}
	}


}

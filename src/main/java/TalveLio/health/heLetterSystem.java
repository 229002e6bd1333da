/*
 * Builds and stores the data behind school health letters for one student. process reads a "mode"
 * from the parameter map. It checks the district's stuMaster/syaddress setting to decide whether
 * addresses come as linked address records or as plain text columns, writes that flag into the map
 * as "useNewAddress", and then hands off to one loader. Most loaders return one row whose cells
 * are nested PamsData: the district and school sponsor records, the student, the addresses and the
 * saved healletters rows. Save and delete write to healletters and then call ReLoadData, which
 * runs the loader named by the "load" parameter and appends the action result to its row. No
 * fields are kept; all state moves through the passed connection and map.
 */
package TalveLio.health;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscHealLettersDBaseProcessing;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.misc.miscReadSponsorRecord;
import TalveLio.misc.miscReadStuRecord;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods, so every call depends only on the connection, parameter map and
 * secAdd passed in.
 */
public class heLetterSystem {
	/**
	 * Entry point. A null "mode" throws from mode.equals before any dispatch, and nothing here
	 * catches it. A mode that matches no branch returns the empty PamsData created above.
	 */
	public static PamsData process(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();

		String mode = (String) param.get("mode");

		// Check for the new address records

		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		// If reading or scrubbing the district fails for any reason, an empty district is used,
		// and the setting lookup below runs with that.
		String district = "";
		try {
			district = StringUtil.scrub((String) param.get("district"));
		} catch (Exception e) {
			district = "";
		}

		boolean useNewAddress = false;

		try {
			// Boolean.valueOf yields true only for the text "true" in any case; null or any other
			// value yields false, and a failed lookup also leaves the old text-address layout.
			useNewAddress = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"));
		} catch (Exception e) {
			useNewAddress = false;
		}

		// Add the new address flag and then continue with the process of the
		// requests

		param.put("useNewAddress", useNewAddress);

		// The flag is already in the caller's map at this point. The color vision and BMI loaders
		// take no flag because their output has no address columns.
		if (mode.equals("getImmunizationData")) {
			pd = (getImmunizationData(param, dlink, sa, useNewAddress));
		} else if (mode.equals("getVisionData")) {
			pd = (getVisionData(param, dlink, sa, useNewAddress));
		} else if (mode.equals("getColorVisionData")) {
			pd = (getColorVisionData(param, dlink, sa));
		} else if (mode.equals("getHearingData")) {
			pd = (getHearingData(param, dlink, sa, useNewAddress));
		} else if (mode.equals("getEmergencyLetterData")) {
			pd = (getEmergencyPlanLetterData(param, dlink, sa, useNewAddress));
		} else if (mode.equals("getIncidentLetterData")) {
			pd = (getIncidentLetterData(param, dlink, sa, useNewAddress));
		} else if (mode.equals("getImmunizationReferralData")) {
			pd = (getImmunizationReferralData(param, dlink, sa, useNewAddress));
		} else if (mode.equals("getBMIData")) {
			pd = (getBMILetterData(param, dlink, sa));
		} else if (mode.equals("DeleteLetter")) {
			pd = (DeleteLetter(param, dlink, sa));
		} else if (mode.equals("saveLetter")) {
			// SaveLetter also gets the raw Connection because getAddressData.processAddress needs
			// it to store a mailing address.
			pd = (SaveLetter(con, param, dlink, sa));
		} else if (mode.equals("getStudentHealthReferralData")) {
			pd = (getStudentHealthReferralData(param, dlink, sa, useNewAddress));
		} else if (mode.equals("getLetterLogData")) {
			pd = (getLetterLogdata(param, dlink, sa, useNewAddress));
		} else if (mode.equals("saveLetterPrintDate")) {
			// Records the print only when "print" equals "yes" in any case. The empty PamsData
			// below is returned whether or not anything was written.
			if (param.containsKey("print")) {
				String printP = StringUtil.scrub((String) param.get("print"));
				if (printP.equalsIgnoreCase("yes")) {
					savePrintDate(param, dlink, sa);
				}
			}
			pd = new PamsData();
		}
		return pd;
	}

	/*
	 * Reloads the data selected letter type after a save or delete
	 */

	private static PamsData ReLoadData(HashMap param, PamsData ActionResult, PCLDataLink dlink, secAdd sa) {
		// Called only after a save or delete. It works out the address flag again from the
		// district instead of reading the "useNewAddress" entry in the map.
		PamsData pd = new PamsData();

		// Check for the new address records

		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		String district = "";
		try {
			district = StringUtil.scrub((String) param.get("district"));
		} catch (Exception e) {
			district = "";
		}

		boolean useNewAddress = false;

		try {
			useNewAddress = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"));
		} catch (Exception e) {
			useNewAddress = false;
		}

		// Reload the desired data

		try {
			// "load" names the loader to run again. Color vision, BMI and letter-log loads are not
			// listed here, so for those names pd stays empty and no action result is attached.
			String load = StringUtil.scrub((String) param.get("load"));
			if (load.equals("getImmunizationData")) {
				pd = (getImmunizationData(param, dlink, sa, useNewAddress));
			} else if (load.equals("getImmunizationReferralData")) {
				pd = (getImmunizationReferralData(param, dlink, sa, useNewAddress));
			} else if (load.equals("getVisionData")) {
				pd = (getVisionData(param, dlink, sa, useNewAddress));
			} else if (load.equals("getHearingData")) {
				pd = (getHearingData(param, dlink, sa, useNewAddress));
			} else if (load.equals("getEmergencyLetterData")) {
				pd = (getEmergencyPlanLetterData(param, dlink, sa, useNewAddress));
			} else if (load.equals("getIncidentLetterData")) {
				pd = (getIncidentLetterData(param, dlink, sa, useNewAddress));
			} else if (load.equals("getStudentHealthReferralData")) {
				pd = (getStudentHealthReferralData(param, dlink, sa, useNewAddress));
			}

			// Now add the ActionMessage value to the header and row of the
			// loaded data returning it with the PamsData

			try {
				// Runs only when the reloaded data has a first row, so an empty reload comes back
				// without the ActionResult column.
				if (pd.first()) {
					// Get the header and add the value
					Vector header = pd.get_HEADER();
					// The header gains one trailing name. For example, a five-column vision header
					// becomes six columns, with "ActionResult" last.
					header.addElement("ActionResult");
					pd.set_HEADER(header);

					// Get the row of data add the value and return the new row
					Vector row = pd.getRow();
					// Rows are cleared before the extended row is added back, so it is not stored
					// twice. Only the first row survives, which is all the loaders above ever
					// produce.
					pd.set_ROWS(new Vector());
					row.addElement(ActionResult);
					pd.addRow(row);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Errors from the loaders or from scrubbing "load" end here. The caller then gets
			// whatever pd held, possibly still the empty PamsData.
			miscLogFile.log(sa.getUserName(), "heLetterSystem.ReLoadData()",
					"Error reloading the desired letter data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.ReLoadData()", e.getMessage(),
					e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Returns a header of five names and one row of nested PamsData in the same order. The letter
	 * type comes from the "heLetter" parameter, not a fixed code. On any failure only the header
	 * is returned.
	 */
	private static PamsData getStudentHealthReferralData(HashMap param, PCLDataLink dlink, secAdd sa,
			boolean useNewAddress) {
		PamsData result = new PamsData();

		// Setup the Header for the PamsData
		Vector headerV = new Vector(1, 1);
		headerV.addElement("districtPD");
		headerV.addElement("schoolPD");
		headerV.addElement("stuPD");
		headerV.addElement("addressPD");
		headerV.addElement("LetterPD");
		result.set_HEADER(headerV);

		try {
			// Extract the needed data from the passed parameters
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String sidno = StringUtil.scrub((String) param.get("sidno"));
			String letterType = StringUtil.scrub((String) param.get("heLetter"));

			// Setup the data PamsDatas for the row of data
			PamsData schoolPD = getSchoolSponsorData(year, district, school, dlink);
			// The same sponsor lookup run with school code "700" fills the districtPD column.
			PamsData districtPD = getSchoolSponsorData(year, district, "700", dlink);
			PamsData stuPD = getStudentData(year, district, school, sidno, dlink);
			// The shape of addressPD depends on useNewAddress; see getStuAddresses.
			PamsData addressPD = getStuAddresses(year, district, school, sidno, dlink, sa, useNewAddress);
			PamsData LetterPD = getLetterData(year, district, school, sidno, letterType, dlink, useNewAddress, sa);

			// Get the rows of data and add it to the result PamsData
			Vector dataV = new Vector();
			// Cells are added in header order. A consumer that reads cells by header position
			// relies on these two lists staying aligned.
			dataV.addElement(districtPD);
			dataV.addElement(schoolPD);
			dataV.addElement(stuPD);
			dataV.addElement(addressPD);
			dataV.addElement(LetterPD);
			result.addRow(dataV);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getStudentHealthReferralData()",
					"Error gathering the data for the Hearing Letter.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getStudentHealthReferralData()",
					e.getMessage(), e.getStackTrace());
		}
		return result;
	}

	/**
	 * Unlike the other loaders, year, district, school and sidno are used exactly as passed,
	 * without scrubbing. The letter type is fixed, and the row also carries two String arrays used
	 * as choice lists.
	 */
	private static PamsData getImmunizationData(HashMap param, PCLDataLink dlink, secAdd sa, boolean useNewAddress) {
		PamsData pd;

		// Extract the values needed for this processing
		String year = (String) param.get("year");
		String district = (String) param.get("district");
		String school = (String) param.get("school");
		String sidno = (String) param.get("sidno");
		String letterType = "ILO1R1";

		// Build the header

		pd = new PamsData();
		// The header has eight names; the dataV cells below must keep this order.
		Vector headerV = new Vector(1, 1);
		headerV.addElement("districtPD");
		headerV.addElement("schoolPD");
		headerV.addElement("stuPD");
		headerV.addElement("addressPD");
		headerV.addElement("addressSelectionPD");
		headerV.addElement("careGiverSA");
		headerV.addElement("immunizationLocationSA");
		headerV.addElement("LetterPD");
		pd.set_HEADER(headerV);

		try {
			// Build the data
			PamsData schoolPD = getSchoolSponsorData(year, district, school, dlink);
			PamsData districtPD = getSchoolSponsorData(year, district, "700", dlink);
			PamsData stuPD = getStudentData(year, district, school, sidno, dlink);
			PamsData addressPD = getStuAddresses(year, district, school, sidno, dlink, sa, useNewAddress);
			PamsData addressSelectionPD = buildAddressSelection(year, district, school, sidno, dlink, useNewAddress,
					sa);
			// The caregiver list starts with "Community Care" unless the stored values already
			// include it; see getDBValuesFromField.
			String careGiverSA[] = getDBValuesFromField(year, district, letterType, "hecaregiver", "Community Care",
					dlink, sa);
			// With an empty default, the returned array begins with an empty entry unless an empty
			// value is already stored.
			String immunizationLocationSA[] = getDBValuesFromField(year, district, letterType, "heimmulocation", "",
					dlink, sa);
			PamsData LetterPD = getLetterData(year, district, school, sidno, letterType, dlink, useNewAddress, sa);

			// Add them to the result PamsData
			Vector dataV = new Vector();
			dataV.addElement(districtPD);
			dataV.addElement(schoolPD);
			dataV.addElement(stuPD);
			dataV.addElement(addressPD);
			dataV.addElement(addressSelectionPD);
			dataV.addElement(careGiverSA);
			dataV.addElement(immunizationLocationSA);
			dataV.addElement(LetterPD);
			pd.addRow(dataV);
		} catch (Exception e) {
			// On failure the stack trace is printed and the header-only PamsData is returned, with
			// nothing logged through miscLogFile.
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Same layout as getImmunizationData without the two choice arrays, using the fixed letter
	 * type "ILO1R2" and unscrubbed parameters.
	 */
	private static PamsData getImmunizationReferralData(HashMap param, PCLDataLink dlink, secAdd sa,
			boolean useNewAddress) {
		PamsData pd = new PamsData();
		// Build the header
		Vector headerV = new Vector();
		headerV.addElement("districtPD");
		headerV.addElement("schoolPD");
		headerV.addElement("stuPD");
		headerV.addElement("addressPD");
		headerV.addElement("addressSelectionPD");
		headerV.addElement("LetterPD");
		pd.set_HEADER(headerV);
		try {
			// Extract the values needed for this processing
			String year = (String) param.get("year");
			String district = (String) param.get("district");
			String school = (String) param.get("school");
			String sidno = (String) param.get("sidno");
			String letterType = "ILO1R2";
			// Build the data
			PamsData schoolPD = getSchoolSponsorData(year, district, school, dlink);
			PamsData districtPD = getSchoolSponsorData(year, district, "700", dlink);
			PamsData stuPD = getStudentData(year, district, school, sidno, dlink);
			PamsData addressPD = getStuAddresses(year, district, school, sidno, dlink, sa, useNewAddress);
			PamsData addressSelectionPD = buildAddressSelection(year, district, school, sidno, dlink, useNewAddress,
					sa);
			PamsData LetterPD = getLetterData(year, district, school, sidno, letterType, dlink, useNewAddress, sa);
			// Add them to the result PamsData
			Vector dataV = new Vector();
			dataV.addElement(districtPD);
			dataV.addElement(schoolPD);
			dataV.addElement(stuPD);
			dataV.addElement(addressPD);
			dataV.addElement(addressSelectionPD);
			dataV.addElement(LetterPD);
			pd.addRow(dataV);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Five columns, with the saved letters under "visionLetterPD". The letter type comes from
	 * "heLetter", so the caller picks which saved vision letters are loaded.
	 */
	private static PamsData getVisionData(HashMap param, PCLDataLink dlink, secAdd sa, boolean useNewAddress) {
		PamsData result = new PamsData();

		// Setup the Header for the PamsData
		Vector headerV = new Vector(1, 1);
		headerV.addElement("districtPD");
		headerV.addElement("schoolPD");
		headerV.addElement("stuPD");
		headerV.addElement("addressPD");
		headerV.addElement("visionLetterPD");
		result.set_HEADER(headerV);

		try {
			// Extract the needed data from the passed parameters

			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String sidno = StringUtil.scrub((String) param.get("sidno"));
			String letterType = StringUtil.scrub((String) param.get("heLetter"));

			// Setup the data PamsDatas for the row of data
			PamsData schoolPD = getSchoolSponsorData(year, district, school, dlink);
			PamsData districtPD = getSchoolSponsorData(year, district, "700", dlink);
			PamsData stuPD = getStudentData(year, district, school, sidno, dlink);
			PamsData addressPD = getStuAddresses(year, district, school, sidno, dlink, sa, useNewAddress);
			PamsData visionLetterPD = getLetterData(year, district, school, sidno, letterType, dlink, useNewAddress, sa);

			// Get the rows of data and add it to the result PamsData
			Vector dataV = new Vector();
			dataV.addElement(districtPD);
			dataV.addElement(schoolPD);
			dataV.addElement(stuPD);
			dataV.addElement(addressPD);
			dataV.addElement(visionLetterPD);
			result.addRow(dataV);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getVisionData()",
					"Error gathering the data for the Vision Letter.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getVisionData()", e.getMessage(),
					e.getStackTrace());
		}
		return result;
	}

	/**
	 * Returns one row: the student name and a color vision result as a word. When print=yes, the
	 * print is recorded before any data is read.
	 */
	private static PamsData getColorVisionData(HashMap param, PCLDataLink dlink, secAdd sa) {
		if (param.containsKey("print")) {
			String printP = StringUtil.scrub((String) param.get("print"));
			if (printP.equalsIgnoreCase("yes")) {
				savePrintDate(param, dlink, sa);
			}
		}
		PamsData result = new PamsData();
		try {
			Vector header = new Vector();
			header.addElement("studentName");
			header.addElement("ColorT");
			result.set_HEADER(header);

			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String sidno = StringUtil.scrub((String) param.get("sidno"));

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String currdateS = sdf.format(new Date());
			// Only rows with a non-empty vicv are read, newest screening first, and only the first
			// row is used. The filter uses sidno and district, not year or school.
			String viQuery = "SELECT vicv, viscreendate FROM vision where visidno = ?"
					+ " and vidistrict = ? and (vicv is not null and vicv != '') ORDER BY viscreendate desc";
			// With no qualifying vision row, cv stays the raw code "N", because the mapping to
			// words runs only on a found row.
			String cv = "N";
			String screendate = "";
			String name = "";
			ResultSet rsA;
			PreparedStatement PStat;
			try {
				PStat = dlink.prepareStatement(viQuery, false);
				PStat.setString(1, sidno);
				PStat.setString(2, district);
				rsA = PStat.executeQuery();
				if (rsA.first()) {
					cv = StringUtil.scrub(rsA.getString("vicv"));
					screendate = StringUtil.scrub(rsA.getString("viscreendate"));
					// P, F, A and N become words in any case. Any other stored code is passed
					// through unchanged.
					if (cv.equalsIgnoreCase("P"))
						cv = "Pass";
					else if (cv.equalsIgnoreCase("F"))
						cv = "Fail";
					else if (cv.equalsIgnoreCase("A"))
						cv = "Attempted";
					else if (cv.equalsIgnoreCase("N"))
						cv = "Not Tested";
				}

				// Have the cv data now get the student name
				ResultSet rsB;
				// Picks the student enrolled today: the entry date is null or on/before today, and
				// the leave date is null or after today. Today is sent as MM/dd/yyyy text and
				// parsed with the matching to_date mask.
				String selS = "select distinct stlname,stfname,stgrade,stbirthdate from stu0001 where styear=? and stdistrict=? ";
				selS += "and stschool=? and stsidno=? ";
				selS += " and (stedate is null or stedate<=to_date(?,'MM/DD/YYYY')) and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) ";
				PStat = dlink.prepareStatement(selS, false);
				PStat.setString(1, year);
				PStat.setString(2, district);
				PStat.setString(3, school);
				PStat.setString(4, sidno);
				PStat.setString(5, currdateS);
				PStat.setString(6, currdateS);
				rsB = PStat.executeQuery();

				if (rsB.first()) {
					String first = StringUtil.scrub(rsB.getString("stfname"));
					String last = StringUtil.scrub(rsB.getString("stlname"));
					// The name is built only when both parts are present, for example "Doe" and
					// "Jan" give "Doe, Jan". Otherwise the name stays empty.
					if ((!(last.equals("") || first.equals("")))) {
						name = last + ", " + first;
					}
				}
			} catch (Exception sQLEx) {
				// A query failure is only printed; the row is still added with whatever name and
				// cv values were reached.
				sQLEx.printStackTrace();
			}
			Vector row = new Vector();
			row.addElement(name);
			row.addElement(cv);
			result.addRow(row);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getColorVisionData()",
					"Error gathering the data for the Color Vision Letter.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getColorVisionData()", e.getMessage(),
					e.getStackTrace());
		}
		return result;
	}

	private static PamsData getHearingData(HashMap param, PCLDataLink dlink, secAdd sa, boolean useNewAddress) {
		PamsData result = new PamsData();

		// Setup the Header for the PamsData
		Vector headerV = new Vector(1, 1);
		headerV.addElement("districtPD");
		headerV.addElement("schoolPD");
		headerV.addElement("stuPD");
		headerV.addElement("addressPD");
		headerV.addElement("EvalLocationSet");
		headerV.addElement("hearingLetterPD");
		result.set_HEADER(headerV);

		try {
			//Extract the needed data from the passed parameters

			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String sidno = StringUtil.scrub((String) param.get("sidno"));
			String letterType = StringUtil.scrub((String) param.get("heLetter"));

			// Setup the data PamsDatas for the row of data
			PamsData schoolPD = getSchoolSponsorData(year, district, school, dlink);
			PamsData districtPD = getSchoolSponsorData(year, district, "700", dlink);
			PamsData stuPD = getStudentData(year, district, school, sidno, dlink);
			PamsData addressPD = getStuAddresses(year, district, school, sidno, dlink, sa, useNewAddress);
			String evalLocationSA[] = getEvalLocationNamesPD(year, district, school, dlink, sa);
			PamsData LetterPD = getLetterData(year, district, school, sidno, letterType, dlink, useNewAddress, sa);

			// Get the rows of data and add it to the result PamsData
			Vector dataV = new Vector();
			dataV.addElement(districtPD);
			dataV.addElement(schoolPD);
			dataV.addElement(stuPD);
			dataV.addElement(addressPD);
			dataV.addElement(evalLocationSA);
			dataV.addElement(LetterPD);
			result.addRow(dataV);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getHearingData()",
					"Error gathering the data for the Hearing Letter.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getHearingData()", e.getMessage(),
					e.getStackTrace());
		}
		return result;
	}

	private static PamsData getEmergencyPlanLetterData(HashMap param, PCLDataLink dlink, secAdd sa,
			boolean useNewAddress) {
		PamsData result = new PamsData();

		// Setup the Header for the PamsData
		Vector headerV = new Vector(1, 1);
		headerV.addElement("districtPD");
		headerV.addElement("schoolPD");
		headerV.addElement("stuPD");
		headerV.addElement("addressPD");
		headerV.addElement("LetterPD");
		result.set_HEADER(headerV);

		try {
			//Extract the needed data from the passed parameters

			String letterType = "EP";
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String sidno = StringUtil.scrub((String) param.get("sidno"));

			miscLogFile.log(sa.getUserName(), "heLetterSystem", " getting the emergency plan data");
			// Get the rows of data and add it to the result PamsData
			PamsData schoolPD = getSchoolSponsorData(year, district, school, dlink);
			PamsData districtPD = getSchoolSponsorData(year, district, "700", dlink);
			PamsData stuPD = getStudentData(year, district, school, sidno, dlink);
			PamsData addressPD = getStuAddresses(year, district, school, sidno, dlink, sa, useNewAddress);
			PamsData LetterPD = getLetterData(year, district, school, sidno, letterType, dlink, useNewAddress, sa);

			Vector dataV = new Vector();
			dataV.addElement(districtPD);
			dataV.addElement(schoolPD);
			dataV.addElement(stuPD);
			dataV.addElement(addressPD);
			dataV.addElement(LetterPD);
			result.addRow(dataV);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getEmergencyPlanLetterData()",
					"Error gathering the data for the Emergency Plan Letter.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getEmergencyPlanLetterData()", e.getMessage(),
					e.getStackTrace());
		}
		return result;
	}

	private static PamsData getIncidentLetterData(HashMap param, PCLDataLink dlink, secAdd sa, boolean useNewAddress) {
		PamsData result = new PamsData();

		// Setup the Header for the PamsData
		Vector headerV = new Vector(1, 1);
		headerV.addElement("districtPD");
		headerV.addElement("schoolPD");
		headerV.addElement("stuPD");
		headerV.addElement("addressPD");
		headerV.addElement("LetterPD");
		result.set_HEADER(headerV);

		try {
			//Extract the needed data from the passed parameters

			String letterType = "AIR";
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String sidno = StringUtil.scrub((String) param.get("sidno"));

			// Setup the data PamsDatas for the row of data
			PamsData schoolPD = getSchoolSponsorData(year, district, school, dlink);
			PamsData districtPD = getSchoolSponsorData(year, district, "700", dlink);
			PamsData stuPD = getStudentData(year, district, school, sidno, dlink);

			PamsData addressPD = null;
			PamsData LetterPD = null;

			addressPD = getStuAddresses(year, district, school, sidno, dlink, sa, useNewAddress);
			LetterPD = getLetterData(year, district, school, sidno, letterType, dlink, useNewAddress, sa);

			// Get the rows of data and add it to the result PamsData
			Vector dataV = new Vector();
			dataV.addElement(districtPD);
			dataV.addElement(schoolPD);
			dataV.addElement(stuPD);
			dataV.addElement(addressPD);
			dataV.addElement(LetterPD);
			result.addRow(dataV);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getIncidentLetterData()",
					"Error gathering the data for the Accident/Incident Letter.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getIncidentLetterData()", e.getMessage(),
					e.getStackTrace());
		}
		return result;
	}

	/**
	 * Accepts a comma-separated "sidno" list and returns one row per weight screening for each
	 * listed student, newest first within each student. It records a print first when print=yes.
	 */
	private static PamsData getBMILetterData(HashMap param, PCLDataLink dlink, secAdd sa) {

		if (param.containsKey("print")) {
			String printP = StringUtil.scrub((String) param.get("print"));
			if (printP.equalsIgnoreCase("yes")) {
				savePrintDate(param, dlink, sa);
			}
		}
		PamsData result = new PamsData();
		Vector header = new Vector();
		header.addElement("SidNo");
		header.addElement("ScreeningDate");
		header.addElement("stname");
		header.addElement("WtInLbs");
		header.addElement("HtInIns");
		header.addElement("BMI");
		header.addElement("Systolic");
		header.addElement("Dyastolic");
		header.addElement("Age");
		header.addElement("Comments");
		header.addElement("Nurse");
		header.addElement("Gender");

		result.set_HEADER(header);

		try {

			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			// For example "101, 102" splits into "101" and " 102". The loop then builds "?, ?",
			// and each value is trimmed when bound. An empty sidno still gives one placeholder,
			// bound to an empty string.
			String[] sidnos = StringUtil.scrub((String) param.get("sidno")).split(",");
			StringBuilder sidnoList = new StringBuilder();
			for (int i = 0; i < sidnos.length; i++) {
				if (i > 0)
					sidnoList.append(", ");
				sidnoList.append("?");
			}
			// Weight rows join a distinct student row from the requested district and year. Every
			// screening is returned, not just the latest, ordered by student and then by screening
			// date descending.
			String weQuery = "SELECT DISTINCT  w.*, stlname, stfname, stmidname, stsidno, stgender FROM weight w JOIN "
					+ "(SELECT DISTINCT stsidno, stlname, stfname, stmidname, stgender FROM "
					+ "stu0001 where stsidno IN  (" + sidnoList + ") and stdistrict = ? and styear = ? ) s "
					+ "ON wesidno = stsidno  and wedistrict = ?"
					+ " ORDER BY wesidno, wescreendate desc";

			PreparedStatement weStat = dlink.prepareStatement(weQuery, false);
			int paramIndex = 1;
			// Bind order must follow the placeholders in the text: all sidnos, then district and
			// year for the inner select, then district again for wedistrict.
			for (int i = 0; i < sidnos.length; i++) {
				weStat.setString(paramIndex++, sidnos[i].trim());
			}
			weStat.setString(paramIndex++, district);
			weStat.setString(paramIndex++, year);
			weStat.setString(paramIndex, district);
			ResultSet rsA = weStat.executeQuery();
			// first() tests for any row, and beforeFirst() rewinds so the while loop also reads
			// that first row.
			if (rsA.first()) {
				rsA.beforeFirst();
				while (rsA.next()) {
					Vector row = new Vector();
					row.add(StringUtil.scrub(rsA.getString("wesidno")));
					row.add(StringUtil.scrub(rsA.getString("wescreendate")));
					String name = StringUtil.scrub(rsA.getString("stfName")) + " "
							+ StringUtil.scrub(rsA.getString("stmidname")) + " "
							+ StringUtil.scrub(rsA.getString("stlname"));
					row.add(StringUtil.scrub(name));
					// The unit suffix is always appended, so a missing weight shows as just "lb."
					// and a missing height as "in.".
					row.add(StringUtil.scrub(rsA.getString("weweight")) + "lb.");
					row.add(StringUtil.scrub(rsA.getString("weheight")) + "in.");
					row.add(StringUtil.scrub(rsA.getString("webmi")));
					row.add(StringUtil.scrub(rsA.getString("webpsystolic")));
					row.add(StringUtil.scrub(rsA.getString("webpdyastolic")));
					String ageS = StringUtil.scrub(rsA.getString("weage"));
					if (null == ageS)
						ageS = " ";
					row.add(ageS);
					String comments = StringUtil.scrub(rsA.getString("wecomments"));
					if (null == comments)
						comments = " ";
					row.add(comments);
					String nurseName = StringUtil.scrub(rsA.getString("wenurse"));
					row.add(nurseName);
					row.add(StringUtil.scrub(rsA.getString("stgender")));
					result.addRow(row);
				}
			} else {
				// With no screenings, one row of empty strings as wide as the twelve-name header
				// is returned, so every column can still be read.
				Vector row = new Vector();
				for (int i = 0; i < header.size(); i++)
					row.addElement("");
				result.addRow(row);
			}

		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getBMILetterData()",
					"Error gathering the data for the BMI Letter.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getBMILetterData()", e.getMessage(),
					e.getStackTrace());
		}
		return result;
	}

	/**
	 * Public so it can also be called outside the dispatch. Inserts a healletters row stamped as
	 * printed today, or when "recnum" is set, updates that row's printer, print date and student
	 * name. Failures are logged and not rethrown.
	 */
	public static void savePrintDate(HashMap param, PCLDataLink dlink, secAdd sa) {
		// DB fields to insert
		String year = "";
		String district = "";
		String school = "";
		String sidno = "";
		String LetterType = "";
		String DateOfLetter = "";
		String NurseName = "";
		String recnum = "";

		if (param.containsKey("year")) {
			year = StringUtil.scrub((String) param.get("year"));
		}
		if (param.containsKey("district")) {
			district = StringUtil.scrub((String) param.get("district"));
		}
		// "DistrictNumber", when present, overrides "district".
		if (param.containsKey("DistrictNumber")) {
			district = StringUtil.scrub((String) param.get("DistrictNumber"));
		}
		if (param.containsKey("school")) {
			school = StringUtil.scrub((String) param.get("school"));
		}
		if (param.containsKey("sidno")) {
			sidno = StringUtil.scrub((String) param.get("sidno"));
		}
		if (param.containsKey("LetterType")) {
			LetterType = StringUtil.scrub((String) param.get("LetterType"));
		}
		if (param.containsKey("DateOfLetter")) {
			DateOfLetter = StringUtil.scrub((String) param.get("DateOfLetter"));
		}
		if (param.containsKey("NurseName")) {
			NurseName = StringUtil.scrub((String) param.get("NurseName"));
		}
		if (param.containsKey("recnum")) {
			recnum = StringUtil.scrub((String) param.get("recnum"));
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (LetterType.equalsIgnoreCase("cslice"))
			DateOfLetter = sdf.format(new Date());

		String stulname = "";
		String stufname = "";
		String stumidname = "";
		try {
			// Looks up the student's names by year, district, school and sidno with no
			// enrollment-date filter. If the lookup fails the names stay empty and the save still
			// goes ahead.
			String selS = "select distinct stsidno, stlname, stfname, stmidname from stu0001 where styear=? and stdistrict=? ";
			selS += "and stschool=? and stsidno=? ";
			PreparedStatement PStat = dlink.prepareStatement(selS, false);
			PStat.setString(1, year);
			PStat.setString(2, district);
			PStat.setString(3, school);
			PStat.setString(4, sidno);
			ResultSet rsB = PStat.executeQuery();

			if (rsB.first()) {
				stulname = StringUtil.scrub(rsB.getString("stlname"));
				stufname = StringUtil.scrub(rsB.getString("stfname"));
				stumidname = StringUtil.scrub(rsB.getString("stmidname"));
			}
		} catch (Exception e1) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.savePrintDate()", "Error getting the student name.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.savePrintDate()", e1.getMessage(),
					e1.getStackTrace());
		}

		try {
			String letterType = "";
			if (param.containsKey("heLetter")) {
				letterType = StringUtil.scrub((String) param.get("heLetter"));
			}
			// A non-empty "heLetter" always wins. "LetterType" is kept only when "heLetter" is
			// empty. For example LetterType "cslice" with an empty heLetter stays "cslice", while
			// heLetter "BMI" gives "BMI".
			if (LetterType.equals("") || (!letterType.equals(""))) {
				LetterType = StringUtil.scrub(letterType);
			}
			// Codes are cut to six characters, so "ColorVision" is stored as "ColorV", which is
			// the code getLetterName recognizes.
			if (LetterType.length() > 6)
				LetterType = LetterType.substring(0, 6);
			recnum = StringUtil.scrub((String) param.get("recnum"));

			String saveQuery = "";
			// Stored as the user name, two spaces, then "last,first".
			String whoPrinted = StringUtil.scrub(sa.getUserName() + "  " + sa.getLastName() + "," + sa.getFirstName());
			Vector saveParams = new Vector();

			// An empty or "0" recnum means no stored row yet. The insert sets both hedate and
			// hedateprinted to the database's CURRENT_DATE rather than to any passed date.
			if (recnum.equals("") || recnum.equals("0")) {
				// Build the insert 
				String fields = "heyear, hedistrict, heschool, hesidno, helettertype, hedate, hedateprinted, hewhoprinted, helname, hefname, hemidname ";
				String values = "?, ?, ?, ?, ? , CURRENT_DATE, CURRENT_DATE, ? ,?,?,? ";
				saveParams.addElement(year);
				saveParams.addElement(district);
				saveParams.addElement(school);
				saveParams.addElement(sidno);
				saveParams.addElement(LetterType);
				saveParams.addElement(whoPrinted);
				saveParams.addElement(stulname);
				saveParams.addElement(stufname);
				saveParams.addElement(stumidname);
				saveQuery = "INSERT INTO healletters (" + fields + ") VALUES (" + values + ") returning recnum ";

			} else {
				saveQuery = "update healletters set ";
				saveQuery += " hewhoprinted = ? ";
				saveQuery += ", hedateprinted = CURRENT_DATE , helname = ?, hefname = ?, hemidname = ? ";
				saveQuery += " where recnum = ? ";
				saveParams.addElement(whoPrinted);
				saveParams.addElement(stulname);
				saveParams.addElement(stufname);
				saveParams.addElement(stumidname);
				saveParams.addElement(recnum);
			}
			if (getDebug())
				miscLogFile.log(sa.getUserName(), "heLetterSystem.savePrintDate()", saveQuery);

			// Prepared on the raw connection. Every value is bound as text through bindValue, in
			// the order it was added to saveParams.
			PreparedStatement saveStat = dlink.getConnection().prepareStatement(saveQuery);
			for (int i = 0; i < saveParams.size(); i++) {
				bindValue(saveStat, i + 1, (String) saveParams.get(i));
			}
			// The insert uses executeQuery because of its RETURNING clause. The new recnum is kept
			// only in this local variable, since the method returns nothing.
			if (recnum.equals("") || (recnum.equals("0"))) {
				ResultSet rs = saveStat.executeQuery();
				if (rs.next()) {
					recnum = StringUtil.scrub(rs.getString("recnum"));
				}
			} else {
				saveStat.executeUpdate();
			}
			saveStat.close();
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.savePrintDate()", "Error saving the letter print date.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.savePrintDate()", e.getMessage(),
					e.getStackTrace());
		}
	}

	/*
	 * for letter log 
	 */
	private static PamsData getLetterLogdata(HashMap param, PCLDataLink dlink, secAdd sa, boolean useNewAddress) {
		// Lists saved letters, filtered by whichever of year, district, sidno and date range are
		// given, as rows of seven display columns. The newest print comes first, and letter codes
		// are turned into names.
		PamsData pd = new PamsData();
		String year = "";
		String district = "";
		String fromdate = "";
		String todate = "";
		String school = "";
		String sidno = "";
		Date fromdateD = null;
		Date todateD = null;
		ResultSet rsA = null;

		if (param.containsKey("year")) {
			year = StringUtil.scrub((String) param.get("year"));
		}
		if (param.containsKey("district")) {
			district = StringUtil.scrub((String) param.get("district"));
		}
		if (param.containsKey("fromdate")) {
			fromdate = StringUtil.scrub((String) param.get("fromdate"));
		}
		if (param.containsKey("fromdateD")) {
			fromdateD = (Date) param.get("fromdateD");
		}
		if (param.containsKey("todate")) {
			todate = StringUtil.scrub((String) param.get("todate"));
		}
		if (param.containsKey("todateD")) {
			todateD = (Date) param.get("todateD");
		}
		if (param.containsKey("school")) {
			school = StringUtil.scrub((String) param.get("school"));
		}
		if (param.containsKey("sidno")) {
			sidno = StringUtil.scrub((String) param.get("sidno"));
		}

		Vector headerV = new Vector();
		headerV.addElement("heyear");
		headerV.addElement("hedistrict");
		headerV.addElement("heschool");
		headerV.addElement("helettertype");
		headerV.addElement("hedate");
		headerV.addElement("heprintdate");
		headerV.addElement("whoprint");
		pd.set_HEADER(headerV);

		ResultSet retRS = null;
		Vector selParams = new Vector();
		// Each filter that is present adds "where" the first time and "and" after that, pushing
		// its value in the same order. For example year and sidno given with district empty gives
		// "where heyear=? and hesidno=?" with params [year, sidno].
		String selS = "select ";
		selS += "heyear, hedistrict, heschool, hesidno, helettertype, hedate, hescreendate, hedateprinted, hewhoprinted";
		selS += " from healletters ";
		if (!year.equals("")) {
			selS += "where heyear=? ";
			selParams.addElement(year);
		}
		if (!district.equals("")) {
			// indexOf("where") detects an existing clause. This works only while no name in the
			// select list contains the text "where", so keep that in mind when adding columns.
			if (selS.indexOf("where", 0) > -1)
				selS += "and hedistrict=? ";
			else
				selS += "where hedistrict=? ";
			selParams.addElement(district);
		}
		if (!sidno.equals("")) {
			if (selS.indexOf("where", 0) > -1)
				selS += "and hesidno=? ";
			else
				selS += "where hesidno=? ";
			selParams.addElement(sidno);
		}
		// The three date branches are mutually exclusive: only from, only to, or both. In every
		// case rows never printed (hedateprinted null) are still included. The date text is bound
		// as untyped so the database parses it.
		if ((!fromdate.equals("")) && todate.equals("")) {
			if (selS.indexOf("where", 0) > -1)
				selS += "and (hedateprinted is null or hedateprinted>=?) ";
			else
				selS += "where (hedateprinted is null or hedateprinted>=?) ";
			selParams.addElement(fromdate);
		}
		if (fromdate.equals("") && (!todate.equals(""))) {
			if (selS.indexOf("where", 0) > -1)
				selS += "and (hedateprinted is null or hedateprinted<=?) ";
			else
				selS += "where (hedateprinted is null or hedateprinted<=?) ";
			selParams.addElement(todate);
		}
		if (!(fromdate.equals("") || todate.equals(""))) {
			if (selS.indexOf("where", 0) > -1)
				selS += "and (hedateprinted is null or (hedateprinted>=? and hedateprinted<=?)) ";
			else
				selS += "where (hedateprinted is null or (hedateprinted>=? and hedateprinted<=?)) ";
			selParams.addElement(fromdate);
			selParams.addElement(todate);
		}
		// Printed letters sort newest first.
		selS += "order by hedateprinted desc";

		// The full SQL text is logged on every call.
		miscLogFile.log(sa.getUserName(), "heLetterSystem.getLetterLogdata()", "sql: " + selS);

		Vector rowV = new Vector(1, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String hedate = "";
		String hescreendate = "";
		String heprintdate = "";
		String hewhoprint = "";
		String heletter = "";
		try {
			PreparedStatement selStat = dlink.prepareStatement(selS, false);
			for (int i = 0; i < selParams.size(); i++) {
				bindValue(selStat, i + 1, (String) selParams.get(i));
			}
			rsA = selStat.executeQuery();
			if (rsA.first()) {
				rsA.beforeFirst();
				while (rsA.next()) {
					rowV = new Vector(1, 1);
					hedate = "";
					hescreendate = "";
					heprintdate = "";
					hewhoprint = "";
					heletter = "";
					// Each date is shown as MM/dd/yyyy. A null value or any read error gives an
					// empty cell instead of failing the row.
					try {
						hedate = sdf.format(rsA.getTimestamp("hedate"));
					} catch (Exception e7) {
						hedate = "";
					}
					try {
						heprintdate = sdf.format(rsA.getDate("hedateprinted"));
					} catch (Exception e7) {
						heprintdate = "";
					}
					try {
						hewhoprint = StringUtil.scrub(rsA.getString("hewhoprinted"));
					} catch (Exception e7) {
						hewhoprint = "";
					}
					// The stored code is turned into a display name; unknown codes are shown as
					// stored.
					heletter = getLetterName(StringUtil.scrub(rsA.getString("helettertype")));
					rowV.addElement(StringUtil.scrub(rsA.getString("heyear")));
					rowV.addElement(StringUtil.scrub(rsA.getString("hedistrict")));
					rowV.addElement(StringUtil.scrub(rsA.getString("heschool")));
					rowV.addElement(heletter);
					rowV.addElement(hedate);
					rowV.addElement(heprintdate);
					rowV.addElement(hewhoprint);
					pd.addRow(rowV);
				}
			}
		} catch (SQLException ex) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getLetterLogdata()",
					"SQLException Error getting letter log data. " + ex.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getLetterLogdata()", ex.getMessage(),
					ex.getStackTrace());
		} catch (Exception ex2) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getLetterLogdata()",
					"Error getting letter log data. " + ex2.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getLetterLogdata()", ex2.getMessage(),
					ex2.getStackTrace());
		}
		return pd;
	}

	/**
	 * Compares codes case-insensitively, so "bmi" gives "BMI Letter". Any code not listed is
	 * returned scrubbed but otherwise unchanged.
	 */
	private static String getLetterName(String lettertype) {
		String lettername = "";

		if (StringUtil.scrub(lettertype).equalsIgnoreCase("HLO1R1")) {
			lettername = "Hearing Referral 1 Option 1 Letter";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("HLO1R2")) {
			lettername = "Hearing Referral 2 Option 1 Letter";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("HLO2R1")) {
			lettername = "Hearing Referral 1 Option 2 Letter";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("cslice")) {
			lettername = "Custom Health Letter - Lice";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("AIR")) {
			lettername = "Accident Referral Letter";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("BMI")) {
			lettername = "BMI Letter";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("ColorV")) {
			lettername = "Color Vision Letter";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("EP")) {
			lettername = "Emergency Plan Letter";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("ILO1R2")) {
			lettername = "Immunization Referral 1 Option 1 Letter";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("ILO1R1")) {
			lettername = "Immunization Requirements";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("SHR")) {
			lettername = "Student Health Referral";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("VLO1R1")) {
			lettername = "Vision Letter Option 1 Referral 1";
		} else if (StringUtil.scrub(lettertype).equalsIgnoreCase("VRF")) {
			lettername = "Vision Referral Form";
		} else {
			lettername = StringUtil.scrub(lettertype);
		}
		return lettername;
	}

	/**
	 * Returns one row with the student's mailing address. In new-address mode the row is a single
	 * "headdrecord" cell holding the AddressRecord linked by staddressaduuid. Otherwise it has
	 * five text cells taken from studentRecord.getFullMailingAddress.
	 */
	private static PamsData getStuAddresses(String year, String district, String school, String sidno,
			PCLDataLink dlink, secAdd sa, boolean useNewAddress) {
		PamsData addressPD = new PamsData();

		Vector header = new Vector();

		if (useNewAddress) {
			header.addElement("headdrecord");
		} else {
			header.addElement("staddress1");
			header.addElement("staddress2");
			header.addElement("stcity");
			header.addElement("ststate");
			header.addElement("stzip");
		}

		addressPD.set_HEADER(header);

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		final String todayS = sdf.format(new Date());

		try {
			String elemS = "stlname, stfname, stsidno, stschool,"
					+ "staddress1,staddress2,stcity,ststate,stzip,stzip4, staddressaduuid, "
					+ "staddress1911,staddress2911,stcity911,ststate911,stzip911,stzip4911, staddressad911uuid, "
					+ "stglname,stgfname,stgaddress1,stgaddress2,stgcity,stgstate,stgzip,stgzip4, stgaddressaduuid,"
					+ "stmlname,stmfname,stmaddress1,stmaddress2,stmcity,stmstate,stmzip,stmzip4, stmaddressaduuid,"
					+ "stflname,stffname,stfaddress1,stfaddress2,stfcity,stfstate,stfzip,stfzip4, stfaddressaduuid,"
					+ "stelname,stefname,steaddress1,steaddress2,stecity,stestate,stezip,stezip4, steaddressaduuid ";

			PamsData result;
			ResultSet stuRS;

			miscReadStuRecord sr = new miscReadStuRecord();
			// The student is fetched with today's date as MM/dd/yyyy. The wide column list feeds
			// studentUtility, which builds the full mailing address from the student and contact
			// address columns.
			stuRS = sr.fetchStudentRecord(year, district, school, sidno, "", dlink.getConnection(), elemS, todayS, "",
					true);
			result = miscRS2PD.miscRS2PD(stuRS);
			studentUtility testUtil = new studentUtility();
			testUtil.setPamsData(result);
			studentRecord stuRec = testUtil.getStudentRecord();

			PamsData tempAddrPD = stuRec.getFullMailingAddress();

			sr = null;

			String addr1S = "";
			String addr2S = "";
			String cityS = "";
			String stateS = "";
			String zipS = "";
			String zip4S = "";
			Vector addrV = new Vector();

			if (useNewAddress) {
				// In new-address mode the cursor is moved back to the first student row before the
				// uuid is read, because miscRS2PD has already read this ResultSet.
				stuRS.first();
				String stAddUUID = StringUtil.scrub(stuRS.getString("staddressaduuid"));
				addrV.addElement(getAddressData.getAddressRecord(sa, dlink, stAddUUID));
			} else {
				if (tempAddrPD.first()) {
					addr1S = StringUtil.scrub(tempAddrPD.getString("address1"));
					addr2S = StringUtil.scrub(tempAddrPD.getString("address2"));
					cityS = StringUtil.scrub(tempAddrPD.getString("city"));
					stateS = StringUtil.scrub(tempAddrPD.getString("state"));
					zipS = StringUtil.scrub(tempAddrPD.getString("zip1"));
					zip4S = StringUtil.scrub(tempAddrPD.getString("zip2"));

					// The plus-four part is joined only when both parts exist: "12345" and "6789"
					// give "12345-6789", and "12345" with an empty plus-four stays "12345".
					if (!(zipS.equals("") || zip4S.equals(""))) {
						zipS += "-" + zip4S;
					}

					addrV = new Vector();
					addrV.addElement(addr1S);
					addrV.addElement(addr2S);
					addrV.addElement(cityS);
					addrV.addElement(stateS);
					addrV.addElement(zipS);
				}
			}
			// If the mailing address PamsData has no row in text mode, addrV is still the empty
			// vector, so a row with no cells is added.
			addressPD.addRow(addrV);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressPD;
	}

	/**
	 * Returns up to six rows, one per address source, always in the order Student Mailing, Student
	 * Physical, Guardian, Mother, Father, Emergency. Each row has a label first, then either an
	 * AddressRecord or five text cells.
	 */
	private static PamsData buildAddressSelection(String year, String district, String school, String sidno,
			PCLDataLink dlink, boolean useNewAddress, secAdd sa) {
		PamsData addressPD = new PamsData();

		Vector header = new Vector();
		header.addElement("addressType");

		// In new-address mode the second column is still named "address1", but its cells hold
		// AddressRecord objects, not text.
		if (useNewAddress) {
			header.addElement("address1");
		} else {
			header.addElement("address1");
			header.addElement("address2");
			header.addElement("city");
			header.addElement("state");
			header.addElement("zip");
		}

		addressPD.set_HEADER(header);

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		final String todayS = sdf.format(new Date());

		try {
			String elemS = "staddress1,staddress2,stcity,ststate,stzip,stzip4,staddressaduuid, "
					+ "staddress1911,staddress2911,stcity911,ststate911,stzip911,stzip4911,staddressad911uuid, "
					+ "stglname,stgfname,stgaddress1,stgaddress2,stgcity,stgstate,stgzip,stgzip4,stgaddressaduuid,"
					+ "stflname,stffname,stfaddress1,stfaddress2,stfcity,stfstate,stfzip,stfzip4,stfaddressaduuid,"
					+ "stmlname,stmfname,stmaddress1,stmaddress2,stmcity,stmstate,stmzip,stmzip4,stmaddressaduuid,"
					+ "stelname,stefname,steaddress1,steaddress2,stecity,stestate,stezip,stezip4,steaddressaduuid";

			miscReadStuRecord sr = new miscReadStuRecord();
			ResultSet stuRS = sr.fetchStudentRecord(year, district, school, sidno, "", dlink.getConnection(), elemS,
					todayS, "", true);

			sr = null;

			// With no student row, only the header is returned.
			if (stuRS.first()) {
				String zipS = "";
				String zip4S = "";
				String addUUID = "";
				Vector row = null;

				if (useNewAddress) {
					// Mail Address
					row = new Vector();
					addUUID = StringUtil.scrub(stuRS.getString("staddressaduuid"));
					row.addElement("Student Mailing");
					row.addElement(getAddressData.getAddressRecord(sa, dlink, addUUID));
					// Each row is stored as a copy. row is then pointed at a new Vector for the
					// next source.
					addressPD.addRow((Vector) row.clone());

					// Physical Address
					row = new Vector();
					addUUID = StringUtil.scrub(stuRS.getString("staddressad911uuid"));
					row.addElement("Student Physical");
					row.addElement(getAddressData.getAddressRecord(sa, dlink, addUUID));
					addressPD.addRow((Vector) row.clone());

					// Guardian
					row = new Vector();
					addUUID = StringUtil.scrub(stuRS.getString("stgaddressaduuid"));
					row.addElement("Guardian");
					row.addElement(getAddressData.getAddressRecord(sa, dlink, addUUID));
					addressPD.addRow((Vector) row.clone());

					// Mother
					row = new Vector();
					addUUID = StringUtil.scrub(stuRS.getString("stmaddressaduuid"));
					row.addElement("Mother");
					row.addElement(getAddressData.getAddressRecord(sa, dlink, addUUID));
					addressPD.addRow((Vector) row.clone());

					// Father
					row = new Vector();
					addUUID = StringUtil.scrub(stuRS.getString("stfaddressaduuid"));
					row.addElement("Father");
					row.addElement(getAddressData.getAddressRecord(sa, dlink, addUUID));
					addressPD.addRow((Vector) row.clone());

					// Emergency
					row = new Vector();
					addUUID = StringUtil.scrub(stuRS.getString("steaddressaduuid"));
					row.addElement("Emergency");
					row.addElement(getAddressData.getAddressRecord(sa, dlink, addUUID));
					addressPD.addRow((Vector) row.clone());
				} else {
					// Mail Address
					row = new Vector();
					row.addElement("Student Mailing");
					row.addElement(StringUtil.scrub(stuRS.getString("staddress1")));
					row.addElement(StringUtil.scrub(stuRS.getString("staddress2")));
					row.addElement(StringUtil.scrub(stuRS.getString("stcity")));
					row.addElement(StringUtil.scrub(stuRS.getString("ststate")));

					zipS = StringUtil.scrub(stuRS.getString("stzip"));
					zip4S = StringUtil.scrub(stuRS.getString("stzip4"));

					if (!(zipS.equals("") || zip4S.equals("")))
						zipS += "-" + zip4S;

					row.addElement(zipS);

					addressPD.addRow((Vector) row.clone());

					// Physical Address
					row = new Vector();
					row.addElement("Student Physical");
					// The Student Physical row reads the columns suffixed 911, which sit beside
					// the mailing columns in the same student record.
					row.addElement(StringUtil.scrub(stuRS.getString("staddress1911")));
					row.addElement(StringUtil.scrub(stuRS.getString("staddress2911")));
					row.addElement(StringUtil.scrub(stuRS.getString("stcity911")));
					row.addElement(StringUtil.scrub(stuRS.getString("ststate911")));

					zipS = StringUtil.scrub(stuRS.getString("stzip911"));
					zip4S = StringUtil.scrub(stuRS.getString("stzip4911"));

					if (!(zipS.equals("") || zip4S.equals("")))
						zipS += "-" + zip4S;

					row.addElement(zipS);
					addressPD.addRow((Vector) row.clone());

					// Guardian
					row = new Vector();
					row.addElement("Guardian");
					row.addElement(StringUtil.scrub(stuRS.getString("stgaddress1")));
					row.addElement(StringUtil.scrub(stuRS.getString("stgaddress2")));
					row.addElement(StringUtil.scrub(stuRS.getString("stgcity")));
					row.addElement(StringUtil.scrub(stuRS.getString("stgstate")));

					zipS = StringUtil.scrub(stuRS.getString("stgzip"));
					zip4S = StringUtil.scrub(stuRS.getString("stgzip4"));

					if (!(zipS.equals("") || zip4S.equals("")))
						zipS += "-" + zip4S;

					row.addElement(zipS);

					addressPD.addRow((Vector) row.clone());

					// Mother
					row = new Vector();
					row.addElement("Mother");
					row.addElement(StringUtil.scrub(stuRS.getString("stmaddress1")));
					row.addElement(StringUtil.scrub(stuRS.getString("stmaddress2")));
					row.addElement(StringUtil.scrub(stuRS.getString("stmcity")));
					row.addElement(StringUtil.scrub(stuRS.getString("stmstate")));

					zipS = StringUtil.scrub(stuRS.getString("stmzip"));
					zip4S = StringUtil.scrub(stuRS.getString("stmzip4"));

					if (!(zipS.equals("") || zip4S.equals("")))
						zipS += "-" + zip4S;

					row.addElement(zipS);

					addressPD.addRow((Vector) row.clone());

					// Father
					row = new Vector();
					row.addElement("Father");
					row.addElement(StringUtil.scrub(stuRS.getString("stfaddress1")));
					row.addElement(StringUtil.scrub(stuRS.getString("stfaddress2")));
					row.addElement(StringUtil.scrub(stuRS.getString("stfcity")));
					row.addElement(StringUtil.scrub(stuRS.getString("stfstate")));

					zipS = StringUtil.scrub(stuRS.getString("stfzip"));
					zip4S = StringUtil.scrub(stuRS.getString("stfzip4"));

					if (!(zipS.equals("") || zip4S.equals("")))
						zipS += "-" + zip4S;

					row.addElement(zipS);

					addressPD.addRow((Vector) row.clone());

					// Emergency
					row = new Vector();
					row.addElement("Emergency");
					row.addElement(StringUtil.scrub(stuRS.getString("steaddress1")));
					row.addElement(StringUtil.scrub(stuRS.getString("steaddress2")));
					row.addElement(StringUtil.scrub(stuRS.getString("stecity")));
					row.addElement(StringUtil.scrub(stuRS.getString("stestate")));

					zipS = StringUtil.scrub(stuRS.getString("stezip"));
					zip4S = StringUtil.scrub(stuRS.getString("stezip4"));

					if (!(zipS.equals("") || zip4S.equals("")))
						zipS += "-" + zip4S;

					row.addElement(zipS);

					addressPD.addRow((Vector) row.clone());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressPD;
	}

	/**
	 * Returns the sponsor record for one school as fetched, with column names taken from the
	 * requested field list. process and the loaders also use it with school "700" for the district
	 * column.
	 */
	private static PamsData getSchoolSponsorData(String year, String district, String school, PCLDataLink dlink) {
		miscReadSponsorRecord sr = new miscReadSponsorRecord();
		ResultSet sRS = sr.fetchSponsorRecord(year, district, school, dlink.getConnection(),
				" spprinclname, spprincfname, spname, sppaddress1, sppaddress2, spphone1, spphone2, sppcity, spstate,"
						+ "sppzip, sppzip4, spfax, spareafax, sppextension", "");
		PamsData schoolPD = miscRS2PD.miscRS2PD(sRS);
		return schoolPD;
	}

	/**
	 * Returns one row for the student: seven values read directly, two joined parent phone
	 * numbers, and a parent name pair. If no student is enrolled as of today, only the header is
	 * returned.
	 */
	private static PamsData getStudentData(String year, String district, String school, String sidno, PCLDataLink dlink) {
		PamsData stuPD = new PamsData();

		// Header for the stu PamsData
		Vector header = new Vector();
		header.addElement("stlname");
		header.addElement("stfname");
		header.addElement("sthphone");
		header.addElement("sthphone1");

		header.addElement("stbirthdate");
		header.addElement("stgrade");
		header.addElement("sthomeroom");

		header.addElement("parentHomePhone");
		header.addElement("parentWorkPhone");

		header.addElement("parentLastName");
		header.addElement("parentFirstName");

		stuPD.set_HEADER(header);

		// Get the student PamsData
		miscReadStuRecord stuR = new miscReadStuRecord();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String todayS = sdf.format(new Date());

		ResultSet stuRS = stuR.fetchStudentRecord(year, district, school, sidno, "", dlink.getConnection(),
				"stlname, stfname, sthphone, sthphone1, stbirthdate, stgrade, sthomeroom, " + "stglname, stgfname, "
						+ "stgworkph, stgworkph1, stflname, stffname, stfworkph, stfworkph1, "
						+ "stmlname, stmfname, stmworkph, stmworkph1, stelname, stefname",
				todayS, "", true);
		try {
			if (stuRS.first()) {
				Vector row = new Vector();

				row.addElement(StringUtil.scrub(stuRS.getString("stlname")));
				row.addElement(StringUtil.scrub(stuRS.getString("stfname")));
				row.addElement(StringUtil.scrub(stuRS.getString("sthphone")));
				row.addElement(StringUtil.scrub(stuRS.getString("sthphone1")));

				// The birth date stays a java.sql.Date in the row rather than text, unlike the
				// other cells.
				row.addElement(stuRS.getDate("stbirthdate"));
				row.addElement(StringUtil.scrub(stuRS.getString("stgrade")));
				row.addElement(StringUtil.scrub(stuRS.getString("sthomeroom")));

				// determine parent work phone number to use
				String parentworkfullphoneS = "";
				String parenthomefullphoneS = "";
				// The ...ph1 column is read as the local number and the ...ph column as the area
				// code. Each variable name ending in 1 holds the area code.
				String pgworkphS = StringUtil.scrub(stuRS.getString("stgworkph1"));
				String pgworkph1S = StringUtil.scrub(stuRS.getString("stgworkph"));
				String pfworkphS = StringUtil.scrub(stuRS.getString("stfworkph1"));
				String pfworkph1S = StringUtil.scrub(stuRS.getString("stfworkph"));
				String pmworkphS = StringUtil.scrub(stuRS.getString("stmworkph1"));
				String pmworkph1S = StringUtil.scrub(stuRS.getString("stmworkph"));
				String parentphoneareaS = StringUtil.scrub(stuRS.getString("sthphone"));
				String parentphoneS = StringUtil.scrub(stuRS.getString("sthphone1"));

				String parentworkphoneareaS = "";
				String parentworkphoneS = "";

				// Guardian, then father, then mother. A contact is used only if it has an area
				// code and its number is longer than six characters. If none qualifies, the work
				// phone stays empty.
				if ((!pgworkph1S.equals("")) && (pgworkphS.length() > 6)) {
					parentworkphoneareaS = pgworkph1S;
					parentworkphoneS = pgworkphS;
				} else if ((!pfworkph1S.equals("")) && (pfworkphS.length() > 6)) {
					parentworkphoneareaS = pfworkph1S;
					parentworkphoneS = pfworkphS;
				} else if ((!pmworkph1S.equals("")) && (pmworkphS.length() > 6)) {
					parentworkphoneareaS = pmworkph1S;
					parentworkphoneS = pmworkphS;
				}
				parentworkphoneareaS = parentworkphoneareaS.replaceAll("-", "");
				parentworkphoneS = parentworkphoneS.replaceAll("-", "");
				// get full parent phone numbers
				if (!parentworkphoneareaS.equals("")) {
					parentworkfullphoneS = parentworkphoneareaS;
				}
				if (!parentworkphoneS.equals("")) {
					// A seven-digit number gets a dash after its third digit. For example area
					// "208" with "555-1234" becomes "5551234", then "555-1234", and finally
					// "208-555-1234".
					if (parentworkphoneS.length() == 7) {
						parentworkphoneS = parentworkphoneS.substring(0, 3) + "-" + parentworkphoneS.substring(3);
					}
					if (!parentworkfullphoneS.equals(""))
						parentworkfullphoneS = parentworkfullphoneS + "-" + parentworkphoneS;
					else
						parentworkfullphoneS = parentworkphoneS;
				}

				// The home phone uses the same steps without the length check, so a number of any
				// length is kept.
				parentphoneareaS = parentphoneareaS.replaceAll("-", "");
				parentphoneS = parentphoneS.replaceAll("-", "");
				if (!parentphoneareaS.equals("")) {
					parenthomefullphoneS = parentphoneareaS;
				}
				if (!parentphoneS.equals("")) {
					if (parentphoneS.length() == 7) {
						parentphoneS = parentphoneS.substring(0, 3) + "-" + parentphoneS.substring(3);
					}
					if (!parenthomefullphoneS.equals(""))
						parenthomefullphoneS = parenthomefullphoneS + "-" + parentphoneS;
					else
						parenthomefullphoneS = parentphoneS;
				}

				row.addElement(parenthomefullphoneS);
				row.addElement(parentworkfullphoneS);

				// determine parent last and first name
				String glnameS = StringUtil.scrub(stuRS.getString("stglname"));
				String gfnameS = StringUtil.scrub(stuRS.getString("stgfname"));

				// A name pair is taken only when both the last and first names are present;
				// otherwise the next source is tried. The emergency pair is the last fallback and
				// is used even if one part is empty.
				if (glnameS.equals("") || gfnameS.equals("")) {
					glnameS = StringUtil.scrub(stuRS.getString("stflname"));
					gfnameS = StringUtil.scrub(stuRS.getString("stffname"));

					if (glnameS.equals("") || (gfnameS.equals(""))) {
						glnameS = StringUtil.scrub(stuRS.getString("stmlname"));
						gfnameS = StringUtil.scrub(stuRS.getString("stmfname"));

						if (glnameS.equals("") || (gfnameS.equals(""))) {
							glnameS = StringUtil.scrub(stuRS.getString("stelname"));
							gfnameS = StringUtil.scrub(stuRS.getString("stefname"));
						}
					}
				}

				row.addElement(glnameS);
				row.addElement(gfnameS);

				stuPD.addRow(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stuPD;
	}

	/**
	 * Returns the stored values of targetField for this year, district and letter type, for use as
	 * a choice list. A non-null default missing from those values is put first. For example
	 * default "Community Care" with stored ["A","B"] gives ["Community Care","A","B"].
	 */
	private static String[] getDBValuesFromField(String year, String district, String letterType, String targetField,
			String defaultValue, PCLDataLink dlink, secAdd sa) {
		// This one-entry array, holding the default or "", is returned only if an exception occurs
		// before Values is replaced below.
		String[] Values = new String[1];
		Values[0] = "";

		if (!((defaultValue == null) || (defaultValue.equals("")))) {
			Values[0] = defaultValue;
		}

		// Get the PamsData of options in the DB for the targetField
		miscHealLettersDBaseProcessing healDB = new miscHealLettersDBaseProcessing();
		ResultSet cgRS = healDB.fetchHealletterRecord(year, district, "", "", "", "", letterType,
				dlink.getConnection(), targetField, targetField, true, "");
		PamsData valuesPD = miscRS2PD.miscRS2PD(cgRS);
		try {
			boolean found = false;
			if (defaultValue != null) {
				// Look for it in the PamsData
				if (valuesPD.first()) {
					valuesPD.beforeFirst();
					while (valuesPD.next()) {
						String test = StringUtil.scrub(valuesPD.getString(targetField));
						if (test.equals(defaultValue)) {
							found = true;
							// Jumping to the last row ends the search after the first match,
							// because the next call to next() returns false.
							valuesPD.last();
						}
					}
				}
			} else
				found = true;

			// A null default counts as found, so no extra slot is added. A found default keeps its
			// stored position rather than moving to the front.
			int index = 0;
			if (found) {
				// Make the String array size equal to the rows of data
				Values = new String[valuesPD.getRowCount()];
			} else {
				// Increase the size of the array by one and add the default
				Values = new String[valuesPD.getRowCount() + 1];
				Values[0] = defaultValue;
				index++;
			}
			// Load the values in the DB
			if (valuesPD.first()) {
				valuesPD.beforeFirst();
				while (valuesPD.next()) {
					Values[index] = StringUtil.scrub(valuesPD.getString(targetField));
					index++;
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getDBValuesFromField()",
					"Error gathering the " + targetField + " for the Letter.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getDBValuesFromField()", e.getMessage(),
					e.getStackTrace());
		}
		return Values;
	}

	/**
	 * Returns the evaluation locations for the school's healletters rows as a choice list. The
	 * first entry is always empty, and "Special Populations Office" is added when it is not
	 * already stored.
	 */
	private static String[] getEvalLocationNamesPD(String year, String district, String school, PCLDataLink dlink,
			secAdd sa) {
		// Get the Eval Location Name values from the table to populate a dropdown box
		String targetField = "heevallocationname";
		String origLocation = "Special Populations Office";
		miscHealLettersDBaseProcessing hr = new miscHealLettersDBaseProcessing();
		ResultSet rs = hr.fetchHealletterRecord(year, district, school, "", "", "", "", dlink.getConnection(),
				targetField, targetField, true, "");
		PamsData evalLocPD = new PamsData();
		Vector header = new Vector();
		header.addElement(targetField);
		evalLocPD.set_HEADER(header);

		//Initialize them in case there was nothing in the database and add the empty selection
		String[] EvalLocations = new String[2];
		EvalLocations[0] = "";
		EvalLocations[1] = origLocation;
		try {
			if (rs.first()) {
				boolean found = false;
				Vector row1 = new Vector();
				row1.addElement("");
				evalLocPD.addRow(row1);
				rs.beforeFirst();
				while (rs.next()) {
					String temp = StringUtil.scrub(rs.getString(targetField));
					// Empty stored values are skipped, so only the leading row is blank.
					if (!temp.equals("")) {
						Vector row = new Vector();
						row.addElement(temp);
						evalLocPD.addRow(row);
					}
					if (temp.equals(origLocation)) {
						found = true;
					}
				}
				if (!found) {
					Vector row = new Vector();
					row.addElement(origLocation);
					// The default location is inserted at index 1, just after the blank entry. For
					// example stored ["Clinic"] gives ["", "Special Populations Office",
					// "Clinic"].
					evalLocPD.addRow(1, row);
				}
			}
			// Determine if there is data in the evalLocPD
			if (evalLocPD.getRowCount() > 1) {
				EvalLocations = new String[evalLocPD.getRowCount()];
				evalLocPD.beforeFirst();
				int i = 0;
				while (evalLocPD.next()) {
					EvalLocations[i] = StringUtil.scrub(evalLocPD.getString(targetField));
					i++;
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heLetterSystem.getEvalLocationNamesPD()",
					"Error gathering the Eval Locations for the Letter.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.getEvalLocationNamesPD()", e.getMessage(),
					e.getStackTrace());
		}
		return EvalLocations;
	}

	/**
	 * Returns the saved healletters rows for one student and letter type with a "headdrecord"
	 * column added at the end. In new-address mode it holds the AddressRecord linked by the row's
	 * headdressuuid; otherwise it holds an empty string.
	 */
	private static PamsData getLetterData(String year, String district, String school, String sidno, String letterType,
			PCLDataLink dlink, boolean useNewAddress, secAdd sa) {
		PamsData LettersPD = new PamsData();
		try {
			miscHealLettersDBaseProcessing hr = new miscHealLettersDBaseProcessing();
			ResultSet sRS = hr.fetchHealletterRecord(year, district, school, sidno, "", "", letterType,
					dlink.getConnection(), "", "hedate", true, "");

			PamsData tempLettersPD = new PamsData();

			LettersPD = miscRS2PD.miscRS2PD(sRS);

			//Check the use of new addresses
			if (useNewAddress) {
				//Add the column to the header
				Vector tempV = LettersPD.get_HEADER();
				tempV.add("headdrecord");
				tempLettersPD.set_HEADER(tempV);

				//Process each of the HEALETTERS data rows to get the correct address information
				if (LettersPD != null) {
					int size = LettersPD.getRowCount();
					for (int i = 0; i < size; i++) {
						Vector rowV = LettersPD.getRow(i);
						String heUUID = null;
						try {
							// If the fetched columns lack headdressuuid, getColumnIndex fails and
							// the uuid stays null, so that row's added cell is null.
							heUUID = StringUtil.scrub(
									(String) rowV.get(LettersPD.getColumnIndex("headdressuuid")));
						} catch (Exception e) {
							heUUID = null;
						}

						if (heUUID != null) {
							AddressRecord mailAdd = getAddressData.getAddressRecord(sa, dlink, heUUID);
							rowV.add(mailAdd);
						} else {
							rowV.add(null);
						}
						// The rows are copied into a new PamsData whose header includes the added
						// column, so each row and its header stay the same width.
						tempLettersPD.addRow(rowV);
					}
				}
				return tempLettersPD;
			} else {
				// Insert the destination column into the PamsData
				Vector tempV = LettersPD.get_HEADER();
				tempV.add("headdrecord");
				tempLettersPD.set_HEADER(tempV);

				if (LettersPD != null) {
					int size = LettersPD.getRowCount();
					for (int i = 0; i < size; i++) {
						Vector rowV = LettersPD.getRow(i);
						rowV.add("");
						tempLettersPD.addRow(rowV);
					}
				}
				return tempLettersPD;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception occurs before either return above. The caller then gets
		// the converted rows, or the empty PamsData, without the added column.
		return LettersPD;
	}

	/**
	 * Deletes the healletters row named by "recnum" and then reloads the letter data named by
	 * "load". An empty recnum deletes nothing and reports an empty message.
	 */
	private static PamsData DeleteLetter(HashMap param, PCLDataLink dlink, secAdd sa) {
		PamsData result = new PamsData();
		Vector header = new Vector();
		header.addElement("ActionMessage");
		result.set_HEADER(header);
		String ActionMessage = "";

		try {
			String recnum = StringUtil.scrub((String) param.get("recnum"));

			if (!recnum.equals("")) {
				String query = "delete from healletters where recnum = ?";
				miscLogFile.log(sa.getUserName(), "heLetterSystem.DeleteLetter()", query + " [" + recnum + "]");
				PreparedStatement deleteStat = dlink.getConnection().prepareStatement(query);
				// recnum is bound as untyped text, and the database converts it to the key's type.
				bindValue(deleteStat, 1, recnum);
				deleteStat.executeUpdate();
				deleteStat.close();
			}
		} catch (Exception e) {
			// The error text replaces the empty success message. It reaches the caller as the
			// ActionResult cell after the reload.
			ActionMessage = "Error deleting the selected letter and reloading the desired letter data: "
					+ e.getMessage();
			miscLogFile.log(sa.getUserName(), "heLetterSystem.DeleteLetter()",
					"Error deleting the selected letter and reloading the desired letter data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.DeleteLetter()", e.getMessage(),
					e.getStackTrace());
		}
		// Now add the ActionMessage value to the header and row of the reloaded data returning it with the PamsData
		try {
			Vector row = new Vector();
			row.addElement(ActionMessage);
			result.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Now reload the appropriate data, add the action return value, and return a PamsData
		PamsData pd = ReLoadData(param, result, dlink, sa);
		return pd;
	}

	/**
	 * Saves the letter described by "letterData", whose rows hold an "element" name and an "item"
	 * value. An empty or "0" recnum inserts a new row; any other recnum updates that row. The
	 * result then goes through ReLoadData like a delete.
	 */
	private static PamsData SaveLetter(Connection con, HashMap param, PCLDataLink dlink, secAdd sa) {
		PamsData result = new PamsData();
		Vector header = new Vector();
		header.addElement("ActionMessage");
		header.addElement("RecordToLoad");
		result.set_HEADER(header);
		String ActionMessage = "";
		String recnum = "";

		try {
			// Get the elements to use with the dbase save
			PamsData letterData = (PamsData) param.get("letterData");
			String year = StringUtil.scrub((String) param.get("year"));
			String district = StringUtil.scrub((String) param.get("district"));
			String school = StringUtil.scrub((String) param.get("school"));
			String sidno = StringUtil.scrub((String) param.get("sidno"));
			String letterType = StringUtil.scrub((String) param.get("heLetter"));

			// Extract the mailAddress data in case it was passed
			AddressRecord mailAdd = null;
			// Used only when a headdressuuid element is present. It is then stored through
			// processAddress, and the returned uuid is saved instead of the item text.
			mailAdd = (AddressRecord) param.get("mailAddressData");

			recnum = StringUtil.scrub((String) param.get("recnum"));

			String saveQuery = "";
			Vector saveParams = new Vector();

			if (recnum.equals("") || recnum.equals("0")) {
				// Build the insert statement

				String fields = "heyear, hedistrict, heschool, hesidno, helettertype";
				String values = "?, ?, ?, ?, ?";
				saveParams.addElement(year);
				saveParams.addElement(district);
				saveParams.addElement(school);
				saveParams.addElement(sidno);
				saveParams.addElement(letterType);

				if (letterData.first()) {
					letterData.beforeFirst();
					while (letterData.next()) {
						String element = StringUtil.scrub(letterData.getString("element"));
						String itemdata = StringUtil.scrub(letterData.getString("item"));

						if (!(itemdata.equals(""))) {

							if (element.equals("headdressuuid")) {
								String mailuuid = getAddressData.processAddress(mailAdd, con);
								fields += ", " + element;
								values += ", ?";
								saveParams.addElement(mailuuid);
							} else {
								// columnName rejects anything that is not a plain identifier
								// before it is joined into the SQL. A rejected name ends up in the
								// ActionMessage.
								fields += ", " + columnName(element);
								values += ", ?";
								saveParams.addElement(itemdata);
							}
						}
					}
				}
				saveQuery += "INSERT INTO healletters (" + fields + ") VALUES (" + values + ") returning recnum";
			} else {
				// Unlike the insert, the update includes every letterData row. An empty
				// headdressuuid, or an empty item whose element name contains "date", is set to
				// null; any other empty item is bound as an empty string.
				saveQuery = "update healletters set";

				if (letterData.first()) {
					letterData.beforeFirst();
					while (letterData.next()) {
						String element = StringUtil.scrub(letterData.getString("element"));
						String itemdata = StringUtil.scrub(letterData.getString("item"));

						// isFirst decides the separator: a space before the first assignment and a
						// comma before each later one.
						if (letterData.isFirst()) {
							if (element.equals("headdressuuid")) {
								if (itemdata.equals("")) {
									saveQuery += " " + element + " = null";
								} else {
									String mailuuid = getAddressData.processAddress(mailAdd, con);
									saveQuery += " " + element + " = ?";
									saveParams.addElement(prepData(mailuuid));
								}
							} else if (element.contains("date") && (itemdata.equals(""))) {
								saveQuery += " " + columnName(element) + " = null";
							} else {
								saveQuery += " " + columnName(element) + " = ?";
								saveParams.addElement(itemdata);
							}
						} else {
							if (element.equals("headdressuuid")) {
								if (itemdata.equals("")) {
									saveQuery += ", " + element + " = null";
								} else {
									String mailuuid = getAddressData.processAddress(mailAdd, con);
									saveQuery += ", " + element + " = ?";
									saveParams.addElement(prepData(mailuuid));
								}
							} else if (element.contains("date") && (itemdata.equals(""))) {
								saveQuery += ", " + columnName(element) + " = null";
							} else {
								saveQuery += ", " + columnName(element) + " = ?";
								saveParams.addElement(itemdata);
							}
						}
					}
				}
				saveQuery += " where recnum = ?";
				saveParams.addElement(recnum);
			}

			if (getDebug())
				miscLogFile.log(sa.getUserName(), "heLetterSystem.SaveLetter()", saveQuery);

			PreparedStatement saveStat = dlink.getConnection().prepareStatement(saveQuery);
			for (int i = 0; i < saveParams.size(); i++) {
				bindValue(saveStat, i + 1, (String) saveParams.get(i));
			}
			// The insert reads the key back through RETURNING. That key goes out as RecordToLoad,
			// while an update returns the recnum it was given.
			if (recnum.equals("") || (recnum.equals("0"))) {
				ResultSet rs = saveStat.executeQuery();
				if (rs.next()) {
					recnum = StringUtil.scrub(rs.getString("recnum"));
				}
			} else {
				saveStat.executeUpdate();
			}
			saveStat.close();

		} catch (Exception e) {
			ActionMessage = "Error saving the selected letter and reloading the desired letter data: "
					+ e.getMessage();
			miscLogFile.log(sa.getUserName(), "heLetterSystem.SaveLetter()",
					"Error saving the selected letter and reloading the desired letter data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heLetterSystem.SaveLetter()", e.getMessage(),
					e.getStackTrace());
		}
		// Now add the ActionMessage value to the header and row of the reloaded data returning it with the PamsData
		try {
			Vector row = new Vector();
			row.addElement(ActionMessage);
			miscLogFile.log(sa.getUserName(), "heLetterSystem.SaveLetter()", "RecordToLoad: " + recnum);
			row.addElement(recnum);
			result.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Now reload the appropriate data, add the action return value, and return a PamsData
		PamsData pd = ReLoadData(param, result, dlink, sa);
		return pd;
	}

	/**
	 * Always true, so SaveLetter and savePrintDate log their SQL text on every call.
	 */
	private static boolean getDebug() {
		return true;
	}

	/**
	 * Every parameter in this class is bound as text through here, including recnum and dates, so
	 * conversion to the column's type happens in the database.
	 */
	private static void bindValue(PreparedStatement ps, int index, String value) throws SQLException {
		// Let the database infer the column type, as it does for a quoted literal
		ps.setObject(index, value, Types.OTHER);
	}

	private static String columnName(String element) {
		// Accepts only a letter or underscore followed by letters, digits or underscores. "hedate"
		// passes, while "he-date" or null throws IllegalArgumentException.
		if (element == null || !element.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Invalid column name: " + element);
		}
		return element;
	}

	/**
	 * A null or blank value becomes the text "null". Any other value is returned trimmed, so " ab
	 * " becomes "ab".
	 */
	private static String prepData(String data) {
		if (data == null) {
			data = "";
		}

		data = data.trim();

		if (data.equals("")) {
			data = "null";
		} else {
			data = "" + data + "";
		}
		return data;
	}

}

/*
 * Dispatches a health report or loader by name. It reads heListReport and mode from the parameter
 * map, runs the single report whose name matches, and exposes that report's output through result.
 * The underlying class is constructed with the same connection, parameters and security object,
 * and its result is captured right after construction. When nothing matches, result stays an empty
 * PamsData.
 */
package TalveLio.health;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;

// Top Level Report Routine
public class heListProgram {

	// Global variables ===============================================

	private final String _VERSION = "08.15.13";
	private final String _TITLE = "Health Base";
	private final String _CLASS = "heListProgram";

	/**
	 * Set before parameters are read, so it is printed alongside the exception when heListReport
	 * is absent.
	 */
	protected String ErrorMessage = null;
	protected String programName = "heListProgram";
	protected PamsData result = new PamsData();
	protected secAdd sa = new secAdd();

	// TalveLio
	private heAllergiesReport heAllergiesReport;
	private heAsthmaReport heAsthmaReport;
	private heConditionsReport heConditionsReport;
	private heDentalReport heDentalReport;
	private heDietReport heDietReport;
	private heHearingReport heHearingReport;
	private heImmunizationReport heImmunizationReport;
	private heMedicationReport heMedicationReport;
	private heScoliosisReport heScoliosisReport;
	private heVisionReport heVisionReport;
	private heWeightReport heWeightReport;
	
	// Loaders
	private heImmunizationLoader heImmunizationLoader;
	private heHearingLoader heHearingLoader;

	private String MODE = "undefined";

	// Driver routine =================================================

	public heListProgram(Connection con, HashMap param, secAdd sa1) {

		// If heListReport is missing, programName keeps its default, which matches no report
		// below. If only mode is missing, the report still runs with MODE left as undefined.
		try {
			ErrorMessage = "missing heListReport parameter";
			programName = param.get("heListReport").toString();
			MODE = param.get("mode").toString();
		}
		catch(Exception e) {
			System.out.println(_CLASS + "." + e.getMessage());
			System.out.println(_CLASS + "." + ErrorMessage);
			System.out.println(_CLASS + "." + programName);
		}

		Boolean match = false;
		
		if (programName.equals("heAllergiesReport")) {
			heAllergiesReport = new heAllergiesReport(con, param, sa1);
			result = heAllergiesReport.result;
			match = true;
		}
		if (programName.equals("heAsthmaReport")) {
			heAsthmaReport = new heAsthmaReport(con, param, sa1);
			result = heAsthmaReport.result;
			match = true;
		}
		if (programName.equals("heDentalReport")) {
			heDentalReport = new heDentalReport(con, param, sa1);
			result = heDentalReport.result;
			match = true;
		}
		if (programName.equals("heDietReport")) {
			heDietReport = new heDietReport(con, param, sa1);
			result = heDietReport.result;
			match = true;
		}
			
		if (programName.equals("heImmunizationReport")) {
			heImmunizationReport = new heImmunizationReport(con, param, sa1);
			result = heImmunizationReport.result;
			match = true;
		}
		// heLINKS is called statically and returns its table directly instead of through an
		// instance field.
		if (programName.equals("heLINKS")) {
			result = heLINKS.buildMainTable(con, param, sa1);
			match = true;
		}
		if (programName.equals("heMedicationReport")) {
			heMedicationReport = new heMedicationReport(con, param, sa1);
			result = heMedicationReport.result;
			match = true;
		}
		if (programName.equals("heScoliosisReport")) {
			heScoliosisReport = new heScoliosisReport(con, param, sa1);
			result = heScoliosisReport.result;
			match = true;
		}
		if (programName.equals("heWeightReport")) {
			heWeightReport = new heWeightReport(con, param, sa1);
			result = heWeightReport.result;
			match = true;
		}
		// The request name differs from the class name here: heYearEndSummaryReport runs
		// heYearEndReport.
		if (programName.equals("heYearEndSummaryReport")) {
			heYearEndReport heYearEndReport = new heYearEndReport(con, param, sa1);
			result = heYearEndReport.result;
			match = true;
		}
		if (programName.equals("heImmunizationLoader")) {
			heImmunizationLoader = new heImmunizationLoader(con, param, sa1);
			result = heImmunizationLoader.result;
			match = true;
		}
		if (programName.equals("heHearingLoader")) {
			heHearingLoader = new heHearingLoader(con, param, sa1);
			result = heHearingLoader.result;
			match = true;
		}
		// Only prints a message; the caller receives the empty initial result.
		if (!match) {
			System.out.println(programName + " no match found ");
		}

	}

}

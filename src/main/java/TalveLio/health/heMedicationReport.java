/*
 * Extends the inherited list-report query so each student row is joined to that student's
 * prescriptions whose dates overlap the FROMDATE–TODATE window. Each row also carries the dosage
 * logged against the prescription during the report year. The constructor appends to the inherited
 * SQL fragment fields, then loads metadata and values.
 */
package TalveLio.health;

import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class heMedicationReport extends heBaseListReport
{
	/** Class variables.
	 * 
	 */
	private final String _VERSION = "11.7.13";	// latest version for updates
	private final String _TITLE = "Health Medication Report";	// title of this report
	private final String _CLASS = "heMedicationReport";	// name of this class
	
	/** Constructors.
	 * Build the static portions of the SQL query.
	 */
	public heMedicationReport(Connection con, HashMap param, secAdd sa)
	{
		super(con, param, sa);
		if (null == gridColumns)
		{
			return; // selection list request: result already holds the list
		}

		SQLTABLESTOSELECTFROM += " JOIN prescription on stsidno = prsidno AND stdistrict = prdistrict  ";
		// Build the StartDate and EndDate of our consulted column to report on prescription usage.
		Vector yearPiecesV = heMedicationSystemLogic.BuildYearStartEndDates(YEAR);
		
		// Cleanse the data if needed.
		String StartDate = StringUtil.scrub((String)yearPiecesV.elementAt(0));
		String EndDate = StringUtil.scrub((String)yearPiecesV.elementAt(1));
		
		// usedqty is a correlated subquery. For each joined prescription it sums pldosage over the
		// log rows with the same prescription id, student and district whose administered date
		// falls inclusively between the year's first and last dates. When no log rows match, SQL
		// sum gives null, not zero.
		String subQuery1 = "(SELECT sum(pldosage) as usedqty FROM prescriptionlog "
			+ " WHERE plprescriptionid = prprescriptionid and plsidno = stsidno AND (pladministered >= '" + StartDate + "' "
			+ "AND pladministered <= '" + EndDate + "') "
			+ "and pldistrict = '" + DISTRICT + "') as usedqty, ";
		// The prescription columns and the subquery go in front of the inherited field list. The
		// subquery text ends with a comma so the joined list stays valid SQL, and the prescription
		// recnum gets its own name, prrecnum.
		SQLFIELDSTOSELECT = " prescription.recnum as prrecnum, prescription.*, " +  subQuery1 + SQLFIELDSTOSELECT;

		// Keeps prescriptions that start inside the window, expire inside it, or start before it
		// and expire after it. For example, a January-to-December prescription matches a
		// March–April window only through the third test.
		SQLWHERECLAUSE += " AND (";
		SQLWHERECLAUSE += "(prbegindate >= '" + FROMDATE + "' AND prbegindate <= '" + TODATE + "') OR";
		SQLWHERECLAUSE += " (prexpirationdate >= '" + FROMDATE + "' AND prexpirationdate <= '" + TODATE + "') OR";
		SQLWHERECLAUSE += " (prbegindate <= '" + FROMDATE + "' AND prexpirationdate >= '" + TODATE + "')";
		SQLWHERECLAUSE += ") ";
		SQLORDERBY += ", prname, prexpirationdate ";

		// get the metadata and the values
		super.getMetaData();
		// Called only after every SQL fragment has been appended, so both calls see the finished
		// query.
		getDBValues();
	}

}

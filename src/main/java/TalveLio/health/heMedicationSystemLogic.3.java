package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Medication system logic: prescription quantities on hand, received and
 * administered, the last dose given, the school list and the school year end date.
 */
public class heMedicationSystemLogic {

    /**
     * Returns the quantity received minus the quantity given for one prescription and student in a
     * district, counting only receipts and doses dated within the school year. A query that fails
     * leaves its total at 0, so the difference is still returned, and it is negative when more was
     * given than received.
     */
    public static double getPresQtyRemaining(PCLDataLink dlink, secAdd sa, 
        String Year, String District, String Sidno, String prescriptionID,
        String adminQty, String Dosage, String Route, String DrugType) {

            double startqty = 0;
            double usedqty = 0;

            // Element 0 is used as the start date and element 1 as the end date; both bounds are
            // inclusive in the queries below.
            Vector temp = BuildYearStartEndDates(Year);

            String sql = "";
            String StartDate = StringUtil.scrub((String) temp.elementAt(0));
            String EndDate = StringUtil.scrub((String) temp.elementAt(1));

            // Receipts are placed in the year by prbegindate, while doses further down are placed
            // by pladministered.
            sql = " SELECT sum(prqtyreceived) as prqtyreceived  FROM prescription  WHERE prprescriptionid = '" +
                    sqlText(prescriptionID) + "' AND prsidno = '" + sqlText(Sidno) + "' and prdistrict = '" + sqlText(District) + "'" +
                    " AND (prbegindate >= '" + sqlText(StartDate) + "' AND prbegindate <= '" + sqlText(EndDate) + "')";


            try {
                ResultSet rs = dlink.executeQuery(sql, true);
                rs.beforeFirst();
                // A SUM with no GROUP BY yields exactly one row, so this loop runs once. A SUM
                // over no matching rows comes back as NULL, which the check below turns into 0.
                while(rs.next()){
                    String line = rs.getString("prqtyreceived");
                    if (line == null || line.equals("")) {
                        line = "0";
                    }
                    // Only SQLException is caught here, so a sum that cannot be parsed throws
                    // NumberFormatException to the caller.
                    startqty = Double.parseDouble(line);
                }
            }catch(SQLException sqle){
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()",
                    "error at getPresQtyRemaining(" + prescriptionID + ") " + sqle.toString());
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()", sqle.getMessage(), sqle.getStackTrace());
            }

            sql = " SELECT sum(pldosage) as pldosage  FROM prescriptionlog  WHERE plprescriptionid = '" +
                    sqlText(prescriptionID) + "' AND plsidno = '" + sqlText(Sidno) + "' and pldistrict = '" + sqlText(District) + "'" +
                    " AND (pladministered >= '" + sqlText(StartDate) + "' AND pladministered <= '" + sqlText(EndDate) + "')";


            try {
                ResultSet rs = dlink.executeQuery(sql, true);
                rs.beforeFirst();
                while(rs.next()){
                     String line = rs.getString("pldosage");
                    if (line == null || line.equals("")) {
                        line = "0";
                    }
                     usedqty = Double.parseDouble(line);
                }

               // if nothing was used, query again with the Sidno clause moved to the end
               if (usedqty < 1) {
                    // This runs whenever the summed dosage is below 1, which includes fractional
                    // totals such as 0.5, not only when nothing was logged.
                    sql = " SELECT sum(pldosage) as pldosage  FROM prescriptionlog  WHERE plprescriptionid = '" +
                        sqlText(prescriptionID) + "' and pldistrict = '" + sqlText(District) + "'" +
                        " AND (pladministered >= '" + sqlText(StartDate) + "' AND pladministered <= '" + sqlText(EndDate) + "') AND plsidno = '" + sqlText(Sidno) + "'" ;

                    // This query is inside the same try, so if it fails the value already read
                    // from the first usage query is kept.
                    ResultSet rs2 = dlink.executeQuery(sql, true);
                    rs2.beforeFirst();
                    while(rs2.next()){
                        String line = rs2.getString("pldosage");
                        if (line == null || line.equals("")) {
                            line = "0";
                        }
                        usedqty = Double.parseDouble(line);
                    }
               }
            }catch(SQLException sqle){
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()",
                    "error at getPresQtyRemaining(" + prescriptionID + ") " + sqle.toString());
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()", sqle.getMessage(), sqle.getStackTrace());
            }

        return startqty - usedqty;
    }


    /**
     * Returns received minus given for one script, matched on ScriptUUID as well as the
     * prescription. There is no date bound, so every receipt and dose for the script counts
     * whatever the Year.
     */
    public static double getPresQtyRemaining(PCLDataLink dlink, secAdd sa,
        String Year, String District, String Sidno, String ScriptUUID, String prescriptionID) {

        double startqty = 0;
        double usedqty = 0;

        Vector temp = BuildYearStartEndDates(Year);
        StringUtil.scrub((String) temp.elementAt(0));
        StringUtil.scrub((String) temp.elementAt(1));
        ResultSet rs;
        String sql = "";

        try {
            sql = "SELECT sum(prqtyreceived) as startqty FROM prescription WHERE prdistrict = '" + sqlText(District) +
                "' and prsidno = '" + sqlText(Sidno) +
                "' and prprescriptionid = '" + sqlText(prescriptionID) + "' and prscriptuuid = '" + sqlText(ScriptUUID) + "'";
            rs = dlink.executeQuery(sql, true);
            // The aggregate always returns one row; first() positions on it, and a NULL sum
            // becomes 0.
            if (rs.first()) {
                String line = rs.getString("startqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                startqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()",
                "error at getPresQtyRemaining(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()", e.getMessage(), e.getStackTrace());
        }

        try {
            sql = "SELECT sum(pldosage) as usedqty FROM prescriptionlog WHERE pldistrict = '" + sqlText(District) +
                "' AND plsidno = '" + sqlText(Sidno) + "' and plprescriptionid = '" + sqlText(prescriptionID) + "' and plscriptuuid = '" + sqlText(ScriptUUID) + "'";
            rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("usedqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                usedqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()",
                "error at getPresQtyRemaining(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getPresQtyRemaining()", e.getMessage(), e.getStackTrace());
        }
        return startqty - usedqty;
    }

    /**
     * Works like the dated getPresQtyRemaining, except that a non-empty EvaluationDate replaces
     * the year end. EvaluationDate must not be null; the check below runs outside any try.
     */
    public static double getQtyOnHandByDate(PCLDataLink dlink, secAdd sa,
        String Year, String District, String EvaluationDate, String Sidno, 
        String prescriptionID, String adminQty, String Dosage, String Route, String DrugType) {

            double startqty = 0;
            double usedqty = 0;

			// If the evaluation date is set then we need to use that as the end date
            Vector temp = BuildYearStartEndDates(Year);

            String sql = "";
            String StartDate = StringUtil.scrub((String) temp.elementAt(0));
            String EndDate = StringUtil.scrub((String) temp.elementAt(1));

			if (!EvaluationDate.equals("")) {
				// The evaluation date replaces the year end even when it is later, so the window
				// can run past the school year. It is used as given, without scrub.
				EndDate = EvaluationDate;
			}

            sql = " SELECT sum(prqtyreceived) as prqtyreceived  FROM prescription  WHERE prprescriptionid = '" +
                    sqlText(prescriptionID) + "' AND prsidno = '" + sqlText(Sidno) + "' and prdistrict = '" + sqlText(District) + "'" +
                    " AND (prbegindate >= '" + sqlText(StartDate) + "' AND prbegindate <= '" + sqlText(EndDate) + "')";


            if (getDebug()) {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
			}
						
            try {
                ResultSet rs = dlink.executeQuery(sql, true);
                rs.beforeFirst();
                while(rs.next()){
                    String line = rs.getString("prqtyreceived");
                    if (line == null || line.equals("")) {
                        line = "0";
                    }
                    startqty = Double.parseDouble(line);
                }
            }catch(SQLException sqle){
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()",
                    "error at getQtyOnHandByDate(" + prescriptionID + ") " + sqle.toString());
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()", sqle.getMessage(), sqle.getStackTrace());
            }

            sql = " SELECT sum(pldosage) as pldosage  FROM prescriptionlog  WHERE plprescriptionid = '" +
                    sqlText(prescriptionID) + "' AND plsidno = '" + sqlText(Sidno) + "' and pldistrict = '" + sqlText(District) + "'" +
                    " AND (pladministered >= '" + sqlText(StartDate) + "' AND pladministered <= '" + sqlText(EndDate) + "')";

            if (getDebug()) {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
			}
            try {
                ResultSet rs = dlink.executeQuery(sql, true);
                rs.beforeFirst();
                while(rs.next()){
                     String line = rs.getString("pldosage");
                    if (line == null || line.equals("")) {
                        line = "0";
                    }
                     usedqty = Double.parseDouble(line);
                }

               // if nothing was used, query again with the Sidno clause moved to the end
               if (usedqty < 1) {
                    sql = " SELECT sum(pldosage) as pldosage  FROM prescriptionlog  WHERE plprescriptionid = '" +
                        sqlText(prescriptionID) + "' and pldistrict = '" + sqlText(District) + "'" +
                        " AND (pladministered >= '" + sqlText(StartDate) + "' AND pladministered <= '" + sqlText(EndDate) + "') AND plsidno = '" + sqlText(Sidno) + "'" ;
                    if (getDebug()) {
                        miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", sql);
					}

                    ResultSet rs2 = dlink.executeQuery(sql, true);
                    rs2.beforeFirst();
                    while(rs2.next()){
                        String line = rs2.getString("pldosage");
                        if (line == null || line.equals("")) {
                            line = "0";
                        }
                        usedqty = Double.parseDouble(line);
                    }
               }
            }catch(SQLException sqle){
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()",
                    "error at getQtyOnHandByDate(" + prescriptionID + ") " + sqle.toString());
                miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()", sqle.getMessage(), sqle.getStackTrace());
            }

        return startqty - usedqty;
    }

    /**
     * Returns received minus given for one script as of EvaluationDate, or as of the year end when
     * EvaluationDate is empty. EvaluationDate must not be null.
     */
    public static double getQtyOnHandByDate(PCLDataLink dlink, secAdd sa,
        String Year, String District, String Sidno, String ScriptUUID, 
        String prescriptionID, String EvaluationDate) {

        double startqty = 0;
        double usedqty = 0;

        Vector temp = BuildYearStartEndDates(Year);
        StringUtil.scrub((String) temp.elementAt(0));
        // Only the end date from the year range is used. Neither query in this method has a lower
        // date bound.
        String EndDate = StringUtil.scrub((String) temp.elementAt(1));
		
        ResultSet rs;
        String sql = "";
		
		if (!EvaluationDate.equals("")) {
			EndDate = EvaluationDate;
		}

        //First get the quantity received
        try {
            // Every receipt for the script counts, whatever its date.
            sql = "SELECT sum(prqtyreceived) as startqty FROM prescription WHERE prdistrict = '" + sqlText(District) +
                "' and prsidno = '" + sqlText(Sidno) + "' and prscriptuuid = '" + sqlText(ScriptUUID) + "' and prprescriptionid = '" + sqlText(prescriptionID) + "'";
            rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("startqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                startqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()",
                "error at getQtyOnHandByDate(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()", e.getMessage(), e.getStackTrace());
        }

        //Now get the quantity administered up to the end date
        try {
            sql = "SELECT sum(pldosage) as usedqty FROM prescriptionlog WHERE pldistrict = '" + sqlText(District) +
                "' AND plsidno = '" + sqlText(Sidno) + "' and plscriptuuid = '" + sqlText(ScriptUUID) + "' and plprescriptionid = '" + sqlText(prescriptionID) + "'" +
                " AND pladministered <= '" + sqlText(EndDate) + "'";
            rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("usedqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                usedqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()",
                "error at getQtyOnHandByDate(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyOnHandByDate()", e.getMessage(), e.getStackTrace());
        }
        return startqty - usedqty;
    }

    /**
     * Returns the total received for one script. With an empty EvaluationDate every receipt
     * counts; otherwise only receipts on or before that date count. On any error, including a null
     * EvaluationDate, this logs and returns 0.
     */
    public static double getQtyReceivedByDate(PCLDataLink dlink, secAdd sa, 
        String District, String Sidno, String ScriptUUID, String EvaluationDate){

        double startqty = 0;
		
        ResultSet rs;
        String sql = "";
		
        //Get the quantity received
        try {
				sql = "SELECT sum(prqtyreceived) as startqty FROM prescription WHERE prdistrict = '" + sqlText(District) +
                "' and prsidno = '" + sqlText(Sidno) + "' and prscriptuuid = '" + sqlText(ScriptUUID) + "'" ;
			if (!EvaluationDate.equals("")) {
				sql += " and prreceiveddate <= '" + sqlText(EvaluationDate) + "'";
			}

            rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("startqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                startqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyRecievedByDate()",
                "error at getQtyRecievedByDate(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyRecievedByDate()", e.getMessage(), e.getStackTrace());
        }
		
        return startqty;
    }

    /**
     * Returns the total given for one script up to a date and time. A time is applied only
     * together with a date; a time alone is ignored. With both empty, every dose counts.
     */
    public static double getQtyAdministeredAsOfDateTime(PCLDataLink dlink, secAdd sa, 
        String District, String Sidno, String ScriptUUID, 
        String EvaluationDate, String EvaluationTime) {
		
		
        double usedqty = 0;

        String sql = "";

        //Get the quantity administered up to the evaluation date and time
        try {
            sql = " SELECT sum(pldosage) as usedqty FROM prescriptionlog" +
                " WHERE pldistrict = '" + sqlText(District) + "' " +
                "and plsidno = '" + sqlText(Sidno) + "' " +
                "and plscriptuuid = '" + sqlText(ScriptUUID) + "'" ;
	
			if (!EvaluationDate.equals("") && !EvaluationTime.equals("")) {
					// Earlier days count in full, and the evaluation day counts up to and
					// including EvaluationTime. For example, with a time of 10:30 on day D, a dose
					// at 10:30 on D counts but a dose at 10:31 on D does not.
					sql += " and (" + 
					"pladministered < '" + sqlText(EvaluationDate) + "' " + 
					"OR (pladministered = '" + sqlText(EvaluationDate) + "' and pladministeredtime <= '" + sqlText(EvaluationTime) + "')" +
					")";
            } else if (!EvaluationDate.equals("")) {
				sql += " and pladministered <= '" + sqlText(EvaluationDate) + "'";
			}

            ResultSet rs = dlink.executeQuery(sql, true);
            if (rs.first()) {
                String line = rs.getString("usedqty");
                if (line == null || line.equals("")) {
                    line = "0";
                }
                usedqty = Double.parseDouble(line);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getQtyAdministeredAsOfDateTime()",
                "error at getQtyAdministeredAsOfDateTime(" + sql + ")");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getQtyAdministeredAsOfDateTime()", e.getMessage(), e.getStackTrace());
        }
		
        return usedqty;
    }


    /**
     * Returns the most recent dose of type '0' as "yyyy-MM-dd HH:MI", or "" when there is none or
     * the query fails.
     */
    private static String getLastGiven(PCLDataLink dlink, secAdd sa, 
        String District, String Sidno, String ScriptUUID, String prescriptionID, 
        String EvaluationDate) {

        if (getDebug()) { miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " getLastGiven"); }

        String lastDate = "";

		String dateConstraint = "";

		if (!EvaluationDate.equals("")) {
			dateConstraint = " and pladministered <= '" + sqlText(EvaluationDate) + "'";
		}

        String sql = " SELECT to_char(pladministered,'yyyy-MM-dd') || ' ' || to_char(pladministeredtime,'HH24:MI') as pladministered FROM prescriptionlog" +
            " WHERE plprescriptionid = '" + sqlText(prescriptionID) + "' and pldistrict = '" + sqlText(District) + "'" +
            " and plsidno = '" + sqlText(Sidno) + "' and plscriptuuid = '" + sqlText(ScriptUUID) + "'" +
            " AND pltype = '0'" +
            dateConstraint +
            " ORDER BY pladministered desc" +
            " LIMIT 1 " ;
        try {
            ResultSet rs = dlink.executeQuery(sql, true);
            rs.beforeFirst();
            while(rs.next()){
                lastDate = StringUtil.scrub(rs.getString("pladministered"));
            }
        }catch(Exception e){
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.getLastGiven()",
                    "error at getLastGiven(" + prescriptionID + ") " + e.toString());
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.getLastGiven()", e.getMessage(), e.getStackTrace());
        }
        return lastDate;
    }


    /**
     * Maps each spschool to its spname for one year and district. A failure returns an empty or
     * partly filled map.
     */
    public static HashMap BuildSchoolList(PCLDataLink dlink, secAdd sa, String Year, String District) {

        if (getDebug()) { miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " BuildSchoolList"); }

        // A HashMap does not keep the ORDER BY order.
        HashMap schMap = new HashMap();

        try{
            String sql = "select distinct spschool, spname from sponsor where spyear = '" + sqlText(Year) +
                "' and spdistrict = '" + sqlText(District) + "' order by spschool, spname";


            ResultSet rs = dlink.executeQuery(sql);


            // first() tests for any row and beforeFirst() rewinds, so the loop still reads the
            // first row. With no rows the map stays empty.
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    // A school listed with several names keeps the last one in spname order,
                    // because each put overwrites the one before it.
                    schMap.put(StringUtil.scrub(rs.getString("spschool")),
                        StringUtil.scrub(rs.getString("spname")));
                }
            }
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.BuildSchoolList()", e.getMessage(), e.getStackTrace());
        }
        return schMap;
    }

    /**
     * Builds a one-row, one-column result headed "EndDate" that holds the school year end as a
     * Date.
     */
    private static PamsData BuildEndData(Connection con, HashMap params, secAdd sa) {

        if (getDebug()) { miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " BuildEndData"); }

        PCLDataLink dlink = new PCLDataLink(con);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        PamsData result = new PamsData();
        Vector ResultData = new Vector();
        Vector ResultHeader = new Vector();
        ResultHeader.addElement("EndDate");

        // params must contain "Year" and "District". A missing key throws here, outside the try.
        String Year = params.get("Year").toString();
        String District = params.get("District").toString();
        String EndDate = "";
        // If anything below throws, this value (the current date and time) is what the row
        // carries.
        Date EndDateObject = new Date();


        try {
            String sql = " SELECT clend  FROM calendar  WHERE clyear = '"  + sqlText(Year) + "' " +
                " AND clschool = '700' and cldistrict = '" + sqlText(District) + "' " +
                " AND cltype = '10' " +
                " LIMIT 1 " ;
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                EndDate = StringUtil.scrub(rs.getString("clend"));
                // If clend is NULL, getDate returns null and the row holds null.
                EndDateObject = rs.getDate("clend");
            } else {
                // When no calendar row exists, the fallback is May 30 of the year built from the
                // digits after the first two. For example, Year "2024" gives "05/30/2024", in the
                // MM/dd/yyyy form sdf parses.
                EndDate = "05/30/20" + Year.substring(2);
                EndDateObject = sdf.parse(EndDate);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.BuildDrAndMedicationData()",
                    "Error retrieving the school calendar end date.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.BuildDrAndMedicationData()", e.getMessage(), e.getStackTrace());

        }

        Vector row = new Vector();
        row.addElement(EndDateObject);
        ResultData.addElement(row);
        result.set_HEADER(ResultHeader);
        result.set_ROWS(ResultData);

        return result;
    }

    /**
     * Doubles each single quote so the value stays inside its quoted SQL literal; for example, a'b
     * becomes a''b. A null is returned as null, and concatenation then writes the letters "null"
     * between the quotes.
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }



}

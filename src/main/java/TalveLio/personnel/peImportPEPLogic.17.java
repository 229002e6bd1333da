package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * systemerrorsPD is static, so errors from every call collect in the same object.
 */
public class peImportPEPLogic {

    // Holds all the system errors...
    static PamsData systemerrorsPD = new PamsData();

    /**
     * Each replaceAll removes every occurrence at once, so each loop runs at most once. On null
     * input the exception is printed and null is returned.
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
        try {
            PreparedStatement getPersonalinfoPS = (PreparedStatement) inHM.get("getPersonalinfo");

            // Get the upd prepared statement
            PreparedStatement upDatesPS = null;

            String logdistrictS = "";
            if (inHM.containsKey("district")) {
                logdistrictS = (String) inHM.get("district").toString();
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
                // The subobject code list is spliced into the statement text rather than bound, so
                // it must already be a comma-separated list of SQL literals.
                String updateS = "update pesitpos set begindate=?, enddate=? where site = ? and schoolyr=? and ref=? "
                        + "and obj not in (" + subcodesListS + ") "
                        + "and obj=? and func=?";
                upDatesPS = dlink.prepareStatement(updateS);
            } catch (Exception upst) {
                upst.printStackTrace();
            }

            String contractYrS = "";
            if (inHM.containsKey("contractyear")) {
                contractYrS = (String) inHM.get("contractyear").toString();
                contractYrS = (contractYrS == null) ? "" : contractYrS.trim();
            }

            ResultSet rs = null;
            // Get unique (ssn+obj+func+site) records........
            rs = dlink.executeQuery("select distinct on (pepssn,pepobj,pepfunc,pepsite) pepssn,pepbegin,pepend,pepschoolyr,pepobj,pepfunc,pepsite from peptopameoy order by pepssn", true);

            // Checks for at least one row, then rewinds so the while loop below starts on that
            // first row instead of skipping it.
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

                    // Only rows with both a begin and an end date update anything.
                    if ((begindateS.equals("") == false) && (enddateS.equals("") == false)) {

                        // Get hr recnum.
                        int hrRecnum = 0;
                        try {
                            PamsData tPD = getRecnumAndIdFromHR(ssn, logdistrictS, getPersonalinfoPS, dlink);
                            if (tPD != null) {
                                if (tPD.getRowCount() > 0) {
                                    // Reads the first element of the first returned row as the HR
                                    // recnum.
                                    hrRecnum = Integer.parseInt(tPD.get_ROWS().elementAt(0).toString());
                                }
                            }
                            tPD = null;
                        } catch (Exception gvals) {
                            gvals.printStackTrace();
                        } // end of get hr recnum.

                        // Zero means no HR record was found for this ssn, so the row is left
                        // untouched.
                        if (hrRecnum > 0) {
                            // Update sitpos contract dates.
                            try {
                                java.sql.Date beginDateD = null;
                                java.sql.Date endDateD = null;

                                try {
                                    // A date that fails to parse is logged and stays null, and the
                                    // update still runs with it.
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

                                // Placeholders in order are begindate, enddate, site, schoolyr
                                // (the contract year), ref (the HR recnum), obj and func.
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
    } // end of update contract dates.

    public static String getTenureNotAppStatusCode() {
        return "00";
    }

    public static String getVersion() {
        return "10.16.17.1";
    }
}

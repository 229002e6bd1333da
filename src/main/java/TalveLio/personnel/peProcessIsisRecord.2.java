package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscJPAMSUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Builds contract dates, looks up HR records and inserts or updates pestaff rows. The name fields
 * and jobClass are filled as side outputs of getRecnumFromHR, so calls on one instance must not
 * overlap.
 */
public class peProcessIsisRecord {

    boolean debugBool = true;

    miscJPAMSUtils mutil = null;

    String firstname = "";
    String middlename = "";
    String lastname = "";
    String gensuffix = "";

    String jobClass = "";

    PCLDataLink dlink = null;

    PreparedStatement getPersonalinfo = null;

    /**
     * Removes every occurrence of unwantedCharacter, e.g. " 123-45-6789 " with "-" gives
     * "123456789". Each pass drops only the first character at the match, so unwantedCharacter
     * should be one character long. A null temp gives "".
     */
    public String removeAllUnwantedCharacters(String temp, String unwantedCharacter) {
        temp = (temp == null) ? "" : temp.trim();
        if(!temp.equals("")) {
            while(temp.indexOf(unwantedCharacter) != -1) {
                try {
                    temp = temp.substring(0,temp.indexOf(unwantedCharacter)) +
                                 temp.substring(temp.indexOf(unwantedCharacter)+1);
                }
                catch(Exception ex) {
                    System.out.println(("An error occurred while removing all unwanted '" + unwantedCharacter + "' in the string '" + temp +
                                        "', in " + "removeAllUnwantedCharacters(String, String) " + "in " + "peCorePersonnelFunctions!"));
                    ex.printStackTrace();
                }
            }
            // Trimmed again because a removal can leave spaces at either end.
            return temp.trim();
        }
        return temp;
    }

    /**
     * Returns a two-element Vector: the begin date at index 0 and the end date at index 1, both as
     * MM/dd/yyyy strings. A length below 1 is treated as 12 months.
     */
    public Vector createContractDates(int empcontractlenI, String schoolStartDateS, String schoolEndDateS) {
        Vector datesV = new Vector(1,1);
        datesV.addElement("");
        datesV.addElement("");

        String contractbegindateS = "";
        String contractenddateS = "";

        try {
            if(schoolEndDateS == null) { schoolEndDateS = ""; }
            schoolEndDateS = schoolEndDateS.trim();
            if(empcontractlenI < 1) {
                empcontractlenI = 12; // set default if bad input value
            }

            // create the current date in the standard MM/DD/YYYY format
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            sdf.setTimeZone(TimeZone.getDefault());
            GregorianCalendar realDate = new GregorianCalendar();
            String currdate = sdf.format(realDate.getTime());
            if(currdate == null) { currdate = ""; }
            currdate = currdate.trim();
            // In MM/dd/yyyy the year starts at index 6.
            String cyearS = currdate.substring(6);
            cyearS = cyearS.trim();
            int cyearplus1I = Integer.parseInt(cyearS) + 1;
            String cyearplus1S = String.valueOf(cyearplus1I);
            // A 12-month contract runs from 07/01 of the current calendar year to 06/30 of the
            // next, whatever school dates are passed, e.g. current year Y gives 07/01/Y to
            // 06/30/Y+1.
            if(empcontractlenI == 12) {
                try {
                    contractbegindateS = ("07/01/" + cyearS);
                    contractenddateS = ("06/30/" + cyearplus1S);
                }
                catch(Exception create12sdate) {
                    create12sdate.printStackTrace();
                }
            }
            else if(empcontractlenI == 9) {
                // set these from the calendar
                contractbegindateS = schoolStartDateS;
                contractenddateS = schoolEndDateS;
            }
            else {
                // Any other length starts on the school start date, which must be zero-padded
                // MM/dd/yyyy because it is parsed by fixed positions. A parse failure falls back
                // to the school dates.
                try {
                    // compute the end date by adding the contract length in months to the start date
                    contractbegindateS = schoolStartDateS;
                    Calendar testC = GregorianCalendar.getInstance();
                    // start with the school start date
                    testC.set(Integer.parseInt(contractbegindateS.trim().substring(6)),
                                  (Integer.parseInt(contractbegindateS.trim().substring(0,2))-1),
                                      Integer.parseInt(contractbegindateS.trim().substring(3,5)));
                    for(int mI=0; mI<empcontractlenI; mI++) {
                        // Rolling MONTH alone never changes the year, so December (11) needs an
                        // extra YEAR roll. For example, 09/01/Y plus 6 months steps Oct, Nov, Dec,
                        // Jan (year rolled to Y+1), Feb, Mar, giving 03/01/Y+1.
                        if(testC.get(Calendar.MONTH) == 11) {
                            // roll the month up one and then move the year up by one
                            testC.roll(Calendar.MONTH, true);
                            testC.roll(Calendar.YEAR, true);
                        }
                        else {
                            testC.roll(Calendar.MONTH, true);
                        }
                    }
                    // The end date is capped at 06/30 of next year, based on today's year and not
                    // the school start year.
                    String testenddateS = "06/30/" + cyearplus1S;
                    // the end date may not be later than the end of the current contract year
                    Calendar testenddateC = GregorianCalendar.getInstance();
                    testenddateC.set(Integer.parseInt(testenddateS.trim().substring(6)),
                                      (Integer.parseInt(testenddateS.trim().substring(0,2))-1),
                                      Integer.parseInt(testenddateS.trim().substring(3,5)));
                    if(testC.after(testenddateC)) {
                        contractenddateS = testenddateS;
                    }
                    else {
                        contractenddateS = sdf.format(testC.getTime());
                    }
                }
                catch(Exception setnon129) {
                    setnon129.printStackTrace();
                    // set these from the calendar
                    contractbegindateS = schoolStartDateS;
                    contractenddateS = schoolEndDateS;
                    datesV.setElementAt(contractbegindateS, 0);
                    datesV.setElementAt(contractenddateS,1);
                }
            }
            datesV.setElementAt(contractbegindateS, 0);
            datesV.setElementAt(contractenddateS,1);
        }
        catch(Exception createdate) {
            createdate.printStackTrace();
            contractbegindateS = schoolStartDateS;
            contractenddateS = schoolEndDateS;
            datesV.setElementAt(contractbegindateS, 0);
            datesV.setElementAt(contractenddateS,1);
        }
        if(contractbegindateS == null) {
            contractbegindateS = "";
        }
        contractbegindateS = contractbegindateS.trim();
        // If either date came out empty, both dates revert to the school dates, so begin and end
        // never mix sources.
        if((contractbegindateS.equals("")) || (contractenddateS.equals(""))) {
            // fall back on the given dates
            contractbegindateS = schoolStartDateS;
            contractenddateS = schoolEndDateS;
            datesV.setElementAt(contractbegindateS, 0);
            datesV.setElementAt(contractenddateS,1);
        }
        if(datesV == null) {
            datesV = new Vector(1,1);
        }
        return datesV;
    }

    /**
     * Returns the whole line at recindexI from readIsisImportFileRecord, or "" if that call
     * throws.
     */
    public String readIsisRecordElement(int recindexI, int startposI, int lenI, String filepathS) {
        String retS = "";
        try {
            retS = readIsisImportFileRecord(recindexI, filepathS);
        }
        catch(Exception readelem) {
            readelem.printStackTrace();
        }
        return retS;
    }

    /**
     * recindexI is zero-based. Each call reopens the file and scans from the first line. If the
     * file has fewer lines than recindexI+1, or recindexI is negative, the loop runs to end of
     * file and null is returned.
     */
    public String readIsisImportFileRecord(int recindexI, String filepathS) {
        String retS = "";
        try {
            if(filepathS == null) {
                filepathS = "";
            }
            filepathS = filepathS.trim();
            if(filepathS.equals("")) {
                // shouldn't happen..
                return "";
            }
            BufferedReader br = readIsisImportFile(filepathS);
            if(br == null) {
                return "";
            }
            // get the correct record
            for(int readcntrI=0;((retS = br.readLine()) != null);readcntrI++) {
                if(readcntrI == recindexI) { break; }
            }
            br.close();
        }
        catch(Exception readrecord) {
            readrecord.printStackTrace();
        }
        return retS;
    }


    /**
     * Returns null for a blank path or an unopenable file. The caller owns the returned reader and
     * must close it.
     */
    public BufferedReader readIsisImportFile(String filepathS) {
        BufferedReader br = null;
        try {
            if(filepathS == null) {
                filepathS = "";
            }
            filepathS = filepathS.trim();
            if(filepathS.equals("")) {
                // shouldn't happen..
                return null;
            }
            try {
                FileReader fr = new FileReader(filepathS);
                br = new BufferedReader(fr);
                fr = null;
            }
            catch(Exception getdemofileer) {
                getdemofileer.printStackTrace();
                System.out.println("in method 'readIsisImportFile', exception 'getdemofileer' is:  " +
                                       getdemofileer.toString());
                System.out.println("path for data (filepathS) is:  " +
                                        filepathS);
            }
        }
        catch(Exception readrecord) {
            readrecord.printStackTrace();
        }
        return br;
    }


    /**
     * Returns the HR recnum for the SSN and district, or 0 when there is no row or the query
     * fails. updatePestaffRec treats 0 as "not in HR". Only the first matching row is used.
     */
    public int getRecnumFromHR(String ssn, String distS, Connection inconn) {
        int recnum = 0;
        ResultSet rs = null;

        // Cleared first so that a miss or an error never leaves names from a previous lookup.
        firstname = "";
        middlename = "";
        lastname = "";
        gensuffix = "";
        jobClass = "";
        
        try {
            if(dlink == null) { setdlink(inconn); }
            setpinfoPStmt(inconn);
            if(distS == null) { distS = ""; }
            distS = distS.trim();

            // Parameter 1 is the SSN and parameter 2 is the trimmed district. A null district is
            // sent as "".
            getPersonalinfo.setString(1, ssn);
            getPersonalinfo.setString(2, distS);
            rs = getPersonalinfo.executeQuery();
            // first() needs the statement to return a scrollable result set.
            if(rs.first()) {
                // at least one hit on person ?
                recnum = rs.getInt("recnum");
                firstname = rs.getString("pefirstname");
                middlename = rs.getString("pemiddlename");
                lastname = rs.getString("pelastname");
                gensuffix = rs.getString("pegensuffix");

                jobClass = rs.getString("pejobclass");
                // Null columns become "", so callers never see null names or job class.
                if(firstname == null) { firstname = ""; }
                if(middlename == null) { middlename = ""; }
                if(lastname == null) { lastname = ""; }
                if(gensuffix == null) { gensuffix = ""; }
                if(jobClass == null) { jobClass = ""; }
            }
        }
        catch(Exception ex) {
            System.out.println("An error occurred while retreiving HR Record Number for SSN: '" + ssn +
                               "', in getRecnumFromHR() in peProcessIsisRecord!");
            ex.printStackTrace();
        }
        rs = null;
        return recnum;
    }


    // updates the changed pestaff columns, or inserts the record if none exists for the school year
    public boolean updatePestaffRec(int hrRecnum, String ssn, String schoolYr, String expyr, String sabbatical,
                                    String pip, String totalSalary, String salaryReductionCode, String empType,
                                    String contractDayCount, String workDayMinuteCount, boolean chkSalaryBool, Connection inconn) {
        // With chkSalaryBool false nothing is read or written and false is returned.
        if(!chkSalaryBool) {
            // no update
            return false;
        }
        boolean recChanged = false;
        if(dlink == null) { setdlink(inconn); }
        try {
          mutil = new miscJPAMSUtils(inconn);
        }
        catch(Exception setupmutil) {
            setupmutil.printStackTrace();
            System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " +
                               setupmutil.getMessage());
        }
        // hrRecnum 0 means getRecnumFromHR found no person, so nothing is written and false is
        // returned.
        if(hrRecnum != 0) {
            // have a valid hr record to insert/update
            ResultSet rs = null;
            try {
                String SQL = "select expyr, sabbatical, pip, totalsalary, salaryreductcode, emptype from pestaff where " +
                                 "personalrec=? and schoolyr=?";
                PreparedStatement getPestaff = null;
                try {
                    getPestaff = dlink.prepareStatement(SQL, true);
                }
                catch(Exception ex) {
                    System.out.println("An error occurred while creating PreparedStatement: getPestaff, in " +
                                       "createPreparedStatements() in peProcessIsisRecord!");
                    ex.printStackTrace();
                    return false;
                }
                getPestaff.setInt(1,hrRecnum);
                getPestaff.setString(2, schoolYr);
                rs = getPestaff.executeQuery();
                // One row per personalrec and schoolyr is assumed. An existing row is compared and
                // updated, and a missing one is inserted with the arguments exactly as passed,
                // without the normalizing below.
                if((rs != null) && rs.first()) {
                    // update the pestaff record
                    // compare values...
                    boolean expyrBool = false;
                    boolean sabbaticalBool = false;
                    boolean pipBool = false;
                    boolean totalSalaryBool = false;
                    boolean salaryReductionCodeBool = false;
                    boolean empTypeBool = false;

                    String dbExpyr = rs.getString("expyr");
                    String dbSabbatical = rs.getString("sabbatical");
                    String dbPip = rs.getString("pip");
                    String dbTotalSalary = rs.getString("totalsalary");
                    String dbSalaryReductionCode = rs.getString("salaryreductcode");
                    String dbEmpType = rs.getString("emptype");

                    if(dbExpyr == null) { dbExpyr = ""; }
                    if(dbSabbatical == null) { dbSabbatical = ""; }
                    if(dbPip == null) { dbPip = ""; }
                    if(dbTotalSalary == null) { dbTotalSalary = ""; }
                    if(dbSalaryReductionCode == null) { dbSalaryReductionCode = ""; }
                    if(dbEmpType == null) { dbEmpType = ""; }

                    // check numbers and default to 'good' values if needed
                    if(dbPip.equals("")) { dbPip = "0"; }
                    if((dbTotalSalary.equals("")) || (dbTotalSalary.equals("0"))) { dbTotalSalary = "0.00"; }
                    if(pip.equals("")) { pip = "0"; }
                    // Zero and blank salaries become "0.00" on both sides so the string comparison
                    // below treats them as equal.
                    if((totalSalary.equals("")) || (totalSalary.equals("0"))) { totalSalary = "0.00"; }

                    int pipI = 0;
                    try {
                        // remove comma if one sent
                        pip = pip.replaceAll(",", "");
                        if(pip.contains(".")) {
                            // is a float
                            float tmpipF = Float.valueOf(pip);
                            pipI = Math.round(tmpipF);
                        }
                        else {
                            pipI = Integer.parseInt(pip);
                        }
                    }
                    catch(Exception conv) {
                        conv.printStackTrace();
                    }
                    pip = String.valueOf(pipI);
                    if(pip.equals("")) { pip = "0"; }
                    int totalSalaryI = 0;
                    try {
                        // remove comma if one sent
                        totalSalary = totalSalary.replaceAll(",","");
                        // Rounded through a float, e.g. "52,000.50" becomes 52001. Unparseable
                        // input leaves 0, which becomes "0.00".
                        float tmpsalF = Float.valueOf(totalSalary);
                        totalSalaryI = Math.round(tmpsalF);
                    }
                    catch(Exception conv) {
                        conv.printStackTrace();
                    }
                    totalSalary = String.valueOf(totalSalaryI);
                    if(totalSalary.equals("0")) { totalSalary = "0.00"; }

                    if(expyr == null) { expyr = ""; }
                    expyr = expyr.trim();
                    int expyrI = 0;
                    try {
                        // A blank or non-numeric expyr leaves expyrI at 0.
                        if(!expyr.equals("")) {
                            expyrI = Integer.parseInt(expyr);
                            if(expyrI < 1) {
                                expyr = "0";
                            }
                        }
                    }
                    catch(Exception convexpyr) {
                        convexpyr.printStackTrace();
                    }
                    int dbExpyrI = 0;
                    try {
                        if(!dbExpyr.equals("")) {
                            dbExpyrI = Integer.parseInt(dbExpyr);
                            if(dbExpyrI < 1) {
                                dbExpyr = "0";
                            }
                        }
                    }
                    catch(Exception convdbExpyr) {
                        convdbExpyr.printStackTrace();
                    }
                    // Experience years compare numerically, so "05" matches "5". Only a positive
                    // incoming value replaces the stored one, so 0 or blank never clears it.
                    if((dbExpyrI != expyrI) && (expyrI > 0)) {
                        dbExpyr = expyr;
                        recChanged = true;
                        expyrBool = true;
                    }
                    // For each text column, a blank incoming value means "keep the stored value";
                    // only a non-blank difference marks a change.
                    if((!dbSabbatical.trim().equals(sabbatical)) && (!sabbatical.equals(""))) {
                        dbSabbatical = sabbatical;
                        recChanged = true;
                        sabbaticalBool = true;
                    }
                    if((!dbPip.trim().equals(pip)) && (!pip.equals(""))) {
                        dbPip = pip;
                        recChanged = true;
                        pipBool = true;
                    }
                    if((!dbTotalSalary.trim().equals(totalSalary)) && (!totalSalary.equals(""))) {
                        dbTotalSalary = totalSalary;
                        recChanged = true;
                        totalSalaryBool = true;
                    }
                    if((!dbSalaryReductionCode.trim().equals(salaryReductionCode)) && (!salaryReductionCode.equals(""))) {
                        dbSalaryReductionCode = salaryReductionCode;
                        recChanged = true;
                        salaryReductionCodeBool = true;
                    }
                    if((!dbEmpType.trim().equals(empType)) && (!empType.equals(""))) {
                        dbEmpType = empType;
                        try {
                            // The stored emptype is written in upper case.
                            dbEmpType = dbEmpType.toUpperCase();
                        }
                        catch(Exception uptype) {
                            uptype.printStackTrace();
                        }
                        recChanged = true;
                        empTypeBool = true;
                    }
                    // recChanged implies at least one column flag is set, so the SET list below is
                    // never empty.
                    if(recChanged) {
                        // update the record
                        try {
                            expyrI = 0;
                            try {
                                expyrI = Integer.parseInt(dbExpyr);
                            }
                            catch(Exception convexp) {
                                convexp.printStackTrace();
                            }
                            int dbTotalSalaryI = 0;
                            try {
                                // "0.00" fails parseInt and leaves 0, the same amount.
                                dbTotalSalaryI = Integer.parseInt(dbTotalSalary);
                            }
                            catch(Exception convttls) {
                                convttls.printStackTrace();
                            }
                            int dbPipI = 0;
                            try {
                                dbPipI = Integer.parseInt(dbPip);
                            }
                            catch(Exception convpip) {
                                convpip.printStackTrace();
                            }

                            // set only the changed columns
                            SQL = "update pestaff set ";
                            boolean hasClause = false;
                            if(expyrBool) {
                                SQL += "expyr=?";
                                hasClause = true;
                            }
                            if(sabbaticalBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "sabbatical=?";
                                hasClause = true;
                            }
                            if(pipBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "pip=?";
                                hasClause = true;
                            }
                            if(totalSalaryBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "totalsalary=?";
                                hasClause = true;
                            }
                            if(salaryReductionCodeBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "salaryreductcode=?";
                                hasClause = true;
                            }
                            if(empTypeBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "emptype=?";
                                hasClause = true;
                            }
                            SQL += " where personalrec=? and schoolyr=?";

                            PreparedStatement updatePestaff = dlink.prepareStatement(SQL, true);
                            // Parameters must be bound in the same column order the SET clause was
                            // built in, with the two key values last.
                            int ndxI = 1;
                            if(expyrBool) {
                                updatePestaff.setInt(ndxI, expyrI);
                                ndxI++;
                            }
                            if(sabbaticalBool) {
                                updatePestaff.setString(ndxI, dbSabbatical);
                                ndxI++;
                            }
                            if(pipBool) {
                                updatePestaff.setInt(ndxI, dbPipI);
                                ndxI++;
                            }
                            if(totalSalaryBool) {
                                updatePestaff.setInt(ndxI, dbTotalSalaryI);
                                ndxI++;
                            }
                            if(salaryReductionCodeBool) {
                                updatePestaff.setString(ndxI, dbSalaryReductionCode);
                                ndxI++;
                            }
                            if(empTypeBool) {
                                updatePestaff.setString(ndxI, dbEmpType);
                                ndxI++;
                            }
                            
                            updatePestaff.setInt(ndxI, hrRecnum);
                            ndxI++;
                            updatePestaff.setString(ndxI, schoolYr);
                            ndxI++;

                            if(debugBool) {
                                System.out.println("UPDATING A PESTAFF RECORD: hrRecnum:  " +
                                                   hrRecnum);
                            }
                            updatePestaff.executeUpdate();
                        }
                        catch(Exception ex) {
                            // Reset so that true is only returned when a write succeeded.
                            recChanged = false; // reset
                            System.out.println("An error occurred while updating pestaff record for SSN: '" + ssn +
                                               "', record was not updated, in updatePestaffRec() in " +
                                               "peProcessIsisRecord!");
                            ex.printStackTrace();
                        }
                    }
                }
                else {
                    // create the record
                    recChanged = insertPestaffRec(hrRecnum, ssn, schoolYr, expyr, sabbatical, pip, totalSalary,
                                                       salaryReductionCode, empType, contractDayCount, workDayMinuteCount,
                                                       inconn, chkSalaryBool);
                }

            }
            catch(Exception ex) {
                recChanged = false;
                System.out.println("An error occurred while retreiving pestaff record for SSN: '" + ssn +
                                   "', record was not inserted/updated, in " +
                                   "updatePestaffRec() in peProcessIsisRecord!");
                ex.printStackTrace();
            }
            rs = null;
        }
        else {
            System.out.println("An error occurred, the following Employee SSN: '" + ssn +
                               "', is not saved in the Human Resource Database, in " +
                               "updatePestaffRec() in peProcessIsisRecord!");
        }
        return recChanged;
    }


}

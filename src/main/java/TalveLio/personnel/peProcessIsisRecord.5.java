package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscJPAMSUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Inserts HR records into personalinfo and pestaff. dlink is created on first use from the
 * connection passed in and is then reused, so later connections are not used for dlink.
 */
public class peProcessIsisRecord {

    miscJPAMSUtils mutil = null;
    PCLDataLink dlink = null;

    /**
     * Returns true only when chkSalaryBool is set, hrRecnum is non-zero and the insert succeeds.
     * Every failure is logged and reported as false; nothing is thrown.
     */
    public boolean insertPestaffRec(int hrRecnum,String ssn, String schoolYr,
            String expyr, String sabbatical, String pip, String totalSalary,
            String salaryReductionCode, String empType, String contractDayCount, String workDayMinuteCount, Connection inconn, boolean chkSalaryBool) {
        if (!chkSalaryBool) {
            return false;
        }
        boolean recordInserted = false;
        if (dlink == null) {
            setdlink(inconn);
        }
        try{
             mutil = new miscJPAMSUtils(inconn);
        }
        catch(Exception setupmutil){
            setupmutil.printStackTrace();
            System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " + setupmutil.getMessage());
        }
        // Zero means there is no parent HR record number, so nothing is inserted. This check comes
        // after mutil is set up, so that setup still happens.
        if (hrRecnum == 0) {
            return recordInserted;
        }
        try {
            String SQL = "insert into pestaff (schoolyr, expyr, sabbatical, pip, totalsalary, salaryreductcode, emptype," +
                                              "personalrec) values (?,?,?,?,?,?,?,?)";
            PreparedStatement insertIntoPestaff = null;
            try{
                insertIntoPestaff = dlink.prepareStatement (SQL, true);
            }
            catch(Exception ex){
                System.out.println("An error occurred while creating PreparedStatement: " +
                        "insertIntoPestaff, in createPreparedStatements() in peProcessIsisRecord!");
                ex.printStackTrace();
                return false;
            }

            // A blank or non-numeric expyr is stored as 0, and the row is still inserted.
            int expyrI = 0;
            try {
                expyrI = Integer.parseInt(expyr);
            } catch (Exception convexp) {
                convexp.printStackTrace();
            }

            // A null or blank pip is stored as 0. Commas are stripped first, and a value with a
            // decimal point is rounded, e.g. "1,234.5" becomes 1235.
            if (pip == null) {
                pip = "";
            }
            if (pip.equals("")) {
                pip = "0";
            }
            int pipI = 0;
            try {
                pip = pip.replaceAll(",", "");
                if (pip.contains(".")) {
                    float tmppipF = Float.valueOf(pip);
                    pipI = Math.round(tmppipF);
                } else {
                    pipI = Integer.parseInt(pip);
                }
            } catch (Exception conv) {
                conv.printStackTrace();
            }

            // Commas are stripped and the value is rounded half up, e.g. "52,340.60" becomes
            // 52341. A null, blank or non-numeric salary is stored as 0 rather than blocking the
            // insert.
            int totalSalaryI = 0;
            try {
                totalSalary = totalSalary.replaceAll(",", "");
                float tmpsalF = Float.valueOf(totalSalary);
                totalSalaryI = Math.round(tmpsalF);
            } catch (Exception conv) {
                conv.printStackTrace();
            }

            // Indexes follow the column list of the insert above. Keep them in step when adding
            // columns.
            insertIntoPestaff.setString(1, schoolYr );
            insertIntoPestaff.setInt(2, expyrI);
            insertIntoPestaff.setString(3,sabbatical);
            insertIntoPestaff.setInt(4,pipI);
            insertIntoPestaff.setInt(5, totalSalaryI);
            insertIntoPestaff.setString(6,salaryReductionCode);
            insertIntoPestaff.setString(7,empType);
            insertIntoPestaff.setInt(8,hrRecnum);
            insertIntoPestaff.executeUpdate( ) ;
            recordInserted = true;
        } catch (Exception ex) {
            System.out.println("An error occurred while inserting pestaff record for ssn: '" + ssn + "', " +
                           "record not added, in insertPestaffRec() in peProcessIsisRecord!");
            ex.printStackTrace();
        }//end exception
        return recordInserted;
    }
     
    /**
     * Inserts one personalinfo row under a newly generated staff ID. Returns false when
     * chkDemoBool is unset, when no ID can be generated, or when the insert fails. Errors are
     * logged, never thrown.
     */
    public boolean insertPersonalinfoRec(String ssn, String district,
            String lastName, String suffix, String firstName,String middleName,
            String sex,
            String certType,
            String certNo,
            String certSuffix,
            String certExcept,
            String eduLvl,
            String retire,
            String retiree,
            String employeeStatusCode,
            Vector hqAreaV, Connection inconn,
            String dobS,
            String maritalstatS,
            String addrtype1S,
            String street11S,
            String street21S,
            String city1S,
            String districtname1S,
            String state1S,
            String zip1S,
            String countrycode1S,
            String phonetype1S,
            String phone1S,
            String addrtype2S,
            String street12S,
            String street22S,
            String city2S,
            String districtname2S,
            String state2S,
            String zip2S,
            String countrycode21S,
            String phonetype2S,
            String phone2S,
            String contractenddateS,
            String ethnicityS,
            String nationalityS,
            String militarydutystatusS, boolean chkDemoBool, String pecountryofcitizenshipS, String pecountryofcitizenshipcodeS,
            String race1S, String race2S, String race3S, String race4S, String race5S, String hiredateS, String leavedateS, String leavereasonS) {

        if (!chkDemoBool) {
            return false;
        }
        boolean hrRecordInserted = false;
        try {
            if (dlink == null) {
                setdlink(inconn);
            }
            try{
                 mutil = new miscJPAMSUtils(inconn);
            }
            catch(Exception setupmutil){
                setupmutil.printStackTrace();
                System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " + setupmutil.getMessage());
            }
            String staffID = "";
            try {
                staffID = generateNewStaffID(ssn, "Record not added for SSN: '" + ssn + "'", "Record not added.", district, inconn);
            } catch( Exception buildid){
                buildid.printStackTrace();
            }
            // An empty ID means one of three things: the generated ID was not six letters or
            // digits, the SSN was invalid or already on file for this district, or generation
            // failed.
            if (staffID.trim().equals("")) {
                    return hrRecordInserted;
            }
            try {
                // Birth, hire and leave dates pass through to_date, so they must be in yyyy-MM-dd
                // form.
                String SQL = "insert into personalinfo (pedistrict,pessn,pesid,pelastname,pegensuffix,pefirstname," +
                                                    "pemiddlename,pesex,perace1,pehighestedu,peretire,peretiree," +
                                                    "peemployeestatuscode,peleave,pebirthdate,pemaritalstatus," +
                                                    "peaddresstype1,pestreet1," +
                                                    "peaptrmno1,pecity1,pecounty1," +
                                                    "pestatecode1,pezipcode1,pecountrycode1," +
                                                    "pecommunicationnotype1,pecommunicationno1," +
                                                    "peaddresstype2,pestreet2," +
                                                    "peaptrmno2,pecity2,pecounty2," +
                                                    "pestatecode2,pezipcode2," +
                                                    "pecountrycode2,pecommunicationnotype2," +
                                                    "pecommunicationno2,peethnicity," +
                                                    "peoriginsubgroup1,pedutystatus," +
                                                    "pecountryofcitizenship,pecountryofcitizenshipcode," +
                                                    "perace2,perace3,perace4,perace5," +
                                                    "pehiredate,peleavedate,peleavereason) " +
                             "values (?,?,?,?,?,?,?,?,?,?,?,?," +
                             "?,?,to_date(?,'yyyy-MM-dd'),?," +
                             "?,?,?,?,?,?,?,?,?,?," +
                             "?,?,?,?,?,?,?,?,?,?," +
                             "?,?,?,?,?,?,?,?,?," +
                             "to_date(?,'yyyy-MM-dd'),to_date(?,'yyyy-MM-dd'),?)";

                PreparedStatement insertIntoPersonalinfo = null;
                try{
                    insertIntoPersonalinfo = dlink.prepareStatement (SQL, true);
                }
                catch(Exception ex){
                    System.out.println("An error occurred while creating PreparedStatement: " +
                        "insertIntoPersonalinfo, in createPreparedStatements() in peProcessIsisRecord!");
                    ex.printStackTrace();
                    return false;
                }

                // Some parameters go into differently named columns: street21S to peaptrmno1,
                // districtname1S to pecounty1, nationalityS to peoriginsubgroup1 and
                // militarydutystatusS to pedutystatus. Indexes must stay in step with the column
                // list.
                insertIntoPersonalinfo.setString(1, district);
                insertIntoPersonalinfo.setString(2, ssn);
                insertIntoPersonalinfo.setString(3, staffID);
                insertIntoPersonalinfo.setString(4, lastName);
                insertIntoPersonalinfo.setString(5, suffix);
                insertIntoPersonalinfo.setString(6, firstName);
                insertIntoPersonalinfo.setString(7, middleName);
                insertIntoPersonalinfo.setString(8, sex);
                insertIntoPersonalinfo.setString(9,race1S);
                insertIntoPersonalinfo.setString(10,eduLvl);
                insertIntoPersonalinfo.setString(11,retire);
                insertIntoPersonalinfo.setString(12,retiree);
                insertIntoPersonalinfo.setString(13,employeeStatusCode);
                // New records are always stored with peleave set to "N".
                insertIntoPersonalinfo.setString(14,"N");
                insertIntoPersonalinfo.setString(15, dobS);
                insertIntoPersonalinfo.setString(16, maritalstatS);
                insertIntoPersonalinfo.setString(17, addrtype1S);
                insertIntoPersonalinfo.setString(18, street11S);
                insertIntoPersonalinfo.setString(19, street21S);
                insertIntoPersonalinfo.setString(20, city1S );
                insertIntoPersonalinfo.setString(21, districtname1S);
                insertIntoPersonalinfo.setString(22, state1S);
                insertIntoPersonalinfo.setString(23, zip1S);
                insertIntoPersonalinfo.setString(24, countrycode1S);
                insertIntoPersonalinfo.setString(25, phonetype1S);
                insertIntoPersonalinfo.setString(26, phone1S);
                insertIntoPersonalinfo.setString(27, addrtype2S);
                insertIntoPersonalinfo.setString(28, street12S);
                insertIntoPersonalinfo.setString(29, street22S);
                insertIntoPersonalinfo.setString(30, city2S);
                insertIntoPersonalinfo.setString(31, districtname2S);
                insertIntoPersonalinfo.setString(32, state2S);
                insertIntoPersonalinfo.setString(33, zip2S);
                insertIntoPersonalinfo.setString(34, countrycode21S);
                insertIntoPersonalinfo.setString(35, phonetype2S);
                insertIntoPersonalinfo.setString(36, phone2S);
                insertIntoPersonalinfo.setString(37, ethnicityS);
                insertIntoPersonalinfo.setString(38, nationalityS);
                insertIntoPersonalinfo.setString(39, militarydutystatusS);
                insertIntoPersonalinfo.setString(40, pecountryofcitizenshipS);
                insertIntoPersonalinfo.setString(41, pecountryofcitizenshipcodeS);
                insertIntoPersonalinfo.setString(42, race2S);
                insertIntoPersonalinfo.setString(43, race3S);
                insertIntoPersonalinfo.setString(44, race4S);
                insertIntoPersonalinfo.setString(45, race5S);
                // Blank hire and leave dates are bound as null, so to_date gets NULL instead of an
                // empty string. A null hiredateS or leavedateS throws here, and the record is not
                // added.
                if(hiredateS.equals("")) insertIntoPersonalinfo.setString(46, null);
                else insertIntoPersonalinfo.setString(46, hiredateS);
                if(leavedateS.equals("")) insertIntoPersonalinfo.setString(47, null);
                else insertIntoPersonalinfo.setString(47, leavedateS);
                insertIntoPersonalinfo.setString(48, leavereasonS);
                insertIntoPersonalinfo.executeUpdate( ) ;
                hrRecordInserted = true;
            } catch (Exception ex) {
                System.out.println("An error occurred while inserting Demographic Record for SSN: '" + ssn + "', " +
                               "record not added, in " +
                               "insertPersonalinfoRec() in peProcessIsisRecord!");
                ex.printStackTrace();
            }//end exception
        } catch (Exception inshrerr) {
            inshrerr.printStackTrace();
        }
        return hrRecordInserted;
    }

    /**
     * Returns the next staff ID only when two things hold: the ID is six letters or digits, and
     * SSN is a valid 9-digit number not yet on file for the district. Otherwise returns "". The ID
     * is generated before the SSN check.
     */
    public String generateNewStaffID(String SSN, String message, String title, String distS, Connection inconn){
        try{
            if (distS == null) {
                distS = "";
            }
            distS = distS.trim();
            String sid = generateNextStaffID(distS, inconn);
            if(isValidStaffID(sid)==false) return "";
            if (checkUniqueSSN(SSN, distS, inconn) == true) {
                return sid;
            } else {
                return "";
            }
        }
        catch(Exception genid){
            genid.printStackTrace();
            return "";
        }
    }

    /**
     * Returns true only when SSN is valid and no personalinfo row in distS has it. An invalid SSN,
     * a failed query or a failed read all give false, so callers treat errors as "already exists".
     */
    public boolean checkUniqueSSN(String SSN, String distS, Connection inconn) {
        if (distS == null) { distS = ""; }
        distS = distS.trim();
        if (dlink == null) { setdlink(inconn); }

        ResultSet rs = null;
        String query = "";
        boolean newSSN = false;

        if (isValidSSN(SSN)) {
            // Single quotes in the district are doubled for the SQL literal. SSN has already
            // passed isValidSSN.
            query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, " +
                            "pessn, pesid from personalinfo where pedistrict='" + distS.replace("'", "''") +
                            "' and pessn = '" + SSN + "'";
             try{
                  rs = dlink.executeQuery( query, true);
             }
              catch(Exception rsEx){
                  System.out.println("An error occurred while executing SQL query " +
                          "to check for existing SSN in the database, in checkUniqueSSN(String) " +
                          "in pePersonnelFunctions, SQL Query: " + query);
                  rsEx.printStackTrace();
            }

            try{
             // If the query failed, rs is null. The exception is caught here and newSSN stays
             // false.
             if (rs.first()==false) {
                    newSSN = true;
                }
            }
            catch( Exception ex){
                 System.out.println("An error occurred while checking ResultSet personalRS, " +
                           "in checkUniqueSSN(String) " +
                           "in pePersonnelFunctions, SQL Query: " + query);
                 ex.printStackTrace();
            }

            try {
                rs.close();
            }
            catch( Exception e ){
                System.out.println("An error occurred while closing ResultSet rs, in checkUniqueSSN(String) " +
                    "in pePersonnelFunctions!");
            }
        }
        return newSSN;

    }

    /**
     * After trimming, SSN must be exactly nine characters, each accepted by Character.isDigit.
     */
    public boolean isValidSSN(String SSN) {
        SSN = (SSN == null) ? "" : SSN.trim();

        if (SSN.equals("")) {
            System.out.println("Staff SSN cannot be empty, SSN must be 9 digits in length, "  +
                          "in isValidStaffSSN() in pePersonnelFunctions!");
            return false;
        }
        if (SSN.length() != 9) {
            System.out.println("'" + SSN + "' is an Invalid Social Security Number, SSN must be 9 digits " +
                         "in length, in isValidSSN() in pePersonnelFunctions!");
            return false;
        }

        for (int i = 0; i < 9; i++) {
            if (!Character.isDigit(SSN.charAt(i))) {
                System.out.println("'" + SSN + "' is an Invalid Social Security Number, " +
                                    "in isValidSSN() in pePersonnelFunctions!");
                return false;
            }
        }
        return true;
    }

    /**
     * After trimming, the ID must be exactly six characters, each a letter or a digit.
     */
    public boolean isValidStaffID(String ID) {
        ID = (ID == null) ? "" : ID.trim();
        if (ID.equals("")) {
            System.out.println("Staff ID cannot be empty, ID must be 6 characters in length, "  +
                          "in isValidStaffID() in pePersonnelFunctions!");
            return false;
        }
        if (ID.length() != 6) {
            System.out.println("'" + ID + "' is an Invalid Staff ID, ID must be 6 characters " +
                         "in length, in isValidStaffID() in pePersonnelFunctions!");
            return false;
        }

        for (int i = 0; i < ID.length(); i++) {
            if (Character.isDigit(ID.charAt(i)) == false && Character.isLetter(ID.charAt(i)) == false) {
                System.out.println("'" + ID + "' is an Invalid Staff ID, " +
                                   "in isValidStaffID() in pePersonnelFunctions!");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the next free staff ID, or "" when none could be worked out.
     */
    public String generateNextStaffID(String distS, Connection inconn ) {
        ResultSet rs = null;
        String nextSID = "";
        try {
            if (dlink == null) {
                setdlink(inconn);
            }
            if (distS == null) {
                distS = "";
            }
            
            distS = distS.trim();
            // The substring(3) below assumes a four-digit year.
            GregorianCalendar dateToday = new GregorianCalendar();
            String year = String.valueOf(dateToday.get(GregorianCalendar.YEAR));
            // staff IDs begin with the last digit of the current year
            year = year.substring(3);
            // Looks at the IDs of every district. Sorting is by string, which matches numeric
            // order only while all IDs are six characters long.
            String sql = "select pesid from personalinfo where substring(pesid,1,1) = '" + year + "' " +
                            "order by pesid desc";
             try{
                 rs = dlink.executeQuery( sql, true);
             }
            catch( Exception e)  {
                System.out.println("An error occurred while executing sql query to check for " +
                        "existing Staff ID in the database, in generateNextStaffID() " +
                        "in pePersonnelFunctions: " + sql);
                e.printStackTrace();
            }

            try{

             // The first numeric ID in descending order gives the next one, e.g. "412345" yields
             // "412346". If every row is non-numeric, nextSID stays empty.
             if (rs != null && rs.first()) {
                    // read descending IDs until one parses as an integer
                    boolean notNumberBool = true;
                    String psidS = "";
                    do {
                        try {
                            psidS = rs.getString("pesid");
                            psidS = (psidS == null) ? "" : psidS.trim();
                            nextSID = String.valueOf(Integer.parseInt(psidS) + 1);
                            notNumberBool = false;
                        }
                        catch (Exception getsid) {
                            // Only a NumberFormatException moves on to the next row. Any other
                            // error stops the scan with whatever nextSID already holds.
                            if (getsid.toString().indexOf("NumberFormatException")<0){
                                notNumberBool = false;
                            }
                        }
                    } while (rs.next() && notNumberBool == true);

                } else {
                    // No IDs exist for this year's prefix. The check below turns this marker into
                    // the first ID of the year.
                    nextSID = "000000";
                }
            }
            catch( Exception ex){
                 System.out.println("An error occurred while checking ResultSet rs, " +
                           "in generateNextStaffID() " +
                           "in pePersonnelFunctions, SQL Query: " + sql );
                 ex.printStackTrace();
            }

              try {
                  rs.close();
              }
              catch( Exception e ){
                  System.out.println("An error occurred while closing ResultSet rs, in " +
                                     "generateNextStaffID() " +
                                     "in pePersonnelFunctions!");
              }

            // A value ending in five zeros means either no ID with this year's prefix exists yet
            // ("000000") or the highest one rolled over, e.g. 499999 + 1 = "500000". In both cases
            // numbering restarts at the year digit followed by "10000" and probes upward for the
            // first unused ID.
            if (nextSID != null && !nextSID.equals("") && nextSID.substring(1).equals("00000")) {
                // For 2024 this gives "410000". If 410000 and 410001 are taken, the loop ends at
                // 410002.
                nextSID = year + "10000";

                int intSid = Integer.parseInt(nextSID);

                boolean found = false;
                while (found == false) {
                    // Probes every district by exact ID. Any query, read or close failure ends the
                    // loop with an empty result, which isValidStaffID rejects.
                    sql = "select pesid from personalinfo where pesid = '" + intSid + "' ";
                   try{
                        rs = dlink.executeQuery(sql, true);
                   }
                   catch( Exception e)  {
                        System.out.println("An error occurred while executing sql query to check for existing Staff ID in " +
                          "the database, in generateNextStaffID() in pePersonnelFunctions: " + sql );
                        e.printStackTrace();
                        found = true;
                        nextSID = "";
                    }

                    try{
                         // A hit means the ID is taken, so try the next number.
                         if (rs.first()) {
                                intSid = intSid + 1;
                            } else {
                                found = true;
                                nextSID = String.valueOf(intSid);
                            }
                        }
                     catch( Exception ex){
                         System.out.println("An error occurred while checking ResultSet rs, in generateNextStaffID() in pePersonnelFunctions, SQL Query: " +
                           sql );
                        ex.printStackTrace();
                        found = true;
                        nextSID = "";
                    }

                    try {
                        rs.close();
                    } catch (Exception e) {
                        System.out.println("An error occurred while closing ResultSet rs, " +
                            "in generateNextStaffID() in pePersonnelFunctions!");
                        found = true;
                        nextSID = "";
                    }
                }
            }
        }
        catch(Exception gennextid){
            gennextid.printStackTrace();
        }
        return nextSID;

    }

     /**
      * Joins the first two digits of the calendar year with the first two characters of
      * getCurrentSchoolYear, e.g. 2024 and a value beginning "25" give "2025". Returns "" if that
      * value is shorter than two characters or cannot be read.
      */
     public String getCurrentYear(Connection inconn){
        GregorianCalendar dateToday = new GregorianCalendar();
        String year = String.valueOf(dateToday.get(GregorianCalendar.YEAR));
        try {
            return year.substring(0,2) + getCurrentSchoolYear(inconn).substring(0, 2);
        } 
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public String getCurrentSchoolYear(Connection inconn){
        getCurrYear gc = new getCurrYear(inconn);
        return gc.getDate();
    }

    //dlink methods =================================================>

    public void setdlink(Connection inconn){
          // Creates dlink only once. While it is set, a different inconn is ignored.
          try{
                 if (dlink == null) {
                    dlink = new PCLDataLink(inconn);
                 }
                }
            catch(Exception setstmt){
                     setstmt.printStackTrace();
            }
    } 
}

package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class peImportPEPLogic {

    /**
     * This is shared by every call in the class, so each successful salary update adds another row
     * here.
     */
    static PamsData actionsPD = new PamsData();

    /**
     * Returns a PamsData with the columns "error" and "count". The count is zero when the query
     * fails or returns no row, and the error text is set only when the outer setup fails.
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
                    // A value of -1 from parsing is turned into zero below.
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
        dataV.addElement((int) count);
        // The vectors are cloned, so the returned data does not share them with this method.
        cntpespeps = new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        return cntpespeps;
    }

    /**
     * Splits the summed salary and minutes for the employee's object and function codes over
     * countPesitpos records. It returns a PamsData whose "error" column is empty on success.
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
                // first() rejects an empty result, and beforeFirst() rewinds so the loop also
                // reads the first row. This needs a scrollable result set.
                if (rs.first()) {
                    rs.beforeFirst();
                    while (rs.next()) {
                        for (int i = 1; i < 6; i++) {
                            if (!(pePersonnelFunctions.getValue(rs, "pepfund" + i).equals(""))) {
                                hmpTmp1 = pePersonnelFunctions.getValue(rs, "pepfund" + i);
                                // Amounts are grouped by fund and salary type across all returned
                                // rows. Funds left blank are skipped.
                                hmpKey = hmpTmp1 + pePersonnelFunctions.getValue(rs, "pepsaltype" + i);
                                hmpSal = 0;
                                if (pepSalFundTypeHMP.containsKey(hmpKey)) {
                                    hmpSal = ((int[]) ((int[]) pepSalFundTypeHMP.get(hmpKey)))[0];
                                }
                                salary = pePersonnelFunctions.parseInteger(pePersonnelFunctions.getValue(rs, "pepsal" + i));
                                // A parsed value of -1 is added as zero, so a blank or unreadable
                                // amount does not reduce the total. The int array holds the
                                // running sum for the key.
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
                // A failed read returns at once with only the error column, and no record is
                // updated.
                upsalpeps = new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                return upsalpeps;
            }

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
            // Both update statements hold only five fund and salary type slots, so more
            // combinations cannot be stored and the method stops before writing anything.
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
            // HashMap iteration order is not defined, so which combination lands in slot one to
            // five can vary. The same slot variables feed both updates, so the two statements stay
            // consistent with each other.
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal1 = ((int[]) ((int[]) pepSalFundTypeHMP.get(hmpKey)))[0];
                // The key was built as fund code plus salary type, so this split holds only for
                // two-character fund codes. A key shorter than two characters throws here and ends
                // up in the outer catch.
                fund1 = hmpKey.substring(0, 2);
                saltype1 = hmpKey.substring(2);
                // With zero records the totals stay undivided and the remainder values stay zero.
                if (countPesitpos > 0) {
                    // Each salary total is split evenly over the records, and the first record
                    // also takes what is left over. For example, 1000 over 3 records gives 333 for
                    // every record and 334 for the first, so the sum stays 1000.
                    sal1PlusRem = sal1 / countPesitpos + sal1%countPesitpos;
                    sal1 = sal1 / countPesitpos;
                }
            }
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal2 = ((int[]) ((int[]) pepSalFundTypeHMP.get(hmpKey)))[0];
                fund2 = hmpKey.substring(0, 2);
                saltype2 = hmpKey.substring(2);
                if (countPesitpos > 0) {
                    sal2PlusRem = sal2 / countPesitpos + sal2%countPesitpos;
                    sal2 = sal2 / countPesitpos;
                }
            }
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal3 = ((int[]) ((int[]) pepSalFundTypeHMP.get(hmpKey)))[0];
                fund3 = hmpKey.substring(0, 2);
                saltype3 = hmpKey.substring(2);
                if (countPesitpos > 0) {
                    sal3PlusRem = sal3 / countPesitpos + sal3%countPesitpos;
                    sal3 = sal3 / countPesitpos;
                }
            }
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal4 = ((int[]) ((int[]) pepSalFundTypeHMP.get(hmpKey)))[0];
                fund4 = hmpKey.substring(0, 2);
                saltype4 = hmpKey.substring(2);
                if (countPesitpos > 0) {
                    sal4PlusRem = sal4 / countPesitpos + sal4%countPesitpos;
                    sal4 = sal4 / countPesitpos;
                }
            }
            if (it0.hasNext()) {
                hmpKey = it0.next().toString();
                sal5 = ((int[]) ((int[]) pepSalFundTypeHMP.get(hmpKey)))[0];
                fund5 = hmpKey.substring(0, 2);
                saltype5 = hmpKey.substring(2);
                if (countPesitpos > 0) {
                    sal5PlusRem = sal5 / countPesitpos + sal5%countPesitpos;
                    sal5 = sal5 / countPesitpos;
                }
            }
            if (countPesitpos > 0) {
                // Minutes are split the same way. For example, 100 minutes over 3 records gives 33
                // each and 34 for the first.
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
                // These four values pick the same records that the count query counted, so the
                // divisor matches the number of rows being updated.
                updateAllPesitposSalaryObjFunc.setInt(17, hrRecnum);
                updateAllPesitposSalaryObjFunc.setString(18, pePersonnelFunctions.getValue(myResults, "pepschoolyr"));
                updateAllPesitposSalaryObjFunc.setString(19, obj);
                updateAllPesitposSalaryObjFunc.setString(20, func);

                // When the flag is false, the parameters are still set and the action row below is
                // still added, but nothing is written.
                if (chkSalaryBool) {
                    updateAllPesitposSalaryObjFunc.executeUpdate();
                }

                // Only when some salary total does not divide evenly is one record rewritten with
                // the larger amounts. The whole-divisor update above must run first, or this
                // overwrite would itself be replaced.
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
                        // The first record returned by the lookup takes the remainders. It is
                        // selected by the same record number, school year, object and function as
                        // the bulk update.
                        updateOnePesitposSalary.setInt(17, Integer.parseInt(pePersonnelFunctions.getValue(rs, "recnum")));

                        if (chkSalaryBool) {
                            updateOnePesitposSalary.executeUpdate();
                        }
                    }
                }

                colsV = new Vector(1, 1);
                colsV.add((lastname + " " + gensuffix).trim());
                colsV.add(firstname);
                colsV.add(middlename);
                colsV.add(pepSSN);
                colsV.add("");

                colsV.add(obj + func);

                colsV.add("Employee contract salary information updated in HR!");
                // This row is cloned into the shared action list and is added whether or not the
                // updates ran.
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
     * Same result shape as countPesitposRecAll's sibling: "error" and "count". The count covers
     * every record for the HR number and school year, whatever the object or function.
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
        dataV.addElement((int) count);
        csiteallpes = new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        return csiteallpes;
    }

}

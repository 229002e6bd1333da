package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the mass jurisdiction change list for special education records and applies the change to
 * the students the caller selected.
 */
public class seSpedMasterLogic {

    /**
     * Lists the current special education records whose school differs from the student master record
     * and changes the jurisdiction of the students selected in the "SidnoList" parameter.
     */
    private static PamsData MassChangeJurisdiction(PCLDataLink dlink, HashMap params, secAdd sa) {
        // The result always has exactly one row: an error message (empty on success) and the
        // student list, even if gathering the list failed partway.
        PamsData result = new PamsData();
        Vector<String> resultHeader = new Vector<String>();
        resultHeader.addElement("Message");
        resultHeader.addElement("StudentList");
        result.set_HEADER(resultHeader);

        String ErrorMessage = "";

        // Each list row holds the eight values below in this order, plus a status that is empty
        // for students not selected, otherwise "Success" or the first error reported for that
        // student.
        PamsData List = new PamsData();
        Vector<String> ListHeader = new Vector<String>();
        ListHeader.addElement("lastName");
        ListHeader.addElement("firstName");
        ListHeader.addElement("middleName");
        ListHeader.addElement("sidno");
        ListHeader.addElement("seschool");
        ListHeader.addElement("sejurisbegindate");
        ListHeader.addElement("enrollSite");
        ListHeader.addElement("stedate");
        ListHeader.addElement("error");
        List.set_HEADER(ListHeader);

        try {

            String YearS = StringUtil.scrub((String)params.get("Year"));
            String DistrictS = StringUtil.scrub((String)params.get("District"));

            HashMap<String, String> SelectedSidnoMap = new HashMap<String, String>();
            String SidnoList = StringUtil.scrub((String)params.get("SidnoList"));

            // The selected IDs are split on commas and each is scrubbed, with empty entries
            // dropped, so "123, ,456" selects 123 and 456.
            if (SidnoList.contains(",")) {
                String[] tempList = SidnoList.split(",");
                for (int i = 0; i < tempList.length; i++) {
                    String temp = StringUtil.scrub(tempList[i]);
                    if (!temp.equals("")) {
                        SelectedSidnoMap.put(temp, "");
                    }
                }
            } else {
                // Without a comma the whole value is stored as one ID as it stands, even when it
                // is empty.
                SelectedSidnoMap.put(SidnoList, "");

            }

            String schoolNumber = StringUtil.scrub((String)params.get("School"));
            String SchoolS = StringUtil.scrub((String)params.get("SiteLimit"));
            String SchoolLimiter = "";

            // A SiteLimit of "700" means no school filter. Any other value is a comma list of
            // schools, each prefixed with the district code.
            if (!SchoolS.equals("700")) {
                StringBuilder schoolList = new StringBuilder("");
                schoolList.append("");
                String[] ListingS = SchoolS.split(",");
                for (int i = 0; i < ListingS.length; i++) {
                    String temp = StringUtil.scrub(ListingS[i]);
                    if (!temp.equals("")) {
                        if (i > 0) {
                            schoolList.append(", '").append(quoteLiteral(DistrictS)).append(quoteLiteral(temp)).append("'");
                        } else {
                            schoolList.append("'").append(quoteLiteral(DistrictS)).append(quoteLiteral(temp)).append("'");
                        }
                    }
                }
                // With District "01" and SiteLimit "101,102" this gives " AND seschool in
                // ('01101', '01102')".
                SchoolLimiter = " AND seschool in (" + schoolList.substring(0) + ")";
            }

            boolean CanTransmit = false;
            boolean ProductionTransmit = false;

            if (params.containsKey("CanTransmit")) {
                String trans = StringUtil.scrub((String)params.get("CanTransmit"));
                // Only values that start with a lowercase "t", such as "true", switch transmission
                // on; "True" or "1" leave it off.
                if (trans.startsWith("t")) {
                    CanTransmit = true;
                }
            }

            if (params.containsKey("ProductionTransmit")) {
                String trans = StringUtil.scrub((String)params.get("ProductionTransmit"));
                if (trans.startsWith("t")) {
                    ProductionTransmit = true;
                }
            }

            String endDateS = StringUtil.scrub((String)params.get("EndDate"));
            String startDateS = StringUtil.scrub((String)params.get("StartDate"));


            //sesidno needs to be first
            String sidquery = new StringBuilder().append("SELECT * FROM specialed WHERE sedistrict = '").append(quoteLiteral(DistrictS)).append("'").append(SchoolLimiter).append(" and sedatabase = 'CURRENT' and seprogexitdate is null ").append("and sejurisenddate is null and ").append("(seextendedprimeexcept is null or btrim(seextendedprimeexcept) not like '24%') and ").append("(seextendedprimeexcept is null or btrim(seextendedprimeexcept) not like '99%') ").append("ORDER BY sesidno, serefernum").toString();

            // Only current, open records are read: no program exit date, no jurisdiction end date,
            // and no extended prime exception starting with 24 or 99.
            ResultSet SpedRS = dlink.executeQuery(sidquery);
            // first() confirms there is at least one row, and beforeFirst() rewinds so the loop's
            // first next() still visits that row. This needs a scrollable result set.
            if (SpedRS.first()) {
                SpedRS.beforeFirst();
                while (SpedRS.next()) {

                    String sidno = StringUtil.scrub(SpedRS.getString("sesidno"));

                    //check to see if there is a Student Master Year Record for this sidno
                    String stuElem = "Select stlname, stfname, stmidname, stsuffix, stgrade, stedate, stecode, stschool, stdistrict, " + 
                                     "stsidno, stgender, stethnic, stlcode, stldate, stssn, staddress1, staddress2, stcity, ststate, " + 
                                     "stzip, stzip4, staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911, " + 
                                     "stbirthdate, stbirthcity, stbirthstate, stbirthdist, stbirthcert, stbirthcertvalid, "+ 
                                     "sthomelangcode, stglname, stgfname, stgmidname, stgtitle, stgsuffix, " + 
                                     "stgrelationship, sthphone, sthphone1, stghomeph, stghomeph1, stgworkph, stgworkph1, stgaddress1, " + 
                                     "stgaddress2, stgcity, stgstate, stgzip, stgzip4, stgaddress1911, stgaddress2911, " + 
                                     "stgcity911, stgstate911, stgzip911, stgzip4911, stgdistrict, stresideswithlname, " +
                                     "stresideswithfname, stresideswithmidname, stresideswithtitle, stresideswithsuffix, " + 
                                     "strelpartguard, stgrade, stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, " + 
                                     "stspec8, stspec9, stflname, stffname, stfmidname, stfsuffix, stfhomeph1, stfhomeph, stfaddress1, " + 
                                     "stfaddress2, stfcity, stfstate, stfzip, stfzip4, stmlname, stmfname, stmmidname, stmsuffix, " +
                                     "stmhomeph1, stmhomeph, stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, stmworkph, " + 
                                     "stmworkph1,  stelname, stefname, stemidname, stesuffix, stehomeph1, stehomeph, steaddress1," + 
                                     " steaddress2, stecity, stestate, stezip, stezip4, steworkph, steworkph1, stfworkph, " + 
                                     "stfworkph1, stchangedate, styear FROM stu0001";
                                                                           
                    String schquery="";
                    // As with SiteLimit, School "700" means the master record is not restricted to
                    // one school.
                    if (schoolNumber.equals("700")) {
                        //do nothing
                        schquery = "";
                    } else {
                        schquery = " AND stschool = '" + quoteLiteral(schoolNumber) + "'";
                    }                

                    //build the query
                    String pquery = new StringBuilder().append(stuElem).append(" WHERE stsidno = '").append(quoteLiteral(sidno)).append("'").append(" AND styear = '").append(quoteLiteral(YearS)).append("'").append(schquery).append(" order by stldate ").toString();
                    // Master rows for the year are sorted by stldate so that last() below lands on
                    // the one with the latest stldate.
                    ResultSet StuRS = dlink.executeQuery(pquery);

                    if (StuRS.first()) {
                        // All comparisons and names below use this last master row; earlier rows
                        // for the same student and year are ignored.
                        StuRS.last();
                        boolean IncludeRecord = false;
                        boolean noMaster = false;

                        int rows = StuRS.getRow();
                        if (rows == 0) {
                            noMaster = true;
                        }

            //(noMaster means no master record found)
                        if (!(noMaster)) {
                            // Both result sets must stay on their current rows here, because
                            // checkForDifferences reads the row each cursor is on.
                            IncludeRecord = checkForDifferences(StuRS, SpedRS);
                        }

                        if (IncludeRecord) {
                            //we have to present a list of those files that have changes to jursidiction for the
                            //selected sidno
                            String lnameS = StringUtil.scrub(StuRS.getString("stlname"));
                            String fnameS = StringUtil.scrub(StuRS.getString("stfname"));
                            String mnameS = StringUtil.scrub(StuRS.getString("stmidname"));

                            String jurBeginS = StringUtil.scrub(SpedRS.getString("sejurisbegindate"));

                            String spedSchS = StringUtil.scrub(SpedRS.getString("seschool"));

                            // Three-character school codes are prefixed with the district so both
                            // sides compare in the same form, e.g. district "01" and school "101"
                            // give "01101".
                            if (spedSchS.length() == 3) {
                                spedSchS = DistrictS + spedSchS;
                            }

                            String stuSchS = StringUtil.scrub(StuRS.getString("stschool"));

                            if (stuSchS.length() == 3) {
                                stuSchS = DistrictS + stuSchS;
                            }

                            //check for equality
                            if (!(spedSchS.equals(stuSchS))) {
                                //only records whose sped school differs from the student school are listed
                                String entryS = StringUtil.scrub(StuRS.getString("stedate"));

                                // The order must match ListHeader, since the client reads the
                                // columns by position.
                                Vector<String> rowV = new Vector<String>(1, 1);
                                rowV.addElement(lnameS);
                                rowV.addElement(fnameS);
                                rowV.addElement(mnameS);
                                rowV.addElement(sidno);
                                rowV.addElement(spedSchS);
                                rowV.addElement(jurBeginS);
                                rowV.addElement(stuSchS);
                                rowV.addElement(entryS);

                                String  Status = "";

                                // Only students named in SidnoList are changed; the others are
                                // listed for review only. A selected student with several open
                                // sped rows gets one change call per listed row.
                                if(SelectedSidnoMap.containsKey(sidno)){
                                    HashMap tempHM = new HashMap();
                                    tempHM.put("Year", YearS);
                                    tempHM.put("District", DistrictS);
                                    tempHM.put("School", schoolNumber);
                                    if(CanTransmit){
                                        tempHM.put("CanTransmit", "true");
                                    }
                                    else{
                                        // The callee gets "true" or an empty string, the same
                                        // convention this method reads from its own parameters.
                                        tempHM.put("CanTransmit", "");
                                    }
                                    if(ProductionTransmit){
                                        tempHM.put("ProductionTransmit", "true");
                                    }
                                    else{
                                        tempHM.put("ProductionTransmit", "");
                                    }
                                    tempHM.put("sesidno", sidno);
                                    tempHM.put("serefernum", StringUtil.scrub(SpedRS.getString("serefernum")));
                                    tempHM.put("recnum", StringUtil.scrub(SpedRS.getString("recnum")));
                                    tempHM.put("LocalID", StringUtil.scrub(SpedRS.getString("selocalidnum")));
                                    // This is the district-prefixed master school, so the callee
                                    // always receives the long form.
                                    tempHM.put("SiteID", stuSchS); //site ID of the selected student record
                                    tempHM.put("EndDate", endDateS);
                                    tempHM.put("StartDate", startDateS);

                                    PamsData tempDataResults = ChangeSingleStudentJurisdiction(dlink, tempHM, sa);
                                    if(tempDataResults.first()){
                                        String ErrorMessageS = StringUtil.scrub(tempDataResults.getString("Message"));
                                        PamsData TransmissionErrorsPD = (PamsData)tempDataResults.getObject("TransmissionErrorsPD");
                                        // A transmission error takes precedence over the general
                                        // message from the single-student change.
                                        if(TransmissionErrorsPD.first()){
                                            Status = StringUtil.scrub(TransmissionErrorsPD.getString("errorMessage"));
                                        }
                                        if(Status.equals("") && !ErrorMessageS.equals("")){
                                            Status = ErrorMessageS;
                                        }
                                    }
                                    
                                    // A selected student whose change call returns no row or no
                                    // message is also reported as "Success".
                                    if(Status.equals("")){
                                        Status = "Success";
                                    }
                                }                                
                                rowV.addElement(Status);

                                List.addRow(rowV);


                                } //end side comparison
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception stops the loop. Rows already added are still returned, together
                // with this message.
                ErrorMessage = "An error occurred while trying to gather the list of students for the Mass Jurisdiction Change: " + e.getMessage();
                miscLogFile.log(sa.getUserName(), get_Class() + ".MassChangeJurisdiction()", " Error trying to Mass Jurisdiction Change: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            }

            // This is kept apart from the loop's catch so the result row is built even after a
            // failure above.
            try {
                Vector row = new Vector();
                row.addElement(ErrorMessage);
                row.addElement(List);
                result.addRow(row);
            } catch (Exception e) {
                miscLogFile.log(sa.getUserName(), get_Class() + ".MassChangeJurisdiction()", " Error trying to return the list of students for the Mass Jurisdiction Change: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            }
            return result;

        }




    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
     */
    private static String quoteLiteral(String value) {
        // A null value becomes an empty literal, and O'Brien becomes O''Brien.
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * Compares the current student master row with the current special education row.
     *
     * @return true if the rows belong to the same student and differ, false otherwise or on error
     */
    private static boolean checkForDifferences(ResultSet StuResultSet, ResultSet SpedResultSet) {
        // This only stays false. It is returned only when an exception skips every explicit return
        // below, so errors read as "no differences".
        boolean DifferencesFound = false;
         //read the student record, and the special ed record
            try {

                Date CDate = new Date();

                String sidno = StringUtil.scrub(SpedResultSet.getString("sesidno"));

                String stbdate = StringUtil.scrub(StuResultSet.getString("stbirthdate"));

                String sebdate = StringUtil.scrub(SpedResultSet.getString("secbdate"));
                String stssn = StringUtil.scrub(StuResultSet.getString("stssn"));
                String sestateidnum = StringUtil.scrub(SpedResultSet.getString("sestateidnum"));
                //- Compare SSN, if the same, check the rest of the fields
                //- if not the same, check the DOB and last name, if they are the same, the IDs differ
                String stgender = StringUtil.scrub(StuResultSet.getString("stgender"));
                String segender = StringUtil.scrub(SpedResultSet.getString("segender"));

                String stethnic = StringUtil.scrub(StuResultSet.getString("stethnic"));
                String seethnic = StringUtil.scrub(SpedResultSet.getString("seethnic"));

                // Schools are compared here as stored, without the district prefix the caller
                // adds. So "101" and "01101" count as different here, and the caller's own
                // prefixed check then filters that case out.
                String stschool = StringUtil.scrub(StuResultSet.getString("stschool"));
                String seschool = StringUtil.scrub(SpedResultSet.getString("seschool"));


                //compare Names
                String stlname = StringUtil.scrub(StuResultSet.getString("stlname"));
                String selname = StringUtil.scrub(SpedResultSet.getString("selname"));

                String stfname = StringUtil.scrub(StuResultSet.getString("stfname"));
                String sefname = StringUtil.scrub(SpedResultSet.getString("sefname"));

                String stmidname = StringUtil.scrub(StuResultSet.getString("stmidname"));
                String semidname = StringUtil.scrub(SpedResultSet.getString("semidname"));

                String stsuffix = StringUtil.scrub(StuResultSet.getString("stsuffix"));
                String sesuffix = StringUtil.scrub(SpedResultSet.getString("sesuffix"));

                String stglname = "";
                String stgfname = "";
                String stgmidname = "";
                String stgsuffix = "";

                String seglname = "";
                String segfname = "";
                String segmidname = "";
                String segsuffix = "";

                String sgtitle = StringUtil.scrub(StuResultSet.getString("stgtitle"));
                String setitle = StringUtil.scrub(SpedResultSet.getString("seguardtitle"));



                       //the guardian names are compared whatever the guardian title is
                        if (sgtitle.equals("Parent")) {
                            stglname = StringUtil.scrub(StuResultSet.getString("stglname"));
                            stgfname = StringUtil.scrub(StuResultSet.getString("stgfname"));
                            stgmidname = StringUtil.scrub(StuResultSet.getString("stgmidname"));
                            stgsuffix = StringUtil.scrub(StuResultSet.getString("stgsuffix"));

                            seglname = StringUtil.scrub(SpedResultSet.getString("seguardlname"));
                            segfname = StringUtil.scrub(SpedResultSet.getString("seguardfname"));
                            segmidname = StringUtil.scrub(SpedResultSet.getString("seguardmidname"));
                            segsuffix = StringUtil.scrub(SpedResultSet.getString("seguardsuffix"));
                        } else {
                            stglname = StringUtil.scrub(StuResultSet.getString("stglname"));
                            stgfname = StringUtil.scrub(StuResultSet.getString("stgfname"));
                            stgmidname = StringUtil.scrub(StuResultSet.getString("stgmidname"));
                            stgsuffix = StringUtil.scrub(StuResultSet.getString("stgsuffix"));

                            seglname = StringUtil.scrub(SpedResultSet.getString("seguardlname"));
                            segfname = StringUtil.scrub(SpedResultSet.getString("seguardfname"));
                            segmidname = StringUtil.scrub(SpedResultSet.getString("seguardmidname"));
                            segsuffix = StringUtil.scrub(SpedResultSet.getString("seguardsuffix"));
                        }
                        //compare languages

                        String stlang = StringUtil.scrub(StuResultSet.getString("sthomelangcode"));
                        String selang = StringUtil.scrub(SpedResultSet.getString("sedomhomelangcode"));

                        // The master stssn is matched against the sped sestateidnum. When they
                        // match, the records are treated as the same student, and any difference
                        // in the fields below makes the pair count as differing.
                        if (stssn.equals(sestateidnum)) {
                            //if SSN is the same, compare the other elemenets
                                    if ((!StringUtil.scrub(convertEthnicCodes(stethnic)).equals(seethnic)) || (!stbdate.equals(sebdate)) || (!stgender.equals(segender)) || (!stlname.equals(selname)) ||
                                        (!stfname.equals(sefname)) || (!stmidname.equals(semidname)) || (!stsuffix.equals(sesuffix)) || (!convertLangCodeToSpedCode(stlang).equals(selang))) {
                                        // The student ethnic and language values pass through
                                        // convertEthnicCodes and convertLangCodeToSpedCode first;
                                        // the sped values are compared as stored.
                                        return true;
                                    } else {
                                        if (setitle.equals("Parent")) {
                                            if ((!stglname.equals(seglname)) || (!stgfname.equals(segfname)) || (!stgmidname.equals(segmidname)) || (!stgsuffix.equals(segsuffix))) {

                                                return true;
                                            } else {
                                                // With identical demographics and guardian names,
                                                // the school alone decides the result.
                                                if (!stschool.equals(seschool)) {
                                                    //the school of the student differs from the sped school
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        } else {
                                            if ((!stglname.equals(seglname)) || (!stgfname.equals(segfname)) || (!stgmidname.equals(segmidname)) || (!stgsuffix.equals(segsuffix))) {
                                                return true;
                                            } else {
                                                if (!stschool.equals(seschool)) {
                                                    //the school of the student differs from the sped school
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        }
                                    }


                        } else //SSNs are not equal, compare by name and DOB
                        {
                            // When the IDs differ, a matching birth date and last name still count
                            // as the same student. The pair is then reported because the IDs
                            // disagree.
                            if ((stbdate.equals(sebdate)) && (stlname.equals(selname))) {
                                //subcompare - if the SSN is equal, compare the elements
                                if (stssn.equals(sestateidnum)) {

                                    if ((!StringUtil.scrub(convertEthnicCodes(stethnic)).equals(seethnic)) || (!stbdate.equals(sebdate)) || (!stgender.equals(segender)) || (!stlname.equals(selname)) ||
                                        (!stfname.equals(sefname)) || (!stmidname.equals(semidname)) || (!stsuffix.equals(sesuffix)) || (!convertLangCodeToSpedCode(stlang).equals(selang))) {
                                        return true;
                                    } else {
                                        if (setitle.equals("Parent")) {
                                            if ((!stglname.equals(seglname)) || (!stgfname.equals(segfname)) || (!stgmidname.equals(segmidname)) || (!stgsuffix.equals(segsuffix))) {

                                                return true;
                                            } else {
                                                if (!stschool.equals(seschool)) {
                                                    //the school of the student differs from the sped school
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        } else {
                                            if ((!stglname.equals(seglname)) || (!stgfname.equals(segfname)) || (!stgmidname.equals(segmidname)) || (!stgsuffix.equals(segsuffix))) {
                                                return true;
                                            } else {
                                                if (!stschool.equals(seschool)) {
                                                    //the school of the student differs from the sped school
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    //IDs do not match but the DOB and last name match
                                    return true;
                                }


                        } else {
                            // A different ID with a different birth date or last name is taken as
                            // another student, and the pair is not listed.
                            return false; //not the same student
                        }
                    }

        } catch (Exception e) {
           // The error is only printed, and the method falls through to return false.
           e.printStackTrace();
        }
        return DifferencesFound;
    }

}

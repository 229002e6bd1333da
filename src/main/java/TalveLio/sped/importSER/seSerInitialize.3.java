package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;

public class seSerInitialize {
    private PCLDataLink _DLINK = null;
    private String DistrictS = "";
    private String evalDateS = null;
    private String saveSsn = "";
    private String LAST = "";
    private String FIRST = "";
    private String MI = "";
    private String SUFFIX = "";
    private String SIDNO = "";
    private String ENTRYDATE = null;
    private String LASTMODDATE = null;
    private String SSN = "";
    private String StateID = "";

    private String USER = "seSerInitialize";
    private String partS = "";
    /**
     * Stores initial evaluation information in the <specialedeval> table for the
     * current student. Information is parsed out of <code>compressInfoS</code>.
     */
    private void createInitEval(String compressInfoS) {
        partS = "";
        evalDateS = null;
        int evalupdates = 0;
        String PermissionRequestDate = "";
        String ReportDisseminatedDate = "";
        String EligibilityDeterminationDate = "";
        String CoordinatorTitleCode = "";
        String EvalCoorNum = "";
        String DecisionDate = "";
        String DecisionCode = "";
        String ParticipantCode = "";
        String ImpairmentCode = "";
        String ExtensionCode = "";
        StringBuffer insertSB = new StringBuffer("");
        StringBuffer valueSB = new StringBuffer("");
        String tempS = "";
        int startIEInt = compressInfoS.indexOf("IEval");
        if (startIEInt < 0) // no IEvals for this stuid
        {
            return;
        }
        
        String DistrictCode = DistrictS;

        boolean removeAll = true;
        if (DistrictCode.equals("029")) {
            removeAll = false; // so dont remove *ALL* Initial Eval records
        }
        String ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);
        String DateCheck = "";
        if (removeAll == false) {
            DateCheck = ReferralDate;
        } else
            DateCheck = "and serefernum = 1";

        while (startIEInt >= 0) {
            startIEInt += 5; // skip over "IEval" to get to (optional)
                                // Permission-Request-Date
            int endIEInt = startIEInt + 8;
            if (compressInfoS.length() >= endIEInt) {
                PermissionRequestDate = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(PermissionRequestDate, "d",
                        "sereqpermiedate");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("sereqpermiedate");
                    valueSB.append(getValue(PermissionRequestDate, "d",
                            "sereqpermiedate"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", sereqpermiedate");
                    valueSB.append(", "
                            + getValue(PermissionRequestDate, "d",
                                    "sereqpermiedate"));
                }
            }
            startIEInt = endIEInt;
            endIEInt = startIEInt + 8;
            if (compressInfoS.length() >= endIEInt) {
                ReportDisseminatedDate = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(ReportDisseminatedDate, "d",
                        "secomprptdisspvdate");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("secomprptdisspvdate");
                    valueSB.append(getValue(ReportDisseminatedDate, "d",
                            "secomprptdisspvdate"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", secomprptdisspvdate");
                    valueSB.append(", "
                            + getValue(ReportDisseminatedDate, "d",
                                    "secomprptdisspvdate"));
                }
                evalDateS = getValue(ReportDisseminatedDate, "d",
                        "secomprptdisspvdate");
            }
            startIEInt = endIEInt;
            endIEInt = startIEInt + 8;
            if (compressInfoS.length() >= endIEInt) {
                EligibilityDeterminationDate = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(EligibilityDeterminationDate, "d",
                        "seinterparentdate");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("seinterparentdate");
                    valueSB.append(getValue(EligibilityDeterminationDate, "d",
                            "seinterparentdate"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", seinterparentdate");
                    valueSB.append(", "
                            + getValue(EligibilityDeterminationDate, "d",
                                    "seinterparentdate"));
                }
            }
            startIEInt = endIEInt;
            endIEInt = startIEInt + 2;
            if (compressInfoS.length() >= endIEInt) {
                CoordinatorTitleCode = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(CoordinatorTitleCode, "a", "secoordtitlecode");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("secoordtitlecode");
                    valueSB.append(getValue(CoordinatorTitleCode, "a",
                            "secoordtitlecode"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", secoordtitlecode");
                    valueSB.append(", "
                            + getValue(CoordinatorTitleCode, "a",
                                    "secoordtitlecode"));
                }
            }
            startIEInt = endIEInt;
            endIEInt = startIEInt + 9;
            if (compressInfoS.length() >= endIEInt) {
                EvalCoorNum = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(EvalCoorNum, "a", "seevalcoornum");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("seevalcoornum");
                    valueSB.append(getValue(EvalCoorNum, "a", "seevalcoornum"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", seevalcoornum");
                    valueSB.append(", "
                            + getValue(EvalCoorNum, "a", "seevalcoornum"));
                }
            }
            startIEInt = endIEInt;
            endIEInt = startIEInt + 8;
            if (compressInfoS.length() >= endIEInt) {
                DecisionDate = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(DecisionDate, "d", "sedecisioniedate");

                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("sedecisioniedate");
                    valueSB.append(
                            getValue(DecisionDate, "d", "sedecisioniedate"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", sedecisioniedate");
                    valueSB.append(", "
                            + getValue(DecisionDate, "d", "sedecisioniedate"));
                }
            }
            startIEInt = endIEInt;
            endIEInt = startIEInt + 2;
            if (compressInfoS.length() >= endIEInt) {
                DecisionCode = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                tempS = getPart(DecisionCode, "a", "sedecisioniecode");
                if (partS.equals("")) {
                    partS = tempS;
                    insertSB.append("sedecisioniecode");
                    valueSB.append(getValue(DecisionCode, "a",
                            "sedecisioniecode"));
                } else {
                    partS = partS + ", " + tempS;
                    insertSB.append(", sedecisioniecode");
                    valueSB.append(", "
                            + getValue(DecisionCode, "a", "sedecisioniecode"));
                }
            }

            // Primary exceptionality code, with optional IEPED detail code
            String PrimaryExceptionalityCode = "";
            String ExceptionalityDetailCode = "";

            startIEInt = endIEInt;
            endIEInt = startIEInt + 2;
            if (compressInfoS.length() >= endIEInt) {
                PrimaryExceptionalityCode = makeString(
                        compressInfoS.substring(startIEInt, endIEInt));
                String infoSX = compressInfoS;
                int startX = infoSX.indexOf("IEPED", startIEInt);
                if (startX > 0) {
                    ExceptionalityDetailCode = getDetailCode(startX, infoSX, "",
                            PermissionRequestDate, "IEPED");
                    if (!ExceptionalityDetailCode.equals(""))
                        ExceptionalityDetailCode = "(" + ExceptionalityDetailCode
                                + ")";
                }
                if (partS.equals("")) {
                    partS = "seextendedprimeexcept = '"
                            + PrimaryExceptionalityCode
                            + ExceptionalityDetailCode + ";'";
                    insertSB.append("seextendedprimeexcept");
                    valueSB.append("'" + PrimaryExceptionalityCode
                            + ExceptionalityDetailCode + ";'");
                } else {
                    partS = partS
                            + ", seextendedprimeexcept ='"
                            + PrimaryExceptionalityCode
                            + ExceptionalityDetailCode + ";'";
                    insertSB.append(", seextendedprimeexcept");
                    valueSB.append(",'" + PrimaryExceptionalityCode
                            + ExceptionalityDetailCode + ";'");
                }
            }

            String infoSX = compressInfoS;
            int testIESExIndex = compressInfoS.indexOf("IESEx", startIEInt);
            if (testIESExIndex > 0) {
                String SecondaryExceptionalityCode = "";
                String SecondaryExceptionalityDetailCode = "";
                int startIESecExceptInt = testIESExIndex;
                SecondaryExceptionalityCode = getDetailCode(
                        startIESecExceptInt, infoSX, "", PermissionRequestDate,
                        "IESEx");
                int testIESEDIndex = compressInfoS.indexOf("IESED",
                        startIESecExceptInt);
                if (testIESEDIndex > 0) {
                    startIESecExceptInt = testIESEDIndex;
                    SecondaryExceptionalityDetailCode = getDetailCode(
                            startIESecExceptInt, infoSX, "",
                            PermissionRequestDate, "IESED");
                }
                if (!SecondaryExceptionalityDetailCode.equals(""))
                    SecondaryExceptionalityDetailCode = "("
                            + SecondaryExceptionalityDetailCode + ")";
                if (SecondaryExceptionalityCode.equals("")) {
                    if (partS.equals("")) {
                        partS = "seextendedsecexcept = ''";
                        insertSB.append("seextendedsecexcept");
                        valueSB.append("''");
                    } else {
                        partS = partS + ", seextendedsecexcept =''";
                        insertSB.append(", seextendedsecexcept");
                        valueSB.append(",''");
                    }
                } else {
                    if (partS.equals("")) {
                        partS = "seextendedsecexcept = '"
                                + SecondaryExceptionalityCode
                                + SecondaryExceptionalityDetailCode + ";'";
                        insertSB.append("seextendedsecexcept");
                        valueSB.append("'" + SecondaryExceptionalityCode
                                + SecondaryExceptionalityDetailCode + ";'");
                    } else {
                        partS = partS
                                + ", seextendedsecexcept ='"
                                + SecondaryExceptionalityCode
                                + SecondaryExceptionalityDetailCode + ";'";
                        insertSB.append(", seextendedsecexcept");
                        valueSB.append(",'" + SecondaryExceptionalityCode
                                + SecondaryExceptionalityDetailCode + ";'");
                    }
                }
            } else { // set seextendedsecexcept to empty string
                if (partS.equals("")) {
                    partS = "seextendedsecexcept = ''";
                } else {
                    partS = partS + ", seextendedsecexcept = ''";
                }
            }

            // Extract all ParticipantCodes for current PermissionRequestDate
            int startX = infoSX.indexOf("IEPar");
            int num = 0;
            String tempDate = null;
            while (startX >= 0) {
                startX += 5; // skip over heading to get to Participant-Date
                int endIX = startX + 8; // get end of Participant-Date
                if (compressInfoS.length() >= endIX) {
                    tempDate = makeString(
                            compressInfoS.substring(startX, endIX));
                    if (tempDate.equals(PermissionRequestDate)) // matches current
                                                                // PermissionRequestDate
                    {
                        num++; // allows appending of 1-9
                        startX = endIX;
                        endIX = startX + 2;
                        ParticipantCode = makeString(
                                compressInfoS.substring(startX, endIX));
                        if (num <= 9) // maximum of 9 participant codes
                        {
                            tempS = getPart(ParticipantCode, "a",
                                    "seindevalpartcode" + num);
                            if (partS.equals("")) {
                                partS = tempS;
                                insertSB.append("seindevalpartcode" + num);
                                valueSB.append(getValue(ParticipantCode, "a",
                                        "seindevalpartcode" + num));
                            } else {
                                partS = partS + ", " + tempS;
                                insertSB.append(", seindevalpartcode" + num);
                                valueSB.append(", "
                                        + getValue(ParticipantCode, "a",
                                                "seindevalpartcode" + num));
                            }
                        }
                    }
                }
                startX = infoSX.indexOf("IEPar", startX + 1);
            }

            // Extract all IEMIm for current PermissionRequestDate
            startX = infoSX.indexOf("IEMIm");
            num = 0;
            while (startX >= 0) {
                startX += 5; // skip over heading to get to Impairment-Date
                int endIX = startX + 8; // get end of Impairment-Date
                if (compressInfoS.length() >= endIX) {
                    tempDate = makeString(
                            compressInfoS.substring(startX, endIX));
                    if (tempDate.equals(PermissionRequestDate)) // matches current
                                                                // PermissionRequestDate
                    {
                        num++; // number appended to the column name
                        startX = endIX;
                        endIX = startX + 2;
                        if (compressInfoS.length() >= endIX) {
                            ImpairmentCode = makeString(
                                    compressInfoS.substring(startX, endIX));

                            tempS = getPart(ImpairmentCode, "a",
                                    "semedimpaircode" + num);
                            if (partS.equals("")) {
                                partS = tempS;
                                insertSB.append("semedimpaircode" + num);
                                valueSB.append(getValue(ImpairmentCode, "a",
                                        "semedimpaircode" + num));
                            } else {
                                partS = partS + ", " + tempS;
                                insertSB.append(", semedimpaircode" + num);
                                valueSB.append(", "
                                        + getValue(ImpairmentCode, "a",
                                                "semedimpaircode" + num));
                            }
                        }
                    }
                }
                startX = infoSX.indexOf("IEMIm", startX + 1);
            }

            // Extract all Extension Codes for current PermissionRequestDate
            startX = infoSX.indexOf("IEExt");
            num = 0;
            while (startX >= 0) {
                startX += 5; // skip over heading to get to Extension-Date
                int endIX = startX + 8; // get end of Extension-Date
                if (compressInfoS.length() >= endIX) {
                    tempDate = makeString(
                            compressInfoS.substring(startX, endIX));
                    if (tempDate.equals(PermissionRequestDate)) // matches current
                                                                // PermissionRequestDate
                    {
                        num++; // number appended to the column name
                        startX = endIX;
                        endIX = startX + 2;
                        if (compressInfoS.length() >= endIX) {
                            ExtensionCode = makeString(
                                    compressInfoS.substring(startX, endIX));
                            tempS = getPart(ExtensionCode, "a",
                                    "seextenreasoncode" + num);
                            if (partS.equals("")) {
                                partS = tempS;
                                insertSB.append("seextenreasoncode" + num);
                                valueSB.append(getValue(ExtensionCode, "a",
                                        "seextenreasoncode" + num));
                            } else {
                                partS = partS + ", " + tempS;
                                insertSB.append(", seextenreasoncode" + num);
                                valueSB.append(", "
                                        + getValue(ExtensionCode, "a",
                                                "seextenreasoncode" + num));
                            }
                        }
                    }
                }
                startX = infoSX.indexOf("IEExt", startX + 1);
            }

            if (partS.equals("")) {
                partS = " seevaltypecode = '1'";
                insertSB.append("seevaltypecode");
                valueSB.append("'1'");
            } else {
                partS = partS + ", seevaltypecode = '1'";
                insertSB.append(", seevaltypecode");
                valueSB.append(", '1'");
            }

            try {
                if (++evalupdates == 1 && !partS.equals("")) {
                    String updateS = "";
                    if (removeAll) // update the specialed record
                    {
                        updateS = "UPDATE specialed set " + partS + " WHERE "
                                + "((sestateuid = '" + StateID
                                + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = '"
                                + saveSsn + "') AND serefernum = '1'";
                        _DLINK.executeUpdate(updateS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(
                        "Exception in update specialed in ieval: " + e);
            }

            try {
                if (removeAll)
                {
                    String insertS = "INSERT into specialedeval "
                            + "( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, "
                            + "seuserlogin, sesidno, sestateidnum, svstateuid, " + insertSB.toString()
                            + ", svdistrict) VALUES " + "( '" + LAST + "', '"
                            + FIRST + "','" + MI + "','" + SUFFIX + "','"
                            + SSN + "','" + ENTRYDATE + "','" + LASTMODDATE
                            + "','" + USER + "','" + SIDNO + "', '" + SSN
                            + "', '" + StateID + "', " + valueSB.toString()
                            + ", '" + DistrictCode + "')";
                    _DLINK.executeUpdate(insertS);
                } else {
                    if (partS.equals("")) {
                        partS = " svdistrict = '" + DistrictCode + "'";
                        insertSB.append("svdistrict");
                        valueSB.append("'" + DistrictCode + "'");
                    } else {
                        partS = partS + ", svdistrict = '" + DistrictCode
                                + "'";
                        insertSB.append(", svdistrict");
                        valueSB.append(", '" + DistrictCode + "'");
                    }

                    if (partS.equals(""))
                    {
                        partS = " svstateuid = '" + StateID + "'";
                    } else {
                        partS = partS + ", svstateuid = '" + StateID + "'";
                    }
                    String updateS = "";
                    DecisionDate = FormatDate(DecisionDate);
                    // see if this initeval already exists
                    if (DoesThisEvalRecordExist(DistrictCode, StateID, SSN,
                            "1", DecisionDate)) {
                        if (DecisionDate.equals("")
                                || DecisionDate.equals("null")) {
                            updateS = "update specialedeval set " + partS
                                    + " where sedecisioniedate is null and "
                                    + "((svstateuid = '" + StateID
                                    + "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID') or sestateidnum = '"
                                    + SSN + "')";
                        } else {
                            updateS = "update specialedeval set " + partS
                                    + " where sedecisioniedate = '" + DecisionDate
                                    + "' and " + "((svstateuid = '" + StateID
                                    + "' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID') or sestateidnum = '"
                                    + SSN + "')";
                        }
                    } else // if record does not exist, insert it
                    {
                        updateS = "INSERT into specialedeval "
                                + "( selname, sefname, semidname,sesuffix,sessn,sedateofentry,sedatelastmodified, "
                                + "seuserlogin, sesidno, sestateidnum, svstateuid, "
                                + insertSB.toString() + ") VALUES " + "( '"
                                + LAST + "', '" + FIRST + "','" + MI + "','"
                                + SUFFIX + "','" + SSN + "','" + ENTRYDATE
                                + "','" + LASTMODDATE + "','" + USER + "','"
                                + SIDNO + "', '" + SSN + "', '" + StateID
                                + "', " + valueSB.toString() + ")";
                    }
                    _DLINK.executeUpdate(updateS);
                }
            } catch (Exception e) {
                if (e.getMessage().trim().startsWith(
                        "ERROR:  Cannot insert a duplicate key")) {
                    System.out.println(
                            "Skipping duplicate initial eval record for student "
                                    + SSN + "--Report Disseminated Date: "
                                    + evalDateS);
                } else {
                    e.printStackTrace();
                    System.out.println(
                            "Exception in insert Initial Eval record: " + e);
                }
            }

            tempS = "";
            partS = "";
            insertSB = new StringBuffer("");
            valueSB = new StringBuffer("");
            startIEInt = compressInfoS.indexOf("IEval", startIEInt + 1);
        } // end big while
        if (removeAll == false)
            LoadCurrentEval(SSN, DistrictCode, "1");
    }

}

package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scBlockSchedFastLoaderLogic {

    /**
     *	reset a student's block schedule.
     */
    public void resetStudentBlockSchedule(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        boolean isafterfirstdayBool = false;
        PreparedStatement schedreadPS = null;
        ResultSet schedreadRS = null;
        HashMap resoHM = null;

        com.belbetec.PamsDataTypes.Types.PamsData uPD = null;
        scSchedprdRecordUtility srecUtil = new scSchedprdRecordUtility();
        scSchedMaintUtility sutil = new scSchedMaintUtility();

        try {
            resoHM = (HashMap) inHM.get("resoHM");

            String yearS = StringUtil.scrub(inHM.get("year").toString());
            String districtS = StringUtil.scrub(inHM.get("district").toString());
            String schoolS = StringUtil.scrub(inHM.get("school").toString());
            String sidnoS = StringUtil.scrub(inHM.get("sidno").toString());
            String lognameS = StringUtil.scrub(inHM.get("logname").toString());
            String sectionS = StringUtil.scrub(inHM.get("section").toString());
            String runtypeS = "", startdateS = "", blocknoS = "", reschedActionS = "";
            String blocksectlistS = "";
            if (inHM.containsKey("runtype")) {
                runtypeS = StringUtil.scrub(inHM.get("runtype").toString());
            }
            if (inHM.containsKey("startdate")) {
                startdateS = StringUtil.scrub(inHM.get("startdate").toString());
            }

            // Block numbers are cleared unless the caller passes clearblockno=false. This happens
            // before the schedule rows are read.
            boolean clearBlknoBool = true;
            if (inHM.containsKey("clearblockno")) {
                clearBlknoBool = Boolean.parseBoolean(inHM.get("clearblockno").toString());
            }
            // This key must be present. Without it the outer catch swallows the failure before
            // anything is cleared or deleted.
            isafterfirstdayBool = Boolean.parseBoolean(inHM.get("isafterfirstdayBool").toString());
            if (clearBlknoBool) {
                clearStudentBlockno(yearS, districtS, schoolS, sidnoS, dlink);
            }

            try {
                if (inHM.containsKey("reschedAction")) {
                    reschedActionS = StringUtil.scrub((String) inHM.get("reschedAction"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("blockno")) {
                    blocknoS = StringUtil.scrub((String) inHM.get("blockno"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("blocksectlist")) {
                    blocksectlistS = (String) inHM.get("blocksectlist");
                    // Backticks stand for single quotes. A list that already holds quotes is kept
                    // as given rather than reformatted.
                    blocksectlistS = blocksectlistS.replaceAll("`", "'");
                    if (!blocksectlistS.contains("'")) {
                        blocksectlistS = StringUtil.formatCSV(blocksectlistS, false);
                    }
                    blocksectlistS = (blocksectlistS == null ? "" : blocksectlistS.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                String readschedS = "select * from schedprd where scyear=? and scdistrict=? "
                        + "and scschool=? and scsidno=? ";
                if (!sectionS.equals("")) {
                    readschedS += " and scsec=?";
                }
                // The block filter applies only to a sections-only reschedule that names a block.
                // Otherwise every matching schedule row is read and passed to the delete.
                boolean blockFilterBool = reschedActionS.equals(getSectionsOnlyString()) && !blocknoS.equals("");
                Vector<String> blocksectV = new Vector<>(1, 1);
                if (blockFilterBool) {
                    // block sections carry "7.<blockno>" in scfloat9
                    readschedS += "and (("
                            + "scfloat9 is not null and scfloat9::text = ? "
                            + ") ";
                    if (!blocksectlistS.equals("")) {
                        blocksectV = splitSectionList(blocksectlistS);
                        StringBuilder placeholdersSB = new StringBuilder();
                        for (int pI = 0; pI < blocksectV.size(); pI++) {
                            placeholdersSB.append(pI == 0 ? "?" : ",?");
                        }
                        readschedS += " or (scsec in (" + placeholdersSB.toString() + ")) ";
                    }
                    readschedS += ") ";
                }

                schedreadPS = dlink.prepareStatement(readschedS, false);
                schedreadPS.setString(1, yearS);
                schedreadPS.setString(2, districtS);
                schedreadPS.setString(3, schoolS);
                schedreadPS.setString(4, sidnoS);
                // Placeholders are numbered in the order their clauses were appended above: the
                // four keys, then scsec, then the scfloat9 value, then the block section list.
                // Reordering either side shifts every later binding.
                int nextParamI = 5;
                if (!sectionS.equals("")) {
                    schedreadPS.setString(nextParamI++, sectionS);
                }
                if (blockFilterBool) {
                    // For blockno "3" the bound value is "7.3", compared against the text form of
                    // scfloat9.
                    schedreadPS.setString(nextParamI++, "7." + blocknoS);
                    for (String blocksectS : blocksectV) {
                        schedreadPS.setString(nextParamI++, blocksectS);
                    }
                }
                schedreadRS = schedreadPS.executeQuery();
            } catch (Exception exreader) {
                exreader.printStackTrace();
                schedreadRS = null;
            }
            
            if (isafterfirstdayBool) {
                if (schedreadRS != null && schedreadRS.first()) {
                    srecUtil.writetoschedchange(schedreadRS, yearS, districtS, schoolS, dlink, lognameS, startdateS, "");
                }
            }

            // The rows are read before this delete so that the loop below can lower the counts for
            // each removed record.
            deleteStuSchedRecs(yearS, districtS, schoolS, sidnoS, dlink, sectionS, reschedActionS, blocknoS,
                    blocksectlistS, SA, runtypeS);

            // The loop rewinds with first() after the same rows were already visited for the
            // change log, so the result set must support repositioning.
            if (schedreadRS != null && schedreadRS.first()) {
                do {
                    String msectS = StringUtil.scrub(schedreadRS.getString("scsec"));
                    String msemeS = StringUtil.scrub(schedreadRS.getString("scgrdprd"));

                    // Inside a do-while, continue jumps to the next() test, so rows without a
                    // section or period are skipped without ending the loop.
                    if (msectS.equals("") || msemeS.equals("")) {
                        continue;
                    }

                    String remoteschS = schoolS;
                    String remotedistS = districtS;
                    int recnumI = -1;
                    try {
                        if (resoHM != null && resoHM.size() > 0
                                && resoHM.containsKey(msectS)) {
                            com.belbetec.PamsDataTypes.Types.scMastSchedRecord tmrec
                                    = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord) resoHM.get(msectS);
                            recnumI = tmrec.getRecnum();
                            remoteschS = StringUtil.scrub(tmrec.getVocSchool());
                            remotedistS = StringUtil.scrub(tmrec.getVocDistrict());
                            tmrec = null;
                        }
                    } catch (Exception getrem) {
                        getrem.printStackTrace();
                    }

                    try {
                        // Each removed row lowers its section count by one. Sections not found in
                        // resoHM use recnum -1 and the student's own school and district.
                        uPD = updateresocnts(msectS, msemeS, -1, districtS, schoolS,
                                remoteschS, remotedistS, yearS, dlink, sutil, recnumI);
                        try {
                            if (uPD != null && uPD.getRowCount() > 0) {
                                // Row 0 holds an error flag and row 1 its message. The error is
                                // logged only when the flag is "true" and the message is not
                                // empty.
                                String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
                                String errmsgS2 = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
                                if (haserrS.equals("true") && !errmsgS2.equals("")) {
                                    Exception e = new Exception(errmsgS2);
                                    miscLogFile.logStackTrace(lognameS, "Block Fast Loader "
                                            + "(auto scheduling) count update after deletion",
                                            errmsgS2, e.getStackTrace());
                                }
                            }
                        } catch (Exception uerr) {
                            uerr.printStackTrace();
                        }
                        uPD = null;
                    } catch (Exception upcnts) {
                        upcnts.printStackTrace();
                    }
                } while (schedreadRS.next());
            }
            // When the read failed, schedreadRS is null and this close fails silently.
            try {
                schedreadRS.close();
                schedreadRS = null;
            } catch (Exception dblcls) {
            }
        } catch (Exception resetstu) {
            resetstu.printStackTrace();
        }
        sutil = null;
        srecUtil = null;
    }

    /**
     * read the students to include in an automatic scheduling run. <br>
     * for "alter" and "seq" runs the students are scheduled right away,
     * otherwise the header names, student info, errors and iowa ranges are returned.
     */
    public PamsData createStuListForScheduling(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        Vector headV = new Vector<>(1, 1);
        Vector dataV = new Vector<>(1, 1);
        String permS = "NA";
        if (inHM.containsKey("permissions")) {
            permS = inHM.get("permissions").toString();
        }
        permS = StringUtil.scrub(permS);
        // Any permission other than "RW", including a missing one ("NA"), returns only the error
        // code and the permission that was seen.
        if (!permS.equals("RW")) {
            headV.addElement("filler");
            headV.addElement("permerr");
            headV.addElement("newperm");
            dataV.addElement(new Vector<>(1, 1));
            dataV.addElement("m001517");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }

        String schedtypeS = inHM.get("schedtype").toString();
        schedtypeS = StringUtil.scrub(schedtypeS);
        // Only these four schedule types are accepted. Any other type returns an error code with
        // an empty header.
        if (!schedtypeS.equals("alter") && !schedtypeS.equals("seq") && !schedtypeS.equals("cap")
                && !schedtypeS.equals("iowascores")) {
            dataV = new Vector<>(1, 1);
            dataV.addElement(new Vector<>(1, 1));
            dataV.addElement("m001569");
            return new PamsData(headV, dataV);
        }

        Vector headernamesV = (Vector) inHM.get("headernames");
        if (headernamesV == null) {
            headernamesV = new Vector<>(1, 1);
        }
        String yearS = StringUtil.scrub((String) inHM.get("year"));
        String districtS = StringUtil.scrub((String) inHM.get("district"));
        String schoolS = StringUtil.scrub((String) inHM.get("school"));
        String schedgradeS = StringUtil.scrub((String) inHM.get("schedgrade"));
        String startdateS = StringUtil.scrub((String) inHM.get("startdate"));
        String iowayearS = "";
        if (inHM.containsKey("iowayear")) {
            iowayearS = StringUtil.scrub((String) inHM.get("iowayear"));
        }
        String iowaRangeS = "";
        if (inHM.containsKey("iowaRange")) {
            iowaRangeS = StringUtil.scrub((String) inHM.get("iowaRange"));
        }

        Date asofdateD = (Date) inHM.get("asofdate");
        String asofdateS = "";
        if (asofdateD != null) {
            try {
                // The date is formatted and then parsed back into a SQL date. A failure at either
                // step leaves asofdateSQD null.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                asofdateS = StringUtil.scrub(sdf.format(asofdateD));
                sdf = null;
            } catch (Exception gdate) {
                gdate.printStackTrace();
                asofdateS = "";
            }
        }
        java.sql.Date asofdateSQD = null;
        if (!asofdateS.equals("")) {
            try {
                asofdateSQD = StringUtil.parseSqlDate(asofdateS, "MM/dd/yyyy");
            } catch (Exception pdate) {
                pdate.printStackTrace();
            }
        }

        // indexOf gives -1 when the headers have no "tot" column.
        Vector retdataV = readStusForAutoSched(yearS, districtS, schoolS, schedgradeS, asofdateSQD, dlink,
                headernamesV.indexOf("tot"), schedtypeS, iowayearS, iowaRangeS, headernamesV);
        if (retdataV == null) {
            retdataV = new Vector<>(1, 1);
        }

        Vector retheadV = new Vector<>(1, 1);
        Vector dataheadV = new Vector<>(1, 1);
        for (int hI = 0; hI < headernamesV.size(); hI++) {
            dataheadV.addElement(StringUtil.scrub(headernamesV.elementAt(hI).toString()));
        }
        // The header holds four groups in the order columns, student info, errors and iowa ranges,
        // matching the positions in retdataV.
        retheadV.addElement((Vector) dataheadV.clone());
        dataheadV = null;
        Vector stuinfoheaderV = new Vector<>(1, 1);
        stuinfoheaderV.addElement("stuinfoHashmap");
        retheadV.addElement((Vector) stuinfoheaderV.clone());
        stuinfoheaderV = null;
        Vector errheadV = new Vector<>(1, 1);
        errheadV.addElement("errmsg");
        retheadV.addElement((Vector) errheadV.clone());
        errheadV = null;
        Vector iowarangesheadV = new Vector<>(1, 1);
        iowarangesheadV.addElement("iowarangesVector");
        retheadV.addElement((Vector) iowarangesheadV.clone());
        iowarangesheadV = null;

        try {
            // If retdataV has fewer than three elements, this throws and is caught, and processing
            // continues as if there were no errors.
            Vector errorV = (Vector) retdataV.elementAt(2);
            if (errorV == null) {
                errorV = new Vector<>(1, 1);
            }
            // Only the first error message is returned to the caller.
            if (errorV.size() > 0) {
                try {
                    dataV = new Vector<>(1, 1);
                    dataV.addElement(new Vector<>(1, 1));
                    dataV.addElement(errorV.elementAt(0).toString());
                } catch (Exception geterr) {
                    geterr.printStackTrace();
                }
                return new PamsData(headV, dataV);
            }
        } catch (Exception readerr) {
            readerr.printStackTrace();
        }

        // The "cap" and "iowascores" types only return the list; "alter" and "seq" go on to
        // schedule.
        if (!schedtypeS.equals("alter") && !schedtypeS.equals("seq")) {
            return new PamsData(retheadV, retdataV);
        }

        Vector stuinfoV = (Vector) retdataV.elementAt(1);
        if (stuinfoV == null) {
            stuinfoV = new Vector<>(1, 1);
        }
        HashMap studentHM = new HashMap<>();
        try {
            studentHM = (HashMap) stuinfoV.elementAt(0);
        } catch (Exception getinfo) {
            getinfo.printStackTrace();
        }
        if (studentHM == null) {
            studentHM = new HashMap<>();
        }
        // inHM is changed in place. The student map comes from the first student-info element and
        // is passed on to autoScheduleStudents.
        inHM.put("stuinfoHM", studentHM);
        inHM.put("startdate", startdateS);
        return autoScheduleStudents(inHM, dlink, SA);
    }

    /**
     * split a comma separated section list (optionally single quoted) into its values.
     */
    private Vector<String> splitSectionList(String listS) {
        Vector<String> valuesV = new Vector<>(1, 1);
        // The limit -1 keeps trailing empty values, so "'A','B'," yields "A", "B" and "".
        for (String partS : listS.split(",", -1)) {
            String valS = partS.trim();
            if (valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'")) {
                // Doubled quotes inside a quoted value are unescaped, so "'O''N'" becomes O'N.
                valS = valS.substring(1, valS.length() - 1).replace("''", "'");
            }
            valuesV.addElement(valS);
        }
        return valuesV;
    }
} // end of scBlockSchedFastLoaderLogic

package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scBlockRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * Description: Logic for block scheduling.
 */
public class scBlockSchedFastLoaderLogic {

    /**
     * Builds a block record from the current result row, using the load of the given semester,
     * or an empty record holding only the class period when setemptyBool is set.
     */
    public scBlockRecord loadSingleRecord(ResultSet rs, PCLDataLink pcl, boolean setemptyBool, String emptyclspdS, int semesterI)  throws Exception {
        scBlockRecord temp = new scBlockRecord();
        if (!setemptyBool) {
            // With a null result set, the record comes back with no fields set.
            if (rs != null) {
                temp.setBlockyear(rs.getString("blyear"));
                temp.setBlockdistrict(rs.getString("bldistrict"));
                temp.setBlockschool(rs.getString("blschool"));
                temp.setBlockno(rs.getString("blno"));
                temp.setBlockcorpd(rs.getString("blcorpd"));
                temp.setBlockroom(rs.getString("blroom"));
                temp.setBlockcorgp(rs.getString("blcorgp"));
                temp.setBlocktea(rs.getString("bltea"));
                // If reading the load fails, the error is printed and the load is left unset. The
                // remaining fields are still filled.
                try {
                    String loadS = "0";
                    // Only semesters 1 to 4 read a load column. Any other value keeps "0".
                    switch (semesterI) {
                    case 1:
                        loadS = rs.getString("regp1");
                        break;
                    case 2:
                        loadS = rs.getString("regp2");
                        break;
                    case 3:
                        loadS = rs.getString("regp3");
                        break;
                    case 4:
                        loadS = rs.getString("regp4");
                        break;
                    }
                    // A null or blank load is stored as "0".
                    if (loadS == null) {
                        loadS = "";
                    }
                    loadS = loadS.trim();
                    if (loadS.equals("")) {
                        loadS = "0";
                    }
                    temp.setBlockload(loadS);
                } catch (Exception getload) {
                    getload.printStackTrace();
                }
                temp.setBlockcor(rs.getString("blcor"));
                temp.setBlockresec(rs.getString("blresec"));
                temp.setBlockdow(rs.getString("bldow"));
            }
        } else {
            if (emptyclspdS == null) {
                emptyclspdS = "";
            }
            emptyclspdS = emptyclspdS.trim();
            // A blank class period gives null instead of a record.
            if (emptyclspdS.equals("")) {
                return null;
            }
            // A one-digit period is padded, so "3" becomes "03".
            if (emptyclspdS.length() < 2) {
                emptyclspdS = "0" + emptyclspdS;
            }
            // Periods above 8 are blanked, so "09" becomes "". A non-numeric period throws out of
            // the method.
            if (Integer.parseInt(emptyclspdS) > 8) {
                emptyclspdS = "";
            }
            temp.setBlockyear("");
            temp.setBlockdistrict("");
            temp.setBlockschool("");
            temp.setBlockno("");
            temp.setBlockcorpd(emptyclspdS);
            temp.setBlockroom("");
            temp.setBlockcorgp("");
            temp.setBlocktea("");
            temp.setBlockload("");
            temp.setBlockcor("");
            temp.setBlockresec("");
            temp.setBlockdow("");
        }
        return temp;
    }

    public PamsData deleteBlockSchedRecByBlocknoSectSem(String yearS, String districtS, String schoolS, String sectionS, String blocknoS, Vector semestersV, PCLDataLink dlink, String lognameS, boolean delBlockHeaderBool, String permS, secAdd SA) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("delcnt");
        dataV.addElement("");
        permS = StringUtil.scrub(permS);
        // Anything other than exactly "RW" after scrubbing returns permerr and newperm in place of
        // delcnt.
        if (!permS.equals("RW")) {
            headV = new Vector(1, 1);
            dataV = new Vector(1, 1);
            headV.addElement("permerr");
            dataV.addElement("m001524");
            headV.addElement("newperm");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }
        yearS = StringUtil.scrub(yearS);
        districtS = StringUtil.scrub(districtS);
        schoolS = StringUtil.scrub(schoolS);
        sectionS = StringUtil.scrub(sectionS);
        blocknoS = StringUtil.scrub(blocknoS);
        lognameS = StringUtil.scrub(lognameS);

        if (semestersV == null) {
            semestersV = new Vector(1, 1);
        }
        // With no semesters, delcnt is returned as "" rather than a number.
        if (semestersV.size() < 1) {
            return new PamsData(headV, dataV);
        }
        String semS = "";
        String semestersS = "";
        // Blank entries are skipped and the rest are quoted, so ["1"," ","3"] gives "'1','3'".
        for (int sI = 0; sI < semestersV.size(); sI++) {
            semS = StringUtil.scrub(semestersV.elementAt(sI).toString());
            if (!semS.equals("")) {
                if (!semestersS.equals("")) {
                    semestersS += (",'" + semS + "'");
                } else {
                    semestersS = "'" + semS + "'";
                }
            }
        }
        if (semestersS == null) {
            semestersS = "";
        }
        semestersS = semestersS.trim();
        if (semestersS.equals("")) {
            return new PamsData(headV, dataV);
        }
        PamsData delPD = null;
        // A failed delete is printed and the count stays 0.
        try {
            delPD = deleteBlockSchedulesBySectSem(dlink, districtS, schoolS, blocknoS, sectionS, semestersS, delBlockHeaderBool, yearS, SA);
        } catch (Exception delrec) {
            delrec.printStackTrace();
        }
        int dcntI = 0;
        try {
            if ((delPD != null) && (delPD.getRowCount() > 0)) {
                dcntI = Integer.parseInt(delPD.get_ROWS().elementAt(0).toString());
            }
        } catch (Exception getdelcnt) {
            getdelcnt.printStackTrace();
        }
        delPD = null;
        // On success, delcnt is replaced by an Integer count.
        dataV.setElementAt(dcntI, 0);
        return new PamsData(headV, dataV);
    }

    public PamsData deleteEntireBlock(HashMap params, PCLDataLink dlink, secAdd SA) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        String country = "";
        if (params.containsKey("country")) {
            country = StringUtil.scrub((String) params.get("country"));
        }
        String permS = "NA";
        if (params.containsKey("permissions")) {
            permS = params.get("permissions").toString();
        }
        permS = StringUtil.scrub(permS);
        if (!permS.equals("RW")) {
            headV.addElement("permerr");
            dataV.addElement("m001525");
            headV.addElement("newperm");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }
        // These values are not scrubbed here. The delete method scrubs them itself.
        String yearS = "";
        String districtS = "";
        String schoolS = "";
        String blocknoS = "";
        String sectionS = "";
        String semestersS = "";
        if (params.containsKey("year")) {
            yearS = params.get("year").toString();
        }
        if (params.containsKey("district")) {
            districtS = params.get("district").toString();
        }
        if (params.containsKey("school")) {
            schoolS = params.get("school").toString();
        }
        if (params.containsKey("blno")) {
            blocknoS = params.get("blno").toString();
        }
        PamsData pd1 = deleteBlockSchedulesBySectSem(dlink, districtS, schoolS, blocknoS, "", "", true, yearS, SA);
        // The first call clears the rows with no section and no semester. This one clears every
        // sectioned row in semesters 1 to 4.
        PamsData pd2 = deleteBlockSchedulesBySectSem(dlink, districtS, schoolS, blocknoS, "ALL", "'1','2','3','4'", false, yearS, SA);
        int numdelI = 0;
        if ((pd1 != null) && (pd1.getRowCount() > 0)) {
            headV.addElement(pd1.get_HEADER());
            try {
                numdelI = Integer.parseInt(pd1.get_ROWS().elementAt(0).toString());
            } catch (Exception getfd) {
                getfd.printStackTrace();
            }
            dataV.addElement(numdelI);
        }
        if ((pd2 != null) && (pd2.getRowCount() > 0)) {
            // Only the second call's header is kept, while the counts of both calls are summed.
            // For example, 2 + 5 gives 7.
            headV = new Vector(1, 1);
            headV.addElement(pd2.get_HEADER());
            try {
                numdelI += Integer.parseInt(pd2.get_ROWS().elementAt(0).toString());
            } catch (Exception getsd) {
                getsd.printStackTrace();
            }
            // If the first call gave no row, the total is added here. Otherwise it overwrites the
            // first call's count.
            if (dataV.size() == 0) {
                dataV.addElement(numdelI);
            } else {
                dataV.setElementAt(numdelI, 0);
            }
        }
        return new PamsData(headV, dataV);
    }

    public PamsData deleteBlockSchedulesBySectSem(PCLDataLink dlink, String districtS, String schoolS, String blocknoS, String sectionS, String semestersS, boolean delBlockHeaderBool, String yearS, secAdd SA) throws Exception {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("numdeleted");
        try {
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schoolS = StringUtil.scrub(schoolS);
            blocknoS = StringUtil.scrub(blocknoS);
            sectionS = StringUtil.scrub(sectionS);
            String inclsectionS = " blresec=? ";
            if (!delBlockHeaderBool) { // not deleting the header, so match the requested section(s)
                if (sectionS.equals("")) {
                    inclsectionS = " (blresec is null or blresec='') ";
                } else {
                    if (sectionS.equals("ALL")) {
                        inclsectionS = " (blresec is not null and blresec <> '') ";
                    }
                }
            } else { // deleting the header, so match only rows without a section
                sectionS = "";
                inclsectionS = " (blresec is null or blresec='') ";
            }
            Vector semValuesV = splitSemesterList(semestersS);
            String semMarksS = "";
            for (int mI = 0; mI < semValuesV.size(); mI++) {
                semMarksS += (semMarksS.equals("") ? "?" : ",?");
            }
            String inclsemestersS = " blcorgp in (" + semMarksS + ") ";
            // An empty list still splits into one empty value and one "?" mark. Replacing the IN
            // clause here, and skipping the binding below, keeps the markers and the bound values
            // equal in number.
            if (semestersS.equals("")) {
                inclsemestersS = " (blcorgp is null or blcorgp='') ";
            }
            // the block number goes into the statement as a numeric literal
            String delS = "delete from blocks where blyear=? " + "and bldistrict=? and blschool=? " + "and blno=" + new BigInteger(blocknoS) + " " + "and ( " + "(" + " " + inclsemestersS;
            if (!inclsectionS.equals("")) {
                delS += " and " + inclsectionS;
            }
            // delete the header row too
            delS += ") or (blresec is null or blresec='')" + ")";
            PreparedStatement ps = dlink.prepareStatement(delS, false);
            ps.setString(1, yearS);
            ps.setString(2, districtS);
            ps.setString(3, schoolS);
            // Parameters after year, district and school follow the placeholder order: semester
            // values first, then the section.
            int paramI = 4;
            if (!semestersS.equals("")) {
                for (int mI = 0; mI < semValuesV.size(); mI++) {
                    ps.setString(paramI++, semValuesV.elementAt(mI).toString());
                }
            }
            // The section is bound only for the " blresec=? " form. The null, blank and ALL forms
            // have no marker, and header deletes blank the section above.
            if ((!inclsectionS.equals("")) && (!sectionS.equals("")) && (!sectionS.equals("ALL"))) {
                ps.setString(paramI, sectionS);
            }
            int dcntI = ps.executeUpdate();
            // The delete log is written only when rows were removed. A logging failure is printed
            // and does not change the returned count.
            if (dcntI > 0) {
                try {
                    scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
                    srec.writeToDeleteLog(dlink, srec.buildDelHashMap("Block fast loader - updating block schedule deleting section for replacement", districtS, schoolS, "", "blocks", "Block Fast Loader", yearS, sectionS, "", "", semestersS, "", ""), SA);
                    srec = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The count is returned as text. Callers parse it from the first row element.
            dataV.addElement(String.valueOf(dcntI));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PamsData(headV, dataV);
    }

    public PamsData insertNewBlockRecord(HashMap inHM, PCLDataLink dlink) throws Exception {
        // Delegates with a null secAdd.
        return insertNewBlockRecord(inHM, dlink, null);
    }

    /**
     * Splits a semester list such as 'a','b' (or a,b) into its separate values.
     */
    private static Vector splitSemesterList(String listS) {
        // listS must not be null. "'1','3'" gives ["1","3"], "1, 3" gives ["1","3"], and "" gives
        // one empty value.
        Vector valuesV = new Vector(1, 1);
        String trimmedS = listS.trim();
        // Only the quoted form splits on "','". Values inside quotes are not trimmed.
        if ((trimmedS.length() >= 2) && trimmedS.startsWith("'") && trimmedS.endsWith("'")) {
            String[] partsA = trimmedS.substring(1, trimmedS.length() - 1).split("','", -1);
            for (int pI = 0; pI < partsA.length; pI++) {
                valuesV.addElement(partsA[pI]);
            }
        } else {
            String[] partsA = trimmedS.split(",", -1);
            for (int pI = 0; pI < partsA.length; pI++) {
                valuesV.addElement(partsA[pI].trim());
            }
        }
        return valuesV;
    }

    public PamsData insertNewBlockRecord(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        String country = "";
        if (inHM.containsKey("country")) {
            country = StringUtil.scrub((String) inHM.get("country"));
        }
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        String permS = "NA";
        if (inHM.containsKey("permissions")) {
            permS = inHM.get("permissions").toString();
        }
        permS = StringUtil.scrub(permS);
        if (!permS.equals("RW")) {
            headV.addElement("permerr");
            dataV.addElement("e001031");
            headV.addElement("newperm");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }
        // The result always has semesters, newblockno and inserr in slots 0, 1 and 2. The
        // permission error replaces this layout with permerr and newperm.
        headV.addElement("semesters");
        headV.addElement("newblockno");
        headV.addElement("inserr");
        dataV.addElement(new Vector(1, 1));
        dataV.addElement("");
        dataV.addElement("");
        String blocknoS = "";
        try {
            Vector semestersV = (Vector) inHM.get("semesters");
            if (semestersV == null) {
                semestersV = new Vector(1, 1);
            }
            dataV.setElementAt((Vector) semestersV.clone(), 0);
            String yearS = "";
            String districtS = "";
            String schoolS = "";
            String sectionS = "";
            String cpS = "";
            String coursenameS = "";
            String coursegradeS = "";
            String roomS = "";
            String teacherS = "";
            String daysOtermS = "";
            String blocknameS = "";
            String blockhrteaS = "";
            String blockhrnoS = "";
            String blockhrgradeS = "";
            String blockhrloadS = "";
            String carryoverS = "";
            String hrteaidS = "";
            String blocknotesS = "";
            String counselorS = "";
            String advisorS = "";
            if (inHM.containsKey("year")) {
                yearS = StringUtil.scrub(inHM.get("year").toString());
            }
            if (inHM.containsKey("district")) {
                districtS = StringUtil.scrub(inHM.get("district").toString());
            }
            if (inHM.containsKey("school")) {
                schoolS = StringUtil.scrub(inHM.get("school").toString());
            }
            if (inHM.containsKey("section")) {
                sectionS = StringUtil.scrub(inHM.get("section").toString());
            }
            if (inHM.containsKey("blno")) {
                blocknoS = StringUtil.scrub(inHM.get("blno").toString());
            }
            if (inHM.containsKey("classperiod")) {
                cpS = StringUtil.scrub(inHM.get("classperiod").toString());
            }
            if (inHM.containsKey("coursename")) {
                coursenameS = StringUtil.scrub(inHM.get("coursename").toString());
            }
            if (inHM.containsKey("coursegrade")) {
                coursegradeS = StringUtil.scrub(inHM.get("coursegrade").toString());
            }
            if (inHM.containsKey("room")) {
                roomS = StringUtil.scrub(inHM.get("room").toString());
            }
            if (inHM.containsKey("teacher")) {
                teacherS = StringUtil.scrub(inHM.get("teacher").toString());
            }
            if (inHM.containsKey("dow")) {
                daysOtermS = StringUtil.scrub(inHM.get("dow").toString());
            }
            if (inHM.containsKey("blname")) {
                blocknameS = StringUtil.scrub(inHM.get("blname").toString());
            }
            if (inHM.containsKey("blhrtea")) {
                blockhrteaS = StringUtil.scrub(inHM.get("blhrtea").toString());
            }
            if (inHM.containsKey("blhrno")) {
                blockhrnoS = StringUtil.scrub(inHM.get("blhrno").toString());
            }
            if (inHM.containsKey("blhrgrade")) {
                blockhrgradeS = StringUtil.scrub(inHM.get("blhrgrade").toString());
            }
            if (inHM.containsKey("blhrload")) {
                blockhrloadS = StringUtil.scrub(inHM.get("blhrload").toString());
            }
            if (inHM.containsKey("carryover")) {
                carryoverS = StringUtil.scrub(inHM.get("carryover").toString());
            }
            if (inHM.containsKey("hrteaid")) {
                hrteaidS = StringUtil.scrub(inHM.get("hrteaid").toString());
            }
            if (inHM.containsKey("blnotes")) {
                blocknotesS = StringUtil.scrub(inHM.get("blnotes").toString());
            }
            if (inHM.containsKey("counselor")) {
                counselorS = StringUtil.scrub(inHM.get("counselor").toString());
            }
            if (inHM.containsKey("advisor")) {
                advisorS = StringUtil.scrub(inHM.get("advisor").toString());
            }
            // One-character grades are padded before truncation, so "9" becomes "09" and still
            // fits three characters.
            if ((!blockhrgradeS.equals("")) && (blockhrgradeS.length() < 2)) {
                blockhrgradeS = "0" + blockhrgradeS;
            }
            if ((!coursegradeS.equals("")) && (coursegradeS.length() < 2)) {
                coursegradeS = "0" + coursegradeS;
            }

            String hrcorpdS = "";
            String hrcorgpS = "";
            if (inHM.containsKey("hrcorpd")) {
                hrcorpdS = StringUtil.scrub(inHM.get("hrcorpd").toString());
            }
            if (inHM.containsKey("hrcorgp")) {
                hrcorgpS = StringUtil.scrub(inHM.get("hrcorgp").toString());
            }
            boolean delBlockHeaderBool = false;
            // With no block number given, a new one is requested. If that also comes back blank,
            // e001229 is returned.
            if (blocknoS.equals("")) {
                blocknoS = StringUtil.scrub(getNewBlockNumber(dlink, yearS, districtS, schoolS));
            }
            if (blocknoS.equals("")) {
                dataV.setElementAt("e001229", 2);
                return new PamsData(headV, dataV);
            }
            // Default header period is 1 and default header group is 2.
            if (hrcorpdS.equals("")) {
                hrcorpdS = "1";
            }
            if (hrcorgpS.equals("")) {
                hrcorgpS = "2";
            }
            blockhrnoS = StringUtil.truncate(blockhrnoS, 9);
            blockhrgradeS = StringUtil.truncate(blockhrgradeS, 3);
            blockhrloadS = StringUtil.scrub(blockhrloadS);
            carryoverS = StringUtil.truncate(carryoverS, 1);
            hrteaidS = StringUtil.truncate(hrteaidS, 10);
            sectionS = StringUtil.scrub(sectionS);
            schoolS = StringUtil.truncate(schoolS, 12);
            districtS = StringUtil.truncate(districtS, 4);
            blocknameS = StringUtil.truncate(blocknameS, 25);
            roomS = StringUtil.truncate(roomS, 9);
            coursenameS = StringUtil.truncate(coursenameS, 16);
            coursegradeS = StringUtil.truncate(coursegradeS, 3);
            teacherS = StringUtil.truncate(teacherS, 25);
            cpS = StringUtil.truncate(cpS, 2);
            yearS = StringUtil.truncate(yearS, 4);
            daysOtermS = StringUtil.truncate(daysOtermS, 9);
            blockhrteaS = StringUtil.truncate(blockhrteaS, 25);
            blocknotesS = StringUtil.truncate(blocknotesS, 255);
            counselorS = StringUtil.truncate(counselorS, 25);
            advisorS = StringUtil.truncate(advisorS, 25);
            String time = getLDate();
            if (time == null) {
                time = "";
            }
            time = time.trim();
            time = StringUtil.truncate(time, 22);
            // The class period is padded after truncation to two characters, so "5" becomes "05".
            if ((!cpS.equals("")) && (cpS.length() < 2)) {
                cpS = "0" + cpS;
            }
            String semestersS = "";
            String tsemS = "";
            for (int sI = 0; sI < semestersV.size(); sI++) {
                tsemS = StringUtil.scrub(semestersV.elementAt(sI).toString());
                if (!tsemS.equals("")) {
                    if (!semestersS.equals("")) {
                        semestersS += (",'" + tsemS + "'");
                    } else {
                        semestersS = "'" + tsemS + "'";
                    }
                }
            }
            semestersS = semestersS.trim();
            // The sort decides the insert order. It needs mutually comparable elements such as all
            // Strings, or it throws and is reported through inserr. The caller's copy in slot 0
            // was cloned earlier, so it keeps the original order.
            Collections.sort(semestersV);
            // The count includes blank entries. The loop skips those without inserting.
            int insertCntI = semestersV.size();
            if (blocknoS.equals("")) {
                dataV.setElementAt("e001229", 2);
                return new PamsData(headV, dataV);
            }
            // Existing rows for this block, section and semesters are removed first, so the
            // inserts replace them. The result of the delete is not checked.
            deleteBlockSchedulesBySectSem(dlink, districtS, schoolS, blocknoS, sectionS, semestersS, delBlockHeaderBool, yearS, SA);
            String semS = "";
            for (int sI = 0; sI < insertCntI; sI++) {
                semS = "";
                try {
                    semS = semestersV.elementAt(sI).toString();
                } catch (Exception getsem) {
                    getsem.printStackTrace();
                }
                if (semS == null) {
                    semS = "";
                }
                semS = semS.trim();
                if (!semS.equals("")) {
                    // A blank load becomes 0 so the parse below succeeds. A non-numeric load
                    // throws and ends the loop, with the message placed in inserr.
                    if (blockhrloadS.equals("")) {
                        blockhrloadS = "0";
                    }
                    // the block number goes into the statement as a numeric literal
                    String insS = "insert into blocks (blno,blname,blhroom,blhrtea,blhrgrade,blhrcorpd,blhrcorgp,blhrload,blcorgp,blcorpd,blcor,bltea,blload,blresec,bldistrict,blschool,blyear,blchange,blcreate,blbool1,blbool2,blchar0,blnotes,blroom,bldow,blcounselor,bladvisor) values (" + new BigInteger(blocknoS) + ",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'" + time + "','" + time + "',?,?,?,?,?,?," + "?,?)";
                    PreparedStatement iPS = dlink.prepareStatement(insS);
                    iPS.setString(1, blocknameS);
                    iPS.setString(2, blockhrnoS);
                    iPS.setString(3, blockhrteaS);
                    iPS.setString(4, blockhrgradeS);
                    // Header period and group are parsed and reprinted, so "01" is stored as "1".
                    // Non-numeric text throws.
                    iPS.setString(5, String.valueOf(Integer.parseInt(hrcorpdS)));
                    iPS.setString(6, String.valueOf(Integer.parseInt(hrcorgpS)));
                    iPS.setInt(7, Integer.parseInt(blockhrloadS));
                    iPS.setString(8, semS);
                    iPS.setString(9, cpS);
                    iPS.setString(10, coursenameS);
                    iPS.setString(11, teacherS);
                    // blload is always 0 on insert.
                    iPS.setInt(12, 0);
                    iPS.setString(13, sectionS);
                    iPS.setString(14, districtS);
                    iPS.setString(15, schoolS);
                    iPS.setString(16, yearS);
                    iPS.setString(17, carryoverS);
                    // blbool2 is always "N" on insert.
                    iPS.setString(18, "N");
                    iPS.setString(19, hrteaidS);
                    iPS.setString(20, blocknotesS);
                    iPS.setString(21, roomS);
                    iPS.setString(22, daysOtermS);
                    iPS.setString(23, counselorS);
                    iPS.setString(24, advisorS);
                    iPS.executeUpdate();
                }
            }
        } catch (Exception insnew) {
            insnew.printStackTrace();
            String errmsg = "e000000 " + insnew.toString();
            dataV.setElementAt(errmsg, 2);
        }
        // The block number is reported even after a failure. The early e001229 returns leave it
        // blank.
        dataV.setElementAt(blocknoS, 1);
        return new PamsData(headV, dataV);
    }

}

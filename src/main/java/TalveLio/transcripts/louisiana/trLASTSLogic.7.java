package TalveLio.transcripts.louisiana;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.transcripts.trExitExam;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class trLASTSLogic {

    private String getGradDate(PCLDataLink dlink, HashMap sblccodes, String district, String school, String year, Date graduationdate, Date leavedate, Date defaultDate, String leavecode, String sblccode) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
        if (!leavecode.isEmpty()) {
            String lcode = "61,70,71,80";
            int indexOf = lcode.indexOf(leavecode);
            if (indexOf < 0) {
                return "";
            }
        }
        if (graduationdate != null) {
            return sdf.format(graduationdate);
        }
        if (!sblccode.isEmpty()) {
            String value = StringUtil.scrub((String) sblccodes.get(sblccode));
            if (value.contains("Retained")) {
                return "";
            }
        }
        if (leavedate != null) {
            return sdf.format(leavedate);
        }

        try {
            Date rec = null;
            String sql = "SELECT clgraduation,clend from calendar where cldistrict ='" + district + "'"
                    + " and clschool ='" + school + "' and clyear ='" + year + "'" + " and cltype = '10' and clgr12 = 'Y'";
            Date lastDay = null;
            try {
                ResultSet rs = dlink.executeQuery(sql, false);
                rs.last();
                try {
                    lastDay = rs.getDate("clend");
                } catch (Exception e) {
                }
                Date currentDate = new Date();
                if (currentDate.equals(defaultDate) && lastDay != null) {
                    currentDate = lastDay;
                }
                if (rs.first()) {
                    try {
                        rec = rs.getDate("clgraduation");
                        if (rec == null) {
                            System.out.println("clgraduation is null: returning: " + sdf.format(currentDate));
                            return sdf.format(currentDate);
                        }
                    } catch (NullPointerException npe) {
                        System.out.println("clgraduation is null: returning: " + sdf.format(currentDate));
                        return sdf.format(currentDate);
                    }
                }
                rs.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            if (rec == null) {
                rec = get_700_grad_date(dlink, district, year);
            }
            return rec == null ? "" : sdf.format(rec);
        } catch (IllegalArgumentException illegalArgumentException) {
            System.out.println("Invalid date, please ensure that any dates on the setup are of valid syntax.");
            return sdf.format(new Date());
        }
    }

    private Date get_700_grad_date(PCLDataLink dlink, String district, String year) {
        Date rec = null;
        String sql = "SELECT clgraduation,clend from calendar where cldistrict ='" + district + "'"
                + " and clschool ='700' and clyear ='" + year + "'" + " and cltype = '10' and clgr12 = 'Y'";
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.first()) {
                rec = rs.getDate("clgraduation");
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return rec;
    }

    private String get_diplomaEndorsement(PCLDataLink dlink, String district, String year, String sidno) {
        String diploma = "";
        String sql = "select vodiploma_end2 from vocational where vodistrict ='" + district + "' and voyear ='" + year + "' and"
                + " vosidno ='" + sidno + "' limit 1";
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.first()) {
                String value = String.valueOf(rs.getString("vodiploma_end2")).trim();
                if (value.equals("null")) {
                    value = "";
                }
                diploma = value;
            }
            rs.close();
        } catch (SQLException sqle) {
            System.out.println("error at get_diplomaEndorsement " + sqle);
            sqle.printStackTrace();
        }
        return diploma;
    }

    private String find_vocationalCode(PCLDataLink dlink, String district, String year, String sidno, String diplomaPathway) {
        String voCode = "";
        String voCode1 = "";
        String voCode2 = "";
        String voCode3 = "";
        String voCode4 = "";
        String voCareer = "";
        String sql = "select vovotype1, vovotype2, vovotype3, vovotype4, vocareeroption from vocational where vosidno = '" + sidno + "' and voyear <= '" + year + "' and vodistrict = '" + district + "' order by voyear";
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.last()) {
                voCode1 = StringUtil.scrub(rs.getString("vovotype1"));
                voCode2 = StringUtil.scrub(rs.getString("vovotype2"));
                voCode3 = StringUtil.scrub(rs.getString("vovotype3"));
                voCode4 = StringUtil.scrub(rs.getString("vovotype4"));
                voCareer = StringUtil.scrub(rs.getString("vocareeroption"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!voCode1.isEmpty()) {
            voCode1 = "0" + voCode1;
        } else {
            voCode1 = "   ";
        }
        if (!voCode2.isEmpty()) {
            voCode2 = "0" + voCode2;
        } else {
            voCode2 = "   ";
        }
        if (!voCode3.isEmpty()) {
            voCode3 = "0" + voCode3;
        } else {
            voCode3 = "   ";
        }
        if (!voCode4.isEmpty()) {
            voCode4 = "0" + voCode4;
        } else {
            voCode4 = "   ";
        }
        if (!voCode1.equals("   ")) {
            voCode = voCode1;
        } else if (!voCode2.equals("   ")) {
            voCode = voCode2;
        } else if (!voCode3.equals("   ")) {
            voCode = voCode3;
        } else if (!voCode4.equals("   ")) {
            voCode = voCode4;
        }
        if (voCode.length() < 3) {
            voCode = "   ";
        }
        if (diplomaPathway.equals("C6") || diplomaPathway.equals("CA")) {
            voCode = voCareer.isEmpty() ? "   " : voCareer;
            while (voCode.length() < 3) {
                voCode = " " + voCode;
            }
        }
        if (diplomaPathway.equals("CD")) {
            voCode = voCareer.isEmpty() ? "   " : voCareer;
            if (voCareer.contains("CDV") == false) {
                voCode = "   ";
            }
            while (voCode.length() < 3) {
                voCode = " " + voCode;
            }
        }
        return voCode;
    }

    private String[] getGraduationFlag(isInCodeStore inSpec, HashMap assessmentProgram, PCLDataLink dlink, String OUT_district, String sidno, String parameter_enteredELA, String parameter_enteredMATH, String parameter_enteredSCI, String parameter_enteredSS) {
        String[] flagArray = {blank(1), blank(1), blank(1), blank(1), blank(1)};
        if (checkForAct833(inSpec, sidno)) {
            flagArray = getAct833GradFlag(dlink, OUT_district, sidno);
        } else if (checkForLAA1(dlink, assessmentProgram, OUT_district, sidno)) {
            // LAA1 GRAD FLAG
            flagArray = getLAA1GradFlag(dlink, OUT_district, sidno);
            if (!flagArray[0].equals("Y") && !flagArray[0].equals("G")) {
                flagArray = getLAA1GradFlagFromEOC(dlink, OUT_district, sidno);
            }
        } else {
            Boolean exitExamCheck = trExitExam.exam_check(dlink, "US", "LA", OUT_district, sidno);
            if (exitExamCheck) {
                flagArray[0] = "Y";
            }
        }
        return flagArray;
    }

    private String getLocalGPA(PCLDataLink dlink, String gpaType, boolean roundGPA,
            boolean includeReplace, String OUT_district, String LEA, String voyear, String STS,
            String myRank, String myClass, String graddate) {
        String sGpa = "";
        int rank = 0;
        int totstu = 0;
        double gpa = 0;
        ResultSet rs = null;

        String sql = "select gpcumgparawi, gpcumgparawr, gpcumgpaalpui, gpcumgpaalpur, gpcumgpaalpli, gpcumgpaalplr, gpcumgpanumui, gpcumgpanumur, gpcumgpanumli, gpcumgpanumlr,"
                + "gpcumgpaalpposs,gpcumgpanumposs,gprankinclass,gpnuminclass, gpfloat0 from stugpa where "
                + "gpdistrict='" + OUT_district + "' ";
        if (!LEA.equals("700")) {
            sql += " and gpschool='" + LEA + "' ";
        }
        sql += " and gpschool != '700' and gpyear='" + voyear + "' and gpsidno='" + STS + "'";
        try {
            rs = dlink.executeQuery(sql, false);
            if (rs.first()) {
                rank = rs.getInt("gprankinclass");
                totstu = rs.getInt("gpfloat0");
                if (!includeReplace) {
                    if (gpaType.equals("Alpha Raw")) {
                        gpa = rs.getDouble("gpcumgparawr");
                    } else if (gpaType.equals("Alpha Basic")) {
                        gpa = rs.getDouble("gpcumgpaalpur");
                    } else if (gpaType.equals("Alpha Loaded")) {
                        gpa = rs.getDouble("gpcumgpaalplr");
                    } else if (gpaType.equals("Numeric Basic")) {
                        gpa = rs.getDouble("gpcumgpanumur");
                    } else if (gpaType.equalsIgnoreCase("Numeric Loaded")) {
                        gpa = rs.getDouble("gpcumgpanumlr");
                    }
                } else {
                    if (gpaType.equals("Alpha Raw")) {
                        gpa = rs.getDouble("gpcumgparawi");
                    } else if (gpaType.equals("Alpha Basic")) {
                        gpa = rs.getDouble("gpcumgpaalpui");
                    } else if (gpaType.equals("Alpha Loaded")) {
                        gpa = rs.getDouble("gpcumgpaalpli");
                    } else if (gpaType.equals("Numeric Basic")) {
                        gpa = rs.getDouble("gpcumgpanumui");
                    } else if (gpaType.equals("Numeric Loaded")) {
                        gpa = rs.getDouble("gpcumgpanumli");
                    }
                }
            }
            rs.close();
        } catch (SQLException sqle) {
            System.out.println("#6 SQL error: " + sql + " " + sqle);
            sqle.printStackTrace();
        } catch (NullPointerException npe) {
            System.out.println("NullPointer error: " + sql);
        }
        DecimalFormat df;
        if (roundGPA) {
            df = new DecimalFormat("0.0000");
        } else {
            df = new DecimalFormat("0.00000");
        }
        sGpa = df.format(gpa);
        if (sGpa.length() > 5) {
            sGpa = sGpa.substring(0, 6);
        }
        if (debug()) {
            System.out.println("roundGPA: " + roundGPA + " gpa: " + gpa + " sGpa: " + sGpa);
        }
        if (!graddate.equals("")) {
            myRank = String.valueOf(rank);
            myClass = String.valueOf(totstu);
            for (int pos = myRank.length(); pos < 4; pos++) {
                myRank = "0" + myRank;
            }
            for (int pos = myClass.length(); pos < 4; pos++) {
                myClass = "0" + myClass;
            }
            if (Integer.parseInt(myRank) > Integer.parseInt(myClass)) {
                myRank = myClass;
            }
            if (rank >= 1000) {
                myRank = "";
                myClass = "";
            }
        }
        return sGpa;
    }

    /*
     * ACT 833 CODE STARTS HERE
     */
    private boolean checkForAct833(isInCodeStore inSpec, String sidno) {
        boolean isAct833 = false;
        if (inSpec.isInCodeStore(sidno)) {
            String specialcodes = inSpec.getCodesForSTS(sidno);
            if (specialcodes.contains("AC8") || specialcodes.contains("ACS")) {
                isAct833 = true;
            }
        }
        return isAct833;
    }

    private String[] getAct833GradFlag(PCLDataLink dlink, String district, String sidno) {
        String[] flagArray = {blank(1), blank(1), blank(1), blank(1), blank(1)};
        String EOC_UUID = "859b5e6b-e93a-42f7-ba0e-314f8af8930d";
        String EOC_LEVEL_UUID = "aef4053a-32c0-4032-a481-491d049d2c44";
        boolean CATEGORY1 = false;
        boolean CATEGORY2 = false;
        boolean CATEGORY3 = false;

        boolean EXEMPT1 = false;
        boolean EXEMPT2 = false;
        boolean EXEMPT3 = false;
        boolean EXEMPT4 = false;
        boolean EXEMPT5 = false;
        boolean EXEMPT6 = false;

        ResultSet rs = null;
        String sql = "select tscourse, tsvalue from testscore where tscountry = 'US' and tsstate = 'LA'"
                + " and tsdistrict = '" + district + "' "
                + "and tstypeuuid = '" + EOC_UUID + "' "
                + "and tsdefinitionuuid = '" + EOC_LEVEL_UUID + "' "
                + "and tssidno = '" + sidno + "'";
        try {
            if (debug()) {
                System.out.println("getAct833GradFlag: " + sql);
            }
            rs = dlink.executeQuery(sql, false);
            while (rs.next()) {
                String course = StringUtil.scrub(rs.getString("tscourse"));
                String statecourse = StringUtil.scrub(rs.getString("tscourse"));
                String achievement = StringUtil.scrub(rs.getString("tsvalue"));
                if (course.contains("ENGLISH III") || statecourse.contains("ENGLISH III")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY1 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[1] = "A";
                        } else {
                            flagArray[1] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT1 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category1:" + CATEGORY1 + " EXEMPT1:" + EXEMPT1);
                    }
                } else if (course.contains("ENGLISH II") || statecourse.contains("ENGLISH II")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY1 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[1] = "A";
                        } else {
                            flagArray[1] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT2 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category1:" + CATEGORY1 + " EXEMPT2:" + EXEMPT2);
                    }
                } else if (course.contains("ALGEBRA") || statecourse.contains("ALGEBRA")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY2 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[2] = "A";
                        } else {
                            flagArray[2] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT3 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category2:" + CATEGORY2 + " EXEMPT3:" + EXEMPT3);
                    }
                } else if (course.contains("GEOMETRY") || statecourse.contains("GEOMETRY")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY2 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[2] = "A";
                        } else {
                            flagArray[2] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT4 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category2:" + CATEGORY2 + " EXEMPT4:" + EXEMPT4);
                    }
                } else if (course.contains("BIOLOGY") || statecourse.contains("BIOLOGY")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY3 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[3] = "A";
                        } else {
                            flagArray[3] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT5 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category3:" + CATEGORY3 + " EXEMPT5:" + EXEMPT5);
                    }
                } else if (course.contains("HISTORY") || statecourse.contains("HISTORY")) {
                    if (didPassAct833(achievement)) {
                        CATEGORY3 = true;
                        if (achievement.contains("ALTERNATE")) {
                            flagArray[4] = "A";
                        } else {
                            flagArray[4] = "P";
                        }
                    } else if (achievement.contains("EXEMPT")) {
                        EXEMPT6 = true;
                    }
                    if (debug()) {
                        System.out.println("Course:" + course + " State Course:" + statecourse + " Achievement:" + achievement + " Category3:" + CATEGORY3 + " EXEMPT6:" + EXEMPT6);
                    }
                }
            }
            rs.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException sqleClose) {
                    rs = null;
                }
            }
        }
        if (debug()) {
            System.out.println("PASSING EOC CATEGORIES - CATEGORY1:" + (CATEGORY1 || (EXEMPT1 && EXEMPT2)) + " CATEGORY2:" + (CATEGORY2 || (EXEMPT3 && EXEMPT4)) + " CATEGORY3:" + (CATEGORY3 || (EXEMPT5 && EXEMPT6)));
        }
        if ((CATEGORY1 || (EXEMPT1 && EXEMPT2)) && (CATEGORY2 || (EXEMPT3 && EXEMPT4)) && (CATEGORY3 || (EXEMPT5 && EXEMPT6))) {
            flagArray[0] = "Y";
            if (flagArray[1].contains("A") || flagArray[2].contains("A") || flagArray[3].contains("A") || flagArray[4].contains("A")) {
                flagArray[0] = "A";
            }
            if (EXEMPT1 && EXEMPT2 && EXEMPT3 && EXEMPT4 && EXEMPT5 && EXEMPT6) {
                flagArray[0] = "Y"; //Y for all exemptions
            }
        }
        if (flagArray[0].contains("Y")) {
            flagArray[1] = blank(1);
            flagArray[2] = blank(1);
            flagArray[3] = blank(1);
            flagArray[4] = blank(1);
        }
        if (debug()) {
            System.out.println("trExitExam.exam_check_EOC() passed " + flagArray[0]);
        }
        return flagArray;
    }

}

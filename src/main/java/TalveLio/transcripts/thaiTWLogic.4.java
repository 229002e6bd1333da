package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.courseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRow;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.courseRecordUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class thaiTWLogic {

    private static String country = "";


    /**
     * Builds the transcript rows for a student: reads the request parameters, pairs up the
     * semester and final records for each course, applies the credit and filter rules, runs
     * the error checks, and adds any current-schedule and state-description rows.
     */
    @SuppressWarnings("unchecked")
    public static PamsData createRow(secAdd sa, PCLDataLink dlink, ArrayList<transcriptRecord> trRecs, ArrayList<transcriptRecord> grRecs, HashMap hm) {

        PamsData rowRecords = new PamsData();
        boolean useLongName = false;
        String courseLang = "en";

        // A missing key makes toString throw, and any text other than "true" gives false. In both
        // cases useLongName is false.
        try {
            useLongName = Boolean.valueOf(hm.get("useLongName").toString());
        } catch (Exception e) {
            useLongName = false;
        }

        // Thailand always uses long course names, whatever useLongName says.
        if (sa.getCountry().equalsIgnoreCase("TH")) {
            useLongName = true;
        }

        try {
            courseLang = (String) hm.get("reclangcodeS");
        } catch (Exception e) {
            courseLang = "en";
        }

        if (sa.getCountry().equalsIgnoreCase("TH")) {
            try {
                courseLang = (String) hm.get("reclangcodeS");
            } catch (Exception e) {
                courseLang = "th";
            }
        }

        miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> useLongName: " + useLongName);
        miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> courseLang: " + courseLang);

        try {
            Vector recs = new Vector();
            Vector transcript = new Vector();
            courseRecordUtil coUtil = new courseRecordUtil();
            String langType = "";
            boolean showCurrentSched = false;
            double totalCuE = 0.0, totalCuP = 0.0;
            boolean disableErrorCH = false, hideZeroCred = false, stCourseDesc = false, chkStar = false,
                    noFinal = true, finOnly = false, showF = true;
            String transType, district, school, year, sidno, grade;

            // The "school" key is tried only if reading "stuSchool" throws.
            try {
                school = StringUtil.scrub((String) hm.get("stuSchool"));
            } catch (Exception e) {
                try {
                    school = StringUtil.scrub((String) hm.get("school"));
                } catch (Exception es) {
                    school = "";
                    es.printStackTrace();
                }
            }

            try {
                langType = StringUtil.scrub((String) hm.get("langType"));
            } catch (Exception e) {
                langType = "";
            }

            try {
                if (country.equals("")) {
                    country = StringUtil.scrub((String) hm.get("country"));
                }
            } catch (Exception e) {
                country = "US";
            }

            try {
                transType = StringUtil.scrub((String) hm.get("transType"));
            } catch (Exception e) {
                transType = "";
            }

            try {
                district = StringUtil.scrub((String) hm.get("district"));
            } catch (Exception e) {
                district = "";
            }

            // grade
            try {
                grade = StringUtil.scrub((String) hm.get("grade"));
                int gradelvl = Integer.parseInt(StringUtil.scrub((String) hm.get("grade")));
            } catch (Exception e) {
                int gradelvl = 0;
                grade = "";
            }

            // year
            try {
                year = StringUtil.scrub((String) hm.get("year"));
            } catch (Exception e) {
                year = "";
            }

            try {
                sidno = StringUtil.scrub((String) hm.get("sidno"));
            } catch (Exception e) {
                sidno = "";
            }

            try {
                showCurrentSched = Boolean.valueOf(hm.get("showCurYear").toString());
            } catch (Exception e) {
                showCurrentSched = false;
            }

            try {
                disableErrorCH = Boolean.valueOf(hm.get("disableError").toString());
            } catch (Exception e) {
                disableErrorCH = false;
            }

            try {
                stCourseDesc = Boolean.valueOf(hm.get("stCourseDesc").toString());
            } catch (Exception e) {
                stCourseDesc = false;
            }

            try {
                hideZeroCred = Boolean.valueOf(hm.get("hideZeroCred").toString());
            } catch (Exception e) {
                hideZeroCred = false;
            }

            try {
                chkStar = Boolean.valueOf(hm.get("printAst").toString());
            } catch (Exception e) {
                chkStar = false;
            }

            // noFinal defaults to true when absent, so rows without a final are kept.
            try {
                noFinal = Boolean.valueOf(hm.get("noFinal").toString());
            } catch (Exception e) {
                noFinal = true;
            }

            try {
                finOnly = Boolean.valueOf(hm.get("finOnly").toString());
            } catch (Exception e) {
                finOnly = false;
            }

            // showF defaults to true when absent, so failing marks are shown.
            try {
                showF = Boolean.valueOf(hm.get("showF").toString());
            } catch (Exception e) {
                showF = true;
            }

            HashMap allSchools = getAllSchools(sa, dlink, district, year);

            Vector spinfo = getSchoolName(sa, dlink, district, school, year);

            // Stored in hm so it reaches each transcriptRow built from hm below.
            boolean allowPartial = allowPartial(sa, dlink, year, district, school, grade);
            hm.put("allowPartial", allowPartial);

            recs.addAll(trRecs);
            recs.addAll(grRecs);

            int gradeColumn = 3;
            int markColumn = 4;
            int replaceColumn = 6;
            int yearColumn = 5;

            int recColumn = 23;

            // The header order fixes the column indexes used later, for example CP at 15 and CE at
            // 16.
            Vector trRecHead = new Vector();

            trRecHead.add("group");
            trRecHead.add("course");
            trRecHead.add("courseuuid");

            trRecHead.add("S1n");
            trRecHead.add("S1a");
            trRecHead.add("S1year");
            trRecHead.add("S1Replaced");

            trRecHead.add("S2n");
            trRecHead.add("S2a");
            trRecHead.add("S2year");
            trRecHead.add("S2Replaced");

            trRecHead.add("FinalN");
            trRecHead.add("FinalA");
            trRecHead.add("FinalYear");
            trRecHead.add("FinalReplaced");

            trRecHead.add("CP");
            trRecHead.add("CE");
            trRecHead.add("honors");
            trRecHead.add("currGrade");
            trRecHead.add("blank");
            trRecHead.add("stateCode");
            trRecHead.add("gradeSource");

            trRecHead.add("posErrors");

            trRecHead.add("S1Recnum");
            trRecHead.add("S2Recnum");
            trRecHead.add("FRecnum");

            rowRecords.set_HEADER(trRecHead);

            Vector blankRow = new Vector();

            // The blank row has one empty entry per header column.
            for (int n = 0; n < trRecHead.size(); n++)
                blankRow.add("");

            for (int i = 0; i < recs.size(); i++) {

                boolean s1IsSet = false;
                boolean s2IsSet = false;
                boolean fin1IsSet = false;
                transcriptRecord recOne = null;
                transcriptRecord recTwo = null;
                transcriptRecord recThree = null;
                transcriptRecord currRec = (transcriptRecord) recs.elementAt(i);

                // With showF off, a record whose mark contains F never starts a row. The inner
                // loop does not check marks, so such a record can still be paired into another
                // record's row.
                if (showF || !currRec.getTrmark().toUpperCase().contains("F")) {
                    if (currRec.isGradeRec() && DEBUG()) {
                        System.out.println("isGradeRec: " + currRec.getTrcorlocal());
                    }

                    // Each record is consumed once through its used flag. The record that starts a
                    // row takes the slot matching its period and type, and the inner loop fills
                    // the other slots. Records whose type is neither S nor F start a row with
                    // every slot empty.
                    if (!currRec.isUsed()) {
                        if (currRec.getTrrecperiod().trim().equals("1") && currRec.getTrrectype().trim().equals("S")) {
                            recOne = currRec;
                            currRec.setUsed(true);
                            s1IsSet = true;
                        } else if (currRec.getTrrecperiod().trim().equals("2") && currRec.getTrrectype().trim().equals("S")) {
                            recTwo = currRec;
                            currRec.setUsed(true);
                            s2IsSet = true;
                        } else if (currRec.getTrrectype().trim().equals("F")) {
                            recThree = currRec;
                            currRec.setUsed(true);
                            fin1IsSet = true;
                        }

                        for (int j = 0; j < recs.size(); j++) {
                            transcriptRecord compareRec = (transcriptRecord) recs.elementAt(j);

                            if (compareRec.getTrcorlocal().trim().equals("CIVICS (R)") && currRec.getTrcorlocal().equals("CIVICS (R)")) {
                                int i1 = 1;
                            }
                            if (compareRec.isUsed()) {
                                // record has already been used
                            } else if (currRec.getTrcorlocal().equals(compareRec.getTrcorlocal()) &&
                                    (currRec.getTrschyear().equals(compareRec.getTrschyear())) && currRec.isGradeRec() == compareRec.isGradeRec()) {
                                if (compareRec.getTrrecperiod().trim().equals("1") && compareRec.getTrrectype().trim().equals("S") && s1IsSet == false) {
                                    recOne = compareRec;
                                    compareRec.setUsed(true);
                                    s1IsSet = true;

                                } else if (compareRec.getTrrecperiod().trim().equals("2") && compareRec.getTrrectype().trim().equals("S") && s2IsSet == false) {
                                    recTwo = compareRec;
                                    compareRec.setUsed(true);
                                    s2IsSet = true;

                                } else if (compareRec.getTrrectype().trim().equals("F") && fin1IsSet == false) {
                                    recThree = compareRec;
                                    compareRec.setUsed(true);
                                    fin1IsSet = true;
                                }
                            }
                        }

                        String section = "";

                        // The assignments run in reverse priority, so the last one wins. Semester
                        // one's course code is used if present, then semester two's, then the
                        // final's.
                        if (recThree != null)
                            section = ((transcriptRecord) recThree).getTrcorcode().trim();
                        if (recTwo != null)
                            section = ((transcriptRecord) recTwo).getTrcorcode().trim();
                        if (recOne != null)
                            section = ((transcriptRecord) recOne).getTrcorcode().trim();
                        // hm is passed to every transcriptRow, so remoteSite and allowPartial
                        // travel with it and remoteSite is replaced for each row.
                        hm.put("remoteSite", getResourceRemoteSite(dlink, section, hm));

                        transcriptRow trRow = null;
                        trRow = new transcriptRow(recOne, recTwo, recThree, hm);
                        trRow.setSchools(allSchools);

                        String courseName = trRow.getCourseName();
                        int grdLvl = 0;

                        if (trRow != null) {
                            try {
                                grdLvl = Integer.parseInt(trRow.getGradeLvl());
                            } catch (NumberFormatException nfe) {
                                grdLvl = 0;
                            }
                        }

                        // The course record is looked up by name and grade level. A grade level
                        // that is not numeric becomes 0.
                        scCourseRecord scCourseRec = new scCourseRecord(dlink.getConnection(), district, school, grdLvl, courseName, true);

                        coUtil.getCourseRecords(scCourseRec.getCoRecsPD());

                        int CuPIndex = 15;
                        int CuEIndex = 16;

                        // If no course record was found, get(0) throws and the row uses a default
                        // of 1 credit, group 0, code 999999 and 2 semesters.
                        try {
                            trRow.setCoRec((courseRecord) coUtil.getCourseRecordArray().get(0));
                        } catch (Exception e) {
                            courseRecord defaultCourseRec = new courseRecord();
                            defaultCourseRec.setCocredit("1");
                            defaultCourseRec.setCogroup("0");
                            defaultCourseRec.setCocorcode("999999");
                            defaultCourseRec.setCosemesters("2");
                            trRow.setBlankCoRec(defaultCourseRec);
                        }

                        if(useLongName){
                           // Long names are looked up in the language chosen above.
                           trRow.setCourseLongName(getCourseLongName(sa, dlink, district, school, courseName, trRow.getCourseUuid(), courseLang));
                        }

                        // One-semester course: keep only the semester whose grade matches the final
                        if (trRow.getCoRec().getCosemesters().equals("1") && !(trRow.getSemOne() == null || trRow.getSemTwo() == null) && trRow.getFinalRec() != null) {
                            // Semester one is compared first, so if both semesters match the
                            // final, semester two is dropped. Blank grades never count as a match.
                            if (trRow.getFinalRec().getTrgpny().trim().equals(trRow.getSemOne().getTrgpny().trim())) {
                                if (!trRow.getFinalRec().getTrgpny().trim().equals("") && !trRow.getSemOne().getTrgpny().trim().equals("")) {
                                    // The dropped record is marked unused again so the outer loop
                                    // can pick it up for another row.
                                    trRow.getSemTwo().setUsed(false);
                                    trRow.setSemTwo(null);
                                }
                            } else if (trRow.getFinalRec().getTrgpny().trim().equals(trRow.getSemTwo().getTrgpny().trim())) {
                                if (!trRow.getFinalRec().getTrgpny().trim().equals("") && !trRow.getSemTwo().getTrgpny().trim().equals("")) {
                                    trRow.getSemOne().setUsed(false);
                                    trRow.setSemOne(null);
                                }
                            }
                        }

                        trRow.setCredits();

                        scCourseRec = null;

                        Vector tranRow = null;
                        // An empty credit value counts as 0. Earned credit is capped at possible
                        // credit, e.g. CuE 1.0 and CuP 0.5 gives CuE "0.5".
                        double CuE = !trRow.calculateCuE().equals("") ? Double.parseDouble(trRow.calculateCuE()) : 0;
                        double CuP = !trRow.calculateCuP().equals("") ? Double.parseDouble(trRow.calculateCuP()) : 0;
                        if (CuE > CuP) {
                            trRow.CuE = trRow.calculateCuP();
                        }

                        // Final-only mode applies only to rows whose first pass found a final
                        // record.
                        if (finOnly) {
                            if (recThree != null)
                                trRow.setFinOnlyMode();
                        }

                        transcript.add(trRow);

                        try {
                            boolean addRow = true;
                            // A credit value that is not numeric throws here. The catch below logs
                            // it, and the row is not added to rowRecords or to the totals.
                            if (hideZeroCred && !(Float.parseFloat(trRow.getCuE()) > 0)) {
                                addRow = false;
                            }

                            // When noFinal is false, rows without a final record are left out.
                            if (!noFinal && trRow.getFinalRec() == null)
                                addRow = false;

                            // Failing semester marks are blanked but the row is kept. A failing
                            // final mark, below, drops the whole row.
                            if (!showF && trRow.getSemOne() != null && trRow.getSemOne().getTrmark().toUpperCase().contains("F"))
                                trRow.getSemOne().setTrmark("");

                            if (!showF && trRow.getSemTwo() != null && trRow.getSemTwo().getTrmark().toUpperCase().contains("F"))
                                trRow.getSemTwo().setTrmark("");

                            if (!showF && trRow.getFinalRec() != null && trRow.getFinalRec().getTrmark().toUpperCase().contains("F"))
                                addRow = false;

                            // grLevel stays 99 when the grade is not numeric, so the below-grade-9
                            // rule does not apply to it.
                            int grLevel = 99;
                            try {
                                grLevel = Integer.parseInt(currRec.getTrgrade());
                            } catch (Exception e) {
                            }
                            String honorVals = "";

                            if (trRow.getSemOne() != null)
                                honorVals += trRow.getSemOne().getTrcomm();
                            if (trRow.getSemTwo() != null)
                                honorVals += trRow.getSemTwo().getTrcomm();
                            if (trRow.getFinalRec() != null)
                                honorVals += trRow.getFinalRec().getTrcomm();
                            if (trRow.getCoRec() != null)
                                honorVals += trRow.getCoRec().getCocomm();

                            // Below grade 9, a row is kept only if some semester, final or course
                            // comment contains P or F.
                            if (grLevel < 9 && !honorVals.toUpperCase().contains("P") && !honorVals.toUpperCase().contains("F"))
                                addRow = false;

                            tranRow = trRow.getTranscriptRow();

                            if (addRow)
                                rowRecords.addRow(tranRow);

                            // Indexes 15 and 16 are the CP and CE header columns. Only rows that
                            // were added count toward the totals.
                            if (tranRow != null && addRow)
                                totalCuP += Double.parseDouble(tranRow.elementAt(CuPIndex).toString());
                            if (tranRow != null && addRow)
                                totalCuE += Double.parseDouble(tranRow.elementAt(CuEIndex).toString());

                        } catch (Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow() " + e.getMessage(), e.getStackTrace());
                        }
                    }
                }
            }

            // Error checks can be turned off with the disableError parameter.
            if (!disableErrorCH) {

                try {

                    for (int i = 1; i < rowRecords.getRowCount(); i++) {
                        transcriptRow trRow = (transcriptRow) transcript.elementAt(i);

                        if (trRow != null)
                            errorCheck(sa, trRow, transcript, i, rowRecords);
                    }

                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow()", e.getStackTrace());
                }
            }

            // The blank row goes in only after the error checks, because those checks use the same
            // position in transcript and rowRecords.
            rowRecords.get_ROWS().add(0, blankRow);

            // The totals row holds possible credits, earned credits, then the school info vector.
            // It is appended after ordering so it stays last.
            Vector totalCredits = new Vector();

            totalCredits.add("" + totalCuP);
            totalCredits.add("" + totalCuE);
            totalCredits.add(spinfo);

            alphaOrder(rowRecords);
            Vector orderedRows = orderRows(rowRecords.get_ROWS());

            if (showCurrentSched) {
                PreparedStatement schedStmt = null;
                ResultSet rs = null;

                try {

                    String sql = "select distinct sccor from schedprd where scdistrict=?";

                    // School 700 leaves out the school filter, so courses from every school in the
                    // district are listed.
                    if (!school.equals("700"))
                        sql += " and scschool=?";

                    // Only schedule entries with a non-empty scgrdprd are listed.
                    sql += " and scyear=? and scsidno=? and "
                        + " not (scgrdprd is null or scgrdprd='') "
                        + "order by sccor";

                    // schedStmt is always null here, so the statement is prepared once for this
                    // query.
                    if (schedStmt == null)
                        schedStmt = dlink.prepareStatement(sql, false);

                    schedStmt.setString(1, district);

                    // School 700 has no school clause, so the parameters shift by one
                    if (!school.equals("700")) {
                        schedStmt.setString(2, school);
                        schedStmt.setString(3, year);
                        schedStmt.setString(4, sidno);
                    } else {
                        schedStmt.setString(2, year);
                        schedStmt.setString(3, sidno);
                    }

                    rs = schedStmt.executeQuery();
                    rs.beforeFirst();

                    int numCol = rs.getMetaData().getColumnCount();

                    while (rs.next()) {
                        Vector v = new Vector();
                        // "C" marks current-schedule rows. With the one selected column, the row
                        // is "C", the course, and 24 blanks: 26 entries, the same width as the
                        // header.
                        v.add("C");

                        for (int i = 0; i < numCol; i++) {
                            String st = rs.getString(i + 1);
                            st = (st == null ? "" : st.trim());
                            v.add(st);
                        }

                        // trRecHead.size() - 2 leaves room for the marker and the course column.
                        for (int index = 0; index < trRecHead.size() - 2; index++) {
                            v.add("");
                        }

                        orderedRows.add(v);
                    }

                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow()", e.getStackTrace());
                }
            }

            if (stCourseDesc)
                getCoursesStateDes(sa, dlink, orderedRows, district);

            // The star check runs only when state descriptions were also requested.
            if (chkStar && stCourseDesc)
                checkStar(sa, dlink, orderedRows, district);

            // The ordered list, with the current-schedule rows added, replaces the rows before the
            // totals row is appended.
            rowRecords.get_ROWS().clear();
            rowRecords.get_ROWS().addAll(orderedRows);

            try {
                rowRecords.addRow(totalCredits);

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow()", e.getStackTrace());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowRecords;
    }
}

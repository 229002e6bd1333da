/*
 * Builds a report of parent web logins and student logins for one year and district, optionally
 * narrowed to schools, grades and relationships, showing each login's latest audit time in a date
 * range and whether access is allowed or denied. One SQL statement joins web parents and student
 * logins to the student table with UNION ALL, and each result row becomes a twelve-column row in a
 * PamsData. The "latestRGI" flag picks the mode. Without it, every row that has a login in range
 * is kept. With it, consecutive rows for the same student, parent name and relationship are merged
 * into a single row carrying the latest login.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stSPCStuLoginReportLogic {

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeQuote(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    public static PamsData getList(Connection con, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Marker used when formatCSV throws; a school or grade list equal to it leaves out every
        // IN filter on that column instead of adding an empty list.
        String _EMPTY = "''";

        String year = escapeQuote(StringUtil.scrub((String) param.get("year")));
        String district = escapeQuote(StringUtil.scrub((String) param.get("district")));

        String schoolList;
        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }

        String gradeList;
        try {
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }

        String relationshipList = StringUtil.scrub((String) param.get("relationship"));

        Date dateFrom;
        try {
            // A missing value means now, and a value that is not a Date throws ClassCastException,
            // which is caught and also gives now.
            dateFrom = param.get("datefrom") != null ? (Date)param.get("datefrom") : new Date();
        } catch (Exception e) {
            dateFrom = new Date();
        }

        Date dateTo;
        try {
            dateTo = param.get("dateto") != null ? (Date)param.get("dateto") : new Date();
        } catch (Exception e) {
            dateTo = new Date();
        }

        boolean useLastOnly;
        try {
            // Unboxing a missing value throws NullPointerException, and a non-Boolean throws
            // ClassCastException; both are caught and give false, which keeps every row.
            useLastOnly = (Boolean)param.get("latestRGI");
        } catch (Exception e) {
            useLastOnly = false;
        }

        String dateFromS = sdf.format(dateFrom);
        // Adding the end-of-day time makes the upper bound cover the whole last day, because a
        // bare yyyy-MM-dd bound would compare as that day's midnight.
        String dateToS = sdf.format(dateTo) + " 23:59:59";

        // Column order here must match the order in which each row vector is filled below;
        // "access" holds the allowed/denied value of whichever relationship the row belongs to.
        Vector headerV = new Vector();
        headerV.add("school");
        headerV.add("stuname");
        headerV.add("sidno");
        headerV.add("grade");
        headerV.add("username");
        headerV.add("pname");
        headerV.add("relationship");
        headerV.add("llogin");
        headerV.add("access");
        headerV.add("stdistrict");
        headerV.add("styear");
        headerV.add("strecnum");
        pd.set_HEADER(headerV);

        // first do on wbssn and get data
        String sql
                = "SELECT DISTINCT username, (COALESCE(BTRIM(wblname),'') ||' '|| COALESCE(BTRIM(wbfname),'')||' ') AS wbname, wbrelationship, wbssn, stschool AS school, stsidno AS sidno, stgrade AS grade, NULL AS slinactive, (COALESCE(BTRIM(stlname),'') ||' '|| COALESCE(BTRIM(stfname),'')||' ') AS stuname, stfinetacc AS fintacc, stminetacc AS mintacc, stginetacc AS gintacc, (SELECT audate FROM audit WHERE upper(aulogin) = upper(username) AND audistrict = stdistrict AND auprog_name = 'JPWeb' AND auprog_cat = 'Web' AND audate >= '"
                + dateFromS
                + "' "
                + "AND audate <= '"
                + dateToS
                + "' ORDER BY audate DESC LIMIT(1) ) AS auditdate, "
                + "(SELECT sasecparperm FROM stuadd WHERE sayear = '" + year + "' "
                + "AND sadistrict = '" + district + "' ";
        // The parent half takes the newest audit entry in the date range, matching login names
        // case-insensitively, and takes the first sasecparperm of the student's stuadd rows for
        // the year and district, narrowed to the selected schools when given.
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND saschool IN (" + schoolList + ") ";
        }
        // A web parent matches a student only when its relationship names the mother, father or
        // guardian slot and the SSN plus last and first name all equal that slot's fields. Year,
        // district, school and grade limits are repeated in the join and in the WHERE clause.
        sql += "AND stsidno = sasidno ORDER BY sasecparperm LIMIT(1)) AS parperm, stdistrict, styear, stu0001.recnum AS strecnum FROM webparent INNER JOIN stu0001 ON ((BTRIM(wbrelationship) = 'MOTHER' AND stmssn = wbssn and stmlname=wblname and stmfname = wbfname) OR (BTRIM(wbrelationship) = 'FATHER' AND stfssn = wbssn and stflname=wblname and stffname = wbfname) OR (BTRIM(wbrelationship) = 'GUARDIAN' AND stgssn = wbssn and stglname=wblname and stgfname = wbfname) "
                + "AND styear = '"
                + year
                + "' "
                + "AND stdistrict = '"
                + district
                + "' ";
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }
        if (!gradeList.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }
        sql += ") WHERE styear = '" + year + "' AND stdistrict = '" + district + "' ";
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }
        if (!gradeList.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }

        // then do on student
        sql
                += "UNION ALL SELECT DISTINCT slusername AS username, NULL AS wbname, NULL AS wbrelationship, NULL AS wbssn, stschool AS school, stsidno AS sidno, stgrade AS grade, (CASE WHEN slinactive THEN 't' ELSE 'f' END), (COALESCE(BTRIM(stlname),'') ||' '|| COALESCE(BTRIM(stfname),'')||' ') AS stuname, stfinetacc AS fintacc, stminetacc AS mintacc, stginetacc AS gintacc, (SELECT audate FROM audit WHERE aulogin = slusername AND audistrict = stdistrict AND auprog_name = 'JPWeb' AND auprog_cat = 'Web' AND audate >= '"
                        + dateFromS
                        + "' "
                        + "AND audate <= '"
                        + dateToS
                        + "' ORDER BY audate DESC LIMIT(1) ) AS auditdate, "
                        + "NULL AS parperm, stdistrict, styear, stu0001.recnum AS strecnum "
                        + "FROM stulogin INNER JOIN stu0001 ON (slsidno = stsidno AND sldistrict = stdistrict AND styear = '"
                        + year
                        + "' AND stdistrict = '"
                        + district
                        + "' ";
        // The student half fills the parent columns and parperm with NULL and turns slinactive
        // into 't' or 'f', so both halves share one column list. Its audit lookup compares login
        // names exactly, unlike the parent half.
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }
        if (!gradeList.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }
        sql += ") WHERE styear = '" + year + "' AND stdistrict = '" + district + "' ";
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }
        if (!gradeList.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }
        // Both modes rely on this ordering. The latest-login mode compares each row only with the
        // one it holds, so rows of one student, parent name and relationship are merged only when
        // they arrive next to each other.
        sql += "ORDER BY school, stuname, grade, sidno, username";

        // Logs the full SQL text under the requesting user's name.
        miscLogFile.log(sa.getUserName(), "stSPCStuLoginReportLogic", sql);

        Vector dataV = new Vector();
        try {
            ResultSet rs = dlink.executeQuery(sql);
            if (!useLastOnly) {
                // first() checks that there is at least one row, and beforeFirst() rewinds so the
                // while loop reads every row, the first included. Both need a scrollable result
                // set.
                if (rs.first()) {
                    rs.beforeFirst();
                    String sch;
                    String stuname;
                    String sidno;
                    String grade;
                    String username;
                    String pname;
                    String relationship;
                    String llogin;
                    String parperm;
                    String fintacc;
                    String mintacc;
                    String gintacc;
                    String slinactive;

                    while (rs.next()) {
                        sch = StringUtil.scrub(rs.getString("school"));
                        stuname = StringUtil.scrub(rs.getString("stuname"));
                        sidno = StringUtil.scrub(rs.getString("sidno"));
                        grade = StringUtil.scrub(rs.getString("grade"));
                        // Login names are upper-cased so parent and student logins show the same
                        // way in the report.
                        username = StringUtil.scrub(rs.getString("username")).toUpperCase();
                        relationship = StringUtil.scrub(rs.getString("wbrelationship"));
                        llogin = StringUtil.scrub(rs.getString("auditdate"));
                        try {
                            // Keeps the first 18 characters of the audit time text. Text that is
                            // empty or shorter throws, the exception is caught, and the value
                            // becomes empty, which later drops the row.
                            llogin = llogin.substring(0, 18);
                        } catch (Exception e) {
                            llogin = "";
                        }
                        parperm = StringUtil.scrub(rs.getString("parperm"));
                        fintacc = StringUtil.scrub(rs.getString("fintacc"));
                        mintacc = StringUtil.scrub(rs.getString("mintacc"));
                        gintacc = StringUtil.scrub(rs.getString("gintacc"));
                        slinactive = StringUtil.scrub(rs.getString("slinactive"));
                        // A parperm of Y or y overrides every per-person flag, so all four access
                        // values become "Denied" whatever the row holds.
                        if (parperm.equals("Y") || parperm.equals("y")) {
                            slinactive = "Denied";
                            fintacc = "Denied";
                            mintacc = "Denied";
                            gintacc = "Denied";
                        } else {
                            // Student flag: f, F or empty means Allowed, and t or T means Denied;
                            // any other value is shown as it came.
                            if (slinactive.equals("F") || slinactive.equals("f") || slinactive.equals("")) {
                                slinactive = "Allowed";
                            } else if (slinactive.equals("T") || slinactive.equals("t")) {
                                slinactive = "Denied";
                            }
                            // The parent flags use the opposite sense: Y means Denied, while N or
                            // empty means Allowed; other values pass through unchanged.
                            if (fintacc.equals("Y")) {
                                fintacc = "Denied";
                            } else if (fintacc.equals("N") || fintacc.equals("")) {
                                fintacc = "Allowed";
                            }
                            if (mintacc.equals("Y")) {
                                mintacc = "Denied";
                            } else if (mintacc.equals("N") || mintacc.equals("")) {
                                mintacc = "Allowed";
                            }
                            if (gintacc.equals("Y")) {
                                gintacc = "Denied";
                            } else if (gintacc.equals("N") || gintacc.equals("")) {
                                gintacc = "Allowed";
                            }
                        }
                        boolean use = false;
                        pname = "";

                        // Only rows with a login in the date range are reported. An empty
                        // relationship marks a student-login row, so the student's own name
                        // becomes the person name and STUDENT the relationship.
                        if (!llogin.equals("")) {
                            if (relationship.equals("")) {
                                pname = stuname;
                                relationship = "STUDENT";
                            } else {
                                pname = StringUtil.scrub(rs.getString("wbname"));
                                relationship = StringUtil.scrub(rs.getString("wbrelationship"));
                            }
                            use = true;
                        } else {
                            use = false;
                        }
                        // The relationship filter is a substring test on the raw parameter. For
                        // example, a list of "MOTHER,STUDENT" keeps MOTHER and STUDENT rows and
                        // drops FATHER and GUARDIAN; an empty list keeps every row.
                        if (!relationshipList.equals("") && !relationshipList.contains(relationship)) {
                            use = false;
                        }
                        if (use) {
                            Vector rowV = new Vector(1, 1);
                            rowV.addElement(sch);
                            rowV.addElement(stuname);
                            rowV.addElement(sidno);
                            rowV.addElement(grade);
                            rowV.addElement(username);
                            rowV.addElement(pname);
                            rowV.addElement(relationship);
                            rowV.addElement(llogin);
                            // The access column shows the flag that belongs to the row's
                            // relationship. A relationship outside the four known ones gets an
                            // empty value.
                            if (relationship.equals("GUARDIAN")) {
                                rowV.addElement(gintacc);
                            } else if (relationship.equals("MOTHER")) {
                                rowV.addElement(mintacc);
                            } else if (relationship.equals("FATHER")) {
                                rowV.addElement(fintacc);
                            } else if (relationship.equals("STUDENT")) {
                                rowV.addElement(slinactive);
                            } else {
                                rowV.addElement("");
                            }
                            rowV.addElement(StringUtil.scrub(rs.getString("stdistrict")));
                            rowV.addElement(StringUtil.scrub(rs.getString("styear")));
                            rowV.addElement(StringUtil.scrub(rs.getString("strecnum")));
                            dataV.add(rowV);
                        }
                    }
                }

            } else {
                // The first row becomes the held row in the temp variables. Each later row either
                // replaces the held row within its group or, when the group changes, causes the
                // held row to be finished and written out before the new row is held.
                if (rs.first()) {
                    String tempSch
                            = StringUtil.scrub(rs.getString("school"));
                    String tempStuname
                            = StringUtil.scrub(rs.getString("stuname"));
                    String tempSidno
                            = StringUtil.scrub(rs.getString("sidno"));
                    String tempGrade
                            = StringUtil.scrub(rs.getString("grade"));
                    String tempUsername
                            = StringUtil.scrub(rs.getString("username")).toUpperCase();
                    String tempPname
                            = StringUtil.scrub(rs.getString("wbname"));
                    String tempRel
                            = StringUtil.scrub(rs.getString("wbrelationship"));
                    // getTimestamp can fail on an unparsable value; the failure is swallowed, and
                    // a null timestamp later counts as older than any real one.
                    Timestamp tempLLTS = null;
                    try {
                        tempLLTS = rs.getTimestamp("auditdate");
                    } catch (Exception ex) {
                    }
                    String tempLL
                            = StringUtil.scrub(rs.getString("auditdate"));
                    String tempParperm
                            = StringUtil.scrub(rs.getString("parperm"));
                    String tempFintacc
                            = StringUtil.scrub(rs.getString("fintacc"));
                    String tempMintacc
                            = StringUtil.scrub(rs.getString("mintacc"));
                    String tempGintacc
                            = StringUtil.scrub(rs.getString("gintacc"));
                    String tempSlinactive
                            = StringUtil.scrub(rs.getString("slinactive"));
                    String tempDistrict = StringUtil.scrub(rs.getString("stdistrict")), tempYear = StringUtil.scrub(rs.getString("styear")), tempRecnum = StringUtil.scrub(rs.getString("strecnum"));

                    boolean changeTemp, use;
                    String sch, stuname, sidno, grade, username, pname, relationship, llogin, parperm, fintacc, mintacc, gintacc, slinactive;
                    Timestamp lloginTS;
                    // When next() reports the end, rs.last() moves back onto the final row and
                    // sets last, so the body runs once more with last true. That forces the write
                    // branch, and the following check stops the loop because last is already set.
                    // With a single row, that extra pass alone writes the row held from first().
                    boolean last = false;
                    // once more on the last row after the end, to write the row still held
                    while (rs.next() || (!last && (last = rs.last()))) {
                        changeTemp = false;
                        sch
                                = StringUtil.scrub(rs.getString("school"));
                        stuname
                                = StringUtil.scrub(rs.getString("stuname"));
                        sidno
                                = StringUtil.scrub(rs.getString("sidno"));
                        grade
                                = StringUtil.scrub(rs.getString("grade"));
                        username
                                = StringUtil.scrub(rs.getString("username")).toUpperCase();
                        pname
                                = StringUtil.scrub(rs.getString("wbname"));
                        relationship
                                = StringUtil.scrub(rs.getString("wbrelationship"));
                        lloginTS = null;
                        try {
                            lloginTS = rs.getTimestamp("auditdate");
                        } catch (Exception ex) {
                        }
                        llogin
                                = StringUtil.scrub(rs.getString("auditdate"));
                        parperm
                                = StringUtil.scrub(rs.getString("parperm"));
                        fintacc
                                = StringUtil.scrub(rs.getString("fintacc"));
                        mintacc
                                = StringUtil.scrub(rs.getString("mintacc"));
                        gintacc
                                = StringUtil.scrub(rs.getString("gintacc"));
                        slinactive
                                = StringUtil.scrub(rs.getString("slinactive"));
                        use = false;
                        // Rows with the same sidno, person name and relationship form one group.
                        // The held row is replaced when it has no timestamp or the current row's
                        // timestamp is later, and kept when the current row has none. Nothing is
                        // written in this branch.
                        if (!last && tempSidno.equals(sidno) && tempPname.equals(pname) && tempRel.equals(relationship)) {
                            if (tempLLTS == null) {
                                changeTemp = true;
                            } else if (lloginTS == null) {
                            } else if (tempLLTS.before(lloginTS)) {
                                changeTemp = true;
                            }
                        } else {
                            // The group has ended, or this is the final pass, so the held row is
                            // finished with the same truncation and allowed/denied mapping used in
                            // the other mode.
                            try {
                                tempLL = tempLL.substring(0, 18);
                            } catch (Exception e) {
                                tempLL = "";
                            }
                            if (tempParperm.equals("Y") || tempParperm.equals("y")) {
                                tempSlinactive = "Denied";
                                tempFintacc = "Denied";
                                tempMintacc = "Denied";
                                tempGintacc = "Denied";
                            } else {
                                if (tempSlinactive.equals("F") || tempSlinactive.equals("f") || tempSlinactive.equals("")) {
                                    tempSlinactive = "Allowed";
                                } else if (tempSlinactive.equals("T") || tempSlinactive.equals("t")) {
                                    tempSlinactive = "Denied";
                                }
                                if (tempFintacc.equals("Y")) {
                                    tempFintacc = "Denied";
                                } else if (tempFintacc.equals("N") || tempFintacc.equals("")) {
                                    tempFintacc = "Allowed";
                                }
                                if (tempMintacc.equals("Y")) {
                                    tempMintacc = "Denied";
                                } else if (tempMintacc.equals("N") || tempMintacc.equals("")) {
                                    tempMintacc = "Allowed";
                                }
                                if (tempGintacc.equals("Y")) {
                                    tempGintacc = "Denied";
                                } else if (tempGintacc.equals("N") || tempGintacc.equals("")) {
                                    tempGintacc = "Allowed";
                                }
                            }
                            if (!tempLL.equals("")) {
                                // For parent rows the held name is already wbname, so only student
                                // rows need their name and relationship filled in.
                                if (tempRel.equals("")) {
                                    tempPname = tempStuname;
                                    tempRel = "STUDENT";
                                }
                                use = true;
                            } else {
                                // A held row with no login in range is dropped, and the current
                                // row takes its place.
                                use = false;
                                changeTemp = true;
                            }
                        }
                        // The filter looks at the held row's relationship, which is already
                        // STUDENT for student rows that have a login.
                        if (!relationshipList.equals("") && !relationshipList.contains(tempRel)) {
                            use = false;
                            changeTemp = true;
                        }
                        if (use) {
                            Vector rowV = new Vector(1, 1);
                            rowV.addElement(tempSch);
                            rowV.addElement(tempStuname);
                            rowV.addElement(tempSidno);
                            rowV.addElement(tempGrade);
                            rowV.addElement(tempUsername);
                            rowV.addElement(tempPname);
                            rowV.addElement(tempRel);
                            rowV.addElement(tempLL);
                            if (tempRel.equals("GUARDIAN")) {
                                rowV.addElement(tempGintacc);
                            } else if (tempRel.equals("MOTHER")) {
                                rowV.addElement(tempMintacc);
                            } else if (tempRel.equals("FATHER")) {
                                rowV.addElement(tempFintacc);
                            } else if (tempRel.equals("STUDENT")) {
                                rowV.addElement(tempSlinactive);
                            } else {
                                rowV.addElement("");
                            }
                            rowV.addElement(tempDistrict);
                            rowV.addElement(tempYear);
                            rowV.addElement(tempRecnum);
                            dataV.add(rowV);
                            // After a write, the current row starts the next group as the new held
                            // row.
                            changeTemp = true;
                        }
                        // District, year and record number of the held row are read straight from
                        // the current result-set position, the same row whose other values are
                        // copied here.
                        if (changeTemp) {
                            tempSch = sch;
                            tempStuname = stuname;
                            tempSidno = sidno;
                            tempGrade = grade;
                            tempUsername = username;
                            tempPname = pname;
                            tempRel = relationship;
                            tempLL = llogin;
                            tempLLTS = lloginTS;
                            tempParperm = parperm;
                            tempGintacc = gintacc;
                            tempMintacc = mintacc;
                            tempFintacc = fintacc;
                            tempSlinactive = slinactive;
                            tempDistrict = StringUtil.scrub(rs.getString("stdistrict"));
                            tempYear = StringUtil.scrub(rs.getString("styear"));
                            tempRecnum = StringUtil.scrub(rs.getString("strecnum"));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // On SQLException only the stack trace is printed, and the rows gathered so far are
            // still returned with the header.
            e.printStackTrace();
        }
        pd.set_ROWS(dataV);
        return pd;
    }

}

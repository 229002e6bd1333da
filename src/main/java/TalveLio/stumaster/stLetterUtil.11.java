package TalveLio.stumaster;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Tag lists for letter templates, grouped by data source, plus helpers for building letter rows.
 * Every tag getter builds a new Vector, so callers may change the result freely.
 */
public class stLetterUtil {

    private static Vector getDemoTags() {
        String[] tags = new String[]{"{$STNAME$}", "{$STFNAME$}", "{$AGE$}", "{$BIRTHDATE$}", "{$SIDNO$}", "{$ETHNIC$}", "{$GENDER$}",
            "{$HPHONE$}", "{$CPHONE$}", "{$GRADE$}",
            "{$STHOUSENO$}", "{$STVILLAGE$}", "{$STSUBSTREET1$}", "{$STSUBSTREET2$}", "{$STSTREET$}", "{$STSUBDISTRICT$}", "{$STDISTRICT$}", "{$STPROVINCE$}", "{$ST1ADDRESS$}", "{$ST2ADDRESS$}", "{$STCITY$}",
            "{$STSTATE$}", "{$STZIP$}", "{$STCITYLINE$}", "{$ST911HOUSENO$}", "{$ST911VILLAGE$}", "{$ST911SUBSTREET1$}", "{$ST911SUBSTREET2$}", "{$ST911STREET$}", "{$ST911SUBDISTRICT$}",
            "{$ST911DISTRICT$}", "{$ST911PROVINCE$}", "{$ST9111ADDRESS$}", "{$ST9112ADDRESS$}", "{$ST911CITY$}", "{$ST911STATE$}", "{$ST911ZIP$}", "{$ST911CITYLINE$}", "{$MNAME$}", "{$MHPHONE$}",
            "{$MCPHONE$}", "{$MWPHONE$}", "{$MPSN$}", "{$MHOUSENO$}", "{$MVILLAGE$}", "{$MSUBSTREET1$}", "{$MSUBSTREET2$}", "{$MSTREET$}", "{$MSUBDISTRICT$}", "{$MDISTRICT$}", "{$MPROVINCE$}",
            "{$M1ADDRESS$}", "{$M2ADDRESS$}", "{$MCITY$}",
            "{$MSTATE$}", "{$MZIP$}", "{$MCITYLINE$}", "{$FNAME$}", "{$FHPHONE$}", "{$FCPHONE$}", "{$FWPHONE$}", "{$FPSN$}", "{$FHOUSENO$}",
            "{$FVILLAGE$}", "{$FSUBSTREET1$}", "{$FSUBSTREET2$}", "{$FSTREET$}", "{$FSUBDISTRICT$}", "{$FDISTRICT$}", "{$FPROVINCE$}", "{$F1ADDRESS$}", "{$F2ADDRESS$}", "{$FCITY$}",
            "{$FSTATE$}", "{$FZIP$}", "{$FCITYLINE$}", "{$GNAME$}", "{$GHPHONE$}", "{$GCPHONE$}", "{$GWPHONE$}", "{$GPSN$}", "{$GHOUSENO$}",
            "{$GVILLAGE$}", "{$GSUBSTREET1$}", "{$GSUBSTREET2$}", "{$GSTREET$}", "{$GSUBDISTRICT$}", "{$GDISTRICT$}", "{$GPROVINCE$}", "{$G1ADDRESS$}", "{$G2ADDRESS$}", "{$GCITY$}", "{$GSTATE$}",
            "{$GZIP$}", "{$GCITYLINE$}", "{$YEAR$}", "{$HOMEROOM$}", "{$COUNSELOR$}", "{$LEAVEDATE$}", "{$GFNAME$}", "{$GMIDNAME$}", "{$GLNAME$}",
            "{$FFNAME$}", "{$FMIDNAME$}", "{$FLNAME$}", "{$MFNAME$}", "{$MMIDNAME$}",
            "{$MLNAME$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * Site tags include the district tags appended at the end.
     */
    private static Vector getSiteTags() {
        String[] tags = new String[]{"{$SCHNAME$}", "{$SCHPHONE$}", "{$SCHNUM$}", "{$SCHFAX$}", "{$SCH1ADDRESS$}", "{$SCH2ADDRESS$}",
            "{$SCHCITY$}", "{$SCHSTATE$}", "{$SCHZIP$}", "{$SCHCITYLINE$}",
            "{$PRFULLNAME$}", "{$PRLNAME$}", "{$PRFNAME$}", "{$PRMIDNAME$}", "{$PRSUFFIX$}", "{$PREMAIL$}"};
        Vector tagsV = new Vector(Arrays.asList(tags));
        tagsV.addAll(getDistTags());
        return tagsV;
    }

    private static Vector getDistTags() {
        String[] tags = new String[]{"{$DTNAME$}", "{$DTNUM$}", "{$DTPHONE$}", "{$DT1ADDRESS$}", "{$DT2ADDRESS$}", "{$DTCITY$}", "{$DTSTATE$}", "{$DTZIP$}", "{$DTCITYLINE$}"};
        return new Vector(Arrays.asList(tags));
    }

    private static Vector getAtndTags() {
        String[] tags = new String[]{"{$#FULLDAYS$}", "{$#UNEXFULLDAYS$}", "{$#TARDIES$}", "{$#LATETOSCHOOL$}", "{$ATNDSUMMARY$}", "{$CODE19$}"};
        return new Vector(Arrays.asList(tags));
    }

    private static Vector getDiscTags() {
        String[] tags = new String[]{"{$#REFERRALS$}", "{$#MAJORS$}", "{$#MINORS$}", "{$INCIDENTS$}", "{$ADMINACTIONS$}", "{$TEAACTIONS$}", "{$REFERRALDATE$}", "{$REFERRALNUM$}", "{$OSSSTARTDATE$}", "{$OSSRETDATE$}", "{$#OSSDAYS$}", "{$ISSSTARTDATE$}", "{$ISSRETDATE$}", "{$#ISSDAYS$}", "{$BUSSTARTDATE$}", "{$BUSRETDATE$}", "{$#BUSDAYS$}",
            "{$CONFDATE$}", "{$CONFTIME$}", "{$CONFLOCALE$}",
            "{$DETSTARTDATE$}", "{$DETRETDATE$}", "{$DETSTARTTIME$}", "{$DETENDTIME$}", "{$REFERREDBY$}",
            "{$INC1CODE$}", "{$INC2CODE$}", "{$INC3CODE$}", "{$INC4CODE$}", "{$INC1DESC$}", "{$INC2DESC$}", "{$INC3DESC$}", "{$INC4DESC$}"};
        return new Vector(Arrays.asList(tags));
    }

    private static Vector getGradesTags() {
        String[] tags = new String[]{"{$GPA$}"};
        return new Vector(Arrays.asList(tags));
    }

    private static Vector getOtherTags() {
        String[] tags = new String[]{"{$CURDATE$}", "{$PREVDATE$}"};
        return new Vector(Arrays.asList(tags));
    }

    private static Vector getSBLCRTITags() {
        String[] tags = new String[]{"{$SBLCCONCERN$}", "{$RTICONCERN$}", "{$RTISTRENGTH$}", "{$RTIINTERV$}", "{$RTIRESULT$}", "{$RTIINTERVACTION$}", "{$RTIACTION$}", "{$MEETDATE$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * Mutates and returns the caller's vector, keeping only the two allowed tags. A null argument
     * throws to the caller.
     */
    private static Vector getPassedTags(Vector passedTags) {
        Vector goodTags = new Vector(Arrays.asList(new String[]{"{$TENAME$}", "{$#TRUANTLATE$}"}));
        passedTags.retainAll(goodTags);
        return passedTags;
    }

    private static Vector getHRTags() {
        String[] tags = new String[]{"{$EMPNAME$}", "{$EMP1ADDRESS$}", "{$EMP2ADDRESS$}", "{$EMPCITY$}", "{$EMPSTATE$}", "{$EMPZIP$}", "{$EMPCITYLINE$}", "{$EMPID$}", "{$EMPHIREDATE$}", "{$EMPEMAIL$}", "{$EMPBIRTHDATE$}", "{$EMPDRLICENSE$}"};
        return new Vector(Arrays.asList(tags));
    }

    private static Vector getSubReportTags() {
        String[] tags = new String[]{"{$ATNDDETAIL$}", "{$CURGRADES$}", "{$PRDATNDDETAIL$}", "{$PRDATNDSUMMARY$}", "{$ATPRDSUMMARY$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * Appends one blank row per sub-report key found under recnum, in the fixed order below, with
     * only the name column filled. A null entry for recnum counts as no sub-reports.
     */
    private static void addSubReportNames(HashMap param, PamsData letterPD, String recnum, secAdd sa) {
        try {
            // If the header has no "lename" column this is -1, the first setElementAt throws, and
            // no rows are added; the exception is only logged.
            int leNameIndx = letterPD.get_HEADER().indexOf("lename");
            Vector blankRow = new Vector();
            blankRow.setSize(letterPD.getHeaderCount());
            HashMap recnumHM = new HashMap();

            if (param.containsKey(recnum)) {
                recnumHM = (HashMap) param.get(recnum);
                if (recnumHM == null) {
                    recnumHM = new HashMap();
                }
            }

            //at detail subreport
            if (recnumHM.containsKey("HISTORY")) {
                blankRow.setElementAt("AtndDetail", leNameIndx);
                // Each row gets a clone because blankRow is reused and overwritten; adding it
                // directly would make every added row show the last name set.
                letterPD.addRow(((Vector) blankRow.clone()));
            }
            //current grade table subreport
            if (recnumHM.containsKey("CURGRADETABLE")) {
                blankRow.setElementAt("CurGrades", leNameIndx);
                letterPD.addRow(((Vector) blankRow.clone()));
            }
            //period at detail subreport
            if (recnumHM.containsKey("PRDATNDDETAIL")) {
                blankRow.setElementAt("PrdAtDetail", leNameIndx);
                letterPD.addRow(((Vector) blankRow.clone()));
            }
            //period at summary subreport
            if (recnumHM.containsKey("PRDATNDSUMMARY")) {
                blankRow.setElementAt("SumPrdAt", leNameIndx);
                letterPD.addRow(((Vector) blankRow.clone()));
            }
            //period summary subreport
            if (recnumHM.containsKey("PRDSUMMARY")) {
                blankRow.setElementAt("PrdSummary", leNameIndx);
                letterPD.addRow(((Vector) blankRow.clone()));
            }

            blankRow = null;
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * Each column is handled in its own try, so a missing header gives index -1, throws and is
     * ignored without affecting the other columns.
     */
    private static Vector formatSubReports(Vector header, Vector row, secAdd sa) {
        //at summary, at history, current grades, period at detail, period at summary
        try {
            //at history
            int histIndx = header.indexOf("jtmds-atHistoryTable");
            PamsData tmpPD = ((PamsData) row.get(histIndx));
            row.set(histIndx, tmpPD);
            tmpPD = null;
        } catch (Exception e) {
        }

        try {
            //curgrade table
            int curGrdIndx = header.indexOf("jtmds-CURGRADETABLE");
            PamsData tmp2PD = ((PamsData) row.get(curGrdIndx));
            row.set(curGrdIndx, tmp2PD);
            tmp2PD = null;
        } catch (Exception e) {
        }

        try {
            //period At Detail
            int prdAtDetailIndx = header.indexOf("jtmds-PRDATNDDETAIL");
            PamsData tmp2PD = ((PamsData) row.get(prdAtDetailIndx));
            row.set(prdAtDetailIndx, tmp2PD);
            tmp2PD = null;
        } catch (Exception e) {
        }

        try {
            //period At Summary
            int prdAtSummaryIndx = header.indexOf("jtmds-PRDATNDSUMMARY");
            PamsData tmp2PD = ((PamsData) row.get(prdAtSummaryIndx));
            row.set(prdAtSummaryIndx, tmp2PD);
            tmp2PD = null;
        } catch (Exception e) {
        }

        try {
            //at summary
            int summaryIndx = header.indexOf("jtmds-atSummaryTable");
            PamsData tmpPD = ((PamsData) row.get(summaryIndx));
            row.set(summaryIndx, tmpPD);
            tmpPD = null;
        } catch (Exception e) {
        }

        return row;
    }

    /**
     * Returns defaultValue when the key is absent, mapped to null, or the lookup throws, such as
     * when param is null.
     */
    private static Object getParamValue(HashMap param, String key, Object defaultValue) {
        try {
            if (param.containsKey(key)) {
                Object retObj = param.get(key);
                return retObj == null ? defaultValue : retObj;
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Toggles between server form yyyy-MM-dd and display form MM/dd/yyyy, chosen by which
     * separator appears. Input with neither, or that fails to parse, is returned unchanged; null
     * is also returned as is after the logged exception.
     */
    private static String formatDate(String date, secAdd sa) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date tmpDate = null;
            if (date.contains("-")) {
                tmpDate = sdfServer.parse(date);
                return sdf.format(tmpDate);
            } else if (date.contains("/")) {
                tmpDate = sdf.parse(date);
                return sdfServer.format(tmpDate);
            } else {
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return date;
        }
    }

    /**
     * Replaces every occurrence, searching again from the start after each one. The word must not
     * be empty and must not occur inside replacement, or the loop never ends.
     */
    private static String replaceWord(String value, String word, String replacement, secAdd sa) throws Exception {
        StringBuffer newValue = new StringBuffer(value);

        try {
            int start = newValue.indexOf(word);
            while (start > -1) {
                newValue.replace(start, (start + word.length()), replacement);
                start = newValue.indexOf(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }

        return newValue.toString();
    }

    /**
     * Blank and non-numeric pieces are dropped and the numbers are joined with ", ". With
     * distinct, "3,,5,x,3" gives "3, 5". On an exception the scrubbed input is returned.
     */
    private static String csvNumSort(String csv, boolean distinct, secAdd sa) {
        try {
            //clean
            csv = StringUtil.scrub(csv);
            csv = csv.startsWith(",") ? csv.substring(1) : csv;
            csv = csv.endsWith(",") ? csv.substring(0, (csv.length() - 1)) : csv;
            // Only collapses pairs, so ",,," still leaves ",,"; the empty pieces this leaves are
            // skipped below.
            csv = csv.replaceAll(",,", ",");

            //split
            String[] values = csv.split(",");
            //convert to numbers and add
            Vector retInt = new Vector(1, 1);

            for (int v = 0; v < values.length; v++) {
                try {
                    if (!StringUtil.scrub(values[v]).equals("")) {
                        retInt.add(Integer.parseInt(StringUtil.scrub(values[v])));
                    }
                } catch (Exception e) {
                }
            }

            if (distinct) {
                retInt = getUniqueList(retInt, sa);
            }

            //return as CSV, without the list brackets
            return retInt.toString().substring(1, retInt.toString().length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return csv;
        }
    }

    /**
     * True when any element of data1 is in data2; an empty data1 gives false.
     */
    private static boolean iterateContains(Vector data1, Vector data2, secAdd sa) {
        try {
            for (int i = 0; i < data1.size(); i++) {
                if (data2.contains(data1.get(i))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return false;
        }
    }

    /**
     * LinkedHashSet keeps the first occurrence of each value in its original order. On failure the
     * input vector itself is returned.
     */
    private static Vector getUniqueList(Vector data, secAdd sa) {
        try {
            List tmpList = (List) data;
            Set tmpSet = new LinkedHashSet(tmpList);
            return new Vector(tmpSet);
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return data;
        }
    }

    /**
     * Strips the brackets from Vector.toString, so elements arrive separated by ", ". An empty
     * vector passes an empty string.
     */
    private static String vectorToCSV(Vector data, secAdd sa) {
        try {
            return TalveLio.misc.StringUtil.formatCSV(data.toString().substring(1, data.toString().length() - 1));
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return "";
        }
    }

    /**
     * Null becomes an empty string, and single quotes are swapped for backticks.
     */
    private static String cleanText(String text) {
        text = (text == null) ? "" : text;
        text = text.replaceAll("'", "`");
        // A CRLF pair becomes two newlines, for example "a\r\nb" becomes "a\n\nb".
        text = text.replaceAll("\r", "\n");
        return text;
    }

    /**
     * Label passed with every stack trace logged from this class.
     */
    private static String getTitle() {
        String _TITLE = " <stLetterUtil> ";
        return _TITLE;
    }
}

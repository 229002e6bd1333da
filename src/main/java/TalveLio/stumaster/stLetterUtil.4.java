package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the discipline values for student letters into the parameter map that is passed to the
 * document formatter.
 */
public class stLetterUtil {

    /**
     * This method gets and sets the Discipline Data.
     * @param con       The Connection used to query.
     * @param param     The HashMap that will store the data and be passed to the doc formatter.
     * @param usedTags  The used tags for this letter.
     * @param sa        The SecurityAdapter
     */
    private static void setDiscData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            // Student record numbers come from the "recnums" vector and go straight into an "in
            // (...)" list, so this list must not be empty.
            String stRecnums = vectorToCSV((Vector)param.get("recnums"), sa);
            String diRecnums = "";
            // "direcnums" wins over "discrecnum" when both are present.
            if (param.containsKey("direcnums")) {
                // If you're using multiple discipline's for one student,
                //   then you need this.
                diRecnums = vectorToCSV((Vector)param.get("direcnums"), sa);
            } else if (param.containsKey("discrecnum")) {
                // A missing or non-Integer "discrecnum" fails the cast or the unboxing and leaves
                // diRecnums empty, which switches the query to school-year counting.
                try {
                    // If you're using just one discipline for one student,
                    //   then you need this.
                    int recnum = ((Integer)param.get("discrecnum")).intValue();
                    diRecnums = String.valueOf(recnum);
                } catch (Exception e) {
                    diRecnums = "";
                }
            }

            // Setup needed to get specific values returned;
            //   otherwise, count them.
            String SQL = "";
            String subWhereSQL = "from discipline where ";
            // With no specific discipline records, the counts and lists cover the student's whole
            // school year instead.
            if (!diRecnums.equals("")) {
                // Specific discipline records
                subWhereSQL += "discipline.recnum in (" + diRecnums + ") and ";
            } else {
                // Check to determine the current school year
                subWhereSQL += "(dirdate >= ((" +
                               "(CASE WHEN SUBSTRING(styear FROM 1 FOR 1) ='9' THEN '19' || SUBSTRING(styear FROM 1 FOR 2) " +
                               "ELSE '20' || SUBSTRING(styear FROM 1 FOR 2) " +
                               "END) ||'-07-01')::DATE) AND dirdate <= " +
                               "((" +
                               "(CASE WHEN SUBSTRING(styear FROM 3 FOR 1) ='9' THEN '19' || SUBSTRING(styear,3,2) " +
                               "ELSE '20' || SUBSTRING(styear FROM 3 FOR 2) " +
                               "END)||'-06-30')::DATE)) AND ";
            }
            // This clause ties each subquery to the outer stu0001 row through stsidno, so every
            // count and list below is per student.
            subWhereSQL += "stsidno = disidno";

            // Query to get referrals
            String subSQL = "select count(recnum) " + subWhereSQL;

            // If Short Sel.
            String addGroup = "";
            String tagData = "";
            // Per-record columns are only added when specific discipline records were chosen. Each
            // one must also be appended to addGroup, because the outer query groups by student,
            // and a selected column that is not grouped makes the query fail.
            if (!diRecnums.equals("")) {
                // Attach specific values
            	
                // {$REFERRALDATE$}
                if (usedTags.contains("{$REFERRALDATE$}")) {
                    tagData += ",to_char(dirdate, 'MM/dd/yyyy') as REFERRALDATE";
                    addGroup += ", dirdate";
                }
                // {$REFERRALNUM$}
                if (usedTags.contains("{$REFERRALNUM$}")) {
                    tagData += ",(direfno) as REFERRALNUM";
                    addGroup += ", direfno";
                }
                // {$INC1CODE$}
                if (usedTags.contains("{$INC1CODE$}")) {
                    tagData += ",(diicode1) AS INC1CODE";
                    addGroup += ", diicode1";
                }
                // {$INC2CODE$}
                if (usedTags.contains("{$INC2CODE$}")) {
                    tagData += ",(diicode2) AS INC2CODE";
                    addGroup += ", diicode2";
                }
                // {$INC3CODE$}
                if (usedTags.contains("{$INC3CODE$}")) {
                    tagData += ",(diicode3) AS INC3CODE";
                    addGroup += ", diicode3";
                }
                // {$INC4CODE$}
                if (usedTags.contains("{$INC4CODE$}")) {
                    tagData += ",(diicode4) AS INC4CODE";
                    addGroup += ", diicode4";
                }
                // {$INC1DESC$}
                if (usedTags.contains("{$INC1DESC$}")) {
                    tagData += ",(diicdesc1) AS INC1DESC";
                    addGroup += ", diicdesc1";
                }
                // {$INC2DESC$}
                if (usedTags.contains("{$INC2DESC$}")) {
                    tagData += ",(diicdesc2) AS INC2DESC";
                    addGroup += ", diicdesc2";
                }
                // {$INC3DESC$}
                if (usedTags.contains("{$INC3DESC$}")) {
                    tagData += ",(diicdesc3) AS INC3DESC";
                    addGroup += ", diicdesc3";
                }
                // {$INC4DESC$}
                if (usedTags.contains("{$INC4DESC$}")) {
                    tagData += ",(diicdesc4) AS INC4DESC";
                    addGroup += ", diicdesc4";
                }
                // {$OSSSTARTDATE$}
                if (usedTags.contains("{$OSSSTARTDATE$}")) {
                    tagData += ",to_char(diofromdate, 'MM/dd/yyyy') as OSSSTARTDATE";
                    addGroup += ", diofromdate";
                }
                // {$OSSRETDATE$}
                if (usedTags.contains("{$OSSRETDATE$}")) {
                    tagData += ",to_char(diotodate, 'MM/dd/yyyy') as OSSRETDATE";
                    addGroup += ", diotodate";
                }
                // {$ISSSTARTDATE$}
                if (usedTags.contains("{$ISSSTARTDATE$}")) {
                    tagData += ",to_char(difromdate, 'MM/dd/yyyy') as ISSSTARTDATE";
                    addGroup += ", difromdate";
                }
                // {$ISSRETDATE$}
                if (usedTags.contains("{$ISSRETDATE$}")) {
                    tagData += ",to_char(ditodate, 'MM/dd/yyyy') as ISSRETDATE";
                    addGroup += ", ditodate";
                }
                // {$BUSSTARTDATE$}
                if (usedTags.contains("{$BUSSTARTDATE$}")) {
                    tagData += ",to_char(dibusstart, 'MM/dd/yyyy') as BUSSTARTDATE";
                    addGroup += ", dibusstart";
                }
                // {$BUSRETDATE$}
                if (usedTags.contains("{$BUSRETDATE$}")) {
                    tagData += ",to_char(dibusend, 'MM/dd/yyyy') as BUSRETDATE";
                    addGroup += ", dibusend";
                }
                // {$#BUSDAYS$}
                if (usedTags.contains("{$#BUSDAYS$}")) {
                    // Every #DAYS tag yields '0' when its source is null.
                    tagData += ",case when(dibdays is null) then '0' " +
                               "else dibdays end as COUNTBUSDAYS";
                    addGroup += ", dibdays";
                }
                // {$#ISSDAYS$}
                if (usedTags.contains("{$#ISSDAYS$}")) {
                    // #ISSDAYS and #OSSDAYS both read didays; only the from-date checked for null
                    // tells them apart.
                    tagData += ",case when(difromdate is null) then '0' " +
                               "else didays end as COUNTISSDAYS";
                    addGroup += ", didays";
                }
                // {$#OSSDAYS$}
                if (usedTags.contains("{$#OSSDAYS$}")) {
                    tagData += ",case when(diofromdate is null) then '0' " +
                               "else didays end as COUNTOSSDAYS";
                    addGroup += ", didays";
                }
                // {$CONFDATE$}
                if (usedTags.contains("{$CONFDATE$}")) {
                    tagData += ",to_char(diconfdate, 'MM/dd/yyyy') as CONFDATE";
                    addGroup += ", diconfdate";
                }
                // {$CONFTIME$}
                if (usedTags.contains("{$CONFTIME$}")) {
                    tagData += ",(diconftime) as CONFTIME";
                    addGroup += ", diconftime";
                }
                // {$CONFLOCALE$}
                if (usedTags.contains("{$CONFLOCALE$}")) {
                    tagData += ",(diotherdesc) as CONFLOCALE";
                    addGroup += ", diotherdesc";
                }
                // {$DETSTARTDATE$}
                if (usedTags.contains("{$DETSTARTDATE$}")) {
                    tagData += ",to_char(didetendfrom, 'MM/dd/yyyy') as DETSTARTDATE";
                    addGroup += ", didetendfrom";
                }
                // {$DETRETDATE$}
                if (usedTags.contains("{$DETRETDATE$}")) {
                    tagData += ",to_char(didetendto, 'MM/dd/yyyy') as DETRETDATE";
                    addGroup += ", didetendto";
                }
                // {$REFERREDBY$}
                if (usedTags.contains("{$REFERREDBY$}")) {
                    tagData += ",(direpbystaffid) as REFERREDBY";
                    addGroup += ", direpbystaffid";
                }
            }    // end specific values

            // If Long Selection
            if (usedTags.contains("{$#REFERRALS$}")) {
                // Get referral count
                tagData += ",(" + subSQL + ") as COUNTREFERRALS";
            }
            // A minor referral has all four admin actions null or empty and no teacher code equal
            // to '06'. Majors below are the exact complement, so COUNTMINORS + COUNTMAJORS =
            // COUNTREFERRALS.
            if (usedTags.contains("{$#MINORS$}")) {
                // Get minor count
                tagData += ", (" + subSQL + " and " +
                    "(((diadact1 is null or diadact1 = '') and (diadact2 is null or diadact2 = '') " +
                         "and (diadact3 is null or diadact3 = '') and (diadact4 is null or diadact4 = '')) and " +
                     "((ditacode1 != '06' OR ditacode1 IS NULL) and (ditacode2 != '06' OR ditacode2 IS NULL ) " +
                         "and (ditacode3 != '06' OR ditacode3 IS NULL) and (ditacode4 != '06' " +
                         "OR ditacode4 IS NULL)))) as COUNTMINORS";
            }
            if (usedTags.contains("{$#MAJORS$}")) {
                // Get major count
                tagData += ",(" + subSQL +
                    " and (((diadact1 is not null and diadact1 != '') or (diadact2 is not null " +
                         "and diadact2 != '') or (diadact3 is not null and diadact3 != '') " +
                         "or (diadact4 is not null and diadact4 != '')) or ((ditacode1 = '06') " +
                         "or (ditacode2 = '06') or (ditacode3 = '06') or (ditacode4 = '06')))) as COUNTMAJORS";
            }
            // Each record yields its non-empty codes, each followed by ", ", and records are
            // joined with ','. For example, codes A,B on one record and C on another give "A, B,
            // ,C, ". A record with no codes still adds a separator.
            if (usedTags.contains("{$INCIDENTS$}")) {
                // Get inc list
                tagData += ",(array_to_string(array(Select " +
                    "(coalesce(diicode1,'')||case when(diicode1 is null or diicode1 = '') then '' else ', ' end||" +
                              "coalesce(diicode2,'')||case when(diicode2 is null or diicode2 = '') then '' else ', ' end||" +
                              "coalesce(diicode3,'')||case when(diicode3 is null or diicode3 = '') then '' else ', ' end||" +
                              "coalesce(diicode4,'')||case when(diicode4 is null or diicode4 = '') then '' else ', ' end) as diicode " +
                              subWhereSQL + "), ',')) " +
                           "as CSVINCIDENTS";
            }
            if (usedTags.contains("{$ADMINACTIONS$}")) {
                // Get admincode list
                tagData += ",(array_to_string(array(Select " +
                    "(coalesce(diadact1,'')||case when(diadact1 is null or diadact1 = '') then '' else ', ' end||" +
                              "coalesce(diadact2,'')||case when(diadact2 is null or diadact2 = '') then '' else ', ' end||" +
                              "coalesce(diadact3,'')||case when(diadact3 is null or diadact3 = '') then '' else ', ' end||" +
                              "coalesce(diadact4,'')||case when(diadact4 is null or diadact4 = '') then '' else ', ' end) as diadact " +
                              subWhereSQL + "), ',')) " +
                           "as CSVADMINACTIONS";
            }
            if (usedTags.contains("{$TEAACTIONS$}")) {
                // Get teacode list
                tagData += ",(array_to_string(array(Select " +
                    "(coalesce(ditacode1,'')||case when(ditacode1 is null or ditacode1 = '') then '' else ', ' end||" +
                              "coalesce(ditacode2,'')||case when(ditacode2 is null or ditacode2 = '') then '' else ', ' end||" +
                              "coalesce(ditacode3,'')||case when(ditacode3 is null or ditacode3 = '') then '' else ', ' end||" +
                              "coalesce(ditacode4,'')||case when(ditacode4 is null or ditacode4 = '') then '' else ', ' end) as ditacode " +
                              subWhereSQL + "), ',')) " +
                "as CSVTEAACTIONS";
            }

            // When no tags are requested, no query runs and param gets no discipline values.
            if (!tagData.isEmpty()) {
                SQL = "select (stu0001.recnum) as strecnum" + tagData;
                // stu0001 and discipline are joined only through the district and sidno conditions
                // at the end of this statement.
                SQL += " from stu0001, discipline where stu0001.recnum in (" + stRecnums + ") ";
                if (!diRecnums.equals("")) {
                    SQL += "and discipline.recnum in (" + diRecnums + ") ";
                }
                // The school-year window is always applied here, even for specific discipline
                // records, so a chosen record dated outside the student's styear returns no row.
                SQL += "AND (dirdate >= ((" +
                        "(CASE WHEN SUBSTRING(styear FROM 1 FOR 1) ='9' THEN '19' || SUBSTRING(styear FROM 1 FOR 2) " +
                        "ELSE '20' || SUBSTRING(styear FROM 1 FOR 2) " +
                        "END) ||'-07-01')::DATE) AND dirdate <= " +
                        "((" +
                        "(CASE WHEN SUBSTRING(styear FROM 3 FOR 1) ='9' THEN '19' || SUBSTRING(styear,3,2) " +
                        "ELSE '20' || SUBSTRING(styear FROM 3 FOR 2) " +
                        "END)||'-06-30')::DATE)) " +
                        "and stdistrict = didistrict and stsidno = disidno group by stu0001.recnum, stu0001.stsidno, stu0001.styear";

                // addGroup entries each start with ", ", so they continue the GROUP BY list
                // directly.
                if (!addGroup.equals("")) {
                    SQL += addGroup;
                }
                setTagValues(dlink, param, SQL, sa);

                // Clear objects
                SQL = null;
            }    // end data collection

            stRecnums = null;
            diRecnums = null;
            SQL = null;
            subWhereSQL = null;
            subSQL = null;
            dlink = null;
            tagData = null;
        } catch (Exception e) {
            // Errors are logged and swallowed; the caller gets no signal, and param keeps whatever
            // was set before the failure.
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

}

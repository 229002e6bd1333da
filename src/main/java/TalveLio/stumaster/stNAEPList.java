/*
 * Builds a roster of enrolled students for one year and district, optionally narrowed to chosen
 * schools and grades, and returns it as a PamsData table. Request parameters fall back to session
 * values, or to today for the as-of date. One query selects the students. Each result row is then
 * widened with birth month and year, a lunch status from the LUNCH code store, and
 * special-education and English-learner flags. getHeaders supplies the column names, which must
 * stay in the same order as the values appended to each row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stNAEPList {
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        isInCodeStore inLunch = null;
        // The two-quote string marks "no filter": a school or grade list that is missing or fails
        // to format is set to it, the later IN clause is then left out, and all schools or grades
        // are included.
        String _EMPTY = "''";
        Date asofDate = null;
        isSped is = null;
        String sql = "";
        String year = "";
        String district = "";
        String schoolList = "";
        String gradeList = "";

        // get the year
        try {
            // A missing key makes get return null and toString throw, so the catch falls back to
            // the session's current year; the district below follows the same pattern.
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        // get the district
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        // school
        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }  

        // asofdate
        try {
            // A value that is not a Date throws ClassCastException and falls back to today; an
            // absent key gives null, which the check below replaces, so asofDate is never null
            // after this point.
            asofDate = (Date) param.get("asofdate");
        } catch (Exception e) {
            asofDate = new Date();
        }
        if (asofDate == null) {
            asofDate = new Date();
        }

        // get the grades
        try {
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }

        is = new isSped(asofDate, con);
        pd.set_HEADER(getHeaders());

        // base query for the usage
        sql = "SELECT stlname, stfname, stmidname, stsuffix, ststateid, stgrade, "
                + "stbirthdate, stenglishprof, stsidno, stgender, stethnic, "
                + "sthomeroom, stdistrict, stschool, styear, recnum AS strecnum "
                + "FROM stu0001 WHERE styear = ? "
                + "AND stdistrict = ? ";

        if (!schoolList.equals(_EMPTY)) {
                sql += "AND stschool IN (" + schoolList + ") ";
            }
        if (!gradeList.equals(_EMPTY)) {
                sql += "AND stgrade IN (" + gradeList + ") ";
            }
       
        //Logic Below - will eliminatate students who have left or whom are not in attendance.

        sql += "AND (stldate IS NULL OR stlcode IS NULL) "
                + "AND stecode NOT IN('NR','F1','EV','PP','AE') "
                + "AND (stedate <= '" + sdf.format(asofDate) + "' OR stedate IS NULL) " 
                + "ORDER BY stlname, stfname, stmidname, stsuffix, stsidno ";

         // Lunch codes are read per student with getCode; LU1 and LU2 map to the two eligible
         // labels, and anything else, including no code, maps to Not Eligible.
         inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", "");
            try {
                ResultSet rs = null;
                try {
                    // The result set has to be scrollable because the loop below calls last and
                    // beforeFirst.
                    PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    ps.setString(1, year);
                    ps.setString(2, district);
                    rs = ps.executeQuery();

                    // last returns false on an empty result, so no rows are added and only the
                    // header is returned.
                    if (rs.last()) {
                        rs.beforeFirst();
                        while (rs.next()) {
                            String bdate = StringUtil.scrub(rs.getString("stbirthdate"));
                            String sidno = StringUtil.scrub(rs.getString("stsidno"));

                            Vector v = new Vector();
                            // begin logic to add to the row in pamsData.
                            v.add(StringUtil.scrub(rs.getString("stlname")));
                            v.add(StringUtil.scrub(rs.getString("stfname")));
                            v.add(StringUtil.scrub(rs.getString("stmidname")));
                            v.add(StringUtil.scrub(rs.getString("stsuffix")));
                            v.add(StringUtil.scrub(rs.getString("ststateid")));
                            v.add(StringUtil.scrub(rs.getString("stgrade")));
                            v.add(StringUtil.scrub(rs.getString("sthomeroom")));
                            // The birth date is cut by position on a yyyy-MM-dd string: 2010-04-15
                            // gives month 04 and year 2010. Values too short for a cut give an
                            // empty cell instead of throwing.
                            v.add(bdate.length() >= 7 ? bdate.substring(5, 7) : "");
                            v.add(bdate.length() >= 4 ? bdate.subSequence(0, 4) : "");
                            v.add(StringUtil.scrub(rs.getString("stgender")));
                            v.add(StringUtil.scrub(rs.getString("stethnic")));
                            String lunch = inLunch.getCode(sidno);
                            if (lunch.equals("LU1")) {
                                v.add("Free Lunch");
                            } else if (lunch.equals("LU2")) {
                                v.add("Reduced Price");
                            } else {
                                v.add("Not Eligible");
                            }
                            //sped
                            if (is.isSpedStudent(sidno)) {
                                if (!is.isGiftedTalented(sidno)) {
                                    v.add("Yes");
                                } else {
                                    v.add("No");
                                }
                            } else {
                                v.add("No");
                            }
                            //eng
                            if (rs.getString("stenglishprof") != null) {
                                // Only English proficiency code 02 reports ELL; any other code or
                                // a null column reports No.
                                if (rs.getString("stenglishprof").equals("02")) {
                                    v.add("ELL");
                                } else {
                                    v.add("No");
                                }
                            } else {
                                v.add("No");                               
                                
                            }

                            v.add(StringUtil.scrub(rs.getString("stdistrict")));

                            v.add(StringUtil.scrub(rs.getString("styear")));
                            v.add(StringUtil.scrub(rs.getString("stschool")));
                            v.add(StringUtil.scrub(rs.getString("stsidno")));
                            v.add(StringUtil.scrub(rs.getString("strecnum")));

                            // add the row
                            pd.addRow(v);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading stops the loop; rows already added are kept and
                    // returned with the header.
                    e.printStackTrace();
                }
                rs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        

        return pd;
    }

    /**
     * Returns the 19 column names in the order values are appended to each row: stsasid holds
     * ststateid, and bmonth and byear hold the two birth-date cuts.
     */
    private static Vector getHeaders() {
        Vector heads = new Vector();

        heads.add("stlname");
        heads.add("stfname");
        heads.add("stmidname");
        heads.add("stsuffix");
        heads.add("stsasid");
        heads.add("stgrade");
        heads.add("sthomeroom");
        heads.add("bmonth");
        heads.add("byear");
        heads.add("stgender");
        heads.add("stethnic");
        heads.add("lunch");
        heads.add("sped");
        heads.add("eng");
        heads.add("stdistrict");
        heads.add("styear");
        heads.add("stschool");
        heads.add("stsidno");
        heads.add("strecnum");

        return heads;
    }
}

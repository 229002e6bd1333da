/*
 * Builds a leave report of students for one year and district. Filter values are read from the
 * parameter map and turned into a SQL query over stu0001, with a WHERE clause that grows for each
 * non-empty filter; year and district are bound as parameters. Rows can then be dropped by a
 * special education check through isSped. Each kept row gets stlcode and stecode replaced by
 * matching entries from the manReader lists, plus two extra columns of LUNCH and SPEC codes from
 * isInCodeStore. Those code stores are built from every returned sidno before any row is copied,
 * so the first pass over the result set must come before the second.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Stateless holder for the static getList report builder; the public constructor keeps no state.
 */
public class stLeaveReportLogic {

    /**
     * Text made of two single quotes; a filter list equal to it adds no clause to the query.
     */
    private static String _EMPTY = "\'\'";
    
    public stLeaveReportLogic() {
    }

    /**
     * Returns a PamsData whose header is the query's column names followed by stlunch and stspec.
     * It is empty when nothing matches or an error occurs before the header is set, because errors
     * are printed, not rethrown. The keys year, district and sped must be present, since their
     * toString calls run outside any try and a missing key ends the call with an exception.
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getList(Connection con, HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa) {

        PCLDataLink dlink = new PCLDataLink(con);
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        // sdf uses dashes and is used for the entry-date and period clauses; sdf2 uses slashes and
        // is used for the as-of leave-date clause and the date given to wasSpedStudent. Both put
        // the month first and are cast with ::date.
        SimpleDateFormat sdf = new SimpleDateFormat( "MM-dd-yyyy" );
        SimpleDateFormat sdf2 = new SimpleDateFormat( "MM/dd/yyyy" );
        // Assigned only once the query has returned at least one row.
        isInCodeStore inLunch = null;
        isInCodeStore inSpec = null;

        // Special Education filter.
        isSped is = null;


        // Fetch parameters from user input.
        String year = param.get("year").toString();
        String district = param.get("district").toString();
        String schoolList = StringUtil.formatCSV((String) param.get("school"));
        String gradeList = StringUtil.formatCSV((String) param.get("grades"));
        // Compared against "ALL", "Sped Only" and "Non Sped"; any other value still builds an
        // isSped but keeps every row.
        String sped = StringUtil.scrub(param.get("sped").toString());
        String codes = StringUtil.formatCSV((String) param.get("leavecode"));
        Boolean ecode = (Boolean)param.get("ecode");
        Boolean dcode = (Boolean)param.get("dcode");
        // The team list is scrubbed before formatting and is later checked against both an empty
        // string and the two-quote marker.
        String teams = StringUtil.formatCSV(StringUtil.scrub((String) param.get("teams")), false);

        String checkLEP = "";
        // When sLEP is absent this stays null. The later equalsIgnoreCase checks are called on the
        // literals, so null matches neither and adds no LEP clause.
        try {
            checkLEP = (String)param.get("sLEP");
        } catch (Exception e){ checkLEP = _EMPTY; }

        if (ecode == null) {
            ecode = false;
        }

        if (dcode == null) {
            dcode = false;
        }

        // May be null; then only the period bounds, if any, limit the leave date.
        Date asofDate = (Date) param.get("asofdate");
        Date fromDate = null;
        Date toDate = null;
        // Stays null when the key is absent; a non-Date value throws ClassCastException here,
        // which is swallowed and leaves null.
        try {
            fromDate = (Date) param.get("fromDate");
        }catch (Exception e){}

        try {
            toDate = (Date) param.get("toDate");
        }catch (Exception e){}

        // GET RECORDS ON ASOFDATE or FROM to TO DATE
        String sql = "SELECT DISTINCT ON (stgrade, stlname, stfname) "
              + "CASE WHEN (stmidname IS NULL) THEN "
                  + "BTRIM(stlname) || ' ' || BTRIM(stfname) "
              + "ELSE "
                  + "BTRIM(stlname) || ' ' || BTRIM(stfname) || ' ' || BTRIM(stmidname) "
              + "END AS name, "
              + "BTRIM(stsidno) AS sidno, stschool, stgrade, stgender, sttransto, sttransdreqto, sttransdrecto, "
              + "CASE WHEN (stethnic = '0') THEN 'White' "
              + "WHEN (stethnic = '1') THEN 'Black' "
              + "WHEN (stethnic = '2') THEN 'Hispanic' "
              + "WHEN (stethnic = '3') THEN 'Asian' "
              + "WHEN (stethnic = '4') THEN 'Native American/Alaskian Native' "
              + "WHEN (stethnic = '5') THEN 'Hawaiian/Pacific Islander' "
              + "ELSE '' "
              +"END AS stethnic, stedate, stldate, stlcode, stecode, stlockernum, sthomeroom,"
              + "stdistrict, styear, stteam, recnum AS strecnum, stbirthdate "
              + "FROM stu0001 "
              + "WHERE styear=? "
              + "AND stdistrict =? ";

        // With leave codes given, only rows whose leave code is non-blank and in the list are
        // kept.
        if (!codes.equals(_EMPTY)) {
            sql += "AND stlcode IN (" + codes + ") AND stlcode != '' AND stlcode IS NOT NULL ";
        }
        // If no schools given then all schools
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }

        if (!gradeList.equals(_EMPTY)) {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }

        // The as-of date always limits the entry date to on or before it. With no period given,
        // the leave date must be strictly after it, so a row with a null stldate fails the SQL
        // comparison and is left out.
        if (asofDate != null) {
            sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) ";

            if (fromDate == null && toDate == null ){//as of date
                sql += "AND (stldate > '" + sdf2.format(asofDate) + "'::date) ";
            }else{ //if a period of date is available
                // With a period, each given bound is inclusive; either side may be open.
                if(fromDate != null) { sql += "and (stldate >= '" + sdf.format(fromDate) + "'::date) "; }
                if(toDate != null) { sql += "and (stldate <= '" + sdf.format(toDate) + "'::date) "; }
            }

        }

        // Without an as-of date there is no entry-date limit. With neither period bound given, the
        // leave date is not filtered at all.
        if (asofDate == null) {
            if(fromDate != null) { sql += "and (stldate >= '" + sdf.format(fromDate) + "'::date) "; }
            if(toDate != null) { sql += "and (stldate <= '" + sdf.format(toDate) + "'::date) "; }
        }

        // "LEP Only" keeps stenglishprof equal to '02'; "Non LEP" keeps every other value,
        // including null and blank.
        if ("LEP Only".equalsIgnoreCase(checkLEP)) {
            sql += "AND stenglishprof = '02' ";
        }
        if ("Non LEP".equalsIgnoreCase(checkLEP)) {
            sql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
        }

        if (!teams.equals("") && !teams.equals("''")) { //filter team here at query
            sql += " and stteam in (" + teams + ") ";
        }

        // PostgreSQL's DISTINCT ON keeps the first row for each (stgrade, stlname, stfname), and
        // it needs this ORDER BY to start with the same columns. Two students sharing grade and
        // names therefore collapse into one row.
        sql += "ORDER BY stgrade, stlname, stfname";

        // isSped is built only when filtering is asked for, using the as-of date when no period is
        // given and the period otherwise.
        if (!sped.equals("ALL")) {
            if (fromDate == null && toDate == null){
                is = new isSped(asofDate, con);
            } else {
                is = new isSped(fromDate, toDate, con);
            }
        }

        try {
            ResultSet rs = null;

            try { // resultset
                System.out.println("<SQL LeaveList> " + sql);
                // A scrollable result lets rs.last() test for rows and beforeFirst() rewind for
                // the later passes.
                PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, year);
                ps.setString(2, district);
                rs = ps.executeQuery();

                // False means no rows, so pd is returned with no header and no rows.
                if (rs.last()) {

                    // First pass: every scrubbed sidno is joined with a trailing comma, for
                    // example "101,102,".
                    String sidnos = ""; //Collect all sidnos to look up the codes attached to each student.
                    rs.beforeFirst();
                    while (rs.next()) {
                        String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("sidno"));
                        sidnos += sidno + ",";
                    }

                    // clean up sidnos
                    if (sidnos.length() >= 0) {
                        // Drops the final comma, so "101,102," becomes "101,102".
                        sidnos = sidnos.substring(0, sidnos.length() - 1);
                    }
                    // The lunch and special code stores are loaded once for all sidnos, keyed to
                    // the as-of date or the period, the same choice made for isSped.
                    if (fromDate == null && toDate == null){
                        inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", sidnos, "");
                        inSpec = new isInCodeStore(asofDate, con, district, "SPEC", sidnos, "");
                    } else {
                        inLunch = new isInCodeStore(fromDate, toDate, con, district, "LUNCH", sidnos, "");
                        inSpec = new isInCodeStore(fromDate, toDate, con, district, "SPEC", sidnos, "");
                    }

                    rs.last();
                    java.util.Vector headerV = new java.util.Vector(1, 1);

                    // Header names come from getColumnName in column order, so the header lines up
                    // with each row's values.
                    for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                        String col = rs.getMetaData().getColumnName(a);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    //extra columns for the codes looked up through isInCodeStore
                    headerV. addElement("stlunch");
                    headerV. addElement("stspec");
                    pd.set_HEADER(headerV);
                    rs.beforeFirst();

                    int numCol = rs.getMetaData().getColumnCount();
                    // The date for the sped check is the as-of date, else toDate, else fromDate.
                    // is is non-null here whenever sped is "Sped Only" or "Non Sped", because it
                    // was built for any value other than "ALL".
                    Date spedDate = asofDate != null ? asofDate : (toDate != null ? toDate : fromDate);

                    while (rs.next()) {

                        boolean use = true;
                        String sidno = StringUtil.scrub(rs.getString("sidno"));

                        if (sped.equals("Sped Only")) {
                            if (!is.wasSpedStudent(sidno, sdf2.format(spedDate))) {
                                use = false;
                            }
                        } else if (sped.equals("Non Sped")) {
                            if (is.wasSpedStudent(sidno, sdf2.format(spedDate))) {
                                use = false;
                            }
                        }

                        if (use) {

                            java.util.Vector v = new java.util.Vector();

                            for (int i = 1; i <= numCol; i++) {
                                String st = "";
                                // A leave code is shown as the last leave_codes manual entry that
                                // starts with it. For example, code "L1" matches both "L1 ..." and
                                // "L10 ...", and whichever comes later in the list wins. A blank
                                // code or no match gives an empty string. The manual is read
                                // afresh for every row.
                                if (rs.getMetaData().getColumnLabel(i).equals("stlcode")) {
                                //Display the code's label from the manual
                                Vector manual = new Vector();
                                String temp = StringUtil.scrub(rs.getString("stlcode"));
                                    if (!temp.isEmpty())
                                    {
                                        manReader mr = new manReader();
                                
                                        manual = mr.getVector("leave_codes");
                                        for (int m = 0; m < manual.size(); m++) {
                                             if (manual.elementAt(m).toString().startsWith(temp)){st = manual.elementAt(m).toString();}


                                        }

                                    }
                                } else if (rs.getMetaData().getColumnLabel(i).equals("stecode")) {
                                    // Entry codes are resolved the same way against the
                                    // entry_codes manual.
                                    Vector manual = new Vector();
                                String temp = StringUtil.scrub(rs.getString("stecode"));
                                if (!temp.isEmpty())
                                    {
                                        manReader mr = new manReader();
                                
                                        manual = mr.getVector("entry_codes");
                                        for (int m = 0; m < manual.size(); m++) {
                                             if (manual.elementAt(m).toString().startsWith(temp)){st = manual.elementAt(m).toString();}


                                        }
                                    }
                                } else {
                                    // Every other column is copied as trimmed text, with null
                                    // becoming an empty string.
                                    st = rs.getString(i);
                                    st = st == null ? "" : st.trim();

                                }
                                v.add(st);
                            }

                            //append the student's lunch and special codes for the student's school
                            String stschool = StringUtil.scrub(rs.getString("stschool"));//use to compare with school with lunch code.
                            // Comma-joined lunch codes, keeping only records whose school equals
                            // the student's school.
                            String lunch = ""; //1 to many
                            if (inLunch.isInCodeStore(sidno)) {
                                //get all lunch codes for each student with their respective schools
                                PamsData codeRecs = inLunch.getRecords(sidno);
                                try {
                                    // When the student has no records to walk, the single code
                                    // from getCode is used instead.
                                    if (codeRecs.first()) {
                                        codeRecs.beforeFirst();
                                        while (codeRecs.next()) {
                                            com.belbetec.PamsDataTypes.Types.codeStoreRecord csr = (com.belbetec.PamsDataTypes.Types.codeStoreRecord)
                                                                                                 codeRecs.getObject("data");
                                            String csschool = csr.getCsschool();

                                            if (stschool.equals(csschool) ) { //only codes of the student's school
                                                if (lunch.equals("")){
                                                    lunch = lunch + csr.getCscode();
                                                }else {
                                                    lunch = lunch + "," + csr.getCscode();
                                                }

                                            }
                                        }
                                    } else { //if none have the records
                                         lunch = inLunch.getCode(StringUtil.scrub(rs.getString("sidno")));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Also applies when every lunch record belongs to another school, so
                            // each row always has a lunch value.
                            if(lunch.equals("")){ //default lunch code when none was found
                                lunch = "LU3";
                            }
                            v.add(lunch);

                            // Special codes are gathered the same way as lunch codes but have no
                            // default and may stay empty.
                            String spec = "";
                            if (inSpec.isInCodeStore(sidno)) {
                                PamsData codeRecs = inSpec.getRecords(sidno);
                                try {
                                    if (codeRecs.first()) {
                                        codeRecs.beforeFirst();
                                        while (codeRecs.next()) {
                                            com.belbetec.PamsDataTypes.Types.codeStoreRecord csr = (com.belbetec.PamsDataTypes.Types.codeStoreRecord)
                                                                                                 codeRecs.getObject("data");
                                            String csschool = csr.getCsschool();

                                            if (stschool.equals(csschool)){ //only codes of the student's school
                                                if (spec.equals("")){
                                                    spec = spec + csr.getCscode();
                                                }else{
                                                    spec = spec + "," + csr.getCscode();
                                                }
                                            }
                                        }
                                    } else { //if none have the records
                                        spec = inSpec.getCodes(StringUtil.scrub(rs.getString("sidno")));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            v.add(spec);

                            // Each row holds the query columns plus lunch and spec, matching the
                            // header.
                            pd.addRow(v);
                        }
                    }
                }
            } catch (Exception e) {
                 e.printStackTrace();
            }
            // Runs whether or not the inner block failed; an error here is caught and printed by
            // the outer handler.
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If an exception stopped the row loop, the rows added before it are still returned.
        return pd;
    }
}

/*
 * Builds an audit list of students in one year and district, filtered by school, grade, gender,
 * ethnic code and enrollment on an as-of date. Each row shows the student with the mthname,
 * fthname and guardname contacts beside their stminetacc, stfinetacc and stginetacc flags. getList
 * fills a missing year or district from the secAdd session, assembles one SQL select and copies
 * each row by hand into a nine-column PamsData whose header comes from createHeaders. With the
 * audit flag set, the query keeps only students with at least one flag equal to Y, and the row
 * loop blanks each contact whose flag is N. Without it, the loop only blanks contacts that have no
 * name.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stSCPAuditLogic {

        public stSCPAuditLogic() {
        }

        /**
         * Missing inputs never end the call. Year and district fall back to the session values,
         * school to an empty string, the other filters to _EMPTY and the as-of date to now. Query
         * errors leave pd empty.
         */
        public static PamsData getList(Connection con, HashMap param, secAdd sa) {
                String sql = "";

                PamsData pd = new PamsData();
                PCLDataLink dlink = new PCLDataLink(con);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

                String year;
                String district;
                String schoolList;
                boolean auditCB = false;

                String gradeList;
                String genderList;
                String ethnicList;
                // Local marker meaning a filter was not supplied. Lists still equal to it add no
                // condition to the query.
                String _EMPTY = "''";
                Date asofDate = null;

                try {
                        year = param.get("year").toString();
                } catch (Exception e) {
                        System.out.println("stSPCAuditLogic.getList() Error: no year");
                        // Falls back to the session's current year instead of returning null.
                        year = sa.getCurrentYear();
                }
                try {
                        district = param.get("district").toString();
                } catch (Exception e) {
                        System.out.println("stSPCAuditLogic.getList() Error: no district");
                        district = sa.getDistrict();
                }
                try {
                        schoolList = StringUtil.formatCSV((String) param.get("school"));
                } catch (Exception e) {
                        System.out.println("stSPCAuditLogic.getList() Error: no school");
                        // Unlike the optional filters, the school list falls back to an empty
                        // string rather than _EMPTY, and it is always placed into the IN clause
                        // below.
                        schoolList = "";
                }
                try {
                        // Grades are read from the "grade" key here, while the other loaders use
                        // "grades".
                        gradeList = StringUtil.formatCSV((String) param.get("grade"));
                } catch (Exception e) {
                        gradeList = _EMPTY;
                }
                try {
                        genderList = StringUtil.formatCSV((String) param.get("gender"));
                } catch (Exception e) {
                        genderList = _EMPTY;
                }
                try {
                        ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
                } catch (Exception e) {
                        ethnicList = _EMPTY;
                }
                try {
                        asofDate = (Date) param.get("asofdate");
                } catch (Exception e) {
                        asofDate = new Date();
                }
                // A missing key makes get return null without throwing, so this separate check is
                // needed. Either way the date defaults to the current time, and the enrollment
                // condition is therefore always in the query.
                if (asofDate == null) {
                        asofDate = new Date();
                }
                try {
                        // A missing or non-Boolean audit value turns audit mode off.
                        auditCB = ((Boolean) param.get("audit")).booleanValue();
                } catch (Exception e) {
                        auditCB = false;
                }
                sql = "";
                if (auditCB) {
                        // In audit mode DISTINCT collapses rows whose selected columns are all
                        // equal. The rest of the select list is shared by both modes.
                        sql = "SELECT DISTINCT btrim(stlname) || ', ' || btrim(stfname) AS stuname, stsidno, stgrade, stgender,"
                                + " stethnic, stschool, ";
                } else {
                        sql = "SELECT btrim(stlname) || ', ' || btrim(stfname) AS stuname, stsidno, stgrade, stgender,"
                                + " stethnic, stschool, ";
                }

                // Each contact name is built as "last, first" from trimmed parts. In SQL, a null
                // part makes the whole concatenated name null, which is why the row loop tests
                // each name for null as well as for empty.
                sql += "stminetacc, stfinetacc, stginetacc, btrim(stglname)||', '|| btrim(stgfname) as guardname,"
                        + " btrim(stflname)||', '|| btrim(stffname) as fthname, btrim(stmlname)||', '|| btrim(stmfname) as mthname FROM"
                        + " stu0001 WHERE styear = '" + String.valueOf(year).replace("'", "''") + "' "
                        + "AND stdistrict = '" + String.valueOf(district).replace("'", "''") + "' "
                        + "AND stschool in (" + schoolList + ") ";

                if (!genderList.equals(_EMPTY)) {
                        sql += "AND stgender IN (" + genderList + ") ";
                }
                if (!ethnicList.equals(_EMPTY)) {
                        sql += "AND stethnic IN (" + ethnicList + ") ";
                }
                if (!gradeList.equals(_EMPTY)) {
                        sql += "AND stgrade IN (" + gradeList + ") ";
                }
                // The enrollment window compares against yyyy-MM-dd text: entry on or before the
                // as-of date, and leave on or after it, with nulls treated as open.
                sql += "AND (stedate is null OR stedate <= '" + sdf.format(asofDate) + "') "
                        + "AND (stldate is null OR stldate >= '" + sdf.format(asofDate) + "') ";
                if (auditCB) {
                        // Keeps only students where at least one of the three flags is Y.
                        sql += "AND (stminetacc = 'Y' OR stfinetacc = 'Y' OR stginetacc = 'Y') ";
                }
                sql += "ORDER BY stuname, stschool, stgrade";

                // Every call prints the full query text to standard output.
                System.out.println("<SQL stSPCAuditLogic> :: " + sql);

                try {
                        ResultSet rs = null;
                        try {
                                rs = dlink.executeQuery(sql, false);
                                // With no rows, last() is false and pd is returned with neither
                                // header nor rows.
                                if (rs.last()) {
                                        //build the data matrix
                                        //set up and set the header vector
                                        Vector headerV = createHeaders();
                                        // The header is fixed by createHeaders instead of taken
                                        // from the metadata, because rows are assembled by hand in
                                        // the same nine-column order, not copied column by column.
                                        pd.set_HEADER(headerV);

                                        //set up the body rows
                                        rs.beforeFirst();
                                        boolean use = true;
                                        while (rs.next()) {
                                                Vector row = new Vector();
                                                //grab scrubbed students data from ResultSet
                                                String stuname = StringUtil.scrub(rs.getString("stuname"));
                                                String stsidno = StringUtil.scrub(rs.getString("stsidno"));
                                                String stschool = StringUtil.scrub(rs.getString("stschool"));
                                                String mthname = StringUtil.scrub(rs.getString("mthname"));
                                                String mthaccess = StringUtil.scrub(rs.getString("stminetacc"));
                                                String fthname = StringUtil.scrub(rs.getString("fthname"));
                                                String fthaccess = StringUtil.scrub(rs.getString("stfinetacc"));
                                                String grdname = StringUtil.scrub(rs.getString("guardname"));
                                                String grdaccess = StringUtil.scrub(rs.getString("stginetacc"));
                                                if (auditCB) {
                                                        // In audit mode a contact is blanked when its name
                                                        // is missing or its flag is N. For example, a mother
                                                        // entry named with flag N and a father entry named
                                                        // with flag Y give an empty mthname pair and a
                                                        // filled fthname pair.
                                                        if (mthname == null || mthname.equals("") || (mthname.isEmpty() == false && mthaccess.equals("N"))) {
                                                                mthaccess = "";
                                                                mthname = "";
                                                        }
                                                        if (fthname == null || fthname.equals("") || (fthname.isEmpty() == false && fthaccess.equals("N"))) {
                                                                fthaccess = "";
                                                                fthname = "";
                                                        }
                                                        if (grdname == null || grdname.equals("") || (grdname.isEmpty() == false && grdaccess.equals("N"))) {
                                                                grdaccess = "";
                                                                grdname = "";
                                                        }
                                                }
                                                if (!auditCB) {
                                                        // Outside audit mode a contact is blanked only when
                                                        // it has no name, so N flags stay visible.
                                                        if (mthname == null || mthname.equals("")) {
                                                                mthaccess = "";
                                                                mthname = "";
                                                        }
                                                        if (fthname == null || fthname.equals("")) {
                                                                fthaccess = "";
                                                                fthname = "";
                                                        }
                                                        if (grdname == null || grdname.equals("")) {
                                                                grdaccess = "";
                                                                grdname = "";
                                                        }
                                                }

                                                use = true;
                                                //group the students for the row into a vector
                                                if (use) {
                                                        // Order must match createHeaders: stuname, stsidno,
                                                        // stschool, then name and flag for each contact in
                                                        // turn. Grade, gender and ethnic code are selected
                                                        // but not copied into the row.
                                                        row.add(stuname);
                                                        row.add(stsidno);
                                                        row.add(stschool);
                                                        row.add(mthname);
                                                        row.add(mthaccess);
                                                        row.add(fthname);
                                                        row.add(fthaccess);
                                                        row.add(grdname);
                                                        row.add(grdaccess);

                                                        //add grouped data to the data grid
                                                        pd.addRow(row);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        // Runs even when row building fails part way, because it sits after the
                        // inner catch.
                        rs.close();
                } catch (Exception e) {
                }
                return pd;
        }

        /**
         * Reuses the select aliases and flag column names in the order getList adds the cells, so
         * each header lines up with its cell.
         */
        private static Vector createHeaders() {
                Vector headerV = new Vector();
                headerV.add("stuname");
                headerV.add("stsidno");
                headerV.add("stschool");
                headerV.add("mthname");
                headerV.add("stminetacc");
                headerV.add("fthname");
                headerV.add("stfinetacc");
                headerV.add("guardname");
                headerV.add("stginetacc");

                return headerV;
        }
}

/*
 * Builds a student list for one year and district from the stu0001 table, and writes edited
 * stfcode values back to it. The list is limited to the given schools and can be narrowed by
 * grade, an as-of enrollment date and spec codes. getList reads its filters from the param map,
 * builds one SQL select and runs it through PCLDataLink. It walks the scrollable result set twice:
 * first to collect every student id for an isInCodeStore spec-code lookup, then to copy the rows
 * that pass into a PamsData whose header comes from the result-set metadata. updateList takes a
 * PamsData of edited rows laid out like that output, with codes from the stfcode column on and
 * recnum in the last column, and runs one update per row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Loads the students of the given schools, optionally filtered
 * by grade, as-of date and spec codes.
 */
public class stSBLCLoader {

        /**
         * SQL literal for an empty string. It is the starting value of the grade and spec lists
         * and also the marker that a filter was not supplied: any list still equal to it adds no
         * SQL condition and no row filtering.
         */
        static final String _EMPTY = "''";

        public stSBLCLoader() {
        }

        /**
         * Those whom are in the spec codes specified
         * and in the schools specified will be returned
         */
        public static PamsData getList(Connection con, HashMap param, secAdd sa) {
                // Returned as is when the query or the row copy throws, so database errors give
                // the caller an empty PamsData, while null is returned only for a missing year,
                // district or school.
                PamsData pd = new PamsData();
                PCLDataLink dlink = new PCLDataLink(con);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                String year = "";
                String district = "";
                String schoolList = _EMPTY;
                String gradeList = _EMPTY;
                String specList = _EMPTY;
                Date asofDate = null;
                isInCodeStore inSpec = null;

                try {
                        // Year, district and school are required. A missing key makes get return
                        // null, toString then throws, and the method logs the error and returns
                        // null before any query runs.
                        year = param.get("year").toString();
                } catch (Exception e) {
                        System.out.println("stSBLCLoader.getList() Error: no year");
                        return null;
                }
                try {
                        district = param.get("district").toString();
                } catch (Exception e) {
                        System.out.println("stSBLCLoader.getList() Error: no district");
                        return null;
                }
                try {
                        // A value that is not a String fails the cast and also ends the call with
                        // null.
                        schoolList = StringUtil.formatCSV((String) param.get("school"));
                } catch (Exception e) {
                        System.out.println("stSBLCLoader.getList() Error: no school");
                        return null;
                }
                try {
                        // Grades are optional. If reading or formatting them fails, the list keeps
                        // _EMPTY and no grade condition is added.
                        gradeList = StringUtil.formatCSV((String) param.get("grades"));
                } catch (Exception e) {
                        System.out.println("stSBLCLoader.getList() Warning: no grades");
                }
                try {
                        // A value that is not a Date fails the cast and leaves asofDate null. A
                        // null date drops the enrollment condition from the SQL and is also what
                        // isInCodeStore receives.
                        asofDate = (Date) param.get("asofdate");
                } catch (Exception e) {
                        System.out.println("stSBLCLoader.getList() Warning: no asofDate");
                }

                // optional spec codes
                try {
                        // Spec codes are optional and fall back to _EMPTY silently, with no
                        // warning printed.
                        specList = StringUtil.formatCSV((String) param.get("specCode"));
                } catch (Exception e) {
                        specList = _EMPTY;
                }

                // Selects the trimmed student id and a "last,first middle" display name, where
                // each name part falls back to a blank space so one null part does not null the
                // whole concatenation. It also selects grade, trimmed stfcode and recnum, with
                // recnum last because updateList reads recnum from the final column. Year and
                // district have single quotes doubled so each stays one literal.
                String sql = "select btrim(stsidno) as stsidno,"
                        + "coalesce(stlname,' ')||','||coalesce(stfname,' ')"
                        + "||' '||coalesce(stmidname,' ') as name, "
                        + "stgrade,"
                        + "btrim(stfcode) as stfcode, recnum "
                        + "from stu0001 where "
                        + "styear='" + year.replace("'", "''") + "' and stdistrict='" + district.replace("'", "''") + "'"
                        + " and stschool in(" + schoolList + ") ";


                //adds grade list to sql statement
                if (!gradeList.equals(_EMPTY)) {
                        // gradeList is inserted as StringUtil.formatCSV produced it; only the
                        // _EMPTY comparison decides whether the clause is added.
                        sql += " and stgrade in (" + gradeList + ") ";
                }


                //adds leave date and entry date into sql statement
                if (asofDate != null) {
                        // A student counts as enrolled when the leave date is missing or on or
                        // after the as-of date, and the entry date is missing or on or before it.
                        // A student who left the day before is excluded; one who leaves on the
                        // date itself is kept.
                        sql += " and ((stldate is null or stldate >= '" + sdf.format(asofDate) + "'::date) and (stedate is null or stedate <='" + sdf.format(asofDate) + "'::date)) ";
                }


                //finish off sql to order by
                sql += " order by name";


                try {
                        ResultSet rs = null;
                        try {
                                rs = dlink.executeQuery(sql, false);

                                //build our sidnos list for filter objects
                                String sidnos = "";
                                // The first pass only gathers ids. The result set must be
                                // scrollable because it is rewound with beforeFirst and moved with
                                // last before the second pass reads it again.
                                rs.beforeFirst();
                                while (rs.next()) {
                                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                                        sidnos += sidno + ",";
                                }
                                if (sidnos.length() > 0) {
                                        // Drops the trailing comma, so ids A1 and B2 give "A1,B2".
                                        // With no rows, sidnos stays empty.
                                        sidnos = sidnos.substring(0, sidnos.length() - 1);
                                }

                                //create our filterobjects
                                if (!specList.equals(_EMPTY) && specList.startsWith(_EMPTY)) {
                                        inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
                                } else if (!specList.equals(_EMPTY)) {
                                        inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
                                }

                                rs.beforeFirst();
                                // last() is false when the query returned no rows, which leaves pd
                                // with neither header nor rows.
                                if (rs.last()) {
                                        // build the Datamatrix
                                        // set up the header Vector
                                        Vector headerV = new Vector(1, 1);
                                        // Header names are taken from the result-set metadata in
                                        // query order and trimmed, so header positions match the
                                        // cell positions copied below.
                                        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                                                String col = rs.getMetaData().getColumnName(a);
                                                col = col == null ? "" : col.trim();
                                                headerV.addElement(col);
                                        }
                                        pd.set_HEADER(headerV);
                                        // set up the body rows
                                        rs.beforeFirst();
                                        int numCol = rs.getMetaData().getColumnCount();
                                        boolean use = true;
                                        while (rs.next()) {
                                                use = true;
                                                String sidnoS = StringUtil.scrub(rs.getString("stsidno"));

                                                // A row is dropped only when spec codes were given
                                                // and the store reports the id as absent. inSpec is
                                                // non-null whenever specList differs from _EMPTY,
                                                // because it was built under that same condition.
                                                if (!specList.equals(_EMPTY) && !inSpec.isInCodeStore(sidnoS)) {
                                                        use = false;
                                                }
                                                if (use) {
                                                        Vector v = new Vector();
                                                        for (int i = 0; i < numCol; i++) {
                                                                String st = rs.getString(i + 1);

                                                                // Null cells become empty strings and every value is
                                                                // trimmed, so each cell stored in the PamsData is a
                                                                // non-null String.
                                                                st = st == null ? "" : st.trim();
                                                                v.add(st);
                                                        }
                                                        pd.addRow(v);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        // Closing sits after the inner catch, so it also runs when row building
                        // fails part way through.
                        rs.close();
                } catch (Exception e) {
                        e.printStackTrace();
                }

                return pd;
        }

        /**
         * Writes the first code column of each edited row back to stu0001.stfcode, matching rows
         * by recnum. It always returns null, so callers get no result data back.
         */
        public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
                PamsData updateRows = null;
                String recnum = "";
                PCLDataLink dlink = new PCLDataLink(con);
                try {
                        // The rows to save arrive under the "updatedata" key. If they are missing,
                        // updateRows stays null and the first use below throws into the outer
                        // catch.
                        updateRows = (PamsData) param.get("updatedata");
                } catch (Exception e) {
                        System.out.println("<ERROR> Could not get the data to udpate:" + e.getMessage());
                        e.printStackTrace();
                }

                try {
                        // startPos is the index of the stfcode column. The stfcode array is sized
                        // by the header count, which leaves enough slots for the columns from
                        // startPos up to the one before the last.
                        int startPos = updateRows.getColumnIndex("stfcode");
                        int numCol = updateRows.getHeaderCount();
                        String[] stfcode = new String[numCol];
                        updateRows.beforeFirst();
                        while (updateRows.next()) {

                                // the last column holds recnum, the ones from stfcode on the codes
                                for (int i = startPos; i < updateRows.getRow().size(); i++) {
                                        // With getList's header stsidno, name, stgrade, stfcode,
                                        // recnum, startPos is 3 and the row size is 5. Index 3
                                        // fills stfcode[0] and index 4, the last, sets recnum.
                                        if (i == updateRows.getRow().size() - 1)
                                                recnum = updateRows.getRow().get(i).toString();
                                        else {
                                                stfcode[i - startPos] = updateRows.getRow().get(i).toString();
                                        }
                                }

                                // Only stfcode[0] is written. Quotes in the value and in recnum
                                // are doubled so each stays one literal.
                                String sql = "update stu0001 set stfcode = '" + String.valueOf(stfcode[0]).replace("'", "''") + "' where recnum ='" + recnum.replace("'", "''") + "'";
                                // The catch sits outside the while, so a failing row stops the
                                // loop and later rows are not attempted.
                                dlink.executeUpdate(sql, true);
                        }

                } catch (Exception e) {
                        e.printStackTrace();
                }

                return null;
        }
}

/*
 * Serves the two lists used to assign each student's stsisschool code, and saves those assignments
 * back. getList first calls webStuMaster.checkElements on the connection. If the param map has a
 * "right" key, it returns the sponsor table's school codes and names for the year and district
 * through getRightPD. Otherwise it returns the students of the chosen schools, optionally limited
 * by grade and an as-of enrollment date, through getStuPD. updateList reads edited student rows,
 * finds the recnum and stsisschool columns by header name, and updates stsisschool for each row,
 * cut to three characters.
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

public class stSISSchoolLoaderLogic {

        public stSISSchoolLoaderLogic() {
        }

        public static PamsData getList(Connection con, HashMap param, secAdd sa) {

                // Runs on every call, before parameters are read and whichever list is requested.
                webStuMaster.checkElements(con);
                PamsData pd = new PamsData();
                PCLDataLink Ldlink = null;
                PCLDataLink Rdlink = null;
                String _EMPTY = "''";

                // Only the link for the branch that will run is created. The other stays null and
                // is never used, because the same containsKey test chooses the query below.
                if (param.containsKey("right")) {
                        Rdlink = new PCLDataLink(con);
                } else {
                        Ldlink = new PCLDataLink(con);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String year = "";
                String district = "";
                String schoolList = _EMPTY;
                String gradeList = _EMPTY;
                String sql = "";
                Date asofDate = null;

                try {
                        // Year, district and school are required even for the school-list branch,
                        // which uses only year and district. A missing value returns null.
                        year = param.get("year").toString();
                } catch (Exception e) {
                        System.out.println("stSisSchoolLoader.getList() Error: no year");
                        return null;
                }
                try {
                        district = param.get("district").toString();
                } catch (Exception e) {
                        System.out.println("stSisSchoolLoader.getList() Error: no district");
                        return null;
                }
                try {
                        schoolList = StringUtil.formatCSV((String) param.get("school"));
                } catch (Exception e) {
                        System.out.println("stSisSchoolLoader.getList() Error: no school");
                        return null;
                }
                try {
                        // Grades are optional. On failure gradeList keeps _EMPTY and no grade
                        // condition is added.
                        gradeList = StringUtil.formatCSV((String) param.get("grades"));
                } catch (Exception e) {
                        System.out.println("stSisSchoolLoader.getList() Warning: no grades");
                }
                try {
                        asofDate = (Date) param.get("asofdate");
                } catch (Exception e) {
                        System.out.println("stSisSchoolLoader.getList() Warning: no asofDate");
                }
                // The name is "last first middle" with COALESCE turning null parts into empty
                // strings, and BTRIM removing the spaces left at either end. For example, last L
                // and first F with no middle give "L F".
                sql = "SELECT stgrade, BTRIM(COALESCE(stlname, '') || ' ' || COALESCE(stfname, '') || ' ' || "
                        + "COALESCE(stmidname, '')) AS name, stsidno, sthomeroom, stschool, stsisschool, stgender, "
                        + "stethnic, recnum FROM stu0001 WHERE stdistrict='"
                        + district.replace("'", "''") + "' AND stschool IN (" + schoolList + ") AND styear='"
                        + year.replace("'", "''") + "' ";

                // Enrollment on the as-of date: entry missing or on or before it, and leave
                // missing or on or after it. The clause is skipped when no date was given.
                if (asofDate != null) {
                        sql += "AND (stedate IS NULL OR stedate <= '"
                                + sdf.format(asofDate) + "'::date) AND (stldate IS NULL OR stldate >= '"
                                + sdf.format(asofDate) + "') ";
                }
                if (!gradeList.equals(_EMPTY)) {
                        sql += "AND stgrade IN (" + gradeList + ") ";
                }
                // Sorting by grade, then last and first name, groups the list by grade.
                sql += "ORDER BY stgrade, stlname, stfname";

                // The school query ignores the school and grade filters and lists every sponsor
                // row for the year and district, ordered by code.
                String schoolSql = "SELECT spschool, spname FROM sponsor WHERE spyear = '" + year.replace("'", "''")
                        + "' AND spdistrict = '" + district.replace("'", "''") + "' "
                        + "ORDER BY spschool";


                if (param.containsKey("right")) {
                        pd = getRightPD(Rdlink, schoolSql);
                } else {
                        pd = getStuPD(Ldlink, sql);
                }
                return pd;
        }

        /**
         * Public and usable with any query that yields these nine columns. The fixed header
         * differs in order from the select list, so each cell is read by column name. Returns an
         * empty PamsData when no rows come back or the query fails.
         */
        public static PamsData getStuPD(PCLDataLink dlink, String sql) {

                PamsData pd = new PamsData();

                try {

                        ResultSet rs = null;
                        try {
                                try {
                                        rs = dlink.executeQuery(sql, false);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                                // With no rows, last() is false and neither header nor rows are
                                // set.
                                if (rs.last()) {
                                        // build the Datamatrix
                                        // set up the header Vector
                                        Vector headerV = new Vector(1, 1);
                                        headerV.addElement("stgrade");
                                        headerV.addElement("name");
                                        headerV.addElement("stsidno");
                                        headerV.addElement("stgender");
                                        headerV.addElement("stethnic");
                                        headerV.addElement("sthomeroom");
                                        headerV.addElement("stschool");
                                        headerV.addElement("stsisschool");
                                        headerV.addElement("recnum");
                                        pd.set_HEADER(headerV);
                                        // set up the body rows
                                        rs.beforeFirst();
                                        while (rs.next()) {
                                                Vector data = new Vector();

                                                //--------------------------------------------
                                                //Get ResultSet fields and scrub them
                                                //--------------------------------------------
                                                String gd = StringUtil.scrub(rs.getString("stgrade"));
                                                String name = StringUtil.scrub(rs.getString("name"));
                                                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                                                String gender = StringUtil.scrub(rs.getString("stgender"));
                                                String ethnic = StringUtil.scrub(rs.getString("stethnic"));
                                                String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                                                String school = StringUtil.scrub(rs.getString("stschool"));
                                                String sisschool = StringUtil.scrub(rs.getString("stsisschool"));
                                                String recnum = StringUtil.scrub(rs.getString("recnum"));
                                                //--------------------------------------------

                                                data.addElement(gd);
                                                // Row order must match headerV above; updateList
                                                // later finds stsisschool and recnum by those header
                                                // names.
                                                data.addElement(name);
                                                data.addElement(sidno);
                                                data.addElement(gender);
                                                data.addElement(ethnic);
                                                data.addElement(homeroom);
                                                data.addElement(school);
                                                data.addElement(sisschool);
                                                data.addElement(recnum);
                                                pd.addRow(data);
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return pd;
        }

        /**
         * Builds a value/description school list whose first row is always a blank pair, followed
         * by one row per sponsor school.
         */
        private static PamsData getRightPD(PCLDataLink dlink, String sql) {
                PamsData pd = new PamsData();
                ResultSet rs = null;
                try {
                        try {
                                try {
                                        rs = dlink.executeQuery(sql, false);
                                } catch (Exception e) {
                                        System.out.println("Error running query for getPamsData");
                                }

                                // With no sponsor rows the header is not set, but the blank row
                                // below is still added.
                                if (rs.last()) {
                                        // build the Datamatrix
                                        // set up the header Vector

                                        Vector headerV = new Vector(1, 1);
                                        headerV.add("value");
                                        headerV.add("description");

                                        pd.set_HEADER(headerV);

                                }


                                // set up the body rows
                                rs.beforeFirst();

                                // leading blank entry
                                Vector rowV = new Vector(1, 1);
                                rowV.addElement("");
                                rowV.addElement("");

                                pd.addRow(rowV);

                                while (rs.next()) {
                                        Vector defaultData = new Vector(1, 1);
                                        // spschool becomes the value and spname the description,
                                        // matching the header pair.
                                        defaultData.add(StringUtil.scrub(rs.getString("spschool")));
                                        defaultData.add(StringUtil.scrub(rs.getString("spname")));

                                        pd.addRow(defaultData);
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                } catch (Exception e) {
                        System.out.println("Bottom printstack trace");
                        e.printStackTrace();
                }
                return pd;
        }

        /**
         * Writes each edited row's stsisschool back to stu0001, matching rows by recnum. It always
         * returns null.
         */
        public static PamsData updateList(Connection con, HashMap param, secAdd sa) {

                PamsData updateRows = null;
                String sisSchool = "";
                String recnum = "";
                int recnumRow = -1;
                int sisschoolRow = -1;

                PCLDataLink dlink = new PCLDataLink(con);
                try {
                        updateRows = (PamsData) param.get("updatedata");
                } catch (Exception e) {
                        System.out.println("<ERROR> Could not get the data to udpate:"
                                + e.getMessage());
                        e.printStackTrace();
                }
                try {
                        updateRows.beforeFirst();
                        while (updateRows.next()) {
                                // Column positions are looked up by trimmed header name on every
                                // row. If a header is missing, its index stays -1, get(-1) throws,
                                // and the per-row catch logs it before the loop goes on to the
                                // next row.
                                for (int cI = 0; cI < updateRows.getHeaderCount(); cI++) {
                                        if (updateRows.getColumnName(cI).trim().equals("recnum")) {
                                                recnumRow = cI;
                                        }
                                        if (updateRows.getColumnName(cI).trim().equals("stsisschool")) {
                                                sisschoolRow = cI;
                                        }
                                }
                                // The inner try keeps one bad row from stopping the rest, unlike
                                // stSBLCLoader.updateList.
                                try {
                                recnum = updateRows.getRow().get(recnumRow).toString();
                                // A value that is not a String fails the cast and is handled by
                                // the per-row catch.
                                sisSchool = (String) updateRows.getRow().get(sisschoolRow);

                                // the SIS school code is kept to at most 3 characters
                                if (sisSchool.length() > 3) {
                                        // Longer codes are cut to their first three characters, so
                                        // ABCD becomes ABC; codes of three characters or fewer are
                                        // kept as they are.
                                        sisSchool = sisSchool.substring(0, 3);
                                }
                                // Quotes in the code and in recnum are doubled so each stays one
                                // literal.
                                String sql = "UPDATE stu0001 SET stsisschool = '" + sisSchool.replace("'", "''") + "' "
                                        + "WHERE recnum = '" + recnum.replace("'", "''") + "'";
                                dlink.executeUpdate(sql, true);
                                } catch (Exception e) {
                                        System.out.println("<ERROR> Could not update row:" + e.getMessage());
                                        e.printStackTrace();
                                }
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return null;
        }
}

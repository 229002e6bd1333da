/*
 * Builds a special-education report table with one row per student: school, name, IDs, grade,
 * primary exception description, comments and twenty user fields. The public entry passes the
 * parameter map to buildTableData, which calls BuildMainQuery to get parameterized SQL and an
 * ordered list of bind values, then runs the query. Each returned student is then checked against
 * an isSped instance dated by AsOfDate and against an optional exception-code range.
 * BuildHeaderVector supplies the column names, and every data row is built in the same column
 * order. Errors in the parameters, the query or a single student are logged, and the method
 * carries on instead of throwing.
 */
package TalveLio.sped;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stCAPProgReportLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seUserFieldReportLogic {
    public seUserFieldReportLogic() {
    }

    /**
     * Only a map containing the key "LoadTable" produces table data; any other map returns a new,
     * empty PamsData with no header or rows set.
     */
    public static PamsData seUserFieldReportLogic(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        if (params.containsKey("LoadTable"))
            result = buildTableData(con, params, sa);
        return result;
    }

    /**
     * Returns true on every call, so the debug lines below that log the query text and the empty
     * result are always written.
     */
    private static boolean GetDebug() {
        return true;
    }

    // Building the table data to be put on the report
    private static PamsData buildTableData(Connection con, HashMap params, secAdd sa) {

        String EMPTY = "''";
        // Module name used when logging
        final String MODULE = "seUserFieldReportLogic";

        // Initializing the variables
        PamsData TableData = new PamsData();
        Vector<String> header = BuildHeaderVector();
        Vector<Vector<String>> data = new Vector<Vector<String>>();

        PCLDataLink dlink = new PCLDataLink(con);
        CheckInstructionalDay cid = new CheckInstructionalDay(con);
        SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dispDate = new SimpleDateFormat("MM/dd/yyyy");

        String year = "";
        String district = "";
        Date AsOfDate = new Date();
        String AsOfDateS = "";
        String ExceptionRange = "";
        String code = "";

        // To get the information for the student objects and to hold the strings and
        // use on the report building
        try {
            year = StringUtil.scrub(params.get("Year").toString());
            district = StringUtil.scrub(params.get("District").toString());
            code = StringUtil.scrub(params.get("setupuserfield").toString());

            AsOfDate = (Date) params.get("AsOfDate");
            AsOfDateS = dataBaseDate.format(AsOfDate);
            ExceptionRange = StringUtil.scrub(params.get("Exception").toString());
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), MODULE, "Error getting setup data from parameter hashmap.");
            // Log the stack trace
            miscLogFile.logStackTrace(sa.getUserName(), MODULE, e.getMessage(), e.getStackTrace());
        }

        // Get the information for the exception and the query to get the student's
        // information for the report
        PamsData Except = new PamsData();
        Vector<Vector<String>> Edata = new Vector<Vector<String>>();
        // Edata is filled by CreateDataHeaders for "exception" and wrapped with a code/descrip
        // header, so Except can serve as the lookup table that FindDescription reads for each
        // student.
        Edata = stCAPProgReportLogic.CreateDataHeaders(Edata, "exception", true, sa);
        Vector<String> Ehead = new Vector<String>();
        Ehead.addElement("code");
        Ehead.addElement("descrip");
        Except.set_HEADER(Ehead);
        Except.set_ROWS(Edata);

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Building the query
            Vector<String> queryValues = new Vector<String>();
            // queryValues is filled in placeholder order while the SQL text is built, so the
            // binding loop below can assign position i+1 to element i without knowing the query's
            // layout.
            String query = BuildMainQuery(params, sa, queryValues);

            if (GetDebug())
                miscLogFile.log(sa.getUserName(), MODULE, "Query: " + query);

            // A scroll-insensitive cursor is required because rs.first() is used to test for rows
            // and rs.beforeFirst() rewinds afterward; a forward-only result set would not allow
            // the rewind.
            ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < queryValues.size(); i++) {
                ps.setString(i + 1, queryValues.get(i));
            }
            rs = ps.executeQuery();
            // The checker and the row loop are created only when at least one row exists. If rows
            // come back but none pass the checks, data stays empty and the blank placeholder row
            // in the else branch is not added.
            if (rs.first()) {
                // Created once per report with AsOfDate and the connection, then queried
                // repeatedly by student id for sped status, exception, IEP date and evaluation
                // date.
                isSped CheckSped = new isSped(AsOfDate, con);

                rs.beforeFirst();
                // fname and lname are declared outside the inner try, so the error message can
                // still name the student when a later column read or lookup fails. That student is
                // then skipped, and the loop moves on to the next row.
                while (rs.next()) {
                    String fname = "";
                    String lname = "";
                    try {
                        // Getting information for the student object to be used to build the report
                        fname = StringUtil.scrub(rs.getString("stfname"));
                        String midname = StringUtil.scrub(rs.getString("stmidname"));
                        lname = StringUtil.scrub(rs.getString("stlname"));
                        String suffix = StringUtil.scrub(rs.getString("stsuffix"));
                        String Site = StringUtil.scrub(rs.getString("stschool"));
                        String SiteName = StringUtil.scrub(rs.getString("spname"));
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        String stateID = StringUtil.scrub(rs.getString("ststateid"));
                        String DOB = StringUtil.scrub(rs.getString("stbirthdate"));
                        String gender = StringUtil.scrub(rs.getString("stgender"));
                        String race = StringUtil.scrub(rs.getString("stethnic"));
                        String grade = StringUtil.scrub(rs.getString("stgrade"));
                        String seusercomments = StringUtil.scrub(rs.getString("seusercomments"));

                        // to get the user field information from the user field query
                        String usf1 = StringUtil.scrub(rs.getString("seuserfield1"));
                        String usf2 = StringUtil.scrub(rs.getString("seuserfield2"));
                        String usf3 = StringUtil.scrub(rs.getString("seuserfield3"));
                        String usf4 = StringUtil.scrub(rs.getString("seuserfield4"));
                        String usf5 = StringUtil.scrub(rs.getString("seuserfield5"));
                        String usf6 = StringUtil.scrub(rs.getString("seuserfield6"));
                        String usf7 = StringUtil.scrub(rs.getString("seuserfield7"));
                        String usf8 = StringUtil.scrub(rs.getString("seuserfield8"));
                        String usf9 = StringUtil.scrub(rs.getString("seuserfield9"));
                        String usf10 = StringUtil.scrub(rs.getString("seuserfield10"));
                        String usf11 = StringUtil.scrub(rs.getString("seuserfield11"));
                        String usf12 = StringUtil.scrub(rs.getString("seuserfield12"));
                        String usf13 = StringUtil.scrub(rs.getString("seuserfield13"));
                        String usf14 = StringUtil.scrub(rs.getString("seuserfield14"));
                        String usf15 = StringUtil.scrub(rs.getString("seuserfield15"));
                        String usf16 = StringUtil.scrub(rs.getString("seuserfield16"));
                        String usf17 = StringUtil.scrub(rs.getString("seuserfield17"));
                        String usf18 = StringUtil.scrub(rs.getString("seuserfield18"));
                        String usf19 = StringUtil.scrub(rs.getString("seuserfield19"));
                        String usf20 = StringUtil.scrub(rs.getString("seuserfield20"));

                        String PrimeExcept = "";
                        String PrimeExceptCode = "";
                        String IEPDate = "";
                        String EvalDate = "";
                        String ServiceGroup = "";
                        // Students that the checker does not report as sped produce no row at all,
                        // even though the query already returned them.
                        if (CheckSped.isSpedStudent(sidno)) {
                            // Getting the exception and its code
                            PrimeExceptCode = CheckSped.getSpedStudentExcept(sidno);
                            PrimeExcept = PrimeExceptCode;
                            PrimeExceptCode = stCAPProgReportLogic.ReturnCode(PrimeExceptCode);

                            // Getting the exception description, IEP date and evaluation date
                            String except = CheckSped.getSpedStudentExcept(sidno);
                            PrimeExcept = stCAPProgReportLogic.FindDescription(stCAPProgReportLogic.ReturnCode(except),
                                    Except, sa);
                            if (except.equals("")) {
                                PrimeExcept = "Interim";
                            }

                            IEPDate = CheckSped.getSpedStudentIEPDate(sidno);
                            EvalDate = CheckSped.getSpedStudentEvalDate(sidno);

                            // The filter applies only when both the range and the student's code
                            // are non-empty. The test is a substring check on the raw range text:
                            // with range "01,05", code "05" is kept and "07" is skipped by
                            // continue.
                            if (!(ExceptionRange.equals("")) && !(PrimeExceptCode.equals(""))) {
                                if (!(ExceptionRange.contains(PrimeExceptCode)))
                                    continue;
                            }

                            // Row and information the row adds to the data object
                            Vector<String> row = new Vector<String>();
                            row.addElement(Site);
                            row.addElement(SiteName);
                            row.addElement(lname);
                            row.addElement(fname);
                            row.addElement(midname);
                            row.addElement(suffix);
                            row.addElement(sidno);
                            row.addElement(stateID);
                            row.addElement(grade);
                            row.addElement(PrimeExcept);
                            row.addElement(seusercomments);
                            row.addElement(usf1);
                            row.addElement(usf2);
                            row.addElement(usf3);
                            row.addElement(usf4);
                            row.addElement(usf5);
                            row.addElement(usf6);
                            row.addElement(usf7);
                            row.addElement(usf8);
                            row.addElement(usf9);
                            row.addElement(usf10);
                            row.addElement(usf11);
                            row.addElement(usf12);
                            row.addElement(usf13);
                            row.addElement(usf14);
                            row.addElement(usf15);
                            row.addElement(usf16);
                            row.addElement(usf17);
                            row.addElement(usf18);
                            row.addElement(usf19);
                            row.addElement(usf20);

                            // Add element to the data object
                            data.addElement((Vector<String>) row.clone());

                        }
                    } catch (Exception e) {
                        // Log the error for this student
                        miscLogFile.log(sa.getUserName(), MODULE, "Error getting data for the student " + lname
                                + ", " + fname);
                        // Log the stack trace
                        miscLogFile.logStackTrace(sa.getUserName(), MODULE, e.getMessage(), e.getStackTrace());

                    }
                }
            } else {
                // With no rows, the table gets a single row of empty strings, one per header
                // column (31), instead of no rows at all.
                if (GetDebug())
                    miscLogFile.log(sa.getUserName(), MODULE, "Main query returned no data.");
                // If no data create a row with empty strings and add to data
                Vector<String> row = new Vector<String>();
                for (int i = 0; i < header.size(); i++) {
                    row.addElement("");
                }
                data.addElement(row);
            }

        } catch (Exception e) {
            // Log the error
            miscLogFile.log(sa.getUserName(), MODULE, "Error building the table data.");
            // Log the stack trace
            miscLogFile.logStackTrace(sa.getUserName(), MODULE, e.getMessage(), e.getStackTrace());
        } finally {
            // Each close is wrapped in its own try, so a failure closing the result set does not
            // stop the statement from being closed; close errors are dropped without logging.
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception e) {
            }
            try {
                if (ps != null)
                    ps.close();
            } catch (Exception e) {
            }
        }

        // The header is always set from BuildHeaderVector, whether the row list is filled, empty
        // or a single blank row.
        TableData.set_HEADER(header);
        TableData.set_ROWS(data);
        return TableData;
    }

    // Builds the main query to get the information for the report
    private static String BuildMainQuery(HashMap params, secAdd sa) {
        // Builds the same SQL text, but the bind values are collected into a new vector that is
        // not returned, so only the text with its ? marks reaches the caller.
        return BuildMainQuery(params, sa, new Vector<String>());
    }

    // Returns a placeholder for each entry of a comma separated list and adds the
    // entries to values once for each time the list is used in the query
    private static String listPlaceholders(String csv, Vector<String> values, int uses) {
        // The split keeps empty items, so an empty csv gives one "?" and one empty value. For
        // example, "101, 205" gives "?,?" and adds "101" then "205" (trimmed) uses times in a row.
        String[] items = csv.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0)
                marks.append(",");
            marks.append("?");
        }
        for (int u = 0; u < uses; u++) {
            for (String item : items) {
                values.addElement(item.trim());
            }
        }
        return marks.toString();
    }

    // Builds the main query to get the information for the report; the values for
    // its placeholders are added to values in order
    private static String BuildMainQuery(HashMap params, secAdd sa, Vector<String> values) {

        String EMPTY = "''";
        // Module name used when logging
        final String MODULE = "seUserFieldReportLogic";
        String query = "";

        // Variables for setting the where information to build the main query and
        // pulling from parameter hashmap
        String year = "";
        String district = "";
        String schoolRange = "";
        String code = "";
        String schoolValues = "";
        String codeValues = "";

        String AsOfDateS = "";
        Date AsOfDate = new Date();
        SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");

        try {
            year = StringUtil.scrub(params.get("Year").toString());
            district = StringUtil.scrub(params.get("District").toString());
            schoolValues = StringUtil.scrub(params.get("School").toString());
            // The formatCSV results are used only to test whether a list was given. The raw
            // scrubbed strings in schoolValues and codeValues are what get split into bind values.
            schoolRange = StringUtil.formatCSV(schoolValues);
            codeValues = StringUtil.scrub(params.get("setupuserfield").toString());
            code = StringUtil.formatCSV(codeValues);
            AsOfDate = (Date) params.get("AsOfDate");
            AsOfDateS = dataBaseDate.format(AsOfDate);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), MODULE,
                    "BuildMainQuery::Error getting setup data from parameter hashmap. ");
            // Log the stack trace
            miscLogFile.logStackTrace(sa.getUserName(), MODULE, e.getMessage(), e.getStackTrace());
        }

        // User defined fields selected for the report
        String userFields = ", seusercomments, seuserfield1, seuserfield2, seuserfield3, seuserfield4, " +
                "seuserfield5, seuserfield6, seuserfield7, seuserfield8, seuserfield9, seuserfield10, seuserfield11, " +
                "seuserfield12, seuserfield13, seuserfield14, seuserfield15, seuserfield16, seuserfield17, " +
                "seuserfield18, seuserfield19, seuserfield20";

        // Building the main query to get the report information
        values.addElement(year);
        values.addElement(district);
        // The specialed join matches only rows with no program exit date, no jurisdiction end date
        // and sedatabase 'CURRENT'. The WHERE clause then tests specialed columns against '', and
        // a NULL from an unmatched join never passes that test. As a result, only students with a
        // matching specialed row and at least one non-empty comment or user field are returned.
        query = "select stlname, stfname, stmidname, stsuffix, stgender, ststateid,stethnic, stgrade, " +
                "stbirthdate, stsidno, stssn, stschool, spname "
                + userFields + " "
                + " from stu0001" +
                " LEFT JOIN sponsor ON (styear = spyear and stschool=spschool and stdistrict=spdistrict)" +
                " LEFT JOIN specialed ON (stsidno = sesidno AND (seprogexitdate is null) AND (sejurisenddate is null) AND sedatabase = 'CURRENT' ) "
                +
                "where styear = ? and stdistrict = ?" +
                " AND (seusercomments !='' OR seuserfield1 !='' OR seuserfield2 !='' OR seuserfield3 !='' OR seuserfield4 !='' OR seuserfield5 !='' "
                +
                " OR seuserfield6 !='' OR seuserfield7 !='' OR seuserfield8 !='' OR seuserfield9 !='' OR seuserfield10 !='' "
                +
                " OR seuserfield11 !='' OR seuserfield12 !='' OR seuserfield13 !='' OR seuserfield14 !='' OR seuserfield15 !='' "
                +
                " OR seuserfield16 !='' OR seuserfield17 !='' OR seuserfield18 !='' OR seuserfield19 !='' OR seuserfield20 !='') ";

        // Adding the where clause to filter on the selected user field codes
        if (!(code.equals(EMPTY))) {
            // The same mark list appears in twenty IN lists, so the codes are added twenty times.
            // For example, codes "A,B" add 40 values, in the order A, B, A, B and so on.
            String codeMarks = listPlaceholders(codeValues, values, 20);
            query += " AND (seuserfield1 in (" + codeMarks + ") OR seuserfield2 in (" + codeMarks
                    + ") OR seuserfield3 in (" + codeMarks + ") OR seuserfield4 in (" + codeMarks
                    + ") OR seuserfield5 in (" + codeMarks + ") " +
                    " OR seuserfield6 in (" + codeMarks + ") OR seuserfield7 in (" + codeMarks + ") OR seuserfield8 in ("
                    + codeMarks + ") OR seuserfield9 in (" + codeMarks + ") OR seuserfield10 in (" + codeMarks + ") "
                    +
                    " OR seuserfield11 in (" + codeMarks + ") OR seuserfield12 in (" + codeMarks
                    + ") OR seuserfield13 in (" + codeMarks + ") OR seuserfield14 in (" + codeMarks
                    + ") OR seuserfield15 in (" + codeMarks + ") " +
                    " OR seuserfield16 in (" + codeMarks + ") OR seuserfield17 in (" + codeMarks + ") OR seuserfield18 in ("
                    + codeMarks + ") OR seuserfield19 in (" + codeMarks + ") OR seuserfield20 in (" + codeMarks + ")) ";

        }
        // Unless the school range is empty or contains 700, restrict the query to the
        // selected schools
        if (!(schoolRange.equals(EMPTY)) && !(Arrays.asList(schoolValues.replace(" ", "").split(",")).contains("700"))) {
            // This clause comes after the code filter, so the school values are added after the
            // twenty copies of the codes, keeping bind positions aligned with the text.
            query += " and stschool in (" + listPlaceholders(schoolValues, values, 1) + ") ";
        }

        // The sort is by school and then by name, so rows from the same school stay together in
        // the report.
        query += " order by stschool, stlname, stfname, stmidname";

        // The query is written to standard output here as well as to the debug log in
        // buildTableData.
        System.out.println(" The query is = " + query);
        return query;
    }

    // Returns vector object to determine the header for the report
    private static Vector BuildHeaderVector() {
        Vector head = new Vector();
        head.addElement("stschool");
        head.addElement("spname");
        head.addElement("stlname");
        head.addElement("stfname");
        head.addElement("stmidname");
        head.addElement("stsuffix");
        head.addElement("stsidno");
        head.addElement("ststateid");
        head.addElement("stgrade");
        head.addElement("seextendedprimeexcept");
        head.addElement("usrcomment");
        head.addElement("seuserfield1");
        head.addElement("seuserfield2");
        head.addElement("seuserfield3");
        head.addElement("seuserfield4");
        head.addElement("seuserfield5");
        head.addElement("seuserfield6");
        head.addElement("seuserfield7");
        head.addElement("seuserfield8");
        head.addElement("seuserfield9");
        head.addElement("seuserfield10");
        head.addElement("seuserfield11");
        head.addElement("seuserfield12");
        head.addElement("seuserfield13");
        head.addElement("seuserfield14");
        head.addElement("seuserfield15");
        head.addElement("seuserfield16");
        head.addElement("seuserfield17");
        head.addElement("seuserfield18");
        head.addElement("seuserfield19");
        head.addElement("seuserfield20");

        return head;
    }

}

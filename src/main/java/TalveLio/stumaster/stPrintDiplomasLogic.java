/*
 * Builds the list of students who qualify for a diploma and turns that list into one multi-page
 * PDF. The index method routes a request by its mode parameter. For getstudents, getDiplomaList
 * queries stu0001 for the chosen year, district, schools and grades, then drops students by fail
 * code and by optional SPEC codes. It also appends computed columns such as the cleaned school
 * name, the split graduation date and the signature uuids gathered by getSchoolNames.
 * multiJasperPrint takes that PamsData from its parameter map under diplomatable, loads signature
 * images when the school changes, fills the compiled report once per row and merges all pages
 * before exporting a PDF. The header names added in getDiplomaList are the names multiJasperPrint
 * looks up, so the two must stay in step.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSwapFile;

import org.postgresql.util.Base64;

import resource.ResourceManager;

/**
 * Holds only static methods and keeps no fields, so nothing is shared between calls; each call
 * builds its own data link, maps and result sets from the Connection it is given.
 */
public class stPrintDiplomasLogic {
    /**
     * Returns whatever the chosen handler returns. Any mode other than getstudents or
     * printdiplomas, including a missing mode, yields the fresh PamsData made here with no header
     * and no rows.
     */
    public static PamsData index(Connection con,
                                 HashMap param,
                                 secAdd sa) {
        // Default object from which to base PamsData return.
        PamsData pd = new PamsData();

        // Discard the dlink parameter.
        try {
            // A null param map would throw here; the empty catch lets the method go on, and the
            // mode lookup below then also falls back to an empty mode.
            param.remove("dlink");
        } catch(Exception e) {}

        String mode = "";
        try {
            // toString on a missing key throws NullPointerException, which the catch turns into an
            // empty mode, so no handler runs.
            mode = param.get("mode").toString();
        } catch(Exception e) {
            mode = "";
        }

        if(mode.equals("getstudents")) {
            pd = getDiplomaList(con, param, sa);
        } else if(mode.equals("printdiplomas")) {
            pd = printDiplomas(con, param, sa);
        }

        return pd;
    }

    /**
     * Returns a PamsData whose header is every SELECT column followed by twelve computed columns,
     * with one row per student who passes the fail-code and SPEC filters. An empty query result
     * gives a PamsData with no header at all. Any exception inside the row loop is logged, and the
     * rows gathered up to that point are returned.
     */
    public static PamsData getDiplomaList(Connection con,
                                          HashMap param,
                                          secAdd sa) {
        miscLogFile.log(sa.getUserName(),
                        "stPrintDiplomasLogic",
                        "<getDiplomaList>");

        PamsData pd = new PamsData();

        try {
            // Create PamsDataLink object.
            PCLDataLink dlink = new PCLDataLink(con);
            ResultSet rs;
            isSped is = null;
            String sql = "";

            // sdf parses the yyyy-MM-dd text read from stldate and stgraduationdate when a
            // student's own date overrides the calendar date.
            SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("MM/dd/yyyy");

            // _EMPTY is the two-quote SQL literal used as the nothing-selected marker for the CSV
            // lists; the filters below compare against both it and the plain empty string.
            String _EMPTY = "''";

            String year = "";
            String district = "";
            String schoolList = "";
            String gradeList = "";

            String schName = "";
            String stsuffix = "";

            Date gradDate;

            String daygraduated = "";
            String monthgraduated = "";
            String yeargraduated = "";

            String sidno = "";

            String specList = "";
            String sidnosList = "";

            boolean capitalizeNameCB = false;
            boolean camelcaseSchoolNameCB = false;

            isInCodeStore inSpec = null;

            try {
                // formatCSV builds the quoted, comma separated list used later in IN clauses and
                // in text matches. If it throws, for example with ClassCastException on a
                // non-String value, the list becomes _EMPTY and the SPEC filter is off.
                specList = StringUtil.formatCSV((String) param.get("spec"));
            } catch (Exception e) {
                specList = _EMPTY;
            }

            // LONG style in the default locale; with US English a date prints as MonthName D,
            // YYYY, and the month, day and year split further down depends on that shape.
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);

            // Attempt to retrieve the year passed in.
            try {
                // A missing year makes toString throw, so the year then comes from secAdd instead.
                year = param.get("year").toString();
            } catch(Exception e) {
                // Get the current year.
                year = sa.getCurrentYear();
            }

            // Attempt to retrieve the district passed in.
            try {
                district = param.get("district").toString();
            } catch(Exception e) {
                // Get the user's district.
                district = sa.getDistrict();
            }

            // Construct the list of schools that the user selected..
            try {
                // An empty list or _EMPTY means no school restriction: the SQL then covers every
                // school in the district, and getSchoolNames loads every school.
                schoolList =
                    StringUtil.formatCSV((String) param.get("school"));
            } catch(Exception e) {
                schoolList = _EMPTY;
            }

            // Construct the list of grades that the user selected..
            try {
                gradeList =
                    StringUtil.formatCSV((String) param.get("grade"));
            } catch(Exception e) {
                gradeList = _EMPTY;
            }

            // The flag is read only when the key is present. A non-Boolean value throws
            // ClassCastException, and the flag stays false.
            try {
                if (param.containsKey("capitalizeNameCB")) {
                    capitalizeNameCB = ((Boolean) param.get("capitalizeNameCB")).booleanValue();
                }
            } catch(Exception e) {
                capitalizeNameCB = false;
            }

            try {
                if (param.containsKey("camelcaseSchoolNameCB")) {
                    camelcaseSchoolNameCB = ((Boolean) param.get("camelcaseSchoolNameCB")).booleanValue();
                }
            } catch(Exception e) {
                camelcaseSchoolNameCB = false;
            }


            // Create a comma separated list of retained code values
            String retainedList = "";
            // Quoted codes whose fail_code label is Retained; they are applied in Java inside the
            // row loop, not in the SQL.
            retainedList = getRetainedList(dlink); 

            // Create a comma separated list of promoted code vals
            String promotedList="";
            // Quoted codes whose fail_code label is Promoted; they go into the SQL so only
            // students with no fail code or a promoted one are returned.
            promotedList = getPromotedList(dlink); 

            String stlcode;
            String stldate;
            String stgraduationdate = "";

            String sname = "";
            String stfname, stmidname, stlname;
            String stfcode;
            String stschool;

            // One flat map keyed by school code plus suffix, holding cleaned names, calendar
            // graduation dates, principal names and signature uuids; the key scheme is described
            // at getSchoolNames.
            HashMap schoolNames = getSchoolNames(dlink, sa,
                                                 year, district, schoolList);

            // Retrieve the student records.
            sql = "";
            // DISTINCT ON keeps one row per name and sidno. Because the ORDER BY below ends with
            // stgrade, PostgreSQL keeps the row that sorts first by stgrade for each student.
            sql =
                "SELECT DISTINCT ON (stlname, stsuffix, stfname, stmidname, stsidno)  ";
            // name is built only for display. Every other text column is read back by its alias in
            // the row loop and copied through the header, so aliases here must match those reads.
            sql +=
                "(stu0001.recnum) AS strecnum, " +
                "stdistrict, " +
                "styear, " +
                "COALESCE(stlname,' ')||', '||COALESCE(stfname, ' ')||' '||COALESCE(stmidname,' ') AS name, " +

                "BTRIM(stsidno) AS sidno, " +
                "stgrade, " +
                "stschool, " +
                "stfcode, " +
                "stlcode, " +
                "stgraduationdate, " +
                "stldate, " +
                "BTRIM(stlname) AS stlname, " +
                "BTRIM(stfname) AS stfname, " +
                "BTRIM(stmidname) AS stmidname, " +
                "BTRIM(stsuffix) AS stsuffix ";
            sql += "FROM stu0001 WHERE ";
            // year and district are bound as parameters. The school, grade and fail-code lists are
            // pasted in as text because they are variable-length IN lists.
            sql +=
                "styear = ? AND stdistrict = ? ";

            // Restrict to the selected schools (if applicable).
            if (!schoolList.equals(_EMPTY) && !schoolList.equals("")) {
                sql += "AND stschool IN (" + schoolList + ") ";
            }

            // Restrict to the selected grades (if applicable).
            if (!gradeList.equals(_EMPTY) && !gradeList.equals("")) {
                sql += "AND stgrade IN (" + gradeList + ") ";
            }

		    // Only show students without a fail code or with a 'promoted' one.
		    if (!promotedList.equals("") ) {
				// When no fail code is labelled Promoted this clause is left out. Fail codes are
				// then filtered only by the retained check in Java, so other non-empty codes pass.
				sql +="AND (stfcode is null or btrim(stfcode) = '' or stfcode in (" + promotedList +")) ";
			}

            // Append student name ordering clause.
            sql += " order by stlname, stsuffix, stfname, stmidname, stsidno, stgrade";
            miscLogFile.log(sa.getUserName(),
                            "stPrintDiplomasLogic",
                            "getDiplomaList() - STUDENT QUERY: " + sql);

            try {
                miscLogFile.log(sa.getUserName(),
                                "stPrintDiplomasLogic",
                                "<getDiplomaList SQL> " + sql);

                String spec;
                // A scrollable result set is needed because the code moves to the last row and
                // then back to the start several times.
                PreparedStatement ps = con.prepareStatement(sql,
                                                            ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                            ResultSet.CONCUR_READ_ONLY);
                // Types.OTHER sends the text without a declared type, so the PostgreSQL server
                // casts it to the column's type.
                ps.setObject(1, year, Types.OTHER);
                ps.setObject(2, district, Types.OTHER);
                rs = ps.executeQuery();

                // last() returns false on an empty result. Nothing below runs, and pd stays
                // without a header or rows.
                if (rs.last()) {

                    // SPEC filtering is on whenever the spec list is not the _EMPTY marker. All
                    // returned sidnos are collected first, so one isInCodeStore lookup covers the
                    // whole batch.
                    if (!specList.equals(_EMPTY)) {
                        rs.beforeFirst();
                        while(rs.next()) {
                            sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("sidno"));

                            // The first sidno is added alone and later ones get a leading comma;
                            // for example 101 then 102 gives 101,102 with no quotes.
                            if (sidnosList.equals("")) {
                                sidnosList += sidno;
                            } else {
                                sidnosList = sidnosList + "," + sidno;
                            }
                        }

                        String scschool = "";

                        // determines if we are looking for ALL schools or
                        // just 1 school.
                        if (schoolList.contains(",")) {
                            // A comma means several schools are selected, so the calendar lookup
                            // uses code 700; a single school uses its own quoted code, passed
                            // through scrub.
                            scschool = "700";
                        } else {
                            scschool = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schoolList);
                        }

                        // The school calendar supplies the date range
                        // for the SPEC code lookup.
                        SchoolCalendar sc = new SchoolCalendar(con, district,
                                                               scschool, year);
                        // The calendar's start and end dates bound which SPEC records
                        // isInCodeStore considers.
                        Date start = sc.getSchoolStartDate();
                        Date end = sc.getSchoolEndDate();

                        inSpec = new isInCodeStore(start, end,
                                                   con, district, "SPEC",
                                                   sidnosList, specList);
                    }

                    // Code store records of the current student.
                    PamsData stucsrecs = null;

                    // Build and set the header from the columns of
                    // the current ResultSet plus the computed columns.
                    rs.beforeFirst();
                    rs.next();
                    // headerV holds column names in the same order values are added to each row
                    // vector; PamsData and the report match values to names by position.
                    Vector headerV = new Vector(1,1);

                    for (int i = 1; i <= rs.getMetaData().getColumnCount();
                    i ++) {
                        String col = rs.getMetaData().getColumnName(i);
                        col = ((col == null) ? "" : col.trim());
                        headerV.addElement(col);
                    }

                    // Computed columns follow the SELECT columns, and the add calls near the end
                    // of the row loop must follow this exact order.
                    headerV.addElement("schoolname");
                    headerV.addElement("graduationday");
                    headerV.addElement("graduationmonth");
                    headerV.addElement("graduationyear");
                    headerV.addElement("sname");
                    // The three uuid columns carry attachment keys for signature images. The three
                    // sig columns are filled with empty strings here, and multiJasperPrint
                    // replaces them with Base64 image data.
                    headerV.addElement("principaluuid");
                    headerV.addElement("sbpresidentuuid");
                    headerV.addElement("superintendentuuid");
                    headerV.addElement("principalname");
                    headerV.addElement("principalsig");
                    headerV.addElement("sbpresidentsig");
                    headerV.addElement("superintendentsig");

                    pd.set_HEADER(headerV);

                    // Loop through results and format each row prior to inserting
                    // into the PamsData object.
                    rs.beforeFirst();
                    // Only the first numCol header entries are SELECT columns, and the loop that
                    // fills v reads exactly those.
                    int numCol = rs.getMetaData().getColumnCount();
                    boolean use = true;

                    while(rs.next()) {
                        use = true;

                        sidno = "";
                        sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("sidno"));

                        com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stgrade"));

                        stfcode = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stfcode"));

                        stschool = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stschool"));

                        // Name parts are camel cased here, so the upper-case option below
                        // overrides that for the whole sname.
                        stlname = com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stlname")));
                        stsuffix = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsuffix"));
                        stfname = com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stfname")));
                        stmidname = com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stmidname")));

                        stlcode = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stlcode"));
                        stldate = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stldate"));
                        stgraduationdate = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stgraduationdate"));

                        // Only these three suffixes are camel cased; any other suffix keeps the
                        // form it had after scrub.
                        if (stsuffix.equals("JR") || stsuffix.equals("SR") || stsuffix.equals("ESQ") ) {
                            stsuffix = com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(stsuffix);
                        }

                        // sname joins first, middle, last and suffix with two spaces between each,
                        // passing the text through scrub; it fills the sname column.
                        sname = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(stfname + "  " +
                            stmidname) + "  " + stlname + "  " + stsuffix);
                            
                        if (capitalizeNameCB) {
                            sname = sname.toUpperCase();
                        }

                        // Skip students with retained fail_code
                        if (!stfcode.equals("") && retainedList.contains(stfcode)) {
                            // retainedList is quoted text such as 'R','X', and contains tests
                            // whether stfcode occurs anywhere in that text; a match drops the
                            // student.
                            use = false;
                        }

                        // Check to see if any of our spec options
                        // matches this student.
                        // And the student belongs to the school
                        // they were selected for
                        if (!specList.equals(_EMPTY)) {
                            // A student with no SPEC record in the calendar range is dropped.
                            if (!inSpec.isInCodeStore(sidno)) {
                                use = false;
                            } else {
                                try {
                                    stucsrecs = inSpec.getRecords(sidno);

                                    // If the student has no records, use keeps its true value.
                                    // Otherwise it is reset to false and set back to true only on
                                    // a match.
                                    if (stucsrecs.first()) {
                                        stucsrecs.beforeFirst();

                                        // Keep the student only if one of
                                        // their SPEC codes at this school
                                        // has been selected.
                                        use = false;
                                        String csschool = "";

                                        // The loop stops at the first record that sets use to
                                        // true.
                                        while (stucsrecs.next() && !use) {
                                            codeStoreRecord csr =
                                                (codeStoreRecord) stucsrecs.getObject("data");

                                            csschool = csr.getCsschool();

                                            // Only SPEC records entered at the student's current
                                            // school count.
                                            if (stschool.equals(csschool)) {
                                                // Get code value array of the student's specialty codes.
                                                spec = csr.getCscode();
                                                // cscode may hold several codes separated by commas.
                                                // For example, cscode A,B with the selected list 'B'
                                                // keeps the student, because the text 'B' contains
                                                // B.
                                                String[] specA = (spec.split(","));

                                                // Check whether any of the codes
                                                // was selected in the user interface.
                                                for(int r = 0; r < specA.length;
                                                r ++) {
                                                    if (stschool.equals(csschool) &&
                                                        specList.contains(specA[r])) {
                                                        use = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch(Exception e) {
                                    // A failure while reading records leaves use at whatever value
                                    // it had at that moment.
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Only insert a row into the PamsData object if
                        // it passed our validations above.
                        if (use == true) {
                            Vector v = new Vector();

                            // Populate vector object with
                            // columns from the original SELECT.
                            for (int i = 0; i < numCol; i ++) {
                                // Each SELECT column is fetched again by its header name and
                                // passed through scrub before it is stored.
                                String column = (String) headerV.elementAt(i);
                                String value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString(column));
                                v.add(value);
                            }

                            // The name comes from getSchoolNames and goes through the same High
                            // and High School cleanup again.
                            schName = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) schoolNames.get(stschool));

                            // Example: Lincoln High has length 12 and ends in " High", so
                            // substring(0, 8) keeps "Lincoln " with its trailing space. The length
                            // test makes sure substring has at least five characters to look at.
                            if ( (schName.length() > 4) && (schName.substring(schName.length() - 5).equalsIgnoreCase(" High") == true)) {
                                schName = schName.substring(0, schName.length() - 4); // Removes "High" from end of string
                            }
                            // These calls remove High School written with one, two or three
                            // spaces, in title case or upper case only; other mixes of case are
                            // left alone.
                            schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("High   School", ""));
                            schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("High  School", ""));
                            schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("High School", ""));
                            schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("HIGH   SCHOOL", ""));
                            schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("HIGH  SCHOOL", ""));
                            schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("HIGH SCHOOL", ""));

                            // Camel casing applies only to the school name stored in the row,
                            // after the High cleanup.
                            if (camelcaseSchoolNameCB) {
                                v.add(com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(schName));
                            } else {
                                v.add(schName);
                            }

                            // The default is the school calendar's graduation date, which the
                            // lines below may replace with the student's own dates.
                            gradDate = (Date)  schoolNames.get(stschool + "grad");

                            // For stlcode 70 or 61, stgraduationdate is used when present and
                            // stldate only when it is empty. Any other student uses
                            // stgraduationdate when present, and otherwise keeps the calendar
                            // date.
                            if (!StringUtil.scrub(stlcode).equals("") && (stlcode.equals("70") || stlcode.equals("61"))) {
                                if (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(stgraduationdate).equals("")) {
                                    if (!stldate.equals("")) {
                                        gradDate = sdf.parse(stldate);
                                    }
                                } else {
                                    gradDate = sdf.parse(stgraduationdate);
                                }
                            } else {
                                if (!StringUtil.scrub(stgraduationdate).equals("")) {
                                    gradDate = sdf.parse(stgraduationdate);
                                }
                            }

                            String grDate = "";

                            // df.format throws when gradDate is null, for example when the map has
                            // no grad entry for the school. The catch retries from the 700
                            // calendar date with the same student-date overrides. A second failure
                            // leaves this try and ends the row loop through the outer catch.
                            try {
                                grDate = df.format(gradDate);
                            } catch(Exception e) {
                                // A 700grad entry exists only if getSchoolNames had no school
                                // filter or had a list whose text contains 700.
                                gradDate = (Date) schoolNames.get("700grad");        

                                if (!StringUtil.scrub(stlcode).equals("") && (stlcode.equals("70") || stlcode.equals("61"))) {
                                    if (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(stgraduationdate).equals("")) {
                                        if (!stldate.equals("")) {
                                            gradDate = sdf.parse(stldate);
                                        }
                                    } else {
                                        gradDate = sdf.parse(stgraduationdate);
                                    }
                                } else {
                                    if (!StringUtil.scrub(stgraduationdate).equals("")) {
                                        gradDate = sdf.parse(stgraduationdate);
                                    }
                                }

                                grDate =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(df.format(gradDate));
                            }

                            // Removing commas turns MonthName D, YYYY into three parts separated
                            // by single spaces.
                            grDate = grDate.replaceAll(",", "");

                            daygraduated = "";
                            monthgraduated = "";
                            yeargraduated = "";

                            try {
                                // The month is the text before the first space; if there is no
                                // space, indexOf gives -1, substring throws, and the month stays
                                // empty.
                                monthgraduated = StringUtil.scrub(grDate.substring(0,grDate.indexOf(" ")));
                            } catch(Exception e) {
                            }

                            try {
                                // The day lies between the first and last space, so MonthName D
                                // YYYY yields D after scrub.
                                daygraduated = StringUtil.scrub(grDate.substring(grDate.indexOf(" "),grDate.lastIndexOf(" ")));
                            } catch(Exception e) {
                            }

                            try {
                                // The year is everything from the last space on, and scrub is
                                // applied to it.
                                yeargraduated = StringUtil.scrub(grDate.substring(grDate.lastIndexOf(" ")));
                            } catch(Exception e) {
                            }

                            // Day, month and year, then sname, follow schoolname in the same order
                            // as the header.
                            v.add(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(daygraduated));
                            v.add(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(monthgraduated));
                            v.add(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(yeargraduated));
                            v.add(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(sname));

                            // The principal uuid and name come from the student's own school,
                            // while the board president and superintendent uuids always come from
                            // the 700 sponsor row.
                            if (schoolNames.containsKey((stschool + "principalsiguuid"))) {
                                v.add(com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) schoolNames.get((stschool + "principalsiguuid") )));
                            } else {
                                v.add("");
                            }
                            
                            if (schoolNames.containsKey("700sbpresidentsiguuid")) {
                                v.add(com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) schoolNames.get("700sbpresidentsiguuid"))); 
                            } else {
                                v.add(""); 
                            }

                            if (schoolNames.containsKey(("700superintendentsiguuid"))) {
                                v.add(com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) schoolNames.get(("700superintendentsiguuid")))); 
                            } else {
                                v.add(""); 
                            }
                            
                            if (schoolNames.containsKey((stschool + "principal"))) {
                                v.add(com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) schoolNames.get((stschool + "principal") )));
                            } else {
                                v.add("");
                            }
                            
                            // The signature columns stay empty here and are filled in by
                            // multiJasperPrint.
                            v.add(""); // principalsig
                            v.add(""); // sbpresidentsig
                            v.add(""); // superintendentsig

                            pd.addRow(v);
                        } // use
                    }
                }
            } catch(Exception e) {
                // Errors are printed and logged, not rethrown, so a caller cannot tell a failed
                // query from one with no matching students.
                e.printStackTrace();
                miscLogFile.logStackTrace(sa.getUserName(),
                                          "stPrintDiplomasLogic",
                                          "getDiplomaList()",
                                          e.getStackTrace());
            }
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "stPrintDiplomasLogic",
                                      "getDiplomaList()",
                                      e.getStackTrace());
        }

        return pd;
    }

	/**
	 * Builds one flat map with composite keys. The school code alone holds the cleaned name,
	 * code+grad holds the calendar graduation date, and code+principal and code+principalsiguuid
	 * come from the sponsor table. 700sbpresidentsiguuid and 700superintendentsiguuid come from
	 * the sponsor row of school 700. schools is the caller's quoted CSV, where empty or '' means
	 * no filter. On an error the stack trace is printed and whatever was collected so far is
	 * returned.
	 */
	public static HashMap getSchoolNames(PCLDataLink dlink, secAdd sa,
                                         String year, String district,
                                         String schools)
    {
		HashMap schoolHM = new HashMap();
		PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd");

		try	{

			pd.beforeFirst();
			while (pd.next()){
				String school = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(pd.getString("schools"));

				String schName = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(pd.getString("name"));
				if ( (schName.length() > 4) && (schName.substring(schName.length() - 5).equalsIgnoreCase(" High") == true)) {
					schName = schName.substring(0, schName.length() - 4); // Removes "High" from end of string
				}
				schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("High   School", ""));
				schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("High  School", ""));
				schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("High School", ""));
				schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("HIGH   SCHOOL", ""));
				schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("HIGH  SCHOOL", ""));
				schName =  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schName.replaceAll("HIGH SCHOOL", ""));


				// The filter is a text match on the quoted CSV, so a code counts when it appears
				// anywhere in that text; with no filter every school from SetupValue is kept.
				if (schools.contains(school) || schools.equals("") || schools.equals("''")) {
					schoolHM.put(school, schName);

					// One calendar is built for each kept school to read its graduation date.
					SchoolCalendar sc = new SchoolCalendar(dlink.getConnection(),
														   district,
														   school,
														   year);

					Date grad = sc.getSchoolGradDate();
					schoolHM.put(school+"grad", grad);
				}
			}

			// '700' is appended only after the school loop, so the sponsor query always returns
			// the 700 row but no 700grad entry is added by this step.
			if (!schools.equals("") && !schools.equals("''") && !schools.contains("700")) {
				schools += ",'700'";
			}

			// name joins the trimmed first and last principal names with one space.
			String sql = "SELECT btrim(spprincfname) || ' ' || btrim(spprinclname) as name, spschool, sppresidentuuid, spprincipaluuid from sponsor where spyear=? and spdistrict=? ";
			if (!schools.equals("") && !schools.equals("''")) {
				sql += "and spschool in(" + schools + ")";
			}

			PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setObject(1, year, Types.OTHER);
			ps.setObject(2, district, Types.OTHER);
			ResultSet rs = ps.executeQuery();

			// last() only checks that rows exist before the result set is rewound for the loop.
			if (rs.last()) {
				rs.beforeFirst();
				while (rs.next()) {
					String school = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("spschool"));
					String name = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("name"));
					String spprincipaluuid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("spprincipaluuid"));

					// A later row for the same school overwrites an earlier one, so when there are
					// duplicates the last row read wins.
					schoolHM.put(school + "principal", name);
					schoolHM.put(school + "principalsiguuid", spprincipaluuid);

					if (school.equals("700")) {
						String sppresidentuuid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("sppresidentuuid"));
						schoolHM.put(school + "sbpresidentsiguuid", sppresidentuuid);
						// For school 700, sppresidentuuid becomes the board president key and
						// spprincipaluuid becomes the superintendent key.
						schoolHM.put(school + "superintendentsiguuid", spprincipaluuid);
					}
				}
			}

			rs.close();
			rs = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return schoolHM;
	}


	/**
	 * Scans the fail_code entries from manReader, each read as a code, a space and a label, and
	 * returns the quoted codes whose second word is exactly Retained. Entries R Retained and P
	 * Promoted give 'R'. Returns an empty string when nothing matches.
	 */
	private static String getRetainedList(PCLDataLink dlink) 
	{
		manReader mr = new manReader(dlink);

		Vector fcodes = mr.getVector("fail_code");

		String retainedList = "";
		for (int fcodeIndex = 0; fcodeIndex < fcodes.size(); fcodeIndex++) {
			String fcode = StringUtil.scrub((String) fcodes.elementAt(fcodeIndex));

			if (!fcode.equals("")) {
				// The entry is split on single spaces; an entry without a space has one part and
				// is skipped.
				String[] fcodeA = fcode.split(" ");

				if (fcodeA.length > 1 && fcodeA[1].equals("Retained")) {
					if (retainedList.equals("")) {
						retainedList = "'" + fcodeA[0] + "'";
					} else {
						retainedList = retainedList + ",'" + fcodeA[0] + "'";
					}
				}
			}	
		}

		return retainedList;
	}

	/**
	 * Same scan as getRetainedList but keeps codes whose second word is exactly Promoted. The
	 * result is pasted into an SQL IN list, so an empty result turns that clause off.
	 */
	private static String getPromotedList(PCLDataLink dlink)
	{
		manReader mr = new manReader(dlink);

		Vector fcodes = mr.getVector("fail_code");

		String promotedList = "";
		for (int fcodeIndex = 0; fcodeIndex < fcodes.size(); fcodeIndex++) {
			String fcode = StringUtil.scrub((String) fcodes.elementAt(fcodeIndex));

			if (!fcode.equals("")) {
				String[] fcodeA = fcode.split(" ");

				if (fcodeA.length > 1 && fcodeA[1].equals("Promoted")) {
					if (promotedList.equals("")) {
						promotedList = "'" + fcodeA[0] + "'";
					} else {
						promotedList = promotedList + ",'" + fcodeA[0] + "'";
					}
				}
			}	
		}

		return promotedList;
	}

	/**
	 * Reads recnums and sidnos from the parameters and returns the new PamsData, which has no
	 * header and no rows.
	 */
	public static PamsData printDiplomas(Connection con,
										 HashMap param,
										 secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		String recnums = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) param.get("recnums"));
		String sidnos = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) param.get("sidnos"));

		return pd ;
	}
    /* Used this method to place each jasperreport on a new page within 1 pdf file         */
	public static void multiJasperPrint(ResourceManager rm, HashMap parameters, OutputStream oStream, JRSwapFile swapFile, Connection con) { 

		// Discard the dlink parameter.
		try {
			// The same map is later handed to every fillReport call as report parameters, so
			// whatever stays in it reaches the report.
			parameters.remove("dlink");
		} catch(Exception e) {}

		// diplomatable must be the PamsData from getDiplomaList, since columns are found by the
		// header names that method adds. A missing entry makes getRowCount throw before any try
		// block.
		PamsData tabledata = (PamsData) parameters.get("diplomatable");
		PCLDataLink dlink = new PCLDataLink(con);
		secAdd sa = (secAdd) parameters.get("secadd");

		// jasperFile names a compiled report loaded from the classpath under /jasper/ through the
		// ResourceManager's class.
		String reportName =  "/jasper/" + com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) parameters.get("jasperFile"));

		int maxsizeI = (tabledata.getRowCount() + 1);

        // The virtualizer keeps up to row count plus one pages in memory before swapping, and true
        // makes it the owner of swapFile.
        JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(maxsizeI,swapFile, true);

        JasperPrint mainPrint = null;
		JasperReport reportFile = null;

		try {
			// If loading fails, reportFile stays null, each fill below fails and is only printed,
			// and mainPrint stays null.
			InputStream reportStream = rm.getClass().getResourceAsStream(reportName);
			reportFile = (JasperReport) JRLoader.loadObject(reportStream);
		} catch (Exception e) {
			e.printStackTrace();
        }

		// jasper report info
		try {
            String diplomatype = "";
			// diplomatype is used only to shorten the graduationyear column for a Certificate of
			// Achievement.
			if (parameters.containsKey("diplomatype")) {
				diplomatype = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) parameters.get("diplomatype"));
            }

			// curyear is the fallback when a row has no usable graduation year.
			getCurrYear gcy = new getCurrYear(dlink.getConnection());
			String curyear = gcy.getDate();        
            String curdistrict = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) parameters.get("district"));
			String stschool= "";
			String prevstschool = "";
			String principalsiguuid = ""; 
			String sbpresidentsiguuid =""; 
			String superintendentsiguuid = ""; 
			String prevsbpresidentsiguuid = "";
			String prevsuperintendentsiguuid = "";

			String principalsig = "";
			String sbpresidentSig = "";
			String superintendentSig = ""; 

			ImageIcon fileImage = new ImageIcon();
			Image image = null;
			// PictureTest gets a copy of the parameters plus district, year, the data link and
			// ShowNoImage; here it only converts signature images to JPG bytes.
			HashMap picHM = new HashMap();
			picHM.putAll(parameters);
			picHM.put("district", com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) parameters.get("district")));
			picHM.put("year", com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) parameters.get("year")));
			picHM.put("dlink", dlink);
			picHM.put("ShowNoImage",true);
			PictureTest pt = new PictureTest(picHM, sa);
			// The Base64 encoding of a single space is the fallback image data for any signature
			// that is missing or fails to load.
			byte[] byteae = " ".getBytes();  // creates a single space byte array 
			BufferedImage bImage = null;

	        Vector tdrow = null;
	        Vector temprow = null;
	        Vector tempheader = null;

	        // Rows are taken in the table's order, which getDiplomaList sorts by name, so the
	        // school can change from one row to the next.
	        tabledata.beforeFirst();
				
			// Fill the report with all of the passed in data
			while(tabledata.next()) {
	        	tempheader = tabledata.get_HEADER();
	        	tdrow = tabledata.getRow(tabledata.getCurrentRow());

				try {
					// A missing stschool column gives an empty school, and then the lookup block
					// below runs on every row.
					stschool = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) tdrow.get(tabledata.get_HEADER().indexOf("stschool")));
				} catch (Exception e) {
					stschool = "";
				}

				// Signatures are looked up again only when the school differs from the previous
				// row's; consecutive rows from one school reuse the three encoded images.
				if (prevstschool.equals("") || !prevstschool.equals(stschool)) {
					prevstschool = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(stschool);
					principalsiguuid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) tdrow.get(tabledata.get_HEADER().indexOf("principaluuid")));
					sbpresidentsiguuid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) tdrow.get(tabledata.get_HEADER().indexOf("sbpresidentuuid"))); 
					superintendentsiguuid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) tdrow.get(tabledata.get_HEADER().indexOf("superintendentuuid")));

					if (!principalsiguuid.equals("")) {
						// The image bytes are the jddata of the jdrive row linked through an
						// attachment on the sponsor table.
						String sql4 = "select jdrive.* from jdrive, attachment where acattachuuid = '" + principalsiguuid + "' and acjdriveuuid = jduuid and actable = 'sponsor'";
						try {
							ResultSet rs4 =dlink.executeQuery(sql4);
							if (rs4.first()) {
								byte bytea[] = rs4.getBytes("jddata");
								fileImage = new ImageIcon(bytea);
								image = fileImage.getImage();
								bImage = pt.getBufferedImage(image);
								// The bytes are decoded through ImageIcon, redrawn as a
								// BufferedImage by PictureTest, and re-encoded as JPG before
								// Base64. Any failure falls back to the encoded space.
								principalsig = org.postgresql.util.Base64.encodeBytes((pt.extractJPGBytes2(bImage)));
							} else {
								principalsig = org.postgresql.util.Base64.encodeBytes(byteae);
							}
						} catch (Exception ei8) { // catch for main query 
							principalsig = org.postgresql.util.Base64.encodeBytes(byteae);
						}
					} else {
						principalsig = org.postgresql.util.Base64.encodeBytes(byteae);
					}

					// The president and superintendent images are fetched again only when their
					// uuid changes. getDiplomaList writes the same 700 values on every row, so
					// each normally loads once.
					if (!sbpresidentsiguuid.equals("") && !prevsbpresidentsiguuid.equals(sbpresidentsiguuid)) {
						prevsbpresidentsiguuid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(sbpresidentsiguuid);
						
						String sql5 = "select jdrive.* from jdrive, attachment where acattachuuid = '" + sbpresidentsiguuid + "' and acjdriveuuid = jduuid and actable = 'sponsor'";
						try {
							ResultSet rs5 =dlink.executeQuery(sql5);
							
							if (rs5.first()) {
								byte bytea[] = rs5.getBytes("jddata");
								fileImage = new ImageIcon(bytea);
								image = fileImage.getImage();
								bImage = pt.getBufferedImage(image);
							sbpresidentSig = org.postgresql.util.Base64.encodeBytes((pt.extractJPGBytes2(bImage)));
							} else {
								sbpresidentSig = org.postgresql.util.Base64.encodeBytes(byteae);
							}
						} catch (Exception ei8) { // catch for main query 
							sbpresidentSig = org.postgresql.util.Base64.encodeBytes(byteae);
						}
					} else if (sbpresidentsiguuid.equals("")) {
						// An unchanged non-empty uuid falls through both branches and keeps the
						// previously encoded image.
						sbpresidentSig = org.postgresql.util.Base64.encodeBytes(byteae);
					}

					if (!superintendentsiguuid.equals("") && !prevsuperintendentsiguuid.equals(superintendentsiguuid)) {
						prevsuperintendentsiguuid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(superintendentsiguuid);

						String sql6 = "select jdrive.* from jdrive, attachment where acattachuuid = '" + superintendentsiguuid + "' and acjdriveuuid = jduuid and actable = 'sponsor'";
						try {
							ResultSet rs6 =dlink.executeQuery(sql6);
							if (rs6.first()) {
								byte bytea[] = rs6.getBytes("jddata");
								fileImage = new ImageIcon(bytea);
								image = fileImage.getImage();
								bImage = pt.getBufferedImage(image);
								superintendentSig = org.postgresql.util.Base64.encodeBytes((pt.extractJPGBytes2(bImage)));
							} else {
									superintendentSig = org.postgresql.util.Base64.encodeBytes(byteae);
							}
						} catch (Exception ei8) { // catch for main query 
							superintendentSig = org.postgresql.util.Base64.encodeBytes(byteae);
						}

					} else if (superintendentsiguuid.equals("")) {
						// An empty superintendent uuid resets the image to the encoded space, even
						// if an earlier school had one.
						superintendentSig = org.postgresql.util.Base64.encodeBytes(byteae);
					}

				}  // if (prevstschool.equals("") || !prevstschool.equals(stschool)) {

				// The three sig columns are overwritten on every row with the images for the
				// current school.
				tdrow.setElementAt(principalsig,tabledata.get_HEADER().indexOf("principalsig"));
				tdrow.setElementAt(sbpresidentSig,tabledata.get_HEADER().indexOf("sbpresidentsig"));
				tdrow.setElementAt(superintendentSig,tabledata.get_HEADER().indexOf("superintendentsig"));

				// A Certificate of Achievement shows a two-digit graduation year.
				if (diplomatype.equalsIgnoreCase("Certificate of Achievement")) {
					// For example, a four-character year keeps its last two characters, and a
					// value of two characters or fewer is kept as is. An empty value or any error
					// uses curyear from its third character on.
					String gradyear = "";
					try {
						gradyear =com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) tdrow.get(tabledata.get_HEADER().indexOf("graduationyear")));
						if (!gradyear.equals("")) {
							if (gradyear.length() > 2) {
								gradyear = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(gradyear.substring(2));
							}
						} else {
							gradyear = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(curyear.substring(2));
						}
					} catch (Exception e) {
						gradyear = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(curyear.substring(2));
					}
					tdrow.setElementAt(gradyear, tabledata.get_HEADER().indexOf("graduationyear"));
				}

	            // Each student gets a one-row JTable model, so every fillReport call produces only
	            // that student's diploma pages.
	            temprow = new Vector();
	            temprow.add(tdrow);

				JTable dataTable = new JTable(temprow, tempheader);

	            // The same virtualizer is put into the parameters for every fill, so all filled
	            // pages share one swap file.
	            parameters.put("REPORT_VIRTUALIZER",swapvirtualizer);
	            JasperPrint diplomaPrint = null; 
	
	
				try {
					// The first successful fill becomes mainPrint, and each later fill has its
					// pages appended, so everything ends up in one JasperPrint.
					if (mainPrint == null) {
						mainPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));
					} else {
						diplomaPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));

			            List pages = diplomaPrint.getPages();
			            for (int j = 0; j < pages.size(); j++) {
			                mainPrint.addPage( (JRPrintPage)pages.get(j) );
			            }
					}
				} catch (Exception e) {
					// A failed fill is printed and skips only that student's pages.
					e.printStackTrace();
				}
			} // while();
        } catch (Exception e) {
			e.printStackTrace();
		}
	   	try {
			// Export the combined report as PDF.
			JRPdfExporter exporterPDF = new JRPdfExporter();
			// If every fill failed, mainPrint is null and the export throws, which is only
			// printed; oStream is left open for the caller.
			exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
			exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
			exporterPDF.exportReport(); 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

/*
 * Builds a table of students whose GPA is at least 2.5 for a chosen year, district, school set and
 * grade set, with each student's sponsor name, an address, a letter grade and the raw GPA.
 * CreateTaylorData is the entry point. It calls create_sidVector, which runs one query to collect
 * matching student ids, schools and GPAs in three parallel vectors. create_sidVector then hands
 * those vectors to create_tableVector, which runs one sponsor query per student to build a row.
 * create_headerVector supplies column names whose order must match the row layout built in
 * create_tableVector.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stTaylorAwardsLogic {

    /**
     * Returns a PamsData whose header and rows come from the two builders. If either builder
     * throws, the exception is printed and the empty vectors are kept. For example, a missing
     * Detailgpa key throws NullPointerException from create_sidVector before the header line runs,
     * so both header and rows end up empty.
     */
    public static PamsData CreateTaylorData(Connection con, HashMap params, secAdd add) {
        boolean useNewAddress = false;
        try {
            // A missing key unboxes null and throws, and a non-Boolean value fails the cast; both
            // land in the catch and fall back to the inline column address layout.
            useNewAddress = (Boolean) params.get("useNewAddress");
        } catch (Exception e) {
            useNewAddress = false;
        }

        PamsData tableData = new PamsData();
        Vector head = new Vector();
        Vector data = new Vector();
        try {
            data = create_sidVector(con, params, add);
            // The header is built after the rows, so any failure while building rows also leaves
            // the header empty.
            head = create_headerVector(useNewAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tableData.set_HEADER(head);
        tableData.set_ROWS(data);

        return tableData;
    }

    /**
     * Collects student id, school and GPA for every qualifying student into three vectors that
     * share one index. It then delegates row building to create_tableVector, so the student order
     * returned here is the final table order.
     */
    public static Vector create_sidVector(Connection con, HashMap params, secAdd sa) {

        boolean useNewAddress = false;
        try {
            useNewAddress = (Boolean) params.get("useNewAddress");
        } catch (Exception e) {
            useNewAddress = false;
        }

        // The school and grade filters are skipped when the formatted CSV equals this quoted
        // literal.
        String _EMPTY = "''";
        Vector sidVector = new Vector();
        Vector gpaVector = new Vector();
        Vector schoolVector = new Vector();
        // Each flag is true only for the exact lowercase text "true". These reads are outside any
        // try block, so a missing key throws NullPointerException to the caller.
        boolean chkDetailed = Check_Selection(params.get("Detailgpa").toString().trim());
        boolean chkSemester = Check_Selection(params.get("Semestergpa").toString().trim());
        boolean chkFinal = Check_Selection(params.get("Finalgpa").toString().trim());
        boolean chkUnloaded = Check_Selection(params.get("Unloadedgpa").toString().trim());
        // single quotes are doubled so the values stay inside their SQL literals
        String Year = params.get("CurYear").toString().trim().replace("'", "''");
        String District = params.get("CurDistrict").toString().trim().replace("'", "''");
        // The school and grade lists are inserted unquoted into IN clauses, so they rely on
        // formatCSV for their quoting.
        String School = StringUtil.formatCSV((String) params.get("SchoolRange"));
        String gradeRange = StringUtil.formatCSV((String) params.get("GradeRange"));
        String orderSql = "";
        String orderBySql = "";

        // Any value other than the three recognised sort labels leaves both order strings empty,
        // so the query has no ORDER BY.
        String order = StringUtil.scrub((String) params.get("sortorder"));
        if (order.equals("")) {
            order = "First Name, Last Name";
        }

        // The sort columns are also added to the select list, because standard SQL lets a SELECT
        // DISTINCT query order only by columns it returns.
        if (order.equals("First Name, Last Name")) {
            orderSql = "s.stfname, s.stlname, ";
            orderBySql = "order by s.stfname, s.stlname ";
        }
        if (order.equals("Last Name, First Name")) {
            orderSql = "s.stlname, s.stfname, ";
            orderBySql = "order by s.stlname, s.stfname ";
        }
        if (order.equals("Homeroom, Last Name, First Name")) {
            orderSql = "s.sthomeroom, s.stlname, s.stfname, ";
            orderBySql = "order by s.sthomeroom, s.stlname, s.stfname ";
        }

        // If none of the Detailgpa, Semestergpa or Finalgpa flags is true, this placeholder is
        // what gets executed.
        String sql = "0";

        // The three GPA blocks each overwrite sql rather than combine with it. When several flags
        // are true, the last one wins, so Final takes precedence over Semester, which takes
        // precedence over Detailed.
        if (chkDetailed) {
            // Unloadedgpa picks the gpgpaalpc* column family; otherwise the gpgpaadjalpc* family
            // is used. Either way the chosen column is aliased as gpa, so the read loop stays the
            // same.
            if (chkUnloaded) {
                sql = "select distinct " + orderSql + " s.stsidno, s.stschool, g.gpgpaalpcd as gpa from stu0001 s, stugpa g where";
                sql = sql + " s.stsidno = g.gpsidno  and s.styear = g.gpyear and (g.gpgpaalpcd >= 2.5 and g.gpgpaalpcd <>'NaN') and s.stdistrict ='";
//if a school is selected and it is NOT THE ALL SCHOOL CODE
                if (!School.equals(_EMPTY) && !School.equals("'700'")) {
                    sql = sql + District + "' and stschool in (" + School + ")" + " and s.styear ='" + Year + "'";
                } else {
                    sql = sql + District + "' and s.styear ='" + Year + "'";
                }
                // Joining on school as well as id and year keeps a student's GPA row tied to the
                // same school as the student record.
                sql = sql + " and s.stschool = g.gpschool ";
//if a grade is selected
                if (!gradeRange.equals(_EMPTY)) {
                    sql = sql + " and s.stgrade in (" + gradeRange + ")";
                }
                // Only students with a null stlcode are kept; create_tableVector applies the same
                // condition again.
                sql = sql + " and stlcode is null";
            } else {
                sql = "select distinct " + orderSql + " s.stsidno, s.stschool, g.gpgpaadjalpcd as gpa from stu0001 s, stugpa g where";
                sql = sql + " s.stsidno = g.gpsidno and s.styear = g.gpyear and (g.gpgpaadjalpcd >= 2.5 and g.gpgpaadjalpcd <>'NaN') and s.stdistrict ='";
//if a school is selected and it is NOT THE ALL SCHOOL CODE
                if (!School.equals(_EMPTY) && !School.equals("'700'")) {
                    sql = sql + District + "' and s.stschool in (" + School + ") and s.styear ='" + Year + "'";
                } else {
                    sql = sql + District + "' and s.styear ='" + Year + "'";
                }
                sql = sql + " and s.stschool = g.gpschool ";
//if a grade is selected
                if (!gradeRange.equals(_EMPTY)) {
                    sql = sql + " and s.stgrade in (" + gradeRange + ")";
                }
                sql = sql + " and stlcode is null";
            }
        }

        if (chkSemester) {
            if (chkUnloaded) {
                sql = "select distinct " + orderSql + " s.stsidno, s.stschool, g.gpgpaalpcs as gpa from stu0001 s, stugpa g where";
                sql = sql + " s.stsidno = g.gpsidno and s.styear = g.gpyear and (g.gpgpaalpcs >= 2.5 and g.gpgpaalpcs <>'NaN') and s.stdistrict ='";
                //if a school is selected and it is NOT THE ALL SCHOOL CODE
                if (!School.equals(_EMPTY) && !School.equals("'700'")) {
                    sql = sql + District + "' and s.stschool in (" + School + ") and s.styear ='" + Year + "'";
                } else {
                    sql = sql + District + "' and s.styear ='" + Year + "'";
                }
                sql = sql + " and s.stschool = g.gpschool ";
//if a grade is selected
                if (!gradeRange.equals(_EMPTY)) {
                    sql = sql + " and s.stgrade in (" + gradeRange + ")";
                }
                sql = sql + " and stlcode is null";
            } else {
                sql = "select distinct " + orderSql + " s.stsidno, s.stschool, g.gpgpaadjalpcs as gpa from stu0001 s, stugpa g where";
                sql = sql + " s.stsidno = g.gpsidno and s.styear = g.gpyear and (g.gpgpaadjalpcs >= 2.5 and g.gpgpaadjalpcs <>'NaN') and s.stdistrict ='";
                //if a school is selected and it is NOT THE ALL SCHOOL CODE
                if (!School.equals(_EMPTY) && !School.equals("'700'")) {
                    sql = sql + District + "' and s.stschool in (" + School + ") and s.styear ='" + Year + "' ";
                } else {
                    sql = sql + District + "' and s.styear ='" + Year + "'";
                }

                sql = sql + " and s.stschool = g.gpschool ";
//if a grade is selected
                if (!gradeRange.equals(_EMPTY)) {
                    sql = sql + " and s.stgrade in (" + gradeRange + ")";
                }
                sql = sql + " and stlcode is null";

            }
        }

        if (chkFinal) {
            if (chkUnloaded) {
                sql = "select distinct " + orderSql + " s.stsidno, s.stschool, g.gpgpaalpcf as gpa from stu0001 s, stugpa g where";
                sql = sql + " s.stsidno = g.gpsidno and s.styear = g.gpyear and (g.gpgpaalpcf >= 2.5 and g.gpgpaalpcf <>'NaN') and s.stdistrict ='";
//if a school is selected and it is NOT THE ALL SCHOOL CODE
                if (!School.equals(_EMPTY) && !School.equals("'700'")) {
                    sql = sql + District + "' and s.stschool in (" + School + ") and s.styear ='" + Year + "' ";
                } else {
                    sql = sql + District + "' and s.styear ='" + Year + "'";
                }
                sql = sql + " and s.stschool = g.gpschool ";
//if a grade is selected
                if (!gradeRange.equals(_EMPTY)) {
                    sql = sql + " and s.stgrade in (" + gradeRange + ")";
                }
                sql = sql + " and stlcode is null";
            } else {
                sql = "select distinct " + orderSql + " s.stsidno, s.stschool, g.gpgpaadjalpcf as gpa from stu0001 s, stugpa g where";
                sql = sql + " s.stsidno = g.gpsidno and s.styear = g.gpyear and (g.gpgpaadjalpcf >= 2.5 and g.gpgpaadjalpcf <>'NaN') and s.stdistrict = '";
//if a school is selected and it is NOT THE ALL SCHOOL CODE
                if (!School.equals(_EMPTY) && !School.equals("'700'")) {
                    sql = sql + District + "' and s.stschool in (" + School + ") and s.styear = '" + Year + "' ";
                } else {
                    sql = sql + District + "' and s.styear = '" + Year + "'";
                }
                sql = sql + " and s.stschool = g.gpschool ";
//if a grade is selected
                if (!gradeRange.equals(_EMPTY)) {
                    sql = sql + " and s.stgrade in (" + gradeRange + ")";
                }
                sql = sql + " and stlcode is null";
            }
        }

        // The ORDER BY is appended once, after whichever block built the query.
        sql = sql + " " + orderBySql;
        System.out.println("sql " + sql);


        try {
            PCLDataLink dlinkt = new PCLDataLink(con);

            ResultSet rs = dlinkt.executeQuery(sql, false);
            // The cursor jumps to the last row to read the row count for the log, then rewinds so
            // the loop below still sees every row.
            rs.last();
            int count = rs.getRow();
            System.out.println("num rows in rs: " + count);
            rs.beforeFirst();

            // If any column is null, trim throws and the catch ends collection. Rows read before
            // the failure are still passed on.
            while (rs.next()) {
                sidVector.addElement(rs.getString("stsidno").trim());
                schoolVector.addElement(rs.getString("stschool").trim());
                gpaVector.addElement(rs.getString("gpa").trim());

            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
            System.out.println("create_sidVector " + sqle);
        }

        return create_tableVector(con, params, sidVector, schoolVector, gpaVector, sa);
    }  //  end of create_sidVector      

    /**
     * Builds one output row per collected student by querying stu0001 joined to sponsor for that
     * student's id, school, district and year. Students with no match are logged and left out, so
     * the result can have fewer rows than sidVector.
     */
    public static Vector create_tableVector(Connection con, HashMap params, Vector sidVector, Vector schoolVector, Vector gpaVector, secAdd sa) {
        new PCLDataLink(con);

        boolean useNewAddress = false;
        try {
            useNewAddress = (Boolean) params.get("useNewAddress");
        } catch (Exception e) {
            useNewAddress = false;
        }

        Vector completeTableV = new Vector();

        int Acount = 0;
        int Bcount = 0;

        // The index i selects the same student from all three parallel vectors, so they must stay
        // equal in length and order.
        for (int i = 0; i < sidVector.size(); i++) {
            Vector rowV = new Vector();
            String sql = "";
            String actGPA = "";
            // single quotes are doubled so the values stay inside their SQL literals
            String Year = params.get("CurYear").toString().trim().replace("'", "''");
            String District = params.get("CurDistrict").toString().trim().replace("'", "''");
            String order = StringUtil.scrub((String) params.get("sortorder"));
            String grade = "";
            String name = "";
            String school = "";
            String address = "";
            String city = "";
            String state = "";
            String zip = "";
            String sidno = "";
            String gpa = "";
            String homeroom = "";

            String orderSql = "";
            if (order.equals("")) {
                order = "First Name, Last Name";
            }
            if (order.equals("First Name, Last Name")) {
                orderSql = "order by stfname, stlname";
            }
            if (order.equals("Last Name, First Name")) {
                orderSql = "order by stlname, stfname";
            }
            if (order.equals("Homeroom, Last Name, First Name")) {
                orderSql = "order by sthomeroom, stlname, stfname";
            }

            sql = "select st.stgrade, st.stlname, st.stfname, st.stsidno, sp.spname,";
            // With the new address layout, only the address uuid is selected, and getAddressData
            // expands it into columns later. Otherwise the four inline address columns are read
            // directly.
            if (useNewAddress) {
                sql += "sp.sppaddruuid, ";
            } else {
                sql += " sp.sppaddress1, sp.sppcity, sp.spstate, sp.sppzip, ";
            }
            // The sponsor is matched on the student's school from the first query and on the same
            // year, so the school name column comes from that sponsor row.
            sql += "st.sthomeroom from stu0001 st, sponsor sp where sp.spdistrict = '" + District + "' and sp.spschool = '" + schoolVector.elementAt(i) + "' and st.stsidno = '" + sidVector.elementAt(i) + "' and sp.spyear = '" + Year + "' and st.stdistrict = '" + District + "' and sp.spyear = st.styear and st.stlcode is null " + orderSql;

            try {  //build the Vector of data
                PCLDataLink dlinkt = new PCLDataLink(con);
                ResultSet rs = dlinkt.executeQuery(sql, false);
                System.out.println("School Address sql " + sql);

//IF RS IS TRUE THEN THERE WAS A MATCH
                if (rs.first()) {
                    // Every value below is read from the last matching row, because the cursor is
                    // left there after counting.
                    rs.beforeFirst();
                    rs.last(); // moves cursor to the last row to get the row count
                    int count = rs.getRow();
                    System.out.println("num rows in rs: " + count);
                    // String.valueOf turns a null column into the text "null", which is reset to
                    // empty here for the grade only.
                    grade = String.valueOf(rs.getString("stgrade")).trim();
                    if (grade.equals("null")) {
                        grade = "";
                    }
                    name = String.valueOf(rs.getString("stfname")).trim();
                    name = name + " " + String.valueOf(rs.getString("stlname")).trim();
                    school = String.valueOf(rs.getString("spname")).trim();
                    if (!useNewAddress) {
                        address = String.valueOf(rs.getString("sppaddress1")).trim();
                        city = String.valueOf(rs.getString("sppcity")).trim();
                        state = String.valueOf(rs.getString("spstate")).trim();
                        zip = String.valueOf(rs.getString("sppzip")).trim();
                    }
                    sidno = String.valueOf(rs.getString("stsidno")).trim();
                    homeroom = StringUtil.scrub(rs.getString("sthomeroom"));

                    // The raw GPA text from the first query is parsed here; text that will not
                    // parse throws and drops this student. The first query already excluded values
                    // below 2.5. For example, 3.10 becomes "A" and 2.70 becomes "B".
                    Double value = Double.valueOf(gpaVector.elementAt(i).toString());
//a GPA of 2.95 or higher gets "A"
                    if (value >= 2.95) {
                        gpa = "A";
                        Acount++;
                    } else { //below 2.95 gets "B"
                        gpa = "B";
                        Bcount++;
                    }

                    rowV.addElement(grade);
                    rowV.addElement(name);
                    rowV.addElement(school);

                    // The number of address columns added here must match the number supplied by
                    // getSchoolPhysicalAddressVector in the header, or later cells shift under the
                    // wrong headings.
                    if (useNewAddress) {
                        Vector physDataV = getAddressData.getAddressDataVector(dlinkt, StringUtil.scrub(rs.getString("sppaddruuid")), sa);

                        for (int ia = 0; ia < physDataV.size(); ia++) {
                            rowV.addElement(physDataV.elementAt(ia));
                        }
                    } else {
                        rowV.addElement(address);
                        rowV.addElement(city);
                        rowV.addElement(state);
                        rowV.addElement(zip);
                    }
                    // After the address, a row holds the letter grade, student id, raw GPA text
                    // and homeroom, in the same order as the tail of create_headerVector.
                    rowV.addElement(gpa);
                    rowV.addElement(sidno);
                    rowV.addElement(gpaVector.elementAt(i).toString());
                    rowV.addElement(homeroom);
                    completeTableV.addElement(rowV);
                } else {
                    // No matching sponsor or student row was found, so this student gets no output
                    // row.
                    System.out.println("Create_tableVector:  Encountered error for sidno " + sidVector.elementAt(i).toString() + "  school number " + schoolVector.elementAt(i).toString());
                    System.out.println("sql " + sql);
                }
                rs.getStatement().close();



            } catch (Exception sqle) {
                // Any failure affects only this student; the loop goes on to the next index.
                System.out.println("create_tableVector " + sqle);
                sqle.printStackTrace();
            }
        } //end MAIN for set loop

        return completeTableV;
    }

    /**
     * Matching is exact and case-sensitive, so "TRUE" or " true" gives false. A null argument
     * would throw NullPointerException.
     */
    public static boolean Check_Selection(String value) {
        boolean truth = false;

        if (value.equals("true")) {
            truth = true;
        }
        return (truth);
    }  //end of check selection

    /**
     * Returns column names in the order create_tableVector fills each row: grade, name and sponsor
     * name, then the address columns, then gpa, stsidno, gpgpaa and sthomeroom.
     */
    public static Vector create_headerVector(boolean useNewAddress) {
        Vector head = new Vector();

        head.addElement("stgrade");
        head.addElement("name");
        head.addElement("spname");

        // This flag must match the one used for the rows. Otherwise the header and the row cells
        // have different column counts.
        if (useNewAddress) {
            Vector paddressV = getAddressData.getSchoolPhysicalAddressVector();

            for (int am = 0; am < paddressV.size(); am++) {
                head.addElement(paddressV.elementAt(am));
            }
        } else {
            head.addElement("sppaddress1");
            head.addElement("sppcity");
            head.addElement("spstate");
            head.addElement("spzip");
        }

        // Under the "gpa" name sits the letter grade, while "gpgpaa" holds the numeric GPA text.
        head.addElement("gpa");
        head.addElement("stsidno");
        head.addElement("gpgpaa");
        head.addElement("sthomeroom");

        return head;

    }
}

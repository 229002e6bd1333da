package TalveLio.grades;
import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Collects every section a student has grades in (plus, for report 1, scheduled sections without
 * grades), wraps each in a grStudentSectionGrades and fills dataV for the chosen report type.
 */
public class grAllStudentGrades {

    // private variables
    // report: 0 = PGM, 1 = PGBS, 2 = editor, 3 = report card
    private int report                      = 0;

    private PCLDataLink pcldLink            = null;
    private studentRecord student           = null;
    private PamsData sectionGrades          = null;
    private Vector dataV                    = new Vector(1, 1);
    private HashMap params;
    private String userLang                 = "en";

    /**
     * Requires student to be set with a non-null stlcode, since getStlcode() is compared with
     * equals. schedType "8" splits the results into fall and spring term rows.
     */
    private void _allGradesForAllSections(String schedType) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String queryStr = null;

        // Contains all the sections a student's enrolled in
        PamsData sections = new PamsData();
        // Rows below are built by position, so each must hold exactly these eleven values in this
        // order. Adding a column means changing every row builder in this method.
        sections.set_HEADER(new Vector(Arrays.asList("district", "school", "year", "section", "sidno", "course", "period", "term", "cotype", "cnname", "cocorcode")));

        // Restrict by school only when the student has an stlcode
        String SCHOOL_CRITERIA = (student.getStlcode().equals("")) ? "" : "((grschool = ? OR grschool = ?) OR (reschool = ? AND revocschool != ?) OR (reschool = ? AND revocschool != ?)) and ";
        // Keeps only imported grades or sections offered in the first two semesters. Adds two
        // placeholders, year then district, bound after sidno.
        String addOnQuery = schedType.equals("8") ? "and (grisimport = true OR grsection in (select distinct resection from resource where reyear = ? and redistrict = ? and (reschool = grschool or revocschool = grschool) and (resemester = 'Y' or resemester2 = 'Y'))) " : "";
        
        // The cnlang placeholder sits in the join, before the WHERE clause, so the language must
        // be bound first.
        queryStr = "select distinct grdistrict,grschyear,grcorlocal,grsection,grsidno , cotype, cnname, cocorcode, cogroup  from grades LEFT OUTER JOIN resource on grdistrict = redistrict and grschyear = reyear and grcorlocal = recourse and resection = grsection "
                + ", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) and codistrict = cndistrict and (coschool = cnschool or coschool = '700') "
                + "where grdistrict = ? and "
                + SCHOOL_CRITERIA
                + "grschyear = ? and "
                + "grsidno = ? "
                + addOnQuery
                + " and recourseuuid = couuid "
                + _orderBy();

        try {
            pstmt = pcldLink.prepareStatement(queryStr, false);
            int idx = 1;
            // Binding order must follow placeholder order: language, district, the six school
            // values if present, year, sidno, then the schedType "8" pair.
            pstmt.setString(idx++, userLang());
            pstmt.setString(idx++, _district());
            if (!SCHOOL_CRITERIA.isEmpty()) {
                pstmt.setString(idx++, _school());
                pstmt.setString(idx++, _sisschool());
                pstmt.setString(idx++, _school());
                pstmt.setString(idx++, _school());
                pstmt.setString(idx++, _sisschool());
                pstmt.setString(idx++, _sisschool());
            }
            pstmt.setString(idx++, _year());
            pstmt.setString(idx++, _sidno());
            if (!addOnQuery.isEmpty()) {
                pstmt.setString(idx++, _year());
                pstmt.setString(idx++, _district());
            }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                Vector data = new Vector();
                // Null columns become "" and values are trimmed, so the equals checks further down
                // compare trimmed text.
                data.addElement(
                        rs.getString("GRDISTRICT") != null ? rs.getString(
                        "GRDISTRICT").trim() : "");
                // School is left empty on grade rows, so the duplicate check in the report 1 pass
                // can only match these rows by course.
                data.addElement("");
                data.addElement(
                        rs.getString("GRSCHYEAR") != null ? rs.getString(
                        "GRSCHYEAR").trim() : "");
                data.addElement(
                        rs.getString("GRSECTION") != null ? rs.getString(
                        "GRSECTION").trim() : "");
                data.addElement(
                        rs.getString("GRSIDNO") != null ? rs.getString(
                        "GRSIDNO").trim() : "");
                data.addElement(
                        rs.getString("GRCORLOCAL") != null ? rs.getString(
                        "GRCORLOCAL").trim() : "");
                data.addElement("");
                // Only schedType "8" labels the term. Other types leave it empty.
                data.addElement(schedType.equals("8") ? "FALL TERM CURRICULUM" : "");
                String cotype = rs.getString("cotype") != null ? rs.getString("cotype").trim() : "";
                String cnname = rs.getString("cnname") != null ? rs.getString("cnname").trim() : "";
                String cocorcode = rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "";
                data.addElement(cotype);
                data.addElement(cnname);
                data.addElement(cocorcode);

                sections.get_ROWS().addElement(data);
            }
            
            // Second pass for schedType "8": sections offered only in semesters 3 or 4 and in
            // neither of the first two. These are appended after the fall rows and labelled as
            // spring.
            if (schedType.equals("8")) {
                queryStr = "select distinct grdistrict,grschyear,grcorlocal,grsection,grsidno , cotype, cnname, cocorcode, cogroup  from grades LEFT OUTER JOIN resource on grdistrict = redistrict and grschyear = reyear and grcorlocal = recourse and resection = grsection "
                        + ", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) and codistrict = cndistrict and (coschool = cnschool or coschool = '700') "
                        + "where grdistrict = ? and "
                        + SCHOOL_CRITERIA
                        + "grschyear = ? and "
                        + "grsidno = ? "
                        + "and grsection "
                        + "in (select distinct resection from resource "
                        + "where reyear = ? and "
                        + "redistrict = ? and "
                        + "(resemester3 = 'Y' or resemester4 = 'Y') "
                        + "and (resemester != 'Y' AND resemester2 != 'Y')) "
                        + " and recourseuuid = couuid "
                        + _orderBy();

                pstmt = pcldLink.prepareStatement(queryStr, false);
                idx = 1;
                pstmt.setString(idx++, userLang());
                pstmt.setString(idx++, _district());
                if (!SCHOOL_CRITERIA.isEmpty()) {
                    pstmt.setString(idx++, _school());
                    pstmt.setString(idx++, _sisschool());
                    pstmt.setString(idx++, _school());
                    pstmt.setString(idx++, _school());
                    pstmt.setString(idx++, _sisschool());
                    pstmt.setString(idx++, _sisschool());
                }
                pstmt.setString(idx++, _year());
                pstmt.setString(idx++, _sidno());
                // Unlike the first query, the year and district pair is always bound here, because
                // the subquery is always part of this SQL.
                pstmt.setString(idx++, _year());
                pstmt.setString(idx++, _district());
                rs = pstmt.executeQuery();

                while (rs.next()) {
                    Vector data = new Vector();
                    data.addElement(
                            rs.getString("GRDISTRICT") != null ? rs.getString(
                            "GRDISTRICT").trim() : "");
                    data.addElement("");
                    data.addElement(
                            rs.getString("GRSCHYEAR") != null ? rs.getString(
                            "GRSCHYEAR").trim() : "");
                    data.addElement(
                            rs.getString("GRSECTION") != null ? rs.getString(
                            "GRSECTION").trim() : "");
                    data.addElement(
                            rs.getString("GRSIDNO") != null ? rs.getString(
                            "GRSIDNO").trim() : "");
                    data.addElement(
                            rs.getString("GRCORLOCAL") != null ? rs.getString(
                            "GRCORLOCAL").trim() : "");
                    data.addElement("");
                    data.addElement("SPRING TERM CURRICULUM");
                    String cotype = rs.getString("cotype") != null ? rs.getString("cotype").trim() : "";
                    String cnname = rs.getString("cnname") != null ? rs.getString("cnname").trim() : "";
                    String cocorcode = rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "";
                    data.addElement(cotype);
                    data.addElement(cnname);
                    data.addElement(cocorcode);

                    sections.get_ROWS().addElement(data);
                }               
            }            
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException ignore) {
                    rs = null;
                }
            }
            if (null != pstmt) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (SQLException ignore) {
                    pstmt = null;
                }
            }
        }

        // Report 1 also adds sections the student is scheduled into, matching on _school() only
        // and never on sisschool.
        if (this.report == 1) {
            try {
                pstmt = pcldLink.prepareStatement("SELECT DISTINCT recourse, resection, cotype, cnname, cocorcode  FROM RESOURCE, SCHEDPRD, "
                        + "courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) and codistrict = cndistrict and (coschool = cnschool or coschool = '700')  "
                        + "WHERE redistrict = ? AND "
                        + "scdistrict = redistrict AND "
                        + "reschool = ? AND "
                        + "scschool = reschool AND "
                        + "reyear = ? AND "
                        + "scyear = reyear AND "
                        + "scsec = resection AND "
                        + "scsidno = ? AND "
                        + "recourseuuid = couuid "
                        + "ORDER BY RECOURSE", false);
                pstmt.setString(1, userLang());
                pstmt.setString(2, _district());
                pstmt.setString(3, _school());
                pstmt.setString(4, _year());
                pstmt.setString(5, _sidno());

                rs = pstmt.executeQuery();

                while (rs.next()) {

                    // An empty section is never added, as checked below.
                    String SECTION = rs.getString("resection") != null ? rs.getString("resection").trim() : "";
                    String COURSE = rs.getString("recourse") != null ? rs.getString("recourse").trim() : "";
                    try {
                        // When beforeFirst() returns false, the schedule row is added with no
                        // duplicate check.
                        if (sections.beforeFirst()) {
                            boolean addEm = true;

                            while (sections.next()) {
                                Vector tmpV = sections.getRow();
                                String d = tmpV.elementAt(0).toString();
                                String s = tmpV.elementAt(1).toString();
                                String y = tmpV.elementAt(2).toString();
                                String sec = tmpV.elementAt(3).toString();
                                String cor = tmpV.elementAt(5).toString();

                                // A schedule row counts as already present when district, year and
                                // section match, and either the school or the course matches.
                                if (d.equals(_district()) && ((s.equals(_school())) || (cor.equals(COURSE))) && y.equals(_year()) && sec.equals(SECTION)) {
                                    addEm = false;
                                    break;
                                }
                            }

                            if (addEm && !SECTION.isEmpty()) {
                                Vector data = new Vector();
                                data.addElement(_district());
                                data.addElement(_school());
                                data.addElement(_year());
                                data.addElement(SECTION);
                                data.addElement(_sidno());
                                // Schedule-only rows carry no course, period or term.
                                data.addElement("");
                                data.addElement("");
                                data.addElement("");
                                String cotype = rs.getString("cotype") != null ? rs.getString("cotype").trim() : "";
                                String cnname = rs.getString("cnname") != null ? rs.getString("cnname").trim() : "";
                                String cocorcode = rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "";
                                data.addElement(cotype);
                                data.addElement(cnname);
                                data.addElement(cocorcode);

                                sections.get_ROWS().addElement(data);
                            }
                        } else {
                            if (!SECTION.isEmpty()) {
                                Vector data = new Vector();
                                data.addElement(_district());
                                data.addElement(_school());
                                data.addElement(_year());
                                data.addElement(SECTION);
                                data.addElement(_sidno());
                                data.addElement("");
                                data.addElement("");
                                data.addElement("");
                                String cotype = rs.getString("cotype") != null ? rs.getString("cotype").trim() : "";
                                String cnname = rs.getString("cnname") != null ? rs.getString("cnname").trim() : "";
                                String cocorcode = rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "";
                                data.addElement(cotype);
                                data.addElement(cnname);
                                data.addElement(cocorcode);

                                sections.get_ROWS().addElement(data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }

        // Runs even when the queries above failed, using whatever rows were collected.
        createSectionGradeRecords(sections);
    }

    /**
     * Builds one grStudentSectionGrades per section row, in row order, then fills dataV according
     * to report.
     */
    private void createSectionGradeRecords(PamsData sections) {
        // Go through each section and create a grStudentSectionGrades bean.

        sectionGrades = new PamsData();
        sectionGrades.set_HEADER(new Vector(Arrays.asList("grStudentSectionGrades")));
        try {
            if (sections.beforeFirst()) {
                while (sections.next()) {
                    HashMap parameters = new HashMap();
                    parameters.put("district", sections.getString("district"));
                    parameters.put("school", sections.getString("school"));
                    parameters.put("year", sections.getString("year"));
                    parameters.put("section", sections.getString("section"));
                    parameters.put("sidno", sections.getString("sidno"));
                    parameters.put("course", sections.getString("course"));
                    parameters.put("period", sections.getString("period"));
                    parameters.put("term", sections.getString("term"));
                    // Every section bean receives the same grade manager instance.
                    parameters.put("GradeManager", getGradeManager());
                    parameters.put("cotype", sections.getString("cotype"));
                    parameters.put("cnname", sections.getString("cnname"));
                    parameters.put("cocorcode", sections.getString("cocorcode"));
                    // Country defaults to "" when absent, but params itself must be set. A null
                    // params throws inside this try, so later sections are skipped and no data
                    // vector is built.
                    parameters.put("country", params.get("country") != null?(String)params.get("country"):"");

                    grStudentSectionGrades ssg =
                            new grStudentSectionGrades(pcldLink, parameters);
                    sectionGrades.get_ROWS().addElement(ssg);
                }
            }
            // With a constructed sectionGrades, call the appropriate data creation method.
            switch (this.report) {
                case 1:
                    setPGBSDataVector();
                    break;
                case 0:
                    setPGMDataVector();
                    break;
                case 2:
                    setEditorDataVector();
                    break;
                case 3:
                    setReportCardDataVector();
                    break;
                // An unknown report type leaves dataV as it was, which is the initial empty vector
                // unless filled earlier.
                default:
                    System.out.println("grAllStudentGrades() Unknown report type "
                            + "encountered.");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }  // end createSectionGradeRecords

    /**
     * Returns the field itself, so changes by the caller affect this object's data.
     */
    public Vector getDataVector() {
        return dataV;
    }

}

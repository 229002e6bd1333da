/*
 * Loads one student's grade records for a single course in a district and school year and keeps
 * them as gradeRecord rows in a PamsData. All the work happens in the constructor. It copies the
 * filters from the parameter map into trimmed fields, builds a GRADES query with optional school
 * and section lists, and turns each returned row into a gradeRecord through createGradeRecord,
 * using the supplied GradeManager to format points. For country TH, some terms filter rows by
 * record type and period before they are kept. getSectionGradeRecords hands back the filled
 * PamsData, and the getters expose the values captured at construction.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class grStudentSectionGrades
{

    public String getVersion()
    {
        return "10.24.13";
    }

    private PamsData gradeRecords = null;

    /**
     * The eight keys district through term must be present, because toString() on a missing value
     * throws and the constructor stops. cotype, cnname, cocorcode and country are cast instead, so
     * a missing key leaves null; country replaces the US default and is compared for every row, so
     * it is needed whenever the query returns rows.
     */
    public grStudentSectionGrades(PCLDataLink pcldLink, HashMap parameters)
    {
        setDistrict(parameters.get("district").toString());
        setSchool(parameters.get("school").toString());
        setYear(parameters.get("year").toString());
        setSidno(parameters.get("sidno").toString());
        setSection(parameters.get("section").toString());
        setCourse(parameters.get("course").toString());
        setPeriod(parameters.get("period").toString());
        setTerm(parameters.get("term").toString());
        // Used only inside createGradeRecord; it must be present whenever at least one row is
        // kept.
        GradeManager gradeManager = (GradeManager)parameters.get("GradeManager");

        cotype = (String) parameters.get("cotype");
        cnname = (String) parameters.get("cnname");
        cocorcode = (String) parameters.get("cocorcode");

        country = (String) parameters.get("country");


        PreparedStatement pstmt = null;
        ResultSet rs = null;
        gradeRecords = new PamsData();
        // The single header column names the one object each row holds: rows are gradeRecord
        // objects added straight to get_ROWS(), not Vectors of column values.
        gradeRecords.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"gradeRecords"})));
        try
        {
            // School and section narrow the query only when given; each may be a list that
            // formatCSV turns into the text of an IN clause. The four bound values are district,
            // year, sidno and course, and course is matched against GRCORLOCAL.
            String sql = "SELECT * FROM GRADES WHERE GRDISTRICT = ? ";
            if (!getSchool().isEmpty())
            {
                sql = sql + "AND GRSCHOOL IN (" + StringUtil.formatCSV(getSchool()) + ") ";
            }
            sql = sql + "AND GRSCHYEAR = ?  AND GRSIDNO = ? AND GRCORLOCAL = ? ";
            if (!getSection().isEmpty())
            {
                sql = sql + "AND GRSECTION IN (" + StringUtil.formatCSV(getSection()) + ") ";
            }
            // Rows come back ordered by GRRECPERIOD, and gradeRecords keeps that order.
            sql = sql + " ORDER BY GRRECPERIOD";
            pstmt = pcldLink.prepareStatement(sql,false);

            pstmt.setString(1, getDistrict());
            pstmt.setString(2, getYear());
            pstmt.setString(3, getSidno());
            pstmt.setString(4, getCourse());
            rs = pstmt.executeQuery();
            while (rs.next())
            {

                if (country.equals("TH"))
                {
                    // Type and period are trimmed and joined, so type P with period 4 gives P4.
                    // The test below is a substring check on the whole list, so an empty pair also
                    // passes.
                    String recType = rs.getString("grrectype") != null ? rs.getString("grrectype").trim() : "";
                    String recPeriod = rs.getString("grrecperiod") != null ? rs.getString("grrecperiod").trim() : "";

                    // Term 6NYNN keeps P4 to P6, E2, S2, S1 and F1; term 6YNNN keeps P1 to P3, E1
                    // and S1, so S1 is kept under both.
                    if (term.equals("6NYNN") && "P4,P5,P6,E2,S2,S1,F1".contains(recType + recPeriod))
                    {
                        gradeRecords.get_ROWS().addElement(createGradeRecord(rs, gradeManager));

                    }
                    else if (term.equals("6YNNN") && "P1,P2,P3,E1,S1".contains(recType + recPeriod))
                    {
                        gradeRecords.get_ROWS().addElement(createGradeRecord(rs, gradeManager));
                    }
                    else if (!term.contains("6"))
                    {
                        gradeRecords.get_ROWS().addElement(createGradeRecord(rs, gradeManager));
                    }
                }
                else
                {
                    // Outside TH every row is kept.
                    gradeRecords.get_ROWS().addElement(createGradeRecord(rs, gradeManager));
                }
            }
        }
        catch (SQLException sqle)
        {
            // A query failure is printed and the object is still built, holding whatever rows were
            // added before the error.
            sqle.printStackTrace();
        }
        finally
        {
            // Close failures are ignored so cleanup never throws out of the constructor.
            if(rs != null)
            {
                try
                {
                    rs.close();
                    rs = null;
                }
                catch (SQLException e){}
            }
            if(pstmt != null)
            {
                try
                {
                    pstmt.close();
                    pstmt = null;
                }
                catch (SQLException e){}
            }
        }
    }
    /**
     * Like the other filter fields this starts as the empty string; Java runs these initializers
     * before the constructor body, so the setters called there overwrite them.
     */
    private String district = "";

    public void setDistrict(String value)
    {
        // Every setter turns null into the empty string and trims, so the isEmpty() tests in the
        // constructor never see null, and surrounding spaces affect neither the query nor the term
        // comparison.
        district = (value != null) ? value.trim() : "";
    }

    public String getDistrict()
    {
        return district;
    }

    private String school = "";

    public void setSchool(String value)
    {
        school = (value != null) ? value.trim() : "";
    }

    public String getSchool()
    {
        return school;
    }

    private String year = "";

    public void setYear(String value)
    {
        year = (value != null) ? value.trim() : "";
    }

    public String getYear()
    {
        return year;
    }

    private String sidno = "";

    public void setSidno(String value)
    {
        sidno = (value != null) ? value.trim() : "";
    }

    public String getSidno()
    {
        return sidno;
    }

    private String section = "";

    public void setSection(String value)
    {
        section = (value != null) ? value.trim() : "";
    }

    public String getSection()
    {
        return section;
    }
    private String course = "";

    public void setCourse(String value)
    {
        course = (value != null) ? value.trim() : "";
    }

    public String getCourse()
    {
        return course;
    }
    private String period = "";

    public void setPeriod(String value)
    {
        period = (value != null) ? value.trim() : "";
    }

    public String getPeriod()
    {
        return period;
    }
    private String term = "";

    public void setTerm(String value)
    {
        term = (value != null) ? value.trim() : "";
    }

    public String getTerm()
    {
        return term;
    }
    private String cotype ="";
    private String cnname ="";
    private String cocorcode ="";
    /**
     * Holds only until the constructor assigns the map's country value.
     */
    private String country="US";

    public String getCotype()
    {
        return cotype;
    }
    public String getCnname()
    {
        return cnname;
    }
    public String getCocorcode()
    {
        return cocorcode;
    }
    /**
     * Reads every GRADES column by name, so the query must return all of them; the SELECT * in the
     * constructor provides that.
     */
    private gradeRecord createGradeRecord(ResultSet rs, GradeManager gm)
    {
        gradeRecord grade = new gradeRecord();
        try
        {
            grade.setRecnum(rs.getString("RECNUM"));
            grade.setDistrict(rs.getString("GRDISTRICT"));
            grade.setSchool(rs.getString("GRSCHOOL"));
            grade.setYear(rs.getString("GRSCHYEAR"));
            grade.setSidno(rs.getString("GRSIDNO"));
            grade.setLastName(rs.getString("GRLNAME"));
            grade.setSuffixName(rs.getString("GRSUFFIX"));
            grade.setFirstName(rs.getString("GRFNAME"));
            grade.setMiddleName(rs.getString("GRMIDNAME"));
            grade.setBirthDate(rs.getString("GRBIRTHDATE"));
            grade.setGender(rs.getString("GRGENDER"));
            grade.setEthnic(rs.getString("GRETHNIC"));
            grade.setGrade(rs.getString("GRGRADE"));
            grade.setSpec0(rs.getString("GRSPEC0"));
            grade.setSpec1(rs.getString("GRSPEC1"));
            grade.setSpec2(rs.getString("GRSPEC2"));
            grade.setTeacherName(rs.getString("GRTEACHER"));
            grade.setTeacherId(rs.getString("GREMPID"));
            grade.setSectionId(rs.getString("GRSECTION"));
            grade.setCourseName(rs.getString("GRCORLOCAL"));
            grade.setStateCourseName(rs.getString("GRCORSTATE"));
            grade.setStateCourseId(rs.getString("GRCORCODE"));
            grade.setClassRoom(rs.getString("GRROOM"));
            grade.setClassPeriod(rs.getString("GRPERIOD"));
            grade.setRecordType(rs.getString("GRRECTYPE"));
            grade.setRecordPeriod(rs.getString("GRRECPERIOD"));
            grade.setGPNY(rs.getString("GRGPNY"));

            // Points use the GradeManager's own country, not the country field: for TH with record
            // type F getDisplayGradeThai formats GRTOTGP, otherwise getDisplayGrade does.
            if (gm.getCountry().equals("TH") && grade.getRecordType().equals("F"))
            {
                grade.setOrigPoints(gm.getDisplayGradeThai(rs.getDouble("GRTOTGP")));
            }
            else
            {
                grade.setOrigPoints(gm.getDisplayGrade(rs.getDouble("GRTOTGP")));
            }

            grade.setOrigMark(rs.getString("GRMARK"));
            grade.setComment1(rs.getString("GRCOMM1"));
            grade.setComment2(rs.getString("GRCOMM2"));
            grade.setComment3(rs.getString("GRCOMM3"));
            grade.setComment4(rs.getString("GRCOMM4"));
            grade.setComment5(rs.getString("GRCOMM5"));
            grade.setComment6(rs.getString("GRCOMM6"));
            grade.setComment7(rs.getString("GRCOMM7"));
            grade.setComment8(rs.getString("GRCOMM8"));
            grade.setComment9(rs.getString("GRCOMM9"));
            grade.setComment10(rs.getString("GRCOMM10"));
            grade.setComment11(rs.getString("GRCOMM11"));
            grade.setComment12(rs.getString("GRCOMM12"));
            grade.setRecordDate(rs.getString("GRRECDATE"));
            grade.setCreateId(rs.getString("GRWHO"));
            grade.setCreateIpAddress(rs.getString("GRCREATEIP"));
            grade.setCreateVersion(rs.getString("GRCHAR0"));
            grade.setChangeDate(rs.getString("GRCHANGEDATE"));
            grade.setChangeId(rs.getString("GRCHANGEWHO"));
            grade.setChangeIpAddress(rs.getString("GRCHANGEIP"));
            grade.setChangeVersion(rs.getString("GRCHAR1"));
            
            grade.setIsImport(rs.getBoolean("grisimport"));
        }
        catch (SQLException sqle)
        {
            // A failing column leaves it and all later fields unset, yet the record is still reset
            // and returned, so the caller always receives an object.
            sqle.printStackTrace();
        }
        grade.reset();
        return grade;
    }

    /**
     * Returns the PamsData built in the constructor; every call shares that same object.
     */
    public PamsData getSectionGradeRecords()
    {

        return gradeRecords;
    }
}
